/*
 * Delivers user messages as stored UserMessage records, as emails, or both, to recipient lists
 * that may mix login names, group names or numeric ids, functional roles and plain addresses. Each
 * send entry point validates its mandatory values and normalizes the recipient string.
 * populateRecipientData then splits the recipients into registered users, keyed by login name, and
 * leftover names, and each recipient is handled once, optionally with a text template resolved
 * against a record instance. The class also lists and re-states the caller's messages and raises
 * localized alerts into the call context. The injected services must be set through the setters
 * before any of this runs, and the thread's CallContext from ContextUtils supplies sender and
 * impersonation data.
 */
package com.zaldetra.arsys.server.rx.services.usermessage;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.rx.services.RequestMessageType;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.action.domain.RecordDefinitionNameIdConverter;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionDescriptor;
import com.zaldetra.arsys.rx.services.email.EmailService;
import com.zaldetra.arsys.rx.services.email.domain.Email;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.template.TextTemplateService;
import com.zaldetra.arsys.rx.services.template.domain.TextTemplate;
import com.zaldetra.arsys.rx.services.user.UserService;
import com.zaldetra.arsys.rx.services.user.domain.User;
import com.zaldetra.arsys.rx.services.usermessage.UserMessageService;
import com.zaldetra.arsys.rx.services.usermessage.domain.UserMessageRecordInstance;
import com.zaldetra.arsys.rx.services.usermessage.domain.UserMessageStatus;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.imports.data.KeywordExpander;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.ActionServiceImpl;
import com.zaldetra.arsys.server.rx.services.action.AliasMappingNameIdConverter;
import com.zaldetra.arsys.server.rx.services.action.UserMessageActionManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.email.EmailWhitelistService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.constraints.NotBlank;
import org.slf4j.Logger;

public class UserMessageServiceImpl implements UserMessageService, Service {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(UserMessageServiceImpl.class);

	/**
	 * Predicate key that populateDataPageQueryParameters adds so that record queries are limited
	 * to a single record definition.
	 */
	private static final String RECORDDEFINITION_QUERY_PREDICATE_NAME = "recorddefinition";
	/**
	 * Predicate keys for userService.getUserDataPage: one matches a comma-joined list of login
	 * names, the other a comma-joined list of groups.
	 */
	private static final String LOGIN_NAME_PREDICATE = "loginName";
	private static final String GROUP_NAME_PREDICATE = "group";
	/**
	 * RxException error codes that handlePermissionException logs and swallows; any other code is
	 * rethrown.
	 */
	private static final int RECORD_INSTANCE_ID_NOT_ACCESSIBLE_ERROR_CODE = 333;
	private static final int RECORD_DEFINITION_NOT_ACCESSIBLE_ERROR_CODE = 353;
	/**
	 * Keys of the symbol map that getTemplateContents passes to the template resolver, so the
	 * template can refer to the record it is rendered against.
	 */
	private static final String RECORD_DEFINITION_NAME_KEY = "recordDefinitionName";
	private static final String RECORD_INSTANCE_ID_KEY = "recordInstanceId";
	/**
	 * Predicate key that carries the raw query expression built in getUserMessageId.
	 */
	private static final String QUERY_EXPRESSION = "queryExpression";
	/**
	 * Field id that getUserMessageId selects and then reads back from each row as the message id.
	 */
	private static final String RECORD_ID_FIELD_ID = String.valueOf(379);
	/**
	 * Values of User.getDefaultNotifyMechanism that the switch in sendMessageForRegisteredUser
	 * matches exactly; any other value, null included, goes to its default branch.
	 */
	private static final String DEFAULT_NOTIFY_MECHANISM_ALERT = "Alert";
	private static final String DEFAULT_NOTIFY_MECHANISM_EMAIL = "Email";
	private static final String DEFAULT_NOTIFY_MECHANISM_NONE = "None";

	/**
	 * Collaborators are injected through the setters below and called directly, so each must be
	 * set before the first method that uses it.
	 */
	private RecordService recordService;
	private UserService userService;
	private EmailService emailService;
	private TextTemplateService textTemplateService;
	private LocalizationService localizationService;
	private ExpressionService expressionService;
	private GroupService arGroupService;
	private FunctionalRoleService arFunctionalRoleService;
	private EmailWhitelistService emailWhiteListService;

	/**
	 * Debug loggers for process and rule output, used by sendMessageForRegisteredUser and
	 * showAlert; both are created for ActionServiceImpl, so their output is filed under that
	 * class.
	 */
	private static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(ActionServiceImpl.class);
	private static final FilterLogger FILTER_LOGGER = new FilterLogger(ActionServiceImpl.class);

	public void setLocalizationService(final LocalizationService localizationService) {
		this.localizationService = localizationService;
	}

	public void setExpressionService(final ExpressionService expressionService) {
		this.expressionService = expressionService;
	}

	public void setRecordService(final RecordService recordService) {
		this.recordService = recordService;
	}

	public void setUserService(final UserService userService) {
		this.userService = userService;
	}

	public void setEmailService(final EmailService emailService) {
		this.emailService = emailService;
	}

	public void setTextTemplateService(final TextTemplateService textTemplateService) {
		this.textTemplateService = textTemplateService;
	}

	/**
	 * Only getter among the injected services; the class itself reads the field directly.
	 */
	public GroupService getArGroupService() {
		return arGroupService;
	}

	public void setArGroupService(GroupService arGroupService) {
		this.arGroupService = arGroupService;
	}

	public void setArFunctionalRoleService(FunctionalRoleService arFunctionalRoleService) {
		this.arFunctionalRoleService = arFunctionalRoleService;
	}

	public void setEmailWhiteListService(EmailWhitelistService emailWhitelistService) {
		emailWhiteListService = emailWhitelistService;
	}

	@Override
	@Action(manager = UserMessageActionManager.class, // This is an ARAction.
			displayName = "Send Message")
	public void sendUserMessage(@ActionParameter(name = "subject") @NotBlank String subject,
			@ActionParameter(name = "body") @NotBlank String body,
			@ActionParameter(name = "recipients") @NotBlank String recipients,
			@ActionParameter(name = "outgoingEmailProfile", persistenceConverter = AliasMappingNameIdConverter.class) String mailBoxProfileName,
			@ActionParameter(name = "attachmentList") List<Attachment> attachmentList) {

		// The subject is cut to 255 characters before validation; a null subject stays null and is
		// then reported as missing.
		sendUserMessage(validateSubjectLength(subject), body, recipients, true, mailBoxProfileName, attachmentList);
	}

	@Action(manager = UserMessageActionManager.class, // This is an ARAction.
			displayName = "Send Email Message")
	public void sendEmailUserMessage(@ActionParameter(name = "subject") @NotBlank String subject,
			@ActionParameter(name = "body") @NotBlank String body,
			@ActionParameter(name = "recipients") @NotBlank String toRecipients,
			@ActionParameter(name = "ccRecipients") String ccRecipients,
			@ActionParameter(name = "bccRecipients") String bccRecipients,
			@ActionParameter(name = "outgoingEmailProfile", persistenceConverter = AliasMappingNameIdConverter.class) String mailBoxProfileName,
			@ActionParameter(name = "attachmentList") List<Attachment> attachmentList) {
		// Only to-recipients, subject and body are mandatory here; cc and bcc may be null or empty
		// and then resolve to an empty address string.
		Map<String, String> mandatoryParameterByName = new HashMap<String, String>();
		mandatoryParameterByName.put("subject", subject);
		mandatoryParameterByName.put("body", body);
		// Newlines are turned into commas so that a multi-line list splits the same way as a comma
		// list.
		String toRecipientsList = removeNewLinesIfPresent(toRecipients);
		mandatoryParameterByName.put("recipients", toRecipientsList);
		String ccRecipientsList = removeNewLinesIfPresent(ccRecipients);
		String bccRecipientsList = removeNewLinesIfPresent(bccRecipients);
		// Throws IllegalArgumentException before anything is sent when a mandatory value is empty
		// after normalization.
		validateSendUserMessageParameters(mandatoryParameterByName);
		// Unlike the other send paths, this one creates no UserMessage records and sends a single
		// email that carries all to, cc and bcc addresses.
		sendEmailUserMessageUsingStaticTemplate(subject, body, toRecipientsList, ccRecipientsList, bccRecipientsList, mailBoxProfileName,
				attachmentList);
	}

	private void sendEmailUserMessageUsingStaticTemplate(final String subject, final String body, final String toRecipients,
			final String ccRecipients, final String bccRecipients, final String mailBoxProfileName, List<Attachment> attachmentList) {
		// Each list is resolved on its own, so a name given in both to and cc appears in both
		// address strings.
		String toRecipientsEmailAddresses = this.getEmailAddresses(toRecipients);
		String ccRecipientEmailAddresses = this.getEmailAddresses(ccRecipients);
		String bccRecipientEmailAddresses = this.getEmailAddresses(bccRecipients);
		this.sendEmail(toRecipientsEmailAddresses, subject, ccRecipientEmailAddresses, bccRecipientEmailAddresses, body, mailBoxProfileName,
				attachmentList);
	}

	/**
	 * The true argument sits where the other sendEmail overload passes isMessageInRTF, so these
	 * emails are always flagged that way. The attachment constructor is used only for a non-empty
	 * list.
	 */
	private void sendEmail(final String emailAddress, final String subject, final String ccRecipients, final String bccRecipients,
			final String message, final String mailBoxProfileName, List<Attachment> attachmentList) {
		final Email email;
		if (attachmentList != null && !attachmentList.isEmpty()) {
			email = new Email(emailAddress, message, subject, mailBoxProfileName, ccRecipients, bccRecipients, true, attachmentList);
		} else {
			email = new Email(emailAddress, message, subject, mailBoxProfileName, ccRecipients, bccRecipients, true);
		}

		emailService.sendCommonEmail(email);
	}

	/**
	 * Turns a recipient list into one ';'-joined address string. For example, "userA, groupB,
	 * addrC", where userA is registered, groupB has member userD and addrC is unknown, yields
	 * userA's and userD's addresses followed by "addrC". Null or empty input yields "".
	 */
	private String getEmailAddresses(final String recipients) {
		List<String> emailAddresses = new ArrayList<String>();
		if (!StringUtils.isEmpty(recipients)) {
			final Set<String> distinctRecipients = removeDuplicateRecipients(recipients);
			Map<String, User> recipientDataByLoginName = new HashMap<>();
			Set<String> unregisteredUsers = new HashSet<>();
			populateRecipientData(distinctRecipients, recipientDataByLoginName, unregisteredUsers);

			for (final Map.Entry<String, User> recipientEntry : recipientDataByLoginName.entrySet()) {

				// Drops a typed entry that equals a resolved user's email address, so the same
				// address is not listed twice when it also arrives through a group or login.
				unregisteredUsers.remove(recipientEntry.getValue().getEmailAddress());

				// Registered users without an email address are left out of the result without any
				// message.
				if (StringUtils.isNotEmpty(recipientEntry.getValue().getEmailAddress())) {
					emailAddresses.add(recipientEntry.getValue().getEmailAddress());
				}

			}
			// The unregisteredUsers contains non existing username which might be emailID in that case we will use this to send mail
			emailAddresses.addAll(unregisteredUsers);
		}
		// Joins with ';' and no trailing separator, e.g. ["a", "b"] becomes "a;b".
		StringBuilder recipientEmailBuilder = new StringBuilder();
		if (emailAddresses != null && !emailAddresses.isEmpty()) {
			for (String emailAddress : emailAddresses) {
				if (recipientEmailBuilder.length() > 0) {
					recipientEmailBuilder.append(';');
				}
				recipientEmailBuilder.append(emailAddress);
			}

		}
		return recipientEmailBuilder.toString();
	}

	/**
	 * Same as the attachment-taking action, but always sends without attachments.
	 */
	@Deprecated
	public void sendUserMessage(@ActionParameter(name = "subject") @NotBlank String subject,
			@ActionParameter(name = "body") @NotBlank String body,
			@ActionParameter(name = "recipients") @NotBlank String recipients,
			@ActionParameter(name = "outgoingEmailProfile", persistenceConverter = AliasMappingNameIdConverter.class) String mailBoxProfileName) {
		sendUserMessage(validateSubjectLength(subject), body, recipients, true, mailBoxProfileName, null);
	}

	/**
	 * Returns null for null input; otherwise keeps the first 255 characters, so a 300-character
	 * subject loses its last 45, and logs the shortened text as a warning.
	 */
	private String validateSubjectLength(String subject) {

		if (subject == null) {
			return null;
		}
		String truncatedSubject = subject;

		if (truncatedSubject.length() > 255) {
			truncatedSubject = truncatedSubject.substring(0, 255);
			LOGGER.warn(new StringBuilder().append("Subject was truncated to: ").append(truncatedSubject).toString());
		}
		return truncatedSubject;
	}

	/**
	 * Only '\n' is replaced. For "userA\r\nuserB", the result "userA\r,userB" still splits
	 * correctly because removeDuplicateRecipients trims the leftover '\r'.
	 */
	private String removeNewLinesIfPresent(String recipients) {
		String recipientsList = null;
		if (recipients != null) {
			recipientsList = recipients.replaceAll("\n", ",");
		}
		return recipientsList;
	}

	/**
	 * Creates message records without the default-branch email. A registered user whose mechanism
	 * is Email is still mailed, because that branch does not consult shouldSendEmail.
	 */
	public void sendAlert(String subject, String body, String recipients) {
		sendUserMessage(subject, body, recipients, false, null, null);
	}

	/**
	 * Subject, body and recipients are all mandatory here. The null template name means the static
	 * path loads no template, so the message is the body alone.
	 */
	private void sendUserMessage(final String subject, final String body, final String recipients, final boolean shouldSendEmail,
			final String mailBoxProfileName, List<Attachment> attachment) {
		final Map<String, String> mandatoryParameterByName = new HashMap<String, String>();
		mandatoryParameterByName.put("subject", subject);
		mandatoryParameterByName.put("body", body);

		String recipientsList = removeNewLinesIfPresent(recipients);
		mandatoryParameterByName.put("recipients", recipientsList);

		validateSendUserMessageParameters(mandatoryParameterByName);
		sendUserMessageUsingStaticTemplate(subject, body, recipientsList, null, shouldSendEmail, mailBoxProfileName, attachment);
	}

	/**
	 * Alert-only variant of the template send: no email in the default branch, no mailbox profile
	 * and no attachments.
	 */
	public void sendAlertUsingTemplate(String subject, String body, String recipients, String templateName, String recordDefinitionName,
			String recordInstanceId) {
		sendUserMessageByTemplate(subject, body, recipients, templateName, recordDefinitionName, recordInstanceId, false, null, null);
	}

	@Override
	@Action(name = "sendUserMessageByTemplate", manager = UserMessageActionManager.class, // This is an ARAction.
			displayName = "Send Message by Templ") // Name to be displayed in the GUI.
	public void sendUserMessage(@ActionParameter(name = "subject") @NotBlank String subject,
			@ActionParameter(name = "body") String body,
			@ActionParameter(name = "recipients") @NotBlank String recipients,
			@ActionParameter(name = "templateName") @NotBlank String templateName,
			@ActionParameter(name = "recordDefinitionName", persistenceConverter = RecordDefinitionNameIdConverter.class) String recordDefinitionName,
			@ActionParameter(name = "recordInstanceId") String recordInstanceId,
			@ActionParameter(name = "outgoingEmailProfile", persistenceConverter = AliasMappingNameIdConverter.class) String mailBoxProfileName,
			@ActionParameter(name = "attachmentList") List<Attachment> attachmentList) {
		// Body is optional here because the template can supply the whole message; templateName is
		// mandatory instead.
		sendUserMessageByTemplate(validateSubjectLength(subject), body, recipients, templateName, recordDefinitionName, recordInstanceId, true,
				mailBoxProfileName, attachmentList);
	}

	@Deprecated
	public void sendUserMessage(@ActionParameter(name = "subject") @NotBlank String subject,
			@ActionParameter(name = "body") String body,
			@ActionParameter(name = "recipients") @NotBlank String recipients,
			@ActionParameter(name = "templateName") @NotBlank String templateName,
			@ActionParameter(name = "recordDefinitionName", persistenceConverter = RecordDefinitionNameIdConverter.class) String recordDefinitionName,
			@ActionParameter(name = "recordInstanceId") String recordInstanceId,
			@ActionParameter(name = "outgoingEmailProfile", persistenceConverter = AliasMappingNameIdConverter.class) String mailBoxProfileName) {
		sendUserMessageByTemplate(validateSubjectLength(subject), body, recipients, templateName, recordDefinitionName, recordInstanceId, true,
				mailBoxProfileName, null);
	}

	/**
	 * Body is deliberately absent from the mandatory map, so only subject, recipients and
	 * templateName are checked.
	 */
	private void sendUserMessageByTemplate(final String subject, final String body, final String recipients, final String templateName,
			final String recordDefinitionName, final String recordInstanceId, final boolean shouldSendEmail, final String mailBoxProfileName,
			List<Attachment> attachment) {
		final Map<String, String> mandatoryParameterByName = new HashMap<String, String>();
		mandatoryParameterByName.put("subject", subject);
		String recipientsList = removeNewLinesIfPresent(recipients);
		mandatoryParameterByName.put("recipients", recipientsList);
		mandatoryParameterByName.put("templateName", templateName);

		validateSendUserMessageParameters(mandatoryParameterByName);

		if (recipients != null) {
			// With both a record definition and an instance id, the template is resolved per
			// recipient against that record. Otherwise its raw text is used unchanged for
			// everyone.
			if (isRecordContextProvided(recordDefinitionName, recordInstanceId)) {
				sendUserMessageUsingTemplate(subject, body, recipientsList, recordDefinitionName, recordInstanceId, templateName, shouldSendEmail, mailBoxProfileName, attachment);
			} else {
				sendUserMessageUsingStaticTemplate(subject, body, recipientsList, templateName, shouldSendEmail, mailBoxProfileName, attachment);
			}
		}
	}

	/**
	 * Both values must be non-empty; a definition name without an instance id, or the reverse,
	 * falls back to the static template.
	 */
	private boolean isRecordContextProvided(final String recordDefinitionName, final String recordInstanceId) {
		if (StringUtils.isNotEmpty(recordDefinitionName) && StringUtils.isNotEmpty(recordInstanceId)) {
			return true;
		}
		return false;
	}

	/**
	 * The template text is fetched once and shared unresolved by all recipients. A null
	 * templateName leaves it null, so messages consist of the body only.
	 */
	private void sendUserMessageUsingStaticTemplate(final String subject, final String body, final String recipients, final String templateName,
			final boolean shouldSendEmail, final String mailBoxProfileName, List<Attachment> attachment) {
		String resolvedTemplateContents = null;
		if (templateName != null) {
			final TextTemplate textTemplate = textTemplateService.getTextTemplate(templateName);

			resolvedTemplateContents = textTemplate.getText();
		}
		final Set<String> distinctRecipients = removeDuplicateRecipients(recipients);
		Map<String, User> recipientDataByLoginName = new HashMap<>();
		Set<String> unregisteredUsers = new HashSet<>();
		populateRecipientData(distinctRecipients, recipientDataByLoginName, unregisteredUsers);

		// registered users first; whatever is left over is treated as a plain address
		for (final Map.Entry<String, User> recipientEntry : recipientDataByLoginName.entrySet()) {
			sendMessageForRegisteredUser(subject, body, recipientEntry.getKey(), recipientEntry.getValue().getEmailAddress(),
					recipientEntry.getValue().getDefaultNotifyMechanism(), resolvedTemplateContents, shouldSendEmail, mailBoxProfileName, attachment);
			// Removing the user's address here keeps a typed address that equals a registered
			// user's email from getting a second, unregistered message below.
			unregisteredUsers.remove(recipientEntry.getValue().getEmailAddress());
		}
		// Whatever remains was neither a group, a role nor a known login, and is handled as a
		// plain address.
		for (String unregisteredUser : unregisteredUsers) {
			sendMessageForUnregisteredUser(subject, body, unregisteredUser, resolvedTemplateContents, shouldSendEmail, mailBoxProfileName, attachment);
		}
	}

	/**
	 * Unlike the static path, the template is resolved separately for each recipient under that
	 * recipient's name, so each resolution is subject to that recipient's access to the record.
	 */
	private void sendUserMessageUsingTemplate(final String subject, final String body, final String recipients, final String recordDefinitionName,
			final String recordInstanceId, final String templateName, final boolean shouldSendEmail, final String mailBoxProfileName,
			List<Attachment> attachment) {

		final Set<String> distinctRecipients = removeDuplicateRecipients(recipients);
		Map<String, User> recipientDataByLoginName = new HashMap<>();
		Set<String> unregisteredUsers = new HashSet<>();
		populateRecipientData(distinctRecipients, recipientDataByLoginName, unregisteredUsers);

		for (final Map.Entry<String, User> recipientEntry : recipientDataByLoginName.entrySet()) {
			sendTemplatizedMessageForRegisteredUser(subject, body, recordDefinitionName, recordInstanceId, templateName, recipientDataByLoginName,
					recipientEntry.getKey(), shouldSendEmail, mailBoxProfileName, attachment);
			unregisteredUsers.remove(recipientEntry.getValue().getEmailAddress());
		}
		for (String unregisteredUser : unregisteredUsers) {
			sendTemplatizedMessageForUnRegisteredUser(subject, body, recordDefinitionName, recordInstanceId, templateName, unregisteredUser,
					shouldSendEmail, mailBoxProfileName, attachment);
		}
	}

	private void sendTemplatizedMessageForUnRegisteredUser(String subject, String body, String recordDefinitionName, String recordInstanceId,
			String templateName, String recipient, boolean shouldSendEmail, String mailBoxProfileName, List<Attachment> attachment) {

		// Blank recipients are logged and skipped; in that case the template is never resolved.
		if (isValidEmailAddressAsRecipient(recipient)) {

			String resolvedTemplateContents = getTemplateContents(templateName, recipient, recordDefinitionName, recordInstanceId);

			// A null result means resolution failed with one of the permission codes, which is
			// already logged, so this recipient is skipped while the others continue.
			if (resolvedTemplateContents != null) {
				sendMessageForUnregisteredUser(subject, body, recipient, resolvedTemplateContents, shouldSendEmail, mailBoxProfileName, attachment);
			}
		} else {
			handleInvalidEmailAddressErrorForUnregisteredUser(recipient);
		}
	}

	/**
	 * Logs at error level without throwing, so one bad entry does not stop delivery to the
	 * remaining recipients.
	 */
	private void handleInvalidEmailAddressErrorForUnregisteredUser(String recipient) {
		StringBuilder warningMessage = new StringBuilder("Unable to send message to unregistered user as email address is not valid : ")
				.append(recipient);

		LOGGER.error(warningMessage.toString());
	}

	private void sendTemplatizedMessageForRegisteredUser(String subject, String body, String recordDefinitionName, String recordInstanceId,
			String templateName, Map<String, User> recipientDataByLoginName, String recipient, boolean shouldSendEmail, String mailBoxProfileName,
			List<Attachment> attachment) {

		// The recipient key comes from the map's own key set, so the lookup finds a user.
		final String recipientEmailAddress = recipientDataByLoginName.get(recipient).getEmailAddress();
		final String recipientDefaultNotifyMechanism = recipientDataByLoginName.get(recipient).getDefaultNotifyMechanism();

		String resolvedTemplateContents = getTemplateContents(templateName, recipient, recordDefinitionName, recordInstanceId);

		// As for unregistered users, a null template result skips this recipient after the
		// permission error has been logged.
		if (resolvedTemplateContents != null) {
			sendMessageForRegisteredUser(subject, body, recipient, recipientEmailAddress, recipientDefaultNotifyMechanism, resolvedTemplateContents,
					shouldSendEmail, mailBoxProfileName, attachment);
		}
	}

	/**
	 * True when InternalUsers knows the name, in which case sendMessageForRegisteredUser only logs
	 * and sends nothing.
	 */
	private boolean isInternalUser(final String userName) {
		if (InternalUsers.getInternalUserByName(userName) != null) {
			return true;
		}

		return false;
	}

	/**
	 * Body comes first and the template is appended with no separator, e.g. "Hi " and "Done" give
	 * "Hi Done". Either part may be empty, and if both are empty the result is "".
	 */
	private String getMessageFromBodyAndTemplate(final String body, final String resolvedTextTemplate) {

		StringBuilder message = new StringBuilder();
		if (StringUtils.isNotEmpty(body) && StringUtils.isNotEmpty(resolvedTextTemplate)) {
			message = message.append(body).append(resolvedTextTemplate);
		} else if (StringUtils.isEmpty(body) && StringUtils.isNotEmpty(resolvedTextTemplate)) {
			message = message.append(resolvedTextTemplate);
		} else if (StringUtils.isEmpty(resolvedTextTemplate) && StringUtils.isNotEmpty(body)) {
			message = message.append(body);
		}
		return message.toString();

	}

	private String getTemplateContents(final String templateName, final String recipient, final String recordDefinitionName,
			final String recordInstanceId) {
		String resolvedTemplateContents = null;
		// The template is looked up before the try block, so a failure to fetch it is not filtered
		// by handlePermissionException.
		final TextTemplate textTemplate = textTemplateService.getTextTemplate(templateName);

		final Map<String, Object> symbolSourceByNameForExpressionEvaluation = new HashMap<>();
		symbolSourceByNameForExpressionEvaluation.put(RECORD_DEFINITION_NAME_KEY, recordDefinitionName);
		symbolSourceByNameForExpressionEvaluation.put(RECORD_INSTANCE_ID_KEY, recordInstanceId);

		try {
			// Resolution runs for the given recipient with the record name and id as symbols; the
			// result stays null when a permission error is swallowed.
			resolvedTemplateContents = textTemplateService.resolve(textTemplate, recipient, symbolSourceByNameForExpressionEvaluation);
		} catch (RxException rxException) {
			handlePermissionException(textTemplate, recipient, rxException);
		}
		return resolvedTemplateContents;
	}

	/**
	 * The two codes named by the constants are logged together with the template text and the
	 * recipient. Any other RxException is rethrown and ends the send for all recipients not yet
	 * handled.
	 */
	private void handlePermissionException(final TextTemplate textTemplate, final String recipient, final RxException rxException) {
		int errorCode = rxException.getErrorCode();
		if (errorCode == RECORD_INSTANCE_ID_NOT_ACCESSIBLE_ERROR_CODE || errorCode == RECORD_DEFINITION_NOT_ACCESSIBLE_ERROR_CODE) {
			StringBuilder warningMessage = new StringBuilder("Due to permission issue, unable to send message : ").append(textTemplate.getText())
					.append(" : to recipient :").append(recipient);
			LOGGER.error(warningMessage.toString(), rxException);
		} else {
			throw rxException;
		}
	}

	public DataPage getUserMessages(final DataPageQueryParameters dataPageQueryParameters) {

		// Rejects the query before any lookup unless it has a recipient predicate and neither
		// filters nor sorts on the body field.
		validateGetUserMessagesParameters(dataPageQueryParameters);
		// The record definition is always forced to "UserMessage", whatever the caller supplied.
		final DataPageQueryParameters userMessageDataPageQueryParameters = populateDataPageQueryParameters(dataPageQueryParameters, "UserMessage");
		final DataPage userMessageInstanceDataPage = recordService.getRecordInstancesByIdDataPage(userMessageDataPageQueryParameters);

		return userMessageInstanceDataPage;
	}

	/**
	 * This method populates data page query parameters required to fetch user messages based on user message recipient's loginName
	 */
	private DataPageQueryParameters populateDataPageQueryParameters(final DataPageQueryParameters dataPageQueryParameters,
			final String recordDefinitionName) {
		// Copies the caller's predicates into a new map so that the caller's parameters are not
		// changed. The put below replaces any recorddefinition predicate the caller gave.
		final Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
		queryPredicatesByName.putAll(dataPageQueryParameters.getQueryPredicatesByName());
		queryPredicatesByName.put(RECORDDEFINITION_QUERY_PREDICATE_NAME, new QueryPredicate(RECORDDEFINITION_QUERY_PREDICATE_NAME, recordDefinitionName));

		// Page size, start index, property selections and sort order are passed through unchanged;
		// only the predicate map differs from the caller's.
		final DataPageQueryParameters userMessageDataPageQueryParameters = new DataPageQueryParameters(dataPageQueryParameters.getPageSize(),
				dataPageQueryParameters.getStartIndex(), dataPageQueryParameters.getPropertySelections(), dataPageQueryParameters.getSortByValues(),
				queryPredicatesByName);
		return userMessageDataPageQueryParameters;
	}

	private void sendMessageForUnregisteredUser(final String subjectValue, final String bodyValue, String recipient,
			final String resolvedTextTemplate, final boolean shouldSendEmail, final String mailBoxProfileName, List<Attachment> attachment) {

		// The uncleaned message is kept for the email, while the stored record gets the cleaned
		// copy below.
		final String message = getMessageFromBodyAndTemplate(bodyValue, resolvedTextTemplate);

		if (isValidEmailAddressAsRecipient(recipient)) {
			// in this case, the recipient is not a user but a specific email
			// address
			// create a new User Message

			UserMessageStatus status = UserMessageStatus.Dismissed;
			// The keyword is matched case-insensitively and replaced by the impersonated user if
			// there is one, else by the context user. Only this case gets Unread; every other
			// plain address gets a record created as Dismissed.
			if (recipient.equalsIgnoreCase(KeywordExpander.KeywordInfo.USER.getKeyword().toString())) {
				String currentUser = ContextUtils.getContext().getImpersonatedUser();// this is impersonated user
				if (currentUser != null) {
					recipient = currentUser;
				} else {
					currentUser = ContextUtils.getContext().getUser();
					if (currentUser != null) {
						recipient = currentUser;
					}
				}
				status = UserMessageStatus.Unread;

			}

			// sender and recipient as group members
			final String assigneeGroupMembers = new StringBuilder("'").append(ContextUtils.getContext().getUser()).append("';'").append(recipient)
					.append("'").toString();
			// The assignee string above lists sender then recipient, e.g. "'userA';'userB'".
			// Passing through the whitelist cleaner affects only the stored record.
			String cleanMessage = cleanMessage(message);
			final UserMessageRecordInstance userMessageRecordInstance = new UserMessageRecordInstance(subjectValue, cleanMessage, recipient, status,
					assigneeGroupMembers, true);

			// create the message in the db
			recordService.createRecordInstance(userMessageRecordInstance);
			// The email is sent after the record is created, so a failure while creating the
			// record means no email is sent. It goes to the recipient string as it stands after
			// keyword substitution.
			if (shouldSendEmail) {
				sendEmail(userMessageRecordInstance, recipient, message, mailBoxProfileName, attachment);
			}
		} else {
			handleInvalidEmailAddressErrorForUnregisteredUser(recipient);
		}

	}

	private void sendMessageForRegisteredUser(final String subjectValue, final String bodyValue, String recipient, final String recipientEmailAddress,
			String recipientDefaultNotifyMechanism, final String resolvedTextTemplate, final boolean shouldSendEmail,
			final String mailBoxProfileName, List<Attachment> attachment) {

		boolean isInternalARUser = false;
		// user performing this send message action
		String user = null;

		// For the process orchestration user, a present impersonated user becomes both sender and
		// recipient. Without impersonation, sender stays null and the recipient is unchanged.
		if (recipient != null && recipient.equals(InternalUsers.PROCESS_ORCHESTRATION_USER.getName())) {
			if (ContextUtils.getContext().getImpersonatedUser() != null) {
				user = ContextUtils.getContext().getImpersonatedUser();
				recipient = ContextUtils.getContext().getImpersonatedUser();// the impersonated user becomes the recipient
			}
		} else {
			// internal users get no notification
			isInternalARUser = isInternalUser(recipient);
			user = ContextUtils.getContext().getUser();
		}
		// Internal users get only a debug log line; no record and no email.
		if (isInternalARUser) {
			PROCESS_LOGGER.debug(ContextUtils.getContext(), "Notification will not be send to internal user " + recipient, true,
					9);
		} else {
			// Every record built here starts as Unread, unlike the Dismissed default used for
			// plain addresses.
			final String message = getMessageFromBodyAndTemplate(bodyValue, resolvedTextTemplate);
			final String assigneeGroupMembers = new StringBuilder("'").append(user).append("';'").append(recipient).append("'").toString();

			String cleanMessage = cleanMessage(message);
			final UserMessageRecordInstance userMessageRecordInstance = new UserMessageRecordInstance(subjectValue, cleanMessage, recipient,
					UserMessageStatus.Unread, assigneeGroupMembers, true);
			// Switching on a null String throws NullPointerException, so null is mapped to "" and
			// ends up in the default branch.
			if (recipientDefaultNotifyMechanism == null) {
				recipientDefaultNotifyMechanism = "";
			}
			switch (recipientDefaultNotifyMechanism) {

			// Alert stores the record only; no email is sent even when shouldSendEmail is true.
			case DEFAULT_NOTIFY_MECHANISM_ALERT:
				this.recordService.createRecordInstance(userMessageRecordInstance);
				break;
			// Email sends mail whether or not shouldSendEmail is set, and falls back to storing
			// the record when the user has no address.
			case DEFAULT_NOTIFY_MECHANISM_EMAIL:
				if (StringUtils.isNotEmpty(recipientEmailAddress)) {

					sendEmail(userMessageRecordInstance, recipientEmailAddress, message, mailBoxProfileName, attachment);

				} else if (StringUtils.isEmpty(recipientEmailAddress)) {

					this.recordService.createRecordInstance(userMessageRecordInstance);
				}
				break;
			// None means neither a record nor an email for this user.
			case DEFAULT_NOTIFY_MECHANISM_NONE:

				break;
			// The record is stored only when its body has non-blank text. The email below
			// additionally needs an address and the shouldSendEmail flag, so the alert-only paths
			// never reach it.
			default:
				// default behavior when defaultNotifyMechanism is not set or has another value
				if (userMessageRecordInstance != null && userMessageRecordInstance.getBody() != null && !userMessageRecordInstance.getBody().isBlank()) {
					this.recordService.createRecordInstance(userMessageRecordInstance);
				} else {
					LOGGER.warn("Body field is blank so skipping notification message generaton as this is mandatory field.");
				}

				// shouldSendEmail is true when one of the Send Message APIs is invoked
				if (StringUtils.isNotEmpty(recipientEmailAddress) && shouldSendEmail) {
					// The email carries the uncleaned message, while the record skipped or stored
					// above holds the cleaned one.
					sendEmail(userMessageRecordInstance, recipientEmailAddress, message, mailBoxProfileName, attachment);
				}
			}
		}
	}

	/**
	 * Delegates to the whitelist service; applied only to the text stored in records.
	 */
	private String cleanMessage(final String message) {

		return emailWhiteListService.cleanMessageNotification(message);
	}

	/**
	 * Used as the gate for unregistered recipients in both the static and templated paths.
	 */
	private boolean isValidEmailAddressAsRecipient(String recipient) {

		// only checks that the recipient is not blank
		return StringUtils.isNotBlank(recipient);
	}

	/**
	 * Splits on commas, trims each piece, then splits pieces that contain ';'. For example, "a,
	 * b;c,,a" gives a, b;c, "", a, then a, b, c, "", a, and the set {a, b, c} once "" is removed.
	 * Order is lost and duplicates are matched case-sensitively. Callers must pass a non-null
	 * string.
	 */
	private Set<String> removeDuplicateRecipients(String recipients) {
		String[] recipientArray = Arrays.stream(recipients.split(",")).map(String::trim).toArray(String[]::new);
		ArrayList<String> recipientsArrayList = new ArrayList<String>();

		// recipients may also be separated by semicolons
		if (recipientArray.length == 0 && recipients.contains(";")) {
			recipientArray = recipients.split(";");
			recipientsArrayList.addAll(Arrays.asList(recipientArray));
		} else if (recipientArray.length > 0 && recipients.contains(";")) {
			for (int i = 0; i < recipientArray.length; i++) {
				if (recipientArray[i].contains(";")) {
					recipientsArrayList.addAll(Arrays.asList(recipientArray[i].split(";")));
				} else {
					recipientsArrayList.add(recipientArray[i]);
				}
			}
		} else {
			recipientsArrayList.addAll(Arrays.asList(recipientArray));
		}
		final Set<String> distinctRecipients = new HashSet<String>(recipientsArrayList);
		distinctRecipients.remove("");
		return distinctRecipients;
	}

	/**
	 * Sorts each recipient into a group, a functional role or a login name. A numeric entry is
	 * only checked as a group id, so a number that is not an existing group is dropped and never
	 * becomes an unregistered address. A role adds its mapped groups, and anything else is treated
	 * as a login name or address.
	 */
	private void populateRecipientData(Set<String> recipients, Map<String, User> userDataByLoginName, Set<String> unregisteredUsers) {
		List<String> extractedGroupList = new ArrayList<String>();
		List<String> extractedNameList = new ArrayList<String>();
		final CallContext context = ContextUtils.getContext();
		for (final String recipient : recipients) {
			if (StringUtils.isNumeric(recipient)) {
				if (arGroupService.isGroupExist(context, Integer.parseInt(recipient))) {
					extractedGroupList.add(recipient);
				}
			} else {

				if (arGroupService.isGroupExist(context, recipient)) {
					extractedGroupList.add(recipient);
				} else {

					if (arFunctionalRoleService.isFunctionalRoleExist(recipient)) {
						Set<String> groupsMappedTofunctionalRole = arFunctionalRoleService.getMappedGroupsToFunctionalRole(recipient);
						if (groupsMappedTofunctionalRole != null) {
							extractedGroupList.addAll(groupsMappedTofunctionalRole);
						}
					} else {
						extractedNameList.add(recipient);
					}
				}
			}
		}

		// One predicate map is shared by both queries; it is cleared before the group query so the
		// login-name predicate is not combined with it.
		final Map<String, QueryPredicate> queryPredicatesByName = new HashMap<String, QueryPredicate>();

		Set<User> users = new HashSet<>();

		if (!extractedNameList.isEmpty()) {
			// All names go into one predicate as a comma-joined value, fetched as a single
			// unbounded page starting at index 0.
			String commaDelimitedRecipients = StringUtils.join(extractedNameList, ",");
			queryPredicatesByName.put(LOGIN_NAME_PREDICATE, new QueryPredicate(LOGIN_NAME_PREDICATE, commaDelimitedRecipients));
			final DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0, new ArrayList<String>(),
					new ArrayList<SortByValue>(), queryPredicatesByName);
			DataPage dataPage = userService.getUserDataPage(dataPageQueryParameters);

			// A page with null data adds no users rather than failing.
			if (dataPage.getData() != null) {
				users.addAll(dataPage.getData());
			}
		}
		if (!extractedGroupList.isEmpty()) {
			queryPredicatesByName.clear();
			String commaDelimitedRecipients = StringUtils.join(extractedGroupList, ",");
			queryPredicatesByName.put(GROUP_NAME_PREDICATE, new QueryPredicate(GROUP_NAME_PREDICATE, commaDelimitedRecipients));
			final DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0, new ArrayList<String>(),
					new ArrayList<SortByValue>(), queryPredicatesByName);
			DataPage dataPage = userService.getUserDataPage(dataPageQueryParameters);

			if (dataPage.getData() != null) {
				users.addAll(dataPage.getData());
			}
		}

		// Registered users must be filled in first, because unregistered names are whatever is not
		// already a key of that map.
		populateRegisteredUserData(userDataByLoginName, users);

		populateUnregisteredUserData(userDataByLoginName, unregisteredUsers, extractedNameList);

	}

	/**
	 * A name counts as unregistered when it is not an exact key; HashMap lookup is case-sensitive,
	 * so a name that differs from a login only in case is treated as an address.
	 */
	private void populateUnregisteredUserData(Map<String, User> userDataByLoginName, Set<String> unregisteredUsers, List<String> extractedNameList) {
		if (unregisteredUsers == null || userDataByLoginName == null) {
			return;
		}
		for (final String extractedName : extractedNameList) {

			if (!userDataByLoginName.containsKey(extractedName)) {
				unregisteredUsers.add(extractedName);
			}
		}
	}

	/**
	 * Users are keyed by login name; when the same login arrives from both queries, the later
	 * entry replaces the earlier one.
	 */
	private void populateRegisteredUserData(Map<String, User> userDataByLoginName, Set<User> users) {
		if (userDataByLoginName == null) {
			return;
		}
		for (User user : users) {
			userDataByLoginName.put(user.getLoginName(), user);
		}

	}

	/**
	 * Sends to a single address with no cc or bcc, taking the subject and RTF flag from the record
	 * built for that user, through emailService.sendEmail rather than sendCommonEmail.
	 */
	private void sendEmail(final UserMessageRecordInstance userMessageRecordInstance, final String emailAddress, final String message,
			final String mailBoxProfileName, List<Attachment> attachmentList) {
		final Email email;
		if (attachmentList != null && !attachmentList.isEmpty()) {
			email = new Email(emailAddress, message, userMessageRecordInstance.getSubject(), mailBoxProfileName, null, null,
					userMessageRecordInstance.isMessageInRTF(), attachmentList);

		} else {
			email = new Email(emailAddress, message, userMessageRecordInstance.getSubject(), mailBoxProfileName, null, null,
					userMessageRecordInstance.isMessageInRTF());
		}

		emailService.sendEmail(email);

	}

	private void validateSendUserMessageParameters(final Map<String, String> mandatoryParameterByName) {
		// Recipients are deduplicated before the empty check, so a list made only of separators
		// fails. For example, " , " splits to two blanks, the set becomes empty and the joined
		// value is "". Callers keep their own string; this normalization only affects the check.
		String recipients = mandatoryParameterByName.remove("recipients");
		if (recipients != null) {
			final Set<String> distinctRecipients = removeDuplicateRecipients(recipients);
			recipients = StringUtils.join(distinctRecipients, ',');
		}
		mandatoryParameterByName.put("recipients", recipients);
		boolean validParameter = true;
		final StringBuilder message = new StringBuilder();
		// Collects every empty parameter rather than stopping at the first. With subject and body
		// empty the message reads "subject,body can not be null or empty...", with names in map
		// iteration order.
		for (final Map.Entry<String, String> parameterByName : mandatoryParameterByName.entrySet()) {
			final String parameterName = parameterByName.getKey();
			final String parameterValue = parameterByName.getValue();
			if (StringUtils.isEmpty(parameterValue)) {
				message.append(parameterName).append(","); //$NON-NLS-1$
				validParameter = false;
			}
		}
		if (!validParameter) {
			// chomp removes the trailing comma left by the loop.
			final String errorMessage = StringUtils.chomp(message.toString(), ",");
			throw new IllegalArgumentException(errorMessage
					+ " can not be null or empty" + " in send user message functionality.");
		}
	}

	private void validateGetUserMessagesParameters(final DataPageQueryParameters dataPageQueryParameters) {

		// The error messages identify these ids as the recipient and body fields; a search needs
		// the first and must not filter on the second.
		if (!dataPageQueryParameters.isQueryPredicateSpecified(String.valueOf(20002), false)) {
			throw new IllegalArgumentException("UserMessage search must be based on 'recipient' querypredicate (fieldId="
					+ 20002 + ") with non-null value.");
		}
		if (dataPageQueryParameters.isQueryPredicateSpecified(String.valueOf(20001), false)) {
			throw new IllegalArgumentException("UserMessage search operation can not be done using" + " 'body' field as querypredicate (fieldId="
					+ 20001 + ").");
		}

		validateSortByValue(dataPageQueryParameters);

	}

	/**
	 * Only the body field is refused as a sort key; any other property is accepted.
	 */
	private void validateSortByValue(final DataPageQueryParameters dataPageQueryParameters) {
		if (dataPageQueryParameters.getSortByValues() != null) {
			final List<SortByValue> sortByValues = dataPageQueryParameters.getSortByValues();
			for (final SortByValue sortByValue : sortByValues) {
				if (sortByValue.getPropertyName().equals(String.valueOf(20001))) {
					throw new IllegalArgumentException("UserMessage search operation can not be done using" + " 'body' field (fieldId="
							+ 20001 + ") as sortBy.");
				}
			}
		}
	}

	/**
	 * Gets <b>status literals by Id</b> of all possible {@link UserMessageStatus} values.
	 */
	Map<Integer, String> getStatusLiteralById() {
		// Built fresh on every call, mapping each enum constant's numeric value to its constant
		// name.
		final Map<Integer, String> statusLiteralById = new HashMap<Integer, String>();
		for (final UserMessageStatus userMessageStatus : UserMessageStatus.values()) {
			statusLiteralById.put(userMessageStatus.getValue(), userMessageStatus.name());
		}
		return statusLiteralById;
	}

	/**
	 * Marks the specified user message as either Read or Unread or Dismissed.
	 *
	 * @param stateByUserMessageId
	 *            Map key representing id of user message and map value representing the numeric value of its state, one of <br>
	 *            <ul>
	 *            <li>Read</li>
	 *            <li>Unread</li>
	 *            <li>Dismissed</li>
	 *            </ul>
	 */
	public void updateStateOfUserMessages(final Map<String, String> stateByUserMessageId) {

		// Both context holders are switched to the internal server user so that the updates run as
		// that user, and both are reset in finally even when an update throws.
		try {
			final CallContext adminContext = new InternalUserCallContext(InternalUsers.ARSERVER);
			ContextUtils.setCallContext(adminContext);
			ThreadLocalStorage.setCallContext(adminContext);
			for (final String userMessageId : stateByUserMessageId.keySet()) {

				final String userMessageState = stateByUserMessageId.get(userMessageId);
				// Each state is validated just before its own update, so an invalid value throws
				// after earlier entries have already been updated.
				validateUserMessageStateValue(userMessageState);
				// The record carries only an id and a status, so the update is expected to change
				// just the status.
				final UserMessageRecordInstance userMessageRecordInstance = new UserMessageRecordInstance();
				userMessageRecordInstance.setId(userMessageId);
				final UserMessageStatus userMessageStatus = UserMessageStatus.get(Integer.parseInt(userMessageState));
				userMessageRecordInstance.setStatus(userMessageStatus);
				this.recordService.updateRecordInstance(userMessageRecordInstance);
			}
		} finally {
			ThreadLocalStorage.resetCallContext();
			ContextUtils.resetCallContext();

		}

	}

	public void updateStateOfAllUserMessages(final String queryFilter, final String updateStatus) {
		// The ids are looked up under the caller's user, and the updates then run under the
		// internal context set in updateStateOfUserMessages; every matched message gets the same
		// status.
		final Map<String, String> userMessageIds = getUserMessageId(queryFilter, updateStatus);
		updateStateOfUserMessages(userMessageIds);
	}

	private void validateUserMessageStateValue(final String userMessageState) {
		// The message is prepared up front so that both failure cases report the offending value.
		final StringBuilder message = new StringBuilder("UserMessage can not be updated/searched with " + "state value as ").append(userMessageState);
		UserMessageStatus userMessageStatus = null;
		try {
			// A non-numeric state such as "abc" becomes IllegalArgumentException with the parse
			// error as cause; a number that UserMessageStatus.get does not map returns null and is
			// rejected below.
			userMessageStatus = UserMessageStatus.get(Integer.parseInt(userMessageState));
		} catch (final NumberFormatException numberFormatException) {
			throw new IllegalArgumentException(message.toString(), numberFormatException);
		}

		if (userMessageStatus == null) {
			throw new IllegalArgumentException(message.toString());
		}
	}

	@Action
	public void showAlert(@ActionParameter(name = "alertText", isLocalizable = true) @NotBlank final String alertText,
			@ActionParameter(name = "alertCode") @NotNull final int alertCode,
			@ActionParameter(name = "alertType") @NotNull final RequestMessageType alertType) {

		// Reads the process or rule definition that is currently running, which supplies the
		// bundle, the owner guid and the owner type for the localized string lookup.
		DefinitionDescriptor defDescriptor = ContextUtils.getDefinitionDescriptor();

		String definitionName = defDescriptor.getName();
		String bundles = Definition.getBundleIdFromDefinitionName(definitionName);
		Locale locale = ContextUtils.getContext().getLocalizationInfo().getLocale();
		LocalizedStringId.OwnerType ownerType = null;

		if (defDescriptor instanceof ProcessDefinitionDescriptor) {
			ownerType = LocalizedStringId.OwnerType.ProcessDefinition;

		} else if (defDescriptor instanceof RuleDefinitionDescriptor) {
			ownerType = LocalizedStringId.OwnerType.RuleDefinition;

		}
		String ownerGuid = defDescriptor.getGuid();

		// make sure the activity key map exists before the expression is evaluated
		ExpressionContext expressionContext = ContextUtils.getExpressionContext();
		// The activity map is filled in before evaluation so that the expression service never
		// meets a null map.
		if (expressionContext.getActivityKeyToRecordDefinitionNameMap() == null) {
			expressionContext.setActivityKeyToRecordDefinitionNameMap(new HashMap<>());
		}

		String stringKey = alertText;
		// A missing locale is passed as "" rather than null.
		String localeString = (locale != null) ? locale.toString() : "";
		LocalizedStringId localizedStringId = new LocalizedStringId(bundles, localeString, stringKey, ownerGuid, ownerType);
		String localizedAlertText = localizationService.getString(localizedStringId);

		// A localized hit is evaluated as an expression and a non-String result is turned into
		// text. A miss, or an empty localized string, falls back to the raw alertText, which is
		// not evaluated.
		if (localizedAlertText != null && (!localizedAlertText.isEmpty())) {
			// evaluate expressions within the localized text
			Object localizedAlertTextObject = expressionService.evaluateExpression(expressionContext, localizedAlertText, String.class);
			localizedAlertText = localizedAlertTextObject instanceof String ? (String) localizedAlertTextObject : localizedAlertTextObject.toString();
		} else {
			localizedAlertText = alertText;
		}

		// The text is logged only when the owner is a process or a rule, each through its own
		// debug logger.
		switch (ownerType) {
		case ProcessDefinition:
			PROCESS_LOGGER.debug(ContextUtils.getContext(), "Localized alertText=" + localizedAlertText, true, 9);
			break;
		case RuleDefinition:
			FILTER_LOGGER.debug(ContextUtils.getContext(), "Localized alertText=" + localizedAlertText, true, 9);
			break;
		default:
			break;
		}

		if (alertType == RequestMessageType.ERROR) {

			// Severity 2 is the same value toARMessageType gives ERROR. The exception propagates
			// to whatever invoked the action instead of adding a message.
			final StatusInfo pStatus = new StatusInfo(2, alertCode, localizedAlertText,
					null);
			throw new RxFrameworkException(new ARException(Collections.singletonList(pStatus)));
		} else {
			// Warnings, info and success are appended to the call context's messages, and
			// execution continues.
			com.zaldetra.arsys.domain.etc.StatusInfo pStatus = new StatusInfo(toARMessageType(alertType), alertCode, localizedAlertText, null);
			ContextUtils.getContext().addMessage(pStatus);
		}
	}

	/**
	 * INFO and SUCCESS both map to 0; an enum value with no case returns -1.
	 */
	private int toARMessageType(final RequestMessageType rxMessageType) {
		switch (rxMessageType) {
		case ERROR:
			return 2;
		case WARNING:
			return 1;
		case INFO:
			return 0;
		case SUCCESS:
			return 0;
		default:
			break;
		}
		return -1;
	}

	/**
	 * Builds a query for the current user's messages matching queryFilter and maps each message id
	 * to updateStatus.
	 */
	private Map<String, String> getUserMessageId(final String queryFilter, final String updateStatus) {

		final Map<String, QueryPredicate> queryPredicatesById = new HashMap<String, QueryPredicate>();

		// Only the record id field is selected, since that is all the loop below reads.
		final List<String> propertySelections = new ArrayList<String>(Arrays.asList(new String[] { RECORD_ID_FIELD_ID }));
		StringBuilder queryExpression = new StringBuilder("");
		// queryFilter is appended verbatim after the fixed left side, e.g. "2" gives "'7'!=2", so
		// callers must pass a complete right-hand operand.
		queryExpression.append("'").append(String.valueOf(7)).append("'").append("!=").append(queryFilter);

		queryPredicatesById.put(QUERY_EXPRESSION, new QueryPredicate(QUERY_EXPRESSION, queryExpression.toString()));

		// The recipient predicate restricts results to the calling user and also satisfies the
		// check in validateGetUserMessagesParameters.
		queryPredicatesById.put(String.valueOf(20002),
				new QueryPredicate(String.valueOf(20002), ContextUtils.getContext().getUser()));

		final DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(-1, 0, propertySelections, null,
				queryPredicatesById);
		// Goes through getUserMessages, so the UserMessage record definition predicate is added
		// there.
		final DataPage userMessageDataPage = getUserMessages(dataPageQueryParameters);
		List<Map<String, Object>> userMessageIds = userMessageDataPage.getData();
		final Map<String, String> userMessageStateById = new HashMap<String, String>();

		// Every row gets the same target status; ids that repeat collapse into one entry.
		for (Map<String, Object> map : userMessageIds) {
			userMessageStateById.put(map.get(RECORD_ID_FIELD_ID).toString(), updateStatus);
		}
		return userMessageStateById;
	}

}
