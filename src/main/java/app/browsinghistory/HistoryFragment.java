/*
 * Shows browsing history as an expandable list with one group per day, filling each day's records
 * from the database only on demand. onCreateView wires the listeners, creates the repository, runs
 * reloadGroups and then binds GroupedListAdapter to the shared groups list and childrenByDate map.
 * Selection is held twice: as checked items in the list view and as records in the static
 * selectedRecords list. toggleChild changes both together, and updateSelectionBar swaps the
 * ViewAnimator between the plain toolbar and the selection bar.
 */
package app.browsinghistory;

import com.garvilio.R;
import app.browser.ToolbarClickListener;
import app.dialog.LongClickListener;
import app.dialog.ShortcutStore;
import app.font.Strings;
import app.menu.ClickHandler;
import com.google.android.material.snackbar.Snackbar;
import app.worker.NavButtonBinder;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;

import com.garvilio.MainActivity;
import com.garvilio.settings.SettingsKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryFragment extends Fragment {
	/**
	 * Maps a date string to its record list. A missing key means not yet queried; an empty list
	 * means queried with no rows.
	 */
	public final HashMap childrenByDate = new HashMap();
	public int groupCursor = 0;
	public int childCursor = 0;
	/**
	 * These static fields are shared by every instance, and each onCreateView reassigns or clears
	 * them.
	 */
	public static ExpandableListView listView;
	public static GroupedListAdapter adapter;
	public static final ArrayList groups = new ArrayList();
	public static final ArrayList selectedRecords = new ArrayList();
	public ShortcutStore repository;
	public ViewAnimator viewFlipper;
	public NavButtonBinder selectionBar;
	/**
	 * Flips the checked state at the flat position and toggles the record's membership in
	 * selectedRecords. HistoryRecord does not override equals, so indexOf matches by identity.
	 */
	public final void toggleChild(int groupPos, int childPos) {
		int flatListPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPos, childPos));
				boolean isChecked = listView.isItemChecked(flatListPosition);
		listView.setItemChecked(flatListPosition, isChecked ? false: true);
		HistoryRecord dataObject = adapter.getChild(groupPos, childPos);
		if (selectedRecords.indexOf(dataObject) == -1) {
			selectedRecords.add(dataObject);
		} else {
			selectedRecords.remove(dataObject);
		}
		updateSelectionBar();
	}
	/**
	 * Queries a date at most once. The list is stored in the map before the query, so the
	 * adapter's reference is the same one that is filled later.
	 */
	public final void loadChildren(int groupPosition) {
		if (groups.get(groupPosition) == null) {
			return;
		}
		String dateStr = ((DateGroup)groups.get(groupPosition)).date;
		if (childrenByDate.get(dateStr) == null) {
			childrenByDate.put(dateStr, new ArrayList());
			List l = (List)childrenByDate.get(dateStr);
			String dtCol = repository.db.historyTimeColumn;
			// The strftime aliases give tarih as day.month.year and saat as hour:minute, so
			// dateStr must use that same day.month.year form to match.
			String[] recordProjection  = {
				repository.db.historyIdColumn, repository.db.historyTitleColumn, repository.db.historyUrlColumn,
				dtCol, repository.db.historyIconColumn,
				Strings.formatColumn("strftime('%d.%m.%Y',", dtCol, ") as tarih"),
				Strings.formatColumn("strftime('%H:%M',", dtCol, ") as saat")
			};
			ArrayList records = new ArrayList();
			// The filter uses the tarih alias, not the raw time column.
			String where = "tarih = '" + dateStr + "'";
			repository.db.openDatabase();
			// Rows come back newest first by the time column.
			Cursor cur = repository.db.database.query(repository.db.historyTable, recordProjection, where, null, null, null, Strings.orderBy(dtCol, " desc"));
			// On an empty result, moveToFirst leaves isAfterLast true, so the loop is skipped and
			// the date keeps an empty list.
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				HistoryRecord dataObject = new HistoryRecord();
				dataObject.recordId = cur.getInt(cur.getColumnIndex(repository.db.historyIdColumn));
				String tempStr = cur.getString(cur.getColumnIndex(repository.db.historyTitleColumn));
				dataObject.title = tempStr == null ? "" : tempStr.trim();
				String tempUrl = cur.getString(cur.getColumnIndex(repository.db.historyUrlColumn));
				dataObject.url = tempUrl == null ? "" : tempUrl.trim();
				dataObject.image = cur.getBlob(cur.getColumnIndex(repository.db.historyIconColumn));
				cur.getString(cur.getColumnIndex(dtCol));
				String datePart = cur.getString(cur.getColumnIndex("tarih"));
				dataObject.date = datePart;
				String timePart = cur.getString(cur.getColumnIndex("saat"));
				dataObject.time = timePart;
				cur.getString(cur.getColumnIndex("saat"));
				records.add(dataObject);
				cur.moveToNext();
			}
			// The cursor and the database are both closed before the rows are appended to the
			// mapped list.
			cur.close();
			repository.db.closeDatabase();
			l.addAll(records);
		}
	}
	/**
	 * Child 0 is the plain bar and child 1 is the selection bar. It switches only on a change, so
	 * the fade does not replay.
	 */
	public final void updateSelectionBar() {
		int count = selectedRecords.size();
		if (count >= 1 && viewFlipper.getDisplayedChild() != 1) {
			viewFlipper.setDisplayedChild(1);
		} else if (count == 0 && viewFlipper.getDisplayedChild() != 0) {
			viewFlipper.setDisplayedChild(0);
		}
		if (count >= 1) {
			NavButtonBinder toolbar = selectionBar;
			// Share and copy act on one record; delete, on every selected record, stays enabled.
			ImageButton editBtn = (ImageButton)toolbar.shareButton;
			ImageButton deleteBtn = (ImageButton)toolbar.editButton;
			TextView countLabel = (TextView)toolbar.countText;
			countLabel.setText(((HistoryFragment)toolbar.fragment).getResources().getString(R.string.history_selected_count, new Object[]{count}));
			// The condition holds only when count is 1. Selecting two records disables both the
			// shareButton and editButton views.
			if (count != 0 && count <= 1) {
				deleteBtn.setEnabled(true);
				editBtn.setEnabled(true);
			} else {
				deleteBtn.setEnabled(false);
				editBtn.setEnabled(false);
			}
		}
	}
	/**
	 * Drops all cached groups and children, then preloads group 0's records because onCreateView
	 * expands that group.
	 */
	public final void reloadGroups() {
		groups.clear();
		childrenByDate.clear();
		// The paging cursors start again, or ScrollListener would never load past the first page.
		groupCursor = 0;
		childCursor = 0;
		groups.addAll(repository.listDailyCounts(0));
		if (groups.size() > 0){
			loadChildren(0);
		}
	}
	/**
	 * Notifies the adapter and invalidates the views so rows already on screen redraw with the
	 * current data.
	 */
	public final void refreshList() {
		adapter.notifyDataSetChanged();
		listView.invalidateViews();
		listView.refreshDrawableState();
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(2131492930, container, false);
		viewFlipper = (ViewAnimator)root.findViewById(2131297014);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fade_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fade_out));
		listView = (ExpandableListView)root.findViewById(2131296649);
		View v = root.findViewById(2131296584);
		v.setOnClickListener(new ToolbarClickListener(8));
		ClickHandler h = new ClickHandler(8, this);
		v = root.findViewById(2131296606);
		v.setOnClickListener(h);
		listView.setEmptyView(root.findViewById(2131296545));
		// Mode 2 is CHOICE_MODE_MULTIPLE, which allows the several checked items that
		// selectedRecords mirrors.
		listView.setChoiceMode(2);
		listView.setOnChildClickListener(new ChildClickListener(this));
		listView.setOnItemLongClickListener(new LongClickListener(1, this));
		listView.setOnGroupExpandListener(new GroupExpandListener(this));
		// The repository must exist before reloadGroups, because loadChildren reads repository.db.
		repository = new ShortcutStore(MainActivity.instance, 1);
										// Any exception while loading or binding is swallowed, and
										// the setup that follows still runs.
										try {
											reloadGroups();
											adapter = new GroupedListAdapter(MainActivity.instance, groups, childrenByDate);
											if (groups != null) {
												listView.setAdapter(adapter);
												listView.expandGroup(0);
											}
										} catch (Exception e) {
											e.toString();
										}
		refreshList();
		// selectionBar must be built before updateSelectionBar reads its buttons and count label.
		selectionBar = new NavButtonBinder(this, root);
		// Both selection stores are cleared together, so updateSelectionBar sees a count of 0 and
		// shows child 0.
		selectedRecords.clear();
		listView.requestLayout();
		listView.clearChoices();
		updateSelectionBar();
		// The setting's default is parsed from its string form. When recording is off, a notice
		// shows for 5000 ms, overriding LENGTH_LONG.
		if (! MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.gecmisi_tut.key, Boolean.parseBoolean(SettingsKeys.gecmisi_tut.defaultValue))) {
			Snackbar bar = Snackbar.make(root, getResources().getString(R.string.history_off_notice), Snackbar.LENGTH_LONG);
			bar.setAnchorView(MainActivity.snackbarAnchor);
			bar.setDuration(5000);
			bar.show();
		}
		// The scroll listener is attached last, after the groups and adapter are in place.
		listView.setOnScrollListener(new ScrollListener(0, this));
		return root;
	}
}
