/*
 * Hands out one stable device id per install, creating it lazily on the first call.
 */
package app.topics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device id sent with session and topic requests: a random UUID made on first use and kept in
 * the application's private preferences, so it stays the same until the data is cleared.
 */
public final class DeviceId {

    public static final String PREFS = "fcm_device_prefs";
    public static final String KEY_DEVICE_ID = "device_id";

    private DeviceId() {
    }

    /**
     * Synchronized on the class, so two first calls cannot each make and store a different UUID.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before it is returned.
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }
}
