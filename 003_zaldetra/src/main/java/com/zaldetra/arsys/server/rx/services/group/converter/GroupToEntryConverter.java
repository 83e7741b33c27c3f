/*
 * Builds an entry for the "Group" form from a Group domain object by mapping each populated group
 * property to a reserved field id in a map from field locators to values. convert() fills the map
 * through private helpers and resolves the parent group's name to its numeric id through the
 * inherited group service. It then wraps the map in an entry stored in the inherited entry field,
 * and only after that applies security-label permitted groups and users. Service failures surface
 * as RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.group.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.group.GroupCategoryType;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.group.domain.ComputedGroup;
import com.zaldetra.arsys.rx.services.group.domain.DynamicGroup;
import com.zaldetra.arsys.rx.services.group.domain.Group;
import com.zaldetra.arsys.rx.services.group.domain.RegularGroup;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArEntryConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public final class GroupToEntryConverter extends ArEntryConverter implements Converter<Entry> {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(GroupToEntryConverter.class);

    public static final String GROUP_FORM_NAME = "Group";

    /**
     * The single group this converter reads; each convert() call builds a fresh map and replaces
     * the inherited entry.
     */
    private final Group group;

    public GroupToEntryConverter(Group group, FormService arFormService, GroupService arGroupService) {
        super(arFormService, arGroupService);
        this.group = group;
    }

    @Override
    public Entry convert() {
        // Most optional properties are skipped when null. Group id, category, parent id and short
        // description are always written, so these fields are always present in the map.
        Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();

        setGroupId(fieldValues);
        setGroupName(fieldValues);
        setLongGroupName(fieldValues);

        if (group.getGroupType() != null) {
            FieldLocator fieldLocator = new FieldLocatorImpl(GROUP_FORM_NAME, ReservedFieldId.GROUP_TYPE.id());
            Value value = new ValueImpl(group.getGroupType());

            fieldValues.put(fieldLocator, value);
        }

        FieldLocator categoryFieldLocator = new FieldLocatorImpl(GROUP_FORM_NAME, ReservedFieldId.GROUP_CATEGORY.id());
        // Null when the group is none of the three handled subtypes; that null is still stored
        // under the category locator.
        Value categoryValue = setGroupCategory();

        fieldValues.put(categoryFieldLocator, categoryValue);

        if (group.getStatus() != null) {
            FieldLocator fieldLocator = new FieldLocatorImpl(GROUP_FORM_NAME, ReservedFieldId.CORE_STATUS.id());
            Value value = new ValueImpl(group.getStatus());

            fieldValues.put(fieldLocator, value);
        }

        if (group.getComments() != null) {
            FieldLocator fieldLocator = new FieldLocatorImpl(GROUP_FORM_NAME, ReservedFieldId.DEPRECATED_CORE_DESCRIPTION.id());
            Value value = new ValueImpl(group.getComments());

            fieldValues.put(fieldLocator, value);
        }

        if (group.getFloatingLicenses() != null) {
            FieldLocator fieldLocator = new FieldLocatorImpl(GROUP_FORM_NAME, ReservedFieldId.GROUP_FLOATING_LIC.id());
            // Unboxed to a primitive int before wrapping, so the stored value is an integer rather
            // than the boxed object.
            Value value = new ValueImpl(group.getFloatingLicenses().intValue());

            fieldValues.put(fieldLocator, value);
        }

        if (group.getApplicationFloatingLicenses() != null) {
            FieldLocator fieldLocator = new FieldLocatorImpl(GROUP_FORM_NAME, ReservedFieldId.GROUP_APPLICATION_LICENSES.id());
            Value value = new ValueImpl(group.getApplicationFloatingLicenses());

            fieldValues.put(fieldLocator, value);
        }

        FieldLocator groupParentIdFieldLocator = new FieldLocatorImpl(GROUP_FORM_NAME, ReservedFieldId.GROUP_PARENT_ID.id());
        Value groupParentValue = null;

        // A null or empty parent name does not omit the field; it stores an argument-less value
        // instead. Otherwise the name is looked up, and a lookup failure aborts the whole
        // conversion.
        if (group.getParentGroup() != null && group.getParentGroup().length() > 0) {

            int groupId;
            try {
                groupId = arGroupService.getGroupIdByName(ContextUtils.getContext(), group.getParentGroup());
            } catch (ARException e) {
                throw new RxFrameworkException(e);
            }
            groupParentValue = new ValueImpl(groupId);

        } else {
            groupParentValue = new ValueImpl();
        }
        fieldValues.put(groupParentIdFieldLocator, groupParentValue);

        setComputedGroupFields(fieldValues);

        // Assigned to the inherited field before the security-label step below is invoked.
        entry = new EntryImpl(GROUP_FORM_NAME, fieldValues);
        setGroupsAndUsersToLabelSecurityFields();

        return entry;
    }

    /**
     * Sets permitted groups and permitted users fields for group form security labels
     */
    private void setGroupsAndUsersToLabelSecurityFields() {
        try {
            // Labels defined on the Group form are combined with the group's own permitted groups
            // and users per label.
            List<SecurityLabel> securityLabels = getSecurityLabels(GROUP_FORM_NAME);
            setGroupsAndUsersToLabelSecurityFields(securityLabels, this.group.getPermittedGroupsBySecurityLabels(), this.group.getPermittedUsersBySecurityLabels());
        } catch (ARException e) {
            // Logged at debug level only, then rethrown wrapped, so callers still see the failure.
            LOGGER.debug(e.getMessage(), e);
            throw new RxFrameworkException(e);
        }
    }

    private void setGroupName(Map<FieldLocator, Value> fieldValues) {
        if (group.getGroupName() != null) {
            FieldLocator fieldLocator = new FieldLocatorImpl(GROUP_FORM_NAME, ReservedFieldId.GROUP_NAME.id());
            Value value = new ValueImpl(group.getGroupName());

            fieldValues.put(fieldLocator, value);

        }
    }

    private void setGroupId(Map<FieldLocator, Value> fieldValues) {
        // The id is a primitive int, so there is no null case; only non-positive values are
        // replaced.
        int groupId = this.group.getGroupId();

        // Any id of zero or below is replaced. For example, id 0 or -5 stores 1000000, while id 42
        // stays 42.
        if (groupId <= 0)
            groupId = 1000000;

        FieldLocator fieldLocatorGroupId = new FieldLocatorImpl(GROUP_FORM_NAME, ReservedFieldId.GROUP_ID.id());
        Value valueGroupId = new ValueImpl(groupId);

        fieldValues.put(fieldLocatorGroupId, valueGroupId);
    }

    private void setComputedGroupFields(Map<FieldLocator, Value> fieldValues) {
        // Only computed groups carry a specification. Other group types, or a computed group with
        // a null specification, add no field.
        if (group instanceof ComputedGroup) {
            if (((ComputedGroup) group).getSpecification() != null) {
                FieldLocator fieldLocator = new FieldLocatorImpl(GROUP_FORM_NAME, ReservedFieldId.COMPUTED_GROUP_QUAL.id());
                Value value = new ValueImpl(((ComputedGroup) group).getSpecification());

                fieldValues.put(fieldLocator, value);
            }
        }
    }

    /**
     * The checks run in order, so a group that matches several subtypes is categorised by the
     * first match: regular, then dynamic, then computed.
     */
    private Value setGroupCategory() {
        Value categoryValue = null;
        if (group instanceof RegularGroup) {
            categoryValue = new ValueImpl(GroupCategoryType.REGULAR.getValue());
        } else if (group instanceof DynamicGroup) {
            categoryValue = new ValueImpl(GroupCategoryType.DYNAMIC.getValue());
        } else if (group instanceof ComputedGroup) {
            categoryValue = new ValueImpl(GroupCategoryType.COMPUTED.getValue());
        }
        return categoryValue;
    }

    /**
     * The short-description field always gets a value: the long name when present, otherwise the
     * plain group name. If both are null, the value is built from the null group name.
     */
    private void setLongGroupName(Map<FieldLocator, Value> fieldValues) {
        if (group.getLongGroupName() != null) {
            FieldLocator fieldLocator = new FieldLocatorImpl(GROUP_FORM_NAME, ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
            Value value = new ValueImpl(group.getLongGroupName());
            fieldValues.put(fieldLocator, value);
        } else {
            FieldLocator fieldLocator = new FieldLocatorImpl(GROUP_FORM_NAME, ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
            Value value = new ValueImpl(group.getGroupName());
            fieldValues.put(fieldLocator, value);
        }
    }
}
