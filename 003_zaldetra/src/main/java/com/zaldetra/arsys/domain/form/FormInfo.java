/*
 * Read-only view of a form's definition that Form extends: its type, default view, permissions,
 * sub-admin groups, group-related properties, diary, application ownership and licensing data.
 * Form re-declares most of these methods with @Override, so FormInfo exposes a subset of Form
 * without the field, view and index operations.
 */
package com.zaldetra.arsys.domain.form;

import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.value.DiaryListValue;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;

public interface FormInfo extends MetadataInfo {
	
	public String getDefaultVui();
	
	public Form.FormType getFormType();

	/**
	 * Paired with getPermissions below; the two are separate accessors, so callers must choose
	 * between the full collection and the plain one.
	 */
	public Collection<PermissionItem<FormPermissionLevel>> getFullPermissions();
	
	public Collection<PermissionItem<FormPermissionLevel>> getPermissions();
	
	/**
	 * Checks one group against one permission level rather than returning the collection.
	 */
	public boolean isGroupAllowedPermission(int groupId, FormPermissionLevel permissionLevel);
	
	/**
	 * Like the permissions pair, sub-admin group IDs come as a full set and a plain set.
	 */
	public Set<Integer> getFullSubAdminGroupIds();

	public Set<Integer> getSubAdminGroupIds();
	
	/**
	 * Throws ARException instead of returning a default when the lookup fails.
	 */
	public Vui getMatchVui(String vuiLanguage, Locale locale, VuiType vuiType, boolean exists) throws ARException;

	public String getDynamicGroupToAncestorProp();

	public String getDynamicGroupToDescendantProp();

	public boolean getStaticGroupProp();

	public DiaryListValue getDiary();
	
	public int getAppOwner();
	public void setAppOwner(int appOwner);

	public boolean isLicensable();

	public Integer getAppLicensingErrorInfo();

	public void setAppLicensingErrorInfo(Integer appLicensingErrorInfo);

	public String getLicenseDescriptor();

	public int getAppAuthorType();

	/**
	 * Overrides the metadata GUID accessor, so its name here is getGuid, not getGUID.
	 */
	@Override
	public String getGuid();

	public boolean isEndUserLicenseEnforced();

}
