package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.ToNumberPolicy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory JSON tree per process.
 * The tree is never changed in place; a write builds a new root, compares it with the old one at
 * every listened path and posts the listeners' events on the main looper.
 */
public class FirebaseDatabase {
    /** Maps beans to JSON and back; untyped numbers read back as Long (or Double). */
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    /** Child order: integer keys first by value, then the rest by text (push keys sort by time). */
    static final Comparator<String> KEYS = (a, b) -> {
        Integer x = number(a), y = number(b);
        return x != null && y != null ? x.compareTo(y) : x != null ? -1 : y != null ? 1 : a.compareTo(b);
    };
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static long pushed;

    /** A listener registered at a path. */
    private static final class Listen {
        final String path;
        final Object listener;

        Listen(String path, Object listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    /** Root of the tree: nested TreeMaps with String, Long, Double or Boolean leaves; null when empty. */
    private Object root;
    private final List<Listen> listens = new CopyOnWriteArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, join("", path));
    }

    /** Writes a value (bean, map, list, plain value or ServerValue.increment; null removes) at a path and fires the listeners. */
    synchronized void write(String path, Object value) {
        Object before = root, v;
        if (value instanceof Map<?, ?> m && m.get(".sv") instanceof Map<?, ?> sv) // ServerValue.increment
            v = (at(root, path) instanceof Long n ? n : 0L) + (Long) sv.get("increment");
        else
            v = plain(GSON.toJsonTree(value));
        root = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, v);
        for (Listen l : listens) fire(l, before, root, false);
    }

    /** Registers a listener (or, once, answers it with the current value) and fires its first events. */
    synchronized void listen(String path, Object listener, boolean once) {
        if (once) {
            DataSnapshot s = new DataSnapshot(new DatabaseReference(this, path), at(root, path));
            post(null, () -> ((ValueEventListener) listener).onDataChange(s));
            return;
        }
        Listen l = new Listen(path, listener);
        listens.add(l);
        fire(l, null, root, true);
    }

    synchronized void unlisten(String path, Object listener) {
        listens.removeIf(l -> l.path.equals(path) && l.listener == listener);
    }

    /** Posts the events a listener gets when its path goes from before to after. */
    private void fire(Listen l, Object before, Object after, boolean first) {
        Object a = at(before, l.path), b = at(after, l.path);
        DatabaseReference ref = new DatabaseReference(this, l.path);
        if (l.listener instanceof ValueEventListener) {
            if (!first && Objects.equals(a, b)) return;
            DataSnapshot s = new DataSnapshot(ref, b);
            post(l, () -> ((ValueEventListener) l.listener).onDataChange(s));
            return;
        }
        ChildEventListener c = (ChildEventListener) l.listener;
        Map<String, Object> was = children(a), now = children(b);
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
            String p = previous;
            if (!was.containsKey(e.getKey())) post(l, () -> c.onChildAdded(s, p));
            else if (!was.get(e.getKey()).equals(e.getValue())) post(l, () -> c.onChildChanged(s, p));
            previous = e.getKey();
        }
        for (Map.Entry<String, Object> e : was.entrySet()) {
            if (now.containsKey(e.getKey())) continue;
            DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
            post(l, () -> c.onChildRemoved(s));
        }
    }

    /** Runs an event on the main looper, unless its listener has been removed by then. */
    private void post(Listen l, Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null || listens.contains(l)) event.run();
        });
    }

    /** Joins two paths, dropping empty segments ("a/", "/b" → "a/b"). */
    static String join(String a, String b) {
        StringBuilder s = new StringBuilder();
        for (String k : (a + "/" + b).split("/")) if (!k.isEmpty()) s.append(s.length() > 0 ? "/" : "").append(k);
        return s.toString();
    }

    /** A new unique key that sorts after every key pushed before it: 8 characters of time, 12 of count. */
    static synchronized String pushKey() {
        char[] k = new char[20];
        long t = System.currentTimeMillis(), n = ++pushed;
        for (int i = 7; i >= 0; i--, t >>= 6) k[i] = PUSH_CHARS.charAt((int) (t & 63));
        for (int i = 19; i >= 8; i--, n >>= 6) k[i] = PUSH_CHARS.charAt((int) (n & 63));
        return new String(k);
    }

    /** The node at a path below a node, or null. */
    static Object at(Object node, String path) {
        for (String k : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        }
        return node;
    }

    /** A copy of node with value set at the keys from index i on; maps left empty disappear. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> m = new TreeMap<>(KEYS);
        if (node instanceof Map) m.putAll((Map<String, Object>) node);
        Object child = put(m.get(keys[i]), keys, i + 1, value);
        if (child == null) m.remove(keys[i]);
        else m.put(keys[i], child);
        return m.isEmpty() ? null : m;
    }

    /** JSON as a tree node: arrays become maps keyed "0", "1", ..., whole numbers Long, {".sv": "timestamp"} the time. */
    private static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (!p.isNumber()) return p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
            BigDecimal d = p.getAsBigDecimal();
            try {
                return d.longValueExact();
            } catch (ArithmeticException notWhole) {
                return d.doubleValue();
            }
        }
        TreeMap<String, Object> m = new TreeMap<>(KEYS);
        if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) m.put(String.valueOf(i), plain(e.getAsJsonArray().get(i)));
        } else {
            JsonObject o = e.getAsJsonObject();
            if (o.has(".sv") && "timestamp".equals(o.get(".sv").getAsString())) return System.currentTimeMillis();
            for (Map.Entry<String, JsonElement> c : o.entrySet()) m.put(c.getKey(), plain(c.getValue()));
        }
        m.values().removeIf(Objects::isNull);
        return m.isEmpty() ? null : m;
    }

    /** A tree node as the caller's own values: HashMap, or ArrayList where the keys are 0..n-1. */
    @SuppressWarnings("unchecked")
    static Object out(Object node) {
        if (!(node instanceof Map)) return node;
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            Object v = out(e.getValue());
            if (list != null && e.getKey().equals(String.valueOf(list.size()))) list.add(v);
            else list = null;
            map.put(e.getKey(), v);
        }
        return list != null ? list : map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
    }

    private static Integer number(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException notNumber) {
            return null;
        }
    }
}
