/*
 * Serves localized strings on top of a LocalizationRepository: lookups without a locale use the
 * caller's context locale, and the "rx-framework" bundle falls back to a bundled properties file
 * when nothing is stored. updateStrings reconciles a key-to-text map against the stored strings.
 * processStrings first sorts the input into creations, updates and deletions, and updateEntries
 * then applies them in that order. A new string in a non-default locale takes its owner info from
 * the "default" locale copy of the same key, and keys with no such copy are returned to the
 * caller. The constructor records itself in a static field that getInstance returns, and the
 * formatting helpers run String.format over the text they look up.
 */
package com.zaldetra.arsys.server.rx.services.localization;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.rx.services.FrameworkErrorCodes;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLanguages;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedString;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId.OwnerType;
import com.zaldetra.arsys.rx.services.localization.repository.LocalizationRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class LocalizationServiceImpl implements LocalizationService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(LocalizationServiceImpl.class);
	private static final String LANGUAGE_PL = "pl";
	private static final String LANGUAGE_ZH = "zh";
	/**
	 * Read once at class load; isSupportedLocale checks language codes against this set.
	 */
	private static Set<String> PLATFORM_LOCALES = ChatbotLanguages.getSupportedLanguages();
	private LocalizationRepository localizationRepository;
	/**
	 * Null until an instance is constructed; each new construction replaces it.
	 */
	private static LocalizationService theInstance;
	private static Properties frameworkFallbackStrings = new Properties();

	static {
		// The resource is looked up through the class loader of FrameworkErrorCodes; when it is
		// absent the stream is null and the fallback properties stay empty.
		try (InputStream in = FrameworkErrorCodes.class.getClassLoader()
				.getResourceAsStream("localized-strings.properties");) {

			if (Objects.nonNull(in)) {
				frameworkFallbackStrings.load(in);
			}

		} catch (IOException exception) {
			// The failure is logged and not rethrown, so the class still loads with no framework
			// fallbacks.
			LOGGER.error("Could not load the properties file for framework messages.", exception);
		}

	}

	public LocalizationServiceImpl(LocalizationRepository localizationRepository) {
		this.localizationRepository = localizationRepository;
		// Publishes this instance for static callers of getInstance.
		theInstance = this;
	}

	public LocalizationRepository getLocalizationRepository() {

		return localizationRepository;
	}

	public void setLocalizationRepository(LocalizationRepository localizationRepository) {

		this.localizationRepository = localizationRepository;
	}

	public static LocalizationService getInstance() {

		return theInstance;
	}

	/**
	 * Turns the id into single-value filter lists with no key filter, then maps each result's key
	 * to its text; if two results share a key, the later one in the list wins, and an empty map is
	 * returned when nothing matches.
	 */
	@Override
	public Map<String, String> getStringMap(LocalizedStringId localizedStringId) {

		List<String> bundleIds = new ArrayList<String>();
		List<String> locales = new ArrayList<String>();
		List<String> ownerIds = new ArrayList<String>();
		List<OwnerType> ownerTypes = new ArrayList<OwnerType>();

		convertToCollections(localizedStringId, bundleIds, locales, ownerIds, ownerTypes);

		List<LocalizedString> localizedStrings = getStringList(bundleIds, locales, ownerIds, ownerTypes,
				Collections.emptyList());

		Map<String, String> idToTextMap = Maps.newHashMap();
		if (CollectionUtils.isNotEmpty(localizedStrings)) {
			for (LocalizedString localizedString : localizedStrings) {
				idToTextMap.put(localizedString.getId().getKey(), localizedString.getLocalizedString());
			}
			return idToTextMap;
		}

		return idToTextMap;
	}

	/**
	 * Retrieves the localized string using the given ID. Without a locale in the
	 * ID, the user's locale is used; for the framework bundle the bundled fallback
	 * strings are used when nothing is stored.
	 * 
	 * @param localizedStringId The string ID.
	 * @return The localized string, or an empty string if none was found outside
	 *         the framework bundle.
	 */
	@Override
	public String getString(LocalizedStringId localizedStringId) {

		// Stays empty when the repository has no entry and the bundle is not the framework bundle.
		String value = "";
		LocalizedStringId id = localizedStringId;
		// Resolves the locale from the call context, then the JVM default, and rebuilds the id
		// with its language tag; for example Locale.US becomes "en-US".
		if (StringUtils.isEmpty(localizedStringId.getLocale())) {
			Locale locale = Optional.ofNullable(ContextUtils.getContext()).map(CallContext::getLocalizationInfo)
					.map(LocalizationInfo::getLocale).orElse(Locale.getDefault());
			id = new LocalizedStringId(localizedStringId.getBundleId(), locale.toLanguageTag(),
					localizedStringId.getKey(), localizedStringId.getOwnerId(), localizedStringId.getOwnerType());
		}

		LocalizedString localizedString = localizationRepository.get(id);
		if (localizedString != null) {
			value = localizedString.getLocalizedString();
		}

		// Checks the bundle of the caller's id; the properties lookup returns null when the key is
		// absent, so framework lookups can return null.
		if (StringUtils.isEmpty(value) && "rx-framework".equals(localizedStringId.getBundleId())) {
			value = frameworkFallbackStrings.getProperty(String.valueOf(localizedStringId.getKey()));
		}

		return value;
	}

	@Override
	public List<LocalizedString> getStringList(List<String> bundles, List<String> locales, List<String> ownerIds,
			List<OwnerType> ownerTypes, List<String> keys) {

		// Passes false for both repository flags that processStrings sets to true.
		return localizationRepository.getStringList(bundles, locales, ownerIds, ownerTypes, keys, false, false);
	}

	/**
	 * Same as the interface overload but forwards includeLocaleFallbacks to the repository.
	 */
	public List<LocalizedString> getStringList(List<String> bundles, List<String> locales, List<String> ownerIds,
			List<OwnerType> ownerTypes, List<String> keys, boolean includeLocaleFallbacks) {

		return localizationRepository.getStringList(bundles, locales, ownerIds, ownerTypes, keys, false, false,
				includeLocaleFallbacks);
	}

	/**
	 * Updates an existing string entry.
	 */
	@Override
	public void updateString(LocalizedString localizedString) {

		localizationRepository.update(localizedString);

	}

	/**
	 * Returns the keys that could not be created because no "default" locale string exists for
	 * them. The caller's map is changed: keys that already exist are removed from it.
	 */
	public List<String> updateStrings(String bundleId, OwnerType ownerType, String locale, boolean deleteExtraStrings,
			Map<String, String> localizedStrings) {

		// The key and owner id are left null so the lookup covers the whole bundle and locale,
		// narrowed only by owner type.
		LocalizedStringId localizedStringKey = new LocalizedStringId(bundleId, locale, null, null,
				(ownerType == null ? null : ownerType), null);

		Map<String, String> entriesToDelete = new HashMap<String, String>();
		Map<String, String> entriesToUpdate = new HashMap<String, String>();
		// Example: stored {a:"x", b:"y"} and input {a:"z", c:"w"} give updates {a:"z"} and
		// deletions {b:"y"}, and the input is left as {c:"w"} for creation.
		processStrings(localizedStringKey, localizedStrings, entriesToUpdate, entriesToDelete);

		List<String> stringsWithNoExistingOwnerInfo = new ArrayList<String>();
		updateEntries(bundleId, locale, deleteExtraStrings, ownerType, localizedStrings, entriesToDelete,
				entriesToUpdate, stringsWithNoExistingOwnerInfo);

		return stringsWithNoExistingOwnerInfo;
	}

	private void processStrings(LocalizedStringId localizedStringKey, Map<String, String> inputEntries,
			Map<String, String> entriesToUpdate, Map<String, String> entriesToDelete) {

		List<String> bundleIds = new ArrayList<String>();
		List<String> locales = new ArrayList<String>();
		List<String> ownerIds = new ArrayList<String>();
		List<OwnerType> ownerTypes = new ArrayList<OwnerType>();

		convertToCollections(localizedStringKey, bundleIds, locales, ownerIds, ownerTypes);

		// Both true flags differ from the public getStringList, which passes false.
		List<LocalizedString> localizedStrings = localizationRepository.getStringList(bundleIds, locales, ownerIds,
				ownerTypes, Collections.emptyList(), true, true);

		Map<String, String> existingStringEntries = new HashMap<String, String>();
		if (CollectionUtils.isNotEmpty(localizedStrings)) {
			for (LocalizedString localizedString : localizedStrings) {
				existingStringEntries.put(localizedString.getId().getKey(), localizedString.getLocalizedString());
			}
		}

		// identify entries that need to be updated based on the criteria
		// like change in value, missing key in input
		for (Map.Entry<String, String> existingEntry : existingStringEntries.entrySet()) {

			String key = existingEntry.getKey();
			// An existing key found in the input is updated only if its text changed; equals is
			// called on the input text, so that text must be non-null.
			if (inputEntries.containsKey(key)) {
				if (!inputEntries.get(key).equals(existingEntry.getValue())) {
					entriesToUpdate.put(key, inputEntries.get(key));
				}
				// Removing matched keys leaves only new keys in the input map, which updateEntries
				// then creates.
				inputEntries.remove(key);
			} else {
				// A stored key missing from the input is a deletion candidate; it is deleted only
				// when deleteExtraStrings is true.
				entriesToDelete.put(key, existingEntry.getValue());
			}
		}
	}

	/**
	 * Appends each field as a one-element list only when it is set: a blank bundle id or locale,
	 * or a null owner id or owner type, adds nothing.
	 */
	private void convertToCollections(LocalizedStringId localizedStringId, List<String> bundleIds, List<String> locales,
			List<String> ownerIds, List<OwnerType> ownerTypes) {

		bundleIds.addAll(StringUtils.isNotEmpty(localizedStringId.getBundleId())
				? Collections.singletonList(localizedStringId.getBundleId()) : Collections.emptyList());
		locales.addAll(StringUtils.isNotEmpty(localizedStringId.getLocale())
				? Collections.singletonList(localizedStringId.getLocale()) : Collections.emptyList());
		ownerIds.addAll(localizedStringId.getOwnerId() != null
				? Collections.singletonList(localizedStringId.getOwnerId()) : Collections.emptyList());
		ownerTypes.addAll(localizedStringId.getOwnerType() != null
				? Collections.singletonList(localizedStringId.getOwnerType()) : Collections.emptyList());
	}

	private void updateEntries(String catalogId, String locale, boolean deleteExtraStrings, OwnerType ownerType,
			Map<String, String> inputEntries, Map<String, String> entriesToDelete, Map<String, String> entriesToUpdate,
			List<String> stringsWithNoExistingOwnerInfo) {

		// Creations run first, then updates, then optional deletions.
		if (!inputEntries.isEmpty()) {
			createEntries(catalogId, locale, ownerType, inputEntries, stringsWithNoExistingOwnerInfo);
		}

		if (!entriesToUpdate.isEmpty()) {
			updateExistingEntries(catalogId, locale, ownerType, entriesToUpdate);
		}

		if (deleteExtraStrings) {
			if (!entriesToDelete.isEmpty()) {
				for (Map.Entry<String, String> entryToDelete : entriesToDelete.entrySet()) {
					// The delete id carries only bundle, locale and key, and the locale is used as
					// given, unlike creation and update, which map a blank locale to "default".
					LocalizedStringId localizedStringId = new LocalizedStringId(catalogId, locale,
							entryToDelete.getKey());
					deleteString(localizedStringId);
				}
			}
		}
	}

	private void createEntries(String bundleId, String locale, OwnerType ownerType, Map<String, String> inputEntries,
			List<String> stringsWithNoExistingOwnerInfo) {

		// A blank locale is treated as the "default" locale.
		String userLocale = "default";
		if (StringUtils.isNotEmpty(locale)) {
			userLocale = locale;
		}

		for (Map.Entry<String, String> inputEntry : inputEntries.entrySet()) {
			LocalizedStringId localizedStringId = new LocalizedStringId(bundleId, userLocale, inputEntry.getKey(), null,
					ownerType, null);
			LocalizedString localizedString = new LocalizedString(localizedStringId, inputEntry.getValue());
			if (localizedString.getId() != null) {
				// Default-locale strings are created only for the ServerCode, ClientCode and
				// LoginComponent owner types; other types are skipped and not added to the
				// returned list.
				if (localizedString.getId().getLocale().equalsIgnoreCase("default")) {
					boolean isNonDefinitionalOwnerType = isNonDefinitionalOwnerType(ownerType);
					// Create the string in the default locale only for Code/login component
					// bundle types.
					if (isNonDefinitionalOwnerType) {
						createString(localizedString);
					}
				} else {
					// A non-default string needs a stored "default" copy of its key, whose owner
					// info replaces the ownerType passed in; without one, the key is reported back
					// instead of created.
					boolean ownerInfoFound = copyExistingLocalizedStringOwnerInfo(localizedString);
					if (ownerInfoFound) {
						createString(localizedString);
					} else {
						stringsWithNoExistingOwnerInfo.add(localizedStringId.getKey());
					}
				}
			}
		}
	}

	/**
	 * Returns true only for ServerCode, ClientCode and LoginComponent; null gives false.
	 */
	private boolean isNonDefinitionalOwnerType(OwnerType ownerType) {
		boolean isNonDefinitionalOwnerType = false;
		if (ownerType != null && (ownerType == OwnerType.ServerCode || ownerType == OwnerType.ClientCode
				|| ownerType == OwnerType.LoginComponent)) {
			isNonDefinitionalOwnerType = true;
		}
		return isNonDefinitionalOwnerType;
	}

	private void updateExistingEntries(String bundleId, String inputLocale, OwnerType ownerType,
			Map<String, String> entriesToUpdate) {
		String locale = inputLocale;
		// A blank locale is mapped to "default", as in createEntries.
		if (StringUtils.isEmpty(inputLocale)) {
			locale = "default";
		}

		for (Map.Entry<String, String> entryToUpdate : entriesToUpdate.entrySet()) {
			LocalizedStringId localizedStringId = new LocalizedStringId(bundleId, locale, entryToUpdate.getKey(), null,
					null, null);
			LocalizedString localizedString = new LocalizedString(localizedStringId, entryToUpdate.getValue());
			// The result is ignored: without a "default" copy, the update goes ahead with the null
			// owner fields set just above.
			copyExistingLocalizedStringOwnerInfo(localizedString);
			updateString(localizedString);
		}
	}

	/**
	 * Creates the given localized string. A blank locale is replaced by the
	 * "default" locale.
	 * 
	 * @param localizedString The localized string to create.
	 */
	@Override
	public void createString(LocalizedString localizedString) {

		LocalizedStringId id = null;
		// Only a blank locale is rewritten; bundle, key, owner id and owner type are kept, and the
		// caller's object receives the new id.
		if ((localizedString.getId() != null) && (StringUtils.isBlank(localizedString.getId().getLocale()))) {
			LocalizedStringId identifier = localizedString.getId();
			id = new LocalizedStringId(identifier.getBundleId(), "default", identifier.getKey(),
					identifier.getOwnerId(), identifier.getOwnerType(), null);

			// Setting the "default" locale string id to localized string.
			localizedString.setId(id);
		}

		localizationRepository.create(localizedString);
	}

	/**
	 * Copy the owner info from the existing default locale string into the new
	 * localized string
	 * 
	 * @param localizedString The localized string to receive the owner info.
	 * @return true if an existing default locale string was found.
	 */
	private boolean copyExistingLocalizedStringOwnerInfo(LocalizedString localizedString) {
		// Looks up the "default" locale string of the same bundle and key and, if found, copies
		// its owner info onto this string.
		LocalizedStringId identifier = localizedString.getId();
		boolean ownerInfoFound = false;

		if (identifier != null) {
			LocalizedString existingLocalizedString = getExistingLocalizedString(identifier);

			if (existingLocalizedString != null) {
				copyOwnerInfoFromExistingLocalizedString(localizedString, existingLocalizedString);
				ownerInfoFound = true;
			}
		}
		return ownerInfoFound;
	}

	private void copyOwnerInfoFromExistingLocalizedString(LocalizedString localizedString,
			LocalizedString existingLocalizedString) {
		LocalizedStringId identifier = localizedString.getId();
		LocalizedStringId existingLocalizedStringId = existingLocalizedString.getId();

		// Builds a fresh id from bundle, locale and key so that only the owner fields copied next
		// are taken from the existing string.
		LocalizedStringId id = new LocalizedStringId(identifier.getBundleId(), identifier.getLocale(),
				identifier.getKey(), null, null, null);

		// Copy over the owner info and overlay group id from default locale to the
		// creation locale
		id.setOwnerId(existingLocalizedStringId.getOwnerId());
		id.setOwnerType(existingLocalizedStringId.getOwnerType());
		localizedString.setId(id);
		// The overlay group id comes from the default-locale string as well.
		localizedString.setOverlayGroupId(existingLocalizedString.getOverlayGroupId());
	}

	private LocalizedString getExistingLocalizedString(LocalizedStringId identifier) {
		// No owner filter is set, so any stored "default" entry for this bundle and key matches.
		LocalizedStringId id = new LocalizedStringId(identifier.getBundleId(), "default", identifier.getKey(), null,
				null);
		LocalizedString existingLocalizedString = localizationRepository.get(id);
		return existingLocalizedString;
	}

	@Override
	public void deleteString(LocalizedStringId localizedStringId) {

		localizationRepository.delete(localizedStringId);
	}

	public void deleteString(LocalizedStringId localizedStringId, String locale) {

		// Overload that hands an explicit locale to the repository.
		localizationRepository.delete(localizedStringId, locale);
	}

	@Override
	public void deleteStrings(List<? extends LocalizedStringId> localizedStringIds) {

		// Skips the repository call for a null or empty list.
		if (CollectionUtils.isNotEmpty(localizedStringIds)) {
			localizationRepository.delete(localizedStringIds);
		}
	}

	/**
	 * Retrieves the user's locale configured within the context.
	 * 
	 * @return The user's locale.
	 */
	@Override
	public Locale getUserLocale() {

		// Same resolution as getString: context locale first, then the JVM default.
		Locale locale = Optional.ofNullable(ContextUtils.getContext()).map(CallContext::getLocalizationInfo)
				.map(LocalizationInfo::getLocale).orElse(Locale.getDefault());
		return locale;
	}

	/**
	 * Retrieves the DataPage from localization Repository
	 * 
	 * @param dataPageQueryParameters
	 * @return DataPage
	 */

	public DataPage getLocalizedStringsDataPage(DataPageQueryParameters dataPageQueryParameters) {

		// Paging and filtering come from the given query parameters and are handled by the
		// repository.
		return localizationRepository.getLocalizedStringsDataPage(dataPageQueryParameters);
	}

	/**
	 * Fetches all localized strings based on the criteria
	 */
	@Override
	public List<LocalizedString> getAllLocalizedStrings(List<String> bundles, List<String> locales,
			List<Integer> ownerTypes, List<String> ownerIds, List<String> stringIds) {

		return localizationRepository.getAllStrings(bundles, locales, ownerTypes, ownerIds, stringIds);
	}

	/**
	 * Retrieves the localized text using the given StringID and arguments to format
	 * the string with.
	 * 
	 * @param localizedStringId The string ID.
	 * @param arguments         Arguments for string formatting.
	 * @return The formatted localized string.
	 */
	@Override
	public String getFormattedString(LocalizedStringId localizedStringId, Object... arguments) {

		// Formatting happens only for non-empty text; for example "Hello %s" with "world" gives
		// "Hello world", and empty or null results are returned unchanged.
		String formattedString = getString(localizedStringId);
		if (StringUtils.isNotEmpty(formattedString)) {
			// Format specifiers in the stored text must match the arguments, or String.format
			// throws an IllegalFormatException.
			formattedString = String.format(formattedString, arguments);
		}
		return formattedString;
	}

	/**
	 * Retrieves the localized string from the framework using the given String ID
	 * and arguments to format the string with.
	 * 
	 * @param locale    The string locale.
	 * @param stringId  The string ID.
	 * @param arguments Arguments for string formatting.
	 * @return The formatted localized string.
	 */
	@Override
	public String getFrameworkFormattedString(String locale, String stringId, Object... arguments) {
		// A blank locale is filled from the call context by getString, and this bundle also turns
		// on the properties fallback.
		LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework",
				locale, stringId);
		String formattedString = getString(localizedStringId);
		if (StringUtils.isNotEmpty(formattedString)) {
			formattedString = String.format(formattedString, arguments);
		}
		return formattedString;
	}

	/**
	 * Checks if the language code of the given locale is supported.
	 * 
	 * @param locale The locale to check.
	 * @return true when the language code of the locale is supported; false
	 *         otherwise or if the locale could not be parsed.
	 */
	@Override
	public boolean isSupportedLocale(String locale) {
		try {
			// Any exception from parsing is caught below, logged, and makes the method return
			// false.
			String languageCode = ChatbotLanguages.getLanguageCode(locale);
			// pl and zh are accepted by language code alone
			if (PLATFORM_LOCALES.contains(languageCode) || StringUtils.equals(LANGUAGE_PL, languageCode)
					|| StringUtils.equals(LANGUAGE_ZH, languageCode)) {
				// Besides codes in PLATFORM_LOCALES, "pl" and "zh" are always accepted.
				return true;
			}
		} catch (Exception e) {
			LOGGER.error(new StringBuilder("Could not parse language code ").append(locale).toString(), e);
		}

		return false;
	}
}
