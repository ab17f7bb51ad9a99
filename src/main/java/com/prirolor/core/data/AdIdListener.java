/*
 * Receives an advertising ID, or null, and whether ad tracking is limited.
 */
package com.prirolor.core.data;

public interface AdIdListener {
	void onAdIdResult(String id, boolean limitAdTracking);
}
