/*
 * Exposes data source management over REST under one base path, where each endpoint is a thin
 * adapter that delegates to the DataSourceService returned by getDataSourceService and wraps the
 * result in a JAX-RS Response. The GET endpoints list type names, the data sources of a type and
 * alias names, or fetch one configuration or a record definition for a table. Both
 * single-configuration reads mask the ARSystemDataSource password before serialization. POST, PUT
 * and DELETE change configurations and require the Administrator level, while every read accepts
 * SubAdministrator. Each endpoint looks the service up again on every call, so the resource keeps
 * no state between requests.
 */
package com.zaldetra.arsys.rx.application.datasource;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.datasource.DataSourceService;
import com.zaldetra.arsys.rx.services.datasource.domain.ARSystemDataSource;
import com.zaldetra.arsys.rx.services.datasource.domain.DataSourceConfiguration;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

/**
 * REST services for managing data sources.
 */
@Path("/rx/application/datasource")
@Api(value="DataSourceResource for managing data sources")
public class DataSourceResource implements RestfulResource {

    /**
     * Gets the types of data sources.
     *
     * @return the types of external data sources
     * @see DataSourceService#getTypes()
     */
    @GET
    @Path("/type")
    @ApiOperation(value="Gets the types of data sources",
    notes="Retrieves the types of data sources",
    responseContainer="List")
    @ApiResponses(@ApiResponse(code=200, message="OK: Successful retrieval of data sources types"))
    @Produces(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true)
    public Response getTypes() {
        // The service's list is returned as it is, so an empty list yields 200 with an empty JSON
        // array rather than a not-found status.
        List<String> dataSourceTypes = getDataSourceService().getTypes();
        // Every read in this resource answers with an explicit 200 and lets the JSON provider
        // named by @Produces serialize the entity.
        return Response.status(Response.Status.OK).entity(dataSourceTypes).build();
    }

    /**
     * Gets the data source by type .
     *
     * @param dataSourceType the external data source type.
     * @return List of data source matching passed type
     * @see DataSourceService#getByType(String)
     */
    @GET
    @Path("/type/{dataSourceType}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value="Gets the data source by type",
    notes="Retrieves the data source by type",
    responseContainer="List")
    @ApiResponses(@ApiResponse(code=200, message="OK: Successful retrieval of data source by type"))
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true)
    public Response getByType(@ApiParam(value="The data source type", required=true)@PathParam("dataSourceType")
            String dataSourceType) {
        // The path segment is handed to the service without a check, so an unknown type reaches
        // the service unchanged and whatever it returns or throws decides the response.
        List<String> dataSourceNames = getDataSourceService().getByType(dataSourceType);
        // The entity is a list of names as strings, not full configurations, so a client needs the
        // alias or guid endpoints for details.
        return Response.status(Response.Status.OK).entity(dataSourceNames).build();
    }

    /**
     * Gets the aliases.
     *
     * @return List of aliases
     * @see DataSourceService#getAliases()
     */
    @GET
    @Path("/alias")
    @ApiOperation(value="Gets the aliases",
    notes="Gets the aliases",
    responseContainer="List")
    @ApiResponses(@ApiResponse(code=200, message="OK: Successful retrieval of aliases"))
    @Produces(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true)
    public Response getAliases() {
        // Only alias names come back here, and a client then passes one of them to the alias
        // endpoint to read its configuration.
        List<String> aliasNames = getDataSourceService().getAliases();
        // As with the other list endpoints, an empty result still yields 200.
        return Response.status(Response.Status.OK).entity(aliasNames).build();
    }

    /**
     * Gets the data source configuration by alias.
     *
     * @param aliasName Name of the alias
     * @return DataSourceConfiguration details of configuration
     * @see DataSourceService#getByAlias(String,String)
     */
    @GET
    @Path("/alias/{aliasName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value="Gets the data source configuration by alias",
    notes="Retrieves the data source configuration by alias")
    @ApiResponses(@ApiResponse(code=200, message="OK: Successful retrieval of data source configuration by alias",
            response=DataSourceConfiguration.class))
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true)
    @RxRestError(notFoundErrorCode = 5151)
    public Response getByAlias(@ApiParam(value="The alias name", required=true)@PathParam("aliasName") String aliasName) {
        // The second argument to the service lookup is always null from this endpoint, so only the
        // alias name selects the configuration.
        DataSourceConfiguration dataSourceConfiguration = getDataSourceService().getByAlias(aliasName, null);
        // The instanceof test also handles a null result, which fails the test and skips masking,
        // and any configuration type other than ARSystemDataSource is sent without any field
        // changed.
        if (dataSourceConfiguration instanceof ARSystemDataSource) {
            // Mask the password before sending the configuration to the client.
            ((ARSystemDataSource)dataSourceConfiguration).setRasPassword("*****");
        }
        // Because the password setter ran on the returned object before this line, the serialized
        // body carries the fixed mask in place of the stored value.
        return Response.status(Response.Status.OK).entity(dataSourceConfiguration).build();
    }

    /**
     * Gets the data source configuration by guid.
     *
     * @param guid Guid of data source
     * @return DataSourceConfiguration details of configuration
     * @see DataSourceService#getByGuid(String)
     */
    @GET
    @Path("/configuration/{guid}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value="Gets the data source configuration by guid",
    notes="Retrieves the data source configuration by guid")
    @ApiResponses(@ApiResponse(code=200, message="OK: Successful retrieval of data source configuration by guid ",
            response=DataSourceConfiguration.class))
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true)
    @RxRestError(notFoundErrorCode = 5151)
    public Response getByGuid(@ApiParam(value="The guid", required=true)@PathParam("guid") String guid) {
        // The guid comes straight from the path and is the same id that the create endpoint puts
        // into its Location URI.
        DataSourceConfiguration dataSourceConfiguration = getDataSourceService().getByGuid(guid);
        // Same masking rule as the alias lookup, so both ways of reading one configuration expose
        // the same fields.
        if (dataSourceConfiguration instanceof ARSystemDataSource) {
            // Mask the password before sending the configuration to the client.
            ((ARSystemDataSource)dataSourceConfiguration).setRasPassword("*****");
        }
        // The response entity is the object that was masked above, which keeps the stored password
        // out of the JSON body.
        return Response.status(Response.Status.OK).entity(dataSourceConfiguration).build();
    }

    /**
     * Gets the record definition.
     *
     * @param dataSourceName  Name of the data source
     * @param tableName       Name of table in data source
     * @return RecordDefinition details of record
     * @see DataSourceService#getRecordDefinition(String, String)
     * @see RecordDefinition
     */
    @GET
    @Path("/table/{dataSourceName}/{tableName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value="Gets the record definition",
    notes="Retrieves the record definition provided data source name and table name")
    @ApiResponses(@ApiResponse(code=200, message="OK: Successful retrieval of record definition",
            response=RecordDefinition.class))
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true)
    @RxRestError(notFoundErrorCode = 5151)
    public Response getRecordDefinition(@ApiParam(value="The data source name", required=true)@PathParam("dataSourceName") String dataSourceName,
            @ApiParam(value="The table name", required=true)@PathParam("tableName") String tableName) {
        // Both path segments are forwarded in order, data source name first and table name second,
        // and the service builds the RecordDefinition describing that table.
        RecordDefinition recordDefinition = getDataSourceService().getRecordDefinition(dataSourceName, tableName);
        // The record definition is returned unmodified, and no masking applies to it.
        return Response.status(Response.Status.OK).entity(recordDefinition).build();
    }

    /**
     * Creates the data source configuration.
     *
     * @param dataSourceConfiguration Data source configuration data
     * @param uriInfo the uri info
     * @return URI of the newly created data source configuration
     * @see DataSourceService#create(DataSourceConfiguration)
     */
    @POST
    @Path("/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value="Creates the data source configuration",
    notes="Creates the data source configuration provided data source configuration data")
    @ApiResponses(@ApiResponse(code=201, message="CREATED: Successful  creation of data source configuration"))
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
    public Response post(@ApiParam(value="The data source configuration", required=true) DataSourceConfiguration dataSourceConfiguration,
            @Context UriInfo uriInfo) {
        // The service call runs before the id is read on the next line, so the URI uses whatever
        // id the configuration object holds once create has returned.
        getDataSourceService().create(dataSourceConfiguration);
        URI uri = UriBuilder.fromUri(uriInfo.getBaseUri()).path("/rx/application/datasource/configuration/{guid}").build(dataSourceConfiguration.getId());
        // Response.created gives status 201 with the URI in the Location header and sends no body.
        return Response.created(uri).build();
    }

    /**
     * Updates the data source configuration.
     *
     * @param dataSourceConfiguration Data source configuration data
     * @param guid          Guid of data source configuration
     * @see DataSourceService#update(DataSourceConfiguration)
     */
    @PUT
    @Path("/configuration/{guid}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value="Updates the data source configuration",
    notes="Updates the data source configuration provided data source configuration data")
    @ApiResponses(@ApiResponse(code=204, message="NO CONTENT: Successful updation of data source configuration"))
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
    public void put(@ApiParam(value="The data source configuration", required=true) DataSourceConfiguration dataSourceConfiguration,
            @ApiParam(value="The guid", required=true)@PathParam("guid") String guid) {
        // Overwriting the id with the path guid before calling update means the URL decides which
        // configuration changes, even if the JSON body carries a different or missing id.
        dataSourceConfiguration.setId(guid);
        // The method returns void, so JAX-RS answers with an empty success response once update
        // returns without throwing.
        getDataSourceService().update(dataSourceConfiguration);
    }

    /**
     * Deletes the data source service.
     *
     * @param guid the guid
     * @see DataSourceService#delete(String)
     */
    @DELETE
    @Path("/configuration/{guid}")
    @ApiOperation(value="Deletes the data source service",
    notes="Deletes the data source service provided guid")
    @ApiResponses(@ApiResponse(code=200, message="OK: Successful deletion of data source service"))
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
    public void delete(@ApiParam(value="The guid", required=true)@PathParam("guid") String guid) {
        // Only the guid is passed, so the service alone decides what happens for an unknown guid,
        // and the void return again produces an empty success response.
        getDataSourceService().delete(guid);
    }

    /**
     * Gets the data source service.
     *
     * @return the data source service
     */
    DataSourceService getDataSourceService() {
        // This method has package access and is the only route the endpoints use to reach the
        // service, so a subclass in this package can override it to supply a different
        // DataSourceService.
        return ServiceLocator.getDataSourceService();
    }
} // class
