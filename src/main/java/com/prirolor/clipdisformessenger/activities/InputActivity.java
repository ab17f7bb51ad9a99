/*
 * Collects a phrase and sends it to EditActivity as a "text" extra with type "CRT". The field is
 * prefilled from an incoming "text" extra, such as the one EditActivity's modify button sends.
 */
package com.prirolor.clipdisformessenger.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.prirolor.clipdisformessenger.PriroLorApplication;
import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.views.ClickableFrameLayout;
import com.prirolor.clipdisformessenger.views.PriroLorInputEditText;
import com.google.android.gms.analytics.HitBuilders;

public class InputActivity extends BaseActivity {

    PriroLorInputEditText inputText;
    RelativeLayout rootView;
    ClickableFrameLayout createButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input);

        inputText = (PriroLorInputEditText) findViewById(R.id.input_edit_text);
        createButton = (ClickableFrameLayout) findViewById(R.id.input_create_button);
        rootView = (RelativeLayout) findViewById(R.id.input_root_view);

        loadContent();

        readIntentText();

        PriroLorApplication.getInstance().getTracker().setScreenName("Type Screen");
        PriroLorApplication.getInstance().getTracker().send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void loadContent() {
        super.loadContent();
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/panton_heavy_italic.otf");

        // The edit text keeps a back-reference to this activity; EnterKeyListener and
        // InputSubmitClickListener are also handed the activity.
        inputText.activity = this;
        inputText.setTypeface(font);
        inputText.setOnKeyListener(new EnterKeyListener(this));
        inputText.requestFocus();

        createButton.setOnClickListener(new InputSubmitClickListener(InputActivity.this));
    }

    private void readIntentText() {
        Intent intent = getIntent();
        if (intent.hasExtra("text")) {
            inputText.setText(intent.getStringExtra("text"));
        }
    }

    /**
     * Only a zero-length string matches "", so whitespace-only text is still sent. This activity
     * is not finished here, so going back from the edit screen returns to it.
     */
    final void submitText() {
        if (!inputText.getText().toString().matches("")) {
            Intent intent = new Intent(InputActivity.this, EditActivity.class);
            analyticsTracker.logCreate("Create", inputText.getText().toString());
            intent.putExtra("type", "CRT");
            intent.putExtra("text", inputText.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The close event is logged after super.onBackPressed has started finishing the activity.
        super.onBackPressed();
        analyticsTracker.logCreate("Close Edit", null);
    }
}
