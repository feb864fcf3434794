package manager;

import android.text.TextUtils;

import org.json.JSONObject;

import app.config.PreferenceCache;
import app.model.JsonObjectWrapper;

/**
 * The viewer's playback settings, kept as JSON under SP_KEY_SETTINGS in the app's preferences
 * ("skip": start episodes after their opening). settings is null when none are stored.
 */
public final class SettingsManager {
    public static SettingsManager instance = null;

    public JsonObjectWrapper settings = null;

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public SettingsManager() {
        String stored = PreferenceCache.getInstance().getString("SP_KEY_SETTINGS");
        if (!TextUtils.isEmpty(stored)) {
            try {
                settings = new JsonObjectWrapper(new JSONObject(stored));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
