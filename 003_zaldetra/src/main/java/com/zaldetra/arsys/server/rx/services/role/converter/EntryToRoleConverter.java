package com.zaldetra.arsys.server.rx.services.role.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.role.domain.Role;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.FormService;

import java.util.Set;

/**
 * This class converts the {@link Entry Entry} object to {@link com.zaldetra.arsys.rx.services.role.domain.Role Role} object.
 */
public final class EntryToRoleConverter extends AbstractRoleConverter {

    /**
     * No role service is needed. The entry is kept in the field inherited from ArEntryConverter.
     */
    public EntryToRoleConverter(Entry entry, FormService arFormService, GroupService arGroupService) {
        super(arFormService, arGroupService, null);
        this.entry = entry;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Converter#convert()
     */
    @Override
    public Role convert() {
        Role role = new Role();

        // Get an unordered set of field locators from arEntry
        Set<FieldLocator> fieldLocators = this.entry.getFieldLocators();

        // Loop over each field and set the atrribute in arRole(role) based on known FieldIds
        for (FieldLocator fieldLocator : fieldLocators) {
            // Get the field value
            Value v = this.entry.getFieldValues().get(fieldLocator);
            // Set order does not matter because each reserved field id sets a different property.
            // A field with no value is skipped by populateRole.
            populateRole(role, fieldLocator.getFieldId(), v);
        }
        return role;
    }
}
