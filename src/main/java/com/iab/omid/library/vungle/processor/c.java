/*
 * Visits the top level of the view hierarchy: instead of the view it is given, it collects the
 * distinct root views of all ad sessions in the registry whose ad view passes h.g. It orders those
 * roots by ascending h.d value and passes each one to the walker together with the visitor held in
 * field a, so everything below a root is handled by that visitor. The frame it reports is a zero
 * frame with e.a() attached, whatever view it is given.
 */
package com.iab.omid.library.vungle.processor;

import android.view.View;

import com.iab.omid.library.vungle.utils.e;
import com.iab.omid.library.vungle.utils.h;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class c implements a_2 {

    /**
     * Visitor passed to the walker with every root view, so the roots' descendants are processed
     * by it rather than by this class.
     */
    private final a_2 a;

    @Override // com.iab.omid.library.vungle.processor.a_2
    public JSONObject a(View view) {
        // The view argument is never read: the frame always starts at origin with zero size, and
        // utils.c.e then adds e.a() to it.
        JSONObject obtainFullFrame = com.iab.omid.library.vungle.utils.c.c(0, 0, 0, 0);
        com.iab.omid.library.vungle.utils.c.e(obtainFullFrame, e.a());
        return obtainFullFrame;
    }

    @Override // com.iab.omid.library.vungle.processor.a_2
    public void a(View rootView, JSONObject objects, a_2.a_3 walker, boolean shouldWalkViewTree, boolean isSiblingOfRootView) {
        // rootView and shouldWalkViewTree are ignored here; only the roots found by b() are
        // walked, each with field a as visitor.
        Iterator iterator = b().iterator();
        while (iterator.hasNext()) {
            walker.a((View) iterator.next(), this.a, objects, isSiblingOfRootView);
        }
    }

    ArrayList<View> b() {
        ArrayList<View> rootViews = new ArrayList<>();
        com.iab.omid.library.vungle.internal.c registry = com.iab.omid.library.vungle.internal.c.e();
        if (registry != null) {
            Collection<com.iab.omid.library.vungle.adsession.a_2> adSessions = registry.a();
            // Used as an identity set, so a root shared by several sessions is added once; its
            // capacity is sessions*2+3, e.g. 5 sessions give 13.
            IdentityHashMap<View, View> rootViewLookup = new IdentityHashMap<>((adSessions.size() * 2) + 3);
            for (com.iab.omid.library.vungle.adsession.a_2 adsession : adSessions) {
                View adView = adsession.m();
                if (adView != null && h.g(adView)) {
                    View rootView = adView.getRootView();
                    if (rootView != null && !rootViewLookup.containsKey(rootView)) {
                        rootViewLookup.put(rootView, rootView);
                        // Insert so that the list stays ordered by ascending z value
                        float rootViewZIndex = h.d(rootView);
                        int size = rootViews.size();
                        // Only strictly larger values are stepped over, so equal values keep
                        // insertion order; with existing values [0, 2, 5] and a new 3, size goes
                        // from 3 to 2 and the list becomes [0, 2, 3, 5].
                        while (size > 0 && h.d((View) rootViews.get(size - 1)) > rootViewZIndex) {
                            size--;
                        }
                        rootViews.add(size, rootView);
                    }
                }
            }
        }
        // Empty when the registry is null or no session has a qualifying ad view.
        return rootViews;
    }

    public c(a_2 visitor) {
        this.a = visitor;
    }
}
