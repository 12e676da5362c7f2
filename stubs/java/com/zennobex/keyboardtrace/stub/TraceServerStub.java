/*
 * Stand-in for the trace upload server (reached through the setting pref_trace_server_url): a
 * small HTTP server on the loopback address. GET cube/config/get answers the strategy JSON it was
 * given (404 while it has none); POST upload?tp=&guid= stores the body with its query.
 * Run alone: java ... TraceServerStub PORT [STRATEGY_JSON_FILE]
 */
package com.zennobex.keyboardtrace.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceServerStub {
    /** One stored upload. */
    public static class Upload {
        public final String tp;
        public final String guid;
        public final String body;

        Upload(String tp, String guid, String body) {
            this.tp = tp;
            this.guid = guid;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Upload> uploads = new ArrayList<>();
    private volatile String strategyJson;

    public TraceServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cube/config/get", exchange -> {
            String json = strategyJson;
            respond(exchange, json == null ? 404 : 200, json == null ? "" : json);
        });
        server.createContext("/upload", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                respond(exchange, 405, "");
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (uploads) {
                uploads.add(new Upload(query.get("tp"), query.get("guid"), body));
            }
            System.out.println("trace upload tp=" + query.get("tp") + " guid=" + query.get("guid") + " " + body.length() + " chars");
            respond(exchange, 200, "");
        });
    }

    public TraceServerStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to set as pref_trace_server_url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void setStrategyJson(String json) {
        strategyJson = json;
    }

    public List<Upload> getUploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        TraceServerStub stub = new TraceServerStub(Integer.parseInt(args[0]));
        if (args.length > 1) {
            stub.setStrategyJson(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        }
        System.out.println("trace server stand-in at " + stub.start().baseUrl());
    }
}
