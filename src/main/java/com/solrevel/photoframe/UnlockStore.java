/*
 * Stores one boolean per fid in the private preferences file "unlocks"; any fid never stored reads
 * as locked.
 */
package com.solrevel.photoframe;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which online items (by fid) are unlocked, in the app's preferences.
 */
public class UnlockStore {
    private static final String PREFS = "unlocks";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void unlock(Context context, String fid, boolean unlocked) {
        // apply writes to disk in the background, but the new value is visible to isUnlocked at
        // once.
        prefs(context).edit().putBoolean(fid, unlocked).apply();
    }

    public static boolean isUnlocked(Context context, String fid) {
        return prefs(context).getBoolean(fid, false);
    }
}
