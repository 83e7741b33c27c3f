package com.zaldetra.arsys.domain.properties;

import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps a field ID to its display properties, kept in ascending field-ID order.
 */
public class VuiFieldDisplayPropertyMap extends TreeMap<Integer, DisplayProperty[]> implements Cloneable, Serializable {
    private static final long serialVersionUID = -6683113286396662079L;

    /**
     * Default constructor
     */
    public VuiFieldDisplayPropertyMap() {
        super();
    }

    /**
     * Copy Constructor
     *
     * @param disp The VuiFieldDisplayPropertyMap to create this object from
     */
    public VuiFieldDisplayPropertyMap(VuiFieldDisplayPropertyMap disp) {
        // TreeMap's copy shares the same arrays with disp. Use clone() for independent arrays and
        // properties.
        super(disp);
    }

    /**
     * Returns the value of a display property of a field
     *
     * @param fieldId The field ID for which to get the display property
     * @param propertyName The display property to look up
     * @return The property value, or null if the field has no such property
     */
    public Value getProperty(int fieldId, DisplayPropertyName propertyName) {
        // Returns the first property in the array whose id matches. Null slots are skipped. Null
        // is returned if the field or the property is absent.
        DisplayProperty[] di = get(fieldId);
        if (di != null) {
            for (DisplayProperty prop: di) {
                if (prop != null && prop.getId() == propertyName.id()) {
                    return prop.getValue();
                }
            }
        }
        return null;
        
    }
    
    /**
     * Sets a property's value of a field
     *
     * @param fieldId The field with which to connect the property
     * @param propertyId The id of the property to set
     * @param value The value to set
     */
    public void setProperty(int fieldId, int propertyId, Value value) {
        // This always appends and never replaces. If the id is already present, getProperty still
        // returns the earlier value.
        DisplayProperty[] di = get(fieldId);
        if (di == null) {
            di = new DisplayProperty[1];
            di[0] = new DisplayProperty(propertyId, value);
            put(Integer.valueOf(fieldId), di);
        } else {
            // Each call reallocates the array one slot larger and copies the old entries. Adding n
            // properties costs n copies.
            DisplayProperty[] newdi = new DisplayProperty[di.length + 1];
            newdi[di.length] = new DisplayProperty(propertyId, value);

            System.arraycopy(di, 0, newdi, 0, di.length);
            put(Integer.valueOf(fieldId), newdi);
        }

    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Derived from size only, so maps that are equal always hash alike.
        return entrySet().size();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
       
        VuiFieldDisplayPropertyMap other = (VuiFieldDisplayPropertyMap) obj;
        
        // Entry counts must match before the per-key comparison.
        if (entrySet().size() != other.entrySet().size())
            return false;
        
        for (Map.Entry<Integer, DisplayProperty[]> entry : entrySet()) {
            
            DisplayProperty[] displayProps = entry.getValue();
            DisplayProperty[] otherDisplayProps = other.get(entry.getKey());

            if (displayProps != null || otherDisplayProps != null) { // If either is non-null
                if (displayProps == null && otherDisplayProps != null) return false;
                if (displayProps != null && otherDisplayProps == null) return false;
                if (!(displayProps.length == otherDisplayProps.length)) return false;
                
                // Order matters. The same properties in a different order are not equal.
                for (int i=0;i<displayProps.length;i++) {
                    if (!(displayProps[i].equals(otherDisplayProps[i]))) return false;
                }
            } else {
                continue; // Both are null, so this entry matches.
            }            
        }
        
        return true;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public VuiFieldDisplayPropertyMap clone() {
        // Deep copy. The arrays and each DisplayProperty are cloned, and null slots and null
        // arrays stay null.
        VuiFieldDisplayPropertyMap v = new VuiFieldDisplayPropertyMap();
        for (Map.Entry<Integer, DisplayProperty[]> entry : entrySet()) {
            DisplayProperty[] displayProps = entry.getValue();
            DisplayProperty[] clonedDisplayProps = null;

            if (displayProps != null) {
                clonedDisplayProps = new DisplayProperty[displayProps.length];

                for (int i = 0; i < displayProps.length; i++) {
                    try {
                        clonedDisplayProps[i] = displayProps[i] != null ? displayProps[i].clone() : null;
                    }
                    catch (CloneNotSupportedException e) {
                        // Wrapped as unchecked, so clone() keeps the no-throws signature of the
                        // override.
                        throw new RuntimeException("Not able to clone display property " + displayProps[i]);
                    }
                }
            }
            v.put(entry.getKey(), clonedDisplayProps);
        }
        return v;
    }
}
