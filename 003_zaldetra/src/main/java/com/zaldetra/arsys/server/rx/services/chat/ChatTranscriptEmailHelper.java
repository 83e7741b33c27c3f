/*
 * Emails a chat's transcript and keeps the per-chat transcript texts those emails are built from.
 * The mail path loads a ChatContext, collates the transcripts of its recent sessions into one text
 * attachment and puts the localized header in the message body. It picks an outgoing mailbox from
 * the bundle's email alias mappings under an internal admin call context, sends through
 * UserMessageService, records EMAIL_SENT or EMAIL_FAILED in the context variables and saves the
 * context. The transcript-building methods store each request and slash-command response both raw
 * and normalized to plain text for mail. Every collaborator is injected through a setter and must
 * be set before the methods that use it run.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.AliasMappingType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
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
import com.zaldetra.arsys.rx.services.chat.domain.ChatBundleDescriptor;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatText;
import com.zaldetra.arsys.rx.services.chat.domain.ChatTranscript;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.usermessage.UserMessageService;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ChatTranscriptEmailHelper {

    /**
     * User name on the raw transcript entry for slash-command output; the mail-formatted copy gets
     * a localized name instead.
     */
    public static final String SLASH_CMD_SYSTEM_USER = "Slash Command System";

    /**
     * Key in the chat context variables that holds the EMAIL_SENT or EMAIL_FAILED outcome of the
     * last mailing attempt.
     */
    public static final String CHAT_TRANSCRIPT_STATUS = "chatTranscriptStatus";
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ChatTranscriptEmailHelper.class);
    /**
     * SimpleDateFormat pattern for session start and end times: abbreviated month, two-digit day,
     * four-digit year, 12-hour time with AM/PM marker and time-zone name.
     */
    private static final String CHAT_TRANSCRIPT_HEADER_DATE_TIME = "MMM dd, yyyy h:mm a zzz";
    /**
     * None of these collaborators is null-checked before use.
     */
    private UserMessageService userMessageService;
    private LocalizationService localizationService;
    private RealtimeLocalizationService realtimeLocalizationService;
    private AliasMappingService aliasMappingService;
    private SystemFormService systemFormService;
    private EntryRepository entryRepository;
    private ChatContextRepository chatContextRepository;

    public void setChatContextRepository(ChatContextRepository chatContextRepository) {
        this.chatContextRepository = chatContextRepository;
    }

    public void setEntryRepository(EntryRepository entryRepository) {
        this.entryRepository = entryRepository;
    }

    public void setUserMessageService(UserMessageService userMessageService) {
        this.userMessageService = userMessageService;
    }

    public void setLocalizationService(LocalizationService localizationService) {
        this.localizationService = localizationService;
    }

    public void setRealtimeLocalizationService(RealtimeLocalizationService realtimeLocalizationService) {
        this.realtimeLocalizationService = realtimeLocalizationService;
    }

    public void setAliasMappingService(AliasMappingService aliasMappingService) {
        this.aliasMappingService = aliasMappingService;
    }

    public void setSystemFormService(SystemFormService systemFormService) {
        this.systemFormService = systemFormService;
    }

    /**
     * Takes the most recently modified context of the chat; when none exists it arrives as null,
     * and the overload only logs that.
     */
    void mailFormattedTranscript(String chatId) {
        ChatContext chatContext = null;
        chatContext = chatContextRepository.getLatestModifiedChatContext(chatId);
        mailFormattedTranscript(chatContext);
    }

    /**
     * Returns without saving when there is no context or no address. Otherwise any exception in
     * the sending path is caught, logged and recorded as EMAIL_FAILED, and the context is saved at
     * the end whether or not a mail went out.
     */
    public void mailFormattedTranscript(ChatContext chatContext ) {
        if (chatContext == null) {
            LOGGER.info("No chat context found. Transcript will not be sent.");
            return;
        }
        // The context's own email wins; the primaryEmailAddress context variable is only the
        // fallback.
        String userMailId = chatContext.getEmail()!=null?chatContext.getEmail():MapUtils.getString(chatContext.getContextVariables(), "primaryEmailAddress");
        String chatId = chatContext.getChatId();
        String loginId = chatContext.getLoginName();
        String bundleId = chatContext.getBundleId();
        chatContext.getContextVariables();
        try {
            if(StringUtils.isBlank(userMailId)){
                LOGGER.info("Person emailId for send transcript not setup. Transcript will not be sent for chatid {}  User {}.", chatId, loginId);
                // Returning here also skips the final save, so the context is left untouched.
                return;
            }
            if (chatContext != null) {
                // Nothing is mailed unless mailing is enabled and the current session has
                // transcript text; in that case the status variable keeps its old value but the
                // context is still saved below.
                if (chatContext.shouldMailTranscript() &&
                        chatContext.getTranscript() != null && !chatContext.getTranscript().isEmpty()) {
                    StringBuilder aggregatedOrderedTranscriptBuilder = new StringBuilder();
                    String CHAT_PHRASE_DELIMITER = "\r\n\r\n";
                    // The list holds the header message first, then the timestamps line, then one
                    // text per collated session; if collation yields nothing the list is null,
                    // get(0) throws and the outer catch records EMAIL_FAILED.
                    List<String> allSessionsCombinedChatTranscripts = getAllSessionsCombinedTranscriptsWithHeaderMessage(chatContext.getChatId(),
                            chatContext.getUserTimeZone(), chatContext.getLocale(), chatContext.getChatbotLocale());
                    // The header becomes the mail body; everything after it goes only into the
                    // attachment.
                    String transcriptHeaderMessage = allSessionsCombinedChatTranscripts.get(0);
                    //allSessionCombinedChatTranscripts[] has headerMessage as first item, so removing it from 0th index
                    allSessionsCombinedChatTranscripts.remove(0);
                    // Each piece is followed by a blank line, the last one included: timestamps T
                    // and sessions A and B give T\r\n\r\nA\r\n\r\nB\r\n\r\n.
                    allSessionsCombinedChatTranscripts.stream().forEach((String phrase) -> {
                        aggregatedOrderedTranscriptBuilder.append(phrase).append(CHAT_PHRASE_DELIMITER);
                    });
                    LOGGER.debug("Sending transcript. userMailId : {} Formatted Mail transcript : {} ", userMailId, aggregatedOrderedTranscriptBuilder.toString());
                    String emailSubject = getLocalizedTranscriptEmailSubject(chatContext.getLocale(), chatContext.getChatbotLocale());
                    String transcriptFileName = getLocalizedTranscriptAttachedFileName(chatContext.getLocale());
                    // String.valueOf turns a null localized name into the text "null" before the
                    // .txt suffix is added.
                    transcriptFileName = new StringBuilder(String.valueOf(transcriptFileName)).append(".txt").toString();
                    Attachment transcriptAttachment = new Attachment(null, null, transcriptFileName, 0, aggregatedOrderedTranscriptBuilder.toString().getBytes());
                    // creating transcript mailMessage using transcript template
                    final String transcriptTemplateName = "chat transcript email template";
                    String mailBoxProfileName = null;
                    try {
                        // The lookups and the send run as an internal admin user; the finally
                        // block resets this call context even when the mailbox check or the send
                        // throws.
                        final CallContext adminCallcontext = getContext();

                        ContextUtils.setCallContext(adminCallcontext);
                        List<AliasMapping> aliasMappingList = aliasMappingService.getAliasMappings(adminCallcontext, AliasMappingType.EMAIL.getAliasMappingType(), bundleId);
                        // Use the bundle's email alias mapping only if it points to an existing outgoing mailbox
                        if (aliasMappingList != null && aliasMappingList.size() > 0) {
                            for (AliasMapping aliasMapping : aliasMappingList) {
                                // Only mappings whose application id equals the bundle id count;
                                // the first one that resolves to an outgoing mailbox wins and ends
                                // the loop.
                                if (aliasMapping.getApplicationId().equals(bundleId)) {
                                    mailBoxProfileName = aliasMapping.getAliasName();
                                    LOGGER.debug("mailBoxProfileName found: " + mailBoxProfileName);
                                    String mailboxGUID = aliasMapping.getAliasValue();
                                    Entry mailboxEntry = loadMailboxByGUID(adminCallcontext, mailboxGUID);
                                    // A mapping whose mailbox GUID is blank or cannot be loaded
                                    // aborts the whole mailing: the ARException reaches the outer
                                    // catch, so no mail is sent and EMAIL_FAILED is recorded.
                                    if (StringUtils.isBlank(mailboxGUID) || mailboxEntry == null) {
                                        mailBoxProfileName = null;
                                        throw new ARException(2, 9803, aliasMapping.getAliasName());
                                    }
                                    if (isMailboxOut(adminCallcontext, mailboxEntry)) {
                                        LOGGER.debug("mailBoxProfileName that will be used: " + mailBoxProfileName);
                                        // descriptor of the form "<bundleId>:email" identifies the mailbox for this transcript
                                        ChatBundleDescriptor chatBundleDescriptor = new ChatBundleDescriptor(bundleId + ":email", chatId);
                                        ContextUtils.setDefinitionDescriptor(chatBundleDescriptor);
                                        break;
                                    } else {
                                        LOGGER.debug("default mailBoxProfileName will be used." + mailBoxProfileName);
                                        // An existing mailbox that is not outgoing is skipped, and
                                        // the name stays null unless a later mapping matches.
                                        mailBoxProfileName = null;
                                    }
                                }
                        }
                    }
                        // mailBoxProfileName is still null here when no mapping led to an outgoing
                        // mailbox, the case the debug message above describes as using the default
                        // mailbox.
                        userMessageService.sendUserMessage(emailSubject, transcriptHeaderMessage, userMailId, transcriptTemplateName, null, null, mailBoxProfileName ,Arrays.asList(transcriptAttachment));
                    } finally {
                        ContextUtils.resetCallContext();
                    }
                    // Reached only when sendUserMessage returned without throwing.
                    chatContext.getContextVariables().put(CHAT_TRANSCRIPT_STATUS, ChatTranscript.ChatEmailStatus.EMAIL_SENT.toString());
                    LOGGER.debug("Mail transcript sent to user mail id {}", userMailId);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Exception in mail transcript for user mail id {}", userMailId, e);
            if(chatContext !=null) {
                chatContext.getContextVariables().put(CHAT_TRANSCRIPT_STATUS, ChatTranscript.ChatEmailStatus.EMAIL_FAILED.toString());
            }
        }
        if (chatContext != null) {
            // Persists the status variable written above, after both success and failure.
            chatContextRepository.setChatContext(chatContext);
        }
    }

    /**
     * Fetches the email configuration entry with the matching application GUID, asking for the
     * GUID and mailbox name fields; an ARException yields null, which the caller treats as a
     * missing mailbox.
     */
    private Entry loadMailboxByGUID(final CallContext context, final String mailboxGuid) {
        Entry mailBox = null;
        try {
            String mailboxFormName = systemFormService.getFormName(SystemFormType.EMAIL_CONFIGURATION, true);
            List<Integer> fieldList = new ArrayList<Integer>(1);
            fieldList.add(ReservedFieldId.EMAIL_GUID.id());
            fieldList.add(ReservedFieldId.EMAIL_CONFIG_MAILBOX_NAME.id());
            mailBox = entryRepository.getEntryByAppGUID(context, mailboxFormName, mailboxGuid, fieldList);
        } catch (final ARException arex) {
            mailBox = null;
        }
        return mailBox;
    }

    /**
     * Queries the email configuration form for an entry with the same mailbox name whose mailbox
     * function field equals 1; any match gives true, while a null name or an ARException gives
     * false.
     */
    private boolean isMailboxOut(CallContext context, Entry mailboxEntry) {
        boolean isOut = false;
        // Reads the name field that loadMailboxByGUID requested; an entry fetched without that
        // field would fail here.
        String mailboxName = mailboxEntry.get(ReservedFieldId.EMAIL_CONFIG_MAILBOX_NAME.id()).getStringValue();
        Qualification qual = null;

        Qualification outgoingMailboxCheck = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.EMAIL_CONFIG_MAILBOX_FUNC.id()),
                RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(1)));
        if(mailboxName != null) {
            try {
                Qualification mailboxNameCheck = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.EMAIL_CONFIG_MAILBOX_NAME.id()),
                        RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(mailboxName)));

                qual = new BinaryLogicalQualificationImpl(mailboxNameCheck,
                        BinaryLogicalQualification.OPERATOR.And, outgoingMailboxCheck);
                List<Integer> fieldList = new ArrayList<Integer>(1);
                fieldList.add(ReservedFieldId.EMAIL_GUID.id());
                fieldList.add(ReservedFieldId.EMAIL_CONFIG_MAILBOX_NAME.id());
                String mailboxFormName = systemFormService.getFormName(SystemFormType.EMAIL_CONFIGURATION, true);
                List<Entry> entryList = entryRepository.getEntries(context, mailboxFormName, qual, fieldList,
                        null, 0, 1, null);
                isOut = entryList != null && entryList.size() > 0;
            } catch (final ARException arex) {
                isOut = false;
            }
        }
        return isOut;
    }

    /**
     * Protected so a subclass can supply another call context; by default it is an internal admin
     * user for the server.
     */
    protected CallContext getContext() {
        return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
    }

    /**
     * Returns null when collation yields no transcripts. Otherwise the start time comes from the
     * first collated transcript and the end time from the last, both formatted in the user's time
     * zone and fed to the header and timestamps messages.
     */
    private List<String> getAllSessionsCombinedTranscriptsWithHeaderMessage(String chatId, String userTimeZone, String locale, String sourceLocale) {
        List<ChatTranscript> allChatContextTranscripts = chatContextRepository.getAllChatContextsMailTranscript(chatId);
        List<ChatTranscript> orderedChatTranscripts = filterAllChatSessionsTranscriptsForCollation(allChatContextTranscripts);
        List<String> orderedTranscripts = null;
        if (orderedChatTranscripts != null && !orderedChatTranscripts.isEmpty()) {
            orderedTranscripts = new ArrayList<>();
            Date combinedChatStartTime = orderedChatTranscripts.get(0).getChatStartDate();
            Date combinedChatEndTime = orderedChatTranscripts.get(orderedChatTranscripts.size() - 1).getChatEndDate();
            String formattedChatStartDateTime = getFormattedChatTime(combinedChatStartTime, userTimeZone);
            String formattedChatEndDateTime = getFormattedChatTime(combinedChatEndTime, userTimeZone);
            String transcriptHeaderMessage = getLocalizedTranscriptHeaderMessage(locale, userTimeZone, formattedChatStartDateTime, formattedChatEndDateTime, sourceLocale);
            orderedTranscripts.add(transcriptHeaderMessage);
            String transcriptTimestampsMsg = getLocalizedTranscriptTimestampsMsg(locale, userTimeZone, formattedChatStartDateTime, formattedChatEndDateTime, sourceLocale);
            orderedTranscripts.add(transcriptTimestampsMsg);
            for (ChatTranscript chatTranscript : orderedChatTranscripts) {
                String transcript = chatTranscript.getText();
                orderedTranscripts.add(transcript);
            }
            return orderedTranscripts;
        }
        return orderedTranscripts;
    }

    /**
     * Walks the repository's list in order, prepending each transcript, and stops at the first one
     * already mailed (EMAIL_SENT or EMAIL_FAILED) or whose global or session transcript flag is
     * explicitly false; a null flag does not stop it. Prepending reverses the order: for [C, B, A]
     * with A already mailed the result is [B, C]. A null or one-element list comes back untouched
     * without these checks, and an empty list gives an empty result.
     */
    private List<ChatTranscript> filterAllChatSessionsTranscriptsForCollation(List<ChatTranscript> allChatContextTranscripts) {
        if (allChatContextTranscripts == null || allChatContextTranscripts.size() == 1) {
            return allChatContextTranscripts;
        } else {
            List<ChatTranscript> orderedChatTranscripts = new ArrayList<>();
            for (ChatTranscript chatTranscript : allChatContextTranscripts) {
                Boolean emailAttemptedStatus = chatTranscript.getEmailAttemptedStatus() == ChatTranscript.ChatEmailStatus.EMAIL_SENT ||
                        chatTranscript.getEmailAttemptedStatus() == ChatTranscript.ChatEmailStatus.EMAIL_FAILED;

                boolean stopCollatePreviousSessionTranscript = emailAttemptedStatus ||
                        (chatTranscript.isChatTranscriptFlagGlobal() != null && chatTranscript.isChatTranscriptFlagGlobal() == false ) ||
                        (chatTranscript.isChatTranscriptFlagSession() != null && chatTranscript.isChatTranscriptFlagSession() == false);
                if(stopCollatePreviousSessionTranscript)
                    break;
                orderedChatTranscripts.add(0, chatTranscript);
            }
            return orderedChatTranscripts;
        }
    }

    // returns localized subject for mail transcript
    private String getLocalizedTranscriptEmailSubject(String locale, String sourceLocale) {
        String localizedEmailSubject = getLocalizedMessage(locale, String.valueOf(16061));
        // When the localization service does not support the user's locale, the resolved text is
        // translated by the realtime localization service from the chatbot locale into the user's
        // locale.
        if (!localizationService.isSupportedLocale(locale)) {
            localizedEmailSubject = realtimeLocalizationService.translateText(localizedEmailSubject, sourceLocale, locale);
        }
        return localizedEmailSubject;
    }

    // returns localized attachment file-name for mail transcript
    private String getLocalizedTranscriptAttachedFileName(String locale) {
        // Unlike the subject, header and timestamps, the file name gets no realtime translation
        // for unsupported locales.
        String localizedEmailAttachmentName = getLocalizedMessage(locale, String.valueOf(16067));
        return localizedEmailAttachmentName;
    }

    // returns localized timestamp in transcript mail for mail transcript
    private String getLocalizedTranscriptTimestampsMsg(String locale, String userTimeZone, String formattedChatStartDateTime, String formattedChatEndDateTime, String sourceLocale) {
        String transcriptTimestampsMessage = getLocalizedMessage(locale, String.valueOf(16062),
                formattedChatStartDateTime, formattedChatEndDateTime);
        // Same unsupported-locale fallback as the subject.
        if (!localizationService.isSupportedLocale(locale)) {
            transcriptTimestampsMessage = realtimeLocalizationService.translateText(transcriptTimestampsMessage, sourceLocale, locale);
        }
        return transcriptTimestampsMessage;
    }

    /**
     * Resolves a message code from the rx-framework bundle for the locale and fills its
     * placeholders with args.
     */
    String getLocalizedMessage(String locale, String msgCode, Object... args) {
        LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", locale, msgCode);
        String localizedMsg = localizationService.getFormattedString(localizedStringId, args);
        return localizedMsg;
    }

    /**
     * Builds the same kind of id as getLocalizedMessage, filled with the start and end times, then
     * applies the same unsupported-locale translation.
     */
    private String getLocalizedTranscriptHeaderMessage(String locale, String userTimeZone, String formattedChatStartDateTime, String formattedChatEndDateTime, String sourceLocale) {
        LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", locale, String.valueOf(16060));
        String transcriptHeaderMessage = localizationService.getFormattedString(localizedStringId, formattedChatStartDateTime, formattedChatEndDateTime);
        if (!localizationService.isSupportedLocale(locale)) {
            transcriptHeaderMessage = realtimeLocalizationService.translateText(transcriptHeaderMessage, sourceLocale, locale);
        }
        return transcriptHeaderMessage;
    }

    private String getFormattedChatTime(Date timeStamp, String userTimeZone) {
        // A new SimpleDateFormat per call, since that class is not thread-safe;
        // TimeZone.getTimeZone falls back to GMT for an unknown zone id.
        DateFormat format = new SimpleDateFormat(CHAT_TRANSCRIPT_HEADER_DATE_TIME);
        format.setTimeZone(TimeZone.getTimeZone(userTimeZone));
        String formattedDateTime = format.format(timeStamp);
        return formattedDateTime;
    }

    // normalizes ChatText for html and plain text formatting
    public static ChatText conditionOutputTextForMailTranscript(String chatbotProvider, ChatText chatText, String userName) {
        // Always true, so the plain-text normalization below always runs.
        boolean formatTrasncriptToPlain = true;
        // Prefers the user-facing text and falls back to the raw text.
        String normalizedTranscriptText = chatText.getUserFacingText() != null ? chatText.getUserFacingText(): chatText.getText();
        // For the chatbot-ui provider, matched case-insensitively, the text is rebuilt from the
        // whole ChatText instead.
        if(StringUtils.isNotBlank(chatbotProvider) && chatbotProvider.equalsIgnoreCase("chatbot-ui"))
        {
            normalizedTranscriptText = ChatServiceHelper.processChatUITextForHtmlTranscript(chatText);
        }
        if (formatTrasncriptToPlain) {
            normalizedTranscriptText = ChatServiceHelper.normalizeTranscriptToPlainText(normalizedTranscriptText);
        }
        // The passed ChatText itself is modified and returned.
        chatText.setUserFacingText(normalizedTranscriptText);
        chatText.setUserName(userName);
        return chatText;
    }

    /**
     * Only when a context exists for the chat, the same ChatText instance is added to both the raw
     * and the mail-formatted transcript; this method does not save the context.
     */
    void setInputTextToTranscript(ChatRequest chatRequest, ChatText inputChatText){
        if (chatContextRepository.isChatContextExists(chatRequest.getChatId())) {
            ChatContext chatContext = chatContextRepository.getChatContext(chatRequest.getChatId());
            chatContext.addTranscriptText(inputChatText);
            chatContext.addFormattedTranscriptText(inputChatText);
        }
    }

    void setSlashCommandOutputToTranscript(ChatRequest chatRequest, ChatText inputChatText, List<ResponseText> responseTexts){
        // Any exception is logged and swallowed, so the caller never sees a transcript error.
        try {
            //Add slash command output to transcript after request and response completion
            if (chatContextRepository.isChatContextExists(chatRequest.getChatId())) {
                ChatContext chatContext = chatContextRepository.getChatContext(chatRequest.getChatId());
                setResponseTextsToTranscript(responseTexts, chatContext);
            }
        } catch (Exception exp) {
            LOGGER.error("Exception in setSlashCommandTranscript ", exp);
        }
    }

    void setResponseTextsToTranscript(List<ResponseText> responseTexts, ChatContext chatContext) {
        // The conversation transcript keeps the raw response texts of the slash command
        chatContext.addTranscriptText(new ChatText(SLASH_CMD_SYSTEM_USER, responseTexts));
        // For mail transcript we normalize response texts to plain text
        String commandExecutorSystemName = localizationService.getFrameworkFormattedString(chatContext.getLocale(), String.valueOf(16077), new Object[]{});
        chatContext.addFormattedTranscriptText(conditionOutputTextForMailTranscript(chatContext.getChatbotProvider(), new ChatText(commandExecutorSystemName,
                responseTexts), commandExecutorSystemName));
        // Saves the context so both transcript additions persist.
        chatContextRepository.setChatContext(chatContext);
    }


}
