/*
 * Builds a user-form Entry from a User. convert gathers field values into a map keyed by locators
 * on the user form named by ContextUtils, adding reserved fields, several numbered fields, and the
 * group, bundle and password values. It then wraps the map in an EntryImpl held in the inherited
 * entry field and adds security-label groups and users to it. The User is changed in place: a
 * Named license type becomes Fixed before it is copied. Group names are resolved to ids through
 * the group service, and the base class's dynamic-group checks are narrowed to leave out one id.
 */
package com.zaldetra.arsys.server.rx.services.user.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;
import com.zaldetra.arsys.rx.services.user.domain.User;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArEntryConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

public final class UserToEntryConverter extends ArEntryConverter implements Converter<Entry> {
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(UserToEntryConverter.class);

	/**
	 * Field or group id that isDynamicGroupId and isDynamicGroupField report as not dynamic, even
	 * when the base class says it is.
	 */
	protected static final int DYNAMIC_GROUP_TO_SKIP = 60988;
	
	
	protected static final int NUM_DAYS_UNTIL_DISABLE = 319;
	
	private static final String LICENSE_TYPE_FIXED = "Fixed";
	private static final String LICENSE_TYPE_NAMED = "Named";

	private final User user;
	

	public UserToEntryConverter(User user, FormService arFormService, GroupService arGroupService) {
		super(arFormService, arGroupService);
		this.user = user;
	}

	@Override
	public Entry convert() {
		Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
		// Runs before the license type is read below, so the entry gets Fixed and the caller's
		// User keeps the changed value too.
		convertNamedLicenseTypeToFixed();
		addToFieldValues(fieldValues, user.getLoginName(), ReservedFieldId.USER_NAME.id());
		
		String password = user.getPassword();
		// The password is only written when present and different from a fixed string of
		// asterisks; otherwise the field is left out of the map.
		if (password != null && !password.equals("**************************")) {
			addToFieldValues(fieldValues, password, ReservedFieldId.PASSWORD.id());
		}
		addToFieldValues(fieldValues, user.getEmailAddress(), ReservedFieldId.EMAIL.id());
		addToFieldValues(fieldValues, user.getDefaultNotifyMechanism(), ReservedFieldId.USER_NOTIFY.id());
		// Groups are only written when the list has at least one element; an empty or null list
		// leaves the group field absent.
		if (CollectionUtils.isNotEmpty(user.getGroups())) {
			String strGroupList = toGroupListString(user.getGroups());
			addToFieldValues(fieldValues, strGroupList, ReservedFieldId.GROUP_LIST.id());	
		}
		addToFieldValues(fieldValues, user.getLicenseType(), ReservedFieldId.LICENSE_TYPE.id());
		addToFieldValues(fieldValues, user.getFullName(),ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
		addToFieldValues(fieldValues,user.getUserId(), ReservedFieldId.GUID.id());
		// Field 124 gets 0 when the flag is set and an empty ValueImpl otherwise, so it is present
		// in the map in both cases.
		if(user.isForcePasswordChangeOnLogin()) {
			addToFieldValues(fieldValues, 0, 124);	
		}
        else {
        	FieldLocator fieldLocator = new FieldLocatorImpl(ContextUtils.getUserFormName(), 124);
        	Value value = new ValueImpl();	//Null, no selection selected
        	fieldValues.put(fieldLocator, value);
        }
		// Get and set default user fields
        addAdditionalFields(fieldValues);
		// The entry is stored in the inherited field before the security-label step runs, and that
		// same object is returned.
		entry = new EntryImpl(ContextUtils.getUserFormName(), fieldValues);
		setGroupsAndUsersToLabelSecurityFields();
		return entry;
	}
	
	private void addAdditionalFields(Map<FieldLocator, Value> fieldValues) {
        // Each optional value here is written only when non-null; unboxing happens after the
        // check, so a missing number cannot throw.
        if (null != user.getApplicationLicense()) {
            addToFieldValues(fieldValues, user.getApplicationLicense(), 122);
        }

        if (null != user.getNumDaysBeforeExpiration()) {
            addToFieldValues(fieldValues, user.getNumDaysBeforeExpiration().intValue(), 128);
        }

        if (null != user.getNumWarningDays()) {
            addToFieldValues(fieldValues, user.getNumWarningDays().intValue(), 127);
        }

        if (null != user.getDaysAfterExpirationUntilDisablement()) {
            addToFieldValues(fieldValues, user.getDaysAfterExpirationUntilDisablement().intValue(), 139);
        }
        
        if (null != user.getAllowedClientTypes()) {
        	addToFieldValues(fieldValues, user.getAllowedClientTypes(), 301628569);
        }
        // Same pattern as field 124: 0 when the flag is set, an empty value otherwise, so field
        // 138 is written either way.
        if(user.isDisablePasswordManagementForUser()) {
        	addToFieldValues(fieldValues, 0, 138);
        } else {
        	FieldLocator fieldLocator = new FieldLocatorImpl(ContextUtils.getUserFormName(), 138);
        	Value value = new ValueImpl();	//Null, no selection selected
        	fieldValues.put(fieldLocator, value);
        }
        List<String> accessibleBundleList = user.getEditableBundles();
		if (accessibleBundleList != null && !accessibleBundleList.isEmpty()) {
			String accessibleBundles = toAccessibleBunldeFieldValue(accessibleBundleList);
			addToFieldValues(fieldValues, accessibleBundles, 301628571);
		}
        
	}
	
	/**
	 * Appends ';' after every id, so ["b1","b2"] becomes "b1;b2;" with a trailing separator.
	 */
	private String toAccessibleBunldeFieldValue(List<String> accessibleBundleList) {

		StringBuilder bunldeFieldValue = new StringBuilder("");
		for (String bundleId : accessibleBundleList) {
			bunldeFieldValue.append(bundleId);
			bunldeFieldValue.append(";");
		}
		return bunldeFieldValue.toString();
	}
	
	private void setGroupsAndUsersToLabelSecurityFields() {
		try {
			// Label definitions are looked up for the user form; an ARException from the lookup or
			// from setting the fields is logged at debug and rethrown unchecked.
			List<SecurityLabel> securityLabels = getSecurityLabels(ContextUtils.getUserFormName());
			setGroupsAndUsersToLabelSecurityFields(securityLabels,user.getPermittedGroupsBySecurityLabels(),user.getPermittedUsersBySecurityLabels());
		} catch (ARException e) {
			LOGGER.debug (e.getMessage(), e);
			throw new RxFrameworkException(e);
		}
	}
	
	@Override
	public boolean isDynamicGroupId(int assigneeGroupId) {
		// True only when the base check passes and the id differs from DYNAMIC_GROUP_TO_SKIP; for
		// 60988 this returns false whatever the base says.
		if (super.isDynamicGroupId(assigneeGroupId) && assigneeGroupId != DYNAMIC_GROUP_TO_SKIP) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isDynamicGroupField(int fieldId) {
		if (super.isDynamicGroupField(fieldId) && fieldId != DYNAMIC_GROUP_TO_SKIP) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Turns group names into a ';'-terminated list of ids, e.g. names A, blank, B with ids 5 and 7
	 * give "5;7;". Blank names are skipped, a lookup failure aborts the whole conversion, and a
	 * null list yields null.
	 */
	private String toGroupListString(List<String> groupList) {
		String groups = null;
		if (groupList != null) {
			StringBuilder sb = new StringBuilder();
			for (String g : groupList) {
				if (g.trim().isEmpty()) {
					continue;
				}
				try {
					int groupId = arGroupService.getGroupIdByName(ContextUtils.getContext(), g);
					sb.append(groupId).append(";");
				} catch (ARException e) {
					throw new RxFrameworkException(e);
				}
			}
			groups = sb.toString();
			return groups;
		} else {
			return groups;
		}
	}

	/**
	 * Null strings are skipped, so absent User properties leave their field out of the entry
	 * instead of storing an empty value.
	 */
	private void addToFieldValues(Map<FieldLocator, Value> fieldValues, String val, int fieldId) {
		if (val != null) {
			FieldLocator fieldLocator = new FieldLocatorImpl(ContextUtils.getUserFormName(), fieldId);
			Value value = new ValueImpl(val);
			fieldValues.put(fieldLocator, value);
		}
	}
	
	/**
	 * Primitive overload that writes unconditionally, since an int cannot be missing.
	 */
	private void addToFieldValues(Map<FieldLocator, Value> fieldValues, int val, int fieldId) {
			FieldLocator fieldLocator = new FieldLocatorImpl(ContextUtils.getUserFormName(), fieldId);
			Value value = new ValueImpl(val);
			fieldValues.put(fieldLocator, value);
	}
	
	private void convertNamedLicenseTypeToFixed() {
		if (user.getLicenseType() != null && user.getLicenseType().equals(LICENSE_TYPE_NAMED)) {
			user.setLicenseType(LICENSE_TYPE_FIXED);
		}
	}
}
