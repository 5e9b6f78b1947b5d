// A stand-in for the maker's licence portal (get_playlist.php), not the real service. It is a
// licence server that never grants a licence: every request, whatever mac and key it carries,
// gets 200 with {"success": false, "message": "..."}. It must never be made to accept.
package com.pridefen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PortalStub {

    private HttpServer server;
    private ExecutorService executor;

    /** Starts on 127.0.0.1; port 0 picks a free one. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        executor = null;
    }

    /** The refusal this portal gives for a device; there is no accepting answer. */
    public static String refusalMessage(String mac, String key) {
        if (mac == null || mac.isBlank()) return "No device id was sent";
        if (key == null || key.isBlank()) return "No device key was sent";
        return "No active licence for device key " + key;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        int bound = new PortalStub().start(port);
        System.out.println("Portal stand-in (always refuses): http://127.0.0.1:" + bound);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!ex.getRequestURI().getRawPath().equals("/get_playlist.php")) {
                send(ex, 404, "text/plain", "Not found");
                return;
            }
            String mac = param(ex.getRequestURI().getRawQuery(), "mac");
            String key = param(ex.getRequestURI().getRawQuery(), "key");
            send(ex, 200, "application/json; charset=utf-8",
                "{\"success\":false,\"message\":\"" + escape(refusalMessage(mac, key)) + "\"}");
        } finally {
            ex.close();
        }
    }

    private static String param(String raw, String name) {
        if (raw == null) return "";
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            if (k.equals(name)) return i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
