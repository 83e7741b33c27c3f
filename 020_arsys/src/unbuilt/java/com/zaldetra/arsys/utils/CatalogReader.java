/*
 * Looks up numbered messages for a locale in a resource-bundle catalog on the classpath, through a
 * singleton. The catalog base name is taken from ARCommonConfig when the singleton is built. Each
 * getMessage overload turns the number into its decimal string key and ends in the four-argument
 * String overload, which delegates to Spring's ReloadableResourceBundleMessageSource.
 */
package com.zaldetra.arsys.utils;

import com.zaldetra.thirdparty.org.springframework.context.support.ReloadableResourceBundleMessageSource;

import java.util.Locale;

import org.apache.log4j.Logger;

public final class CatalogReader {

    private static Logger log = Logger.getLogger(CatalogReader.class);
    /**
     * Static fields initialize in textual order, so this instance is created before defaultLocale
     * is assigned, and the constructor must not read defaultLocale.
     */
    private static final CatalogReader instance = new CatalogReader();

    private ReloadableResourceBundleMessageSource messageSource;

    public static CatalogReader getInstance() {
        return instance;
    }

    private static final String NOT_IN_CATALOG_PREFIX = "Message not in catalog; Message number = ";
    /**
     * Captured once, when the class loads, so a later Locale.setDefault is not seen.
     */
    private static final Locale defaultLocale = Locale.getDefault();

    private CatalogReader() {
        final String catalogFileName = ARCommonConfig.getInstance().getCatalogFileName();
        messageSource = new ReloadableResourceBundleMessageSource();
        // The "classpath:" prefix makes the base name resolve against the classpath.
        messageSource.setBasename("classpath:" + catalogFileName);
    }

    public String getMessageKey(int messageNumber) {
        // For example, 1588 becomes the key "1588".
        return new Integer(messageNumber).toString();
    }

    public String getMessage(int messageNumber) {
        final String messageKey = getMessageKey(messageNumber);
        // If the key is missing, the text returned is "Message not in catalog; Message number =
        // 1588".
        return getMessage(messageKey, null, NOT_IN_CATALOG_PREFIX + messageKey, defaultLocale);
    }

    public String getMessage(int messageNumber, String clientLocale) {
        final String messageKey = getMessageKey(messageNumber);
        Locale locale = LocaleUtil.parseLocale(clientLocale);
        // A client locale that parses to null falls back to the JVM default locale captured at
        // class load.
        if (locale == null) {
            locale = defaultLocale;
        }
        return getMessage(messageKey, null, NOT_IN_CATALOG_PREFIX + messageKey, locale);
    }

    public String getMessage(int messageNumber, Locale locale) {
        final String messageKey = getMessageKey(messageNumber);
        return getMessage(messageKey, null, NOT_IN_CATALOG_PREFIX + messageKey, locale);
    }

    /**
     * Here the caller's text replaces the not-in-catalog fallback.
     */
    public String getMessage(int messageNumber, String defaultMessage, Locale locale) {
        return getMessage(getMessageKey(messageNumber), null, defaultMessage, locale);
    }

    public String getMessage(int messageNumber, Object[] arguments, String defaultMessage, Locale locale) {
        return getMessage(getMessageKey(messageNumber), arguments, defaultMessage, locale);
    }

    public String getMessage(String messageKey, Object[] arguments, String defaultMessage, Locale locale) {
        if (log.isDebugEnabled()) {
            log.debug(
                    "getMessage(" + messageKey + "," + arguments + "," + defaultMessage + "," + locale + ")");
        }
        return messageSource.getMessage(messageKey, arguments, defaultMessage, locale);
    }

}
