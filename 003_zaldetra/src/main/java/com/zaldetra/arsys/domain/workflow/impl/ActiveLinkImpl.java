/*
 * Holds the settings of an active link definition (control and focus fields, error-handler link,
 * execute mask, order, key, support files) on top of the shared workflow definition. It works out
 * the link's effective group permissions by walking the overlay parent chain, using each level's
 * permission overlay type. getGroupList, getCompletePermissions and isGroupAllowedPermission all
 * build on that merged result, while setGroupList rebuilds only the local list. Cloning
 * deep-copies local permissions unless the overlay masks make them inherited, and copies the
 * parent chain level by level. changeFieldId renumbers a field across control and focus fields,
 * qualification, action lists and sample server/form properties, and flags each changed part in
 * the set criteria.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionCollection;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ActiveLinkLocatorImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.domain.workflow.SupportFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * <p>This class represents a Active Link definition.</p>
 * 
 * @see ActiveLink for more information
 */
public class ActiveLinkImpl extends WorkflowDefImpl<ActiveLinkAction> implements ActiveLink{
	private static final long serialVersionUID = 7843567974712106730L;

	private int controlField;
	private String errorActlinkName;
	private int errorActlinkOptions;
	private int errorActlinkId;
	
	private int executeMask;
	private int focusField;
	private String key;
	private int order;
	/**
	 * Starts as null and is created on the first setSupportFile call, so getSupportFiles returns
	 * null until a file has been added.
	 */
	private List<SupportFile> supportFiles = null;
	
	/**
	 * Permission entries defined at this overlay level only. It can be null, for example after an
	 * overlay clone whose permissions are inherited. getFullPermissions combines it with the
	 * parents' entries.
	 */
	private Collection<PermissionItem<NotApplicablePermissionLevel>> permissions;
	/**
	 * Stored as given by setInheritedPermissions. It is read only by getCompletePermissions,
	 * hashCode and equals, never by getFullPermissions.
	 */
	private Collection<PermissionItem<NotApplicablePermissionLevel>> inheritedPermissions;
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#getControlField()
	 */
	public int getControlField() {
		return controlField;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#getErrorActlinkName()
	 */
	public String getErrorActlinkName() {
		return errorActlinkName;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#getErrorActlinkOptions()
	 */
	public int getErrorActlinkOptions() {
		return errorActlinkOptions;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#getErrorActlinkId()
	 */
	public int getErrorActlinkId() {
		return errorActlinkId;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#getExecuteMask()
	 */
	public int getExecuteMask() {
		return executeMask;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#getFocusField()
	 */
	public int getFocusField() {
		return focusField;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#getGroupList()
	 */
	public List<Integer> getGroupList() {
		// Group ids come from the merged permissions of the whole overlay chain, not just this
		// level. getFullPermissions never returns null, so size() is safe. Ids appear in that
		// collection's iteration order.
		Collection<PermissionItem<NotApplicablePermissionLevel>> fullPermissions = getFullPermissions();
		int len = fullPermissions.size();
		List<Integer> groupList = new ArrayList<Integer>(len);
		if(len > 0){
			for (PermissionItem<NotApplicablePermissionLevel> permItem : fullPermissions) {
				groupList.add(permItem.getGroupId());
			}
		}
		return groupList;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#getKey()
	 */
	public String getKey() {
		return key;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#getOrder()
	 */
	public int getOrder() {
		return order;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#setControlField(int)
	 */
	public void setControlField(int controlField) {
		this.controlField = controlField;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#setErrorActlinkName(java.lang.String)
	 */
	public void setErrorActlinkName(String errorActlinkName) {
		this.errorActlinkName = errorActlinkName;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#setErrorActlinkOptions(int)
	 */
	public void setErrorActlinkOptions(int errorActlinkOptions) {
		this.errorActlinkOptions = errorActlinkOptions;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#setErrorActlinkId(int)
	 */
	public void setErrorActlinkId(int errorActlinkId) {
		this.errorActlinkId = errorActlinkId;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#setExecuteMask(int)
	 */
	public void setExecuteMask(int executeMask) {
		this.executeMask = executeMask;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#setFocusField(int)
	 */
	public void setFocusField(int focusField) {
		this.focusField = focusField;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#setGroupList(java.util.List)
	 */
	public void setGroupList(List<Integer> groupList) {
		
		
		// Clearing in place empties and refills any collection earlier handed to setPermissions,
		// because that reference is stored as it is.
		if(permissions != null){
			permissions.clear();
		} else {
			this.permissions = new ArrayList<PermissionItem<NotApplicablePermissionLevel>>();
		}
		// A null list leaves an empty, non-null permissions collection. Otherwise each id becomes
		// one NOTAPPLICABLE item in list order, so [3, 7] yields two items, for groups 3 and 7.
		int len = groupList != null ? groupList.size() : 0;
		for (int i = 0; i < len; i++) {
			this.permissions.add(new PermissionItemImpl<NotApplicablePermissionLevel>(groupList.get(i).intValue(), NotApplicablePermissionLevel.NOTAPPLICABLE));
		}
		
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#getPermissions()
	 */
	public Collection<PermissionItem<NotApplicablePermissionLevel>> getPermissions() {
		return permissions;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#getFullPermissions()
	 */
	public Collection<PermissionItem<NotApplicablePermissionLevel>> getFullPermissions() {
		ActiveLink current;
		Collection<PermissionItem<NotApplicablePermissionLevel>> fullPermissions = null;
		current = this;
		Collection<PermissionItem<NotApplicablePermissionLevel>> listToAdd = null;
		// Walks from this link up through its parents, gathering permission lists until a level
		// that stops the walk. Example: this level EXTENDED with [A] and a parent OVERWRITTEN with
		// [B] gives A then B. If this level is INHERITED instead, only the parent's [B] is
		// gathered.
		while (current != null) {
			GranularOverlayType permissioGranularOverlayType = current.getPermissionGranularOverlayType();
			switch(permissioGranularOverlayType){
			case INHERITED :
				// listToAdd lives outside the loop, so it must be reset here. Without the reset,
				// the previous level's list would be added a second time.
				listToAdd = null;
				// A null parent ends the walk. The parent is assumed to be an ActiveLink backed by
				// MetadataDefImpl, or the casts throw ClassCastException.
				current = (ActiveLink) ((MetadataDefImpl)current).getParentDef();
				break;
			case EXTENDED:
				listToAdd = current.getPermissions();
				current = (ActiveLink) ((MetadataDefImpl)current).getParentDef();
				break;
			case NONE :
			// These levels contribute their own list and end the walk, so nothing above them is
			// included.
			case OVERWRITTEN:
				listToAdd = current.getPermissions();
				current = null;
				break;
			default:
				break;
			}
			if(listToAdd != null){
				if(fullPermissions == null){
					fullPermissions = new PermissionCollection<NotApplicablePermissionLevel>();
				}
				fullPermissions.addAll(listToAdd);
			}
		}
		// When no level contributed a list, a fresh empty ArrayList is returned instead of null.
		if(fullPermissions != null){
			return fullPermissions;
		}
		return new ArrayList<PermissionItem<NotApplicablePermissionLevel>>();
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#setPermissions(java.util.Collection)
	 */
	public void setPermissions(
			Collection<PermissionItem<NotApplicablePermissionLevel>> perm) {
		this.permissions = perm;
	}
	
	
	
	public void setInheritedPermissions(
			Collection<PermissionItem<NotApplicablePermissionLevel>> inheritedPermissions) {
		this.inheritedPermissions = inheritedPermissions;
	}
	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#getInheritedPermissions()
	 */
	public Collection<PermissionItem<NotApplicablePermissionLevel>> getInheritedPermissions() {
		return inheritedPermissions;
	}
	
	public Collection<PermissionItem<NotApplicablePermissionLevel>> getCompletePermissions(){
		// The HashSet keeps each PermissionItem once by its equals, giving the union of the
		// chain's merged permissions and the separately stored inherited ones.
		Collection<PermissionItem<NotApplicablePermissionLevel>>  perm = new HashSet<PermissionItem<NotApplicablePermissionLevel>>();
		perm.addAll(getFullPermissions());
		if (getInheritedPermissions() != null) {
			perm.addAll(getInheritedPermissions());
		}
		return perm;
	}

	public boolean isGroupAllowedPermission(int groupId, NotApplicablePermissionLevel level){

		for (PermissionItem<NotApplicablePermissionLevel> permission : getFullPermissions()) {
			// Only the merged chain permissions are searched, not inheritedPermissions. The first
			// entry for the group whose level type value is at least the requested one grants
			// access. No match returns false, including when the group is absent.
			if(permission.getGroupId() == groupId && permission.getPermissionLevel().getTypeValue() >= level.getTypeValue() ){
				return true;
			}
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#setKey(java.lang.String)
	 */
	public void setKey(String key) {
		this.key = key;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#setOrder(int)
	 */
	public void setOrder(int order) {
		this.order = order;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#clone(java.lang.Long, java.lang.Long)
	 */
	public ActiveLink clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
		
		// The parent is read from this object so the copy's parent can later be replaced by a
		// separately cloned chain.
		ActiveLinkImpl parentActiveLink = (ActiveLinkImpl)parent;
		ActiveLinkImpl obj = (ActiveLinkImpl)super.clone(extendMask,inheritMask);
		
		boolean forOverlay = false;
		boolean permissionInherited = false;
		// The clone counts as an overlay only when both masks are given. The permission overlay
		// type is then derived from the masks instead of the stored one.
		if(inheritMask != null && extendMask != null){
			forOverlay = true;
			GranularOverlayType overlayType = getPermissionGranularOverlayType(extendMask,inheritMask);
			// EXTENDED and INHERITED both mean the permissions come from the parent, so the copy
			// gets no local list of its own.
			permissionInherited = overlayType == GranularOverlayType.EXTENDED || overlayType == GranularOverlayType.INHERITED;
		}
		// When this level has no permissions, the copy's permissions are not touched here.
		if(permissions != null){
			if(!permissionInherited){
				clonePermissions(obj);
			} else {
				obj.permissions = null;
			}
		} 
		// Only a non-overlay clone gets its parent replaced by a recursive copy of the chain. For
		// an overlay clone, the parent is not replaced here.
		if(!forOverlay && parentActiveLink != null){
			obj.setParentDef(parentActiveLink.cloneParent());
		} 
		return obj;
		
	}

	/**
	 * {@inheritDoc}
	 */
	public ActiveLinkImpl cloneParent() throws CloneNotSupportedException {
		
		// Copies this level, deep-copies its permissions, then recurses into its own parent. The
		// recursion ends at a level with no parent.
		ActiveLinkImpl parentActiveLink = (ActiveLinkImpl)parent;
		ActiveLinkImpl obj = (ActiveLinkImpl)super.cloneParent();
		clonePermissions(obj);
		if(parentActiveLink != null){
			obj.setParentDef(parentActiveLink.cloneParent());
		}
		return obj;
	}
	/**
	 * Each item is cloned into a new list, so editing the copy's permissions leaves the original's
	 * items unchanged. A null source list leaves the target as it was.
	 */
	private void clonePermissions(ActiveLinkImpl obj)
			throws CloneNotSupportedException {
		if(permissions != null){
			int len = permissions.size();
			Collection<PermissionItem<NotApplicablePermissionLevel>> newPerms = new ArrayList<PermissionItem<NotApplicablePermissionLevel>>(len);
			for (PermissionItem<NotApplicablePermissionLevel> p : permissions) {
				newPerms.add(p.clone());
			}
			obj.setPermissions(newPerms);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#getSupportFiles()
	 */
	public List<SupportFile> getSupportFiles() {
		return supportFiles;
	}
	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.ActiveLink#setSupportFile(com.zaldetra.arsys.domain.workflow.SupportFile)
	 */
	public void setSupportFile(SupportFile supportFile) {
		if(supportFiles == null){
			supportFiles = new ArrayList<SupportFile>();
		}
		supportFiles.add(supportFile);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.WorkflowDefImpl#getStaticGroupProp()
	 */
	public boolean getStaticGroupProp() {
		// When a property map exists, only an STATIC_HG_PERM value whose int is 1 means true; a
		// missing property or any other value gives false. With no map at all, the stored
		// backupStaticPermissionEnabled fallback is returned.
		ObjectPropertyMap objectProperty = super.getProperties();
		if(objectProperty != null){
			Value dynProp = objectProperty.getProperty(ObjectPropertyName.STATIC_HG_PERM);
			if (dynProp != null && (dynProp.getIntValue()) == 1) {
				return true;
			} else {
				return false;
			}
		}
		return backupStaticPermissionEnabled;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.WorkflowDefImpl#getType()
	 */
	public MetadataType getType() {
		return MetadataType.ACTIVE_LINK;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.workflow.WorkflowDefImpl#getMetadataDefLocator()
	 */
	public MetadataDefLocator getMetadataDefLocator() {
		
		
		// The locator is built once, from the name, id and overlay group id at first use. Later
		// changes to those values do not rebuild it.
		if(locator == null){
			locator = new ActiveLinkLocatorImpl(getName(), getId(), getOverlayGroupId());
		}
		return locator;
	}
	
	@Override
	public int hashCode() {
		// Mixes the superclass hash with every field that equals compares, so objects that are
		// equal get the same hash.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + controlField;
		result = prime * result + errorActlinkId;
		result = prime
				* result
				+ ((errorActlinkName == null) ? 0 : errorActlinkName.hashCode());
		result = prime * result + errorActlinkOptions;
		result = prime * result + executeMask;
		result = prime * result + focusField;
		result = prime
				* result
				+ ((inheritedPermissions == null) ? 0 : inheritedPermissions
						.hashCode());
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + order;
		result = prime * result
				+ ((permissions == null) ? 0 : permissions.hashCode());
		result = prime * result
				+ ((supportFiles == null) ? 0 : supportFiles.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Order matters: the superclass check comes before the exact-class check, and the cast
		// below depends on the classes matching.
		if (obj == null) return false;
		if (this == obj) return true;
		if (!super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;

		ActiveLinkImpl other = (ActiveLinkImpl) obj;
		if (controlField != other.controlField) return false;
		if (errorActlinkId != other.errorActlinkId) return false;
		if (errorActlinkName == null) {
			if (other.errorActlinkName != null) return false;
		} else if (!errorActlinkName.equals(other.errorActlinkName)) return false;
		if (errorActlinkOptions != other.errorActlinkOptions) return false;
		if (executeMask != other.executeMask) return false;
		if (focusField != other.focusField) return false;
		if (inheritedPermissions == null) {
			if (other.inheritedPermissions != null) return false;
		} else if (!inheritedPermissions.equals(other.inheritedPermissions)) return false;
		if (key == null) {
			if (other.key != null) return false;
		} else if (!key.equals(other.key)) return false;
		if (order != other.order) return false;
		if (permissions == null) {
			if (other.permissions != null) return false;
		} else if (!permissions.equals(other.permissions)) return false;
		if (supportFiles == null) {
			if (other.supportFiles != null) return false;
		} else if (!supportFiles.equals(other.supportFiles)) return false;
		return true;
	}
	
	/**
	 * Compares only the parts the criteria select, much like checking which attributes a set
	 * operation would change. Unselected parts are ignored, so two quite different links can
	 * compare equal.
	 */
	public boolean equals(ActiveLink other, ActiveLinkSetCriteria criteria) {
		
		if (other == null) return false;
		// This link's current name is checked against the other link's new name, not its current
		// name.
		if(criteria.shouldSetNewName() && !getName().equals(other.getNewName())) return false;
		if(criteria.shouldSetOrder() && order != other.getOrder()) return false;
		
		if(criteria.shouldSetWorkflowConnect()){
			if (getFormList() == null) {
				if (other.getFormList() != null) return false;
			} else if (!getFormList().equals(other.getFormList())) return false;
		}
		
		// The group list is compared through the local permissions only, not the merged chain
		// permissions.
		if(criteria.shouldSetGroupList()){
			if (getPermissions() == null) {
				if (other.getPermissions() != null) return false;
			} else if (!getPermissions().equals(other.getPermissions())) return false;
		}
		if(criteria.shouldSetExecuteMask()){
			if (executeMask != other.getExecuteMask()) return false;
		}
		if(criteria.shouldSetControlField()){
			if (controlField != other.getControlField()) return false;
		}
		if(criteria.shouldSetFocusField()){
			if (focusField != other.getFocusField()) return false;
		} 
		if(criteria.shouldSetEnable()){
			if (isEnable() != other.isEnable()) return false;
		}
		if(criteria.shouldSetQuery()){
			if (getQualification() == null) {
				if (other.getQualification() != null) return false;
			} else if (!getQualification().equals(other.getQualification())) return false;
		}
		
		if(criteria.shouldSetActionList()){
			if (getActionList() == null) {
				if (other.getActionList() != null) return false;
			} else if (!getActionList().equals(other.getActionList())) return false;
		}
		if(criteria.shouldSetElseActionList()){	
			if (getElseList() == null) {
				if (other.getElseList() != null) return false;
			} else if (!getElseList().equals(other.getElseList())) return false;
		}
		if(criteria.shouldSetOwner()){
			if (getOwner() == null) {
				if (other.getOwner() != null) return false;
			} else if (!getOwner().equals(other.getOwner())) return false;
		}
		
		if(criteria.shouldSetHelpText()){	
			if (getHelpText() == null) {
				if (other.getHelpText() != null) return false;
			} else if (!getHelpText().equals(other.getHelpText())) return false;
		}
		if(criteria.shouldSetPropertyList()){	
			if (getProperties() == null) {
				if (other.getProperties() != null) return false;
			} else if (!getProperties().equals(other.getProperties())) return false;
			else {
				// Server-managed properties are compared only when both property maps are non-null
				// and equal.
				if(!java.util.Objects.equals(getServerManagedProperties(), other.getServerManagedProperties())) return false;
			}
		}
		// Selecting the change diary makes the result false whatever else matches.
		if(criteria.shouldSetChangeDiary()){
			// a change diary is never considered equal
			return false;
		}
		return true;
	}
    public void changeFieldId(ActiveLinkSetCriteria actlinkSetCriteria, String formName, int fieldId, int newId) throws ARException {
        // formName must not be null, because equals is called on it. Control field, focus field
        // and qualification are updated only for the primary form, while the action lists are
        // handled below for any form.
        boolean isPrimaryForm = formName.equals(getPrimaryForm());    	
    	// Here control field, focus field and qualification are updated for primary form.
    	if (isPrimaryForm) {
    		// update ActiveLink
    		updateActiveLinkForPrimaryForm(fieldId, newId, actlinkSetCriteria);
       }
    	// Property 60016 holds sample server/form data for the action list and 60017 for the else
    	// list, as the switch in populateSampleFormForOpenWindow maps them.
    	populateSampleFormForOpenWindow(actlinkSetCriteria, 60016, fieldId, newId);
		populateSampleFormForOpenWindow(actlinkSetCriteria, 60017, fieldId, newId);
		
		List<ActiveLinkAction> actionList = getActionList();
		// A criteria flag is set only when the list update reports a change, so unchanged lists
		// are not marked.
		if (updateFieldIdInWorkFlowActions(actionList, fieldId, newId, formName, isPrimaryForm) == true) {
			actlinkSetCriteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.ACTION_LIST, true);
		}
		
		List<ActiveLinkAction> elseList = getElseList();
		if (updateFieldIdInWorkFlowActions(elseList, fieldId, newId, formName, isPrimaryForm) == true) {
			actlinkSetCriteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.ELSE_LIST, true);
		}
	}
	
	private void updateActiveLinkForPrimaryForm(int fieldId,int newId,ActiveLinkSetCriteria actlinkSetCriteria)
	{
		// Each match is flagged in the criteria before being replaced, so the set operation knows
		// which attributes changed.
		if (getControlField() == fieldId){
			actlinkSetCriteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.CONTROL_FIELD, true);
			setControlField(newId);
		}
		if (getFocusField() == fieldId) {
			actlinkSetCriteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.FOCUS_FIELD, true);
			setFocusField(newId);
		}
		// change the fieldID in the qualification.
		Qualification runIfQual = getQualification();
		// A true result marks the qualification (query) as modified. A qualification with no
		// reference to fieldId leaves the flag unset.
		if(ChangeIdUtil.changeIdInQual(runIfQual, fieldId, newId, null)){
			actlinkSetCriteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.QUERY, true);
		}
	}
	
	public boolean populateSampleFormForOpenWindow(ActiveLinkSetCriteria actLinkSetCriteria, int property, int oldFieldId, int newFieldId) {
        Map<Integer, String[]> actionInfo = null;
        Value val = null;
        int firstIndex = -1;
        String stringValue = null;
        boolean isFormServerValuePopulated = false;
        // Any other property id leaves actionInfo null, so nothing is changed and false is
        // returned.
        if(property == 60016 || property == 60017) {
             if(objPropMap != null && null != objPropMap.getProperty(ObjectPropertyName.getPropertyNameForId(property))) {
                  val = objPropMap.getProperty(ObjectPropertyName.getPropertyNameForId(property));
                  if(val ==null) {
                       isFormServerValuePopulated = false;
                       return isFormServerValuePopulated;
                  }
                  // Format: count\index\server\form\index\server\form...
                  stringValue = (String)val.getValue();
                  // Position of the separator after the item count
                  firstIndex = stringValue.indexOf("\\");
                  // A result of -1 (no separator) or 0 (an empty count before the first separator)
                  // means the value cannot be parsed, and the method returns false.
                  if (firstIndex <1)
                  {
                       isFormServerValuePopulated = false;
                       return isFormServerValuePopulated;
                  }
                  // Example: "2\0\srvA\formA\3\srvB\formB" gives numItems 2, and the loop maps
                  // index 0 to (srvA, formA) and index 3 to (srvB, formB).
                  int numItems = Integer.parseInt(stringValue.substring(0,firstIndex));
                  StringBuffer buffer = new StringBuffer(stringValue);
                  // Drops the count and its separator, leaving the buffer at the first entry's
                  // index.
                  buffer.delete(0, buffer.indexOf("\\")+1);
                  actionInfo = new HashMap<Integer, String[]>(numItems);
                  for(int valLoop = 0; valLoop < numItems; valLoop++) {
                       int key = Integer.parseInt(buffer.substring(0,buffer.indexOf("\\")));
                       buffer.delete(0, buffer.indexOf("\\")+1);
                       String server = buffer.substring(0,buffer.indexOf("\\"));
                       buffer.delete(0, buffer.indexOf("\\")+1);
                       String form;
                       // The last entry's form has no trailing separator, so it takes the rest of
                       // the buffer.
                       if(valLoop ==numItems-1)
                             form = buffer.toString();
                       else
                       {
                             
                             form = buffer.substring(0,buffer.indexOf("\\"));
                             buffer.delete(0, buffer.indexOf("\\")+1);
                       }
                       String[] info = { server, form };
                       // If an index repeats, the later entry replaces the earlier one.
                       actionInfo.put(key,info);
                  }
             }
        }
        
        if (actionInfo != null) {
             java.util.Iterator<Integer> iterator = actionInfo.keySet().iterator();
             while (iterator.hasNext()) {
                  int key = iterator.next().intValue();
                  ActiveLinkAction action = null;
                  switch(property) {
                    case 60016:
                         if (getActionList() != null) {
                              // The stored index is used directly as a list position. An index
                              // outside the list makes List.get throw IndexOutOfBoundsException.
                              action = getActionList().get(key);
                         }
                         break;
                    case 60017:
                         if (getElseList() != null) {
                              action = getElseList().get(key);
                         }
                         break;
                    default:
                         action = null;
                         break;
                  }
                  // Only OpenWindowAction entries receive the sample server and form, and other
                  // action types are skipped. The method returns true once any action has been
                  // updated.
                  if (action != null && action instanceof OpenWindowAction) {
                       String[] info = actionInfo.get(key);
                       ((OpenWindowAction)action).setSampleServer(info[0]);
                       ((OpenWindowAction)action).setSampleForm(info[1]);
                       isFormServerValuePopulated = true;
                  }
             }
        }
        return isFormServerValuePopulated;
	}
		
	
}
