/*
 * Stand-in for the shop's member/store API server at https://app.shop.example:8443/api/, used by
 * tests and the start command. It serves the app's endpoints over HTTPS (stubs/server.p12) from the
 * data in stubs/seed.json, which every start() loads afresh, and small generated PNGs under /img/.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each request is handled one at a time: handle merges the query string and then the form body
 * into one parameter map (a body value wins over a query value with the same key), picks the route
 * by the path after "/api/", and sends the route's JsonObject back as JSON, with RetCode,
 * RetMessage and, for data replies, Obj. The routes read and change the parsed seed object in
 * memory, so logins, password changes, subscriptions and coupon use carry over to later requests
 * until stop, and none of it is written back to the file. A route may set note to add text to that
 * request's log line, and sendCode keeps the code it issues in codes, where lastIssuedCode lets a
 * test read it.
 */
public final class ShopApiServer {
    private static final String[] MEMBER_KEYS = {"phone", "point", "last_update", "id", "vip_coverpage", "dt_birth",
            "ad_h_zip", "no_store_iss", "expiring_point", "expire_date", "LoginError", "NextLoginTime"};
    private static final String[] COUPON_KEYS = {"id", "image_path", "used", "coupon_type", "no_store", "no_zip",
            "pop", "pop_image_path", "readed", "weburl"};
    private static final String[] STORE_KEYS = {"name", "city", "phone", "address", "cits_card", "business_hours",
            "business_holiday_hours", "comment", "gps_latitude", "gps_longitude", "code"};
    private static final String[] NOTIFY_KEYS = {"message_id", "message_title", "message_url", "message_content", "exec_date", "type"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final JsonObject db;
    private final HttpsServer server;
    private String note = "";

    private ShopApiServer(int port, JsonObject seed) throws Exception {
        db = seed;
        routes.put("Login.ashx", this::login);
        routes.put("LoginNH.ashx", this::login);
        routes.put("DeleteMembers.ashx", this::deleteAccount);
        routes.put("ForgotPasswordN.ashx", this::forgetPassword);
        routes.put("ForgotPwdSendCode.ashx", this::sendCode);
        routes.put("ForgotPwdCheckCode.ashx", this::checkCode);
        routes.put("ModifyMembersN.ashx", this::modifyPassword);
        routes.put("ModifyPassword.ashx", this::modifyPassword);
        routes.put("RecordToken.ashx", params -> record("tokens", params.get("token")));
        routes.put("RecordNotifyClickN.ashx", this::notifyClick);
        routes.put("GetMemberPoint.ashx", this::memberPoint);
        routes.put("GetAdvertCoverList.ashx", params -> ok(db.get("covered_ads")));
        routes.put("GetNewCouponListN.ashx", this::coupons);
        routes.put("RecoedReadLog.ashx", this::couponRead);
        routes.put("GetNotifyListN.ashx", this::notifications);
        routes.put("SubscribeStoreN.ashx", this::subscribe);
        routes.put("GetStoreListN.ashx", this::stores);
        routes.put("RecordSubTopic.ashx", params -> ret(0, "成功"));
        routes.put("GetAppVersion.ashx", this::version);
        routes.put("GetDiscountInfoList.ashx", this::discounts);
        routes.put("GetEDMList.ashx", params -> ok(db.get("edms")));
        routes.put("GetAdvertisementList.ashx", params -> ok(db.get("ads")));
        routes.put("GetNearbyStore.ashx", this::nearby);
        routes.put("GetTransList.ashx", this::transList);
        routes.put("GetTransDetail.ashx", this::transDetail);
        routes.put("RecordAppClick.ashx", params -> record("app_clicks", params.get("message_id")));
        routes.put("UseCoupon.ashx", this::useCoupon);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
    }

    public static ShopApiServer start(int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stubserver.seed", "stubs/seed.json")))) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        ShopApiServer s = new ShopApiServer(port, seed);
        s.server.start();
        System.out.println("[stub] listening on https://127.0.0.1:" + s.port() + "/api/");
        return s;
    }

    public static void main(String[] args) throws Exception {
        start(8443);
    }

    public void stop() {
        server.stop(0);
    }

    /** The bound port (useful after start(0)). */
    public int port() {
        return server.getAddress().getPort();
    }

    /** The verification code last issued for this e-mail, or null. */
    public String lastIssuedCode(String email) {
        return codes.get(email);
    }

    private synchronized void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        note = "";
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        Function<Map<String, String>, JsonObject> route = path.startsWith("/api/") ? routes.get(path.substring(5)) : null;
        if (route != null) {
            JsonObject res = route.apply(params);
            note = "-> " + res.get("RetCode") + note;
            body = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("/img/[\\w-]+\\.png")) {
            body = png(path);
            type = "image/png";
        } else {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        System.out.println("[stub] " + ex.getRequestMethod() + " " + path + " " + params + " " + status + " " + note);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.put(dec(pair.substring(0, i)), dec(pair.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static byte[] png(String path) throws java.io.IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers over the seed data ----

    private static JsonObject ret(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("RetCode", code);
        o.addProperty("RetMessage", message);
        return o;
    }

    private static JsonObject ok(JsonElement obj) {
        JsonObject o = ret(0, "成功");
        o.add("Obj", obj);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String arg(Map<String, String> params, String key) {
        return params.getOrDefault(key, "").trim();
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k));
        return r;
    }

    private List<JsonObject> all(String table) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) r.add(e.getAsJsonObject());
        return r;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject o : all(table)) if (!value.isEmpty() && value.equals(str(o, key))) return o;
        return null;
    }

    private JsonObject memberByPhoneOrEmail(String phoneOrEmail) {
        JsonObject member = find("members", "phone", phoneOrEmail);
        return member != null ? member : find("members", "email", phoneOrEmail);
    }

    private static String today() {
        return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private JsonObject record(String table, String value) {
        if (value == null || value.isBlank()) return ret(99, "參數錯誤");
        if (!db.has(table)) db.add(table, new JsonArray());
        db.getAsJsonArray(table).add(value);
        return ret(0, "成功");
    }

    // ---- members ----

    private JsonObject login(Map<String, String> p) {
        String phone = arg(p, "phone"), password = arg(p, "password");
        if (phone.isEmpty() || password.isEmpty()) return ret(3, "資料不完整");
        JsonObject m = find("members", "phone", phone);
        if (m == null) return ret(2, "查無此會員");
        String next = str(m, "NextLoginTime");
        if (next.compareTo(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))) > 0) {
            JsonObject r = ret(7, "登入錯誤次數過多，暫停登入");
            r.add("Obj", pick(m, "phone", "LoginError", "NextLoginTime"));
            return r;
        }
        if (!password.equals(str(m, "password"))) {
            m.addProperty("LoginError", m.get("LoginError").getAsInt() + 1);
            return ret(1, "密碼錯誤");
        }
        m.addProperty("LoginError", 0);
        if (str(m, "card_valid_until").compareTo(today()) < 0) return ret(4, "會員卡已過期");
        if (LocalDate.parse(str(m, "pwd_changed"), DateTimeFormatter.BASIC_ISO_DATE).plusDays(180).isBefore(LocalDate.now()))
            return ret(5, "密碼已逾期，請變更密碼");
        if (m.get("must_change_pwd").getAsBoolean()) return ret(6, "首次登入請變更密碼");
        m.addProperty("token", arg(p, "token"));
        return ok(pick(m, MEMBER_KEYS));
    }

    private JsonObject deleteAccount(Map<String, String> params) {
        JsonObject member = find("members", "phone", arg(params, "phone"));
        if (member == null) return ret(1, "查無此會員");
        db.getAsJsonArray("members").remove(member);
        return ret(0, "帳號已刪除");
    }

    private JsonObject forgetPassword(Map<String, String> params) {
        String phone = arg(params, "phone");
        if (phone.length() < 9) return ret(1, "請確認輸入資料");
        if (find("members", "phone", phone) == null) return ret(2, "會員不存在");
        note = " password notice sent to " + phone;
        return ret(0, "密碼已發送");
    }

    private JsonObject sendCode(Map<String, String> params) {
        String email = arg(params, "phone");
        if (email.isEmpty()) return ret(99, "參數錯誤");
        if (find("members", "email", email) == null) return ret(1, "查無此電子郵件");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(email, code);
        note = " issued code " + code + " for " + email;
        return ret(0, "驗證碼已寄出");
    }

    private JsonObject checkCode(Map<String, String> params) {
        String email = arg(params, "phone"), code = arg(params, "vcode");
        if (email.isEmpty() || code.isEmpty()) return ret(99, "參數錯誤");
        if (find("members", "email", email) == null || !codes.containsKey(email)) return ret(1, "查無此電子郵件的驗證碼");
        if (!codes.get(email).equals(code)) return ret(2, "驗證碼錯誤，請重新取得");
        codes.remove(email);
        return ret(0, "驗證成功");
    }

    private JsonObject modifyPassword(Map<String, String> params) {
        String password = arg(params, "password");
        if (password.isEmpty()) return ret(99, "請輸入新密碼");
        JsonObject member = memberByPhoneOrEmail(arg(params, "phone"));
        if (member == null) return ret(1, "查無此會員");
        member.addProperty("password", password);
        member.addProperty("pwd_changed", today());
        member.addProperty("must_change_pwd", false);
        return ret(0, "密碼修改成功");
    }

    private JsonObject notifyClick(Map<String, String> params) {
        JsonObject member = find("members", "phone", arg(params, "phone"));
        if (member == null) return ret(1, "查無此會員");
        if (!member.has("read_messages")) member.add("read_messages", new JsonArray());
        for (String id : arg(params, "message_ids").split(","))
            if (!id.isBlank()) member.getAsJsonArray("read_messages").add(id.trim());
        return ret(0, "成功");
    }

    private JsonObject notifications(Map<String, String> params) {
        JsonObject member = find("members", "phone", arg(params, "phone"));
        if (member == null) return ret(1, "查無此會員");
        JsonArray read = member.has("read_messages") ? member.getAsJsonArray("read_messages") : new JsonArray();
        JsonArray list = new JsonArray();
        for (JsonObject n : all("notifications")) {
            String to = str(n, "phone");
            if (!to.isEmpty() && !to.equals(str(member, "phone"))) continue;
            JsonObject o = pick(n, NOTIFY_KEYS);
            o.addProperty("readed", read.contains(n.get("message_id")) ? 1 : 0);
            list.add(o);
        }
        return ok(list);
    }

    private JsonObject memberPoint(Map<String, String> params) {
        JsonObject member = find("members", "id", arg(params, "VIP_NO"));
        if (member == null) return ret(1, "查無此會員");
        JsonObject o = new JsonObject();
        o.addProperty("point", Integer.parseInt(str(member, "point")));
        o.addProperty("expiring_point", Integer.parseInt(str(member, "expiring_point")));
        o.addProperty("expire_date", str(member, "expire_date"));
        return ok(o);
    }

    // ---- coupons ----

    private JsonObject coupons(Map<String, String> params) {
        String card = arg(params, "userid");
        if (find("members", "id", card) == null) return ret(1, "請重新登入");
        JsonArray list = new JsonArray();
        for (JsonObject c : all("coupons")) {
            if (!card.equals(str(c, "card")) || !arg(params, "type").equals(str(c, "type"))) continue;
            JsonObject o = pick(c, COUPON_KEYS);
            o.addProperty("pop", c.get("pop").getAsInt() == 1 && c.get("readed").getAsInt() == 0 ? 1 : 0);
            list.add(o);
        }
        return list.size() == 0 ? ret(2, "目前沒有優惠券") : ok(list);
    }

    private JsonObject coupon(Map<String, String> params) {
        JsonObject c = find("coupons", "id", arg(params, "couponid"));
        return c != null && str(c, "card").equals(arg(params, "userid")) ? c : null;
    }

    private JsonObject couponRead(Map<String, String> params) {
        if (find("members", "id", arg(params, "userid")) == null) return ret(1, "請重新登入");
        JsonObject c = coupon(params);
        if (c == null) return ret(2, "查無此優惠券");
        c.addProperty("readed", 1);
        return ret(0, "成功");
    }

    private JsonObject useCoupon(Map<String, String> params) {
        if (find("members", "id", arg(params, "userid")) == null) return ret(1, "請重新登入");
        JsonObject c = coupon(params);
        if (c == null) return ret(2, "查無此優惠券");
        if (c.get("used").getAsInt() == 1) return ret(3, "優惠券已使用");
        c.addProperty("used", 1);
        return ret(0, "兌換成功");
    }

    // ---- stores ----

    private JsonObject storeOut(JsonObject s, JsonObject member) {
        JsonObject o = pick(s, STORE_KEYS);
        boolean sub = member != null && member.getAsJsonArray("subscribed_stores").contains(s.get("code"));
        o.addProperty("SubStore", sub ? "Y" : "N");
        return o;
    }

    private static double km(JsonObject s, double lat, double lon) {
        double la = Math.toRadians(s.get("gps_latitude").getAsDouble()), lb = Math.toRadians(lat);
        double dl = Math.toRadians(s.get("gps_longitude").getAsDouble() - lon);
        double h = Math.pow(Math.sin((lb - la) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dl / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private JsonObject stores(Map<String, String> params) {
        JsonObject member = find("members", "phone", arg(params, "phone"));
        String city = arg(params, "city").replace('台', '臺'), cits = arg(params, "is_cits");
        boolean citsOnly = cits.equals("1") || cits.equalsIgnoreCase("true");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : all("stores"))
            if ((city.isEmpty() || city.equals(str(s, "city"))) && (!citsOnly || s.get("cits_card").getAsInt() == 1)) found.add(s);
        if (!arg(params, "lat").isEmpty() && !arg(params, "lon").isEmpty()) {
            double lat = Double.parseDouble(arg(params, "lat")), lon = Double.parseDouble(arg(params, "lon"));
            found.sort(Comparator.comparingDouble(s -> km(s, lat, lon)));
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : found) list.add(storeOut(s, member));
        return ok(list);
    }

    private JsonObject nearby(Map<String, String> params) {
        double lat, lon, dist;
        try {
            lat = Double.parseDouble(arg(params, "centerlat"));
            lon = Double.parseDouble(arg(params, "centerlog"));
            dist = Double.parseDouble(arg(params, "distance"));
        } catch (NumberFormatException e) {
            return ret(99, "參數錯誤");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : all("stores")) if (km(s, lat, lon) <= dist) found.add(s);
        found.sort(Comparator.comparingDouble(s -> km(s, lat, lon)));
        JsonArray list = new JsonArray();
        for (JsonObject s : found) list.add(storeOut(s, null));
        return ok(list);
    }

    private JsonObject subscribe(Map<String, String> params) {
        JsonObject member = find("members", "phone", arg(params, "phone"));
        if (member == null) return ret(1, "查無此會員");
        JsonObject s = find("stores", "code", arg(params, "store"));
        if (s == null) return ret(2, "查無此門市");
        String action = arg(params, "action");
        JsonArray subs = member.getAsJsonArray("subscribed_stores");
        subs.remove(s.get("code"));
        if (action.equals("1") || action.equalsIgnoreCase("Y") || action.equalsIgnoreCase("true")) subs.add(s.get("code"));
        else if (!(action.equals("0") || action.equalsIgnoreCase("N") || action.equalsIgnoreCase("false"))) return ret(99, "參數錯誤");
        return ret(0, "成功");
    }

    // ---- app info ----

    private JsonObject version(Map<String, String> params) {
        String latest = str(db, "latest_version");
        String[] a = arg(params, "version").split("\\."), b = latest.split("\\.");
        int cmp = 0;
        for (int i = 0; i < Math.max(a.length, b.length) && cmp == 0; i++)
            cmp = Integer.compare(num(a, i), num(b, i));
        JsonObject r = cmp < 0 ? ret(1, "有新版本 " + latest) : ret(0, "已是最新版本");
        r.addProperty("Obj", latest);
        return r;
    }

    private static int num(String[] parts, int i) {
        String d = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    private JsonObject discounts(Map<String, String> params) {
        String type = arg(params, "type");
        if (!type.equals("1") && !type.equals("2")) return ret(99, "參數錯誤");
        JsonArray list = new JsonArray();
        for (JsonObject d : all("discounts")) if (type.equals(str(d, "type"))) list.add(pick(d, "id", "title", "image_url", "web_link"));
        return ok(list);
    }

    // ---- transactions (legacy GET, flat keys) ----

    private JsonObject transList(Map<String, String> params) {
        String card = arg(params, "VIP_NO");
        if (find("members", "id", card) == null) return ret(1, "查無此會員");
        JsonArray list = new JsonArray();
        for (JsonObject t : all("transactions"))
            if (card.equals(str(t, "card"))) list.add(pick(t, "AcntDate", "Amount", "PointAdd", "PointUse", "SORDER_KEY"));
        JsonObject r = ret(0, "成功");
        r.add("RetList", list);
        return r;
    }

    private JsonObject transDetail(Map<String, String> params) {
        String card = arg(params, "VIP_NO");
        if (find("members", "id", card) == null) return ret(1, "查無此會員");
        JsonObject t = find("transactions", "SORDER_KEY", arg(params, "SORDER_KEY"));
        if (t == null || !card.equals(str(t, "card"))) return ret(2, "查無此交易");
        JsonObject r = ret(0, "成功");
        for (String k : new String[]{"AcntDate", "Amount", "PointAdd", "PointUse", "StoreName", "items"}) r.add(k, t.get(k));
        return r;
    }
}
