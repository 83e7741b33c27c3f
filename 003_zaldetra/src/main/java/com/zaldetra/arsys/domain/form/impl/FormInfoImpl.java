/*
 * Holds the metadata of one form on top of the shared metadata base: its type, default view, view
 * list, permissions, subadmin group ids, change diary and licensing details. The two getFull…
 * methods walk up the parent chain set by setParentDef. They merge this form's own permissions or
 * subadmin ids with the parent's according to the granular overlay type. setParentDef also puts
 * the parent's views ahead of this form's, so getMatchVui searches both. Licensing queries read
 * the server-managed property map and fall back to fixed defaults when it is absent.
 */
package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionCollection;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataInfoImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FormInfoImpl extends MetadataInfoImpl implements FormInfo {

	private static final long serialVersionUID = -3919712351637182928L;

	/**
	 * The form type.
	 * 
	 */
	private final Form.FormType type;

	/**
	 * The default vui.
	 * 
	 */
	private final String defaultVui;

	/**
	 * The vuis.
	 * 
	 */
	private List<Vui> vuis;

	/**
	 * The sub admin array.
	 * 
	 */
	private final Set<Integer> subAdminGroupIds;

	/**
	 * The permissions available for this form.
	 * 
	 */
	private final Collection<PermissionItem<FormPermissionLevel>> permissions;

	/**
	 * The change diary.
	 * 
	 */
	private String changeDiary;

	/**
	 * Decoded form of changeDiary, built on the first getDiary call; null until then.
	 */
	private DiaryListValue diary;

	/**
	 * Container id set through setAppOwner; 0 when none has been set.
	 */
	private int appOwner;

	/**
	 * Kept only for callers; nothing in this class reads it.
	 */
	private Integer appLicenseErrorInfo;

	/**
	 * Raw string values of the dynamic inherited and descended permission properties, read once in
	 * the constructor; null when the property is absent.
	 */
	private String dynamicGroupToAncestorProp;
	private String dynamicGroupToDescendantProp;
	/**
	 * True only when the static permission property is present with integer value 1.
	 */
	private boolean hasStaticGroupProp;

	/**
	 * Passes the id, name, time, property maps and guid to the base, keeps the lists and sets as
	 * given without copying them, and stores the diary as an undecoded string for getDiary.
	 */
	public FormInfoImpl(int formId, String formName, Date lastUpdateTime, SMObjectPropertyMap smProps,
			ObjectPropertyMap objProps, Form.FormType type, String defaultVui, List<Vui> vuis,
			Collection<PermissionItem<FormPermissionLevel>> permissions, Set<Integer> subAdminGroups,
			String changeDairy, String guid) {
		super(formId, formName, lastUpdateTime, smProps, objProps, guid);

		this.type = type;
		this.defaultVui = defaultVui;
		this.vuis = vuis;
		this.permissions = permissions;
		subAdminGroupIds = subAdminGroups;
		changeDiary = changeDairy;

		// With no object property map, both dynamic strings stay null and the static flag stays
		// false.
		if (objProps != null) {
			Value dynProp = objProps.getProperty(ObjectPropertyName.DYNAMIC_HG_PERM_INHERITED);
			if (dynProp != null)
				dynamicGroupToAncestorProp = (String) dynProp.getValue();
			dynProp = objProps.getProperty(ObjectPropertyName.DYNAMIC_HG_PERM_DESCENDED);
			if (dynProp != null)
				dynamicGroupToDescendantProp = (String) dynProp.getValue();
			Value staticProp = objProps.getProperty(ObjectPropertyName.STATIC_HG_PERM);
			if (staticProp != null && staticProp.getIntValue() == 1)
				hasStaticGroupProp = true;
		}
	}

	/* Override */
	@Override
	public int getAppOwner() {
		return appOwner;
	}

	/* Override */
	@Override
	public void setAppOwner(int containerId) {
		this.appOwner = containerId;
		// Clearing the owner to 0 also removes it from the server-managed properties; a non-zero
		// id is only kept in the field.
		if (this.appOwner == 0) {
			SMObjectPropertyMap smObjProps = getServerManagedProperties();
			if (smObjProps != null) {
				smObjProps.removeAppOwner();
			}
		}
	}

	/* Override */
	@Override
	public Form.FormType getFormType() {
		return type;
	}

	/* Override */
	@Override
	public String getDefaultVui() {
		return defaultVui;
	}

	/* Override */
	@Override
	public Collection<PermissionItem<FormPermissionLevel>> getPermissions() {
		return permissions;
	}

	/* Override */
	@SuppressWarnings("unchecked")
	@Override
	public Collection<PermissionItem<FormPermissionLevel>> getFullPermissions() {
		// Returns a new collection, or null, built from this form and, for EXTENDED and INHERITED,
		// the parent's getFullPermissions, so the merge recurses up the parent chain.
		Collection<PermissionItem<FormPermissionLevel>> perms = null;

		// Combine own and parent permissions according to the overlay type
		GranularOverlayType gtype = getPermissionGranularOverlayType();
		switch (gtype) {
		// Parent entries go in first, then own entries not already contained; for example, parent
		// {A, B} and own {B, C} give {A, B, C}.
		case EXTENDED:
			perms = new PermissionCollection<FormPermissionLevel>();
			if (parent != null) {
				Collection<PermissionItem<FormPermissionLevel>> pPerms = ((FormInfo) parent).getFullPermissions();
				if (pPerms != null) {
					perms.addAll(pPerms);
				}
			}
			if (permissions != null) {
				for (PermissionItem<FormPermissionLevel> perm : permissions) {
					if (!perms.contains(perm)) {
						perms.add(perm);
					}
				}
			}
			// An empty merge is reported as null, matching the other branches when nothing is
			// found.
			if (perms.size() == 0)
				perms = null;
			break;
		// Own permissions are ignored; the result is null when there is no parent or the parent
		// has none.
		case INHERITED:
			if (parent != null) {
				Collection<PermissionItem<FormPermissionLevel>> pPerms = ((FormInfo) parent).getFullPermissions();
				if (pPerms != null) {
					perms = new PermissionCollection<FormPermissionLevel>(pPerms);
				}
			}
			break;
		// Only own permissions count; the parent is not consulted.
		case OVERWRITTEN:
		case NONE:
			if (permissions != null) {
				perms = new PermissionCollection<FormPermissionLevel>(permissions);
			}
			break;
		}
		return perms;
	}

	/**
	 * Checks only this form's own permissions, not the merged ones, and gives false when they are
	 * null. A match needs the same group id and a level whose type value is at least the requested
	 * one: an item at type value 2 satisfies a request at 1, but not one at 3.
	 */
	@Override
	public boolean isGroupAllowedPermission(int groupId, FormPermissionLevel level) {
		if (permissions == null)
			return false;
		for (PermissionItem<FormPermissionLevel> permission : permissions) {
			if (permission.getGroupId() == groupId && permission.getPermissionLevel().getTypeValue() >= level.getTypeValue())
				return true;
		}

		return false;
	}

	/* Override */
	@Override
	public Set<Integer> getSubAdminGroupIds() {
		return subAdminGroupIds;
	}

	/* Override */
	@Override
	public Set<Integer> getFullSubAdminGroupIds() {
		// Mirrors getFullPermissions for subadmin group ids; the HashSet in EXTENDED drops ids
		// that appear in both the parent and own sets.
		Set<Integer> subAdminIds = null;

		// Combine own and parent subadmin groups according to the overlay type
		GranularOverlayType gtype = getPermissionGranularOverlayType();
		switch (gtype) {
		case EXTENDED:
			subAdminIds = new HashSet<Integer>();
			if (parent != null) {
				Set<Integer> pSubAdminIds = ((FormInfo) parent).getFullSubAdminGroupIds();
				if (pSubAdminIds != null) {
					subAdminIds.addAll(pSubAdminIds);
				}
			}
			if (subAdminGroupIds != null) {
				subAdminIds.addAll(subAdminGroupIds);
			}
			if (subAdminIds.size() == 0)
				subAdminIds = null;
			break;
		case INHERITED:
			if (parent != null) {
				Set<Integer> pSubAdminIds = ((FormInfo) parent).getFullSubAdminGroupIds();
				if (pSubAdminIds != null) {
					subAdminIds = new HashSet<Integer>(pSubAdminIds);
				}
			}
			break;
		case OVERWRITTEN:
		case NONE:
			if (subAdminGroupIds != null) {
				// Unlike the other branches, this returns a read-only view of the own set rather
				// than a copy, so later changes to that set show through.
				subAdminIds = Collections.unmodifiableSet(subAdminGroupIds);
			}
			break;
		}
		return subAdminIds;
	}

	/* Override */
	@Override
	public Vui getMatchVui(String vuiLabel, Locale locale, VuiType type, boolean useMasterVui) throws ARException {
		// Delegates the search to FormImpl using this form's views and default view; a null result
		// becomes an ARException naming the form and its overlay group.
		Vui v = FormImpl.getMatchVui(vuis, defaultVui, vuiLabel, locale, type, useMasterVui);
		if (v == null) {
			throw new ARException(2, 388,
					String.format("%s (Overlay Group %d, args)", getName(), getOverlayGroupId()));
		} else {
			return v;
		}
	}

	@Override
	public String getDynamicGroupToAncestorProp() {
		return dynamicGroupToAncestorProp;
	}

	@Override
	public String getDynamicGroupToDescendantProp() {
		return dynamicGroupToDescendantProp;
	}

	@Override
	public boolean getStaticGroupProp() {
		return hasStaticGroupProp;
	}

	@Override
	public void setParentDef(MetadataInfoImpl parent) {
		super.setParentDef(parent);

		// The parent must be a FormInfoImpl, and both view lists must be non-null.
		FormInfoImpl overlaid = (FormInfoImpl) parent;

		// The merged list holds the parent's views first, then this form's, and replaces the
		// field, so the parent's list itself is not changed.
		List<Vui> vuiCollection = new ArrayList<Vui>(overlaid.vuis);
		vuiCollection.addAll(vuis);
		this.vuis = vuiCollection;
	}

	/**
	 * The copy shares the view list, permission collection, subadmin set and diary with this
	 * object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow clone.
		return super.clone();
	}

	@Override
	public DiaryListValue getDiary() {
		// Decodes once and drops the raw string; later calls return the cached value.
		if (diary == null) {
			diary = DiaryListValueImpl.decode(changeDiary);
			changeDiary = null;
		}
		return diary;
	}

	/* Override */
	@Override
	public boolean isLicensable() {
		// Reports false when there is no server-managed property map.
		boolean isUserLicensed = false;
		SMObjectPropertyMap smObjProps = getServerManagedProperties();
		if (smObjProps != null) {
			return smObjProps.isLicensable();
		}
		return isUserLicensed;
	}

	/* Override */
	@Override
	public Integer getAppLicensingErrorInfo() {
		return appLicenseErrorInfo;
	}

	/* Override */
	@Override
	public void setAppLicensingErrorInfo(Integer info) {
		this.appLicenseErrorInfo = info;
	}

	/* Override */
	@Override
	public String getLicenseDescriptor() {
		String licenseDescriptor = null;
		SMObjectPropertyMap smObjProps = getServerManagedProperties();
		if (smObjProps != null) {
			licenseDescriptor = smObjProps.getLicenseDescriptor();
		}
		return licenseDescriptor;
	}

	/* Override */
	@Override
	public int getAppAuthorType() {
		int appAuthorType = 0;
		SMObjectPropertyMap smObjProps = getServerManagedProperties();
		if (smObjProps != null) {
			appAuthorType = smObjProps.getAppAuthorType();
		}
		return appAuthorType;
	}

	/* Override */
	@Override
	public boolean isEndUserLicenseEnforced() {
		// Enforced unless the server-managed properties say otherwise.
		boolean endUserLicenseEnforced = true;
		SMObjectPropertyMap smObjProps = getServerManagedProperties();
		if (smObjProps != null) {
			endUserLicenseEnforced = smObjProps.isEndUserLicensingEnforced();
		}
		return endUserLicenseEnforced;
	}

}
