/*
 * Gathers one button bar's views in a single object. The kind 1 constructor leaves every view null
 * for its owner to assign. The fragment constructor looks up the selection views and wires their
 * clicks at once. Click listeners receive this binder, so they reach the fragment and the other
 * views through its public fields.
 */
package app.worker;

import android.view.View;
import android.widget.ImageButton;

import com.garvilio.R;

/**
 * Holds the views of a button bar. Kind 1 is the bottom bar of the radio and TV page, filled in by
 * MainActivity. Kind 2 is the selection bar of the bookmarks list (app.dialog.ShortcutsFragment)
 * or of the browsing history (app.browsinghistory.HistoryFragment): it finds its views in the fragment's
 * root view and gives each button the fragment's listener of that role.
 */
public final class NavButtonBinder {
    public final int kind;

    public View backButton;
    public View forwardButton;
    public View homeButton;
    public View tabCountText;
    public View tabIconLayout;

    public Object fragment;
    public View editButton;
    public View shareButton;
    public View deleteButton;
    public View closeButton;
    public View countText;

    public NavButtonBinder(int kind) {
        this.kind = kind;
    }

    /**
     * Every id must exist under root. findViewById returns null for a missing id, and the
     * setOnClickListener call below then throws NullPointerException.
     */
    public NavButtonBinder(Object fragment, View root) {
        this.kind = 2;
        this.fragment = fragment;
        editButton = root.findViewById(R.id.selection_edit_button);
        shareButton = root.findViewById(R.id.selection_share_button);
        deleteButton = root.findViewById(R.id.selection_delete_button);
        closeButton = root.findViewById(R.id.selection_close_button);
        countText = root.findViewById(R.id.selection_count_text);
        if (fragment instanceof app.browsinghistory.HistoryFragment) {
            // History rows cannot be edited: that button copies the selected record's address.
            editButton.setOnClickListener(new app.browsinghistory.ActionClickListener(this, 0));
            // The history share button gets a ToolbarClickListener that is not given this binder.
            shareButton.setOnClickListener(new app.browser.ToolbarClickListener(10));
            closeButton.setOnClickListener(new app.browsinghistory.ActionClickListener(this, 1));
            deleteButton.setOnClickListener(new app.browsinghistory.ActionClickListener(this, 2));
        } else {
            // Each listener reads the integer as its own action code. Here edit, close, share and
            // delete get 0 to 3, while the history branch uses 0 to 2 for edit, close and delete.
            editButton.setOnClickListener(new app.dialog.ClickListener(this, 0));
            closeButton.setOnClickListener(new app.dialog.ClickListener(this, 1));
            shareButton.setOnClickListener(new app.dialog.ClickListener(this, 2));
            deleteButton.setOnClickListener(new app.dialog.ClickListener(this, 3));
        }
    }

    /**
     * Marks the given bottom-bar button as the active one and the other buttons as inactive.
     */
    public final void setActiveButton(ImageButton button) {
        // Only back, forward and home take part; the tab views are not touched. Null entries are
        // skipped, so a partly filled bar works, and a button outside these three clears the
        // selection of all of them.
        View[] buttons = {backButton, forwardButton, homeButton};
        for (View view : buttons) {
            if (view != null) {
                view.setSelected(view == button);
            }
        }
    }
}
