/*
 * Prepares a copied definition to be stored as a new one. transform clears the developer,
 * last-changed-by and update time, sets the owner and overlay group from the current context, and
 * resets the version to "0". Subclasses read the optional new name and the role-preservation flag,
 * and record old-to-new localized string GUIDs in an insertion-ordered map.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.PermissionObjectType;
import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ClonedDefinitionTransformer<T extends Definition> {
	
	private static final String INITIAL_VERSION = "0";
	private String newDefinitionName;

	private boolean preserveRoles;
	protected Map<String, String> newLocalizedStringGuidsByOldGuids = new LinkedHashMap<>();
	
	/**
	 * Returns the live map itself, so callers see entries added later.
	 */
	public Map<String, String> getNewGuidsByOldGuidsForLocalizedStrings() {
		return newLocalizedStringGuidsByOldGuids;
	}
	/**
	 * Defaults to keeping roles and to no new name.
	 */
	public ClonedDefinitionTransformer() {
		this(true);
	}
	
	public ClonedDefinitionTransformer(boolean preserveRoles) {
		this(null, preserveRoles);
	}
	
	public ClonedDefinitionTransformer(String newDefinitionName, boolean preserveRoles) {
		this.newDefinitionName = newDefinitionName;
		this.preserveRoles = preserveRoles;
	}

	public void transform(T definition) {
		definition.setDeveloperId(null);
		definition.setLastChangedBy(null);
		definition.setLastUpdateTime(null);
		definition.setOverlayGroupId(getOverlayGroup());
		definition.setOwner(getOwner());
		definition.setVersion(INITIAL_VERSION);
	}
	
	private String getOwner() {
		return ContextUtils.getContext().getUser();
	}
	
	private String getOverlayGroup() {
		return Integer.toString(ContextUtils.getContext().getOverlayGroup());
	}

	protected String getNewDefinitionName() {
		return newDefinitionName;
	}

	/**
	 * With preserveRoles on, every owner is kept. Otherwise only role owners with a non-null value
	 * other than EVENT_REPORT_ACCESS_ROLE_ID are dropped; role owners without a value and owners
	 * of other types are kept.
	 */
	protected boolean shouldPreservePermissionOwner(PermissionOwnerId permissionOwner) {
		if (shouldPreserveRoles()) {
			return true;
		}
		boolean permissionOwnerIsRoleAndNotReportingRole= permissionOwner.getType() == PermissionObjectType.ROLE
				&& permissionOwner.getValue() != null
				&& permissionOwner.getValue().intValue() != Constants.EVENT_REPORT_ACCESS_ROLE_ID;
		return !permissionOwnerIsRoleAndNotReportingRole;
	}

	protected boolean shouldPreserveRoles() {
		return preserveRoles;
	}
}
