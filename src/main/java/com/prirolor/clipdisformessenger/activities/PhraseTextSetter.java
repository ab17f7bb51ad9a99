/*
 * Progress callback for playback that updates the edit screen's subtitle: each progress value is
 * taken as the index of the phrase now playing, and the phrase list rebuilt from the clip is
 * rendered from HTML with that phrase highlighted.
 */
package com.prirolor.clipdisformessenger.activities;

import android.text.Html;
import android.text.SpannableString;
import android.util.Log;

import com.prirolor.clipdisformessenger.helpers.ClipLabelRenderer;
import com.prirolor.core.utils.PhraseUtils;

import java.util.List;

class PhraseTextSetter implements org.jdeferred.ProgressCallback<Integer>
{
    final VideoSubscriber subscriber;
    PhraseTextSetter(VideoSubscriber videoSubscriber)
    {
        this.subscriber = videoSubscriber;
    }


    @Override
    public void onProgress(Integer progress)
    {
        int currentPhraseIndex = progress;
        List<String> phrases = PhraseUtils.getPhrases(subscriber.activity.clip);
        // Indexes past the last phrase leave the subtitle unchanged.
        if (currentPhraseIndex < phrases.size())
        {
            Log.e("E", phrases.get(currentPhraseIndex));
            String newText = ClipLabelRenderer.buildHighlightedText(phrases, currentPhraseIndex, false);
            subscriber.activity.subtitleView.setText(new SpannableString(Html.fromHtml(newText)));
        }
    }
}
