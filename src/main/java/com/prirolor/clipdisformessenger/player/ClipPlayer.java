/*
 * A MediaPlayer subclass that acts as its own prepared, completion, info and error listener, plays
 * local video files resolved from Video entities, and overlays subtitle images on an ImageView.
 * startPlayQueue and playOneVideoWithKaraoke turn Videos into file paths and subtitle images,
 * reset the player and prepare asynchronously. onPrepared then shows an image, starts playback and
 * schedules timed image switches through setKaraoke. onCompletion advances the index and prepares
 * the next path, or at the end hides the subtitle view and posts the listener callback to the main
 * looper. Subtitle images need setSubtitleView first, and playback needs setDisplay with a
 * non-null holder; onDestroy clears all state and releases the player.
 */
package com.prirolor.clipdisformessenger.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.prirolor.clipdisformessenger.helpers.KaraokeHelper;
import com.prirolor.clipdisformessenger.helpers.TimerHelper;
import com.prirolor.clipdisformessenger.interfaces.OnQueueCompletionListener;
import com.prirolor.clipdisformessenger.models.VideoModel;
import com.prirolor.core.entities.Video;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Custom Media Player driver for playing each clip in the array
 *
 */
public class ClipPlayer
        extends MediaPlayer
        implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener
{

    private static final String TAG = "ClipPlayer";
    private ImageView subtitleView;
    /**
     * Shared index: onCompletion uses it as the queue position, and the subtitle code uses it as
     * the image index; onPrepared sets it to 0, and each karaoke timer tick increments it.
     */
    private int currentTrack;
    /**
     * Size of playQueue, taken in startPlayQueue; playOneVideoWithKaraoke leaves it unchanged (0
     * on a fresh player), so there a single completion goes straight to the end branch.
     */
    private int trackCount;
    /**
     * File paths in play order; a later startPlayQueue(null, null) replays it from the first
     * entry, keeping the current listener and images.
     */
    private ArrayList<String> playQueue;
    /**
     * Image paths returned by KaraokeHelper.createImages for the Videos' originalPhrase texts;
     * empty when no view or context was set.
     */
    private ArrayList<String> karaokeImages;
    private OnQueueCompletionListener mListener;
    /**
     * Delays that setKaraoke consumes front-first; only playOneVideoWithKaraoke fills this list.
     */
    private List<Integer> durations;

    private Context mContext;

    private SurfaceHolder surfaceHolder;

    private boolean mute;
    /**
     * Set by setThumbnail so that the next onPrepared seeks instead of starting playback;
     * onPrepared clears it again.
     */
    private Boolean isThumb = false;

    /**
     * ClipPlayerManager sets its own prepared and completion listeners later, which replaces these
     * two, while this player's onInfo and onError remain in place.
     */
    public ClipPlayer(){
        this.setOnPreparedListener( this );
        this.setOnCompletionListener(this);
        this.setOnInfoListener(this);
        this.setOnErrorListener(this);

    }


    /**
     * Creates list of local video file paths
     *
     * @param videoList
     * @return Arraylist of file paths
     */
    private ArrayList<String> getFileList(ArrayList<Video> videoList)
    {
        // A path is added whether or not its file exists, so an entry can name no file;
        // setDataSource then only logs the failure.
        ArrayList<String> fileNames = new ArrayList<String>();
        for(Video video : videoList)
        {
            String name = VideoModel.getVideoFilePathForVideo(video);
            fileNames.add(name);
        }

        return fileNames;
    }


    /**
     * Switch audio on and off
     */
    public void toggleSound()
    {
        // Volume 0 silences both channels and 1 restores full volume, so each call flips between
        // the two.
        if(mute)
        {
            mute = false;
            this.setVolume(1,1);
        }else
        {
            this.setVolume(0,0);
            mute = true;
        }
    }


    /**
     * Start the play sequence
     *
     * @param videoSequence Videos to play
     * @param listener Callback
     */
    public void startPlayQueue(ArrayList<Video> videoSequence, OnQueueCompletionListener listener)
    {
        // Both arguments null with an existing queue means replay: the listener, images and
        // trackCount are kept and only the position rewinds to 0.
        if(videoSequence == null && listener == null && playQueue != null)
        {
            currentTrack = 0;
            // reset returns the player to Idle, where setDataSource is accepted.
            reset();
            setDataSource(playQueue.get(currentTrack));
            prepareAsync();
            return;
        }

        mListener = listener;
        // Images are generated before the paths are resolved, and only when setSubtitleView has
        // supplied a view and a context.
        karaokeImages = (ArrayList)generateKaraokeImages(videoSequence);
        playQueue = getFileList(videoSequence);
        trackCount = playQueue.size();

        currentTrack = 0;
        reset();
        String path = playQueue.get(currentTrack);
        setDataSource(path);
        // prepareAsync returns immediately; playback begins in onPrepared once preparation is
        // done.
        prepareAsync();
    }


    /**
     * Play one video with Karaoke overlay
     *
     * @param video Video to play
     * @param allVideo List of all videos to calculate relative data
     * @param listener
     */
    public void playOneVideoWithKaraoke(Video video,List<Video> allVideo, OnQueueCompletionListener listener)
    {
        mListener = listener;

        KaraokeHelper karaokeHelper = new KaraokeHelper();
        // Timings come from the whole list even though only one file plays; setKaraoke uses them
        // to time the switch to each following subtitle image.
        durations = karaokeHelper.getDurationsFromVideoList(allVideo);
        karaokeImages = (ArrayList)generateKaraokeImages((ArrayList)allVideo);

        currentTrack = 0;
        reset();
        String path = VideoModel.getVideoFilePathForVideo(video);
        File file = new File(path);
        // A missing file ends at once: the listener is notified on the main looper, and nothing is
        // prepared.
        if ( !file.exists() ){
           dispatchOnComplete();
        }else{
            setDataSource(path);
            //remove the last item which we don't need anyway
            durations.remove(durations.size()-1);
            prepareAsync();
        }
    }


    /**
     * Sets subtitle animation
     *
     * @param durations
     */
    private void setKaraoke(final List<Integer> durations)
    {
        // Each call takes the first delay and reschedules itself from the timer, so the list
        // drains front to back; with [1200, 900], image 1 shows after 1200, image 2 after a
        // further 900, and the chain stops when the list is empty.
        if(durations == null || durations.size() == 0) return;

        int delay = durations.get(0);
        durations.remove(0);

        new TimerHelper().setTimer(new Runnable()
        {
            @Override
            public void run()
            {
                try{

                subtitleView.setVisibility(View.VISIBLE);
                // Shows the image after the current index, or clears the view with a null bitmap
                // once the index passes the last image.
                Bitmap bitmap = (currentTrack+1<karaokeImages.size()) ? BitmapFactoryInstrumentation.decodeFile(karaokeImages.get(currentTrack+1)) : null;
                currentTrack++;
                subtitleView.setImageBitmap(bitmap);
                setKaraoke(durations);

            }catch (Exception e)
                {
                    Log.e(TAG,"Karaoke Error: "+e);
                }
            }


        }, delay);
    }


    /**
     * Converts Karaoke lyrics into image files
     *
     * @param videoSequence
     * @return Image file paths
     */
    private List<String> generateKaraokeImages(ArrayList<Video> videoSequence)
    {
        List<String> texts = new ArrayList<String>();

        // Without a view or context no images are made; onPrepared then skips the bitmap, because
        // no index is below size 0.
        if(mContext == null || subtitleView == null)
        {
            return texts;
        }

        // The view's size at the time of the call; a view that has not been laid out yet reports
        // 0.
        int maxWidth = subtitleView.getWidth();
        int maxHeight = subtitleView.getHeight();

        for (Video vid : videoSequence)
        {
            texts.add(vid.originalPhrase);
        }

        texts = KaraokeHelper.createImages(mContext, texts, maxWidth, maxHeight);

        return texts;
    }


    @Override
    public void setDataSource(String path)
    {
        // IOException and IllegalStateException are caught and printed, so callers need no try,
        // and a failed source is seen only in the log and in how later calls behave.
        try{
            super.setDataSource(path);
        }catch (IOException | IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void prepare()
    {
        try{
            super.prepare();
        }catch (IOException | IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // With trackCount 3, finishing index 2 raises it to 3 and takes the end branch.
        currentTrack++;

        //next track
        if(currentTrack < trackCount)
        {
            reset();
            setDataSource(playQueue.get(currentTrack));
            prepareAsync();
        }
        //queue is finished
        else
        {
            stop();
            reset();
            subtitleView.setVisibility(View.INVISIBLE);

            if(mListener != null){
                dispatchOnComplete();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        // With no display there is nothing to show, so the prepared file is not played and only
        // completion is reported.
        if(surfaceHolder == null)
        {
            dispatchOnComplete();
            return;
        }

        Log.d(TAG, "onPrepare");

        if(isThumb){
            isThumb = false;
            // seekTo takes milliseconds, so this renders a frame 2 ms in without calling start.
            seekTo(2);
        }else{
            Log.d(TAG, "PLAY");
            subtitleView.setVisibility(View.VISIBLE);
            // Guards against an empty image list when no subtitle view was set.
            if(currentTrack < karaokeImages.size()){
                Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(karaokeImages.get(currentTrack));
                subtitleView.setImageBitmap(bitmap);
            }
            // The timer shows index currentTrack+1 on each tick, so resetting to 0 here makes the
            // first tick show the second image.
            currentTrack = 0;
            setKaraoke(durations);



            start();

            if(surfaceHolder == null){
                reset();
                subtitleView.setVisibility(View.INVISIBLE);
                dispatchOnComplete();
            }
        }
    }

    /**
     * Notifies Queue listener that sequence playback has ended
     */
    private void dispatchOnComplete(){
        // Posting to the main looper runs the callback on the UI thread after the current call
        // returns, even when it is triggered from onPrepared or onCompletion.
        if(mListener != null){
            Handler handler = new Handler( Looper.getMainLooper() );
            handler.post( new Runnable()
            {
                @Override
                public void run()
                {
                    // onDestroy may have cleared the listener before this runs.
                    if(mListener != null){
                        mListener.OnQueueCompletion();
                    }
                }
            } );
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder)
    {
        // A null holder is ignored and the stored one is kept; the surfaceHolder field is what
        // onPrepared checks, so only a non-null holder enables playback.
        if(holder != null){
            super.setDisplay(holder);
            surfaceHolder = holder;
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        // Returning true marks the buffering events as handled; any other info code returns false.
        switch(what){
            case MEDIA_INFO_BUFFERING_START:
                Log.d("CP", "Buffering started...");
                return true;
            case MEDIA_INFO_BUFFERING_END:
                Log.d("CP", "Buffering ended...");
                return true;
            default :
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        // Every branch returns false, and in that case MediaPlayer calls the OnCompletionListener
        // after an error.
        switch(what){
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e("CP", "Unkown Error...");
                return false;
            case MEDIA_ERROR_IO:
                Log.e("CP", "IO Error...");
                return false;
            case MEDIA_ERROR_MALFORMED:
                Log.e("CP", "Malformed media...");
                return false;
            case MEDIA_ERROR_UNSUPPORTED:
                Log.e("CP", "Unsuported format...");
                return false;
        }

        return false;
    }


    /**
     * Get an early frame of a video and show it in the surface
     *
     * @param currentVideo
     */
    public void setThumbnail(Video currentVideo){
        // No reset comes first, so this works only from Idle; an IllegalStateException from
        // another state is logged inside setDataSource.
        setDataSource(VideoModel.getVideoFilePathForVideo(currentVideo));
        isThumb = true;
        // Prepares only when not playing; onPrepared then sees isThumb and seeks instead of
        // playing.
        if( !isPlaying() ){
            try
            {
                prepareAsync();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Set the subtitle view for karaoke text
     *
     * @param subtitleView
     * @param ctx
     */
    public void setSubtitleView(ImageView subtitleView, Context ctx)
    {
        // Must be called before startPlayQueue or playOneVideoWithKaraoke for subtitle images to
        // be generated, and before onPrepared, which writes to this view.
        this.subtitleView = subtitleView;
        this.mContext = ctx;
    }

    public void onDestroy()
    {
        // Clearing mListener makes completion callbacks that are already posted do nothing; after
        // release this player cannot be used again.
        trackCount = 0;
        currentTrack = 0;
        playQueue = null;
        karaokeImages = null;
        mListener = null;
        subtitleView = null;
        mContext = null;
        durations = null;
        surfaceHolder = null;
        isThumb = false;

        try{
            // An idle player, e.g. after a finished queue, cannot be stopped.
            this.stop();
        }catch (IllegalStateException e)
        {
            e.printStackTrace();
        }

        this.reset();

        this.release();
    }
}
