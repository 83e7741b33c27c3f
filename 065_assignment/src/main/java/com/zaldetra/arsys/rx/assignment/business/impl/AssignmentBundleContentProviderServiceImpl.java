/*
 * Prepares a deployment package so it carries only the assignment data tied to the configured
 * records and policies. It also forwards each data-page request to the platform bundle content
 * provider. For each assignment configuration, updatePackageContent turns the record definition's
 * GUID and the policy names into a query on Assignment Policies. It turns the returned policy
 * record IDs into a rule qualification and stores both as data import filters in the descriptor,
 * merged with any filter already there, then marks both assignment records to exclude application
 * data. Each public method builds a join point and hands a closure to ServiceTracerAspect.monitor,
 * while its body lives in the matching static _aroundBody method. The record service, bundle
 * provider and Utils are looked up on first use and cached in fields.
 */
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
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.zaldetra.arsys.rx.services.common.aspect.ServiceTracerAspect;

public class AssignmentBundleContentProviderServiceImpl implements BundleContentProviderService,Service {
	/** Join point of updatePackageContent(DeploymentPackageDescriptor); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_0;
	/** Join point of getAssociationDefinitionDataPage(DataPageQueryParameters); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_1;
	/** Join point of getDocumentDefinitionDataPage(DataPageQueryParameters); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_2;
	/** Join point of getEventDefinitionDataPage(DataPageQueryParameters); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_3;
	/** Join point of getEventStatisticsDefinitionDataPage(DataPageQueryParameters); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_4;
	/** Join point of getNamedListDefinitionDataPage(DataPageQueryParameters); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_5;
	/** Join point of getProcessDefinitionDataPage(DataPageQueryParameters); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_6;
	/** Join point of getRecordDefinitionDataPage(DataPageQueryParameters); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_7;
	/** Join point of getRuleDefinitionDataPage(DataPageQueryParameters); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_8;
	/** Join point of getViewDefinitionDataPage(DataPageQueryParameters); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_9;
	/** Join point of getWebApiDefinitionDataPage(DataPageQueryParameters); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_10;
	/** Join point of getRecordInstanceProviderDataPage(DataPageQueryParameters); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_11;

	static {
		// Fills the twelve join-point static parts when the class initializes, before any public
		// method reads them to build a JoinPoint.
		ajc$preClinit();
	}

	
	/**
	 * Cached delegate for the data-page methods; null until getBundleContentProvider first
	 * resolves it through ServiceLocator.
	 */
	private BundleContentProviderService bundleContentProviderService;

	
	/**
	 * Cached record service, null until getRecordService resolves it; used only to look up each
	 * configured record definition's GUID.
	 */
	private RecordService recordService;
	
	/**
	 * Key under which the built qualification string goes into the predicate map passed to
	 * Utils.getDataPageForGivenDetails.
	 */
	private static final String QUERY_EXPRESSION = "queryExpression";
	
	/**
	 * Cached Utils instance, set from Utils.getInstance on the first getUtils call.
	 */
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
		// The join point carries this object as both this and target, plus the descriptor
		// argument; the closure gets the same values so the static body can run with them.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{packageDescriptor});
		ServiceTracerAspect.aspectOf().monitor(new AssignmentBundleContentProviderServiceImpl$AjcClosure1(new Object[]{this, packageDescriptor, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Builds import options for one record with the given import order and MERGE for duplicates.
	 * The filter is the new qualification joined by OR to the filter already stored for that
	 * record in the descriptor, if any. The given builder is appended to, not copied, so the
	 * caller's builder holds the merged text afterward. Examples: new A with existing B gives A OR
	 * B; new empty with existing B gives B; new A with no entry gives A; new A with an entry whose
	 * filter is empty gives A.
	 */
	private DataImportOptions getImportOptionsForRecord(String record,
			DeploymentPackageDescriptor pacakageDescriptor,StringBuilder qualification,int importOrder) {
		DataImportOptions importOptions = new DataImportOptions();
		importOptions.setImportOrder(importOrder);
		// updatePackageContent replaces the entry with this method's result, so the next
		// configuration finds the previous filter here and ORs onto it. Filters therefore build up
		// across configurations: policy filters Q1 then Q2 end as Q2 OR Q1.
		if(pacakageDescriptor.getDataImportOptionsByRecordDefinitionName().get(record) != null){
			String existingQualification = pacakageDescriptor.getDataImportOptionsByRecordDefinitionName().get(record).getDataFilter();
			// When either side is empty no OR is added; defaultString turns a null existing filter
			// into an empty string, so the text null is never appended.
			StringBuilder updateQualification = (StringUtils.isEmpty(existingQualification) || qualification.length() == 0)
					? qualification.append(StringUtils.defaultString(existingQualification))
					: qualification.append(" OR ").append(existingQualification);
			importOptions.setDataFilter(updateQualification.toString());
		}else{
			importOptions.setDataFilter(qualification.toString());
		}
		importOptions.setDuplicateDataActionType(DuplicateRecordActionType.MERGE);
		return importOptions;
		
	}
	//Calling into foundation classes.
	 
	@Override
	public DataPage getAssociationDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		// Same pattern for each data-page method below: the join point records the call and the
		// query parameters, and the closure carries them to the matching _aroundBody method, whose
		// result is cast back to DataPage.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{dataPageQueryParameters});
		return (DataPage) ServiceTracerAspect.aspectOf().monitor(new AssignmentBundleContentProviderServiceImpl$AjcClosure3(new Object[]{this, dataPageQueryParameters, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	@Override
	public DataPage getDocumentDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{dataPageQueryParameters});
		return (DataPage) ServiceTracerAspect.aspectOf().monitor(new AssignmentBundleContentProviderServiceImpl$AjcClosure5(new Object[]{this, dataPageQueryParameters, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	@Override
	public DataPage getEventDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{dataPageQueryParameters});
		return (DataPage) ServiceTracerAspect.aspectOf().monitor(new AssignmentBundleContentProviderServiceImpl$AjcClosure7(new Object[]{this, dataPageQueryParameters, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	@Override
	public DataPage getEventStatisticsDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[]{dataPageQueryParameters});
		return (DataPage) ServiceTracerAspect.aspectOf().monitor(new AssignmentBundleContentProviderServiceImpl$AjcClosure9(new Object[]{this, dataPageQueryParameters, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	@Override
	public DataPage getNamedListDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[]{dataPageQueryParameters});
		return (DataPage) ServiceTracerAspect.aspectOf().monitor(new AssignmentBundleContentProviderServiceImpl$AjcClosure11(new Object[]{this, dataPageQueryParameters, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	@Override
	public DataPage getProcessDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[]{dataPageQueryParameters});
		return (DataPage) ServiceTracerAspect.aspectOf().monitor(new AssignmentBundleContentProviderServiceImpl$AjcClosure13(new Object[]{this, dataPageQueryParameters, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	@Override
	public DataPage getRecordDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[]{dataPageQueryParameters});
		return (DataPage) ServiceTracerAspect.aspectOf().monitor(new AssignmentBundleContentProviderServiceImpl$AjcClosure15(new Object[]{this, dataPageQueryParameters, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	@Override
	public DataPage getRuleDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[]{dataPageQueryParameters});
		return (DataPage) ServiceTracerAspect.aspectOf().monitor(new AssignmentBundleContentProviderServiceImpl$AjcClosure17(new Object[]{this, dataPageQueryParameters, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	@Override
	public DataPage getViewDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[]{dataPageQueryParameters});
		return (DataPage) ServiceTracerAspect.aspectOf().monitor(new AssignmentBundleContentProviderServiceImpl$AjcClosure19(new Object[]{this, dataPageQueryParameters, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	@Override
	public DataPage getWebApiDefinitionDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[]{dataPageQueryParameters});
		return (DataPage) ServiceTracerAspect.aspectOf().monitor(new AssignmentBundleContentProviderServiceImpl$AjcClosure21(new Object[]{this, dataPageQueryParameters, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	@Override
	public DataPage getRecordInstanceProviderDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[]{dataPageQueryParameters});
		return (DataPage) ServiceTracerAspect.aspectOf().monitor(new AssignmentBundleContentProviderServiceImpl$AjcClosure23(new Object[]{this, dataPageQueryParameters, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	/**
	 * Resolves the platform's BundleContentProviderService once through ServiceLocator and reuses
	 * it; each data-page body forwards its parameters here unchanged.
	 */
	private BundleContentProviderService getBundleContentProvider(){
		if(bundleContentProviderService == null){
			bundleContentProviderService = ServiceLocator.getBundleContentProviderService();
		}
		return bundleContentProviderService;
	}
	
	/**
	 * Adds both assignment records to the descriptor's exclude-application-data list.
	 * updatePackageContent calls it on every run, also when there are no assignment
	 * configurations, after any import filters are set.
	 */
	private void excludeApplicationDataForAssignment(DeploymentPackageDescriptor packageDescriptor){
		packageDescriptor.addRecordDefinitionToExcludeApplicationData("com.zaldetra.arsys.rx.assignment:Assignment Policies");
		packageDescriptor.addRecordDefinitionToExcludeApplicationData("com.zaldetra.arsys.rx.assignment:Assignment Rules");
	}
	/**
	 * Looks up the record service through ServiceLocator on first use and returns the cached one
	 * afterward.
	 */
	private RecordService getRecordService(){
		if(recordService == null){
			recordService = ServiceLocator.getRecordService();
		}
		return recordService;
	}
	
	/**
	 * Returns the cached Utils, fetching it from Utils.getInstance the first time.
	 */
	private Utils getUtils(){
		if(utils == null){
			utils = Utils.getInstance();
		}
		return utils;
	}
	
	/**
	 * Puts a clause matching FOUNDATION_BASED_RULE_ASSOCIATED_POLICY_ID to the policy GUID first,
	 * ORs the earlier clauses after it, and returns a new builder. For GUIDs g1 then g2 the text
	 * becomes the g2 clause, OR, then the g1 clause, so the newest GUID comes first. An empty or
	 * null earlier builder gives the single clause.
	 */
	private StringBuilder buildAssignmentRuleQualifcation(StringBuilder assignmentRuleQualification, String policyGuid){
		StringBuilder finalQual = new StringBuilder();
		// The field name is wrapped in single quotes and the GUID in double quotes, the same
		// quoting the policy qualification uses.
		finalQual.append(new StringBuilder("'"+AssignmentConstants.FOUNDATION_BASED_RULE_ASSOCIATED_POLICY_ID+"'"+" = ").toString()).append("\"").append(policyGuid).append("\"");
		if(!StringUtils.isEmpty(assignmentRuleQualification)){
			return finalQual.append(" OR ").append(assignmentRuleQualification);
		}else{
			return finalQual;
		}
	}


	
	/**
	 * Body of updatePackageContent(DeploymentPackageDescriptor): the plain method's body, run inside the service tracer.
	 */
	static final void updatePackageContent_aroundBody0(AssignmentBundleContentProviderServiceImpl ajc$this, DeploymentPackageDescriptor packageDescriptor, JoinPoint joinPoint) {
		// A null configuration list skips straight to the exclusion step, leaving the descriptor's
		// import options as they are.
		if(packageDescriptor.getAssignmentConfigurationQueryOptions() != null ){
			List<AssignmentConfiguration> assignmmentConfigList = packageDescriptor.getAssignmentConfigurationQueryOptions();
			for(AssignmentConfiguration assignmentConfig : assignmmentConfigList){
				String recordName = assignmentConfig.getRecordDefinitionName();
				// The record definition is fetched only for its GUID, which ties the policy query
				// to this record.
				RecordDefinition recordDefinition = ajc$this.getRecordService().getRecordDefinition(recordName);
				// Starts the policy query with the clause matching ASSIGNMENT_PROCESS_REQUEST_FORM
				// to that GUID; the trailing space separates it from the OR clauses added below.
				StringBuilder recordQualification = new StringBuilder("'"+AssignmentConstants.ASSIGNMENT_PROCESS_REQUEST_FORM+"'"+" = \"").append(recordDefinition.getGuid()).append("\" ");
				StringBuilder assignmentPolicyQualification=  new StringBuilder();
				List<String> assignmentPolicies = assignmentConfig.getPolicyNames();
				// Without policy names the policy qualification stays empty, so the record clause
				// is not used either. The policy query then gets an empty expression, and the
				// policy import filter falls back to any filter already stored for that record.
				if(assignmentPolicies == null || assignmentPolicies.isEmpty()){
					//There is no policy specified.
				}else{
					assignmentPolicyQualification.append(recordQualification);
					// Each name adds an OR clause on ASSIGNMENT_PROCESS_PROCESS_NAME. With names
					// P1 and P2 the query reads: record clause OR name P1 OR name P2, so a policy
					// matches if it is tied to the record or carries any listed name.
					for(String assignmentPolicy:assignmentPolicies){
						assignmentPolicyQualification.append(new StringBuilder(" OR  '"+AssignmentConstants.ASSIGNMENT_PROCESS_PROCESS_NAME+"' =  \"").append(assignmentPolicy).append("\"").toString());
					}
				}
				
				//Foundation based rules.
				Map<String,String> queryPredicates = new HashMap<String,String>();
				// This builder is also passed to getImportOptionsForRecord later as the policy
				// filter, so the policies queried here and the policies imported start from one
				// condition.
				queryPredicates.put(QUERY_EXPRESSION,assignmentPolicyQualification.toString());
				DataPage assignmentPoliciesDataPage = ajc$this.getUtils().getDataPageForGivenDetails("com.zaldetra.arsys.rx.assignment:Assignment Policies", queryPredicates);
				StringBuilder assignmentRuleQualification = new StringBuilder();
				// With no result page or no rows, the rule qualification stays empty. The rule
				// import filter then becomes whatever filter was already stored for Assignment
				// Rules, or empty.
				if(assignmentPoliciesDataPage != null && assignmentPoliciesDataPage.getData().size()>0){
					for(int i=0;i<assignmentPoliciesDataPage.getData().size();i++){
						Map recordInstanceObject = (Map)assignmentPoliciesDataPage.getData().get(i);
						// Each row is a map keyed by field ID as a string; the reserved record ID
						// field gives the policy's record ID used to match rules.
						String policyGuid = (String) recordInstanceObject.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
						// The returned builder replaces the running one, so after all rows it
						// holds one clause per policy, joined by OR.
						assignmentRuleQualification = ajc$this.buildAssignmentRuleQualifcation(assignmentRuleQualification,policyGuid);
					}
				}else{
					//No assignment policies defined
				}
				//Create the assignment data import options for the assignment data.
				//Assignment Policies
				packageDescriptor.getDataImportOptionsByRecordDefinitionName().put("com.zaldetra.arsys.rx.assignment:Assignment Policies",ajc$this.getImportOptionsForRecord("com.zaldetra.arsys.rx.assignment:Assignment Policies",packageDescriptor,assignmentPolicyQualification,0));
				//Assignment Rules
				packageDescriptor.getDataImportOptionsByRecordDefinitionName().put("com.zaldetra.arsys.rx.assignment:Assignment Rules",ajc$this.getImportOptionsForRecord("com.zaldetra.arsys.rx.assignment:Assignment Rules",packageDescriptor,assignmentRuleQualification,0));
				
			}
		}
		//Exclude the Assignment policy and assignment rules data.
		ajc$this.excludeApplicationDataForAssignment(packageDescriptor);
	}

	/**
	 * Body of getAssociationDefinitionDataPage(DataPageQueryParameters): the plain method's body, run inside the service tracer.
	 */
	static final DataPage getAssociationDefinitionDataPage_aroundBody2(AssignmentBundleContentProviderServiceImpl ajc$this, DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint) {
		// Like the other data-page bodies, this one does not read the JoinPoint argument; only the
		// query parameters are passed on, and the provider's page is returned as is.
		return ajc$this.getBundleContentProvider().getAssociationDefinitionDataPage(dataPageQueryParameters);
	}

	/**
	 * Body of getDocumentDefinitionDataPage(DataPageQueryParameters): the plain method's body, run inside the service tracer.
	 */
	static final DataPage getDocumentDefinitionDataPage_aroundBody4(AssignmentBundleContentProviderServiceImpl ajc$this, DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint) {
		return ajc$this.getBundleContentProvider().getDocumentDefinitionDataPage(dataPageQueryParameters);
	}

	/**
	 * Body of getEventDefinitionDataPage(DataPageQueryParameters): the plain method's body, run inside the service tracer.
	 */
	static final DataPage getEventDefinitionDataPage_aroundBody6(AssignmentBundleContentProviderServiceImpl ajc$this, DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint) {
		return ajc$this.getBundleContentProvider().getEventDefinitionDataPage(dataPageQueryParameters);
	}

	/**
	 * Body of getEventStatisticsDefinitionDataPage(DataPageQueryParameters): the plain method's body, run inside the service tracer.
	 */
	static final DataPage getEventStatisticsDefinitionDataPage_aroundBody8(AssignmentBundleContentProviderServiceImpl ajc$this, DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint) {
		return ajc$this.getBundleContentProvider().getEventStatisticsDefinitionDataPage(dataPageQueryParameters);
	}

	/**
	 * Body of getNamedListDefinitionDataPage(DataPageQueryParameters): the plain method's body, run inside the service tracer.
	 */
	static final DataPage getNamedListDefinitionDataPage_aroundBody10(AssignmentBundleContentProviderServiceImpl ajc$this, DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint) {
		return ajc$this.getBundleContentProvider().getNamedListDefinitionDataPage(dataPageQueryParameters);
	}

	/**
	 * Body of getProcessDefinitionDataPage(DataPageQueryParameters): the plain method's body, run inside the service tracer.
	 */
	static final DataPage getProcessDefinitionDataPage_aroundBody12(AssignmentBundleContentProviderServiceImpl ajc$this, DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint) {
		return ajc$this.getBundleContentProvider().getProcessDefinitionDataPage(dataPageQueryParameters);
	}

	/**
	 * Body of getRecordDefinitionDataPage(DataPageQueryParameters): the plain method's body, run inside the service tracer.
	 */
	static final DataPage getRecordDefinitionDataPage_aroundBody14(AssignmentBundleContentProviderServiceImpl ajc$this, DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint) {
		return ajc$this.getBundleContentProvider().getRecordDefinitionDataPage(dataPageQueryParameters);
	}

	/**
	 * Body of getRuleDefinitionDataPage(DataPageQueryParameters): the plain method's body, run inside the service tracer.
	 */
	static final DataPage getRuleDefinitionDataPage_aroundBody16(AssignmentBundleContentProviderServiceImpl ajc$this, DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint) {
		return ajc$this.getBundleContentProvider().getRuleDefinitionDataPage(dataPageQueryParameters);
	}

	/**
	 * Body of getViewDefinitionDataPage(DataPageQueryParameters): the plain method's body, run inside the service tracer.
	 */
	static final DataPage getViewDefinitionDataPage_aroundBody18(AssignmentBundleContentProviderServiceImpl ajc$this, DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint) {
		return ajc$this.getBundleContentProvider().getViewDefinitionDataPage(dataPageQueryParameters);
	}

	/**
	 * Body of getWebApiDefinitionDataPage(DataPageQueryParameters): the plain method's body, run inside the service tracer.
	 */
	static final DataPage getWebApiDefinitionDataPage_aroundBody20(AssignmentBundleContentProviderServiceImpl ajc$this, DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint) {
		return ajc$this.getBundleContentProvider().getWebApiDefinitionDataPage(dataPageQueryParameters);
	}

	/**
	 * Body of getRecordInstanceProviderDataPage(DataPageQueryParameters): the plain method's body, run inside the service tracer.
	 */
	static final DataPage getRecordInstanceProviderDataPage_aroundBody22(AssignmentBundleContentProviderServiceImpl ajc$this, DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint) {
		return ajc$this.getBundleContentProvider().getRecordInstanceProviderDataPage(dataPageQueryParameters);
	}

	/**
	 * The signature strings must match each method's name, parameter types and names; change them
	 * together with the methods.
	 */
	private static void ajc$preClinit() {
		// The Factory is bound to this class and its file name. Each static part below describes
		// one public method's execution by name, declaring type, parameter type and name, and
		// return type.
		Factory factory = new Factory("AssignmentBundleContentProviderServiceImpl.java", AssignmentBundleContentProviderServiceImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updatePackageContent", "com.zaldetra.arsys.rx.assignment.business.impl.AssignmentBundleContentProviderServiceImpl", "com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor", "packageDescriptor", "", "void"), 47);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssociationDefinitionDataPage", "com.zaldetra.arsys.rx.assignment.business.impl.AssignmentBundleContentProviderServiceImpl", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 76);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocumentDefinitionDataPage", "com.zaldetra.arsys.rx.assignment.business.impl.AssignmentBundleContentProviderServiceImpl", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 82);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEventDefinitionDataPage", "com.zaldetra.arsys.rx.assignment.business.impl.AssignmentBundleContentProviderServiceImpl", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 88);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEventStatisticsDefinitionDataPage", "com.zaldetra.arsys.rx.assignment.business.impl.AssignmentBundleContentProviderServiceImpl", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 94);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getNamedListDefinitionDataPage", "com.zaldetra.arsys.rx.assignment.business.impl.AssignmentBundleContentProviderServiceImpl", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 100);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProcessDefinitionDataPage", "com.zaldetra.arsys.rx.assignment.business.impl.AssignmentBundleContentProviderServiceImpl", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 106);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRecordDefinitionDataPage", "com.zaldetra.arsys.rx.assignment.business.impl.AssignmentBundleContentProviderServiceImpl", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 112);
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRuleDefinitionDataPage", "com.zaldetra.arsys.rx.assignment.business.impl.AssignmentBundleContentProviderServiceImpl", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 118);
		ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getViewDefinitionDataPage", "com.zaldetra.arsys.rx.assignment.business.impl.AssignmentBundleContentProviderServiceImpl", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 124);
		ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWebApiDefinitionDataPage", "com.zaldetra.arsys.rx.assignment.business.impl.AssignmentBundleContentProviderServiceImpl", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 130);
		ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRecordInstanceProviderDataPage", "com.zaldetra.arsys.rx.assignment.business.impl.AssignmentBundleContentProviderServiceImpl", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 136);
	}
}
