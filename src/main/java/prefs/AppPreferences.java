/*
 * Lazily builds one synchronized instance over the private "app_preferences" file and writes its
 * "purchased" flag. The first caller's context is reduced to its application context, and later
 * calls reuse that instance whatever context they pass. apply() updates memory at once and writes
 * to disk in the background.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private static AppPreferences instance;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public void setPurchased(boolean purchased) {
        preferences.edit().putBoolean("purchased", purchased).apply();
    }
}
