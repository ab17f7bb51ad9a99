/*
 * Runs EditActivity and its span classes under Robolectric, with the TestDevice screen and
 * recorder shadows. begin and end bracket each test with a local API server, the prirolor.server
 * property, and media shadows that give every clip a fixed length and log each source the player
 * opens into played. open builds the activity and waits through one highlighted playback.
 * touchSpan and touch drive the VideoTouchSpan of a given Video, so tests can check the downloaded
 * files, the joined files that joined picks out, the borders and the lock indicator. The static
 * helpers are also used by BaseActivityTest and CreatorTest.
 */
package com.prirolor.clipdisformessenger.activities;

import static com.prirolor.clipdisformessenger.media.RecordingTest.borderColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.media.TestDevice;
import com.prirolor.clipdisformessenger.spans.PhraseSpanBuilder;
import com.prirolor.clipdisformessenger.spans.SpanLayoutController;
import com.prirolor.clipdisformessenger.spans.VideoBorderSpan;
import com.prirolor.clipdisformessenger.spans.VideoSpanListener;
import com.prirolor.clipdisformessenger.spans.VideoTouchSpan;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.entities.Video;
import com.prirolor.core.storage.Storage;
import com.prirolor.core.utils.PhraseUtils;
import com.prirolor.core.utils.VideoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import server.LocalApiServer;

/**
 * The editor against the local API server and ffmpeg: make, play with highlighting, replay,
 * reclip, lock a word, modify, onboarding, back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestDevice.Screen.class, TestDevice.Recorder.class})
public class EditActivityTest {
    // Lists every data source the shadow MediaPlayer was asked about, in order. begin clears it.
    public static final List<DataSource> played = new ArrayList<>();
    public static LocalApiServer server;
    // This is the last activity built through open, or by a test itself. end takes it down and
    // resets this to null.
    static ActivityController<EditActivity> controller;

    @Before
    public void startServer() {
        begin();
    }

    @After
    public void stopServer() {
        end();
    }

    // Must run before any activity is built, since the app reads the server address and the media
    // shadows answer from the first query on.
    public static void begin() {
        server = LocalApiServer.start(0);
        System.setProperty("prirolor.server", server.baseUrl());
        played.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // every clip reads as 1 s long, every file plays for 4 s
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip");
        ShadowMediaMetadataRetriever.addMetadata("clip", MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // The two values are the duration in ms and a preparation delay of 0.
            return new ShadowMediaPlayer.MediaInfo(4000, 0);
        });
    }

    public static void end() {
        // The activity is paused, stopped and destroyed before the server stops. Clearing the
        // field keeps the next test from touching it again.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
        System.clearProperty("prirolor.server");
        server.stop();
    }

    /** Idles the main looper, moving its clock on, until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 3000 rounds, moving the looper's clock 50 ms each time, for up to
        // 150 s of looper time. The 10 ms real sleep lets background downloads and ffmpeg
        // progress. A condition still false afterwards fails the assert.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The address of a server that is down: nothing listens there. */
    public static String downServer() throws IOException {
        // Port 0 yields a free port. The socket closes on leaving the block, so nothing listens at
        // the returned address.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    public static EditActivity open(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        EditActivity activity = controller.get();
        // open returns only after one full playback with highlighting has been seen.
        playedWithHighlight(activity);
        return activity;
    }

    public static EditActivity create(String text) throws InterruptedException {
        return open(createIntent(text));
    }

    static Intent createIntent(String text) {
        // "CRT" is the mode for a typed phrase, which comes in the "text" extra.
        return new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("type", "CRT").putExtra("text", text);
    }

    /** The clip plays: the subtitle highlights its phrases one after another, then shows the word spans again. */
    public static void playedWithHighlight(EditActivity activity) throws InterruptedException {
        TextView subtitle = activity.findViewById(R.id.edit_mashup_subtitle);
        List<String> highlighted = new ArrayList<>();
        waitFor(() -> {
            Spanned text = (Spanned) subtitle.getText();
            for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
                String phrase = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
                // Each poll adds a highlighted phrase only if it differs from the last one
                // recorded. Polls seeing "hello", "hello", "my friend" record ["hello", "my
                // friend"].
                if (highlighted.isEmpty() || !highlighted.get(highlighted.size() - 1).equals(phrase)) highlighted.add(phrase);
            }
            // The wait ends once something has been highlighted and the word spans are back, which
            // shows that playback has ended.
            return !highlighted.isEmpty() && touchSpan(activity, activity.getVideos().get(0)) != null;
        });
        List<String> phrases = new ArrayList<>();
        for (Video v : activity.getVideos()) phrases.add(v.originalPhrase);
        assertEquals(phrases, highlighted);
    }

    public static VideoTouchSpan touchSpan(EditActivity activity, Video video) {
        CharSequence text = ((TextView) activity.findViewById(R.id.edit_mashup_subtitle)).getText();
        for (VideoTouchSpan span : ((Spanned) text).getSpans(0, text.length(), VideoTouchSpan.class)) {
            // The match is by identity, so the span must hold this very Video object.
            if (span.getVideo() == video) return span;
        }
        return null;
    }

    public static void touch(EditActivity activity, Video video, int action) {
        // The event is at (0, 0), with down time and event time 0.
        touchSpan(activity, video).onTouch(activity.findViewById(R.id.edit_mashup_subtitle), MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** The joined files ffmpeg made in the clips folder (named by a 64 character id). */
    public static List<File> joined() {
        List<File> files = new ArrayList<>();
        for (File f : new File(Storage.getClipsPath()).listFiles()) {
            // 68 characters is a 64-character id plus ".mp4". Word clips, named by their
            // identifiers, are shorter.
            if (f.getName().length() == 68) files.add(f);
        }
        return files;
    }

    @Test
    public void typedPhraseIsDownloadedJoinedAndPlayedWithHighlighting() throws Exception {
        EditActivity activity = create("hello my friend");
        assertEquals("hello my friend", PhraseUtils.joinPhrases(activity.clip));
        for (Video v : activity.clip.videos) {
            assertTrue(new File(VideoUtils.getVideoPath(v)).length() > 0);
        }
        List<File> joined = joined();
        // The three words are joined into exactly one file, and that file is what the player
        // opened.
        assertEquals(1, joined.size());
        assertTrue(played.contains(DataSource.toDataSource(joined.get(0).getPath())));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_reclip_button).getVisibility());
    }

    @Test
    public void galleryClipIsDownloadedJoinedAndPlayed() throws Exception {
        ClipGroup clip = new ClipGroup();
        clip.videos = new ArrayList<>();
        // Each pair is an identifier, which names the file under /media/clips/ on the local
        // server, and its phrase.
        String[][] clips = {{"greetings_0", "hello"}, {"greetings_2", "how are you"}};
        for (String[] c : clips) {
            Video v = new Video();
            v.identifier = c[0];
            v.originalPhrase = c[1];
            v.video = server.baseUrl() + "/media/clips/" + c[0] + ".mp4";
            clip.videos.add(v);
        }
        EditActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("type", "GLRY").putExtra("data", clip));
        assertEquals("GLRY", activity.mode);
        // The downloaded file is named by the Video's identifier.
        assertTrue(new File(Storage.getClipsPath() + "greetings_2.mp4").exists());
        assertTrue(played.contains(DataSource.toDataSource(joined().get(0).getPath())));
    }

    @Test
    public void replayButtonPlaysTheClipAgain() throws Exception {
        EditActivity activity = create("hello my friend");
        int plays = played.size();
        activity.findViewById(R.id.edit_play_image_view).performClick();
        playedWithHighlight(activity);
        // The replay joins a second file and opens it once more.
        assertEquals(2, joined().size());
        assertEquals(plays + 1, played.size());
    }

    @Test
    public void reclipKeepsLockedWordsAndPicksOtherClips() throws Exception {
        EditActivity activity = create("hello my friend");
        Video hello = activity.clip.videos.get(0);
        List<String> before = new ArrayList<>();
        for (Video v : activity.clip.videos) before.add(v.video);
        touch(activity, hello, MotionEvent.ACTION_DOWN);
        touch(activity, hello, MotionEvent.ACTION_UP);
        // This is the border colour of a locked word.
        int locked = Color.parseColor("#6df6d4");
        // a replay shows the borders again with the lock kept
        waitFor(() -> activity.findViewById(R.id.edit_play_image_view).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.edit_play_image_view).performClick();
        playedWithHighlight(activity);
        assertEquals(locked, borderColor(activity, hello));

        // the word borders are hidden while it loads, and shown again after, the lock kept
        activity.findViewById(R.id.edit_reclip_button).performClick();
        // Right after the click the borders are transparent, before any looper idling.
        assertEquals(Color.TRANSPARENT, borderColor(activity, hello));
        playedWithHighlight(activity);
        // The locked word keeps its very Video object at index 0, while the URLs of the other
        // words must change.
        assertSame(hello, activity.clip.videos.get(0));
        assertTrue(hello.isLocked());
        assertEquals(locked, borderColor(activity, hello));
        List<String> after = new ArrayList<>();
        for (Video v : activity.clip.videos) after.add(v.video);
        assertNotEquals(before.subList(1, before.size()), after.subList(1, after.size()));
    }

    @Test
    public void tapOnAWordLocksAndPreviewsItAndTapAgainUnlocks() throws Exception {
        EditActivity activity = create("hello my friend");
        Video word = activity.clip.videos.get(1);
        ImageView indicator = activity.findViewById(R.id.edit_lock_indicator);
        touch(activity, word, MotionEvent.ACTION_DOWN);
        touch(activity, word, MotionEvent.ACTION_UP);
        assertTrue(word.isLocked());
        // The indicator's drawable is checked by the resource id it was created from.
        assertEquals(R.drawable.locked, shadowOf(indicator.getDrawable()).getCreatedFromResId());
        // A tap that locks the word also plays that word's own downloaded file.
        waitFor(() -> played.contains(DataSource.toDataSource(VideoUtils.getVideoPath(word))));

        touch(activity, word, MotionEvent.ACTION_DOWN);
        touch(activity, word, MotionEvent.ACTION_UP);
        assertTrue(!word.isLocked());
        assertEquals(R.drawable.unlocked, shadowOf(indicator.getDrawable()).getCreatedFromResId());
        // After unlocking, the indicator shows the unlocked image and is then hidden.
        waitFor(() -> indicator.getVisibility() == View.GONE);
    }

    @Test
    public void aMediaErrorWhilePlayingFailsThePlayback() throws Exception {
        EditActivity activity = create("hello");
        // From here on, every source gets a player that reports MEDIA_ERROR_UNKNOWN 1000 ms into
        // its 4000 ms. These sources are not added to played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(4000, 0);
            info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        org.jdeferred.Promise<Boolean, Throwable, Integer> playback = activity.mediaView.playVideo(activity.clip.videos.get(0));
        // The promise must leave pending and end rejected, not resolved.
        waitFor(() -> !playback.isPending());
        assertTrue(playback.isRejected());
    }

    // The Videos carry only phrases, with no identifiers or URLs, which is enough for the span
    // classes.
    static ClipGroup phrases(String... phrases) {
        ClipGroup clip = new ClipGroup();
        clip.videos = new ArrayList<>();
        for (String phrase : phrases) {
            Video v = new Video();
            v.originalPhrase = phrase;
            clip.videos.add(v);
        }
        return clip;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhraseWrappingOntoTheNextLineIsSplitAtTheLineEnd() {
        // The arguments are a scale of 1 and no listener.
        PhraseSpanBuilder builder = new PhraseSpanBuilder(phrases("nice to meet you", "my friend", "how are you"), 1f, null);
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // A 100 px width forces the text to wrap. NATIVE graphics mode is needed so that the text
        // is really measured.
        view.layout(0, 0, 100, 100);
        new SpanLayoutController(builder).attachToView(view);
        // the lines: "nice to meet ", "you my friend ", "how are you"; the builder keeps the text shown
        for (Spanned text : new Spanned[]{(Spanned) view.getText(), builder.getText()}) {
            TreeMap<Integer, CharSequence> borders = new TreeMap<>();
            for (VideoBorderSpan span : text.getSpans(0, text.length(), VideoBorderSpan.class)) {
                // Keying the TreeMap by span start lists the borders in text order.
                borders.put(text.getSpanStart(span), text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));
            }
            assertEquals("[nice to meet , you, my friend, how are you]", borders.values().toString());
        }
    }

    @Test
    public void aPressEndedByATapOrByAMoveFiresNothingMore() {
        List<String> fired = new ArrayList<>();
        VideoSpanListener listener = new VideoSpanListener() {
            public void onVideoTap(Video v) { fired.add("tap " + v.originalPhrase); }
            public void onVideoLongPress(Video v) { fired.add("press " + v.originalPhrase); }
            public void onVideoLongPressReleased(Video v) { fired.add("release " + v.originalPhrase); }
        };
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText(new PhraseSpanBuilder(phrases("a", "b"), 1f, listener).getText(), TextView.BufferType.SPANNABLE);
        VideoTouchSpan[] spans = ((Spanned) view.getText()).getSpans(0, 3, VideoTouchSpan.class);
        // Each row is a span index, an action and an x position. Span 0 is a plain tap, and span 1
        // is pressed, moved 100 px and lifted there.
        int[][] events = {{0, MotionEvent.ACTION_DOWN, 0}, {0, MotionEvent.ACTION_UP, 0},
                {1, MotionEvent.ACTION_DOWN, 0}, {1, MotionEvent.ACTION_MOVE, 100}, {1, MotionEvent.ACTION_UP, 100}};
        for (int[] e : events) spans[e[0]].onTouch(view, MotionEvent.obtain(0, 0, e[1], e[2], 0, 0));
        // the move on b ends b's press alone, and the lift after it adds nothing
        assertEquals(List.of("tap a", "release b"), fired);
    }

    @Test
    public void modifyGoesBackToInputWithThePhrase() throws Exception {
        EditActivity activity = create("hello my friend");
        activity.findViewById(R.id.edit_modify_button).performClick();
        // Modify starts InputActivity with the current phrase and finishes the editor.
        Intent input = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), input.getComponent().getClassName());
        assertEquals("hello my friend", input.getStringExtra("text"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onboardingShowsOnTheFirstPlaysOnly() throws Exception {
        // The activity is built here rather than through open, so that the onboarding can be seen
        // while the first make and play are still running.
        controller = Robolectric.buildActivity(EditActivity.class, createIntent("hello")).setup();
        EditActivity activity = controller.get();
        View onboarding = activity.findViewById(R.id.edit_onboarding_view);
        // the first make and play show it; once hidden after its last showing, it is done with
        waitFor(() -> onboarding.getVisibility() == View.VISIBLE);
        // neverShown turning false marks that the onboarding has had its showing.
        waitFor(() -> onboarding.getVisibility() == View.GONE && !activity.onboardingHelper.neverShown);
        activity.findViewById(R.id.edit_play_image_view).performClick();
        // A replay does not bring the onboarding back, either at its start or after the playback.
        assertEquals(View.GONE, onboarding.getVisibility());
        playedWithHighlight(activity);
        assertEquals(View.GONE, onboarding.getVisibility());
    }

    @Test
    public void backLeavesTheEditor() throws Exception {
        EditActivity activity = create("hello");
        // Back simply finishes the editor, with no confirmation step.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
