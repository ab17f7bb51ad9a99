/*
 * Parcelable holder of word strings, a second string array, per-word int ranges and per-word video
 * lists. Only words and chewi go through a Parcel, written and read in that order, so ranges and
 * allwords are null after unparceling. CREATOR hands construction to VideosForWordListCreator,
 * which calls the protected Parcel constructor.
 */
package com.prirolor.core.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideosForWordList implements Parcelable {

  public static final Parcelable.Creator<VideosForWordList> CREATOR = new VideosForWordListCreator();
  private String[] words;
  private String[] chewi;
  private int[][] ranges;
  private ArrayList<ArrayList<Video>> allwords;

  /**
   * Reads the two arrays in the same order that writeToParcel writes them.
   */
  protected VideosForWordList(final Parcel in) {
    words = in.createStringArray();
    chewi = in.createStringArray();
  }


  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeStringArray(words);
    dest.writeStringArray(chewi);
  }

  public String[] getWords() {
    return words;
  }

  public void setWords(String[] words) {
    this.words = words;
  }

  public ArrayList<ArrayList<Video>> getAllwords() {
    return allwords;
  }

  public void setAllwords(ArrayList<ArrayList<Video>> allwords) {
    this.allwords = allwords;
  }

  public String[] getChewi() {
    return chewi;
  }

  public void setChewi(String[] chewi) {
    this.chewi = chewi;
  }

  public int[][] getRanges() {
    return ranges;
  }

  public void setRanges(final int[][] ranges) {
    this.ranges = ranges;
  }
}
