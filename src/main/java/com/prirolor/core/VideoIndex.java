/*
 * Parses a word-list search response and picks a sequence of videos that covers the phrase's word
 * positions. Building the index groups the response's videos by the word range they match. It
 * gives random placeholder clips to videos with no media and adds one placeholder per word, sorts
 * ranges at each start longest first, and shuffles each range's real videos. selectVideos anchors
 * on the longest range that yields a video, then fills the positions to its left and right with
 * the longest ranges available. Picks are marked used, so repeated calls on one index vary.
 */
package com.prirolor.core;

import com.prirolor.core.entities.Video;
import com.prirolor.core.entities.VideosForWordList;
import com.prirolor.core.utils.VideoUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class VideoIndex {
    /**
     * Candidate videos per range. Keys match by value, so ranges built separately from the same
     * pair find the same list. After build, each one-word range ends with its word placeholder.
     */
    HashMap<VideoRange, ArrayList<Video>> videosByRange;

    /**
     * Parsed response. Its placeholder list stays in use after build, because resets draw new
     * random placeholders from it.
     */
    VideosForWordList response;
    /**
     * Range keys grouped by start position, each list longest first. selectVideos treats its size
     * as the position count and looks up every index below it.
     */
    HashMap<Integer, ArrayList<VideoRange>> rangesByStart;
    /**
     * Ranges the response declares; any video whose range is not among them is dropped.
     */
    ArrayList<VideoRange> ranges;

    public VideoIndex(String json) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        response = gson.fromJson(json, VideosForWordList.class);
        build();
    }

    private void build() {

        // Pairs pass through VideoRange, so (3,1) is stored as (1,3).
        ranges = new ArrayList<>(response.getRanges().length);

        for (int i = 0; i < response.getRanges().length; i++) {
            int[] r = response.getRanges()[i];
            ranges.add(new VideoRange(r[0], r[1]));
        }

        if (videosByRange == null) {
            videosByRange = new HashMap<>();
        }
        videosByRange.clear();

        // Each slot holds videos for one word, each tagged with the range it covers.
        for (ArrayList<Video> slot : response.getAllwords()) {
            for (Video v : slot) {
                VideoRange range = new VideoRange(v.getRange()[0], v.getRange()[1]);

                if (ranges.contains(range)) {

                    // A video with neither thumbnail nor video gets a random placeholder clip and
                    // is flagged as one.
                    if (v.getThumbnail() == null && v.getVideo() == null) {
                        String[] chewiPair = randomChewiPair();
                        v.setThumbnail(chewiPair[0]);
                        v.setVideo(chewiPair[1]);
                        v.setCewi(true);
                    }

                    v.parent = range;

                    ArrayList<Video> videosForRange = videosByRange.get(range);

                    if (videosForRange == null) {
                        videosForRange = new ArrayList<>();
                        videosByRange.put(range, videosForRange);
                    }

                    // Duplicates, as judged by Video.equals, are added only once.
                    if (!videosForRange.contains(v) && ranges.contains(range)) {
                        videosForRange.add(v);
                    }
                }
            }
        }

        if (rangesByStart == null) {
            rangesByStart = new HashMap<>();
        }

        rangesByStart.clear();

        // Groups every range that kept at least one video by its start position.
        for (VideoRange range : videosByRange.keySet()) {
            ArrayList<VideoRange> byStartPos = rangesByStart.get(range.start);
            if (byStartPos == null) {
                byStartPos = new ArrayList<>();
                rangesByStart.put(range.start, byStartPos);
            }

            if (!byStartPos.contains(range)) {
                byStartPos.add(range);
            }
        }

        // Sorting puts the longest range first at each start, which pickVideoAt depends on.
        // Shuffling here happens before the word placeholders below are appended.
        for (Integer key : rangesByStart.keySet()) {
            ArrayList<VideoRange> byStartPos = rangesByStart.get(key);
            Collections.sort(byStartPos, new RangeComparator());

            for (VideoRange range : byStartPos) {
                shuffleRange(range);
            }
        }

        // A word with no range starting at it gets a one-word range (i,i). Each one-word range at
        // i then gets a new placeholder for word i at the end of its list. pickVideoFor's
        // first-unused rule therefore reaches that placeholder only after the videos before it are
        // used.
        for (int i = 0, l = response.getWords().length; i < l; i++) {
            ArrayList<VideoRange> entries = rangesByStart.get(i);
            if (entries == null) {
                entries = new ArrayList<>();
                entries.add(new VideoRange(i, i));
                rangesByStart.put(i, entries);
            }
            for (VideoRange entry : entries) {
                if (entry.length == 1) {
                    ArrayList<Video> videoEntry = videosByRange.get(entry);
                    if (videoEntry == null) {
                        videoEntry = new ArrayList<>();
                        videosByRange.put(entry, videoEntry);
                    }

                    String word = response.getWords()[i];
                    String[] chewiPair = randomChewiPair();

                    Video v = new Video(word, word, chewiPair[0], chewiPair[1], new int[]{entry.start, entry.end});
                    // The identifier is derived from the placeholder clip's path, matching how
                    // deliverVideos fills missing ones.
                    v.identifier = VideoUtils.getVideoIdFromPath(v.video);
                    v.setCewi(true);
                    v.parent = entry;

                    videoEntry.add(v);
                }
            }
        }
    }

    /**
     * Needs at least one entry and a '.' in the path. The thumbnail swaps the extension, e.g.
     * "x/a.mp4" gives "x/a.jpg".
     */
    private String[] randomChewiPair() {
        Random random = new Random();
        int chewiPos = random.nextInt(response.getChewi().length);
        String chewiPath = response.getChewi()[chewiPos];
        String thumbnail = chewiPath.substring(0, chewiPath.lastIndexOf('.')) + ".jpg";
        return new String[]{thumbnail, chewiPath};
    }

    /**
     * Returns the last locked video in the range's list, even if used. Otherwise it returns the
     * first unused one, and null when all are used and none is locked. Example: [A used, B, C
     * locked] gives C, and [A used, B, C] gives B. The range must be a key of videosByRange.
     */
    private Video pickVideoFor(VideoRange range) {
        Video firstUnused = null;
        Video lockedVideo = null;

        for (Video v : videosByRange.get(range)) {
            if (v.isLocked) {
                lockedVideo = v;
            }

            if (!v.isUsed && firstUnused == null) {
                firstUnused = v;
            }
        }

        return (lockedVideo == null) ? firstUnused : lockedVideo;
    }

    /**
     * Tries only the first range at start, the longest after build's sort; shorter ranges at the
     * same start are not tried. An empty list gives null.
     */
    private Video pickVideoAt(int start) {
        Video video = null;

        ArrayList<VideoRange> startingAt = rangesByStart.get(start);

        for (VideoRange entry : startingAt) {
            video = pickVideoFor(entry);
            break;
        }
        return video;
    }

    /**
     * Builds the clip in word order. Example with five words and one declared range (1,2): keys
     * are (0,0), (1,2), (2,2), (3,3) and (4,4). (1,2) is the anchor. The left fill finds (0,0),
     * and the right fill starts at 3, finds (3,3), then (4,4). The clip is (0,0), (1,2), (3,3),
     * (4,4), so position 2 is covered by the anchor.
     */
    public ArrayList<Video> selectVideos() {
        ArrayList<Video> clip = new ArrayList<>();

        Video video = null;

        // Keeps the candidate with the strictly longest range; on a tie the earliest start wins.
        for (int i = 0; i < rangesByStart.size(); i++) {
            Video candidate = pickVideoAt(i);
            if (candidate != null && (video == null || candidate.parent.length > video.parent.length)) {
                video = candidate;
            }
        }

        // When no start yields a video, null stays in the clip and both fills begin at position 0.
        clip.add(video);

        int left = 0;
        int right = 0;

        if (video != null) {
            right = video.parent.start - 1;
        }

        // findRange with positive returns the longest range that ends exactly at right.
        VideoRange currentRangeLeft = findRange(left, right, true);

        while (currentRangeLeft != null && left <= right) {
            Video next = pickVideoFor(currentRangeLeft);

            // Nothing pickable in that range, so the search moves to the next shorter range ending
            // at right.
            if (next == null) {
                left++;
            } else {
                next.setUsed(true);
                if (next.isCewi()) {
                    // findRange may have matched a start after left, so the placeholder's own start
                    // is reset.
                    resetStart(next.parent.start);
                }
                clip.add(0, next);
                // Continues leftward from just before the prepended range, again seeking the
                // longest range ending there.
                right = next.parent.start - 1;
                left = 0;
            }
            currentRangeLeft = findRange(left, right, true);
        }

        // The right fill covers the positions after the anchor up to the last start position.
        right = rangesByStart.size() - 1;

        if (video != null) {
            left = video.parent.end + 1;
        }

        VideoRange currentRangeRight = findRange(left, right, false);

        while (currentRangeRight != null && left <= right) {

            Video next = pickVideoFor(currentRangeRight);

            if (next == null) {
                right--;
            } else {

                next.setUsed(true);

                if (next.isCewi()) {
                    // findRange matched start == left, so left is the placeholder's own start.
                    resetStart(left);
                }

                clip.add(next);

                left = next.parent.end + 1;
                right = rangesByStart.size() - 1;
            }

            currentRangeRight = findRange(left, right, false);
        }

        // The anchor is marked used last. This does not affect the fills, since they never reach
        // its positions.
        if (video != null) {
            video.setUsed(true);
            if (video.isCewi()) {
                resetStart(video.parent.start);
            }
        }

        return clip;
    }

    /**
     * Looks for a key with exactly (leftStart, rightEnd). With positive it raises leftStart,
     * finding the longest range that ends at rightEnd; otherwise it lowers rightEnd, finding the
     * longest range that starts at leftStart. Example: keys (2,4) and (3,4); findRange(1,4,true)
     * tries (1,4), then returns (2,4). It returns null once the bounds cross, and it scans all
     * keys at each step.
     */
    private VideoRange findRange(int leftStart, int rightEnd, boolean positive) {
        while (rightEnd >= leftStart) {
            for (VideoRange key : videosByRange.keySet()) {
                if (key.start == leftStart && key.end == rightEnd) {
                    return key;
                }
            }
            if (positive) {
                leftStart++;
            } else {
                rightEnd--;
            }
        }

        return null;
    }

    /**
     * Clears the used flag of every video in the range. Each unlocked placeholder also gets a new
     * random clip, thumbnail and identifier; locked ones keep theirs.
     */
    private void resetRange(VideoRange range) {
        for (Video v : videosByRange.get(range)) {
            v.isUsed = false;
            if (v.isCewi()) {
                if (!v.isLocked()) {
                    String[] chewiPair = randomChewiPair();
                    v.setThumbnail(chewiPair[0]);
                    v.setVideo(chewiPair[1]);
                    v.identifier = VideoUtils.getVideoIdFromPath(v.video);
                }
            }
        }
    }

    /**
     * Resets every range that starts at pos, so all videos sharing that start become unused again.
     * pos must be a key of rangesByStart.
     */
    private void resetStart(int pos) {
        ArrayList<VideoRange> startingAt = rangesByStart.get(pos);

        for (VideoRange range : startingAt) {
            resetRange(range);
        }
    }

    /**
     * Makes twice as many swaps as the list has entries. Each swap is between two random positions
     * that both hold non-placeholder videos.
     */
    private void shuffleRange(VideoRange range) {
        ArrayList<Video> videos = videosByRange.get(range);
        // Only non-placeholder videos are swapped; without any the loop would never end
        boolean hasRegular = false;
        for (Video v : videos) {
            if (!v.isCewi()) {
                hasRegular = true;
                break;
            }
        }
        if (!hasRegular) {
            return;
        }
        int count = videos.size();
        Random random = new Random();
        // Example: [A, P, B] needs 6 counted swaps, all between positions 0 and 2. Swapping a
        // position with itself still counts.
        int swaps = count * 2;
        while (swaps > 0) {
            int pos1 = random.nextInt(count);
            int pos2 = random.nextInt(count);
            Video v1 = videos.get(pos1);
            Video v2 = videos.get(pos2);
            // Attempts that touch a placeholder are retried without counting, so placeholders keep
            // their positions.
            if (v1.isCewi() || v2.isCewi()) {
                continue;
            }
            videos.set(pos1, v2);
            videos.set(pos2, v1);
            swaps--;
        }
    }
}
