/*
 * Bottom-sheet callback that ignores every slide and state change, so adding it to a behavior
 * changes nothing.
 */
package app.menu;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class NoOpSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

  @Override
  public final void onSlide(View view, float slideOffset) {}

  @Override
  public final void onStateChanged(View view, int i) {}
}
