/*
 * Plain mutable holder with no behaviour of its own; its owner fills and reads the fields.
 */
package com.garvilio.araclar.emailcheck;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the mail check keeps between two runs of EmailService.onStartCommand: the context it
 * posts with, the preferences file it stores the last unread count in, and whether a check is
 * still under way.
 */
public final class MailCheckHelper {
    /** True while a check runs, so an alarm that comes before it ends starts no second one. */
    public volatile boolean checking;
    /**
     * Both stay null until the owner assigns them.
     */
    public Context context;
    public SharedPreferences prefs;
}
