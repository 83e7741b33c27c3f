package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.constants.AliasMappingType;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessFlowElementDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.rule.domain.CustomRuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.RuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.Charsets;
import org.apache.commons.lang.StringUtils;

/**
 * Provides helper methods that exports Connector Configurations data.
 */
public class ConnectorConfigurationUtil {
	
	private static final String NAME_PROPERTY_NAME = "name";
	private static final String CONNECTOR_TARGET = "connectorTarget";
	private static final String USE_AS_ALIAS = "useAsAlias";
	private AliasMappingService aliasMappingService;
	private ProcessService processService;
	private RuleService ruleService;
	
	public void setAliasMappingService(AliasMappingService aliasMappingService) {
		this.aliasMappingService = aliasMappingService;
	}
	
	public void setProcessService(ProcessService processService) {
		this.processService = processService;
	}
	
	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
	}
	
	/**
	 * Exports Connector Configurations data for the bundle-id passed. It exports the data which contains Connector ID's passed in bundle's export struct
	 * and any dependent bundle's export struct, as well as the data whose connector target names are used by rules or processes.
	 * 
	 * @param bundleId
	 *            bundle-id of the exporting bundle.
	 * @param exportItems
	 *            list of structs being exported.
	 * @param dependentBundleIds
	 *            list of bundle-ids of the dependent bundles.
	 * @throws ARException
	 *             when the method fails to fetch list of connector id's from bundle's export struct or dependent bundle's export struct (if any)
	 */
	public void exportConnectorConfigurationData(String bundleId, List<StructItemInfo> exportItems,
			List<String> dependentBundleIds) throws ARException {
		// Build qualification
		Qualification qualification = buildConnectorConfigurationQualification(bundleId, dependentBundleIds);
		// Null means there was no bundle id, or no record id or target name was found. In that
		// case no export item is added at all.
		if (qualification != null) {
			// Build Struct Item Info
			exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(),
					SystemFormType.CONNECTOR_CONFIGURATIONS.getDefaultName(),
					Arrays.asList(EncodeDecodeUtil.encodeQualification(qualification, Charsets.UTF_8))));

		}
	}
	
	/**
	 * Builds qualification based on whether Connector Configuration data belongs to selected export struct of the selected bundle or dependent bundles,
	 * or whose connector target name is used by a rule or a process.
	 * 
	 * @param bundleId
	 *            bundle-id of the exported bundle.
	 * @param dependentBundleIds
	 *            list of bundle-ids of the dependent bundles.
	 * @return Qualification which qualifies all those records in Connector Configuration form that matches bundle's selected export struct or dependent
	 *         bundle's selected export struct, or the connector target names used by rules and processes; null when bundleId is null.
	 * @throws ARException
	 * 
	 */
	private Qualification buildConnectorConfigurationQualification(String bundleId, List<String> dependentBundleIds)
			throws ARException {
		Qualification qualification = null;
		// Without a bundle id nothing is exported, not even the target names used by rules and
		// processes.
		if (bundleId == null) {
			return qualification;
		} else {
			// Creating a set for filtering duplicate bundle-ids
			Set<String> uniqueBundleIds = new HashSet<>();
			// Adding bundle-id of the bundle being exported
			uniqueBundleIds.add(bundleId);
			// Adding bundle-ids of the dependent bundles to the set
			if (dependentBundleIds != null && !dependentBundleIds.isEmpty()) {
				// HashSet iteration order is unspecified, so the order of the OR terms may differ
				// between runs. The set of matching records does not change.
				uniqueBundleIds.addAll(dependentBundleIds);
			}
			// Iterate over list of unique bundle-ids for building qualification
			for (String uniqueBundleId : uniqueBundleIds) {
				// Get the list of all the connector Guids (record-ids) present in the export struct of the bundle being exported
				List<String> targetGuids = getConnectorTargetGuids(uniqueBundleId);
				// Each bundle's record ids are OR-ed onto the same chain. A bundle with no
				// connector mappings leaves the chain unchanged.
				qualification = buildQualification(ReservedFieldId.RECORD_ID.id(), targetGuids, qualification);
			}

			// Get the list of all the connector Names associated with Rules.
			List<String> targetNames = getRuleConnectorTargetNames();
			// Target names are gathered from every rule and process the query returns, independent
			// of bundleId, and OR-ed on. Repeated names are not removed; they only repeat an OR
			// term.
			qualification = buildQualification(ReservedFieldId.CONNECTOR_TARGET_NAME.id(), targetNames, qualification);

			// Get the list of all the connector Names associated with Processes.
			targetNames = getProcessConnectorTargetNames();
			qualification = buildQualification(ReservedFieldId.CONNECTOR_TARGET_NAME.id(), targetNames, qualification);
		}
		return qualification;
	}
	
	/**
	 * Gets list of all connector Guids present in the bundle's export struct
	 * 
	 * @param bundleId
	 *            bundle-id of the bundle being exported.
	 * @return List of Guids of all the connector present in the export struct of the bundle being exported
	 * @throws ARException
	 */
	private List<String> getConnectorTargetGuids(String bundleId) throws ARException {
		List<String> targetGuids = new ArrayList<>();
		// aliasMappingService must be set through its setter before export runs. The alias values
		// of CONNECTOR mappings are matched against record ids.
		List<AliasMapping> aliasMappings = aliasMappingService.getAliasMappings(ContextUtils.getContext(),
				AliasMappingType.CONNECTOR.getAliasMappingType(), bundleId);
		// Null or empty mappings give an empty list, never null.
		if (aliasMappings != null && !aliasMappings.isEmpty()) {
			aliasMappings.stream().forEach(aliasMapping -> targetGuids.add(aliasMapping.getAliasValue()));
		} else {
			return targetGuids;
		}
		return targetGuids;
	}
	
	/**
	 * Builds qualification, OR-ing an equality condition for each of the values
	 * 
	 * @param fieldId id of the field to compare
	 * @param fieldValues values for the field defined above
	 * @param qualification qualification to extend, may be null
	 * @return qualification built from the qualification passed as parameter and the ones built inside the method
	 */
	private Qualification buildQualification(int fieldId,List<String> fieldValues, Qualification qualification) {
		// Example: starting from q with values [a, b] gives ((q OR F = a) OR F = b). With q null
		// it gives (F = a OR F = b). Null or empty values return q unchanged.
		if (fieldValues != null && !fieldValues.isEmpty()) {
			for (String fieldValue : fieldValues) {
				qualification = buildQualification(fieldId, fieldValue, qualification);
			}
			return qualification;
		} else {
			return qualification;
		}
	}
	
	/**
	 * Builds qualification
	 * 
	 * @param fieldId id of the field to compare
	 * @param fieldValue value for the field defined by fieldId above
	 * @param qualification qualification to extend, may be null
	 * @return qualification built from the qualification passed as parameter and the one built inside the method
	 */
	private Qualification buildQualification(int fieldId, String fieldValue, Qualification qualification) {
		Qualification resultQualification;
		resultQualification = new RelationalQualificationImpl(new FieldOperand(fieldId), RelationalQualification.OPERATOR.Equal, 
				new ValueOperand(new ValueImpl(fieldValue)));
		// The first term starts the chain. Each later term wraps the existing chain on its left,
		// so the tree nests left-deep.
		if (qualification == null) {
			return resultQualification;
		} else {
			BinaryLogicalQualification binaryLogicalQualification = new BinaryLogicalQualificationImpl(qualification,
					BinaryLogicalQualification.OPERATOR.Or, resultQualification);
			return binaryLogicalQualification;
		}
	}
	
	/**
	 * Gets list of all connector target names used by Rules
	 * 
	 * @return List of all the connector present in all the rules
	 */
	private List<String> getRuleConnectorTargetNames() {
		List<String> connectorTargetNames = new ArrayList<>();
		DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
		// Only names are listed here; each rule is then loaded in full by name, which costs one
		// extra call per rule.
		DataPage dataPage = ruleService.getRuleDefinitionDataPage(dataPageQueryParameters);
		// A null or empty page yields an empty list.
		if (dataPage.getData() != null && !dataPage.getData().isEmpty()) {
			List<Map<String, Object>> rulesProperties = dataPage.getData();
			for (Map<String, Object> ruleProperties : rulesProperties){
				String name = (String) ruleProperties.get(NAME_PROPERTY_NAME);
				RuleDefinition ruleDefinition = ruleService.getRuleDefinition(name);
				List<RuleAction> ruleActions = ruleDefinition.getActions();
				if (ruleActions == null || ruleActions.isEmpty()) {
					continue;
				}
				// Iterate over all the rule actions and get value of 'connectorTarget' assign-target using 'useAsAlias' assign-target only if it is required to use connector configuration
				for (RuleAction ruleAction : ruleActions) {
					if (ruleAction instanceof CustomRuleAction) {
						CustomRuleAction customRuleAction = (CustomRuleAction) ruleAction;
						// Only custom actions whose type name exactly equals the CONNECTOR alias
						// mapping type count, and that type name must not be null.
						if (customRuleAction.getActionTypeName().equals(AliasMappingType.CONNECTOR.getAliasMappingType())) {
							List<AssignmentExpression> assignmentExpressions = customRuleAction.getInputMap();
							String connectorTargetName = getConnectorTargetName(assignmentExpressions);
							// Blank names are skipped, and so is the null returned for actions
							// marked useAsAlias.
							if (StringUtils.isNotBlank(connectorTargetName)) {
								connectorTargetNames.add(connectorTargetName);
							}	
						}
					}
				}
			}
		} else {
			return connectorTargetNames;
		}
		return connectorTargetNames;
	}
	
	/**
	 * Gets list of all connector target names used by Processes
	 * 
	 * @return List of all the connector present in all the processes
	 */
	private List<String> getProcessConnectorTargetNames() {
		List<String> connectorTargetNames = new ArrayList<>();
		DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
		// This is the same scan as for rules, applied to the service tasks of each process.
		DataPage dataPage = processService.getProcessDefinitionDataPage(dataPageQueryParameters);
		if (dataPage.getData() != null && !dataPage.getData().isEmpty()) {
			List<Map<String, Object>> processesProperties = dataPage.getData();
			for (Map<String, Object> processProperties : processesProperties){
				String name = (String) processProperties.get(NAME_PROPERTY_NAME);
				ProcessDefinition processDefinition = processService.getProcessDefinition(name);
				List<ProcessFlowElementDefinition> processFlowElementDefinitions = processDefinition.getFlowElements();
				if (processFlowElementDefinitions == null || processFlowElementDefinitions.isEmpty()) {
					continue;
				}
				// Iterate over all the process flow elements and get value of 'connectorTarget' assign-target using 'useAsAlias' assign-target only if it is required to use connector configuration
				for (ProcessFlowElementDefinition processFlowElementDefinition : processFlowElementDefinitions) {
					if (processFlowElementDefinition instanceof ServiceTaskDefinition) {
						ServiceTaskDefinition serviceTaskDefinition = (ServiceTaskDefinition) processFlowElementDefinition;
						if (serviceTaskDefinition.getActionTypeName().equals(AliasMappingType.CONNECTOR.getAliasMappingType())) {
							List<AssignmentExpression> assignmentExpressions = serviceTaskDefinition.getInputMap();
							String connectorTargetName = getConnectorTargetName(assignmentExpressions);
							if (StringUtils.isNotBlank(connectorTargetName)) {
								connectorTargetNames.add(connectorTargetName);
							}	
						}
					}
				}
			}
		} else {
			return connectorTargetNames;
		}
		return connectorTargetNames;
	}
	
	/**
	 * Returns query parameters selecting only the name property, with the 'requireDependent' and 'recursive' predicates set to true.
	 * 
	 * @return DataPageQueryParameters for an unlimited page starting at index 0.
	 */
	private DataPageQueryParameters getDataPageQueryParameters() {
		Map<String, QueryPredicate> queryPredicates = new HashMap<>();
		List<String> propertySelections = Arrays.asList(NAME_PROPERTY_NAME);
		
		QueryPredicate requireDependentBundlePredicate = new QueryPredicate("requireDependent", "true");
		queryPredicates.put("requireDependent", requireDependentBundlePredicate);
		QueryPredicate recursiveFlagPredicate = new QueryPredicate("recursive", "true");
		queryPredicates.put("recursive", recursiveFlagPredicate);
		
		// INFINITE_PAGE_SIZE from index 0 fetches every definition in one page. Only name is
		// selected because the full definitions are loaded separately.
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(
				DataPage.INFINITE_PAGE_SIZE, 0, propertySelections, null,
				queryPredicates);
		return dataPageQueryParameters;
	}
	
	/**
	 * Gets value for 'connectorTarget' AssignExpression only if assign-target 'useAsAlias' is false, otherwise returns null. 
	 * assignExpressions parameter contains all the assign-target and assign-value for a particular service task.
	 * @param assignmentExpressions assign-targets and assign-values to look in
	 * @return the connector target name, or null
	 */
	private String getConnectorTargetName(List<AssignmentExpression> assignmentExpressions) {
		// Boolean.valueOf is true only for "true" in any letter case, and false for null, so a
		// missing useAsAlias counts as not an alias. Example: the expression "TRUE" becomes TRUE
		// after quote removal, so null is returned.
		Boolean isAlias = Boolean.valueOf(getValue(USE_AS_ALIAS, assignmentExpressions));
		if (isAlias) {
			return null;
		} else {
			return getValue(CONNECTOR_TARGET, assignmentExpressions);
		}
	}
	
	/**
	 * Gets value of assign expressions, with double quotes removed
	 * @param lookupString  assign target whose value needs to be extract
	 * @param assignmentExpressions assign-targets and assign-values to look in
	 * @return the value of the first matching assign target, or null if none matches
	 */
	private String getValue(String lookupString, List<AssignmentExpression> assignmentExpressions) {
		String value = null;
		// assignmentExpressions must not be null, and every assign target must be non-null. The
		// first matching target wins.
		for (AssignmentExpression ae : assignmentExpressions) {
			if (ae.getAssignTarget().equals(lookupString)) {
				// Every double quote is removed, not just the enclosing pair: the expression "a"b"
				// becomes ab.
				value = ae.getExpression().replace("\"", "");
				break;
			}
		}
		return value;
	}
	
}
