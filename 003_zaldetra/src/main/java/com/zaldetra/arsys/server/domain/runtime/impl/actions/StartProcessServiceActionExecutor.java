/*
 * Starts a new process instance from workflow and, when the action maps outputs, copies the
 * process's output variables back into the current transaction entry. executeAction resolves the
 * definition name, evaluates the input mappings against a pseudo form of the process's variables,
 * starts the instance and stores its ID on the action. Around the start, a thread-local flag is
 * set when an output mapping exists and removed in a finally block, so it lasts only for this
 * action. Input mappings that name no process variable are skipped and reported in the info log.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.StartProcessServiceAction;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.logger.ContextLogger;
import com.zaldetra.arsys.server.rx.services.process.ProcessDefinitionValidator;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Start Process Service Action Executor
 * 
 */
public class StartProcessServiceActionExecutor extends
		AbstractProcessServiceActionExecutor<StartProcessServiceAction> {
	private final ProcessContextManager processContextManager;
	/**
	 * Thread-local key holding true while a start action that has output mappings runs.
	 */
	public static final String RULE_EXPECT_PROCESS_OUTPUT = "ruleExpectProcessOutput";

	/**
	 * Constructs the executor.
	 * 
	 * @param evaluationService
	 *            The qualifier and assignment evaluation service.
	 * @param processService
	 *            The process service around used by the executor.
	 * @param processContextManager
	 *            The process context manager used to build up the pseudo form
	 *            of process variables.
	 * @param processDefinitionValidator
	 *            The validator helps to verify Process using in Workflow is
	 *            valid
	 */
	public StartProcessServiceActionExecutor(
			QualAssignEvaluationService evaluationService,
			ProcessService processService,
			ProcessContextManager processContextManager,
			ProcessDefinitionValidator processDefinitionValidator) {
		super(evaluationService, processService, processDefinitionValidator);
		this.processContextManager = processContextManager;
	}

	@Override
	protected void executeAction(final WorkflowExecutorContext context,
			final StartProcessServiceAction action) throws ARException {
		String processDefinitionName = this.evaluateProcessDefinitionName(
				context, action);

		// A null or empty name stops the action before any input is evaluated, with the action's
		// definition ID as the error detail.
		if (processDefinitionName == null || processDefinitionName.isEmpty()) {
			throw new ARException(2, 901,
					action.getProcessDefinitionId().toString());
		}
		final List<FieldAssignmentPair> inputMap = action
				.getInputParameterMapping();

		Map<Integer, Object> processVariables = new HashMap<Integer, Object>();
		Field processTargetField = null;
		final Form processForm = this.processContextManager
				.buildPseudoProcessContextForm(processDefinitionName);
		List<Integer> invalidFields = new ArrayList<Integer>();
		// Field IDs missing from the pseudo form go to invalidFields and are skipped; a repeated
		// field ID keeps its last evaluated value.
		if (inputMap != null && !inputMap.isEmpty()) {
			for (final FieldAssignmentPair fieldAssignmentPair : inputMap) {
				final int fieldId = fieldAssignmentPair.getFieldId();

				processTargetField = processForm.getField(fieldId);
				if (processTargetField == null) {
					invalidFields.add(fieldId);
					continue;
				}

				final Assignment fieldAssignment = fieldAssignmentPair
						.getAssignment();
				final Value fieldValue = this.evaluateToValue(context,
						fieldAssignment, action, processTargetField);
				processVariables.put(fieldId, fieldValue);
			}
		}

		final List<FieldAssignmentPair> outputMap = action
				.getOutputParameterMapping();

		try {

			if (outputMap != null && !outputMap.isEmpty()) {
				// Set inside the try so the finally block removes it even when starting the
				// process or mapping the outputs throws.
				ThreadLocalContext.putValue(RULE_EXPECT_PROCESS_OUTPUT, true);
			}

			LogContext logContext = context.getCallContext();
			ContextLogger logger = getLogger(context);

			if (logger.isInfoEnabled(logContext)) {
				logger.info(logContext,
						String.format("Starting process \"%s\"",
								processDefinitionName), false, 15);
				logger.info(logContext,
						String.format("--> Inputs: %s", processVariables),
						false, 15);
				if (invalidFields.size() > 0) {
					logger.info(
							logContext,
							String.format("--> Ignore invalid inputs: %s",
									invalidFields.toString()), false, 15);
				}
			}

			String processInstanceId = this.processService
					.startProcessInstance(processDefinitionName,
							processVariables);

			// The new instance ID is kept on the action as a Value, so it can be read from the
			// action after it runs.
			action.setProcessInstanceIdValue(new ValueImpl(processInstanceId));

			if (outputMap != null && !outputMap.isEmpty()) {
				// Outputs are read right after the start, using the new instance ID.
				Map<String, Object> resultObject = buildResultObjectForStartProcessAction(
						processDefinitionName, processInstanceId);
				WorkflowExecutorContextItem currentFilterContext = context
						.getCurrentWorkflowContextItem();

				// Without a current context item or transaction entry there is nowhere to write
				// outputs, so they are dropped without an error.
				if (currentFilterContext != null
						&& currentFilterContext.getTxnEntry() != null) {
					// The target form comes from the transaction entry's parent locator, not from
					// the context item.
					String targetForm = currentFilterContext.getTxnEntry()
							.getParentLocator().getFormName();

					this.evaluationService.evaluateAssignmentsIntoEntry(
							context, context.getCallContext(), null,
							targetForm, currentFilterContext.getTxnEntry(),
							null, null, outputMap, resultObject);

				}

			}

		} finally {
			// Same condition as the put, so the key is removed exactly when this action set it.
			if (outputMap != null && !outputMap.isEmpty()) {
				ThreadLocalContext.removeValue(RULE_EXPECT_PROCESS_OUTPUT);
			}

		}

	}

	/**
	 * Turns the process's output variables, keyed by integer field ID, into a map keyed by the
	 * ID's decimal string, e.g. 7 becomes "7", for use as the result object of the output
	 * assignments. The LinkedHashMap keeps the order the source map gave; a null source yields an
	 * empty map.
	 */
	private Map<String, Object> buildResultObjectForStartProcessAction(
			String processDefinitionName, String processInstanceId) {

		Map<Integer, Object> outputProcessVariables = processContextManager
				.getProcessOutputVariablesByProcessInstanceId(
						processDefinitionName, processInstanceId);
		Map<String, Object> resultObject = new LinkedHashMap<String, Object>();

		if (outputProcessVariables != null) {
			for (Map.Entry<Integer, Object> processOutputEntry : outputProcessVariables
					.entrySet()) {
				resultObject.put(processOutputEntry.getKey().toString(),
						processOutputEntry.getValue());
			}
			return resultObject;
		}
		return resultObject;
	}

}
