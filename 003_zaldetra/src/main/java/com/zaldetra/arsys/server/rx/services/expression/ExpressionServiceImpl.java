/*
 * Parses assignment and condition text against record definitions through the ParseFormatter,
 * evaluates the parsed objects against a record entry through the Evaluator, and formats or
 * expands them back into text. The entry comes from the ExpressionContext when it carries one;
 * otherwise it is fetched by definition name and instance id. Assignments flow from text or
 * pre-parsed wrappers through the public evaluateAssignment overloads into one private
 * evaluateAssignment, which picks an Evaluator overload by target field id, source form and target
 * form. The four collaborators are set through setters before any call, and each ARException they
 * raise is rethrown wrapped in RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.expression;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.rx.services.process.runtime.EntryServiceWrapper;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeAssignmentExpression;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.Evaluator;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Service method implementation for expression (assignment, qualification and expression) evaluation and conversion.
 */
public  class ExpressionServiceImpl implements ExpressionService, Service {
	// matches strings starting with Letter P (Period Date) and "P (Period Time)
	private static final Pattern PERIOD_TIME_REGEX = Pattern.compile("^(P.*|\"P.*)");
	/**
	 * Used for every assignment, qualification and string expansion evaluation; if it is not set
	 * before those calls, they fail with NullPointerException.
	 */
	private Evaluator evaluator;
	/**
	 * Turns expression text into Assignment and Qualification objects and formats them back to
	 * text.
	 */
	private ParseFormatter parseFormatter;
	/**
	 * Loads the context entry by definition name and instance id whenever the ExpressionContext
	 * carries no entry object.
	 */
	private EntryServiceWrapper entryServiceWrapper;
	/**
	 * Loads target forms, and is read only by expandConditionExpression and formatAssignment.
	 */
	private FormService formService;

	/**
	 * Setter method for providing the Evaluator service to the ExpressionService. 
	 * @param evaluator the evaluator to set
	 */
	public void setEvaluator(Evaluator evaluator) {
		this.evaluator = evaluator;
	}

	/**
	 * Setter method for providing the ParseFormatter service to the ExpressionService. 
	 * @param parseFormatter the parseFormatter to set
	 */
	public void setParseFormatter(ParseFormatter parseFormatter) {
		this.parseFormatter = parseFormatter;
	}

	/**
	 * Setter method for providing the EntryServiceWrapper service to the ExpressionService. 
	 * @param entryServiceWrapper the entryServiceWrapper to set
	 */
	public void setEntryServiceWrapper(EntryServiceWrapper entryServiceWrapper) {
		this.entryServiceWrapper = entryServiceWrapper;
	}

	/**
	 * Setter for form service.
	 * 
	 * @param formService the formService to set
	 */
	public void setFormService(FormService formService) {
		this.formService = formService;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object parseAssignmentExpression(ExpressionContext context, AssignmentExpression assignmentExpressionText) {
		// A null wrapper yields null instead of an empty WorkflowVariableAssignmentPair.
		if (assignmentExpressionText == null) {
			return null;
		}

		String assignmentExpr = assignmentExpressionText.getExpression();
		Expression lhsExpression = null;

		// The assign target is parsed against the target definition name with no activity or
		// field-list maps and true as the last flag, while the value side is parsed with both maps
		// and false.
		try {
			// parse the assignTarget expression
			lhsExpression = parseFormatter.parseAssignment(ContextUtils.getContext(), context.getTargetDefinitionName(),
			    assignmentExpressionText.getAssignTarget(), null, null, context.getDefaultBundleId(), true);
		}
		catch (ARException e) {
			throw new RxFrameworkException(e);
		}

		// The value text goes through the String overload, so a null or empty expression leaves a
		// null Assignment inside the returned pair.
		Assignment beanAssignment = (Assignment) parseAssignmentExpression(context, assignmentExpr);
		// evaluateAssignment(ExpressionContext, Object) unpacks this pair back into its target and
		// value.
		WorkflowVariableAssignmentPair varValueAssignmentPair = new WorkflowVariableAssignmentPair(lhsExpression,
		        beanAssignment);
		return varValueAssignmentPair;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object parseAssignmentExpression(ExpressionContext context, String assignmentExpr) {
		// Text that names the user-task context is parsed against the user task definition; all
		// other text, including null, uses the current context definition.
		String currentContextDefinition = getCurrentDefinitionName(context, assignmentExpr);
		Assignment beanAssignment = null;
		try {
			// Null or empty text returns null without calling the parser.
			if (assignmentExpr != null && !assignmentExpr.isEmpty()) {
				beanAssignment = parseFormatter.parseAssignment(ContextUtils.getContext(),
				    currentContextDefinition, assignmentExpr, context.getActivityKeyToRecordDefinitionNameMap(),
				    (Map) context.getFormNameToFieldListMap(), context.getDefaultBundleId(), false);
			}
			return beanAssignment;
		}
		catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object parseConditionExpression(ExpressionContext context, String conditionExpressionText) {
		Qualification qualExpression = null;
		try {
			if (conditionExpressionText != null && !conditionExpressionText.isEmpty()) {
				// When the context definition is the Form the context names, its data form name is
				// used instead.
				String contextDefinitionName = getCurrentContextDefinitionName(context);
				String targetDefinitionName = context.getTargetDefinitionName();
				// With a target definition name, the text is parsed as a condition between the
				// context and target definitions, with no context or maps. Otherwise it is parsed
				// with the activity-key and field-list maps.
				if (targetDefinitionName != null && !targetDefinitionName.isEmpty()) {
					qualExpression = parseFormatter.parseQualification(null, contextDefinitionName,
					    targetDefinitionName, conditionExpressionText);
				} else {
					qualExpression = parseFormatter.parseQualification(ContextUtils.getContext(),
					    contextDefinitionName, context.getActivityKeyToRecordDefinitionNameMap(),
					    (Map) context.getFormNameToFieldListMap(), context.getDefaultBundleId(), conditionExpressionText);
				}
			}

			return qualExpression;
		}
		catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object evaluateAssignment(ExpressionContext context, Object assignmentExpression) {
		Assignment assignment = null;
		Expression targetExpression = null;
		WorkflowVariableAssignmentPair workflowAssignPair = null;
		// Zero means no target field, and the private evaluateAssignment then takes its no-target
		// branches.
		int targetFieldId = 0;

		// A RuntimeAssignmentExpression arrives already parsed, so no parsing happens on this
		// path.
		if (assignmentExpression instanceof RuntimeAssignmentExpression) {
			assignment = ((RuntimeAssignmentExpression) assignmentExpression).getValueExpression();
			targetExpression = ((RuntimeAssignmentExpression) assignmentExpression).getAssignTargetExpression();
		} else if (assignmentExpression instanceof AssignmentExpression) {
			// Raw AssignmentExpression text is parsed again on every call; nothing is cached.
			workflowAssignPair = (WorkflowVariableAssignmentPair) parseAssignmentExpression(context,
			    (AssignmentExpression) assignmentExpression);
			if(workflowAssignPair == null) {
			    return ((AssignmentExpression) assignmentExpression).getExpression();
			}
			assignment = workflowAssignPair.getAssignment();
			targetExpression = workflowAssignPair.getAssignTarget();
		} else if (assignmentExpression instanceof FieldAssignmentPair) {
			// A FieldAssignmentPair carries its field id directly and leaves targetExpression
			// null, so the checks below leave that id unchanged.
			assignment = ((FieldAssignmentPair) assignmentExpression).getAssignment();
			targetFieldId = ((FieldAssignmentPair) assignmentExpression).getFieldId();
		} else {
			// Any other type, including null, fails here with code 8790.
			throw new RxFrameworkException(8790,
			    "Invalid Assignment Expression passed to ExpressionService#evaluateAssignment.");
		}

		// Assignment object of the RuntimeAssignmentExpression doesn't contain
		// the target fieldId, we must read the fieldId from the Assign Target.

		if (targetExpression instanceof JavaBeanExpression) {
			// For a JavaBeanExpression target, the id comes from its last bean property, and a
			// non-integer last property gives 0.
			targetFieldId = getFieldIdFromJavaBeanExpression(targetExpression);
		} else if (targetExpression instanceof FieldOperand) {
			targetFieldId = ((FieldOperand) targetExpression).getFieldId();
		}

		// Since assignment is typed Assignment, this call resolves to the private overload, which
		// does the actual evaluation.
		return evaluateAssignment(context, assignment, targetFieldId);
	}

	/**
	 * Given the target expression (which is Java Bean expression), returns the target field id of the target expression.
	 * @param targetExpression the Java Bean target expression
	 * @return the field id of the last bean property, or 0 if it is not an integer property
	 */
	public static int getFieldIdFromJavaBeanExpression(Expression targetExpression) {
		int targetFieldId = 0;
		// The cast assumes the caller has already checked the type, as the instanceof test in
		// evaluateAssignment does.
		JavaBeanExpression javaBeanExpression = (JavaBeanExpression) targetExpression;
		// field Id we always get from the last property in the bean expression
		int numProperties = javaBeanExpression.getBeanProperties().size();
		// An empty property list makes the index -1, and get then throws
		// IndexOutOfBoundsException.
		JavaBeanProperty javaBeanProperty = javaBeanExpression.getBeanProperties().get(numProperties - 1);
		if (javaBeanProperty.getPropertyType() == JavaBeanProperty.PropertyType.INTEGER) {
			targetFieldId = ((JavaBeanIntegerProperty) javaBeanProperty).getId();
		}
		return targetFieldId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object evaluateAssignment(ExpressionContext context, Object parsedAssignment, int targetFieldId) {
		Assignment assignment = null;

		// Anything that is not an Assignment, null included, gives null rather than an exception.
		if (parsedAssignment instanceof Assignment) {
			assignment = (Assignment) parsedAssignment;
		}

		if (assignment == null) {
			return null;
		}

		return evaluateAssignment(context, assignment, targetFieldId);
	}

	/**
	 * Evaluates the Assignment object with the supplied context information.
	 * @param context the expression context
	 * @param assignment the parsed assignment
	 * @param targetFieldId the target field id, or 0 if none
	 * @return the evaluated value
	 */
	private Object evaluateAssignment(ExpressionContext context, Assignment assignment, int targetFieldId) {

		// get instance of record definition to fetch the right field value
		String contextDefinitionName = context.getCurrentContextDefinitionName();
		String contextInstanceId = context.getCurrentContextInstanceId();
		Form sourceForm = null;
		try {
			// The entry object is used as is when it is an Entry. When it is absent, the entry is
			// fetched below. Any other type leaves entry null.
			Object entryObject = context.getContextEntryObject();
			Object dbEntryObject = context.getContextDbEntryObject();
			Entry entry = null;
			if (entryObject == null) {
				// The fetch uses the data form name when the context definition is the named Form.
				contextDefinitionName = getCurrentContextDefinitionName(context);
				entry = entryServiceWrapper.getEntry(contextDefinitionName, contextInstanceId);
			} else if (entryObject instanceof Entry) {
				entry = (Entry) entryObject;
			}
			// The source form is the current context definition whenever one is set, so sourceForm
			// is null only when that definition is null.
			if(context.getCurrentContextDefinition() != null) {
				sourceForm = (Form) context.getCurrentContextDefinition();
			}
			 Entry dbEntry = null;
			 // The database entry is optional and stays null unless the context holds an Entry.
			 if (dbEntryObject instanceof Entry) {
					dbEntry = (Entry) dbEntryObject;
				}
			Object value;
			// If a target field id has been specified, then just pass it on for evaluation.
			if (targetFieldId != 0) {
				Object currentContextDefinition = context.getCurrentContextDefinition();
				Object targetDefinition = context.getTargetDefinition();
				// This holds when either the current definition or the target definition is a Form
				// whose name equals the context's target definition name.
				if ((currentContextDefinition instanceof Form && ((Form) currentContextDefinition).getName().equals(
				    context.getTargetDefinitionName()))
				        || (targetDefinition instanceof Form && ((Form) targetDefinition).getName().equals(
				            context.getTargetDefinitionName()))) {
					// A null source form means the current definition is null, so the test above
					// passed through targetDefinition, which is then a Form with the target name.
					if (sourceForm != null) {
						Form targetDefinitionForm = null;
						if (targetDefinition instanceof Form
						        && ((Form) targetDefinition).getName().equals(context.getTargetDefinitionName())) {
							targetDefinitionForm = (Form) targetDefinition;
						} else {
							targetDefinitionForm = (Form) currentContextDefinition;
						}
						value = evaluator.evaluateAssignment(ContextUtils.getContext(), assignment, entry, dbEntry, context.getResultObjects(),
						    sourceForm, targetDefinitionForm, targetFieldId);
					} else {
						// Without a source form, the matching target definition serves as
						// both source and target form.
						value = evaluator.evaluateAssignment(ContextUtils.getContext(), assignment, entry, dbEntry, context.getResultObjects(),
								 (Form) targetDefinition, targetFieldId);
					}
				} else {
					// The target is not a loaded Form here, so only its definition name is passed,
					// and the evaluator works from that name.
					if (sourceForm != null) {
						value = evaluator.evaluateAssignment(ContextUtils.getContext(), assignment, entry, dbEntry, context.getResultObjects(),
						    sourceForm, context.getTargetDefinitionName(), targetFieldId);
					} else {
						value = evaluator.evaluateAssignment(ContextUtils.getContext(), assignment, entry, dbEntry, context.getResultObjects(),
						    context.getTargetDefinitionName(), targetFieldId);
					}
				}
			} else if (sourceForm != null) {
				// With no target field, only the source form, when present, and the entries reach
				// the evaluator.
				value = evaluator.evaluateAssignment(ContextUtils.getContext(), assignment, entry, dbEntry, sourceForm, context.getResultObjects());
			}
			else {
				value = evaluator.evaluateAssignment(ContextUtils.getContext(), assignment, entry, dbEntry, context.getResultObjects());
			}
			return value;
		}
		catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean evaluateCondition(ExpressionContext context, Object qualificationExpression) {
		Qualification parsedQualification;

		// String conditions are parsed on each call. Any other object is cast, so a
		// non-Qualification throws ClassCastException, and null passes through unchanged.
		if (qualificationExpression instanceof String) {
			parsedQualification = (Qualification) parseConditionExpression(context, (String) qualificationExpression);
		} else {
			parsedQualification = (Qualification) qualificationExpression;
		}

		try {
			String contextDefinitionName = getCurrentContextDefinitionName(context);
			Entry entry = null;
			if (context.getContextEntryObject() instanceof Entry) {
				entry = (Entry) context.getContextEntryObject();
			}
			// A missing context entry is fetched through getRecordInstanceAsEntry, which can fall
			// back to the entry of the current workflow transaction.
			if (entry == null) {
				entry = getRecordInstanceAsEntry(contextDefinitionName, context.getCurrentContextInstanceId());
			}
			boolean result = false;
			Entry dbEntry = null;
			if (context.getContextDbEntryObject() instanceof Entry) {
				dbEntry = (Entry) context.getContextDbEntryObject();
			}
			// If no entry is obtained, the result stays false and the qualification is not
			// evaluated.
			if (entry != null) {
				// The loaded Form overload is preferred, and the definition name is used only when
				// the context holds no definition object.
				Form contextDefinitionForm = (Form) context.getCurrentContextDefinition();
				if (contextDefinitionForm != null) {
					result = evaluator.evaluateQualification(ContextUtils.getContext(), contextDefinitionForm, entry, dbEntry, parsedQualification, context.getResultObjects());
				} else {
					result = evaluator.evaluateQualification(ContextUtils.getContext(), contextDefinitionName, entry, dbEntry, parsedQualification, context.getResultObjects());
				}
			}
			return result;
		}
		catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}
	
	/**
	 * Gets entry interface of given record definition name and given instance id
	 * @param contextDefinitionName the record definition name
	 * @param instanceId the record instance id
	 * @return the matching entry
	 */
	private Entry getRecordInstanceAsEntry(String contextDefinitionName, String instanceId) {
		try {
			return entryServiceWrapper.getEntry(contextDefinitionName, instanceId);
		}
		catch (RxException e) {
			// When no saved entry is found, fall back to the unsaved entry of the current
			// workflow transaction if its record id matches the requested instance id.
			if (e.getCause() instanceof ARException) {
				// The fallback applies only when the cause is an ARException that ExceptionUtil
				// reports as ignorable for code 302.
				if (ExceptionUtil.isExceptionIgnorable((ARException) e.getCause(), 302)) {
					// The workflow context is taken from thread-local storage, so only an entry
					// held for the current thread is considered.
					WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
					if(filterContext != null) {
						Entry entry = filterContext.getCurrentTxnEntry();
						if(entry != null) {
							// The record id is read from the transaction entry under the requested
							// definition name and compared with the requested instance id.
							FieldLocator fieldLocator = new FieldLocatorImpl(contextDefinitionName, ReservedFieldId.RECORD_ID.id());
							Value guidValue = entry.get(fieldLocator);
							if(guidValue != null && guidValue.getStringValue().equals(instanceId)){
								return entry;
							}
						}
					}
				}
			}
			// In every other case, the original RxException is rethrown unchanged.
			throw e;
		}
	}

	/**
	 * Returns the appropriate definition name based on the supplied assignment.
	 * @return the definition name to parse the assignment against
	 */
	private String getCurrentDefinitionName(ExpressionContext context, String assignmentExpr) {
		if (null == assignmentExpr) {
			return context.getCurrentContextDefinitionName();
		}
		// The process-context name is checked first, so text that names both the process context
		// and the user task resolves to the current context definition.
		if (assignmentExpr.contains(JavaBeanExpression.ContextType.PROCESS_CONTEXT.getName())) {
			return context.getCurrentContextDefinitionName();
		}
		if (assignmentExpr.contains(JavaBeanExpression.ContextType.USER_TASK.getName())) {
			return context.getUserTaskDefinitionName();
		}
		return context.getCurrentContextDefinitionName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object evaluateExpression(ExpressionContext context, Object expression, Class<?> targetType) {
		try {
			Assignment assignmentExpression = null;
			// Only an Assignment or a non-empty String is accepted, and anything else reaches the
			// null return below.
			if (expression instanceof Assignment) {
				assignmentExpression = (Assignment) expression;
			} else if (expression instanceof String && !((String)expression).isEmpty()) {
				assignmentExpression = parseFormatter.parseAssignment(ContextUtils.getContext(),
				        getCurrentDefinitionName(context, (String) expression), (String) expression, context.getActivityKeyToRecordDefinitionNameMap(),
				        (Map) context.getFormNameToFieldListMap(), context.getDefaultBundleId(), false);
			}
			if (assignmentExpression == null) {
				return null;
			}
			// A target field id of 0 selects the no-target evaluator overloads.
			Object evalResultObj = evaluateAssignment(context, assignmentExpression, 0);
			// Evaluator results that are not a Value are returned without conversion.
			if(!(evalResultObj instanceof Value)) {
			    return evalResultObj;
			}
			Value value =  (Value) evalResultObj;
			// Value lists are flattened to Java objects even when a targetType is given.
			if(value.getDataType() == DataType.VALUELIST) {
				 List<Object> strList = convertValueListToObjectList(value);
				 return strList;
			}
			if(targetType != null) {
				boolean isPeriodTime = false;
				// check for Period Time
				if (value.getDataType() != DataType.NULL && value.getValue() instanceof String) {
					isPeriodTime = PERIOD_TIME_REGEX.matcher(value.getStringValue()).find();
				}
				// For period time and targetType Date, return the raw value.
				if (targetType.isAssignableFrom(Date.class) && isPeriodTime) {
					return value.getValue();
				}
				return convertValueToTargetType(targetType, value);
			}
			// With no target type, the underlying Java value of the Value is returned.
			return value.getValue();
		}
		catch (ARException e) {
			throw new RxFrameworkException(e);
		}

	}

	/**
	 * Each element is converted to the Java class mapped from its own data type, in list order. An
	 * empty list gives an empty list.
	 */
	private List<Object> convertValueListToObjectList(Value value) {
		List<Object> strList = new ArrayList<Object>();
		List<Value> valueList =  value.getValueListValue();
		for(Value individualValue : valueList) {
			Object obj = ObjectUtils.convertValueToJavaObject(individualValue, ObjectUtils.getJavaClass(individualValue.getDataType()));
			strList.add(obj);
		}
		return strList;
	}

    /**
     * This method converts ARValue to a Java Object of specified class.
     * During conversion if the types mismatch targetType is given higher precedence while conversion.
     * @param targetType
     * @param value
     * @return
     * @throws ARException
     */
    private Object convertValueToTargetType(Class<?> targetType, Value value)  throws ARException {		
        Object returnValue = null;
        DataType arTargetType = ConversionUtil.getArDataType(targetType);
        // A null value or a NULL data type converts to null whatever the target type.
        if(value != null && value.getDataType() != DataType.NULL) {
        	Value convertedArValue = value;
        	// Conversion runs only when the AR type mapped from targetType differs from the
        	// value's type. Any ARException it throws propagates to evaluateExpression, which
        	// wraps it.
        	if(arTargetType != value.getDataType()) {
        		convertedArValue =  DatatypeConversionUtil.convertValuesToGivenDatatypeNonSilent(arTargetType, value,  null,  null);
        	}
        	returnValue = ObjectUtils.convertValueToJavaObject(convertedArValue, targetType);
        }
		return returnValue;
    }

	/**
	 * Returns the supplied expression text unchanged.
	 */
	@Action
	public String computeValue(@ActionParameter(name = "expressionText") String expressionText) {
		return expressionText;
	}
	 
	 @Override
	 public String expandKeywordsInString (String content) {
		 String contentWithExpandedKeywords = null;
		 try{
			 // Passing null for the two trailing arguments supplies no record context to the
			 // expansion.
			 contentWithExpandedKeywords = evaluator.expandKeywordsInString(ContextUtils.getContext(), content, null, null);
		 } catch (ARException arException) {
				throw new RxFrameworkException(arException);
		 }
		 return contentWithExpandedKeywords;
	 }
	 
	 
	 @Override
	 public String expandReferencesInString (ExpressionContext expressionContext, String content) {
		 String contentWithExpandedFieldAndKeywordReferences = null;
		 try {
			 String contextDefinitionName = getCurrentContextDefinitionName(expressionContext);
			 // Field references resolve against the data-form-adjusted definition name and the
			 // current instance id, with localization controlled by the context flag.
			 contentWithExpandedFieldAndKeywordReferences = evaluator.expandReferencesInString
					 (ContextUtils.getContext(), content, contextDefinitionName, expressionContext.getCurrentContextInstanceId(),
				 expressionContext.getResultObjects(), expressionContext.isUseLocalizedReferences());
		 } catch (ARException arException) {
			 throw new RxFrameworkException(arException);
		 }
		 return contentWithExpandedFieldAndKeywordReferences;
	 }
	 
	 @Override
	 public String formatConditionExpression(ExpressionContext context, Object expressionCondition) {
		 String condition = null;
		 // Input that is not a Qualification, null included, gives a null string.
		 if (expressionCondition instanceof Qualification) {
			 try {
				 String contextDefinitionName = getCurrentContextDefinitionName(context);
				 String targetDefinitionName = context.getTargetDefinitionName();
				 Map<String, List<? extends Object>> formNameToFieldListMap = context.getFormNameToFieldListMap();
				 Map<String, String> activityKeyToRecordDefinitionNameMap = context.getActivityKeyToRecordDefinitionNameMap();
				 // When both maps are present, they take precedence and formatting uses the target
				 // definition name, even if that name is null.
				 if (activityKeyToRecordDefinitionNameMap != null && formNameToFieldListMap != null) {
					 condition = parseFormatter.formatQualification(ContextUtils.getContext(), targetDefinitionName, context.getActivityKeyToRecordDefinitionNameMap(), 
							 (Map) context.getFormNameToFieldListMap(), context.getDefaultBundleId(), (Qualification) expressionCondition);
				 } else if (targetDefinitionName != null && !targetDefinitionName.isEmpty()) {
					 // Without the maps, a non-empty target name selects the variant that formats
					 // across the context and target definitions.
					 condition = parseFormatter.formatQualificationSField(ContextUtils.getContext(), contextDefinitionName, targetDefinitionName, (Qualification) expressionCondition,
					     true);
				 } else {
					 condition = parseFormatter.formatQualification(ContextUtils.getContext(), contextDefinitionName, (Qualification) expressionCondition);
				 }
			 }
			 catch (ARException e) {
				 throw new RxFrameworkException(e);
			 }
		 }
		 return condition;
	 }
	 
	 @Override
	 public Object expandConditionExpression(ExpressionContext context, Object expressionCondition) {
		 Qualification qual = null;
		 if (expressionCondition instanceof Qualification) {
			 qual = (Qualification) expressionCondition;
			 String contextDefinitionName = getCurrentContextDefinitionName(context);
			 String contextInstanceId = context.getCurrentContextInstanceId();
			 Object entryObject = context.getContextEntryObject();
			 Entry entry = null;
			 // The entry is fetched outside the try below, so exceptions raised by this fetch are
			 // not wrapped here.
			 if (entryObject == null) {
				 entry = entryServiceWrapper.getEntry(contextDefinitionName, contextInstanceId);
			 } else if (entryObject instanceof Entry) {
				 entry = (Entry) entryObject;
			 }
			 try {
				 Form remoteForm = null;
				 String remoteFormName = context.getTargetDefinitionName();
				 // The remote form is loaded only when a target name is set. An empty name is
				 // still looked up.
				 if (remoteFormName != null) {
					 remoteForm = formService.getFormWithoutArDisplayProperties(ContextUtils.getContext(), remoteFormName);
				 }
				if (context.getCurrentContextDefinition() != null) {
					Form contextDefinitionForm = (Form) context.getCurrentContextDefinition();
					qual = evaluator.expandQualification(ContextUtils.getContext(), contextDefinitionForm, entry, qual, context.getResultObjects(), remoteForm);
				} else {
					qual = evaluator.expandQualification(ContextUtils.getContext(), contextDefinitionName, entry, qual, context.getResultObjects(),
							remoteForm);
				}
				 return qual;
			 }
			 catch (ARException e) {
				 throw new RxFrameworkException(e);
			 }
		 }
		 return qual;
	 }

	/**
	 * For example, if the context name is "Orders" and the definition is a Form named "Orders"
	 * with data form "OrdersData", "OrdersData" is returned; any other case keeps the context
	 * name.
	 */
	private String getCurrentContextDefinitionName(ExpressionContext context) {
		String contextDefinitionName = context.getCurrentContextDefinitionName();
		// When the context definition is the form named by the context, use its data form name instead.
		Object currentContextDefinition = context.getCurrentContextDefinition();
		if(currentContextDefinition instanceof Form 
				&& contextDefinitionName.equals(((Form)currentContextDefinition).getName())) {
			contextDefinitionName = ((Form) currentContextDefinition).getDataFormName();
		}
		return contextDefinitionName;
	}
	 
	 @Override
	 public String formatAssignment(ExpressionContext context, Object assignment, Integer targetFieldId) {
		 try {
			 String targetRecordDefinitionName = context.getTargetDefinitionName();
			 Field targetField = null;
			 Form form = null;
			 Map<String, List<? extends Object>> formNameToFieldListMap = context.getFormNameToFieldListMap();
			 // A target field is looked up only when the target name is non-blank and an id is
			 // given; otherwise targetField stays null.
			 if (StringUtils.isNotBlank(targetRecordDefinitionName) && targetFieldId != null) {
				 form = formService.getFormWithoutArDisplayProperties(ContextUtils.getContext(), targetRecordDefinitionName);
				 if (form != null) {
					 // This adds the target form's fields to the context's own map when they are
					 // missing, so later calls sharing that context see them.
					 if (formNameToFieldListMap != null && !formNameToFieldListMap.containsKey(targetRecordDefinitionName)) {
						 formNameToFieldListMap.put(targetRecordDefinitionName,
								 new ArrayList<>(form.getUnmodifiableFields().values()));
					 }
					 targetField = form.getField(targetFieldId.intValue());
				 }
			 }

			 // The assignment is cast directly, so a non-Assignment argument throws
			 // ClassCastException. The current context definition name is passed unadjusted.
			 String formattedString = parseFormatter.formatAssignment(ContextUtils.getContext(), (Assignment) assignment,
					 context.getCurrentContextDefinitionName(), targetField, context.getActivityKeyToRecordDefinitionNameMap(),
					 (Map) formNameToFieldListMap, context.getDefaultBundleId(), "");
			 return formattedString;
		 } catch (ARException e) {
			 throw new RxFrameworkException(e);
		 }
	 }

}
