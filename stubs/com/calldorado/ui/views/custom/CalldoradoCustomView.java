// Stand-in for the caller-id SDK's host card view (the aftercall overlay is not in this repository): a host
// supplies its card through getRootView.
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.view.View;

public abstract class CalldoradoCustomView {
    private final Context context;

    public CalldoradoCustomView(Context context) {
        this.context = context;
    }

    public abstract View getRootView();

    public boolean shouldShow() {
        return true;
    }
}
