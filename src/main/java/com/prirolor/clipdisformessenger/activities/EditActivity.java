/*
 * Drives the screen where a phrase becomes a clip of videos that is then previewed, edited and
 * shared. onCreate reads the intent into mode, text and clip. loadClip then either builds
 * span-backed subtitle text from a ready clip and starts generation, or hands the raw text to
 * MashupCreator. setState moves the screen among loading, edit and playback, toggling views, color
 * animations and spans, and the stored state then gates onClick. Tap and long-press callbacks from
 * the subtitle spans lock, unlock, play or record single videos. Most view helpers throw off the
 * main thread, so worker results come back through runOnUiThread.
 */
package com.prirolor.clipdisformessenger.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.prirolor.clipdisformessenger.PriroLorApplication;
import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.fragments.ShareFragment;
import com.prirolor.clipdisformessenger.media.MediaView;
import com.prirolor.clipdisformessenger.spans.PhraseSpanBuilder;
import com.prirolor.clipdisformessenger.spans.SpanLayoutController;
import com.prirolor.clipdisformessenger.spans.SpanState;
import com.prirolor.clipdisformessenger.spans.VideoSpanListener;
import com.prirolor.clipdisformessenger.views.TypefaceTextView;
import com.prirolor.core.MashupCreator;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.entities.Video;
import com.prirolor.core.errors.MainThreadException;
import com.prirolor.core.utils.PhraseUtils;
import com.prirolor.core.utils.VideoUtils;
import com.prirolor.core.ffmpeg.FfmpegProcessor;
import com.google.android.gms.analytics.HitBuilders;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class EditActivity extends BaseActivity
        implements View.OnClickListener, VideoSpanListener {

    /**
     * Default used when the intent has no "type" extra; comparisons with "CRT" and "GLRY" pick
     * both the loading path and which analytics call runs.
     */
    public String mode = "CRT";
    int rotation = 0;

    /**
     * STATE_UNKNOWN is only the starting value; setState throws for it, so onCreate fails when
     * readIntent finds neither a "text" nor a "data" extra.
     */
    int STATE_UNKNOWN = 0;
    int STATE_LOADING = 1;
    int STATE_EDIT = 2;
    int STATE_PLAYBACK = 3;
    /**
     * Holds the last state passed to setState; onClick does nothing unless it is STATE_PLAYBACK,
     * and onBackPressed logs a cancel only while it is STATE_LOADING.
     */
    int state = STATE_UNKNOWN;

    boolean sharePanelExpanded;

    float density;

    MashupCreator clipFetcher;

    ShareFragment shareFragment;

    SlidingUpPanelLayout slidingLayout;

    FrameLayout editorHolder;
    FrameLayout videoHolder;
    RelativeLayout controlsHolder;
    RelativeLayout onboardingView;
    TypefaceTextView subtitleView;
    MediaView mediaView;
    ImageView playImageView;
    ImageView lockIndicator;

    ImageView thumbnailImageView;
    PhraseSpanBuilder spanManager;
    SpanLayoutController spanHelper;
    OnboardingHelper onboardingHelper;


    CountDownTimer countDownTimer;
    boolean counting = false;
    TypefaceTextView countdownTextView;
    ProgressBar recordProgressBar;

    ProgressBar conversionSpinner;

    ProgressBar progressBar;
    ImageView loadingImageView;

    ImageButton reclipButton;
    ImageButton shareButton;
    ImageButton modifyButton;

    /**
     * When true, onVideoLongPressReleased replays the release 500 ms later instead of stopping the
     * recording at once.
     */
    boolean delayedEvent = false;
    /**
     * Written by showLockIndicator and showUnlockIndicator; onVideoTap declares a local of the
     * same name, so it never reads this field.
     */
    boolean locked = false;

    /**
     * Either the "text" extra or the phrases joined from clip; outside "GLRY" mode it is the input
     * to MashupCreator.create.
     */
    String text;
    ClipGroup clip;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit);

        // Passed to PhraseSpanBuilder in loadClip.
        density = getResources().getDisplayMetrics().density;

        controlsHolder = findViewById(R.id.edit_controls_holder);
        editorHolder = findViewById(R.id.edit_editor_holder);
        loadingImageView = findViewById(R.id.edit_loading_image_view);
        modifyButton = findViewById(R.id.edit_modify_button);
        reclipButton = findViewById(R.id.edit_reclip_button);
        shareButton = findViewById(R.id.edit_share_button);
        videoHolder = findViewById(R.id.edit_video_holder);
        subtitleView = findViewById(R.id.edit_mashup_subtitle);
        progressBar = findViewById(R.id.edit_progress_bar);
        slidingLayout = findViewById(R.id.sliding_layout);
        mediaView = findViewById(R.id.edit_media_view);
        playImageView = findViewById(R.id.edit_play_image_view);
        countdownTextView = findViewById(R.id.edit_record_countdown_textview);
        recordProgressBar = findViewById(R.id.edit_record_progress_bar);
        lockIndicator = findViewById(R.id.edit_lock_indicator);
        conversionSpinner = findViewById(R.id.edit_conversion_spinner);
        onboardingView = findViewById(R.id.edit_onboarding_view);
        thumbnailImageView = findViewById(R.id.edit_thumbnail_image_view);

        // The controller starts with no builder; setState hands it spanManager when playback is
        // entered.
        spanHelper = new SpanLayoutController(null);
        spanHelper.attachToView(subtitleView);

        clipFetcher = new MashupCreator(this);

        // readIntent must run before anything that reads mode, text or clip, since it fills them
        // from the intent.
        int initialState = readIntent();

        onboardingHelper = new OnboardingHelper(this, this);
        onboardingHelper.attachTo(onboardingView);

        subtitleView.setText(new SpannableString(PhraseUtils.joinPhrases(clip).trim()));

        reclipButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        playImageView.setOnClickListener(this);
        modifyButton.setOnClickListener(this);

        // The state is applied before loadClip; in "GLRY" mode loadClip calls startGeneration,
        // which sets STATE_LOADING again.
        setState(initialState);
        loadClip();

        // Rotating by 180 degrees makes the bar fill from the opposite end; startGeneration starts
        // it at 100.
        progressBar.setRotation(180);

        slidingLayout.setPanelSlideListener(new EditPanelSlideListener(this));

        // Picks one loading image at random from the resource array, then recycles the TypedArray
        // once the id has been read, as the platform requires.
        TypedArray loadingDrawables = getResources().obtainTypedArray(R.array.loading_imgs);
        int drawable = loadingDrawables.getResourceId(random.nextInt(loadingDrawables.length()), 0);
        loadingImageView.setImageResource(drawable);
        loadingDrawables.recycle();
    }

    /**
     * Each target state sends a screen view to the tracker and then adjusts views. While the
     * branches run, this.state still holds the previous state, so edit and playback reverse the
     * loading color animation only when coming from loading. The assignment at the end must
     * therefore stay last. STATE_UNKNOWN throws before that assignment and leaves state unchanged.
     */
    synchronized void setState(int newState) {
        if (!MainThreadException.isMainThread()) {
            throw new MainThreadException("setStateAtIndex must be called on UI Thread!");
        }
        Log.i("EDIT", "Changing state from " + this.state + " to " + newState);

        if (newState == STATE_LOADING) {
            PriroLorApplication.getInstance().getTracker().setScreenName("Loading Screen");
            PriroLorApplication.getInstance().getTracker().send(new HitBuilders.AppViewBuilder().build());

            thumbnailImageView.setVisibility(View.GONE);
            setControlsVisible(false);
            hidePlayIcon();
            loadingImageView.setVisibility(View.VISIBLE);
            animateLoadingColor(true);
            subtitleView.setTextColor(Color.BLACK);

            // spanManager can be null here, in which case the span updates are skipped.
            if (spanManager != null) {
                spanManager.showSpans();
                spanManager.setSpansEnabled(true);
                subtitleView.invalidate();
            }
        }
        if (newState == STATE_EDIT) {
            PriroLorApplication.getInstance().getTracker().setScreenName("Edit Screen");
            PriroLorApplication.getInstance().getTracker().send(new HitBuilders.AppViewBuilder().build());

            thumbnailImageView.setVisibility(View.GONE);
            lockIndicator.setVisibility(View.GONE);
            hidePlayIcon();
            setSpanActive(true);
            setControlsVisible(false);
            fadeOutView(loadingImageView);
            fadeOutView(progressBar);
            loadingImageView.setVisibility(View.GONE);
            subtitleView.setTextColor(Color.WHITE);
            videoHolder.setVisibility(View.VISIBLE);
            if (this.state == STATE_LOADING) {
                animateLoadingColor(false);
            }
            if (spanManager != null) {
                spanManager.setSpansEnabled(true);
                spanManager.showSpans();
                subtitleView.invalidate();
            }
        }
        if (newState == STATE_PLAYBACK) {
            PriroLorApplication.getInstance().getTracker().setScreenName("Edit Screen");
            PriroLorApplication.getInstance().getTracker().send(new HitBuilders.AppViewBuilder().build());

            // Playback schedules the onboarding overlay and calls setSpansEnabled(false), where
            // loading and edit pass true.
            onboardingHelper.scheduleShow();

            thumbnailImageView.setVisibility(View.GONE);
            showPlayIcon();
            setControlsVisible(true);
            subtitleView.setTextColor(Color.WHITE);

            // spanHelper only receives the builder at this point; until then it holds the null it
            // was created with.
            spanHelper.setBuilder(spanManager);
            loadingImageView.setVisibility(View.GONE);
            if (this.state == STATE_LOADING) {
                animateLoadingColor(false);
            }
            if (spanManager != null) {
                spanManager.setSpansEnabled(false);
                subtitleView.invalidate();
            }
        }
        if (newState == STATE_UNKNOWN) {
            throw new RuntimeException("State should not be unknown after onCreate!");
        }
        this.state = newState;
    }

    /**
     * Shows and enables spans, or hides and disables them, then redraws the subtitle; it does
     * nothing while spanManager is null.
     */
    private void setSpanActive(boolean active) {
        if (spanManager != null) {
            if (active) {
                spanManager.showSpans();
                spanManager.setSpansEnabled(true);
            } else {
                spanManager.hideSpans();
                spanManager.setSpansEnabled(false);
            }
            subtitleView.invalidate();
        }
    }

    /**
     * Runs a 200 ms ArgbEvaluator animation between dark gray and yellow, each direction with its
     * own update listener. in=true goes from dark gray to yellow, and in=false goes from yellow
     * back to dark gray. setState calls the false form only when leaving loading, so the two calls
     * pair up.
     */
    private void animateLoadingColor(boolean in) {
    if (!MainThreadException.isMainThread()) {
        throw new MainThreadException("setStateAtIndex must be called on UI Thread!");
    }

        if (!in) {
            Integer colorFrom = getResources().getColor(R.color.prirolor_dark_gray);
            Integer colorTo = getResources().getColor(R.color.prirolor_yellow);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
            colorAnimation.setDuration(200);
            colorAnimation.addUpdateListener(new BackgroundColorAnimatorListener(this));
            colorAnimation.start();
        } else {
            Integer colorFrom = getResources().getColor(R.color.prirolor_dark_gray);
            Integer colorTo = getResources().getColor(R.color.prirolor_yellow);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(200);
            colorAnimation.addUpdateListener(new DualColorUpdateListener(this));
            colorAnimation.start();
        }
    }

    /**
     * Starts a 200 ms fade from full to zero alpha only on a view that is currently visible. An
     * alpha Animation does not change visibility by itself, so HideOnAnimationEndListener receives
     * the view to act on when the fade ends.
     */
    private void fadeOutView(View view) {
        if (!MainThreadException.isMainThread()) {
            throw new MainThreadException("setStateAtIndex must be called on UI Thread!");
        }
        if (view.getVisibility() != View.INVISIBLE && view.getVisibility() != View.GONE) {
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(200);
            animation.setAnimationListener(new HideOnAnimationEndListener(this, view));
            view.startAnimation(animation);
        }
    }

    /**
     * Fades the reclip, share and modify buttons and runs a matching 200 ms color animation: dark
     * gray to yellow when showing, yellow to dark gray when hiding. setState passes true for
     * playback and false for loading and edit.
     */
    private void setControlsVisible(boolean visible) {
    if (!MainThreadException.isMainThread()) {
        throw new MainThreadException("setStateAtIndex must be called on UI Thread!");
    }

        if (visible) {
            fadeInView(reclipButton);
            fadeInView(shareButton);
            fadeInView(modifyButton);
            Integer colorFrom = getResources().getColor(R.color.prirolor_dark_gray);
            Integer colorTo = getResources().getColor(R.color.prirolor_yellow);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(200);
            colorAnimation.addUpdateListener(new BackgroundColorUpdateListener(this));
            colorAnimation.start();
        } else {
            fadeOutView(reclipButton);
            fadeOutView(shareButton);
            fadeOutView(modifyButton);
            Integer colorFrom = getResources().getColor(R.color.prirolor_dark_gray);
            Integer colorTo = getResources().getColor(R.color.prirolor_yellow);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
            colorAnimation.setDuration(200);
            colorAnimation.addUpdateListener(new BackgroundColorUpdateListenerAlt(this));
            colorAnimation.start();
        }
    }

    /**
     * Counterpart of fadeOutView with a 300 ms fade-in, applied only to a view that is not already
     * visible.
     */
    private void fadeInView(View view) {
    if (!MainThreadException.isMainThread()) {
        throw new MainThreadException("setStateAtIndex must be called on UI Thread!");
    }
        if (view.getVisibility() != View.VISIBLE) {
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(300);
            animation.setAnimationListener(new ShowOnAnimationEndListener(this, view));
            view.startAnimation(animation);
        }
    }

    /**
     * mode comes from "type" when that extra is present. A "text" extra wins over a serialized
     * "data" ClipGroup; with "data", the text is rebuilt by joining its phrases. Either case
     * yields STATE_LOADING. No extras, or neither key, yields STATE_UNKNOWN.
     */
    private int readIntent() {
        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("type")) {
                mode = extras.getString("type");
            }

            if (extras.containsKey("text")) {
                text = extras.getString("text");
                return STATE_LOADING;
            } else if (intent.getSerializableExtra("data") != null) {
                clip = (ClipGroup) intent.getSerializableExtra("data");
                text = PhraseUtils.joinPhrases(clip);
                return STATE_LOADING;
            }
        }
        return STATE_UNKNOWN;
    }

    /**
     * In "GLRY" mode, compared case-insensitively, spans are built from the existing clip, their
     * text is shown and generation starts here. In any other mode only the plain text is shown,
     * and MashupCreator.create builds the clip, reporting to ClipLoadWithoutCrtListener.
     */
    private void loadClip() {
        if (mode.equalsIgnoreCase("GLRY")) {
            spanManager = new PhraseSpanBuilder(clip, density, this);
            spanManager.showSpans();
            subtitleView.setText(spanManager.getText());
            startGeneration();
        } else {
            subtitleView.setText(text);
            clipFetcher.create(text, new ClipLoadWithoutCrtListener(EditActivity.this, EditActivity.this));
        }
    }

    /**
     * Enters playback first, then joins every clip video with FfmpegProcessor and hands the result
     * to VideoSubscriber.
     */
    final void replay() {
        setState(STATE_PLAYBACK);
        FfmpegProcessor.joinVideos(clip.videos)
                .done(new VideoSubscriber(this));
    }

    /**
     * Moves to loading and shows the progress bar at 100, then prepares the clip videos.
     * CompletionHandler gets the result, and ProgressUpdateSubscriber gets the updates along with
     * the video count read before the work began, for example 4 for a four-video clip.
     */
    final void startGeneration() {
        setState(STATE_LOADING);

        int totalVideos = clip.videos.size();

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(100);

        prepareClipVideos(clip)
                .done(new CompletionHandler(this))
                .progress(new ProgressUpdateSubscriber(this, totalVideos));
    }

    /**
     * Fades the play icon out over 300 ms unless it is already GONE; HideViewAnimationListener is
     * given the activity, not the view.
     */
    public void hidePlayIcon() {
        if (!MainThreadException.isMainThread()) {
            throw new MainThreadException("setStateAtIndex must be called on UI Thread!");
        }
        if (playImageView.getVisibility() != View.GONE) {
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(300);
            anim.setAnimationListener(new HideViewAnimationListener(EditActivity.this));
            playImageView.startAnimation(anim);
        }
    }

    /**
     * Fades the play icon in over 300 ms unless it is already VISIBLE.
     */
    public void showPlayIcon() {
        if (!MainThreadException.isMainThread()) {
        throw new MainThreadException("setStateAtIndex must be called on UI Thread!");
    }
            if (playImageView.getVisibility() != View.VISIBLE) {
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(300);
            anim.setAnimationListener(new ShowViewAnimationListener(EditActivity.this));
            playImageView.startAnimation(anim);
        }
    }

    /**
     * Toggles the lock of one tapped video; the four branches cover each combination of isRecorded
     * and lock. Unlocking clears the lock, resets the span to normal and shows the unlocked
     * indicator. Locking sets the lock and shows the locked indicator, but only an idle recorder
     * lets it mark the span locked and play the video. Recorded and unrecorded videos differ only
     * in analytics label and playback callback. "CRT" mode logs via logCreate; other modes log
     * only when the clip's upper prefix is non-empty.
     */
    @Override
    public void onVideoTap(Video video) {
        boolean isRecorded = video.isRecorded;
        boolean locked = video.isLocked();

        if (locked && isRecorded) {
            video.setLocked(false);
            spanManager.setVideoState(video, SpanState.VIDEO_SPAN_STATE_NORMAL);
            subtitleView.invalidate();

            showUnlockIndicator();

            if (mode.equals("CRT")) {
                analyticsTracker.logCreate("Unlock Record", VideoUtils.getVideoPath(video));
            } else {
                if (!clip.getUpperPrefix().equalsIgnoreCase(""))
                    analyticsTracker.logEvent(clip.getUpperPrefix(), "Unlock Record", VideoUtils.getVideoPath(video));
            }


        } else if (!locked && isRecorded) {
            // The lock flag is set even while recording; in that case the span state, playback and
            // analytics below are skipped.
            video.setLocked(true);

            thumbnailImageView.setVisibility(View.GONE);

            showLockIndicator();

            if (!mediaView.recorder.recording) {
                hidePlayIcon();
                spanManager.setVideoState(video, SpanState.VIDEO_SPAN_STATE_LOCKED);
                subtitleView.invalidate();
                // RefreshOnResultCallback is attached with done to the playVideo result; the
                // unrecorded branch attaches RefreshOnSuccessCallback instead.
                mediaView.playVideo(video).done(new RefreshOnResultCallback(this));

                if (mode.equals("CRT")) {
                    analyticsTracker.logCreate("Lock Record", VideoUtils.getVideoPath(video));
                } else if (!clip.getUpperPrefix().equalsIgnoreCase("")) {
                    analyticsTracker.logEvent(clip.getUpperPrefix(), "Lock Record", VideoUtils.getVideoPath(video));
                }

            }
        } else if (locked && !isRecorded) {
            video.setLocked(false);
            spanManager.setVideoState(video, SpanState.VIDEO_SPAN_STATE_NORMAL);
            subtitleView.invalidate();

            showUnlockIndicator();

            if (mode.equals("CRT")) {
                analyticsTracker.logCreate("Unlock Word", VideoUtils.getVideoPath(video));
            } else {
                if (!clip.getUpperPrefix().equalsIgnoreCase(""))
                    analyticsTracker.logEvent(clip.getUpperPrefix(), "Unlock Word", VideoUtils.getVideoPath(video));
            }


        } else if (!locked && !isRecorded) {
            video.setLocked(true);

            thumbnailImageView.setVisibility(View.GONE);

            showLockIndicator();

            if (!mediaView.recorder.recording) {
                hidePlayIcon();
                spanManager.setVideoState(video, SpanState.VIDEO_SPAN_STATE_LOCKED);
                subtitleView.invalidate();
                mediaView.playVideo(video).done(new RefreshOnSuccessCallback(this));
                if (mode.equals("CRT")) {
                    analyticsTracker.logCreate("Lock Word", VideoUtils.getVideoPath(video));
                } else {
                    if (!clip.getUpperPrefix().equalsIgnoreCase(""))
                        analyticsTracker.logEvent(clip.getUpperPrefix(), "Lock Word", VideoUtils.getVideoPath(video));
                }


            }
        }
    }

    /**
     * The flag is assigned before the main-thread check, then the locked drawable is shown.
     */
    private void showLockIndicator() {
        locked = true;
        if (!MainThreadException.isMainThread()) {
            throw new MainThreadException("setStateAtIndex must be called on UI Thread!");
        }
        lockIndicator.setImageResource(R.drawable.locked);
        lockIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the unlocked drawable and posts a HideProgressRunnable through uiHandler to run 2000
     * ms later.
     */
    private void showUnlockIndicator() {
        locked = false;

        if (!MainThreadException.isMainThread()) {
            throw new MainThreadException("setStateAtIndex must be called on UI Thread!");
        }

        lockIndicator.setImageResource(R.drawable.unlocked);
        lockIndicator.setVisibility(View.VISIBLE);
        uiHandler.postDelayed(new HideProgressRunnable(this), 2000);
    }

    /**
     * May be called from any thread, because the work is posted with runOnUiThread.
     */
    final void showConversionSpinner() {
        runOnUiThread(new ShowPanelRunnable(EditActivity.this));
    }

    /**
     * Hides the spinner and calls setSpansEnabled(false). Unlike showConversionSpinner, it must
     * already be on the main thread, and it dereferences spanManager without a null check.
     */
    final void hideConversionSpinner() {
        if (!MainThreadException.isMainThread()) {
            throw new MainThreadException("setStateAtIndex must be called on UI Thread!");
        }
        conversionSpinner.setVisibility(View.GONE);
        spanManager.setSpansEnabled(false);
        subtitleView.invalidate();
    }

    /**
     * Receives the converted file path for a video; SaveVideoRunnable handles it on the UI thread.
     */
    final void onVideoReady(String convertedPath, Video video) {
        runOnUiThread(new SaveVideoRunnable(this, convertedPath, video));
    }

    /**
     * Posts the value to a ProgressAnimationRunnable on the UI thread, so callers may be on any
     * thread.
     */
    void setRecordProgress(int progress) {
        runOnUiThread(new ProgressAnimationRunnable(this, progress));
    }

    /**
     * Shows "3" and starts a RecordCountdownTimer of 3 * 1000 + 1000 = 4000 ms with a 1000 ms
     * interval, passing executeRunnable along. counting is reset to false before each start.
     */
    private void startCountdown(Runnable executeRunnable) {
        if (!MainThreadException.isMainThread()) {
            throw new MainThreadException("setStateAtIndex must be called on UI Thread!");
        }

        counting = false;
        countdownTextView.setVisibility(View.VISIBLE);
        countdownTextView.setText("3");

        int duration = 3;
        int interval = 1;

        countDownTimer = new RecordCountdownTimer(EditActivity.this, duration * 1000 + 1000, interval * 1000, executeRunnable);
        countDownTimer.start();
    }

    /**
     * Clears the play icon, thumbnail and lock indicator so the preview is in view. It then starts
     * the camera preview and a countdown whose runnable is a StartRecordingRunnable for the
     * pressed video.
     */
    @Override
    public void onVideoLongPress(Video video) {
        hidePlayIcon();
        thumbnailImageView.setVisibility(View.GONE);
        lockIndicator.setVisibility(View.GONE);
        mediaView.startPreview(this, true);
        startCountdown(new StartRecordingRunnable(EditActivity.this, video));
    }

    /**
     * While delayedEvent is set, the release is replayed through VideoEventRunnable after 500 ms.
     * Otherwise, if a countdown was ever started, the video's thumbnail is shown, the timer is
     * cancelled, the countdown is hidden and the span is reset to normal. Recording is then
     * stopped, and the play icon returns unless the conversion spinner is showing.
     */
    @Override
    public void onVideoLongPressReleased(Video video) {

        Log.e("EDIT", "STOP");

        if (delayedEvent) {
            Log.e("EDIT", "Delayed event.");
            uiHandler.postDelayed(new VideoEventRunnable(EditActivity.this, video), 500);
        } else {
            if (countDownTimer != null) {
                thumbnailImageView.setImageBitmap(mediaView.getVideoThumbnail(video));
                thumbnailImageView.setVisibility(View.VISIBLE);
                countDownTimer.cancel();
                countdownTextView.setVisibility(View.GONE);
                spanManager.setVideoState(video, SpanState.VIDEO_SPAN_STATE_NORMAL);
                subtitleView.invalidate();
            }
            mediaView.stopRecording();
            if (conversionSpinner.getVisibility() != View.VISIBLE)
                showPlayIcon();
        }
    }

    /**
     * Ignores every click outside playback, so buttons still fading during loading or edit have no
     * effect.
     */
    @Override
    public void onClick(View view) {

        if (state != STATE_PLAYBACK) {
            return;
        }

        switch (view.getId()) {

            // Opens InputActivity prefilled with the joined phrases and finishes this screen, so
            // going back from there does not land here.
            case R.id.edit_modify_button: {

                if (mode.equals("CRT")) {
                    analyticsTracker.logCreate("Edit", null);
                } else {
                    if (!clip.getUpperPrefix().equalsIgnoreCase(""))
                        analyticsTracker.logEvent(clip.getUpperPrefix(), "Edit", PhraseUtils.joinPhrases(clip));
                }

                Intent intent = new Intent(EditActivity.this, InputActivity.class);
                intent.putExtra("text", PhraseUtils.joinPhrases(clip));
                startActivity(intent);
                finish();
                break;
            }

            // Redraws the span text and returns to loading. In "CRT" mode it then calls
            // clipFetcher.fetchVideos; otherwise it recreates the clip from the joined phrase
            // text.
            case R.id.edit_reclip_button: {

                if (mode.equals("CRT")) {
                    analyticsTracker.logCreate("Reclip", null);
                } else {
                    if (!clip.getUpperPrefix().equalsIgnoreCase(""))
                        analyticsTracker.logEvent(clip.getUpperPrefix(), "Reclip", PhraseUtils.joinPhrases(clip));
                }

                subtitleView.setText(spanManager.getText());
                setState(STATE_LOADING);
                if (mode.equalsIgnoreCase("CRT")) {
                    clipFetcher.fetchVideos(new EditInitListener(EditActivity.this, EditActivity.this));
                } else {
                    clipFetcher.create(PhraseUtils.joinPhrases(clip), new ClipLoadListener(EditActivity.this, EditActivity.this));
                }
                break;
            }

            // Expands the share panel; the fragment receives the clip only if one was registered
            // through setShareFragment.
            case R.id.edit_share_button: {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                if (shareFragment != null) {
                    shareFragment.setClip(clip);
                }
                break;
            }

            case R.id.edit_play_image_view: {

                if (mode.equals("CRT")) {
                    analyticsTracker.logCreate("Replay", null);
                } else {
                    if (!clip.getUpperPrefix().equalsIgnoreCase("")) {
                        analyticsTracker.logEvent(clip.getUpperPrefix(), "Replay", PhraseUtils.joinPhrases(clip));
                    }
                }

                replay();
                break;
            }
        }
    }


    public SlidingUpPanelLayout getSlidingPanel() {
        return slidingLayout;
    }

    public void setShareFragment(ShareFragment fragment) {
        shareFragment = fragment;
    }

    /**
     * Returns the clip's own list, so callers share it with this activity.
     */
    public List<Video> getVideos() {
        return clip.videos;
    }

    /**
     * Maps degrees to the stored rotation code: 0 gives 2, 90 gives 3, 180 gives 1 and 270 gives
     * 0. Any other value leaves rotation unchanged.
     */
    public void setRotation(int degrees) {
        switch (degrees) {
            case 0:
                rotation = 2;
                break;
            case 90:
                rotation = 3;
                break;
            case 180:
                rotation = 1;
                break;
            case 270:
                rotation = 0;
                break;
        }
    }

    /**
     * An expanded share panel is collapsed and the activity stays. Only a press with the panel not
     * expanded leaves, logging under the clip's upper prefix in "GLRY" mode and through logCreate
     * otherwise.
     */
    @Override
    public void onBackPressed() {
        if (state == STATE_LOADING) {
            analyticsTracker.logEvent("Generate", "Cancel", null);
        }
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {


            if (mode.equalsIgnoreCase("GLRY")) {
                analyticsTracker.logEvent(clip.getUpperPrefix(), "Back to gallery", null);
            } else {
                analyticsTracker.logCreate("Back to gallery", null);
            }

            super.onBackPressed();
        }
    }

    /**
     * Releases the camera. When the clip has at least one video, it then shows the first video's
     * thumbnail in thumbnailImageView. An IllegalArgumentException from getVideoThumbnail is
     * ignored and leaves the view as it was.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaView != null)
            mediaView.releaseCamera();
        if (clip != null && clip.videos != null && clip.videos.size() != 0) {
            Bitmap bitmap = null;
            try {
                bitmap = mediaView.getVideoThumbnail(clip.videos.get(0));
                if (bitmap != null && thumbnailImageView != null) {
                    thumbnailImageView.setImageBitmap(bitmap);
                    thumbnailImageView.setVisibility(View.VISIBLE);
                }
            } catch (IllegalArgumentException ignored) {
                // do nothing
            }
        }
    }
}
