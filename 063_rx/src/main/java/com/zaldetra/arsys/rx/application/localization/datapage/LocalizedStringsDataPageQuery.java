/*
 * Serves a page of localized strings for one bundle: execute first checks that the request carries
 * a bundleId predicate, then passes the stored query parameters to the localization service and
 * returns its page unchanged. The access annotation lets guest-level callers run it, the work runs
 * in a read-only transaction, and the class-level cache annotation sets a max age on responses.
 */
package com.zaldetra.arsys.rx.application.localization.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;

import java.util.Collections;
import java.util.Map;

@RxCacheControl(maxAge = 31536000)
public class LocalizedStringsDataPageQuery extends DataPageQuery {

	private static final String BUNDLE_ID = "bundleId";

	public LocalizedStringsDataPageQuery(DataPageQueryParameters params) {
		super(params);
	}

	@Override
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage execute() {
		// Validation runs before the service lookup, so a request without the bundle predicate
		// fails with a constraint violation and never reaches the localization service.
		validateQueryParameters();

		DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();

		LocalizationService localizationService = ServiceLocator.getLocalizationService();

		DataPage localizedStringsDataPage = localizationService.getLocalizedStringsDataPage(dataPageQueryParameters);

		return localizedStringsDataPage;
	}

	// The bundle id predicate is mandatory for this query.
	private void validateQueryParameters() {
		DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
		Map queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();

		// A null or empty map fails as well as one lacking the key; only the key's presence is
		// checked, so a bundleId entry with any value passes.
		boolean isValid = queryPredicatesByName != null && !queryPredicatesByName.isEmpty() && queryPredicatesByName.containsKey(BUNDLE_ID);

		if(!isValid) {
			throw new RxConstraintViolationException(12097, Collections.emptySet(), BUNDLE_ID);
		}
	}
}
