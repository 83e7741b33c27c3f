package com.zaldetra.arsys.rx.services.localization.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedString;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId.OwnerType;

import java.util.List;

/**
 * Repository for retrieving and managing the persistence of localized strings.
 * 
 */
public interface LocalizationRepository extends CrudRepository<LocalizedString, LocalizedStringId> {

	/**
	 * Retrieve the list of strings matching the given ids, names, locales and owners.
	 * 
	 * Each string return is a record in the database.
	 *  
	 * @return The list of matching strings.
	 */
	List<LocalizedString> getStringList(List<String> ids, List<String> names, List<String> locales, List<OwnerType> ownerTypes, List<String> ownerNames, 
										boolean skipDeployable, boolean skipRXCMap);
	
	/**
	 * Internal API for retrieving the list of string elements matching the params. You also have the ability of omitting unlocalized
	 * entries.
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
	 * @param skipDeployable
	 * @param skipRXCMap
	 * @param includeUnlocalizedEntries Indicates whether to load the list of localized strings entries that are unlocalized (i.e. actual ID with no payload). 
	 * This is not to be confused with default entries of localized strings that are mirrored as default for each locale index.
	 */
	List<LocalizedString> getStringList(List<String> ids, List<String> names, List<String> locales, List<OwnerType> ownerTypes, List<String> ownerNames, 
										boolean skipDeployable, boolean skipRXCMap, boolean includeUnlocalizedEntries);
	
	/**
	 * Retrieves the localized strings data page for the given data page query parameters.
	 * 
	 * This will retrieve only one page from the data set that corresponds to the given data page query parameters.
	 * 
	 * @param queryParameters
	 */
	DataPage getLocalizedStringsDataPage(DataPageQueryParameters queryParameters);
	
	/**
	 * This API is to accomodate the tuple SPIs, because they require the fields for building a cursor to page through
	 * the table.
	 * 
	 * It lists all strings in a localization relation.
	 * @param ids
	 * @param names
	 * @param ownerTypes
	 * @param locales
	 * @param owners
	 */
	List<LocalizedString> getAllStrings(List<String> ids, List<String> names, List<Integer> ownerTypes, List<String> locales, List<String> owners);

	/**
	 * Delete all strings from the localization relation for the given locale
	 * 
	 * @param key
	 * @param locale
	 */
	void delete(LocalizedStringId key, String locale);
	
	/**
	 * Delete all strings from the list of occurrences.
	 * 
	 * If a record does not exist, then log a warning and continue deleting.
	 * 
	 * @param stringIds
	 */
	void delete(List<? extends LocalizedStringId> stringIds);

}
