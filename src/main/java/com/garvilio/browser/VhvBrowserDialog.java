/*
 * Shows the prompt a WebView raises on a TLS certificate error and reports the user's choice
 * through an SSLHandledInterface.
 */
package com.garvilio.browser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.WebView;

import com.garvilio.MainActivity;

public class VhvBrowserDialog {

	public interface SSLHandledInterface {
		void onProceed();
		void onCancel();
	}

	/**
	 * If the error's host is already among MainActivity.sharedCache's values, onProceed runs at
	 * once and no dialog is shown. Otherwise the message joins the host text, one reason line and
	 * a closing line. The dialog cannot be dismissed by back or outside taps, so one of its two
	 * buttons decides. If anything throws, neither callback runs.
	 */
	public static void showSslErrorDialog(WebView view, SslError error, final SSLHandledInterface handled) {
		try {
			if (MainActivity.sharedCache.containsValue(Uri.parse(error.getUrl()).getHost())) {
				handled.onProceed();
				return;
			}

			String cacheValue = Uri.parse(error.getUrl()).getHost();

			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			String msg = MainActivity.instance.getResources().getString(2131886653, cacheValue);
			msg = msg + "\n\n";
			// Codes 0 to 3 each add one reason line; any other code adds none, leaving only the
			// blank lines before the closing text.
			switch (error.getPrimaryError()) {
				case 3:
					msg = msg + MainActivity.instance.getResources().getString(2131886548);
					break;
				case 2:
					msg = msg + MainActivity.instance.getResources().getString(2131886546);
					break;
				case 1:
					msg = msg + MainActivity.instance.getResources().getString(2131886545);
					break;
				case 0:
					msg = msg + MainActivity.instance.getResources().getString(2131886547);
					break;
				default:
					error.getPrimaryError();
					break;
			}
			msg = msg + "\n\n" + MainActivity.instance.getResources().getString(2131886654);
			builder.setTitle(MainActivity.instance.getResources().getString(2131886574));
			builder.setMessage(msg);
			builder.setPositiveButton(MainActivity.instance.getResources().getString(2131886152), new SslProceedClickListener(handled));
			builder.setNegativeButton(MainActivity.instance.getResources().getString(2131886160), new SslCancelClickListener(handled));
			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
