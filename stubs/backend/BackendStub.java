/*
 * Stands in for the app's own backend, which cannot be reached here:
 *   POST https://u.browser.example/mbl/crash_rapor/  form field ui: the crash report App sends on start
 *   POST https://u.app.example/mbl/                  the topic (i=2 abone ol, i=3 abonelikten çık) and
 *                                                    session-status (i=1) requests of RequestQueue
 *   GET  https://u.app.example/mbl/eposta/           the mail check: {"okunmamis": n} of the signed-in mailbox
 *   GET  https://simge.quova.example/?b=128&cikti=json&a=<site>   the icon service: {"w", "h", "r": Base64 PNG}
 * It is reached as an HTTP proxy: the Host header names the backend host (BackendRoute points a test JVM
 * at it). It records what it is sent and answers from its own state only.
 * By hand: java stubs/backend/BackendStub.java [port] [oturum:<cookie>=<hesap>] [eposta:<hesap>=<n>]
 *          [simge:<site>=<file.png>]   then e.g. curl -x http://127.0.0.1:<port> http://u.app.example/mbl/eposta/ -H 'Cookie: <cookie>'
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackendStub {

    /** One device as the topic and session requests tell of it. */
    public static final class Device {
        public volatile String token;
        public final TreeSet<String> topics = new TreeSet<>();
        /** session_status of the last accepted session request, and the account it came under. */
        public volatile String sessionStatus, account;
    }

    /** Every request: "METHOD host path?query" then the body. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public final List<String> crashReports = new CopyOnWriteArrayList<>();
    /** Session cookie (name=value as the portal sets it) to account name. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Unread mails per account. */
    public final Map<String, Integer> unread = new ConcurrentHashMap<>();
    /** Site ("https://host") to PNG bytes. */
    public final Map<String, byte[]> icons = new ConcurrentHashMap<>();
    public final Map<String, Device> devices = new ConcurrentHashMap<>();

    private final HttpServer server;

    public BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public InetSocketAddress address() {
        return server.getAddress();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(ex.getRequestMethod() + " " + host + path
                    + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()) + "\n" + body);
            String account = accountOf(ex.getRequestHeaders().getFirst("Cookie"));
            boolean post = ex.getRequestMethod().equals("POST");
            if (post && host.equals("u.browser.example") && path.equals("/mbl/crash_rapor/")) {
                String ui = form(body).get("ui");
                if (ui == null) {
                    answer(ex, 400, "{\"hata\":\"ui yok\"}");
                    return;
                }
                crashReports.add(ui);
                answer(ex, 200, "{\"durum\":\"kaydedildi\"}");
            } else if (post && host.equals("u.app.example") && path.equals("/mbl/")) {
                queued(ex, form(body), account);
            } else if (!post && host.equals("u.app.example") && path.equals("/mbl/eposta/")) {
                if (account == null) {
                    answer(ex, 401, "{\"login_required\":true}");
                } else {
                    answer(ex, 200, "{\"okunmamis\":" + unread.getOrDefault(account, 0) + "}");
                }
            } else if (!post && host.equals("simge.quova.example")) {
                byte[] png = icons.get(String.valueOf(form(ex.getRequestURI().getRawQuery()).get("a")));
                if (png == null) {
                    answer(ex, 404, "{\"hata\":\"simge yok\"}");
                    return;
                }
                // A PNG's width and height are the two big-endian ints at bytes 16 and 20 (IHDR).
                int w = (png[16] & 255) << 24 | (png[17] & 255) << 16 | (png[18] & 255) << 8 | png[19] & 255;
                int h = (png[20] & 255) << 24 | (png[21] & 255) << 16 | (png[22] & 255) << 8 | png[23] & 255;
                answer(ex, 200, "{\"w\":" + w + ",\"h\":" + h + ",\"r\":\"" + Base64.getEncoder().encodeToString(png) + "\"}");
            } else {
                answer(ex, 404, "{\"hata\":\"bilinmeyen adres\"}");
            }
        } finally {
            ex.close();
        }
    }

    /** i=1 needs a signed-in session; every request needs a token, sent now or before by its device. */
    private void queued(HttpExchange ex, Map<String, String> f, String account) throws IOException {
        String id = f.get("device_id"), i = f.get("i");
        if (id == null || i == null) {
            answer(ex, 400, "{\"hata\":\"eksik alan\"}");
            return;
        }
        Device device = devices.computeIfAbsent(id, k -> new Device());
        if (f.get("token") != null) {
            device.token = f.get("token");
        }
        if (i.equals("1") && account == null) {
            answer(ex, 401, "{\"login_required\":true}");
        } else if (device.token == null) {
            answer(ex, 400, "{\"need_token\":true}");
        } else if (i.equals("1")) {
            device.sessionStatus = f.get("session_status");
            device.account = account;
            answer(ex, 200, "{\"durum\":\"ok\"}");
        } else if ((i.equals("2") || i.equals("3")) && f.get("topic_name") != null) {
            synchronized (device.topics) {
                if (i.equals("2")) device.topics.add(f.get("topic_name"));
                else device.topics.remove(f.get("topic_name"));
            }
            answer(ex, 200, "{\"durum\":\"ok\"}");
        } else {
            answer(ex, 400, "{\"hata\":\"bilinmeyen istek\"}");
        }
    }

    private String accountOf(String cookieHeader) {
        if (cookieHeader == null) return null;
        for (String c : cookieHeader.split(";")) {
            String account = sessions.get(c.trim());
            if (account != null) return account;
        }
        return null;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void answer(HttpExchange ex, int code, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        for (int n = 1; n < args.length; n++) {
            String kind = args[n].substring(0, args[n].indexOf(':')), rest = args[n].substring(kind.length() + 1);
            String key = rest.substring(0, rest.lastIndexOf('=')), value = rest.substring(rest.lastIndexOf('=') + 1);
            switch (kind) {
                case "oturum": stub.sessions.put(key, value); break;
                case "eposta": stub.unread.put(key, Integer.parseInt(value)); break;
                case "simge": stub.icons.put(key, Files.readAllBytes(Path.of(value))); break;
                default: throw new IllegalArgumentException(args[n]);
            }
        }
        System.out.println("BackendStub http://" + stub.address().getHostString() + ":" + stub.address().getPort());
    }
}
