package com.zaldetra.arsys.server.rx.services.role.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.rx.services.role.domain.Role;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.FormService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class converts the {@link Entry Entry} object to {@link com.zaldetra.arsys.rx.services.role.domain.Role Role}
 * object, additionally if target properties are provided, converts Role object to {@link Map Map<String, Object>}
 */
public class EntryToRoleFieldValueMapsConverter extends RoleFieldValueMapsConverter {

    private final List<Entry> entries;

    public EntryToRoleFieldValueMapsConverter(List<Entry> entries, FormService arFormService,
            GroupService arGroupService, Collection<String> selectedProperties) {
        super(arFormService, arGroupService, selectedProperties);
        // A null list is replaced by an empty one, so convert returns an empty list instead of
        // failing.
        if (entries != null) {
            this.entries = entries;
        }
        else {
            this.entries = Collections.emptyList();
        }
    }

    /**
     * Convert the Entry object to Role physical object or Map of field key/value collection
     *
     * @return List of Role objects or List of Map objects (fieldName/value pair)
     */
    @Override
    public List<? extends Object> convert() {
        List<? extends Object> result = null;
        List<Map<String, Object>> roleValueMaps = null;
        List<Role> roles = null;
        // A non-empty selection switches the output from Role objects to maps of just those
        // properties. Null or empty gives whole Role objects, and the two kinds are never mixed.
        boolean addSelectedProperties = selectedProperties != null && selectedProperties.size() > 0;
        if (addSelectedProperties) {
            roleValueMaps = new ArrayList<>();
            result = roleValueMaps;
        }
        else {
            roles = new ArrayList<>();
            result = roles;
        }

        // TBD could user collection#foreach construct with consumer instead of for?
        for (Entry entry : entries) {
            // A new converter is needed for each entry because EntryToRoleConverter is bound to
            // one entry.
            EntryToRoleConverter converter = new EntryToRoleConverter(entry, arFormService, arGroupService);
            Role role = converter.convert();

            if (addSelectedProperties) {
                // An unknown property name throws RxFrameworkException and ends the whole
                // conversion.
                roleValueMaps.add(getSelectedPropertiesFromRole(role));
            }
            else {
                roles.add(role);
            }
        }
        return result;
    }

}
