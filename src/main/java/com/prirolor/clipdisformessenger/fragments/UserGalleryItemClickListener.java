/*
 * Handles a tap on a history grid cell. In selection mode any tap calls clearSelection. Otherwise
 * the clip at that position goes to the fragment's reject listener and a "HISTORY" / "Play"
 * analytics event is logged.
 */
package com.prirolor.clipdisformessenger.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.prirolor.clipdisformessenger.activities.BaseActivity;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.utils.PhraseUtils;

class UserGalleryItemClickListener implements AdapterView.OnItemClickListener {

    final UserGalleryFragment fragment;
    
    UserGalleryItemClickListener(UserGalleryFragment fragment) {
        this.fragment = fragment;
    }
    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.selectionMode) {
            fragment.clearSelection();
        } else if (fragment.rejectListener != null && fragment.clips != null && position < fragment.clips.size()) {

            ClipGroup clip = fragment.clips.get(position);
            fragment.rejectListener.onPhraseRejected(clip);


            ((BaseActivity) fragment.getActivity()).analyticsTracker.logEvent("HISTORY", "Play", PhraseUtils.joinPhrases(clip));


        }
    }
}
