/*
 * Registers a tenant's event definitions and event statistics definitions with the telemetry
 * utilities when the tenant is activated. onTenantActivated asks the event service for one data
 * page of each kind. Each request's parameters come from getDataPageQueryParameters, built from a
 * fixed start index, page size and data page type string. Each returned item is then handed, with
 * the tenant id and a true flag, to the matching register method. Event definitions are always
 * processed before statistics definitions. Collaborators arrive through the constructor and are
 * only read afterwards.
 */
package com.zaldetra.arsys.server.telemetry;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class TelemetryEventConfigurationListener {

    /**
     * Both defaults travel as strings, so start index 0 is sent as "0" and page size -1 as "-1".
     */
    private static final int DEFAULT_QUERY_PAGE_SIZE = -1;
    private static final int DEFAULT_QUERY_START_INDEX = 0;
    /**
     * Sent as the dataPageType parameter of a page request, one constant for each kind of
     * definition fetched.
     */
    private static final String DATAPAGE_TYPE_EVENT_STATISTICS_DEFINITION = "com.zaldetra.arsys.rx.application.event.datapage.EventStatisticsDefinitionDataPageQuery";
    private static final String DATAPAGE_TYPE_EVENT_DEFINITION = "com.zaldetra.arsys.rx.application.event.datapage.EventDefinitionDataPageQuery";

    private final TenantService tenantService;
    private final EventService eventService;
    /**
     * Does the registration itself, and is the only collaborator that receives the tenant id.
     */
    private final TelemetryServiceUtils telemetryServiceUtils;

    public TelemetryEventConfigurationListener(TenantService tenantService, EventService eventService, TelemetryServiceUtils telemetryServiceUtils) {
        this.tenantService = tenantService;
        this.eventService = eventService;
        this.telemetryServiceUtils = telemetryServiceUtils;
    }

    /**
     * On tenant activated, register existing event definitions and event statistics definitions
     * @param tenant the tenant
     */
    public void onTenantActivated(final Tenant tenant) {
        /*
         * Register all event definitions for this tenant
         */
        DataPage eventDefDataPage = eventService.getEventDefinitionDataPage(getDataPageQueryParameters(DATAPAGE_TYPE_EVENT_DEFINITION));
        // A null page, or a null or empty data list, skips this kind without error and goes on to
        // statistics definitions.
        if (eventDefDataPage != null && CollectionUtils.isNotEmpty(eventDefDataPage.getData())) {
            List<? extends Object> eventDefs = eventDefDataPage.getData();
            for (Object eventDefObj : eventDefs) {
                // Any element that is not an EventDefinition fails this cast with a
                // ClassCastException.
                EventDefinition eventDef = (EventDefinition) eventDefObj;
                try {
                    telemetryServiceUtils.registerEventDefinition(tenant.getTenantId(), eventDef, true);
                } catch (ARException e) {
                    // The first ARException ends the method, wrapped in the unchecked
                    // RxFrameworkException, so later event definitions and all statistics
                    // definitions are not registered.
                    throw new RxFrameworkException(e);
                }
            }
        }

        /*
         * Register all event statistics definitions for this tenant
         */
        DataPage eventStatDefDataPage = eventService.getEventStatisticsDefinitionDataPage(getDataPageQueryParameters(DATAPAGE_TYPE_EVENT_STATISTICS_DEFINITION));
        if (eventStatDefDataPage != null && CollectionUtils.isNotEmpty(eventStatDefDataPage.getData())) {
            List<? extends Object> eventStatDefs = eventStatDefDataPage.getData();
            for (Object eventStatDefObj : eventStatDefs) {
                EventStatisticsDefinition eventStatDef = (EventStatisticsDefinition) eventStatDefObj;
                try {
                    telemetryServiceUtils.registerEventStatisticsDefinition(tenant.getTenantId(), eventStatDef, true);
                } catch (ARException e) {
                    // The event definitions passed on earlier are not rolled back when this
                    // throws.
                    throw new RxFrameworkException(e);
                }
            }
        }
    }

    /**
     * Each parameter maps to a one-element list, giving startIndex ["0"], pageSize ["-1"] and
     * dataPageType [the given class name].
     */
    private DataPageQueryParameters getDataPageQueryParameters(String dataPageType) {
        Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();
        queryParametersByName.put("startIndex", Arrays.asList(String.valueOf(DEFAULT_QUERY_START_INDEX)));
        queryParametersByName.put("pageSize", Arrays.asList(String.valueOf(DEFAULT_QUERY_PAGE_SIZE)));
        queryParametersByName.put("dataPageType", Arrays.asList(dataPageType));
        return new DataPageQueryParameters(queryParametersByName);
    }

}
