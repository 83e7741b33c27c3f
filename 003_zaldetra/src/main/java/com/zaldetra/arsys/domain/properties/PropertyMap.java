package com.zaldetra.arsys.domain.properties;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/** Represents the map of object properties */
public class PropertyMap extends LinkedHashMap<PropertyName, Value> implements
		Cloneable {
	/**
	 * The map is serializable through LinkedHashMap. Changing this value breaks reading maps
	 * serialized under the current one.
	 */
	private static final long serialVersionUID = 6019478932725511404L;

	public PropertyMap() {
	}

	/**
	 * Copies the entries in insertion order but shares the Value objects; clone() gives
	 * independent values.
	 */
	public PropertyMap(PropertyMap objPropMap) {
		super(objPropMap);
	}

	@Override
	public PropertyMap clone() {
		// super.clone() is shallow, so each Value is replaced by its own clone below. Re-putting
		// an existing key keeps its insertion position. A null value throws NullPointerException
		// here, and a value whose clone fails stays shared with this map.
		PropertyMap copy = (PropertyMap) super.clone();
		for (Map.Entry<PropertyName, Value> entry : this.entrySet()) {
			try {
				copy.put(entry.getKey(), (Value) entry.getValue().clone());
			} catch (CloneNotSupportedException ex) {
				// we know that Value implements Cloneable,
				// so we can ignore this exception!
			}
		}
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		// An empty map counts as equal to null; a non-empty one does not.
		if (isEmpty() && obj == null) {
			return true;
		}
		// From this side only PropertyMap instances compare equal, while a plain Map with the same
		// entries may still report itself equal to this one.
		if (!(obj instanceof PropertyMap)) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		EqualsBuilder equalsBuilder = new EqualsBuilder();
		// Entry-wise comparison from the map superclass, so insertion order is ignored.
		equalsBuilder.appendSuper(super.equals(obj));
		return equalsBuilder.isEquals();

	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
				.appendSuper(super.toString()).toString();
	}

	/**
	 * Checks whether the source map contains all desired properties,
	 * ignoring desired values of NULL data type.
	 * 
	 * @param src
	 *            Src propertymap
	 * @param desired
	 *            Desired property map (if the src map is a super set of the
	 *            desired set AND the values match the desired values then this
	 *            returns true, otherwise false).
	 * @return True if the desired map is a subset of the src set; if src is
	 *         null, true only when desired is null as well.
	 */
	public static boolean containsAll(PropertyMap src, PropertyMap desired) {
		// With a null src, an empty desired map gives false, whereas the instance method treats an
		// empty desired map as contained.
		if (src != null)
			return src.containsAll(desired);
		else
			return desired == null;
	}

	/**
	 * Checks whether this map contains all desired properties, ignoring
	 * desired values of NULL data type.
	 * 
	 * @param desired
	 *            Desired property map (if this map is a super set of the
	 *            desired set AND the values match the desired values then this
	 *            returns true, otherwise false. If desired is null or empty,
	 *            the result is true).
	 * @return True if the desired map is a subset of this set.
	 */
	public boolean containsAll(PropertyMap desired) {
		boolean result = true;
		// A null or empty desired map is contained in any map.
		if (desired != null && desired.size() != 0) {
			try {
				Set<PropertyName> names = desired.keySet();
				Iterator<PropertyName> iter = names.iterator();
				while (iter.hasNext()) {
					PropertyName key = iter.next();
					Value value = desired.get(key);

					// Desired values of NULL data type are not required
					if (value != null
							&& value.getDataType() == DataType.NULL) {
						// A NULL-typed desired value is skipped even when this map lacks the key.
						continue;
					}

					if (!containsKey(key)) {
						return false;
					} else {
						Value valueSrc = get(key);
						// A key mapped to null in desired fails even if this map also maps it to
						// null.
						if (value == null || !value.equals(valueSrc)) {
							return false;
						}
					}
				}
			} catch (Exception ex) {
				// Any exception raised during the comparison counts as not contained.
				return false;
			}
		}

		return result;
	}

	/**
	 * Property getter that acts as a NULL check.
	 * 
	 * @param name
	 *            Property to retrieve
	 * @return the retrieved property value or null if it does not exist or is
	 *         null
	 */
	public Value getProperty(PropertyName name) {
		Value v = get( name);
		// Returns null for a missing key, a null mapping, or a Value whose payload is null.
		return (v != null && v.getValue() != null) ? v : null;
	}

	/**
	 * Property getter that acts as a NULL check. The type is not checked.
	 * 
	 * @param name
	 *            Property to retrieve
	 * @param type
	 *            Expected type of the property
	 * @return the retrieved property value or null if it does not exist or is
	 *         null
	 */
	public Value getProperty(PropertyName name, DataType type) {
		// The type argument is ignored, so this behaves exactly like getProperty(name).
		Value v = get(name);
		return (v != null && v.getValue() != null) ? v : null;
	}

	/**
	 * This method handles type safety as well as argument null checks. If such
	 * operations fail then this method takes no action. For those concerned
	 * with adding properties, it may be important to do such checks beforehand.
	 * 
	 * @param name
	 *            Associated property name
	 * @param val
	 *            The associated value with the property name
	 */
	public void setProperty(PropertyName name, Value val) {
		// A null value or one whose DataType differs from name.type() leaves the map unchanged,
		// with no error. A null name with a non-null value throws NullPointerException.
		if (val != null && val.getDataType() == name.type()) {
			put(name, val);
		}
	}
}
