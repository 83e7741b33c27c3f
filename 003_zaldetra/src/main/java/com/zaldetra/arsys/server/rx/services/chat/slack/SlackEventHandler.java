/*
 * Receives Slack events, turns them into chat-service requests, and posts the service's replies
 * back to Slack through its Web API. Raw request bodies are parsed into a SlackEventMessage by
 * convertToChatEvent and checked against the configured verification token by validateRequest;
 * handleEvent then routes by event type. Typed messages and button or menu choices are forwarded
 * to ChatService, and the returned texts go to postMessage. postMessage renders HTML into Slack
 * markup through the walk* overrides of BaseEventHandler and turns option lists into interactive
 * attachment actions. All outbound calls share one JAX-RS client built in the constructor, and
 * every call decrypts the bot token again from the channel descriptor.
 */
package com.zaldetra.arsys.server.rx.services.chat.slack;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventHandler;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCard;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCardAction;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCardActionType;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCards;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.HyperText;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import com.zaldetra.arsys.rx.services.chat.domain.MultipartResponseText;
import com.zaldetra.arsys.rx.services.chat.domain.OptionsText;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.BaseEventHandler;
import com.zaldetra.arsys.server.rx.services.chat.ChatbotCardFormatter;
import com.zaldetra.arsys.server.rx.services.chat.common.HtmlUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;

/**
 * Slack chat event handler
 *
 */
public class SlackEventHandler extends BaseEventHandler implements ChatEventHandler<SlackEventMessage> {
	/**
	 * Card-derived option labels longer than this force buildLableValuePairFromChatbotCards to
	 * rebuild every label, each cut to at most 31 characters.
	 */
	private static final int MAX_SELECTION_LABEL_SIZE = 31;
	/**
	 * Up to five options are sent as buttons; six or more are sent as a single select menu instead
	 * (see getAttachmentIfOptionsPresent).
	 */
	private static final int MAX_NUMBER_OF_BUTTONS = 5;

    /**
     * Endpoint used by postMultipartContentMessage to send a file as multipart form data.
     */
    protected static final String API_SLACK_FILES_UPLOAD = "https://slack.com/api/files.upload";
    public static final String SLACK_CHAT_PROVIDER_NAME = "Slack";

    /**
     * Replacements for &, < and >. These characters are escaped in text taken from HTML so they
     * are not read as Slack markup, which uses angle brackets for links (see walkAnchor).
     */
    private static final String AMPERSAND_ESCAPE = "&amp;";
    private static final String LESS_THAN_SIGN_ESCAPE = "&lt;";
    private static final String GREATER_THAN_SIGN_ESCAPE = "&gt;";



    // Slack specific chat application properties.
    public static final String SLACK_BOT_ACCESS_TOKEN = "slackBotUserAuthAccessToken";
    /**
     * Descriptor key for the application id. Its value becomes the callback_id of interactive
     * attachments and the channel's service id.
     */
    public static final String SLACK_APPLICATION_ID = "slackApplicationId";
    /**
     * Descriptor key whose value must match the token carried in each incoming event (see
     * validateRequest).
     */
    public static final String SLACK_VERIFICATION_TOKEN = "slackVerificationToken";

    // Slack specific properties for event handling
    protected static final String API_PARAM_TOKEN = "token";
    protected static final String API_PARAM_TEXT = "text";
    protected static final String API_PARAM_ATTACHMENTS = "attachments";
    protected static final String API_PARAM_CHANNEL = "channel";
    /**
     * Web API endpoints called by this handler. Each call sends the decrypted bot token as a
     * Bearer Authorization header.
     */
    protected static final String API_SLACK_CHAT_POST_MESSAGE = "https://slack.com/api/chat.postMessage";
    protected static final String API_SLACK_CHAT_UPDATE_MESSAGE = "https://slack.com/api/chat.update";
    protected static final String API_SLACK_GET_CHANNELS_HISTORY = "https://slack.com/api/conversations.history";
    protected static final String API_SLACK_GET_USERS_INFO = "https://slack.com/api/users.info";


    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(SlackEventHandler.class);

    /**
     * Shared by every outbound Slack call; built once in the constructor with timeouts, multipart
     * and Jackson support.
     */
    protected Client client;
    /**
     * Supplies the stored chat locale, receives forwarded chat requests and decides whether a
     * response carries uploadable content.
     */
    private ChatService chatService;

    /**
     * Event subtype sent for edits. handleEvent ignores events with this subtype, so an edited
     * message is not forwarded a second time.
     */
    private static final String MESSAGE_CHANGED = "message_changed";
    
    // Default JAX-RS REST client timeout for connecting to the server and to read the server response.
    private static final int DEFAULT_CONNECTION_TIMEOUT = 30000;
    private static final int DEFAULT_READ_TIMEOUT = 50000;

    /**
     * MultiPartFeature is needed for the MultiPart entities posted by postMultipartContentMessage;
     * JacksonFeature handles JSON entities.
     */
    private Client getClientWithTimeout() {
        ClientConfig clientConfig = new ClientConfig();
        clientConfig.property(ClientProperties.CONNECT_TIMEOUT, DEFAULT_CONNECTION_TIMEOUT);
        clientConfig.property(ClientProperties.READ_TIMEOUT, DEFAULT_READ_TIMEOUT);
        return ClientBuilder.newClient(clientConfig).register(MultiPartFeature.class).register(JacksonFeature.class);
    }

    
    /**
     * Constructor. 
     */
    public SlackEventHandler(ChatService chatService) {
        // The client is built here rather than per call, so all requests reuse its configuration.
        this.chatService = chatService;
        // Instantiate a REST Client with connection timeout properties for handling various call outs.
        client = getClientWithTimeout();
    }

    @Override
    public String getChatbotProvider() {
        return SLACK_CHAT_PROVIDER_NAME;
    }

    /**
     * The conversation id is the channel id alone, so every message in one Slack channel belongs
     * to the same chat session.
     */
    private String generateChatId(String channelId, String chatbotId) {
        return channelId;
    }
    /**
     * Handles events from Slack and replies back with a response
     * @param channel -
     * @param slackMessage
     * @return the challenge string for URL Verification from Slack
     */
    @Override
    public String handleEvent(ChatbotChannelConfiguration channel, SlackEventMessage slackMessage) {
        String type = slackMessage.getType();
        
        // Slack's URL verification handshake: the challenge is echoed back before any event,
        // channel id or token is read.
        if ("url_verification".equals(type)) {
            return slackMessage.getChallenge();
        }
        
        String chatbotId = channel.getBotId();


        // Stays null for processed messages. The caller gets null for processed messages, an empty
        // string for a skipped upload echo, and the challenge for verification.
        String response = null;
        String channelId = slackMessage.getEvent().getChannel();
        // Events with attachments, the upload flag set and no client_msg_id end here with an empty
        // result, so they never reach the chat service.
        if (isLoopBackAttachmentMessage(slackMessage, channelId)) {
            return "";
        }
        String chatId = generateChatId(channelId, chatbotId);
        
        // The stored locale wins. Only when none is stored is the sender's locale fetched from
        // users.info, which falls back to "en".
        String locale = chatService.getChatLocale(channelId);
        if (StringUtils.isBlank(locale)) {
            String botToken = decryptFieldValue(getProperty(channel, SLACK_BOT_ACCESS_TOKEN));
            locale = identifyUserLocale(botToken, slackMessage.getEvent().getUser());
        }

        String botToken = decryptFieldValue(getProperty(channel, SLACK_BOT_ACCESS_TOKEN));
        // Each attachment gets a Bearer header with the bot token, so later downloads of the
        // Slack-hosted file carry authorization.
        List<ChatAttachmentInfo> chatAttachments = addAutheticationInfo(slackMessage.getChatAttachments(), botToken);
        // Only user-authored event callbacks are forwarded. Bot messages are dropped, and so are
        // edits (subtype message_changed).
        if ("event_callback".equals(type) && !slackMessage.getEvent().isBotMessage() &&
                (slackMessage.getEvent().getSubtype() == null || !slackMessage.getEvent().getSubtype().equals(MESSAGE_CHANGED))) {
            // The channel's two latest messages are fetched, and any that still show action
            // buttons are rewritten without attachments before the new text is processed.
            Map<String, Object> conversationHistoryMap = getCoversationHistory(channel, slackMessage);
            if (conversationHistoryMap != null) {
                removeInteractiveMsgButtons(conversationHistoryMap, channel, slackMessage);
            }
            // HTML entities in the incoming text are unescaped, so the chat service sees literal
            // characters.
            ChatRequest chatRequest = new ChatRequest(chatId, channel.getBotId(), slackMessage.getEvent().getUser(), StringEscapeUtils.unescapeHtml4(slackMessage.getInputText()));
            chatRequest.setChatbotProvider(this.getChatbotProvider());
            chatRequest.setLocale(locale);
            chatRequest.setChatAttachments(chatAttachments);
            List<ResponseText> responseTexts = chatService.messageToCognitiveService(chatRequest);
            // An empty message type keeps postMessage off the file-upload branch.
            postMessage(channel, channelId, responseTexts,"");
            
        }else if ("interactive_message".equals(type) && !slackMessage.getEvent().isBotMessage()) {
            // The message that held the clicked control is rewritten first: its original text plus
            // a mention of the user and the user's choice, with no attachments. The timestamp is
            // cleared only after this update has used it.
            postUpdateMessage(channel, slackMessage);
            slackMessage.getEvent().setTs(null);
            // The clicked control's value, not the message text, is forwarded as the user's input.
            String inputText = StringEscapeUtils.unescapeHtml4(slackMessage.getEvent().getValue());
            ChatRequest chatRequest = new ChatRequest(channelId, channel.getBotId(),
                slackMessage.getEvent().getUser(), inputText);
            chatRequest.setChatbotProvider(this.getChatbotProvider());
            chatRequest.setLocale(locale);
            chatRequest.setChatAttachments(chatAttachments);
            List<ResponseText> responseTexts = chatService.messageToCognitiveService(chatRequest);
            postMessage(channel, channelId, responseTexts,"");

        }
        return response;
    }

    /**
     * Example: an event with one attachment, upload=true and no client_msg_id returns true. The
     * same event with a client_msg_id, or with no attachments at all, returns false.
     */
    private boolean isLoopBackAttachmentMessage(SlackEventMessage slackMessage, String channelId) {
        if( slackMessage.getChatAttachments() != null && !slackMessage.getChatAttachments().isEmpty()){
            String clientMessageId = (String) slackMessage.getEvent().getAdditionalProperties().get("client_msg_id");
            Boolean upload = (Boolean) slackMessage.getEvent().getAdditionalProperties().get("upload");
            if(StringUtils.isBlank(clientMessageId) && BooleanUtils.isTrue(upload)){
                return true;
            }
        }
        return false;
    }

    /**
     * Changes the given attachment objects in place and returns the same list. The list must not
     * be null; an empty list comes back unchanged.
     */
    private List<ChatAttachmentInfo> addAutheticationInfo(List<ChatAttachmentInfo> chatAttachments, String botToken) {
        for(ChatAttachmentInfo chatAttachmentInfo : chatAttachments){
            chatAttachmentInfo.addCustomHeader("Authorization", new StringBuilder("Bearer ").append(botToken).toString());
        }
        return chatAttachments;
    }


    /**
     * Walks the "messages" array of a conversations.history response. For each message that has
     * attachments and is of type "message" or subtype "bot_message", every attachment with
     * "actions" triggers a chat.update. That update keeps the text and timestamp and sets
     * attachments to "[]", which strips the buttons.
     */
    private void removeInteractiveMsgButtons(Map<String, Object> conversationHistoryMap, ChatbotChannelConfiguration channel, SlackEventMessage slackMessage) {
        ArrayList<LinkedHashMap> messages = (ArrayList<LinkedHashMap>) conversationHistoryMap.get("messages");
        if(messages != null){
            Iterator<LinkedHashMap> it = messages.iterator();
            while(it.hasNext()){
                ArrayList<LinkedHashMap> attachments;
                LinkedHashMap message = it.next();
                attachments = (ArrayList<LinkedHashMap>) message.get("attachments");
                if(message.get("attachments") != null && (StringUtils.equals(MapUtils.getString(message, "type"), "message") || StringUtils.equals(MapUtils.getString(message, "subtype"), "bot_message"))){
                    for(LinkedHashMap attachment:attachments){
                        if(attachment.get("actions") != null){
                            String timestamp = (String) message.get("ts");
                            String text = (String) message.get("text");
                            updateMessage(channel, slackMessage, text, timestamp, "[]");
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts ChatEventRequest obj to Chat platform specific event obj.
     *
     * @param chatEventRequest
     * @return
     */
    @Override
    public SlackEventMessage convertToChatEvent(ChatEventRequest chatEventRequest) {
        // A fresh mapper per call, so the custom deserializer registered below affects only
        // interactive payloads.
        ObjectMapper mapper = new ObjectMapper();
        SlackEventMessage slackEventMessage = null;
        
        try {
            String requestBody = chatEventRequest.getRequestBody();
            LOGGER.debug("requestBody: {}", requestBody);
            // Interactive payloads arrive form-encoded as payload=<url-encoded JSON>. The prefix
            // is removed and the rest is URL-decoded before parsing, and unknown properties are
            // ignored only on this path.
            if(requestBody.contains("interactive_message")){
                requestBody = requestBody.replace("payload=", "");
                SimpleModule module = new SimpleModule();
                CustomSlackEventMessageDeserializer customSlackEventMessageDeserializer = new CustomSlackEventMessageDeserializer();
                module.addDeserializer(SlackEventMessage.class, customSlackEventMessageDeserializer);
                mapper.registerModule(module);
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                slackEventMessage = mapper.readValue(URLDecoder.decode(requestBody, "UTF-8"), SlackEventMessage.class);
            }else {
                // Event callbacks are plain JSON and map straight onto SlackEventMessage.
                slackEventMessage = mapper.readValue(requestBody, SlackEventMessage.class);
            }
            LOGGER.debug("slackEventMessage: {}", slackEventMessage.toString());
        } catch (IOException e) {
            // Any read or parse failure is rethrown as a framework exception, so no null message
            // reaches the caller.
            throw new RxFrameworkException(12143, e);
        }
        return slackEventMessage;
    }

    /**
     * Returns the parsed conversations.history response when the status is 200, even when it
     * reports ok=false (that case is only logged). Returns null on a non-200 status or a parse
     * failure. Nothing is thrown.
     */
    private Map<String,Object> getCoversationHistory(ChatbotChannelConfiguration channel, SlackEventMessage slackMessage) {
        String botToken = decryptFieldValue(getProperty(channel, SLACK_BOT_ACCESS_TOKEN));
        String channelId = slackMessage.getEvent().getChannel();
        Map<String, Object> responseMap = null;
        WebTarget target = client.target(API_SLACK_GET_CHANNELS_HISTORY);
        target = target
                .queryParam(API_PARAM_CHANNEL, channelId)
                .queryParam("limit", 2)
                .queryParam(API_PARAM_TOKEN, botToken);

        Response response = target
                .request(MediaType.APPLICATION_FORM_URLENCODED)
                .header("Authorization",new StringBuilder("Bearer ").append(botToken).toString())
                .get();
        if (response.getStatus() == Response.Status.OK.getStatusCode()) {
            String responseJson = "";
            boolean failed = false;
            try {
                responseJson = response.readEntity(String.class);
                ObjectMapper mapper = new ObjectMapper();
                responseMap = mapper.readValue(responseJson, new TypeReference<Map<String, Object>>() {});
                // Identity comparison works because Jackson maps JSON false to the shared
                // Boolean.FALSE instance. A missing "ok" field counts as success.
                failed = Boolean.FALSE == responseMap.get("ok");
            } catch (Throwable e) {
                LOGGER.error(new StringBuilder("Error parsing response from slack:").append(responseJson).toString(), e);
            }
            if (failed) {
                LOGGER.error(new StringBuilder("Error in Get to :").append(API_SLACK_GET_CHANNELS_HISTORY).append(" Response:").append(responseJson).toString());
            } else {
                LOGGER.debug(new StringBuilder("Response from slack:").append(responseJson).toString());
            }
        } else {
            LOGGER.error("Error in Get to :"+API_SLACK_GET_CHANNELS_HISTORY);
        }
        return responseMap;
    }

    private void postUpdateMessage(ChatbotChannelConfiguration channel, SlackEventMessage slackMessage){
        String customMessage = new StringBuilder("<@").append(slackMessage.getEvent().getUser()).append("> ")
                .append(slackMessage.getEvent().getText()).toString();
        List<ResponseText> responseTexts = new ArrayList<ResponseText>();
        String originalText = (String) slackMessage.getAdditionalProperties().get("originalText");
        responseTexts.add(new ResponseText(originalText));
        responseTexts.add(new ResponseText(customMessage));
        updateMessage(channel, slackMessage, buildOutputMessage(responseTexts), slackMessage.getEvent().getTs(), "[]");
    }

    /**
     * Sends chat.update for the message at the given timestamp with the given text and
     * attachments. The callers in this class always pass "[]". Failures are logged, never thrown,
     * so a failed rewrite does not stop event handling.
     */
    private void updateMessage(ChatbotChannelConfiguration channel, SlackEventMessage slackMessage, String text, String timestamp, String Attachments) {
        String botToken = decryptFieldValue(getProperty(channel, SLACK_BOT_ACCESS_TOKEN));
        String channelId = slackMessage.getEvent().getChannel();
        
        SlackResponseEvent slackResponseEvent = new SlackResponseEvent();
        slackResponseEvent.setToken(botToken);
        slackResponseEvent.setChannel(channelId);
        slackResponseEvent.setText(text);
        slackResponseEvent.setTs(timestamp);
        slackResponseEvent.setAttachments(Attachments);
        String slackResponseEventJsonString = ObjectUtils.serializeJsonString(slackResponseEvent);
        WebTarget target = client.target(API_SLACK_CHAT_UPDATE_MESSAGE);
        Response response = target
                .request(MediaType.APPLICATION_JSON)
                .header("Authorization",new StringBuilder("Bearer ").append(botToken).toString())
                .post(Entity.entity(slackResponseEventJsonString, MediaType.APPLICATION_JSON), Response.class);
        if (response.getStatus() == Response.Status.OK.getStatusCode()) {
            String responseJson = "";
            boolean failed = false;
            try {
                responseJson = response.readEntity(String.class);
                ObjectMapper mapper = new ObjectMapper();
                Map<String, Object> responseMap = mapper.readValue(responseJson, new TypeReference<Map<String, Object>>() {});
                failed = Boolean.FALSE == responseMap.get("ok");
            } catch (Throwable e) {
                LOGGER.error(new StringBuilder("Error parsing response from slack:").append(responseJson).toString(), e);
            }
            if (failed) {
                LOGGER.error(new StringBuilder("Error in Post to :").append(API_SLACK_CHAT_UPDATE_MESSAGE).append(" Response:").append(responseJson).toString());
            } else {
                LOGGER.debug(new StringBuilder("Response from slack:").append(responseJson).toString());
            }
        } else {
            LOGGER.error("Error in Post to :"+API_SLACK_CHAT_UPDATE_MESSAGE);
        }
    }

    /**
     * Builds the chat.postMessage body: token, channel and text rendered from the flattened
     * responses, plus interactive attachments when options are present. A parse failure of Slack's
     * reply throws, unlike the update and history calls.
     */
    @Override
    public void postMessage(ChatbotChannelConfiguration channel, String channelId, List<ResponseText> responseTexts, String messageType) {
        if(StringUtils.equalsIgnoreCase("Attachment", messageType)){
            // For "Attachment" messages, files are uploaded first; the text message below is still
            // posted afterwards.
            postMultipartContentMessage(channel, channelId, responseTexts, messageType);
        }
        String botToken = decryptFieldValue(getProperty(channel, SLACK_BOT_ACCESS_TOKEN));
        SlackResponseEvent slackResponseEvent = new SlackResponseEvent();
        slackResponseEvent.setToken(botToken);
        slackResponseEvent.setChannel(channelId);
        responseTexts = buildFlattenResponseTextWithCards(responseTexts);
        slackResponseEvent.setText(buildOutputMessage(responseTexts));
        
        // This first serialization is the body sent when no options are present.
        String slackResponseEventJsonString = ObjectUtils.serializeJsonString(slackResponseEvent);
        String attachmentText = getAttachmentIfOptionsPresent(responseTexts,
                (String) channel.getDescriptor().get(SLACK_APPLICATION_ID));
        if (null != attachmentText) {
            // The attachments field is set to a placeholder string and serialized. The quoted
            // placeholder is then replaced with the raw JSON array, so the attachments are
            // embedded as JSON rather than as an escaped string. Example:
            // "attachments":"ATTACHMENT_TEMPLATE" becomes "attachments":[{"fallback":...}].
            slackResponseEvent.setAttachments(ATTACHMENT_TEMPLATE_PLACEHOLDER);
            // This step set the post body to the new post body having
            // attachment payload with buttons in text.
            slackResponseEventJsonString = ObjectUtils.serializeJsonString(slackResponseEvent);
            // Now, replace the template placeholder with the original
            // attachment payload.

            slackResponseEventJsonString = StringUtils.replace(slackResponseEventJsonString,
                    "\""+ATTACHMENT_TEMPLATE_PLACEHOLDER +"\"", attachmentText);
        }
        WebTarget target = client.target(API_SLACK_CHAT_POST_MESSAGE);
        Response response = target
                .request(MediaType.APPLICATION_JSON)
                .header("Authorization",new StringBuilder("Bearer ").append(botToken).toString())
                .post(Entity.entity(slackResponseEventJsonString, MediaType.APPLICATION_JSON), Response.class);
        if (response.getStatus() == Response.Status.OK.getStatusCode()) {
            String responseJson = "";
            boolean failed = false;
            try {
                responseJson = response.readEntity(String.class);
                ObjectMapper mapper = new ObjectMapper();
                Map<String, Object> responseMap = mapper.readValue(responseJson, new TypeReference<Map<String, Object>>() {});
                failed = Boolean.FALSE == responseMap.get("ok");
            } catch (Throwable e) {
                // The response body goes into the exception, so Slack's raw reply is kept with the
                // failure.
                throw new RxFrameworkException(12085, responseJson, e);
            }
            if (failed) {
                LOGGER.error(new StringBuilder("Error in Post to :").append(API_SLACK_CHAT_POST_MESSAGE).append(" Response:").append(responseJson).toString());
            } else {
                LOGGER.debug(new StringBuilder("Response from slack:").append(responseJson).toString());
            }
        } else {
            LOGGER.error("Error in Post to :"+API_SLACK_CHAT_POST_MESSAGE);
        }
    }

    /**
     * Returns empty text, so options never appear as a text list in the message; they go out as
     * attachment actions built by getAttachmentIfOptionsPresent.
     */
    @Override
    protected String buildOptionsAsList(ResponseText responseText) {
        return StringUtils.EMPTY;
    }

    private String encode(String value) {
        if (value != null){
            try {
                return URLEncoder.encode(value.trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return value.trim();
            }
        }
        return value;
    }

    /**
     * Format templates for attachment actions. Labels and values are escaped with escapeJson
     * before insertion, so quotes in them cannot break the JSON.
     */
    private static final String SELECTION_LIST_TEMPLATE = "{\"text\":\"%s\",\"value\":\"%s\"}";
    private static final String SELECT_TEMPLATE = "{\"name\":\"selections\",\"text\":\"\",\"type\":\"select\",\"options\": [ %s ]}";
    private static final String BUTTON_TEMPLATE = "{\"name\":\"options\",\"text\":\"%s\",\"type\":\"button\",\"value\":\"%s\"}";
    private static final String ATTACHMENT_TEMPLATE = "[{\"fallback\":\"Not able to display options\",\"callback_id\":\"%s\",\"attachment_type\":\"default\", \"actions\":[ %s ]} ]";
    /**
     * Marker swapped for the raw attachment JSON in postMessage; it must not occur in any other
     * serialized field.
     */
    private static final String ATTACHMENT_TEMPLATE_PLACEHOLDER = "ATTACHMENT_TEMPLATE";

    /**
     * Returns the attachment array for the last response text with a non-empty option list, or
     * null when none has options, in which case postMessage sends plain text. Example: 3 options
     * become three buttons; 8 options become one select with 8 entries.
     */
    public String getAttachmentIfOptionsPresent(List<ResponseText> responseTexts, String chatbotApplicationId) {

        String attachmentPayload = null;
        String optionsPayload = null;

        // Labels double as values unless some response carries card MESSAGE actions. In that case
        // each option's own value (the card return value) is sent back when clicked.
        boolean useLabelAsValue = !responseTexts.stream().anyMatch(chatbotCards-> {
            if(chatbotCards.getChatbotCards() != null
                && CollectionUtils.isNotEmpty(chatbotCards.getChatbotCards().getAllChatbotCardActions(ChatbotCardActionType.MESSAGE))) {
                return true;
            }
            return false;
        });

        for (int i = 0; i < responseTexts.size(); i++) {
            if (responseTexts.get(i).getOptionsText() != null) {
            	OptionsText optionsText = responseTexts.get(i).getOptionsText();
                if (optionsText != null && optionsText.getOptions() != null && optionsText.getOptions().size()>0) {
                    if (optionsText.getOptions().size()<= MAX_NUMBER_OF_BUTTONS) {
                    	optionsPayload = buildButtonPayload(optionsText, useLabelAsValue);
                    } else {
                    	optionsPayload = buildSelectOptionPayload(optionsText, useLabelAsValue);
                    }
                    // The application id fills callback_id, so Slack tags interactions from this
                    // attachment with it.
                    attachmentPayload = String.format(ATTACHMENT_TEMPLATE, chatbotApplicationId, optionsPayload);
                }
            }
        }
        return attachmentPayload;
    }

	/**
	 * Joins one button object per option with commas. Example: ("Yes","y") and ("No","n") without
	 * label-as-value give
	 * {"name":"options","text":"Yes","type":"button","value":"y"},{"name":"options","text":"No","type":"button","value":"n"}.
	 */
	private String buildButtonPayload(OptionsText optionsText, boolean useLabelAsValue) {
		String optionsPayload = null;
		int index = 1;
		for (LabelValuePair labelValuePair : optionsText.getOptions()) {
			String optionLabel = StringEscapeUtils.escapeJson(labelValuePair.getLabel());
			String optionValue = useLabelAsValue ? optionLabel : StringEscapeUtils.escapeJson(labelValuePair.getValue());
			// The first option sets the payload and later ones append after a comma, so no leading
			// or trailing comma is produced.
			if (index > 1) {
				optionsPayload = new StringBuilder(String.valueOf(optionsPayload)).append(",")
						.append(String.format(BUTTON_TEMPLATE, optionLabel, optionValue)).toString();
			} else {
				optionsPayload = String.format(BUTTON_TEMPLATE, optionLabel, optionValue);
			}
			index++;
		}
		return optionsPayload;
	}
    
    /*
     * Builds the JSON payload of a Slack select action whose entries are the given options.
     * 
	 * @param optionsText every kind of options
	 * @return JSON string of the select action, each entry having the option label as "text"
	 *         and either the label or the option value as "value".
	 */
	private String buildSelectOptionPayload(OptionsText optionsText, boolean useLabelAsValue) {
		// Entries are joined with commas as in buildButtonPayload, then wrapped once in a single
		// select action named "selections".
		String options = "";
		int index = 1;
		for (LabelValuePair labelValuePair : optionsText.getOptions()) {
			String optionLabel = StringEscapeUtils.escapeJson(labelValuePair.getLabel());
			String optionValue = useLabelAsValue ? optionLabel : StringEscapeUtils.escapeJson(labelValuePair.getValue());
			if (index > 1) {
				options = new StringBuilder(String.valueOf(options)).append(",")
						.append(String.format(SELECTION_LIST_TEMPLATE, optionLabel, optionValue)).toString();
			} else {
				options = String.format(SELECTION_LIST_TEMPLATE, optionLabel, optionValue);
			}
			index++;
		}

		String optionsPayload = String.format(SELECT_TEMPLATE, options);

		return optionsPayload;
	}
    @Override
    public boolean validateRequest(SlackEventMessage chatEvent, ChatEventRequest chatEventRequest, ChatbotChannelConfiguration channel) {

        // A verification event has no channel configuration yet, so it is accepted without a token
        // check. Every other event must carry the token stored under slackVerificationToken.
        if ("url_verification".equals(chatEvent.getType()) && null == channel) {
            /**
             * For url_verification event by slack, channel configuration is not available.
             */
            return true;
        } else {
            return StringUtils.equals(chatEvent.getApplicationToken(),
                    getProperty(channel, SLACK_VERIFICATION_TOKEN));
        }
    }

    /**
     * Reads a string property from the channel descriptor. A missing key yields null; a missing
     * descriptor throws a framework exception naming the key.
     */
    protected String getProperty(ChatbotChannelConfiguration channel, String propertyKey) {
        Map<String, Object> applicationDescriptor = channel.getDescriptor();
        String botToken = null;
        if (applicationDescriptor != null){
            botToken = (String)applicationDescriptor.get(propertyKey);
        } else {
            throw new RxFrameworkException(12112, propertyKey);
        }
        return botToken;
    }

    @Override
    public String getChatbotApplicationDescriptorJson() {
        // Empty template listing the three descriptor keys this handler reads.
        return "{\"slackApplicationId\":\"\", \"slackBotUserAuthAccessToken\":\"\", \"slackVerificationToken\":\"\"}";
    }
    
    /**
     * The chat id is not used; formatting comes from the base class alone.
     */
    public String formatOutputText(String chatId, String text) {
        return super.formatOutputText(text);
    }
    @Override
	protected String buildOutputMessageWithOneHyperText(HyperText responseText) {
		String text = responseText.getText();
		String phrase = responseText.getPhrase();
		String link = responseText.getLink();
		// Pattern.quote makes split match the phrase literally, even if it holds regex characters.
		// The -1 limit keeps a trailing empty item, so a phrase at the end still yields items[1].
		// The phrase must occur in the text. Example: text "See docs here", phrase "docs", link L
		// gives "See <L|docs> here".
		String[] items = text.split(Pattern.quote(phrase), -1);
		return new StringBuilder(String.valueOf(items[0])).append("<").
				append(link).append("|").append(phrase).append(">").append(items[1]).toString();
	}

    /**
     * Writes Slack's quote marker as the escaped &gt; followed by the element's flattened text;
     * nested markup is not walked.
     */
    protected void walkBlockQuote(Element element, StringBuilder stringBuilder) {
        stringBuilder.append(GREATER_THAN_SIGN_ESCAPE);
        stringBuilder.append(element.text());
    }

    /**
     * The first row supplies the headers (th cells, or td cells if it has none). Each later row
     * prints one line per cell as "*Header*: value", with a blank line after each row. Example:
     * headers Name and Age with row Ann and 30 give "*Name*: Ann" and "*Age*: 30".
     */
    @Override
    protected void walkTable(Element element, StringBuilder stringBuilder) {
        String tempStr = null;
        stringBuilder.append("\n");
        Elements rows = element.select("tr");
        Elements headers = rows.get(0).select("th");
        if(headers == null || headers.isEmpty()){
            headers = rows.get(0).select("td");
        }
        for (int i = 1; i < rows.size(); i++) {
            Element row = rows.get(i);
            Elements cols = row.select("td");
            for (int j = 0; j < cols.size(); j++) {
                if(headers != null && j < headers.size() && headers.get(j) != null){
                    tempStr = headers.get(j).text().trim();
                }
                if(StringUtils.isNotEmpty(tempStr)){
                    stringBuilder.append(new StringBuilder("*").append(tempStr).append("*").toString());
                    stringBuilder.append(": ");
                }
                // Cell contents go through walk, so markup inside a cell is rendered like any
                // other HTML.
                stringBuilder.append(walk(cols.get(j)));
                stringBuilder.append("\n");
            }
            stringBuilder.append("\n");
        }
        stringBuilder.append("\n");
    }

    @Override
    protected void walkTableCell(Element element, StringBuilder stringBuilder) {
        // ownText joins only this element's direct text, and child elements are rendered after it.
        String tempStr = element.ownText();
        if(tempStr != null && !tempStr.isEmpty()){
            // & is replaced first; if it came later, the & inside &lt; and &gt; would be escaped
            // again to &amp;lt;.
            tempStr = tempStr.replaceAll("&", AMPERSAND_ESCAPE);
            tempStr = tempStr.replaceAll("<", LESS_THAN_SIGN_ESCAPE);
            tempStr = tempStr.replaceAll(">", GREATER_THAN_SIGN_ESCAPE);
            stringBuilder.append(tempStr);
            stringBuilder.append(walk(element.children()));

        }else {
            stringBuilder.append(walk(element.children()));
        }
    }

    @Override
    protected void walkList(Element element, StringBuilder stringBuilder) {
        // Prefixes the bullet character, then lets the base class render the list.
        stringBuilder.append('\u2022');
        super.walkList(element, stringBuilder);
    }

    protected void walkOrderedList(Element element, StringBuilder stringBuilder) {
        stringBuilder.append("\n");
        // select finds li elements at any depth, so items of nested lists also get their own
        // numbered lines. Example: items A and B give "•1. A" and "•2. B" on separate lines.
        Elements rows = element.select("li");
        for (int i=0; i<rows.size(); i++) {
            stringBuilder.append(new StringBuilder(String.valueOf('\u2022')).append(Integer.toString(i+1))
                    .append(". ").append(rows.get(i).text()).append("\n").toString());
        }
        stringBuilder.append("\n");
    }

    @Override
    protected void walkBold(Element element, StringBuilder stringBuilder) {
        // Slack marks bold with asterisks; only the element's text is kept, so nested markup is
        // dropped.
        stringBuilder.append("*");
        stringBuilder.append(element.text());
        stringBuilder.append("*");
    }
    @Override
    protected void walkEmphasis(Element element, StringBuilder stringBuilder) {
        // Slack marks italics with underscores around the plain text.
        stringBuilder.append("_");
        stringBuilder.append(element.text());
        stringBuilder.append("_");
    }

    @Override
    protected void walkAnchor(Element element, StringBuilder stringBuilder) {
        // Slack link syntax <url|label>; an empty href yields "<|label>".
        stringBuilder.append("<");
        stringBuilder.append(element.attr("href"));
        stringBuilder.append("|");
        stringBuilder.append(element.text());
        stringBuilder.append(">");
    }

    @Override
    protected void walkImage(Element element, StringBuilder stringBuilder) {
        // Images become a link to the src, with the alt text as the label.
        stringBuilder.append("<");
        stringBuilder.append(element.attr("src"));
        stringBuilder.append("|");
        stringBuilder.append(element.attr("alt"));
        stringBuilder.append(">");
    }

    protected void walkSpan(Element element, StringBuilder stringBuilder) {
        // Same handling as walkTableCell: escaped own text, then rendered children.
        String tempStr = element.ownText();
        if(tempStr != null && !tempStr.isEmpty()){
            tempStr = tempStr.replaceAll("&", AMPERSAND_ESCAPE);
            tempStr = tempStr.replaceAll("<", LESS_THAN_SIGN_ESCAPE);
            tempStr = tempStr.replaceAll(">", GREATER_THAN_SIGN_ESCAPE);
            stringBuilder.append(tempStr);
            stringBuilder.append(walk(element.children()));

        }else {
            stringBuilder.append(walk(element.children()));
        }
    }
    @Override
    protected void walkDefault(Element element, StringBuilder stringBuilder) {
        // Tags without a specific handler but with own text are shown literally as escaped tags.
        // Example: <u>hi</u> becomes &lt;u&gt;hi&lt;/u&gt;, which Slack displays as <u>hi</u>.
        // Elements without own text just pass their children through.
        String tempStr = element.ownText();
        if(tempStr != null && !tempStr.isEmpty()){
            stringBuilder.append(new StringBuilder(LESS_THAN_SIGN_ESCAPE).append(element.tagName())
                    .append(GREATER_THAN_SIGN_ESCAPE).toString());
            tempStr = tempStr.replaceAll("&", AMPERSAND_ESCAPE);
            tempStr = tempStr.replaceAll("<", LESS_THAN_SIGN_ESCAPE);
            tempStr = tempStr.replaceAll(">", GREATER_THAN_SIGN_ESCAPE);
            stringBuilder.append(tempStr);
            stringBuilder.append(walk(element.children()));
            stringBuilder.append(new StringBuilder(LESS_THAN_SIGN_ESCAPE).append("/")
                    .append(element.tagName()).append(GREATER_THAN_SIGN_ESCAPE).toString());

        }else {
            stringBuilder.append(walk(element.children()));
        }
    }

    /**
     * This method would return the locale of a slack user based on his UserID
     *
     * @param botToken
     * @param userId
     * @return
     */
    String identifyUserLocale(String botToken, String userId) {
        // Starts at "en" and changes only when a 200 response has user.locale. Example:
        // {"user":{"locale":"fr-FR"}} returns "fr-FR". A non-200 status or a parse error keeps
        // "en", and errors are only logged.
        String locale = "en";
        WebTarget target = client.target(API_SLACK_GET_USERS_INFO);
        target = target
                .queryParam("user", userId)
                .queryParam("include_locale", true)
                .queryParam(API_PARAM_TOKEN, botToken);

        Response response = target
                .request(MediaType.APPLICATION_FORM_URLENCODED)
                .header("Authorization", new StringBuilder("Bearer ").append(botToken).toString())
                .get();

        if (response.getStatus() == Response.Status.OK.getStatusCode()) {
            String responseJson = "";
            try {
                responseJson = response.readEntity(String.class);
                ObjectMapper mapper = new ObjectMapper();
                JsonNode jsonNode = mapper.readTree(responseJson);
                JsonNode user = jsonNode.get("user");
                if(user != null && user.get("locale") != null) {
                    locale = user.get("locale").asText();
                }
            } catch (Exception e) {
                LOGGER.error("Error in identifying user locale from slack users.info", e);
            }
        }
        return locale;
    }
	@Override
	public void setChannelServiceId(ChatbotChannelConfiguration channel) {
		// The application id doubles as the channel's service id.
		channel.setServiceId((String) channel.getDescriptor().get(SLACK_APPLICATION_ID));
	}

	/**
	 * The localization services are not kept; this handler gets its locale from the chat service
	 * or users.info.
	 */
	@Override
	public void setLocalizationService(LocalizationService localizationService) {
	}
    @Override
    public void setRealtimeLocalizationService(RealtimeLocalizationService reatimeLocalizationService) {
    }
	

    /**
     * Uploads each response whose multipart content the chat service reports as available. On
     * success that response's text is cleared; on failure the response keeps its text. The
     * attachment's status records the outcome.
     */
    public void postMultipartContentMessage(ChatbotChannelConfiguration channel, String channelId,
                                                          List<ResponseText> responseTexts, String messageType) {
        String botToken = decryptFieldValue(getProperty(channel, SLACK_BOT_ACCESS_TOKEN));
        List<ResponseText> postMultiPartResponseTextsToSend = new ArrayList<>();
        for (ResponseText responseText : responseTexts) {
            if (isMultiPartContentAvailable(chatService, responseText)) {
                ChatAttachmentInfo attachmentInfo = ((MultipartResponseText) responseText).getChatAttachment();
                boolean failed = false;
                MultiPart multiPartOject = null;
                Response response = null;
                Path tempFileDirPath = null;
                try {
                    // A fresh temp directory per file, prefixed with the channel id, so names from
                    // different uploads never collide.
                    tempFileDirPath = Files.createTempDirectory(channelId);
                    Path baseDirPath = tempFileDirPath.toAbsolutePath().normalize();
                    Path resolvedFilePath = Paths.get(baseDirPath.toString(), attachmentInfo.getFileName()).normalize();
                    // Rejects file names that resolve outside the temp directory or to the
                    // directory itself. Example: "../x" normalizes to a sibling of the directory
                    // and fails the startsWith check, so the upload is marked failed.
                    if (!resolvedFilePath.startsWith(baseDirPath) || resolvedFilePath.equals(baseDirPath)) {
                        throw new IOException("Invalid attachment file name: " + attachmentInfo.getFileName());
                    }
                    Path filePath = Files.createFile(resolvedFilePath);
                    // The multipart form targets the channel through the "channels" field; the
                    // request goes out with the bot token as Bearer header.
                    multiPartOject = buildMultiPartObject(attachmentInfo, "channels", channelId, filePath.toFile());
                    WebTarget target = client.target(API_SLACK_FILES_UPLOAD);
                    response = target.request(MediaType.MULTIPART_FORM_DATA)
                            .header("Authorization", new StringBuilder("Bearer ").append(botToken).toString())
                            .post(Entity.entity(multiPartOject, multiPartOject.getMediaType()), Response.class);
                } catch (Exception ex) {
                    LOGGER.error("Exception in attachment upload to provider", ex);
                    failed = true;
                } finally {
                    // The temp directory and its file are deleted whether the upload succeeded or
                    // threw.
                    if (tempFileDirPath != null) {
                        FileUtils.deleteQuietly(tempFileDirPath.toFile());
                    }
                }
                setAttachmentUploadStatusResult(attachmentInfo, response, failed);
                //If attachment to provider upload is completed then make responseText as empty  and post it to provider
                if (ChatAttachmentInfo.Status.UPLOAD_TO_CHAT_CLIENT_COMPLETED.equals(attachmentInfo.getStatus())) {
                    responseText.setText(StringUtils.EMPTY);
                } else {
                    postMultiPartResponseTextsToSend.add(responseText);
                }
            } else {
                postMultiPartResponseTextsToSend.add(responseText);
            }
        }
        responseTexts = postMultiPartResponseTextsToSend;
    }

    /**
     * Sets the attachment status from the upload outcome. A null response means failed; a 200 with
     * ok not false means completed; a 200 with ok=false or an unreadable body means failed, with
     * the body stored as the upload result. Any other status is only logged and leaves the status
     * as it was.
     */
    private void setAttachmentUploadStatusResult(ChatAttachmentInfo attachmentInfo, Response response, boolean failed) {
        // No response means the upload request itself failed
        if (response == null) {
            attachmentInfo.setStatus(ChatAttachmentInfo.Status.UPLOAD_TO_CHAT_CLIENT_FAILED);
            return;
        }
        if (response.getStatus() == Response.Status.OK.getStatusCode()) {
            String responseJson = "";
            try {
                responseJson = response.readEntity(String.class);
                ObjectMapper mapper = new ObjectMapper();
                Map<String, Object> responseMap = mapper.readValue(responseJson, new TypeReference<Map<String, Object>>() {
                });
                failed = Boolean.FALSE == responseMap.get("ok");
            } catch (Throwable e) {
                failed = true;
                LOGGER.error(new StringBuilder("Error in Post to :").append(API_SLACK_FILES_UPLOAD).append(" Response:").append(responseJson).toString(), e);
            }
            if (failed) {
                attachmentInfo.setUploadResult(responseJson);
                attachmentInfo.setStatus(ChatAttachmentInfo.Status.UPLOAD_TO_CHAT_CLIENT_FAILED);
            } else {
                attachmentInfo.setStatus(ChatAttachmentInfo.Status.UPLOAD_TO_CHAT_CLIENT_COMPLETED);
                LOGGER.debug(new StringBuilder("Response from slack:").append(responseJson).toString());
            }
        } else {
            LOGGER.error("Error in Post to :" + API_SLACK_FILES_UPLOAD);
        }
    }

    @Override
    protected String buildOutputMessageForChatbotCards(final ChatbotCards chatbotCards) {
        // Cards are rendered with the shared markdown formatter rather than through the HTML walk.
        return ChatbotCardFormatter.MARKDOWN_FORMATTER.format(chatbotCards);
    }
    
    @Override
	protected String encloseInHtmlTag(String htmlText) {
		return HtmlUtils.encloseInHtmlTag(htmlText);
	}

    @Override
    protected List<LabelValuePair> buildLableValuePairFromChatbotCards(ChatbotCards chatbotCards) {
        // The base labels are kept unless one exceeds 31 characters. In that case every label is
        // rebuilt from the cards' MESSAGE actions, with each action's return value as its value.
        List<LabelValuePair> labelValueList = super.buildLableValuePairFromChatbotCards(chatbotCards);
        if (labelValueList.stream().anyMatch(lv -> lv.getLabel().length() > MAX_SELECTION_LABEL_SIZE)) {
            labelValueList = new ArrayList<LabelValuePair>();
            for (ChatbotCard chatbotCard : chatbotCards.getChatbotCardList()) {
                String title = chatbotCard.getHeader() != null ? chatbotCard.getHeader().getTitle() : null;
                List<ChatbotCardAction> cardActions = chatbotCard.getAllChatbotCardActions(ChatbotCardActionType.MESSAGE);
                for (ChatbotCardAction cardAction : cardActions) {
                    /*
                     * Fall back to action text as label if Card header is not available.
                     */
                    String label = StringUtils.abbreviateMiddle(title != null ? title : cardAction.getDisplayValue(),
                            "...", MAX_SELECTION_LABEL_SIZE);
                    labelValueList.add(new LabelValuePair(label, cardAction.getReturnValue()));
                }
            }
            return labelValueList;
        }
        return labelValueList;
    }
}
