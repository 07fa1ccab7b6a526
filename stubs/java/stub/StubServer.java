/*
 * Serves every path on the loopback address from one synchronized handler, keeping all state in
 * memory for the server's lifetime. Log posts need a token that sts issued and expireStsTokens has
 * not since cleared. Log, events and point bodies are recorded as sent. Other paths answer only
 * forms whose trailing sign checks out, with fixed or computed data.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK's game server and the statistics' log service, on this machine only. It
 * keeps what it is sent in memory and computes every answer: {"code":0,"msg":"ok","data":{…}} or
 * a failure code. Form posts must carry sign = md5(body + app_key). main takes the config's path.
 */
public class StubServer {

    private static final String[] SENSITIVE_WORDS = {"外挂", "笨蛋", "代练"};

    private final String appKey;
    private final HttpServer server;
    private final Map<String, List<String>> received = new HashMap<>();
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, Integer> messages = new HashMap<>();
    private final Set<String> stsTokens = new HashSet<>();

    private StubServer(int port, String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port of the config's server address, checking signs with its app_key. */
    public static StubServer start(String configPath) throws IOException {
        String config = new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8);
        return new StubServer(Integer.parseInt(find(config, "\"server\"\\s*:\\s*\"[^\"]*:(\\d+)")),
                find(config, "\"app_key\"\\s*:\\s*\"([^\"]*)\""));
    }

    public static void main(String[] args) throws IOException {
        start(args[0]);
    }

    /** What a path was sent: form posts as their decoded fields, JSON posts as they came. */
    public synchronized List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    public synchronized void addMessages(String userId, int count) {
        messages.merge(userId, count, Integer::sum);
    }

    public synchronized void expireStsTokens() {
        stsTokens.clear();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        if (path.equals("log") && !stsTokens.contains(exchange.getRequestHeaders().getFirst("X-Sts-Token"))) {
            status = 401;
            answer = fail(401, "invalid sts token");
        } else if (path.equals("log") || path.equals("events") || path.equals("point")) {
            record(path, body);
            answer = ok("{}");
        } else if (path.equals("sts")) {
            String token = UUID.randomUUID().toString();
            stsTokens.add(token);
            answer = ok(json("token", token));
        } else {
            Map<String, String> form = signedForm(body);
            answer = form == null ? fail(1, "bad sign") : answer(path, form);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> form) {
        switch (path) {
            case "login":
                // A user_id stays the same for a uid: the first new uid gets 10001 and the second
                // 10002, because size() is read before the new entry is added.
                String userId = userIds.computeIfAbsent(form.get("uid"), uid -> String.valueOf(10001 + userIds.size()));
                return ok(json("user_id", userId, "uid", form.get("uid"), "token", UUID.randomUUID().toString()));
            case "order":
                if (!form.getOrDefault("amount", "").matches("[1-9]\\d*")) {
                    return fail(2, "invalid amount");
                }
                record(path, form.toString());
                return ok(json("order_id", form.get("order")));
            case "role":
            case "realname":
                record(path, form.toString());
                return ok("{}");
            case "shield":
                String content = form.getOrDefault("content", "");
                if (content.isEmpty()) {
                    return fail(4, "empty content");
                }
                for (String word : SENSITIVE_WORDS) {
                    content = content.replace(word, "*".repeat(word.length()));
                }
                return ok(json("content", content));
            case "bbs":
                return ok("{\"num\":" + messages.getOrDefault(form.get("user_id"), 0) + "}");
            default:
                return fail(404, "no such path " + path);
        }
    }

    /** The form's fields when its sign is right, else null. */
    private Map<String, String> signedForm(String body) {
        int at = body.lastIndexOf("&sign=");
        if (at < 0 || !md5(body.substring(0, at) + appKey).equals(body.substring(at + 6))) {
            return null;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.substring(0, at).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private void record(String path, String what) {
        received.computeIfAbsent(path, p -> new ArrayList<>()).add(what);
    }

    private static String ok(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String fail(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + "}";
    }

    private static String json(String... keyValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(keyValues[i])).append(':').append(quote(keyValues[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (!matcher.find()) {
            throw new IllegalArgumentException("config lacks " + regex);
        }
        return matcher.group(1);
    }
}
