/*
 * Holds one gallery cell's thumbnail and subtitle views and turns a tap anywhere on the cell into
 * a phrase-accepted callback for the bound ClipGroup. Callers bind the cell with setItem and may
 * add setCategory. A tap does nothing until both a listener and an item are set.
 */
package com.prirolor.clipdisformessenger.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.helpers.AnalyticsTracker;
import com.prirolor.clipdisformessenger.listeners.PhraseAcceptListener;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.utils.PhraseUtils;

public class GalleryCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    ImageView thumbnail;
    TypefaceTextView subtitle;
    private String category;
    PhraseAcceptListener itemListener;

    public GalleryCellHolder(View itemView,PhraseAcceptListener listener)
      {
        super(itemView);
        itemView.setOnClickListener(this);
        itemListener = listener;
        thumbnail = (ImageView)itemView.findViewById(R.id.gallery_cell_thumbnail);
        subtitle = (TypefaceTextView)itemView.findViewById(R.id.gallery_cell_subtitle);
      }

    public ImageView getThumbnail()
      {
        return thumbnail;
      }

    public TypefaceTextView getSubtitle()
      {
        return subtitle;
      }

    @Override
    public void onClick(View v)
      {
        if(itemListener != null && item != null)
          {
            // The analytics event is sent only when a category was set, but the listener is called
            // either way.
            if(category != null)
              {
                AnalyticsTracker.getInstance().logEvent(category, "Play", PhraseUtils.joinPhrases(item));
              }
            itemListener.onPhraseAccepted(item);
          }
      }

    /**
     * Set by setItem; while it is null, onClick does not call the listener.
     */
    ClipGroup item;

    public void setItem(ClipGroup item)
      {
        this.item = item;
      }

    public void setItemListener(PhraseAcceptListener itemListener)
      {
        this.itemListener = itemListener;
      }


    public void setCategory(String name)
      {
        this.category = name;
      }
  }
