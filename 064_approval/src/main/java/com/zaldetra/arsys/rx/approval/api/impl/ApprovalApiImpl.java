/*
 * Carries out approval actions for the signed-in user on signature records, and records question,
 * comment and response exchanges on approval requests. executeARApprovalCommands walks a list of
 * commands. It sends Approved, Rejected and OnHold to updateSignatureStatus and Reassign to
 * reassignTheApproval. Both load the AP:Detail-Signature record, strip some field values, check
 * with validateApprover that the caller's login name appears in field 13207, then write new values
 * back through RecordService. respondToRequest first copies approval id, assignee groups and
 * signature id onto the request with getSignatureData, then creates or updates
 * AP:Question-Comment-Info and AP:More Information records and their attachments. The static
 * initializer must set both join points before either public method builds a JoinPoint from them.
 */
package com.zaldetra.arsys.rx.approval.api.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.api.ApprovalApi;
import com.zaldetra.arsys.rx.approval.business.domain.ARApprovalCommand;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalStatus;
import com.zaldetra.arsys.rx.approval.business.domain.QuestionType;
import com.zaldetra.arsys.rx.approval.business.domain.RespondToRequest;
import com.zaldetra.arsys.rx.approval.utils.Utils;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.user.UserService;
import com.zaldetra.arsys.rx.services.user.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.zaldetra.arsys.rx.services.common.aspect.ServiceTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

/**
 * Instances keep no per-call data: every instance field is a final field-id string, and each
 * service is fetched from ServiceLocator at the point of use.
 */
public class ApprovalApiImpl implements ApprovalApi,Service 
{
	/** Join point of executeARApprovalCommands(List); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_0;
	/** Join point of respondToRequest(RespondToRequest, QuestionType); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		// Without this, ajc$tjp_0 and ajc$tjp_1 would still be null when the public methods pass
		// them to Factory.makeJP.
		ajc$preClinit();
	}


	/**
	 * The MoreInfo pair (10050, 10051) is used as both predicate name and map key when querying
	 * AP:Detail-Signature and AP:More Information; the Question pair (11001, 11004) serves every
	 * other form in getInstanceId.
	 */
	private final String applicationFieldIdInMoreInfo = "10050";

	private final String applicationRequestIdInMoreInfo = "10051";

	private final String applicationFieldIdInQuestion = "11001";

	private final String applicationRequestIdInQuestion = "11004";

	/**
	 * approvalId, agp and signatureId are the keys read from each result row in getSignatureData
	 * and copied onto the RespondToRequest.
	 */
	private final String approvalId = "13188";

	private final String agp = "112";

	/**
	 * Key of the record id column, read from each matching row in getInstanceId.
	 */
	private final String instanceId = String.valueOf(ReservedFieldId.RECORD_ID.id());

	private final String signatureId = "13190";

	/**
	 * Builds a join point from ajc$tjp_0 with the command list as its argument, then hands a
	 * closure over this, the list and the join point to the transaction aspect. This method is
	 * annotated as a writable instance transaction.
	 */
	@Override
	@RxInstanceTransactional(readOnly = false)
	public void executeARApprovalCommands(List<ARApprovalCommand> commands){
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{commands});
		TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalApiImpl$AjcClosure3(new Object[]{this, commands, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	protected void updateSignatureStatus(ARApprovalCommand arApprovalCommand){

		// The status is written to field 13191 as the decimal string of its numeric value; for
		// example, a status whose getValue() is 1 is written as "1".
		ApprovalStatus approvalStatus = arApprovalCommand.getCommand();
		String approvalStatusValue = Integer.toString(approvalStatus.getValue());

		RecordService recordService = ServiceLocator.getRecordService();
		RecordInstance approvalSignature;
		String signatureInstance = arApprovalCommand.getRequestID();
		String reason =arApprovalCommand.getJustificationOrReason();
String Get_Detailed_Decision_Option = "12001";
Integer assigneSigIDInteger = new Integer(13110); // Assigned To Signature ID field
		// A null record is not rejected yet. The strip below tests for null itself, and the
		// explicit check comes after it.
		approvalSignature = getApprovalSignatureRecord(signatureInstance);

		if ((approvalSignature != null) && (approvalSignature.getFieldInstances() != null)
				&& (approvalSignature.getFieldInstances().containsKey(assigneSigIDInteger))) {

			// These values are taken out of the loaded record's field map, so the record passed to
			// updateRecordInstance no longer holds them. The strip happens only when field 13110
			// is present.
			approvalSignature.getFieldInstances().remove(assigneSigIDInteger);
			approvalSignature.getFieldInstances().remove(new Integer(	Get_Detailed_Decision_Option));
			approvalSignature.getFieldInstances().remove(new Integer(14060));
			approvalSignature.getFieldInstances().remove(new Integer(14524));
			approvalSignature.getFieldInstances().remove(new Integer(ReservedFieldId.CORE_STATUS.id()));

		}

		// This explicit check makes a missing record fail with a "no such approval request"
		// message. Otherwise validateApprover would return false for null and the caller would see
		// the not-authorised error instead.
		if(approvalSignature == null){
			throw new RxException("Request for "+ signatureInstance + " failed. No such approval request exists."); 
		}

		boolean isUserApprover = validateApprover(approvalSignature);

		if(!isUserApprover){
			throw new RxException("You are not an authorized to approve the approval.");
		} else {

			try{
				// Any exception from setting fields or from the update is rethrown as RxException
				// carrying the request id and the original message. A reason that is null, empty
				// or only whitespace leaves field 14518 as it was loaded.
				approvalSignature.setFieldValue(13191, approvalStatusValue);

				// do it,If you have get reason from user ...
				if((reason != null) && (!reason.trim().isEmpty())) {
int justificationField = 14518; // This is the reason Acton data field on Signature Form
					approvalSignature.setFieldValue(justificationField, reason);

				}

				recordService.updateRecordInstance(approvalSignature);
			}
			catch(Exception e ){
				throw new RxException("Request for "+ signatureInstance + " failed. " + e.getMessage());
			}

		}

	}

	/**
	 * Looks up the AP:Detail-Signature record by the command's request id and turns any lookup
	 * exception into an RxException naming that id. Callers still test the result for null.
	 */
	private RecordInstance getApprovalSignatureRecord(String signatureInstance){

		RecordInstance approvalSignature;
		try{

			RecordService recordService = ServiceLocator.getRecordService();
			approvalSignature = recordService.getRecordInstance("AP:Detail-Signature", signatureInstance);
			return approvalSignature;
		}
		catch(Exception e){
			throw new RxException("Request for "+ signatureInstance + " failed. " + e.getMessage());
		}

	}

	/**
	 * This method reassigns the approval
	 */

	protected void reassignTheApproval(ARApprovalCommand arApprovalCommand){

		RecordInstance approvalSignature;
		String signatureInstance = arApprovalCommand.getRequestID();
		String reason =arApprovalCommand.getJustificationOrReason();

		// Unlike updateSignatureStatus, only field 13110 is stripped here, and there is no null
		// check before validateApprover. A missing record therefore surfaces as the not-authorised
		// RxException.
		approvalSignature = getApprovalSignatureRecord(signatureInstance);

		Integer assigneSigIDInteger = new Integer(13110); // Assigned To Signature ID field

		if ((approvalSignature != null) && (approvalSignature.getFieldInstances() != null)
				&& (approvalSignature.getFieldInstances().containsKey(assigneSigIDInteger))) {

			approvalSignature.getFieldInstances().remove(assigneSigIDInteger);
		}

		boolean isUserApprover = validateApprover(approvalSignature);

		if(!isUserApprover){
			throw new RxException("You are not an authorized to reassign approval request.");
		} else {
			try
			{

				// A blank or whitespace-only reason is skipped, so field 14518 keeps its loaded
				// value; otherwise the reason is written as in updateSignatureStatus.
				if((reason != null) && (!reason.trim().isEmpty())) {
int justificationField = 14518; // This is the reason Acton data field on Signature Form
					approvalSignature.setFieldValue(justificationField, reason);

				}
				// The approvers taken from the command go into field 13230 on the same record that
				// is then updated.
				approvalSignature.setFieldValue(13230,arApprovalCommand.getAssignToApprovers());

				getRecordService().updateRecordInstance(approvalSignature);

			}
			catch(Exception e)
			{
				throw new RxException("Request for reassignment "+ signatureInstance + " failed. " + e.getMessage());
			}
		}

	}

	/**
	 * Returns true only when the caller's login name equals one entry of field 13207 after
	 * splitting on semicolons and trimming spaces. For example, the value "ann; bob" matches login
	 * bob but not "bo". A null record gives false.
	 */
	private boolean validateApprover(RecordInstance approvalSignature){

		boolean isUserApprover= false;

		UserService userService = ServiceLocator.getUserService();
		// The User returned for the "$USER$" argument supplies the login name matched against the
		// approver list.
		User loggedInUser = userService.getUser("$USER$");

		if(approvalSignature != null){
			// Record instance is available ,it have atleast one field value in it
			for (String approver : approvalSignature.getFieldValue(13207).split(";")) {
				// The loop does not stop at a match, but a later entry can never set the flag back
				// to false.
				if (approver.trim().equals(loggedInUser.getLoginName())) {
					isUserApprover = true;
				}
			}
		}
		return isUserApprover;
	}

	@Override
	public void respondToRequest(RespondToRequest respondToRequest, QuestionType questionType ) {
		// Builds a join point from ajc$tjp_1 with both arguments and runs the call through the
		// service tracer only. This method has no @RxInstanceTransactional annotation, and no
		// transaction aspect is called here.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{respondToRequest, questionType});
		ServiceTracerAspect.aspectOf().monitor(new ApprovalApiImpl$AjcClosure5(new Object[]{this, respondToRequest, questionType, joinPoint}).linkClosureAndJoinPoint(69648));
   }


	/**
	 * To get signature id and Approval ID based on application name and request ID
	 **/

	private void getSignatureData(RespondToRequest respondToRequest) {


		// Queries AP:Detail-Signature with predicates on application name (10050), application
		// request id (10051) and the request's current signature id (13190), plus the
		// "recorddefinition" predicate naming the form. Each returned row overwrites approval id,
		// assignee groups and signature id on the request, so with several rows the last row's
		// values remain. With no rows the request is left unchanged.
		DataPageQueryParameters dataPageQueryParameters;
		Map<String, QueryPredicate> queryPredicatesByName =new HashMap<>();
		List<SortByValue> sortByValues = new ArrayList<>();

		QueryPredicate applicationQueryPredicate = new QueryPredicate(applicationFieldIdInMoreInfo, respondToRequest.getApplicationName());
		QueryPredicate applicationrequestQueryPredicate = new QueryPredicate(applicationRequestIdInMoreInfo,respondToRequest.getApplicationRequestId());
		QueryPredicate signaturIdQueryPredicate = new QueryPredicate (signatureId,respondToRequest.getSignatureId());
		queryPredicatesByName.put(applicationFieldIdInMoreInfo, applicationQueryPredicate);
		queryPredicatesByName.put(applicationRequestIdInMoreInfo, applicationrequestQueryPredicate);
		// Integer.toString(13190) equals the signatureId constant, so this key matches the
		// predicate's own name.
		queryPredicatesByName.put(Integer.toString(13190),signaturIdQueryPredicate);
	    queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition","AP:Detail-Signature"));
		// The query carries no sort values. Its rows come back as maps keyed by field-id strings,
		// which the loop casts to.
		dataPageQueryParameters = new DataPageQueryParameters(-1, 0, null, sortByValues, queryPredicatesByName);

		RecordService recordService = ServiceLocator.getRecordService();

		DataPage result = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);

		if(!result.getData().isEmpty()){

			Map<String, Object> recordInstanceObject;

			for (int i = 0; i < result.getData().size(); i++) {

				recordInstanceObject = (Map<String, Object>) result.getData().get(i);
				// Values are cast to String, so a row holding a value of another type under one of
				// these keys fails with ClassCastException.
				respondToRequest.setApprovalId((String) recordInstanceObject.get(approvalId));
				respondToRequest.setAssigneeGroups((String) recordInstanceObject.get(agp));
				respondToRequest.setSignatureId((String) recordInstanceObject.get(signatureId));

			}
		}

	}
	/**
	 * To get the instance id of forms
	 */

	private String getInstanceId(RespondToRequest respondToRequest, String FormName,String filedvalue,int fieldid)
	{
		// Returns the empty string when nothing matches; otherwise returns the record id of the
		// last matching row.
		String id = "";
		DataPageQueryParameters dataPageQueryParameters;
		Map<String, QueryPredicate> queryPredicatesByName =new HashMap<>();
		List<SortByValue> sortByValues = new ArrayList<>();

		// The comparison ignores case. As an example, getInstanceId(r, "AP:Question-Comment-Info",
		// approvalId, 8) takes the else branch and filters on 11001, 11004 and field 8.
		if(FormName.equalsIgnoreCase("AP:More Information"))
		{
		QueryPredicate applicationQueryPredicate = new QueryPredicate(applicationFieldIdInMoreInfo, respondToRequest.getApplicationName());
		QueryPredicate applicationrequestQueryPredicate = new QueryPredicate(applicationRequestIdInMoreInfo,respondToRequest.getApplicationRequestId());
		queryPredicatesByName.put(applicationFieldIdInMoreInfo, applicationQueryPredicate);
		queryPredicatesByName.put(applicationRequestIdInMoreInfo,applicationrequestQueryPredicate);

		}
		else
		{
			QueryPredicate applicationQueryPredicate = new QueryPredicate(applicationFieldIdInQuestion, respondToRequest.getApplicationName());
			QueryPredicate applicationrequestQueryPredicate = new QueryPredicate(applicationRequestIdInQuestion,respondToRequest.getApplicationRequestId());
			queryPredicatesByName.put(applicationFieldIdInQuestion, applicationQueryPredicate);
			queryPredicatesByName.put(applicationRequestIdInQuestion,applicationrequestQueryPredicate);

		}

		// The caller's field id is both the predicate name and its map key. If it equals one of
		// the application field ids, it replaces that predicate.
		QueryPredicate reqQuestionPredicate = new QueryPredicate(new StringBuilder().append(fieldid).toString() ,filedvalue);
		queryPredicatesByName.put(new StringBuilder().append(fieldid).toString(), reqQuestionPredicate);
	    queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition",FormName));
		dataPageQueryParameters = new DataPageQueryParameters(-1, 0, null, sortByValues, queryPredicatesByName);

		RecordService recordService = ServiceLocator.getRecordService();

		DataPage result = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);

		if(!result.getData().isEmpty()){

			Map<String, Object> recordInstanceObject;

			for (int i = 0; i < result.getData().size(); i++) {

				recordInstanceObject = (Map<String, Object>) result.getData().get(i);
				// String.valueOf on a String returns the same text, so the key is the record id
				// field's id.
				id = (String) recordInstanceObject.get(String.valueOf(instanceId));

			}
		}

		return id;

	}

	/**
	 * to get RecordService
	 * 
	 * @return recordService
	 */
	private RecordService getRecordService(){

		RecordService recordService = ServiceLocator.getRecordService();
		return recordService;
	}

	/**
	 * Body of executeARApprovalCommands(List): the plain method's body, run inside the instance transaction and the service tracer.
	 */
	static final void executeARApprovalCommands_aroundBody0(ApprovalApiImpl ajc$this, List<ARApprovalCommand> commands, JoinPoint joinPoint) {

		// An empty list does nothing. Commands run in list order, so an RxException from one
		// command stops the loop and the commands after it never run.
		for (ARApprovalCommand arApprovalCommand : commands) {

			ApprovalStatus commandType = arApprovalCommand.getCommand();
			// Approved, Rejected and OnHold fall through to the same call, and any other status
			// hits the empty default branch. A null status makes the switch throw
			// NullPointerException.
			switch (commandType) {
			case Approved :

			case Rejected :

			case OnHold:

				ajc$this.updateSignatureStatus(arApprovalCommand);
				break;

			case Reassign:

				ajc$this.reassignTheApproval(arApprovalCommand);
				break;

			default:
				break;
			}

		}

	}

	/** Service tracer layer of executeARApprovalCommands, entered from its transaction layer. */
	static final void executeARApprovalCommands_aroundBody2(ApprovalApiImpl ajc$this, List<ARApprovalCommand> commands, JoinPoint joinPoint) {
		ServiceTracerAspect.aspectOf().monitor(new ApprovalApiImpl$AjcClosure1(new Object[]{ajc$this, commands, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Body of respondToRequest(RespondToRequest, QuestionType): the plain method's body, run inside the service tracer.
	 */
	static final void respondToRequest_aroundBody4(ApprovalApiImpl ajc$this, RespondToRequest respondToRequest, QuestionType questionType, JoinPoint joinPoint) {

		RecordService recordService = ServiceLocator.getRecordService();

		CallContext callContext = (CallContext) Utils.getInstance().getContext();
		RecordInstance questionCommentInfo = new RecordInstance();
		// getSignatureData runs first for every question type, so the values from
		// AP:Detail-Signature are on the request before any record is built. A type other than
		// Question, Response or Comment does nothing beyond this lookup.
		ajc$this.getSignatureData(respondToRequest);
		// A Question creates a new AP:Question-Comment-Info record. Field 7 is set to "New", and
		// field 2 holds the caller's user name from the call context.
		if(questionType.equals(QuestionType.Question))
		{
			    
			questionCommentInfo.setRecordDefinitionName("AP:Question-Comment-Info");
			questionCommentInfo.setFieldValue(8, respondToRequest.getApprovalId());
			questionCommentInfo.setFieldValue(11003, respondToRequest.getSignatureId());
			questionCommentInfo.setFieldValue(11004, respondToRequest.getApplicationRequestId());

			questionCommentInfo.setFieldValue(11001, respondToRequest.getApplicationName());
			questionCommentInfo.setFieldValue(11006, respondToRequest.getQuestionText());
			questionCommentInfo.setFieldValue(112, respondToRequest.getAssigneeGroups());
			questionCommentInfo.setFieldValue(2, callContext.getUserObject().getName());
			questionCommentInfo.setFieldValue(4, respondToRequest.getQuestionTo());
			questionCommentInfo.setFieldValue(11002, respondToRequest.getType().getValue());
			questionCommentInfo.setFieldValue(7, "New");
			// The attachment below is built after this create, from the record's id at that point.
			recordService.createRecordInstance(questionCommentInfo);
            
			/******* To persist attachment if ui send attachment in this call */

			Attachment attachmentInQuestions = new Attachment("AP:Question-Comment-Info",questionCommentInfo.getId(),respondToRequest.getFileName(),11011,respondToRequest.getAttachment());

			// Attachments are stored only when binary data was supplied.
			if(attachmentInQuestions.getBinaryData() != null)
			{    
				recordService.persistAttachment(attachmentInQuestions);
			}

			// ******************************** Attach the file to the matching More information record

			String id = ajc$this.getInstanceId(respondToRequest,"AP:More Information",questionCommentInfo.getFieldValue(1),10300);
	        Attachment attachment = new Attachment("AP:More Information",id ,respondToRequest.getFileName(),14893,respondToRequest.getAttachment());
	        if(attachment.getBinaryData() != null)
			{    
				recordService.persistAttachment(attachment);
			}
		}
		if(questionType.equals(QuestionType.Response))
		{

			// ******* More Information Form Start *********** //

			String moreInfoInstanceId =respondToRequest.getMoreInformationId();

			// A Response updates the AP:More Information record named by the request: field 13301
			// gets the response text and field 7 becomes "Completed".
			RecordInstance moreInformationResponse = recordService.getRecordInstance("AP:More Information", moreInfoInstanceId);
			moreInformationResponse.setFieldValue(13301, respondToRequest.getResponseText());
			moreInformationResponse.setFieldValue(7, "Completed");
			Map fieldInstanceValueById = moreInformationResponse.getFieldInstances();
			// Field 14893 is removed from the values before the update, and the attachment is then
			// stored on its own under that field id.
			fieldInstanceValueById.remove(14893);
			moreInformationResponse.setFieldInstances(fieldInstanceValueById);
			recordService.updateRecordInstance(moreInformationResponse);
			Attachment attachmentResponse = new Attachment("AP:More Information",moreInfoInstanceId,respondToRequest.getFileName(),14893,respondToRequest.getAttachment());

				// Unlike the other branches, this attachment is persisted without first checking
				// for binary data.
				recordService.persistAttachment(attachmentResponse);


			// ********* More Information Form End *************//

			// ********* Question Comment Start ******************* //


			// Get the instance id from Question Comment form that having this Approval ID

			String questionsInstanceId = ajc$this.getInstanceId(respondToRequest, "AP:Question-Comment-Info", respondToRequest.getApprovalId(),8);

			// The question record is found by approval id in field 8, together with the
			// application name and request id on 11001 and 11004. Field 11005 then gets the
			// response text and field 112 the assignee groups.
			questionCommentInfo = recordService.getRecordInstance("AP:Question-Comment-Info", questionsInstanceId);

			questionCommentInfo.setFieldValue(11005, respondToRequest.getResponseText());
			questionCommentInfo.setFieldValue(112, respondToRequest.getAssigneeGroups());

			Map fieldInstanceValues = questionCommentInfo.getFieldInstances();

			// Field 11011 is removed here, as 14893 was above, because its attachment is stored
			// separately after the update.
			fieldInstanceValues.remove(11011);
			questionCommentInfo.setFieldInstances(fieldInstanceValues);

			recordService.updateRecordInstance(questionCommentInfo);
			Attachment attachmentInQuestions = new Attachment("AP:Question-Comment-Info",questionsInstanceId  , respondToRequest.getFileName(), 11011,respondToRequest.getAttachment() );
			if(attachmentInQuestions.getBinaryData() != null){
				recordService.persistAttachment(attachmentInQuestions);
			}


		}

		// A Comment creates a new record built the same way as a Question, except that the comment
		// text goes into both 11006 and 11005.
		if(questionType.equals(QuestionType.Comment)){

			questionCommentInfo.setRecordDefinitionName("AP:Question-Comment-Info");
			questionCommentInfo.setFieldValue(8, respondToRequest.getApprovalId());			
			questionCommentInfo.setFieldValue(11003, respondToRequest.getSignatureId());
			questionCommentInfo.setFieldValue(11004, respondToRequest.getApplicationRequestId());
			questionCommentInfo.setFieldValue(11001, respondToRequest.getApplicationName());
			questionCommentInfo.setFieldValue(11006, respondToRequest.getCommentsText());
			questionCommentInfo.setFieldValue(11005,   respondToRequest.getCommentsText());
			questionCommentInfo.setFieldValue(112, respondToRequest.getAssigneeGroups());
			questionCommentInfo.setFieldValue(2, callContext.getUserObject().getName());
			questionCommentInfo.setFieldValue(4, respondToRequest.getQuestionTo());
			questionCommentInfo.setFieldValue(11002, respondToRequest.getType().getValue());
			questionCommentInfo.setFieldValue(7, "New");

			recordService.createRecordInstance(questionCommentInfo);
			Attachment attachmentInQuestions = new Attachment("AP:Question-Comment-Info",questionCommentInfo.getId() , respondToRequest.getFileName(), 11011,respondToRequest.getAttachment() );
			if(attachmentInQuestions.getBinaryData() != null)
			{
				recordService.persistAttachment(attachmentInQuestions);

		}
	  }
	}

	/**
	 * The signature strings must match each method's name, parameter types and names; change them
	 * together with the methods.
	 */
	private static void ajc$preClinit() {
		// The modifier string "1" is the value of Modifier.PUBLIC. When a method has several
		// parameters, their types and names are each joined with colons, as in ajc$tjp_1.
		Factory factory = new Factory("ApprovalApiImpl.java", ApprovalApiImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeARApprovalCommands", "com.zaldetra.arsys.rx.approval.api.impl.ApprovalApiImpl", "java.util.List", "commands", "", "void"), 51);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "respondToRequest", "com.zaldetra.arsys.rx.approval.api.impl.ApprovalApiImpl", "com.zaldetra.arsys.rx.approval.business.domain.RespondToRequest:com.zaldetra.arsys.rx.approval.business.domain.QuestionType", "respondToRequest:questionType", "", "void"), 186);
	}
}
