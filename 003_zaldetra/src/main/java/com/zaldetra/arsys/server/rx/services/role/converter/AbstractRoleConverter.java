/*
 * Shared base for converters that build a service-layer Role from stored field values.
 * populateRole routes one value to the Role property that matches its reserved field id, and
 * toGroupString translates a stored group id into a group name through the group service and the
 * current call context. Subclasses walk their own field collections and call populateRole once per
 * field, so field order does not matter and unknown ids are ignored.
 */
package com.zaldetra.arsys.server.rx.services.role.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.role.domain.Role;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.common.ArEntryConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public abstract class AbstractRoleConverter extends ArEntryConverter implements Converter<Role> {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AbstractRoleConverter.class);

    public AbstractRoleConverter(FormService arFormService, GroupService arGroupService, RoleService arRoleService) {
        super(arFormService, arGroupService, arRoleService);
    }

    /**
     * Populate the role property corresponding to the given field Id.
     *
     * @param role role object
     * @param fieldId the field Id of the value.
     * @param value the field Value to be populated.
     */
    protected void populateRole(Role role, int fieldId, Value value) {
        // Null and NULL-typed values leave the property untouched, so a Role built from sparse
        // data keeps null for each absent field.
        if (value == null || value.getDataType() == DataType.NULL) {
            return;
        }

        if (ReservedFieldId.ROLE_MAPPING_APPLICATION.id() == fieldId) {
            role.setApplicationName(value.toString());
        }
        else if (ReservedFieldId.ROLE_MAPPING_ROLE_NAME.id() == fieldId) {
            role.setRoleName(value.toString());
        }
        else if (ReservedFieldId.ROLE_MAPPING_ROLE_ID.id() == fieldId) {
            role.setRoleID(value.getIntValue());
        }
        else if (ReservedFieldId.APP_STATE_TEST.id() == fieldId) {
            String groupName = toGroupString(value.getStringValue());
            role.setTest(groupName);
        }
        else if (ReservedFieldId.APP_STATE_PRODUCTION.id() == fieldId) {
            String groupName = toGroupString(value.getStringValue());
            role.setProduction(groupName);
        }
        else if (ReservedFieldId.DATATAG.id() == fieldId) {
            role.setDatatag(value.toString());
        }

    }

    protected String toGroupString(String groupIds) {

        String groupName = null;

        if (groupIds == null || groupIds.isEmpty()) {
            return null;
        }
        // All semicolons are removed before parsing, so ";1001;" becomes "1001".
        String groupNameId = StringUtils.replace(groupIds, ";", "");

        if (groupNameId.trim().isEmpty()) {
            return null;
        }
        try {
            // A numeric value is treated as a group id and resolved to its name; if the lookup
            // throws ARException, the error is logged and null is returned. A non-numeric value
            // such as "Admins" lands in the NumberFormatException branch and is returned as the
            // name itself.
            int groupId = Integer.parseInt(groupNameId);
            groupName = arGroupService.getGroupNameById(ContextUtils.getContext(), groupId);
        }
        catch (ARException e) {
            LOGGER.error(new StringBuilder("cannot retrieve the group, id = ").append(groupNameId).toString(), e);
        }
        catch (NumberFormatException e1) {
            // not numeric: use the value as the group name
            groupName = groupNameId;
        }
        return groupName;
    }
}
