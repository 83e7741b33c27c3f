/*
 * Abstract base for email notify actions. execute prepares the NotifyAction in place and then
 * hands everything to the subclass's sendEmailMessages. Preparation may prepend a link URL,
 * collects the notification fields for the default view and builds an attachment mapper. It then
 * reformats from, reply-to, cc, bcc and the subject. The ShortcutType decides the extras: AR_URL
 * adds only the URL, AR_ATTACHMENT adds only a compressed shortcut file, and AR_SHORTCUT_URL adds
 * both. formatTemplateFieldValues and formatDefaultNotificationMessage build message bodies for
 * subclasses.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.email;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.NotifyAttachmentData;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.NotifyAttachmentMapper;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.ShortcutType;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.TextNotifyActionHelper;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;

public abstract class EmailNotifyActionHelper extends TextNotifyActionHelper
{
    /**
     * Combined in formatARTaskFileName as ARNotification_<form id>_<entry id>.ARTask.
     */
    private static final String ARTASK_FILE_PREFIX = "ARNotification";
    private static final String ARTASK_FILE_EXT = ".ARTask";

    /**
     * Protected so subclasses can use them while sending messages.
     */
    protected final EntryService entryService;
    protected final EntryRepository entryRepository;
    protected final SystemFormService systemFormService;

    public EmailNotifyActionHelper(EntryService entryService
            , EntryRepository entryRepository
            , SystemFormService systemFormService
            , AccessControlService accessControlService
            , QualAssignEvaluationService evalService
            , FormRepository formRepository
            , Configurator configurator
            )
    {
        // evalService, formRepository, accessControlService and configurator go to the superclass.
        // Later code here reaches configurator and formRepository through the inherited members.
        super(evalService, formRepository, accessControlService, configurator);

        this.entryService = entryService;
        this.entryRepository = entryRepository;
        this.systemFormService = systemFormService;
    }

    /**
     * Changes the caller's NotifyAction, so its text, addresses and subject stay rewritten after
     * the call.
     */
    public void execute(WorkflowExecutorContext context,  NotifyAction notifyAction, Collection<User> users, ShortcutType attachmentType) throws ARException
    {

        WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();

        boolean ignoreFormPermissionsForNotificationData = configurator.getConfiguration(CommonConfiguration.class).doIgnoreFormPermissionsForNotificationData();


        // Only the URL-bearing types prepend a link. A null URL, which means no web path is
        // configured, leaves the text unchanged.
        if(attachmentType == ShortcutType.AR_URL || attachmentType == ShortcutType.AR_SHORTCUT_URL)
        {
            String notifyShortcutUrlStr = formatNotifyShortcutUrl(context);
            if(notifyShortcutUrlStr != null)
            {
                // With URL u and text "Hi", the text becomes u + " \r\nHi". Everything later sees
                // it, including the debug log and the message body.
                notifyAction.setNotifyText(notifyShortcutUrlStr + " " + "\r\n" + notifyAction.getNotifyText());
            }
        }

        LogContext logContext = context.getCallContext();


        // The same default view id drives field selection here and is passed on to the send step.
        int vuiID = getDefaultVuiID(context);

        // notification fields
        List<Field> fields = getNotificationFields(context, notifyAction, vuiID);

        // The attachment mapper is built before the addresses are reformatted. The
        // ignore-permissions flag controls which field data it may read.
        NotifyAttachmentMapper attachmentMapper = generateAttachmentMapper(context, contextItem, users, fields, attachmentType, ignoreFormPermissionsForNotificationData);


        // format from, reply-to, cc, bcc
        notifyAction.setFrom(formatUserListString(context, notifyAction.getFrom(), true));
        // Each address list goes through the inherited formatUserListString and is written back
        // onto the action.
        notifyAction.setReplyTo(formatUserListString(context, notifyAction.getReplyTo(), true));
        notifyAction.setCc(formatUserListString(context, notifyAction.getCc(), true));
        notifyAction.setBcc(formatUserListString(context, notifyAction.getBcc(), true));
        notifyAction.setSubjectText(getSubjectText(notifyAction.getSubjectText(), logContext));

        if (LOGGER.isDebugEnabled(logContext)) {
            LOGGER.debug(logContext, notifyAction.getSubjectText(), false, 15);
            LOGGER.debug(logContext, notifyAction.getNotifyText(), false, 15);
        }


        // First attempt, so isRetry is false.
        sendEmailMessages(context, notifyAction, attachmentMapper, users, fields, vuiID, ignoreFormPermissionsForNotificationData, false);

    }

    /**
     * Starts from the inherited field-based mapper. It adds the shortcut file only for
     * AR_ATTACHMENT and AR_SHORTCUT_URL.
     */
    protected NotifyAttachmentMapper generateAttachmentMapper(WorkflowExecutorContext context, WorkflowExecutorContextItem contextItem, Collection<User> users,
            List<Field> fields, ShortcutType attachmentType, boolean ignoreFormPermissionsForNotificationData) throws ARException
    {
        NotifyAttachmentMapper ret = generateAttachmentMapper(context, users, fields, ignoreFormPermissionsForNotificationData);

        if(attachmentType == ShortcutType.AR_ATTACHMENT || attachmentType == ShortcutType.AR_SHORTCUT_URL)
        {
            ret.addExternalAttachment(createARTaskAttachmentData(context));
        }

        return ret;
    }

    /**
     * Template body: a notify text of "Hi" gives "!AR Notification Text! : [$$Hi$$]" and a blank
     * line, followed by the template field text.
     */
    protected String formatTemplateFieldValues(WorkflowExecutorContext context,String formName,NotifyAction notifyAction, List<Field> fields, int vuiID,
            NotifyAttachmentMapper attachmentMapper) throws ARException
    {
        // notification header
        String ret = new StringBuilder("!AR Notification Text! : [$$").append(notifyAction.getNotifyText()).append("$$]\n\n")
                // notification text
                .append(formatTemplateNotificationFieldsText(context, formName, fields, vuiID, true, attachmentMapper)).toString();
        return ret;
    }


    /**
     * Default body: the notify text, two CRLFs, then the field text. String.valueOf turns a null
     * text into "null".
     */
    protected String formatDefaultNotificationMessage(WorkflowExecutorContext context, String formName, NotifyAction notifyAction, List<Field> fields, int vuiID,
            NotifyAttachmentMapper attachmentMapper) throws ARException
    {

        // notification header
        String ret = new StringBuilder(String.valueOf(notifyAction.getNotifyText())).append("\r\n").append("\r\n")
                // notification text
                .append(formatMessageNotificationFieldsText(context, formName, fields, vuiID, true, attachmentMapper)).toString();

        return ret;
    }

    /**
     * Subclasses deliver the prepared messages; the isRetry flag is passed along to them.
     */
    protected abstract void sendEmailMessages(WorkflowExecutorContext context, NotifyAction notifyAction, NotifyAttachmentMapper attachmentMapper, Collection<User> users, List<Field> fields, int vuiID, boolean ignoreFormPermissionsForNotificationData, boolean isRetry) throws ARException;


    private String formatNotifyShortcutUrl(WorkflowExecutorContext context) throws ARException {
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        ImmutableConfiguration configuration = configurator.getConfiguration(ImmutableConfiguration.class);
        WorkflowExecutorContextItem workflowContext = context.getCurrentWorkflowContextItem();
        if(workflowContext == null)
        {
            return "";
        }
        String formName = workflowContext.getFormName();
        Entry txnEntry = workflowContext.getTxnEntry();

        LogContext logContext = context.getCallContext();

        StringBuilder builder = new StringBuilder();
        String webPath = commonConfig.getNotifyWebPath();
        if (webPath==null || webPath.isEmpty()) {
            webPath = commonConfig.getDefaultWebPath();
        }
        if (webPath!=null) {
            builder.append(webPath);
            builder.append("/servlet/ViewFormServlet?form=");
            builder.append(formName != null ? encodeURLString(formName) : "NULL");
            builder.append("&server=").append(
                    encodeURLString(commonConfig.getServerName()));
            builder.append("&eid=").append(encodeURLString(txnEntry.getEntryId()));
            if (LOGGER.isDebugEnabled(logContext))
            {
                LOGGER.debug(logContext, new StringBuilder("created notify shortcut url: ").append(builder.toString()).toString());
            }
            return builder.toString();
        } else {
            if (LOGGER.isDebugEnabled(logContext))
            {
                LOGGER.debug(logContext, "web path value not found, url link will not be added to email notification!");
            }
            return null;
        }
    }

    /**
     * Applies URL form encoding in UTF-8, so a space becomes "+". A null input is returned as
     * null, and the original string is kept if encoding throws.
     */
    private String encodeURLString(String inputString)
    {
        String encodedString = inputString;
        if(inputString != null)
        {
            try
            {
                encodedString = URLEncoder.encode(inputString, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
            }
        }
        return encodedString;
    }


    /**
     * Builds the shortcut file in three steps: text, UTF-8 bytes, compressed bytes. The attachment
     * records both sizes so the receiver can check the data after decompressing.
     */
    private NotifyAttachmentData createARTaskAttachmentData(WorkflowExecutorContext context) throws ARException
    {
        WorkflowExecutorContextItem workflowContext = context.getCurrentWorkflowContextItem();
        if(workflowContext == null)
        {
            return null;
        }
        String entryId = workflowContext.getTxnEntry().getEntryId();
        String formName = workflowContext.getFormName();


        ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        // When the domain is suppressed the bare server name is used; otherwise the name includes
        // the domain.
        String serverName = commonConfig.isSuppressDomainInUrl() ? commonConfig.getServerName() : immutableConfig.getServerNameWithDomain();
        String generateARTaskText = formatARTaskText(serverName, formName, entryId);

        byte [] origTaskBytes = generateARTaskText.getBytes(Charset.forName("UTF-8"));

        byte [] compressedTaskBytes = CompressionUtils.compressBytes(origTaskBytes);

        // The form is looked up only for its id, which goes into the attachment file name.
        Form form = formRepository.get(formName);
        String arTaskFileName = formatARTaskFileName(form, entryId);

        // create attachment value
        AttachmentValue attachmentValue = new AttachmentValueImpl(arTaskFileName, compressedTaskBytes);
        attachmentValue.setOriginalSize(origTaskBytes.length);
        attachmentValue.setCompressedSize(compressedTaskBytes.length);

        NotifyAttachmentData ret = new NotifyAttachmentData(attachmentValue);
        ret.setAttachmentName(arTaskFileName);

        return ret;
    }


    /**
     * With form id 5 and entry "12" the result is "ARNotification_5_12.ARTask". The form must not
     * be null.
     */
    private String formatARTaskFileName(Form form, String entryID)
    {
        String ret = new StringBuilder(ARTASK_FILE_PREFIX).append("_").append(form.getId()).append("_").append(entryID).append(ARTASK_FILE_EXT).toString();
        return ret;
    }

    /**
     * For form F, server S and entry 12 the text is "[Shortcut]\r\nName = F\r\nType = 0\r\nServer
     * = S\r\nTicket = 12\r\n". A null or empty entry id gives Type 1 and no Ticket line.
     */
    private String formatARTaskText(String serverName, String formName, String entryId) {

        StringBuilder builder = new StringBuilder();
        builder.append("[Shortcut]\r\n");
        builder.append("Name = ").append(formName).append("\r\n");
        builder.append("Type = ");
        if (entryId != null && entryId.length() > 0)//open a record
        {
            builder.append("0\r\n");
        } else//just open the form
        {
            builder.append("1\r\n");
        }
        builder.append("Server = ").append(serverName).append("\r\n");
        if (entryId != null && entryId.length() > 0)//open a record
        {
            builder.append("Ticket = ").append(entryId).append("\r\n");
        }

        return builder.toString();
    }

}
