/*
 * Converts active link definitions between the domain model and persistence entities in both
 * directions. Writing copies the scalar fields, encodes the qualification into one of two query
 * columns and hands shared workflow fields and action metadata to helper converters. It then
 * builds form mapping and permission child rows, each carrying an overlay flag that records
 * whether it came from the parent definition or from the overlay itself. Reading reverses these
 * steps and filters the child rows by the overlay types that are on the domain once the workflow
 * helper has run.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.impl.ActiveLinkImpl;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkMappingEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkPermissionEntity;
import com.zaldetra.arsys.server.persistence.WorkflowMappingEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.WorkflowDefConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ActiveLink converter
 */
public class ActiveLinkConverter implements WorkflowDefConverter<ActiveLink, ActiveLinkEntity>{

	/**
	 * Shared helper for common workflow fields, form mappings and form-name decoding, built over
	 * the same form repository.
	 */
	private WorkflowDefConverterHelper workflowDefConverterHelper;
	private final ActiveLinkActionsConverter actionsConverterHelper;
	private final FormRepository formRepository;

	public ActiveLinkConverter(FormRepository formRep) {
		this.formRepository = formRep;
		this.actionsConverterHelper = new ActiveLinkActionsConverter();
		this.workflowDefConverterHelper = new WorkflowDefConverterHelper(this.formRepository);
	}

	/**
	 * The workflow helper runs before the mapping and permission steps, which read the entity's id
	 * and overlay group back when they stamp each child row.
	 */
	@Override
	public ActiveLinkEntity domainToEntity(ActiveLink domain) throws ARException {

		// set base entity
		ActiveLinkEntity entity = new ActiveLinkEntity();

		entity.setId(domain.getId());
		entity.setGuid(domain.getName());
		// Scope is stored as its enum ordinal and read back through Scope.get.
		entity.setScope(domain.getScope().ordinal());

		// set workflow entity
		this.workflowDefConverterHelper.domainToEntity(domain, entity);

		// set other (al, jb, af, actions)
		entity.setEnableBoolean(domain.isEnable());
		entity.setAlOrder(domain.getOrder());
		entity.setExecuteMask(domain.getExecuteMask());
		entity.setControlFieldId(domain.getControlField());
		entity.setFieldId(domain.getFocusField());
		entity.setWkConnType(1); //TODO:  replace int -> enum
		
		// set Error Handler 
		entity.setErrorActlinkOptions(domain.getErrorActlinkOptions());
		entity.setErrorActlinkId(domain.getErrorActlinkId());
		
		// A null qualification leaves both query columns unset.
		if (domain.getQualification() != null){
		   	
		    String qualStr = 
				    EncodeDecodeUtil.encodeQualification(domain.getQualification(),null);
		    // Byte length, not character count, picks the column: an encoding of 255 bytes or more
		    // goes to the long column and the short one is nulled, so at most one of the two is
		    // non-null.
		    if ( EncodeDecodeUtil.getStringByteLen(qualStr, null) > 254 ){
			    entity.setQueryShort(null);
			    entity.setQueryLong(qualStr);
		    }else{
			    entity.setQueryShort(qualStr);
			    entity.setQueryLong(null);
		    }
		}
		// set actions in metastring
		this.actionsConverterHelper.domainToEntity(domain, entity);

		// set mappings
		//Form Mapping matrix
	    entity.setMappingEntities((List) createMappingEntities(domain, entity));

	    //Permissions
	    addPermissionEntities(entity, domain);
		return entity;
	}	

	/**
	 * Picks which permission sets to write from the overlay type. For example, an EXTENDED overlay
	 * whose parent grants group 10 and which adds group 20 writes 10 with flag 0 and 20 with flag
	 * 1. INHERITED writes only the parent's 10, OVERWRITTEN writes only its own groups with flag
	 * 0, and a non-overlaid link writes its own groups with flag 0.
	 */
	private void addPermissionEntities(ActiveLinkEntity entity, ActiveLink domain ){
		
    	if (domain.isOverlayPropertySet(2)) {
        	GranularOverlayType permissionGranularOverlayType = domain.getPermissionGranularOverlayType();
        		
        	// Extended and inherited overlays take the parent's permissions first
        	if ( permissionGranularOverlayType == GranularOverlayType.EXTENDED ||
        		 permissionGranularOverlayType == GranularOverlayType.INHERITED ) {
   			 // Both casts require the domain and its parent to be ActiveLinkImpl, otherwise a
   			 // ClassCastException is raised.
   			 ActiveLinkImpl parentActLink = (ActiveLinkImpl) ((ActiveLinkImpl)domain).getParentDef();
                if ( parentActLink != null ) {
               	 	addPermissionEntities(entity, parentActLink.getFullPermissions(), 0);
                }
        	}
        	// An INHERITED overlay contributes no permissions of its own.
        	if ( permissionGranularOverlayType != GranularOverlayType.INHERITED ){
        		Collection<PermissionItem<NotApplicablePermissionLevel>> localPerms = ((ActiveLinkImpl)domain).getPermissions();
        		if (localPerms != null) {
        			   	addPermissionEntities(entity, localPerms, 
        			   			permissionGranularOverlayType == GranularOverlayType.OVERWRITTEN ? 0 : 1);
        		}
        	}
    	}else{
    		addPermissionEntities(entity, ((ActiveLinkImpl)domain).getPermissions(), 0);
    	}
     }
    
    /**
     * Appends one row per permission to the entity's existing list, which must be non-null. Each
     * row holds the entity id, group id, the entity's overlay group and the given flag, and links
     * back to the entity. A null collection adds nothing.
     */
    private void addPermissionEntities(ActiveLinkEntity entity, 
    							Collection<PermissionItem<NotApplicablePermissionLevel>> permissions, 
    							int overlayExtended){
        
    	if (permissions == null) {
            return;
        }
        
        List<ActiveLinkPermissionEntity> perms = entity.getPermissionEntities();
        
        for (PermissionItem<NotApplicablePermissionLevel> permItem : permissions) {   
        	
        	ActiveLinkPermissionEntity newItem = new ActiveLinkPermissionEntity(
        			Integer.valueOf(entity.getId()), 
        			Integer.valueOf(permItem.getGroupId()),
        			entity.getOverlayGroup(), 
        			overlayExtended);
        	newItem.setRecordId(0); //TODO: Is it needed to be done here?
        	
        	newItem.setActiveLink(entity);
        	perms.add(newItem);
	    }
  	}
	
    /**
     * Reverses the flagging on read. Continuing the EXTENDED example, row 10 (flag 0) is dropped
     * and only 20 (flag 1) is returned, so parent groups do not reappear as the overlay's own. A
     * null list yields an empty collection, and each level is NOTAPPLICABLE.
     */
    private Collection<PermissionItem<NotApplicablePermissionLevel>> toDomainPermission(
    		List<ActiveLinkPermissionEntity> perms, 
    		GranularOverlayType permissionGranularOverlayType) {
        
    	Collection<PermissionItem<NotApplicablePermissionLevel>> listObj = new ArrayList<PermissionItem<NotApplicablePermissionLevel>>();
        
        
        if (perms == null ) {

            return listObj;
        }
        
        for (ActiveLinkPermissionEntity permItem : perms ) {
        	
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

	/**
	 * The workflow helper runs before permissions and form names are decoded, because both filters
	 * read the domain's overlay types at that point.
	 */
	@Override
	public ActiveLink entityToDomain(ActiveLinkEntity entity) throws ARException {

		// set base
		ActiveLinkImpl domain = new ActiveLinkImpl();

		domain.setId(entity.getId());
		domain.setGuid(entity.getGuid());
		domain.setScope(Scope.get(entity.getScope()));

		// set workflow (name, forms, overlay, appProp,...)
		this.workflowDefConverterHelper.entityToDomain(entity, domain);

	    //Permissions
        domain.setPermissions(
        		toDomainPermission(entity.getPermissionEntities(), 
        				domain.getPermissionGranularOverlayType()));
        
		// set al, jb, af
		domain.setEnable(entity.isEnable());
		domain.setOrder(entity.getAlOrder());
		domain.setExecuteMask(entity.getExecuteMask());
		domain.setControlField(entity.getControlFieldId());
		domain.setFocusField(entity.getFieldId());
		
		// Set Error Handler
		domain.setErrorActlinkOptions(entity.getErrorActlinkOptions());
		domain.setErrorActlinkId(entity.getErrorActlinkId());
		
		String qualShort = entity.getQueryShort();
		String qualLong = entity.getQueryLong();
		// The short column wins. The long one is used only when short is null, matching the write
		// side, which fills at most one.
		String qualStr = (qualShort == null)? qualLong: qualShort;

		if ( qualStr != null ){
			
			Qualification qual = EncodeDecodeUtil.decodeQualification(qualStr, null);
			domain.setQualification(qual);
		}

		this.actionsConverterHelper.entityToDomain(entity, domain);
		
        // Mapping rows are filtered by the form-list overlay type, in the same way as permissions.
        List<String> formNames = 
        		this.workflowDefConverterHelper.getFormNames(entity.getMappingEntities(), 
        				domain.getFormListGranularOverlayType());
        
		domain.setFormList(formNames);

		return domain;
	}

	/**
	 * Create mapping entities for one active link.<br>
	 * Throws if no form mapping results.
	 */
	private List<? extends WorkflowMappingEntity> createMappingEntities(ActiveLink domain, ActiveLinkEntity entity) 
							throws ARException {
		int objIndex = 0;
        List<ActiveLinkMappingEntity> mappings = new ArrayList<ActiveLinkMappingEntity>();
        
    	ActiveLinkImpl domainImpl = (ActiveLinkImpl) domain;
    	// Mirrors the permission logic: parent forms get flag 0, and local forms get 1, or 0 when
    	// OVERWRITTEN.
    	if (domainImpl.isOverlayPropertySet(2)) {
        	GranularOverlayType formListGranularOverlayType = domainImpl.getFormListGranularOverlayType();
        	if ( formListGranularOverlayType == GranularOverlayType.EXTENDED ||
        		 formListGranularOverlayType == GranularOverlayType.INHERITED ) {
        		ActiveLinkImpl parentActLink = (ActiveLinkImpl) domainImpl.getParentDef();
                if ( parentActLink != null ) {
                	List<ActiveLinkMappingEntity> parentMappings = createMappingEntities(domain, parentActLink.getFullFormList(), objIndex, 0, entity);
                	mappings.addAll(parentMappings);
                }
        	}
        	if ( formListGranularOverlayType != GranularOverlayType.INHERITED ){
        		mappings.addAll(
        				createMappingEntities(domain, 
        									  domainImpl.getFormList(), 
        									  objIndex, 
        									  formListGranularOverlayType == GranularOverlayType.OVERWRITTEN ? 0 : 1,
        									  entity));
        	}
		}else{
			mappings.addAll(createMappingEntities(domain, domainImpl.getFormList(), objIndex, 0, entity));
		}
        // The result must name at least one form. An empty result, including one where every form
        // was skipped, raises error 8921 with the link name.
        if ( mappings.size() == 0 ) {
        	
            throw new ARException( 2, 8921, domain.getName() );
        }

		return mappings;
	}
	

	/**
	 * Builds one mapping per form and links it to the entity. objIndex advances only for kept
	 * forms, so forms [A, B, C] with B skipped give A index 0 and C index 1. A null list yields no
	 * mappings.
	 */
	private List<ActiveLinkMappingEntity> createMappingEntities(ActiveLink domain, List<String> forForms, 
			int objIndex, int overlayExtended, ActiveLinkEntity entity) throws ARException {

		List<ActiveLinkMappingEntity> mappings = new ArrayList<ActiveLinkMappingEntity>();
		
		if (forForms == null) {
			return mappings;
		}
        
		for ( String formName : forForms ) {

            ActiveLinkMappingEntity activeLinkMappingEntity = new ActiveLinkMappingEntity();
        	
            try {
				
                this.workflowDefConverterHelper.domainToEntity(domain, 
                        formName, objIndex, overlayExtended, activeLinkMappingEntity);

                activeLinkMappingEntity.setActiveLink(entity);
		                            
            } catch (ARException e) {
                // Skip forms reported with error 303; rethrow anything else
            	StatusInfo status = e.getLastStatus().first();
                // first() may be null, and then the exception is rethrown.
                if ( status != null && 303 ==  status.getMessageNum() ) {
                	
                	activeLinkMappingEntity.setActiveLink(entity);
                    continue;
                } 

                throw e;
            }

            objIndex++;
            mappings.add(activeLinkMappingEntity);
		}

		return mappings;

	}

}
