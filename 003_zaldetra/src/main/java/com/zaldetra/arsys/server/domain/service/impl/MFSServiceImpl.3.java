package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.MFSService;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.springframework.transaction.annotation.Propagation;

/**
 * Rejects get, create, delete, merge, service, set, statistics and multiple-get calls on the form
 * named by mfsName. Calls on every other form fall through to the superclass listener.
 */
public class MFSServiceImpl extends AbstractServerGroupRankingListener
        implements MFSService, ConfigurationChangeListener {
    private static final SqlLogger LOGGER;

    private final FormRepository formRepository;

    private final FTSRepository ftsRepository;

    private final EntryValidationHandler entryValidatorHandler;

    private final EntryRepository entryRepository;

    private static String mfsName;

    /**
     * Returns null for a null or empty list but an empty collection when no token yields a usable
     * form. For example, "12; 15;12" trims each token, looks up 12, 15 and 12 again, and keeps
     * form 12 only once.
     */
    private Collection<FTSFormInfo> geFTSFormInfoListForFormList(String formListStr) throws ARException {
        Collection<FTSFormInfo> ftsFormInfoList = null;
        Set<Integer> uniqueFormIds = new HashSet<>();
        if (formListStr != null && !formListStr.isEmpty()) {
            ftsFormInfoList = new ArrayList<>();
            StringTokenizer tokenizer = new StringTokenizer(formListStr, ";");
            while (tokenizer.hasMoreTokens()) {
                String formIdStr = tokenizer.nextToken();
                formIdStr = formIdStr.trim();
                try {
                    int formId = Integer.parseInt(formIdStr);
                    addToFtsFormInfoList(ftsFormInfoList, formId, uniqueFormIds);
                } catch (Exception e) {
                    LOGGER.error(null, "MFS: Invalid form ID list specified \ufffd ID [" + formIdStr + "] does not exist");
                }
            }
        }
        return ftsFormInfoList;
    }

    /*
     * Add FTSFormInfo to the list if not already present, then do the same for the inheritor forms of a data shared form
     */
    private void addToFtsFormInfoList(Collection<FTSFormInfo> ftsFormInfoList, int formId, Set<Integer> uniqueFormIds) throws ARException {
        FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), formId);
        if (ftsFormInfo != null && ftsFormInfo.isMFSAllowed() && ftsFormInfo.getFtsFieldInfoMap() != null) {
            if (!uniqueFormIds.contains(formId)) {
                ftsFormInfoList.add(ftsFormInfo);
                uniqueFormIds.add(formId);
            }
        }

        // The inheritor walk runs even when this form was skipped above as a duplicate, not
        // MFS-allowed or lacking field info, so children of any data shared form are always
        // visited. uniqueFormIds only stops a second add, not a second visit.
        Form currentForm = formRepository.get(formId);
        Set<FormLocator> inheritorForms = ((FormImpl) currentForm).getInheritorForms();
        if (currentForm.isDataShared()) {
            if (null != inheritorForms && inheritorForms.size() > 0) {
                for (FormLocator formLocator : inheritorForms) {
                    try {
                        Form childForm = formRepository.get(formLocator);
                        addToFtsFormInfoList(ftsFormInfoList, childForm.getId(), uniqueFormIds);
                    } catch (ARException ex) {
                        // An error that ExceptionUtil reports as ignorable for code 303 skips only
                        // this child, and the remaining inheritors are still visited. Any other
                        // error propagates to the caller.
                        if (!ExceptionUtil.isExceptionIgnorable(ex, 303)) {
                            throw ex;
                        }
                    }
                }
            }
        }
    }

    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    public Map<Integer, FormInfo> getFTSEnabledFormInfo() throws ARException {
        // Every form info from the repository is keyed by its id, and a later info with the same
        // id replaces an earlier one.
        Map<Integer, FormInfo> formInfoMap = new HashMap<>();
        for (FormInfo formInfo : formRepository.getAllInfos()) {
            formInfoMap.put(formInfo.getId(), formInfo);
        }
        return formInfoMap;
    }

    /*
     * Recursively walk the Qualification to collect all the reserved fields and their respective filter field values.
     */
    @SuppressWarnings("unused")
    private void parseQualification(
                final Qualification qual,
                final Map<Integer, String> reservedFields,
                final List<FTSService.ReturnFilterFields> returnFilterFieldsList,
                final Map<String, Integer> filterFieldValueToResultField) throws ARException {

        // Only binary logical and relational nodes are walked. Any other qualification kind, at
        // the top or as an operand, is ignored.
        if (qual instanceof BinaryLogicalQualification) {
            BinaryLogicalQualification binaryLogicalQualification = (BinaryLogicalQualification) qual;
            Qualification leftQualification = binaryLogicalQualification.getLeftOperand();
            if (leftQualification instanceof BinaryLogicalQualification) {
                parseQualification(leftQualification, reservedFields, returnFilterFieldsList, filterFieldValueToResultField);
            } else if (leftQualification instanceof RelationalQualification) {
                getReservedField(leftQualification, reservedFields, returnFilterFieldsList, filterFieldValueToResultField);
            }
            Qualification rightQualification = binaryLogicalQualification.getRightOperand();
            if (rightQualification instanceof BinaryLogicalQualification) {
                parseQualification(rightQualification, reservedFields, returnFilterFieldsList, filterFieldValueToResultField);
            } else if (rightQualification instanceof RelationalQualification) {
                getReservedField(rightQualification, reservedFields, returnFilterFieldsList, filterFieldValueToResultField);
            }
        } else if (qual instanceof RelationalQualification) {
            getReservedField(qual, reservedFields, returnFilterFieldsList, filterFieldValueToResultField);
        }
    }

    /*
     * For a field/value relational qualification, create ReturnFilterFields if the field is an MFS result field,
     * otherwise record the field value in reservedFields.
     */
    private void getReservedField(Qualification leftQualification, Map<Integer, String> reservedFields, List<FTSService.ReturnFilterFields> returnFilterFieldsList, final Map<String, Integer> filterFieldValueToResultField) throws ARException {
        RelationalQualification relationalQualification = (RelationalQualification) leftQualification;
        ArithmeticOrRelationalOperand leftOperand = relationalQualification.getLeftOperand();
        ArithmeticOrRelationalOperand rightOperand = relationalQualification.getRightOperand();
        try {
            // The field must be the left operand and the value the right one. Reversed or other
            // operand types fail a cast, and the catch passes that to handleException with code
            // 657 at WARN level.
            int fieldId = ((FieldOperand) leftOperand).getFieldId();
            // The MFS result id range is inclusive at both ends. If two qualifications use the
            // same filter value, the later result field id replaces the earlier one in the map.
            if (fieldId >= ReservedFieldId.MFS_RESULT_FIRST.id() && fieldId <= ReservedFieldId.MFS_RESULT_LAST.id()) {
                Value value = ((ValueOperand) rightOperand).getValue();
                String strValue = value.getStringValue();
                FTSService.ReturnFilterFields filterField = new FTSService.ReturnFilterFields(value.getStringValue());
                returnFilterFieldsList.add(filterField);
                filterFieldValueToResultField.put(strValue, fieldId);
            } else {
                Value value = ((ValueOperand) rightOperand).getValue();
                String strValue = value.getStringValue();
                reservedFields.put(fieldId, strValue);
            }
        } catch (Throwable e) {
            LogContext logContext = ThreadLocalStorage.getLogContext();
            ExceptionUtil.handleException(
                e,
                657,
                "MFS: qualification operand must be from type field and value operand: " + e.getMessage(),
                LogLevel.WARN,
                LogType.FTI,
                logContext);
        }
    }

    /*
     * Return a list of Entry objects for the given entryIds and schemaId
     */
    private List<Entry> getArEntries(
            final CallContext context,
            final List<String> entryIds,
            final int schemaId) throws ARException {

        // Returns null when the form has no record id field, and getEntryIdsToRecordIds treats
        // null as an empty map.
        Form form = formRepository.get(schemaId);
        if (form.getField(CoreField.RECORD_ID.id()) == null) {
            return null;
        }

        // Join forms go through getEntries validation before they are read, and that validation
        // may throw.
        if (form instanceof JoinForm) {
            entryValidatorHandler.validateGetEntries(context, form.getName(), null, new ArrayList<>(), null,
                0, 0, null);
        }

        List<Integer> fieldIds = new ArrayList<>();
        // Only the record id is requested, because it is the only value taken from these entries.
        fieldIds.add(CoreField.RECORD_ID.id());

        List<Entry> arEntries = entryRepository.getEntries(context, form.getName(), entryIds, fieldIds, null);

        return arEntries;

    }

    /*
     * Return a map from entryIds to recordIds for the given list of Entry objects
     */
    private Map<String, String> getEntryIdsToRecordIds(List<Entry> arEntries) {
        Map<String, String> entryIdsToRecordIds = new HashMap<>();
        if (arEntries != null) {
            for (Entry entry : arEntries) {
                Value recordIdValue = entry.get(CoreField.RECORD_ID.id());
                // Entries without a record id value are left out, so a lookup for them returns
                // null.
                if (recordIdValue != null) {
                    entryIdsToRecordIds.put(entry.getEntryId(), recordIdValue.getStringValue());
                }
            }
        }

        return entryIdsToRecordIds;
    }

    /*
     * Return, per schema, a mapping of entryIds to recordIds. The entries are only read for Rx calls.
     */
    private Map<Integer, Map<String, String>> getRecordIdToResultDataMap(
            final CallContext context,
            final List<FTSService.EntryData> entryDataList) throws ARException {
        final CallContext callContext = ContextUtils.getContext();
        // The Rx check reads the context from ContextUtils, not the context parameter. For non-Rx
        // calls it returns null, so no entries are read and result entries carry no record id
        // field.
        if (!callContext.isRxCall()) {
            return null;
        }
        Map<Integer, Map<String, String>> schemaToRecordIdMap = new HashMap<>();

        // EntryIds of schemaIds
        Map<Integer, List<String>> schemaEntriesDataMap = groupEntriesBySchema(entryDataList);
        if (schemaEntriesDataMap == null) {
            return null;
        }

        // One getEntries call is made per schema, with all of that schema's entry ids.
        for (Integer schemaId : schemaEntriesDataMap.keySet()) {
            List<String> entryIds = schemaEntriesDataMap.get(schemaId);
            List<Entry> arEntries = getArEntries(context, entryIds, schemaId);
            Map<String, String> entryIdsToRecordIds = getEntryIdsToRecordIds(arEntries);
            schemaToRecordIdMap.put(schemaId, entryIdsToRecordIds);
        }

        return schemaToRecordIdMap;
    }

    private List<Entry> convertEntryDataToAREntries(
                final List<FTSService.EntryData> entryDataList,
                final Map<String, Integer> filterFieldValueToResultField,
                final boolean checkMFSProperty ) throws ARException {

        final Map<Integer, Map<String, String>> recordIdToResultDataMap = getRecordIdToResultDataMap(ContextUtils.getContext(),entryDataList);
        final List<Entry> retList = new ArrayList<Entry>();
        final Iterator<FTSService.EntryData> iter = entryDataList.iterator();
        while (iter.hasNext()) {
            // Every element must be a GlobalEntryData, and any other EntryData type fails the
            // cast. A schemaId that is not numeric makes the parse below throw
            // NumberFormatException.
            final FTSService.GlobalEntryData globalEntryData = (FTSService.GlobalEntryData) iter.next();
            // A LinkedHashMap keeps the result fields in insertion order: form name, entry id,
            // record id, title, excerpt, weight, the two dates, then matched filter fields.
            final Map<FieldLocator, Value> fieldValues = new LinkedHashMap<FieldLocator, Value>();

            int schemaId = Integer.parseInt(globalEntryData.schemaId);
            addCharFieldValue(fieldValues, ReservedFieldId.MFS_RESULT_FORM_NAME.id(), formRepository.getNameById(schemaId));
            addCharFieldValue(fieldValues, ReservedFieldId.MFS_RESULT_ENTRY_ID.id(), globalEntryData.entryId);
            if (recordIdToResultDataMap != null) {
                Map<String, String> entryIdsToRecordIds = recordIdToResultDataMap.get(schemaId);
                if (entryIdsToRecordIds != null) {
                    // An entry id with no record id in the map still gets the field, set to an
                    // empty string by addCharFieldValue.
                    String recordId = entryIdsToRecordIds.get(globalEntryData.entryId);
                    addCharFieldValue(fieldValues, ReservedFieldId.MFS_RESULT_RECORD_ID.id(), recordId);
                }
            }
            addCharFieldValue(fieldValues, ReservedFieldId.MFS_RESULT_TITLE.id(), globalEntryData.title);
            addCharFieldValue(fieldValues, ReservedFieldId.MFS_RESULT_EXCERPT.id(), globalEntryData.excerpt);
            FieldLocatorImpl fieldLocator = new FieldLocatorImpl(mfsName, ReservedFieldId.MFS_RESULT_WEIGHT.id());
            // Narrowed to int, so a fractional score such as 87.9 becomes 87.
            int score = (int) globalEntryData.score;
            Value value = new ValueImpl(score);
            fieldValues.put(fieldLocator, value);
            addDateFieldValue(fieldValues, ReservedFieldId.MFS_RESULT_DATE_CREATED.id(), globalEntryData.createDate);
            addDateFieldValue(fieldValues, ReservedFieldId.MFS_RESULT_DATE_MODIFIED.id(), globalEntryData.modifiedDate);

            // A null returnFilterFields list would throw NullPointerException in the loop below.
            final List<FTSService.ReturnFilterFields> returnFilterFieldsList = globalEntryData.returnFilterFields;
            for (final FTSService.ReturnFilterFields returnFilterFields : returnFilterFieldsList) {

                // Get the reserved field (if any) against the filterField.
                final String filterField = returnFilterFields.filterField;
                final Integer resultFieldId = filterFieldValueToResultField.get(filterField);
                // Returned filter fields that the qualification did not map to an MFS result field
                // are dropped.
                if (resultFieldId != null) {
                    fieldLocator = new FieldLocatorImpl(mfsName, resultFieldId);
                    value = new ValueImpl(returnFilterFields.value);
                    fieldValues.put(fieldLocator, value);
                }
            }
            // The entry is keyed by its source entry id under the MFS form. Results from different
            // source forms can therefore share an entry id.
            final EntryLocator entryLocator = new EntryLocatorImpl(mfsName, globalEntryData.entryId);
            final Entry entry = new EntryImpl(entryLocator, fieldValues);
            retList.add(entry);
        }
        return retList;
    }

    private void addCharFieldValue(final Map<FieldLocator, Value> fieldValues, int fieldId, String charValue) {
        // Null becomes an empty string, so every char result field is always present in the entry.
        if (charValue == null) {
            charValue = "";
        }
        final Value value = new ValueImpl(charValue, DataType.CHAR);
        FieldLocatorImpl fieldLocator = new FieldLocatorImpl(mfsName, fieldId);
        fieldValues.put(fieldLocator, value);
    }

    private void addDateFieldValue(final Map<FieldLocator, Value> fieldValues, int fieldId, String date) {
        // A null or empty date leaves the field out entirely, unlike char fields. The literal text
        // "null" is read as epoch 0, and any other non-numeric text throws NumberFormatException.
        if (date != null && date.length() > 0) {
            if (date.equals("null")) {
                date = "0";
            }
            final Date dateTime = DateTimeUtil.unixEpochToDate(Long.parseLong(date));
            final Value value = new ValueImpl(dateTime, DataType.TIME);
            FieldLocatorImpl fieldLocator = new FieldLocatorImpl(mfsName, fieldId);
            fieldValues.put(fieldLocator, value);
        }
    }

    /**
     * mfsName must be set before any of these hooks run, or the comparison throws
     * NullPointerException. The MFS form name matches ignoring case, and the third argument names
     * the rejected API call in the error.
     */
    @Override
    public void beforeGetEntry(WorkflowExecutorContext context, EntryLocator locator, List<Integer> fieldIds) throws ARException {
        if (mfsName.equalsIgnoreCase(locator.getFormLocator().getFormName())) {
            throw new ARException(2, 694, "ARGetEntry");
        } else {
            super.beforeGetEntry(context, locator, fieldIds);
        }
    }

    @Override
    public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
        if (mfsName.equalsIgnoreCase(entry.getLocator().getFormLocator().getFormName())) {
            throw new ARException(2, 693, "ARCreateEntry");
        } else {
            super.beforeCreateEntry(context, entry);
        }
    }

    @Override
    public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
        if (mfsName.equalsIgnoreCase(locator.getFormLocator().getFormName())) {
            throw new ARException(2, 693, "ARDeleteEntry");
        } else {
            super.beforeDeleteEntry(context, locator);
        }
    }

    // to handle ARMergeEntry
    @Override
    public void beforeMergeEntry(WorkflowExecutorContext context, Entry entry, MergeEntryOptions options) throws ARException {
        if (mfsName.equalsIgnoreCase(entry.getLocator().getFormLocator().getFormName())) {
            throw new ARException(2, 693, "ARMergeEntry");
        } else {
            super.beforeMergeEntry(context, entry, options);
        }
    }

    @Override
    public void beforeServiceEntry(WorkflowExecutorContext context, Entry entry, List<Integer> fieldIds) throws ARException {
        if (mfsName.equalsIgnoreCase(entry.getLocator().getFormLocator().getFormName())) {
            throw new ARException(2, 694, "ARServiceEntry");
        } else {
            super.beforeServiceEntry(context, entry, fieldIds);
        }
    }

    // same method is called to check for ARSetEntry/ARSetGetEntry
    @Override
    public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
        if (mfsName.equalsIgnoreCase(entry.getLocator().getFormLocator().getFormName())) {
            // The doubled backslash puts a single backslash into the message text.
            throw new ARException(2, 694, "ARSetEntry\\ARSetGetEntry");
        } else {
            super.beforeSetEntry(context, entry, timestamp, origEvent);
        }

    }

    @Override
    public void beforeGetEntryStatistics(CallContext context, String formName, Qualification qual, List<Integer> groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand) throws ARException {
        if (mfsName.equalsIgnoreCase(formName)) {
            throw new ARException(2, 694, "ARGetEntryStatistics");
        } else {
            super.beforeGetEntryStatistics(context, formName, qual, groupByList, statistic, operand);
        }
    }

    @Override
    public void beforeGetEntries(CallContext context, String formName, List<String> entryIds, List<Integer> fieldIds) throws ARException {
        if (mfsName.equalsIgnoreCase(formName)) {
            throw new ARException(2, 694, "ARGetMultipleEntries");
        } else {
            super.beforeGetEntries(context, formName, entryIds, fieldIds);
        }
    }

    @Override
    public boolean isMultiFormSearch(final String formName) throws ARException {
        // An unknown form name that yields a null info reports false.
        return isMultiFormSearch(formRepository.getInfo(formName));
    }

    @Override
    public boolean isMultiFormSearch(final FormInfo form) {
        // A null form is not a multi-form search. An absent MFS option mask means true, and only a
        // mask value of exactly 1 means false; 0, 2 or any other value returns true.
        if (form == null) {
            return false;
        }

        final ObjectPropertyMap properties = form.getServerManagedProperties();
        final Value value = properties.getProperty(ObjectPropertyName.MFS_OPTION_MASK);
        if (value != null) {
            final int mfsAllowSearch = value.getIntValue();
            if (mfsAllowSearch == 1) {
                return false;
            }
            return true;
        } else {
            // granted
            return true;
        }
    }

}
