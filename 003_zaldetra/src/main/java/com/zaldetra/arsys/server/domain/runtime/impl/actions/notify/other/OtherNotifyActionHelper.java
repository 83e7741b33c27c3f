/*
 * Appends plain-text notification records to a local file named after the action's notify
 * mechanism, with one record for each recipient user. execute opens the file in append mode and
 * takes a channel lock, then calls notifyToFile for each user. notifyToFile writes a timestamp
 * header, the user name, the subject and optional header fields, the notification body, the form
 * fields that user may see, and a separator line. Subject text, user-list expansion, field
 * selection and field formatting come from the inherited TextNotifyActionHelper methods. A
 * formatting failure is logged and leaves that part empty, so the rest of the record is still
 * written.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.other;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.ShortcutType;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.TextNotifyActionHelper;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OtherNotifyActionHelper extends TextNotifyActionHelper {

	// ---------------------------------------------------------------------
	// CLASS VARIABLES
	// ---------------------------------------------------------------------

	private static final String BASE_FILE_NAME = "notify";
	private static final String BASE_FILE_NAME_EXT = "arn";
	/**
	 * Records use CRLF line ends whatever platform the server runs on.
	 */
	private static final String EOL = "\r\n";
	/**
	 * Every label is padded to the same width, so the values after the colons start in one column.
	 */
	private static final String FROM_LABEL = "From              : ";
	private static final String CC_LABEL = "Cc                : ";
	private static final String BCC_LABEL = "Bcc               : ";
	private static final String REPLY_TO_LABEL = "Reply-To          : ";
	private static final String MAILBOX_LABEL = "Mailbox           : ";
	private static final String ORGANIZATION_LABEL = "Organization      : ";
	private static final String HEADER_TEMPLATE_LABEL = "Header-Template   : ";
	private static final String FOOTER_TEMPLATE_LABEL = "Footer-Template   : ";
	private static final String CONTENT_TEMPLATE_LABEL = "Content-Template  : ";
	/**
	 * Written after each per-user record to mark where the next record starts.
	 */
	private static final String NOTIFICATION_SEP = "********************************************";

	public OtherNotifyActionHelper(final QualAssignEvaluationService evalService, final FormRepository formRepository,
			final AccessControlService accessControlService, final Configurator configurator) {
		super(evalService, formRepository, accessControlService, configurator);
	}

	/**
	 * The attachmentType parameter is not read here; all output goes to the file, and an
	 * IOException is logged instead of reaching the caller.
	 */
	public void execute(final WorkflowExecutorContext context, final NotifyAction notifyAction, final Collection<User> users,
			final ShortcutType attachmentType) throws ARException {
		final WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
		// Without a current workflow context item nothing is written, and the file is not even
		// created.
		if (contextItem == null) {
			return;
		}

		BufferedWriter out = null;
		FileLock fileLock = null;

		// The mechanism value is appended as text between the fixed prefix and the extension.
		final String fileName = new StringBuilder(BASE_FILE_NAME).append(notifyAction.getNotifyMechanism()).append(".").append(BASE_FILE_NAME_EXT)
				.toString();
		final File file = new File(fileName);

		final LogContext logContext = context.getCallContext();
		if (LOGGER.isDebugEnabled(logContext)) {
			LOGGER.debug(logContext, notifyAction.getSubjectText(), false, 15);
		}

		// Read once before the loop, so every user in this call is filtered under the same
		// setting.
		final boolean ignoreFormPermissionsForNotificationData = configurator.getConfiguration(CommonConfiguration.class)
				.doIgnoreFormPermissionsForNotificationData();

		try {
			// Append mode keeps records from earlier calls, and try-with-resources closes the
			// stream when the block ends.
			try (FileOutputStream fileOutputStream = new FileOutputStream(file, true/* append */)) {
				out = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
				FileChannel channel = fileOutputStream.getChannel();
				// FileChannel.lock blocks until this JVM holds an exclusive lock on the whole
				// file, so writers in other processes cannot interleave records with this batch.
				fileLock = channel.lock();

				for (final User user : users) {
					notifyToFile(context, notifyAction, ignoreFormPermissionsForNotificationData, user, out);
				}
				// push buffered text to the file before the stream is closed
				out.flush();
			}
		} catch (IOException e) {
			// The failure is only logged, so callers cannot tell whether any records reached the
			// file.
			LOGGER.error(logContext, "Write to file " + fileName + " failed!", e);
		} finally {
			if (fileLock != null) {
				try {
					fileLock.release();
				} catch (IOException e) {
					LOGGER.error(logContext, e.getMessage());
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LOGGER.debug(logContext, e.getMessage());
				}
			}
		}
	}

	/**
	 * Writes one complete record for one user; an IOException from the writer propagates to
	 * execute.
	 */
	private void notifyToFile(final WorkflowExecutorContext context, final NotifyAction notifyAction,
			final boolean ignoreFormPermissionsForNotificationData, final User user, final BufferedWriter out) throws IOException {

		// The header timestamp uses the locale of the workflow context, not one belonging to the
		// recipient.
		final Locale locale = context.getLocalizationInfo().getLocale();
		out.write(generateNotificationHeader(locale));
		// The recipient's name gets a line of its own directly under the header.
		out.write(user.getName() + EOL);
		out.write(formatNotificationAdvancedFields(context, notifyAction));
		out.write(EOL);
		out.write(generateNotificationFieldsText(context, notifyAction, ignoreFormPermissionsForNotificationData, user));
		out.write(EOL);
		out.write(NOTIFICATION_SEP);
		out.write(EOL);
	}

	/**
	 * Gets the default VUI ID, selects the notification fields for it, keeps the fields this user
	 * may view (subject to the ignore flag), and formats them. It returns an empty string when
	 * there is no context item or when any step throws ARException.
	 */
	private String generateNotificationFieldsText(final WorkflowExecutorContext context, final NotifyAction notifyAction,
			final boolean ignoreFormPermissionsForNotificationData, final User user) {
		String ret = "";

		final WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
		if (contextItem == null) {
			return ret;
		}

		final String formName = contextItem.getFormName();
		final LogContext logContext = context.getCallContext();

		try {
			final int vuiID = getDefaultVuiID(context);

			final List<Field> fields = getNotificationFields(context, notifyAction, vuiID);

			// Filtering runs once for each user, so two recipients of the same action can receive
			// different field lists.
			final List<Field> fieldsWithViewPermissions = fieldsWithViewPermissions(context, fields, ignoreFormPermissionsForNotificationData,
					user);

			ret = formatMessageNotificationFieldsText(context, formName, fieldsWithViewPermissions, vuiID, false, null);

		} catch (ARException e) {
			LOGGER.warn(logContext, "failed to format notification fields for form: " + formName, e);
		}

		return ret;
	}

	/**
	 * Builds the subject line first, then one labelled line for each optional header whose value
	 * is non-null, a blank line, and finally the notify text if it is present. With only a subject
	 * and a From value set, the result is the subject, the From line, and an empty line.
	 */
	private String formatNotificationAdvancedFields(final WorkflowExecutorContext context, final NotifyAction notifyAction) {
		final WorkflowExecutorContextItem ci = context.getCurrentWorkflowContextItem();
		if (ci == null) {
			return "";
		}

		final StringBuilder builder = new StringBuilder();
		final LogContext logContext = context.getCallContext();
		// The subject line is always written, even when every optional header is absent.
		builder.append(getSubjectText(notifyAction.getSubjectText(), logContext)).append(EOL);

		if (notifyAction.getFrom() != null) {
			builder.append(FROM_LABEL);
			builder.append(formatAdvancedUserListFieldText(context, notifyAction.getFrom())).append(EOL);
		}

		if (notifyAction.getCc() != null) {
			builder.append(CC_LABEL);
			builder.append(formatAdvancedUserListFieldText(context, notifyAction.getCc())).append(EOL);
		}

		if (notifyAction.getBcc() != null) {
			builder.append(BCC_LABEL);
			builder.append(formatAdvancedUserListFieldText(context, notifyAction.getBcc())).append(EOL);
		}

		if (notifyAction.getReplyTo() != null) {
			builder.append(REPLY_TO_LABEL);
			builder.append(formatAdvancedUserListFieldText(context, notifyAction.getReplyTo())).append(EOL);
		}

		if (notifyAction.getMailboxName() != null) {
			builder.append(MAILBOX_LABEL);
			builder.append(notifyAction.getMailboxName()).append(EOL);
		}

		if (notifyAction.getOrganization() != null) {
			builder.append(ORGANIZATION_LABEL);
			builder.append(notifyAction.getOrganization()).append(EOL);
		}

		if (notifyAction.getHeaderTemplate() != null) {
			builder.append(HEADER_TEMPLATE_LABEL);
			builder.append(notifyAction.getHeaderTemplate()).append(EOL);
		}

		if (notifyAction.getFooterTemplate() != null) {
			builder.append(FOOTER_TEMPLATE_LABEL);
			builder.append(notifyAction.getFooterTemplate()).append(EOL);
		}

		if (notifyAction.getContentTemplate() != null) {
			builder.append(CONTENT_TEMPLATE_LABEL);
			builder.append(notifyAction.getContentTemplate()).append(EOL);
		}

		// The blank line separates the header block from the message body.
		builder.append(EOL);

		if (notifyAction.getNotifyText() != null) {
			builder.append(notifyAction.getNotifyText()).append(EOL);
		}

		return builder.toString();
	}

	/**
	 * Expands a user-list string through formatUserListString; on ARException it logs the list and
	 * returns an empty string, so the caller still writes the label with an empty value.
	 */
	private String formatAdvancedUserListFieldText(final WorkflowExecutorContext context, final String userListStr) {
		String ret = "";
		final LogContext logContext = context.getCallContext();
		try {
			ret = formatUserListString(context, userListStr, false);
		} catch (ARException e) {
			LOGGER.warn(logContext, "failed parsing user list " + userListStr + "!", e);
		}
		return ret;
	}

	/**
	 * The result is CRLF, "#", "#    " followed by the current date and time, "#", and then an
	 * empty line, each ending in CRLF.
	 */
	private String generateNotificationHeader(final Locale locale) {
		final StringBuilder builder = new StringBuilder();
		builder.append(EOL).append("#").append(EOL).append("#    ");
		builder.append(DateTimeUtil.formatDateTime(new Date(), locale));
		builder.append(EOL).append("#").append(EOL).append(EOL);
		return builder.toString();
	}
}
