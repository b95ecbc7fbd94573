/*
 * Keeps the address field in step with the current tab when it gains or loses focus, and on
 * gaining focus switches the screen into editing mode. For an active tab the text is cleared;
 * otherwise it becomes the tab's URL and a TaskRunnable with code 8 is posted to the field. On
 * focus the controller prepares editing, shows the web container with a local shortcuts page and
 * the refresh button, shows suggestions only when text exists, hides the bottom bar and opens the
 * keyboard.
 */
package app.browser.ui;

import app.menu.AppUtils;
import app.runtime.TaskRunnable;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.garvilio.MainActivity;
import com.garvilio.browser.VhvWebView;

import util.ViewTrace;

public final class AddressFocusChangeListener implements View.OnFocusChangeListener
{
	public final TabUiController browser;

	public AddressFocusChangeListener( TabUiController browser )
	{
		this.browser = browser;
	}

	@Override
	public final void onFocusChange( View view, boolean focused )
	{
		AutoCompleteTextView view2 = (AutoCompleteTextView) view;
		// The shared animating flag mirrors the focus state and is set even when there is no
		// current tab; nothing else happens in that case.
		AddressBar.animating = focused;
		if ( TabUiController.currentTab() != null )
		{
			if ( TabUiController.currentTab().active )
			{
				ViewTrace.log( "autoCompleteOnFocusChangeListener.setText", view2, this );
				AppUtils.setTextIfChanged(view2, "" );
			}
			else
			{
				TabState tab = TabUiController.currentTab();
				String url;
				// A tab without a URL gives an empty string, so the checks below never see null.
				if ( tab != null && tab.url != null )
				{
					url = tab.url;
				}
				else
				{
					url = "";
				}

				// Blank pages show an empty address field
				if ( "about:blank".equalsIgnoreCase( url ) || url.startsWith( "about:blank" ) )
				{
					url = "";
				}

				ViewTrace.log( "autoCompleteOnFocusChangeListener2", view2, this );
				// The URL is written to the current fragment controller's address field rather
				// than to view2 directly.
				AppUtils.setTextIfChanged(MainActivity.tabManager.currentFragment.browserController.urlInput, url );
				view2.post( new TaskRunnable( 8, view2 ) );
			}

			if ( focused )
			{
				TabUiController b = this.browser;
				b.prepareEditing();
				VhvWebView wv = b.webContainer;
				wv.setVisibility( View.VISIBLE );
				AppUtils.setLightStrategy(wv.getSettings());
				wv.loadUrl( "file:///android_asset/anasayfa_kisayollar/v1_1.html" );
				b.refreshButton.setVisibility( View.VISIBLE );
				// Suggestions appear only when the field already holds at least one character.
				if ( view2.getText().length() >= 1 )
				{
					b.suggestionsLayout.setVisibility( View.VISIBLE );
				}

				b.bottomBar.setVisibility( View.GONE );
				b.helper.showKeyboard( view2, "focusAutoComplete" );
			}

		}
	}
}
