/*
 * Shows the shortcut list with a kind filter spinner and a multi-select action bar. onCreateView
 * wires the views and listeners, creates the shared store and adapter, fills shownItems for the
 * current filter and builds the NavButtonBinder last. Long presses reach toggleSelection, which
 * keeps the list's checked rows and selectedItems in step and calls updateSelectionUi to switch
 * the ViewAnimator between child 0 and the selection bar at child 1. The list view, adapter,
 * store, filter and shown items are static, so listeners reach them through the class, and
 * reloadList works only after onCreateView has set them.
 */
package app.dialog;

import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garvilio.MainActivity;
import com.garvilio.R;

import java.util.ArrayList;

public class ShortcutsFragment extends Fragment {
    /**
     * Backing list of the adapter. It is cleared and refilled in place, so the adapter keeps
     * seeing the same instance.
     */
    public static final ArrayList shownItems = new ArrayList();
    /**
     * Passed to ShortcutStore.listByKind and set from the spinner position.
     */
    public static int filterType = 0;
    public static ListView listView;
    public static ItemAdapter adapter;
    public static ShortcutStore store;
    /**
     * ShortcutItem has no equals, so indexOf and remove match entries by object identity.
     */
    public final ArrayList selectedItems = new ArrayList();
    public android.widget.ViewAnimator animator;
    public app.worker.NavButtonBinder actionViews;
    public android.widget.TextView countText;

    public final void toggleSelection(int index) {
        boolean alreadyChecked = listView.isItemChecked(index);
        listView.setItemChecked(index, !alreadyChecked);

        ShortcutItem item = (ShortcutItem) adapter.getItem(index);
        // A position already in the list is removed and any other is added, matching the checked
        // state flipped just above.
        int found = selectedItems.indexOf(item);
        if (found == -1) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
        updateSelectionUi();
    }

    public final void updateSelectionUi() {
        int count = selectedItems.size();

        // The animator is told to change child only when the wanted child differs from the one
        // shown.
        if (count >= 1 && animator.getDisplayedChild() != 1) {
            animator.setDisplayedChild(1);
        } else if (count == 0 && animator.getDisplayedChild() != 0) {
            animator.setDisplayedChild(0);
        }

        if (count >= 1) {
            app.worker.NavButtonBinder bar = actionViews;
            android.widget.ImageButton editButton = (android.widget.ImageButton) bar.editButton;
            android.widget.ImageButton shareButton = (android.widget.ImageButton) bar.shareButton;
            android.widget.TextView counter = (android.widget.TextView) bar.countText;

            counter.setText(((ShortcutsFragment) bar.fragment).getResources()
                    .getString(R.string.secilen_kisayol_cnt, count));

            // Editing and sharing only work on a single selected item
            if (count == 0 || count > 1) {
                editButton.setEnabled(false);
                shareButton.setEnabled(false);
            } else {
                shareButton.setEnabled(true);
                editButton.setEnabled(true);
            }
        }
    }

    /**
     * Reloads from the store with the current filterType and updates the count. If a shared
     * WebView exists, it then asks the page to run kisayolListele.
     */
    public final void reloadList() {
        shownItems.clear();
        shownItems.addAll(store.listByKind(filterType));
        adapter.notifyDataSetChanged();
        listView.invalidateViews();
        listView.refreshDrawableState();
        countText.setText(getResources().getString(R.string.kisayol_cnt, shownItems.size()));
        MainActivity.tabManager.currentFragment.getClass();
        WebView webView = MainActivity.webView;
        if (webView != null) {
            webView.evaluateJavascript("kisayolListele();", null);
        }
    }

    @Override
    public final android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.fragment_kisayol, container, false);

        android.widget.ViewAnimator animator = (android.widget.ViewAnimator) view.findViewById(R.id.swtichComponentContainer);
        animator.setInAnimation(android.view.animation.AnimationUtils.loadAnimation(MainActivity.instance, R.anim.push_left_in));
        animator.setOutAnimation(android.view.animation.AnimationUtils.loadAnimation(MainActivity.instance, R.anim.push_left_out));
        this.animator = animator;

        listView = (ListView) view.findViewById(R.id.kisayolListe);
        countText = (android.widget.TextView) view.findViewById(R.id.kayitSayisi);
        view.findViewById(R.id.backButton).setOnClickListener(new app.browser.ToolbarClickListener(6));

        android.widget.Spinner spinner = (android.widget.Spinner) view.findViewById(R.id.listeType);
        spinner.setOnItemSelectedListener(new SelectionListener(0, this));

        listView.setEmptyView(view.findViewById(R.id.listeBosYazi));
        // Choice mode 2 is ListView.CHOICE_MODE_MULTIPLE, so several rows can stay checked at
        // once.
        listView.setChoiceMode(2);
        listView.setOnItemLongClickListener(new LongClickListener(0, this));
        listView.setOnItemClickListener(new app.runtime.ItemClickListener(1, this));

        // store and adapter are static, so each new fragment view replaces the ones earlier views
        // used.
        store = new ShortcutStore(MainActivity.instance, 0);
        try {
            shownItems.clear();
            shownItems.addAll(store.listByKind(filterType));
            ItemAdapter itemAdapter = new ItemAdapter(MainActivity.instance, R.layout.item_kisayol_kayit, shownItems);
            itemAdapter.layoutResource = R.layout.item_kisayol_kayit;
            adapter = itemAdapter;
            if (shownItems != null) {
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.toString();
        }

        // Built last, from this fragment and its inflated view; ClickListener reaches the fragment
        // through it.
        actionViews = new app.worker.NavButtonBinder(this, view);
        return view;
    }
}
