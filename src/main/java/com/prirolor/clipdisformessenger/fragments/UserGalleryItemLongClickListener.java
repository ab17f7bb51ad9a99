/*
 * A long press on any cell toggles selection mode, whatever the position. Entering shows the
 * delete bar and sets the adapter's playing flag; leaving hides the bar and clears the flag.
 * Nothing toggles before the adapter exists. Returning true consumes the long press, so no click
 * follows.
 */
package com.prirolor.clipdisformessenger.fragments;

import android.view.View;
import android.widget.AdapterView;

class UserGalleryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final UserGalleryFragment fragment;
    
    UserGalleryItemLongClickListener(UserGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        fragment.gridView.invalidateViews();

        if (fragment.adapter != null) {

            if (!fragment.selectionMode) {
                fragment.setDeleteBarVisible(true);
                fragment.adapter.setPlaying(true);
            } else {
                fragment.setDeleteBarVisible(false);
                fragment.adapter.setPlaying(false);
            }

        }
        fragment.gridView.invalidateViews();
        return true;
    }
}
