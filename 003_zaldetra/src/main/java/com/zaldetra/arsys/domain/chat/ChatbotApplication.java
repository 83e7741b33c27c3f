package com.zaldetra.arsys.domain.chat;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Map;

/**
 * An object to access chatbot application names, description and id's.
 * 
 *
 */
public interface ChatbotApplication extends EntryBackedObject {


    /**
     * Interface fields are implicitly public static final. This text matches the placeholders in
     * ChatbotConfiguration and ChatbotLocale, so changing one makes them differ.
     */
    public final String CHATBOT_APPLICATION_EXPORT_VALUE = "<Please enter valid configuration>";

    /**
     * Return the description
     * 
     * @return
     */
    public String getDescription();

    /**
    * Return the chat workspace id for the record
    * 
    * @return
    */
    public String getChatWorkspaceId();

    /**
     * Return the chat bot application id
     * 
     * @return
     */
    public String getChatbotApplicationId();

    /**
     * Return the rx bundle id
     * 
     * @return
     */
    public String getRxBundleId();

    /**
     * Return the chatbot provider
     * 
     * @return
     */
    public String getChatbotProvider();

    /**
     * Return the chatbot application descriptor in key value pair format
     * 
     * @return
     */
    public Map<String, Object> getChatbotApplicationDescriptor();

    /**
    	 *  Return the developer id
    	 * 
    	 * @return
    	 */
    public String getDeveloperId();
}
