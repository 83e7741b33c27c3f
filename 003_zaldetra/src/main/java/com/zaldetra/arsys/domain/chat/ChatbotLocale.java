package com.zaldetra.arsys.domain.chat;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

/**
 * An object to access chatbot locale configuration properties and description.
 * 
 *
 */
public interface ChatbotLocale extends EntryBackedObject {


    /**
     * Same placeholder text as in ChatbotApplication and ChatbotConfiguration. As an interface
     * field it is one shared constant, not per-entry state. Unlike the String getters,
     * getSearchProvider returns a primitive int.
     */
    public final String CHATBOT_LOCALE_VALUE = "<Please enter valid configuration>";

    /**
     * Return the description
     * 
     * @return
     */
    public String getDescription();

    /**
     * Return the chatbot locale
     * 
     * @return
     */
    public String getChatbotLocale();

    /**
     * Return the chatbot Configuration Id
     * 
     * @return
     */
    public String getChatbotConfigurationId();

    /**
     * Return the local chabot name
     * 
     * @return
     */
    public String getLocalizedChatbotName();

    /**
     * Return the chatbot welcome Message
     * 
     * @return
     */
    public String getChatbotWelcomeMessage();

    /**
     * Return the chatbot Footer Message
     * 
     * @return
     */
    public String getChatbotFooterMessage();

    /**
     * Return the chatbot Workspace
     * 
     * @return
     */
    public String getChatbotWorkspace();

    /**
     * Return the credential Type
     * 
     * @return
     */
    public String getCredentialType();

    /**
     * Return the user Name
     * 
     * @return
     */
    public String getUserName();

    /**
     * Return the locale secret
     * 
     * @return
     */
    public String getSecret();

    /**
     * Return the search provider.
     * 
     * @return
     */
    public int getSearchProvider();

    /**
     * Return the search dataset names
     * 
     * @return
     */
    public String getSearchDatasetNames();

    /**
     * Return the synonyms by topics
     * 
     * @return
     */
    public String getSynonymsByTopics();

    /**
     * Return the option buttons
     * 
     * @return
     */
    public String getOptionButtons();
}
