/*
 * Thin static wrappers around framework calls added in API 28 (PrecomputedText params,
 * TracingConfig, accessibility headings), so callers must check the API level before using them.
 */
package app.menu;

import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.View;
import android.webkit.TracingConfig;

public abstract class CompatUtils {
  public static PrecomputedText.Params.Builder createPrecomputedParams(final TextPaint textPaint) {
    return new PrecomputedText.Params.Builder(textPaint);
  }

  public static void createTracingConfigBuilder() {
    new TracingConfig.Builder();
  }

  public static void buildParams(final PrecomputedText.Params.Builder builder) {
    builder.build();
  }

  public static void setHeading(final View view) {
    view.setAccessibilityHeading(true);
  }
}
