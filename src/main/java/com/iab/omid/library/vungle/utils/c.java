/*
 * Frame JSON helpers: c builds a frame from position and size, e attaches the device's screen
 * frame to it.
 */
package com.iab.omid.library.vungle.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class c {

    public static JSONObject c(int x, int y, int width, int height) {
        JSONObject frame = new JSONObject();
        try {
            frame.put("x", x);
            frame.put("y", y);
            frame.put("width", width);
            frame.put("height", height);
        } catch (JSONException e) {
        }
        return frame;
    }

    public static void e(JSONObject frame, JSONObject screen) {
        try {
            frame.put("screen", screen);
        } catch (JSONException e) {
        }
    }
}
