/*
 * Sends a signal to a running process instance from workflow. executeAction first evaluates the
 * process definition name, then builds a Correlation that picks the target instance, then
 * evaluates the signal inputs against a pseudo form of the process's variables, and last calls the
 * process service's signalProcessInstance. Input mappings whose field ID is not on that pseudo
 * form are collected in a list rather than failing, and are only reported in the info log. When no
 * correlation can be built, the inputs are still evaluated but no signal is sent.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SignalProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.AutomaticCorrelation;
import com.zaldetra.arsys.rx.services.process.domain.Correlation;
import com.zaldetra.arsys.rx.services.process.domain.CustomCorrelation;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.logger.ContextLogger;
import com.zaldetra.arsys.server.rx.services.process.ProcessDefinitionValidator;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Signal Process Service Action Executor
 * 
 */
public class SignalProcessServiceActionExecutor extends
		AbstractProcessServiceActionExecutor<SignalProcessServiceAction> {

	/**
	 * Builds the pseudo form of a process definition's variables, used to check that each signal
	 * input targets a real process variable.
	 */
	private final ProcessContextManager processContextManager;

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
	public SignalProcessServiceActionExecutor(
			QualAssignEvaluationService evaluationService,
			ProcessService processService,
			ProcessContextManager processContextManager,
			ProcessDefinitionValidator processDefinitionValidator) {
		super(evaluationService, processService, processDefinitionValidator);

		this.processContextManager = processContextManager;
	}

	@Override
	protected void executeAction(final WorkflowExecutorContext context,
			final SignalProcessServiceAction action) throws ARException {

		LogContext logContext = context.getCallContext();
		ContextLogger logger = getLogger(context);

		String processDefinitionName = this.evaluateProcessDefinitionName(
				context, action);

		Correlation processCorrelation = getCorrelation(context,
				processDefinitionName, action);

		// Filled by getSignalParameters with field IDs that are not variables of the process, so
		// they can be logged as ignored.
		List<Integer> invalidSignalParameters = new ArrayList<Integer>();

		Map<Integer, Object> signalInputValues = getSignalParameters(context,
				action, processDefinitionName, invalidSignalParameters);
		
		// A null correlation comes from a correlation type other than AUTOMATIC or CUSTOM; in that
		// case nothing is signaled.
		if(processCorrelation != null) {
			if(logger.isInfoEnabled(logContext)) {
				String message = String.format("Signaling process \"%s\", %s",
						processDefinitionName, processCorrelation);
				logger.info(logContext, message, false, 15);
				logger.info(logContext,
						String.format("--> Signal Inputs: %s", signalInputValues), false,
						15);
				if (invalidSignalParameters.size() > 0) {
					logger.info(
							logContext,
							String.format("--> Ignore invalid Signal Inputs: %s",
									invalidSignalParameters.toString()), false, 15);
				}
			}
				// Sits outside the logging check, so the signal is sent whatever the log level.
				this.processService.signalProcessInstance(processDefinitionName,
						processCorrelation, signalInputValues);
		}

	}

	/**
	 * Evaluates each signal input mapping into a value keyed by process field ID. The pseudo form
	 * is built before the empty check, so it is built even when there are no mappings. For
	 * example, mappings for IDs 10 and 20 where only 10 is a process variable give a one-entry map
	 * and leave 20 in invalidSignalParameters.
	 */
	private Map<Integer, Object> getSignalParameters(
			final WorkflowExecutorContext context,
			final SignalProcessServiceAction action,
			final String processDefinitionName,
			List<Integer> invalidSignalParameters)
					throws ARException {
		final List<FieldAssignmentPair> signalInputParameterMapping = action
				.getSignalParameterMapping();
		final Form processForm = this.processContextManager
				.buildPseudoProcessContextForm(processDefinitionName);

		Map<Integer, Object> signalParameters = new HashMap<Integer, Object>();

		if (signalInputParameterMapping == null
				|| signalInputParameterMapping.isEmpty()) {
			return signalParameters;
		}

		for (final FieldAssignmentPair fieldAssignmentPair : signalInputParameterMapping) {
			final int fieldId = fieldAssignmentPair.getFieldId();

			Field processTargetField = null;
			processTargetField = processForm.getField(fieldId);
			if (processTargetField == null) {
				invalidSignalParameters.add(fieldId);
				continue;
			}

			final Assignment fieldAssignment = fieldAssignmentPair
					.getAssignment();
			final Value fieldValue = this.evaluateToValue(context,
					fieldAssignment, action, processTargetField);
			// A HashMap put, so a repeated field ID in the mapping keeps only its last evaluated
			// value.
			signalParameters.put(fieldId, fieldValue);
		}
		return signalParameters;
	}

	/**
	 * Chooses the correlation by the action's type: AUTOMATIC evaluates the correlation ID
	 * expression and wraps its string form; CUSTOM evaluates each callback pair into a string map
	 * and records the process definition name; any other type yields null.
	 */
	private Correlation getCorrelation(final WorkflowExecutorContext context,
			final String processDefinitionName,
			final SignalProcessServiceAction action) throws ARException {

		SignalProcessServiceAction.CorrelationType correlationType = action.getCorrelationType();
		Correlation correlation = null;

		if (correlationType
				.equals(SignalProcessServiceAction.CorrelationType.AUTOMATIC)) {
			Value correlationIdValue = this.evaluateToValue(context,
					action.getCorrelationId(), action);
			// The correlation ID is whatever string the evaluated Value's toString gives.
			correlation = new AutomaticCorrelation(
					correlationIdValue.toString());
		} else if (correlationType
				.equals(SignalProcessServiceAction.CorrelationType.CUSTOM)) {
			correlation = new CustomCorrelation();

			List<WorkflowVariableAssignmentPair> callbackValues = action
					.getCallbackKeyValues();
			Map<String, String> callbackKeyValues = new HashMap<String, String>();
			// With no callback pairs, the custom correlation still gets an empty key map and the
			// definition name.
			if (callbackValues != null && !callbackValues.isEmpty()) {
				for (WorkflowVariableAssignmentPair workflowVariableAssignmentPair : callbackValues) {
					Expression assignTarget = workflowVariableAssignmentPair
							.getAssignTarget();
					String key = null;

					// The key is a literal value's string or a workflow variable's name; other
					// target kinds leave the key null.
					if (assignTarget instanceof Value) {
						key = ((Value) assignTarget).getStringValue();
					} else if (assignTarget instanceof WorkflowVariable) {
						key = ((WorkflowVariable) assignTarget).getName();
					}

					Value assignValue = this.evaluateToValue(context,
							workflowVariableAssignmentPair.getAssignment(),
							action);
					// A repeated key replaces its earlier value, so the last pair for a key wins.
					callbackKeyValues.put(key, assignValue.getStringValue());
				}
			}
			((CustomCorrelation) correlation)
					.setCallbackKeyValues(callbackKeyValues);
			((CustomCorrelation) correlation)
					.setProcessDefinitionName(processDefinitionName);

		}

		return correlation;
	}

}
