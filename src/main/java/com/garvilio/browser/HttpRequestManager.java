/*
 * Holds shared threading and TLS helpers for network work: a five-thread pool for background
 * requests, a handler on the main looper for posting results to the UI thread, and a factory for
 * TLS sockets.
 */
package com.garvilio.browser;

import android.os.Handler;
import android.os.Looper;


import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpRequestManager {


    public interface ResponseCallback {}

    /**
     * Fixed at five threads; further tasks wait in the pool's queue until a thread is free.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(5);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Null key and trust managers make the context use the platform defaults. If setting up the
     * context throws, the JVM's default socket factory is returned instead.
     */
    public static SSLSocketFactory createTlsSocketFactory() {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, new SecureRandom());
                return sslContext.getSocketFactory();
            } catch (Exception e) {
                e.getMessage();
                return (SSLSocketFactory) SSLSocketFactory.getDefault();
            }
        }
}
