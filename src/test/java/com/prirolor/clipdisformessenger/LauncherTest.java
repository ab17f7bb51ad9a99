package com.prirolor.clipdisformessenger;

import static com.prirolor.clipdisformessenger.activities.EditActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.prirolor.clipdisformessenger.activities.LandingActivity;
import com.prirolor.clipdisformessenger.activities.Launcher;
import com.prirolor.core.entities.Video;
import com.prirolor.core.ffmpeg.FfmpegProcessor;
import com.prirolor.core.utils.VideoUtils;

import org.jdeferred.Promise;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's start: Launcher hands on to LandingActivity; the ffmpeg that the application installs
 * runs real commands.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherHandsOnToLanding() {
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());
    }

    @Test
    public void installedFfmpegJoinsTwoClips() throws Exception {
        List<Video> clips = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Video v = new Video();
            v.video = "http://127.0.0.1/media/clips/join_" + i + ".mp4";
            File f = new File(VideoUtils.getVideoPath(v));
            f.getParentFile().mkdirs();
            Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=s=160x120:d=1",
                    "-f", "lavfi", "-i", "anullsrc", "-shortest", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", f.getPath()).start();
            assertEquals(0, p.waitFor());
            clips.add(v);
        }
        final Video[] joined = new Video[1];
        FfmpegProcessor.joinVideos(clips).done(v -> joined[0] = v);
        waitFor(() -> joined[0] != null);
        File out = new File(VideoUtils.getVideoPath(joined[0]));
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", out.getPath()).start();
        String duration = new String(probe.getInputStream().readAllBytes()).trim();
        assertEquals(0, probe.waitFor());
        assertTrue(duration, Double.parseDouble(duration) > 1.5);
    }

    @Test
    public void joiningAClipWhoseFileIsMissingFails() throws Exception {
        Video missing = new Video();
        missing.identifier = "missing";
        new File(VideoUtils.getVideoPath(missing)).getParentFile().mkdirs();
        Promise<Video, Throwable, Integer> join = FfmpegProcessor.joinVideos(Collections.singletonList(missing));
        waitFor(() -> !join.isPending());
        assertTrue(join.isRejected());
    }

    @Test
    public void normalizingAFileThatIsNoVideoFails() throws Exception {
        File text = File.createTempFile("recording", ".mp4");
        Promise<String, Integer, Integer> normalize = FfmpegProcessor.normalize(text.getPath(), 1);
        waitFor(() -> !normalize.isPending());
        assertTrue(normalize.isRejected());
    }
}
