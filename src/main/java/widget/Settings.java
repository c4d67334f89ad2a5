package widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The video player's settings, kept in the app's default preferences.
 */
public class Settings {
    private final SharedPreferences sharedPreferences;

    public Settings(Context context) {
        // The application context is used so that holding a Settings does not keep an Activity
        // alive.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** Whether the player is wrapped in a TextureMediaPlayer; off unless set. */
    public boolean isTextureMediaPlayerEnabled() {
        // The key string is the only link to where this setting is written, so renaming it turns
        // the setting off for everyone.
        return sharedPreferences.getBoolean("enable_texture_media_player", false);
    }
}
