/*
 * Binds the clip groups of one category into RecyclerView cells. Each cell shows the category
 * label, the group's joined phrases and a square thumbnail of its first video, loaded through
 * Picasso. The thumbnail edge is computed once from the default display width. The accept listener
 * is passed to each holder at creation and again at every bind.
 */
package com.prirolor.clipdisformessenger.adapters;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.squareup.picasso.Picasso;
import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.listeners.PhraseAcceptListener;
import com.prirolor.clipdisformessenger.views.GalleryCellHolder;
import com.prirolor.core.entities.ClipCategory;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.utils.PhraseUtils;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryCellHolder> {

    final int thumbSize;
    ClipCategory category;
    Context context;
    PhraseAcceptListener listener;
    public GalleryAdapter(ClipCategory category, PhraseAcceptListener listener, Context context) {
        this.category = category;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The edge is half the screen width: a 1080 px wide display gives 540 px square
        // thumbnails.
        thumbSize=size.x/2;
        this.context=context;
        this.listener=listener;
    }

    @Override
    public GalleryCellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView= LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.gallery_cell, parent, false);
        // The stored context is replaced with the parent's context, which Picasso then uses in
        // onBindViewHolder.
        context=parent.getContext();
        return new GalleryCellHolder(itemView,listener);
    }


    @Override
    public void onBindViewHolder(GalleryCellHolder viewHolder, int position) {
        ClipGroup group=category.clipGroups.get(position);
        viewHolder.setCategory(category.label);
        viewHolder.setItem(group);
        // Setting the listener again on bind lets a recycled holder pick up a listener changed
        // through setListener.
        viewHolder.setItemListener(listener);
        viewHolder.getSubtitle().setText(PhraseUtils.joinPhrases(group));
        // This reads videos.get(0), so every bound group needs at least one video.
        Picasso.with(context).
                load(group.videos.get(0).getThumbnail()).
                resize(thumbSize,thumbSize).
                into(viewHolder.getThumbnail());

    }

    @Override
    public int getItemCount() {
        // A null category or a null group list gives an empty list instead of an exception.
        return category!=null&& category.clipGroups!=null? category.clipGroups.size():0;
    }

    public void setListener(PhraseAcceptListener listener) {
        this.listener = listener;
    }
}
