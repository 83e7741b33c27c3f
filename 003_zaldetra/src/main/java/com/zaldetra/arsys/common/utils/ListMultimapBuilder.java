package com.zaldetra.arsys.common.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects values under keys, several per key in the order put, and builds a map of key to list;
 * keys keep the order in which they were first put.
 */
public class ListMultimapBuilder {

    private final Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();

    public ListMultimapBuilder put(String key, String value) {
        List<String> values = map.get(key);
        if (values == null) {
            values = new ArrayList<String>();
            map.put(key, values);
        }
        values.add(value);
        return this;
    }

    /** The map built so far; later puts don't change it. */
    public Map<String, List<String>> build() {
        Map<String, List<String>> copy = new LinkedHashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> e : map.entrySet()) {
            copy.put(e.getKey(), new ArrayList<String>(e.getValue()));
        }
        return copy;
    }
}
