/*
 * End action of the delete animation: removes the row at the stored position from the owning
 * listener's adapter, and both modes make the same removeItem call.
 */
package app.browser.ui;

public final class RemoveRunnable implements Runnable {

    public final int position;
    public final DeleteClickListener owner;
        public final int mode;

    public RemoveRunnable(DeleteClickListener owner, int position, int mode) {
        this.owner = owner;
        this.position = position;
			this.mode = mode;

    }

    @Override
    public void run() {
			switch (mode) {
			case MODE_LANDSCAPE:
				owner.adapter.removeItem(position);
				break;
			default:
				owner.adapter.removeItem(position);
				break;
			
			}
    }
    static final int MODE_LANDSCAPE = 0;
		static final int MODE_PORTRAIT = 1;

}
