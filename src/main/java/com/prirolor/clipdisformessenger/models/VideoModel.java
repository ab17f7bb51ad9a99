package com.prirolor.clipdisformessenger.models;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.prirolor.clipdisformessenger.helpers.FileHelper;
import com.prirolor.core.entities.Video;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoModel
{
    MediaMetadataRetriever retriever;

    /**
     * Get the Video from DB based on its identifier
     * @param identifier Video identifier
     * @return Video entity
     */
    public static Video getVideoByID(String identifier)
    {
        // Only the first match is used; null when no row has this identifier.
        List<Video> videos = Select.from(Video.class).where(Condition.prop("identifier").eq(identifier)).limit("1").list();
        if(videos.size() > 0) return videos.get(0);

        return null;
    }


    /**
     * Create or Update a Video DB entry based on incoming server data.
     *
     * @param data Header data passed from server
     * @return Saved Video entity
     */
    public static Video createVideo(JSONObject data)
    {
        // A missing key is logged and stays empty, so the entity is still saved with empty fields.
        String phrase = "";
        try
        {
            phrase = data.getString("phrase");
        }
        catch (JSONException e)
        {
            Log.e("VIDEO","Missing phrase key.");
        }

        String originalPhrase = "";
        try
        {
            originalPhrase = data.getString("originalPhrase");
        }
        catch (JSONException e)
        {
            Log.e("VIDEO","Missing originalPhrase key.");
        }

        String videoURL = "";
        try
        {
            videoURL = data.getString("video");
        }
        catch (JSONException e)
        {
            Log.e("VIDEO","Missing videoURL key.");
        }

        String thumbnailURL = "";
        try
        {
            thumbnailURL = data.getString("thumbnail");
        }
        catch (JSONException e)
        {
            Log.e("VIDEO","Missing thumbnailURL key.");
        }

        // The identifier is the last ".mp4" path segment without its extension, e.g.
        // "a/b/clip42.mp4" gives "clip42".
        String videoIdentifier = createIdentifierFromURL(videoURL);

        // The entity is looked up by identifier so repeated server data for the same file reuses
        // it.
        Video video = getVideoByID(videoIdentifier);

        if(video == null)
        {
            video = new Video();
            // Only a new entity gets an id; a found one keeps its own, so save updates its row.
            video.setId(System.currentTimeMillis());
        }

        video.word = phrase;
        video.originalPhrase = originalPhrase;
        video.video = videoURL;
        video.thumbnail = thumbnailURL;
        video.identifier = videoIdentifier;
        video.save();

        return video;
    }


    /**
     * Full path of Local Video file
     *
     * @param video Video entity
     * @return String of Video path
     */
    public static String getVideoFilePathForVideo(Video video)
    {
        String path = "";

        // A null video yields an empty path.
        if(video == null) return path;

        // This path is returned even when no file exists there, so callers must check existence
        // themselves.
        path = FileHelper.getVideoDirPath()+video.identifier+".mp4";

        File file = new File(path);

        if(file.exists())
        {
            path = file.getAbsolutePath();
        }

        return path;
    }


    /**
     * Parse the URL with incoming video to create a known filename
     *
     * @param url String name of url to convert
     * @return String name of file
     */
    private static String createIdentifierFromURL(String url)
    {
        String identifier = "";
        String[] components = url.split("/");
        for(String component : components)
        {
            // When several segments end in ".mp4", the last one wins.
            if(component.endsWith(".mp4"))
            {
                identifier = component.substring(0,component.length()-4);
            }
        }

        return identifier;
    }

    /**
     * Returns one path per video in list order, following the same rules as
     * getVideoFilePathForVideo.
     */
    public static List<String> getLocalVideoPaths(List<Video> videos)
    {
        List<String> fileNames = new ArrayList<>();

        for(int i = 0; i < videos.size();i++)
        {
            fileNames.add(getVideoFilePathForVideo(videos.get(i)));
        }

        return fileNames;
    }


    /**
     * Returns the duration of video file in milli-seconds.
     *
     * @param video Video to caclulate
     * @return Long milisecond time
     */
    public long getVideoDuration(Video video)
    {
        // Returns 0 for a null video, a missing or unreadable file or absent duration metadata.
        String time = null;
        long videoDuration = 0;

        // The retriever is created lazily and released after each read.
        if(retriever == null)
        {
            retriever = new MediaMetadataRetriever();
        }

        if(video != null)
        {
            time = "0";
            String path = VideoModel.getVideoFilePathForVideo(video);

            boolean exists = (new File(path)).exists();

            if(exists == false)
            {
                Log.e("TST", "File Exists: "+exists);
                Log.e("TST", "Path: "+path );
            }


            if(exists && path.length() > 0)
            {
                // A corrupt file leaves time at "0", and the retriever is released below all the same.
                try
                {
                    retriever.setDataSource(path);
                    time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                }
                catch (RuntimeException e)
                {
                    Log.e("TST", "Unreadable video: " + e);
                }
                try
                {
                    retriever.release();
                }
                catch (IOException e)
                {
                    Log.e("TST", "Release failed: " + e);
                }
                // a released retriever can't be reused, create a new one next time
                retriever = null;
            }

            if(time != null)
            {
                videoDuration = Long.parseLong(time);
            }
        }

        return videoDuration;
    }
}
