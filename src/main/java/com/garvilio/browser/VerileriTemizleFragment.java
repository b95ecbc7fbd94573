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
    public boolean ignoreChanges = false;
    public Button  clearButton,selectAllButton;
    public LinearLayout optionsLayout;


    public CheckBox  cacheCheck, historyCheck,cookieCheck,passwordCheck,formCheck,siteDataCheck;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(2131492935, viewGroup, false);
        this.cacheCheck = (CheckBox) view.findViewById(R.id.checkCache);
        this.historyCheck = (CheckBox) view.findViewById(R.id.checkHistory);
        this.cookieCheck = (CheckBox) view.findViewById(R.id.checkCookie);
        this.passwordCheck = (CheckBox) view.findViewById(R.id.checkPassword);
        CheckBox downloadHistoryCheck = (CheckBox) view.findViewById(2131296436);
        this.formCheck = (CheckBox) view.findViewById(2131296435);
        this.siteDataCheck = (CheckBox) view.findViewById(R.id.checkSiteData);
        this.optionsLayout = (LinearLayout) view.findViewById(R.id.dataOptions);
        this.rangeGroup = (RadioGroup) view.findViewById(2131296547);
        this.clearButton = (Button) view.findViewById(2131296411);
        this.selectAllButton = (Button) view.findViewById(2131296408);
        ((TextView) MainActivity.instance.findViewById(R.id.txtMenuTitle)).setText("Verileri Temizle ");
        this.cacheCheck.setOnCheckedChangeListener(new ClearDataCheckListener(this, 0));
        this.siteDataCheck.setOnCheckedChangeListener(new ClearDataCheckListener(this, 1));
        BrowsingDataCleaner cleaner = new BrowsingDataCleaner(MainActivity.instance);
        this.selectAllButton.setOnClickListener(new ClickHandler(4, this));
        this.clearButton.setOnClickListener(new ClickAction( this ,1,cleaner));
        return view;
    }
}
