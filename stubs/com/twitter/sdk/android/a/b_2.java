package com.twitter.sdk.android.a;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Twitter tweet composer's TweetComposer.Builder (the Twitter SDK is not served),
 * with only the members the app calls: a(text), a(image), d() shows. d() hands the text and the file
 * to the Twitter app by a share intent, or opens the web composer with the text when no app takes it.
 */
public class b_2 {

    final Context context;
    String text = "";
    Uri image;

    public b_2(Context context) {
        this.context = context;
    }

    public b_2 a(String text) {
        this.text = text;
        return this;
    }

    public b_2 a(Uri image) {
        this.image = image;
        return this;
    }

    public void d() {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.twitter.android");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image).setType("image/jpeg");
        } else {
            intent.setType("text/plain");
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException notInstalled) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
        }
    }
}
