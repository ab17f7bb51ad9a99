/*
 * Builds and runs a right-side sliding settings menu for an activity. attach creates the menu,
 * finds its views, wires the click, touch, open and close listeners and restores the saved
 * auto-save choice. A tap opens a terms dialog, a browser page, an Add Video panel or a Clear
 * History confirmation. The helper listeners in this package read context, tracker, menuButton and
 * the header views from this controller. attach must therefore run before any of them fires, and
 * setMenuButton must be called before toggleMenu or a menu close.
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
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.activities.BaseActivity;
import com.prirolor.clipdisformessenger.helpers.AnalyticsTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SideMenuController implements View.OnClickListener, View.OnTouchListener
  {


    /**
     * Set only by toggleMenu, from the menu's state right after it toggles.
     */
    public Boolean menuShowing = false;

    /**
     * Set to true when openUrl starts the browser intent.
     */
    public Boolean urlOpened = false;
    /**
     * Kept equal to the switch by setAutoSave and AutoSaveCheckListener.
     */
    public Boolean autoSave = false;
    public Switch autoSaveSwitch;
    Context context;
    TypefaceTextView versionView;
    ImageButton menuButton;
    AnalyticsTracker tracker;
    private RelativeLayout contentView;
    private SlidingMenu slidingMenu;
    private TypefaceTextView termsButton;
    private TypefaceTextView ownButton;
    private TypefaceTextView cacheButton;
    private TypefaceTextView aboutButton;
    private TypefaceTextView headerTitle;

    public void setMenuButton(ImageButton btn)
      {
        menuButton = btn;
      }


    /**
     * The cast requires a BaseActivity. The views are looked up only after the menu layout is
     * attached, so they can be found through the activity.
     */
    public void attach(Activity activity)
      {
        tracker = ((BaseActivity)activity).analyticsTracker;
        slidingMenu = new SlidingMenu(activity);
        context = activity;
        slidingMenu.setMode(SlidingMenu.RIGHT);
        // TOUCHMODE_NONE turns off swiping over the content, so the menu opens through toggleMenu
        // rather than by a swipe.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        int width = getScreenWidth(activity);
        // Leaves 15% of the content showing: on a screen 1080 pixels wide the behind offset is 162
        // pixels.
        slidingMenu.setBehindOffset((int) (width * 0.15f));

        slidingMenu.setFadeDegree(0.35f);

        slidingMenu.setMenu(R.layout.slidingmenu);
        slidingMenu.attachToActivity(activity,
                        SlidingMenu.SLIDING_CONTENT);

        contentView = (RelativeLayout)activity.findViewById(R.id.menu_content_own);

        versionView = (TypefaceTextView)activity.findViewById(R.id.menu_version_view);

        ownButton = (TypefaceTextView)activity.findViewById(R.id.menu_button_own);
        cacheButton = (TypefaceTextView)activity.findViewById(R.id.menu_button_cache);
        aboutButton = (TypefaceTextView)activity.findViewById(R.id.menu_about);
        headerTitle = (TypefaceTextView)activity.findViewById(R.id.menu_header_title);
        termsButton = (TypefaceTextView)activity.findViewById(R.id.menu_button_terms);
        autoSaveSwitch = (Switch)activity.findViewById(R.id.menu_switch_save);
        termsButton.setOnClickListener(this);
        ownButton.setOnClickListener(this);
        cacheButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        aboutButton.setOnTouchListener(this);
        termsButton.setOnTouchListener(this);
        ownButton.setOnTouchListener(this);
        cacheButton.setOnTouchListener(this);

        slidingMenu.setOnCloseListener(new MenuCloseListener(this));

        slidingMenu.setOnOpenedListener(new MenuOpenedListener(this));

        SharedPreferences prefs = context.getSharedPreferences(
                        "autosave_check", Context.MODE_PRIVATE);
        boolean autoSaveChecked = prefs.getBoolean("autosave_check", false);

        // Restoring the value before the change listener is attached keeps this setChecked from
        // logging it and saving it again.
        setAutoSave(autoSaveChecked);

        autoSaveSwitch.setOnCheckedChangeListener(new AutoSaveCheckListener(this));

        String version = "";
        // If the package lookup fails, the stack trace is printed and the version view shows an
        // empty string.
        try
        {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        versionView.setText(version);

      }

    /**
     * Needs autoSaveSwitch from attach; once AutoSaveCheckListener is attached, a change of
     * checked state made here is also logged and saved.
     */
    public void setAutoSave(Boolean autoSaveSetting)
    {
      this.autoSave = autoSaveSetting;
      autoSaveSwitch.setChecked(autoSave);
    }

    private int getScreenWidth(Activity activity)
      {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
      }


    /**
     * menuShowing follows isMenuShowing as read right after the toggle; on opening the button
     * shows the back icon, and MenuCloseListener puts the more icon back on close.
     */
    public void toggleMenu()
      {
        slidingMenu.toggle();
        if (slidingMenu.isMenuShowing())
          {
            menuShowing = true;
            menuButton.setImageResource(R.drawable.back_btn);
          }
        else
          {
            menuShowing = false;
          }
      }


    @Override
    public void onClick(View v)
      {
        // Matches the view by identity against the four buttons found in attach; any other view is
        // ignored.
        if(v == termsButton)
          {
            tracker.logMenu("Terms conditions",null);
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            WebView webView = new WebView(context);
            webView.loadUrl("http://mashup.example/terms.html");
            // Once this client is set, LinkWebViewClient keeps later link taps inside this
            // WebView.
            webView.setWebViewClient(new LinkWebViewClient(this));

            builder
                            .setView(webView)
                            .setNegativeButton("Close", new DismissDialogListener(this))
                            .show();
          }
        else if(v == aboutButton)
          {
            tracker.logMenu("About",null);
            openUrl("http://mashup.example");
          }
        else if(v == ownButton)
          {
            tracker.logMenu("Add video",null);
            headerTitle.setText("Add Video");
            // Shows the Add Video panel while the menu stays open; MenuCloseListener hides it
            // again through updateHeader(false).
            contentView.setVisibility(View.VISIBLE);
          }
        else if(v == cacheButton)
          {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);

            builder.setTitle("Clear History?");
            // Not cancelable, so back or a tap outside does not close it; only Remove or Cancel
            // ends the dialog.
            builder
                            .setMessage("Are you sure you want to remove all mashups from History?")
                            .setCancelable(false)
                            .setPositiveButton("Remove", new ClearHistoryListener(this))
                            .setNegativeButton("Cancel", new CancelDialogListener(this));
            builder.create().show();
          }


      }


    /**
     * If no app can handle the ACTION_VIEW intent, startActivity throws ActivityNotFoundException
     * after urlOpened is already set.
     */
    private void openUrl(String url)
      {
        urlOpened = true;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
      }

    /**
     * MenuCloseListener calls this with false, so each time the menu reopens it starts on the
     * Settings view.
     */
    void updateHeader(Boolean ownPanelVisible)
      {

        if (ownPanelVisible)
          {
            headerTitle.setText("Add Video");
            contentView.setVisibility(View.VISIBLE);
          }
        else
          {
            headerTitle.setText("Settings");
            contentView.setVisibility(View.GONE);
          }
      }


    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction()==MotionEvent.ACTION_DOWN)
        {
            v.setBackgroundColor(v.getResources().getColor(R.color.prirolor_menu_hover));
        }
        else if (event.getAction()==MotionEvent.ACTION_UP)
        {
            v.setBackgroundColor(v.getResources().getColor(R.color.prirolor_menu_bg));
        }

        // Returning false leaves the event unconsumed, so the same press still reaches the click
        // listener.
        return false;
    }
}
