// Stand-in for AppLovin's SDK settings: mute, verbose logging and extra parameters.
package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain holders. The extra parameters are stored in a map that nothing here reads.
 */
public final class AppLovinSdkSettings {
    private boolean muted;
    private boolean verboseLogging;
    private final Map<String, String> extraParameters = new HashMap<>();

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isVerboseLogging() {
        return verboseLogging;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }
}
