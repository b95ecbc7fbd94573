/*
 * An immutable pair of a kind number and its owner object; which type owner must be depends on the
 * kind.
 */
package app.callbacks;

/**
 * Ties a MenuAdapter to the sheet that owns it. Kind 6: owner is the ShortcutsSheet, whose item
 * list MenuClickListener reads on a tap and which it dismisses afterwards.
 */
public final class MenuHost {
    public final int kind;
    public final Object owner;

    public MenuHost(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
