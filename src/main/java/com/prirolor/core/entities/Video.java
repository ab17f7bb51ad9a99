/*
 * Persisted video clip record: a Sugar ORM entity that is also Serializable, holding the phrase
 * and original phrase, thumbnail and video paths, an int range, status flags and a loading state.
 * Equality and hashing use only originalPhrase, thumbnail, video and range, so the flags, state,
 * word, identifier and recorded path never affect set or map membership. A Parcel constructor
 * reads a subset of the fields in a fixed order, so anything that writes such a Parcel has to use
 * that same order.
 */
package com.prirolor.core.entities;

import android.os.Parcel;

import com.orm.SugarRecord;
import com.prirolor.core.VideoRange;

import java.io.Serializable;
import java.util.Arrays;

public class Video extends SugarRecord implements Serializable {
    /**
     * Values for the state field; a new record starts in the unknown state.
     */
    public static final int VIDEO_STATE_UNKNOWN = 0;
    public static final int VIDEO_STATE_LOADING = 1;
    public static final int VIDEO_STATE_READY = 2;
    public String phrase;
    public String originalPhrase;
    public VideoRange parent;
    public int[] range;
    public boolean isChewy = false;
    public boolean isUsed = false;
    public boolean isLocked = false;
    public String thumbnail;
    public String video;
    public String word;
    public String recordedVideoPath;
    public String identifier;
    public boolean isRecorded = false;
    public int state = VIDEO_STATE_UNKNOWN;

    /**
     * Empty constructor, which Sugar uses to create an entity before filling it from a row.
     */
    public Video() {
        this.isChewy = false;
        this.isUsed = false;
        this.isLocked = false;
    }

    /**
     * Reads phrase, originalPhrase, thumbnail, video, range and then an int where 1 means chewy;
     * every other field keeps its default.
     */
    protected Video(Parcel in) {
        phrase = in.readString();
        originalPhrase = in.readString();
        thumbnail = in.readString();
        video = in.readString();
        range = in.createIntArray();
        isChewy = in.readInt() == 1;
    }

    /**
     * Stores the given range array itself, so later changes to the caller's array also change what
     * equals and hashCode see.
     */
    public Video(String phrase, String originalPhrase, String thumbnail, String video, int[] range) {
        this.phrase = phrase;
        this.originalPhrase = originalPhrase;
        this.thumbnail = thumbnail;
        this.video = video;
        this.range = range;
        this.isChewy = false;
        this.isUsed = false;
        this.isLocked = false;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(final String phrase) {
        this.phrase = phrase;
    }

    public String getOriginalPhrase() {
        return originalPhrase;
    }

    public void setOriginalPhrase(final String originalPhrase) {
        this.originalPhrase = originalPhrase;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int[] getRange() {
        return range;
    }

    public void setRange(int[] range) {
        this.range = range;
    }

    /**
     * Reads and writes the isChewy field.
     */
    public boolean isCewi() {
        return isChewy;
    }

    public void setCewi(boolean cewi) {
        isChewy = cewi;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // An exact runtime class match is needed, so an instance of a subclass never equals a
        // plain Video.
        if (o == null || getClass() != o.getClass()) return false;

        final Video other = (Video) o;

        // originalPhrase is dereferenced on this side, so it has to be non-null here; thumbnail
        // and video are compared null-safely and range element by element. For example, two videos
        // with the same paths and range {0, 5} but different phrase values are equal.
        return originalPhrase.equals(other.originalPhrase)
            && !(thumbnail != null ? !thumbnail.equals(other.thumbnail) : other.thumbnail != null)
            && !(video != null ? !video.equals(other.video) : other.video != null) && Arrays.equals(range,
            other.range);

    }

    @Override
    public int hashCode() {
        // Hashes the fields that equals compares. originalPhrase may be null, as in the empty
        // entity that Sugar hashes before it reads a row into it.
        int result = originalPhrase != null ? originalPhrase.hashCode() : 0;
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        result = 31 * result + (video != null ? video.hashCode() : 0);
        result = 31 * result + (range != null ? Arrays.hashCode(range) : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints phrase, originalPhrase, range, flags and both paths; state, word and identifier
        // are left out.
        return "Word{" + "phrase='" + phrase + '\'' + ", originalPhrase='" + originalPhrase + '\'' + ", range=" +
            Arrays.toString(range) + ", isCewi=" + isChewy + ", isUsed=" + isUsed + ", isLocked=" + isLocked +
            ", thumbnail" + "='" + thumbnail + '\'' + ", video='" + video + '\'' + '}';
    }

}
