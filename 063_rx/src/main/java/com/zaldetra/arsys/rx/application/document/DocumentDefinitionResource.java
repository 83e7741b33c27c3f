/*
 * Exposes create, read, update and delete of document definitions over REST under URI_PATH,
 * handing each operation to a DocumentService looked up from ServiceLocator at call time. POST
 * stores a new definition and answers with a created response whose location ends in the
 * definition's name. PUT first checks that the name in the path matches the name in the body, then
 * passes whether the Override-Optimistic-Lock header was sent on to the update. GET returns the
 * stored definition as JSON, and DELETE removes it by name. Transaction mode and the required
 * authorization level are declared per method through annotations rather than coded here.
 */
package com.zaldetra.arsys.rx.application.document;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Collections;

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
import javax.ws.rs.core.UriInfo;

/**
 * The resource implementation for managing {@link DocumentDefinition}
 *
 */
@Path(DocumentDefinitionResource.URI_PATH)
@Api("DocumentDefinitionResource for managing document definitions")
public class DocumentDefinitionResource implements RestfulResource {
    
    /**
     * Base path for all four operations; GET, PUT and DELETE append "/{name}" to it, while POST
     * uses it bare.
     */
    public static final String URI_PATH = "rx/application/document/documentdefinition";
    
    /**
     * Request header checked by put; only its presence counts, so any value, including an empty
     * one, turns the override on.
     */
    public static final String OVERRIDE_OPTIMISTIC_LOCK = "Override-Optimistic-Lock";
    
    /**
     * Holds only the service from the most recent lookup, since getDocumentService reassigns it on
     * every call instead of reusing it.
     */
    private DocumentService documentService;
    
    private DocumentService getDocumentService() {
        // Looks the service up again on each request, so every handler gets whatever
        // ServiceLocator currently supplies.
        documentService  = ServiceLocator.getDocumentService();
        return documentService;
    }
    
    /**
     * Creates a document definition
     * 
     * @param asyncResponse the {@link AsyncResponse}
     * @param uriInfo Uniform Resource Identifier
     * @param documentDefinition the document definition to be created
     * @return the response with HTTP status code
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Creates a document definition", notes = "Creates a document definition provided document definition specifications")
    @ApiResponses(value = {@ApiResponse(code = HttpURLConnection.HTTP_CREATED, message = "CREATED: Successful  creation of document definition")})
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    public Response post(@Suspended final AsyncResponse asyncResponse, 
                         @Context UriInfo uriInfo, 
                         @ApiParam(value = "The document definition", required = true) @NotNull @Valid DocumentDefinition documentDefinition) {
        
        // Creation happens before the location is built, so if the service throws, no created
        // response is returned.
        this.getDocumentService().createDocumentDefinition(documentDefinition);
        
        // Builds the location from the request's own absolute path plus the definition name, e.g.
        // a POST to .../rx/application/document/documentdefinition for a definition named
        // "Invoice" yields .../documentdefinition/Invoice, which is the address get and delete
        // accept.
        URI uri = uriInfo.getAbsolutePathBuilder().path(documentDefinition.getName()).build();
        
        return Response.created(uri).build();
    }
    
    /**
     * Updates the DocumentDefinition with given name.
     * 
     * @param asyncResponse the {@link AsyncResponse}
     * @param name The name of document definition name.
     * @param documentDefinition The document definition to be updated
     */
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("/{name}")
    @ApiOperation(value = "Updates document definition", notes = "Updates document definition with given document definition")
    @ApiResponses(value = {@ApiResponse(code = HttpURLConnection.HTTP_NO_CONTENT, message = "NO CONTENT: Successful updation of document definition")})
    @RxDefinitionTransactional(readOnly = false)
    @RxRestError(notFoundErrorCode=1800)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    public void put(@Suspended final AsyncResponse asyncResponse, 
                    @ApiParam(value = "The name", required = true) @PathParam("name") String name, 
                    @ApiParam(value = "The document definition", required = true) @NotNull @Valid DocumentDefinition documentDefinition,
                    @Context HttpHeaders headers) {
        
        // Runs before the header is read and before any service call, so a body whose name
        // disagrees with the path is rejected without touching stored data.
        validatePut(name, documentDefinition);
        
        // Reduces the header to a flag: present means the service is asked to skip its
        // optimistic-lock check, absent means the normal check applies.
        boolean shouldOverrideOptimisticLock = headers.getRequestHeaders().containsKey(OVERRIDE_OPTIMISTIC_LOCK);
        
        // The definition is identified by the name inside the body; the path name only served to
        // validate it above.
        this.getDocumentService().updateDocumentDefinition(documentDefinition, shouldOverrideOptimisticLock);
    }
    
    /**
     * Gets document definition.
     * 
     * @param name The name of document definition.
     * @return the document definition with given name
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{name}")
    @ApiOperation(value = "Gets the document definition", notes = "Retrieves the document definition provided the name of document definition")
    @ApiResponses(value = {@ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of document definition ", response = DocumentDefinition.class)})
    @RxDefinitionTransactional(readOnly=true)
    @RxRestError(notFoundErrorCode=1800)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    public DocumentDefinition get(@ApiParam(value = "The name", required = true) @PathParam("name") String name) {
        // Whatever the service returns is sent back unchanged as the JSON body; a missing
        // definition is mapped by the RxRestError annotation rather than here.
        DocumentDefinition documentDefinition = this.getDocumentService().getDocumentDefinition(name);
        return documentDefinition;
    }
    
    /**
     * Deletes document definition.
     * 
     * @param asyncResponse the {@link AsyncResponse}
     * @param name The name of document definition to be deleted
     */
    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{name}")
    @ApiOperation(value = "Deletes the document definition", notes = "Deletes the document definition provided document definition name")
    @ApiResponses(value = {@ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful deletion of document definition")})
    @RxDefinitionTransactional(readOnly = false)
    @RxRestError(notFoundErrorCode=1800)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    public void delete(@Suspended final AsyncResponse asyncResponse, 
                       @ApiParam(value = "The name", required = true) @PathParam("name") String name) {
        // Deletion is keyed only by the path name; no body is read.
        this.getDocumentService().deleteDocumentDefinition(name);
    }

    /**
     * Guards put against a path naming one definition while the body carries another.
     */
    private void validatePut(String name, DocumentDefinition documentDefinition) {
        // Whether the two names count as equal is decided by Definition's equivalence rule, not by
        // plain string equality.
        if (!Definition.areDefinitionNamesEquivalent(name, documentDefinition.getName())) {
            // Fails with code 14000 and an empty set of violations, so the error carries no
            // field-level detail.
            throw new RxConstraintViolationException(14000, Collections.emptySet());
        }
    }
}
