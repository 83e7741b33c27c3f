package com.zaldetra.arsys.rx.foundation.application;

import com.zaldetra.arsys.rx.foundation.common.FoundationServiceLocator;
import com.zaldetra.arsys.rx.foundation.domain.ApplicationLicensedPersons;
import com.zaldetra.arsys.rx.foundation.domain.Person;
import com.zaldetra.arsys.rx.foundation.service.PersonService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;
import java.util.Map;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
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
 * Person resource
 * 
 */
@Path("/person")
public class PersonResource implements RestfulResource {
	/** Join point of get(UriInfo); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_0;
	/** get's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$0;
	/** Join point of get(UriInfo, String); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_1;
	/** get's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$1;
	/** Join point of getPesronsWithLicenseFlag(UriInfo, String); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_2;
	/** getPesronsWithLicenseFlag's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$2;
	/** Join point of updateLicense(UriInfo, ApplicationLicensedPersons); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_3;
	/** updateLicense's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$3;
	/** Join point of post(UriInfo, Person); set once by ajc$preClinit. */
	private static JoinPoint.StaticPart ajc$tjp_4;
	/** post's AccessControlledMethod annotation, looked up on its first call. */
	private static Annotation ajc$anno$4;

	static {
		ajc$preClinit();
	}

	private PersonService personService = null;

	/**
	 * The service is looked up on first use rather than at construction. Nothing synchronizes
	 * this, so two concurrent first calls on one instance may each do the lookup.
	 */
	private PersonService getPersonService() {
		if (null == this.personService) {
			this.personService = FoundationServiceLocator.getPersonService();
		}
		return this.personService;
	}

	public PersonResource() {
	}

	/**
	 * Get a list of people based on the query parameters of the request.
	 * 
	 * @param uriInfo
	 *            The UriInfo of the request
	 * @return The DataPage of retrieved Persons
	 */
	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage get(@Context UriInfo uriInfo) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{uriInfo});
			Object[] closureState = {this, uriInfo, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new PersonResource$AjcClosure7(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$0;
			if (annotation == null) {
				annotation = PersonResource.class.getDeclaredMethod("get", UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
			}
			return (DataPage) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Get a list of people for a license, based on the query parameters of
	 * the request.
	 * 
	 * @param uriInfo
	 *            The UriInfo of the request
	 * 
	 * @param license
	 *            The license whose applicable people are to be found.
	 * @return The DataPage of retrieved Persons
	 */
	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	@RxInstanceTransactional(readOnly = true)
	@Path("/license/{license}")
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage get(@Context UriInfo uriInfo, @PathParam("license") String license) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{uriInfo, license});
			Object[] closureState = {this, uriInfo, license, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new PersonResource$AjcClosure15(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$1;
			if (annotation == null) {
				annotation = PersonResource.class.getDeclaredMethod("get", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$1 = annotation;
			}
			return (DataPage) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Get list of People to populate on application license form
	 * 
	 * @param uriInfo
	 *            The UriInfo of the request
	 * 
	 * @param license
	 *            The license whose applicable people are to be found.
	 * @return The DataPage of retrieved Persons
	 */

	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	@RxInstanceTransactional(readOnly = true)
	@Path("/personswithlicenseflag/{license}")
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, checkSchemaForSpecialAccess = true)
	public DataPage getPesronsWithLicenseFlag(@Context UriInfo uriInfo, @PathParam("license") String license) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{uriInfo, license});
			Object[] closureState = {this, uriInfo, license, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new PersonResource$AjcClosure23(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$2;
			if (annotation == null) {
				annotation = PersonResource.class.getDeclaredMethod("getPesronsWithLicenseFlag", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$2 = annotation;
			}
			return (DataPage) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 
	 * Assign application/license to multiple people.
	 * 
	 * Assign an application/license to people
	 * 
	 * @param uriInfo
	 *            the UriInfo of the request
	 * @param licensedPersons
	 *            the list of person ids and the application/license to add
	 * 
	 */
	@POST
	@Path("/license")
	@Consumes({ MediaType.APPLICATION_JSON })
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, allowOperationInServerGroup = true, checkSchemaForSpecialAccess = true)
	public void updateLicense(@Context UriInfo uriInfo, @Valid ApplicationLicensedPersons licensedPersons) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{uriInfo, licensedPersons});
			Object[] closureState = {this, uriInfo, licensedPersons, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new PersonResource$AjcClosure31(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$3;
			if (annotation == null) {
				annotation = PersonResource.class.getDeclaredMethod("updateLicense", UriInfo.class, ApplicationLicensedPersons.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$3 = annotation;
			}
			DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Create a person
	 * 
	 * @param uriInfo
	 *            the UriInfo calling create
	 * @param person
	 *            the person to create
	 * @return the Response with the resource header set if successful
	 */
	@POST
	@Consumes({ MediaType.APPLICATION_JSON })
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, allowOperationInServerGroup = true, checkSchemaForSpecialAccess = true)
	public Response post(@Context UriInfo uriInfo, @Valid Person person) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[]{uriInfo, person});
			Object[] closureState = {this, uriInfo, person, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new PersonResource$AjcClosure39(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$4;
			if (annotation == null) {
				annotation = PersonResource.class.getDeclaredMethod("post", UriInfo.class, Person.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$4 = annotation;
			}
			return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Body of get(UriInfo): the plain method's body, entered from its transaction layer.
	 */
	static final DataPage get_aroundBody0(PersonResource resource, UriInfo uriInfo, JoinPoint jp) {
		// Query parameters go through unchanged. Filtering and paging are interpreted by the
		// service.
		return resource.getPersonService().getPeople(uriInfo.getQueryParameters());
	}

	/** Transaction layer of get, entered from its access control layer. */
	static final DataPage get_aroundBody2(PersonResource resource, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, jp};
		return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new PersonResource$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of get; reads the same cached annotation as the public method. */
	static final DataPage get_aroundBody4(PersonResource resource, UriInfo uriInfo, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, jp};
			ProceedingJoinPoint proceedingJoinPoint = new PersonResource$AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$0;
			if (annotation == null) {
				annotation = PersonResource.class.getDeclaredMethod("get", UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
			}
			return (DataPage) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of get; a failure goes to RestErrorAspect first, then is rethrown. */
	static final DataPage get_aroundBody6(PersonResource resource, UriInfo uriInfo, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, jp};
		try {
			return (DataPage) ApiTracerAspect.aspectOf().monitor(new PersonResource$AjcClosure5(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of get(UriInfo, String): the plain method's body, entered from its transaction layer.
	 */
	static final DataPage get_aroundBody8(PersonResource resource, UriInfo uriInfo, String license, JoinPoint jp) {
		return resource.getPersonService().getPeople(license, uriInfo.getQueryParameters());
	}

	/** Transaction layer of get, entered from its access control layer. */
	static final DataPage get_aroundBody10(PersonResource resource, UriInfo uriInfo, String license, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, license, jp};
		return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new PersonResource$AjcClosure9(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of get; reads the same cached annotation as the public method. */
	static final DataPage get_aroundBody12(PersonResource resource, UriInfo uriInfo, String license, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, license, jp};
			ProceedingJoinPoint proceedingJoinPoint = new PersonResource$AjcClosure11(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$1;
			if (annotation == null) {
				annotation = PersonResource.class.getDeclaredMethod("get", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$1 = annotation;
			}
			return (DataPage) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of get; a failure goes to RestErrorAspect first, then is rethrown. */
	static final DataPage get_aroundBody14(PersonResource resource, UriInfo uriInfo, String license, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, license, jp};
		try {
			return (DataPage) ApiTracerAspect.aspectOf().monitor(new PersonResource$AjcClosure13(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of getPesronsWithLicenseFlag(UriInfo, String): the plain method's body, entered from its transaction layer.
	 */
	static final DataPage getPesronsWithLicenseFlag_aroundBody16(PersonResource resource, UriInfo uriInfo, String license, JoinPoint jp) {
		// Unlike the other reads, this declares no licensing level. Only Administrator
		// authorization is checked.
		return resource.getPersonService().getPeopleWithLicenseAppliedFlag(license, uriInfo.getQueryParameters());
	}

	/** Transaction layer of getPesronsWithLicenseFlag, entered from its access control layer. */
	static final DataPage getPesronsWithLicenseFlag_aroundBody18(PersonResource resource, UriInfo uriInfo, String license, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, license, jp};
		return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new PersonResource$AjcClosure17(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of getPesronsWithLicenseFlag; reads the same cached annotation as the public method. */
	static final DataPage getPesronsWithLicenseFlag_aroundBody20(PersonResource resource, UriInfo uriInfo, String license, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, license, jp};
			ProceedingJoinPoint proceedingJoinPoint = new PersonResource$AjcClosure19(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$2;
			if (annotation == null) {
				annotation = PersonResource.class.getDeclaredMethod("getPesronsWithLicenseFlag", UriInfo.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$2 = annotation;
			}
			return (DataPage) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of getPesronsWithLicenseFlag; a failure goes to RestErrorAspect first, then is rethrown. */
	static final DataPage getPesronsWithLicenseFlag_aroundBody22(PersonResource resource, UriInfo uriInfo, String license, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, license, jp};
		try {
			return (DataPage) ApiTracerAspect.aspectOf().monitor(new PersonResource$AjcClosure21(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of updateLicense(UriInfo, ApplicationLicensedPersons): the plain method's body, entered from its transaction layer.
	 */
	static final void updateLicense_aroundBody24(PersonResource resource, UriInfo uriInfo, ApplicationLicensedPersons licensedPersons, JoinPoint jp) {
		// A void resource method makes JAX-RS answer 204 No Content on success.
		resource.getPersonService().updateLicense(licensedPersons);
	}

	/** Transaction layer of updateLicense, entered from its access control layer. */
	static final void updateLicense_aroundBody26(PersonResource resource, UriInfo uriInfo, ApplicationLicensedPersons licensedPersons, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, licensedPersons, jp};
		TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new PersonResource$AjcClosure25(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of updateLicense; reads the same cached annotation as the public method. */
	static final void updateLicense_aroundBody28(PersonResource resource, UriInfo uriInfo, ApplicationLicensedPersons licensedPersons, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, licensedPersons, jp};
			ProceedingJoinPoint proceedingJoinPoint = new PersonResource$AjcClosure27(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$3;
			if (annotation == null) {
				annotation = PersonResource.class.getDeclaredMethod("updateLicense", UriInfo.class, ApplicationLicensedPersons.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$3 = annotation;
			}
			AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of updateLicense; a failure goes to RestErrorAspect first, then is rethrown. */
	static final void updateLicense_aroundBody30(PersonResource resource, UriInfo uriInfo, ApplicationLicensedPersons licensedPersons, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, licensedPersons, jp};
		try {
			ApiTracerAspect.aspectOf().monitor(new PersonResource$AjcClosure29(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
			throw rethrow(th);
		}
	}

	/**
	 * Body of post(UriInfo, Person): the plain method's body, entered from its transaction layer.
	 */
	static final Response post_aroundBody32(PersonResource resource, UriInfo uriInfo, Person person, JoinPoint jp) {

		Response response = null;
		// This raw map is handed to createPerson as is, so any query parameter on the POST reaches
		// the service.
		Map queryParams = uriInfo.getQueryParameters();
		resource.getPersonService().createPerson(person, queryParams);

		// createPerson is expected to set the generated id on the passed person. If it stays null,
		// the reply is 204 with no Location header rather than 201.
		if (null == person.getId()) {
			response = Response.noContent().build();
		} else {
			// The Location header is the request's absolute path plus the new id. For example, a
			// POST to .../person that yields id "123" points to .../person/123.
			URI resourceUri = uriInfo.getAbsolutePathBuilder().path(person.getId()).build();
			response = Response.created(resourceUri).build();
		}

		return response;
	}

	/** Transaction layer of post, entered from its access control layer. */
	static final Response post_aroundBody34(PersonResource resource, UriInfo uriInfo, Person person, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, person, jp};
		return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new PersonResource$AjcClosure33(closureState).linkClosureAndJoinPoint(69648));
	}

	/** Access control layer of post; reads the same cached annotation as the public method. */
	static final Response post_aroundBody36(PersonResource resource, UriInfo uriInfo, Person person, JoinPoint jp) {
		try {
			Object[] closureState = {resource, uriInfo, person, jp};
			ProceedingJoinPoint proceedingJoinPoint = new PersonResource$AjcClosure35(closureState).linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$4;
			if (annotation == null) {
				annotation = PersonResource.class.getDeclaredMethod("post", UriInfo.class, Person.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$4 = annotation;
			}
			return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Tracing layer of post; a failure goes to RestErrorAspect first, then is rethrown. */
	static final Response post_aroundBody38(PersonResource resource, UriInfo uriInfo, Person person, JoinPoint jp) {
		Object[] closureState = {resource, uriInfo, person, jp};
		try {
			return (Response) ApiTracerAspect.aspectOf().monitor(new PersonResource$AjcClosure37(closureState).linkClosureAndJoinPoint(69648));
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
		Factory factory = new Factory("PersonResource.java", PersonResource.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "get", "com.zaldetra.arsys.rx.foundation.application.PersonResource", "javax.ws.rs.core.UriInfo", "uriInfo", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 63);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "get", "com.zaldetra.arsys.rx.foundation.application.PersonResource", "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:license", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 95);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPesronsWithLicenseFlag", "com.zaldetra.arsys.rx.foundation.application.PersonResource", "javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:license", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 127);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateLicense", "com.zaldetra.arsys.rx.foundation.application.PersonResource", "javax.ws.rs.core.UriInfo:com.zaldetra.arsys.rx.foundation.domain.ApplicationLicensedPersons", "uriInfo:licensedPersons", "", "void"), 160);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "post", "com.zaldetra.arsys.rx.foundation.application.PersonResource", "javax.ws.rs.core.UriInfo:com.zaldetra.arsys.rx.foundation.domain.Person", "uriInfo:person", "", "javax.ws.rs.core.Response"), 189);
	}

	/** Rethrows any throwable unchanged without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
