package com.prirolor.clipdisformessenger.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.prirolor.clipdisformessenger.models.VideoModel;
import com.prirolor.core.entities.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The older screen's clip players: the two that take turns over a sequence, and one alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipPlayerTest {

    /** Clips of 1 s, each ready the given ms after it is asked for. */
    static ArrayList<Video> clips(int... preparations) {
        ArrayList<Video> clips = new ArrayList<>();
        for (int i = 0; i < preparations.length; i++) {
            Video v = new Video();
            v.identifier = "clip" + i;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoModel.getVideoFilePathForVideo(v)),
                    new ShadowMediaPlayer.MediaInfo(1000, preparations[i]));
            clips.add(v);
        }
        return clips;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theSecondPlayerReadyAfterTheFirstClipEndedPlaysTheSecondClip() {
        ClipPlayerManager manager = new ClipPlayerManager(null);
        int[] ends = {0};
        // the second clip is ready at 2 s, after the first has ended; the third at 6 s
        manager.playClipSequence(clips(0, 2000, 5000), () -> ends[0]++);
        idle(2500);
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(manager, "playerTwo")).isPlaying());
        idle(6000);
        assertEquals(1, ends[0]);
    }

    @Test
    public void aCompletionPostedBeforeDestroyCallsNoListener() {
        ClipPlayer player = new ClipPlayer();
        int[] ends = {0};
        // a clip with no file completes at once, posted
        player.playOneVideoWithKaraoke(clips(0).get(0), new ArrayList<>(), () -> ends[0]++);
        player.onDestroy();
        idle(0);
        assertEquals(0, ends[0]);
    }
}
