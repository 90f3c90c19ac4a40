/*
 * The device's screen frame: origin and the display's size in pixels.
 */
package com.iab.omid.library.vungle.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.json.JSONObject;

public final class e {

    public static JSONObject a() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return c.c(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
