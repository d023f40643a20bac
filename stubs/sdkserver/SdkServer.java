/*
 * Stand-in for the SDK's server (a sign-in, billing and config service, not rebuilt): one small JDK
 * HttpServer on a free loopback port. It decrypts each request with the SDK's AES scheme, answers
 * {"code":..,"msg":..,"result":{"o":..,"t":..}} computed from the request and from the data file
 * beside it (server.json, or the file that the system property xysdk.data names), and keeps every
 * request it got. start() points the SDK at it through the system property xysdk.server.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xy.common.xysdk.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    public final JSONObject data;
    /** Every request, decrypted: its parameters and "path", the endpoint's last path segment. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    final Map<String, JSONObject> accounts = new HashMap<>();
    final Map<String, JSONObject> orders = new HashMap<>();
    private final HttpServer http;

    private SdkServer(JSONObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        http.start();
    }

    public static SdkServer start() throws Exception {
        String file = System.getProperty("xysdk.data", "stubs/sdkserver/server.json");
        SdkServer server = new SdkServer(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
        System.setProperty("xysdk.server", "http://127.0.0.1:" + server.http.getAddress().getPort());
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The requests made to one endpoint, oldest first. */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new CopyOnWriteArrayList<>();
        for (Map<String, String> r : requests) if (path.equals(r.get("path"))) found.add(r);
        return found;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String reply;
        try {
            Map<String, String> sealed = split(exchange.getRequestURI().getRawQuery(), true);
            Map<String, String> params = split(StringUtils.AESdecrypt(sealed.get("o"), sealed.get("t")), false);
            String path = exchange.getRequestURI().getPath();
            params.put("path", path.substring(path.lastIndexOf('/') + 1));
            requests.add(params);
            String[] result = StringUtils.AESencrypt(String.valueOf(answer(params.get("path"), params)));
            reply = new JSONObject().put("code", 200).put("msg", "成功").put("result", new JSONObject().put("o", result[0]).put("t", result[1])).toString();
        } catch (Failure f) {
            reply = "{\"code\":400,\"msg\":" + JSONObject.quote(f.getMessage()) + "}";
        } catch (Exception e) {
            reply = "{\"code\":500,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> split(String query, boolean urlEncoded) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), urlEncoded ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : pair.substring(eq + 1));
        }
        return map;
    }

    static class Failure extends Exception {
        Failure(String msg) {
            super(msg);
        }
    }

    private synchronized Object answer(String path, Map<String, String> p) throws Exception {
        JSONObject rules = data.getJSONObject("rules");
        switch (path) {
            case "sdkConfig":
                return data.getJSONObject("config");
            case "getQudaoPackageId":
                return new JSONObject().put("package_id", p.get("appid") + "-" + p.get("aid"));
            case "sdkSettings":
                if (!data.has("settings")) throw new Failure("配置不存在");
                return data.getJSONObject("settings");
            case "blackApp":
                return data.getJSONArray("blackApp");
            case "getVerifyCodeImages": {
                JSONArray pics = new JSONArray();
                for (int i = 1; i <= data.getInt("verifyImages"); i++) pics.put("/verify/" + p.get("gameid") + "/" + i + ".png");
                return new JSONObject().put("pics", pics);
            }
            case "notice":
                return data.getJSONObject("notice");
            case "agreement":
                return new JSONObject().put("code", p.get("code")).put("content", data.getJSONObject("agreement").optString(p.get("code")));
            case "service":
                return data.getJSONObject("service");
            case "popup":
                return new JSONObject().put("type", p.get("type")).put("content", data.getJSONObject("popup").optString(p.get("type")));
            case "checkUpdate": {
                String latest = data.getString("latest_version");
                boolean newer = compareVersions(latest, p.get("version_name")) > 0;
                return new JSONObject().put("update", newer ? "1" : "0").put("version", latest).put("url", data.getString("update_url"));
            }
            case "login":
                return login(p, rules);
        }
        JSONObject user = user(p);
        switch (path) {
            case "payConfig":
                return new JSONObject().put("gameid", p.get("gameid")).put("pay_types", new JSONArray().put("alipay").put("wxpay"));
            case "online":
                user.put("online", p.get("status"));
                return new JSONObject().put("status", p.get("status"));
            case "createRole":
            case "playLog":
            case "updateRoleGrade":
            case "clickEvent":
            case "loginMultiple":
            case "reportBlackApp":
                // Reports, sent before login too: kept in requests, echoed back.
                return new JSONObject(p);
        }
        // Every other endpoint belongs to a logged-in user.
        if (!user.has("id")) throw new Failure("请先登录");
        switch (path) {
            case "logout":
                user.put("token", UUID.randomUUID().toString());
                return new JSONObject().put("uid", user.get("id"));
            case "userVerified":
                return verify(user, p.get("name"), p.get("idNumber"));
            case "getUserStatus":
                return new JSONObject().put("isbang", user.has("realcard") ? "1" : "0").put("realcard", user.optString("realcard"))
                        .put("realname", user.optString("realname")).put("agestatus", user.optBoolean("minor") ? "1" : "2");
            case "getSurPayNum":
                return new JSONObject().put("sur_pay_num", surPayNum(user, rules));
            case "getGameOnlineTimeInfo": {
                boolean limited = !user.has("realcard") || user.optBoolean("minor");
                long online = (System.currentTimeMillis() - user.optLong("login_time")) / 1000;
                return new JSONObject().put("realname", user.has("realcard") ? "1" : "0").put("minor", user.optBoolean("minor") ? 1 : 0)
                        .put("over_limit", limited && online >= rules.getInt("unverified_time_limit") ? 1 : 0);
            }
            case "getPayUser":
                return new JSONObject().put("is_pay_user", user.optInt("paid") > 0 ? "1" : "0");
            case "order": {
                int left = surPayNum(user, rules);
                if (left >= 0 && Double.parseDouble(p.get("money")) > left) throw new Failure("根据防沉迷规定，未成年人本次充值超出限额（剩余 " + left + " 元）");
                JSONObject order = new JSONObject().put("order_id", "XY" + (100000 + orders.size() + 1)).put("uid", user.get("id"))
                        .put("money", p.get("money")).put("product", p.get("product")).put("role", p.get("role"))
                        .put("server", p.get("server")).put("cp_order", p.get("cp_order")).put("status", "0");
                orders.put(order.getString("order_id"), order);
                return order;
            }
            case "payResult": {
                JSONObject order = orders.get(p.get("order_id"));
                if (order == null) throw new Failure("订单不存在");
                if ("1".equals(p.get("paid")) && !"1".equals(order.getString("status"))) {
                    order.put("status", "1");
                    user.put("paid", user.optInt("paid") + (int) Double.parseDouble(order.getString("money")));
                }
                return order;
            }
            default:
                throw new Failure("没有这个接口：" + path);
        }
    }

    /** What a minor may still pay; -1 when no limit applies. */
    private static int surPayNum(JSONObject user, JSONObject rules) throws Exception {
        return user.optBoolean("minor") ? rules.getInt("minor_pay_limit") - user.optInt("paid") : -1;
    }

    private JSONObject user(Map<String, String> p) throws Failure {
        for (JSONObject user : accounts.values()) {
            if (user.optString("id").equals(p.get("uid"))) {
                if (!user.optString("token").equals(p.get("token"))) throw new Failure("登录已失效");
                return user;
            }
        }
        return new JSONObject();
    }

    private JSONObject login(Map<String, String> p, JSONObject rules) throws Exception {
        String account = p.get("account"), password = p.get("password");
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) throw new Failure("请输入账号和密码");
        JSONObject user = accounts.get(account);
        boolean isNew = user == null;
        if (isNew) {
            user = new JSONObject().put("id", String.valueOf(10000 + accounts.size() + 1)).put("account", account)
                    .put("password", password).put("uname", "").put("from", "account");
            accounts.put(account, user);
        } else if (!user.getString("password").equals(password)) {
            throw new Failure("密码错误");
        }
        boolean verified = user.has("realcard");
        user.put("token", UUID.randomUUID().toString()).put("login_time", System.currentTimeMillis()).put("isreg", isNew ? "1" : "0");
        return new JSONObject().put("id", user.get("id")).put("token", user.get("token")).put("account", account)
                .put("uname", user.get("uname")).put("from", user.get("from")).put("isreg", user.get("isreg"))
                .put("status", verified ? "0" : rules.getString("realname_login"))
                .put("antiAddictionLoginType", !verified && "1".equals(rules.getString("anti_addiction_login")) ? 1 : 0)
                .put("unsmz_limit_login", Integer.parseInt(rules.getString("unsmz_limit_login")));
    }

    /** A name of 2 to 15 Chinese characters and an 18-character ID whose birth date makes a minor or an adult. */
    private JSONObject verify(JSONObject user, String name, String id) throws Exception {
        if (name == null || !StringUtils.isLegalName(name)) throw new Failure("姓名格式不正确");
        if (id == null || !id.matches("\\d{17}[\\dXx]")) throw new Failure("身份证号码不正确");
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            throw new Failure("身份证号码不正确");
        }
        int minor = birth.plusYears(18).isAfter(LocalDate.now()) ? 1 : 0;
        user.put("realname", name).put("realcard", id).put("minor", minor == 1);
        return new JSONObject().put("a", "0").put("b", minor).put("c", minor).put("d", minor).put("e", 0)
                .put("f", "1".equals(user.optString("isreg")) ? "reg" : "");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }
}
