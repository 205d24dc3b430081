/*
 * Stand-in for the app's backend, which can't be had here. It serves, on 127.0.0.1 only, just the
 * endpoints the app calls (shared/specs/Backend.md section 1), with a real in-memory store of
 * users, sessions, bookmarks, history, feedback, devices and open-api markers, optionally saved
 * to a file. The content it hands out (mini app catalog, language packs, search engines, home
 * animation, bootstrap, Google sign-in config, open-api apps, pages) comes from plain files in
 * its data folder; in those files "{base}" stands for this server's own address as the client
 * reached it.
 *
 * Run from the repository root:
 *   javac -d /tmp/stubsrv stubs/server/src/stubserver/*.java
 *   java -cp /tmp/stubsrv stubserver.StubServer [port, default 8787] [store file, optional]
 * The data folder is stubs/server/data under the working directory; -Dstubserver.data=DIR
 * points it elsewhere. Tests start it in-process with StubServer.start(port, dataDir), where
 * port 0 picks a free port, and end it with stop().
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class StubServer {
    private static final String COOKIE = "wa4_session";
    private static final String SAFE_NAME = "[A-Za-z0-9_-][A-Za-z0-9_.-]*";
    private static final int MAX_AVATAR = 5 * 1024 * 1024;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final Store store;
    private final Path data;
    private final Map<String, byte[]> icons = new ConcurrentHashMap<>();

    private StubServer(int port, Path dataDir, Path storeFile) throws IOException {
        if (!Files.isDirectory(dataDir)) throw new IOException("no data folder at " + dataDir.toAbsolutePath());
        data = dataDir;
        store = new Store(storeFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port, Path dataDir) throws IOException {
        return new StubServer(port, dataDir, null);
    }

    public static StubServer start(int port, Path dataDir, Path storeFile) throws IOException {
        return new StubServer(port, dataDir, storeFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Lets a test play the admin who freezes an account (flow 3.1 step 5). */
    public void setFrozen(String username, boolean frozen) {
        synchronized (store) {
            Map<String, Object> u = store.user(username);
            if (u == null) throw new IllegalArgumentException("no user " + username);
            u.put("frozen", frozen);
            try {
                store.save();
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    /** A copy of one stored list (users, feedback, devices, markers, installs) for tests to check. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> records(String name) {
        synchronized (store) {
            return (List<Map<String, Object>>) Json.parse(Json.write(store.list(name)));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        Path storeFile = args.length > 1 ? Path.of(args[1]) : null;
        Path dataDir = Path.of(System.getProperty("stubserver.data", "stubs/server/data"));
        StubServer server = start(port, dataDir, storeFile);
        System.out.println("stub server listening on http://127.0.0.1:" + server.port());
    }

    // ----- plumbing -----

    /** A failure reply: the status and the {error, code} object that §1.2 asks for. */
    private static final class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String error, String code) {
            super(error);
            this.status = status;
            this.code = code;
        }
    }

    /** A reply that is not JSON: a page, an image or an SVG. */
    private record Raw(String type, byte[] bytes) {}

    /** One request, read in full, and the headers its reply will carry. */
    private static final class Req {
        final String method;
        final String path;
        final String query;
        final String base;
        final Headers in;
        final Headers out;
        final byte[] body;

        Req(HttpExchange ex, int port) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            URI uri = ex.getRequestURI();
            path = uri.getPath();
            query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
            in = ex.getRequestHeaders();
            out = ex.getResponseHeaders();
            body = ex.getRequestBody().readAllBytes();
            String host = in.getFirst("Host");
            base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port : host);
        }

        Map<String, Object> json() {
            try {
                return Json.parseObject(new String(body, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new Fail(400, "The request body must be a JSON object", "bad_json");
            }
        }

        String param(String name) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return "";
        }

        /** Session tokens offered: the Bearer header first, then the session cookie. */
        List<String> tokens() {
            List<String> tokens = new ArrayList<>();
            String auth = in.getFirst("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) tokens.add(auth.substring(7).trim());
            for (String header : in.getOrDefault("Cookie", List.of())) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE)) tokens.add(kv[1]);
                }
            }
            return tokens;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        Object reply;
        try {
            Req r = new Req(ex, port());
            // One lock over the whole store keeps every request's reads and writes together.
            synchronized (store) {
                reply = route(r);
                if (r.method.equals("POST")) store.save();
            }
        } catch (Fail f) {
            status = f.status;
            reply = f.code == null ? obj("error", f.getMessage()) : obj("error", f.getMessage(), "code", f.code);
        } catch (Exception e) {
            status = 500;
            reply = obj("error", "Internal error: " + e);
        }
        byte[] bytes;
        if (reply instanceof Raw) {
            type = ((Raw) reply).type();
            bytes = ((Raw) reply).bytes();
        } else {
            bytes = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Object route(Req r) throws IOException {
        String p = r.path;
        if (r.method.equals("GET")) {
            switch (p) {
                // The app names no path for its bootstrap document (ConfigBootstrap.fetchBootstrap
                // is missing), so it is served here. TaskDispatcher reads config, cloud.url,
                // search_engines and home_animation from it; the file leaves the last two out so
                // the app asks /api/search-engines and /api/home-animation for them.
                case "/api/bootstrap": return content("bootstrap.json", r);
                case "/api/auth/me": return me(r);
                case "/api/auth/google/config": return content("google-config.json", r);
                case "/api/auth/google/start": return googleStart(r);
                case "/api/xapps/manifest": return obj("version", Json.num(content("xapps.json", r), "version"));
                case "/api/xapps": return content("xapps.json", r);
                case "/api/lang/manifest": return langManifest(r);
                case "/api/home-animation": return content("home-animation.json", r);
                case "/api/search-engines": return content("search-engines.json", r);
                case "/api/open/v1/app/info": return appInfo(r);
                default: break;
            }
            if (p.startsWith("/api/lang/packs/")) return langPack(r, p.substring("/api/lang/packs/".length()));
            if (p.startsWith("/pages/")) return file("pages", p.substring("/pages/".length()), r);
            if (p.startsWith("/static/")) return file("static", p.substring("/static/".length()), r);
            if (p.startsWith("/icons/")) return icon(p.substring("/icons/".length()), r);
            if (p.startsWith("/avatars/")) return avatar(p.substring("/avatars/".length()));
        } else if (r.method.equals("POST")) {
            switch (p) {
                case "/api/auth/register": return register(r);
                case "/api/auth/login": return login(r);
                case "/api/auth/logout": return logout(r);
                case "/api/auth/google": return google(r);
                case "/api/auth/nickname": return nickname(r);
                case "/api/auth/change-password": return changePassword(r);
                case "/api/auth/avatar": return uploadAvatar(r);
                case "/api/bookmarks/sync": return sync(r, "bookmarks", "createdAt", 0);
                // The client keeps at most 500 history entries, and so does the server.
                case "/api/history/sync": return sync(r, "history", "visitedAt", 500);
                // The app names no feedback endpoint (FeedbackClickHandler is missing), so this
                // path is the project's choice; it stores the body it receives.
                case "/api/feedback": return feedback(r);
                case "/api/devices/register": return registerDevice(r);
                case "/api/channels/install": return channelInstall(r);
                case "/api/open/v1/marker/issue": return issueMarker(r);
                case "/api/open/v1/marker/revoke": return revokeMarker(r);
                default: break;
            }
        }
        throw new Fail(404, "No such endpoint: " + r.method + " " + p, "not_found");
    }

    /** A JSON object from alternating keys and values, in that order. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    /** A JSON data file with "{base}" put in, read on each request so edits show at once. */
    private Map<String, Object> content(String name, Req r) throws IOException {
        return Json.parseObject(Files.readString(data.resolve(name), StandardCharsets.UTF_8).replace("{base}", r.base));
    }

    private Raw file(String dir, String name, Req r) throws IOException {
        Path f = data.resolve(dir).resolve(name);
        if (!name.matches(SAFE_NAME) || !Files.isRegularFile(f)) throw new Fail(404, "No such file: " + name, "not_found");
        if (name.endsWith(".html")) {
            String html = Files.readString(f, StandardCharsets.UTF_8).replace("{base}", r.base);
            return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return new Raw(name.endsWith(".svg") ? "image/svg+xml" : "application/octet-stream", Files.readAllBytes(f));
    }

    // ----- accounts -----

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setPassword(Map<String, Object> u, String password) {
        String salt = Store.randomHex(16);
        u.put("password_salt", salt);
        u.put("password_hash", hash(salt, password));
    }

    private static boolean checkPassword(Map<String, Object> u, String password) {
        if (!u.containsKey("password_hash")) return false;
        byte[] want = Json.str(u, "password_hash").getBytes(StandardCharsets.UTF_8);
        byte[] got = hash(Json.str(u, "password_salt"), password).getBytes(StandardCharsets.UTF_8);
        return MessageDigest.isEqual(want, got);
    }

    /** The user object of §1.4, as the app reads it. */
    private static Map<String, Object> publicUser(Map<String, Object> u) {
        String avatar = u.containsKey("avatar_b64") ? "/avatars/" + Json.num(u, "id") + "?v=" + Json.num(u, "avatar_ver") : "";
        return obj("id", Json.num(u, "id"), "username", Json.str(u, "username"), "nickname", Json.str(u, "nickname"),
            "is_admin", Json.bool(u, "is_admin"), "avatar_url", avatar, "has_password", u.containsKey("password_hash"),
            "google_linked", Json.bool(u, "google_linked"));
    }

    private Map<String, Object> newUser(String username, String nickname) {
        Map<String, Object> u = obj("id", store.nextId(), "username", username, "nickname", nickname,
            "is_admin", false, "frozen", false, "created_at", System.currentTimeMillis());
        store.list("users").add(u);
        return u;
    }

    private static Fail frozen() {
        return new Fail(403, "This account is frozen", "frozen");
    }

    /** The signed-in user, or null; a token that names no user counts as none. */
    private Map<String, Object> currentUser(Req r) {
        for (String t : r.tokens()) {
            Map<String, Object> u = store.userByToken(t);
            if (u != null) return u;
        }
        return null;
    }

    private Map<String, Object> requireUser(Req r) {
        Map<String, Object> u = currentUser(r);
        if (u == null) throw new Fail(401, "Not logged in", "unauthorized");
        if (Json.bool(u, "frozen")) throw frozen();
        return u;
    }

    /** Opens a session: the auth reply of §1.4, with the token also set as a cookie. */
    private Map<String, Object> session(Req r, Map<String, Object> u, String message) {
        if (Json.bool(u, "frozen")) throw frozen();
        String token = store.issueToken(u);
        r.out.add("Set-Cookie", COOKIE + "=" + token + "; Path=/; HttpOnly");
        return obj("message", message, "user", publicUser(u), "token", token);
    }

    private Object register(Req r) throws IOException {
        Map<String, Object> b = r.json();
        String username = Json.str(b, "username").trim();
        String password = Json.str(b, "password");
        String nickname = Json.str(b, "nickname").trim();
        if (!content("google-config.json", r).getOrDefault("password_auth_enabled", true).equals(true)) {
            throw new Fail(403, "Password sign-up is disabled", "password_auth_disabled");
        }
        if (username.length() < 3 || username.length() > 32 || !username.matches("[\\p{L}\\p{N}_.@-]+")) {
            throw new Fail(400, "Username must be 3-32 letters, digits or _ . @ -", "bad_username");
        }
        if (password.length() < 6) throw new Fail(400, "Password must be at least 6 characters", "bad_password");
        if (nickname.codePointCount(0, nickname.length()) > 32) {
            throw new Fail(400, "Nickname must be within 32 characters", "bad_nickname");
        }
        if (store.user(username) != null) throw new Fail(409, "Username already taken", "username_taken");
        Map<String, Object> u = newUser(username, nickname.isEmpty() ? username : nickname);
        u.put("email", Json.str(b, "email").trim());
        setPassword(u, password);
        return obj("message", "Registered", "user", publicUser(u));
    }

    private Object login(Req r) {
        Map<String, Object> b = r.json();
        String username = Json.str(b, "username").trim();
        String password = Json.str(b, "password");
        if (username.isEmpty() || password.isEmpty()) throw new Fail(400, "Username and password are required", "missing_fields");
        Map<String, Object> u = store.user(username);
        // Wrong credentials answer 403, not 401, as §1.2 asks.
        if (u == null || !checkPassword(u, password)) throw new Fail(403, "Invalid username or password", "bad_credentials");
        return session(r, u, "Logged in");
    }

    private Object logout(Req r) {
        for (String t : r.tokens()) store.tokens().remove(t);
        r.out.add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
        return obj("message", "Logged out");
    }

    private Object me(Req r) {
        Map<String, Object> u = currentUser(r);
        // No session is an answer here, not a failure: the app reads logged_in.
        if (u == null) return obj("logged_in", false);
        if (Json.bool(u, "frozen")) throw frozen();
        return obj("logged_in", true, "user", publicUser(u));
    }

    /**
     * Stands in for Google's sign-in service: any JWT-shaped id token is accepted and its claims
     * (sub, email, name) are read from the payload without checking the signature.
     */
    private Object google(Req r) {
        String[] parts = Json.str(r.json(), "id_token").trim().split("\\.", -1);
        Map<String, Object> claims;
        try {
            if (parts.length != 3 || parts[0].isEmpty() || parts[1].isEmpty()) throw new IllegalArgumentException();
            claims = Json.parseObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "The id token is not a JWT", "invalid_token");
        }
        return session(r, googleUser(claims), "Logged in with Google");
    }

    /** The account for a Google identity: the one linked to sub, else the one with that email, else a new one. */
    private Map<String, Object> googleUser(Map<String, Object> claims) {
        String sub = Json.str(claims, "sub").trim();
        String email = Json.str(claims, "email").trim();
        if (sub.isEmpty()) throw new Fail(400, "The id token has no subject", "invalid_token");
        Map<String, Object> u = store.userWhere("google_sub", sub);
        if (u == null) u = store.userWhere("email", email);
        if (u == null) {
            String stem = (email.contains("@") ? email.substring(0, email.indexOf('@')) : "g_" + sub).replaceAll("[^\\p{L}\\p{N}_.-]", "");
            if (stem.length() < 3) stem = "g_" + stem + sub;
            String username = stem;
            for (int n = 2; store.user(username) != null; n++) username = stem + n;
            String name = Json.str(claims, "name").trim();
            u = newUser(username, name.isEmpty() ? username : name);
            u.put("email", email);
        }
        u.put("google_sub", sub);
        u.put("google_linked", true);
        return u;
    }

    /**
     * The web sign-in page at the config's start_path: it signs in the identity given by the
     * email and name query parameters (a fixed one without them) and sends the tab to
     * wa4://oauth/google with the session token, where the app's tab intercept takes over.
     */
    private Object googleStart(Req r) {
        String email = r.param("email").isEmpty() ? "web.user@gmail.example" : r.param("email");
        Map<String, Object> claims = obj("sub", "web-" + email.toLowerCase(), "email", email, "name", r.param("name"));
        String token = Json.str(session(r, googleUser(claims), "Logged in with Google"), "token");
        String target = "wa4://oauth/google?token=" + token;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Google sign-in</title>"
            + "<meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"></head>"
            + "<body><a href=\"" + target + "\">Continue to the app</a></body></html>";
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Object nickname(Req r) {
        Map<String, Object> u = requireUser(r);
        String nick = Json.str(r.json(), "nickname").trim();
        int len = nick.codePointCount(0, nick.length());
        if (len < 1 || len > 32) throw new Fail(400, "Nickname must be 1-32 characters", "bad_nickname");
        u.put("nickname", nick);
        return obj("message", "Nickname updated", "user", publicUser(u));
    }

    private Object changePassword(Req r) {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> b = r.json();
        String newPassword = Json.str(b, "new_password");
        if (newPassword.length() < 6) throw new Fail(400, "The new password must be at least 6 characters", "bad_password");
        // An account made through Google has no password yet, so it may set one without the old.
        // A wrong old password answers 403: the app sends this call so that a 401 reads as a
        // network error.
        if (u.containsKey("password_hash") && !checkPassword(u, Json.str(b, "old_password"))) {
            throw new Fail(403, "The current password is incorrect", "wrong_password");
        }
        setPassword(u, newPassword);
        return obj("message", "Password changed");
    }

    /** Takes the "avatar" part of a multipart/form-data body and keeps its bytes and type. */
    private Object uploadAvatar(Req r) {
        Map<String, Object> u = requireUser(r);
        String ct = String.valueOf(r.in.getFirst("Content-Type"));
        int at = ct.indexOf("boundary=");
        if (!ct.startsWith("multipart/form-data") || at < 0) throw new Fail(400, "Expected multipart/form-data", "bad_upload");
        String boundary = "--" + ct.substring(at + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char and back, so the body can be searched as text.
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String mime = null;
        byte[] bytes = null;
        for (int start = body.indexOf(boundary); start >= 0 && mime == null; ) {
            int next = body.indexOf("\r\n" + boundary, start + boundary.length());
            int headEnd = body.indexOf("\r\n\r\n", start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = body.substring(start + boundary.length(), headEnd);
            if (head.matches("(?is).*content-disposition:[^\r\n]*[;\\s]name=\"avatar\".*")) {
                var m = java.util.regex.Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
                mime = m.find() ? m.group(1) : "application/octet-stream";
                bytes = body.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        if (bytes == null) throw new Fail(400, "No avatar part in the upload", "bad_upload");
        if (!mime.startsWith("image/") || bytes.length == 0) throw new Fail(400, "The avatar must be a non-empty image", "bad_upload");
        if (bytes.length > MAX_AVATAR) throw new Fail(400, "The avatar is larger than 5 MB", "too_large");
        u.put("avatar_mime", mime);
        u.put("avatar_b64", Base64.getEncoder().encodeToString(bytes));
        u.put("avatar_ver", Json.num(u, "avatar_ver") + 1);
        return obj("message", "Avatar updated", "user", publicUser(u));
    }

    /** Serves /avatars/<user id>, the avatar_url the user object names (its ?v= only defeats caches). */
    private Object avatar(String name) {
        Map<String, Object> u = name.matches("\\d+") ? store.userWhere("id", name) : null;
        if (u == null || !u.containsKey("avatar_b64")) throw new Fail(404, "No avatar", "not_found");
        return new Raw(Json.str(u, "avatar_mime"), Base64.getDecoder().decode(Json.str(u, "avatar_b64")));
    }

    // ----- sync -----

    /**
     * Bookmarks and history: replace:true makes the user's list equal to the one sent, false merges
     * it in by URL. Either way one entry per URL is kept, the newest by timeKey, and the whole list
     * is answered newest first. client_id echoes the id the client sent, which the app keeps as its
     * local id.
     */
    private Object sync(Req r, String listName, String timeKey, int cap) {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> b = r.json();
        if (!(b.get("items") instanceof List)) throw new Fail(400, "items must be an array", "bad_items");
        Map<String, Map<String, Object>> known = new LinkedHashMap<>();
        for (Map<String, Object> e : items(u, listName)) known.put(Json.str(e, "url"), e);
        Map<String, Map<String, Object>> next = Json.bool(b, "replace") ? new LinkedHashMap<>() : new LinkedHashMap<>(known);
        for (Object o : (List<?>) b.get("items")) {
            if (!(o instanceof Map)) continue;
            Map<?, ?> in = (Map<?, ?>) o;
            String url = Json.str(in, "url").trim();
            long time = Json.num(in, timeKey);
            Map<String, Object> have = next.get(url);
            if (url.isEmpty() || (have != null && Json.num(have, timeKey) > time)) continue;
            // An entry keeps its server id, whether it was sent twice in this call or stored before.
            Map<String, Object> kept = have != null ? have : known.get(url);
            next.put(url, obj("id", kept != null ? Json.num(kept, "id") : store.nextId(),
                "client_id", in.get("id") instanceof Number ? in.get("id") : time,
                "title", Json.str(in, "title"), "url", url, timeKey, time));
        }
        List<Map<String, Object>> all = new ArrayList<>(next.values());
        all.sort(Comparator.comparingLong((Map<String, Object> e) -> Json.num(e, timeKey)).reversed());
        if (cap > 0 && all.size() > cap) all = new ArrayList<>(all.subList(0, cap));
        u.put(listName, all);
        return obj("items", all);
    }

    // ----- feedback, devices, channels -----

    private Object feedback(Req r) {
        Map<String, Object> b = r.json();
        if (Json.str(b, "content").trim().isEmpty()) throw new Fail(400, "Feedback content is required", "empty_content");
        Map<String, Object> u = currentUser(r);
        Map<String, Object> rec = obj("id", store.nextId(), "user_id", u == null ? null : u.get("id"),
            "received_at", System.currentTimeMillis());
        rec.putAll(b);
        store.list("feedback").add(rec);
        return obj("message", "Thanks for your feedback", "id", rec.get("id"));
    }

    /** One record per device (per token when the device id is unknown), replaced on each call. */
    private Object registerDevice(Req r) {
        Map<String, Object> b = r.json();
        String token = Json.str(b, "token").trim();
        if (token.isEmpty()) throw new Fail(400, "token is required", "missing_token");
        String device = Json.str(b, "device_id");
        boolean byDevice = !device.isBlank() && !device.equals("unknown");
        store.list("devices").removeIf(d -> byDevice ? Json.str(d, "device_id").equals(device) : Json.str(d, "token").equals(token));
        Map<String, Object> rec = obj("token", token, "device_id", device, "platform", Json.str(b, "platform"),
            "app_version", Json.str(b, "app_version"), "label", Json.str(b, "label"), "registered_at", System.currentTimeMillis());
        store.list("devices").add(rec);
        return obj("message", "Device registered");
    }

    /** The app's body for this call is unknown (ChannelManager is missing), so any object is kept. */
    private Object channelInstall(Req r) {
        Map<String, Object> rec = obj("received_at", System.currentTimeMillis());
        rec.putAll(r.json());
        store.list("installs").add(rec);
        return obj("message", "Install recorded");
    }

    // ----- open api -----

    private Map<String, Object> openApp(Req r, String apiId) throws IOException {
        if (apiId.isBlank()) throw new Fail(400, "api_id is required", "missing_api_id");
        for (Map<String, Object> app : items(content("open-apps.json", r), "apps")) {
            if (Json.str(app, "api_id").equals(apiId)) return app;
        }
        throw new Fail(404, "Unknown app: " + apiId, "unknown_app");
    }

    private Object appInfo(Req r) throws IOException {
        return obj("app", openApp(r, r.param("api_id").trim()));
    }

    /** A device keeps one live marker per app: asking again answers the same one until it is revoked. */
    private Object issueMarker(Req r) throws IOException {
        Map<String, Object> b = r.json();
        String apiId = Json.str(b, "api_id").trim();
        String device = Json.str(b, "device_id");
        Map<String, Object> app = openApp(r, apiId);
        Map<String, Object> rec = null;
        for (Map<String, Object> m : store.list("markers")) {
            if (Json.str(m, "device_id").equals(device) && Json.str(m, "api_id").equals(apiId) && !Json.bool(m, "revoked")) rec = m;
        }
        if (rec == null) {
            rec = obj("marker", "mk_" + Store.randomHex(16), "device_id", device, "api_id", apiId,
                "platform", Json.str(b, "platform"), "issued_at", System.currentTimeMillis(), "revoked", false);
            store.list("markers").add(rec);
        }
        return obj("marker", rec.get("marker"), "api_id", apiId, "app_name", Json.str(app, "name"), "message", "Marker issued");
    }

    private Object revokeMarker(Req r) {
        Map<String, Object> b = r.json();
        String apiId = Json.str(b, "api_id").trim();
        String device = Json.str(b, "device_id");
        if (apiId.isEmpty()) throw new Fail(400, "api_id is required", "missing_api_id");
        int revoked = 0;
        for (Map<String, Object> m : store.list("markers")) {
            if (Json.str(m, "device_id").equals(device) && Json.str(m, "api_id").equals(apiId) && !Json.bool(m, "revoked")) {
                m.put("revoked", true);
                revoked++;
            }
        }
        return obj("message", revoked > 0 ? "Marker revoked" : "No marker to revoke");
    }

    // ----- content -----

    /** The manifest lists every pack file in lang/ with its version and default search engine. */
    private Object langManifest(Req r) throws IOException {
        List<Map<String, Object>> packs = new ArrayList<>();
        try (var files = Files.list(data.resolve("lang"))) {
            for (Path f : files.sorted().toList()) {
                String name = f.getFileName().toString();
                if (!name.endsWith(".json")) continue;
                Map<String, Object> pack = content("lang/" + name, r);
                Map<String, Object> entry = obj("locale", name.substring(0, name.length() - 5), "version", Json.num(pack, "version"));
                if (!Json.str(pack, "default_search").isEmpty()) entry.put("default_search", pack.get("default_search"));
                packs.add(entry);
            }
        }
        return obj("packs", packs);
    }

    private Object langPack(Req r, String locale) throws IOException {
        if (!locale.matches(SAFE_NAME) || !Files.isRegularFile(data.resolve("lang").resolve(locale + ".json"))) {
            throw new Fail(404, "No language pack for " + locale, "unknown_locale");
        }
        return content("lang/" + locale + ".json", r);
    }

    /**
     * Catalog icons, /icons/<app id>.png: a rounded square in the app's color with a white dot,
     * drawn at first use, so no image files are kept.
     */
    private Object icon(String name, Req r) throws IOException {
        String id = name.endsWith(".png") ? name.substring(0, name.length() - 4) : "";
        Map<String, Object> app = null;
        for (Map<String, Object> a : items(content("xapps.json", r), "items")) {
            if (Json.str(a, "id").equals(id)) app = a;
        }
        if (app == null) throw new Fail(404, "No icon " + name, "not_found");
        String color = Json.str(app, "color").matches("#[0-9A-Fa-f]{6}") ? Json.str(app, "color") : "#3B82F6";
        byte[] png = icons.get(color);
        if (png == null) {
            System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.decode(color));
            g.fillRoundRect(0, 0, 96, 96, 28, 28);
            g.setColor(Color.WHITE);
            g.fillOval(30, 30, 36, 36);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            icons.put(color, png);
        }
        return new Raw("image/png", png);
    }
}
