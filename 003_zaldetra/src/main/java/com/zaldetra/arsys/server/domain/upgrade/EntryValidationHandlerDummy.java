/*
 * Turns the shown entry validation hooks of EntryValidationHandler into no-ops, so entry
 * operations routed through this handler get no checks from these methods. Void validators return
 * at once without throwing. The two list-returning validators give an empty immutable list, and
 * validateMergeEntry hands back the entry it received. The constructor only forwards its
 * dependencies to the superclass, and init ignores every service passed to it.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.Locator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.currency.CurrencyCodesService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.jdbc.JDBCService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.ExpandMenuService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

import java.util.Collections;
import java.util.List;

public class EntryValidationHandlerDummy extends EntryValidationHandler {
	/**
	 * All five dependencies go straight to the superclass constructor, and this subclass stores
	 * none of them itself.
	 */
	public EntryValidationHandlerDummy(FormRepository formRepository, EntryRepository entryRepository, Configurator arConfigurator, AccessControlUtil accessControlUtil, ExtensionFactory extensionFactory) {
		super(formRepository, entryRepository, arConfigurator, accessControlUtil,extensionFactory);
	}

	/**
	 * Does not call super.init, so none of the twelve services or helpers given here are passed on
	 * to the superclass.
	 */
	@Override
	public void init(ExpandMenuService expandMenuService, GroupService groupService, RoleService roleService,
		ApplicationStateService asService, LicenseService licenseService, FTSService ftsService,
		CurrencyCodesService currencyCodesService, EntryService entryService,
		SystemFormService systemFormService, KeywordEvaluator keywordEvaluator, JDBCService jdbcService, ProcessContextManager processContextManager) {
		// empty;
	}

	/**
	 * Empty body, so creating any entry passes this hook with no check on its fields or
	 * permissions.
	 */
	@Override
	public void validateCreateEntry(CallContext callContext, Entry entry) throws ARException {
		// empty;
	}

	/**
	 * The perm and checkOldEntry arguments are ignored, so no permission field check is made.
	 */
	@Override
	public void validateDataVisualizationPermissionFields(CallContext callContext, Form form, Entry entry, int perm, boolean checkOldEntry) throws ARException {
		// empty;
	}

	/**
	 * The deleteOption value is ignored, and every delete passes.
	 */
	@Override
	public void validateDeleteEntry(CallContext callContext, EntryLocator entryLocator, int deleteOption) throws ARException {
		// empty;
	}

	@Override
	public List<Locator> validateGetAttachment(CallContext callContext, EntryLocator locator, int fieldId) throws ARException {
		// Collections.emptyList() is immutable, so a caller that tries to add locators to the
		// result gets UnsupportedOperationException.
		return Collections.emptyList();
	}

	@Override
	public void validateGetEntries(CallContext callContext, String formName, List<String> entryIds, List<Integer> fieldIds) throws ARException {
		// empty;
	}

	/**
	 * Like the overload above, it accepts any qualification, paging range or sort order without
	 * checking it.
	 */
	@Override
	public void validateGetEntries(CallContext callContext, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, Value value) throws ARException {
		// empty;
	}

	@Override
	public List<FieldAwareDataStore> validateGetEntriesFromMultipleForms(CallContext callContext, TopQuery query, int startEntry, int maxEntries, Value value) throws ARException {
		// Returns no data stores, so a caller iterating the result does nothing for any query.
		return Collections.emptyList();
	}

	@Override
	public void validateGetEntriesSummary(CallContext callContext, String formName, Qualification qual, List<EntryListFieldInfo> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, Value value) throws ARException {
		// empty;
	}

	@Override
	public void validateGetEntry(CallContext callContext, String formName, List<Integer> fieldIds, EntryLocator locator) throws ARException {
		// empty;
	}

	@Override
	public void validateGetEntryStatistics(CallContext callContext, String formName, Qualification qual, List<Integer> groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand) throws ARException {
		// empty;
	}

	@Override
	public Entry validateMergeEntry(CallContext callContext, Entry entry, MergeEntryOptions opt, Qualification qual) throws ARException {
		// The same Entry instance is returned unchanged, while opt and qual are ignored.
		return entry;
	}

	@Override
	public void validateServiceEntry(CallContext callContext, Entry entry) throws ARException {
		// empty;
	}

	/**
	 * No check is made on updates, so any entry change passes this hook.
	 */
	@Override
	public void validateSetEntry(CallContext callContext, Entry entry) throws ARException {
		// empty;
	}
}
