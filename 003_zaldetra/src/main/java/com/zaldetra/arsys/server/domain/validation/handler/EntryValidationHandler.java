/*
 * Passes entry validation calls to an EntryValidatorImpl that is built in two steps. The
 * constructor only stores the repositories and helpers. One of the init overloads must then be
 * called; it creates the validator with those fields plus the services passed in, and injects the
 * expand-menu service. Until init runs, entryValidator is null and every validate call throws
 * NullPointerException. Calling init again replaces the validator. Each public method forwards its
 * arguments to the matching validator method and returns that method's result where there is one.
 */
package com.zaldetra.arsys.server.domain.validation.handler;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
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
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.ExpandMenuService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.validation.EntryValidator;
import com.zaldetra.arsys.server.domain.validation.EntryValidatorImpl;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

import java.util.List;

public class EntryValidationHandler {

    /**
     * Null until init, and replaced on each init call.
     */
    private EntryValidator entryValidator;

    /**
     * These constructor values are kept so init can pass them on to the validator together with
     * services that arrive later.
     */
    private final FormRepository formRepository;
    private final EntryRepository entryRepository;
    private final Configurator configurator;
    private final AccessControlUtil accessControlUtil;
    private final ExtensionFactory extensionFactory;

    public EntryValidationHandler(FormRepository formRepository, EntryRepository entryRepository,
            Configurator configurator, AccessControlUtil accessControlUtil, ExtensionFactory extensionFactory) {
        this.formRepository = formRepository;
        this.entryRepository = entryRepository;
        this.configurator = configurator;
        this.accessControlUtil = accessControlUtil;
        this.extensionFactory = extensionFactory;
    }

    /**
     * Also passes a ProcessContextManager to the validator; the other overload passes null in its
     * place.
     */
    public void init(ExpandMenuService expandMenuService, GroupService groupService, RoleService roleService,
            ApplicationStateService applicationStateService, LicenseService licenseService, FTSService ftsService,
            CurrencyCodesService currencyService, EntryService entryService, SystemFormService systemFormService,
            KeywordEvaluator keywordEvaluator, JDBCService jdbcService, ProcessContextManager processContextManager) {

        entryValidator = new EntryValidatorImpl(formRepository, entryRepository, configurator, groupService,
                roleService, applicationStateService, licenseService, ftsService, currencyService, entryService,
                systemFormService, accessControlUtil, keywordEvaluator, extensionFactory, jdbcService,
                processContextManager);
        ((EntryValidatorImpl) entryValidator).setExpandMenuService(expandMenuService);
    }

    public void init(ExpandMenuService expandMenuService, GroupService groupService, RoleService roleService,
            ApplicationStateService applicationStateService, LicenseService licenseService, FTSService ftsService,
            CurrencyCodesService currencyService, EntryService entryService, SystemFormService systemFormService,
            KeywordEvaluator keywordEvaluator, JDBCService jdbcService) {

        // Same construction as the full overload, except that null is passed for the process
        // context manager.
        entryValidator = new EntryValidatorImpl(formRepository, entryRepository, configurator, groupService,
                roleService, applicationStateService, licenseService, ftsService, currencyService, entryService,
                systemFormService, accessControlUtil, keywordEvaluator, extensionFactory, jdbcService, null);
        ((EntryValidatorImpl) entryValidator).setExpandMenuService(expandMenuService);
    }

    public void validateGetEntry(CallContext context, String formName, List<Integer> fieldIds, EntryLocator locator)
            throws ARException {

        entryValidator.validateGetEntry(context, formName, fieldIds, locator);
    }

    /**
     * Forwards to validateFieldLength. The field must be a CharacterField, because the cast throws
     * ClassCastException before the validator runs.
     */
    public void validateFieldValueLength(CallContext context, Form form, Field field, Value value) throws ARException {
        entryValidator.validateFieldLength(context, form, (CharacterField) field, value);
    }

    public void validateDeleteEntry(CallContext context, EntryLocator entryLocator, int deleteOption)
            throws ARException {
        entryValidator.validateDeleteEntry(context, entryLocator, deleteOption);

    }

    public void validateCreateEntry(CallContext context, Entry entry) throws ARException {
        entryValidator.validateCreateEntry(context, entry);

    }

    /**
     * Returns the validator's list of locators unchanged.
     */
    public List<Locator> validateGetAttachment(CallContext context, EntryLocator locator, int fieldId)
            throws ARException {
        return entryValidator.validateGetAttachment(context, locator, fieldId);
    }

    public void validateGetEntries(CallContext context, String formName, Qualification qual, List<Integer> fieldIds,
            List<SortInfo> sortInfo, int startEntry, int maxEntries, Value numMatches) throws ARException {
        entryValidator.validateGetEntries(context, formName, qual, fieldIds, sortInfo, startEntry, maxEntries,
                numMatches);
    }

    public void validateGetEntries(CallContext context, WorkflowExecutorContext workflowContext, String formName,
            Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries,
            Value numMatches) throws ARException {
        entryValidator.validateGetEntries(context, formName, qual, fieldIds, sortInfo, startEntry, maxEntries,
                numMatches);
    }

    /**
     * This overload selects entries by their ids instead of by a qualification and paging.
     */
    public void validateGetEntries(CallContext context, String formName, List<String> entryIds, List<Integer> fieldIds)
            throws ARException {
        entryValidator.validateGetEntries(context, formName, entryIds, fieldIds);
    }

    public void validateGetEntryStatistics(CallContext context, String formName, Qualification qual,
            List<Integer> groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand)
            throws ARException {
        entryValidator.validateGetEntryStatistics(context, formName, qual, groupByList, statistic, operand);
    }

    /**
     * Returns the Entry produced by the validator, so callers should continue with that result.
     */
    public Entry validateMergeEntry(CallContext context, Entry entry, MergeEntryOptions mergeType, Qualification qual)
            throws ARException {
        return entryValidator.validateMergeEntry(context, entry, mergeType, qual);
    }

    public void validateSetEntry(CallContext context, Entry entry) throws ARException {
        entryValidator.validateSetEntry(context, entry);
    }

    public void validateServiceEntry(CallContext context, Entry entry) throws ARException {
        entryValidator.validateServiceEntry(context, entry);
    }

    public void validateGetEntriesSummary(CallContext context, String formName, Qualification qual,
            List<EntryListFieldInfo> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries,
            Value numMatches) throws ARException {
        entryValidator.validateGetEntriesSummary(context, formName, qual, fieldIds, sortInfo, startEntry, maxEntries,
                numMatches);
    }

    /**
     * Returns the validator's per-form data stores for the multi-form query.
     */
    public List<FieldAwareDataStore> validateGetEntriesFromMultipleForms(CallContext context, TopQuery query,
            int startEntry, int maxEntries, Value numMatches) throws ARException {
        return entryValidator.validateGetEntriesFromMultipleForms(context, query, startEntry, maxEntries, numMatches);
    }

    public void validateDataVisualizationPermissionFields(CallContext context, Form form, Entry entry, int opType,
            boolean getMissingValuesFromDb) throws ARException {
        entryValidator.validateDataVisualizationPermissionFields(context, form, entry, opType, getMissingValuesFromDb);
    }

    /**
     * Forwards to validateGetValuesFromEntries. The name differs, but the arguments pass through
     * in the same order.
     */
    public void validateGetListValueFromEntries(CallContext context, String formName, Qualification qual,
            List<ArithmeticOrRelationalOperand> selectionList, List<SortInfo> sortInfo,
            List<ArithmeticOrRelationalOperand> groupByList, Qualification having, int startEntry, int maxEntries,
            boolean distinct, Value numMatches) throws ARException {

        entryValidator.validateGetValuesFromEntries(context, formName, qual, selectionList, sortInfo, groupByList,
                having, startEntry, maxEntries, distinct, numMatches);
    }

    /**
     * Returns one list of data stores per result row, exactly as the validator builds them.
     */
    public List<List<FieldAwareDataStore>> validateGetListValuesFromMultiSchemaEntries(CallContext context, TopQuery query,
            boolean distinct) throws ARException {
        return entryValidator.validateGetListValuesFromMultiSchemaEntries(context, query, distinct);
    }

    /**
     * Checks whether entries may be created on the given form, without looking at any entry data.
     */
    public void validateCreateEntryAllowedForForm(Form form) throws ARException {
        entryValidator.validateCreateEntryAllowedForForm(form);
    }

}
