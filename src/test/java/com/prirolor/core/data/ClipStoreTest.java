/*
 * Checks ClipStore's history: prepending puts the newest group first, and findMatchingIdentifier
 * returns the stored key of a group with the same videos in the same order. An update replaces the
 * entry with that key and moves it to the front, and listeners are told on the main looper. Before
 * each test external storage is marked mounted and the static singleton is reset by reflection, so
 * no entries from an earlier test remain.
 */
package com.prirolor.core.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.entities.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The history rules the share panel rests on: newest first, a match by the videos in order gives
 * the stored key, an update replaces the entry and moves it to the front, listeners hear of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipStoreTest {

    private ClipStore store;

    @Before
    public void freshStore() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Without clearing the instance field, getInstance would return the store from an earlier
        // test together with its entries.
        ReflectionHelpers.setStaticField(ClipStore.class, "instance", null);
        store = ClipStore.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Each id serves as both the identifier and the original phrase of one video, so group("a",
     * "x", "y") holds two videos in that order.
     */
    private static ClipGroup group(String key, String... ids) {
        ClipGroup group = new ClipGroup();
        group.key = key;
        group.videos = new ArrayList<>();
        for (String id : ids) {
            Video video = new Video();
            video.identifier = id;
            video.originalPhrase = id;
            group.videos.add(video);
        }
        return group;
    }

    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (ClipGroup group : store.getClips()) {
            keys.add(group.key);
        }
        return keys;
    }

    @Test
    public void prependFindAndUpdateKeepTheNewestFirst() {
        final List<Integer> events = new ArrayList<>();
        store.addListener((progress, detail) -> events.add(progress));

        store.prependClip(group("a", "x", "y"));
        store.prependClip(group("b", "z"));
        assertEquals(List.of("b", "a"), keys());

        // "X","Y" matches the stored "x","y" and returns "a", so the match ignores case; the
        // reversed "y","x" finds nothing and returns the group's own key "new".
        assertEquals("a", store.findMatchingIdentifier(group("new", "X", "Y")));
        assertEquals("new", store.findMatchingIdentifier(group("new", "y", "x")));

        // Updating "a" moves it ahead of "b" and keeps its videos in the given order.
        store.updateClip(group("a", "x", "y"));
        assertEquals(List.of("a", "b"), keys());
        assertEquals("y", store.getClips().get(0).videos.get(1).identifier);

        // Listener calls are posted to the main looper, so it must idle before the last event can
        // be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-363, (int) events.get(events.size() - 1));
    }

    @Test
    public void updateReplacesItsOwnGroupBesideOneOfTheSamePhrases() {
        store.prependClip(group("b", "x"));
        store.prependClip(group("a", "x"));
        // Both groups hold the same phrase, yet the update replaces only the group keyed "b" and
        // moves it ahead of "a", instead of touching the first group that matches.
        store.updateClip(group("b", "x"));
        assertEquals(List.of("b", "a"), keys());
        // equal groups are one in a set
        assertEquals(1, new HashSet<>(store.getClips()).size());
    }
}
