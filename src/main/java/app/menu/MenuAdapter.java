/*
 * Binds a list of menu entries to grid cells in a RecyclerView, each cell showing a title and an
 * icon and handling taps through a MenuClickListener of type 0. context, items and host are public
 * fields the caller must set; items has to be non-null before the list asks for its count.
 */
package app.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.MenuHost;

import com.garvilio.R;

import java.util.ArrayList;
import java.util.Map;

public final class MenuAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList items;
    public MenuHost host;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MenuViewHolder menuViewHolder = (MenuViewHolder) viewHolder;
        // Each item is a map whose baslik key holds the title string and whose simge key holds a
        // drawable resource id. A missing simge fails when it is unboxed to int.
        Map<String, Object> item = (Map<String, Object>) this.items.get(i);
        String title = (String) item.get("baslik");
        menuViewHolder.titleView.setText(title);
        int iconResId = (Integer) item.get("simge");
        menuViewHolder.iconView.setImageResource(iconResId);
        // The listener keeps the position given here, and MenuClickListener looks up the shortcut
        // sheet's own item list at that index, so both lists must be in the same order.
        menuViewHolder.itemView.setOnClickListener(new MenuClickListener(i, 0, this));

    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewInflated = LayoutInflater.from(this.context).inflate(R.layout.grid_view_item_this_device, viewGroup, false);
        MenuViewHolder viewHolder = new MenuViewHolder(viewInflated);
        viewHolder.titleView = viewInflated.findViewById(R.id.baslik);
        viewHolder.iconView = viewInflated.findViewById(R.id.icerik_resim);
        return viewHolder;

    }


}
