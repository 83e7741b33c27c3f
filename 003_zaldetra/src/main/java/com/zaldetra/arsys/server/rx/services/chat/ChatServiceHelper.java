/*
 * Static helpers that connect the chat runtime with chatbot actions and processes. They normalize
 * or encrypt typed input, map stored chatbot configuration and locale records to response domain
 * objects, and split bot replies that embed JSON action markers into structured parts. Another
 * group keeps the chat context variable map in step with action results: per-question lookup
 * options, answers, visibility, my-stuff items and card options. That state is then used to check
 * the next user input and, before a request is submitted, to turn labels into values, local times
 * into UTC and encrypted passwords into plain text. The class holds only constants and a compiled
 * pattern. Working state lives in the caller's maps, which most methods change in place, plus a
 * thread-local translation context read while parsing.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.action.domain.SimpleExecutionContext;
import com.zaldetra.arsys.rx.services.chat.domain.Attachment;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatText;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCard;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCardAction;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCardActionType;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCards;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import com.zaldetra.arsys.rx.services.chat.domain.MultipartResponseText;
import com.zaldetra.arsys.rx.services.chat.domain.OptionsText;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.cognitive.domain.ChatbotTranslationContext;
import com.zaldetra.arsys.rx.services.common.domain.ExecutionContext;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.runtime.ServiceChatAction;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.RegExUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * Only static members are used here; every method takes its state as arguments, and many of them
 * change the passed maps or response objects in place.
 */
public class ChatServiceHelper {
    private static final Logger LOGGER =
	PlatformLogFactory.getCommonLogger(ChatServiceHelper.class);
    /**
     * Placeholder written into user-facing transcripts wherever a structured search result stood;
     * processChatUITextForHtmlTranscript later swaps it for the result's HTML transcript.
     */
    private static final String REPLACEABLE_SEARCH_RESULT_WITH_HTML_RESULT =
	"<<REPLACE_SEARCH_RESULTS>>";
    public static final String SENTENCES_COUNT = "sentencesCount";
    private static final String TRANSFER_CHAT_ACTION =
	"{\"action\":\"eTransferChat\"";
    private static final String SEARCH_RESULT_METADATA =
	"searchResultMetadata";
    static final String STATUS_KEY = "status";
    static final String STATUS_ERROR = "Error";
    static final String STATUS_SUCCESS = "Success";
    public static final String BMC_DYNAMIC_QUESTION_ID = "bmc_dynamicQuestionId";
    public static final String OUTPUT_KEY = "output";
    public static final String ACTION_KEY = "action";
    public static final String MESSAGE_KEY = "message";
    public static final String HTML_TRANSCRIPT_KEY = "htmlTranscript";
    public static final String BMC_LOOKUP_MAPPINGS = "bmc_lookup_mappings";
    public static final String BMC_ANSWER_BY_QUESTION_ID = "bmc_answerByQuestionId";
    public static final String BMC_VISIBILITY_BY_QUESTION_ID = "bmc_visibilityByQuestionId";
    public static final String BMC_REQUEST_ID_VARIABLE = "bmc_requestId";
    public static final String QUESTION_ID_VARIABLE = "questionId";
    public static final String BMC_QUESTIONNAIRE_ID_VARIABLE = "bmc_questionnaireId";
    public static final String BMC_FETCH_DYNAMIC_ANSWER = "com.zaldetra.dsm.chatbot:fetchDynamicAnswerUsingServiceRequestId";
    private static final String GET_LOOKUP_VALUES = "com.zaldetra.dsm.chatbot:getLookupValues";
    static final String LABEL_KEY = "label";
    static final String VALUE_KEY = "value";
    static final String BMC_IS_CURRENT_ANSWER_VALID =
	"bmc_isCurrentAnswerValid";
    private static final String LOOKUP_TEXT_MY_STUFF =
	"{\"action\":\"eMyStuff\"";
    static final String BMC_MYSTUFF_ITEMS = "bmc_mystuff_items";
    static final String BMC_SELECT_ANOTHER_MYSTUFF =
	"bmc_select_another_mystuff";
    /**
     * Action names whose results fill the my-stuff item list;
     * updateActionResultVariableInChatResponseVariable matches these by exact content equality.
     */
    static final List<String> BMC_MYSTUFF_ITEMS_ACTIONS = Arrays.asList(
                      "com.zaldetra.dsm.chatbot:fetchMyStuffItems",
                      "com.zaldetra.dsm.chatbot:fetchMyStuffAssetGroup",
                      "com.zaldetra.dsm.chatbot:fetchMyStuffDay2Actions");
    /**
     * Opening fragments of the embedded JSON objects that mark structured content in bot text.
     * setParsedText acts on the first fragment in this order that the text contains.
     * processChatUITextForHtmlTranscript tries them all, and the last one that matches wins, so
     * reordering changes results when a text holds several markers.
     */
    public static final List<String> lookupPhrasesForStructuredJson = Arrays.asList(
	    "{\"action\":\"eSearchKnowledge\"",
	    "{\"action\":\"eSearchCase\"",
	    "{\"action\":\"eAgentMessage\"",
	    "{\"action\":\"eCreateCase\"",
	    "{\"action\":\"eReloadUserLocale\"",
	    LOOKUP_TEXT_MY_STUFF);
    public static final String BMC_VAR_PREFIX = "bmc_";
    public static final String BMC_CARD_OPTIONS_ITEMS = "bmc_card_options_items";
    public static final String E_CHATBOT_LIST = "eChatbotList";
    public static final String E_CHATBOT_CARD = "eChatbotCard";
    /**
     * Marker that splitJsonText requires before it cuts a response into text and card JSON parts.
     */
    public static final String lookupChatbotCard = "{\"action\":\"eChatbotCard\"";
    public static final String ANSWERS_KEY = "ANSWERS";
    public static final String OPTIONS_KEY = "OPTIONS";
    public static final String VISIBILITY_KEY = "VISIBILITY";
    public static final String REQUEST_ID_KEY = "REQUEST_ID";
    public static final String QUESTIONNAIRE_ID_KEY = "QUESTIONNAIRE_ID";
    public static final String CHATBOT_SUBMIT_ANSWER = "com.zaldetra.dsm.chatbot:submitAnswer";
    public static final String CHATBOT_CHECK_ENTITLEMENT_AND_FILL_DEFAULT_VALUES = "com.zaldetra.dsm.chatbot:checkEntitlementAndFillDefaultValues";
    private static final String CREATE_SERVICE_REQUEST_ACTION_NAME = "com.zaldetra.dsm.chatbot:createServiceRequest";
    private static final String CHATBOT_FILE_DOWNLOAD_ENDPOINT = "/api/com.zaldetra.dsm.chatbot/rx/application/chatbot/attachment";
    private static final String MYSTUFF_ITEM_ID_NAME = "mystuff item id";
    private static final String BMC_DSM_CHATBOT_CREATE_SERVICE_REQUEST =
	"com.zaldetra.dsm.chatbot:Create Service Request";
    private static final String PASSWORD_QUESTIONS = "bmc_dwp_password_questions";
    private static final int SUBMIT_SERVICE_REQUEST_PROCESS_INPUT_ID =
	536870923;
    private static final String WATSON_TIMEZONE_VARIABLE_NAME =
	"timezone";
    private static final String BMC_DSM_CHATBOT_GET_REQUEST_STATUS =
	"com.zaldetra.dsm.chatbot:Get Request Status";
    public static final String BMC_DSM_CHATBOT_SEARCH_KNOWLEDGE =
	"com.zaldetra.dsm.chatbot:Search Knowledge";
    private static final String BMC_DSM_CHATBOT_SEARCH_KNOWLEDGE_BY_PROVIDER =
	"com.zaldetra.dsm.chatbot:SearchKnowledgeByProvider";
    private static final int CHATBOT_ID_INPUT_FIELD_ID = 536870919;
    private static final String CHATBOT_ID = "chatbot_id";
    private static final String RIGHT_PARENTHESIS = ")";
    private static final String LEFT_PARENTHESIS = "(";
    private static final String BMC_CONVERT_TO_LOCAL_TIME_ZONE =
	"BMC_CONVERT_TO_LOCAL_TIME_ZONE";
    /**
     * Matches a trailing parenthesised suffix with optional leading spaces, so "Laptop (3)"
     * reduces to "Laptop" when my-stuff labels are compared with typed input.
     */
    private static Pattern assetGroupCountPattern = Pattern.compile("\\s*\\([^\\)]*\\)$");

    /**
     * Each of these type checks reads the same context variable and requires an exact,
     * case-sensitive match with its field type name.
     */
    static boolean isPassword(Map<String, Object> chatContextVariables) {
	return isFieldType(chatContextVariables, "PasswordField");
    }

    static boolean isMultiSelectDropdown(
	    Map<String, Object> chatContextVariables) {
	return isFieldType(chatContextVariables, "MultiSelectDropdown");
    }

    static boolean isLookup(Map<String, Object> chatContextVariables) {
	return isFieldType(chatContextVariables, "Lookup");
    }

    /**
     * Returns false for a null map, a missing key, a non-String value or an empty string. A value
     * such as "lookup" in another case also fails, because equals is case-sensitive.
     */
    private static boolean isFieldType(
	    Map<String, Object> chatContextVariables,
	    String fieldTypeToCheck) {
	if (chatContextVariables != null && chatContextVariables
	    .containsKey("bmc_import_wizard_response_type")) {
	    Object reponseType = chatContextVariables
		    .get("bmc_import_wizard_response_type");
	    if (reponseType instanceof String) {
		String reponseTypeText = (String) reponseType;
		if (!StringUtils.isEmpty(reponseTypeText)
		    && reponseTypeText.equals(fieldTypeToCheck)) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * Any encryption failure is rethrown as an unchecked RxFrameworkException, so callers such as
     * processInputText do not declare the checked exception.
     */
    static String encryptPassword(String password) {
	try {
	    return EncryptionHelper.encrypt(password, 0);
	} catch (AREncryptionException e) {
	    throw new RxFrameworkException(8784, e);
	}
    }

    /**
     * Password answers are encrypted as typed, without the whitespace clean-up, so spaces inside a
     * password survive. Everything else, including input with a null chatContext, goes through the
     * whitespace normalizer.
     */
    static String processInputText(ChatContext chatContext,
	    String inputText) {
	String processedText = inputText;
	if (chatContext != null
	    && isPassword(chatContext.getContextVariables())) {
	    processedText = encryptPassword(inputText);
	} else {
	    processedText = conditionSpecialCharactersInChatInputText(
		inputText);
	}
	return processedText;
    }

    /**
     * Collapses whitespace runs to single spaces. For example, "a  b\nc" splits on spaces into
     * "a", "" and "b\nc". The empty part is skipped and the newline becomes a space, which yields
     * "a b c". Null or all-blank input throws inside the try and is returned unchanged.
     */
    public static String conditionSpecialCharactersInChatInputText(
	    String inputText) {
	StringBuilder text = new StringBuilder();
	try {
	    // The pattern splits on a space, optionally preceded by a tab, carriage return and newline
	    // in that order. Breaks that are not followed by a space stay inside a part and are
	    // handled by the replaceAll below.
	    String[] parts = inputText.split("\\t?\\r?\\n? ");
	    String[] words = parts;
	    int length = parts.length;
	    for (int i = 0; i < length; i++) {
		String word = words[i];
		if (StringUtils.isNotBlank(word)) {
		    // Line breaks and tabs inside a part become spaces, and strip removes leading and
		    // trailing Unicode whitespace. Each kept part is followed by one separator space.
		    text.append(word
			.replaceAll("\\t|\\r\\n|\\r|\\n", " ").strip());
		    text.append(" ");
		}
	    }
	    // Removes the trailing separator space. When no part was kept, the builder is empty,
	    // deleteCharAt(-1) throws, and the catch returns the original input.
	    text.deleteCharAt(text.length() - 1);
	} catch (Exception e) {
	    LOGGER.debug(
		"Exception in text processing for special characters inputText={}",
		inputText, e);
	    return inputText;
	}
	return text.toString();
    }

    /**
     * Copies the stored configuration record field by field into the response domain object. The
     * three avatar, logo and animation attachments go through populateAttachment, so each is
     * Base64 content or null.
     */
    static ChatbotConfiguration convertToChatbotConfigurationDomain(
	    com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfigurationEBO,
	    ChatbotLocale chatbotLocaleEBO, String userGreeting,
	    com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale) {
	ChatbotConfiguration chatbotConfiguration = new ChatbotConfiguration();
	chatbotConfiguration.setBundleId(
	    chatbotConfigurationEBO.getRxBundleId());
	chatbotConfiguration
	    .setChatbotConfigurationId(chatbotConfigurationEBO.getGUID());
	chatbotConfiguration
	    .setName(chatbotConfigurationEBO.getChatbotName());
	chatbotConfiguration
	    .setChatBubbleColor(chatbotConfigurationEBO.getChatBubbleColor());
	chatbotConfiguration.setChatbotAvatar(
	    populateAttachment(chatbotConfigurationEBO.getChatbotAvatar()));
	chatbotConfiguration.setAgentAvatar(
	    populateAttachment(chatbotConfigurationEBO.getAgentAvatar()));
	chatbotConfiguration.setMaxNumberOfKnowledgeArticles(
	    chatbotConfigurationEBO.getMaxNumberOfKnowledgeArticles());
	chatbotConfiguration.setMaxPassagesCharacters(
	    chatbotConfigurationEBO.getMaxPassagesCharacters());
	chatbotConfiguration.setMaxNumberOfStatusRequests(
	    chatbotConfigurationEBO.getMaxNumberOfStatusRequests());
	chatbotConfiguration.setMaxNumberOfMyStuffItems(
	    chatbotConfigurationEBO.getMaxNumberOfMyStuffItems());
	chatbotConfiguration
	    .setHeaderColor(chatbotConfigurationEBO.getHeaderColor());
	chatbotConfiguration
	    .setFooterColor(chatbotConfigurationEBO.getFooterColor());
	chatbotConfiguration.setSummarySentencePercent(
	    chatbotConfigurationEBO.getSummarySentencePercent());
	chatbotConfiguration.setEnableTranslation(
	    chatbotConfigurationEBO.getEnableTranslation());
	chatbotConfiguration.setTranslationSkillLocale(
	    chatbotConfigurationEBO.getTranslationSkillLocale());
	chatbotConfiguration.setEnableSummarizationService(
	    chatbotConfigurationEBO.getEnableSummarizationService());
	chatbotConfiguration
	    .setBrandName(chatbotConfigurationEBO.getBrandName());
	chatbotConfiguration.setBrandLogo(
	    populateAttachment(chatbotConfigurationEBO.getBrandLogo()));
	chatbotConfiguration.setHeaderBorderColor(
	    chatbotConfigurationEBO.getHeaderBorderColor());
	chatbotConfiguration
	    .setHeaderTextColor(chatbotConfigurationEBO.getHeaderTextColor());
	chatbotConfiguration.setEnableChatbotAnimation(
	    chatbotConfigurationEBO.getEnableChatbotAnimation());
	chatbotConfiguration.setNumberOfButtonsToDisplay(
	    chatbotConfigurationEBO.getNumberOfButtonsToDisplay());
	chatbotConfiguration.setNumberOfDynamicButtonsToDisplay(
	    chatbotConfigurationEBO.getNumberOfDynamicButtonsToDisplay());
	chatbotConfiguration
	    .setSelectedTheme(chatbotConfigurationEBO.getSelectedTheme());
	chatbotConfiguration.setUserNamePresentation(
	    chatbotConfigurationEBO.getUserNamePresentation());
	chatbotConfiguration.setRatingScalePresentationDefaultOrder(
	    chatbotConfigurationEBO.getRatingScalePresentationDefaultOrder());
	chatbotConfiguration.setMinimumSentencesForSummary(
	    chatbotConfigurationEBO.getMinimumSentencesForSummary());
	chatbotConfiguration.setMinimumSentencesForToneAnalysis(
	    chatbotConfigurationEBO.getMinimumSentencesForToneAnalysis());
	chatbotConfiguration
	    .setShareToneAnalysis(chatbotConfigurationEBO.isShareToneAnalysis());
	chatbotConfiguration.setMaxNumberOfServicesOrResourcePools(
	    chatbotConfigurationEBO.getMaxNumberOfServicesOrResourcePools());
	chatbotConfiguration.setMaxNumberOfResourcesOrVmsInRecommendation(
	    chatbotConfigurationEBO.getMaxNumberOfResourcesOrVmsInRecommendation());
	chatbotConfiguration.setChatbotAnimation(
	    populateAttachment(chatbotConfigurationEBO.getChatbotAnimation()));
	// When no locale record is given, the caller's already converted locale object is used as is
	// and userGreeting is ignored.
	if (chatbotLocaleEBO != null)
	    chatbotLocale = convertToChatbotLocale(chatbotLocaleEBO,
		userGreeting);
	chatbotConfiguration.setChatbotLocale(chatbotLocale);
	chatbotConfiguration.setEnableTranslation(
	    chatbotConfigurationEBO.getEnableTranslation());
	chatbotConfiguration.setTranslationSkillLocale(
	    chatbotConfigurationEBO.getTranslationSkillLocale());
	chatbotConfiguration.setEnableLookupTranslation(
	    chatbotConfigurationEBO.getEnableLookupTranslation());
	// The web API key is not copied from the record. The response always carries this fixed string
	// of asterisks in its place.
	chatbotConfiguration.setFirebaseWebApiKey("*****");
	chatbotConfiguration
	    .setFirebaseDomain(chatbotConfigurationEBO.getFirebaseDomain());
	chatbotConfiguration.setEnableNotifications(
	    chatbotConfigurationEBO.getEnableNotifications());
	return chatbotConfiguration;
    }

    static com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale convertToChatbotLocaleWithoutWelcomeMessage(
	    ChatbotLocale chatbotLocaleEBO) {
	return convertToChatbotLocale(chatbotLocaleEBO, null);
    }

    /**
     * Copies the locale record and parses two JSON string columns. Synonyms by topics become a raw
     * Map, and the option buttons become an OptionsText. An empty or absent column leaves that
     * property unset.
     */
    private static com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale convertToChatbotLocale(
	    ChatbotLocale chatbotLocaleEBO,
	    String userGreeting) {
	com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale = new com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale();
	chatbotLocale.setChatbotLocaleId(chatbotLocaleEBO.getGUID());
	chatbotLocale
	    .setChatbotName(chatbotLocaleEBO.getLocalizedChatbotName());
	chatbotLocale
	    .setWorkspaceId(chatbotLocaleEBO.getChatbotWorkspace());
	chatbotLocale
	    .setFooterMessage(chatbotLocaleEBO.getChatbotFooterMessage());
	chatbotLocale.setWelcomeMessage(userGreeting);
	chatbotLocale.setChatbotConfigurationId(
	    chatbotLocaleEBO.getChatbotConfigurationId());
	chatbotLocale.setChatLocale(chatbotLocaleEBO.getChatbotLocale());
	chatbotLocale
	    .setCredentialType(chatbotLocaleEBO.getCredentialType());
	chatbotLocale.setUserName(chatbotLocaleEBO.getUserName());
	chatbotLocale
	    .setSearchProvider(chatbotLocaleEBO.getSearchProvider());
	chatbotLocale.setSearchDatasetNames(
	    chatbotLocaleEBO.getSearchDatasetNames());
	// Malformed JSON in either column fails the whole conversion with an RxFrameworkException. The
	// IOException is not attached as its cause.
	try {
	    String topicsObject = chatbotLocaleEBO.getSynonymsByTopics();
	    ObjectMapper objectmapper = new ObjectMapper();
	    if (StringUtils.isNotEmpty(topicsObject)) {
		chatbotLocale.setSynonymsByTopics(
		    objectmapper.readValue(
			chatbotLocaleEBO.getSynonymsByTopics(), Map.class));
	    }
	    String optionButtonsJson = chatbotLocaleEBO.getOptionButtons();
	    if (StringUtils.isNotEmpty(optionButtonsJson)) {
		Map<String, String> optionValues = objectmapper
		    .readValue(optionButtonsJson, Map.class);
		chatbotLocale.setOptionButtons(getAsOptionText(optionValues));
	    }
	    return chatbotLocale;
	} catch (IOException e) {
	    throw new RxFrameworkException(12053);
	}
    }

    /**
     * Only the map's values are used, each as both label and value; the keys are dropped. For
     * example, {"intentA":"Reset password"} gives one option labelled and valued "Reset password".
     * An empty or null map yields an OptionsText with an empty, non-null option list.
     */
    private static OptionsText getAsOptionText(
	    Map<String, String> exampleByIntentName) {
	OptionsText optionsText = new OptionsText();
	optionsText.setOptions(new ArrayList());
	if (MapUtils.isNotEmpty(exampleByIntentName)) {
	    for (Map.Entry<String, String> entry : exampleByIntentName
		.entrySet()) {
		LabelValuePair labelValuePair = new LabelValuePair(
		    entry.getValue(), entry.getValue());
		optionsText.getOptions().add(labelValuePair);
	    }
	    return optionsText;
	}
	return optionsText;
    }

    /**
     * Returns null for a null input. Otherwise the stored bytes are decompressed and
     * Base64-encoded into the content. If decompression fails, the error is logged and the
     * attachment keeps its name with no content.
     */
    static Attachment populateAttachment(AttachmentValue attachmentValue) {
	Attachment attachment = null;
	if (attachmentValue != null) {
	    attachment = new Attachment();
	    if (attachmentValue.getValue() != null) {
		try {
		    byte[] result = CompressionUtils
			.decompressBytes(attachmentValue.getValue());
		    // Base64 output is ASCII, so decoding it with the platform charset yields the same
		    // text.
		    attachment.setContent(new String(
			Base64.getEncoder().encode(result)));
		} catch (ARException e) {
		    LOGGER.error("Attachment decompression failed", e);
		}
	    }
	    attachment.setName(attachmentValue.getName());
	}
	return attachment;
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" in the given zone and writes ISO-style UTC with milliseconds and
     * a literal Z. An empty zone means UTC. Per TimeZone.getTimeZone, an unknown zone ID falls
     * back to GMT instead of failing.
     */
    private static String convertLocalTimeToUtc(String localDateTimeText,
	    String timezone) throws ParseException {
	SimpleDateFormat localDateTimeFormat = new SimpleDateFormat(
	    "yyyy-MM-dd HH:mm:ss");
	if (StringUtils.isEmpty(timezone)) {
	    localDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	} else {
	    localDateTimeFormat.setTimeZone(TimeZone.getTimeZone(timezone));
	}
	Date localDateTime = localDateTimeFormat.parse(localDateTimeText);
	SimpleDateFormat utcFormatter = new SimpleDateFormat(
	    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	return utcFormatter.format(localDateTime);
    }

    /**
     * Inverse of convertLocalTimeToUtc with the same zone rules. Milliseconds are dropped because
     * the local format has no fraction field.
     */
    private static String convertUtcToLocalTime(String utcDateTimeText,
	    String timezone) throws ParseException {
	SimpleDateFormat utcFormatter = new SimpleDateFormat(
	    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	Date dateObject = utcFormatter.parse(utcDateTimeText);
	SimpleDateFormat localDateTimeFormat = new SimpleDateFormat(
	    "yyyy-MM-dd HH:mm:ss");
	if (StringUtils.isEmpty(timezone)) {
	    localDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	} else {
	    localDateTimeFormat.setTimeZone(TimeZone.getTimeZone(timezone));
	}
	return localDateTimeFormat.format(dateObject);
    }

    /**
     * Replaces, in place, each String answer that parses as a local date-time with its UTC form.
     * Non-String answers and non-matching strings are left untouched. Only existing keys get a
     * put, so the map does not change structure during iteration.
     */
    static void convertDateTimeToUtc(Map<String, Object> inputValuesByQuestionId,
	    String timezone) throws ParseException {
	for (String questionId : inputValuesByQuestionId.keySet()) {
	    Object object = inputValuesByQuestionId.get(questionId);
	    if (object instanceof String) {
		String localDateTime = (String) object;
		if (isDateTimeString(localDateTime)) {
		    String utcDateTime = convertLocalTimeToUtc(localDateTime,
			timezone);
		    inputValuesByQuestionId.put(questionId, utcDateTime);
		}
	    }
	}
    }

    /**
     * Mirror of convertDateTimeToUtc. It rewrites only values that parse in the UTC format into
     * local "yyyy-MM-dd HH:mm:ss" text.
     */
    static void convertDateTimeToLocal(Map<String, Object> inputValuesByQuestionId,
	    String timezone) throws ParseException {
	for (String questionId : inputValuesByQuestionId.keySet()) {
	    Object object = inputValuesByQuestionId.get(questionId);
	    if (object instanceof String) {
		String utcDateTime = (String) object;
		if (isUtcDateTimeString(utcDateTime)) {
		    String localDateTime = convertUtcToLocalTime(utcDateTime,
			timezone);
		    inputValuesByQuestionId.put(questionId, localDateTime);
		}
	    }
	}
    }

    /**
     * Handles only the first BMC_CONVERT_TO_LOCAL_TIME_ZONE marker in the text. The span from the
     * marker through the first ")" after it is replaced. For example, "Due X('<utc>') now" with X
     * as the marker becomes "Due <local time> now". A text without a marker, or with parentheses
     * missing or out of order, is returned unchanged.
     */
    public static String convertToLocalTimeZoneInChatResponseIfNeeded(
	    String response,
	    String timeZone) throws ParseException {
	String convertedResponse = response;
	if (StringUtils.isNotEmpty(response)) {
	    int index = response
		.indexOf(BMC_CONVERT_TO_LOCAL_TIME_ZONE);
	    if (index != -1) {
		// Both searches start at the marker, so parentheses earlier in the text are ignored. A ")"
		// that appears before the "(" leaves the text as it is.
		int startParenthesis = response.indexOf(
		    LEFT_PARENTHESIS, index);
		int endParenthesis = response.indexOf(
		    RIGHT_PARENTHESIS, index);
		if ((startParenthesis != -1) && (endParenthesis != -1)
		    && (startParenthesis < endParenthesis)) {
		    // The argument may be quoted. It is trimmed and every single quote is removed before
		    // the UTC format is tested. A value that does not parse as UTC still replaces the
		    // call, with its quotes stripped and no conversion.
		    String utcDateStringWithQuotes = response
			.substring(startParenthesis + 1, endParenthesis);
		    String trimmedUtcStringWithQuotes = utcDateStringWithQuotes
			.trim();
		    String dateTimeString = trimmedUtcStringWithQuotes
			.replaceAll("'", "");
		    if (isUtcDateTimeString(dateTimeString)) {
			String localDateTimeString = convertUtcToLocalTime(
			    dateTimeString, timeZone);
			convertedResponse = buildResponse(response, index,
			    endParenthesis, localDateTimeString);
		    } else {
			convertedResponse = buildResponse(response, index,
			    endParenthesis, dateTimeString);
		    }
		}
	    }
	}
	return convertedResponse;
    }

    /**
     * Keeps the text before startFunctionIndex, inserts the new value, and resumes one character
     * after endFunctionIndex, so the closing parenthesis is consumed along with the marker and
     * argument.
     */
    private static String buildResponse(String response, int startFunctionIndex,
	    int endFunctionIndex, String dateTimeString) {
	StringBuilder stringBuilder = new StringBuilder();
	stringBuilder.append(response.substring(0, startFunctionIndex));
	stringBuilder.append(dateTimeString);
	stringBuilder.append(response.substring(endFunctionIndex + 1));
	return stringBuilder.toString();
    }

    /**
     * SimpleDateFormat.parse(String) needs only a leading match and is lenient by default. Any
     * text that starts with a parseable "yyyy-MM-dd HH:mm:ss" value counts as a date-time here.
     */
    private static boolean isDateTimeString(String dateTimeText) {
	try {
	    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
		.parse(dateTimeText);
	    return true;
	} catch (ParseException e) {
	}
	return false;
    }

    /**
     * Same leading-match check as isDateTimeString, but against the UTC pattern with milliseconds
     * and a literal Z.
     */
    private static boolean isUtcDateTimeString(String dateTimeText) {
	try {
	    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
		.parse(dateTimeText);
	    return true;
	} catch (ParseException e) {
	}
	return false;
    }

    /**
     * Does nothing when the password question list is null or empty. Otherwise every String answer
     * whose question ID is listed is decrypted in place. The put for the other String answers
     * writes back the same value.
     */
    static void decryptPasswords(Map<String, Object> inputValuesByQuestionId,
	    List<String> passwordQuestions) throws AREncryptionException {
	if ((passwordQuestions == null) || (passwordQuestions.isEmpty()))
	    return;
	for (Map.Entry<String, Object> entry : inputValuesByQuestionId
	    .entrySet()) {
	    String questionId = entry.getKey();
	    Object answer = entry.getValue();
	    if (answer instanceof String) {
		String password = (String) answer;

		if (passwordQuestions.contains(questionId)) {
		    password = EncryptionHelper.decrypt(password, 0);
		}
		inputValuesByQuestionId.put(questionId, password);
	    }
	}
    }

    /**
     * Each non-blank text is first checked for structured JSON markers, but only for the
     * "chatbot-ui" provider, matched case-insensitively. Every non-blank text is then checked for
     * chatbot card JSON. Any failure in either step is logged and rethrown as
     * RxFrameworkException, which stops the remaining texts.
     */
    static void setParsedText(List<ResponseText> responseTexts,
	    String chatbotProvider) {
	for (ResponseText responseText : responseTexts) {
	    String text = responseText.getText();
	    if (StringUtils.isNotBlank(text)) {
		try {
		    // The labelled block lets the first matching marker end the search. After that,
		    // control still falls through to the chatbot card parsing below.
		    lookupSearch: if ("chatbot-ui"
			.equalsIgnoreCase(chatbotProvider)) {
			String lookupJsonText;
			for (Iterator<String> iterator = lookupPhrasesForStructuredJson
			    .iterator(); iterator.hasNext();) {
			    String string = iterator.next();
			    lookupJsonText = string;
			    if (!text.contains(lookupJsonText))
				continue;
			    // For case creation, the text after the JSON is dropped from the parsed parts and
			    // the JSON is stripped from the original text. Every other marker keeps the
			    // trailing text and leaves the original text in place.
			    boolean isCreateCase = lookupJsonText
				.equals("{\"action\":\"eCreateCase\"");
			    setParsedTextObject(lookupJsonText, responseText,
				isCreateCase, isCreateCase);
			    break lookupSearch;
			}

		    }

		    // This runs even after a structured marker was handled. If the text also contains the
		    // card marker, the card parse replaces the parsed text list set just above.
		    setParsedTextChatbotCard(responseText);
		} catch (Exception e) {
		    LOGGER.error("Error in setting the parsed text object.",
			e);
		    throw new RxFrameworkException(12155,
			"Error in parsing the string response", e);
		}
	    }
	}
    }

    	/**
    	 * When the text holds a chatbot card marker, the text is split into plain parts and card
    	 * JSON. Parts containing "{" are parsed into ChatbotCards and silently dropped on failure.
    	 * The result becomes the parsed text only if at least one part survived, so texts without
    	 * the marker are left unchanged.
    	 */
    	public static void setParsedTextChatbotCard(ResponseText responseText)
    			throws JSONException, JsonProcessingException, JsonMappingException {
    		List<ResponseText> parsedTexts = new ArrayList<>();
    		List<String> jsonParts = splitJsonText(responseText.getText().trim());
    		// Parsed parts keep the order of the original text: the text before the card, then the
    		// card, then the text after it.
    		jsonParts.forEach(j -> {
    			if (j.indexOf("{") >= 0) {
    				ChatbotCards chatbotCards = getParsedChatbotCards(j);
    				if (chatbotCards != null) {
    					ResponseText chatbotCardResponseText = new ResponseText("");
    					chatbotCardResponseText.setChatbotCards(chatbotCards);
    					parsedTexts.add(chatbotCardResponseText);
    				}
    			} else {
    				parsedTexts.add(new ResponseText(j));
    			}
    		});
    		if (CollectionUtils.isNotEmpty(parsedTexts)) {
    			responseText.setParsedText(parsedTexts);
    			// When the thread's translation context requires translation, the original text is
    			// overwritten with a fixed placeholder, and consumers are expected to read the
    			// parsed parts instead.
    			ChatbotTranslationContext chatbotTranslationContext = (ChatbotTranslationContext) ThreadLocalContext
    					.getContext("TRANSLATE-OBJECT");
    			if (chatbotTranslationContext != null && chatbotTranslationContext.isTranslationRequired()) {
    				responseText.setText("DUMMY");
    			}
    		}
    	}
	
	/**
	 * Returns null, after a warning log, for any JSON that does not map onto ChatbotCards, so
	 * callers must check for null.
	 */
	public static ChatbotCards getParsedChatbotCards(String inputJson) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			ChatbotCards chatbotCards = objectMapper.readValue(inputJson, new TypeReference<ChatbotCards>() {
			});
			return chatbotCards;
		} catch (Exception e) {
			LOGGER.warn("Warning not able to process ChatbotCard", e);
		}
		return null;
	}


	/**
	 * Returns an empty list unless the card marker is present. The JSON span runs from the first
	 * "{" in the whole text to the last "}", so any text after a later brace also falls inside it.
	 * The card part is kept only when its action is eChatbotCard, compared case-insensitively, and
	 * it has a message key. Otherwise only the surrounding text survives.
	 */
	public static List<String> splitJsonText(String text) throws JSONException {
		List<String> jsonParts = new ArrayList<>();
		if (text.contains(lookupChatbotCard)) {
			// The span starts at the first "{" in the text, which is not necessarily where the
			// marker begins.
			int jsonStartIndex = text.indexOf("{");
			int jsonClosingIndex = text.lastIndexOf("}") + 1;
			String partAheadOfJson = text
					.substring(0, jsonStartIndex).trim();
			if (StringUtils.isNotBlank(partAheadOfJson)) {
				jsonParts.add(partAheadOfJson);
			}
			String jsonPart = text
					.substring(jsonStartIndex, jsonClosingIndex);
			JSONObject jsonPartObj = new JSONObject(jsonPart);
			// The JSON is re-serialized through JSONObject, so the part handed back may differ in
			// key order and spacing from the original text.
			if (jsonPartObj.get("action").toString().equalsIgnoreCase("eChatbotCard")
					&& jsonPartObj.has("message"))
					{
				jsonParts.add(jsonPartObj.toString());
			}
			// Because callers pass trimmed text, any remainder after the last "}" ends in a
			// non-space character and is never blank once trimmed.
			if (text.length() > jsonClosingIndex) {
				String partAfterJson = text
						.substring(jsonClosingIndex).trim();
				jsonParts.add(partAfterJson);
			}
		}
		return jsonParts;
	}
    
    /**
     * Splits one response text into parts: the text before the marker, a structured part and the
     * text after it. The structured part runs from the marker to the last "}" in the whole text.
     * Its "message" value is a JSON string that is parsed again. The message's listofArticles is
     * moved to "data", and its searchResultMetadata is lifted to the top level. The resulting
     * object becomes the searchResults map of an empty-text ResponseText.
     */
    private static void setParsedTextObject(String lookupJsonText,
            ResponseText responseText,
	    boolean skipPostJsonPart,
	    boolean stripJsonFromOriginalResponseText)
		    throws JSONException, JsonParseException,
		    JsonMappingException, IOException {
	List<ResponseText> parsedTexts = new ArrayList<>();
	String partAheadOfJson = "";
	String jsonPart = "";
	String partAfterJson = "";
	String text = responseText.getText().trim();
	// Leading text exists only when the marker is not at position 0. Blank leading text is not
	// added as a part but is still used when the original text is stripped.
	if (text.indexOf(lookupJsonText) != 0) {
	    partAheadOfJson = text.substring(0, text.indexOf(lookupJsonText))
		    .trim();
	    if (StringUtils.isNotBlank(partAheadOfJson)) {
		parsedTexts.add(new ResponseText(partAheadOfJson));
	    }
	}
	// The last "}" of the whole trimmed text closes the span. Any later JSON-looking text in the
	// reply is therefore absorbed into this part and must still parse as one object.
	int jsonClosingIndex = text.lastIndexOf("}") + 1;
	jsonPart = text.substring(text.indexOf(lookupJsonText),
	    jsonClosingIndex);
	JSONObject jsonPartObj = new JSONObject(jsonPart);
	// The message arrives as a string, not a nested object. It is reparsed, then removed after its
	// fields are copied, so the stored map holds "data" and, if present, searchResultMetadata
	// instead of "message".
	if (jsonPartObj.has("message")) {
	    jsonPartObj.put("message",
		new JSONObject(jsonPartObj.get("message").toString()));
	    if (((JSONObject) jsonPartObj.get("message"))
		.has(SEARCH_RESULT_METADATA)) {
		jsonPartObj.put(SEARCH_RESULT_METADATA,
		    ((JSONObject) jsonPartObj.get("message"))
		    .get(SEARCH_RESULT_METADATA));
	    }
	    // If the message has no listofArticles, JSONObject.get throws a JSONException, which
	    // setParsedText turns into an RxFrameworkException.
	    jsonPartObj.put("data",
		((JSONObject) jsonPartObj.get("message")).get("listofArticles"));
	    jsonPartObj.remove("message");
	}
	ResponseText jsonPartResponseObj = new ResponseText("");
	jsonPartResponseObj.setSearchResults(new ObjectMapper()
		.readValue(jsonPartObj.toString(), Map.class));
	// For the my-stuff marker with more than one option, only the last option is copied onto the
	// structured part, as a one-element list. For example, options A, B and C give the structured
	// part just C, with the same label and value.
	if (LOOKUP_TEXT_MY_STUFF.equals(lookupJsonText)
	    && responseText.getOptionsText() != null) {
	    List<LabelValuePair> options = responseText.getOptionsText()
		    .getOptions();
	    if (options != null && options.size() > 1) {
		OptionsText optionsTextAddedByWatson = new OptionsText();
		LabelValuePair labelValuePair = options.get(options.size() - 1);
		LabelValuePair selectAnotherCategory = new LabelValuePair();
		selectAnotherCategory.setLabel(labelValuePair.getLabel());
		selectAnotherCategory.setValue(labelValuePair.getValue());
		optionsTextAddedByWatson.setOptions(
		    Arrays.asList(new LabelValuePair[] { selectAnotherCategory }));
		jsonPartResponseObj.setOptionsText(optionsTextAddedByWatson);
	    }
	}
	parsedTexts.add(jsonPartResponseObj);
	// Trailing text of a single character, such as a stray period, is not kept as its own part.
	// The skip flag drops the trailing text entirely.
	if (text.length() > jsonClosingIndex) {
	    partAfterJson = text.substring(jsonClosingIndex).trim();
	    if (!skipPostJsonPart && StringUtils.isNotBlank(partAfterJson)
		&& partAfterJson.length() > 1) {
		parsedTexts.add(new ResponseText(partAfterJson));
	    }
	}
	responseText.setParsedText(parsedTexts);
	ChatbotTranslationContext chatbotTranslationContext = (ChatbotTranslationContext) ThreadLocalContext
		.getContext("TRANSLATE-OBJECT");
	// Translation replaces the text with the placeholder. The strip step below runs afterwards, so
	// for case creation the stripped text overwrites the placeholder.
	if (chatbotTranslationContext != null
	    && chatbotTranslationContext.isTranslationRequired()) {
	    responseText.setText("DUMMY");
	}
	// The stripped text is the leading and trailing parts joined by a space. When both are empty,
	// the result is a single space.
	if (stripJsonFromOriginalResponseText) {
	    responseText.setText(partAheadOfJson + " " + partAfterJson);
	}
    }

    /**
     * Returns the user-facing text unchanged when it exists and has no search-result placeholder.
     * Otherwise it looks for each structured marker in the raw text. If the user-facing text is
     * present, the placeholder is replaced with the marker message's htmlTranscript. If it is
     * absent, the text becomes the leading text, a newline, the transcript, a newline and the
     * trailing text. With no marker, the raw text is returned.
     */
    static String processChatUITextForHtmlTranscript(ChatText chatText) {
	if ((chatText.getUserFacingText() == null)
	    || (chatText.getUserFacingText()
		.contains(REPLACEABLE_SEARCH_RESULT_WITH_HTML_RESULT))) {
	    String text = chatText.getText();
	    String processedText = text;
	    String htmlTranscript = "";
	    String partAheadOfJson = "";
	    String partAfterJson = "";
	    // Every marker is tried, so when several appear the last matching one in
	    // lookupPhrasesForStructuredJson decides the result. A JSONException for one marker keeps
	    // whatever an earlier marker produced.
	    for (String lookupJsonText : lookupPhrasesForStructuredJson) {
		if (text.contains(lookupJsonText)) {
		    try {
			partAheadOfJson = text
			    .substring(0, text.indexOf(lookupJsonText))
			    .trim();
			int jsonClosingIndex = text.lastIndexOf("}") + 1;
			String jsonPart = text.substring(
			    text.indexOf(lookupJsonText), jsonClosingIndex);
			JSONObject jsonPartObj = new JSONObject(jsonPart);
			if (jsonPartObj.has("message")) {
			    jsonPartObj.put("message",
				new JSONObject(
				    jsonPartObj.get("message").toString()));
			    if ((((JSONObject) jsonPartObj.get("message"))
				.has("htmlTranscript"))
				&& (((JSONObject) jsonPartObj.get("message"))
					.get("htmlTranscript") != null)) {
				htmlTranscript = ((JSONObject) jsonPartObj.get("message"))
					.get("htmlTranscript").toString();
			    }
			}
			if (text.length() > jsonClosingIndex) {
			    partAfterJson = text.substring(jsonClosingIndex)
				.trim();
			}
			// org.json represents a JSON null as an object whose text is "null". That text, like a
			// missing transcript, is turned into an empty string so it never reaches the
			// transcript.
			if ((htmlTranscript == null) || ("null"
			    .equalsIgnoreCase(htmlTranscript))) {
			    htmlTranscript = "";
			}
			// With a user-facing text only the placeholder is replaced, so any text around the
			// JSON in the raw message is not used.
			if (chatText.getUserFacingText() != null) {
			    processedText = chatText.getUserFacingText().replace(
				REPLACEABLE_SEARCH_RESULT_WITH_HTML_RESULT,
				htmlTranscript);
			} else {
			    processedText = partAheadOfJson + "\n"
				+ htmlTranscript + "\n" + partAfterJson;
			}
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		}
	    }
	    return processedText;
	}
	return chatText.getUserFacingText();
    }

    /**
     * When the text contains the transfer-chat marker, the entire text must deserialize as a
     * ResponseText. On success, its text, search results, options, parsed text and transfer result
     * replace the current ones. A parse failure is only logged at debug level, and the response
     * stays as it was.
     */
    static void updateResponseForTransferredChat(ResponseText responseText) {
	try {
	    if (responseText.getText().contains("{\"action\":\"eTransferChat\"")) {
		ObjectMapper mapper = new ObjectMapper();
		ResponseText responseTextObj = mapper
			.readValue(responseText.getText(), ResponseText.class);
		responseText.setText(responseTextObj.getText());
		responseText.setSearchResults(responseTextObj.getSearchResults());
		responseText.setOptionsText(responseTextObj.getOptionsText());
		responseText.setParsedText(responseTextObj.getParsedText());
		responseText.setTransferChatResult(
		    responseTextObj.getTransferChatResult());
		LOGGER.debug(
		    "Setting the response object with the TransferChatResults");
	    }
	} catch (IOException e) {
	    LOGGER.debug(
		"Error encountered while creating the responseText with transferChatResults ",
		e);
	}
    }

    /**
     * Entry point after an action or process has run. It first handles the dynamic-answer fetch
     * and my-stuff item actions directly, then always calls the card, answer-change and lookup
     * updaters in that order. Each of those checks its own action name or result shape, so several
     * may write variables for one call.
     */
    static void updateActionResultVariableInChatResponseVariable(
	    String actionNameOrProcessName,
	    Map<String, Object> actionInput,
	    Map<String, Object> actionResult,
	    Map<String, Object> variableValuesByName)
		    throws ParseException {
	// The returned message maps question IDs to option lists, which are merged into
	// bmc_lookup_mappings. Any status other than "Error", including a missing status, counts as
	// success here. The mappings map is stored back even when nothing was merged.
	if ("com.zaldetra.dsm.chatbot:fetchDynamicAnswerUsingServiceRequestId"
	    .contentEquals(actionNameOrProcessName)) {
	    Map<String, Object> bmcLookup = MapUtils.getMap(
		variableValuesByName, "bmc_lookup_mappings");
	    if (bmcLookup == null) {
		bmcLookup = new HashMap<>();
	    }
	    Map<String, Object> output = MapUtils.getMap(actionResult, "output");
	    // Per commons-collections, safeAddToMap stores an empty string in place of a null value.
	    // It replaces an existing list for the same question instead of appending to it.
	    if ((!MapUtils.isEmpty(output))
		&& (!StringUtils.equals(MapUtils.getString(output, "status"),
		    "Error"))) {
		Map<String, Object> questionIdsWithDynamicAnswers = MapUtils
		    .getMap(output, "message");
		for (Map.Entry<String, Object> entry : questionIdsWithDynamicAnswers
		    .entrySet()) {
		    MapUtils.safeAddToMap(bmcLookup, entry.getKey(),
			entry.getValue());
		}
	    }
	    variableValuesByName.put("bmc_lookup_mappings", bmcLookup);
	} else if (BMC_MYSTUFF_ITEMS_ACTIONS.stream().anyMatch(
	    e -> e.contentEquals(actionNameOrProcessName))) {
	    // The item list may sit directly under output.message or one level deeper under
	    // message.message. Anything that is not a List leaves the result empty.
	    List<?> bmcMyStuffItems = null;
	    Map<String, Object> output = MapUtils.getMap(actionResult, "output");
	    if ((!MapUtils.isEmpty(output))
		&& (StringUtils.equals(MapUtils.getString(output, "status"),
		    "Success"))) {
		Object messageKeyData = MapUtils.getObject(output, "message");
		if (messageKeyData instanceof Map) {
		    messageKeyData = MapUtils.getObject((Map<?, ?>) messageKeyData,
			"message");
		}
		if (messageKeyData instanceof List) {
		    bmcMyStuffItems = (List<?>) messageKeyData;
		}
	    }
	    // A failed or empty fetch stores an empty list. On success, the stored select-another
	    // entry is appended to the list taken from the action result, which changes that list in
	    // place.
	    if (bmcMyStuffItems == null) {
		bmcMyStuffItems = Collections.EMPTY_LIST;
	    } else {
		Map<?, ?> selectAnotherItem = MapUtils.getMap(variableValuesByName,
		    "bmc_select_another_mystuff");
		if (MapUtils.isNotEmpty(selectAnotherItem)) {
		    CollectionUtils.addIgnoreNull(bmcMyStuffItems,
			selectAnotherItem);
		}
	    }
	    variableValuesByName.put("bmc_mystuff_items", bmcMyStuffItems);
	}
	// These run for every action. An action with a different name or result shape passes through
	// each of them without changes.
	updateActionResultVariableInChatResponseVariableForChatbotCard(
	    actionResult, variableValuesByName);
	updateActionResultVariableInChatResponseVariableForChanges(
	    actionNameOrProcessName, actionResult, variableValuesByName);
	updateActionResultVariableInChatResponseVariableForLookup(
	    actionNameOrProcessName, actionInput, actionResult,
	    variableValuesByName);
    }

    /**
     * Runs only for checkEntitlementAndFillDefaultValues and submitAnswer. On a "Success" result,
     * the message's OPTIONS, ANSWERS, VISIBILITY, REQUEST_ID and QUESTIONNAIRE_ID update the chat
     * variables. The three maps are written back even when the result failed, so later steps can
     * rely on them existing.
     */
    private static void updateActionResultVariableInChatResponseVariableForChanges(
	    String actionNameOrProcessName,
	    Map<String, Object> actionResult,
	    Map<String, Object> variableValuesByName)
		    throws ParseException {
	boolean isDefaultValuesAction = "com.zaldetra.dsm.chatbot:checkEntitlementAndFillDefaultValues"
	    .equals(actionNameOrProcessName);
	if ((isDefaultValuesAction)
	    || ("com.zaldetra.dsm.chatbot:submitAnswer"
		.equals(actionNameOrProcessName))) {
	    Map<String, List<Map>> bmcLookup = MapUtils.getMap(
		variableValuesByName, "bmc_lookup_mappings");

	    if (bmcLookup == null) {
		bmcLookup = new HashMap<>();
	    }

	    Map<String, Object> bmcAnswerByQuestionId = MapUtils.getMap(
		variableValuesByName, "bmc_answerByQuestionId");
	    // Answers are cleared on every run, so bmc_answerByQuestionId holds only the answers from
	    // the latest result. Visibility and lookup mappings are kept and merged across runs.
	    if (bmcAnswerByQuestionId == null) {
		bmcAnswerByQuestionId = new HashMap<>();
	    } else {
		bmcAnswerByQuestionId.clear();
	    }

	    Map<String, Boolean> bmcVisibilityByQuestionId = MapUtils.getMap(
		variableValuesByName, "bmc_visibilityByQuestionId");
	    if (bmcVisibilityByQuestionId == null) {
		bmcVisibilityByQuestionId = new HashMap<>();
	    }

	    Map<String, Object> output = MapUtils.getMap(actionResult, "output");
	    if ((!MapUtils.isEmpty(output))
		&& (StringUtils.equals(MapUtils.getString(output, "status"),
		    "Success"))) {
		Map<String, Object> messageMap = MapUtils.getMap(output,
		    "message");
		Map<String, Object> questionIdsWithDynamicAnswers = MapUtils
		    .getMap(messageMap, "OPTIONS");
		// For the defaults action, existing options are kept unless they are empty or hold only
		// the {NULL} placeholder; see needUpdate. When an existing list is replaced,
		// cleanOldEntries keeps a leading {NULL} entry and the new options are appended after it.
		for (Map.Entry<String, Object> entry : questionIdsWithDynamicAnswers
		    .entrySet()) {
		    if (needUpdate(isDefaultValuesAction,
			bmcLookup.get(entry.getKey()))) {
			if (bmcLookup.containsKey(entry.getKey())) {
			    cleanOldEntries(bmcLookup.get(entry.getKey()));
			    bmcLookup.get(entry.getKey())
				.addAll((List<Map>) entry.getValue());
			} else {
			    MapUtils.safeAddToMap(bmcLookup, entry.getKey(),
				entry.getValue());
			}
		    }
		}

		Map<String, Object> answerByQuestionId = MapUtils
		    .getMap(messageMap, "ANSWERS");
		if (messageMap.get("REQUEST_ID") != null) {
		    variableValuesByName.put("bmc_requestId",
			messageMap.get("REQUEST_ID"));
		}
		if (messageMap.get("QUESTIONNAIRE_ID") != null) {
		    variableValuesByName.put("bmc_questionnaireId",
			messageMap.get("QUESTIONNAIRE_ID"));
		}
		// Options are merged before this step, so answers are turned from values into labels using
		// the newest options. A single answer whose value has no label is removed, while a list
		// answer keeps null for an unknown value.
		setLabelsForValues(bmcLookup, answerByQuestionId);
		for (Map.Entry<String, Object> entry : answerByQuestionId
		    .entrySet()) {
		    MapUtils.safeAddToMap(bmcAnswerByQuestionId, entry.getKey(),
			entry.getValue());
		}

		Map<String, Boolean> questionIdsWithVisibility = MapUtils
		    .getMap(messageMap, "VISIBILITY");
		if (questionIdsWithVisibility != null) {
		    for (Map.Entry<String, Boolean> entry : questionIdsWithVisibility
			.entrySet()) {
			MapUtils.safeAddToMap(bmcVisibilityByQuestionId,
			    entry.getKey(), entry.getValue());
		    }
		}
	    }
	    variableValuesByName.put("bmc_lookup_mappings", bmcLookup);
	    variableValuesByName.put("bmc_answerByQuestionId",
		bmcAnswerByQuestionId);
	    variableValuesByName.put("bmc_visibilityByQuestionId",
		bmcVisibilityByQuestionId);
	}
    }

    /**
     * Runs only for getLookupValues with a "Success" result whose message is a ResponseText. The
     * options for the input's questionId replace that question's mapping. sys_options is left
     * untouched, unlike in performLookupCustomAction.
     */
    private static void updateActionResultVariableInChatResponseVariableForLookup(
	    String actionNameOrProcessName,
	    Map<String, Object> input,
	    Map<String, Object> actionResult,
	    Map<String, Object> variableValuesByName)
		    throws ParseException {
	if ("com.zaldetra.dsm.chatbot:getLookupValues"
	    .equals(actionNameOrProcessName)) {
	    String questionId = (String) input.get("questionId");
	    Map<String, Object> output = MapUtils.getMap(actionResult, "output");
	    if ((!MapUtils.isEmpty(output))
		&& (StringUtils.equals(MapUtils.getString(output, "status"),
		    "Success"))) {
		Object returnObject = output.get("message");
		if (returnObject instanceof ResponseText) {
		    ResponseText responseText = (ResponseText) returnObject;
		    populateLookupMappings(questionId, variableValuesByName,
			responseText.getOptionsText(), false);
		}
	    }
	}
    }

    /**
     * Returns true when the action is not the defaults action, the existing list is empty or not
     * made of maps, or the list is exactly one entry valued {NULL}. For example, the defaults
     * action with existing options [A, B] returns false, so those options are kept.
     */
    private static boolean needUpdate(boolean isDefaultValuesAction,
	    List<Map> bmcLookupEntries) {
	if (!(isDefaultValuesAction) || CollectionUtils.isEmpty(bmcLookupEntries)
	    || !(bmcLookupEntries.get(0) instanceof Map)) {
	    return true;
	}
	Map<String, String> firstLabelValuePair = bmcLookupEntries.get(0);
	if ((bmcLookupEntries.size() == 1)
	    && ("{NULL}".equals(firstLabelValuePair.get("value")))) {
	    return true;
	}
	return false;
    }

    /**
     * A list that starts with the {NULL} placeholder is cut back to that one entry. Any other list
     * is emptied. An empty list or one whose first element is not a map is left alone.
     */
    private static void cleanOldEntries(List<Map> bmcLookupEntries) {
	if (CollectionUtils.isEmpty(bmcLookupEntries)
	    || !(bmcLookupEntries.get(0) instanceof Map)) {
	    return;
	}
	Map<String, String> firstLabelValuePair = bmcLookupEntries.get(0);
	if ("{NULL}".equals(firstLabelValuePair.get("value"))) {
	    bmcLookupEntries.subList(1, bmcLookupEntries.size()).clear();
	} else {
	    bmcLookupEntries.clear();
	}
    }

    /**
     * On a successful eChatbotList result, the option list is stored, and a list of exactly one
     * option is auto-selected through the sys_options_selected variables. On a successful
     * eChatbotCard result, the cards are stored as JSON. Detail fields of titled cards' main and
     * footer actions that have a display value are copied into variables named with the
     * BMC_VAR_PREFIX.
     */
    static void updateActionResultVariableInChatResponseVariableForChatbotCard(
	    Map<String, Object> actionResult,
	    Map<String, Object> variableValuesByName) {
	Map<String, Object> output = MapUtils.getMap(actionResult, "output");
	if (!MapUtils.isEmpty(output)) {
	    if ((StringUtils.equals(MapUtils.getString(output, "action"),
		"eChatbotList"))
		&& (StringUtils.equals(MapUtils.getString(output, "status"),
		    "Success"))) {
		Object messageKeyData = MapUtils.getObject(output, "message");
		if (messageKeyData instanceof Map) {
		    messageKeyData = MapUtils.getObject((Map<?, ?>) messageKeyData,
			"message");
		}
		if (messageKeyData instanceof List) {
		    List<LabelValuePair> labelValuePairList = (List<LabelValuePair>) messageKeyData;
		    variableValuesByName.put("bmc_card_options_items",
			labelValuePairList);
		    // Auto-selection copies the single option's label and value, so the conversation can
		    // continue without asking the user to pick.
		    if (labelValuePairList.size() == 1) {
			variableValuesByName.put("sys_options_selected", Boolean.TRUE);
			variableValuesByName.put("sys_options_selected_label",
			    labelValuePairList.get(0).getLabel());
			variableValuesByName.put("sys_options_selected_value",
			    labelValuePairList.get(0).getValue());
		    }
		}
	    } else if ((StringUtils.equals(MapUtils.getString(output, "action"),
		    "eChatbotCard"))
		    && (StringUtils.equals(MapUtils.getString(output, "status"),
			    "Success"))) {
		Object messageKeyData = MapUtils.getObject(output,
			MESSAGE_KEY);
		if (messageKeyData instanceof Map) {
		    messageKeyData = MapUtils.getObject(
			    (Map<?, ?>) messageKeyData, MESSAGE_KEY);
		}
		// A single card is wrapped in a one-element list, so the JSON and the loop below treat
		// both shapes alike.
		if (messageKeyData instanceof List
			|| messageKeyData instanceof ChatbotCard) {
		    List<ChatbotCard> chatbotCloudServiceCards = messageKeyData instanceof ChatbotCard
			    ? Collections.singletonList((ChatbotCard) messageKeyData)
			    : (List<ChatbotCard>) messageKeyData;
		    try {
			ObjectMapper objectMapper = new ObjectMapper();
			String chatbotCloudServiceCardJson = objectMapper
				.writeValueAsString(chatbotCloudServiceCards);
			variableValuesByName.put(BMC_CARD_OPTIONS_ITEMS,
				chatbotCloudServiceCardJson);
			// Any exception while serializing or walking the cards is logged at debug level.
			// Variables copied before the exception stay set, and the remaining cards are skipped.
			for (ChatbotCard chatbotCard : chatbotCloudServiceCards) {
			    if (chatbotCard.getHeader() != null
				    && StringUtils.isNotEmpty(
					    chatbotCard.getHeader().getTitle())) {
				ChatbotCardAction cardAction = chatbotCard.getCardAction();
				if (StringUtils.isNotEmpty(
					cardAction.getDisplayValue())
					&& CollectionUtils.isNotEmpty(
						cardAction.getDetailFields())) {
				    cardAction.getDetailFields()
					    .forEach(f -> variableValuesByName
						    .put(BMC_VAR_PREFIX + f.getKey(),
							    f.getValue()));
				}
				List<ChatbotCardAction> footerActions = chatbotCard.getFooter()
					.getActions();
				if (CollectionUtils.isNotEmpty(footerActions)) {
				    for (ChatbotCardAction footerAction : footerActions) {
					if (StringUtils.isNotEmpty(
						footerAction.getDisplayValue())
						&& CollectionUtils.isNotEmpty(footerAction
							.getDetailFields())) {
					    footerAction.getDetailFields()
						    .forEach(f -> variableValuesByName
							    .put(BMC_VAR_PREFIX + f
								    .getKey(),
								    f.getValue()));
					}
				    }
				}
			    }
			}
		    } catch (Exception e) {
			LOGGER.debug("Exception in card option", e);
		    }
		}
	    }
	}
    }

    /**
     * Lookup mappings take priority. The my-stuff check runs only when no mappings exist, the
     * input is not blank and a my-stuff item list is present. Either path may rewrite the input
     * and set context variables.
     */
    static String validateDynamicAnswerAndUpdateInputText(String inputText,
	    ChatContext chatContext) {
	if (MapUtils.getMap(chatContext.getContextVariables(),
	    "bmc_lookup_mappings") != null) {
	    inputText = validateAndUpdateInputTextUsingLookupMappings(
		inputText, chatContext);
	} else if (StringUtils.isNotBlank(inputText)
	    && (MapUtils.getObject(chatContext.getContextVariables(),
		BMC_MYSTUFF_ITEMS) != null)) {
	    inputText = validateAndUpdateSelectedMyStuffId(inputText, chatContext);
	}
	return inputText;
    }

    /**
     * Checks the reply against the pending dynamic question's options by comparing labels without
     * regard to case. A single-token reply is replaced with the option's exact label. A reply that
     * splits into pieces collects every matching label. Either path sets bmc_isCurrentAnswerValid
     * to true and clears the pending question ID, but only when that question has options.
     */
    private static String validateAndUpdateInputTextUsingLookupMappings(String inputText,
	    ChatContext chatContext) {
	String dynamicQuestionId = (String) chatContext.getContextVariables()
	    .get(BMC_DYNAMIC_QUESTION_ID);
	if (!StringUtils.isEmpty(dynamicQuestionId)) {
	    @SuppressWarnings("unchecked")
	    ArrayList<Map<String, String>> dynamicAnswers = (ArrayList<Map<String, String>>) MapUtils
		.getMap(chatContext.getContextVariables(), "bmc_lookup_mappings")
		.get(chatContext.getContextVariables().get(BMC_DYNAMIC_QUESTION_ID));
	    if (!CollectionUtils.isEmpty(dynamicAnswers)) {
		// Candidates are the whole input plus its pieces split on commas, spaces, backslash or
		// double quote, and backslash or single quote; StringUtils.split treats each character in
		// the separator string as a separator. For "Red, Blue" the set has more than one entry,
		// which selects the multi-select branch.
		Set<String> splitInputTexts = new HashSet<>();
		splitInputTexts.add(inputText);

		String[] splitByComma = StringUtils.split(inputText, ",");
		String[] splitBySpace = StringUtils.split(inputText, " ");
		String[] splitByDoubleQuotes = StringUtils.split(inputText,
		    "\\\"");
		String[] splitBySingleQuotes = StringUtils.split(inputText,
		    "\\'");

		splitInputTexts.addAll(Arrays.asList(splitByComma));
		splitInputTexts.addAll(Arrays.asList(splitBySpace));
		splitInputTexts.addAll(Arrays.asList(splitByDoubleQuotes));
		splitInputTexts.addAll(Arrays.asList(splitBySingleQuotes));

		Set<String> multiSelectValues = new HashSet<String>();
		for (Map<String, String> entry : dynamicAnswers) {
		    // A set of size 1 means no separator occurred. Only the exact-label branch can then
		    // match, and it stops at the first match.
		    if (splitInputTexts.size() > 1) {
			for (String input : splitInputTexts) {
			    if (StringUtils.equalsIgnoreCase(
				entry.get(LABEL_KEY).toString(),
				input.toString().trim())) {
				multiSelectValues.add(entry.get(LABEL_KEY));
				chatContext.getContextVariables()
				    .put(BMC_IS_CURRENT_ANSWER_VALID, true);
			    }
			}
		    } else if (StringUtils.equalsIgnoreCase(
			entry.get(LABEL_KEY), inputText)) {
			inputText = entry.get(LABEL_KEY);
			chatContext.getContextVariables()
			    .put(BMC_IS_CURRENT_ANSWER_VALID, true);
			break;
		    }
		}
		// Matched labels are joined with " <questionId> ", for example "Red Q1 Blue" for question
		// Q1. setValuesForLabels splits on the same separator. Label order follows HashSet
		// iteration and is not fixed.
		if (multiSelectValues.size() > 0) {
		    inputText = multiSelectValues.stream().collect(
			Collectors.joining(" " + chatContext.getContextVariables()
			    .get(BMC_DYNAMIC_QUESTION_ID).toString() + " "));
		}
		// Clearing the pending question stops later input from being checked against this
		// question's options.
		chatContext.getContextVariables().put(BMC_DYNAMIC_QUESTION_ID, "");
		return inputText;
	    }
	}
	return inputText;
    }

    /**
     * Finds the first my-stuff item whose label, or label without a trailing "(n)" count, equals
     * the trimmed input without regard to case. Its value, or its label when the value is missing,
     * goes into sys_options_selected_value. No match removes that variable. Elements that are not
     * maps are ignored, and the input text is returned unchanged.
     */
    private static String validateAndUpdateSelectedMyStuffId(String inputText,
	    ChatContext chatContext) {
	Object value = MapUtils.getObject(chatContext.getContextVariables(),
	    BMC_MYSTUFF_ITEMS);
	List<Map<?, ?>> myStuffItems = new ArrayList<>();
	if (value instanceof List) {
	    myStuffItems = ((List<?>) value).stream().filter(e -> e instanceof Map)
		.map(e -> (Map<?, ?>) e).collect(Collectors.toList());
	    String selectedMyStuffItemId = null;
	    for (Map<?, ?> myStuffItem : myStuffItems) {
		boolean answerValid = false;
		// Match item by label
		String itemLabel = MapUtils.getString(myStuffItem, "label");
		if (StringUtils.equalsIgnoreCase(itemLabel, inputText.trim())) {
		    answerValid = true;
		} else {
		    // Match item by label (item name) after removing
		    // the trailing ASSET GROUP count
		    Matcher matcher = assetGroupCountPattern
			.matcher(itemLabel);
		    // Example: the label "Printer (12)" becomes "Printer", so typing "printer" selects it.
		    String itemLabelWithoutGroupCount = matcher.replaceAll("");
		    if (StringUtils.equalsIgnoreCase(itemLabelWithoutGroupCount,
			inputText.trim())) {
			answerValid = true;
		    }
		}
		if (answerValid) {
		    selectedMyStuffItemId = MapUtils.getString(myStuffItem, VALUE_KEY,
			itemLabel);
		    break;
		}
	    }
	    if (selectedMyStuffItemId != null) {
		chatContext.getContextVariables().put("sys_options_selected_value",
		    selectedMyStuffItemId);
	    } else {
		chatContext.getContextVariables().remove("sys_options_selected_value");
	    }
	}
	return inputText;
    }

    /**
     * Ensures the service-request action always receives the my-stuff item ID input, as an empty
     * string when the caller did not provide it. An existing value is never overwritten.
     */
    static void updateMyActionItemIdInputParam(
	    ServiceChatAction customAction,
	    Map<String, Object> actionInputMap) {
	if (customAction != null && CREATE_SERVICE_REQUEST_ACTION_NAME
	    .equals(customAction.getActionName())
	    && !actionInputMap
		.containsKey(MYSTUFF_ITEM_ID_NAME)) {
	    actionInputMap.put(MYSTUFF_ITEM_ID_NAME, "");
	}
    }

    /**
     * Collects every option from the given texts and, recursively, from their parsed parts, parent
     * options before child options. The same LabelValuePair objects are returned, not copies, so
     * translating them changes the responses.
     */
    public static List<LabelValuePair> getAllLabelValuePairForTranslation(
	    final List<ResponseText> responseTexts) {
	final List<LabelValuePair> translatableLabelValuePair = new ArrayList<>();
	// An anonymous class is used because its body can pass itself as "this" to forEach for the
	// recursion, which a lambda cannot do.
	final Consumer<ResponseText> extractAllLabelValuePair = new Consumer<ResponseText>() {
	    @Override
	    public void accept(ResponseText responseText) {
		OptionsText optionsText = responseText.getOptionsText();
		if (optionsText != null && optionsText.getOptions().size() > 0) {
		    translatableLabelValuePair.addAll(optionsText.getOptions());
		}
		if (responseText.getParsedText() != null
			&& responseText.getParsedText() instanceof List) {
		    ((List<ResponseText>) responseText.getParsedText()).stream()
			    .forEach(this);
		}
	    }
	};
	responseTexts.stream().forEach(extractAllLabelValuePair);
	return translatableLabelValuePair;
    }
    
	/**
	 * Looks one level deep: only parsed texts held in an ArrayList are searched. Every non-empty
	 * return value of MESSAGE-type card actions becomes a pair whose label and value are both that
	 * return value.
	 */
	public static List<LabelValuePair> getAllChatbotCardActionForTranslation(List<ResponseText> responseTexts) {
		List<LabelValuePair> translatableChatbotCardPair = new ArrayList<LabelValuePair>();

		translatableChatbotCardPair.addAll(
				responseTexts.stream().map(ResponseText::getParsedText).filter(Objects::nonNull).filter(ArrayList.class::isInstance)
						.flatMap(a -> ((Collection<?>) a).stream()).filter(ResponseText.class::isInstance)
						.map(ResponseText.class::cast).map(ResponseText::getChatbotCards)
						.filter(Objects::nonNull).flatMap(c -> c.getAllChatbotCardActions(ChatbotCardActionType.MESSAGE).stream())
						.map(ChatbotCardAction::getReturnValue).filter(s -> StringUtils.isNoneEmpty(s))
						.map(r -> new LabelValuePair(r, r)).collect(Collectors.toList()));
		return translatableChatbotCardPair;
	}
    	/**
    	 * Groups messages by sender in first-seen order, each sender's messages quoted and joined
    	 * with " ,". For example, "a" then "b" from one sender gives "\"a\" ,\"b\"". Only messages
    	 * from the fixed bot sender name that arrive before anyone else has been recorded are
    	 * skipped; later bot messages are kept.
    	 */
    	public static LinkedHashMap<String, String> getMessagesByUser(List<Map.Entry<String, String>> chatLog) {
    		LinkedHashMap<String, String> messagesByUser = new LinkedHashMap<String, String>();
    		for (Map.Entry<String, String> entry : chatLog) {
    			String userName = entry.getKey();
    			String message = entry.getValue();
    			
    			String messages = messagesByUser.get(userName);
    			// The skip depends on the map still being empty. Once another sender is recorded,
    			// bot messages are grouped like any other.
    			if (messagesByUser.size() == 0 && StringUtils.equalsIgnoreCase(userName, "BMC Chatbot"))
    			{
    				continue;
    			}
    			if (StringUtils.isEmpty(messages)) {
    				messages = String.format("\"%s\"", message);
    			} else {
    				messages = String.format("%s ,\"%s\"", messages, message);
    			}
    			
    			messagesByUser.put(userName, messages);
    		}
    		
    		return messagesByUser;
    	}
	
	/**
	 * Keeps the messages of the given login name only, each ending in "." unless it already ends
	 * in "." or "?". Sentences are counted after runs of dots or question marks are collapsed. For
	 * example, "Really?? Yes..." counts as 2, and "Hi there" gains a period and counts as 1.
	 */
	public static Properties getUserMessages(List<Map.Entry<String, String>> chatLog, String userLoginName) {
		Integer sentencesCount = 0;
		Properties property = new Properties();
		List<String> endUserMessages = new ArrayList<String>();
		for (Map.Entry<String, String> entry : chatLog) {
			String userName = entry.getKey();
			String message = entry.getValue();
			// Collapsing is used only for counting. The stored message keeps its original repeated
			// punctuation, with at most the added period.
			if (!StringUtils.endsWithAny(message.trim(), ".", "?")) {
				message = message.trim() + ".";
			}
			String replacedMessage = RegExUtils.replaceAll(message, "\\.+", ".");
			replacedMessage = RegExUtils.replaceAll(replacedMessage, "\\?+", "?");
			if (StringUtils.equals(userLoginName, userName)) {
				endUserMessages.add(message);
				sentencesCount += StringUtils.countMatches(replacedMessage, ".");
				sentencesCount += StringUtils.countMatches(replacedMessage, "?");
			}
		}
		property.put("messages", endUserMessages);
		property.put(SENTENCES_COUNT, sentencesCount);
		return property;
	}

    /**
     * Builds one plain-text transcript entry from the response texts, one line per leaf part,
     * attributed to the given chatbot name.
     */
    public static ChatText prepareUserFacingChatText(String chatbotName,
	    List<ResponseText> responseTexts) {
	StringBuilder chatTextStr = new StringBuilder();
	setUserFacingChatTextRecursive(responseTexts, chatTextStr);
	ChatText updatedChatText = new ChatText(chatbotName,
	    chatTextStr.toString());
	return updatedChatText;
    }

    /**
     * Parsed parts are walked depth first and replace their parent's own text. Search results
     * become the placeholder line, cards use the plain-text card formatter, and other non-blank
     * text is wrapped in html tags if needed before it is turned into plain text.
     */
    private static void setUserFacingChatTextRecursive(
	    List<ResponseText> responseTexts,
	    StringBuilder chatTextStr) {
	for (ResponseText responseText : responseTexts) {
	    if (responseText.getParsedText() != null
		&& responseText.getParsedText() instanceof List) {
		setUserFacingChatTextRecursive(
		    (List<ResponseText>) responseText.getParsedText(), chatTextStr);
	    } else if (responseText.getSearchResults() != null) {
		chatTextStr.append(REPLACEABLE_SEARCH_RESULT_WITH_HTML_RESULT)
		    .append("\n");
	    } else if (responseText.getChatbotCards() != null) {
		chatTextStr
		    .append(ChatbotCardFormatter.PLAIN_TEXT_FORMATTER
			.format(responseText.getChatbotCards()))
		    .append("\n");
	    } else if (StringUtils.isNotBlank(responseText.getText())) {
		String text = responseText.getText();
		// The normalizer is given html-wrapped input every time, so plain and html texts go
		// through the same path.
		if (!text.contains("<html>")) {
		    text = new StringBuilder("<html>").append(text).append("</html>").toString();
		}
		text = normalizeTranscriptToPlainText(text);
		chatTextStr.append(text).append("\n");
	    }
	}
    }
    
	/**
	 * On any failure, the message is logged at error level, the trace at debug level, and the
	 * input text comes back unchanged, including the html wrapper added by the caller.
	 */
	static String normalizeTranscriptToPlainText(String text) {
		try {
			text = new BaseEventHandler().buildOutputMessage(Arrays.asList(new ResponseText(text)));
		} catch (Exception e) {
			LOGGER.error("Exception in normalizeTranscriptToPlainText {}", e.getMessage());
			LOGGER.debug("Exception trace", e);
		}
		return text;
	}

    /**
     * The first entry is always the message text. Each attachment then gets an html link entry. If
     * any attachment with a known positive size exceeds the push limit, all links are sent as
     * plain response texts without file data. Example: with a limit of 5 MB and files of 1 MB and
     * 8 MB, both become plain links.
     */
    static List<ResponseText> getMultiPartResponseTexts(
	    ChatContext chatContext, ChatText chatText,
	    String serverPublicUrl,
	    int maxFileSizeConfiguredForPush)
		    throws URISyntaxException,
		    UnsupportedEncodingException,
		    JsonProcessingException {
	List<ResponseText> responseTexts = new ArrayList<>();
	responseTexts.add(new ResponseText(chatText.getText()));
	boolean sizeLimitExceeded = false;
	// The check runs before the second loop, so one large file changes how every attachment is
	// sent, not only the large one.
	for (ChatAttachmentInfo attachmentInfo : chatText
	    .getAttachments()) {
	    if (attachmentInfo.getFileSize() > 0 && attachmentInfo
		.getFileSize() > maxFileSizeConfiguredForPush) {
		sizeLimitExceeded = true;
		break;
	    }
	}
	for (ChatAttachmentInfo attachmentInfo : chatText
	    .getAttachments()) {
	    attachmentInfo.attachmentParams().put("chatId",
		chatContext.getChatId());
	    StringBuilder chatMessageBuilder = new StringBuilder();
	    chatMessageBuilder.append("<html>");
	    String attachmentUrl = prepareAttachmentShareLink(chatContext,
		attachmentInfo, serverPublicUrl);
	    attachmentInfo.setUrl(attachmentUrl);
	    attachmentUrl = new StringBuilder("<a href='").append(attachmentUrl)
		.append("' target='_blank'>")
		.append(attachmentInfo.getFileName() != null
		    ? StringEscapeUtils.escapeHtml4(attachmentInfo.getFileName()) : "")
		.append(" </a>")
		.toString();
	    chatMessageBuilder.append(attachmentUrl);
	    chatMessageBuilder.append("</html>");
	    // A MultipartResponseText carries the attachment info with the link. A plain ResponseText
	    // carries only the html.
	    if (sizeLimitExceeded) {
		responseTexts
		    .add(new ResponseText(chatMessageBuilder.toString()));
	    } else {
		responseTexts.add(new MultipartResponseText(
		    chatMessageBuilder.toString(), attachmentInfo));
	    }
	}
	return responseTexts;
    }

    /**
     * Changes attachmentInfo only through the URL that the caller sets afterwards. The original
     * URL must parse as a URI, since only its path is reused.
     */
    static String prepareAttachmentShareLink(ChatContext chatContext,
	    ChatAttachmentInfo attachmentInfo,
	    String serverPublicUrl)
		    throws URISyntaxException,
		    UnsupportedEncodingException,
		    JsonProcessingException {
	String attachmentUrlFirstPart = new StringBuilder(
	    String.valueOf(serverPublicUrl))
		.append(CHATBOT_FILE_DOWNLOAD_ENDPOINT).toString();
	HashMap<String, String> attachmentUrlQueryParams = new HashMap<>();
	attachmentUrlQueryParams.put("chatbotId", chatContext.getChatbotId());
	// The query values are joined without escaping. The whole relative URL, including "?", "&" and
	// "=", is then URL-encoded once as a single value.
	StringBuilder relativeUrlBuilder = new StringBuilder(
	    new URI(attachmentInfo.getUrl()).getPath());
	relativeUrlBuilder.append("?").append("targetApplication").append("=")
	    .append(attachmentInfo.getTargetApplication()).append("&");
	relativeUrlBuilder.append("chatId").append("=")
	    .append(chatContext.getChatId()).append("&");
	relativeUrlBuilder.append("fileSize").append("=")
	    .append(attachmentInfo.getFileSize()).append("&");
	relativeUrlBuilder.append("fileName").append("=")
	    .append(attachmentInfo.getFileName());
	// URLEncoder form-encodes spaces as "+", which the endpoint must decode the same way.
	String encodedRelativeEndpoint = URLEncoder
	    .encode(relativeUrlBuilder.toString(), "UTF-8");
	attachmentUrlQueryParams.put("relativeEndPoint",
	    encodedRelativeEndpoint);
	// Result form:
	// "<serverPublicUrl>/api/com.zaldetra.dsm.chatbot/rx/application/chatbot/attachment?attParam=<Base64
	// of the JSON {chatbotId, relativeEndPoint}>". A null server URL becomes "null" through
	// String.valueOf.
	String fullAttachmentUrl = new StringBuilder(
	    String.valueOf(attachmentUrlFirstPart)).append("?attParam=")
		.append(Base64.getEncoder().encodeToString(
		    new ObjectMapper()
			.writeValueAsString(attachmentUrlQueryParams)
			.getBytes()))
		.toString();
	return fullAttachmentUrl;
    }

    /**
     * For submitAnswer, the single answer is wrapped in a one-entry map, so the same date,
     * password, label and {NULL} handling used for full submissions applies. The converted answer,
     * possibly null or a list, replaces the action's answer input.
     */
    public static void processAnswerValueForSubmittingOneAnswer(
	    ServiceChatAction rxCustomAction,
	    Map<String, Object> rxCustomActionInputMap,
	    Map<String, Object> variableValuesByName)
		    throws ParseException,
		    AREncryptionException {
	if (rxCustomAction != null && CHATBOT_SUBMIT_ANSWER
	    .equals(rxCustomAction.getActionName())) {
	    Object answer = rxCustomActionInputMap.get("answer");
	    String questionId = (String) rxCustomActionInputMap
		.get(QUESTION_ID_VARIABLE);
	    if (questionId != null && answer != null) {
		Map<String, Object> answerByQuestionId = new HashMap<>();
		answerByQuestionId.put(questionId, answer);
		Map<String, List<Map>> labelValuePairsByQuestionId = getLableValuePairsByQuestionId(
		    variableValuesByName);
		List<String> passwordQuestions = getPassowrdQuestionIds(
		    variableValuesByName);
		processDateLookupPasswordValues(variableValuesByName,
		    answerByQuestionId, labelValuePairsByQuestionId,
		    passwordQuestions);
		processNullValues(answerByQuestionId);
		rxCustomActionInputMap.put("answer",
		    answerByQuestionId.get(questionId));
	    }
	}
    }

    /**
     * Runs getLookupValues for the pending dynamic question with the request ID and the search
     * query. On a successful ResponseText result, that question's options are replaced,
     * sys_options is set to the new list and the response is returned. Otherwise null is returned
     * and nothing changes.
     */
    public static ResponseText performLookupCustomAction(
	    ActionService actionService,
	    Map<String, Object> variableValuesByName, String query)
		    throws ParseException,
		    AREncryptionException {
	ResponseText responseText = null;
	Map<String, Object> inputMap = new HashMap<>();
	ServiceChatAction lookupValuesChatAction = new ServiceChatAction();
	String questionId = (String) variableValuesByName
	    .get(BMC_DYNAMIC_QUESTION_ID);
	lookupValuesChatAction.setActionName(GET_LOOKUP_VALUES);
	inputMap.put("requestId",
	    variableValuesByName.get(BMC_REQUEST_ID_VARIABLE));
	inputMap.put(QUESTION_ID_VARIABLE, questionId);
	inputMap.put("query", query);
	lookupValuesChatAction.setInputMap(inputMap);
	ExecutionContext executionContext = new SimpleExecutionContext(
	    inputMap);
	Map<String, Object> actionResult = actionService.execute(
	    executionContext, lookupValuesChatAction.getActionTypeName());
	Map<String, Object> output = MapUtils.getMap(actionResult, OUTPUT_KEY);
	Object returnObject = output.get("message");
	if ((StringUtils.equals(MapUtils.getString(output, "status"),
	    "Success"))
	    && (returnObject instanceof ResponseText)) {
	    responseText = (ResponseText) returnObject;
	    populateLookupMappings(questionId, variableValuesByName,
		responseText.getOptionsText(), true);
	}
	return responseText;
    }

    /**
     * Reuses the question's existing list after cleanOldEntries, so a leading {NULL} entry stays
     * first and new options follow it. The list is written back into bmc_lookup_mappings, and into
     * sys_options when setSysOptions is true.
     */
    private static void populateLookupMappings(String questionId,
	    Map<String, Object> variableValuesByName,
	    OptionsText optionsText,
	    boolean setSysOptions) {
	Map<String, List<Map>> labelValuePairsByQuestionId = getLableValuePairsByQuestionId(
	    variableValuesByName);
	List<Map> mapList = labelValuePairsByQuestionId.get(questionId);
	if (mapList != null) {
	    cleanOldEntries(mapList);
	} else {
	    mapList = new ArrayList<>();
	}
	// The mappings hold each option as a map with "label" and "value" keys.
	for (LabelValuePair option : optionsText.getOptions()) {
	    Map<String, String> labelValuePair = new HashMap<>();
	    labelValuePair.put(LABEL_KEY, option.getLabel());
	    labelValuePair.put(VALUE_KEY, option.getValue());
	    mapList.add(labelValuePair);
	}
	Map<String, Object> bmcLookup = MapUtils.getMap(variableValuesByName,
		"bmc_lookup_mappings");
	bmcLookup.put(questionId, mapList);
	variableValuesByName.put("bmc_lookup_mappings", bmcLookup);
	if (setSysOptions) {
	    variableValuesByName.put("sys_options", mapList);
	}
    }

    /**
     * For the create-service-request process, the answer map held under the submit input field ID
     * is rewritten in place. For the request-status and knowledge-search processes, the chatbot ID
     * variable is copied into the chatbot ID input field. Other process names pass through
     * unchanged.
     */
    public static Map<Integer, Object> processInputValues(
	    String processDefinitionName,
	    Map<Integer, Object> inputValuesById,
	    Map<String, Object> variableValuesByName)
		    throws ParseException,
		    AREncryptionException {
	if (processDefinitionName
	    .equals(BMC_DSM_CHATBOT_CREATE_SERVICE_REQUEST)) {
	    processInputValues(inputValuesById, variableValuesByName);
	}
	if (processDefinitionName.equals(BMC_DSM_CHATBOT_GET_REQUEST_STATUS)
	    || processDefinitionName
		.equals(BMC_DSM_CHATBOT_SEARCH_KNOWLEDGE)
	    || processDefinitionName
		.equals(BMC_DSM_CHATBOT_SEARCH_KNOWLEDGE_BY_PROVIDER)) {
	    // A missing chatbot_id variable stores null under the field ID.
	    inputValuesById.put(CHATBOT_ID_INPUT_FIELD_ID,
		variableValuesByName.get(CHATBOT_ID));
	}
	return inputValuesById;
    }

    /**
     * Does nothing unless the submit input field holds a Map of answers by question ID.
     */
    private static void processInputValues(
	    Map<Integer, Object> inputValuesById,
	    Map<String, Object> variableValuesByName)
		    throws ParseException,
		    AREncryptionException {
	Map<String, List<Map>> labelValuePairsByQuestionId = getLableValuePairsByQuestionId(
	    variableValuesByName);
	List<String> passwordQuestions = getPassowrdQuestionIds(
	    variableValuesByName);
	Object object = inputValuesById
	    .get(SUBMIT_SERVICE_REQUEST_PROCESS_INPUT_ID);
	if ((object != null) && (object instanceof Map)) {
	    Map<String, Object> inputValuesByQuestionId = (Map) object;
	    processDateLookupPasswordValues(variableValuesByName,
		inputValuesByQuestionId, labelValuePairsByQuestionId,
		passwordQuestions);
	    processNullValues(inputValuesByQuestionId);
	}
    }

    /**
     * Turns each "{NULL}" answer string into a real null. This runs after label mapping, so a
     * {NULL} option value chosen by label is also cleared.
     */
    private static void processNullValues(Map<String, Object> inputValuesByQuestionId) {
	for (String questionId : inputValuesByQuestionId.keySet()) {
	    Object object = inputValuesByQuestionId.get(questionId);
	    if (object instanceof String) {
		String value = (String) object;
		if (value.equals("{NULL}")) {
		    inputValuesByQuestionId.put(questionId, null);
		}
	    }
	}
    }

    /**
     * The order is fixed: local date-time strings become UTC using the chat's timezone variable,
     * listed password answers are decrypted, and then lookup labels are replaced by their values
     * when mappings exist.
     */
    private static void processDateLookupPasswordValues(
	    Map<String, Object> variableValuesByName,
	    Map<String, Object> inputValuesByQuestionId,
	    Map<String, List<Map>> labelValuePairsByQuestionId,
	    List<String> passwordQuestions)
		    throws ParseException,
		    AREncryptionException {
	convertDateTimeToUtc(inputValuesByQuestionId,
	    (String) variableValuesByName.get(WATSON_TIMEZONE_VARIABLE_NAME));
	decryptPasswords(inputValuesByQuestionId, passwordQuestions);
	if (labelValuePairsByQuestionId != null) {
	    setValuesForLabels(labelValuePairsByQuestionId,
		inputValuesByQuestionId);
	}
    }

    /**
     * Returns null unless the lookup mappings variable holds a Map. Callers treat null as having
     * no lookup questions.
     */
    private static Map<String, List<Map>> getLableValuePairsByQuestionId(
	    Map<String, Object> variableValuesByName) {
	Map<String, List<Map>> labelValuePairsByQuestionId = null;
	Object object = variableValuesByName.get(BMC_LOOKUP_MAPPINGS);
	if ((object != null) && (object instanceof Map)) {
	    labelValuePairsByQuestionId = (Map) object;
	}
	return labelValuePairsByQuestionId;
    }

    /**
     * Returns null unless the password question variable holds a List, which decryptPasswords
     * treats as having nothing to decrypt.
     */
    private static List<String> getPassowrdQuestionIds(
	    Map<String, Object> variableValuesByName) {
	List<String> passwordQuestions = null;
	Object object = variableValuesByName.get(PASSWORD_QUESTIONS);
	if ((object != null) && (List.class
	    .isAssignableFrom(object.getClass()))) {
	    passwordQuestions = (List) object;
	}
	return passwordQuestions;
    }

    /**
     * A String answer that contains its own question ID is a joined multi-select answer and is
     * split on " <questionId> ". For example, "Red Q1 Blue" becomes the value list for Red and
     * Blue. Any other String maps to one value, and a List maps element by element. A label with
     * no match becomes null.
     */
    private static void setValuesForLabels(Map<String, List<Map>> labelValuePairsByQuestionId,
	    Map<String, Object> inputValuesByQuestionId) {
	for (String questionId : labelValuePairsByQuestionId.keySet()) {
	    if (inputValuesByQuestionId.containsKey(questionId)) {
		Object object = inputValuesByQuestionId.get(questionId);
		if (object instanceof String) {
		    String label = (String) object;
		    if (StringUtils.contains(label, questionId)) {
			// The split is on the question ID with one space on each side, which matches the
			// joiner used in validateAndUpdateInputTextUsingLookupMappings.
			List<String> labels = new ArrayList<>(Arrays
			    .asList(label.split(" " + questionId + " ")));
			setValuesForLabels(labelValuePairsByQuestionId.get(questionId),
			    inputValuesByQuestionId, questionId, labels);
		    } else {
			inputValuesByQuestionId.put(questionId, getValueForLabel(
			    labelValuePairsByQuestionId.get(questionId), label));
		    }
		} else if (object instanceof List) {
		    List<String> labels = (List) object;
		    setValuesForLabels(labelValuePairsByQuestionId.get(questionId),
			inputValuesByQuestionId, questionId, labels);
		}
	    }
	}
    }

    /**
     * Inverse of setValuesForLabels for answers from action results. Value matching is
     * case-sensitive here, while label matching is not.
     */
    private static void setLabelsForValues(Map<String, List<Map>> labelValuePairsByQuestionId,
	    Map<String, Object> valuesByQuestionId) {
	for (String questionId : labelValuePairsByQuestionId.keySet()) {
	    if (valuesByQuestionId.containsKey(questionId)) {
		Object object = valuesByQuestionId.get(questionId);
		if (object instanceof String) {
		    String value = (String) object;
		    String label = getLabelForValue(
			labelValuePairsByQuestionId.get(questionId), value);
		    if (label != null) {
			valuesByQuestionId.put(questionId, label);
		    } else {
			// An unknown single value removes the answer, so it is never shown as a raw value.
			valuesByQuestionId.remove(questionId);
		    }
		} else if (object instanceof List) {
		    List<String> values = (List) object;
		    setLabelsForValues(labelValuePairsByQuestionId.get(questionId),
			valuesByQuestionId, questionId, values);
		}
	    }
	}
    }

    /**
     * Always stores a new List, even for a single joined label, so multi-select answers reach the
     * process as lists.
     */
    private static void setValuesForLabels(List<Map> labelValuePairs,
	    Map<String, Object> inputValuesByQuestionId,
	    String questionId,
	    List<String> labels) {
	List<String> values = new ArrayList<>();
	for (String label : labels) {
	    values.add(getValueForLabel(labelValuePairs, label));
	}
	inputValuesByQuestionId.put(questionId, values);
    }

    /**
     * Unknown values stay in the list as null entries, unlike the single-value case, which removes
     * the answer.
     */
    private static void setLabelsForValues(List<Map> labelValuePairs,
	    Map<String, Object> inputValuesByQuestionId,
	    String questionId,
	    List<String> values) {
	List<String> labels = new ArrayList<>();
	for (String value : values) {
	    labels.add(getLabelForValue(labelValuePairs, value));
	}
	inputValuesByQuestionId.put(questionId, labels);
    }

    /**
     * Returns the value of the first pair whose non-empty label equals the given label without
     * regard to case, or null if none matches.
     */
    private static String getValueForLabel(List<Map> labelValuePairs, String label) {
	String value = null;
	for (Map labelValuePair : labelValuePairs) {
	    String labelFromMap = (String) labelValuePair.get("label");
	    if ((!StringUtils.isEmpty(labelFromMap))
		&& (labelFromMap.equalsIgnoreCase(label))) {
		value = (String) labelValuePair.get("value");
		break;
	    }
	}
	return value;
    }

    /**
     * Returns the label of the first pair whose non-empty value equals the given value exactly, or
     * null if none matches.
     */
    private static String getLabelForValue(List<Map> labelValuePairs, String value) {
	String label = null;
	for (Map labelValuePair : labelValuePairs) {
	    String valueFromMap = (String) labelValuePair.get("value");
	    if ((!StringUtils.isEmpty(valueFromMap))
		&& (valueFromMap.equals(value))) {
		label = (String) labelValuePair.get("label");
		break;
	    }
	}
	return label;
    }

    /**
     * Applies the string version to every output text with the chat's timezone variable; a missing
     * variable means UTC.
     */
    public static void convertToLocalTimeZoneInChatResponseIfNeeded(
	    CognitiveChatResponse chatResponse)
		    throws ParseException {
	List<ResponseText> responseTexts = chatResponse.getOutputTexts();
	String timeZone = "";
	Map<String, Object> variableValuesByName = chatResponse
	    .getChatVariables();
	if (MapUtils.isNotEmpty(variableValuesByName)) {
	    timeZone = (String) variableValuesByName
		.get(WATSON_TIMEZONE_VARIABLE_NAME);
	}
	// A ParseException in one text does not stop the others from being converted. The last
	// exception seen is rethrown after all texts have been processed.
	ParseException exceptionToThrow = null;
	if (CollectionUtils.isNotEmpty(responseTexts)) {
	    for (ResponseText responseText : responseTexts) {
		try {
		    String convertedText = ChatServiceHelper
			.convertToLocalTimeZoneInChatResponseIfNeeded(
			    responseText.getText(), timeZone);
		    responseText.setText(convertedText);
		} catch (ParseException parseException) {
		    exceptionToThrow = parseException;
		}
	    }
	}
	if (exceptionToThrow != null) {
	    throw exceptionToThrow;
	}
    }
}
