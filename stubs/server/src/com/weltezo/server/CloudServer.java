/*
 * Stand-in replacement for the app's cloud server, which can't be had here. It answers every
 * operation the app's http/BraceletHelper sends: a JSON body POSTed to the URL the app looked up by
 * key in the URL table (served at <address>/getServiceUrl), the account in the "userId" and
 * "sessionId" headers; the answer is the app's envelope {code, message, data, total, count,
 * currentTime}, code 0 = success, error codes as in the app's DecodeException. Accounts, sessions,
 * profiles, devices, settings, uploaded data, reminders, family relations, feedback and message
 * states are kept in memory; the content the server owns (URL table, versions, weather, messages,
 * product and car lists, coin rules, advert, help pages) comes from stubs/server/data.json (the
 * system property weltezo.server.data overrides the path). Verification codes are random and are
 * written to stdout, as no SMS can be sent.
 * Start: new CloudServer(port).start() (0 = a free port; returns the bound port), or main(port).
 */
package com.weltezo.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudServer {
    private static final int SUCCESS = 0, USER_IS_NONENTITY = 1001, DEVICE_BOUND = 1002, USER_IS_REGISTERED = 1003,
            PASSWORD_ERROR = 1005, RELATION_IS_NONENTITY = 1006, VERIFY_FAIL = 1010, VERIFY_NO_CHECK = 1011,
            PASSWORD_EMPTY = 1012, PASSWORD_OLD_ERROR = 1013, USER_LOGGED_OUT = 1014, SESSION_OVERDUE = 1015,
            CARE_IS_EXISTED = 1020, JSON_FORMAT_ERROR = 1100, LACK_PARAMETER = 1101, PARAM_ERROR = 1202,
            REVISE_FAILED = 1229, BIND_ERROR = 1235, UNAUTHORIZED = 4001, SERVICE_ERROR = 500;
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    private static final String[] PROFILE = {"nickName", "sex", "height", "weight", "birthday", "imagePathUrl",
            "imagePathThumbUrl", "lastMenstruationDate", "menstruationCycle", "menstruationDays", "carSeriesName",
            "carSeriesId", "carType"};

    private interface Op {
        Object run(Req r) throws Fail;
    }

    private static final class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply that is not the envelope: HTML, plain text, bytes. */
    private static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One page of a longer list: total and count give the whole list's size. */
    private static final class Paged {
        final List<?> list;
        final int total;

        Paged(List<?> list, int total) {
            this.list = list;
            this.total = total;
        }
    }

    private final class Req {
        final JsonElement body;
        final Map<String, String> query;
        final String base, tail, userId, sessionId;

        Req(JsonElement body, Map<String, String> query, String base, String tail, String userId, String sessionId) {
            this.body = body;
            this.query = query;
            this.base = base;
            this.tail = tail;
            this.userId = userId;
            this.sessionId = sessionId;
        }

        JsonObject obj() throws Fail {
            if (!body.isJsonObject()) throw new Fail(JSON_FORMAT_ERROR, "a JSON object is expected");
            return body.getAsJsonObject();
        }

        JsonArray arr() throws Fail {
            if (!body.isJsonArray()) throw new Fail(JSON_FORMAT_ERROR, "a JSON array is expected");
            return body.getAsJsonArray();
        }

        /** The signed-in user the headers name. */
        JsonObject me() throws Fail {
            JsonObject u = users.get(parseLong(userId));
            if (u == null) throw new Fail(USER_LOGGED_OUT, "not signed in");
            if (sessionId == null || sessionId.isEmpty() || !sessionId.equals(str(u, "sessionId"))) {
                throw new Fail(SESSION_OVERDUE, "session expired, please sign in again");
            }
            return u;
        }

        String q(String k) {
            String v = query.get(k);
            return v == null ? "" : v;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final int port;
    private final Map<String, String> keyByPath = new HashMap<>();
    private final Map<String, Op> ops = new HashMap<>();
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Single records by key: "set:uid:type", "remind:uid", "push:uid", "filter:mac", "share:token", "wx:ticket", "code:regInfo". */
    private final Map<String, JsonObject> keyed = new HashMap<>();
    private final Map<String, Long> verified = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private long seq = 1000;
    private HttpServer server;
    private ExecutorService executor;

    public CloudServer(int port) throws IOException {
        this.port = port;
        String file = System.getProperty("weltezo.server.data", "stubs/server/data.json");
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("urls").entrySet()) {
            keyByPath.put(e.getValue().getAsString(), e.getKey());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("images").entrySet()) {
            images.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
        registerContent();
        registerAccount();
        registerData();
        registerPages();
    }

    public static void main(String[] args) throws IOException {
        int p = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("CloudServer listening on port " + p);
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        byte[] in = readAll(ex.getRequestBody());
        String key = "getServiceUrl".equals(path) ? path : keyByPath.get(path);
        int slash = path.indexOf('/');
        String tail = "";
        if (key == null) {
            key = slash > 0 ? path.substring(0, slash) : path;
            tail = slash > 0 ? path.substring(slash + 1) : "";
        }
        Op op = ops.get(key);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        if (op == null) {
            status = 404;
            type = "text/plain; charset=utf-8";
            out = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            Object result = null;
            int code = SUCCESS;
            String message = "success";
            try {
                String text = new String(in, StandardCharsets.UTF_8).trim();
                JsonElement body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                Req req = new Req(body, query(ex.getRequestURI().getRawQuery()), base, tail,
                        ex.getRequestHeaders().getFirst("userId"), ex.getRequestHeaders().getFirst("sessionId"));
                synchronized (this) {
                    result = op.run(req);
                }
            } catch (Fail f) {
                code = f.code;
                message = f.getMessage();
            } catch (JsonParseException | IllegalStateException | ClassCastException | NumberFormatException e) {
                code = JSON_FORMAT_ERROR;
                message = "bad request: " + e.getMessage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = SERVICE_ERROR;
                message = "server error";
            }
            if (result instanceof Raw) {
                type = ((Raw) result).type;
                out = ((Raw) result).bytes;
            } else {
                out = gson.toJson(envelope(code, message, result)).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject envelope(int code, String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        int total = 0;
        if (result instanceof Paged) {
            o.add("data", gson.toJsonTree(((Paged) result).list));
            total = ((Paged) result).total;
        } else if (result != null) {
            o.add("data", gson.toJsonTree(result));
            total = result instanceof List ? ((List<?>) result).size()
                    : result instanceof JsonArray ? ((JsonArray) result).size() : 1;
        }
        o.addProperty("total", total);
        o.addProperty("count", total);
        o.addProperty("currentTime", now());
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) bo.write(b, 0, n);
        return bo.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    // ---------------------------------------------------------------- helpers

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long lng(JsonObject o, String k) {
        String s = str(o, k);
        return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The yyyy-MM-dd part of a date or time written with '-' or '.'. */
    private static String day(String t) {
        return t.length() < 10 ? t : t.substring(0, 10).replace('.', '-');
    }

    private static String abs(String base, String url) {
        return url.isEmpty() || url.startsWith("http") ? url : base + url;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            JsonElement e = from.get(k);
            if (e != null && !e.isJsonNull()) to.add(k, e);
        }
    }

    private static Fail need(String what) {
        return new Fail(LACK_PARAMETER, what + " is missing");
    }

    private String token(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private JsonObject findUser(String name) {
        if (name.isEmpty()) return null;
        for (JsonObject u : users.values()) {
            if (name.equals(str(u, "userName")) || name.equals(str(u, "mobile")) || name.equals(str(u, "email"))) return u;
        }
        return null;
    }

    private JsonObject byInvitation(String code) {
        for (JsonObject u : users.values()) if (!code.isEmpty() && code.equals(str(u, "recommendationCode"))) return u;
        return null;
    }

    private static int age(String birthday) {
        try {
            return Period.between(LocalDate.parse(day(birthday)), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private Raw html(String title, String body) {
        return new Raw("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\""
                + " content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- content the server owns

    private void registerContent() {
        ops.put("getServiceUrl", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("urls").entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("name", e.getKey());
                o.addProperty("url", r.base + e.getValue().getAsString());
                list.add(o);
            }
            return list;
        });
        ops.put("getSoftwareVersion", r -> {
            JsonObject v = data.getAsJsonObject("softwareVersion").deepCopy();
            v.addProperty("downloadUrl", abs(r.base, str(v, "downloadUrl")));
            return v;
        });
        ops.put("getBraceletVersion", r -> {
            String type = str(r.obj(), "deviceType");
            JsonObject fw = data.getAsJsonObject("firmware").getAsJsonObject(type);
            if (fw == null) return null;
            JsonObject o = new JsonObject();
            copy(fw, o, "versionNumber", "remark", "updateTime");
            o.addProperty("url", r.base + "firmware/" + type);
            return o;
        });
        ops.put("firmware", r -> {
            JsonObject fw = data.getAsJsonObject("firmware").getAsJsonObject(r.tail);
            if (fw == null) throw new Fail(PARAM_ERROR, "no firmware for device type " + r.tail);
            return new Raw("application/octet-stream", Base64.getDecoder().decode(str(fw, "image")));
        });
        ops.put("image", r -> {
            byte[] b = images.get(r.tail);
            if (b == null) throw new Fail(PARAM_ERROR, "no such image");
            return new Raw(b.length > 3 && b[0] == (byte) 0xFF ? "image/jpeg" : "image/png", b);
        });
        ops.put("getAdvertiseInfo", r -> {
            JsonObject a = data.getAsJsonObject("advert").deepCopy();
            a.addProperty("imgUrl", abs(r.base, str(a, "imgUrl")));
            a.addProperty("detail", abs(r.base, str(a, "detail")));
            return a;
        });
        ops.put("getWeatherData", r -> {
            String town = str(r.obj(), "townId");
            if (town.isEmpty()) throw need("townId");
            JsonObject w = data.getAsJsonObject("weather").deepCopy();
            for (JsonElement e : w.getAsJsonArray("weather")) {
                e.getAsJsonObject().addProperty("city_id", town);
                e.getAsJsonObject().addProperty("last_update", now());
            }
            return new Raw("application/json; charset=utf-8", gson.toJson(w).getBytes(StandardCharsets.UTF_8));
        });
        ops.put("getProductCat", r -> {
            JsonArray cats = data.getAsJsonArray("productCats").deepCopy();
            for (JsonElement c : cats) {
                for (JsonElement p : c.getAsJsonObject().getAsJsonArray("products")) {
                    p.getAsJsonObject().addProperty("iconUrl", abs(r.base, str(p.getAsJsonObject(), "iconUrl")));
                }
            }
            return cats;
        });
        ops.put("getCarSeries", r -> data.getAsJsonArray("carSeries"));
        ops.put("getCarModels", r -> {
            String detailId = str(r.obj(), "detailId");
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement m : data.getAsJsonArray("carModels")) {
                if (detailId.equals(str(m.getAsJsonObject(), "detailId"))) list.add(m);
            }
            return list;
        });
        ops.put("getWeiXinQRCode", r -> {
            JsonObject b = r.obj();
            if (str(b, "deviceMacAddr").isEmpty()) throw need("deviceMacAddr");
            String ticket = token(12);
            keyed.put("wx:" + ticket, b);
            return new Raw("text/plain; charset=utf-8", (r.base + "wx/" + ticket).getBytes(StandardCharsets.UTF_8));
        });
        ops.put("wx", r -> {
            JsonObject d = keyed.get("wx:" + r.tail);
            if (d == null) throw new Fail(PARAM_ERROR, "unknown ticket");
            return html("WeChat sport", "<p>" + esc(str(d, "deviceName")) + " " + esc(str(d, "deviceMacAddr")) + "</p>");
        });
        ops.put("getHealthMessages", r -> {
            JsonObject me = r.me(), push = push(me);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                if (contains(push, "types", str(m, "dataType")) || contains(push, "items", str(m, "itemId"))) continue;
                m.add("userId", me.get("userId"));
                m.addProperty("url", r.base + "message/" + str(m, "itemId"));
                list.add(m);
            }
            return list;
        });
        ops.put("message", r -> {
            for (JsonElement e : data.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (r.tail.equals(str(m, "itemId"))) return html(str(m, "title"), "<p>" + esc(str(m, "text")) + "</p>");
            }
            throw new Fail(PARAM_ERROR, "no such message");
        });
        ops.put("getMessagePushState", r -> {
            JsonObject me = r.me(), push = push(me);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement t : data.getAsJsonArray("messageTypes")) {
                JsonObject s = new JsonObject();
                s.add("userId", me.get("userId"));
                s.add("dataType", t);
                s.addProperty("flag", contains(push, "types", t.getAsString()) ? 1 : 0);
                list.add(s);
            }
            return list;
        });
        ops.put("saveMessagePushState", r -> {
            JsonObject me = r.me(), b = r.obj(), push = push(me);
            List<String> items = ids(str(b, "messageItemIds"));
            if (!items.isEmpty()) {
                for (String id : items) if (!contains(push, "items", id)) push.getAsJsonArray("items").add(id);
                if (b.has("itemData")) {
                    JsonObject f = b.getAsJsonObject("itemData").deepCopy();
                    f.add("userId", me.get("userId"));
                    f.addProperty("createTime", now());
                    table("messageFeedback").add(f);
                }
            } else {
                JsonArray types = new JsonArray();
                for (String t : ids(str(b, "dataTypes"))) types.add(t);
                push.add("types", types);
            }
            return null;
        });
        ops.put("getMessageItemReason", r -> {
            String itemId = str(r.obj(), "itemId");
            r.me();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("ignoreReasons")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("itemId", itemId);
                list.add(o);
            }
            return list;
        });
        ops.put("getCoinList", r -> {
            JsonObject me = r.me();
            List<JsonObject> mine = new ArrayList<>();
            int sum = 0;
            for (JsonObject c : table("coin")) {
                if (lng(c, "userId") == lng(me, "userId")) {
                    mine.add(0, c);
                    sum += lng(c, "coin");
                }
            }
            JsonObject coin = new JsonObject();
            coin.addProperty("totalCoin", sum);
            coin.add("list", gson.toJsonTree(page(mine, r.obj()).list));
            return coin;
        });
        ops.put("getHealthReportList", r -> {
            JsonObject me = r.me(), b = r.obj();
            String since = str(b, "updateTime");
            JsonObject n = data.getAsJsonObject("reports");
            List<JsonObject> list = new ArrayList<>();
            LocalDate week = LocalDate.now().with(DayOfWeek.MONDAY), month = LocalDate.now().withDayOfMonth(1);
            for (int i = 1; i <= lng(n, "weeks"); i++) report(list, r, me, b, since, 0, week.minusWeeks(i), week.minusWeeks(i - 1));
            for (int i = 1; i <= lng(n, "months"); i++) report(list, r, me, b, since, 1, month.minusMonths(i), month.minusMonths(i - 1));
            return list;
        });
        ops.put("getExamReportList", r -> {
            JsonObject b = r.obj(), who = watched(r.me(), lng(b, "userId"));
            String since = str(b, "updateTime");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("examReports")) {
                JsonObject x = e.getAsJsonObject().deepCopy();
                if (str(x, "createTime").compareTo(since) <= 0) continue;
                x.add("userId", who.get("userId"));
                x.add("nickName", who.get("nickName"));
                x.addProperty("isDel", 0);
                list.add(x);
            }
            return list;
        });
        ops.put("sendFeedback", r -> {
            JsonObject me = r.me(), f = r.obj();
            if (str(f, "content").trim().isEmpty()) throw need("content");
            f.add("userId", me.get("userId"));
            f.addProperty("createTime", now());
            table("feedback").add(f);
            System.out.println("[CloudServer] feedback from user " + str(me, "userId") + ": " + str(f, "content"));
            return null;
        });
    }

    /** Adds the report of [from, to) when it became available after since. */
    private void report(List<JsonObject> list, Req r, JsonObject me, JsonObject b, String since, int type, LocalDate from, LocalDate to) {
        if (!since.isEmpty() && (to + " 00:00:00").compareTo(since) < 0) return;
        JsonObject o = new JsonObject();
        o.add("userId", me.get("userId"));
        o.addProperty("startDateScope", from.toString());
        o.addProperty("endDateScope", to.minusDays(1).toString());
        o.addProperty("type", type);
        o.addProperty("read", 0);
        o.add("deviceType", b.get("deviceType"));
        o.addProperty("isDel", 0);
        o.addProperty("url", r.base + str(data.getAsJsonObject("urls"), "getFamilyHealthReportUrl") + "?userId="
                + str(me, "userId") + "&from=" + o.get("startDateScope").getAsString() + "&to=" + o.get("endDateScope").getAsString());
        list.add(o);
    }

    /** The blocked message types and items of a user. */
    private JsonObject push(JsonObject me) {
        return keyed.computeIfAbsent("push:" + str(me, "userId"), k -> {
            JsonObject o = new JsonObject();
            o.add("types", new JsonArray());
            o.add("items", new JsonArray());
            return o;
        });
    }

    private static boolean contains(JsonObject push, String k, String v) {
        for (JsonElement e : push.getAsJsonArray(k)) if (e.getAsString().equals(v)) return true;
        return false;
    }

    /** Ids from "[1,2]", "[\"a\"]" or "a,b". */
    private static List<String> ids(String s) {
        List<String> l = new ArrayList<>();
        for (String p : s.replaceAll("[\\[\\]\"]", "").split(",")) if (!p.trim().isEmpty()) l.add(p.trim());
        return l;
    }

    /** The user whose data me may see: me itself (id 0 or own id) or one me has added to the family list (by user or relation id). */
    private JsonObject watched(JsonObject me, long id) throws Fail {
        if (id == 0 || id == lng(me, "userId")) return me;
        for (JsonObject rel : table("relation")) {
            if (lng(rel, "userId") == lng(me, "userId") && (lng(rel, "relationUserId") == id || lng(rel, "id") == id)
                    && lng(rel, "isDel") == 0) return users.get(lng(rel, "relationUserId"));
        }
        throw new Fail(UNAUTHORIZED, "not in your family list");
    }

    // ---------------------------------------------------------------- accounts

    private void registerAccount() {
        ops.put("requestVerifyCode", r -> {
            JsonObject b = r.obj();
            String to = str(b, "regInfo");
            if (to.isEmpty()) throw need("regInfo");
            boolean exists = findUser(to) != null;
            if (lng(b, "type") == 1 && exists) throw new Fail(USER_IS_REGISTERED, "already registered");
            if (lng(b, "type") == 0 && !exists) throw new Fail(USER_IS_NONENTITY, "no such account");
            String code = String.format("%06d", random.nextInt(1000000));
            JsonObject c = new JsonObject();
            c.addProperty("code", code);
            c.addProperty("time", System.currentTimeMillis());
            keyed.put("code:" + to, c);
            System.out.println("[CloudServer] verification code for " + to + ": " + code);
            return null;
        });
        ops.put("validVerifyCode", r -> {
            JsonObject b = r.obj();
            String to = str(b, "regInfo");
            JsonObject c = keyed.get("code:" + to);
            if (c == null || System.currentTimeMillis() - lng(c, "time") > CODE_LIFE || !str(c, "code").equals(str(b, "verifyCode"))) {
                throw new Fail(VERIFY_FAIL, "wrong verification code");
            }
            keyed.remove("code:" + to);
            verified.put(to, System.currentTimeMillis());
            return null;
        });
        ops.put("checkRecommendationCode", r -> {
            if (byInvitation(str(r.obj(), "recommendationCode")) == null) throw new Fail(PARAM_ERROR, "invitation code not found");
            return null;
        });
        ops.put("registerUser", r -> {
            JsonObject b = r.obj();
            String name = str(b, "userName"), referee = str(b, "refereeCode");
            if (name.isEmpty()) throw need("userName");
            if (str(b, "password").isEmpty()) throw new Fail(PASSWORD_EMPTY, "password is empty");
            if (findUser(name) != null) throw new Fail(USER_IS_REGISTERED, "already registered");
            checkVerified(name);
            JsonObject ref = byInvitation(referee);
            if (!referee.isEmpty() && ref == null) throw new Fail(PARAM_ERROR, "invitation code not found");
            verified.remove(name);
            JsonObject u = newUser(100, b);
            copy(b, u, "userName", "password");
            u.addProperty(name.contains("@") ? "email" : "mobile", name);
            u.addProperty("refereeCode", referee);
            if (ref != null) coin(ref, 3, "invite");
            JsonObject view = u.deepCopy();
            view.remove("password");
            view.remove("sessionId");
            return view;
        });
        ops.put("loginUser", r -> {
            JsonObject b = r.obj();
            JsonObject u = findUser(str(b, "userName"));
            if (u == null) throw new Fail(USER_IS_NONENTITY, "no such account");
            if (str(u, "password").isEmpty() || !str(u, "password").equalsIgnoreCase(str(b, "password"))) {
                throw new Fail(PASSWORD_ERROR, "wrong password");
            }
            return login(u, 0);
        });
        ops.put("thirdLoginUser", r -> {
            JsonObject b = r.obj();
            String open = str(b, "openId"), union = str(b, "unionid");
            if (open.isEmpty() && union.isEmpty()) throw need("openId");
            for (JsonObject u : users.values()) {
                if (lng(u, "source") == lng(b, "source") && (!union.isEmpty() && union.equals(str(u, "unionId"))
                        || !open.isEmpty() && open.equals(str(u, "openId")))) {
                    return login(u, 0);
                }
            }
            JsonObject p = new JsonObject();
            copy(b, p, "nickName", "sex");
            p.add("imagePathUrl", b.get("headImgUrl"));
            p.add("imagePathThumbUrl", b.get("headImgUrl"));
            JsonObject u = newUser((int) lng(b, "source"), p);
            u.addProperty("openId", open);
            u.addProperty("unionId", union);
            return login(u, 1);
        });
        ops.put("loginOutUser", r -> { // the app clears its session before it signs out: the user id names the account
            JsonObject u = users.get(parseLong(r.userId));
            if (u != null) u.addProperty("sessionId", "");
            return null;
        });
        ops.put("resetPassWord", r -> {
            JsonObject b = r.obj();
            String name = str(b, "userName");
            JsonObject u = findUser(name);
            if (u == null) throw new Fail(USER_IS_NONENTITY, "no such account");
            if (str(b, "password").isEmpty()) throw new Fail(PASSWORD_EMPTY, "password is empty");
            checkVerified(name);
            verified.remove(name);
            u.add("password", b.get("password"));
            return null;
        });
        ops.put("updatePassWord", r -> {
            JsonObject me = r.me(), b = r.obj();
            if (!str(me, "password").equalsIgnoreCase(str(b, "oldPassword"))) throw new Fail(PASSWORD_OLD_ERROR, "wrong old password");
            if (str(b, "newPassword").isEmpty()) throw new Fail(PASSWORD_EMPTY, "password is empty");
            me.add("password", b.get("newPassword"));
            return null;
        });
        ops.put("updateUser", r -> {
            JsonObject me = r.me(), b = r.obj();
            for (String k : new String[]{"mobile", "email"}) {
                String v = str(b, k);
                if (v.isEmpty() || v.equals(str(me, k))) continue;
                JsonObject other = findUser(v);
                if (other != null && other != me) throw new Fail(USER_IS_REGISTERED, v + " is already registered");
                checkVerified(v);
            }
            String referee = str(b, "refereeCode");
            JsonObject ref = byInvitation(referee);
            boolean newReferee = !referee.isEmpty() && str(me, "refereeCode").isEmpty();
            if (newReferee && (ref == null || ref == me)) throw new Fail(PARAM_ERROR, "invitation code not found");
            for (String k : new String[]{"mobile", "email"}) {
                if (!str(b, k).isEmpty() && verified.remove(str(b, k)) != null) me.add(k, b.get(k));
            }
            copy(b, me, PROFILE);
            me.addProperty("age", age(str(me, "birthday")));
            if (!str(b, "walletAddr").isEmpty()) me.add("walletAddr", b.get("walletAddr"));
            if (newReferee) {
                me.addProperty("refereeCode", referee);
                coin(ref, 3, "invite");
            }
            return null;
        });
        ops.put("uploadImage", r -> { // also before registering, so no session is asked for
            String b64 = str(r.obj(), "base64Str");
            if (b64.isEmpty()) throw need("base64Str");
            String name = "u" + (++seq);
            images.put(name, Base64.getMimeDecoder().decode(b64));
            JsonObject o = new JsonObject();
            o.addProperty("code", name);
            o.addProperty("url", r.base + "image/" + name);
            o.addProperty("thumb", r.base + "image/" + name);
            return o;
        });
        ops.put("getUserSet", r -> {  // a device type not yet set gets the defaults (zeros), as the app expects
            JsonObject me = r.me(), s = new JsonObject();
            s.add("userId", me.get("userId"));
            s.add("deviceType", r.obj().get("deviceType"));
            return keyed.computeIfAbsent("set:" + str(me, "userId") + ":" + str(r.obj(), "deviceType"), k -> s);
        });
        ops.put("setUserSet", r -> {
            JsonObject me = r.me(), s = r.obj();
            s.add("userId", me.get("userId"));
            keyed.put("set:" + str(me, "userId") + ":" + str(s, "deviceType"), s);
            return null;
        });
        ops.put("updateAppUsage", r -> keep(r, "appUsage", "userID"));
        ops.put("updateAroundDevices", r -> keep(r, "aroundDevices", "userId"));
        ops.put("uploadErrorLog", r -> keep(r, "errorLog", "userId"));
    }

    private Object keep(Req r, String table, String userKey) throws Fail {
        JsonObject me = r.me(), o = r.obj();
        o.add(userKey, me.get("userId"));
        table(table).add(o);
        return null;
    }

    private void checkVerified(String regInfo) throws Fail {
        Long t = verified.get(regInfo);
        if (t == null || System.currentTimeMillis() - t > CODE_LIFE) throw new Fail(VERIFY_NO_CHECK, "verification code not checked");
    }

    private JsonObject newUser(int source, JsonObject profile) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", ++seq);
        copy(profile, u, PROFILE);
        u.addProperty("age", age(str(u, "birthday")));
        u.addProperty("source", source);
        u.addProperty("platfromType", source);
        u.addProperty("registerTime", now());
        String code;
        do {
            code = token(3).toUpperCase();
        } while (byInvitation(code) != null);
        u.addProperty("recommendationCode", code);
        u.addProperty("walletAddr", "");
        users.put(lng(u, "userId"), u);
        coin(u, 1, "register");
        return u;
    }

    private JsonObject login(JsonObject u, int isNew) {
        String today = now().substring(0, 10);
        boolean first = true;
        for (JsonObject c : table("coin")) {
            if (lng(c, "userId") == lng(u, "userId") && lng(c, "type") == 2 && str(c, "createTime").startsWith(today)) first = false;
        }
        if (first) coin(u, 2, "dailyLogin");
        u.addProperty("sessionId", token(16));
        u.addProperty("lastLogintime", now());
        JsonObject o = u.deepCopy();
        for (String k : new String[]{"password", "sessionId", "refereeCode"}) o.remove(k);
        JsonObject ext = new JsonObject();
        copy(u, ext, "sessionId", "lastLogintime", "lastProofTime", "lastMenstruationDate", "menstruationCycle", "menstruationDays");
        o.add("userExt", ext);
        JsonArray sets = new JsonArray();
        for (Map.Entry<String, JsonObject> e : keyed.entrySet()) {
            if (e.getKey().startsWith("set:" + str(u, "userId") + ":")) sets.add(e.getValue());
        }
        o.add("userSets", sets);
        o.add("userDevices", gson.toJsonTree(devices(lng(u, "userId"))));
        o.addProperty("isNewUser", isNew);
        return o;
    }

    private void coin(JsonObject u, int type, String rule) {
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(++seq));
        c.add("userId", u.get("userId"));
        c.addProperty("type", type);
        c.add("coin", data.getAsJsonObject("coinRules").get(rule));
        c.addProperty("createTime", now());
        table("coin").add(c);
    }

    private List<JsonObject> devices(long userId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : table("device")) if (lng(d, "userId") == userId && lng(d, "isBand") == 1) l.add(d);
        return l;
    }

    // ---------------------------------------------------------------- devices, settings, measured data

    private void registerData() {
        ops.put("updateDevice", r -> {
            JsonObject me = r.me(), b = r.obj();
            long uid = lng(me, "userId"), id = lng(b, "deviceId");
            String mac = str(b, "deviceMacAddr");
            JsonObject d = null;
            for (JsonObject x : table("device")) {
                if (id != 0 && lng(x, "deviceId") == id || !mac.isEmpty() && mac.equalsIgnoreCase(str(x, "deviceMacAddr"))) d = x;
            }
            if (lng(b, "isBand") == 1) {
                if (mac.isEmpty()) throw need("deviceMacAddr");
                if (d != null && lng(d, "isBand") == 1 && lng(d, "userId") != uid) throw new Fail(DEVICE_BOUND, "the device is bound to another account");
                if (d == null) {
                    d = new JsonObject();
                    d.addProperty("deviceId", ++seq);
                    table("device").add(d);
                }
                JsonElement did = d.get("deviceId");
                for (Map.Entry<String, JsonElement> e : b.entrySet()) d.add(e.getKey(), e.getValue());
                d.add("deviceId", did);
                d.addProperty("userId", uid);
                d.addProperty("isDel", 0);
            } else {
                if (d == null || lng(d, "userId") != uid) throw new Fail(BIND_ERROR, "the device is not bound to this account");
                d.addProperty("isBand", 0);
                d.addProperty("isDel", 1);
            }
            return d;
        });
        ops.put("getAirCleanerFilterelementMessage", r -> {
            JsonObject f = filter(r);
            JsonObject o = new JsonObject();
            o.addProperty("distanceTime", (System.currentTimeMillis() - lng(f, "resetTime")) / 86400000L);
            return o;
        });
        ops.put("resertAirCleanerFilterelementMessage", r -> {
            filter(r).addProperty("resetTime", System.currentTimeMillis());
            return null;
        });
        ops.put("uploadImportantRemind", r -> {
            JsonObject me = r.me(), o = r.obj();
            o.add("userId", me.get("userId"));
            if (lng(o, "id") == 0) o.addProperty("id", ++seq);
            o.remove("uploadTag");
            keyed.put("remind:" + str(me, "userId"), o);
            return o;
        });
        ops.put("updateImportantRemind", r -> keyed.get("remind:" + str(r.me(), "userId")));
        upload("uploadSportData", "deviceType", "type", "startTime");
        download("getSportData", "uploadSportData");
        upload("uploadSleepData", "deviceType", "startTime");
        download("getSleepData", "uploadSleepData");
        upload("uploadG1HeartRateTemperatureData", "deviceType", "testTime", "measureType", "type");
        download("getG1HeartRateData", "uploadG1HeartRateTemperatureData");
        upload("uploadEnvironmentData", "deviceType", "testTime", "measureType");
        download("updateEnvironmentData", "uploadEnvironmentData");
        upload("uploadDynamicHeartRateData", "deviceType", "testTime");
        download("updateDynamicHeartRateData", "uploadDynamicHeartRateData");
        upload("uploadAirData", "testTime");
        ops.put("getAirData", r -> window("uploadAirData", r.me(), r.obj(), 0));
        ops.put("queryFamilyRelationList", r -> {
            JsonObject me = r.me();
            String since = str(r.obj(), "updateTime");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject rel : table("relation")) {
                if (lng(rel, "userId") != lng(me, "userId") || lng(rel, "isDel") != 0 || str(rel, "updateTime").compareTo(since) < 0) continue;
                JsonObject o = rel.deepCopy();
                JsonObject other = users.get(lng(rel, "relationUserId"));
                copy(other, o, "imagePathUrl", "imagePathThumbUrl");
                List<JsonObject> devs = devices(lng(rel, "relationUserId"));
                if (!devs.isEmpty()) copy(devs.get(0), o, "deviceNo", "simNo");
                list.add(o);
            }
            return list;
        });
        ops.put("buildFamilyRelation", r -> {
            JsonObject me = r.me(), b = r.obj();
            JsonObject other = findUser(str(b, "accountName"));
            if (other == null) throw new Fail(RELATION_IS_NONENTITY, "no such account");
            if (other == me) throw new Fail(PARAM_ERROR, "you cannot add yourself");
            for (JsonObject rel : table("relation")) {
                if (lng(rel, "userId") == lng(me, "userId") && lng(rel, "relationUserId") == lng(other, "userId")
                        && lng(rel, "isDel") == 0) throw new Fail(CARE_IS_EXISTED, "already in your family list");
            }
            JsonObject rel = new JsonObject();
            rel.addProperty("id", ++seq);
            rel.add("userId", me.get("userId"));
            rel.add("relationUserId", other.get("userId"));
            rel.add("accountName", b.get("accountName"));
            rel.add("remarkName", b.get("remarkName"));
            rel.addProperty("relationType", 0);
            rel.addProperty("isDel", 0);
            rel.addProperty("updateTime", now());
            table("relation").add(rel);
            return relationReturn(rel);
        });
        ops.put("reviseFamilyRelation", r -> {
            JsonObject b = r.obj(), rel = relation(r.me(), lng(b, "id"));
            copy(b, rel, "remarkName", "relationType");
            rel.addProperty("updateTime", now());
            return relationReturn(rel);
        });
        ops.put("deleteFamilyRelation", r -> {
            JsonObject rel = relation(r.me(), lng(r.obj(), "id"));
            rel.addProperty("isDel", 1);
            rel.addProperty("updateTime", now());
            return null;
        });
        registerHeartRatePressure();
    }

    /** A page of the user's rows whose testTime is from startTime (after it for startCmp 1) to endTime ("" = open). */
    private Paged window(String table, JsonObject me, JsonObject b, int startCmp) {
        String from = str(b, "startTime"), to = str(b, "endTime");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject a : table(table)) {
            String t = str(a, "testTime");
            if (lng(a, "userId") == lng(me, "userId") && t.compareTo(from) >= startCmp && (to.isEmpty() || t.compareTo(to) <= 0)) all.add(a);
        }
        all.sort((x, y) -> str(x, "testTime").compareTo(str(y, "testTime")));
        return page(all, b);
    }

    private static Paged page(List<?> all, JsonObject b) {
        int page = Math.max(1, (int) lng(b, "page")), size = Math.max(1, (int) lng(b, "pageSize"));
        return new Paged(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)), all.size());
    }

    private JsonObject filter(Req r) throws Fail {
        r.me();
        String mac = str(r.obj(), "deviceMacAddr");
        if (mac.isEmpty()) throw need("deviceMacAddr");
        return keyed.computeIfAbsent("filter:" + mac.toUpperCase(), k -> {
            JsonObject f = new JsonObject();
            f.addProperty("resetTime", System.currentTimeMillis());
            return f;
        });
    }

    private JsonObject relation(JsonObject me, long id) throws Fail {
        for (JsonObject rel : table("relation")) {
            if (lng(rel, "id") == id && lng(rel, "userId") == lng(me, "userId") && lng(rel, "isDel") == 0) return rel;
        }
        throw new Fail(REVISE_FAILED, "no such family member");
    }

    private JsonObject relationReturn(JsonObject rel) {
        JsonObject o = new JsonObject();
        copy(rel, o, "id", "relationUserId");
        copy(users.get(lng(rel, "relationUserId")), o, "imagePathUrl", "imagePathThumbUrl");
        return o;
    }

    /** Keeps uploaded records of the signed-in user; one record per natural key, each write gets a new increasing id. */
    private void upload(String name, String... keys) {
        ops.put(name, r -> {
            JsonObject me = r.me();
            List<JsonObject> t = table(name);
            for (JsonElement e : r.arr()) {
                JsonObject o = e.getAsJsonObject();
                o.add("userId", me.get("userId"));
                o.remove("uploadTag");
                o.remove("upLoadTag");
                t.removeIf(x -> {
                    if (lng(x, "userId") != lng(o, "userId")) return false;
                    for (String k : keys) if (!str(x, k).equals(str(o, k))) return false;
                    return true;
                });
                o.addProperty("id", String.valueOf(++seq));
                t.add(o);
            }
            return null;
        });
    }

    /** Records after idFlag for the body's device type (and measureType when given), in id order. */
    private void download(String name, String table) {
        ops.put(name, r -> {
            JsonObject me = r.me(), b = r.obj();
            long after = lng(b, "idFlag");
            int size = lng(b, "pageSize") > 0 ? (int) lng(b, "pageSize") : 100;
            String type = str(b, "deviceType"), measure = str(b, "measureType");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : table(table)) {
                if (list.size() < size && lng(o, "userId") == lng(me, "userId") && type.equals(str(o, "deviceType"))
                        && (measure.isEmpty() || measure.equals(str(o, "measureType"))) && lng(o, "id") > after) list.add(o);
            }
            return list;
        });
    }

    /** The older heart rate / blood pressure / ANB measuring screens. */
    private void registerHeartRatePressure() {
        ops.put("uploadHeartRateAndANBData", r -> {
            JsonObject me = r.me(), b = r.obj();
            if (str(b, "ecg_raw").isEmpty()) throw need("ecg_raw");
            String time = str(b, "testTime").isEmpty() ? now() : str(b, "testTime");
            JsonObject m = new JsonObject();
            m.add("userId", me.get("userId"));
            m.addProperty("heartRatePressId", ++seq);
            m.addProperty("testTime", time);
            m.addProperty("belongDate", day(time));
            m.addProperty("hrCount", heartRate(str(b, "ecg_raw")));
            m.addProperty("isDose", 1);
            table("anb").add(m);
            return m;
        });
        ops.put("uploadMedicationStatus", r -> {
            JsonObject b = r.obj();
            copy(b, measurement(r.me(), lng(b, "heartRatePressId")), "isDose");
            return null;
        });
        ops.put("proofHeartRatePressure", r -> {
            JsonObject me = r.me(), b = r.obj();
            copy(b, measurement(me, lng(b, "heartRatePressId")), "hrCount", "highPress", "lowPress");
            me.addProperty("lastProofTime", now());
            return null;
        });
        ops.put("getHeartRateANBRecord", r -> window("anb", r.me(), r.obj(), 1));
        ops.put("getHeartRateData", r -> {
            JsonObject me = r.me();
            List<JsonObject> list = new ArrayList<>();
            for (String t : new String[]{"uploadG1HeartRateTemperatureData", "anb"}) {
                for (JsonObject m : table(t)) {
                    if (lng(m, "userId") != lng(me, "userId") || lng(m, "hrCount") <= 0) continue;
                    JsonObject o = new JsonObject();
                    copy(m, o, "userId", "testTime", "hrCount");
                    list.add(o);
                }
            }
            return list;
        });
        ops.put("getShareHeartRatePressUrl", r -> share(r, "hr"));
        ops.put("getShareANBUrl", r -> share(r, "anb"));
        ops.put("share", r -> {
            JsonObject s = keyed.get("share:" + r.tail);
            if (s == null) throw new Fail(PARAM_ERROR, "unknown share");
            boolean hr = "hr".equals(str(s, "kind"));
            StringBuilder sb = new StringBuilder("<table><tr><th>Time</th><th>").append(hr ? "Heart rate</th><th>Blood pressure" : "PWV</th><th>ANB").append("</th></tr>");
            for (JsonObject m : table("anb")) {
                if (lng(m, "userId") != lng(s, "userId") || day(str(m, "testTime")).compareTo(str(s, "startDay")) < 0
                        || day(str(m, "testTime")).compareTo(str(s, "endDay")) > 0) continue;
                sb.append("<tr><td>").append(str(m, "testTime")).append("</td><td>")
                        .append(hr ? str(m, "hrCount") + "</td><td>" + lng(m, "highPress") + "/" + lng(m, "lowPress")
                                : lng(m, "pwv") + "</td><td>" + lng(m, "anb")).append("</td></tr>");
            }
            return html(hr ? "Heart rate and blood pressure" : "ANB", sb.append("</table>").toString());
        });
    }

    private JsonObject measurement(JsonObject me, long id) throws Fail {
        for (JsonObject m : table("anb")) if (lng(m, "heartRatePressId") == id && lng(m, "userId") == lng(me, "userId")) return m;
        throw new Fail(PARAM_ERROR, "no such measurement");
    }

    private Object share(Req r, String kind) throws Fail {
        JsonObject me = r.me(), s = r.obj();
        if (str(s, "startDay").isEmpty() || str(s, "endDay").isEmpty()) throw need("startDay/endDay");
        s.add("userId", me.get("userId"));
        s.addProperty("kind", kind);
        String t = token(12);
        keyed.put("share:" + t, s);
        JsonObject o = new JsonObject();
        o.addProperty("shareUrl", r.base + "share/" + t);
        return o;
    }

    /** Beats per minute from an ECG trace: R peaks are upward crossings of 60% of the range, sampled at 250 Hz. */
    private static int heartRate(String ecg) {
        String[] p = ecg.split(",");
        double[] v = new double[p.length];
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int i = 0; i < p.length; i++) {
            v[i] = Double.parseDouble(p[i].trim());
            min = Math.min(min, v[i]);
            max = Math.max(max, v[i]);
        }
        double level = min + 0.6 * (max - min);
        int peaks = 0, last = -1000;
        for (int i = 1; i < v.length; i++) {
            if (v[i - 1] < level && v[i] >= level && i - last > 50) {
                peaks++;
                last = i;
            }
        }
        return v.length < 250 ? 0 : (int) Math.round(peaks * 60.0 * 250 / v.length);
    }

    // ---------------------------------------------------------------- web pages

    private void registerPages() {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("pages").entrySet()) {
            JsonObject p = e.getValue().getAsJsonObject();
            ops.put(e.getKey(), r -> html(str(p, "title"), "<p>" + esc(str(p, "text")) + "</p>"));
        }
        ops.put("getFamilyHealthReportUrl", r -> {
            String to = r.q("to").isEmpty() ? LocalDate.now().toString() : r.q("to");
            String from = r.q("from").isEmpty() ? LocalDate.parse(to).minusDays("1".equals(r.q("type")) ? 29 : 6).toString() : r.q("from");
            return summary(r.q("userId"), from, to);
        });
        ops.put("queryUserHealthRecorde", r -> summary(r.q("userId"), r.q("date"), r.q("date")));
        ops.put("getHealthExamReportUrl", r -> {
            for (JsonElement e : data.getAsJsonArray("examReports")) {
                JsonObject x = e.getAsJsonObject();
                if (r.q("code").equals(str(x, "code"))) {
                    return html("Exam report " + str(x, "code"), "<p>" + esc(str(x, "createTime")) + "</p><p>Health index: "
                            + str(x, "healthIndex") + "</p><p>" + esc(str(x, "conclusion")) + "</p>");
                }
            }
            throw new Fail(PARAM_ERROR, "no such report");
        });
    }

    /** A user's (or a family relation's member's) steps, sleep, heart rate and skin temperature over [from, to] (yyyy-MM-dd). */
    private Raw summary(String userId, String from, String to) {
        JsonObject u = users.get(parseLong(userId));
        for (JsonObject rel : table("relation")) {
            if (u == null && lng(rel, "id") == parseLong(userId) && lng(rel, "isDel") == 0) u = users.get(lng(rel, "relationUserId"));
        }
        if (u == null) return html("Health report", "<p>No such user.</p>");
        long id = lng(u, "userId"), steps = 0, deep = 0, light = 0;
        double mileage = 0, caloric = 0, hrSum = 0, temSum = 0;
        int hrN = 0, temN = 0, hrMin = 0, hrMax = 0;
        for (JsonObject s : table("uploadSportData")) {
            if (lng(s, "userId") != id || !in(day(str(s, "startTime")), from, to)) continue;
            steps += lng(s, "stepNum");
            mileage += Double.parseDouble("0" + str(s, "mileage"));
            caloric += Double.parseDouble("0" + str(s, "caloric"));
        }
        for (JsonObject s : table("uploadSleepData")) {
            if (lng(s, "userId") != id || !in(day(str(s, "belongDate").isEmpty() ? str(s, "startTime") : str(s, "belongDate")), from, to)) continue;
            if (lng(s, "type") == 1) deep += lng(s, "durationTime");
            if (lng(s, "type") == 0) light += lng(s, "durationTime");
        }
        for (JsonObject h : table("uploadG1HeartRateTemperatureData")) {
            if (lng(h, "userId") != id || !in(day(str(h, "testTime")), from, to)) continue;
            int hr = (int) lng(h, "hrCount");
            if (hr > 0) {
                hrMin = hrN == 0 ? hr : Math.min(hrMin, hr);
                hrMax = Math.max(hrMax, hr);
                hrSum += hr;
                hrN++;
            }
            double tem = Double.parseDouble("0" + str(h, "surfaceTem"));
            if (tem > 0) {
                temSum += tem;
                temN++;
            }
        }
        String rows = row("Steps", String.valueOf(steps)) + row("Distance", String.format("%.2f", mileage))
                + row("Calories", String.format("%.1f", caloric)) + row("Deep sleep (h)", String.format("%.1f", deep / 3600.0))
                + row("Light sleep (h)", String.format("%.1f", light / 3600.0))
                + row("Heart rate avg / min / max", hrN == 0 ? "-" : Math.round(hrSum / hrN) + " / " + hrMin + " / " + hrMax)
                + row("Skin temperature avg", temN == 0 ? "-" : String.format("%.1f", temSum / temN));
        return html("Health report", "<p>" + esc(str(u, "nickName")) + ", " + from + (from.equals(to) ? "" : " - " + to)
                + "</p><table>" + rows + "</table>");
    }

    private static boolean in(String d, String from, String to) {
        return d.compareTo(from) >= 0 && d.compareTo(to) <= 0;
    }

    private static String row(String k, String v) {
        return "<tr><td>" + k + "</td><td>" + v + "</td></tr>";
    }
}
