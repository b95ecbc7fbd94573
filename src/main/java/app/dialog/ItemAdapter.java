/*
 * List adapter that renders ShortcutItem rows, reusing inflated rows through an ItemViewHolder
 * kept in each row's tag. Each row shows the decoded thumbnail or a fallback image, the rowId, the
 * title or the note when the title is empty, the key, and a marker that is visible only for kind
 * 1.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class ItemAdapter extends ArrayAdapter {

  /**
   * Layout inflated for new rows; getView reads this field, not the id passed to the constructor,
   * so it must be set before the list is drawn.
   */
  public int layoutResource;

  public ItemAdapter(Context context, int i, List list) {
    super(context, i, list);
  }

  @Override
  public final View getView(int position, View view, ViewGroup parent) {
    ItemViewHolder holder;
    View row = view;
    if (row == null) {
      // Inflating with a null parent means layout params on the row layout's root are not applied.
      row = LayoutInflater.from(getContext()).inflate(layoutResource, null);
      holder = new ItemViewHolder();
      holder.photo = (ImageView) row.findViewById(2131296613);
      holder.marker = (ImageView) row.findViewById(2131296609);
      holder.title = (TextView) row.findViewById(2131296956);
      holder.description = (TextView) row.findViewById(2131296951);
      holder.count = (TextView) row.findViewById(2131296970);
      row.setTag(holder);
    } else {
      holder = (ItemViewHolder) row.getTag();
    }

    ShortcutItem item = (ShortcutItem) getItem(position);
    TextView titleView = holder.title;
    ImageView photo = holder.photo;
    byte[] rawPhoto = item.thumbnail;
    if (rawPhoto != null) {
      Bitmap nativePhoto = null;
      try {
        // Undecodable bytes make decodeByteArray return null, and the catch also leaves null, so a
        // recycled row's old bitmap is cleared rather than shown.
        nativePhoto = BitmapFactory.decodeByteArray(rawPhoto, 0, rawPhoto.length);
      } catch (Exception ignored) {
      }
      photo.setImageBitmap(nativePhoto);
    } else {
      photo.setImageResource(2131230931);
    }

    // Concatenating with an empty string gives the decimal text of the long; for example, rowId 42
    // shows as 42.
    holder.count.setText("" + item.rowId);
    if (item.title != null && !item.title.equals("")) {
      titleView.setText(item.title);
    } else {
      titleView.setText(item.note);
    }

    holder.marker.setVisibility(item.kind == 1 ? View.VISIBLE : View.GONE);
    holder.description.setText(item.key);
    return row;
  }
}
