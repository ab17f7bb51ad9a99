/*
 * Click handler that removes the clip at its stored index from the ClipStore singleton.
 * ClipListAdapter attaches it to the rows it rebuilds after a store change.
 */
package com.prirolor.clipdisformessenger.adapters;

import android.view.View;

import com.prirolor.core.data.ClipStore;

class PositionClickListener implements View.OnClickListener {

        final ClipListAdapter adapter;
        /**
         * This is an index into the store's clip list as it was read at rebuild time.
         */
        final int position;

        PositionClickListener(ClipListAdapter adapter,int position) {
            this.adapter=adapter;
            this.position=position;
        }
            @Override
            public void onClick(View view) {
                ClipStore.getInstance(adapter.context).removeClip(position);
            }

        }
