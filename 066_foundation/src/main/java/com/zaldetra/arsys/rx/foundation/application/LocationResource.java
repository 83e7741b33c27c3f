/*
 * Serves read-only JSON lookups under /location for regions, sites and site areas, and for the
 * persons and organizations linked to a site. Each public endpoint builds an AspectJ join point
 * for itself and passes a closure to DesignCallAspect together with its AccessControlledMethod
 * annotation. The static helpers below form a chain for each endpoint: tracing, then access
 * control, then transaction handling, then a body. The body sends the request's query parameters,
 * plus the path id where the route has one, to a LocationService. Join-point static parts are
 * filled once at class initialisation, and annotations are filled lazily; the public method and
 * the access control layer share both. Failures travel outward unchanged through rethrow, and the
 * tracing layer shows each one to RestErrorAspect on the way.
 */
package com.zaldetra.arsys.rx.foundation.application;

import com.zaldetra.arsys.rx.foundation.common.FoundationServiceLocator;
import com.zaldetra.arsys.rx.foundation.domain.Region;
import com.zaldetra.arsys.rx.foundation.domain.Site;
import com.zaldetra.arsys.rx.foundation.domain.SiteArea;
import com.zaldetra.arsys.rx.foundation.service.LocationService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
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
 * Every route below is relative to /location; for example, GET /location/site/42/persons reaches
 * getPersonsBySiteId with id "42", and GET /location/region reaches getRegionBySearchText.
 */
@Path("/location")
public class LocationResource implements RestfulResource {
	/** Join point of getRegionBySearchText(UriInfo); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_0;
	/** getRegionBySearchText's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$0;
	/** Join point of getRegionById(UriInfo, String); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_1;
	/** getRegionById's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$1;
	/** Join point of getSiteAreaBySearchText(UriInfo); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_2;
	/** getSiteAreaBySearchText's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$2;
	/** Join point of getSiteAreaById(UriInfo, String); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_3;
	/** getSiteAreaById's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$3;
	/** Join point of getSiteBySearchText(UriInfo); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_4;
	/** getSiteBySearchText's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$4;
	/** Join point of getSiteById(UriInfo, String); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_5;
	/** getSiteById's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$5;
	/** Join point of getSiteAreaBySiteId(UriInfo, String); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_6;
	/** getSiteAreaBySiteId's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$6;
	/** Join point of getSiteByRegionId(UriInfo, String); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_7;
	/** getSiteByRegionId's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$7;
	/** Join point of getPersonsBySiteId(UriInfo, String); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_8;
	/** getPersonsBySiteId's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$8;
	/** Join point of getOrganizationsBySiteId(UriInfo, String); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_9;
	/** getOrganizationsBySiteId's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$9;

	static {
		// Runs once, when the class is initialised and so before any request reaches a public
		// method, so the ajc$tjp fields are non-null when Factory.makeJP reads them.
		ajc$preClinit();
	}
	
	/**
	 * Cached per resource instance by getLocationServiceImpl; it stays null until the first
	 * request body asks for the service.
	 */
	private LocationService locationService = null;

	/**
	 * The AccessControlledMethod values here (valid user, application licensing, schema check) are
	 * not read by the annotation processor alone: the method fetches this annotation reflectively
	 * and hands it to DesignCallAspect and AccessControlAspect.
	 */
	@GET
	@Path("/region")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage getRegionBySearchText(@Context UriInfo uriInfo) {
		try {
			// The join point names this resource as both the executing object and the target, and
			// carries the arguments in declared order; its static part comes from ajc$tjp_0.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{uriInfo});
			// The closure state holds the receiver, then the arguments, then the join point,
			// matching the parameter order of the static layer methods below.
			Object[] closureState = {this, uriInfo, joinPoint};
			// The closure lets DesignCallAspect proceed into the rest of the chain; if the aspect
			// never proceeds, none of the inner layers run.
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure7(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$0;
			// Lazy lookup: getDeclaredMethod matches by name and parameter types, so renaming the
			// method or changing its parameters without changing this call makes it throw
			// NoSuchMethodException, which the catch below rethrows.
			if (annotation == null) {
				annotation = LocationResource.class.getDeclaredMethod("getRegionBySearchText", UriInfo.class).getAnnotation(AccessControlledMethod.class);
				// Later calls reuse the cached value. Two concurrent first calls may both do the
				// lookup, and each stores its own result.
				ajc$anno$0 = annotation;
			}
			// Whatever DesignCallAspect returns is cast to DataPage, so a result of any other
			// non-null type fails here with ClassCastException.
			return (DataPage) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			// rethrow never returns. The throw keyword only tells the compiler that the method
			// ends here, so a checked exception from the chain leaves undeclared.
			throw rethrow(e);
		}
	}

	/**
	 * Returns a single Region, not a page. The id comes from the path segment after /region/, for
	 * example "7" in /location/region/7.
	 */
	@GET
	@Path("/region/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public Region getRegionById(@Context UriInfo uriInfo, @PathParam("id") String id) {
		try {
			// The argument array lists uriInfo before id, the same order as the parameter names
			// "uriInfo:id" in ajc$tjp_1's signature.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{uriInfo, id});
			Object[] closureState = {this, uriInfo, id, joinPoint};
			// The state array now has four entries. Layer methods for id routes take (resource,
			// uriInfo, id, jp), so this order must stay in step with them.
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure15(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$1;
			// Both parameter types must be given. A lookup with UriInfo alone would find no method
			// and throw.
			if (annotation == null) {
				annotation = LocationResource.class.getDeclaredMethod("getRegionById", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$1 = annotation;
			}
			// The cast to Region matches the declared return type; a null from the chain passes
			// through the cast unchanged.
			return (Region) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			// Errors, runtime exceptions and checked exceptions all leave through this line as the
			// same object, with no wrapping.
			throw rethrow(e);
		}
	}
	
	/**
	 * Every request body reaches the service only through here, so the locator is asked at most
	 * once per instance while it returns a non-null service.
	 */
	private LocationService getLocationServiceImpl() {
		// A null from the locator is not remembered, so the next call simply asks again.
		if (null == locationService) {
			locationService = FoundationServiceLocator.getLocationService();
		}
		return locationService;
	}
	
	/**
	 * Lists site areas that match the query string. It has the same one-argument shape as
	 * getRegionBySearchText but its own static part, ajc$tjp_2, and its own annotation cache,
	 * ajc$anno$2.
	 */
	@GET
	@Path("/sitearea")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage getSiteAreaBySearchText(@Context UriInfo uriInfo) {
		try {
			// ajc$tjp_2 must be the static part built for this method. Pointing at another
			// method's field would make the join point report the wrong signature.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{uriInfo});
			Object[] closureState = {this, uriInfo, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure23(closureState).linkClosureAndJoinPoint(69648);
			// The annotation is read from the same field that getSiteAreaBySearchText_aroundBody20
			// uses, so either method may fill it first.
			Annotation annotation = ajc$anno$2;
			if (annotation == null) {
				annotation = LocationResource.class.getDeclaredMethod("getSiteAreaBySearchText", UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$2 = annotation;
			}
			// The chain's result is returned as the JSON entity, since @Produces declares
			// application/json.
			return (DataPage) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * The {id} template matches one or more characters other than '/', so id is never empty here;
	 * it is passed on without any further check.
	 */
	@GET
	@Path("/sitearea/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public SiteArea getSiteAreaById(@Context UriInfo uriInfo, @PathParam("id") String id) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{uriInfo, id});
			Object[] closureState = {this, uriInfo, id, joinPoint};
			// Only the closure class and the static part differ from getRegionById. The argument
			// handling is the same for every id route.
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure31(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$3;
			if (annotation == null) {
				// The lookup name must match this method exactly. A copy-and-paste mismatch would
				// return another method's annotation or throw.
				annotation = LocationResource.class.getDeclaredMethod("getSiteAreaById", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$3 = annotation;
			}
			// The cast target SiteArea must match the body's return type,
			// getSiteAreaById_aroundBody24.
			return (SiteArea) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	/**
	 * Lists sites that match the query string. Note that /site, /site/{id} and the nested
	 * /site/{id}/... routes are told apart by JAX-RS path matching, not by code here.
	 */
	@GET
	@Path("/site")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage getSiteBySearchText(@Context UriInfo uriInfo) {
		try {
			// The only argument is uriInfo, so the array has one element, matching the signature
			// in ajc$tjp_4.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[]{uriInfo});
			Object[] closureState = {this, uriInfo, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure39(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$4;
			if (annotation == null) {
				// If this annotation were ever removed from the method, getAnnotation would return
				// null. The cache would then stay null, and the lookup would repeat on every call.
				annotation = LocationResource.class.getDeclaredMethod("getSiteBySearchText", UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$4 = annotation;
			}
			// Returns the page object as built by the service; no copying or filtering happens at
			// this level.
			return (DataPage) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Returns a single Site for the id path segment, for example "42" in /location/site/42.
	 */
	@GET
	@Path("/site/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public Site getSiteById(@Context UriInfo uriInfo, @PathParam("id") String id) {
		try {
			// The join point's static part is ajc$tjp_5, whose signature names Site as the return
			// type.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[]{uriInfo, id});
			Object[] closureState = {this, uriInfo, id, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure47(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$5;
			if (annotation == null) {
				// The lookup uses the same two parameter types as every id route: UriInfo, then
				// String.
				annotation = LocationResource.class.getDeclaredMethod("getSiteById", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$5 = annotation;
			}
			// The result is cast to Site; the sibling site routes return DataPage instead.
			return (Site) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	/**
	 * Lists the site areas under one site. Here id is the site's id, not a site area id.
	 */
	@GET
	@Path("/site/{id}/sitearea")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage getSiteAreaBySiteId(@Context UriInfo uriInfo, @PathParam("id") String id) {
		try {
			// Arguments are packed in declared order: uriInfo first, then the site id.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[]{uriInfo, id});
			Object[] closureState = {this, uriInfo, id, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure55(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$6;
			if (annotation == null) {
				// The method name here is getSiteAreaBySiteId, which is easy to confuse with
				// getSiteAreaById; each has its own annotation cache.
				annotation = LocationResource.class.getDeclaredMethod("getSiteAreaBySiteId", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$6 = annotation;
			}
			// DesignCallAspect gets the same annotation instance that the access control layer
			// later reads from ajc$anno$6.
			return (DataPage) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Lists the sites in one region. id is the region id taken from /region/{id}/site.
	 */
	@GET
	@Path("/region/{id}/site")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage getSiteByRegionId(@Context UriInfo uriInfo, @PathParam("id") String id) {
		try {
			// ajc$tjp_7 carries this method's signature, which the aspects can read from the join
			// point.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[]{uriInfo, id});
			Object[] closureState = {this, uriInfo, id, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure63(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$7;
			if (annotation == null) {
				// The lookup repeats only while ajc$anno$7 is still null.
				annotation = LocationResource.class.getDeclaredMethod("getSiteByRegionId", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$7 = annotation;
			}
			// The result is returned to JAX-RS as the response entity.
			return (DataPage) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Lists the persons linked to a site. id is the site id from /site/{id}/persons.
	 */
	@GET
	@Path("/site/{id}/persons")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage getPersonsBySiteId(@Context UriInfo uriInfo, @PathParam("id") String id) {
		try {
			// The static part ajc$tjp_8 and this closure class belong to this method only.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[]{uriInfo, id});
			Object[] closureState = {this, uriInfo, id, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure71(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$8;
			if (annotation == null) {
				// A renamed method would need this name string, the one in ajc$preClinit and the
				// one in the access control layer changed together.
				annotation = LocationResource.class.getDeclaredMethod("getPersonsBySiteId", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$8 = annotation;
			}
			// The page comes back through every layer unchanged, as far as this class is
			// concerned.
			return (DataPage) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Lists the organizations linked to a site. id is the site id from /site/{id}/organizations.
	 */
	@GET
	@Path("/site/{id}/organizations")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage getOrganizationsBySiteId(@Context UriInfo uriInfo, @PathParam("id") String id) {
		try {
			// This is the last of the ten static parts, ajc$tjp_0 through ajc$tjp_9, all set in
			// ajc$preClinit.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[]{uriInfo, id});
			Object[] closureState = {this, uriInfo, id, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure79(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$9;
			if (annotation == null) {
				// The lookup uses the same two-parameter form as the other id routes.
				annotation = LocationResource.class.getDeclaredMethod("getOrganizationsBySiteId", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$9 = annotation;
			}
			// DesignCallAspect is the outermost layer, so it sees the final result or the
			// throwable from every inner layer.
			return (DataPage) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	/**
	 * Body of getRegionBySearchText(UriInfo): the plain method's body, entered from its transaction layer.
	 */
	static final DataPage getRegionBySearchText_aroundBody0(LocationResource resource, UriInfo uriInfo, JoinPoint jp) {
		// getQueryParameters returns the decoded query string as lists of values per name, so
		// ?q=a&q=b gives q -> [a, b]; with no query string the map is empty.
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		// No parameter is read or checked here; the whole map is passed to the service.
		DataPage regions = resource.getLocationServiceImpl().getRegionsBySearchText(queryParametersByName);
		return regions;
	}

	/** Transaction layer of getRegionBySearchText, entered from its access control layer. */
	static final DataPage getRegionBySearchText_aroundBody2(LocationResource resource, UriInfo uriInfo, JoinPoint jp) {
		// Repacks the same values for the next closure. Nothing is added, removed or reordered
		// between layers.
		Object[] closureState = {resource, uriInfo, jp};
		// The body runs inside whatever TransactionMangerAspect sets up around this closure, and
		// the body's result is returned as is.
		return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new LocationResource$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getRegionBySearchText; reads the same cached annotation as the public method. */
	static final DataPage getRegionBySearchText_aroundBody4(LocationResource resource, UriInfo uriInfo, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, jp};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
			// The annotation is usually already cached by the public method, which always runs
			// before this layer.
			Annotation annotation = ajc$anno$0;
			if (annotation == null) {
				annotation = LocationResource.class.getDeclaredMethod("getRegionBySearchText", UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
			}
			// If AccessControlAspect does not proceed, neither the transaction layer nor the body
			// runs, and nothing reaches the service.
			return (DataPage) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getRegionBySearchText; a failure goes to RestErrorAspect first, then is rethrown. */
	static final DataPage getRegionBySearchText_aroundBody6(LocationResource resource, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, jp};
		try {
			// ApiTracerAspect wraps the access control layer, so its monitoring covers the
			// permission check, the transaction and the body.
			return (DataPage) ApiTracerAspect.aspectOf().monitor(new LocationResource$AjcClosure5(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			// If wrapRestExceptionsAdvice throws an exception of its own, that exception replaces
			// th, and the rethrow below is never reached.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			// Otherwise the original throwable moves on to the public method, which rethrows it
			// once more without change.
			throw rethrow(th);
		}
	}

	/**
	 * Body of getRegionById(UriInfo, String): the plain method's body, entered from its transaction layer.
	 */
	static final Region getRegionById_aroundBody8(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		// The query map is passed along with the region id. Both come from the same request.
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		// The id is passed as given by the path segment; the service decides what an unknown id
		// yields.
		Region region = resource.getLocationServiceImpl().getRegionByRegionId(queryParametersByName, id);
		return region;
	}

	/** Transaction layer of getRegionById, entered from its access control layer. */
	static final Region getRegionById_aroundBody10(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, id, jp};
		// The same four values are kept in the same order for the body's closure.
		return (Region) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new LocationResource$AjcClosure9(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getRegionById; reads the same cached annotation as the public method. */
	static final Region getRegionById_aroundBody12(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, id, jp};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure11(closureState).linkClosureAndJoinPoint(69648);
			// ajc$anno$1 is shared with getRegionById, so the reflection runs once for both
			// places.
			Annotation annotation = ajc$anno$1;
			if (annotation == null) {
				annotation = LocationResource.class.getDeclaredMethod("getRegionById", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$1 = annotation;
			}
			// Access control sees the same annotation that DesignCallAspect saw at the start of
			// the call.
			return (Region) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getRegionById; a failure goes to RestErrorAspect first, then is rethrown. */
	static final Region getRegionById_aroundBody14(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, id, jp};
		try {
			// The cast to Region holds for each inner layer, because every layer returns the
			// body's result unchanged.
			return (Region) ApiTracerAspect.aspectOf().monitor(new LocationResource$AjcClosure13(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			// The join point jp is the one created in getRegionById, so RestErrorAspect sees the
			// original arguments, including id.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getSiteAreaBySearchText(UriInfo): the plain method's body, entered from its transaction layer.
	 */
	static final DataPage getSiteAreaBySearchText_aroundBody16(LocationResource resource, UriInfo uriInfo, JoinPoint jp) {
		// An empty map here means the request had no query string at all.
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		// The service call gets only the query map, because this route has no path id.
		DataPage siteAreas = resource.getLocationServiceImpl().getSiteAreaBySearchText(queryParametersByName);
		return siteAreas;
	}

	/** Transaction layer of getSiteAreaBySearchText, entered from its access control layer. */
	static final DataPage getSiteAreaBySearchText_aroundBody18(LocationResource resource, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, jp};
		// The closure passed to the transaction aspect leads to
		// getSiteAreaBySearchText_aroundBody16.
		return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new LocationResource$AjcClosure17(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getSiteAreaBySearchText; reads the same cached annotation as the public method. */
	static final DataPage getSiteAreaBySearchText_aroundBody20(LocationResource resource, UriInfo uriInfo, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, jp};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure19(closureState).linkClosureAndJoinPoint(69648);
			// The same cache field is read by getSiteAreaBySearchText, so either may fill it.
			Annotation annotation = ajc$anno$2;
			if (annotation == null) {
				annotation = LocationResource.class.getDeclaredMethod("getSiteAreaBySearchText", UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$2 = annotation;
			}
			// The DataPage cast matches the public method's own cast of the same result.
			return (DataPage) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getSiteAreaBySearchText; a failure goes to RestErrorAspect first, then is rethrown. */
	static final DataPage getSiteAreaBySearchText_aroundBody22(LocationResource resource, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, jp};
		try {
			// The tracer monitors the closure that enters the access control layer,
			// getSiteAreaBySearchText_aroundBody20.
			return (DataPage) ApiTracerAspect.aspectOf().monitor(new LocationResource$AjcClosure21(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			// RestErrorAspect receives the same throwable object that is rethrown afterwards.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getSiteAreaById(UriInfo, String): the plain method's body, entered from its transaction layer.
	 */
	static final SiteArea getSiteAreaById_aroundBody24(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		// Query parameters are passed even for a lookup by id, so the service may use them as
		// options.
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		// The id is the site area id from /sitearea/{id}.
		SiteArea siteArea = resource.getLocationServiceImpl().getSiteAreaBySiteAreaId(queryParametersByName, id);
		return siteArea;
	}

	/** Transaction layer of getSiteAreaById, entered from its access control layer. */
	static final SiteArea getSiteAreaById_aroundBody26(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, id, jp};
		// The transaction layer for an id route keeps id between uriInfo and jp.
		return (SiteArea) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new LocationResource$AjcClosure25(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getSiteAreaById; reads the same cached annotation as the public method. */
	static final SiteArea getSiteAreaById_aroundBody28(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, id, jp};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure27(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$3;
			if (annotation == null) {
				// The name and parameter types here must match getSiteAreaById itself, not
				// getSiteAreaBySiteId.
				annotation = LocationResource.class.getDeclaredMethod("getSiteAreaById", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$3 = annotation;
			}
			// The SiteArea cast matches getSiteAreaById_aroundBody24's return type.
			return (SiteArea) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getSiteAreaById; a failure goes to RestErrorAspect first, then is rethrown. */
	static final SiteArea getSiteAreaById_aroundBody30(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, id, jp};
		try {
			// The tracing covers everything from the access check down to the service call.
			return (SiteArea) ApiTracerAspect.aspectOf().monitor(new LocationResource$AjcClosure29(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			// Whatever this advice does, control either ends in its own exception or in the
			// rethrow below; this path never returns normally.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getSiteBySearchText(UriInfo): the plain method's body, entered from its transaction layer.
	 */
	static final DataPage getSiteBySearchText_aroundBody32(LocationResource resource, UriInfo uriInfo, JoinPoint jp) {
		// The map's keys are the raw query names as sent, after decoding.
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		// The search is left entirely to the service, which receives the full parameter map.
		DataPage sites = resource.getLocationServiceImpl().getSiteBySearchText(queryParametersByName);
		return sites;
	}

	/** Transaction layer of getSiteBySearchText, entered from its access control layer. */
	static final DataPage getSiteBySearchText_aroundBody34(LocationResource resource, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, jp};
		// The result is cast to DataPage, the type that getSiteBySearchText_aroundBody32 returns.
		return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new LocationResource$AjcClosure33(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getSiteBySearchText; reads the same cached annotation as the public method. */
	static final DataPage getSiteBySearchText_aroundBody36(LocationResource resource, UriInfo uriInfo, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, jp};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure35(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$4;
			if (annotation == null) {
				// The one-parameter lookup distinguishes this method from the two-parameter
				// getSiteById.
				annotation = LocationResource.class.getDeclaredMethod("getSiteBySearchText", UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$4 = annotation;
			}
			// Only after this check passes does the chain move on to the transaction layer.
			return (DataPage) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getSiteBySearchText; a failure goes to RestErrorAspect first, then is rethrown. */
	static final DataPage getSiteBySearchText_aroundBody38(LocationResource resource, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, jp};
		try {
			// The closure state holds three values, because this route carries no id.
			return (DataPage) ApiTracerAspect.aspectOf().monitor(new LocationResource$AjcClosure37(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			// The advice receives jp, the join point from getSiteBySearchText, not a new one.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getSiteById(UriInfo, String): the plain method's body, entered from its transaction layer.
	 */
	static final Site getSiteById_aroundBody40(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		// The query map goes with the site id into a single-object lookup.
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		// The id is the site id from /site/{id}, passed through as a String.
		Site site = resource.getLocationServiceImpl().getSiteBySiteId(queryParametersByName, id);
		return site;
	}

	/** Transaction layer of getSiteById, entered from its access control layer. */
	static final Site getSiteById_aroundBody42(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, id, jp};
		// The body runs inside the transaction handling that the aspect applies.
		return (Site) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new LocationResource$AjcClosure41(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getSiteById; reads the same cached annotation as the public method. */
	static final Site getSiteById_aroundBody44(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, id, jp};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure43(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$5;
			if (annotation == null) {
				// The parameter types UriInfo and String must stay in this order to match the
				// method's declaration.
				annotation = LocationResource.class.getDeclaredMethod("getSiteById", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$5 = annotation;
			}
			// The result is cast to Site, as it is in the public getSiteById.
			return (Site) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getSiteById; a failure goes to RestErrorAspect first, then is rethrown. */
	static final Site getSiteById_aroundBody46(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, id, jp};
		try {
			// The tracer wraps getSiteById_aroundBody44 through this closure.
			return (Site) ApiTracerAspect.aspectOf().monitor(new LocationResource$AjcClosure45(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			// The throwable is shown to RestErrorAspect before it reaches DesignCallAspect and the
			// caller.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getSiteAreaBySiteId(UriInfo, String): the plain method's body, entered from its transaction layer.
	 */
	static final DataPage getSiteAreaBySiteId_aroundBody48(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		// Query parameters and the site id go together to the service, which returns a page of
		// site areas.
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		// The id here is a site id, even though the result holds site areas.
		DataPage siteAreas = resource.getLocationServiceImpl().getSiteAreaBySiteId(queryParametersByName, id);
		return siteAreas;
	}

	/** Transaction layer of getSiteAreaBySiteId, entered from its access control layer. */
	static final DataPage getSiteAreaBySiteId_aroundBody50(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, id, jp};
		// The body, getSiteAreaBySiteId_aroundBody48, runs inside the transaction handling.
		return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new LocationResource$AjcClosure49(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getSiteAreaBySiteId; reads the same cached annotation as the public method. */
	static final DataPage getSiteAreaBySiteId_aroundBody52(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, id, jp};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure51(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$6;
			if (annotation == null) {
				// The lookup is by the name getSiteAreaBySiteId with two parameters; a typo here
				// would throw NoSuchMethodException on the first request.
				annotation = LocationResource.class.getDeclaredMethod("getSiteAreaBySiteId", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$6 = annotation;
			}
			// DataPage is the same type as in the public method's cast.
			return (DataPage) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getSiteAreaBySiteId; a failure goes to RestErrorAspect first, then is rethrown. */
	static final DataPage getSiteAreaBySiteId_aroundBody54(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, id, jp};
		try {
			// Monitoring wraps access control, the transaction and the body together.
			return (DataPage) ApiTracerAspect.aspectOf().monitor(new LocationResource$AjcClosure53(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getSiteByRegionId(UriInfo, String): the plain method's body, entered from its transaction layer.
	 */
	static final DataPage getSiteByRegionId_aroundBody56(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		// The region id and the full query map go to the service.
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		// The result is a page of sites within the given region.
		DataPage sites = resource.getLocationServiceImpl().getSiteByRegionId(queryParametersByName, id);
		return sites;
	}

	/** Transaction layer of getSiteByRegionId, entered from its access control layer. */
	static final DataPage getSiteByRegionId_aroundBody58(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, id, jp};
		// The state array mirrors the one built in getSiteByRegionId.
		return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new LocationResource$AjcClosure57(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getSiteByRegionId; reads the same cached annotation as the public method. */
	static final DataPage getSiteByRegionId_aroundBody60(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, id, jp};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure59(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$7;
			if (annotation == null) {
				// The name and parameter types must agree with ajc$tjp_7's signature in
				// ajc$preClinit.
				annotation = LocationResource.class.getDeclaredMethod("getSiteByRegionId", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$7 = annotation;
			}
			// The check uses the cached ValidUser and Application levels from the method's
			// annotation.
			return (DataPage) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getSiteByRegionId; a failure goes to RestErrorAspect first, then is rethrown. */
	static final DataPage getSiteByRegionId_aroundBody62(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, id, jp};
		try {
			// The tracer's result is cast back to DataPage for the public method.
			return (DataPage) ApiTracerAspect.aspectOf().monitor(new LocationResource$AjcClosure61(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			// This advice is the only place in the chain where RestErrorAspect is called for this
			// route.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getPersonsBySiteId(UriInfo, String): the plain method's body, entered from its transaction layer.
	 */
	static final DataPage getPersonsBySiteId_aroundBody64(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		// The person lookup gets the query map along with the site id.
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		// The result is a page of persons for the site id.
		DataPage persons = resource.getLocationServiceImpl().getPersonsBySiteId(queryParametersByName, id);
		return persons;
	}

	/** Transaction layer of getPersonsBySiteId, entered from its access control layer. */
	static final DataPage getPersonsBySiteId_aroundBody66(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, id, jp};
		// This closure leads to getPersonsBySiteId_aroundBody64.
		return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new LocationResource$AjcClosure65(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getPersonsBySiteId; reads the same cached annotation as the public method. */
	static final DataPage getPersonsBySiteId_aroundBody68(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, id, jp};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure67(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$8;
			if (annotation == null) {
				// The annotation cache for persons is ajc$anno$8, separate from the other site
				// routes.
				annotation = LocationResource.class.getDeclaredMethod("getPersonsBySiteId", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$8 = annotation;
			}
			// If the check refuses, the service is never asked for persons.
			return (DataPage) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getPersonsBySiteId; a failure goes to RestErrorAspect first, then is rethrown. */
	static final DataPage getPersonsBySiteId_aroundBody70(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, id, jp};
		try {
			// The tracer covers the whole inner chain for this request.
			return (DataPage) ApiTracerAspect.aspectOf().monitor(new LocationResource$AjcClosure69(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			// After this call returns normally, the original throwable is rethrown on the next
			// line.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getOrganizationsBySiteId(UriInfo, String): the plain method's body, entered from its transaction layer.
	 */
	static final DataPage getOrganizationsBySiteId_aroundBody72(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		// The organization lookup gets the query map along with the site id.
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		// The result is a page of organizations for the site id.
		DataPage organizations = resource.getLocationServiceImpl().getOrganizationsBySiteId(queryParametersByName, id);
		return organizations;
	}

	/** Transaction layer of getOrganizationsBySiteId, entered from its access control layer. */
	static final DataPage getOrganizationsBySiteId_aroundBody74(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, id, jp};
		// This closure leads to getOrganizationsBySiteId_aroundBody72.
		return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new LocationResource$AjcClosure73(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getOrganizationsBySiteId; reads the same cached annotation as the public method. */
	static final DataPage getOrganizationsBySiteId_aroundBody76(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, id, jp};
			ProceedingJoinPoint proceedingJoinPoint = new LocationResource$AjcClosure75(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$9;
			if (annotation == null) {
				// This is the last of the ten lazy lookups; each uses its own ajc$anno field.
				annotation = LocationResource.class.getDeclaredMethod("getOrganizationsBySiteId", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$9 = annotation;
			}
			// Returns the page or lets the refusal or failure propagate to the catch below.
			return (DataPage) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getOrganizationsBySiteId; a failure goes to RestErrorAspect first, then is rethrown. */
	static final DataPage getOrganizationsBySiteId_aroundBody78(LocationResource resource, UriInfo uriInfo, String id, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, id, jp};
		try {
			// The DataPage cast matches the body's return type.
			return (DataPage) ApiTracerAspect.aspectOf().monitor(new LocationResource$AjcClosure77(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			// The advice receives jp, the join point created in getOrganizationsBySiteId, so the
			// arguments it sees are the request's own.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * The signature strings must match each method's name, parameter types and names; change them
	 * together with the methods.
	 */
	private static void ajc$preClinit() {
		// The file name and class given to Factory are recorded in every static part made from it.
		Factory factory = new Factory("LocationResource.java", LocationResource.class);
		// Each entry pairs a method name with its declaring type, its colon-separated parameter
		// types and names, and its return type; for example, getRegionById's entry lists
		// javax.ws.rs.core.UriInfo:java.lang.String with names uriInfo:id.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRegionBySearchText", "com.zaldetra.arsys.rx.foundation.application.LocationResource", "javax.ws.rs.core.UriInfo", "uriInfo", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 45);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRegionById", "com.zaldetra.arsys.rx.foundation.application.LocationResource", "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:id", "", "com.zaldetra.arsys.rx.foundation.domain.Region"), 66);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSiteAreaBySearchText", "com.zaldetra.arsys.rx.foundation.application.LocationResource", "javax.ws.rs.core.UriInfo", "uriInfo", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 98);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSiteAreaById", "com.zaldetra.arsys.rx.foundation.application.LocationResource", "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:id", "", "com.zaldetra.arsys.rx.foundation.domain.SiteArea"), 119);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSiteBySearchText", "com.zaldetra.arsys.rx.foundation.application.LocationResource", "javax.ws.rs.core.UriInfo", "uriInfo", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 140);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSiteById", "com.zaldetra.arsys.rx.foundation.application.LocationResource", "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:id", "", "com.zaldetra.arsys.rx.foundation.domain.Site"), 166);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSiteAreaBySiteId", "com.zaldetra.arsys.rx.foundation.application.LocationResource", "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:id", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 190);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSiteByRegionId", "com.zaldetra.arsys.rx.foundation.application.LocationResource", "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:id", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 214);
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPersonsBySiteId", "com.zaldetra.arsys.rx.foundation.application.LocationResource", "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:id", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 235);
		// The index in each field name matches the ajc$anno index used by the same method, from 0
		// for getRegionBySearchText to 9 for getOrganizationsBySiteId.
		ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getOrganizationsBySiteId", "com.zaldetra.arsys.rx.foundation.application.LocationResource", "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:id", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 256);
	}

	/** Rethrows any throwable unchanged without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the type variable T is erased, so nothing is checked at run time. At call
		// sites T is inferred as RuntimeException, so a checked throwable escapes with no throws
		// clause and keeps its identity.
		throw (T) thrown;
	}
}
