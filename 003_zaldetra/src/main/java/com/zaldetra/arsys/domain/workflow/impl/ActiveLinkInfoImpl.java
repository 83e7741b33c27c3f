/*
 * Holds an active link's own permission list and a static-group flag, and resolves its full
 * permissions by walking up the parent definitions. getFullPermissions decides at each level, from
 * that level's granular overlay type, whether to add the level's permissions and whether to keep
 * climbing. getGroupList reduces the resolved list to group ids. The permission list is only ever
 * set through setPermissions, so it is null until that is called. equals and hashCode add both
 * fields to the superclass comparison.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionCollection;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.ActiveLinkInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ActiveLinkInfoImpl extends WorkflowInfoImpl implements ActiveLinkInfo {
	private static final long serialVersionUID = 5745607644681641974L;
	/**
	 * Only this level's own permissions, not the ones merged from parents; null until
	 * setPermissions is called.
	 */
	private Collection <PermissionItem<NotApplicablePermissionLevel>> permissions;	
	private final boolean staticGroupProp;

	/**
	 * The static group permission flag is taken from the STATIC_HG_PERM property.
	 */
	public ActiveLinkInfoImpl(int id, String name, Date lastUpdateTime, SMObjectPropertyMap smObjProps, ObjectPropertyMap objProps, String guid) {
		super(id, name, lastUpdateTime, smObjProps, objProps, guid);
		// objProps is dereferenced here, so a null map throws NullPointerException. The flag is
		// true only when the property exists and its int value is exactly 1; a missing property, 0
		// or 2 all give false.
		final Value dynProp = objProps.getProperty(ObjectPropertyName.STATIC_HG_PERM);
		if (dynProp != null && dynProp.getIntValue() == 1) {
			staticGroupProp = true;
		} else {
			staticGroupProp = false;
		}		
	}

	@Override
	public Collection<PermissionItem<NotApplicablePermissionLevel>> getPermissions() {
		return permissions;
	}

	@Override
	public boolean getStaticGroupProp() {
		return staticGroupProp;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLinkInfo#getGroupList()
	 */
	@Override
	public List<Integer> getGroupList() {
		// Builds from the overlay-resolved permissions, so group ids that come from parent
		// definitions are included too. Ids appear in the order getFullPermissions produced them,
		// and an empty result gives an empty list.
		Collection<PermissionItem<NotApplicablePermissionLevel>> fullPermissions = this.getFullPermissions();
		final int len = fullPermissions.size();
		final List<Integer> groupList = new ArrayList<Integer>(len);
		if (len > 0){
			for(PermissionItem<NotApplicablePermissionLevel> permItem : fullPermissions){
				groupList.add(permItem.getGroupId());
			}
		}
		
		return groupList;
	}	
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();			
	}

	@Override
	public Collection<PermissionItem<NotApplicablePermissionLevel>> getFullPermissions() {
		GranularOverlayType permissioGranularOverlayType = null;
		Collection<PermissionItem<NotApplicablePermissionLevel>> fullPermissions = null;
		// Trace: child EXTENDED with [A] and parent OVERWRITTEN with [B] gives [A, B]; child
		// INHERITED with parent NONE holding [B] gives [B]. NONE and OVERWRITTEN end the walk at
		// the current level, and so does a null parent.
		ActiveLinkInfoImpl current = this;
		Collection <PermissionItem<NotApplicablePermissionLevel>>listToAdd = null;
		
		while(current != null)
		{
			permissioGranularOverlayType = current.getPermissionGranularOverlayType();
			
			switch(permissioGranularOverlayType)
			{
			case NONE:
			case OVERWRITTEN:				
				listToAdd = current.getPermissions();
				current = null;
				break;
				
			case EXTENDED:
				listToAdd = current.getPermissions();
				current = (ActiveLinkInfoImpl) current.getParentDef();
				break;
				
			case INHERITED:
				current = (ActiveLinkInfoImpl) current.getParentDef();
				// Reset so that a list carried over from an earlier EXTENDED level is not added a
				// second time.
				listToAdd = null;
				break;

			default:
				break;
			}
			
			// This may be null if inherited
			if (listToAdd != null) {
				if (fullPermissions == null)
					fullPermissions = new PermissionCollection<NotApplicablePermissionLevel>();
				fullPermissions.addAll(listToAdd);
			
			}
		}
			
		
		
		// Returns a new empty list rather than null when no level added anything, for example when
		// the first level is NONE and its permissions are unset.
		return (fullPermissions == null) ? new ArrayList<PermissionItem<NotApplicablePermissionLevel>>() : fullPermissions;	
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Hashes only this level's own list, matching equals, not the resolved full permissions.
		result = prime * result + ((permissions == null) ? 0 : permissions.hashCode());
		// 1231 and 1237 are the same constants that Boolean.hashCode uses for true and false.
		result = prime * result + (staticGroupProp ? 1231 : 1237);
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		// The instanceof test also rejects null. This check runs before the superclass equals is
		// consulted.
		if (!(obj instanceof ActiveLinkInfoImpl))
			return false;
		if (!super.equals(obj))
			return false;
		ActiveLinkInfoImpl other = (ActiveLinkInfoImpl) obj;
		if (permissions == null) {
			if (other.permissions != null)
				return false;
		} else if (!permissions.equals(other.permissions))
			return false;
		if (staticGroupProp != other.staticGroupProp)
			return false;
		return true;
	}	
	
	public void setPermissions(Collection <PermissionItem<NotApplicablePermissionLevel>>perm) {
		permissions = perm;
	}	
	
}
