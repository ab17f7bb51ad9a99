package com.prirolor.clipdisformessenger.spans;

import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;

import com.prirolor.core.entities.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the border and touch spans of a single video of a ClipGroup,
 * together with the text they are set on.
 *
 * The border represents the boundary around the text to indicate locked
 * or non-locked images and is for visual indication only. The touch span
 * handles the user's touches on the video's text.
 */
public class VideoSpanSet {
    private final Video video;
    private final SpannableString text;
    private final String logTag = this.getClass().getSimpleName();

    private List<VideoSpanMarker> spans;
    private List<VideoSpanSet> neighbors;

    /**
     * Both spans cover the whole phrase.
     */
    public VideoSpanSet(Video video, float density, VideoSpanListener videoListener) {
        this.video = video;
        this.spans = createSpans(video, density, videoListener);
        this.text = buildText(video, spans);
        this.neighbors = new ArrayList<VideoSpanSet>();
    }

    /**
     * Split form: the spans cover textStartIndex..textEndIndex of the video's phrase.
     */
    public VideoSpanSet(Video video, float density, VideoSpanListener videoListener, int textStartIndex, int textEndIndex) {
        this.video = video;
        this.spans = createSpans(video, density, videoListener);
        this.text = buildTextRange(video, spans, textStartIndex, textEndIndex);
        this.neighbors = new ArrayList<VideoSpanSet>();
    }

    /**
     * Border first, touch second. getSpan returns the first match, so each list holds exactly one
     * of each.
     */
    private List<VideoSpanMarker> createSpans(Video video, float density, VideoSpanListener videoListener) {
        List<VideoSpanMarker> spans = new ArrayList<VideoSpanMarker>();

        // VideoBorderSpan is needed because a title may wrap across lines and
        // we need to span that line wrapping to indicate they are a single complete unit.
        VideoBorderSpan spanBorder = new VideoBorderSpan(video, density);

        // Touch span should extend around the title even if the title may
        // wrap across multiple lines.
        VideoTouchSpan spanTouch = new VideoTouchSpan(video, videoListener, density);

        spans.add(spanBorder);
        spans.add(spanTouch);
        return spans;
    }

    private SpannableString buildText(Video video, List<VideoSpanMarker> spans) {
        String text = video.getOriginalPhrase();
        SpannableString spannableString = new SpannableString(text);

        // Set each span on 0 to title.len() range.
        for (VideoSpanMarker span : spans) {
            // INCLUSIVE_EXCLUSIVE: text inserted at the start joins the span, text inserted at the
            // end does not.
            spannableString.setSpan(span, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    private SpannableString buildTextRange(Video video, List<VideoSpanMarker> spans, int textStartIndex, int textEndIndex) {
        String text = video.getOriginalPhrase();
        SpannableString spannableString = new SpannableString(text);

        // Spans are only set when the range lies within the text
        for (VideoSpanMarker span : spans) {
            // A range outside the phrase leaves the text without spans, e.g. 0..12 on a
            // 10-character phrase.
            if (spannableString.length() < textEndIndex || textStartIndex < 0 || textEndIndex < textStartIndex) {
                continue;
            }

            spannableString.setSpan(span, textStartIndex, textEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public SpannableString getText() {
        return text;
    }

    public Video getVideo() {
        return this.video;
    }

    /**
     * Returns null when there is no span of that type; getBorderSpan and getTouchSpan then return
     * null too.
     */
    public VideoSpanMarker getSpan(Class type) {
        for (VideoSpanMarker span : spans) {
            if (type.isInstance(span)) {
                return span;
            }
        }

        return null;
    }

    public VideoBorderSpan getBorderSpan() {
        return (VideoBorderSpan) getSpan(VideoBorderSpan.class);
    }

    public void setState(SpanState state) {
        getBorderSpan().setState(state);
        Log.d(logTag, "Set state for '" + getBorderSpan().text + "' - " + state.toString());
        // Neighbours are synced after the state change, so they see the new state.
        syncNeighbors();
    }

    public void syncNeighbors() {
        for (VideoSpanSet neighbor : neighbors) {
            VideoBorderSpan neighborBorder = neighbor.getBorderSpan();
            VideoBorderSpan ownBorder = this.getBorderSpan();

            neighborBorder.linkSpan(ownBorder);
        }
    }

    public VideoTouchSpan getTouchSpan() {
        return (VideoTouchSpan) getSpan(VideoTouchSpan.class);
    }

    /**
     * One-way; SpanLayoutController calls it on both halves so each knows the other.
     */
    public void addNeighbor(VideoSpanSet videoSpanSet) {
        this.neighbors.add(videoSpanSet);
    }
}
