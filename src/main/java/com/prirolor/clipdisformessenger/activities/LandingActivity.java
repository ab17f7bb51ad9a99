/*
 * Entry screen that shows the clip gallery as tabbed pages and routes a chosen clip to the edit
 * screen. onCreate sets the layout, wires the input field and menu, logs where the launch came
 * from, then calls loadContent. loadContent starts a spinning loader; when the gallery store has
 * no categories yet, it asks the store to load them and to run loadContent again through
 * LandingReloadTask, otherwise it binds pager, adapter and tab strip. Both phrase callbacks open
 * the edit screen in gallery mode with video ranges prepared.
 */
package com.prirolor.clipdisformessenger.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirolor.clipdisformessenger.PriroLorApplication;
import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.adapters.TabPagerAdapter;
import com.prirolor.clipdisformessenger.fragments.GalleryFragment;
import com.prirolor.clipdisformessenger.listeners.PhraseAcceptListener;
import com.prirolor.clipdisformessenger.listeners.PhraseRejectListener;
import com.prirolor.clipdisformessenger.views.SlidingTabLayout;
import com.prirolor.core.data.GalleryLoader;
import com.prirolor.core.entities.ClipGroup;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class LandingActivity extends BaseActivity implements PhraseAcceptListener, PhraseRejectListener{


	GalleryLoader clipStore;
	PhraseRejectListener navigationListener;
	public TabPagerAdapter pagerAdapter;
	ViewPager pager;
	SlidingTabLayout tabLayout;
    ImageView loadingImage;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_landing);
			TextView inputToggle = (TextView) findViewById(R.id.landing_input_field);
			ImageButton menuButton = (ImageButton) findViewById(R.id.landing_menu_button);
			inputToggle.setOnClickListener(new LandingInputClickListener(this));

		    Tracker tracker = PriroLorApplication.getInstance().getTracker();
            tracker.setScreenName("Open Screen");
            tracker.send(new HitBuilders.AppViewBuilder().build());


			
			// setupMenuButton needs the menu controller created by setContentView above, so it
			// must come after that call.
			setupMenuButton(menuButton);

	        
	        String callingPackage = getCallingPackage();
	        // Reply mode takes precedence over the calling package; a non-reply launch from the
	        // Messenger package counts as discover, a second package prefix gets its own source,
	        // and anything else, including a null caller, is logged as a plain app open.
	        replyMode = isReplyIntent(getIntent());
	        
	        if (replyMode) {
	        	analyticsTracker.logOpenFrom("Messenger", "Reply");
	        }else if(callingPackage != null && callingPackage.equalsIgnoreCase("com.facebook.orca")) {
	        	analyticsTracker.logOpenFrom("Messenger", "Discover");
	        }
	        else{
	        	
	        	if (callingPackage != null && callingPackage.contains("com.kik")) {
	        		analyticsTracker.logOpenFrom("Kik", "Discover");
	        	}
	        	else{
	        		analyticsTracker.logOpenFrom("App", null);
	        	}

	        }
	        pager = (ViewPager) findViewById(R.id.gallery_main_pager);
	        tabLayout = (SlidingTabLayout) findViewById(R.id.gallery_tab_pager);
	        loadingImage = (ImageView) findViewById(R.id.landing_loading_parrot);

			// loadContent reads this store's categories list, so the store must be set before that
			// call.
			clipStore = GalleryLoader.getInstance(asActivity());
	        loadContent();
		}

    public void startLoadingAnimation(){
        // Ten full turns (3600 degrees) around the view's center every 5000 ms, restarted
        // indefinitely, gives a steady 720 degrees per second.
        RotateAnimation rotate = new RotateAnimation(0, 3600,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setDuration(5000);
        loadingImage.startAnimation(rotate);
    }

		@Override
		protected void loadContent() {
            // The spinner is started on every call, including the repeat call made through
            // LandingReloadTask.
            startLoadingAnimation();


			// With no categories, the load's completion task runs this method again, which takes
			// the binding branch once categories are present.
			if (clipStore.categories.size() == 0) {
                clipStore.loadGallery(new LandingReloadTask(this));
			}
			else{
				pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), clipStore.categories, this);
				pager.setAdapter(pagerAdapter); 
				pagerAdapter.setTabLayout(tabLayout);
				// The adapter also listens to page changes, alongside the tab strip's own listener
				// set below.
				pager.addOnPageChangeListener(pagerAdapter);
				tabLayout.setCustomTabView(R.layout.tab_view, R.id.tab_title_view);
				tabLayout.setViewPager(pager);
                tabLayout.setOnPageChangeListener(new LandingPageChangeListener(this));
                // Selects the first tab explicitly; later selections come from
                // LandingPageChangeListener.
                tabLayout.setSelectedTab(0);

			}
		}

		@Override
		public void onPhraseRejected(ClipGroup clip) {
			Intent editIntent = new Intent(this, EditActivity.class);
			editIntent.putExtra("type", "GLRY");
			// Ranges are filled in before the clip goes into the intent, so the edit screen
			// receives ranged videos; a range-less video with no phrase leaves the clip with an
			// empty list.
			clip.videos = prepareVideoRanges(clip.videos);
			editIntent.putExtra("data", clip);
			startActivity(editIntent);
		}

	
		/**
		 * Opens the text input screen.
		 */
		
		public void openInput() {
			Intent inputIntent = new Intent(this, InputActivity.class); 
			startActivity(inputIntent);
		}
		


		/**
		 * Registers this screen as the fragment's listener, so its phrase accept and reject
		 * callbacks arrive here.
		 */
		public void attachGallery(GalleryFragment fragment) {

			fragment.setListener(this);
		}

		@Override
		public void onPhraseAccepted(ClipGroup clip) {
			Intent editIntent = new Intent(this, EditActivity.class);
			editIntent.putExtra("type", "GLRY");
			// Accept runs the same steps as reject and opens the same gallery edit screen.
			clip.videos = prepareVideoRanges(clip.videos);
			editIntent.putExtra("data", clip);
			startActivity(editIntent);
		}

		@Override
		protected void onResume() {
			super.onResume();
			analyticsTracker.logEvent("Screen", "Open Screen", null);
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();


        // An adapter that was never built is skipped; otherwise its history fragment is dropped
        // and it is released before the fields are nulled.
        if(pagerAdapter!=null){
            pagerAdapter.historyFragment = null;
            pagerAdapter.release();
        }
        pagerAdapter = null;
        clipStore = null;
        navigationListener = null;

        pagerAdapter = null;
        pager = null;
        tabLayout = null;

	}

}
