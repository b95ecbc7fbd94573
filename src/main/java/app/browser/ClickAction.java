/*
 * Handles taps for several screens from one listener: the constructor's phase picks a branch in
 * onClick, and owner and data are cast to the types that branch expects, so a phase paired with
 * the wrong objects throws a ClassCastException on tap. Phase 0 detaches a custom view and
 * schedules a follow-up, phase 1 applies data-clearing choices and closes the screen, phase 2 asks
 * before acting on a site-permission entry, and any other phase removes a hint view and records
 * that it was shown.
 */
package app.browser;

import app.barcode.ActionDispatcher;
import app.dialog.ShortcutStore;
import app.menu.ConfirmDialog;
import app.menu.BrowsingDataCleaner;
import app.menu.AppUtils;
import app.runtime.DeferredAction;

import android.content.SharedPreferences;
import com.google.android.material.snackbar.Snackbar;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.araclar.VhvAraclarWebView;
import com.garvilio.browser.VerileriTemizleFragment;
import com.garvilio.browser.siteizinleri.SiteizinleriAdapter;
import com.garvilio.browser.siteizinleri.SiteizinleriKontrol;
import com.garvilio.settings.SettingsKeys;

import hints.AddressBarHint;
import holders.SiteizinleriViewHolder;

public final class ClickAction implements View.OnClickListener {
    public final Object data;
    public final int kind;
    public final Object owner;

    public ClickAction(Object owner, int phase, Object data) {
        this.kind = phase;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        // Set only when a selected option actually ran, and the only thing that decides whether
        // the confirmation snackbar appears.
        boolean cleared = false;
        switch (this.kind) {
            case 0:
                ((FullscreenHelper) this.owner).removeCustomView((VhvAraclarWebView) this.data);
                // Removal runs first, and the DeferredAction carrying this listener is posted to
                // run 10 ms later on the main handler.
                AppUtils.mainHandler.postDelayed(new DeferredAction(4, this), 10L);
                return;
            case 1:
                BrowsingDataCleaner browsingDataCleaner = (BrowsingDataCleaner) this.data;
                VerileriTemizleFragment fragment = (VerileriTemizleFragment) this.owner;
                // The box named cacheCheck drives clearCookies: with historyCheck also ticked it
                // passes null for both arguments, otherwise the fixed portal URL.
                if (fragment.cacheCheck.isChecked()) {
                    if (fragment.historyCheck.isChecked()) {
                        browsingDataCleaner.clearCookies(null, null);
                    } else {
                        browsingDataCleaner.clearCookies("https://portal.example", null);
                    }
                    cleared = true;
                }
                if (fragment.cookieCheck.isChecked()) {
                    // cookieCheck clears the shared browser WebView's form data, and passwordCheck
                    // below clears its back/forward history.
                    MainActivity.browserController.webView.clearFormData();
                    cleared = true;
                }
                if (fragment.passwordCheck.isChecked()) {
                    MainActivity.browserController.webView.clearHistory();
                    cleared = true;
                }
                if (fragment.siteDataCheck.isChecked()) {
                    int checkedRadioButtonId = fragment.rangeGroup.getCheckedRadioButtonId();
                    // Maps the checked range button to a period code for deleteByPeriod; with none
                    // checked the id is -1, str stays null and nothing is deleted or counted.
                    String str = checkedRadioButtonId == R.id.radioButton1 ? "1s" : checkedRadioButtonId == R.id.radioButton4 ? "2s" : checkedRadioButtonId == R.id.radioButton2 ? "1g" : checkedRadioButtonId == R.id.radioButton0 ? "1h" : checkedRadioButtonId == R.id.radioButton3 ? "tumu" : null;
                    if (str != null) {
                        new ShortcutStore(fragment.getContext(), 1).deleteByPeriod(str);
                        cleared = true;
                    }
                }
                if (cleared) {
                    Snackbar snackbar = Snackbar.make(fragment.getActivity().getWindow().getDecorView(), fragment.getResources().getString(R.string.vhv_bilgiler_silindi), Snackbar.LENGTH_LONG);
                    snackbar.setAnchorView(MainActivity.snackbarAnchor);
                    snackbar.show();
                }
                // The screen is popped whether or not anything was cleared; mainController.second
                // is cast to the FragmentManager that hosts it.
                FragmentManager fragmentManager = (FragmentManager) MainActivity.mainController.second;
                fragmentManager.popBackStack();
                return;
            case 2:
                SiteizinleriViewHolder holder = (SiteizinleriViewHolder) this.owner;
                SiteizinleriAdapter siteizinleriAdapter = holder.adapter;
                // Only opens a confirm dialog naming the entry's host; the ActionDispatcher given
                // as its action carries this listener.
                new ConfirmDialog(siteizinleriAdapter.getContext()).showConfirm(siteizinleriAdapter.activity.getResources().getString(R.string.uyari), siteizinleriAdapter.activity.getResources().getString(R.string.ziyaret_edilen_letter, ((SiteizinleriKontrol) this.data).host), new ActionDispatcher(23, this), null);
                return;
            default:
                ((FrameLayout) ((AddressBarHint) this.owner).container).removeView((FrameLayout) this.data);
                // commit() writes the flag synchronously before onClick returns.
                SharedPreferences.Editor edit = MainActivity.settingsManager.preferences.edit();
                edit.putBoolean(SettingsKeys.adresbar_goster_bilgi_verildi.key, true);
                edit.commit();
                return;
        }
    }
}
