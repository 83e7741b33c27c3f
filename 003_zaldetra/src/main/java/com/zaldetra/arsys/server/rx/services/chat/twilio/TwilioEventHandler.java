/*
 * Handles inbound Twilio SMS events for a chatbot channel and sends the bot's replies back as SMS.
 * handleEvent builds a ChatRequest from the event, gets the bot's responses from ChatService and
 * posts them to the sender through postMessageToPhoneNumber. postMessage uses the same path when
 * the recipient has to be found from a chat id. Channel properties supply the account id, the
 * encrypted auth token and the messaging service id, and validateRequest checks the request
 * signature with that same token.
 */
package com.zaldetra.arsys.server.rx.services.chat.twilio;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventHandler;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.rx.services.chat.BaseTwilioEventHandler;
import com.twilio.exception.ApiException;
import com.twilio.http.TwilioRestClient;
import com.twilio.rest.api.v2010.account.Message;
import com.twilio.security.RequestValidator;
import com.twilio.type.PhoneNumber;

import java.util.List;

import org.slf4j.Logger;

public class TwilioEventHandler extends BaseTwilioEventHandler implements ChatEventHandler<TwilioEvent> {

	public static final String TWILIO_CHAT_PROVIDER_NAME = "Twilio";

	public static final String TWILIO_FEATURE_ID = "DRIST-3457";

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(TwilioEventHandler.class);

	private ChatService chatService;

	/**
	 * Calls the base class's no-argument constructor, so the chatbot configuration and admin
	 * settings services are not passed to it.
	 */
	public TwilioEventHandler(ChatService chatService) {
		this.chatService = chatService;
	}

	public TwilioEventHandler(ChatService chatService, ChatbotConfigurationService chatbotConfigurationService,
			AdminSettingsService adminSettingService) {
		super(chatbotConfigurationService, adminSettingService);
		this.chatService = chatService;
	}

	@Override
	public String getChatbotProvider() {
		return TWILIO_CHAT_PROVIDER_NAME;
	}

	@Override
	public String handleEvent(ChatbotChannelConfiguration channel, TwilioEvent chatEvent) {

		String response = null;
		String fromPhoneNumber = chatEvent.getFromPhoneNumber();
		String twilioNumber = chatEvent.getToPhoneNumber();

		// The chat id is derived from the messaging service SID together with the sender's number
		// and the Twilio number.
		String chatId = generateChatId(chatEvent.getChatApplicationId(), fromPhoneNumber, twilioNumber);

		ChatRequest chatRequest = new ChatRequest(chatId, channel.getBotId(), fromPhoneNumber,
				chatEvent.getInputText());
		chatRequest.setChatbotProvider(getChatbotProvider());
		// The locale is fixed to English for every Twilio request.
		chatRequest.setLocale("en");
		chatRequest.setChatAttachments(chatEvent.getChatAttachments());

		List<ResponseText> responseTexts = chatService.messageToCognitiveService(chatRequest);

		postMessageToPhoneNumber(channel, fromPhoneNumber, responseTexts);

		// Always null: replies are delivered through the Twilio API, not returned to the caller.
		return response;
	}

	@Override
	public TwilioEvent convertToChatEvent(ChatEventRequest chatEventRequest) {
		return new TwilioEvent(chatEventRequest.getRequestBody());
	}

	@Override
	public void postMessage(ChatbotChannelConfiguration channel, String chatId, List<ResponseText> responseTexts,
			String messageType) {
		// The recipient number is recovered from the chat id rather than passed in.
		postMessageToPhoneNumber(channel, getPhoneNumberFromChatId(chatId), responseTexts);
	}

	protected void postMessageToPhoneNumber(ChatbotChannelConfiguration channel, String toPhoneNumber,
			List<ResponseText> responseTexts) {
		String accountSID = getProperty(channel, "twilioAccountId");

		String authenticationToken = getProperty(channel, "twilioAuthenticationToken");

		// The stored token is decrypted first, because the REST client needs the plain value.
		authenticationToken = decryptFieldValue(authenticationToken);

		TwilioRestClient client = new TwilioRestClient.Builder(accountSID, authenticationToken).build();

		try {

			// Each response text is rewritten in place with short links, so the caller's
			// ResponseText objects change as well.
			for (int i = 0; i < responseTexts.size(); i++) {
				responseTexts.get(i).setText(applyShortLinks(responseTexts.get(i).getText(), channel.getBotId()));
			}

			String outputMessage = buildOutputMessage(responseTexts);

			// messages longer than 1600 characters are sent in several parts
			if (outputMessage.length() > 1600) {
				// Each part returned by splitMessageBySize is sent as its own message from the
				// channel's messaging service id.
				List<String> splitMessages = splitMessageBySize(outputMessage);
				for (String splitMessage : splitMessages) {
					Message message = Message
							.creator(new PhoneNumber(toPhoneNumber),
									getProperty(channel, "twilioMessageServiceId"), splitMessage)
							.create(client);

					LOGGER.info("Twilio message sent. Message SID " + message.getSid());
				}
			} else {
				// short enough to send as a single message
				Message message = Message
						.creator(new PhoneNumber(toPhoneNumber),
								getProperty(channel, "twilioMessageServiceId"), outputMessage)
						.create(client);

				LOGGER.info("Twilio message sent. Message SID " + message.getSid());

			}
		} catch (Exception e) {
			// Send failures are logged and swallowed, so callers never see them, and parts already
			// sent stay sent. An ApiException whose cause's cause is a NoSuchMethodError is logged
			// only at debug level.
			if (e instanceof ApiException && e.getCause() != null
					&& e.getCause().getCause() instanceof NoSuchMethodError) {
				LOGGER.debug(e.getMessage(), e);
			} else {
				LOGGER.error(e.getMessage(), e);
			}
		}
	}

	@Override
	public boolean validateRequest(TwilioEvent twilioEvent, ChatEventRequest chatEventRequest,
			ChatbotChannelConfiguration channel) {
		// Twilio signs the request URL and the posted form parameters with the account's auth token.
		return new RequestValidator(decryptFieldValue(getProperty(channel, "twilioAuthenticationToken"))).validate(
				chatEventRequest.getRequestUrl(), twilioEvent.getProperties(),
				chatEventRequest.getHeaders().getFirst(TWILIO_SIGNATURE_HEADER));
	}

	/**
	 * chatId is ignored; the result depends only on the HTML.
	 */
	public String formatOutputText(String chatId, String html) {
		String result = super.formatOutputText(html);
		return result;
	}

	/**
	 * Does nothing; the service passed in is not stored.
	 */
	@Override
	public void setRealtimeLocalizationService(RealtimeLocalizationService reatimeLocalizationService) {

	}

	@Override
	public void setChannelServiceId(ChatbotChannelConfiguration channel) {
		// The service id comes from the descriptor's twilioMessageServiceId entry, the same key
		// used as the sender when messages are posted.
		channel.setServiceId((String) channel.getDescriptor().get("twilioMessageServiceId"));
	}

	/**
	 * Does nothing; the localization service passed in is not stored.
	 */
	@Override
	public void setLocalizationService(LocalizationService localizationService) {

	}

	/**
	 * Does nothing for this channel.
	 */
	public void postMultipartContentMessage(ChatbotChannelConfiguration channel, String channelName,
			List<ResponseText> responseTexts, String messageType) {

	}
}
