/*
 * Maps administrator HTTP requests under the PII jobs path onto a PiiOperationService. Every
 * handler fetches the service through getPiiOperationService, makes a single delegating call and
 * wraps the result in a JAX-RS Response. The search and forget POSTs return 201 Created with a
 * Location pointing at the new job. The GET handlers return 200 with the service result as JSON,
 * some returning only its first element. The resource keeps no state of its own, so requests share
 * nothing here beyond what the service holds.
 */
package com.zaldetra.arsys.rx.application.gdpr;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.gdpr.PiiOperationService;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiIgnoreRecordInfo;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobInfo;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobOperationAction;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiSearchRecords;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

/**
 * Exposes REST API for managing GDPR operations.
 */
@Path("/rx/application/pii/jobs")
@Api("PiiResource for managing GDPR operations")
public class PiiResource implements RestfulResource {

    /**
     * Gets the GDPR service called PiiOperationService
     *
     * @return PiiOperationService interface class
     */
    PiiOperationService getPiiOperationService() {
        // The locator is asked again on each request rather than cached in a field; because the
        // method is package-private and non-final, a subclass in the same package can supply a
        // different service.
        return ServiceLocator.getPiiOperationService();
    }
    /**
     * <p>GdprMid-tier API</p>
     * This API will call gdpr search operation
     */
    @Path("/search")
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Posts a GDPR Search operation", notes = "Posts a GDPR Search operation provided piiJobInfo")
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    @RxInstanceTransactional
    public Response search(@ApiParam(value = "The pii job info containing details for search operation", required = true) final PiiJobInfo piiJobInfo, @Context final UriInfo uriInfo) {
        final PiiOperationService piiOperationService = getPiiOperationService();
        // The job id returned by the service is the only value the response depends on; it fills
        // the Location header and nothing is sent as a body.
        String jobId = piiOperationService.performSearch(piiJobInfo);
        // The path template's {jobId} placeholder is filled by build, which percent-encodes the
        // value; with base URI /api/ and job id J1 the Location becomes
        // /api/rx/application/pii/jobs/J1, which the GET /{jobId} handler in this class serves.
        URI uri = UriBuilder.fromUri(uriInfo.getBaseUri()).path("/rx/application/pii/jobs/{jobId}").build(jobId);
        // Response.created sets status 201 and the Location header from this URI.
        return Response.created(uri).build();
    }

    /**
     * <p>GdprMid-tier API</p>
     * This API will call gdpr search for all jobs operation
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the GDPR Search operation", notes = "Retrieves theGDPR Search operation")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of GDPR Search operation")})
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    @RxInstanceTransactional
    public Response searchAllJobs(@ApiParam(value = "The start index", required = true) @QueryParam("startIndex") final int start, @ApiParam(value = "The pagesize", required = true) @QueryParam("pageSize") final int pagesize) {
        final PiiOperationService piiOperationService = getPiiOperationService();
        // The two paging values are passed through unchecked; because they are primitive ints,
        // JAX-RS supplies 0 for a query parameter that is absent, so a request with neither
        // parameter asks the service for start 0 and page size 0.
        return Response.ok(piiOperationService.searchAllJobsInfo(start, pagesize)).build();
    }

    /**
     * <p>GdprMid-tier API</p>
     * This API will call gdpr search operation by Job id
     */
    @Path("/{jobId}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the GDPR Search operation", notes = "Retrieves the GDPR Search operation provided job Id")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of GDPR Search operation")})
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    @RxInstanceTransactional
    public Response searchJobById(@PathParam("jobId") final String jobId) {
        final PiiOperationService piiOperationService = getPiiOperationService();
        // The service result wraps a list of job infos and only index 0 is returned; if that list
        // is empty, get(0) throws IndexOutOfBoundsException instead of a 200 being built.
        return Response.ok(piiOperationService.searchByJobIdAndFetchJobInfo(jobId).getListOfPiiJobInfo().get(0)).build();
    }

    /**
     * <p>GdprMid-tier API</p>
     * This API will call gdpr search operation by Job id and fetch search records
     */
    @Path("/{jobId}/searchRecords")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "GDPR Search operation for records by job id", notes = "GDPR Search operation for records by job id provided start index and page size")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of GDPR Search operation for records by job id")})
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    @RxInstanceTransactional
    public Response searchRecordsByJobId(@ApiParam(value = "The pii job id", required = true) @PathParam("jobId") final String jobId, @ApiParam(value = "The start index", required = true) @QueryParam("startIndex") final int start, @ApiParam(value = "The pagesize", required = true) @QueryParam("pageSize") final int pagesize) {
        final PiiOperationService piiOperationService = getPiiOperationService();
        // Unlike the single-job lookups, the whole paged result object from the service is the
        // body, so clients see whatever wrapper and counts it carries.
        return Response.ok(piiOperationService.searchByJobIdAndFetchRecords(jobId, start, pagesize)).build();
    }

    /**
     * <p>GdprMid-tier API</p>
     * This API will call gdpr search operation by Job id and search record id
     */
    @Path("/{jobId}/searchRecords/{searchRecordId}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "GDPR Search operation for records by job id and record id", notes = "GDPR Search operation for records by job id and record id")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of GDPR Search operation for records by job id and record id")})
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    @RxInstanceTransactional
    public Response searchRecordsByJobIdAndRecordId(@ApiParam(value = "The pii job id", required = true) @PathParam("jobId") final String jobId, @ApiParam(value = "The search record id", required = true) @PathParam("searchRecordId") final String searchRecordId) {
        final PiiOperationService piiOperationService = getPiiOperationService();
        // Both path ids go to the service together, so the record is looked up within its job
        // rather than by record id alone.
        PiiSearchRecords searchResult = piiOperationService.searchByJobIdAndRecordIdAndFetchRecords(jobId, searchRecordId);
        // Only the first of the returned search records is sent; an empty record list makes get(0)
        // throw IndexOutOfBoundsException before the response is built.
        return Response.ok(searchResult.getSearchRecords().get(0)).build();
    }

    /**
     * This API sets the ignore flag for affected records
     * @param jobId The Job Id
     * @param piiIgnoreRecordInfo The pii ignore record info
     * @return 200 with the ids returned by the service
     */
    @Path("/{jobId}/searchRecords/ignore")
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Sets ignore flag for GDPR Search result record", notes = "Sets ignore flag for GDPR Search result record provided job id and pii ignore record info")
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    @RxInstanceTransactional
    public Response updateIgnoreFlag(@ApiParam(value = "The pii job id", required = true) @PathParam("jobId") final String jobId, @ApiParam(value = "The pii ignore record info", required = true) final PiiIgnoreRecordInfo piiIgnoreRecordInfo) {
        final PiiOperationService piiOperationService = getPiiOperationService();
        // Whatever ids the service collects for this job and ignore request are sent back
        // unchanged as the JSON body of a 200, so an empty set serializes as an empty array.
        Set errorIds = piiOperationService.updateIgnoreFlag(jobId, piiIgnoreRecordInfo);
        return Response.ok(errorIds).build();
    }

    /**
     * <p>GdprMid-tier API</p>
     * This API will create a forget job and return the 201 Status with the job url
     */
    @Path("/forget")
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Creates the GDPR forget 2-step operation. First operation is search, next forget")
    @ApiResponses(value = {
            @ApiResponse(code = 201, message = "CREATED: Successful  creation")})
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    @RxInstanceTransactional
    public Response searchAndForget(@ApiParam(value = "The pii job info", required = true) final PiiJobInfo piiJobInfo, @Context final UriInfo uriInfo) {
        final PiiOperationService piiOperationService = getPiiOperationService();
        // The service creates the two-step job and returns its id; this handler does not start the
        // forget step, which is later driven by a POST to the job's own path.
        String returnedJobId = piiOperationService.createNewForgetJobWithNewPiiJobInfo(piiJobInfo);
        // The Location is built the same way as in search, so both kinds of job are read back
        // through the same GET /{jobId} handler.
        URI uri = UriBuilder.fromUri(uriInfo.getBaseUri()).path("/rx/application/pii/jobs/{jobId}").build(returnedJobId);
        // A 201 with no body; clients learn the job id only from the Location header.
        return Response.created(uri).build();
    }

    /**
     * <p>GdprMid-tier API</p>
     * This API performs the given action on the job and returns 200.
     */
    @Path("/{jobId}")
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets a GDPR forget job. Updates the approve forget flag to true when anonymize is called.")
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    @RxInstanceTransactional
    public Response searchByJobIdAndForget(@ApiParam(value = "The job id", required = true) @PathParam("jobId") final String jobId, @ApiParam(value = "The PiiJobOperationAction", required = true) final PiiJobOperationAction action) {
        final PiiOperationService piiOperationService = getPiiOperationService();
        // This shares the /{jobId} path with the GET lookup and is told apart only by HTTP method;
        // the action object decides what the service does to the job, and nothing the call returns
        // reaches the client.
        piiOperationService.performActionBasedOnFlag(jobId,action);
        // A bare 200 is sent whenever the service call returns normally; an exception from it
        // propagates and the 200 is never built.
        return Response.ok().build();
    }

}
