/*
 * Shows find-in-page progress in the address bar title as a "current/total" label once counting is
 * finished. Intermediate results are ignored, and any error while setting the text is swallowed.
 */
package app.browser.ui;

import android.webkit.WebView;

public final class FindResultListener implements WebView.FindListener
{
	public final TabUiController browser;

	public FindResultListener( TabUiController browser )
	{
		this.browser = browser;
	}

	@Override
	public final void onFindResultReceived( int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting )
	{
		if ( isDoneCounting )
		{
			AddressBar addressBar = this.browser;

			try
			{
				if ( numberOfMatches == 0 )
				{
					addressBar.titleView.setText( "0/0" );
				}
				else
				{
					StringBuilder label = new StringBuilder();
					// The active ordinal is zero-based, so the first of 5 matches shows as 1/5.
					label.append( activeMatchOrdinal + 1 );
					label.append( "/" );
					label.append( numberOfMatches );
					addressBar.titleView.setText( label.toString() );
				}
			}
			catch ( Exception e )
			{
			}
		}

	}
}
