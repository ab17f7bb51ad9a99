package com.prirolor.clipdisformessenger.spans;

import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;

import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.entities.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Aggregates all of the spans and texts for a given ClipGroup.
 *
 * Stores each VideoSpanSet in a given order, so the individual spans
 * can be broken apart and be more granular for better selection
 * capabilities without affecting the original span structure.
 *
 * The actual displayed text string consists of the VideoSpanSet's texts joined together
 * with spaces as a separator.
 */
public class PhraseSpanBuilder {
    private List<VideoSpanSet> videoSpans = new ArrayList<VideoSpanSet>();
    private final ClipGroup phrase;
    private SpannableString text;
    private final float density;

    /**
     * buildText takes density as a parameter, so it can run before the field is set.
     */
    public PhraseSpanBuilder(ClipGroup phrase, float density, VideoSpanListener videoListener) {
        this.phrase = phrase;
        this.text = buildText(phrase, density, videoListener);
        this.density = density;
    }

    /**
     * Each call appends one VideoSpanSet per video to videoSpans and returns their texts joined.
     */
    private SpannableString buildText(ClipGroup clipGroup, float density, VideoSpanListener videoListener) {
        int numVideos = clipGroup.videos.size();
        List<SpannableString> videoTexts = new ArrayList<SpannableString>();

        for (int i = 0; i < numVideos; i++) {
            Video video = clipGroup.videos.get(i);
            VideoSpanSet videoSpan = new VideoSpanSet(video, density, videoListener);
            videoSpans.add(videoSpan);
            videoTexts.add(videoSpan.getText());
        }

        return joinTexts(videoTexts);
    }

    /**
     * Joins with single spaces, e.g. "ab" and "cd" give "ab cd"; each piece keeps its spans.
     */
    private SpannableString joinTexts(List<SpannableString> texts) {
        SpannedString currentString = null;

        for (int i = 0; i < texts.size(); i++) {
            SpannableString text = texts.get(i);

            if (currentString == null) {
                // Concatenating with a second piece gives a SpannedString with the spans, the same
                // type as later rounds.
                currentString = (SpannedString) TextUtils.concat(text, "");
            }
            else {
                currentString = (SpannedString) TextUtils.concat(currentString, " ", text);
            }
        }

        return new SpannableString(currentString);
    }

    public SpannableString getText() {
        return text;
    }

    public String getPlainText() {
        return text.toString();
    }

    public float getDensity() {
        return density;
    }

    /**
     * Saves each border's state and then clears it; calling this twice keeps the earlier state.
     */
    public void hideSpans() {
        for (VideoSpanSet videoSpan : videoSpans) {
            VideoBorderSpan borderSpan = videoSpan.getBorderSpan();
            borderSpan.saveStateAndClear();
        }
    }

    public void showSpans() {
        for (VideoSpanSet videoSpan : videoSpans) {
            VideoBorderSpan borderSpan = videoSpan.getBorderSpan();
            borderSpan.restoreState();
        }
    }

    public void setSpansEnabled(boolean enabled) {
        for (VideoSpanSet videoSpan : videoSpans) {
            VideoTouchSpan touchSpan = videoSpan.getTouchSpan();
            touchSpan.setDisabled(enabled);
        }

        if (enabled) {
            hideSpans();
        }
        else {
            showSpans();
        }
    }

    /**
     * The set holding both old spans, matched by identity, becomes splitLeft and splitRight goes
     * right after it, which keeps display order. If no set matches, the list stays as it is.
     * The text stays: SpanLayoutController has already split its spans in place.
     */
    public void replaceSpan(VideoTouchSpan oldTouch, VideoBorderSpan oldBorder, VideoSpanSet splitLeft, VideoSpanSet splitRight) {
        for (int i = 0; i < videoSpans.size(); i++) {
            VideoSpanSet set = videoSpans.get(i);

            if (set.getBorderSpan() == oldBorder && set.getTouchSpan() == oldTouch) {
                videoSpans.set(i, splitLeft);

                if (i + 1 >= videoSpans.size()) {
                    videoSpans.add(splitRight); // appends at the end of the list
                }
                else {
                    videoSpans.add(i + 1, splitRight); // adds into the middle
                }

                break;
            }
        }
    }

    /**
     * Matches with equals, so both halves of a split video change together.
     */
    public void setVideoState(Video video, SpanState state) {
        for (VideoSpanSet videoSpanSet : videoSpans) {
            if (videoSpanSet.getVideo().equals(video)) {
                videoSpanSet.setState(state);
            }
        }
    }
}
