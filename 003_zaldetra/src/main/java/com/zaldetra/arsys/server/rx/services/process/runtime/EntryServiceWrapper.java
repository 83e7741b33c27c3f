/*
 * Wraps entry create, read, update and delete for workflow process code, and keeps a per-thread
 * cache of entries in the process executor context under keys of the form "formName#guid". Entries
 * of the active and historic process context forms change shape at the storage boundary. On read,
 * the JSON text in the process-variables field is expanded into one field value per process
 * parameter. On write, a clone has its system fields removed, its variables folded back into JSON,
 * and its activity results serialized. An update either writes at once or marks the key dirty, and
 * performDeferredProcessContextUpdate later writes every dirty key and then resets the executor
 * context. Other per-thread maps in ThreadLocalContext hold process-instance-id to record-id
 * lookups and per-process record definitions. Static lists hold the field ids of three system
 * forms.
 */
package com.zaldetra.arsys.server.rx.services.process.runtime;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.process.ProcessExecutorContext;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.ProcessContextUtils;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.process.repository.ProcessDefinitionRepository;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.rx.services.record.converter.FieldInstanceToArValueConverter;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * All five collaborators must be injected through the setters before use. Apart from the null
 * check on processContextManager when building cache entries, every method dereferences them
 * directly.
 */
public class EntryServiceWrapper {
    /**
     * Joins a form name and a record instance id into a cache key; for example, form "F" and id
     * "abc" give "F#abc". Every cache and dirty-set lookup must build the key the same way.
     */
    private static final String PROCESS_ENTRY_KEY_SEPARATOR = "#";
    /**
     * These three lists are static, so they are shared by every instance and thread. Each is
     * loaded from the form service on first demand and is never refreshed afterwards.
     */
    private static List<Integer> processContextFieldIds;
    private static List<Integer> historicProcessContextFieldIds;
    private static List<Integer> historicProcessContextAttachmentFieldIds;
    
    /**
     * The services below are set through setters rather than constructed, and they are used
     * without null checks.
     */
    private FormService arFormService;
    private ProcessDefinitionRepository processRepository;
    private ProcessContextManager processContextManager;
    private EntryService arEntryService;
    private ProcessService arProcessService;
    
    public void setArFormService(final FormService arFormService) {
        this.arFormService = arFormService;
    }
    
    public void setProcessRepository(final ProcessDefinitionRepository processRepository) {
        this.processRepository = processRepository;
    }
    
    public void setArEntryService(final EntryService arEntryService) {
        this.arEntryService = arEntryService;
    }
    
    public void setArProcessService(final ProcessService arProcessService) {
        this.arProcessService = arProcessService;
    }
    
    /**
     * Creates the entry and then caches it under its form name and GUID, so a later getEntry on
     * this thread can be answered without a fetch.
     */
    public void createEntry(final Entry entry) {
        // The form check runs on the caller's entry before any conversion, because the converted
        // copy keeps the same locator anyway.
        final boolean isProcessContextForm = this.isProcessContextForm(entry);
        final WorkflowExecutorContext workflowExecutorContext = this.getFilterExecutorContext();
        
        try {
            if (isProcessContextForm) {
                // Process context entries are stored as a converted clone. That clone has its
                // system fields dropped, its variables packed into one JSON field, and its
                // activity results turned into a string.
                final Entry processContextEntry = this.buildProcessContextEntryForPersistence(entry);
                this.arEntryService.createEntry(workflowExecutorContext, processContextEntry);
                // The clone received the created locator, so it is copied back to give the
                // caller's entry its new identity.
                entry.setEntryLocator(processContextEntry.getLocator());
                // putAll only adds or overwrites values, so the per-variable fields the caller set
                // stay on the entry. Values the clone rewrote, such as serialized activity
                // results, replace the caller's values.
                entry.putAll(processContextEntry);
                // The packed JSON field is removed so the cached entry has the same expanded shape
                // that buildProcessContextCacheEntry produces on read.
                entry.remove(ReservedFieldId.PROCESS_INSTANCE_VARIABLES.id());
            }
            else {
                this.arEntryService.createEntry(workflowExecutorContext, entry);
            }
        }
        catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        
        // This is reached only when creation succeeded, because every ARException is rethrown
        // above.
        this.addCachedEntry(entry);
    }
    
    /**
     * Merges the values into the cached copy and then either writes them now or marks them for the
     * deferred pass; see updateCachedEntry.
     */
    public void updateEntry(final Entry entry, final boolean isFlushRequired) {
        this.updateCachedEntry(entry, isFlushRequired);
    }
    
    /**
     * Checks the thread cache first. On a miss it fetches every field of the form, converts
     * process context entries to the expanded shape, and caches the result.
     */
    public Entry getEntry(final String recordDefinitionName, final String recordInstanceId) {
        Entry cachedEntry = this.getCachedEntry(recordDefinitionName, recordInstanceId);
        if (cachedEntry == null) {
            final WorkflowExecutorContext workflowExecutorContext = this.getFilterExecutorContext();
            List<Integer> fieldIds = null;
            try {
                // The field id list comes from the static per-form caches for the three system
                // forms, and from the form service for any other form.
                fieldIds = this.getFormFieldIds(workflowExecutorContext, recordDefinitionName);
                
                // Both process context forms are addressed by GUID, while other forms are
                // addressed by record id.
                if (this.processContextManager.getProcessContextFormName().equals(recordDefinitionName) || 
                		this.processContextManager.getHistoricProcessContextFormName().equals(recordDefinitionName)) {
                    cachedEntry = this.arEntryService.getEntryByGUID(workflowExecutorContext, recordDefinitionName, recordInstanceId, fieldIds);
                }
                else {
                    cachedEntry = this.arEntryService.getEntryByRecordID(workflowExecutorContext, recordDefinitionName, recordInstanceId, fieldIds);
                }
            } 
            catch (ARException arException) {
                // A process that is no longer active may live only in the historic form. An
                // ignorable error 302 from the active form therefore triggers a second lookup by
                // the same GUID there, and any other error is rethrown.
                if (this.processContextManager.getProcessContextFormName().equals(recordDefinitionName) && 
                		ExceptionUtil.isExceptionIgnorable(arException, 302)) {
                    // Not in the active process context form; fall back to the historic one
                    try {
                        cachedEntry = this.arEntryService.getEntryByGUID(workflowExecutorContext, this.processContextManager.getHistoricProcessContextFormName(), recordInstanceId, fieldIds);
                    }
                    catch (ARException e) {
                        throw new RxFrameworkException(e);
                    }
                } else {
                	throw new RxFrameworkException(arException);
                }
            }
            // isProcessContextForm returns false for null, so a lookup that produced no entry
            // skips the conversion.
            final boolean isProcessContextForm = this.isProcessContextForm(cachedEntry);
            if (isProcessContextForm) {
                cachedEntry = this.buildProcessContextCacheEntry(cachedEntry);
            }
            // addCachedEntry ignores null, so a lookup that found nothing is not cached and will
            // be retried on the next call.
            this.addCachedEntry(cachedEntry);
        }
        // This is the cached object itself, not a copy, so later changes by the caller are seen by
        // the deferred write pass.
        return cachedEntry;
    }
    
    /**
     * The cache entry and its dirty mark are removed before the delete. Otherwise a later deferred
     * pass would try to write a record that no longer exists.
     */
    public void deleteEntry(final String recordDefinitionName, final String recordInstanceId) {
        this.deleteCachedEntry(recordDefinitionName, recordInstanceId);
        final WorkflowExecutorContext workflowExecutorContext = this.getFilterExecutorContext();
        try {
            this.arEntryService.deleteEntryByRecordID(workflowExecutorContext, recordDefinitionName, recordInstanceId, 0);
        }
        catch (ARException arException) {
          throw new RxFrameworkException(arException);
        }
    }
    
    /**
     * Writes every entry queued by updateEntry without a flush. Keys with no cached entry are
     * skipped. An entry that fails with an ignorable error is skipped without an exception, and
     * later keys are still written.
     */
    public void performDeferredProcessContextUpdate() {
        // Both collections come from the thread's process executor context. Keys were put in the
        // dirty set by updateCachedEntry when no flush was asked for.
        final Map<String, Entry> processEntries = ProcessContextUtils.getProcessExecutorContext().getProcessEntries();
        final Set<String> processUpdatesEntries = ProcessContextUtils.getProcessExecutorContext().getProcessUpdatedEntries();
        try {
            for (final String key : processUpdatesEntries) {
                final Entry entry = processEntries.get(key);
                // A dirty key can outlive its cache entry, and such keys are skipped.
                if (entry != null) {
                    try {
                        // The executor context is fetched for each entry, so a thread-bound
                        // context is reused. When none is bound, a fresh filter context is created
                        // each time.
                        final WorkflowExecutorContext workflowExecutorContext = this.getFilterExecutorContext();
                        final boolean isProcessContextForm = this.isProcessContextForm(entry);
                        // Process context entries are converted to the packed storage shape first.
                        // The cached entry itself stays expanded.
                        if (isProcessContextForm) {
                            final Entry processContextEntry = this.buildProcessContextEntryForPersistence(entry);
                            this.arEntryService.setEntryByGUID(workflowExecutorContext, processContextEntry, new Date());
                        }
                        else {
                            this.arEntryService.setEntryByGUID(workflowExecutorContext, entry, new Date());
                        }
                    }
                    catch (ARException e) {
                        // Error 302 counts as ignorable here, so that entry is dropped and the
                        // loop continues. Any other error stops the loop and propagates, and later
                        // keys are not written.
                        if (!ExceptionUtil.isExceptionIgnorable(e, 302)) {
                            throw new RxFrameworkException(e);
                        }
                    }
                }
            }
        }
        finally {
            // This runs even after a failure, but it only resets when no workflow executor context
            // is bound to the thread; see resetProcessExecutorContext.
            EntryServiceWrapper.resetProcessExecutorContext();
        }
    }
    
    /**
     * Returns null when no record of the form has the given process instance id. Otherwise it
     * reads through getEntry, so the thread cache is used and filled.
     */
    public Entry getEntryByProcessInstanceId(final String recordDefinitionName, final String processInstanceId) {
        Entry entry = null;
        final String recordInstanceId = this.getRecordInstanceIdByProcessInstanceId(recordDefinitionName, processInstanceId);
        if (recordInstanceId != null) {
            entry = this.getEntry(recordDefinitionName, recordInstanceId);
        }
        return entry;
    }
    
    /**
     * Resolves the record GUID from a thread-wide map first, and queries the form only on a miss.
     */
    public String getRecordInstanceIdByProcessInstanceId(final String recordDefinitionName, final String processInstanceId) {
        Map<String, String> processContextIdsByInstanceId = (Map<String, String>)ThreadLocalContext.getValue("processContextIdsByProcessInstanceId");
        String recordInstanceId = null;
        if (processContextIdsByInstanceId != null) {
            recordInstanceId = processContextIdsByInstanceId.get(processInstanceId);
        }
        // A cached null is indistinguishable from an absent key, so an id that was not found
        // earlier is queried again.
        if (recordInstanceId == null) {
            // Only the GUID field is requested, because it is the only value read from the result.
            final List<Integer> requestedFieldIds = new ArrayList<Integer>();
            requestedFieldIds.add(ProcessContextManager.CORE_GUID_FIELD_ID);
            // The query is an equality match of the form's process instance id field against the
            // given id.
            final FieldOperand fieldOperand = new FieldOperand(ProcessContextManager.PROCESS_INSTANCEID_FIELD_ID, new QuerySourceFormLocator(recordDefinitionName));
            final ValueOperand valueOperand = new ValueOperand(new ValueImpl(processInstanceId));
            final Qualification qualification = new RelationalQualificationImpl(fieldOperand, RelationalQualification.OPERATOR.Equal, valueOperand);
            List<Entry> entries;
            try {
                entries = this.arEntryService.getEntries(ContextUtils.getContext(), recordDefinitionName, qualification, requestedFieldIds, null, 0, 999999999, false, null);
            }
            catch (ARException e) {
                throw new RxFrameworkException(e);
            }
            if (entries != null && !entries.isEmpty()) {
                // When several records match, only the first returned one is used.
                final Entry entry = entries.get(0);
                recordInstanceId = entry.get(ProcessContextManager.CORE_GUID_FIELD_ID).getStringValue();
            }
            // The map is created lazily and stored on the thread so that later calls on the same
            // thread share it.
            if (processContextIdsByInstanceId == null) {
                processContextIdsByInstanceId = new HashMap<String, String>();
                ThreadLocalContext.putValue("processContextIdsByProcessInstanceId", processContextIdsByInstanceId);
            }
            // A null id is stored as well when nothing matched.
            processContextIdsByInstanceId.put(processInstanceId, recordInstanceId);
        }
        return recordInstanceId;
    }
    
    /**
     * Produces the storage shape of a process context entry. The input entry's own field map is
     * not changed by the removals and puts, which act on the clone. The activity results map,
     * however, is rewritten in place by buildRecordInstanceReference.
     */
    public Entry buildProcessContextEntryForPersistence(final Entry entry) {
        Entry processContextEntry = null;
        try {
            processContextEntry = entry.clone();
            final String formName = processContextEntry.getLocator().getFormLocator().getFormName();
            final FieldGetMultiCriteria fieldCriteria = new FieldGetMultiCriteria();
            // Field options are requested because the SYSTEM option is what decides which fields
            // to strip below.
            fieldCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.FIELD_OPTIONS_LIST, true);
            fieldCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.FIELD_ID_LIST, true);
            final WorkflowExecutorContext workflowExecutorContext = this.getFilterExecutorContext();
            final List<Field> fields = this.arFormService.getFields(workflowExecutorContext.getCallContext(), formName, null, fieldCriteria);
            for (final Field field : fields) {
                // Fields carrying the SYSTEM option are removed so they are not sent in the write.
                if (Field.FieldOption.SYSTEM.equals(field.getFieldOption())) {
                    processContextEntry.remove(field.getId());
                }
            }
            // The process GUID is read from the original entry; its value must be present, or
            // getStringValue is called on null.
            final Value processGuidFieldValue = entry.get(ReservedFieldId.PROCESS_DEFINITION_GUID.id());
            final String processGuid = processGuidFieldValue.getStringValue();
            com.zaldetra.arsys.domain.process.Process process = null;
            // A process being deleted may no longer be found by GUID. If the thread holds it under
            // "process_to_delete" with a matching GUID, that object is used instead of a service
            // lookup.
            if (ThreadLocalContext.getValue("process_to_delete") != null && ((com.zaldetra.arsys.domain.process.Process) ThreadLocalContext.getValue("process_to_delete")).getGuid().equals(processGuid)) {
            	process = (com.zaldetra.arsys.domain.process.Process) ThreadLocalContext.getValue("process_to_delete");
            } else {
            	final String processName = this.arProcessService.getProcessNameByGuid(processGuid);
                process = this.arProcessService.getProcess(ContextUtils.getContext(), processName, null);
            }
            // The keys of this map are the field ids under which each process variable sits as its
            // own field on the expanded entry.
            final Map<Integer, ProcessVariable> processVariablesById = process.getProcessVariables();
            if (processVariablesById != null && !processVariablesById.isEmpty()) {
                final Map<Integer, String> processVariableValues = new HashMap<Integer, String>();
                for (final Integer processVariableId : processVariablesById.keySet()) {
                    final Value arValue = processContextEntry.get(processVariableId.intValue());
                    // The per-variable field is always removed, even when it has no value. Only
                    // the packed JSON field carries variables to storage.
                    processContextEntry.remove(processVariableId.intValue());
                    if (arValue != null) {
                        // Values of type NULL, and values that convert to a Java null, are left
                        // out of the JSON, so they read back as absent.
                        if (DataType.NULL.equals(arValue.getDataType())) {
                            continue;
                        }
                        Object value = DatatypeConversionUtil.convertValueToJavaType(arValue, arValue.getDataType());
                        // Date results are swapped for the Value's timestamp so the stored string
                        // is that timestamp, not Date.toString().
                        if (value instanceof Date) {
                            value = arValue.getTimestampValue();
                        }
                        if (value == null) {
                            continue;
                        }
                        String processVarValue = value.toString();
                        // Value lists are serialized as JSON text instead of toString. For
                        // example, variable 1001 holding "abc" and variable 1002 holding NULL give
                        // the map {1001="abc"}.
                        if (arValue.getDataType() == DataType.VALUELIST) {
                            processVarValue = ObjectUtils.serializeJsonString(value);
                        }
                        processVariableValues.put(processVariableId, processVarValue);
                    }
                }
                // When the process defines no variables, this block is skipped and whatever the
                // clone already held in the variables field is kept.
                final String processVariableJsonString = ObjectUtils.serializeJsonString(processVariableValues);
                final Value processContextVariablesFieldValue = new ValueImpl(processVariableJsonString);
                processContextEntry.put(ReservedFieldId.PROCESS_INSTANCE_VARIABLES.id(), processContextVariablesFieldValue);
            }
            final Value activityResultsFieldValue = processContextEntry.get(ReservedFieldId.PROCESS_ACTIVITY_RESULTS.id());
            // Only a Map is processed; a value that is already a string is left as it is.
            if (activityResultsFieldValue != null && activityResultsFieldValue.getValue() instanceof Map) {
                final Map<String, Object> activityResultsMap = (Map<String, Object>)activityResultsFieldValue.getValue();
                // Record instances inside the results become small reference maps, and
                // non-attachment JSON strings become maps, before the whole structure is
                // serialized.
                this.buildRecordInstanceReference(activityResultsMap);
                final String activityResultsJsonString = this.processContextManager.serializeObject(activityResultsMap);
                processContextEntry.put(ReservedFieldId.PROCESS_ACTIVITY_RESULTS.id(), new ValueImpl(activityResultsJsonString));
            }
            return processContextEntry;
        }
        catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
        catch (CloneNotSupportedException ex2) {
            throw new RxFrameworkException(8790, ex2, new Object[0]);
        }
    }
    
    /**
     * Returns an empty mutable map for a null or blank value. For example, the text {"1001":"abc"}
     * becomes the map {1001="abc"}, because Jackson turns the JSON string keys into Integer keys
     * through the TypeReference.
     */
    public Map<Integer, String> deserializeProcessInstanceVariableValues(final Value processVariablesFieldValue) {
        Map<Integer, String> processVariableValues = new HashMap<Integer, String>();
        if (processVariablesFieldValue != null && StringUtils.isNotBlank(processVariablesFieldValue.getStringValue())) {
            final ObjectMapper mapper = new ObjectMapper();
            try {
                processVariableValues = (Map<Integer, String>)mapper.readValue(processVariablesFieldValue.getStringValue(), (TypeReference)new TypeReference<Map<Integer, String>>() {});
            }
            catch (IOException e) {
                throw new RxFrameworkException(8790, e, new Object[0]);
            }
        }
        return processVariableValues;
    }
    
    /**
     * The key is the process context form name followed directly by the GUID, with no separator.
     * It must match the key buildProcessContextRecordDefinition looks up.
     */
    private void addCachedProcessContextRecordDefinition(final String processGuid, final RecordDefinition recordDefinition) {
        final String recordDefinitionKey = new StringBuilder(this.processContextManager.getProcessContextFormName()).append(processGuid).toString();
        Map<String, RecordDefinition> procRecordDefs = (Map<String, RecordDefinition>)ThreadLocalContext.getValue("processRecordDefinitions");
        if (procRecordDefs == null) {
            procRecordDefs = new HashMap<String, RecordDefinition>();
        }
        procRecordDefs.put(recordDefinitionKey, recordDefinition);
        // The map is stored back on every call, which also covers the first call, when it was just
        // created.
        ThreadLocalContext.putValue("processRecordDefinitions", procRecordDefs);
    }
    
    /**
     * Expects the already composed key; it returns null when no map exists on this thread yet.
     */
    private RecordDefinition getCachedRecordDefinition(final String recordDefinitionName) {
        final Map<String, RecordDefinition> procRecordDefs = (Map<String, RecordDefinition>)ThreadLocalContext.getValue("processRecordDefinitions");
        if (procRecordDefs == null) {
            return null;
        }
        return procRecordDefs.get(recordDefinitionName);
    }
    
    /**
     * Does nothing for a null entry or when the thread has no process executor context. Otherwise
     * it stores or replaces the entry under formName#guid.
     */
    private void addCachedEntry(final Entry entry) {
        if (entry != null) {
            final String formName = entry.getLocator().getFormLocator().getFormName();
            final ProcessExecutorContext processExecutorContext = ProcessContextUtils.getProcessExecutorContext();
            if (processExecutorContext != null) {
                final Map<String, Entry> processEntries = processExecutorContext.getProcessEntries();
                final String processEntryKey = new StringBuilder(formName).append(EntryServiceWrapper.PROCESS_ENTRY_KEY_SEPARATOR)
                		.append(entry.get(ProcessContextManager.CORE_GUID_FIELD_ID)).toString();
                processEntries.put(processEntryKey, entry);
            }
        }
    }
    
    /**
     * Records the mapping from process instance id to record GUID for the entry, so
     * getRecordInstanceIdByProcessInstanceId can skip its query. Blank or missing instance ids are
     * not recorded.
     */
    private void addCachedProcessInstanceId(final Entry entry) {
        Map<String, String> processContextIdsByInstanceId = (Map<String, String>)ThreadLocalContext.getValue("processContextIdsByProcessInstanceId");
        if (processContextIdsByInstanceId == null) {
            processContextIdsByInstanceId = new HashMap<String, String>();
            ThreadLocalContext.putValue("processContextIdsByProcessInstanceId", processContextIdsByInstanceId);
        }
        final Value processInstanceFieldValue = entry.get(ProcessContextManager.PROCESS_INSTANCEID_FIELD_ID);
        if (processInstanceFieldValue != null) {
            final String processInstanceId = processInstanceFieldValue.getStringValue();
            if (StringUtils.isNotBlank(processInstanceId)) {
                processContextIdsByInstanceId.put(processInstanceId, entry.get(ProcessContextManager.CORE_GUID_FIELD_ID).getStringValue());
            }
        }
    }
    
    /**
     * The reverse of buildProcessContextEntryForPersistence: it clones the entry and expands the
     * packed JSON variables into one field per process parameter. A null input returns null.
     */
    private Entry buildProcessContextCacheEntry(final Entry entry) {
        Entry processContextCacheEntry = null;
        if (entry != null) {
            try {
                processContextCacheEntry = entry.clone();
            }
            catch (CloneNotSupportedException e) {
                throw new RxFrameworkException(8790, e, new Object[0]);
            }
            final Value processVariablesFieldValue = processContextCacheEntry.get(ReservedFieldId.PROCESS_INSTANCE_VARIABLES.id());
            // A missing or NULL-typed variables field skips the expansion, and only the packed
            // field is removed below.
            if (processVariablesFieldValue != null && !DataType.NULL.equals(processVariablesFieldValue.getDataType())) {
                final Value processGuidFieldValue = entry.get(ReservedFieldId.PROCESS_DEFINITION_GUID.id());
                final String processGuid = processGuidFieldValue.getStringValue();
                final Map<Integer, String> processInstanceVariableValues = this.deserializeProcessInstanceVariableValues(processVariablesFieldValue);
                // The expansion runs only when the JSON held at least one variable.
                if (processInstanceVariableValues != null && !processInstanceVariableValues.isEmpty() && this.processContextManager != null) {
                    // The parameter definitions are resolved by process GUID and cached per
                    // thread. Their ids are the same field ids used as keys in the JSON map.
                    final RecordDefinition recordDefinition = this.buildProcessContextRecordDefinition(processGuid);
                    final List<FieldDefinition<? extends StorageType>> fieldDefinitions = recordDefinition.getFieldDefinitions();
                    if (fieldDefinitions != null && !fieldDefinitions.isEmpty()) {
                        for (final FieldDefinition<? extends StorageType> fieldDefinition : fieldDefinitions) {
                            final Integer fieldId = fieldDefinition.getId();
                            // This value is null for a parameter with no stored value, and such a
                            // parameter still gets a converted field below.
                            final String processInstanceVariableValue = processInstanceVariableValues.get(fieldId);
                            Value fieldValue = null;
                            // Attachment and attachment-list markers are kept as plain CHAR text.
                            // Every other value is rebuilt as a typed field instance and converted
                            // to the parameter's storage type.
                            if (!ProcessContextUtils.isContextAttachment(processInstanceVariableValue) && !ProcessContextUtils.isContextListOfAttachment(processInstanceVariableValue)) {
                                final FieldInstance fieldInstance = this.processContextManager.buildProcessFieldInstance(fieldDefinition, processInstanceVariableValue);
                                final FieldInstanceToArValueConverter converter = FieldInstanceToArValueConverter.create(fieldDefinition.getStorageTypeClass(), fieldInstance);
                                fieldValue = converter.convert();
                            }
                            else {
                                fieldValue = new ValueImpl(processInstanceVariableValue, DataType.CHAR);
                            }
                            processContextCacheEntry.put(fieldId.intValue(), fieldValue);
                        }
                    }
                }
            }
            // The packed field is always removed, so cached entries never carry both shapes at
            // once.
            processContextCacheEntry.remove(ReservedFieldId.PROCESS_INSTANCE_VARIABLES.id());
        }
        return processContextCacheEntry;
    }
    
    /**
     * Called after a successful flush so the deferred pass does not write the same entry again.
     */
    private void removeKeyFromUpdatedEntriesSet(final Entry entry) {
        final Set<String> processUpdatedEntries = ProcessContextUtils.getProcessExecutorContext().getProcessUpdatedEntries();
        final String formName = entry.getLocator().getFormLocator().getFormName();
        final String processEntryKey = new StringBuilder(formName).append(EntryServiceWrapper.PROCESS_ENTRY_KEY_SEPARATOR).append(entry.get(ProcessContextManager.CORE_GUID_FIELD_ID)).toString();
        processUpdatedEntries.remove(processEntryKey);
    }
    
    /**
     * When the entry is already cached, incoming values are merged into the cached one, with the
     * incoming value winning for each locator and other cached values kept. When it is not cached,
     * the incoming entry itself becomes the cached one.
     */
    private void updateCachedEntry(final Entry entry, final boolean isFlushRequired) {
        boolean addToCacheRequired = false;
        // The GUID field must be present on the incoming entry; its string value forms the cache
        // key.
        Entry cachedEntry = this.getCachedEntry(entry.getLocator().getFormLocator().getFormName(), entry.get(ProcessContextManager.CORE_GUID_FIELD_ID).getStringValue());
        if (cachedEntry == null) {
            cachedEntry = entry;
            addToCacheRequired = true;
        }
        else {
            final Map<FieldLocator, Value> fieldValuesByLocators = entry.getFieldValues();
            final Map<FieldLocator, Value> cachedFieldValuesByLocators = cachedEntry.getFieldValues();
            cachedFieldValuesByLocators.putAll(fieldValuesByLocators);
        }
        if (addToCacheRequired) {
            // addCachedEntry does nothing when the thread has no process executor context.
            this.addCachedEntry(cachedEntry);
        }
        final boolean isProcessContextForm = this.isProcessContextForm(entry);
        if (isProcessContextForm) {
            // The instance-id mapping is refreshed from the merged entry, so a newly set instance
            // id becomes resolvable at once.
            this.addCachedProcessInstanceId(cachedEntry);
        }
        if (isFlushRequired) {
            final WorkflowExecutorContext workflowExecutorContext = this.getFilterExecutorContext();
            try {
                // The flush writes the merged entry, not just the incoming values. Process context
                // entries are packed first and written with setEntry, while other forms are
                // written by GUID.
                if (isProcessContextForm) {
                    final Entry processContextEntry = this.buildProcessContextEntryForPersistence(cachedEntry);
                    this.arEntryService.setEntry(workflowExecutorContext, processContextEntry, new Date());
                }
                else {
                    this.arEntryService.setEntryByGUID(workflowExecutorContext, cachedEntry, new Date());
                }
            }
            catch (ARException e) {
                throw new RxFrameworkException(e);
            }
            // Reached only when the write succeeded, so a failed flush leaves any earlier dirty
            // mark in place.
            this.removeKeyFromUpdatedEntriesSet(cachedEntry);
        }
        else {
            // The check uses the merged entry, so a status set earlier or in this update both
            // count. A closed process context is never queued for the deferred pass.
            final boolean isProcessContextClosed = this.isProcessContextClosed(cachedEntry);
            if (!isProcessContextClosed) {
                this.addKeyToUpdatedEntriesSet(entry);
            }
        }
    }
    
    /**
     * Returns true only for entries of either process context form whose status text equals the
     * numeric value or the enum name of CLOSED. Any other form, and any missing status, gives
     * false.
     */
    private boolean isProcessContextClosed(final Entry entry) {
        boolean isProcessContextClosed = false;
        if (entry != null) {
            final boolean isProcessContextForm = this.isProcessContextForm(entry);
            if (isProcessContextForm) {
                final Value statusFieldValue = entry.get(CoreField.STATUS.id());
                if (statusFieldValue != null) {
                    final String statusValue = statusFieldValue.getStringValue();
                    if (CoreField.StatusValues.CLOSED.getValue().toString().equals(statusValue) || CoreField.StatusValues.CLOSED.enumName().equals(statusValue)) {
                        isProcessContextClosed = true;
                    }
                }
            }
        }
        return isProcessContextClosed;
    }
    
    private void addKeyToUpdatedEntriesSet(final Entry entry) {
        final Set<String> processUpdatedEntries = ProcessContextUtils.getProcessExecutorContext().getProcessUpdatedEntries();
        final String formName = entry.getLocator().getFormLocator().getFormName();
        final String processEntryKey = new StringBuilder(formName).append(EntryServiceWrapper.PROCESS_ENTRY_KEY_SEPARATOR)
        		.append(entry.get(ProcessContextManager.CORE_GUID_FIELD_ID)).toString();
        processUpdatedEntries.add(processEntryKey);
    }
    
    /**
     * When a workflow executor context is bound to the thread, the process executor context is
     * left alone, so its cache and dirty set stay in place.
     */
    public static void resetProcessExecutorContext() {
        if (ThreadLocalStorage.getWorkFlowExecutorContext() == null) {
            ProcessContextUtils.resetProcessExecutorContext();
        }
    }
    
    /**
     * Returns null when there is no executor context, when the cache is empty, or when the key is
     * absent.
     */
    private Entry getCachedEntry(final String recordDefinitionName, final String recordInstanceId) {
        Map<String, Entry> processEntries = null;
        final ProcessExecutorContext processExecutorContext = ProcessContextUtils.getProcessExecutorContext();
        if (processExecutorContext != null) {
            processEntries = processExecutorContext.getProcessEntries();
        }
        if (processEntries != null && !processEntries.isEmpty()) {
            final String processEntryKey = new StringBuilder(recordDefinitionName).append(EntryServiceWrapper.PROCESS_ENTRY_KEY_SEPARATOR).append(recordInstanceId).toString();
            return processEntries.get(processEntryKey);
        }
        return null;
    }
    
    /**
     * Builds a record definition whose fields are the process's parameter definitions, named after
     * the process context form. It is cached per thread by form name plus GUID.
     */
    private RecordDefinition buildProcessContextRecordDefinition(final String processGuid) {
        final String recordDefinitionKey = new StringBuilder(this.processContextManager.getProcessContextFormName()).append(processGuid).toString();
        RecordDefinition recordDefinition = this.getCachedRecordDefinition(recordDefinitionKey);
        if (recordDefinition == null) {
            String processName = this.processRepository.getId(processGuid);
            // This is the same "process_to_delete" fallback as in persistence, used only when the
            // repository has no name for the GUID.
            if (processName == null && ThreadLocalContext.getValue("process_to_delete") != null && ((com.zaldetra.arsys.domain.process.Process) ThreadLocalContext.getValue("process_to_delete")).getGuid().contentEquals(processGuid)) {
                	processName = ((com.zaldetra.arsys.domain.process.Process) ThreadLocalContext.getValue("process_to_delete")).getName();
            }
            final Map<Integer, FieldDefinition<? extends StorageType>> processParamFieldDefinitions = this.processRepository.getProcessParametersById(processName);
            (recordDefinition = new RegularRecordDefinition()).setName(this.processContextManager.getProcessContextFormName());
            // When the process has no parameters, the field definitions are left unset, and the
            // caller checks for null or empty.
            if (processParamFieldDefinitions != null) {
                recordDefinition.setFieldDefinitions(new ArrayList<FieldDefinition<? extends StorageType>>(processParamFieldDefinitions.values()));
            }
            this.addCachedProcessContextRecordDefinition(processGuid, recordDefinition);
        }
        return recordDefinition;
    }
    
    /**
     * Removes the key from both the cache and the dirty set. It requires a process executor
     * context on the thread.
     */
    private void deleteCachedEntry(final String recordDefinitionName, final String recordInstanceId) {
        final Map<String, Entry> processEntries = ProcessContextUtils.getProcessExecutorContext().getProcessEntries();
        final String processEntryKey = new StringBuilder(recordDefinitionName).append(EntryServiceWrapper.PROCESS_ENTRY_KEY_SEPARATOR).append(recordInstanceId).toString();
        processEntries.remove(processEntryKey);
        final Set<String> processUpdatedEntries = ProcessContextUtils.getProcessExecutorContext().getProcessUpdatedEntries();
        processUpdatedEntries.remove(processEntryKey);
    }
    
    /**
     * Matches only the active and historic process context forms. The historic attachment form is
     * not included, so its entries are handled like any other form.
     */
    private boolean isProcessContextForm(final Entry entry) {
        boolean isProcessContextForm = false;
        if (entry != null) {
            final String formName = entry.getLocator().getFormLocator().getFormName();
            isProcessContextForm = (this.processContextManager.getProcessContextFormName().equals(formName) || this.processContextManager.getHistoricProcessContextFormName().equals(formName));
        }
        return isProcessContextForm;
    }
    
    public void setProcessContextManager(final ProcessContextManager processContextManager) {
        this.processContextManager = processContextManager;
    }
    
    /**
     * A thread-bound context is returned as is. Otherwise a new filter context is created from the
     * current call context on every call and is not stored.
     */
    public WorkflowExecutorContext getFilterExecutorContext() {
        final WorkflowExecutorContext workflowExecutorContextOnThreadLocal = ThreadLocalStorage.getWorkFlowExecutorContext();
        if (workflowExecutorContextOnThreadLocal != null) {
            return workflowExecutorContextOnThreadLocal;
        }
        return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ContextUtils.getContext());
    }
    
    /**
     * The three system forms use the static lists, and any other form is fetched from the form
     * service on every call.
     */
    public List<Integer> getFormFieldIds(final WorkflowExecutorContext workflowExecutorContext, final String formName) {
        try {
            final CallContext callContext = workflowExecutorContext.getCallContext();
            if (this.processContextManager.getProcessContextFormName().equals(formName)) {
                return this.getProcessContextFieldIds(callContext);
            }
            if (this.processContextManager.getHistoricProcessContextFormName().equals(formName)) {
                return this.getHistoricProcessContextFieldIds(callContext);
            }
            if (this.processContextManager.getHistoricProcessContextAttachmentFormName().equals(formName)) {
                return this.getHistoricProcessContextAttachmentFieldIds(callContext);
            }
            return this.arFormService.getFieldIds(callContext, formName, 0, 0, true, null);
        }
        catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }
    
    /**
     * Loaded on the first call and then kept for the life of the class.
     */
    private List<Integer> getProcessContextFieldIds(final CallContext callContext) throws ARException {
        if (EntryServiceWrapper.processContextFieldIds == null) {
            EntryServiceWrapper.processContextFieldIds = this.arFormService.getFieldIds(callContext, SystemFormType.PROCESS_CONTEXT.getDefaultName(), 0, 0, true, null);
        }
        return EntryServiceWrapper.processContextFieldIds;
    }
    
    private List<Integer> getHistoricProcessContextFieldIds(final CallContext callContext) throws ARException {
        if (EntryServiceWrapper.historicProcessContextFieldIds == null) {
            EntryServiceWrapper.historicProcessContextFieldIds = this.arFormService.getFieldIds(callContext, SystemFormType.HISTORIC_PROCESS_CONTEXT.getDefaultName(), 0, 0, true, null);
        }
        return EntryServiceWrapper.historicProcessContextFieldIds;
    }
    
    private List<Integer> getHistoricProcessContextAttachmentFieldIds(final CallContext callContext) throws ARException {
        if (EntryServiceWrapper.historicProcessContextAttachmentFieldIds == null) {
            EntryServiceWrapper.historicProcessContextAttachmentFieldIds = this.arFormService.getFieldIds(callContext, SystemFormType.HISTORIC_PROCESS_CONTEXT_ATTACHMENT.getDefaultName(), 0, 0, true, null);
        }
        return EntryServiceWrapper.historicProcessContextAttachmentFieldIds;
    }
    
    /**
     * Rewrites the activity results map in place, recursively. Calling setValue on an entry during
     * entrySet iteration replaces a value without changing the map's structure, so the loop stays
     * valid.
     */
    private void buildRecordInstanceReference(final Map<String, Object> activityResultsMap) {
        if (activityResultsMap == null || activityResultsMap.isEmpty()) {
            return;
        }
        for (final Map.Entry<String, Object> mapEntry : activityResultsMap.entrySet()) {
            final Object mapEntryValue = mapEntry.getValue();
            if (mapEntryValue instanceof Map) {
                this.buildRecordInstanceReference((Map<String, Object>)mapEntryValue);
            }
            else if (mapEntryValue instanceof List) {
                final List<Object> recordInstanceRefList = this.buildRecordInstanceReference((List<Object>)mapEntryValue);
                mapEntry.setValue(recordInstanceRefList);
            }
            else if (mapEntryValue instanceof RecordInstance) {
                final Map<String, Object> recordInstanceRef = this.buildRecordInstanceRefMap(mapEntryValue);
                mapEntry.setValue(recordInstanceRef);
            }
            else {
                // Non-string values that are not maps, lists or record instances are left
                // untouched, and attachment marker strings are kept as text. Any other string is
                // parsed as JSON into a structure.
                if (!(mapEntryValue instanceof String) || ProcessContextUtils.isContextAttachment((String)mapEntryValue) || ProcessContextUtils.isContextListOfAttachment((String)mapEntryValue)) {
                    continue;
                }
                final Object jsonStringMap = this.processContextManager.buildMapFromJsonString((String)mapEntryValue);
                mapEntry.setValue(jsonStringMap);
            }
        }
    }
    
    /**
     * Returns a new list, empty for null or empty input. Nested maps are rewritten in place,
     * nested lists are rebuilt, and record instances become reference maps. Unlike in the map
     * case, strings are added without JSON parsing.
     */
    private List<Object> buildRecordInstanceReference(final List<Object> resultObjList) {
        final List<Object> recordInstanceRefList = new ArrayList<Object>();
        if (resultObjList == null || resultObjList.isEmpty()) {
            return recordInstanceRefList;
        }
        for (Object resultObj : resultObjList) {
            if (resultObj instanceof Map) {
                this.buildRecordInstanceReference((Map<String, Object>)resultObj);
            }
            else if (resultObj instanceof List) {
                resultObj = this.buildRecordInstanceReference((List<Object>)resultObj);
            }
            else if (resultObj instanceof RecordInstance) {
                resultObj = this.buildRecordInstanceRefMap(resultObj);
            }
            recordInstanceRefList.add(resultObj);
        }
        return recordInstanceRefList;
    }
    
    /**
     * Reduces a record instance to its id, its display id when present, and its absolute record
     * definition name. It returns null for any other object.
     */
    private Map<String, Object> buildRecordInstanceRefMap(final Object recordInstanceObj) {
        if (!(recordInstanceObj instanceof RecordInstance)) {
            return null;
        }
        final RecordInstance recordInstance = (RecordInstance)recordInstanceObj;
        final Map<String, Object> recordInstanceMap = new HashMap<String, Object>();
        recordInstanceMap.put("id", recordInstance.getId());
        if (recordInstance.getDisplayId() != null) {
            recordInstanceMap.put("displayId", recordInstance.getDisplayId());
        }
        final String recordDefinitionName = Definition.buildAbsoluteName(recordInstance.getRecordDefinitionName());
        recordInstanceMap.put("recordDefinitionName", recordDefinitionName);
        return recordInstanceMap;
    }
    
    /**
     * Fetches every record whose parent process instance id field equals the given id, with the
     * full field list of the form. Results are neither cached nor converted to the expanded shape.
     */
    public List<Entry> getEntriesByParentProcessInstanceId(final String recordDefinitionName, final String parentProcessInstanceId) {
        List<Entry> returnVal = null;
        final List<Integer> requestedFieldIds = getFormFieldIds(getFilterExecutorContext(), recordDefinitionName);
        final FieldOperand fieldOperand = new FieldOperand(ProcessContextManager.PARENT_PROCESS_INSTANCEID_FIELD_ID, new QuerySourceFormLocator(recordDefinitionName));
        final ValueOperand valueOperand = new ValueOperand(new ValueImpl(parentProcessInstanceId));
        final Qualification qualification = new RelationalQualificationImpl(fieldOperand, RelationalQualification.OPERATOR.Equal, valueOperand);
        try {
            returnVal = this.arEntryService.getEntries(ContextUtils.getContext(), recordDefinitionName, qualification, requestedFieldIds, null, 0, 999999999, false, null);
            return returnVal;
        }
        catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * A single-field equality lookup in which the caller picks both the lookup field and the
     * fields to return. The result is not cached.
     */
    public List<Entry> getAttachmentEntry(final String recordDefinitionName,final int lookupFieldId,final String lookupValue,final List<Integer> requestedFieldIds) {
        final FieldOperand fieldOperand = new FieldOperand(lookupFieldId, new QuerySourceFormLocator(recordDefinitionName));
        final ValueOperand valueOperand = new ValueOperand(new ValueImpl(lookupValue));
        final Qualification qualification = new RelationalQualificationImpl(fieldOperand, RelationalQualification.OPERATOR.Equal, valueOperand);
        try {
        	List<Entry> entries = this.arEntryService.getEntries(ContextUtils.getContext(), recordDefinitionName, qualification, requestedFieldIds,null, 0, 999999999, false,null);
            return entries;
        }
        catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Writes the entry exactly as given, without packing process variables, updating the thread
     * cache, or touching the dirty set.
     */
    public void updateProcessContextEntry(Entry entry) {
        try {
            final WorkflowExecutorContext workflowExecutorContext = getFilterExecutorContext();
            this.arEntryService.setEntry(workflowExecutorContext, entry, new Date());
        }
        catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }
}
