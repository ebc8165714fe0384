// Stand-in for the Firebase Realtime Database client's DataSnapshot: a small working replacement written
// from this app's callers.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** The data at one location: its key, its JSON value and its children in key order. */
public class DataSnapshot {
    private final String key;
    private final Object value;
    private final List<DataSnapshot> children;

    DataSnapshot(String key, Object value, List<DataSnapshot> children) {
        this.key = key;
        this.value = value;
        this.children = children;
    }

    /** A snapshot of a JSON value with all its children, sorted by key. */
    static DataSnapshot of(String key, Object value) {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); )
                keys.add(it.next());
            // String order; Firebase sorts integer keys first, numerically ("2" before "10").
            Collections.sort(keys);
            for (String childKey : keys)
                children.add(of(childKey, ((JSONObject) value).opt(childKey)));
        }
        return new DataSnapshot(key, value, children);
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        return children;
    }

    /**
     * The value as cls: a String, an int, or a bean made with the no-arg constructor and filled through
     * its public set<Field> setters (unknown properties are skipped). Null for no value.
     */
    public <T> T getValue(Class<T> cls) {
        try {
            @SuppressWarnings("unchecked")
            T result = (T) convert(value, cls);
            return result;
        } catch (Exception e) {
            throw new RuntimeException("Can't convert " + key + " to " + cls.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> type) throws Exception {
        if (value == null || value == JSONObject.NULL)
            return null;
        if (type == String.class)
            return String.valueOf(value);
        if (type == int.class || type == Integer.class)
            return ((Number) value).intValue();
        // Firebase also converts booleans, longs, maps and lists; here every other type is a bean.
        JSONObject json = (JSONObject) value;
        Object bean = type.getDeclaredConstructor().newInstance();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String name = it.next();
            String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Method setter : type.getMethods()) {
                if (!setter.getName().equals(setterName) || setter.getParameterTypes().length != 1)
                    continue;
                Class<?> paramType = setter.getParameterTypes()[0];
                Object converted = convert(json.opt(name), paramType);
                if (converted != null || !paramType.isPrimitive())
                    setter.invoke(bean, converted);
            }
        }
        return bean;
    }
}
