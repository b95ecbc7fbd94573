/*
 * Client for the Google Play services IClientTelemetryService, built on the superclass with the
 * constant 270 and the given context, looper, settings and callbacks. The overrides return the
 * service descriptor, the START action, the shared feature list and an empty Bundle. o turns the
 * connected binder into a TelemetryService.
 */
package app.telemetry;

import client.ConnectionHolder;

import features.Features;

import app.certificate.Feature;
import app.connection.TelemetryOptions;
import app.download2.DownloadDatabase;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class TelemetryClient extends com.google.android.gms.common.internal.a_2 {
	public final TelemetryOptions telemetryOptions;

	public TelemetryClient(
			Context context, Looper looper, DownloadDatabase clientSettings,
			TelemetryOptions telemetryOptions, ConnectionHolder connectionCallbacks,
			ConnectionHolder connectionFailedListener) {
		super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
		this.telemetryOptions = telemetryOptions;
	}

	@Override
	public final int e() {
		return 203400000;
	}

	@Override
	public final IInterface o(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// queryLocalInterface returns an object only when the service runs in the same process;
		// otherwise the binder is wrapped in a new TelemetryService that uses the same descriptor.
		IInterface iInterface = binder.queryLocalInterface(
				"com.google.android.gms.common.internal.service.IClientTelemetryService");
		return iInterface instanceof TelemetryService
				? (TelemetryService) iInterface
				: new TelemetryService(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
	}

	@Override
	public final Feature[] p() {
		return Features.all;
	}

	@Override
	public final Bundle q() {
		// getClass() throws NullPointerException if telemetryOptions is null; nothing from the
		// options goes into the Bundle.
		telemetryOptions.getClass();
		return new Bundle();
	}

	@Override
	public final boolean t() {
		return true;
	}

	@Override
	public final String r() {
		return "com.google.android.gms.common.internal.service.IClientTelemetryService";
	}

	@Override
	public final String s() {
		return "com.google.android.gms.common.telemetry.service.START";
	}
}
