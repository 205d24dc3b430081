package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's in-memory store, kept as one JSON tree so that saving it to a file and
 * reading it back is a single write and parse. Lists: users (each holding its own bookmarks and
 * history), feedback, devices, markers, installs; "tokens" maps a session token to a user id;
 * "seq" is the last id handed out. Callers hold the store's lock while they use it.
 */
final class Store {
    static final String[] LISTS = {"users", "feedback", "devices", "markers", "installs"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Path file;
    final Map<String, Object> root;

    Store(Path file) throws IOException {
        this.file = file;
        root = file != null && Files.isRegularFile(file)
            ? Json.parseObject(Files.readString(file, StandardCharsets.UTF_8))
            : new LinkedHashMap<>();
        root.putIfAbsent("seq", 0L);
        root.putIfAbsent("tokens", new LinkedHashMap<String, Object>());
        for (String name : LISTS) root.putIfAbsent(name, new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) root.get(name);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> tokens() {
        return (Map<String, Object>) root.get("tokens");
    }

    long nextId() {
        long id = Json.num(root, "seq") + 1;
        root.put("seq", id);
        return id;
    }

    /** Usernames are matched without regard to case, so "Alice" and "alice" are one account. */
    Map<String, Object> user(String username) {
        for (Map<String, Object> u : list("users")) {
            if (Json.str(u, "username").equalsIgnoreCase(username)) return u;
        }
        return null;
    }

    Map<String, Object> userWhere(String key, String value) {
        if (value.isEmpty()) return null;
        for (Map<String, Object> u : list("users")) {
            if (Json.str(u, key).equalsIgnoreCase(value)) return u;
        }
        return null;
    }

    Map<String, Object> userByToken(String token) {
        Object id = tokens().get(token);
        return id == null ? null : userWhere("id", String.valueOf(id));
    }

    String issueToken(Map<String, Object> user) {
        String token = randomHex(24);
        tokens().put(token, user.get("id"));
        return token;
    }

    /** Writes the whole tree to the file, if one was given, through a temporary file. */
    void save() throws IOException {
        if (file == null) return;
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(tmp, Json.write(root), StandardCharsets.UTF_8);
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
