/*
 * Declares the store for process instance state. Each context is an entry reached by a context id,
 * holding variables keyed by integer parameter id, activity results, errors and attachments read
 * by parameter id and list index. Contexts pass through status changes (active, suspended,
 * completed), addressed by process instance id and often a context key. Separate historic forms
 * hold finished instances and their attachments. Reads of variables and instances take a process
 * name plus either a context id or a process instance id.
 */
package com.zaldetra.arsys.services.v1.platform;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.process.AttachmentProcessVariable;
import com.zaldetra.arsys.domain.process.ListProcessVariable;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.SelectionProcessVariable;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.utils.ProcessContextUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.Type;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.process.ProcessEngineAdapter;
import com.zaldetra.arsys.rx.services.process.domain.ProcessActivityInstance;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstance;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus;
import com.zaldetra.arsys.rx.services.process.domain.record.RecordInstanceFieldInstance;
import com.zaldetra.arsys.rx.services.process.repository.ProcessDefinitionRepository;
import com.zaldetra.arsys.rx.services.record.HasFieldInstanceType;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.standardlib.record.AttachmentFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.ListFieldDefinition;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.form.systemform.ActivitiEngineFormType;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.serializer.ValueSerializer;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.rx.services.process.*;
import com.zaldetra.arsys.server.rx.services.process.runtime.EntryServiceWrapper;
import com.zaldetra.arsys.server.rx.services.record.converter.ArValueToFieldInstanceConverter;
import com.zaldetra.arsys.server.rx.services.record.converter.FieldInstanceToArValueConverter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.regex.Matcher;
import lombok.SneakyThrows;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The process contexts of the running and historic process instances: their records, variables, activity results, errors and attachments.
 */
public interface ProcessContextManager {

    /** The GUID core field (ReservedFieldId.GUID) of a process context record. */
    int CORE_GUID_FIELD_ID = RecordInstance.GUID_FIELD_ID;

    /** The process instance id field (ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID). */
    int PROCESS_INSTANCEID_FIELD_ID = 56001;

    /** The parent process instance id field (ReservedFieldId.PROCESS_PARENT_PROCESS_INSTANCE_ID). */
    int PARENT_PROCESS_INSTANCEID_FIELD_ID = 56037;

    /**
     * Together with the two historic getters below, gives the form names that
     * getProcessInstanceCount and similar form-based queries need.
     */
    String getProcessContextFormName();

    String getHistoricProcessContextFormName();

    String getHistoricProcessContextAttachmentFormName();

    /**
     * Builds the context entry for a new run from variables keyed by parameter id and returns it.
     * parentProcessInstanceId links a sub-process context to the instance that started it.
     */
    Entry createProcessContext(String processName, Map<Integer,Object> processVariables,String parentProcessInstanceId);

    /**
     * These type checks take the untyped values found in the variable maps, which are declared as
     * Object.
     */
    boolean isListOfAttachment(Object value);

    boolean isList(Object value);

    /**
     * Unlike isList, also needs the process name and parameter id, so the answer can depend on how
     * that parameter is defined and not only on the value.
     */
    boolean isListAssignment(String processName, Object value, Integer processParamId);

    boolean isAttachmentType(Object value);

    /**
     * Reads the context key held in the given context entry under the parameter id
     * contextKeyParamId.
     */
    String getProcessContextKeyFromProcessContext(Entry processContextEntry, int contextKeyParamId);

    /**
     * Forms a context key from a record definition name and a display id. The status updates and
     * the historic error entry take such a key alongside the process instance id.
     */
    String buildContextKey(String recordDefinitionName, String displayId);

    /**
     * One of two ways to write variables into a context: a whole map keyed by parameter id. The
     * overload below writes one variable by name and needs the process definition name to resolve
     * it.
     */
    void updateProcessContext(String contextId,Map<Integer,Object> processVariables);

    void updateProcessContext(String processDefinitionName,String contextId,String variableName,Object value);

    /**
     * Returns the field instance for the given parameter definition and value rather than writing
     * it to a context.
     */
    FieldInstance buildProcessFieldInstance(FieldDefinition<? extends StorageType> paramFieldDefinition, Object value);

    /**
     * Links a context, found by its id, to a process instance id and context key. The status
     * updates below address contexts by that process instance id.
     */
    void updateProcessContextWithProcessInstanceId (String contextId, String processInstanceId, String processContextKey);

    /**
     * Reads one attachment variable. index picks an element when the parameter holds several, and
     * its Integer type lets callers pass null.
     */
    Attachment getProcessContextAttachment (String processDefinitionName, String contextId, String paramterId, Integer index);

    /**
     * Completion and reactivation take the context key as well as the instance id, while
     * suspension needs only the instance id.
     */
    void updateProcessContextWithStatusCompleted(String processInstanceId, String processContextKey);

    void updateProcessContextWithStatusSuspended(String processInstanceId);

    void updateProcessContextWithStatusActive(String processInstanceId, String processContextKey);

    /**
     * Maps an instance id to its active context id, the form of id that getActivityResults,
     * getErrors and getProcessOutputVariables expect.
     */
    String getActiveProcessContextIdByProcessInstance(String processInstanceId);

    /**
     * Returns variables as strings keyed by name. The caller passes the instance status, as with
     * getProcessActivityInstances, so one call shape serves instances in any state.
     */
    Map<String, String> getProcessContext(String processName,String contextId, ProcessInstanceStatus processInstanceStatus);

    List<ProcessActivityInstance> getProcessActivityInstances(ProcessDefinition processDefinition, String processInstanceId, String contextId, ProcessInstanceStatus processInstanceStatus);

    boolean isProcessInstanceExist(String processName, String processInstanceId);

    /**
     * Returns activity results keyed by string for one context id. getErrors has the same shape
     * for recorded errors.
     */
    Map<String, Object> getActivityResults(String contextId);

    /**
     * Returns Object rather than Map, so callers must check the type of what comes back before
     * casting it.
     */
    Object buildMapFromJsonString(String jsonString);

    Map<String, Object> getErrors(String contextId);

    /**
     * Appends errors to those already held rather than replacing them, and is addressed by
     * definition name and instance id instead of a context id.
     */
    void appendErrorsCaughtDuringExecution(String processDefinitionName, String processInstanceId, Map<String, Object> errorsCaught);

    /**
     * Adds one activity's result, under activityDefinitionId, to the results of scope
     * currentScopeId in the given context.
     */
    void appendToActivityResultsInContext(String contextId, String currentScopeId, Map<String, Object> contextVariables, String activityDefinitionId, Object activityResultsObject);

    String serializeObject(Object objectToSerialize);

    /**
     * Builds the result object for one scope from results and variables the caller passes in, read
     * against the named context definition and context id.
     */
    Map<String, Object> buildCurrentScopeResultObject(String processContextDefinitionName, String contextId, Map<String, Object> inputResultObjects, String currentScopeId, Map<String, Object> inputVariables);

    /**
     * Takes the whole process definition rather than a single context id.
     */
    void deleteProcessContext(Process process);

    Map<Integer,Object> getProcessOutputVariables(String processName,String contextId);

    /**
     * Takes no arguments, so whatever it applies must already be held by the manager from earlier
     * calls.
     */
    void performDeferredProcessContextUpdate();

    /**
     * Builds a form description for the named process's context without reading a stored form
     * through this signature.
     */
    Form buildPseudoProcessContextForm(String processName);

    Map<Integer, Object> getProcessOutputVariablesByProcessInstanceId(String processName, String processInstanceId);

    ProcessInstance getProcessInstanceFromProcessContext(String processName, String processInstanceId);

    /**
     * Converts an already-fetched context entry, with its status supplied by the caller, into a
     * ProcessInstance.
     */
    ProcessInstance convertProcessContextEntryToProcessInstance(String processName, String processInstanceId, Entry entry, ProcessInstanceStatus instanceStatus);

    /**
     * Returns nothing and declares no checked exception, so a refusal can only reach the caller as
     * an unchecked exception.
     */
    void validateProcessInstanceAccess(String owner, String processName);

    String getActiveProcessInstanceOwner(String contextId);

    /**
     * Returns nothing, so any change lands in the map the caller passed in.
     */
    void removeContextAttachmentKeyFromValues(Map<String,String> processVariables);

    int getProcessInstanceCount(String formName, Qualification qual);

    /**
     * Writes the historic entry for an instance that failed, taking the live context entry, a
     * description of the failing activity and the instance's context key.
     */
    void createEntryForErroredProcessInHistoricProcessContext(Entry processContextEntry, String erroredActivityDetails, String processInstanceContextKey);

    /**
     * Pages through historic contexts. startIndex and pageSize select the window, fieldIds limits
     * the columns, sortList orders the rows, and numMatches is passed as a Value for the match
     * count.
     */
    List<Entry> getProcessInstancesFromHistoricProcContext(Qualification qual, List<Integer> fieldIds, int startIndex, int pageSize, Value numMatches, List<SortByValue> sortList);

    /**
     * Same parameters as the historic variant but reads live contexts.
     */
    List<Entry> getProcessInstancesFromProcContext(Qualification qual, List<Integer> fieldIds, int startIndex, int pageSize, Value numMatches, List<SortByValue> sortList);
}
