/*
 * Converts stored active link summary entities into domain info objects. Reading turns the stored
 * update time from Unix epoch into a Date, builds the system and object property maps, and
 * constructs the info object. It then filters mapping rows into form names, and permission rows
 * into permission items, using the overlay types that object reports.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.ActiveLinkInfo;
import com.zaldetra.arsys.domain.workflow.impl.ActiveLinkInfoImpl;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkInfoEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkInfoPermissionEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataInfoConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ActiveLinkInfoConverter 
		implements MetadataInfoConverter<ActiveLinkInfo, ActiveLinkInfoEntity, ActiveLinkEntity> {

	/**
	 * Decodes form names from mapping rows, built over the given form repository.
	 */
	private WorkflowDefConverterHelper workflowDefConverterHelper;
	
	public ActiveLinkInfoConverter(FormRepository formRepository) {
		
		workflowDefConverterHelper = new WorkflowDefConverterHelper(formRepository);
	}
	
	/**
	 * Uses the same filter as the full active link reader: rows with flag 1 are always kept, and
	 * rows with flag 0 only for NONE or OVERWRITTEN. Under INHERITED, for example, only flag-1
	 * rows survive. A null list returns an empty collection, and each item gets level
	 * NOTAPPLICABLE.
	 */
	private Collection<PermissionItem<NotApplicablePermissionLevel>> toDomainPermission(
			List<ActiveLinkInfoPermissionEntity> perms, 
			GranularOverlayType permissionGranularOverlayType) {

		Collection<PermissionItem<NotApplicablePermissionLevel>> listObj = 
				new ArrayList<PermissionItem<NotApplicablePermissionLevel>>();

		if (perms == null ) {

			return listObj;
		}

		for (ActiveLinkInfoPermissionEntity permItem : perms ) {

			int overlayExtended = permItem.getOverlayExtended();

			// Extended items are always kept; default items only for non-overlaid or overwritten views
			if ( overlayExtended == 1 || 
					( overlayExtended == 0 && 
					(permissionGranularOverlayType == GranularOverlayType.NONE || 
					permissionGranularOverlayType == GranularOverlayType.OVERWRITTEN) ) ){

				PermissionItem<NotApplicablePermissionLevel> item 
				= new PermissionItemImpl<NotApplicablePermissionLevel>(
						permItem.getGroupId().intValue(), NotApplicablePermissionLevel.NOTAPPLICABLE);

				listObj.add(item);
			}
		}

		return listObj; 
	}
	
	@Override
	public ActiveLinkInfoEntity domainToEntity(ActiveLinkInfo domain) throws ARException {
		
		return null;
	}

	/**
	 * The info object is constructed first because the form and permission filters read its
	 * overlay types.
	 */
	@Override
	public ActiveLinkInfo entityToDomain(ActiveLinkInfoEntity entity)
			throws ARException {
		
		Date updateTime = MetadataDefConverterHelper.unixEpochToDate(entity.getLastUpdateTime()); 
		SMObjectPropertyMap smObjProp = MetadataDefConverterHelper.createSMObjectPropertyMap(entity);
		ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
		// The stored property string is parsed back into an object property map.
		ObjectPropertyMap objProps = objPropConverter.destringify(entity.getObjProp());
		
		ActiveLinkInfoImpl dest = 
				new ActiveLinkInfoImpl(
		                        entity.getId(),
								entity.getName(), 
								updateTime, 
								smObjProp, 
								objProps,
								entity.getGuid());
		//Schema list
        List<String> formNames = 
        		this.workflowDefConverterHelper.getFormNames(entity.getMapping(), 
        											dest.getFormListGranularOverlayType());
        
		dest.setFormList(formNames);
		
		//Permission object list
		Collection<PermissionItem<NotApplicablePermissionLevel>> permObjects = 
				toDomainPermission(entity.getPermission(), dest.getPermissionGranularOverlayType());
		
		// Permissions are filtered by the permission overlay type and then set on the result.
		dest.setPermissions(permObjects);
		                            
		return dest;
	}

	@Override
	public ActiveLinkInfo entityToDomain(ActiveLinkEntity entity)
			throws ARException {
		
		return null;
	}
}
