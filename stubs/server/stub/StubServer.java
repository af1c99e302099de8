/*
 * Stand-in for the app's two servers, the SSO server and the portal server, in one small
 * program (JDK only). SSO: sends six-digit SMS codes, registers accounts against the code sent to
 * the phone, logs in registered names with their SHA-1 password. Portal: stores head photos,
 * health certificates and report files under the id, and answers the version it was started with.
 * Start by hand:  java stubs/server/stub/StubServer.java PORT [UPLOAD_DIR] [VERSION] [DOWNLOAD_URL]
 * The tests start it in their own JVM on port 0.
 */
package stub;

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
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    private final HttpServer server;
    private final Path uploadDir;
    private final Random random = new SecureRandom();
    /** phone -> the last code sent to it */
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** login name -> SHA-1 of the password */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();

    public StubServer(int port, Path uploadDir, int version, String downloadUrl) throws IOException {
        this.uploadDir = uploadDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/sendSms", ex -> reply(ex, sendSms(form(ex))));
        server.createContext("/api/register", ex -> reply(ex, register(form(ex))));
        server.createContext("/api/login", ex -> reply(ex, login(form(ex))));
        server.createContext("/api/uploadHeadpic", ex -> reply(ex, store(ex, "headpic")));
        server.createContext("/api/uploadCertpic", ex -> reply(ex, store(ex, "cert")));
        server.createContext("/api/report", ex -> reply(ex, store(ex, "report")));
        server.createContext("/api/version", ex -> reply(ex,
                "{\"results\":true,\"version\":" + version + ",\"url\":\"" + json(downloadUrl) + "\"}"));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What the phone receives: the last code sent to it. */
    public String codeSentTo(String phone) {
        return sentCodes.get(phone);
    }

    public void stop() {
        server.stop(0);
    }

    private String sendSms(Map<String, String> form) {
        String phone = form.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return null;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(phone, code);
        return "{\"results\":true,\"code\":\"" + code + "\"}";
    }

    private String register(Map<String, String> form) {
        String loginName = form.get("loginName");
        String password = form.get("password");
        String code = sentCodes.get(form.get("phone"));
        if (loginName == null || loginName.isEmpty() || password == null || password.isEmpty()
                || !password.equals(form.get("tryPassword")) || code == null || !code.equals(form.get("sms"))
                || accounts.putIfAbsent(loginName, password) != null) {
            return null;
        }
        sentCodes.remove(form.get("phone"));
        return "{\"results\":true}";
    }

    private String login(Map<String, String> form) {
        String password = accounts.get(String.valueOf(form.get("loginName")));
        return password != null && password.equals(form.get("password")) ? "{\"results\":true}" : null;
    }

    /** Stores every file of the request under uploadDir/id/kind; a request with no file or id is refused. */
    private String store(HttpExchange ex, String kind) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(b + 9);
        String id = null;
        List<String> names = new ArrayList<>();
        List<byte[]> contents = new ArrayList<>();
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length() + 2;
            int next = text.indexOf("\r\n" + delimiter, start);
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            String content = text.substring(headersEnd + 4, next);
            int f = headers.indexOf("filename=\"");
            if (f >= 0) {
                String name = headers.substring(f + 10, headers.indexOf('"', f + 10));
                names.add(Paths.get(name).getFileName().toString());
                contents.add(content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (headers.contains("name=\"id\"")) {
                id = content.trim();
            }
            at = next + 2;
        }
        if (id == null || !id.matches("\\d+") || names.isEmpty()) {
            return null;
        }
        Path dir = Files.createDirectories(uploadDir.resolve(id).resolve(kind));
        for (int i = 0; i < names.size(); i++) {
            Files.write(dir.resolve(i + "_" + names.get(i)), contents.get(i));
        }
        return "{\"results\":true}";
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** A null answer is a refusal: results false. */
    private static void reply(HttpExchange ex, String answer) throws IOException {
        byte[] out = (answer == null ? "{\"results\":false}" : answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = args.length > 1 ? Paths.get(args[1]) : Files.createTempDirectory("uploads");
        int version = args.length > 2 ? Integer.parseInt(args[2]) : 1;
        String url = args.length > 3 ? args[3] : "http://127.0.0.1:" + port + "/medical.apk";
        StubServer stub = new StubServer(port, dir, version, url);
        System.out.println("stub servers at " + stub.baseUrl() + ", uploads in " + dir);
    }
}
