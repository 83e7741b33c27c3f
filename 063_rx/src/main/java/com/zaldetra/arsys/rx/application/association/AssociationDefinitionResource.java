/*
 * Exposes association definitions over REST under one base path, with create, update, fetch and
 * delete operations, each handing its work to the association service. Create and update first run
 * the same chain of request checks, and the first failing check throws a constraint violation
 * carrying a numeric error code. Update also reads a request header that lets the caller ask the
 * service to ignore the optimistic lock. Each operation looks up the service again through the
 * service locator rather than relying only on the injected field.
 */
package com.zaldetra.arsys.rx.application.association;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.association.domain.Cardinality;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Definition;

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
import javax.ws.rs.core.UriInfo;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The per-method access, transaction and error annotations decide who may call each operation and
 * how it runs; the class body only validates input and delegates.
 */
@Path("rx/application/association/associationdefinition")
@Api(value = "AssociationDefinitionResource for managing association related definitions")
public class AssociationDefinitionResource implements RestfulResource {

  @Autowired
  private AssociationService associationService;

  /**
   * Names of up to 256 characters are accepted; a 257-character name is rejected.
   */
  private static final int ASSOCIATION_DEFINITION_NAME_LENGTH = 256;

  /**
   * Only the presence of this header is checked, not its value, so sending it with any value, even
   * empty, turns the override on.
   */
  public static final String OVERRIDE_OPTIMISTIC_LOCK = "Override-Optimistic-Lock";

  /**
   * Fetches the service from the locator on every call and stores it in the field, replacing
   * whatever was injected, so every operation uses the locator's instance.
   */
  private AssociationService getAssociationService() {
    associationService = ServiceLocator.getAssociationService();
    return associationService;
  }

  /**
   * On success, answers 201 Created with a Location header that points at the new definition.
   */
  @AccessControlledMethod(
        authorization = AuthorizationLevel.SubAdministrator,
        promoteStructAdmin = true,
        checkOverlayAccess = true,
        designCall = true)
  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Creates an AssociationDefinition",
                notes = "Creates an association definition with given associationDefinition specifications")
  @ApiResponses(value = {@ApiResponse(code = 201,
                                      message = "CREATED: Successful  creation of AssociationDefinition")})
  @RxDefinitionTransactional(readOnly = false)
  public Response post(@Suspended final AsyncResponse asyncResponse, @Context UriInfo uriInfo,
      @ApiParam(value = "The Association Definition",
    required = true) @Valid AssociationDefinition associationDefinition) {

    validateAssociationDefinition(associationDefinition);

    getAssociationService().createAssociationDefinition(associationDefinition);
    // Appends the definition name to the request's absolute path, so a name "x" posted to the base
    // path yields the base path plus "/x".
    URI uri = uriInfo.getAbsolutePathBuilder().path(associationDefinition.getName()).build();


    return Response.created(uri).build();
  }


  /**
   * The checks run in this order and the first failure throws, so a request that breaks several
   * rules reports only the earliest code; for example, mismatched key counts are reported even if
   * the name is also too long.
   */
  private void validateAssociationDefinition(AssociationDefinition associationDefinition) {
    validatePrimaryAndForeignKeys(associationDefinition);
    validateManyToManyCardinality(associationDefinition);
    validateBundle(associationDefinition.getName());
    validateNameLength(associationDefinition.getName());
  }

  /**
   * The definition is named by the path, and the body carries the new content; both go to the
   * service together.
   */
  @AccessControlledMethod(
        authorization = AuthorizationLevel.SubAdministrator,
        promoteStructAdmin = true,
        checkOverlayAccess = true,
        designCall = true)
  @PUT
  @Path("/{associationName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Updates an association definition",
                notes = "Updates an association definition")
  @ApiResponses(value = {@ApiResponse(code = 204,
                                      message = "NO CONTENT: Successful updation of association definition")})
  @RxRestError(notFoundErrorCode = 493)
  @RxDefinitionTransactional(readOnly = false)
  public void put(@Suspended final AsyncResponse asyncResponse,
      @ApiParam(value = "The name of the AssociationDefinition",
    required = true) @PathParam("associationName") String associationName,
      @ApiParam(value = "The AssociationDefinition",
    required = true) @Valid AssociationDefinition associationDefinition,
      @Context final HttpHeaders headers) {
    validateAssociationDefinition(associationDefinition);

    // Computed per request from the headers, so overriding the lock on one update does not affect
    // later ones.
    boolean overrideLock = headers.getRequestHeaders().containsKey(OVERRIDE_OPTIMISTIC_LOCK);

    getAssociationService().updateAssociationDefinition(associationName, associationDefinition, overrideLock);
  }

  /**
   * Readable by any valid user, and the response may be cached for 31,536,000 seconds, which is
   * 365 days of 86,400 seconds.
   */
  @AccessControlledMethod(
          authorization = AuthorizationLevel.ValidUser,
          promoteStructAdmin = true)
  @GET
  @Path("/{associationName}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Gets an AssociationDefinition",
                notes = "Retrieves an AssociationDefinition provided an association name")
  @ApiResponses(value = {@ApiResponse(code = 200,
                                      message = "OK: Successful retrieval of AssociationDefinition",
                                      response = AssociationDefinition.class)})
  @RxDefinitionTransactional(readOnly = true)
  @RxRestError(notFoundErrorCode = 493)
  @RxCacheControl(maxAge = 31536000)
  public AssociationDefinition get(@ApiParam(value = "The name of the AssociationDefinition.",
    required = true) @PathParam("associationName") String associationName) {
    return getAssociationService().getAssociationDefinition(associationName);
  }

  /**
   * The definition to remove is named only by the path segment; no body is read.
   */
  @AccessControlledMethod(
        authorization = AuthorizationLevel.SubAdministrator,
        promoteStructAdmin = true,
        checkOverlayAccess = true,
        designCall = true)
  @DELETE
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/{associationName}")
  @ApiOperation(value = "Deletes an AssociationDefinition",
                notes = "Deletes an AssociationDefinition provided association name")
  @ApiResponses(value = {@ApiResponse(code = 200,
                                      message = "OK: Successful deletion of AssociationDefinition")})
  @RxDefinitionTransactional(readOnly = false)
  @RxRestError(notFoundErrorCode = 493)
  public void delete(
    @Suspended final AsyncResponse asyncResponse,
    @ApiParam(value = "The name of the AssociationDefinition",
      required = true) @PathParam("associationName") String associationName) {
    getAssociationService().deleteAssociationDefinition(associationName);
  }

  /**
   * Compares the raw string length against the 256 limit; the error carries no message parameters.
   */
  private void validateNameLength(String definitionName) {
    if (definitionName.length() > ASSOCIATION_DEFINITION_NAME_LENGTH) {
      // definition name too long
      throw new RxConstraintViolationException(12062, Collections.emptySet(), new Object[0]);
    }
  }

  /**
   * The name passes if either test holds, being scoped to a valid bundle or being root scoped.
   * When it fails, the bundle id taken from the name is passed as the single message parameter.
   */
  private void validateBundle(String id) {
    if (!Definition.isScopedToValidBundle(id) && !Definition.isRootScoped(id)) {
      // name is not scoped to a valid bundle
      throw new RxConstraintViolationException(12064, Collections.emptySet(),
        constructMessageParameters(Definition.getBundleIdFromDefinitionName(id)));
    }
  }

  /**
   * Both key lists must have the same size and at most one entry. For example, one key against two
   * fails with 12070, two against two fails with 12074, and two empty lists pass both checks.
   */
  private void validatePrimaryAndForeignKeys(AssociationDefinition associationDefinition) {
    if (associationDefinition.getNodeAKeys().size() != associationDefinition.getNodeBKeys()
      .size()) {
      // key counts of both nodes differ
      throw new RxConstraintViolationException(12070, Collections.emptySet(), new Object[0]);
    }
    // Reached only when the sizes are equal, so checking either list alone would give the same
    // result here.
    if (associationDefinition.getNodeAKeys().size() > 1 || associationDefinition.getNodeBKeys().size() > 1) {
      // only single keys are supported
      throw new RxConstraintViolationException(12074, Collections.emptySet(), new Object[0]);
    }
  }

  private void validateManyToManyCardinality(AssociationDefinition associationDefinition) {
    // Rejects only the combination of many-to-many cardinality with cascade delete turned on; any
    // other cardinality may cascade.
    if (associationDefinition.getCardinality() == Cardinality.MANY_TO_MANY
        && associationDefinition.getShouldCascadeDelete()) {
      // cascade delete is not allowed for many-to-many associations
      throw new RxConstraintViolationException(12001, Collections.emptySet(), new Object[0]);
    }
  }

  /**
   * Copies the varargs into a fresh array in the same order; one argument, such as a bundle id,
   * yields a one-element array.
   */
  private Object[] constructMessageParameters(Object... parameters) {
    List<Object> messageParameters = new ArrayList<>();
    for (Object parameter : parameters) {
      messageParameters.add(parameter);
    }
    return messageParameters.toArray(new Object[messageParameters.size()]);
  }
}
