/*
 * An ad session: holds its ad view weakly, so a session never keeps a finished ad's view alive.
 */
package com.iab.omid.library.vungle.adsession;

import android.view.View;

import java.lang.ref.WeakReference;

public class a_2 {

    private final WeakReference<View> adView;

    public a_2(View adView) {
        this.adView = new WeakReference<>(adView);
    }

    /** The ad view, or null once it is gone. */
    public View m() {
        return this.adView.get();
    }
}
