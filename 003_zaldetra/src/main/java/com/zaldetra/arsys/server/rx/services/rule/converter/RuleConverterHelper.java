package com.zaldetra.arsys.server.rx.services.rule.converter;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The helper class for the RuleConverter
 */
public final class RuleConverterHelper {
	protected static final Object MODIFY_ACTION_NO_MATCH_ERROR = "Error";

	protected static final String KEY_VALUE_SEPARATOR = "=";
	protected static final String KEY_VALUE_SEPARATOR_ESCAPE_STRING = "'EQ'";
	protected static final String VALUE_DELIMITER = ",";
	protected static final String VALUE_DELIMITER_ESCAPE_STRING = "'COMMA'";
	protected static final String PROCESS_NAME = "processName";
	protected static final String PROCESS_ACTION = "processAction";
	protected static final String RULE_ENGINE_PLUGIN_ID = "ARSYS.ARF.RULEENGINE.ACTION";
	protected static final String PROCESS_DEFINITION_ID = "processDefinitionId";
	protected static final String SAMPLE_PROCESS_DEFINITION_ID = "sampleProcessDefinitionId";
	public static final String PROCESS_INSTANCE_ID = "processInstanceId";
	public static final String CANCEL_REASON = "cancelReason";
	public static final String CORRELATION = "correlation";
	public static final String START_PROCESS = "START_PROCESS";
	public static final String CANCEL_PROCESS = "CANCEL_PROCESS";
	public static final String SIGNAL_PROCESS = "SIGNAL_PROCESS";
	/**
	 * Matches either a "${...}" span or a single "+". The greedy ".*" runs from the first "${" to
	 * the last "}" in the input.
	 */
	public static final Pattern JAVABEAN_EXPRESSION_REGEX = Pattern.compile("\\$\\{.*\\}|\\+");

	/**
	 * All members are static, so instances are never created.
	 */
	private RuleConverterHelper() {
	}

	/**
	 * Creates list of objects of FieldAssignmentPair. It represents the actual
	 * field assignment pair name and value map and the field ids with their
	 * assignment expression. The fields determine which fields should have the
	 * values assigned. The actual expression determine what must be assigned
	 * 
	 * @param formService
	 *            The form service
	 * @param parseFormatter
	 *            The parse formatter
	 * @param assignFormName
	 *            The assignment form name
	 * @param dataSourceFormName
	 *            The data source form name
	 * @param assignmentExpressions
	 *            The assignment expression
	 * @return List of field assignment pair
	 * @throws ARException
	 */
	public static List<FieldAssignmentPair> createFieldAssignmentPair(FormService formService,
			ParseFormatter parseFormatter, String assignFormName, String dataSourceFormName,
			List<AssignmentExpression> assignmentExpressions, Qualification setIfQual,
			Map<String, String> beanPropertyToFormMap, Map<String, List<Field>> formNameToFieldListMap)
			throws ARException {
		List<FieldAssignmentPair> fieldAssignPair = new ArrayList<FieldAssignmentPair>();
		String remoteFormName = dataSourceFormName;
		// With no data source form, expressions are read against the assignment form itself.
		if (dataSourceFormName == null || dataSourceFormName.isEmpty()) {
			remoteFormName = assignFormName;
		}
		for (AssignmentExpression assignmentExpression : assignmentExpressions) {
			String assignTarget = assignmentExpression.getAssignTarget();
			int fieldId = getAssignFieldId(formService, parseFormatter, assignFormName, assignTarget);
			// A target that is null or matches no field on the form yields 0. Such expressions are
			// dropped silently rather than failing the whole list.
			if (fieldId == 0) {
				continue;
			}
			Object strAssign = assignmentExpression.getExpression();
			// Expressions with a null value are skipped, so the result can be shorter than the
			// input. It keeps the input order.
			if (strAssign != null) {
				Assignment assignment = null;
				// A non-empty bean property map selects the bean-aware parse overload. That path
				// ignores remoteFormName, fieldId and setIfQual.
				if (beanPropertyToFormMap != null && beanPropertyToFormMap.size() > 0) {
					assignment = parseFormatter.parseAssignment(ContextUtils.getContext(),
							RuleDefinition.buildAbsoluteName(assignFormName), strAssign.toString(),
							beanPropertyToFormMap, formNameToFieldListMap, null, false);
				} else {
					// This overload resolves the expression against both the assignment form and
					// the data source form, and passes setIfQual along.
					assignment = parseFormatter.parseAssignment(ContextUtils.getContext(),
							RuleDefinition.buildAbsoluteName(assignFormName),
							RuleDefinition.buildAbsoluteName(remoteFormName), fieldId, strAssign.toString(),
							setIfQual);
				}
				fieldAssignPair.add(new FieldAssignmentPair(fieldId, assignment));
			}
		}
		return fieldAssignPair;
	}

	/**
	 * Retrieves field id from the form service
	 * 
	 * @param arFormService
	 *            The form service
	 * @param parseFormatter
	 *            The parse formatter
	 * @param assignFormName
	 *            The assignment form name
	 * @param assignTarget
	 *            The assignment target
	 * @return The field id, or 0 if none was found
	 * @throws ARException
	 */
	private static int getAssignFieldId(FormService arFormService, ParseFormatter parseFormatter, String assignFormName,
			String assignTarget) throws ARException {
		int fieldId = 0;
		if (assignTarget != null) {
			List<Integer> fieldIds = arFormService.getFieldIdsByNames(ContextUtils.getContext(), assignFormName,
					Collections.singletonList(assignTarget));
			// Only the first returned id is used. A null or empty result leaves the 0 sentinel.
			if (fieldIds != null && !fieldIds.isEmpty()) {
				fieldId = fieldIds.get(0);
			}
		}
		return fieldId;
	}

	/**
	 * Replaces escape string for the a given value
	 * 
	 * @param value
	 *            The value whose escaped string needs to be replaced
	 * @return The value with escaped string replaced
	 */
	public static String replaceEscapeString(String value) {
		// replaceAll treats its first argument as a regular expression, but neither escape token
		// contains a metacharacter, so each is matched literally. For example, "a'EQ'b'COMMA'c"
		// becomes "a=b,c". A null value throws NullPointerException.
		String newValue = value.replaceAll(KEY_VALUE_SEPARATOR_ESCAPE_STRING, KEY_VALUE_SEPARATOR);
		newValue = newValue.replaceAll(VALUE_DELIMITER_ESCAPE_STRING, VALUE_DELIMITER);
		return newValue;
	}

	/**
	 * Builds a record instance parameter type to record definition name map
	 * 
	 * @param formService
	 *            The form service
	 * @param actionService
	 *            The action service
	 * @param actionTypeName
	 *            The action type name
	 * @param activityNameToRecordDefNameMap
	 *            The record instance parameter type to record definition name
	 *            map
	 * @param formNameToFieldListMap
	 *            The form name to field list map
	 * @param customActionManager
	 *            The custom action manager
	 */
	public static void buildActionRecordInstanceParamTypeToRecordDefinitionNameMap(FormService formService,
			ActionService actionService, String actionTypeName, Map<String, String> activityNameToRecordDefNameMap,
			Map<String, List<Field>> formNameToFieldListMap, CustomActionManager customActionManager) {
		ActionType actionType = actionService.getActionType(actionTypeName);
		// A null output parameter or a void output type has no record instances to map, so both
		// maps are left unchanged.
		if (actionType.getParamOut() == null || actionType.getParamOut().getType() == void.class) {
			return;
		}
		buildRecordInstanceParamToRecordDefinitionNameMap(formService, actionType.getParamOut(),
				activityNameToRecordDefNameMap, formNameToFieldListMap, customActionManager);
	}

	/**
	 * Builds a record instance parameter type to record definition name map
	 * 
	 * @param formService
	 *            The form service
	 * @param serviceParameter
	 *            The service parameter
	 * @param recordInstanceParamTypeToRecordDefNameMap
	 *            The record instance parameter type to record definition name
	 *            map
	 * @param formNameToFieldListMap
	 *            The form name to field list map
	 * @param customActionManager
	 *            The custom action manager
	 */
	private static void buildRecordInstanceParamToRecordDefinitionNameMap(FormService formService,
			ServiceParameter serviceParameter, Map<String, String> recordInstanceParamTypeToRecordDefNameMap,
			Map<String, List<Field>> formNameToFieldListMap, CustomActionManager customActionManager) {
		List<String> recordDefinitionNames = customActionManager
				.getRecordDefinitionNamesFromInputOutputParameters(null, serviceParameter);
		// Passing null as the first argument is the contract this helper relies on for the custom
		// action manager lookup.
		if (recordDefinitionNames == null || recordDefinitionNames.isEmpty()) {
			return;
		}
		Iterator<String> iterator = recordDefinitionNames.iterator();
		while (iterator.hasNext()) {
			String absoluteRecordDefinitionName = iterator.next();
			int indexToken = absoluteRecordDefinitionName.indexOf("#");
			// Entries with no "#" or with "#" as the first character are skipped entirely, so they
			// add nothing to either map. indexOf finds the first "#", so any later "#" stays in
			// the type name. For example, "rec#Type" maps "Type" to "rec".
			if (indexToken > 0) {
				String paramTypeName = absoluteRecordDefinitionName.substring(indexToken + 1);
				absoluteRecordDefinitionName = absoluteRecordDefinitionName.substring(0, indexToken);
				if (recordInstanceParamTypeToRecordDefNameMap != null) {
					// If several entries share a parameter type name, the last one wins.
					recordInstanceParamTypeToRecordDefNameMap.put(paramTypeName, absoluteRecordDefinitionName);
				}
				// Fields are fetched once per record definition. A name already present in the
				// map, from an earlier entry or an earlier call, is not fetched again.
				if (formNameToFieldListMap != null && !formNameToFieldListMap.containsKey(absoluteRecordDefinitionName)) {
					FieldGetMultiCriteria fieldGetMultiCriteria = new FieldGetMultiCriteria();
					fieldGetMultiCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.NAME_LIST, true);
					fieldGetMultiCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.FIELD_ID_LIST, true);
					try {
						List<Field> fieldList = formService.getFields(ContextUtils.getContext(),
								absoluteRecordDefinitionName, null, fieldGetMultiCriteria);
						formNameToFieldListMap.put(absoluteRecordDefinitionName, fieldList);
					} catch (ARException e) {
						// The checked ARException is wrapped as unchecked because this method
						// declares no throws clause.
						throw new RxFrameworkException(e);
					}
				}
			}
		}
	}

	/**
	 * Builds a process parameter name to id map
	 * 
	 * @param processParameters
	 *            The process parameters
	 * @return The created process parameter name to id map
	 */
	public static Map<String, Integer> buildProcessParamNameToIdMap(
			List<FieldDefinition<? extends StorageType>> processParameters) {
		Map<String, Integer> processParamNameToIdMap = new HashMap<String, Integer>();
		if (processParameters != null) {
			for (FieldDefinition<? extends StorageType> fieldDefinition : processParameters) {
				// A duplicate parameter name keeps the id of the last definition in the list. A
				// null list gives an empty, mutable map.
				processParamNameToIdMap.put(fieldDefinition.getName(), fieldDefinition.getId());
			}
			return processParamNameToIdMap;
		}
		return processParamNameToIdMap;
	}

	/**
	 * Builds a process variable id to name map
	 * 
	 * @param processVariables
	 *            The process variables
	 * @return The created process variable id to name map
	 */
	public static Map<Integer, String> buildProcessVariableIdToNameMap(
			List<FieldDefinition<? extends StorageType>> processVariables) {
		Map<Integer, String> processVariableIdToNameMap = new HashMap<Integer, String>();
		if (processVariables != null) {
			for (FieldDefinition<? extends StorageType> processVariable : processVariables) {
				// A duplicate id keeps the name of the last variable in the list. A null list
				// gives an empty, mutable map.
				processVariableIdToNameMap.put(processVariable.getId(), processVariable.getName());
			}
			return processVariableIdToNameMap;
		}
		return processVariableIdToNameMap;
	}
}
