/*
 * Shared base for the app's screens: it tracks whether the screen is in the foreground, dismisses
 * the application-wide dialog when the screen pauses, stops or is destroyed, and wires the side
 * menu once a layout is set. onCreate builds the analytics tracker and setContentView creates the
 * menu controller, so subclasses must call setContentView before onResume or setupMenuButton touch
 * the menu. It also reads Messenger launch parameters to decide reply mode, and offers helpers
 * that fetch missing clip videos and assign word ranges to videos.
 */
package com.prirolor.clipdisformessenger.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageButton;

import com.prirolor.clipdisformessenger.PriroLorApplication;
import com.prirolor.clipdisformessenger.helpers.AnalyticsTracker;
import com.prirolor.clipdisformessenger.views.SideMenuController;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.entities.Video;
import com.prirolor.core.storage.VideoBatchProcessor;
import com.prirolor.core.utils.VideoUtils;
import com.facebook.messenger.MessengerThreadParams;
import com.facebook.messenger.MessengerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Base activity for sharing some of the functionality
 *
 */
public class BaseActivity extends PriroLorActivity {
	
	//Facebook parameters, if launched by Messenger Intent.
	protected MessengerThreadParams threadParams;
	/**
	 * Written only by isReplyIntent; true when Messenger opened the screen from a conversation's
	 * reply flow.
	 */
	protected boolean replyMode = false;

	/**
	 * True from onStart or onResume until onPause or onStop; isActive reports it.
	 */
	private boolean resumed;

    /**
     * Taken from the application singleton in the constructor, before onCreate runs; the dialog
     * checks below guard against it being null.
     */
    PriroLorApplication app;
	public AnalyticsTracker analyticsTracker;
	SideMenuController menuHelper;
    /**
     * Bound to the main looper so subclasses can post UI work from background threads.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper());
    protected Random random = new Random();
    protected BaseActivity asActivity() { return this; }

	@Override
	public boolean isActive() {
		return resumed;
	}




    public BaseActivity() {
	   app = PriroLorApplication.getInstance();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
        // The dialog belongs to the shared application object, so it would otherwise stay open
        // after this screen leaves the foreground.
        if (app!= null && app.dialog !=null && app.dialog.isShowing() ) {
            app.dialog.dismiss();
        }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		resumed = false;
        if (app!= null && app.dialog !=null && app.dialog.isShowing()) {
            app.dialog.dismiss();
        }
	}

	/**
	 * Loads content to the activity.
	 *
	 * For default implementation just does nothing.
	 */
	protected void loadContent() {


	}

	@Override
	protected void onStart() {
		super.onStart();
		((PriroLorApplication)getApplication()).currentActivity = this;
        resumed = true;
	  }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analyticsTracker = new AnalyticsTracker(PriroLorApplication.getInstance());
	}

	@Override
	public void setContentView(int resId) {
		super.setContentView(resId);
		// A new controller is made and attached on every call; onResume and setupMenuButton depend
		// on it existing.
		menuHelper = new SideMenuController();
		menuHelper.attach(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

        if (app!= null && app.dialog !=null) {
            if(app.dialog.isShowing()){
                app.dialog.dismiss();
            }
        }

	}
	
	@Override
	protected void onResume() {
		super.onResume();
        resumed = true;
		// Clears the controller's link-opened flag on each return to the foreground; this throws
		// NullPointerException if setContentView was never called.
		menuHelper.urlOpened = false;
	}
	
	
	/**
	 * Checks if activity was launched using Messenger Intent.
	 * 
	 * REPLY_FLOW indicates that activity was launched from Messenger window.
	 * 
	 * @param givenIntent - Intent object
	 * @return true if activity was launched from Messenger window.
	 */
	protected boolean isReplyIntent(Intent givenIntent){
		
		// Only a pick action can carry Messenger thread parameters; any other action, or
		// parameters with another origin, leaves reply mode off. The outcome is also stored in
		// replyMode and threadParams.
		if (Intent.ACTION_PICK.equals(givenIntent.getAction())) {
			threadParams = MessengerUtils.getMessengerThreadParamsForIntent(givenIntent);
			if (threadParams != null && threadParams.origin==MessengerThreadParams.Origin.REPLY_FLOW) {
				replyMode = true;
			}
			else {
				replyMode = false;
			}
		}
		else {
			replyMode = false;
		}
		return replyMode;
	}

	
	protected void setupMenuButton(ImageButton menuButton){
		menuHelper.setMenuButton(menuButton);
		menuButton.setOnClickListener(new BaseMenuClickListener(this));
	}

    /**
     * Filters out clip videos which are already downloaded and downloads only ones
     * neccessary to be downloaded.
     * @param clip - Source clip
     * @return promise resolved once all videos of the clip are available
     */
    public static org.jdeferred.Promise<Boolean, IllegalArgumentException, Integer> prepareClipVideos(ClipGroup clip) {
        // The deferred is settled either right here or later by the batch processor; callers
        // attach their callbacks to the returned promise.
        org.jdeferred.Deferred<Boolean, IllegalArgumentException, Integer> deferredObject = new org.jdeferred.impl.DeferredObject<>();

        if (clip==null || clip.videos == null) {
            deferredObject.reject(new IllegalArgumentException("Clip can't be null and has to contain videos."));
            return deferredObject.promise();
        }

        ArrayList<Video> toDownload = new ArrayList<>();

        // Recorded videos are skipped, and any other video is queued only when no file exists at
        // its computed path, so a clip whose files are all present resolves true without starting
        // any work.
        for (Video current : clip.videos) {
            if (!current.isRecorded) {
                // non recorded clips are downloaded
                String destination = VideoUtils.getVideoPath(current);
                File file = new File(destination);
                if (!file.exists()) {
                    toDownload.add(current);
                }
            }

        }

        if (toDownload.size() == 0) {
            deferredObject.resolve(true);
        }
        else {
            // ResolveTrueTask resolves this same deferred with true when run; the processor also
            // receives a main-looper handler and the deferred itself.
            VideoBatchProcessor batchProcessor = new VideoBatchProcessor(toDownload,
                    new ResolveTrueTask(deferredObject),
                    new Handler(Looper.getMainLooper()),
                    deferredObject
            );
            batchProcessor.startProcessing();
        }
        return deferredObject.promise();
    }


    /**
     * Gives each video without a range one spanning its phrase's words, starting at its list
     * index. Example: a video at index 2 with the phrase "good morning all" splits into 3 words,
     * so its range becomes [2, 4]. A null list yields an empty list; videos are changed in place,
     * then copied into a new list.
     */
    protected ArrayList<Video> prepareVideoRanges(List<Video> videos){
		ArrayList<Video> preparedVideos = null;
		if (videos == null) {
			preparedVideos = new ArrayList<Video>();
		}
		else {
		
			for(int i=0; i<videos.size(); i++){
				Video video = videos.get(i);
				
				if (video.range == null) {
					if (video.originalPhrase == null) {
						// One range-less video with no phrase discards the whole list and returns
						// empty, even though earlier videos in it keep the ranges just assigned.
						return new ArrayList<Video>();
					}
					String[] words = video.originalPhrase.split(" ");
					// Ranges are inclusive, so the last index is the word count minus one.
					int finalRange = words.length -1;
					Log.d("FX", "Phrase lenght: "+finalRange);
					video.range = new int[2];
					video.range[0] = i;
					video.range[1] = i+finalRange;
				}
				Log.d("FX", "Word: "+video.originalPhrase+" range: "+video.range[0]+":"+video.range[1]);
			
			}
			preparedVideos = new ArrayList<Video>(videos);
		}
		
		return preparedVideos;
	}

}
