package session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Runs after the server accepted a session-status request: it records which status and token
 * were last reported, in the queue's preferences file.
 */
public final class SessionStatusTask implements Runnable {

    public static final String PREFS = "fcm_queue_prefs";

    public final int status;
    public final Context context;
    public final String token;

    public SessionStatusTask(int status, Context context, String token) {
        this.status = status;
        this.context = context;
        this.token = token;
    }

    @Override
    public void run() {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit()
                .putInt("last_session_status", status)
                .putString("last_sent_token", token)
                .putLong("last_session_status_time", System.currentTimeMillis())
                .apply();
    }
}
