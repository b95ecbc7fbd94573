/*
 * Adds the stored User-Agent header to each outgoing OkHttp request; with a null agent the request
 * passes through unchanged.
 */
package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Sends every request with the WebView's User-Agent. */
public final class HeaderInterceptor implements Interceptor {
    public final String userAgent;

    public HeaderInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (userAgent == null) {
            return chain.proceed(chain.request());
        }
        // header() replaces any existing value instead of appending, so the request carries
        // exactly one User-Agent.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
