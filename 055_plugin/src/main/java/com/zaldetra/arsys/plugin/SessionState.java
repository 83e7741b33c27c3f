package com.zaldetra.arsys.plugin;

import com.zaldetra.arsys.api.ARServerUser;
import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.LocaleService;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates user-related information for the current mid-tier operation
 * <p>
 * For use within a servlet's service method, the session state must be initialized out of band of the request parameters by calling the static method
 * {@linkplain SessionState#associateUserPrefTransTbl(PluginContext, String[])}.
 */
public final class SessionState implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The private properties for this instance.
     */
    private Map<String, Object> properties = Collections.synchronizedMap(new HashMap<String, Object>());
    
    /**
     * This is declared protected to allow an external class to instantiate this class without allowing arbitrary instantiation.
     */
    protected SessionState() {
    }

    /**
     * Associate thread-local translation table and user preference cache data for the given plugin context and keys.
     * <p>
     * The translation table for the current locale and the user preference cache for the current server user are
     * bound to the current thread.
     * 
     * @param pc The non-<code>null</code> plugin context.
     * @param localizationKeys The list of key names for the messages.
     */
    static void associateUserPrefTransTbl(PluginContext pc, String[] localizationKeys) {
        // Without a locale service no table is bound, and whatever table this thread held before
        // stays bound.
        LocaleService localeService = pc.getLocaleService();
        if (localeService != null) {
            String keyPrefix = "Messages";
            // Tables are cached per locale, so the keys passed here only take effect on the first
            // call for a locale.
            TranslationTable tbl = TranslationTable.get(localeService, keyPrefix, localizationKeys);
            TranslationTable.bindToCurrentThread(tbl);
        }
        
        ARServerUser server = null;
        try {
            // pc must be an ARPluginContextEX, or this cast throws ClassCastException, which the
            // catch below does not handle.
            server = (ARServerUser)((ARPluginContextEX)pc).getServerUserObject();
            // With no server user, no user name or no cache, this thread's earlier preference
            // binding is left unchanged.
            if (server != null) {
                UserPreferenceCache prefCache = UserPreferenceCache.get(server);
                if (prefCache != null) {
                    UserPreferenceCache.bindToCurrentThread(prefCache);
                }
            }
        } catch (AuthenticationException e) {
            // Wrapped so callers need not declare a checked exception.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Gets the property having the given name.
     * 
     * @param key The name.
     * @return The property value.
     */
    public Object getProperty(final String key) {
        return(this.properties.get(key));
    }
    
    /**
     * Set the property having the given name to <code>value</code>.
     * 
     * @param key The name of the property.
     * @param value The value of the property.
     */
    public void setProperty(final String key, final Object value) {
        // Values must be Serializable for this instance to be serialized.
        this.properties.put(key, value); 
    }
}
