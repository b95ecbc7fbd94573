/*
 * Bottom sheet that lists shortcuts in a grid. onCreateDialog attaches a show listener that sets
 * the coordinator background, and onCreateView builds the item list and wires the adapter and an
 * auto-fit grid layout manager. onStart then expands the sheet and turns off dragging. Each item
 * is a ShortcutMap with the keys "key", "baslik" and "simge". A site entry is included only when
 * its site_ string resource reads "true", and the "karekod" entry is appended last in every case.
 */
package app.menu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.MenuHost;
import app.runtime.ClickCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.browser.shortcuts.GridAutofitLayoutManager;

import java.util.ArrayList;
import java.util.Map;

public class ShortcutsSheet extends BottomSheetDialogFragment {
  public RecyclerView recyclerView;

  public ArrayList<Map<String, Object>> shortcutItems;

    @Override
    public final void onStart() {
        super.onStart();
        View view = getView();
        if (view != null) {
            // The fragment view's parent is the sheet container; BottomSheetBehavior.from throws
            // IllegalArgumentException if that container has no BottomSheetBehavior.
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) view.getParent());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            NoOpSheetCallback coordinatorSheetCallback = new NoOpSheetCallback();
            behavior.addBottomSheetCallback(coordinatorSheetCallback);
            // With dragging off, the user cannot swipe the expanded sheet down; it closes through
            // the close button or dialog cancellation.
            behavior.setDraggable(false);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment creates a BottomSheetDialog, which is why this cast holds.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        try {
            // Kind 0 makes DialogShowListener treat its target as this BottomSheetDialog.
            dialog.setOnShowListener(new DialogShowListener(0, dialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet2, container, false);
        ((ImageButton) view.findViewById(R.id.close_dialog)).setOnClickListener(new ClickCallback(3, this));
        this.recyclerView = (RecyclerView) view.findViewById(R.id.main_menu_grid);
        this.shortcutItems = new ArrayList<>();
        // The comparison ignores case, so "TRUE" or "True" also include an entry; any other value,
        // including an empty string, leaves it out.
        String str = "true";
        if (MainActivity.instance.getResources().getString(R.string.site_garvilio).equalsIgnoreCase(str)) {
            ShortcutMap map = new ShortcutMap();
            map.put("key", "garvilio");
            map.put("baslik", getString(R.string.sheet_garvilio));
            // The integer under "simge" is stored as is and handed to MenuAdapter with the rest of
            // the map.
            map.put("simge", 2131231017);
            this.shortcutItems.add(map);
        }
        if (MainActivity.instance.getResources().getString(R.string.site_uyeler).equalsIgnoreCase(str)) {
            ShortcutMap map = new ShortcutMap();
            map.put("key", "uye");
            map.put("baslik", getString(R.string.sheet_uye));
            map.put("simge", 2131231011);
            this.shortcutItems.add(map);
        }
        if (MainActivity.instance.getResources().getString(R.string.site_eposta).equalsIgnoreCase(str)) {
            ShortcutMap map = new ShortcutMap();
            map.put("key", "eposta");
            map.put("baslik", getString(R.string.sheet_eposta));
            map.put("simge", 2131231015);
            this.shortcutItems.add(map);
        }
        if (MainActivity.instance.getResources().getString(R.string.site_dosyanus).equalsIgnoreCase(str)) {
            ShortcutMap map = new ShortcutMap();
            map.put("key", "dosyanus");
            map.put("baslik", getString(R.string.sheet_dosyanus));
            map.put("simge", 2131230893);
            this.shortcutItems.add(map);
        }
        if (MainActivity.instance.getResources().getString(R.string.site_ayy).equalsIgnoreCase(str)) {
            ShortcutMap map = new ShortcutMap();
            map.put("key", "netpirin");
            map.put("baslik", getString(R.string.sheet_netpirin));
            map.put("simge", 2131231088);
            this.shortcutItems.add(map);
        }
        if (MainActivity.instance.getResources().getString(R.string.site_haberoku).equalsIgnoreCase(str)) {
            ShortcutMap map = new ShortcutMap();
            map.put("key", "haberoku");
            map.put("baslik", getString(R.string.sheet_haberoku));
            map.put("simge", 2131230986);
            this.shortcutItems.add(map);
        }
        if (MainActivity.instance.getResources().getString(R.string.site_tiviport).equalsIgnoreCase(str)) {
            ShortcutMap map = new ShortcutMap();
            map.put("key", "tv");
            map.put("baslik", getString(R.string.sheet_tv));
            map.put("simge", 2131231007);
            this.shortcutItems.add(map);
        }
        if (MainActivity.instance.getResources().getString(R.string.site_radyoport).equalsIgnoreCase(str)) {
            ShortcutMap map = new ShortcutMap();
            map.put("key", "radyo");
            map.put("baslik", getString(R.string.sheet_radyo));
            map.put("simge", 2131231001);
            this.shortcutItems.add(map);
        }
        if (MainActivity.instance.getResources().getString(R.string.site_havaport).equalsIgnoreCase(str)) {
            ShortcutMap map = new ShortcutMap();
            map.put("key", "havadurumu");
            map.put("baslik", getString(R.string.sheet_havadurumu));
            map.put("simge", 2131230987);
            this.shortcutItems.add(map);
        }
        // Added unconditionally, so the list always holds at least this one item.
        ShortcutMap qrMap = new ShortcutMap();
        qrMap.put("key", "karekod");
        qrMap.put("baslik", getString(R.string.sheet_karekod));
        qrMap.put("simge", 2131230961);
        this.shortcutItems.add(qrMap);
        this.shortcutItems = this.shortcutItems;
        Context context = getContext();
        ArrayList arrayList = this.shortcutItems;
        MenuHost itemCallback = new MenuHost(6, this);
        // The adapter's fields are assigned directly after the no-argument constructor, all before
        // setAdapter attaches it.
        MenuAdapter adapter = new MenuAdapter();
        adapter.context = context;
        adapter.items = arrayList;
        adapter.host = itemCallback;
        this.recyclerView.setAdapter(adapter);
        // 90 dp converted to pixels and rounded by truncating after adding 0.5. Example: density
        // 2.0 gives 180.5, which truncates to 180; density 2.625 gives 236.75, which truncates to
        // 236.
        int px = (int) ((MainActivity.instance.getResources().getDisplayMetrics().density * 90.0f) + 0.5f);
        RecyclerView recyclerView2 = this.recyclerView;
        Context activityContext = MainActivity.instance;
        GridAutofitLayoutManager gridAutofitLayoutManager = new GridAutofitLayoutManager();
        gridAutofitLayoutManager.needsRecalculate = true;
        int applyDimension = px;
        // The 48 dp fallback applies only when the computed width is 0 or less, that is when the
        // density is 0 or negative.
        if (px <= 0) {
            applyDimension = (int) TypedValue.applyDimension(1, 48.0f, activityContext.getResources().getDisplayMetrics());
        }
        // columnWidth changes only for a positive value that differs from the current one;
        // needsRecalculate is already true from the line above, so the grid recalculates either
        // way.
        if (applyDimension > 0 && applyDimension != gridAutofitLayoutManager.columnWidth) {
            gridAutofitLayoutManager.columnWidth = applyDimension;
            gridAutofitLayoutManager.needsRecalculate = true;
        }
        recyclerView2.setLayoutManager(gridAutofitLayoutManager);
        return view;
    }
}
