/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which is not served
 * outside Google's own repository. It holds the whole database as an in-memory JSON tree, read at
 * first use from seed.json beside this file; dropping the instance reads the seed again. Children
 * are ordered by key the way the database orders them (integer keys first, then strings). Values
 * are mapped both ways between the tree (maps, strings, longs, doubles, booleans) and the app's
 * objects (public fields and getters/setters). Value listeners get the data when attached and
 * again whenever it changes; all callbacks are posted to the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;
    private static long pushSequence = new SecureRandom().nextInt(1 << 30);

    /** Integer keys first in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a), ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private final TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Listener> listeners = new ArrayList<>();

    private static final class Listener {
        final List<String> path;
        final ValueEventListener callback;
        Object last;

        Listener(List<String> path, ValueEventListener callback, Object last) {
            this.path = path;
            this.callback = callback;
            this.last = last;
        }
    }

    private FirebaseDatabase(Object seed) {
        if (seed instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) seed).entrySet()) root.put((String) e.getKey(), e.getValue());
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase(readSeed());
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // ---- the tree ----

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    /** Writes a value already in tree form (null deletes), prunes emptied parents, tells listeners. */
    synchronized void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) root.putAll(treeMap((Map<?, ?>) value));
        } else {
            List<TreeMap<String, Object>> parents = new ArrayList<>();
            TreeMap<String, Object> node = root;
            for (int i = 0; i < path.size() - 1; i++) {
                parents.add(node);
                Object next = node.get(path.get(i));
                if (!(next instanceof TreeMap)) {
                    if (value == null) return;
                    next = new TreeMap<String, Object>(KEY_ORDER);
                    node.put(path.get(i), next);
                }
                node = treeMap(next);
            }
            String last = path.get(path.size() - 1);
            if (value == null) node.remove(last);
            else node.put(last, value);
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(path.get(i));
                node = parents.get(i);
            }
        }
        for (Listener l : listeners) {
            Object now = read(l.path);
            if (!Objects.equals(now, l.last)) {
                l.last = now;
                deliver(l.callback, l.path, now);
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener callback, boolean once) {
        Object now = read(path);
        if (!once) listeners.add(new Listener(path, callback, now));
        deliver(callback, path, now);
    }

    synchronized void unlisten(ValueEventListener callback) {
        // Removes the callback from every path it listens on, whichever reference this is called
        // on; the SDK removes it only at that reference's own location.
        listeners.removeIf(l -> l.callback == callback);
    }

    private static void deliver(final ValueEventListener callback, List<String> path, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onDataChange(snapshot);
            }
        });
    }

    /** A key of 8 time characters and 12 sequence characters, so later keys sort after earlier ones. */
    static synchronized String pushKey() {
        char[] key = new char[20];
        long time = System.currentTimeMillis();
        for (int i = 7; i >= 0; i--, time >>>= 6) key[i] = PUSH_CHARS.charAt((int) (time & 63));
        // The 12 tail characters count up from one random start across all keys, while the SDK
        // draws fresh random characters for each new millisecond.
        long seq = ++pushSequence;
        for (int i = 19; i >= 8; i--, seq >>>= 6) key[i] = PUSH_CHARS.charAt((int) (seq & 63));
        return new String(key);
    }

    // ---- objects to tree ----

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // Enums are stored by toString(); the SDK stores name(), so the two differ for an enum
        // that overrides toString.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            // Map keys are turned into strings with String.valueOf; the SDK throws for a map whose
            // keys are not strings.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) putChild(map, String.valueOf(e.getKey()), toTree(e.getValue()));
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) putChild(map, String.valueOf(i++), toTree(item));
        } else {
            try {
                // Annotations such as @Exclude and @PropertyName are ignored here, while the SDK
                // honours them.
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) putChild(map, f.getName(), toTree(f.get(value)));
                }
                for (Method m : value.getClass().getMethods()) {
                    String property = property(m.getName(), m.getName().startsWith("is") ? "is" : "get");
                    if (property != null && m.getParameterTypes().length == 0 && !Modifier.isStatic(m.getModifiers())
                            && m.getDeclaringClass() != Object.class) putChild(map, property, toTree(m.invoke(value)));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
            }
        }
        // An object with no public fields or getters, a Java array included, becomes null, so
        // setValue deletes the place; the SDK throws for arrays and for classes with no
        // properties.
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        if (value != null) map.put(key, value);
    }

    /** "getFullName" -> "fullName"; null when the name has no such prefix. */
    private static String property(String method, String prefix) {
        if (!method.startsWith(prefix) || method.length() == prefix.length()) return null;
        String rest = method.substring(prefix.length());
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    // ---- tree to objects ----

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object node, Class<T> type) {
        if (node == null) return null;
        // Array-like nodes stay maps here; the SDK's getValue returns a List for a node whose keys
        // are integers from 0 that fill more than half of their range.
        if (type == Object.class || Map.class.isAssignableFrom(type)) return (T) copy(node);
        if (type == String.class) {
            if (node instanceof String) return (T) node;
        } else if (type == Boolean.class || type == boolean.class) {
            if (node instanceof Boolean) return (T) node;
        } else if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            if (node instanceof Number) return (T) number((Number) node, type);
        } else if (node instanceof Map) {
            return toObject((Map<?, ?>) node, type);
        }
        throw new IllegalArgumentException("Failed to convert a value of type " + node.getClass().getName() + " to " + type.getName());
    }

    private static Object number(Number n, Class<?> type) {
        // A long outside the int range wraps here; the SDK throws for it.
        if (type == Integer.class || type == int.class) return n.intValue();
        if (type == Long.class || type == long.class) return n.longValue();
        if (type == Double.class || type == double.class || type == Number.class) return n.doubleValue();
        if (type == Float.class || type == float.class) return n.floatValue();
        if (type == Short.class || type == short.class) return n.shortValue();
        return n.byteValue();
    }

    private static <T> T toObject(Map<?, ?> node, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<?, ?> e : node.entrySet()) {
                String key = (String) e.getKey();
                Method setter = setter(type, "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
                if (setter != null) {
                    setter.invoke(object, fromTree(e.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                try {
                    Field field = type.getField(key);
                    if (!Modifier.isStatic(field.getModifiers())) field.set(object, fromTree(e.getValue(), field.getType()));
                } catch (NoSuchFieldException ignored) {
                    // the database keeps keys the class has no place for; the object just lacks them
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot build " + type.getName() + " from the database", e);
        }
    }

    private static Method setter(Class<?> type, String name) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == 1) return m;
        }
        return null;
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> treeMap(Object map) {
        return (TreeMap<String, Object>) map;
    }

    /** Deep copy, so snapshots and listeners never see later writes. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
        return out;
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object readSeed() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("seed.json")) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return fromJson(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json of the database stand-in cannot be read", e);
        }
    }

    private static Object fromJson(Object json) throws Exception {
        if (json == JSONObject.NULL) return null;
        if (json instanceof Integer || json instanceof Long) return ((Number) json).longValue();
        if (json instanceof Number) return ((Number) json).doubleValue();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (json instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                putChild(map, key, fromJson(((JSONObject) json).get(key)));
            }
        } else if (json instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) json).length(); i++) putChild(map, String.valueOf(i), fromJson(((JSONArray) json).get(i)));
        } else {
            return json;
        }
        return map.isEmpty() ? null : map;
    }
}
