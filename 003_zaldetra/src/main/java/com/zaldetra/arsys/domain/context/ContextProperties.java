package com.zaldetra.arsys.domain.context;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * This class provides contexts to certain properties.
 */
public class ContextProperties extends Hashtable<String, Serializable> {

    /**
     * Changing this value stops instances serialized under the old value from being deserialized.
     */
    private static final long serialVersionUID = -4877992942772810536L;

    /**
     * Constructs a new, empty hashtable with the specified initial capacity and the specified load factor.
     *
     * @param initialCapacity the initial capacity of the hashtable.
     * @param loadFactor the load factor of the hashtable.
     * @exception IllegalArgumentException if the initial capacity is less than zero, or if the load factor is nonpositive.
     */
    public ContextProperties(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    /**
     * Constructs a new, empty hashtable with the specified initial capacity and default load factor (0.75).
     *
     * @param initialCapacity the initial capacity of the hashtable.
     * @exception IllegalArgumentException if the initial capacity is less than zero.
     */
    public ContextProperties(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Constructs a new hashtable with the same mappings as the given Map. The hashtable is created with a capacity of twice the
     * number of entries in the given Map or 11 (whichever is greater), and a default load factor (0.75).
     *
     * @param t the map whose mappings are to be placed in this map.
     */
    public ContextProperties(Map<? extends String, ? extends Serializable> t) {
        // Hashtable rejects null keys and null values, so copying a map that holds either throws
        // NullPointerException. The same applies to every later put. All access goes through
        // Hashtable's synchronized methods.
        super(t);
    }

    /**
     * Constructs a new, empty hashtable with a default capacity and load factor (0.75).
     */
    public ContextProperties() {
    }

}
