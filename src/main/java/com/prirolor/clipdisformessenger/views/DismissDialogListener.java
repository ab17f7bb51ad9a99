/*
 * Dismisses the dialog whose button was pressed; it serves as the Close button of the terms dialog
 * that SideMenuController builds.
 */
package com.prirolor.clipdisformessenger.views;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
  {
    final SideMenuController menu;

    DismissDialogListener(SideMenuController sideMenu)
      {
        menu=sideMenu;
      }

    @Override
    public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
      }
  }
