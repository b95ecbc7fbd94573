/*
 * Runs one of two deferred actions on the tab controller, chosen by the action code: 0 reloads the
 * tab's URL into its web view, and any other code takes focus off the address field.
 */
package app.browser.ui;

import util.ViewTrace;

public final class DelayedActionRunnable implements Runnable
{
	public final int action;
	public final TabUiController browser;

	public DelayedActionRunnable( TabUiController browser, int action )
	{
		this.action = action;
		this.browser = browser;
	}

	@Override
	public final void run()
	{
		TabUiController b = this.browser;
		switch ( this.action )
		{
		case 0:

			// Skipped when either the web view or the tab URL is missing.
			if ( b.webView != null && b.getTabUrl() != null )
			{
				b.webView.loadUrl( b.getTabUrl() );
			}
			break;
		default:
			AddressBar addressBar = b;
			ViewTrace.log( "clearAutoCompleteFocus", addressBar.urlInput, this );
			if ( addressBar.urlInput.isFocused( ) )
				addressBar.urlInput.clearFocus();
			break;
		}
	}
}
