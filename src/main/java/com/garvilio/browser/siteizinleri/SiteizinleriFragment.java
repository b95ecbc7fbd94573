/*
 * Fragment that lists the stored site permission records. onCreateView reloads every row from the
 * database into the shared static sitesList, binds it through SiteizinleriAdapter and shows an
 * empty view when there are none. onStart then puts the title into the activity's title text. The
 * label map is static and is filled from MainActivity's resources when the class first loads, so
 * MainActivity.instance must exist by then.
 */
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
import com.garvilio.R;

import java.util.ArrayList;

public class SiteizinleriFragment extends Fragment {
    public ListView listView;
    public TextView statusText;
    /**
     * This list is static and shared by every instance, and the adapter holds this same list, so
     * clearing and refilling it changes what the adapter shows.
     */
    public static final ArrayList<SiteizinleriKontrol> sitesList = new ArrayList<>();

    // labels of the permission setting values stored in the database
    public static final HashMap<String, String> permissionLabels = new HashMap<String, String>() {
        {
            // Keys are the setting values as strings, matching the Integer.toString lookups in the
            // adapter.
            put("1", MainActivity.instance.getResources().getString(R.string.permission_ask));
            put("2", MainActivity.instance.getResources().getString(R.string.permission_allow));
            put("3", MainActivity.instance.getResources().getString(R.string.permission_block));
        }
    };

    @Override
    public final void onStart() {
        String titleLabel = requireContext().getString(R.string.site_permissions_title);
        this.statusText.setText(titleLabel);
        super.onStart();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_site_permissions, container, false);
        // Any exception in this setup is caught and discarded, and the inflated view is still
        // returned.
        try {
            // This is looked up on the activity rather than the inflated view, since the title
            // view belongs to the activity's layout.
            this.statusText = MainActivity.instance.findViewById(R.id.title_text_view);

            this.listView = view.findViewById(R.id.site_permissions_list);
            SiteizinleriSorgular queries = new SiteizinleriSorgular(MainActivity.instance);
            // Clearing first keeps repeated view creation from appending the same rows twice.
            sitesList.clear();
            sitesList.addAll(queries.getAllSites());
            SiteizinleriAdapter adapter = new SiteizinleriAdapter(MainActivity.instance, R.layout.item_site_permission, sitesList);
            adapter.layoutResource = R.layout.item_site_permission;
            adapter.activity = MainActivity.instance;
            if (sitesList != null) {
                listView.setAdapter(adapter);
            }
            this.listView.setEmptyView(view.findViewById(R.id.site_permissions_empty));

        } catch (Exception e) {
            e.toString();
        }
        return view;
    }
}
