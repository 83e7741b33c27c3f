/*
 * Starts the entry-handling services in dependency order. init first sets up the menu expansion
 * service with the entry, generic and form services. It then passes that service, together with
 * group, role, license, full-text search, currency, system form, keyword, JDBC and process-context
 * dependencies, to the entry validation handler. Only after that does it start the entry service.
 */
package com.zaldetra.arsys.server.domain.runtime.init;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.currency.CurrencyCodesService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.jdbc.JDBCService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.ExpandMenuService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.GenericService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

public class EntryInitializer {
	private final EntryService entryService;
	private final GroupService groupService;
	private final RoleService roleService;
	private final ApplicationStateService applicationStateService;
	private final LicenseService licenseService;
	private final FTSService ftsService;
	private final CurrencyCodesService currencyCodesService;
	private final ExpandMenuService expandMenuService;
	private final SystemFormService systemFormService;
	private final EntryValidationHandler entryValidationHandler;
	private final KeywordEvaluator keywordEvaluator;
	private final GenericService genericService;
	private final FormService formService;
	private final JDBCService jdbcService;
	private final ProcessContextManager processContextManager;

	/**
	 * The constructor only stores its arguments; nothing is started until init runs.
	 */
	public EntryInitializer(final EntryService entryService, final GroupService groupService, final GenericService genericService,
			final FormService formService, final RoleService roleService, final ApplicationStateService applicationStateService,
			final LicenseService licenseService, final FTSService ftsService, final CurrencyCodesService currencyCodesService,
			final ExpandMenuService expandMenuService, final SystemFormService systemFormService,
			final EntryValidationHandler entryValidationHandler, final KeywordEvaluator keywordEvaluator, final JDBCService jdbcService,
			final ProcessContextManager processContextManager) {
		super();
		this.entryService = entryService;
		this.groupService = groupService;
		this.roleService = roleService;
		this.applicationStateService = applicationStateService;
		this.licenseService = licenseService;
		this.ftsService = ftsService;
		this.currencyCodesService = currencyCodesService;
		this.expandMenuService = expandMenuService;
		this.systemFormService = systemFormService;
		this.entryValidationHandler = entryValidationHandler;
		this.keywordEvaluator = keywordEvaluator;
		this.genericService = genericService;
		this.formService = formService;
		this.jdbcService = jdbcService;
		this.processContextManager = processContextManager;
	}

	public void init() throws ARException {
		// The menu expansion service must be set up first because it is passed to the validation
		// handler on the next line.
		expandMenuService.init(entryService, genericService, formService);
		// The entry service is handed to the validation handler here before its own init runs on
		// the following line.
		entryValidationHandler.init(expandMenuService, groupService, roleService, applicationStateService, licenseService, ftsService,
				currencyCodesService, entryService, systemFormService, keywordEvaluator, jdbcService, processContextManager);
		// The entry service is started last, after both the menu expansion service and the
		// validation handler hold their dependencies.
		entryService.init();
	}

	public void initConfigurableOptions() throws ARException {
	}
}
