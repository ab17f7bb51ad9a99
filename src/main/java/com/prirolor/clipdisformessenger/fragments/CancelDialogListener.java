/*
 * Closes the clear-history confirmation dialog when its Cancel button is pressed. The held click
 * listener plays no part in the cancel itself.
 */
package com.prirolor.clipdisformessenger.fragments;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ClearHistoryClickListener clickListener;

    CancelDialogListener(ClearHistoryClickListener clearHistoryClickListener) {
        this.clickListener = clearHistoryClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
