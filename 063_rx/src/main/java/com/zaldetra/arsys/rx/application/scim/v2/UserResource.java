/*
 * Serves SCIM v2 user lookups over JAX-RS: get returns one user by guid, and getUsers returns a
 * page of users. Each public endpoint builds an AspectJ join point and a state array, then runs a
 * fixed chain of static stages, each wrapping the next in a closure: DesignCallAspect,
 * ApiTracerAspect, AccessControlAspect, TransactionMangerAspect, and last getUser or getUsersList.
 * Those final stages read query parameters, call UserService and map platform users and group rows
 * to SCIM objects. Static join-point parts are built once when the class loads. Access annotations
 * are looked up lazily and cached in static fields shared by each endpoint and its access-control
 * stage.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.user.UserService;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.lang.annotation.Annotation;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * This class provides RESTful resources for Users (SCIM)
 *
 */
@Path("/scim/v2/Users")
public class UserResource extends ScimResource implements RestfulResource {
	/**
	 * These names are passed to getQueryParamValueMap and getFilterValueForKey. getUsersList also
	 * reads "startIndex" as a literal.
	 */
	private static final String QUERY_PARAM_COUNT = "count";
	private static final String QUERY_PARAM_FILTER = "filter";
	private static final String QUERY_PARAM_INCLUDE_MEMBERSHIP = "includeMembership";
	private static final String FILTER_KEY_IS_LICENSED = "isLicensed";
	private static final String FILTER_KEY_USER_NAME = "userName";
	/**
	 * Static join-point description for get, set by initJoinPointParts in the static initializer
	 * before any request uses it.
	 */
	private static JoinPoint.StaticPart getJoinPointPart;
	/**
	 * Cached AccessControlledMethod annotation of get, filled on first use by get or
	 * getUserWithAccessControl. Concurrent first calls each read it and write the same value.
	 */
	private static Annotation getAccessAnnotation;
	/**
	 * Static join-point description for getUsers, built alongside the one for get.
	 */
	private static JoinPoint.StaticPart getUsersJoinPointPart;
	/**
	 * Cached AccessControlledMethod annotation of getUsers, shared with getUsersWithAccessControl.
	 */
	private static Annotation getUsersAccessAnnotation;

	static {
		// Must run before the first request, because get and getUsers pass these static parts to
		// Factory.makeJP.
		initJoinPointParts();
	}

	/**
	 * Retrieve User details by UserId (guid).
	 */
	@GET
	@Path("{guid}")
	@Produces({ MediaType.APPLICATION_JSON })
	@ApiOperation(value = "Returns details for the given user id", notes = "Returns details for the given user id", response = User.class)
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of user details") })
	@RxRestError(notFoundErrorCode=14074)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Administrator)
	public Response get(@Context UriInfo uriInfo,
			@ApiParam(value = "The user guid", required = true) @PathParam(value = "guid") String guid) {
		try {
			// Describes this execution of get, with this as both the executing object and the
			// target, and uriInfo and guid as arguments.
			JoinPoint point = Factory.makeJP(getJoinPointPart, this, this, uriInfo, guid);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// State layout shared by all four single-user closures: 0 resource, 1 UriInfo, 2 guid,
			// 3 JoinPoint. Changing the order breaks every run method.
			Object[] state = new Object[] { this, uriInfo, guid, point };
			// 69648 are the AspectJ runtime flags for these closures
			ProceedingJoinPoint proceedingPoint = new GetUserWithTracingClosure(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = getAccessAnnotation;
			// The method looked up must match get(UriInfo, String). Otherwise getDeclaredMethod
			// throws NoSuchMethodException, which the catch rethrows unchecked.
			if (annotation == null) {
				annotation = UserResource.class.getDeclaredMethod("get", UriInfo.class, String.class)
						.getAnnotation(AccessControlledMethod.class);
				getAccessAnnotation = annotation;
			}
			// monitorMethod receives both the closure chain and the access annotation, and its
			// result is returned cast to Response.
			return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared) {
			// rethrow always throws, so this outer throw is never reached, and checked throwables
			// from the aspects leave unchanged.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Returns list of Users.
	 */
	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	@ApiOperation(value = "Returns list of Users", notes = "Returns list of Users", response = User.class)
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful Returns list of Users"), })
	@RxRestError(applicationErrorCode=12047)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Administrator)
	public Response getUsers(@Context UriInfo uriInfo) {
		try {
			// Same pattern as get, but getUsers has only uriInfo as an argument.
			JoinPoint point = Factory.makeJP(getUsersJoinPointPart, this, this, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// List closures use a three-entry layout: 0 resource, 1 UriInfo, 2 JoinPoint.
			Object[] state = new Object[] { this, uriInfo, point };
			// Entry into the list chain, whose next stage is getUsersWithTracing.
			ProceedingJoinPoint proceedingPoint = new GetUsersWithTracingClosure(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = getUsersAccessAnnotation;
			// The method looked up must match getUsers(UriInfo) for the annotation lookup to
			// succeed.
			if (annotation == null) {
				annotation = UserResource.class.getDeclaredMethod("getUsers", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				getUsersAccessAnnotation = annotation;
			}
			return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared) {
			// As in get, rethrow passes any throwable through without declaring it.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Wraps one page of platform users as a SCIM list. startIndex and itemsPerPage echo the
	 * request values, while totalResults comes from the page total. Example: start 0, count 100
	 * and 250 matching users give itemsPerPage 100 and totalResults 250, whatever the number of
	 * items actually returned.
	 */
	private ResourceList<User> convert(DataPage dataPage, int startIndex,
			int pageSize) {
		ResourceList<User> userList = new ResourceList<>();

		List<User> scimUsers = new ArrayList<>(dataPage.getData().size());

		// The page of a user query holds the platform's users.
		for (Object item : dataPage.getData()) {
			// Each page item must be a platform User, or the cast throws ClassCastException.
			User user = convert((com.zaldetra.arsys.rx.services.user.domain.User) item);

			scimUsers.add(user);
		}

		userList.setResources(scimUsers);
		userList.setItemsPerPage(pageSize);
		userList.setStartIndex(startIndex);
		// getTotalSize must be non-null here; its value is narrowed to an int.
		userList.setTotalResults(dataPage.getTotalSize().intValue());

		return userList;
	}

	/**
	 * Maps one platform user to a SCIM User. The record id serves as both id and externalID, the
	 * login name as userName, and active is always true.
	 */
	private User convert(com.zaldetra.arsys.rx.services.user.domain.User userDetails) {
		User user = new User(userDetails.getRecordId());

		user.setExternalID(userDetails.getRecordId());

		user.setUserName(userDetails.getLoginName());
		user.setLicenseType(userDetails.getLicenseType());
		user.setActive(true);

		Name name = new Name();
		name.setFormatted(userDetails.getFullName());
		name.setGivenName(userDetails.getPersonFirstName());
		name.setFamilyName(userDetails.getPersonLastName());
		user.setName(name);

		// Get Person/Company email
		boolean primary = true;
		String email = userDetails.getPersonPrimaryEmail();
		// If the Person/Company email is not found, return User email
		if (email == null || email.length() == 0) {
			// The fallback account email is marked non-primary and may itself be null or empty.
			primary = false;
			email = userDetails.getEmailAddress();
		}
		Email emailObj = new Email();
		emailObj.setPrimary(primary);
		emailObj.setValue(email);
		// Exactly one email entry is added per user, even when both sources are empty.
		user.getEmails().add(emailObj);

		// Meta data
		Date createdDate = userDetails.getCreatedDate();
		if (createdDate != null) {
			// Dates are written as ISO-8601 instants in UTC with a trailing Z. A null date leaves
			// the meta field unset.
			String createdDf = createdDate.toInstant().atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT);
			user.getMeta().setCreated(createdDf);
		}
		Date modifiedDate = userDetails.getModifiedDate();
		if (modifiedDate != null) {
			String modifiedDf = modifiedDate.toInstant().atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT);
			user.getMeta().setLastModified(modifiedDf);
		}
		return user;
	}
	
	/**
	 * A missing filter passes. A present filter must yield a value for isLicensed or userName,
	 * else error 12047 is raised with the raw filter text. A filter holding both keys also passes.
	 */
	private void validateQueryParams(Map<String, String> qpMap) {
		String filterValue = qpMap.get(QUERY_PARAM_FILTER);
		
		// if filter does not contain either isLicensed or userName then it is unknown/unsupported filter
		if (filterValue != null && getFilterValueForKey(FILTER_KEY_IS_LICENSED, filterValue) == null && getFilterValueForKey(FILTER_KEY_USER_NAME, filterValue) == null) {
			throw new RxApplicationException(12047, filterValue);
		}
	}

	private UserService getUserService() {
		return ServiceLocator.getUserService();
	}
	
	/**
	 * Turns logical-group rows into Membership entries. Each row must be a Map whose values under
	 * "379" and "24200" are Strings or null; these become value and displayName.
	 */
	private List<Membership> convert(List<? extends Object> dataList) {

		List<Membership> membership = new ArrayList<>();

		for (Object data : dataList) {
			@SuppressWarnings("unchecked")
			Map<String, Object> dataMap = (Map<String, Object>) data;

			String id = (String) dataMap.get("379");
			String logicalGroupName = (String) dataMap.get("24200");

			Membership grp = new Membership();
			grp.setValue(id);
			grp.setDisplayName(logicalGroupName);
			membership.add(grp);
		}
		return membership;

	}

	/**
	 * Innermost single-user stage, where the work is done. It reads and validates filter and
	 * includeMembership, loads the user by guid and licence flag, and attaches group membership on
	 * request.
	 */
	static final Response getUser(UserResource resource, UriInfo uriInfo, String guid, JoinPoint point) {
		Map<String, String> queryParamsMap = resource.getQueryParamValueMap(uriInfo,
				Arrays.asList(QUERY_PARAM_FILTER, QUERY_PARAM_INCLUDE_MEMBERSHIP));

		resource.validateQueryParams(queryParamsMap);

		String filterString = queryParamsMap.get(QUERY_PARAM_FILTER);

		String isLicensedString = resource.getFilterValueForKey(FILTER_KEY_IS_LICENSED, filterString);

		// Boolean.valueOf gives true only for "true" in any letter case. A null or any other value
		// gives false.
		boolean isLicensed = Boolean.valueOf(isLicensedString);

		// call service and get User by Id and license flag
		com.zaldetra.arsys.rx.services.user.domain.User userDetails = resource.getUserService().getByGuid(guid, isLicensed);

		// A missing user raises error 14074 with the guid, the same code that get's RxRestError
		// names as not-found.
		if (userDetails == null)
			throw new RxApplicationException(14074, guid);

		User user = resource.convert(userDetails);

		String includeMembershipString = queryParamsMap.get(QUERY_PARAM_INCLUDE_MEMBERSHIP);

		// includeMembership follows the same rule: only "true", in any case, enables it.
		boolean includeMembership = Boolean.valueOf(includeMembershipString);

		if (includeMembership) {
			// call service and get membership
			DataPage groupDataPage = resource.getUserService()
					.getLogicalGroupsDataPageByUserGuid(guid, 0, DataPage.INFINITE_PAGE_SIZE, null);
			List<Membership> membership = resource.convert(groupDataPage.getData());
			user.setMembership(membership);
		}
		// Replies 200 OK with the SCIM User as the entity.
		return Response.ok(user).build();
	}

	/**
	 * Fourth stage. It passes a GetUserClosure to
	 * TransactionMangerAspect.manageRxInstanceTransaction, so getUser runs when that advice
	 * proceeds. Unlike the other stages, it has no catch.
	 */
	static final Response getUserWithTransaction(UserResource resource, UriInfo uriInfo, String guid, JoinPoint point) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[] { resource, uriInfo, guid, point };
		return (Response) aspect.manageRxInstanceTransaction(new GetUserClosure(state).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Third stage. It gives AccessControlAspect.monitorMethod the transaction closure plus get's
	 * annotation, using the same cache field as get.
	 */
	static final Response getUserWithAccessControl(UserResource resource, UriInfo uriInfo, String guid, JoinPoint point) {
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			Object[] state = new Object[] { resource, uriInfo, guid, point };
			ProceedingJoinPoint proceedingPoint = new GetUserWithTransactionClosure(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = getAccessAnnotation;
			if (annotation == null) {
				annotation = UserResource.class.getDeclaredMethod("get", UriInfo.class, String.class)
						.getAnnotation(AccessControlledMethod.class);
				getAccessAnnotation = annotation;
			}
			return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Second stage. ApiTracerAspect.monitor wraps the access-control stage. A throwable from the
	 * inner chain first goes to RestErrorAspect.wrapRestExceptionsAdvice with the original join
	 * point, then is rethrown unchanged.
	 */
	static final Response getUserWithTracing(UserResource resource, UriInfo uriInfo, String guid, JoinPoint point) {
		try {
			ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			Object[] state = new Object[] { resource, uriInfo, guid, point };
			return (Response) aspect.monitor(new GetUserWithAccessControlClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			// If wrapRestExceptionsAdvice throws, its exception replaces e, and the rethrow below
			// is skipped.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow(e);
		}
	}

	/**
	 * Innermost list stage. It parses paging and filter parameters, validates them, fetches one
	 * page of users, and adds group membership only in the single-match case below.
	 */
	static final Response getUsersList(UserResource resource, UriInfo uriInfo, JoinPoint point) {
		Map<String, String> queryParamsMap = resource.getQueryParamValueMap(uriInfo,
				Arrays.asList(QUERY_PARAM_COUNT, "startIndex", QUERY_PARAM_FILTER, QUERY_PARAM_INCLUDE_MEMBERSHIP));
		
		resource.validateQueryParams(queryParamsMap);
		
		String startIndexString = queryParamsMap.get("startIndex");

		String countString = queryParamsMap.get(QUERY_PARAM_COUNT);

		// Defaults are start 0 and count 100. A non-numeric value makes Integer.valueOf throw
		// NumberFormatException. Example: "?count=20" alone gives start 0 and page size 20.
		int defStartIndex = startIndexString == null ? 0 : Integer.valueOf(startIndexString);
		int defPageSize = countString == null ? 100 : Integer.valueOf(countString);
		
		String filterString = queryParamsMap.get(QUERY_PARAM_FILTER);
		
		String isLicensedString = resource.getFilterValueForKey(FILTER_KEY_IS_LICENSED, filterString);

		boolean isLicensed = Boolean.valueOf(isLicensedString);
		
		String userName = resource.getFilterValueForKey(FILTER_KEY_USER_NAME, filterString);
		
		String includeMembershipString = queryParamsMap.get(QUERY_PARAM_INCLUDE_MEMBERSHIP);

		boolean includeMembership = Boolean.valueOf(includeMembershipString);
		
		// includeMembership=true needs a userName in the filter. Otherwise error 12046 is raised
		// before any service call.
		if (includeMembership && userName == null) {
			// we do not have user name, so cannot continue with includeMembership.
			throw new RxApplicationException(12046, "includeMembership used without specifying filter:userName");
		}
		
		ResourceList<User> resourceList = new ResourceList<>();

		// isLicensed is false and userName is null when the filter lacks those keys. The first and
		// last arguments are passed as null.
		DataPage userDataPage = resource.getUserService().getUserDataPage(null, isLicensed,
				userName, defStartIndex, defPageSize, null);

		resourceList = resource.convert(userDataPage, defStartIndex, defPageSize);

		// Membership is added only when the page holds exactly one user. With several or zero
		// matches, the list returns without membership.
		if (includeMembership && resourceList.getResources().size() == 1) {
			// there was a 1:1 match of user by user name and we need to get membership

			User user = resourceList.getResources().get(0);
			// user.getID() is the record id that convert passed to the User constructor.
			DataPage groupDataPage = resource.getUserService()
					.getLogicalGroupsDataPageByUserGuid(user.getID(), 0, DataPage.INFINITE_PAGE_SIZE, null);
			List<Membership> memberships = resource.convert(groupDataPage.getData());
			user.setMembership(memberships);
		}

		// Replies 200 OK with the ResourceList as the entity.
		return Response.ok(resourceList).build();
	}

	/**
	 * Fourth list stage. It passes a GetUsersListClosure to manageRxInstanceTransaction, so
	 * getUsersList runs when that advice proceeds.
	 */
	static final Response getUsersWithTransaction(UserResource resource, UriInfo uriInfo, JoinPoint point) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[] { resource, uriInfo, point };
		return (Response) aspect.manageRxInstanceTransaction(new GetUsersListClosure(state).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Third list stage. It pairs the transaction closure with getUsers' cached annotation for
	 * AccessControlAspect.monitorMethod.
	 */
	static final Response getUsersWithAccessControl(UserResource resource, UriInfo uriInfo, JoinPoint point) {
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			Object[] state = new Object[] { resource, uriInfo, point };
			ProceedingJoinPoint proceedingPoint = new GetUsersWithTransactionClosure(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = getUsersAccessAnnotation;
			if (annotation == null) {
				annotation = UserResource.class.getDeclaredMethod("getUsers", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				getUsersAccessAnnotation = annotation;
			}
			return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Second list stage. It traces the access-control stage, and like getUserWithTracing it routes
	 * failures through RestErrorAspect before rethrowing.
	 */
	static final Response getUsersWithTracing(UserResource resource, UriInfo uriInfo, JoinPoint point) {
		try {
			ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			Object[] state = new Object[] { resource, uriInfo, point };
			return (Response) aspect.monitor(new GetUsersWithAccessControlClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow(e);
		}
	}

	/**
	 * Builds the method-execution descriptions for get and getUsers. The type and parameter-name
	 * strings must match those methods' real signatures, because makeJP pairs them with the actual
	 * arguments.
	 */
	private static void initJoinPointParts() {
		Factory factory = new Factory("UserResource.java", UserResource.class);
		getJoinPointPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "get", "com.zaldetra.arsys.rx.application.scim.v2.UserResource",
				"javax.ws.rs.core.UriInfo:java.lang.String", "uriInfo:guid", "", "javax.ws.rs.core.Response"), 68);
		getUsersJoinPointPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getUsers", "com.zaldetra.arsys.rx.application.scim.v2.UserResource",
				"javax.ws.rs.core.UriInfo", "uriInfo", "", "javax.ws.rs.core.Response"), 122);
	}

	// Rethrows any throwable without having to declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so no checked exception must be
		// declared. The cast is unchecked, and the original throwable propagates as is; the method
		// never returns.
		throw (T) thrown;
	}
}
