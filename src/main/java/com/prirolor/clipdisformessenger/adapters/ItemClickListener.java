/*
 * Click handler that uses the adapter's context to reach the ClipStore singleton and removes the
 * clip at the index it was built with.
 */
package com.prirolor.clipdisformessenger.adapters;

import android.view.View;

import com.prirolor.core.data.ClipStore;

class ItemClickListener implements View.OnClickListener {

    final ClipListAdapter adapter;
    final int position;

    ItemClickListener(ClipListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ClipStore.getInstance(adapter.context).removeClip(position);
    }

}
