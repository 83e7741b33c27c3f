/*
 * Abstract sorted map from integer property tags to Value objects, ordered by key or by a supplied
 * comparator. It adds a clone that copies each Value, an equals that accepts only other
 * PropertyMaps and then compares entries as TreeMap does, and a Config-styled toString.
 */
package com.zaldetra.arsys.api;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class PropertyMap extends TreeMap<Integer, Value> implements Cloneable {
  public PropertyMap() {
  }

  public PropertyMap(Comparator<? super Integer> comparator) {
    super(comparator);
  }

  public PropertyMap(Map<? extends Integer, ? extends Value> map) {
    super(map);
  }

  public PropertyMap(SortedMap<Integer, ? extends Value> sortedMap) {
    super(sortedMap);
  }

  public Object clone() {
    // TreeMap.clone gives a shallow copy whose entries share the Value objects; the loop below
    // replaces each one with a copy.
    PropertyMap copy = (PropertyMap) super.clone();
    Iterator iterator = keySet().iterator();
    while (iterator.hasNext()) {
      Integer key = (Integer) iterator.next();
      Value value = get(key);
      Value copiedValue = null;
      if (value != null) {
        try {
          copiedValue = (Value) value.clone();
        } catch (CloneNotSupportedException e) {
          // Fall back to rebuilding the value from its string form.
          copiedValue = new Value(value.getValue().toString(), value.getDataType());
        }
      }

      // The new key equals the old one, so put overwrites the existing entry in the copy and the
      // size stays the same; a null value is stored as null again.
      Integer newKey = new Integer(key.intValue());
      copy.put(newKey, copiedValue);
    }
    return copy;
  }


  public boolean equals(Object obj) {


    if (!(obj instanceof PropertyMap)) {
      return false;
    }

    if (this == obj) {
      return true;
    }

    return new EqualsBuilder().appendSuper(super.equals(obj))
      .isEquals();
  }


  public String toString() {


    ToStringBuilder builder =
      new ToStringBuilder(this, Config.getInstance().getToStringStyle());

    String str = builder.appendSuper(super.toString())
      .toString();

    return str;
  }
}
