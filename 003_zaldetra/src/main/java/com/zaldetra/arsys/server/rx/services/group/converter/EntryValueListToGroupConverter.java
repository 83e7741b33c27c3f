/*
 * Builds a Group from an EntryValueList, such as one row of query results, rather than from a
 * stored entry. convert returns null when the list is null or its category is absent or unknown.
 * Otherwise it copies every value through populateGroup and then sets the security label maps.
 */
package com.zaldetra.arsys.server.rx.services.group.converter;

import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.group.domain.Group;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.FormService;

public final class EntryValueListToGroupConverter extends AbstractGroupConverter {
	private final EntryValueList entryValues;

	public EntryValueListToGroupConverter(EntryValueList entryValues, FormService arFormService, GroupService arGroupService) {

		super(arFormService, arGroupService);

		this.entryValues = entryValues;
	}

	@Override
	public Group convert() {

		if (entryValues == null) {
			return null;
		}

		Group group = constructGroup();
		if (group == null) {
			return null;
		}
		
		// Starts a fresh Group form entry with no entry id in the inherited entry field. It fills
		// that entry only with values whose field ids pass isDynamicGroupField, so later inherited
		// lookups see those values. Every value, dynamic or not, still goes to populateGroup.
		entry = new EntryImpl(new EntryLocatorImpl("Group", null));

		for (FieldOperand fieldOperand : entryValues.getFieldOperands()) {
			Value v = entryValues.get(fieldOperand);

			if (isDynamicGroupField(fieldOperand.getFieldId())) {
				entry.put(fieldOperand.getFieldId(), v);
			}
			populateGroup(group, fieldOperand.getFieldId(), v);
		}
		setGroupsAndUsersToSecurityLabels(group);

		return group;
	}

	private Group constructGroup() {

		if (entryValues == null) {
			return null;
		}
		
		Group group = null;
		Value value = entryValues.get(ReservedFieldId.GROUP_CATEGORY.id());
		// An absent category value leaves group null instead of reaching buildGroup, which would
		// fail on a null value.
		if (value != null) {
			group = buildGroup(value);
		}
		return group;
	}
}
