/*
 * Static helpers for running a connector action inside a process. Input assignments are grouped by
 * target name, then evaluated into an ordered map of inputs keyed by dotted property paths, with
 * date and time values turned into formatted strings. Inputs can also become an equality query
 * request over the fields of given operations. After the action runs, processActionOutput stores
 * the result under "output" in the activity results and writes the evaluated output assignments
 * into the process context by integer field id. The class holds no mutable state; the expected
 * order is convertActionDefinitionInputListToMap, then prepareActionInputs, then
 * processActionOutput.
 */
package com.zaldetra.arsys.server.rx.services.connector;

import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.ActionResult;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.rx.services.process.runtime.ExpressionContextBuilder;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeAssignmentExpression;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;
import com.zaldetra.panama.objects.FieldObj;
import com.zaldetra.panama.objects.Operation;
import com.zaldetra.panama.objects.QueryCondition;
import com.zaldetra.panama.objects.QueryRequest;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;

/**
 * Final class with a private constructor, so it only offers static methods.
 */
public final class ConnectorHelper {
	
	/**
	 * The logger is registered against ConnectorCustomActionExecutor rather than this class.
	 */
	private static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(ConnectorCustomActionExecutor.class);
	
	/**
	 * Exact, case-sensitive descriptor names that getConnectorExecutor maps to PROCESS and RULE.
	 */
	private static final String PROCESS_DEFINITION_DESCRIPTOR_NAME = "ProcessDefinitionDescriptor";
		
	private static final String RULE_DEFINITION_DESCRIPTOR_NAME = "RuleDefinitionDescriptor";
	
	private ConnectorHelper(){
		
	}
	
	/**
	 * Executor kinds picked by getConnectorExecutor; SIMPLE is the fallback for any other name.
	 */
	public enum ConnectorExecutorEnum{
		PROCESS,
		RULE,
		SIMPLE;
	}
	
	
	/**
	 * Method to convert the Action Definition Input Assign Operation list
	 * into a Map indexed on the Input Name 
	 * @param actionDefInputList Input Assign Operations List
	 * @return Action Definition Input Assignment Expression Map
	 */
	public static Map<String,List<RuntimeAssignmentExpression>> convertActionDefinitionInputListToMap(final List<AssignmentExpression> actionDefInputList){

		// Groups expressions by target name; the order of keys is not kept.
		Map<String,List<RuntimeAssignmentExpression>> actionDefInputMap = new HashMap<String,List<RuntimeAssignmentExpression>>();
		if(actionDefInputList != null){
			for(AssignmentExpression assignmentExpression : actionDefInputList){

				// Every entry must be a RuntimeAssignmentExpression or the cast throws
				// ClassCastException; entries whose target is not a JavaBeanExpression add nothing
				// to the map.
				final Expression expression = ((RuntimeAssignmentExpression)assignmentExpression).getAssignTargetExpression();

				if (expression instanceof JavaBeanExpression) 
				{					
					
					final List<JavaBeanProperty> beanProperties = ((JavaBeanExpression) expression).getBeanProperties();
					
					for (final JavaBeanProperty javaBeanProperty : beanProperties) 
					{						
						// Only the first string property names the group, because of the break
						// below: targets ["customer", "name"] are grouped under "customer", while
						// prepareActionInputs keys them as "customer.name".
						if (javaBeanProperty instanceof JavaBeanStringProperty) 
						{							
							final String propName = ((JavaBeanStringProperty) javaBeanProperty).getName();							
							List<RuntimeAssignmentExpression> assignmentExpressionList =null;
							if(actionDefInputMap.containsKey(propName)){ // if target has already been added
								assignmentExpressionList = actionDefInputMap.get(propName);
							}else{// firt time target is encountered
								assignmentExpressionList = new ArrayList<RuntimeAssignmentExpression>();
							}
							
							assignmentExpressionList.add((RuntimeAssignmentExpression) assignmentExpression);
							// Putting an existing list again is harmless; the put only matters for
							// a newly created list.
							actionDefInputMap.put(propName,assignmentExpressionList);
							break; 
						}						
					}

				}

			}// end of for
			
		}
		else{// actionDefInputList is null
			// A null list gives an empty map rather than null, so callers can iterate without a
			// check.
			return actionDefInputMap; // return empty map
		}

		return actionDefInputMap;
	}		
	
	/**
	 * Method to prepare the map of (InputName -> Input Value)
	 * required by Rx Services for execution
	 * @param expressionContext : Expression Context
	 * @param actionDefAsgExpInputMap : Input Name to Runtime Assigment Expression List
	 * @param expressionService : Expression Service
	 * @return an Action Input Map
	 */
	
	public static Map<String,Object> prepareActionInputs(ExpressionContext expressionContext,
			Map<String, List<RuntimeAssignmentExpression>> actionDefAsgExpInputMap, ExpressionService expressionService) {
		
		// A LinkedHashMap keeps the order of evaluation, which follows the iteration order of the
		// incoming map.
		final Map<String,Object> actionInputs = new LinkedHashMap<String,Object>();
				
		// The map must not be null; convertActionDefinitionInputListToMap never returns null.
		for (Map.Entry<String, List<RuntimeAssignmentExpression>> runtimeAssignmentExpressionsByTargetKey : actionDefAsgExpInputMap.entrySet()) 
		{
			final List<RuntimeAssignmentExpression> runtimeAssignmentExpressions = runtimeAssignmentExpressionsByTargetKey.getValue();
			
			for (final RuntimeAssignmentExpression runtimeAssignmentExpression : runtimeAssignmentExpressions) 
			{
				// The result is cast to Value and dereferenced below, so each assignment must
				// evaluate to a non-null Value.
				final Value value = (Value) expressionService.evaluateAssignment(expressionContext, runtimeAssignmentExpression);	
				// The key joins every string property name of the target with dots, so
				// ["customer", "name"] gives "customer.name". Integer properties are ignored, and
				// a null or non-JavaBean target leaves the key empty.
				final StringBuffer key = new StringBuffer();
					
				if(runtimeAssignmentExpression.getAssignTargetExpression() != null){
					
					final Expression targetExpression = runtimeAssignmentExpression.getAssignTargetExpression();

					if (targetExpression instanceof JavaBeanExpression) 
					{
						
						final List<JavaBeanProperty> beanProperties = ((JavaBeanExpression) targetExpression).getBeanProperties();
						for (final JavaBeanProperty javaBeanProperty : beanProperties) 	{

							if (javaBeanProperty instanceof JavaBeanStringProperty) 
							{

								final String name = ((JavaBeanStringProperty) javaBeanProperty).getName();
								
								if(key.length() == 0){
									key.append(name);
								}else{
									key.append(".").append(name);
								}

							}

						}

					}
					
				}
				/*
				 * Date and time values are passed on as formatted strings
				 * */
				if (DataType.isTimeDataType(value.getDataType()) && value.getValue() != null) {
					// Formatting only applies when the time value is non-null, which also
					// guarantees getDateStringValue a non-null object. If two expressions produce
					// the same key, the later put replaces the earlier value.
					actionInputs.put(key.toString(), getDateStringValue(value));
				} else {
					actionInputs.put(key.toString(), value.getValue());


				}
				
			}
		}
		
		return actionInputs;
	}
	/** Returns the formatted string for date, time of day or timestamp values
	 * 
	 * */
	private static String getDateStringValue(Value value){
		// getStringValue is the fallback when the object is none of the three types checked below.
		// The checks run in order and the first match wins.
		String dateStringValue = value.getStringValue();
		Object valueObject = value.getValue();
		if (DateInfo.class.isAssignableFrom(valueObject.getClass())) {
			Date dateValue = DateTimeConversionUtil.dateInfoToDate((DateInfo) valueObject);
			dateStringValue = DateTimeConversionUtil.dateToStringInDateFormat(dateValue);
		} else if (Time.class.isAssignableFrom(valueObject.getClass())) {
			dateStringValue = DateTimeConversionUtil.arTimeToStringInTimeOfDayFormat((Time) valueObject);
		} else if (Date.class.isAssignableFrom(valueObject.getClass())) {
			Date dateValue = (Date) valueObject;
			dateStringValue = DateTimeConversionUtil.dateToStringInTimeFormat(dateValue);
		}
		return dateStringValue;
	}

	/**
	 * Returns a map with the single key "output" holding the result, or an empty map when the
	 * result is null; actionResult itself must not be null.
	 */
	public static Map<String, Object> getResultMap(ActionResult actionResult) {

		Map<String, Object> resultMap = new HashMap<String, Object>();
		Object resultObj = actionResult.getResult();
		if (resultObj != null)
			resultMap.put("output", resultObj);
		
		return resultMap;
	}
	
	/**
	 * Method to process the Action Result by storing it in the Activity Results context
	 * and evaluating the Action Outputs
	 * @param actionDefinitionId : Id of the Action Definition
	 * @param actionResult : Result of the Action Execution
	 * @param actionDefOuputList : Action Output assignment Expressions
	 * @param processContext : Process Context
	 * @param processName : Process Name
	 */
	public static void processActionOutput(String actionDefinitionId, ActionResult actionResult, List<AssignmentExpression> actionDefOuputList,
			ProcessExecutionContext processContext, String processName,ProcessContextManager processContextManager,ExpressionService expressionService
			) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

		// The context id is read first because evaluateActivityOutputs needs it even when there is
		// no result.
		String contextId = processContext.getProcessContextId();  
		if (actionResult != null && actionResult.getResult() != null) {

			// The result is appended only when present, but outputs are evaluated in every case,
			// so output expressions run even for an empty result.
			appendToActivityResultMapInContext(processContext, processName, actionDefinitionId, actionResult,processContextManager);

			
		}
		
		evaluateActivityOutputs(actionDefOuputList, processContext, processName, contextId,processContextManager,expressionService);   
		
	}
	
	/**
	 * Method to append the Action Results map to the Activity Results map in the Process Context
	 * @param context: Process Context
	 * @param processName : Process Name
	 * @param activityDefinitionId : Action Definition Id
	 * @param actionResult : Result of the Action Execution
	 */
	private static void appendToActivityResultMapInContext(ProcessExecutionContext context, String processName,
			String activityDefinitionId, ActionResult actionResult,ProcessContextManager processContextManager) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		
		// The action result is wrapped under "output" and stored under the activity definition id,
		// along with the current scope and input variables.
		Map<String, Object> activityResultsMap = getResultMap(actionResult);
					
		processContextManager.appendToActivityResultsInContext(
				context.getProcessContextId(), 
				context.getCurrentScopeId(),
				context.getInputVariables(),
				activityDefinitionId, 
				activityResultsMap);
			
	}
	
	/**
	 * Evaluates the Action Outputs, creates a Map of Process Context Fields to Values and updates the Process Context with it
	 * @param actionDefOuputList :  Action Output assignment Expressions
	 * @param context : Process Context
	 * @param processName : Process Name
	 * @param processContextId : Process Context Id
	 * @throws RxException
	 */
	private static void evaluateActivityOutputs(List<AssignmentExpression> actionDefOuputList,
			ProcessExecutionContext context, String processName,
			String processContextId,ProcessContextManager processContextManager,ExpressionService expressionService)
			throws RxException {

		// With no outputs the method returns before updateProcessContext, so the process context
		// is not touched.
		if (actionDefOuputList == null || actionDefOuputList.size() == 0) {
			return;
		}

		Map<Integer, Object> processVariables = new HashMap<Integer, Object>();

		Object value = null;
		Integer fieldId = null;
		
		for (AssignmentExpression actionDefOutputEntry : actionDefOuputList) {
			
			if (actionDefOutputEntry == null)
			{
				continue;
			}
			
			Expression targetExpression = ((RuntimeAssignmentExpression) actionDefOutputEntry).getAssignTargetExpression();
			
			// The evaluation context is rebuilt for every entry from the current process context
			// and its absolute definition name.
			String processContextQualifiedDefName = RecordDefinition.buildAbsoluteName(context.getProcessContextDefinitionName());
						
			final ExpressionContextBuilder expressionCtxBuilder = new ExpressionContextBuilder();
			
			final ExpressionContext evaluationContext = expressionCtxBuilder.buildExpressionContextForEvaluation(processContextManager, context, 
					processContextQualifiedDefName);
			
			// Zero marks that no integer property was found; such outputs are evaluated but never
			// stored.
			fieldId = 0;
			
			if (targetExpression instanceof JavaBeanExpression) {
				
				List<JavaBeanProperty> javaBeanProperties = ((JavaBeanExpression) targetExpression).getBeanProperties();
				
				for (JavaBeanProperty javaBeanProperty : javaBeanProperties) {

					if (javaBeanProperty instanceof JavaBeanIntegerProperty) {
						fieldId = ((JavaBeanIntegerProperty) javaBeanProperty).getId();
						break;
					}
				}
			} else {
				// A non-JavaBean target aborts the whole method with error 8790. No outputs are
				// written, since the update happens only after the loop.
				throw new RxFrameworkException(8790, "Wrong context in Assign Target");
			}
			
			value = expressionService.evaluateAssignment(evaluationContext, actionDefOutputEntry);
			
			Object fieldValue ;
			
			// Attachments are kept as objects. List assignments are converted to their Java type
			// and serialized to a JSON string. All other values are stored as toString().
			if(processContextManager.isAttachmentType(value)){
				fieldValue = value;	
			} else if(processContextManager.isListAssignment(processName,value,fieldId)){				
				Value val = (Value)value;			
				Object javaValue = DatatypeConversionUtil.convertValueToJavaType(val, val.getDataType());				
				fieldValue = ObjectUtils.serializeJsonString(javaValue);				
			} else {				
				fieldValue = value.toString();
			}
						
			// If two outputs target the same field id, the later one wins.
			if (fieldId != 0) {				
				processVariables.put(fieldId,fieldValue);
			}
		}
		
		LogContext logContext = ContextUtils.getContext();
		// The debug check avoids formatting the whole output map when debug logging is off.
		if(PROCESS_LOGGER.isDebugEnabled(logContext)){
			PROCESS_LOGGER.debug(logContext,String.format("--> Outputs: %s", processVariables),true,9);
		}
		// A single update writes all collected variables; it can be an empty map if every target
		// lacked an integer id.
		processContextManager.updateProcessContext(processContextId,processVariables);
	}
	
	/**
	 * Populate query request object.
	 * @param inputs. Map containing inputs.
	 * @param operations. List of operations whose fields are matched against the inputs.
	 * @return QueryRequest. Query request.
	 */
	public static QueryRequest createQueryRequest(Map<String, Object> inputs, List<Operation> operations) {

		// The full inputs map becomes the request data, and conditions are added only for inputs
		// that match an operation field.
		QueryRequest queryRequest = new QueryRequest();
		queryRequest.setData(inputs);
		List<QueryCondition> conditions = new ArrayList<QueryCondition>();
		// Each field whose system name is a key in inputs gives an equality condition with the
		// value as a string. For example, inputs {id: 5} and a field named "id" give id = "5". A
		// field listed in several operations gives duplicate conditions.
		for (Operation operation : operations) {
			List<FieldObj> inputFields = operation.getFields();
			for (FieldObj field : inputFields) {
				String name = field.getSystemName();
				Set<String> keys = inputs.keySet();
				if (keys.contains(name)) {
					String value = MapUtils.getString(inputs, name);
					QueryCondition queryCondition = new QueryCondition();
					queryCondition.setField(name);
					queryCondition.setQualifier("=");
					queryCondition.setValue(value);
					conditions.add(queryCondition);
				}
			}
		}
		queryRequest.setConditions(conditions);
		return queryRequest;
	}
	
	public static ConnectorExecutorEnum getConnectorExecutor(final String name) {
		
		ConnectorExecutorEnum connectorExecutorEnum = null;
				
		final String definitionName = name;
		
		// A switch on a String throws NullPointerException for a null name, so callers must pass a
		// non-null descriptor name.
		switch (definitionName){
		case PROCESS_DEFINITION_DESCRIPTOR_NAME:
			connectorExecutorEnum = ConnectorExecutorEnum.PROCESS;
			break;
		case RULE_DEFINITION_DESCRIPTOR_NAME:
			connectorExecutorEnum = ConnectorExecutorEnum.RULE;
			break;
		default:
			connectorExecutorEnum = ConnectorExecutorEnum.SIMPLE;
		}
		
		return connectorExecutorEnum;
	}
}
