package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.DefinitionKey;
import com.remedy.arsys.plugincontainer.LocaleService;
import com.remedy.arsys.plugincontainer.LocalizedStringID;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * A cached, translation table for these messages.
 * 
 */
public final class TranslationTable {

    /**
     * Map of translation table by locale.
     */
    private static final Map<Locale, TranslationTable> tableCache = Collections.synchronizedMap(new HashMap<Locale, TranslationTable>());

    /**
     * The thread-local
     */
    private static ThreadLocal<TranslationTable> holder = new ThreadLocal<TranslationTable>();
    
    /**
     * Mapping of local-specific messages.
     */
    private Map<String, String> messages = new HashMap<String, String>();

    /**
     * The name of this class.
     */
    private static final String CLASSNAME = "TranslationTable";

    /**
     * Instantiates and loads messages from the message bundle file for the locale associated with the
     * <code>localeService</code>, using the <code>keys</code> to identify the string.
     * <p>
     * This will attempt to retrieve the strings from the localization service. If an {@link IOException} occurs,
     * then each local string defined in <code>keys</code> is associated with the empty string.
     * 
     * @param localeService The non-<code>null</code> locale service.
     * @param keyPrefix The prefix string preceding all keys
     * @param keys The non-<code>null</code> list of keys to use to get the local strings.
     */
    TranslationTable(LocaleService localeService, String keyPrefix, final String[] keys) {
        // One id is built per key, in order, so strings[i] belongs to keys[i].
        LocalizedStringID[] localizedStringIDs = this.getCookedIds(keyPrefix, keys);
        String[] strings = null;
        try {
            strings = localeService.getLocalizedStrings(localizedStringIDs);
            // Checked only when assertions are enabled.
            assert strings != null && keys.length == strings.length;
            for (int i = 0; i < strings.length; ++i) {
                this.messages.put(keys[i], strings[i]);
            }
        } catch (IOException e) {
            if (keys != null) {
                for (int i = 0; i < keys.length; ++i) {
                    // Every key maps to "" after a failed load, so getLocalizedString returns ""
                    // for it rather than the caller's default.
                    this.messages.put(keys[i], "");
                }
            }

            // The table is still built and then cached by get, so a failed load is not retried for
            // this locale.
            Log.writeLog(
                    CLASSNAME, 
                    LogLevelConstants.SEVERE, 
                    "Could not find localized message strings for " + localeService.getLocale() + ": " + e.getLocalizedMessage(), e);
        }
    }

    /**
     * Gets the locale-specific string for which <code>key</code> is the key, defaulting the return to the empty string if no such value exists.
     * 
     * @param key The non-<code>null</code> key.
     * @return The locale-specific string, which may be the same as <code>key</code> if the message bundle exists but can't find a string.
     */
    public static String getLocalizedString(String key) {
        // Missing keys and threads with no bound table yield "".
        return(getLocalizedString(key, ""));
    }
    
    /**
     * Gets the locale-specific string for which <code>key</code> is the key, defaulting the return to the <code>defaultValue</code> of the
     * specified message cannot be found.
     * 
     * @param key The non-<code>null</code> key.
     * @param defaultValue The default value if the key is not found.
     * @return The locale-specific string, which may be the same as <code>key</code> if the message bundle exists but can't find a string.
     */
    public static String getLocalizedString(String key, String defaultValue) {
        // Reads only this thread's binding. A thread that never called bindToCurrentThread gets
        // defaultValue.
        TranslationTable table = holder.get();
        // No table bound to this thread: fall back to the default value.
        if (table == null) {
            return(defaultValue);
        }
        String value = table.messages.get(key);
        if (value == null) {
            return(defaultValue);
        }
        return(value);
    }
    
    /**
     * Gets the locale-specific string for which <code>key</code> is the key, ensuring that it is JavaScript safe.
     * 
     * @param key The non-<code>null</code> key.
     * @param defaultValue The value to use if the local string isn't located.
     * @return The escaped, locale-specific string, which may be the same as <code>key</code> if the message bundle exists but can't find a string.
     */
    public static String getLocalizedStringForJavaScript(String key, String defaultValue) {
        String value = getLocalizedString(key, defaultValue);
        // Escapes quotes, backslashes and control characters, so it's becomes it\'s. The default
        // value is escaped too.
        return(StringEscapeUtils.escapeJavaScript(value));
    }

    /**
     * Get the translation table for the given <code>locale</code>.
     * <p>
     * This is thread-safe; it synchronises on the class.
     * <p>
     * If an instance of the table for the locale exists in the cache, it is not recreated.
     * 
     * @param localeService The locale service to use.
     * @param keyPrefix The prefix string preceding all keys
     * @param keys The list of antecedent key strings to use to get the local strings.
     * @return The (possibly newly created) translation table.
     */
    synchronized static TranslationTable get(LocaleService localeService, String keyPrefix, final String[] keys) {
        assert localeService != null;
        Locale locale = localeService.getLocale();
        // The cache key is the locale alone. A later call for a cached locale gets the first
        // table, whatever keys or prefix it passes.
        TranslationTable table = tableCache.get(locale);
        if (table == null) {
            table = new TranslationTable(localeService, keyPrefix, keys);
            tableCache.put(locale, table);
        }
        return(table);
    }

    /**
     * Bind the given translation table (for the current locale presumably) to the current thread.
     * 
     * @param tbl The non-<code>null</code> translation table to bind to the current thread.
     */
    static void bindToCurrentThread(TranslationTable tbl) {
        // Nothing here removes the binding, so it stays until the next bind on this thread.
        holder.set(tbl);
    }
    
    /**
     * Gets an array of {@link LocalizedStringID} from <code>keys</code>.
     * 
     * @param keyPrefix The prefix string preceding all keys
     * @param keys The non-<code>null</code> list of keys used to get the
     *             {@link LocalizedStringID}s.
     * @return The updated {@link LocalizedStringID} array.
     */
    private LocalizedStringID[] getCookedIds(String keyPrefix, final String[] keys) {
        
        LocalizedStringID[] ids = new LocalizedStringID[keys.length];
        for (int i = 0; i < keys.length; ++i) {
            // Every key shares the same prefix: prefix "Messages" and key "x" give
            // DefinitionKey("Messages", "x").
            DefinitionKey key = new DefinitionKey(keyPrefix, keys[i]);
            LocalizedStringID id = new LocalizedStringID(key, 0);
            ids[i] = id;
        }
        return ids;
    }
}
