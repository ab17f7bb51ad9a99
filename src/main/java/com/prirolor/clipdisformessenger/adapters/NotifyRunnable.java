/*
 * Runnable that calls notifyDataSetChanged on its adapter, so the refresh can be posted to a
 * Handler.
 */
package com.prirolor.clipdisformessenger.adapters;

class NotifyRunnable implements Runnable {

        final ClipListAdapter adapter;

        NotifyRunnable(ClipListAdapter adapter) {
            this.adapter=adapter;
        }
        public void run() {
            adapter.notifyDataSetChanged();
        }
    }
