/*
 * Cancels the dialog whose button was pressed; it backs the Clear History dialog's Cancel button,
 * so nothing is removed.
 */
package com.prirolor.clipdisformessenger.views;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
  {
    final SideMenuController menu;

    CancelDialogListener(SideMenuController sideMenu)
      {
        menu=sideMenu;
      }

    @Override
    public void onClick(DialogInterface dialog, int which)
      {
        dialog.cancel();

      }
  }
