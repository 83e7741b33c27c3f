package com.zaldetra.arsys.server.rx.services.role.converter;

import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.impl.EntryValueListImpl;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.role.domain.Role;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.FormService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class converts the {@link QueryResultSet QueryResultSet} object to an {@link java.util.Collection
 * java.util.Collection} of {@link com.zaldetra.arsys.rx.services.role.domain.Role Role} objects, or to a
 * {@link java.util.Collection Collection} of {@link Map Map<String, Object>}
 */
public class EntryValueListToRoleFieldValueMapsConverter extends RoleFieldValueMapsConverter {

    private final QueryResultSet queryResultSet;

    public EntryValueListToRoleFieldValueMapsConverter(QueryResultSet queryResultSet, FormService arFormService,
            GroupService arGroupService, Collection<String> selectedProperties) {
        super(arFormService, arGroupService, selectedProperties);
        if (queryResultSet != null) {
            this.queryResultSet = queryResultSet;
        }
        else {
            // A null result set is replaced by an empty one, so convert returns an empty list.
            this.queryResultSet = new QueryResultSet(new ArrayList<>(0));
        }
    }

    /**
     * Convert the QueryResultSet object to {@link Role} physical collection or {@link java.util.Collection Collection}
     * of {@link Map Map<String, Object>}
     *
     * @return List of Role objects or List of Map objects (fieldName/value pair)
     */
    @Override
    public List<? extends Object> convert() {
        List<Map<String, Object>> rolesValueMaps = null;
        List<Role> roles = null;

        // A non-empty selection gives maps holding only those properties. Otherwise whole Role
        // objects are returned.
        boolean addSelectedProperties = selectedProperties != null && selectedProperties.size() > 0;
        List<? extends Object> result;
        if (addSelectedProperties) {
            rolesValueMaps = new ArrayList<>();
            result = rolesValueMaps;
        }
        else {
            roles = new ArrayList<>();
            result = roles;
        }

        List<LinkedHashMap<QueryFieldLocator, Value>> resultsRows = queryResultSet.getResults();
        for (Map<QueryFieldLocator, Value> resultRow : resultsRows) {
            // Each row is copied into an EntryValueList keyed by FieldOperand, because
            // EntryValueListToRoleConverter reads values through field operands.
            EntryValueList entryValue = new EntryValueListImpl();
            for (Map.Entry<QueryFieldLocator, Value> entry : resultRow.entrySet()) {
                QueryFieldLocator fieldLocator = entry.getKey();
                entryValue.set(new FieldOperand(fieldLocator), entry.getValue());
            }

            // A new converter is needed for each row because the converter is bound to one value
            // list.
            EntryValueListToRoleConverter converter = new EntryValueListToRoleConverter(entryValue, arFormService,
                    arGroupService);
            Role role = converter.convert();
            if (addSelectedProperties) {
                // An unknown property name throws RxFrameworkException, so no partial list is
                // returned.
                rolesValueMaps.add(getSelectedPropertiesFromRole(role));
            }
            else {
                roles.add(role);
            }
        } // end : for
        return result;
    }

}
