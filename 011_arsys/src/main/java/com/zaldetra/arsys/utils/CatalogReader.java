package com.zaldetra.arsys.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;

/**
 * Class to retrieve static messages from an arcatalog file. 
 */
public final class CatalogReader {
	/** Log4j wrapper. */
	private static Logger logger = Logger.getLogger(CatalogReader.class);

	/** The singleton instance of this class. */
	private static CatalogReader instance = null;

	/** The base name of the current catalog (i.e. arcatalog_fr). */
	private static String baseName = null;

	/** The Spring class that does the work of reading the catalog. */
	private ReloadableResourceBundleMessageSource messageSource = null;

	/** The message sets read so far, by set id, each from the catalog ARCommonConfig names for it. */
	private final Map<String, ReloadableResourceBundleMessageSource> messageSources =
			new HashMap<String, ReloadableResourceBundleMessageSource>();

	/** The default base name of the catalog (i.e. arcatalog). */
	private static final String DEFAULT_BASE_NAME = "arcatalog";

	/** The message to print when the requested catalog entry cannot be found. */
	private static final String NOT_IN_CATALOG_PREFIX = "Message not in catalog; Message number = ";

	/**
	 * The default locale. This is empty because the default file content is in
	 * English. The empty means that the default catalog file does not need to be
	 * localized.
	 */
	private static final Locale DEFAULT_LOCALE = new Locale("");

	/**
	 * Returns the singleton instance after initializing using the default base
	 * name. If one has not yet been created then it will be constructed.
	 * 
	 * @return Object The object that can be used to access the catalog.
	 */
	public static CatalogReader getInstance() {
		// Use the default base name.
		return getInstance(null);
	}

	/**
	 * Returns the singleton instance. If one has not yet been created then it
	 * will be constructed.
	 * 
	 * @param baseName
	 *            The base name of the catalog file. If a different base name
	 *            than what was passed in the last time this method was invoked
	 *            then a different file will be read and the old values cached
	 *            are obsolete. If null, use the default base name.
	 * @return CatalogReader The object that can be used to access the catalog.
	 */
	public static CatalogReader getInstance(String baseName) {
		// Initialize the singleton object.
		return initialize(baseName);
	}

	/**
	 * Initializes the singleton instance if it has not been constructed, or
	 * replaces the catalog originally cached with a new one.
	 * 
	 * @param baseName
	 *            The base name of the catalog file. If a different base name
	 *            than what was passed in the last time this method was invoked
	 *            then a different file will be read and the old values cached
	 *            are obsolete. If null, use the default base name.
	 * @return CatalogReader The object that can be used to access the catalog.
	 */
	public static synchronized CatalogReader initialize(String baseName) {
		// If some base name was not passed in.
		if (baseName == null) {
			// Use the default base name.
			baseName = DEFAULT_BASE_NAME;
		}

		// If no instance has been created yet or the base name has changed.
		if (instance == null || !baseName.equals(CatalogReader.baseName)) {
			// Create an object to be used to access the catalog.
			instance = new CatalogReader(baseName);
		}

		// The instance is a singleton

		return instance;
	}

	/**
	 * Returns the default catalog message key that corresponds to the passed in
	 * message number.
	 * 
	 * @param messageNum
	 *            The message number within the catalog to retrieve.
	 * @return String The message key for the given message number.
	 */
	public String getMessageKey(int messageNum) {
		// The message key is simply the String of the passed in number.
		return new Integer(messageNum).toString();
	}

	/**
	 * Retrieves the default message in the default locale for the given message
	 * number. If the message cannot be found then the returned message is a
	 * simple phrase that says the message was not in the catalog and
	 * returns the message number.
	 * 
	 * @param messageNum
	 *            The message number within the catalog to retrieve.
	 * @return String The message for the given message number.
	 */
	public String getMessage(int messageNum) {
		// Convert the given message number to a key into the catalog.
		String messageKey = getMessageKey(messageNum);

		// Retrieve the message from the catalog for the default locale.
		return getMessage(messageKey, null, NOT_IN_CATALOG_PREFIX
				+ messageKey, DEFAULT_LOCALE);
	}

	/**
	 * The string is used as a locale language code. On a miss the number is echoed, for example
	 * 1234 returns "Message not in catalog; Message number = 1234".
	 */
	public String getMessage(int messageNum, String language) {
		// Convert the given message number to a key into the catalog.
		String messageKey = getMessageKey(messageNum);

		// Retrieve the message from the catalog for the given language.
		return getMessage(messageKey, null, NOT_IN_CATALOG_PREFIX
				+ messageKey, new Locale(language));
	}

	/**
	 * Retrieves the entry in the catalog based on the given message number. If
	 * the message cannot be found then the returned message is a simple phrase
	 * that says the message was not in the catalog and returns the message key.
	 * 
	 * @param messageNum
	 *            The message number within the catalog to retrieve.
	 * @param loc
	 *            The locale of the catalog to access.
	 * @return String The message for the given message number.
	 */
	public String getMessage(int messageNum, Locale loc) {
		// Convert the given message number to a key into the catalog.
		String messageKey = getMessageKey(messageNum);

		// Retrieve the message from the catalog for the given locale.
		return getMessage(messageKey, null, NOT_IN_CATALOG_PREFIX
				+ messageKey, loc);
	}

	/**
	 * Retrieves the entry in the catalog based on the given message number. If
	 * the message cannot be found then return the passed in text.
	 * 
	 * @param messageNum
	 *            The message number within the catalog to retrieve.
	 * @param defText
	 *            The default string to return if the catalog message cannot be
	 *            found.
	 * @param loc
	 *            The locale of the catalog to access.
	 * @return String The message for the given message number.
	 */
	public String getMessage(int messageNum, String defText, Locale loc) {
		// Convert the given message number to a key into the catalog.
		String messageKey = getMessageKey(messageNum);

		// Retrieve the message from the catalog for the given locale.
		return getMessage(messageKey, null, defText, loc);
	}

	/**
	 * Retrieves the entry in the catalog based on the given message number. The
	 * passed in arguments are substituted into the returned string based on the
	 * Java {@link java.text.MessageFormat} rules. If the message cannot be found then
	 * return the passed in text.
	 * 
	 * @param messageNum
	 *            The message number within the catalog to retrieve.
	 * @param args
	 *            The arguments to substitute into the message string.
	 * @param defText
	 *            The default string to return if the catalog message cannot be
	 *            found.
	 * @param loc
	 *            The locale of the catalog to access.
	 * @return String The message for the given message number in the given
	 *         locale.
	 */
	public String getMessage(int messageNum, Object[] args, String defText,
			Locale loc) {
		// Convert the given message number to a key into the catalog.
		String messageKey = getMessageKey(messageNum);

		// Retrieve the message from the catalog for the given locale.
		return getMessage(messageKey, args, defText, loc);
	}

	/**
	 * Retrieves the entry in the catalog based on the given message key. The
	 * passed in arguments are substituted into the returned string based on the
	 * Java {@link java.text.MessageFormat} rules. If the message cannot be found then
	 * return the passed in text (the key is ignored).
	 * 
	 * @param messageKey
	 *            The key within the catalog to retrieve.
	 * @param args
	 *            The arguments to substitute into the message string.
	 * @param defText
	 *            The default string to return if the catalog message cannot be
	 *            found.
	 * @param loc
	 *            The locale of the catalog to access.
	 * @return String The message for the given message key in the given locale.
	 */
	public String getMessage(String messageKey, Object[] args, String defText,
			Locale loc) {
		// Every overload ends here. args follow MessageFormat rules. A missing key returns defText
		// instead of throwing. Each lookup is logged at debug level, so debug logging adds a line
		// per message.
		logger.debug("getMessage(" + messageKey + ")");
		// Retrieve the message.
		return messageSource.getMessage(messageKey, args, defText, loc);
	}

	/**
	 * Retrieves the entry of the given message set based on the given message number, with the
	 * arguments substituted by the {@link java.text.MessageFormat} rules. If the message cannot be
	 * found then return the passed in text.
	 * 
	 * @param msgSetID
	 *            The id of the message set, as configured in ARCommonConfig.
	 * @param messageNum
	 *            The message number within the message set to retrieve.
	 * @param args
	 *            The arguments to substitute into the message string.
	 * @param defText
	 *            The default string to return if the catalog message cannot be found.
	 * @param loc
	 *            The locale of the catalog to access.
	 * @return String The message for the given message number in the given locale.
	 */
	public String getMessage(String msgSetID, int messageNum, Object[] args,
			String defText, Locale loc) {
		return getMessage(msgSetID, getMessageKey(messageNum), args, defText, loc);
	}

	/**
	 * Retrieves the entry of the given message set based on the given message key. An unknown
	 * set id throws a RuntimeException rather than returning defText.
	 * 
	 * @param msgSetID
	 *            The id of the message set, as configured in ARCommonConfig.
	 * @param messageKey
	 *            The key within the message set to retrieve.
	 * @param args
	 *            The arguments to substitute into the message string.
	 * @param defText
	 *            The default string to return if the catalog message cannot be found.
	 * @param loc
	 *            The locale of the catalog to access.
	 * @return String The message for the given message key in the given locale.
	 */
	public String getMessage(String msgSetID, String messageKey, Object[] args,
			String defText, Locale loc) {
		logger.debug("getMessage(" + msgSetID + "," + messageKey + ")");
		ReloadableResourceBundleMessageSource source = getMessageSource(msgSetID);
		if (source == null) {
			throw new RuntimeException("Message Set : " + msgSetID + "not registered.");
		}
		return source.getMessage(messageKey, args, defText, loc);
	}

	/**
	 * The message source of a set, built on first use from the catalog file name that
	 * ARCommonConfig holds for the set; null when none is configured.
	 */
	private synchronized ReloadableResourceBundleMessageSource getMessageSource(String msgSetID) {
		ReloadableResourceBundleMessageSource source = messageSources.get(msgSetID);
		if (source == null) {
			String fileName = ARCommonConfig.getInstance().getCatalogFileName(msgSetID);
			if (fileName != null && fileName.trim().length() > 0) {
				source = new ReloadableResourceBundleMessageSource();
				source.setBasename(fileName);
				messageSources.put(msgSetID, source);
			}
		}
		return source;
	}

	/**
	 * A private constructor to only allow one instance and return the same
	 * instance after it is initialized the first time.
	 * 
	 * @param baseName
	 *            The base name of the catalog file. If a different base name
	 *            than what was passed in the last time this method was invoked
	 *            then a different file will be read and the old values cached
	 *            are obsolete. Cannot be null (use {@link CatalogReader#initialize}).
	 */
	private CatalogReader(String baseName) {
		// Reached only from the synchronized initialize, which never passes null.
		logger.info("constructor(" + baseName + ")");
		
		// Get a message source based on the locale.
		messageSource = new ReloadableResourceBundleMessageSource();
		// Load the catalog with the requested base name from the classpath.
		messageSource.setBasename("classpath:" + baseName);
		// initialize compares against this static name. A different base name builds a new
		// instance, so callers holding the previous instance keep reading the old catalog. Spring
		// resolves the name with locale suffixes from the classpath, for example "arcatalog" plus
		// the French locale gives arcatalog_fr.
		CatalogReader.baseName = baseName;
	}
}
