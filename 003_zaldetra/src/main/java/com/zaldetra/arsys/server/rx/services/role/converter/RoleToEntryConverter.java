/*
 * Turns a service-layer Role into an entry for the Roles form. Each non-null Role property becomes
 * one field value keyed by its reserved field id, and the production and test group names are
 * translated back to numeric group id strings through the group service. The built entry is stored
 * in the inherited entry field and also returned, so each convert call replaces the previous one.
 */
package com.zaldetra.arsys.server.rx.services.role.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.role.domain.Role;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArEntryConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class converts the {@link Role Role} object to {@link Entry Entry} object.
 */
public final class RoleToEntryConverter extends ArEntryConverter implements Converter<Entry> {

    /**
     * This form name is used both for every field locator and for the entry itself.
     */
    public static final String ROLE_FORM_NAME = "Roles";

    private final Role role;

    public RoleToEntryConverter(Role role, FormService arFormService, GroupService arGroupService) {
        super(arFormService, arGroupService);
        this.role = role;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Converter#convert()
     */
    @Override
    public Entry convert() {
        // Only properties present on the Role are written, so a partially filled Role yields an
        // entry holding just those fields.
        Map<FieldLocator, Value> fieldValues = new HashMap<>();

        if (role.getApplicationName() != null) {

            FieldLocator fieldLocator = new FieldLocatorImpl(ROLE_FORM_NAME,
                    ReservedFieldId.ROLE_MAPPING_APPLICATION.id());
            Value value = new ValueImpl(role.getApplicationName());
            fieldValues.put(fieldLocator, value);
        }

        if (role.getRoleName() != null) {

            FieldLocator fieldLocator = new FieldLocatorImpl(ROLE_FORM_NAME,
                    ReservedFieldId.ROLE_MAPPING_ROLE_NAME.id());
            Value value = new ValueImpl(role.getRoleName());
            fieldValues.put(fieldLocator, value);
        }

        if (role.getRoleID() != null) {
            FieldLocator fieldLocator = new FieldLocatorImpl(ROLE_FORM_NAME,
                    ReservedFieldId.ROLE_MAPPING_ROLE_ID.id());
            // The Integer role id is unboxed so that the field holds an integer value rather than
            // text.
            Value value = new ValueImpl(role.getRoleID().intValue());
            fieldValues.put(fieldLocator, value);
        }

        if (role.getTest() != null) {
            FieldLocator fieldLocator = new FieldLocatorImpl(ROLE_FORM_NAME,
                    ReservedFieldId.APP_STATE_TEST.id());
            // The locator is built first but stored only when translation yields an id; an empty
            // group name gives null and the field is skipped.
            String strGroupList = toGroupString(role.getTest());
            if (strGroupList != null) {
                Value value = new ValueImpl(strGroupList);
                fieldValues.put(fieldLocator, value);
            }
        }

        if (role.getProduction() != null) {
            FieldLocator fieldLocator = new FieldLocatorImpl(ROLE_FORM_NAME,
                    ReservedFieldId.APP_STATE_PRODUCTION.id());
            String strGroupList = toGroupString(role.getProduction());
            if (strGroupList != null) {
                Value value = new ValueImpl(strGroupList);
                fieldValues.put(fieldLocator, value);
            }
        }

        if (role.getDatatag() != null) {
            FieldLocator fieldLocator = new FieldLocatorImpl(ROLE_FORM_NAME,
                    ReservedFieldId.DATATAG.id());
            Value value = new ValueImpl(role.getDatatag());
            fieldValues.put(fieldLocator, value);
        }

        entry = new EntryImpl(ROLE_FORM_NAME, fieldValues);

        return entry;
    }

    /**
     * Maps a group name to its numeric id as a string; a name whose id is 1001 becomes "1001", and
     * a null or empty name gives null. Unlike the reading direction, a lookup failure is not
     * tolerated: the ARException is rethrown wrapped in RxFrameworkException, which aborts the
     * whole conversion.
     */
    private String toGroupString(String groupName) {
        String groupIdDStr = null;

        if (groupName != null && !groupName.isEmpty()) {
            try {

                int groupId = arGroupService.getGroupIdByName(ContextUtils.getContext(), groupName);
                groupIdDStr = Integer.toString(groupId);
            }
            catch (ARException e) {
                throw new RxFrameworkException(e);
            }
        }
        return groupIdDStr;
    }

}
