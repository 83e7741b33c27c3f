package com.zaldetra.arsys.server.rx.services.group.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.rx.services.group.domain.Group;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.FormService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Converts entries to a list of groups, or, when properties are selected, to a list of maps (one per group)
 * holding the selected group attribute names and their values.
 */

public class EntryToGroupFieldValueMapsConverter extends GroupFieldValueMapsConverter {


	private final List<Entry> entries;

	/**
	 * Constructor storing the user supplied entries. A null paramater will be stored as an empty list.
	 *
	 * @param entries The entries that are being converted
	 *
	 * @param arFormService Needed for read operations
	 *
	 * @param arGroupService Needed for obtain cached data
	 *
	 * @param selectedPropertySet The group attribute names whose values are
	 * 			obtained from each group
	 */
	public EntryToGroupFieldValueMapsConverter(
			final List<Entry> entries,
			final FormService arFormService,
			final GroupService arGroupService,
			final Collection<String> selectedPropertySet) {

		super(arFormService, arGroupService, selectedPropertySet);

		if (entries != null) {
			this.entries = entries;
		} else {
			this.entries = Collections.emptyList();
		}
	}

	/**
	 * @return A list of groups, or a list of maps of group attribute names to values
	 */
	@Override
	public List<? extends Object> convert() {

		List<Map<String, Object>> groupValueMaps = null;
		List<Group> groups = null;

		List<? extends Object> result = null;

		// A null or empty selection returns whole Group objects. Otherwise the result holds one
		// map of the selected properties per entry.
		boolean addSelectedProperties = selectedProperties != null && selectedProperties.size() > 0;

		if (addSelectedProperties) {
			groupValueMaps = new ArrayList<Map<String, Object>>();
			result = groupValueMaps;
		} else {
			groups = new ArrayList<Group>();
			result = groups;
		}

		// One converter is reused for all entries, and setEntry replaces its entry before each
		// conversion.
		EntryToGroupConverter converter =
				new EntryToGroupConverter(arFormService, arGroupService);

		for (Entry entry : entries) {
			//return converted group for the entry
			converter.setEntry(entry);
			// Null is returned for an entry with an unknown group category. With no selection it
			// is added to the list as is.
			Group group = converter.convert();

			// add either the selected properties or the whole group to the result
			if (addSelectedProperties) {
				Map<String, Object> groupValueMap = getSelectedPropertiesFromGroup(group);

				groupValueMaps.add(groupValueMap);
			} else {
				groups.add(group);
			}
		}
		return result;
	}

}
