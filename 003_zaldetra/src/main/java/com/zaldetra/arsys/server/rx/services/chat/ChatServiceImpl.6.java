package com.zaldetra.arsys.server.rx.services.chat;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.chat.ChatUserMapping;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatText;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.chat.domain.TargetApplication;
import com.zaldetra.arsys.rx.services.chat.livechat.LiveAgentChatManager;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.datastreaming.DataStreamingService;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotApplicationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotChannelService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ChatServiceImpl implements ChatService , Service, ConfigurationChangeListener {

    private static final Logger LOGGER = org.slf4j.LoggerFactory
            .getLogger(ChatServiceImpl.class);

    private ThreadPoolExecutor pushFileExecutor;

    private CognitiveService cognitiveService;

    private Configurator arConfigurator;

    private ChatbotApplicationService chatbotApplicationService;

    private ChatbotChannelService chatbotChannelService;


    private ChatContextRepository chatContextRepository;

    private FeatureService featureService;

    private DataStreamingService dataStreamingService;

    private LiveAgentChatManager liveAgentChatManager;

    private ChatTranscriptEmailHelper chatTranscriptEmailHelper;

    private LocalizationService localizationService;

	public RecordInstance getDefaultChatApplicationConfigurationRecord(
			String bundleId,
			String chatBotProvider) {
		//Get supported providers
		Set<String> avaiableChatbotProviders = getAvailableChatbotProviders();
		// validate bundle ID
		if (StringUtils.isEmpty(bundleId)) {
			//Invalid Input Exception
			throw new RxFrameworkException(
					442,
					"bundleId");
		}
		// A null provider, or a missing or empty provider set, rejects every request with the same
		// error.
		if(chatBotProvider == null
				|| avaiableChatbotProviders == null
				|| avaiableChatbotProviders.isEmpty()
				|| !avaiableChatbotProviders.contains(chatBotProvider)){

			throw new RxFrameworkException(13502, chatBotProvider);

		}

		RecordInstance defaultRecordInstance = chatbotApplicationService.getDefaultChatApplicationConfigurationRecord(bundleId, chatBotProvider, getChatEventHandler(chatBotProvider).getChatbotApplicationDescriptorJson());

		//set workspaceId
		if(featureService.isFeatureEnabled("CHAT_DESIGNER")){
			// The chat definition name is derived from the bundle, e.g. "com.example.app" gives
			// "com.example.app:Chat".
			String chatDefinitionName = bundleId + ":Chat";
			ChatDefinition chatDefinition = null;
			try{
				chatDefinition = getChatDefinition(chatDefinitionName);
			}catch(RxFrameworkException ex){
				// Ignore if chat definition not found and continue default chat app config record creation
				if(!ex.isExceptionIgnorable(13010)){
					throw ex;
				}
			}
			if(chatDefinition != null){
				String workspaceId = chatDefinition.getMachineLearningProviderWorkspaceId();
				// The workspace id is set only when it is non-empty, so the default record keeps
				// its value otherwise.
				if(!StringUtils.isEmpty(workspaceId)){
					defaultRecordInstance.putFieldInstance(new FieldInstance(ReservedFieldId.COGNITIVE_SERVICE_CHAT_WORKSPACE_ID.id(), workspaceId));
				}
			}
		}

		return defaultRecordInstance;
	}

	public RecordInstance getDefaultChatbotChannelTypeDescriptor(
			String channelType) {
		//Get supported providers
		Set<String> avaiableChatbotProviders = getAvailableChatbotProviders();
		// validate chatbot channel type
		if(channelType == null
				|| avaiableChatbotProviders == null
				|| avaiableChatbotProviders.isEmpty()
				|| !avaiableChatbotProviders.contains(channelType)){

			throw new RxFrameworkException(13502, channelType);

		}

		RecordInstance defaultRecordInstance = chatbotChannelService.getDefaultChatbotChannelConfigurationRecord(channelType, getChatEventHandler(channelType).getChatbotApplicationDescriptorJson());

		return defaultRecordInstance;
	}

	@Action(name = "checkLiveChatConfiguration", scope = Scope.PLATFORM_ONLY)
	public boolean isLiveChatConfigured(){
		// Without a live agent manager, live chat is always reported as not configured.
		if(liveAgentChatManager != null){
				return liveAgentChatManager.isLiveChatConfigured();
		}else{
			return false;
		}
	}

	@Action(name = "connectToLiveAgent", scope = Scope.PLATFORM_ONLY)
    @Deprecated
	public String switchToLiveChat(@ActionParameter(name = "inputText") String inputText,
                                   @ActionParameter(name = "chatId") String chatId) {
        // Delegates with an empty response map.
        return switchToLiveChat(inputText, chatId,
                new HashMap<>());
	}

	@Action(name = "connectToLiveAgentWithResponses", scope = Scope.PLATFORM_ONLY)
	public String switchToLiveChat(@ActionParameter(name = "inputText") String inputText,
								   @ActionParameter(name = "chatId") String chatId,
								   @ActionParameter(name = "responseByStatus") Map<String, String> responseByStatus){
		// Without a repository or a manager the method returns null and does nothing.
		if(chatContextRepository != null && liveAgentChatManager != null){

            String chatResponse = null;
            if(chatId == null){
                LOGGER.error("Chat id returned is null");
                throw new RxFrameworkException(442, "chatId");
            }

            ChatContext chatContext = chatContextRepository.getChatContext(chatId);
            ChatbotConfiguration chatbotConfiguration = getChatbotLocale(chatContext.getChatbotId());
            chatResponse = liveAgentChatManager.createRLA(chatContext, inputText, responseByStatus, chatbotConfiguration);

            // Success is detected by prefix, so the manager's reply may carry extra text after the
            // success text. Only then is the end-command hint appended and the transfer published.
            if (chatResponse.startsWith(responseByStatus.get("LIVE_CHAT_CONNECTION_SUCCESS"))) {
                chatResponse = appendEndLiveChatCommandMessage(chatbotConfiguration, chatResponse,
                        chatContext.getLocale(), chatContext.getChatbotProvider());
                PublishChatMessageHelper.publishSuccessfulTransferToLiveAgentMessage(dataStreamingService, chatContext);
            }
            // Consumption is reported whether or not the transfer succeeded.
            reportConsumptionForChatId(chatId, "com.zaldetra.dsm.innovationsuite.cognitive", "chat");

            return chatResponse;
        }
        return null;
	}

	private String appendEndLiveChatCommandMessage(ChatbotConfiguration chatbotConfiguration, String response,
												   String locale, String chatBotProvider) {
		String localizedEndLiveChatCommand = localizationService.getFrameworkFormattedString(locale,
				String.valueOf(16064));
		// The localized command becomes a slash command with all spaces removed, e.g. "End Chat"
		// becomes "/EndChat".
		localizedEndLiveChatCommand = "/" + localizedEndLiveChatCommand.replaceAll(" ", "");
		if (chatbotConfiguration.isEnableTranslation() && isTranslationRequired()) {
			localizedEndLiveChatCommand = skipTranslation(localizedEndLiveChatCommand);
		}
		if ("chatbot-ui".equalsIgnoreCase(chatBotProvider)) {
			localizedEndLiveChatCommand = String.format("<b>%s</b>", localizedEndLiveChatCommand);
		}
		// One message id is the default and one provider gets a different one. The formatted
		// command is passed to it as the argument.
		int endLiveChatStringId = 16063;
		if ("Slack".equalsIgnoreCase(chatBotProvider)) {
			endLiveChatStringId = 16069;
		}
		String endLiveChatCommandMsg = localizationService.getFrameworkFormattedString(locale,
				String.valueOf(endLiveChatStringId), localizedEndLiveChatCommand);
		response = response + "\n" + endLiveChatCommandMsg;
		return response;
	}

	private String skipTranslation(String localizedEndLiveChatCommand) {
		String[] startAndEndTags = cognitiveService.getStartAndEndTagsToSkipTranslation();
		StringBuilder liveChatCommandWithTags = new StringBuilder();
		// The tag array is read as [start, end]. The command is wrapped so translation leaves it
		// untouched.
		liveChatCommandWithTags.append(startAndEndTags[0])
				.append(localizedEndLiveChatCommand)
				.append(startAndEndTags[1]);
		// This flag is set only on the current thread, so it affects only the request being
		// handled here.
		ThreadLocalContext.putValue("STRIP_SKIP_TRANSLATION_TAGS", Boolean.TRUE);
		return liveChatCommandWithTags.toString();
	}

	@Action(name = "virtualChatLogin", scope = Scope.PLATFORM_ONLY)
	public ResponseText virtualChatLogin(@ActionParameter(name = "inputText") String inputText,
								   @ActionParameter(name = "chatId") String chatId,
										@ActionParameter(name = "responseByStatus") Map<String, String> responseByStatus){
		ResponseText chatResponse = null;
		if(chatContextRepository != null && liveAgentChatManager != null){

			if(chatId == null){
				LOGGER.error("Chat id returned is null");
				throw new RxFrameworkException(442, "chatId");
			}

			ChatContext chatContext = chatContextRepository.getChatContext(chatId);
			try {
				ChatbotConfiguration chatbotConfiguration = getChatbotLocale(chatContext.getChatbotId(), chatContext.getChatbotLocale());
				if(MapUtils.isNotEmpty(chatbotConfiguration.getChatbotLocale().getSynonymsByTopics())) {
					// With exactly one configured topic, its key set is also stored as the uttered
					// topics. The full topic set is stored whenever any topics exist.
					if(chatbotConfiguration.getChatbotLocale().getSynonymsByTopics().size() == 1){
						chatContext.getContextVariables().put("bmc_uttered_topics",
								chatbotConfiguration.getChatbotLocale().getSynonymsByTopics().keySet());
					}
					chatContext.getContextVariables().put("bmc_chatbot_topics",
							chatbotConfiguration.getChatbotLocale().getSynonymsByTopics().keySet());
				}
				chatResponse = liveAgentChatManager.login(chatContext, responseByStatus);
				// Any non-empty reply other than the success text or the topic-selection prompt
				// counts as a failed transfer. The info text is translated from "en" into the chat
				// locale before it is published.
				if (!StringUtils.isEmpty(chatResponse.getText()) &&
						!chatResponse.getText().equals(responseByStatus.get("LIVE_CHAT_CONNECTION_SUCCESS")) &&
								!chatResponse.getText().equals(responseByStatus.get("LIVE_CHAT_TOPIC_SELECTION_KEY"))) {
                    String locale = chatContext.getLocale();
                    LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", locale,
                            String.valueOf(16019));
                    String infoText = localizationService.getString(localizedStringId);
                    String sourceLocale = "en";
                    String rttInfoText = applyRTT(infoText, sourceLocale, chatContext.getLocale());
                    PublishChatMessageHelper.publishFailedTransferToLiveAgentMessage(dataStreamingService, chatContext, rttInfoText);
				}
			} catch (ARException e) {
				e.printStackTrace();
			}
		}
		return chatResponse;
	}

    private CognitiveChatResponse sendMessageToAgent(ChatContext chatContext, String inputText,
                                                     List<ChatAttachmentInfo> chatAttachments, ChatUserMapping chatUserMapping, List<ResponseText> responseTexts) {
        // Attachments are uploaded one at a time, each targeted at the virtual chat.
        if(chatAttachments != null && !chatAttachments.isEmpty()){
            Map<String, String> queryParams = liveAgentChatManager.getAuthParams(chatContext.getChatId());
            queryParams.put("provider", chatContext.getChatbotProvider());
            List<ChatAttachmentInfo> chatAttachmentResults = new ArrayList<>();
            List<ResponseText> errorResponses = new ArrayList<>();
            for(ChatAttachmentInfo attachment : chatAttachments){
                attachment.setTargetApplication(TargetApplication.VIRTUAL_CHAT);
                ChatAttachmentInfo outputAttachmentInfo = uploadAttachmentUsingChatAction(attachment, chatContext, chatContext.getChatId(),
                        chatUserMapping, errorResponses, queryParams);
                if (outputAttachmentInfo.getStatus().equals(ChatAttachmentInfo.Status.UPLOAD_FAILED)) {
                    addFailedFileUploadResponse(errorResponses, localizationService, outputAttachmentInfo);
                    if(outputAttachmentInfo.getUploadResultMap().containsKey("message")){
                        errorResponses.add(new ResponseText((String) outputAttachmentInfo.getUploadResultMap().get("message")));
                    }
                } else {
                    chatAttachmentResults.add(outputAttachmentInfo);
                }
            }
            CognitiveChatResponse response;
            // If any upload failed, only the error responses are returned and no notification is
            // sent, even for files that uploaded.
            if(!errorResponses.isEmpty()){
                response = new CognitiveChatResponse(chatContext.getContextVariables(), errorResponses);
            } else {
                response = sendUploadNotification(chatAttachmentResults, chatContext.getChatId(), inputText);
            }
            return response;
        }else{

           // Without attachments the text goes straight to the agent.
           return liveAgentChatManager.sendMessageToAgent(chatContext,inputText);

        }
    }

    private CognitiveChatResponse sendUploadNotification(List<ChatAttachmentInfo> chatAttachmentInfoList, String chatId, String inputText) {
        return liveAgentChatManager.sendFileUploadNotification(chatAttachmentInfoList, chatId, inputText);

    }

	@Action(name = "pollMessagesFromLiveChat", scope = Scope.PLATFORM_ONLY)
	public String pollAgentMessages(@ActionParameter(name = "prevTimeStamp") String lastChatLogTimeStamp) {
		if(liveAgentChatManager != null){

			// The timestamp comes from the manager, not from the parameter. The caller's value is
			// returned only when nothing positive comes back or there is no manager.
			long liveChatTimeStamp = liveAgentChatManager.getLiveChatTimestamp();
			LOGGER.debug("PollAgentMessages with timestamp:"+liveChatTimeStamp);
			liveChatTimeStamp=this.pollMessages(liveChatTimeStamp);
			if(liveChatTimeStamp > 0){
				LOGGER.debug("PollAgentMessages returned timestamp:"+liveChatTimeStamp);
				liveAgentChatManager.setLiveChatTimestamp(liveChatTimeStamp);
				return String.valueOf(liveChatTimeStamp);
			}
		}
		return lastChatLogTimeStamp;
	}

	long pollMessages(long lastChatLogTimeStamp){
		LOGGER.debug("PollMessages with lastChatLogTimestamp:"+ lastChatLogTimeStamp + " by thread:"+ Thread.currentThread().getId());
		Map<String, List<ChatText>> responses = new HashMap<String, List<ChatText>>();
		long currentTimeStamp = lastChatLogTimeStamp;
		try {
			if(isLiveChatConfigured()){
				// The manager fills responses keyed by live agent session id. Each entry is
				// handled separately.
				currentTimeStamp = liveAgentChatManager.pollMessagesFromAgent(lastChatLogTimeStamp, responses);
				LOGGER.debug("PollMessages returned responses:"+responses.size());
				if(responses.size()>0){
					responses.entrySet().stream().forEach(response -> processEachSessionPollMessages(response.getKey(), response.getValue()));
				}
			}
		} catch (Exception ex) {
			// On any failure the starting timestamp is returned, so the next poll resumes from the
			// same point.
			LOGGER.error("Exception in pollMessages:", ex);
		}
		return currentTimeStamp;
	}

	/**
	 * Finds the chat context that belongs to the live agent session and forwards the session's messages to it.
	 * @param sessionId
	 * @param sessionMessages
	 */
	private void processEachSessionPollMessages(String sessionId, List<ChatText> sessionMessages){
		try{
			LOGGER.debug("fetching for chat context:" + sessionId);
			ChatContext chatContext = chatContextRepository.getChatContextBySessionId(sessionId);
			if (chatContext != null) {
				if (CollectionUtils.isNotEmpty(sessionMessages)) {
					// Messages are flushed before the session-closed check, so the agent's last
					// messages reach the user before the context is cleared.
					this.flushAgentMessages(chatContext, sessionMessages);
					if (chatContext.getLiveAgentContext()!=null && chatContext.getLiveAgentContext().isSessionClosed()) {
						// With no chatbot provider, only the live chat context is dropped and the
						// context saved. Otherwise the transcript is mailed when a login name
						// exists, and the context is then published and cleared.
						if (chatContext.getChatbotProvider() == null) {
							chatContext.setLiveChatContext(null);
							chatContextRepository.setChatContext(chatContext);
						}else{
							String loginName = chatContext.getLoginName();
							if (!StringUtils.isEmpty(loginName)) {
								this.chatTranscriptEmailHelper.mailFormattedTranscript(chatContext);
							}
							publishContextAndClearContext(chatContext.getChatId(), false);
						}
					}
				} else if (chatContext.getLiveAgentContext().isTypingStatusChanged()) {
					// With no new messages, the context is only rewritten when the typing status
					// changed. The flag is reset first so the saved context no longer reports the
					// change.
					chatContext.getLiveAgentContext().setTypingStatusChanged(false);
					setChatContext(chatContext.getChatId(), chatContext.getContextVariables(),
							null, null, null, null, null, false, null);
				}
			}else{
				//logging in debug mode with more details
				if(LOGGER.isDebugEnabled()){
					try {
						StringBuilder messages = new StringBuilder();
						if (sessionMessages != null) {
							sessionMessages.forEach(chatText -> {
								if (chatText != null) {
									messages.append(chatText.getText());
									messages.append("\n");
								}
							});
						}
						LOGGER.debug("chatContext is null, might be that the user closed the browser during a communication with live agent." +
								"session id:{} sessionMessages:{}", sessionId, messages.toString());
					} catch (Exception e) {
						LOGGER.debug("chatContext is null, might be that the user closed the browser during a communication with live agent." +
								"session id is{}", sessionId);
					}
				}
			}
		}catch(Exception e){
			// Failures are caught per session, so one bad session does not stop the remaining
			// entries of the poll.
			LOGGER.error("Error in processEachSessionPollMessages:{}",sessionId, e);
		}
	}

	void flushAgentMessages(ChatContext chatContext, List<ChatText> chatTexts){
		LOGGER.debug("adding response to chat id:"+ chatContext.getChatId() +", response :" + chatTexts);
		String messageType = "Html";
		try {

			List<ResponseText> messages = new ArrayList<>();
			for(ChatText chatText :chatTexts) {
				// Every agent message is first stored in the chat context for all providers. Only
				// providers other than chatbot-ui also get it pushed as a response.
				setChatContext(chatContext.getChatId(), chatContext.getContextVariables(), null,
						null, null, null, chatText, false, null);
				// messages are only pushed to providers other than chatbot-ui
				if(!"chatbot-ui".equalsIgnoreCase(chatContext.getChatbotProvider())) {
					if (chatText.getAttachments() != null && !chatText.getAttachments().isEmpty()) {
						messageType = "Attachment";
						int maxFileSizeConfiguredForPush = arConfigurator.getConfiguration(CommonConfiguration.class)
								.getMaxFileSizetoPushToChatClient();
						List<ResponseText> multiPartResponseTexts = ChatServiceHelper.getMultiPartResponseTexts(chatContext, chatText, this.getServerPublicUrl(), maxFileSizeConfiguredForPush);
						messages.addAll(multiPartResponseTexts);
						// attachments are pushed as multipart response texts
					} else {
						// Messages from the user named "System" (in any case) are sent as plain
						// text. All others are prefixed with the sender, e.g. "Ann: hello".
						if(StringUtils.equalsAnyIgnoreCase(chatText.getUserName(), "System")) {
							ResponseText responseText = new ResponseText(chatText.getText());
							messages.add(responseText);
						} else {
							ResponseText responseText = new ResponseText(chatText.getUserName() + ": " + chatText.getText());
							messages.add(responseText);
						}
					}
				}
			}
			if(messages.size() > 0){
				// Once any agent message in the batch has attachments, the type stays "Attachment"
				// and the whole batch is pushed through the async path, plain-text messages
				// included.
				if(!StringUtils.equalsIgnoreCase("Attachment", messageType)) {
					this.messageToChatClient(chatContext.getChatbotId(), chatContext.getChatbotProvider(),
							chatContext.getBundleId(), chatContext.getChatId(), chatContext.getLocale(), messages,
							messageType);
				}else{
					this.flushAgentAttachmentsAsync(ContextUtils.getContext(), chatContext, chatContext.getChatbotId(),
                            chatContext.getChatbotProvider(), chatContext.getBundleId(), chatContext.getChatId(),
                            chatContext.getLocale(), messages, messageType);
				}
			}

		} catch (Throwable e) {
			LOGGER.error("Error in updating user with message:", e);
		}
	}

    private void flushAgentAttachmentsAsync(CallContext callContext,
			final ChatContext chatContext, final String chatbotId,
			final String chatbotProvider, final String bundleId, final String chatId,
			final String locale,
			final List<ResponseText> messages, final String messageType) {

    	// Thread-local values do not carry over to the pool thread, so the operation id is read
    	// here on the caller's thread and set again inside the task.
    	final String opId = ThreadLocalContext.getOperationId();
    	pushFileExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ThreadLocalContext.setOperationId(opId);
					Thread.currentThread().setName("async-push-file-to-chatclient");
					// The call context is cloned on the worker thread, not shared with the request
					// thread.
					attemptPushFileToChatClient(ContextUtils.getClonedContext(callContext),chatContext,
							chatbotId, chatbotProvider, bundleId, chatId,
							locale, messages, messageType);
				} finally {
					// Pool threads are reused, so this thread-local value is removed when the task
					// ends.
					ThreadLocalContext.removeValue("log-operation-id");
				}
			}
    	});

	}
}
