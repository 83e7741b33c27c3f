/*
 * Serves a page of event metrics by validating the query's predicates and then handing the same
 * parameters to the telemetry service. execute delegates to executeDataPageQuery, which reads the
 * parameters held by the base class, runs validateQueryParameters, and only then fetches the page,
 * so an invalid query fails before any telemetry lookup. Validation requires exactly one of the
 * eventDefinition or eventStatisticsDefinition predicates, plus frequency when the statistics form
 * is used. It requires fromDate and toDate in both cases, and rejects any sort order or nonzero
 * start index.
 */
package com.zaldetra.arsys.rx.application.event.datapage;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.telemetry.TelemetryService;

import java.util.Collections;
import java.util.List;

public class EventMetricsDataPageQuery extends DataPageQuery
{
    /**
     * Constructor for data page query
     *
     * @param dataPageQueryParameters parameters for the query
     */
    public EventMetricsDataPageQuery(final DataPageQueryParameters dataPageQueryParameters)
    {
        super(dataPageQueryParameters);
    }

    /**
     * The annotations set a read-only instance transaction, guest-level authorization with
     * application licensing and a schema check for special access, and error code 5201 for
     * not-found responses.
     */
    @Override
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest,
            licensing = AccessControlledMethod.LicensingLevel.Application,
            checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 5201)
    public DataPage execute()
    {
        return executeDataPageQuery();
    }

    /**
     * Executes the data page query
     *
     * @return DataPage for event metrics
     */
    private DataPage executeDataPageQuery()
    {
        final DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();

        // Validation comes first so that a malformed query throws RxConstraintViolationException
        // or IllegalArgumentException without ever reaching the telemetry service.
        validateQueryParameters(dataPageQueryParameters);

        final TelemetryService telemetryService = ServiceLocator.getTelemetryService();

        DataPage eventMetricsDataPage = telemetryService.getEventMetricsByNameDataPage(dataPageQueryParameters);
        return eventMetricsDataPage;
    }

    /**
     * Validate the general query parameters
     *
     * @param dataPageQueryParameters the query parameters of the data page query
     */
    private void validateQueryParameters(final DataPageQueryParameters dataPageQueryParameters)
    {
        final boolean isEventDefinitionQuerySpecified = dataPageQueryParameters.isQueryPredicateSpecified("eventDefinition", false);
        final boolean isEventStatisticsDefinitionQuerySpecified = dataPageQueryParameters.isQueryPredicateSpecified("eventStatisticsDefinition", false);

        // Exactly one of the two definition predicates must be present; the neither and both
        // branches raise the same exception naming both parameters, so the error does not tell the
        // two cases apart.
        if (!isEventDefinitionQuerySpecified && !isEventStatisticsDefinitionQuerySpecified)
        {
            throw new RxConstraintViolationException(12097, Collections.emptySet(),
                                                     "eventDefinition/eventStatisticsDefinition");
        }
        else if (isEventDefinitionQuerySpecified && isEventStatisticsDefinitionQuerySpecified)
        {
            throw new RxConstraintViolationException(12097, Collections.emptySet(),
                                                     "eventDefinition/eventStatisticsDefinition");
        }
        else if (isEventStatisticsDefinitionQuerySpecified)
        {
            // Only the statistics form needs frequency; for example a query with
            // eventStatisticsDefinition, frequency, fromDate and toDate passes, while one with
            // eventDefinition needs only fromDate and toDate.
            validateQueryParameter(dataPageQueryParameters, "frequency");
        }

        validateQueryParameter(dataPageQueryParameters, "fromDate");
        validateQueryParameter(dataPageQueryParameters, "toDate");
    }

    /**
     * Validate the query parameter
     *
     * @param dataPageQueryParameters the query parameters of the data page query
     * @param queryParameter the name of the query parameter
     */
    private void validateQueryParameter(final DataPageQueryParameters dataPageQueryParameters,
                                        final String queryParameter)
    {
        if (!dataPageQueryParameters.isQueryPredicateSpecified(queryParameter, false))
        {
            throw new RxConstraintViolationException(12097,
                                                     Collections.emptySet(),
                                                     queryParameter);
        }
        // The sort and start-index checks sit inside this helper, so they run on every call, up to
        // three times per query, and can fail on the first call whatever parameter it was given;
        // the sort list is read from the instance's own parameters rather than the argument, which
        // are the same object when called from executeDataPageQuery.
        final List<?> sortBy = getDataPageQueryParameters().getSortByValues();
        if (sortBy != null && !sortBy.isEmpty())
        {
            throw new RxConstraintViolationException(12098,
                                                     Collections.emptySet(), "sortBy");
        }
        final Integer startIndex = dataPageQueryParameters.getStartIndex();
        // A null start index is accepted alongside zero, so callers may omit it; any other value,
        // such as 10, throws an unchecked IllegalArgumentException rather than a constraint
        // violation.
        if (startIndex != null && startIndex != 0)
        {
            throw new IllegalArgumentException("The start index is not supported for this query");
        }
    }
}
