/*
 * Raw Parcelable.Creator for VideosForWordList: createFromParcel forwards to the protected Parcel
 * constructor, and newArray returns an array of nulls of the requested size.
 */
package com.prirolor.core.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class VideosForWordListCreator implements Parcelable.Creator {

  @Override
  public VideosForWordList createFromParcel(Parcel source) {

    return fromParcel(source);
  }

  @Override
  public VideosForWordList[] newArray(int size) {
    return createVideosArray(size);
  }

  public VideosForWordList fromParcel(Parcel source) {
    return new VideosForWordList(source);
  }

  public VideosForWordList[] createVideosArray(final int size) {
    return new VideosForWordList[size];
  }

}
