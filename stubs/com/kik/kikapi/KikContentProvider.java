package com.kik.kikapi;

import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the Kik API's KikContentProvider (the Kik API library is not served): only the
 * member the app calls. b(path) gives the Uri under which the Kik app is handed a local video file.
 */
public class KikContentProvider {

    public static Uri b(String path) {
        return Uri.fromFile(new File(path));
    }
}
