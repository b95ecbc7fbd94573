/*
 * Holds the views of one shortcut row, found once by id when the holder is created, so binding
 * needs no lookups. Every layout the adapter inflates is searched for the same shortcut_expanded
 * ids. A layout that lacks one of them leaves that field null, and onBindViewHolder will then fail
 * when it uses it.
 */
package app.browser.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvilio.R;

public final class ShortcutViewHolder extends RecyclerView.ViewHolder {

    public final ImageView iconView;
    public final TextView urlView;
    public final TextView titleView;
    public final ImageView faviconView;

    public final ImageView previewView;
    public final ImageView deleteButton;
    

     public final LinearLayout containerLayout;

     public ShortcutViewHolder(ShortcutAdapter adapter, View itemView) {
        super(itemView);

        iconView = itemView.findViewById(R.id.shortcut_expanded_icon);
        titleView = itemView.findViewById(R.id.shortcut_expanded_title);
        urlView = itemView.findViewById(R.id.shortcut_expanded_url);
        previewView = itemView.findViewById(R.id.shortcut_expanded_preview);
        faviconView = itemView.findViewById(R.id.shortcut_expanded_site_icon);
        ImageView actionMenuButton = itemView.findViewById(R.id.shortcut_expanded_menu);
        deleteButton = itemView.findViewById(R.id.shortcut_expanded_delete_button);
		
		
		containerLayout = itemView.findViewById(R.id.shortcut_expanded_layout);

		
    }

}
