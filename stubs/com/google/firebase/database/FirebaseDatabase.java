// Stand-in for Firebase's realtime database (firebase-database is not served for this app and its
// server is not here): one in-memory tree per process. Writes and listeners act as the app relies
// on; callbacks run on the main thread, after the call that caused them has returned.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    static final Gson GSON = new Gson();
    /** Integer keys first, by value, then the others as text, as Firebase orders children. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        boolean ia = a.matches("\\d{1,9}"), ib = b.matches("\\d{1,9}");
        if (ia && ib) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        return ia != ib ? (ia ? -1 : 1) : a.compareTo(b);
    };

    /** Never changed in place: a write builds new maps along its path, so old values stay intact. */
    private Object root;
    final List<Query.Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized Object get(String path) {
        return at(root, path);
    }

    synchronized void set(String path, Object value) {
        Object node = toNode(value);
        if (Objects.equals(at(root, path), node)) return;
        root = with(root, path.isEmpty() ? new String[0] : path.split("/"), 0, node);
        dispatchLater();
    }

    void dispatchLater() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Query.Registration r : new ArrayList<>(registrations)) r.deliver();
        });
    }

    static Object at(Object node, String path) {
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object with(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        Object child = with(copy.get(keys[i]), keys, i + 1, value);
        if (child == null) copy.remove(keys[i]);
        else copy.put(keys[i], child);
        return copy.isEmpty() ? null : copy;
    }

    /** A model object, list, map or plain value as a tree: lists become maps keyed 0, 1, 2... */
    static Object toNode(Object value) {
        return value == null ? null : fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement e) {
        if (e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            return p.isBoolean() ? (Object) p.getAsBoolean() : p.isNumber() ? p.getAsNumber() : p.getAsString();
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) putNode(map, "" + i, fromJson(array.get(i)));
        } else {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet())
                putNode(map, entry.getKey(), fromJson(entry.getValue()));
        }
        return map.isEmpty() ? null : map;
    }

    private static void putNode(Map<String, Object> map, String key, Object node) {
        if (node != null) map.put(key, node);
    }

    /** The tree back as JSON; a map whose keys are mostly 0..n reads as a list, as in Firebase. */
    static JsonElement toJson(Object node) {
        if (node == null) return JsonNull.INSTANCE;
        if (node instanceof Boolean) return new JsonPrimitive((Boolean) node);
        if (node instanceof Number) return new JsonPrimitive((Number) node);
        if (node instanceof String) return new JsonPrimitive((String) node);
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        for (Object key : map.keySet()) {
            if (!key.toString().matches("\\d{1,9}")) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, Integer.parseInt(key.toString()));
        }
        if (max < 2 * map.size()) {
            JsonArray array = new JsonArray();
            for (int i = 0; i <= max; i++) array.add(toJson(map.get("" + i)));
            return array;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) object.add(entry.getKey().toString(), toJson(entry.getValue()));
        return object;
    }
}
