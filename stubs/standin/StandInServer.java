package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the servers the app names (stats.example, api.ssp-host.example, *.adnet.example,
 * the log endpoint, the cash host): one HTTP server on 127.0.0.1. {@link #start()} makes it the
 * JVM's HTTP(S) proxy (http.proxyHost/http.proxyPort, https.*), so requests to a named host reach it with no
 * change to the app's URLs; requests are routed by host (port left off) to the registered route.
 * A CONNECT (https) to a routed host gets its tunnel and is answered over TLS with the certificate
 * that scripts/android-build.sh makes (standin.p12, SAN for the routed hosts). The test JVM is started
 * with that keystore as its trust store (javax.net.ssl.trustStore in pom.xml), so the app's default
 * trust managers (HttpsURLConnection, OkHttp) check certificate and host name for real. A CONNECT
 * to any other host gets 403, so no request leaves the machine.
 */
public final class StandInServer {

    /** One stand-in server: answers a request from what it carries. */
    public interface Route {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public String method;
        public String host;
        public String path;
        public String query;
        public Map<String, String> params = new LinkedHashMap<>();
        public Map<String, List<String>> headers;
        public byte[] body;
        /** Whether the request came over TLS (through a CONNECT tunnel). */
        public boolean tls;

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        public String bodyText() {
            return body == null ? "" : new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final class Response {
        public int status;
        public String contentType;
        public byte[] body;
        public Map<String, String> headers = new LinkedHashMap<>();
        /** Sent without Content-Length: the body ends when the connection closes. */
        public boolean noLength;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static ServerSocket server;
    private static SSLContext tlsContext;

    private StandInServer() {
    }

    /** Registers the stand-in for a host (without port; "127.0.0.1" for direct calls). */
    public static void route(String host, Route route) {
        ROUTES.put(host, route);
    }

    /** Starts the server once and points the JVM's HTTP proxy at it; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            try (InputStream in = StandInServer.class.getResourceAsStream("standin.p12")) {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(in, "standin".toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, "standin".toCharArray());
                tlsContext = SSLContext.getInstance("TLS");
                tlsContext.init(kmf.getKeyManagers(), null, null);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            final ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            final ServerSocket listening = server;
            pool.execute(() -> {
                while (true) {
                    try {
                        Socket socket = listening.accept();
                        pool.execute(() -> serve(socket));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        }
        int port = server.getLocalPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // https through the same proxy: a routed host's CONNECT is served over TLS, any other gets 403
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        return port;
    }

    /** The base URL for direct calls, e.g. the cash host handed to GameTools.init. */
    public static String baseUrl() throws IOException {
        return "http://127.0.0.1:" + start() + "/";
    }

    /** One request a connection (answered with Connection: close); a tunnel's request over TLS. */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] line = readLine(in).split(" ");
            Request request = new Request();
            request.method = line[0];
            request.tls = s instanceof SSLSocket;
            request.headers = new LinkedHashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                request.headers.computeIfAbsent(h.substring(0, i).trim(), k -> new ArrayList<>()).add(h.substring(i + 1).trim());
            }
            Response response;
            String host = line[1].replaceFirst(":\\d+$", "");
            if ("CONNECT".equals(request.method) && ROUTES.containsKey(host)) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket tls = (SSLSocket) tlsContext.getSocketFactory().createSocket(s, host, s.getPort(), true);
                tls.setUseClientMode(false);
                serve(tls);
                return;
            } else if ("CONNECT".equals(request.method)) {
                response = Response.text(403, "no tunnel");
            } else {
                request.body = readBody(in, request);
                response = handle(request, line[1]);
            }
            write(s.getOutputStream(), request, response);
        } catch (Exception ignored) {
            // the client went away
        }
    }

    private static Response handle(Request request, String target) {
        try {
            URI uri = new URI(target);
            String host = uri.getHost() != null ? uri.getHost() : request.header("Host");
            request.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            request.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            request.query = uri.getRawQuery();
            if (request.query != null) {
                for (String pair : request.query.split("&")) {
                    int i = pair.indexOf('=');
                    String k = i < 0 ? pair : pair.substring(0, i);
                    String v = i < 0 ? "" : pair.substring(i + 1);
                    request.params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            Route route = ROUTES.get(request.host);
            return route == null ? Response.text(404, "no stand-in for " + request.host) : route.handle(request);
        } catch (Exception e) {
            return Response.text(500, String.valueOf(e));
        }
    }

    private static void write(OutputStream out, Request request, Response response) throws IOException {
        byte[] body = response.body == null ? new byte[0] : response.body;
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.status).append(' ')
                .append(response.status < 400 ? "OK" : "Error").append("\r\n");
        if (response.contentType != null) {
            head.append("Content-Type: ").append(response.contentType).append("\r\n");
        }
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        if (!response.noLength) {
            head.append("Content-Length: ").append(body.length).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(request.method)) {
            out.write(body);
        }
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                throw new EOFException();
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static byte[] readBody(InputStream in, Request request) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(request.header("Transfer-Encoding"))) {
            for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0;
                 n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                copy(in, out, n);
                readLine(in);
            }
            readLine(in);
        } else if (request.header("Content-Length") != null) {
            copy(in, out, Long.parseLong(request.header("Content-Length").trim()));
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r == -1) {
                throw new EOFException();
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }
}
