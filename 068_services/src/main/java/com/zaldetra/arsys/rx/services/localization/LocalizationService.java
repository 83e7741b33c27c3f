package com.zaldetra.arsys.rx.services.localization;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedString;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId.OwnerType;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Service for retrieving and managing localized strings.
 */
public interface LocalizationService {
	
	/**
	 * Retrieves a whole list of localized strings associated with the specified key for the current user's local.
	 * The current user's locale is specified by the Accept-Language HTTP header.
	 * Before performing the action, PIN permissions are checked for the HTTP header, the scope and owner (if the definition
	 * is owned).
	 * 
	 * @param stringKey the key of the list
	 * @return a mapping of locale to String of the localized strings in each locale, may be empty but not null
	 */
	public Map<String, String> getStringMap(LocalizedStringId stringKey);
	
	/**
	 * Retrieves the localized string value associated with the specified key for the current user's locale.
	 * The current user's locale is specified by the Accept-Language HTTP header.
	 * Before performing the action, PIN permissions are checked for the HTTP header, the scope and owner (if 
	 * the definition is owned).
	 * 
	 * This will perform locale fallback until it finds a locale that has the value specified.
	 * 
	 * For example, an attempt to retrieve en-US when en-US does not have the string will kick off a fallback to en, and so forth.
	 * 
	 * @param stringKey The key of the string we are retrieving for the localized value
	 * @return the localized string for the specified key and the current user's locale
	 */
	public String getString(LocalizedStringId stringKey);

	/**
	 * Retrieves the list of localized strings by specified IDs, names or scopes and owners
	 * 
	 * @param ids  Optional list of localization relation globals to retrieve. Specifying null means retrieve all applicable localized
	 * string records. Any non-null collection will add all the identified global identifiers to the resulting localized strings
	 * collection.
	 * @param names Optional list of scope levels at which to retrieve the localized strings. This is used in conjunction with the ownerTypes and
	 * ownerNames to filter out localized strings run for specific applications or other scopes such as fields, reports or Arserver level.
	 * Any non-null collection will add all the strings at their appropriate scope level, at the appropriate level.
	 * @param ownerTypes Description of the ownerTypes being specified. You should specify the same number of entries as the owner names collection.
	 * You may specify either ARSERVER or APPLICATION types, however if you specify an APPLICATION scope then you must specify an application 
	 * owner name.
	 * @param ownerNames Description of the ownerNames being specified. You should specify the same number of entires as the owner type collection.
	 * These owner names correspond with the owner type specified (i.e. application name).
	 * @param locales Optional list of locales to retrieve string records for. Specifying null means retrieve all applicable locales.
	 * @return List of localized strings matching the specified ids and locales with the appropriate owners. This is essentially a join
	 * between the ids, names and locales based on the ownerInfo provided.
	 */
	public List<LocalizedString> getStringList(List<String> ids, List<String> names, List<String> locales, List<OwnerType> ownerTypes, List<String> ownerNames);
	
	/**
	 * Retrieves the list of localized strings by specified IDs, names or scopes and owners
	 * 
	 * @param ids  Optional list of localization relation globals to retrieve. Specifying null means retrieve all applicable localized
	 * string records. Any non-null collection will add all the identified global identifiers to the resulting localized strings
	 * collection.
	 * @param names Optional list of scope levels at which to retrieve the localized strings. This is used in conjunction with the ownerTypes and
	 * ownerNames to filter out localized strings run for specific applications or other scopes such as fields, reports or Arserver level.
	 * Any non-null collection will add all the strings at their appropriate scope level, at the appropriate level.
	 * @param ownerTypes Description of the ownerTypes being specified. You should specify the same number of entries as the owner names collection.
	 * You may specify either ARSERVER or APPLICATION types, however if you specify an APPLICATION scope then you must specify an application 
	 * owner name.
	 * @param ownerNames Description of the ownerNames being specified. You should specify the same number of entires as the owner type collection.
	 * These owner names correspond with the owner type specified (i.e. application name).
	 * @param locales Optional list of locales to retrieve string records for. Specifying null means retrieve all applicable locales.
	 * @param includeOverlays A flag to indicate if overlay objects should be created and returned for any objects that are being customized or not. 
	 * If this value is true, then the result will include an overlay depicting the state of the customized base objects.
	 * @return List of localized strings matching the specified ids and locales with the appropriate owners. This is essentially a join
	 * between the ids, names and locales based on the ownerInfo provided.
	 */
	public List<LocalizedString> getStringList(List<String> ids, List<String> names, List<String> locales, 
											   List<OwnerType> ownerTypes, List<String> ownerNames, boolean includeOverlays);
	
	/**
	 * Updates an existing localized string. Before performing the action, it checks the user permission for the new owner
	 * and the locale associated with the string. 
	 * 
	 * @param localizedString
	 */
	public void updateString(LocalizedString localizedString);
	
	/**
	 * Inserts, updates or selectively deletes localized string IDs as well as payloads, as determined by flags in the
	 * localization relation and the input collection of ids and localized values.
	 * 
	 * Before performing this action however, the localized record is retrieved to ensure that it's not RX Core version
	 * controlled or deployable. If it is, an exception is thrown. Like the retrieval method, this overlay retrieval
	 * behavior can be overridden.
	 * 
	 * @param ownerName String representing the owner of the localization relation (i.e. application name)
	 * @param ownerType Enumerated type representing the scope of these localized strings (if applied to an application)
	 * @param allLocales Flag indicating if the strings map contains all locales or only one locale. This is needed very
	 * specifically for localized record operations for which the API does not include the specific locale but rather it is
	 * inferred based off action headers (i.e. Accept-Language).
	 * @param localeToStringMap Map of each locale to the string payload for the locale.
	 * @return List of string IDs that were unable to be deleted because they were not able to be found.
	 */
	public List<String> updateStrings(String ownerName, OwnerType ownerType, String locale, 
											  boolean allLocales, Map<String, String> localeToStringMap);
	
	
	/**
	 * Creates a localized string.
	 * 
	 * Before performing the action, it checks for the permission of the new locale and owner associated with the string.
	 * 
	 * @param localizedString
	 */
	public void createString(LocalizedString localizedString);
	
	
	/**
	 * Delete all strings for the specific key. The key is the unique combination of the global id, scope type
	 * and scope owner.
	 * 
	 * Before performing the action, PIN permission is checked for the scope and owner (if the definition is owned).
	 * 
	 * @param stringId The ID containing the key to the list
	 */
	public void deleteString(LocalizedStringId stringId);

	
	/**
	 * Deletes the localized string with the specified key, and the specified locale.
	 * 
	 * Before performing the action, it checks for the user's permission for the scope, the owner and the locale associated with the string.
	 * 
	 * This will perform locale fallback until it finds a locale that has the value specified.
	 * 
	 * For example, an attempt to delete en-US when en-US does not have the string will kick off a fallback to en, and so forth.
	 *  
	 * @param localizedStringId 
	 * @param locale 
	 *  
	 */
	public void deleteString(LocalizedStringId localizedStringId, String locale);
	
	/**
	 * Deletes the localized strings with the specified keys 
	 * 
	 * Before performing the action, PIN permissions are checked for each string's scope and owner.
	 * 
	 * If any of the strings does not exist, then a warning is logged and the operation continues for the other strings.
	 *  
	 * @param localizedStringIds
	 */
	public void deleteStrings(List<? extends LocalizedStringId> localizedStringIds);

	/**
	 * Retrieves the user's locale.
	 * The current user's locale is specified by the Accept-Language HTTP header.
	 */
	public Locale getUserLocale();
	
	/**
	 * Retrieves the localized strings data page for the given data page query parameters.
	 * 
	 * This will retrieve only one page from the data set that corresponds to the given data page query parameters.
	 * 
	 * @param queryParameters
	 * @return the data page for the string list and list information
	 */
	public DataPage getLocalizedStringsDataPage(DataPageQueryParameters queryParameters);
	
	
	/**
	 * Retrieves the list of localized strings by specified IDs, names or scopes and owners
	 * 
	 * This API is to accomodate the tuple SPIs, because they require the fields for building a cursor to page through
	 * the table.
	 * 
	 * @param ids  Optional list of localization relation globals to retrieve. Specifying null means retrieve all applicable localized
	 * string records. Any non-null collection will add all the identified global identifiers to the resulting localized strings
	 * collection.
	 * @param names Optional list of scope levels at which to retrieve the localized strings. This is used in conjunction with the ownerTypes and
	 * ownerNames to filter out localized strings run for specific applications or other scopes such as fields, reports or Arserver level.
	 * Any non-null collection will add all the strings at their appropriate scope level, at the appropriate level.
	 * @param ownerTypes Description of the ownerTypes being specified. You should specify the same number of entries as the owner names collection.
	 * @param locales Optional list of locales to retrieve string records for. Specifying null means retrieve all applicable locales.
	 * @param ownerNames Description of the ownerNames being specified. You should specify the same number of entires as the owner type collection.
	 * These owner names correspond with the owner type specified (i.e. application name).
	 * @return List of localized strings matching the specified ids and locales with the appropriate owners. This is essentially a join
	 * between the ids, names and locales based on the ownerInfo provided.
	 */
	public List<LocalizedString> getAllLocalizedStrings(List<String> ids, List<String> names, List<Integer> ownerTypes, List<String> locales, List<String> ownerNames);
	
	
	/**
	 * Retrieves the formatted localized string using the formatter from the SPI and the argument passed by the caller. 
	 * 
	 * This method will throw appropriate exceptions on locale and PIN permissions if the string cannot be retrieved. Additionally,
	 * the caller is responsible for catching any exceptions related to argument formatting, which may potentially exist based on
	 * what the caller passes as arguments.
	 * 
	 * @param stringKey the unique ID of the localized string to search for (for which to return)
	 * @param arguments the arguments used to format the string (i.e. replacement variable arguments such as {0}, etc.)
	 */
	public String getFormattedString(LocalizedStringId stringKey, Object... arguments);

	/**
	 * The framework's ("rx-framework" bundle) string of the given id in the given locale, used as
	 * a String.format pattern with the arguments; an empty locale means the user's.
	 */
	public String getFrameworkFormattedString(String locale, String stringId, Object... arguments);
	

    /**
     * Whether the locale is one the platform supports.
     */
    boolean isSupportedLocale(String locale);
}
