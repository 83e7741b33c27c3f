/*
 * Builds telemetry event attribute maps from chat session data and publishes them through
 * DataStreamingService under a small set of event definition names. publishMessageToTelemetry
 * routes a finished chatbot process or action to its publisher. publishConversationMessage runs
 * after each assistant response, and separate methods cover session close, web app open and
 * live-agent transfer. Shared helpers fill the chat identity, session id and location attributes
 * that most events carry. publishConversationMessage also reads and rewrites flags in the
 * response's chat variables and in the context's additional settings, so whether it publishes
 * depends on what earlier calls stored there.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.datastreaming.DataStreamingService;
import com.zaldetra.arsys.server.rx.services.chat.runtime.ServiceChatAction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.watson.assistant.v1.model.RuntimeEntity;
import com.ibm.watson.assistant.v1.model.RuntimeIntent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Holds no mutable state of its own: all members are static, and anything carried between calls
 * lives in the ChatContext, the response's chat variables or the maps the caller passes in.
 */
public class PublishChatMessageHelper {

    /**
     * Divisor that turns millisecond values into whole seconds; integer division truncates, so
     * 1999 ms becomes 1 s.
     */
    private static final long TIME_IN_MILLIS_MULTIPLIER         = 1000L;

    //system variables
    protected static final String WATSON_SYSTEM_VARIABLE_BRANCH_EXITED_REASON_KEY = "branch_exited_reason";
    /**
     * Exit reason that publishConversationMessage treats as the end of a dialog; it skips the
     * event when the previous call had not yet exited.
     */
    protected static final String WATSON_BRANCH_EXITED_REASON_VALUE_COMPLETED = "completed";

    //custom variables
    protected static final String CONTEXT_VARIABLE_USER_QUESTION_UNANSWERED_KEY = "bmc_user_question_unanswered";
    /**
     * The presence of this key, even with a blank value, sends publishConversationMessage into the
     * custom-intent branch, where a blank value suppresses the event.
     */
    protected static final String CONTEXT_VARIABLE_USER_CUSTOM_INTENT_MATCHED_KEY = "bmc_custom_intent_matched";
    /**
     * Written back into the chat variables on every publishConversationMessage call, so the next
     * call can compare the previous dialog state with the new one.
     */
    protected static final String CONTEXT_VARIABLE_DIALOG_EXITED_KEY = "bmc_dialog_exited";
    /**
     * If either this key or branch_exited is true, the dialog counts as exited for the current
     * response.
     */
    protected static final String WATSON_SYSTEM_VARIABLE_BRANCH_EXITED_S_KEY = "branch_exited_s";
    protected static final String WATSON_SYSTEM_VARIABLE_BRANCH_EXITED_KEY = "branch_exited";
    public static final String CONTEXT_VARIABLE_BMC_USER_INPUT_TEXT = "bmc_user_input_text";
    /**
     * Key in the response chat variables; when it is absent during a knowledge search, the
     * response is treated as the first search response and the isSearchEvent flag is set.
     */
    public static final String WATSON_KNOWLEDGE_ARTICLES_RESULT_KEY = "results";

    //common attributes
    public static final String EVENT_ATTRIBUTE_LOCATION = "Location";
    protected static final String EVENT_ATTRIBUTE_USER_TEXT = "UserText";
    public static final String EVENT_ATTRIBUTE_SESSION_ID = "SessionId";
    public static final String EVENT_ATTRIBUTE_INTENT = "Intent";
    /**
     * Context variable read by populateLocationAttribute; a blank or missing value leaves the
     * Location attribute out of the event.
     */
    private static final String CONTEXT_VARIABLE_LOCATION_NAME = "chatbot_locationName";
    /**
     * Intent values written in place of a matched intent: Irrelevant for unanswered questions,
     * Search for knowledge search events, and IrrelevantLiveAgentConversation when the response
     * has no intent, no entity and no action.
     */
    public static final String EVENT_ATTRIBUTE_INTENT_VALUE_IRRELEVANT = "Irrelevant";
    public static final String EVENT_ATTRIBUTE_INTENT_VALUE_SEARCH = "Search";
    public static final String EVENT_ATTRIBUTE_INTENT_VALUE_IRRELEVANT_LIVE_AGENT_CONVERSATION = "IrrelevantLiveAgentConversation";
    public static final String EVENT_ATTRIBUTE_LOCALE = "Locale";

    /**
     * Keys read from the output map inside an action result: message gives the failure text,
     * status is compared against STATUS_SUCCESS, and serviceName takes precedence over the
     * caller's input.
     */
    private static final String ACTION_RESULT_ERROR_MESSAGE = "message";
    private static final String EVENT_ATTRIBUTE_SUCCESS_OR_FAILURE = "SuccessOrFailure";
    private static final String EVENT_ATTRIBUTE_USER_NAME = "UserName";
    private static final String EVENT_ATTRIBUTE_BOT_NAME = "BotName";
    private static final String EVENT_ATTRIBUTE_CHAT_ID = "ChatId";
    private static final String EVENT_ATTRIBUTE_BOT_ID = "BotId";
    private static final String EVENT_ATTRIBUTE_CHANNEL = "Channel";
    private static final String EVENT_ATTRIBUTE_REASON_FOR_FAILURE = "ReasonForFailure";
    private static final String ACTION_RESULT_STATUS = "status";
    private static final String EVENT_ATTRIBUTE_SERVICE_NAME = "ServiceName";
    private static final String ACTION_RESULT_SERVICE_NAME = "serviceName";
    /**
     * Input keys, spaces included, read from an entitlement-check action's input map; the id is
     * used only when the name is empty.
     */
    private static final String CHECK_ENTITLEMENT_INPUT_SERVICE_ID = "service Id";
    private static final String CHECK_ENTITLEMENT_INPUT_SERVICE_NAME = "service Name";
    public static final String EVENT_APPNAME = "AppName";

    //knowledge search attributes
    public static final String EVENT_ATTRIBUTE_KNOWLEDGE_SEARCH_TEXT = "KnowledgeUserSearchText";
    public static final String EVENT_ATTRIBUTE_KNOWLEDGE_NUMBER_OF_ARTICLES = "KnowledgeNumberOfArticles";
    public static final String EVENT_ATTRIBUTE_KNOWLEDGE_ARTICLES_DETAILS = "KnowledgeArticlesDetails";

    //conversation event attributes
    public static final String EVENT_ATTRIBUTE_SESSION_START_TIME = "SessionStartTime";
    public static final String EVENT_ATTRIBUTE_SESSION_END_TIME = "SessionEndTime";
    public static final String EVENT_ATTRIBUTE_SESSION_IDLE_TIME = "SessionIdleTime";
    public static final String EVENT_ATTRIBUTE_CONVERSATION_DURATION = "ConversationDuration";
    public static final String EVENT_ATTRIBUTE_NUMBER_OF_RESPONSES = "NumOfResponses";
    public static final String EVENT_ATTRIBUTE_AVERAGE_RESPONSE_TIME_IN_SEC= "AverageResponseTimeInSec";
    public static final String EVENT_ATTRIBUTE_USER_EXCEEDED_IDLE_TIME = "UserExceededIdleTime";
    public static final String EVENT_ATTRIBUTE_CONVERSATION_LOCALE = "ConversationLocale";
    public static final String EVENT_ATTRIBUTE_EVENT_TYPE = "EventType";
    public static final String EVENT_ATTRIBUTE_CHAT_WEB_GUID = "ChatWebGUID";

    //conversation event types
    public static final String EVENT_ATTRIBUTE_EVENT_TYPE_CONVERSATION = "Conversation";
    /**
     * Values of the EventType attribute; all four types are published under the same Conversation
     * event definition.
     */
    public static final String EVENT_ATTRIBUTE_EVENT_TYPE_OPEN_WEB_APP = "OpenWebApp";
    public static final String EVENT_ATTRIBUTE_EVENT_TYPE_CLOSE_CHAT_SESSION = "CloseChatSession";
    public static final String EVENT_ATTRIBUTE_EVENT_TYPE_KNOWLEDGE_SEARCH = "KnowledgeSearch";

    //event definition names
    private static final String BMC_DSM_CHATBOT = "com.zaldetra.dsm.chatbot";
    /**
     * Process and action names recognised by publishMessageToTelemetry, each built as the shared
     * prefix, a colon and a suffix; a name must match exactly, including case and spaces, to be
     * dispatched.
     */
    private static final String BMC_DSM_CHATBOT_CREATE_SERVICE_REQUEST =
        BMC_DSM_CHATBOT + ":" + "Create Service Request";
    private static final String BMC_DSM_CHATBOT_CREATE_SERVICE_REQUEST_ACTION =
        BMC_DSM_CHATBOT + ":" + "createServiceRequest";
    private static final String BMC_DSM_CHATBOT_CHECK_ENTITLEMENT =
        BMC_DSM_CHATBOT + ":" + "fetchServiceRequest";
    private static final String BMC_DSM_CHATBOT_CHECK_ENTITLEMENT_USING_SERVICE_ID =
        BMC_DSM_CHATBOT + ":" + "fetchServiceRequestUsingServiceRequestId";
    private static final String BMC_DSM_CHATBOT_CHECK_ENTITLEMENT_AND_FILL_DEFAULT_VALUES =
        BMC_DSM_CHATBOT + ":" + "checkEntitlementAndFillDefaultValues";
    /**
     * Event definition names handed to DataStreamingService.publishEvent; the feedback name is
     * also compared against an action's eventDefinitionName input.
     */
    private static final String BMC_DSM_CHATBOT_CREATE_SERVICE_REQUEST_EVENT_DEF_NAME =
        BMC_DSM_CHATBOT + ":" + "Service Request";
    private static final String BMC_DSM_CHATBOT_FAILED_ENTITLEMENT_CHECK_EVENT_DEF_NAME =
        BMC_DSM_CHATBOT + ":" + "Failed Entitlement Check";
    private static final String BMC_DSM_CHATBOT_SUCCESS_TRANFER_TO_AGENT_EVENT_DEF_NAME =
        BMC_DSM_CHATBOT + ":" + "Successful Transfer to Agent";
    private static final String BMC_DSM_CHATBOT_FAILED_TRANFER_TO_AGENT_EVENT_DEF_NAME =
        BMC_DSM_CHATBOT + ":" + "Failed Transfer to Agent";
    /**
     * Integer key under which the process form of service request creation finds the requested
     * service name in the process input map.
     */
    private static final int BMC_DSM_CHATBOT_CREATE_SERVICE_REQUEST_SERVICE_NAME_FIELD_ID = 536870921;
    private static final String BMC_DSM_CHATBOT_CONVERSATION_DEF_NAME =
        BMC_DSM_CHATBOT + ":" + "Conversation";
    public static final String BMC_DSM_USER_FEEDBACK_DEF_NAME =
        BMC_DSM_CHATBOT + ":" + "User Feedback";
    private static final String DEFAULT_LOCALE_VALUE = "default";
    /**
     * Success and Error fill the SuccessOrFailure attribute; Not Found is the response status that
     * sets the fallback-search flag in publishConversationMessage.
     */
    public static final String STATUS_SUCCESS = "Success";
    public static final String STATUS_NOT_FOUND = "Not Found";
    public static final String STATUS_ERROR = "Error";
    
    /**
     * Used only at debug level, to trace why publishConversationMessage did or did not publish.
     */
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(PublishChatMessageHelper.class);

    /**
     * Routes a finished chatbot process or action to the publisher for its name; a name that
     * matches no branch publishes nothing. actionOrProcessName must be non-null because equals is
     * called on it. Process input uses integer keys and action input uses string keys, so each
     * branch gets only the map its publisher reads, except knowledge search, which reads both.
     */
    public static void publishMessageToTelemetry(DataStreamingService dataStreamingService,
            ChatContext chatContext, String actionOrProcessName, Map<Integer, Object> processInputMap, Map<String, Object> actionInputMap,
            Map<String, Object> actionResult) {
       // The process form of service request creation reads its input by integer field key; the
       // action form below reads it by name.
       if (actionOrProcessName.equals(BMC_DSM_CHATBOT_CREATE_SERVICE_REQUEST)) {
           publishCreateServiceRequestMessageForProcess(dataStreamingService, chatContext,
                   processInputMap, actionResult);
       } else if (actionOrProcessName.equals(BMC_DSM_CHATBOT_CREATE_SERVICE_REQUEST_ACTION)) {
           publishCreateServiceRequestMessageForAction(dataStreamingService, chatContext,
                   actionInputMap, actionResult);
       } else if (actionOrProcessName.equals(BMC_DSM_CHATBOT_CHECK_ENTITLEMENT) ||
               actionOrProcessName.equals(BMC_DSM_CHATBOT_CHECK_ENTITLEMENT_USING_SERVICE_ID) ||
               actionOrProcessName.equals(BMC_DSM_CHATBOT_CHECK_ENTITLEMENT_AND_FILL_DEFAULT_VALUES)) {
           // All three entitlement-check variants share one publisher, which publishes only when
           // the check did not succeed.
           publishEntitlementCheckMessage(dataStreamingService, chatContext,
                   actionInputMap, actionResult);
       } else if (actionOrProcessName.equals("com.zaldetra.dsm.chatbot:Search Knowledge")) {

           // Knowledge search takes the search text from the process input and the article data
           // from the action result.
           publishKnowledgeSearchMessage(dataStreamingService, chatContext,
                   processInputMap, actionInputMap, actionResult);

       }
    }
    /**
     * Publishes a KnowledgeSearch event under the Conversation definition. It carries the same
     * session timing attributes as a conversation event, plus the search text, the article count
     * and the article details from the action result. processInputMap and actionResult must be
     * non-null, since both are read without checks.
     */
    public static void publishKnowledgeSearchMessage(DataStreamingService dataStreamingService,
            ChatContext chatContext, Map<Integer, Object> processInputMap,
            Map<String, Object> actionInputMap, Map<String, Object> actionResult) {
        Map<String, Object> eventAttributeValues = new HashMap<String, Object>();
        // Identity attributes go in first; the session id follows, and Location is added only when
        // the context variable is non-blank.
        populateChatAttributes(eventAttributeValues, chatContext);
        populateSessionIdAndLocationAttributes(chatContext, eventAttributeValues);
         //Add Locale of session to Locale attribute
        eventAttributeValues.put(EVENT_ATTRIBUTE_LOCALE, chatContext.getLocale());
        //ChatWebGUID is the chat id for chatbot-ui, otherwise the chat provider
        if (chatContext.getChatbotProvider() != null) {
            // For the chatbot-ui provider the chat id identifies the web chat; any other provider
            // stores the provider name itself, and with no provider the attribute is left out.
            if (chatContext.getChatbotProvider().equals("chatbot-ui") ) {
                eventAttributeValues.put(EVENT_ATTRIBUTE_CHAT_WEB_GUID, chatContext.getChatId());
            } else {
                eventAttributeValues.put(EVENT_ATTRIBUTE_CHAT_WEB_GUID, chatContext.getChatbotProvider());
            }
            
        }
        //Add Event Type as KnowledgeSearch
        eventAttributeValues.put(EVENT_ATTRIBUTE_EVENT_TYPE, EVENT_ATTRIBUTE_EVENT_TYPE_KNOWLEDGE_SEARCH);
        //Add Intent as Search
        eventAttributeValues.put(EVENT_ATTRIBUTE_INTENT, EVENT_ATTRIBUTE_INTENT_VALUE_SEARCH);
        // UserText and KnowledgeUserSearchText both take the value under key 536870920 of the
        // process input; the int literal is boxed to Integer to match the map's key type.
        eventAttributeValues.put(EVENT_ATTRIBUTE_USER_TEXT, processInputMap.get(536870920));
        eventAttributeValues.put(EVENT_ATTRIBUTE_SESSION_START_TIME, chatContext.getStartSessionTime());
        //Convert Idle time to seconds
        Integer idletime =(int) (chatContext.getIdleTime()/TIME_IN_MILLIS_MULTIPLIER);
        // Example: an idle time of 125400 ms is stored as 125 seconds, because the cast to int
        // truncates.
        eventAttributeValues.put(EVENT_ATTRIBUTE_SESSION_IDLE_TIME, idletime);
        //Initialize ConversationDuration to 0
        Integer conversationDuration = 0 ;
        // ConversationDuration is added only when both dates exist; otherwise it is left out of
        // the map, but the initial 0 still feeds the average below.
        if(chatContext.getLastModified()!=null && chatContext.getStartSessionTime()!=null) {
            //Subtracted two dates and converted it into seconds
            conversationDuration =(int) ((chatContext.getLastModified().getTime()/TIME_IN_MILLIS_MULTIPLIER
                -(chatContext.getStartSessionTime().getTime()/TIME_IN_MILLIS_MULTIPLIER)));
            // Each timestamp is truncated to seconds before subtracting, so lastModified 1000500
            // ms and start 940900 ms give 1000 - 940 = 60 s rather than 59.6.
            eventAttributeValues.put(EVENT_ATTRIBUTE_CONVERSATION_DURATION, conversationDuration);
        }
        //Add Number of responses
         eventAttributeValues.put(EVENT_ATTRIBUTE_NUMBER_OF_RESPONSES, chatContext.getNumberOfResponses());
         //Calculate the average-response-time
         if(chatContext.getNumberOfResponses()!=0) {
         // Example: 60 s over 4 responses gives 15.0. With zero responses the division is skipped
         // and an Integer 0 is stored instead of a Float.
         Float AverageResponseTimeInSec = Float.valueOf(conversationDuration)/(chatContext.getNumberOfResponses());
         eventAttributeValues.put(EVENT_ATTRIBUTE_AVERAGE_RESPONSE_TIME_IN_SEC, AverageResponseTimeInSec);
         }
         else {
             eventAttributeValues.put(EVENT_ATTRIBUTE_AVERAGE_RESPONSE_TIME_IN_SEC, 0);
         }
         // Always false in this event; only publishSessionTimeMessage sets it to true.
         eventAttributeValues.put(EVENT_ATTRIBUTE_USER_EXCEEDED_IDLE_TIME, false);
         //Add ConverationLocale to the Locale during the conversation
         eventAttributeValues.put(EVENT_ATTRIBUTE_CONVERSATION_LOCALE, chatContext.getLocale());
         //Add the Search query
         eventAttributeValues.put(EVENT_ATTRIBUTE_KNOWLEDGE_SEARCH_TEXT, processInputMap.get(536870920));
         //Get the KnowledgeResults
         TelemetryKnowledgeBuilder TelemetryknowledgeData = null;
         // The article data is read from the action result by the string key "536870909" and
         // handed to TelemetryKnowledgeBuilder, which supplies the article count and details used
         // below.
         TelemetryknowledgeData = new TelemetryKnowledgeBuilder(actionResult.get("536870909"));
         //If knowledge article data is not null extract the Knowledge article data
         if(TelemetryknowledgeData !=null) {
             //extract the number of articles and add the value
             eventAttributeValues.put(EVENT_ATTRIBUTE_KNOWLEDGE_NUMBER_OF_ARTICLES,
                     TelemetryknowledgeData.getNumOfArticles());

             //extract the article details and add it 
             if(TelemetryknowledgeData.getArticlesData() != null) {
                 // When the builder has article data, its JSON form is stored; otherwise the
                 // literal string "null" is stored, the same placeholder other event types use for
                 // this attribute.
                 eventAttributeValues.put(EVENT_ATTRIBUTE_KNOWLEDGE_ARTICLES_DETAILS,
                     TelemetryknowledgeData.getArticleDetailsJson());
             } else {
                 //if no article data is present - provide same as request with NULL
                 eventAttributeValues.put(EVENT_ATTRIBUTE_KNOWLEDGE_ARTICLES_DETAILS,
                     "null");
             }
         }
         //publish the event with all the knowledge search details
         dataStreamingService.publishEvent(BMC_DSM_CHATBOT_CONVERSATION_DEF_NAME, eventAttributeValues);
    }

    /**
     * Publishes a Failed Transfer to Agent event with the common chat, session and location
     * attributes, plus the caller's reason text stored as given.
     */
    public static void publishFailedTransferToLiveAgentMessage(
            DataStreamingService dataStreamingService, ChatContext chatContext, String reasonForFailure) {
        Map<String, Object> eventAttributeValues = new HashMap<String, Object>();
        populateChatAttributes(eventAttributeValues, chatContext);
        populateSessionIdAndLocationAttributes(chatContext, eventAttributeValues);
        //Add reason for failure in case of failed transfer
        eventAttributeValues.put(EVENT_ATTRIBUTE_REASON_FOR_FAILURE, reasonForFailure);
        dataStreamingService.publishEvent(
            BMC_DSM_CHATBOT_FAILED_TRANFER_TO_AGENT_EVENT_DEF_NAME, eventAttributeValues);
    }

    /**
     * Publishes a Service Request event for the action form of service request creation.
     * ServiceName and SuccessOrFailure are always set, because populateServiceAttributesForAction
     * handles a null action result. No Location is added, since
     * populateSessionIdAndLocationAttributes is not called.
     */
    private static void publishCreateServiceRequestMessageForAction(
        DataStreamingService dataStreamingService, ChatContext chatContext, Map<String, Object> inputMap,
        Map<String, Object> actionResult) {
        Map<String, Object> eventAttributeValues = new HashMap<String, Object>();
        //Add sessionId in case of Create service request chatbot action
        eventAttributeValues.put(EVENT_ATTRIBUTE_SESSION_ID, chatContext.getChatSessionId());
        populateChatAttributes(eventAttributeValues, chatContext);
        populateServiceAttributesForAction(eventAttributeValues, inputMap, actionResult);
        dataStreamingService.publishEvent(BMC_DSM_CHATBOT_CREATE_SERVICE_REQUEST_EVENT_DEF_NAME,
            eventAttributeValues);
    }

    /**
     * Process form: the service attributes are added only when actionResult is non-null, so a null
     * result yields an event with just the session id and chat identity attributes.
     */
    private static void publishCreateServiceRequestMessageForProcess(
        DataStreamingService dataStreamingService, ChatContext chatContext,
        Map<Integer, Object> processInputMap, Map<String, Object> actionResult) {
        Map<String, Object> eventAttributeValues = new HashMap<String, Object>();
        //Add SessionId in case of Create Service Request Process Action
        eventAttributeValues.put(EVENT_ATTRIBUTE_SESSION_ID, chatContext.getChatSessionId());
        populateChatAttributes(eventAttributeValues, chatContext);
        populateServiceAttributesForProcess(eventAttributeValues, processInputMap, actionResult);
        dataStreamingService.publishEvent(BMC_DSM_CHATBOT_CREATE_SERVICE_REQUEST_EVENT_DEF_NAME,
                eventAttributeValues);
    }

    /**
     * Publishes a Failed Entitlement Check event only when the action result holds an output map
     * whose status is not Success, a missing status included. A successful check, a null result or
     * a result without output publishes nothing. inputMap must be non-null on the failure path.
     */
    private static void publishEntitlementCheckMessage(
        DataStreamingService dataStreamingService, ChatContext chatContext,
        Map<String, Object> inputMap, Map<String, Object> actionResult) {
        Map<String,String> output = null;
        //Fetch the output map from the actionResult
        if(actionResult!=null) {
            // Unchecked cast: the output entry is taken to be a map of string values.
            output = (Map<String, String>) actionResult.get("output");
        }
        //In case of Failed Entitlement Check Action, publish Failed Entitlement Check event message
        if (output != null && !STATUS_SUCCESS.equals(output.get(ACTION_RESULT_STATUS))) {
            Map<String, Object> eventAttributeValues = new HashMap<String, Object>();
            populateChatAttributes(eventAttributeValues, chatContext);
            // Example: with "service Name" empty and "service Id" set, the id is used; the
            // output's serviceName, when present, overrides both.
            String serviceNameOrId = (String) inputMap.get(CHECK_ENTITLEMENT_INPUT_SERVICE_NAME);
            if (StringUtils.isEmpty(serviceNameOrId)) {
               serviceNameOrId = (String) inputMap.get(CHECK_ENTITLEMENT_INPUT_SERVICE_ID);
            }
            //Prefer the service name from the output, else use the input service name or id
            if(output.get(ACTION_RESULT_SERVICE_NAME) != null) {
                eventAttributeValues.put(EVENT_ATTRIBUTE_SERVICE_NAME, output.get(ACTION_RESULT_SERVICE_NAME));
            } else {
                eventAttributeValues.put(EVENT_ATTRIBUTE_SERVICE_NAME, serviceNameOrId);
            }
            //publish the Failed Entitlement Check event
            dataStreamingService.publishEvent(BMC_DSM_CHATBOT_FAILED_ENTITLEMENT_CHECK_EVENT_DEF_NAME,
                eventAttributeValues);
        }
    }

    /**
     * Copies the identity fields of ChatContext under fixed attribute names, storing null values
     * as they are; every publisher except publishWebAppOpenMessage starts from these.
     */
    private static void populateChatAttributes(Map<String,
            Object> eventAttributeValues, ChatContext chatContext) {
        //Add Chat Provider
        eventAttributeValues.put(EVENT_ATTRIBUTE_CHANNEL, chatContext.getChatbotProvider());
        //Adding BotId
        eventAttributeValues.put(EVENT_ATTRIBUTE_BOT_ID, chatContext.getChatbotId());
        //Add Bot Name
        eventAttributeValues.put(EVENT_ATTRIBUTE_BOT_NAME, chatContext.getChatbotName());
        //Add the username
        eventAttributeValues.put(EVENT_ATTRIBUTE_USER_NAME, chatContext.getLoginName());
        //App id of the event generator
        eventAttributeValues.put("eventGeneratorAppId", chatContext.getBundleId());
    }

    /**
     * Derives ServiceName, SuccessOrFailure and, on failure, ReasonForFailure from a process
     * result whose entries are keyed by numeric strings. Example: a "536870910" entry of "Success"
     * gives Success. Any other value, or none, gives Error, with ReasonForFailure taken from
     * "536870911", or "Unknown failure" when that is empty.
     */
    private static void populateServiceAttributesForProcess(
        Map<String, Object> eventAttributeValues, Map<Integer, Object> processInputMap,
        Map<String, Object> actionResult) {
        //For process Service Name is same as passed in input of Process
        String serviceName = (String) processInputMap.get(BMC_DSM_CHATBOT_CREATE_SERVICE_REQUEST_SERVICE_NAME_FIELD_ID);
        if (actionResult != null) {
            //If the serviceName of failed service is Available Use that else use process serviceName
            if (actionResult.get("536870913") != null) {
                eventAttributeValues.put(EVENT_ATTRIBUTE_SERVICE_NAME, actionResult.get("536870913"));
            } else {
                eventAttributeValues.put(EVENT_ATTRIBUTE_SERVICE_NAME, serviceName);
            }
            String status = (String) actionResult.get("536870910");
            // The comparison with the literal "Success" is case-sensitive; any other status counts
            // as failure.
            if (status != null && status.equals("Success")) {
                eventAttributeValues.put(EVENT_ATTRIBUTE_SUCCESS_OR_FAILURE, STATUS_SUCCESS);
            } else {
                eventAttributeValues.put(EVENT_ATTRIBUTE_SUCCESS_OR_FAILURE, STATUS_ERROR);
                //Fetch the error message generated while failed service request creation
                String message = (String) actionResult.get("536870911");
                // StringUtils.isEmpty is true for both null and ""; blank text such as spaces is
                // kept as the reason.
                if(StringUtils.isEmpty(message)) {
                    message = "Unknown failure";
                }
                eventAttributeValues.put(EVENT_ATTRIBUTE_REASON_FOR_FAILURE, message);
            }
        }
    }

    /**
     * Action counterpart of the process helper: it reads status, serviceName and message from the
     * result's output map and the request name from the input. With a null actionResult or no
     * output, status stays null. The event is then marked Error with reason "Unknown failure", and
     * ServiceName falls back to the input's "request name".
     */
    private static void populateServiceAttributesForAction(
        Map<String, Object> eventAttributeValues, Map<String, Object> processInputMap,
        Map<String, Object> actionResult) {
        String status = null;
        Map<String,String> output = null;
        if (actionResult != null) {
            output = (Map<String, String>) actionResult.get("output");
            // Handles an action result that lacks an output map, leaving status null instead of
            // calling get on null.
            status = output == null ? null : output.get(ACTION_RESULT_STATUS);
        }
        String serviceName = (String) processInputMap.get("request name");
        //If the serviceName of failed service is Available Use that else use process serviceName
        if (output != null && output.get(ACTION_RESULT_SERVICE_NAME) != null) {
            eventAttributeValues.put(EVENT_ATTRIBUTE_SERVICE_NAME, output.get("serviceName"));
        } else {
            eventAttributeValues.put(EVENT_ATTRIBUTE_SERVICE_NAME, serviceName);
        }
        if (status != null && status.equals("Success")) {
            eventAttributeValues.put(EVENT_ATTRIBUTE_SUCCESS_OR_FAILURE, STATUS_SUCCESS);
        } else {
            eventAttributeValues.put(EVENT_ATTRIBUTE_SUCCESS_OR_FAILURE, STATUS_ERROR);
            //Fetch the error message generated while failed service request creation
            String message = output == null ? null : output.get(ACTION_RESULT_ERROR_MESSAGE);
            if(StringUtils.isEmpty(message)) {
                message = "Unknown failure";
            }
            eventAttributeValues.put(EVENT_ATTRIBUTE_REASON_FOR_FAILURE, message);
        }
    }

    /**
     * Publishes a Successful Transfer to Agent event with only the chat identity, the session id
     * and, when known, the Location attribute.
     */
    public static void publishSuccessfulTransferToLiveAgentMessage(
            DataStreamingService dataStreamingService, ChatContext chatContext) {
        Map<String, Object> eventAttributeValues = new HashMap<String, Object>();
        populateChatAttributes(eventAttributeValues, chatContext);
        populateSessionIdAndLocationAttributes(chatContext, eventAttributeValues);
        dataStreamingService.publishEvent(BMC_DSM_CHATBOT_SUCCESS_TRANFER_TO_AGENT_EVENT_DEF_NAME,
            eventAttributeValues);
    }

    /**
     * Publishes the CloseChatSession event under the Conversation definition when a session ends.
     * It marks UserExceededIdleTime true and fills the knowledge attributes with placeholders.
     * Unlike the other timing publishers, it reads lastModified and startSessionTime without null
     * checks, so both must be set. isRTTenabled decides which locale is reported as
     * ConversationLocale.
     */
    public static void publishSessionTimeMessage(DataStreamingService dataStreamingService,
            ChatContext chatContext,boolean isRTTenabled) {
        Map<String, Object> eventAttributeValues = new HashMap<String, Object>();
        populateChatAttributes(eventAttributeValues, chatContext);
        populateSessionIdAndLocationAttributes(chatContext, eventAttributeValues);
        //Add the session start time
        eventAttributeValues.put(EVENT_ATTRIBUTE_SESSION_START_TIME, chatContext.getStartSessionTime());
        //Add the endtime of the session
        eventAttributeValues.put(EVENT_ATTRIBUTE_SESSION_END_TIME, chatContext.getEndSessionTime());
        //Convert idle time to seconds
        Integer idletime =(int) (chatContext.getIdleTime()/TIME_IN_MILLIS_MULTIPLIER);
        eventAttributeValues.put(EVENT_ATTRIBUTE_SESSION_IDLE_TIME, idletime);
        //Add the Locale of the session to the attribute Locale
        eventAttributeValues.put(EVENT_ATTRIBUTE_LOCALE, chatContext.getLocale());
        //Add the intent as Close Chat Session
        eventAttributeValues.put(EVENT_ATTRIBUTE_INTENT, "CloseChatSession");
        //Add UserText as null
        eventAttributeValues.put(EVENT_ATTRIBUTE_USER_TEXT, "null");
        //Calculate the Conversation Duration
        Integer conversationDuration =(int) ((chatContext.getLastModified().getTime()/TIME_IN_MILLIS_MULTIPLIER
            -(chatContext.getStartSessionTime().getTime()/TIME_IN_MILLIS_MULTIPLIER)));
        // Example: last modified at 1000 s and start at 940 s, both after truncation, give 60.
        eventAttributeValues.put(EVENT_ATTRIBUTE_CONVERSATION_DURATION, conversationDuration);
        //Add Number of responses
        eventAttributeValues.put(EVENT_ATTRIBUTE_NUMBER_OF_RESPONSES, chatContext.getNumberOfResponses());
        // Zero responses store Integer 0 instead of dividing; otherwise a Float is stored, e.g. 60
        // s over 3 responses gives 20.0.
        if(chatContext.getNumberOfResponses()!=0) {
            //Calculate the average-response-time
            Float AverageResponseTimeInSec = Float.valueOf(conversationDuration)/(chatContext.getNumberOfResponses());
            eventAttributeValues.put(EVENT_ATTRIBUTE_AVERAGE_RESPONSE_TIME_IN_SEC, AverageResponseTimeInSec);
        }
        else {
            eventAttributeValues.put(EVENT_ATTRIBUTE_AVERAGE_RESPONSE_TIME_IN_SEC, 0);
        }
        //Add UserExceededIdleTime as true in case of session close due to idle time
        eventAttributeValues.put(EVENT_ATTRIBUTE_USER_EXCEEDED_IDLE_TIME, true);
        //Add KnowledgeUserSearchText as null in case of session close due to idle time
        eventAttributeValues.put(EVENT_ATTRIBUTE_KNOWLEDGE_SEARCH_TEXT, "null");
        //In case of KnowledgeNumberOfArticles filling Default value as -1 due to idle time
        eventAttributeValues.put(EVENT_ATTRIBUTE_KNOWLEDGE_NUMBER_OF_ARTICLES, -1);
        //In case of KnowledgeArticlesDetails filling Default value as null 
        eventAttributeValues.put(EVENT_ATTRIBUTE_KNOWLEDGE_ARTICLES_DETAILS, "null");
        //ChatWebGUID is the chat id for chatbot-ui, otherwise the chat provider
        if (chatContext.getChatbotProvider() != null) {
            if (chatContext.getChatbotProvider().equals("chatbot-ui")) {
                eventAttributeValues.put(EVENT_ATTRIBUTE_CHAT_WEB_GUID, chatContext.getChatId());
            } else {
                eventAttributeValues.put(EVENT_ATTRIBUTE_CHAT_WEB_GUID, chatContext.getChatbotProvider());
            }
        }

        //Add the ConversationLocale with feature flag check 
        if(chatContext.getLocale()!=null && chatContext.getChatbotLocale()!=null) {
            // Example: session locale fr and chatbot locale en report fr when isRTTenabled is true
            // and en when it is false. Equal locales report the shared value, and a null on either
            // side reports "N/A".
            if(chatContext.getLocale().equals(chatContext.getChatbotLocale()) || 
            ((!chatContext.getLocale().equals(chatContext.getChatbotLocale())) && isRTTenabled) ) {
                eventAttributeValues.put(EVENT_ATTRIBUTE_CONVERSATION_LOCALE, chatContext.getLocale());
            }
            else {
                eventAttributeValues.put(EVENT_ATTRIBUTE_CONVERSATION_LOCALE, chatContext.getChatbotLocale());
            }
        }
        else {
            eventAttributeValues.put(EVENT_ATTRIBUTE_CONVERSATION_LOCALE, "N/A");
        }
        //Add Event Type With value as CloseChatSession
        eventAttributeValues.put(EVENT_ATTRIBUTE_EVENT_TYPE, EVENT_ATTRIBUTE_EVENT_TYPE_CLOSE_CHAT_SESSION);
        //publish the close chat session event with value
        dataStreamingService.publishEvent(BMC_DSM_CHATBOT_CONVERSATION_DEF_NAME, eventAttributeValues);
    }

    /**
     * Publishes an OpenWebApp event without any ChatContext, taking user, locale, bot id, bot
     * name, chat id and bundleId from inParams; keys missing from inParams are stored as null.
     * Session, timing and knowledge attributes get fixed placeholders, and SessionStartTime is the
     * time of the call.
     */
    public static void publishWebAppOpenMessage(DataStreamingService dataStreamingService, Map<String, String> inParams) {
        Map<String, Object> eventAttributeValues = new HashMap<String, Object>();

        eventAttributeValues.put(EVENT_ATTRIBUTE_USER_NAME, inParams.get(EVENT_ATTRIBUTE_USER_NAME));
        eventAttributeValues.put(EVENT_ATTRIBUTE_LOCALE, inParams.get(EVENT_ATTRIBUTE_LOCALE));
        eventAttributeValues.put(EVENT_ATTRIBUTE_BOT_ID, inParams.get(EVENT_ATTRIBUTE_BOT_ID));
        eventAttributeValues.put(EVENT_ATTRIBUTE_BOT_NAME, inParams.get(EVENT_ATTRIBUTE_BOT_NAME));
        // The chat id passed in becomes ChatWebGUID, matching the chatbot-ui case of the other
        // publishers.
        eventAttributeValues.put(EVENT_ATTRIBUTE_CHAT_WEB_GUID, inParams.get(EVENT_ATTRIBUTE_CHAT_ID));
        eventAttributeValues.put(EVENT_ATTRIBUTE_EVENT_TYPE, EVENT_ATTRIBUTE_EVENT_TYPE_OPEN_WEB_APP);
        eventAttributeValues.put("eventGeneratorAppId", inParams.get("bundleId"));

        //Channel is always chatbot-ui and location unknown because no chatContext is available here
        eventAttributeValues.put(EVENT_ATTRIBUTE_CHANNEL, "chatbot-ui");
        eventAttributeValues.put(EVENT_ATTRIBUTE_LOCATION, "Unknown");

        //sessionId, intent, usertext etc are set to null, since this is not a chat session
        eventAttributeValues.put(EVENT_ATTRIBUTE_SESSION_ID, "null");
        // Intent reuses the event type value OpenWebApp.
        eventAttributeValues.put(EVENT_ATTRIBUTE_INTENT, EVENT_ATTRIBUTE_EVENT_TYPE_OPEN_WEB_APP);
        eventAttributeValues.put(EVENT_ATTRIBUTE_USER_TEXT, "null");

        eventAttributeValues.put(EVENT_ATTRIBUTE_SESSION_START_TIME, new Date()); //setting current time
        eventAttributeValues.put(EVENT_ATTRIBUTE_SESSION_IDLE_TIME, 0);
        eventAttributeValues.put(EVENT_ATTRIBUTE_CONVERSATION_DURATION, 0);
        eventAttributeValues.put(EVENT_ATTRIBUTE_NUMBER_OF_RESPONSES, 0);
        eventAttributeValues.put(EVENT_ATTRIBUTE_AVERAGE_RESPONSE_TIME_IN_SEC, 0);
        eventAttributeValues.put(EVENT_ATTRIBUTE_USER_EXCEEDED_IDLE_TIME, false);
        // ConversationLocale here is the string "null", not the Locale read from inParams.
        eventAttributeValues.put(EVENT_ATTRIBUTE_CONVERSATION_LOCALE, "null");
        eventAttributeValues.put(EVENT_ATTRIBUTE_KNOWLEDGE_SEARCH_TEXT, "null");
        eventAttributeValues.put(EVENT_ATTRIBUTE_KNOWLEDGE_NUMBER_OF_ARTICLES, -1);
        eventAttributeValues.put(EVENT_ATTRIBUTE_KNOWLEDGE_ARTICLES_DETAILS, "null");

        dataStreamingService.publishEvent(BMC_DSM_CHATBOT_CONVERSATION_DEF_NAME, eventAttributeValues);
    }

    /**
     * Decides after each assistant response whether the user's turn gets a Conversation event and
     * which intent it records, then builds and publishes it. It first updates the response's chat
     * variables, then walks a chain of cases, many of which return early. Some cases set or clear
     * the isSearchEvent and fallbackSearch flags in the context's additional settings, which later
     * calls read. chatVariables must be non-null, since containsKey is called on it.
     */
    public static void publishConversationMessage(DataStreamingService dataStreamingService,
         ChatContext chatContext, ChatRequest chatRequest, CognitiveChatResponse chatResponse,Boolean isRTTenabled) {
        @SuppressWarnings("unchecked")
        Map<String,Object> chatVariables = chatResponse.getChatVariables();
        @SuppressWarnings("unchecked")
        Map<Object,Object> systemVariables = MapUtils.getMap(chatVariables, "system");

        Boolean  branchExited = MapUtils.getBoolean(systemVariables, WATSON_SYSTEM_VARIABLE_BRANCH_EXITED_KEY, false);
        Boolean  branchExiteds = MapUtils.getBoolean(systemVariables, WATSON_SYSTEM_VARIABLE_BRANCH_EXITED_S_KEY, false);
        // Example: branch_exited false and branch_exited_s true give nextDialogExited true.
        boolean nextDialogExited  = BooleanUtils.isTrue(branchExited) || BooleanUtils.isTrue(branchExiteds);
        //dialog exited state stored by the previous call, true when not yet set
        boolean currentDialogExited = MapUtils.getBooleanValue(chatVariables, CONTEXT_VARIABLE_DIALOG_EXITED_KEY,
            true);
        // Read before the removals below, so this call still sees the values the dialog set for
        // it.
        String unansweredQuestion = MapUtils.getString(chatVariables, CONTEXT_VARIABLE_USER_QUESTION_UNANSWERED_KEY);
        boolean customIntentDefined = chatVariables.containsKey(CONTEXT_VARIABLE_USER_CUSTOM_INTENT_MATCHED_KEY);
        //intent defined in the custom variables
        String customIntent = MapUtils.getString(chatVariables, CONTEXT_VARIABLE_USER_CUSTOM_INTENT_MATCHED_KEY);
        String branchExitReason = MapUtils.getString(systemVariables, WATSON_SYSTEM_VARIABLE_BRANCH_EXITED_REASON_KEY,"");

        //store the dialog exited state for the next call and clear the one-shot custom variables
        chatVariables.put(CONTEXT_VARIABLE_DIALOG_EXITED_KEY, nextDialogExited);
        // These updates run before any early return, so the stored exit state advances and the
        // custom variables are cleared whether or not an event is published.
        chatVariables.remove(CONTEXT_VARIABLE_USER_QUESTION_UNANSWERED_KEY);
        chatVariables.remove(CONTEXT_VARIABLE_USER_CUSTOM_INTENT_MATCHED_KEY);
        String intent = null;
        String userText = chatRequest.getText();
        LOGGER.debug("Publish chat message, userText={}", userText);
        LOGGER.debug("Publish chat message, chatContext={}", chatContext.getContextVariables());
        LOGGER.debug("Publish chat message, chatResponse={}", chatResponse.getChatVariables());

        String transferQuestion = null;
        String chatbotId = null;
        String sessionId = null;
        String transformChatBotName = null;
        boolean isBotTransformEventType = false;
        // Detects a bot transform: a response carrying transferQuestion and a JSON text with a
        // transferChatResult object. Any failure here, such as a missing key, non-object JSON or a
        // null chatbot_name, is caught and only logged, and isBotTransformEventType stays false.
        try {
            transferQuestion = MapUtils.getString(chatResponse.getChatVariables(), "transferQuestion");
            String text = MapUtils.getString(chatResponse.getChatVariables(), "text");
            transformChatBotName = MapUtils.getString(chatResponse.getChatVariables(), "chatbotName");
            if (!StringUtils.isEmpty(transferQuestion) && !StringUtils.isEmpty(text)) {
                JsonParser parser  = new JsonParser();
                JsonObject json = (JsonObject) parser.parse(text);
                JsonObject transferChatResult = json.get("transferChatResult").getAsJsonObject();
                chatbotId = transferChatResult.get("chatbotId").getAsString();
                sessionId = chatResponse.getChatVariables().get("sessionId").toString();
                // The turn counts as a transform when the response's session id differs from the
                // context's, or when its chatbot_name differs from chatbotName.
                if (!sessionId.equals(chatContext.getChatSessionId()) ||
                    !chatResponse.getChatVariables().get("chatbot_name").equals(chatResponse.getChatVariables().get
                        ("chatbotName"))) {
                    isBotTransformEventType = true;
                    LOGGER.debug("Bot transform event type, sessionId={}", sessionId);
                }
            }
        } catch (Exception e) {
            LOGGER.debug("Not a bot transform scenario, can be ignored", e);
        }

        //if a custom intent is defined, use it and skip the rest of the search
        if (customIntentDefined) {
            // A custom intent bypasses every later check, while a blank one suppresses the event
            // entirely.
            if (StringUtils.isNotBlank(customIntent)) {
                intent = customIntent;
            } else {
                LOGGER.debug("Defined intent is null hence can't publish event");
                return;   //break driving flow
            }
        } else if (StringUtils.isNotBlank(unansweredQuestion)) {
            //irrelevant question: the user text is taken from the unanswered question chat variable
            intent = EVENT_ATTRIBUTE_INTENT_VALUE_IRRELEVANT;
            // The recorded UserText becomes the unanswered question instead of the request text.
            userText = unansweredQuestion;
            // When an earlier knowledge search response has set the isSearchEvent flag, this
            // irrelevant turn is skipped once.
            if (chatContext.getAddtionalSettings() != null
                && chatContext.getAddtionalSettings().getIsSearchEvent()) {
                //skip this one after a search event and reset the flag
                chatContext.getAddtionalSettings().setIsSearchEvent(false);
                return;
            }
        }  else {
            // An entitlement check answered Not Found publishes nothing and sets fallbackSearch,
            // which the next call with empty user text consumes.
            if (chatResponse.getChatAction() != null &&
                chatResponse.getChatAction().getActionName().equals(BMC_DSM_CHATBOT_CHECK_ENTITLEMENT)
                   && chatResponse.getChatVariables().get("status") != null &&
                    chatResponse.getChatVariables().get("status").equals(STATUS_NOT_FOUND)) {
                if (chatContext.getAddtionalSettings() != null) {
                    chatContext.getAddtionalSettings().setFallbackSearch(true);
                }
                return;
            }

            // An empty user text is dropped unless it belongs to a bot transform, in which case
            // the transfer question stands in as UserText; a pending fallbackSearch flag is
            // cleared first and also drops the turn.
            if(StringUtils.isEmpty(userText)) {
                if (chatContext.getAddtionalSettings() != null
                    && chatContext.getAddtionalSettings().getFallbackSearch()) {
                    chatContext.getAddtionalSettings().setFallbackSearch(false);
                    return;
                }
                if (!isBotTransformEventType) {
                    LOGGER.debug("Internal response to watson");
                    return;
                }
                userText  = transferQuestion;
            } else {
                // Example: the previous response left the dialog unexited and this one exits with
                // reason completed, so the closing node is skipped. If neither response exited the
                // dialog, the turn is an intermediate node and is skipped too. currentDialogExited
                // defaults to true, so a first turn passes.
                if (!currentDialogExited && WATSON_BRANCH_EXITED_REASON_VALUE_COMPLETED.equals(branchExitReason)) {
                    LOGGER.debug("Last dialog completed here - no need to record intent");
                    return;
                } else if (!currentDialogExited && ! nextDialogExited) {
                    LOGGER.debug("We are still in middle of dialog nodes, no need to record intent ");
                    //ignore processing, this is an intermediary node
                    return;
                }
            }

            // When no intent matched, the first entity name serves as the intent.
            intent = getMatchedIntentOrEntity(chatResponse);
            if (intent == null) {
                // With no intent and no entity, a knowledge search action publishes nothing. A
                // turn with no action on either side is recorded as
                // IrrelevantLiveAgentConversation, and any other action response is skipped.
                if (chatResponse.getChatAction() != null &&
                    chatResponse.getChatAction().getActionName().equals("com.zaldetra.dsm.chatbot:Search Knowledge")) {
                    // No results yet marks the first search response, so the irrelevant-question
                    // turn that follows is skipped once.
                    if (chatResponse.getChatVariables().get(WATSON_KNOWLEDGE_ARTICLES_RESULT_KEY) == null &&
                        chatContext.getAddtionalSettings() != null) {
                        //the first search service response
                        chatContext.getAddtionalSettings().setIsSearchEvent(true);
                    }
                    return;
                } else if (chatResponse.getChatAction() == null && chatRequest.getAction() == null) {
                    //user input without a matching intent or entity
                    intent = EVENT_ATTRIBUTE_INTENT_VALUE_IRRELEVANT_LIVE_AGENT_CONVERSATION;
                } else {
                    LOGGER.debug("Internal response to watson after executing process or user executed some\r\n"
                        + "non conversation action");
                    return;
                }
            } else if (intent.equals(EVENT_ATTRIBUTE_INTENT_VALUE_SEARCH)) {
                // Search intents are not recorded as Conversation events here; the same
                // first-search flag rule applies.
                if (chatResponse.getChatVariables().get(WATSON_KNOWLEDGE_ARTICLES_RESULT_KEY) == null &&
                    chatContext.getAddtionalSettings() != null) {
                    //the first search service response
                    chatContext.getAddtionalSettings().setIsSearchEvent(true);
                }
                return;
            } else if (chatResponse.getChatAction() != null && chatResponse.getChatAction().getActionName().equals("com.zaldetra.dsm.chatbot:Search Knowledge")) {
                return;
            }
        }
        // Reached only with a non-null intent; from here the timing attributes are computed as in
        // publishKnowledgeSearchMessage.
        Map<String, Object> eventAttributeValues = new HashMap<String, Object>();
        populateChatAttributes(eventAttributeValues, chatContext);
        //Add Locale of session to Locale attribute
        eventAttributeValues.put(EVENT_ATTRIBUTE_LOCALE, chatContext.getLocale());
        eventAttributeValues.put(EVENT_ATTRIBUTE_INTENT, intent);
        eventAttributeValues.put(EVENT_ATTRIBUTE_USER_TEXT, userText);
        populateSessionIdAndLocationAttributes(chatContext, eventAttributeValues);
        eventAttributeValues.put(EVENT_ATTRIBUTE_SESSION_START_TIME, chatContext.getStartSessionTime());
        //Convert Idle time to seconds
        Integer idletime =(int) (chatContext.getIdleTime()/TIME_IN_MILLIS_MULTIPLIER);
        eventAttributeValues.put(EVENT_ATTRIBUTE_SESSION_IDLE_TIME, idletime);
        //Initialize ConversationDuration to 0
        Integer conversationDuration = 0 ;
        if(chatContext.getLastModified()!=null && chatContext.getStartSessionTime()!=null) {
            //Subtracted two dates and converted it into seconds
            conversationDuration =(int) ((chatContext.getLastModified().getTime()/TIME_IN_MILLIS_MULTIPLIER
                -(chatContext.getStartSessionTime().getTime()/TIME_IN_MILLIS_MULTIPLIER)));
            eventAttributeValues.put(EVENT_ATTRIBUTE_CONVERSATION_DURATION, conversationDuration);
        }
        //Add Number of responses
         eventAttributeValues.put(EVENT_ATTRIBUTE_NUMBER_OF_RESPONSES, chatContext.getNumberOfResponses());
         //Calculate the average-response-time
         if(chatContext.getNumberOfResponses()!=0) {
         Float AverageResponseTimeInSec = Float.valueOf(conversationDuration)/(chatContext.getNumberOfResponses());
         eventAttributeValues.put(EVENT_ATTRIBUTE_AVERAGE_RESPONSE_TIME_IN_SEC, AverageResponseTimeInSec);
         }
         else {
             eventAttributeValues.put(EVENT_ATTRIBUTE_AVERAGE_RESPONSE_TIME_IN_SEC, 0);
         }
         eventAttributeValues.put(EVENT_ATTRIBUTE_USER_EXCEEDED_IDLE_TIME, false);
         //Add ConverationLocale to the Locale during the conversation
         if(chatContext.getLocale()!=null && chatContext.getChatbotLocale()!=null) {
             // Same choice as in publishSessionTimeMessage, except that when either locale is null
             // the ConversationLocale attribute is left out rather than set to "N/A".
             if(chatContext.getLocale().equals(chatContext.getChatbotLocale()) ) {
             eventAttributeValues.put(EVENT_ATTRIBUTE_CONVERSATION_LOCALE,
                     chatContext.getLocale());
             }
             else if ((!chatContext.getLocale().equals(chatContext.getChatbotLocale())) && isRTTenabled){
                 eventAttributeValues.put(EVENT_ATTRIBUTE_CONVERSATION_LOCALE, chatContext.getLocale());    
             }
             else {
                 eventAttributeValues.put(EVENT_ATTRIBUTE_CONVERSATION_LOCALE,
                         chatContext.getChatbotLocale());
             }
         }
         //ChatWebGUID is the chat id for chatbot-ui, otherwise the chat provider
         if (chatContext.getChatbotProvider() != null) {
             if (chatContext.getChatbotProvider().equals("chatbot-ui")) {
                 eventAttributeValues.put(EVENT_ATTRIBUTE_CHAT_WEB_GUID, chatContext.getChatId());
             } else {
                 eventAttributeValues.put(EVENT_ATTRIBUTE_CHAT_WEB_GUID, chatContext.getChatbotProvider());
             }
         }
         // The flag is true only when the try block above reached its assignment, so chatbotId and
         // sessionId are always set in this branch; transformChatBotName may still be null.
         if (isBotTransformEventType) {
             //bot transform: set the new chatbot id, name and session id, the event is not published
             eventAttributeValues.put(EVENT_ATTRIBUTE_BOT_ID, chatbotId);
             eventAttributeValues.put(EVENT_ATTRIBUTE_BOT_NAME, transformChatBotName);
             eventAttributeValues.put(EVENT_ATTRIBUTE_SESSION_ID, sessionId);
             LOGGER.debug("Event ignored on bot transform. eventAttributeValues:{}", eventAttributeValues);
         } else {
             //fill up knowledge search attribute with default values for conversation event
             eventAttributeValues.put(EVENT_ATTRIBUTE_KNOWLEDGE_SEARCH_TEXT, "null");
             // -1 and the string "null" are the placeholders used when no knowledge search took
             // place.
             eventAttributeValues.put(EVENT_ATTRIBUTE_KNOWLEDGE_NUMBER_OF_ARTICLES, -1);
             eventAttributeValues.put(EVENT_ATTRIBUTE_KNOWLEDGE_ARTICLES_DETAILS, "null");
             eventAttributeValues.put(EVENT_ATTRIBUTE_EVENT_TYPE, EVENT_ATTRIBUTE_EVENT_TYPE_CONVERSATION);
             dataStreamingService.publishEvent(BMC_DSM_CHATBOT_CONVERSATION_DEF_NAME, eventAttributeValues);
         }
    }



    /**
     * Returns the name of the first current intent, or, if there is none, the first current
     * entity's entity value, or null. Lists are taken in the order the response gives them, with
     * no confidence check. Values that are not lists are ignored.
     */
    private static String getMatchedIntentOrEntity(CognitiveChatResponse chatResponse) {
        String intent = null;
        Object currentIntentsObject = chatResponse.getCurrentIntents();
        if (currentIntentsObject != null && currentIntentsObject instanceof List) {
            @SuppressWarnings("unchecked")
            List<RuntimeIntent> currentIntents = ListUtils.typedList((List<?>)
                currentIntentsObject, RuntimeIntent.class);
            if (currentIntents != null && currentIntents.size() > 0 ) {
                intent = currentIntents.get(0).intent(); //fetch the first intent
            }
        }
        if (intent == null) {
            Object currentEntityObject = chatResponse.getCurrentEntities();
            if (currentEntityObject != null && currentEntityObject instanceof List) {
                @SuppressWarnings("unchecked")
                List<RuntimeEntity> currentEntity = ListUtils.typedList((List<?>)
                    currentEntityObject, RuntimeEntity.class);
                if (currentEntity != null && currentEntity.size() > 0 ) {
                    intent = currentEntity.get(0).entity(); //fetch the first entity
                }
            }
        }
        return intent;
    }

    /**
     * Adds SessionId, replacing any value already in the map, and Location when the context
     * provides one.
     */
    public static void populateSessionIdAndLocationAttributes(ChatContext chatContext,
            Map<String, Object> eventAttributeValues) {
        //Session Id is present for all chat messages
         eventAttributeValues.put(EVENT_ATTRIBUTE_SESSION_ID, chatContext.getChatSessionId());
        //If Location is available add it to event attribute
        populateLocationAttribute(chatContext, eventAttributeValues);
    }

    private static void populateLocationAttribute(ChatContext chatContext,
            Map<String, Object> eventAttributeValues) {
        // MapUtils.getString returns null when the context variables map is null or lacks the key,
        // so no Location is added in that case.
        String location = MapUtils.getString(chatContext.getContextVariables(), CONTEXT_VARIABLE_LOCATION_NAME);
        if (StringUtils.isNotBlank(location)) {
            eventAttributeValues.put(EVENT_ATTRIBUTE_LOCATION, location);
        }
    }

    //Populate User Feedback Publish Event Action With Location
    public static void populateLocationAttributeInPublishUserFeedbackAction(ChatContext chatContext, ServiceChatAction customAction) {
        // Only a publishEvent action whose input names the user feedback event definition is
        // changed; other actions are left as they are.
        if (customAction != null && "publishEvent".equals(customAction.getActionName()) && customAction.getInputMap() != null
            && BMC_DSM_USER_FEEDBACK_DEF_NAME.equals(customAction.getInputMap().get("eventDefinitionName"))) {
            Map<String, Object> inputMap = customAction.getInputMap();
            Map<String, Object> publishEventValuesParam =  MapUtils.getMap(inputMap, "values");
            // A Location already in the values map takes precedence; otherwise the context's
            // location, if non-blank, is written into the action's own values map.
            if (publishEventValuesParam != null && !publishEventValuesParam.containsKey(EVENT_ATTRIBUTE_LOCATION)) {
                populateLocationAttribute(chatContext, publishEventValuesParam);
            }
        }
    }

}
