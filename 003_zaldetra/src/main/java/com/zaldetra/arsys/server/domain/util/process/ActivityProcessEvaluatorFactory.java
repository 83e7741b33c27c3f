/*
 * Turns positional string arguments from workflow process commands into start, cancel and signal
 * process service actions and runs them through the matching action executors; it also reads a
 * process instance's outputs back as a JSON string. The private constructor stores the process
 * service and the three executors, registers five inner-class evaluators into the static map
 * inherited from the base factory, and then publishes itself as the instance returned by
 * getInstance. Each action evaluator reads its arguments, calls a public build method, then
 * executeActivityProcessAction, which may switch to a fresh filter context and thread-local
 * storage around the executor call. Parameter strings are parsed as comma-separated "key=value"
 * pairs.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.CancelProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.ProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.SignalProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.StartProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;
import com.zaldetra.arsys.domain.workflow.impl.CancelProcessServiceActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.SignalProcessServiceActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.StartProcessServiceActionImpl;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.record.domain.DateTimeFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.runtime.ActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.impl.FilterExecutorImpl;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.CancelProcessServiceActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.SignalProcessServiceActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.StartProcessServiceActionExecutor;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a factory implementation of ProcessEvaluator objects that are related to the Activity
 * process evaluator.
 */
public final class ActivityProcessEvaluatorFactory extends AbstractProcEvaluatorFactory
{
	private static Logger logger = LoggerFactory.getLogger(ActivityProcessEvaluatorFactory.class);

	/**
	 * Only the first "=" in a mapping splits key from value, so the value keeps any later "=":
	 * "7=a=b" gives key "7" and value "a=b".
	 */
	public static final String KEY_VALUE_SEPARATOR = "=";
	/**
	 * Mappings are split with StringTokenizer, so empty items between consecutive commas are
	 * skipped and no value can contain a comma.
	 */
	public static final String VALUE_DELIMITER = ",";

	private final ProcessService processService;

	private final StartProcessServiceActionExecutor startProcessServiceActionExecutor;

	private final CancelProcessServiceActionExecutor cancelProcessServiceActionExecutor;

	private final SignalProcessServiceActionExecutor signalProcessServiceActionExecutor;

	/**
	 * Set by the constructor and cleared by destroy, so getInstance returns null before
	 * construction and after destroy.
	 */
	private static ActivityProcessEvaluatorFactory instance;

	public static ActivityProcessEvaluatorFactory getInstance()
	{
		return instance;
	}

	/**
	 * The evaluators are inner classes, so each one reaches this factory's process service and
	 * executors. Registration is keyed by each evaluator's process code in the base class's static
	 * map, so a later registration under the same code replaces an earlier one.
	 */
	private ActivityProcessEvaluatorFactory(
			final ProcessService processService,
			final StartProcessServiceActionExecutor startProcessServiceActionExecutor,
			final CancelProcessServiceActionExecutor cancelProcessServiceActionExecutor,
			final SignalProcessServiceActionExecutor signalProcessServiceActionExecutor
	)
	{
		this.processService = processService;
		this.startProcessServiceActionExecutor = startProcessServiceActionExecutor;
		this.cancelProcessServiceActionExecutor = cancelProcessServiceActionExecutor;
		this.signalProcessServiceActionExecutor = signalProcessServiceActionExecutor;

		registerEvaluator( new StartProcessProcessEvaluator() );
		registerEvaluator( new CancelProcessProcessEvaluator() );
		registerEvaluator( new SignalProcessProcessEvaluator() );
		registerEvaluator( new StartProcessAndReturnIdProcessEvaluator() );
		registerEvaluator( new GetProcessOutputByVariableNameProcessEvaluator() );

		// Assigned only after every field is set and every evaluator registered.
		ActivityProcessEvaluatorFactory.instance = this;
	}

	/**
	 * Nils out the static factory instance.
	 */
	@Override
	public void destroy()
	{
		// The base destroy clears the static evaluator map that is shared by every subclass of the
		// base factory, not just the entries registered here.
		super.destroy();
		instance = null;
	}

	/**
	 * Build an Signal parameter instance.
	 * @param processDefinitionIdentifier
	 * @param correlation
	 * @param signalInputParameters
	 * @return the signalProcessServiceAction
	 * @throws ARException
	 */
	public SignalProcessServiceAction buildSignalProcessServiceAction( final String processDefinitionIdentifier, final String correlation, final String signalInputParameters ) throws ARException
	{
		// The service name is fixed; the remaining fields depend on the arguments.
		final SignalProcessServiceAction signalProcessServiceAction = new SignalProcessServiceActionImpl();
		signalProcessServiceAction.setServiceName( "SIGNAL_PROCESS" );

		final String processDefinitionId = getProcessDefinitionId(processDefinitionIdentifier);
		signalProcessServiceAction.setProcessDefinitionId( new ValueImpl( processDefinitionId ) );

		// A correlation with no "=" is used directly as the correlation id with automatic
		// matching; otherwise it is parsed into workflow-variable pairs, so "orderId=42,region=EU"
		// yields two callback pairs. A null correlation throws NullPointerException at this check.
		if( ! correlation.contains(KEY_VALUE_SEPARATOR) )
		{
			signalProcessServiceAction.setCorrelationType( SignalProcessServiceAction.CorrelationType.AUTOMATIC );
			signalProcessServiceAction.setCorrelationId( new ValueImpl( correlation ) );
		}
		else
		{
			signalProcessServiceAction.setCorrelationType( SignalProcessServiceAction.CorrelationType.CUSTOM );
			final List<WorkflowVariableAssignmentPair> callbackKeyValues = convertToWorkflowVariableAssignmentPair(correlation);
			signalProcessServiceAction.setCallbackKeyValues( callbackKeyValues );
		}

		// The lookup result is passed to getProcessParameters to fetch the parameter field
		// definitions that convertToFieldAssignmentPair consults for date-time conversion; this
		// happens even when signalInputParameters is null.
		final String processName = processService.getProcessDefinitionId(processDefinitionId);

		final List<FieldDefinition<? extends StorageType>> processVariables =
				processService.getProcessParameters(processName, 1);

		// With no input parameters the signal mapping is never set on the action.
		if( signalInputParameters != null )
		{
			final List<FieldAssignmentPair> signalParameterMapping = convertToFieldAssignmentPair(processVariables, signalInputParameters);
			signalProcessServiceAction.setSignalParameterMapping( signalParameterMapping );
		}

		return signalProcessServiceAction;
	}

	/**
	 * Convert input parameters to field assignment pairs.
	 * @param processVariables
	 * @param inputParameters
	 * @return
	 * @throws ARException
	 */
	private List<FieldAssignmentPair> convertToFieldAssignmentPair(final List<FieldDefinition<? extends StorageType>> processVariables,
			final String inputParameters) throws ARException
	{
		// For "7=abc, 8 = x" the result is the pairs (7, "abc") and (8, "x"), because key and
		// value are trimmed; tokens without "=" are dropped silently.
		final List<FieldAssignmentPair> signalParameterMapping = new ArrayList<FieldAssignmentPair>();
		final StringTokenizer parameterTokenizer = new StringTokenizer( inputParameters, VALUE_DELIMITER );

		while( parameterTokenizer.hasMoreTokens() )
		{
			final String parameterMapping = parameterTokenizer.nextToken();

			final int index = parameterMapping.indexOf(KEY_VALUE_SEPARATOR);
			if( index != -1 )
			{
				final String key = parameterMapping.substring( 0, index ).trim();
				String value = parameterMapping.substring( index + 1 ).trim();

				// The key must be a decimal field id; a non-numeric key throws
				// NumberFormatException, which is not an ARException.
				final Integer fieldId = Integer.parseInt( key );

				final FieldDefinition<? extends StorageType> targetFieldDefinition =
						getFieldDefinition(fieldId, processVariables);

				// A field id not found among the process variables is still added, with its text
				// value unconverted.
				if(targetFieldDefinition != null)
				{
					// For date-time fields the text is parsed with DateTimeUtil and re-rendered by
					// DateTimeConversionUtil, so the assignment carries the format that
					// dateToStringInTimeFormat produces rather than the caller's format.
					if(targetFieldDefinition.getStorageTypeClass().equals(DateTimeFieldStorageType.class))
					{
						final Date date = DateTimeUtil.parseDateTime(value, null, 0);
						value = DateTimeConversionUtil.dateToStringInTimeFormat(date);
					}

				}
				final Assignment beanAssignment = new ValueImpl( value );

				final FieldAssignmentPair fieldAssignment = new FieldAssignmentPair( fieldId.intValue(), beanAssignment );

				signalParameterMapping.add( fieldAssignment );
			}
		}
		return signalParameterMapping;
	}

	/**
	 * Return the field definition of a variable.
	 * @param fieldId
	 * @param processVariables
	 * @return
	 */
	private FieldDefinition<? extends StorageType> getFieldDefinition(final int fieldId,
	    final List<FieldDefinition<? extends StorageType>> processVariables)
	{
	  // Linear scan where the first matching id wins; the list must be non-null, and null is
	  // returned when no definition has the id.
	  for (final FieldDefinition<? extends StorageType> fieldDefinition : processVariables)
	  {
	    if (fieldDefinition.getId() == fieldId)
	    {
	      return fieldDefinition;
	    }
	  }

	  return null;
	}

	/**
	 * Return the list of call back key values pair out of callback key string.
	 * @param callbackKeyString
	 * @return
	 */
	private List<WorkflowVariableAssignmentPair> convertToWorkflowVariableAssignmentPair ( final String callbackKeyString )
	{
		// Tokenizes exactly like convertToFieldAssignmentPair, but keys stay as workflow variable
		// names and values are never converted by type.
		final List<WorkflowVariableAssignmentPair> callbackKeyValues = new ArrayList<WorkflowVariableAssignmentPair>();

		final StringTokenizer callbackTokenizer = new StringTokenizer( callbackKeyString, VALUE_DELIMITER );

		while( callbackTokenizer.hasMoreTokens() )
		{
			final String parameterMapping = callbackTokenizer.nextToken();

			final int index = parameterMapping.indexOf(KEY_VALUE_SEPARATOR);

			if( index != -1 )
			{
				final String key = parameterMapping.substring( 0, index ).trim();
				final String value = parameterMapping.substring( index + 1 ).trim();

				final Expression lhsExpression = new WorkflowVariable(key);

				final Assignment beanAssignment = new ValueImpl( value );

				final WorkflowVariableAssignmentPair varValueAssignmentPair = new WorkflowVariableAssignmentPair( lhsExpression, beanAssignment );

				callbackKeyValues.add( varValueAssignmentPair );
			}
		}

		return callbackKeyValues;
	}

	/**
	 * Build an cancel parameter instance.
	 * @param processDefinitionIdentifier
	 * @param processContextKey
	 * @param cancelReason
	 * @return cancelProcessServiceAction
	 */
	public CancelProcessServiceAction buildCancelProcessServiceAction( final String processDefinitionIdentifier, final String processContextKey, final String cancelReason )
	{
		// Unlike start and signal, no process parameter lookup is made; the context key is the
		// instance id passed by CancelProcessProcessEvaluator.
		final CancelProcessServiceAction cancelProcessServiceAction = new CancelProcessServiceActionImpl();

		final String processDefinitionId = getProcessDefinitionId(processDefinitionIdentifier);

		cancelProcessServiceAction.setProcessDefinitionId( new ValueImpl( processDefinitionId ) );
		cancelProcessServiceAction.setProcessContextKey( new ValueImpl( processContextKey ) );

		// The cancel reason is set only when given, leaving it unset otherwise.
		if(cancelReason != null)
		{
			cancelProcessServiceAction.setCancelReason( new ValueImpl( cancelReason ) );
		}

		return cancelProcessServiceAction;
	}

	/**
	 * Build an start parameter instance.
	 * @param processDefinitionIdentifier
	 * @param processInputParameters
	 * @return startProcessServiceAction
	 * @throws ARException
	 */
	public StartProcessServiceAction buildStartProcessServiceAction( final String processDefinitionIdentifier, final String processInputParameters) throws ARException
	{
		final StartProcessServiceAction startProcessServiceAction = new StartProcessServiceActionImpl();

		final String processDefinitionId = getProcessDefinitionId(processDefinitionIdentifier);
		// The parameter definitions are fetched before the definition id is set so the input
		// mapping can convert date-time values.
		final String processName = processService.getProcessDefinitionId(processDefinitionId);

		final List<FieldDefinition<? extends StorageType>> processVariables =
				processService.getProcessParameters(processName, 1);

		startProcessServiceAction.setProcessDefinitionId( new ValueImpl( processDefinitionId ) );

		// A null parameter string leaves the input mapping unset.
		if( processInputParameters != null )
		{
			final List<FieldAssignmentPair> inputParameterMapping = convertToFieldAssignmentPair(processVariables, processInputParameters);
			startProcessServiceAction.setInputParameterMapping( inputParameterMapping );
		}

		return startProcessServiceAction;
	}

	/**
	 * Get the process definitionId.
	 * @param processDefinitionIdentifier
	 * @return
	 */
	private String getProcessDefinitionId( final String processDefinitionIdentifier )
	{
		String processDefinitionId;

		// An identifier containing ":" is treated as a process name and resolved to its GUID
		// through the service, e.g. "Pkg:Flow"; any other text such as "abc123" is used as the id
		// unchanged. A null identifier throws NullPointerException.
		if( processDefinitionIdentifier.contains( ":" ) )
		{
			processDefinitionId = processService.getProcessGuidByName( processDefinitionIdentifier );
		}
		else
		{
			processDefinitionId = processDefinitionIdentifier;
		}

		return processDefinitionId;
	}

	/**
	 * Execute an action using appropriate context.
	 * @param context
	 * @param exector
	 * @param processServiceAction
	 * @return value
	 * @throws ARException
	 */
	private Value executeActivityProcessAction( final WorkflowExecutorContext context, final ActionExecutor exector, final ProcessServiceAction processServiceAction ) throws ARException
	{
		// The call context is published for the executor and reset in the finally block, even when
		// the executor throws.
		ContextUtils.setCallContext(context.getCallContext());

		boolean newThreadContext = false;
		final Action currentAction = context.getCurrentWorkflowAction();

		final boolean isInlineFilter = FilterExecutorImpl.isInlineFilter(context.getCurrentWorkflowName());

		WorkflowExecutorContext newWkflowContext = context;

		// From an inline filter or a RunProcessAction, the executor runs in a new filter executor
		// context built from the same call context, with thread-local storage initialized for it;
		// only the phase-three flag is copied from the caller's context.
		if( isInlineFilter || (currentAction instanceof RunProcessAction) )
		{
			ThreadLocalStorage.initialize(context.getCallContext());
			newThreadContext = true;
			newWkflowContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext( context.getCallContext() );
			newWkflowContext.setExecutingPhaseThreeActions(context.isExecutingPhaseThreeActions());
		}

		try
		{
			exector.execute( newWkflowContext, processServiceAction );
		}
		finally
		{
			ContextUtils.resetCallContext();

			// Thread-local storage is cleaned only when this method initialized it.
			if( newThreadContext )
			{
				ThreadLocalStorage.cleanUp();
			}
		}

		// A successful run always yields 0; any result the executor produces is read from the
		// action object, as StartProcessAndReturnIdProcessEvaluator does, and executor exceptions
		// propagate unchanged.
		return new ValueImpl( 0 );
	}

	/**
	 * This is the StartProcess activity process evaluator.
	 */
	private class StartProcessProcessEvaluator implements ProcessEvaluator
	{
		@Override
		public Value execute( final WorkflowExecutorContext context, final List<String> args ) throws ARException
		{
			// The first argument is required, so an empty list throws IndexOutOfBoundsException;
			// the input parameter string is optional.
			final String processDefinitonIdentifier = args.get(0);
			String processInputParameters = null;

			if( args.size() > 1 )
			{
				processInputParameters = args.get(1);
			}

			final StartProcessServiceAction startProcessServiceAction = buildStartProcessServiceAction( processDefinitonIdentifier, processInputParameters );

			return executeActivityProcessAction( context, startProcessServiceActionExecutor, startProcessServiceAction );
		}

		/**
		 * Return the ProcessCode associated with this evaluator.
		 * @return ProcessCode.
		 */
		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.StartProcess;
		}
	}

	/**
	 * StartProcessAndReturnId activity process evaluator.
	 */
	private class StartProcessAndReturnIdProcessEvaluator implements ProcessEvaluator
	{
		@Override
		public Value execute( final WorkflowExecutorContext context, final List<String> args ) throws ARException
		{
			final String processDefinitonIdentifier = args.get(0);
			String processInputParameters = null;

			if( args.size() > 1 )
			{
				processInputParameters = args.get(1);
			}

			final StartProcessServiceAction startProcessServiceAction = buildStartProcessServiceAction( processDefinitonIdentifier, processInputParameters );

			Value value = executeActivityProcessAction( context, startProcessServiceActionExecutor, startProcessServiceAction );

			// The executor may have stored the new instance id on the action; when it did, that id
			// replaces the 0 returned by executeActivityProcessAction.
			final Value processInstanceId = startProcessServiceAction.getProcessInstanceIdValue();

			if( processInstanceId != null )
			{
				value = processInstanceId;
			}

			return value;
		}

		/**
		 * Return the ProcessCode associated with this evaluator.
		 * @return ProcessCode.
		 */
		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.StartProcessAndReturnId;
		}
	}

	/**
	 * CancelProcess activity process evaluator.
	 */
	private class CancelProcessProcessEvaluator implements ProcessEvaluator
	{
		@Override
		public Value execute( final WorkflowExecutorContext context, final List<String> args ) throws ARException
		{
			final String processDefinitonIdentifier = args.get(0);
			// Definition identifier and instance id are both required, and a reason may follow as
			// the third argument.
			final String processInstanceId = args.get(1);
			String cancelReason = null;

			if( args.size() > 2 )
			{
				cancelReason = args.get(2);
			}

			final CancelProcessServiceAction cancelProcessServiceAction = buildCancelProcessServiceAction( processDefinitonIdentifier, processInstanceId, cancelReason );

			return executeActivityProcessAction( context, cancelProcessServiceActionExecutor, cancelProcessServiceAction );
		}

		/**
		 * Return the ProcessCode associated with this evaluator.
		 * @return ProcessCode.
		 */
		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.CancelProcess;
		}
	}

	/**
	 * SignalProcess activity process evaluator.
	 */
	private class SignalProcessProcessEvaluator implements ProcessEvaluator
	{
		@Override
		public Value execute( final WorkflowExecutorContext context, final List<String> args ) throws ARException
		{
			final String processDefinitonIdentifier = args.get(0);
			// The correlation argument is required and goes to buildSignalProcessServiceAction,
			// which chooses automatic or custom matching from it.
			final String correlation = args.get(1);
			String signalInputParameters = null;

			if( args.size() > 2 )
			{
				signalInputParameters = args.get(2);
			}

			final SignalProcessServiceAction signalProcessServiceAction = buildSignalProcessServiceAction( processDefinitonIdentifier, correlation, signalInputParameters );

			return executeActivityProcessAction( context, signalProcessServiceActionExecutor, signalProcessServiceAction );
		}

		/**
		 * Return the ProcessCode associated with this evaluator.
		 * @return ProcessCode.
		 */
		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.SignalProcess;
		}
	}

	/**
	 * GetProcessOutputByVariableName activity process evaluator.
	 */
	private class GetProcessOutputByVariableNameProcessEvaluator implements ProcessEvaluator
	{
		@Override
		public Value execute( final WorkflowExecutorContext context, final List<String> args ) throws ARException
		{
			final String processDefinitionName = args.get(0);

			final String processInstanceId = args.get(1);

			// Any failure in the lookup or in serialization is logged and turned into the value 1
			// instead of propagating, so callers must tell 1 apart from a JSON string.
			Value value = null;
			try
			{
				final Map<String,Object> outputMap = processService.getProcessInstanceOutputByParamName(processDefinitionName, processInstanceId);

				final ObjectMapper objectMapper = new ObjectMapper();
				// Jackson writes the map as a JSON object, so an output map holding total=3
				// becomes {"total":3}.
				final String json = objectMapper.writeValueAsString(outputMap);
				value = new ValueImpl( json );

			}catch (final Exception e)
			{
				logger.error("Object to JSON is Failed " + e);
				value = new ValueImpl(1);
			}
			return value;
		}

		/**
		 * Return the ProcessCode associated with this evaluator.
		 * @return ProcessCode.
		 */
		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.GetISProcessOutputVariables;
		}
	}

}
