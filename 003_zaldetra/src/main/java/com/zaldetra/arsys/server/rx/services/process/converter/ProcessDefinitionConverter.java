/*
 * Converts parts of a process definition into workflow runtime objects. Assignment text is parsed
 * in two halves: the target against the flow element's definition, and the value against a
 * definition chosen from the expression's text. Condition text is parsed by the shared
 * ParseFormatter. Multi-instance loop definitions become MultiInstanceLoop objects using both
 * parsers. A second group of methods gathers process variable names from parameters, local
 * variables and flow-element output maps; prepareProcessVariableDefinitions then turns those names
 * into field definitions, so getProcessVariables is meant to run first. All parsing reads the form
 * and activity maps held by ArWorkflowConverter.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression.ContextType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.process.MultiInstanceLoop;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyName;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.domain.CallActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.FlowNodeDefinition;
import com.zaldetra.arsys.rx.services.process.domain.MultiInstanceLoopDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessFlowElementDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ReceiveTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.SubProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.UserTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.record.ProcessCharacterFieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldOption;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.CustomActionTypeFactory;
import com.zaldetra.arsys.server.rx.services.common.ArWorkflowConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ProcessDefinitionConverter extends ArWorkflowConverter
{
    /**
     * Passes every collaborator and lookup map to ArWorkflowConverter; this class keeps no state
     * of its own.
     */
    public ProcessDefinitionConverter(ParseFormatter parseFormatter,
            Configurator configurator,
            Map<String, List<Field>> formNameToFieldListMap,
            Map<String, String> activityKeyToFormNameMap,
            ProcessService processService,
            FormService formService,
            ActionService actionService,
            CustomActionTypeFactory customActionTypeFactory,
            AliasMappingService aliasMappingService,
            EventService eventService)
    {
        super(parseFormatter, configurator, formNameToFieldListMap,
                activityKeyToFormNameMap, processService, formService,
                actionService, customActionTypeFactory, aliasMappingService,
                eventService);
    }

    
    /**
     * Returns null when there is nothing to convert, and also when the value side is missing or
     * empty. A pair that has only a target is therefore dropped, and its left expression stays
     * null if no target was given.
     */
    protected WorkflowVariableAssignmentPair parseAssignmentExpression(
            ExpressionContext context,
            AssignmentExpression assignmentExpressionText,
            Map<ContextType, List<String>> contextTypeNameToIds)
    {
        // Both halves missing means there is nothing to parse.
        if (assignmentExpressionText == null
                || (assignmentExpressionText.getExpression() == null && assignmentExpressionText
                        .getAssignTarget() == null))
        {
            return null;
        }

        String assignmentExpr = assignmentExpressionText.getExpression();
        Expression lhsExpression =  null;
        Assignment beanAssignment = null;
        // The target is parsed against the flow element's own definition, with the flag set to
        // true for the target side.
        if( assignmentExpressionText.getAssignTarget() != null) {
            lhsExpression = parseAssignment(context.getTargetDefinitionName(),
                assignmentExpressionText.getAssignTarget(), true);
        }

        /*
         * Parse the RHS expression
         */
        String currentContextDefinition = getCurrentContextDefinition(context,
                assignmentExpr);

        // An empty string is skipped like null, so beanAssignment stays null and the method
        // returns null below.
        if (assignmentExpr != null && !assignmentExpr.isEmpty())
        {
            beanAssignment = parseAssignment(currentContextDefinition,
                            assignmentExpr, false);
        }

        if (beanAssignment == null)
        {
            return null;
        }
        // The pair is validated after it is built, using the raw expression text and the
        // context-id map, and it is returned only if validation does not throw.
        WorkflowVariableAssignmentPair varValueAssignmentPair =
            new WorkflowVariableAssignmentPair(lhsExpression, beanAssignment);

        /* Validate the assignment */
        validateAssignmentExpression(varValueAssignmentPair.getAssignment(),
                assignmentExpressionText.getExpression(),
                contextTypeNameToIds);
        return varValueAssignmentPair;
    }

    /**
     * Chooses the definition the value side is parsed against by looking for context names in the
     * text. The process-context name is checked first, so text that holds both names still
     * resolves to the current context. For example, text that mentions only the user-task name
     * resolves to the user-task definition. Null text, or text with neither name, falls back to
     * the current context.
     */
    protected String getCurrentContextDefinition(ExpressionContext context,
            String assignmentExpr)
    {
        if( assignmentExpr == null ) {
            return context.getCurrentContextDefinitionName();
        }
        if (assignmentExpr.contains(ContextType.PROCESS_CONTEXT.getName()))
        {
            return context.getCurrentContextDefinitionName();
        }
        else if (assignmentExpr.contains(ContextType.USER_TASK.getName()))
        {
            return context.getUserTaskDefinitionName();
        }
        return context.getCurrentContextDefinitionName();
    }

    /**
     * Converts a MultiInstanceLoopDefinition into a MultiInstanceLoop,
     * parsing its completion condition and loop data input reference.
     * 
     * @param multiInstanceLoopDefinition
     *            the loop definition to convert
     * @param contextTypeNameToIds
     *            holds context type to context map
     * @param recordDefinitionName
     *            the record definition name used as expression context
     * @return the converted MultiInstanceLoop, or null if no definition is given
     * @throws ARException
     */
    protected MultiInstanceLoop convert(
            MultiInstanceLoopDefinition multiInstanceLoopDefinition,
            Map<ContextType, List<String>> contextTypeNameToIds,
            String recordDefinitionName) throws ARException
    {
        // A missing loop definition gives no loop rather than an error.
        if (multiInstanceLoopDefinition == null) return null;

        // The same absolute record name serves as both the current and the user-task definition.
        // The target is null because loop expressions assign nothing.
        String appQualifiedRecordDefName = RecordDefinition
                .buildAbsoluteName(recordDefinitionName);

        ExpressionContext processActivityContext = new ExpressionContext(null,
                appQualifiedRecordDefName, appQualifiedRecordDefName,
                activityKeyToFormNameMap, (Map) formNameToFieldListMap);

        String completionCondition = multiInstanceLoopDefinition
                .getCompletionCondition();
        Qualification qualification = null;
        // A null or empty completion condition leaves the qualification null, so the loop has no
        // early-exit condition.
        if (completionCondition != null && !completionCondition.isEmpty())
        {
            qualification = parseConditionExpression(processActivityContext,
                    completionCondition);
        }

        Assignment dataInputRefAssignmentExp = null;
        String loopDataInputRef = multiInstanceLoopDefinition
                .getLoopDataInputRef();

        if (loopDataInputRef != null
                && !loopDataInputRef.isEmpty())
        {
            // The reference is parsed as the value side of a target-less assignment, so
            // parseAssignmentExpression resolves it against this record context.
            WorkflowVariableAssignmentPair expressionPair = parseAssignmentExpression(
                    processActivityContext, new AssignmentExpression(null, loopDataInputRef),
                    contextTypeNameToIds);
            // A reference that is given but yields no assignment is an error. This differs from an
            // absent reference, which simply leaves the assignment null.
            if (expressionPair == null) {
                throw new ARException (2, 912,
                    "MultiInstance LoopDataInputRef <" + loopDataInputRef + ">");
            }
            dataInputRefAssignmentExp = expressionPair.getAssignment();
        }

        // The sequential flag and input data item are passed through unchanged from the
        // definition.
        MultiInstanceLoop multiInstanceLoop = new MultiInstanceLoop(
                multiInstanceLoopDefinition.getIsSequential(),
                dataInputRefAssignmentExp,
                multiInstanceLoopDefinition.getInputDataItem(),
                qualification);
        return multiInstanceLoop;
    }

    /**
     * Returns null for null, empty or whitespace-only text. Otherwise the text is parsed against
     * the current context definition, the activity and form maps, and the default bundle id.
     */
    protected Qualification parseConditionExpression(ExpressionContext context,
            String conditionExpressionText)
    {
        Qualification qualExpression = null;
        try
        {
            if (conditionExpressionText != null
                    && !conditionExpressionText.trim().isEmpty())
            {
                qualExpression =
                    parseFormatter.parseQualification(ContextUtils.getContext(),
                            context.getCurrentContextDefinitionName(),
                            context.getActivityKeyToRecordDefinitionNameMap(), (Map) context
                                    .getFormNameToFieldListMap(), context
                                    .getDefaultBundleId(),
                                    conditionExpressionText);
            }
            return qualExpression;
        }
        catch (ARException e)
        {
            // The checked ARException is rethrown as RxFrameworkException, which the method does
            // not declare, so callers do not need to handle a checked parse error.
            throw new RxFrameworkException(e);
        }
    }

    
    /**
     * Converts a list of AssignmentExpressions to WorkflowVariableAssignmentPair
     * format.
     * 
     * @param assignExpressions
     *            the list of AssignmentExpressions
     * @param targetDefCtx
     *            context of the flow element where these assignments will be
     *            executed
     * @param processDefCtx
     *            context of the process containing the flow element
     * @param calledProcessDefCtx
     *            context of the called process incase of call activity
     * @param userTaskDefCtx
     *            context of the user task
     * @param contextTypeNameToIds
     *            holds context type to context map
     * @return list of converted WorkflowVariableAssignmentPair
     */
    protected List<WorkflowVariableAssignmentPair> convertAssignments(
        List<AssignmentExpression> assignExpressions, String targetDefCtx,
        String processDefCtx, String calledProcessDefCtx,
        String userTaskDefCtx,
        Map<ContextType, List<String>> contextTypeNameToIds)
    {
        // A new list is always returned, even when the input is null, so callers can iterate the
        // result without a null check.
        List<WorkflowVariableAssignmentPair> result =
            new ArrayList<WorkflowVariableAssignmentPair>();
        if (assignExpressions == null)
        {
            return result;
        }

        // One context is shared by every assignment in the list. It carries the flow element as
        // target, the process as current definition, and the user task.
        ExpressionContext context = new ExpressionContext(targetDefCtx,
            processDefCtx, userTaskDefCtx, activityKeyToFormNameMap,
            (Map) formNameToFieldListMap);

        for (AssignmentExpression ae : assignExpressions)
        {
            WorkflowVariableAssignmentPair assignPair =
                convertAssignment(ae, context, contextTypeNameToIds);
            // Null pairs are skipped, so the result can be shorter than the input. This happens
            // for a missing target or an empty value side.
            if (assignPair != null)
            {
                result.add(assignPair);
            }
        }
        return result;
    }

    /**
     * Converts an assignment whose right hand side is a query expression.
     *
     * @param assignmentExpression
     *            AssignmentExpression object
     * @param context
     *            The context of the current flow element.
     * @param activityIds
     *            The list of activity ids.
     * @param recordDefinitionName
     *            The record definition name of the flow element where the action is embedded.
     * @return AssignmentPair object
     */
    protected WorkflowVariableAssignmentPair convertQueryExpressionAssignment(AssignmentExpression assignmentExpression,
            ExpressionContext context, List<String> activityIds, String recordDefinitionName)
    {
        // Unlike convertAssignment, the value side here is parsed as a query expression, and no
        // validation against context ids takes place.
        if (assignmentExpression == null || assignmentExpression.getAssignTarget() == null)
        {
            return null;
        }
        // Called before the target is parsed, so the parse below sees whatever
        // addDefaultContextToAssignTarget has done to the expression.
        addDefaultContextToAssignTarget(assignmentExpression);
        WorkflowVariableAssignmentPair assignPair;

        String assignmentExpr = assignmentExpression.getExpression();
        Expression lhsExpression = null;

        // The target is parsed against the flow element's definition, while the query below is
        // parsed against the record definition passed in.
        lhsExpression =
                parseAssignment(context.getTargetDefinitionName(), assignmentExpression.getAssignTarget(),
                    true);

        /* Parse the RHS expression */
        Assignment valueAssignment = parseQueryExpressionIntoAssignment(recordDefinitionName, assignmentExpr);

        assignPair = new WorkflowVariableAssignmentPair(lhsExpression, valueAssignment);
        return assignPair;
    }

    /**
     * Converts an AssignmentExpression to WorkflowVariableAssignmentPair format.
     * If assignment's target or right hand side is empty or null, then it is ignored.
     * 
     * @param assignmentExpression
     *            the assignment expression to convert
     * @param context
     *            The context of the current flow element.
     * @param contextTypeNameToIds
     *            holds context type to context map
     * @return the converted AssignmentPair
     */
    protected WorkflowVariableAssignmentPair convertAssignment(
        AssignmentExpression assignmentExpression, ExpressionContext context,
        Map<ContextType, List<String>> contextTypeNameToIds)
    {
        // A null target makes this return null even when the value side is set, because the pair
        // needs a target to assign to.
        if (assignmentExpression == null || assignmentExpression.getAssignTarget() == null)
        {
            return null;
        }
        addDefaultContextToAssignTarget(assignmentExpression);
        WorkflowVariableAssignmentPair assignPair =
            parseAssignmentExpression(context, assignmentExpression,
                contextTypeNameToIds);

        return assignPair;
    }

    /**
     * Collects the names of the process parameters, local variables and
     * variables implicitly assigned by the flow elements.
     * 
     * @param processDefinition
     *            the process flow definition.
     * @return Set of all process variable names.
     */
    protected Set<String> getProcessVariables(ProcessDefinition processDefinition)
    {
    
        // Starts from the names of input and output parameters. The implicit names gathered from
        // flow elements are then merged in, and duplicates collapse in the set.
        Set<String> processVariables =
                getProcessParametersInputOutputVariableNames(processDefinition);
    
        List<ProcessFlowElementDefinition> flowElements =
                processDefinition.getFlowElements();
    
        // Implicit names are the assignment targets from output maps and receive-task signal
        // parameters, gathered from nested sub-processes as well.
        Set<String> implicitVariables =
                getImplicitProcessLocalVariables(flowElements);
    
        List<FieldDefinition<? extends StorageType>> localVariables =
                processDefinition.getLocalVariables();
    
        // Each local variable's name is added. During import, a local variable that already has a
        // positive id also has that id, as text, removed from the implicit names.
        if (localVariables != null)
        {
            for (FieldDefinition<? extends StorageType> variableDefinition : localVariables)
            {
                processVariables.add(variableDefinition.getName());
                // Remove the id of the field if already defined during import
                if (implicitVariables != null
                        && ContextUtils.getContext().isImport()
                        && variableDefinition.getId() > 0)
                {
                    // For example, a local variable with id 42 removes the string "42" from the
                    // implicit names, so the id is not also added as a separate variable name.
                    String localId = String.valueOf(variableDefinition.getId());
                    implicitVariables.remove(localId);
                }
            }
        }
    
        // Added last, after the removals above.
        processVariables.addAll(implicitVariables);
    
        return processVariables;
    }

    /**
     * Walks the flow elements and recurses into sub-processes. Only FlowNodeDefinition elements
     * are looked at, and node types not listed add nothing.
     */
    private Set<String> getImplicitProcessLocalVariables(
            List<ProcessFlowElementDefinition> flowElements)
    {
        Set<String> processVariables = new HashSet<String>();
    
        // A null or empty list gives an empty set, which also ends the recursion for empty
        // sub-processes.
        if (flowElements == null || flowElements.size() <= 0)
        {
            return processVariables;
        }
    
        for (ProcessFlowElementDefinition flowElement : flowElements)
        {
            if (flowElement instanceof FlowNodeDefinition)
            {
                FlowNodeDefinition flowNode = (FlowNodeDefinition)flowElement;
    
                // The node type decides which subclass the element is cast to. A node whose type
                // does not match its class would fail here with ClassCastException.
                switch (flowNode.getNodeType())
                {
                    case SERVICE_TASK:
                        ServiceTaskDefinition serviceAction =
                                (ServiceTaskDefinition)flowNode;
                        addAssignmentTargetToProcessVariables(processVariables,
                                serviceAction.getOutputMap());
                        break;
                    case USER_TASK:
                        UserTaskDefinition userTask =
                                (UserTaskDefinition)flowElement;
                        addAssignmentTargetToProcessVariables(processVariables,
                                userTask.getOutputMap());
                        break;
                    case RECEIVE_TASK:
                        ReceiveTaskDefinition receiveTask =
                                (ReceiveTaskDefinition)flowElement;
    
                        // Signal parameter names become variables as well as the output-map
                        // targets, and missing signal parameters are skipped.
                        if (receiveTask.getSignalParams() != null)
                        {
                            processVariables.addAll(receiveTask.getSignalParams());
                        }
    
                        addAssignmentTargetToProcessVariables(processVariables,
                                receiveTask.getOutputMap());
                        break;
                    case SUB_PROCESS:
                        SubProcessDefinition subProcess =
                                (SubProcessDefinition)flowElement;
    
                        // A sub-process has no output map of its own here; only the names found
                        // inside its flow elements are merged.
                        Set<String> subProcessVariables =
                                getImplicitProcessLocalVariables((subProcess)
                                        .getFlowElements());
                        processVariables.addAll(subProcessVariables);
                        break;
                    case CALL_ACTIVITY:
                        CallActivityDefinition callActivity =
                                (CallActivityDefinition)flowElement;
                        addAssignmentTargetToProcessVariables(processVariables,
                                callActivity.getOutputMap());
    
                        break;
                    default:
                        break;
                }
            }
        }
    
        return processVariables;
    }

    /**
     * Builds one field definition per variable name. A name with an explicit definition keeps it,
     * with options and parameter markers adjusted, while an unknown name gets a new optional
     * character field. The list is built from HashMap values, so its order is not defined.
     */
    protected List<FieldDefinition<? extends StorageType>> prepareProcessVariableDefinitions(
            Set<String> processVariables, ProcessDefinition processDefinition)
    {
        List<FieldDefinition<? extends StorageType>> explicitProcessVariables =
                getDefinedProcessVariables(processDefinition);
    
        // Later entries replace earlier ones with the same name. Because locals are added after
        // parameters, a local variable wins over a parameter with the same name at this stage.
        Map<String, FieldDefinition<? extends StorageType>> processVariablesByNames =
                new HashMap<String, FieldDefinition<? extends StorageType>>();
    
        // Explicit definitions whose names are not in processVariables remain in the map unchanged
        // and appear in the result.
        for (FieldDefinition<? extends StorageType> variable : explicitProcessVariables)
        {
            processVariablesByNames.put(variable.getName(), variable);
        }
    
        Map<String, FieldDefinition<? extends StorageType>> inputParameterMap =
                parameterListToMap(processDefinition.getInputParams());
    
        Map<String, FieldDefinition<? extends StorageType>> outputParameterMap =
                parameterListToMap(processDefinition.getOutputParams());
    
        // A null or empty name set skips the merge, and only the explicit definitions are
        // returned.
        if (processVariables != null && processVariables.size() > 0)
        {
            for (String processVariable : processVariables)
            {
                populateCompleteProcessVariableDefinitions(processVariable,
                        inputParameterMap, outputParameterMap,
                        processVariablesByNames);
            }
        }
        List<FieldDefinition<? extends StorageType>> processVariablesDefinitions =
                new ArrayList<FieldDefinition<? extends StorageType>>(
                        processVariablesByNames.values());
    
        return processVariablesDefinitions;
    }

    /**
     * Returns input parameters, then output parameters, then local variables in one new list,
     * skipping any group that is null. Names are not deduplicated.
     */
    protected List<FieldDefinition<? extends StorageType>> getDefinedProcessVariables(
            ProcessDefinition processDefinition)
    {
        List<FieldDefinition<? extends StorageType>> processVariables =
                new ArrayList<FieldDefinition<? extends StorageType>>();
    
        if (processDefinition.getInputParams() != null)
        {
            processVariables.addAll(processDefinition.getInputParams());
        }
    
        if (processDefinition.getOutputParams() != null)
        {
            processVariables.addAll(processDefinition.getOutputParams());
        }
    
        if (processDefinition.getLocalVariables() != null)
        {
            processVariables.addAll(processDefinition.getLocalVariables());
        }
        return processVariables;
    }

    /**
     * Collects the names of input and output parameters only; local variables are added by the
     * caller.
     */
    private Set<String> getProcessParametersInputOutputVariableNames(
            ProcessDefinition processDefinition)
    {
        Set<String> processVariables = new HashSet<String>();
    
        List<FieldDefinition<? extends StorageType>> paramFieldDefinitionList =
                processDefinition.getInputParams();
        if (paramFieldDefinitionList != null)
        {
            for (FieldDefinition<? extends StorageType> paramFieldDefinition : paramFieldDefinitionList)
            {
                processVariables.add(paramFieldDefinition.getName());
            }
        }
    
        // The variable is reused for the output list; both branches return the same set.
        paramFieldDefinitionList = processDefinition.getOutputParams();
        if (paramFieldDefinitionList != null)
        {
            for (FieldDefinition<? extends StorageType> paramFieldDefinition : paramFieldDefinitionList)
            {
                processVariables.add(paramFieldDefinition.getName());
            }
        }
        else
        {
            return processVariables;
        }
        return processVariables;
    }

    private void addAssignmentTargetToProcessVariables(
            Set<String> processVariables,
            List<AssignmentExpression> assignmentExpressions)
    {
        if (assignmentExpressions == null || assignmentExpressions.isEmpty())
        {
            return;
        }
    
        for (AssignmentExpression assignmentExpression : assignmentExpressions)
        {
            // The target is added as given, with no parsing, so it must match the names used
            // elsewhere for this variable.
            processVariables.add(assignmentExpression.getAssignTarget());
        }
    }

    /**
     * Decides the final definition for one name and stores it in processVariablesByNames,
     * replacing any existing entry.
     */
    private void populateCompleteProcessVariableDefinitions(
            String processVariableName,
            Map<String, FieldDefinition<? extends StorageType>> inputParameterFieldDefinitionsByName,
            Map<String, FieldDefinition<? extends StorageType>> outputParameterFieldDefinitionsByName,
            Map<String, FieldDefinition<? extends StorageType>> processVariablesByNames)
    {
    
        FieldDefinition<? extends StorageType> variableDefinition =
                processVariablesByNames.get(processVariableName);
    
        // A name with no explicit definition, such as an output-map target, becomes an optional
        // character field.
        if (variableDefinition == null)
        {
            /**
             * If the referenced process variable is not in the process variable
             * list then just treat it as character.
             */
            variableDefinition =
                    (FieldDefinition<? extends StorageType>)new ProcessCharacterFieldDefinition(
                            new CharacterFieldStorageType());
            variableDefinition.setName(processVariableName);
            variableDefinition.setFieldOption(FieldOption.OPTIONAL);
        }
        else
        {
            // 1 = input parameter, 2 = output parameter, 3 = both
            int definitionProperty = 0;
            boolean isInputParameter =
                    inputParameterFieldDefinitionsByName.containsKey((processVariableName));
    
            boolean isOutputParameter =
                    outputParameterFieldDefinitionsByName.containsKey((processVariableName));
    
            // An input parameter's own definition replaces the one found by name, and its field
            // option is kept.
            if(isInputParameter){
                variableDefinition = inputParameterFieldDefinitionsByName.get(processVariableName);
                definitionProperty = 1;
            	// input parameters with the system field option are rejected
            	if (FieldOption.SYSTEM.equals(variableDefinition.getFieldOption()))
            	{
            	    // An input parameter marked SYSTEM stops the whole conversion.
            	    throw new RxFrameworkException(118, new Object[0]);
            	}
            }else{
                // Every explicit definition that is not an input parameter is forced to OPTIONAL,
                // and that includes output-only parameters.
                variableDefinition.setFieldOption(FieldOption.OPTIONAL);
            }
    
            // Adds 2 on top of the input flag. For example, a name that is both input and output
            // ends at 1 + 2 = 3, while output only gives 2.
            if(isOutputParameter){
                definitionProperty += 2;
            }
    
            // Plain local variables keep property 0 and get no property map, so any existing map
            // on them is left as it is.
            if (definitionProperty != 0)
            {
                DefinitionPropertyMap propertyMap = new DefinitionPropertyMap();
                propertyMap.put(DefinitionPropertyName.PROCESS_PARAMETER_TYPE,  definitionProperty );
                variableDefinition.setDefinitionPropertyMap(propertyMap);
            }
        }
        processVariablesByNames.put(processVariableName, variableDefinition);
    }

    /**
     * Indexes parameters by name, and a later duplicate name replaces an earlier one. A null list
     * gives an empty map.
     */
    private Map<String, FieldDefinition<? extends StorageType>> parameterListToMap(
            List<FieldDefinition<? extends StorageType>> paramFieldDefinitionList)
    {
        Map<String, FieldDefinition<? extends StorageType>> parameterFieldDefinitionsByName =
                new HashMap<String, FieldDefinition<? extends StorageType>>();
    
        if (paramFieldDefinitionList != null)
        {
            for (FieldDefinition<? extends StorageType> fieldDefinition : paramFieldDefinitionList)
            {
                parameterFieldDefinitionsByName.put(fieldDefinition.getName(),
                        fieldDefinition);
            }
        }
        else
        {
            return parameterFieldDefinitionsByName;
        }
        return parameterFieldDefinitionsByName;
    
    }
}
