/*
 * Raw ToIntFunction that unboxes its argument as an Integer; null throws NullPointerException and
 * any other type ClassCastException.
 */
package app.browser.menu;

import java.util.function.ToIntFunction;

public final class IntegerToIntFunction implements ToIntFunction {
    @Override
    public int applyAsInt(Object v) {
        return (Integer) v;
    }
}
