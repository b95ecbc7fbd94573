package app.menu;

import android.os.Trace;
import android.widget.TextView;

import app.browser.MailPageClient;
import app.browser.ui.TabListFragment;
import app.browser.ui.TabManager;
import app.downloads.DownloadsFragment;
import app.instance.AppHelpers;
import app.notice.SnackNotice;
import app.startup.StartupHost;
import app.trace.TraceSupport;

import com.garvilio.MainActivity;
import com.garvilio.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runnable of small UI and startup actions chosen by kind. The StartupHost constructor ignores its
 * argument and sets kind 8. Kinds above 18 run the trace-wrapped branch at the end.
 */
public final class StartupRunnable implements Runnable {
    public final int kind;

    public StartupRunnable(int i) {
        this.kind = i;
    }

    public StartupRunnable(StartupHost host) {
        this.kind = 8;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                AppUtils.hideKeyboard(MainActivity.instance);
                return;
            case 1:
                MainActivity.leftSideController.hideLoading(true);
                return;
            case 2:
                MailPageClient sidePanelController = MainActivity.leftSideController;
                // Clears the mail host flag, the account and the title, leaving the panel with no
                // account state.
                sidePanelController.mailHostReached = false;
                sidePanelController.account = null;
                ((TextView) sidePanelController.titleView).setText("");
                return;
            case 3:
                new AppUtils(MainActivity.instance).checkGpsEnabled();
                return;
            case 4:
                MainActivity.leftSideController.refreshMailbox();
                return;
            case 5:
                MainActivity.browserController.loadUrl(null);
                return;
            case 6:
                MainActivity.rightSideController.refresh();
                return;
            case 7:
                AppHelpers.refreshShortcutList();
                return;
            case 8:
                throw null;
            case 9:
                MainActivity.installationHelper.showFragment(new DownloadsFragment(), "downloads");
                return;
            case 10:
                // The loading indicator, right panel and progress are hidden before a tab is
                // shown. The version check runs last.
                MainActivity.leftSideController.hideLoading(true);
                MainActivity.rightSideController.closePanel(true);
                MainActivity.browserController.hideProgress(true);

                // The pinned tab is shown by id when one is recorded. Otherwise showPinnedTab
                // handles it.
                if (TabManager.pinnedTabId != null) {
                    MainActivity.tabManager.showTabIfOpen(
                            0,
                            0,
                            TabManager.pinnedTabId);
                } else {
                    MainActivity.tabManager.showPinnedTab();
                }
                MainActivity.versionChecker.check();
                return;
            case 11:
                MainActivity.leftSideController.openMailFolder("gelenkutusu","https://mail.browser.example/v1/");
                return;
            case 12:
                // Same as kind 11.
                MainActivity.leftSideController.openMailFolder("gelenkutusu","https://mail.browser.example/v1/");
                return;
            case 13:
                MainActivity.installationHelper.showSettings();
                return;
            case 14: {
                SnackNotice notice = android.support.v4.media.session.a_2.g(MainActivity.instance.getWindow().getDecorView(),
                        MainActivity.instance.getResources().getString(R.string.x));
                notice.setAnchor(MainActivity.snackbarAnchor);
                notice.show();
                return;
            }
            case 15: {
                SnackNotice notice = android.support.v4.media.session.a_2.g(MainActivity.instance.getWindow().getDecorView(),
                        MainActivity.instance.getResources().getString(R.string.y));
                notice.setAnchor(MainActivity.snackbarAnchor);
                notice.show();
                return;
            }
            case 16: {
                HashMap cache = MainActivity.sharedCache;
                new ArrayList<>();
                MainActivity.tabManager.currentFragment.currentUi.focusUrlBar();
                return;
            }
            case 17:
                MainActivity.installationHelper.showFragment(new TabListFragment(), "tablist");
                return;
            case 18:
                // Same as kind 0.
                AppUtils.hideKeyboard(MainActivity.instance);
                return;
            default: {
                try {
                    int level = TraceSupport.apiLevel;
                    // beginSection and endSection must pair on the same thread. The finally block
                    // closes the section even if the work inside throws.
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    if (androidx.emoji2.text.k_2.k != null) {
                        androidx.emoji2.text.k_2.a().c();
                    }
                } finally {
                    int level = TraceSupport.apiLevel;
                    Trace.endSection();
                }
            }
        }
    }
}
