/*
 * Declares the operations a workflow runtime uses to test a Qualification against a record,
 * returning a boolean, or to expand it into a new Qualification. It also covers evaluating one
 * Assignment or FieldAssignmentPair into a Value, and applying lists of field-assignment pairs to
 * one entry or to lists of entries. Further groups run SQL text and filter API plugin calls,
 * expand references inside strings, and read table, attachment, diary and database-reference
 * values. Most operations declare ARException, so failures reach callers as that checked exception
 * rather than as return codes. The many overloads differ in how the record is supplied: a
 * WorkflowExecutorContextItem, a form name or Form with Entry objects, or an entry id string.
 */
package com.zaldetra.arsys.server.domain.runtime;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.DynamicReferenceAware;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.service.EntryService;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is abstract and implicitly public, including the few declared without the public
 * keyword, so any implementation must supply all of them.
 */
public interface QualAssignEvaluationService {

    /**
     * Takes the record through a workflow context item rather than explicit form and entry
     * arguments.
     */
    public boolean evaluateQualification(KeywordEvaluatorContext keywordEvaluatorContext, WorkflowExecutorContextItem filterExecutionContext, Qualification qualification) throws ARException;

    /**
     * Same inputs as the previous overload plus the Filter.ExecutionEvent currently being handled.
     */
    public boolean evaluateQualification(KeywordEvaluatorContext keywordEvaluatorContext, WorkflowExecutorContextItem filterExecutionContext, Qualification qualification, Filter.ExecutionEvent currentEvent) throws ARException;

    public boolean evaluateQualification(KeywordEvaluatorContext keywordEvaluatorContext, String formName, Entry entry, Qualification qualification) throws ARException;

    /**
     * Identifies the record by form name and an entry id string instead of passing an Entry
     * object.
     */
    public boolean evaluateQualification(CallContext callContext, String formName, String entryId, Qualification qualification) throws ARException;

    /**
     * transactionContextInfo is typed Object, so callers and implementations must agree on its
     * runtime type themselves; the compiler cannot check it.
     */
    public boolean evaluateQualification(CallContext callContext, String formName, String entryId, Qualification qualification, Object transactionContextInfo) throws ARException;

    /**
     * These overloads take both the current entry and oldEntry, naming the form either by String
     * or by Form object.
     */
    public boolean evaluateQualification(CallContext callContext, String formName, Entry entry, Entry oldEntry, Qualification qualification, Object transactionContextInfo) throws ARException;

    public boolean evaluateQualification(CallContext callContext, Form form, Entry entry, Entry oldEntry, Qualification qualification, Object transactionContextInfo) throws ARException;

    public boolean evaluateQualification(KeywordEvaluatorContext keywordEvaluatorContext, String formName, Entry entry, Entry oldEntry, Qualification qualification) throws ARException;

    /**
     * Returns a Qualification instead of a boolean; lookupForm is a parameter separate from the
     * form being evaluated.
     */
    public Qualification expandQualification(KeywordEvaluatorContext keywordEvaluatorContext, String formName, Entry entry, Qualification qualification, Object transactionContextInfo, Form lookupForm) throws ARException;

    public Qualification expandQualification(KeywordEvaluatorContext keywordEvaluatorContext, Form form, Entry entry, Qualification qualification, Object transactionContextInfo, Form lookupForm) throws ARException;

    /**
     * Adds a vuiLabel string and an Action to the inputs used for expansion.
     */
    public Qualification expandQualCurrentScreen(KeywordEvaluatorContext keywordEvaluatorContext, WorkflowExecutorContextItem filterExecutionContext, String formName, String vuiLabel, Qualification qualification, Action actionExecutionContext) throws ARException;

    /**
     * Each evaluateAssignment overload yields one Value for a single Assignment; this one reads
     * its record from a workflow context item.
     */
    public Value evaluateAssignment(KeywordEvaluatorContext keywordEvaluatorContext, Assignment assignment, WorkflowExecutorContextItem filterExecutionContext, Action actionExecutionContext) throws ARException;

    public Value evaluateAssignment(KeywordEvaluatorContext keywordEvaluatorContext, Assignment assignment, String formName, Entry entry, Entry oldEntry, Action actionExecutionContext) throws ARException;

    /**
     * From here the CallContext variants take entry and oldAddEntry, and optionally a form, a form
     * name and a target field id.
     */
    public Value evaluateAssignment(CallContext callContext, Assignment assignment, Entry entry, Entry oldAddEntry, Form currentForm, Object transactionContextInfo) throws ARException;

    public Value evaluateAssignment(CallContext callContext, Assignment assignment, Entry entry, Entry oldAddEntry, Object transactionContextInfo) throws ARException;

    /**
     * Passing a literal null as the sixth argument does not compile, because it fits both this
     * String overload and the Form overload taking (Object, Form, int).
     */
    public Value evaluateAssignment(CallContext callContext, Assignment assignment, Entry entry, Entry oldAddEntry, Object transactionContextInfo, String formName, int targetFieldId) throws ARException;

    /**
     * A literal null in the seventh position is ambiguous between this String parameter and the
     * Form parameter of the overload taking (Object, Form, Form, int).
     */
    public Value evaluateAssignment(CallContext callContext, Assignment assignment, Entry entry, Entry oldAddEntry, Object transactionContextInfo, Form originForm, String formName, int targetFieldId) throws ARException;

    public Value evaluateAssignment(CallContext callContext, Assignment assignment, Entry entry, Entry oldAddEntry, Object transactionContextInfo, Form form, int targetFieldId) throws ARException;

    public Value evaluateAssignment(CallContext callContext, Assignment assignment, Entry entry, Entry oldAddEntry, Object transactionContextInfo, Form originForm, Form form, int targetFieldId) throws ARException;

    /**
     * Adds a Field argument to the context-item variant of evaluateAssignment.
     */
    public Value evaluateAssignment(KeywordEvaluatorContext keywordEvaluatorContext, Assignment assignment, WorkflowExecutorContextItem filterExecutionContext, Action actionExecutionContext, Field fieldToAdd) throws ARException;

    /**
     * Works on a FieldAssignmentPair rather than a bare Assignment, and also takes a
     * longerUserName string.
     */
    public Value evaluateFieldAssignment(KeywordEvaluatorContext keywordEvaluatorContext, FieldAssignmentPair fieldAssignmentPair, String parentFormName, Entry entry, Entry oldAddEntry, String longerUserName, Action actionExecutionContext) throws ARException;

    public Value evaluateFieldAssignment(KeywordEvaluatorContext keywordEvaluatorContext, FieldAssignmentPair fieldAssignmentPair, WorkflowExecutorContextItem filterExecutionContext, String longerUserName, Action actionExecutionContext) throws ARException;

    /**
     * maxRetrieve and the three booleans are plain primitives, so swapping checkUpdate,
     * includeLargeFields or doPartialCommandCheck still compiles; argument order must be kept
     * exactly.
     */
    public List<Entry> getSetPushFieldsMatches(WorkflowExecutorContext filterExecutorContext, WorkflowExecutorContextItem filterExecutionContext, String formName, Qualification qualification, List<FieldAssignmentPair> fieldAssignmentPairList, int maxRetrieve, boolean checkUpdate, boolean includeLargeFields, boolean doPartialCommandCheck, Action actionExecutionContext) throws ARException;

    /**
     * Returns nothing, so any outcome has to come through side effects on the arguments or
     * elsewhere, or through ARException.
     */
    public void evaluatePushfieldsAssignmentAndSetEntries(WorkflowExecutorContext filterExecutorContext, WorkflowExecutorContextItem filterExecutionContext, String pushfieldsFormName, List<FieldAssignmentPair> fieldAssignmentPairList, List<Entry> setEntries, Action actionExecutionContext) throws ARException;

    public void evaluatePushfieldsAssignmentsAndCreateEntries(WorkflowExecutorContext filterExecutorContext, WorkflowExecutorContextItem filterExecutionContext, String formName, List<FieldAssignmentPair> fieldAssignmentPairList, List<Entry> entriesToBeCreated, Action actionExecutionContext) throws ARException;

    /**
     * Takes the current and old entries directly, together with the list of set-field pairs and
     * the workflow context item.
     */
    public void evaluateAssignmentsForSetFields(WorkflowExecutorContext filterExecutorContext, Entry currentEntry, Entry oldEntry, String longFormName, List<FieldAssignmentPair> setFields, WorkflowExecutorContextItem filterExecutionContext, Action actionExecutionContext) throws ARException;

    /**
     * A literal null as the last argument resolves to this overload, because Action is more
     * specific than the Object parameter of the next one.
     */
    public void evaluateAssignmentsIntoEntry(WorkflowExecutorContext filterExecutorContext, LogContext logContext, String formName, String longerUserName, Entry currentEntryRead, Entry oldEntryRead, Entry newEntry, List<FieldAssignmentPair> fieldAssignmentPairs, Action actionExecutionContext) throws ARException;

    public void evaluateAssignmentsIntoEntry(WorkflowExecutorContext filterExecutorContext, LogContext logContext, String formName, String longerUserName, Entry entryRead, Entry oldEntryRead, Entry newEntry, List<FieldAssignmentPair> assignmentsToDoList, Object transactionContextInfo) throws ARException;

    /**
     * Takes a doCreate flag alongside the entries list and the field-assignment pairs.
     */
    public void evaluateAssignmentsForPushFields(WorkflowExecutorContext filterExecutorContext, WorkflowExecutorContextItem filterExecutionContext, String formName, List<FieldAssignmentPair> fieldAssignmentPairs, List<Entry> entries, boolean doCreate, Action actionExecutionContext) throws ARException;

    /**
     * The types chain: this yields a List<Value>, invokeFilterAPIPluginService takes and returns
     * List<Value>, and evaluateFilterAPIOrSQLAssignment consumes a List<Value> together with
     * result mappings.
     */
    public List<Value> evaluateFilterAPIInputAssignment(KeywordEvaluatorContext filterExecutionContext, String formName, Entry currentEntryRead, Entry oldEntryRead, List<Assignment> fieldFilterInputMappings, Action actionExecutionContext) throws ARException;

    public List<Value> invokeFilterAPIPluginService(WorkflowExecutorContext executorContext, String interfaceName, List<Value> inputArgs) throws ARException;

    public void evaluateFilterAPIOrSQLAssignment(WorkflowExecutorContext executorContext, WorkflowExecutorContextItem filterExecutionContext, List<Value> results, List<FieldAssignmentPair> callResultMappings, Action actionExecutionContext) throws ARException;

    /**
     * The executeSQL overloads return rows as nested lists of Value, a single String, or nothing,
     * depending on the arguments supplied.
     */
    public List<List<Value>> executeSQL(KeywordEvaluatorContext keywordEvaluatorContext, WorkflowExecutorContextItem filterExecutionContext, String sqlCommand, Value valueInField) throws ARException;

    public String executeSQL(KeywordEvaluatorContext keywordEvaluatorContext, WorkflowExecutorContextItem filterExecutionContext, String sqlCommand) throws ARException;

    public void executeSQL(String sqlCommand) throws ARException;

    /**
     * The expandReferencesInString overloads all return the expanded String; they differ in which
     * contexts are passed and in the htmlEncode and filter API flags.
     */
    public String expandReferencesInString(KeywordEvaluatorContext keywordEvaluatorContext, WorkflowExecutorContextItem filterExecutionContext, String processString, boolean htmlEncode) throws ARException;

    public String expandReferencesInString(KeywordEvaluatorContext keywordEvaluatorContext, WorkflowExecutorContextItem filterExecutionContext, String processString) throws ARException;

    public String expandReferencesInString(KeywordEvaluatorContext keywordEvaluatorContext, WorkflowExecutorContextItem filterExecutionContext, String processString, boolean htmlEncode, boolean isFilterAPIExpansion) throws ARException;

    public String expandReferencesInString(WorkflowExecutorContext filterExecutorContext, String processString, boolean htmlEncode) throws ARException;

    public String expandReferencesInString(WorkflowExecutorContext filterExecutorContext, String processString) throws ARException;

    /**
     * Parameter names are swapped relative to the other overloads, but the types come in the same
     * order: KeywordEvaluatorContext first, then WorkflowExecutorContextItem.
     */
    public String expandReferencesInString(KeywordEvaluatorContext filterExecutionContext, WorkflowExecutorContextItem filterExecutorContext, String processString, ProcessCode processCommand, boolean isXMLExpand, boolean isCmdExp, boolean isToExcludeCurrentEntryId) throws ARException;

    /**
     * Builds a List of User objects from the notifyString argument.
     */
    public List<User> loadUsersData(WorkflowExecutorContext filterExecutorContext, String notifyString) throws ARException;

    /**
     * Returns a form name as a String, computed from a DynamicReferenceAware and a schemaName.
     */
    public String getDynamicFormName(KeywordEvaluatorContext keywordEvaluatorContext, WorkflowExecutorContextItem filterExecutionContext, DynamicReferenceAware referenceAware, String schemaName) throws ARException;

    /**
     * Declares no checked exception, so callers need not handle ARException here.
     */
    public void logAssignment(WorkflowExecutorContext filterExecutorContext, Field field, Value value);

    /**
     * Five getTableFieldValue overloads: those at the start take a Form, while the last two omit
     * it, and two variants add maxRetrieve and a reportFile Value.
     */
    public Value getTableFieldValue(WorkflowExecutorContext filterExecutorContext, Form form, int fieldId, Set<Integer> reserveIds, EntryLocator criteria) throws ARException;

    public Value getTableFieldValue(WorkflowExecutorContext filterExecutorContext, Form form, int fieldId, Set<Integer> reserveIds, EntryLocator criteria, boolean sortColumns) throws ARException;

    public Value getTableFieldValue(WorkflowExecutorContext filterExecutorContext, Form form, int fieldId, Set<Integer> reserveIds, EntryLocator criteria, int maxRetrieve, Value reportFile) throws ARException;

    public Value getTableFieldValue(WorkflowExecutorContext filterExecutorContext, int fieldId, Set<Integer> reserveIds, EntryLocator criteria, boolean sortColumns) throws ARException;

    public Value getTableFieldValue(WorkflowExecutorContext filterExecutorContext, int fieldId, Set<Integer> reserveIds, EntryLocator criteria, boolean sortColumns, int maxRetrieve, Value reportFile) throws ARException;

    /**
     * Resolves the Field behind a ColumnField within the given scope form.
     */
    public Field getColumnFieldSourceField(WorkflowExecutorContext filterExecutorContext, ColumnField tableColumn, Form scopeForm) throws ARException;

    /**
     * These return the specific types AttachmentValue and DiaryListValue rather than the general
     * Value.
     */
    public AttachmentValue getAttachmentFieldValue(CallContext callContext, int fieldId, EntryLocator criteria) throws ARException;

    public DiaryListValue getDiaryFieldValue(CallContext callContext, int fieldId, EntryLocator criteria) throws ARException;

    /**
     * Declares no exception and returns field ids as a List<Integer>.
     */
    public List<Integer> getDBReferences(Form currentForm, boolean isXMLParseReq);

    /**
     * Returns a single Entry; fieldIds limits the request to a Collection of ids, and
     * excludeValueReplacedFields is a further flag.
     */
    public Entry getDBReferenceValues(CallContext callContext, Form currentForm, EntryLocator criteria, boolean excludeValueReplacedFields, Collection<Integer> fieldIds) throws ARException;

    public void evaluateValueForGroupFields(CallContext callContext, Form form, int fieldId, Value requestObject) throws ARException;

    /**
     * Combines two diary Values; it declares no exception, so it cannot report failure through
     * ARException.
     */
    public Value mergeDiaryValue(Value firstDiary, Value secondDiary, String diaryUserName, boolean diaryAsString);

    public EntryService getEntryService();

    /**
     * Without a modifier this is still public, because interface methods are implicitly public.
     */
    Map<String, Object> getFieldIdToFieldValueMap(KeywordEvaluatorContext keywordEvaluatorContext, String fullyQualifiedFormName, String requestId, boolean provideResult) throws ARException;

    List<Map<String, String>> getAssociatedEntryFieldIdToFieldValueMap(KeywordEvaluatorContext keywordEvaluatorContext, String fullyQualifiedFormName, String requestId, String fullyQualifiedAssociatedFormName, String associatedRequestId, Integer associatedFieldId) throws ARException;

    /**
     * isJsonField is keyed three ways: by entity id string with field id, by Form with field id,
     * or by a Field alone.
     */
    boolean isJsonField(String admEntityUID, int fieldId);

    public boolean isJsonField(Form currentForm, int fieldId);

    public boolean isJsonField(Field tableColumnField);

    public DataType getCompositeFieldDataType(Field field);

    /**
     * The int set_fields_update_entries and the two pair lists, realized and original, are passed
     * positionally; the two lists share a type, so the compiler cannot catch them being swapped.
     */
    public void service(WorkflowExecutorContext filterExecutorContext, String formName, int set_fields_update_entries, List<FieldAssignmentPair> realizedFieldAssignmentPairs, List<FieldAssignmentPair> fieldAssignmentPairs, boolean doPartialCommandCheck, Action actionExecutionContext) throws ARException;

    public boolean evaluatePushSetForm(String longFormName);

    /**
     * These longer overloads share their names with the push-fields methods above and add counts,
     * schema strings and a flag, so overload selection depends on arity.
     */
    public void evaluatePushfieldsAssignmentsAndCreateEntries(WorkflowExecutorContext filterExecutorContext, WorkflowExecutorContextItem filterExecutionContext, String pushfieldsFormName, List<FieldAssignmentPair> fieldAssignmentPairs, List<Entry> entries, Action actionExecutionContext, int forceReferencesLength, int assignmentsCount, String schemaNameString, String schemaIdsStrings, boolean isSetFieldsNamesStored) throws ARException;

    public void evaluatePushfieldsAssignmentAndSetEntries(WorkflowExecutorContext filterExecutorContext, WorkflowExecutorContextItem filterExecutionContext, String pushfieldsFormName, List<FieldAssignmentPair> fieldAssignmentPairs, List<Entry> entries, Action actionExecutionContext, int forceReferencesLength, int assignmentsCount, String schemaNameString, String schemaIdsStrings, boolean isSetFieldsNamesStored) throws ARException;

    /**
     * Returns a boolean answer about the emailMsgField string, given the regular-SQL and filter
     * API flags.
     */
    public boolean checkIfMessagehasRTF(KeywordEvaluatorContext keywordEvaluatorContext, WorkflowExecutorContextItem filterExecutionContext, String emailMsgField, boolean isRegularSQLString, boolean isFilterAPIExpansion) throws ARException;

    public boolean isFormInUseForMetadataUpdate(WorkflowExecutorContextItem filterExecutionContext, String fullyQualifiedFormName);

    public boolean processCommandHasEncryptedField(WorkflowExecutorContext workflowExecutorContext, String processCommand) throws ARException;

    /**
     * Unlike the other expansion overloads, this takes a schema name, a current entry id and
     * transactionContextInfo instead of workflow contexts.
     */
    public String expandReferencesInString(KeywordEvaluatorContext keywordEvaluatorContext, String processString, String schemaName, String currentEntryId,Object transactionContextInfo, boolean htmlEncode)
            throws ARException;

    /**
     * The second overload takes the field id as a String, while this one takes int fieldId and
     * index plus a form name.
     */
    public Value getContextAttachment(WorkflowExecutorContext context, String formName, int fieldId, int index) throws ARException;

    public Value getContextAttachment(WorkflowExecutorContext context, String fieldId) throws ARException;

	/**
	 * Returns fields keyed by Integer id; implicitly public like the other unmodified members.
	 */
	Map<Integer, Field> getFields(String getAdmEntityId);

	/**
	 * isListField is keyed either by entity id string or by Form, each with an int field id.
	 */
	boolean isListField(String getAdmEntityId, int fieldId);
	boolean isListField(Form form, int fieldId);
	/**
	 * Adds a User argument to the reference expansion, alongside the htmlEncode and filter API
	 * flags.
	 */
	public String expandReferencesInStringWithUserPermission(KeywordEvaluatorContext keywordEvaluatorContext, WorkflowExecutorContextItem filterExecutionContext,
            String messageTemplate, boolean htmlEncode,User user, boolean isFilterAPIExpansion) throws ARException;
}
