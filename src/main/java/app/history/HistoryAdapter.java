/*
 * RecyclerView adapter for the download history, mixing header, ongoing and completed rows chosen
 * by each ListItem's state code (2, 1, 0). onCreateViewHolder inflates and wires a layout per
 * code. onBindViewHolder fills it and attaches click listeners that all route to the shared
 * InstallationHelper in listener, while the payload overload applies partial "progress" or
 * "butonlar" refreshes. The selected set highlights rows and drives selectionMode. removeItem
 * moves an ongoing row into the completed section, and replaceItem swaps an ongoing row in place.
 */
package app.history;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.model.DownloadInfo;
import app.history.view.ButtonClickListener;
import app.history.view.EntryViewHolder;
import app.history.view.HeaderViewHolder;
import app.history.view.ItemClickListener;
import app.history.view.ItemLongClickListener;
import app.history.view.ItemViewHolder;
import app.image.ImageLoader;
import app.installation.InstallationHelper;
import app.util.DownloadHelpers;

import com.garvilio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public final class HistoryAdapter
		extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public final Context context;
	/**
	 * Flat list of ListItem rows in display order; RecyclerView positions index straight into it,
	 * so each structural change here is paired with the matching notify call.
	 */
	public ArrayList items;
	/**
	 * Selected rows; membership depends on ListItem equals/hashCode, which for EntryItem compares
	 * download ids.
	 */
	public final HashSet selected = new HashSet<>();
	public final ImageLoader imageLoader;
	public boolean selectionMode = false;
	/**
	 * Assigned by the owning fragment after construction and passed to every click and button
	 * listener created during binding.
	 */
	public InstallationHelper listener;

	public HistoryAdapter(final Context context, final ArrayList items) {
		this.context = context;
		// The loader is given the application context rather than the caller's context.
		final var loader = new ImageLoader();
		loader.context = context.getApplicationContext();
		imageLoader = loader;
		this.items = items;
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	@Override
	public final int getItemViewType(final int position) {
		var item = (ListItem) items.get(position);

		// Header state 2 and completed state 0 map directly to view types; every other state,
		// including 1, falls through to the ongoing type 1.
		if (item.getState() == 0x2) return 0x2;
		else if (item.getState() == 0x0) return 0x0;
		else return 0x1;
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		var item = (ListItem) items.get(position);

		// The holder class, chosen by onCreateViewHolder from the view type, decides which branch
		// fills it.
		if (holder instanceof HeaderViewHolder) {
			var headerViewHolder = (HeaderViewHolder) holder;
			ImageView icon = headerViewHolder.iconView;
			headerViewHolder.titleView.setText(item.getName());

			// The icon is picked by comparing the label with the localized ongoing string; any
			// other label, including completed or an empty one, gets the completed icon.
			if (headerViewHolder.itemView.getContext().getString(R.string.ongoing).equals(item.getName())) {
				icon.setImageResource(R.drawable.ic_ongoing);
				return;
			}
			icon.setImageResource(R.drawable.ic_completed);
			return;
		}

		if (holder instanceof EntryViewHolder) {
			// The thumbnail is resolved from the entry's path and MIME type on every bind.
			Drawable thumbnail = imageLoader.loadDrawable(
					item.getEntry().path,
					item.getEntry().mimeType);

			var isSelected = selected.contains(item);
			var entryViewHolder = (EntryViewHolder) holder;
			var listener = this.listener;
			View root = entryViewHolder.rootView;

			// Selected rows get a fixed solid background; unselected rows clear it, which matters
			// because a recycled view keeps its previous background.
			if (isSelected) root.setBackgroundColor(-3355444);
			else root.setBackground(null);

			entryViewHolder.iconView.setImageDrawable(thumbnail);
			entryViewHolder.nameView.setText(item.getEntry().fileName);
			entryViewHolder.sourceView.setText(item.getEntry().domain);

			// Turkish locale shows numeric dates, others the short month form
			DownloadInfo entry = item.getEntry();
			Locale locale = Locale.getDefault();
			var dateFormat = locale.getLanguage().equals(new Locale("tr").getLanguage())
					? new SimpleDateFormat("dd.MM.yyyy", locale)
					: new SimpleDateFormat("MMM dd, yyyy", locale);
			entryViewHolder.dateView.setText(dateFormat.format(new Date(entry.time)));

			// Time of day uses a 24-hour pattern on the same timestamp, e.g. 14:05.
			DownloadInfo timeEntry = item.getEntry();
			entryViewHolder.timeView.setText(
					new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeEntry.time)));
			entryViewHolder.sizeView.setText(DownloadHelpers.formatSize(item.getEntry().size));

			// Both listeners carry the item, its position at bind time and mode 0 for completed
			// rows; ongoing rows pass mode 1.
			root.setOnClickListener(new ItemClickListener(listener, item, position, 0x0));
			root.setOnLongClickListener(new ItemLongClickListener(listener, item, position, 0x0));
			return;
		}

		if (holder instanceof ItemViewHolder) {
			imageLoader.loadDrawable(
					item.getEntry().path,
					item.getEntry().mimeType);

			var isSelected = selected.contains(item);
			var itemViewHolder = (ItemViewHolder) holder;
			var listener = this.listener;
			View root = itemViewHolder.rootView;

			if (isSelected) root.setBackgroundColor(-3355444);
			else root.setBackground(null);

			itemViewHolder.sourceView.setText(item.getEntry().domain);
			itemViewHolder.nameView.setText(item.getEntry().fileName);
			// These are the same two calls the payload path makes for partial refreshes, so a full
			// bind and a partial one leave the buttons and progress views alike.
			itemViewHolder.bindButtons(item);
			itemViewHolder.updateProgress(item);
			// Each button gets its own ButtonClickListener, with codes 0, 1 and 2 for play, pause
			// and cancel.
			itemViewHolder.playButton.setOnClickListener(new ButtonClickListener(itemViewHolder, listener, item, 0x0));
			itemViewHolder.pauseButton.setOnClickListener(new ButtonClickListener(itemViewHolder, listener, item, 0x1));
			itemViewHolder.cancelButton.setOnClickListener(new ButtonClickListener(itemViewHolder, listener, item, 0x2));
			root.setOnClickListener(new ItemClickListener(listener, item, position, 0x1));
			root.setOnLongClickListener(new ItemLongClickListener(listener, item, position, 0x1));
		}
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, final List payloads) {
		// A "progress" payload updates only the progress views of an ongoing row and returns at
		// once, skipping any later payloads and the full bind. A "butonlar" payload rebinds just
		// the buttons, the loop continues, and the method still ends in a full bind. An empty list
		// or unknown payloads always lead to the full bind.
		if (!payloads.isEmpty()) {
			for (Object payload : payloads) {
				if ("progress".equals(payload)) {
					var item = (ListItem) items.get(position);
					if (!(holder instanceof EntryViewHolder) && holder instanceof ItemViewHolder) {
						((ItemViewHolder) holder).updateProgress(item);
					}
					return;
				}
				if ("butonlar".equals(payload)) {
					var item = (ListItem) items.get(position);
					if (holder instanceof EntryViewHolder || !(holder instanceof ItemViewHolder)) continue;
					((ItemViewHolder) holder).bindButtons(item);
				}
			}
		}

		onBindViewHolder(holder, position);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		var ctx = this.context;

		// View type 2 inflates the header layout, 1 the ongoing layout, and anything else the
		// completed download layout.
		if (viewType == 0x2) {
			var view = LayoutInflater.from(ctx).inflate(R.layout.header_layout, parent, false);
			var headerViewHolder = new HeaderViewHolder(view);
			headerViewHolder.titleView = (TextView) view.findViewById(R.id.header_title);
			headerViewHolder.iconView = (ImageView) view.findViewById(R.id.header_icon);
			return headerViewHolder;
		}
		if (viewType == 0x1) {
			var view = LayoutInflater.from(ctx).inflate(R.layout.ongoing_layout, parent, false);
			var itemViewHolder = new ItemViewHolder(view);
			itemViewHolder.rootView = view;
			itemViewHolder.nameView = (TextView) view.findViewById(R.id.item_name);
			itemViewHolder.statusView = (TextView) view.findViewById(R.id.item_status);
			ProgressBar progressBar = itemViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.item_progress);
			TextView progressText = itemViewHolder.progressText = (TextView) view.findViewById(R.id.item_progress_text);
			itemViewHolder.speedText = (TextView) view.findViewById(R.id.item_speed);
			itemViewHolder.sourceView = (TextView) view.findViewById(R.id.item_source);
			ProgressBar waitingBar = itemViewHolder.waitingBar = (ProgressBar) view.findViewById(R.id.item_waiting);
			ImageView statusIcon = itemViewHolder.statusIcon = (ImageView) view.findViewById(R.id.item_status_icon);
			itemViewHolder.cancelButton = (ImageButton) view.findViewById(R.id.cancel_button);
			itemViewHolder.playButton = (ImageButton) view.findViewById(R.id.play_button);
			itemViewHolder.pauseButton = (ImageButton) view.findViewById(R.id.pause_button);
			// Progress bar, percentage text, waiting spinner and status icon all start GONE when
			// an ongoing holder is created.
			progressBar.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
			waitingBar.setVisibility(View.GONE);
			statusIcon.setVisibility(View.GONE);
			return itemViewHolder;
		}
		var view = LayoutInflater.from(ctx).inflate(R.layout.download_layout, parent, false);
		var entryViewHolder = new EntryViewHolder(view);
		entryViewHolder.rootView = view;
		entryViewHolder.nameView = (TextView) view.findViewById(R.id.entry_name);
		entryViewHolder.sourceView = (TextView) view.findViewById(R.id.item_source);
		entryViewHolder.dateView = (TextView) view.findViewById(R.id.entry_date);
		entryViewHolder.timeView = (TextView) view.findViewById(R.id.entry_time);
		entryViewHolder.sizeView = (TextView) view.findViewById(R.id.entry_size);
		entryViewHolder.iconView = (ImageView) view.findViewById(R.id.entry_icon);
		return entryViewHolder;
	}

	/**
	 * Headers (state 2) can't be selected. After the toggle, selection mode follows the set: the
	 * first selection turns it on, and removing the last one turns it off, which clears the set
	 * and redraws every row.
	 */
	public final void toggleSelection(final ListItem item) {
		if (item.getState() == 0x2) return;

		if (selected.contains(item)) selected.remove(item);
		else selected.add(item);

		var isEmpty = selected.isEmpty();

		if (isEmpty) setSelectionMode(false);
		else setSelectionMode(true);

		var pos = items.indexOf(item);
		// indexOf uses equals, so for an entry row any item with the same download id finds the
		// displayed position.
		if (pos != -0x1) notifyItemRangeChanged(pos, 0x1, null);
	}

	/**
	 * Linear search over ongoing rows only (state 1); headers and completed rows are skipped, so a
	 * download already moved to the completed section yields null.
	 */
	public final ListItem findById(final long id) {
		final var it = items.iterator();

		while (it.hasNext()) {
			var event = (ListItem) it.next();

			if (event.getState() != 0x1) continue;

			if (event.getEntry().id == id) return event;
		}

		return null;
	}

	/**
	 * reset sets an EntryItem's state to 0, so after reinsertion it is bound as a completed row;
	 * an item not in the list is ignored.
	 */
	public final void removeItem(final ListItem item) {
		var idx = items.indexOf(item);
		if (idx == -0x1) return;

		item.reset();
		items.remove(idx);
		notifyItemRangeRemoved(idx, 0x1);

		// the item moves to just below the "completed" header
		var insertIndex = -0x1;

		// The header is searched after the removal, so insertIndex refers to the shortened list.
		for (var index = 0x0; index < items.size(); ++index) {
			if (items.get(index) instanceof HeaderItem) {
				var header = (HeaderItem) items.get(index);

				if (context.getResources().getString(R.string.completed).equals(header.label)) {
					insertIndex = index;
					break;
				}
			}
		}

		// With no completed header, e.g. when loadItems found nothing ongoing and so added no
		// headers, the item is appended at the end.
		if (insertIndex == -0x1) {
			items.add(item);
			notifyItemRangeInserted(items.size() - 0x1, 0x1);
			return;
		}

		// Example: a completed header at index 3 puts the item at 4, the top of the completed
		// section.
		var newIndex = insertIndex + 0x1;
		items.add(newIndex, item);
		notifyItemRangeInserted(newIndex, 0x1);
	}

	/**
	 * Every call redraws the whole list, so every row's highlight is rebound to the new selection.
	 */
	public final void setSelectionMode(final boolean enabled) {
		selectionMode = enabled;

		if (!enabled) selected.clear();

		notifyDataSetChanged();
	}

	/**
	 * Finds the shown ongoing row with the same download id and puts the given item in its slot;
	 * if no ongoing row has that id nothing changes. The "butonlar" payload refreshes the buttons
	 * before the full bind.
	 */
	public final void replaceItem(final ListItem item) {
		var old = findById(item.getEntry().id);
		if (old == null) return;
		int index = items.indexOf(old);
		if (index == -0x1) return;
		items.set(index, item);
		notifyItemRangeChanged(index, 0x1, "butonlar");
	}
}
