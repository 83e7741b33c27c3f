/*
 * Converts the single Entry held in the inherited entry field into a Group. It chooses the subtype
 * from the entry's category field and copies every field the entry carries through populateGroup.
 */
package com.zaldetra.arsys.server.rx.services.group.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.group.domain.Group;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.FormService;

import java.util.Set;

public final class EntryToGroupConverter extends AbstractGroupConverter {
		
	public EntryToGroupConverter(FormService arFormService,
			GroupService arGroupService) {
		super(arFormService, arGroupService);
	}

	@Override
	public Group convert() {
		
		Group group = null;
		Value groupCategoryValue = entry.get(ReservedFieldId.GROUP_CATEGORY.id());

		// setEntry must be called first. An entry whose category matches no known group category
		// produces null instead of a partly filled group.
		group = buildGroup(groupCategoryValue);
		
		if(group == null)
		{
			return null;
		}
		
		Set<FieldLocator> fieldLocators = entry.getFieldLocators();
		
		for (FieldLocator fieldLocator : fieldLocators) {

			Value v = entry.getFieldValues().get(fieldLocator);

			populateGroup(group, fieldLocator.getFieldId(), v);

		}

		setGroupsAndUsersToSecurityLabels(group);
		return group;
	}
	
	/**
	 * Replaces the entry to convert, so one instance can be reused for several entries in turn.
	 */
	public void setEntry(Entry entry) { this.entry = entry; }
	
}
