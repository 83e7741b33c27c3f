package com.zaldetra.arsys.server.rx.services.role.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.role.domain.Role;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;

/**
 * This class is an abstraction of the converter from DTO to a Map<String, Object> object
 */
public abstract class RoleFieldValueMapsConverter implements Converter<List<? extends Object>> {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RoleFieldValueMapsConverter.class);

    protected Collection<String> selectedProperties;

    protected final FormService arFormService;

    protected final GroupService arGroupService;

    public RoleFieldValueMapsConverter(FormService arFormService, GroupService arGroupService,
            Collection<String> selectedProperties) {
        this.selectedProperties = selectedProperties;
        this.arFormService = arFormService;
        this.arGroupService = arGroupService;
    }

    /**
     * Convert the Role object to a Map<String, Object> object filtering the source object only to the selected
     * properties
     *
     * @param role source object
     * @return Map of field key/value (property/value)
     */
    protected Map<String, Object> getSelectedPropertiesFromRole(Role role) {
        Map<String, Object> fieldValueMap = new HashMap<>();
        // Returns null, not an empty map, when nothing is selected. The subclasses call this only
        // with a non-empty selection.
        if (selectedProperties == null || selectedProperties.size() == 0) {
            return null;
        }

        for (String property : selectedProperties) {
            try {
                // Names are resolved by commons-beanutils PropertyUtils, so they must match Role
                // bean property names.
                fieldValueMap.put(property, PropertyUtils.getProperty(role, property));
            }
            catch (Exception ex) {
                // Any lookup failure is logged under the property name and rethrown as
                // RxFrameworkException 935 with that name. The partly filled map is discarded.
                LOGGER.warn(property, ex);
                // TBD: whether Semantic is same or different from the formatter?
                // This should probably be a new message number that means "Cannot find the field ''{0}''"
                throw new RxFrameworkException(935, property);
            }
        }
        return fieldValueMap;
    }
}
