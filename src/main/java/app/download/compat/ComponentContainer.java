/*
 * Plain holder of the header's views and their fragment, with no behavior; callers fill and read
 * every field.
 */
package app.download.compat;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** The selection header of the downloads screen. deleteButton is the button that ends the selection (the close button). */
public final class ComponentContainer {
    public Fragment fragment;
    public TextView countText;
    public ImageButton shareButton;
    public ImageButton closeButton;
    public ImageButton deleteButton;
}
