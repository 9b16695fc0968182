package com.gs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's back end (its servers are not rebuilt here): one small HTTP server on the
 * loopback address that answers the paths the SDK calls with the {code, message, data} envelope,
 * from what the requests carry and plain in-memory state. The host settings in res/values point at
 * it; the start and the tests call {@link #start()}. Each area's paths live in a route set of their
 * own, registered in {@link #registerRouteSets()}.
 */
public final class BackendServer {
    public static final int PORT = 18626;
    public static final String HOST = "http://127.0.0.1:" + PORT;

    /** Answers one path: returns the envelope's data, or an envelope from {@link #fail}, or a {@link Raw} body. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** One request as the stand-in got it: path, method, headers, the query, form or JSON parameters and the body. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Headers headers;
        public final Map<String, String> params;
        public final byte[] body;

        Call(String method, String path, Headers headers, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** A whole answer written as it is, for paths whose envelope differs. */
    public static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw json(Object value) {
            return new Raw(200, "application/json", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final Gson GSON = new Gson();
    /** Every request in the order it came, for tries and tests to read. */
    public static final List<Call> received = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer server;

    private BackendServer() {
    }

    private static void registerRouteSets() {
        TrackRoutes.register();
        ProbeRoutes.register();
        TermsRoutes.register();
        InitRoutes.register();
        LoginRoutes.register();
        DcRoutes.register();
        CloudRoutes.register();
        PayRoutes.register();
        PushRoutes.register();
        UserCenterRoutes.register();
        BindRoutes.register();
        RegRoutes.register();
        SnsRoutes.register();
        CsRoutes.register();
    }

    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    public static Map<String, Object> fail(int code, String message) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("message", message);
        return envelope;
    }

    /** Calls made to a path so far. */
    public static List<Call> calls(String path) {
        List<Call> calls = new ArrayList<>();
        synchronized (received) {
            for (Call call : received) {
                if (call.path.equals(path)) {
                    calls.add(call);
                }
            }
        }
        return calls;
    }

    /** Starts the server once per process; waits while another process holds the port. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        registerRouteSets();
        long giveUp = System.currentTimeMillis() + 10 * 60_000L;
        while (true) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > giveUp) {
                    throw new IllegalStateException("port " + PORT + " stays in use", e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.contains("json") && text.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else if (type == null || type.contains("x-www-form-urlencoded")) {
                parseForm(text, params);
            }
            Call call = new Call(exchange.getRequestMethod(), path, exchange.getRequestHeaders(), params, body);
            received.add(call);
            Route route = ROUTES.get(path);
            Object answer;
            if ("HEAD".equals(call.method)) {
                answer = new Raw(route == null ? 404 : 200, "text/plain", new byte[0]);
            } else if (route == null) {
                answer = new Raw(404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                answer = route.answer(call);
            }
            Raw raw;
            if (answer instanceof Raw) {
                raw = (Raw) answer;
            } else if (answer instanceof Map && ((Map<?, ?>) answer).containsKey("code") && ((Map<?, ?>) answer).size() == 2) {
                raw = Raw.json(answer);
            } else {
                JsonObject envelope = new JsonObject();
                envelope.addProperty("code", 0);
                envelope.addProperty("message", "success");
                envelope.add("data", GSON.toJsonTree(answer));
                raw = Raw.json(envelope);
            }
            exchange.getResponseHeaders().set("Content-Type", raw.contentType);
            exchange.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            if (raw.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(raw.body);
                }
            }
        } catch (Exception e) {
            byte[] message = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            try {
                exchange.sendResponseHeaders(500, message.length);
                exchange.getResponseBody().write(message);
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
