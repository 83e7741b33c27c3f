package com.zaldetra.arsys.server.rx.services.functionalrole.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.functionalrole.domain.FunctionalRole;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.common.ArEntryConverter;
import com.zaldetra.arsys.server.rx.services.functionalrole.repository.ArFunctionalRoleRepository;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts from a Functional Role to an entry. Use {@link #convert()} to
 * convert a {@link FunctionalRole} to an {@link Entry}.
 */
public class FunctionalRoleToEntryConverter extends ArEntryConverter implements
		Converter<Entry> {

	private FunctionalRole functionalRole;

	/**
	 * Standard constructor for the class that's passed the various services it
	 * needs.
	 * 
	 * @param arFormService
	 * @param arGroupService
	 * @param arRoleService
	 * @param functionalRole
	 */
	public FunctionalRoleToEntryConverter(FormService arFormService,
			GroupService arGroupService, RoleService arRoleService,
			FunctionalRole functionalRole) {
		super(arFormService, arGroupService, arRoleService);
		this.functionalRole = functionalRole;
	}

	/**
	 * Converts the {@link FunctionalRole} provided in the constructor into an
	 * {@link Entry} for the functional role form.
	 */
	@Override
	public Entry convert() {

		Entry entry = new EntryImpl();

		EntryLocator locator = new EntryLocatorImpl(ArFunctionalRoleRepository.FUNCTIONAL_ROLE_FORM_NAME, "");
		// The locator only names the functional role form. The role's id is written to both the
		// record id and GUID fields below.
		entry.setEntryLocator(locator);

		// application name this functional role is associated with if any
		String appName = functionalRole.getApplicationName();
		// A blank name leaves the application name field unset.
		if (StringUtils.isNotBlank(appName)) {
			entry.put(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_NAME.id(), new ValueImpl(appName));
		}

		// functional role name
		entry.put(ReservedFieldId.FUNCTIONAL_ROLE_NAME.id(), new ValueImpl(functionalRole.getName()));

		//record id
		entry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(functionalRole.getId()));
		
		//guid
		entry.put(ReservedFieldId.GUID.id(), new ValueImpl(functionalRole.getId()));
		
		// functional role application roles
		if (functionalRole.getApplicationRoles() != null) {
			// An empty map stores a null value. A map whose roles all fail to resolve stores an
			// empty string.
			entry.put(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_ROLES.id(), 
					new ValueImpl(buildApplicationRoleFieldValue(
							functionalRole.getApplicationRoles())));
		}

		// description field
		if (StringUtils.isNotBlank(functionalRole.getDescription())) {
			entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl(functionalRole.getDescription()));
		}

		return entry;
	}

	/**
	 * Helper method that builds the "app:roleId;roleId;:" value for the
	 * application roles field of the functional role form.
	 * @param applicationRoles
	 * @return the field value, or null if there are no application roles
	 */
	private String buildApplicationRoleFieldValue(Map<String, List<String>> applicationRoles) {

		if (applicationRoles == null || applicationRoles.isEmpty()) {
			return null;
		}

		StringBuilder allRoles = new StringBuilder();

		Set<String> allAppNames = applicationRoles.keySet();
		// Apps are written in the map's key iteration order, so equal maps of different types can
		// give differently ordered strings.
		for (String appName : allAppNames) {

			List<String> roleList = applicationRoles.get(appName);
			if (roleList == null || roleList.isEmpty()) {
				continue;
			}

			// An app is written only if at least one of its roles resolved, so no bare "app:"
			// prefix is left behind.
			boolean roleAdded = false;
			StringBuilder appRoles = new StringBuilder();
			// The app name is encoded here but looked up unencoded below. For example, roles x (id
			// 5) and y (id 7) under an app encoding to "a" give "a:5;7;:".
			// EntryToFunctionalRoleConverter splits this back into "a" and "5;7;".
			appRoles.append(ArFunctionalRoleRepository.encodeAppName(appName) + ":");
			for (String role : roleList) {

				// Role names unknown to the application are dropped without error.
				String roleId = getApplicationRoleId(appName, role);
				if (StringUtils.isBlank(roleId)) {
					continue;
				}
				
				appRoles.append(roleId + ";");
				roleAdded = true;

			}
			
			if (roleAdded) {
				allRoles.append(appRoles + ":");
			}

		}

		return allRoles.toString();
	}

	/**
	 * Helper method that returns the role id given role name and app name
	 * @param appName
	 * @param roleName
	 * @return the role id, or null if no such role exists
	 */
	private String getApplicationRoleId(String appName, String roleName) {
		
		// The lookup is scoped to the given application, so a same-named role in another
		// application does not match.
		Role role = arRoleService.getRoleByNameAndApplication(roleName, appName);
		if (role != null) {
			Integer id = role.getRoleId();
			return id.toString();
		}
		
		return null;
	}
	
}
