// Stand-in for the Firebase Realtime Database client's DataSnapshot: a small working replacement written
// from this app's callers.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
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
     * The value as cls: a String, a boxed number or boolean, or a bean made with the no-arg constructor
     * and filled through its public set<Field> setters or same-named public fields. Null for no value.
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
        if (type == long.class || type == Long.class)
            return ((Number) value).longValue();
        if (type == double.class || type == Double.class)
            return ((Number) value).doubleValue();
        if (type == float.class || type == Float.class)
            return ((Number) value).floatValue();
        if (type == boolean.class || type == Boolean.class)
            return (Boolean) value;
        if (type == Object.class)
            return value;
        return toBean((JSONObject) value, type);
    }

    private static Object toBean(JSONObject json, Class<?> type) throws Exception {
        Object bean = type.getDeclaredConstructor().newInstance();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String name = it.next();
            Object fieldValue = json.opt(name);
            String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            Method setter = null;
            for (Method method : type.getMethods()) {
                if (method.getName().equals(setterName) && method.getParameterTypes().length == 1)
                    setter = method;
            }
            if (setter != null) {
                Class<?> paramType = setter.getParameterTypes()[0];
                Object converted = convert(fieldValue, paramType);
                if (converted != null || !paramType.isPrimitive())
                    setter.invoke(bean, converted);
                continue;
            }
            Field field;
            try {
                field = type.getField(name);
            } catch (NoSuchFieldException e) {
                continue;  // unknown properties are skipped, as the real client does
            }
            Object converted = convert(fieldValue, field.getType());
            if (converted != null || !field.getType().isPrimitive())
                field.set(bean, converted);
        }
        return bean;
    }
}
