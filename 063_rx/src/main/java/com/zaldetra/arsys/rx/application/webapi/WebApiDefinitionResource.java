package com.zaldetra.arsys.rx.application.webapi;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

/**
 * WebApiDefinitionResource is responsible for managing WebApi definitions.
 * Operations such as creating web api definition, retrieving web api definition,
 * updating web api definition and deleting web api definition are performed
 * by this resource.
 */
@Path(WebApiDefinitionResource.URI_PATH)
@Api("WebApiDefinitionResource for managing Web Api definitions")
public class WebApiDefinitionResource implements RestfulResource {

    /**
     *  Path to get webapi definition from the resource.
     */
    public static final String URI_PATH = "rx/application/webapi/webapidefinition";
    
    /**
     * Request header name checked by put. Its value is never read.
     */
    public static final String OVERRIDE_OPTIMISTIC_LOCK = "Override-Optimistic-Lock";

    /**
     * Creates the web Api definition
     * 
     * @param definition The WebApiDefinition that you want to create
     * @param uriInfo The JaxRs injected Uri info instance.
     * @return 201 CREATED with the location of the newly created WebApiDefinition if the definition
     *         is created successfully.
     *         <p>
     *         This method also performs a Jax Rs Bean validation on the WebApiDefinition object.
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @ApiOperation(value = "Creates the web api definition", notes = "Creates the web api definition provided web api definition data")
    @ApiResponses({@ApiResponse(code = 201,
            message = "CREATED: Successful  creation of web api definition")})
    public Response post(@Suspended final AsyncResponse asyncResponse,
        @NotNull @Valid @ApiParam(value = "The web api definition", required = true) final WebApiDefinition definition, @Context final UriInfo uriInfo) {
        // The definition is created before the location is built. If creation throws, no 201 is
        // returned.
        getWebApiService().createWebApiDefinition(definition);
        // The name fills the {name} template, so UriBuilder percent-encodes any characters not
        // allowed in a path segment. The base URI comes from the request, so the location follows
        // the host and context path the client used.
        URI uri = UriBuilder.fromUri(uriInfo.getBaseUri()).
            path("/" + WebApiDefinitionResource.URI_PATH + "/{name}").build(definition.getName());
        Response.ResponseBuilder builder = Response.created(uri);
        return builder.build();
    }

    /**
     * Gets the web api definition by name
     * 
     * @param name WebApiDefinition name that you want to retrieve
     * @return WebApiDefinition with the given definition name.
     *         404 Not Found if the WebApiDefinition represented by the given name does not exist.
     */
    @GET
    @Path("{name}")
    @Produces(MediaType.APPLICATION_JSON)
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @RxRestError(notFoundErrorCode = 5001)
    @ApiOperation(value = "Gets the web api definition", notes = "Retrieves the web api definition provided it's name")
    @RxCacheControl(maxAge = 31536000) //1 Year expiry
    @ApiResponses({@ApiResponse(code = 200,
        message = "OK: Successful retrieval of web api definition", response = WebApiDefinition.class)})
    public WebApiDefinition get(@Suspended final AsyncResponse asyncResponse, @ApiParam(value = "The name of web api definition",
        required = true) @PathParam("name") final String name) {
        return getWebApiService().getWebApiDefinition(name);
    }

    /**
     * Updates the web api definition
     * 
     * The path param name must be present and equivalent to the name in the definition, and the definition
     * must be scoped to a valid bundle or be root scoped. The optimistic lock is overridden when the
     * Override-Optimistic-Lock header is present.
     * 
     * @param definition The WebApiDefinition that you want to update
     * @param name WebApiDefinition name
     * @param headers the injected HttpHeaders instance
     */
    @PUT
    @Path("{name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @RxRestError(notFoundErrorCode = 5001)
    @ApiOperation(value = "Updates the web api definition", notes = "Updates the web api definition provided it's name and web api definition data")
    @ApiResponses({@ApiResponse(code = 204,
        message = "NO CONTENT: Successful updation of web api definition")})
    public void put(@Suspended final AsyncResponse asyncResponse,
        @ApiParam(value = "The name of web api definition", required = true) @PathParam("name") final String name,
        @NotNull @Valid @ApiParam(value = "The web api definition", required = true) final WebApiDefinition definition, @Context final HttpHeaders headers) {
        // Runs before the header is read or the service is called, so an invalid update never
        // reaches the service.
        validateUpdate(name, definition);
        // Only the presence of the header counts. Any value, including an empty one, turns the
        // optimistic lock override on.
        boolean shouldOverrideOptimisticLock = headers.getRequestHeaders().containsKey(OVERRIDE_OPTIMISTIC_LOCK);
        getWebApiService().updateWebApiDefinition(definition, shouldOverrideOptimisticLock);
    }

    /**
     * Delete the web api definition by name if it exists.
     * 404 is sent if the web api definition with the specified name does not exist.
     * 
     * @param name WebApiDefinition name that you want to delete
     */
    @DELETE
    @Path("/{name}")
    @Produces(MediaType.APPLICATION_JSON)
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @RxRestError(notFoundErrorCode = 5001)
    @ApiOperation(value = "Deletes the web api definition", notes = "Deletes the web api definition provided it's name")
    @ApiResponses({@ApiResponse(code = 200,
        message = "OK: Successful deletion of web api definition")})
    public void delete(@Suspended final AsyncResponse asyncResponse, @ApiParam(value = "The name of web api definition",
        required = true) @PathParam("name") final String name) {
        getWebApiService().deleteWebApiDefinition(name);
    }

    /**
     * The order fixes which error a caller sees first: empty path name (12071), empty body name
     * (12302), names not equivalent (12301), then bad bundle (12064). The bundle check uses the
     * body name, which is only reached once it is known to match the path name.
     */
    private void validateUpdate(final String name, final WebApiDefinition definition) {
        // Passes an empty definition type, so the 12071 message gets two empty-string parameters.
        // The 12302 check below gets one.
        validateProvidedNameNotEmpty(name, "");
        validateNotEmpty(definition.getName(), "");
        validateNameWithProvidedName(name, definition);
        validateBundle(definition.getName());
    }

    private void validateProvidedNameNotEmpty(final String name, final String defType) {
        if (name == null || name.isEmpty()) {
            throw new RxConstraintViolationException(12071, Collections.emptySet(),
                constructMessageParameters(defType, ""));
        }
    }

    private void validateNotEmpty(final String name, final String defType) {
        if (name == null || name.isEmpty()) {
            throw new RxConstraintViolationException(12302, Collections.emptySet(),
                constructMessageParameters(defType));
        }
    }

    private void validateBundle(final String name) {
        // Passes if either condition holds, so a root-scoped name needs no valid bundle. On
        // failure the bundle id taken from the name becomes the message parameter.
        if (!isDefScopedToValidBundle(name) && !Definition.isRootScoped(name)) {
            throw new RxConstraintViolationException(12064, Collections.emptySet(),
                constructMessageParameters(Definition.getBundleIdFromDefinitionName(name)));
        }
    }

    /**
     * Not private, so a subclass in the same package can replace the bundle check.
     */
    boolean isDefScopedToValidBundle(final String name) {
        return Definition.isScopedToValidBundle(name);
    }

    /**
     * Copies the varargs into a new array with the same length and order. For example, ("", "")
     * gives a two-element array.
     */
    private Object[] constructMessageParameters(final Object... params) {
        List<Object> messageParams = new ArrayList<Object>();
        for (Object param : params) {
            messageParams.add(param);
        }
        return messageParams.toArray(new Object[messageParams.size()]);
    }

    private void validateNameWithProvidedName(final String name, final WebApiDefinition webApiDefinition) {
        // Uses definition-name equivalence rather than String.equals, so a path name and body name
        // that differ in text can still pass. The 12301 error carries no message parameters.
        if (!Definition.areDefinitionNamesEquivalent(name, webApiDefinition.getName())) {
            throw new RxConstraintViolationException(12301, Collections.emptySet(),
                new Object[0]);
        }
    }

    /**
     * Not private, so a subclass in the same package can supply a different WebApiService.
     */
    WebApiService getWebApiService() {
        return ServiceLocator.getWebApiService();
    }
}
