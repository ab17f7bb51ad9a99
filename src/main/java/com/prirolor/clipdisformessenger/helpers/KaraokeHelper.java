/*
 * Renders a word list as a run of karaoke frames. For each index i, it draws the whole line with
 * word i in COLOR and the other words white, saves the frame as TMP/<i>.png and returns the paths
 * in word order. The instance path, getBitmapFromWordList, draws on a fixed 500 by 500
 * TypefaceTextView and keeps the paths in the static mImages for getImagePath. The static
 * createImages overloads measure a plain TextView and size each bitmap to the wrapped text.
 * mContext, mImages and the typeface cache are static, so every instance and call shares and
 * overwrites them.
 */
package com.prirolor.clipdisformessenger.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolor.clipdisformessenger.models.VideoModel;
import com.prirolor.clipdisformessenger.views.TypefaceTextView;
import com.prirolor.core.entities.Video;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KaraokeHelper {

    private static final String TAG = "KaraokeHelper";

    private static Context mContext;
    private static List<String> mImages;
    private static final String COLOR = "#feef00";
    private static final String FONT = "fonts/panton_semibold_italic_colonfix_binary.ttf";
    private static final int SIZE = 500;

    /**
     * Caches the loaded typeface by asset path, so initTextView reads the font asset only once per
     * process; a failed load caches nothing, so the next call tries again.
     */
    private        static   Map<String, Typeface> mTypefaces = new HashMap<String, Typeface>();

    public void setImageToView(int id, ImageView iv) {

        // Frames are looked up by index in the TMP folder, under the same names createTmp writes;
        // if no frame exists, the view is left unchanged.
        File imgFile = new File(FileHelper.getTMPDirPath() + id + ".png");

        if (imgFile.exists()) {

            Bitmap myBitmap = BitmapFactoryInstrumentation.decodeFile(imgFile.getAbsolutePath());

            iv.setImageBitmap(myBitmap);

        }
    }

    private List<String> createImages(List<String> words, TypefaceTextView tv) {
        List<String> output = new ArrayList<String>();

        for (int i = 0; i < words.size(); i++) {
            String text = getHTMLText(words, i);

            // One text view is reused for every frame: its text is replaced, it is laid out at
            // SIZE by SIZE and drawn into a fresh transparent bitmap, using the bottom-centred
            // gravity set in initTextView.
            tv.setText(Html.fromHtml(text),
                    TextView.BufferType.SPANNABLE);
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(Color.TRANSPARENT);

            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            tv.layout(0, 0, SIZE, SIZE);
            tv.draw(canvas);

            output.add(createTmp(bitmap, i));
        }
        return output;
    }

    /**
     * Builds the markup for the frame of word id: for words a, b, c and id 1, it returns "a <font
     * color='COLOR'>b</font> c ", with each word followed by a space.
     */
    private static String getHTMLText(List<String> words, int id) {
        String text = "";
        for (int i = 0; i < words.size(); i++) {

            if (i == id) {
                text += "<font color='" + COLOR + "'>" + words.get(i)
                        + "</font> ";
            } else {
                text += words.get(i) + " ";
            }
        }

        return "" + text;
    }

    private static String createTmp(Bitmap bmp, int id) {
        // Files are named only by index, so each run overwrites the frames of earlier runs at the
        // same indices; the path is returned even if writing failed.
        String path = FileHelper.getTMPDirPath() + id + ".png";
        File file = new File(path);
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return path;
    }

    private TypefaceTextView initTextView() {
        TypefaceTextView tv = new TypefaceTextView(mContext, null);
        Typeface typeface = null;
        if(mTypefaces.containsKey(FONT)){
            typeface = mTypefaces.get(FONT);
        } else {
            try {
                typeface = Typeface.createFromAsset(mContext.getAssets(),
                        FONT);
                mTypefaces.put(FONT, typeface);
            } catch (Exception e) {

            }
        }
        tv.setTypeface(typeface);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                SIZE, SIZE);

        tv.setWidth(SIZE);
        tv.setHeight(SIZE);
        tv.setGravity(Gravity.CENTER | Gravity.BOTTOM);
        tv.setLayoutParams(layoutParams);

        return tv;
    }

    public List<Integer> getDurationsFromVideoList(List<Video> videos) {
        List<Integer> out = new ArrayList<Integer>();
        for (Video video : videos) {
            // Each duration is narrowed to int and kept in the order of the video list.
            out.add((int) new VideoModel().getVideoDuration(video));
        }
        return out;
    }

    public void getBitmapFromView(View v, ImageView iv) {

        // Snapshots v at its current size: v is laid out in place, drawn onto a bitmap of the same
        // size, and shown in iv with a grey background and matching layout params.
        Log.d(TAG, v.getWidth() + " / " + v.getHeight());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                v.getWidth(), v.getHeight());

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.layout(0, 0, v.getWidth(), v.getHeight());
        v.draw(canvas);

        iv.setLayoutParams(layoutParams);
        iv.setBackgroundColor(Color.GRAY);
        iv.setImageBitmap(bitmap);
    }

    public List<String> getBitmapFromWordList(List<String> words, Context context, ImageView iv) {
        // Replaces the shared context and frame list; getImagePath reads the list stored here, so
        // this must run before it.
        mContext = context;
        mImages = createImages(words, initTextView());
        return mImages;
    }

    public String getImagePath(int id) {
        return mImages.get(id);
    }

    public static List<String> createImages(Context context, List<String> words, int width, int height) {
        mContext = context;
        // Sizes scale from a 500-pixel baseline: a width of 1000 gives scale 2, 76 px text and 80
        // px side padding, while a width of 250 gives 19 px text and 20 px padding.
        float scale = width / 500f;
        TextView tv = new TextView(context, null);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                FONT);
        tv.setTypeface(typeface);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * scale);
        tv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int padding = (int) (40 * scale);
        List<String> output = new ArrayList<String>();

        for (int i = 0; i < words.size(); i++) {
            String text = getHTMLText(words, i);

            tv.setText(Html.fromHtml(text),
                    TextView.BufferType.SPANNABLE);

            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setPadding(padding, 0, padding, 0);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);

            Log.d("KH", "Width: " + width + " Height: " + height + " Scale: " + scale);
            // AT_MOST lets each bitmap shrink to the wrapped text, up to width x height, instead
            // of filling the frame.
            tv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));

            int w = tv.getMeasuredWidth();
            int h = tv.getMeasuredHeight();
            Log.d("KH", "Width: " + w + " Height: " + " Scale: " + scale);

            // Fallback for a zero measurement, because createBitmap rejects zero: the frame's own
            // size.
            if (w <= 0) w = width;
            if (h <= 0) h = height;
            Bitmap bitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            tv.layout(0, 0, w, h);
            tv.draw(canvas);
            output.add(createTmp(bitmap, i));
        }

        return output;
    }

    public static List<String> createImages(Context context, List<String> words) {
        mContext = context;
        TextView tv = new TextView(context, null);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                FONT);
        tv.setTypeface(typeface);
        // This overload matches the scaled one at width 500: scale 1, 38 px text, 40 px padding
        // and 500 by 500 measuring bounds.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
        tv.setLayoutParams(new ViewGroup.LayoutParams(
                SIZE, SIZE));

        List<String> output = new ArrayList<String>();

        for (int i = 0; i < words.size(); i++) {
            String text = getHTMLText(words, i);

            tv.setText(Html.fromHtml(text),
                    TextView.BufferType.SPANNABLE);

            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setPadding(40, 0, 40, 0);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);

            tv.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.AT_MOST));

            int w = tv.getMeasuredWidth();
            int h = tv.getMeasuredHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            tv.layout(0, 0, w, h);
            tv.draw(canvas);
            output.add(createTmp(bitmap, i));
        }

        return output;
    }
}
