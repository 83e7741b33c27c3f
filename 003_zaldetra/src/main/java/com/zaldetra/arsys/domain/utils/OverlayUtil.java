/*
 * Helpers for overlay group strings and for the overlay-restriction properties on metadata
 * definitions. The string checks parse the group as an integer and apply a lower bound, treating
 * unparsable text as valid, while restrictOverlay writes the properties that isOverlayRestricted
 * later reads.
 */
package com.zaldetra.arsys.domain.utils;

import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

public final class OverlayUtil {
				
  /**
   * Numeric groups must be above zero, so "0" and negatives fail; text that Integer.parseInt
   * rejects, null included, returns true.
   */
  public static boolean isValidNonBaseOverlayGroup(String overlayGroup) {
		try {
	    Integer overlayGroupInt = Integer.parseInt(overlayGroup);
	    if (overlayGroupInt.intValue() > 0) {
	    	return true;
	    }
	    else {
	    	return false;
	    }
		} catch (NumberFormatException e) {
			return true;
		}
  }
  
  /**
   * Same as the check above but zero also passes, so "0" is accepted and "-1" rejected.
   */
  public static boolean isValidOverlayGroup(String overlayGroup) {
		try {
	    Integer overlayGroupInt = Integer.parseInt(overlayGroup);
	    if (overlayGroupInt.intValue() >= 0) {
	    	return true;
	    }
	    else {
	    	return false;
	    }
		} catch (NumberFormatException e) {
			return true;
		}
  }
  
  /**
   * Unparsable input, null included, returns -1, the same result as parsing "-1".
   */
  public static int convertToInteger(String overlayGroup) {
		try {
	    return Integer.parseInt(overlayGroup);
		} catch (NumberFormatException e) {
			return -1;
		}
  }
  
  /**
   * Two nulls are equal and null never equals a non-null group.
   */
  public static boolean equals(String overlayGroup1, String overlayGroup2) {
  	if (overlayGroup1 == overlayGroup2) {
  		return true;
  	}
  	else if (overlayGroup1 != null) {
  		return overlayGroup1.equals(overlayGroup2);
  	}
  	else if (overlayGroup2 != null) {
  		return false;
  	}
  	return true;
  }
  
  /**
   * Orders by String.compareTo, so "10" sorts before "9"; if either side is null the result is -1,
   * even for two nulls.
   */
  public static int compare(String overlayGroup1, String overlayGroup2) {
    if ((overlayGroup1 != null) && (overlayGroup2 != null)) {
      return overlayGroup1.compareTo(overlayGroup2);
    }
    else {
      return -1;
    }
  }
  
  /**
   * Accepts any numeric mode of -2 or more and any unparsable text.
   */
  public static boolean isValidOverlayGroupMode(String overlayGroupMode) {
  	try {
      Integer overlayGroupInt = Integer.parseInt(overlayGroupMode);
      if (overlayGroupInt.intValue() >= -2) {
      	return true;
      }
      else {
      	return false;
      }
		} catch (NumberFormatException e) {
			return true;
		}
  }
  
  /**
   * Runs only when dest has overlay property 2 set and source has property 1; each name in
   * OVERLAY_RESTRICTION_ALL_PROPS is then copied from source to dest, or removed from dest when
   * source lacks it.
   */
  public static void propagateOverlayRestrictionProperties (MetadataDef source, MetadataDef dest) {
  	if (dest.isOverlayPropertySet(2) ) {
  	  if (source.isOverlayPropertySet(1)) {
  			
	  		ObjectPropertyMap destOverlayPropMap = dest.getProperties();
	  		
  			ObjectPropertyMap.OVERLAY_RESTRICTION_ALL_PROPS.forEach((propName) ->{
  				ObjectPropertyMap objPropMap = source.getProperties();
  				// Nothing is copied or removed when either map is null.
  				if ((objPropMap != null) && (destOverlayPropMap != null)) {
	  				Value sourceRestrictOverlayPropValue = objPropMap.getProperty(propName);
	  			  
	  				if (sourceRestrictOverlayPropValue != null) {
	  					destOverlayPropMap.put(propName, sourceRestrictOverlayPropValue);
	  				}
	  				else {
	  					destOverlayPropMap.remove(propName);
	  				}
  				}
  			});
  			
  			if ( (destOverlayPropMap != null) && !destOverlayPropMap.isEmpty()) { 					
  				destOverlayPropMap.removeOverlayRestrictionProperties();
  			}	  			
  		}
  	}
  }
  
	/**
	 * A definition is restricted when RESTRICT_OVERLAYS holds 1, and a form also needs
	 * RESTRICT_CUSTOM_DEFINITIONS at 1. A form with only RESTRICT_OVERLAYS=1 returns false, while
	 * a non-form with the same map returns true; a missing map or property gives false.
	 */
	public static boolean isOverlayRestricted(MetadataDef metadataDef) {
		boolean returnValue = false;
		ObjectPropertyMap map = metadataDef.getProperties();
		Value propertyValue = null;
		if (map != null) {
			if (map.containsKey(ObjectPropertyName.RESTRICT_OVERLAYS)) {
				propertyValue = map.get(ObjectPropertyName.RESTRICT_OVERLAYS);
			}
		}
		if (propertyValue != null) {
			if (propertyValue.getIntValue() == 1) {
				if (metadataDef.getType() == MetadataType.FORM) {
					propertyValue = map.get(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS);
					if ((propertyValue != null) && propertyValue.getIntValue() == 1) {
						returnValue = true;
					}
				}
				else {
					returnValue = true;
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Creates and attaches a property map when none exists. For forms it also drops the additive
	 * and overwrite allowances and sets RESTRICT_CUSTOM_DEFINITIONS, so isOverlayRestricted
	 * afterwards reports true for every type.
	 */
	public static void restrictOverlay(MetadataDef metadataDef) {
		ObjectPropertyMap objectPropertyMap = metadataDef.getProperties();
		if (objectPropertyMap == null) {
			objectPropertyMap = new ObjectPropertyMap();
			metadataDef.setProperties(objectPropertyMap);
		}
		restrictOverlay(objectPropertyMap);
		if (metadataDef.getType() == MetadataType.FORM) {
			objectPropertyMap.remove(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS);
			objectPropertyMap.remove(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS);
			objectPropertyMap.put(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS, new ValueImpl(1));
		}
	}
	
	public static void restrictOverlay(ObjectPropertyMap objectPropertyMap) {
		objectPropertyMap.put(ObjectPropertyName.RESTRICT_OVERLAYS, new ValueImpl(1));
	}
	
	/**
	 * Writes any value to RESTRICT_OVERLAYS; isOverlayRestricted treats only 1 as restricted.
	 */
	public static void setOverlayProperty(ObjectPropertyMap objectPropertyMap, int overlayProperty) {
		objectPropertyMap.put(ObjectPropertyName.RESTRICT_OVERLAYS, new ValueImpl(overlayProperty));
	}
}
