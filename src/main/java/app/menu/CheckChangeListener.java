/*
 * Routes a compound button's checked change by kind: kind 0 starts or stops voice listening, kind
 * 1 switches the app theme between dark and light, and kinds 2 and up mirror the new state into a
 * CheckBoxPreference, SwitchPreference or SwitchPreferenceCompat. The theme path first stores the
 * choice in shared preferences. It then updates the force-dark settings of the main browser, the
 * side mail view and every tab in TabManager.tabs. Last, it reloads settings and recreates the
 * activity. The preference paths first ask the preference's change listener and undo the button
 * when that listener refuses the value.
 */
package app.menu;

import android.webkit.WebSettings;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.SwitchPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.garvilio.MainActivity;
import com.garvilio.araclar.VhvAraclarWebView;
import com.garvilio.settings.SettingsKeys;
import com.garvilio.settings.SettingsManager;

import app.browser.MailPageClient;
import app.browser.WebPageController;
import app.browser.ui.TabManager;
import app.browser.ui.TabState;
import androidx.webkit.WebViewFeature;

/**
 * Checked-change listener for the voice toggle, the menu's theme switch and
 * the two-state preferences (CheckBoxPreference / SwitchPreference /
 * SwitchPreferenceCompat).
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Selects the branch in onCheckedChanged; target must match the type that branch casts to.
     */
    public final int kind;
    public final Object target;

    public CheckChangeListener(int i, Object that) {
        kind = i;
        target = that;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
        switch (kind) {
            case 0:
                VoiceDialog voice = ((VoiceDialog) target);
                if (check) voice.startListening();
                else voice.cancelListening();

                break;
            case 1:
                ((PageMenu) target).dismissMenu();
                if (check) {
                    // Checked stores "2" under the theme key and unchecked stores "1". commit
                    // writes synchronously, so the value is on disk before SettingsManager.reload
                    // and recreate read it.
                    MainActivity.settingsManager.preferences.edit().putString(SettingsKeys.tema.key, "2").commit();

                    // Apply the dark theme to every open web view
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        // Each web view is touched only when its controller field is non-null, so
                        // either side can be absent without stopping the loop over tabs.
                        WebPageController browser = MainActivity.browserController;
                        if (browser != null) {
                            WebSettings settings = browser.webView.getSettings();
                            AppUtils.enableForceDark(settings);
                            AppUtils.setLightStrategy(settings);
                        }
                        MailPageClient mailClient = MainActivity.leftSideController;
                        if (mailClient != null) {
                            WebSettings settings = ((VhvAraclarWebView) mailClient.webView).getSettings();
                            AppUtils.enableForceDark(settings);
                            AppUtils.enableDarkMode(settings);
                        }
                        for (TabState tab : TabManager.tabs.values()) {
                            tab.errorCount = 0;
                            WebSettings settings = tab.webView.getSettings();
                            AppUtils.enableForceDark(settings);
                            String url = tab.url;
                            // Tabs whose url starts with one of the three portal prefixes get the
                            // light strategy and skip enableDarkMode. Every other tab gets dark
                            // mode, including a tab whose url is null.
                            if (url != null && (url.startsWith("https://portal.example")
                                    || tab.url.startsWith("https://files.portal.example/v1/")
                                    || tab.url.startsWith("https://deals.portal.example/"))) {
                                AppUtils.setLightStrategy(settings);
                                continue;
                            }
                            AppUtils.enableDarkMode(settings);
                        }
                    } else
                        Toast.makeText(MainActivity.instance, 2131886655, Toast.LENGTH_SHORT).show();
                } else {
                    MainActivity.settingsManager.preferences.edit().putString(SettingsKeys.tema.key, "1").commit();

                    // Remove the dark theme from every open web view
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        WebPageController browser = MainActivity.browserController;
                        if (browser != null) {
                            WebSettings settings = browser.webView.getSettings();
                            AppUtils.disableForceDark(settings);
                            AppUtils.disableDarkMode(settings);
                        }
                        MailPageClient mailClient = MainActivity.leftSideController;
                        if (mailClient != null) {
                            WebSettings settings = ((VhvAraclarWebView) mailClient.webView).getSettings();
                            AppUtils.disableForceDark(settings);
                            AppUtils.disableDarkMode(settings);
                        }
                        // The light direction has no url exceptions: every tab loses both force
                        // dark and dark mode.
                        for (TabState tab : TabManager.tabs.values()) {
                            tab.errorCount = 0;
                            WebSettings settings = tab.webView.getSettings();
                            AppUtils.disableForceDark(settings);
                            AppUtils.disableDarkMode(settings);
                        }
                    }
                }

                // This runs after either direction, even when FORCE_DARK is unsupported, so the
                // stored theme is always reloaded and the activity rebuilt.
                SettingsManager.reload();
                MainActivity.instance.recreate();
                break;
            case 2:
                CheckBoxPreference checkBoxAt = (CheckBoxPreference) target;

                // callChangeListener returns false when the preference's listener rejects the
                // value. The button is then flipped back and setChecked is skipped, so the
                // preference keeps its old state. Example: a listener that refuses false on a
                // checked box leaves the preference true.
                if (!checkBoxAt.callChangeListener(check)) {
                    // Invalid change: revert checkbox
                    compoundButton.setChecked(!check);
                    return;
                }
                checkBoxAt.setChecked(check);
                break;
            case 3:
                SwitchPreference switchAt = (SwitchPreference) target;

                // Same accept-or-revert order as the CheckBoxPreference case.
                if (!switchAt.callChangeListener(check)) {
                    // Invalid change: revert checkbox
                    compoundButton.setChecked(!check);
                    return;
                }
                switchAt.setChecked(check);
                break;
            default:
                SwitchPreferenceCompat switchAtC = (SwitchPreferenceCompat) target;

                // Same accept-or-revert order as the CheckBoxPreference case.
                if (!switchAtC.callChangeListener(check)) {
                    // Invalid change: revert checkbox
                    compoundButton.setChecked(!check);
                    return;
                }
                switchAtC.setChecked(check);
        }
    }
}
