package com.prirolor.clipdisformessenger.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.activities.Creator;
import com.prirolor.clipdisformessenger.interfaces.OnQueueCompletionListener;
import com.prirolor.clipdisformessenger.views.ClipVideoView;
import com.prirolor.core.entities.Video;
import com.prirolor.core.ffmpeg.FfmpegController;
import com.prirolor.core.interfaces.VideoProcessCallback;

import java.util.ArrayList;

/**
 * Creator's video area: the phrase field, whose text goes to Creator.submittedSentence, and the
 * player that shows the found clips as one video with the karaoke text of each clip.
 */
public class VideoFragment extends Fragment implements OnQueueCompletionListener {

    public View mKaraoke;
    public EditText mEditText;
    private ClipVideoView mVideoView;
    private View mPlay;
    private View mPreloader;
    private ArrayList<Video> mVideos;
    /**
     * The clips joined into one video, the one that plays.
     */
    private Video mVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        mVideoView = (ClipVideoView) view.findViewById(R.id.video_view);
        mKaraoke = view.findViewById(R.id.video_karaoke);
        mPlay = view.findViewById(R.id.video_play);
        mPreloader = view.findViewById(R.id.video_preloader);
        mEditText = (EditText) view.findViewById(R.id.video_edit_text);

        mVideoView.setSubtitleView((ImageView) mKaraoke, getActivity());

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String phrase = mEditText.getText().toString().trim();
                if (phrase.length() > 0) {
                    ((Creator) getActivity()).submittedSentence(phrase);
                }
                return true;
            }
        });

        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        return view;
    }

    /**
     * Joins the clips into one video with ffmpeg, then plays it. A reset before the join ends
     * drops its result.
     */
    public void playOneVideo(final ArrayList<Video> videos) {
        mVideos = videos;
        FfmpegController.realDataConcatTest(videos, new VideoProcessCallback() {
            @Override
            public void onCompleted(Video video) {
                if (mVideos == videos) {
                    mVideo = video;
                    // A failed join gives nothing to play, so the phrase goes back to editing.
                    if (video == null) {
                        ((Creator) getActivity()).changeState(Creator.Type.CREATE);
                        return;
                    }
                    play();
                }
            }
        });
    }

    private void play() {
        ((Creator) getActivity()).changeState(Creator.Type.VIDEO_PLAYING);
        mVideoView.playOneVideoWithKaraoke(mVideo, mVideos, this);
    }

    /**
     * The end of the video makes it ready for sending and downloading.
     */
    @Override
    public void OnQueueCompletion() {
        ((Creator) getActivity()).changeState(Creator.Type.VIDEO_GENERATE);
    }

    /**
     * Creator calls this on every tap of its mute button, so the player's flag flips along with
     * Creator's isMute.
     */
    public void toggleSound(boolean mute) {
        mVideoView.toggleSound();
    }

    public void showPreloader(boolean show) {
        mPreloader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void disableEditText(boolean disable) {
        mEditText.setEnabled(!disable);
    }

    public void hidePlay() {
        mPlay.setVisibility(View.GONE);
    }

    public void showPlay() {
        mPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the first frame of the last video again.
     */
    public void restoreVideo() {
        if (mVideo != null) {
            mVideoView.setThumbnail(mVideo);
        }
    }

    /**
     * Stopping ends the playing as its end would, so the video stays ready to send or play again.
     */
    public void stopVideo() {
        mVideoView.stopPlayback();
        OnQueueCompletion();
    }

    public void reset() {
        mVideoView.stopPlayback();
        mVideos = null;
        mVideo = null;
        hidePlay();
    }
}
