package com.zaldetra.arsys.domain.properties;

import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map of view IDs to the field display properties of each view
 */
public class FieldDisplayPropertyMap extends TreeMap<Integer,DisplayPropertyMap> implements Cloneable, Serializable
{

	/**
	 * Generated serial version ID
	 */
	private static final long serialVersionUID = 6925790807879703478L;

	/**
	 * Standard constructor
	 */
	public FieldDisplayPropertyMap() { }
	
	/**
	 * Copy constructor
	 * @param disp the map to copy
	 */
	public FieldDisplayPropertyMap(FieldDisplayPropertyMap disp) {
		// TreeMap's copy constructor copies entries only, so this copy shares each view's
		// DisplayPropertyMap with the source. Use clone() for independent inner maps.
		super(disp);
	}

	/**
	 * Gets the property with the specified key from a view 
	 * @param vuiId the ID of the view 
	 * @param propertyName the key identifying the property  
	 * @return the property value, or null if the view has no properties
	 */
	public Value getProperty(int vuiId, DisplayPropertyName propertyName) {
		DisplayPropertyMap di = get(vuiId);
		return (di != null) ? di.get(propertyName) : null;
	}

	/**
	 * Sets a property with the specified key for a view, creating the
	 * view's property map if needed
	 * @param vuiId the ID of the view 
	 * @param propertyId the ID of the property 
	 * @param value the property value
	 */
	public void setProperty(int vuiId, int propertyId, Value value) {
		// The first property set for a view creates that view's map, so an empty view map is never
		// stored here.
		DisplayPropertyMap di = get(vuiId);
		if (di == null) {
			di = new DisplayPropertyMap();
			put(vuiId, di);
		}
		di.put(DisplayPropertyName.getNameForId(propertyId), value);
	}
	
	/**
	 * Returns an instance whose members are a clone of the members in this instance. 
	 * 
	 * @return a clone of this collection
	 */
	@Override
	public FieldDisplayPropertyMap clone() {
		FieldDisplayPropertyMap copy = (FieldDisplayPropertyMap) super.clone();
		// super.clone() is shallow. Each inner map is replaced with its own clone so that changing
		// the copy never touches this instance's views. Only the copy is modified while this map
		// is iterated.
		for (Map.Entry<Integer,DisplayPropertyMap> entry : entrySet())
			copy.put(entry.getKey(), entry.getValue().clone());
		return copy;
	}

}
