/*
 * Turns a list of user-form entries into either User objects or, when property names are selected,
 * one map of property values per user. convert picks the output shape once from
 * selectedProperties. It then runs a fresh EntryToUserConverter over each entry with the shared
 * services and form name, and keeps the entries' order. The map path reads each named property
 * from the built User through Commons BeanUtils, and the first property that cannot be read stops
 * the whole conversion.
 */
package com.zaldetra.arsys.server.rx.services.user.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.rx.services.user.domain.User;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;

public class EntryToUserFieldValueMapsConverter implements Converter<List<? extends Object>> {
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(EntryToUserFieldValueMapsConverter.class);
	
	private final String userFormName;
	private final List<Entry> entries;
	private final Collection<String> selectedProperties;
	protected final FormService arFormService;
	protected final GroupService arGroupService;
	private AccessControlService arAccessControlService;
	private FunctionalRoleService functionalRoleService;
	
	public EntryToUserFieldValueMapsConverter(List<Entry> entries, FormService arFormService,
    										  GroupService arGroupService, AccessControlService arAccessControlService,
    										  FunctionalRoleService functionalRoleService,Collection<String> selectedProperties, String userFormName) {
		super();
		// A null list is replaced by an empty one, so convert can loop without a check and then
		// returns an empty list.
		if (entries != null) {
			this.entries = entries;
		} else {
			this.entries = Collections.emptyList();
		}
		this.arFormService = arFormService;
		this.arGroupService = arGroupService;
		this.arAccessControlService = arAccessControlService;
		this.functionalRoleService = functionalRoleService;
		this.selectedProperties = selectedProperties;
		this.userFormName = userFormName;
		
	}
	
	@Override
	public List<? extends Object> convert() {
		List<? extends Object> result = null;
		List<Map<String, Object>> userValueMaps = null;
		List<User> users = null;
		// Null and empty selections both mean full User objects; only a non-empty collection
		// switches to maps, e.g. ["loginName","emailAddress"] yields one two-key map per entry.
		boolean addSelectedProperties = (selectedProperties != null && selectedProperties.size() >0);
		
		if(addSelectedProperties) {
			userValueMaps = new ArrayList<Map<String,Object>>();
			// result aliases whichever list is filled in the loop, so one return serves both
			// shapes.
			result = userValueMaps;
		} else {
			users = new ArrayList<User>();
			result = users;
		}
		
		
		for (Entry entry : entries) {
			// A new per-entry converter is built each time because it takes the entry through its
			// constructor; each one shares the same service instances and user form name.
			EntryToUserConverter entryToUserConverter = new EntryToUserConverter(entry, arFormService, arGroupService,
					arAccessControlService, userFormName, functionalRoleService);
			User user = entryToUserConverter.convert();
			if(addSelectedProperties) {
	    		userValueMaps.add(getSelectedPropertiesFromUser(user));
			}
	    	else {
				users.add(user);
			}
		}
		
		return result;
	}

	private Map<String, Object> getSelectedPropertiesFromUser(User user) {
		Map<String, Object> fieldValueMap = new HashMap<String, Object>();
		if (selectedProperties != null && selectedProperties.size() != 0) {
            for (String property : selectedProperties) {
                try {
                	// PropertyUtils reads through the bean's getters and accepts nested or indexed
                	// expressions, so a key like loginName resolves via getLoginName; the map key
                	// is the expression exactly as given.
                	fieldValueMap.put(property, PropertyUtils.getProperty(user, property));                    
                } catch (Exception ex) {
                    // Any read failure, such as an unknown property name, is logged with that name
                    // and rethrown as RxFrameworkException, so one bad name aborts the conversion
                    // rather than leaving a gap in the map.
                    LOGGER.warn(property, ex);
                    throw new RxFrameworkException(935, property);
                }
            }
            return fieldValueMap;
        } else {
        	return null;
        }
	}
}
