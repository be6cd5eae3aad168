// Stand-in for the two servers the app talks to that can't be had here: the publishing SDK's server
// (every path SdkApi, the dialogs and the gift adapter post to, at the manifest's "sdk_base_url")
// and the game's portal (POST <portal>/<platformId>/login, the URL the game passes to initPortal).
// Accounts, tokens, email codes, orders and gift draws are kept in memory; the config, products,
// gift bags and page texts come from the data file "/sdk-server-data.json" on the class path, where
// "{base}" stands for this server's own URL. Mailed codes are written to System.out.
// Start: new SdkStubServer(18080).start(), or run main with the port as its argument.
package com.melderia.stubserver;

import com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.guiltkingdmodule.establishmentcoiningdmdimpl.SdkApi;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.SignUtil;
import com.melderia.sdk.util.RandomUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SdkStubServer {
    public static final int DEFAULT_PORT = 18080;
    private static final long TOKEN_SECONDS = 12 * 3600;
    private static final String[] REGISTER_METHODS = {"", "Google", "FaceBook", "Platform", "Quick"};

    private interface Route {
        JSONObject handle(Map<String, String> p) throws JSONException;
    }

    private interface UserRoute {
        JSONObject handle(Account a) throws JSONException;
    }

    private static class Account {
        String uid, name, password, email, registerChannel;
        final Set<String> boundChannels = new HashSet<>();
        final JSONArray gifts = new JSONArray();
        int orderCount, payCount;
        double payTotal;
    }

    private static class Session {
        Account account;
        String channel;
        long expire;
    }

    private static class Order {
        Account account;
        JSONObject product;
        String payToken;
        boolean verified;
    }

    private final int requestedPort;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Account> identities = new HashMap<>();
    private final Map<String, Account> emails = new HashMap<>();
    private final Map<String, String> quickNames = new HashMap<>();
    private final Map<String, String[]> mailedCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> usedPurchaseTokens = new HashSet<>();
    private final Map<String, List<Map<String, String>>> reports = new HashMap<>();
    private HttpServer server;
    private JSONObject data;
    private int payPageStatus;

    public SdkStubServer() {
        this(DEFAULT_PORT);
    }

    public SdkStubServer(int port) {
        this.requestedPort = port;
        for (String path : new String[]{RandomUtils.concatStrings("sdk/ac", "tive"), SdkApi.errorReportPath(),
                SdkApi.eventReportPath(), SdkApi.updateGameUserInfoPath(), SdkApi.upPushDataPath(), "sdk/startAd",
                "sdk/favorableCommentReport"}) {
            routes.put(path, p -> record(path, p));
        }
        routes.put(SdkApi.sessionStatePath(), p -> ok("ok", data.getJSONObject("config")));
        routes.put(SdkApi.serverLoginPath(), this::serverLogin);
        routes.put(SdkApi.deviceNamePath(), p -> ok("ok", new JSONObject().put("name",
                quickNames.containsKey(p.get("device_id")) ? quickNames.get(p.get("device_id")) : JSONObject.NULL)));
        routes.put(SdkApi.registerPath(), this::register);
        // The dialogs' own path methods can't be called here: loading a dialog class needs the
        // Android runtime, which a server started on its own lacks; their pieces are repeated.
        routes.put(RandomUtils.concatStrings("sdk/lo", "gin"), this::login);
        routes.put(SdkApi.refreshTokenPath(), this::refreshToken);
        routes.put(RandomUtils.concatStrings("sdk/lo", "gout"), p ->
                sessions.remove(p.get("token")) != null ? ok("Logged out", new JSONObject()) : fail(10001, "Invalid token"));
        routes.put(SdkApi.tokensSigninPath(), this::tokenSignIn);
        routes.put(SdkApi.bindThirdUserPath(), this::bindThirdUser);
        routes.put(SdkApi.bindStatePath(), this::bindState);
        routes.put(SdkApi.sendEmailVcodePath(), this::sendBindCode);
        routes.put(RandomUtils.concatStrings("sdk/bin", "dEmail"), this::bindEmail);
        routes.put(SdkApi.findPwdEmailPath(), this::sendResetCode);
        routes.put(RandomUtils.concatStrings("user/r", "esetPwd"), this::resetPassword);
        routes.put(SdkApi.changePwdBeforeLoginPath(), this::changePassword);
        routes.put(SdkApi.levitationBallPath(), p -> withUser(p, a -> ok("ok", new JSONObject()
                .put("state", data.getJSONObject("ball").getInt("state")).put("username", a.name)
                .put("service", data.getJSONObject("config").getString("customer_service_url")))));
        routes.put("Question/unReadNums", p -> withUser(p, a -> ok("ok", new JSONObject().put("num", data.getInt("unread_count")))));
        routes.put("sdk/getMyRecharge", p -> withUser(p, a -> ok("ok", new JSONObject().put("total", a.payTotal))));
        routes.put(SdkApi.androidCommentPath(), p -> withUser(p, a -> ok("ok", data.getJSONObject("comment"))));
        routes.put(SdkApi.rpcgPath(), p -> ok("ok", data.getJSONObject("refund")));
        routes.put(RandomUtils.concatStrings("sdk/getP", "rivacy"), p -> ok("ok", new JSONObject().put("privacy", data.getString("privacy"))));
        routes.put(RandomUtils.concatStrings("sdk/getS", "ervice"), p -> ok("ok", new JSONObject().put("service", data.getString("service"))));
        routes.put("purchase/getProductList", this::productList);
        routes.put("sdk/phsw", p -> ok("ok", new JSONObject().put("status", payPageStatus)
                .put("path", data.getJSONObject("pay_page").getString("path"))));
        routes.put(RandomUtils.concatStrings("purchase/or", "derCheckPay"), this::createOrder);
        routes.put(SdkApi.googlePayVerifyPath(), this::verifyPurchase);
        routes.put("giftBag/" + "sdkGiftBags", p -> ok("ok", new JSONObject().put("list", data.getJSONArray("gift_bags"))));
        routes.put("giftBag/" + "userSdkGiftBags", p -> withUser(p, a -> ok("ok", new JSONObject().put("list", a.gifts))));
        routes.put("giftBag/drawSdkGift", this::drawGift);
    }

    public static void main(String[] args) throws IOException {
        new SdkStubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        try (InputStream in = SdkStubServer.class.getResourceAsStream("/sdk-server-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("{base}", "http://127.0.0.1:" + getPort() + "/"));
            payPageStatus = data.getJSONObject("pay_page").getInt("status");
        } catch (JSONException e) {
            throw new IOException("bad /sdk-server-data.json", e);
        }
        server.createContext("/", this::serve);
        server.start();
        log("listening on http://127.0.0.1:" + getPort() + "/");
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The last code mailed to this email address, or null. */
    public synchronized String lastMailedCode(String email) {
        String[] mail = mailedCodes.get(email);
        return mail == null ? null : mail[1];
    }

    /** The pay page switch that sdk/phsw answers: 1 opens the pay page, 0 orders through billing. */
    public synchronized void setPayPageStatus(int status) {
        payPageStatus = status;
    }

    /** The form fields of every report posted to a path (active, error and event reports, ...). */
    public synchronized List<Map<String, String>> reports(String path) {
        return reports.containsKey(path) ? new ArrayList<>(reports.get(path)) : new ArrayList<>();
    }

    /** The loaded data file; a test may change its configs (ball, refund, comment, login guide). */
    public synchronized JSONObject data() {
        return data;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("img/")) {
                try (InputStream in = SdkStubServer.class.getResourceAsStream("/sdk-server-image.png")) {
                    send(exchange, 200, "image/png", in.readAllBytes());
                }
            } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("page/")
                    && data.getJSONObject("pages").has(path.substring(5))) {
                send(exchange, 200, "text/html; charset=utf-8", ("<html><body>"
                        + data.getJSONObject("pages").getString(path.substring(5)) + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("portal/") && path.endsWith("/login")) {
                sendJson(exchange, portalLogin(new JSONObject(body)));
            } else if ("POST".equals(exchange.getRequestMethod()) && routes.containsKey(path)) {
                Map<String, String> params = new HashMap<>();
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
                JSONObject answer = routes.get(path).handle(params);
                log(path + " -> " + answer.getInt("code") + " " + answer.getString("msg"));
                sendJson(exchange, answer);
            } else {
                send(exchange, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            log(path + " failed: " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void log(String line) {
        System.out.println("[sdk-stub-server] " + line);
    }

    private static JSONObject ok(String msg, Object data) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg).put("data", data);
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String text(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    private String randomText(String alphabet, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }

    private JSONObject record(String path, Map<String, String> p) throws JSONException {
        reports.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
        log("report " + path + " " + p);
        return ok("ok", new JSONObject());
    }

    private Session session(Map<String, String> p) {
        Session session = sessions.get(text(p, "token"));
        return session != null && session.expire > System.currentTimeMillis() / 1000 ? session : null;
    }

    private JSONObject withUser(Map<String, String> p, UserRoute route) throws JSONException {
        Session session = session(p);
        return session == null ? fail(10001, "Please log in again") : route.handle(session.account);
    }

    /** A new session for the account, answered as the app's LoginResponse.UserInfo. */
    private JSONObject loginAnswer(Account a, String channel, boolean firstBind) throws JSONException {
        Session session = new Session();
        session.account = a;
        session.channel = channel;
        session.expire = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        String token = randomText("0123456789abcdef", 32);
        sessions.put(token, session);
        JSONObject guide = data.getJSONObject("login");
        return ok("Login successful", new JSONObject()
                .put("user_id", a.uid).put("user_name", a.name).put("token", token).put("token_expire", session.expire)
                .put("login_type", a.registerChannel).put("login_channel", channel)
                .put("bind_state", a.email != null || !a.boundChannels.isEmpty() ? 1 : 0)
                .put("bind_type", Integer.parseInt(channel)).put("is_first_bind", firstBind ? 1 : 0)
                .put("is_show_guide", guide.getInt("is_show_guide"))
                .put("register_method", REGISTER_METHODS[Integer.parseInt(a.registerChannel)])
                .put("link_url", guide.getString("link_url")).put("image_url", guide.getString("image_url"))
                .put("update_flag", guide.getString("update_flag")));
    }

    private Account createAccount(String name, String password, String channel) {
        Account a = new Account();
        a.uid = String.valueOf(100001 + accounts.size());
        a.name = name == null ? REGISTER_METHODS[Integer.parseInt(channel)].toLowerCase() + a.uid : name;
        a.password = password;
        a.registerChannel = channel;
        accounts.put(a.name, a);
        return a;
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String name = text(p, "name");
        String password = text(p, "password");
        String channel = "4".equals(p.get("channel_id")) ? "4" : "3";
        if (name.isEmpty() || password.isEmpty()) {
            return fail(10002, "Name and password are required");
        }
        if (!password.equals(p.get("password_2"))) {
            return fail(10003, "The passwords do not match");
        }
        Account a = accounts.get(name);
        if (a != null) {
            if ("4".equals(channel) && name.equals(quickNames.get(p.get("device_id"))) && a.password.equals(password)) {
                return loginAnswer(a, channel, false);
            }
            return fail(10004, "This account name is taken");
        }
        a = createAccount(name, password, channel);
        if ("4".equals(channel)) {
            quickNames.put(text(p, "device_id"), name);
        }
        return loginAnswer(a, channel, true);
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        Account a = accounts.get(text(p, "name"));
        if (a == null) {
            return fail(10005, "No such account");
        }
        if (!a.password.equals(p.get("password"))) {
            return fail(10006, "Wrong password");
        }
        return loginAnswer(a, "3", false);
    }

    private JSONObject refreshToken(Map<String, String> p) throws JSONException {
        Session session = session(p);
        if (session == null || !session.account.uid.equals(p.get("user_id"))) {
            return fail(10001, "Please log in again");
        }
        return loginAnswer(session.account, session.channel, false);
    }

    /**
     * Facebook (channel 2) is known by its user id and its token, Google (channel 1) by the email
     * and its id token; binds name the identity by the id token only, so both keys are kept.
     */
    private JSONObject tokenSignIn(Map<String, String> p) throws JSONException {
        String channel = "2".equals(p.get("channel_id")) ? "2" : "1";
        List<String> keys = new ArrayList<>();
        if ("2".equals(channel) && p.containsKey("user_info")) {
            keys.add(new JSONObject(p.get("user_info")).optString("id"));
        } else {
            keys.add(text(p, "email"));
        }
        keys.add(text(p, "id_token"));
        keys.removeIf(String::isEmpty);
        if (keys.isEmpty()) {
            return fail(10007, "The sign-in carries no identity");
        }
        for (String key : keys) {
            if (identities.containsKey(channel + ":" + key)) {
                return loginAnswer(identities.get(channel + ":" + key), channel, false);
            }
        }
        Account a = createAccount(null, text(p, "password"), channel);
        a.boundChannels.add(channel);
        for (String key : keys) {
            identities.put(channel + ":" + key, a);
        }
        return loginAnswer(a, channel, true);
    }

    private JSONObject bindThirdUser(Map<String, String> p) throws JSONException {
        return withUser(p, a -> {
            String channel = "2".equals(p.get("channel_id")) ? "2" : "1";
            String key = channel + ":" + text(p, "id_token");
            if (text(p, "id_token").isEmpty()) {
                return fail(10007, "The sign-in carries no identity");
            }
            if (identities.containsKey(key) && identities.get(key) != a) {
                return fail(40057, "This account is already bound to another game account");
            }
            if (identities.containsKey(key) || a.boundChannels.contains(channel)) {
                return fail(40063, "This game account is already bound");
            }
            identities.put(key, a);
            a.boundChannels.add(channel);
            JSONObject answer = loginAnswer(a, p.containsKey("login_channel") && !p.get("login_channel").isEmpty()
                    ? p.get("login_channel") : channel, false);
            return answer.put("msg", "Bound successfully");
        });
    }

    private JSONObject bindState(Map<String, String> p) throws JSONException {
        return withUser(p, a -> ok("ok", new JSONObject().put("email_bind", a.email != null ? 1 : 0)
                .put("facebook_bind", a.boundChannels.contains("2") ? 1 : 0)
                .put("google_bind", a.boundChannels.contains("1") ? 1 : 0).put("tt_bind", 0).put("vk_bind", 0)));
    }

    private JSONObject mail(String name, String email) throws JSONException {
        String code = randomText("0123456789", 6);
        mailedCodes.put(email, new String[]{name, code});
        log("MAIL to " + email + ": code " + code);
        return ok("The code has been sent to " + email, new JSONObject());
    }

    /** Checks and uses up the code last mailed to this email for this account. */
    private boolean useCode(String name, String email, String code) {
        String[] mail = mailedCodes.get(email);
        if (mail == null || !mail[0].equals(name) || !mail[1].equals(code)) {
            return false;
        }
        mailedCodes.remove(email);
        return true;
    }

    private JSONObject sendBindCode(Map<String, String> p) throws JSONException {
        return withUser(p, a -> {
            if (!a.name.equals(p.get("name"))) {
                return fail(10008, "The account does not match the login");
            }
            if (!text(p, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return fail(10009, "Invalid email address");
            }
            return mail(a.name, p.get("email"));
        });
    }

    private JSONObject bindEmail(Map<String, String> p) throws JSONException {
        return withUser(p, a -> {
            String email = text(p, "email");
            if (!a.name.equals(p.get("name"))) {
                return fail(10008, "The account does not match the login");
            }
            if (emails.containsKey(email) && emails.get(email) != a) {
                return fail(40025, "This email is bound to another account");
            }
            if (a.email != null) {
                return fail(40063, "This account already has an email bound");
            }
            if (!useCode(a.name, email, text(p, "vcode"))) {
                return fail(10010, "Wrong or expired code");
            }
            a.email = email;
            emails.put(email, a);
            return ok("Email bound", new JSONObject());
        });
    }

    private JSONObject sendResetCode(Map<String, String> p) throws JSONException {
        Account a = accounts.get(text(p, "name"));
        if (a == null) {
            return fail(10005, "No such account");
        }
        if (a.email == null || !a.email.equals(p.get("email"))) {
            return fail(10011, "This email is not bound to the account");
        }
        return mail(a.name, a.email);
    }

    private JSONObject resetPassword(Map<String, String> p) throws JSONException {
        Account a = accounts.get(text(p, "name"));
        if (a == null) {
            return fail(10005, "No such account");
        }
        if (a.email == null || !useCode(a.name, a.email, text(p, "verify_value"))) {
            return fail(10010, "Wrong or expired code");
        }
        if (text(p, "pwd_new").isEmpty() || !p.get("pwd_new").equals(p.get("pwd_new2"))) {
            return fail(10003, "The passwords do not match");
        }
        a.password = p.get("pwd_new");
        return ok("Password reset", new JSONObject());
    }

    /** Before login the old password proves the account; after login (no old_password) the token does. */
    private JSONObject changePassword(Map<String, String> p) throws JSONException {
        Account a = accounts.get(text(p, "name"));
        if (a == null) {
            return fail(10005, "No such account");
        }
        Session session = session(p);
        boolean beforeLogin = p.containsKey("old_password");
        if (beforeLogin && !a.password.equals(p.get("old_password"))) {
            return fail(10006, "Wrong password");
        }
        if (!beforeLogin && (session == null || session.account != a)) {
            return fail(10001, "Please log in again");
        }
        if (text(p, "new_password").isEmpty() || !p.get("new_password").equals(p.get("confirm_password"))) {
            return fail(10003, "The passwords do not match");
        }
        a.password = p.get("new_password");
        return loginAnswer(a, beforeLogin ? "3" : session.channel, false).put("msg", "Password changed");
    }

    private JSONObject serverLogin(Map<String, String> p) throws JSONException {
        // The same string SdkApi.submitServiceInfo signs, with the platform's default charset as there.
        String signed = "sid=" + p.get("sid") + "&role_id=" + p.get("role_id") + "&role_name=" + p.get("role_name") + "||YOUR_SIGN_SECRET";
        if (!SignUtil.sign(signed.getBytes()).equals(p.get("sign"))) {
            return fail(10012, "Bad sign");
        }
        return record(SdkApi.serverLoginPath(), p);
    }

    private JSONObject product(String productId) throws JSONException {
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("product_id").equals(productId)) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject productList(Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            list.put(new JSONObject().put("product_id", product.getString("product_id"))
                    .put("price", product.getString("price")).put("price_amount", product.getLong("price_amount")));
        }
        return ok("ok", list);
    }

    private JSONObject createOrder(Map<String, String> p) throws JSONException {
        return withUser(p, a -> {
            if (!text(p, "user_id").isEmpty() && !a.uid.equals(p.get("user_id"))) {
                return fail(10008, "The account does not match the login");
            }
            JSONObject product = product(text(p, "product_id"));
            if (product == null) {
                return fail(10013, "Unknown product");
            }
            Order order = new Order();
            order.account = a;
            order.product = product;
            order.payToken = randomText("0123456789abcdef", 32);
            String orderId = "SO" + System.currentTimeMillis() + randomText("0123456789", 4);
            orders.put(orderId, order);
            a.orderCount++;
            return ok("ok", new JSONObject().put("order_id", orderId).put("pay_token", order.payToken)
                    .put("first_pay", a.orderCount == 1 ? 1 : 0).put("product_price", product.getString("price"))
                    .put("productid", product.getString("product_id")).put("is_open_ad", product.optString("ad_unit_id")));
        });
    }

    private JSONObject verifyPurchase(Map<String, String> p) throws JSONException {
        JSONObject purchase = new JSONObject(p.containsKey("inapp_purchase_data") ? p.get("inapp_purchase_data") : "{}");
        Order order = orders.get(purchase.optString("order_id"));
        if (order == null) {
            return fail(10014, "No such order");
        }
        if (order.verified) {
            return fail(10015, "This order is already paid");
        }
        if (!order.product.getString("product_id").equals(purchase.optString("product_id"))
                || !order.payToken.equals(p.get("developer_payload"))) {
            return fail(10016, "The purchase does not match the order");
        }
        String purchaseToken = purchase.optString("purchase_token");
        if (purchaseToken.isEmpty() || !usedPurchaseTokens.add(purchaseToken)) {
            return fail(10017, "Missing or already used purchase token");
        }
        order.verified = true;
        Account a = order.account;
        a.payCount++;
        a.payTotal += Double.parseDouble(order.product.getString("price"));
        log("paid " + purchase.optString("order_id") + " " + purchase.optString("product_id") + " by " + a.name);
        return ok("Payment verified", new JSONObject().put("pay_user_count", a.payCount).put("pay_three", a.payCount == 3 ? 1 : 0));
    }

    private JSONObject drawGift(Map<String, String> p) throws JSONException {
        return withUser(p, a -> {
            JSONArray bags = data.getJSONArray("gift_bags");
            JSONObject bag = null;
            for (int i = 0; i < bags.length(); i++) {
                if (String.valueOf(bags.getJSONObject(i).getInt("id")).equals(p.get("gift_bag_id"))) {
                    bag = bags.getJSONObject(i);
                }
            }
            if (bag == null) {
                return fail(10018, "No such gift bag");
            }
            for (int i = 0; i < a.gifts.length(); i++) {
                if (a.gifts.getJSONObject(i).getInt("id") == bag.getInt("id")) {
                    return fail(10019, "You have already drawn this gift");
                }
            }
            if (bag.getInt("left_count") <= 0) {
                return fail(10020, "No gifts left");
            }
            bag.put("left_count", bag.getInt("left_count") - 1);
            String code = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 12);
            a.gifts.put(new JSONObject().put("id", bag.getInt("id")).put("icon_url", bag.getString("icon_url"))
                    .put("name", bag.getString("name")).put("description", bag.getString("description"))
                    .put("validity", bag.getString("validity")).put("code", code));
            return ok("Gift drawn", new JSONObject().put("code", code));
        });
    }

    private JSONObject portalLogin(JSONObject body) throws JSONException {
        Session session = sessions.get(body.optString("token"));
        if (session == null || session.expire <= System.currentTimeMillis() / 1000
                || !session.account.uid.equals(body.optString("user_id"))) {
            log("portal login refused for " + body.optString("user_id"));
            return new JSONObject().put("code", "1001").put("message", "invalid user or token");
        }
        log("portal login " + session.account.uid);
        return new JSONObject().put("code", "0").put("message", "ok").put("username", session.account.uid)
                .put("token", body.getString("token")).put("ext", new JSONObject()
                        .put("data", new JSONObject().put("name", session.account.name)).toString());
    }
}
