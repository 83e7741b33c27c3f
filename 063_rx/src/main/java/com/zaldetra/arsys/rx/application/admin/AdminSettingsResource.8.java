package com.zaldetra.arsys.rx.application.admin;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminNavigation;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import io.swagger.annotations.Api;

import java.lang.annotation.Annotation;
import java.net.URI;
import java.util.Locale;
import javax.ws.rs.Path;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * REST resource for admin settings. Each endpoint runs through a chain of
 * around-advice bodies: API tracing, then access control, then the
 * transaction manager, then the actual endpoint logic.
 */
@Path("rx/application/admin-settings")
@Api(value = "AdminSettingsResource to manage admin settings")
public class AdminSettingsResource implements RestfulResource {

	// Cached @AccessControlledMethod annotations, looked up lazily by reflection
	private static Annotation ajc$anno$20;
	/**
	 * Together with ajc$anno$20 above, these fields map in order to getComponentDefinition,
	 * createComponentDefinition, updateComponentDefinition, deleteComponentDefinition,
	 * getLocalNavigationData, and the two- and three-string getLocalAdminSettingData overloads.
	 * Each field is written only by the access-control body of its own endpoint.
	 */
	private static Annotation ajc$anno$21;
	private static Annotation ajc$anno$22;
	private static Annotation ajc$anno$23;
	private static Annotation ajc$anno$24;
	private static Annotation ajc$anno$25;
	private static Annotation ajc$anno$26;

	/**
	 * Access-control layer for getComponentDefinition. It runs inside the tracer layer below and
	 * hands the call on through the closure only if monitorMethod proceeds.
	 */
	static final AdminComponentDefinition getComponentDefinition_aroundBody164(AdminSettingsResource resource,
			String componentName, UriInfo uriInfo, JoinPoint point) {
		try {
			final AccessControlAspect aspect = AccessControlAspect.aspectOf();
			// Slots hold the arguments in parameter order with the join point last. Keep this
			// layout in step with AdminSettingsResource$AjcClosure163, which receives the array.
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentName;
			state[2] = uriInfo;
			state[3] = point;
			final ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure163(state))
					.linkClosureAndJoinPoint(69648);
			// The annotation is looked up by reflection once and then served from the static
			// field. Two threads racing on the first call each store an equal result, so the race
			// only repeats the lookup.
			Annotation annotation = ajc$anno$20;
			if (annotation == null) {
				// The lookup matches the exact name and parameter types. Renaming the endpoint or
				// changing its signature makes getDeclaredMethod throw NoSuchMethodException,
				// which lands in the catch below on every request. If the method carries no
				// AccessControlledMethod, the result is null, the cache stays empty, and null is
				// passed to monitorMethod each time.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getComponentDefinition", String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$20 = annotation;
			}
			return (AdminComponentDefinition) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Tracer layer, the outermost wrapper for getComponentDefinition. Any throwable from the inner
	 * layers reaches here.
	 */
	static final AdminComponentDefinition getComponentDefinition_aroundBody166(AdminSettingsResource resource,
			String componentName, UriInfo uriInfo, JoinPoint point) {
		try {
			final ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentName;
			state[2] = uriInfo;
			state[3] = point;
			return (AdminComponentDefinition) aspect.monitor(((AroundClosure) new AdminSettingsResource$AjcClosure165(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			// RestErrorAspect sees the join point and the exception before it is rethrown. If this
			// advice throws, its exception replaces the original one.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow$(e);
		}
	}

	/**
	 * Endpoint body for createComponentDefinition, the innermost layer, run inside the
	 * transaction. Query parameters are checked before the service is called, so a rejected
	 * request creates nothing.
	 */
	static final Response createComponentDefinition_aroundBody168(AdminSettingsResource resource,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
		resource.validatesQueryParameters(queryParametersByName);
		// The write endpoints (create, update, delete) pass null as the third argument, while the
		// read endpoints pass false. Keep that distinction when adding endpoints.
		final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
		resource.getAdminSettingsService().createComponentDefinition(componentDefinition, adminHeader);
		// The Location URI appends the component name as one path segment to the request's
		// absolute path. For example, a POST to .../rx/application/admin-settings for component
		// "foo" yields .../rx/application/admin-settings/foo. This runs after the service call, so
		// a failure here is raised once the create has already been issued.
		final URI createdUri = uriInfo.getAbsolutePathBuilder().path(componentDefinition.getComponentName()).build();
		return Response.created(createdUri).build();
	}

	/**
	 * Transaction layer for createComponentDefinition. Unlike the other layers it has no catch, so
	 * throwables pass unchanged to the access-control layer around it.
	 */
	static final Response createComponentDefinition_aroundBody170(AdminSettingsResource resource,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		final TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		final Object[] state = new Object[4];
		state[0] = resource;
		state[1] = componentDefinition;
		state[2] = uriInfo;
		state[3] = point;
		return (Response) aspect.manageRxInstanceTransaction(((AroundClosure) new AdminSettingsResource$AjcClosure169(state))
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * Access-control layer for createComponentDefinition, placed between the tracer and the
	 * transaction. Access is therefore checked before any transaction is opened.
	 */
	static final Response createComponentDefinition_aroundBody172(AdminSettingsResource resource,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		try {
			final AccessControlAspect aspect = AccessControlAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentDefinition;
			state[2] = uriInfo;
			state[3] = point;
			final ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure171(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$21;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("createComponentDefinition", AdminComponentDefinition.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$21 = annotation;
			}
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Tracer layer for createComponentDefinition. Errors are handed to RestErrorAspect and then
	 * rethrown.
	 */
	static final Response createComponentDefinition_aroundBody174(AdminSettingsResource resource,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		try {
			final ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentDefinition;
			state[2] = uriInfo;
			state[3] = point;
			return (Response) aspect.monitor(((AroundClosure) new AdminSettingsResource$AjcClosure173(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow$(e);
		}
	}

	/**
	 * Endpoint body for updateComponentDefinition. The name from the path and the body definition
	 * are passed separately, and a success returns 200 with no entity.
	 */
	static final Response updateComponentDefinition_aroundBody176(AdminSettingsResource resource, String componentName,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
		resource.validatesQueryParameters(queryParametersByName);

		final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
		resource.getAdminSettingsService().updateComponentDefinition(componentName, componentDefinition, adminHeader);
		return Response.ok().build();
	}

	/**
	 * Transaction layer for updateComponentDefinition. The state array has five slots because the
	 * component name comes before the definition.
	 */
	static final Response updateComponentDefinition_aroundBody178(AdminSettingsResource resource, String componentName,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		final TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		final Object[] state = new Object[5];
		state[0] = resource;
		state[1] = componentName;
		state[2] = componentDefinition;
		state[3] = uriInfo;
		state[4] = point;
		return (Response) aspect.manageRxInstanceTransaction(((AroundClosure) new AdminSettingsResource$AjcClosure177(state))
				.linkClosureAndJoinPoint(69648));
	}

	static final Response updateComponentDefinition_aroundBody180(AdminSettingsResource resource, String componentName,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		try {
			final AccessControlAspect aspect = AccessControlAspect.aspectOf();
			final Object[] state = new Object[5];
			state[0] = resource;
			state[1] = componentName;
			state[2] = componentDefinition;
			state[3] = uriInfo;
			state[4] = point;
			final ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure179(state))
					.linkClosureAndJoinPoint(69648);
			// Cached in ajc$anno$22. The lookup signature must list String,
			// AdminComponentDefinition and UriInfo in that order.
			Annotation annotation = ajc$anno$22;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("updateComponentDefinition", String.class, AdminComponentDefinition.class,
								UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$22 = annotation;
			}
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final Response updateComponentDefinition_aroundBody182(AdminSettingsResource resource, String componentName,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		try {
			final ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			final Object[] state = new Object[5];
			state[0] = resource;
			state[1] = componentName;
			state[2] = componentDefinition;
			state[3] = uriInfo;
			state[4] = point;
			return (Response) aspect.monitor(((AroundClosure) new AdminSettingsResource$AjcClosure181(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow$(e);
		}
	}

	/**
	 * Endpoint body for deleteComponentDefinition. A success returns 200 with no entity rather
	 * than 204.
	 */
	static final Response deleteComponentDefinition_aroundBody184(AdminSettingsResource resource, String componentName,
			UriInfo uriInfo, JoinPoint point) {
		final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
		resource.validatesQueryParameters(queryParametersByName);
		final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
		resource.getAdminSettingsService().deleteComponentDefinition(componentName, adminHeader);
		return Response.ok().build();
	}

	static final Response deleteComponentDefinition_aroundBody186(AdminSettingsResource resource, String componentName,
			UriInfo uriInfo, JoinPoint point) {
		final TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		final Object[] state = new Object[4];
		state[0] = resource;
		state[1] = componentName;
		state[2] = uriInfo;
		state[3] = point;
		return (Response) aspect.manageRxInstanceTransaction(((AroundClosure) new AdminSettingsResource$AjcClosure185(state))
				.linkClosureAndJoinPoint(69648));
	}

	static final Response deleteComponentDefinition_aroundBody188(AdminSettingsResource resource, String componentName,
			UriInfo uriInfo, JoinPoint point) {
		try {
			final AccessControlAspect aspect = AccessControlAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentName;
			state[2] = uriInfo;
			state[3] = point;
			final ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure187(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$23;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("deleteComponentDefinition", String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$23 = annotation;
			}
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final Response deleteComponentDefinition_aroundBody190(AdminSettingsResource resource, String componentName,
			UriInfo uriInfo, JoinPoint point) {
		try {
			final ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentName;
			state[2] = uriInfo;
			state[3] = point;
			return (Response) aspect.monitor(((AroundClosure) new AdminSettingsResource$AjcClosure189(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow$(e);
		}
	}

	/**
	 * Endpoint body for getLocalNavigationData. It takes no path arguments, so its state arrays
	 * hold only the resource, uriInfo and the join point.
	 */
	static final AdminNavigation getLocalNavigationData_aroundBody192(AdminSettingsResource resource, UriInfo uriInfo,
			JoinPoint point) {
		final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
		resource.validatesQueryParameters(queryParametersByName);

		final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
		final AdminNavigation adminNavigation = resource.getAdminSettingsService().getAdminNavigation(adminHeader);
		return adminNavigation;
	}

	static final AdminNavigation getLocalNavigationData_aroundBody194(AdminSettingsResource resource, UriInfo uriInfo,
			JoinPoint point) {
		final TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		final Object[] state = new Object[3];
		state[0] = resource;
		state[1] = uriInfo;
		state[2] = point;
		return (AdminNavigation) aspect.manageRxInstanceTransaction(((AroundClosure) new AdminSettingsResource$AjcClosure193(state))
				.linkClosureAndJoinPoint(69648));
	}

	static final AdminNavigation getLocalNavigationData_aroundBody196(AdminSettingsResource resource, UriInfo uriInfo,
			JoinPoint point) {
		try {
			final AccessControlAspect aspect = AccessControlAspect.aspectOf();
			final Object[] state = new Object[3];
			state[0] = resource;
			state[1] = uriInfo;
			state[2] = point;
			final ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure195(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$24;
			if (annotation == null) {
				annotation = AdminSettingsResource.class.getDeclaredMethod("getLocalNavigationData", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$24 = annotation;
			}
			return (AdminNavigation) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final AdminNavigation getLocalNavigationData_aroundBody198(AdminSettingsResource resource, UriInfo uriInfo,
			JoinPoint point) {
		try {
			final ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			final Object[] state = new Object[3];
			state[0] = resource;
			state[1] = uriInfo;
			state[2] = point;
			return (AdminNavigation) aspect.monitor(((AroundClosure) new AdminSettingsResource$AjcClosure197(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow$(e);
		}
	}

	/**
	 * Endpoint body for the single-name getLocalAdminSettingData overload.
	 */
	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody200(AdminSettingsResource resource,
			String componentName, UriInfo uriInfo, JoinPoint point) {
		final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
		resource.validatesQueryParameters(queryParametersByName);

		final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
		// The RETURN_PASSWORD flag is set on the current thread before the service reads the data,
		// and that order must be kept. Moving this after the service call would leave the flag
		// unset while the data is fetched.
		ThreadLocalContext.putValue("RETURN_PASSWORD", Boolean.FALSE);
		final AdminSettingDataContainer dataContainer = resource.getAdminSettingsService().getAdminSettingData(componentName,
				adminHeader);
		return dataContainer;
	}

	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody202(AdminSettingsResource resource,
			String componentName, UriInfo uriInfo, JoinPoint point) {
		final TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		final Object[] state = new Object[4];
		state[0] = resource;
		state[1] = componentName;
		state[2] = uriInfo;
		state[3] = point;
		return (AdminSettingDataContainer) aspect.manageRxInstanceTransaction(((AroundClosure) new AdminSettingsResource$AjcClosure201(state))
				.linkClosureAndJoinPoint(69648));
	}

	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody204(AdminSettingsResource resource,
			String componentName, UriInfo uriInfo, JoinPoint point) {
		try {
			final AccessControlAspect aspect = AccessControlAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentName;
			state[2] = uriInfo;
			state[3] = point;
			final ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure203(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$25;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getLocalAdminSettingData", String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$25 = annotation;
			}
			return (AdminSettingDataContainer) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody206(AdminSettingsResource resource,
			String componentName, UriInfo uriInfo, JoinPoint point) {
		try {
			final ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentName;
			state[2] = uriInfo;
			state[3] = point;
			return (AdminSettingDataContainer) aspect.monitor(((AroundClosure) new AdminSettingsResource$AjcClosure205(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow$(e);
		}
	}

	/**
	 * Endpoint body for the overload that also takes componentValue. Each overload has its own
	 * cached annotation, since getDeclaredMethod tells them apart only by parameter types.
	 */
	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody208(AdminSettingsResource resource,
			String componentName, String componentValue, UriInfo uriInfo, JoinPoint point) {
		final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
		resource.validatesQueryParameters(queryParametersByName);

		final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
		// Set before the service call for the same reason as in the single-name overload.
		ThreadLocalContext.putValue("RETURN_PASSWORD", Boolean.FALSE);
		final AdminSettingDataContainer dataContainer = resource.getAdminSettingsService().getAdminSettingData(componentName,
				componentValue, adminHeader);
		return dataContainer;
	}

	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody210(AdminSettingsResource resource,
			String componentName, String componentValue, UriInfo uriInfo, JoinPoint point) {
		final TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		final Object[] state = new Object[5];
		state[0] = resource;
		state[1] = componentName;
		state[2] = componentValue;
		state[3] = uriInfo;
		state[4] = point;
		return (AdminSettingDataContainer) aspect.manageRxInstanceTransaction(((AroundClosure) new AdminSettingsResource$AjcClosure209(state))
				.linkClosureAndJoinPoint(69648));
	}

	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody212(AdminSettingsResource resource,
			String componentName, String componentValue, UriInfo uriInfo, JoinPoint point) {
		try {
			final AccessControlAspect aspect = AccessControlAspect.aspectOf();
			final Object[] state = new Object[5];
			state[0] = resource;
			state[1] = componentName;
			state[2] = componentValue;
			state[3] = uriInfo;
			state[4] = point;
			final ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure211(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$26;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getLocalAdminSettingData", String.class, String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$26 = annotation;
			}
			return (AdminSettingDataContainer) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody214(AdminSettingsResource resource,
			String componentName, String componentValue, UriInfo uriInfo, JoinPoint point) {
		try {
			final ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			final Object[] state = new Object[5];
			state[0] = resource;
			state[1] = componentName;
			state[2] = componentValue;
			state[3] = uriInfo;
			state[4] = point;
			return (AdminSettingDataContainer) aspect.monitor(((AroundClosure) new AdminSettingsResource$AjcClosure213(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow$(e);
		}
	}

	/**
	 * Endpoint body for the overload that takes a parent component, a component name and the
	 * parent's value. Arguments go to the service in that same order.
	 */
	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody216(AdminSettingsResource resource,
			String parentComponent, String componentName, String parentComponentValue, UriInfo uriInfo, JoinPoint point) {
		final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
		resource.validatesQueryParameters(queryParametersByName);

		final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
		// Set before the service call for the same reason as in the other overloads.
		ThreadLocalContext.putValue("RETURN_PASSWORD", Boolean.FALSE);
		final AdminSettingDataContainer dataContainer = resource.getAdminSettingsService().getAdminSettingData(
				parentComponent, componentName, parentComponentValue, adminHeader);
		return dataContainer;
	}

	/**
	 * Transaction layer for the parent-component overload. The six state slots follow parameter
	 * order with the join point last.
	 */
	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody218(AdminSettingsResource resource,
			String parentComponent, String componentName, String parentComponentValue, UriInfo uriInfo, JoinPoint point) {
		final TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		final Object[] state = new Object[6];
		state[0] = resource;
		state[1] = parentComponent;
		state[2] = componentName;
		state[3] = parentComponentValue;
		state[4] = uriInfo;
		state[5] = point;
		return (AdminSettingDataContainer) aspect.manageRxInstanceTransaction(((AroundClosure) new AdminSettingsResource$AjcClosure217(state))
				.linkClosureAndJoinPoint(69648));
	}

}
