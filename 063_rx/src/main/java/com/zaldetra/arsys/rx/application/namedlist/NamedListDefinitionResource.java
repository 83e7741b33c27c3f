package com.zaldetra.arsys.rx.application.namedlist;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;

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
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * API endpoint for NamedList.
 */
@Path("rx/application/namedlist/namedlistdefinition")
@Api(value = "NamedListDefinitionResource for managing named list definitions")
public class NamedListDefinitionResource implements RestfulResource{

    @Autowired
    private NamedListService namedListService;

    /**
     * The largest name length accepted on create and update. Longer names fail with error 12063.
     */
    private static final int NAMED_LIST_DEFINITION_NAME_LENGTH = 256;

    /**
     * Service headers
     */
    public static final String OVERRIDE_OPTIMISTIC_LOCK = "Override-Optimistic-Lock";

    /**
     * Get service layer resource that performs the actual logic
     *
     * @return service layer resource.
     */
    private NamedListService getNamedListService() {
        // Each call replaces the field with what ServiceLocator returns at that moment, so every
        // endpoint uses the locator's current service rather than the value injected at
        // construction.
        namedListService = ServiceLocator.getNamedListService();
        return namedListService;
    }

    /**
     * Creates new NamedList(Named list definition)
     *
     * @param asyncResponse The javax.ws.rs.container.AsyncResponse
     * @param uriInfo       The javax.ws.rs.core.UriInfo
     * @return {@link javax.ws.rs.core.Response}
     */
    @POST
    @Consumes("application/json")
    @ApiOperation(value = "Creates the named list", notes = "Creates the named list provided named list definition specifications")
    @ApiResponses(value = {
            @ApiResponse(code = 201, message = "CREATED: Successful  creation of named list definition.")
    })
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    public Response post(@Suspended final AsyncResponse asyncResponse, @Context UriInfo uriInfo,
                         @ApiParam(value = "The named list definition", required = true) @NotNull @Valid
                         final NamedListDefinition namedListDefinition) {
        //validate bundle and name of NamedListDefinition before creation
        validateBeforeUpdate(null, namedListDefinition);

        //create named list definition using service layer
        getNamedListService().createNamedListDefinition(namedListDefinition);

        //build respective uri of API to be returned NamedListDefinition
        URI uri = uriInfo.getAbsolutePathBuilder().path(namedListDefinition.getName()).build();
        // Answers 201 Created with a Location header made of the request path plus the definition
        // name, e.g. ".../namedlistdefinition" and "Foo" give ".../namedlistdefinition/Foo".
        return Response.created(uri).build();
    }

    /**
     * Updates the NamedListDefinition
     *
     * @param asyncResponse The javax.ws.rs.container.AsyncResponse
     * @param name          String to represent name argument
     * @param headers       The javax.ws.rs.core.HttpHeaders
     */
    @PUT
    @Path("{name}")
    @Consumes({"application/json"})
    @ApiOperation(value = "Updates the NamedList", notes = "Updates the NamedList provided name and named list definition specifications")
    @ApiResponses(value = { @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of NamedList") })
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @RxRestError(notFoundErrorCode = 320)
    public void put(@Suspended final AsyncResponse asyncResponse,
                    @ApiParam(value = "The name of NamedList", required = true) @PathParam("name") String name,
                    @ApiParam(value = "The named list definition", required = true) @NotNull @Valid NamedListDefinition namedListDefinition,
                    @Context HttpHeaders headers) {

        //validate bundle and name of NamedListDefinition before updating
        validateBeforeUpdate(name, namedListDefinition);

        //update named list definition using service layer
        boolean optimisticLock = headers.getRequestHeaders().containsKey(OVERRIDE_OPTIMISTIC_LOCK);
        // True whenever the Override-Optimistic-Lock header is present, whatever its value,
        // including an empty one; only the header's presence is checked.
        getNamedListService().updateNamedListDefinition(namedListDefinition, optimisticLock);
    }

    /**
     * Helper method to validate the NamedListDefinition before creating or updating it
     */
    private void validateBeforeUpdate(String name, NamedListDefinition namedListDefinition) {
        // POST passes null here because there is no path name, so only PUT compares the path name
        // with the body name. That comparison runs first, so a mismatch (12068) is reported before
        // a too-long name (12063) or a bad bundle (12064).
        if (name != null) {
            //validate name with name provided in path parameter
            validateNameWithProvidedName(name, namedListDefinition);
        }
        //validate size of named list definition name
        validateNameLength(namedListDefinition.getName());
        //validate supported bundle
        validateBundle(Definition.buildAbsoluteName(namedListDefinition.getName()));
    }

    /**
     * Deletes the NamedListDefinition
     *
     * @param asyncResponse The javax.ws.rs.container.AsyncResponse
     * @param name          String to represent name argument
     */
    @DELETE
    @Path("{name}")
    @ApiOperation(value = "Deletes the NamedList", notes = "Deletes the NamedList provided the name")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful deletion of NamedList") })
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @RxRestError(notFoundErrorCode = 320)
    public void delete(@Suspended final AsyncResponse asyncResponse,
                       @ApiParam(value = "The name of NamedList", required = true) @PathParam("name") String name) {
        //delete the named list definition using service layer
        getNamedListService().deleteNamedListDefinition(name);
    }

    /**
     * Gets the NamedList
     *
     * @param name String to represent name argument
     * @return {@link com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition}
     */
    @GET
    @Produces("application/json")
    @Path("/{name}")
    @ApiOperation(value = "Gets the NamedList", notes = "Retrieves the NamedList provides name of the NamedList name")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of NamedList", response = NamedListDefinition.class) })
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @RxRestError(notFoundErrorCode = 320)
    @RxCacheControl(maxAge = 60 * 60 * 24 * 365)
    public NamedListDefinition get(@ApiParam(value = "The name of NamedList", required = true) @PathParam("name") String name) {
        //retrieve named list definition details using the service layer
        return getNamedListService().getNamedListDefinition(name);
    }

    /**
     * Helper method to validate the bundle identified by definition.
     */
    private void validateBundle(String definitionName) {
        // The absolute form of the name passes if it is scoped to a valid bundle or is root
        // scoped. Anything else is rejected, and the bundle id taken from that name goes into the
        // message.
        if (!Definition.isScopedToValidBundle(definitionName) && !Definition.isRootScoped(definitionName)) {
            // Passes the bundle id as the single message parameter.
            throw new RxConstraintViolationException(12064, Collections.emptySet(), constructMessageParameters(Definition.getBundleIdFromDefinitionName(definitionName)));
        }
    }

    /**
     * Helper method to validate the length of the name of NamedListDefinition
     *
     * @param name named list definition name
     */
    private void validateNameLength(String name) {
        // The limit is inclusive and counted in UTF-16 code units by String.length(). A 256-unit
        // name passes and a 257-unit name fails.
        if (name.length() > NAMED_LIST_DEFINITION_NAME_LENGTH) {
            // The same label fills both message parameters.
            throw new RxConstraintViolationException(12063, Collections.emptySet(), constructMessageParameters("NamedList Definition", "NamedList Definition"));
        }
    }

    /**
     * Helper method to validate the name of named list definition with the provide name
     */
    private void validateNameWithProvidedName(String providedName, NamedListDefinition namedListDef) {
        // Names are compared with Definition's equivalence rule, not String.equals, so what counts
        // as a mismatch is defined there.
        if (!Definition.areDefinitionNamesEquivalent(providedName, namedListDef.getName())) {
            // The message takes no parameters, so an empty array is passed.
            throw new RxConstraintViolationException(12068, Collections.emptySet(), new Object[0]);
        }
    }

    /**
     * Helper method to build the message parameters of a constraint violation.
     *
     * @return array of the given message parameters.
     */
    private Object[] constructMessageParameters(Object... parameters) {
        // Copies the varargs into a fresh array in the same order. For example, ("a", "b") gives a
        // two-element array ["a", "b"], and no arguments give an empty array.
        List<Object> messageParameters = new ArrayList<>();

        for (Object parameter : parameters) {
            messageParameters.add(parameter);
        }

        // The array is sized to the list, so toArray fills it and returns it directly.
        return messageParameters.toArray(new Object[messageParameters.size()]);
    }
}
