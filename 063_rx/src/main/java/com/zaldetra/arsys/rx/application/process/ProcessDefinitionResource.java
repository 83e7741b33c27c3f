/*
 * Exposes REST endpoints under one base path for creating, reading, updating and deleting process
 * definitions, and for listing a process's input or output parameters. Each endpoint gets the
 * process service through a locator and forwards its arguments to a single service call. The only
 * logic kept here is building the Location URI after creation, the name check before an update,
 * the optimistic-lock header test, the choice between a versioned and a plain lookup, and wrapping
 * parameter lists for JSON. Access level, transaction mode and the not-found error code are
 * declared per method by annotations rather than coded in the bodies.
 */
package com.zaldetra.arsys.rx.application.process;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import javax.validation.ConstraintViolationException;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Methods below inherit this base path: create posts to it directly, while the others append a
 * process name segment, so a process named Approve is addressed as .../processdefinition/Approve.
 */
@Path("rx/application/process/processdefinition")
@Api(value = "ProcessDefinitionResource for managing process definitions")
public class ProcessDefinitionResource implements RestfulResource {
    /**
     * Holds the last service returned by the locator; getProcessService writes it on each call and
     * nothing else in this class reads it.
     */
    private ProcessService processService;
    /**
     * Name of the request header whose mere presence makes put pass true as the override flag to
     * the service; the header's value is never read.
     */
    public static final String OVERRIDE_OPTIMISTIC_LOCK = "Override-Optimistic-Lock";

    /**
     * Asks the service locator on every call instead of reusing the field, so each request works
     * with whatever service the locator returns at that moment.
     */
    private ProcessService getProcessService() {
    	processService = ServiceLocator.getProcessService();
        return processService;
    }


    /**
     * Guarded by SubAdministrator access with overlay checks and a writable transaction, the same
     * guard as put and delete, while the three GET endpoints only require a valid user and a
     * read-only transaction.
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Creates a new ProcessDefinition",
            notes = "See the documentation for the service method ProcessService.createProcessDefinition " +
                    "for additional details.")
    @ApiResponses(@ApiResponse(code = HttpURLConnection.HTTP_CREATED, message = "CREATED: Successful  creation of " +
            "ProcessDefinition"))
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    public Response post(@Suspended final AsyncResponse asyncResponse, @Context final UriInfo uriInfo,
                         @ApiParam(value = "The ProcesDefinition", required = true) @NotNull @Valid ProcessDefinition processDefinition) {
        // The name returned by the service becomes the last path segment of the Location URI, so a
        // POST to .../processdefinition that returns Approve yields .../processdefinition/Approve.
        final String processDefinitionName = getProcessService().createProcessDefinition(processDefinition);
        final URI uri = uriInfo.getAbsolutePathBuilder().path(processDefinitionName).build();

        // Responds 201 Created with that Location header and no entity body.
        return Response.created(uri).build();
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("/{processName}")
    @ApiOperation(value = "Updates the ProcessDefinition",
            notes = "See the documentation for the service method ProcessService.updateProcessDefinition " +
                    "for additional details.")
    @ApiResponses(value = {
            @ApiResponse(code = HttpURLConnection.HTTP_NO_CONTENT, message = "NO CONTENT: Successful updation of " +
                    "ProcessDefinition"),
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "BAD REQUEST: Process Name is blank or " +
                    "if the ProcessDefinition is not found")
    })
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @RxRestError(notFoundErrorCode = 901)
    public void put(@Suspended final AsyncResponse asyncResponse,
            @ApiParam(value = "The Process Name", required = true)
            @PathParam(value = "processName") final String processName,
            @ApiParam(value = "The ProcessDefinition", required = true) @NotNull @Valid ProcessDefinition processDefinition,
            @Context HttpHeaders headers) {
        // Runs before the service call, so a mismatched path name and body name aborts the request
        // and the update never reaches the service.
        validatePut(processName, processDefinition);
        // Only the header key is checked, so a header sent as Override-Optimistic-Lock: false
        // still sets the flag to true; JAX-RS request header maps also match keys
        // case-insensitively.
        final boolean shouldOverrideOptimisticLock = headers.getRequestHeaders().
                containsKey(OVERRIDE_OPTIMISTIC_LOCK);
        getProcessService().updateProcessDefinition(processDefinition, shouldOverrideOptimisticLock);
    }

    /**
     * Requires the path name and the body's name to be equivalent under Definition's rule; for
     * path Approve and body name Review the check fails, and a ConstraintViolationException with
     * an empty violation set is thrown.
     */
    private void validatePut(String processName, ProcessDefinition processDefinition) {
    	if (!Definition.areDefinitionNamesEquivalent(processName, processDefinition.getName())) {
            throw new ConstraintViolationException("ProcessDefinition and the provided name are not same",
                    Collections.emptySet());
        }
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{processName}")
    @ApiOperation(value = "Gets the ProcessDefinition",
            notes = "See the documentation for the service method ProcessService.getProcessDefinition " +
                    "for additional details.")
    @ApiResponses(@ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of " +
            "ProcessDefinition", response = ProcessDefinition.class))
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @RxRestError(notFoundErrorCode = 901)
    @RxCacheControl(maxAge = 31536000)
    public ProcessDefinition get(@ApiParam(value = "The process name", required = true)
                                 @PathParam(value = "processName") final String processName,
                                 @ApiParam(value = "The process definition version", required = true)
                                 @QueryParam(value = "processDefinitionVersion") final String processDefinitionVersion) {
        // the provided version should be respected and returned if available
    	if (processDefinitionVersion != null && !processDefinitionVersion.isEmpty()) {
            return getProcessService().getProcessDefinition(processName, processDefinitionVersion);
        }
        // A missing parameter (null) and an empty one such as ?processDefinitionVersion= both fall
        // through to this single-argument lookup by name alone.
        return getProcessService().getProcessDefinition(processName);
    }

    @GET
    @Path("/{processName}/inputParams")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the input parameters of a Process",
            notes = "See the documentation for the service method ProcessService.getProcessParameters " +
                    "for additional details.")
    @ApiResponses(@ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of input " +
            "parameters of a Process"))
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @RxRestError(notFoundErrorCode = 901)
    public Response getInputParams(@ApiParam(value = "The process name", required = true)
                                   @PathParam(value = "processName") final String processName) {
        // 1 selects the input parameters
        final List<?> packageParams = getProcessService().
                getProcessParameters(processName, 1);

        // The empty anonymous subclass keeps the List<?> type argument available at runtime, which
        // JAX-RS needs to choose a writer for a generic collection; a bare list would lose it
        // through erasure.
        GenericEntity<List<?>> generatedEntity = new GenericEntity<List<?>>(packageParams) {
        };

        // Builds a 200 response even when the service returns an empty list, so having no
        // parameters is not reported as an error here.
        return Response.ok(generatedEntity).build();
    }

    @GET
    @Path("/{processName}/outputParams")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the output parameters of a Process",
            notes = "See the documentation for the service method ProcessService.getProcessParameters " +
                    "for additional details.")
    @ApiResponses(@ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of output " +
            "parameters of a Process"))
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @RxRestError(notFoundErrorCode = 901)
    public Response getOutputParams(@ApiParam(value = "The process name", required = true)
                                    @PathParam(value = "processName") final String processName) {
        // 2 selects the output parameters
        final List<?> packageParams = getProcessService().
                getProcessParameters(processName, 2);

        // Same wrapping as for input parameters; the two endpoints differ only in the selector
        // passed to the service, so both return the service's list in the same shape.
        GenericEntity<List<?>> generatedEntity = new GenericEntity<List<?>>(packageParams) {
        };

        return Response.ok(generatedEntity).build();
    }

    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{processName}")
    @ApiOperation(value = "Deletes the Process Definition",
            notes = "See the documentation for the service method ProcessService.deleteProcessDefinition " +
                    "for additional details.")
    @ApiResponses(@ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful deletion of process " +
            "definition"))
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @RxRestError(notFoundErrorCode = 901)
    public void delete(@Suspended final AsyncResponse asyncResponse, 
    				   @ApiParam(value = "The process name", required = true)
                       @PathParam(value = "processName") final String processName) {
        // Deletion is handed entirely to the service by name, with no check here; unlike put, no
        // body and no lock header take part.
        getProcessService().deleteProcessDefinition(processName);
    }
}
