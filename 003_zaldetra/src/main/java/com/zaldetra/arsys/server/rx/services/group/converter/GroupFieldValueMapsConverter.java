package com.zaldetra.arsys.server.rx.services.group.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.group.domain.Group;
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
 * Converts user supplied entries or queryResultsSet to a list of groups or to a list of maps of values of the
 * group attribute names given by a user supplied set of group atribute names.
 *
 * Each map hold the values for one group.
 *
 * Throws RxFrameWorkException if a group atribute name is provided which cannot be read from a Group instance.
 */
public abstract class GroupFieldValueMapsConverter implements Converter<List<? extends Object>> {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(GroupFieldValueMapsConverter.class);
	protected Collection<String> selectedProperties;

	protected final FormService arFormService;
	protected final GroupService arGroupService;
	/**
	 * @param arFormService Needed for read operations
	 *
	 * @param arGroupService Needed for obtain cached data
	 *
	 * @param selectedProperties The group attribute names whose values are
	 * 			obtained from each group
	 */
	public GroupFieldValueMapsConverter(FormService arFormService,
			GroupService arGroupService,
			Collection<String> selectedProperties) {

		super();

		this.selectedProperties = selectedProperties;
		this.arFormService = arFormService;
		this.arGroupService = arGroupService;
	}

	/**
	 * Reads each selected name as a JavaBean property of group through PropertyUtils, so nested
	 * names such as "a.b" are resolved too. Returns null when nothing is selected.
	 */
	protected Map<String, Object> getSelectedPropertiesFromGroup(Group group) {

		// A HashMap does not keep the order of the selected properties.
		Map<String, Object> fieldValueMap = new HashMap<String, Object>();

		if (selectedProperties != null && selectedProperties.size() != 0)
		{
			for (String property : selectedProperties) {

				try {
					fieldValueMap.put(property, PropertyUtils.getProperty(group, property));
				} catch (Exception ex) {
					// Any failure, such as an unknown property name or a null group, is logged and
					// rethrown as error 935 naming the property. The partly built map is
					// discarded.
					LOGGER.warn(property, ex);
					throw new RxFrameworkException(935, property);
				}
			}
			return fieldValueMap;
		}

		return null;
	}
}
