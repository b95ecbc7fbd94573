/*
 * Stands in for the name lookup and TLS of the app's backend hosts in a test JVM: a URL stream handler
 * for https, installed once per JVM, sends requests for those hosts as plain HTTP through the stub
 * (BackendStub, an HTTP proxy) named by the system property backend.stub ("127.0.0.1:port"); every
 * other https URL, or all of them while the property is unset, goes to the JDK's own handler.
 * The URLs in the code stay as they are.
 */
package backend;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Set;

public final class BackendRoute extends URLStreamHandler {
    public static final Set<String> HOSTS = Set.of("u.browser.example", "u.app.example", "simge.quova.example");

    /** A URL the JDK's https handler parsed, so URLs made against it keep that handler. */
    private final URL jdkHttps;

    private BackendRoute(URL jdkHttps) {
        this.jdkHttps = jdkHttps;
    }

    /** Points this JVM's backend hosts at the stub; the handler (set once per JVM, by any class loader) reads the property on each request. */
    public static synchronized void to(BackendStub stub) throws IOException {
        if (System.getProperty("backend.stub") == null) {
            URL jdkHttps = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? new BackendRoute(jdkHttps) : null);
        }
        System.setProperty("backend.stub", stub.address().getHostString() + ":" + stub.address().getPort());
    }

    /** Sends the backend hosts to the JDK's handler again (the handler itself stays for the JVM's life). */
    public static synchronized void off() {
        System.setProperty("backend.stub", "");
    }

    @Override
    protected int getDefaultPort() {
        return 443;
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        String stub = System.getProperty("backend.stub", "");
        if (stub.isEmpty() || !HOSTS.contains(u.getHost())) {
            return new URL(jdkHttps, u.toExternalForm()).openConnection();
        }
        int colon = stub.lastIndexOf(':');
        Proxy proxy = new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(stub.substring(0, colon), Integer.parseInt(stub.substring(colon + 1))));
        return new URL("http", u.getHost(), u.getFile()).openConnection(proxy);
    }
}
