/*
 * Unchecked exception that carries the absent Certificate; its message is "Missing " followed by
 * that certificate's string form.
 */
package app.core;

import app.certificate.Certificate;

public final class MissingItemException extends UnsupportedOperationException {
	public final Certificate item;

	public MissingItemException(final Certificate item) {
		this.item = item;
	}

	@Override
	public final String getMessage() {
		return "Missing " + item;
	}
}
