package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;

import java.util.Collection;
import java.util.List;

/**
 * Read-only view of an active link: only getters are declared, so code holding this type cannot
 * change the link through it. ActiveLink extends it and adds the setters.
 */
public interface ActiveLinkInfo extends WorkflowInfo {
	/**
	 * Get the array of permissions used to control the visibility
	 * of this active link.
	 * @return array of permissions that define this link's visibility.
	 */
	public Collection<PermissionItem<NotApplicablePermissionLevel>> getPermissions();

	/**
	 * Get the array of permissions used to control the all the permissions  
	 * of this active link.
	 * @return array of all permissions for this link
	 */
	public Collection<PermissionItem<NotApplicablePermissionLevel>> getFullPermissions();

	/**
	 * Also declared on ActiveLink with the same signature.
	 */
	public boolean getStaticGroupProp();
	/**
	 * Get the array of group ids that have explicit permissions
	 * to this active link.
	 * @return the array of group ids that have permission.
	 */
	public List<Integer> getGroupList();

	/**
	 * Gets the array of forms that reference the object.
	 */
	public List<String> getFormList();
	
	/**
	 * Get the array of forms that reference this active link,
	 * including virtual forms.
	 * @return the array of form names that reference this active link.
	 */
	public List<String> getFullFormList();

}
