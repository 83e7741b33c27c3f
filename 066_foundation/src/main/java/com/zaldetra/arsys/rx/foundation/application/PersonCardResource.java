/*
 * Serves JSON GET requests for the card list and for one card by ID, each routed through a
 * hand-built chain of four aspect layers before the service is called. A public method makes a
 * JoinPoint from a StaticPart prepared at class load and gives DesignCallAspect a closure; each
 * static Traced, AccessControlled and Transactional method then wraps the next step in a closure
 * for ApiTracerAspect, AccessControlAspect and TransactionMangerAspect in turn. The plain
 * fetchCards or fetchCard at the end asks the PersonCardService for data. AccessControlledMethod
 * annotations are read by reflection once and kept in static fields shared by the outer method and
 * the access-control layer.
 */
package com.zaldetra.arsys.rx.foundation.application;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.foundation.common.FoundationServiceLocator;
import com.zaldetra.arsys.rx.foundation.domain.Person;
import com.zaldetra.arsys.rx.foundation.service.PersonCardService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Provide operations to request person cards maintained in the foundation.
 * 
 * <ul>
 * Supported formats and types
 * <li>application/json
 * </ul>
 */
@Path("/person/cards")
@Produces({ MediaType.APPLICATION_JSON })
public class PersonCardResource implements RestfulResource {
    // Filled lazily by getPersonCardService on first use and null until then.
    private PersonCardService personCardService = null;
    // Built once in initStaticParts; every request's JoinPoint points at one of these signature
    // descriptions.
    private static StaticPart getCardsStaticPart;
    // Cached AccessControlledMethod annotations, null until the first request of that kind reads
    // them by reflection; each cache is filled by whichever of the public method or its
    // access-control layer sees it empty first.
    private static Annotation getCardsAnnotation;
    private static StaticPart getCardStaticPart;
    private static Annotation getCardAnnotation;

    static {
        // Runs at class initialisation, so both StaticParts exist before any request passes them
        // to Factory.makeJP.
        initStaticParts();
    }

    public PersonCardResource() {
    }

    // Resolves the service through FoundationServiceLocator on first call and caches it per
    // instance; if the locator yields null, the next call asks again.
    private PersonCardService getPersonCardService() {
        if (personCardService == null) {
            personCardService = FoundationServiceLocator.getPersonCardService();
        }
        return personCardService;

    }

    /**
     * <pre>
     * Gets all person cards.</pre>
     * 
     * <pre>
     * The cards are returned in paginated style.</pre>
     * 
     * @param uriInfo
     *            the query fields
     * @return List Person DataPage
     */
    @GET
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError
    public DataPage getCards(@Context final UriInfo uriInfo) {
        try {
            // The JoinPoint pairs the getCards StaticPart with this instance as both this and
            // target and the request's UriInfo as its one argument.
            JoinPoint joinPoint = Factory.makeJP(getCardsStaticPart, this, this, uriInfo);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Advice chain: design call -> API tracing -> access control -> transaction -> body
            ProceedingJoinPoint tracedCall = new PersonCardResource$FetchCardsTracedClosure(new Object[] {this, uriInfo, joinPoint})
                    .linkClosureAndJoinPoint(69648);
            // The reflective lookup happens only while the cache is null; a NoSuchMethodException
            // from it lands in the catch below and is rethrown as is.
            Annotation annotation = getCardsAnnotation;
            if (annotation == null) {
                annotation = PersonCardResource.class.getDeclaredMethod("getCards", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                getCardsAnnotation = annotation;
            }
            // DesignCallAspect receives the outermost closure, so tracing, access control, the
            // transaction and the body run only if this aspect proceeds; the result is cast to
            // DataPage.
            return (DataPage) aspect.monitorMethod(tracedCall, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * <pre>
     * Get the person card by person ID.</pre>
     * 
     * @param uriInfo
     *            the query fields
     * @param id
     *            A unique person ID.
     * 
     * @return Person
     */
    @GET
    @Path("/{id}")
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public Person getCard(@Context final UriInfo uriInfo,
            @PathParam("id") final String id) {
        try {
            // Same chain as getCards, except that the JoinPoint and every closure carry the path
            // ID as an extra argument after the UriInfo.
            JoinPoint joinPoint = Factory.makeJP(getCardStaticPart, this, this, uriInfo, id);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Advice chain: design call -> API tracing -> access control -> transaction -> body
            ProceedingJoinPoint tracedCall = new PersonCardResource$FetchCardTracedClosure(new Object[] {this, uriInfo, id, joinPoint})
                    .linkClosureAndJoinPoint(69648);
            // Cached apart from getCards because the annotation is looked up on the two-argument
            // getCard signature.
            Annotation annotation = getCardAnnotation;
            if (annotation == null) {
                annotation = PersonCardResource.class.getDeclaredMethod("getCard", UriInfo.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                getCardAnnotation = annotation;
            }
            return (Person) aspect.monitorMethod(tracedCall, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Innermost list step, reached only through the closure built in fetchCardsTransactional; all
    // query parameters go to the service unfiltered and it builds the DataPage.
    static final DataPage fetchCards(PersonCardResource resource, UriInfo uriInfo, JoinPoint joinPoint) {
        Map<String, List<String>> queryFields = uriInfo.getQueryParameters();
        return resource.getPersonCardService().getCards(queryFields);
    }
    
    // Fourth layer: TransactionMangerAspect receives a closure that, when run, calls fetchCards
    // with the same three values.
    static final DataPage fetchCardsTransactional(PersonCardResource resource, UriInfo uriInfo, JoinPoint joinPoint) {
    	return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(
    	        new PersonCardResource$FetchCardsClosure(new Object[] {resource, uriInfo, joinPoint}).linkClosureAndJoinPoint(69648));
    }
    
    
    // Third layer: AccessControlAspect gets a closure leading to fetchCardsTransactional, checked
    // against the same cached getCards annotation the outer method used.
    static final DataPage fetchCardsAccessControlled(PersonCardResource resource, UriInfo uriInfo, JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            ProceedingJoinPoint transactionalCall = new PersonCardResource$FetchCardsTransactionalClosure(new Object[] {resource, uriInfo, joinPoint})
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = getCardsAnnotation;
            if (annotation == null) {
                annotation = PersonCardResource.class.getDeclaredMethod("getCards", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                getCardsAnnotation = annotation;
            }
            return (DataPage) aspect.monitorMethod(transactionalCall, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    

    // Second layer, entered when DesignCallAspect proceeds: ApiTracerAspect gets a closure that
    // continues into fetchCardsAccessControlled.
    static final DataPage fetchCardsTraced(PersonCardResource resource, UriInfo uriInfo, JoinPoint joinPoint) {
        return (DataPage) ApiTracerAspect.aspectOf().monitor(
                new PersonCardResource$FetchCardsAccessControlledClosure(new Object[] {resource, uriInfo, joinPoint}).linkClosureAndJoinPoint(69648));
    }
    
    
    // Innermost single-card step: the service receives a copy of the query parameters, so removing
    // a key never alters the request's own map.
    static final Person fetchCard(PersonCardResource resource, UriInfo uriInfo, String id, JoinPoint joinPoint) {
        Map<String, List<String>> queryFields = uriInfo.getQueryParameters();
        Map<String, List<String>> searchQueryFields = new HashMap<String, List<String>>();
        // A null parameter map leaves searchQueryFields empty rather than passing null to the
        // service.
        if (queryFields != null) {
            searchQueryFields.putAll(queryFields);
            List<String> reqProperties = searchQueryFields.get("propertySelection");
            // The key is dropped only when it has at least one value, so
            // ?propertySelection=name&x=1 reaches the service as {x=[1]}, while a
            // propertySelection entry with an empty list stays in the map.
            if (reqProperties != null && !reqProperties.isEmpty()) {
                searchQueryFields.remove("propertySelection");
            }
        }
        return resource.getPersonCardService().getCard(id, searchQueryFields);
    }
    
    // Single-card counterpart of fetchCardsTransactional; the state order resource, UriInfo, ID,
    // JoinPoint must match what FetchCardClosure.run casts.
    static final Person fetchCardTransactional(PersonCardResource resource, UriInfo uriInfo, String cardId, JoinPoint joinPoint) {
    	return (Person) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(
    	        new PersonCardResource$FetchCardClosure(new Object[] {resource, uriInfo, cardId, joinPoint}).linkClosureAndJoinPoint(69648));
    }
    
    
    // Single-card access-control layer; reads and, if empty, fills the same getCard annotation
    // cache as getCard.
    static final Person fetchCardAccessControlled(PersonCardResource resource, UriInfo uriInfo, String cardId, JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            ProceedingJoinPoint transactionalCall = new PersonCardResource$FetchCardTransactionalClosure(new Object[] {resource, uriInfo, cardId, joinPoint})
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = getCardAnnotation;
            if (annotation == null) {
                annotation = PersonCardResource.class.getDeclaredMethod("getCard", UriInfo.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                getCardAnnotation = annotation;
            }
            return (Person) aspect.monitorMethod(transactionalCall, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    
    // Entered from FetchCardTracedClosure when DesignCallAspect proceeds; wraps the access-control
    // step for ApiTracerAspect.
    static final Person fetchCardTraced(PersonCardResource resource, UriInfo uriInfo, String cardId, JoinPoint joinPoint) {
        return (Person) ApiTracerAspect.aspectOf().monitor(
                new PersonCardResource$FetchCardAccessControlledClosure(new Object[] {resource, uriInfo, cardId, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    // Describes both public methods as method-execution signatures, with parameter types and names
    // colon-separated in declaration order; these strings must stay in step with the real getCards
    // and getCard declarations.
    private static void initStaticParts() {
        Factory factory = new Factory("PersonCardResource.java", PersonCardResource.class);
        getCardsStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getCards", "com.zaldetra.arsys.rx.foundation.application.PersonCardResource",
                "javax.ws.rs.core.UriInfo", "uriInfo", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 67);
        getCardStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getCard", "com.zaldetra.arsys.rx.foundation.application.PersonCardResource",
                "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:id", "",
                "com.zaldetra.arsys.rx.foundation.domain.Person"), 87);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable, checked or not,
        // propagates unwrapped; the RuntimeException return type only lets callers write throw
        // rethrow(thrown).
        throw (T) thrown;
    }
}
