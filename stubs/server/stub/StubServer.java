/*
 * Stand-in for the app's HTTP server (the real one can't be had); its contract is ../shared/api.md.
 *
 * A small working server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson only). Under /appliance/
 * it answers every `<module>/<name>.action` POST the app makes (a flat JSON object of string
 * values) with a JSON object carrying success, message and, for lists, `list`; any other GET under
 * /appliance/ (images, the update package) gets a small generated placeholder PNG.
 * It works on in-memory state seeded from stubs/server/seed.json (system property "beauty.seed"
 * overrides the path): accounts, sessions, SMS codes, cart, product and service orders and their
 * status, payment notifies, addresses, collections, reviews, feedback. Nothing is canned.
 *
 * Start it on its own, from the project root (the seed path is relative to it):
 *   javac -cp <gson.jar> -d /tmp/stub-classes stubs/server/stub/*.java
 *   java -cp <gson.jar>:/tmp/stub-classes stub.StubServer 8080
 * and point the app at it with -Dbeauty.server=http://127.0.0.1:8080/appliance/ .
 * Tests call StubServer.ensureStarted(), which starts it once per JVM and sets that property.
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
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    public static final String SERVER_PROP = "beauty.server";
    // SMS codes and the announced version live in system properties: tests may load this class in
    // several class loaders, and only the loader that started the server holds its state.
    private static final String SMS_PROP = "beauty.stub.sms.";
    private static final String VERSION_PROP = "beauty.stub.version";
    private static final String SESSION_LOST = "Session expired, please log in again";
    // as the app's status labels put them: booked, payment failed, not shipped are in progress;
    // paid ("支付完成", the only status the service list lets be rated), cancelled, shipped are done
    private static final List<String> OPEN = Arrays.asList("1", "3", "5");                // in progress
    private static final List<String> FINISHED = Arrays.asList("2", "4", "6", "7", "8");  // done
    private static final String FOUND = "查询成功";

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] PNG = placeholderPng();

    // state, guarded by LOCK
    private static JsonObject seed;
    private static List<JsonObject> cities, menus, ads, sellers, products, works, craftsmen, deliverymen,
            reviews, buyers, addresses, serviceOrders, productOrders, cart;
    private static final List<JsonObject> collects = new ArrayList<>();   // {buyer_id, kind, entity_id}
    private static final List<JsonObject> feedbacks = new ArrayList<>();
    private static final Map<String, String> sessions = new HashMap<>();  // sessionId -> phone
    private static int seq = 1000;
    private static int orderSeq;

    // ---------------------------------------------------------------- static API

    /** Starts the server once per JVM on a free port; returns the base URL, also kept in "beauty.server". */
    public static synchronized String ensureStarted() {
        String base = System.getProperty(SERVER_PROP);
        if (base != null) {
            return base;
        }
        // started from a daemon thread, so the server's own threads are daemons and don't keep a test JVM alive
        final Object[] result = new Object[1];
        Thread t = new Thread(() -> {
            try {
                result[0] = start(0);
            } catch (IOException | RuntimeException e) {
                result[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (!(result[0] instanceof HttpServer)) {
            throw new IllegalStateException("stub server did not start", (Throwable) result[0]);
        }
        base = "http://127.0.0.1:" + ((HttpServer) result[0]).getAddress().getPort() + "/appliance/";
        System.setProperty(SERVER_PROP, base);
        return base;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + s.getAddress().getPort() + "/appliance/");
    }

    /** The code the "SMS gateway" last sent to this phone, or null. */
    public static String smsCode(String phone) {
        return System.getProperty(SMS_PROP + phone);
    }

    /** Sets the version baseInfo/version announces (an integer as a string). */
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
        String json = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath().substring("/appliance/".length());
            if ("POST".equals(ex.getRequestMethod()) && path.endsWith(".action")) {
                Map<String, String> p = params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                JsonObject r;
                String reply;
                synchronized (LOCK) {
                    r = dispatch(path.substring(0, path.length() - ".action".length()), p);
                    reply = (r == null ? fail("未知接口: " + path) : r).toString();
                }
                send(ex, r == null ? 404 : 200, json, reply.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod())) {
                send(ex, 200, "image/png", PNG);
            } else {
                send(ex, 405, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, json, fail("服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** The JSON body as a map of strings (JSON null → null). */
    private static Map<String, String> params(String body) {
        Map<String, String> p = new HashMap<>();
        if (!body.trim().isEmpty()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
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
        for (JsonElement e : seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray()) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    // ---------------------------------------------------------------- dispatch

    private static JsonObject dispatch(String path, Map<String, String> p) {
        // a non-empty sessionId must be one a login gave this phone (each login keeps its own)
        String sid = p.get("sessionId");
        if (sid != null && !sid.isEmpty() && !String.valueOf(p.get("phone")).equals(sessions.get(sid))) {
            return fail(SESSION_LOST);
        }
        switch (path) {
            // account, app
            case "baseInfo/version": {
                JsonObject v = seed.getAsJsonObject("version");
                return put(ok(FOUND), "version", System.getProperty(VERSION_PROP, str(v, "version")),
                        "url", str(v, "url"), "content", str(v, "content"));
            }
            case "baseInfo/login": return login(p);
            case "baseInfo/sendSMS": return sendSms(p);
            case "baseInfo/register_commit": return register(p);
            case "baseInfo/feedback":
                feedbacks.add(obj("buyer_id", nz(p.get("buyer_id")), "phone", nz(p.get("phone")),
                        "content", nz(p.get("content")), "createTime", now()));
                return ok("感谢您的反馈");
            case "baseInfo/updateName": return updateBuyer(p, "name", nz(p.get("name")), "修改成功");
            case "baseInfo/head_img": {
                // a path is kept; uploaded image data gets a path of its own (every image GET is the placeholder)
                String img = nz(p.get("head_img"));
                return updateBuyer(p, "head_img", img.length() < 256 ? img : "img/head_" + nextId() + ".png", "上传成功");
            }
            case "baseInfo/customer_service": return put(ok(FOUND), "phone", str(seed, "customer_service"));
            case "baseInfo/city_info": return list(ok(FOUND), cities);
            case "baseInfo/app_menu": return list(ok(FOUND), where(menus, "menu_type", p.get("menu_type")));
            // home, products, craftsmen
            case "proInfo/getAdvertisement": return list(ok(FOUND), ads);
            case "proInfo/recommendProductList": return list(ok(FOUND), page(flagged(products, "recommend"), p));
            case "proInfo/getAdProductList": return list(ok(FOUND), page(flagged(products, "ad"), p));
            case "proInfo/recommendWorksList": return list(ok(FOUND), page(map(flagged(works, "recommend"), StubServer::workView), p));
            case "proInfo/getAdWorksList": return adWorks(p);
            case "proInfo/product_list": {
                JsonObject m = find(menus, "id", p.get("menu_id"));   // its name is the category screen's title
                return put(list(ok(FOUND), page(where(products, "menu_id", p.get("menu_id")), p)),
                        "seller_name", m == null ? "" : str(m, "name"));
            }
            case "proInfo/getProListByKeyWord": return search(p);
            case "proInfo/product_info": return productInfo(p);
            case "proInfo/getWebServerInfoBySellerId":
                return list(ok(FOUND), page(map(where(craftsmen, "seller_id", p.get("seller_id")), StubServer::craftsmanView), p));
            case "proInfo/serverList":
                return list(ok(FOUND), page(map(where(craftsmen, "menu_id", p.get("menu_id")), StubServer::craftsmanView), p));
            case "proInfo/serverWorkList":
                return list(ok(FOUND), page(map(where(works, "menu_id", p.get("menu_id")), StubServer::workView), p));
            case "proInfo/getWebDiliverymanList":
                return list(ok(FOUND), page(map(where(deliverymen, "seller_id", p.get("seller_id")),
                        d -> put(d.deepCopy(), "check", false)), p));
            case "proInfo/getEvaluateServerList": return reviewList(p);
            case "proInfo/evaluateServer": return evaluate(p);
            // cart, orders, payment
            case "proInfo/commitOrderInfo": return addToCart(p);
            case "proInfo/getOrderInfo": return cartList(p);
            case "proInfo/confirmOrder": return confirmOrder(p);
            case "proInfo/immediatelyBuy": return immediatelyBuy(p);
            case "proInfo/commitServiceOrder": return commitServiceOrder(p);
            case "proInfo/getWebBuyerOrderDataInfoAll": return list(ok(FOUND), page(productOrders(p, null), p));
            case "proInfo/getWebBuyerOrderDataInfoIng": return list(ok(FOUND), productOrders(p, OPEN));
            case "proInfo/getWebBuyerOrderDataInfoOver": return list(ok(FOUND), productOrders(p, FINISHED));
            case "proInfo/getBuyerServiceOrderAll": return list(ok(FOUND), page(serviceOrders(p, null), p));
            case "proInfo/getBuyerServiceOrderIng": return list(ok(FOUND), page(serviceOrders(p, OPEN), p));
            case "proInfo/getBuyerServiceOrderEvaluate": return list(ok(FOUND), page(serviceOrders(p, FINISHED), p));
            case "proInfo/deleteOrderCommon":
                return remove("2".equals(p.get("type")) ? serviceOrders : productOrders, p.get("order_id"), p, "订单不存在");
            case "alipay/productNotify": return notifyPaid(productOrders, p);
            case "alipay/programNotify": return notifyPaid(serviceOrders, p);
            case "alipay/alipayNotify": {
                // no caller: the buyer's orders with their payment status, type "1" product, "2" service
                List<JsonObject> l = map(ordersOf(productOrders, buyer(p), null), o -> orderStatus(o, "1"));
                l.addAll(map(ordersOf(serviceOrders, buyer(p), null), o -> orderStatus(o, "2")));
                return list(ok("同步成功"), l);
            }
            // addresses, collections
            case "baseInfo/common_address_list": {
                JsonObject b = buyer(p);
                return list(ok(FOUND), page(b == null ? new ArrayList<>() : where(addresses, "buyer_id", str(b, "id")), p));
            }
            case "baseInfo/common_address": return addAddress(p);
            case "baseInfo/deleteCommonAddress": return remove(addresses, p.get("commomAddress_id"), p, "地址不存在");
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

    private static JsonObject login(Map<String, String> p) {
        JsonObject b = find(buyers, "phone", p.get("phone"));
        if (b == null || !str(b, "password").equalsIgnoreCase(nz(p.get("password")))) {
            return fail("用户名或密码错误");
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, str(b, "phone"));
        return put(ok("登录成功"), "phone", str(b, "phone"), "sessionId", sessionId, "id", str(b, "id"),
                "name", str(b, "name"), "head_img", str(b, "head_img"));
    }

    private static JsonObject sendSms(Map<String, String> p) {
        String phone = nz(p.get("phone"));
        if (phone.isEmpty()) {
            return fail("手机号不能为空");
        }
        StringBuilder code = new StringBuilder();
        for (int i = 4 + RANDOM.nextInt(3); i > 0; i--) {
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
        if (code == null || !code.equals(nz(p.get("code")))) {
            return fail("验证码错误");
        }
        String pwd = nz(p.get("password"));
        buyers.add(obj("id", nextId(), "phone", phone,
                "password", pwd.isEmpty() ? md5(nz(p.get("original"))) : pwd.toLowerCase(),
                "name", "用户" + phone.substring(Math.max(0, phone.length() - 4)), "head_img", "img/head_default.png"));
        System.clearProperty(SMS_PROP + phone);
        return ok("注册成功");
    }

    private static JsonObject updateBuyer(Map<String, String> p, String key, String value, String message) {
        JsonObject b = buyer(p);
        if (b == null) {
            return fail("请先登录");
        }
        put(b, key, value);
        return put(ok(message), key, value);
    }

    // ---------------------------------------------------------------- browsing

    private static JsonObject adWorks(Map<String, String> p) {
        List<JsonObject> all = map(flagged(works, "ad"), StubServer::workView);
        // the list screen's title: the shop of the first advertised work
        JsonObject c = all.isEmpty() ? null : find(craftsmen, "id", str(all.get(0), "server_id"));
        JsonObject s = c == null ? null : find(sellers, "id", str(c, "seller_id"));
        return put(list(ok(FOUND), page(all, p)), "seller_name", s == null ? "" : str(s, "name"));
    }

    private static JsonObject search(Map<String, String> p) {
        String k = nz(p.get("keyWord")).toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : products) {
            if ((str(o, "title") + " " + str(o, "info") + " " + str(o, "brand")).toLowerCase().contains(k)) {
                hits.add(o);
            }
        }
        return list(ok(FOUND), page(hits, p));
    }

    private static JsonObject productInfo(Map<String, String> p) {
        JsonObject o = find(products, "id", p.get("pro_id"));
        if (o == null) {
            return fail("商品不存在");
        }
        JsonObject r = ok(FOUND);
        for (String k : new String[]{"id", "seller_id", "title", "info", "brand", "crowd", "effect",
                "producing_area", "standard", "price", "photoList"}) {
            r.add(k, o.get(k));
        }
        return r;
    }

    // ---------------------------------------------------------------- reviews

    /*
     * Rating band of a review, from the mean of its three ratings (profession, punctuality,
     * communicate; 0..5), following CommentActivity's tabs: type "2" 非常好 mean >= 4.5,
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
        l.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));   // newest first
        return list(ok(FOUND), page(l, p));
    }

    private static JsonObject evaluate(Map<String, String> p) {
        JsonObject b = buyer(p);
        if (b == null || find(craftsmen, "id", p.get("server_id")) == null) {
            return fail(b == null ? "请先登录" : "手艺人不存在");
        }
        reviews.add(obj("id", nextId(), "server_id", p.get("server_id"), "buyer_id", str(b, "id"),
                "buyer_name", str(b, "name"), "buyer_phone", str(b, "phone"), "head_img", str(b, "head_img"),
                "profession", nz(p.get("profession")), "punctuality", nz(p.get("punctuality")),
                "communicate", nz(p.get("communicate")), "evaluateContent", nz(p.get("content")), "createTime", now()));
        return ok("评价成功");
    }

    // ---------------------------------------------------------------- cart

    /** prolist: JSON text of [{product_id, buyer_id, total_count, price}]; a product already in the cart adds up. */
    private static JsonObject addToCart(Map<String, String> p) {
        JsonArray items = jsonArray(p.get("prolist"));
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
            JsonObject line = null;
            for (JsonObject l : cart) {
                if (buyerId.equals(str(l, "buyer_id")) && str(prod, "id").equals(str(l, "product_id"))) {
                    line = l;
                }
            }
            if (line == null) {
                cart.add(line = obj("id", nextId(), "buyer_id", buyerId, "product_id", str(prod, "id"), "total_count", 0));
            }
            put(line, "total_count", line.get("total_count").getAsInt() + Math.max(1, (int) dbl(str(it, "total_count"))),
                    "price", price(str(it, "price"), prod.get("price")));
        }
        return ok("添加购物车成功");
    }

    /** The buyer's cart grouped by shop: [{name, list: [{id, price, total_count, product}]}]. */
    private static JsonObject cartList(Map<String, String> p) {
        JsonObject b = buyer(p);
        Map<String, JsonArray> byShop = new LinkedHashMap<>();
        for (JsonObject l : cart) {
            if (b != null && str(b, "id").equals(str(l, "buyer_id"))) {
                JsonObject prod = find(products, "id", str(l, "product_id"));
                byShop.computeIfAbsent(str(prod, "seller_id"), k -> new JsonArray()).add(obj("id", str(l, "id"),
                        "price", l.get("price"), "total_count", l.get("total_count"), "product", prod));
            }
        }
        List<JsonObject> groups = new ArrayList<>();
        for (Map.Entry<String, JsonArray> e : byShop.entrySet()) {
            JsonObject s = find(sellers, "id", e.getKey());
            groups.add(obj("id", e.getKey(), "name", s == null ? "" : str(s, "name"), "list", e.getValue()));
        }
        return list(ok(FOUND), groups);
    }

    // ---------------------------------------------------------------- orders

    /** orderInfoIdList: JSON text of [{"orderInfo_id": cart line id}]; those lines leave the cart for a new order. */
    private static JsonObject confirmOrder(Map<String, String> p) {
        JsonObject b = buyer(p);
        if (b == null) {
            return fail("请先登录");
        }
        JsonArray lines = new JsonArray();
        for (JsonElement e : jsonArray(p.get("orderInfoIdList"))) {
            String id = e.isJsonObject() ? str(e.getAsJsonObject(), "orderInfo_id") : e.getAsString();
            for (Iterator<JsonObject> it = cart.iterator(); it.hasNext(); ) {
                JsonObject l = it.next();
                if (id.equals(str(l, "id")) && str(b, "id").equals(str(l, "buyer_id"))) {
                    it.remove();
                    lines.add(obj("product_id", str(l, "product_id"), "total_count", l.get("total_count"), "price", l.get("price")));
                }
            }
        }
        return lines.size() == 0 ? fail("请选择商品") : productOrder(b, lines, p);
    }

    private static JsonObject immediatelyBuy(Map<String, String> p) {
        JsonObject b = buyer(p);
        JsonObject prod = find(products, "id", p.get("product_id"));
        if (b == null || prod == null) {
            return fail(b == null ? "请先登录" : "商品不存在");
        }
        JsonArray lines = new JsonArray();
        lines.add(obj("product_id", str(prod, "id"), "total_count", Math.max(1, (int) dbl(nz(p.get("total_count")))),
                "price", price(p.get("price"), prod.get("price"))));
        return productOrder(b, lines, p);
    }

    /** A new product order, status "1"; its money and count are computed from its lines when listed. */
    private static JsonObject productOrder(JsonObject b, JsonArray lines, Map<String, String> p) {
        JsonObject o = obj("id", nextId(), "orderNo", orderNo("P"), "buyer_id", str(b, "id"), "orderStatus", "1",
                "receiverAddress", nz(p.get("receiverAddress")), "expresser_id", nz(p.get("expresser_id")),
                "serviceTime", nz(p.get("serviceTime")), "createTime", now(), "freight_money", 0, "lines", lines);
        productOrders.add(o);
        return put(ok("下单成功"), "orderNo", str(o, "orderNo"), "id", str(o, "id"));
    }

    private static JsonObject commitServiceOrder(Map<String, String> p) {
        JsonObject b = buyer(p);
        JsonObject w = find(works, "id", p.get("works_id"));
        if (b == null || w == null) {
            return fail(b == null ? "请先登录" : "作品不存在");
        }
        JsonObject o = obj("id", nextId(), "orderNo", orderNo("S"), "buyer_id", str(b, "id"), "works_id", str(w, "id"),
                "server_id", nz(p.get("server_id")).isEmpty() ? str(w, "server_id") : nz(p.get("server_id")),
                "price", price(p.get("price"), w.get("real_price")), "serviceTime", nz(p.get("serviceTime")),
                "serviceAddress", nz(p.get("serviceAddress")), "orderStatus", "1", "createTime", now());
        serviceOrders.add(o);
        return put(ok("预约成功"), "orderNo", str(o, "orderNo"), "id", str(o, "id"));
    }

    /** Product orders as ProductOrderInfoResponse: productList (line price and count), ints product_num, total_money. */
    private static List<JsonObject> productOrders(Map<String, String> p, List<String> statuses) {
        return map(ordersOf(productOrders, buyer(p), statuses), o -> {
            JsonObject v = o.deepCopy();
            JsonArray prods = new JsonArray();
            int num = 0;
            double money = v.get("freight_money").getAsDouble();
            for (JsonElement e : (JsonArray) v.remove("lines")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject prod = find(products, "id", str(line, "product_id"));
                prods.add(put(prod == null ? new JsonObject() : prod.deepCopy(),
                        "price", line.get("price"), "total_count", line.get("total_count")));
                num += line.get("total_count").getAsInt();
                money += line.get("price").getAsDouble() * line.get("total_count").getAsInt();
            }
            JsonObject d = find(deliverymen, "id", str(o, "expresser_id"));
            JsonObject b = find(buyers, "id", str(o, "buyer_id"));
            return put(v, "expresser_name", d == null ? "" : str(d, "name"), "buyer_name", str(b, "name"),
                    "buyer_phone", str(b, "phone"), "product_num", num, "total_money", (int) Math.round(money),
                    "productList", prods);
        });
    }

    /** Service orders as OrderInfoResponse, with the work's name and picture and the craftsman's name. */
    private static List<JsonObject> serviceOrders(Map<String, String> p, List<String> statuses) {
        return map(ordersOf(serviceOrders, buyer(p), statuses), o -> {
            JsonObject w = find(works, "id", str(o, "works_id"));
            JsonObject c = find(craftsmen, "id", str(o, "server_id"));
            return put(o.deepCopy(), "work_name", str(w, "name"), "img", str(w, "img"), "server_name", str(c, "name"));
        });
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

    private static JsonObject orderStatus(JsonObject o, String type) {
        return obj("id", str(o, "id"), "orderNo", str(o, "orderNo"), "orderStatus", str(o, "orderStatus"), "type", type);
    }

    /** The payment provider's notify: {"out_trade_no": orderNo, "trade_status": "TRADE_SUCCESS"} marks the order paid ("2"). */
    private static JsonObject notifyPaid(List<JsonObject> table, Map<String, String> p) {
        JsonObject o = find(table, "orderNo", p.get("out_trade_no"));
        String status = nz(p.get("trade_status"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!"TRADE_SUCCESS".equals(status) && !"TRADE_FINISHED".equals(status)) {
            return fail("未支付: " + status);
        }
        put(o, "orderStatus", "2");
        return ok("支付成功");
    }

    // ---------------------------------------------------------------- addresses, shared delete

    private static JsonObject addAddress(Map<String, String> p) {
        JsonObject b = buyer(p);
        if (b == null) {
            return fail("请先登录");
        }
        JsonObject a = obj("id", nextId(), "buyer_id", str(b, "id"), "address", nz(p.get("address")));
        addresses.add(a);
        return ok("添加成功");
    }

    /** Removes the row with this id, if it is the calling buyer's. */
    private static JsonObject remove(List<JsonObject> table, String id, Map<String, String> p, String missing) {
        JsonObject row = find(table, "id", id);
        JsonObject b = buyer(p);
        if (row == null || (b != null && !str(b, "id").equals(str(row, "buyer_id")))) {
            return fail(missing);
        }
        table.remove(row);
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
        if (!known || collection(b, kind, entityId) != null) {
            return fail(known ? "您已经收藏过了" : "收藏的对象不存在");
        }
        collects.add(obj("buyer_id", str(b, "id"), "kind", kind, "entity_id", entityId));
        return ok("收藏成功");
    }

    /** Newest first; items as WorksListResponse, craftsmen as WaiterResponse; each `id` is the entity's. */
    private static JsonObject collectList(Map<String, String> p, String kind) {
        JsonObject b = buyer(p);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : collects) {
            if (b != null && str(b, "id").equals(str(c, "buyer_id")) && kind.equals(str(c, "kind"))) {
                String id = str(c, "entity_id");
                JsonObject w = find(works, "id", id);
                l.add(0, "server".equals(kind) ? craftsmanView(find(craftsmen, "id", id))
                        : w != null ? workView(w) : productAsWork(find(products, "id", id)));
            }
        }
        return list(ok(FOUND), page(l, p));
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

    /** A work as WorksListResponse: with its craftsman's name. */
    private static JsonObject workView(JsonObject w) {
        return put(w.deepCopy(), "server_name", str(find(craftsmen, "id", str(w, "server_id")), "name"));
    }

    /** A collected product as WorksListResponse. */
    private static JsonObject productAsWork(JsonObject prod) {
        JsonArray photos = prod.getAsJsonArray("photoList");
        return obj("id", str(prod, "id"), "name", str(prod, "title"),
                "img", photos == null || photos.size() == 0 ? "" : str(photos.get(0).getAsJsonObject(), "photo"),
                "real_price", prod.get("price"), "privilege_price", prod.get("price"), "workNum", 0,
                "special_describe", str(prod, "info"), "other_describe", str(prod, "brand"), "usertime", "",
                "server_id", "", "server_name", str(find(sellers, "id", str(prod, "seller_id")), "name"));
    }

    /** A craftsman as WaiterResponse, with the works he offers. */
    private static JsonObject craftsmanView(JsonObject c) {
        JsonArray wl = new JsonArray();
        for (JsonObject w : where(works, "server_id", str(c, "id"))) {
            wl.add(workView(w));
        }
        return put(c.deepCopy(), "work_list", wl);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(String message) {
        return obj("success", true, "message", message);
    }

    private static JsonObject fail(String message) {
        return obj("success", false, "message", message);
    }

    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    /** Sets key/value pairs (String, Number, Boolean or JsonElement values) on o; returns o. */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject list(JsonObject r, List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return put(r, "list", a);
    }

    private static List<JsonObject> map(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l) {
            r.add(f.apply(o));
        }
        return r;
    }

    /** pageNum = page size, currentNum = offset of the first item; without pageNum, all from the offset. */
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

    private static JsonArray jsonArray(String text) {
        return nz(text).isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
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

    /** A price sent as text ("28.0") as a JSON number, integral when whole (fits int fields); else the fallback. */
    private static JsonElement price(String text, JsonElement fallback) {
        if (nz(text).isEmpty()) {
            return fallback;
        }
        double d = dbl(text);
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
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < 16; y++) {
                    z.write(0);   // row filter: none
                    for (int x = 0; x < 16; x++) {
                        z.write(new byte[]{(byte) 0xF4, (byte) 0x8F, (byte) 0xB1});
                    }
                }
            }
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(16);
            h.writeInt(16);
            h.write(new byte[]{8, 2, 0, 0, 0});   // 8 bit, RGB, deflate, adaptive filters, no interlace
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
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
