package com.kik.kikapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Kik API's KikClient (the Kik API library is not served), with only the members
 * the app calls: a() is the shared client, a(context, message) hands the message to the Kik app by
 * a kik-share intent, or opens Kik's store page when no app takes it.
 */
public class a_2 {

    private static final a_2 instance = new a_2();

    public static a_2 a() {
        return instance;
    }

    public void a(Context context, e message) {
        Intent intent = new Intent(Intent.ACTION_VIEW, message.toUri());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException notInstalled) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kik.android"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
