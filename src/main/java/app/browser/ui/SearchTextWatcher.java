package app.browser.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.garvilio.R;
import util.ViewTrace;

/**
 * MODE_FIND (0) runs find-in-page after each edit. Every other mode falls to the default branch in
 * onTextChanged and updates suggestions and the action button.
 */
public final class SearchTextWatcher implements TextWatcher {

    public final TabUiController controller;
	public final int mode;

    public SearchTextWatcher(TabUiController controller, int mode) {
		this.mode = mode;
        this.controller = controller;
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		switch (mode) {
			case MODE_AC:
				break;
			case MODE_FIND:
				break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		switch (mode) {
			default:
				// TabUiController is assignable to AddressBar.
				AddressBar addressBar = controller;
				ViewTrace.log("ac_onTextChanged", addressBar.contentView, this);
				// s is the whole text (count is only what was just inserted), so a deletion
				// that leaves text keeps the suggestions and the clear icon.
				if (s.length() == 0) {
					addressBar.suggestionsLayout.setVisibility(View.GONE);
				}
				// Text typed into the focused field shows the copy and search rows.
				if (s.length() >= 1 && addressBar.urlInput.hasFocus()) {
					addressBar.suggestionsLayout.setVisibility(View.VISIBLE);
				}
				// Metin varsa temizleme, yoksa arama simgesi
				if (s.length() >= 1) {
					addressBar.refreshButton.setImageResource(R.drawable.ic_clear_text);
				} else {
					addressBar.refreshButton.setImageResource(R.drawable.ic_search);
				}
				break;
			case MODE_FIND:
				break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		switch (mode) {
			case MODE_AC:
				break;
			case MODE_FIND:
				if (TabUiController.currentTab() != null && TabUiController.currentTab().webView != null) {
					// The search text comes from urlEditText, not from the Editable passed in.
					TabUiController.currentTab().webView.findAllAsync(((AddressBar)controller).urlEditText.getText().toString());
				}
				break;
		}
    }
	private static final int MODE_AC = 1;
	private static final int MODE_FIND = 0;
	
}
