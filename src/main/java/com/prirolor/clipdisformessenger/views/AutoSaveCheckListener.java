/*
 * Reacts to the side menu's auto-save switch: it logs On or Off to the menu's tracker, copies the
 * state into the controller's autoSave flag and saves it.
 */
package com.prirolor.clipdisformessenger.views;

import android.content.Context;
import android.widget.CompoundButton;

class AutoSaveCheckListener implements CompoundButton.OnCheckedChangeListener
  {
    final SideMenuController menu;

    AutoSaveCheckListener(SideMenuController sideMenu)
      {
        menu=sideMenu;
      }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        if (isChecked)
          {
            menu.tracker.logMenu("Auto save", "On");
          }
        else
          {
            menu.tracker.logMenu("Auto save", "Off");
          }
        menu.autoSave = isChecked;
        // Written to the same preferences file and key that SideMenuController.attach reads, so
        // the switch comes back in this state on the next launch.
        menu.context.getSharedPreferences("autosave_check", Context.MODE_PRIVATE).edit().putBoolean("autosave_check", menu.autoSave).apply();
      }
  }
