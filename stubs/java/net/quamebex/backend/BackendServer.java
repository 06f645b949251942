/*
 * Stand-in for the app's backend server, which cannot be had here: a small HTTP server on localhost
 * answering the calls AppConfig names from the files in backend/ on the class path. Login looks the
 * token up in users.json; the version call answers version.json and serves its APK (app.apk); the H5
 * package call zips the pages in h5/ for the version asked; any other GET is a page from h5/.
 */
package net.quamebex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {
    private static final String LOGIN = "jfs/ecssp/mobile/login/accessCtr/loginByPartyPlatformToken";
    private static final String VERSION = "jfs/ecssp/mobile/app/version/latest";
    private static final String H5 = "jfs/ecssp/mobile/app/version/h5";
    private static HttpServer server;
    private static String baseUrl;

    /** Starts on localhost (port 0: any free port) and returns the base URL "http://localhost:PORT/". */
    public static synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Backend stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            p.putAll(form(ex));
            String apk = field(text("version.json"), "apkUrl");
            if (path.equals(LOGIN)) {
                String user = findUser(p.get("token"));
                send(ex, 200, "application/json;charset=utf-8", (user != null ? "{\"sys_success\":true," + user.substring(1)
                        : "{\"sys_success\":false,\"sys_err\":\"未授权：登录凭证无效\"}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(VERSION)) {
                String v = text("version.json").replaceFirst("(\"apkUrl\"\\s*:\\s*\")", "$1" + Matcher.quoteReplacement(baseUrl));
                send(ex, 200, "application/json;charset=utf-8", v.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(apk)) {
                send(ex, 200, "application/vnd.android.package-archive", bytes("app.apk"));
            } else if (path.equals(H5) && p.get("version") != null) {
                send(ex, 200, "application/zip", zip(p.get("version")));
            } else {
                String page = path.replaceFirst("^h5/", "");
                if (page.isEmpty()) page = "index.html";
                byte[] b = page.contains("..") ? null : bytes("h5/" + page);
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, type(page), fill(page, b, "在线"));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The users.json object whose token is the one given, or null. */
    private static String findUser(String token) throws IOException {
        String s = text("users.json");
        int depth = 0, start = 0;
        boolean inString = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') inString = true;
            else if (c == '{' && depth++ == 0) start = i;
            else if (c == '}' && --depth == 0 && token != null && token.equals(field(s.substring(start, i + 1), "token")))
                return s.substring(start, i + 1);
        }
        return null;
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** The pages of h5/ with the version put in, and version.txt. */
    private static byte[] zip(String version) throws Exception {
        Path dir = Paths.get(BackendServer.class.getResource("/backend/h5").toURI());
        List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path f : files) {
                String name = f.getFileName().toString();
                zip.putNextEntry(new ZipEntry(name));
                zip.write(fill(name, Files.readAllBytes(f), version));
            }
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static byte[] fill(String name, byte[] b, String version) {
        if (!name.endsWith(".html")) return b;
        return new String(b, StandardCharsets.UTF_8).replace("${h5version}", version).getBytes(StandardCharsets.UTF_8);
    }

    private static String type(String name) {
        if (name.endsWith(".html")) return "text/html;charset=utf-8";
        if (name.endsWith(".js")) return "application/javascript;charset=utf-8";
        return "application/octet-stream";
    }

    /** Form fields of a url-encoded or multipart body. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!ct.startsWith("multipart/")) return params(body);
        Map<String, String> m = new HashMap<>();
        Matcher r = Pattern.compile("name=\"([^\"]*)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL).matcher(body);
        while (r.find()) m.put(r.group(1), r.group(2));
        return m;
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] bytes(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static String text(String name) throws IOException {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
