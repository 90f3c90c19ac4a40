/*
 * Visitor for ordinary views. a(View) reports a view's on-screen rectangle, and the walk method
 * hands each direct child of a ViewGroup back to the output callback with this same object as
 * visitor, so the walk recurses through the tree. shouldWalkViewTree chooses the order: children
 * grouped by getZ ascending, or plain child index order. Views that are not ViewGroups have no
 * children and are skipped.
 */
package com.iab.omid.library.vungle.processor;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class d implements a_2 {

    /**
     * Buffer reused by every call to a(View), so its contents only hold until the next call.
     */
    private final int[] a = new int[2];

    @Override
    public JSONObject a(View view) {
        if (view == null) {
            // A null view yields a zero frame rather than an exception.
            return com.iab.omid.library.vungle.utils.c.c(0, 0, 0, 0);
        }
        int width = view.getWidth();
        int height = view.getHeight();
        view.getLocationOnScreen(this.a);
        int[] location = this.a;
        // Position comes from the screen location and size from the layout size, e.g. a 100x50
        // view at screen point (10, 40) gives c(10, 40, 100, 50).
        return com.iab.omid.library.vungle.utils.c.c(location[0], location[1], width, height);
    }

    @Override
    public void a(View view, JSONObject rootObjects, a_2.a_3 output, boolean shouldWalkViewTree, boolean isSiblingOfRootView) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (shouldWalkViewTree) {
                c(viewGroup, rootObjects, output, isSiblingOfRootView);
            } else {
                b(viewGroup, rootObjects, output, isSiblingOfRootView);
            }
        }
    }

    /**
     * Children are visited in child index order with no regard to z.
     */
    private void b(ViewGroup parent, JSONObject rootObjects, a_2.a_3 output, boolean isSiblingOfRootView) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            output.a(parent.getChildAt(i), this, rootObjects, isSiblingOfRootView);
        }
    }

    // Visits the children grouped by their z value, lowest first
    private void c(ViewGroup parent, JSONObject rootObjects, a_2.a_3 output, boolean isSiblingOfRootView) {
        HashMap childrenByZ = new HashMap();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childAt = parent.getChildAt(i);
            // Keys are boxed Float values, so children with equal getZ share one list and keep
            // their index order within it; children with z [1, 0, 1] are visited as child 1, child
            // 0, child 2.
            ArrayList children = (ArrayList) childrenByZ.get(Float.valueOf(childAt.getZ()));
            if (children == null) {
                children = new ArrayList();
                childrenByZ.put(Float.valueOf(childAt.getZ()), children);
            }
            children.add(childAt);
        }
        ArrayList zValues = new ArrayList(childrenByZ.keySet());
        // Float keys sort in natural ascending order, so the lowest z group is visited first.
        Collections.sort(zValues);
        Iterator zIterator = zValues.iterator();
        while (zIterator.hasNext()) {
            Iterator childIterator = ((ArrayList) childrenByZ.get((Float) zIterator.next())).iterator();
            while (childIterator.hasNext()) {
                output.a((View) childIterator.next(), this, rootObjects, isSiblingOfRootView);
            }
        }
    }
}
