/*
 * When the sliding menu closes, resets the header to Settings, hides the Add Video panel and puts
 * the more icon back on the menu button.
 */
package com.prirolor.clipdisformessenger.views;

import com.prirolor.clipdisformessenger.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class MenuCloseListener implements SlidingMenu.OnCloseListener
  {
    final SideMenuController menu;

    MenuCloseListener(SideMenuController sideMenu)
      {
        menu=sideMenu;
      }

    @Override
    public void onClose()
      {
        menu.updateHeader(false);
        menu.menuButton.setImageResource(R.drawable.more);
      }
  }
