/*
 * Logs an Open event to the menu's tracker each time the sliding menu finishes opening.
 */
package com.prirolor.clipdisformessenger.views;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class MenuOpenedListener implements SlidingMenu.OnOpenedListener
  {
    final SideMenuController menu;

    MenuOpenedListener(SideMenuController sideMenu)
      {
        menu=sideMenu;
      }

    @Override
    public void onOpened()
      {
        menu.tracker.logMenu("Open",null);
      }
  }
