/*
 * Builds the clear-browsing-data screen. It inflates the layout, binds the check boxes for each
 * data kind, the time-range radio group and the two buttons to fields, and sets the menu title on
 * the main activity. The fields are public so the attached listeners, which receive this fragment,
 * can read the boxes and the range when the user acts. The clearing itself goes through a
 * BrowsingDataCleaner, created anew on each view creation and handed to the clear button's action.
 */
package com.garvilio.browser;

import app.browser.ClickAction;
import app.browser.menu.ClearDataCheckListener;
import app.menu.BrowsingDataCleaner;
import app.menu.ClickHandler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvilio.MainActivity;
import com.garvilio.R;

public class VerileriTemizleFragment extends Fragment {

    public RadioGroup rangeGroup;
    /**
     * Starts false; listeners holding this fragment may read or set it.
     */
    public boolean ignoreChanges = false;
    public Button  clearButton,selectAllButton;
    public LinearLayout optionsLayout;


    public CheckBox  cacheCheck, historyCheck,cookieCheck,passwordCheck,formCheck,siteDataCheck;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_clear_data, viewGroup, false);
        this.cacheCheck = (CheckBox) view.findViewById(R.id.checkCache);
        this.historyCheck = (CheckBox) view.findViewById(R.id.checkHistory);
        this.cookieCheck = (CheckBox) view.findViewById(R.id.checkCookie);
        this.passwordCheck = (CheckBox) view.findViewById(R.id.checkPassword);
        // Kept only as a local, so listeners that reach the fragment through its fields cannot see
        // this box.
        CheckBox downloadHistoryCheck = (CheckBox) view.findViewById(R.id.check_download_history);
        this.formCheck = (CheckBox) view.findViewById(R.id.check_form_data);
        this.siteDataCheck = (CheckBox) view.findViewById(R.id.checkSiteData);
        this.optionsLayout = (LinearLayout) view.findViewById(R.id.dataOptions);
        this.rangeGroup = (RadioGroup) view.findViewById(R.id.period_radio_group);
        this.clearButton = (Button) view.findViewById(R.id.clear_data_button);
        this.selectAllButton = (Button) view.findViewById(R.id.select_all_button);
        ((TextView) MainActivity.instance.findViewById(R.id.txtMenuTitle)).setText("Verileri Temizle ");
        // Only the cache and site-data boxes get change listeners, told apart by index 0 and 1;
        // the other boxes are read only through their checked state.
        this.cacheCheck.setOnCheckedChangeListener(new ClearDataCheckListener(this, 0));
        this.siteDataCheck.setOnCheckedChangeListener(new ClearDataCheckListener(this, 1));
        BrowsingDataCleaner cleaner = new BrowsingDataCleaner(MainActivity.instance);
        this.selectAllButton.setOnClickListener(new ClickHandler(4, this));
        this.clearButton.setOnClickListener(new ClickAction( this ,1,cleaner));
        return view;
    }
}
