/*
 * Handles the Remove button of the clear-history dialog. It empties the ClipStore, then loads the
 * store's clips back into the gallery fragment, drops the fragment's selection and logs a Delete
 * event to the activity's analytics tracker.
 */
package com.prirolor.clipdisformessenger.fragments;

import android.content.DialogInterface;

import com.prirolor.clipdisformessenger.activities.BaseActivity;
import com.prirolor.core.data.ClipStore;

class ConfirmClearDialogListener implements DialogInterface.OnClickListener {
    final ClearHistoryClickListener clickListener;

    ConfirmClearDialogListener(ClearHistoryClickListener clearHistoryClickListener) {
        this.clickListener = clearHistoryClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The store is cleared before it is read back, so the fragment gets the list as it stands
        // after clearing.
        ClipStore.getInstance(clickListener.fragment.getActivity()).clearClips();
        clickListener.fragment.setClips(ClipStore.getInstance(clickListener.fragment.getActivity()).getClips());
        clickListener.fragment.clearSelection();
        ((BaseActivity) clickListener.fragment.getActivity()).analyticsTracker.logGallery("Delete", "Clear history");
    }
}
