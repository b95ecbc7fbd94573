/*
 * Declares VhvWebViewClientListener, an interface with no methods that places no requirement on
 * implementers.
 */
package com.garvilio.browser;

public interface VhvWebViewClientListener {
}
