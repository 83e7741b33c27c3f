package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression.ContextType;
import com.zaldetra.arsys.domain.assignment.JavaBeanMappedProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.assignment.UnaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameterPersistenceConverter;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameterReferencePersistenceConverter;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.AliasMappingNameIdConverter;
import com.zaldetra.arsys.server.rx.services.action.CustomActionTypeFactory;
import com.zaldetra.arsys.server.rx.services.action.EventActionManager;
import com.zaldetra.arsys.server.rx.services.action.RecordActionManager;
import com.zaldetra.arsys.server.rx.services.action.RecordActionSecurityLabelActionManager;
import com.zaldetra.arsys.server.rx.services.action.UserMessageActionManager;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeAssignmentExpression;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/**
 * Provides common functionality for workflow converters.
 * 
 */
public abstract class ArWorkflowConverter extends ArConverter {
	/**
	 * Logger.
	 */
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArWorkflowConverter.class);
	
	/**
	 * Record definition name property.
	 */
	protected static final String RECORD_DEFINITION_NAME = "recordDefinitionName";
	/**
	 * Association definition name property.
	 */
	protected static final String ASSOCIATION_DEFINITION_NAME = "associationDefinitionName";

	
	/**
	 * Parse formatter.
	 */
	protected final ParseFormatter parseFormatter;
	
	/**
	 * AR process service.
	 */
	protected final ProcessService arProcessService;
	
	/**
	 * AR form service.
	 */
	protected final FormService arFormService;

	
	/**
	 * Rx action service.
	 */
	protected final ActionService actionService;
	
	/**
	 * Custom action type factory.
	 */
	protected CustomActionTypeFactory customActionTypeFactory;
	
	/**
	 * Map of form name to list of field objects.
	 */
	protected Map<String, List<Field>> formNameToFieldListMap;
	
	/**
	 * Map of string representation for activity key to name of RecordDefinitionId
	 * Example: 12345: SYS:ActivityLog
	 */
	protected Map<String, String> activityKeyToFormNameMap;
	/** Default Bundle ID. */
	protected final String defaultBundleId = Definition.getBundleIdFromDefaultBundleScope().toString();
	/**
	 * Alias Mapping manager instance.
	 */
	protected AliasMappingService aliasMappingService;
	/**
	 * Event service.
	 */
	protected EventService arEventService;
	/**
	 * Object reference manager, needs to be set by the subclass, if needed.
	 */
	protected ObjectReferenceManager objectReferenceManager;
		
	
	/**
	 * Conversion class for between AR and RX-Style workflow definition.
	 * 
	 * @param parseFormatter - Use for parsing and formatting assignment expression.
	 * @param configurator - AR configurator.
	 * @param formNameToFieldListMap - Map of form name to field list map.
	 * @param activityKeyToFormNameMap - Map of activity key to form name map.
	 * @param arProcessService - AR process service.
	 * @param arFormService - AR form service.
	 * @param actionService - Rx action service.
	 * @param customActionTypeFactory - Custom action type factory.
	 * @param aliasMappingService - Alias Mapping manager instance.
	 * @param arEventService - Event Service.
	 */
	public ArWorkflowConverter(ParseFormatter parseFormatter,
							   Configurator configurator,
							   Map<String, List<Field>> formNameToFieldListMap,
							   Map<String, String> activityKeyToFormNameMap,
							   ProcessService arProcessService,
							   FormService arFormService,
							   ActionService actionService,
							   CustomActionTypeFactory customActionTypeFactory,
							   AliasMappingService aliasMappingService,
							   EventService arEventService)
	{
		super(configurator);
		this.parseFormatter = parseFormatter;
		this.arProcessService = arProcessService;
		this.arFormService = arFormService;
		this.actionService = actionService;
		this.formNameToFieldListMap = formNameToFieldListMap;
		this.activityKeyToFormNameMap = activityKeyToFormNameMap;
		this.customActionTypeFactory = customActionTypeFactory;
		this.aliasMappingService = aliasMappingService;
		this.arEventService = arEventService;
	}	
	
	/**
	 * Get the record definition name from the list of input parameters - This method is used
	 * by actions with complex JSON (set fields action, for example) when the definition name
	 * is needed to continue parsing.
	 * @param assignExpressions - list of assignment expressions.
	 * @param assignTarget - the name of the assignment parameter (recordDefinitionName).
	 * @return - the record definition name string.
	 */
	protected String getReferencedDefinitionNameFromAssignmentExpressions(List<AssignmentExpression> assignExpressions,
																		  String assignTarget) {
		String recordDefinitionName = null;
		for (AssignmentExpression ae : assignExpressions) {
			// The first expression whose target matches wins. assignTarget must be non-null.
			if (assignTarget.equals(ae.getAssignTarget())) {
				recordDefinitionName = ae.getExpression();
				break;
			}
		}
		
		if (recordDefinitionName != null) {
			// Quotes are stripped before building the absolute name. For example, "\"Task\""
			// becomes Task before resolution. When nothing matches, null is returned.
			recordDefinitionName = recordDefinitionName.replace("\"", "");
			recordDefinitionName = RecordDefinition.buildAbsoluteName(recordDefinitionName);
		}
		
		return recordDefinitionName;
	}
	
	/**
	 * Parse query expression into assignment form for the target record definition.
	 * @param localRecordDefinitionName the context for the assignment (the source of any $$ values).
	 * @param remoteRecordDefinitionName record definition name for the target assignTarget record.
	 * @param assignmentExpr - The qualification expression in its text form.
	 * @return value assignment holding the encoded qualification.
	 */	
	public Assignment parseQueryExpressionIntoAssignment(String localRecordDefinitionName,
														 String remoteRecordDefinitionName,
														 String assignmentExpr) {
		Qualification  qual = null;
		String encodedQual = null;
		Assignment valueAssignment;
		try {
			// "$$" values are resolved against the local definition and field references against
			// the remote one.
			qual = parseFormatter.parseQualification(ContextUtils.getContext(), localRecordDefinitionName, remoteRecordDefinitionName, assignmentExpr);
			// Any parse or encode failure is logged and rethrown as an RxFrameworkException. On
			// success, the encoded qualification string is returned wrapped in a Value.
			encodedQual = EncodeDecodeUtil.encodeQualification(qual, null);
		} catch (ARException e) {
			LOGGER.error("Error parsing qualification = " + assignmentExpr, e);
			throw new RxFrameworkException(e);
		}

		valueAssignment = new ValueImpl(encodedQual);
		
		return valueAssignment;
	}
	
	/**
	 * Parse query expression into assignment form for the target record definition.
	 * @param recordDefinitionName record definition name.
	 * @param assignmentExpr - The qualification expression in its text form.
	 * @return value assignment holding the encoded qualification.
	 */
	public Assignment parseQueryExpressionIntoAssignment(String recordDefinitionName, 
														 String assignmentExpr) {
		Qualification  qual = null;
		String encodedQual = null;
		Assignment valueAssignment;
		try {
			// This overload resolves names through the activity and form maps and the default
			// bundle, instead of a local and remote definition pair.
			qual = parseFormatter.parseQualification(ContextUtils.getContext(),
													 recordDefinitionName,
													 activityKeyToFormNameMap,
													 formNameToFieldListMap,
													 defaultBundleId, assignmentExpr);
			encodedQual = EncodeDecodeUtil.encodeQualification(qual, null);
		} catch (ARException e) {
			LOGGER.error("Error parsing qualification = " + assignmentExpr, e);
			throw new RxFrameworkException(e);
		}
		
		valueAssignment = new ValueImpl(encodedQual);
		
		return valueAssignment;
	}
	
	/**
	 * Parse assignment - the name of the record definition is needed to continue parsing.
	 * @param recordDefinitionName - the string representation of the record definition name.
	 * @param strAssignExpression - the assignment expression.
	 * @return - the assignment object.
	 */
	protected Assignment parseAssignment(String recordDefinitionName,
										 String strAssignExpression) {
		Assignment beanAssignment = this.parseAssignment(recordDefinitionName, strAssignExpression, false);
		return beanAssignment;
	}
	
	/**
	 * Parse assignment - the name of the record definition is needed to continue parsing.
	 * @param recordDefinitionName - the string representation of the record definition name.
	 * @param strAssignExpression - the assignment expression.
	 * @param isTargetAssignment - whether the expression is an assignment target.
	 * @return - the assignment object.
	 */
	protected Assignment parseAssignment(String recordDefinitionName,
										 String strAssignExpression, 
										 boolean isTargetAssignment) {
		Assignment beanAssignment = null;
		try {
			// isTargetAssignment tells the parser whether the text is the left-hand side of an
			// assignment.
			beanAssignment = parseFormatter.parseAssignment(ContextUtils.getContext(), 
					recordDefinitionName, strAssignExpression, activityKeyToFormNameMap, 
					formNameToFieldListMap, defaultBundleId, isTargetAssignment);
		} catch (ARException e) {
			LOGGER.error("Error parsing assignment = " + strAssignExpression, e);
			throw new RxFrameworkException(e);
		}
			
		return beanAssignment;	
	}
	
	/**
	 * Format an Expression object into a string.
	 * @param expression - The expression to be formatted.
	 * @return String - The formatted expression.
	 */
	protected String formatExpression(Expression expression) {
		String formattedString = null;
		try {
			formattedString = parseFormatter.formatExpression(ContextUtils.getContext(), expression);
		} catch (ARException e) {
			LOGGER.error("Error formatting expression = " + expression.toString(), e);
			throw new RxFrameworkException(e);
		}
		return formattedString;
	}
	
	/**
	 * Format an assignment object to a string assign expression.
	 * @param recordDefinitionName The string representation of the record definition name.
	 * @param assignment The assignment to be formatted.
	 * @param locale The locale to address the formatter.
	 * @return String - The formatted assignment in string form.
	 */
	protected String formatAssignment(String recordDefinitionName, Assignment assignment, String locale) {
		String formattedString = null;
		try {
			formattedString = parseFormatter.formatAssignment(ContextUtils.getContext(), assignment, recordDefinitionName,
					activityKeyToFormNameMap, formNameToFieldListMap, defaultBundleId, locale);
		
		} catch (ARException e) {
			LOGGER.error("Error formatting assignment = " + assignment.toString(), e);
			throw new RxFrameworkException(e);
		}
		return formattedString;
	}
	
	/**
	 * Format an assignment object to a string assign expression (this method must be used
	 * when the assignment target field is known).
	 * @param recordDefinitionName The string representation of the record definition name.
	 * @param targetField The actual field for assignment target, used for translating assignment 
	 * target values
	 * @param assignment The assignment to be formatted.
	 * @param locale The locale to address the formatter.
	 * @return String - The formatted assignment in string form.
	 */
	protected String formatAssignment(String recordDefinitionName, Field targetField, Assignment assignment, String locale) {
		String formattedString = null;
		try {
			formattedString = parseFormatter.formatAssignment(ContextUtils.getContext(), assignment, recordDefinitionName,
					targetField, activityKeyToFormNameMap, formNameToFieldListMap, defaultBundleId, locale);
		
		} catch (ARException e) {
			LOGGER.error("Error formatting assignment = " + assignment.toString(), e);
			throw new RxFrameworkException(e);
		}
		return formattedString;
	}	
	
	/**
	 * Format the assignment pair from AR style to Rx style.
	 * @param assign - The assignment expression.
	 * @param targetRecordDefinitionName - The target record definition name, used for the assignment target.
	 * @param sourceRecordDefinitionName - The source record definition name, used for the assigned value.
	 * @param formatExpression - Whether to format the assignment pair as actual Rx-style String.  If this is not set,
	 * this method will create a RuntimeAssignmentExpression object which keeps the assignment target and the
	 * assignment bean as they are.
	 * @param customConvertedInputParameters The custom converted input parameters or <code>null</code> if there are none.
	 * @return AssignmentExpression - The formatted assignment expression object.  The assignment field may be either the Rx-style
	 * String or an Assignment bean depending on the method parameters that are passed in.
	 */
	protected AssignmentExpression formatAssignmentExpression(WorkflowVariableAssignmentPair assign,
															  String targetRecordDefinitionName, 
															  String sourceRecordDefinitionName, 
															  boolean formatExpression,
															  Map<String, Object> customConvertedInputParameters) {
		if (assign == null) {
			return null;
		}

		if (formatExpression) {
			String expression = null;
			// When formatting, the assign target must be a JavaBeanExpression for the
			// property-name lookup.
			String propName = getPropertiesName(assign.getAssignTarget());
			if ((customConvertedInputParameters != null) && customConvertedInputParameters.containsKey(propName)) {
				Object convertedValue = customConvertedInputParameters.get(propName);
				if (convertedValue instanceof AssignmentExpression) {
					// A converted AssignmentExpression replaces the whole pair, target included,
					// and is returned without further formatting.
					return (AssignmentExpression)convertedValue;
				} else {
					// Any other value in the custom map must be a String; the cast fails
					// otherwise.
					expression = (String)convertedValue;
				}
			} else {
				// The value is formatted against the source definition, with an empty locale.
				expression = formatAssignment(sourceRecordDefinitionName, assign.getAssignment(), "");
			}
			String assignTargetName = null;
			if (assign.getAssignTarget() instanceof Assignment){
				// An Assignment target is formatted against the target definition. Any other
				// target is formatted as a plain expression.
				assignTargetName = formatAssignment(targetRecordDefinitionName, (Assignment)assign.getAssignTarget(), "");
			} else {
				assignTargetName= formatExpression(assign.getAssignTarget());
			}
			return new AssignmentExpression(assignTargetName, expression);
		} else {
			// Without formatting, the target and value beans are kept unchanged in a runtime
			// expression.
			return new RuntimeAssignmentExpression(assign.getAssignTarget(),
												   assign.getAssignment());
		}
	}


	/**
	 * Format the list assignment pair from AR style to Rx style.
	 * @param assignPairs - Assignment list.
	 * @param formatExpression - Whether to format the assignment pairs as actual Rx-style Strings.
	 * @param targetRecordDefinitionName - The target record definition name.
	 * @param sourceRecordDefinitionName - The source record definition name.
	 * @return List - The list of formatted assignment expression object.
	 * @throws ARException if there is a problem parsing the expression.
	 */
	protected List<AssignmentExpression> formatAssignmentExpressionList(List<WorkflowVariableAssignmentPair> assignPairs,
																		boolean formatExpression,
																		String targetRecordDefinitionName,
																		String sourceRecordDefinitionName)
																				throws ARException {
		return formatAssignmentExpressionList(assignPairs, formatExpression, targetRecordDefinitionName,
				sourceRecordDefinitionName, null);

	}

	/**
	 * Format the list assignment pair from AR style to Rx style.
	 * @param assignPairs - Assignment list.
	 * @param formatExpression - Whether to format the assignment pairs as actual Rx-style Strings.
	 * @param targetRecordDefinitionName - The target record definition name.
	 * @param sourceRecordDefinitionName - The source record definition name.
	 * @param customConvertedInputParameters The custom converted input parameters or <code>null</code> if there are none.
	 * @return List - The list of formatted assignment expression object.
	 * @throws ARException if there is a problem parsing the expression.
	 */
	protected List<AssignmentExpression> formatAssignmentExpressionList(List<WorkflowVariableAssignmentPair> assignPairs,
																		boolean formatExpression,
																		String targetRecordDefinitionName,
																		String sourceRecordDefinitionName,
																		Map<String, Object> customConvertedInputParameters)
																				throws ARException {
		// A null list gives null and an empty list gives an empty list. A null pair inside the
		// list produces a null entry at the same position.
		if ((assignPairs == null)) {
			return null;
		}

		List<AssignmentExpression> result = new ArrayList<AssignmentExpression>();
		for (WorkflowVariableAssignmentPair assign : assignPairs) {
			AssignmentExpression assignmentExpression = formatAssignmentExpression(assign,
																				   targetRecordDefinitionName,
																				   sourceRecordDefinitionName,
																				   formatExpression,
																				   customConvertedInputParameters);
			result.add(assignmentExpression);
		}
		
		return result;
	}
	
	/**
	 * Add the default user context to the assignment target so we can use it for the parsing process.
	 * @param assignmentExpression - The AssignmentExpression object - Note, this object gets modified
	 * by this method.
	 */
	protected void addDefaultContextToAssignTarget(AssignmentExpression assignmentExpression) {
		String assignTarget = assignmentExpression.getAssignTarget();
		if (!(assignTarget == null || assignTarget.startsWith(ContextType.DEFAULT.getName()))) {
			// For example, a target "x" becomes the default context name followed by ".x".
			assignTarget = ContextType.DEFAULT.getName() + "." + assignTarget;
			assignmentExpression.setAssignTarget(assignTarget);
		} else {
			// A null target stays null, and a target that already starts with the default context
			// name is kept as it is.
			assignmentExpression.setAssignTarget(assignTarget);
		}
	}
	
	/**
	 * Convert the input parameters for custom actions from AR type to Rx type.
	 * @param actionTypeName - The name of the action type definition.
	 * @param assignExpressions - The assignment expressions of the input parameters.
	 * @param recordDefinitionName - The source record definition name for the action.
	 * @param currentContextDefinition - Current context record definition.
	 * @param customActionManager - Custom action manager.
	 * @param contextTypeNameToIds a mapping of the context type name to a list of stage/activity names or IDs
	 * @return List - Workflow assignment pair object.
	 */
	protected List<WorkflowVariableAssignmentPair> convertActionInputParamWorkflowVariableAssignmentPair
														(String actionTypeName,
														 List<AssignmentExpression> assignExpressions,
														 String recordDefinitionName,
														 String currentContextDefinition,
														 CustomActionManager customActionManager,
														 Map<ContextType, List<String>> contextTypeNameToIds) {

		List<WorkflowVariableAssignmentPair> workflowAssignmentPair = new ArrayList<WorkflowVariableAssignmentPair>();
		
		if (assignExpressions == null || assignExpressions.isEmpty()) {
			return workflowAssignmentPair;
		}
		
		Map<String, Object> parameters = new HashMap<String, Object>();
		for (AssignmentExpression ae : assignExpressions) {
			String assignTarget = ae.getAssignTarget();
			parameters.put(assignTarget, ae);
		}
		
		Map<String, Object> customConvertedInputParameters = new HashMap<String, Object>();
		if (customActionManager != null) {
			// The services are set on the manager before convertInputParametersToPersistence, so
			// that the conversion can reach forms, processes, alias mappings or events.
			if(customActionManager instanceof RecordActionManager) {
				((RecordActionManager) customActionManager).setFormService(arFormService);
				((RecordActionManager) customActionManager).setArProcessService(arProcessService);
			}
			else if(customActionManager instanceof UserMessageActionManager) {
				((UserMessageActionManager) customActionManager).setAliasMappingService(aliasMappingService);	
			} else if(customActionManager instanceof EventActionManager) {
				((EventActionManager) customActionManager).setEventService(arEventService);
			}
			ExpressionContext expressionContext = new ExpressionContext(null, currentContextDefinition, null, 
					activityKeyToFormNameMap, (Map) formNameToFieldListMap);
			
			// This replaces the empty map. If the manager returns null, every expression goes
			// through the parse branch below.
			customConvertedInputParameters = customActionManager.convertInputParametersToPersistence(expressionContext, parameters);
			// Global-form reference validation runs after conversion and against the original,
			// unconverted parameters.
			if(customActionManager instanceof RecordActionManager) {
				((RecordActionManager) customActionManager).validateReferencesToGlobalForms(expressionContext, actionTypeName, parameters);
			}
		}
		
		for (AssignmentExpression assignExpression : assignExpressions) {
			WorkflowVariableAssignmentPair assignPair = null;
			//. Create the bean expression for the assignment target.
			//Assignment target is left as is if it is null or already starts with the default context.
			String assignTarget = assignExpression.getAssignTarget();
			// The raw target is read before this call because the custom-converted map is keyed by
			// the unprefixed parameter name. After the call the expression holds either the
			// default-context-prefixed target or null.
			addDefaultContextToAssignTarget(assignExpression);
			// A custom-converted entry takes precedence over parsing. A stored pair is used as-is,
			// and any other object is wrapped as a Value.
			if ((customConvertedInputParameters != null) && customConvertedInputParameters.containsKey(assignTarget)) {
				Object customConvertedValue = customConvertedInputParameters.get(assignTarget);
				if (customConvertedValue instanceof WorkflowVariableAssignmentPair) {
					assignPair = (WorkflowVariableAssignmentPair)customConvertedValue;
				} else {
					Value assignment = ObjectUtils.convertJavaObjectToValue(customConvertedValue);
					Expression lhsExpression = null;
					// The target may be null. In that case the pair is built with a null left-hand
					// side.
					if (assignExpression.getAssignTarget() != null) {
						lhsExpression = parseAssignment(recordDefinitionName, assignExpression.getAssignTarget(), true);
					}
					assignPair = new WorkflowVariableAssignmentPair(lhsExpression, assignment);
				}
			} else {
				Expression lhsExpression = parseAssignment(recordDefinitionName, assignExpression.getAssignTarget(), true);
				//. The right hand side of the assignment is parsed against the current context definition.
				Assignment beanAssignment = parseAssignment(currentContextDefinition, assignExpression.getExpression(), false);
				assignPair = new WorkflowVariableAssignmentPair(lhsExpression, beanAssignment);
			}
			// Activity-result and error references are only checked when a non-empty map of valid
			// names or IDs is supplied.
			if (contextTypeNameToIds != null && !contextTypeNameToIds.isEmpty()) {
				this.validateAssignmentExpression(assignPair .getAssignment(), assignExpression.getExpression(), contextTypeNameToIds);
			}
			
			if (assignPair != null) {
				workflowAssignmentPair.add(assignPair);
			}
		}
		
		return workflowAssignmentPair;
	}
	
	/**
	 * For all input parameters, if required, convert from a non-persistent ID (like keyID) to a persistent ID (like strID).  This is
	 * skipped on import.
	 * @param actionTypeName - the action type name.
	 * @param inputMappingAssignPairs - the assignment pairs.
	 */
	protected void convertActionInputParamToPersistence(String actionTypeName, 
														List<WorkflowVariableAssignmentPair> inputMappingAssignPairs) {
		// Conversion to persistent IDs is skipped during import, so imported assignments keep
		// their values unchanged.
		if (ContextUtils.getContext().isImport()) {
			return;
		}

		if (inputMappingAssignPairs == null || inputMappingAssignPairs.isEmpty()) {
			return;
		}
		
		Map<String, ActionParameterPersistenceConverter<?, ?>> actionPersistenceConvertersByParameter = getActionPersistenceConverters(actionTypeName);
		if (actionPersistenceConvertersByParameter == null || actionPersistenceConvertersByParameter.isEmpty()) {
			return;
		}
		
		/* assign required objects to prepare datastructures for value conversion */
		Map<String, Object> assignmentValuesByParameterName = new HashMap<String, Object>();
		Map<String, WorkflowVariableAssignmentPair> workflowVariableAssignmentPairsByParameterName = new HashMap<String, WorkflowVariableAssignmentPair>();

		for (Iterator<WorkflowVariableAssignmentPair> iterator = inputMappingAssignPairs.iterator(); iterator.hasNext();) {
			WorkflowVariableAssignmentPair assignmentExpression = iterator.next();
			Expression expression = assignmentExpression.getAssignTarget();
			if (expression != null) {
				String propName = null;
				// Only the first string property name is used here. Unlike getPropertiesName, the
				// default-context mapped-property form is not considered, and targets with no
				// string property are skipped.
				List<JavaBeanProperty> beanProperties = ((JavaBeanExpression)expression).getBeanProperties();
				for (JavaBeanProperty javaBeanProperty : beanProperties) {
					if (javaBeanProperty instanceof JavaBeanStringProperty) {
						JavaBeanStringProperty mappedProperty = (JavaBeanStringProperty)javaBeanProperty;
						propName = mappedProperty.getName();
						prepareParameterMapping(assignmentExpression, propName, assignmentValuesByParameterName, workflowVariableAssignmentPairsByParameterName);
						break;
					}
				}
			}
		}
		
		/* Apply conversion */
		convertParamValuesToPersistence(actionPersistenceConvertersByParameter, workflowVariableAssignmentPairsByParameterName, assignmentValuesByParameterName);
		return;
	}

	/**
	 * Get the action persistence converters for the specified action type.
	 * @param actionTypeName - the action type name.
	 * @return map of parameter name to its persistence converter.
	 */
	public Map<String, ActionParameterPersistenceConverter<?, ?>> getActionPersistenceConverters(String actionTypeName) {
		/* Initialize persistence converter by parameter name */
		Map<String, ActionParameterPersistenceConverter<?, ?>> actionPersistanceConvertersByPatameter = new ConcurrentHashMap<String, ActionParameterPersistenceConverter<?, ?>>();
		ActionType actionType = null;
		try {
			actionType = actionService.getActionType(actionTypeName);
		} catch (RxFrameworkException e) {
			CallContext currentContext = ContextUtils.getContext();
			// An unknown action type is reported as message 930 on the call context instead of
			// failing. The method then returns an empty map.
			currentContext.addMessage(1, 930, actionTypeName);
		}
		if (actionType != null) {
			List<ServiceParameter> serviceParameters = actionType.getParamIn();
			if (serviceParameters == null || serviceParameters.isEmpty()) {
				return actionPersistanceConvertersByPatameter;
			} else {
				for (ServiceParameter serviceParameter : serviceParameters) {
					try {
						ActionParameterPersistenceConverter<?, ?> persistenceConverter = serviceParameter.getPersistenceConverter();
						if (persistenceConverter != null) {
							// A ConcurrentHashMap rejects null keys and values. Converters are
							// only added when non-null, and each parameter name must also be
							// non-null.
							actionPersistanceConvertersByPatameter.put(serviceParameter.getParamName(), persistenceConverter);
						}
					} catch (SecurityException | IllegalArgumentException e) {
						// Exceptions from reading a parameter's converter are rethrown with code
						// 8790.
						throw new RxFrameworkException(8790, e);
					}
				}
			}
		}
		// The returned map is never null; it is empty when no parameter has a converter.
		return actionPersistanceConvertersByPatameter;
	}

	
	/**
	 * Converts value for each parameter. Uses actionPersistenceConverter to convert values.
	 * Result is set to the WorkflowVariableAssignmentPairsByParameterName map.
	 */
	private void convertParamValuesToPersistence(Map<String, ActionParameterPersistenceConverter<?, ?>> actionPersistenceConvertersByParameter,
			Map<String, WorkflowVariableAssignmentPair> workflowVariableAssignmentPairsByParameterName,
			Map<String, Object> assignmentValuesByParameterName) {

		for (Entry<String, Object> entry : assignmentValuesByParameterName.entrySet()) {
			String propName = entry.getKey();
			Object value = entry.getValue();

			ActionParameterPersistenceConverter<?,?> persistenceConverter = (ActionParameterPersistenceConverter) actionPersistenceConvertersByParameter.get(propName);
			if (persistenceConverter != null) {
				WorkflowVariableAssignmentPair workflowVariableAssignmentPair = workflowVariableAssignmentPairsByParameterName.get(propName);

				// Only parameters recorded in both maps are converted, meaning those
				// prepareParameterMapping turned into plain Java objects.
				if (workflowVariableAssignmentPair != null && value != null) {
					Object convertedValue = null;
					if (persistenceConverter instanceof ActionParameterReferencePersistenceConverter) {
						ActionParameterReferencePersistenceConverter<?, ?> referencePersistenceConverter = 
								(ActionParameterReferencePersistenceConverter<?, ?>) persistenceConverter;
						// Reference converters also receive objectReferenceManager, which stays
						// null unless the subclass sets it.
						convertedValue = ((ActionParameterReferencePersistenceConverter) referencePersistenceConverter).convertToPersistence(value, objectReferenceManager);
					} else {
						convertedValue = ((ActionParameterPersistenceConverter) persistenceConverter).convertToPersistence(value);
					}

					// A null converted value leaves the original assignment in place. Otherwise
					// the AR data type is derived from the Java class of the converted value.
					if (convertedValue != null) {
						DataType dataType = ConversionUtil.getArDataType(convertedValue.getClass());
						Assignment assignment = new ValueImpl(convertedValue, dataType);
						workflowVariableAssignmentPair.setAssignment(assignment);
					}
				}
			}
		}
	}

	/**
	 * Convert the input parameters for custom actions from AR to Rx, i.e. from a persistent ID (like strID) to a non-persistent ID (like keyID).
	 * Example:-Alias mapping
	 * @param actionTypeName - The name of the action type definition.
	 * @param inputMappingAssignPairs - list of assignments.
	 * @param customActionManager - Custom action manager.
	 * @param currentContextDefinitionName - Current context record definition name.
	 * @return Map<> Map of parameter and its converted assignment value.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected Map<String, Object> convertActionInputParamFromPersistence(String actionTypeName,
																	List<WorkflowVariableAssignmentPair> inputMappingAssignPairs,
																	CustomActionManager customActionManager,
																	String currentContextDefinitionName) {
		Map<String, Object> customConvertedInputParameters = new HashMap<String, Object>();
		Map<String, ActionParameterPersistenceConverter<?, ?>> actionPersistenceConvertersByParameter = getActionPersistenceConverters(actionTypeName);

		if (actionPersistenceConvertersByParameter == null || actionPersistenceConvertersByParameter.isEmpty()) {
			return customConvertedInputParameters;
		}
		
		/* assign required objects to prepare datastructures for value conversion */
		Map<String, Object> assignmentValuesByParameterName = new HashMap<String, Object>();
		Map<String, WorkflowVariableAssignmentPair> workflowVariableAssignmentPairsByParameterName = new HashMap<String, WorkflowVariableAssignmentPair>();

		// The input list must be non-null; it is iterated without a check.
		for (WorkflowVariableAssignmentPair workflowVariableAssignmentPair : inputMappingAssignPairs) {
			Expression expression = workflowVariableAssignmentPair.getAssignTarget();
			if (expression != null) {
				String propName = null;
				propName = getPropertiesName(expression);
				prepareParameterMapping(workflowVariableAssignmentPair, propName, assignmentValuesByParameterName, workflowVariableAssignmentPairsByParameterName);
			}
		}

		ExpressionContext expressionContext = new ExpressionContext(null, currentContextDefinitionName, null, 
				activityKeyToFormNameMap, (Map) formNameToFieldListMap);

		if(customActionManager instanceof RecordActionManager) {
			((RecordActionManager) customActionManager).setFormService(arFormService);
			((RecordActionManager) customActionManager).setArProcessService(arProcessService);
		}
		else if(customActionManager instanceof UserMessageActionManager) {
			((UserMessageActionManager) customActionManager).setAliasMappingService(aliasMappingService);
			//The outgoing email profile converter also needs the alias mapping service
			ActionParameterPersistenceConverter<?, ?> actionParameterPersistenceConverter = (ActionParameterPersistenceConverter<?, ?>)actionPersistenceConvertersByParameter.get("outgoingEmailProfile");
			if (actionParameterPersistenceConverter != null && actionParameterPersistenceConverter instanceof AliasMappingNameIdConverter) {
				AliasMappingNameIdConverter aliasMappingNameIdConverter = (AliasMappingNameIdConverter)actionParameterPersistenceConverter;
				aliasMappingNameIdConverter.setAliasMappingService(aliasMappingService);
			}
		} else if(customActionManager instanceof EventActionManager) {
			((EventActionManager) customActionManager).setEventService(arEventService);
		}		
			
		// The manager must be non-null here. It reads the values before
		// convertParamValuesFromPersistence rewrites the pairs, so it sees the persistent form.
		customConvertedInputParameters = customActionManager.convertInputParametersFromPersistence(expressionContext, 
				assignmentValuesByParameterName);
		
		// On export the custom-converted values are returned as they are. The pairs are not
		// rewritten, so they keep their persistent IDs.
		if (ContextUtils.getContext().isExport()) {
			return customConvertedInputParameters;
		}

		/* Apply conversion */
		convertParamValuesFromPersistence(actionPersistenceConvertersByParameter, workflowVariableAssignmentPairsByParameterName, assignmentValuesByParameterName);
		return customConvertedInputParameters;
	}

	/**
	 * @param expression - Expression from which property name needs to be retrieved.
	 * @return String
	 */
	private String getPropertiesName(Expression expression) {
		String propName = null;
		// Every target passed here must be a JavaBeanExpression; any other Expression fails the
		// cast.
		JavaBeanExpression javaBeanExpression = (JavaBeanExpression)expression;
		List<JavaBeanProperty> beanProperties = javaBeanExpression.getBeanProperties();
		// A default-context target with a single mapped property is keyed by the property name
		// followed by its map key. For example, name "param" and key "1" give "param1".
		if (javaBeanExpression.getContextType() == ContextType.DEFAULT && beanProperties.size() == 1 && (beanProperties.get(0) instanceof JavaBeanMappedProperty)) {
			JavaBeanMappedProperty javaBeanMappedProperty = (JavaBeanMappedProperty)javaBeanExpression.getBeanProperties().get(0);
			propName = new StringBuilder().append(javaBeanMappedProperty.getName()).append(javaBeanMappedProperty.getMapKey()).toString();
		} else {
			// Otherwise the first string property name is used. The result is null when there is
			// none.
			for (JavaBeanProperty javaBeanProperty : beanProperties) {
				if (javaBeanProperty instanceof JavaBeanStringProperty) {
					JavaBeanStringProperty mappedProperty = (JavaBeanStringProperty)javaBeanProperty;
					propName = mappedProperty.getName();
					break;
				}
			}
		}
		return propName;
	}

	/**
	 * @param workflowVariableAssignmentPair workflowVariableAssignmentPair to be converted into persistent format
	 * @param propName property name for which conversion is needed
	 * @param assignmentValuesByParameterName This map will have property name and its respective value
	 * @param workflowVariableAssignmentPairsByParameterName This map will have property name and its respective workflowVariableAssignmentPair
	 */
	private void prepareParameterMapping(WorkflowVariableAssignmentPair workflowVariableAssignmentPair, 
			String propName,
			Map<String, Object> assignmentValuesByParameterName, 
			Map<String, WorkflowVariableAssignmentPair> workflowVariableAssignmentPairsByParameterName) {
		if (propName != null) {
			Assignment assignment = workflowVariableAssignmentPair.getAssignment();
			// Only plain Value assignments whose target name does not contain "values" are turned
			// into Java objects and recorded in both maps. Every other case stores the pair itself
			// in the values map only. The per-parameter converters later skip those entries,
			// because they have no pair-map entry, but the custom action manager still receives
			// them.
			if (Assignment.AssignType.Value.equals(assignment.getAssignType()) && !isValuesPresentInExpression(workflowVariableAssignmentPair)) {
				Value value = (Value) assignment;
				
				//Security label inputs are kept as assignment pairs, skipping the datatype check.
				if (RecordActionSecurityLabelActionManager.startsWithSecurityLabelInput(propName)) {
				  assignmentValuesByParameterName.put(propName, workflowVariableAssignmentPair);
				  return;
				} else if (value.getDataType() == DataType.KEYWORD || value.getDataType() == DataType.NULL) {
					if (!(value.getValue() instanceof  Keyword) || ((Keyword) value.getValue()).getDataType() != DataType.ENTRY) {
						assignmentValuesByParameterName.put(propName, workflowVariableAssignmentPair);
						return;
					}
				} 

				Object obj = ObjectUtils.convertValueToJavaObject(value, ObjectUtils.getJavaClass(value.getDataType()));
				assignmentValuesByParameterName.put(propName, obj);
				// When two pairs share a property name, the later pair overwrites the earlier one
				// in both maps.
				workflowVariableAssignmentPairsByParameterName.put(propName, workflowVariableAssignmentPair);
			} else {
				assignmentValuesByParameterName.put(propName, workflowVariableAssignmentPair);
			}
		}
	}

	/**
	 * @param workflowVariableAssignmentPair
	 * @return boolean
	 */
	private boolean isValuesPresentInExpression(WorkflowVariableAssignmentPair workflowVariableAssignmentPair) {
		Expression expression = workflowVariableAssignmentPair.getAssignTarget();
		String propertiesName = getPropertiesName(expression);
		// This is a case-sensitive substring test, so any property name containing "values"
		// matches, not only "values" itself.
		if (propertiesName != null && propertiesName.contains("values")) {
			return true;
		}
		return false;
	}

	/**
	 * @param actionPersistenceConvertersByParameter This map will have property name and its respective persistence converter.
	 * @param workflowVariableAssignmentPairsByParameterName This map's key is property name and value is the assignment pair to update
	 * @param assignmentValuesByParameterName This map's key is property name and the value is the value to be converted
	 */
	private void convertParamValuesFromPersistence(Map<String, ActionParameterPersistenceConverter<?, ?>> actionPersistenceConvertersByParameter,
													Map<String, WorkflowVariableAssignmentPair> workflowVariableAssignmentPairsByParameterName,
													Map<String, Object> assignmentValuesByParameterName) {
		for (Entry<String, Object> entry : assignmentValuesByParameterName.entrySet()) {
			String propName = entry.getKey();
			Object propValue = entry.getValue();

			ActionParameterPersistenceConverter<?,?> persistenceConverter = (ActionParameterPersistenceConverter) actionPersistenceConvertersByParameter.get(propName);
			if (persistenceConverter != null) {
				WorkflowVariableAssignmentPair workflowVariableAssignmentPair = workflowVariableAssignmentPairsByParameterName.get(propName);
				if (workflowVariableAssignmentPair != null && propValue != null) {
					// This mirrors the persistence direction, but no object reference manager is
					// passed.
					Object convertedValue = ((ActionParameterPersistenceConverter) persistenceConverter).convertFromPersistence(propValue);
					if (convertedValue != null) {
						DataType dataType = ConversionUtil.getArDataType(convertedValue.getClass());
						Assignment assignment = new ValueImpl(convertedValue, dataType);
						workflowVariableAssignmentPair.setAssignment(assignment);
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Adds references in assignment expressions.
	 * 
	 * @param assignmentExpressions List of assignment expressions containing a recordDefinitionName and/or associationDefinitionName to add as references
	 */
	protected void addReferencesInAssignmentExpressions(List<AssignmentExpression> assignmentExpressions) {
		// References are only recorded when a reference manager has been set. Without one this
		// method does nothing.
		if(objectReferenceManager != null && assignmentExpressions != null) {
			String referencedRecordDefintionName = getReferencedDefinitionNameFromAssignmentExpressions(assignmentExpressions,
					RECORD_DEFINITION_NAME);
			if(referencedRecordDefintionName != null) {
				objectReferenceManager.addRecordDefinitionReference(referencedRecordDefintionName, true);
			}
			String referencedAssociationName = getReferencedDefinitionNameFromAssignmentExpressions(assignmentExpressions, 
					ASSOCIATION_DEFINITION_NAME);
			if(referencedAssociationName != null) {
				objectReferenceManager.addAssociationDefinitionReference(referencedAssociationName);
			}
		}
	}
	/**
	 * Validates Assignment Expression against given contextTypeNameToIds.  
	 *
	 * @param assignment Assignment Object
	 * @param expression Expression
	 * @param contextTypeNameToIds a Map contains mapping of context type to list of string names or IDs
	 */
	protected void validateAssignmentExpression(Assignment assignment, String expression, Map<ContextType, List<String>> contextTypeNameToIds) {
		if (assignment instanceof JavaBeanExpression) {
			JavaBeanExpression targetBean = (JavaBeanExpression) assignment;
			if (targetBean.getContextType() == ContextType.ACTIVITY_RESULTS || targetBean.getContextType() == ContextType.ERRORS) {
				List<JavaBeanProperty> beanProperties = targetBean.getBeanProperties();
				// Only references with more than one property are checked. The first property
				// names the activity result or error being referenced.
				if (beanProperties != null && beanProperties.size() > 1) {
					JavaBeanProperty beanProperty = beanProperties.get(0);
					if(beanProperty instanceof JavaBeanStringProperty) {
						String contextResultId = ((JavaBeanStringProperty)beanProperty).getName();
						List<String> definitionIds = null;
						if (targetBean.getContextType() == ContextType.ACTIVITY_RESULTS) {
							definitionIds = contextTypeNameToIds.get(ContextType.ACTIVITY_RESULTS);
						} else if (targetBean.getContextType() == ContextType.ERRORS) {
							definitionIds = contextTypeNameToIds.get(ContextType.ERRORS);
						}
						// When no list exists for the context type, the reference is accepted. For
						// example, a reference to "A1" when the list holds only "A2" throws error
						// 912.
						if(definitionIds != null && !definitionIds.contains(contextResultId)) {
							throw new RxFrameworkException(912, new StringBuilder("Invalid Expression: ").append(expression).toString());
						}
					}
				}
			}
		} else if (assignment instanceof BinaryArithmeticExpressionForAssign) {
			BinaryArithmeticExpressionForAssign binaryArithmeticExpression = (BinaryArithmeticExpressionForAssign) assignment;
			this.validateAssignmentExpression(binaryArithmeticExpression.getLeft(), expression, contextTypeNameToIds);
			this.validateAssignmentExpression(binaryArithmeticExpression.getRight(), expression, contextTypeNameToIds);
		} else if (assignment instanceof UnaryArithmeticExpressionForAssign) {
			UnaryArithmeticExpressionForAssign unaryArithmeticExpression = (UnaryArithmeticExpressionForAssign) assignment;
			this.validateAssignmentExpression(unaryArithmeticExpression.getOperand(), expression, contextTypeNameToIds);
		}	
	}
	
}
