/*
 * Loads the typed address through the tab controller when the keyboard's Go action fires on the
 * address field; other editor actions are ignored.
 */
package app.browser.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class AddressEditorActionListener implements TextView.OnEditorActionListener
{
    public final TabUiController browser;

    public AddressEditorActionListener( TabUiController browser )
    {
        this.browser = browser;
    }

    @Override
    public final boolean onEditorAction( TextView v, int actionId, KeyEvent event )
    {
        if ( actionId == EditorInfo.IME_ACTION_GO)
        {
            TabUiController b = this.browser;
            b.loadUrl( b.urlInput.getText().toString() );
        }

        // Returning false leaves the action unconsumed, so the default handling still runs.
        return false;
    }
}
