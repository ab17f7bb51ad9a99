/*
 * These tests drive EditActivity with touch events on its subtitle words and with Robolectric's
 * main looper in virtual time. They check that a long press opens the front camera preview, counts
 * down and records. Releasing the word, or a six-second limit, stops the recording, which is then
 * converted by the service or by ffmpeg and played for the word. Each test starts from
 * EditActivityTest.begin plus a registered front camera and ends with EditActivityTest.end. The
 * tests need the ffmpeg and ffprobe commands on the path, because the helpers and the shadow
 * recorder run them as processes. The later tests call VideoRecorder, FfmpegProcessor.normalize
 * and MultipartUploadRequest.uploadFile directly instead of going through the screen.
 */
package com.prirolor.clipdisformessenger.media;

import static com.prirolor.clipdisformessenger.activities.EditActivityTest.create;
import static com.prirolor.clipdisformessenger.activities.EditActivityTest.joined;
import static com.prirolor.clipdisformessenger.activities.EditActivityTest.played;
import static com.prirolor.clipdisformessenger.activities.EditActivityTest.playedWithHighlight;
import static com.prirolor.clipdisformessenger.activities.EditActivityTest.touch;
import static com.prirolor.clipdisformessenger.activities.EditActivityTest.touchSpan;
import static com.prirolor.clipdisformessenger.activities.EditActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.activities.EditActivity;
import com.prirolor.clipdisformessenger.activities.EditActivityTest;
import com.prirolor.clipdisformessenger.spans.VideoBorderSpan;
import com.prirolor.core.entities.Video;
import com.prirolor.core.data.GalleryLoader;
import com.prirolor.core.ffmpeg.FfmpegProcessor;
import com.prirolor.core.network.ApiUrls;
import com.prirolor.core.network.MultipartUploadRequest;
import com.prirolor.core.storage.Storage;
import com.prirolor.core.utils.VideoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Recording one's own clip for a word, through EditActivity and MediaView, with the phone's front
 * camera and recorder stood in by TestDevice and Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestDevice.Screen.class, TestDevice.Recorder.class})
public class RecordingTest {
    // Border colour that borderColor must return for a word that has its own recorded clip; every
    // recording test compares against it.
    static final int RECORDED = Color.parseColor("#ff5400");

    @Before
    public void frontCamera() {
        EditActivityTest.begin();
        // Registers camera id 0 as front-facing with a 270 degree orientation, so that
        // Camera.open(0) and the view's preview find a front camera; begin runs first so the
        // shared activity setup exists before the camera is added.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
    }

    @After
    public void stop() {
        EditActivityTest.end();
    }

    // The tests read the view's surfaceHolder, camera, recorder and previewSurface fields
    // directly, which works because they share its package.
    static MediaView mediaView(EditActivity activity) {
        return activity.findViewById(R.id.edit_media_view);
    }

    public static int borderColor(EditActivity activity, Video video) {
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.edit_mashup_subtitle)).getText();
        // Takes the VideoBorderSpans from the start of the word's touch span to the end of the
        // text and uses the first one returned; with no border there it throws an index error
        // instead of returning a colour.
        VideoBorderSpan border = text.getSpans(text.getSpanStart(touchSpan(activity, video)), text.length(), VideoBorderSpan.class)[0];
        // The colour lives in the span's private paint field, so it is read by reflection.
        return ((Paint) ReflectionHelpers.getField(border, "paint")).getColor();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due within it, so
        // countdowns and delays pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Long press on the word: camera preview and countdown, then recording. */
    static void startRecording(EditActivity activity, Video word) {
        MediaView view = mediaView(activity);
        touch(activity, word, MotionEvent.ACTION_DOWN);
        // After 600 ms the press counts as long: the countdown is shown and the camera's preview
        // display is the view's surface holder, but the preview starts only once the surface
        // changes below.
        idle(600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_record_countdown_textview).getVisibility());
        assertEquals(view.surfaceHolder, shadowOf(view.camera).getPreviewDisplay());
        // the preview's new aspect ratio resizes the surface, which starts the preview
        ((TestDevice.Screen) Shadow.extract(view.previewSurface)).holder.emitSurfaceChanged(0, 480, 640);
        assertTrue(shadowOf(view.camera).isPreviewing());
        assertFalse(view.recorder.recording);

        // A further 3500 ms ends the countdown, 4100 ms after the press: recording is on, the
        // shadow recorder is in its recording state, the progress bar shows and the word's border
        // turns to RECORDED.
        idle(3500);
        assertTrue(view.recorder.recording);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(view.recorder.mediaRecorder).getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_record_progress_bar).getVisibility());
        assertEquals(RECORDED, borderColor(activity, word));
    }

    static String probe(String path, String entries) throws Exception {
        // Asks ffprobe for the given entries of the first video stream as bare CSV, so
        // "stream=width,height" gives a line such as "480,640" and "format=duration" gives
        // seconds.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries,
                "-of", "csv=p=0", path).start();
        // Output is read fully before waitFor so the process cannot block on a full pipe; trim
        // drops the trailing newline.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    @Test
    public void releaseStopsTheRecordingWhichTheServiceConvertsAndTheWordPlaysIt() throws Exception {
        EditActivity activity = create("hello my friend");
        Video word = activity.getVideos().get(0);
        startRecording(activity, word);

        // Release stops the recorder, whose shadow then writes a 2 s 640x480 clip; the wait lasts
        // until the converted path is set, has been played and the play button is back.
        touch(activity, word, MotionEvent.ACTION_UP);
        waitFor(() -> word.recordedVideoPath != null && played.contains(DataSource.toDataSource(word.recordedVideoPath))
                && activity.findViewById(R.id.edit_play_image_view).getVisibility() == View.VISIBLE);
        assertFalse(mediaView(activity).recorder.recording);
        assertTrue(word.isRecorded && word.isLocked());
        // turned upright by the service: 640x480 as recorded, transposed
        assertEquals("480,640", probe(word.recordedVideoPath, "stream=width,height"));
        assertEquals(RECORDED, borderColor(activity, word));

        // the replayed clip has the 2 s recording in place of the word's 1 s clip: 2 + 1 s
        List<File> joined = joined();
        activity.findViewById(R.id.edit_play_image_view).performClick();
        playedWithHighlight(activity);
        // The joined files listed before the replay are removed from the list taken after it, so
        // only the replay's new file is left to measure, allowing 0.3 s either way.
        List<File> replayed = joined();
        replayed.removeAll(joined);
        assertEquals(3.0, Double.parseDouble(probe(replayed.get(0).getPath(), "format=duration")), 0.3);
    }

    @Test
    public void atSixSecondsTheRecordingStopsAndWithTheServiceDownFfmpegConvertsIt() throws Exception {
        EditActivity activity = create("hello my friend");
        Video word = activity.getVideos().get(1);
        // Pointing the server property at a down server before recording makes the conversion fall
        // back to local ffmpeg, whose output is named with "re_enc_" and is 500x500.
        System.setProperty("prirolor.server", EditActivityTest.downServer());
        startRecording(activity, word);

        // held on: the recorder stops by itself after 6 s
        waitFor(() -> word.recordedVideoPath != null && played.contains(DataSource.toDataSource(word.recordedVideoPath)));
        assertTrue(word.recordedVideoPath.contains("re_enc_"));
        assertEquals("500,500", probe(word.recordedVideoPath, "stream=width,height"));
        // The release comes after the recorder has already stopped on its own; a second later it
        // must still be stopped and the border unchanged.
        touch(activity, word, MotionEvent.ACTION_UP);
        idle(1000);
        assertFalse(mediaView(activity).recorder.recording);
        assertEquals(RECORDED, borderColor(activity, word));
    }

    /** A camera that another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int id) {
            // Every Camera.open in this test fails as it would while another app holds the camera.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void withTheCameraBusyThePreviewAndTheRecordingFailWithoutACrash() throws Exception {
        EditActivity activity = create("hello");
        MediaView view = mediaView(activity);
        // startPreview and a direct surfaceCreated call run the camera-opening path that fails
        // here; the test passes only if no exception escapes and startRecording's promise is
        // rejected, not left pending.
        view.startPreview(activity, true);
        new PreviewSurfaceCallback(view).surfaceCreated(view.surfaceHolder);
        assertTrue(view.startRecording(Storage.getTmpPath() + "tmp_busy.mp4").isRejected());
        assertFalse(view.recorder.recording);
    }

    @Test
    public void aLongPressWhileRecordingIsTurnedDownAndTheRecordingGoesOn() throws Exception {
        EditActivity activity = create("hello my friend");
        startRecording(activity, activity.getVideos().get(0));

        // the second word's countdown ends while the first word still records
        touch(activity, activity.getVideos().get(1), MotionEvent.ACTION_DOWN);
        // 4600 ms covers the second word's 600 ms long press plus its 3500 ms countdown, so its
        // own recording would already have started were it not turned down.
        idle(4600);
        assertTrue(mediaView(activity).recorder.recording);
    }

    @Test
    public void aRecordingAskedForBeforeTheRecorderIsPreparedStartsWhenPreparedAndStops() {
        // No camera is opened yet, so the request made by startRecording has to wait;
        // prepareRecorder with camera 0 must start it, and stop must resolve the same deferred.
        VideoRecorder recorder = new VideoRecorder(RuntimeEnvironment.getApplication(), null);
        org.jdeferred.Deferred<String, RuntimeException, Integer> result = new org.jdeferred.impl.DeferredObject<>();
        recorder.startRecording(result);
        recorder.prepareRecorder(Camera.open(0));
        assertTrue(recorder.recording);
        recorder.stop();
        assertTrue(result.isResolved());
        assertFalse(recorder.recording);
    }

    @Test
    public void eachLocalConversionKeepsItsOwnFile() throws Exception {
        String[] converted = new String[2];
        for (int i = 0; i < 2; i++) {
            // recordings of 1 and 2 s, as the camera leaves them
            String recording = Storage.getTmpPath() + "tmp_" + i + ".mp4";
            // A lavfi colour source gives a 640x480, 10 fps clip of i+1 seconds, so the two inputs
            // last 1 s and 2 s; ffmpeg must exit with 0.
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                    "color=c=red:s=640x480:r=10:d=" + (i + 1), "-c:v", "libx264", recording).inheritIO().start();
            assertEquals(0, ffmpeg.waitFor());
            int index = i;
            // waitSafely blocks until normalize resolves, so converted[index] is set before the
            // next loop turn; distinct paths with 1 s and 2 s durations show the second run did
            // not overwrite the first.
            FfmpegProcessor.normalize(recording, 1).done(path -> converted[index] = path).waitSafely();
        }
        assertNotEquals(converted[0], converted[1]);
        assertEquals(1.0, Double.parseDouble(probe(converted[0], "format=duration")), 0.3);
        assertEquals(2.0, Double.parseDouble(probe(converted[1], "format=duration")), 0.3);
    }

    @Test
    public void anUnwritableResultOrAFailedLocalConversionRejectsTheUpload() throws Exception {
        GalleryLoader.getInstance(RuntimeEnvironment.getApplication());
        String recording = Storage.getTmpPath() + "tmp_up.mp4";
        // A 64x48, 1 s clip keeps the upload small; the conversion is the only thing under test.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "color=c=red:s=64x48:r=10:d=1", "-c:v", "libx264", recording).inheritIO().start().waitFor());
        String convert = "http://video-service.example/video/convert?transpose=1";
        List<String> failed = new ArrayList<>();
        // the service converts it, but its answer cannot be written: rejected, and not resolved after
        MultipartUploadRequest.uploadFile(ApiUrls.withServer(convert), new File(recording), recording + "/out.mp4", 1).fail(failed::add);
        // The output path puts out.mp4 under the recording file itself, so the converted answer
        // has no directory to be written to.
        waitFor(() -> failed.size() == 1);

        // with the service down, ffmpeg cannot convert a file that is no video
        System.setProperty("prirolor.server", EditActivityTest.downServer());
        File text = new File(Storage.getTmpPath(), "tmp_text.mp4");
        // A text file with an mp4 name, which local ffmpeg must refuse, making the second upload
        // fail too.
        Files.writeString(text.toPath(), "no video");
        MultipartUploadRequest.uploadFile(ApiUrls.withServer(convert), text, text.getPath(), 1).fail(failed::add);
        // Reaching exactly two failures also shows the first upload added nothing more after its
        // rejection.
        waitFor(() -> failed.size() == 2);
    }

    @Test
    public void tapOnARecordedWordUnlocksAndLocksIt() throws Exception {
        EditActivity activity = create("hello my friend");
        Video word = activity.getVideos().get(1);
        // The word is set up as recorded and locked, reusing the first word's clip as its
        // recording so a real file exists to play.
        word.isRecorded = true;
        word.recordedVideoPath = VideoUtils.getVideoPath(activity.getVideos().get(0));
        word.setLocked(true);

        touch(activity, word, MotionEvent.ACTION_DOWN);
        touch(activity, word, MotionEvent.ACTION_UP);
        assertFalse(word.isLocked());
        assertTrue(word.isRecorded);

        // Clearing the played list lets the wait below see only the playback caused by the second
        // tap.
        played.clear();
        touch(activity, word, MotionEvent.ACTION_DOWN);
        touch(activity, word, MotionEvent.ACTION_UP);
        assertTrue(word.isLocked());
        assertEquals(RECORDED, borderColor(activity, word));
        waitFor(() -> played.contains(DataSource.toDataSource(word.recordedVideoPath)));
        assertNotNull(touchSpan(activity, word));
    }
}
