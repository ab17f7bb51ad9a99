/*
 * Opens EditActivity on a one-video clip whose file is a real mp4 made once with ffmpeg, waits for
 * the editor's own join to finish, expands the share panel, then drives one share target per test.
 * await pumps the main looper while stepping the panel's scroll, share consumes the next started
 * intent, and assertRendered checks that a handed-on path is a non-empty file under external
 * storage. ShadowShareDialog captures what the Facebook dialog would show, MessengerVersions
 * answers the version query, and install() makes a package look installed. Metadata is faked so
 * every video reads as 1 s, while ffprobe measures the real looped output.
 */
package com.prirolor.clipdisformessenger.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.kik.kikapi.KikContentProvider;
import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.activities.EditActivity;
import com.prirolor.core.data.ClipStore;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.entities.Video;
import com.prirolor.core.storage.Storage;
import com.prirolor.core.utils.VideoUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The share panel of EditActivity on a clip whose video is on disk: each target renders the clip
 * with ffmpeg and hands the rendered file on; save and Messenger add the clip to the history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareFragmentTest.ShadowShareDialog.class, instrumentedPackages = "com.facebook.share.widget")
public class ShareFragmentTest {

    /** Keeps what ShareDialog is given: the Facebook app that would show it is not on the host. */
    @Implements(ShareDialog.class)
    public static class ShadowShareDialog {
        /**
         * Holds the last content passed to show; openPanel resets it to null so each test sees
         * only its own share.
         */
        static ShareContent shown;

        @Implementation
        protected static void show(Activity activity, ShareContent content) {
            // Replaces ShareDialog.show, so no UI is built and the test reads the content from
            // shown.
            shown = content;
        }
    }

    /** Messenger's list of protocol versions, as an installed Messenger app answers it. */
    public static class MessengerVersions extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores every argument and returns a one-column "version" cursor with a single row; the
         * other operations do nothing.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor versions = new MatrixCursor(new String[] {"version"});
            versions.addRow(new Object[] {20150314});
            return versions;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static File sample;
    private EditActivity activity;

    /** A 1 s clip with sound, as the server's clips are. */
    @BeforeClass
    public static void makeSample() throws Exception {
        // One temp sample serves the whole class; deleteOnExit removes it when the JVM ends.
        sample = File.createTempFile("sample", ".mp4");
        sample.deleteOnExit();
        // Builds a 1 s 320x320 blue video at 10 fps from lavfi with a sine tone, encoded as H.264
        // and AAC; -shortest stops at the shorter stream and -y overwrites the temp file just
        // created. ffmpeg must be on the host PATH.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "color=c=blue:s=320x320:r=10:d=1", "-f", "lavfi", "-i", "sine=d=1", "-c:v", "libx264",
                "-c:a", "aac", "-shortest", sample.getPath()).inheritIO().start();
        // A non-zero exit fails class setup, so no test runs on a missing or broken sample.
        assertEquals(0, ffmpeg.waitFor());
    }

    @Before
    public void openPanel() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fresh ClipStore per test keeps history from leaking between tests, which storedFirst
        // and the Messenger count rely on.
        ReflectionHelpers.setStaticField(ClipStore.class, "instance", null);
        // Every video reads as 1 s long; the looped renders count their passes from it.
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip");
        // Paired with the transform above: every file descriptor is keyed "clip", and "clip"
        // answers a duration of 1000 ms.
        ShadowMediaMetadataRetriever.addMetadata("clip", MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowShareDialog.shown = null;

        Video video = new Video();
        video.identifier = "hello";
        video.word = "hello";
        video.originalPhrase = "hello";
        // Places the sample at the path VideoUtils.getVideoPath gives for this video; Files.copy
        // has no REPLACE option, so that path must not already exist.
        Files.copy(sample.toPath(), Paths.get(VideoUtils.getVideoPath(video)));
        ClipGroup clip = new ClipGroup();
        clip.videos = new ArrayList<>();
        clip.videos.add(video);

        // GLRY with a Serializable ClipGroup under "data" is the same launch the gallery tabs
        // send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("type", "GLRY").putExtra("data", clip);
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The editor joins the clip for playback first; a render started meanwhile would share its
        // segment files.
        await(() -> joined() && ProcessHandle.current().descendants().count() == 0);
        activity.findViewById(R.id.edit_share_button).performClick();
        // The panel opens by sliding, so await steps its scroll until it reports EXPANDED.
        await(() -> activity.getSlidingPanel().getPanelState() == PanelState.EXPANDED);
    }

    private static boolean joined() {
        // Storage.getClipsPath() must name an existing directory, since list() is iterated
        // directly; any entry 64 + 4 characters long counts as the joined clip.
        for (String name : new File(Storage.getClipsPath()).list()) {
            if (name.length() == 64 + 4) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main thread until done; Robolectric draws no frames, so the panel's slide is stepped here. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1200 rounds, each advancing the looper clock 50 ms and sleeping 50 ms of real time
        // for background work, give about 60 s before the final assertion fails.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getSlidingPanel().computeScroll();
            Thread.sleep(50);
        }
        // A last idle runs work posted during the final round before the condition is read once
        // more and asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Taps a target and waits for what it hands on. */
    private Intent share(int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        // peek leaves the intent queued while waiting; get then removes it, so a second share
        // waits for a new start.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertRendered(String path) {
        // The path is the assertion message, so a failure shows which file was handed on.
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertTrue(path, new File(path).length() > 0);
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registering a PackageInfo makes the package manager report the app as installed, which
        // decides between a target and its store page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private String storedFirst() {
        // Index 0 of the store's list; throws if the history is empty.
        return ClipStore.getInstance(activity).getClips().get(0).videos.get(0).identifier;
    }

    @Test
    public void saveExportsTheRenderAndAddsTheClipToHistory() throws Exception {
        activity.findViewById(R.id.gallery_share).performClick();
        // Save ends with a toast, so waiting for any toast waits for the whole render and export.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Saved to History and to Gallery", ShadowToast.getTextOfLatestToast());
        // Exactly one path reaches the media scanner, and it must be the rendered file.
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        assertRendered(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals("hello", storedFirst());
    }

    @Test
    public void messengerGetsTheRenderAndTheClipGoesToHistory() throws Exception {
        install("com.facebook.orca");
        // The provider answers the version query under Messenger's authority, as the installed app
        // would.
        Robolectric.setupContentProvider(MessengerVersions.class, "com.facebook.orca.provider.MessengerPlatformProvider");

        Intent sent = share(R.id.messenger_share);

        // The intent is aimed at the Messenger package and carries the render as EXTRA_STREAM.
        assertEquals("com.facebook.orca", sent.getPackage());
        assertRendered(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("hello", storedFirst());

        // sent again, the stored clip is updated, not added twice
        share(R.id.messenger_share);
        // After a second send the store still holds one clip: the same phrase updates its entry.
        assertEquals(1, ClipStore.getInstance(activity).getClips().size());
    }

    @Test
    public void kikGetsTheRenderThroughItsProvider() throws Exception {
        // as the session's first share: the provider has not been created yet
        ReflectionHelpers.setStaticField(KikContentProvider.class, "authority", null);
        Intent sent = share(R.id.kik_share);

        assertEquals("kik-share", sent.getData().getScheme());
        Uri video = Uri.parse(sent.getData().getQueryParameter("video_url"));
        // The render is passed as the video_url query parameter of a kik-share URI, as a content
        // URI of the app's Kik provider whose path is the file's own path.
        assertEquals("content://com.prirolor.clipdisformessenger.kikcontentprovider", video.getScheme() + "://" + video.getAuthority());
        assertRendered(video.getPath());
        // Reading through the resolver must give the file's bytes exactly, so the provider serves
        // the rendered file itself.
        try (InputStream served = activity.getContentResolver().openInputStream(video)) {
            assertArrayEquals(Files.readAllBytes(Paths.get(video.getPath())), served.readAllBytes());
        }
    }

    @Test
    public void twitterComposerGetsTheRenderAndThePhrase() throws Exception {
        Intent sent = share(R.id.twitter_share);

        // The composer text is the clip's phrase followed by the hashtag.
        assertEquals("hello #prirolor", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertRendered(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void instagramGetsTheLoopedRender() throws Exception {
        install("com.instagram.android");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.instagram.android";
        handler.activityInfo.name = "com.instagram.share.handleractivity.ShareHandlerActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), handler);

        Intent sent = share(R.id.insta_share);

        // The intent must name the handler's activity class, not only its package.
        assertEquals(handler.activityInfo.name, sent.getComponent().getClassName());
        String path = ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
        assertRendered(path);
        // 1 s looped to the 3 s that Instagram needs.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", path).start();
        // ffprobe reads the real file, unaffected by the faked 1 s metadata; 2.9 leaves a 0.1 s
        // margin below 3 s.
        assertTrue(Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()) >= 2.9);
    }

    @Test
    public void facebookDialogGetsTheLoopedRender() throws Exception {
        install("com.facebook.katana");
        activity.findViewById(R.id.face_share).performClick();
        // The shadow records the content instead of showing a dialog, so waiting for shown waits
        // for the render.
        await(() -> ShadowShareDialog.shown != null);

        // The content is a ShareVideoContent whose local video URL points at the render.
        assertRendered(((ShareVideoContent) ShadowShareDialog.shown).getVideo().getLocalUrl().getPath());
    }

    @Test
    public void withoutInstagramOrFacebookTheStorePageOpens() throws Exception {
        assertEquals("market://details?id=com.instagram.android", share(R.id.insta_share).getDataString());
        assertEquals("market://details?id=com.facebook.katana", share(R.id.face_share).getDataString());
    }

    @Test
    public void cancelAndBackCollapseThePanel() throws Exception {
        activity.findViewById(R.id.share_cancel_button).performClick();
        // Collapsing also slides, so each state change is awaited with the scroll stepped.
        await(() -> activity.getSlidingPanel().getPanelState() == PanelState.COLLAPSED);

        activity.findViewById(R.id.edit_share_button).performClick();
        await(() -> activity.getSlidingPanel().getPanelState() == PanelState.EXPANDED);
        activity.onBackPressed();
        await(() -> activity.getSlidingPanel().getPanelState() == PanelState.COLLAPSED);
        // Back collapses the expanded panel instead of finishing the activity.
        assertFalse(activity.isFinishing());
    }
}
