package com.zaldetra.arsys.server.rx.services.functionalrole.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.functionalrole.domain.FunctionalRole;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.common.ArEntryConverter;
import com.zaldetra.arsys.server.rx.services.functionalrole.repository.ArFunctionalRoleRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts from an entry to a Functional Role. Use {@link #convert()} to
 * convert an entry to a {@link FunctionalRole}.
 */
public class EntryToFunctionalRoleConverter extends ArEntryConverter implements
		Converter<FunctionalRole> {

	private Entry functionalRoleEntry;
	private final boolean useAppRoleId;
	
	/**
	 * Standard constructor for the class that's passed the various services it
	 * needs.
	 * 
	 * @param arFormService
	 * @param arGroupService
	 * @param arRoleService
	 * @param functionalRoleEntry
	 * @param useAppRoleId keep the raw application role ids instead of
	 *            resolving them to role names
	 */
	public EntryToFunctionalRoleConverter(FormService arFormService,
			GroupService arGroupService, RoleService arRoleService,
			Entry functionalRoleEntry, boolean useAppRoleId) {
		super(arFormService, arGroupService, arRoleService);
		this.functionalRoleEntry = functionalRoleEntry;
		this.useAppRoleId = useAppRoleId;
	}

	/**
	 * Converts the entry provided in the constructor into a
	 * {@link FunctionalRole}.
	 */
	@Override
	public FunctionalRole convert() {

		// Absent name or record id fields leave these as empty strings, not null.
		String roleName = "";
		String id = "";

		Value val = functionalRoleEntry.get(ReservedFieldId.FUNCTIONAL_ROLE_NAME.id());
		if (val != null) {
			roleName = val.getStringValue();
		}

		val = functionalRoleEntry.get(ReservedFieldId.RECORD_ID.id());
		if (val != null) {
			id = val.getStringValue();
		}

		val = functionalRoleEntry.get(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_ROLES.id());
		// This stays null when the field is absent, so the role gets no map at all. A field that
		// is present but unresolvable gives an empty map instead.
		Map<String, List<String>> appRoles = null;
		if (val != null) {
			String appRolesValue = val.getStringValue();
			appRoles = buildApplicationRoleList(appRolesValue);
		}

		FunctionalRole functionalRole = new FunctionalRole(roleName, id, appRoles);

		// description field
		val = functionalRoleEntry.get(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
		if (val != null) {
			functionalRole.setDescription(val.getStringValue());
		}

		val = functionalRoleEntry.get(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_NAME.id());
		if (val != null) {
			functionalRole.setApplicationName(val.getStringValue());
		}

		val = functionalRoleEntry.get(ReservedFieldId.CORE_CREATE_DATE.id());
		if (val != null) {
			// The stored value must be a Date, or the cast throws.
			functionalRole.setCreateDate((Date) val.getValue());
		}

		val = functionalRoleEntry.get(ReservedFieldId.CORE_MODIFIED_DATE.id());
		if (val != null) {
			functionalRole.setModifiedDate((Date) val.getValue());
		}

		return functionalRole;
	}

	/**
	 * Helper method that builds a map of application name to application
	 * roles from the value of the application roles field.
	 */
	private Map<String, List<String>> buildApplicationRoleList(String appRolesValue) {

		Map<String, List<String>> appRoleMap = new HashMap<>();

		// split the value into chunks by application name
		String[] byAppName = appRolesValue.split(":");
		// The value alternates app name and role-id chunks, reversing
		// FunctionalRoleToEntryConverter's format. For example, "a:5;7;:b:9;:" splits to ["a",
		// "5;7;", "b", "9;"], because split drops the trailing empty string.
		int i = 0;
		while (i < byAppName.length) {

			// first chunk is the app name
			String appName = ArFunctionalRoleRepository.decodeAppName(
					byAppName[i++]);
			// An app name with no chunk after it is dropped.
			if (i >= byAppName.length) {
				break;
			}

			// split the next chunk by ;
			String[] appRoles = byAppName[i++].split(";");

			// using app name, reverse look up the app roles from the app role
			// ids
			List<String> roleList = new ArrayList<String>();
			for (String appRoleId : appRoles) {
				// Ids are kept as raw strings, with no parsing or lookup.
				if (this.useAppRoleId) {
					roleList.add(appRoleId);
				} else {
					// A non-numeric id or any failing lookup skips just that id. The remaining ids
					// in the chunk are still read.
					try {
						int id = Integer.parseInt(appRoleId);
						Role role = arRoleService.getRoleForApplication(id, appName);
						roleList.add(role.getName());
					} catch (Exception e) {
						// do nothing
					}
				}
			}
			// Apps whose ids all fail to resolve are left out of the map.
			if (!roleList.isEmpty()) {
				appRoleMap.put(appName, roleList);
			}

		}

		return appRoleMap;
	}

}
