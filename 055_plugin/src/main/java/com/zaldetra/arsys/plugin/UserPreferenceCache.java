package com.zaldetra.arsys.plugin;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A cache of user-specific preferences from AR Server.
 * <p>
 * This only wraps a subset of user preferences.
 * <p>
 */
public class UserPreferenceCache extends AbstractAREntriesRepository<UserPrefItem> {

    /*
     * --------------------------------------------------------- The AR Server User Preference Form constants.
     * ---------------------------------------------------------
     */

    /**
     * The accessibility field id.
     */
    public static final int ACCESSIBILITY_ID = 24007;
    
    /**
     * The date-time style (integer).
     */
    public static final int DISPLAY_DATETIME_STYLE_ID = 24006;
    
    /**
     * The user preference web server date format (string).
     */
    public static final int DISPLAY_CUSTOM_DATE_FORMAT_ID = 24003;
    
    /**
     * The user preference web server time format (string).
     */
    public static final int DISPLAY_CUSTOM_TIME_FORMAT_ID = 24015;
    
    /**
     * The user currency.
     */
    public static final int CURRENCY = 20130;

    /**
     * The locale.
     */
    public static final int USER_LOCALE = 20121;
    
    /**
     * The AR Server User Preference name.
     */
    public static final String AR_USERPREF_FORM = "AR System User Preference";
    
    /**
     * The fields ids.
     */
    public static final int[] USERPREF_FIELD_IDS = { 
            ACCESSIBILITY_ID, DISPLAY_DATETIME_STYLE_ID, DISPLAY_CUSTOM_DATE_FORMAT_ID, DISPLAY_CUSTOM_TIME_FORMAT_ID, CURRENCY, USER_LOCALE };

    /**
     * The search term. Requires two variable arguments: field id and the request user.
     */
    static final String USERPREF_QUERY = "'%s' = \"%s\"";
    
    /**
     * The cached user preference.
     */
    private UserPrefImpl cachedUserPref;
    
    /**
     * Map of cache of users' preferences. This class is thread-safe.
     */
    private static final Map<String, UserPreferenceCache> prefCache = Collections.synchronizedMap(new HashMap<String, UserPreferenceCache>());

    /**
     * The thread-local
     */
    private static ThreadLocal<UserPreferenceCache> holder = new ThreadLocal<UserPreferenceCache>();

    /**
     * The class name.
     */
    private static final String CLASSNAME = "UserPreferenceCache";

    /**
     * Creates the cache for the given server user and loads that user's preference.
     * 
     * @param server The AR Server server user context.
     */
    UserPreferenceCache(ARServerUser server) {
        // The constructor runs the preference search. get calls it while holding the class lock,
        // so a slow server delays every other get.
        super();
        this.formName = AR_USERPREF_FORM;
        this.context = server;
        
        getUserPref(server);
    }

    /**
     * Retrieves the field IDs for the AR Server User Preference form.
     * 
     * {@inheritDoc}
     */
    protected int[] getFieldIds() {
        return USERPREF_FIELD_IDS;
    }

    /**
     * Maps a row to an instance of the domain-specific class.
     * 
     * {@inheritDoc}
     */
    protected UserPrefItem mapEntryToDomainObject(Entry row, final ARServerUser context) {

        UserPrefImpl userpref = new UserPrefImpl();

        // Field ids not handled by the switch are ignored.
        Set<Integer> fieldIds = row.keySet();

        for (Integer integer : fieldIds) {
            int fid = integer.intValue();
            Value fieldValue = row.get(fid);
            switch (fid) {
            case ACCESSIBILITY_ID: // accessibility
                Integer accessibility = (Integer)fieldValue.getValue();
                // An empty accessibility value becomes 0.
                userpref.accessibility = accessibility != null ? accessibility.intValue() : 0;
                break;
                
            case CURRENCY: // user currency
                userpref.currency = (String)fieldValue.getValue();
                break;
                
            case DISPLAY_CUSTOM_DATE_FORMAT_ID: // date format
                userpref.webdateFormat = (String)fieldValue.getValue();
                break;
                
            case DISPLAY_DATETIME_STYLE_ID: // date-time style
                Integer webdateStyle = (Integer)fieldValue.getValue();
                // An empty style becomes 1 here, while the fallback in getUserPref uses 0.
                userpref.webdateStyle = (webdateStyle != null ? webdateStyle.intValue() : 1);
                break;
                
            case DISPLAY_CUSTOM_TIME_FORMAT_ID: // time format
                userpref.webtimeFormat = (String)fieldValue.getValue();
                break;
                
            case USER_LOCALE:
                userpref.userLocale = (String)fieldValue.getValue();
                break;
            }
        }
        return userpref;
    }

    /**
     * Get the user preference cache for the given server context. This is thread-safe; it synchronises on the class.
     * <p>
     * If an instance of the preference exists in the cache, it is not recreated.
     * 
     * @param server The non-<code>null</code> server user context.
     * @return The (possibly newly created) {@link UserPreferenceCache} instance or <code>null</code> if the server context has no user.
     */
    synchronized static UserPreferenceCache get(ARServerUser server) {
        // Caches are keyed by user name only, so the first server object seen for a user stays its
        // context.
        String user = server.getUser();
        if (user == null) {
            // Nothing is cached when the user is null.
            return(null);
        }
        UserPreferenceCache pref = prefCache.get(user);
        if (pref == null) {
            pref = new UserPreferenceCache(server);
            prefCache.put(user, pref);
        }
        return(pref);
    }

    /**
     * Gets the cached user preference of the cache bound to the current thread or <code>null</code> if none exists.
     *
     * <p>
     * No instance is constructed.
     * 
     * @param server The server user context.
     * @return The (possibly <code>null</code>) {@link UserPrefItem} instance.
     */
    public static UserPrefItem getCachedUserPref(ARServerUser server) {
        // Reads only the cache bound to this thread; no instance is created.
        UserPreferenceCache cache = holder.get();
        if (cache != null) {
            return(cache.cachedUserPref);
        }
        return(null);
    }
    
    public UserPrefItem getUserPref(ARServerUser server)
    {
        // Once set, the preference is never reloaded for this cache.
        if(cachedUserPref != null)
            return cachedUserPref;
        
        // Double quotes inside the quoted user name are escaped by doubling them.
        String qualification = String.format(USERPREF_QUERY, "2", context.getUser().replace("\"", "\"\""));
        // For user jdoe the qualification is '2' = "jdoe".
        SearchCriteria searchCriteria = new SearchCriteria(qualification);
        SearchResults<UserPrefItem> results = null;
        try {
            results = search(searchCriteria);
        } catch (RepositoryException e) {
            // A failed search is logged at FINE only; the default is then returned without caching it.
            Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Can't get user preference from server: " + e.getMessage(), e);
        }
        
        if (results != null && results.getNumberRetrieved() > 0)
        {
            // Only the first row is used. The cast holds because mapEntryToDomainObject builds
            // UserPrefImpl.
            this.cachedUserPref = (UserPrefImpl)results.getData().get(0);
        }
        else
        {
            // Construct a default user preference based on user-specific display settings.
            UserPrefImpl defaults = new UserPrefImpl();
            // Only the date format and style are set; accessibility stays 0 and the other strings
            // stay null.
            defaults.webdateFormat = server.getCustomDateFormat();
            defaults.webdateStyle = 0;
            if (results == null)
                return defaults;
            this.cachedUserPref = defaults;
        }
        return cachedUserPref;
    }
    
    /**
     * Bind the given user preference caches to the current thread.
     * 
     * @param cache The non-<code>null</code> user preference caches to bind to the current thread.
     */
    static void bindToCurrentThread(UserPreferenceCache cache) {
        // Nothing here removes the binding, so it stays until the next bind on this thread.
        holder.set(cache);
    }
}
