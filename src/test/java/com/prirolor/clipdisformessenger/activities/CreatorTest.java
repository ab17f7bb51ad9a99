/*
 * Drives the Creator activity end to end under Robolectric, with a fresh local API server started
 * before each test and stopped after it. The helpers type a phrase into the VideoFragment's field
 * and wait, through EditActivityTest.waitFor, for Creator.status to reach a state. They then fire
 * the shadow VideoView's prepared and completion listeners by hand to stand in for playback, after
 * which send, download, mute and the menu are exercised. ffprobe measures the lengths of the files
 * produced.
 */
package com.prirolor.clipdisformessenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.prirolor.clipdisformessenger.activities.EditActivityTest.downServer;
import static com.prirolor.clipdisformessenger.activities.EditActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.messenger.MessengerUtils;
import com.prirolor.clipdisformessenger.PriroLorApplication;
import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.fragments.VideoFragment;
import com.prirolor.clipdisformessenger.helpers.FileHelper;
import com.prirolor.clipdisformessenger.models.VideoModel;
import com.prirolor.clipdisformessenger.views.ClipVideoView;
import com.prirolor.core.entities.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import server.LocalApiServer;

/**
 * The older Creator screen, started directly, against the local API server and the real ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatorTest {
    /**
     * A new server is started for each test and stopped after it.
     */
    private LocalApiServer server;

    @Before
    public void startServer() {
        // the device's storage is there, as FileHelper's cache folders need
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = LocalApiServer.start(0);
        // This is set before any Creator is built, because the app reads the server address from
        // this property. It is cleared again before the server stops.
        System.setProperty("prirolor.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("prirolor.server");
        server.stop();
    }

    static VideoFragment fragment(Creator creator) {
        // The fragment is looked up by view id through the activity's framework fragment manager.
        return (VideoFragment) creator.getFragmentManager().findFragmentById(R.id.video_fragment);
    }

    /** Types the phrase and waits until its joined clips start playing. */
    static ShadowVideoView type(Creator creator, String phrase) throws InterruptedException {
        fragment(creator).mEditText.setText(phrase);
        // Sending the Done editor action is what starts the request. Setting the text alone does
        // not trigger it.
        fragment(creator).mEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> creator.status == Creator.Type.VIDEO_PLAYING);
        // The shadow is returned so that callers can fire its prepared and completion listeners
        // themselves.
        return shadowOf((ClipVideoView) creator.findViewById(R.id.video_view));
    }

    /** Plays the phrase to its end, after which the video can be sent or downloaded. */
    static Creator played(Intent intent) throws InterruptedException {
        Creator creator = Robolectric.buildActivity(Creator.class, intent).setup().get();
        ShadowVideoView video = type(creator, "hello my friend");
        MediaPlayer player = new MediaPlayer();
        // Firing prepared and then completion on the same player stands for one full playback.
        // After it, status must be VIDEO_GENERATE.
        video.getOnPreparedListener().onPrepared(player);
        video.getOnCompletionListener().onCompletion(player);
        assertEquals(Creator.Type.VIDEO_GENERATE, creator.status);
        return creator;
    }

    static double seconds(File video) throws Exception {
        // With csv=p=0, ffprobe prints the bare duration in seconds, for example "2.000000".
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                video.getPath()).start();
        // The output is read before waitFor, so ffprobe cannot block on a full output pipe. A
        // non-zero exit fails the test.
        String duration = new String(probe.getInputStream().readAllBytes()).trim();
        assertEquals(0, probe.waitFor());
        return Double.parseDouble(duration);
    }

    @Test
    public void typedPhrasePlaysItsClipsJoinedWithKaraokeText() throws Exception {
        Creator creator = Robolectric.buildActivity(Creator.class).setup().get();
        ShadowVideoView video = type(creator, "hello my friend");
        // "hello" and "my friend" are two 1 s clips of the library, joined into one video
        assertEquals(2, seconds(new File(video.getVideoPath())), 0.3);

        ImageView karaoke = (ImageView) fragment(creator).mKaraoke;
        // The karaoke image is set up when the video reports that it is prepared.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.VISIBLE, karaoke.getVisibility());
        assertNotNull(karaoke.getDrawable());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        Object first = karaoke.getDrawable();
        // Two seconds of looper time pass the end of the first 1 s clip, so the drawable must have
        // been replaced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // after the first clip the text of the next one shows
        assertNotSame(first, karaoke.getDrawable());

        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(Creator.Type.VIDEO_GENERATE, creator.status);
        // A fully opaque send button marks it as enabled once playback is over.
        assertEquals(1f, creator.send.getAlpha(), 0f);
    }

    @Test
    public void muteTogglesTheSound() throws Exception {
        Creator creator = Robolectric.buildActivity(Creator.class).setup().get();
        MediaPlayer player = new MediaPlayer();
        // The same player is kept so that the mute toggle's effect on its volume can be read back.
        type(creator, "hello").getOnPreparedListener().onPrepared(player);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

        // Each click flips isMute and sets the player's volume: 1 becomes 0, then 1 again.
        creator.mute.performClick();
        assertTrue(creator.isMute);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        creator.mute.performClick();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
    }

    /**
     * The device's providers: Messenger's protocol versions, and a MediaStore that takes file
     * paths, as it does for apps targeting API 23.
     */
    public static class DeviceProvider extends ContentProvider {
        /**
         * Holds the values of the last insert, so the download tests can find the saved file's
         * path. It stays null if nothing was inserted.
         */
        ContentValues inserted;
        public boolean onCreate() { return true; }
        /**
         * Every query, whatever its URI, returns one "version" row holding
         * PROTOCOL_VERSION_20150314.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor versions = new MatrixCursor(new String[]{"version"});
            versions.addRow(new Object[]{MessengerUtils.PROTOCOL_VERSION_20150314});
            return versions;
        }
        public String getType(Uri uri) { return null; }
        /**
         * An insert records its values and answers with the given URI plus "/1".
         */
        public Uri insert(Uri uri, ContentValues v) { inserted = v; return Uri.withAppendedPath(uri, "1"); }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void tapSend(Creator creator) {
        // Only an ACTION_UP at (0, 0) is dispatched, through the touch path rather than
        // performClick.
        creator.send.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void sendMakesTheVideoAndHandsItToMessenger() throws Exception {
        Creator creator = played(new Intent());
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = MessengerUtils.PACKAGE_NAME;
        messenger.applicationInfo = new ApplicationInfo();
        messenger.applicationInfo.packageName = MessengerUtils.PACKAGE_NAME;
        // Installing Messenger's package and registering its platform provider makes the send go
        // to Messenger, as the share intent's package is checked below.
        shadowOf(creator.getPackageManager()).installPackage(messenger);
        ShadowContentResolver.registerProviderInternal("com.facebook.orca.provider.MessengerPlatformProvider", new DeviceProvider());

        tapSend(creator);
        // A one-slot array lets the lambda store the intent it found. peekNextStartedActivity
        // leaves that intent in the queue.
        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = shadowOf(creator).peekNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        assertEquals(MessengerUtils.PACKAGE_NAME, share[0].getPackage());
        // The shared file's length is measured straight from the path of the EXTRA_STREAM URI.
        File made = new File(((Uri) share[0].getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(2, seconds(made), 0.3);
        // the clip is ready again, so leaving for Messenger keeps it
        assertEquals(Creator.Type.VIDEO_GENERATE, creator.status);
    }

    @Test
    public void replySendFinishesBackIntoTheThread() throws Exception {
        Bundle extras = new Bundle();
        extras.putString(MessengerUtils.EXTRA_THREAD_TOKEN_KEY, "thread-7");
        extras.putBoolean(MessengerUtils.EXTRA_IS_REPLY, true);
        Bundle appLink = new Bundle();
        // The thread token and the reply flag sit inside an "extras" bundle nested in
        // "al_applink_data". Together with ACTION_PICK and the thread category, they make Creator
        // treat the launch as a reply.
        appLink.putBundle("extras", extras);
        Creator creator = played(new Intent(Intent.ACTION_PICK).addCategory(MessengerUtils.ORCA_THREAD_CATEGORY_20150314)
                .putExtra("al_applink_data", appLink));
        assertTrue(creator.isReply);

        tapSend(creator);
        // A reply does not start Messenger. Creator finishes instead, with RESULT_OK and an intent
        // carrying the thread token and the made file.
        waitFor(creator::isFinishing);
        assertEquals(Creator.RESULT_OK, shadowOf(creator).getResultCode());
        Intent result = shadowOf(creator).getResultIntent();
        assertEquals("thread-7", result.getStringExtra(MessengerUtils.EXTRA_THREAD_TOKEN_KEY));
        assertTrue(new File(result.getData().getPath()).length() > 0);
    }

    @Test
    public void downloadSavesTheVideoToTheGalleryWithAToast() throws Exception {
        Creator creator = played(new Intent());
        DeviceProvider media = new DeviceProvider();
        // Registered under MediaStore's authority, the provider receives the gallery insert. Its
        // DATA column then names the saved file.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        creator.downloadCnt.performClick();
        waitFor(() -> "Saved to Gallery!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(media.inserted.getAsString(MediaStore.Video.Media.DATA)).length() > 0);
        assertEquals(Creator.Type.VIDEO_GENERATE, creator.status);
    }

    @Test
    public void serverDataForAStoredVideoUpdatesItsRowAndACorruptFileHasNoDuration() throws Exception {
        JSONObject data = new JSONObject().put("phrase", "hello").put("video", "http://clips.example/v/hello.mp4");
        Video stored = VideoModel.createVideo(data);
        // The two createVideo calls are 5 ms apart.
        Thread.sleep(5);
        Video again = VideoModel.createVideo(data.put("phrase", "hi"));
        // Both calls carry the same video URL with different phrases. The second updates the
        // stored row, so the id is the same and there is still one row.
        assertEquals(stored.getId(), again.getId());
        assertEquals(1, Video.count(Video.class));

        // A three-byte file is put at FileHelper's video folder plus "hello.mp4", where the test
        // expects the model to look for the stored video.
        File corrupt = new File(FileHelper.getVideoDirPath() + "hello.mp4");
        Files.write(corrupt.toPath(), new byte[] {1, 2, 3});
        // The shadow retriever throws for this exact path. getVideoDuration must then report 0
        // instead of throwing.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(corrupt.getAbsolutePath()), new IllegalArgumentException());
        assertEquals(0, new VideoModel().getVideoDuration(again));
    }

    @Test
    public void downloadAfterTheCacheIsClearedSavesNothing() throws Exception {
        Creator creator = played(new Intent());
        DeviceProvider media = new DeviceProvider();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        File clips = new File(FileHelper.getVideoDirPath());
        creator.more.performClick();
        creator.findViewById(R.id.menu_button_cache).performClick();
        // File.list returns null once the folder itself is gone, so either null or an empty list
        // counts as cleared.
        waitFor(() -> clips.list() == null || clips.list().length == 0);
        creator.downloadCnt.performClick();
        waitFor(() -> creator.status == Creator.Type.VIDEO_GENERATE);
        // With the clips gone, nothing is inserted and status goes back to VIDEO_GENERATE. The
        // latest toast is still the cache one, so no save toast was shown.
        assertNull(media.inserted);
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOpensAndItsItemsAct() {
        Creator creator = Robolectric.buildActivity(Creator.class).setup().get();
        TextView header = creator.findViewById(R.id.menu_header_title);
        View own = creator.findViewById(R.id.menu_content_own);
        creator.more.performClick();
        // The "more" button opens the menu panel, whose header then shows.
        assertTrue(header.isShown());

        creator.findViewById(R.id.menu_button_own).performClick();
        assertTrue(own.isShown());
        // The first back press closes only the "own" sub-panel, leaving the menu open at its
        // "Settings" header.
        creator.onBackPressed();
        assertFalse(own.isShown());
        assertEquals("Settings", header.getText().toString());

        creator.findViewById(R.id.menu_button_terms).performClick();
        // The terms item starts a view of this address.
        assertEquals("http://videomaker.example/terms.html", shadowOf(creator).getNextStartedActivity().getDataString());
        creator.findViewById(R.id.menu_button_cache).performClick();
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
        ((Switch) creator.findViewById(R.id.menu_switch_save)).setChecked(true);
        // Mode 0 is MODE_PRIVATE. The switch is expected to write its state under "autosave_check"
        // in the file of the same name.
        assertTrue(creator.getSharedPreferences("autosave_check", 0).getBoolean("autosave_check", false));

        // A second back press closes the menu and must not finish the activity.
        creator.onBackPressed();
        assertFalse(header.isShown());
        assertFalse(creator.isFinishing());
    }

    @Test
    public void cacheItemEmptiesTheClipCache() throws Exception {
        Creator creator = played(new Intent());
        File clips = new File(FileHelper.getVideoDirPath());
        assertTrue(clips.list().length > 0);
        creator.more.performClick();
        creator.findViewById(R.id.menu_button_cache).performClick();
        waitFor(() -> clips.list() == null || clips.list().length == 0);

        // a clip made afterwards is downloaded and joined again, and plays
        ShadowVideoView video = type(creator, "hello");
        // After the cache is emptied, "hello" is fetched again and joined into a file of about one
        // second.
        assertEquals(1, seconds(new File(video.getVideoPath())), 0.3);
    }

    @Test
    public void failedRequestShowsTheNotConnectedPopup() throws Exception {
        Creator creator = Robolectric.buildActivity(Creator.class).setup().get();
        // The down address is set only after setup, so the screen is built against the live server
        // and only the typed request fails.
        System.setProperty("prirolor.server", downServer());
        fragment(creator).mEditText.setText("hello");
        fragment(creator).mEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        PriroLorApplication app = PriroLorApplication.getApplication();
        // The popup is held by the application, not by the activity, so it is read from
        // PriroLorApplication.
        waitFor(() -> app.popup != null);
        assertTrue(app.popup.isShowing());
        assertEquals("You are not connected to the internet!",
                ((TextView) app.popup.getContentView().findViewById(R.id.text)).getText().toString());
        // After the failure, status returns to VIDEO_GENERATE rather than staying in a loading
        // state.
        assertEquals(Creator.Type.VIDEO_GENERATE, creator.status);
    }
}
