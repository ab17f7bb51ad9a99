/*
 * A MediaPlayer that listens to its own prepare, completion, info and error events and reports
 * each playback through a jdeferred promise. playVideo and playList create a fresh Deferred, reset
 * the player and prepare the file asynchronously. onPrepared starts playback only if setDisplay
 * has accepted a holder. completePlayback settles the promise once: it resolves on completion and
 * rejects on a missing file, a missing display or a player error. For playList, progress comes
 * from timed PlaylistAdvanceTask steps rather than from player events.
 */
package com.prirolor.clipdisformessenger.media;

import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import com.prirolor.clipdisformessenger.helpers.ClipLabelRenderer;
import com.prirolor.clipdisformessenger.helpers.DelayedHandler;
import com.prirolor.core.entities.Video;
import com.prirolor.core.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
	private int videoCount =0;
	private ArrayList<String> paths;
	private List<Integer> durations;
	private Boolean seekPending = false;
	/**
	 * Replaced by each playVideo or playList call. Apart from the null-video rejection in
	 * playVideo, it is settled only through completePlayback.
	 */
	org.jdeferred.Deferred<Boolean, Throwable, Integer> result;
	/**
	 * Holds only a holder that setDisplay accepted. onPrepared fails playback while it is null.
	 */
	private SurfaceHolder display;
	/**
	 * Index reported as progress. playList and onPrepared reset it to 0; PlaylistAdvanceTask and
	 * onCompletion advance it.
	 */
	int currentIndex;

	public VideoPlayer() {
		super();
		this.setOnPreparedListener(this);
		this.setOnCompletionListener(this);
		this.setOnInfoListener(this);
		this.setOnErrorListener(this);
	}

	public org.jdeferred.Promise<Boolean, Throwable, Integer> playList(Video title, List<Video> videos) {
		result = new org.jdeferred.impl.DeferredObject<>();
		durations = ClipLabelRenderer.getDurations(videos);
		currentIndex = 0;
		this.reset();
		String path = VideoUtils.getVideoPath(title);
		File file = new File(path);
		if(!file.exists()) {
			Log.e("CP", "Video file not exists: " + path);
			completePlayback(true);
		} else {
			this.setDataSource(path);
			// The last duration is dropped. With durations [a, b, c], steps fire after a and then
			// after a further b, notifying progress 1 and 2.
			durations.remove(durations.size() - 1);
			this.prepareAsync();
		}
		// progress notifications are driven by the clip durations, one after another
		scheduleNext(durations);
		return result.promise();
	}

	public org.jdeferred.Promise<Boolean, Throwable, Integer> playVideo(Video video) {
		this.result = new org.jdeferred.impl.DeferredObject<>();
		if(null == video) {
			this.result.reject(null);
			return this.result;
		} else {
			this.reset();
			String path = VideoUtils.getVideoPath(video);
			File file = new File(path);
			if(!file.exists()) {
				Log.e("CP", "Video file not exists: " + path);
				completePlayback(true);
			} else {
				try {
					this.setDataSource(path);
					this.prepareAsync();
				} catch(IllegalStateException ex) {
					ex.printStackTrace();
					completePlayback(true);
				}
			}
		}
		return result.promise();
	}

	void scheduleNext(List<Integer> intervals) {
		// Takes the head off the list it is given, and the task keeps that same list. Each step
		// therefore removes one interval, and the chain ends when the list is empty.
		if(intervals == null || intervals.size() == 0) return;
		int delay = intervals.get(0);
		intervals.remove(0);
		DelayedHandler handler = new DelayedHandler();
		handler.runDelayed(new PlaylistAdvanceTask(this, intervals), delay);
	}

	@Override
	public void setDataSource(String path) {
		try {
			super.setDataSource(path);
		} catch(IOException | IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void prepare() {
		try {
			super.prepare();
		} catch(IOException | IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// While currentIndex is below videoCount, the next stored path is loaded. Otherwise the
		// player stops, resets and resolves the promise.
		currentIndex++;
		if(currentIndex < videoCount) {
			this.reset();
			this.setDataSource(paths.get(currentIndex));
			this.prepareAsync();
		} else {
			this.stop();
			this.reset();
			completePlayback(false);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// setDisplay may have refused every holder offered, leaving nothing to draw on.
		if(null == display) {
			completePlayback(true);
		} else if(seekPending) {
			// A pending seek is cleared, and the player seeks to 2 ms instead of starting.
			seekPending = false;
			this.seekTo(2);
		} else {
			currentIndex = 0;
			this.start();
			result.notify(currentIndex);
			if(null == display) {
				this.reset();
				completePlayback(true);
			}
		}
	}

	private void completePlayback(boolean error) {
		// Settles at most once. Any error or completion after the promise is settled is ignored.
		if(null==result || result.isRejected() || result.isResolved()) return;
		if(error) {
			result.reject(new RuntimeException("Media playback failed!"));
		} else {
			result.resolve(true);
		}
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		if(null == holder) {
			return;
		}
		if(null != holder.getSurface()) {
			// Below JELLY_BEAN the holder is accepted without checking that its surface is valid.
			// A refused holder leaves the previous display in place.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || holder.getSurface().isValid()) {
				super.setDisplay(holder);
				display = holder;
			}
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning true marks buffering start and end as handled; all other info is left
		// unhandled.
		switch(what){
			case MEDIA_INFO_BUFFERING_START:
			case MEDIA_INFO_BUFFERING_END:
			    return true;
			default:
				return false;
		}
	   
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The error fails playback first, so the onCompletion that MediaPlayer calls after it
		// (on false) cannot resolve it.
		completePlayback(true);
		return false;
	}
}
