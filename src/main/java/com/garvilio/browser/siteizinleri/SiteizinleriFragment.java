package com.garvilio.browser.siteizinleri;

import java.util.HashMap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvilio.MainActivity;

import java.util.ArrayList;

/**
 * Shows every stored site permission in a list, reloaded from the database each time the view is
 * created.
 */
public class SiteizinleriFragment extends Fragment {
    public ListView listView;
    public TextView statusText;
    /**
     * Static and shared. The adapter holds this list, so it is cleared and refilled rather than
     * replaced.
     */
    public static final ArrayList<SiteizinleriKontrol> sitesList = new ArrayList<>();

    // labels of the permission setting values stored in the database
    public static final HashMap<String, String> permissionLabels = new HashMap<String, String>() {
        {
            // Filled when the class loads, so MainActivity.instance must already exist the first
            // time this class is used.
            put("1", MainActivity.instance.getResources().getString(2131886275));
            put("2", MainActivity.instance.getResources().getString(2131886276));
            put("3", MainActivity.instance.getResources().getString(2131886274));
        }
    };

    @Override
    public final void onStart() {
        String titleLabel = requireContext().getString(2131886131);
        this.statusText.setText(titleLabel);
        super.onStart();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492932, container, false);
        try {
            // The status text comes from the activity's layout, not from this fragment's view.
            this.statusText = MainActivity.instance.findViewById(2131296955);

            this.listView = view.findViewById(2131296650);
            SiteizinleriSorgular queries = new SiteizinleriSorgular(MainActivity.instance);
            sitesList.clear();
            sitesList.addAll(queries.getAllSites());
            SiteizinleriAdapter adapter = new SiteizinleriAdapter(MainActivity.instance, 2131492954, sitesList);
            adapter.layoutResource = 2131492954;
            adapter.activity = MainActivity.instance;
            if (sitesList != null) {
                listView.setAdapter(adapter);
            }
            // Shown in place of the list when there are no stored sites.
            this.listView.setEmptyView(view.findViewById(2131296998));

        } catch (Exception e) {
            e.toString();
        }
        return view;
    }
}
