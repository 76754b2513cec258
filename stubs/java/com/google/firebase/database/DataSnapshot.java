// Stand-in for the Firebase realtime database snapshot (not served here): a key and a JSON value; getValue
// maps a JSON object onto a class through its setters, or public fields, named as the JSON keys.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (String childKey : keys((JSONObject) value)) {
                children.add(new DataSnapshot(childKey, ((JSONObject) value).opt(childKey)));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> type) {
        if (!(value instanceof JSONObject)) {
            // A non-object value is cast as it is, so asking for Integer when the stored number is
            // a Long throws ClassCastException here, unlike Firebase, which converts between
            // number types.
            return type.cast(value);
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            JSONObject json = (JSONObject) value;
            for (String name : keys(json)) {
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                Method method = null;
                for (Method candidate : type.getMethods()) {
                    if (candidate.getName().equals(setter) && candidate.getParameterTypes().length == 1) {
                        method = candidate;
                    }
                }
                if (method != null) {
                    method.invoke(object, convert(json.opt(name), method.getParameterTypes()[0]));
                } else {
                    try {
                        Field field = type.getField(name);
                        field.set(object, convert(json.opt(name), field.getType()));
                    } catch (NoSuchFieldException unknownKey) {
                        // keys the class doesn't have are left out, as Firebase does
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not convert to " + type.getName(), e);
        }
    }

    private static Object convert(Object json, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return ((Number) json).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) json).longValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return (Boolean) json;
        } else if (type == String.class) {
            // Here any value, even a number or null, becomes text, unlike Firebase, which throws
            // when a value that is not a string is read into a String property.
            return String.valueOf(json);
        }
        return json;
    }

    static TreeSet<String> keys(JSONObject json) {
        TreeSet<String> keys = new TreeSet<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }
}
