/*
 * ItemTouchHelper callback that lets shortcut rows be swiped away but not dragged. The swipe axis
 * runs across the list: a horizontal list swipes up or down, a vertical one left or right, and a
 * layout manager that is not a LinearLayoutManager gets no swipe. A completed swipe removes the
 * row through the adapter, and clearView resets the row for reuse.
 */
package app.browser.ui;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvilio.R;

public class SwipeCallback extends ItemTouchHelper.Callback {

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		int dragFlags = 0;
		int swipeFlags = 0;
		RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
		if (lm instanceof LinearLayoutManager) {
			int orientation = ((LinearLayoutManager)lm).getOrientation();
			if (orientation == LinearLayoutManager.HORIZONTAL) {
				swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			} else {
				swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			}
		}
		int movementFlags = makeMovementFlags(dragFlags, swipeFlags);

		return movementFlags;
	}


	public final ShortcutAdapter adapter;

	public int swipedPosition = RecyclerView.NO_POSITION;


	public SwipeCallback(ShortcutAdapter adapter) {
		this.adapter = adapter;
	}


	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		return false;
	}

	/**
	 * getAdapterPosition is read at swipe time, so it reflects removals made since the row was
	 * bound.
	 */
	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {adapter.removeItem(viewHolder.getAdapterPosition());}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		View itemView = viewHolder.itemView;

		// Önce orijinal elevation'ı yükle
		Object elevationObj = itemView.getTag(R.id.original_elevation_tag);
		if (elevationObj instanceof Float) {
			float originalElevation = (float) elevationObj;
			ViewCompat.setElevation(itemView, originalElevation);
		}

		// Tag'ı temizle
		itemView.setTag(R.id.original_elevation_tag, null);


		// Recycled views keep their translation, so both axes are reset here after the swipe
		// offset.
		itemView.setTranslationX(0);
		itemView.setTranslationY(0);

		if (viewHolder instanceof ShortcutViewHolder) {

			swipedPosition = RecyclerView.NO_POSITION;
		}
	}




}
