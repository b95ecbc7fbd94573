package app.callbacks;

/**
 * Ties a MenuAdapter to the sheet that owns it. Kind 6: owner is the ShortcutsSheet, whose item
 * list MenuClickListener reads on a tap and which it dismisses afterwards.
 */
public final class ComponentRegistry {
    public final int kind;
    public final Object owner;

    public ComponentRegistry(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
