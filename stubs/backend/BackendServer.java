// Replacement for the app's HTTP backend, written for this project: a stand-in for the app's server,
// which cannot be had here. It keeps its data in memory (see Data) and answers the app's own requests.
// The app reaches it as an HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>): requests
// arrive in absolute form ("GET http://host/path?q HTTP/1.1"); origin form with a Host header works too.
// /apisy/... = portal API, /appsy/... = second API host, other paths on the portal host = news JSON;
// everything else is a static file (generated PNG unless a stored file matches).
package backend;

import backend.Data.Enroll;
import backend.Data.M;
import backend.Data.Order;
import backend.Data.User;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Data.find;
import static backend.Data.m;
import static backend.Data.where;

public class BackendServer {
    static final String PORTAL = "www.portal.example";
    static final String P = "http://" + PORTAL + "/apisy/";
    static final byte[] PNG = Data.png(32, 32);
    static final int PAGE = 10;

    interface Route { Object run(Req r) throws Exception; }

    /** A failed request: answered as {success:false, state:500, message} plus any extra keys. */
    static class Fail extends RuntimeException {
        final M extra;
        Fail(String msg, Object... kv) { super(msg); extra = m(kv); }
    }

    static class Raw {
        final String type; final byte[] body;
        Raw(String type, byte[] body) { this.type = type; this.body = body; }
    }

    static class Req {
        String method, host, path, token = "", fileName;
        byte[] body, file;
        final Map<String, String> params = new LinkedHashMap<String, String>(), headers = new HashMap<String, String>();
        JsonObject json;
        User user;

        /** First non-empty value among the names ("~x" = first parameter whose name contains x). */
        String s(String... names) {
            for (String k : names) {
                String v = null;
                if (k.startsWith("~")) {
                    for (Map.Entry<String, String> e : params.entrySet()) if (e.getKey().toLowerCase().contains(k.substring(1))) { v = e.getValue(); break; }
                } else v = params.get(k);
                if (v != null && !v.trim().isEmpty() && !v.equals("null")) return v.trim();
            }
            return "";
        }
        int i(String name, int def) { try { return Integer.parseInt(s(name)); } catch (NumberFormatException e) { return def; } }
    }

    public final Data data = new Data();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private ServerSocket server;

    // ---- entry points ------------------------------------------------------------------------

    public static BackendServer start(int port) throws IOException {
        final BackendServer b = new BackendServer();
        b.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!b.server.isClosed()) {
                    try {
                        final Socket s = b.server.accept();
                        Thread c = new Thread(new Runnable() { public void run() { b.serve(s); } });
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) { /* closed */ }
                }
            }
        }, "backend");
        t.setDaemon(true);
        t.start();
        return b;
    }

    public int port() { return server.getLocalPort(); }

    public void stop() { try { server.close(); } catch (IOException ignored) { } }

    /** The last verification code sent to a phone (or e-mail), or null. */
    public String lastCode(String phone) { synchronized (data) { return data.codes.get(phone); } }

    /** The stored order (tests may change its status), or null. */
    public Order order(String id) {
        synchronized (data) { try { return data.orders.get(Integer.valueOf(id.trim())); } catch (NumberFormatException e) { return null; } }
    }

    public static void main(String[] args) throws Exception {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend listening on 127.0.0.1:" + b.port());
        Thread.currentThread().join();
    }

    BackendServer() {
        auth(); courses(); activities(); enrolment(); orders(); collections(); points(); misc();
    }

    private void on(Route route, String... keys) { for (String k : keys) routes.put(k, route); }

    // ---- HTTP ----------------------------------------------------------------------------------

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') b.write(c);
        if (c == -1 && b.size() == 0) return null;
        String s = new String(b.toByteArray(), StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int o = 0, k;
        while (o < n && (k = in.read(b, o, n - o)) > 0) o += k;
        return o == n ? b : Arrays.copyOf(b, o);
    }

    private void serve(Socket so) {
        try {
            so.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(so.getInputStream());
            String line = readLine(in);
            if (line == null || line.trim().isEmpty()) return;
            Req r = new Req();
            int a = line.indexOf(' '), z = line.lastIndexOf(' ');
            r.method = line.substring(0, a < 0 ? line.length() : a).toUpperCase();
            String uri = a < 0 ? "/" : z > a && line.substring(z + 1).startsWith("HTTP/") ? line.substring(a + 1, z) : line.substring(a + 1);
            for (String l; (l = readLine(in)) != null && !l.isEmpty(); ) {
                int c = l.indexOf(':');
                if (c > 0) r.headers.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
            }
            if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (String l; (l = readLine(in)) != null; ) {
                    int n = Integer.parseInt(l.split(";")[0].trim(), 16);
                    if (n == 0) break;
                    b.write(readN(in, n));
                    readLine(in);
                }
                r.body = b.toByteArray();
            } else r.body = readN(in, Integer.parseInt(r.headers.getOrDefault("content-length", "0").trim()));
            String host = r.headers.getOrDefault("host", "");
            if (uri.regionMatches(true, 0, "http://", 0, 7) || uri.regionMatches(true, 0, "https://", 0, 8)) {
                int st = uri.indexOf("//") + 2, sl = uri.indexOf('/', st);
                host = sl < 0 ? uri.substring(st) : uri.substring(st, sl);
                uri = sl < 0 ? "/" : uri.substring(sl);
            }
            r.host = host.replaceFirst(":\\d+$", "").toLowerCase();
            if (uri.indexOf('#') >= 0) uri = uri.substring(0, uri.indexOf('#'));
            int q = uri.indexOf('?');
            r.path = dec(q < 0 ? uri : uri.substring(0, q));
            if (q >= 0) form(r.params, uri.substring(q + 1));
            body(r);
            Object res = handle(r);
            byte[] out;
            String type = "application/json;charset=UTF-8";
            if (res instanceof Raw) { out = ((Raw) res).body; type = ((Raw) res).type; }
            else out = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
            OutputStream os = so.getOutputStream();
            os.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length
                    + "\r\nAccess-Control-Allow-Origin: *\r\nAccess-Control-Allow-Headers: *\r\nAccess-Control-Allow-Methods: GET, POST, OPTIONS"
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            if (!r.method.equals("HEAD")) os.write(out);
            os.flush();
        } catch (Exception e) {
            System.out.println("[backend] " + e);
        } finally {
            try { so.close(); } catch (IOException ignored) { }
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static void form(Map<String, String> params, String encoded) {
        for (String kv : encoded.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            params.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private void body(Req r) {
        if (r.body.length == 0) return;
        String ct = r.headers.getOrDefault("content-type", "");
        String text = new String(r.body, StandardCharsets.UTF_8);
        if (ct.toLowerCase().startsWith("multipart/") && ct.contains("boundary=")) {
            String boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
            String all = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                String partHeaders = part.substring(0, headerEnd), v = part.substring(headerEnd + 4);
                if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
                Matcher n = NAME.matcher(partHeaders), f = FILE.matcher(partHeaders);
                if (!n.find()) continue;
                if (f.find()) {
                    r.fileName = new String(f.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    r.file = v.getBytes(StandardCharsets.ISO_8859_1);
                    r.params.put(n.group(1), r.fileName);
                } else r.params.put(n.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (ct.toLowerCase().contains("json") || text.trim().startsWith("{")) {
            try {
                r.json = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : r.json.entrySet())
                    if (e.getValue().isJsonPrimitive()) r.params.put(e.getKey(), e.getValue().getAsString());
            } catch (RuntimeException e) { form(r.params, text); }
        } else form(r.params, text);
    }

    private Object handle(Req r) {
        synchronized (data) {
            String tk = r.headers.get("token");
            r.token = tk != null && !tk.isEmpty() ? tk : r.s("token");
            r.user = data.userByToken(r.token);
            String path = r.path;
            boolean portal = r.host.equals(PORTAL) || r.host.equals("127.0.0.1") || r.host.equals("localhost");
            String key = path.startsWith("/apisy/") ? "P:" + path.substring(7) : path.startsWith("/appsy/") ? "Q:" + path.substring(7)
                    : portal ? "R:" + path.substring(1) : null;
            Route route = key == null ? null : routes.get(key);
            try {
                if (route != null) return route.run(r);
                if (key != null && key.startsWith("R:")) { Object n = newsJson(key.substring(2)); if (n != null) return n; }
                return file(r);
            } catch (Fail f) {
                M res = m("success", false, "state", 500, "message", f.getMessage(), "code", f.getMessage());
                res.putAll(f.extra);
                return res;
            } catch (Exception e) {
                e.printStackTrace();
                return m("success", false, "state", 500, "message", "服务器错误：" + e);
            }
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    static M ok(Object... kv) { return m("success", true, "state", 200, "message", "操作成功").with(kv); }

    static Fail fail(String msg, Object... kv) { return new Fail(msg, kv); }

    static String now() { return Data.fmt(System.currentTimeMillis()); }

    static User need(Req r) {
        if (r.user == null) throw fail("您未登录，请先登录");
        return r.user;
    }

    static <T> List<T> page(List<T> l, int index, int size) {
        int from = Math.max(0, index * size);
        return from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
    }

    private String code(String phone) {
        String c = String.valueOf(100000 + new Random().nextInt(900000));
        data.codes.put(phone, c);
        System.out.println("[backend] code for " + phone + ": " + c);
        return c;
    }

    private void checkCode(String phone, String code) {
        String c = data.codes.get(phone);
        if (c == null || !c.equals(code)) throw fail("验证码错误");
    }

    private M userInfo(User u) {
        int acts = 0;
        for (M a : data.activities) if (data.enrollOf(u.id, a.s("activityId")) != null) acts++;
        boolean signed = u.signDay.equals(now().substring(0, 10));
        return m("id", u.id, "userid", u.id, "username", u.username, "name", u.name, "email", u.email, "mobile", u.mobile,
                "avatar", u.avatar, "integral", String.valueOf(u.integral), "sign", signed, "isSign", signed,
                "activityCount", String.valueOf(acts), "school", u.school, "grade", u.grade, "userType", u.userType);
    }

    private M login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        data.tokens.put(t, u.id);
        return ok("message", "登录成功", "token", t, "userInfo", userInfo(u));
    }

    private M act(String id) {
        M a = find(data.activities, "activityId", id);
        if (a == null) throw fail("活动不存在");
        return a;
    }

    @SuppressWarnings("unchecked")
    private static List<M> prices(M a) { return (List<M>) a.get("_prices"); }

    private M actOut(M a, User u) {
        M o = a.pub();
        String id = a.s("activityId");
        Enroll e = u == null ? null : data.enrollOf(u.id, id);
        o.put("actStatus", e != null && data.effective(e) ? (e.signed ? "2" : "1") : "0");
        o.put("collection", u != null && data.collection(u.id, "3", id) != null);
        o.put("admin", u != null && u.id.equals(a.s("_creator")));
        o.put("count", String.valueOf(data.enrolledCount(id)));
        o.put("nowDate", now());
        return o;
    }

    private M result() { return m("nowDate", now(), "count", data.activities.size()); }

    private M course(String id) {
        M c = find(data.courses, "courseId", id);
        if (c == null) throw fail("课程不存在");
        return c;
    }

    private M courseOut(M c, User u) {
        M o = c.pub();
        String id = c.s("courseId");
        boolean ex = u != null && data.redeemed.contains(id + "|" + u.id);
        o.put("collection", u != null && data.collection(u.id, "2", id) != null);
        o.put("exchang", ex);
        if (!ex && !c.s("integral").equals("0")) { o.put("videoUrl", ""); o.put("downloadUrl", ""); }
        return o;
    }

    private M attendee(User u, String id) {
        M a = find(data.attendees, "id", id);
        if (a == null || !a.s("_uid").equals(u.id)) throw fail("参会人不存在");
        return a;
    }

    private M attendeeOut(M a, String aid) {
        M o = a.pub();
        if (o.s("content").isEmpty()) o.put("content", "{}");
        o.put("isEnroll", aid != null && data.attendeeEnrolled(aid, a.s("id")) ? 1 : 0);
        return o;
    }

    @SuppressWarnings("unchecked")
    private List<M> fieldsOf(String aid) {
        M a = aid.isEmpty() ? null : find(data.activities, "activityId", aid);
        if (a == null) return new ArrayList<M>(data.fields);
        List<M> r = new ArrayList<M>();
        for (M f : data.fields) if (((List<Integer>) a.get("_fields")).contains(f.get("id"))) r.add(f);
        return r;
    }

    private boolean admin(User u, String aid) { return u.id.equals(act(aid).s("_creator")); }

    // ---- auth & account ------------------------------------------------------------------------

    private void auth() {
        on(r -> {
            String mobile = r.s("mobile");
            if (mobile.isEmpty()) throw fail("请输入手机号");
            if (r.s("type").equals("1") && data.userByLogin(mobile) != null) throw fail("该手机号已注册");
            code(mobile);
            return ok("message", "验证码已发送");
        }, "P:app/sendCode");
        on(r -> {
            String mobile = r.s("mobile");
            if (data.userByLogin(mobile) == null) throw fail("该手机号未注册，请先注册", "code", "1");
            code(mobile);
            return ok("message", "验证码已发送");
        }, "P:app/sendCodeByQuickLogin");
        on(r -> {
            String mobile = r.s("mobile");
            if (data.userByLogin(mobile) == null) throw fail("该账号未注册，请先注册", "code", "1");
            code(mobile);
            return ok("message", "验证码已发送");
        }, "P:app/sendCodeByForgetPassword");
        on(r -> {
            String mobile = r.s("mobile"), pw = r.s("password");
            if (mobile.isEmpty() || pw.isEmpty() || r.s("name").isEmpty()) throw fail("请填写完整信息");
            if (data.userByLogin(mobile) != null) throw fail("该手机号已注册");
            checkCode(mobile, r.s("code"));
            data.codes.remove(mobile);
            User u = new User();
            u.id = data.next(); u.username = mobile; u.mobile = mobile; u.password = pw; u.name = r.s("name");
            u.userType = r.s("userType").isEmpty() ? "5" : r.s("userType");
            data.users.put(u.id, u);
            return ok("message", "注册成功");
        }, "P:app/register");
        on(r -> {
            User u = data.userByLogin(r.s("username", "userName", "mobile"));
            if (u == null || !u.password.equals(r.s("password"))) throw fail("用户名或密码错误");
            return login(u);
        }, "P:app/login", "P:user/login");
        on(r -> {
            String mobile = r.s("mobile");
            User u = data.userByLogin(mobile);
            if (u == null) throw fail("该手机号未注册");
            checkCode(mobile, r.s("code"));
            data.codes.remove(mobile);
            return login(u);
        }, "P:app/mobileLogin");
        on(r -> {
            String mobile = r.s("mobile");
            User u = data.userByLogin(mobile);
            if (u == null) throw fail("该账号未注册");
            checkCode(mobile, r.s("code"));
            if (r.s("type").equals("2")) {
                if (r.s("password").isEmpty()) throw fail("请输入新密码");
                u.password = r.s("password");
                data.codes.remove(mobile);
                return ok("message", "密码已重置");
            }
            return ok("message", "验证通过");
        }, "P:app/forgetPassword");
        on(r -> {
            User u = need(r);
            if (!u.password.equals(r.s("oldPassword"))) throw fail("原密码错误");
            if (r.s("password").isEmpty()) throw fail("请输入新密码");
            u.password = r.s("password");
            return ok("message", "修改成功");
        }, "P:user/updatePassword");
        on(r -> {
            User u = need(r);
            if (!r.s("name").isEmpty()) u.name = r.s("name");
            if (!r.s("school").isEmpty()) u.school = r.s("school");
            if (!r.s("grade").isEmpty()) u.grade = r.s("grade");
            if (!r.s("email").isEmpty()) u.email = r.s("email");
            return ok("userInfo", userInfo(u));
        }, "P:user/editUser");
        on(r -> {
            User u = need(r);
            if (r.s("content").isEmpty()) throw fail("请输入内容");
            data.feedback.add(m("_uid", u.id, "content", r.s("content"), "createTime", now()));
            return ok();
        }, "P:user/feedback");
        on(r -> {
            User u = need(r);
            if (r.fileName == null) throw fail("请选择图片");
            String name = "avatar" + data.next() + "_" + new File(r.fileName).getName();
            data.files.put(name, r.file);
            u.avatar = "upload/avatar/" + name;
            return ok("avatar", u.avatar);
        }, "P:user/uploadAvatar");
        on(r -> {
            data.tokens.remove(r.token);
            return ok();
        }, "Q:user/logout");
        on(r -> ok("info", data.system), "P:app/system/info");
        on(r -> ok("info", data.version), "P:app/infoVersion");
        on(r -> {
            String id = r.s("id");
            M t = find(data.activities, "activityId", id);
            if (t == null) t = find(data.courses, "courseId", id);
            if (t != null) t.put("shareNum", String.valueOf(Integer.parseInt(t.s("shareNum")) + 1));
            return ok();
        }, "P:app/share");
    }

    // ---- news (static JSON on the portal host root) ---------------------------------------------

    private static final Pattern NEWS_ID = Pattern.compile("appjson/appzyq/([^/]+)/(?:index_(\\d+)\\.shtml)?"),
            NEWS_NID = Pattern.compile("[^/]+/catalog/([^/]+)/Json/index_(\\d+)\\.shtml");

    private Object newsJson(String path) {
        if (path.equals("appjson/appzyq") || path.equals("appjson/appzyq/")) {
            List<M> cat = new ArrayList<M>();
            for (M c : data.channels) cat.add(c.pub());
            return m("staticPageCount", data.staticPageCount, "catalog", cat);
        }
        if (path.equals("appjson/appzyq/banner/") || path.equals("appjson/appzyq/banner")) {
            List<M> b = new ArrayList<M>();
            for (M a : data.articles)
                if (Boolean.TRUE.equals(a.get("_banner")))
                    b.add(m("id", a.get("id"), "title", a.get("title"), "imgUrl", a.get("logo"), "link", a.get("link"), "hitcount", a.get("hitcount")));
            return m("m1", b);
        }
        Matcher mi = NEWS_ID.matcher(path), mn = NEWS_NID.matcher(path);
        M ch = null;
        int n = 1;
        if (mi.matches()) { ch = find(data.channels, "id", mi.group(1)); n = mi.group(2) == null ? 1 : Integer.parseInt(mi.group(2)); }
        else if (mn.matches()) { ch = find(data.channels, "nid", mn.group(1)); n = Integer.parseInt(mn.group(2)); }
        else return null;
        List<M> all = ch == null ? new ArrayList<M>() : where(data.articles, "_channel", ch.s("id"));
        List<M> items = new ArrayList<M>();
        for (M a : page(all, n - 1, PAGE)) items.add(a.pub());
        return m("appzyq", items, "page", Collections.singletonList(m("totalpage", (all.size() + PAGE - 1) / PAGE)));
    }

    // ---- courses, labels, search, banners ----------------------------------------------------

    private void courses() {
        on(r -> {
            List<M> b = new ArrayList<M>();
            for (M x : where(data.banners, "type", r.s("type"))) b.add(x.pub());
            return ok("banners", b, "data", b);
        }, "P:app/getBanners", "Q:banner");
        on(r -> {
            List<M> l = new ArrayList<M>();
            for (M s : data.sections) {
                List<M> cs = new ArrayList<M>();
                for (M c : where(data.courses, "_section", s.s("sectionId"))) cs.add(courseOut(c, r.user));
                l.add(s.pub().with("courses", cs));
            }
            return ok("courseList", l);
        }, "P:app/courseList");
        on(r -> {
            List<M> l = new ArrayList<M>();
            for (M c : page(where(data.courses, "_section", r.s("id")), r.i("offset", 0), r.i("limit", 20))) l.add(courseOut(c, r.user));
            return ok("courseList", l);
        }, "P:app/courseListById");
        on(r -> {
            M c = course(r.s("id"));
            c.put("clickRate", String.valueOf(Integer.parseInt(c.s("clickRate")) + 1));
            return ok("course", courseOut(c, r.user));
        }, "P:app/courseInfo");
        on(r -> {
            List<M> l = new ArrayList<M>();
            for (M x : data.labels) l.add(x.pub());
            return ok("labels", l);
        }, "P:app/labels");
        on(r -> {
            List<M> l = new ArrayList<M>();
            String key = r.s("key"), id = r.s("id");
            for (M c : data.courses) {
                boolean hit = r.s("type").equals("2") && !id.isEmpty()
                        ? Arrays.asList(c.s("labels").split(",")).contains(id) : !key.isEmpty() && c.s("courseTitle").contains(key);
                if (hit) l.add(courseOut(c, r.user));
            }
            return ok("courseList", l);
        }, "P:app/search");
        on(r -> {
            User u = need(r);
            M c = course(r.s("courseId", "id"));
            String k = c.s("courseId") + "|" + u.id;
            if (data.redeemed.contains(k)) throw fail("您已兑换过该课程");
            int cost = Integer.parseInt(c.s("integral"));
            if (u.integral < cost) throw fail("积分不足");
            if (cost > 0) data.addPoints(u, -cost, "兑换课程：" + c.s("courseTitle"));
            data.redeemed.add(k);
            c.put("buyNum", String.valueOf(Integer.parseInt(c.s("buyNum")) + 1));
            return ok("message", "兑换成功", "integral", u.integral);
        }, "P:user/redeem");
    }

    // ---- activities: list, detail, status, sign, wall, notices, FAQ, attachments, guests, votes ----

    private void activities() {
        on(r -> {
            boolean q = r.path.startsWith("/appsy/");
            int pg = q ? r.i("page", 1) - 1 : r.i("offset", 0);
            String type = r.s("type"), word = r.s("word");
            List<M> l = new ArrayList<M>();
            for (M a : data.activities) {
                boolean hit;
                if (type.equals("0")) {
                    String[] ym = word.split("-");
                    String sd = a.s("startDate");
                    hit = ym.length < 2 || (sd.startsWith(ym[0] + "-") && Integer.parseInt(sd.substring(5, 7)) == Integer.parseInt(ym[1]));
                } else if (type.equals("1")) hit = a.s("city").contains(word) || a.s("traffic").contains(word);
                else hit = word.isEmpty() || a.s("activityTitle").contains(word);
                if (hit) l.add(a);
            }
            Collections.reverse(l);
            List<M> out = new ArrayList<M>();
            for (M a : page(l, pg, PAGE)) out.add(actOut(a, r.user));
            return ok("data", out, "result", result());
        }, "Q:activity/list", "P:app/activity/list");
        on(r -> ok("info", actOut(act(r.s("activityId", "id")), r.user), "result", result()), "Q:activity/info", "P:app/activity/info");
        on(r -> {
            M a = act(r.s("activityId"));
            String id = a.s("activityId");
            User u = r.user;
            Enroll e = u == null ? null : data.enrollOf(u.id, id);
            boolean in = e != null && data.effective(e);
            boolean mayVote = u != null && !a.s("voteId").equals("0") && !data.votes.contains(id + "|" + u.id)
                    && (((Integer) a.get("isPart")) == 0 || in);
            return ok("result", m("isAdmin", u != null && u.id.equals(a.s("_creator")),
                    "isCollection", u != null && data.collection(u.id, "3", id) != null,
                    "isVote", mayVote, "actStatus", in ? (e.signed ? 2 : 1) : 0, "groupName", e == null ? "" : e.group));
        }, "Q:user/activity/actStatus", "P:user/activity/actStatus");
        on(r -> {
            User u = need(r);
            M a = act(r.s("activityId"));
            Enroll e = data.enrollOf(u.id, a.s("activityId"));
            if (e == null) throw fail("您尚未报名该活动");
            if (!data.effective(e)) throw fail("订单未支付，无法签到");
            if (e.signed) throw fail("您已签到");
            long n = System.currentTimeMillis();
            if (n < Data.ms(a.s("signStart")) || n > Data.ms(a.s("signEnd"))) throw fail("当前不在签到时间内");
            e.signed = true;
            int pts = Integer.parseInt(a.s("signIntegral"));
            if (pts > 0) data.addPoints(u, pts, "活动签到：" + a.s("activityTitle"));
            return ok("message", "签到成功");
        }, "Q:user/activity/sign", "P:user/activity/sign");
        on(r -> {
            User u = need(r);
            M a = act(r.s("activityId"));
            if (r.s("content").isEmpty()) throw fail("请输入内容");
            M b = m("id", data.next(), "userId", u.id, "name", u.name, "avatar", u.avatar, "content", r.s("content"),
                    "createTime", now(), "status", a.get("_wallReview") == null ? 1 : 0, "activityId", a.s("activityId"));
            data.barrages.add(b);
            return ok("info", b);
        }, "Q:user/activity/addBarrage");
        on(r -> {
            M a = act(r.s("activityId"));
            return ok("data", where(where(data.barrages, "activityId", a.s("activityId")), "status", "1"),
                    "result", m("info", m("wallBg", a.get("wallBg"), "wallName", a.get("wallName"), "id", a.get("wallId"))));
        }, "Q:user/activity/barrage");
        on(r -> {
            M a = act(r.s("activityId", "id"));
            List<M> l = where(data.notices, "activityId", a.s("activityId"));
            Collections.reverse(l);
            return ok("data", l);
        }, "Q:user/activity/notice", "P:app/user/activity/notice");
        on(r -> {
            User u = need(r);
            String aid = r.s("activityId");
            if (!admin(u, aid)) throw fail("只有活动管理员可以编辑公告");
            if (r.s("content").isEmpty()) throw fail("请输入公告内容");
            String nid = r.s("noticeId");
            M n = nid.isEmpty() || nid.equals("0") ? null : find(where(data.notices, "activityId", aid), "noticeId", nid);
            if (n == null) {
                if (!nid.isEmpty() && !nid.equals("0")) throw fail("公告不存在");
                data.notices.add(n = m("activityId", aid, "noticeId", data.next(), "title", "公告"));
            }
            n.put("content", r.s("content"));
            n.put("createTime", now());
            return ok();
        }, "P:user/notice/addOrUpdate");
        on(r -> {
            User u = need(r);
            String aid = r.s("activityId");
            if (!admin(u, aid)) throw fail("只有活动管理员可以删除公告");
            M n = find(where(data.notices, "activityId", aid), "noticeId", r.s("noticeId"));
            if (n == null) throw fail("公告不存在");
            data.notices.remove(n);
            return ok();
        }, "P:user/notice/deleted");
        on(r -> {
            User u = need(r);
            String aid = r.s("activityId");
            List<M> l = new ArrayList<M>();
            for (M x : where(data.questions, "_uid", u.id)) if (aid.isEmpty() || x.s("activityId").equals(aid)) l.add(x.pub());
            return ok("data", l);
        }, "Q:user/faq");
        on(r -> ok("data", data.faqs), "Q:faq");
        on(r -> {
            User u = need(r);
            if (r.s("faqTitle").isEmpty()) throw fail("请输入问题");
            data.questions.add(0, m("_uid", u.id, "faqTitle", r.s("faqTitle"), "faqContent", "等待回复", "activityId", r.s("activityId"), "createTime", now()));
            return ok("message", "提问成功");
        }, "Q:user/addfaq");
        on(r -> {
            M a = act(r.s("id", "activityId"));
            List<M> l = where(data.attachments, "activityId", a.s("activityId"));
            return ok("attachment", l, "data", l);
        }, "P:app/activity/attachment", "P:app/user/activity/attachment");
        on(r -> {
            User u = need(r);
            String aid = r.s("id", "activityId");
            if (!admin(u, aid)) throw fail("只有活动管理员可以删除附件");
            M x = find(where(data.attachments, "activityId", aid), "attachmentId", r.s("attaId"));
            if (x == null) throw fail("附件不存在");
            data.attachments.remove(x);
            return ok();
        }, "P:user/activity/attachmentDeleted");
        on(r -> {
            User u = need(r);
            String aid = r.s("id", "activityId");
            if (!admin(u, aid)) throw fail("只有活动管理员可以上传附件");
            if (r.fileName == null) throw fail("请选择文件");
            String base = new File(r.fileName).getName(), name = "att" + data.next() + "_" + base;
            String ext = base.contains(".") ? base.substring(base.lastIndexOf('.') + 1).toLowerCase() : "";
            data.files.put(name, r.file);
            M x = m("activityId", aid, "attachmentId", data.next(), "attachmentUrl", "files/" + name, "attachmentType", ext, "attachmentName", base);
            data.attachments.add(x);
            return ok("attachment", x);
        }, "P:user/activity/upload");
        on(r -> ok("data", where(data.guests, "activityId", act(r.s("activityId")).s("activityId"))), "Q:user/activity/guest");
        on(r -> ok("data", where(data.processes, "activityId", act(r.s("activityId", "id")).s("activityId"))),
                "Q:user/activity/process", "P:app/user/activity/process");
        on(r -> {
            User u = need(r);
            M a = act(r.s("activityId", "id"));
            String id = a.s("activityId");
            if (a.s("voteId").equals("0")) throw fail("该活动没有投票");
            Enroll e = data.enrollOf(u.id, id);
            if (((Integer) a.get("isPart")) == 1 && (e == null || !data.effective(e))) throw fail("仅报名用户可以投票");
            if (!data.votes.add(id + "|" + u.id)) throw fail("您已投过票");
            return ok("message", "投票成功");
        }, "Q:user/activity/vote", "Q:user/activity/addVote");
        on(r -> {
            User u = need(r);
            List<M> l = new ArrayList<M>();
            for (M a : data.activities)
                if (u.id.equals(a.s("_creator")) || data.enrollOf(u.id, a.s("activityId")) != null) l.add(a);
            Collections.reverse(l);
            List<M> out = new ArrayList<M>();
            for (M a : page(l, r.i("page", 1) - 1, PAGE)) out.add(actOut(a, u));
            return ok("data", out, "result", result());
        }, "Q:user/activity");
        on(r -> {
            User u = need(r);
            int n = 0;
            for (M a : data.activities) if (data.enrollOf(u.id, a.s("activityId")) != null) n++;
            return ok("result", m("activityCnt", n));
        }, "Q:user/activityCnt");
    }

    // ---- enrolment and saved attendees ----------------------------------------------------------

    private static final String[] ATTENDEE_FIELDS = {"address", "age", "cityCode", "countyCode", "email", "idCard", "mobile", "name", "phase",
            "positionalTitle", "provinceCode", "school", "schoolNature", "subject", "identity", "provinceName", "cityName", "countyName"};

    private void enrolment() {
        on(r -> {
            User u = need(r);
            M a = find(data.activities, "meetingNum", r.s("meeting").toUpperCase());
            if (a == null) throw fail("会议码不存在");
            return ok("nowDate", now(), "activity", actOut(a, u));
        }, "P:user/activity/getActivityByMeeting");
        on(r -> { // old meeting-code enrolment (free activities only)
            User u = need(r);
            M a = find(data.activities, "meetingNum", r.s("activityCode", "meetingNum", "meeting", "~code").toUpperCase());
            if (a == null) throw fail("会议码不存在");
            String phone = r.s("phone", "mobile", "~phone");
            checkCode(phone, r.s("phoneCode", "code", "~phonecode"));
            String aid = a.s("activityId");
            for (M p : prices(a)) if ((Double) p.get("price") > 0) throw fail("该活动需购票，请在活动详情页报名");
            long n = System.currentTimeMillis();
            if (n < Data.ms(a.s("enrollStart")) || n > Data.ms(a.s("enrollEnd"))) throw fail("当前不在报名时间内");
            if (data.enrollOf(u.id, aid) != null) throw fail("您已报名该活动");
            Enroll e = new Enroll();
            e.id = data.next(); e.userId = u.id; e.activityId = aid; e.name = r.s("name"); e.mobile = phone; e.email = u.email;
            data.enrolls.add(e);
            data.codes.remove(phone);
            int pts = Integer.parseInt(a.s("enrollIntegral"));
            if (pts > 0) data.addPoints(u, pts, "活动报名：" + a.s("activityTitle"));
            return ok("message", "报名成功");
        }, "P:user/activity/enroll");
        on(r -> ok("data", prices(act(r.s("activityId")))), "Q:user/activity/price");
        on(r -> {
            User u = need(r);
            Enroll e = data.enrollOf(u.id, act(r.s("activityId")).s("activityId"));
            return e == null ? ok() : ok("info", m("id", e.id, "name", e.name, "mobile", e.mobile, "email", e.email));
        }, "Q:user/activity/enrollInfo");
        on(r -> {
            User u = need(r);
            Enroll e = null;
            for (Enroll x : data.enrolls) if (x.id.equals(r.s("id")) && x.userId.equals(u.id)) e = x;
            if (e == null) throw fail("报名信息不存在");
            if (!r.s("name").isEmpty()) e.name = r.s("name");
            if (!r.s("mobile").isEmpty()) e.mobile = r.s("mobile");
            if (!r.s("email").isEmpty()) e.email = r.s("email");
            return ok("message", "编辑成功", "info", m("id", e.id, "name", e.name, "mobile", e.mobile, "email", e.email));
        }, "Q:user/activity/enrollEdit", "Q:activity/enrollEdit");
        on(r -> {
            User u = need(r);
            String aid = act(r.s("activityId")).s("activityId");
            List<M> l = new ArrayList<M>();
            for (M x : where(data.attendees, "_uid", u.id)) l.add(attendeeOut(x, aid));
            return ok("data", l);
        }, "Q:user/activity/collect");
        on(r -> {
            User u = need(r);
            List<M> l = new ArrayList<M>();
            for (M x : where(data.attendees, "_uid", u.id)) l.add(attendeeOut(x, null));
            return ok("data", l);
        }, "Q:user/userCollect");
        on(r -> {
            List<M> fs = fieldsOf(r.s("activityId"));
            String cid = r.s("userCollectId");
            if (cid.isEmpty() || cid.equals("0")) return ok("data", fs);
            M at = attendee(need(r), cid);
            JsonObject content;
            try { content = JsonParser.parseString(at.s("content")).getAsJsonObject(); } catch (RuntimeException e) { content = new JsonObject(); }
            List<M> lack = new ArrayList<M>();
            for (M f : fs) {
                String k = f.s("fieldEn");
                boolean has = !at.s(k).isEmpty() || (content.has(k) && !content.get(k).isJsonNull() && !content.get(k).getAsString().trim().isEmpty());
                if (f.s("isRequired").equals("1") && !has) lack.add(f);
            }
            if (lack.isEmpty()) return ok("data", new ArrayList<M>());
            throw fail("请完善参会人信息", "data", lack);
        }, "Q:user/activity/collectCheck");
        on(r -> ok("info", attendeeOut(attendee(need(r), r.s("id")), null)), "Q:user/getUserCollect");
        Route save = r -> {
            User u = need(r);
            boolean add = r.path.endsWith("addUserCollect");
            M a = add ? m("_uid", u.id, "id", data.next(), "content", "{}") : attendee(u, r.s("id"));
            if (add && (r.s("name").isEmpty() || r.s("mobile").isEmpty())) throw fail("姓名和手机号不能为空");
            for (String k : ATTENDEE_FIELDS) if (add || !r.s(k).isEmpty()) a.put(k, r.s(k));
            String parent = "86"; // names the app leaves empty come from the codes
            for (String k : new String[]{"province", "city", "county"}) {
                if (r.s(k + "Name").isEmpty()) a.put(k + "Name", data.regions.getOrDefault(parent + " " + a.s(k + "Code"), a.s(k + "Name")));
                parent = a.s(k + "Code");
            }
            for (String k : new String[]{"sex", "instructor"}) if (add || !r.s(k).isEmpty()) a.put(k, r.i(k, 0));
            if (!r.s("content").isEmpty()) a.put("content", r.s("content"));
            if (add) data.attendees.add(a);
            return ok("message", add ? "添加成功" : "保存成功");
        };
        on(save, "Q:user/addUserCollect", "Q:user/editUserCollect");
        on(r -> {
            M a = attendee(need(r), r.s("id"));
            for (Enroll e : data.enrolls) if (e.collectIds.contains(a.s("id"))) throw fail("该参会人已报名活动，不能删除");
            data.attendees.remove(a);
            return ok("message", "删除成功");
        }, "Q:user/delUserCollect");
        on(r -> ok("data", data.fields), "Q:user/collectOp");
        on(r -> {
            List<M> l = new ArrayList<M>();
            for (M s : where(data.schools, "_county", r.s("countyCode"))) l.add(s.pub());
            return ok("data", l);
        }, "Q:school");
        on(r -> { // ticket order (JSON body)
            User u = need(r);
            M a = act(r.s("activityId", "id", "~activityid"));
            String aid = a.s("activityId");
            long n = System.currentTimeMillis();
            if (n < Data.ms(a.s("enrollStart")) || n > Data.ms(a.s("enrollEnd"))) throw fail("当前不在报名时间内");
            List<String> ids = new ArrayList<String>();
            if (r.json != null)
                for (Map.Entry<String, JsonElement> x : r.json.entrySet())
                    if (x.getValue().isJsonArray() && ids.isEmpty())
                        for (JsonElement el : x.getValue().getAsJsonArray()) ids.add(el.getAsString());
            if (ids.isEmpty()) throw fail("请选择参会人");
            for (String cid : ids) {
                M at = attendee(u, cid);
                if (data.attendeeEnrolled(aid, cid)) throw fail(at.s("name") + "已报名该活动");
            }
            String type = r.s("orderType", "ticketType", "~ordertype", "~ticket", "type");
            M price = null;
            for (M p : prices(a)) if (p.s("type").equals(type)) price = p;
            if (price == null && prices(a).size() == 1) price = prices(a).get(0);
            if (price == null) throw fail("请选择票种");
            if (ids.size() > (Integer) price.get("maxNum")) throw fail("该票种最多购买" + price.get("maxNum") + "张");
            double unit = (Double) price.get("price"), total = unit * ids.size();
            Order o = new Order();
            o.id = Integer.parseInt(data.next());
            o.userId = u.id; o.activityId = aid; o.orderNo = "NO" + System.currentTimeMillis() + o.id;
            o.orderType = price.s("type"); o.orderPrice = String.valueOf(unit); o.orderNum = ids.size();
            o.orderTotal = String.valueOf(total); o.status = total == 0 ? 1 : 0; o.createTime = now();
            o.name = r.s("name", "~name"); o.mobile = r.s("mobile", "phone", "~mobile", "~phone"); o.email = r.s("email", "~mail");
            o.payType = r.i("payType", 0); o.invoice = r.i("invoice", r.i("isInvoice", r.i("invoiceFlag", 0)));
            o.invoiceHeader = r.s("invoiceHeader", "~header", "~invoicetitle"); o.taxpayerCode = r.s("taxpayerCode", "~taxpayer", "~tax");
            o.serviceItem = r.s("serviceItem", "~service"); o.remark = r.s("remark", "~remark");
            o.mailAddress = r.s("mailAddress", "~address"); o.scene = r.s("scene", "~scene");
            o.collectIds.addAll(ids);
            data.orders.put(o.id, o);
            Enroll e = new Enroll();
            e.id = data.next(); e.userId = u.id; e.activityId = aid; e.orderId = o.id;
            e.name = o.name; e.mobile = o.mobile; e.email = o.email;
            e.collectIds.addAll(ids);
            data.enrolls.add(e);
            return ok("message", "下单成功", "result", m("id", String.valueOf(o.id)));
        }, "Q:user/activity/enroll");
    }

    // ---- orders and payment (billing stand-in: never pays) -------------------------------------

    private int status(Order o) {
        M a = find(data.activities, "activityId", o.activityId);
        return o.status == 0 && a != null && System.currentTimeMillis() > Data.ms(a.s("enrollEnd")) ? 2 : o.status;
    }

    private Order myOrder(User u, String id) {
        Order o = null;
        try { o = data.orders.get(Integer.valueOf(id)); } catch (NumberFormatException ignored) { }
        if (o == null || !o.userId.equals(u.id)) throw fail("订单不存在");
        return o;
    }

    private M orderRow(Order o) {
        M a = find(data.activities, "activityId", o.activityId);
        if (a == null) a = m();
        return m("id", o.id, "activityId", o.activityId, "activityPhoto", a.s("activityPhoto"), "activityTitle", a.s("activityTitle"),
                "city", a.s("city"), "startDate", a.s("startDate"), "endDate", a.s("endDate"), "orderType", o.orderType,
                "orderPrice", o.orderPrice, "orderNum", String.valueOf(o.orderNum), "orderNo", o.orderNo, "orderTotal", o.orderTotal,
                "createTime", o.createTime, "status", status(o), "minPrice", a.s("minPrice"), "maxPrice", a.s("maxPrice"));
    }

    private M orderDetails(Order o, User u) {
        List<M> ats = new ArrayList<M>();
        for (String cid : o.collectIds) { M x = find(data.attendees, "id", cid); if (x != null) ats.add(attendeeOut(x, o.activityId)); }
        boolean adm = find(data.activities, "activityId", o.activityId) != null && admin(u, o.activityId);
        return orderRow(o).with("userCollects", ats, "name", o.name, "mobile", o.mobile, "email", o.email,
                "invoiceHeader", o.invoiceHeader, "taxpayerCode", o.taxpayerCode, "serviceItem", o.serviceItem,
                "mailAddress", o.mailAddress, "remark", o.remark, "payType", o.payType,
                "count", where(data.notices, "activityId", o.activityId).size(), "admin", adm, "isAdmin", adm);
    }

    private void orders() {
        on(r -> {
            User u = need(r);
            String id = r.s("id");
            if (id.isEmpty()) {
                Order last = null;
                for (Order o : data.orders.values()) if (o.userId.equals(u.id)) last = o;
                if (last == null) throw fail("订单不存在");
                return ok("info", orderDetails(last, u));
            }
            return ok("info", orderDetails(myOrder(u, id), u));
        }, "Q:user/activity/order", "Q:user/orderInfo");
        on(r -> {
            User u = need(r);
            List<M> l = new ArrayList<M>();
            for (Order o : data.orders.values()) if (o.userId.equals(u.id)) l.add(0, orderRow(o));
            return ok("data", page(l, r.i("page", 1) - 1, PAGE));
        }, "Q:user/order");
        on(r -> {
            Order o = myOrder(need(r), r.s("id"));
            M a = find(data.activities, "activityId", o.activityId);
            if (o.status == 1 && a != null && System.currentTimeMillis() < Data.ms(a.s("endDate"))) throw fail("已支付的订单在活动结束前不能删除");
            data.orders.remove(o.id);
            for (Iterator<Enroll> it = data.enrolls.iterator(); it.hasNext(); ) if (it.next().orderId == o.id) it.remove();
            return ok("message", "删除成功");
        }, "Q:user/delOrder");
        on(r -> {
            Order o = myOrder(need(r), r.s("orderId", "id"));
            int st = status(o);
            if (st == 1) throw fail("订单已支付");
            if (st == 2) throw fail("订单已过期");
            return ok("message", "unpaid", "status", st);
        }, "Q:user/activity/checkPay");
        on(r -> {
            Order o = myOrder(need(r), r.s("id"));
            throw fail("在线支付暂不可用，订单未支付", "status", status(o));
        }, "P:user/order/aliPay", "P:user/order/weChatPay");
    }

    // ---- collections (bookmarks) -----------------------------------------------------------------

    private void collections() {
        on(r -> {
            User u = need(r);
            String id = r.s("targetId", "~targetid", "id");
            String type = r.s("collectionType", "~collectiontype", "~targettype");
            String flag = r.s("flag", "isCollection", "collection", "isCollect", "collect", "status", "operate", "operation", "op");
            if (type.isEmpty()) type = r.s("type");
            else if (flag.isEmpty() && (r.s("type").equals("0") || r.s("type").equals("1"))) flag = r.s("type");
            if (id.isEmpty() || type.isEmpty()) throw fail("参数错误");
            M c = data.collection(u.id, type, id);
            boolean want = flag.equals("1") || flag.equals("true") || (!flag.equals("0") && !flag.equals("false") && c == null);
            M target = type.equals("2") ? find(data.courses, "courseId", id) : type.equals("3") ? find(data.activities, "activityId", id) : null;
            if (want && c == null) {
                M art = type.equals("1") ? find(data.articles, "id", id) : null;
                c = m("_uid", u.id, "targetId", id, "collectionType", type, "createTime", now());
                for (String k : new String[]{"title", "logo", "summary", "url", "publicdate"})
                    c.put(k, !r.s(k).isEmpty() ? r.s(k) : art != null ? art.s(k) : "");
                c.put("hitcount", r.i("hitcount", art != null ? Integer.parseInt(art.s("hitcount")) : 0));
                data.collections.add(0, c);
                if (target != null) target.put("collectionNum", String.valueOf(Integer.parseInt(target.s("collectionNum")) + 1));
            } else if (!want && c != null) {
                data.collections.remove(c);
                if (target != null) target.put("collectionNum", String.valueOf(Math.max(0, Integer.parseInt(target.s("collectionNum")) - 1)));
            }
            return ok("message", want ? "收藏成功" : "已取消收藏", "collection", want, "isCollection", want);
        }, "P:user/collection");
        on(r -> {
            User u = need(r);
            String type = r.s("type");
            List<M> l = new ArrayList<M>();
            for (M c : page(where(where(data.collections, "_uid", u.id), "collectionType", type), r.i("offset", 0), r.i("limit", 20))) {
                String id = c.s("targetId");
                M o = m("targetId", id, "collectionType", type, "isDeleted", 0);
                if (type.equals("1")) o = c.pub();
                else if (type.equals("2")) {
                    M x = find(data.courses, "courseId", id);
                    if (x == null) o.put("isDeleted", 1);
                    else o.with("courseId", id, "cover", x.get("cover"), "courseTitle", x.get("courseTitle"), "count", x.get("collectionNum"));
                } else {
                    M x = find(data.activities, "activityId", id);
                    if (x == null) o.put("isDeleted", 1);
                    else for (String k : new String[]{"activityId", "activityTitle", "activityPhoto", "startDate", "endDate", "enrollStart",
                            "enrollEnd", "signStart", "signEnd", "activityUrl", "activityType", "traffic", "city", "minPrice", "maxPrice"})
                        o.put(k, x.get(k));
                    if (x != null) o.put("count", String.valueOf(data.enrolledCount(id)));
                }
                l.add(o);
            }
            return ok("collectionList", l);
        }, "P:user/collectionList");
        on(r -> {
            User u = need(r);
            boolean c = data.collection(u.id, r.s("type").isEmpty() ? "1" : r.s("type"), r.s("id")) != null;
            return ok("collection", c, "isCollection", c);
        }, "P:user/collection/isCollection");
    }

    // ---- points and daily sign-in ----------------------------------------------------------------

    private void points() {
        on(r -> ok("integral", need(r).integral), "P:user/getIntegral");
        on(r -> {
            User u = need(r);
            String today = now().substring(0, 10);
            if (u.signDay.equals(today)) throw fail("今天已经签到过了");
            u.signDay = today;
            data.addPoints(u, 5, "每日签到");
            return ok("message", "签到成功", "integral", u.integral);
        }, "P:user/sign");
        on(r -> {
            User u = need(r);
            List<M> l = new ArrayList<M>();
            for (M x : page(where(where(data.ledger, "_uid", u.id), "type", r.s("type")), r.i("offset", 0), r.i("limit", 20))) l.add(x.pub());
            return ok("list", l);
        }, "P:user/exchange/list");
    }

    // ---- web pages and files ---------------------------------------------------------------------

    private static Raw html(String title, String body) {
        return new Raw("text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private void misc() {
        on(r -> { // questionnaire page (GET) and its answers (POST)
            M qn = find(data.questionnaires, "id", r.s("id"));
            if (r.method.equals("POST")) {
                User u = need(r);
                if (qn == null) throw fail("问卷不存在");
                data.answers.add(m("_uid", u.id, "id", qn.s("id"), "answer", r.s("answer"), "createTime", now()));
                return ok("message", "提交成功");
            }
            if (qn == null) return html("问卷不存在", "");
            StringBuilder b = new StringBuilder("<form id=f>");
            int i = 0;
            for (Object q : (List<?>) qn.get("questions"))
                b.append("<p>").append(q).append("<br><label><input type=radio name=q").append(i).append(" value=是 checked>是</label>")
                        .append("<label><input type=radio name=q").append(i++).append(" value=否>否</label></p>");
            b.append("</form><button onclick=\"send()\">提交</button><p id=m></p><script>var token='';function sendToken(t,f){token=t;}"
                    + "function send(){var a=[],e=document.getElementById('f').elements;for(var i=0;i<e.length;i++)if(e[i].checked)a.push(e[i].value);"
                    + "var x=new XMLHttpRequest();x.open('POST','/apisy/app/question');x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                    + "x.onload=function(){document.getElementById('m').innerText=JSON.parse(x.responseText).message;};"
                    + "x.send('id=" + qn.s("id") + "&answer='+encodeURIComponent(a.join(','))+'&token='+encodeURIComponent(token));}</script>");
            return html(qn.s("title"), b.toString());
        }, "P:app/question");
        on(r -> html("活动", "<p id=t></p><button onclick=\"vote()\">投票</button><p id=m></p><script>"
                + "var q={};location.hash.replace(/^.*\\?/,'').split('&').forEach(function(s){var k=s.split('=');q[k[0]]=decodeURIComponent(k[1]||'');});"
                + "function vote(){var x=new XMLHttpRequest();x.open('POST','/appsy/user/activity/addVote');x.setRequestHeader('token',q.token||'');"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){document.getElementById('m').innerText=JSON.parse(x.responseText).message;};x.send('activityId='+q.id);}"
                + "</script>"), "Q:", "Q:index.html");
    }

    private static final Pattern ARTICLE = Pattern.compile(".*/news/(\\d+)\\.html");

    private Object file(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        byte[] f = data.files.get(name);
        if (f != null) {
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            String type = ext.equals("pdf") ? "application/pdf" : ext.equals("mp4") ? "video/mp4" : ext.equals("zip") ? "application/zip"
                    : ext.equals("txt") ? "text/plain;charset=UTF-8" : ext.equals("png") ? "image/png" : "application/octet-stream";
            return new Raw(type, f);
        }
        Matcher a = ARTICLE.matcher(r.path);
        M art = a.matches() ? find(data.articles, "id", a.group(1)) : null;
        if (art != null) {
            art.put("hitcount", String.valueOf(Integer.parseInt(art.s("hitcount")) + 1));
            return html(art.s("title"), "<p>" + art.s("publicdate") + "</p><p>" + art.s("summary") + "</p><img src=\"http://www.school-portal.example/"
                    + art.s("logo") + "\"/>");
        }
        return new Raw("image/png", PNG);
    }
}
