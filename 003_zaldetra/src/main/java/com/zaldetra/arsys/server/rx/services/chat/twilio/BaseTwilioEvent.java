/*
 * Parses a form-encoded webhook body into a name-to-value map and derives sender and media
 * attachment details from it. The constructor fills properties through parseEventString, which
 * subclasses reuse, and the getters then read from that shared map. getChatAttachments reads the
 * NumMedia count and the indexed MediaUrl and MediaContentType entries to build one
 * ChatAttachmentInfo per usable media item.
 */
package com.zaldetra.arsys.server.rx.services.chat.twilio;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.tika.mime.MimeType;
import org.apache.tika.mime.MimeTypeException;
import org.apache.tika.mime.MimeTypes;
import org.slf4j.Logger;

public class BaseTwilioEvent {
	/**
	 * Format patterns that take a zero-based media index, so index 1 gives MediaContentType1 and
	 * MediaUrl1.
	 */
	protected static final String TWILIO_EVENT_JSON_PROPERTY_MEDIA_CONTENT_TYPE = "MediaContentType%d";
	protected static final String TWILIO_EVENT_JSON_PROPERTY_MEDIA_URL = "MediaUrl%d";
	protected static final String TWILIO_EVENT_JSON_PROPERTY_NUM_MEDIA = "NumMedia";

	public static final String TWILIO_EVENT_JSON_PROPERTIES_DELIMITER = "&";
	public static final String TWILIO_EVENT_JSON_PROPERTY_ASSIGNMENT_OPERATOR = "=";
	public static final String TWILIO_EVENT_JSON_PROPERTY_BODY = "Body";
	public static final String TWILIO_EVENT_JSON_PROPERTY_MESSAGING_SERVICE_SID = "MessagingServiceSid";
	public static final String TWILIO_EVENT_JSON_PROPERTY_FROM_PHONE_NUMBER = "From";

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(BaseTwilioEvent.class);

	/**
	 * Decoded request parameters; the field is protected so subclasses can read or replace the
	 * map.
	 */
	protected Map<String, String> properties = new HashMap<String, String>();

	public BaseTwilioEvent(String eventJson) {
		parseEventString(eventJson);
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public String getFromPhoneNumber() {
		return properties.get(TWILIO_EVENT_JSON_PROPERTY_FROM_PHONE_NUMBER);
	}

	/**
	 * Splits the body on '&' and then on '=', URL-decoding both halves as UTF-8. For example
	 * 'Body=Hi%20there&NumMedia=0' maps Body to 'Hi there' and NumMedia to '0'.
	 */
	protected void parseEventString(String eventString) {
		try {
			String[] propertiesArray = eventString.split(TWILIO_EVENT_JSON_PROPERTIES_DELIMITER);
			if (propertiesArray != null) {
				for (String property : propertiesArray) {
					String[] propertyPair = property.split(TWILIO_EVENT_JSON_PROPERTY_ASSIGNMENT_OPERATOR);
					// Pairs with an empty name are skipped, and a repeated name overwrites the
					// earlier value.
					if (propertyPair != null && !StringUtils.isEmpty(propertyPair[0])) {
						String propertyName = URLDecoder.decode(propertyPair[0], "UTF-8");
						// A name with no value, an empty value or more than one '=' is stored with
						// an empty string, so the key is still present in the map.
						if (propertyPair.length == 2 && !StringUtils.isEmpty(propertyPair[1])) {
							String propertyValue = URLDecoder.decode(propertyPair[1], "UTF-8");
							properties.put(propertyName, propertyValue);
						} else {
							properties.put(propertyName, "");
						}
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new RxFrameworkException(12144, e);
		}
	}

	public List<ChatAttachmentInfo> getChatAttachments() {
		String numMediaStr = properties.get(TWILIO_EVENT_JSON_PROPERTY_NUM_MEDIA);
		// A missing or non-numeric NumMedia makes Integer.parseInt throw NumberFormatException; a
		// value of zero yields an empty list.
		int numMedia = Integer.parseInt(numMediaStr);

		List<ChatAttachmentInfo> attachmentInfos = new ArrayList<>();
		for (int i = 0; i < numMedia; i++) {
			String mediaUrl = properties.get(String.format(TWILIO_EVENT_JSON_PROPERTY_MEDIA_URL, i));
			String contentType = properties.get(String.format(TWILIO_EVENT_JSON_PROPERTY_MEDIA_CONTENT_TYPE, i));

			// Media entries lacking either a URL or a content type are skipped rather than failing
			// the whole list.
			if (!StringUtils.isNotEmpty(mediaUrl) || !StringUtils.isNotEmpty(contentType)) {
				continue;
			}

			// The file name is the last URL path segment, with the extension Tika gives for the
			// content type appended. For example '.../Media/ME1' with 'image/png' becomes
			// 'ME1.png'.
			String fileName = mediaUrl.substring(mediaUrl.lastIndexOf("/") + 1);

			MimeTypes allTypes = MimeTypes.getDefaultMimeTypes();
			try {
				MimeType mimeType = allTypes.forName(contentType);
				String fileExtension = mimeType.getExtension();

				String fileNameWithExtension = fileName + fileExtension;

				attachmentInfos.add(createAttachmentInfo(fileNameWithExtension, mediaUrl));

			} catch (MimeTypeException e) {
				// A content type Tika cannot parse aborts the whole call, and attachments already
				// collected are discarded.
				LOGGER.error(String.format("Error getting exception for url <%s> contentType <%s>", mediaUrl, contentType), e);
				throw new RxFrameworkException(12144, e);
			}
		}

		return attachmentInfos;
	}

	private ChatAttachmentInfo createAttachmentInfo(String fileName, String mediaUrl) {
		ChatAttachmentInfo chatAttachmentInfo = new ChatAttachmentInfo();
		chatAttachmentInfo.setFileName(fileName);
		chatAttachmentInfo.setUrl(mediaUrl);
		return chatAttachmentInfo;
	}
}
