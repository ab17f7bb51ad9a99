package com.prirolor.clipdisformessenger.activities;

import android.os.Bundle;

import com.prirolor.clipdisformessenger.R;

/**
 * Entry screen: shows the landing layout's splash and hands on to LandingActivity.
 */
public class Launcher extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		uiHandler.post(new LauncherStartTask(this));
	}
}
