package com.zaldetra.arsys.rx.assignment.configuration;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.assignment.business.AssignmentConfigurationService;
import com.zaldetra.arsys.rx.assignment.business.impl.AssignmentConfigurationServiceImpl;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;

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
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * REST endpoints for assignment policies; every call needs a valid user with application licensing
 * and runs in an instance transaction.
 */
@Path("rx/application/assignment/configurationdata")
public class AssignmentConfigurationDataResource implements RestfulResource {

    private AssignmentConfigurationService assignmentConfigurationService;

    // Resolved lazily from the bundle service on first use.
    private AssignmentConfigurationService getAssignmentConfigurationService() {
        if (assignmentConfigurationService == null) {
            BundleService bundleService = ServiceLocator.getBundleService();
            // The lookup key is the implementation class name and the result is cast to that
            // class, so a service of any other type registered under that name fails here with a
            // ClassCastException.
            assignmentConfigurationService = (AssignmentConfigurationServiceImpl) bundleService.getService(AssignmentConfigurationServiceImpl.class.getName());
        }
        return assignmentConfigurationService;
    }

    /**
     * Although exposed as GET, this runs in a read-write transaction and returns the service's
     * status as plain text.
     */
    @Path("/process/validate/{assignmentPolicyId}")
    @GET
    @Produces({MediaType.TEXT_PLAIN})
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public String validateAssignmentPolicy(@PathParam(value = "assignmentPolicyId") String assignmentPolicyId) {
        String policyStatus = getAssignmentConfigurationService().validateAssignmentPolicy(assignmentPolicyId);
        return policyStatus;
    }

    @Path("/process/{assignmentPolicyId}")
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public AssignmentPolicy getAssignmentPolicy(@PathParam(value = "assignmentPolicyId") String assignmentPolicyId) {
        AssignmentPolicy assignmentPolicy = getAssignmentConfigurationService().getAssignmentPolicy(assignmentPolicyId, true);
        return assignmentPolicy;
    }

    @Path("/process")
    @POST
    @Consumes({MediaType.APPLICATION_JSON})
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response createAssignmentPolicy(@Context UriInfo uriInfo, @NotNull @Valid AssignmentPolicy assignmentPolicy) {
        String assignmentPolicyId = getAssignmentConfigurationService().createAssignmentPolicy(assignmentPolicy);
        // The Location header appends the new id to the request path: POST
        // .../configurationdata/process returning id X gives .../configurationdata/process/X, with
        // status 201.
        URI uri = uriInfo.getAbsolutePathBuilder().path(assignmentPolicyId).build();
        return Response.created(uri).build();
    }

    @Path("/process/{assignmentPolicyId}")
    @PUT
    @Consumes({MediaType.APPLICATION_JSON})
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public void updateAssignmentPolicy(@Context UriInfo uriInfo, @NotNull @Valid AssignmentPolicy assignmentPolicy) {
        // The body alone decides which policy is updated; the id in the path is not read here.
        getAssignmentConfigurationService().updateAssignmentPolicy(assignmentPolicy);
    }

    @Path("/process/{assignmentPolicyId}")
    @DELETE
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public void deleteAssignmentPolicy(@PathParam(value = "assignmentPolicyId") String assignmentPolicyId) {
        getAssignmentConfigurationService().deleteAssignmentPolicy(assignmentPolicyId);
    }
}
