/*
 * Supplies a view for a parent, given a view that may be reused.
 */
package com.prirolor.clipdisformessenger.listeners;

import android.view.View;
import android.view.ViewGroup;

public interface ViewProvider {
    View getView(View convertView, ViewGroup parent);
}
