/*
 * Mutable record of one shortcuts-table row, filled and written by ShortcutStore; new items start
 * as kind 0 with order 1.
 */
package app.dialog;

public final class ShortcutItem {
    public long rowId;
    public long groupId;
    public String title;
    public String key;
    public byte[] thumbnail;
    public String note;
    public int kind = 0;
    public int order = 1;

    /**
     * The setters store trimmed text, so a null argument throws NullPointerException.
     */
    public final void setKey(String key) {
        this.key = key.trim();
    }

    public final void setTitle(String title) {
        this.title = title.trim();
    }

    public final void setNote(String note) {
        this.note = note.trim();
    }
}
