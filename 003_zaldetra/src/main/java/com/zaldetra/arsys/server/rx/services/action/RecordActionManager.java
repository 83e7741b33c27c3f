package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanMappedProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.assignment.ValueExpression;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.process.CharProcessVariable;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionResultProperty;
import com.zaldetra.arsys.rx.services.action.domain.RecordDefinitionNameIdConverter;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.domain.record.RecordInstanceFieldType;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeAssignmentExpression;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Provides services to convert parameters when saving into and retrieving from the persistent store as well as for when exporting the context, the record definition names from the input and output parameters for the process,
 * custom action, and automation.
 */
public class RecordActionManager extends CustomActionManager {

	private static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(RecordActionManager.class);
	protected FormService formService;
	private static ExpressionService expressionService;
	protected ProcessService arProcessService;
	protected RecordDefinitionNameIdConverter recordDefinitionNameIdConverter
									= new RecordDefinitionNameIdConverter();
	/**
	 * Fetched from the Spring context each time an instance is constructed.
	 */
	protected DefaultCustomActionExecutor defaultCustomActionExecutor =
								(DefaultCustomActionExecutor)ContextFactory.getBean(DefaultCustomActionExecutor.class);
	private static final List<String> WHITE_LIST_REMEDY_FORMS = new ArrayList<String>();
	
	static {
		//These are legacy Remedy forms in arsystem that are required or used for context export/import.
		WHITE_LIST_REMEDY_FORMS.add("AR System Email Mailbox Configuration");
		WHITE_LIST_REMEDY_FORMS.add("AR System Email Association");
		WHITE_LIST_REMEDY_FORMS.add("AR System Email Attachment Join");
		WHITE_LIST_REMEDY_FORMS.add("User");
		WHITE_LIST_REMEDY_FORMS.add("Group");
	}
	
	public void setFormService(FormService arFormService) {
		this.formService = arFormService;
	}

	public void setArProcessService(ProcessService arProcessService) {
		this.arProcessService = arProcessService;
	}
	
	protected ExpressionService getExpressionService(){
		// The service is resolved once from the OSGi registry and cached in a static field shared
		// by all instances, so later calls return the cached reference.
		if(expressionService == null){
			Bundle bundle = FrameworkUtil.getBundle(ExpressionService.class); // of the one declaring the interface which is being invoked
			BundleContext targetBundleContext = bundle.getBundleContext();
			ServiceReference serviceReference = targetBundleContext.getServiceReference(ExpressionService.class.getName());
			expressionService = (ExpressionService)targetBundleContext.getService(serviceReference);
		}
		return expressionService;
	}
	
	/**
	 * <p>Converts the {@code parameters}'s value to the {@code ServiceParameter}'s Java type</p>
	 * <p>
	 * If "recordDefinitionName" is provided as a parameter, it is stored as the recordDefinitionName property 
	 * that can be then referenced in other assignments.
	 *  
	 * @param expressionContext Expression context to be used in the expression evaluation
	 * @param parameters Input parameters 
	 * @param actionDefAsgExpInputMap Input assignment expression
	 *  
	 * @returns Returns the evaluated input parameters
	 */
	@Override
	public Map<String, Object> evaluateInputParameters(ExpressionContext expressionContext, Map<ServiceParameter, Object> parameters, Map<String, List<? extends AssignmentExpression>> actionDefAsgExpInputMap) {
		// LinkedHashMap keeps the result in the iteration order of parameters.
		Map<String, Object> returnParam = new LinkedHashMap<String, Object>();
		String recordDefinitionName = null;

		// Extract the record definition name from parameters
		for(Map.Entry<ServiceParameter, Object> entry : parameters.entrySet()){
			ServiceParameter serviceParameter = entry.getKey();
			String paramName = serviceParameter.getParamName();
			List<RuntimeAssignmentExpression> assignmentPair = null;
			if (actionDefAsgExpInputMap != null) {
				assignmentPair = (List<RuntimeAssignmentExpression>)actionDefAsgExpInputMap.get(serviceParameter.getParamName());
			}				
			Object expressionResult = entry.getValue();
			
			// Only the "recordDefinitionName" parameter is changed by convert.
			expressionResult = convert(serviceParameter.getParamName(), expressionResult);
			
			// The name found here reaches only the map parameters visited after it in the
			// iteration order of parameters. A map parameter that comes earlier is evaluated
			// without record definition context.
			if(serviceParameter.getParamName().equals("recordDefinitionName")
					&& expressionResult != null){
				recordDefinitionName = (String)expressionResult;
			} else if ("record".equals(serviceParameter.getParamName()) 
						&& expressionResult instanceof RecordInstance) {
				RecordInstance recordInstance = (RecordInstance)expressionResult;
				recordDefinitionName = recordInstance.getRecordDefinitionName();
			}

			// if original param type is a Map, construct a map with correct type key/value objects
			if(assignmentPair != null && !assignmentPair.isEmpty()){
				Type paramGenericType = serviceParameter.getGenericType();
				serviceParameter.getType();
				
				if(paramGenericType instanceof ParameterizedType){
					
					ParameterizedType parameterizedType = (ParameterizedType)paramGenericType;
					Class<?> clazz = (Class<?>)parameterizedType.getRawType();
					
					// Only Map-typed parameters that are not JSON object assignments are rebuilt
					// entry by entry. All other parameters keep the value returned by convert.
					if(clazz.equals(Map.class) && !defaultCustomActionExecutor.isJsonObject(assignmentPair)){
						try {
							expressionResult = evaluateMapParameter(expressionContext, parameterizedType, assignmentPair, recordDefinitionName);
						} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
							// On a reflection failure, the parameter keeps the value returned by
							// convert, and the error is logged only when debug is enabled.
							if(PROCESS_LOGGER.isDebugEnabled(ContextUtils.getContext())){
								PROCESS_LOGGER.error(ContextUtils.getContext(), e);
							}
						}
					}
				}
			}
			returnParam.put(paramName, expressionResult);
		}
		return returnParam;
	}
	
	private Object evaluateMapParameter(ExpressionContext evaluationContext, ParameterizedType parameterizedType, List<RuntimeAssignmentExpression> assignmentExpressionList, String recordDefinitionName) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		Object paramInstance;
		Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
		// Indexes 0 and 1 are the key and value types of Map<K, V>. The caller passes only types
		// whose raw type is Map.
		Type keyType = actualTypeArguments[0];
		Type valueType = actualTypeArguments[1];
		paramInstance = defaultCustomActionExecutor.createMapInstance(keyType, valueType);
		Class[] parameterTypes = new Class[] { keyType.getClass(), valueType.getClass() };
		
		Form form = null;
		try {
			// The form is looked up only for a non-blank name. If the lookup fails, the error is
			// logged only when debug is enabled, and every entry is evaluated without field
			// information.
			if(StringUtils.isNotBlank(recordDefinitionName)){
				form = formService.getFormWithoutArDisplayProperties(ContextUtils.getContext(), recordDefinitionName);
			}
		} catch (ARException e) {
			if(PROCESS_LOGGER.isDebugEnabled(ContextUtils.getContext())){
				PROCESS_LOGGER.error(ContextUtils.getContext(), e);
			}
		}
		for(RuntimeAssignmentExpression assignmentExpression : assignmentExpressionList){
			// get map key from assignment
			Expression assignTargetExpression = assignmentExpression.getAssignTargetExpression();
			String mapKey = null;
			// The key comes from the first mapped property of the target. A target with no mapped
			// property, or one that is not a bean expression, gives a null key.
			if(assignTargetExpression instanceof JavaBeanExpression){	
				List<JavaBeanProperty> javaBeanProperties = ((JavaBeanExpression)assignTargetExpression).getBeanProperties();
				for(JavaBeanProperty javaBeanProperty : javaBeanProperties){
					if(javaBeanProperty instanceof JavaBeanMappedProperty){
						mapKey = ((JavaBeanMappedProperty)javaBeanProperty).getMapKey();
						break;
					}
				}
			} 
			
			Object mapKeyObj = defaultCustomActionExecutor.convertMapKey(mapKey, keyType);
			
			Field field = null;
			if(form != null){
				// String keys are matched by field name first. Only when no field has that name
				// and the key is numeric is it read as a field id, so a key "8" with no field
				// named "8" resolves to field 8.
				if(mapKeyObj instanceof String){
					field = form.getField((String)mapKeyObj);
					if(field == null && NumberUtils.isNumber((String)mapKeyObj)){
						int fieldId = Integer.parseInt((String)mapKeyObj);
						field = form.getField(fieldId);
					}
				} else if(mapKeyObj instanceof Integer){
					field = form.getField((int)mapKeyObj);
				}	
			}
			
			Value value;
			// With no field, the assignment is evaluated as it stands. With a field, the value
			// expression is rebound to the field id so it is evaluated against that field of
			// recordDefinitionName.
			if(field == null){
				value = (Value)getExpressionService().evaluateAssignment(evaluationContext, assignmentExpression);
			} else {
				FieldAssignmentPair fieldAssignmentPair = new FieldAssignmentPair(field.getId(), assignmentExpression.getValueExpression());
				// This changes the caller's context, and the target definition name stays set
				// after this method returns.
				evaluationContext.setTargetDefinitionName(recordDefinitionName);
				value = (Value)getExpressionService().evaluateAssignment(evaluationContext, fieldAssignmentPair);
			}
			
			Object mapValueObj = defaultCustomActionExecutor.convertMapValue(value, valueType);
			
			// add parsed map key/value pair to instance
			if(mapKeyObj != null){
					Object []putMethodInputs = new Object[] { mapKeyObj, mapValueObj };
					MethodUtils.invokeMethod(paramInstance, "put", putMethodInputs, parameterTypes);
			}
		}
		
		return paramInstance;
	}

	/**
	 * Converts the value of the record definition name parameter from its persisted form.
	 * Other parameters are returned unchanged.
	 * 
	 * @param paramName : name of the parameter where conversion is expected
	 * @param paramValue : value of the parameter
	 * 
	 * @returns Returns the converted value
	 */
	protected Object convert(String paramName, Object paramValue){
		Object convertedValue = paramValue;
		// Only this parameter name is converted, and null values pass through unchanged. A Value
		// is unwrapped first so the converter receives the wrapped value rather than the Value
		// itself.
		if(paramName.equals("recordDefinitionName")
				&& paramValue != null){			
			if(paramValue instanceof Value){
				convertedValue = recordDefinitionNameIdConverter.convertFromPersistence(((Value)paramValue).getValue());
			}else{
				convertedValue = recordDefinitionNameIdConverter.convertFromPersistence(paramValue);
			}
		} 

		return convertedValue;
	}
	
	/** 
	 * Extract the record definition name from the assignment expression for record definition name. 
	 * 
	 * @param assignmentExpression : record definition name assignment expression
	 * 
	 * @returns Returns the extracted record definition name
	 */
	protected String getRecordDefinitionNameFromAssignmentExpressions(AssignmentExpression assignmentExpression) {
		String recordDefinitionName = null;
		if(assignmentExpression != null) {
			recordDefinitionName = assignmentExpression.getExpression();
			if (recordDefinitionName != null) {
				// Quotes are stripped before the name is made absolute, so an expression "\"Foo\""
				// is passed on as Foo. A null expression yields null.
				recordDefinitionName = recordDefinitionName.replace("\"","");
				recordDefinitionName = RecordDefinition.buildAbsoluteName(recordDefinitionName);
				
				return recordDefinitionName;
			}
		} 
		return recordDefinitionName;
	}
	
	/**
	 * Converts the persisted "values" parameters back into assignment expressions, formatting the assignments and
	 * replacing field ids in the assign targets with field names. The record definition name is taken from the
	 * parameters and set on the expression context as target definition name.
	 * 
	 * @param expressionContext 
	 * @param parameters snapshot of service parameters
	 * 
	 * @returns the parameters snapshot with converted parameters
	 */
	@Override
	public Map<String,Object> convertInputParametersFromPersistence(ExpressionContext expressionContext, Map<String, Object> parameters)
	{
		final Map<String,Object> returnParameters = new HashMap<String, Object>();
		if(parameters!=null){
			// The target definition name is set before the loop so that every formatAssignment
			// call resolves field names against this record definition. It stays set on the
			// context afterwards.
			final String assignmentRecordDefinitionName = extractRecordDefinitionName(expressionContext, parameters);
			expressionContext.setTargetDefinitionName(assignmentRecordDefinitionName);
			
			for (final Map.Entry<String, Object> entry : parameters.entrySet()) {
				//assignTarget is the key in the values spaced map
				final String propName = entry.getKey();
				final Object value = entry.getValue();
				// Only keys starting with "values" are carried over. All other parameters are left
				// out of the result.
				if(propName.startsWith("values"))
				{
					// The suffix is the assign target, e.g. "valuesStatus" gives "Status" and
					// "values8" gives "8".
					String fieldValueFromKey = propName.substring("values".length());
					convertSingleParameterFromPersistence(expressionContext, returnParameters, assignmentRecordDefinitionName,
							propName, value, fieldValueFromKey);
				}
			}
			return returnParameters;

		}
		return returnParameters;
	}	
	
	protected void convertSingleParameterFromPersistence(ExpressionContext expressionContext,
			final Map<String, Object> returnParameters,
			final String recordDefinitionName, final String propName,
			final Object value, String assignTargetFormated) {
		
		// A numeric suffix is used as the id directly. Any other suffix is looked up by name, and
		// the id may be null when no field matches.
		Integer targetFieldId = getTargetFieldId(recordDefinitionName, assignTargetFormated);
		
		// Plain values are formatted as a string for the target field and stored as they are, with
		// no assign target.
		if(!(value instanceof WorkflowVariableAssignmentPair)) { //value is not a WorkflowVariableAssignmentPair, i.e. it is a value that does not need to be changed
			Value assignment = ObjectUtils.convertJavaObjectToValue(value);
			
			String formattedString = getExpressionService().formatAssignment(expressionContext, assignment, targetFieldId);
						
			returnParameters.put(propName, formattedString);
		} else if(value instanceof  WorkflowVariableAssignmentPair) {
			Assignment assignment = ((WorkflowVariableAssignmentPair)value).getAssignment();
			
			if(Assignment.AssignType.Value.equals(assignment.getAssignType())
					|| Assignment.AssignType.Arith.equals(assignment.getAssignType())
					|| Assignment.AssignType.JavaBean.equals(assignment.getAssignType())
					|| Assignment.AssignType.Function.equals(assignment.getAssignType())
					|| Assignment.AssignType.ValueExpression.equals(assignment.getAssignType())) {
				
				/*
				 * Only embedded Value expressions which have already been converted to values or keywords should be converted
				 * further. They now have field ids.
				 */
				Value assignmentValue = null;
				if(assignment instanceof Value)
					assignmentValue = (Value)assignment;
				
				// A KEYWORD-typed Value is formatted only when it actually holds a Keyword. Pairs
				// that fail this test produce no entry.
				if(((assignmentValue != null
						&& ((assignmentValue.getDataType() != DataType.KEYWORD
							|| assignmentValue.getValue() instanceof Keyword)))
								|| assignment instanceof ArithmeticExpression
								|| assignment instanceof JavaBeanExpression
								|| assignment instanceof FunctionResult
								|| assignment instanceof ValueExpression))
				{
					
					/*
					 * convert the assignment to a string so that the field names are escaped and get converted to field ids
					 */
					String formattedString = getExpressionService().formatAssignment(expressionContext, assignment, targetFieldId);
					
					/*
					 * convert the target to a string so that field names are escaped and get converted to field ids if there is a 
					 * variable reference field restriction for instance the field '->toChange->valueToChange' would have to be converted to
					 * '@toChange@.valueToChange'.
					 */
					Expression assignTarget = ((WorkflowVariableAssignmentPair)value).getAssignTarget();
					// Only an assign target that is itself an Assignment yields an entry.
					// Otherwise the key is absent from the result.
					if(assignTarget instanceof Assignment) {
						String assignTargetName = getExpressionService().formatAssignment(expressionContext, assignTarget, targetFieldId);
						// Replace the field id with the field name unless the context is being exported.
						if (targetFieldId != null && !isContextExport()) {
							// getTargetFieldName falls back to the id text when no field has that
							// id, which leaves the target as it was.
							assignTargetName = assignTargetName.replace(assignTargetFormated,
																getTargetFieldName(recordDefinitionName, targetFieldId));
						}
						AssignmentExpression assignmentExpression = new AssignmentExpression(assignTargetName, formattedString);
						returnParameters.put(propName, assignmentExpression);
					}
				}
			}
		}
	}
	
	/**
	 * <p>Convenience method for business services that need to determine whether the context is exported or not. It checks for export status in 
	 * the current ContextUtils.</p>
	 * 
	 * @return true if the current context is being exported.
	 */
	protected boolean isContextExport() {
		return ContextUtils.getContext().isExport();
	}

	protected Integer getTargetFieldId(String definitionName, String targetFieldName) {
		Integer targetFieldId = null;
		// StringUtils.isNumeric accepts only digits, so "-1" or "1.5" go through the name lookup.
		// Numeric ids are used without checking that such a field exists.
		if (StringUtils.isNumeric(targetFieldName)) { // targetFieldName is an id
			targetFieldId = Integer.parseInt(targetFieldName);
		} else {
			try {
				Form form = formService.getFormWithoutArDisplayProperties(ContextUtils.getContext(), definitionName);
				Field targetField = form.getField(targetFieldName);
				// A name that matches no field yields null.
				if (targetField != null) {
					targetFieldId = targetField.getId();
				}
			} catch (ARException e) {
				// Lookup failures surface as the unchecked RxFrameworkException rather than as a
				// null id.
				throw new RxFrameworkException(e);
			}				
		}
		return targetFieldId;
	}
	
	protected String getTargetFieldName(String definitionName, Integer fieldId) {
		// Falls back to the id's text when the form has no field with that id.
		String targetFieldName = fieldId.toString();
		try {
			Form form = formService.getFormWithoutArDisplayProperties(ContextUtils.getContext(), definitionName);
			Field targetField = form.getField(fieldId);
			if (targetField != null) {
				targetFieldName = targetField.getName();
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}				
		return targetFieldName;
	}
	
	/**
	 * Extracts the record definition name from the parameters and converts it from its persisted form.
	 * 
	 * @param expressionContext
	 * @param parameters
	 * @return the record definition name, or null if none can be determined
	 */
	protected String extractRecordDefinitionName(ExpressionContext expressionContext, Map<String, Object> parameters) {
		String recordDefGUID = null;
		AssignmentExpression assignmentExpression;
		// Precedence is sampleRecordDefinitionName, then recordDefinitionName, then record. The
		// first non-null key wins even if it yields no name, and the result is null when none of
		// the three is present.
		if(parameters.get("sampleRecordDefinitionName") != null) { //this is for find record
			Object sampleRecordDefParamValueObject = parameters.get("sampleRecordDefinitionName");
			if (sampleRecordDefParamValueObject instanceof AssignmentExpression) {
				assignmentExpression = (AssignmentExpression) sampleRecordDefParamValueObject;
				recordDefGUID = getRecordDefinitionNameFromAssignmentExpressions(assignmentExpression);
			} else {
				recordDefGUID = (String)parameters.get("sampleRecordDefinitionName");
			}
		} else if(parameters.get("recordDefinitionName") != null) {
			Object recordDefParamValueObject = parameters.get("recordDefinitionName");
			if (recordDefParamValueObject instanceof AssignmentExpression) {
				assignmentExpression = (AssignmentExpression) recordDefParamValueObject;
				recordDefGUID = getRecordDefinitionNameFromAssignmentExpressions(assignmentExpression);
			} else {
				recordDefGUID = (String)parameters.get("recordDefinitionName");
			}
		} else if(parameters.get("record") != null) { //this is for create record, update record and delete record
			String currentContextDefinitionName = expressionContext.getCurrentContextDefinitionName();
			Object workflowVariableAssignmentPair = parameters.get("record");
			if (workflowVariableAssignmentPair instanceof RecordInstance) {
				recordDefGUID = ((RecordInstance)workflowVariableAssignmentPair).getRecordDefinitionName();
			}else if (workflowVariableAssignmentPair instanceof WorkflowVariableAssignmentPair) {
				recordDefGUID = getRecordDefinitionNameFromProcessVariable(currentContextDefinitionName, (WorkflowVariableAssignmentPair)workflowVariableAssignmentPair);
			} else if(currentContextDefinitionName != null 
					&& currentContextDefinitionName.startsWith(JavaBeanExpression.ContextType.PROCESS_CONTEXT.getName())
					&& workflowVariableAssignmentPair instanceof AssignmentExpression) {
				AssignmentExpression workflowVariableAssignment = (AssignmentExpression)workflowVariableAssignmentPair;
				String expression = workflowVariableAssignment.getExpression();
				// The variable name is the text between the process context name plus "." and the
				// closing brace. It keys the activity map, and missing delimiters give a null
				// name.
				String processVariableName = StringUtils.substringBetween(expression, JavaBeanExpression.ContextType.PROCESS_CONTEXT.getName() + ".", "}");
				Map<String, String> activityKeyToRecordDefinitionNameMap = expressionContext.getActivityKeyToRecordDefinitionNameMap();
				String recordDefNameForProcessVariable = activityKeyToRecordDefinitionNameMap.get(processVariableName);
				recordDefGUID = recordDefNameForProcessVariable;
			} else {
				// For any other kind of record value, the current context definition name is used.
				recordDefGUID = currentContextDefinitionName;
			}
		}
		// The result goes through the same persisted-form conversion as the "recordDefinitionName"
		// parameter.
		return (String)convert("recordDefinitionName", recordDefGUID);
	}
	
	/**
	 * This method checks to see if the input parameter is a process variable that is bound to a field and
	 * if it is it extracts recordDefinitionName information from the AR properties that are stored in the
	 * jsonMetaData property
	 * 
	 * @param sourceRecordDefinitionName
	 * @param workflowVariableAssignmentPair
	 * @return the record definition name, or null if it cannot be determined
	 */
	protected String getRecordDefinitionNameFromProcessVariable(String sourceRecordDefinitionName, WorkflowVariableAssignmentPair workflowVariableAssignmentPair) {
		String recordDefinitionName = null;
		
		if(sourceRecordDefinitionName != null 
				&& sourceRecordDefinitionName.startsWith(JavaBeanExpression.ContextType.PROCESS_CONTEXT.getName())) {
			// The process name is the text after the process context name plus ":" in the source
			// name.
			String processName = StringUtils.substringAfter(sourceRecordDefinitionName, JavaBeanExpression.ContextType.PROCESS_CONTEXT.getName() + ":");
			// A field id of 0 means the pair did not match the expected pattern. The map lookup
			// below then uses key 0.
			int fieldId = getProcessVariableFieldFromWorkflowVariableAssignmentPair(workflowVariableAssignmentPair);
			
			com.zaldetra.arsys.domain.process.Process process;
			try {
				if(this.arProcessService != null){
					process = this.arProcessService.getProcess(ContextUtils.getContext(), processName, null);	
				}else{
					// Without a process service, no name is resolved.
					return recordDefinitionName;
				}
				Map<Integer, ProcessVariable> processVariables = process.getProcessVariables();
				if(processVariables != null && !processVariables.isEmpty()) {
					ProcessVariable processVariable = processVariables.get(fieldId);
					if(processVariable instanceof CharProcessVariable) {
						SMObjectPropertyMap smObjectPropertyMap = ((CharProcessVariable)processVariable).getServerManagedProperties();
						Value compositType = smObjectPropertyMap.get(ObjectPropertyName.SMOPROP_RX_COMPOSITE_TYPE_NAME);
						// Only character variables whose composite type is RecordInstanceFieldType
						// carry the metadata read below.
						if(compositType != null && RecordInstanceFieldType.class.getName().equals(compositType.getStringValue())) {
							Value metaDataValue = smObjectPropertyMap.get(ObjectPropertyName.SMOPROP_FIELD_JSON_METADATA);
							if(metaDataValue != null && StringUtils.isNotBlank(metaDataValue.getStringValue())) {
								ObjectMapper objectMapper = new ObjectMapper();
								String[] properties = null;
								try {
									// The metadata is read as a JSON array of strings, and its
									// first element is taken as the record definition name. A
									// parse failure returns null.
									properties = objectMapper.readValue(metaDataValue.getStringValue(), TypeFactory.defaultInstance().constructArrayType(String.class));
								} catch (IOException e) {
									return null;
								}
								recordDefinitionName = properties[0];
							}
						}
					}
				}
			} catch (ARException e) {
				// Process lookup failures give null rather than an error.
				return null;
			}
			
		}
		return recordDefinitionName;
	}
	
	private int getProcessVariableFieldFromWorkflowVariableAssignmentPair(WorkflowVariableAssignmentPair workflowVariableAssignmentPair) {
		int fieldId = 0;
		Assignment assignment = workflowVariableAssignmentPair.getAssignment();
		Expression expression = workflowVariableAssignmentPair.getAssignTarget();
		if(expression instanceof JavaBeanExpression
				&& assignment instanceof JavaBeanExpression) {
			JavaBeanExpression assignTargetJavaBeanExpression = (JavaBeanExpression)expression;
			JavaBeanExpression assignJavaBeanExpression = (JavaBeanExpression)assignment;
			// This matches only a target with exactly one bean property whose assignment starts
			// with an integer property in process context. That integer is the field id; anything
			// else returns 0.
			if(assignTargetJavaBeanExpression.getBeanProperties().size() == 1) {
				JavaBeanProperty assignJavaBeanProp = assignJavaBeanExpression.getBeanProperties().get(0);
				if(assignJavaBeanProp instanceof JavaBeanIntegerProperty
						&& JavaBeanExpression.ContextType.PROCESS_CONTEXT.equals(assignJavaBeanExpression.getContextType())) {
					fieldId = ((JavaBeanIntegerProperty)assignJavaBeanProp).getId();
				}
			}
		}	
		return fieldId;
	}

	/**
	 * Helper method for getting record Definition Names from all the assignments before and after an action. It pulls all the record definitions 
	 * from the parameters and output and returns that list.
	 * This method does not check whether or not the source of the parameters are from a process activity or automation.
	 * 
	 * @param paramIn A list of the input assignments of the action
	 * @param paramOut The output parameter of the action
	 * @return List of all the record definition names that are usead in this action.
	 */
	@Override
	public List<String> getRecordDefinitionNamesFromInputOutputParameters(List<? extends Object> paramIn, ServiceParameter paramOut) {
		List<String> recordDefinitionNames = new ArrayList<String>();
		if(paramIn != null && !paramIn.isEmpty()) {
			// The first element's type decides how the whole list is read. Lists of any other
			// element type contribute no name.
			if(paramIn.iterator().next() instanceof AssignmentExpression ) {	
				@SuppressWarnings("unchecked")
				List<AssignmentExpression> assignmentExpressions = (List<AssignmentExpression>)paramIn;
				String recordDefinitionName = getRecordDefinitionNameFromAssignmentExpressions(assignmentExpressions);
				if(recordDefinitionName != null){
					recordDefinitionNames.add(recordDefinitionName);
				}
			} else if(paramIn.iterator().next() instanceof WorkflowVariableAssignmentPair) {	
				@SuppressWarnings("unchecked")
				List<WorkflowVariableAssignmentPair> workflowVariableAssignmentPair = (List<WorkflowVariableAssignmentPair>)paramIn;
				String recordDefinitionName = getRecordDefinitionNameFromWorkflowVariableAssignmentPairs(workflowVariableAssignmentPair);
				if(recordDefinitionName != null){
					recordDefinitionNames.add(recordDefinitionName);
				}
			}
		}
		// Names from the output come from the result type detail. A void output contributes
		// nothing.
		if(paramOut != null && paramOut.getType() != void.class){
			ServiceParameter[] serviceParameters = paramOut.getTypeDetail();
			buildDefinitionNamesFromActionResultPropertyParam(serviceParameters, recordDefinitionNames);
		}
		
		return recordDefinitionNames;
	}

	/**
	 * Adds the record definitions that the members of an action result name through their
	 * ActionResultProperty "recordDefinitionName", looking through nested members as well.
	 */
	private void buildDefinitionNamesFromActionResultPropertyParam(ServiceParameter[] serviceParameters, List<String> recordDefinitionNames) {
		if (serviceParameters == null) {
			return;
		}
		for (ServiceParameter serviceParameter : serviceParameters) {
			java.lang.reflect.Field field = serviceParameter.getField();
			ActionResultProperty actionResultProperty = field != null ? field.getAnnotation(ActionResultProperty.class) : null;
			if (actionResultProperty != null && "recordDefinitionName".equals(actionResultProperty.name())
					&& StringUtils.isNotBlank(actionResultProperty.value())) {
				String recordDefinitionName = RecordDefinition.buildAbsoluteName(actionResultProperty.value());
				if (!recordDefinitionNames.contains(recordDefinitionName)) {
					recordDefinitionNames.add(recordDefinitionName);
				}
			}
			buildDefinitionNamesFromActionResultPropertyParam(serviceParameter.getTypeDetail(), recordDefinitionNames);
		}
	}
	
	private String getRecordDefinitionNameFromAssignmentExpressions(List<AssignmentExpression> assignExpressions) {
		String recordDefinitionName = null;
		// A later "recordDefinitionName" overrides an earlier one, while
		// "sampleRecordDefinitionName" ends the search at once.
		for(AssignmentExpression ae : assignExpressions) {
			if("recordDefinitionName".equals(ae.getAssignTarget())) {
				recordDefinitionName = ae.getExpression();
			} else if("sampleRecordDefinitionName".equals(ae.getAssignTarget())) {
				recordDefinitionName = ae.getExpression();
				break; // sampleRecordDefinitionName takes precedence over recordDefinitionName
			}
		}
		if (recordDefinitionName != null) {
			recordDefinitionName = recordDefinitionName.replace("\"","");
			recordDefinitionName = RecordDefinition.buildAbsoluteName(recordDefinitionName);
		}

		return recordDefinitionName;
	}

	private String getRecordDefinitionNameFromWorkflowVariableAssignmentPairs(List<WorkflowVariableAssignmentPair> workflowVariableAssignmentPairs)
	{
 		String recordDefinitionName = null;
		for(WorkflowVariableAssignmentPair workflowVariableAssignmentPair : workflowVariableAssignmentPairs) {
			Expression expression = workflowVariableAssignmentPair.getAssignTarget();
			String propName = null;
			// Every assign target must be a JavaBeanExpression; any other expression type throws
			// ClassCastException.
			JavaBeanExpression javaBeanExpression = (JavaBeanExpression)expression;
			List<JavaBeanProperty> beanProperties = javaBeanExpression.getBeanProperties();
			for(JavaBeanProperty javaBeanProperty : beanProperties){
				if(javaBeanProperty instanceof JavaBeanStringProperty){	
					propName = ((JavaBeanStringProperty)javaBeanProperty).getName();
					break;
				} 
			}
			// The search stops at the first pair targeting recordDefinitionName, whether or not
			// that pair yields a name.
			if(propName != null && propName.equals("recordDefinitionName"))
			{
				// for traditional processes, the record definition name would be in the value expression
				// need to pull apart the value expression to get the guid and then go from it to the name
				Assignment assignment = workflowVariableAssignmentPair.getAssignment();
				if(Assignment.AssignType.Value.equals(assignment.getAssignType())) {
					Value value = (Value)assignment;
					if(value != null && value.getValue() != null)
					{
						// The value's text is taken as a GUID and mapped to a name. A lookup
						// failure leaves the result null.
						String recordDefinitionGuid = value.toString();
						try {
							recordDefinitionName = formService.getNameByGuid(recordDefinitionGuid);
						} catch (ARException e) {
							break;
						}
					}
				}
				break;
			}
		}
		return recordDefinitionName;
	}
	
	/**
	 * <p>Converts the {@code parameters}'s value for persistence</p>
	 * 
	 * @param expressionContext Expression context to be used in the expression evaluation
	 * @param parameters Input parameters 
	 *  
	 * @returns Returns the converted input parameters in persistence format.
	 */
	@Override
	public Map<String,Object> convertInputParametersToPersistence(ExpressionContext expressionContext, Map<String, Object> parameters)
	{
		final Map<String,Object> returnParameters = new HashMap<String, Object>();
		if(parameters!=null){
			// The name is resolved once and used for all entries.
			final String extractRecordDefinitionName = extractRecordDefinitionName(expressionContext, parameters);
			
			for (final Map.Entry<String, Object> entry : parameters.entrySet()) {
				//assignTarget is the key in the values spaced map
				final String propName = entry.getKey();
				final Object value = entry.getValue();
				// Workflow variable pairs and keys not starting with "values" are left out of the
				// result.
				if(propName.startsWith("values") && !(value instanceof  WorkflowVariableAssignmentPair))
				{
					convertSingleInputParameterToPersistence(expressionContext, returnParameters, extractRecordDefinitionName,
							propName, value);
				}
			}
			return returnParameters;

		}
		return returnParameters;
	}

	protected void convertSingleInputParameterToPersistence(ExpressionContext expressionContext,
						final Map<String, Object> returnParameters,
						final String extractRecordDefinitionName, final String propName,
						final Object value) {
		
		// The value must be an AssignmentExpression. A new expression is built and edited, so the
		// caller's object keeps its original target.
		final AssignmentExpression assignExpressionOld = (AssignmentExpression) value;
		final AssignmentExpression assignExpression = new AssignmentExpression(assignExpressionOld.getAssignTarget(), assignExpressionOld.getExpression());
		String assignTarget = assignExpression.getAssignTarget();
		// For example, values["Status"] becomes values["8"] when field Status has id 8. A name
		// that matches no field stays unchanged.
		final String fieldName = StringUtils.substringBetween(assignTarget, "[\"", "\"]");
		final Integer targetFieldId = getTargetFieldId(extractRecordDefinitionName, fieldName);
		if (targetFieldId != null) {
			assignTarget = StringUtils.replaceOnce(assignTarget, "[\"" + fieldName + "\"]", "[\"" + targetFieldId + "\"]");

		}
		assignExpression.setAssignTarget(assignTarget);
		addDefaultContextToAssignTarget(assignExpression);
		final Object parseAssignmentExpression = getExpressionService().parseAssignmentExpression(expressionContext, assignExpression);

		returnParameters.put(propName, parseAssignmentExpression);
	}

	protected void addDefaultContextToAssignTarget(final AssignmentExpression assignmentExpression){
		final String assignTarget = assignmentExpression.getAssignTarget();

		// The prefix is added only when the target does not already start with the default context
		// name, so repeated calls add it once.
		if (assignTarget != null && !assignTarget.startsWith(JavaBeanExpression.ContextType.DEFAULT.getName())) {
			final StringBuilder defaultContextBuilder = new StringBuilder(JavaBeanExpression.ContextType.DEFAULT.getName());
			defaultContextBuilder.append(".").append(assignTarget);

			assignmentExpression.setAssignTarget(defaultContextBuilder.toString());
		}
	}
	
	/**
	 * <p>Checks whether the custom actions createRecord, updateRecord and deleteRecord reference legacy Remedy forms
	 * outside the import scenario. In this case an error message (8613) is added to the current context.</p>
	 * 
	 * @param expressionContext
	 * @param actionTypeName The value returned by {@code CustomAction.getActionTypeName()}.
	 * @param parameters The input parameters of this custom action.
	 */
	public void validateReferencesToGlobalForms(ExpressionContext expressionContext, String actionTypeName, Map<String, Object> parameters) {
		if(ContextUtils.getContext().isImport()) {
			return; //references to global forms are allowed in import scenario
		}
		
		// Only these three actions are checked. Other action types, and a null action type, pass
		// without a check.
		if(actionTypeName != null && (StringUtils.equals(actionTypeName, "createRecord") || 
				StringUtils.equals(actionTypeName, "updateRecord") ||
				StringUtils.equals(actionTypeName, "deleteRecord"))) {
			final String definitionName = extractRecordDefinitionName(expressionContext, parameters);
			// A problem is reported as message 8613 on the call context rather than thrown, so the
			// caller carries on.
			validateReferenceToGlobalForm(definitionName);
		}
	}
	
	private void validateReferenceToGlobalForm(String definitionName) {
		// This is an exact, case-sensitive match against the allow list.
		if (WHITE_LIST_REMEDY_FORMS.contains(definitionName)) {
			// white listed legacy forms are always allowed
			return;
		}
		
		Form form = null;
		try {
			FormGetCriteria getCriteria = new FormGetCriteria();
			getCriteria.setParameter(FormGetCriteria.ParameterIndex.PROPERTY_LIST, true);
			form = formService.getForm(ContextUtils.getContext(), definitionName, getCriteria, null);
		} catch (ARException e) {
			// the form cannot be retrieved, nothing to validate
			return;
		}
		
		// A null form is flagged in the same way as a form that is not an Rx definition.
		if (form != null && form.isRxDefinition()) {
			return;
		}
		
		CallContext context = ContextUtils.getContext();
		context.addMessage(1, 8613, StringUtils.EMPTY);
	}

}
