/*
 * Logs a failed gallery search's Volley error under the CG tag; the mashup callback is not called.
 */
package com.prirolor.core;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MashupErrorListener implements Response.ErrorListener {

    final MashupCreator creator;

    MashupErrorListener(final MashupCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("CG", error.toString());
    }
}
