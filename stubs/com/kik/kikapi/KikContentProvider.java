package com.kik.kikapi;

import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the Kik API's KikContentProvider (the Kik API library is not served). Declared in
 * the manifest, it serves the app's video files read-only to the Kik app; b(path) gives the
 * content Uri of a file under the authority the manifest gives it, created or not.
 */
public class KikContentProvider extends ContentProvider {

    private static String authority;

    public static Uri b(String path) {
        if (authority == null) {
            // Not created yet: the authority is read from the provider's manifest entry.
            Context context = ActivityThread.currentApplication();
            try {
                authority = context.getPackageManager().getProviderInfo(new ComponentName(context, KikContentProvider.class), 0).authority;
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Uri.Builder().scheme("content").authority(authority).path(path).build();
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        authority = info.authority;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "video/mp4";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
