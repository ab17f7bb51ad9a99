/*
 * Runs LandingActivity against a LocalApiServer whose base URL is published through the
 * "prirolor.server" system property, which clip() also reads for thumbnail URLs. start() clears
 * the ClipStore singleton and startLanding() the GalleryLoader one, so each test builds its tabs
 * and history anew. startLanding and clip are shared with the history-tab tests. The tests cover
 * the tab strip and its grids, a failed category request, opening a gallery clip in the editor,
 * and each side-menu action. Teardown destroys the activity only when a test started one.
 */
package com.prirolor.clipdisformessenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.prirolor.clipdisformessenger.activities.EditActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.core.data.ClipStore;
import com.prirolor.core.data.GalleryLoader;
import com.prirolor.core.entities.ClipCategory;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.entities.Video;
import com.prirolor.core.utils.PhraseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import server.LocalApiServer;

/**
 * The landing screen against the local API server: gallery tabs, opening a gallery clip, side menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {
    private LocalApiServer server;
    /**
     * Null unless the test called start(); stopServer checks it before tearing the activity down.
     */
    private ActivityController<LandingActivity> controller;

    @Before
    public void startServer() {
        server = LocalApiServer.start(0);
        // Set before any activity or loader is built; the failed-request test shows the loader
        // follows this property by pointing it at a down server.
        System.setProperty("prirolor.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        // aFailedCategoryRequestTellsTheCallbackWithNoGroups never builds an activity, so
        // controller stays null there.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Cleared so a later test cannot pick up the stopped server's address.
        System.clearProperty("prirolor.server");
        server.stop();
    }

    /** LandingActivity with its tabs built from this test's server (the loader forgets earlier tests' categories). */
    public static LandingActivity startLanding(ActivityController<LandingActivity> controller) throws Exception {
        // Nulling the static field drops the loader kept from an earlier test.
        ReflectionHelpers.setStaticField(GalleryLoader.class, "instance", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LandingActivity activity = controller.setup().get();
        // Returns only once pagerAdapter is non-null, so callers can read tabs and pages right
        // away.
        waitFor(() -> activity.pagerAdapter != null);
        return activity;
    }

    private LandingActivity start() throws Exception {
        // Clearing the ClipStore singleton keeps one test's stored clips out of the next.
        ReflectionHelpers.setStaticField(ClipStore.class, "instance", null);
        controller = Robolectric.buildActivity(LandingActivity.class);
        return startLanding(controller);
    }

    /** A history clip of the given phrases, the first also its key. */
    public static ClipGroup clip(String... phrases) {
        ClipGroup group = new ClipGroup();
        // phrases needs at least one element: the first becomes the key, and an empty call fails
        // here with an index error.
        group.key = phrases[0];
        group.videos = new ArrayList<>();
        for (String phrase : phrases) {
            Video v = new Video();
            v.identifier = phrase;
            v.originalPhrase = phrase;
            // Every video points at the same thumbnail on whichever server the property names at
            // call time, so the property must be set before clip() runs.
            v.thumbnail = System.getProperty("prirolor.server") + "/media/clips/greetings_0.jpg";
            group.videos.add(v);
        }
        return group;
    }

    private static RecyclerView grid(LandingActivity activity, int page) throws InterruptedException {
        // Waits first for the page's fragment to have a view, then for its grid to hold a child,
        // so getChildAt(0) is non-null for callers.
        waitFor(() -> activity.pagerAdapter.getItem(page).getView() != null);
        RecyclerView grid = activity.pagerAdapter.getItem(page).getView().findViewById(R.id.gallery_recycler_view);
        waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    @Test
    public void categoriesBecomeTabsThatShowTheirClips() throws Exception {
        LandingActivity activity = start();
        // The tab strip is the TabLayout's first child; its children are the tab views in order.
        ViewGroup strip = (ViewGroup) activity.tabLayout.getChildAt(0);
        String[] titles = {"GREETINGS", "FEELINGS", "REACTIONS", "WORDS", "HISTORY"};
        // Four first clips for five tabs: the loop below visits only the first four, leaving
        // HISTORY unchecked here.
        String[] firstClips = {"hello", "i love you", "oh no", "i"};
        assertEquals(titles.length, strip.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) strip.getChildAt(i).findViewById(R.id.tab_title_view)).getText().toString());
        }
        for (int i = 0; i < firstClips.length; i++) {
            strip.getChildAt(i).performClick();
            // The tab selection and page change are checked only after the main looper has been
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, activity.pager.getCurrentItem());
            assertTrue(strip.getChildAt(i).isSelected());
            // For tab i the first cell's subtitle must equal firstClips[i], e.g. tab 1, FEELINGS,
            // shows "i love you" first.
            View cell = grid(activity, i).getChildAt(0);
            assertEquals(firstClips[i], ((TextView) cell.findViewById(R.id.gallery_cell_subtitle)).getText().toString());
            ImageView thumbnail = cell.findViewById(R.id.gallery_cell_thumbnail);
            // The thumbnail comes from the server's media URL, so the test waits until a drawable
            // is set.
            waitFor(() -> thumbnail.getDrawable() != null);
        }
    }

    @Test
    public void aFailedCategoryRequestTellsTheCallbackWithNoGroups() throws Exception {
        // The address from EditActivityTest.downServer() makes the category request fail.
        System.setProperty("prirolor.server", EditActivityTest.downServer());
        ClipCategory category = new ClipCategory();
        category.name = "greetings";
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        boolean[] told = {false};
        // The wait ends only once the callback has run with null groups; a non-null list leaves
        // told false.
        GalleryLoader.getInstance(RuntimeEnvironment.getApplication()).loadCategoryClips(category, groups -> told[0] = groups == null);
        waitFor(() -> told[0]);
    }

    @Test
    public void tappingAGalleryClipOpensItInTheEditor() throws Exception {
        LandingActivity activity = start();
        // Page 1 is FEELINGS, whose first clip is "i love you", the phrase the editor intent must
        // carry.
        grid(activity, 1).getChildAt(0).performClick();

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("GLRY", edit.getStringExtra("type"));
        // The clip travels as a Serializable ClipGroup under "data"; joinPhrases turns it back
        // into the phrase for comparison.
        assertEquals("i love you", PhraseUtils.joinPhrases((ClipGroup) edit.getSerializableExtra("data")));
    }

    @Test
    public void sideMenuOpensAndEachItemActs() throws Exception {
        LandingActivity activity = start();
        View menuButton = activity.findViewById(R.id.landing_menu_button);
        TextView header = activity.findViewById(R.id.menu_header_title);
        // The menu header is hidden until the menu button opens the side menu.
        assertFalse(header.isShown());
        menuButton.performClick();
        assertTrue(header.isShown());
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.menu_version_view)).getText().toString());

        activity.findViewById(R.id.menu_button_terms).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // The terms page is a WebView placed as the first child of the AppCompat dialog's custom
        // panel; its last loaded URL is checked.
        WebView page = (WebView) ((ViewGroup) terms.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("http://mashup.example/terms.html", shadowOf(page).getLastLoadedUrl());
        ((AlertDialog) terms).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dismissal passes through the main looper, so it is idled before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(terms.isShowing());

        activity.findViewById(R.id.menu_about).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals("http://mashup.example", about.getDataString());

        activity.findViewById(R.id.menu_button_own).performClick();
        // The own-video item changes the header and shows its content; closing the menu at the end
        // undoes both.
        assertEquals("Add Video", header.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_content_own).getVisibility());

        // A stored clip gives the cache-clear action something to remove, so an empty store
        // afterwards shows it ran.
        ClipStore.getInstance(activity).prependClip(clip("hello"));
        activity.findViewById(R.id.menu_button_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work reach the store and the toast before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ClipStore.getInstance(activity).getClips().isEmpty());
        assertEquals("History cleared", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.menu_switch_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The autosave switch stores true under the key "autosave_check" in the preferences file
        // of the same name.
        assertTrue(activity.getSharedPreferences("autosave_check", 0).getBoolean("autosave_check", false));

        // closing goes back to the settings list
        menuButton.performClick();
        assertFalse(header.isShown());
        assertEquals("Settings", header.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.menu_content_own).getVisibility());
    }
}
