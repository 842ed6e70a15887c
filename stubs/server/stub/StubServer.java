/*
 * Stand-in for the app's HTTP server (the real one can't be had); see /work/shared/api.md.
 *
 * A small working server on 127.0.0.1, JDK com.sun.net.httpserver + Gson only. Under /appliance/
 * it answers every `<module>/<name>.action` POST the app makes (a flat JSON object of string
 * values) with a JSON object carrying success, message and, for lists, `list`; any other GET under
 * /appliance/ (images, the update package) gets a small generated placeholder PNG.
 * It works on in-memory state seeded from stubs/server/seed.json (system property "beauty.seed"
 * overrides the path): accounts, sessions, SMS codes, cart, product and service orders with their
 * status, payment notifies, addresses, collections, reviews, feedback. Nothing is canned.
 *
 * Start it on its own (from the project root):
 *   javac -cp <gson.jar> -d /tmp/stub-classes stubs/server/stub/*.java
 *   java -cp <gson.jar>:/tmp/stub-classes stub.StubServer 8080
 * and run the app with -Dbeauty.server=http://127.0.0.1:8080/appliance/ .
 * Tests call StubServer.ensureStarted(), which also sets that property.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    public static final String SERVER_PROP = "beauty.server";
    // SMS codes and the app version live in system properties: tests may load this class in
    // several class loaders, and only the loader that started the server holds its state.
    private static final String SMS_PROP = "beauty.stub.sms.";
    private static final String VERSION_PROP = "beauty.stub.version";
    private static final String SESSION_LOST = "Session expired, please log in again";
    private static final List<String> OPEN = Arrays.asList("1", "2", "3", "5");      // in progress
    private static final List<String> FINISHED = Arrays.asList("4", "6", "7", "8");  // done

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] PNG = placeholderPng();

    // state (guarded by LOCK)
    private static JsonObject seed;
    private static List<JsonObject> cities, menus, ads, sellers, products, works, craftsmen,
            deliverymen, reviews, buyers, addresses, serviceOrders, productOrders, cart;
    private static final List<JsonObject> collects = new ArrayList<>();   // {buyer_id, kind, entity_id}
    private static final List<JsonObject> feedbacks = new ArrayList<>();
    private static final Map<String, String> sessions = new HashMap<>();  // sessionId -> phone
    private static int seq = 1000;
    private static int orderSeq = 0;

    // ---------------------------------------------------------------- static API

    /** Starts the server once per JVM on a free port; returns the base URL (also in "beauty.server"). */
    public static synchronized String ensureStarted() {
        String base = System.getProperty(SERVER_PROP);
        if (base != null) {
            return base;
        }
        try {
            HttpServer s = start(0);
            base = "http://127.0.0.1:" + s.getAddress().getPort() + "/appliance/";
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        System.setProperty(SERVER_PROP, base);
        return base;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer s = start(port);
        System.out.println("http://127.0.0.1:" + s.getAddress().getPort() + "/appliance/");
    }

    /** The code the "SMS gateway" last sent to this phone, or null. */
    public static String smsCode(String phone) {
        return System.getProperty(SMS_PROP + phone);
    }

    /** Sets the version baseInfo/version announces. */
    public static void setAppVersion(String v) {
        System.setProperty(VERSION_PROP, v);
    }

    // ---------------------------------------------------------------- HTTP

    private static HttpServer start(int port) throws IOException {
        synchronized (LOCK) {
            load();
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/appliance/", StubServer::handle);
        s.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "beauty-stub");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        return s;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/appliance/".length());
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && path.endsWith(".action")) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                String reply;
                int code = 200;
                synchronized (LOCK) {
                    JsonObject r = dispatch(path.substring(0, path.length() - ".action".length()), params(body));
                    if (r == null) {
                        code = 404;
                        r = fail("未知接口: " + path);
                    }
                    reply = r.toString();
                }
                send(ex, code, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                send(ex, 200, "image/png", PNG);
            } else {
                send(ex, 405, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    fail("服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : data.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    /** The body as a map of strings (JSON null → null); a non-JSON body is read as a form. */
    private static Map<String, String> params(String body) {
        Map<String, String> p = new HashMap<>();
        String b = body.trim();
        if (b.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(b).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (!b.isEmpty()) {
            for (String kv : b.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    try {
                        p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    } catch (IOException ignored) {
                        // UTF-8 is always there
                    }
                }
            }
        }
        return p;
    }

    // ---------------------------------------------------------------- seed

    private static void load() {
        String file = System.getProperty("beauty.seed", "stubs/server/seed.json");
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + Paths.get(file).toAbsolutePath(), e);
        }
        cities = table("cities");
        menus = table("menus");
        ads = table("ads");
        sellers = table("sellers");
        products = table("products");
        works = table("works");
        craftsmen = table("craftsmen");
        deliverymen = table("deliverymen");
        reviews = table("reviews");
        buyers = table("buyers");
        addresses = table("addresses");
        serviceOrders = table("serviceOrders");
        productOrders = table("productOrders");
        cart = table("cart");
    }

    private static List<JsonObject> table(String name) {
        List<JsonObject> l = new ArrayList<>();
        if (seed.has(name)) {
            for (JsonElement e : seed.getAsJsonArray(name)) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    // ---------------------------------------------------------------- dispatch

    private static JsonObject dispatch(String path, Map<String, String> p) {
        String sid = p.get("sessionId");
        // a non-empty sessionId must be one that a login gave this phone (each login keeps its own)
        if (sid != null && !sid.isEmpty() && !String.valueOf(p.get("phone")).equals(sessions.get(sid))) {
            return fail(SESSION_LOST);
        }
        switch (path) {
            // account, app
            case "baseInfo/version": return version();
            case "baseInfo/login": return login(p);
            case "baseInfo/sendSMS": return sendSms(p);
            case "baseInfo/register_commit": return register(p);
            case "baseInfo/feedback": return feedback(p);
            case "baseInfo/updateName": return updateName(p);
            case "baseInfo/head_img": return headImg(p);
            case "baseInfo/customer_service": {
                JsonObject r = ok("查询成功");
                r.addProperty("phone", str(seed, "customer_service"));
                return r;
            }
            case "baseInfo/city_info": return list(ok("查询成功"), cities);
            case "baseInfo/app_menu": return list(ok("查询成功"), where(menus, "menu_type", p.get("menu_type")));
            // home, products, craftsmen
            case "proInfo/getAdvertisement": return list(ok("查询成功"), ads);
            case "proInfo/recommendProductList": return list(ok("查询成功"), page(flagged(products, "recommend"), p));
            case "proInfo/getAdProductList": return list(ok("查询成功"), page(flagged(products, "ad"), p));
            case "proInfo/recommendWorksList": return list(ok("查询成功"), page(worksView(flagged(works, "recommend")), p));
            case "proInfo/getAdWorksList": return adWorks(p);
            case "proInfo/product_list": return productList(p);
            case "proInfo/getProListByKeyWord": return search(p);
            case "proInfo/product_info": return productInfo(p);
            case "proInfo/getWebServerInfoBySellerId":
                return list(ok("查询成功"), page(craftsmenView(where(craftsmen, "seller_id", p.get("seller_id"))), p));
            case "proInfo/serverList":
                return list(ok("查询成功"), page(craftsmenView(where(craftsmen, "menu_id", p.get("menu_id"))), p));
            case "proInfo/serverWorkList":
                return list(ok("查询成功"), page(worksView(where(works, "menu_id", p.get("menu_id"))), p));
            case "proInfo/getWebDiliverymanList": return deliverymen(p);
            case "proInfo/getEvaluateServerList": return reviewList(p);
            case "proInfo/evaluateServer": return evaluate(p);
            // cart, orders, payment
            case "proInfo/commitOrderInfo": return addToCart(p);
            case "proInfo/getOrderInfo": return cartList(p);
            case "proInfo/confirmOrder": return confirmOrder(p);
            case "proInfo/immediatelyBuy": return immediatelyBuy(p);
            case "proInfo/commitServiceOrder": return commitServiceOrder(p);
            case "proInfo/getWebBuyerOrderDataInfoAll": return productOrderList(p, null, true);
            case "proInfo/getWebBuyerOrderDataInfoIng": return productOrderList(p, OPEN, false);
            case "proInfo/getWebBuyerOrderDataInfoOver": return productOrderList(p, FINISHED, false);
            case "proInfo/getBuyerServiceOrderAll": return serviceOrderList(p, null);
            case "proInfo/getBuyerServiceOrderIng": return serviceOrderList(p, OPEN);
            case "proInfo/getBuyerServiceOrderEvaluate": return serviceOrderList(p, FINISHED);
            case "proInfo/deleteOrderCommon": return deleteOrder(p);
            case "alipay/productNotify": return notifyPaid(productOrders, p);
            case "alipay/programNotify": return notifyPaid(serviceOrders, p);
            case "alipay/alipayNotify": return alipaySync(p);
            // addresses, collections
            case "baseInfo/common_address_list": return addressList(p);
            case "baseInfo/common_address": return addAddress(p);
            case "baseInfo/deleteCommonAddress": return deleteAddress(p);
            case "proInfo/productCollect":
            case "proInfo/workCollect": return collect(p, "item", p.get("product_id"));
            case "proInfo/serverCollect": return collect(p, "server", p.get("server_id"));
            case "proInfo/productCollectList": return collectList(p, "item");
            case "proInfo/serverCollectList": return collectList(p, "server");
            case "proInfo/delWorkCollect": return uncollect(p, "item", p.get("workCollect_id"));
            case "proInfo/delServerCollect": return uncollect(p, "server", p.get("serverCollect_id"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- account

    private static JsonObject version() {
        JsonObject v = seed.getAsJsonObject("version");
        JsonObject r = ok("查询成功");
        r.addProperty("version", System.getProperty(VERSION_PROP, str(v, "version")));
        r.addProperty("url", str(v, "url"));
        r.addProperty("content", str(v, "content"));
        return r;
    }

    private static JsonObject login(Map<String, String> p) {
        JsonObject b = find(buyers, "phone", p.get("phone"));
        if (b == null || !str(b, "password").equalsIgnoreCase(nz(p.get("password")))) {
            return fail("用户名或密码错误");
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, str(b, "phone"));
        JsonObject r = ok("登录成功");
        r.addProperty("phone", str(b, "phone"));
        r.addProperty("sessionId", sessionId);
        r.addProperty("id", str(b, "id"));
        r.addProperty("name", str(b, "name"));
        r.addProperty("head_img", str(b, "head_img"));
        return r;
    }

    private static JsonObject sendSms(Map<String, String> p) {
        String phone = nz(p.get("phone"));
        if (phone.isEmpty()) {
            return fail("手机号不能为空");
        }
        int digits = 4 + RANDOM.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(RANDOM.nextInt(10));
        }
        System.setProperty(SMS_PROP + phone, code.toString());
        System.out.println("SMS code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    private static JsonObject register(Map<String, String> p) {
        String phone = nz(p.get("phone"));
        String code = smsCode(phone);
        if (phone.isEmpty() || find(buyers, "phone", phone) != null) {
            return fail(phone.isEmpty() ? "手机号不能为空" : "该手机号已注册");
        }
        if (code == null || !code.equals(p.get("code"))) {
            return fail("验证码错误");
        }
        String pwd = nz(p.get("password"));
        JsonObject b = new JsonObject();
        b.addProperty("id", nextId());
        b.addProperty("phone", phone);
        b.addProperty("password", pwd.isEmpty() ? md5(nz(p.get("original"))) : pwd.toLowerCase());
        b.addProperty("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        b.addProperty("head_img", "img/head_default.png");
        buyers.add(b);
        System.clearProperty(SMS_PROP + phone);
        return ok("注册成功");
    }

    private static JsonObject feedback(Map<String, String> p) {
        JsonObject f = new JsonObject();
        f.addProperty("buyer_id", nz(p.get("buyer_id")));
        f.addProperty("phone", nz(p.get("phone")));
        f.addProperty("content", nz(p.get("content")));
        f.addProperty("createTime", now());
        feedbacks.add(f);
        return ok("感谢您的反馈");
    }

    private static JsonObject updateName(Map<String, String> p) {
        JsonObject b = buyer(p);
        if (b == null) {
            return fail("请先登录");
        }
        b.addProperty("name", nz(p.get("name")));
        JsonObject r = ok("修改成功");
        r.addProperty("name", str(b, "name"));
        return r;
    }

    private static JsonObject headImg(Map<String, String> p) {
        JsonObject b = buyer(p);
        if (b == null) {
            return fail("请先登录");
        }
        String img = nz(p.get("head_img"));
        // a path is kept; uploaded image data gets a path of its own (every image GET is the placeholder)
        b.addProperty("head_img", img.length() < 256 ? img : "img/head_" + str(b, "id") + "_" + nextId() + ".png");
        JsonObject r = ok("上传成功");
        r.addProperty("head_img", str(b, "head_img"));
        return r;
    }

    // ---------------------------------------------------------------- browsing

    private static JsonObject adWorks(Map<String, String> p) {
        List<JsonObject> all = worksView(flagged(works, "ad"));
        JsonObject r = list(ok("查询成功"), page(all, p));
        // the list screen's title: the shop of the first advertised work
        JsonObject c = all.isEmpty() ? null : find(craftsmen, "id", str(all.get(0), "server_id"));
        JsonObject s = c == null ? null : find(sellers, "id", str(c, "seller_id"));
        r.addProperty("seller_name", s == null ? "" : str(s, "name"));
        return r;
    }

    private static JsonObject productList(Map<String, String> p) {
        JsonObject r = list(ok("查询成功"), page(where(products, "menu_id", p.get("menu_id")), p));
        JsonObject m = find(menus, "id", p.get("menu_id"));
        r.addProperty("seller_name", m == null ? "" : str(m, "name"));   // the category screen's title
        return r;
    }

    private static JsonObject search(Map<String, String> p) {
        String k = nz(p.get("keyWord")).toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : products) {
            String text = (str(o, "title") + " " + str(o, "info") + " " + str(o, "brand")).toLowerCase();
            if (text.contains(k)) {
                hits.add(o);
            }
        }
        return list(ok("查询成功"), page(hits, p));
    }

    private static JsonObject productInfo(Map<String, String> p) {
        JsonObject o = find(products, "id", p.get("pro_id"));
        if (o == null) {
            return fail("商品不存在");
        }
        JsonObject r = ok("查询成功");
        for (String k : new String[]{"id", "seller_id", "title", "info", "brand", "crowd", "effect", "producing_area", "standard", "price", "photoList"}) {
            r.add(k, o.get(k));
        }
        return r;
    }

    private static JsonObject deliverymen(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : where(deliverymen, "seller_id", p.get("seller_id"))) {
            JsonObject v = d.deepCopy();
            v.addProperty("check", false);
            l.add(v);
        }
        return list(ok("查询成功"), page(l, p));
    }

    // ---------------------------------------------------------------- reviews

    /*
     * Rating band of a review, from the mean of its three ratings (profession, punctuality,
     * communicate; 0..5), matching CommentActivity's tabs: type "2" 非常好 mean >= 4.5,
     * "1" 很好 3.5 <= mean < 4.5, "3" 一般 2.5 <= mean < 3.5, "4" 差 mean < 2.5; "0" (or empty) all.
     */
    private static String band(JsonObject rv) {
        double m = (dbl(str(rv, "profession")) + dbl(str(rv, "punctuality")) + dbl(str(rv, "communicate"))) / 3;
        return m >= 4.5 ? "2" : m >= 3.5 ? "1" : m >= 2.5 ? "3" : "4";
    }

    private static JsonObject reviewList(Map<String, String> p) {
        String type = nz(p.get("type"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject rv : where(reviews, "server_id", p.get("server_id"))) {
            if (type.isEmpty() || "0".equals(type) || type.equals(band(rv))) {
                l.add(rv);
            }
        }
        l.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return list(ok("查询成功"), page(l, p));
    }

    private static JsonObject evaluate(Map<String, String> p) {
        JsonObject b = buyer(p);
        if (b == null) {
            return fail("请先登录");
        }
        if (find(craftsmen, "id", p.get("server_id")) == null) {
            return fail("技师不存在");
        }
        JsonObject rv = new JsonObject();
        rv.addProperty("id", nextId());
        rv.addProperty("server_id", p.get("server_id"));
        rv.addProperty("buyer_id", str(b, "id"));
        rv.addProperty("buyer_name", str(b, "name"));
        rv.addProperty("buyer_phone", str(b, "phone"));
        rv.addProperty("head_img", str(b, "head_img"));
        rv.addProperty("profession", nz(p.get("profession")));
        rv.addProperty("punctuality", nz(p.get("punctuality")));
        rv.addProperty("communicate", nz(p.get("communicate")));
        rv.addProperty("evaluateContent", nz(p.get("content")));
        rv.addProperty("createTime", now());
        reviews.add(rv);
        return ok("评价成功");
    }

    // ---------------------------------------------------------------- cart

    private static JsonObject addToCart(Map<String, String> p) {
        JsonArray items = JsonParser.parseString(nz(p.get("prolist")).isEmpty() ? "[]" : p.get("prolist")).getAsJsonArray();
        if (items.size() == 0) {
            return fail("请选择商品");
        }
        JsonObject caller = buyer(p);
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            String buyerId = str(it, "buyer_id").isEmpty() && caller != null ? str(caller, "id") : str(it, "buyer_id");
            JsonObject prod = find(products, "id", str(it, "product_id"));
            if (prod == null || find(buyers, "id", buyerId) == null) {
                return fail(prod == null ? "商品不存在" : "请先登录");
            }
            int count = Math.max(1, (int) dbl(str(it, "total_count")));
            String price = str(it, "price");
            JsonObject line = null;
            for (JsonObject l : cart) {
                if (buyerId.equals(str(l, "buyer_id")) && str(prod, "id").equals(str(l, "product_id"))) {
                    line = l;
                }
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("id", nextId());
                line.addProperty("buyer_id", buyerId);
                line.addProperty("product_id", str(prod, "id"));
                line.addProperty("total_count", 0);
                cart.add(line);
            }
            line.addProperty("total_count", line.get("total_count").getAsInt() + count);
            line.add("price", price.isEmpty() ? prod.get("price") : number(dbl(price)));
        }
        return ok("添加购物车成功");
    }

    private static JsonObject cartList(Map<String, String> p) {
        JsonObject b = buyer(p);
        Map<String, JsonArray> byShop = new LinkedHashMap<>();
        for (JsonObject l : cart) {
            if (b != null && str(b, "id").equals(str(l, "buyer_id"))) {
                JsonObject prod = find(products, "id", str(l, "product_id"));
                JsonObject v = new JsonObject();
                v.addProperty("id", str(l, "id"));
                v.add("price", l.get("price"));
                v.add("total_count", l.get("total_count"));
                v.add("product", prod);
                byShop.computeIfAbsent(str(prod, "seller_id"), k -> new JsonArray()).add(v);
            }
        }
        List<JsonObject> groups = new ArrayList<>();
        for (Map.Entry<String, JsonArray> e : byShop.entrySet()) {
            JsonObject g = new JsonObject();
            JsonObject s = find(sellers, "id", e.getKey());
            g.addProperty("id", e.getKey());
            g.addProperty("name", s == null ? "" : str(s, "name"));
            g.add("list", e.getValue());
            groups.add(g);
        }
        return list(ok("查询成功"), groups);
    }

    // ---------------------------------------------------------------- orders

    private static JsonObject confirmOrder(Map<String, String> p) {
        JsonObject b = buyer(p);
        if (b == null) {
            return fail("请先登录");
        }
        String text = nz(p.get("orderInfoIdList"));
        JsonArray ids = JsonParser.parseString(text.isEmpty() ? "[]" : text).getAsJsonArray();
        JsonArray lines = new JsonArray();
        for (JsonElement e : ids) {
            String id = e.isJsonObject() ? str(e.getAsJsonObject(), "orderInfo_id") : e.getAsString();
            for (Iterator<JsonObject> it = cart.iterator(); it.hasNext(); ) {
                JsonObject l = it.next();
                if (id.equals(str(l, "id")) && str(b, "id").equals(str(l, "buyer_id"))) {
                    it.remove();
                    lines.add(orderLine(str(l, "product_id"), l.get("total_count").getAsInt(), l.get("price")));
                }
            }
        }
        if (lines.size() == 0) {
            return fail("请选择商品");
        }
        return productOrder(b, lines, p);
    }

    private static JsonObject immediatelyBuy(Map<String, String> p) {
        JsonObject b = buyer(p);
        JsonObject prod = find(products, "id", p.get("product_id"));
        if (b == null || prod == null) {
            return fail(b == null ? "请先登录" : "商品不存在");
        }
        String price = nz(p.get("price"));
        JsonArray lines = new JsonArray();
        lines.add(orderLine(str(prod, "id"), Math.max(1, (int) dbl(nz(p.get("total_count")))),
                price.isEmpty() ? prod.get("price") : number(dbl(price))));
        return productOrder(b, lines, p);
    }

    private static JsonObject orderLine(String productId, int count, JsonElement price) {
        JsonObject l = new JsonObject();
        l.addProperty("product_id", productId);
        l.addProperty("total_count", count);
        l.add("price", price);
        return l;
    }

    /** A new product order (status "1"); total_money and product_num are computed from the lines. */
    private static JsonObject productOrder(JsonObject b, JsonArray lines, Map<String, String> p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId());
        o.addProperty("orderNo", orderNo("P"));
        o.addProperty("buyer_id", str(b, "id"));
        o.addProperty("orderStatus", "1");
        o.addProperty("receiverAddress", nz(p.get("receiverAddress")));
        o.addProperty("expresser_id", nz(p.get("expresser_id")));
        o.addProperty("serviceTime", nz(p.get("serviceTime")));
        o.addProperty("createTime", now());
        o.addProperty("freight_money", 0);
        o.add("lines", lines);
        productOrders.add(o);
        JsonObject r = ok("下单成功");
        r.addProperty("orderNo", str(o, "orderNo"));
        r.addProperty("id", str(o, "id"));
        return r;
    }

    private static JsonObject commitServiceOrder(Map<String, String> p) {
        JsonObject b = buyer(p);
        JsonObject w = find(works, "id", p.get("works_id"));
        if (b == null || w == null) {
            return fail(b == null ? "请先登录" : "作品不存在");
        }
        String serverId = nz(p.get("server_id")).isEmpty() ? str(w, "server_id") : p.get("server_id");
        String price = nz(p.get("price"));
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId());
        o.addProperty("orderNo", orderNo("S"));
        o.addProperty("buyer_id", str(b, "id"));
        o.addProperty("works_id", str(w, "id"));
        o.addProperty("server_id", serverId);
        o.add("price", price.isEmpty() ? w.get("real_price") : number(dbl(price)));
        o.addProperty("serviceTime", nz(p.get("serviceTime")));
        o.addProperty("serviceAddress", nz(p.get("serviceAddress")));
        o.addProperty("orderStatus", "1");
        o.addProperty("createTime", now());
        serviceOrders.add(o);
        JsonObject r = ok("预约成功");
        r.addProperty("orderNo", str(o, "orderNo"));
        r.addProperty("id", str(o, "id"));
        return r;
    }

    private static JsonObject productOrderList(Map<String, String> p, List<String> statuses, boolean paged) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : ordersOf(productOrders, buyer(p), statuses)) {
            JsonObject v = o.deepCopy();
            v.remove("lines");
            JsonArray prods = new JsonArray();
            int num = 0;
            double money = 0;
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject prod = find(products, "id", str(line, "product_id"));
                JsonObject pv = prod == null ? new JsonObject() : prod.deepCopy();
                pv.add("price", line.get("price"));
                pv.add("total_count", line.get("total_count"));
                prods.add(pv);
                num += line.get("total_count").getAsInt();
                money += line.get("price").getAsDouble() * line.get("total_count").getAsInt();
            }
            JsonObject d = find(deliverymen, "id", str(o, "expresser_id"));
            JsonObject b = find(buyers, "id", str(o, "buyer_id"));
            v.addProperty("expresser_name", d == null ? "" : str(d, "name"));
            v.addProperty("buyer_name", b == null ? "" : str(b, "name"));
            v.addProperty("buyer_phone", b == null ? "" : str(b, "phone"));
            v.addProperty("product_num", num);
            v.addProperty("total_money", (int) Math.round(money + v.get("freight_money").getAsDouble()));
            v.add("productList", prods);
            l.add(v);
        }
        return list(ok("查询成功"), paged ? page(l, p) : l);
    }

    private static JsonObject serviceOrderList(Map<String, String> p, List<String> statuses) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : ordersOf(serviceOrders, buyer(p), statuses)) {
            JsonObject v = o.deepCopy();
            JsonObject w = find(works, "id", str(o, "works_id"));
            JsonObject c = find(craftsmen, "id", str(o, "server_id"));
            v.addProperty("work_name", w == null ? "" : str(w, "name"));
            v.addProperty("img", w == null ? "" : str(w, "img"));
            v.addProperty("server_name", c == null ? "" : str(c, "name"));
            l.add(v);
        }
        return list(ok("查询成功"), page(l, p));
    }

    /** The buyer's orders in the given statuses (null: all), newest first. */
    private static List<JsonObject> ordersOf(List<JsonObject> table, JsonObject b, List<String> statuses) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : table) {
            if (b != null && str(b, "id").equals(str(o, "buyer_id"))
                    && (statuses == null || statuses.contains(str(o, "orderStatus")))) {
                l.add(0, o);
            }
        }
        l.sort((x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
        return l;
    }

    private static JsonObject deleteOrder(Map<String, String> p) {
        List<JsonObject> table = "2".equals(p.get("type")) ? serviceOrders : productOrders;
        JsonObject o = find(table, "id", p.get("order_id"));
        JsonObject b = buyer(p);
        if (o == null || (b != null && !str(b, "id").equals(str(o, "buyer_id")))) {
            return fail("订单不存在");
        }
        table.remove(o);
        return ok("删除成功");
    }

    /** Payment provider's notify: {"out_trade_no": orderNo, "trade_status": "TRADE_SUCCESS"} marks the order paid. */
    private static JsonObject notifyPaid(List<JsonObject> table, Map<String, String> p) {
        JsonObject o = find(table, "orderNo", p.get("out_trade_no"));
        if (o == null) {
            return fail("订单不存在");
        }
        String status = nz(p.get("trade_status"));
        if (!"TRADE_SUCCESS".equals(status) && !"TRADE_FINISHED".equals(status)) {
            return fail("未支付: " + status);
        }
        o.addProperty("orderStatus", "2");
        return ok("支付成功");
    }

    /** alipay/alipayNotify (no caller): the buyer's order numbers with their status. */
    private static JsonObject alipaySync(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        JsonObject b = buyer(p);
        for (JsonObject o : ordersOf(productOrders, b, null)) {
            l.add(statusOf(o, "1"));
        }
        for (JsonObject o : ordersOf(serviceOrders, b, null)) {
            l.add(statusOf(o, "2"));
        }
        return list(ok("同步成功"), l);
    }

    private static JsonObject statusOf(JsonObject o, String type) {
        JsonObject s = new JsonObject();
        s.addProperty("id", str(o, "id"));
        s.addProperty("orderNo", str(o, "orderNo"));
        s.addProperty("orderStatus", str(o, "orderStatus"));
        s.addProperty("type", type);
        return s;
    }

    // ---------------------------------------------------------------- addresses

    private static JsonObject addressList(Map<String, String> p) {
        JsonObject b = buyer(p);
        return list(ok("查询成功"), page(b == null ? new ArrayList<>() : where(addresses, "buyer_id", str(b, "id")), p));
    }

    private static JsonObject addAddress(Map<String, String> p) {
        JsonObject b = buyer(p);
        if (b == null) {
            return fail("请先登录");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId());
        a.addProperty("buyer_id", str(b, "id"));
        a.addProperty("address", nz(p.get("address")));
        addresses.add(a);
        JsonObject r = ok("添加成功");
        r.addProperty("id", str(a, "id"));
        return r;
    }

    private static JsonObject deleteAddress(Map<String, String> p) {
        JsonObject a = find(addresses, "id", p.get("commomAddress_id"));
        JsonObject b = buyer(p);
        if (a == null || (b != null && !str(b, "id").equals(str(a, "buyer_id")))) {
            return fail("地址不存在");
        }
        addresses.remove(a);
        return ok("删除成功");
    }

    // ---------------------------------------------------------------- collections

    /** kind "item": a product or a work (productCollect, workCollect); kind "server": a craftsman. */
    private static JsonObject collect(Map<String, String> p, String kind, String entityId) {
        JsonObject b = buyer(p);
        if (b == null) {
            return fail("请先登录");
        }
        boolean known = "server".equals(kind) ? find(craftsmen, "id", entityId) != null
                : find(products, "id", entityId) != null || find(works, "id", entityId) != null;
        if (!known) {
            return fail("收藏的对象不存在");
        }
        if (collection(b, kind, entityId) != null) {
            return fail("您已经收藏过了");
        }
        JsonObject c = new JsonObject();
        c.addProperty("buyer_id", str(b, "id"));
        c.addProperty("kind", kind);
        c.addProperty("entity_id", entityId);
        collects.add(c);
        return ok("收藏成功");
    }

    private static JsonObject collectList(Map<String, String> p, String kind) {
        JsonObject b = buyer(p);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : collects) {
            if (b != null && str(b, "id").equals(str(c, "buyer_id")) && kind.equals(str(c, "kind"))) {
                String id = str(c, "entity_id");
                if ("server".equals(kind)) {
                    l.add(0, craftsmanView(find(craftsmen, "id", id)));
                } else {
                    JsonObject w = find(works, "id", id);
                    l.add(0, w != null ? workView(w) : productAsWork(find(products, "id", id)));
                }
            }
        }
        return list(ok("查询成功"), page(l, p));
    }

    private static JsonObject uncollect(Map<String, String> p, String kind, String entityId) {
        JsonObject b = buyer(p);
        JsonObject c = b == null ? null : collection(b, kind, entityId);
        if (c == null) {
            return fail("收藏不存在");
        }
        collects.remove(c);
        return ok("取消收藏成功");
    }

    private static JsonObject collection(JsonObject b, String kind, String entityId) {
        for (JsonObject c : collects) {
            if (str(b, "id").equals(str(c, "buyer_id")) && kind.equals(str(c, "kind")) && str(c, "entity_id").equals(entityId)) {
                return c;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- views

    private static JsonObject workView(JsonObject w) {
        JsonObject v = w.deepCopy();
        JsonObject c = find(craftsmen, "id", str(w, "server_id"));
        v.addProperty("server_name", c == null ? "" : str(c, "name"));
        return v;
    }

    private static List<JsonObject> worksView(List<JsonObject> l) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject w : l) {
            r.add(workView(w));
        }
        return r;
    }

    /** A collected product in WorksListResponse shape. */
    private static JsonObject productAsWork(JsonObject prod) {
        JsonObject v = new JsonObject();
        JsonObject s = find(sellers, "id", str(prod, "seller_id"));
        JsonArray photos = prod.getAsJsonArray("photoList");
        v.addProperty("id", str(prod, "id"));
        v.addProperty("name", str(prod, "title"));
        v.addProperty("img", photos == null || photos.size() == 0 ? "" : str(photos.get(0).getAsJsonObject(), "photo"));
        v.add("real_price", prod.get("price"));
        v.add("privilege_price", prod.get("price"));
        v.addProperty("workNum", 0);
        v.addProperty("special_describe", str(prod, "info"));
        v.addProperty("other_describe", str(prod, "brand"));
        v.addProperty("usertime", "");
        v.addProperty("server_id", "");
        v.addProperty("server_name", s == null ? "" : str(s, "name"));
        return v;
    }

    /** A craftsman in WaiterResponse shape, with the works he offers. */
    private static JsonObject craftsmanView(JsonObject c) {
        JsonObject v = c.deepCopy();
        JsonArray wl = new JsonArray();
        for (JsonObject w : where(works, "server_id", str(c, "id"))) {
            wl.add(workView(w));
        }
        v.add("work_list", wl);
        return v;
    }

    private static List<JsonObject> craftsmenView(List<JsonObject> l) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : l) {
            r.add(craftsmanView(c));
        }
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject list(JsonObject r, List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        r.add("list", a);
        return r;
    }

    /** pageNum = page size, currentNum = offset of the first item; no pageNum: everything from the offset. */
    private static List<JsonObject> page(List<JsonObject> l, Map<String, String> p) {
        int from = Math.min(l.size(), Math.max(0, (int) dbl(nz(p.get("currentNum")))));
        String size = nz(p.get("pageNum"));
        int to = size.isEmpty() ? l.size() : Math.min(l.size(), from + Math.max(0, (int) dbl(size)));
        return new ArrayList<>(l.subList(from, to));
    }

    /** Rows whose key equals value; a null or empty value selects all. */
    private static List<JsonObject> where(List<JsonObject> l, String key, String value) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l) {
            if (value == null || value.isEmpty() || value.equals(str(o, key))) {
                r.add(o);
            }
        }
        return r;
    }

    private static List<JsonObject> flagged(List<JsonObject> l, String flag) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l) {
            if (o.has(flag) && o.get(flag).getAsBoolean()) {
                r.add(o);
            }
        }
        return r;
    }

    private static JsonObject find(List<JsonObject> l, String key, String value) {
        for (JsonObject o : l) {
            if (value != null && value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** The calling buyer: by buyer_id, else by phone. */
    private static JsonObject buyer(Map<String, String> p) {
        JsonObject b = find(buyers, "id", p.get("buyer_id"));
        return b != null ? b : find(buyers, "phone", p.get("phone"));
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String nz(String s) {
        return s == null ? "" : s.trim();
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A whole amount as a JSON integer (fits int fields), else as a decimal. */
    private static JsonPrimitive number(double d) {
        return d == Math.rint(d) ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
    }

    private static String nextId() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String orderNo(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A 16x16 pink RGB PNG, built by hand. */
    private static byte[] placeholderPng() {
        try {
            int w = 16, h = 16;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);   // filter: none
                    for (int x = 0; x < w; x++) {
                        z.write(new byte[]{(byte) 0xF4, (byte) 0x8F, (byte) 0xB1});
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});   // 8 bit, RGB, deflate, no filter set, no interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
