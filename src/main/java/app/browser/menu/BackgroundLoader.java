/*
 * Runs one of two background jobs chosen by the constructor, reusing the five fields with
 * different types per job. Mode 0 opens an HTTPS connection to a page, copies the server's
 * certificate chain into X509Certificate objects and posts either the chain or the exception to
 * HttpRequestManager.mainHandler inside a TaskRunnable. Mode 1 decodes an image file into a Bitmap
 * and posts a ThumbnailRunnable to the Handler it was given. Blocking work stays inside run(), and
 * results only leave through a posted Runnable.
 */
package app.browser.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import app.barcode.TaskRunnable;
import app.browser.ui.ShortcutViewHolder;
import app.browser.ui.ThumbnailRunnable;

import com.garvilio.browser.HttpRequestManager;
import com.garvilio.browser.SslErrorCallbackHolder;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public final class BackgroundLoader implements Runnable {
    /**
     * 0 selects the certificate fetch; any other value, including the 1 set by the thumbnail
     * constructor, takes the image-decoding branch.
     */
    public final int mode;
    /**
     * Holds the ShortcutViewHolder in mode 1 and the Referer string in mode 0, so run() casts it
     * according to mode.
     */
    public final Object callback;
    public final String value;
    public final Object handler;
    public final Object target;

    public BackgroundLoader(ShortcutViewHolder holder, String imagePath, Handler handler, ImageView imageView) {
        this.mode = 1;
        this.callback = holder;
        this.value = imagePath;
        this.handler = handler;
        this.target = imageView;
    }

    /**
     * Argument order differs from field order: pageUrl goes to value, referer to callback,
     * userAgent to handler and the holder to target.
     */
    public BackgroundLoader(String pageUrl, String referer, String userAgent, SslErrorCallbackHolder holder) {
        this.mode = 0;
        this.value = pageUrl;
        this.callback = referer;
        this.handler = userAgent;
        this.target = holder;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0 -> {
                final String pageUrl = (String) value;
                final String referer = (String) callback;
                final String userAgent = (String) handler;
                final SslErrorCallbackHolder holder = (SslErrorCallbackHolder) target;
                Handler mainHandler = HttpRequestManager.mainHandler;
                ArrayList chain = new ArrayList();
                HttpsURLConnection conn = null;

                try {
                    URL url = new URL(pageUrl);
                    URLConnection raw = url.openConnection();
                    // Plain http URLs stop here without posting anything, so the holder gets no
                    // result for them.
                    if (!(raw instanceof HttpsURLConnection)) {
                        return;
                    }

                    conn = (HttpsURLConnection) raw;
                    conn.setRequestProperty("Referer", referer);
                    conn.setRequestProperty("User-Agent", userAgent);
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setSSLSocketFactory(HttpRequestManager.createTlsSocketFactory());
                    conn.connect();

                    // getServerCertificates needs a completed handshake, which is why connect()
                    // comes first.
                    Certificate[] certs = conn.getServerCertificates();
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    // The status code is read and discarded; a failure while getting it, such as
                    // the 5000 ms read timeout, lands in the catch and is reported with kind 5
                    // instead of the chain.
                    conn.getResponseCode();

                    // Each certificate is re-parsed from its encoded bytes by the X.509 factory;
                    // an entry that cannot be parsed throws and is reported as an error.
                    for (Certificate cert : certs) {
                        X509Certificate x509 = (X509Certificate) cf.generateCertificate(
                                new ByteArrayInputStream(cert.getEncoded()));
                        chain.add(x509);
                    }

                    Runnable task = new TaskRunnable(holder, pageUrl, chain, 4);
                    mainHandler.post(task);
                } catch (Exception e) {
                    Runnable task = new TaskRunnable(holder, pageUrl, e, 5);
                    mainHandler.post(task);
                } finally {
                    // conn stays null when URL parsing or opening fails or the URL is not HTTPS,
                    // so disconnect runs only for a created HTTPS connection.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            default -> {
                ShortcutViewHolder holder = (ShortcutViewHolder) callback;
                Handler mainHandler = (Handler) handler;
                ImageView imageView = (ImageView) target;
                String cachedPath = value;
                // decodeFile returns null when the file is missing or not a decodable image, and
                // that null is passed on to ThumbnailRunnable unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(cachedPath);
                mainHandler.post(new ThumbnailRunnable(holder, bitmap, imageView));
            }
        }
    }
}
