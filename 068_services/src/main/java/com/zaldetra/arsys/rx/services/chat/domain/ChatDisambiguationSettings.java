package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * Chatbot disambiguation settings
 * 
 */
public class ChatDisambiguationSettings {

	private String prompt;
	private String noneOfTheAbovePrompt;
	private boolean enabled;

	/**
	 * @return prompt to display in ChatUI above disambiguation options
	 */
	public String getPrompt() {
		return prompt;
	}

	/**
	 * @param prompt
	 *            prompt to display in ChatUI above disambiguation options
	 */
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	/**
	 * @return noneOfTheAbovePrompt prompt to display in ChatUI below disambiguation options
	 */
	public String getNoneOfTheAbovePrompt() {
		return noneOfTheAbovePrompt;
	}

	/**
	 * @param noneOfTheAbovePrompt
	 *            prompt to display in ChatUI below disambiguation options
	 */
	public void setNoneOfTheAbovePrompt(String noneOfTheAbovePrompt) {
		this.noneOfTheAbovePrompt = noneOfTheAbovePrompt;
	}

	/**
	 * @return whether disambiguation is enabled for this character.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled
	 *            whether disambiguation is enabled for this character.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
