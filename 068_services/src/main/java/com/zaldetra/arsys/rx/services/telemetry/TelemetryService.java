/*
 * Declares three operations: sending an event Definition on behalf of a tenant, returning event
 * metrics as one DataPage built from DataPageQueryParameters, and registering the service from a
 * TelemetryRegistrationInfo.
 */
package com.zaldetra.arsys.rx.services.telemetry;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.telemetry.domain.TelemetryRegistrationInfo;

/**
 * Service definition for Telemetry/Telemetry Administration Service 
 * Can be used in both Telemetry Service and Telemetry Administration Services 
 * 
 */
public interface TelemetryService {
    
    /**
     * These constants only hold parameter name strings; no method declared here takes them, so
     * callers and implementations decide where they are used.
     */
    public static final String EVENT_DEFINITION_QUERY_PARAMETER_NAME = "eventDefinition";
    public static final String EVENT_STATISTICS_DEFINITION_QUERY_PARAMETER_NAME = "eventStatisticsDefinition";
    public static final String QUERY_PARAMETER_FROM_DATE = "fromDate";
    public static final String QUERY_PARAMETER_TO_DATE = "toDate";
    public static final String QUERY_PARAMETER_FREQUENCY = "frequency";

    public void sendEvent(Definition eventDefinition, String tenantId);
    
    public DataPage getEventMetricsByNameDataPage(
            DataPageQueryParameters queryParameters);

    void registerTelemetryService(TelemetryRegistrationInfo registrationInfo);
}
