/*
 * Builds a form dialog for a ShortcutItem: an AlertDialog.Builder with an inflated custom view,
 * filled from the item, whose edited values can later be copied back. populate must run first,
 * because it inflates one of two layouts and binds the view fields that applyInputs, focusInput
 * and parseAmount use. Items of kind 2 get a reduced layout with only the note input and the
 * amount view. Any other item, and a null item, get the full form with title, note, key, enabled
 * check box and two counters.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;
import app.menu.AppUtils;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvilio.R;

public final class ItemEditDialog {
  public final Activity activity;
  public final int titleResId;
  /**
   * Affects only the full layout; the kind-2 layout always hides the close button.
   */
  public final boolean showClose;
  /**
   * May be null, in which case populate builds an empty full form.
   */
  public final ShortcutItem item;
  public final AppUtils dialogBuilder;

  public View dialogView;
  public AlertDialog.Builder dialog;
  public TextView heading;
  public EditText urlInput;
  public EditText primaryInput;
  public EditText secondaryInput;
  public CheckBox enabledBox;
  public TextView amountView;
  public TextView countView;
  public ImageButton closeButton;

  public ItemEditDialog(Activity ctx, int titleId, ShortcutItem shortcutItem, boolean showCloseButton) {
    titleResId = titleId;
    showClose = showCloseButton;
    activity = ctx;
    item = shortcutItem;
    dialogBuilder = new AppUtils(ctx);
  }

  /**
   * Writes form values into the given item, which need not be the one the dialog was built from;
   * kind 2 copies only the note, matching the one input bound by the reduced layout.
   */
  public final void applyInputs(ShortcutItem item) {
    if (item.kind == 2) {
      item.setNote(secondaryInput.getText().toString());
      return;
    }

    item.setTitle(primaryInput.getText().toString());
    item.setNote(secondaryInput.getText().toString());
    item.setKey(urlInput.getText().toString());
    // The check box sets the kind to 1 when checked and 0 otherwise, so an item leaving this path
    // never has kind 2.
    item.kind = enabledBox.isChecked() ? 1 : 0;
  }

  public final void focusInput() {
    EditText temp;
    View temp2 = primaryInput;
    // A null primaryInput marks the reduced layout; the caret then goes to the end of the note,
    // and FocusRunnable mode 0 shows the keyboard 150 ms later.
    if (temp2 == null) {
      EditText temp3 = secondaryInput;
      temp3.setSelection(temp3.getText().length());
      secondaryInput.requestFocus();
      secondaryInput.postDelayed(new FocusRunnable(this, 0), 150L);
      return;
    }

    temp2.requestFocus();
    // The caret moves to the end only when there is text; the keyboard request is posted to the
    // view's queue 150 ms later either way.
    if (primaryInput.length() > 0) {
      temp = primaryInput;
      temp.setSelection(temp.length());
    }

    temp = primaryInput;
    temp.postDelayed(new FocusRunnable(this, 1), 150L);
  }

  /**
   * Any parse failure yields 0, including empty text or a value outside the long range; for
   * example, 12 gives 12 and empty text gives 0.
   */
  public final long parseAmount() {
    try {
      return Long.parseLong(amountView.getText().toString());
    } catch (Exception e) {
      return 0L;
    }
  }

  public final void populate() {
    Activity ctx = activity;
    ShortcutItem current = item;
    // A null item also takes this full-form branch and leaves every input empty below.
    if (current == null || current.kind != 2) {
      dialog = new AlertDialog.Builder(ctx);
      dialogView = ctx.getLayoutInflater().inflate(2131492925, null);
      heading = (TextView) dialogView.findViewById(2131296480);
      closeButton = (ImageButton) dialogView.findViewById(2131296482);
      closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
      heading.setText(titleResId);
      // The inflated view becomes the dialog's custom view.
      dialog.setView(dialogView);
      urlInput = (EditText) dialogView.findViewById(R.id.edit_url_input);
      primaryInput = (EditText) dialogView.findViewById(2131296512);
      secondaryInput = (EditText) dialogView.findViewById(2131296513);
      enabledBox = (CheckBox) dialogView.findViewById(2131296441);
      amountView = (TextView) dialogView.findViewById(2131297005);
      countView = (TextView) dialogView.findViewById(2131296983);
    } else {
      dialog = new AlertDialog.Builder(ctx);
      dialogView = ctx.getLayoutInflater().inflate(2131492926, null);
      heading = (TextView) dialogView.findViewById(2131296480);
      closeButton = (ImageButton) dialogView.findViewById(2131296482);
      closeButton.setVisibility(View.GONE);
      heading.setText(2131886767);
      dialog.setView(dialogView);
      secondaryInput = (EditText) dialogView.findViewById(2131296513);
      amountView = (TextView) dialogView.findViewById(2131297005);
    }

    // Kind 2 fills only the two views the reduced layout bound; other kinds set every input, with
    // the check box ticked only for kind 1.
    if (current != null) {
      if (current.kind == 2) {
        secondaryInput.setText(current.note);
        amountView.setText(Long.toString(current.rowId));
      } else {
        primaryInput.setText(current.title);
        secondaryInput.setText(current.note);
        urlInput.setText(current.key);
        amountView.setText(Long.toString(current.rowId));
        countView.setText(Long.toString(current.groupId));
        enabledBox.setChecked(current.kind == 1);
      }
    }

    // Runs last so the caret placement sees the text just set.
    focusInput();
  }

}
