/*
 * Shows a confirmation dialog that asks before all clips are removed from History. Remove is wired
 * to ConfirmClearDialogListener and Cancel to CancelDialogListener. Each gets this listener so it
 * can reach the owning fragment.
 */
package com.prirolor.clipdisformessenger.fragments;

import android.app.AlertDialog;
import android.view.View;

class ClearHistoryClickListener implements View.OnClickListener {
    final UserGalleryFragment fragment;

    ClearHistoryClickListener(UserGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle("Clear History?");
        // Because the dialog is not cancelable, back presses and taps outside it do not dismiss
        // it, so only one of the two buttons closes it.
        builder.setMessage("Are you sure you want to remove all mashups from History?")
                .setCancelable(false)
                .setPositiveButton("Remove", new ConfirmClearDialogListener(this))
                .setNegativeButton("Cancel", new CancelDialogListener(this));
        builder.create().show();
    }
}
