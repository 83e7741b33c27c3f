/*
 * Handles WhatsApp chat through Twilio: convertToChatEvent wraps the request body in a
 * WhatsAppEvent, validateRequest checks that event's signature, and handleEvent builds a
 * ChatRequest, asks the chat service for replies and sends the non-blank ones back to the user.
 * Every outgoing send goes through postMessageToPhoneNumber, which builds a Twilio REST client
 * from the channel's account id and decrypted token, rewrites links, picks the sending number and
 * splits long output. postMessage reaches the same path later from a stored chat id by recovering
 * both numbers from it.
 */
package com.zaldetra.arsys.server.rx.services.chat.twilio.whatsapp;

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
import com.zaldetra.arsys.server.rx.services.chat.ChatServiceImpl;
import com.zaldetra.arsys.server.rx.services.chat.twilio.TwilioChatId;
import com.twilio.exception.ApiException;
import com.twilio.http.TwilioRestClient;
import com.twilio.rest.api.v2010.account.Message;
import com.twilio.security.RequestValidator;
import com.twilio.type.PhoneNumber;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class WhatsAppEventHandler extends BaseTwilioEventHandler implements ChatEventHandler<WhatsAppEvent> {

    /**
     * Used only when no sender number is given and the channel has no twilioMessageServiceId
     * property.
     */
    private static final String WHATSAPP_SANDBOX_NUMBER = "14155238886";
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(WhatsAppEventHandler.class);
    public static final String WHATSAPP_CHAT_PROVIDER_NAME = "WhatsApp";
    public static final String CHATBOT_SOURCE = "chatbot-source";
    /**
     * Typed as ChatService, but handleEvent casts it to ChatServiceImpl, so another implementation
     * throws ClassCastException there.
     */
    private ChatService chatService;

    public WhatsAppEventHandler(ChatService chatService) {
        this.chatService = chatService;

    }

    public WhatsAppEventHandler(ChatService chatService, ChatbotConfigurationService chatbotConfigurationService, AdminSettingsService adminSettingService) {
        super(chatbotConfigurationService, adminSettingService);
        this.chatService = chatService;
    }

    @Override
    public String getChatbotProvider() {
        return WHATSAPP_CHAT_PROVIDER_NAME;
    }

    @Override
    public String handleEvent(ChatbotChannelConfiguration chatbotChannel, WhatsAppEvent chatEvent) {
        ChatServiceImpl chatService = (ChatServiceImpl) this.chatService;
        String response = null;
        String fromPhoneNumber = chatEvent.getFromPhoneNumber();
        String twilioPhoneNumber = chatEvent.getToPhoneNumber();

        // The id is built from the account id, the user's number and the Twilio number;
        // postMessage relies on getTwilioChatId to recover the two numbers from it.
        String chatId = generateChatId(chatEvent.getChatApplicationId(), fromPhoneNumber, twilioPhoneNumber);
        ChatRequest chatRequest = new ChatRequest(chatId,
                                                  chatbotChannel.getBotId(),
                                                  fromPhoneNumber,
                                                  chatEvent.getInputText());
        chatRequest.setChatbotProvider(getChatbotProvider());

        // The locale is fixed to en whatever the user writes in.
        chatRequest.setLocale("en");
        chatRequest.setChatAttachments(chatEvent.getChatAttachments());


        List<ResponseText> responseTexts = this.chatService.messageToCognitiveService(chatRequest);
        // Drops replies whose text is empty or only whitespace, such as "  "; a reply with null
        // text would throw NullPointerException at trim.
        List<ResponseText> reduced = responseTexts.stream().filter(val -> !val.getText().trim().equals("")).collect(Collectors.toList());
        // The user's number becomes the recipient and the number the user wrote to becomes the
        // sender.
        postMessageToPhoneNumber(chatbotChannel, fromPhoneNumber, twilioPhoneNumber, reduced);
        // Always null, which matches isResponseAsync: replies leave through the Twilio API, not
        // this return value.
        return response;
    }

    @Override
    public WhatsAppEvent convertToChatEvent(ChatEventRequest chatEventRequest) {
        return new WhatsAppEvent(chatEventRequest.getRequestBody());
    }

    @Override
    public void postMessage(ChatbotChannelConfiguration chatbotChannel, String chatId, List<ResponseText> responseTexts, String messageType) {
        TwilioChatId twilioChatId = getTwilioChatId(chatId);
        postMessageToPhoneNumber(chatbotChannel, twilioChatId.getPhoneNumber(), twilioChatId.getTwilioNumber(), responseTexts);
    }

    public void postMessageToPhoneNumber(ChatbotChannelConfiguration chatbotChannel,
                                         String toPhoneNumber,
                                         String fromPhoneNumber,
                                         List<ResponseText> responseTexts) {
        // A new client is built on each call, outside the try, so a failure here reaches the
        // caller instead of being logged.
        TwilioRestClient twilioClient = new TwilioRestClient.Builder(getProperty(chatbotChannel,"twilioAccountId") , decryptFieldValue(getProperty(chatbotChannel,"twilioAuthenticationToken"))).build();

        try {

            // Short links are written back into the caller's ResponseText objects, not into
            // copies.
            for (int i = 0; i < responseTexts.size(); i++) {
                responseTexts.get(i).setText(applyShortLinks(responseTexts.get(i).getText(), chatbotChannel.getBotId()));
            }
            // A non-blank sender is used as given. For a blank sender the code falls back to the
            // twilioMessageServiceId property, then to the sandbox number, and adds the prefix
            // only if the value lacks "+". For example, 14155238886 becomes whatsapp:+14155238886.
            String twilioNumber = fromPhoneNumber;
            if (StringUtils.isBlank(twilioNumber)) {
                twilioNumber = getProperty(chatbotChannel,"twilioMessageServiceId");
                if (twilioNumber == null) {
                    twilioNumber = WHATSAPP_SANDBOX_NUMBER;
                }
                if (!twilioNumber.trim().startsWith("+")) {
                    twilioNumber = "whatsapp:+" + twilioNumber.trim();
                }
            }
            String outputMessage = buildOutputMessage(responseTexts);
            // Output longer than 1600 characters is split by splitMessageBySize, and each piece is
            // sent as its own message in list order.
            if (outputMessage.length() > 1600) {
                List<String> splitMessages = splitMessageBySize(outputMessage);
                for (String splitMessage : splitMessages) {
                    sendMessage(twilioClient, toPhoneNumber, twilioNumber, splitMessage);
                }
            } else {
                sendMessage(twilioClient, toPhoneNumber, twilioNumber, outputMessage);
            }

        } catch (Exception e) {
            // Send errors are logged, not rethrown, so handleEvent and postMessage cannot detect a
            // failed send. An ApiException whose cause's cause is a NoSuchMethodError is logged
            // only at debug level.
            if (e instanceof ApiException && e.getCause() != null && e.getCause().getCause() instanceof NoSuchMethodError) {
                LOGGER.debug(e.getMessage(), e);
            } else {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Creates the message through the Twilio REST API with the given client and logs the returned
     * message SID.
     */
    private void sendMessage(TwilioRestClient client, String toPhoneNumber, String number, String outputMessage) {
        Message message = Message.creator(new PhoneNumber(toPhoneNumber),
                                          new PhoneNumber(number),
                                          outputMessage).create(client);
        LOGGER.info("Whatsapp message sent. Message SID " + message.getSid());
    }

    /**
     * Uses the same decrypted token as sending and the event's parsed properties, so
     * convertToChatEvent must run first and the properties must match what Twilio posted.
     */
    @Override
    public boolean validateRequest(WhatsAppEvent twilioEvent, ChatEventRequest chatEventRequest, ChatbotChannelConfiguration chatbotChannel) {
        // Twilio signs the request URL and the posted form parameters with the account's auth token.
        return new RequestValidator(decryptFieldValue(getProperty(chatbotChannel,"twilioAuthenticationToken")))
                .validate(chatEventRequest.getRequestUrl(), twilioEvent.getProperties(), chatEventRequest.getHeaders().getFirst(TWILIO_SIGNATURE_HEADER));
    }

    /**
     * The chatId argument does not affect the result; formatting comes entirely from the base
     * class.
     */
    public String formatOutputText(String chatId, String html) {
        String result = super.formatOutputText(html);
        return result;
    }

    @Override
    public void setChannelServiceId(ChatbotChannelConfiguration chatbotChannel) {
        // Copies the descriptor's twilioMessageServiceId, the same key postMessageToPhoneNumber
        // falls back to; a non-String value fails the cast.
        chatbotChannel.setServiceId((String)chatbotChannel.getDescriptor().get("twilioMessageServiceId"));
    }

    /**
     * The service is not kept; requests from this handler always use the fixed en locale.
     */
    @Override
    public void setLocalizationService(LocalizationService localizationService) {

    }

    @Override
    public void setRealtimeLocalizationService(RealtimeLocalizationService reatimeLocalizationService) {

    }

    public void postMultipartContentMessage(ChatbotChannelConfiguration channel, String channelName, List<ResponseText> responseTexts, String messageType) {

    }
}
