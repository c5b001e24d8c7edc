/*
 * Stores the app's settings and counters in one private SharedPreferences file, reached through a
 * single instance that is created lazily. getInstance builds that instance on its first call, and
 * later calls return the same object whatever Context they pass. Each getter reads one key with
 * its own default. Each setter or counter writes through putInt or putBoolean, and those two apply
 * the change asynchronously. A listener registered through setChangeListener hears each of those
 * writes.
 */
package kr.co.quadalio.simplelens.repository;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and counters, kept in the "USER_PREFERENCE" file. ScanViewModel's listener
 * switches on the keys written here.
 */
public class PreferenceRepository {
    /**
     * The file name on the device. If it changes, the old file is no longer read and every setting
     * and counter falls back to its default.
     */
    private static final String PREF_NAME = "USER_PREFERENCE";

    private static final String KEY_ERROR_COUNT = "KEY_ERROR_COUNT";
    private static final String KEY_APP_RUN_COUNT = "KEY_APP_RUN_COUNT";
    private static final String KEY_SUPPORT_FOCUS = "KEY_SUPPORT_FOCUS";
    private static final String KEY_SUPPORT_FLASH = "KEY_SUPPORT_FLASH";
    private static final String KEY_LAST_ZOOM_VAL = "KEY_LAST_ZOOM_VAL";
    private static final String KEY_LAST_ORIENTATION = "KEY_LAST_ORIENTATION";
    private static final String KEY_LAST_USE_VERSION = "KEY_LAST_USE_VERSION";
    private static final String KEY_IS_SAME_SIZE = "KEY_IS_SAME_SIZE";
    private static final String KEY_LARGE_BUTTON_SIZE = "KEY_LARGE_BUTTON_SIZE";
    /**
     * The stored key is the lowercase string use_zoom_seek, not the constant's name. Anything that
     * reads or writes this setting must use that exact string.
     */
    private static final String KEY_USE_ZOOM_SEEK = "use_zoom_seek";
    private static final String KEY_USE_ROTATE_LOCK = "KEY_USE_ROTATE_LOCK";
    private static final String KEY_USE_EXTEND = "KEY_USE_EXTEND";
    private static final String KEY_USE_SAVE = "KEY_USE_SAVE";
    private static final String KEY_USE_GALLERY = "KEY_USE_GALLERY";
    private static final String KEY_USE_FLASH = "KEY_USE_FLASH";
    private static final String KEY_USE_PLAY = "KEY_USE_PLAY";
    private static final String KEY_USE_FOCUS = "KEY_USE_FOCUS";

    /**
     * Large button size in dp: the control screen's default progress 22 plus its minimum 24.
     */
    private static final int DEFAULT_LARGE_BUTTON_SIZE = 46;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile PreferenceRepository instance;

    private final SharedPreferences preferences;

    private PreferenceRepository(Context context) {
        // Only the SharedPreferences object is stored. It is fetched through the application
        // context, and no Context is kept in a field, so an Activity passed in is not held by the
        // instance.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from building two instances. The context argument is only used on
     * the very first call.
     */
    public static PreferenceRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceRepository.class) {
                if (instance == null) {
                    instance = new PreferenceRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * SharedPreferences holds listeners weakly, so the caller keeps the strong reference.
     */
    public void setChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Reads the current count, which is 0 when absent, and writes count + 1. Because apply updates
     * the in-memory map at once, a getErrorCount right after sees the new value: one crash reads
     * back as 1.
     */
    public void addErrorCount() { putInt(KEY_ERROR_COUNT, getErrorCount() + 1); }
    public int getErrorCount() { return preferences.getInt(KEY_ERROR_COUNT, 0); }

    public void addAppRunCount() { putInt(KEY_APP_RUN_COUNT, getAppRunCount() + 1); }
    public int getAppRunCount() { return preferences.getInt(KEY_APP_RUN_COUNT, 0); }

    /**
     * Support is assumed until false is stored. The focus default and the flash default below are
     * both true, so a device counts as capable until the camera code records otherwise.
     */
    public void setSupportFocus(boolean isSupport) { putBoolean(KEY_SUPPORT_FOCUS, isSupport); }
    public boolean isSupportFocus() { return preferences.getBoolean(KEY_SUPPORT_FOCUS, true); }

    public void setSupportFlash(boolean isSupport) { putBoolean(KEY_SUPPORT_FLASH, isSupport); }
    public boolean isSupportFlash() { return preferences.getBoolean(KEY_SUPPORT_FLASH, true); }

    /**
     * Zoom, orientation and last-used version all read 0 when nothing has been stored yet.
     */
    public void setLastZoomVal(int val) { putInt(KEY_LAST_ZOOM_VAL, val); }
    public int getLastZoomVal() { return preferences.getInt(KEY_LAST_ZOOM_VAL, 0); }

    public void setLastOrientation(int orientation) { putInt(KEY_LAST_ORIENTATION, orientation); }
    public int getLastOrientation() { return preferences.getInt(KEY_LAST_ORIENTATION, 0); }

    public void setLastUseVersion(int version) { putInt(KEY_LAST_USE_VERSION, version); }
    public int getLastUseVersion() { return preferences.getInt(KEY_LAST_USE_VERSION, 0); }

    public void setUseSameSizeButton(boolean use) { putBoolean(KEY_IS_SAME_SIZE, use); }
    public boolean isUseSameSizeButton() { return preferences.getBoolean(KEY_IS_SAME_SIZE, false); }

    public void setLargeButtonSize(int size) { putInt(KEY_LARGE_BUTTON_SIZE, size); }
    /**
     * Falls back to DEFAULT_LARGE_BUTTON_SIZE, 46, until a size is stored.
     */
    public int getLargeButtonSize() { return preferences.getInt(KEY_LARGE_BUTTON_SIZE, DEFAULT_LARGE_BUTTON_SIZE); }

    public boolean isUseZoomSeek() { return preferences.getBoolean(KEY_USE_ZOOM_SEEK, true); }

    // The rotate button is the rotation-lock button under its shorter name.
    public void setUseRotateButton(boolean use) { setUseRotateLockButton(use); }
    public boolean getUseRotateButton() { return isUseRotateLockButton(); }

    public void setUseRotateLockButton(boolean use) { putBoolean(KEY_USE_ROTATE_LOCK, use); }
    public boolean isUseRotateLockButton() { return preferences.getBoolean(KEY_USE_ROTATE_LOCK, true); }

    /**
     * The full-screen button's flag lives under KEY_USE_EXTEND, and the capture button's flag
     * under KEY_USE_SAVE.
     */
    public void setUseFullScreenButton(boolean use) { putBoolean(KEY_USE_EXTEND, use); }
    public boolean isUseFullScreenButton() { return preferences.getBoolean(KEY_USE_EXTEND, true); }

    public void setUseCaptureButton(boolean use) { putBoolean(KEY_USE_SAVE, use); }
    public boolean isUseCaptureButton() { return preferences.getBoolean(KEY_USE_SAVE, true); }

    public void setUseGalleryButton(boolean use) { putBoolean(KEY_USE_GALLERY, use); }
    public boolean isUseGalleryButton() { return preferences.getBoolean(KEY_USE_GALLERY, true); }

    public void setUseFlashButton(boolean use) { putBoolean(KEY_USE_FLASH, use); }
    public boolean isUseFlashButton() { return preferences.getBoolean(KEY_USE_FLASH, true); }

    public void setUsePlayButton(boolean use) { putBoolean(KEY_USE_PLAY, use); }
    public boolean isUsePlayButton() { return preferences.getBoolean(KEY_USE_PLAY, true); }

    public void setUseFocusButton(boolean use) { putBoolean(KEY_USE_FOCUS, use); }
    public boolean isUseFocusButton() { return preferences.getBoolean(KEY_USE_FOCUS, true); }

    /**
     * apply writes memory immediately and disk in the background, and reports no result. A write
     * that leaves the value unchanged is still a put, and registered listeners are notified of the
     * key.
     */
    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
