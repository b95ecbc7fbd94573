/*
 * One show listener class serving two cases picked by kind. Kind 0 treats target as a
 * BottomSheetDialog and sets a background on its coordinator view if that view exists. Any other
 * kind treats target as a Downloader and sets its disabled flag.
 */
package app.menu;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.download.Downloader;

import com.garvilio.R;

public final class DialogShowListener
    implements DialogInterface.OnShowListener {

  /**
   * target must have the type that kind expects, or the cast in onShow throws ClassCastException.
   */
  public final int kind;
  public final Object target;

  public DialogShowListener(final int kind, final Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onShow(final DialogInterface dialogInterface) {
    switch (kind) {
      case 0:
        final View viewById = ((BottomSheetDialog) target).findViewById(com.google.android.material.R.id.coordinator);
        if (viewById != null) {
          viewById.setBackgroundResource(R.drawable.ic_bg);
        }
        return;
      default:
        ((Downloader) target).disabled = true;
        return;
    }
  }
}
