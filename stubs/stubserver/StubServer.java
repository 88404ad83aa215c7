// Stand-in for the mileage log's backend, which can't be had: a small working HTTP server on
// 127.0.0.1 that keeps accounts, sessions and Parse-style objects in memory and answers every
// service family the app calls (API /1 and /2, account and auth, transit data, drive profile,
// GraphQL gateway, dashboard pages) on one root URL. Point the app at it with
// ServerConfig.setServer(server.url()). Run alone: java -cp <classes> stubserver.StubServer [port] [email password]
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private static final String ALPHANUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A stored Parse-style object, its owner, and (for a drive joined into another) that drive's id. */
    private static final class Obj {
        final String owner;
        final JsonObject data;
        String hiddenBy;
        List<String> parts;

        Obj(String owner, JsonObject data) {
            this.owner = owner;
            this.data = data;
        }
    }

    private static final class Account {
        String id, email, passwordHash, paymentService, stripeCustomerId;
        int realm;
        JsonObject user = new JsonObject();
        JsonObject preferences = new JsonObject();
        JsonObject notifications;
        JsonElement workHours = JsonNull.INSTANCE;
        boolean autoReports;
        long settingsStamp;
    }

    /** An answer with an HTTP status and a {"error":..,"code":..} body. */
    private static final class Fail extends RuntimeException {
        final int status, code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, Obj>> classes = new HashMap<>();
    private final Map<String, JsonElement> lastRequests = new HashMap<>();
    private final JsonObject settings = new JsonObject();
    private final Places places = new Places();
    private double[] lastPosition;
    private long settingsStamp = System.currentTimeMillis();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        settings.addProperty("dashboardURL", url());
        settings.addProperty("heartbeatIntervalSeconds", 3600);
        settings.addProperty("joinDriveIntervalSeconds", 3600);
        settings.addProperty("commonRoutesEnabled", 1);
        settings.addProperty("isTeamsAdmin", false);
        settings.addProperty("isTeamsDriver", false);
    }

    // ---------------------------------------------------------------- API for tests and main

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Creates an email-and-password account and returns its user objectId. */
    public synchronized String addUser(String email, String password) {
        return newAccount(email, password, 1).id;
    }

    /** Issues a new session token for an account, as a login would. */
    public synchronized String login(String email) {
        return issue("r:", account(email));
    }

    /**
     * Marks an account premium, paid through paymentService ("Google", "Stripe", "O365"...); null
     * makes it free. Returns the Stripe customer id kept for the account (made when it first pays
     * through Stripe), or null.
     */
    public synchronized String setPremium(String email, String paymentService) {
        Account a = account(email);
        a.paymentService = paymentService;
        a.user.addProperty("isPremium", paymentService == null ? 0 : 1);
        if ("Stripe".equalsIgnoreCase(paymentService) && a.stripeCustomerId == null) {
            a.stripeCustomerId = "cus_" + newId();
        }
        return a.stripeCustomerId;
    }

    /** Makes an account a member of the named organisation (sent as "organization" on its user); null: of none. */
    public synchronized void setOrganization(String email, String organization) {
        account(email).user.addProperty("organization", organization);
    }

    /** Stores a drive for an account (state and category default to 0) and returns its objectId. */
    public synchronized String addDrive(String email, JsonObject drive) {
        Account a = account(email);
        JsonObject d = drive.deepCopy();
        for (String key : new String[]{"state", "category", "origin"}) {
            if (!d.has(key)) {
                d.addProperty(key, 0);
            }
        }
        if (!d.has("potentialValues")) {
            d.add("potentialValues", Drives.potentialValues(Drives.numField(d, "googleDistance"), country(a)));
        }
        return create(a, "Drive", d).data.get("objectId").getAsString();
    }

    /** Adds a place to the place search and returns its id. */
    public synchronized String addPlace(String name, String number, String street, String city, String state,
                                        String countryCode, String country, String postalCode, double lat, double lng) {
        return places.add(newId(), name, number, street, city, state, countryCode, country, postalCode, lat, lng);
    }

    /** Copies of the stored objects of a class ("Drive", "Vehicle", "TransitData", "User"...). */
    public synchronized List<JsonObject> objects(String className) {
        List<JsonObject> out = new ArrayList<>();
        if (className.equals("User") || className.equals("_User")) {
            accounts.values().forEach(a -> out.add(a.user.deepCopy()));
        } else {
            table(className).values().forEach(o -> out.add(o.data.deepCopy()));
        }
        return out;
    }

    /** The JSON body of the last POST/PUT/DELETE to a path such as "/2/teams/report-submit", or null. */
    public synchronized JsonElement lastRequest(String path) {
        JsonElement body = lastRequests.get(path);
        return body == null ? null : body.deepCopy();
    }

    /** Changes a server setting (sent to the app by /1/settings). */
    public synchronized void setSetting(String key, JsonElement value) {
        settings.add(key, value);
        settingsStamp = Math.max(settingsStamp + 1, System.currentTimeMillis());
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        if (args.length > 2) {
            server.addUser(args[1], args[2]);
        }
        System.out.println("Stand-in server listening on " + server.url());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status;
        JsonElement reply;
        String html = null;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            List<String> path = new ArrayList<>();
            for (String s : ex.getRequestURI().getPath().split("/")) {
                if (!s.isEmpty()) {
                    path.add(s);
                }
            }
            String method = ex.getRequestMethod();
            JsonElement body = parse(raw);
            Object out;
            synchronized (this) {
                if (!method.equals("GET")) {
                    lastRequests.put("/" + String.join("/", path), body != null ? body.deepCopy() : bytes(raw.length));
                }
                out = route(method, path, Query.params(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders(), body);
            }
            if (out instanceof String) {
                html = (String) out;
                status = 200;
                reply = null;
            } else {
                reply = (JsonElement) out;
                status = reply == null ? 304 : reply.isJsonObject() && reply.getAsJsonObject().has("code")
                        && reply.getAsJsonObject().get("code").getAsInt() == 201 ? 201 : 200;
            }
        } catch (Fail f) {
            status = f.status;
            reply = error(f.code, f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            reply = error(107, "bad request: " + e);
        }
        // The app turns OkHttp's retry off, so a kept-alive connection that this server drops when idle
        // would fail the next call: each reply closes its own connection.
        ex.getResponseHeaders().set("Connection", "close");
        if (reply == null && html == null) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        byte[] bytes = (html != null ? html : Query.GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", html != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonElement parse(byte[] raw) {
        if (raw.length == 0) {
            return null;
        }
        try {
            return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject bytes(int count) {
        JsonObject o = new JsonObject();
        o.addProperty("bytes", count);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("error", message);
        e.addProperty("errorCode", code);
        e.addProperty("errorMessage", message);
        return e;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("success", true);
        return o;
    }

    private static JsonObject created(JsonObject data) {
        JsonObject o = Query.results(data);
        o.addProperty("code", 201);
        return o;
    }

    /** Returns a JsonElement (null = 304 Not Modified) or an HTML page as a String. */
    private Object route(String method, List<String> p, Map<String, String> q, Headers h, JsonElement body) {
        JsonObject in = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String path = String.join("/", p);
        String last = p.isEmpty() ? "" : p.get(p.size() - 1);

        // Calls made before there is a session.
        switch (method + " " + path) {
            case "POST 2/account": return tokens.containsKey(credential(h)) ? migrate(me(h), in) : signUp(in);
            case "POST 1/account/login": return login(in);
            case "POST 1/account/validate-email": return validateEmail(in);
            case "POST 1/account/reset-password-request": return ok();
            case "GET users/realm": return realm(q.get("username"));
            case "POST auth/firebase": return tokenResponse(issue("j:", federated(credential(h))));
            default: break;
        }
        boolean upload = method.equals("POST") || method.equals("PUT");
        if (upload && last.equalsIgnoreCase("TransitData")) {
            return transitData(h, in);
        }
        if (upload && p.size() == 4 && p.get(2).equals("TransitData")) {
            in.addProperty("objectId", last);
            return transitData(h, in);
        }
        if (method.equals("GET") && p.size() == 2 && p.get(0).equals("places")) {
            return placeSearch(p.get(1), q);
        }
        if (method.equals("GET") && (p.isEmpty() || !Set.of("1", "2", "client", "users").contains(p.get(0)))) {
            return "<html><head><title>Mileage log</title></head><body><h1>Mileage log</h1><p>/"
                    + path.replace("<", "&lt;") + "</p></body></html>";
        }

        Account a = me(h);
        switch (method + " " + path) {
            case "POST 1/account/logout":
                tokens.remove(credential(h));
                return ok();
            case "POST exchange-token": return tokenResponse(issue("j:", a));
            case "POST exchange-jwt-to-session": return tokenResponse(issue("r:", a));
            case "POST ": return graphQl(in);
            case "GET 1/classes/UserMonthStats":
            case "GET 2/user-month-stats":
                return listResponse(Query.apply(Drives.monthStats(visible(a, "Drive"), a.id, premium(a), country(a)), q));
            case "GET 2/drive": return listResponse(Query.apply(visible(a, "Drive"), q));
            case "GET 1/settings": return settingsFor(a, q.containsKey("timestamp") ? Long.parseLong(q.get("timestamp").trim()) : 0);
            case "GET 1/preferences": return Query.results(a.preferences.deepCopy());
            case "PUT 1/preferences":
                in.entrySet().forEach(e -> a.preferences.add(e.getKey(), e.getValue()));
                return Query.results(new JsonObject());
            case "GET 1/rates/getLatestRates": return ratesFor(a, q);
            case "GET 1/work-hours": return Query.results(a.workHours.deepCopy());
            case "PUT 1/work-hours":
                a.workHours = in;
                return Query.results(new JsonObject());
            case "DELETE 1/work-hours":
                a.workHours = JsonNull.INSTANCE;
                return Query.results(new JsonObject());
            case "GET 1/subscription": return subscription(a);
            case "GET 1/subscriptions": return subscriptions(a, q.get("user_id"));
            case "GET 2/o365/checkOfficeEntitlement": return officeEntitlement(q.get("work_email"));
            case "POST 1/joinDrives": return joinDrives(a, in);
            case "POST 1/unjoinDrives": return unjoinDrives(a, in);
            case "PUT 1/driveungroup": return ungroup(a, body);
            case "POST 1/heartbeat":
                create(a, "Heartbeat", in);
                return ok();
            case "POST 1/device":
                return ok();
            case "POST 1/report/monthly":
            case "POST 1/report/annual":
            case "POST 2/teams/report-preview":
                return Query.results(Drives.summary(reportDrives(a, in, !last.equals("report-preview")), country(a)));
            case "POST 2/teams/report-submit": return submitReport(a, in);
            case "POST 2/teams/automatic-reports":
                a.autoReports = !a.autoReports;
                a.settingsStamp = Math.max(a.settingsStamp + 1, System.currentTimeMillis());
                JsonObject auto = new JsonObject();
                auto.addProperty("is_automatic_reports_enabled", a.autoReports);
                return Query.results(auto);
            case "GET 1/zendesk/user": return zendeskUser(a, q.get("parseId"));
            case "GET client/profile/drive-recent-location": return Query.results(Drives.recentLocations(visible(a, "Drive")));
            case "GET client/profile/drive-vicinity": return Query.results(Drives.vicinity(visible(a, "Drive")));
            default: break;
        }
        if (method.equals("POST") && p.size() == 4 && p.get(1).equals("routes")) {
            return routeChoice(a, p.get(2), last, in);
        }
        if (method.equals("GET") && p.size() == 4 && path.startsWith("1/drives/") && last.equals("waypoints")) {
            return waypoints(a, p.get(2));
        }
        if (p.size() == 4 && path.startsWith("1/drives/") && last.equals("route-feedback")) {
            return routeFeedback(a, method, p.get(2), in);
        }
        if (method.equals("POST") && last.equals("log_upload")) {
            return ok();
        }
        if (p.size() == 4 && path.startsWith("1/notification/settings/")) {
            return notificationSettings(a, method, p.get(3), in);
        }
        if (p.size() >= 3 && p.size() <= 4 && p.get(1).equals("classes")) {
            return classes(a, method, p.get(2), p.size() == 4 ? p.get(3) : null, q, in);
        }
        throw new Fail(404, 404, "no such route: " + method + " /" + path);
    }

    // ---------------------------------------------------------------- accounts and sessions

    private Account newAccount(String email, String password, int realm) {
        if (byEmail.containsKey(email.toLowerCase(Locale.ROOT))) {
            throw new Fail(400, 202, "an account already exists for " + email);
        }
        Account a = new Account();
        a.id = newId();
        a.email = email;
        a.realm = realm;
        a.passwordHash = password == null ? null : hash(a.id, password);
        String now = Query.iso(System.currentTimeMillis());
        a.user.addProperty("objectId", a.id);
        a.user.addProperty("username", email);
        a.user.addProperty("email", email);
        a.user.addProperty("createdAt", now);
        a.user.addProperty("updatedAt", now);
        a.user.addProperty("isPremium", 0);
        a.user.addProperty("isActive", 1);
        a.user.addProperty("accountRealm", realm);
        a.user.addProperty("country", "US");
        a.user.addProperty("language", "en");
        a.user.addProperty("ratesName", "US");
        a.user.addProperty("useMetric", false);
        accounts.put(a.id, a);
        byEmail.put(email.toLowerCase(Locale.ROOT), a);
        return a;
    }

    private Account account(String email) {
        Account a = byEmail.get(email.toLowerCase(Locale.ROOT));
        if (a == null) {
            throw new IllegalArgumentException("no account for " + email);
        }
        return a;
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(ALPHANUM.charAt(RANDOM.nextInt(ALPHANUM.length())));
        }
        return sb.toString();
    }

    private String issue(String kind, Account a) {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        String token = kind + Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(token, a.id);
        return token;
    }

    private static String credential(Headers h) {
        String auth = h.getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            return auth.substring(7).trim();
        }
        String token = h.getFirst("X-MileIQ-Session-Token");
        return token != null ? token : h.getFirst("X-Tripmeter-Session-Token");
    }

    private Account me(Headers h) {
        String id = tokens.get(credential(h));
        if (id == null) {
            throw new Fail(401, 209, "invalid session token");
        }
        return accounts.get(id);
    }

    /**
     * The account named by a sign-in service's ID token: a JWT whose payload carries "email" (the
     * signature is not checked here). A federated account is made on first use.
     */
    private Account federated(String idToken) {
        String email = tokenEmail(idToken);
        Account a = byEmail.get(email.toLowerCase(Locale.ROOT));
        return a != null ? a : newAccount(email, null, 2);
    }

    /** The email an ID token names (401 when it names none). */
    private static String tokenEmail(String idToken) {
        String email = null;
        try {
            String[] parts = idToken.split("\\.");
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            email = claims.get("email").getAsString();
        } catch (RuntimeException e) {
            // not a readable ID token
        }
        if (email == null || email.isEmpty()) {
            throw new Fail(401, 101, "invalid ID token");
        }
        return email;
    }

    private JsonObject loginResult(Account a) {
        JsonObject user = new JsonObject();
        user.addProperty("id", a.id);
        user.addProperty("objectId", a.id);
        user.addProperty("email", a.email);
        user.addProperty("username", a.email);
        JsonObject data = new JsonObject();
        data.addProperty("sessionToken", issue("r:", a));
        data.add("user", user);
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.add("data", data);
        return r;
    }

    private static JsonObject tokenResponse(String token) {
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        r.addProperty("sessionToken", token);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * Moves a signed-in password account to the sign-in service account its ID token names: the
     * same user and data under the new email and realm 2. Answers {"results":[user]}; 529 when the
     * account is not a password account, 526 when the email already has an account.
     */
    private JsonObject migrate(Account a, JsonObject in) {
        JsonObject user = in.has("user") ? in.getAsJsonObject("user") : new JsonObject();
        String email = tokenEmail(str(user, "idToken"));
        if (a.realm != 1) {
            throw new Fail(529, 529, "only a password account can be migrated");
        }
        Account holder = byEmail.get(email.toLowerCase(Locale.ROOT));
        if (holder != null && holder != a) {
            throw new Fail(526, 526, "an account already exists for " + email);
        }
        byEmail.remove(a.email.toLowerCase(Locale.ROOT));
        byEmail.put(email.toLowerCase(Locale.ROOT), a);
        a.email = email;
        a.realm = 2;
        a.passwordHash = null;
        a.user.addProperty("email", email);
        a.user.addProperty("username", email);
        a.user.addProperty("accountRealm", 2);
        a.user.addProperty("updatedAt", Query.iso(System.currentTimeMillis()));
        return listResponse(List.of(a.user.deepCopy()));
    }

    private JsonObject signUp(JsonObject in) {
        JsonObject user = in.has("user") ? in.getAsJsonObject("user") : new JsonObject();
        int authMode = user.has("authMode") ? user.get("authMode").getAsInt() : 1;
        if (authMode != 1) {
            return loginResult(federated(str(user, "idToken")));
        }
        String email = str(user, "email"), password = str(user, "password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new Fail(400, 200, "email and password are required");
        }
        return loginResult(newAccount(email, password, 1));
    }

    private JsonObject login(JsonObject in) {
        String username = str(in, "username"), password = str(in, "password");
        Account a = username == null ? null : byEmail.get(username.toLowerCase(Locale.ROOT));
        if (a == null) {
            throw new Fail(404, 101, "no account for this email");
        }
        if (a.passwordHash == null || password == null || !a.passwordHash.equals(hash(a.id, password))) {
            throw new Fail(401, 101, "invalid username/password");
        }
        return loginResult(a);
    }

    /** accountType: 0 no account yet, 2 existing password account, 3 existing federated account. */
    private JsonObject realm(String username) {
        Account a = username == null ? null : byEmail.get(username.toLowerCase(Locale.ROOT));
        JsonObject r = new JsonObject();
        r.addProperty("username", username);
        r.addProperty("realm", a == null ? 1 : a.realm);
        r.addProperty("accountType", a == null ? 0 : a.realm == 1 ? 2 : 3);
        r.addProperty("user_exists", a != null);
        return r;
    }

    private static JsonObject validateEmail(JsonObject in) {
        String email = str(in, "email");
        boolean wellFormed = email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
        String suggestion = null;
        if (wellFormed && !(in.has("confirmedValid") && in.get("confirmedValid").getAsBoolean())) {
            Map<String, String> typos = Map.of(".con", ".com", ".cmo", ".com", ".nte", ".net", ".ogr", ".org");
            for (Map.Entry<String, String> t : typos.entrySet()) {
                if (email.toLowerCase(Locale.ROOT).endsWith(t.getKey())) {
                    suggestion = email.substring(0, email.length() - t.getKey().length()) + t.getValue();
                }
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("validated", wellFormed && suggestion == null);
        r.addProperty("suggestion", suggestion);
        return r;
    }

    private static boolean premium(Account a) {
        return a.paymentService != null;
    }

    private static String country(Account a) {
        String ratesName = str(a.user, "ratesName");
        return ratesName != null ? ratesName : str(a.user, "country");
    }

    // ---------------------------------------------------------------- Parse-style classes

    private Map<String, Obj> table(String className) {
        return classes.computeIfAbsent(className.equalsIgnoreCase("drive") ? "Drive" : className, k -> new LinkedHashMap<>());
    }

    private List<JsonObject> visible(Account a, String className) {
        List<JsonObject> out = new ArrayList<>();
        for (Obj o : table(className).values()) {
            if (o.owner.equals(a.id) && o.hiddenBy == null) {
                out.add(o.data);
            }
        }
        // Drives come with their route fields brought up to date.
        if (className.equalsIgnoreCase("drive")) {
            Drives.routes(out);
        }
        return out;
    }

    private Obj find(Account a, String className, String id) {
        Obj o = table(className).get(id);
        if (o == null || !o.owner.equals(a.id) || o.hiddenBy != null) {
            throw new Fail(404, 101, "object not found: " + className + " " + id);
        }
        return o;
    }

    private Obj create(Account a, String className, JsonObject data) {
        Map<String, Obj> table = table(className);
        String id = str(data, "objectId");
        id = id != null && !id.isEmpty() && !table.containsKey(id) ? id : newId();
        JsonObject d = data.deepCopy();
        String now = Query.iso(System.currentTimeMillis());
        d.addProperty("objectId", id);
        d.addProperty("createdAt", now);
        d.addProperty("updatedAt", now);
        if (className.equalsIgnoreCase("drive") && !d.has("user")) {
            d.add("user", Query.pointer("_User", a.id));
        }
        if (className.equalsIgnoreCase("drive") && !Query.present(d.get("driveId"))) {
            d.addProperty("driveId", UUID.randomUUID().toString());
        }
        Obj o = new Obj(a.id, d);
        table.put(id, o);
        return o;
    }

    /** Sets fields; {"__op":"Delete"} removes one and {"__op":"Increment","amount":n} adds to it. */
    private static void merge(JsonObject target, JsonObject changes, Set<String> readOnly) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            String key = e.getKey();
            JsonElement v = e.getValue();
            if (readOnly.contains(key)) {
                continue;
            }
            String op = v.isJsonObject() ? str(v.getAsJsonObject(), "__op") : null;
            if ("Delete".equals(op)) {
                target.remove(key);
            } else if ("Increment".equals(op)) {
                target.addProperty(key, Drives.numField(target, key) + v.getAsJsonObject().get("amount").getAsDouble());
            } else {
                target.add(key, v);
            }
        }
        target.addProperty("updatedAt", Query.iso(System.currentTimeMillis()));
    }

    private static JsonObject listResponse(List<JsonObject> items) {
        JsonObject r = new JsonObject();
        r.add("results", Query.array(items));
        return r;
    }

    private JsonElement classes(Account a, String method, String className, String id, Map<String, String> q, JsonObject in) {
        if (className.equals("User") || className.equals("_User")) {
            return user(a, method, id, in);
        }
        if (className.equals("UserMonthStats")) {
            return listResponse(Query.apply(Drives.monthStats(visible(a, "Drive"), a.id, premium(a), country(a)), q));
        }
        switch (method) {
            case "GET":
                return id == null ? listResponse(Query.apply(visible(a, className), q)) : Query.results(find(a, className, id).data);
            case "POST":
                return created(create(a, className, in).data);
            case "PUT":
                Obj o = id == null ? null : table(className).get(id);
                if (o == null) {
                    if (id != null) {
                        in.addProperty("objectId", id);
                    }
                    return created(create(a, className, in).data);
                }
                merge(find(a, className, id).data, in, Set.of("objectId", "createdAt", "updatedAt", "user"));
                return Query.results(o.data);
            case "DELETE":
                find(a, className, id);
                table(className).remove(id);
                return ok();
            default:
                throw new Fail(405, 405, "method not allowed");
        }
    }

    private JsonElement user(Account a, String method, String id, JsonObject in) {
        if (method.equals("GET") && "me".equals(id)) {
            JsonArray one = new JsonArray();
            one.add(a.user.deepCopy());
            JsonObject r = new JsonObject();
            r.add("results", one);
            return r;
        }
        if (!a.id.equals(id)) {
            throw new Fail(403, 119, "a user can only read or change itself");
        }
        if (method.equals("GET")) {
            return Query.results(a.user.deepCopy());
        }
        if (!method.equals("PUT")) {
            throw new Fail(405, 405, "method not allowed");
        }
        String email = str(in, "email");
        if (email != null && !email.equalsIgnoreCase(a.email)) {
            if (byEmail.containsKey(email.toLowerCase(Locale.ROOT))) {
                throw new Fail(400, 203, "the email address " + email + " has already been taken");
            }
            byEmail.remove(a.email.toLowerCase(Locale.ROOT));
            byEmail.put(email.toLowerCase(Locale.ROOT), a);
            a.email = email;
        }
        String password = str(in, "password");
        if (password != null && !password.isEmpty()) {
            a.passwordHash = hash(a.id, password);
        }
        // Premium state, realm, organisation and identity are the server's; the app can't set them.
        merge(a.user, in, Set.of("objectId", "createdAt", "updatedAt", "isPremium", "subscriptionType",
                "accountRealm", "organization", "password", "sessionToken"));
        JsonObject r = new JsonObject();
        r.addProperty("objectId", a.id);
        r.add("updatedAt", a.user.get("updatedAt"));
        return Query.results(r);
    }

    // ---------------------------------------------------------------- drives

    /**
     * Stores a trip and makes it a new drive, unclassified unless work hours or its route set to
     * auto-classify classify it (a retried trip, same requestToken, is kept once).
     */
    private JsonElement transitData(Headers h, JsonObject in) {
        String id = tokens.get(credential(h));
        if (id == null && in.has("user") && in.get("user").isJsonObject()) {
            id = str(in.getAsJsonObject("user"), "objectId");
        }
        Account a = id == null ? null : accounts.get(id);
        if (a == null) {
            throw new Fail(401, 209, "invalid session token");
        }
        for (Obj o : table("TransitData").values()) {
            if (o.owner.equals(a.id) && in.has("requestToken") && in.get("requestToken").equals(o.data.get("requestToken"))) {
                return Query.results(o.data);
            }
        }
        Obj td = create(a, "TransitData", in);
        double[] at = Drives.geo(in.has("arrivalLoc") ? in.get("arrivalLoc") : in.get("departureLoc"));
        lastPosition = at != null ? at : lastPosition;
        JsonObject drive = Drives.fromTransitData(in, str(td.data, "objectId"), a.id, country(a),
                visible(a, "NamedLocation"), a.workHours);
        if (drive != null) {
            JsonObject d = create(a, "Drive", drive).data;
            List<JsonObject> drives = visible(a, "Drive");
            Drives.classifyByRoute(d);
            Drives.linkRoundTrip(d, drives);
        }
        // 200, not 201: the location service's callers (RequestWorker) take only 200 as sent.
        return Query.results(td.data);
    }

    /** The place search: autocomplete?input=&country=&lat=&lng=, details?placeId=, current (near the last trip's end). */
    private JsonElement placeSearch(String route, Map<String, String> q) {
        switch (route) {
            case "autocomplete":
                double[] origin = q.containsKey("lat") && q.containsKey("lng")
                        ? new double[]{Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng"))} : null;
                return Query.results(places.autocomplete(q.get("input"), q.get("country"), origin));
            case "details":
                JsonObject place = places.details(q.get("placeId"));
                if (place == null) {
                    throw new Fail(404, 101, "no such place: " + q.get("placeId"));
                }
                return Query.results(place);
            case "current":
                return Query.results(places.current(lastPosition));
            default:
                throw new Fail(404, 404, "no such route: GET /places/" + route);
        }
    }

    private JsonObject monthStatsOf(Account a, JsonObject drive) {
        int key = Drives.monthKey(drive);
        List<JsonObject> month = new ArrayList<>();
        for (JsonObject d : visible(a, "Drive")) {
            if (Drives.monthKey(d) == key) {
                month.add(d);
            }
        }
        return Drives.month(key, month, a.id, premium(a), country(a));
    }

    private JsonElement joinDrives(Account a, JsonObject in) {
        JsonArray ids = in.getAsJsonArray("driveIds");
        if (ids == null || ids.size() != 2 || ids.get(0).equals(ids.get(1))) {
            throw new Fail(400, 141, "two different drives are needed to join");
        }
        Obj first = find(a, "Drive", ids.get(0).getAsString()), second = find(a, "Drive", ids.get(1).getAsString());
        // The joined drive takes the first-named drive's driveId: the app keeps it under that id.
        JsonObject joinedData = Drives.join(first.data, second.data, country(a));
        joinedData.add("driveId", first.data.get("driveId"));
        Obj joined = create(a, "Drive", joinedData);
        joined.parts = List.of(ids.get(0).getAsString(), ids.get(1).getAsString());
        first.hiddenBy = second.hiddenBy = str(joined.data, "objectId");
        JsonObject r = new JsonObject();
        r.add("joinedDrive", joined.data);
        r.add("monthStats", monthStatsOf(a, joined.data));
        return Query.results(r);
    }

    private JsonElement unjoinDrives(Account a, JsonObject in) {
        String id = str(in, "joinedDriveId");
        Obj joined = find(a, "Drive", id);
        if (joined.parts == null) {
            throw new Fail(400, 141, "drive " + id + " is not a joined drive");
        }
        JsonArray drives = new JsonArray();
        for (String partId : joined.parts) {
            Obj part = table("Drive").get(partId);
            part.hiddenBy = null;
            drives.add(part.data);
        }
        table("Drive").remove(id);
        JsonObject r = new JsonObject();
        r.add("unjoinedDrives", drives);
        r.add("monthStats", monthStatsOf(a, drives.get(0).getAsJsonObject()));
        return Query.results(r);
    }

    /** Takes drives out of their round trip; a round trip left with one drive is dissolved. */
    private JsonElement ungroup(Account a, JsonElement body) {
        JsonArray out = new JsonArray();
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject d = find(a, "Drive", str(e.getAsJsonObject(), "objectId")).data;
            String roundTripId = str(d, "roundTripId");
            d.remove("roundTripId");
            List<JsonObject> rest = new ArrayList<>();
            for (JsonObject other : visible(a, "Drive")) {
                if (roundTripId != null && roundTripId.equals(str(other, "roundTripId"))) {
                    rest.add(other);
                }
            }
            if (rest.size() == 1) {
                rest.get(0).remove("roundTripId");
            }
            JsonObject r = new JsonObject();
            r.add("object_id", d.get("objectId"));
            out.add(r);
        }
        return Query.results(out);
    }

    /**
     * The route a drive recorded, {"waypoints":[[lat, lng], ...]}: its trip's departure, map-matched
     * coordinates and arrival. A drive with no stored trip (entered by hand) has none: 404.
     */
    private JsonElement waypoints(Account a, String driveId) {
        JsonObject d = find(a, "Drive", driveId).data;
        String tdId = str(d, "td");
        Obj td = tdId == null ? null : table("TransitData").get(tdId);
        if (td == null) {
            throw new Fail(404, 101, "no waypoints for drive: " + driveId);
        }
        List<JsonElement> points = new ArrayList<>();
        points.add(td.data.get("departureLoc"));
        JsonElement coords = td.data.get("mmCoordinates");
        if (coords != null && coords.isJsonArray()) {
            coords.getAsJsonArray().forEach(points::add);
        }
        points.add(td.data.get("arrivalLoc"));
        JsonArray waypoints = new JsonArray();
        for (JsonElement e : points) {
            double[] at = Drives.geo(e);
            if (at != null) {
                JsonArray pair = new JsonArray();
                pair.add(at[0]);
                pair.add(at[1]);
                waypoints.add(pair);
            }
        }
        JsonObject out = new JsonObject();
        out.add("waypoints", waypoints);
        return Query.results(out);
    }

    /**
     * A drive's route feedback ({"reason": n}): POST flags the route, GET answers the flag given,
     * or 404 while the route is not flagged.
     */
    private JsonElement routeFeedback(Account a, String method, String driveId, JsonObject in) {
        find(a, "Drive", driveId);
        Obj given = null;
        for (Obj o : table("RouteFeedback").values()) {
            if (o.owner.equals(a.id) && driveId.equals(str(o.data, "drive"))) {
                given = o;
            }
        }
        if (method.equals("POST")) {
            in.addProperty("drive", driveId);
            return created(create(a, "RouteFeedback", in).data);
        }
        if (method.equals("GET") && given != null) {
            return Query.results(given.data);
        }
        throw new Fail(404, 101, "no route feedback for drive: " + driveId);
    }

    /**
     * A frequent-drive prompt answered for a route. "autoClassify" sets the route to auto-classify
     * (the drives made on it later are classified as it) and, when the body's "autoClassify" (the
     * prompt's checkbox) is on, classifies the route's unclassified drives as its latest classified
     * drive was; "notNow" counts a declined prompt on the route's drives.
     */
    private JsonElement routeChoice(Account a, String routeId, String choice, JsonObject in) {
        List<JsonObject> route = new ArrayList<>();
        for (JsonObject d : visible(a, "Drive")) {
            if (routeId.equals(str(d, "routeID"))) {
                route.add(d);
            }
        }
        if (route.isEmpty() || !Set.of("autoClassify", "notNow").contains(choice)) {
            throw new Fail(404, 101, "no such route: " + routeId);
        }
        JsonObject latest = null;
        for (JsonObject d : route) {
            if (Drives.numField(d, "state") == 1 && (latest == null || Drives.time(d, "endedAt") > Drives.time(latest, "endedAt"))) {
                latest = d;
            }
        }
        boolean others = choice.equals("autoClassify") && in.has("autoClassify") && in.get("autoClassify").getAsBoolean();
        for (JsonObject d : route) {
            JsonObject change = new JsonObject();
            if (choice.equals("notNow")) {
                change.addProperty("routePromptAttempts", (int) Drives.numField(d, "routePromptAttempts") + 1);
            } else {
                change.addProperty("routeShouldAutoClassify", true);
            }
            if (others && latest != null && Drives.numField(d, "state") == 0) {
                change.addProperty("state", 1);
                change.add("category", latest.get("category"));
                if (latest.has("purpose")) {
                    change.add("purpose", latest.get("purpose"));
                }
            }
            merge(d, change, Set.of());
        }
        return Query.results(new JsonObject());
    }

    // ---------------------------------------------------------------- reports

    /**
     * The business drives a report names: by "drives" ids, by "months" [{year, month 1-12}], by a
     * bare {year, month}, or by {year}. Reported drives count unless only unreported ones are asked.
     */
    private List<JsonObject> reportDrives(Account a, JsonObject in, boolean includeReported) {
        includeReported |= in.has("show_reported") && in.get("show_reported").getAsBoolean();
        Set<String> ids = null;
        if (in.has("drives")) {
            ids = new HashSet<>();
            for (JsonElement e : in.getAsJsonArray("drives")) {
                ids.add(e.getAsString());
            }
        }
        Set<Integer> months = new HashSet<>();
        JsonArray monthList = in.has("months") ? in.getAsJsonArray("months") : new JsonArray();
        if (!in.has("months") && in.has("month")) {
            monthList.add(in);
        }
        for (JsonElement e : monthList) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("year") && m.has("month")) {
                months.add(m.get("year").getAsInt() * 12 + m.get("month").getAsInt() - 1);
            }
        }
        int year = in.has("year") && monthList.size() == 0 ? in.get("year").getAsInt() : -1;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : visible(a, "Drive")) {
            boolean named = ids != null ? ids.contains(str(d, "objectId"))
                    : !months.isEmpty() ? months.contains(Drives.monthKey(d)) : Drives.monthKey(d) / 12 == year;
            if (named && Drives.isBusiness(d) && (includeReported || !Drives.isReported(d))) {
                out.add(d);
            }
        }
        return out;
    }

    /** Sends the named business drives to the organisation: they become reported (state 2). */
    private JsonElement submitReport(Account a, JsonObject in) {
        List<JsonObject> drives = reportDrives(a, in, false);
        for (JsonObject d : drives) {
            d.addProperty("state", Drives.REPORTED);
            d.addProperty("updatedAt", Query.iso(System.currentTimeMillis()));
        }
        JsonObject summary = Drives.summary(drives, country(a));
        summary.addProperty("reportedDrives", drives.size());
        return Query.results(summary);
    }

    // ---------------------------------------------------------------- settings, rates, subscription

    private JsonElement settingsFor(Account a, long since) {
        long stamp = Math.max(settingsStamp, a.settingsStamp);
        if (since >= stamp) {
            return null; // 304: nothing changed since the app's copy
        }
        JsonObject s = settings.deepCopy();
        s.addProperty("isAutomaticReportsEnabled", a.autoReports);
        s.addProperty("timestamp", stamp);
        return Query.results(s);
    }

    private JsonElement ratesFor(Account a, Map<String, String> q) {
        Long at = q.containsKey("timestamp") ? Query.millis(new JsonPrimitive(q.get("timestamp"))) : null;
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(at != null ? at : System.currentTimeMillis());
        List<JsonObject> one = new ArrayList<>();
        // A country the stand-in keeps no rates for gets none (an empty list).
        if (Drives.hasRates(country(a))) {
            one.add(Drives.rates(country(a), c.get(Calendar.YEAR)));
        }
        return listResponse(one);
    }

    private static JsonElement subscription(Account a) {
        JsonObject r = new JsonObject();
        r.addProperty("id", premium(a) ? 1 : 0);
        r.addProperty("payment_service", a.paymentService);
        r.addProperty("type", premium(a) ? "annual" : "free");
        return r;
    }

    private JsonElement subscriptions(Account a, String userId) {
        if (userId != null && !userId.equals(a.id)) {
            throw new Fail(403, 119, "a user can only read its own subscriptions");
        }
        JsonObject meta = new JsonObject();
        JsonArray results = new JsonArray();
        meta.addProperty("status", premium(a) ? "ACTIVE" : "FREE");
        if (premium(a)) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            String purchased = Query.iso(c.getTimeInMillis());
            c.add(Calendar.YEAR, 1);
            String renews = Query.iso(c.getTimeInMillis());
            meta.addProperty("payment_service", a.paymentService);
            if ("Stripe".equalsIgnoreCase(a.paymentService)) {
                meta.addProperty("stripe_customer_id", a.stripeCustomerId);
            }
            meta.addProperty("plan_frequency", "annual");
            meta.addProperty("next_payment_amount", 5999);
            meta.addProperty("next_payment_date", renews);
            meta.addProperty("subscription_end_date", renews);
            JsonObject payment = new JsonObject();
            payment.addProperty("amount", 5999);
            payment.addProperty("currency_code", "USD");
            payment.addProperty("display_amount", "$59.99");
            payment.addProperty("purchase_date", purchased);
            payment.addProperty("end_date", renews);
            results.add(payment);
        }
        JsonObject r = new JsonObject();
        r.add("meta", meta);
        r.add("results", results);
        return r;
    }

    private JsonElement officeEntitlement(String workEmail) {
        Account holder = workEmail == null ? null : byEmail.get(workEmail.toLowerCase(Locale.ROOT));
        JsonObject r = new JsonObject();
        r.addProperty("entitled", holder != null && "O365".equalsIgnoreCase(holder.paymentService));
        return Query.results(r);
    }

    private JsonElement graphQl(JsonObject in) {
        if (!"CreateStripeCustomerPortalSession".equals(str(in, "operationName"))) {
            throw new Fail(400, 400, "unknown operation " + str(in, "operationName"));
        }
        JsonObject session = new JsonObject();
        session.addProperty("url", url() + "/billing/portal/" + newId());
        session.addProperty("__typename", "StripeCustomerPortalSession");
        JsonObject data = new JsonObject();
        data.add("createStripeCustomerPortalSession", session);
        JsonObject r = new JsonObject();
        r.add("data", data);
        return r;
    }

    private JsonElement notificationSettings(Account a, String method, String userId, JsonObject in) {
        if (!a.id.equals(userId)) {
            throw new Fail(403, 119, "a user can only read or change its own notification settings");
        }
        if (method.equals("PUT")) {
            a.notifications = in;
            return Query.results(new JsonObject());
        }
        if (a.notifications == null) {
            JsonObject classification = new JsonObject();
            classification.addProperty("enabled", true);
            classification.addProperty("perDrive", true);
            classification.addProperty("perDay", false);
            classification.addProperty("perWeek", false);
            a.notifications = new JsonObject();
            a.notifications.addProperty("promo", true);
            a.notifications.addProperty("feature", true);
            a.notifications.add("classification", classification);
        }
        return Query.results(a.notifications.deepCopy());
    }

    private JsonElement zendeskUser(Account a, String parseId) {
        if (parseId != null && !parseId.equals(a.id)) {
            throw new Fail(403, 119, "a user can only read its own support profile");
        }
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int key = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
        List<JsonObject> month = new ArrayList<>();
        for (JsonObject d : visible(a, "Drive")) {
            if (Drives.monthKey(d) == key) {
                month.add(d);
            }
        }
        JsonObject stats = Drives.month(key, month, a.id, premium(a), country(a));
        JsonObject z = new JsonObject();
        z.addProperty("code", 200);
        z.addProperty("objectId", a.id);
        z.addProperty("email", a.email);
        z.addProperty("username", a.email);
        z.add("country", a.user.get("country"));
        z.add("createdAt", a.user.get("createdAt"));
        z.addProperty("accountRealm", String.valueOf(a.realm));
        z.addProperty("isPremium", premium(a) ? "PREMIUM" : "FREE");
        z.addProperty("subscriptionSubscriptionStatus", premium(a) ? "ACTIVE" : null);
        z.addProperty("subscriptionPaymentService", a.paymentService);
        z.add("userDrivesMTD", stats.get("userDrives"));
        z.add("businessDrivesMTD", stats.get("businessDrives"));
        z.add("personalDrivesMTD", stats.get("personalDrives"));
        z.add("unclassifiedDrivesMTD", stats.get("unclassifiedDrives"));
        return z;
    }
}
