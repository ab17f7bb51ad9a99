/*
 * Runs MashupCreator's word search against a LocalApiServer started on a free port (0). The
 * "prirolor.server" system property points the app at that server before each test and is cleared
 * afterwards, before the server stops. The test polls until create's callback stores the resulting
 * group, then walks its videos to check that the ranges cover the phrase.
 */
package com.prirolor.core;

import static org.junit.Assert.assertEquals;
import static com.prirolor.clipdisformessenger.activities.EditActivityTest.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.entities.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalApiServer;

/**
 * The word search through GalleryLoader, MashupCreator and VideoIndex against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class MashupCreatorTest {
    private LocalApiServer server;
    /**
     * Written by the callback on whatever thread create uses, and polled by waitFor until it is
     * set.
     */
    private ClipGroup result;

    @Before
    public void startServer() throws Exception {
        server = LocalApiServer.start(0);
        System.setProperty("prirolor.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("prirolor.server");
        server.stop();
    }

    @Test
    public void typedPhraseGetsVideosCoveringEveryWordInOrder() throws Exception {
        new MashupCreator(RuntimeEnvironment.getApplication()).create("hello my friend zebraquux", group -> result = group);
        waitFor(() -> result != null);
        // Each video's range must start one word after the previous one ends, and it must carry a
        // video file; ending at 4 means all four words of the phrase are covered, in order and
        // without gaps.
        int next = 0;
        for (Video v : result.videos) {
            assertEquals(next, v.range[0]);
            assertNotNull(v.video);
            next = v.range[1] + 1;
        }
        assertEquals(4, next);
        Video last = result.videos.get(result.videos.size() - 1);
        // no clip says the made-up word: it gets one of the server's placeholder clips
        assertTrue(last.video, last.video.contains("chewi"));
    }
}
