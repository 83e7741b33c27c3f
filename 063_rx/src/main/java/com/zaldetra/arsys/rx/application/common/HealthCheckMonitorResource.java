/*
 * Serves three GET endpoints under /rx/application/healthcheck. Readiness and liveness pass the
 * coreBundleOnly flag to the health check monitor service, return its status with 200, and answer
 * 503 when no service can be found. The system endpoint gathers sanity results from the system
 * monitor service and always returns the whole list, with status 200 if nothing failed and 500
 * otherwise.
 */
package com.zaldetra.arsys.rx.application.common;

import com.zaldetra.arsys.rx.services.common.HealthCheckMonitorService;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.SystemSanityResult;
import com.zaldetra.arsys.rx.services.common.SystemSanityStatus;
import com.zaldetra.arsys.rx.services.monitor.SystemMonitorService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/rx/application/healthcheck")
@Api(value = "HealthCheckMonitorResource for managing health check monitoring services")
public class HealthCheckMonitorResource implements RestfulResource {

    /**
     * This field is overwritten on every getter call and is only read back inside that getter, so
     * it just holds the most recent lookup.
     */
    private HealthCheckMonitorService healthCheckMonitorService;


    /**
     * Each call fetches the service from the ServiceLocator again instead of reusing the stored
     * field, so the result can change while the server is running, for example from null to a real
     * service.
     */
    public HealthCheckMonitorService getHealthCheckMonitorService() {
        this.healthCheckMonitorService = ServiceLocator.getHealthCheckMonitorService();
        return this.healthCheckMonitorService;
    }

    @GET
    @Path("/ready")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getServerReadinessStatus(@ApiParam(value = "coreBundleOnly", required = true) @QueryParam("coreBundleOnly") final boolean coreBundleOnly) {

        final HealthCheckMonitorService healthCheckService = getHealthCheckMonitorService();
        // A null service means it cannot be located yet, which is reported as 503 Service
        // Unavailable instead of a failure.
        if (healthCheckService != null) {
            return Response.ok(healthCheckService.getHealthCheckReadyStatus(coreBundleOnly)).build();
        } else {
            return Response.status(Response.Status.SERVICE_UNAVAILABLE).build();
        }
    }

    @GET
    @Path("/live")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getServerLiveStatus(@ApiParam(value = "coreBundleOnly", required = true) @QueryParam("coreBundleOnly") final boolean coreBundleOnly) {

        final HealthCheckMonitorService healthCheckService = getHealthCheckMonitorService();
        if (healthCheckService != null) {
            return Response.ok(getHealthCheckMonitorService().getHealthCheckLiveStatus(coreBundleOnly)).build();
        } else {
            return Response.status(Response.Status.SERVICE_UNAVAILABLE).build();
        }
    }

    @GET
    @Path("/system")
    @Produces(MediaType.APPLICATION_JSON)
    public Response systemSanityCheck(@QueryParam(value = "isInternal") final boolean isInternal) {

        final SystemMonitorService systemMonitorService = ServiceLocator.getSystemMonitorService();
        final List<SystemSanityResult> sanityCheckResults = systemMonitorService.getSystemSanityResults(isInternal);

        // Only FAILED results count toward the status code; any other status is treated as
        // passing.
        final List<SystemSanityResult> failedSanityCheckREsults = sanityCheckResults.stream().filter(result -> (SystemSanityStatus.FAILED == result.getStatus())).collect(Collectors.toList());
        // The Entity wrapper is only unwrapped again with getEntity, so the body is exactly the
        // full result list, failures and all.
        final javax.ws.rs.client.Entity<List<SystemSanityResult>> entity = javax.ws.rs.client.Entity.entity(sanityCheckResults, MediaType.APPLICATION_JSON);
        // For example, three results with one FAILED give 500 with all three in the body, while
        // three passing results give 200 with the same shape.
        if (failedSanityCheckREsults.isEmpty()) {
            final Response response = Response.ok(entity.getEntity()).build();
            return response;
        } else {
            final Response response = Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(entity.getEntity()).build();
            return response;
        }
    }
}
