/*
 * Builds phrase text from a ClipGroup's videos, in video order, either as one space-separated
 * string or as a list with one entry per video.
 */
package com.prirolor.core.utils;

import java.util.ArrayList;
import java.util.List;

import com.prirolor.core.entities.ClipGroup;

public class PhraseUtils {
    /**
     * Join phrases from {@link com.prirolor.core.entities.ClipGroup} videos.
     */
    public static String joinPhrases(ClipGroup clipGroup) {
        // For phrases "hi" and "there" the loop builds " hi there", and trim gives "hi there". A
        // null group or a null video list gives "".
        String res = "";
        if (clipGroup != null && clipGroup.videos != null) {
            for (int i = 0; i < clipGroup.videos.size(); i++)
                res += " " + clipGroup.videos.get(i).originalPhrase;

            res = res.trim();
        }
        return res;
    }

    public static List<String> getPhrases(ClipGroup clipGroup) {
        List<String> phrases = new ArrayList<String>();
        for (int i = 0; i < clipGroup.videos.size(); i++) phrases.add(clipGroup.videos.get(i).originalPhrase);
        return phrases;
    }

}
