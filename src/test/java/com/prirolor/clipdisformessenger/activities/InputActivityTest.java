/*
 * Checks that InputActivity starts EditActivity with type "CRT" and the field's text, by the Enter
 * key, the create button or the keyboard action, and starts nothing when the field is empty.
 */
package com.prirolor.clipdisformessenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.prirolor.clipdisformessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The input screen hands the typed phrase to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls check successive
     * starts in order; a missing start gives null and fails on getComponent.
     */
    private static void assertSentToEditor(InputActivity activity, String text) {
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("CRT", edit.getStringExtra("type"));
        assertEquals(text, edit.getStringExtra("text"));
    }

    @Test
    public void enterTheCreateButtonOrTheActionKeySendsThePhraseToTheEditor() {
        // the phrase given by the editor's modify button is in the field
        InputActivity activity = Robolectric.buildActivity(InputActivity.class,
                new Intent().putExtra("text", "hello my friend")).setup().windowFocusChanged(true).get();
        EditText field = activity.findViewById(R.id.input_edit_text);
        // Only ACTION_DOWN is dispatched; the text sent is the one the launch intent's "text"
        // extra put in the field.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertSentToEditor(activity, "hello my friend");

        // Each path replaces the field's text first, so each assertion is met only by that path's
        // own start.
        field.setText("i miss you");
        activity.findViewById(R.id.input_create_button).performClick();
        assertSentToEditor(activity, "i miss you");

        // the keyboard's action key sends the field's action, with the window focused as while typing
        field.setText("good night my friend");
        // The action id comes from the field's own imeOptions masked to the action bits, so the
        // test follows whatever action the layout sets.
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // Idling the main looper runs any work the action handler posted before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertSentToEditor(activity, "good night my friend");
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        InputActivity activity = Robolectric.setupActivity(InputActivity.class);
        activity.findViewById(R.id.input_create_button).performClick();
        // Nothing was started, so the shadow has no intent to return.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
