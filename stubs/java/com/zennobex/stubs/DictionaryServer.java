/*
 * Stand-in for the dictionary server, which can't be had: a small local HTTP server that answers
 * DictionaryApi's request (GET <base>phoenix/lm/upgrade?locale=&engine=&dict=) from the dictionary
 * files it is given, and serves each of them xz-packed (a directory as a tar inside the xz) at
 * <base>dict/<id>.xz. It computes what it lists: the id (from the MD5 of the packed bytes), the
 * size (bytes of the unpacked file or files) and the MD5 of the packed bytes (lower-case hex).
 * An answer lists the dictionaries of the asked locales and those the client already holds
 * (dict=), of the engines the client names (engine=).
 *
 * Run: java -cp <classes and libraries> com.zennobex.stubs.DictionaryServer PORT DIR
 * where each entry of DIR is named ENGINE.CATEGORY.VERSION.LOCALE[,LOCALE...]; then set the
 * setting pref_dictionary_server_url to http://127.0.0.1:PORT/ .
 */
package com.zennobex.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.XZOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every offered dictionary is packed and hashed once, in addDictionary, and kept in a
 * copy-on-write list that the two HTTP handlers read on the server's threads, so dictionaries can
 * be added after the constructor has started the server. The upgrade handler matches entries
 * against the parsed query and returns Gson JSON whose download_url points at the file handler,
 * which sends the stored packed bytes by id. Ids are the first seven hex digits of the MD5, so
 * they are at most 0xFFFFFFF (268435455) and never negative. Two packs sharing that prefix get the
 * same id, and the file handler then sends the one added first.
 */
public final class DictionaryServer {
    private static final class Entry {
        final int id;
        final int engine;
        final int category;
        final int version;
        final long size;
        final String md5;
        final List<String> locales;
        final byte[] packed;

        Entry(int id, int engine, int category, int version, long size, String md5,
              List<String> locales, byte[] packed) {
            this.id = id;
            this.engine = engine;
            this.category = category;
            this.version = version;
            this.size = size;
            this.md5 = md5;
            this.locales = locales;
            this.packed = packed;
        }
    }

    private final HttpServer server;
    private final List<Entry> entries = new CopyOnWriteArrayList<>();

    /** Starts on the loopback address; port 0 takes a free port. */
    public DictionaryServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/phoenix/lm/upgrade", this::answerUpgrade);
        server.createContext("/dict/", this::serveFile);
        server.start();
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** Offers the file or directory source as a dictionary; returns its id. */
    public int addDictionary(File source, int engine, int category, int version, String... locales)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        long size = 0;
        try (XZOutputStream xz = new XZOutputStream(bytes, new LZMA2Options())) {
            if (source.isDirectory()) {
                TarArchiveOutputStream tar = new TarArchiveOutputStream(xz);
                File[] files = source.listFiles();
                Arrays.sort(files);
                for (File file : files) {
                    TarArchiveEntry entry = new TarArchiveEntry(file, file.getName());
                    tar.putArchiveEntry(entry);
                    tar.write(Files.readAllBytes(file.toPath()));
                    tar.closeArchiveEntry();
                    size += file.length();
                }
                tar.finish();
            } else {
                xz.write(Files.readAllBytes(source.toPath()));
                size = source.length();
            }
        }
        byte[] packed = bytes.toByteArray();
        String md5 = md5(packed);
        int id = Integer.parseInt(md5.substring(0, 7), 16);
        entries.add(new Entry(id, engine, category, version, size, md5, Arrays.asList(locales), packed));
        return id;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private void answerUpgrade(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        String locale = params.getOrDefault("locale", "");
        Map<Integer, Integer> engineVersions = new HashMap<>();
        for (String engine : params.getOrDefault("engine", "").split(";")) {
            String[] typeAndVersion = engine.split("_");
            if (typeAndVersion.length == 2) {
                engineVersions.put(Integer.parseInt(typeAndVersion[0]), Integer.parseInt(typeAndVersion[1]));
            }
        }
        // several languages come as "a;b" (or "a~b;c" for multi-language typing)
        List<String> locales = Arrays.asList(locale.split("[;~]"));
        List<String> held = Arrays.asList(params.getOrDefault("dict", "").split(";"));
        List<Map<String, Object>> fuelList = new ArrayList<>();
        for (Entry e : entries) {
            if (engineVersions.containsKey(e.engine)
                    && (!Collections.disjoint(e.locales, locales) || held.contains(String.valueOf(e.id)))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", e.id);
                item.put("engine", e.engine);
                item.put("category", e.category);
                item.put("version", e.version);
                item.put("size", e.size);
                item.put("md5", e.md5);
                item.put("download_url", getBaseUrl() + "dict/" + e.id + ".xz");
                item.put("locale_list", e.locales);
                item.put("target_engine_version", engineVersions.get(e.engine));
                fuelList.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("request_locale", locale);
        data.put("fuel_list", fuelList);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error_code", 0);
        body.put("error_msg", "");
        body.put("data", data);
        send(exchange, 200, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/dict/".length());
        for (Entry e : entries) {
            if (name.equals(e.id + ".xz")) {
                send(exchange, 200, e.packed, "application/x-xz");
                return;
            }
        }
        send(exchange, 404, new byte[0], "text/plain");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DictionaryServer server = new DictionaryServer(Integer.parseInt(args[0]));
        File[] sources = new File(args[1]).listFiles();
        Arrays.sort(sources);
        for (File source : sources) {
            String[] f = source.getName().split("\\.", 4);
            int id = server.addDictionary(source, Integer.parseInt(f[0]), Integer.parseInt(f[1]),
                    Integer.parseInt(f[2]), f[3].split(","));
            System.out.println(id + "\t" + source.getName());
        }
        System.out.println("Dictionary server at " + server.getBaseUrl());
    }
}
