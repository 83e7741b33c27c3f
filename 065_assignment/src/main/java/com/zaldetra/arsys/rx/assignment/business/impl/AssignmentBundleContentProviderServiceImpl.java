package com.zaldetra.arsys.rx.assignment.business.impl;

import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.assignment.utils.AssignmentConstants;
import com.zaldetra.arsys.rx.assignment.utils.Utils;
import com.zaldetra.arsys.rx.services.bundle.BundleContentProviderService;
import com.zaldetra.arsys.rx.services.bundle.domain.AssignmentConfiguration;
import com.zaldetra.arsys.rx.services.bundle.domain.DataImportOptions;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DuplicateRecordActionType;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Adds assignment policy and rule data to deployment packages as filtered data imports and
 * delegates all other bundle content calls.
 */
public class AssignmentBundleContentProviderServiceImpl implements BundleContentProviderService,Service {
	
	private BundleContentProviderService bundleContentProviderService;

	
	private RecordService recordService;
	
	private static final String QUERY_EXPRESSION = "queryExpression";
	
	private Utils utils;
	
	/**
	 * 
	 * 	 Based on the assignment configuration defined in the package descriptor, build the qualification and fetch the matching assignment policies.
	 *   Then build the assignment rule qualification from the policies found.
	 *   Then add the existing qualification(if any) on one of the record defn with the new qualification.
	 *   
	 * 
	 */
	public void updatePackageContent(DeploymentPackageDescriptor packageDescriptor) {
		// A null list skips filter building; only the exclusion below applies.
		if(packageDescriptor.getAssignmentConfigurationQueryOptions() != null ){
			List<AssignmentConfiguration> assignmmentConfigList = packageDescriptor.getAssignmentConfigurationQueryOptions();
			for(AssignmentConfiguration assignmentConfig : assignmmentConfigList){
				String recordName = assignmentConfig.getRecordDefinitionName();
				RecordDefinition recordDefinition = getRecordService().getRecordDefinition(recordName);
				// Matches requests whose process request form equals this record definition's
				// GUID; the record definition must exist, since its GUID is read directly.
				StringBuilder recordQualification = new StringBuilder("'"+AssignmentConstants.ASSIGNMENT_PROCESS_REQUEST_FORM+"'"+" = \"").append(recordDefinition.getGuid()).append("\" ");
				StringBuilder assignmentPolicyQualification=  new StringBuilder();
				List<String> assignmentPolicies = assignmentConfig.getPolicyNames();
				// With no policy names the qualification stays empty, and that empty text is used
				// both as the query expression and as the policy import filter.
				if(assignmentPolicies == null || assignmentPolicies.isEmpty()){
					//There is no policy specified.
				}else{
					// The record term always comes first, and each named policy adds one OR term
					// after it.
					assignmentPolicyQualification.append(recordQualification);
					for(String assignmentPolicy:assignmentPolicies){
						assignmentPolicyQualification.append(new StringBuilder(" OR  '"+AssignmentConstants.ASSIGNMENT_PROCESS_PROCESS_NAME+"' =  \"").append(assignmentPolicy).append(" \"").toString());
					}
				}
				
				//Foundation based rules.
				Map<String,String> queryPredicates = new HashMap<String,String>();
				queryPredicates.put(QUERY_EXPRESSION,assignmentPolicyQualification.toString());
				DataPage assignmentPoliciesDataPage = getUtils().getDataPageForGivenDetails("com.zaldetra.arsys.rx.assignment:Assignment Policies", queryPredicates);
				StringBuilder assignmentRuleQualification = new StringBuilder();
				// With no matching policies the rule qualification stays empty, so the rule filter
				// is empty or only the existing one.
				if(assignmentPoliciesDataPage != null && assignmentPoliciesDataPage.getData().size()>0){
					for(int i=0;i<assignmentPoliciesDataPage.getData().size();i++){
						Map recordInstanceObject = (Map)assignmentPoliciesDataPage.getData().get(i);
						// Rows are maps keyed by field id as a string; the record id field holds
						// the policy GUID.
						String policyGuid = (String) recordInstanceObject.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
						// Each call puts the newest GUID in front, e.g. GUIDs A then B give
						// '<policy id field>' = "B" OR '<policy id field>' = "A".
						assignmentRuleQualification = buildAssignmentRuleQualifcation(assignmentRuleQualification,policyGuid);
					}
				}else{
					//No assignment policies defined
				}
				//Create the assignment data import options for the assignment data.
				//Assignment Policies
				packageDescriptor.getDataImportOptionsByRecordDefinitionName().put("com.zaldetra.arsys.rx.assignment:Assignment Policies",getImportOptionsForRecord("com.zaldetra.arsys.rx.assignment:Assignment Policies",packageDescriptor,assignmentPolicyQualification,0));
				//Assignment Rules
				packageDescriptor.getDataImportOptionsByRecordDefinitionName().put("com.zaldetra.arsys.rx.assignment:Assignment Rules",getImportOptionsForRecord("com.zaldetra.arsys.rx.assignment:Assignment Rules",packageDescriptor,assignmentRuleQualification,0));
				
			}
		}
		//Exclude the Assignment policy and assignment rules data.
		excludeApplicationDataForAssignment(packageDescriptor);
	}

	/**
	 * Shown callers always pass import order 0.
	 */
	private DataImportOptions getImportOptionsForRecord(String record,
			DeploymentPackageDescriptor pacakageDescriptor,StringBuilder qualification,int importOrder) {
		DataImportOptions importOptions = new DataImportOptions();
		importOptions.setImportOrder(importOrder);
		if(pacakageDescriptor.getDataImportOptionsByRecordDefinitionName().get(record) != null){
			String existingQualification = pacakageDescriptor.getDataImportOptionsByRecordDefinitionName().get(record).getDataFilter();
			// append mutates the caller's builder; the query expression was already captured as a
			// String, so only the import filter sees the combined text.
			StringBuilder updateQualification = qualification.append(" OR ").append(existingQualification);
			importOptions.setDataFilter(updateQualification.toString());
		}else{
			importOptions.setDataFilter(qualification.toString());
		}
		// Duplicates found on import are merged rather than rejected or replaced.
		importOptions.setDuplicateDataActionType(DuplicateRecordActionType.MERGE);
		return importOptions;
		
	}
	//Calling into foundation classes.
	 
	@Override
	public DataPage getAssociationDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		// Definition lookups delegate unchanged to the platform bundle content provider.
		return getBundleContentProvider().getAssociationDefinitionDataPage(dataPageQueryParameters);
	}
	@Override
	public DataPage getDocumentDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getDocumentDefinitionDataPage(dataPageQueryParameters);
	}
	@Override
	public DataPage getEventDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getEventDefinitionDataPage(dataPageQueryParameters);
	}
	@Override
	public DataPage getEventStatisticsDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getEventStatisticsDefinitionDataPage(dataPageQueryParameters);
	}
	@Override
	public DataPage getNamedListDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getNamedListDefinitionDataPage(dataPageQueryParameters);
	}
	@Override
	public DataPage getProcessDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getProcessDefinitionDataPage(dataPageQueryParameters);
	}
	@Override
	public DataPage getRecordDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getRecordDefinitionDataPage(dataPageQueryParameters);
	}
	@Override
	public DataPage getRuleDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getRuleDefinitionDataPage(dataPageQueryParameters);
	}
	@Override
	public DataPage getViewDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getViewDefinitionDataPage(dataPageQueryParameters);
	}
	@Override
	public DataPage getWebApiDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getWebApiDefinitionDataPage(dataPageQueryParameters);
	}
	@Override
	public DataPage getRecordInstanceProviderDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getRecordInstanceProviderDataPage(dataPageQueryParameters);
	}
	/**
	 * Resolved on first use and cached; the same pattern is used for the record service and Utils.
	 */
	private BundleContentProviderService getBundleContentProvider(){
		if(bundleContentProviderService == null){
			bundleContentProviderService = ServiceLocator.getBundleContentProviderService();
		}
		return bundleContentProviderService;
	}
	
	private void excludeApplicationDataForAssignment(DeploymentPackageDescriptor packageDescriptor){
		packageDescriptor.addRecordDefinitionToExcludeApplicationData("com.zaldetra.arsys.rx.assignment:Assignment Policies");
		packageDescriptor.addRecordDefinitionToExcludeApplicationData("com.zaldetra.arsys.rx.assignment:Assignment Rules");
	}
	private RecordService getRecordService(){
		if(recordService == null){
			recordService = ServiceLocator.getRecordService();
		}
		return recordService;
	}
	
	private Utils getUtils(){
		if(utils == null){
			utils = Utils.getInstance();
		}
		return utils;
	}
	
	private StringBuilder buildAssignmentRuleQualifcation(StringBuilder assignmentRuleQualification, String policyGuid){
		StringBuilder finalQual = new StringBuilder();
		finalQual.append(new StringBuilder("'"+AssignmentConstants.FOUNDATION_BASED_RULE_ASSOCIATED_POLICY_ID+"'"+" = ").toString()).append("\"").append(policyGuid).append("\"");
		if(!StringUtils.isEmpty(assignmentRuleQualification)){
			return finalQual.append(" OR ").append(assignmentRuleQualification);
		}else{
			return finalQual;
		}
	}


	
}
