package com.gs.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the network-probe back end (part of the SDK's back end): the probe config at
 * /netcheck/config/safe, AES-encrypted with the key setting the SDK holds, naming loopback targets
 * that this stand-in serves too: an HTTP page, a download, and TCP, UDP and WebSocket
 * (/pingpong) echo servers on ports of their own. Each target answers after a short pause, as a
 * distant host would, so that costs measured on loopback are not 0 ms.
 */
public final class ProbeRoutes {

    static final String CONFIG = "/netcheck/config/safe";
    /** The HTTP target is the server's origin, named without a path as configs name hosts. */
    static final String HTTP = "/";
    static final String DOWNLOAD = "/netcheck/probe/download";
    /** The key setting of the SDK's config decryption (AESUtils.secretKey). */
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private static final int LATENCY_MS = 10;

    /** When true the config asks the SDK for a silent probe (checkInfo.switchStatus 1). */
    public static volatile boolean silentProbe;
    /** What the echo servers got, in order: "tcp", "udp" or "ws". */
    public static final List<String> echoed = Collections.synchronizedList(new ArrayList<>());

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "probe stand-in");
        t.setDaemon(true);
        return t;
    });
    private static int tcpPort;
    private static int udpPort;
    private static int wsPort;

    private ProbeRoutes() {
    }

    static void register() {
        try {
            tcpPort = startTcp(false);
            wsPort = startTcp(true);
            udpPort = startUdp();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        BackendServer.route(CONFIG, call -> {
            if (call.param("gameId") == null || call.param("deviceId") == null) {
                return BackendServer.fail(400, "missing gameId or deviceId");
            }
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("configs", Arrays.asList(
                    target(1, BackendServer.HOST, BackendServer.PORT),
                    target(2, "127.0.0.1", tcpPort),
                    target(3, "127.0.0.1", udpPort),
                    target(5, "ws://127.0.0.1:" + wsPort, wsPort),
                    target(6, BackendServer.HOST + DOWNLOAD + "?size=65536", BackendServer.PORT)));
            config.put("checkInfo", Collections.singletonMap("switchStatus", silentProbe ? 1 : 0));
            return encrypt(BackendServer.GSON.toJson(config));
        });
        BackendServer.route(HTTP, call -> {
            pause();
            return Collections.singletonMap("method", call.method);
        });
        BackendServer.route(DOWNLOAD, call -> {
            pause();
            String size = call.param("size");
            byte[] body = new byte[size == null ? 1024 : Integer.parseInt(size)];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) i;
            }
            return new BackendServer.Raw(200, "application/octet-stream", body);
        });
    }

    private static Map<String, Object> target(int protocol, String host, int port) {
        Map<String, Object> target = new LinkedHashMap<>();
        target.put("protocol", protocol);
        target.put("host", host);
        target.put("port", port);
        return target;
    }

    /** AES/ECB/PKCS5 with the first 16 bytes of SHA-1(key), in Base64, as the SDK decrypts. */
    private static String encrypt(String text) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-1")
                .digest(SECRET_KEY.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static void pause() throws InterruptedException {
        Thread.sleep(LATENCY_MS);
    }

    private static int startTcp(boolean webSocket) throws Exception {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        POOL.execute(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    POOL.execute(() -> {
                        try (Socket s = socket) {
                            s.setSoTimeout(60_000);
                            if (webSocket) {
                                serveWebSocket(s);
                            } else {
                                serveEcho(s);
                            }
                        } catch (Exception e) {
                            // the client has gone
                        }
                    });
                } catch (Exception e) {
                    return;
                }
            }
        });
        return server.getLocalPort();
    }

    private static void serveEcho(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            echoed.add("tcp");
            pause();
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    private static int startUdp() throws Exception {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        POOL.execute(() -> {
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    echoed.add("udp");
                    pause();
                    socket.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
                } catch (Exception e) {
                    return;
                }
            }
        });
        return socket.getLocalPort();
    }

    /** A WebSocket echo at /pingpong: handshake, then each text or binary frame comes back. */
    private static void serveWebSocket(Socket socket) throws Exception {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        String requestLine = readLine(in);
        String key = null;
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                key = line.substring(colon + 1).trim();
            }
        }
        if (key == null || !requestLine.startsWith("GET /pingpong ")) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            return;
        }
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        DataInputStream frames = new DataInputStream(in);
        while (true) {
            int head = frames.readUnsignedByte();
            int second = frames.readUnsignedByte();
            int length = second & 0x7f;
            if (length == 126) {
                length = frames.readUnsignedShort();
            } else if (length == 127) {
                length = (int) frames.readLong();
            }
            byte[] mask = new byte[4];
            if ((second & 0x80) != 0) {
                frames.readFully(mask);
            }
            byte[] payload = new byte[length];
            frames.readFully(payload);
            for (int i = 0; i < length; i++) {
                payload[i] ^= mask[i % 4];
            }
            int opcode = head & 0x0f;
            if (opcode == 8) {
                writeFrame(out, 8, payload);
                return;
            } else if (opcode == 9) {
                writeFrame(out, 10, payload);
            } else if (opcode == 1 || opcode == 2) {
                echoed.add("ws");
                pause();
                writeFrame(out, opcode, payload);
            }
        }
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws Exception {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        }
        out.write(payload);
        out.flush();
    }

    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.US_ASCII.name());
    }
}
