/*
 * Holds the row views looked up once per inflated row, so ItemAdapter can skip findViewById on
 * reuse.
 */
package app.dialog;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
  public ImageView photo;

  public ImageView marker;
  public TextView count;

  public TextView title;
  public TextView description;
}
