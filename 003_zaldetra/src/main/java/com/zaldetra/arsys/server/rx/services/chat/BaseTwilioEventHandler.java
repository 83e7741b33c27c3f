package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.common.utils.XmlSecurityUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.common.HtmlUtils;
import com.zaldetra.arsys.server.rx.services.chat.twilio.TwilioChatId;
import com.zaldetra.arsys.server.rx.services.firebase.FirebaseConfigurationSetting;
import com.zaldetra.arsys.server.rx.services.firebase.FirebaseShortLinks;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Twilio-side helpers shared by chat event handlers: channel property lookup, JSON chat ids,
 * splitting by the 1600-character limit, and shortening links inside an HTML block.
 */
public class BaseTwilioEventHandler extends BaseEventHandler {

	public static final String START_HTML_TAG = "<html>";
	public static final String END_HTML_TAG = "</html>";

	/**
	 * Configuration key for Twilio message service
	 */
	public static final String TWILIO_MESSAGE_SERVICE_ID = "twilioMessageServiceId";

	/**
	 * Configuration key for Twilio account id
	 */
	public static final String TWILIO_ACCOUNT_ID = "twilioAccountId";

	/**
	 * Configuration key for Twilio authentication token
	 */
	public static final String TWILIO_AUTHENTICATION_TOKEN = "twilioAuthenticationToken";

	/**
	 * HTTP Request header name for Twilio message signature
	 */
	protected static final String TWILIO_SIGNATURE_HEADER = "x-twilio-signature";

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(BaseTwilioEventHandler.class);
	public static final String TWILIO_FEATURE_ID = "DRIST-3457";
	public static final String CHATBOT_SOURCE = "chatbot-source";
	protected static final int TWILIO_MESSAGE_CHAR_LIMIT = 1600;
	private static final String LINE_BREAK = "\n";

	private ChatbotConfigurationService chatbotConfigurationService;
	private AdminSettingsService adminSettingService;

	public BaseTwilioEventHandler() {
	}

	public BaseTwilioEventHandler(ChatbotConfigurationService chatbotConfigurationService, AdminSettingsService adminSettingService) {
		this.chatbotConfigurationService = chatbotConfigurationService;
		this.adminSettingService = adminSettingService;
	}

	/**
	 * Gets the defined configuration parameters for Twilio application
	 *
	 * @return The serialized JSON descriptor
	 */
	public String getChatbotApplicationDescriptorJson() {
		// Template with the three Twilio keys and empty values: {"twilioMessageServiceId":"",
		// "twilioAccountId":"", "twilioAuthenticationToken":""}.
		return "{\"" + TWILIO_MESSAGE_SERVICE_ID + "\":\"\", "
				+ "\"" + TWILIO_ACCOUNT_ID + "\":\"\", " + "\"" + TWILIO_AUTHENTICATION_TOKEN + "\":\"\"}";
	}

	/**
	 * Gets the defined configuration parameters for the chatbot application
	 *
	 * @param chatbotChannel Information about the connection to the specific chat application channel
	 * @param propertyKey The property to retrieve
	 * @return the value of the property in the channel descriptor
	 */
	protected String getProperty(ChatbotChannelConfiguration chatbotChannel, String propertyKey) {
		// A channel without a descriptor throws; a descriptor without the key returns null. A
		// value that is not a String fails the cast.
		Map<String, Object> applicationDescriptor = chatbotChannel.getDescriptor();
		String token = null;
		if (applicationDescriptor != null) {
			token = (String) applicationDescriptor.get(propertyKey);
		} else {
			throw new RxFrameworkException(12112, propertyKey);
		}
		return token;
	}

	/**
	 * Generate chat id from chat application id and addresses for phone number and twilio phone number pair
	 *
	 * @param chatApplicationId twilio chat application id
	 * @param phoneNumber The from number for the phone pair channel
	 * @param twilioNumber The to number for the phone pair channel
	 * @return the chat id to use
	 */
	protected String generateChatId(String chatApplicationId, String phoneNumber, String twilioNumber) {
		// The chat id is this object written as JSON. getPhoneNumberFromChatId and getTwilioChatId
		// read it back, so its fields must stay in step with them.
		TwilioChatId chatId = new TwilioChatId();
		chatId.setApplicationId(chatApplicationId);
		chatId.setPhoneNumber(phoneNumber);
		chatId.setTwilioNumber(twilioNumber);
		String chatIdJson;
		try {
			ObjectMapper mapper = new ObjectMapper();
			chatIdJson = mapper.writeValueAsString(chatId);
		} catch (IOException e) {
			LOGGER.error("Exception creating Twilio chat id as json:", e);
			throw new RxFrameworkException(12084, e);
		}
		return chatIdJson;
	}

	/**
	 * Gets the phone number from the chat id generated by eventHandler.generateChatId
	 *
	 * @param chatIdJson The generated chat id
	 * @return the phone number associated with this chatId
	 */
	protected String getPhoneNumberFromChatId(String chatIdJson) {
		String phoneNumber;

		try {
			LOGGER.info("Getting phone Number from chat Id: " + chatIdJson);
			ObjectMapper mapper = new ObjectMapper();
			// Input that is not JSON for TwilioChatId fails with IOException and is rethrown as
			// RxFrameworkException.
			TwilioChatId chatId = mapper.readValue(chatIdJson, TwilioChatId.class);
			phoneNumber = chatId.getPhoneNumber();
		} catch (IOException e) {
			LOGGER.error("Exception getting phone number from twilio chatId : " + chatIdJson);
			throw new RxFrameworkException(12085, e);
		}
		return phoneNumber;
	}

	/**
	 * Same parsing as getPhoneNumberFromChatId, but returns the whole id.
	 */
	protected TwilioChatId getTwilioChatId(String chatIdJson) {
		TwilioChatId chatId;

		try {
			LOGGER.info("Deserializing TwilioChatId from chat Id: " + chatIdJson);
			ObjectMapper mapper = new ObjectMapper();
			chatId = mapper.readValue(chatIdJson, TwilioChatId.class);
		} catch (IOException e) {
			LOGGER.error("Exception deserializing TwilioChatId from twilio chatId : " + chatIdJson);
			throw new RxFrameworkException(12085, e);
		}

		return chatId;
	}

	@Override
	protected String encloseInHtmlTag(String htmlText) {
		return HtmlUtils.encloseInHtmlTag(htmlText);
	}

	/**
	 * Every chunk ends with a line break. Empty input gives one empty chunk. A single line at or
	 * over the limit is never cut and goes out as its own chunk.
	 */
	protected List<String> splitMessageBySize(String message) {
		List<String> messages = new ArrayList<String>();
		StringBuilder stringBuilder = new StringBuilder();

		// Splitting on the line break drops empty tokens, so blank lines are not kept. message
		// must not be null.
		String[] lines = StringUtils.split(message, LINE_BREAK);
		// Two characters are reserved per line. Example: 1590 collected plus an 8-character line
		// gives 1600, which is not under the limit, so the collected text is sent first.
		for(String line:lines) {
			// check to see if we have more than the size limit
			// twilio has size limit minus 2 for break line
			if( (stringBuilder.length() + line.length() + 2) < TWILIO_MESSAGE_CHAR_LIMIT) {
				stringBuilder.append(line);
				stringBuilder.append(LINE_BREAK);
			}
			else {
				// append what we have collected which is under the size limit and start fresh
				String flushMessage = stringBuilder.toString();
				if(StringUtils.isNotEmpty(flushMessage)) {
					messages.add(flushMessage);
				}
				stringBuilder = new StringBuilder();
				stringBuilder.append(line);
				stringBuilder.append(LINE_BREAK);
			}
		}
		// The last chunk is always added, even when it is empty.
		messages.add(stringBuilder.toString());
		return messages;
	}

	/**
	 * Only the first <html>…</html> block is parsed. Text before and after it is kept as is.
	 * Without Firebase settings, the message is returned unchanged.
	 */
	public String applyShortLinks(String contentMessage, String botId) {
		if (!(StringUtils.isEmpty(contentMessage)) && contentMessage.contains(START_HTML_TAG)) {
			FirebaseConfigurationSetting firebaseConfigurationSetting = FirebaseShortLinks.getFirbaseConfigurationDetails(adminSettingService,
					chatbotConfigurationService, botId);
			if(firebaseConfigurationSetting==null) {
				return contentMessage;
			}
			try {
				LOGGER.debug("Converting long urls to short. contentMessage: " + contentMessage);
				// If END_HTML_TAG is missing or comes before the start tag, substring throws. The
				// catch then returns the message unchanged.
				int textPrefix = contentMessage.indexOf(START_HTML_TAG);
				int textSuffix = contentMessage.indexOf(END_HTML_TAG);

				String textPrefixStr = contentMessage.substring(0, textPrefix);
				String textSuffixStr = contentMessage.substring(textSuffix + END_HTML_TAG.length());

				String htmlCode = contentMessage.substring(textPrefix, textSuffix + END_HTML_TAG.length());

				// A bare & is not valid XML, so every & is escaped before parsing. An existing
				// "&amp;" becomes "&amp;amp;" and parses back to "&amp;".
				htmlCode = htmlCode.replace("&", "&amp;");
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				XmlSecurityUtil.addXXEFlags(factory);
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource is = new InputSource(new StringReader(htmlCode));
				Document doc = builder.parse(is);
				doc.getDocumentElement().normalize();
				NodeList nList = doc.getElementsByTagName("a");
				for (int i = 0; i < nList.getLength(); i++) {
					Node nNode = nList.item(i);
					if (nNode.getNodeType() == Node.ELEMENT_NODE) {
						Element eElement = (Element) nNode;
						// This undoes the extra level for links that were already escaped.
						// Example: "a=1&amp;b=2" parses as "a=1&amp;b=2" and becomes "a=1&b=2".
						// "a=1&b=2" parses as "a=1&b=2" directly.
						String url = eElement.getAttribute("href").replace("&amp;", "&");
						String shortUrl = FirebaseShortLinks.convertLongUrlToShort(url,
								firebaseConfigurationSetting.getApiKey(), firebaseConfigurationSetting.getDomain());
						// If shortening fails, the original long link is kept.
						eElement.setAttribute("href", shortUrl != null ? shortUrl : url);
					}
				}

				DOMSource domSource = new DOMSource(doc);
				TransformerFactory transFactory = TransformerFactory.newInstance();
				XmlSecurityUtil.addXXEFlags(transFactory);
				Transformer transformer = transFactory.newTransformer();
				StringWriter out = new StringWriter();
				StreamResult result = new StreamResult(out);
				transformer.transform(domSource, result);
				// The transformer's output replaces only the html block. The prefix and suffix
				// text are joined back around it.
				contentMessage = textPrefixStr + out.toString() + textSuffixStr;
				LOGGER.debug("Converting long urls to short links completed.");
			} catch (Exception e) {
				// Not a fatal error, because short links are not mandatory
				LOGGER.warn(new StringBuilder("Failed to convert long urls to short links:").append(e.getMessage()).toString());
			}
		}
		return contentMessage;
	}

}
