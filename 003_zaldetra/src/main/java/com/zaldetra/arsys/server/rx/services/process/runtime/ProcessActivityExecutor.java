/*
 * Base for process activity executors that turn an activity's assignment expressions into field
 * values. buildFieldIdValueMapWithValue is the core: it builds one expression context through
 * ExpressionContextBuilder, matches each assignment target to a parameter of the target definition
 * by name or id, and evaluates it with the ExpressionService. buildFieldIdValueMap and
 * doAssignments call it and convert the Value results into strings, JSON or raw objects, while
 * buildRecordInstance turns a field-id-to-string map into a RecordInstance. The three
 * collaborators come in through setters and must be set before these methods run.
 */
package com.zaldetra.arsys.server.rx.services.process.runtime;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.utils.ProcessContextUtils;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.domain.ActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.repository.ProcessDefinitionRepository;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeAssignmentExpression;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ProcessActivityExecutor {

    /**
     * Default short description written into a record instance created without an id.
     */
    private static final String CREATED_BY_PROCESS_ENGINE = "Created By Process Engine";
    protected static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(ProcessActivityExecutor.class);

    /**
     * processContextManager builds field instances, results and pseudo forms, expressionService
     * evaluates assignments, and processRepository supplies process variables to doAssignments;
     * any of them still unset is null when used.
     */
    protected ProcessContextManager processContextManager;
    protected ExpressionService expressionService;
    protected ProcessDefinitionRepository processRepository;

    public void setProcessContextManager(ProcessContextManager processContextManager) {
        this.processContextManager = processContextManager;
    }

    public void setExpressionService(ExpressionService expressionService) {
        this.expressionService = expressionService;
    }

    public void setProcessRepository(ProcessDefinitionRepository processRepository) {
        this.processRepository = processRepository;
    }

    /**
     * Each subclass carries out one kind of activity, given the running context, the activity id
     * and its definition.
     */
    public abstract void execute(ProcessExecutionContext processContext, String activityId, ActivityDefinition activityDefinition);

    /**
     * A non-null requestID marks an existing record, so only id and record definition name are
     * set; a null id means a new record, which also gets the short description field preset to the
     * constant above.
     */
    private RecordInstance createRecordInstanceWithCoreFields(String recordDefinition, String requestID) {

        RecordInstance recordInstance = new RecordInstance();
        recordInstance.setId(requestID);
        recordInstance.setRecordDefinitionName(recordDefinition);

        if (requestID != null) {
            return recordInstance;
        }

        FieldInstance fieldInstance;

        // Set Short Description as mandatory always.
        fieldInstance = new FieldInstance();
        fieldInstance.setId(CoreField.SHORT_DESCRIPTION.id());
        fieldInstance.setValue(CREATED_BY_PROCESS_ENGINE);
        recordInstance.getFieldInstances().put(CoreField.SHORT_DESCRIPTION.id(), fieldInstance);

        return recordInstance;
    }


    /**
     * Starts from the instance above and applies every entry of fieldValueMapByIds. For example,
     * with a null id and a map holding the short description id and one other id, the preset short
     * description is overwritten in place and a new field instance is built for the other id from
     * its definition.
     */
    protected RecordInstance buildRecordInstance(RecordDefinition recordDefinition,
                                                 String recordInstanceId,
                                                 Map<Integer, String> fieldValueMapByIds) {

        // Build & assign Server Instance
        RecordInstance recordInstance = createRecordInstanceWithCoreFields(recordDefinition.getName(), recordInstanceId);
        FieldInstance fieldInstance = null;

        Map<Integer, FieldInstance> recordInstanceFieldMap = recordInstance.getFieldInstances();

        for (int fieldId : fieldValueMapByIds.keySet()) {

            String value = fieldValueMapByIds.get(fieldId);

            fieldInstance = recordInstanceFieldMap.get(fieldId);

            // An id already present in the instance just has its value replaced; any other id
            // needs its field definition to build a new instance.
            if (fieldInstance != null) {
                fieldInstance.setValue(value);
            } else {
                FieldDefinition<? extends StorageType> fieldDefinition = recordDefinition.getFieldDefinitionById(fieldId);

                fieldInstance = processContextManager.buildProcessFieldInstance(fieldDefinition, value);

                recordInstanceFieldMap.put(fieldId, fieldInstance);
            }
        }

        return recordInstance;
    }

    /**
     * @param processContext
     * @param targetRecordDefName
     * @param targetRecordDefFields
     * @param fieldsMap
     * @param assignmentExpressions
     */
    protected void buildFieldIdValueMap(
        ProcessExecutionContext processContext,
        String targetRecordDefName,
        List<FieldDefinition<? extends StorageType>> targetRecordDefFields,
        Map<Integer, String> fieldsMap,
        List<AssignmentExpression> assignmentExpressions) {

        // A null list leaves fieldsMap untouched; otherwise values are evaluated into a temporary
        // Value map and then copied over as strings.
        if (assignmentExpressions == null) {
            return;
        }

        Map<Integer, Value> fieldsValueMap = new HashMap<>();

        buildFieldIdValueMapWithValue(processContext, targetRecordDefName,
            targetRecordDefFields, fieldsValueMap, assignmentExpressions);


        // Each Value becomes its toString form, while a null Value is kept as a null entry, so the
        // field id still appears and any existing entry for that id is overwritten.
        for (Integer fieldId : fieldsValueMap.keySet()) {
            Value fieldValue = fieldsValueMap.get(fieldId);
            fieldsMap.put(fieldId, fieldValue == null ? null : fieldValue.toString());
        }

    }

    /**
     * @param processContext        - process context
     * @param targetRecordDefName   - record definition name of called process
     * @param targetRecordDefFields - the list of input parameters for the called process
     * @param fieldsMap
     * @param assignmentExpressions
     */
    protected void buildFieldIdValueMapWithValue(
        ProcessExecutionContext processContext,
        String targetRecordDefName,
        List<FieldDefinition<? extends StorageType>> targetRecordDefFields,
        Map<Integer, Value> fieldsMap,
        List<AssignmentExpression> assignmentExpressions) {

        // With no assignments nothing is evaluated and fieldsMap stays as given.
        if (assignmentExpressions == null) {
            return;
        }

        // A null or empty target name stays null and is passed on as such; otherwise it is turned
        // into its absolute record name first.
        String targetDefQualifiedName = null;
        if (targetRecordDefName != null && !targetRecordDefName.isEmpty()) {
            targetDefQualifiedName = RecordDefinition.buildAbsoluteName(targetRecordDefName);
        }

        // Have to Build Expression Context from Process
        ExpressionContextBuilder expressionCtxBuilder = new ExpressionContextBuilder();
        // One evaluation context is built per call and shared by every assignment in the list.
        ExpressionContext evaluationContext = expressionCtxBuilder.
            buildExpressionContextForEvaluation(processContextManager, processContext, targetDefQualifiedName);

        Iterator<AssignmentExpression> itr = assignmentExpressions.iterator();

        while (itr.hasNext()) {
            // Each element must be a RuntimeAssignmentExpression, or the cast throws
            // ClassCastException.
            RuntimeAssignmentExpression assgnExpr = (RuntimeAssignmentExpression) itr.next();
            Assignment assignment = assgnExpr.getValueExpression();
            Value value = null;

            Expression assignTarget = assgnExpr.getAssignTargetExpression();
            // Only JavaBeanExpression targets with DEFAULT context type are handled; any other
            // assignment is skipped without a log entry.
            if (assignTarget != null && assignTarget instanceof JavaBeanExpression) {
                JavaBeanExpression javaBeanExp = (JavaBeanExpression) assignTarget;

                if (javaBeanExp.getContextType() == JavaBeanExpression.ContextType.DEFAULT) {

                    // if there are more than one level of java bean properties then apply the rule to extract field-id from last property
                    int numProperties = javaBeanExp.getBeanProperties().size();
                    // The bean property list must be non-empty here, since the last element is
                    // read at index size minus one.
                    JavaBeanProperty lastBeanProperty = javaBeanExp.getBeanProperties().get(numProperties - 1);
                    int fieldId = 0;
                    boolean fieldIdExist = false;

                    // A STRING property is resolved by name, and fieldIdExist is set at once
                    // because a failed lookup already leaves fieldId at 0. An INTEGER property
                    // supplies the id directly, which is then checked against the target fields.
                    // Any other property type leaves fieldId at 0.
                    if (lastBeanProperty.getPropertyType() == JavaBeanProperty.PropertyType.STRING) { // One level

                        String parameterName = ((JavaBeanStringProperty) lastBeanProperty).getName();
                        fieldId = getIdOfParameter(parameterName, targetRecordDefFields);
                        fieldIdExist = true;

                    } else if (lastBeanProperty.getPropertyType() == JavaBeanProperty.PropertyType.INTEGER) { // Level - userViews[id, prop]

                        fieldId = ((JavaBeanIntegerProperty) lastBeanProperty).getId();
                        fieldIdExist = isFieldIdExist(fieldId, targetRecordDefFields);

                    }

                    // Both checks must pass: a name with no matching parameter gives id 0 and is
                    // only logged, while an integer id 7 found among the target fields is
                    // evaluated and stored under 7.
                    if (fieldId > 0 && fieldIdExist) {
                        // Without a value expression the field id is still stored, with a null
                        // value.
                        if (assignment != null) {
                            value = (Value) expressionService.evaluateAssignment(evaluationContext, assgnExpr);
                        }

                        // A later assignment to the same field id replaces the earlier value.
                        fieldsMap.put(new Integer(fieldId), value);
                    } else {
                        // Called process does not match with any field
                        LogContext logContext = ContextUtils.getContext();
                        // The message is formatted and written only when info logging is enabled
                        // for the current log context.
                        if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
                            PROCESS_LOGGER.info(logContext,
                                String.format("Called process <%s> does not match parameter id <%s> with sample process",
                                    targetDefQualifiedName, fieldId), true, 4);
                        }
                    }
                }
            }
        }
    }

    /**
     * Assign context or input variables
     *
     * @param context
     * @param activityVariableMap
     * @param absoluteProcessName
     * @param targetProcessBusinessKey
     * @param isCreate
     * @return
     */
    protected Map<Integer, Object> doAssignments(ProcessExecutionContext context,
                                                 List<AssignmentExpression> activityVariableMap,
                                                 String absoluteProcessName, String targetProcessBusinessKey,
                                                 boolean isCreate) {

        // Parameter definitions of the named process are the target fields that assignment targets
        // are matched against.
        List<FieldDefinition<? extends StorageType>> inputParameterFields = processRepository.getProcessVariables(absoluteProcessName);

        Map<Integer, Object> processObjMap = new HashMap<>();

        // When not creating, assignments are evaluated in a new execution context for the target
        // process instance. It is named by its pseudo context form and identified by
        // targetProcessBusinessKey. It uses the caller's parent scope as current scope and takes
        // the caller's input variables and bundle scope.
        if (!isCreate) {
            Map<Integer, Value> processValueMap = new HashMap<>();
            ProcessExecutionContext processContext = new ProcessExecutionContext();

            //Process Context Form
            String processContextFormName = ProcessContextUtils.getPseudoProcessContextFormName(absoluteProcessName);
            processContext.setProcessContextDefinitionName(processContextFormName);
            processContext.setProcessContextId(targetProcessBusinessKey);
            processContext.setCurrentScopeId(context.getParentScopeId());

            //Assign input variables
            processContext.setInputVariables(context.getInputVariables());

            processContext.setProcessDefinitionName(absoluteProcessName);

            //Assign Bundle Scope since it is a cross form process scenario
            processContext.setBundleScope(context.getBundleScope());

            //Assign output variables
            buildFieldIdValueMapWithValue(processContext, processContextFormName, inputParameterFields, processValueMap, activityVariableMap);

            // Each value is converted for storage in this order: null stays null; ATTACHMENT and
            // ENTRY values keep their Value object; a list of attachments keeps its raw value; a
            // list assignment becomes a Java value serialized as a JSON string; anything else
            // becomes its toString form.
            for (Map.Entry<Integer, Value> entry : processValueMap.entrySet()) {
                Integer fieldId = entry.getKey();
                Value value = entry.getValue();
                if (value == null) {
                    processObjMap.put(fieldId, null);
                    continue;
                }
                //Need to ignore attachment and entry type value for these data type will be converted to JSON
                if (value.getDataType() == DataType.ATTACHMENT || value.getDataType() == DataType.ENTRY) {
                    processObjMap.put(fieldId, value);
                } else if (processContextManager.isListOfAttachment(value.getValue())) {
                    processObjMap.put(fieldId, value.getValue());
                } else if (processContextManager.isListAssignment(absoluteProcessName, value, fieldId)) {
                    Object javaValue = DatatypeConversionUtil.convertValueToJavaType(value, value.getDataType());
                    processObjMap.put(fieldId, ObjectUtils.serializeJsonString(javaValue));
                } else {
                    processObjMap.put(fieldId, value.toString());
                }
            }
        } else {
            //Called Process Input variable
            Map<Integer, Value> processParamsMap = new HashMap<>();
            //Assign input variables
            buildFieldIdValueMapWithValue(context, absoluteProcessName, inputParameterFields,
                processParamsMap, activityVariableMap);

            // When creating, evaluation runs in the caller's own context and every result is first
            // copied as its Value object. The loop below replaces only list-of-attachment and
            // list-assignment entries, so other values, including nulls, stay as they are.
            processObjMap.putAll(processParamsMap);

            for (Map.Entry<Integer, Value> entry : processParamsMap.entrySet()) {
                Integer fieldId = entry.getKey();
                Value value = entry.getValue();
                if (value == null) {
                    continue;
                }

                if (processContextManager.isListOfAttachment(value.getValue())) {
                    processObjMap.put(fieldId, value.getValue());
                } else if (processContextManager.isListAssignment(absoluteProcessName, value, fieldId)) {
                    Object javaValue = DatatypeConversionUtil.convertValueToJavaType(value, value.getDataType());
                    processObjMap.put(fieldId, ObjectUtils.serializeJsonString(javaValue));
                }
            }
        }

        return processObjMap;
    }

    /**
     * @param fieldName            - Process parameter name within current executed process
     * @param fieldDefinitions     - Process parameter definitions of the called process
     * @return
     */
    private int getIdOfParameter(String fieldName, List<FieldDefinition<? extends StorageType>> fieldDefinitions) {

        // Linear scan that returns the id of the first definition whose name equals fieldName
        // exactly, or 0 when the list is null, empty or has no match.
        int fieldId = 0;
        if (fieldDefinitions != null && !fieldDefinitions.isEmpty()) {
            Iterator<FieldDefinition<? extends StorageType>> iterator = fieldDefinitions.iterator();

            while (iterator.hasNext()) {
                FieldDefinition<? extends StorageType> fieldDefinition = iterator.next();
                if (fieldDefinition.getName().equals(fieldName)) {
                    fieldId = fieldDefinition.getId();
                    break;
                }
            }
        }
        return fieldId;
    }

    /**
     * Linear scan by id; a null or empty list yields false.
     */
    private boolean isFieldIdExist(int fieldId, List<FieldDefinition<? extends StorageType>> fieldDefinitions) {

        if (fieldDefinitions != null && !fieldDefinitions.isEmpty()) {
            Iterator<FieldDefinition<? extends StorageType>> iterator = fieldDefinitions.iterator();

            while (iterator.hasNext()) {
                FieldDefinition<? extends StorageType> fieldDefinition = iterator.next();
                if (fieldDefinition.getId() == fieldId) {
                    return true;
                }
            }
        }
        return false;
    }

}
