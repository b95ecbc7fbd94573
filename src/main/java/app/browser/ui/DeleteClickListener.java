/*
 * Animates a shortcut row out when its delete button is tapped, then removes the row through a
 * RemoveRunnable that runs when the animation ends. Horizontal layouts (layoutType 2) slide the
 * row down by its own height. Vertical and expanded layouts (1 and 3) slide it left by its own
 * width. Both fade to transparent over 150 ms.
 */
package app.browser.ui;

import android.view.View;

public final class DeleteClickListener implements View.OnClickListener {

    public final ShortcutViewHolder holder;
    public final int position;
    public final ShortcutAdapter adapter;

    public DeleteClickListener(ShortcutAdapter adapter, ShortcutViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
	public void onClick(View view) {
			View itemView = holder.itemView;
			if (adapter.layoutType == 2) {
				float tx = itemView.getHeight(); // Dikey -> Aşağı kaydır
				itemView.animate()
					.translationY(tx)
					.alpha(0f)
					.setDuration(150)
					.withEndAction(new RemoveRunnable(this, position, RemoveRunnable.MODE_LANDSCAPE))
					.start();

			} else if (adapter.layoutType == 1 || adapter.layoutType == 3) // Yatay
				{
				float tx = -itemView.getWidth(); // Yatay -> Sola kaydır
				itemView.animate()
					.translationX(tx)
					.alpha(0f)
					.setDuration(150)
					.withEndAction(new RemoveRunnable(this, position, RemoveRunnable.MODE_PORTRAIT))
					.start();

			}
    }
}
