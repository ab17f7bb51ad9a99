package com.prirolor.clipdisformessenger.views;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a gallery row's child views; stored as the row view's tag so they can be reused.
 */
class GalleryRowHolder
  {


    public ImageView thumbnail;

    public TextView subtitle;

    public  ImageView deleteButton;


    GalleryRowHolder(ImageView thumb,TextView subtitle, ImageView deleteButton)
      {
        this.thumbnail = thumb;
        this.subtitle = subtitle;
        this.deleteButton = deleteButton;
      }
  }
