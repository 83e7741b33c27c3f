package com.zaldetra.arsys.api;

import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringBuilder;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The PropertyMap class defines the map of ARs Server properties included with
 * objects transferred between client and server. A PropertyMap instance maps
 * Integers or PropField IDs to their associated property values. If an object
 * attributes or fields have properties associated with them the server property
 * map can be retrieved from the server and mapped to the PropertyMap instance.
 *
 *
 * @see Entry
 * @see ARServerUser
 */
public abstract class PropertyMap extends TreeMap<Integer, Value> implements Cloneable  {

	/**
     * Creates a new AR Property map (the default, which as no properties defined).
     */
    public PropertyMap() {
        super();
    }


    /**
     * Creates a new Property Map.
     * @param comparator
     */
    public PropertyMap(Comparator<? super Integer> comparator) {
        super(comparator);
    }


    /**
     * Creates a new Property Map.
     * @param map
     */
    public PropertyMap(Map<? extends Integer, ? extends Value> map) {
        super(map);
    }


    /**
     * Creates a new Property Map.
     * @param map
     */
    public PropertyMap(SortedMap<Integer, ? extends Value> map) {
        super(map);
    }


    /**
     * Returns a copy of this <tt>PropertyMap</tt> instance with copied keys
     * and cloned values.
     *
     * @return a copy of this map.
     */
    public Object clone() {
        // super.clone gives a shallow copy whose entries share this map's Value objects. The loop
        // replaces each of them with a clone, and null values stay null.
        PropertyMap properties = (PropertyMap) super.clone();

        Iterator<Integer> keys = keySet().iterator();
        while (keys.hasNext()) {
            Integer key = (Integer) keys.next();
            Value value = (Value) get(key);
            Value clonedValue = null;
            if (value != null) {
                try {
                    clonedValue = (Value) value.clone();
                }
                catch (CloneNotSupportedException e) {
                    // When a Value cannot be cloned, the copy holds a new Value built from the
                    // string form of its value and its data type, not an object of the original
                    // value type.
                    clonedValue = new Value(value.getValue().toString(), value.getDataType());
                }
            }
            properties.put(new Integer(key.intValue()), clonedValue);
        }

        return properties;
    }


    /**
     * Compares this object with the specified object for equality.
     *
     * @param obj the Object to compare with
     * @return <code>true</code> if <code>obj</code> is equal to this object.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Only another PropertyMap can be equal. Entries are then compared as map contents, so two
        // different subclasses with the same entries are equal.
        if (!(obj instanceof PropertyMap)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return (new EqualsBuilder())
            .appendSuper(super.equals(obj))
            .isEquals();
    }

    /**
     * Returns the String representation of this object.
     *
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return (new ToStringBuilder(this, Config.getInstance().getToStringStyle()))
                .appendSuper(super.toString())
                .toString();
    }
}
