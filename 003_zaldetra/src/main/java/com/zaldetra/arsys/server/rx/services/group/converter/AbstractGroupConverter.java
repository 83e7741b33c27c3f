/*
 * Turns the field values of a Group form record into a Group object for subclasses. buildGroup
 * first picks the RegularGroup, DynamicGroup or ComputedGroup subtype from the category value.
 * populateGroup is then called once per field to copy its value into the matching property.
 * setGroupsAndUsersToSecurityLabels finishes by attaching the permitted-group and permitted-user
 * maps. Lookups use the form and group services and the entry held by the inherited base class,
 * and AR errors from them surface as RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.group.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.group.GroupCategoryType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.group.domain.ComputedGroup;
import com.zaldetra.arsys.rx.services.group.domain.DynamicGroup;
import com.zaldetra.arsys.rx.services.group.domain.Group;
import com.zaldetra.arsys.rx.services.group.domain.RegularGroup;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArEntryConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public abstract class AbstractGroupConverter extends ArEntryConverter implements Converter<Group> {
	
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AbstractGroupConverter.class);
	
	public AbstractGroupConverter(FormService arFormService, GroupService arGroupService) {
		super(arFormService, arGroupService);
	}
	
	/**
	 * Dispatches on the reserved field id, and ids not listed leave the group untouched, so
	 * unknown fields are ignored rather than rejected. Null values and values of DataType.NULL are
	 * skipped before dispatch, so an empty field never clears a property set earlier.
	 */
	protected void populateGroup(Group group, int fieldId, Value v) {

		if (v == null || v.getDataType() == DataType.NULL)
			return;

		if (ReservedFieldId.GROUP_NAME.id() == fieldId) {
			group.setGroupName(v.toString());
		} else if (ReservedFieldId.GROUP_ID.id() == fieldId) {
			group.setGroupId(v.getIntValue());
		} else if (ReservedFieldId.CORE_SHORT_DESCRIPTION.id() == fieldId) {
			group.setLongGroupName(v.toString());
		} else if (ReservedFieldId.GROUP_TYPE.id() == fieldId) {

			// Stores the selection's display name rather than its integer value: enum value 0
			// becomes whatever label the Group form defines for choice 0.
			String groupType = getEnumName(fieldId, v.getEnumValue());
			group.setGroupType(groupType);
		} else if (ReservedFieldId.DEPRECATED_CORE_DESCRIPTION.id() == fieldId) {
			group.setComments(v.toString());
		} else if (ReservedFieldId.CORE_STATUS.id() == fieldId) {
			String status = getEnumName(fieldId, v.getEnumValue());
			group.setStatus(status);
		} else if (ReservedFieldId.CORE_SUBMITTER.id() == fieldId) {
			group.setCreatedBy(v.toString());
		} else if (ReservedFieldId.COMPUTED_GROUP_QUAL.id() == fieldId) {
			// The specification is kept only for ComputedGroup, and for other subtypes the
			// qualification value is dropped.
			if (group instanceof ComputedGroup) {
				String condition = v.toString();
				((ComputedGroup) group).setSpecification(condition);
			}
		} else if (ReservedFieldId.TAG_NAME.id() == fieldId) {
			// Tags accumulate: each TAG_NAME value seen is appended, and the list is created on
			// the first one if the group has none yet.
			if (group.getTags() == null) {
				group.setTags(new ArrayList<String>());
			}
			group.getTags().add(v.toString());
		} else if (ReservedFieldId.RECORD_ID.id() == fieldId) {
			group.setUniqueIdentifier(v.getStringValue());
		} else if (ReservedFieldId.GROUP_FLOATING_LIC.id() == fieldId) {
			group.setFloatingLicenses(v.getIntValue());
		} else if (ReservedFieldId.GROUP_APPLICATION_LICENSES.id() == fieldId) {
			group.setApplicationFloatingLicenses(v.getStringValue());
		} else if (ReservedFieldId.GROUP_PARENT_ID.id() == fieldId) {
			// The parent is stored by name, so the integer id in the field is resolved through the
			// inherited getGroupName lookup.
			String groupName = getGroupName( v.getIntValue() );
			group.setParentGroup(groupName);
		}
	}

	// Resolves the display name of a selection value of a field on the Group form
	private String getEnumName(int fieldId, int enumVal) {

		String enumStringVal = null;
		try {
			// Fetches the summary definition of the field from the Group form on every call, with
			// no caching here. The cast requires the field to be a selection field. An ARException
			// from the lookup is rethrown unchecked as RxFrameworkException.
			SelectionField field = (SelectionField) arFormService.getField(ContextUtils.getContext(), "Group", fieldId, FieldGetCriteria.CRITERIA_GET_SUMMARY);
			enumStringVal = field.getEnumName(enumVal);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}

		return enumStringVal;
	}

	/**
	 * Maps the integer category to a concrete subtype, and any other category yields null, which
	 * the converters in this package turn into a null result. The value must be non-null because
	 * getIntValue is called on it directly.
	 */
	protected Group buildGroup(Value groupCategoryValue) {

		Group group = null;
		
		if (groupCategoryValue.getIntValue() == GroupCategoryType.REGULAR.getValue()) {
			group = new RegularGroup();
		} else if (groupCategoryValue.getIntValue() == GroupCategoryType.DYNAMIC.getValue()) {
			group = new DynamicGroup();
		} else if (groupCategoryValue.getIntValue() == GroupCategoryType.COMPUTED.getValue()) {
			group = new ComputedGroup();
		}
		
		return group;
	}
	
	/**
	 * Fills two fresh maps keyed by security label through the inherited two-argument overload. It
	 * attaches them to the group only if that call succeeds. On ARException the group keeps its
	 * previous maps, and the error is logged at debug level and rethrown as RxFrameworkException.
	 */
	protected void setGroupsAndUsersToSecurityLabels(Group group) {
		
		Map<String, List<String>> permittedGroupsBySecurityLabels = new HashMap<String, List<String>>();
		Map<String, List<String>> permittedUsersBySecurityLabels = new HashMap<String, List<String>>();
		
		try {
		    setGroupsAndUsersToSecurityLabels(permittedGroupsBySecurityLabels, permittedUsersBySecurityLabels);
		    group.setPermittedGroupsBySecurityLabels(permittedGroupsBySecurityLabels);
		    group.setPermittedUsersBySecurityLabels(permittedUsersBySecurityLabels);
		} catch (ARException e) {
			LOGGER.debug(e.getMessage(), e);
			throw new RxFrameworkException(e);
		}
	}
}
