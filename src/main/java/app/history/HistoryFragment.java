/*
 * Screen listing downloads from DownloadDatabase in an ongoing section and a completed section.
 * onViewCreated opens the database, builds rows through loadItems into a HistoryAdapter, and wires
 * the sort spinner and a ViewAnimator header whose child 1 is a selection bar with close, share
 * and delete buttons. showState and updateCountText keep the header text in step with the
 * selection and the row count. Between onStart and onStop the fragment's TaggedHolder sits in the
 * listener set returned by DownloadDatabase.getCurrent().
 */
package app.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.ToolbarClickListener;
import app.dialog.SelectionListener;
import app.download.compat.ComponentContainer;
import app.download.compat.MultiRoleAdapter;
import app.download.model.DownloadInfo;
import app.download.DownloadController;
import app.download.DownloadDatabase;
import app.installation.InstallationHelper;
import app.menu.TaggedHolder;

import com.garvilio.MainActivity;
import com.garvilio.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class HistoryFragment extends Fragment {
	/**
	 * Holder with code 1 and this fragment as its value; ItemUpdateTask casts that value back to
	 * HistoryFragment.
	 */
	public final TaggedHolder listener = new TaggedHolder(0x1, this);
	public boolean isRefreshing = false;
	public RecyclerView recyclerView;
	public HistoryAdapter adapter;
	public ViewAnimator switcher;
	public ComponentContainer headerViews;
	public DownloadDatabase repository;
	public DownloadController dataHelper;
	public TextView countText;
	public ImageButton actionButton;

	/**
	 * Count 1 or more shows child 1 and fills the selected-count text; 0 returns to child 0 and
	 * leaves the text alone. The displayed-child checks keep a child already shown from being
	 * switched to again. Share is enabled only for exactly one item, e.g. 2 selected disables it.
	 */
	public static void showState(final HistoryFragment fragment, final int count) {
		if (count >= 0x1 && fragment.switcher.getDisplayedChild() != 0x1) {
			fragment.switcher.setDisplayedChild(0x1);
		} else if (count == 0x0 && fragment.switcher.getDisplayedChild() != 0x0) {
			fragment.switcher.setDisplayedChild(0x0);
		}

		if (count < 0x1) return;

		var select = fragment.headerViews;
		var label = ((HistoryFragment) select.fragment).getResources().getString(R.string.selected, count);
		((TextView) select.countText).setText(label);

		var share = (ImageButton) fragment.headerViews.shareButton;

		if (count == 0x0 || count > 0x1) {
			share.setEnabled(false);
		} else {
			share.setEnabled(true);
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_history, container, false);
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		actionButton = (ImageButton) view.findViewById(R.id.action_button);
		countText = (TextView) view.findViewById(R.id.count_text);
		// The database must be open before loadItems below reads repository.table.
		repository = DownloadDatabase.open(getContext());

		final var spinner = (Spinner) view.findViewById(R.id.sort_spinner);
		// Sort choices go to a SelectionListener with code 1 bound to this fragment.
		final var listener = new SelectionListener(0x1, this);

		spinner.setOnItemSelectedListener(listener);

		this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

		RecyclerView recyclerView = this.recyclerView;

		var layoutManager = new LinearLayoutManager(getContext());

		recyclerView.setLayoutManager(layoutManager);

		var ctx = getContext();
		// The first load passes no filter (null).
		var items = loadItems(null);
		var adapter = new HistoryAdapter(ctx, items);

		this.dataHelper = DownloadController.getInstance(getContext());
		// The listener is set before setAdapter, so the first bind already hands it to the row
		// listeners.
		adapter.listener = new InstallationHelper(this, 0xf, adapter);
		this.adapter = adapter;

		recyclerView.setAdapter(adapter);

		switcher = (ViewAnimator) view.findViewById(R.id.header_switcher);

		// Both header animations load from the activity instance rather than the fragment's
		// context.
		var context = MainActivity.instance;
		var inAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
		switcher.setInAnimation(inAnim);

		context = MainActivity.instance;
		var outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
		switcher.setOutAnimation(outAnim);

		actionButton.setOnClickListener(new ToolbarClickListener(0x7));

		// header shown while items are selected
		var historyAdapter = this.adapter;
		var headerViews = new ComponentContainer();
		headerViews.fragment = this;
		headerViews.countText = (TextView) view.findViewById(R.id.selected_text);
		var shareButton = (ImageButton) view.findViewById(R.id.share_button);
		headerViews.shareButton = shareButton;
		var closeButton = (ImageButton) view.findViewById(R.id.close_button);
		headerViews.closeButton = closeButton;
		// After a delete the selection ends through this button.
		headerViews.deleteButton = closeButton;
		var deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
		// All three buttons share headerViews and the adapter; the action code selects close (0),
		// share (1) or delete (2, the default branch).
		closeButton.setOnClickListener(new ActionClickListener(headerViews, historyAdapter, 0x0));
		shareButton.setOnClickListener(new ActionClickListener(headerViews, historyAdapter, 0x1));
		deleteButton.setOnClickListener(new ActionClickListener(headerViews, historyAdapter, 0x2));
		this.headerViews = headerViews;
	}

	/**
	 * Runs two queries on repository.table with the same filter, one with the condition "d!=8" and
	 * one with "d=8". Rows from the first become state-1 entries between an ongoing header and a
	 * completed header; rows from the second follow as state-0 entries. With no first-query rows,
	 * no headers are added at all. Example: 2 and 3 rows give 7 items: header, 2 entries, header,
	 * 3 entries.
	 */
	public final ArrayList loadItems(final String filter) {
		var items = new ArrayList();
		items.clear();

		var active = ((MultiRoleAdapter) repository.table).queryDownloads(filter, "d!=8");

		if (!active.isEmpty()) {
			// Without a context a header gets an empty label, which matches neither localized
			// string in the adapter, so it shows the completed icon and removeItem appends instead
			// of inserting under it.
			var header = (getContext() != null)
					? getContext().getString(R.string.ongoing)
					: "";
			items.add(new HeaderItem(header));

			for (Object obj : active) {
				var download = (DownloadInfo) obj;
				items.add(new EntryItem(download, 0x1));
			}

			var completedHeader = (getContext() != null)
					? getContext().getString(R.string.completed)
					: "";
			items.add(new HeaderItem(completedHeader));
		}

		var completed = ((MultiRoleAdapter) repository.table).queryDownloads(filter, "d=8");

		for (Object obj : completed) {
			var download = (DownloadInfo) obj;
			items.add(new EntryItem(download, 0x0));
		}

		return items;
	}

	/**
	 * Counts every row that is not a header (state 2); e.g. 7 rows with 2 headers give 5.
	 */
	public final void updateCountText() {
		TextView countText = this.countText;
		var resources = getResources();
		final var items = adapter.items;

		var itemCount = items.size();
		var size = 0x0;

		for (int i = 0x0; i < itemCount; ++i) {
			var item = items.get(i);
			if (((ListItem) item).getState() != 0x2) ++size;
		}

		var message = resources.getString(R.string.download, size);
		countText.setText(message);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The count label is recomputed each time the screen resumes.
		updateCountText();
	}

	@Override
	public final void onStart() {
		// Registration is paired with removal in onStop, so the holder is in the set only while
		// the fragment is started.
		super.onStart();
		((CopyOnWriteArraySet) DownloadDatabase.getCurrent().second)
				.add(this.listener);
	}

	@Override
	public final void onStop() {
		super.onStop();
		((CopyOnWriteArraySet) DownloadDatabase.getCurrent().second)
				.remove(this.listener);
	}
}
