/*
 * Creates one shared instance when the class loads, from a BottomSheetCallback built with 4 and
 * the main looper; the constructor keeps only the callback.
 */
package app.core;

import android.os.Looper;

import app.ui.BottomSheetCallback;

public final class MainExecutor {
	public static final MainExecutor instance;
	public final BottomSheetCallback executor;

	static {
		final BottomSheetCallback e = new BottomSheetCallback(4);
		final Looper l = Looper.getMainLooper();
		instance = new MainExecutor(e, l);
	}

	public MainExecutor(final BottomSheetCallback e, final Looper l) {
		executor = e;
	}
}
