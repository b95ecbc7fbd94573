package app.dialogs;

import app.dialog.ShortcutStore;
import app.instance.AppHelpers;
import app.menu.PositiveCallback;

import com.garvilio.MainActivity;

/**
 * {@link PositiveCallback} that applies the stored action to the stored
 * value and then refreshes the shortcut list.
 */
public final class PendingActionCallback implements PositiveCallback {
	public final int action;
	public final long timeMillis;
	public PendingActionCallback(int action, long timeMillis) {
		this.action = action;
		this.timeMillis = timeMillis;
	}

	@Override
	public final void onPositive() {
		MainActivity activity = MainActivity.instance;
		ShortcutStore helper = new ShortcutStore(activity, 0);
		if (action == 2) {
			helper.deleteByGroup(timeMillis);
		} else if (action == 1) {
			helper.deleteById(timeMillis);
		}
		AppHelpers.refreshShortcutList();
	}
}
