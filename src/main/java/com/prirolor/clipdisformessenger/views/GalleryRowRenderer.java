/*
 * Builds the history row for one ClipGroup. It inflates or reuses the row view, loads the first
 * video's thumbnail through Picasso, shows the joined phrases in upper case and wires up the
 * delete button. fadeIn and fadeOut set the visible flag, which getView uses to show or hide the
 * delete button; both also animate the button in the holder that was bound last. The fade
 * listeners read currentHolder when the animation ends, so they share that holder with the
 * renderer.
 */
package com.prirolor.clipdisformessenger.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.listeners.ViewProvider;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.utils.PhraseUtils;

public class GalleryRowRenderer implements ViewProvider
  {
    protected ClipGroup item;
    protected LayoutInflater inflater;
    protected Activity activity;
    boolean visible;
    /**
     * Replaced on each getView call, so fadeIn, fadeOut and the fade listeners act on the row view
     * this renderer bound most recently.
     */
    GalleryRowHolder currentHolder;
    private View.OnClickListener clickListener;

    public GalleryRowRenderer(ClipGroup item, Context context,View.OnClickListener clickListener)
      {
        super();
        this.item = item;
        this.inflater = LayoutInflater.from(context);
        // getView asks this Activity's window manager for the display size, so the context must be
        // an Activity or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.clickListener = clickListener;
      }



    @Override
    public View getView(View convertView, ViewGroup parent)
      {

        // A reused view already carries its holder in the tag, so the findViewById lookups run
        // only when the view is freshly inflated.
        if (convertView == null)
          {
            convertView = inflater.inflate(R.layout.galery_row, parent, false);
            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.galery_row_thumbnail);

            TextView subtitle = (TextView) convertView.findViewById(R.id.galery_row_subtitle);
            ImageView deleteIcon = (ImageView) convertView.findViewById(R.id.galery_row_delete);
            currentHolder = new GalleryRowHolder(thumbnail,subtitle,deleteIcon);
            convertView.setTag(currentHolder);
          }
        else
          {
            currentHolder = (GalleryRowHolder) convertView.getTag();
          }
        // thumbnails are sized to half the screen width
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Gives a square target: on a screen 1080 pixels wide the thumbnail is resized to 540 by
        // 540.
        final int width = size.x / 2;
        // With no videos, the thumbnail, subtitle and click listener stay as the reused view had
        // them.
        if (item != null && item.videos != null && item.videos.size() > 0)
          {
            Picasso.with(inflater.getContext()).load(item.videos.get(0).thumbnail).resize(width,width).into(currentHolder.thumbnail);
            String subtitle = PhraseUtils.joinPhrases(item);
            currentHolder.subtitle.setText(subtitle.toUpperCase());
            if(clickListener != null)
            {
              currentHolder.deleteButton.setOnClickListener(clickListener);
            }

          }
        // The flag is applied again on every bind, so a reused view does not keep another row's
        // button state.
        if(visible)
          {
            currentHolder.deleteButton.setVisibility(View.VISIBLE);
          }
        else
          {
            currentHolder.deleteButton.setVisibility(View.GONE);
          }

        return convertView;
      }

    public void fadeIn()
    {
      visible = true;
      // With no bound holder only the flag changes, and the next getView shows the button without
      // an animation.
      if(currentHolder != null && currentHolder.deleteButton != null)
        {

          currentHolder.deleteButton.setVisibility(View.VISIBLE);

          AlphaAnimation anim = new AlphaAnimation(0.0f,1.0f);
          anim.setDuration(450L);
          anim.setAnimationListener(new FadeInListener(this));

          currentHolder.deleteButton.startAnimation(anim);
        }
    }

    /**
     * Clears the flag so the next getView hides the button, and fades the holder's button out;
     * FadeOutListener hides it at the end.
     */
    public void fadeOut()
    {
      visible = false;
      if(currentHolder != null && currentHolder.deleteButton != null)
        {
          AlphaAnimation anim = new AlphaAnimation(1.0f,0.0f);
          anim.setDuration(450L);
          anim.setAnimationListener(new FadeOutListener(this));

          currentHolder.deleteButton.startAnimation(anim);
        }
    }

  }
