/*
 * Stand-in for three outside web services these machines cannot reach: the Mojang profile API
 * (name to UUID), the update check that answers the latest plugin version, and the Discord
 * webhook. One local HTTP server on 127.0.0.1 answers all three.
 */
package me.welberio.development.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves {@code GET /users/profiles/minecraft/<name>}, {@code GET /legacy/update.php} and
 * {@code POST /api/webhooks/...} on 127.0.0.1; webhook bodies are printed to the output.
 */
public class WebServer {

    private static final String PROFILES = "/users/profiles/minecraft/";

    private final HttpServer server;
    private final PrintStream out;

    /** Binds to 127.0.0.1 at {@code port} (0 picks a free port); {@link #start()} serves. */
    public WebServer(int port, String latestVersion, PrintStream out) throws IOException {
        this.out = out;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PROFILES, this::profile);
        server.createContext("/legacy/update.php", exchange -> answer(exchange, 200, "text/plain", latestVersion));
        server.createContext("/api/webhooks/", this::webhook);
    }

    public void start() {
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** A valid name gets an id derived from the name ignoring case; any other name gets 204. */
    private void profile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PROFILES.length());
        if (!name.matches("[A-Za-z0-9_]{3,16}")) {
            answer(exchange, 204, null, null);
            return;
        }
        UUID id = UUID.nameUUIDFromBytes(("Profile:" + name.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8));
        answer(exchange, 200, "application/json", "{\"id\": \"" + id.toString().replace("-", "") + "\", \"name\": \"" + name + "\"}");
    }

    private void webhook(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
        }
        out.println(new String(body.toByteArray(), StandardCharsets.UTF_8).replaceAll("[\r\n]+", ""));
        answer(exchange, 204, null, null);
    }

    /** Sends the status with the text as body, or with no body when the text is null. */
    private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
        if (text == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    /** Arguments: port, latest version. Serves until the process is killed. */
    public static void main(String[] args) throws IOException {
        new WebServer(Integer.parseInt(args[0]), args[1], System.out).start();
    }
}
