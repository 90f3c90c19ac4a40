/*
 * Reports whether a named preferences XML file exists, by deriving the shared_prefs directory from
 * the app's files directory.
 */
package com.calldorado.util.crypt;

import android.content.Context;

import java.io.File;

/**
 * Util class to check whether preferences files exist
 */
public class CalldoradoPreferences {
    public static synchronized boolean preferencesExist(Context context, String name) {
        try {
            if (context != null && context.getFilesDir() != null && context.getFilesDir().getPath() != null) {
                String packageName = context.getFilesDir().getPath();
                if (packageName != null) {
                    // Only the trailing "files" segment of the path is replaced, so /data/data/app/files
                    // becomes /data/data/app/shared_prefs.
                    String sharedPrefsDir =
                            packageName.replaceFirst("files$", "shared_prefs") + "/";

                    File xmlPrefs = new File(sharedPrefsDir + name + ".xml");
                    return xmlPrefs.exists();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Also reached when the context or its files path is null.
        return false;
    }
}
