package app.menu;

import android.view.View;

/**
 * Both overrides have empty bodies, so every event is ignored.
 */
public final class NoOpSheetCallback extends i1.b_2 {

  @Override
  public final void b(View view) {}

  @Override
  public final void c(View view, int i) {}
}
