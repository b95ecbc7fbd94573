package menu;

/**
 * Whether the soft keyboard is open; KeyboardVisibilityListener keeps it up to date.
 */
public final class WebViewKeyboard {
    public boolean visible;
}
