/*
 * Plays one video with timed karaoke subtitle images, or shows a paused frame as a thumbnail.
 * playOneVideoWithKaraoke stores per-phrase durations and rendered phrase images, then sets the
 * path; the framework then calls onPrepared. onPrepared shows the first image, starts playback and
 * starts a chain of timers in setKaraoke that advance currentTrack and swap the image.
 * setSubtitleView must be called first, because generateKaraokeImages renders nothing without it
 * and onPrepared and onCompletion use the view directly. onCompletion stops playback, hides the
 * subtitles and notifies the queue listener.
 */
package com.prirolor.clipdisformessenger.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.VideoView;

import com.prirolor.clipdisformessenger.helpers.KaraokeHelper;
import com.prirolor.clipdisformessenger.helpers.TimerHelper;
import com.prirolor.clipdisformessenger.interfaces.OnQueueCompletionListener;
import com.prirolor.clipdisformessenger.models.VideoModel;
import com.prirolor.core.entities.Video;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class ClipVideoView extends VideoView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private static final String TAG = "ClipPlayer";
	private MediaPlayer mediaPlayer;
	/**
	 * Set by setThumbnail and cleared on the next prepare, so it changes the behaviour of exactly
	 * one prepare.
	 */
	private Boolean isThumb = false;
	int trackCount;
	Context mContext;
	ImageView subtitleView;
	List<Integer> durations;
	ArrayList<String> karaokeImages;
	/**
	 * Index into karaokeImages of the image currently shown.
	 */
	int currentTrack;
	/**
	 * Applied on every prepare, so a newly loaded video keeps the current mute setting.
	 */
	boolean mute;
	OnQueueCompletionListener mListener;

	// Every constructor registers this view for its own prepare and completion events.
	{
		setOnPreparedListener(this);
		setOnCompletionListener(this);
	}

	public ClipVideoView(Context context) {
		super(context);
	}

	public ClipVideoView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ClipVideoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ClipVideoView(Context context, AttributeSet attr, int defStyle, int defRes) {
		super(context, attr, defStyle, defRes);
	}

	public void playOneVideoWithKaraoke(Video video, List<Video> list, OnQueueCompletionListener completionListener) {
		mListener = completionListener;
		durations = new KaraokeHelper().getDurationsFromVideoList(list);
		// The list is cast to ArrayList, so callers must pass one.
		karaokeImages = (ArrayList<String>) generateKaraokeImages((ArrayList<Video>) list);
		currentTrack = 0;
		setVideoPath(VideoModel.getVideoFilePathForVideo(video));
		// Timers fire between phrases, so the last duration is not needed. With three phrases
		// whose durations are a, b and c, only a and b remain, which gives two image switches
		// after the first image. An empty list makes this remove throw.
		durations.remove(durations.size() - 1);
	}

	private List<String> generateKaraokeImages(ArrayList<Video> list) {
		List<String> words = new ArrayList<String>();

		// Without a context or a subtitle view, no images are rendered and an empty list is
		// returned.
		if (getContext() != null && subtitleView != null) {
			for (Video vid : list) {
				words.add(vid.originalPhrase);
			}
			words = KaraokeHelper.createImages(getContext(), words);
		}
		return words;
	}

	private void setKaraoke(final List<Integer> durations) {
		if (durations == null || durations.size() == 0)
			return;

		// Each step removes the head of the shared durations list, and run schedules the next
		// step, so the switches happen one after another. With durations a and b, the second image
		// appears after a and the third after a further b.
		final int delay = durations.get(0);

		durations.remove(0);

		new TimerHelper().setTimer(new Runnable() {
			public void run() {
				// Any failure in a step is logged, for example an image index past the end of the
				// list. setKaraoke is then not reached, so the chain stops there.
				try {
					subtitleView.setVisibility(VISIBLE);
					Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(karaokeImages.get(currentTrack + 1));
					currentTrack++;
					subtitleView.setImageBitmap(bitmap);
					setKaraoke(durations);
				} catch (Exception e) {
					Log.e(TAG, "Karaoke Error: " + e);
				}
			}
		}, delay);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mute)
			mp.setVolume(0.0f, 0.0f);
		else
			mp.setVolume(1.0f, 1.0f);

		this.mediaPlayer = mp;
		Log.d(TAG, "onPrepare");
		// For a thumbnail, seeking to 1 ms and pausing shows a frame without playing or touching
		// the subtitles.
		if (this.isThumb) {
			this.isThumb = false;
			this.seekTo(1);
			this.pause();
		} else {
			Log.d(TAG, "PLAY");
			// The image at the current index is shown first; the index is then reset to 0 before
			// the timers start counting from it.
			subtitleView.setVisibility(VISIBLE);
			Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(karaokeImages.get(currentTrack));
			subtitleView.setImageBitmap(bitmap);
			currentTrack = 0;
			this.setKaraoke(durations);
			this.start();
		}
	}

	/**
	 * Flips mute. The volume changes at once only if a player has already been prepared; otherwise
	 * onPrepared applies it later.
	 */
	public void toggleSound() {
		if (mute) {
			mute = false;
			if (mediaPlayer != null) {
				mediaPlayer.setVolume(1.0f, 1.0f);
			}
		} else {
			if (mediaPlayer != null)
				mediaPlayer.setVolume(0.0f, 0.0f);
			mute = true;
		}
	}

	public void setThumbnail(Video currentVideo) {
		this.setVideoPath(VideoModel.getVideoFilePathForVideo(currentVideo));
		this.isThumb = true;

	}

	public void setSubtitleView(ImageView subtitleView, Context ctx) {
		this.subtitleView = subtitleView;
		mContext = ctx;

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		this.stopPlayback();
		this.subtitleView.setVisibility(INVISIBLE);
		// The listener is only assigned by playOneVideoWithKaraoke.
		mListener.OnQueueCompletion();
	}

	/**
	 * Does nothing before the first prepare and does not change the mute flag.
	 */
	public void setVolume(float leftVolume, float rightVolume) {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.setVolume(leftVolume, rightVolume);
		}
	}
}
