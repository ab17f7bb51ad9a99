/*
 * Resolves Video entities to file paths and reads their phrases and durations. getVideoPath
 * chooses between a recorded file and a clip under Storage.getClipsPath() named after the
 * identifier. getVideoPaths applies that choice to each video, and getVideoDuration uses it to
 * find the file whose metadata it reads. getVideoDuration is the only instance method and keeps
 * one MediaMetadataRetriever in a field between calls.
 */
package com.prirolor.core.utils;

import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.prirolor.core.entities.Video;
import com.prirolor.core.storage.Storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VideoUtils
{
    MediaMetadataRetriever retriever;

    public static String joinVideoPhrases(List<Video> videos)
    {

        // Each phrase is preceded by a space and nothing is trimmed, so phrases "a" and "b" give "
        // a b". A null list gives "".
        String res = "";
        if (videos != null)
        {
            for (int i = 0; i < videos.size(); i++)
                res += " " + videos.get(i).originalPhrase;
        }

        return res;
    }

    public static String getVideoPath(Video video)
    {
        String filePath = "";
        if (video == null) return filePath;


        if (video.isRecorded)
        {
            filePath = video.recordedVideoPath;
        } else
        {
            // Clips that were not recorded are looked up as clips path plus identifier plus
            // ".mp4". The absolute path replaces it only when the file exists; otherwise the built
            // path is returned as is.
            filePath = Storage.getClipsPath() + video.identifier + ".mp4";
            File file = new File(filePath);

            if (file.exists())
            {
                filePath = file.getAbsolutePath();
            }
        }
        return filePath;
    }

    public static String getVideoIdFromPath(String filePath)
    {
        String res = "";
        // The last token ending in ".mp4" wins, so "/clips/abc.mp4" gives "abc". A path with no
        // such token gives "".
        String[] tokens = filePath.split("/");
        for (String token : tokens)
        {
            if (token.endsWith(".mp4"))
            {
                res = token.substring(0, token.length() - 4);
            }
        }
        return res;
    }

    /**
     * Collects the file path of each video.
     */
    public static List<String> getVideoPaths(List<Video> videos)
    {
        List<String> videoPaths = new ArrayList<String>();
        for (int i = 0; i < videos.size(); i++)
        {
            Video video = videos.get(i);
            // Both branches give the same path, since getVideoPath also returns recordedVideoPath
            // for a recorded video.
            if (video.isRecorded)
            {
                videoPaths.add(video.recordedVideoPath);
            } else
            {
                videoPaths.add(getVideoPath(videos.get(i)));
            }
        }
        return videoPaths;
    }

    /**
     * Gets the video duration in milliseconds. The result can be 0 if the video file doesn't exist.
     */
    public double getVideoDuration(Video video)
    {
        double duration = 0;
        if (retriever == null)
        {
            retriever = new MediaMetadataRetriever();
        }
        // Stays "0" when the file is missing or reading it fails, which parses to 0.0. If
        // extractMetadata returns null, the null check at the end also leaves the duration at 0.
        String durationStr = "0";
        if (video == null) return duration;

        FileInputStream inputStream = null;
        String filePath = VideoUtils.getVideoPath(video);
        File file = new File(filePath);
        String fileUri = filePath;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            fileUri = filePath.replaceAll("file://", "");
        } else
        {
            if (!filePath.contains("file://"))
            {
                fileUri = file.getAbsolutePath();
            }
        }

        if (file.exists())
        {
            if (fileUri.length() > 0)
            {
                try
                {
                    inputStream = new FileInputStream(file.getAbsolutePath());
                    // The retriever reads through the stream's file descriptor, so the stream is
                    // closed only after extractMetadata.
                    retriever.setDataSource(inputStream.getFD());
                    durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    retriever.release();
                    // A released retriever cannot be used again, so the next call makes a new one.
                    retriever = null;
                    inputStream.close();
                } catch (FileNotFoundException e)
                {
                    if (inputStream != null)
                    {
                        try
                        {
                            inputStream.close();
                        } catch (IOException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                    try
                    {
                        inputStream.close();
                    } catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }

        if (durationStr != null)
        {
            // The duration metadata is a string of milliseconds, so "2500" becomes 2500.0.
            duration = Double.parseDouble(durationStr);
        }

        return duration;
    }

}
