/*
 * Returns a page of event statistics definitions by passing the query parameters unchanged to the
 * event service, with no validation of its own. The class annotation sets a cache max age of
 * 31536000 on responses, and execute runs in a read-only definition transaction for valid users,
 * with the annotation's promoteStructAdmin flag set.
 */
package com.zaldetra.arsys.rx.application.event.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.event.EventService;

/**
 * Custom data page query for the EventStatisticsDefinition business object.
 *
 */
@RxCacheControl(maxAge = 31536000)
public class EventStatisticsDefinitionDataPageQuery extends DataPageQuery
{
    /**
     * Constructor for data page query
     *
     * @param dataPageQueryParameters parameters for the query
     */
    public EventStatisticsDefinitionDataPageQuery(final DataPageQueryParameters dataPageQueryParameters)
    {
        super(dataPageQueryParameters);
    }

    @Override
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public DataPage execute()
    {
        // The service is looked up on each execution rather than held in a field, so the query
        // keeps only the parameters it was built with.
        final EventService eventService = ServiceLocator.getEventService();
        final DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();

        return eventService.getEventStatisticsDefinitionDataPage(dataPageQueryParameters);
    }
}
