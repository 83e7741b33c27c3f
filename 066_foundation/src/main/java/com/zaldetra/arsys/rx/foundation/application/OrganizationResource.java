/*
 * Serves organization lookups over REST under /organization: every organization, organizations of
 * one type, a type's parent tree, one organization by type and id, and the persons tied to given
 * organization names or ids. Each public endpoint packs its arguments and a join point into a
 * closure and hands it to DesignCallAspect. From there the call descends through tracing,
 * access-control and transaction layers, the static ..._aroundBody methods, until a body method
 * reads the query parameters and delegates to OrganizationService. The only state kept between
 * calls is the static join points built once at class load, the lazily filled annotation caches
 * and the lazily located service. Failures climb back through every layer via rethrow, and the
 * tracing layer first passes them to RestErrorAspect.
 */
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
import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import java.lang.annotation.Annotation;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * All REST Webservices for Organization are defined here.
 */
@Path("/organization")
public class OrganizationResource implements RestfulResource {
    /** Join point of getOrganizations(UriInfo); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /** getOrganizations's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$0;
    /** Join point of getOrganizations(UriInfo, String); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_1;
    /** getOrganizations's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$1;
    /** Join point of getOrganizationsTree(UriInfo, String); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_2;
    /** getOrganizationsTree's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$2;
    /** Join point of getOrganization(UriInfo, String, String); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_3;
    /** getOrganization's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$3;
    /** Join point of getPersonsForOrganization(UriInfo); set once by ajc$preClinit. */
    private static JoinPoint.StaticPart ajc$tjp_4;
    /** getPersonsForOrganization's AccessControlledMethod annotation, looked up on its first call. */
    private static Annotation ajc$anno$4;

    static {
        // This must run before any endpoint is served, because every public method passes one of
        // the ajc$tjp fields to Factory.makeJP and those fields stay null until ajc$preClinit
        // fills them; the static initializer runs it once, at class initialization.
        ajc$preClinit();
    }

    /**
     * Filled on first use by getOrganizationService and then reused for the life of this resource
     * instance; all five body methods reach it through that getter, never through the field
     * itself.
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
        try {
            // The runtime join point joins the static part built in ajc$preClinit with this
            // instance and the call's arguments, and it carries them to the aspects in the chain.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{uriInfo});
            // The closure state is ordered target, then the arguments, then the join point, which
            // is the same order as the parameters of the matching static ..._aroundBody methods;
            // keep the two in step when a parameter is added.
            Object[] closureState = {this, uriInfo, joinPoint};
            // This closure is the outermost one in the chain, and the static layer methods below
            // are entered only by proceeding through closures like it.
            ProceedingJoinPoint proceedingJoinPoint = new OrganizationResource$AjcClosure7(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The annotation is looked up by reflection only while the cache is empty, then kept
            // in ajc$anno$0, which the access control layer also reads; two threads racing on the
            // first call may both look it up and store equal annotations.
            if (annotation == null) {
                // getDeclaredMethod needs the exact name and parameter types, so renaming the
                // method or changing its parameters without updating this lookup makes it throw
                // NoSuchMethodException, which the catch below sends on to the caller.
                annotation = OrganizationResource.class.getDeclaredMethod("getOrganizations", UriInfo.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // monitorMethod returns Object, so the result is cast back to Response, and whatever
            // the inner layers produce comes back through here, including the 404 Response the
            // body may build.
            return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            // rethrow is typed to return RuntimeException so the catch block can end in a throw
            // and needs no return; the original throwable, checked or not, leaves unwrapped.
            throw rethrow(e);
        }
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
        try {
            // This follows the same pattern as the single-argument variant, with organizationType
            // added both to the join point arguments and to the closure state.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{uriInfo, organizationType});
            Object[] closureState = {this, uriInfo, organizationType, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new OrganizationResource$AjcClosure15(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                // The parameter list UriInfo, String tells this overload apart from
                // getOrganizations(UriInfo), so each overload caches its annotation in its own
                // field.
                annotation = OrganizationResource.class.getDeclaredMethod("getOrganizations", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            // Unlike getOrganizations(UriInfo), this endpoint returns a null DataPage from the
            // service as it is, and no NOT_FOUND status is built.
            return (DataPage) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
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
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{uriInfo, organizationType});
            Object[] closureState = {this, uriInfo, organizationType, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new OrganizationResource$AjcClosure23(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                // This is cached in ajc$anno$2, apart from the getOrganizations cache with the
                // same parameter types, because the lookup matches on the method name as well.
                annotation = OrganizationResource.class.getDeclaredMethod("getOrganizationsTree", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            return (DataPage) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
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
        try {
            // Both path segments go into the join point in declaration order, type before id,
            // matching the closure state and the body's parameters.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{uriInfo, organizationType, organizationId});
            Object[] closureState = {this, uriInfo, organizationType, organizationId, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new OrganizationResource$AjcClosure31(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = OrganizationResource.class.getDeclaredMethod("getOrganization", UriInfo.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            // A null Organization from the service comes back here as null; this class maps no
            // status for a missing organization.
            return (Organization) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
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
        try {
            // Only uriInfo is captured, and the orgName and orgId filters are read from its query
            // string inside the body method rather than bound as parameters.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[]{uriInfo});
            Object[] closureState = {this, uriInfo, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new OrganizationResource$AjcClosure39(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = OrganizationResource.class.getDeclaredMethod("getPersonsForOrganization", UriInfo.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            return (DataPage) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }
    
    /**
     * Initializes and returns the organization service
     *
     * @return organization service
     */
    private OrganizationService getOrganizationService() {
        // A null result from FoundationServiceLocator leaves the field null, so the lookup is
        // tried again on the next call; two concurrent first calls may both call the locator, and
        // the later assignment stays.
        if (organizationService == null) {
            organizationService = FoundationServiceLocator.getOrganizationService();
        }
        return organizationService;
    }
    /**
     * Body of getOrganizations(UriInfo): the plain method's body, entered from its transaction layer.
     */
    static final Response getOrganizations_aroundBody0(OrganizationResource resource, UriInfo uriInfo, JoinPoint jp) {
        // The whole query map goes to the service unfiltered, so which parameters it honours is
        // decided there.
        MultivaluedMap<String, String> queryParams = uriInfo.getQueryParameters();
        
        DataPage organizationDatapage = resource.getOrganizationService().getOrganizations(queryParams);
        // The response starts as 404 and switches to 200 only when the service returned a page
        // whose data is non-null. Example: a DataPage with getData() null gives 404 with no body,
        // while non-null data of any size gives 200 with the page as entity.
        Response.ResponseBuilder response = Response.status(Response.Status.NOT_FOUND);
        if (organizationDatapage != null && organizationDatapage.getData() != null) {
            response = Response.status(Response.Status.OK).entity(organizationDatapage);
        }
        return response.build();
    }

    /** Transaction layer of getOrganizations, entered from its access control layer. */
    static final Response getOrganizations_aroundBody2(OrganizationResource resource, UriInfo uriInfo, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, jp};
        // The next closure goes to TransactionMangerAspect.manageRxInstanceTransaction, so the
        // service call in the body runs inside whatever transaction handling that aspect applies;
        // this layer has no catch, so body failures reach the access control layer exactly as
        // thrown.
        return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new OrganizationResource$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of getOrganizations; reads the same cached annotation as the public method. */
    static final Response getOrganizations_aroundBody4(OrganizationResource resource, UriInfo uriInfo, JoinPoint jp) {
        try {
            Object[] closureState = {resource, uriInfo, jp};
            ProceedingJoinPoint proceedingJoinPoint = new OrganizationResource$AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
            // The cache is read again here instead of being passed down from the public method, so
            // whichever path runs first fills it for the other.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = OrganizationResource.class.getDeclaredMethod("getOrganizations", UriInfo.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // AccessControlAspect gets the annotation's ValidUser authorization and Application
            // licensing settings through this argument, and the transaction and body layers are
            // reached only through the closure it is handed.
            return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of getOrganizations; a failure goes to RestErrorAspect first, then is rethrown. */
    static final Response getOrganizations_aroundBody6(OrganizationResource resource, UriInfo uriInfo, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, jp};
        try {
            // ApiTracerAspect.monitor wraps the access control layer and everything beneath it, so
            // access rejections and body failures both arrive in the catch below.
            return (Response) ApiTracerAspect.aspectOf().monitor(new OrganizationResource$AjcClosure5(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // The throwable goes to RestErrorAspect before anything else; if
            // wrapRestExceptionsAdvice throws, that exception leaves this method in place of th.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            // This runs only when the advice returns normally, and th is then rethrown unchanged.
            throw rethrow(th);
        }
    }

    /**
     * Body of getOrganizations(UriInfo, String): the plain method's body, entered from its transaction layer.
     */
    static final DataPage getOrganizations_aroundBody8(OrganizationResource resource, UriInfo uriInfo, String organizationType, JoinPoint jp) {
        // getQueryParameters returns a MultivaluedMap, which is a Map<String, List<String>>, so it
        // can be held here under the wider type.
        Map<String, List<String>> queryParams = uriInfo.getQueryParameters();
        // organizationType comes from the path segment, and the query map travels beside it for
        // the service to interpret; the service's page, null included, is returned as it is.
        DataPage organizationDataPage = resource.getOrganizationService().getOrganizations(organizationType, queryParams);
        return organizationDataPage;
    }

    /** Transaction layer of getOrganizations, entered from its access control layer. */
    static final DataPage getOrganizations_aroundBody10(OrganizationResource resource, UriInfo uriInfo, String organizationType, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, organizationType, jp};
        // The transaction wrapping is the same as for the single-argument variant, and the closure
        // state now carries organizationType between resource and jp.
        return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new OrganizationResource$AjcClosure9(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of getOrganizations; reads the same cached annotation as the public method. */
    static final DataPage getOrganizations_aroundBody12(OrganizationResource resource, UriInfo uriInfo, String organizationType, JoinPoint jp) {
        try {
            Object[] closureState = {resource, uriInfo, organizationType, jp};
            ProceedingJoinPoint proceedingJoinPoint = new OrganizationResource$AjcClosure11(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = OrganizationResource.class.getDeclaredMethod("getOrganizations", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            // The check uses the cached ajc$anno$1 settings, and the transaction layer for this
            // overload is reached only through the closure passed here.
            return (DataPage) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of getOrganizations; a failure goes to RestErrorAspect first, then is rethrown. */
    static final DataPage getOrganizations_aroundBody14(OrganizationResource resource, UriInfo uriInfo, String organizationType, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, organizationType, jp};
        try {
            // The tracing monitor covers access control, transaction and body for this overload
            // alike.
            return (DataPage) ApiTracerAspect.aspectOf().monitor(new OrganizationResource$AjcClosure13(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // As in the other tracing layers, RestErrorAspect sees the failure first, and what it
            // throws replaces th.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body of getOrganizationsTree(UriInfo, String): the plain method's body, entered from its transaction layer.
     */
    static final DataPage getOrganizationsTree_aroundBody16(OrganizationResource resource, UriInfo uriInfo, String organizationType, JoinPoint jp) {
        Map<String, List<String>> queryParams = uriInfo.getQueryParameters();
        // The whole tree is built by getOrganizationsTree on the service, and this body adds
        // nothing to the page it returns.
        DataPage organizationTree = resource.getOrganizationService().getOrganizationsTree(organizationType, queryParams);
        return organizationTree;
    }

    /** Transaction layer of getOrganizationsTree, entered from its access control layer. */
    static final DataPage getOrganizationsTree_aroundBody18(OrganizationResource resource, UriInfo uriInfo, String organizationType, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, organizationType, jp};
        // The tree lookup runs inside the transaction aspect, and the closure state keeps the
        // body's parameter order.
        return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new OrganizationResource$AjcClosure17(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of getOrganizationsTree; reads the same cached annotation as the public method. */
    static final DataPage getOrganizationsTree_aroundBody20(OrganizationResource resource, UriInfo uriInfo, String organizationType, JoinPoint jp) {
        try {
            Object[] closureState = {resource, uriInfo, organizationType, jp};
            ProceedingJoinPoint proceedingJoinPoint = new OrganizationResource$AjcClosure19(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = OrganizationResource.class.getDeclaredMethod("getOrganizationsTree", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            // Access is checked against the settings cached in ajc$anno$2 before any tree lookup
            // takes place.
            return (DataPage) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of getOrganizationsTree; a failure goes to RestErrorAspect first, then is rethrown. */
    static final DataPage getOrganizationsTree_aroundBody22(OrganizationResource resource, UriInfo uriInfo, String organizationType, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, organizationType, jp};
        try {
            // The monitor encloses every inner layer of getOrganizationsTree, so its failures all
            // pass through the catch below.
            return (DataPage) ApiTracerAspect.aspectOf().monitor(new OrganizationResource$AjcClosure21(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body of getOrganization(UriInfo, String, String): the plain method's body, entered from its transaction layer.
     */
    static final Organization getOrganization_aroundBody24(OrganizationResource resource, UriInfo uriInfo, String organizationType, String organizationId, JoinPoint jp) {
        Map<String, List<String>> queryParams = uriInfo.getQueryParameters();
        // Type and id are forwarded exactly as they arrived in the path, with no blank or null
        // check here, so checking them is left to the service.
        Organization organization = resource.getOrganizationService().getOrganization(organizationType, organizationId, queryParams);
        return organization;
    }

    /** Transaction layer of getOrganization, entered from its access control layer. */
    static final Organization getOrganization_aroundBody26(OrganizationResource resource, UriInfo uriInfo, String organizationType, String organizationId, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, organizationType, organizationId, jp};
        // The single-organization lookup runs inside the transaction aspect with both path values
        // kept in the closure state.
        return (Organization) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new OrganizationResource$AjcClosure25(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of getOrganization; reads the same cached annotation as the public method. */
    static final Organization getOrganization_aroundBody28(OrganizationResource resource, UriInfo uriInfo, String organizationType, String organizationId, JoinPoint jp) {
        try {
            Object[] closureState = {resource, uriInfo, organizationType, organizationId, jp};
            ProceedingJoinPoint proceedingJoinPoint = new OrganizationResource$AjcClosure27(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = OrganizationResource.class.getDeclaredMethod("getOrganization", UriInfo.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            // The result of the access check and of every inner layer is cast back to Organization
            // on the way out.
            return (Organization) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of getOrganization; a failure goes to RestErrorAspect first, then is rethrown. */
    static final Organization getOrganization_aroundBody30(OrganizationResource resource, UriInfo uriInfo, String organizationType, String organizationId, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, organizationType, organizationId, jp};
        try {
            // Tracing wraps the inner layers of getOrganization, and failures pass through
            // RestErrorAspect before being rethrown.
            return (Organization) ApiTracerAspect.aspectOf().monitor(new OrganizationResource$AjcClosure29(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * Body of getPersonsForOrganization(UriInfo): the plain method's body, entered from its transaction layer.
     */
    static final DataPage getPersonsForOrganization_aroundBody32(OrganizationResource resource, UriInfo uriInfo, JoinPoint jp) {
       // The full map, orgName and orgId included, is still handed to the service on the last
       // line.
       MultivaluedMap<String,String> params = uriInfo.getQueryParameters();
       // MultivaluedMap.get returns null when the key is absent and a list when it is present,
       // even a list holding only an empty string, as for ?orgName=.
       List<String> orgNames = params.get("orgName");
       List<String> orgIds =params.get("orgId");
       // At least one of orgName or orgId must appear, and this throws only when both keys are
       // absent. Example: ?orgId=42 passes, ?orgName=Sales&orgId=42 passes, and ?status=x fails
       // here with Mandatory_Param_not_Found.
       if(orgNames == null && orgIds == null)
       {
           throw new FoundationException(FoundationMessage.Mandatory_Param_not_Found, "Mandatory parameters orgName Or orgId not found.");
       }
       // Paging, sorting and query expressions are refused even when an org key is present.
       // Example: ?orgName=Sales&pageSize=10 passes the first check and then fails here with
       // Unsupported_Query_Parameters.
       if(params.get("startIndex") != null || params.get("pageSize")  != null
               || params.get("queryExpression")  != null || params.get("sortBy")  != null)
       {
           throw new FoundationException(FoundationMessage.Unsupported_Query_Parameters, "startIndex,pageSize,sortBy and queryExpression are not supported.");
       }
       // Either list may be null here, since only one is required; the service takes ids before
       // names, the reverse of the order they were read in.
       return resource.getOrganizationService().getPersonsForOrganization(orgIds, orgNames,params);
    }

    /** Transaction layer of getPersonsForOrganization, entered from its access control layer. */
    static final DataPage getPersonsForOrganization_aroundBody34(OrganizationResource resource, UriInfo uriInfo, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, jp};
        // The person lookup and its two parameter checks run inside the transaction aspect, so a
        // FoundationException thrown by the checks leaves through it too.
        return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new OrganizationResource$AjcClosure33(closureState).linkClosureAndJoinPoint(69648));
    }

    /** Access control layer of getPersonsForOrganization; reads the same cached annotation as the public method. */
    static final DataPage getPersonsForOrganization_aroundBody36(OrganizationResource resource, UriInfo uriInfo, JoinPoint jp) {
        try {
            Object[] closureState = {resource, uriInfo, jp};
            ProceedingJoinPoint proceedingJoinPoint = new OrganizationResource$AjcClosure35(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = OrganizationResource.class.getDeclaredMethod("getPersonsForOrganization", UriInfo.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            // The access check for the person lookup uses ajc$anno$4 and decides whether the
            // transaction layer and parameter checks are reached.
            return (DataPage) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Tracing layer of getPersonsForOrganization; a failure goes to RestErrorAspect first, then is rethrown. */
    static final DataPage getPersonsForOrganization_aroundBody38(OrganizationResource resource, UriInfo uriInfo, JoinPoint jp) {
        Object[] closureState = {resource, uriInfo, jp};
        try {
            // Tracing wraps the person lookup's inner layers, so a FoundationException from the
            // parameter checks also reaches RestErrorAspect through the catch below.
            return (DataPage) ApiTracerAspect.aspectOf().monitor(new OrganizationResource$AjcClosure37(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    /**
     * The signature strings must match each method's name, parameter types and names; change them
     * together with the methods.
     */
    private static void ajc$preClinit() {
        // The file name and class given to the Factory are recorded in every static join point
        // made below.
        Factory factory = new Factory("OrganizationResource.java", OrganizationResource.class);
        // Each static part is built once and reused for every call of its method, and the
        // parameter types and names are listed colon-separated, as in the next line.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getOrganizations", "com.zaldetra.arsys.rx.foundation.application.OrganizationResource", "javax.ws.rs.core.UriInfo", "uriInfo", "", "javax.ws.rs.core.Response"), 46);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getOrganizations", "com.zaldetra.arsys.rx.foundation.application.OrganizationResource", "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:organizationType", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 72);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getOrganizationsTree", "com.zaldetra.arsys.rx.foundation.application.OrganizationResource", "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:organizationType", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 98);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getOrganization", "com.zaldetra.arsys.rx.foundation.application.OrganizationResource", "javax.ws.rs.core.UriInfo:java.lang.String:java.lang.String", "uriInfo:organizationType:organizationId", "", "com.zaldetra.arsys.rx.foundation.domain.Organization"), 124);
        // There are five static parts, one per public endpoint; the static layer methods pass on
        // the join point they receive and never make new ones.
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPersonsForOrganization", "com.zaldetra.arsys.rx.foundation.application.OrganizationResource", "javax.ws.rs.core.UriInfo", "uriInfo", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 149);
    }

    /** Rethrows any throwable unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so it cannot fail; the throwable leaves with its original type
        // and stack trace, and the declared RuntimeException return value is never produced.
        throw (T) thrown;
    }
}
