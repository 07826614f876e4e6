// Stand-in for the app's server (its hosts api.service.example, api.school-app.example and
// api.notice-service.example can't be had here): one small HTTP server on this machine with the
// paths the app calls, answering {"code","message","requestId","body"} (code 0 = ok, 401 = the
// token is not valid). Users, classes and notices come from seed.json beside it; SMS codes are
// printed on the console instead of sent. Start: SchoolServer [port] (0 = any free port); the app
// reaches it when the system property school.server is http://127.0.0.1:<port>.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SchoolServer {
    private static final int PAGE_SIZE = 10;

    private final HttpServer http;
    private final Map<String, JsonObject> users = new HashMap<>();       // phone -> user
    private final Map<String, String> classes = new LinkedHashMap<>();  // classesId -> name
    private final JsonArray notices;
    private final Map<String, String> codes = new HashMap<>();          // phone -> SMS code
    private final Map<String, String> tokens = new HashMap<>();         // token -> phone
    private final Map<String, JsonObject> deviceReports = new HashMap<>(); // phone -> last report
    private final SecureRandom random = new SecureRandom();

    public SchoolServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = SchoolServer.class.getResourceAsStream("/server/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement c : seed.getAsJsonArray("classes")) {
            classes.put(text(c, "classesId"), text(c, "classesName"));
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(text(u, "phone"), u.getAsJsonObject());
        }
        notices = seed.getAsJsonArray("notices");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = new SchoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School server on http://127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to the phone (what the user would read on it), or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        if (path.equals("/avatar.png")) {
            try (InputStream in = SchoolServer.class.getResourceAsStream("/server/avatar.png")) {
                out = in.readAllBytes();
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            out = new Gson().toJson(answer(exchange.getRequestMethod() + " " + path, in,
                    exchange.getRequestHeaders().getFirst("Authorization"), base)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String request, JsonObject in, String authorization, String base) {
        if (request.startsWith("GET /usr/loginVerifyCode/")) {
            String phone = request.substring("GET /usr/loginVerifyCode/".length());
            if (!phone.matches("\\d{11}")) {
                return reply(1, "手机号格式不正确", null);
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return reply(0, "验证码已发送", null);
        }
        if (request.equals("POST /usr/login")) {
            String phone = text(in, "phoneNumber");
            String code = phone == null ? null : codes.get(phone);
            if (code == null || !code.equals(text(in, "verifyCode"))) {
                return reply(1, "验证码错误", null);
            }
            codes.remove(phone);
            JsonObject user = users.computeIfAbsent(phone, p -> newUser());
            tokens.values().remove(phone); // one device at a time: the earlier token stops working
            String token = UUID.randomUUID().toString();
            tokens.put(token, phone);
            JsonObject body = new JsonObject();
            body.addProperty("token", token);
            body.add("me", me(user, base));
            return reply(0, "登录成功", body);
        }
        String phone = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (phone == null) {
            return reply(401, "登录已失效，请重新登录", null);
        }
        JsonObject user = users.get(phone);
        JsonArray userClasses = user.getAsJsonArray("classes");
        switch (request) {
            case "POST /device/info":
                deviceReports.put(phone, in);
                return reply(0, "上报成功", null);
            case "POST /notice/student": {
                JsonArray mine = new JsonArray();
                for (JsonElement notice : notices) {
                    if (userClasses.contains(notice.getAsJsonObject().get("classesId"))) {
                        mine.add(notice);
                    }
                }
                JsonArray page = new JsonArray();
                int from = Math.max(0, (in.get("current").getAsInt() - 1) * PAGE_SIZE);
                for (int i = from; i < Math.min(from + PAGE_SIZE, mine.size()); i++) {
                    page.add(mine.get(i));
                }
                return reply(0, "成功", page);
            }
            case "GET /usr/info": {
                JsonObject body = new JsonObject();
                body.add("me", me(user, base));
                JsonArray studentClasses = new JsonArray();
                for (JsonElement id : userClasses) {
                    JsonObject c = new JsonObject();
                    c.add("classesId", id);
                    c.addProperty("classesName", classes.get(id.getAsString()));
                    studentClasses.add(c);
                }
                body.add("studentClasses", studentClasses);
                body.add("tags", userClasses.deepCopy()); // pushed to by class
                return reply(0, "成功", body);
            }
            case "POST /usr/bindStudentClasses": {
                String classesId = text(in, "classesId");
                if (!classes.containsKey(classesId)) {
                    return reply(1, "班级不存在", null);
                }
                if (!userClasses.contains(in.get("classesId"))) {
                    userClasses.add(classesId);
                }
                return reply(0, "绑定成功", null);
            }
            default:
                return reply(404, "无此接口", null);
        }
    }

    private JsonObject newUser() {
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(10001 + users.size()));
        user.addProperty("name", "");
        user.addProperty("avatar", "");
        user.add("classes", new JsonArray());
        return user;
    }

    /** uid, name and avatar; a stored avatar is a path on this server. */
    private static JsonObject me(JsonObject user, String base) {
        JsonObject me = new JsonObject();
        me.add("uid", user.get("uid"));
        me.add("name", user.get("name"));
        String avatar = text(user, "avatar");
        me.addProperty("avatar", avatar.isEmpty() ? "" : base + avatar);
        return me;
    }

    private static JsonObject reply(int code, String message, JsonElement body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.addProperty("requestId", UUID.randomUUID().toString());
        reply.add("body", body);
        return reply;
    }

    private static String text(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
