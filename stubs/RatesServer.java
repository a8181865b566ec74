/*
 * Stand-in for the outside currency-rates service, which can't be reached from here. It serves a
 * rates file over HTTP at /rates.txt, in the plain format the app's refresh button reads
 * (CurrencyRates.CurrencyUpdateTask): one "CODE RATE" per line, RATE = units per 1 USD, blank
 * lines and # comments ignored. The file is read on each request, so edits show at once.
 *
 * Run:  java stubs/RatesServer.java [port] [file]    (defaults: 8089, stubs/rates.txt)
 * The app's string resource currency_rates_url (src/main/res/values/strings.xml) points at
 * http://127.0.0.1:8089/rates.txt. Tests call start(port, file) in-process.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class RatesServer {
    public static final int DEFAULT_PORT = 8089;

    private RatesServer() {
    }

    /**
     * Serves file at http://127.0.0.1:port/rates.txt until the returned server is stopped. Port 0
     * picks a free port: read it back with server.getAddress().getPort().
     */
    public static HttpServer start(int port, final Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rates.txt", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if (!exchange.getRequestMethod().equals("GET")) {
                        exchange.sendResponseHeaders(405, -1);
                        return;
                    }
                    byte[] body;
                    try {
                        body = Files.readAllBytes(file);
                    } catch (IOException e) {
                        exchange.sendResponseHeaders(500, -1);
                        return;
                    }
                    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path file = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "rates.txt");
        if (args.length < 2 && !Files.exists(file))
            file = Paths.get("rates.txt");  // started from inside stubs/
        HttpServer server = start(port, file.toAbsolutePath());
        System.out.println("Rates stand-in serving " + file.toAbsolutePath() + " at http://127.0.0.1:"
                + server.getAddress().getPort() + "/rates.txt (Ctrl+C stops it)");
    }
}
