/*
 * Plays a Video sequence with two ClipPlayers in turn, so that one can prepare the next clip while
 * the other plays, and moves the shared SurfaceHolder to whichever player starts. playClipSequence
 * resets both players and loads clip 0 into playerOne and clip 1 into playerTwo. PlayerHandler
 * replaces the players' own prepared and completion listeners and tracks a prepared flag for each
 * player. On each completion it reloads the finished player with the clip two ahead and starts the
 * other player if it is ready. The current mute state is applied to both players on every prepare
 * and completion.
 */
package com.prirolor.clipdisformessenger.player;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import com.prirolor.clipdisformessenger.interfaces.OnQueueCompletionListener;
import com.prirolor.clipdisformessenger.models.VideoModel;
import com.prirolor.core.entities.Video;

import java.util.ArrayList;

public class ClipPlayerManager
{
    /**
     * playerOne plays the even clip indexes and playerTwo the odd ones, because each finished
     * player is reloaded with the clip two ahead.
     */
    private ClipPlayer playerOne;
    private ClipPlayer playerTwo;

    /**
     * Called directly, not posted, from onCompletion once the last clip ends.
     */
    private OnQueueCompletionListener mListener;


    /**
     * Incremented on each completion, so it equals clipCount once every clip has finished.
     */
    private int currentClip = 0;
    /**
     * Always currentClip+1, which is the clip a freed player loads next.
     */
    private int nextClip = 0;
    private int clipCount = 0;

    private ArrayList<Video> mSequence;
    SurfaceHolder mHolder;

    VideoModel videoModel = new VideoModel();

    /**
     * Set in onPrepared and cleared on reset and on completion; they tell onCompletion whether the
     * other player can start at once or will start itself when its onPrepared fires.
     */
    private boolean playerOneIsPrepared;
    private boolean playerTwoIsPrepared;

    /**
     * True by default, so both players start silent.
     */
    public boolean muted = true;

    PlayerHandler playerHandler = new PlayerHandler();

    public ClipPlayerManager(SurfaceHolder holder)
    {
        playerOne = new ClipPlayer();
        playerTwo = new ClipPlayer();

        toggleSound(muted);

        mHolder = holder;

        // These replace the listeners ClipPlayer registers on itself, so its subtitle and queue
        // logic in onPrepared and onCompletion does not run here.
        playerOne.setOnCompletionListener(playerHandler);
        playerTwo.setOnCompletionListener(playerHandler);

        playerOne.setOnPreparedListener(playerHandler);
        playerTwo.setOnPreparedListener(playerHandler);
    }

    public void playClipSequence(ArrayList<Video> sequence, OnQueueCompletionListener listener)
    {
        reset();

        toggleSound(muted);

        mSequence = sequence;
        mListener = listener;

        // The sequence must be non-empty, because clip 0 is fetched unconditionally.
        clipCount = sequence.size();

        currentClip = 0;
        nextClip = currentClip+1;

        String source = videoModel.getVideoFilePathForVideo(sequence.get(currentClip));

        playerOne.setDataSource(source);

        try
        {
            playerOne.prepareAsync();
        }
        catch (Exception e)
        {
            Log.e("ClipPlayerManager",e.toString());
        }


        // With a single clip, playerTwo stays idle, and playerOne's completion brings currentClip
        // to 1, which equals clipCount.
        if (sequence.size() > 1)
        {
            String nextSource = videoModel.getVideoFilePathForVideo(sequence.get(nextClip));
            playerTwo.setDataSource(nextSource);
            playerTwo.prepareAsync();
        }

    }

    public void reset()
    {
        playerOne.reset();
        playerTwo.reset();
        playerOneIsPrepared = false;
        playerTwoIsPrepared = false;

    }


    public void toggleSound(boolean mute){
        muted = mute;
        if (mute)
        {
            playerOne.setVolume(0,0);
            playerTwo.setVolume(0,0);
        }else{
            playerOne.setVolume(1,1);
            playerTwo.setVolume(1,1);
        }
    }

    private class PlayerHandler implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener
    {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer)
        {
            toggleSound(muted);

            currentClip++;
            nextClip = currentClip+1;

            // With 3 clips, playerOne finishing clip 0 makes currentClip 1 and reloads playerOne
            // with clip 2; playerTwo finishing clip 1 makes it 2 and loads nothing; playerOne
            // finishing clip 2 makes it 3 and calls the listener.
            if (currentClip == clipCount)
            {
                mListener.OnQueueCompletion();
            }
            else if (mediaPlayer == playerOne)
            {
                playerOne.reset();
                playerOneIsPrepared = false;
                if (nextClip < clipCount)
                {
                    String nextSource = videoModel.getVideoFilePathForVideo(mSequence.get(currentClip+1));
                    playerOne.setDataSource(nextSource);
                    playerOne.prepareAsync();
                }

                if (playerTwoIsPrepared)
                {
                    // ClipPlayer's override ignores a null holder, so in effect only the holder
                    // given to playerTwo changes.
                    playerOne.setDisplay(null);
                    playerTwo.setDisplay(mHolder);
                    playerTwo.start();
                }
            }
            else
            {
                playerTwo.reset();
                playerTwoIsPrepared = false;
                if (nextClip < clipCount)
                {
                    String nextSource = videoModel.getVideoFilePathForVideo(mSequence.get(currentClip+1));
                    playerTwo.setDataSource(nextSource);
                    playerTwo.prepareAsync();
                }

                if (playerOneIsPrepared)
                {
                    playerTwo.setDisplay(null);
                    playerOne.setDisplay(mHolder);
                    playerOne.start();
                }

            }

        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer)
        {
            toggleSound(muted);

            if (mediaPlayer == playerOne)
            {
                playerOneIsPrepared = true;

                // Starts only when playerTwo is not playing, which covers the first clip and a
                // clip that was still preparing when the previous one ended.
                if (!playerTwo.isPlaying())
                {
                    try{
                        playerTwo.setDisplay(null);
                        playerOne.setDisplay(mHolder);
                        playerOne.start();
                    } catch (Exception e)
                    {
                        Log.e("ClipPlayerManager",e.toString());
                    }

                }
            }
            else
            {
                playerTwoIsPrepared = true;

                // playerTwo holds the odd clips, so it starts only on its turn, e.g. when
                // playerOne has finished the clip before and is preparing the one after.
                if (!playerOne.isPlaying() && currentClip % 2 == 1)
                {
                    try
                    {
                        playerOne.setDisplay(null);
                        playerTwo.setDisplay(mHolder);
                        playerTwo.start();
                    }catch (Exception e)
                    {
                        Log.e("ClipPlayerManager",e.toString());
                    }
                }

            }
        }
    }
}
