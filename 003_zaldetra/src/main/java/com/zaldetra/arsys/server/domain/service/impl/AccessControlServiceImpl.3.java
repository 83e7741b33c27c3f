package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.accesscontrol.AuthorizationProcessor.FieldAccess;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.accesscontrol.AccessControlCacheManager;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessControlServiceImpl implements AccessControlService
{
	
	private ContainerRepository containerRepository;
	
	private FormRepository formRepository;
	
	private GroupService groupService;
	
	private RoleService roleService;
	
	private ApplicationStateService applicationStateService;
	
	private AccessControlUtil accessControlUtil;
	
	private static class ServerLog {
	    static final Logger LOG = LoggerFactory.getLogger(ServerLog.class);
	}
	
	private AccessControlCacheManager accessControlCacheManager;
	
	private GenericAccessControl genericAccessControl;
	
	private static int[] $SWITCH_TABLE$com$bmc$arsys$server$accesscontrol$AuthorizationProcessor$FieldAccess;
	
	@Override
	public boolean hasAccess ( CallContext context, Association association, boolean includeHidden ) throws ARException
	{
		// Admins and sub-admins skip the checks only when hidden objects are included; otherwise
		// they are checked like anyone else. The order of checks is: both forms, key field pairs,
		// the association form and its key pairs (indirect only), the association-form
		// qualification, then the primary and secondary qualifications. The first denial stops the
		// chain.
		if( ( context.isAdminUser() || isSubAdministratorOf ( context, association ) ) && includeHidden )
		{
			return true;
		}
		
		boolean accessAllowed = false;
		String primaryFormName = association.getPrimaryForm();
		String secondaryFormName = association.getSecondaryForm();
		
		Form primaryForm = formRepository.get(primaryFormName);
		Form secondaryForm = formRepository.get(secondaryFormName);
		
		// Both forms are checked with includeHidden true whatever the caller passed, so hidden
		// forms count as accessible here.
		accessAllowed = hasAccess ( context, primaryForm, true ) && hasAccess ( context, secondaryForm, true );
		
		if ( accessAllowed )
		{
			// Every type other than DIRECT is cast to IndirectAssociation. A different subclass
			// would throw ClassCastException.
			if ( association.getAssociationType() == AssociationType.DIRECT )
			{
				DirectAssociation directAssoc = ( DirectAssociation ) association;
				
				for ( PKFKMapping mapping : directAssoc.getPKFKMapping () )
				{
					accessAllowed =
					        hasAccess ( context, primaryForm, mapping.getPrimaryKeyFieldId () ) && hasAccess ( context, secondaryForm,
					            mapping.getForeignKeyFieldId () );
					if ( !accessAllowed )
					{
						break;
					}
				}
			}
			else
			{
				IndirectAssociation indirectAssoc = ( IndirectAssociation ) association;
				Form associationForm = formRepository.get( indirectAssoc.getAssociationForm () );

				accessAllowed = hasAccess ( context, associationForm, true );
				
				if ( accessAllowed )
				{
					for ( PKFKMapping mapping : indirectAssoc.getKeyMappingToAssociationForm ()
					        .getPrimaryFormKeyMapping () )
					{
						accessAllowed =
						        hasAccess ( context, primaryForm, mapping.getPrimaryKeyFieldId () ) && hasAccess ( context,
						            associationForm, mapping.getForeignKeyFieldId () );
						if ( !accessAllowed )
						{
							break;
						}
					}
					
					if ( accessAllowed )
					{
						for ( PKFKMapping mapping : indirectAssoc.getKeyMappingToAssociationForm ()
						        .getSecondaryFormKeyMapping () )
						{
							accessAllowed =
							        hasAccess ( context, secondaryForm, mapping.getPrimaryKeyFieldId () ) && hasAccess ( context,
							            associationForm, mapping.getForeignKeyFieldId () );
							if ( !accessAllowed )
							{
								break;
							}
						}
					}
				}
				
				if ( accessAllowed )
				{
					Qualification formQualification = indirectAssoc.getAssociationFormQualification ();
					accessAllowed = hasAccessToQualFields ( context, associationForm, formQualification );
				}
			}
			
			if ( accessAllowed )
			{
				Qualification formQualification = association.getPrimaryFormQualification ();
				accessAllowed = hasAccessToQualFields ( context, primaryForm, formQualification );
				if ( accessAllowed )
				{
					formQualification = association.getSecondaryFormQualification ();
					accessAllowed = hasAccessToQualFields ( context, secondaryForm, formQualification ); 
				}
			}
		}
		return accessAllowed;
	}
	
	/**
	 * A null qualification allows access. Operands whose field is not on the form are ignored. The
	 * first field the user cannot access denies.
	 */
	private boolean hasAccessToQualFields ( CallContext context, Form form, Qualification formQualification )
	    throws ARException
	{
		boolean accessAllowed = true;
		if ( formQualification != null )
		{
			List<QueryFieldLocator> fieldOperands = FieldOperandEvaluator.getFieldOperands ( formQualification );
			for ( QueryFieldLocator queryFieldLocator : fieldOperands )
			{
				Field field = form.getField ( queryFieldLocator );
				if ( field != null )
				{
					accessAllowed = hasAccess ( context, form, field.getId () ); 
					if ( !accessAllowed )
					{
						break; // No need to proceed if access is denied
					}
				}
			}
		}
		return accessAllowed;
	}

    @Override
    public boolean hasAccess(CallContext context, FormInfo formInfo, boolean includeHidden)
        throws ARException {
        
        boolean result = false;
        
        // Restricted admin access to the form grants access regardless of permission items or
        // includeHidden.
        if (this.hasRestrictedAdminAccess(formInfo.getName(), ServerObjectType.ARSYS_FORM)) {
            return true;
        }
        
        boolean isSubAdminAccess = isSubAdministratorOf( context, formInfo );
        Collection<PermissionItem<FormPermissionLevel>> permissions = formInfo.getFullPermissions();
        
        if (permissions != null && !permissions.isEmpty()) {
            // Admins and sub-admins bypass permission items only when includeHidden is true. With
            // includeHidden false they also need a VISIBLE item. A null level lets an item of any
            // level match.
            if ((!context.isAdminUser() && !isSubAdminAccess) || !includeHidden) {
                FormPermissionLevel level = includeHidden ? null : FormPermissionLevel.VISIBLE;
                boolean addAncestorGroups = formInfo.getStaticGroupProp();
                String applicationName = formInfo.getAppOwnerName();
                // When the form info carries no owner name, the name is looked up, falling back to
                // an empty string.
                if(StringUtils.isEmpty(applicationName))
                	applicationName = getApplicationOwner(formInfo);
                result = hasAccess(context.getUserObject(), permissions, level, applicationName, addAncestorGroups);
            } else {
                result = true;
            }
        } else {
            // A form with no permission items is reachable only by admins or sub-admins asking for
            // hidden forms.
            result = (context.isAdminUser() || isSubAdminAccess) && includeHidden;
        }
        
        return result;
    }
	
    /**
     * Returns the owning application name. A MetadataDef answers directly. Rx definitions take the
     * bundle id from their name. Other form or container infos are reloaded by id from the
     * repository. Any failure leaves the result empty.
     */
    private String getApplicationOwner(MetadataInfo metadataInfo) {
		String applicationName = StringUtils.EMPTY;
		try {
			if(metadataInfo instanceof MetadataDef){
				return metadataInfo.getAppOwnerName();
			}
			if(metadataInfo.isRxDefinition()) {
				applicationName = Definition.getBundleIdFromDefinitionName(metadataInfo.getName());
			} else {			
				MetadataDef def = null;
				if(metadataInfo instanceof FormInfo){
					def = formRepository.get(metadataInfo.getId());
				} else if (metadataInfo instanceof ContainerInfo){
					def = containerRepository.get(metadataInfo.getId());
				}
				if(def != null){
					applicationName = def.getAppOwnerName();
				}
			}
		} catch (Throwable e) {
		}
		return applicationName;
	}

    /**
     * Check whether the given user has access to the given form using default permission items of form 
     * @param user The user in question
     * @param formInfo The form in question
     * @return true if the user has access to the form permissions
     * @throws ARException if backend error happens
     */
    private boolean hasAccess(User user, FormInfo formInfo) throws ARException
    {
	    // Only items are considered here, at any level. A form with no items denies even admins,
	    // so the public callers test admin status first.
	    Collection<PermissionItem<FormPermissionLevel>> permissions = formInfo.getFullPermissions();
	    boolean result = false;
	    if (permissions != null && !permissions.isEmpty()){
	        boolean addAncestorGroups = formInfo.getStaticGroupProp();
	        String applicationName = formInfo.getAppOwnerName();
          if(StringUtils.isEmpty(applicationName))
        	  applicationName = getApplicationOwner(formInfo);
          result = hasAccess(user, permissions, null, applicationName, addAncestorGroups);
	    }
	    return result;
	}
    
    @Override
    public boolean hasAccessForMFS(CallContext context, FormInfo formInfo, boolean includeHidden) throws ARException
    {
        boolean result = false;
        // When data is fetched as the user, admin and sub-admin status are ignored, so the caller
        // is judged by permission items alone.
        boolean isSubAdminAccess = !context.isGetDataAsUser() && isSubAdministratorOf( context, formInfo );
        Collection<PermissionItem<FormPermissionLevel>> permissions = formInfo.getFullPermissions();
        if (permissions != null && !permissions.isEmpty())
        {
            if (((context.isAdminUser() && !context.isGetDataAsUser()) || isSubAdminAccess) && includeHidden)
            {
                result = true;
            }
            else
            {
                FormPermissionLevel level = includeHidden ? null : FormPermissionLevel.VISIBLE;
                boolean addAncestorGroups = formInfo.getStaticGroupProp();
                // This variant uses the owner name exactly as stored, with no lookup when it is
                // empty.
                String applicationName = formInfo.getAppOwnerName();
                result = hasAccess(context.getUserObject(), permissions, level, applicationName, addAncestorGroups);
            }
        }
        else
        {
            result = ((context.isAdminUser() && !context.isGetDataAsUser()) || isSubAdminAccess) && includeHidden;
        }
        return result;
    }

    /**
     * A null level matches items of every level. The Public group grants at once. Negative ids are
     * roles that must map to a group the user is authorized for. Other ids need membership, an
     * existing group and a group type allowed to view.
     */
    private <L extends PermissionLevel> boolean hasAccess(User user,
            Collection<PermissionItem<L>> permissions, L level, String applicationName, boolean addAncestorGroups)
            throws ARException {
        Collection<Integer> userGroups = user.getGroupList();
        if(addAncestorGroups) {
            // Ancestors are added to a new set so the user's own group list is left unchanged. The
            // LinkedHashSet also drops duplicate ids.
            Set<Integer> userGroupsSet = new LinkedHashSet<Integer>(userGroups);
            userGroupsSet.addAll(groupService.getAllAncestorGroupIds(userGroupsSet));
            userGroups = userGroupsSet;
        }
        Map<Integer, Integer> applicationRoleMap = accessControlCacheManager.getApplicationRoleMap(applicationName);
        for(PermissionItem<L> permission : permissions) {
            if(level == null || level == permission.getPermissionLevel()) {
                int permGroupId = permission.getGroupId();
                if(permGroupId == SystemGroup.Public.intValue()) 
                    return true;
                else if(permGroupId < 0) {
                    Integer mappedGroup = applicationRoleMap.get(permGroupId);
                    if(
                        mappedGroup != null && 
                        genericAccessControl.isRoleAuthorized(user, userGroups, mappedGroup, applicationName)
                    )
                    		return true;
                } else if(
                           userGroups.contains(permGroupId) && 
                           (groupService.existsById(permGroupId) && genericAccessControl.isGroupTypeAllowedToView(permGroupId))
                ) {
                	return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasAccess(User user, FormInfo form, Field field, FieldAccess fieldContext) throws ARException {
        return hasAccess(user, form, field, fieldContext, null);
    }

    @Override
    public boolean hasAccess(User user, FormInfo form, Field field,
                             FieldAccess fieldContext, Entry entry) throws ARException {
        boolean result = false;

        // Admins pass without field checks. DYNAMIC_VIEW skips the form-level check and goes
        // straight to field permissions.
        if (genericAccessControl.isAdminUser(user)) {
            result = true;
        } else if (fieldContext == FieldAccess.DYNAMIC_VIEW || hasAccess(user, form)) {
            result = hasAccess(user, form, field, fieldContext, null, entry);
        }

        return result;
    }

    @Override
    public boolean hasAccess(User user, Form form) throws ARException
    {
        boolean result = false;
        if (genericAccessControl.isAdminUser( user ))
        {
            result = true;
        }
        else
        {
            result = hasAccess( user, ( FormInfo ) form );
        }
        return result;
    }

    @Override
    public boolean hasAccess( User user, FormInfo form, Field field,
            FieldAccess fieldContext,
            boolean isFormAccessible, Set<Integer> userGroups ) throws ARException
    {
        boolean result = false;

        // The caller supplies form accessibility and may supply the user's groups. Restricted
        // admin access to the form grants every field.
        if (genericAccessControl.isAdminUser( user ))
        {
            result = true;
        }
        else if ( hasRestrictedAdminAccess( form.getName(), ServerObjectType.ARSYS_FORM ) )
        {
        	result = true;
        }
        else if ( fieldContext == FieldAccess.DYNAMIC_VIEW || isFormAccessible )
        {
            result = hasAccess( user, form, field, fieldContext, userGroups, null );
        }

        return result;
    }

    @Override
    public boolean hasAccess( User user, FormInfo form, Field field,
            FieldAccess fieldContext, boolean ignoreFormPermissionsForNotificationData ) throws ARException
    {
        boolean result = false;

        if (genericAccessControl.isAdminUser( user ))
        {
            result = true;
        }
        else if ( ignoreFormPermissionsForNotificationData || fieldContext == FieldAccess.DYNAMIC_VIEW
                || hasAccess( user, form ) )
        {
            result = hasAccess( user, form, field, fieldContext, null, null );
        }

        return result;
    }

    private boolean hasAccess( User user, FormInfo form, Field field,
            FieldAccess fieldContext, Set<Integer> userGroups, Entry entry ) throws ARException
    {
        boolean hasAccess = false;

        // Groups are recomputed for this form when the caller passes none or an empty set.
        if (userGroups == null || userGroups.isEmpty())
        {
            userGroups = accessControlUtil.getCompleteGroupListForForm(user, form);
        }
        
        boolean checkDynamicGroups = false;
        FieldPermissionLevel accessLevel = FieldPermissionLevel.VIEW;

        if (fieldContext != null)
        {
            // The switch maps fieldContext to a required field level and to whether dynamic groups
            // count. The first context returns true straight away for an OPEN_AT_CREATE field,
            // with no permission check. The first three contexts honour dynamic groups, while the
            // last two use static groups only. Any other context keeps VIEW without dynamic
            // groups. A null fieldContext skips the check, so the method returns false.
            switch ($SWITCH_TABLE$com$bmc$arsys$server$accesscontrol$AuthorizationProcessor$FieldAccess()[fieldContext.ordinal()])
            {
                case 1:
                    if (field.getCreateMode().equals(Field.CreateMode.OPEN_AT_CREATE ))
                    {
                        return true;
                    }
                    checkDynamicGroups = true;
                    accessLevel = FieldPermissionLevel.VIEW;
                    break;
                case 2:
                    checkDynamicGroups = true;
                    accessLevel = FieldPermissionLevel.VIEW;
                    break;
                case 3:
                    checkDynamicGroups = true;
                    accessLevel = FieldPermissionLevel.CHANGE;
                    break;
                case 4:
                    accessLevel = FieldPermissionLevel.VIEW;
                    break;
                case 5:
                    accessLevel = FieldPermissionLevel.CHANGE;
                    break;
                default:
                    break;
            }
            String applicationName = form.getAppOwnerName();
            if(StringUtils.isEmpty(applicationName))
        	  applicationName = getApplicationOwner(form);
            hasAccess = checkFieldPermissions(user, field, userGroups, accessLevel, checkDynamicGroups, applicationName, entry);
        }
        return hasAccess;
    }

    /**
     * Check whether the given user has the appropriate permissions on the given field
     * @param user the user
     * @param field the field
     * @param userGroups the list of groups of which the user is a member
     * @param level the desired security level
     * @param checkingDynamicGroups true if we want to check dynamic groups
     * 			 false otherwise
     * @return true if access is allowed
     * @throws ARException
     */
    private boolean checkFieldPermissions( User user, Field field,
            Set<Integer> userGroups, FieldPermissionLevel level, boolean checkingDynamicGroups, String applicationName, Entry entry )
            throws ARException {
        Collection<PermissionItem<FieldPermissionLevel>> permissions = field
                .getFullPermissions();
        
        // A field with a null permission collection is denied to every non-admin.
        if (permissions == null) {
            return false;
        }
        // The TreeSet keeps the collected field ids sorted and free of duplicates.
        Set<Integer> dynamicGroupFields = new TreeSet<Integer>();
        int accessLevel = level.getTypeValue();
        // If the Public group holds the requested level, that grants access before any item is
        // examined.
        if (field.isGroupAllowedPermission(SystemGroup.Public.intValue(),
                level)) {
            return true;
        }
        Map<Integer, Integer> applicationRoleMap = accessControlCacheManager.getApplicationRoleMap(applicationName);
        for (PermissionItem<FieldPermissionLevel> permission : permissions) {
            if (permission == null) {
            	ServerLog.LOG.warn(new StringBuilder("Permission item is null for (formID)fieldID (").
                        append(field.getFormId()).append(")").append(field.getId()).toString());
                continue;
            }
            int groupId = permission.getGroupId();
            // An item with no level is treated as NONE.
            int permLevel = (permission.getPermissionLevel() != null) ? permission.getPermissionLevel().getTypeValue() : FieldPermissionLevel.NONE.getTypeValue();
            // Negative group ids are application roles. A role is resolved to its mapped group
            // only when the item's level already meets the requested level. Roles with no mapping,
            // or with too low a level, are skipped. A mapped group then goes through the same
            // existence and membership checks as any other group.
            if(groupId < 0) {
                Integer mappedGroup = null;
                if(permLevel >= accessLevel) {
                    mappedGroup = applicationRoleMap.get(groupId);
                }
                if(mappedGroup != null) {
                    groupId = mappedGroup;
                } else {
                    continue;
                }
            }
            if(groupService.existsById(groupId) == false){
                continue;
            }
            
            // For Submitter, Assignee and dynamic access groups, the outcome depends on whether an
            // entry is given. Without an entry, the item grants access when dynamic groups are
            // being checked and its level is high enough. With an entry, a user who is the entry's
            // submitter or assignee is granted at once. Otherwise the group's field id is
            // collected so entry membership can be checked after the loop.
            if (groupId == SystemGroup.Assignee.intValue() || groupId == SystemGroup.Submitter.intValue() || ReservedFieldId.isDynamicAccessGroup(groupId)) {
                if(entry == null){
                    if(checkingDynamicGroups && permLevel >= accessLevel){
                        return true;
                    }
                } else {
                    // field 2 holds the submitter, field 4 the assignee
                    Value submitterVal = entry.get(2);
                    Value assignedVal = entry.get(4);
                    if((submitterVal != null && user.getName().equals(submitterVal.getValue())) || (assignedVal != null && user.getName().equals(assignedVal.getValue()))){
                        return true;
                    }
                    dynamicGroupFields.add(EntryAccessHelper.convertGroupToFieldId(groupId));
                }
            } else if (groupId == 0 || userGroups.contains(groupId)) {
                if( genericAccessControl.isGroupTypeAccessCorrect(groupId, accessLevel) && permLevel >= accessLevel){
                    return true;
                }
            }
        }
        //Note: when reaching here, dynamicGroupFields carries a list of field ids, not groups.
        if(dynamicGroupFields.size() > 0){
            // This set is only filled when an entry was given, so the entry here is non-null.
            return accessControlUtil.userInAssigneeGroup(entry, user, field.getForm(), dynamicGroupFields);
        }
        return false;
    }
    
    /**
     * Returns null when the role is not defined for the application.
     */
    @Override
    public Integer getRoleMapping(String applicationName, int roleId){
        Role role = roleService.getRoleForApplication(roleId, applicationName);
        if(role != null){
            return getRoleMapping(applicationName, role);
        }
        return null;
    }

    @Override
    public Integer getRoleMapping(String applicationName, Role role){
        // An application with no state has no role mapping, so null is returned.
        String applicationState = applicationStateService.getApplicationState(applicationName);
        if(applicationState == null)
            return null;
        return roleService.getMappedGroupForRole(role, applicationState);
    }
    
    private <T> boolean haveAnyMatchingElement(Collection<T> c1, Collection<T> c2) {
    		if(c1 != null && c2 != null) {
            for(T t : c1) {
                if(c2.contains(t)){
                    return true;
                }
            }
        }
    		return false;
    }

    @Override
    public List<String> getRolesMappedToGroups(CallContext context, List<Integer> groupIdList) throws ARException {
        return groupService.getRolesMappedToGroups(context, groupIdList);
    }
}
