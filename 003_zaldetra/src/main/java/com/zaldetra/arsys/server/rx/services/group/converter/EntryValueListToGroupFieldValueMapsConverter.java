package com.zaldetra.arsys.server.rx.services.group.converter;

import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.impl.EntryValueListImpl;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.group.domain.Group;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.FormService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts an QueryResultSet (query results) to a list of groups, or, when properties are selected, to a list
 * of maps (one per group) holding the selected group attribute names and their values.
 */
public class EntryValueListToGroupFieldValueMapsConverter extends GroupFieldValueMapsConverter {


	private final QueryResultSet queryResultSet;

	/**
	 * Constructor storing the user supplied queryResultSet.
	 *
	 * A null paramater will be stored as a queryResultset with an ampty rows list.
	 *
	 * @param queryResultSet The queryResultSet that are being converted
	 *
	 * @param arFormService Needed for read operations
	 *
	 * @param arGroupService Needed for obtain cached data
	 *
	 * @param selectedPropertySet The group attribute names whose values are
	 * 			obtained from each group
	 */
	public EntryValueListToGroupFieldValueMapsConverter(
			final QueryResultSet queryResultSet,
			final FormService arFormService,
			final GroupService arGroupService,
			final Collection<String> selectedPropertySet) {

		super(arFormService, arGroupService, selectedPropertySet);

		if (queryResultSet != null) {
			this.queryResultSet = queryResultSet;
		} else {
			// A null result set becomes one with no rows, so convert then returns an empty list.
			this.queryResultSet = new QueryResultSet(new ArrayList<>(0));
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
		// map of the selected properties per row.
		boolean addSelectedProperties = selectedProperties != null && selectedProperties.size() > 0;

		if (addSelectedProperties) {
			groupValueMaps = new ArrayList<Map<String, Object>>();
			result = groupValueMaps;
		} else {
			groups = new ArrayList<Group>();
			result = groups;
		}

		// Each row becomes one group, and the LinkedHashMap rows keep their column order.
		List<LinkedHashMap<QueryFieldLocator, Value>> resultsRows = this.queryResultSet.getResults();

		for (Map<QueryFieldLocator, Value> resultRow : resultsRows) {

			EntryValueList entryValue = new EntryValueListImpl();

			// Each column is copied under a FieldOperand built from its locator, so populateGroup
			// sees the column's field id.
			for (Map.Entry<QueryFieldLocator, Value> entry : resultRow.entrySet()) {
				QueryFieldLocator fieldLocator = entry.getKey();
				entryValue.set(new FieldOperand(fieldLocator), entry.getValue());
			}

			// A new converter is created for each row because its values are fixed at
			// construction.
			EntryValueListToGroupConverter converter =
					new EntryValueListToGroupConverter(entryValue, arFormService, arGroupService);

			// A row with no category or an unknown one gives null, which is added to the groups
			// list unchanged.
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
