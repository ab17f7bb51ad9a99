/*
 * Fills a per-test ClipStore, starts LandingActivity against a LocalApiServer, opens its last
 * page, the history tab, and checks UserGalleryFragment's rows against the store. prependClip puts
 * each saved clip in front, so rows read newest first, in upper case. Tests cover replaying a
 * tapped clip in the editor, long-press selection with single deletes, remove-all with its confirm
 * dialog and the written clips.json, and showing clips added while the activity was paused.
 * startLanding and clip come from LandingActivityTest.
 */
package com.prirolor.clipdisformessenger.fragments;

import static com.prirolor.clipdisformessenger.activities.LandingActivityTest.clip;
import static com.prirolor.clipdisformessenger.activities.LandingActivityTest.startLanding;
import static com.prirolor.clipdisformessenger.activities.EditActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.activities.EditActivity;
import com.prirolor.clipdisformessenger.activities.LandingActivity;
import com.prirolor.core.data.ClipStore;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.storage.Storage;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.LocalApiServer;

/**
 * The history tab (last landing page) over the clips that ClipStore keeps in clips.json.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGalleryFragmentTest {
    private LocalApiServer server;
    private ActivityController<LandingActivity> controller;
    private LandingActivity activity;
    /**
     * Tests write through this store and expect the history tab to show the same clips.
     */
    private ClipStore store;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start(0);
        System.setProperty("prirolor.server", server.baseUrl());
        // a store of this test's own, kept in this test's storage
        ReflectionHelpers.setStaticField(ClipStore.class, "instance", null);
        // The store is built only after the old singleton is cleared and storage is reported
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store = ClipStore.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // controller is set only in openHistory, so every test must open the history before
        // teardown.
        controller.pause().stop().destroy();
        System.clearProperty("prirolor.server");
        server.stop();
    }

    /** Saves the clips (each newer than the one before), opens the landing screen and its history tab. */
    private UserGalleryFragment openHistory(String... saved) throws Exception {
        for (String phrase : saved) {
            // Each phrase is prepended, so the last argument ends first: ("hello", "good morning")
            // stores [good morning, hello].
            store.prependClip(clip(phrase));
        }
        controller = Robolectric.buildActivity(LandingActivity.class);
        activity = startLanding(controller);
        // The history tab is the pager's last page.
        showPage(activity.pagerAdapter.getCount() - 1);
        UserGalleryFragment history = activity.pagerAdapter.historyFragment;
        // Waits until the grid exists and holds one child per saved clip; with no clips it waits
        // for an empty grid.
        waitFor(() -> history.gridView != null && history.gridView.getChildCount() == saved.length);
        return history;
    }

    private void showPage(int page) {
        ((ViewPager) activity.findViewById(R.id.gallery_main_pager)).setCurrentItem(page);
        // Idling lets the page change and its fragment work run before callers look at the pages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(GridView grid) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only existing child views are read, so rows lists the shown rows in order.
            rows.add(((TextView) grid.getChildAt(i).findViewById(R.id.galery_row_subtitle)).getText().toString());
        }
        return rows;
    }

    private List<String> stored() {
        List<String> phrases = new ArrayList<>();
        for (ClipGroup group : store.getClips()) {
            phrases.add(PhraseUtils.joinPhrases(group));
        }
        return phrases;
    }

    private static void longPress(UserGalleryFragment history) {
        // Calls the long-click listener directly on the first row at position 0, without a touch
        // event.
        history.gridView.getOnItemLongClickListener().onItemLongClick(history.gridView, history.gridView.getChildAt(0), 0, 0);
    }

    @Test
    public void savedClipsShowNewestFirstAndATapReplaysOne() throws Exception {
        UserGalleryFragment history = openHistory("hello", "good morning");
        assertEquals(List.of("GOOD MORNING", "HELLO"), rows(history.gridView));

        // Row 1 is the older clip, "hello", which the editor must receive under type GLRY.
        history.gridView.performItemClick(history.gridView.getChildAt(1), 1, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("GLRY", edit.getStringExtra("type"));
        assertEquals("hello", PhraseUtils.joinPhrases((ClipGroup) edit.getSerializableExtra("data")));
    }

    @Test
    public void longPressSelectsAndDeleteRemovesThatClipOnly() throws Exception {
        UserGalleryFragment history = openHistory("hello", "good morning", "see you later");
        longPress(history);
        // Selection mode must also show the delete bar before the row checks start.
        waitFor(() -> history.selectionMode && history.deleteButtonHolder.getVisibility() == View.VISIBLE);

        // Rows start as SEE YOU LATER, GOOD MORNING, HELLO; deleting row 1 removes GOOD MORNING,
        // then row 1 is HELLO, leaving only see you later.
        for (int deleted = 1; deleted <= 2; deleted++) {
            for (int i = 0; i < history.gridView.getChildCount(); i++) {
                assertEquals(View.VISIBLE, history.gridView.getChildAt(i).findViewById(R.id.galery_row_delete).getVisibility());
            }
            // the second row each time: the rows must follow the store after the first delete
            history.gridView.getChildAt(1).findViewById(R.id.galery_row_delete).performClick();
            // A new local each round, since the lambda can capture only effectively final values:
            // 2 after the first delete, 1 after the second.
            int left = 3 - deleted;
            waitFor(() -> history.gridView.getChildCount() == left);
        }
        assertEquals(List.of("see you later"), stored());
        assertEquals(List.of("SEE YOU LATER"), rows(history.gridView));
    }

    @Test
    public void removeAllEmptiesListAndFileAndShowsTheEmptyState() throws Exception {
        UserGalleryFragment history = openHistory("hello", "good morning");
        longPress(history);
        // Remove-all asks for confirmation; the positive button carries it out.
        history.removeAllButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> history.deleteButtonHolder.getVisibility() == View.GONE);
        assertTrue(stored().isEmpty());
        String file = new String(Files.readAllBytes(new File(Storage.getPriroLorPath(), "clips.json").toPath()));
        // The file is rewritten with an empty clips array, not deleted.
        assertEquals("{\"clips\":[]}", file);
        assertEquals(View.VISIBLE, history.emptyView.getVisibility());
        assertEquals(View.GONE, history.gridView.getVisibility());
        // Clearing everything also leaves selection mode.
        assertFalse(history.selectionMode);
    }

    @Test
    public void historyStaysCurrentAcrossPagingAndPause() throws Exception {
        UserGalleryFragment history = openHistory("hello");
        longPress(history);
        waitFor(() -> history.selectionMode);
        // paging away leaves selection mode, and the history page loses its view
        showPage(0);
        // Paging away ends selection mode and drops the fragment's view; the same fragment object
        // is reused below.
        waitFor(() -> !history.selectionMode && history.getView() == null);

        controller.pause();
        // The clip is stored while paused; after resume and a return to the page the grid must
        // show it, newest first.
        store.prependClip(clip("good morning"));
        controller.resume();
        showPage(activity.pagerAdapter.getCount() - 1);
        waitFor(() -> history.gridView.getChildCount() == 2);
        assertEquals(List.of("GOOD MORNING", "HELLO"), rows(history.gridView));
    }
}
