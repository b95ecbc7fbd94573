/*
 * Runs when the period dialog is confirmed. The checked radio button picks a period code, the
 * fragment's repository deletes history for that period, and a snackbar reports how many records
 * were affected. The selection bar is then closed, and the groups are reloaded and redrawn.
 */
package app.browsinghistory;

import android.content.DialogInterface;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.garvilio.MainActivity;
import com.garvilio.R;

import com.google.android.material.snackbar.Snackbar;

public final class FilterDialogClickListener implements DialogInterface.OnClickListener {

    public final RadioGroup radioGroup;
    public final HistoryFragment fragment;

    public FilterDialogClickListener(HistoryFragment fragment, RadioGroup radioGroup) {
        this.fragment = fragment;
        this.radioGroup = radioGroup;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Stays null when none of the listed buttons is checked, and the early return then leaves
        // the history untouched.
        String timeFilter = null;

        switch (this.radioGroup.getCheckedRadioButtonId()) {
            case R.id.radioButton1m:
                timeFilter = "1s";
                break;
            case R.id.radioButton1s:
                timeFilter = "2s";
                break;
            case R.id.radioButton2s:
                timeFilter = "1g";
                break;
            case R.id.radioButton1g:
                timeFilter = "1h";
                break;
            case R.id.radioButton1y:
                timeFilter = "tumu";
                break;
        }

        if (timeFilter == null) return;

        HistoryFragment fragment = this.fragment;
        int filterCount = fragment.repository.deleteByPeriod(timeFilter);

        Snackbar snackbar = Snackbar.make(fragment.getView(),
                fragment.getResources().getString(R.string.markedAsDeleted, filterCount), Snackbar.LENGTH_LONG);
        snackbar.setAnchorView(MainActivity.snackbarAnchor);
        snackbar.show();

        ((ImageButton) fragment.selectionBar.closeButton).callOnClick();
        fragment.reloadGroups();
        fragment.refreshList();
    }
}
