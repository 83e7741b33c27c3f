package com.zaldetra.arsys.server.rx.services.role.converter;

import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.role.domain.Role;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.FormService;

/**
 * This class converts the {@link com.zaldetra.arsys.domain.entry.EntryValueList EntryValueList} object to
 * {@link com.zaldetra.arsys.rx.services.role.domain.Role Role} object.
 */
public class EntryValueListToRoleConverter extends AbstractRoleConverter {

    private final EntryValueList entryValues;

    public EntryValueListToRoleConverter(EntryValueList entryValues, FormService arFormService,
            GroupService arGroupService) {
        super(arFormService, arGroupService, null);
        this.entryValues = entryValues;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Converter#convert()
     */
    @Override
    public Role convert() {

        // A null value list gives a null role, not an empty one.
        if (entryValues == null) {
            return null;
        }

        Role role = new Role();
        // TBD used in other converters too. Should pull up to super
        // Use a constant for the name?
        entry = new EntryImpl(new EntryLocatorImpl("Roles", null));

        // Loop over each field and set the atrribute in role based on know FieldIds
        for (FieldOperand fieldOperand : entryValues.getFieldOperands()) {
            Value value = entryValues.get(fieldOperand);
            // Values that are null or NULL-typed leave the property unset, and unknown field ids
            // are ignored.
            populateRole(role, fieldOperand.getFieldId(), value);
        }
        return role;
    }
}
