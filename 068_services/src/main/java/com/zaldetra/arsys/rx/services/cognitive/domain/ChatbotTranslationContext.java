/*
 * Carries the locale settings of one chatbot exchange and decides from them whether a message must
 * be translated; the constructor does not set the user time zone, which stays null until its
 * setter is called.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

public class ChatbotTranslationContext {

	private boolean enableTranslation;
	private String workspaceLocale;
	private String userLocale;
	private String userTimeZone;

	public ChatbotTranslationContext(boolean enableTranslation, String workspaceLocale, String userLocale) {
		this.enableTranslation = enableTranslation;
		this.workspaceLocale = workspaceLocale;
		this.userLocale = userLocale;
	}

	public String getUserTimeZone() {
		return userTimeZone;
	}

	public void setUserTimeZone(String userTimeZone) {
		this.userTimeZone = userTimeZone;
	}

	public boolean isEnableTranslation() {
		return enableTranslation;
	}

	public void setEnableTranslation(boolean translation) {
		this.enableTranslation = translation;
	}

	public String getWorkspaceLocale() {
		return workspaceLocale;
	}

	public void setWorkspaceLocale(String workspaceLocale) {
		this.workspaceLocale = workspaceLocale;
	}

	public String getUserLocale() {
		return userLocale;
	}

	public void setUserLocale(String userLocale) {
		this.userLocale = userLocale;
	}

	public boolean isTranslationRequired() {
		// Required only when translation is enabled and the two locales differ ignoring case:
		// "en_US" and "EN_us" need none, and a null user locale counts as different. The workspace
		// locale is read only when translation is enabled.
		if (isEnableTranslation() && !getWorkspaceLocale().equalsIgnoreCase(getUserLocale())) {
			return true;
		} else
			return false;
	}

}
