/*
 * Shows a short status message in one inflated layout, with the text in the asset font and a
 * connection icon. It is shown either as a long, top-centred Toast for any Activity or as a
 * PopupWindow anchored to a Creator's root view. The Toast variant needs nothing further from the
 * caller. The popup variant returns its window, and the caller must dismiss it, because a
 * PopupWindow stays on screen until dismissed.
 */
package com.prirolor.clipdisformessenger.views;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prirolor.clipdisformessenger.PriroLorApplication;
import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.activities.Creator;

public class ClipToast {

	private static final String FONT = "fonts/panton_semibold_italic_colonfix_binary.ttf";

	public static void makeToast(Activity context, String message) {
		// Both arguments must be non-null; otherwise nothing is shown and no error is raised.
		if (context != null && message != null) {
            LayoutInflater inflater = context.getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_clip,
                           null);
 
            TextView text = (TextView) layout.findViewById(R.id.text);
            // The typeface is loaded from assets again on every call, because this class keeps no
            // cache.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), FONT);
            text.setTypeface(tf);
            text.setText(message);
            ImageView icon = (ImageView) layout.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.connection);
            // The toast is built on the application context, while its view came from the
            // activity's inflater.
            Toast toast = new Toast(context.getApplicationContext());
            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);

			toast.setView(layout);
			toast.show();
		}
	}

	public static PopupWindow makeToast(Creator context, String message) {
		// Returns null when there is no context or anchor view, so callers must check for null
		// before dismissing.
		if (context != null && context.rootView != null) {
            Window window  = PriroLorApplication.getApplication().currentActivity.getWindow();
            if (window != null) {
                if (!window.isActive()) {
                    // an inactive window is currently left as it is
                }
            }
            LayoutInflater inflater = context.getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_clip,
                           null);
			// The popup is sized to its content and only becomes visible at showAtLocation below.
			final PopupWindow popupWindow = new PopupWindow(layout,
                           LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
 
            TextView text = (TextView) layout.findViewById(R.id.text);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), FONT);
            text.setTypeface(tf);
            text.setText(message);
            ImageView icon = (ImageView) layout.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.connection);
			 // Anchoring to rootView shows the popup in that view's window, top centre with zero x
			 // and y offsets.
			 popupWindow
			 .showAtLocation(context.rootView, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);

			return popupWindow;
		}
		return null;
	}
}
