/*
 * Serves a read-only page of admin components. execute first rejects any property selection, sort
 * or filter predicate set on the query parameters. It then builds an English-locale header
 * carrying the current thread's default bundle scope, and passes the parameters and header to the
 * admin settings service, whose page is returned unchanged.
 */
package com.zaldetra.arsys.rx.application.admin.datapage;

import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This data page query implementation reads the admin components and returns them as a data page.
 *
 */

public class AdminComponentDataPageQuery extends DataPageQuery {
    /**
     * The parameters are kept by the superclass and read back through getDataPageQueryParameters
     * in both execute and the validation step.
     */
    public AdminComponentDataPageQuery(DataPageQueryParameters queryParameters) {
        super(queryParameters);
    }

    @Override
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
        allowOperationInServerGroup = true, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public DataPage execute() {
        // Validation runs before the service lookup, so an unsupported parameter throws
        // UnsupportedOperationException without ever reaching the admin settings service.
        validateQueryParameters();
        AdminSettingsService adminSettingsService = ServiceLocator.getAdminSettingsService();
        DataPageQueryParameters dataPageQueryParameters = this.getDataPageQueryParameters();
        AdminHeader header = new AdminHeader();
        // The locale is fixed to English whatever the caller's own locale is.
        header.setLocale(Locale.ENGLISH);
        // The bundle scope comes from a thread-local value under the key "default-bundle-scope",
        // and the cast assumes a String was stored there for this thread.
        header.setBundleScope((String) ThreadLocalContext.getValue("default-bundle-scope"));
        return adminSettingsService.getComponents(dataPageQueryParameters, header);
    }

    /**
     * Validate the query parameters and throw when an unsupported parameter is set.
     */
    private void validateQueryParameters() {
        DataPageQueryParameters queryParameters = this.getDataPageQueryParameters();

        List<String> propertySelections = queryParameters.getPropertySelections();
        // Null and empty lists both count as not set, while a list holding even one entry, such as
        // a single property name, is enough to throw.
        if (propertySelections != null && propertySelections.size() > 0) {
            throw new UnsupportedOperationException("RecordDefinitionNamesDataPageQuery does not support propertySelection; "
                + "propertySelection parameter must not be set.");
        }

        List<?> sortByValues = queryParameters.getSortByValues();
        // Sorting follows the same null-or-empty rule, so any sort value at all is rejected.
        if (sortByValues != null && sortByValues.size() > 0) {
            throw new UnsupportedOperationException(
                "RecordDefinitionNamesDataPageQuery does not support sorting; sortBy parameter must not be set.");
        }

        Map<String, QueryPredicate> queryPredicatesByName = queryParameters.getQueryPredicatesByName();
        // The same null-or-empty rule applies to the predicate map, so any named predicate causes
        // a rejection.
        if (queryPredicatesByName != null && queryPredicatesByName.size() > 0) {
            throw new UnsupportedOperationException(
                "RecordDefinitionNamesDataPageQuery does not support any query parameter for filtering data.");
        }
    }
}
