/*
 * Stand-in for the app's web API (the maker's server, reached under several host names such as
 * www.ecg-service.example and www.heartapp.example). One HTTPS server on 127.0.0.1:443: the host
 * names point here through the hosts file the build hands to the JVM (stubs/hosts), and its
 * certificate, made by keytool at build time for all of them, is the JVM's trust store. It answers
 * only the endpoints the app calls, each doing its work on the server's own store (users, avatars,
 * measurement files, feedback, the app's version and download), in the JSON the app reads:
 * {"flag": 0 for success, "message": ..., "result": ...}. Like a real server it lives outside the
 * app's Robolectric sandbox (EcgTestRunner leaves its package to the JVM), one for the whole JVM.
 */
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebApiServer {
    private static final Pattern PART_NAME = Pattern.compile("[ ;]name=\"([^\"]*)\"");
    private static WebApiServer running;

    private final HttpsServer server;

    /** Users by phone number. */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    /** Measurements by userId + "/" + detectTime: their fields, "data" (the zip) and feedback. */
    private final Map<String, Map<String, Object>> records = new LinkedHashMap<>();
    /** Feedback requests in the order they came: userId, detectTime, time of the request. */
    private final List<String[]> feedbackRequests = new ArrayList<>();
    private final Map<String, String> hospitals = new LinkedHashMap<>();
    private int nextUserId = 1;
    /** Paths whose next request fails with 500, as a server in trouble answers. */
    private final Set<String> failing = new HashSet<>();

    private String latestVersion = "1.0.0";
    private byte[] apk;
    private int forceUpdate;

    /**
     * Starts the server once per JVM (on the first call) and empties its store; the key store
     * is the PKCS12 file named by the system property keystore.file.
     */
    public static synchronized WebApiServer start() throws Exception {
        if (running == null) {
            running = new WebApiServer(System.getProperty("keystore.file", "target/webapi.p12"), 443);
        }
        running.reset();
        return running;
    }

    private WebApiServer(String keyStoreFile, int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void reset() {
        users.clear();
        avatars.clear();
        records.clear();
        feedbackRequests.clear();
        hospitals.clear();
        failing.clear();
        hospitals.put("1", "示例医院");
        hospitals.put("2", "第一人民医院");
        hospitals.put("3", "中心医院");
        latestVersion = "1.0.0";
        apk = null;
        forceUpdate = 0;
    }

    // ---- what tests and the start command read and set ----

    /** The user's fields as the server keeps them (texts and numbers), or null. */
    public synchronized Map<String, Object> user(String phone) {
        JSONObject user = users.get(phone);
        if (user == null) {
            return null;
        }
        Map<String, Object> fields = new HashMap<>();
        for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, user.opt(key));
        }
        return fields;
    }

    public synchronized Map<String, Object> record(String userId, String detectTime) {
        return records.get(userId + "/" + detectTime);
    }

    public synchronized int feedbackCount() {
        return feedbackRequests.size();
    }

    /** The version the server offers, with its download and whether the update is forced. */
    public synchronized void offerVersion(String version, byte[] apkFile, boolean force) {
        latestVersion = version;
        apk = apkFile;
        forceUpdate = force ? 1 : 0;
    }

    /** The next request to the path gets a 500 and no reply; later ones are answered again. */
    public synchronized void failNext(String path) {
        failing.add(path);
    }

    // ---- requests ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.startsWith("/WebApi/Upload/")) {
                byte[] file;
                synchronized (this) {
                    file = path.startsWith("/WebApi/Upload/face/") ? avatars.get(path.substring(20))
                            : path.startsWith("/WebApi/Upload/apk/") ? apk : null;
                }
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            Map<String, Object> form = parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            JSONObject reply;
            synchronized (this) {
                if (failing.remove(path)) {
                    throw new IllegalStateException("failing on purpose");
                }
                reply = answer(path, host, form);
            }
            send(exchange, reply == null ? 404 : 200, reply == null ? new byte[0]
                    : reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, String host, Map<String, Object> form) throws JSONException {
        switch (path) {
            case "/WebApi/Common/getVersion":
                return ok(null).put("version", latestVersion).put("isForce", forceUpdate)
                        .put("downloadUrl", "https://" + host + "/WebApi/Upload/apk/app-" + latestVersion);
            case "/WebApi/Hospital/getList": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> hospital : hospitals.entrySet()) {
                    list.put(new JSONObject().put("id", hospital.getKey()).put("title", hospital.getValue()));
                }
                return ok(list);
            }
            case "/WebApi/User/checkPhone":
                return users.containsKey(text(form, "phoneNumber")) ? fail("账号已注册！") : ok(null);
            case "/WebApi/User/addFacePic": {
                byte[] image = (byte[]) form.get("image");
                if (image == null || image.length == 0) {
                    return fail("没有图片");
                }
                String name = UUID.randomUUID() + ".jpg";
                avatars.put(name, image);
                return ok(faceUrl(host, name));
            }
            case "/WebApi/User/register":
                return register(host, form);
            case "/WebApi/User/login": {
                JSONObject user = users.get(text(form, "phoneNumber"));
                if (user == null) {
                    return fail("登录信息不存在！");
                }
                if (!user.getString("password").equals(text(form, "password"))) {
                    return fail("登录密码错误！");
                }
                user.put("token", UUID.randomUUID().toString());
                return ok(publicUser(user, host));
            }
            case "/WebApi/User/resetPassword": {
                JSONObject user = users.get(text(form, "userphone"));
                if (user == null) {
                    return fail("不存在此用户");
                }
                if (!user.getString("importantPhone").equals(text(form, "importantcontact"))) {
                    return fail("紧急联系人电话不符");
                }
                user.put("password", text(form, "newpwd"));
                return ok(null);
            }
            case "/WebApi/User/backPwd": {
                JSONObject user = users.get(text(form, "phoneNumber"));
                if (user == null) {
                    return fail("不存在此用户");
                }
                // the contact's name counts only where the user gave one
                String contact = user.getString("importantContact");
                if (!contact.isEmpty() && !contact.equals(text(form, "importantContact"))
                        || !user.getString("importantPhone").equals(text(form, "importantPhone"))) {
                    return fail("紧急联系人信息不符");
                }
                String newPwd = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
                user.put("password", newPwd);
                return ok(new JSONObject().put("newPwd", newPwd));
            }
            default:
                return signedIn(path, host, form);
        }
    }

    /** The endpoints that need the user's token. */
    private JSONObject signedIn(String path, String host, Map<String, Object> form) throws JSONException {
        JSONObject user = null;
        for (JSONObject candidate : users.values()) {
            if (candidate.getString("userId").equals(text(form, "userId"))) {
                user = candidate;
            }
        }
        if (user == null || !user.optString("token").equals(text(form, "token"))) {
            return fail("登录信息不存在！");
        }
        String userId = user.getString("userId");
        switch (path) {
            case "/WebApi/User/updateUserInfo":
                return updateUser(user, host, form);
            case "/WebApi/User/disableLogin":
                if (!user.getString("phoneNumber").equals(text(form, "phone"))) {
                    return fail("不存在此用户");
                }
                users.remove(user.getString("phoneNumber"));
                records.keySet().removeIf(key -> key.startsWith(userId + "/"));
                return ok(null);
            case "/WebApi/User/submitDataFile": {
                String detectTime = text(form, "detectTime");
                if (records.containsKey(userId + "/" + detectTime)) {
                    return fail("已上传！");
                }
                Map<String, Object> record = new HashMap<>(form);
                records.put(userId + "/" + detectTime, record);
                return ok(null);
            }
            case "/WebApi/Heart/feedBack":
            case "/WebApi/User/submitDataFeedback":
                for (String detectTime : text(form, "detectTime").split(",")) {
                    if (!records.containsKey(userId + "/" + detectTime)) {
                        return fail("记录未上传");
                    }
                }
                for (String detectTime : text(form, "detectTime").split(",")) {
                    records.get(userId + "/" + detectTime).put("feedback", now());
                    feedbackRequests.add(new String[]{userId, detectTime, now()});
                }
                return ok(null).put("message", "反馈请求已发送");
            case "/WebApi/Heart/getFeedbackList": {
                JSONArray list = new JSONArray();
                for (String[] request : feedbackRequests) {
                    Map<String, Object> record = records.get(request[0] + "/" + request[1]);
                    if (request[0].equals(userId) && record != null) {
                        list.put(new JSONObject().put("id", list.length() + 1).put("sn", request[1])
                                .put("heart_rate", record.get("rate"))
                                .put("detect_time_length", record.get("detectTimeLength"))
                                .put("detect_method", record.get("detectMethod"))
                                .put("feedback_time", request[2])
                                .put("detect_time", new SimpleDateFormat("yyyy-MM-dd HH:mm")
                                        .format(new Date(Long.parseLong(request[1])))));
                    }
                }
                return ok(list);
            }
            default:
                return null;
        }
    }

    private JSONObject register(String host, Map<String, Object> form) throws JSONException {
        String phone = text(form, "phoneNumber");
        if (users.containsKey(phone)) {
            return fail("账号已注册！");
        }
        if (phone.isEmpty() || text(form, "password").isEmpty() || !text(form, "password").equals(text(form, "rePassword"))) {
            return fail("密码不一致");
        }
        JSONObject user = new JSONObject();
        for (String key : new String[]{"phoneNumber", "password", "realName", "birthday", "importantContact",
                "importantPhone", "medicalIdCard", "hospital"}) {
            user.put(key, text(form, key));
        }
        user.put("gender", Integer.parseInt(text(form, "gender")));
        user.put("height", Double.parseDouble(text(form, "height")));
        user.put("weight", Double.parseDouble(text(form, "weight")));
        user.put("platform", Integer.parseInt(text(form, "platform")));
        user.put("face", avatarName(text(form, "face")));
        user.put("userId", "U" + (nextUserId++));
        user.put("createTime", now());
        user.put("token", UUID.randomUUID().toString());
        users.put(phone, user);
        return ok(publicUser(user, host));
    }

    /** Changes the profile; the password only when the old one is given and right. */
    private JSONObject updateUser(JSONObject user, String host, Map<String, Object> form) throws JSONException {
        String oldPassword = text(form, "oldPassword");
        if (!oldPassword.isEmpty() && !"null".equals(oldPassword)) {
            if (!user.getString("password").equals(oldPassword)) {
                return fail("原密码错误！");
            }
            if (!text(form, "password").equals(text(form, "rePassword"))) {
                return fail("密码不一致");
            }
            user.put("password", text(form, "password"));
        }
        for (String key : new String[]{"realName", "birthday", "importantContact", "importantPhone",
                "medicalIdCard", "hospital"}) {
            if (form.containsKey(key)) {
                user.put(key, text(form, key));
            }
        }
        user.put("gender", Integer.parseInt(text(form, "gender")));
        user.put("height", Double.parseDouble(text(form, "height")));
        user.put("weight", Double.parseDouble(text(form, "weight")));
        user.put("face", avatarName(text(form, "face")));
        return ok(publicUser(user, host));
    }

    /** The user as the app gets it: no password, the avatar at a URL of the host asked. */
    private static JSONObject publicUser(JSONObject user, String host) throws JSONException {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        copy.put("face", user.getString("face").isEmpty() ? "" : faceUrl(host, user.getString("face")));
        return copy;
    }

    private String avatarName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        return avatars.containsKey(name) ? name : "";
    }

    private static String faceUrl(String host, String name) {
        return "https://" + host + "/WebApi/Upload/face/" + name;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject ok(Object result) throws JSONException {
        JSONObject reply = new JSONObject().put("flag", 0).put("message", "成功");
        return result == null ? reply : reply.put("result", result);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("flag", 1).put("message", message);
    }

    private static String text(Map<String, Object> form, String key) {
        Object value = form.get(key);
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8)
                : value == null ? "" : value.toString();
    }

    // ---- HTTP ----

    /** A form: url-encoded fields, or multipart parts (file parts as bytes, others as text). */
    static Map<String, Object> parse(String contentType, byte[] body) {
        Map<String, Object> form = new HashMap<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = contentType.replaceFirst(".*boundary=([^;]*).*", "$1");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, partStart);
                if (next < 0) {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                Matcher name = PART_NAME.matcher(headers);
                name.find();
                byte[] content = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                form.put(name.group(1), headers.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
                start = next;
            }
            return form;
        }
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                try {
                    form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
