package com.zaldetra.arsys.domain.chat;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

/**
 * Links a channel type and descriptor to a chatbot configuration and a bundle by their id strings.
 */
public interface ChatbotChannel extends EntryBackedObject {


    /**
     * Return the channel type
     * 
     * @return
     */
    public String getType();

    /**
     * Return the channel descriptor
     * 
     * @return
     */
    public String getDescriptor();

    /**
     * Return the chatbotConfigurationId
     * 
     * @return
     */
    public String getChatbotConfigurationId();

    /**
     * Return the bundle Id
     * 
     * @return
     */
    public String getBundleId();
}
