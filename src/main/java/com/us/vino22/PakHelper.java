package com.us.vino22;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's saved values, all in the one preferences file "MyPrefsFile".
 */
public class PakHelper {
    SharedPreferences prefs;

    public PakHelper(Context context) {
        prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    public void savePreference(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Gives "" for a key never saved.
     */
    public String getPreference(String key) {
        return prefs.getString(key, "");
    }
}
