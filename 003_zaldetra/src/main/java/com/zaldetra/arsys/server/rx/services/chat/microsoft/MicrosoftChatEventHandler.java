/*
 * Receives Microsoft chat bot events, passes user messages to the chat service and posts the
 * replies back through the Bot Framework conversation API. convertToChatEvent turns the raw
 * request into an event: it parses the JSON body and a bearer JWT, and checks the JWT's issuer.
 * handleEvent then creates the caches, validates the token through the JWT processor and
 * serializes a ChatEventIdentifier as the chat id. For "message" events it sends the text to the
 * chat service and posts the reply cards; for file-consent "invoke" events it uploads the
 * attachment to a OneDrive upload URL and posts a localized status message. Each outgoing call
 * carries an OAuth client-credentials token, cached per app id in a replicated cache that
 * initCache must create first.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.cache.CacheConfiguration;
import com.zaldetra.arsys.rx.services.cache.CacheService;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventHandler;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCards;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import com.zaldetra.arsys.rx.services.chat.domain.MultipartResponseText;
import com.zaldetra.arsys.rx.services.chat.domain.OptionsText;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.chat.domain.TargetApplication;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.BaseEventHandler;
import com.zaldetra.arsys.server.rx.services.chat.ChatServiceHelper;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.UploadInfo;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nimbusds.jwt.JWT;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.JWTParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;

/**
 * One JAX-RS client, built in the constructor, is shared by token requests, reply posts, deletes
 * and uploads. The isListCardEnabled field is rewritten on every postMessage call, so concurrent
 * posts share that one value.
 */
public class MicrosoftChatEventHandler extends BaseEventHandler implements ChatEventHandler<MicrosoftChatEvent> {

    /**
     * Closing tag of the bot mention that group messages start with; the text up to and including
     * it is cut off before the message is processed.
     */
    private static final String AT_CHATBOT_MENTION_END_TAG = "</at>";

    private static final String AT_CHATBOT_MENTION_START_TAG = "<at>";

   /**
    * Key in the card action's additional properties that holds the selected input when the card
    * action's plain value is null.
    */
   public static final String INPUT_SELECTION_ID = "INPUT_SELECTION_ID";

    public static final String SKYPE_CHAT_PROVIDER_NAME_SKYPE = "Skype";

    public static final String OFFICE_365_CHAT_PROVIDER_NAME = "Office365";

    private static final String SKYPE_PREFIX_SIP = "sip:";

    private static final String AUTH_HEADER_BEARER_VALUE_PREFIX = "Bearer ";

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(MicrosoftChatEventHandler.class);

    /**
     * Descriptor key whose value is stored encrypted; getProperty decrypts it before it is sent as
     * the client secret.
     */
    public static final String MICROSOFT_APP_CLIENT_SECRET_KEY = "MicrosoftAppPassword";
    /**
     * Descriptor key read as plain text; its value is the OAuth client id, the key for the token
     * cache and the channel's service id.
     */
    public static final String MICROSOFT_APP_CLIENT_ID = "MicrosoftAppId";

    /**
     * Descriptor key for the list-card flag; getListCardEnabled requires a boolean under it.
     */
    public static final String LISTCARD = "ListCard";
    /**
     * Default written into the descriptor template by getChatbotApplicationDescriptorJson.
     */
    public static final boolean LISTCARD_DEFAUL_VALUE = false;

    public static final String MICROSOFT_APP_TENANT_ID = "MicrosoftTenantId";
    public static final String MICROSOFT_ONEDRIVE_DOMAIN = "MicrosoftOneDriveDomain";

    protected static final String MICROSOFT_OAUTH_URL = "https://login.microsoftonline.com/botframework.com/oauth2/v2.0/token";

    /**
     * Format arguments are the conversation id, then the activity id; an empty activity id gives a
     * path ending in "activities/", which posts a new activity rather than addressing an existing
     * one.
     */
    protected static final String MICROSOFT_CONVERSATION_API_PATH = "v3/conversations/%s/activities/%s";

    private static final String  MICROSOFT_ISSUER_API = "https://api.botframework.com";

    private static final String MICROSOFT_BOT_LOGIN_URL = "https://login.botframework.com/v1/.well-known/openidconfiguration";

    /**
     * Reassigned from the channel descriptor at the start of each postMessage, so this initial
     * value is only used before the first post.
     */
    private boolean isListCardEnabled = true;

    /**
     * Arguments are the first byte, the last byte (inclusive) and the total size; a 100-byte file
     * sent whole gives "bytes 0-99/100".
     */
    private static final String ATTACHMENT_FILE_CONTENT_RANGE = "bytes %s-%s/%s";

    /**
     * 327680 bytes; content longer than this goes through uploadToOneDriveByChunkSize, and content
     * of exactly this length is still sent in one request.
     */
    private static final int FILE_UPLOAD_BLOCK_SIZE = 1024 * 320;

    private static final String EN_LOCALE = "en";
    private ChatService chatService;

    protected Client client;

    private MicrosoftJWTProcessor processor;

    private CacheService cacheService;

   private static final String MICROSOFT_CHAT_OAUTH_CACHE = "BUNDLE:MICROSOFT_CHAT_OAUTH_CACHE";

    /**
     * Configuration of the OAuth token cache; initCache sets it to replication and creates the
     * cache if it is missing.
     */
    private CacheConfiguration cacheConfiguration = new CacheConfiguration(MICROSOFT_CHAT_OAUTH_CACHE, 10, null);

    /**
     * Builds the shared client with a 30 s connect timeout and a 50 s read timeout, and registers
     * multipart and Jackson JSON support so byte and JSON entities can be sent and read.
     */
    private Client getClientWithTimeout()
    {
        ClientConfig configuration = new ClientConfig();
        configuration.property(ClientProperties.CONNECT_TIMEOUT, 30000);
        configuration.property(ClientProperties.READ_TIMEOUT,    50000);

        Client javaClient = ClientBuilder.newClient(configuration).register(MultiPartFeature.class);
        return javaClient.register(JacksonFeature.class);
    }

    private LocalizationService localizationService = null;

    private RealtimeLocalizationService realtimeLocalizationService = null;

    /**
     * The JWT processor gets the same client and the Bot Framework OpenID configuration URL; it
     * has no cache service until getCacheService is first called.
     */
    public MicrosoftChatEventHandler(ChatService chatService){
        this.chatService = chatService;
        client = getClientWithTimeout();
        processor = new MicrosoftJWTProcessor(client, MICROSOFT_BOT_LOGIN_URL);
    }

    public void setCacheService(CacheService cacheService)
    {
        this.cacheService = cacheService;
    }

    /**
     * Looks up the cache service lazily from the OSGi bundle and, on that first lookup only, also
     * gives it to the JWT processor. A cache service injected through setCacheService skips this
     * step, so the processor is then not given it here.
     */
    public CacheService getCacheService()
    {
        if (cacheService == null)
        {
            LOGGER.info("Init cache service for the first time.");
            cacheService = getCacheServiceFromBundle();
            processor.setCacheService(cacheService);
        }
        return cacheService;
    }

    @Override
    public String getChatbotProvider() {
        return OFFICE_365_CHAT_PROVIDER_NAME;
    }

    @Override
    public String handleEvent(ChatbotChannelConfiguration channelConfiguration, MicrosoftChatEvent chatEvent) {
        String type = chatEvent.getType();
        LOGGER.info("Microsoft Chat Event type: "+type);
        initCache();
        String response = null;
        if(!isTokenValid(chatEvent))
        {
            throw new RxFrameworkException(623);
        }
        // Serialized before the type is checked, so both message and invoke handling use the same
        // chat id; postMessage(channelConfiguration, channelName, ...) later parses this JSON back
        // to find where to reply.
        String eventIdJson = createChatEventId(chatEvent);
        if("message".equals(type)){
            LOGGER.info("Process message chat event.");

            // In group conversations the text starts with the bot mention, which must be removed
            // so that the chat service gets only the user's words.
            if (chatEvent.getConversation().isGroup()) {
                stripAtBotMentionText(chatEvent, AT_CHATBOT_MENTION_START_TAG, AT_CHATBOT_MENTION_END_TAG);
            }

            // For a card button click, the old card is first updated so that it shows no buttons.
            // The selected value then replaces the message text; a blank selection keeps the
            // original text.
            if (chatEvent.isCardAction()) {
                removeButtonsFromCard(channelConfiguration, chatEvent);
                String selectedButtonValue = chatEvent.getCardActionData().getValue();
                if (selectedButtonValue == null) {
                    selectedButtonValue = MapUtils.getString(chatEvent.getCardActionData().getAdditionalProperties(), INPUT_SELECTION_ID);
                }
                LOGGER.debug("Card Button Action submitted for chat id '{}' with text '{}' and selected button {}", eventIdJson, chatEvent.getText(), selectedButtonValue);

                if (StringUtils.isNotBlank(selectedButtonValue)) {
                    chatEvent.setText(selectedButtonValue);
                }
            }
            if(LOGGER.isDebugEnabled()){
                LOGGER.debug("User Locale:"+chatEvent.getLocale());
            }

            // Provider name plus channel name, for example "Office365:" followed by the channel's
            // name.
            String chatbotProvider = getChatbotProvider() + ":" + chatEvent.getChannel().getName();

            // A null input text is sent as an empty string.
            ChatRequest chatRequest =  new ChatRequest(eventIdJson, channelConfiguration.getBotId(), chatEvent.getMessageFrom().getName(),
                    chatEvent.getInputText() != null ? chatEvent.getInputText() : ""  );

            chatRequest.setChatbotProvider(chatbotProvider);
            chatRequest.setLocale(chatEvent.getLocale());
            chatRequest.setChatAttachments(chatEvent.getChatAttachments());
            chatRequest.setChatbotBundleId(channelConfiguration.getBundleId());
            chatRequest.setGroupConversation(chatEvent.getConversation().isGroup());
            // Attachments that need authorization get a bearer header, so they can later be
            // downloaded with the bot's token.
            if(chatRequest.getChatAttachments() != null && chatRequest.getChatAttachments().size() > 0){
                addAuthenticationHeaderInChatAttachment(chatRequest.getChatAttachments(), channelConfiguration);
            }

            List<ResponseText> responseTexts =
                    chatService.messageToCognitiveService(chatRequest);

            LOGGER.info("Received response from Cogitive Service.");
            // Posts each reply as a new activity (updateLastReply false), with the incoming event
            // id as the activity id in the path.
            postMessage(channelConfiguration, chatEvent.getChatClient(), chatEvent.getServiceUrl(),
                    chatEvent.getConversation().getId(), chatEvent.getId(),
                    chatEvent.getRecipient(), chatEvent.getMessageFrom(), responseTexts, false);
        }
        else if("invoke".equals(type)){

            handleInvokeEvent(channelConfiguration, chatEvent, eventIdJson);
        }
        return response;
    }

    /**
     * Each attachment flagged as needing authorization gets an "Authorization: Bearer <token>"
     * header. getOAuthToken is called once per such attachment and answers from the cache after
     * the first fetch.
     */
    private void addAuthenticationHeaderInChatAttachment(List<ChatAttachmentInfo> chatAttachments,
            ChatbotChannelConfiguration channelConfiguration) {
        chatAttachments
                .stream()
        .filter(attachment -> attachment.isAuthorizationHeaderRequired()).forEach(attachment -> {
            attachment.addCustomHeader(
                    "Authorization",
                    AUTH_HEADER_BEARER_VALUE_PREFIX + getOAuthToken(channelConfiguration).getAccessToken());
        });
    }

    /**
     * Collects the conversation, sender, client, recipient and service URL into one identifier and
     * returns its JSON. For Skype for Business, a sender id without the "sip:" prefix gets one:
     * "user@host" becomes "sip:user@host", and ids that already carry it are left as they are. A
     * serialization failure is rethrown as RxFrameworkException.
     */
    private String createChatEventId( MicrosoftChatEvent chatEvent)
    {
        ChatEventIdentifier chatEventId = new ChatEventIdentifier();
        chatEventId.setConversation(chatEvent.getConversation());
        chatEventId.setMessageFrom(chatEvent.getMessageFrom());
        chatEventId.setChatClient(chatEvent.getChatClient());
        if (chatEvent.getChatClient().getChannel() == MicrosoftChannel.SKYPE_FOR_BUSINESS && !chatEventId.getMessageFrom().getId().startsWith(SKYPE_PREFIX_SIP)) {
            chatEventId.getMessageFrom().setId(SKYPE_PREFIX_SIP + chatEventId.getMessageFrom().getId());
        }
        chatEventId.setRecipient(chatEvent.getRecipient());
        chatEventId.setServiceUrl(chatEvent.getServiceUrl());
        ObjectMapper mapper = new ObjectMapper();
        String eventIdJson = "";

        try {
            eventIdJson = mapper.writeValueAsString(chatEventId);
        } catch (JsonProcessingException e){
            LOGGER.error("Exception creating json:" + chatEvent.getConversation().getId());
            throw new RxFrameworkException(12085, e);
        }
        return eventIdJson;
    }

    /**
     * Acts only when the card action has additional properties and its type is "fileUpload",
     * ignoring case. The "context" map must hold attName, attSize as an Integer, attUrl and
     * attTargetApplication naming a TargetApplication constant; otherwise a cast or valueOf
     * exception escapes. The consent card is deleted before the upload is tried, and a failed
     * delete is only logged.
     */
    private void handleInvokeEvent(ChatbotChannelConfiguration channelConfiguration,MicrosoftChatEvent chatEvent, String eventIdJson) {
        if (chatEvent.getCardActionData() != null && chatEvent.getCardActionData().getAdditionalProperties() != null) {
            Map<String, Object> cardActionAdditionalProps = chatEvent.getCardActionData().getAdditionalProperties();
            UploadInfo uploadInfo = chatEvent.getCardActionData().getUploadInfo();
            String type = chatEvent.getCardActionData().getType();
            String action = chatEvent.getCardActionData().getAction();
            // Read later, on this same thread, by getFileUploadInfoMessage to choose the language
            // of the upload status message.
            ThreadLocalContext.putValue("attachmentLocale" , chatEvent.getLocale());
            if ("fileUpload".equalsIgnoreCase(type)) {
                Map<String, Object> context = (Map) cardActionAdditionalProps.get("context");

                ChatAttachmentInfo chatAttachmentInfo = new ChatAttachmentInfo();
                chatAttachmentInfo.setFileName((String) context.get("attName"));
                chatAttachmentInfo.setFileSize((Integer) context.get("attSize"));
                chatAttachmentInfo.setUrl((String) context.get("attUrl"));
                chatAttachmentInfo.setTargetApplication(TargetApplication.valueOf((String) context.get("attTargetApplication")));
                // postMultipartContentMessage uploads only when this action is "accept", ignoring
                // case.
                chatAttachmentInfo.attachmentParams().put("consentAction", action);
                chatAttachmentInfo.attachmentParams().put("chatId", eventIdJson);
                // Upload details are optional; without them no "uploadUrl" parameter is set.
                if (uploadInfo != null) {
                    chatAttachmentInfo.attachmentParams().put("uniqueId", uploadInfo.getUniqueId());
                    chatAttachmentInfo.attachmentParams().put("fileType", uploadInfo.getFileType());
                    chatAttachmentInfo.attachmentParams().put("contentUrl", uploadInfo.getContentUrl());
                    chatAttachmentInfo.attachmentParams().put("uploadUrl", uploadInfo.getUploadUrl());
                    chatAttachmentInfo.attachmentParams().put("name", uploadInfo.getName());
                }

                MultipartResponseText multipartResponseText = new MultipartResponseText("",chatAttachmentInfo);
                deleteConsentCard(channelConfiguration, chatEvent.getServiceUrl(), chatEvent.getConversation().getId(), chatEvent.getReplytoId());
                postMultipartContentMessage(channelConfiguration, eventIdJson,
                        Arrays.asList(multipartResponseText),
                        "Attachment");
            }
        }
    }

    /**
     * Cleans special characters first, then strips only a mention found at the very start of the
     * text. For "<at>Bot</at> hello" it returns "Bot" and sets the text to "hello"; text that does
     * not start with the start tag is left as cleaned, and null is returned.
     */
    private String stripAtBotMentionText(MicrosoftChatEvent chatEvent, String atMentionStartTag, String atMentionEndTag)
    {
        String mentionedStr = null;

        chatEvent.setText(ChatServiceHelper.conditionSpecialCharactersInChatInputText(chatEvent.getText()));

        if (StringUtils.isNotBlank(chatEvent.getText()) && chatEvent.getText().startsWith(atMentionStartTag))
        {
            mentionedStr = StringUtils.substringBetween(chatEvent.getText(), atMentionStartTag, atMentionEndTag);
            chatEvent.setText(StringUtils.substringAfter(chatEvent.getText(), atMentionEndTag).strip());
        }
        return mentionedStr;
    }

    /**
     * Rebuilds the clicked card from its original message with an empty option list and updates
     * the activity named by the reply-to id with a PUT. Any exception is logged at debug level and
     * swallowed, so the button value is still processed.
     */
    private void removeButtonsFromCard(ChatbotChannelConfiguration channelConfiguration, MicrosoftChatEvent chatEvent) {
        try {
            LOGGER.debug("Removing interactive message buttons from channel {} using activity id {}", chatEvent.getChannel(), chatEvent.getReplytoId());
            String originalMessage = chatEvent.getCardActionData().getMessage();
            List<ResponseText> responseTexts = new ArrayList<>();

            ResponseText responseText = new ResponseText(originalMessage);
            responseTexts.add(responseText);

            OptionsText optionsText = new OptionsText();

            optionsText.setOptions(Collections.emptyList());
            responseText.setOptionsText(optionsText);

            postMessage(channelConfiguration, chatEvent.getChatClient(),
                    chatEvent.getServiceUrl(),
                    chatEvent.getConversation().getId(),
                    chatEvent.getReplytoId(),
                    chatEvent.getRecipient(),
                    chatEvent.getMessageFrom(), responseTexts, true);
        } catch (Exception e) {
            LOGGER.debug("Error while posting disable buttons on channel :" + chatEvent.getChannel(), e);
        }
        LOGGER.debug("Removed interactive message buttons from channel successfully {}", chatEvent.getChannel());
    }

    /**
     * Finds the CacheService through the OSGi bundle context of the bundle that contains this
     * class.
     */
    protected CacheService getCacheServiceFromBundle()
    {
        BundleContext bundleContext = FrameworkUtil.getBundle(MicrosoftChatEventHandler.class).getBundleContext();
        ServiceReference<CacheService> serviceReference = bundleContext.getServiceReference(CacheService.class);
        return bundleContext.getService(serviceReference);
    }

    /**
     * Only RxFrameworkException from the processor turns into a false result; any other exception
     * it throws propagates to the caller.
     */
    protected boolean isTokenValid(MicrosoftChatEvent chatEvent)
    {
        boolean isValid = false;
        try
        {
            processor.process(chatEvent.getJwtToken());
            isValid = true;
        }
        catch (RxFrameworkException e)
        {
            LOGGER.error("Token invalid:", e);
        }
        return isValid;
    }

    /**
     * Parses the body into an event, then reads the Authorization header, whose value must contain
     * "Bearer ". The first audience claim becomes the chat application id, and the issuer must
     * equal the Bot Framework API URL, ignoring case. Every failure is wrapped by the outer catch
     * into one RxFrameworkException, including this method's own issuer and schema exceptions and
     * a NullPointerException from a missing header or issuer.
     */
    @Override
    public MicrosoftChatEvent convertToChatEvent(ChatEventRequest chatEventRequest) {

        ObjectMapper mapper = new ObjectMapper();
        try {
            MicrosoftChatEvent chatEvent =
                    mapper.readValue(chatEventRequest.getRequestBody(), MicrosoftChatEvent.class);
            String authString = chatEventRequest.getHeaders().getFirst(HttpHeaders.AUTHORIZATION);

            // Checks containment rather than a prefix, and the replace below removes every
            // occurrence of "Bearer ", not just a leading one.
            if (!authString.contains(AUTH_HEADER_BEARER_VALUE_PREFIX))
            {
                LOGGER.debug("Token invalid: Not a Bearar schema");
                throw new RxFrameworkException(623);
            }
            authString = authString.replace(AUTH_HEADER_BEARER_VALUE_PREFIX, "");
            JWT jwt = JWTParser.parse(authString);
            JWTClaimsSet jwtClaimsSet = jwt.getJWTClaimsSet();
            List<String> audience = jwtClaimsSet.getAudience();
            if(audience != null && !audience.isEmpty())
            {
                chatEvent.setChatApplicationId(audience.get(0));
            }
            if(!jwtClaimsSet.getIssuer().equalsIgnoreCase(MICROSOFT_ISSUER_API))
            {
                LOGGER.debug("Token invalid: Contains invalid issuer" + jwtClaimsSet.getIssuer());
                throw new RxFrameworkException(623);
            }
            chatEvent.setJwtToken(jwt);
            return chatEvent;
        }
        catch (Exception e) {
            throw new RxFrameworkException(12143, e);
        }

    }

    @Override
    public void postMessage(ChatbotChannelConfiguration channelConfiguration, String channelName, List<ResponseText> responseTexts, String messageType) {
        ChatEventIdentifier chatEventId = getChatEventIdentifier(channelName);
        LOGGER.info("Post Message to Coversation Id: " + chatEventId.getConversation().getId() + " Bot User: " + chatEventId.getMessageFrom().getName()
                + " Recipient as : " + chatEventId.getRecipient().getName());
        postMessage(channelConfiguration,chatEventId.getChatClient(),
                chatEventId.getServiceUrl(),
                chatEventId.getConversation().getId(),"",
                chatEventId.getRecipient(),
                chatEventId.getMessageFrom(), responseTexts,false);
    }

    /**
     * Parses a JSON chat id back into its identifier; malformed JSON is rethrown as
     * RxFrameworkException.
     */
    private ChatEventIdentifier getChatEventIdentifier(String channelName)
    {
        ChatEventIdentifier chatEventId = null;
        try
        {
            ObjectMapper mapper = new ObjectMapper();
            LOGGER.info("Process Post message on channel name: " + channelName);
            chatEventId = mapper.readValue(channelName, ChatEventIdentifier.class);
        }
        catch (IOException e)
        {
            LOGGER.error("Exception parsing json:" + channelName);
            throw new RxFrameworkException(12085, e);
        }
        return chatEventId;
    }

    /**
     * Returns the descriptor template {"ListCard":false,"MicrosoftAppId":"",
     * "MicrosoftAppPassword":""}.
     */
    @Override
    public String getChatbotApplicationDescriptorJson()
    {
        LOGGER.info("Init Chat bot application descriptor.");
        return "{\""+LISTCARD+"\":"+LISTCARD_DEFAUL_VALUE+",\""+MICROSOFT_APP_CLIENT_ID+"\":\"\", \"" + MICROSOFT_APP_CLIENT_SECRET_KEY +"\":\"\"}";
    }

    /**
     * Returns the decrypted value stored under the key. A channel with no descriptor throws with
     * the key name instead of returning null.
     */
    protected String getProperty(ChatbotChannelConfiguration channel, String propertyKey)
    {
        Map<String, Object> applicationDescriptor = channel.getDescriptor();
        String botToken = null;
        if (applicationDescriptor != null)
        {
            botToken = decryptFieldValue((String) applicationDescriptor.get(propertyKey));
        }
        else
        {
            throw new RxFrameworkException(12112, propertyKey);
        }
        return botToken;
    }

    /**
     * Flattens card responses and transfer-chat responses, then builds replies. The list-card
     * builder is used only when the descriptor enables it and the client is on Android or iOS.
     * Each reply is sent in its own request: PUT replaces the activity when updateLastReply is
     * set, and POST adds one otherwise. A non-2xx status is only logged and the next reply is
     * still sent; an unreadable success body throws.
     */
    protected void postMessage(ChatbotChannelConfiguration channelConfiguration, MicrosoftChatClient chatClient , String serviceUrl, String conversationId, String activityId, MicrosoftChatUser botUser, MicrosoftChatUser recipient, List<ResponseText> responseTexts, boolean updateLastReply)
    {
        LOGGER.info("Post Message to Coversation Id: " + conversationId + " Bot User: " + botUser.getName()
                + " Recipient as : " + recipient.getName());

        responseTexts = buildFlattenResponseTextWithCards(responseTexts);

        responseTexts = buildResponsesFromTransferChat(responseTexts);

        // Stored in the shared field; this throws if the descriptor lacks a boolean under
        // "ListCard".
        isListCardEnabled = getListCardEnabled(channelConfiguration);

        boolean isListCardBuilder = isListCardEnabled && isMobilePlatform(chatClient);

        List<MicrosoftChatReply> replyList = getChatReplyBuilder(chatClient, isListCardBuilder).buildChatReply(botUser, recipient, responseTexts);

        // A null list means the list-card builder could not build these responses, so the
        // adaptive-card builder is used instead.
        if (isListCardBuilder && replyList == null) {
            replyList = getChatReplyBuilder(chatClient, false).buildChatReply(botUser, recipient, responseTexts);
        }

        for (MicrosoftChatReply reply : replyList) {
            LOGGER.info("Reply text :" +  reply.getText());
            LOGGER.info("Post Message create reply successful.");

            ObjectMapper mapper = new ObjectMapper();
            String replyJson = "";
            try
            {
                replyJson = mapper.writeValueAsString(reply);
            }catch (JsonProcessingException jpe )
            {
                LOGGER.debug("Exception while parsing reply", jpe);
                throw new RxFrameworkException(12084, reply, jpe);
            }


            // Fetched for each reply; after the first, it normally comes from the cache until it
            // expires.
            MicrosoftChatReplyOAuthToken token = getOAuthToken(channelConfiguration);

            // For conversation "c1" and activity "a1" this resolves to the service URL followed by
            // "v3/conversations/c1/activities/a1".
            WebTarget target = client.target(serviceUrl).path(String.format(MICROSOFT_CONVERSATION_API_PATH, conversationId, activityId));
            LOGGER.info("Post Message to service URL: " + serviceUrl);
            Invocation.Builder builder =
                    target.request(MediaType.APPLICATION_JSON_TYPE).header(HttpHeaders.AUTHORIZATION, AUTH_HEADER_BEARER_VALUE_PREFIX + token.getAccessToken())
                            .header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON + " charset=utf-8");
            Response response ;
            if(updateLastReply) {
                response = builder.put(Entity.entity(replyJson, MediaType.APPLICATION_JSON_TYPE), Response.class);
            } else {
                response = builder.post(Entity.entity(replyJson, MediaType.APPLICATION_JSON_TYPE), Response.class);
            }

            if(response.getStatusInfo().getFamily() == Response.Status.Family.SUCCESSFUL){
                String responseJson = response.readEntity(String.class);
                if(StringUtils.isNotBlank(responseJson))
                {
                    try {
                        LOGGER.info("Post Message process response.");
                        Map<String, Object> responseMap = mapper.readValue(responseJson, new TypeReference<Map<String, Object>>() {
                        });

                        // The id of the activity the service created or updated; it replaces the
                        // local activityId.
                        String newActivityId = (String) responseMap.get("id");

                        if(newActivityId != null)
                        {
                            activityId = newActivityId;
                        }

                        LOGGER.debug("response:" + responseMap);
                    } catch (Exception e) {
                        LOGGER.debug("Exception while parsing response", e);
                        throw new RxFrameworkException(12085, responseJson, e);
                    }
                }
            } else{
                LOGGER.error("Error in Post to :"+ MICROSOFT_CONVERSATION_API_PATH);
            }
        }
    }

    /**
     * Returns the cached token for the app id while it has not expired. An expired token is
     * deleted and a new one is requested with the client-credentials grant, using the app id and
     * the decrypted secret with the Bot Framework default scope. The response body is parsed
     * whatever its status; if parsing or caching fails, the exception is wrapped together with the
     * response.
     */
    protected MicrosoftChatReplyOAuthToken getOAuthToken(ChatbotChannelConfiguration channel)
    {
        String appId =(String) channel.getDescriptor().get(MICROSOFT_APP_CLIENT_ID);
        LOGGER.info("Fetch OAuth Token.");
        // Creates the caches if needed, because this method can run outside handleEvent, for
        // example from the public postMessage or from deleteMessage.
        initCache();

        MicrosoftChatReplyOAuthToken token = (MicrosoftChatReplyOAuthToken) getCacheService().get(MICROSOFT_CHAT_OAUTH_CACHE, (String)channel.getDescriptor().get(MICROSOFT_APP_CLIENT_ID));

        if (token != null)
        {
            if(!token.isExpired())
            {
                LOGGER.info("O365 OAuth Token retrived from cache is valid.");
                return token;
            }
            LOGGER.info("O365 OAuth Token retrived from cache has expired.");
            getCacheService().delete(MICROSOFT_CHAT_OAUTH_CACHE, appId);
        }

        String clientId = appId;
        String clientSecret = getProperty(channel, MICROSOFT_APP_CLIENT_SECRET_KEY);
        Form form = new Form();
        form.param("grant_type","client_credentials");
        form.param("client_id", clientId);
        form.param("client_secret", clientSecret);
        form.param("scope","https://api.botframework.com/.default");

        WebTarget target = client.target(MICROSOFT_OAUTH_URL);
        Response response = target.request("application/x-www-form-urlencoded").post(Entity.form(form), Response.class);
        try {
            String responseJson = response.readEntity(String.class);
            ObjectMapper mapper = new ObjectMapper();
            token = mapper.readValue(responseJson, MicrosoftChatReplyOAuthToken.class);
            // Stamped with the app id before caching; later lookups use that same id.
            token.setAppId((String)channel.getDescriptor().get(MICROSOFT_APP_CLIENT_ID));
            getCacheService().create(MICROSOFT_CHAT_OAUTH_CACHE, token);
            LOGGER.info("Created OAuth Token and add to cache.");
        } catch (Exception e) {
            LOGGER.error("Exception while get OAuth Token", e);
            throw new RxFrameworkException(12085,response, e);
        }
        return token;
    }

    /**
     * Synchronized so that concurrent events do not both create the same cache. Called at the
     * start of every event and every token fetch, it sets replication on both configurations each
     * time and creates only the caches that do not exist yet.
     */
    protected synchronized void initCache()
    {
        LOGGER.info("Init Cache.");
        List<CacheConfiguration> cacheConfigList = getCacheConfiguration();
        if (!cacheConfigList.isEmpty())
        {
            for (CacheConfiguration cacheConfiguration : cacheConfigList)
            {
                cacheConfiguration.setReplicationType(CacheConfiguration.ReplicationType.REPLICATION);
                if (!getCacheService().cacheExists(cacheConfiguration.getCacheName()))
                {
                    LOGGER.info("Create cache for Config: " + cacheConfiguration);
                    getCacheService().createCache(cacheConfiguration);
                }
            }
        }
    }
    /**
     * The OAuth token cache and the JWT processor's own cache, both created by initCache.
     */
    private List<CacheConfiguration> getCacheConfiguration()
    {
        return Arrays.asList(cacheConfiguration, processor.getCacheConfiguration());
    }

    @Override
    public boolean validateRequest(MicrosoftChatEvent chatEvent, ChatEventRequest chatEventRequest, ChatbotChannelConfiguration channel) {
        return true;
    }

    @Override
    public void setChannelServiceId(ChatbotChannelConfiguration channel)
    {
        channel.setServiceId((String) channel.getDescriptor().get(MICROSOFT_APP_CLIENT_ID));
    }

    /**
     * Parses the chat id only to get its chat client, and always formats with the adaptive-card
     * builder, never the list-card one.
     */
    public String formatOutputText(String chatId,String html)
    {
        String outputText;
        LOGGER.info("Input html content: "+html);
        outputText = getChatReplyBuilder(getChatEventIdentifier(chatId).getChatClient(),false).formatOutputText(html);

        return outputText;
    }

    /**
     * Builds a new reply builder on every call, sharing the two localization services; they stay
     * null until their setters have been called.
     */
    private MicrosoftChatReplyBuilder getChatReplyBuilder(MicrosoftChatClient chatClient, boolean getListCardBuilder) {
        if (getListCardBuilder) {
            return new ListCardChatReplyBuilder(chatClient, localizationService,realtimeLocalizationService);
        } else {
            return new AdaptiveCardChatReplyBuilder(chatClient, localizationService,realtimeLocalizationService);
        }
    }

    @Override
    public void setLocalizationService(LocalizationService localizationService) {
        this.localizationService = localizationService;
    }

    @Override
    public void setRealtimeLocalizationService(RealtimeLocalizationService realtimeLocalizationService) {
        this.realtimeLocalizationService = realtimeLocalizationService;
    }

    @Override
    protected String decryptFieldValue(String encryptedFieldValue) {
        try {
            String decryptedFieldValue = EncryptionUtil.decryptData(encryptedFieldValue, 0);
            return decryptedFieldValue;
        } catch (ARException e) {
            throw new RxFrameworkException(8785, encryptedFieldValue, e);
        }
    }

    /**
     * The first response must be a MultipartResponseText. If the user accepted, there is content,
     * and the upload completes, message 16079 is posted with the original responses. An accepted
     * consent with no content or a failed upload posts message 16081, and a declined consent posts
     * 16080. Both of those are sent as HTML with a link to the attachment's URL.
     */
    public void postMultipartContentMessage(ChatbotChannelConfiguration channelConfiguration, String channelName, List<ResponseText> responseTexts, String messageType)
    {
        String MESSAGE = "";
        MultipartResponseText multiPartResponseText = (MultipartResponseText) responseTexts.get(0);
        ChatAttachmentInfo attachmentInfo = multiPartResponseText.getChatAttachment();
        if ("accept".equalsIgnoreCase((String) attachmentInfo.attachmentParams().get("consentAction"))) {
            if(isMultiPartContentAvailable(chatService, multiPartResponseText)) {
                Boolean uploadFailed = false;
                String uploadUrl = (String) attachmentInfo.attachmentParams().get("uploadUrl");
                Response response = uploadToOneDrive(channelConfiguration,uploadUrl, attachmentInfo);
                // Sets the attachment status from the upload response; a null response, from an
                // upload that threw, counts as failed.
                setAttachmentUploadStatusResult(attachmentInfo,response,uploadUrl,uploadFailed);

                if(ChatAttachmentInfo.Status.UPLOAD_TO_CHAT_CLIENT_COMPLETED.equals(attachmentInfo.getStatus())){

                    MESSAGE = (getFileUploadInfoMessage(16079))+"<br>";

                    multiPartResponseText.setText(MESSAGE);
                    postMessage(channelConfiguration, channelName, responseTexts, messageType);
                    return;
                }
                else{
                    MESSAGE = (getFileUploadInfoMessage(16081))+"<br>";

                }
            }
            else{
                MESSAGE = getFileUploadInfoMessage(16081)+"<br>";
            }
        }
        else {
            MESSAGE = getFileUploadInfoMessage(16080)+"<br>";

        }
        multiPartResponseText.setText(MESSAGE);

        // Both the URL and the file name are escaped, so a name like "a'b.txt" becomes
        // "a&#39;b.txt" and cannot close the single-quoted href.
        String attachmentUrl = MESSAGE + "<a href='" + escapeHtml(attachmentInfo.getUrl()) + "' target='_blank'>"+ (attachmentInfo.getFileName() != null ? escapeHtml(attachmentInfo.getFileName()) : "") + " </a>";

        postMessage(channelConfiguration, channelName, Arrays.asList(new ResponseText(attachmentUrl)),"Html");

    }

    /**
     * escapeHtml4 leaves apostrophes as they are, so they are replaced separately; this matters
     * because the link's attributes are quoted with single quotes.
     */
    private static String escapeHtml(String value) {
        return value == null ? null : StringEscapeUtils.escapeHtml4(value).replace("'", "&#39;");
    }

    /**
     * The attachment content must be a byte array. Any exception, including a bad cast or a null
     * content, is logged and gives a null response. A 1000-byte file goes out as one PUT with
     * Content-Range "bytes 0-999/1000".
     */
    private Response uploadToOneDrive(ChatbotChannelConfiguration channelConfiguration, String oneDriveUploadUrl, ChatAttachmentInfo attachmentInfo ) {
        Response response = null;
        byte[] data;
        try {
            data = (byte[]) attachmentInfo.getContent();
            int size = data.length;

            if(size > FILE_UPLOAD_BLOCK_SIZE) {
                response = uploadToOneDriveByChunkSize(channelConfiguration,oneDriveUploadUrl, attachmentInfo);
            }
            else {
                WebTarget target = client.target(oneDriveUploadUrl);
                Invocation.Builder builder = target.request(MediaType.APPLICATION_JSON_TYPE)
                        .header("Content-Range", String.format(ATTACHMENT_FILE_CONTENT_RANGE, 0, size - 1, size))
                        .header(HttpHeaders.CONTENT_LENGTH, size)
                        .header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON + " charset=utf-8");

                response = builder.put(Entity.entity(data, MediaType.APPLICATION_JSON_TYPE), Response.class);
            }
        }
        catch (Exception ex){
            LOGGER.error("Error in uploadToOneDrive-II "+oneDriveUploadUrl, ex);
        }

        return response;
    }

    /**
     * Sends consecutive PUTs to the same upload URL, each with its own Content-Range. For 700000
     * bytes, totalBlock = (700000 + 327679) / 327680 = 3, giving ranges 0-327679, 327680-655359
     * and 655360-699999, where the last block is 44640 bytes. Only the last block's response is
     * returned for the status check.
     */
    private Response uploadToOneDriveByChunkSize(ChatbotChannelConfiguration channelConfiguration, String oneDriveUploadUrl, ChatAttachmentInfo attachmentInfo){
        Response response = null;
        byte[] data;
        try {
            data = (byte[]) attachmentInfo.getContent();
            int fileSize = data.length, totalBlock, start, end, dataSize;

            // number of blocks, rounded up so no empty trailing block is sent
            totalBlock = (fileSize + FILE_UPLOAD_BLOCK_SIZE - 1) / FILE_UPLOAD_BLOCK_SIZE;
            WebTarget target = client.target(oneDriveUploadUrl);

            for (int blockIndex = 0; blockIndex < totalBlock; blockIndex++) {
                start = blockIndex * FILE_UPLOAD_BLOCK_SIZE;
                end = start + FILE_UPLOAD_BLOCK_SIZE - 1;
                // Shortens the last block so that it ends at the final byte of the file.
                if (end > fileSize - 1) { end = fileSize - 1; }
                dataSize = end - start + 1;

                byte[] blockData = new byte[dataSize];
                for (int j = 0; j < blockData.length; j++) {
                    blockData[j] = data[start + j];
                }

                Invocation.Builder builder = target.request(MediaType.APPLICATION_JSON_TYPE)
                        .header("Content-Range", String.format(ATTACHMENT_FILE_CONTENT_RANGE,  start, end, fileSize))
                        .header(HttpHeaders.CONTENT_LENGTH, dataSize)
                        .header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON + " charset=utf-8");

                response = builder.put(Entity.entity(blockData, MediaType.APPLICATION_JSON_TYPE), Response.class);
            }
        }
        catch (Exception ex){
            LOGGER.error("Error in uploadToOneDriveByChunkSize:: "+oneDriveUploadUrl, ex);
        }
        return response;
    }

    private void setAttachmentUploadStatusResult(ChatAttachmentInfo attachmentInfo, Response response, String uploadUrl, boolean failed){
        String responseJson = "";

        if ((response != null) && (Response.Status.Family.familyOf(response.getStatus()) == Response.Status.Family.SUCCESSFUL)) {
            try {
                responseJson = response.readEntity(String.class);
                ObjectMapper mapper = new ObjectMapper();
                Map<String, String> responseMap = mapper.readValue(responseJson, Map.class);

                if (responseMap.get("@content.downloadUrl") == null) {
                    failed = true;
                }
                LOGGER.debug("responseJson "+responseJson);
            }
            catch (Throwable throwable){
                failed = true;
                LOGGER.error("Error in file upload to provider "+uploadUrl+" Response:"+response.toString(), throwable);
            }
        }
        else {
            failed = true;
            LOGGER.error("Error in file upload to provider "+uploadUrl+" Response:", (response == null ? response : response.toString()));
        }
        if (failed) {
            attachmentInfo.setUploadResult(responseJson);
            attachmentInfo.setStatus(ChatAttachmentInfo.Status.UPLOAD_TO_CHAT_CLIENT_FAILED);
        }
        else{
            attachmentInfo.setStatus(ChatAttachmentInfo.Status.UPLOAD_TO_CHAT_CLIENT_COMPLETED);
            LOGGER.debug("Response from provider:"+responseJson);
        }
    }

    /**
     * Errors are only logged, so file upload handling continues even when the consent card cannot
     * be removed.
     */
    private void deleteConsentCard(ChatbotChannelConfiguration channelConfiguration, String serviceUrl, String conversationId, String activityId)
    {
        try
        {
            Response response = deleteMessage(channelConfiguration,serviceUrl,conversationId,activityId);
            if(response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL){
                LOGGER.error("Error in deleteConsentCard :"+MICROSOFT_CONVERSATION_API_PATH+"::" +conversationId+"::"+activityId);
            }
        } catch (Exception ex){
            LOGGER.error("Error in deleteConsentCard: ", ex);
        }
    }

    /**
     * Sends an authorized DELETE for one activity in the conversation and hands back the raw
     * response without checking its status.
     */
    public Response deleteMessage(ChatbotChannelConfiguration channelConfiguration, String serviceUrl, String conversationId, String activityId){

        MicrosoftChatReplyOAuthToken token = getOAuthToken(channelConfiguration);
        WebTarget target = client.target(serviceUrl).path(String.format(MICROSOFT_CONVERSATION_API_PATH, conversationId, activityId));
        Invocation.Builder builder = target.request(MediaType.APPLICATION_JSON_TYPE).header(HttpHeaders.AUTHORIZATION, AUTH_HEADER_BEARER_VALUE_PREFIX + token.getAccessToken())
                .header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON + " charset=utf-8");
        Response response = builder.delete();

        return response;
    }

    /**
     * Looks up the numbered string in the "rx-framework" bundle for the locale kept in the
     * thread-local. When a locale is set but not supported, the text is translated from English at
     * run time. Both localization services must have been set before this is called.
     */
    private String getFileUploadInfoMessage(Integer messageId){
        String locale = null;
        if (ThreadLocalContext.getValue("attachmentLocale") != null) {
            locale =  (String)ThreadLocalContext.getValue("attachmentLocale");
        }
        LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", locale, String.valueOf(messageId));
        String text = this.localizationService.getFormattedString(localizedStringId);
        if(!StringUtils.isEmpty(locale) && !this.localizationService.isSupportedLocale(locale)){
            text = this.realtimeLocalizationService.translateText(text,EN_LOCALE,locale);
        }
        return text;
    }

    @Override
    protected List<LabelValuePair> buildLableValuePairFromChatbotCards(ChatbotCards chatbotCards) {
        return null;
    }

	/**
	 * Unboxes the descriptor value, so this throws if "ListCard" is missing or is not a boolean.
	 */
	private boolean getListCardEnabled(ChatbotChannelConfiguration channelConfiguration) {
		return (boolean) channelConfiguration.getDescriptor().get(LISTCARD);
	}

	/**
	 * Only the Android and iOS platforms count as mobile; every other platform gets adaptive
	 * cards.
	 */
	private boolean isMobilePlatform(MicrosoftChatClient chatClient) {
		if (chatClient.getPlatform() == MicrosoftChannelPlatform.ANDROID
                || chatClient.getPlatform() == MicrosoftChannelPlatform.IOS) {
			return true;
		}
		return false;
	}

}
