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
	/**
	 * Only slotHandlers is created on demand. Every other reference field stays null until set.
	 */
	private String slotId;
	
	private String condition;
	
	private String saveAsVariable;

	private String prompt;

	/**
	 * Defaults to false, so a slot is optional unless it is marked required.
	 */
	private boolean isRequired;
	
	private PromptOptions promptOptions;
	
	private Map<String, Object> context;
	
	private Map<String, Object> subContext;
	
	private String responseType;
	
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

	/**
	 * Returns null when no context was set, unlike getSlotHandlers().
	 */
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
	
	/**
	 * The get/set prefix makes Jackson name the property "isRequired". A boolean isRequired()
	 * getter would name it "required".
	 */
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
	 * Creates and stores an empty list on first use, so it never returns null and additions
	 * persist.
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
	
}
