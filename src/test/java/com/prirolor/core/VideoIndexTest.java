/*
 * Builds a small index in the JSON shape VideoIndex reads and checks what successive selectVideos
 * calls return. Each call yields clips whose ranges cover the three words in order. A later call
 * takes other clips than the one before it, and a locked clip stays as the same object. A second
 * test checks a single placeholder file and Video equality.
 */
package com.prirolor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prirolor.core.entities.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;

/**
 * VideoIndex's choice of clips: listed ranges only, the longest first, each word once in order,
 * other clips on each new choice, locked clips kept.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoIndexTest {

    /**
     * Builds one clip entry; the file name is the phrase with spaces turned into underscores, so
     * ("my friend", 1, 2) gives "v/my_friend.mp4" with range [1,2].
     */
    static String video(String phrase, int start, int end) {
        return "{\"phrase\":\"" + phrase + "\",\"originalPhrase\":\"" + phrase + "\",\"video\":\"v/" + phrase.replace(' ', '_')
                + ".mp4\",\"thumbnail\":\"v/t.jpg\",\"range\":[" + start + "," + end + "]}";
    }

    /**
     * Three words, two placeholder files and the listed ranges [0,0], [1,2] and [1,1]; word 0 has
     * two "hello" clips and a "hello my" clip over [0,1], word 1 has "my friend" and "my", and
     * word 2 has none, so "friend" can only come from [1,2] or a placeholder.
     */
    static final String JSON = "{\"words\":[\"hello\",\"my\",\"friend\"],\"chewi\":[\"c/chewi_0.mp4\",\"c/chewi_1.mp4\"],"
            + "\"ranges\":[[0,0],[1,2],[1,1]],\"allwords\":[["
            + video("hello", 0, 0) + "," + video("hello", 0, 0).replace("hello.mp4", "hello2.mp4") + "," + video("hello my", 0, 1)
            + "],[" + video("my friend", 1, 2) + "," + video("my", 1, 1) + "],[]]}";

    /**
     * Each clip must start where the previous one ended plus one, and the last must end at word 2,
     * so next reaches 3.
     */
    static void assertCoversInOrder(List<Video> clip) {
        int next = 0;
        for (Video v : clip) {
            assertEquals(next, v.getRange()[0]);
            next = v.getRange()[1] + 1;
        }
        assertEquals(3, next);
    }

    @Test
    public void choosesListedLongestRangesThenOtherClipsAndKeepsLockedOnes() {
        VideoIndex index = new VideoIndex(JSON);
        List<Video> first = index.selectVideos();
        // [0,1] is not a listed range; [1,2] is the longest listed one
        assertCoversInOrder(first);
        assertEquals("my friend", first.get(1).getOriginalPhrase());

        // The second choice takes the other "hello" clip and the shorter "my", which leaves
        // "friend" to a placeholder clip.
        List<Video> second = index.selectVideos();
        assertCoversInOrder(second);
        assertNotSame(first.get(0), second.get(0));
        assertEquals("my", second.get(1).getOriginalPhrase());
        assertTrue(second.get(2).isCewi());

        // Locking the first clip of the second choice must make the third choice keep that very
        // object.
        second.get(0).setLocked(true);
        List<Video> third = index.selectVideos();
        assertCoversInOrder(third);
        assertSame(second.get(0), third.get(0));
    }

    @Test
    public void aSinglePlaceholderFileServesAndEqualVideosHashAlike() {
        // Removing the second placeholder file leaves one, which the second choice must still use
        // for "friend".
        VideoIndex index = new VideoIndex(JSON.replace(",\"c/chewi_1.mp4\"", ""));
        index.selectVideos();
        assertEquals("c/chewi_0.mp4", index.selectVideos().get(2).getVideo());

        Video a = new Video("hi", "hello", "t.jpg", "v.mp4", new int[]{0, 0});
        Video b = new Video("hey", "hello", "t.jpg", "v.mp4", new int[]{0, 0});
        // The two videos differ only in their first constructor argument, and a set holds them as
        // one, so equality and hash ignore that argument.
        assertEquals(1, new HashSet<>(List.of(a, b)).size());
    }
}
