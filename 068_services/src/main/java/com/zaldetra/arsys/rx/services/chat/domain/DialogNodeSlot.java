/*
 * Mutable description of one slot in a dialog node. It holds the slot's condition, prompt and
 * prompt options, context maps, handlers, responses, default values and visibility settings. The
 * list getters create and keep an empty list when unset, so callers can add to them directly. A
 * slot includes its question unless told otherwise, and an unset confirmation flag reads as false.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents a slot in a dialog node
 *
 */
public class DialogNodeSlot
{	
	private String slotId;
	
	private String condition;
	
	private String saveAsVariable;

	private String prompt;

	/**
	 * Primitive, so a slot is optional until setIsRequired(true) is called. The
	 * getIsRequired/setIsRequired pair exposes it to bean tools as "isRequired".
	 */
	private boolean isRequired;
	
	private PromptOptions promptOptions;
	
	/**
	 * context and subContext are kept by reference, so changes made through the returned maps
	 * reach this slot.
	 */
	private Map<String, Object> context;
	
	private Map<String, Object> subContext;
	
	private String responseType;
	
	/**
	 * This structured visibility setting and the string visibleCondition below are held
	 * separately; neither is derived from the other.
	 */
	private SlotVisibilityCondition slotVisibilityCondition;
	
	private List<DialogNodeSlotHandler> slotHandlers;
	
	private IntegerFieldSlot integerFieldSlot;
	
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
	
	public String getSaveAsVariable() {
		return saveAsVariable;
	}

	public void setSaveAsVariable(String saveAsVariable) {
		this.saveAsVariable = saveAsVariable;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
	
	public PromptOptions getPromptOptions() {
		return promptOptions;
	}

	public void setPromptOptions(PromptOptions promptOptions) {
		this.promptOptions = promptOptions;
	}

	public Map<String, Object> getContext() {
		return context;
	}

	public void setContext(Map<String, Object> context) {
		this.context = context;
	}

	public Map<String, Object> getSubContext() {
		return subContext;
	}

	public void setSubContext(Map<String, Object> subContext) {
		this.subContext = subContext;
	}
	
	public String getSlotId() {
		return slotId;
	}

	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}
	
	public boolean getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public String getResponseType() {
		return responseType;
	}

	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}
	
	public SlotVisibilityCondition getSlotVisibilityCondition() {
		return slotVisibilityCondition;
	}

	public void setSlotVisibilityCondition(SlotVisibilityCondition slotVisibilityCondition) {
		this.slotVisibilityCondition = slotVisibilityCondition;
	}

	/**
	 * Returns the same list on every call once it is created, so handlers added to it stay on the
	 * slot.
	 */
	public List<DialogNodeSlotHandler> getSlotHandlers() {
		if (null == this.slotHandlers) {
			this.slotHandlers = new ArrayList<DialogNodeSlotHandler>();
		}
		return this.slotHandlers;
	}

	public void setSlotHandlers(List<DialogNodeSlotHandler> slotHandlers) {
		this.slotHandlers = slotHandlers;
	}

	public IntegerFieldSlot getIntegerFieldSlot() {
		return integerFieldSlot;
	}

	public void setIntegerFieldSlot(IntegerFieldSlot integerFieldSlot) {
		this.integerFieldSlot = integerFieldSlot;
	}
	

	private List<DialogNodeResponse> responses;

	private List<String> dependentSlots;

	/**
	 * Starts true, so a slot built without a call to setDoesIncludeQuestion asks its question.
	 */
	private boolean doesIncludeQuestion = true;

	/**
	 * Boxed so it can stay null, a third state apart from true and false. Its getter returns it
	 * unchanged, unlike the confirmation flag below.
	 */
	private Boolean doesDisplayPromptOptions;

	/**
	 * The chat default and the catalog default are separate values that may differ, and neither
	 * falls back to the other.
	 */
	private ChatDefaultValue defaultChatAnswer;

	private ChatDefaultValue defaultCatalogAnswer;

	/**
	 * Only the getter maps null to false. The stored value itself can still be null after
	 * setDoesNeedDefaultValueConfirmation(null).
	 */
	private Boolean doesNeedDefaultValueConfirmation;

	private String visibleCondition;

	/**
	 * The responses given once the slot is filled.
	 */
	public List<DialogNodeResponse> getResponses() {
		if (this.responses == null) {
			this.responses = new ArrayList<DialogNodeResponse>();
		}
		return responses;
	}

	public void setResponses(List<DialogNodeResponse> responses) {
		this.responses = responses;
	}

	/**
	 * The ids of the slots whose visibility depends on this slot's value; never null.
	 */
	public List<String> getDependentSlots() {
		if (this.dependentSlots == null) {
			this.dependentSlots = new ArrayList<String>();
		}
		return dependentSlots;
	}

	public void setDependentSlots(List<String> dependentSlots) {
		this.dependentSlots = dependentSlots;
	}

	/**
	 * Whether the slot's question is asked; a question removed from an optional slot with no
	 * dependents is left out.
	 */
	public boolean getDoesIncludeQuestion() {
		return doesIncludeQuestion;
	}

	public void setDoesIncludeQuestion(boolean doesIncludeQuestion) {
		this.doesIncludeQuestion = doesIncludeQuestion;
	}

	public Boolean getDoesDisplayPromptOptions() {
		return doesDisplayPromptOptions;
	}

	public void setDoesDisplayPromptOptions(Boolean doesDisplayPromptOptions) {
		this.doesDisplayPromptOptions = doesDisplayPromptOptions;
	}

	/**
	 * The value the chat proposes when the user gives none.
	 */
	public ChatDefaultValue getDefaultChatAnswer() {
		return defaultChatAnswer;
	}

	public void setDefaultChatAnswer(ChatDefaultValue defaultChatAnswer) {
		this.defaultChatAnswer = defaultChatAnswer;
	}

	/**
	 * The default value the catalog question carries.
	 */
	public ChatDefaultValue getDefaultCatalogAnswer() {
		return defaultCatalogAnswer;
	}

	public void setDefaultCatalogAnswer(ChatDefaultValue defaultCatalogAnswer) {
		this.defaultCatalogAnswer = defaultCatalogAnswer;
	}

	/**
	 * Whether the user confirms the default value before it is taken; unset reads as false.
	 */
	public Boolean getDoesNeedDefaultValueConfirmation() {
		return doesNeedDefaultValueConfirmation == null ? Boolean.FALSE : doesNeedDefaultValueConfirmation;
	}

	public void setDoesNeedDefaultValueConfirmation(Boolean doesNeedDefaultValueConfirmation) {
		this.doesNeedDefaultValueConfirmation = doesNeedDefaultValueConfirmation;
	}

	/**
	 * The condition under which the slot is asked, as the cognitive provider evaluates it.
	 */
	public String getVisibleCondition() {
		return visibleCondition;
	}

	public void setVisibleCondition(String visibleCondition) {
		this.visibleCondition = visibleCondition;
	}
}
