package com.zaldetra.arsys.rx.services.chat.skype.ucwa;

/**
 * UCWA service for ChatBot.
 *
 *
 */
public interface UCWAChatResourceService {
    /**
     * Registers the Chat Application with the UCWA.
     *
     * @param chatApplicationName
     *            the chat application name.
     * @return true if the application is registered. Otherwise false
     */
    boolean registerChatApplication(String chatApplicationName);

    /**
     * ReRegisters the Chat Application with the UCWA.
     *
     * @param chatApplicationName
     *            the chat application name.
     * @return true if the application is registered. Otherwise false
     */
    boolean reRegisterChatApplication(String chatApplicationName);

    /**
     * Unregisters the Chat Application with the UCWA.
     *
     * @param chatApplicationName
     *            the chat application name.
     * @return true if the application is unregistered. Otherwise false
     */
    boolean unRegisterChatApplication(String chatApplicationName);

    /**
     * Status of the application.
     *
     * @param chatApplicationName
     *            the chat application name.
     * @return true if the application is registered. Otherwise false
     */
    boolean statusRegisterChatApplication(String chatApplicationName);
}
