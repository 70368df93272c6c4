// Stand-in for React Native's com.facebook.react.bridge.ReadableNativeMap: a ReadableMap holding
// real values (String, Number, Boolean, null, nested ReadableNativeMap / ReadableNativeArray).
// Its text form is JSON.
package com.facebook.react.bridge;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReadableNativeMap implements ReadableMap {

    /**
     * Entries live in this plain Java map, filled by fromJava, whereas React Native keeps a native
     * map's contents in native memory.
     */
    final Map<String, Object> values = new LinkedHashMap<>();

    ReadableNativeMap() {
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    private Object value(String name) {
        if (!values.containsKey(name)) {
            // A missing key throws IllegalArgumentException in this stub, while React Native
            // throws its own NoSuchKeyException.
            throw new IllegalArgumentException("No such key: " + name);
        }
        return values.get(name);
    }

    @Override
    public String getString(String name) {
        Object value = value(name);
        if (value != null && !(value instanceof String)) {
            throw new ClassCastException("Value for " + name + " is not a String: " + typeOf(value));
        }
        return (String) value;
    }

    @Override
    public int getInt(String name) {
        Object value = value(name);
        if (!(value instanceof Number)) {
            throw new ClassCastException("Value for " + name + " is not a Number: " + typeOf(value));
        }
        return ((Number) value).intValue();
    }

    @Override
    public ReadableType getType(String name) {
        return typeOf(value(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    /**
     * Turns a plain Java value (Map, List, array, String, Number, Boolean, null) into the value
     * a native map or array holds.
     */
    static Object fromJava(Object value) {
        if (value instanceof Map) {
            WritableNativeMap map = new WritableNativeMap();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.values.put(String.valueOf(entry.getKey()), fromJava(entry.getValue()));
            }
            return map;
        } else if (value instanceof List) {
            ReadableNativeArray array = new ReadableNativeArray();
            for (Object item : (List<?>) value) {
                array.values.add(fromJava(item));
            }
            return array;
        } else if (value instanceof Object[]) {
            return fromJava(java.util.Arrays.asList((Object[]) value));
        } else if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        }
        throw new IllegalArgumentException("Not a JS value: " + value.getClass().getName());
    }

    static void appendJson(StringBuilder out, Object value) {
        if (value == null || value instanceof Boolean || value instanceof Number) {
            out.append(value);
        } else if (value instanceof ReadableNativeMap || value instanceof ReadableNativeArray) {
            out.append(value.toString());
        } else {
            String text = value.toString();
            out.append('"');
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                switch (c) {
                    case '"':
                        out.append("\\\"");
                        break;
                    case '\\':
                        out.append("\\\\");
                        break;
                    case '\n':
                        out.append("\\n");
                        break;
                    case '\r':
                        out.append("\\r");
                        break;
                    case '\t':
                        out.append("\\t");
                        break;
                    default:
                        if (c < 0x20) {
                            out.append(String.format("\\u%04x", (int) c));
                        } else {
                            out.append(c);
                        }
                }
            }
            out.append('"');
        }
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (!first) {
                out.append(',');
            }
            first = false;
            appendJson(out, entry.getKey());
            out.append(':');
            appendJson(out, entry.getValue());
        }
        return out.append('}').toString();
    }
}
