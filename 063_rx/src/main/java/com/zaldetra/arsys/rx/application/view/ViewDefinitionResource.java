/*
 * Serves REST create, read, update and delete calls for view definitions and hands each one to a
 * ViewService looked up through ServiceLocator. Create and update first run the same checks on the
 * body's name: a match against the path name on update only, then a length limit, then a
 * bundle-scope rule. A failed check throws RxConstraintViolationException with its own numeric
 * code, so the service is never called. Read either builds a new definition from a copyFrom source
 * or fetches one by name and locale. Update passes the service a flag that says whether to
 * override the optimistic lock.
 */
package com.zaldetra.arsys.rx.application.view;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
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
import javax.ws.rs.QueryParam;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.beans.factory.annotation.Autowired;

import static com.zaldetra.arsys.rx.services.common.Identifiable.UNPERSISTED_ID;
import static com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel.Guest;
import static com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel.SubAdministrator;
import static java.util.Collections.emptySet;

@Path("rx/application/view/viewdefinition")
@Api("ViewDefinitionResource for managing view definitions")
public class ViewDefinitionResource implements RestfulResource {

    /**
     * Each getViewService call overwrites this field from ServiceLocator, so whatever injection
     * put here is replaced before any use.
     */
    @Autowired
    private ViewService viewService;

    /**
     * Inclusive upper bound on name length in characters: a 256-character name passes
     * validateNameLength and a 257-character name is rejected.
     */
    private static final int VIEW_DEFINITION_NAME_LENGTH = 256;
    /**
     * Only the presence of this request header is tested, so the header counts with any value,
     * even an empty one.
     */
    public static final String OVERRIDE_OPTIMISTIC_LOCK = "Override-Optimistic-Lock";

    /**
     * Looks up the service again on every call and stores it in the field, so the field always
     * holds the latest lookup.
     */
    private ViewService getViewService() {
        viewService = ServiceLocator.getViewService();
        return viewService;
    }

    /**
     * Validates, creates, then returns 201 with a Location that appends the definition name to the
     * request path. For example, a POST to .../viewdefinition for name X gives
     * .../viewdefinition/X.
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Creates the ViewDefinition",
            notes = "Creates the ViewDefinition"
    )
    @ApiResponses(
            value = {
                    @ApiResponse(
                            code = HttpURLConnection.HTTP_CREATED,
                            message = "CREATED: Successful  creation of view definition"
                    )
            }
    )
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(
            authorization = SubAdministrator,
            promoteStructAdmin = true,
            checkOverlayAccess = true,
            designCall = true
    )
    public Response post(@Suspended final AsyncResponse asyncResponse,
                         @Context UriInfo uriInfo,
                         @ApiParam(
                                 value = "The ViewDefinition",
                                 required = true
                         )
                         @Valid @NotNull ViewDefinition viewDefinition) {

        // Passing null skips the path-name match, since a create request has no name in its path;
        // the length and bundle checks still run before anything is persisted.
        validateBeforeUpdate(null, viewDefinition);
        getViewService().createViewDefinition(viewDefinition);
        // The Location is built from the body's name, the same value the checks above accepted.
        URI uri = uriInfo.getAbsolutePathBuilder()
                .path(viewDefinition.getName())
                .build();

        return Response.created(uri)
                .build();
    }

    /**
     * When the name is the unpersisted id and copyFrom is given, a new definition is built from copyFrom.
     *
     * @param name Unique view definition name
     * @return ViewDefinition
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{name}")
    @ApiOperation(
            value = "Gets the ViewDefinition",
            notes = "Retrieves the ViewDefinition provided it's name, locale and copyFrom"
    )
    @ApiResponses(
            value = {
                    @ApiResponse(
                            code = HttpURLConnection.HTTP_OK,
                            response = ViewDefinition.class,
                            message = "OK: Successful retrieval of ViewDefinition"
                    )
            }
    )
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(
            authorization = Guest,
            promoteStructAdmin = true
    )
    @RxRestError(
            notFoundErrorCode = 1700
    )
    @RxCacheControl(maxAge = 31536000)
    public ViewDefinition get(@ApiParam(
            value = "The name of the ViewDefinition",
            required = true
    )
                              @PathParam("name") String name,
                              @ApiParam(
                                      value = "The locale passed as a query param",
                                      required = true
                              )
                              @QueryParam("locale") String locale,
                              @ApiParam(
                                      value = "The copyFrom query param for copying a view definition",
                                      required = true
                              )
                              @QueryParam("copyFrom") String copyFrom) {

        // The build branch is taken only when all three hold: name equals the string form of
        // UNPERSISTED_ID, copyFrom is non-null, and copyFrom is non-empty. That branch ignores
        // locale. In every other case, including the unpersisted id with an empty copyFrom, the
        // definition is fetched by name and locale.
        return name.equals(String.valueOf(UNPERSISTED_ID)) && copyFrom != null && !copyFrom.isEmpty() ?
                getViewService().buildViewDefinition(copyFrom) :
                getViewService().getViewDefinition(name, locale);
    }

    /**
     * Updates the definition named in the path from the request body and returns no content.
     */
    @PUT
    @Path("/{name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Updates the ViewDefinition",
            notes = "Updates the ViewDefinition provided it's name and definition"
    )
    @ApiResponses(
            value = {
                    @ApiResponse(
                            code = HttpURLConnection.HTTP_NO_CONTENT,
                            message = "NO CONTENT: Successful updation of ViewDefinition"
                    )
            }
    )
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(
            authorization = SubAdministrator,
            promoteStructAdmin = true,
            checkOverlayAccess = true,
            designCall = true
    )
    @RxRestError(
            notFoundErrorCode = 1700
    )
    public void put(@Suspended final AsyncResponse asyncResponse,
                    @ApiParam(
                            value = "The name of the ViewDefinition",
                            required = true
                    ) @PathParam("name") String name,
                    @ApiParam(
                            value = "The ViewDefinition",
                            required = true
                    )
                    @NotNull
                    @Valid ViewDefinition viewDefinition,
                    @Context HttpHeaders headers) {

        // Passing the path name enables the match check, so a body whose name is not equivalent to
        // the path name is rejected before the service sees it.
        validateBeforeUpdate(name, viewDefinition);
        // The flag becomes true only when the request headers contain the override key.
        boolean shouldOverrideOptimisticLock = headers.getRequestHeaders().containsKey(OVERRIDE_OPTIMISTIC_LOCK);
        // The service gets the override flag together with the validated body.
        getViewService().updateViewDefinition(viewDefinition, shouldOverrideOptimisticLock);
    }

    /**
     * Runs the checks in a fixed order, name match (only when a path name is given), then length,
     * then bundle, and stops at the first one that throws. A name that is both too long and badly
     * scoped therefore reports the length code.
     */
    private void validateBeforeUpdate(String name, ViewDefinition viewDefinition) {
        if (name != null) {
            validateNameWithProvidedName(name, viewDefinition);
        }
        validateNameLength(viewDefinition.getName());
        validateBundle(viewDefinition.getName());
    }

    /**
     * Delete runs none of the name checks and passes the path name straight to the service.
     */
    @DELETE
    @Path("{name}")
    @ApiOperation(
            value = "Deletes the ViewDefinition",
            notes = "Deletes the ViewDefinition provided name of the ViewDefinition"
    )
    @ApiResponses(
            value = {
                    @ApiResponse(
                            code = HttpURLConnection.HTTP_OK,
                            message = "OK: Successful deletion of ViewDefinition"
                    )
            }
    )
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(
            authorization = SubAdministrator,
            promoteStructAdmin = true,
            checkOverlayAccess = true,
            designCall = true
    )
    @RxRestError(
            notFoundErrorCode = 1700
    )
    public void delete(@Suspended final AsyncResponse asyncResponse,
                       @ApiParam(
                               value = "The name of the ViewDefinition",
                               required = true
                       ) @PathParam("name") String name) {
        getViewService().deleteViewDefinition(name);
    }

    /**
     * Uses Definition.areDefinitionNamesEquivalent rather than plain string equality, so names
     * that helper treats as equivalent pass. A mismatch throws code 12067 with no message
     * parameters.
     */
    private void validateNameWithProvidedName(String name, ViewDefinition viewDefinition) {
        if (!Definition.areDefinitionNamesEquivalent(name, viewDefinition.getName())) {
            throw new RxConstraintViolationException(12067, emptySet(),
                    constructMessageParameters());
        }
    }

    private void validateBundle(String name) {
        // A name passes if it is scoped to a valid bundle or is root scoped; it fails only when it
        // meets neither rule.
        if (!Definition.isScopedToValidBundle(name) && !Definition.isRootScoped(name)) {
            // The error carries one parameter, the bundle id taken from the rejected name, so the
            // message can say which bundle was at fault.
            throw new RxConstraintViolationException(12064, emptySet(),
                    constructMessageParameters(Definition.getBundleIdFromDefinitionName(name)));
        }
    }

    private void validateNameLength(String name) {
        // Compares the String length against the limit; the failure is code 12061 with no message
        // parameters.
        if (name.length() > VIEW_DEFINITION_NAME_LENGTH) {
            throw new RxConstraintViolationException(12061, emptySet(),
                    constructMessageParameters());
        }
    }

    /**
     * Copies the varargs into a new Object array in the same order. With no arguments it returns
     * an empty array, and a single bundle id gives a one-element array.
     */
    private Object[] constructMessageParameters(Object... params) {
        List<Object> messageParams = new ArrayList<>();
        for (Object param : params) {
            messageParams.add(param);
        }
        return messageParams.toArray(new Object[messageParams.size()]);
    }
}
