package com.zaldetra.arsys.server.exception;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.locale.impl.LocalizedRequestImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.service.GenericService;
import com.zaldetra.arsys.server.domain.service.impl.GenericServiceImpl;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;

/**
 * The Class StatusInfoHelper.
 */
public final class StatusInfoHelper {
	/** The Constant LOGGER. */
	private static final Logger LOGGER = PlatformLogFactory
			.getCommonLogger(StatusInfoHelper.class);

	/**
	 * Private to prevent the creation of instances
	 */
	private StatusInfoHelper() {

	}

	/**
	 * Gets the error message text.
	 * 
	 * @param messageNum
	 *            the message num
	 * @return the error message text
	 */
	public static String getErrorMessageText(int messageNum) {
		// A null catalog and null locale leave both to the full overload's defaults.
		return getErrorMessageText(messageNum, (String) null, (Locale) null);
	}

	/**
	 * Gets the error message text.
	 * 
	 * @param messageNum
	 *            the message num
	 * @param locale
	 *            the locale
	 * @return the error message text
	 */
	public static String getErrorMessageText(int messageNum, Locale locale) {
		return getErrorMessageText(messageNum, (String) null, locale);
	}

	/**
	 * Gets the error message text.
	 * 
	 * @param messageNum
	 *            the message num
	 * @param catalog
	 *            the catalog
	 * @return the error message text
	 */
	public static String getErrorMessageText(int messageNum, String catalog) {
		return getErrorMessageText(messageNum, catalog, (Locale) null);
	}

	/**
	 * Gets the error message text.
	 * 
	 * @param messageNum
	 *            the message num
	 * @param catalog
	 *            the catalog
	 * @param locale
	 *            the locale
	 * @return the error message text
	 */
	public static String getErrorMessageText(int messageNum, String catalog,
			Locale locale) {
		// A message number of zero or below returns null before any lookup.
		if (messageNum <= 0) {
			return null; // Non-positive message numbers are ignored here.
		}
		// The call context may be null off a request thread; the lookup still runs and the
		// fallback then uses the JVM default locale.
		CallContext context = ThreadLocalStorage.getCallContext();
		String msg = null;

		try {
			GenericService svcInstance = GenericServiceImpl.getInstance();
			if (svcInstance != null) {
				String messageName = Integer.toString(messageNum);
				LocalizedRequest localizedRequest = new LocalizedRequestImpl(
						messageName, LocalizedRequest.MessageType.SystemMessage);
				// The localized service is tried first; a value that is not CHAR is treated as not
				// found.
				Value v = svcInstance
						.getLocalizedValue(context, localizedRequest);
				if (v.getDataType() == DataType.CHAR) {
					msg = v.getStringValue();
				}
			}
		} catch (Exception e) {
			// Unable to fetch the value. Fall back to the catalog message
			// and log the failure.
			LOGGER.warn("cannot retrieve the error message", e);
		}

		// The catalog is used when the service is missing, fails, or returns null or empty. The
		// locale comes from the argument first, then the context, then the JVM default.
		if ((msg == null) || (msg.length() == 0)) {
			if (locale == null) {
				locale = ((context != null) && (context.getLocalizationInfo() != null)) ? context
						.getLocalizationInfo().getLocale() : Locale.getDefault();
			}
			msg = CatalogReader.getInstance().getMessage(catalog, messageNum,
					locale);
		}
		return msg;
	}

	/**
	 * Gets the error message text for given message num, formatted with the
	 * input messageParameters when the catalog message is used.
	 * 
	 * @param messageNum
	 *            The message number
	 * @param catalog
	 *            The catalog name
	 * @param messageParameters
	 *            The parameters used in the message
	 * @return the formatted error message text
	 */
	public static String getErrorMessageText(int messageNum, String catalog,
			Object[] messageParameters) {
		// A message number of zero or below returns null before any lookup.
		if (messageNum <= 0) {
			return null; // Non-positive message numbers are ignored here.
		}
		CallContext context = ThreadLocalStorage.getCallContext();
		String msg = null;

		try {
			GenericService svcInstance = GenericServiceImpl.getInstance();
			if (svcInstance != null) {

				String messageName = Integer.toString(messageNum);
				LocalizedRequest localizedRequest = new LocalizedRequestImpl(
						messageName, LocalizedRequest.MessageType.SystemMessage);
				Value v = svcInstance
						.getLocalizedValue(context, localizedRequest);
				// Parameters apply only to the catalog message; a message from the service is
				// returned unformatted.
				if (v.getDataType() == DataType.CHAR) {
					msg = v.getStringValue();
				}
			}
		} catch (Exception e) {
			// Unable to fetch the value. Fall back to the catalog message
			// and log the failure.
			LOGGER.warn("cannot retrieve the error message", e);
		}

		if ((msg == null) || (msg.length() == 0)) {
			Locale locale = Locale.getDefault();
			// As in the other overload, a context without localization info falls back to the JVM
			// default here.
			if ((context != null) && (context.getLocalizationInfo() != null)) {
				locale = context.getLocalizationInfo().getLocale();
			}

			// A null or empty array, or one whose only element is the shared EMPTY_OBJECT_ARRAY
			// instance, compared by reference, gets the unformatted message.
			if (ArrayUtils.isEmpty(messageParameters)
					|| (messageParameters.length == 1 && ArrayUtils.EMPTY_OBJECT_ARRAY == messageParameters[0])) {
				msg = CatalogReader.getInstance().getMessage(catalog,
						messageNum, locale);
			} else {
				msg = CatalogReader.getInstance().getMessage(catalog,
						messageNum, locale, messageParameters);
			}
		}
		return msg;
	}
}
