/*
 * Holds the mutable per-locale chatbot settings: display texts, the provider workspace and
 * credentials, search provider settings, topic synonyms and option buttons. equals and hashCode
 * cover only ten string fields. Two instances that differ only in synonyms, search settings or
 * option buttons therefore compare equal and hash alike. SearchProviderType maps the integer
 * provider codes to constants.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class ChatbotLocale {

	private String welcomeMessage;
	
	private String footerMessage;
	
	private String chatbotName;
		
	private String workspaceId;
	
	private String chatLocale;
		
	private String chatbotConfigurationId;
	
	private String credentialType;

	private String secret;
	
	private String userName;

	private String chatbotLocaleId;
	
	/**
	 * Maps each topic to its synonym list. The map is held by reference and plays no part in
	 * equals or hashCode.
	 */
	private Map<String, List<String>> synonymsByTopics;
	
	/**
	 * Raw provider code. SearchProviderType.valueOf turns 1, 2 or 10 into a constant and any other
	 * value into null.
	 */
	private int searchProvider;
	
	private String searchDatasetNames;
	
	/**
	 * Each constant carries a fixed integer code. The codes are not contiguous (1, 2, 10), so
	 * ordinal() cannot stand in for them.
	 */
	public enum SearchProviderType {
		DWP			(1),
		REMEDY_FORCE(2),
		COGNITIVE	(10);
		
		private int code;
		
		SearchProviderType(int code)
		{
			this.code = code;
		}
		
		/**
		 * An enum's static initialisers run after its constants are created, so the loop below
		 * sees all three values.
		 */
		private static Map<Integer, SearchProviderType> map = new HashMap<Integer, SearchProviderType>(); 
		 
		static 
		{
			for (SearchProviderType legEnum : SearchProviderType.values()) 
			{
				map.put(legEnum.code, legEnum);
			}
		}
		
		/**
		 * Overloads the generated valueOf(String). It returns null instead of throwing for an
		 * unknown code, e.g. valueOf(3).
		 */
		public static SearchProviderType valueOf(int code) 
		{
			return map.get(code);
		}

	}
	
	public String getCredentialType() {
		return credentialType;
	}

	public void setCredentialType(String credentialType) {
		this.credentialType = credentialType;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getWelcomeMessage() {
		return welcomeMessage;
	}

	public void setWelcomeMessage(String welcomeMessage) {
		this.welcomeMessage = welcomeMessage;
	}
	
	public String getFooterMessage() {
		return footerMessage;
	}

	public void setFooterMessage(String footerMessage) {
		this.footerMessage = footerMessage;
	}

	public String getChatbotName() {
		return chatbotName;
	}

	public void setChatbotName(String chatbotName) {
		this.chatbotName = chatbotName;
	}
	
	public String getWorkspaceId() {
		return workspaceId;
	}

	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}

	public String getChatLocale() {
		return chatLocale;
	}

	public void setChatLocale(String chatLocale) {
		this.chatLocale = chatLocale;
	}

	public String getChatbotConfigurationId() {
		return chatbotConfigurationId;
	}

	public void setChatbotConfigurationId(String chatbotConfigurationId) {
		this.chatbotConfigurationId = chatbotConfigurationId;
	}
	
	public String getChatbotLocaleId() {
		return chatbotLocaleId;
	}

	public void setChatbotLocaleId(String chatbotLocaleId) {
		this.chatbotLocaleId = chatbotLocaleId;
	}

	public int getSearchProvider() {
		return searchProvider;
	}
	
	public String getSearchDatasetNames() {
		return searchDatasetNames;
	}

	public void setSearchProvider(int searchProvider) {
		this.searchProvider = searchProvider;
	}
	
	public void setSearchDatasetNames(String searchDatasetNames) {
		this.searchDatasetNames = searchDatasetNames;
	}
	
	public Map<String, List<String>> getSynonymsByTopics() {
		return synonymsByTopics;
	}

	public void setSynonymsByTopics(Map<String, List<String>> synonymsByTopics) {
		this.synonymsByTopics = synonymsByTopics;
	}

	/**
	 * Hashes the same string fields that equals compares.
	 */
	@Override
    public int hashCode() {
        return Objects.hash(chatbotConfigurationId, chatbotName, welcomeMessage, footerMessage, chatLocale,
                workspaceId, userName, credentialType, secret, chatbotLocaleId);
    }

    /**
     * Compares the ten string fields with the null-safe StringUtils.equals, so two nulls count as
     * equal. The exact class check means a subclass instance never equals a plain ChatbotLocale,
     * which keeps the relation symmetric.
     */
    @Override
    public boolean equals(Object obj) {
    	boolean result = false;
    	
	    if (null != obj && this.getClass() == obj.getClass()) {
	    	ChatbotLocale locale = null;
	    	locale = (ChatbotLocale) obj;
	    	
	    	if (null != locale 
	    			&& StringUtils.equals(this.chatbotConfigurationId, locale.getChatbotConfigurationId())
	    			&& StringUtils.equals(this.chatbotName, locale.getChatbotName()) 
	    			&& StringUtils.equals(this.welcomeMessage, locale.getWelcomeMessage())
	    			&& StringUtils.equals(this.footerMessage, locale.getFooterMessage())
	    			&& StringUtils.equals(this.chatLocale, locale.getChatLocale())
	    			&& StringUtils.equals(this.workspaceId, locale.getWorkspaceId())
	    			&& StringUtils.equals(this.userName, locale.getUserName())
	    			&& StringUtils.equals(this.credentialType, locale.getCredentialType())
	    			&& StringUtils.equals(this.secret, locale.getSecret())
					&& StringUtils.equals(this.chatbotLocaleId, locale.getChatbotLocaleId())) 
	    	{
	    		result = true;
	    	}
	    	
	    } else {
	    	result = false;
	    }
	    
    	return result;
    }
	

	/**
	 * Plain reference to the option buttons; equals and hashCode ignore it.
	 */
	private OptionsText optionButtons;

	/**
	 * The option buttons the chatbot shows in this locale.
	 */
	public OptionsText getOptionButtons() {
		return optionButtons;
	}

	public void setOptionButtons(OptionsText optionButtons) {
		this.optionButtons = optionButtons;
	}
}
