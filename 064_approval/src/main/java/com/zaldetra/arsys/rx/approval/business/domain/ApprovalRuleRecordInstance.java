/*
 * Builds, reads back, updates and deletes the approval rule records of one approval process in the
 * "AP:Rule Definition" record, all tied to that process by the GUID stored in field 13021. Create
 * methods assemble a RecordInstance field by field and hand it to the RecordService; every rule
 * set gets a Get Next Approver rule and a Completion rule, and parent-child flows that meet a
 * signing threshold also get two Statistical Override rules. The convert and update methods first
 * query all rules carrying the held processGUID, so that GUID and the RecordService must be set
 * before any of them is called. Statistical override setup may also add a percentage field to the
 * form's Detail and Detail Signature join records.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.approval.utils.PersonQueryHelper;
import com.zaldetra.arsys.rx.approval.utils.Utils;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinitionFieldMapping;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the RecordService, a lazily fetched Utils and the process GUID; every query, update and
 * delete here is scoped to that GUID, so one object serves one approval process at a time.
 */
public class ApprovalRuleRecordInstance {

	/**
	 * A process counts as complete only with at least a Get Next Approver and a Completion rule,
	 * so convert, update and delete calls return early when fewer than this many rules are found.
	 */
	private static final int MINIMUM_MANDATORY_RULE_COUNT = 2;

	/**
	 * Suffixes appended to the flow name to form rule names, e.g. flow "Travel" gives
	 * "Travel-Completion" and "Travel-Get Next Approver".
	 */
	private static final String COMPLETION_RULE = "-Completion";
	private static final String GET_NEXT_APPROVER = "-Get Next Approver";
	private static final String STATISTICAL_OVERRIDE_APPROVE = "-Stat Override Approve";
	private static final String STATISTICAL_OVERRIDE_REJECT = "-Stat Override Reject";
	private static final String NEXT_APPROVERS = "Next Approvers";
	private static final String LEVEL = "Level";
	private static final String STATISTICAL_OVERRIDE = "Statistical Override";

	/**
	 * Value written into both approver fields of level rules instead of a list of named approvers.
	 */
	private static final String DIRECT_MANAGER_ASSOCIATION_NAME = "$DIRECT MANAGER OF_ID$";
	private static final String AP_RULE_DEFINITION = "AP:Rule Definition";
	private static final String FOUNDATION_PERSON_RECORD_DEFINITION = "com.zaldetra.arsys.rx.foundation:Person";

	// Field id constants.
	private static final Integer RULE_NAME = 8;
	/**
	 * Although listed with the field ids, this is used as the lowest override percentage for which
	 * statistical override rules are created: 50 qualifies, 49 does not.
	 */
	private static final Integer MINIMUM_PERCENTAGE = 50;
	private static final Integer TOTAL_PERCENTAGE = 100;
	private static final Integer RULE_ID = 379;
	private static final Integer FOR_PROCESS = 10000;
	private static final Integer NEXT_APPROVER_SELECTION_RECORD_DEFINITION = 12704;
	private static final Integer SERVER_FOR_STATISTICAL_OVERRIDE_SET_VALUE = 12711;
	private static final Integer RULE_TYPE = 12713;
	private static final Integer SET_FIELD_TYPE = 12714;
	private static final Integer RULE_ON_SERVER_FIELD = 12717;
	private static final Integer SHORT_QUALIFICATION_FOR_RULE = 12701;
	private static final Integer RULE_LEVEL_QUALIFICATION = 12725;
	private static final Integer FIELD_NAME_1 = 12751;
	private static final Integer FIELD_NAME_2 = 12752;
	private static final Integer NEXT_APPROVER_FIELD = 12761;
	private static final Integer NEXT_APPROVER_TEMP_FIELD = 12781;
	private static final Integer NEXT_APPROVER_TEMP_LEVEL_FIELD = 12782;
	private static final Integer ADVANCED_APPROVER_QUALIFICATION_FIELD = 15100;
	private static final Integer ADVANCED_APPROVER_QUERY_FIELD = 15110;

	// Field value constants.
	private static final String SET_FIELD_TYPE_VALUE = "0";
	private static final String SET_FIELD_TYPE_QUERY = "1";
	private static final String GET_NEXT_APPROVER_RULE_TYPE = "2";
	private static final String COMPLETION_RULE_TYPE = "8";
	private static final String STATISTICAL_OVERRIDE_RULE_TYPE = "11";
	private static final String CURRENT_SERVER = "@";

	// Process GUID field: the rules are looked up by it (PROCESS_GUID_ID).
	private static final int GUID_FIELD_ID = 13021;
	/**
	 * Same field id as GUID_FIELD_ID; create methods write through the int form and the queries
	 * and the level-up check read through this Integer form, so both must stay equal or created
	 * rules would not be found again.
	 */
	private static final Integer PROCESS_GUID_ID = 13021;

	/**
	 * Queries start at the first row and use the infinite page size, so every matching rule comes
	 * back in one page.
	 */
	private static final int START_INDEX = 0;

	/**
	 * Field id that receives the bundle id derived from the approval form's definition name.
	 */
	private static final int BUNDLE_ID = 61001;
	
	private static final String STATISTICAL_OVERRIDE_VALUE_APPROVED = "Approved";
	private static final String STATISTICAL_OVERRIDE_VALUE_REJECTED = "Rejected";
	/**
	 * Approve when the approved share of signatures reaches the set percentage; with 60 percent
	 * and 10 signatures, 6 approvals give 0.6 >= 0.6.
	 */
	private static final String STATISTICAL_OVERRIDE_APPROVE_QUALIFICATION= "$Total Approved Secondary$ / $Total Signatures Secondary$ >= $Approvers Percentage Secondary$ / 100";
	/**
	 * Reject once rejections exceed the complement of the percentage; with 60 percent and 10
	 * signatures, 5 rejections give 0.5 > 0.4, while 4 give 0.4, which is not greater.
	 */
	private static final String STATISTICAL_OVERRIDE_REJECT_QUALIFICATION= "$Total Rejected Secondary$ / $Total Signatures Secondary$ > (100 - $Approvers Percentage Secondary$) / 100";
	private static final String PLACEHOLDER_APPROVAL_CRITERIA = "<APPROVAL_CRITERIA>";

	/**
	 * Used directly by the create, update and delete calls, so it must be non-null before any of
	 * them run.
	 */
	private RecordService recordService;
	private Utils utils;
	/**
	 * Written into the GUID field of the Get Next Approver and Completion rules and used as the
	 * filter value of both queries.
	 */
	private String processGUID;

	/**
	 * Sets both collaborators at once; Utils is still fetched on first use through getUtils.
	 */
	public ApprovalRuleRecordInstance(String processGUID,
			RecordService recordService) {
		this.processGUID = processGUID;
		this.recordService = recordService;
	}

	public RecordService getRecordService() {
		return recordService;
	}

	/**
	 * Fetches the Utils singleton on first call and reuses it afterwards.
	 */
	public Utils getUtils() {

		if (utils == null) {
			utils = Utils.getInstance();
		}
		return utils;
	}

	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}

	public String getProcessGUID() {
		return processGUID;
	}

	public void setProcessGUID(String processGUID) {
		this.processGUID = processGUID;
	}

	/**
	 * Leaves the service and GUID null; both setters must be called before any rule method.
	 */
	public ApprovalRuleRecordInstance() {
	}

	/**
	 * This method creates the records for parent child rules
	 * 
	 * @param approvalFlowConfiguration
	 * @param recordDefinitionName
	 * 
	 */

	public void createRulesForParentChildProcess(
			ApprovalFlowConfiguration approvalFlowConfiguration,
			String recordDefinitionName) {
		// Creating Get Next Approver rule
		createGetNextApproverRule(approvalFlowConfiguration,
				recordDefinitionName);
		/*
		 * Creating the completion rule
		 */
		createCompletionRule(approvalFlowConfiguration, recordDefinitionName);
		
		/*
		 * Creating Statistical Override Rule
		 * 
		 */
		if((approvalFlowConfiguration.getSigningCriteria() == ApprovalConstants.APPROVAL_PROCESS_N_MUST_SIGN)
				&&(approvalFlowConfiguration.getApprovalOverridePercentage() != null)
				&&(approvalFlowConfiguration.getApprovalOverridePercentage()>= MINIMUM_PERCENTAGE)){
			
			// Reached only when the flow requires N signers and carries a non-null override
			// percentage of at least 50; the null check comes first so the comparison never
			// unboxes a null.
			createStatisticalOverrideRules(approvalFlowConfiguration, recordDefinitionName);
		}
	}

	/**This method creates 2 statistical override rules in AP:Rule Definition
	 * 
	 * @param approvalFlowConfiguration
	 * @param recordDefinitionName
	 */
	private void createStatisticalOverrideRules(
			ApprovalFlowConfiguration approvalFlowConfiguration,
			String recordDefinitionName) {
		// Join record changes run under a workflow call context that is reset in the finally
		// block, so the rule records created afterwards use the caller's own context.
		try {
			
			InternalCallContext callContext = getUtils()
					.createSaaSWorkFlowContext();
                      // The new context takes the overlay group of the current request context so
                      // the join definitions are read in the same layer the caller sees.
                      callContext.setOverlayGroup(ContextUtils.getContext().getOverlayGroup());
			getUtils().setCallContext(callContext);
			
			// The Detail join record is found by the form name plus " Detail"; if it does not
			// exist nothing in this block changes and only the rules are created.
			JoinRecordDefinition detailJoinRecord = (JoinRecordDefinition)getRecordService().getRecordDefinition(recordDefinitionName+" Detail");
			
			// Field 304412437 is added only when missing, so repeated calls, as happen on every
			// update, do not add it twice.
			if((detailJoinRecord != null)&&(detailJoinRecord.getFieldDefinitionById(304412437)== null)){//"Approver Percentage" in Detail Join Record of Approval Form 
				
				// The Detail Signature join is handled only inside this branch, so it gains the
				// field only when the Detail join lacked it.
				RecordDefinition apDetail = getRecordService().getRecordDefinition("AP:Detail");
				//add Approver Percentage field to BMC Approval join form
				addApproverPercentageField(detailJoinRecord,apDetail);
	                    
	              // Expected to exist whenever the Detail join does; a null here raises an
	              // exception that the catch below wraps.
	              JoinRecordDefinition detailSignatureJoinRecord =  (JoinRecordDefinition)getRecordService().getRecordDefinition(recordDefinitionName+" Detail Signature");
	                    
	              // A fresh AP:Detail definition is fetched for this join because the previous
	              // call renamed and remapped the field object taken from apDetail.
	              if(detailSignatureJoinRecord.getFieldDefinitionById(304412437)== null){
	                       //add Approver Percentage field to BMC Approval join form
	        	       addApproverPercentageField(detailSignatureJoinRecord,getRecordService().getRecordDefinition("AP:Detail"));
	              }

        	}
		}catch (Exception e) {
			// Any failure, including a failed update inside addApproverPercentageField, is
			// rethrown as RxException with the cause message appended directly to the text.
			final String errMessage = "Unable to get Join Record"+e.getMessage();
			throw new RxException(errMessage);
		} finally {
			// Runs on success and on failure, so the workflow context never outlives this block.
			getUtils().resetCallContext();
		}
		
		// The two override rules differ only in name, the result value written and the
		// qualification; both share the flow name as prefix.
		String statisticalApproveRuleName = approvalFlowConfiguration.getFlowName()+STATISTICAL_OVERRIDE_APPROVE;
		
		//Create Statistical Override Approve
		createStatisticalOverrideRule(approvalFlowConfiguration,statisticalApproveRuleName,STATISTICAL_OVERRIDE_VALUE_APPROVED,STATISTICAL_OVERRIDE_APPROVE_QUALIFICATION,recordDefinitionName);
		
		String statisticalRejectRuleName = approvalFlowConfiguration.getFlowName()+STATISTICAL_OVERRIDE_REJECT;
		
		//Create Statistical Override Reject
		createStatisticalOverrideRule(approvalFlowConfiguration,statisticalRejectRuleName, STATISTICAL_OVERRIDE_VALUE_REJECTED,STATISTICAL_OVERRIDE_REJECT_QUALIFICATION,recordDefinitionName);
		
	}

	/**This method adds 'Approver Percentage' field to Join Record
	 * 
	 * @param joinRecord
	 * @param apDetail
	 */
	private void addApproverPercentageField(JoinRecordDefinition joinRecord,
			RecordDefinition apDetail) {
		
		//"Approver Percentage" in Form AP:Detail
		FieldDefinition<? extends StorageType> approverPercentage = apDetail.getFieldDefinitionById(304412437);
		
		
		// The copied field is mapped to its source field on the join's secondary record, which is
		// what lets the join read the value from AP:Detail.
		JoinRecordDefinitionFieldMapping joinFieldMapping = new JoinRecordDefinitionFieldMapping();
		joinFieldMapping.setSource(JoinRecordDefinitionFieldMapping.SourceType.SECONDARY_RECORD_DEFINITION);
		joinFieldMapping.setSourceFieldId(approverPercentage.getId());
		// The field object of the passed definition is itself renamed with a " Secondary" suffix
		// and gets the mapping, so the caller must not reuse it for a second join.
		approverPercentage.setName(approverPercentage.getName()+" Secondary");
		approverPercentage.setFieldMapping(joinFieldMapping);
		
		// The field is appended to the join's existing field list and the whole list is written
		// back before the definition update.
		List<FieldDefinition<? extends StorageType>> allFields = joinRecord.getFieldDefinitions();
		
		allFields.add(approverPercentage);
		
		joinRecord.setFieldDefinitions(allFields);
		
		try{
			
			final InternalCallContext callContext = Utils.getInstance().createSaaSWorkFlowContext();
                        Utils.getInstance().setCallContext(callContext);
                        // The update runs in the join record's own overlay group, parsed from its
                        // id string; a non-numeric id fails here and is wrapped like any update
                        // error.
                        callContext.setOverlayGroup(Integer.parseInt(joinRecord.getOverlayGroupId()));
			getRecordService().updateRecordDefinition(joinRecord);
		}catch(Exception e){
			// Wrapped into RxException; the enclosing createStatisticalOverrideRules catch wraps
			// it again with its own message.
			final String errMessage = "Unable to update Join Record"+e.getMessage();
			throw new RxException(errMessage);
		}finally{
			Utils.getInstance().resetCallContext();
		}
	}

	/**This method will create a statistical override rule
	 * 
	 * @param approvalFlowConfiguration
	 * @param ruleName
	 * @param ruleSetResultValue ('Approved' or 'Rejected')
	 * @param shortQualification
	 * @param recordDefinitionName
	 */
	private void createStatisticalOverrideRule(
			ApprovalFlowConfiguration approvalFlowConfiguration,
			String ruleName, String ruleSetResultValue, String shortQualification, String recordDefinitionName) {
		
		// Builds one override rule: a value-type set-field rule whose result, "Approved" or
		// "Rejected", is written into the Statistical Override field when the qualification holds.
		final RecordInstance oneRule = new RecordInstance();

		oneRule.setRecordDefinitionName(AP_RULE_DEFINITION);		
		
		// The bundle id comes from the approval form's definition name, the same way as for the
		// other rule types.
		oneRule.setFieldValue(BUNDLE_ID, Definition.getBundleIdFromDefinitionName(recordDefinitionName));
		oneRule.setFieldValue(RULE_NAME,ruleName);// Name
		oneRule.setFieldValue(FOR_PROCESS, approvalFlowConfiguration.getFlowName());
		oneRule.setFieldValue(RULE_TYPE, STATISTICAL_OVERRIDE_RULE_TYPE);
		oneRule.setFieldValue(SET_FIELD_TYPE, SET_FIELD_TYPE_VALUE);
		// The same approver field that Get Next Approver rules use for approver lists here carries
		// the override outcome.
		oneRule.setFieldValue(NEXT_APPROVER_FIELD, ruleSetResultValue);// whether Approved or Rejected
																	
		oneRule.setFieldValue(FIELD_NAME_1, STATISTICAL_OVERRIDE);								
		oneRule.setFieldValue(SERVER_FOR_STATISTICAL_OVERRIDE_SET_VALUE, CURRENT_SERVER);
		oneRule.setFieldValue(RULE_ON_SERVER_FIELD, "0");
		// The qualification text is stored as given; it refers to fields by their $name$ form for
		// later evaluation.
		oneRule.setFieldValue(SHORT_QUALIFICATION_FOR_RULE, shortQualification);
		// Unlike the other rules, the GUID field is filled from the configuration's process id, so
		// the GUID-based queries and deletes find these rules only when that id equals
		// processGUID.
		oneRule.setFieldValue(PROCESS_GUID_ID, approvalFlowConfiguration.getApprovalProcessId());
		
		// No check for an existing rule of the same name is made; updateStatisticalOverrideRules
		// deletes the old ones before calling the create path again.
		recordService.createRecordInstance(oneRule);
		
	}
	
	/**This method will provide qualification based on the Approval Criteria
	 *  
	 * @param qualification
	 * @param percentage
	 * @return
	 */
	private String getStatisticalOverrideQualification(String qualification, int percentage){
		return qualification.replace(PLACEHOLDER_APPROVAL_CRITERIA, String.valueOf(percentage));
	}

	/**
	 * Creates the parent-child Get Next Approver rule as a value-type rule whose approver list is
	 * the configuration's approvers string.
	 */
	private void createGetNextApproverRule(
			ApprovalFlowConfiguration approvalFlowConfiguration,
			String recordDefinitionName) {
		RecordInstance oneRule = new RecordInstance();

		oneRule.setRecordDefinitionName(AP_RULE_DEFINITION);
		oneRule.setFieldValue(BUNDLE_ID, Definition
				.getBundleIdFromDefinitionName(recordDefinitionName));
		oneRule.setFieldValue(RULE_NAME, approvalFlowConfiguration
				.getFlowName() + GET_NEXT_APPROVER);// Name
		oneRule.setFieldValue(FOR_PROCESS, approvalFlowConfiguration
				.getFlowName());
		oneRule.setFieldValue(RULE_TYPE, GET_NEXT_APPROVER_RULE_TYPE);
		oneRule.setFieldValue(SET_FIELD_TYPE, SET_FIELD_TYPE_VALUE);
		// The approvers go into both the live and the temp approver field; convertRuleInstance
		// reads the list back from the temp field.
		oneRule.setFieldValue(NEXT_APPROVER_FIELD, approvalFlowConfiguration
				.getApprovers());
		oneRule.setFieldValue(NEXT_APPROVER_TEMP_FIELD,
				approvalFlowConfiguration.getApprovers());
		// Ties the rule to this object's process GUID so later queries, updates and deletes find
		// it.
		oneRule.setFieldValue(GUID_FIELD_ID, processGUID);
		oneRule.setFieldValue(FIELD_NAME_1, NEXT_APPROVERS);

		// The helper turns the configuration's approver settings and the form name into the query
		// expressions stored in the advanced query field next to the raw qualification.
		String approvalQueries = PersonQueryHelper.getInstance()
				.getExecutableApproverQueryExpressions(approvalFlowConfiguration,recordDefinitionName);
		oneRule.setFieldValue(ADVANCED_APPROVER_QUALIFICATION_FIELD,
				approvalFlowConfiguration.getApproverQualification());
		oneRule.setFieldValue(ADVANCED_APPROVER_QUERY_FIELD, approvalQueries);

		// Persists the new rule immediately; nothing is batched.
		recordService.createRecordInstance(oneRule);
	}

	/**
	 * The Completion rule needs only its name, bundle, process name, type and GUID; it carries no
	 * approvers.
	 */
	private void createCompletionRule(
			ApprovalFlowConfiguration approvalFlowConfiguration,
			String recordDefinitionName) {
		RecordInstance oneRule = new RecordInstance();
		oneRule.setRecordDefinitionName(AP_RULE_DEFINITION);
		oneRule.setFieldValue(RULE_NAME, approvalFlowConfiguration
				.getFlowName() + COMPLETION_RULE);// Name
		oneRule.setFieldValue(BUNDLE_ID, Definition
				.getBundleIdFromDefinitionName(recordDefinitionName));

		oneRule.setFieldValue(FOR_PROCESS, approvalFlowConfiguration
				.getFlowName());
		oneRule.setFieldValue(RULE_TYPE, COMPLETION_RULE_TYPE);
		// Without this GUID the completion rule would not be counted by
		// checkRuleTypesAndGetGNARule and the process would fail the convert check.
		oneRule.setFieldValue(GUID_FIELD_ID, processGUID);

		recordService.createRecordInstance(oneRule);
	}

	/**
	 * This method creates the records for level approval rules
	 * 
	 * @param approvalFlowConfigurationInstance
	 * @param recordDefinitionName
	 * 
	 */
	public void createRulesForLevelApprovalProcess(
			ApprovalFlowConfiguration approvalFlowConfigurationInstance,
			String recordDefinitionName) {
		// Creating Get Next Approver rule
		createGetNextApproverRuleForLevelApprovalProcess(
				approvalFlowConfigurationInstance, recordDefinitionName);

		/*
		 * Creating the completion rule
		 */
		createCompletionRuleForLevelApprovalProcess(
				approvalFlowConfigurationInstance, recordDefinitionName);

	}

	/**
	 * Fills the shared level fields first, then sets three further rule fields by raw id before
	 * saving.
	 */
	private void createGetNextApproverRuleForLevelApprovalProcess(
			ApprovalFlowConfiguration approvalFlowConfiguration,
			String recordDefinitionName) {
		RecordInstance oneRule = new RecordInstance();
		setNextApproverForLevel(approvalFlowConfiguration, recordDefinitionName,
				oneRule);

		// Writes the query set-field type into field 12715 as well; SET_FIELD_TYPE itself is
		// already set to query by setNextApproverForLevel.
		oneRule.setFieldValue(12715, SET_FIELD_TYPE_QUERY);
		oneRule.setFieldValue(12702, "0");
		oneRule.setFieldValue(12716, "0");

		recordService.createRecordInstance(oneRule);
	}

	/**
	 * Prepares a query-type Get Next Approver rule that walks the requester's direct-manager chain
	 * for the configured number of levels, reading from the foundation Person record.
	 */
	private void setNextApproverForLevel(
			ApprovalFlowConfiguration approvalFlowConfiguration,
			String recordDefinitionName, RecordInstance oneRule) {
		oneRule.setRecordDefinitionName(AP_RULE_DEFINITION);

		oneRule.setFieldValue(BUNDLE_ID, Definition
				.getBundleIdFromDefinitionName(recordDefinitionName));
		oneRule.setFieldValue(RULE_NAME, approvalFlowConfiguration
				.getFlowName() + GET_NEXT_APPROVER);// Name

		oneRule.setFieldValue(FOR_PROCESS, approvalFlowConfiguration
				.getFlowName());
		oneRule.setFieldValue(RULE_TYPE, GET_NEXT_APPROVER_RULE_TYPE);
		// Core status is set to "0" on this rule only; the other create methods leave it at its
		// default.
		oneRule.setFieldValue(ReservedFieldId.CORE_STATUS.id(),"0");
		oneRule.setFieldValue(NEXT_APPROVER_SELECTION_RECORD_DEFINITION,
				FOUNDATION_PERSON_RECORD_DEFINITION);
		// Because this is the query type and not the value type, convertRuleInstance returns false
		// for level processes and leaves the configuration unchanged.
		oneRule.setFieldValue(SET_FIELD_TYPE, SET_FIELD_TYPE_QUERY);
		oneRule.setFieldValue(RULE_ON_SERVER_FIELD, "0");
		String fieldName = "Requester Secondary";
		// Builds "'Login ID' =  $Requester Secondary$", matching the Person record's login id to
		// the requester field of the approval form's secondary record; the same text goes into two
		// fields.
		String qualification = "'Login ID' =  $" + fieldName + "$";
		oneRule.setFieldValue(RULE_LEVEL_QUALIFICATION, qualification);
		oneRule.setFieldValue(12709, qualification);
		// The level count is stored as text in field 12762 and again in the temp level field, e.g.
		// 3 levels become "3"; updateGNARule rewrites both together.
		oneRule.setFieldValue(12762,
				String.valueOf(approvalFlowConfiguration.getLevels()));
		// The association placeholder goes into both approver fields, mirroring how value rules
		// store their list twice.
		oneRule.setFieldValue(NEXT_APPROVER_FIELD, DIRECT_MANAGER_ASSOCIATION_NAME);// Association
		oneRule.setFieldValue(NEXT_APPROVER_TEMP_FIELD,
				DIRECT_MANAGER_ASSOCIATION_NAME);// Association
		oneRule.setFieldValue(NEXT_APPROVER_TEMP_LEVEL_FIELD,
				String.valueOf(approvalFlowConfiguration.getLevels()));
		oneRule.setFieldValue(GUID_FIELD_ID, processGUID);

		oneRule.setFieldValue(FIELD_NAME_1, NEXT_APPROVERS);
		oneRule.setFieldValue(FIELD_NAME_2, LEVEL);
	}

	/**
	 * Same record layout as createCompletionRule; kept apart so the level path can diverge.
	 */
	private void createCompletionRuleForLevelApprovalProcess(
			ApprovalFlowConfiguration approvalFlowConfiguration,
			String recordDefinitionName) {
		RecordInstance oneRule = new RecordInstance();

		oneRule.setRecordDefinitionName(AP_RULE_DEFINITION);
		oneRule.setFieldValue(RULE_NAME, approvalFlowConfiguration
				.getFlowName() + COMPLETION_RULE);// Name
		oneRule.setFieldValue(BUNDLE_ID, Definition
				.getBundleIdFromDefinitionName(recordDefinitionName));

		oneRule.setFieldValue(FOR_PROCESS, approvalFlowConfiguration
				.getFlowName());

		oneRule.setFieldValue(RULE_TYPE, COMPLETION_RULE_TYPE);
		oneRule.setFieldValue(GUID_FIELD_ID, processGUID);

		// creating the record.
		recordService.createRecordInstance(oneRule);

	}

	/**
	 * This method creates the records for parent child rules
	 * 
	 * @param approvalFlowConfigurationInstance
	 * 
	 */

	public void createRulesForParentChildProcess(
			ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance) {
		createGetNextApproverRule(approvalFlowConfigurationInstance);
		createCompletionRule(approvalFlowConfigurationInstance);
	}

	/**
	 * Variant for ApprovalFlowConfigurationInstance, which supplies the process name and approval
	 * form instead of flow name and record definition name.
	 */
	private void createCompletionRule(
			ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance) {
		RecordInstance oneRule = new RecordInstance();

		oneRule.setRecordDefinitionName(AP_RULE_DEFINITION);

		oneRule.setFieldValue(RULE_NAME, approvalFlowConfigurationInstance
				.getProcessName() + COMPLETION_RULE);// Name

		// The bundle id is derived from the instance's approval form name rather than from a
		// separately passed definition name.
		String bundleId = Definition
				.getBundleIdFromDefinitionName(approvalFlowConfigurationInstance
						.getApprovalForm());
		oneRule.setFieldValue(BUNDLE_ID, bundleId);

		oneRule.setFieldValue(FOR_PROCESS, approvalFlowConfigurationInstance
				.getProcessName());

		oneRule.setFieldValue(RULE_TYPE, COMPLETION_RULE_TYPE);
		oneRule.setFieldValue(GUID_FIELD_ID, processGUID);

		// creating record instance
		recordService.createRecordInstance(oneRule);
	}

	/**
	 * Value-type Get Next Approver rule for the instance variant; it writes no advanced
	 * qualification or query fields.
	 */
	private void createGetNextApproverRule(
			ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance) {
		RecordInstance oneRule = new RecordInstance();

		oneRule.setRecordDefinitionName(AP_RULE_DEFINITION);
		String bundleId = Definition
				.getBundleIdFromDefinitionName(approvalFlowConfigurationInstance
						.getApprovalForm());

		oneRule.setFieldValue(BUNDLE_ID, bundleId);

		oneRule.setFieldValue(RULE_NAME, approvalFlowConfigurationInstance
				.getProcessName() + GET_NEXT_APPROVER);// Name

		oneRule.setFieldValue(FOR_PROCESS, approvalFlowConfigurationInstance
				.getProcessName());

		oneRule.setFieldValue(RULE_TYPE, GET_NEXT_APPROVER_RULE_TYPE);
		oneRule.setFieldValue(SET_FIELD_TYPE, SET_FIELD_TYPE_VALUE);
		oneRule.setFieldValue(NEXT_APPROVER_FIELD,
				approvalFlowConfigurationInstance.getApproversList());

		oneRule.setFieldValue(NEXT_APPROVER_TEMP_FIELD,
				approvalFlowConfigurationInstance.getApproversList());
		oneRule.setFieldValue(GUID_FIELD_ID, processGUID);
		oneRule.setFieldValue(FIELD_NAME_1, NEXT_APPROVERS);

		// creating record instance
		recordService.createRecordInstance(oneRule);
	}

	/**
	 * Copies the approver list from the stored rules back into the instance, returning true only
	 * when both mandatory rules exist and the Get Next Approver rule is the value type.
	 */
	public boolean convertRuleInstance(
			ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance) {
		boolean allTestsPassed = false;
		DataPage approvalRulesDataPage = getApprovalRuleForInstance();
		// An empty, missing or single-rule result means the process is incomplete and the instance
		// is left untouched.
		if ((approvalRulesDataPage == null)
				|| (approvalRulesDataPage.getData() == null)
				|| (approvalRulesDataPage.getData().size() < MINIMUM_MANDATORY_RULE_COUNT)) {
			return allTestsPassed;
		}
		Map<String, Object> gnaRule = checkRuleTypesAndGetGNARule(approvalRulesDataPage);
		if (gnaRule == null) {
			return allTestsPassed;
		}

		// The stored set-field type is expected to come back as an Integer and is compared by
		// value with 0; "1" (query) makes the method return false.
		Integer setFieldType = (Integer) gnaRule.get(Integer
				.toString(SET_FIELD_TYPE));
		// E.g. a value rule saved with approvers "A;B" in field 12781 sets "A;B" on the instance
		// and returns true.
		if (setFieldType == Integer.parseInt(SET_FIELD_TYPE_VALUE)) {
			String approversList = (String) gnaRule
					.get(Integer.toString(NEXT_APPROVER_TEMP_FIELD));
			approvalFlowConfigurationInstance.setApproversList(approversList);
			allTestsPassed = true;
		}
		return allTestsPassed;
	}

	/**
	 * This method converts the rule instances of both Level and AD-Hoc rules
	 * and update APPROVAL CONFIGURATION
	 * 
	 * @param approvalFlowConfiguration
	 * 
	 */

	public boolean convertRuleInstance(
			ApprovalFlowConfiguration approvalFlowConfiguration) {
		// Same check as the instance variant, but the list is written into the configuration's
		// approvers.
		boolean allTestsPassed = false;
		DataPage approvalRulesDataPage = getApprovalRuleForInstance();
		if ((approvalRulesDataPage == null)
				|| (approvalRulesDataPage.getData() == null)
				|| (approvalRulesDataPage.getData().size() < MINIMUM_MANDATORY_RULE_COUNT)) {
			return allTestsPassed;
		}
		Map<String, Object> gnaRule = checkRuleTypesAndGetGNARule(approvalRulesDataPage);
		if (gnaRule == null) {
			return allTestsPassed;
		}

		Integer setFieldType = (Integer) gnaRule.get(Integer
				.toString(SET_FIELD_TYPE));
		// Level processes store the query type, so they stop here with false and keep their
		// configured approvers.
		if (setFieldType == Integer.parseInt(SET_FIELD_TYPE_VALUE)) {
			String approversList = (String) gnaRule
					.get(Integer.toString(NEXT_APPROVER_TEMP_FIELD));
			approvalFlowConfiguration.setApprovers(approversList);
			allTestsPassed = true;
		}
		return allTestsPassed;
	}

	/**
	 * This method checks Completion rule is present and also returns GNA Rule
	 * 
	 * @param approvalRulesDataPage
	 * @return
	 */
	private Map<String, Object> checkRuleTypesAndGetGNARule(
			DataPage approvalRulesDataPage) {
		// Scans every returned rule row, keyed by field id strings, and records the Get Next
		// Approver row and whether any Completion row exists.
		boolean completionRuleFound = false;
		Map<String, Object> gnaRule = null;

		List<? extends Object> data = approvalRulesDataPage.getData();
		// Rows without a rule type are skipped; statistical override rows (type 11) match neither
		// test and are ignored.
		for (Object obj : data) {
			@SuppressWarnings("unchecked")
			Map<String, Object> recordInstance = (Map<String, Object>) obj;
			Integer nRuleType = (Integer) recordInstance.get(Integer
					.toString(RULE_TYPE));
			if (nRuleType != null) {
				String ruleType = Integer.toString(nRuleType);

				// If several Get Next Approver rows exist, the last one in page order wins.
				if (ruleType.compareTo(GET_NEXT_APPROVER_RULE_TYPE) == 0) {
					gnaRule = recordInstance;
				}
				if (Integer.parseInt(ruleType) == Integer
						.parseInt(COMPLETION_RULE_TYPE)) {
					completionRuleFound = true;
				}

			}
		}

		// Both rule kinds are required; a Get Next Approver rule alone still yields null.
		if (gnaRule != null && completionRuleFound) {
			return gnaRule;
		} else {
			return null;
		}
	}

	/**
	 * Fetches all AP:Rule Definition rows whose GUID field equals processGUID, in a single
	 * unbounded page.
	 */
	private DataPage getApprovalRuleForInstance() {
		Map<String, List<String>> queryParametersByName = getQueryParameters(AP_RULE_DEFINITION);
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(
				queryParametersByName);
		// The predicate is registered under the field id string, the same key used for the filter
		// value.
		QueryPredicate showInNavMenuPredicate = new QueryPredicate(
				Integer.toString(PROCESS_GUID_ID), processGUID);

		dataPageQueryParameters.getQueryPredicatesByName().put(
				Integer.toString(PROCESS_GUID_ID), showInNavMenuPredicate);
		return getRecordService().getRecordInstancesByIdDataPage(
				dataPageQueryParameters);
	}
	
 	/**
 	 * Same query as getApprovalRuleForInstance with an extra filter for rule type "11", so only
 	 * the override rules of this process come back.
 	 */
 	private DataPage getStatisticalOverrideApprovalRulesForInstance() {
		Map<String, List<String>> queryParametersByName = getQueryParameters(
				AP_RULE_DEFINITION );
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(
				queryParametersByName);
		QueryPredicate showInNavMenuPredicate = new QueryPredicate(
				Integer.toString(PROCESS_GUID_ID), processGUID);
		// Both predicates are placed in the same map; with distinct keys, a row must match both
		// the GUID and the rule type.
		QueryPredicate statisticalOverrideRulePredicate = new QueryPredicate(
				Integer.toString(RULE_TYPE), STATISTICAL_OVERRIDE_RULE_TYPE);

		dataPageQueryParameters.getQueryPredicatesByName().put(
				Integer.toString(PROCESS_GUID_ID), showInNavMenuPredicate);
		dataPageQueryParameters.getQueryPredicatesByName().put(
				Integer.toString(RULE_TYPE), statisticalOverrideRulePredicate);
		return getRecordService().getRecordInstancesByIdDataPage(
				dataPageQueryParameters);
	}

	/**
	 * Builds the fixed parameter map for a record instance data page query: record definition,
	 * data page type, unbounded page size and start index 0, each as a one-element list.
	 */
	private Map<String, List<String>> getQueryParameters(
			String componentDefination) {
		Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();
		List<String> param = new ArrayList<String>();
		param.add(componentDefination);
		queryParametersByName.put("recorddefinition", param);
		param = new ArrayList<String>();
		param.add("com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery");
		queryParametersByName.put("dataPageType", param);
		param = new ArrayList<String>();
		param.add(Integer.toString(DataPage.INFINITE_PAGE_SIZE));
		queryParametersByName.put("pageSize", param);
		param = new ArrayList<String>();
		param.add(Integer.toString(START_INDEX));
		queryParametersByName.put("startIndex", param);
		return queryParametersByName;
	}

	/**
	 * This method updates the rule instances of both Level and AD-Hoc rules
	 * from the APPROVAL CONFIGURATION Data
	 * 
	 * @param approvalFlowConfigurationInstance
	 * 
	 */
	public void updateRuleInstances(
			ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance) {
		// Pushes the instance's current process name and approvers into the stored Get Next
		// Approver and Completion rules, doing nothing when fewer than two rules exist.
		DataPage approvalRulesDataPage = getApprovalRuleForInstance();
		if ((approvalRulesDataPage == null)
				|| (approvalRulesDataPage.getData() == null)
				|| (approvalRulesDataPage.getData().size() < MINIMUM_MANDATORY_RULE_COUNT)) {
			return;
		}
		List<? extends Object> data = approvalRulesDataPage.getData();
		for (Object obj : data) {
			Map<String, Object> recordInstance = (Map<String, Object>) obj;
			Object oRuleType = recordInstance.get(Integer
					.toString(RULE_TYPE));
			if (oRuleType != null) {
				// The rule type is cast to int, so the stored value must be an Integer; other rule
				// types such as statistical override are passed over.
				String ruleType = Integer.toString((int) oRuleType);

				if (ruleType.compareTo(GET_NEXT_APPROVER_RULE_TYPE) == 0) {
					updateGNARule(approvalFlowConfigurationInstance,
							(Map<String, Object>) obj);
				}
				if (Integer.parseInt(ruleType) == Integer
						.parseInt(COMPLETION_RULE_TYPE)) {
					updateCompletionRule(approvalFlowConfigurationInstance,
							(Map<String, Object>) obj);
				}

			}
		}
	}

	/**
	 * This method updates the rule instances of both Level and AD-Hoc rules
	 * from the APPROVAL CONFIGURATION Data
	 * 
	 * @param approvalFlowConfiguration
	 * @param recordDefinitionName
	 * 
	 */
	public void updateRuleInstances(
			ApprovalFlowConfiguration approvalFlowConfiguration,
			String recordDefinitionName) {
		// Configuration variant; besides the two mandatory rules it also rebuilds the statistical
		// override rules.
		DataPage approvalRulesDataPage = getApprovalRuleForInstance();
		if ((approvalRulesDataPage == null)
				|| (approvalRulesDataPage.getData() == null)
				|| (approvalRulesDataPage.getData().size() < MINIMUM_MANDATORY_RULE_COUNT)) {
			return;
		}
		List<? extends Object> data = approvalRulesDataPage.getData();
		for (Object obj : data) {
			@SuppressWarnings("unchecked")
			Map<String, Object> recordInstance = (Map<String, Object>) obj;
			Object oRuleType = recordInstance.get(Integer
					.toString(RULE_TYPE));
			if (oRuleType != null) {
				String ruleType = Integer.toString((int) oRuleType);

				if (ruleType.compareTo(GET_NEXT_APPROVER_RULE_TYPE) == 0) {
					updateGNARule(approvalFlowConfiguration,
							(Map<String, Object>) obj, recordDefinitionName);
				}
				if (Integer.parseInt(ruleType) == Integer
						.parseInt(COMPLETION_RULE_TYPE)) {
					updateCompletionRule(approvalFlowConfiguration,
							(Map<String, Object>) obj);
				}

			}
		}

		// Reached only when at least two rules were found, so a process without its mandatory
		// rules never has override rules rebuilt.
		updateStatisticalOverrideRules(approvalFlowConfiguration, recordDefinitionName);

	}

	/**
	 * Deleting first and recreating afterwards means a changed percentage replaces the old rules
	 * and a flow that no longer qualifies loses them.
	 */
	private void updateStatisticalOverrideRules(
			ApprovalFlowConfiguration approvalFlowConfiguration,
			String recordDefinitionName) {
		//delete existing Statistical Override Rules if any
		deleteStatisticalOverrideRuleIstances();
		
		//recreate Statistical Override Rules if valid input is available
		// this handles following scenarios:
		//1. input is no longer eligible to have Statistical Override Rule
		//2. Approval Criteria is modified by user
		if((approvalFlowConfiguration.getSigningCriteria() == ApprovalConstants.APPROVAL_PROCESS_N_MUST_SIGN)
				&&(approvalFlowConfiguration.getApprovalOverridePercentage() != null)
				&&(approvalFlowConfiguration.getApprovalOverridePercentage()>= MINIMUM_PERCENTAGE)){
			
			createStatisticalOverrideRules(approvalFlowConfiguration, recordDefinitionName);
		}
	}

	/**
	 * Rewrites the completion rule only when its stored process name differs from the instance's
	 * name, i.e. after a rename.
	 */
	private void updateCompletionRule(
			ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance,
			Map<String, Object> completionRule) {
		// Stored fields are keyed by id strings, so FOR_PROCESS becomes "10000" for the lookup.
		if (!(approvalFlowConfigurationInstance.getProcessName()
				.equals(completionRule.get(FOR_PROCESS.toString())))) {
			RecordInstance gnaRecordInstance = new RecordInstance();
			gnaRecordInstance.setRecordDefinitionName(AP_RULE_DEFINITION);
			// updating

			gnaRecordInstance.setFieldValue(NEXT_APPROVER_FIELD,
					approvalFlowConfigurationInstance.getApproversList());
			// The record id comes from field 379 of the queried row and selects the record to
			// update.
			gnaRecordInstance.setId((String) completionRule.get(Integer
					.toString(RULE_ID)));

			// The field map sent to updateRecordInstance carries only the new process name.
			Map<Integer, FieldInstance> fieldInstancesById = new HashMap<Integer, FieldInstance>();
			FieldInstance oneFieldInstance = new FieldInstance();
			oneFieldInstance.setId(FOR_PROCESS);
			oneFieldInstance.setValue(approvalFlowConfigurationInstance
					.getProcessName());
			fieldInstancesById.put(FOR_PROCESS, oneFieldInstance);
			gnaRecordInstance.setFieldInstances(fieldInstancesById);
			recordService.updateRecordInstance(gnaRecordInstance);

		}
	}

	private void updateCompletionRule(
			ApprovalFlowConfiguration approvalFlowConfiguration,
			Map<String, Object> completionRule) {
		if (!(approvalFlowConfiguration.getFlowName().equals(completionRule
				.get(FOR_PROCESS.toString())))) {
			RecordInstance gnaRecordInstance = new RecordInstance();
			gnaRecordInstance.setRecordDefinitionName(AP_RULE_DEFINITION);
			// updating

			gnaRecordInstance.setFieldValue(NEXT_APPROVER_FIELD,
					approvalFlowConfiguration.getApprovers());
			gnaRecordInstance.setId((String) completionRule.get(Integer
					.toString(RULE_ID)));

			Map<Integer, FieldInstance> fieldInstancesById = new HashMap<Integer, FieldInstance>();
			FieldInstance oneFieldInstance = new FieldInstance();
			oneFieldInstance.setId(FOR_PROCESS);
			oneFieldInstance.setValue(approvalFlowConfiguration.getFlowName());
			fieldInstancesById.put(FOR_PROCESS, oneFieldInstance);
			gnaRecordInstance.setFieldInstances(fieldInstancesById);
			recordService.updateRecordInstance(gnaRecordInstance);
		}
	}

	/**
	 * Updates the instance's Get Next Approver rule only when its approver list or process name
	 * differs from what is stored.
	 */
	private void updateGNARule(
			ApprovalFlowConfigurationInstance approvalFlowConfigurationInstance,
			Map<String, Object> gnaRule) {
		Map<Integer, FieldInstance> fieldInstancesById = new HashMap<Integer, FieldInstance>();
		if (gnaRule != null) {
			RecordInstance gnaRecordInstance = new RecordInstance();
			gnaRecordInstance.setRecordDefinitionName(AP_RULE_DEFINITION);
			// updating
			gnaRecordInstance.setFieldValue(NEXT_APPROVER_FIELD,
					approvalFlowConfigurationInstance.getApproversList());
			gnaRecordInstance.setId((String) gnaRule.get(Integer
					.toString(RULE_ID)));
			// Compares against the temp approver field, the same field convertRuleInstance reads,
			// so an unchanged list and name cause no write.
			if (!(approvalFlowConfigurationInstance.getApproversList()
					.equals(gnaRule.get(NEXT_APPROVER_TEMP_FIELD.toString())))
					|| !(approvalFlowConfigurationInstance.getProcessName()
							.equals(gnaRule.get(FOR_PROCESS.toString())))) {

				FieldInstance nextApproverFieldInstance1 = new FieldInstance();
				nextApproverFieldInstance1.setId(NEXT_APPROVER_FIELD);
				nextApproverFieldInstance1
						.setValue(approvalFlowConfigurationInstance
								.getApproversList());
				fieldInstancesById.put(NEXT_APPROVER_FIELD,
						nextApproverFieldInstance1);

				FieldInstance nextApproverFieldInstance = new FieldInstance();
				nextApproverFieldInstance.setId(NEXT_APPROVER_TEMP_FIELD);
				nextApproverFieldInstance
						.setValue(approvalFlowConfigurationInstance
								.getApproversList());
				fieldInstancesById.put(NEXT_APPROVER_TEMP_FIELD,
						nextApproverFieldInstance);

				FieldInstance processNameFieldInstance = new FieldInstance();
				processNameFieldInstance.setId(FOR_PROCESS);
				processNameFieldInstance
						.setValue(approvalFlowConfigurationInstance
								.getProcessName());
				fieldInstancesById.put(FOR_PROCESS, processNameFieldInstance);

				gnaRecordInstance.setFieldInstances(fieldInstancesById);
				recordService.updateRecordInstance(gnaRecordInstance);
			}
		}
	}

	/**
	 * Configuration variant; level rules and approver-list rules change different fields, chosen
	 * by getIsLevelUp.
	 */
	private void updateGNARule(ApprovalFlowConfiguration approvalFlowConfiguration,
			Map<String, Object> gnaRule, String recordDefinitionName) {
		Map<Integer, FieldInstance> fieldInstancesById = new HashMap<Integer, FieldInstance>();
		if (gnaRule != null) {
			RecordInstance gnaRecordInstance = new RecordInstance();
			gnaRecordInstance.setRecordDefinitionName(AP_RULE_DEFINITION);
			// updating
			gnaRecordInstance.setFieldValue(NEXT_APPROVER_FIELD,
					approvalFlowConfiguration.getApprovers());
			gnaRecordInstance.setId((String) gnaRule.get(Integer
					.toString(RULE_ID)));
			// Level branch: rewrites name, both level fields and the direct-manager association in
			// both approver fields.
			if (approvalFlowConfiguration.getIsLevelUp()) {
				// The level fields change only when the stored GUID matches the configuration's
				// process id, ignoring case; otherwise the map stays empty and no update is sent.
				if (approvalFlowConfiguration.getApprovalProcessId()
						.equalsIgnoreCase(
								gnaRule.get(PROCESS_GUID_ID.toString())
										.toString())) {
					FieldInstance processNameFieldInstance = new FieldInstance();
					processNameFieldInstance.setId(FOR_PROCESS);
					processNameFieldInstance.setValue(approvalFlowConfiguration
							.getFlowName());
					fieldInstancesById
							.put(FOR_PROCESS, processNameFieldInstance);

					FieldInstance ruleLevelsFieldInstance = new FieldInstance();
					ruleLevelsFieldInstance.setId(12762);
					ruleLevelsFieldInstance
							.setValue(String.valueOf(approvalFlowConfiguration
									.getLevels()));
					fieldInstancesById.put(12762, ruleLevelsFieldInstance);

					FieldInstance ruleLevelsFieldInstance2 = new FieldInstance();
					ruleLevelsFieldInstance2
							.setId(NEXT_APPROVER_TEMP_LEVEL_FIELD);
					ruleLevelsFieldInstance2
							.setValue(String.valueOf(approvalFlowConfiguration
									.getLevels()));
					fieldInstancesById.put(NEXT_APPROVER_TEMP_LEVEL_FIELD,
							ruleLevelsFieldInstance2);

					FieldInstance nextApproverFieldInstance1 = new FieldInstance();
					nextApproverFieldInstance1.setId(NEXT_APPROVER_FIELD);
					nextApproverFieldInstance1
							.setValue(DIRECT_MANAGER_ASSOCIATION_NAME);
					fieldInstancesById.put(NEXT_APPROVER_FIELD,
							nextApproverFieldInstance1);

					FieldInstance nextApproverFieldInstance = new FieldInstance();
					nextApproverFieldInstance
							.setId(NEXT_APPROVER_TEMP_FIELD);
					nextApproverFieldInstance
							.setValue(DIRECT_MANAGER_ASSOCIATION_NAME);
					fieldInstancesById.put(NEXT_APPROVER_TEMP_FIELD,
							nextApproverFieldInstance);
				}
			} else {

				// Approver-list branch: query expressions are rebuilt from the current
				// configuration, and five fields are always written without comparing to stored
				// values.
				String approvalQueries = PersonQueryHelper.getInstance()
						.getExecutableApproverQueryExpressions(approvalFlowConfiguration, recordDefinitionName);

				FieldInstance approverQualificationFieldInstance = new FieldInstance();
				approverQualificationFieldInstance
						.setId(ADVANCED_APPROVER_QUALIFICATION_FIELD);
				approverQualificationFieldInstance
						.setValue(approvalFlowConfiguration
								.getApproverQualification());
				fieldInstancesById.put(ADVANCED_APPROVER_QUALIFICATION_FIELD,
						approverQualificationFieldInstance);

				FieldInstance approverQueryFieldInstance = new FieldInstance();
				approverQueryFieldInstance.setId(ADVANCED_APPROVER_QUERY_FIELD);
				approverQueryFieldInstance.setValue(approvalQueries);
				fieldInstancesById.put(ADVANCED_APPROVER_QUERY_FIELD,
						approverQueryFieldInstance);

				FieldInstance processNameFieldInstance = new FieldInstance();
				processNameFieldInstance.setId(FOR_PROCESS);
				processNameFieldInstance.setValue(approvalFlowConfiguration
						.getFlowName());
				fieldInstancesById.put(FOR_PROCESS, processNameFieldInstance);

				FieldInstance nextApproverFieldInstance1 = new FieldInstance();
				nextApproverFieldInstance1.setId(NEXT_APPROVER_FIELD);
				nextApproverFieldInstance1
						.setValue(approvalFlowConfiguration.getApprovers());
				fieldInstancesById.put(NEXT_APPROVER_FIELD,
						nextApproverFieldInstance1);

				FieldInstance nextApproverFieldInstance = new FieldInstance();
				nextApproverFieldInstance.setId(NEXT_APPROVER_TEMP_FIELD);
				nextApproverFieldInstance.setValue(approvalFlowConfiguration
						.getApprovers());
				fieldInstancesById.put(NEXT_APPROVER_TEMP_FIELD,
						nextApproverFieldInstance);
			}

			// Skips the service call when the level branch added nothing, e.g. when the GUIDs did
			// not match.
			if (!fieldInstancesById.isEmpty()) {
				gnaRecordInstance.setFieldInstances(fieldInstancesById);
				recordService.updateRecordInstance(gnaRecordInstance);
			}
		}
	}

	/**
	 * Delete rule instances belonging to same process id.
	 */
	public void deleteRuleIstances() {
		// Deletes every rule of this process found by the GUID query, including any statistical
		// override rules among them.
		DataPage approvalRulesDataPage = getApprovalRuleForInstance();
		// With fewer than two rules found nothing is deleted, so a lone leftover rule remains in
		// place.
		if ((approvalRulesDataPage == null)
				|| (approvalRulesDataPage.getData() == null)
				|| (approvalRulesDataPage.getData().size() < MINIMUM_MANDATORY_RULE_COUNT)) {
			return;
		}

		for (Object obj : approvalRulesDataPage.getData()) {
			@SuppressWarnings("unchecked")
			Map<String, Object> recordInstance = (Map<String, Object>) obj;
			// Each row is deleted by the record id held in field 379.
			String ruleInstanceId = (String) recordInstance.get(Integer
					.toString(RULE_ID));
			recordService.deleteRecordInstance(AP_RULE_DEFINITION,
					ruleInstanceId);
		}
	}
	
	/**
	 * This method deletes rule belonging to same process id of type "Statistical Override"
	 */
	private void deleteStatisticalOverrideRuleIstances() {
		// Removes only the override rules of this process and is called before they are recreated.
		DataPage approvalRulesDataPage = getStatisticalOverrideApprovalRulesForInstance();
		// No minimum count applies here: an empty page deletes nothing, and one or two rows are
		// all deleted.
		if ((approvalRulesDataPage == null)
				|| (approvalRulesDataPage.getData() == null))
		{
			return;
		}

		for (Object obj : approvalRulesDataPage.getData()) {
			@SuppressWarnings("unchecked")
			Map<String, Object> recordInstance = (Map<String, Object>) obj;
			String ruleInstanceId = (String) recordInstance.get(Integer
					.toString(RULE_ID));
			recordService.deleteRecordInstance(AP_RULE_DEFINITION,
					ruleInstanceId);
		}
	}
}
