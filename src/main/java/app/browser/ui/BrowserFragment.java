/*
 * Shows one browser tab. onCreate reads the tab id, and onCreateView looks the tab up in
 * TabManager.tabs, binds the layout's VhvWebView to that TabState, points the chrome and web view
 * clients at a new VhvBrowserListener, and builds a TabUiController for the toolbar and content. A
 * tab carrying a pendingMessage gets this web view delivered through the message's
 * WebViewTransport. Otherwise an active tab with a URL and no recorded errors is reloaded.
 * onHiddenChanged and onResume then use the controller to refresh the progress bar and view,
 * choose the home or web page, and hide the keyboard.
 */
package app.browser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import app.menu.AppUtils;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.browser.VhvBrowserListener;
import com.garvilio.browser.VhvChromeClient;
import com.garvilio.browser.VhvWebView;
import com.garvilio.browser.VhvWebViewClient;

/**
 * Hosts one tab's web view. In onCreate, tabId is read from the arguments under the key "tabid".
 */
public class BrowserFragment extends Fragment {
    public VhvWebView webView;
    public String tabId;
    public TabUiController browserController;
    /**
     * One listener is shared by the chrome client and the web view client, and its currentTab
     * points back to this fragment.
     */
    public VhvBrowserListener browserListener;

   

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.tabId = getArguments().getString("tabid");
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
            R.layout.vhvs_fragment_container,
            container,
            false
        );
        
        CoordinatorLayout fragmentLayout = view.findViewById(R.id.bottom_sheet_layout);

        // If the tab is unknown, the bare layout is returned and webView, browserListener and
        // browserController stay null. onResume and onHiddenChanged check browserController for null.
        TabState tab = TabManager.tabs.get(tabId);
        if(tab==null){
            return view;
        }

        webView = view.findViewById(R.id.web_view);
        webView.setViewHolder(this);

        
        tab.webView = webView;
        browserListener = new VhvBrowserListener();
        browserListener.currentUrl = "";
        browserListener.currentTab = this;
        VhvChromeClient chromeClient = webView.chromeClient;
        VhvWebViewClient webViewClient = webView.webViewClient;
        chromeClient.browserListener = browserListener;
      
        webViewClient.browserListener = browserListener;
        

        browserController = new TabUiController(tabId, webView, view);
        browserController.updateToolbarButtons();

        // A pendingMessage takes priority over reloading, because the tab's content is then
        // delivered through the message's WebViewTransport rather than loaded from tab.url.
        if (
            browserController.getTab() == null || browserController.getTab().pendingMessage == null
        ) {
            if (
                browserController.getTab() != null &&
                browserController.getTab().url != null &&
                !browserController.getTab().url.isEmpty()
            ) {
                // Only the active tab reloads here, and only while errorCount is 0, so a tab whose
                // load failed is not retried just because its view was recreated.
                if (browserController.isActiveTab()) {
                    if (
                        browserController.getTab().errorCount == 0
                    ) {
                        browserController.reloadTab();
                    }
                }
            } else {
                if (browserController.isActiveTab()) {
                }
            }
        } else {
            browserController.getTab().hidden = true;
            WebView.WebViewTransport transport =
                (WebView.WebViewTransport) browserController.getTab()
                    .pendingMessage.obj;
            // setWebView comes before sendToTarget so the receiver finds this web view in the
            // transport. The message is then cleared, so a later onCreateView takes the reload
            // path instead of reusing it.
            transport.setWebView(webView);
            browserController.getTab().pendingMessage.sendToTarget();
            browserController.getTab().pendingMessage = null;
        }

        browserController.contentView.setFocusable(true);
        browserController.contentView.setFocusableInTouchMode(true);
        // Fragment implements View.OnCreateContextMenuListener, so long-presses on the page are
        // routed to this fragment's onCreateContextMenu.
        webView.setOnCreateContextMenuListener(this);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {}

    @Override
    public void onHiddenChanged(boolean hidden) {
        
        if (!hidden && browserController != null) {
            this.browserController.updateProgressBar();
         
            // A current tab flagged active is showing the home page, so that view is restored, and
            // any other tab shows its web page; with no current tab neither method is called.
            if (TabUiController.currentTab() != null) {
                if (TabUiController.currentTab().active) {
                    browserController.showHomePage();
                } else {
                    browserController.showWebPage();
                }
            }
            this.browserController.refreshView();
            AppUtils.hideKeyboard(MainActivity.instance);
        }
    }

 @Override
    public void onPause() {
        
        super.onPause();
    }
@Override
    public void onResume() {
        if(browserController != null){
            browserController.updateProgressBar();
   
            // Here refreshView runs before the home or web page is chosen, which is the reverse of
            // the order in onHiddenChanged.
            browserController.refreshView();
            AppUtils.hideKeyboard(MainActivity.instance);
            if (TabUiController.currentTab() != null) {
                if (TabUiController.currentTab().active) {
                    browserController.showHomePage();
                } else {
                    browserController.showWebPage();
                }
            }
        }
        super.onResume();
    }
    @Override
    public void onStart() {
  
        super.onStart();
    }

   
    
    @Override
    public void onDestroy() {
        
        super.onDestroy();
    }


}
