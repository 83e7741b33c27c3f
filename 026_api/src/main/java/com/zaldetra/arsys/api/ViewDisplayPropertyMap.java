package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMapTypeInfo;

import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>
 * The display properties of a view (form view), as property-value pairs (int-Value pairs).
 * </p>
 */
@ARStructMapTypeInfo(KeyType = "java.lang.Integer", KeyIndex = 0, ValueType = "com.zaldetra.arsys.api.Value", ValueIndex = 1)
public class ViewDisplayPropertyMap extends PropertyMap {

	/** Default serial version UID. */
    private static final long serialVersionUID = 7349022271735398470L;

    /**
     * Default constructor.
     */
    public ViewDisplayPropertyMap() {
    	super();
    }

    /**
     * Constructs a new map containing the same mappings as the given map.
     * 
     * @param m The map whose mappings are to be placed in this map.
     */
    public ViewDisplayPropertyMap(Map<? extends Integer, ? extends Value> m) {
    	super(m);
    }

    /**
     * Construct a new, empty ViewDisplayPropertyMap with the specified comparator.
     * 
     * @param c The comparator that will be used to sort this ViewDisplayPropertyMap.
     */
    public ViewDisplayPropertyMap(Comparator<? super Integer> c) {
        // The comparator orders the Integer property IDs used as keys. The struct-map annotation
        // gives the key at index 0 and the Value at index 1.
        super(c);
    }

    /**
     * Construct a new ViewDisplayPropertyMap containing the same mappings and using the same ordering as the specified
     * SortedMap.
     * 
     * @param m The sorted map whose mappings are to be placed into this map, and whose comparator is to be used to
     *        sort this map.
     */
    public ViewDisplayPropertyMap(SortedMap<Integer, ? extends Value> m) {
        // Java picks this overload over the Map one only when the argument's static type is
        // SortedMap. Then the source's comparator is kept as the ordering.
        super(m);
    }

    /**
     * Determines whether the object is equal to another object.
     * 
     * @param o The object to be compared with this object.
     * @return True if this object equals the object to be compared.
     */
    @Override
    public boolean equals(final Object o) {
        // A null argument, or a plain PropertyMap, fails this test and is never equal to this map.
        if (!(o instanceof ViewDisplayPropertyMap)) {
        	return false;
        }
        if (this == o) {
        	return true;
        }
        // No fields of its own are compared. hashCode is inherited, which stays consistent because
        // this check is never looser than super.equals.
        return new EqualsBuilder().appendSuper(super.equals(o)).isEquals();
    }

    /**
     * Return a string representation of the object.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString()).toString();
    }

}
