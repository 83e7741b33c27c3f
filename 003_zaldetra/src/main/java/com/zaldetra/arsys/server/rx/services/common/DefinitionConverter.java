/*
 * Maps the overlay flags and granular overlay types of a MetadataDef onto an OverlayDescriptor.
 * Only the mapping is done here: the descriptor itself comes from createOverlayDescriptor, which
 * subclasses supply.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.OverlayType;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

public class DefinitionConverter {

	/**
	 * Protected and set only by the constructor, so subclasses can reach it; nothing in this class
	 * reads it.
	 */
	protected AccessControlService arAccessControlService;
	
	public DefinitionConverter(AccessControlService arAccessControlService) {
		this.arAccessControlService = arAccessControlService;
	}

	
    /**
     * Builds an overlay descriptor from the overlay properties of the given metadata.
     * 
     * @param metadataDef
     * @return the overlay descriptor, or null when nothing is overlaid
     */
    protected OverlayDescriptor convertOverlayPropertiesToOverlayDescriptor(MetadataDef metadataDef) {

        OverlayDescriptor overlayDescriptor = null;
        
        OverlayType otherOverlayType = OverlayType.UNMODIFIED;
        OverlayType permissionOverlayType = OverlayType.UNMODIFIED;
        
        // For example, 6 has the 2 bit set and is examined, while 4 does not, so both types stay
        // UNMODIFIED.
        int overlayProperty = metadataDef.getOverlayProperty();
        // bit 2: the object is an overlay
        if ((overlayProperty & 2) > 0) {
        	// Only OVERWRITTEN counts for the other properties; any other granular type stays
        	// UNMODIFIED.
        	otherOverlayType = metadataDef.getOtherGranularOverlayType() == GranularOverlayType.OVERWRITTEN ? OverlayType.OVERWRITE : OverlayType.UNMODIFIED;
        	GranularOverlayType arPermissionType = metadataDef.getPermissionGranularOverlayType(); 
        	// For permissions, EXTENDED maps to ADDITIVE and OVERWRITTEN to OVERWRITE; any other
        	// value keeps UNMODIFIED.
        	if (arPermissionType == GranularOverlayType.EXTENDED) {
        		permissionOverlayType = OverlayType.ADDITIVE;        		
        	} else if(arPermissionType == GranularOverlayType.OVERWRITTEN) {
        		permissionOverlayType = OverlayType.OVERWRITE;
        	}
        	
        }

        // A descriptor is built only when at least one of the two types changed, so an unmodified
        // object returns null.
        if (otherOverlayType != OverlayType.UNMODIFIED || 
        		permissionOverlayType != OverlayType.UNMODIFIED) {

        	overlayDescriptor = createOverlayDescriptor();
        	
        	// The base createOverlayDescriptor returns null, so without an override the method
        	// returns null even for overlaid objects.
        	if (overlayDescriptor != null) {
	            // The parent overlay group id is stored as its decimal string.
	            overlayDescriptor.setParentOverlayGroupId(Integer.toString(metadataDef.getParentOverlayGroupId()));
	            overlayDescriptor.setOtherPropertiesOverlayType(otherOverlayType);
	            overlayDescriptor.setPermissionsOverlayType(permissionOverlayType);
        	}
        	
        }
        
        return overlayDescriptor;        
    }
    
    protected OverlayDescriptor createOverlayDescriptor() {
    	// override to return the correct implementation
    	return null;
    }
	
	  
}
