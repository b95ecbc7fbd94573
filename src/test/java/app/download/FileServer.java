/*
 * A loopback HTTP server that gives tests a 64 KiB file with download headers and honours
 * open-ended byte ranges, so a download client can be run through fresh, resumed, stalled and
 * broken transfers. The constructor fills the body and starts the server, and url builds addresses
 * on its ephemeral port. serve logs every request into requests, then sends an error, a HEAD
 * answer, a partial answer or a whole one. A test opens gate to release the held half of /yavas,
 * and close stops the server.
 */
package app.download;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The user's own file server, on loopback. Every path serves {@link #body} with a name, an ETag and
 * byte ranges, except /yok (404) and a HEAD of /basliksiz (405). A whole-file answer of /yavas
 * sends its first half slowly and holds the rest until {@link #gate} opens; one of /kopuk drops
 * after half the bytes.
 */
final class FileServer implements AutoCloseable {
    /**
     * Kept with its quotes, as an entity tag is sent. An If-Range equal to this string keeps the
     * range; any other value restarts from byte 0.
     */
    static final String ETAG = "\"v1\"";
    /**
     * Filled in the constructor with 'a' to 'z' repeating, so body[27] is 'b' and any offset can
     * be checked against the bytes a client saved.
     */
    final byte[] body = new byte[65536];
    /**
     * Written from the server's pool threads while a test reads it, hence a copy-on-write list. An
     * entry reads like "GET /yavas bytes=100- If-Range=\"v1\"".
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * A test counts this down to let a held /yavas answer finish; the handler stops waiting after
     * 10 seconds and sends the rest anyway.
     */
    final CountDownLatch gate = new CountDownLatch(1);
    private final HttpServer server;

    FileServer() throws IOException {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) ('a' + i % 26);
        }
        // Port 0 lets the system pick a free port, which url reads back. A backlog of 0 leaves the
        // queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        // A cached pool gives each exchange its own thread, so a /yavas answer parked on gate does
        // not hold up other requests meanwhile.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    String url(String path) {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        String ifRange = exchange.getRequestHeaders().getFirst("If-Range");
        // Logged before any branching, so 404 and 405 answers also leave a trace for the test.
        requests.add(method + " " + path + (range == null ? "" : " " + range) + (ifRange == null ? "" : " If-Range=" + ifRange));
        if (path.equals("/yok") || (path.equals("/basliksiz") && method.equals("HEAD"))) {
            // A length of -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(path.equals("/yok") ? 404 : 405, -1);
            exchange.close();
            return;
        }
        // Only a plain GET without Range goes slow, so a resumed request is always answered in one
        // write.
        boolean slow = method.equals("GET") && range == null && (path.equals("/yavas") || path.equals("/kopuk"));
        // Only the digits of the Range header are kept, so "bytes=1000-" gives from = 1000. A
        // Range with a mismatched If-Range gives from = 0, yet the answer is still a 206 whose
        // Content-Range starts at 0.
        int from = range != null && (ifRange == null || ifRange.equals(ETAG)) ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
        exchange.getResponseHeaders().add("Content-Type", "text/plain");
        exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"rapor.txt\"");
        exchange.getResponseHeaders().add("ETag", ETAG);
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        if (range != null) {
            // For from = 1000 this reads "bytes 1000-65535/65536"; the range always runs to the
            // last byte.
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        // For from = 1000 this is 64536 bytes.
        int length = body.length - from;
        if (method.equals("HEAD")) {
            // HEAD sets the length itself because sendResponseHeaders with -1 sends none. A HEAD
            // gets 200 even when it carried a Range.
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(range != null ? 206 : 200, length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (slow) {
                // Here from is always 0 and length is 65536, so the loop writes four 8192-byte
                // chunks covering bytes 0 to 32767. Each chunk is followed by a 60 ms pause.
                for (int sent = 0; sent < length / 2; sent += 8192) {
                    out.write(body, from + sent, 8192);
                    out.flush();
                    Thread.sleep(60);
                }
                // The runtime exception is not caught below. It leaves the handler after
                // try-with-resources has closed the stream with only 32768 of the declared 65536
                // bytes sent.
                if (path.equals("/kopuk")) {
                    throw new IllegalStateException("the connection drops");
                }
                // The await result is ignored: once the gate opens or 10 seconds pass, bytes 32768
                // to 65535 go out in one write.
                gate.await(10, TimeUnit.SECONDS);
                out.write(body, from + length / 2, length - length / 2);
            } else {
                out.write(body, from, length);
            }
        } catch (IOException | InterruptedException e) {
            e.toString();
        }
    }

    @Override
    public void close() {
        // A delay of 0 stops at once, without waiting for exchanges still running, such as one
        // parked on gate.
        server.stop(0);
    }
}
