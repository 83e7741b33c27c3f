package com.zaldetra.arsys.rx.services.chat.domain;

import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;

import java.util.List;

public interface ChatEventHandler<T extends ChatEvent> {

	String DELIMITER_COLON = ":";
	String START_HTML_TAG = "<html>";
	String END_HTML_TAG = "</html>";

	/**
	 * Reads the provider for which this events handler has been created
	 *
	 * @return provider for which this events handler has been created
	 */
	String getChatbotProvider();

	/**
	 * Handles a request coming from a chat channel
	 *
	 * @param chatApplication
	 *            chat channel/application to which the bot is sharing the pairing ID
	 * @param chatEvent
	 *            which is handled by the events handler
	 * @return result of handling the event
	 */
	String handleEvent(ChatbotChannelConfiguration chatApplication, T chatEvent);

	/**
	 * Converts a chat event request into a chat event
	 *
	 * @param requestBody
	 *            request received from the chat channel
	 * @return chat event built from the request
	 */
	T convertToChatEvent(ChatEventRequest requestBody);

	/**
	 * Posts output text as a converstional response to the chat application
	 *
	 * @param chatApplication
	 *            for which the message needs to be posted
	 * @param outputText
	 *            that needs to be sent as a converstional response to the chat application
	 * @param responses
	 *            response texts to post
	 * @param sender
	 *            of the message
	 */
	void postMessage(ChatbotChannelConfiguration chatApplication, String outputText, List<ResponseText> responses,
			String sender);

	/**
	 * Gets a JSON description of the chat channel for which the listener is listening for incoming messages
	 *
	 * @return coarse-grained chat channel/application configuration
	 */
	String getChatbotApplicationDescriptorJson();

	/**
	 * Validates the chat event request
	 *
	 * @param chatEvent
	 *            probably request payload contents
	 * @param request
	 *            object that contains all components of a REST request
	 * @param chatApplication
	 *            from which the request is received
	 * @return true or false- whether the request is valid or not
	 */
	boolean validateRequest(T chatEvent, ChatEventRequest request, ChatbotChannelConfiguration chatApplication);

	/**
	 * Formats the output text to be suitable for the chat application. For example, Slack bots require text to be
	 * formatted in a specific manner.
	 *
	 * @param text
	 *            text to format
	 * @param locale
	 *            locale of the text
	 * @return formated output text from the character service
	 */
	@Deprecated(since = "20.2.0", forRemoval = true)
	String formatOutputText(String text, String locale);

	/**
	 * Sets the channel service ID for the chat application
	 *
	 * @param chatApplication
	 *            chat channel configuration
	 */
	void setChannelServiceId(ChatbotChannelConfiguration chatApplication);

	/**
	 * Sets the localization service
	 *
	 * @param localizationService
	 *            to set
	 */
	void setLocalizationService(LocalizationService localizationService);

	void setRealtimeLocalizationService(RealtimeLocalizationService realtimeLocalizationService);

}
