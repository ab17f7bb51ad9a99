package com.prirolor.clipdisformessenger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's application for every test: the real one, with Google's advertising-id service
 * unbindable, since Robolectric would connect it with no binder behind it.
 */
public class TestPriroLorApplication extends PriroLorApplication {
    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
