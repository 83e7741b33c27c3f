/*
 * Root of the bean property kinds; PropertyType tags each kind with an integer code, and each
 * property type declares a clone returning JavaBeanProperty.
 */
package com.zaldetra.arsys.domain.assignment;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public interface JavaBeanProperty extends Cloneable {

	enum PropertyType {
		INTEGER(1), STRING(2), ARRAY(3), MAP(4), ASSOCIATION(5), RECORD_INSTANCE(6);

		private PropertyType(final int val) {
			this.val = val;
		}

		/**
		 * Looks up the map built in the static block; codes outside 1 to 6 return null.
		 */
		public static PropertyType getEnum(final int value) {
			return lookup.get(value);
		}

		private int val = 0;
		private final static Map<Integer, PropertyType> lookup = new HashMap<>();

		static {
			for (final PropertyType propertyTypes : EnumSet.allOf(PropertyType.class)) {
				lookup.put(propertyTypes.val, propertyTypes);
			}
		}

		public int value() {
			return this.val;
		}
	}
	PropertyType getPropertyType();
	JavaBeanProperty clone() throws CloneNotSupportedException;
}
