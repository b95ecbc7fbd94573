/*
 * Pairs an integer type with an arbitrary value. Its attach and notifyChange methods accept
 * arguments but do nothing.
 */
package app.menu;

public final class TaggedHolder {
    public final int type;
    public final Object value;

    public TaggedHolder(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public final void attach(Object downloadInfo) {
    }

    public final void notifyChange(int current, int total, String message) {
    }
}
