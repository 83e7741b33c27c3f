package com.zaldetra.arsys.common.utils;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;

/**
 * This will work as a Catalog Reader for the Platform
 *
 */
public final class CatalogReader {

    private static Logger log = PlatformLogFactory.getCommonLogger(CatalogReader.class);

    /**
     * Created at class load with no catalog files, so INSTANCE is non-null from the start.
     */
    private static CatalogReader INSTANCE = new CatalogReader();

    private List<String> serverCatalogFiles = new ArrayList<String>();

    private ReloadableResourceBundleMessageSource serverResources;
    private Map<String, ReloadableResourceBundleMessageSource> catalogToResourceMap;

    private static final String DEF_MESSAGE = "Message not in catalog; Message number = ";
    private static final Locale DEF_LOCALE = Locale.getDefault();

    public static CatalogReader getInstance() {
        return INSTANCE;
    }

    /**
     * Catalog Reading from the catalogFiles
     */
    public static CatalogReader createInstance(List<String> catalogFileList) {

        // Builds from catalogFileList only while INSTANCE is null. Otherwise the list is added to
        // the existing instance's server catalogs, and that instance is returned.
        if (INSTANCE == null) {
            INSTANCE = new CatalogReader(catalogFileList);
        } else {
            INSTANCE.setServerCatalog(catalogFileList);
        }

        return INSTANCE;
    }

    private CatalogReader(List<String> catalogFiles) {

        serverResources = new ReloadableResourceBundleMessageSource();
        catalogToResourceMap = new HashMap<String, ReloadableResourceBundleMessageSource>();

        if (catalogFiles != null) {
            String[] baseFileNames = getBaseFileNames(catalogFiles);
            serverResources.setBasenames(baseFileNames);
            int i = 0;
            for (String baseName : baseFileNames) {
                ReloadableResourceBundleMessageSource rs = new ReloadableResourceBundleMessageSource();
                rs.setBasename(baseName);
                // catalogFiles and baseFileNames line up by index. Each map key is the original
                // name, and its value uses the "classpath:" basename.
                catalogToResourceMap.put(catalogFiles.get(i++), rs);
            }
        }
    }

    /**
     * This method adds each given catalog that is not yet part of the
     * serverCatalog list, then reloads the catalogs.
     *
     * @param catalogs
     */
    public synchronized void setServerCatalog(List<String> catalogs) {
        if (catalogs != null) {
            // Names already present are skipped, and entries are never removed, so the list only
            // grows. Every call rebuilds all resources.
            catalogs.stream().filter(catalog -> !serverCatalogFiles.contains(catalog)).forEach(newCatalog -> serverCatalogFiles.add(newCatalog));
            reloadCatalogFiles();
        }
    }

    private void reloadCatalogFiles() {

        // Rebuilding replaces the whole map. Catalogs added through registerCatalog are dropped on
        // every reload.
        serverResources = new ReloadableResourceBundleMessageSource();
        serverResources.setResourceLoader(new DefaultResourceLoader(getClass().getClassLoader()));
        catalogToResourceMap = new HashMap<String, ReloadableResourceBundleMessageSource>();

        // With an empty list, serverResources has no basenames, so lookups fall back to the
        // default message.
        if (this.serverCatalogFiles != null && !this.serverCatalogFiles.isEmpty()) {
            String[] baseFileNames = getBaseFileNames(this.serverCatalogFiles);
            serverResources.setBasenames(baseFileNames);
            int i = 0;
            for (String baseName : baseFileNames) {
                ReloadableResourceBundleMessageSource rs = new ReloadableResourceBundleMessageSource();
                rs.setResourceLoader(new DefaultResourceLoader(getClass().getClassLoader()));
                rs.setBasename(baseName);
                catalogToResourceMap.put(this.serverCatalogFiles.get(i++), rs);
            }
        } else {
            log.warn("No catalog files provided.");
        }
    }

    /**
     * Runs a reload with the empty list, which logs the warning once when the class loads.
     */
    private CatalogReader() {
        reloadCatalogFiles();
    }

    /**
     * This method registers the comma separated catalogs, stopping at the first
     * one that is already registered.
     *
     * @param catalogs
     * @param resoloader
     */
    public void registerCatalog(String catalogs, ResourceLoader resoloader) {

        // Names are not trimmed, so " b" and "b" are different keys. Processing stops at the first
        // name already present, but catalogs registered earlier in the same call stay registered.
        String[] registeredCatalogs = catalogs.split(",");
        for (String catalog : registeredCatalogs) {
            ReloadableResourceBundleMessageSource rs = catalogToResourceMap.get(catalog);
            if (rs != null) {
                log.error("Message catalog '" + catalog + " is already registered ");
                return;
            }

            rs = new ReloadableResourceBundleMessageSource();
            rs.setResourceLoader(resoloader);
            rs.setBasename(catalog);
            catalogToResourceMap.put(catalog, rs);
        }
    }

    /**
     * This method unregisters catalogs previously registered.
     *
     * @param catalogs
     */
    public void unregisterCatalog(String catalogs) {

        // Names that are not registered are ignored.
        String[] registersCatalogs = catalogs.split(",");

        for (String catalog : registersCatalogs) {
            catalogToResourceMap.remove(catalog);
        }
    }

    private String[] getBaseFileNames(Collection<String> catalogNames) {

        String[] baseFileNames = new String[catalogNames.size()];
        int i = 0;
        for (String name : catalogNames) {
            // For example, "ar" becomes "classpath:ar".
            baseFileNames[i++] = "classpath:" + name;
        }

        return baseFileNames;
    }

    /**
     * This method gets the message
     */
    public String getMessage(int id) {

        // A null catalog makes the lookup go straight to serverResources.
        return getMessage((String) null, id);
    }

    /**
     * This method gets the message from the specified catalog.
     */
    public String getMessage(String catalog, int id) {

        // Convert error number into string to lookup message.
        String message_key = Integer.toString(id);
        return getMessage(catalog, message_key, (Object[]) null, null, null);
    }

    /**
     * This method gets the message with a locale string as a parameter
     */
    public String getMessage(int id, String locale) {

        return getMessage((String) null, id, locale);
    }

    /**
     * This method gets the message with a catalog and locale string as a parameter
     */
    public String getMessage(String catalog, int id, String locale) {

        // Convert error number into string to lookup message.
        String message_key = Integer.toString(id);
        Locale locale_val = LocaleUtil.parseLocale(locale);
        return getMessage(catalog, message_key, (Object[]) null, null, locale_val);
    }

    /**
     * This method gets the message
     */
    public String getMessage(int id, Locale locale) {

        return getMessage((String) null, id, locale);
    }

    /**
     * This method gets the message
     */
    public String getMessage(String catalog, int id, Locale locale) {

        // Convert error number into string to lookup message.
        String message_key = Integer.toString(id);
        return getMessage(catalog, message_key, (Object[]) null, null, locale);
    }

    /**
     * This method gets the message
     */

    public String getMessage(String catalog, int id, Locale locale, Object[] messageParameters) {
        // Convert error number into string to lookup message.
        String message_key = Integer.toString(id);
        return getMessage(catalog, message_key, messageParameters, null, locale);
    }

    /**
     * This method gets the message with specified default message.
     */
    public String getMessage(int id, String defaultMessage, Locale locale) {

        return getMessage((String) null, id, defaultMessage, locale);
    }

    /**
     * This method gets the message
     */
    public String getMessage(String catalog, int id, String defaultMessage, Locale locale) {

        // Convert error number into string to lookup message.
        String message_key = Integer.toString(id);
        return getMessage(catalog, message_key, (Object[]) null, defaultMessage, locale);
    }

    /**
     * This method gets the message
     */

    public String getMessage(int id, Object[] messageParamters,
                             String defaultMessage, Locale locale) {

        return getMessage((String) null, id, messageParamters, defaultMessage,
                locale);
    }

    /**
     * This method gets the message from the specified catalog.
     */


    public String getMessage(String catalog, int id, Object[] messageParamters,
                             String defaultMessage, Locale locale) {

        // Convert error number into string to lookup message.
        String message_key = Integer.toString(id);
        return getMessage(catalog, message_key, messageParamters, defaultMessage, locale);
    }

    /**
     * This method  gets the message with specified key and locale
     */


    public String getMessage(String key, Object[] messageParameters,
                             String defaultMessage, Locale locale) {

        return getMessage((String) null, key, messageParameters, defaultMessage, locale);
    }

    /**
     * This method gets the message from the given catalog, or from the
     * serverCatalog when no registered catalog matches.
     */
    public String getMessage(String catalog, String key, Object[] messageParameters,
                             String defaultMessage, Locale locale) {

        // For example, key "302" with no default gives "Message not in catalog; Message number =
        // 302". The English retry below relies on comparing against this value.
        if (defaultMessage == null) {
            // If no default message was specified, use the default one.
            defaultMessage = DEF_MESSAGE + key;
        }

        // DEF_LOCALE is read once at class load, so later changes to the JVM default locale are
        // not seen here.
        if (locale == null) {
            // Use the default locale if none was specified.
            locale = DEF_LOCALE;
        }

        // Attempt to retrieve the message.
        log.debug("getMessage(" + catalog + "," + key + "," + messageParameters + "," + defaultMessage + "," + locale + ")");

        // A catalog name that is not in the map falls through to serverResources.
        if (catalog != null) {
            ReloadableResourceBundleMessageSource catalogResource = catalogToResourceMap.get(catalog);

            if (catalogResource != null) {
                String message = catalogResource.getMessage(key, messageParameters, defaultMessage, locale);
                message = message != null ? message : new StringBuilder("Message Catalog ").append(catalog).append(" is not registered").toString();

                /*
                 * If the lookup fell back to the default message, retry with
                 * the English catalog.
                 */
                if (!message.equals(defaultMessage)) {
                    return unescape(message);
                } else {
                    // If English also lacks the key, the default message is returned.
                    return unescape(catalogResource.getMessage(key, messageParameters, defaultMessage, Locale.ENGLISH));
                }
            }
        }

        return unescape(serverResources.getMessage(key, messageParameters, defaultMessage, locale));
    }

    /**
     * This method replaces the \t, \r, \n and \f escape sequences in the message.
     *
     * @param str
     * @return string
     */
    protected String unescape(String str) {

        if (str == null) {
            return str;
        }

        StringBuilder out = new StringBuilder(str.length());
        char c;
        int i = 0;

        // Only \t, \r, \n and \f are translated. Any other escaped character loses its backslash,
        // so "\\x" gives "x". A lone trailing backslash is kept as is.
        while (i < str.length()) {
            c = str.charAt(i++);
            if (c == '\\' && i < str.length()) {
                c = str.charAt(i++);
                if (c == 't') {
                    c = '\t';
                } else if (c == 'r') {
                    c = '\r';
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 'f') {
                    c = '\f';
                }
            }

            out.append(c);
        }

        return out.toString();
    }
}
