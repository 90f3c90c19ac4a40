/*
 * A view visitor: a(View) reports a view's frame as JSON, and the walk method hands the views
 * below the given one to the walker (a_3) together with the visitor that is to process them.
 */
package com.iab.omid.library.vungle.processor;

import android.view.View;

import org.json.JSONObject;

public interface a_2 {

    JSONObject a(View view);

    void a(View view, JSONObject objects, a_3 walker, boolean shouldWalkViewTree, boolean isSiblingOfRootView);

    /** Receives each view to visit, with the visitor that handles it. */
    interface a_3 {
        void a(View view, a_2 visitor, JSONObject objects, boolean isSiblingOfRootView);
    }
}
