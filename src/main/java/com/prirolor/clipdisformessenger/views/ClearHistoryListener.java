/*
 * Handles the Remove button of the Clear History confirmation: it clears every stored clip, logs
 * the deletion and shows a short toast.
 */
package com.prirolor.clipdisformessenger.views;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prirolor.clipdisformessenger.activities.LandingActivity;
import com.prirolor.core.data.ClipStore;

class ClearHistoryListener implements DialogInterface.OnClickListener
  {
    final SideMenuController menu;

    ClearHistoryListener(SideMenuController sideMenu)
      {
        menu=sideMenu;
      }

    @Override
    public void onClick(DialogInterface dialog, int which)
      {
        ClipStore.getInstance(menu.context).clearClips();
        // This cast throws ClassCastException unless the menu was attached to a LandingActivity.
        LandingActivity act = ((LandingActivity)menu.context);
        act.analyticsTracker.logGallery("Delete", "Clear history");
        Toast.makeText(menu.context, "History cleared", Toast.LENGTH_SHORT).show();

      }
  }
