/*
 * Turns a phrase into one transparent PNG per word, each showing the whole phrase with that word
 * highlighted. It builds HTML text, lays it out in a reused TextView at most 500 px square, and
 * draws it into a bitmap saved under the temp path. It can also read video durations.
 */
package com.prirolor.clipdisformessenger.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirolor.core.entities.Video;
import com.prirolor.core.utils.VideoUtils;
import com.prirolor.core.storage.Storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ClipLabelRenderer {
    static Context appContext;

    /**
     * Adds a trailing space after every word and wraps the word at currentPosition in a font tag:
     * white in preview mode, yellow otherwise. For ["hi","there"] at position 1 it gives "hi <font
     * color='#feef00'>there</font> ". A position outside the list highlights nothing.
     */
    public static String buildHighlightedText(List<String> phrase, int currentPosition, boolean previewMode) {
        String text = "";

        for (int i = 0; i < phrase.size(); i++) {
            if (i == currentPosition) {
                text += "<font color='" + (previewMode ? "#FFFFFF" : "#feef00") + "'>" + phrase.get(i) + "</font> ";
            } else {
                text += phrase.get(i) + " ";
            }
        }

        text += "";

        return text;
    }

    private static String saveBitmap(Bitmap bitmap, int counter) {
        // Files are named by index alone, so each render overwrites earlier images at the same
        // positions.
        String path = Storage.getTmpPath() + counter + ".png";
        File file = new File(path);

        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
            out.flush();
        } catch (IOException e) {
            // On IOException the trace is printed and the path is still returned, though the file
            // may be missing or partial.
            e.printStackTrace();
        }

        return path;
    }

    public static List<Integer> getDurations(List<Video> videos) {
        List<Integer> durations = new ArrayList<>();

        for (Video v : videos) {
            // Each duration is narrowed to int.
            int duration = (int) new VideoUtils().getVideoDuration(v);
            durations.add(duration);
        }

        return durations;
    }

    public static List<String> renderPhraseImages(Context context, List<String> phrase) {
        appContext = context;
        TextView view = new TextView(context, null);
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/panton_semibold_italic_colonfix_binary.ttf"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
        view.setLayoutParams(new ViewGroup.LayoutParams(500, 500));
        List<String> paths = new ArrayList<>();

        // Image i highlights word i and is saved as i.png.
        for (int i = 0; i < phrase.size(); i++) {
            view.setText(Html.fromHtml(buildHighlightedText(phrase, i, false)), TextView.BufferType.SPANNABLE);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setPadding(40, 0, 40, 0);
            view.setGravity(Gravity.CENTER_HORIZONTAL);

            // AT_MOST lets the text wrap at 500 px wide and caps its height at 500 px, so each
            // bitmap matches the text's measured size up to that limit.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST);
            view.measure(widthSpec, heightSpec);

            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.layout(0, 0, width, height);
            view.draw(canvas);

            paths.add(saveBitmap(bitmap, i));
        }

        return paths;
    }
}
