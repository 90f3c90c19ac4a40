// Stand-in for Meta Audience Network's AdSettings (not in facebook-core): keeps the data-processing
// options last set.
package com.facebook.ads;

public final class AdSettings {
    private static String[] dataProcessingOptions = new String[0];
    private static int country;
    private static int state;

    public static void setDataProcessingOptions(String[] options) {
        setDataProcessingOptions(options, 0, 0);
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        AdSettings.dataProcessingOptions = options.clone();
        AdSettings.country = country;
        AdSettings.state = state;
    }
}
