package com.prirolor.core.cache;

import android.content.Context;
import android.util.Log;

import com.prirolor.clipdisformessenger.helpers.FileHelper;
import com.prirolor.clipdisformessenger.models.VideoModel;
import com.prirolor.core.entities.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Static cache manager. init must run first, because the folder paths are set only by the
 * constructor.
 */
public class FileCache {

    private static final String TAG = "FC";

    public static String mCacheFolder;
    public static String videoCacheFolder;

    /**
     * Limits used by checkCacheIntegrity: folder size in MB, file age, and file count.
     */
    final static int MAX_CACHE_FOLDER_SIZE_IN_MB = 25;
    /**
     * 60*60*1000*24 = 86,400,000 ms per day fits in an int; multiplying by 5L gives 432,000,000 as
     * a long.
     */
    final static long MAX_FILE_AGE_IN_MILISECS   = 60 * 60 * 1000 * 24 * 5L; //5 days;
    final static int MAX_NUMBER_OF_CACHED_FILES = 500;

    private static Context mContext;
    private static FileCache ref;

    private FileCache(Context applicationContext) {
        mContext = applicationContext;
        mCacheFolder = mContext.getCacheDir().getAbsolutePath();

        FileHelper.createAppDirs();
        videoCacheFolder = mCacheFolder + "/PriroLor/Clips/";
    }

    /**
     * Only the first call builds the instance; contexts passed to later calls are ignored.
     */
    public static void init(Context applicationContext) {
        if (ref == null) {
            ref = new FileCache(applicationContext);
        }
    }

    /**
     * Returns the absolute paths of the entries in videoCacheFolder, in the order File.list gives
     * them, or none when the folder cannot be listed.
     */
    private static List<String> getCachedFiles() {
        File cacheDir         = new File(videoCacheFolder);
        String[] files        = cacheDir.list();
        List<String> paths = new ArrayList<>();

        if (files == null) {
            return paths;
        }

        for(String mName : files) {
            paths.add(cacheDir.getAbsolutePath() + "/" + mName);
        }
        return paths;
    }

    /**
     * Runs three passes in order: remove files older than five days, trim by file count, then trim
     * by folder size.
     */
    public static void checkCacheIntegrity() {
        List<String> files = getCachedFiles();

        if (files.size() == 0) {
            return;
        }

        for (String mFile : files) {
            File mMediaFile       = new File(mFile);
            long modificationDate = mMediaFile.lastModified(); //in ms

            //if file is older than the max file age
            if ((modificationDate + MAX_FILE_AGE_IN_MILISECS) < System.currentTimeMillis()) {
                FileHelper.delete(mFile);

                Log.e(TAG , "Cleaning file above max age...");
            }
        }

        // The count and size passes go by the files left after the age pass.
        files = getCachedFiles();

        if (files.size() > MAX_NUMBER_OF_CACHED_FILES) {
            Log.e(TAG , "Cleaning files above max file count...");

            // despite the overhead loop 10 times and remove the oldest files
            for (int i = 0; i < 10; i++) {
                // Each call lists the folder again and removes the single oldest file, so one
                // check removes ten files here.
                deleteOldestFile();
            }
        }

        File mCache = new File(mCacheFolder);
        // Integer division turns bytes into whole MB, e.g. 26,214,399 bytes gives 24. This
        // measures the whole cache dir, not only the clips folder.
        int size = (int) (FileHelper.getFolderSize(mCache) / 1024 / 1024);

        if(size > MAX_CACHE_FOLDER_SIZE_IN_MB) {
            //check for the size of the cache folder and clean if the size is too big
            int howManyFilesToDelete = files.size() / 2;

            // Removes half of the count left after the age pass, e.g. 40 files gives 20
            // deletions, with no size check in between.
            for (int i = 0; i < howManyFilesToDelete; i++) {
                deleteOldestFile();
            }

            Log.e(TAG , "Trimed cache size...");
        }

        Log.e(TAG , "Cache Integrity check done... Cache size: " + size + " mb, Valid files left: " + files.size());
    }

    /**
     * The strict < keeps the first listed file when two files have the same lastModified.
     */
    private static void deleteOldestFile() {
        long oldDate = Long.MAX_VALUE;
        String theOne = "";
        List<String> files = getCachedFiles();

        for (String mFile : files) {
            File mMediaFile       = new File(mFile);
            long modificationDate = mMediaFile.lastModified(); //in ms

            if (modificationDate < oldDate) {
                oldDate = modificationDate;
                theOne = mFile;
            }
        }

        // Before the file is deleted, the matching Video record is set to state 0. Its identifier
        // is the file name without ".mp4", e.g. "abc.mp4" gives "abc".
        String[] components = theOne.split("/");

        for (String component : components) {
            if (component.endsWith(".mp4")) {
                String identifier = component.substring(0 , component.length() - 4);
                Video vid         = VideoModel.getVideoByID(identifier);

                if (vid != null) {
                    vid.state = Video.VIDEO_STATE_UNKNOWN;
                    vid.save();
                }
            }
        }

        FileHelper.delete(theOne);
    }

}
