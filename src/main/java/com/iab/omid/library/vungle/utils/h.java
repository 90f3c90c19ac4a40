/*
 * View checks: d gives a view's z value, g tells whether a view is shown (it and its ancestors
 * visible, attached to a window).
 */
package com.iab.omid.library.vungle.utils;

import android.view.View;

public final class h {

    public static float d(View view) {
        return view.getZ();
    }

    public static boolean g(View view) {
        return view.isShown();
    }
}
