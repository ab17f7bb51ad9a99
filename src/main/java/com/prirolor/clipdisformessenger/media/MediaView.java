/*
 * Hosts one SurfaceView that is shared between front-camera preview and recording and video
 * playback. Each mode swaps which SurfaceHolder.Callback is registered: PreviewSurfaceCallback for
 * the camera and PlayerSurfaceCallback for the VideoPlayer, so surface events reach only the
 * active side. Recording expects startPreview first, which opens the camera and binds it to the
 * surface. startRecording then hands that camera to VideoRecorder, and stopRecording stops and
 * releases the recorder. The view also computes the camera display rotation and grabs a thumbnail
 * frame from a stored video.
 */
package com.prirolor.clipdisformessenger.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prirolor.clipdisformessenger.activities.EditActivity;
import com.prirolor.clipdisformessenger.views.BaseView;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.entities.Video;
import com.prirolor.core.utils.VideoUtils;

import java.io.IOException;

public class MediaView extends BaseView {
	public VideoRecorder recorder;
	Camera camera;
	SurfaceView previewSurface;
	boolean surfaceAvailable = false;
	/**
	 * Set by startPreview and cleared once recording starts. PreviewSurfaceCallback starts the
	 * preview on surface creation only while it is set, and stopRecording tears the preview down
	 * only while it is set.
	 */
	boolean previewForRecording = false;
	SurfaceHolder surfaceHolder;
	VideoPlayer player;
	private final PreviewSurfaceCallback cameraCallback;
	private final PlayerSurfaceCallback playerCallback;

	public MediaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cameraCallback = new PreviewSurfaceCallback(this);
		playerCallback = new PlayerSurfaceCallback(this);
		// In a layout editor no surface or recorder is built.
		if(!isInEditMode()) {
			initViews();
		}
	}

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cameraCallback = new PreviewSurfaceCallback(this);
		playerCallback = new PlayerSurfaceCallback(this);
		if(!isInEditMode()) {
			initViews();
		}
	}

	public MediaView(Context context) {
		super(context);
		cameraCallback = new PreviewSurfaceCallback(this);
		playerCallback = new PlayerSurfaceCallback(this);
		if(!isInEditMode()) {
			initViews();
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MediaView(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		cameraCallback = new PreviewSurfaceCallback(this);
		playerCallback = new PlayerSurfaceCallback(this);
		if(!isInEditMode()) {
			initViews();
		}
	}

	private void initViews() {
		previewSurface = new SurfaceView(getContext());
		this.addView(previewSurface);
		surfaceHolder = previewSurface.getHolder();
		surfaceHolder.setFixedSize(getWidth(), getWidth());
		recorder = new VideoRecorder(getContext(), null);
	}

	public org.jdeferred.Promise<Boolean, Throwable, Integer> playVideo(Video videoToPlay) {
		invalidate();
		// The camera callback is swapped out so that surface changes drive playback instead of
		// restarting the camera preview.
		surfaceHolder.removeCallback(cameraCallback);
		surfaceHolder.addCallback(playerCallback);
		setAspectRatio(1.0);
		// One player is reused across calls. startPreview releases it and nulls this field, so the
		// next playback builds a fresh one.
		if(null == player) {
			player = new VideoPlayer();
		}
		player.setDisplay(surfaceHolder);
		return player.playVideo(videoToPlay);
	}

	public org.jdeferred.Promise<Boolean, Throwable, Integer> playVideoSequence(ClipGroup clipGroup, Video trailerToPlay) {
		surfaceHolder.removeCallback(cameraCallback);
		surfaceHolder.addCallback(playerCallback);
		setAspectRatio(1.0);
		if(null == player) {
			player = new VideoPlayer();
		}
		player.setDisplay(surfaceHolder);
		// The trailer is what actually plays. clipGroup.videos only supplies the clip durations
		// that time the progress notifications in VideoPlayer.playList.
		return player.playList(trailerToPlay, clipGroup.videos);
	}

	/**
	 * Camera and recorder failures are caught and handed to startWorker instead of being thrown,
	 * so callers always get startWorker.promise() back.
	 */
	public org.jdeferred.Promise<String, RuntimeException, Integer> startRecording(String outPath) {
		org.jdeferred.Deferred<String, RuntimeException, Integer> startWorker = new org.jdeferred.impl.DeferredObject<>();
		recorder.setOutputPath(outPath);
		surfaceHolder.removeCallback(playerCallback);
		surfaceHolder.addCallback(cameraCallback);
		// If opening fails, camera stays null and the calls below throw. The catch turns that into
		// a rejected promise.
		if(null == camera) {
			connectToCamera();
		}
		try {
			if(null == surfaceHolder) {
				surfaceHolder = previewSurface.getHolder();
			}
			// startPreview already bound the display, so it is bound here only when recording
			// starts without a preview.
			if(!previewForRecording) {
				camera.setPreviewDisplay(surfaceHolder);
			}
			recorder.prepareRecorder(camera);
			recorder.startRecording(startWorker);
			// Clearing the flag leaves preview teardown to VideoRecorder.stop, which stops the
			// camera preview itself.
			previewForRecording = false;
		} catch(IOException | RuntimeException ex) {
			startWorker.reject(new RuntimeException("Can't start recording"));
			ex.printStackTrace();
		}
		return startWorker.promise();
	}

	public void stopRecording() {
		// The flag is still set here only when startRecording never got as far as starting, so the
		// preview is torn down here instead of by the recorder.
		if(previewForRecording) {
			try {
				if(null != camera) {
					camera.stopPreview();
					camera.setPreviewDisplay(null);
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		// stop settles the recording promise first, then releaseResources frees the recorder and
		// whatever camera it still holds.
		recorder.stop();
		recorder.releaseResources();
	}

	public void startPreview(Activity activity, boolean allowRetry) {
		// Playback and the camera share one surface, so the player is reset and released before
		// the camera takes the surface over.
		if(null != player) {
			player.reset();
			player.release();
			player = null;
		}
		surfaceHolder.removeCallback(playerCallback);
		surfaceHolder.addCallback(cameraCallback);
		setAspectRatio(0.7f);
		if(null == camera) {
			connectToCamera();
		}
		if(null == surfaceHolder) {
			surfaceHolder = previewSurface.getHolder();
		}
		try {
			// Set first so PreviewSurfaceCallback.surfaceCreated starts the preview once the
			// surface exists. This method binds the display but never calls camera.startPreview
			// itself.
			previewForRecording = true;
			setCameraDisplayOrientation(activity, getFrontCamera(), camera);
			camera.setPreviewDisplay(surfaceHolder);
			Camera.Parameters parameters = camera.getParameters();
			// 640x480 matches the video size that VideoRecorder configures.
			parameters.setPreviewSize(640, 480);
			camera.setParameters(parameters);
		} catch(IOException | RuntimeException e) {
			// retry once with a freshly opened camera
			if(e instanceof RuntimeException && allowRetry) {
				// Dropping the reference makes the recursive call open the camera again. Passing
				// false limits this to one retry, and an IOException is never retried.
				camera = null;
				startPreview(activity, false);
			}
		}
	}
	/**
	 * Returns the index of the last front-facing camera found, or 0 when none faces front. For
	 * example, with a back camera at 0 and a front one at 1, it returns 1.
	 */
	private int getFrontCamera() {
		int cameraId = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		for(int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, info);
			if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
			}
		}
		return cameraId;
	}


	private boolean openCamera(int id) {
		boolean result = false;
		try {
			// Any held camera is released first, because Camera.open throws while the device is
			// still in use.
			releaseCamera();
			camera = Camera.open(id);
			if(camera != null) {
				result = true;
			}
		} catch(Exception e) {
			Log.e("CP", "failed to open Camera");
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Computes the clockwise rotation that keeps the preview upright for the current display
	 * rotation. The result goes to the camera and, when the activity is an EditActivity, to its
	 * setRotation. Nothing happens when camera is null.
	 */
	public static void setCameraDisplayOrientation(Activity activity, int cameraId,
			android.hardware.Camera camera) {
		if(null != camera) {
			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			android.hardware.Camera.getCameraInfo(cameraId, info);
			int rotation = activity.getWindowManager().getDefaultDisplay()
					.getRotation();
			int degrees = 0;
			switch(rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			}

			int result;
			// The front camera's preview is mirrored, so the sum is negated. For example,
			// orientation 270 with the display at 90 gives (270+90)%360=0, then (360-0)%360=0. A
			// back camera at orientation 90 under the same rotation gives (90-90+360)%360=0.
			if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result = (info.orientation + degrees) % 360;
				result = (360 - result) % 360;
			} else {
				result = (info.orientation - degrees + 360) % 360;
			}
			if (activity instanceof EditActivity) {
				((EditActivity) activity).setRotation(result);
			}
			camera.setDisplayOrientation(result);
		}
	}

	private void connectToCamera() {
		if(null != camera) {
			releaseCamera();
		}
		if(openCamera(getFrontCamera())) {
			Log.e("CP", "Connected to camera service");
		} else {
			Log.e("CP", "Could not connect to camera service.");
		}
	}
	/**
	 * Removing the camera callback keeps later surface events away from the released camera.
	 * Nulling the field lets connectToCamera open it again.
	 */
	public void releaseCamera() {
		if(null != camera) {
			camera.stopPreview();
			surfaceHolder.removeCallback(cameraCallback);
			camera.release();
			camera = null;
		}
	}
	/**
	 * Returns null when the path is null or the data source cannot be set. The retriever is
	 * released either way.
	 */
	public Bitmap getVideoThumbnail(Video videoFile) {
		Bitmap image = null;
		String videoPath = VideoUtils.getVideoPath(videoFile);
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		if(null != videoPath) {
			try {
				retriever.setDataSource(videoPath);
				// The time is in microseconds, so this asks for the frame closest to 0.1 ms.
				// OPTION_CLOSEST may return a frame that is not a key frame.
				image = retriever.getFrameAtTime(100, MediaMetadataRetriever.OPTION_CLOSEST);
			} catch(RuntimeException ex) {
				ex.printStackTrace();
			}
		}
		// The retriever is released even when reading failed, so its native resources are freed.
		try {
			retriever.release();
		} catch(IOException ex) {
			ex.printStackTrace();
		}
		return image;
	}
}
