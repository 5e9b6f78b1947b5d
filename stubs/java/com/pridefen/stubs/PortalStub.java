// A stand-in for the maker's licence portal (get_playlist.php), not the real service. It is a
// licence server that never grants a licence: every request, whatever mac and key it carries,
// gets 200 with {"success": false, "message": "..."}. It must never be made to accept.
package com.pridefen.stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;

public final class PortalStub extends StubServer {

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

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        try {
            if (!ex.getRequestURI().getRawPath().equals("/get_playlist.php")) {
                send(ex, 404, "text/plain", "Not found");
                return;
            }
            String mac = query(ex.getRequestURI().getRawQuery()).getOrDefault("mac", "");
            String key = query(ex.getRequestURI().getRawQuery()).getOrDefault("key", "");
            send(ex, 200, "application/json; charset=utf-8",
                "{\"success\":false,\"message\":\"" + escape(refusalMessage(mac, key)) + "\"}");
        } finally {
            ex.close();
        }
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

}
