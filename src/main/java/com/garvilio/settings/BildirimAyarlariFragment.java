/*
 * Builds the notification settings screen in code. It has an info row, one switch per topic and a
 * row with a shortcut. Each switch is enabled only when app notifications are allowed and its
 * topic's channel is on. Its checked state is read from the topic's stored flag.
 * saveChannelPreference stores the flag that refreshSwitches later reads. onStart calls
 * refreshSwitches again, so the screen catches up with changes made in system settings while the
 * app was away.
 */
package com.garvilio.settings;

import androidx.activity.result.ActivityResultLauncher;

import actions.NotificationInfoListener;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.core.content.ContextCompat;

import app.browser.SslDecisionCallback;

import app.font.NotificationChannelIds;

import app.topics.NotificationTopic;

import callbacks.FragmentActionListener;
import callbacks.PrefsChangeListener;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.garvilio.R;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Fragment that displays the notification permission state and per-topic enable
 * toggles.
 *
 * <p>Each {@link NotificationTopic} is represented by a {@link SwitchPreferenceCompat}
 * with a stable key equal to {@link NotificationTopic#topicKey}.
 *
 * <p>States:
 * <ul>
 *   <li>System notifications OFF → all switches disabled</li>
 *   <li>System notifications ON  → all switches enabled, restored from prefs</li>
 * </ul>
 *
 * <p>The state of each switch is stored in the default shared preferences
 * under the topic's {@link NotificationTopic#topicKey} (true = on, absent = on).
 */
public class BildirimAyarlariFragment extends PreferenceFragmentCompat {

    /**
     * Key of the info row, so refreshSwitches can find it again to change its summary.
     */
    private static final String KEY_INFO = "system_notifications_info";

    /**
     * Created once, so that onCreatePreferences registers the same object that onDestroy removes.
     */
    public final PrefsChangeListener preferenceListener =
            new PrefsChangeListener(this);

    public ActivityResultLauncher<String> permissionLauncher;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An activity-result launcher must be registered before the fragment is started, which is
        // why it is created in onCreate and not on demand.
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new FragmentActionListener(this));
    }

    // ── Fragment lifecycle ────────────────────────────────────────────────────

    @Override
    public final void onCreatePreferences(Bundle bundle, String rootKey) {
        // Without a context no screen is set, and refreshSwitches and setAllSwitches then find a
        // null screen and do nothing.
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }

        PreferenceManager pm = getPreferenceManager();
        PreferenceScreen screen = pm.createPreferenceScreen(ctx);

        // ── Status / info row ─────────────────────────────────────────────────
        Preference infoPref = new Preference(ctx, null);
        infoPref.setKey(KEY_INFO);
        infoPref.setIconSpaceReserved(false);
        // The info row's click handler is given this fragment and the context; its summary is
        // filled later by refreshSwitches, not here.
        infoPref.setOnPreferenceClickListener(new NotificationInfoListener(this, 4, ctx));
        screen.addPreference(infoPref);

        // ── One switch per topic ──────────────────────────────────────────────
        for (NotificationTopic topic : NotificationTopic.values()) {
            // Skip test-only topics
            if (topic.testOnly) {
                // Test-only topics get no switch. The loops in refreshSwitches and setAllSwitches
                // skip them because findPreference returns null.
                continue;
            }

            SwitchPreferenceCompat topicSwitch = new SwitchPreferenceCompat(ctx, null);
            // The key is the link between switch and topic: refreshSwitches, setAllSwitches and
            // the stored flag all look it up by topicKey.
            topicSwitch.setKey(topic.topicKey);
            // The switch stores nothing itself: refreshSwitches only shows the state, and the user's
            // own toggle is stored by saveChannelPreference.
            topicSwitch.setPersistent(false);
            topicSwitch.setTitle(ctx.getString(topic.titleRes));
            int summary = topic.descRes;
            // A descRes of 0 means the topic has no description, so the summary is left empty.
            topicSwitch.setSummary(summary == 0 ? null : ctx.getString(summary));
            topicSwitch.setIcon((android.graphics.drawable.Drawable) null);
            topicSwitch.setIconSpaceReserved(false);
            // Each switch gets its own change listener holding the topic, the switch and the
            // context.
            topicSwitch.setOnPreferenceChangeListener(new SslDecisionCallback(this, topic,
                    topicSwitch, ctx, 2));
            screen.addPreference(topicSwitch);
        }

        // Open system settings shortcut
        Preference openPref = new Preference(ctx, null);
        openPref.setTitle(getString(R.string.pref_title_open_system_notifications_settings));
        openPref.setSummary(getString(R.string.pref_summary_open_system_notifications_settings));
        openPref.setIconSpaceReserved(false);
        openPref.setWidgetLayoutResource(R.layout.shortcut_launcher);
        openPref.setOnPreferenceClickListener(new FragmentActionListener(this));
        screen.addPreference(openPref);

        // The screen must be set before refreshSwitches, which reads it through
        // getPreferenceScreen and returns early if it is null.
        setPreferenceScreen(screen);

        refreshSwitches();

        // Registered last, so the initial refresh above does not go through the listener.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Activity activity = getActivity();
        if (activity != null) {
            TextView titleView = activity.findViewById(R.id.title_text_view);
            if (titleView != null) {
                titleView.setText(getString(R.string.notification_title));
            }
        }
        refreshSwitches();
        // When notifications are not allowed, every topic switch is left disabled and unchecked.
        // This does not change the stored flags.
        if (!areNotificationsEnabled()) setAllSwitches(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    // ── Core logic ────────────────────────────────────────────────────────────

    /** Checks system + OS-level state and updates every switch. */
    public final void refreshSwitches() {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }

        // Asked once per refresh and used for both the info row and every switch.
        boolean systemEnabled = areNotificationsEnabled();
        PreferenceGroup group = getPreferenceScreen();
        if (group == null) {
            return;
        }

        Preference infoPref = group.findPreference(KEY_INFO);
        if (infoPref != null) {
            infoPref.setSummary(systemEnabled
                    ? getString(R.string.pref_summary_system_notifications_enabled)
                    : getString(R.string.pref_summary_system_notifications_disabled));
        }

        for (NotificationTopic topic : NotificationTopic.values()) {
            SwitchPreferenceCompat sw = (SwitchPreferenceCompat) group.findPreference(topic.topicKey);
            if (sw == null) {
                continue;
            }

            // Per-channel enabled?
            boolean channelEnabled = true;
            // A priority of 0 skips the channel check. Channels exist only from Android 8.0, so
            // below that only the app-wide state decides.
            if (topic.priority != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelEnabled = channelEnabled(ctx, topic.priority);
            }

            // Example: notifications allowed but the topic's channel set to IMPORTANCE_NONE gives
            // active = false. The switch is then disabled and unchecked, while the stored flag
            // keeps whatever value it had.
            boolean active = systemEnabled && channelEnabled;
            sw.setEnabled(active);
            sw.setChecked(active ? getTopicSubscribed(topic) : false);
        }
    }

    /** Returns true when both POST_NOTIFICATIONS and system-level notification are on. */
    public final boolean areNotificationsEnabled() {
        Context ctx = getContext();
        if (ctx == null) {
            return false;
        }

        // From Android 13 the POST_NOTIFICATIONS runtime permission must be granted; without it
        // the result is false before the system switch is even asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        // NotificationManager.areNotificationsEnabled exists from Android 7.0; on older versions
        // notifications count as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager nm = ctx.getSystemService(NotificationManager.class);
            return nm.areNotificationsEnabled();
        }
        return true;
    }

    /** Returns true if the given priority tier's NotificationChannel is enabled. */
    private static boolean channelEnabled(Context ctx, int priority) {
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        String channelId = NotificationChannelIds.getChannelId(priority);
        NotificationChannel channel = nm.getNotificationChannel(channelId);
        // A channel that has not been created counts as disabled, the same as one whose importance
        // is NONE.
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    /**
     * Reads the subscribed state for one topic from the default shared preferences.
     * Default is {@code true}, also when there is no context.
     */
    private boolean getTopicSubscribed(NotificationTopic topic) {
        Context ctx = getContext();
        if (ctx == null) {
            return true;
        }
        // packageName plus "_preferences" is the file name Android uses for the default shared
        // preferences, so this reads the same file the fragment's listener watches.
        SharedPreferences main = ctx.getSharedPreferences(
                ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        return main.getBoolean(topic.topicKey, true);
    }

    public final void saveChannelPreference(NotificationTopic topic, boolean value) {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        SharedPreferences main = ctx.getSharedPreferences(
                ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // apply writes in the background; the value in memory changes at once, so a
        // refreshSwitches call right after already sees it.
        main.edit().putBoolean(topic.topicKey, value).apply();
    }

    /**
     * Passing true only enables the switches and keeps their checked state. Passing false also
     * unchecks each one.
     */
    public final void setAllSwitches(boolean enabled) {
        PreferenceGroup group = getPreferenceScreen();
        if (group == null) {
            return;
        }
        for (NotificationTopic topic : NotificationTopic.values()) {
            SwitchPreferenceCompat sw = (SwitchPreferenceCompat) group.findPreference(topic.topicKey);
            if (sw != null) {
                sw.setEnabled(enabled);
                if (!enabled) {
                    sw.setChecked(false);
                }
            }
        }
    }
}
