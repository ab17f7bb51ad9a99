/*
 * Storage folder paths come from PriroLorApplication.storageRoot, and the get...Path methods
 * create a missing folder on demand before returning its path. A new folder gets a .nomedia file
 * so media scanners skip it, while a folder that already exists is left as it is. Exports copy a
 * clip from the Clips folder to the PriroLor folder on external storage and ask the media scanner
 * to index the copy.
 */
package com.prirolor.core.storage;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import com.prirolor.clipdisformessenger.PriroLorApplication;
import com.prirolor.core.entities.Video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds the PriroLor folders under the app's storage root and under external storage, and copies
 * clips out to it.
 */
public class Storage {
  /**
   * True only when external storage is mounted with write access.
   */
  public static boolean isMounted() {
    return android.os.Environment.MEDIA_MOUNTED
      .equals(android.os.Environment.getExternalStorageState());
  }

  /**
   * Unlike isMounted, also true for a read-only mount.
   */
  public static boolean isReadable() {
    String state = Environment.getExternalStorageState();
    if (android.os.Environment.MEDIA_MOUNTED.equals(state) ||
      android.os.Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
      return true;
    }

    return false;
  }


  public static void ensureClipsDir() {
    // Nothing is created unless external storage is mounted, even though the folder sits under the
    // application's storage root.
    if (!isMounted() || !isReadable()) {
      return;
    }
    final String path = getStorageRoot().getPath() + "/PriroLor/Clips/";
    final File clipDir = new File(path);
    // An existing folder returns at once, so a .nomedia file missing from it is never added.
    if (clipDir.exists()) {
      return;
    }
    boolean success = clipDir.mkdirs();
    // When mkdirs fails, no .nomedia file is tried and nothing is reported to the caller.
    if (!success) {
      return; // fail
    }
    final File nomedia = new File(path + ".nomedia");

    try {
      // createNewFile returns false when the file already exists, and that case is logged as an
      // error.
      if (!nomedia.createNewFile()) {
        Log.e("FH", "Failed to create nomedia file.");
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates the Clips and TMP folders under the storage root first, then a Clips folder with
   * .nomedia under external storage.
   */
  public static void ensureExternalClipsDir() {
    ensureClipsDir();
    ensureTmpDir();
    if (!isMounted() || !isReadable()) {
      return;
    }
    final String path = Environment.getExternalStorageDirectory().getPath() + "/PriroLor/Clips/";
    final File clipDir = new File(path);
    if (clipDir.exists()) {
      return;
    }
    boolean success = clipDir.mkdirs();
    if (!success) {
      return; // fail
    }
    final File nomedia = new File(path + ".nomedia");

    try {
      if (!nomedia.createNewFile()) {
        Log.e("FH", "Failed to create nomedia file.");
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static void ensureTmpDir() {
    if (!isMounted() || !isReadable()) {
      return;
    }
    final String path = getStorageRoot().getPath() + "/PriroLor/TMP/";
    final File clipDir = new File(path);
    if (clipDir.exists()) {
      return;
    }
    boolean success = clipDir.mkdirs();
    if (!success) {
      return; // fail
    }
    final File nomedia = new File(path + ".nomedia");

    try {
      if (!nomedia.createNewFile()) {
        Log.e("FH", "Failed to create nomedia file.");
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the result of File.delete, which is false for a missing file or a failed delete.
   */
  public static boolean deleteFile(final String clipPath) {
    final File file = new File(clipPath);
    if (file.delete()) {
      return true;
    } else {
      return false;
    }
  }

  public static String getClipsPath() {
    final String path = getStorageRoot().getPath() + "/PriroLor/Clips/";
    // A missing Clips folder triggers ensureExternalClipsDir, which also makes it under the
    // storage root; the path is returned even if creation failed.
    if (!new File(path).exists()) {
      ensureExternalClipsDir();
    }
    return path;
  }

  public static String getPriroLorPath() {
    final String path = getStorageRoot().getPath() + "/PriroLor/";
    // Checks the PriroLor parent folder; it is created through ensureExternalClipsDir, which makes
    // Clips and TMP beneath it.
    if (!new File(path).exists()) {
      ensureExternalClipsDir();
    }
    return path;
  }

  public static String getTmpPath() {
    final String path = getStorageRoot().getPath() + "/PriroLor/TMP/";
    // Only the TMP folder is created here; the path is returned whether or not creation succeeded.
    if (!new File(path).exists()) {
      ensureTmpDir();
    }
    return path;
  }

  private static File getStorageRoot() {
    return PriroLorApplication.storageRoot;
  }

  public static String exportToGallery(final Video video,
    final Context context) {
    // A null video gives an empty string instead of a path.
    if (video == null) {
      return "";
    }
    ensureExternalClipsDir();
    // The exported copy goes to PriroLor/ on external storage, which has no .nomedia, so the scan
    // below can add it to the gallery.
    final String root = Environment.getExternalStorageDirectory().getPath() + "/PriroLor/";
    // e.g. identifier "AB12" gives "<external>/PriroLor/AB12.mp4".
    final String destPath = root + video.identifier + ".mp4";
    // The source is the clip named by identifier in the Clips folder; the result of the copy is
    // not checked, so destPath is returned either way.
    copyFile(getClipsPath() + video.identifier + ".mp4", destPath);
    // Without a context the file is still copied but not scanned.
    if (context != null) {
      MediaScannerConnection.scanFile(context.getApplicationContext(),
        new String[]{destPath}, null, new ScanCompletedLogger());
    }
    return destPath;
  }

  /**
   * Overwrites dtFile. A missing srFile or any exception while copying gives false.
   */
  public static boolean copyFile(final String srFile, final String dtFile){
    File source = new File(srFile);
    if (!source.exists())
      return false;
    // Both streams are closed when the block ends, including after an exception.
    try (InputStream in = new FileInputStream(source);
      //For Overwrite the file.
      OutputStream out = new FileOutputStream(dtFile)){

      byte[] buf = new byte[1444];
      int len;
      // Copies chunk by chunk until read returns -1 at the end of the source.
      while ((len = in.read(buf)) != -1){
        out.write(buf, 0, len);
      }
    }catch(Exception e){
      return false;
    }
    return true;
  }
}
