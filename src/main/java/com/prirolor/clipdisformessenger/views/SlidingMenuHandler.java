/*
 * Builds and drives a right-side settings menu over an activity using the SlidingMenu library. Its
 * items open terms and about pages, show an add-video submenu and clear the video cache, and an
 * autosave switch is persisted in shared preferences. createSlidingMenu must run before any other
 * method, because it sets the tracker, context, menu and views that all of them use. stepBack
 * hides the submenu first and closes the menu second. toggle and the close listener keep the
 * activity's "more" button icon in step with the menu state. Each menu action also sends an event
 * to the application's analytics tracker.
 */
package com.prirolor.clipdisformessenger.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.prirolor.clipdisformessenger.PriroLorApplication;
import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.helpers.FileHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.IOException;

public class SlidingMenuHandler implements View.OnClickListener, View.OnTouchListener{
	
	private static final String TAG = "SlidingMenuHandler";
	/**
	 * Share of the screen width left uncovered when the menu is open. For example, a 1080 px wide
	 * screen gives 1080 * 0.15 = 162 px.
	 */
	private static final float SLIDINGMENU_OFFSET_PERCENT = 0.15f;
	private static final float SLIDINGMENU_FADE_DEGREE = 0.35f;
	
	private Context mContext;
	private RelativeLayout mContentOwn;
	private TypefaceTextView versionView;
	private TypefaceTextView mButtonOwn;
	private TypefaceTextView mButtonCache;
	private TypefaceTextView mButtonAbout;
	private TypefaceTextView mHeaderTitle;
	private LinearLayout mButtonOwnCnt;
	private TypefaceTextView mButtonTerms;
	private View mSelectedOption;
	Tracker tracker;
	private SlidingMenu mSlidingMenu;
	
	/**
	 * Updated only by toggle; stepBack reads it to decide whether a back press belongs to the
	 * menu.
	 */
	public Boolean isOpen = false;
	/**
	 * Set to true by callURL and never reset in this class.
	 */
	public Boolean urlCall = false;
	public Boolean isAutosave = false;
	public Switch mAutosaveSwitch;
	
	public SlidingMenuHandler() {
		
	}

	public void createSlidingMenu(final Activity activity) {
        tracker = PriroLorApplication.getApplication().getTracker();


		mContext = activity;

		mSlidingMenu = new SlidingMenu(activity);
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		// The menu cannot be swiped open, only opened through toggle.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setBehindOffset((int)(getScreenWidth(activity) * SLIDINGMENU_OFFSET_PERCENT));
		mSlidingMenu.setFadeDegree(SLIDINGMENU_FADE_DEGREE);
		
		mSlidingMenu.setMenu(R.layout.slidingmenu);
		mSlidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
			
		// These lookups come after setMenu and attachToActivity, because the menu views only join
		// the activity's hierarchy through those calls.
		mContentOwn = (RelativeLayout)activity.findViewById(R.id.menu_content_own);
	    versionView = (TypefaceTextView) activity.findViewById(R.id.menu_version_view);
		mButtonOwn = (TypefaceTextView) activity.findViewById(R.id.menu_button_own);
		mButtonCache = (TypefaceTextView) activity.findViewById(R.id.menu_button_cache);
		mButtonAbout = (TypefaceTextView)activity.findViewById(R.id.menu_about);		
		mHeaderTitle = (TypefaceTextView)activity.findViewById(R.id.menu_header_title);		
		mButtonOwnCnt = (LinearLayout)activity.findViewById(R.id.menu_own_cnt);		
		mButtonTerms = (TypefaceTextView)activity.findViewById(R.id.menu_button_terms);	
		mAutosaveSwitch = (Switch)activity.findViewById(R.id.menu_switch_save);

		mButtonTerms.setOnClickListener(this);
		mButtonOwn.setOnClickListener(this);
		mButtonCache.setOnClickListener(this);
		mButtonAbout.setOnClickListener(this);
		mButtonOwn.setOnTouchListener(this);
		mButtonTerms.setOnTouchListener(this);
		mButtonCache.setOnTouchListener(this);
		mButtonAbout.setOnTouchListener(this);
		
		// toggle only switches the icon when the menu opens, so closing restores it here and
		// collapses the submenu.
		mSlidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			
			@Override
			public void onClose() {
				Activity act = (Activity) mContext;
				showSubmenu(false);
				((ImageButton)act.findViewById(R.id.creator_more)).setImageResource(R.drawable.more);
			}
		});
		
		// The saved value is restored before the change listener is attached, so restoring it does
		// not write the preference back. The default is false. setAutosave still sends a tracker
		// event on this startup call.
		setAutosave(mContext.getSharedPreferences("autosave_check", Context.MODE_PRIVATE).getBoolean("autosave_check", false));
		
		mAutosaveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	isAutosave = isChecked;
		    	SharedPreferences settings = mContext.getSharedPreferences("autosave_check", Context.MODE_PRIVATE);
		    	// The listener writes to the same file and key that are read at startup; commit
		    	// writes synchronously.
		    	settings.edit().putBoolean("autosave_check", isAutosave).commit();
		    }
		 });
		
		// If the package lookup fails, the version view shows an empty string.
		String versionName = "";
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionName = pInfo.versionName;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionView.setText(versionName);
	}
	
	public void setAutosave(Boolean toAutoSave){
		tracker.send(new HitBuilders.EventBuilder()
        .setCategory("Menu event")
        .setAction("Set autosave")
        .build());
		isAutosave = toAutoSave;
		mAutosaveSwitch.setChecked(isAutosave);
	}
	
	private int getScreenWidth(Activity activity)
	{
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
	    return size.x;
	}

	/**
	 * The state is read after toggling, so isOpen reflects the menu's new state.
	 */
	public void toggle() {
		mSlidingMenu.toggle();
		ImageButton more = ((ImageButton)((Activity)mContext).findViewById(R.id.creator_more));
		if(mSlidingMenu.isMenuShowing()){
			isOpen = true;
			more.setImageResource(R.drawable.back_btn);
		}
		else{
			isOpen = false;
		}
	}

	public boolean isMenuShowing() {
		return mSlidingMenu.isMenuShowing();
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonTerms) {
			tracker.send(new HitBuilders.EventBuilder()
	        .setCategory("Menu event")
	        .setAction("Open Terms")
	        .build());
			callURL("http://videomaker.example/terms.html");
		} else if(v == mButtonAbout) {
			tracker.send(new HitBuilders.EventBuilder()
	        .setCategory("Menu event")
	        .setAction("Open about")
	        .build());
			callURL("http://videomaker.example");
		}else if(v == mButtonOwn) {
			tracker.send(new HitBuilders.EventBuilder()
	        .setCategory("Menu event")
	        .setAction("Create your video")
	        .build());
			mHeaderTitle.setText("Add Video");
			mContentOwn.setVisibility(View.VISIBLE);
		}else if(v == mButtonCache){
			// The toast appears before any deletion and appears even when the directory does not
			// exist. The recursive shell delete runs in a separate process that is not waited for.
			final String PATH = FileHelper.getVideoDirPath();
			
			File file = new File(PATH);
			Toast.makeText(mContext, "Cache cleared", Toast.LENGTH_SHORT).show();
			if(file.exists()){
	            String deleteCmd = "rm -r " + PATH;
	            Runtime runtime = Runtime.getRuntime();
	            try {

	                runtime.exec(deleteCmd);
	            } catch (IOException e) {

	                e.printStackTrace();
	            } 
	        }
		}
	}
	
	private void callURL(String url) {
		urlCall = true;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mContext.startActivity(browserIntent);
	}
	
	private void showSubmenu(Boolean toShow){
		if(toShow){
			mHeaderTitle.setText("Add Video");
			mContentOwn.setVisibility(View.VISIBLE);
		}else{
			mHeaderTitle.setText("Settings");
			mContentOwn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true when the back press was consumed: a visible submenu is hidden, otherwise the
	 * menu is closed. Returns false when the menu is not open.
	 */
	public Boolean stepBack(){
		Boolean handled = false;
		if(isOpen){
			handled = true;
			if(mContentOwn.getVisibility() == View.VISIBLE){
				showSubmenu(false);
			}else{
				toggle();
			}
		}
		return handled;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The item is highlighted on press and the normal background is restored on release.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.d(TAG, v.getId() + "");
			v.setBackgroundColor(v.getResources().getColor(R.color.prirolor_menu_hover));
	    } else if (event.getAction() == MotionEvent.ACTION_UP) {
	    	v.setBackgroundColor(v.getResources().getColor(R.color.prirolor_menu_bg));
	    }
		
		// Returns false so the click listener still receives the touch and fires onClick.
		return false;
	}
}
