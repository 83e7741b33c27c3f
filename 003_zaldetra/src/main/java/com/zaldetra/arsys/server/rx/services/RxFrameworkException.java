package com.zaldetra.arsys.server.rx.services;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.etc.StatusInfoService;
import com.zaldetra.arsys.domain.etc.impl.StatusInfoServiceFactory;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.RequestMessageType;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.server.rx.services.localization.LocalizationServiceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.SortedSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Exception of the rx-framework, carrying error request messages that are
 * resolved from the "rx-framework" message catalog.
 */

public class RxFrameworkException extends RxException {

	private static final long serialVersionUID = 4647522589377272523L;
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RxFrameworkException.class);

	/**
	 * Create an exception of this class.
	 * 
	 * @param messages
	 *            The request messages of the exception.
	 */
	public RxFrameworkException(Collection<RequestMessage> messages) {
		super(messages);
	}
	/**
	 * Converts each status of the AR exception into a request message and keeps the AR exception
	 * as the cause.
	 */
	public RxFrameworkException(ARException e) {
		super(toRequestMessages(e), e);
	}
	/**
	 * Create an exception of this class.
	 * 
	 * @param messageNum
	 *            The localized message identifier.
	 * @param messageParameters
	 *            The localized message parameters.
	 */
	public RxFrameworkException(int messageNum, Object... messageParameters) {
		// The cast is needed because a bare null would make the call ambiguous between the
		// Throwable and RxException overloads. This builds a single message with no cause.
		this(messageNum, (Throwable) null, messageParameters);
	}

	public RxFrameworkException(int messageNum, String appendedText) {
		// Without the cast, a bare null would select the more specific RxException overload, which
		// calls getRequestMessages() on null and throws a NullPointerException.
		this(messageNum, appendedText, (Throwable) null);
	}

	/**
	 * Create an exception of this class, followed by the request messages of
	 * the given exception.
	 * 
	 * @param messageNum
	 *            The localized message identifier.
	 * @param e
	 *            The cause, whose request messages are added.
	 * @param messageParameters
	 *            The localized message parameters.
	 */
	public RxFrameworkException(int messageNum, RxException e, Object... messageParameters) {
		// e must not be null. The new error message comes first, followed by all of e's messages.
		super(createMessages(messageNum, null, e.getRequestMessages(), messageParameters), e);
	}
	/**
	 * Create an exception of this class.
	 * 
	 * @param messageNum
	 *            The localized message identifier.
	 * @param t
	 *            The cause.
	 * @param messageParameters
	 *            The localized message parameters.
	 */
	public RxFrameworkException(int messageNum, Throwable t, Object... messageParameters) {
		super(createMessages(messageNum, null, null, messageParameters), t);
	}

	/**
	 * Create an exception of this class, followed by the request messages of
	 * the given exception.
	 * 
	 * @param messageNum
	 *            The localized message identifier.
	 * @param appendedText
	 *            The appended text to the actual localized message.
	 * @param e
	 *            The cause, whose request messages are added.
	 */
	public RxFrameworkException(int messageNum, String appendedText, RxException e) {
		super(createMessages(messageNum, appendedText, e.getRequestMessages()), e);
	}

	/**
	 * Create an exception of this class; the message of the cause, if any, is
	 * used as message parameter.
	 * 
	 * @param messageNum
	 *            The localized message identifier.
	 * @param appendedText
	 *            The appended text to the actual localized message.
	 * @param t
	 *            The cause.
	 */
	public RxFrameworkException(int messageNum, String appendedText, Throwable t) {
		// A non-null cause message becomes the one message parameter. Otherwise the empty array
		// passes no parameters at all, rather than a single null.
		super(createMessages(messageNum, appendedText, null, (t != null && t.getMessage() != null) ? new Object[] { t.getMessage() } : ArrayUtils.EMPTY_OBJECT_ARRAY), t);
	}

	/**
	 * Returns an empty, mutable list when the AR exception carries no status. Otherwise messages
	 * follow the sorted order of the status set.
	 */
	private static Collection<RequestMessage> toRequestMessages(ARException e) {
		final SortedSet<StatusInfo> statusInfos = e.getLastStatus();
		Collection<RequestMessage> requestMessages = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(statusInfos)) {
			for (StatusInfo statusInfo : statusInfos) {
				RequestMessageType messageType = toRequestMessageType(statusInfo.getMessageType());
				RequestMessage requestMessage = buildRequestMessage(statusInfo, messageType);
				requestMessages.add(requestMessage);
			}
			return requestMessages;
		}
		return requestMessages;
	}

	/**
	 * AR types 2 and 3 both map to ERROR. Any other value yields null, and buildRequestMessage
	 * passes that null through for codes that are not mapped.
	 */
	private static RequestMessageType toRequestMessageType(int arMessageType) {
		switch (arMessageType) {
			case 0:
				return RequestMessageType.INFO;
			case 1:
				return RequestMessageType.WARNING;
			case 3:
			case 2:
				return RequestMessageType.ERROR;
		}
		return null;
	}

	/**
	 * Creates the request messages for the exception.
	 * 
	 * @param messageNum
	 *            The localized message identifier.
	 * @param appendedText
	 *            The appended text to the actual localized message.
	 * @param messages
	 *            Request messages added after the error message, if any.
	 * @param messageParameters
	 *            The localized message parameters.
	 * @return The collection of request messages.
	 */
	private static Collection<RequestMessage> createMessages(int messageNum, String appendedText,
			Collection<RequestMessage> messages, Object... messageParameters) {
		RequestMessage errorMessage;
		Collection<RequestMessage> requestMessages;
		// With a non-empty list, the new error message is placed first so it leads the cause's
		// messages.
		if (messages != null && !messages.isEmpty()) {
			requestMessages = new ArrayList<>(messages.size() + 1);

			// Create request messages.
			errorMessage = createErrorMessage(messageNum, appendedText, messageParameters);
			requestMessages.add(errorMessage);
			requestMessages.addAll(messages);
		} else {
			// Create request message.
			errorMessage = createErrorMessage(messageNum, appendedText, messageParameters);
			// The singleton is immutable, so callers must not add to the result when no extra
			// messages were given.
			requestMessages = Collections.singleton(errorMessage);
		}

		return requestMessages;
	}

	/**
	 * Creates an error request message.
	 * 
	 * @param messageNum
	 *            The localized message identifier.
	 * @param appendedText
	 *            The appended text to the actual localized message.
	 * @param messageParameters
	 *            The localized message parameters.
	 * @return The corresponding error request message.
	 */
	public static RequestMessage createErrorMessage(int messageNum, String appendedText, Object... messageParameters) {
		// The localization service is tried first. The status info service, and after it the
		// catalog reader, are only consulted when the previous source yields an empty string.
		String messageText = getMessageTextFromLocalizationService(messageNum, messageParameters);
		if (StringUtils.isEmpty(messageText)) {
			messageText = getMessagetextFromStatusInfoService(messageNum, messageParameters);
		}

		RequestMessage errorMessage = new RequestMessage(RequestMessageType.ERROR, messageNum, messageText, "rx-framework", appendedText);
		return errorMessage;
	}

	/**
	 * @param messageNum
	 * @param messageParameters
	 * @return localizedMessage
	 */
	public static String getMessagetextFromStatusInfoService(int messageNum, Object... messageParameters) {
		// Try the status info service first, then fall back to the catalog
		// reader with the user locale (or US locale).
		String messageText = "";
		if (StatusInfoServiceFactory.getInstance() != null) {
			StatusInfoService service = StatusInfoServiceFactory.getInstance().getStatusInfoService();
			if (service != null) {
				// The parameterless overload is used when there are no parameters, so an empty
				// array is never passed as formatting arguments.
				if (ArrayUtils.isNotEmpty(messageParameters)) {
					messageText = service.getErrorMessageText(messageNum, messageParameters);
				} else {
					messageText = service.getErrorMessageText(messageNum);
				}
			}
		}
		if (StringUtils.isEmpty(messageText)) {
			// Falls back to Locale.US only when no localization service instance exists.
			Locale locale = Locale.US;
			if (LocalizationServiceImpl.getInstance() != null) {
				locale = LocalizationServiceImpl.getInstance().getUserLocale();
			}
			if (ArrayUtils.isNotEmpty(messageParameters)) {
				messageText = CatalogReader.getInstance().getMessage(null, messageNum, locale, messageParameters);
			} else {
				messageText = CatalogReader.getInstance().getMessage(messageNum, locale);
			}
		}
		return messageText;
	}

	/**
	 * Retrieves the localized message from the localization service.
	 * 
	 * @param messageNum
	 *            The message identifier to be localized.
	 * @return The localized message or an empty string if the localization
	 *         service is not available.
	 */
	public static String getMessageTextFromLocalizationService(int messageNum) {
		String messageText = "";

		final LocalizationService localizationService = LocalizationServiceImpl.getInstance();
		if (Objects.nonNull(localizationService)) {
			try {
				final Locale locale = localizationService.getUserLocale();
				// The key uses only the language, not the country: message 42 with locale en_GB
				// looks up ("rx-framework", "en", "42").
				final LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", locale.getLanguage(), String.valueOf(messageNum));

				messageText = localizationService.getString(localizedStringId);
			} catch (Exception exception) {
				String errorMessage = String.format("Localization service unavailable. Could not retrieve message[bundleId = %s, messageNum = %d]", "rx-framework", messageNum);
				LOGGER.error(errorMessage, exception);
			}
		}
		return messageText;
	}

	/**
	 * Retrieves the localized message from the localization service.
	 * 
	 * @param messageNum
	 *            The message identifier to be localized.
	 * @return The localized message or an empty string if the localization
	 *         service is not available.
	 */
	private static String getMessageTextFromLocalizationService(int messageNum, Object... messageParameters) {
		String messageText = "";

		final LocalizationService localizationService = LocalizationServiceImpl.getInstance();
		if (Objects.nonNull(localizationService)) {
			try {
				final Locale locale = localizationService.getUserLocale();
				final LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", locale.getLanguage(), String.valueOf(messageNum));

				// Same key as the single-argument variant, but the parameters are substituted by
				// getFormattedString.
				messageText = localizationService.getFormattedString(localizedStringId, messageParameters);
			} catch (Exception exception) {
				String errorMessage = String.format("Localization service unavailable. Could not retrieve message[bundleId = %s, messageNum = %d]", "rx-framework", messageNum);
				LOGGER.error(errorMessage, exception);
			}
		}
		return messageText;
	}

	private static RequestMessage buildRequestMessage(StatusInfo statusInfo, RequestMessageType messageType) {
		// Mapped AR codes are always reported as ERROR under the "rx-framework" catalog. The
		// status's own text and catalog are dropped, and its AR message type is ignored.
		final boolean isARErrorRxMapped = RxMappedARErrorCodes.contains(statusInfo.getMessageNum());
		RequestMessage requestMessage;
		if (isARErrorRxMapped) {
			requestMessage = new RequestMessage(RequestMessageType.ERROR, statusInfo.getMessageNum(), "rx-framework", statusInfo.getAppendedText());
		} else {
			// For codes that are not mapped, the AR type, text and catalog are kept as they are.
			requestMessage = new RequestMessage(messageType, statusInfo.getMessageNum(), statusInfo.getMessageText(), statusInfo.getMessageCatalog(), statusInfo.getAppendedText());
		}
		return requestMessage;
	}

	/**
	 * Checks if an exception should be ignored by checking if all of its
	 * request messages have the specified identifier.
	 * 
	 * @param errorToIgnore
	 *            -- The message identifier to ignore.
	 * @return A boolean value indicating if the exception should be ignored or
	 *         not.
	 */
	public boolean isExceptionIgnorable(int errorToIgnore) {
		// Starts as true, so an exception with null or no request messages counts as ignorable.
		// The loop stops at the first message with a different number.
		boolean canIgnore = true;

		SortedSet<RequestMessage> messages = getRequestMessages();
		if (messages != null) {
			// Loop through the exception's request messages.
			Iterator<RequestMessage> itr = messages.iterator();
			RequestMessage message;
			while (canIgnore && itr.hasNext()) {
				message = itr.next();
				canIgnore = (errorToIgnore == message.getMessageNumber());
			}
		}

		if (canIgnore) {
			// With no placeholder in the format, SLF4J treats this trailing exception as the
			// throwable and logs its stack trace.
			LOGGER.debug("Ignoring exception", this);
		}

		return canIgnore;
	}

	/**
	 * Checks if an exception should be ignored by checking if all of its
	 * request messages have one of the specified identifiers.
	 * 
	 * @param errorsToIgnore
	 *            -- A list of message identifiers that can be ignored.
	 * @return A boolean value indicating if the exception should be ignored or
	 *         not.
	 */
	public boolean isExceptionIgnorable(List<Integer> errorsToIgnore) {
		// Same rule as the single-code variant, with membership in errorsToIgnore deciding each
		// message. An empty list makes any exception that has messages non-ignorable.
		boolean canIgnore = true;

		SortedSet<RequestMessage> messages = getRequestMessages();
		if (messages != null) {
			// Loop through the exception's request messages.
			Iterator<RequestMessage> itr = messages.iterator();
			RequestMessage message;
			while (canIgnore && itr.hasNext()) {
				message = itr.next();
				// errorsToIgnore must not be null whenever there are messages. The message number
				// is autoboxed, so matching uses Integer equality.
				canIgnore = errorsToIgnore.contains(message.getMessageNumber());
			}
		}

		if (canIgnore) {
			LOGGER.debug("Ignoring exception", this);
		}

		return canIgnore;
	}
}
