package com.zaldetra.arsys.rx.foundation.application;

import com.zaldetra.arsys.rx.foundation.common.FoundationServiceLocator;
import com.zaldetra.arsys.rx.foundation.domain.Organization;
import com.zaldetra.arsys.rx.foundation.service.OrganizationService;
import com.zaldetra.arsys.rx.foundation.util.FoundationException;
import com.zaldetra.arsys.rx.foundation.util.FoundationMessage;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * All REST Webservices for Organization are defined here.
 */
@Path("/organization")
public class OrganizationResource implements RestfulResource {

    /**
     * Read this only through getOrganizationService(), because it stays null until the first call
     * there.
     */
    private OrganizationService organizationService;
    
    /**
     * GET all organizations
     * 
     * @return JSON Object
     */
    @GET
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.ValidUser, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
    @Produces(javax.ws.rs.core.MediaType.APPLICATION_JSON)
    public Response getOrganizations(@Context final UriInfo uriInfo) {
        MultivaluedMap<String, String> queryParams = uriInfo.getQueryParameters();
        
        DataPage organizationDatapage = getOrganizationService().getOrganizations(queryParams);
        // The response defaults to NOT_FOUND and becomes OK only when both the page and its data
        // are non-null. A page holding an empty data list still returns OK.
        Response.ResponseBuilder response = Response.status(Response.Status.NOT_FOUND);
        if (organizationDatapage != null && organizationDatapage.getData() != null) {
            response = Response.status(Response.Status.OK).entity(organizationDatapage);
        }
        return response.build();
    }

    /**
     * GET all organizations by organization type
     * 
     * @return JSON Object
     */
    @GET
    @Path("/{organizationType}")
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.ValidUser, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
    @Produces(javax.ws.rs.core.MediaType.APPLICATION_JSON)
    public DataPage getOrganizations(@Context final UriInfo uriInfo, @PathParam("organizationType") final String organizationType) {
        Map<String, List<String>> queryParams = uriInfo.getQueryParameters();
        // The service result is returned as is. Unlike the unfiltered list, a null page is not
        // mapped to NOT_FOUND here.
        DataPage organizationDataPage = getOrganizationService().getOrganizations(organizationType, queryParams);
        return organizationDataPage;
    }
    
    /**
     * GET all organizations tree by organization type
     * 
     * @return JSON Object
     */
    @GET
    @Path("/parenttree/{organizationType}")
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.ValidUser, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
    @Produces(javax.ws.rs.core.MediaType.APPLICATION_JSON)
    public DataPage getOrganizationsTree(@Context final UriInfo uriInfo, @PathParam("organizationType") final String organizationType) {
        Map<String, List<String>> queryParams = uriInfo.getQueryParameters();
        DataPage organizationTree = getOrganizationService().getOrganizationsTree(organizationType, queryParams);
        return organizationTree;
    }

    /**
     * GET a specific organization based on the org type and org Id
     * 
     * @return JSON Object
     */
    @GET
    @Path("/{organizationType}/{organizationId}")
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.ValidUser, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
    @Produces(javax.ws.rs.core.MediaType.APPLICATION_JSON)
    public Organization getOrganization(@Context final UriInfo uriInfo, @PathParam("organizationType") final String organizationType, @PathParam("organizationId") final String organizationId) {
        Map<String, List<String>> queryParams = uriInfo.getQueryParameters();
        // A null organization from the service is passed straight back without a status of its
        // own.
        Organization organization = getOrganizationService().getOrganization(organizationType, organizationId, queryParams);
        return organization;
    }

    /** 
     * This method gets the persons information that related to organization either by orgName or orgID or both
     * @return datapage of person list in JSON 
     */
    @GET
    @Produces(javax.ws.rs.core.MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = false)
    @Path("/person")
    @AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.ValidUser, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
    public DataPage getPersonsForOrganization(@Context final UriInfo uriInfo)
    {
       MultivaluedMap<String,String> params = uriInfo.getQueryParameters();
       List<String> orgNames = params.get("orgName");
       List<String> orgIds =params.get("orgId");
       // A key absent from the query yields null, so either orgName or orgId alone is enough and
       // both may be given. A key sent with an empty value passes this check.
       if(orgNames == null && orgIds == null)
       {
           throw new FoundationException(FoundationMessage.Mandatory_Param_not_Found, "Mandatory parameters orgName Or orgId not found.");
       }
       // Any of these keys present is rejected, even with an empty value. The service call below
       // receives the whole query map, so paging, sorting and filtering are not applied here.
       if(params.get("startIndex") != null || params.get("pageSize")  != null
               || params.get("queryExpression")  != null || params.get("sortBy")  != null)
       {
           throw new FoundationException(FoundationMessage.Unsupported_Query_Parameters, "startIndex,pageSize,sortBy and queryExpression are not supported.");
       }
       // One of orgIds or orgNames may be null here, and the service must accept that.
       return getOrganizationService().getPersonsForOrganization(orgIds, orgNames,params);
    }
    
    /**
     * Initializes and returns the organization service
     *
     * @return organization service
     */
    private OrganizationService getOrganizationService() {
        // The locator is called on first use and its result is reused by this instance afterwards.
        // The check is not synchronized.
        if (organizationService == null) {
            organizationService = FoundationServiceLocator.getOrganizationService();
        }
        return organizationService;
    }
}
