package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.OverlayType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;

import org.slf4j.Logger;

public class ArConverter {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArConverter.class);
	protected Configurator configurator;
	protected GroupService arGroupService;
	protected RoleService arRoleService;

	/**
	 * This constructor leaves both services null, so getGroupName and getRoleName need the
	 * three-argument constructor.
	 */
	public ArConverter(Configurator configurator) {
		this.configurator = configurator;
	}
	
	public ArConverter(Configurator configurator, GroupService arGroupService, RoleService arRoleService) {
		this.configurator = configurator;
		this.arGroupService = arGroupService;
		this.arRoleService = arRoleService;
	}
	
	/**
	 * This method converts the overlay property of the MetadataDef passed to it to it´s
	 * REST OverlayDescriptor representation. 
	 * @param metadataDef to be inspected and converted. Must not be <code>null</code>
	 * @return the generated OverlayDescriptor representation or <code>null</code> if 
	 * the MetadataDef does not have any overlay.
	 */
	protected OverlayDescriptor convertOverlayPropertiesToOverlayDescriptor(MetadataDef metadataDef) {

		OverlayDescriptor overlayDescriptor = null;
		OverlayType otherPropertiesOverlayType = OverlayType.UNMODIFIED;
		OverlayType permissionsOverlayType = OverlayType.UNMODIFIED;		
		
		int overlayProperty = metadataDef.getOverlayProperty();
		// Only the bit with value 2 is tested, so 2 or 3 enters this branch and 0, 1 or 4 does
		// not. Both types stay UNMODIFIED otherwise.
		if ( (overlayProperty&2) > 0 ) { // There is an overlay present
            // Translate the SDK GranularOverlay enums
            otherPropertiesOverlayType = (metadataDef.getOtherGranularOverlayType() == GranularOverlayType.OVERWRITTEN) ? OverlayType.OVERWRITE : OverlayType.UNMODIFIED;
            // Permissions map EXTENDED to ADDITIVE and OVERWRITTEN to OVERWRITE. Other properties
            // count only OVERWRITTEN, so an EXTENDED value there stays UNMODIFIED.
            GranularOverlayType arPermissionType = metadataDef.getPermissionGranularOverlayType();
            if (arPermissionType == GranularOverlayType.EXTENDED) {
                permissionsOverlayType = OverlayType.ADDITIVE;
            } else if (arPermissionType == GranularOverlayType.OVERWRITTEN) {
                permissionsOverlayType = OverlayType.OVERWRITE;
            }            
		}
		
		/* Check if something has been modified */
        if (otherPropertiesOverlayType != OverlayType.UNMODIFIED
    		|| permissionsOverlayType != OverlayType.UNMODIFIED) {
			// The base implementation returns null, so without an override this method returns
			// null even when an overlay is present.
			overlayDescriptor = this.createOverlayDescriptor();
			if (overlayDescriptor!= null) {
				// The numeric group id is sent as text, e.g. 42 becomes "42".
				overlayDescriptor.setParentOverlayGroupId(Integer.toString(metadataDef.getParentOverlayGroupId()));
				overlayDescriptor.setOtherPropertiesOverlayType(otherPropertiesOverlayType);
				overlayDescriptor.setPermissionsOverlayType(permissionsOverlayType);
			}
        }

		return overlayDescriptor;
	} 
	
    /**
     * Overridden in subclass to create a specific OverlayObject
     */
    protected OverlayDescriptor createOverlayDescriptor() {
        // Returning null makes convertOverlayPropertiesToOverlayDescriptor skip filling the
        // descriptor.
        return null;
    }
	
	/**
	 * Stores the given value for the property in the object property map of the MetadataDef,
	 * creating the map if none exists.
	 */
	protected void setObjectProperty(MetadataDef metadataDef, PropertyName propertyName, String propertyValue) {
		ObjectPropertyMap properties = metadataDef.getProperties();
		if (properties == null ) {
			properties = new ObjectPropertyMap(); // create new, if none exists
		}
		properties.put(propertyName, new ValueImpl(propertyValue));
		// The map is set back every time, so a newly created map gets attached. put replaces any
		// earlier value for the same name.
		metadataDef.setProperties(properties);
	}
	
	/**
	 * Retrieves the value for the specified property from the object property map of the MetadataDef.
	 */
	protected Value getObjectProperty(MetadataDef metadataDef, PropertyName propertyName) {
		// Null is returned both when there is no map and when the name is absent.
		Value propertyValue = null;
		ObjectPropertyMap properties = metadataDef.getProperties();
		
		// If the MetadataDef has a 'Properties'-List, go look for the PropertyName
		if (properties != null ) {
			if (properties.containsKey(propertyName)) {
				propertyValue = properties.get(propertyName);
			}
		}
		return propertyValue;
	}
	
	/**
	 * The implementation checks whether the object is an overlay and allows its modification
	 * or whether the overlay modification is restricted.
	 * @param metadataDef Must not be <code>null</code>
	 * @return <code>true</code> if the object is overlaid and the object cannot be modified;
	 * otherwise <code>false</code>
	 */
	protected boolean isOverlayRestricted(MetadataDef metadataDef) {
		return OverlayUtil.isOverlayRestricted(metadataDef);
	}
	
	/**
	 * This method looks up the group name for the given groupId of a group
	 * @param groupId  The id of the group
	 * @return The resolved name or null if no name can be found.
	 */
	protected String getGroupName(int groupId) {
		try {
		    // Negative ids skip the service call. A failed lookup is logged and also yields null.
		    if (groupId < 0) {
		        return null;
		    }
			return arGroupService.getGroupNameById(ContextUtils.getContext(), groupId, ContextUtils.getContext().isImport());
		} catch (ARException ex) {
			LOGGER.error("cannot retrieve the group, id = "+String.valueOf(groupId), ex);
		}
		return null;
	}
	
    /**
	 * This method looks up a role name for the given roleId and the application name
	 * @param roleId	 Id of role, lookup is only performed if id < 0
	 * @param applicationName Name of application
	 * @return The role name or null if no name can be found.
	 */
    protected String getRoleName(int roleId, String applicationName)
    {
		String roleName = null;
        // Unlike getGroupName, only negative ids are looked up. Zero or positive ids always yield
        // null.
        if (roleId < 0) {
			Role role = arRoleService.getRoleForApplication(roleId, applicationName);
			if (role != null) {
				roleName = role.getName(); 
			}
		}
        return roleName;
    }
}
