/*
 * Runs a platform custom action for a Set Fields workflow action and copies chosen results back
 * onto the current transaction. execute reads the form, transaction entry and database entry from
 * the current context item, builds a rule execution context from them, and gets the action's input
 * expressions from getInputExpressions. It calls the action service with these, then evaluates
 * every field assignment against the returned output map. The ordered values go to the evaluation
 * service, which writes them to the fields. The fields are set once in the constructor, and most
 * of them are used only to build the converter on each call.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.constants.ARLabelMessages;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromCustomAction;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.rule.domain.CustomRuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.RuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.rule.domain.RuleExecutionContext;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.logger.ContextLogger;
import com.zaldetra.arsys.server.rx.services.action.CustomActionTypeFactory;
import com.zaldetra.arsys.server.rx.services.rule.converter.WorkflowDefActionToRuleActionConverter;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Executor for the Set Fields action that runs a custom action of the platform. The action is
 * turned into its rule form to get its input expressions, and the custom action runs through the
 * action service with the current transaction as its context. Each output assignment is then
 * evaluated against the result of the action, and the values are assigned to the fields by their
 * position.
 */
public class SetFieldsFromCustomActionExecutor extends AbstractActionExecutor<SetFieldsFromCustomAction>
{
    /**
     * Used twice per run: to evaluate each output assignment, and then to write the resulting
     * values to the transaction.
     */
    private final QualAssignEvaluationService evalService;
    private final ActionService actionService;
    private final FormRepository formRepository;

    // used to turn the action into its rule form
    private final ProcessService arProcessService;
    private final FormService arFormService;
    private final ParseFormatter parseFormatter;
    /**
     * Fully qualified because a different ProcessService type is already imported; both are handed
     * to the converter.
     */
    private final com.zaldetra.arsys.rx.services.process.ProcessService processDefinitionService;
    private final Configurator configurator;
    private final CustomActionTypeFactory customActionTypeFactory;
    private final AliasMappingService aliasMappingService;
    private final EventService arEventService;

    /**
     * Only stores its arguments; no argument is checked for null here.
     */
    public SetFieldsFromCustomActionExecutor(QualAssignEvaluationService evalService,
                                             ActionService actionService,
                                             FormRepository formRepository,
                                             ProcessService arProcessService,
                                             FormService arFormService,
                                             ParseFormatter parseFormatter,
                                             com.zaldetra.arsys.rx.services.process.ProcessService processDefinitionService,
                                             Configurator configurator,
                                             CustomActionTypeFactory customActionTypeFactory,
                                             AliasMappingService aliasMappingService,
                                             EventService arEventService)
    {
        super();
        this.evalService = evalService;
        this.actionService = actionService;
        this.formRepository = formRepository;
        this.arProcessService = arProcessService;
        this.arFormService = arFormService;
        this.parseFormatter = parseFormatter;
        this.processDefinitionService = processDefinitionService;
        this.configurator = configurator;
        this.customActionTypeFactory = customActionTypeFactory;
        this.aliasMappingService = aliasMappingService;
        this.arEventService = arEventService;
    }

    @Override
    public void execute(WorkflowExecutorContext context, SetFieldsFromCustomAction action) throws ARException
    {
        // Without a current context item there is no transaction to run the action on.
        WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
        if (contextItem == null) {
            return;
        }

        // The transaction's form names the rule context, is looked up for the form object, and is
        // the form the output assignments are evaluated for.
        String formName = contextItem.getFormName();
        Entry txnEntry = contextItem.getTxnEntry();
        Entry dbEntry = contextItem.getDbEntry();
        WorkflowDef workflowDef = action.getWorkflowDef();
        String workflowName = (workflowDef == null) ? null : workflowDef.getName();
        // Falls back to the transaction's form when there is no workflow definition or it names no
        // primary form, so a workflow on form X without a primary form converts against X.
        String primaryForm = (workflowDef == null || workflowDef.getPrimaryForm() == null)
                ? formName : workflowDef.getPrimaryForm();

        Map<String, Object> outputValuesByName;
        try {
            // May be null when the converted rule action is not a custom one; the null is passed
            // on to the action service as it is.
            List<AssignmentExpression> inputMap = getInputExpressions(action, primaryForm, workflowName);

            RuleExecutionContext ruleExecutionContext = new RuleExecutionContext();
            ruleExecutionContext.setContextDefinitionName(formName);
            // With no transaction entry the instance id is null, and the null entry is still set
            // as the transaction object.
            ruleExecutionContext.setContextInstanceId(txnEntry == null ? null : txnEntry.getEntryId());
            ruleExecutionContext.setContextTxnEntryObject(txnEntry);
            ruleExecutionContext.setContextDbEntryObject(dbEntry);
            ruleExecutionContext.setContextFormObject(formRepository.get(formName));

            // Only filter definitions supply a GUID; for any other workflow type the descriptor
            // carries just the name.
            String guid = (workflowDef instanceof Filter) ? ((Filter) workflowDef).getGuid() : null;
            RuleDefinitionDescriptor ruleDefinitionDescriptor = new RuleDefinitionDescriptor(workflowName, guid);

            // The result is a map from output name to value, and it may be null.
            outputValuesByName = actionService.execute(ruleExecutionContext, ruleDefinitionDescriptor,
                    action.getActionTypeName(), inputMap);
        } catch (RxException e) {
            // An AR error wrapped by the platform is handed to the workflow's error handling as it
            // was raised.
            if (e.getCause() instanceof ARException) {
                throw (ARException) e.getCause();
            }
            // Any other platform error, or one whose cause is not an AR error, leaves the method
            // without being unwrapped.
            throw e;
        }

        ContextLogger logger = getLogger(context);
        LogContext logContext = context.getCallContext();
        // The guard keeps the output map from being turned into a string when debug logging is
        // off.
        if (logger.isDebugEnabled(logContext)) {
            logger.debug(logContext, "--> Outputs: " + outputValuesByName);
        }

        List<FieldAssignmentPair> assignments = action.getFieldAssignments();
        // The custom action has already run at this point, so an action with no assignments still
        // takes effect; nothing is copied back.
        if (assignments == null || assignments.isEmpty()) {
            return;
        }

        // The outputs are evaluated one by one against the action's result; the values are then
        // assigned by their position, as the evaluation service does for custom actions.
        Object resultObject = (outputValuesByName == null) ? Collections.<String, Object>emptyMap() : outputValuesByName;
        // Index i of this list belongs to assignment i, which is what the positional assignment
        // relies on.
        List<Value> outputValues = new ArrayList<Value>(assignments.size());
        for (FieldAssignmentPair pair : assignments) {
            // Each assignment is evaluated with the action's output map as its data source and
            // with the id of the field it targets. Assignments to fields 8 and then 7 give two
            // values, at index 0 for field 8 and at index 1 for field 7.
            outputValues.add(evalService.evaluateAssignment(context.getCallContext(), pair.getAssignment(), txnEntry,
                    dbEntry, resultObject, formName, pair.getFieldId()));
        }
        // Receives the values and the assignments in the same order and pairs them by position.
        evalService.evaluateFilterAPIOrSQLAssignment(context, contextItem, outputValues, assignments, action);
    }

    /**
     * The input expressions of the action, as its rule form holds them, unformatted: the custom
     * action executors evaluate the runtime expressions themselves.
     */
    private List<AssignmentExpression> getInputExpressions(SetFieldsFromCustomAction action, String primaryForm,
                                                           String workflowName)
    {
        // A new converter is built on each call, so nothing from one conversion carries over to
        // the next action.
        WorkflowDefActionToRuleActionConverter converter = new WorkflowDefActionToRuleActionConverter(
                arProcessService, arFormService, parseFormatter, action, primaryForm, processDefinitionService,
                actionService, workflowName, configurator, customActionTypeFactory, false, aliasMappingService,
                arEventService);
        RuleAction ruleAction = converter.convert();
        // Only a custom rule action carries an input map; any other result of the conversion
        // yields null.
        if (ruleAction instanceof CustomRuleAction) {
            return ((CustomRuleAction) ruleAction).getInputMap();
        }
        return null;
    }

    @Override
    public String getAppendedLogMessageDescription(WorkflowExecutorContext context, SetFieldsFromCustomAction action)
    {
        // The log line names the custom action type that ran, not the fields it set.
        return "action -> \"" + action.getActionTypeName() + "\"";
    }

    /**
     * The trace message is the same one the other Set Fields executors use, so all Set Fields
     * variants share one log line format.
     */
    @Override
    public int getCatalogMessageId()
    {
        // Catalog message ID used for this action's log line.
        return ARLabelMessages.TRACE_FILTER_FIELDS;
    }
}
