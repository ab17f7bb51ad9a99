/*
 * Drives a screen where the user types a sentence, gets matching clips back, plays them, and then
 * saves or sends one generated video. submittedSentence asks dataManager for clips and parses the
 * reply into videos, handing over mObserver as the hook that starts playback. changeState moves
 * the status field among the screen states and sets the fragment, keyboard and footer to match.
 * The send touch listener and the download click share generatedVideo as a cache: they reuse it
 * when set, or else run FfmpegController on videos, copy the result out and store it, while each
 * new sentence clears it. onCreate must run before any click or state change, since the views,
 * mVideoFragment and mSlidingMenuHandler are only assigned there.
 */
package com.prirolor.clipdisformessenger.activities;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.prirolor.clipdisformessenger.PriroLorApplication;
import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.fragments.VideoFragment;
import com.prirolor.clipdisformessenger.handlers.ErrorHandler;
import com.prirolor.clipdisformessenger.helpers.FileHelper;
import com.prirolor.clipdisformessenger.helpers.KaraokeHelper;
import com.prirolor.clipdisformessenger.views.ClipToast;
import com.prirolor.clipdisformessenger.views.KeyboardDetectLayout;
import com.prirolor.clipdisformessenger.views.SlidingMenuHandler;
import com.prirolor.core.entities.Video;
import com.prirolor.core.ffmpeg.FfmpegController;
import com.prirolor.core.interfaces.VideoProcessCallback;
import com.prirolor.core.singletons.DataManager;
import com.facebook.AppEventsLogger;
import com.facebook.messenger.sdk.MessengerUtils;
import com.facebook.messenger.sdk.ShareToMessengerParams;
import com.facebook.messenger.sdk.ShareToMessengerParamsBuilder;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Activity that holds the clip list, the current screen state and the cached generated file, and
 * reacts to clicks, footer touches and soft keyboard changes.
 */
public class Creator extends PriroLorActivity implements View.OnClickListener, KeyboardDetectLayout.KeyboardListener {

    static final String TAG = "Creator";

    /**
     * Request code for the startActivityForResult call in sendVideoToMessenger; the Messenger SDK
     * share in dispatchContentToMessenger uses REQUEST_CODE instead.
     */
    private static final int SHARE_TO_MESSENGER_REQUEST_CODE = 1;
    private static final int REQUEST_CODE = 42;

    /**
     * Screen states handled by changeState; ACTIVE_CREATE has no case there, so passing it leaves
     * the screen and status unchanged.
     */
    public enum Type {
        CREATE,
        ACTIVE_CREATE,
        LOADING,
        VIDEO_GENERATE,
        VIDEO_PLAYING,
    }

    public KaraokeHelper karaokeHelper;
    public LinearLayout footer;
    /**
     * Set to true only when entering LOADING.
     */
    public Boolean isLoading;
    public Boolean isMute;
    public Type status;
    public View rootView;
    ImageButton more, mute;
    VideoFragment mVideoFragment;
    View send;
    ImageView download;
    LinearLayout fragmentCnt, downloadCnt;
    private ArrayList<Video> videos;
    private AnimationDrawable dlAnim;
    private Handler handler = new Handler();
    /**
     * Set when sendVideoToMessenger hands off an intent; onPause reads and clears it to pick
     * VIDEO_GENERATE over a full reset.
     */
    private Boolean isFBLoad = false;
    private SlidingMenuHandler mSlidingMenuHandler;
    /**
     * Output of the last successful generation; null means the next send or download must run
     * ffmpeg again.
     */
    private File generatedVideo = null;

    /**
     * Starts in CREATE, unmuted and not loading; onDestroy later nulls these boxed fields.
     */
    public Creator() {
        status = Type.CREATE;
        isLoading = false;
        isMute = false;
    }

    /**
     * Hides the footer while the soft keyboard is up and shows it again when the keyboard closes.
     */
    @Override
    public void onSoftKeyboardShown(boolean isShowing) {
        if (isShowing) {
            footer.setVisibility(View.GONE);

        } else {
            footer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs setContentView to have run first, because every findViewById here reads the inflated
     * layout.
     */
    @Override
    protected void setupViews() {
        rootView = findViewById(R.id.creator_root);
        mute = (ImageButton) findViewById(R.id.creator_mute);
        more = (ImageButton) findViewById(R.id.creator_more);
        send = findViewById(R.id.messenger_send_button);
        download = (ImageView) findViewById(R.id.creator_download_inner);
        downloadCnt = (LinearLayout) findViewById(R.id.creator_download);
        fragmentCnt = (LinearLayout) findViewById(R.id.creator_fragment_cnt);
        footer = (LinearLayout) findViewById(R.id.creator_footer);

        mute.setOnClickListener(this);
        more.setOnClickListener(this);
        downloadCnt.setOnClickListener(this);

        karaokeHelper = new KaraokeHelper();

        // A touch listener rather than a click listener; it returns true, so it consumes every
        // event, and it only acts on ACTION_UP.
        send.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Alpha stands in for an enabled flag: disableFooter sets exactly 0.2 or 1, so
                    // a dimmed button ignores the tap even in a valid state.
                    if ((status == Type.VIDEO_GENERATE || status == Type.VIDEO_PLAYING) && send.getAlpha() == 1) {

                        if (generatedVideo != null) {
                            Uri videoUri = Uri.fromFile(generatedVideo);
                            dispatchContentToMessenger(videoUri);
                        } else {
                            // LOADING and a dimmed footer block a second tap from starting another
                            // generation while this one runs.
                            changeState(Type.LOADING);
                            disableFooter(true);
                            FfmpegController.generateVideoForMesseneger(videos, new VideoProcessCallback() {
                                @Override
                                public void onCompleted(Video result) {
                                    // A failed generation sends nothing and, like the other
                                    // error paths, ends in VIDEO_GENERATE.
                                    if (result == null) {
                                        changeState(Type.VIDEO_GENERATE);
                                        return;
                                    }
                                    FileHelper.copyVideoToExternalStorage(result);
                                    Log.d(TAG, "complete: " + result);
                                    String resultPath = FileHelper.copyVideoToExternalStorage(result);
                                    File videoFile = new File(resultPath);

                                    // Caching the file lets later sends and downloads skip ffmpeg
                                    // until submittedSentence clears it.
                                    generatedVideo = videoFile;

                                    // With the menu's autosave flag on, a sent clip is also
                                    // registered in the gallery through addVideo.
                                    if (mSlidingMenuHandler != null && mSlidingMenuHandler.isAutosave) {
                                        addVideo(generatedVideo);
                                    }

                                    // Update UI
                                    changeState(Type.VIDEO_GENERATE);

                                    Uri videoUri = Uri.fromFile(videoFile);
                                    dispatchContentToMessenger(videoUri);

                                    showKeyboard(false);
                                }
                            }, getActivity());
                        }

                    }
                }

                return true;
            }
        });

        // The download icon's background becomes a frame animation; dlAnim keeps it so the
        // download path can start it.
        download.setBackgroundResource(R.drawable.anim_download);
        dlAnim = (AnimationDrawable) download.getBackground();

        // Initially disable the footer buttons
        disableFooter(true);
    }

    /**
     * The menu toggle is ignored while LOADING, but mute and download are checked whatever the
     * state.
     */
    @Override
    public void onClick(View view) {
        if (status != Type.LOADING) {

            if (view == more) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Menu event")
                        .setAction("Menu opened/closed")
                        .build());
                // Toggling the menu also hides the keyboard so it doesn't cover the menu.
                mSlidingMenuHandler.toggle();
                showKeyboard(false);
            }
        }

        // isMute flips and the fragment and icon follow it, so the three stay in step on each tap.
        if (view == mute) {
            if (isMute) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Clip event")
                        .setAction("Unmute")
                        .build());
                isMute = false;
                mVideoFragment.toggleSound(false);
                mute.setImageResource(R.drawable.unmute);
            } else {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Clip event")
                        .setAction("Mute")
                        .build());
                isMute = true;
                mVideoFragment.toggleSound(true);
                mute.setImageResource(R.drawable.mute);
            }
        }

        if (view == downloadCnt) {

            // Needs clips to exist and the footer to be enabled (alpha exactly 1), for the same
            // reason as the send button.
            if (!videos.isEmpty() && download.getAlpha() == 1) {

                if (generatedVideo != null) {
                    // Animate download
                    download.setBackgroundResource(R.drawable.dl_001);
                    // Resetting the background and fetching it again gives a fresh
                    // AnimationDrawable, so each save starts the animation from its first frame.
                    download.setBackgroundResource(R.drawable.anim_download);
                    dlAnim = (AnimationDrawable) download.getBackground();
                    dlAnim.start();

                    addVideo(generatedVideo);

                    // The toast is posted through handler, which belongs to the thread that built
                    // the activity, so it shows on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Saved to Gallery!", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {

                    // Entering LOADING also dims the footer, which stops repeat taps until the
                    // callback moves back to VIDEO_GENERATE.
                    changeState(Type.LOADING);

                    FfmpegController.generateVideoForMesseneger(videos, new VideoProcessCallback() {
                        @Override
                        public void onCompleted(Video result) {
                            // A failed generation saves nothing and, like the other error paths,
                            // ends in VIDEO_GENERATE.
                            if (result == null) {
                                changeState(Type.VIDEO_GENERATE);
                                return;
                            }
                            // Animate download
                            download.setBackgroundResource(R.drawable.dl_001);
                            download.setBackgroundResource(R.drawable.anim_download);
                            dlAnim = (AnimationDrawable) download.getBackground();
                            dlAnim.start();

                            // Update UI
                            changeState(Type.VIDEO_GENERATE);

                            Log.d(TAG, "complete: " + result);
                            String resultPath = FileHelper.copyVideoToExternalStorage(result);
                            File videoFile = new File(resultPath);

                            generatedVideo = videoFile;
                            // Unlike the send path, every successful download registers the file
                            // in the gallery, whatever the autosave setting.
                            addVideo(videoFile);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "Saved to Gallery!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }, this);

                }

            }
        }
    }

    /**
     * Adds a MediaStore video row whose DATA column points at the file's absolute path, and
     * returns the Uri that insert gives back for it.
     */
    public Uri addVideo(File videoFile) {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Clip event")
                .setAction("Save video")
                .build());

        ContentValues values = new ContentValues(3);
        // replaceAll takes a regex, and "." matches any character. For example "a_mp4.mp4" becomes
        // the title "PriroLor_a".
        values.put(MediaStore.Video.Media.TITLE, "PriroLor_" + videoFile.getName().replaceAll(".mp4", ""));
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
        return getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Handed to dataManager.parseVideos with each reply; running it starts playback of the parsed
     * list.
     */
    Runnable mObserver = new Runnable() {
        @Override
        public void run() {
            playVideos();
        }
    };

    /**
     * The analytics hit is sent even when the fragment or the list is missing and nothing plays.
     */
    private void playVideos() {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Clip event")
                .setAction("Play video")
                .build());

        if (mVideoFragment != null)
            if (videos != null && !videos.isEmpty()) {
                mVideoFragment.playOneVideo(videos);
            }
    }

    /**
     * Starts a lookup for a new sentence: the event records the sentence as its label, the cached
     * file is dropped, and the request runs with success and error listeners.
     */
    public void submittedSentence(String sentence) {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Clip event")
                .setAction("phrase")
                .setLabel(sentence)
                .build());

        // Clearing the cache means the next send or download generates a video from the new clips
        // instead of reusing the old one.
        generatedVideo = null;

        dataManager.getVideosFromWordList(sentence, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The parsed list replaces videos whole; mObserver goes with it so playback can
                // start once parsing is done.
                videos = dataManager.parseVideos(response, mObserver);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The manager's working flag is cleared on any error before the error is reported.
                DataManager.manager(getActivity()).working = false;
                if (error instanceof TimeoutError) {
                    // Inform the user that the connection timed out!
                    errorHandler.handleError(ErrorHandler.ERROR_CONNECTION_TIMED_OUT, getActivity());

                } else if (error instanceof NoConnectionError) {

                    PriroLorApplication app = PriroLorApplication.getApplication();

                    // The popup is only built when app.popup is null, so repeated offline errors
                    // don't stack a second notice on top of one that is already set.
                    if (app.popup == null) {
                        app.popup = ClipToast.makeToast((Creator) getActivity(), "You are not connected to the internet!");
                    }

                } else if (error instanceof ServerError) {
                    errorHandler.handleError(ErrorHandler.ERROR_NO_RESULT, getActivity());
                } else {
                    errorHandler.handleError(ErrorHandler.ERROR_UNKNOWN, getActivity());
                }

                // Every error path ends in VIDEO_GENERATE, which lights the footer and enables the
                // text box again.
                changeState(Type.VIDEO_GENERATE);
            }
        });

        // Runs right after the request is queued, so the screen is already in LOADING before
        // either listener can fire.
        changeState(Type.LOADING);
    }

    /**
     * Each branch sets status inside its helper, so status always matches the last state applied.
     */
    public void changeState(Type newStatus) {
        switch (newStatus) {
            case CREATE:
                changeToCreate();
                break;
            case LOADING:
                changeToLoading();
                break;
            case VIDEO_GENERATE:
                changeToGenerate();
                break;
            case VIDEO_PLAYING:
                changeToPlaying();
                break;
        }
    }

    /**
     * Ready-to-type state: the text box gets focus and the keyboard, while the footer stays dimmed
     * because there is no clip yet.
     */
    private void changeToCreate() {
        Log.d(TAG, "changeTo / Create");
        status = Type.CREATE;
        mVideoFragment.showPreloader(false);
        mVideoFragment.mKaraoke.setVisibility(View.GONE);
        mVideoFragment.disableEditText(false);
        mVideoFragment.mEditText.setFocusable(true);
        mVideoFragment.mEditText.requestFocus();
        showKeyboard(true);
        mVideoFragment.hidePlay();
        disableFooter(true);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("State change")
                .setAction("Create")
                .build());
    }

    /**
     * Locks the screen while clips load or a video is generated: preloader on, text box disabled,
     * keyboard hidden, footer dimmed.
     */
    private void changeToLoading() {
        Log.d(TAG, "changeTo / Loading");
        status = Type.LOADING;
        isLoading = true;
        disableFooter(true);
        mVideoFragment.showPreloader(true);
        mVideoFragment.disableEditText(true);
        mVideoFragment.hidePlay();
        mVideoFragment.mKaraoke.setVisibility(View.GONE);
        showKeyboard(false);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("State change")
                .setAction("Loading")
                .build());
    }

    /**
     * Clips are playing: text box and footer stay disabled and the play button is hidden until
     * playback hands control back.
     */
    private void changeToPlaying() {
        Log.d(TAG, "changeTo / Playing");
        status = Type.VIDEO_PLAYING;
        disableFooter(true);
        mVideoFragment.showPreloader(false);
        mVideoFragment.disableEditText(true);
        mVideoFragment.hidePlay();
        showKeyboard(false);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("State change")
                .setAction("Playing")
                .build());
    }

    /**
     * The only state that lights the footer, so send and download work only here or once it has
     * been restored.
     */
    private void changeToGenerate() {
        Log.d(TAG, "changeTo / Generate");
        status = Type.VIDEO_GENERATE;
        disableFooter(false);
        mVideoFragment.showPreloader(false);
        mVideoFragment.showPlay();
        mVideoFragment.disableEditText(false);
        mVideoFragment.mKaraoke.setVisibility(View.GONE);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("State change")
                .setAction("Generate")
                .build());
    }

    /**
     * Builds an ACTION_SEND intent for the Messenger app with the video as its stream; in a reply
     * it returns the intent as this activity's result and finishes, otherwise it starts the app
     * and waits for a result.
     */
    @Deprecated
    protected void sendVideoToMessenger(Uri uri) {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Clip send")
                .setAction("phrase")
                .build());

        Intent msgIntent = new Intent(Intent.ACTION_SEND);
        msgIntent.setPackage("com.facebook.orca");
        msgIntent.setType("video/*");
        msgIntent.putExtra(Intent.EXTRA_STREAM, uri);
        msgIntent.putExtra("com.facebook.orca.extra.PROTOCOL_VERSION", 20150314);
        msgIntent.putExtra("com.facebook.orca.extra.APPLICATION_ID", "YOUR_FACEBOOK_APP_ID");

        // Set before the hand-off so the onPause that follows resolves LOADING to VIDEO_GENERATE
        // instead of resetting the clips.
        isFBLoad = true;

        try {

            if (isReply) {
                msgIntent.putExtra("com.facebook.orca.extra.THREAD_TOKEN", replyToken);
                setResult(RESULT_OK, msgIntent);
                finish();
            } else {
                startActivityForResult(msgIntent, SHARE_TO_MESSENGER_REQUEST_CODE);
            }

        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(getActivity(), "No Messenger found!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null Uri sends nothing; otherwise an mp4 share goes through the Messenger SDK, as a new
     * share or, in a reply, as the answer back into the thread.
     */
    protected void dispatchContentToMessenger(Uri contentURI) {
        if (contentURI != null) {

            if (!isReply) {

                ShareToMessengerParamsBuilder builder = ShareToMessengerParams.newBuilder(contentURI, "video/mp4");
                final ShareToMessengerParams shareToMessengerParams =
                        builder.build();

                MessengerUtils.shareToMessenger(
                        getActivity(),
                        REQUEST_CODE,
                        shareToMessengerParams);
            } else {

                ShareToMessengerParamsBuilder builder = ShareToMessengerParams.newBuilder(contentURI, "video/mp4");
                MessengerUtils.finishShareToMessenger(getActivity(), builder.build());
            }
        }
    }

    /**
     * Reads the protocol versions from Messenger's content provider; a null cursor yields an empty
     * set, and the finally block closes the cursor even if a read throws.
     */
    @Deprecated
    private Set<Integer> getAllAvailableMessengerProtocolVersions() {
        final ContentResolver contentResolver = getContentResolver();
        final Set<Integer> allAvailableVersions = new HashSet<Integer>();
        final Uri uri = Uri.parse("content://com.facebook.orca.provider.MessengerPlatformProvider/versions");
        final String[] projection = new String[]{"version"};
        final Cursor c = contentResolver.query(uri, projection, null, null, null);
        if (c == null) {
            return allAvailableVersions;
        }

        try {
            while (c.moveToNext()) {
                final int version = c.getInt(c.getColumnIndex("version"));
                allAvailableVersions.add(version);
            }
        } finally {
            c.close();
        }
        return allAvailableVersions;
    }

    /**
     * Shows or hides the soft keyboard for the fragment's edit text; hiding uses that view's
     * window token.
     */
    public void showKeyboard(Boolean toShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (toShow) {
            // keyboard goes up
            imm.showSoftInput(mVideoFragment.mEditText, 0);

        } else {
            imm.hideSoftInputFromWindow(mVideoFragment.mEditText.getWindowToken(), 0);
        }

    }

    /**
     * Alpha doubles as the footer's enabled state, which the send and download checks read back by
     * comparing it to 1.
     */
    public void disableFooter(Boolean toDisable) {
        if (toDisable) {
            download.setAlpha(0.2f);
            send.setAlpha(0.2f);
        } else {
            download.setAlpha(1f);
            send.setAlpha(1f);
        }
    }

    /**
     * Empties the clip list and clears the fragment, so the download check sees an empty list and
     * does nothing.
     */
    public void reset() {
        videos = new ArrayList<>();
        mVideoFragment.reset();
        mVideoFragment.mKaraoke.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Decided before any view is built, because every later send path branches on isReply.
        isReply = checkForReply(getIntent());

        if (isReply) {
            Log.e("Reply", "reply!!!");
        } else {
            Log.e("Reply", "not reply");
        }

        videos = new ArrayList<>();
        setContentView(R.layout.activity_creator);
        // setupViews runs before mVideoFragment is assigned, which works because its own
        // disableFooter call only touches footer views.
        setupViews();
        // Assigned here so submittedSentence has a manager by the time the user can type.
        dataManager = DataManager.manager(this);
        // Installs the ffmpeg that the send and download paths run.
        FfmpegController.init(this);
        mVideoFragment = (VideoFragment) getFragmentManager().findFragmentById(R.id.video_fragment);

        mSlidingMenuHandler = new SlidingMenuHandler();
        mSlidingMenuHandler.createSlidingMenu(this);


    }

    @Override
    protected void onStart() {
        super.onStart();
        tracker.setScreenName("Creator Screen");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Coming back in VIDEO_GENERATE, for example after a Messenger share, the state is applied
     * again and the fragment restores its video.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
        // Cleared here so the onPause check can tell whether the menu was left on purpose.
        mSlidingMenuHandler.urlCall = false;

        if (status == Type.VIDEO_GENERATE) {
            changeState(Type.VIDEO_GENERATE);
            mVideoFragment.restoreVideo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Leaving while LOADING either resumes in VIDEO_GENERATE, when a Messenger hand-off caused the
     * pause, or drops back to CREATE with an empty clip list; playback is stopped when the screen
     * goes away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);

        if (status == Type.LOADING) {
            if (isFBLoad) {
                isFBLoad = false;
                changeState(Type.VIDEO_GENERATE);
            } else {
                changeState(Type.CREATE);
                reset();
            }
        } else if (status == Type.VIDEO_PLAYING) {
            mVideoFragment.stopVideo();
        }

        // The menu is closed on pause unless urlCall is set.
        if (mSlidingMenuHandler.isMenuShowing() && !mSlidingMenuHandler.urlCall) {
            mSlidingMenuHandler.toggle();
        }

    }

    /**
     * Back first lets the sliding menu step back; only when stepBack returns false does the
     * activity handle it.
     */
    @Override
    public void onBackPressed() {
        if (!mSlidingMenuHandler.stepBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Clears the references before calling super.onDestroy, so none of the callbacks above can
     * rely on them after this point.
     */
    @Override
    protected void onDestroy() {
        Log.e("CDGC", "Creator onDestroy()");
        isReply = null;
        replyToken = null;
        mSlidingMenuHandler = null;
        videos = null;
        footer = null;
        dlAnim = null;
        mVideoFragment = null;
        status = null;
        isLoading = null;
        isMute = null;
        karaokeHelper = null;
        mute = null;
        more = null;
        send = null;
        download = null;
        fragmentCnt = null;
        downloadCnt = null;
        generatedVideo = null;
        super.onDestroy();
    }
}
