/*
 * Groups a gallery row's thumbnail, subtitle and delete button, so GalleryRowRenderer can keep
 * them in the row view's tag and skip repeated lookups.
 */
package com.prirolor.clipdisformessenger.views;

import android.widget.ImageView;
import android.widget.TextView;

class GalleryRowHolder
  {


    public ImageView thumbnail;

    public TextView subtitle;

    public  ImageView deleteButton;


    GalleryRowHolder(ImageView thumbnail,TextView subtitle, ImageView deleteButton)
      {
        this.thumbnail = thumbnail;
        this.subtitle = subtitle;
        this.deleteButton = deleteButton;
      }
  }
