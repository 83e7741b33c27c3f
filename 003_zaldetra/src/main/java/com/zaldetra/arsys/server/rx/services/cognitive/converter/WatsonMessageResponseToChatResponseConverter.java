/*
 * Converts the one assistant MessageResponse given at construction into a CognitiveChatResponse.
 * convert copies the context properties, intents and entities, adds the conversation id and system
 * properties as chat variables, and then builds a chat action from the output data. If the first
 * generic output is a suggestion, its title and labels become the reply and options, and the
 * method returns early. Otherwise each output text becomes a ResponseText, tagged with question
 * details taken from context variables. buildChatAction chooses a service action when an action
 * type name is present, or else a process start action by guid or by name, and throws when an
 * action map names none of these.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.converter;

import com.zaldetra.arsys.rx.services.chat.domain.ChatAction;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import com.zaldetra.arsys.rx.services.chat.domain.QuestionDetails;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.runtime.ServiceChatAction;
import com.zaldetra.arsys.server.rx.services.chat.runtime.StartProcessInstanceChatAction;
import com.ibm.watson.assistant.v1.model.Context;
import com.ibm.watson.assistant.v1.model.DialogSuggestion;
import com.ibm.watson.assistant.v1.model.MessageResponse;
import com.ibm.watson.assistant.v1.model.OutputData;
import com.ibm.watson.assistant.v1.model.RuntimeResponseGeneric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Converter for Watson MessageResponse to custom chat response
 * 
 */
public class WatsonMessageResponseToChatResponseConverter implements Converter<CognitiveChatResponse> {
	
	/**
	 * Response type values that limit question details to the last output text.
	 */
	private static final String RESPONSE_TYPE_SURVEY = "Survey";
	private static final String RESPONSE_TYPE_LOOKUP = "Lookup";
	/**
	 * Keys read from the map stored under "action" in the output data.
	 */
	public static final String WATSON_CONVERSATION_PROPERTY_ACTION = "action";
	public static final String WATSON_CONVERSATION_PROPERTY_ACTION_TYPE_NAME = "actionTypeName";
	private static final String WATSON_CONVERSATION_PROPERTY_PROCESS_DEF_NAME = "processDefinitionName";
	private static final String WATSON_CONVERSATION_PROPERTY_PROCESS_DEF_GUID = "processDefinitionGuid";
	private static final String WATSON_CONVERSATION_PROPERTY_INPUT_MAP = "inputMap";
	private static final String WATSON_CONVERSATION_PROPERTY_OUTPUT_MAP = "outputMap";
	private static final String WATSON_CONVERSATION_PROPERTY_WAIT_FOR_ACTION_EXECUTION ="waitForActionExecution";	
	/**
	 * Keys under which context data is stored in the chat variables map.
	 */
	private static final String WATSON_CONVERSATION_SYSTEM_PROPERTY = "system";
	private static final String WATSON_CONVERSATION_ID = "conversationId";
	/**
	 * Chat variable names read while building each ResponseText.
	 */
	public static final String BMC_REQUEST_ID_VARIABLE = "bmc_requestId";
	public static final String BMC_LOOKUP_QUESTION_THRESHOLD = "bmc_lookupThreshold";
	
	private MessageResponse messageResponse;
	
	/**
	 * Constructor
	 * 
	 * @param messageResponse - Watson MessageResponse
	 */
	public WatsonMessageResponseToChatResponseConverter(MessageResponse messageResponse) {
		this.messageResponse = messageResponse;
	}
	
	/**
	 * Convert Watson MessageResponse to custom chat response
	 */
	@Override
	public CognitiveChatResponse convert() {
		ResponseText responseText = null;
		List<ResponseText> responseTexts = new ArrayList<ResponseText>();
		final List<RuntimeResponseGeneric> generic=messageResponse.getOutput().getGeneric();
		// Context properties are passed as null when the response has no context, while intents,
		// entities and the still-empty text list are passed as they are.
		CognitiveChatResponse chatResponse = new CognitiveChatResponse(messageResponse.getContext() == null ? null : messageResponse.getContext().getProperties(),
																	   messageResponse.getIntents(),
																	   messageResponse.getEntities(),
																	   responseTexts);
		
		if (messageResponse.getContext() != null) {
			chatResponse.getChatVariables().put(WATSON_CONVERSATION_ID, messageResponse.getContext().getConversationId());
		}
		if (messageResponse.getContext() != null && messageResponse.getContext().getSystem() != null) { 
			chatResponse.getChatVariables().put(WATSON_CONVERSATION_SYSTEM_PROPERTY, messageResponse.getContext().getSystem().getProperties());
		}
		
		// The action is built before any text handling, so an action map without a usable identity
		// throws and stops the whole conversion, even for a suggestion reply.
		chatResponse.setChatAction(buildChatAction(messageResponse.getOutput()));
		// Only the first generic element is inspected. A suggestion with no suggestion list still
		// adds its title, then falls through to the final return, with no output texts processed
		// and suggestions left unset.
		if(CollectionUtils.isNotEmpty(generic) && generic.get(0).responseType().equals("suggestion")){
			responseTexts.add(new ResponseText(generic.get(0).title()));
				final List<DialogSuggestion> dialogSuggestions=generic.get(0).suggestions();
				if(CollectionUtils.isNotEmpty(dialogSuggestions)){
					List<LabelValuePair> options = new ArrayList<LabelValuePair>();
					for(DialogSuggestion dialogSuggestion: dialogSuggestions)
						options.add(new LabelValuePair(dialogSuggestion.label(),dialogSuggestion.label()));
					chatResponse.getChatVariables().put("sys_options", options);
					chatResponse.setCurrentDialogSuggestions(dialogSuggestions);
					// Returning here skips the later reset, so the current suggestions stay set
					// for this reply.
					return chatResponse;
				}
		}else{
			final List<String> outputTexts = messageResponse.getOutput().getText();
			if (outputTexts != null && !outputTexts.isEmpty()) {
				// The response type is read once from the context and applies to every output
				// text.
				final String reponseTypeText = getResponseType(messageResponse.getContext());
				
				for (int i = 0; i < outputTexts.size(); i++) {
					// boolean to represent if current index is last item in output texts
					final boolean isLastItem = (i == outputTexts.size() - 1);
					responseText = new ResponseText(outputTexts.get(i));
					// The question id comes from chat variables that were copied from the context
					// properties.
					final String questionId = (String) chatResponse.getChatVariables().get("bmc_dynamicQuestionId");
					
					String threshold = null;
					// A threshold is only given for Lookup and defaults to "0". For example, a
					// Lookup with no threshold variable gets threshold 0 in its details.
					if(RESPONSE_TYPE_LOOKUP.equals(reponseTypeText)){
						threshold =  (String) chatResponse.getChatVariables().get(BMC_LOOKUP_QUESTION_THRESHOLD); 
						// setting threshold to 0 if not available
						if(threshold == null){
							threshold = "0";
						}
					}
					
					setQuestionType(responseText, reponseTypeText, isLastItem, questionId, threshold);
					// The request id comes from the chat variables and stays null when that
					// variable is absent.
					responseText.setRequestId((String) chatResponse.getChatVariables().get(BMC_REQUEST_ID_VARIABLE));
					responseTexts.add(responseText);
				}
				
			}
			// Non-suggestion replies always clear any current dialog suggestions.
			chatResponse.setCurrentDialogSuggestions(null);
		}
		return chatResponse;
	}

	/**
	 * Set the question type in ResponseText if the responseTypeText is not empty and is not null
	 * <br>If responseTypeText is "Survey" or "Lookup" then it is only set on the last item
	 * 
	 * @param responseText 
	 * @param reponseTypeText
	 * @param isLastItem
	 * @param questionId 
	 * @param threshold 
	 */
	private void setQuestionType(ResponseText responseText, String reponseTypeText, final boolean isLastItem, final String questionId, final String threshold) {
		if (!StringUtils.isEmpty(reponseTypeText)) {
			boolean isSurveyType = RESPONSE_TYPE_SURVEY.equals(reponseTypeText);
			boolean isLookupType = RESPONSE_TYPE_LOOKUP.equals(reponseTypeText);
			
			// Other response types tag every text. Survey and Lookup tag only the last one. For
			// example, with three texts and type "Survey", only the text at index 2 gets question
			// details.
			if ((!isSurveyType && !isLookupType) || ((isSurveyType || isLookupType) && isLastItem)) {
				QuestionDetails details = new QuestionDetails();
				details.setQuestionId(questionId);
				details.setQuestionType(reponseTypeText);
				// StringUtils.isNumeric is false for null, empty, signed or decimal strings, so
				// non-Lookup types and values such as "-1" or "2.5" leave the threshold unset.
				if(StringUtils.isNumeric(threshold)) {
					details.setThreshold(Integer.parseInt(threshold));
				}
				responseText.setQuestionType(reponseTypeText);
				responseText.setQuestionDetails(details);
			}
		}
	} 
	
	/**
	 * Gets the response type from Watson Conversation context.
	 * 
	 * @param context
	 * @return Response Type in String
	 */
	private String getResponseType(final Context context) {
		String responseTypeText = null;
		if (context != null) {
			final Object responseType = context.get("bmc_import_wizard_response_type");
			// Non-String values are ignored, which yields null, and setQuestionType then does
			// nothing.
			if (responseType instanceof String) {
				responseTypeText = (String) responseType;
			}
		}
		return responseTypeText;
	}
	
	/**
	 * Build Chat action from Watson OutputData
	 * 
	 * @param outputData - Watson OutputData
	 * 
	 * @return the chat action, or null if the output data has no action
	 */
	@SuppressWarnings("unchecked")
	private ChatAction buildChatAction(final OutputData outputData) {
		if (outputData == null) {
			return null;
		}
		
		final Object actionValue = outputData.get(WATSON_CONVERSATION_PROPERTY_ACTION);
		
		// A missing action, or one that is not a map, means no action and no exception.
		if (!(actionValue instanceof Map)) {
			return null;
		}
		
		ChatAction chatAction = null;
		final Map<String, Object> actionProps = (Map<String, Object>) actionValue;
		final String actionTypeName = (String) actionProps.get(WATSON_CONVERSATION_PROPERTY_ACTION_TYPE_NAME);
		// An action type name takes precedence over any process definition fields.
		if (actionTypeName != null) {
			ServiceChatAction rxCustomChatAction = new ServiceChatAction();
			// The service action gets the input map as stored, with string keys.
			rxCustomChatAction.setInputMap((Map<String, Object>) actionProps.get(WATSON_CONVERSATION_PROPERTY_INPUT_MAP));
			chatAction = rxCustomChatAction;
			chatAction.setActionName(actionTypeName);
		} else {
			StartProcessInstanceChatAction startProcessChatAction = null;
			final String processDefinitionGuid = (String) actionProps.get(WATSON_CONVERSATION_PROPERTY_PROCESS_DEF_GUID);
			// A guid is preferred over a name. Only the name path marks the identity as a name.
			if (processDefinitionGuid != null) {
				startProcessChatAction = new StartProcessInstanceChatAction();
				startProcessChatAction.setProcessDefinitionIdentity(processDefinitionGuid);
			} else {
				final String processDefinitionName = (String) actionProps.get(WATSON_CONVERSATION_PROPERTY_PROCESS_DEF_NAME);
				if (processDefinitionName != null) {
					startProcessChatAction = new StartProcessInstanceChatAction();
					startProcessChatAction.setNameAsIdentity(true);
					startProcessChatAction.setProcessDefinitionIdentity(processDefinitionName);
				}
			}
			
			chatAction = startProcessChatAction;
			if (startProcessChatAction != null && actionProps.containsKey(WATSON_CONVERSATION_PROPERTY_INPUT_MAP)) {
				final Map<String, Object> inputMap = (Map<String, Object>) actionProps.get(WATSON_CONVERSATION_PROPERTY_INPUT_MAP);
				final Map<Integer, Object> processInputMap = new HashMap<>();
				for (String key : inputMap.keySet()) {
					// Each input key must parse as an integer process variable id, so "7" maps to
					// 7, while a non-numeric key makes Integer.parseInt throw
					// NumberFormatException.
					final int processVariableId = Integer.parseInt(key);
					processInputMap.put(processVariableId, inputMap.get(key));
				}
				startProcessChatAction.setInputMap(processInputMap);
			}
		}
		
		if (chatAction != null) {
			chatAction.setOutputMap((Map<String, String>) actionProps.get(WATSON_CONVERSATION_PROPERTY_OUTPUT_MAP));
			// The wait flag is only set when present, so otherwise the action keeps its own
			// default.
			if (actionProps.get(WATSON_CONVERSATION_PROPERTY_WAIT_FOR_ACTION_EXECUTION) != null) {
				chatAction.setWaitForActionExecution((Boolean) actionProps.get(WATSON_CONVERSATION_PROPERTY_WAIT_FOR_ACTION_EXECUTION));
			}
		} else {
			// Reached when the action map has no type name, guid or name.
			throw new RxFrameworkException(12111, "action name");
		}
		
		return chatAction;
	}

}
