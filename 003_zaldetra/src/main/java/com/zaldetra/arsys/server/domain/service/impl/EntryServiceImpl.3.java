package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.constants.AREALDAPConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.MFSService;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EntryServiceImpl implements EntryService {

    private static List<String> passwordFieldList = null;
    private final Configurator configurator;

    private final EntryRepository entryRepository;
    private final FTSService ftsService;
    private final MFSService mfsService;
    private final FormRepository formRepository;
    private final EntryServiceListener entryServiceListenerRegistrar;
    private final EntryValidationHandler validationHandler;
    private AccessControlService accessControlService;

    @Override
    public List<Entry> apiGetEntries(
            CallContext context,
            String formName,
            Qualification qual,
            List<Integer> requestedFieldIds,
            List<SortInfo> sortInfo,
            int startEntry,
            int maxEntries,
            boolean useLocale,
            Value numMatches
    ) throws ARException {
        List<Entry> entries = getEntries(context, formName, qual, requestedFieldIds, sortInfo, startEntry,
                                        maxEntries, useLocale, numMatches);
        // The listener runs only when a registrar exists and the result is non-null. It may return
        // a different list, which replaces the result.
        if (entryServiceListenerRegistrar != null && entries != null) {
            entries = entryServiceListenerRegistrar.afterGetEntries(entries, context, formName, qual, requestedFieldIds,
                    sortInfo, startEntry, maxEntries, useLocale, numMatches);
        }
        return entries;
    }

    @Override
    public Entry apiGetEntry(WorkflowExecutorContext filterExecContext, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, boolean useLocale, Value numMatches) throws ARException {
        validateUnqualifiedSearch(qual);
        Entry ret = getEntry(filterExecContext, formName, qual, fieldIds, sortInfo, useLocale, numMatches);

        return ret;
    }

    /**
     * A null qualification is rejected with error 361 unless the configuration allows unqualified
     * queries. Only apiGetEntry applies this check.
     */
    private void validateUnqualifiedSearch(Qualification qual) throws ARException {
        if(qual == null) {
            CommonConfiguration configuration = configurator.getConfiguration(CommonConfiguration.class);
            boolean unqualifiedQueries = configuration.isUnqualifiedQueries();
            if(!unqualifiedQueries) {
                throw new ARException(2, 361, "");
            }
        }
    }

    @Override
    public List<Entry> getEntries(CallContext context,
                                  String formName,
                                  Qualification qual,
                                  List<Integer> requestedFieldIds,
                                  List<SortInfo> sortInfo,
                                  int startEntry,
                                  int maxEntries,
                                  Value numMatches) throws ARException {
        return getEntries(context, formName, qual, requestedFieldIds, sortInfo, startEntry, maxEntries, false, numMatches);
    }

    @Override
    public List<Entry> getEntries(CallContext context,
                                  String formName,
                                  Qualification qual,
                                  List<Integer> requestedFieldIds,
                                  List<SortInfo> sortInfo,
                                  int startEntry,
                                  int maxEntries,
                                  boolean useLocale,
                                  Value numMatches) throws ARException {

        // The GET restriction check runs before form access and every other step.
        validateForRestriction(context, formName, Filter.ExecutionEvent.GET);

        return getEntriesWithLoadAttachmentOption(context, formName, qual, requestedFieldIds, sortInfo,
                startEntry, maxEntries, useLocale, numMatches, false);
    }

    /**
     * This is true only for a single Equal relational qualification of the form 'Request ID' = "0"
     * with a CHAR value and a null or empty score map. AND/OR trees never qualify.
     */
    private boolean finalResultSetWillBeEmpty(Map<String, Float> entryScoreMap,
                                              Qualification qual) {

        boolean willBeEmpty = false;

        if (qual instanceof RelationalQualification &&
            ((RelationalQualification) qual).getOperator() == RelationalQualification.OPERATOR.Equal &&
            (entryScoreMap == null || entryScoreMap.size() == 0)) {

            // IF there WAS an FT index, we should have a positive value for
            // the supplied relational qual.  The fact that we don't indicates
            // that there is no index for the qual.  The search will be empty.

            ArithmeticOrRelationalOperand leftOperand = ((RelationalQualification) qual).getLeftOperand();

            if (leftOperand instanceof FieldOperand) {

                ArithmeticOrRelationalOperand rightOperand = ((RelationalQualification) qual).getRightOperand();

                if (rightOperand instanceof ValueOperand) {

                    int leftFieldId = ((FieldOperand) leftOperand).getFieldId();
                    Value rightValue = ((ValueOperand) rightOperand).getValue();

                    if (leftFieldId == CoreField.REQUEST_ID.id() &&
                            rightValue.getDataType() == DataType.CHAR &&
                            rightValue.getStringValue().equals("0")) {

                        // Search is looking for: '1' = "0"
                        // Where the '1' is meant to be the Request ID field,
                        // and the "0" is meant to be a string indicating the
                        // string expression in a full text search.
                        // An entry is not to be returned

                        willBeEmpty = true;
                    }
                }
            }
        }

        return(willBeEmpty);
    }

    /**
     * This overload runs without a workflow context, and validation and full-text search then
     * receive null.
     */
    private List<Entry> getEntriesWithLoadAttachmentOption(CallContext context,
                                                           String formName,
                                                           Qualification qual,
                                                           List<Integer> requestedFieldIds,
                                                           List<SortInfo> sortInfo,
                                                           int startEntry,
                                                           int maxEntries,
                                                           boolean useLocale,
                                                           Value numMatches,
                                                           boolean loadAttachmentContent) throws ARException {

            return getEntriesWithLoadAttachmentOption(context, null,
                                                      formName, qual, requestedFieldIds, sortInfo,
                                                      startEntry, maxEntries, useLocale, numMatches, loadAttachmentContent);
        }

    private List<Entry> getEntriesWithLoadAttachmentOption(CallContext context,
                                                           WorkflowExecutorContext workflowContext,
                                                           String formName,
                                                           Qualification qual,
                                                           List<Integer> requestedFieldIds,
                                                           List<SortInfo> sortInfo,
                                                           int startEntry,
                                                           int maxEntries,
                                                           boolean useLocale,
                                                           Value numMatches,
                                                           boolean loadAttachmentContent) throws ARException {

        // Access is checked by form name before the form is loaded. A denied caller gets error 353
        // carrying the form name.
        checkFormAccess(context, formName);

        // update component name in qualification for clients with an older API version
        if(context.getClientApiVersion() < 26 && formName.equals(SystemFormType.CONFIGURATION_COMPONENT_JOIN.getDefaultName())){
            // This rewrites the caller's qualification object in place, because it runs before the
            // clone below. Only clients below API version 26 querying the component join form are
            // affected.
            updateComponentNameInQual(qual);
        }


        // A negative start returns an empty list with numMatches set to 0. This happens after the
        // form access check, so a caller without access still gets error 353.
        if (startEntry < 0) {
            if (numMatches != null) {
                numMatches.setValue(0);
                numMatches.setDataType(DataType.INTEGER);
            }
            return new ArrayList<>(0);
        }

        Form form = formRepository.get(formName);

        // A form type that is not valid for reads yields an empty result with zero matches, not an
        // error.
        if (!validFormTypeForGet(form)) {
            if (numMatches != null) {
                numMatches.setValue(0);
                numMatches.setDataType(DataType.INTEGER);
            }
            return new ArrayList<>();
        }

        if (form instanceof JoinForm) {
            setJoinFormWithBaseFormInfoIfNotSet((JoinForm) form);
        }

        // A null sort list is replaced with an empty one, so validation and the repository always
        // receive a list.
        if (sortInfo == null) {
            sortInfo = new ArrayList<>();
        }

        // The clone keeps preProcessQualifier and the repository from altering the caller's
        // object. If cloning is unsupported, the original instance is used and may be changed.
        Qualification qualification = clonedQualification(qual);

        validationHandler.validateGetEntries(context, workflowContext,
                                             formName, qualification,
                                             requestedFieldIds, sortInfo,
                                             startEntry, maxEntries,
                                             numMatches);

        List<Integer> fieldIds = getFieldIdList(form, requestedFieldIds);

        EntryAccessHelper entryAccessHelper = accessControlService.authorizeGetEntries(context, fieldIds, true, form,
                qualification, sortInfo, null);

        // From here on the access-processed qualification replaces the validated one. It is what
        // both full-text search and the repository see.
        qualification = accessControlService.preProcessQualifier(entryAccessHelper, qualification);

        Map<String, Float> entryScoreMap = null;
        if (ftsService != null) {
            try {
                // A message 657 from full-text search is downgraded to warning 682 in the thread's
                // log context, and the search goes on with no score map. If no log context is
                // bound to the thread, the original exception propagates.
                entryScoreMap = ftsService.useFTSearch(context, workflowContext, form, qualification);
            } catch (ARException ex) {
                StatusInfo info = ex.getLastStatus().first();
                if (info != null && info.getMessageNum() == 657) {
                    LogContext logCtx = ThreadLocalStorage.getLogContext();
                    if (logCtx != null) {
                        StatusInfo replacementInfo = new StatusInfo(1, 682, "");
                        logCtx.getMessages().add(replacementInfo);
                    } else {
                        throw ex;
                    }
                } else {
                    throw ex;
                }
            }
        }

        List<Entry> entries = null;

        // This must come after the full-text lookup, because it depends on the score map being
        // empty. Only a top-level 'Request ID' = "0" (character value) with no scores
        // short-circuits to zero matches.
        if (finalResultSetWillBeEmpty(entryScoreMap, qualification)) {

            if (numMatches != null) {
                numMatches.setValue(0);
                numMatches.setDataType(DataType.INTEGER);
            }

            return(new ArrayList<Entry>(0));
        }

        // This is computed from the resolved field list before the fetch. If that list lacks
        // Request ID, the field is removed from every returned entry after post-processing.
        boolean returnRequestId = fieldIds.contains(CoreField.REQUEST_ID.id());

        try {
            //Skip architecture specific strategy for Upgrade utilities
            String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
            if (bootFlavor != null && bootFlavor.trim().equalsIgnoreCase("upgradeutils")) {
                entries = entryRepository.getEntries(context, formName, qualification,
                        fieldIds, sortInfo, startEntry, maxEntries, numMatches);
            }else {
                if (useLocale && canPerformLocalizedQuery(form)) {
                    entries = getLocalizedEntries(context, formName, qualification,
                                                  fieldIds, sortInfo, entryScoreMap,
                                                  startEntry, maxEntries, numMatches);

                }   else if (formName.equals(MFSServiceImpl.getMFSformName())) {
                    // Multi-form search receives the caller's requestedFieldIds rather than the
                    // resolved fieldIds list.
                    entries = mfsService.searchMultiForm(context, formName,
                                                         qualification, requestedFieldIds,
                            sortInfo, startEntry, maxEntries, numMatches);
                } else if (loadAttachmentContent) {
                    entries = entryRepository.getEntriesWithAttachments(context, formName, qualification,
                            fieldIds, sortInfo, startEntry, maxEntries, numMatches, entryScoreMap);
                } else {
                    entries = entryRepository.getEntries(context, formName, qualification,
                            fieldIds, sortInfo, startEntry, maxEntries, numMatches, entryScoreMap);
                }
            }

            // Access post-processing and weight filling run only on a non-empty result. A null
            // result is normalised to an empty list, so callers never receive null from here.
            if (entries != null && entries.size() > 0) {
                accessControlService.postProcessReadResults(entryAccessHelper, entries);
                addWeightField(formName, fieldIds, entryScoreMap, entries);

                if (!returnRequestId) {
                    for (Entry entry : entries) {
                        entry.remove(CoreField.REQUEST_ID.id());
                    }
                }
            } else if (entries == null) {
                entries = new ArrayList<>();
            }
        } finally {
            // Temp tables are cleaned in finally, so they are dropped even when the fetch throws.
            // This happens only when the full-text search produced scores, and never for vendor
            // forms.
            if (entryScoreMap != null && entryScoreMap.size() > 0) {
                if (!(form instanceof VendorForm)) {
                    entryRepository.cleanTempTables(qualification, form);
                }
            }
        }


        //Mask password values returned to client type 9
        if (context.getClientType().value() == 9 && entries != null) {
            for (Entry entry: entries) {
                if (entry != null) {
                    if ("AR System Configuration Component Setting".equalsIgnoreCase(formName)) {
                        //Entry has password list values
                        if (isPasswordField(entry, 3204, passwordFieldList) ||
                            containsEntryFieldStringValue(entry, 3204, AREALDAPConfigKey.BIND_PASSWORD.getKey())) {
                            changePasswordValue(entry, 3205);
                        }
                    } else if (formName.equalsIgnoreCase(SystemFormType.EMAIL_CONFIGURATION.getDefaultName())) {
                        if (entry.getFieldIds().contains(ReservedFieldId.EMAIL_CONFIG_OAUTH2_CLIENT_SECRET.id())) {
                            changePasswordValue(entry, ReservedFieldId.EMAIL_CONFIG_OAUTH2_CLIENT_SECRET.id());
                        }
                    }
                }
            }
            return entries;
        }
        return entries;
    }

    // Helper methods
    private boolean isPasswordField (Entry entry, int fieldId, List<String> passwordFieldList) {
        // This compares the value's string form for exact membership in the given list.
        boolean isEqual = false;
        if (entry.get(fieldId) != null && entry.get(fieldId).getValue() != null &&
                passwordFieldList.contains(entry.get(fieldId).getValue().toString())) {
            isEqual = true;
        }
        return isEqual;
    }

    /**
     * This is a substring test on the value's string form, not an equality test.
     */
    private boolean containsEntryFieldStringValue(Entry entry, int fieldId, String value) {
        boolean contains = false;
        if (entry.get(fieldId) != null && entry.get(fieldId).getValue() != null &&
                entry.get(fieldId).getValue().toString().contains(value)) {
            contains = true;
        }
        return contains;
    }

    /**
     * Only a present, non-empty value is replaced by eight asterisks. Null and empty values are
     * left as they are.
     */
    private void changePasswordValue (Entry entry, int fieldId) {
        if (entry.get(fieldId) != null && entry.get(fieldId).getValue() != null && !entry.get(fieldId).getValue().toString().isEmpty()){
            entry.put(fieldId, new ValueImpl("********"));
        }
    }

    /**
     * The component type is looked up anywhere in a top-level AND tree, and then every name leaf
     * in that tree is rewritten. For example, 'type' = "com.zaldetra.arsys.server.shared" AND 'name' =
     * "shared" becomes 'type' = ... AND 'name' = "*". A qualification whose top node is not an AND
     * is never changed.
     */
    private void updateComponentNameInQual(Qualification qual) {
        if(qual == null){
            return;
        }
        // For the shared component type the name "shared", and for the smartit
        // component type the name "Default", is replaced by "*"
        if(isLogicalAndQual(qual)){
            int sharedComponentType = getSharedComponentType(qual);
            if(sharedComponentType != 0){
                replaceComponentNameInQual(qual, sharedComponentType);
            }
        }
    }

    /**
     * Field and value may be on either side here, unlike in getSharedComponentType. Operands of
     * any other kind, and any field other than the component name, are left untouched.
     */
    private void replaceComponentNameInQual(RelationalQualification componentNameQual, int sharedComponentType) {
        if(componentNameQual == null || componentNameQual.getLeftOperand() == null || componentNameQual.getRightOperand() == null){
            return;
        }
        ArithmeticOrRelationalOperand leftOperand = componentNameQual.getLeftOperand();
        ArithmeticOrRelationalOperand rightOperand = componentNameQual.getRightOperand();
        FieldOperand fieldOp = null;
        ValueOperand valueOp = null;

        if (leftOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field && rightOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Value) {
             fieldOp = (FieldOperand) leftOperand;
             valueOp = (ValueOperand) rightOperand;
        } else if (rightOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field && leftOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Value) {
             fieldOp = (FieldOperand) rightOperand;
             valueOp = (ValueOperand) leftOperand;
        }

        if(fieldOp == null || valueOp == null || fieldOp.getFieldId() != ReservedFieldId.CONFIGURATION_COMPONENT_NAME.id()
                || valueOp.getValue() == null){
            return;
        }
        updateComponentNameInValueOperand(fieldOp, valueOp, sharedComponentType);
    }

    private void replaceComponentNameInQual(Qualification qual, int sharedComponentType) {
        if(isLogicalAndQual(qual)){
            final BinaryLogicalQualification binaryLogicalQual = (BinaryLogicalQualification) qual;
            Qualification leftOperand = binaryLogicalQual.getLeftOperand();
            Qualification rightOperand = binaryLogicalQual.getRightOperand();
            replaceComponentNameInQual(leftOperand, sharedComponentType);
            replaceComponentNameInQual(rightOperand, sharedComponentType);
        }else if(qual instanceof RelationalQualification){
            replaceComponentNameInQual((RelationalQualification) qual, sharedComponentType);
        }
    }

    private boolean isLogicalAndQual(Qualification qual){
        if(qual instanceof BinaryLogicalQualification){
            final BinaryLogicalQualification logicalQual = (BinaryLogicalQualification) qual;
            if(logicalQual.getOperator() == BinaryLogicalQualification.OPERATOR.And){
                return  true;
            }
        }
        return false;
    }

    /**
     * The type is recognised only with the field on the left and the value on the right, compared
     * case-insensitively. It returns 1 for shared, 2 for smartit and 0 for anything else.
     */
    private int getSharedComponentType(RelationalQualification componentQual){
        if(componentQual.getLeftOperand().getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field && componentQual.getRightOperand().getOperandType() == ArithmeticOrRelationalOperand.OperandType.Value){
            FieldOperand fieldOp = (FieldOperand) componentQual.getLeftOperand();
            ValueOperand valueOp = (ValueOperand) componentQual.getRightOperand();
            if(fieldOp.getFieldId() == ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id() && valueOp.getValue() != null){
                final String componentType = valueOp.getValue().getStringValue();
                if("com.zaldetra.arsys.server.shared".equalsIgnoreCase(componentType)){
                    return 1;
                } else if("com.zaldetra.arsys.smartit".equalsIgnoreCase(componentType)){
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * This searches the left subtree first and the right one only if the left yields 0. OR nodes
     * are not descended, so a type under an OR is not found.
     */
    private int getSharedComponentType(Qualification componentQual){
        int sharedComponentType = 0;
        if(componentQual == null){
            return sharedComponentType;
        }
        if(isLogicalAndQual(componentQual)){
            final BinaryLogicalQualification binaryLogicalQual = (BinaryLogicalQualification) componentQual;
            sharedComponentType = getSharedComponentType(binaryLogicalQual.getLeftOperand());
            if(sharedComponentType == 0){
                sharedComponentType = getSharedComponentType(binaryLogicalQual.getRightOperand());
            }
        }else if(componentQual instanceof RelationalQualification){
            sharedComponentType = getSharedComponentType((RelationalQualification) componentQual);
        }
        return sharedComponentType;
    }

    private void updateComponentNameInValueOperand(FieldOperand fieldOp, ValueOperand valueOp, int sharedComponentType) {
            // Names match case-sensitively ("shared", "Default"), and NULL-typed values are
            // skipped. A type of 1 rewrites only "shared" and a type of 2 rewrites only "Default".
            if(fieldOp.getFieldId() == ReservedFieldId.CONFIGURATION_COMPONENT_NAME.id() && valueOp.getValue() != null && (valueOp.getValue().getDataType() != DataType.NULL)){
                final String componentName = valueOp.getValue().getStringValue();
                switch(sharedComponentType){
                    case 1:
                        if("shared".equals(componentName)){
                            valueOp.setValue(new ValueImpl("*"));
                        }
                        break;
                    case 2:
                        if("Default".equals(componentName)){
                            valueOp.setValue(new ValueImpl("*"));
                        }
                        break;
                    default:
                        break;
                }
            }
    }

    private void checkFormAccess(CallContext context, String formName) throws ARException {
        if (!accessControlService.hasAccess(context, formName, ServerObjectType.ARSYS_FORM)) {
            throw new ARException(2, 353, formName);
        }
    }

    @Override
    public void setJoinFormWithBaseFormInfoIfNotSet(JoinForm join) throws ARException {
        entryRepository.setJoinFormWithBaseFormInfoIfNotSet(join);
    }

    @Override
    public List<Entry> getEntriesWithAttachments(CallContext context,
                                                 WorkflowExecutorContext workflowContext,
                                                 String formName, Qualification qual,
                                                 List<Integer> requestedFieldIds,
                                                 List<SortInfo> sortInfo,
                                                 int startEntry,
                                                 int maxEntries,
                                                 boolean useLocale,
                                                 Value numMatches) throws ARException {

        return getEntriesWithAttachments(context, workflowContext, formName, qual, requestedFieldIds, sortInfo,
                startEntry, maxEntries, useLocale, numMatches, false);
    }

    @Override
    public List<Entry> getEntriesWithAttachments(CallContext context,
                                                 WorkflowExecutorContext workflowContext,
                                                 String formName, Qualification qual,
                                                 List<Integer> requestedFieldIds,
                                                 List<SortInfo> sortInfo,
                                                 int startEntry,
                                                 int maxEntries,
                                                 boolean useLocale,
                                                 Value numMatches,
                                                 boolean callListeners) throws ARException {

        // Attachment content is always loaded on this path. Listeners run only when callListeners
        // is true, and the overload above passes false.
        List<Entry> entries = getEntriesWithLoadAttachmentOption(context, workflowContext, formName, qual,
                requestedFieldIds, sortInfo, startEntry, maxEntries, useLocale, numMatches, true);
        if(callListeners) {
            entries = callAfterGetEntriesListeners(context, formName, qual, requestedFieldIds, sortInfo, startEntry,
                    maxEntries, useLocale, numMatches, entries);
        }

        return entries;
    }

    private List<Entry> callAfterGetEntriesListeners(CallContext context,
                                                     String formName,
                                                     Qualification qual,
                                                     List<Integer> requestedFieldIds,
                                                     List<SortInfo> sortInfo,
                                                     int startEntry,
                                                     int maxEntries,
                                                     boolean useLocale, Value numMatches, List<Entry> entries) throws ARException {
        if (entryServiceListenerRegistrar != null && entries != null) {
            entries = entryServiceListenerRegistrar.afterGetEntries(entries, context, formName, qual, requestedFieldIds, sortInfo, startEntry, maxEntries, useLocale, numMatches);
        }
        return entries;
    }

    /**
     * The weight is set only when the caller asked for the weight field. With scores, each entry
     * gets its score truncated to an int, keyed by entry ID (87.9 becomes 87). Entries with no
     * score get no weight. Without scores, every entry gets 100.
     */
    private void addWeightField(String formName,
                                List<Integer> fieldIds,
                                Map<String, Float> entryScoreMap,
                                List<Entry> entries) {

        if (fieldIds.contains(ReservedFieldId.WEIGHT.id())) {
            if (entryScoreMap != null && !entryScoreMap.isEmpty()) {
                FieldLocator fieldLocator =
                        new FieldLocatorImpl(formName, ReservedFieldId.WEIGHT.id());

                for (Entry entry : entries) {
                    Float scoreAsFloat = entryScoreMap.get(entry.getEntryId());
                    if (scoreAsFloat != null) {
                        int score = scoreAsFloat.intValue();
                        // Truncate from x.xx to x
                        Value scoreValue = new ValueImpl(score);
                        entry.put(fieldLocator, scoreValue);
                    }
                }
            } else {
                // If we are not using FTS, we can just assume that the weight
                // field is 100% for all entries.
                FieldLocator fieldLocator =
                        new FieldLocatorImpl(formName, ReservedFieldId.WEIGHT.id());

                for (Entry entry : entries) {
                    Value scoreValue = new ValueImpl(100);
                    entry.put(fieldLocator, scoreValue);
                }
            }
        }
    }

    /**
     * A null qualification is returned as null.
     */
    private Qualification clonedQualification(Qualification qual) {
        if(qual == null) {
            return qual;
        }

        try {
            // On CloneNotSupportedException the original instance is returned instead of failing
            // the read.
            return (Qualification) qual.clone();
        } catch(CloneNotSupportedException e) {
            return qual;
        }
    }
}
