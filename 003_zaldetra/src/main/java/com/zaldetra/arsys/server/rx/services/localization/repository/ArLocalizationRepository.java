/*
 * Adapts a localization repository contract onto a localizable-string service. Each operation gets
 * the current context from ContextUtils.getContext() and converts between
 * LocalizedString/LocalizedStringId and the service's LocalizableString with the two converter
 * classes. Service ARExceptions are rethrown as RxFrameworkException. List reads fetch with a
 * criteria that has every parameter set, then filter the results by locale and overlay group
 * before converting them. The data-page query turns named predicates into a bundle/locale id, runs
 * the list read and returns a key-to-text map inside a one-element page.
 */
package com.zaldetra.arsys.server.rx.services.localization.repository;

import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedString;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId.OwnerType;
import com.zaldetra.arsys.rx.services.localization.repository.LocalizationRepository;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.localization.converter.ArLocalizedStringToLocalizedStringConverter;
import com.zaldetra.arsys.server.rx.services.localization.converter.LocalizedStringToArLocalizedStringConverter;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Propagation;

/**
 * Abstraction over Arsys implementation of Localizable strings.
 */
public class ArLocalizationRepository implements LocalizationRepository {

	/**
	 * Predicate names read by getLocalizedStringsDataPage; each value is taken from the right
	 * operand of the predicate stored under that name.
	 */
	private static final String QUERY_PARAM_INCLUDE_STRINGS_FROM_USER_LOCALE_ONLY = "includeStringsFromUserLocaleOnly";
	private static final String QUERY_PARAM_INCLUDE_STRINGS_FROM_USER_OVERLAY_ONLY = "includeStringsFromUserOverlayOnly";
	private static final String QUERY_PARAM_LOCALE = "locale";
	private static final String QUERY_PARAM_BUNDLE_ID = "bundleId";

	/**
	 * Service that every repository operation delegates to; it is assigned only through its
	 * setter, so it must be set before any call.
	 */
	private LocalizableStringService arLocalizableStringService;
	
	private ContainerService arContainerService;

	public ContainerService getArContainerService() {
		return arContainerService;
	}

	public void setArContainerService(ContainerService arContainerService) {
		this.arContainerService = arContainerService;
	}

	@Override
	public void create(LocalizedString localizedString) {
		try {
			// The converter is given the service as well as the string, and the converted object
			// is then created under the current context.
			LocalizedStringToArLocalizedStringConverter localizedStringToArLocalizedStringConverter = new LocalizedStringToArLocalizedStringConverter(
					localizedString, arLocalizableStringService);
			LocalizableString arLocalizableString = localizedStringToArLocalizedStringConverter.convert();
			arLocalizableStringService.createLocalizableString(ContextUtils.getContext(), arLocalizableString);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public void delete(List<? extends LocalizedStringId> localizedStringIds) {
		try {
			// A null or empty id list makes this a no-op, and the service is not called.
			if (!CollectionUtils.isEmpty(localizedStringIds)) {
				List<String> strkeys = new ArrayList<String>();
				for (LocalizedStringId localizedStringId : localizedStringIds) {
					strkeys.add(localizedStringId.getKey());
				}
				// Only the first id's bundle is passed, so every collected key is deleted from
				// that one bundle; for example, ids (b1,k1) and (b2,k2) send bundle b1 with keys
				// [k1, k2].
				arLocalizableStringService.deleteAllLocalizableStrings(ContextUtils.getContext(), localizedStringIds
						.get(0).getBundleId(), strkeys);
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public void delete(LocalizedStringId localizedStringId) {
		try {
			// An empty locale is passed here, unlike the overload that takes a locale, which
			// passes the given locale.
			arLocalizableStringService.deleteLocalizableString(ContextUtils.getContext(),
					localizedStringId.getBundleId(), StringUtils.EMPTY, localizedStringId.getKey());
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public void delete(LocalizedStringId localizedStringId, String locale) {
		try {
			arLocalizableStringService.deleteLocalizableString(ContextUtils.getContext(),
					localizedStringId.getBundleId(), locale, localizedStringId.getKey());
		} catch (ARException e) {
			throw new RxFrameworkException(e);

		}
	}

	/**
	 * Requests REQUIRES_NEW propagation, whereas getStringList and getAllStrings request REQUIRED.
	 */
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	@Override
	public LocalizedString get(LocalizedStringId localizedStringId) {
			LocalizableString arLocalizableString;
			try {
				arLocalizableString = getLocalizableString(localizedStringId);
				LocalizedString localizedString = null;
				// A null lookup result is returned as null rather than raised as an error, so
				// callers must check for a missing string.
				if (arLocalizableString != null) {
					ArLocalizedStringToLocalizedStringConverter arLocalizedStringToLocalizedStringConverter = new ArLocalizedStringToLocalizedStringConverter(
							arLocalizableString);
					localizedString = arLocalizedStringToLocalizedStringConverter.convert();
				}
				return localizedString;
			} catch (ARException e) {
				throw new RxFrameworkException(e);
			}
	}

	/**
	 * Looks up one stored string by the id's bundle, locale and key, with every criteria parameter
	 * set; ARException propagates to the public caller, which wraps it.
	 */
	private LocalizableString getLocalizableString(LocalizedStringId localizedStringId)
			throws ARException {
		LocalizableString arLocalizableString;
		LocalizableStringCriteria arLocalizableStringCriteria = new LocalizableStringCriteria();
		arLocalizableStringCriteria.setAllParameters();
		arLocalizableString = arLocalizableStringService.getLocalizableString(ContextUtils.getContext(),
				localizedStringId.getBundleId(), localizedStringId.getLocale(), localizedStringId.getKey(),
				arLocalizableStringCriteria);
		return arLocalizableString;
	}

	@Override
	public void update(LocalizedString localizedString) {
		try {
			// The current stored object is fetched first and handed to the converter together with
			// the new values, so the converter can build on it; it is then written back with
			// CRITERIA_ALL.
			LocalizableString arLocalizableString = getLocalizableString(localizedString.getId());
			LocalizedStringToArLocalizedStringConverter converter = new LocalizedStringToArLocalizedStringConverter(
					localizedString, arLocalizableStringService, arLocalizableString);
			arLocalizableString = converter.convert();
			arLocalizableStringService.setLocalizableString(ContextUtils.getContext(), arLocalizableString,
					LocalizableStringSetCriteria.CRITERIA_ALL);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	public LocalizableStringService getArLocalizableStringService() {
		return arLocalizableStringService;
	}

	public void setArLocalizableStringService(LocalizableStringService arLocalizableStringService) {
		this.arLocalizableStringService = arLocalizableStringService;
	}

	@Override
	public List<LocalizedString> getStringList(List<String> bundles, List<String> locales, List<String> ownerIds,
			List<OwnerType> ownerTypes, List<String> keys, boolean shouldIncludeStringsFromUserOverlayGroupOnly,
			boolean shouldIncludeStringsFromUserLocaleOnly) {
		// Convenience overload that always includes locale fallbacks.
		return getStringList(bundles, locales, ownerIds, ownerTypes, keys, shouldIncludeStringsFromUserOverlayGroupOnly,
				shouldIncludeStringsFromUserLocaleOnly, true);
	}

	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	@Override
	public List<LocalizedString> getStringList(List<String> bundles, List<String> locales, List<String> ownerIds,
			List<OwnerType> ownerTypes, List<String> keys, boolean shouldIncludeStringsFromUserOverlayGroupOnly,
			boolean shouldIncludeStringsFromUserLocaleOnly, boolean includeLocaleFallbacks) {
		LocalizableStringCriteria arLocalizableStringCriteria = new LocalizableStringCriteria();
		arLocalizableStringCriteria.setAllParameters();
		List<LocalizableString> localizableStringList = new ArrayList<LocalizableString>();
		List<LocalizedString> localizedStringList = new ArrayList<LocalizedString>();
		List<Integer> arOwnerTypes = new ArrayList<Integer>();
		// ownerTypes must not be null; each value is mapped to its integer id, which is what the
		// service query takes.
		for (OwnerType ownerType : ownerTypes) {
			arOwnerTypes.add(Integer.valueOf(ownerType.getId()));
		}

		try {
			localizableStringList = arLocalizableStringService.getListLocalizableString(ContextUtils.getContext(),
					0L, bundles, locales, arOwnerTypes, ownerIds, keys,
					arLocalizableStringCriteria, includeLocaleFallbacks);
			// When the service returns null or nothing, the empty list created above is returned,
			// so callers never get null.
			if (CollectionUtils.isNotEmpty(localizableStringList)) {
				localizedStringList = getLocalizedStringsFromLocalizableStringList(bundles, locales,
						shouldIncludeStringsFromUserOverlayGroupOnly, shouldIncludeStringsFromUserLocaleOnly,
						localizableStringList);
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return localizedStringList;
	}

	private List<LocalizedString> getLocalizedStringsFromLocalizableStringList(List<String> bundles,
			List<String> locales, boolean shouldIncludeStringsFromUserOverlayGroupOnly,
			boolean shouldIncludeStringsFromUserLocaleOnly, List<LocalizableString> localizableStringList) {
		List<LocalizedString> localizedStringList;
		localizedStringList = new ArrayList<LocalizedString>();
		for (LocalizableString localizableString : localizableStringList) {
			// A converter is built for every fetched string, but convert() runs only for strings
			// that pass shouldAddToReturnList.
			ArLocalizedStringToLocalizedStringConverter arLocalizedStringToLocalizedStringConverter = new ArLocalizedStringToLocalizedStringConverter(
					localizableString);
			if (shouldAddToReturnList(localizableString, locales, shouldIncludeStringsFromUserOverlayGroupOnly,
					shouldIncludeStringsFromUserLocaleOnly)) {
				localizedStringList.add(arLocalizedStringToLocalizedStringConverter.convert());
			}
		}
		return localizedStringList;
	}

	/**
	 * Whether the string should be added to the return list.
	 *
	 * @param localizableString
	 *            the localizable string
	 * @param locales
	 *            the locales
	 * @param shouldIncludeStringsFromUserOverlayGroupOnly
	 *            the should include strings from user overlay group only
	 * @param shouldIncludeStringsFromUserLocaleOnly
	 *            the should include strings from user locale only
	 * @return true, if successful
	 */
	private boolean shouldAddToReturnList(LocalizableString localizableString, List<String> locales,
			boolean shouldIncludeStringsFromUserOverlayGroupOnly, boolean shouldIncludeStringsFromUserLocaleOnly) {
		// The locale filter runs first and the overlay-group filter only for strings that survive
		// it. Example: locales ["en-US"], string locale "en_US", both filters on and overlay ids
		// equal, so the string is kept. With the locale filter on and an empty locale list, no
		// string is kept.
		boolean bAdd = true;
		// Add strings from user locales only
		if (shouldIncludeStringsFromUserLocaleOnly) {
			bAdd = false;
			for (String locale : locales) {
				String strWebLocale = locale;
				// compare locale
				if (compareLocale(strWebLocale, localizableString.getLocale())) {
					bAdd = true;
					break;
				}
			}
		}

		if (bAdd) {
			if (shouldIncludeStringsFromUserOverlayGroupOnly) {
				// Keeps only strings whose overlay group id matches the overlay group of the
				// current context.
				if (localizableString.getOverlayGroupId() != ContextUtils.getContext().getOverlayGroup()) {
					bAdd = false;
				}
			}
		}
		return bAdd;
	}

	/**
	 * Compare locale.
	 *
	 * @param firstLocale
	 *            the first locale
	 * @param secondLocale
	 *            the second locale
	 * @return true, if successful
	 */
	private boolean compareLocale(String firstLocale, String secondLocale) {
		// Exact equality wins first. Otherwise the first locale is split on '-' if it contains
		// one, else on '_', while the second is always split on '_'. Languages must match, and
		// regions are compared only when both sides have one. Examples: "en-US" vs "en_US" is
		// true, "en" vs "en_GB" is true, "en-US" vs "en_GB" is false, and "fr" vs "en" is false.
		// Both arguments must be non-null.
		boolean bReturn = false;
		if (firstLocale.equals(secondLocale)) {
			bReturn = true;
		} else {
			String[] firstLocaleParts = null;
			if (firstLocale.contains("-")) {
				firstLocaleParts = firstLocale.split("-");
			} else {
				firstLocaleParts = firstLocale.split("_");
			}
			String[] secondLocaleParts = secondLocale.split("_");

			if (firstLocaleParts[0].equals(secondLocaleParts[0])) {
				if (firstLocaleParts.length > 1 && secondLocaleParts.length > 1) {

					bReturn = firstLocaleParts[1].equals(secondLocaleParts[1]);
				} else {
					bReturn = true;
				}
			}
		}
		return bReturn;
	}

	@Override
	public DataPage getLocalizedStringsDataPage(DataPageQueryParameters dataPageQueryParameters) {
		Map<String, QueryPredicate> queryPredicatesMap = dataPageQueryParameters.getQueryPredicatesByName();
		// Defaults apply when there are no predicates: empty bundle, empty locale, overlay filter
		// off and user-locale filter on. Traced through getLocalizedStringsData, the empty locale
		// becomes an empty locale list while the locale filter stays on, so the page comes back
		// empty.
		String strLocale = StringUtils.EMPTY;
		String bundleId = StringUtils.EMPTY;
		boolean shouldIncludeStringsFromUserOverlayGroupOnly = false;
		boolean shouldIncludeStringsFromUserLocaleOnly = true;
		if (queryPredicatesMap != null && queryPredicatesMap.size() > 0) {
			if (queryPredicatesMap.containsKey(QUERY_PARAM_BUNDLE_ID)) {
				bundleId = queryPredicatesMap.get(QUERY_PARAM_BUNDLE_ID).getRightOperand();
			}
			if (queryPredicatesMap.containsKey(QUERY_PARAM_LOCALE)) {
				strLocale = queryPredicatesMap.get(QUERY_PARAM_LOCALE).getRightOperand();
			} else {
				// With predicates present but no locale predicate, the literal locale "default" is
				// queried instead of an empty one.
				strLocale = "default";
			}

			if (queryPredicatesMap.containsKey(QUERY_PARAM_INCLUDE_STRINGS_FROM_USER_OVERLAY_ONLY)) {
				// Boolean.valueOf yields true only for "true", ignoring case; any other operand,
				// including null, yields false.
				shouldIncludeStringsFromUserOverlayGroupOnly = Boolean.valueOf(queryPredicatesMap.get(
						QUERY_PARAM_INCLUDE_STRINGS_FROM_USER_OVERLAY_ONLY).getRightOperand());
			}
			if (queryPredicatesMap.containsKey(QUERY_PARAM_INCLUDE_STRINGS_FROM_USER_LOCALE_ONLY)) {
				shouldIncludeStringsFromUserLocaleOnly = Boolean.valueOf(queryPredicatesMap.get(
						QUERY_PARAM_INCLUDE_STRINGS_FROM_USER_LOCALE_ONLY).getRightOperand());
			}
		}

		// Only bundle and locale are set; the null owner id and type become empty owner lists in
		// getLocalizedStringsData.
		LocalizedStringId localizedStringId = new LocalizedStringId(bundleId, strLocale, null, null, null, null);
		List<Object> resultObjList = new ArrayList<Object>();
		List<LocalizedString> localizedStringsList = getLocalizedStringsData(localizedStringId,
				shouldIncludeStringsFromUserOverlayGroupOnly, shouldIncludeStringsFromUserLocaleOnly);

		Map<String, String> localizedStringMap = buildIdToTextMapFromLocalizedStrings(localizedStringsList);
		resultObjList.add(localizedStringMap);
		// The total count is the number of distinct keys in the map, and the page always holds
		// exactly one element, that map.
		return new DataPage(Integer.valueOf(localizedStringMap.size()), resultObjList);
	}

	private List<LocalizedString> getLocalizedStringsData(LocalizedStringId localizedStringId,
			boolean shouldIncludeStringsFromUserOverlayGroupOnly, boolean shouldIncludeStringsFromUserLocaleOnly) {
		// Each empty or null id part becomes an empty list, so the service query gets no value for
		// that dimension.
		List<String> locales = StringUtils.isNotEmpty(localizedStringId.getLocale()) ? Collections.singletonList(localizedStringId
				.getLocale()) : Collections.<String> emptyList();
		List<String> bundleIds = StringUtils.isNotEmpty(localizedStringId.getBundleId()) ? Collections.singletonList(localizedStringId
				.getBundleId()) : Collections.<String> emptyList();
		List<String> ownerIds = localizedStringId.getOwnerId() != null ? Collections.singletonList(localizedStringId
				.getOwnerId()) : Collections.<String> emptyList();
		List<OwnerType> ownerTypes = localizedStringId.getOwnerType() != null ? Collections
				.singletonList(localizedStringId.getOwnerType()) : Collections.<OwnerType> emptyList();
		// Goes through the seven-argument overload, so locale fallbacks are included and no key
		// list is given.
		List<LocalizedString> localizedStringList = getStringList(bundleIds, locales, ownerIds, ownerTypes,
				Collections.<String> emptyList(), shouldIncludeStringsFromUserOverlayGroupOnly,
				shouldIncludeStringsFromUserLocaleOnly);
		return localizedStringList;
	}

	private Map<String, String> buildIdToTextMapFromLocalizedStrings(List<LocalizedString> localizedStringsList) {
		Map<String, String> localizedStringMap = Maps.newHashMap();
		if (CollectionUtils.isNotEmpty(localizedStringsList)) {
			for (LocalizedString localizedString : localizedStringsList) {
				// Keys are stored in a HashMap, so when two returned strings share a key, the one
				// later in the list overwrites the earlier.
				localizedStringMap.put(localizedString.getId().getKey(), localizedString.getLocalizedString());
			}
		}
		return localizedStringMap;
	}

	/**
	 * Unlike getStringList, owner types arrive already as integers, no fallback flag is passed,
	 * and both filters are switched off, so every returned string is converted.
	 */
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	@Override
	public List<LocalizedString> getAllStrings(List<String> bundles, List<String> locales, List<Integer> ownerTypes,
			List<String> ownerIds, List<String> stringIds) {
		LocalizableStringCriteria localizableStringCriteria = new LocalizableStringCriteria();
		localizableStringCriteria.setAllParameters();

		// Starts as an empty list so that the emptiness check below stays valid.
		List<LocalizableString> localizableStringList = Collections.emptyList();
		try {
			localizableStringList = arLocalizableStringService.getAllLocalizableStrings(ContextUtils.getContext(),
					0L, bundles, locales, ownerTypes, ownerIds, stringIds,
					localizableStringCriteria);
		} catch (ARException arException) {
			throw new RxFrameworkException(arException);
		}

		List<LocalizedString> localizedStringList = new ArrayList<LocalizedString>();
		if (CollectionUtils.isNotEmpty(localizableStringList)) {
			localizedStringList = getLocalizedStringsFromLocalizableStringList(bundles, locales, false, false,
					localizableStringList);
		}
		return localizedStringList;
	}

}
