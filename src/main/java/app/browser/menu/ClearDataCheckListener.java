/*
 * Checkbox listener for VerileriTemizleFragment: mode 0 makes historyCheck depend on the toggled
 * box, any other mode shows or hides optionsLayout.
 */
package app.browser.menu;

import android.widget.CompoundButton;

import com.garvilio.browser.VerileriTemizleFragment;

public final class ClearDataCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final VerileriTemizleFragment fragment;

    public ClearDataCheckListener(VerileriTemizleFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton data, boolean isChecked) {
        switch (mode) {
            case 0 -> {
                VerileriTemizleFragment fragment = this.fragment;
                fragment.historyCheck.setEnabled(isChecked);
                // Unchecking also clears historyCheck, so a disabled history box is never left
                // checked.
                if (!isChecked) {
                    fragment.historyCheck.setChecked(false);
                }
            }

            // GONE rather than INVISIBLE, so the hidden options take up no layout space.
            default -> fragment.optionsLayout.setVisibility(isChecked ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
}
