/*
 * Tests BaseActivity's helpers and ProgressUpdateSubscriber under Robolectric. Range assignment is
 * checked on plain Video lists, and the download batch against a local API server that serves two
 * of its three files. The bar's value is checked on an EditActivity opened against an address
 * where nothing listens.
 */
package com.prirolor.clipdisformessenger.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.entities.Video;
import com.prirolor.core.utils.VideoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalApiServer;

/**
 * The rules the editor's loading rests on: word ranges of a clip's videos, the download batch and
 * the loading bar.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * The identifier is the phrase with spaces turned to underscores, so "see you soon" becomes
     * "see_you_soon". url may be null where nothing is downloaded.
     */
    static Video video(String phrase, String url) {
        Video v = new Video();
        v.originalPhrase = phrase;
        v.identifier = phrase.replace(' ', '_');
        v.video = url;
        return v;
    }

    @Test
    public void missingRangesFollowTheWordsOfEachPhrase() {
        List<Video> videos = Arrays.asList(video("hello", null), video("see you soon", null), video("friend", null));
        // A range set beforehand must come back unchanged.
        videos.get(0).range = new int[]{0, 0};
        List<Video> ranged = new BaseActivity().prepareVideoRanges(videos);
        assertArrayEquals(new int[]{0, 0}, ranged.get(0).range);
        // The expectations follow start = list index and end = start + word count - 1: "see you
        // soon" at index 1 with 3 words gives {1, 3}, and "friend" at index 2 gives {2, 2}.
        assertArrayEquals(new int[]{1, 3}, ranged.get(1).range);
        assertArrayEquals(new int[]{2, 2}, ranged.get(2).range);
        // A Video with no phrase is dropped, leaving an empty list.
        assertTrue(new BaseActivity().prepareVideoRanges(Arrays.asList(new Video())).isEmpty());
    }

    @Test
    public void missingFilesAreDownloadedWithProgressAndTheBatchEndsAlsoWhenOneFails() throws Exception {
        // Without mounted storage, no video file could be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalApiServer server = LocalApiServer.start(0);
        ClipGroup clip = new ClipGroup();
        // none.mp4 is a file the server does not serve, so this one download is expected to fail.
        clip.videos = new ArrayList<>(Arrays.asList(video("hello", server.baseUrl() + "/media/clips/greetings_0.mp4"),
                video("my friend", server.baseUrl() + "/media/clips/greetings_4.mp4"), video("nothing", server.baseUrl() + "/media/clips/none.mp4")));
        List<Integer> progress = new ArrayList<>();
        List<Boolean> done = new ArrayList<>();
        BaseActivity.prepareClipVideos(clip).progress(progress::add).done(done::add);
        // Polls for up to 500 rounds of 20 ms, idling the main looper each time so that the
        // promise's callbacks get delivered.
        for (int i = 0; i < 500 && done.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop();
        assertEquals(Arrays.asList(true), done);
        // There is one progress step per video, the failed one included, and done still fires
        // once, with true.
        assertEquals(Arrays.asList(1, 2, 3), progress);
        assertTrue(new File(VideoUtils.getVideoPath(clip.videos.get(1))).length() > 0);
        assertTrue(!new File(VideoUtils.getVideoPath(clip.videos.get(2))).exists());

        // with the files there, nothing is downloaded
        clip.videos.remove(2);
        // The two remaining files are already on disk, so done must fire at once, with no looper
        // idling, and no further progress is reported.
        BaseActivity.prepareClipVideos(clip).progress(progress::add).done(done::add);
        assertEquals(Arrays.asList(true, true), done);
        assertEquals(3, progress.size());
    }

    @Test
    public void theLoadingBarFallsOneStepPerFinishedDownload() throws Exception {
        System.setProperty("prirolor.server", EditActivityTest.downServer());
        EditActivity activity = Robolectric.buildActivity(EditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("text", "hello")).setup().get();
        // With 4 downloads in all, two finished ones leave the bar at 50. Each second of looper
        // time lets the bar's update run before the next step.
        ProgressUpdateSubscriber subscriber = new ProgressUpdateSubscriber(activity, 4);
        subscriber.onProgress(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        subscriber.onProgress(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.clearProperty("prirolor.server");
        assertEquals(50, activity.progressBar.getProgress());
    }
}
