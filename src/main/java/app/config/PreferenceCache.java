/*
 * Keeps string settings in an in-memory Hashtable and rewrites the whole table to
 * SharedPreferences on every putString. Keys and values are stored Base64-encoded, and the editor
 * is cleared first, so the stored preferences always match the cache exactly. getInt and putLong
 * are built on getString and putString. The selected* and index fields only hold values in memory;
 * saveToPreferences does not write them.
 */
package app.config;

import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Enumeration;
import java.util.Hashtable;

import app.model.MenuItem;

/**
 * 這個 PreferenceCache 類別負責在應用程式中管理偏好設定。
 * 它在記憶體中快取字串型態的設定值，提供字串、整數與長整數的存取方法，
 * 並在每次寫入時將所有快取內容以 Base64 編碼後保存到 SharedPreferences 中。
 */
public final class PreferenceCache {

    public static PreferenceCache instance;
    public SharedPreferences prefs = null;

    /**
     * The source of truth for persisted settings. Hashtable rejects null keys and values, so
     * putString must not be given null.
     */
    public Hashtable<String, String> cache = new Hashtable<>();
    public boolean loaded = false;

    // ---------------------------------------------------------------------------------------------
    public MenuItem selectedGroupTag = null;
    public MenuItem selectedRecommendTag = null;
    public MenuItem selectedProgramTag = null;
    public MenuItem selectedSearchRecord = null;
    public MenuItem selectedFilterProgram = null;
    public MenuItem selectedFilterAttribute = null;
    public MenuItem selectedFilterYear = null;
    public MenuItem selectedFilterLanguage = null;
    public MenuItem selectedFilterSort = null;
    public MenuItem selectedScheduleDate = null;
    public int selectedIndex = -1;
    public int lastIndex = -1;

    public static PreferenceCache getInstance() {
        if (instance == null) {
            instance = new PreferenceCache();
        }
        return instance;
    }

    public static boolean hasInstance() {
        return (instance != null);
    }

    public final String getString(String key) {
        synchronized (this) {
            // A missing key gives an empty string rather than null.
            return cache.containsKey(key) ? cache.get(key) : "";
        }
    }

    public final void putString(String key, String value) {
        synchronized (this) {
            // Each put saves all entries again, so writing n settings one after another rewrites
            // the stored preferences n times.
            cache.put(key, value);
            saveToPreferences();
        }
    }

    public final int getInt(String key) {
        String s = getString(key);
        // -1 is returned when the key is missing (empty string) or not an integer; the parse error
        // is printed.
        int r = -1;
        try {
            r = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    public final void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public final void saveToPreferences() {
        // Until prefs is set, writes stay in memory only.
        if (prefs == null) {
            return;
        }

        // The editor is cleared before every cached entry is added back, so keys removed from the
        // cache also vanish from storage.
        SharedPreferences.Editor editor = prefs.edit();
        String key, encodedKey, value;

        // Before apply any item set, clear them first
        editor.clear();

        // 寫入快取中的所有資料（鍵與值皆以 Base64 編碼）
        synchronized (this) {
            Enumeration<String> keys = cache.keys();
            while (keys.hasMoreElements()) {
                key = keys.nextElement();
                try {
                    // Base64.DEFAULT adds line breaks, so stored keys and values end with a
                    // newline and must be Base64-decoded when read back.
                    encodedKey = Base64.encodeToString(key.getBytes("UTF-8"), Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                    encodedKey = "";
                }

                value = cache.get(key);
                try {
                    value = Base64.encodeToString(value.getBytes("UTF-8"), Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                    value = "";
                }
                editor.putString(encodedKey, value);
            }
        }

        // apply commits the edit in the background and does not report failure.
        editor.apply();
    }
}
