/*
 * Creates and locates the app's clip folders and copies clip files between them. Two folders,
 * Clips and TMP, sit under the path held by FileCache.mCacheFolder, and a public Clips folder sits
 * under the external storage root. Each folder gets an empty .nomedia file when it is first
 * created, so the media scanner skips it. The path getters create missing folders on demand.
 * copyVideoToExternalStorage builds all the folders, then copies <identifier>.mp4 from the cache
 * Clips folder to the public one.
 */
package com.prirolor.clipdisformessenger.helpers;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.prirolor.core.cache.FileCache;
import com.prirolor.core.entities.Video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * Helper class for operations with files for app
 * 
 * 
 */
public class FileHelper {

	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Creates <cache folder>/PriroLor/Clips/. When storage is not mounted read-write it only logs.
	 */
	public static void createAppCacheDirs() {
		if (isExternalStorageWritable() && isExternalStorageReadable()) {
			File cacheDir = getCacheStorageDirectory();
			String path = cacheDir.getPath();
			String videoDirPath = path + "/PriroLor/Clips/";
			File videoDir = new File(videoDirPath);
			// The .nomedia marker is written only when mkdirs succeeds in this call, so a folder
			// that already existed is left as it is.
			if (!videoDir.exists()) {
				if (!videoDir.mkdirs()) {
					Log.e("DM", "Can't create video dir!");
				} else {
					File nomediaFile = new File(videoDirPath + ".nomedia");
					try {
						nomediaFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Log.e("DM", "Can't write or read external storage.");
		}
	}
	
	/**
	 * Builds both cache directories, plus a public PriroLor/Clips/ under the external storage root.
	 */
	public static void createAppDirs() {
		createAppCacheDirs();
		createAppDirsTMP();
		// The public folder is built from the storage root rather than the cache folder, so it
		// shares the PriroLor/Clips/ suffix but not the location; if creation fails, it is only
		// logged.
		if (isExternalStorageWritable() && isExternalStorageReadable()) {
			File storageDir = Environment.getExternalStorageDirectory();
			String path = storageDir.getPath();
			String videoDirPath = path + "/PriroLor/Clips/";
			File videoDir = new File(videoDirPath);
			if (!videoDir.exists()) {
				if (!videoDir.mkdirs()) {
				    Log.e("CD", "Can't create App dirs.");
				} else {
					File nomediaFile = new File(videoDirPath + ".nomedia");
					try {
						nomediaFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} 
	}

	public static void createAppDirsTMP() {
		if (isExternalStorageWritable() && isExternalStorageReadable()) {
			File cacheDir = getCacheStorageDirectory();
			String path = cacheDir.getPath();
			String tmpDirPath = path + "/PriroLor/TMP/";
			File tmpDir = new File(tmpDirPath);
			if (!tmpDir.exists()) {
				if (!tmpDir.mkdirs()) {
					Log.e("DM", "Can't create video dir!");
				} else {
					File nomediaFile = new File(tmpDirPath + ".nomedia");
					try {
						nomediaFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Log.e("DM", "Can't write or read external storage.");
		}
	}

	public static boolean exists(String path) {
		File file = new File(path);
		Log.e("FileHelper", path + (file.exists() ? " exists" : " not exists"));
		return file.exists();
	}

	public static boolean delete(String path) {
		File file = new File(path);
		boolean deleted = file.delete();
		Log.e("FileHelper", path + (deleted ? " deleted" : " not deleted"));
		return deleted;
	}

	public static boolean exists(Context context, String dirName,
			String fileName) {
		// Context.getDir returns the app-private directory for dirName, creating it if needed; its
		// path is joined with fileName and checked like any other path.
		String filePath = context.getDir(dirName, Context.MODE_PRIVATE) + "/"
				+ fileName;
		return exists(filePath);
	}

	public static String getVideoDirPath() {
		File cacheDir = getCacheStorageDirectory();
		String path = cacheDir.getPath();
		String videoDirPath = path + "/PriroLor/Clips/";
		File videoDir = new File(videoDirPath);
		// A missing Clips folder triggers the full createAppDirs, which also builds TMP and the
		// public folder; the path is returned with its trailing slash even if creation failed.
		if (!videoDir.exists()) {
			createAppDirs();
		}
		return videoDirPath;
	}

	public static String getTMPDirPath() {
		File cacheDir = getCacheStorageDirectory();
		String path = cacheDir.getPath();
		String tmpDirPath = path + "/PriroLor/TMP/";
		File tmpDir = new File(tmpDirPath);
		if (!tmpDir.exists()) {
			createAppDirsTMP();
		}
		return tmpDirPath;
	}

	/**
	 * Sums file lengths recursively, and a plain file returns its own length; a folder with files
	 * of 100 and 200 bytes plus a subfolder holding 50 bytes yields 350.
	 */
	public static long getFolderSize(File f) {
		long size = 0;
		if (f.isDirectory()) {
			for (File file : f.listFiles()) {
				size += getFolderSize(file);
			}
		} else {
			size = f.length();
		}
		return size;
	}

	private static File getCacheStorageDirectory() {
		return new File(FileCache.mCacheFolder);
	}

	public static String copyVideoToExternalStorage(Video video) {
		createAppDirs();
		File storageDir = Environment.getExternalStorageDirectory();
		String path = storageDir.getPath();
		String videoDirPath = path + "/PriroLor/Clips/";
		// For identifier abc, the target is <storage root>/PriroLor/Clips/abc.mp4 and the source
		// has the same name in the cache Clips folder; the returned path does not depend on
		// copyFile's result.
		String outputFile = videoDirPath + video.identifier + ".mp4";
		String inputFile = FileHelper.getVideoDirPath() + video.identifier
				+ ".mp4";
		copyFile(inputFile, outputFile);
		return outputFile;
	}
	
	public static boolean copyFile(String oldPath, String newPath) {
		boolean result = false;
		try {
			File oldFile = new File(oldPath);
			if (oldFile.exists()) {
				try (InputStream inStream = new FileInputStream(oldPath);
						FileOutputStream outStream = new FileOutputStream(newPath)) {
					// Copies in 1444-byte chunks, writing only the bytes each read returned: a
					// 3000-byte file goes as 1444, 1444 and 112 bytes, then read returns -1. An
					// existing target is truncated and overwritten.
					byte[] buffer = new byte[1444];
					int bytesRead;
					while ((bytesRead = inStream.read(buffer)) != -1) {
						outStream.write(buffer, 0, bytesRead);
					}
				}
			}
			// result becomes true whenever no exception is thrown, including when the source is
			// missing and nothing is written; any exception leaves it false.
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
}
