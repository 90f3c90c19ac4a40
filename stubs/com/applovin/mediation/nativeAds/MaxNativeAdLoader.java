// Stand-in for AppLovin MAX's native ad loader: it never fills; each loadAd reports a no-fill error
// to the listener, posted on the main looper as the SDK reports it. Without an ad there is nothing to
// render or destroy.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

public final class MaxNativeAdLoader {
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onNativeAdLoadFailed(adUnitId, MaxError.noFill());
            }
        });
    }

    /** Returns whether the ad was rendered into the view: never, as no ad is ever loaded. */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        return false;
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
    }
}
