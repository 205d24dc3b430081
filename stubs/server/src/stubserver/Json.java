/*
 * Reads and writes JSON text for the stub server with a recursive-descent parser that makes one
 * pass over the text. parse builds a Json holding the text and a cursor i, and calls value, which
 * branches on the first non-blank character and recurses for objects and arrays; parse then
 * rejects anything left but whitespace. The cursor is the only state, and only parse creates an
 * instance, so each instance serves a single parse. str, num and bool read fields of a parsed map
 * with lenient defaults, and write turns maps, lists, strings, numbers and booleans back into
 * compact text.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The smallest JSON reader and writer the stub server needs, because the JDK has none. Objects
 * are LinkedHashMaps, arrays are ArrayLists, whole numbers are Longs and other numbers Doubles.
 */
final class Json {
    private final String s;
    /**
     * Index of the next unread character; each reader method moves it past what it consumes, and
     * error reports it as the position.
     */
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        p.ws();
        // Whitespace after the value is skipped first, so "{} " passes, while "{} x" fails here
        // with i at 3 against a length of 4.
        if (p.i != text.length()) throw p.error("trailing text");
        return v;
    }

    /** Parses text that must hold one JSON object, as every request body here does. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> parseObject(String text) {
        Object v = parse(text);
        if (!(v instanceof Map)) throw new IllegalArgumentException("expected a JSON object");
        return (Map<String, Object>) v;
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException("bad JSON at " + i + ": " + what);
    }

    private void ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    /** Skips blanks and one comma, telling whether there was one. */
    private boolean comma() {
        ws();
        if (i < s.length() && s.charAt(i) == ',') {
            i++;
            return true;
        }
        return false;
    }

    private Object value() {
        ws();
        if (i >= s.length()) throw error("unexpected end");
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            ws();
            // An empty object is handled on its own because the loop below demands a key first.
            if (s.startsWith("}", i)) { i++; return m; }
            while (true) {
                ws();
                if (i >= s.length() || s.charAt(i) != '"') throw error("expected a key");
                String k = string();
                ws();
                if (i >= s.length() || s.charAt(i++) != ':') throw error("expected ':'");
                // A repeated key overwrites the earlier value but keeps the first key's place in
                // the LinkedHashMap.
                m.put(k, value());
                // A missing comma ends the members; a trailing comma before } is caught on the
                // next pass as a missing key.
                if (!comma()) break;
            }
            if (i >= s.length() || s.charAt(i++) != '}') throw error("expected '}'");
            return m;
        }
        if (c == '[') {
            List<Object> a = new ArrayList<>();
            i++;
            ws();
            if (s.startsWith("]", i)) { i++; return a; }
            do {
                // A trailing comma such as [1,] sends ']' to value, which fails there with an
                // unexpected character.
                a.add(value());
            } while (comma());
            if (i >= s.length() || s.charAt(i++) != ']') throw error("expected ']'");
            return a;
        }
        if (c == '"') return string();
        // Literals match by prefix only, so "nullx" yields null here and then fails in parse as
        // trailing text.
        for (String w : new String[] {"true", "false", "null"}) {
            if (s.startsWith(w, i)) {
                i += w.length();
                return w.equals("null") ? null : Boolean.valueOf(w.equals("true"));
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String num = s.substring(start, i);
        if (num.isEmpty()) throw error("unexpected '" + c + "'");
        try {
            // Whole numbers become Longs, so 42 gives 42L while 4.2 and 1e3 give Doubles;
            // 9223372036854775808 overflows parseLong and is reported as a bad number.
            if (num.matches("-?\\d+")) return Long.parseLong(num);
            return Double.parseDouble(num);
        } catch (NumberFormatException e) {
            throw error("bad number " + num);
        }
    }

    private String string() {
        StringBuilder sb = new StringBuilder();
        // Steps over the opening quote, which each caller has already checked.
        i++;
        while (i < s.length()) {
            char c = s.charAt(i++);
            if (c == '"') return sb.toString();
            if (c != '\\') { sb.append(c); continue; }
            // A backslash as the last character drops out to the unterminated-string error.
            if (i >= s.length()) break;
            char e = s.charAt(i++);
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (i + 4 > s.length()) throw error("bad \\u escape");
                    // Each escape gives one UTF-16 char, so a character beyond the BMP arrives as
                    // two escapes forming its surrogate pair; non-hex digits make parseInt throw
                    // NumberFormatException, which is itself an IllegalArgumentException.
                    sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                    break;
                // Any other escaped character stands for itself, which covers quote, backslash and
                // slash.
                default: sb.append(e);
            }
        }
        throw error("unterminated string");
    }

    /** A field as text: "" when missing or null, and numbers or booleans as they print. */
    static String str(Map<?, ?> m, String key) {
        Object v = m.get(key);
        // For example 3 gives "3" and true gives "true", while a nested object gives its Map
        // toString form rather than JSON.
        return v == null ? "" : String.valueOf(v);
    }

    /** A field as a whole number: 0 when missing or not a number. */
    static long num(Map<?, ?> m, String key) {
        Object v = m.get(key);
        // Doubles are cut toward zero, so 2.9 reads as 2.
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    /** A field as a flag: true only for a JSON true. */
    static boolean bool(Map<?, ?> m, String key) {
        return Boolean.TRUE.equals(m.get(key));
    }

    static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                // Quote and backslash get a backslash, common control characters their short
                // escapes, and the other characters below 0x20 as well as U+2028 and U+2029 a
                // four-digit hex escape; all other characters, non-ASCII included, are written as
                // they are.
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                // Keys go through String.valueOf, so a non-string key such as 7 is written as "7".
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Double && (((Double) v).isNaN() || ((Double) v).isInfinite())) {
            // NaN and the infinities have no JSON form, so they are written as null.
            sb.append("null");
        } else {
            // Booleans and numbers print as themselves.
            sb.append(v);
        }
    }
}
