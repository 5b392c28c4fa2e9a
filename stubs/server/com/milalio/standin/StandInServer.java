/*
 * Stand-in for the app's REST backend: the server behind retrofitmodule/Retrointerface.kt (contract
 * in ../shared/endpoints.md), plus Firebase's legacy FCM send endpoint (POST /fcm/send) that
 * FcmNotificationBuilder posts chat pushes to. It runs on the JDK's com.sun.net.httpserver with Gson,
 * on 127.0.0.1 (port 8765 by default, the app's base-URL setting), and keeps users, sessions,
 * verification codes, reports, attachments, comments, bookmarks, trends, flags, follows, alerts,
 * alert locations and settings in memory, computed from the requests. Started by the tests
 * in-process (start/stop/reset) and by the README's start command (main).
 */
package com.milalio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.milalio.standin.Http.ApiError;
import com.milalio.standin.Http.Part;
import com.milalio.standin.Http.Raw;
import com.milalio.standin.Http.Req;

import static com.milalio.standin.Http.obj;

/** The backend stand-in. Tests: [start], [stop], [reset], [lastCode], [pushes], [addUser], [token], [addReport], [onAlert], [onRequest]. */
public final class StandInServer {
    /** The port the app's base URL setting points at. */
    public static final int PORT = 8765;

    /** A user with the settings and lists the API reads back. Fields are public so tests can read them. */
    public static final class User {
        public final int id, pushSettingId;
        public String name, username, email = "", dial = "", phone = "", country = "", password = "";
        public String socialId = "", socialType = "0", deviceToken = "", deviceId = "", timezone = "";
        /** A stored file name, a full URL (social sign-in) or "" for the default picture. */
        public String picture = "";
        public String pushAlert = "1", emailAlert = "1", twitter = "", location = "", lat = "", lng = "";
        public String pendingEmail = "", pendingDial = "", pendingPhone = "", termsAt = "";
        public boolean active = true;
        /** The terms version accepted; below the server's version means "not accepted". */
        public int terms, alertCount;
        public final Map<String, String> meta = new LinkedHashMap<>(), push = new LinkedHashMap<>();
        public final Set<Integer> following = new LinkedHashSet<>();
        /** Report ids, most recently viewed first. */
        public final LinkedList<Integer> viewed = new LinkedList<>();
        public final List<Alert> alerts = new ArrayList<>();
        final Instant created = Instant.now();
        Instant updated = created;

        User(int id, int pushSettingId, String name) {
            this.id = id;
            this.pushSettingId = pushSettingId;
            this.name = name;
            for (String k : "profile_contact_number profile_email profile_description profile_location profile_suburb profile_latitude profile_longitude website_address twitter_profile_username facebook_profile_username twitter_profile_link facebook_profile_link".split(" "))
                meta.put(k, "");
            for (String k : "near_crime_alert suspicious_activity_alert new_message_alert new_followers_alert saved_location_alert".split(" "))
                push.put(k, "1");
            push.put("near_alert_radius", "5");
        }
    }

    /** A report: its form fields as sent (normalised), category, attachments and reactions. */
    public static final class Report {
        public final int id, userId;
        public Sub sub;
        public final Map<String, String> f = new HashMap<>();
        public final List<Integer> attachments = new ArrayList<>();
        public final Set<String> tags = new LinkedHashSet<>();
        public final Set<Integer> bookmarks = new LinkedHashSet<>(), viewers = new HashSet<>();
        /** Who trended it, in order. */
        public final Set<Integer> trends = new LinkedHashSet<>();
        /** Flag reason by user. */
        public final Map<Integer, String> flags = new HashMap<>();
        public final List<Comment> comments = new ArrayList<>();
        final Instant created = Instant.now();

        Report(int id, int userId, Sub sub) {
            this.id = id;
            this.userId = userId;
            this.sub = sub;
        }

        String f(String k) {
            return f.getOrDefault(k, "");
        }
    }

    /** A sub-category of the seed list with its parent's name, pin colour and kind. */
    public record Sub(String id, String name, String fieldType, String parentId, String parentName, String crimeType, String kind) {}

    /** A comment: text and/or one media file (image/jpg, image/*, video/mp4, audio/*). */
    public record Comment(int id, int userId, String text, String mime, String file, String thumb, String duration, Instant at) {}

    /** An uploaded report photo ("1") or video ("2"). */
    public record Attachment(int id, int userId, String type, String mime, String file, String thumb) {}

    /** An alert-location of a user; fields under the names the list answers with. */
    public record Location(int id, int userId, Map<String, String> f, Instant created) {}

    /** An entry of a user's alerts feed: "crime_alert" (report in one of their areas) or "new_follower". */
    public record Alert(String type, int senderId, int reportId) {}

    private record Route(String method, Pattern path, boolean auth, Handler h) {}

    private interface Handler {
        Object run(Req q) throws Exception;
    }

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String DEFAULT_PIC = "default.png";
    private final SecureRandom rnd = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    private final int port;
    private HttpServer http;
    private ExecutorService pool;
    /** Told the user id of each alert added, as the backend raises users/<id>/alert_count in Firebase (endpoints.md). */
    public IntConsumer onAlert = id -> {};
    /** Told the path and query of each request before it is served; a test may hold a request there to order the answers. */
    public volatile Consumer<String> onRequest = uri -> {};

    // State, emptied by reset().
    private JsonObject seed;
    private final Map<String, Sub> subs = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    /** Codes waiting to be confirmed, by address (e-mail, or dial code + phone). */
    private final Map<String, String> pending = new HashMap<>();
    /** The last code or password "sent" to each address, as the user would read it. */
    private final Map<String, String> sent = new HashMap<>();
    private final Map<Integer, Report> reports = new LinkedHashMap<>();
    private final Map<Integer, Attachment> attachments = new HashMap<>();
    private final Map<Integer, Location> locations = new LinkedHashMap<>();
    private final Map<String, Raw> files = new HashMap<>();
    private final Map<String, Integer> tags = new LinkedHashMap<>();
    /** Twitter authorisations in progress: oauth_token to {userID, verifier, screen name}. */
    private final Map<String, String[]> twitter = new HashMap<>();
    private final List<JsonObject> pushes = new ArrayList<>();
    private int seq, termsVersion;

    /** Starts a server on 127.0.0.1 at the port (0 picks a free one). */
    public static StandInServer start(int port) {
        StandInServer s = new StandInServer(port);
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    /** Start command: `StandInServer [port]`. */
    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Stand-in server on " + s.baseUrl());
    }

    private StandInServer(int port) {
        this.port = port;
        reset();
        routes();
    }

    /** Stops the server. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The port it listens on. */
    public int port() {
        return http == null ? port : http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Forgets everything and reloads the seed data. */
    public synchronized void reset() {
        for (Map<?, ?> m : List.of(subs, users, tokens, pending, sent, reports, attachments, locations, files, tags, twitter)) m.clear();
        pushes.clear();
        seq = 0;
        termsVersion = 1;
        seed = JsonParser.parseString(readSeed()).getAsJsonObject();
        int cat = 0;
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            JsonObject o = c.getAsJsonObject();
            cat++;
            for (JsonElement n : o.getAsJsonArray("subs")) {
                String id = String.valueOf(subs.size() + 1);
                subs.put(id, new Sub(id, n.getAsString(), s(o, "field_type"), "" + cat, s(o, "name"), s(o, "crime_type"), s(o, "kind")));
            }
        }
        for (JsonElement t : seed.getAsJsonArray("tags")) tags.put(t.getAsString(), tags.size() + 1);
    }

    private String readSeed() {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return Files.readString(Path.of(System.getProperty("user.dir"), "stubs/server/com/milalio/standin/seed.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The last verification code (or reset password) sent to an e-mail address or phone number, or null. */
    public synchronized String lastCode(String address) {
        return sent.get(address.trim().toLowerCase());
    }

    /** Every push received on /fcm/send or sent by the server itself, oldest first. */
    public synchronized List<JsonObject> pushes() {
        return new ArrayList<>(pushes);
    }

    /** A user by e-mail, phone (with or without dial code), username or id, or null. */
    public synchronized User user(String key) {
        return users.values().stream().filter(u -> key.equalsIgnoreCase(u.email) || key.equals(u.phone) || key.equals(u.dial + u.phone)
                || key.equalsIgnoreCase(u.username) || key.equals("" + u.id)).findFirst().orElse(null);
    }

    /** All reports, oldest first. */
    public synchronized List<Report> reports() {
        return new ArrayList<>(reports.values());
    }

    /** Seeds a signed-up user with the terms accepted. */
    public synchronized User addUser(String name, String email, String password) {
        User u = newUser(name, email, "", "", "", password);
        u.terms = termsVersion;
        u.termsAt = STAMP.format(Instant.now().atZone(ZoneId.of("UTC")));
        return u;
    }

    /** Opens a session for the user and returns its auth token. */
    public synchronized String token(User u) {
        String t = hex(20);
        tokens.put(t, u.id);
        return t;
    }

    /** Seeds a report as if the user had posted POST /api/v1/report with this form. */
    public synchronized Report addReport(User u, Map<String, String> form) {
        Sub s = subs.get(form.getOrDefault("crime_category_id", "1"));
        Report r = new Report(++seq, u.id, s == null ? subs.get("1") : s);
        fill(r, form, u);
        reports.put(r.id, r);
        alertNear(r);
        return r;
    }

    /** Publishes new terms: every user must accept again (app-launch answers is_terms_accepted 0). */
    public synchronized void updateTerms() {
        termsVersion++;
    }

    // ---------------------------------------------------------------- dispatch

    private void on(String method, String path, boolean auth, Handler h) {
        routes.add(new Route(method, Pattern.compile(path.replace("{id}", "([^/]*)")), auth, h));
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        try {
            onRequest.accept(ex.getRequestURI().toString());
            Req q = new Req(ex, port());
            synchronized (this) {
                out = dispatch(q);
            }
        } catch (ApiError e) {
            code = e.code;
            out = e.body();
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = new ApiError(500, "Something went wrong (" + e.getClass().getSimpleName() + ")", "SERVER_ERROR").body();
        }
        byte[] b;
        if (out instanceof Raw r) {
            code = r.code();
            b = r.body();
            ex.getResponseHeaders().set("Content-Type", r.type());
            if (!r.location().isEmpty()) ex.getResponseHeaders().set("Location", r.location());
        } else {
            b = out.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private Object dispatch(Req q) throws Exception {
        for (Route rt : routes) {
            Matcher m = rt.path().matcher(q.path);
            if (!m.matches() || !rt.method().equals(q.method)) continue;
            q.m = m;
            if (rt.auth()) {
                String h = q.header("Authorization");
                q.token = h.startsWith("Bearer ") ? h.substring(7).trim() : h;
                q.user = users.get(tokens.getOrDefault(q.token, -1));
                if (q.user == null) throw fail("Your token has been expired", "USER_NOT_FOUND");
                if (!q.user.active) throw fail("User is inactive", "USER_INACTIVE");
            }
            return rt.h().run(q);
        }
        throw new ApiError(404, "Not found", "NOT_FOUND");
    }

    /** The success envelope. */
    private static JsonObject ok(String message, JsonObject data) {
        return obj("status", "success", "status_code", 200, "message", message, "data", data);
    }

    /** A user error (HTTP 400). */
    private static ApiError fail(String message, String type) {
        return new ApiError(400, message, type);
    }

    private static ApiError fail(String message) {
        return fail(message, "VALIDATION_ERROR");
    }

    private void routes() {
        on("POST", "/api/v1/auth/send-verification-code", false, this::sendCode);
        on("POST", "/api/v1/auth/signup-verify-code", false, this::signUp);
        on("POST", "/api/v1/auth/reset-password", false, this::resetPassword);
        on("POST", "/api/v1/auth/login", false, this::login);
        on("POST", "/api/v1/auth/social-user-signup", false, this::socialLogin);
        on("GET", "/api/v1/auth/logout", true, this::logout);
        on("DELETE", "/api/v1/user/delete", true, this::deleteUser);
        on("GET", "/api/v1/general/app-launch", false, this::appLaunch);
        on("GET", "/api/v1/general/content", true, this::content);
        on("GET", "/api/v1/general/list", true, q -> ok("Data found", generalList()));
        on("PATCH", "/api/v1/user/terms-accept", true, this::acceptTerms);
        on("GET", "/api/v1/user/details", true, q -> ok("User details", obj("user_details", details(q.user, q.token, q))));
        on("GET", "/api/v1/user/username-available", true, this::checkUserName);
        on("PUT", "/api/v1/user/profile", true, this::updateProfile);
        on("POST", "/api/v1/user/update-avatar", true, this::updateAvatar);
        on("PATCH", "/api/v1/user/current-location", true, this::currentLocation);
        on("PUT", "/api/v1/user/login-settings", true, this::loginSettings);
        on("POST", "/api/v1/user/change-verify-code", true, this::changeVerify);
        on("GET", "/api/v1/user/public-profile", true, this::publicProfile);
        on("GET", "/api/v1/user/report", true, this::myReports);
        on("GET", "/api/v1/user/{id}/reports", true, this::otherReports);
        on("GET", "/api/v1/user/{id}/report/recently-viewed", true, this::recentlyViewed);
        on("GET", "/api/v1/user/{id}/report/trend-up", true, this::trendedList);
        on("GET", "/api/v1/user/{id}/report/bookmark", true, this::bookmarkList);
        on("GET", "/api/v1/user/{id}/followers", true, q -> follows(q, true));
        on("GET", "/api/v1/user/{id}/following", true, q -> follows(q, false));
        on("PUT", "/api/v1/user/{id}/following", true, this::followToggle);
        on("GET", "/api/v1/tag", true, this::tagList);
        on("POST", "/api/v1/report/attachment", true, this::uploadAttachment);
        on("DELETE", "/api/v1/report/attachment/{id}", true, this::deleteAttachment);
        on("GET", "/api/v1/report/person", true, this::persons);
        on("GET", "/api/v1/report/search", true, this::search);
        on("GET", "/api/v1/report/map/search", true, this::mapSearch);
        on("POST", "/api/v1/report", true, this::createReport);
        on("GET", "/api/v1/report/{id}", true, this::detail);
        on("PUT", "/api/v1/report/{id}", true, this::editReport);
        on("DELETE", "/api/v1/report/{id}", true, this::deleteReport);
        on("GET", "/api/v1/report/{id}/comment", true, this::comments);
        on("POST", "/api/v1/report/{id}/comment", true, this::postComment);
        on("POST", "/api/v1/report/{id}/bookmark", true, this::bookmark);
        on("POST", "/api/v1/report/{id}/trend", true, this::trend);
        on("POST", "/api/v1/report/{id}/flag", true, this::flag);
        on("GET", "/api/v1/timeline", true, this::timeline);
        on("GET", "/api/v1/alerts", true, this::alerts);
        on("DELETE", "/api/v1/alert/clear", true, q -> {
            q.user.alerts.clear();
            q.user.alertCount = 0;
            return ok("Alert list cleared successfully", obj());
        });
        on("GET", "/api/v1/alert/locations", true, this::locationList);
        on("PUT", "/api/v1/alert/location/{id}", true, this::saveLocation);
        on("DELETE", "/api/v1/alert/location/{id}", true, this::deleteLocation);
        on("PUT", "/api/v1/alert/push-setting/{id}", true, this::pushSettings);
        on("PATCH", "/api/v1/alert/status", true, this::alertStatus);
        on("GET", "/api/v1/social/twitter-authorize-url", true, this::twitterUrl);
        on("POST", "/api/v1/social/twitter-connect", true, this::twitterConnect);
        on("DELETE", "/api/v1/social/twitter-disconnect", true, q -> {
            q.user.twitter = "";
            return ok("Twitter account disconnected successfully", obj());
        });
        on("POST", "/api/v1/message/attachment-upload", true, this::chatUpload);
        on("GET", "/oauth/authorize", false, this::twitterPage);
        on("GET", "/oauth/approve", false, this::twitterApprove);
        on("GET", "/oauth/callback", false, q -> Raw.html(q.q.containsKey("denied")
                ? "<html><body><p>Access denied.</p></body></html>" : "<html><body><p>Authorised. You can close this page.</p></body></html>"));
        on("GET", "/pages/{id}", false, q -> {
            JsonElement p = seed.getAsJsonObject("pages").get(q.id());
            if (p == null) throw new ApiError(404, "Not found", "NOT_FOUND");
            return Raw.html(p.getAsString());
        });
        on("GET", "/files/{id}", false, this::file);
        on("POST", "/fcm/send", false, this::fcmSend);
    }

    // ---------------------------------------------------------------- sign-up, login, session

    /** The address a code goes to: the e-mail (lower case), else dial code + phone. */
    private static String address(String email, String dial, String phone) {
        return email.isEmpty() ? dial + phone : email.toLowerCase();
    }

    /** "Sends" a secret to an address: kept as the last one sent (also under the bare phone number). */
    private void send(String address, String secret, String phone) {
        sent.put(address, secret);
        if (!phone.isEmpty()) sent.put(phone, secret);
    }

    private String code() {
        return String.valueOf(10000 + rnd.nextInt(90000));
    }

    /** Lower-case hex: has no "null" in it, so the client's null replacement leaves it alone. */
    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private User find(String email, String dial, String phone) {
        for (User u : users.values())
            if (!email.isEmpty() ? email.equalsIgnoreCase(u.email) : !phone.isEmpty() && phone.equals(u.phone) && (dial.isEmpty() || dial.equals(u.dial)))
                return u;
        return null;
    }

    private User newUser(String name, String email, String dial, String phone, String country, String password) {
        User u = new User(++seq, ++seq, name);
        u.email = email;
        u.dial = dial;
        u.phone = phone;
        u.country = country;
        u.password = password;
        String slug = name.toLowerCase().replaceAll("[^a-z0-9]", "");
        u.username = (slug.isEmpty() ? "user" : slug) + u.id;
        users.put(u.id, u);
        return u;
    }

    /** Opens a session and answers with the user JSON every sign-in screen stores as USER_INFO. */
    private JsonObject session(User u, Req q, String message) {
        if (!u.active) throw fail("User is inactive", "USER_INACTIVE");
        String t = token(u);
        u.deviceToken = q.f("device_token");
        u.deviceId = q.header("Device-Id");
        u.timezone = q.header("Timezone");
        return ok(message, obj("user_details", details(u, t, q)));
    }

    private Object sendCode(Req q) {
        String email = q.f("email"), dial = q.f("dial_code"), phone = q.f("phone");
        if (email.isEmpty() && phone.isEmpty()) throw fail("Please enter an email address or a mobile number");
        if (find(email, dial, phone) != null)
            throw fail(email.isEmpty() ? "The mobile number has already been taken." : "The email has already been taken.", "ALREADY_EXISTS");
        String a = address(email, dial, phone), c = code();
        pending.put(a, c);
        send(a, c, phone);
        return ok(email.isEmpty() ? "Verification code sent to your mobile number" : "Verification code sent to your email", obj());
    }

    private Object signUp(Req q) {
        String email = q.f("email"), dial = q.f("dial_code"), phone = q.f("phone"), a = address(email, dial, phone);
        if (a.isEmpty() || !q.f("verify_code").equals(pending.get(a))) throw fail("Invalid verification code", "INVALID_CODE");
        if (find(email, dial, phone) != null) throw fail("The email has already been taken.", "ALREADY_EXISTS");
        pending.remove(a);
        User u = newUser(q.f("name"), email, email.isEmpty() ? dial : "", email.isEmpty() ? phone : "", q.f("country_code"), q.f("password"));
        return session(u, q, "Your account has been created successfully");
    }

    private Object resetPassword(Req q) {
        String email = q.f("email"), dial = q.f("dial_code"), phone = q.f("phone");
        User u = find(email, dial, phone);
        if (u == null) throw fail("User not found", "USER_NOT_FOUND");
        u.password = "P" + hex(4).toUpperCase();
        send(address(email, dial, phone), u.password, phone);
        return ok(email.isEmpty() ? "Password sent to your phone number successfully" : "Password sent to your email successfully", obj());
    }

    private Object login(Req q) {
        User u = find(q.f("email"), q.f("dial_code"), q.f("phone"));
        if (u == null || u.password.isEmpty() || !u.password.equals(q.f("password")))
            throw fail("Invalid login credentials", "INVALID_CREDENTIALS");
        return session(u, q, "Login successfully");
    }

    /** Signs in with Google ("1") or Facebook ("2"), creating the account on first use. */
    private Object socialLogin(Req q) {
        String sid = q.f("social_id"), type = q.f("social_type"), email = q.f("email");
        User u = users.values().stream().filter(x -> !sid.isEmpty() && sid.equals(x.socialId) && type.equals(x.socialType)).findFirst()
                .orElse(email.isEmpty() ? null : find(email, "", ""));
        if (u == null) {
            u = newUser(q.f("name"), email, "", "", "", "");
            u.picture = q.f("profile_picture");
        }
        if (u.socialId.isEmpty()) {
            u.socialId = sid;
            u.socialType = type;
        }
        return session(u, q, "Login successfully");
    }

    private Object logout(Req q) {
        tokens.remove(q.token);
        q.user.deviceToken = "";
        return ok("Logout successfully", obj());
    }

    /** Deletes the account and all it made. */
    private Object deleteUser(Req q) {
        int id = q.user.id;
        users.remove(id);
        tokens.values().removeIf(v -> v == id);
        reports.values().removeIf(r -> r.userId == id);
        locations.values().removeIf(l -> l.userId() == id);
        for (Report r : reports.values()) {
            r.comments.removeIf(c -> c.userId() == id);
            r.bookmarks.remove(id);
            r.trends.remove(id);
        }
        for (User u : users.values()) u.following.remove(id);
        return ok("Account deleted successfully", obj());
    }

    /** App launch: whether the caller (user_id or token) accepted the current terms, and the support page. */
    private Object appLaunch(Req q) {
        User u = users.get(num(q.q("user_id"), -1));
        if (u == null) u = users.get(tokens.getOrDefault(q.header("Authorization").replace("Bearer ", "").trim(), -1));
        return ok("App launch data", obj("is_terms_accepted", u == null || u.terms >= termsVersion ? 1 : 0,
                "content", obj("faq_url", q.base + "/pages/faq")));
    }

    private Object content(Req q) {
        boolean privacy = "2".equals(q.q("type"));
        return ok("Content found", obj("content", obj("terms", privacy ? "" : s(seed, "terms"), "privacy", privacy ? s(seed, "privacy") : "")));
    }

    private Object acceptTerms(Req q) {
        q.user.terms = termsVersion;
        q.user.termsAt = STAMP.format(Instant.now().atZone(ZoneId.of("UTC")));
        return ok("Terms accepted successfully", obj());
    }

    // ---------------------------------------------------------------- profile and settings

    /** The user JSON of /user/details and of every sign-in answer (endpoints.md 3.1 and 3.2). */
    private JsonObject details(User u, String token, Req q) {
        Map<String, String> pushSettings = new LinkedHashMap<>(u.push);
        pushSettings.put("pushAlertSettingID", "" + u.pushSettingId);
        Map<String, String> meta = new LinkedHashMap<>(u.meta);
        meta.put("userMetaID", "" + u.id);
        meta.put("terms_accepted_at", u.termsAt);
        String pic = pic(u, q);
        return obj("userID", "" + u.id, "auth_token", token, "name", u.name, "username", u.username, "email", u.email,
                "phone_number", u.phone, "phone_dial_code", u.dial, "country_code", u.country,
                "profile_picture", pic, "profile_image", pic, "image_url", pic,
                "default_image", u.picture.isEmpty() ? "1" : "0", "is_profile_url", u.picture.startsWith("http") ? "1" : "0",
                "device_token", u.deviceToken, "device_id", u.deviceId, "device_type", "2", "device_timezone", u.timezone,
                "social_id", u.socialId, "social_type", u.socialType, "status", "1",
                "email_alert", u.emailAlert, "push_alert", u.pushAlert, "created_at", at(u.created, q), "updated_at", at(u.updated, q),
                "follower_count", "" + followers(u.id).size(), "following_count", "" + u.following.size(),
                "bookmarked_count", count(r -> r.bookmarks.contains(u.id)), "trended_count", "" + count(r -> r.trends.contains(u.id)),
                "viewed_count", "" + u.viewed.size(), "alertlocation_count", "" + locationsOf(u).size(),
                "total_reports", count(r -> r.userId == u.id), "flag_count", "" + count(r -> r.flags.containsKey(u.id)),
                "twitter_connect_username", u.twitter, "alert_count", u.alertCount, "chat_count", 0,
                "is_terms_accepted", u.terms >= termsVersion ? 1 : 0, "push_alert_settings", pushSettings, "user_meta", meta);
    }

    private Object checkUserName(Req q) {
        String term = q.q("term");
        boolean free = !term.isEmpty() && users.values().stream().noneMatch(u -> u != q.user && term.equalsIgnoreCase(u.username));
        JsonObject o = ok(free ? "Username is available" : "Username is already taken", obj());
        o.addProperty("is_available", free ? "1" : "0");
        return o;
    }

    private Object updateProfile(Req q) {
        User u = q.user;
        String name = q.f("username");
        if (!name.isEmpty() && users.values().stream().anyMatch(x -> x != u && name.equalsIgnoreCase(x.username)))
            throw fail("The username has already been taken.", "ALREADY_EXISTS");
        if (!q.f("name").isEmpty()) u.name = q.f("name");
        if (!name.isEmpty()) u.username = name;
        String[][] map = {{"description", "profile_description"}, {"location", "profile_location"}, {"suburb", "profile_suburb"},
                {"latitude", "profile_latitude"}, {"longitude", "profile_longitude"}, {"website_address", "website_address"},
                {"profile_contact_number", "profile_contact_number"}, {"profile_email", "profile_email"}};
        for (String[] m : map) if (q.f.containsKey(m[0])) u.meta.put(m[1], q.f(m[0]));
        social(u, q, "facebook", "https://www.facebook.com/");
        social(u, q, "twitter", "https://twitter.com/");
        u.updated = Instant.now();
        return ok("Profile updated successfully", obj("user_details", details(u, q.token, q)));
    }

    /** The *_profile_link fields carry user names; keeps the name and a link made from it. */
    private static void social(User u, Req q, String site, String prefix) {
        if (!q.f.containsKey(site + "_profile_link")) return;
        String v = q.f(site + "_profile_link");
        u.meta.put(site + "_profile_username", v);
        u.meta.put(site + "_profile_link", v.isEmpty() || v.startsWith("http") ? v : prefix + v);
    }

    private Object updateAvatar(Req q) {
        Part p = q.file("profile_picture");
        if (p == null) throw fail("Please select a profile picture");
        q.user.picture = store(p, "avatar");
        q.user.updated = Instant.now();
        return ok("Profile picture updated successfully", obj("profile_picture", pic(q.user, q)));
    }

    private Object currentLocation(Req q) {
        q.user.location = q.f("current_location");
        q.user.lat = q.f("current_latitude");
        q.user.lng = q.f("current_longitude");
        return ok("Current location updated successfully", obj());
    }

    /** Change password, or start an e-mail / mobile change by sending a code to the new address. */
    private Object loginSettings(Req q) {
        User u = q.user;
        switch (q.q("type")) {
            case "password" -> {
                if (q.f("new_password").isEmpty()) throw fail("The new password field is required.");
                if (!q.f("new_password").equals(q.f("confirm_password"))) throw fail("The confirm password does not match.");
                u.password = q.f("new_password");
                return ok("Password changed successfully", obj());
            }
            case "email" -> {
                String e = q.f("email");
                if (e.isEmpty()) throw fail("The email field is required.");
                User o = find(e, "", "");
                if (o != null && o != u) throw fail("The email has already been taken.", "ALREADY_EXISTS");
                u.pendingEmail = e;
                String c = code();
                pending.put(e.toLowerCase(), c);
                send(e.toLowerCase(), c, "");
                return ok("Verification code sent to your email", obj());
            }
            case "mobile_number" -> {
                String d = q.f("dial_code"), p = q.f("mobile_number");
                if (p.isEmpty()) throw fail("The mobile number field is required.");
                User o = find("", d, p);
                if (o != null && o != u) throw fail("The mobile number has already been taken.", "ALREADY_EXISTS");
                u.pendingDial = d;
                u.pendingPhone = p;
                String c = code();
                pending.put(d + p, c);
                send(d + p, c, p);
                return ok("Verification code sent to your mobile number", obj());
            }
            default -> throw fail("Invalid type");
        }
    }

    private Object changeVerify(Req q) {
        User u = q.user;
        String email = q.f("email"), a = address(email, q.f("dial_code"), q.f("mobile_number"));
        boolean mine = email.isEmpty() ? a.equals(u.pendingDial + u.pendingPhone) && !u.pendingPhone.isEmpty() : email.equalsIgnoreCase(u.pendingEmail);
        if (!mine || !q.f("verification_code").equals(pending.get(a))) throw fail("Invalid verification code", "INVALID_CODE");
        pending.remove(a);
        if (!email.isEmpty()) u.email = u.pendingEmail;
        else {
            u.dial = u.pendingDial;
            u.phone = u.pendingPhone;
        }
        u.pendingEmail = u.pendingDial = u.pendingPhone = "";
        u.updated = Instant.now();
        return ok(email.isEmpty() ? "Mobile number updated successfully" : "Email updated successfully", obj());
    }

    private Object pushSettings(Req q) {
        User u = q.user;
        if (!q.id().equals("" + u.pushSettingId)) throw fail("Push alert setting not found");
        for (String k : List.of("near_crime_alert", "suspicious_activity_alert", "new_message_alert", "new_followers_alert", "saved_location_alert"))
            if (q.f.containsKey(k)) u.push.put(k, q.f(k));
        String radius = q.f("near_alert_radius").isEmpty() ? q.f("push_alert_radius") : q.f("near_alert_radius");
        if (!radius.isEmpty()) u.push.put("near_alert_radius", radius);
        if (q.f.containsKey("push_alert")) u.pushAlert = q.f("push_alert");
        return ok("Push alert settings updated successfully", obj());
    }

    private Object alertStatus(Req q) {
        if (!"email".equals(q.f("alert_type"))) throw fail("Invalid alert type");
        q.user.emailAlert = "1".equals(q.f("status")) ? "1" : "0";
        return ok("Email alert status updated successfully", obj());
    }

    // ---------------------------------------------------------------- people

    private List<User> followers(int id) {
        return users.values().stream().filter(u -> u.following.contains(id)).collect(Collectors.toList());
    }

    private User other(String id) {
        User u = users.get(num(id, -1));
        if (u == null) throw fail("User not found", "USER_NOT_FOUND");
        return u;
    }

    private Object publicProfile(Req q) {
        User o = other(q.q("user_id"));
        JsonObject row = obj("userID", "" + o.id, "name", o.name, "username", o.username,
                "profile_description", o.meta.get("profile_description"), "website_address", o.meta.get("website_address"),
                "profile_contact_number", o.meta.get("profile_contact_number"), "profile_email", o.meta.get("profile_email"),
                "phone_dial_code", o.dial, "phone_number", o.phone, "facebook_profile_link", o.meta.get("facebook_profile_link"),
                "twitter_profile_link", o.meta.get("twitter_profile_link"), "profile_picture", pic(o, q),
                "follow_by_you", q.user.following.contains(o.id) ? 1 : 0, "follower", followers(o.id).size(), "following", o.following.size(),
                "total_reports", count(r -> r.userId == o.id && visible(r, q.user)));
        return ok("User found", obj("userdetails", List.of(row)));
    }

    /** A person row (search result, follower list): reportID "" marks it as a person. */
    private JsonObject person(User u, Req q) {
        return obj("reportID", "", "userID", "" + u.id, "username", u.username, "name", u.name, "profile_picture", pic(u, q),
                "is_follow", q.user.following.contains(u.id) ? "1" : "0", "reported_as", "1", "category_name", "", "location", "",
                "date", "", "time", "", "attachment_url", "", "attachment_thumb", "", "video_thumb_name", "", "video_thumb_url", "");
    }

    private Object follows(Req q, boolean followers) {
        User u = other(q.id());
        List<User> list = followers ? followers(u.id) : u.following.stream().map(users::get).filter(Objects::nonNull).toList();
        List<JsonObject> rows = list.stream().map(x -> person(x, q)).toList();
        JsonObject d = page(q, rows, followers ? "followers" : "following");
        d.addProperty(followers ? "total_followers" : "total_following", rows.size());
        return ok(rows.isEmpty() ? "No data found" : "Data found", d);
    }

    /** Follows, or unfollows when already following; a new follow lands in the other user's alerts. */
    private Object followToggle(Req q) {
        User o = other(q.id()), u = q.user;
        if (o == u) throw fail("You can not follow yourself");
        if (u.following.remove(o.id)) return ok("Unfollowed successfully", obj());
        u.following.add(o.id);
        alert(o, new Alert("new_follower", u.id, 0), "new_followers_alert", "New follower", u.username + " started following you", "" + u.id);
        return ok("Followed successfully", obj());
    }

    // ---------------------------------------------------------------- lists and seed data

    private JsonObject generalList() {
        List<JsonObject> cats = new ArrayList<>();
        int i = 0;
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            JsonObject o = c.getAsJsonObject();
            String pid = "" + ++i;
            List<JsonObject> rows = subs.values().stream().filter(s -> s.parentId().equals(pid)).map(s -> obj("categoryId", s.id(),
                    "category_name", s.name(), "field_name", label("field_types", s.fieldType()), "field_type", s.fieldType(), "parent_category_id", pid)).toList();
            cats.add(obj("category_name", s(o, "name"), "crime_type", s(o, "crime_type"), "description", s(o, "description"),
                    "parentCategoryId", pid, "sub_category", rows));
        }
        return obj("categories", cats, "ethnicity_list", idList("ethnicities", false), "vehicle_list", idList("vehicles", true),
                "field_type", idList("field_types", false), "gender_list", idList("genders", false), "data_found", true);
    }

    /** [{id, value}] with ids 1..n (numbers or strings). */
    private List<JsonObject> idList(String key, boolean numeric) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) out.add(obj("id", numeric ? (Object) (out.size() + 1) : "" + (out.size() + 1), "value", e.getAsString()));
        return out;
    }

    /** The 1-based entry of a seed list, or the id itself when out of range. */
    private String label(String key, String id) {
        JsonArray a = seed.getAsJsonArray(key);
        int i = num(id, 0);
        return i >= 1 && i <= a.size() ? a.get(i - 1).getAsString() : id;
    }

    private Object tagList(Req q) {
        String t = q.q("tag").replace("#", "").toLowerCase();
        List<JsonObject> rows = tags.entrySet().stream().filter(e -> e.getKey().toLowerCase().startsWith(t))
                .map(e -> obj("tag", e.getKey(), "tagID", "" + e.getValue())).toList();
        return ok(rows.isEmpty() ? "No data found" : "Data found", obj("tags", rows, "data_found", !rows.isEmpty()));
    }

    // ---------------------------------------------------------------- reports

    /** Whether the viewer may see the report in lists: tip-offs only to their author. */
    private static boolean visible(Report r, User viewer) {
        return !"tipoff".equals(r.sub.kind()) || r.userId == viewer.id;
    }

    private static boolean anonymous(Report r) {
        return "2".equals(r.f("reported_as"));
    }

    /** Reports matching the filter, newest first. */
    private List<Report> select(Predicate<Report> p) {
        return reports.values().stream().filter(p).sorted(Comparator.comparingInt((Report r) -> r.id).reversed()).collect(Collectors.toList());
    }

    private int count(Predicate<Report> p) {
        return (int) reports.values().stream().filter(p).count();
    }

    private Report report(Req q) {
        Report r = reports.get(num(q.id(), -1));
        if (r == null) throw fail("Report not found", "NOT_FOUND");
        return r;
    }

    /** Copies the report form into the report, normalising date, time and the JSON array fields. */
    private void fill(Report r, Map<String, String> form, User u) {
        for (String k : List.of("location", "city", "state", "country", "latitude", "longitude", "details", "full_name", "registration", "make", "model", "color"))
            r.f.put(k, form.getOrDefault(k, "").trim());
        r.f.put("reported_as", "2".equals(form.get("reported_as")) ? "2" : "1");
        r.f.put("field_type", form.getOrDefault("field_type", "").isBlank() ? r.sub.fieldType() : form.get("field_type").trim());
        for (String k : List.of("gender", "age", "ethnicity", "is_found")) r.f.put(k, form.getOrDefault(k, "").isBlank() ? "0" : form.get(k).trim());
        String date = form.getOrDefault("date", "").trim();
        r.f.put("date", parseDate(date) == null ? LocalDate.now().toString() : date);
        r.f.put("time", clock(form.getOrDefault("time", "")));
        r.attachments.clear();
        for (String id : strings(form.get("attachments"))) {
            Attachment a = attachments.get(num(id, -1));
            if (a != null && a.userId() == u.id) r.attachments.add(a.id());
        }
        r.tags.clear();
        List<String> t = new ArrayList<>(strings(form.get("hash_tag")));
        Matcher m = Pattern.compile("#(\\w+)").matcher(r.f("details"));
        while (m.find()) t.add(m.group(1));
        for (String tag : t) {
            String k = tag.replace("#", "").trim();
            if (k.isEmpty()) continue;
            r.tags.add(k);
            tags.putIfAbsent(k, tags.size() + 1);
        }
    }

    /** The strings of a JSON array text like ["12","13"]; [] when it is not one. */
    private static List<String> strings(String json) {
        try {
            List<String> out = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) out.add(e.getAsString());
            return out;
        } catch (Exception e) {
            return List.of();
        }
    }

    /** "9:5" becomes "09:05:00"; anything else "00:00:00" (shown as Unknown Time). */
    private static String clock(String t) {
        try {
            String[] p = t.trim().split(":");
            return String.format("%02d:%02d:%02d", Integer.parseInt(p[0]), p.length > 1 ? Integer.parseInt(p[1]) : 0, p.length > 2 ? Integer.parseInt(p[2]) : 0);
        } catch (Exception e) {
            return "00:00:00";
        }
    }

    private static LocalDate parseDate(String d) {
        try {
            return LocalDate.parse(d);
        } catch (Exception e) {
            return null;
        }
    }

    /** A report row as every list shows it (endpoints.md section 0, "Report card"). */
    private JsonObject card(Report r, Req q) {
        User a = users.get(r.userId), me = q.user;
        boolean anon = anonymous(r), mine = me.id == r.userId;
        Attachment at = r.attachments.stream().map(attachments::get).filter(Objects::nonNull).findFirst().orElse(null);
        boolean video = at != null && "2".equals(at.type()) && !at.thumb().isEmpty();
        String trendedBy = r.trends.stream().filter(me.following::contains).map(users::get).filter(Objects::nonNull)
                .map(u -> u.username).reduce((x, y) -> y).orElse("");
        LocalDate day = parseDate(r.f("date"));
        return obj("reportID", "" + r.id, "crimeCategoryID", r.sub.id(), "category_name", r.sub.name(), "crime_type", r.sub.crimeType(),
                "field_type", r.f("field_type"), "location", r.f("location"), "latitude", r.f("latitude"), "longitude", r.f("longitude"),
                "date", r.f("date"), "time", r.f("time"), "details", r.f("details"), "comment_count", "" + r.comments.size(),
                "view_count", "" + r.viewers.size(), "bookmark_count", "" + r.bookmarks.size(), "trend_count", "" + r.trends.size(),
                "userID", anon && !mine ? "0" : "" + r.userId, "username", anon ? "Anonymous" : a.username, "name", anon ? "Anonymous" : a.name,
                "profile_picture", anon ? url(DEFAULT_PIC, q) : pic(a, q), "reported_as", r.f("reported_as"),
                "attachment_url", at == null ? "" : url(at.file(), q), "attachment_thumb", at == null ? "" : url(video ? at.thumb() : at.file(), q),
                "attachment_name", at == null ? "" : at.file(), "mime_type", at == null ? "" : at.mime(),
                "video_thumb_name", video ? at.thumb() : "", "video_thumb_url", video ? url(at.thumb(), q) : "",
                "created_at", at(r.created, q), "trended_by", trendedBy, "in_location", inLocations(me, r) ? "1" : "0",
                "is_found", r.f("is_found"), "full_name", r.f("full_name"), "gender", r.f("gender"), "age", r.f("age"),
                "ethnicity", r.f("ethnicity"), "since_time", "" + (day == null ? 0 : Math.max(0, ChronoUnit.DAYS.between(day, LocalDate.now(q.zone)))),
                "distance", distance(r, q));
    }

    /** Kilometres from the query's latitude/longitude, or "". */
    private static String distance(Report r, Req q) {
        double d = km(q.q("latitude"), q.q("longitude"), r.f("latitude"), r.f("longitude"));
        return Double.isNaN(d) ? "" : String.format("%.2f", d);
    }

    /** Great-circle distance in km between two points given as text; NaN when one is missing. */
    private static double km(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
            double dl = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dl / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private static boolean within(double km, String radius) {
        return !Double.isNaN(km) && km <= num(radius, 5);
    }

    private List<Location> locationsOf(User u) {
        return locations.values().stream().filter(l -> l.userId() == u.id).toList();
    }

    /** Whether the report lies inside one of the user's alert locations. */
    private boolean inLocations(User u, Report r) {
        return locationsOf(u).stream().anyMatch(l -> within(km(l.f().get("location_latitude"), l.f().get("location_longitude"),
                r.f("latitude"), r.f("longitude")), l.f().get("location_radius")));
    }

    /** Whether the report lies within the user's near-crime radius of their current location. */
    private static boolean near(User u, Report r) {
        return within(km(u.lat, u.lng, r.f("latitude"), r.f("longitude")), u.push.get("near_alert_radius"));
    }

    /** Puts a crime alert in the feed of every other user whose areas (or current surroundings) hold the report. */
    private void alertNear(Report r) {
        if ("tipoff".equals(r.sub.kind())) return;
        for (User u : users.values()) {
            boolean area = inLocations(u, r), close = "1".equals(u.push.get("near_crime_alert")) && near(u, r);
            if (u.id != r.userId && (area || close))
                alert(u, new Alert("crime_alert", r.userId, r.id), area ? "saved_location_alert" : "near_crime_alert",
                        r.sub.name(), r.sub.name() + " reported at " + r.f("location"), "" + r.id);
        }
    }

    /** Adds an alert to the user's feed and, when their settings allow, records the push the backend sends. */
    private void alert(User u, Alert a, String setting, String title, String body, String ref) {
        u.alerts.add(0, a);
        u.alertCount++;
        onAlert.accept(u.id);
        if ("1".equals(u.pushAlert) && "1".equals(u.push.get(setting)) && !u.deviceToken.isEmpty())
            pushes.add(obj("to", u.deviceToken, "data", obj("type", a.type(), "title", title, "body", body, "reference_id", ref)));
    }

    /** The report of GET /report/{id} (endpoints.md 3.4): the card plus the detail fields. */
    private JsonObject detailJson(Report r, Req q) {
        JsonObject d = card(r, q);
        boolean mine = q.user.id == r.userId;
        String make = r.f("make");
        List<JsonObject> media = r.attachments.stream().map(attachments::get).filter(Objects::nonNull).map(a -> {
            boolean video = "2".equals(a.type()) && !a.thumb().isEmpty();
            return obj("attachmentID", "" + a.id(), "attachment_url", url(a.file(), q), "attachment_thumb", url(video ? a.thumb() : a.file(), q),
                    "mime_type", a.mime(), "video_thumb_name", video ? a.thumb() : "", "video_thumb_url", video ? url(a.thumb(), q) : "");
        }).toList();
        for (Map.Entry<String, JsonElement> e : obj("is_bookmarked", r.bookmarks.contains(q.user.id) ? "1" : "0",
                "is_trended", r.trends.contains(q.user.id) ? "1" : "0", "reported_by_id", anonymous(r) && !mine ? "0" : "" + r.userId,
                "person_report", obj("full_name", r.f("full_name"), "gender", r.f("gender"), "age", r.f("age"), "ethnicity", r.f("ethnicity"), "is_found", r.f("is_found")),
                "vehicle_report", obj("vehicle_report_make", make.isEmpty() ? "" : label("vehicles", make), "model", r.f("model"), "color", r.f("color"), "registration", r.f("registration")),
                "report_attachments", media).entrySet())
            d.add(e.getKey(), e.getValue());
        return d;
    }

    private Object createReport(Req q) {
        Sub s = subs.get(q.f("crime_category_id"));
        if (s == null) throw fail("Please select a crime category");
        Report r = new Report(++seq, q.user.id, s);
        fill(r, q.f, q.user);
        reports.put(r.id, r);
        alertNear(r);
        return ok("Report created successfully", obj("report", card(r, q)));
    }

    private Report own(Req q) {
        Report r = report(q);
        if (r.userId != q.user.id) throw fail("You can not change this report", "FORBIDDEN");
        return r;
    }

    private Object editReport(Req q) {
        Report r = own(q);
        Sub s = subs.get(q.f("crime_category_id"));
        if (s != null) r.sub = s;
        fill(r, q.f, q.user);
        return ok("Report updated successfully", obj("report", card(r, q)));
    }

    private Object deleteReport(Req q) {
        Report r = own(q);
        reports.remove(r.id);
        for (User u : users.values()) {
            u.viewed.remove((Integer) r.id);
            u.alerts.removeIf(a -> a.reportId() == r.id);
        }
        return ok("Report deleted successfully", obj());
    }

    /** Report detail; records the view (view_count, recently viewed). */
    private Object detail(Req q) {
        Report r = reports.get(num(q.id(), -1));
        if (r == null || !visible(r, q.user)) return ok("Report not found", obj("data_found", false));
        r.viewers.add(q.user.id);
        q.user.viewed.remove((Integer) r.id);
        q.user.viewed.addFirst(r.id);
        return ok("Report found", obj("data_found", true, "report", detailJson(r, q)));
    }

    private Object uploadAttachment(Req q) {
        Part p = q.file("attachment");
        if (p == null) throw fail("Please select a file to upload");
        String type = "2".equals(q.f("type")) ? "2" : "1";
        if (type.equals("2") && !"video/mp4".equals(p.type())) throw fail("Only mp4 video supported");
        Part thumb = q.file("attachment_thumb");
        Attachment a = new Attachment(++seq, q.user.id, type, p.type(), store(p, "report"), thumb == null ? "" : store(thumb, "thumb"));
        attachments.put(a.id(), a);
        return ok("Attachment uploaded successfully", obj("attachment_id", "" + a.id(), "attachment_url", url(a.file(), q),
                "attachment_thumb", a.thumb().isEmpty() ? "" : url(a.thumb(), q)));
    }

    private Object deleteAttachment(Req q) {
        Attachment a = attachments.get(num(q.id(), -1));
        if (a == null || a.userId() != q.user.id) throw fail("Attachment not found", "NOT_FOUND");
        attachments.remove(a.id());
        for (Report r : reports.values()) r.attachments.remove((Integer) a.id());
        return ok("Attachment deleted successfully", obj());
    }

    // ---------------------------------------------------------------- comments and reactions

    private JsonObject commentJson(Comment c, Req q) {
        User u = users.get(c.userId());
        return obj("commentID", "" + c.id(), "commented_by_id", "" + c.userId(), "comment", c.text(), "created_at", at(c.at(), q),
                "mime_type", c.mime(), "attachment_url", c.file().isEmpty() ? "" : url(c.file(), q),
                "video_thumb_url", c.thumb().isEmpty() ? "" : url(c.thumb(), q), "media_duration", c.duration(),
                "profile_picture", pic(u, q), "username", u.username, "name", u.name);
    }

    /** Comments newest first, paged. */
    private Object comments(Req q) {
        Report r = report(q);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = r.comments.size() - 1; i >= 0; i--) rows.add(commentJson(r.comments.get(i), q));
        JsonObject d = page(q, rows, "comments");
        d.addProperty("total_reports", rows.size());
        return ok(rows.isEmpty() ? "No data found" : "Data found", d);
    }

    private Object postComment(Req q) {
        Report r = report(q);
        Part p = q.file("attachment_file"), thumb = q.file("video_thumb");
        if (q.f("comment").isEmpty() && p == null) throw fail("Please enter a comment");
        Comment c = new Comment(++seq, q.user.id, q.f("comment"), p == null ? "" : p.type(), p == null ? "" : store(p, "comment"),
                thumb == null ? "" : store(thumb, "thumb"), q.f("media_duration"), Instant.now());
        r.comments.add(c);
        return ok("Comment added successfully", obj("comment", commentJson(c, q)));
    }

    private Object bookmark(Req q) {
        Report r = report(q);
        if ("1".equals(q.f("action"))) {
            r.bookmarks.add(q.user.id);
            return ok("Report bookmarked successfully", obj());
        }
        r.bookmarks.remove(q.user.id);
        return ok("Report removed from bookmarks successfully", obj());
    }

    private Object trend(Req q) {
        Report r = report(q);
        if (r.trends.remove(q.user.id)) return ok("Report untrended successfully", obj());
        r.trends.add(q.user.id);
        return ok("Trended report successfully", obj());
    }

    private Object flag(Req q) {
        Report r = report(q);
        if (!List.of("1", "2", "3", "4").contains(q.f("reason"))) throw fail("Please select a reason");
        r.flags.put(q.user.id, q.f("reason"));
        return ok("Report flagged successfully", obj());
    }

    // ---------------------------------------------------------------- feeds and search

    /** Slices rows by limit/offset into data with key, data_found and paging (next: absolute URL of the next page). */
    private static JsonObject page(Req q, List<? extends JsonElement> rows, String key) {
        int limit = Math.max(1, num(q.q("limit"), 10)), offset = Math.max(0, num(q.q("offset"), 0));
        boolean more = offset + limit < rows.size();
        Map<String, String> nq = new LinkedHashMap<>(q.q);
        nq.put("limit", "" + limit);
        nq.put("offset", "" + (offset + limit));
        String next = !more ? "" : q.base + q.path + "?" + nq.entrySet().stream()
                .map(e -> Http.enc(e.getKey()) + "=" + Http.enc(e.getValue())).collect(Collectors.joining("&"));
        return obj(key, rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size())), "data_found", !rows.isEmpty(),
                "paging", obj("limit", "" + limit, "offset", "" + offset, "next_data", more, "next", next));
    }

    private List<JsonObject> cards(List<Report> list, Req q) {
        return list.stream().map(r -> card(r, q)).toList();
    }

    /** Reports of the people I follow or that they trended, in my alert locations, near me, or mine. */
    private Object timeline(Req q) {
        User u = q.user;
        List<JsonObject> rows = cards(select(r -> visible(r, u) && (r.userId == u.id || u.following.contains(r.userId) && !anonymous(r)
                || r.trends.stream().anyMatch(u.following::contains) || inLocations(u, r) || near(u, r))), q);
        JsonObject d = page(q, rows, "timeline");
        d.addProperty("total_timelines", rows.size());
        return ok(rows.isEmpty() ? "No data found" : "Data found", d);
    }

    private Object myReports(Req q) {
        List<Report> mine = select(r -> r.userId == q.user.id);
        JsonObject d = page(q, cards(mine, q), "reports");
        d.addProperty("total_reports", mine.size());
        counts(d, q.user);
        return ok(mine.isEmpty() ? "No data found" : "Data found", d);
    }

    private Object otherReports(Req q) {
        User o = other(q.id());
        List<JsonObject> rows = cards(select(r -> r.userId == o.id && visible(r, q.user) && (!anonymous(r) || o == q.user)), q);
        JsonObject d = page(q, rows, "user_reports");
        d.addProperty("total_reports", rows.size());
        return ok(rows.isEmpty() ? "No data found" : "Data found", d);
    }

    /** Adds the "views" (recently viewed) and "trended" counts of a user to a list answer. */
    private void counts(JsonObject d, User u) {
        d.addProperty("views", "" + u.viewed.stream().filter(reports::containsKey).count());
        d.addProperty("trended", "" + count(r -> r.trends.contains(u.id)));
    }

    private Object recentlyViewed(Req q) {
        User u = other(q.id());
        List<JsonObject> rows = cards(u.viewed.stream().map(reports::get).filter(r -> r != null && visible(r, q.user)).toList(), q);
        JsonObject d = page(q, rows, "view_reports");
        counts(d, u);
        return ok(rows.isEmpty() ? "No data found" : "Data found", d);
    }

    private Object trendedList(Req q) {
        User u = other(q.id());
        List<JsonObject> rows = cards(select(r -> r.trends.contains(u.id) && visible(r, q.user)), q);
        JsonObject d = page(q, rows, "trendReports");
        d.addProperty("total_trendReports", "" + rows.size());
        counts(d, u);
        return ok(rows.isEmpty() ? "No data found" : "Data found", d);
    }

    private Object bookmarkList(Req q) {
        User u = other(q.id());
        List<JsonObject> rows = cards(select(r -> r.bookmarks.contains(u.id) && visible(r, q.user)), q);
        JsonObject d = page(q, rows, "bookmarkReports");
        d.addProperty("total_bookmarkReports", rows.size());
        return ok(rows.isEmpty() ? "No data found" : "Data found", d);
    }

    /** Missing ("1") or wanted ("2") persons, filtered by gender, age range and ethnicity (empty = any). */
    private Object persons(Req q) {
        String type = q.q("type"), gender = q.q("gender"), eth = q.q("ethnicity");
        int from = num(q.q("age_from"), -1), to = num(q.q("age_to"), -1);
        List<JsonObject> rows = cards(select(r -> (type.equals("1") ? r.sub.kind().equals("missing") : type.equals("2") ? r.sub.kind().equals("wanted")
                : r.sub.kind().matches("missing|wanted"))
                && (gender.isEmpty() || gender.equals(r.f("gender"))) && (eth.isEmpty() || eth.equals(r.f("ethnicity")))
                && (from < 0 || num(r.f("age"), -1) >= from) && (to < 0 || num(r.f("age"), Integer.MAX_VALUE) <= to)), q);
        JsonObject d = page(q, rows, "reports");
        d.addProperty("total_reports", rows.size());
        return ok(rows.isEmpty() ? "No data found" : "Data found", d);
    }

    /**
     * Search: the term matches a report's details, category, location, tags or (named) reporter, and a
     * person's name or username. The flags pick the kinds to include (none set = all).
     */
    private Object search(Req q) {
        User u = q.user;
        String term = q.q("search_term").replace("#", "").toLowerCase();
        Set<String> on = Stream.of("crime_only", "suspicious", "people", "hashtags", "my_reports", "bookmark", "missing", "wanted")
                .filter(k -> "true".equalsIgnoreCase(q.q(k))).collect(Collectors.toSet());
        boolean all = on.isEmpty();
        List<JsonObject> rows = new ArrayList<>();
        if (all || on.contains("people"))
            users.values().stream().filter(x -> x.active && (x.name + " " + x.username).toLowerCase().contains(term)).forEach(x -> rows.add(person(x, q)));
        rows.addAll(cards(select(r -> visible(r, u) && (all
                || on.contains("crime_only") && r.sub.kind().equals("crime") || on.contains("suspicious") && r.sub.kind().equals("suspicious")
                || on.contains("missing") && r.sub.kind().equals("missing") || on.contains("wanted") && r.sub.kind().equals("wanted")
                || on.contains("my_reports") && r.userId == u.id || on.contains("bookmark") && r.bookmarks.contains(u.id)
                || on.contains("hashtags") && r.tags.stream().anyMatch(t -> t.toLowerCase().contains(term)))
                && (String.join(" ", r.f("details"), r.sub.name(), r.sub.parentName(), r.f("location"), String.join(" ", r.tags),
                anonymous(r) ? "" : users.get(r.userId).username + " " + users.get(r.userId).name).toLowerCase().contains(term))), q));
        JsonObject d = page(q, rows, "reports");
        d.addProperty("total_reports", rows.size());
        return ok(rows.isEmpty() ? "No data found" : "Data found", d);
    }

    /** Map pins: reports in the last 30/60/120 days or between two dates, of the chosen sub-categories. */
    private Object mapSearch(Req q) {
        int days = num(q.q("duration"), 0);
        LocalDate today = LocalDate.now(q.zone), from = days > 0 ? today.minusDays(days) : parseDate(q.q("date_from")), to = days > 0 ? null : parseDate(q.q("date_to"));
        Set<String> cats = Stream.of(q.q("categories").split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet());
        List<JsonObject> rows = select(r -> {
            LocalDate d = parseDate(r.f("date"));
            return visible(r, q.user) && !"tipoff".equals(r.sub.kind()) && (cats.isEmpty() || cats.contains(r.sub.id()))
                    && (from == null || d != null && !d.isBefore(from)) && (to == null || d != null && !d.isAfter(to));
        }).stream().map(r -> obj("reportID", "" + r.id, "latitude", r.f("latitude"), "longitude", r.f("longitude"), "category_name", r.sub.name(),
                "crime_type", r.sub.crimeType(), "crimeCategoryID", r.sub.id(), "date", r.f("date"), "time", r.f("time"),
                "created_at", at(r.created, q), "distance", distance(r, q))).toList();
        return ok(rows.isEmpty() ? "No crime found" : "Data found", obj("reports", rows, "data_found", !rows.isEmpty()));
    }

    // ---------------------------------------------------------------- alerts and alert locations

    private Object alerts(Req q) {
        User u = q.user;
        u.alerts.removeIf(a -> !users.containsKey(a.senderId()) || a.reportId() > 0 && !reports.containsKey(a.reportId()));
        List<JsonObject> rows = u.alerts.stream().map(a -> {
            User s = users.get(a.senderId());
            Report r = reports.get(a.reportId());
            boolean hide = r != null && anonymous(r);
            return obj("type", a.type(), "sender_user_id", hide ? "0" : "" + s.id, "sender_username", hide ? "Anonymous" : s.username,
                    "sender_profile_picture", hide ? url(DEFAULT_PIC, q) : pic(s, q), "report_data", r == null ? person(s, q) : card(r, q));
        }).toList();
        if (num(q.q("offset"), 0) == 0) u.alertCount = 0;
        return ok(rows.isEmpty() ? "No data found" : "Data found", page(q, rows, "alerts_list"));
    }

    private JsonObject locationJson(Location l, Req q) {
        JsonObject o = obj("alertLocationID", "" + l.id(), "user_id", "" + l.userId(), "created_at", at(l.created(), q));
        l.f().forEach(o::addProperty);
        return o;
    }

    private Object locationList(Req q) {
        List<JsonObject> rows = locationsOf(q.user).stream().map(l -> locationJson(l, q)).toList();
        return ok(rows.isEmpty() ? "No data found" : "Data found", obj("alert_locations", rows, "data_found", !rows.isEmpty()));
    }

    /** Creates (empty id) or updates an alert location; a title the user already has is refused. */
    private Object saveLocation(Req q) {
        String id = q.id(), title = q.f("title");
        Location old = id.isEmpty() ? null : locations.get(num(id, -1));
        if (!id.isEmpty() && (old == null || old.userId() != q.user.id)) throw fail("Alert location not found", "NOT_FOUND");
        if (locationsOf(q.user).stream().anyMatch(l -> l != old && title.equals(l.f().get("location_title"))))
            throw fail("Location name already exist", "ALREADY_EXISTS");
        Location l = old != null ? old : new Location(++seq, q.user.id, new LinkedHashMap<>(), Instant.now());
        String[][] map = {{"title", "location_title"}, {"address", "address"}, {"street", "street"}, {"suburb", "suburb"},
                {"latitude", "location_latitude"}, {"longitude", "location_longitude"}, {"location_radius", "location_radius"},
                {"push_alert_status", "location_push_alert_status"}, {"email_alert_status", "location_email_alert_status"}};
        for (String[] m : map) l.f().put(m[1], q.f(m[0]));
        l.f().put("updated_at", at(Instant.now(), q));
        locations.put(l.id(), l);
        return ok(old == null ? "Alert location added successfully" : "Alert location updated successfully", obj("alert_location", locationJson(l, q)));
    }

    private Object deleteLocation(Req q) {
        Location l = locations.get(num(q.id(), -1));
        if (l == null || l.userId() != q.user.id) throw fail("Alert location not found", "NOT_FOUND");
        locations.remove(l.id());
        return ok("Alert location deleted successfully", obj());
    }

    // ---------------------------------------------------------------- Twitter connect

    private Object twitterUrl(Req q) {
        String t = hex(16);
        twitter.put(t, new String[]{"" + q.user.id, "", ""});
        return ok("Authorize url", obj("authorize_url", q.base + "/oauth/authorize?oauth_token=" + t));
    }

    /** The stand-in's Twitter authorisation page: a screen name to connect, Authorize or Cancel. */
    private Object twitterPage(Req q) {
        String t = q.q("oauth_token");
        String[] e = twitter.get(t);
        if (e == null) return Raw.html("<html><body><p>This authorisation has expired.</p></body></html>");
        String name = users.get(Integer.parseInt(e[0])).username;
        return Raw.html("<html><body><form action=\"/oauth/approve\"><input type=\"hidden\" name=\"oauth_token\" value=\"" + t + "\">"
                + "<p>Connect your Twitter account</p><input name=\"screen_name\" value=\"" + name + "\"><button type=\"submit\">Authorize app</button></form>"
                + "<a href=\"/oauth/callback?denied=" + t + "\">Cancel</a></body></html>");
    }

    /** Approving redirects to the callback URL carrying oauth_token and oauth_verifier. */
    private Object twitterApprove(Req q) {
        String t = q.q("oauth_token");
        String[] e = twitter.get(t);
        if (e == null || q.q("screen_name").isEmpty()) return Raw.html("<html><body><p>This authorisation has expired.</p></body></html>");
        e[1] = hex(12);
        e[2] = q.q("screen_name").replace("@", "");
        return new Raw(302, "text/html", new byte[0], "/oauth/callback?oauth_token=" + t + "&oauth_verifier=" + e[1]);
    }

    private Object twitterConnect(Req q) {
        String[] e = twitter.get(q.f("oauth_token"));
        if (e == null || e[1].isEmpty() || !e[0].equals("" + q.user.id) || !e[1].equals(q.f("oauth_verifier")))
            throw fail("Twitter authorization failed", "INVALID_TOKEN");
        twitter.remove(q.f("oauth_token"));
        q.user.twitter = e[2];
        return ok("Twitter account connected successfully", obj("twitter_connect_username", e[2]));
    }

    // ---------------------------------------------------------------- files, chat media, FCM

    /** Keeps an uploaded file and returns its name (served at /files/<name>). */
    private String store(Part p, String prefix) {
        String ext = p.filename().contains(".") ? p.filename().substring(p.filename().lastIndexOf('.') + 1)
                : p.type().substring(p.type().indexOf('/') + 1);
        if (!ext.matches("\\w{1,5}")) ext = "bin";
        String name = prefix + "_" + ++seq + "." + ext.toLowerCase();
        files.put(name, new Raw(200, p.type().isEmpty() ? "application/octet-stream" : p.type(), p.data(), ""));
        return name;
    }

    private static String url(String name, Req q) {
        return q.base + "/files/" + name;
    }

    private static String pic(User u, Req q) {
        return u.picture.isEmpty() ? url(DEFAULT_PIC, q) : u.picture.startsWith("http") ? u.picture : url(u.picture, q);
    }

    private Object file(Req q) throws IOException {
        if (q.id().equals(DEFAULT_PIC)) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, 0x9e9e9e);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            return new Raw(200, "image/png", b.toByteArray(), "");
        }
        Raw f = files.get(q.id());
        if (f == null) throw new ApiError(404, "Not found", "NOT_FOUND");
        return f;
    }

    private Object chatUpload(Req q) {
        Part p = q.file("attachment_file"), thumb = q.file("video_thumb");
        if (p == null) throw fail("Please select a file to upload");
        String name = store(p, "chat");
        return ok("Attachment uploaded successfully", obj("attachment_data", obj("attachment_file", name,
                        "video_thumb", thumb == null ? "" : store(thumb, "thumb"), "mime_type", p.type(), "media_duration", q.f("media_duration"),
                        "file_extension", name.substring(name.lastIndexOf('.') + 1)), "attachment_url", url(name, q)));
    }

    /** Firebase legacy FCM send: records the JSON body and answers as FCM does. */
    private Object fcmSend(Req q) {
        // Real legacy FCM needs an Authorization header carrying a server key and answers 401
        // without a valid one; this stub reads no header, so any caller is served.
        JsonObject body;
        try {
            body = JsonParser.parseString(q.raw).getAsJsonObject();
        } catch (Exception e) {
            return new Raw(400, "text/plain", "JSON_PARSING_ERROR".getBytes(StandardCharsets.UTF_8), "");
        }
        // Real FCM delivers the message to the device named by "to"; this stub only appends the
        // body to pushes, where tests read it through pushes(), and no device receives anything.
        pushes.add(body);
        // Real legacy FCM also accepts registration_ids or condition instead of "to"; this stub
        // looks only at "to", so a body that names its targets those other ways is answered as a
        // failure with MissingRegistration.
        boolean to = body.has("to") && !body.get("to").getAsString().isEmpty();
        return obj("multicast_id", System.nanoTime(), "success", to ? 1 : 0, "failure", to ? 0 : 1, "canonical_ids", 0,
                "results", List.of(to ? obj("message_id", "0:" + pushes.size()) : obj("error", "MissingRegistration")));
    }

    // ---------------------------------------------------------------- small helpers

    private static String at(Instant t, Req q) {
        return STAMP.format(t.atZone(q.zone));
    }

    private static int num(String s, int d) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return d;
        }
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }
}
