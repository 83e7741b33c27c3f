/*
 * Fetches a functional role entry by GUID from the form that SystemFormService names for
 * FUNCTIONAL_ROLES. init resolves the form name once. getFunctionalRoleById resolves it again
 * through the overload that takes a true flag if it is still null. It then runs an equality query
 * on the form's GUID field, as a context built for the internal ARSERVER user, asking for the
 * form's data fields.
 */
package com.zaldetra.arsys.server.domain.ebo.functionalrole.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.List;

/**
 * Reads the functional roles from the Functional Roles system form, by their GUID.
 */
public class FunctionalRoleServiceImpl implements FunctionalRoleService {

	private final EntryService entryService;
	private final SystemFormService systemFormService;
	/**
	 * Null until init or the first lookup sets it; the lookup sets it at most once per instance
	 * while it stays non-null.
	 */
	private String formName;

	public FunctionalRoleServiceImpl(EntryService entryService, SystemFormService systemFormService) {
		this.entryService = entryService;
		this.systemFormService = systemFormService;
	}

	/** Looks the form up; a server without it has no functional roles. */
	@Override
	public void init() throws ARException {
		this.formName = systemFormService.getFormName(SystemFormType.FUNCTIONAL_ROLES);
	}

	@Override
	public Entry getFunctionalRoleById(String functionalRoleGUID) throws ARException {
		// Covers a lookup made before init, or an init that got no name back.
		if (formName == null) {
			formName = systemFormService.getFormName(SystemFormType.FUNCTIONAL_ROLES, true);
		}
		EBOProperties properties = SystemFormType.FUNCTIONAL_ROLES.getEboProperties();
		RelationalQualificationImpl byGuid = new RelationalQualificationImpl(new FieldOperand(properties.getGUIDField()),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(functionalRoleGUID)));
		// The query runs with a context built for the internal ARSERVER user rather than the
		// caller's, so what the caller may read does not limit the result.
		List<Entry> entries = entryService.getEntries(AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER),
				formName, byGuid, properties.getDataFields(), null, 0, 1, null);
		// A null list and an empty list both mean no role with that GUID, so null is returned;
		// when entries come back, only the first is used.
		return entries == null || entries.isEmpty() ? null : entries.get(0);
	}
}
