package com.zaldetra.arsys.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;

/**
 * Class provides helper methods for reading messages from catalog. Each message set
 * is registered under an id with a catalog base file name; messages are resolved
 * by message number and locale.
 * 
 */

public final class CatalogReader {
    
    private static Logger LOG = Logger.getLogger(CatalogReader.class);

    /**
     * LOG must stay declared above INSTANCE. Static fields initialise in textual order, and the
     * constructor logs through LOG while registering sets.
     */
    private static final CatalogReader INSTANCE = new CatalogReader();
    private HashMap<String, ReloadableResourceBundleMessageSource> messageSources;
    
	/**
	 * private Constructor
	 */
	private CatalogReader() {
		loadCatalogs();
	}

	/**
	 * @return singleton instance
	 */
	public static CatalogReader getInstance() {
		return INSTANCE;
	}

	// Registers every message set found in the configuration
	private void loadCatalogs() {
		// A set with a blank id or base name fails register and is skipped with a debug log. The
		// remaining sets still load.
		messageSources = new HashMap<String, ReloadableResourceBundleMessageSource>();
		Iterator<String> iter = ARCommonConfig.getInstance().getMessageSetIds().iterator();
		while (iter.hasNext()) {
			String msgSetID = iter.next();
			String basename = ARCommonConfig.getInstance().getCatalogFileName(msgSetID);
			try {
				this.register(msgSetID, basename);
			} catch (RuntimeException e) {
				LOG.debug(e.getMessage());
			}
		}
	}

	/**
	 * 
	 * @param messageNumber
	 * @return message key to retrieve message.
	 */

	public String getMessageKey(int messageNumber) {
		// Catalog keys are the message number as decimal text, for example 9007 gives "9007".
		return (new Integer(messageNumber)).toString();
	}

	private static final String NOT_IN_CATALOG_PREFIX = "Message not in catalog; Message number = ";
	/**
	 * Captured once at class load, so later Locale.setDefault calls have no effect here. The
	 * constructor must not read this field, because it is initialised after INSTANCE.
	 */
	private static final Locale DEFAULT_LOCALE = java.util.Locale.getDefault();

	/**
	 * Returns the formatted message by passing the parameters
	 * messageNumber,messageArguments, local.
	 * 
	 * @param messageNumber
	 *            Key of the message to be retrieved from the Message source
	 * @return localized message
	 */
	public String getMessage(int messageNumber) {
		String key = getMessageKey(messageNumber);
		// If the key is absent, the text returned is "Message not in catalog; Message number =
		// 9007" for message 9007.
		return getMessage(key, null, NOT_IN_CATALOG_PREFIX + key,
				DEFAULT_LOCALE);
	}

	/**
	 * Returns the formatted message by passing the parameters
	 * messageNumber,messageArguments, locale.
	 * 
	 * @param messageNumber
	 *            Key of the message to be retrieved from the Message source
	 * @param local
	 *            locale to resolve the message
	 * @return localized message
	 */

	public String getMessage(int messageNumber, String local) {
		String key = getMessageKey(messageNumber);
		// A locale string that LocaleUtil cannot turn into a Locale falls back to the default
		// captured at load.
		Locale loc = LocaleUtil.parseLocale(local);
		if (null == loc)
			loc = DEFAULT_LOCALE;
		return getMessage(key, null, NOT_IN_CATALOG_PREFIX + key, loc);
	}

	/**
	 * Returns the formatted message by passing the parameters
	 * messageNumber,messageArguments, locale.
	 * 
	 * @param messageNumber
	 *            Key of the message to be retrieved from the Message source
	 * @param locale
	 *            locale to resolve the message
	 * @return localized message
	 */

	public String getMessage(int messageNumber, Locale locale) {
		String key = getMessageKey(messageNumber);
		return getMessage(key, null, NOT_IN_CATALOG_PREFIX + key, locale);
	}

	/**
	 * Returns the formatted message by passing the parameters
	 * messageNumber,messageArguments, locale and default message.
	 * 
	 * @param messageNumber
	 *            Key of the message to be retrieved from the Message source
	 * @param defaultMsg
	 *            default message text to use if not found in message catalog
	 * @param locale
	 *            locale to resolve the message
	 * @return localized message
	 */
	public String getMessage(int messageNumber, String defaultMsg, Locale locale) {
		String key = getMessageKey(messageNumber);
		return getMessage(key, null, defaultMsg, locale);
	}

	/**
	 * Returns the formatted message by passing the parameters
	 * messageNumber,messageArguments, locale and default message.
	 * 
	 * @param messageNumber
	 *            Key of the message to be retrieved from the Message source
	 * @param messageArguments
	 *            Array of arguments that will be the parameters to the message.
	 * @param defaultMsg
	 *            default message text to use if not found in message catalog
	 * @param locale
	 *            locale to resolve the message
	 * @return localized message
	 */
	public String getMessage(int messageNumber, Object[] messageArguments,
			String defaultMsg, Locale locale) {
		String key = getMessageKey(messageNumber);
		return getMessage(key, messageArguments, defaultMsg, locale);
	}

	/**
	 * Returns the formatted message by passing the parameters messageKey,
	 * messageArguments, locale and default message.
	 * 
	 * @param key
	 *            Key of the message to be retrieved from the Message source
	 * @param args
	 *            Array of arguments that will be the parameters to the message.
	 * @param defaultMsg
	 *            default message text to use if not found in message catalog
	 * @param locale
	 *            locale to resolve the message
	 * @return localized message
	 */

	public String getMessage(String key, Object[] args, String defaultMsg,
			Locale locale) {
		LOG.debug("getMessage(" + key + "," + args + "," + defaultMsg + ","
				+ locale + ")");
		// Lookups without a set id always go to set "1". If that set was never registered, this
		// throws.
		return getMessage(ARCommonConfig.AR_CATALOG_MSG_SET_ID, key, args, defaultMsg,
				locale);
	}

	/**
	 * Returns the formatted message by passing the parameters msgSetID,
	 * messageKey, messageArguments, locale and default message.
	 * 
	 * @param msgSetID
	 *            Key of the message set
	 * @param key
	 *            Key of the message to be retrieved from the Message source
	 * @param args
	 *            Array of arguments that will be the parameters to the message.
	 * @param defaultMsg
	 *            default message text to use if not found in message catalog
	 * @param locale
	 *            locale to resolve the message
	 * @return localized message
	 */

	public String getMessage(String msgSetID, String key, Object[] args,
			String defaultMsg, Locale locale) {
		LOG.debug("getMessage(" + msgSetID + "," + key + "," + args + ","
				+ defaultMsg + "," + locale + ")");
		// An unknown set id throws a RuntimeException rather than returning defaultMsg.
		if (messageSources
				.get(msgSetID) != null) {
			return messageSources.get(msgSetID)
					.getMessage(key, args, defaultMsg, locale);
		}else{
			throw new RuntimeException("Message Set : " + msgSetID + "not registered.");
		}
	}

	/**
	 * Returns the formatted message by passing the arguments msgSetID,
	 * messageKey, messageArguments, locale and default message.
	 * 
	 * @param msgSetID
	 *            Key of the message set
	 * @param messageNumber
	 *            Key of the message to be retrieved from the Message source
	 * @param args
	 *            Array of arguments that will be the parameters to the message.
	 * @param defaultMsg
	 *            default message text to use if not found in message catalog
	 * @param locale
	 *            locale to resolve the message
	 * @return localized message
	 */
	public String getMessage(String msgSetID, int messageNumber,
			Object[] args, String defaultMsg, Locale locale) {
		LOG.debug("getMessage(" + msgSetID + "," + messageNumber + "," + args
				+ "," + defaultMsg + "," + locale + ")");
		ReloadableResourceBundleMessageSource messageSource = messageSources
				.get(msgSetID);
		String key = getMessageKey(messageNumber);
		if (messageSource != null) {
			return messageSources.get(msgSetID).getMessage(key,
					args, defaultMsg, locale);
		}else{
			throw new RuntimeException("Message Set : " + msgSetID + "not registered.");
		}
	}

	/**
	 * Register a base file name.
	 * 
	 * @param baseFilesetID
	 *            unique message set id.
	 * @param baseFileName
	 *            catalog base file name
	 */
	public void register(String baseFilesetID, String baseFileName) {
		register(baseFilesetID, baseFileName, false);
	}

	/**
	 * Registers a new message set.
	 * 
	 * @param msgSetID
	 *            - set id
	 * @param baseFileName
	 *            - catalog base file name
	 * @param overwrite
	 *            : 'true' : overwrites existing message set with same name;
	 *            'false' : throws exception if message set already exists.
	 */
	public void register(String msgSetID, String baseFileName,
			boolean overwrite) {
		// Blank values raise NullPointerException, not IllegalArgumentException. loadCatalogs
		// catches this as a RuntimeException.
		if (msgSetID == null || msgSetID.trim().equals(""))
			throw new NullPointerException("Message Set Name is'null'");
		if (baseFileName == null || baseFileName.trim().equals(""))
			throw new NullPointerException("Catalog base file name is 'null'");
		if (!overwrite && messageSources.containsKey(msgSetID)) {
			throw new RuntimeException("Message Set '" + msgSetID
					+ "' already exists.");
		}
		ReloadableResourceBundleMessageSource messageSource = null;
		// Replacing a set discards the old source, so the replacement starts with nothing loaded.
		if (messageSources.containsKey(msgSetID)) {
			messageSource = messageSources.remove(msgSetID);
			messageSource = null;
		}
		messageSource = new ReloadableResourceBundleMessageSource();
		// The base name is a Spring resource location without a locale suffix or the .properties
		// extension.
		messageSource.setBasename(baseFileName);
		messageSources.put(msgSetID, messageSource);
	}

	/**
	 * Removes a registered message set.
	 * 
	 * @param msgSetID
	 *            - set id
	 */
	public void deregister(String msgSetID) {

		// Removing an unknown id throws. Removing set "1" makes every lookup without a set id
		// throw.
		if (messageSources.containsKey(msgSetID)) {
			messageSources.remove(msgSetID);
		} else {
			throw new RuntimeException("Message Set doesn't exists");
		}

	}

}
