/*
 * Turns a workflow notify action, or an email message sent through the API, into entries on the
 * email system forms. The main path first picks a sending mailbox, either through an alias mapping
 * or by querying mailbox entries. It then looks up template GUIDs and stores each attachment as
 * its own entry. Finally it creates either one shared message entry or one entry per recipient,
 * and links each message to each attachment with an association entry. The API methods validate
 * the message, convert it to a NotifyAction with guest recipients and feed it into the same path.
 * The NotifyAction is changed in place as recipients are processed, and the thread-local context
 * is switched to the email submitter and put back in a finally block.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.email;

import com.zaldetra.arsys.common.utils.logger.CommonLogger;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.AliasMappingType;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.email.EmailMessage;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.impl.NotifyActionImpl;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionDescriptor;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.EmailConfiguration;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.NotifyAttachmentData;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.NotifyAttachmentMapper;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EmailService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.user.impl.GuestUser;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.apache.commons.validator.routines.EmailValidator;
import org.slf4j.Logger;

/**
 * Uses the services it inherits (entryService, entryRepository, systemFormService, evalService,
 * configurator) for all reads and writes, and adds alias lookup plus the EmailService API on top.
 */
public class FormEmailNotifyActionHelper extends EmailNotifyActionHelper implements EmailService{

    /**
     * Used for template, subject and attachment warnings; mailbox-not-found warnings go through
     * the nested ServerLog logger instead.
     */
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(FormEmailNotifyActionHelper.class);
	/**
	 * Only used when the action's From value fails email-address validation and is treated as an
	 * alias name.
	 */
	private AliasMappingService aliasMappingService = null;
	/**
	 * Fallback bundle id: used when no bundle can be found from the current definition, and as the
	 * second scope tried for an alias lookup.
	 */
	private static final String APPLICATION_ID_DEFAULT_VALUE = "None";
	/**
	 * Passes the shared services to the superclass and keeps only the alias service here.
	 */
	public FormEmailNotifyActionHelper(EntryService entryService, EntryRepository entryRepository,
			SystemFormService systemFormService, AccessControlService accessControlService,
			QualAssignEvaluationService evalService, FormRepository formRepository, Configurator configurator,
			AliasMappingService aliasMappingService) {
		super(entryService,
				entryRepository,
				systemFormService,
				accessControlService,
				evalService,
				formRepository,
				configurator);
		this.aliasMappingService = aliasMappingService;

	}

    /**
     * Creates the internal admin context of the email submitter user
     */
    public CallContext getContext() {
        // Every call builds a new admin context for the email submitter user; sendEmailMessages
        // uses it for all entry writes and mailbox queries, while alias lookups use the workflow's
        // own call context.
        return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.EMAIL_SUBMITTER_USER);
    }

    /**
     * Saves the notification emails, their attachments and associations
     */
    @Override
    protected void sendEmailMessages(WorkflowExecutorContext context, NotifyAction notifyAction,NotifyAttachmentMapper attachmentMapper,
            Collection<User> users, List<Field> fields, int vuiID, boolean ignoreFormPermissionsForNotificationData, boolean isCommon) throws ARException {

        // The original body and subject are kept because the per-recipient loop overwrites them on
        // notifyAction; each recipient's expansion must start from the unexpanded text.
        String originalNotifyActionText = notifyAction.getNotifyText();
        String origSubjectText = notifyAction.getSubjectText();
        // Saved so it can be put back after ThreadLocalStorage.cleanUp in the finally block, so
        // the caller sees the value it had before this method ran.
        Boolean originalIsEntryPendingCommit = ThreadLocalStorage.isEntryPendingCommit();
        // May be null; saveAttachments then only stores attachments that arrived as byte buffers.
        WorkflowExecutorContextItem workflowContext = context.getCurrentWorkflowContextItem();
        
        String mailboxGUID;
        
        try {
            CallContext emailUser = getContext();
            // From here until the finally block, thread-local state belongs to the email submitter
            // context.
            ThreadLocalStorage.initialize(emailUser);
          //get mailBoxGUID using Alias
            mailboxGUID = null;
            String fromEmailAddress = notifyAction.getFrom();
            if(fromEmailAddress != null && !EmailValidator.getInstance(true).isValid(fromEmailAddress)){
            	String bundleId = null;
                
            	// The bundle id comes from the name of the definition currently in the context;
            	// with no descriptor, or an empty result, the "None" scope is used.
            	DefinitionDescriptor defDescriptor = ContextUtils.getDefinitionDescriptor();
                if(defDescriptor != null){
                	String definitionName = defDescriptor.getName();
                	bundleId = Definition.getBundleIdFromDefinitionName(definitionName);
                }
                if(StringUtils.isEmpty(bundleId)){
                	bundleId = APPLICATION_ID_DEFAULT_VALUE;
                }
                // Looks up the alias in the bundle's scope first, then in the "None" scope, so a
                // bundle-level mapping wins over the default one.
                AliasMapping aliasMapping = aliasMappingService.getAliasMapping(context.getCallContext(), AliasMappingType.EMAIL.getAliasMappingType(), bundleId, fromEmailAddress);
            	if(aliasMapping == null){
            		aliasMapping = aliasMappingService.getAliasMapping(context.getCallContext(), AliasMappingType.EMAIL.getAliasMappingType(), APPLICATION_ID_DEFAULT_VALUE, fromEmailAddress);
            	}
            	if(aliasMapping !=  null){
            		mailboxGUID = aliasMapping.getAliasValue();
            		// loadMailboxByGUID returns null on any lookup error. A blank GUID or a
            		// missing mailbox both end in the same exception, which carries the alias
            		// name.
            		Entry mailboxEntry = loadMailboxByGUID(context.getCallContext(), mailboxGUID);
            		if(StringUtils.isBlank(mailboxGUID) || mailboxEntry == null){
            			throw new ARException(2, 9803, aliasMapping.getAliasName());
            		}
            		// Puts the mailbox's real address in place of the alias, so the message
            		// entry's From field holds an address and not the alias name.
            		String mailboxEmailAddress = mailboxEntry.get(ReservedFieldId.EMAIL_CONFIG_EMAIL_ADDRESS.id()).getStringValue();
            		notifyAction.setFrom(mailboxEmailAddress);
            	} else{
            		// An unknown alias is only logged. The mailbox query then runs with the alias
            		// text as the address criterion, which matters only when no mailbox name is
            		// set.
            		LOGGER.error("Invalid alias name or invalid fromEmailAddress pattern:{} ",fromEmailAddress);
            		mailboxGUID = loadMailboxGUID(emailUser, notifyAction.getMailboxName(), fromEmailAddress);
            	}
            } else {
            	mailboxGUID = loadMailboxGUID(emailUser, notifyAction.getMailboxName(), fromEmailAddress);
            }
            
            // With no mailbox nothing is saved and no exception is thrown; the action only leaves
            // a warning.
            if (mailboxGUID == null) {
                ServerLog.LOG.warn(new ARException(2, 8965).getMessage());
            } else {
                //get template GUIDs
               List<String> templateNames = getTemplateNames(notifyAction);
               Map<String, String> templateNameToGUIDMap = loadTemplateNameToGUIDMap(emailUser, templateNames);

                //save all attachments
                Collection<NotifyAttachmentData> allAttachments = attachmentMapper.getAllAttachments();
                // Must come before any message is saved: saving sets each attachment's GUID, and
                // the association step reads those GUIDs.
                saveAttachments(emailUser, workflowContext, allAttachments);

                //save the notification emails. note that each email gets a copy of all attachments
                if(isCommon){
                	sendCommonEmailMessages(context, notifyAction, attachmentMapper, users, fields,
							vuiID, originalNotifyActionText, workflowContext, emailUser, mailboxGUID,
							templateNameToGUIDMap, allAttachments, ignoreFormPermissionsForNotificationData);
                } else{
                	sendIndividualEmailMessages(context, notifyAction, attachmentMapper, users, fields,
							vuiID, originalNotifyActionText, origSubjectText, workflowContext, emailUser,
							mailboxGUID, templateNameToGUIDMap, allAttachments,
							ignoreFormPermissionsForNotificationData);
                }
            }
        } finally {
            // Clears the email submitter context first, then puts back the pending-commit flag, so
            // the restore is not undone by the clean-up.
            ThreadLocalStorage.cleanUp();
            ThreadLocalStorage.setEntryPendingCommit(originalIsEntryPendingCommit);
        }
    }


	/**
	 * Builds one message for all users. The To field is every user name joined together, and the
	 * body only shows fields all of them may view.
	 */
	private void sendCommonEmailMessages(WorkflowExecutorContext context, NotifyAction notifyAction,
			NotifyAttachmentMapper attachmentMapper, Collection<User> users, List<Field> fields, int vuiID,
			String originalNotifyActionText, WorkflowExecutorContextItem workflowContext, 
			CallContext emailUser, String mailboxGUID, Map<String, String> templateNameToGUIDMap, 
			Collection<NotifyAttachmentData> allAttachments, boolean ignoreFormPermissionsForNotificationData) throws ARException {
		// Only one message is saved here, so it always carries Cc and Bcc.
		boolean firstMessage = true;
		List<String> toUserList = new ArrayList<>();
		// Starts from all fields and narrows them down per user; with no users the list starts
		// empty and the To value becomes an empty string.
		List<Field> fieldsWithViewPermissions = users.isEmpty() ? new ArrayList<>() : new ArrayList<>(fields);

		// Example: if user A may view fields {1,2,3} and user B may view {2,3,4}, the shared
		// message shows {2,3}.
		for (User user : users) {
			String username = user.getName();
			toUserList.add(username);
			// The shared message only includes fields that every recipient may view.
			fieldsWithViewPermissions.retainAll(fieldsWithViewPermissions(context, fields, ignoreFormPermissionsForNotificationData, user));
		}

		String toUsers = StringUtils.join(toUserList, "; ");
		
		String templateFieldValues = null;

		// Template field values are only built when at least one of the three templates is set;
		// otherwise the field is stored as null.
		if ((notifyAction.getHeaderTemplate() != null) ||
				(notifyAction.getContentTemplate() != null) ||
				(notifyAction.getFooterTemplate() != null)){
			templateFieldValues = formatTemplateFieldValues(context, workflowContext.getFormName(), notifyAction, fieldsWithViewPermissions, vuiID, attachmentMapper);
		}

		// With no content template, the body is the action's original text as given, with no
		// per-user reference expansion. It is replaced by the default field listing when any field
		// is visible to all users.
		if (notifyAction.getContentTemplate() == null) {
			notifyAction.setNotifyText(originalNotifyActionText);
			if (fieldsWithViewPermissions.isEmpty() == false) {
				notifyAction.setNotifyText(formatDefaultNotificationMessage(context, workflowContext.getFormName(), notifyAction, fieldsWithViewPermissions, vuiID, attachmentMapper));
			}
		} else {
			notifyAction.setNotifyText(null); // not used in this notification case
		}

		// format notification message based on maximum line length setting
		notifyAction.setNotifyText(formatNotifyMessageLineLength(context.getCallContext(),notifyAction.getNotifyText()));
		saveEmailMessage(emailUser, toUsers, notifyAction, allAttachments, firstMessage, templateFieldValues, mailboxGUID, templateNameToGUIDMap);
		firstMessage = false;
		
	}
	
	/**
	 * Saves one message per user. Text and subject are expanded under each user's permissions and
	 * the fields are filtered per user.
	 */
	private void sendIndividualEmailMessages(WorkflowExecutorContext context, NotifyAction notifyAction,
			NotifyAttachmentMapper attachmentMapper, Collection<User> users, List<Field> fields, int vuiID,
			String originalNotifyActionText, String origSubjectText, WorkflowExecutorContextItem workflowContext,
			CallContext emailUser, String mailboxGUID, Map<String, String> templateNameToGUIDMap,
			Collection<NotifyAttachmentData> allAttachments, boolean ignoreFormPermissionsForNotificationData)
			throws ARException {
		// Only the first message saved gets Cc and Bcc, so copy recipients get one email and not
		// one per To recipient.
		boolean firstMessage = true;
		for (User user : users) {
		    // evaluate (and override) text and subject; if no text is given, then
		    // destroy any prior assignment of a field-reference
		    WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
		    // Expands references from the original text each time and never from the previous
		    // user's result, because the same notifyAction object is reused across the loop.
		    String notifyText = originalNotifyActionText != null ? evalService.expandReferencesInStringWithUserPermission(context, contextItem, originalNotifyActionText, ignoreFormPermissionsForNotificationData, user, true) : null;
		    notifyAction.setNotifyText(notifyText);

			String username = user.getName();
			// Each user's own visible field set is used for both the template values and the
			// default message, so one user's permissions never widen another's message.
			List<Field> fieldsWithViewPermissions = fieldsWithViewPermissions(context, fields, ignoreFormPermissionsForNotificationData, user);

			String templateFieldValues = null;

			if ((notifyAction.getHeaderTemplate() != null) ||
					(notifyAction.getContentTemplate() != null) ||
					(notifyAction.getFooterTemplate() != null)){
				// Computed per user because the visible fields differ from one user to the next.
				templateFieldValues = formatTemplateFieldValues(context, workflowContext.getFormName(), notifyAction, fieldsWithViewPermissions, vuiID, attachmentMapper);
			}

			if (notifyAction.getContentTemplate() == null) {
                notifyAction.setNotifyText(notifyText);
				if (fieldsWithViewPermissions.isEmpty() == false) {
					notifyAction.setNotifyText(formatDefaultNotificationMessage(context, workflowContext.getFormName(), notifyAction, fieldsWithViewPermissions, vuiID, attachmentMapper));
				}
			} else {
				notifyAction.setNotifyText(null); // not used in this notification case
			}

            // format notification message based on maximum line length setting
            notifyAction.setNotifyText(formatNotifyMessageLineLength(context.getCallContext(), notifyAction.getNotifyText()));

		    // The subject is expanded per user from the original, just as the body is; a null
		    // original gives a null subject.
		    String subject = origSubjectText != null ? evalService.expandReferencesInStringWithUserPermission(context, contextItem, origSubjectText, ignoreFormPermissionsForNotificationData, user, true) : null;
		    notifyAction.setSubjectText(subject);
			// The user name is used as the To value of this user's message.
			saveEmailMessage(emailUser, username, notifyAction, allAttachments, firstMessage, templateFieldValues, mailboxGUID, templateNameToGUIDMap);
			firstMessage = false;
		}
	}
	
    


    /**
     * Collects the set template names in header, content, footer order; the result has zero to
     * three names.
     */
    private List<String> getTemplateNames(NotifyAction notifyAction) {

        List<String> templateNames = new ArrayList<>(3);
        if (notifyAction.getHeaderTemplate() != null)
            templateNames.add(notifyAction.getHeaderTemplate());

        if (notifyAction.getContentTemplate() != null)
            templateNames.add(notifyAction.getContentTemplate());

        if (notifyAction.getFooterTemplate() != null)
            templateNames.add(notifyAction.getFooterTemplate());
        return templateNames;

    }

    /**
     * Maps template name to GUID with a single "name In list" query. No names, or a failed query,
     * gives an empty or partly filled map; missing entries are reported later in
     * createMessageEntry.
     */
    private Map<String, String> loadTemplateNameToGUIDMap(CallContext context, List<String> templateNames) {
        Map<String, String> ret = new HashMap<>();

        if (templateNames.isEmpty())
            return ret;

        Qualification qualification = generateTemplateQualification(templateNames);

        List<Integer> fieldList = new ArrayList<>(2);
        fieldList.add(ReservedFieldId.EMAIL_GUID.id());
        fieldList.add(ReservedFieldId.EMAIL_TMP_TMP_NAME.id());

        List<Entry> entries = null;
        try {
            String templatesFormName = systemFormService.getFormName(SystemFormType.EMAIL_TEMPLATE, true);
            entries = entryRepository.getEntries(context, templatesFormName, qualification, fieldList, null, 0, 0, null);

            for (Entry entry : entries) {
                Value templateNameVal = entry.get(ReservedFieldId.EMAIL_TMP_TMP_NAME.id());
                Value templateGUIDVal = entry.get(ReservedFieldId.EMAIL_GUID.id());

                // If two template entries share a name, the one read last wins.
                ret.put(templateNameVal.getStringValue(), templateGUIDVal.getStringValue());
            }

        } catch (ARException e) {
            // failed to load templates
            LOGGER.warn("failed to load templates " + templateNames, e);
            // A lookup failure does not stop sending; messages are created without those template
            // references.
            return ret;
        }

        return ret;
    }
    
    /**
     * Reads one mailbox entry by its GUID with only the GUID and address fields; any ARException
     * gives null, and sendEmailMessages turns that into its own error.
     */
    private Entry loadMailboxByGUID(CallContext context, String mailboxGuid) {
    	

        Entry mailBox = null;
		String mailboxFormName;
		try {
			mailboxFormName = systemFormService.getFormName(SystemFormType.EMAIL_CONFIGURATION, true);
			List<Integer> fieldList = new ArrayList<>(1);
			fieldList.add(ReservedFieldId.EMAIL_GUID.id());
			fieldList.add(ReservedFieldId.EMAIL_CONFIG_EMAIL_ADDRESS.id());

			mailBox = entryRepository.getEntryByAppGUID(context, mailboxFormName, mailboxGuid, fieldList);
		} catch (ARException e) {
			mailBox = null;
		}
		
        return mailBox;
    }


    /**
     * Returns the GUID of the first matching outgoing mailbox, or null, which is logged with the
     * mailbox name or "default mailbox". Form-name errors and query errors are thrown to the
     * caller.
     */
    private String loadMailboxGUID(CallContext context, String mailboxName, String fromEmailAddress) throws ARException{
        String ret = null;
        String mailboxFormName = systemFormService.getFormName(SystemFormType.EMAIL_CONFIGURATION, true);
        Qualification qualification = generateMailboxQualification(mailboxName, fromEmailAddress);

        List<Integer> fieldList = new ArrayList<>(1);
        fieldList.add(ReservedFieldId.EMAIL_GUID.id());

        // When several mailboxes match, the first one after an ascending sort on the
        // default-mailbox field is taken.
        SortInfo sortInfo = new SortInfoImpl(ReservedFieldId.EMAIL_CONFIG_DFLT_MAILBOX.id(), SortInfo.SortOrder.ASCENDING);
        List<Entry> entries = entryRepository.getEntries(context, mailboxFormName,
                qualification, fieldList, Arrays.asList(sortInfo), 0, 0, null);

        if (!entries.isEmpty())
            ret = entries.get(0).get(ReservedFieldId.EMAIL_GUID.id()).getStringValue();

        if (ret == null){
            String mailBoxName = (mailboxName != null) ? mailboxName : "default mailbox";
            ServerLog.LOG.warn(new ARException(2, 9803).getMessage() +
                      " : " + mailBoxName);
        }

        return ret;
    }


    /**
     * Example: ["Hdr", "Body"] becomes a qualification of the form template-name In {"Hdr",
     * "Body"}.
     */
    private Qualification generateTemplateQualification(List<String> templateNames) {
        Qualification ret = null;

        List<Value> valueList = new ArrayList<>(templateNames.size());
        for (String templateName : templateNames)
            valueList.add(new ValueImpl(templateName));

        ret = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.EMAIL_TMP_TMP_NAME.id()),
                                              RelationalQualification.OPERATOR.In,
                                              new ValueListOperand(valueList));
        return ret;
    }


    private Qualification generateMailboxQualification(String mailboxName, String fromEmailAddress) {
        Qualification ret = null;

        // Outgoing mailboxes (function=1) that either match mailboxName when it is given,
        // or else are the default mailbox or have fromEmailAddress (when given) as address
        Qualification outgoingMailboxCheck =
                new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.EMAIL_CONFIG_MAILBOX_FUNC.id()),
                                                RelationalQualification.OPERATOR.Equal,
                                                new ValueOperand(new ValueImpl(1)));

        if (mailboxName != null) {
            Qualification mailboxNameCheck =
                    new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.EMAIL_CONFIG_MAILBOX_NAME.id()),
                                                    RelationalQualification.OPERATOR.Equal,
                                                    new ValueOperand(new ValueImpl(mailboxName)));
            ret = new BinaryLogicalQualificationImpl(mailboxNameCheck, BinaryLogicalQualification.OPERATOR.And, outgoingMailboxCheck);
        } else {
            Qualification mailboxCheck =
                    new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.EMAIL_CONFIG_DFLT_MAILBOX.id()),
                                                    RelationalQualification.OPERATOR.Equal,
                                                    new ValueOperand(new ValueImpl(1)));
            if (fromEmailAddress != null){  // client sends fromEmailAddress
                Qualification fromEmailAddressCheck =
                        new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.EMAIL_CONFIG_EMAIL_ADDRESS.id()),
                                RelationalQualification.OPERATOR.Equal,
                                new ValueOperand(new ValueImpl(fromEmailAddress)));

                mailboxCheck = new BinaryLogicalQualificationImpl(mailboxCheck,
                        BinaryLogicalQualification.OPERATOR.Or, fromEmailAddressCheck);
            }
            ret = new BinaryLogicalQualificationImpl(mailboxCheck,
                                                     BinaryLogicalQualification.OPERATOR.And, outgoingMailboxCheck);
        }
        return ret;
    }


    /**
     * Creates the message entry, then one association per attachment. Every attachment must
     * already have its GUID from saveAttachment.
     */
    private void saveEmailMessage(CallContext context, String toUser, NotifyAction notifyAction,
                                  Collection<NotifyAttachmentData> attachments, boolean fillCcAndBcc,
                                  String templateFieldValues,
                                  String mailboxGUID, Map<String, String> templateNameToGUIDMap) throws ARException {

        String entryMessageGUID = createMessageEntry(context, toUser, notifyAction, fillCcAndBcc, templateFieldValues,
                                                     mailboxGUID, templateNameToGUIDMap);

        //associate all attachments to the entry
        for (NotifyAttachmentData notifyAttachmentData : attachments)
            createAssociationEntry(context, entryMessageGUID, notifyAttachmentData.getGuid());
    }

    /**
     * Links a message to one attachment through their GUIDs. It is created through entryService
     * with a new filter executor context built from the given call context.
     */
    private void createAssociationEntry(CallContext context, String entryMessageGUID, String attachmentGUID) throws
                                                                                                                                                                                ARException {
        String associationFormName = systemFormService.getFormName(SystemFormType.EMAIL_ASSOCIATION, true);
        // The empty entry id in the locator marks a new entry; createEntry assigns the real id.
        Entry associationEntry = new EntryImpl(new EntryLocatorImpl(associationFormName, ""));

        // One enum value 0 is reused for both the source-type and destination-type fields.
        ValueImpl enumValue0 = new ValueImpl();
        enumValue0.setDataType(DataType.ENUM);
        enumValue0.setValue(0);

        associationEntry.put(ReservedFieldId.EMAIL_ASSOC_SOURCE_TYPE.id(), enumValue0);
        associationEntry.put(ReservedFieldId.EMAIL_ASSOC_DEST_TYPE.id(), enumValue0);

        associationEntry.put(ReservedFieldId.EMAIL_ASSOC_SRC_ID.id(), new ValueImpl(entryMessageGUID));
        associationEntry.put(ReservedFieldId.EMAIL_ASSOC_DEST_ID.id(), new ValueImpl(attachmentGUID));
        associationEntry.put(ReservedFieldId.CORE_SUBMITTER.id(), new ValueImpl(InternalUsers.EMAIL_SUBMITTER_USER.getName()));

        WorkflowExecutorContext filterExecContext =
                WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);

        entryService.createEntry(filterExecContext, associationEntry);
    }

    /**
     * Builds and creates one message entry and returns its GUID, not its entry id, because
     * associations refer to messages by GUID.
     */
    private String createMessageEntry(CallContext context, String userEmail, NotifyAction notifyAction,
                                      boolean fillCcAndBcc, String templateFieldValues,
                                      String mailboxGUID, Map<String, String> templateNameToGUIDMap) throws ARException {

        String subjectText = notifyAction.getSubjectText();

        String messageFormName = systemFormService.getFormName(SystemFormType.EMAIL_MESSAGE, true);
        Entry messageEntry = new EntryImpl(new EntryLocatorImpl(messageFormName, ""));

        messageEntry.put(ReservedFieldId.CORE_SUBMITTER.id(), new ValueImpl(InternalUsers.EMAIL_SUBMITTER_USER.getName()));
        messageEntry.put(ReservedFieldId.EMAIL_MSG_MAILBOX_ID.id(), new ValueImpl(mailboxGUID));
        messageEntry.put(ReservedFieldId.EMAIL_MSG_TO.id(), new ValueImpl(userEmail));
        // Example: a 300-character subject is stored as its first 255 characters, and the
        // shortened text is logged.
        if (subjectText != null && subjectText.length() > 255) {
            // subject is limited to 255 characters
            subjectText = subjectText.substring(0, 255);
            LOGGER.warn("Email Subject was truncated: " + subjectText);
        }

        messageEntry.put(ReservedFieldId.EMAIL_MSG_SUBJECT.id(), new ValueImpl(subjectText));
        messageEntry.put(ReservedFieldId.EMAIL_MSG_FIELD_VALUE.id(), new ValueImpl(templateFieldValues));
        // Plain text goes to the plain body field only when it is not RTF. Everything else goes to
        // the HTML body field, including a null body when a content template is used.
        if ((notifyAction.getNotifyText() != null) && (!notifyAction.isRTF())) {
            messageEntry.put(ReservedFieldId.EMAIL_MSG_MSG_BODY.id(), new ValueImpl(notifyAction.getNotifyText()));
        }
        else {
            messageEntry.put(ReservedFieldId.EMAIL_MSG_HTML_BODY.id(), new ValueImpl(notifyAction.getNotifyText()));
        }

        ValueImpl sendEnumValue = new ValueImpl();
        sendEnumValue.setDataType(DataType.ENUM);
        sendEnumValue.setValue(1);
        // Every message entry created here gets enum value 1 in the send-message field.
        messageEntry.put(ReservedFieldId.EMAIL_MSG_SEND_MSG.id(), sendEnumValue);

        // For API messages the priority is whatever NotifyActionImpl holds, unless the message
        // gave a value above 0.
        messageEntry.put(ReservedFieldId.EMAIL_MSG_PRIORITY.id(), new ValueImpl(notifyAction.getNotifyPriority()));

        if (notifyAction.getFrom() != null)
            messageEntry.put(ReservedFieldId.EMAIL_MSG_FROM.id(), new ValueImpl(notifyAction.getFrom()));

        if (notifyAction.getReplyTo() != null)
            messageEntry.put(ReservedFieldId.EMAIL_MSG_REPLY_TO.id(), new ValueImpl(notifyAction.getReplyTo()));

        // Cc and Bcc are only written when the caller passes true, which the loops do for their
        // first message only.
        if (fillCcAndBcc) {
            if (notifyAction.getCc() != null)
                messageEntry.put(ReservedFieldId.EMAIL_MSG_CC.id(), new ValueImpl(notifyAction.getCc()));
            if (notifyAction.getBcc() != null)
                messageEntry.put(ReservedFieldId.EMAIL_MSG_BCC.id(), new ValueImpl(notifyAction.getBcc()));
        }

        if (notifyAction.getOrganization() != null)
            messageEntry.put(ReservedFieldId.EMAIL_MSG_ORGANIZATION.id(), new ValueImpl(notifyAction.getOrganization()));

        // A template name with no GUID in the map is only logged; the message is still created
        // without that template reference.
        if (notifyAction.getHeaderTemplate() != null) {
            String headerTemplateGUID = templateNameToGUIDMap.get(notifyAction.getHeaderTemplate());
            if (headerTemplateGUID != null)
                messageEntry.put(ReservedFieldId.EMAIL_MSG_HEADER_TMP_ID.id(), new ValueImpl(headerTemplateGUID));
            else
                LOGGER.warn("notification header template not found: " + notifyAction.getHeaderTemplate());
        }

        if (notifyAction.getContentTemplate() != null) {
            String contentTemplateGUID = templateNameToGUIDMap.get(notifyAction.getContentTemplate());
            if (contentTemplateGUID != null)
                messageEntry.put(ReservedFieldId.EMAIL_MSG_CONTENT_TMP.id(), new ValueImpl(contentTemplateGUID));
            else
                LOGGER.warn("notification content template not found: " + notifyAction.getContentTemplate());
        }

        if (notifyAction.getFooterTemplate() != null) {
            String footerTemplateGUID = templateNameToGUIDMap.get(notifyAction.getFooterTemplate());
            if (footerTemplateGUID != null)
                messageEntry.put(ReservedFieldId.EMAIL_MSG_FOOTER_TEMPLATE.id(), new ValueImpl(footerTemplateGUID));
            else
                LOGGER.warn("notification footer template not found: " + notifyAction.getFooterTemplate());
        }

        WorkflowExecutorContext filterExecContext =
                WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);
        // createEntry gives back the entry id; the entry is then read again by that id to fetch
        // the GUID assigned when it was created.
        String entryID = entryService.createEntry(filterExecContext, messageEntry);

        //get the new entry GUID, to be used for creating the associations to the attachments
        String formName = messageEntry.getLocator().getFormLocator().getFormName();
        List<Integer> requestedFields = new ArrayList<>(1);
        requestedFields.add(ReservedFieldId.EMAIL_GUID.id());
        Entry messageWithGUID = entryRepository.getEntry(context, new EntryLocatorImpl(formName, entryID), requestedFields);
        Value guidValue = messageWithGUID.get(ReservedFieldId.EMAIL_GUID.id());
        return guidValue.getStringValue();
    }

    /**
     * Two modes. With a workflow context, every attachment is saved, and field attachments without
     * loaded bytes are first read from the transaction entry. Without one, only attachments that
     * have bytes and no field id are saved. Either way the bytes are released after saving.
     */
    private void saveAttachments(CallContext context, WorkflowExecutorContextItem workflowContext,
                                 Collection<NotifyAttachmentData> attachments) throws ARException {

        if (!attachments.isEmpty() && workflowContext != null) {
            Entry txnEntry = workflowContext.getTxnEntry();
            EntryLocator locator = txnEntry.getLocator();

            for (NotifyAttachmentData attachmentData : attachments) {
                AttachmentValue attachmentValue = attachmentData.getAttachmentValue();
                // load the attachment from the transaction entry if the value is not set
                if (attachmentValue.getValue() == null && attachmentData.getFieldID() != 0) {
                    AttachmentValue attachment = entryService.getAttachment(context, locator, attachmentData.getFieldID());
                    attachmentValue.setValue(attachment.getValue());
                }
                saveAttachment(context, attachmentData);
                // free the value once it is saved
                attachmentValue.setValue((byte[])null);
            }
        } else {
            // save attachments passed as buffers in EmailService.sendEmailMessage
            if (attachments.isEmpty() == false) {
                for (NotifyAttachmentData attachmentData : attachments) {
                    AttachmentValue attachmentValue = attachmentData.getAttachmentValue();
                    // only save and clear attachments which are buffers and not tied to an entry field
                    if (attachmentValue.getValue() != null && attachmentData.getFieldID() == 0) {
                        saveAttachment(context, attachmentData);
                        attachmentValue.setValue((byte[])null);
                    }
                }
            }
        }
    }

    /**
     * Creates the attachment entry, reads it again by entry id to get its GUID, and stores the
     * GUID on attachmentData, where saveEmailMessage picks it up for the association.
     */
    private void saveAttachment(CallContext context, NotifyAttachmentData attachmentData) throws ARException {

        String formName = systemFormService.getFormName(SystemFormType.EMAIL_ATTACHMENT, true);
        Entry attachmentEntry = new EntryImpl(new EntryLocatorImpl(formName, ""));
        attachmentEntry.put(ReservedFieldId.EMAIL_ATTCH_ATTCHMENT_NAME.id(), new ValueImpl(attachmentData.getAttachmentName()));
        attachmentEntry.put(ReservedFieldId.EMAIL_ATTCH_EMAIL_ATTACHMNT.id(), new ValueImpl(attachmentData.getAttachmentValue()));
        attachmentEntry.put(ReservedFieldId.CORE_SUBMITTER.id(), new ValueImpl(InternalUsers.EMAIL_SUBMITTER_USER.getName()));

        WorkflowExecutorContext filterExecContext =
                WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);
        String entryID = entryService.createEntry(filterExecContext, attachmentEntry);

        //get the new entry GUID, to be used for creating the associations to the attachments
        List<Integer> requestedFields = new LinkedList<>();
        requestedFields.add(ReservedFieldId.EMAIL_GUID.id());

        Entry attachmentEntryAfterCreate = entryRepository.getEntry(context, new EntryLocatorImpl(formName, entryID), requestedFields);
        Value guidValue = attachmentEntryAfterCreate.get(ReservedFieldId.EMAIL_GUID.id());
        attachmentData.setGuid(guidValue.getStringValue());
    }

    /**
     * Send outgoing email messages using the given context
     */
    @Override
    public void sendEmailMessage(WorkflowExecutorContext context, EmailMessage message) throws ARException {
    	// The API entry point for separate messages: one message entry per To address.
    	sendEmailMessage(context, message, false);
    }
    
    
    /**
     * Validation runs first and also rewrites the message's To list without blank addresses, so
     * the loop below only builds guests for real addresses.
     */
    private void sendEmailMessage(WorkflowExecutorContext context, EmailMessage message, boolean isCommon)
            throws ARException {
        // validate message
        validateSendEmailMessage(message);

        // convert to notify action
        NotifyAction notifyAction = convertToNotifyAction(message);

        // create user list
        List<String> sendToList = message.getSendTo();

        // Read once and applied to every guest recipient.
        boolean restrictedReadGuest = getRestrictedReadGuest();
        Collection<User> users = new ArrayList<>(sendToList.size());
        for (String address : sendToList) {
            User sendToUser = new GuestUser(address, restrictedReadGuest);
            users.add(sendToUser);
        }

        // If sendTo is empty the API allows to specify CC and/or BCC email addresses
        // In this case it makes sense to add the Guest user to ensure the message is processed
        if (CollectionUtils.isEmpty(users) && (CollectionUtils.isNotEmpty(message.getSendCc()) || CollectionUtils.isNotEmpty(message.getSendBcc()))) {
            User sendToUser = new GuestUser(null, restrictedReadGuest);
            users.add(sendToUser);
        }

        // API attachments are all external buffers, so later they are saved through the no-context
        // branch of saveAttachments when there is no workflow item.
        NotifyAttachmentMapper attachmentMapper = buildNotifyAttachmentMapper(message);

        // get configuration
        boolean ignoreFormPermissionsForNotificationData =
                configurator.getConfiguration(CommonConfiguration.class).doIgnoreFormPermissionsForNotificationData();

        // send the email messages
        sendEmailMessages(context, notifyAction, users, attachmentMapper, ignoreFormPermissionsForNotificationData, isCommon);
    }

    /**
     * Send common outgoing email messages using the given context
     */
    @Override
    public void sendCommonEmailMessage(WorkflowExecutorContext context, EmailMessage message) throws ARException {
    		// The API entry point for a shared message: one message entry whose To holds all
    		// addresses.
    		sendEmailMessage(context, message, true);
    }

	/**
	 * Wraps each attachment of the message as an external attachment named after the attachment; a
	 * null list gives an empty mapper.
	 */
	private NotifyAttachmentMapper buildNotifyAttachmentMapper(EmailMessage message) {
		// add external attachments
        NotifyAttachmentMapper attachmentMapper = new NotifyAttachmentMapper();
        List<AttachmentValue> attachmentValueList = message.getAttachments();

        if (attachmentValueList != null) {
            for (AttachmentValue attachmentValue : attachmentValueList) {
                NotifyAttachmentData notifyAttachmentData = new NotifyAttachmentData(attachmentValue);
                notifyAttachmentData.setAttachmentName(attachmentValue.getName());
                attachmentMapper.addExternalAttachment(notifyAttachmentData);
            }
        }
		return attachmentMapper;
	}

    /**
     * Send outgoing messages from the given context
     */
    private void sendEmailMessages(WorkflowExecutorContext context, NotifyAction notifyAction, Collection<User> users,
                                   NotifyAttachmentMapper attachmentMapper, boolean ignoreFormPermissionsForNotificationData, boolean isCommon)
            throws ARException {
        // There are no fields since an email as a top query isn't tied to a form
        List<Field> fields = Collections.<Field>emptyList();
        int vuiID = 0; // We don't have a form to contain a vui

        // vuiid is not populated
        sendEmailMessages(context, notifyAction, attachmentMapper, users, fields, vuiID, ignoreFormPermissionsForNotificationData, isCommon);
    }

    /**
     * Validate that send email message(s) are valid
     *
     * @param message
     */
    private void validateSendEmailMessage(EmailMessage message) throws ARException {
        // must have at least one To, Cc or Bcc email address
        List<String> sendAddressList = new ArrayList<>();
        prepareSendAddressList(sendAddressList, message.getSendTo());
        prepareSendAddressList(sendAddressList, message.getSendCc());
        prepareSendAddressList(sendAddressList, message.getSendBcc());

        if (sendAddressList.isEmpty()) {
            throw new ARException(2, 976, "must have at least one email address to send to");
        }

        // prepare send to list
        List<String> sendToList = new ArrayList<>();
        prepareSendAddressList(sendToList, message.getSendTo());
        message.setSendTo(sendToList);

        // must have subject text
        String subjectText = message.getSubjectText();
        // isBlank is true for null, empty and whitespace-only text, so all three are rejected.
        if (StringUtils.isBlank(subjectText)) {
            throw new ARException(2, 950, "cannot have empty subject text");
        }

        // must have message text
        String messageText = message.getMessageText();
        if (StringUtils.isBlank(messageText)) {
            throw new ARException(2, 952, "cannot have empty message text");
        }

        // verify max number of attachments per email and max attachment size
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        int emailMaxNumberOfAttchments = commonConfig.getEmailMaxNumberOfAttchments();
        int emailMaxAttchmentSize = commonConfig.getEmailMaxAttchmentSize();

        List<AttachmentValue> attachments = message.getAttachments();

        // A limit of 0 or less turns the check off. Example: a limit of 3 with 4 attachments
        // throws, with "3" in the message.
        if (emailMaxNumberOfAttchments > 0 && attachments != null && attachments.size() > emailMaxNumberOfAttchments) {
            throw new ARException(2, 9809, String.valueOf(emailMaxNumberOfAttchments));
        }

        if (emailMaxAttchmentSize > 0 && attachments != null) {
            // The limit applies to the total original size of all attachments, not to each one.
            // Example: a limit of 1000 with sizes 600 and 500 gives 1100 and throws.
            long sum = attachments.stream().mapToLong(AttachmentValue::getOriginalSize).sum();
            if (sum > emailMaxAttchmentSize) {
                throw new ARException(2, 9806, emailMaxAttchmentSize + " bytes.");
            }
        }
    }

    /**
     * Appends the non-blank addresses in order; a null source adds nothing, and duplicates are
     * kept.
     */
    private void prepareSendAddressList(List<String> targetAddressList, List<String> sourceAddessList) {
        if (sourceAddessList != null) {
            for (String address : sourceAddessList) {
                if (StringUtils.isNotBlank(address)) {
                    targetAddressList.add(address);
                }
            }
        }
    }

    /**
     * Convert EmailMessage to NotifyAction
     *
     * @param message
     * @return NotifyAction
     */
    private NotifyAction convertToNotifyAction(EmailMessage message) {
        NotifyAction notifyAction = new NotifyActionImpl();

        String joinedCc = StringUtils.join(message.getSendCc(), "; ");
        notifyAction.setCc(joinedCc);

        String joinedBcc = StringUtils.join(message.getSendBcc(), "; ");
        notifyAction.setBcc(joinedBcc);

        notifyAction.setSubjectText(message.getSubjectText());
        notifyAction.setNotifyText(message.getMessageText());

        notifyAction.setFrom(message.getSendFrom());

        String joinedReplyTo = StringUtils.join(message.getReplyTo(), "; ");
        notifyAction.setReplyTo(joinedReplyTo);

        notifyAction.setRTF(message.isMessageTextRTF());

        // A priority of 0 or less leaves the NotifyActionImpl default in place.
        if (message.getPriority() > 0) {
            notifyAction.setNotifyPriority(message.getPriority());
        }

        return notifyAction;
    }

    /**
     * Starts from the key's default value and only takes the configured value when the
     * configuration can be read; a read failure is logged and the default is used.
     */
    private boolean getRestrictedReadGuest() {
        boolean restrictedReadGuest = ServerConfigKey.GuestRestrictedRead.getBoolDefaultValue();

        try {
            AuthConfiguration authConfiguration = configurator.getConfiguration(AuthConfiguration.class);
            restrictedReadGuest = authConfiguration.isGuestRestrictedRead();
        } catch (ARException e) {
            LOGGER.info("error while trying to get GuestRestrictedRead configuration", e);
        }
        return restrictedReadGuest;
    }

    /**
     * Splits the text into lines, wraps each at the configured length with CRLF (long words are
     * broken too), and joins the lines again with CRLF. Null comes back unchanged, and an empty
     * string comes back empty.
     */
    protected String formatNotifyMessageLineLength(CallContext context, String notifyText) {
        if (notifyText == null) {
			return notifyText;
		}

        // The default length applies if the email configuration cannot be read.
        int lineLength = ServerConfigKey.EmailLineLen.getIntDefaultValue();

        Scanner scanner = new Scanner(notifyText);

        try {
            EmailConfiguration authConfiguration = configurator.getConfiguration(EmailConfiguration.class);
             lineLength = authConfiguration.getMaxNotifyMailLineLen();
        } catch (ARException e) {
            LOGGER.info("error while trying to get EmailLineLen configuration", e);
        }

        try {
            StringBuilder notifyTextBuilder = new StringBuilder();
            // Example: "abc def\nxyz" with length 4 becomes "abc\r\ndef\r\nxyz". A trailing
            // newline is dropped, because no empty last line is read.
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // wrapping of line based on line length
                line = WordUtils.wrap(line, lineLength, "\r\n", true);
                notifyTextBuilder.append(line);
                if (scanner.hasNextLine()) {
                    // line break
                    notifyTextBuilder.append("\r\n");
                }
            }
            notifyText = notifyTextBuilder.toString();
        } catch (Throwable e) {
            LOGGER.info("error while formating text based on EmailLineLen configuration", e);
        } finally {
            scanner.close();
        }
        return notifyText;
    }



    /**
     * A holder class: its logger is created the first time a mailbox warning is written.
     */
    private static class ServerLog {
        static final CommonLogger LOG = new CommonLogger(ServerLog.class);
    }

	@Override
	public String getConfiguredMailboxGuid(CallContext context, String mailboxName) throws ARException {
		return loadMailboxGUID(context, mailboxName, null);
	}



	@Override
	public List<EntryValueList> getOutgoingEmailMessagesCountsByStatus(CallContext context, TopQuery query)
			throws ARException {
		// Sets a different API short name on the caller's context just for this query and puts the
		// original back in the finally block, even when the query throws.
		String originalShortName = context.getApiShortName();
		try {
			context.setApiShortName("GLVFMSE");
			return entryService.getListValuesFromMultiSchemaEntries(context, query, 0, 999999999, true, true, null);
		} finally {
			context.setApiShortName(originalShortName);
		}
	}


}
