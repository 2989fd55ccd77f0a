// Stands in for the company's web API (the endpoints of app.api.service.IntratimeService): the real
// server is a host we can't have. OkHttp's MockWebServer does the HTTP part; the data lives in memory,
// loaded from seed.json beside this file. ApiStub.start() points the app at it (intratimes.api.url).
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import okio.Buffer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the app's HTTP API calls from an in-memory server on a free loopback port; start()
 * builds one shared instance per JVM, loads the seed and publishes the base URL in a system
 * property. Each request goes through the synchronized dispatch, which records "METHOD path",
 * first uses up any failures armed by failNext, then reads form or multipart fields and routes on
 * method and path. Device calls decrypt the token header and match it against the seeded devices,
 * binding the install id on first use; user and company calls compare the header with stored
 * tokens. Created users, clockings, tokens and uploaded files stay in memory until reset() reloads
 * the seed. The list getters return copies, while company() and device() hand out the live
 * records.
 */
public final class ApiStub extends Dispatcher {
    /** CryptoUtils.signRequest: AES (key below) of "code-time-password-acmeworks-installId", Base64. */
    private static final String KEY = "YOUR_16_BYTE_KEY";
    private static final Pattern SIGNED = Pattern.compile("(.+?)-(\\d+)-(.*?)-acmeworks-(.*)");
    private static ApiStub instance;

    private final MockWebServer server = new MockWebServer();
    private String baseUrl;
    private JsonObject company;
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();   // by code
    private final Map<Integer, JsonObject> projects = new LinkedHashMap<>(); // by PROJECT_ID
    private final Map<String, JsonObject> users = new LinkedHashMap<>();     // by USER_ID
    private final List<JsonObject> clockings = new ArrayList<>();
    private final List<JsonObject> fcmTokens = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> calls = new ArrayList<>();
    private int nextId, failCode, failTimes;

    /** Starts the server once per JVM on a free port and sets intratimes.api.url to its base URL. */
    public static synchronized ApiStub start() {
        if (instance == null) {
            ApiStub stub = new ApiStub();
            stub.reset();
            stub.server.setDispatcher(stub);
            try {
                stub.server.start(InetAddress.getByName("127.0.0.1"), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            stub.baseUrl = "http://127.0.0.1:" + stub.server.getPort() + "/api/";
            instance = stub;
        }
        System.setProperty("intratimes.api.url", instance.baseUrl);
        return instance;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Reloads the seed and forgets bindings, stored clockings, users, tokens, calls and failure modes. */
    public synchronized void reset() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                ApiStub.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        company = seed.getAsJsonObject("company");
        devices.clear();
        projects.clear();
        users.clear();
        for (JsonElement d : seed.getAsJsonArray("devices")) devices.put(str(d, "code"), d.getAsJsonObject());
        for (JsonElement p : seed.getAsJsonArray("projects")) projects.put(p.getAsJsonObject().get("PROJECT_ID").getAsInt(), p.getAsJsonObject());
        for (JsonElement u : seed.getAsJsonArray("users")) users.put(str(u, "USER_ID"), u.getAsJsonObject());
        clockings.clear();
        for (JsonElement c : seed.getAsJsonArray("clockings")) clockings.add(c.getAsJsonObject());
        fcmTokens.clear();
        files.clear();
        calls.clear();
        nextId = 1000;
        failTimes = 0;
    }

    /** The next {@code times} calls answer {@code code}; code 0 drops the connection (a network failure, IOException). */
    public synchronized void failNext(int code, int times) {
        failCode = code;
        failTimes = times;
    }

    /** The live company record (seed keys), e.g. to change COMPANY_PRO or COMPANY_API_COMMENTS. */
    public synchronized JsonObject company() {
        return company;
    }

    /** The live device record of a code: code, password, installId (bound on the first my-company). */
    public synchronized JsonObject device(String code) {
        return devices.get(code);
    }

    /** Stored users (seed keys plus pin), in creation order. */
    public synchronized List<JsonObject> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized JsonObject user(String userId) {
        return users.get(userId);
    }

    /** Stored clockings in arrival order: INOUT_* keys, USER_ID, and the form fields as sent. */
    public synchronized List<JsonObject> clockings() {
        return new ArrayList<>(clockings);
    }

    /** FCM tokens sent to set-token: DEVICE_TOKEN, DEVICE_TYPE, code, installId. */
    public synchronized List<JsonObject> fcmTokens() {
        return new ArrayList<>(fcmTokens);
    }

    /** Calls received, as "METHOD path" (path after /api/), e.g. "POST user/clocking". */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().replaceFirst("^/api/", "");
        String call = request.getMethod() + " " + path;
        calls.add(call);
        if (failTimes > 0) {
            failTimes--;
            return failCode == 0 ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) : status(failCode);
        }
        try {
            Map<String, String> f = fields(request);
            String token = request.getHeader("token");
            switch (call) {
                case "GET my-company": {
                    MockResponse denied = checkDevice(token);
                    return denied != null ? denied : json(companyJson());
                }
                case "POST set-token": {
                    MockResponse denied = checkDevice(token);
                    if (denied != null) return denied;
                    Matcher m = readToken(token);
                    JsonObject t = new JsonObject();
                    t.addProperty("DEVICE_TOKEN", f.get("token"));
                    t.addProperty("DEVICE_TYPE", f.get("device_type"));
                    t.addProperty("code", m.group(1));
                    t.addProperty("installId", m.group(4));
                    fcmTokens.add(t);
                    return json(t);
                }
                case "POST companies/login":
                    return str(company, "COMPANY_MAIL").equalsIgnoreCase(f.get("user"))
                            && str(company, "password").equals(f.get("password")) ? json(companyJson()) : status(401);
                case "POST user/login":
                    for (JsonObject u : users.values())
                        if (str(u, "USER_USERNAME").equals(f.get("user")) && str(u, "pin").equals(f.get("pin")))
                            return json(userJson(u));
                    return status(401);
                case "POST user/clocking":
                    return clock(userByToken(token), f);
                case "GET user/clockings":
                    return clockingsOf(userByToken(token), url);
                case "POST user":
                    if (!companyToken(token)) return status(401);
                    JsonObject created = new JsonObject();
                    String id = String.valueOf(nextId++);
                    created.addProperty("USER_ID", id);
                    created.addProperty("USER_USERNAME", f.get("user_email"));
                    created.addProperty("USER_TOKEN", "user-token-" + id);
                    created.add("projects", new JsonArray());
                    created.add("workcenters", new JsonArray());
                    users.put(id, created);
                    return json(userJson(edit(created, f)));
            }
            if (path.startsWith("user/") && users.containsKey(path.substring(5))) {
                if (!companyToken(token)) return status(401);
                if (request.getMethod().equals("DELETE")) {
                    users.remove(path.substring(5));
                    return json(new JsonObject());
                }
                if (request.getMethod().equals("POST")) return json(userJson(edit(users.get(path.substring(5)), f)));
            }
            if (request.getMethod().equals("GET") && files.containsKey(path)) {
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(files.get(path)));
            }
            return status(404);
        } catch (Exception e) {
            e.printStackTrace();
            return status(500);
        }
    }

    /** Null when the signed token names a free (or this install's) device with its password, else 400/401/402. */
    private MockResponse checkDevice(String token) {
        Matcher m = readToken(token);
        if (m == null) return status(400);
        JsonObject device = devices.get(m.group(1));
        if (device == null || !str(device, "password").equals(m.group(3))) return status(401);
        if (!str(device, "installId").isEmpty() && !str(device, "installId").equals(m.group(4))) return status(402);
        device.addProperty("installId", m.group(4));
        return null;
    }

    private static Matcher readToken(String token) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"));
            Matcher m = SIGNED.matcher(new String(cipher.doFinal(Base64.getDecoder().decode(token)), StandardCharsets.UTF_8));
            return m.matches() ? m : null;
        } catch (Exception e) {
            return null;
        }
    }

    private boolean companyToken(String token) {
        return str(company, "COMPANIES_TOKEN").equals(token);
    }

    private JsonObject userByToken(String token) {
        for (JsonObject u : users.values()) if (str(u, "USER_TOKEN").equals(token)) return u;
        return null;
    }

    private MockResponse clock(JsonObject user, Map<String, String> f) {
        if (user == null) return status(401);
        JsonObject c = new JsonObject();
        f.forEach(c::addProperty);
        c.addProperty("USER_ID", str(user, "USER_ID"));
        c.addProperty("INOUT_ID", String.valueOf(nextId++));
        c.addProperty("INOUT_TYPE", Integer.parseInt(f.get("user_action")));
        c.addProperty("INOUT_DATE", f.get("user_timestamp"));
        c.addProperty("INOUT_COORDINATES", f.get("user_gps_coordinates"));
        c.addProperty("INOUT_COMMENTS", f.get("user_comment"));
        JsonObject project = f.get("user_project") == null ? null : projects.get(Integer.parseInt(f.get("user_project")));
        c.addProperty("INOUT_PROJECT_ID", project == null ? 0 : project.get("PROJECT_ID").getAsInt());
        c.addProperty("INOUT_PROJECT_NAME", project == null ? null : str(project, "PROJECT_NAME"));
        clockings.add(c);
        return json(c);
    }

    /** The user's clockings of the given types (and from/to, Date.toString form), latest first, at most maxResult. */
    private MockResponse clockingsOf(JsonObject user, HttpUrl url) throws Exception {
        if (user == null) return status(401);
        SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat query = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        String types = url.queryParameter("type"), from = url.queryParameter("from"), to = url.queryParameter("to");
        String max = url.queryParameter("maxResult");
        List<JsonObject> list = new ArrayList<>();
        for (int i = clockings.size() - 1; i >= 0; i--) {
            JsonObject c = clockings.get(i);
            Date date = stored.parse(str(c, "INOUT_DATE"));
            if (str(c, "USER_ID").equals(str(user, "USER_ID"))
                    && (types == null || Arrays.asList(types.split(",")).contains(str(c, "INOUT_TYPE")))
                    && (from == null || !date.before(query.parse(from))) && (to == null || !date.after(query.parse(to))))
                list.add(c);
        }
        list.sort((a, b) -> str(b, "INOUT_DATE").compareTo(str(a, "INOUT_DATE"))); // stable: later arrivals stay first on ties
        JsonArray out = new JsonArray();
        for (JsonObject c : list.subList(0, max == null ? list.size() : Math.min(list.size(), Integer.parseInt(max)))) out.add(c);
        return json(out);
    }

    /** Applies the user form fields (create and update); an empty pin keeps the old one. */
    private JsonObject edit(JsonObject user, Map<String, String> f) {
        if (f.get("user_name") != null) user.addProperty("USER_NAME", f.get("user_name"));
        if (f.get("user_email") != null) user.addProperty("USER_EMAIL", f.get("user_email"));
        if (f.get("user_pin") != null && !f.get("user_pin").isEmpty()) user.addProperty("pin", f.get("user_pin"));
        if (f.get("user_file") != null) user.addProperty("USER_IMAGE", f.get("user_file"));
        return user;
    }

    private JsonObject companyJson() {
        JsonObject c = company.deepCopy();
        c.remove("password");
        c.addProperty("COMPANY_PASSWORD", md5(str(company, "password")));
        JsonArray list = new JsonArray();
        for (JsonObject u : users.values()) list.add(userJson(u));
        c.add("users", list);
        return c;
    }

    private JsonObject userJson(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("pin");
        u.addProperty("USER_PASWORD", md5(str(user, "USER_USERNAME") + str(user, "pin") + "ExampleCorp"));
        JsonArray list = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("projects")) list.add(projects.get(id.getAsInt()));
        u.add("projects", list);
        return u;
    }

    /** Form or multipart fields; a file part is kept and its field holds the URL it is served at. */
    private Map<String, String> fields(RecordedRequest request) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        String type = String.valueOf(request.getHeader("Content-Type"));
        Buffer body = request.getBody();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.readUtf8().split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) f.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        } else if (type.startsWith("multipart/")) {
            MultipartReader reader = new MultipartReader(body, type.replaceFirst(".*boundary=", ""));
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                Headers headers = part.headers();
                String disposition = headers.get("Content-Disposition");
                String name = disposition.replaceFirst("^[^\"]*name=\"([^\"]*)\".*", "$1");
                if (disposition.contains("filename=")) {
                    String file = "files/" + (nextId++) + ".png";
                    files.put(file, part.body().readByteArray());
                    f.put(name, baseUrl + file);
                } else {
                    f.put(name, part.body().readUtf8());
                }
            }
        }
        return f;
    }

    private static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())
                .setHeader("Connection", "close"); // no pooled connection, so OkHttp never retries a dropped call
    }

    private static MockResponse status(int code) {
        return json(new JsonObject()).setResponseCode(code);
    }
}
