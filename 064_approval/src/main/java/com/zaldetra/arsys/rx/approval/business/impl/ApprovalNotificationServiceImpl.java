/*
 * Manages approval notifications stored as "AP:Notification" records and sends them when an
 * approval event fires. Create and update copy an ApprovalNotification bean into a record
 * (initializeNotificationRecord, with email details from setEmailTemplateDetails), store it, then
 * sync the "Notification To Flow Association" links; get reverses the mapping; delete removes
 * rules or associations before the record. sendNotification picks one of three delivery paths from
 * the stored record map: starting an approval notification process, a template-based user message,
 * or a plain subject/body user message. Every public method hands its body to
 * ServiceTracerAspect.monitor with a join point built from the static parts set in ajc$preClinit.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.business.ApprovalNotificationService;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalConstants;
import com.zaldetra.arsys.rx.approval.notification.ApprovalNotification;
import com.zaldetra.arsys.rx.approval.notification.ApprovalNotificationHelper;
import com.zaldetra.arsys.rx.approval.utils.ApprovalException;
import com.zaldetra.arsys.rx.approval.utils.Utils;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.Logger;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.usermessage.UserMessageService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.zaldetra.arsys.rx.services.common.aspect.ServiceTracerAspect;

/**
 * Holds no per-call state besides lazily cached service references, so the same instance can serve
 * repeated calls; every record lookup goes through RecordService by definition name.
 */
public class ApprovalNotificationServiceImpl implements ApprovalNotificationService, Service{
	/** Join point of getLogger(); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_0;
	 /** Join point of getNotification(String); set once by ajc$preClinit. */
	 private static JoinPoint.StaticPart ajc$tjp_1;
	/** Join point of createNotification(ApprovalNotification); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_2;
	/** Join point of setEmailTemplateDetails(ApprovalNotification, RecordInstance); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_3;
	/** Join point of updateNotification(String, ApprovalNotification); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_4;
	/** Join point of deleteNotification(String); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_5;
	/** Join point of getUserMessageService(); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_6;
	/** Join point of sendNotification(Map, RecordInstance, String); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_7;

	static {
		// The join point static parts must be filled before any traced method builds its
		// JoinPoint, because every public wrapper passes one of them to Factory.makeJP.
		ajc$preClinit();
	}

	
	/**
	 * Used for the work this class does not do itself: finding and deleting the rule behind an
	 * untyped notification and resolving a record definition name from a flow id.
	 */
	private ApprovalNotificationHelper notificationHelper = new ApprovalNotificationHelper();
	/**
	 * These service fields start null and are filled on first use by their getters from
	 * ServiceLocator; always read them through the getters, never directly.
	 */
	private RecordService recordService;
	private ExpressionService expressionService;
	private AssociationService associationService;
	private UserMessageService userMessageService;
	private Utils util;
	private Logger logger;
	
	/**
	 * create approval notification from given approvalNotification instance
	 * @param approvalNotification
	 */
	@Override
	public void createNotification(ApprovalNotification approvalNotification) {
		// The arguments are packed into the join point and into a closure together with this; the
		// tracer aspect runs createNotification_aroundBody4 through that closure, so the real
		// logic lives there.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{approvalNotification});
		ServiceTracerAspect.aspectOf().monitor(new ApprovalNotificationServiceImpl$AjcClosure5(new Object[]{this, approvalNotification, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Set the use-template flag, rx process name, email profile guid with its reply-to address and approval template guid
	 * @param approvalNotification
	 * @param notificationRecord
	 */
	public void setEmailTemplateDetails(ApprovalNotification approvalNotification, RecordInstance notificationRecord) {
		// Traced even when reached from initializeNotificationRecord, because that call goes
		// through this public wrapper; the body is setEmailTemplateDetails_aroundBody6.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{approvalNotification, notificationRecord});
		ServiceTracerAspect.aspectOf().monitor(new ApprovalNotificationServiceImpl$AjcClosure7(new Object[]{this, approvalNotification, notificationRecord, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	/**
	 * updating the approval notification according to the given instance
	 */
	@Override
	public void updateNotification(String notificationId, ApprovalNotification approvalNotification) {
		// The body is updateNotification_aroundBody8; the closure array order (this, id,
		// notification, join point) must match that method's parameters.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[]{notificationId, approvalNotification});
		ServiceTracerAspect.aspectOf().monitor(new ApprovalNotificationServiceImpl$AjcClosure9(new Object[]{this, notificationId, approvalNotification, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	
	/**
	 * Delete the approval notification for the notification instance and also associations , same if it applicable
	 */
	@Override
	public void deleteNotification(String notificationName) {
		// The argument is a record id despite its name: it is passed straight to
		// getNotificationRecord, which matches it against the reserved record id field.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[]{notificationName});
		ServiceTracerAspect.aspectOf().monitor(new ApprovalNotificationServiceImpl$AjcClosure11(new Object[]{this, notificationName, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	
	/**
	 * This method sends the notification either through the notification process or as a user message
	 * @param notificationRecordMap
	 * @param joinRecordInstance
	 * @param notificationList
	 */
	@Override
	public void sendNotification(Map<String, Object> notificationRecordMap,
			RecordInstance joinRecordInstance, String notificationList) {
		// The body, sendNotification_aroundBody14, catches and logs every exception, so callers
		// get no failure signal from a send.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[]{notificationRecordMap, joinRecordInstance, notificationList});
		ServiceTracerAspect.aspectOf().monitor(new ApprovalNotificationServiceImpl$AjcClosure15(new Object[]{this, notificationRecordMap, joinRecordInstance, notificationList, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	
	
	/**
	 * Send the notification by RX process manager 
	 */
	private void sendNotificationByProcess(Map<String, Object> notificationRecordMap,
			RecordInstance joinRecordInstance) {
		// Field 301600301 holds the process definition name that the stored notification names; it
		// is handed on to the started process rather than started directly.
		String processDefinitionName = (String) notificationRecordMap.get(String
				.valueOf(301600301));		
		
		boolean emailByApproval = false;

		// Field 14053 must be present here: the unboxed equals call needs a non-null Integer, and
		// only the value 1 turns the flag on.
		Integer emailByApprovalSelection = (Integer) notificationRecordMap.get(String
				.valueOf(14053));

		if (emailByApprovalSelection.equals(1)) {
			emailByApproval = true;
		}

		Integer notifyOnEnum = (Integer) notificationRecordMap.get(String
				.valueOf(12307));
		// A null or unmapped enum gives "", which then fails the "New Signature" test below, so no
		// outgoing profile is looked up.
		String notifyOn = getStringForNotifyOn(notifyOnEnum); // notify
																// on
																// string
		
		// for new signature notification we need to pass outgoingProfile 
		String outgoingProfile = null;
		// Only new-signature notifications with an email profile guid resolve the profile; the
		// "Alias Mapping" record is read and its field 56153 becomes the outgoing profile,
		// otherwise it stays null in the process variables.
		if (notificationRecordMap.get(String.valueOf(301600302)) != null && notifyOn.equalsIgnoreCase("New Signature")) {
			String emailProfileInstanceGuid = (String) notificationRecordMap
					.get(String.valueOf(301600302));
			RecordInstance emailProfileInstance = getRecordService().getRecordInstance(
					"Alias Mapping", emailProfileInstanceGuid);
			outgoingProfile = emailProfileInstance
					.getFieldValue(56153);
		}

		// The process receives its inputs as a map keyed by integer ids; 57051 carries the
		// outgoing profile, which may be null.
		Map<Integer, Object> processVariables = new HashMap<>();
		processVariables.put(57000, joinRecordInstance); // 57000 is field
															// Id for
															// joinRecordInstance.
		processVariables.put(57010, processDefinitionName); // 57010 is
															// field Id for
															// processDefinitionName
		processVariables.put(57040, notifyOn); // 57040 is field Id for
												// notifyOn.
		processVariables.put(57050, emailByApproval); // 57050 field Id
														// for
														// emailByApproval.
		processVariables.put(57051, outgoingProfile);

		ProcessService processService = ServiceLocator.getProcessService();
		// The process started is fixed; the definition name read above travels as a variable, not
		// as the process to run.
		processService.startProcessInstance(
				"com.zaldetra.arsys.rx.approval:Approval Notification Process",
				processVariables);
	}

	/**
	 * send the notification subject and message as a user message
	 */
	private void sendUserMessage(RecordInstance joinRecordInstance, Map<String, Object> notificationRecordMap, String recipients){
		// Subject (12305) and body (12303) are both expanded against the join record, so field
		// references in the text are filled from that record's values.
		ExpressionContext expressionContext = getExpressionContextForMessage(joinRecordInstance.getRecordDefinitionName(), joinRecordInstance.getId());
		String subject = (String) notificationRecordMap.get(String.valueOf(12305));
		subject = getUtil().expandFieldValuesInMessage(expressionContext, subject);
		String body = (String) notificationRecordMap.get(String.valueOf(12303));
		body = getUtil().expandFieldValuesInMessage(expressionContext, body);
		// No mailbox profile is chosen here, leaving the choice to UserMessageService; the
		// template path below passes a resolved profile instead.
		String mailBoxProfile = null;
		getUserMessageService().sendUserMessage(subject, body, recipients, mailBoxProfile, null);
	}

	/**
	 * send the notification as a user message built from an email template
	 */
	private void sendUserMessageByTemplate(Map<String, Object> notificationRecordMap , RecordInstance joinRecordInstance, String recipients){
		
		// Only the subject is expanded here; the body is passed as null because the named
		// template, applied to the join record, supplies the content.
		ExpressionContext expressionContext = getExpressionContextForMessage(joinRecordInstance.getRecordDefinitionName(), joinRecordInstance.getId());
		String subject = (String) notificationRecordMap.get(
				String.valueOf(12305));
		subject = getUtil().expandFieldValuesInMessage(expressionContext, subject);
		
		String recordDefinitionName = joinRecordInstance.getRecordDefinitionName();
		String recordInstanceId = joinRecordInstance.getId();
		String templateNameStr=null;

		// get Email Template name and profile
		String emailTemplateInstanceGuid = (String) notificationRecordMap
				.get(String.valueOf(12359));
		// With no template guid the name is chosen from the approval process definition whose id
		// sits in the join record's field 13021.
		if (StringUtils.isEmpty(emailTemplateInstanceGuid)) {
			String processInstanceID = joinRecordInstance
					.getFieldValue(13021);
			RecordInstance processRecord = getRecordService()
					.getRecordInstance(
							"AP:Process Definition",
							processInstanceID);
			// If that process record is missing or its justification field is null,
			// templateNameStr stays null and the message is sent without a template name.
			if (processRecord != null
					&& processRecord
							.getFieldValue(ApprovalConstants.JUSTIFICATION_REQUIRED_FIELD) != null) {
				int value = Integer
						.valueOf(processRecord
								.getFieldValue(ApprovalConstants.JUSTIFICATION_REQUIRED_FIELD
										.intValue()));
				// Example: a justification value of 1 selects
				// "approval_email_template_justification"; 0 or any other number selects
				// "approval_email_template".
				if (value == 1) {
					templateNameStr = "approval_email_template_justification";
				} else {
					templateNameStr = "approval_email_template";
				}
			}
		} else {
			// An explicit template guid wins; its "AR System Administration: TextTemplate" record
			// gives the template name in field 41202.
			RecordInstance templateInstance = getRecordService().getRecordInstance(
					"AR System Administration: TextTemplate", 
					emailTemplateInstanceGuid);
			templateNameStr = templateInstance
					.getFieldValue(41202);
		}

		// Resolved the same way as in sendNotificationByProcess, but here for every notify-on
		// event, not only for new signatures.
		String outgoingEmailProfile = null;
		if (notificationRecordMap
				.get(String.valueOf(301600302)) != null) {
			String emailProfileInstanceGuid = (String) notificationRecordMap
					.get(String.valueOf(301600302));
			RecordInstance emailProfileInstance = getRecordService().getRecordInstance(
					"Alias Mapping", emailProfileInstanceGuid);
			outgoingEmailProfile = emailProfileInstance
					.getFieldValue(56153);
		}

		// The record definition name and instance id let the message service apply the template to
		// the join record.
		getUserMessageService().sendUserMessage(subject, null, recipients, templateNameStr,
				recordDefinitionName, recordInstanceId, outgoingEmailProfile, null);
	}

	/**
	 * getting the expression context for the message
	 */
	private ExpressionContext getExpressionContextForMessage(String recordDefinitionName,
			String recordInstanceId){
		boolean useLocalizedReferences = true;
		// Localized references are enabled so expanded field references follow the localized form
		// of the record.
		ExpressionContext expressionContext = new ExpressionContext(recordDefinitionName, recordInstanceId);
		expressionContext.setUseLocalizedReferences(useLocalizedReferences);
		return expressionContext;
	}
	
	/**
	 * copying the data from the approval notification into the notification record
	 * @param approvalNotification
	 * @param notificationRecord
	 */
	private RecordInstance initializeNotificationRecord(ApprovalNotification approvalNotification, RecordInstance notificationRecord){
		// The bean carries the record definition name but the record stores its guid in field
		// 14861, so the name is resolved first.
		String recordDefinitionName = approvalNotification.getPrimaryRecordName();
		String recordDefinitionGuid = getRecordService().getRecordDefinitionGuid(recordDefinitionName);
		notificationRecord.setFieldValue(14861, recordDefinitionGuid);
		notificationRecord.setFieldValue(8, approvalNotification.getNotificationName());
		notificationRecord.setFieldValue(12307, String.valueOf(approvalNotification.getNotifyOn()));
		notificationRecord.setFieldValue(14862, String.valueOf(approvalNotification.getNotificationType()));
		notificationRecord.setFieldValue(14860, approvalNotification.getApprovalConfigurationType());
		// A null qualification clears both stored forms (12308 and 12304) so an update can remove
		// a condition set earlier.
		if(approvalNotification.getAdditionalQualification()!=null){
			String formatedQual = getAdditionalQualification(approvalNotification, approvalNotification.getPrimaryRecordName());
			notificationRecord.setFieldValue(12308, formatedQual);
			// The formatted condition is also stored with field ids, resolved against the
			// "<record> Detail Signature" definition, the same context used to parse it.
			String qualificationWithFieldIds = Utils.getInstance().getQualificationWithId((approvalNotification.getPrimaryRecordName() + " Detail Signature"), formatedQual);
			notificationRecord.setFieldValue(12304, qualificationWithFieldIds);
		} else {
			notificationRecord.setFieldValue(12308, null);
			notificationRecord.setFieldValue(12304, null);//setting notification based query
		}
		notificationRecord.setFieldValue(12302, approvalNotification.getSendTo());
		// sendTo must be a numeric string or Integer.valueOf throws; the value 1 means "others",
		// which requires sendToOthers and stores it in 12300.
		if(Integer.valueOf((approvalNotification.getSendTo())) == 1){  
			if(approvalNotification.getSendToOthers()==null) throw new ApprovalException(12112, "SendToOther field cannot be empty");
			notificationRecord.setFieldValue(12300, approvalNotification.getSendToOthers());
		}
		//setEmailTemplateDetails
		setEmailTemplateDetails(approvalNotification, notificationRecord);  	
		notificationRecord.setFieldValue(12305, String.valueOf(approvalNotification.getSubject()));
		notificationRecord.setFieldValue(12303, String.valueOf(approvalNotification.getMessage()));
		notificationRecord.setFieldValue(7, approvalNotification.getStatus());
		notificationRecord.setFieldValue(12301, approvalNotification.getNotificationMethod());
		// Fields 13021 and 10000 are cleared on every create and update, so a record written here
		// never keeps a single stored flow id; scope then comes from the type and associations.
		notificationRecord.setFieldValue(13021, null);
		notificationRecord.setFieldValue(10000, null);
		return notificationRecord;
	}

	/**
	 * check already any global notification exists for the same application and same event
	 * @param approvalNotification
	 * @param isCreateOperation
	 */
	private void checkGlobalNotificationExistForGivenApplicationAndEvent(ApprovalNotification approvalNotification, boolean isCreateOperation){
		// check record instance with specified record definition id and notification type exists in the AP:Notification form
		if (approvalNotification.getNotificationType().equals(1)) {
			// Only global notifications (type 1) are checked; the query matches on record
			// definition guid, notify-on event and global type in "AP:Notification".
			String recordDefinitionId = getRecordService().getRecordDefinitionGuid(approvalNotification.getPrimaryRecordName());
			Map<String, String> queryPredicates = new HashMap<>();
			queryPredicates.put(Integer.toString(14861), recordDefinitionId);
			queryPredicates.put(Integer.toString(12307), approvalNotification.getNotifyOn().toString());
			queryPredicates.put(Integer.toString(14862), String.valueOf(1));
			// The null sort argument leaves ordering to Utils.getData; only the first row is
			// inspected below.
			DataPage notificationPage = getUtil().getData(queryPredicates, null, "AP:Notification");
		
			if (notificationPage != null && notificationPage.getData() != null && !notificationPage.getData().isEmpty()) {
				List<Map<String, Object>> notificationMapList = notificationPage.getData();
				// A match fails creation outright; on update it fails only when the match is
				// another record. Example: updating guid g1 while the match has record id g1
				// passes, but a match with g2 throws RxException.
				Map<String, Object> notification = notificationMapList.get(0);// one and only global (unique) record will be there for specified event for application
				String notificationId = (String) notification.get(Integer.toString(ReservedFieldId.RECORD_ID.id()));
				if (isCreateOperation || !(notificationId.equals(approvalNotification.getNotificationGuid()))) {
					String notificationName = (String) notification.get(Integer.toString(8));
					throw new RxException("Global notification '" + notificationName + "' already exist for this application and event type.");
				}
			}
		}
	}

	/**
	 * getting the additional qualification in approval format
	 * @return
	 */
	private String getAdditionalQualification(ApprovalNotification approvalNotification, String recordName){
		// The condition is parsed in the context of the "<recordName> Detail Signature" definition
		// and formatted back, so the stored string is the normalised form of the user's input.
		ExpressionContext context = new ExpressionContext(recordName + " Detail Signature", null);
		Qualification relationalQualification = (Qualification) getExpressionService().parseConditionExpression(context, approvalNotification.getAdditionalQualification());
		String formatedQual = getExpressionService().formatConditionExpression(context, relationalQualification);
		return formatedQual;
	}
	
	/**
	 * getting the outgoing mailbox address for the given outgoing email profile
	 * @return
	 */
	private String getReplyTo(String emailProfileGuid){
		// The reply-to address is resolved through up to three records: the email profile, its
		// outgoing mailbox, and if needed that mailbox's incoming mailbox.
		RecordInstance emailProfileInstance = getRecordService().getRecordInstance(
				"Alias Mapping", emailProfileGuid);
		
		String replyTo = null;
		// A profile with no outgoing mailbox (field 56154 null) yields a null reply-to, and the
		// caller then leaves field 12355 unset.
		String outgoingMailboxGuid = emailProfileInstance
				.getFieldValue(56154);
		
		if(outgoingMailboxGuid !=null){
			RecordInstance outgoingMailboxRecord = getRecordService().getRecordInstance(
					"AR System Email Mailbox Configuration", outgoingMailboxGuid);
			replyTo = outgoingMailboxRecord.getFieldValue(18058);
			
			// Field 18058 of the outgoing mailbox is used as is when present; only a null value
			// falls back to the incoming mailbox.
			if (replyTo ==null){
				StringBuilder replyToBuider = new StringBuilder();
				String incomingMailboxGuid = outgoingMailboxRecord
						.getFieldValue(18216);
				if(incomingMailboxGuid !=null){
					try {
						RecordInstance incomingMailBoxRecord = getRecordService()
								.getRecordInstance("AR System Email Mailbox Configuration", incomingMailboxGuid);
						String user = incomingMailBoxRecord.getFieldValue(18039);
						String server = incomingMailBoxRecord.getFieldValue(18130);
						// The address is built as user then "@" then server, e.g. user u and
						// server s give "u@s".
						replyToBuider.append(user).append("@").append(server);
						replyTo = replyToBuider.toString();
					} catch (RxException e) {
						// A failed incoming-mailbox lookup is turned into ApprovalException 16018,
						// so the whole save fails instead of saving without a reply-to.
						throw new ApprovalException(16018, "This will impact the emails sent to approvers");
					}
				}
			}			
		}
		return replyTo;
	}
	
	/**
	 * getting the notification record for the given notification id
	 * @param notificationId
	 * @return
	 */
	private RecordInstance getNotificationRecord(String notificationId) {
		// Looks the id up in "AP:Notification" by the reserved record id field, then reads the
		// full record by its instance id.
		DataPage data = getUtil().getDataPage(notificationId,String.valueOf(ReservedFieldId.RECORD_ID.id()),
				"AP:Notification");
		// Exactly one match is required; zero or several matches fall through to the exception, so
		// this method never returns null.
		if(data != null && data.getTotalSize() != 0 && data.getTotalSize() == 1) {
			String instanceId = getUtil().getInstanceID(data).get(0);
			RecordInstance notificationRecordInstance = getRecordService().getRecordInstance("AP:Notification", instanceId);
			return notificationRecordInstance;
		}
		throw new ApprovalException(12116, "No notification is found with name"+notificationId);
	}
	
	/**
	 * Gets the notification for given id
	 * @param notificationId
	 * @return
	 */
	 @Override
	 public ApprovalNotification getNotification (String notificationId){
	 	// Returns what getNotification_aroundBody2 builds, cast back from the tracer's Object
	 	// result.
	 	JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{notificationId});
	 	return (ApprovalNotification) ServiceTracerAspect.aspectOf().monitor(new ApprovalNotificationServiceImpl$AjcClosure3(new Object[]{this, notificationId, joinPoint}).linkClosureAndJoinPoint(69648));
	 }

    /**
     * Sets the bean's type and flow list from the stored type field 14862: null gives type 0 with
     * the single flow in 13021, "0" gives type 0 with every associated flow, and any other value
     * gives global type 1 with the flow list left untouched.
     */
    private void initializeFlowDetails(RecordInstance notificationRecordInstance, ApprovalNotification notification) {
        String notificationType = notificationRecordInstance.getFieldValue(14862);
        
        if (notificationType == null) {    // No notification type: the scope is the single flow stored on the record.
            notification.setNotificationType(0);
            // Arrays.asList makes a fixed-size list, so this bean's process list cannot be added
            // to or removed from afterwards.
            String flowId = notificationRecordInstance.getFieldValue(13021);
            notification.setProcessList(Arrays.asList(flowId));
        } else if (notificationType.equals(String.valueOf(0))) {
            // Notification type is associated. So it has all the associations which defines its scope.
            notification.setNotificationType(0); 
            // Getting all the associations of this notification.
            DataPage dataPage = getUtil().getAssociatedRecords("com.zaldetra.arsys.rx.approval:Notification To Flow Association",
                                                            notificationRecordInstance.getId(), "nodeB", 
                                                            Arrays.asList(String.valueOf(ReservedFieldId.RECORD_ID.id())));
            // When the association query returns no page or no data, the process list is left
            // unset rather than set to an empty list.
            if (dataPage != null && dataPage.getData() != null) {
                List<String> flowIdList = new ArrayList<>();
                List<String> associatedRecord = new ArrayList<>();
                // extracting all the associated record GUID.
                List<Map<String, Object>> dataList = dataPage.getData();
                // Each associated flow is taken from the reserved record id column requested in
                // the query above.
                for (Map<String, Object> flowMap : dataList) {
                    String flowId = (String) flowMap.get(Integer.toString(ReservedFieldId.RECORD_ID.id()));
                    flowIdList.add(flowId);
                    associatedRecord.add(flowId);
                }
                notification.setProcessList(associatedRecord);    
            }
        } else {    // Global notification.
            notification.setNotificationType(1);
        }
    }
	
	 
	 /**
	  * getting the email profile and approval template details for the notification
	  * @param notificationRecordInstance
	  * @param notificationRecord
	  */
	 private void getEmailProfileAndTemplateDetails(RecordInstance notificationRecordInstance, ApprovalNotification notificationRecord) {
		 
		// getting email profile details
		 if (notificationRecordInstance.getFieldValue(301600302) != null) {
			 String emailProfileInstanceGuid = notificationRecordInstance
					 .getFieldValue(301600302);
			 // The guid is set before the lookup, so a failed lookup still returns the guid with a
			 // null profile name.
			 notificationRecord.setEmailProfileGuid(emailProfileInstanceGuid);

			 // Lookup failures are logged at debug level and swallowed, so a deleted profile or
			 // template does not stop the notification from loading.
			 try {
				 RecordInstance emailProfileInstance = getRecordService().getRecordInstance(
						 "Alias Mapping", emailProfileInstanceGuid);
				 notificationRecord.setEmailProfile(emailProfileInstance
						 .getFieldValue(56153));
			 } catch (RxException e) {
				 getLogger().debug(e.getLocalizedMessage());
			 }
		 }

		 // getting approval template details
		 if (notificationRecordInstance.getFieldValue(12359) != null) {
			 // Handled the same way as the profile: guid first, then the template name from field
			 // 41202 if the record can be read.
			 String emailTemplateInstanceGuid = notificationRecordInstance
					 .getFieldValue(12359);
			 notificationRecord.setApprovalTemplateGuid(emailTemplateInstanceGuid);
			 try {
				 RecordInstance templateInstance = getRecordService().getRecordInstance(
						 "AR System Administration: TextTemplate", emailTemplateInstanceGuid);
				 String approvalTemplateName = templateInstance
						 .getFieldValue(41202);
				 notificationRecord.setApprovalTemplateName(approvalTemplateName);
			 } catch (RxException e) {
				 getLogger().debug(e.getLocalizedMessage());
			 }
		 }
	 }

    /**
     * Associate or disassociated notification from the given flow
     */
    private void updateNotificationAssociations(ApprovalNotification approvalNotification,
            String notificationId, boolean isUpdateNotification) {
        if (isUpdateNotification) {    // Disassociate only if its an update operation.
            // Example: stored flows {A, B} and new list {B, C} give existing {B} and delete {A};
            // the list is cut to {C}, A is disassociated and only C is associated.
            List<String> existingFlowGuidAssociationList = new ArrayList<>();
            List<String> flowGuidAssociationDeleteList = new ArrayList<>();
            DataPage dataPage = getUtil().getAssociatedRecords(
                    "com.zaldetra.arsys.rx.approval:Notification To Flow Association", notificationId,
                    "nodeB", Arrays.asList(String.valueOf(ReservedFieldId.RECORD_ID.id())));
            if (dataPage != null && dataPage.getData() != null) {
                List<Map<String, Object>> associatedFlowRecordMapList = dataPage.getData();
                for (Map<String, Object> associatedFlowRecordMap : associatedFlowRecordMapList) {
                    String existingFlowGuid = (String) associatedFlowRecordMap
                            .get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
                    // Associations are read from nodeB using the notification id; the process list
                    // must be non-null and, because removeAll follows, modifiable.
                    if (approvalNotification.getProcessList().contains(existingFlowGuid)) {
                        existingFlowGuidAssociationList.add(existingFlowGuid);
                    } else {
                        flowGuidAssociationDeleteList.add(existingFlowGuid);
                    }
                }
            }
            // Only add new flow IDs as associations.
            approvalNotification.getProcessList().removeAll(existingFlowGuidAssociationList);

            if (!flowGuidAssociationDeleteList.isEmpty()) {
                getAssociationService().disassociate(
                        "com.zaldetra.arsys.rx.approval:Notification To Flow Association",
                        Arrays.asList(notificationId),
                        flowGuidAssociationDeleteList);
            }
        }
        // On create nothing is removed first, so every flow in the process list is associated;
        // note the caller's list has been changed in place on update.
        getAssociationService().associate(
                "com.zaldetra.arsys.rx.approval:Notification To Flow Association",
                Arrays.asList(notificationId), approvalNotification.getProcessList());
    }
	 
	/**
	 * Each lazy getter caches the ServiceLocator result on first call; later calls return the
	 * cached reference.
	 */
	private RecordService getRecordService() {
		if (recordService ==null){
			recordService = ServiceLocator.getRecordService();
		}
		return recordService;
	}

	private ExpressionService getExpressionService() {
		if(expressionService == null){
			expressionService = ServiceLocator.getExpressionService();
		}
		return expressionService;
	}

	/**
	 * @return the userMessageService
	 */
	public UserMessageService getUserMessageService() {
		// The body is getUserMessageService_aroundBody12, which caches the service on first call.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[]{});
		return (UserMessageService) ServiceTracerAspect.aspectOf().monitor(new ApprovalNotificationServiceImpl$AjcClosure13(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	private AssociationService getAssociationService() {
		if(associationService == null){
			associationService = ServiceLocator.getAssociationService();
		}
		return associationService;
	}

	/**
	 * Utils is a shared instance from Utils.getInstance, cached in a field like the services.
	 */
	private Utils getUtil(){
		if (util == null){
			util = Utils.getInstance();
			
		}
		return util;
	}

	/**
	 * Maps the stored notify-on code to the label the notification process receives; codes not
	 * listed, such as 3, map to "".
	 */
	private String getStringForNotifyOn(Integer notifyOnEnumVal) {
		String result = "";
		// A null code skips the switch and returns "", as the default branch does.
		if (notifyOnEnumVal != null) {
			switch (notifyOnEnumVal) {
			case 0:
				result = "New Signature";
				break;
			case 1:
				result = "Approve";
				break;
			case 2:
				result = "Reject";
				break;
			case 9:
				result = "Reassign";
				break;
			case 10:
				result = "Error";
				break;
			case 11:
				result = "Cancel";
				break;
			case 12:
				result = "More Info Return";
				break;
			case 16:
				result = "Hold";
				break;
			case 17:
				result = "More Info";
				break;
			default:
				result = "";
			}
		}

		return result;
	}

	public Logger getLogger() {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{});
		// The body is getLogger_aroundBody0; the logger is fetched once and cached in the instance
		// field.
		return (Logger) ServiceTracerAspect.aspectOf().monitor(new ApprovalNotificationServiceImpl$AjcClosure1(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	/**
	 * Body of getLogger(): the plain method's body, run inside the service tracer.
	 */
	static final Logger getLogger_aroundBody0(ApprovalNotificationServiceImpl ajc$this, JoinPoint joinPoint) {
		if (ajc$this.logger == null) {
			ajc$this.logger = ServiceLocator.getLogger();
		}
		return ajc$this.logger;
	}

	 /**
	  * Body of getNotification(String): the plain method's body, run inside the service tracer.
	  */
	 static final ApprovalNotification getNotification_aroundBody2(ApprovalNotificationServiceImpl ajc$this, String notificationId, JoinPoint joinPoint) {
		 // Throws ApprovalException when the id matches no single record, so the null branch below
		 // is not reached through this call.
		 RecordInstance notificationRecordInstance=ajc$this.getNotificationRecord(notificationId);
		 if (notificationRecordInstance != null){
			ApprovalNotification notificationRecord = new ApprovalNotification();
			// Runs first so the process list is in place for the record name fallback at the end.
			ajc$this.initializeFlowDetails(notificationRecordInstance, notificationRecord);
			notificationRecord.setNotificationName(notificationRecordInstance.getFieldValue(8));
			// The stored notify-on and send-to values must be numeric strings, since
			// Integer.valueOf parses them.
			notificationRecord.setNotifyOn(Integer.valueOf(notificationRecordInstance.getFieldValue(12307)));
			if (notificationRecordInstance.getFieldValue(12308) != null) {
				notificationRecord.setAdditionalQualification(notificationRecordInstance.getFieldValue(12308));
			}
			notificationRecord.setSendTo(notificationRecordInstance.getFieldValue(12302));
			// Others are copied back only when send-to is 1 and a value is stored, mirroring the
			// rule enforced on save.
			if(Integer.valueOf(notificationRecordInstance.getFieldValue(12302)) == 1 && notificationRecordInstance.getFieldValue(12300)!= null){
				notificationRecord.setSendToOthers(notificationRecordInstance.getFieldValue(12300));
			}
			// Optional fields are copied only when present, leaving the bean's own defaults
			// otherwise.
			if(notificationRecordInstance.getFieldValue(14053)!=null)
				notificationRecord.setUseTemplate(notificationRecordInstance.getFieldValue(14053));

			if(notificationRecordInstance.getFieldValue(301600301)!=null)
				notificationRecord.setRxProcessName(notificationRecordInstance.getFieldValue(301600301));

			// setting email profile and approval template details
			ajc$this.getEmailProfileAndTemplateDetails(notificationRecordInstance, notificationRecord);

			notificationRecord.setSubject(notificationRecordInstance.getFieldValue(12305));
			notificationRecord.setMessage(notificationRecordInstance.getFieldValue(12303));
			notificationRecord.setNotificationMethod(notificationRecordInstance.getFieldValue(12301));
			notificationRecord.setStatus(notificationRecordInstance.getFieldValue(7));
			// A stored record definition guid is turned back into a name; a record without one
			// falls back to the definition of its first flow through the helper.
			String recordName = notificationRecordInstance.getFieldValue(14861);
			if (recordName == null && !notificationRecord.getProcessList().isEmpty()) {
				String processId = notificationRecord.getProcessList().get(0);
				recordName = ajc$this.notificationHelper.getRecordDefinitionName(processId);
			} else {
				recordName = ajc$this.getRecordService().getRecordDefinitionId(recordName);  // setting name corresponding to this id
			}
			notificationRecord.setPrimaryRecordName(recordName);
			// The record's own id becomes the notification guid, which the global-notification
			// check compares on update.
			notificationRecord.setNotificationGuid(notificationRecordInstance.getId());
			return notificationRecord;
		 }
		 return null;
	 }

	/**
	 * Body of createNotification(ApprovalNotification): the plain method's body, run inside the service tracer.
	 */
	static final void createNotification_aroundBody4(ApprovalNotificationServiceImpl ajc$this, ApprovalNotification approvalNotification, JoinPoint joinPoint) {
		// The duplicate-global check runs before anything is written, so a rejected create stores
		// nothing.
		ajc$this.checkGlobalNotificationExistForGivenApplicationAndEvent(approvalNotification, Boolean.TRUE);
		RecordInstance notificationRecord = new RecordInstance();
		notificationRecord.setRecordDefinitionName("AP:Notification");
		// Field 61001 takes the bundle id derived from the primary record name.
		notificationRecord.setFieldValue(61001, Definition.getBundleIdFromDefinitionName(approvalNotification.getPrimaryRecordName()));
		ajc$this.initializeNotificationRecord(approvalNotification, notificationRecord);
		// Associations are made only after the record is created, using
		// notificationRecord.getId(); global notifications get none.
		ajc$this.getRecordService().createRecordInstance(notificationRecord);
		if(approvalNotification.getNotificationType().equals(0)) {
			ajc$this.updateNotificationAssociations(approvalNotification, notificationRecord.getId(), Boolean.FALSE);
		}
	}

	/**
	 * Body of setEmailTemplateDetails(ApprovalNotification, RecordInstance): the plain method's body, run inside the service tracer.
	 */
	static final void setEmailTemplateDetails_aroundBody6(ApprovalNotificationServiceImpl ajc$this, ApprovalNotification approvalNotification, RecordInstance notificationRecord, JoinPoint joinPoint) {
		// Every value is copied only when non-empty, so an empty input leaves the record's
		// existing field untouched; updateNotification pre-sets two of these fields for that
		// reason.
		if (!StringUtils.isEmpty(approvalNotification.getUseTemplate())) {
			notificationRecord.setFieldValue(14053, approvalNotification.getUseTemplate());
		}

		if (!StringUtils.isEmpty(approvalNotification.getRxProcessName())) {
			notificationRecord.setFieldValue(301600301, approvalNotification.getRxProcessName());
		}

		if(!StringUtils.isEmpty(approvalNotification.getEmailProfileGuid())){
			notificationRecord.setFieldValue(301600302, approvalNotification.getEmailProfileGuid());
			// The reply-to address is resolved from the profile and stored in 12355 only when one
			// is found.
			String replyToEmail = ajc$this.getReplyTo(approvalNotification.getEmailProfileGuid());
			if(replyToEmail !=null){
				notificationRecord.setFieldValue(12355, replyToEmail);
			}
		}
		if(!StringUtils.isEmpty(approvalNotification.getApprovalTemplateGuid())){
			String templateGuid=approvalNotification.getApprovalTemplateGuid();
			notificationRecord.setFieldValue(12359,
					templateGuid);
		}
	}

	/**
	 * Body of updateNotification(String, ApprovalNotification): the plain method's body, run inside the service tracer.
	 */
	static final void updateNotification_aroundBody8(ApprovalNotificationServiceImpl ajc$this, String notificationId, ApprovalNotification approvalNotification, JoinPoint joinPoint) {
		// The check passes the update flag so the notification's own global record is not reported
		// as a duplicate of itself.
		ajc$this.checkGlobalNotificationExistForGivenApplicationAndEvent(approvalNotification, Boolean.FALSE);
		RecordInstance notificationRecord = ajc$this.getNotificationRecord(notificationId);
		// These two fields are written before initializeNotificationRecord because
		// setEmailTemplateDetails skips empty values; this way an empty template or profile in the
		// input clears the stored one.
		notificationRecord.setFieldValue(12359, approvalNotification.getApprovalTemplateGuid());
		notificationRecord.setFieldValue(301600302, approvalNotification.getEmailProfileGuid());
		// Must be read before initializeNotificationRecord, which overwrites field 14862 with the
		// new type.
		String notificationType = notificationRecord.getFieldValue(14862);
		ajc$this.initializeNotificationRecord(approvalNotification, notificationRecord);
		// The record is saved first; rule removal and association sync follow, so a failure there
		// leaves the record already updated.
		ajc$this.getRecordService().updateRecordInstance(notificationRecord);
	
		// A notification stored without a type is backed by a rule, which is deleted
		if (notificationType == null) {
			String oldRuleName = ajc$this.notificationHelper.getRuleName(notificationRecord);
			ajc$this.notificationHelper.deleteRule(oldRuleName);
		}
		
		// Only associated notifications (type 0) sync their flow links; the existing ones are
		// diffed against the new list.
		if (approvalNotification.getNotificationType() == 0) {
			ajc$this.updateNotificationAssociations(approvalNotification, notificationRecord.getId(), Boolean.TRUE);
		}
	}

	/**
	 * Body of deleteNotification(String): the plain method's body, run inside the service tracer.
	 */
	static final void deleteNotification_aroundBody10(ApprovalNotificationServiceImpl ajc$this, String notificationName, JoinPoint joinPoint) {
		// The argument is matched as a record id; a missing or ambiguous match throws before
		// anything is deleted.
		RecordInstance notificationRecordInstance = ajc$this.getNotificationRecord(notificationName);
		String notificationType = notificationRecordInstance.getFieldValue(14862);
		// Untyped records are backed by a rule, which is deleted; type "0" records lose all their
		// flow associations from nodeA; global records need neither step.
		if (notificationType == null) {
			String currentRuleName = ajc$this.notificationHelper.getRuleName(notificationRecordInstance);
			ajc$this.notificationHelper.deleteRule(currentRuleName);
		} else if (Integer.valueOf(notificationType).equals(0)) {
			ajc$this.getAssociationService().disassociateAllRecords(
					"com.zaldetra.arsys.rx.approval:Notification To Flow Association",
					"nodeA", notificationRecordInstance.getId());
		}
		// The notification record is deleted last, after its rule or associations have been
		// removed.
		ajc$this.getRecordService().deleteRecordInstance("AP:Notification", notificationRecordInstance.getId());
	}

	/**
	 * Body of getUserMessageService(): the plain method's body, run inside the service tracer.
	 */
	static final UserMessageService getUserMessageService_aroundBody12(ApprovalNotificationServiceImpl ajc$this, JoinPoint joinPoint) {
		// Cached on first call like the other services, but through the traced public getter.
		if(ajc$this.userMessageService == null){
			ajc$this.userMessageService = ServiceLocator.getUserMessageService();
		}
		return ajc$this.userMessageService;
	}

	/**
	 * Body of sendNotification(Map, RecordInstance, String): the plain method's body, run inside the service tracer.
	 */
	static final void sendNotification_aroundBody14(ApprovalNotificationServiceImpl ajc$this, Map<String,Object> notificationRecordMap, RecordInstance joinRecordInstance, String notificationList, JoinPoint joinPoint) {
		// All failures, including class-cast and lookup errors from the map values, are caught and
		// logged, so the caller never sees a send fail.
		try {
			Object notificationMethod = notificationRecordMap.get(String
					.valueOf(12301));
			// Method 5 sends through the notification process; any other or missing method sends a
			// user message.
			if (notificationMethod != null
					&& ((Integer) notificationMethod).equals(5)) { // email
																	// by
																	// process
																	// is
																	// selected
				ajc$this.sendNotificationByProcess(notificationRecordMap, joinRecordInstance);
			} else {
				Object useApprovalTemplate = notificationRecordMap.get(String
						.valueOf(14053));

				// recipients default to the given notification list
				String recipients = notificationList;

				// Recipients default to the passed list; only a send-to value of 1 replaces them
				// with a value read from the join record.
				Integer whoToNotifyEnum = (Integer) notificationRecordMap.get(String
						.valueOf(12302));
				if (whoToNotifyEnum != null && whoToNotifyEnum.equals(1)) {
					String fieldName = (String) notificationRecordMap.get(String
							.valueOf(12300));
					// Field 12300 holds a field name, resolved to its id in the join record's
					// definition; that field's value becomes the recipients.
					RecordDefinition joinRecordDefinition = ajc$this.getRecordService()
							.getRecordDefinition(joinRecordInstance.getRecordDefinitionName());
					int fieldId = joinRecordDefinition.getFieldDefinitionByName(fieldName).getId();
					recipients = joinRecordInstance.getFieldValue(fieldId);
				}

				// A template flag of 1 sends a template-based message; null or any other value
				// sends the plain subject and body.
				if (useApprovalTemplate != null && ((Integer) useApprovalTemplate).equals(1)) {

					// use the approval email template
					ajc$this.sendUserMessageByTemplate(notificationRecordMap, joinRecordInstance,
							recipients);
				} else {
					ajc$this.sendUserMessage(joinRecordInstance, notificationRecordMap, recipients);
				}
			}
		} catch (Exception e) {
			// The exception is logged with its stack trace and not rethrown.
			ajc$this.getLogger().error("Exception occurred while sending notifications : ", e);
		}
	}

	/**
	 * The signature strings must match each method's name, parameter types and names; change them
	 * together with the methods.
	 */
	private static void ajc$preClinit() {
		// Builds one static join point per traced public method; the numbers passed last are kept
		// with the signatures and change with them.
		Factory factory = new Factory("ApprovalNotificationServiceImpl.java", ApprovalNotificationServiceImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLogger", "com.zaldetra.arsys.rx.approval.business.impl.ApprovalNotificationServiceImpl", "", "", "", "com.zaldetra.arsys.rx.services.common.Logger"), 779);
	 	ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getNotification", "com.zaldetra.arsys.rx.approval.business.impl.ApprovalNotificationServiceImpl", "java.lang.String", "notificationId", "", "com.zaldetra.arsys.rx.approval.notification.ApprovalNotification"), 525);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createNotification", "com.zaldetra.arsys.rx.approval.business.impl.ApprovalNotificationServiceImpl", "com.zaldetra.arsys.rx.approval.notification.ApprovalNotification", "approvalNotification", "", "void"), 53);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEmailTemplateDetails", "com.zaldetra.arsys.rx.approval.business.impl.ApprovalNotificationServiceImpl", "com.zaldetra.arsys.rx.approval.notification.ApprovalNotification:com.zaldetra.arsys.rx.services.record.domain.RecordInstance", "approvalNotification:notificationRecord", "", "void"), 63);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateNotification", "com.zaldetra.arsys.rx.approval.business.impl.ApprovalNotificationServiceImpl", "java.lang.String:com.zaldetra.arsys.rx.approval.notification.ApprovalNotification", "notificationId:approvalNotification", "", "void"), 72);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteNotification", "com.zaldetra.arsys.rx.approval.business.impl.ApprovalNotificationServiceImpl", "java.lang.String", "notificationName", "", "void"), 81);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserMessageService", "com.zaldetra.arsys.rx.approval.business.impl.ApprovalNotificationServiceImpl", "", "", "", "com.zaldetra.arsys.rx.services.usermessage.UserMessageService"), 604);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendNotification", "com.zaldetra.arsys.rx.approval.business.impl.ApprovalNotificationServiceImpl", "java.util.Map:com.zaldetra.arsys.rx.services.record.domain.RecordInstance:java.lang.String", "notificationRecordMap:joinRecordInstance:notificationList", "", "void"), 93);
	}
}
