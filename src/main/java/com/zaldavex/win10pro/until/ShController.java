/*
 * Wraps one private preferences file for storing strings such as the wallpaper and color choices,
 * plus a default color constant.
 */
package com.zaldavex.win10pro.until;

import android.content.Context;
import android.content.SharedPreferences;

public class ShController {

    public static final String PREFERENCES = "preferences";
    public static final String KEY_WALLPAPER = "key_wallpaper";
    public static final String KEY_COLOR = "key_color";
    public static final String COLOR_DEFAULT = "#492fa5f9";
    private SharedPreferences preferences;

    public ShController(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
    public void putString(String key, String data) {
        // apply updates memory at once and writes to disk in the background.
        this.preferences.edit().putString(key, data).apply();
    }
    public String getString(String key, String error) {
        return this.preferences.getString(key, error);
    }

}
