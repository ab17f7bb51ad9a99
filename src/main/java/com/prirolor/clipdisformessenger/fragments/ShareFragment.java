/*
 * A panel of share buttons hosted by EditActivity. Each button except cancel shows the progress
 * bar, logs analytics events and starts an ffmpeg render; a per-target callback class then hides
 * the bar and finishes the share once the video is ready. Cancel only collapses the sliding panel.
 * saveClip stores a clip in ClipStore, updating an entry with matching content instead of adding a
 * duplicate; the gallery button and the Messenger path call it. Instagram and Facebook first check
 * that the app is installed and otherwise open its store page.
 */
package com.prirolor.clipdisformessenger.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.activities.EditActivity;
import com.prirolor.core.data.ClipStore;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.utils.PhraseUtils;
import com.prirolor.core.storage.IdGenerator;
import com.prirolor.core.ffmpeg.FfmpegProcessor;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.List;

public class ShareFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and again in onCreateView. onCreateView casts without a check, so a host
     * other than EditActivity makes it throw ClassCastException.
     */
    EditActivity activity;

    ImageButton faceShareButton;
    ImageButton instaShareButton;
    ImageButton galleryShareButton;
    ImageButton kikShareButton;
    /**
     * Made visible on each share click and hidden by the callbacks in onVideo, including when the
     * render gives no video.
     */
    ProgressBar activityIndicator;
    ImageButton twitterShareButton;

    /**
     * The clip passed to setClip, and null before that call. The analytics events, the Twitter
     * text and the Messenger save all read it.
     */
    ClipGroup clip;

    ImageButton messengerShareButton;
    ImageButton cancelButton;


    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * SavedToastRunnable is posted on it.
     */
    Handler handler = new Handler();


    public ShareFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);

        instaShareButton = (ImageButton) view.findViewById(R.id.insta_share);
        faceShareButton = (ImageButton) view.findViewById(R.id.face_share);
        galleryShareButton = (ImageButton) view.findViewById(R.id.gallery_share);
        kikShareButton = (ImageButton) view.findViewById(R.id.kik_share);
        twitterShareButton = (ImageButton) view.findViewById(R.id.twitter_share);
        messengerShareButton = (ImageButton) view.findViewById(R.id.messenger_share);
        cancelButton = (ImageButton) view.findViewById(R.id.share_cancel_button);
        activityIndicator = (ProgressBar) view.findViewById(R.id.share_activity_indicator);

        activity = (EditActivity) getActivity();

        cancelButton.setOnClickListener(this);
        instaShareButton.setOnClickListener(this);
        faceShareButton.setOnClickListener(this);
        galleryShareButton.setOnClickListener(this);
        kikShareButton.setOnClickListener(this);
        messengerShareButton.setOnClickListener(this);
        twitterShareButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        if(view == instaShareButton) {
            activityIndicator.setVisibility(View.VISIBLE);
            shareToInstagram();
        }
        if(view == faceShareButton) {
            activityIndicator.setVisibility(View.VISIBLE);
            shareToFacebook();
        }
        if(view == galleryShareButton) {
            activityIndicator.setVisibility(View.VISIBLE);
            shareToGallery();
        }
        if(view == kikShareButton) {
            activityIndicator.setVisibility(View.VISIBLE);
            shareToKik();
        }
        if(view == messengerShareButton) {
            activityIndicator.setVisibility(View.VISIBLE);
            shareToMessenger();
        }
        if(view == twitterShareButton) {
            activityIndicator.setVisibility(View.VISIBLE);
            shareToTwitter();
        }
        if(view == cancelButton) {
            // Cancel only collapses the panel; it neither stops a running render nor touches the
            // progress bar.
            activity.getSlidingPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof EditActivity) {
            activity = (EditActivity) context;
            activity.setShareFragment(this);
        }
    }




    /**
     * Sends ACTION_SEND with the file as EXTRA_STREAM and `text` as EXTRA_TEXT. The intent is
     * pinned to an Instagram activity when one resolves; otherwise the system picks a handler.
     */
    final void shareFile(String type, String path, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(resolveInstagramTarget(shareIntent));
    }



    /**
     * The match is a case-sensitive substring test on the activity class name, not the package
     * name. The first match wins and the loop stops.
     */
    private Intent resolveInstagramTarget(Intent targetedShareIntent) {
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(targetedShareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                if (resolveInfo.activityInfo.name.contains("instagram")) 
                {
                    targetedShareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    break;
                }
            }
        }
        return targetedShareIntent;
    }


    private void shareToGallery() {

        // A new ClipGroup is built from the activity's current videos instead of using the clip
        // field. It gets a random 64-length key, which saveClip may replace with the key of a
        // matching stored entry.
        ClipGroup clip = new ClipGroup();
        clip.key = IdGenerator.randomId(64);
        clip.videos = activity.getVideos();
        saveClip(clip);

        // The clip is saved to history before the render starts; VideoSaveCallback then exports
        // the rendered file and shows the toast.
        FfmpegProcessor.processOverlays(clip.videos, new VideoSaveCallback(this), getActivity());
    }



    /**
     * For mode "CRT" one event is logged without phrases; otherwise a prefix-keyed event is
     * logged when the upper prefix is non-empty. The "Share" event is always logged. `clip` must
     * be set through setClip before any share button is used.
     */
    private void shareToInstagram() {
        if (activity.mode.equals("CRT")) {
            activity.analyticsTracker.logCreate("Send Instagram", null);
        } else if(!clip.getUpperPrefix().equalsIgnoreCase("")) {
            activity.analyticsTracker.logEvent(clip.getUpperPrefix(), "Send Instagram", PhraseUtils.joinPhrases(clip));
        }
        activity.analyticsTracker.logEvent("Share", "Send Instagram", PhraseUtils.joinPhrases(clip));


        // Check to see if the package is installed.  If it is then share; if not send them to the Market
        boolean installed = isPackageInstalled("com.instagram.android");
        if (installed) {
            // Instagram gets the large multi-pass render, Facebook the small one, and Kik, Twitter
            // and Messenger the overlay render.
            FfmpegProcessor.processInPassesLarge(activity.getVideos(), new GenericShareCallback(this), getActivity());
        } else {
            try {
                // The market: scheme is handled by the Play Store app; if no activity handles it,
                // the Play web page is opened instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.instagram.android")));
            } catch(ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.instagram.android")));
            }
        }
    }

    private void shareToFacebook() {
        if (activity.mode.equals("CRT")) {
            activity.analyticsTracker.logCreate("Send Facebook", null);
        } else if(!clip.getUpperPrefix().equalsIgnoreCase("")) {
            activity.analyticsTracker.logEvent(clip.getUpperPrefix(), "Send Facebook", PhraseUtils.joinPhrases(clip));
        }
        activity.analyticsTracker.logEvent("Share", "Send Facebook", PhraseUtils.joinPhrases(clip));


        // Check to see if the package is installed.  If it is then share; if not send them to the Market
        boolean installed = isPackageInstalled("com.facebook.katana");
        if (installed) {
            // The small render's callback opens the Facebook share dialog.
            FfmpegProcessor.processInPassesSmall(activity.getVideos(), new FacebookShareCallback(this), getActivity());
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.facebook.katana")));
            } catch(ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.facebook.katana")));
            }
        }
    }

    private void shareToKik() {
        if (activity.mode.equals("CRT")) {
            activity.analyticsTracker.logCreate("Send Kik", null);
        } else if(!clip.getUpperPrefix().equalsIgnoreCase("")) {
            activity.analyticsTracker.logEvent(clip.getUpperPrefix(), "Send Kik", PhraseUtils.joinPhrases(clip));
        }
        activity.analyticsTracker.logEvent("Share", "Send Kik", PhraseUtils.joinPhrases(clip));

        // Kik and Twitter skip the install check and go straight to the render. Kik renders the
        // activity's videos, while Twitter and Messenger render clip.videos.
        FfmpegProcessor.processOverlays(activity.getVideos(), new KikShareCallback(this), getActivity());

    }

    private void shareToTwitter() {
        if (activity.mode.equals("CRT")) {
            activity.analyticsTracker.logCreate("Send Twitter", null);
        } else if(!clip.getUpperPrefix().equalsIgnoreCase("")) {
            activity.analyticsTracker.logEvent(clip.getUpperPrefix(), "Send Twitter", PhraseUtils.joinPhrases(clip));
        }
        activity.analyticsTracker.logEvent("Share", "Send Twitter", PhraseUtils.joinPhrases(clip));


      // This renders the clip field's videos, so it needs a clip with videos passed to setClip
      // first.
      FfmpegProcessor.processOverlays(clip.videos, new TwitterShareCallback(this), getActivity());
    }

    private void shareToMessenger() {
        if (activity.mode.equals("CRT")) {
            activity.analyticsTracker.logCreate("Send Messenger", null);
        } else if(!clip.getUpperPrefix().equalsIgnoreCase("")) {
            activity.analyticsTracker.logEvent(clip.getUpperPrefix(), "Send Messenger", PhraseUtils.joinPhrases(clip));
        }
        activity.analyticsTracker.logEvent("Share", "Send Messenger", PhraseUtils.joinPhrases(clip));


        FfmpegProcessor.processOverlays(clip.videos,
                new MessengerShareCallback(this),
                getActivity());
    }




    /**
     * Called by MessengerShareCallback with the exported file's URI. The clip field is saved to
     * history under a new key, and then Messenger opens with the file as video/mp4.
     */
    protected void shareUriToMessenger(Uri uri) {
        if (uri != null) {
            // A fresh key, as in shareToGallery: a clip stored without one reads back empty.
            clip.key = IdGenerator.randomId(64);
            saveClip(clip);

            ShareToMessengerParams shareToMessengerParams =
                    ShareToMessengerParams.newBuilder(uri, "video/mp4")
                            .build();

            // The request code 42 is not used anywhere else in this class.
            MessengerUtils.shareToMessenger(
                    getActivity(),
                    42, // any request code you want to use
                    shareToMessengerParams);
        }
    }




    /***** Helper function: checks whether the given package is installed *****/
    private boolean isPackageInstalled(String packageName) {
        // GET_ACTIVITIES only adds activity details to the PackageInfo, which is discarded; only
        // whether the lookup throws matters.
        PackageManager pm = getActivity().getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }



    public void setClip(ClipGroup clip) {
        this.clip = clip;
    }


    /**
     * A null argument does nothing. The analytics events read the clip field, not the argument, so
     * setClip must have been called even when a different ClipGroup is passed.
     */
    public void saveClip(ClipGroup videoClip) {
        if(videoClip != null) {

            this.activity.analyticsTracker.logEvent("Share", "Save", PhraseUtils.joinPhrases(clip));
            if (this.activity.mode.equals("CRT")) {
                this.activity.analyticsTracker.logCreate("Save", null);
            } else if(!clip.getUpperPrefix().equalsIgnoreCase("")) {
                this.activity.analyticsTracker.logEvent(clip.getUpperPrefix(), "Save", PhraseUtils.joinPhrases(clip));
            }


            ClipStore store = ClipStore.getInstance(getActivity());
            boolean isDuplicate = false;
            // When the store finds a match under another key, the clip takes that key and the
            // stored entry is updated rather than a new one prepended. Example: a new clip with
            // key K1 matches a stored K0, so its key becomes K0 and updateClip runs. If no match
            // is found (null), or the match has the clip's own key, the clip is prepended.
            String id = store.findMatchingIdentifier(videoClip);

            if(id != null && (!id.equalsIgnoreCase(videoClip.key))) {
                isDuplicate = true;
                videoClip.key = id;
            }

            if(isDuplicate == false) {
                store.prependClip(videoClip);
            } else {
                store.updateClip(videoClip);
            }

        }
    }


}
