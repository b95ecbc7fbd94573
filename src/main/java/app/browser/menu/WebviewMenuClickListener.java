/*
 * Handles a click on one WebView context menu entry, picking the action by the integer fixed at
 * construction and reading the link or image URL from the WebviewContextMenu at click time.
 * Actions 0 and 1 download the link or the image through the current tab's WebView. Actions 2, 4
 * and 5 open URLs in tabs, 3 reads the link's text with JavaScript, 6 offers an app chooser and 7
 * copies the link; any other value shares it. Every path returns false, so the click is not
 * reported as consumed.
 */
package app.browser.menu;

import app.browser.ResultCallback;
import app.browser.ui.TabUiController;
import app.datauri.DataUrlDownloader;
import app.datauri.PendingDataUrlDownload;
import app.download.Downloader;
import app.installation.InstallationHelper;
import app.menu.AppUtils;

import androidx.core.content.ContextCompat;
import com.google.android.material.snackbar.Snackbar;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import org.json.JSONObject;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.browser.WebviewContextMenu;

public final class WebviewMenuClickListener
    implements android.view.MenuItem.OnMenuItemClickListener
{

    public WebviewMenuClickListener(WebviewContextMenu webviewcontextmenu, int action)
    {
        actionId = action;
        menu = webviewcontextmenu;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item)
    {
        switch (actionId)
        {
        // Download the link target. If no fragment is current, getClass throws
        // NullPointerException, the catch below swallows it and nothing is downloaded.
        case 0:
            try
            {
                MainActivity.tabManager.currentFragment.getClass();
                WebView webview = TabUiController.currentTab().webView;
                (new Downloader(MainActivity.instance, MainActivity.instance, webview)).onDownloadStart(menu.linkUrl, webview.getSettings().getUserAgentString(), null, null, 0L);
            }
            catch (Exception exception)
            {
                // The string is discarded, so a failed download leaves no trace and the method
                // still returns false.
                exception.toString();
            }
            return false;

        case 1:
            {
                WebviewContextMenu contextMenu = menu;
                try
                {
                    MainActivity.tabManager.currentFragment.getClass();
                    WebView webview = TabUiController.currentTab().webView;
                    // data: URLs carry their content inline, so they go to DataUrlDownloader
                    // instead of the network Downloader.
                    if (contextMenu.srcUrl.startsWith("data:"))
                    {
                        DataUrlDownloader downloader = new DataUrlDownloader(MainActivity.instance);
                        String dataUrl = contextMenu.srcUrl;
                        String pageUrl = webview.getUrl();
                        InstallationHelper helper = MainActivity.permissionHelper;
                        // On API 33 and up no storage permission is checked; getClass here only
                        // throws if the helper is null.
                        if (Build.VERSION.SDK_INT >= 33)
                        {
                            helper.getClass();
                        }
                        else if (ContextCompat.checkSelfPermission((MainActivity) helper.first, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
                        {
                            // Keep the save pending until the storage permission is granted
                            InstallationHelper pendingHelper = MainActivity.permissionHelper;
                            pendingHelper.second = new PendingDataUrlDownload(downloader, dataUrl, pageUrl, null, 0L);
                            // Returns before saving; the stored PendingDataUrlDownload holds
                            // exactly the arguments that save would have received below.
                            ActivityCompat.requestPermissions((MainActivity) pendingHelper.first, new String[] {
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                            }, 1);
                            return false;
                        }
                        // Reached on API 33 and up or when checkSelfPermission returned 0,
                        // PERMISSION_GRANTED.
                        downloader.save(dataUrl, pageUrl, null, 0L);
                    }
                    else
                    {
                        (new Downloader(MainActivity.instance, MainActivity.instance, webview)).onDownloadStart(contextMenu.srcUrl, webview.getSettings().getUserAgentString(), null, null, 0L);
                    }
                }
                catch (Exception exception)
                {
                    exception.toString();
                }
                return false;
            }

        case 2:
            // Case 2 opens srcUrl, while cases 4 and 5 open linkUrl and differ only in the two
            // boolean flags.
            MainActivity.tabManager.openTab(null, menu.srcUrl, false, true);
            return false;

        case 3:
            try
            {
                MainActivity.tabManager.currentFragment.getClass();
                WebView webview1 = TabUiController.currentTab().webView;
                // The link URL is passed as a JS string literal and escaped for the selector
                String script = "(function(){return document.querySelectorAll('a[href=\"' + CSS.escape(" + JSONObject.quote(menu.linkUrl) + ") + '\"]')[0].innerText;})()";
                // The result goes to ResultCallback with selector 1 and this listener. If no
                // anchor matches, index 0 is undefined and reading innerText fails inside the
                // page, not in Java, so the catch below never sees it.
                webview1.evaluateJavascript(script, new ResultCallback(1, this));
            }
            catch (Exception exception) { }
            return false;

        case 4:
            MainActivity.tabManager.openTab(null, menu.linkUrl, true, false);
            return false;

        case 5:
            MainActivity.tabManager.openTab(null, menu.linkUrl, false, true);
            return false;

        case 6:
            {
                // Wraps an ACTION_VIEW intent in a chooser so the user picks which app handles the
                // link.
                Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(menu.linkUrl)), MainActivity.instance.getString(R.string.open_with_title));
                MainActivity.instance.startActivity(intent);
                break;
            }

        case 7:
            {
                AppUtils.copyToClipboard(MainActivity.instance, menu.linkUrl);
                // Anchoring to MainActivity.snackbarAnchor shows the message above that view
                // instead of at the bottom edge.
                Snackbar snackbar = Snackbar.make(MainActivity.instance.getWindow().getDecorView(), MainActivity.instance.getResources().getString(R.string.link_copied), Snackbar.LENGTH_LONG);
                snackbar.setAnchorView(MainActivity.snackbarAnchor);
                snackbar.show();
                break;
            }

        default:
            // Any actionId outside 0 to 7 lands here, sharing linkUrl with an empty string as the
            // other text argument.
            AppUtils.shareText(MainActivity.instance, "", menu.linkUrl);
            break;
        }
        return false;
    }

    /**
     * Selects the branch in onMenuItemClick; values outside 0 to 7 fall through to sharing.
     */
    public final int actionId;
    /**
     * Source of linkUrl and srcUrl, read on each click rather than copied at construction.
     */
    public final WebviewContextMenu menu;
}
