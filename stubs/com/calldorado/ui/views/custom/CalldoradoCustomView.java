// Stand-in for the caller-id SDK's host card view (the aftercall overlay is not in this repository): a host supplies
// its card through getRootView, inflated into the group the SDK gives it; the call's data comes from the phone
// state the SDK tracks.
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.calldorado.CalldoradoApplication;

public abstract class CalldoradoCustomView {
    protected final String TAG = getClass().getSimpleName();
    private final Context context;
    private final LinearLayout linearViewGroup;
    /** True while the card is shown on the aftercall screen. */
    protected boolean isAftercall = true;

    public CalldoradoCustomView(Context context) {
        this.context = context;
        linearViewGroup = new LinearLayout(context);
        linearViewGroup.setOrientation(LinearLayout.VERTICAL);
    }

    public abstract View getRootView();

    public boolean shouldShow() {
        return true;
    }

    public LinearLayout getLinearViewGroup() {
        return linearViewGroup;
    }

    /** Starts an activity from the card's context (callers add FLAG_ACTIVITY_NEW_TASK). */
    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    public Context getCalldoradoContext() {
        return context;
    }

    public CallData getCallData(Context context) {
        return new CallData(CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber());
    }

    /** The call the aftercall screen is about. */
    public static class CallData {
        private final String phone;

        CallData(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }
    }
}
