package com.zaldetra.arsys.domain.chat;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

/**
 * Holds a UCWA application's link, managing server and auth token, tied to a chatbot configuration
 * by its id.
 */
public interface ChatbotSkypeChannelUCWAApplication extends EntryBackedObject {



    /**
     * Return the authToken
     * 
     * @return
     */
    public String getAuthToken();


    /**
     * Return the chatbotConfigurationId
     * 
     * @return
     */
    public String getChatbotConfigurationId();


    /**
    * Return the channelType
    * 
    * @return
    */
    public String getChannelType();

    /**
     * Return the applicationValue
     * 
     * @return
     */
    public String getApplicationValue();

    /**
     * Return the applicationLink
     * 
     * @return
     */
    public String getApplicationLink();

    /**
     * Return the managingServer
     * 
     * @return
     */
    public String getManagingServer();

}
