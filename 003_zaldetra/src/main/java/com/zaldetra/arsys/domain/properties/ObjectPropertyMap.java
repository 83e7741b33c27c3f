package com.zaldetra.arsys.domain.properties;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * A map for use in retrieving and submitting {@link ObjectPropertyName}
 */
public class ObjectPropertyMap extends PropertyMap implements Serializable, Cloneable
{
	
	private static final long serialVersionUID = -8978393999985142403L;

	private static final Set<ObjectPropertyName> SEARCHABLE_OBJ_PROPS;
    static {
        Set<ObjectPropertyName> searchable = EnumSet.of(ObjectPropertyName.STATIC_HG_PERM,
                ObjectPropertyName.DYNAMIC_HG_PERM_INHERITED,
                ObjectPropertyName.DYNAMIC_HG_PERM_DESCENDED,
                ObjectPropertyName.MFS_OPTION_MASK);
        // Searchable properties are the permission and MFS entries plus every full text scan
        // property. The scan list repeats FT_SCAN_OBJ_PROPS, so keep the two in step.
        searchable.addAll(EnumSet.of(ObjectPropertyName.FT_SCAN_MONTH_MASK,
                ObjectPropertyName.FT_SCAN_WEEKDAY_MASK,
                ObjectPropertyName.FT_SCAN_HOUR_MASK,
                ObjectPropertyName.FT_SCAN_MINUTE,
                ObjectPropertyName.FT_SCAN_INTERVAL));
        // All sets here are wrapped unmodifiable because the getters hand out the shared static
        // instance.
        SEARCHABLE_OBJ_PROPS = Collections.unmodifiableSet(searchable);
    }

	public static final Set<ObjectPropertyName> FT_SCAN_OBJ_PROPS;
	static {
	    Set<ObjectPropertyName> ftScanPropSet =
	        EnumSet.of(ObjectPropertyName.FT_SCAN_MONTH_MASK,
	                ObjectPropertyName.FT_SCAN_WEEKDAY_MASK,
	                ObjectPropertyName.FT_SCAN_HOUR_MASK,
	                ObjectPropertyName.FT_SCAN_MINUTE,
	                ObjectPropertyName.FT_SCAN_INTERVAL);
	    FT_SCAN_OBJ_PROPS = Collections.unmodifiableSet(ftScanPropSet);
	}
	
	public static final Set<ObjectPropertyName> FTS_NON_CUMULATIVE_PROPS;
	static {
	    Set<ObjectPropertyName> ftsNonCumulative = EnumSet.of(ObjectPropertyName.MFS_WEIGHTED_RELEVANCY_FIELDS);
	    // Static initializers run in textual order, so this block must stay after the one that
	    // assigns FT_SCAN_OBJ_PROPS. Otherwise addAll receives null.
	    ftsNonCumulative.addAll(FT_SCAN_OBJ_PROPS);
	    FTS_NON_CUMULATIVE_PROPS = Collections.unmodifiableSet(ftsNonCumulative);	    
	}
	
	public static final Set<ObjectPropertyName> OVERLAY_PROPS;
	static {
	    Set<ObjectPropertyName> overlayKeys = EnumSet.of(ObjectPropertyName.OVERLAY_EXTEND_MASK, ObjectPropertyName.OVERLAY_INHERIT_MASK);
	    OVERLAY_PROPS = Collections.unmodifiableSet(overlayKeys);
	}
	
	public static final Set<ObjectPropertyName> OVERLAY_RESTRICTION_PROPS;
	static {
	    Set<ObjectPropertyName> restrictionKeys =
	        EnumSet.of(ObjectPropertyName.RESTRICT_OVERLAYS,
	                ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS,
	                ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS,
	                ObjectPropertyName.RESTRICT_OVERLAYS_ALLOWED_TAGS);
	    OVERLAY_RESTRICTION_PROPS = Collections.unmodifiableSet(restrictionKeys);
	}

    /**
     * This is a subset of OVERLAY_RESTRICTION_PROPS: only the allowed tags are withheld from
     * propagation.
     */
    public static final Set<ObjectPropertyName> OVERLAY_RESTRICTION_PROPS_NO_PROPAGATE;
    static {
        Set<ObjectPropertyName> noPropagateKeys =
            EnumSet.of(ObjectPropertyName.RESTRICT_OVERLAYS_ALLOWED_TAGS);
        OVERLAY_RESTRICTION_PROPS_NO_PROPAGATE = Collections.unmodifiableSet(noPropagateKeys);
    }
	public static final Set<ObjectPropertyName> CUSTOM_DEFINITION_RESTRICTION_PROPS;
	static {
	    Set<ObjectPropertyName> customDefnRestrictionKeys =
	        EnumSet.of(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS);
	    CUSTOM_DEFINITION_RESTRICTION_PROPS = Collections.unmodifiableSet(customDefnRestrictionKeys);
	}
	
    /**
     * Unlike OVERLAY_RESTRICTION_PROPS, this set adds RESTRICT_CUSTOM_DEFINITIONS and leaves out
     * RESTRICT_OVERLAYS_ALLOWED_TAGS.
     */
    public static final Set<ObjectPropertyName> OVERLAY_RESTRICTION_ALL_PROPS;
    static {
        Set<ObjectPropertyName> allRestrictionProps =
            EnumSet.of(ObjectPropertyName.RESTRICT_OVERLAYS,
                    ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS,
                    ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS,
                    ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS);
        OVERLAY_RESTRICTION_ALL_PROPS = Collections.unmodifiableSet(allRestrictionProps);
    }


    public static final Set<ObjectPropertyName> OPERATION_RESTRICTION_PROPS;
    static {
        Set<ObjectPropertyName> operationRestrionKeys =
            EnumSet.of(ObjectPropertyName.RESTRICT_OPERATIONS,
                    ObjectPropertyName.ALLOW_GRANULAR_SECTION_OPERATIONS,
                    ObjectPropertyName.RESTRICT_CHILD_DEFINITIONS_OPERATIONS,
                    ObjectPropertyName.RESTRICT_OPERATIONS_ALLOWED_TAGS);
        OPERATION_RESTRICTION_PROPS = Collections.unmodifiableSet(operationRestrionKeys);
    }
	
	/**
	 * Standard constructor
	 */
	public ObjectPropertyMap() { }
	
	/**
	 * Copy constructor
	 * @param objPropMap the collection to copy
	 */
	public ObjectPropertyMap(ObjectPropertyMap objPropMap) { 
		super(objPropMap); 
	}
	/**
	 * Returns a clone of this collection.
	 * @return a clone of this collection
	 */
	@Override
	public ObjectPropertyMap clone() {
		return (ObjectPropertyMap) super.clone();
	}

    /**
	 * Returns an unmodifiable set of searchable object property names
	 * @return a set of PropertyName
	 */
	public static Set<ObjectPropertyName> getSearchableObjPropertyNames() {
        return SEARCHABLE_OBJ_PROPS;
    }

    /**
	 * Returns an unmodifiable set of object property names related to
	 * full text scan configuration.
	 * 
	 * @return a set of PropertyName
	 */
	public static Set<ObjectPropertyName> getFTScanObjPropertyNames() {
	    return FT_SCAN_OBJ_PROPS;
	}
	
	/**
	 * Checks if an ObjectPropMap has any searchable properties
	 * @return true if at least one searchable object present, false otherwise
	 */
	public boolean hasSearchableObjProp() {
	    // Keys that are not ObjectPropertyName values are never reported as searchable, because
	    // EnumSet.contains returns false for them.
	    Set<PropertyName> propNames = keySet();
	    for (PropertyName n : propNames) {
	        if (SEARCHABLE_OBJ_PROPS.contains(n))
	            return true;
	    }
	    return false;
	}
	
	/**
	 * Adds the overlay extend and inherit masks as bitmask properties
	 * @param extendMask the overlay extend mask
	 * @param inheritMask the overlay inherit mask
	 */
	public void addGranularOveralyProperties(Long extendMask, Long inheritMask) {
	    // Both masks are unboxed. A null inheritMask throws before anything is stored. A null
	    // extendMask throws after the inherit mask has already been put. Values are stored as
	    // decimal strings, for example 5L becomes "5".
	    put(ObjectPropertyName.OVERLAY_INHERIT_MASK, new ValueImpl(Long.toString(inheritMask), DataType.BITMASK));
	    put(ObjectPropertyName.OVERLAY_EXTEND_MASK, new ValueImpl(Long.toString(extendMask), DataType.BITMASK));
	}
	
    /**
     * Keeps only the overlay mask properties
     */
    public void removeNonOverlayProperties() {
        // The key set is a live view, so this removes every other entry from the map. The result
        // may be empty.
        keySet().retainAll(OVERLAY_PROPS);
    }
    
    /**
     * Removes the overlay restriction properties that are not propagated
     * @return true if the object map changed, false otherwise
     */
    public boolean removeOverlayRestrictionProperties() {
        // Only the allowed tags entry is removed; the other overlay restriction properties stay.
        return removeAllRestrictionProperties(OVERLAY_RESTRICTION_PROPS_NO_PROPAGATE);
    }

	public boolean removeCustomDefnRestrictionProperties() {
	    return removeAllRestrictionProperties(CUSTOM_DEFINITION_RESTRICTION_PROPS);
	}

	public boolean removeOperationRestrictionProperties() {
	    return removeAllRestrictionProperties(OPERATION_RESTRICTION_PROPS);
	}
	
	public boolean removeAllRestrictionProperties(Set<ObjectPropertyName> restrictionProps) {
	    // Removing through the key set view deletes the map entries. Returns true only if at least
	    // one key was present.
	    return keySet().removeAll(restrictionProps);
	}
}
