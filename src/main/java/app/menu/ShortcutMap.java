/*
 * A named HashMap from string keys to any values, with no added behavior.
 */
package app.menu;

import java.util.HashMap;

public final class ShortcutMap
    extends HashMap<String, Object> {
}
