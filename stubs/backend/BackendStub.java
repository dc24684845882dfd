// Stand-in for the shop's own backend server (the app's NetConfig.serverHOST API) and for Latipay's payment API
// (api.latipay.net/v2/transaction), neither of which can be had here. A small in-process HTTP server on a free
// loopback port; every answer is computed from the data in seed.json (class path /backend/seed.json) and the request.
// Payments stay unpaid unless test code calls setPaid(...).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendStub implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RND = new SecureRandom();
    private static BackendStub instance;

    private final HttpServer server;
    private final String url;
    private final JsonObject seed, shapes, latipay;
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), intents = new HashMap<>();
    private final Map<Integer, Set<Integer>> catTree = new HashMap<>();
    private final Map<Integer, JsonArray> carts = new HashMap<>();
    private final JsonArray categories = new JsonArray();
    private final JsonObject topupProduct;
    private final List<JsonObject> customers = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>(), latipayByNonce = new HashMap<>(), latipayByRef = new HashMap<>();
    private final Map<String, String> pins = new HashMap<>(), firebaseTokens = new HashMap<>();
    private final Map<String, Boolean> paid = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Object[]> overrides = new HashMap<>();
    private int nextOrderId = 1001, nextLineId = 1, nextCustomerId = 100;
    private String method;
    private String[] seg;

    /** Starts the server once per class loader (tests share it) and returns it. */
    public static synchronized BackendStub start() {
        if (instance == null) {
            try { instance = new BackendStub(); } catch (IOException | InterruptedException e) { throw new IllegalStateException(e); }
        }
        return instance;
    }

    /** "http://127.0.0.1:<port>/" */
    public String url() { return url; }

    // ---- for test code only ----
    public static synchronized String pinFor(String email) { return start().pins.get(email.toLowerCase()); }

    /** Latipay's verdict for a merchant reference (= order id); paid=true also marks that order paid. */
    public static synchronized void setPaid(String merchantReference, boolean isPaid) {
        BackendStub b = start();
        b.paid.put(merchantReference, isPaid);
        JsonObject o = merchantReference.matches("\\d+") ? b.orders.get(Integer.valueOf(merchantReference)) : null;
        if (isPaid && o != null) b.markPaid(o, s(b.latipayByRef.getOrDefault(merchantReference, new JsonObject()), "order_id"));
    }

    /** The customer's persistent session token (the one login returns), made if not there yet. */
    public static synchronized String tokenFor(String email) { BackendStub b = start(); return b.token(b.customer(email)); }

    public static synchronized double creditOf(String email) { return start().customer(email).get("credit").getAsDouble(); }

    public static synchronized String firebaseTokenFor(String uuid) { return start().firebaseTokens.get(uuid); }

    public static synchronized JsonArray cartOf(int customerId) { JsonArray c = start().carts.get(customerId); return c == null ? null : c.deepCopy(); }

    public static synchronized JsonObject order(int id) { JsonObject o = start().orders.get(id); return o == null ? null : o.deepCopy(); }

    public static synchronized int lastOrderId() { return start().nextOrderId - 1; }

    /** The next request whose path starts with [pathPrefix] gets [status] and [body] ("" = no body) instead of its answer. */
    public static synchronized void answerNext(String pathPrefix, int status, String body) { start().overrides.put(pathPrefix, new Object[]{status, body}); }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Backend stand-in at " + start().url());
        Thread.currentThread().join();
    }

    private BackendStub() throws IOException, InterruptedException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try (Reader r = new InputStreamReader(BackendStub.class.getResourceAsStream("/backend/seed.json"), UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        shapes = seed.getAsJsonObject("shapes");
        latipay = seed.getAsJsonObject("latipay");
        for (JsonElement e : seed.getAsJsonArray("products")) products.put(id(e), product(e.getAsJsonObject()));
        topupProduct = product(seed.getAsJsonObject("topup").getAsJsonObject("product"));
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            Set<Integer> all = new HashSet<>(Collections.singleton(id(e)));
            for (JsonElement sub : e.getAsJsonObject().getAsJsonArray("subs")) all.add(id(sub));
            catTree.put(id(e), all);
        }
        int order = 0;
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = category(e.getAsJsonObject(), 0, order++);
            int subOrder = 0;
            for (JsonElement sub : e.getAsJsonObject().getAsJsonArray("subs")) c.getAsJsonArray("sub_categories").add(category(sub.getAsJsonObject(), id(c), subOrder++));
            categories.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("customers")) customers.add(e.getAsJsonObject().deepCopy());
        server.createContext("/", this);
        server.setExecutor(Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; }));
        Thread starter = new Thread(server::start); // the server's dispatcher thread inherits daemon, so tests can end
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        synchronized (BackendStub.class) {
            try {
                String path = ex.getRequestURI().getRawPath().substring(1);
                Object[] o = overrides.keySet().stream().filter(path::startsWith).findFirst().map(overrides::remove).orElse(null);
                if (o != null) {
                    status = (Integer) o[0];
                    out = ((String) o[1]).getBytes(UTF_8);
                } else if (path.startsWith("images/")) {
                    out = png(path);
                    type = "image/png";
                } else if (path.startsWith("v2/alipay/")) {
                    out = alipayPage(latipayByNonce.get(path.substring(10))).getBytes(UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    JsonElement r = route(ex, path);
                    if (r == null) { status = 404; r = env(404, "no such endpoint", null); }
                    out = GSON.toJson(r).getBytes(UTF_8);
                }
            } catch (Exception e) {
                e.printStackTrace();
                out = GSON.toJson(env(500, String.valueOf(e), null)).getBytes(UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** Captured path segments if the request is `route` ("METHOD path", * = one segment), else null. */
    private String[] at(String route) {
        String[] r = route.split(" ", 2), ps = r[1].split("/", -1);
        if (!r[0].equals(method) || ps.length != seg.length) return null;
        List<String> caps = new ArrayList<>();
        for (int i = 0; i < ps.length; i++) {
            if (ps[i].equals("*")) caps.add(dec(seg[i].replace("+", "%2B")));
            else if (!ps[i].equals(seg[i])) return null;
        }
        return caps.toArray(new String[0]);
    }

    private JsonElement route(HttpExchange ex, String path) throws IOException {
        method = ex.getRequestMethod();
        seg = path.split("/", -1);
        Map<String, String> f = params(ex.getRequestURI().getRawQuery());
        String body = new String(readAll(ex.getRequestBody()), UTF_8).trim();
        JsonObject j = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        if (!body.startsWith("{")) f.putAll(params(body));
        JsonObject me = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
        String[] a;

        if (at("GET alive") != null) return ok(seed.get("alive"));
        if ((a = at("GET firebase_token/*")) != null) {
            firebaseTokens.put(String.valueOf(ex.getRequestHeaders().getFirst("uuid")), a[0]);
            return ok(new JsonObject());
        }
        // account
        if (at("POST account/login/") != null) {
            JsonObject c = customer(f.get("email"));
            if (c == null || !s(c, "password").equals(f.get("password"))) return env(101, "wrong email or password", null);
            return ok(put(new JsonObject(), "code", "login_success", "message", "", "statusCode", 200, "success", true, "data", user(c)));
        }
        if ((a = at("GET account/forgot/*/")) != null) {
            if (customer(a[0]) == null) return env(105, "email not registered", null);
            System.out.println("[backend] password reset requested for " + a[0]);
            return env(0, "reset email sent", null);
        }
        if ((a = at("GET account/exist/*/")) != null) return customer(a[0]) != null ? env(106, "email already registered", null) : env(0, "ok", null);
        if ((a = at("GET account/verification/*/")) != null) {
            String pin = String.format("%04d", RND.nextInt(10000));
            pins.put(a[0].toLowerCase(), pin);
            System.out.println("[backend] verification PIN for " + a[0] + ": " + pin);
            return env(0, "verification code sent", null);
        }
        if (at("POST account/register/") != null) return register(f);
        if (at("GET account/info/") != null) return me == null ? env(402, "invalid token", null) : ok(info(me));
        if (at("GET account/contact/") != null) return me == null ? env(402, "invalid token", contact(null)) : ok(contact(me));
        if (at("POST account/contact/") != null) {
            if (me == null) return env(402, "invalid token", contact(null));
            for (String k : new String[]{"first_name", "last_name", "phone", "email", "street", "area", "zipcode", "region", "country", "notes"})
                if (f.containsKey(k)) me.getAsJsonObject("contact").addProperty(k, f.get(k));
            return ok(contact(me));
        }
        // catalogue
        if (at("GET category") != null) return ok(categories);
        if ((a = at("GET category/product/*")) != null) return ok(page(inCategory(Integer.parseInt(a[0])), f));
        if ((a = at("GET category/pagecount/*")) != null) {
            int n = inCategory(Integer.parseInt(a[0])).size();
            return ok(put(new JsonObject(), "pagecount", (n + 9) / 10, "count", n));
        }
        if (at("GET tag") != null) return ok(seed.get("tags"));
        if ((a = at("GET tag/product/*/")) != null) return ok(page(withTag(Integer.parseInt(a[0])), f));
        if ((a = at("GET tag/product/all/*/")) != null) return ok(arr(withTag(Integer.parseInt(a[0]))));
        if ((a = at("GET brand/product/*/")) != null) {
            int brand = Integer.parseInt(a[0]);
            return ok(arr(select(p -> p.get("brand_id").getAsInt() == brand)));
        }
        if (at("GET product/recommend/") != null) return ok(arr(select(p -> p.get("featured").getAsBoolean())));
        if ((a = at("GET product/*/")) != null) return productDetail(Integer.parseInt(a[0]));
        if (at("POST product/check-quantity/") != null) {
            JsonObject d = new JsonObject();
            for (JsonObject p : byIds(j)) d.addProperty(String.valueOf(id(p)), p.get("stock_quantity").getAsInt());
            return ok(d);
        }
        if (at("POST products/") != null) return ok(arr(byIds(j)));
        if (at("GET search/keyword/hot") != null) return ok(seed.get("hot_keywords"));
        if ((a = at("GET search/*")) != null) {
            String kw = a[0].toLowerCase();
            return ok(page(select(p -> s(p, "name").toLowerCase().contains(kw)), f));
        }
        if (at("GET scene/") != null) {
            JsonArray d = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("scenes")) d.add(scene(e.getAsJsonObject()));
            return ok(d);
        }
        if ((a = at("GET scene/*/")) != null) {
            for (JsonElement e : seed.getAsJsonArray("scenes")) if (id(e) == Integer.parseInt(a[0])) return ok(scene(e.getAsJsonObject()));
            return env(1, "scene not found", full("scene", new JsonObject()));
        }
        // cart and orders
        if (at("POST cart/upload/") != null) {
            carts.put(j.has("customer_id") ? j.get("customer_id").getAsInt() : 0, j.has("cart_products") ? j.getAsJsonArray("cart_products") : new JsonArray());
            return env(0, "ok", null);
        }
        if (at("GET order/") != null) {
            if (me == null) return env(402, "invalid token", new JsonArray());
            List<JsonObject> mine = ordersOf(me);
            Collections.reverse(mine);
            return ok(arr(mine));
        }
        if (at("POST order/") != null) return me == null ? env(402, "invalid token", null) : createOrder(me, j);
        if (at("GET order/count/") != null) return me == null ? env(402, "invalid token", null) : ok(GSON.toJsonTree(ordersOf(me).size()));
        if (at("POST remit/calc/") != null) return ok(remitCalc(me, j));
        if (at("GET topup/list/") != null) {
            JsonArray levels = new JsonArray();
            for (JsonElement e : seed.getAsJsonObject("topup").getAsJsonArray("levels")) levels.add(put(full("topup", e.getAsJsonObject()), "image_src", img("topup/" + id(e))));
            return ok(put(new JsonObject(), "list", levels, "product", topupProduct));
        }
        // payments
        if (at("GET payment/type/") != null) return ok(remitCalc(me, new JsonObject()));
        if (at("POST payment/stripe/create-payment-intent/") != null) {
            String pi = "pi_" + hex(8), secret = pi + "_secret_" + hex(8);
            intents.put(j.get("order_id").getAsInt(), put(j.deepCopy(), "id", pi, "client_secret", secret));
            return put(new JsonObject(), "clientSecret", secret);
        }
        if (at("POST payment/callback/stripe/") != null) {
            JsonObject o = orders.get(Integer.parseInt(f.get("orderId"))), intent = o == null ? null : intents.get(id(o));
            if (intent == null || !"paid".equals(f.get("paid"))) return env(1, "no paid payment intent for this order", null);
            double due = total(o) - intent.get("amount").getAsDouble() / 100;
            if (due > 0.005 && meta(o, "credit_used") == null) useCredit(o, customerById(o.get("customer_id").getAsInt()), due);
            markPaid(o, s(intent, "id"));
            return env(0, "ok", null);
        }
        if (at("POST payment/transaction/") != null) {
            if (me == null) return env(402, "invalid token", null);
            JsonObject o = myOrder(me, f.get("orderId"));
            if (o == null) return env(1, "order not found", null);
            if (f.get("transactionId") != null && !"null".equals(f.get("transactionId"))) o.addProperty("transaction_id", f.get("transactionId"));
            addMeta(o, "payment_transaction", f.get("method") + " " + f.get("status"));
            if (Boolean.TRUE.equals(paid.get(String.valueOf(id(o))))) markPaid(o, null);
            return env(0, "ok", null);
        }
        if (at("POST payment/credit-usage/") != null) {
            if (me == null) return env(402, "invalid token", null);
            JsonObject o = myOrder(me, f.get("orderID"));
            if (o == null) return env(1, "order not found", null);
            if (meta(o, "credit_used") != null) return env(0, "credit already recorded", null);
            double amount = Double.parseDouble(f.get("amount"));
            if (amount > me.get("credit").getAsDouble() + 0.005) return env(1, "insufficient credit", null);
            useCredit(o, me, amount);
            return env(0, "ok", null);
        }
        if (at("POST payment/callback/finish/") != null) {
            if (me == null) return env(402, "invalid token", null);
            JsonObject o = myOrder(me, f.get("orderID"));
            if (o == null) return env(1, "order not found", null);
            String used = meta(o, "credit_used");
            if ((used == null ? 0 : Double.parseDouble(used)) + 0.01 < total(o)) return env(1, "order not covered by credit", null);
            markPaid(o, null);
            return env(0, "ok", null);
        }
        // Latipay
        if (at("POST v2/transaction") != null) return latipayCreate(j);
        if ((a = at("GET v2/gateway/*")) != null) return latipayGateway(latipayByNonce.get(a[0]));
        if ((a = at("GET v2/transaction/*")) != null) {
            if (!s(latipay, "user_id").equals(f.get("user_id")) || !sign(a[0] + f.get("user_id")).equals(f.get("signature")))
                return latipayError("invalid signature");
            JsonObject t = latipayByRef.get(a[0]);
            if (t == null) return latipayError("transaction not found");
            Boolean isPaid = paid.get(a[0]);
            return put(t.deepCopy(), "code", 0, "message", "", "status", isPaid != null && isPaid ? "paid" : "unpaid");
        }
        return null;
    }

    // ---- accounts ----

    private JsonObject customer(String email) {
        for (JsonObject c : customers) if (s(c, "email").equalsIgnoreCase(email)) return c;
        return null;
    }

    private JsonObject customerById(int id) {
        for (JsonObject c : customers) if (id(c) == id) return c;
        return null;
    }

    private String token(JsonObject c) {
        if (!c.has("token")) {
            c.addProperty("token", hex(16));
            tokens.put(s(c, "token"), c);
        }
        return s(c, "token");
    }

    private JsonObject user(JsonObject c) {
        token(c);
        return put(full("user", c), "order_count", ordersOf(c).size());
    }

    private JsonObject info(JsonObject c) {
        return put(new JsonObject(), "credit", c.get("credit"), "new_customer", c.get("new_customer"), "order_count", ordersOf(c).size(),
                "points", c.get("points"), "vip", c.get("isVIP"));
    }

    private JsonObject contact(JsonObject c) {
        JsonObject o = full("contact", c == null ? new JsonObject() : c.getAsJsonObject("contact"));
        if (c != null) put(o, "id", id(c), "user_id", id(c));
        return put(o, "shipping_regions", seed.get("regions"));
    }

    private JsonObject register(Map<String, String> f) {
        String email = f.get("email"), password = f.get("password"), pin = f.get("verification");
        if (email == null || password == null) return env(100, "email and password are required", null);
        if (customer(email) != null) return env(106, "email already registered", null);
        if (pin == null || !pin.equals(pins.get(email.toLowerCase()))) return env(107, "wrong verification code", null);
        pins.remove(email.toLowerCase());
        String name = email.substring(0, Math.max(0, email.indexOf('@')));
        customers.add(put(new JsonObject(), "id", nextCustomerId++, "email", email, "password", password, "displayName", name, "nickname", name,
                "isVIP", false, "credit", 0.0, "points", 0.0, "new_customer", true, "contact", put(new JsonObject(), "email", email, "country", "New Zealand")));
        return env(0, "ok", null);
    }

    // ---- catalogue ----

    private JsonObject product(JsonObject s) {
        JsonObject p = full("product", s);
        int id = id(s);
        String sku = s.has("sku") ? s(s, "sku") : "SKU" + id, name = s(s, "name");
        put(p, "sku", sku, "slug", slug(name), "short_description", "<p>" + s(s, "cn") + "</p>", "price", p.get("regular_price"),
                "permalink", url + "product/" + id + "/", "stock_status", p.get("stock_quantity").getAsInt() > 0 ? "instock" : "outofstock");
        p.add("images", arr(Collections.singletonList(obj("image", "id", id, "product_id", id, "image_id", id, "image_name", sku + ".png", "image_src", img("product/" + sku)))));
        JsonObject promo = full("promo", s.has("promo") ? seed.getAsJsonObject("promos").getAsJsonObject(s(s, "promo")) : new JsonObject());
        if (s.has("promo")) {
            put(promo, "rule_id", s.get("promo"), "image_url", img("promo/" + s(s, "promo")));
            p.addProperty("on_sale", true);
        }
        p.add("promo", promo);
        JsonObject remit = full("remit", s.has("remit") ? remitRule(s.get("remit").getAsInt()) : new JsonObject());
        if (s.has("remit")) {
            put(remit, "remit_rule_id", s.get("remit"), "image_url", img("remit/type" + remit.get("remit_type_id").getAsInt()), "title_image_src", img("remit/title" + s(s, "remit")));
        } else {
            // the app hashes these strings (cart set) and hands them to Picasso, so a product without a rule gets a blank image
            put(remit, "image_url", img("remit/none"), "title_image_src", img("remit/none"));
        }
        p.add("remit", remit);
        JsonArray cats = new JsonArray(), tags = new JsonArray();
        for (JsonElement c : list(s, "cats")) {
            String cname = s(seedCategory(c.getAsInt()), "name");
            cats.add(obj("pcat", "id", id * 10 + cats.size(), "product_id", id, "category_id", c.getAsInt(), "category_slug", slug(cname), "category_name", cname));
        }
        for (JsonElement t : list(s, "tag_ids")) {
            String tname = "";
            for (JsonElement e : seed.getAsJsonArray("tags")) if (id(e) == t.getAsInt()) tname = s(e.getAsJsonObject(), "name");
            tags.add(obj("ptag", "id", id * 10 + tags.size(), "product_id", id, "tag_id", t.getAsInt(), "tag_slug", slug(tname), "tag_name", tname));
        }
        return put(p, "categories", cats, "tags", tags);
    }

    private JsonObject remitRule(int id) { return seed.getAsJsonObject("remits").getAsJsonObject(String.valueOf(id)); }

    private JsonObject seedCategory(int id) {
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            if (id(e) == id) return e.getAsJsonObject();
            for (JsonElement sub : e.getAsJsonObject().getAsJsonArray("subs")) if (id(sub) == id) return sub.getAsJsonObject();
        }
        return new JsonObject();
    }

    private JsonObject category(JsonObject s, int parent, int order) {
        String name = s(s, "name");
        return put(full("category", s), "slug", slug(name), "parent", parent, "count", inCategory(id(s)).size(), "menu_order", String.valueOf(order),
                "image_id", String.valueOf(id(s)), "image_src", img("category/" + name), "image_alt", name, "image_name", name + ".png");
    }

    private List<JsonObject> select(Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : products.values()) if (test.test(p)) out.add(p);
        return out;
    }

    private List<JsonObject> inCategory(int id) {
        Set<Integer> ids = catTree.getOrDefault(id, Collections.singleton(id));
        return select(p -> { for (JsonElement c : p.getAsJsonArray("categories")) if (ids.contains(c.getAsJsonObject().get("category_id").getAsInt())) return true; return false; });
    }

    private List<JsonObject> withTag(int id) {
        return select(p -> { for (JsonElement t : p.getAsJsonArray("tags")) if (t.getAsJsonObject().get("tag_id").getAsInt() == id) return true; return false; });
    }

    private JsonObject find(int id) { return id == id(topupProduct) ? topupProduct : products.get(id); }

    private List<JsonObject> byIds(JsonObject j) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(j, "ids")) { JsonObject p = find(Integer.parseInt(e.getAsString())); if (p != null) out.add(p); }
        return out;
    }

    private JsonObject productDetail(int id) {
        JsonObject p = find(id);
        if (p == null) {
            return env(1, "product not found", put(full("product", new JsonObject()), "promo", full("promo", new JsonObject()), "remit", full("remit", new JsonObject())));
        }
        int cat = p.getAsJsonArray("categories").size() == 0 ? 0 : p.getAsJsonArray("categories").get(0).getAsJsonObject().get("category_id").getAsInt();
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject r : inCategory(cat)) if (id(r) != id && related.size() < 4) related.add(r);
        return ok(put(p.deepCopy(), "relations", arr(related)));
    }

    private JsonObject scene(JsonObject s) {
        JsonObject o = full("scene", s);
        int id = id(s), i = 0;
        put(o, "thumbnail", img("scene/" + id), "title_thumbnail", img("scene/title" + id));
        JsonArray banners = new JsonArray(), sections = new JsonArray(), slides = new JsonArray(), recommends = new JsonArray(), brands = new JsonArray();
        for (JsonElement e : list(s, "banners"))
            banners.add(put(full("banner", e.getAsJsonObject()), "parent_id", id, "url", img("banner/" + id(e)), "thumbnail", img("banner/" + id(e)), "priority", ++i));
        for (JsonElement e : list(s, "sections"))
            sections.add(put(full("section", e.getAsJsonObject()), "scene_id", id, "thumbnail", img("section/" + id(e)), "priority", ++i));
        for (JsonElement e : list(s, "slides")) {
            JsonArray ps = new JsonArray();
            for (JsonElement pid : list(e.getAsJsonObject(), "products")) if (find(pid.getAsInt()) != null) ps.add(find(pid.getAsInt()));
            slides.add(put(full("slide", e.getAsJsonObject()), "scene_id", id, "thumbnail", img("slide/" + id(e)), "priority", ++i, "products", ps));
        }
        for (JsonElement pid : list(s, "recommends")) if (find(pid.getAsInt()) != null) recommends.add(find(pid.getAsInt()));
        for (JsonElement bid : list(s, "brands"))
            for (JsonElement e : seed.getAsJsonArray("brands"))
                if (id(e) == bid.getAsInt()) brands.add(put(full("brand", e.getAsJsonObject()), "image_src", img("brand/" + id(e))));
        return put(o, "banners", banners, "sections", sections, "slides", slides, "recommends", recommends, "brands", brands);
    }

    // ---- orders and payments ----

    private List<JsonObject> ordersOf(JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders.values()) if (o.get("customer_id").getAsInt() == id(c)) out.add(o);
        return out;
    }

    private JsonObject myOrder(JsonObject me, String id) {
        JsonObject o = id == null ? null : orders.get(Integer.parseInt(id));
        return o != null && o.get("customer_id").getAsInt() == id(me) ? o : null;
    }

    private JsonObject createOrder(JsonObject me, JsonObject n) {
        JsonObject o = full("order", new JsonObject());
        String now = now(), iso = iso(LocalDateTime.now()), gmt = iso(LocalDateTime.now(ZoneOffset.UTC));
        for (String k : new String[]{"billing", "shipping"})
            if (n.has(k) && n.get(k).isJsonObject())
                for (Map.Entry<String, JsonElement> e : n.getAsJsonObject(k).entrySet())
                    if (o.has(k + "_" + e.getKey())) o.add(k + "_" + e.getKey(), e.getValue());
        JsonArray lines = new JsonArray(), shipping = new JsonArray();
        double items = 0, regular = 0, ship = 0;
        for (JsonElement e : list(n, "line_items")) {
            JsonObject li = e.getAsJsonObject(), p = find(li.get("product_id").getAsInt());
            if (p == null) return env(1, "unknown product " + li.get("product_id"), null);
            int qty = li.get("quantity").getAsInt();
            double total = money(s(li, "total"));
            JsonObject snapshot = p.deepCopy();
            snapshot.addProperty("cart_qty", 0);
            lines.add(obj("line_item", "id", nextLineId++, "create_time", now, "update_time", now, "name", s(p, "name"), "price", p.get("regular_price"),
                    "product_id", id(p), "quantity", qty, "sku", s(p, "sku"), "subtotal", money(s(li, "sub_total")), "total", total, "product", snapshot));
            items += total;
            regular += qty * p.get("regular_price").getAsDouble();
        }
        for (JsonElement e : list(n, "shipping_lines")) {
            JsonObject sl = e.getAsJsonObject();
            double total = money(s(sl, "total"));
            shipping.add(obj("shipping_line", "id", nextLineId++, "create_time", now, "update_time", now, "method_id", s(sl, "method_id"), "method_title", s(sl, "method_title"), "total", total));
            ship += total;
        }
        int id = nextOrderId++;
        for (String k : new String[]{"payment_method", "payment_method_title", "customer_note"}) o.addProperty(k, n.has(k) ? s(n, k) : "");
        put(o, "id", id, "number", id, "order_key", "wc_order_" + hex(6), "customer_id", id(me), "shipping_total", round2(ship),
                "discount_total", round2(Math.max(0, regular - items)), "create_time", now, "update_time", now, "date_created", iso,
                "date_created_gmt", gmt, "date_modified", iso, "date_modified_gmt", gmt, "line_items", lines, "shipping_lines", shipping);
        addMeta(o, "order_total", String.format(Locale.ROOT, "%.2f", items + ship));
        orders.put(id, o);
        return ok(o);
    }

    private double total(JsonObject o) { return Double.parseDouble(meta(o, "order_total")); }

    private String meta(JsonObject o, String key) {
        for (JsonElement e : o.getAsJsonArray("meta_data")) if (s(e.getAsJsonObject(), "key").equals(key)) return s(e.getAsJsonObject(), "value");
        return null;
    }

    private void addMeta(JsonObject o, String key, String value) {
        String now = now();
        o.getAsJsonArray("meta_data").add(obj("meta", "id", nextLineId++, "create_time", now, "update_time", now, "key", key, "value", value));
    }

    private void useCredit(JsonObject o, JsonObject c, double amount) {
        double used = round2(Math.min(amount, c.get("credit").getAsDouble()));
        c.addProperty("credit", round2(c.get("credit").getAsDouble() - used));
        addMeta(o, "credit_used", String.format(Locale.ROOT, "%.2f", used));
    }

    /** Pending → processing; a top-up credits the level's amount and makes the customer VIP; stock goes down. */
    private void markPaid(JsonObject o, String transactionId) {
        if (!"pending".equals(s(o, "status"))) return;
        JsonObject c = customerById(o.get("customer_id").getAsInt());
        put(o, "status", "processing", "date_paid", iso(LocalDateTime.now()), "date_paid_gmt", iso(LocalDateTime.now(ZoneOffset.UTC)), "update_time", now());
        if (transactionId != null) o.addProperty("transaction_id", transactionId);
        for (JsonElement e : o.getAsJsonArray("line_items")) {
            JsonObject li = e.getAsJsonObject(), p = products.get(li.get("product_id").getAsInt());
            if (li.get("product_id").getAsInt() == id(topupProduct)) {
                double price = li.get("total").getAsDouble(), credit = price;
                for (JsonElement l : seed.getAsJsonObject("topup").getAsJsonArray("levels"))
                    if (Math.abs(l.getAsJsonObject().get("price").getAsDouble() - price) < 0.005) credit = l.getAsJsonObject().get("amount").getAsDouble();
                put(c, "credit", round2(c.get("credit").getAsDouble() + credit), "isVIP", true);
            } else if (p != null) {
                p.addProperty("stock_quantity", Math.max(0, p.get("stock_quantity").getAsInt() - li.get("quantity").getAsInt()));
                p.addProperty("stock_status", p.get("stock_quantity").getAsInt() > 0 ? "instock" : "outofstock");
                c.addProperty("new_customer", false);
            }
        }
    }

    /** The payment types, each with the cashback its remit rules give the selected cart lines. */
    private JsonArray remitCalc(JsonObject me, JsonObject j) {
        boolean akl = j.has("is_auckland") && j.get("is_auckland").getAsBoolean();
        Map<Integer, Integer> qty = new TreeMap<>();
        for (JsonElement e : list(j, "cart_products")) {
            JsonObject cp = e.getAsJsonObject(), p = products.get(id(cp));
            if (p == null || cp.has("selected") && !cp.get("selected").getAsBoolean()) continue;
            int rule = p.getAsJsonObject("remit").get("remit_rule_id").getAsInt();
            if (rule > 0) qty.merge(rule, cp.has("cart_qty") ? cp.get("cart_qty").getAsInt() : 0, Integer::sum);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("payment_types")) {
            JsonObject t = full("payment_type", e.getAsJsonObject());
            t.addProperty("image_url", img("payment/" + s(t, "name")));
            double amount = 0;
            for (Map.Entry<Integer, Integer> q : qty.entrySet()) {
                JsonObject r = full("remit", remitRule(q.getKey()));
                int type = r.get("remit_type_id").getAsInt(), n = q.getValue() / Math.max(1, r.get("condition_qty").getAsInt());
                if (type != 0 ? type != id(t) : "card".equals(s(t, "name"))) continue;
                if (bool(r, "is_auckland") && !akl || bool(r, "is_other_area") && akl || bool(r, "is_vip") && (me == null || !bool(me, "isVIP"))
                        || bool(r, "is_new_customer") && me != null && !bool(me, "new_customer")) continue;
                if (r.get("limit").getAsInt() > 0) n = Math.min(n, r.get("limit").getAsInt());
                amount += n * remitRule(q.getKey()).get("amount").getAsDouble();
            }
            out.add(put(t, "remit_amount", round2(amount), "remit_desc", amount > 0 ? String.format(Locale.ROOT, "%s: save $%.2f", s(t, "display_name"), amount) : ""));
        }
        return out;
    }

    // ---- Latipay ----

    private JsonObject latipayCreate(JsonObject j) {
        String user = String.valueOf(s(j, "user_id")), wallet = String.valueOf(s(j, "wallet_id")), method = String.valueOf(s(j, "payment_method"));
        if (!user.equals(s(latipay, "user_id")) || !wallet.equals(s(latipay, "wallet_id"))) return latipayError("invalid user_id or wallet_id");
        if (!sign(user + wallet + s(j, "amount") + method + s(j, "callback_url")).equals(s(j, "signature"))) return latipayError("invalid signature");
        if (!method.equals("alipay") && !method.equals("wechat")) return latipayError("unsupported payment_method " + method);
        if (s(j, "merchant_reference") == null) return latipayError("merchant_reference is required");
        String nonce = hex(12);
        JsonObject t = put(new JsonObject(), "order_id", "LP" + nonce.substring(0, 10).toUpperCase(), "nonce", nonce, "currency", "NZD");
        for (String k : new String[]{"merchant_reference", "amount", "payment_method", "product_name"}) if (s(j, k) != null) t.addProperty(k, s(j, k));
        latipayByNonce.put(nonce, t);
        latipayByRef.put(s(t, "merchant_reference"), t);
        return put(new JsonObject(), "code", 0, "message", "", "host_url", url + "v2/gateway", "nonce", nonce);
    }

    private JsonObject latipayGateway(JsonObject t) {
        if (t == null) return latipayError("invalid nonce");
        JsonObject g = new JsonObject();
        if (s(t, "payment_method").equals("wechat")) {
            put(g, "appid", s(latipay, "wechat_app_id"), "partnerid", s(latipay, "wechat_partner_id"), "prepayid", "wx" + s(t, "nonce"), "package", "Sign=WXPay",
                    "noncestr", s(t, "nonce"), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            g.addProperty("sign", sign(s(g, "appid") + s(g, "partnerid") + s(g, "prepayid") + s(g, "noncestr") + s(g, "timestamp")));
        } else {
            g.addProperty("url", url + "v2/alipay/" + s(t, "nonce"));
        }
        JsonObject pay = put(new JsonObject(), "orderId", t.get("order_id"), "merchant_reference", t.get("merchant_reference"), "amount", t.get("amount"), "currency", t.get("currency"));
        return put(new JsonObject(), "code", 0, "message", "", "gatewaydata", g, "paydata", pay);
    }

    /**
     * The real Alipay gateway takes the payment. This page takes none: it only shows the status
     * that setPaid recorded, or pending when none was recorded, and opening it changes nothing.
     */
    private String alipayPage(JsonObject t) {
        if (t == null) return "<html><body><p>Unknown payment.</p></body></html>";
        Boolean isPaid = paid.get(s(t, "merchant_reference"));
        return "<html><body><h3>Alipay (stand-in)</h3><p>Order " + s(t, "merchant_reference") + ", NZD " + s(t, "amount") + ": "
                + (isPaid == null ? "pending" : isPaid ? "paid" : "unpaid") + "</p></body></html>";
    }

    private static JsonObject latipayError(String message) {
        return put(new JsonObject(), "code", 1, "message", message);
    }

    private String sign(String plain) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(s(latipay, "api_key").getBytes(UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(plain.getBytes(UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    /** A copy of the named shape (every field of the model) with the values of `s` for the keys the shape has. */
    private JsonObject full(String shape, JsonObject s) {
        JsonObject o = shapes.getAsJsonObject(shape).deepCopy();
        for (Map.Entry<String, JsonElement> e : s.entrySet()) if (o.has(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        return o;
    }

    private JsonObject obj(String shape, Object... kv) { return put(full(shape, new JsonObject()), kv); }

    /** Sets key/value pairs (values: JsonElement, String, Number, Boolean) and returns o. */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject env(int code, String msg, JsonElement data) {
        JsonObject o = put(new JsonObject(), "code", code, "msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement data) { return env(0, "ok", data); }

    private static JsonArray page(List<JsonObject> all, Map<String, String> f) {
        int p = Math.max(1, Integer.parseInt(f.getOrDefault("page", "1")));
        return arr(all.subList(Math.min(all.size(), (p - 1) * 10), Math.min(all.size(), p * 10)));
    }

    private static JsonArray arr(Collection<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    private static JsonArray list(JsonObject o, String key) { return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray(); }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int id(JsonElement o) { return o.getAsJsonObject().get("id").getAsInt(); }

    private static String s(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null; }

    private static boolean bool(JsonObject o, String key) { return o.has(key) && o.get(key).getAsBoolean(); }

    private static String slug(String name) { return name.toLowerCase().replaceAll("[^a-z0-9]+", "-"); }

    private String img(String path) { return url + "images/" + path + ".png"; }

    /** "$12.34" or "$12,34" (the app's locale-formatted money strings) → 12.34 */
    private static double money(String s) {
        String v = s == null ? "0" : s.replaceAll("[^0-9,.\\-]", "");
        v = v.contains(".") ? v.replace(",", "") : v.replace(",", ".");
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static double round2(double v) { return Math.round(v * 100) / 100.0; }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private static String iso(LocalDateTime t) { return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")); }

    private static String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", RND.nextInt(256)));
        return b.toString();
    }

    /** A plain solid-colour placeholder PNG, one readable colour per image path. */
    private byte[] png(String path) throws IOException {
        byte[] b = images.get(path);
        if (b == null) {
            int[] palette = {0x4E79A7, 0xF28E2B, 0xE15759, 0x76B7B2, 0x59A14F, 0xEDC948, 0xB07AA1, 0xFF9DA7, 0x9C755F, 0x86BCB6};
            BufferedImage im = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) im.setRGB(x, y, palette[Math.floorMod(path.hashCode(), palette.length)]);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            images.put(path, b = out.toByteArray());
        }
        return b;
    }
}
