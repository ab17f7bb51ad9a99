/*
 * Media scan listener that only logs that a scan finished, ignoring the path and the URI.
 */
package com.prirolor.core.storage;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

final class ScanCompletedLogger implements MediaScannerConnection.OnScanCompletedListener {

  @Override
  public void onScanCompleted(String path, Uri uri) {
    Log.d("FH", "file scanned");
  }
}
