package com.zaldetra.arsys.rx.application.admin;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import io.swagger.annotations.Api;

import java.lang.annotation.Annotation;
import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * REST resource for admin settings under rx/application/admin-settings. Each endpoint has a group
 * of static bodies that take the resource as their first parameter. A plain body does the work. A
 * transaction layer, an access-control layer and a tracing layer each wrap their own closure in
 * that layer's advice.
 */
@Path("rx/application/admin-settings")
@Api("AdminSettingsResource to manage admin settings")
public class AdminSettingsResource implements RestfulResource {

    // Cached @AccessControlledMethod annotations of the public resource methods
    private static Annotation userPreferenceDataAccessControl;
    private static Annotation userPreferenceDataCollectionAccessControl;
    private static Annotation createUserPreferenceAccessControl;
    private static Annotation updateUserPreferenceAccessControl;
    private static Annotation deleteUserPreferenceAccessControl;
    private static Annotation adminSettingDataAccessControl;

    /**
     * Plain body for reading one user-preference entry, keyed by compName and compValue. It holds
     * the actual work and no advice of its own.
     */
    static final AdminSettingDataContainer getAdminSettingUserPreferenceData_aroundBody56(AdminSettingsResource resource,
            String compName, String compValue, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        // Validation runs before the header is built and before the service is called, so a
        // rejected query string never reaches the service.
        resource.validatesQueryParameters(queryParametersByName);
        // The header locale is always English whatever the request asks for. The read, create,
        // update and delete bodies for user preferences pass false as the third argument.
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        // The flag is put on the thread before the service call. It is not cleared here, so it
        // stays on the thread after this method returns.
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);
        AdminSettingDataContainer adminSettingDataContainer = resource.getAdminSettingsService()
                .getAdminSettingUserPreferenceData(compName, compValue, header);
        return adminSettingDataContainer;
    }

    static final AdminSettingDataContainer getAdminSettingUserPreferenceData_aroundBody58(AdminSettingsResource resource,
            String compName, String compValue, UriInfo uriInfo, JoinPoint point) {
        // Transaction layer: the closure runs inside
        // TransactionMangerAspect.manageRxInstanceTransaction, and its result is cast back to this
        // endpoint's return type.
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        // Array slots follow this method's parameter order, with the join point last. Every layer
        // of the same endpoint builds the array the same way.
        Object[] arguments = new Object[5];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = compValue;
        arguments[3] = uriInfo;
        arguments[4] = point;
        // The same constant 69648 goes to linkClosureAndJoinPoint in every layer of every
        // endpoint. Keep a new layer consistent with the rest.
        return (AdminSettingDataContainer) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure57(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    static final AdminSettingDataContainer getAdminSettingUserPreferenceData_aroundBody60(AdminSettingsResource resource,
            String compName, String compValue, UriInfo uriInfo, JoinPoint point) {
        try {
            // Access-control layer: AccessControlAspect.monitorMethod runs the closure and
            // receives the @AccessControlledMethod annotation of the public endpoint method.
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = compValue;
            arguments[3] = uriInfo;
            arguments[4] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure59(arguments)
                    .linkClosureAndJoinPoint(69648);
            // The annotation is looked up once and cached in a static field. Two threads racing
            // here may both do the lookup, and each stores the same result. If the method has no
            // such annotation, getAnnotation returns null, the cache stays null, and the lookup
            // repeats on every call.
            Annotation annotation = userPreferenceDataAccessControl;
            if (annotation == null) {
                // The name and parameter types must match the public method exactly. After a
                // rename or signature change, getDeclaredMethod throws NoSuchMethodException, and
                // the catch below rethrows it on every request.
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getAdminSettingUserPreferenceData", String.class, String.class,
                        UriInfo.class).getAnnotation(AccessControlledMethod.class);
                userPreferenceDataAccessControl = annotation;
            }
            // A null annotation is cast and passed as is; the cast to AccessControlledMethod
            // accepts null.
            return (AdminSettingDataContainer) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // The throw keyword ends this path for the compiler, so no return is needed after the
            // catch.
            throw rethrow$(thrown);
        }
    }

    static final AdminSettingDataContainer getAdminSettingUserPreferenceData_aroundBody62(AdminSettingsResource resource,
            String compName, String compValue, UriInfo uriInfo, JoinPoint point) {
        try {
            // Tracing layer: ApiTracerAspect.monitor runs the closure built from the same
            // arguments.
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = compValue;
            arguments[3] = uriInfo;
            arguments[4] = point;
            return (AdminSettingDataContainer) aspect.monitor(new AdminSettingsResource$AjcClosure61(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // Any failure goes to RestErrorAspect first, with the original join point, and is
            // rethrown afterwards. If wrapRestExceptionsAdvice throws, its exception propagates
            // instead of the original.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Plain body for the user-preference grid of one component. The same query map that was
     * validated is handed to the service.
     */
    static final AdminComponentGridData getAdminSettingUserPreferenceDataCollection_aroundBody64(AdminSettingsResource resource,
            String compName, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);
        AdminComponentGridData adminComponentGridData = resource.getAdminSettingsService()
                .getAdminSettingUserPreferenceDataCollection(compName, header, queryParametersByName);
        return adminComponentGridData;
    }

    static final AdminComponentGridData getAdminSettingUserPreferenceDataCollection_aroundBody66(AdminSettingsResource resource,
            String compName, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[4];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = uriInfo;
        arguments[3] = point;
        return (AdminComponentGridData) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure65(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    static final AdminComponentGridData getAdminSettingUserPreferenceDataCollection_aroundBody68(AdminSettingsResource resource,
            String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure67(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = userPreferenceDataCollectionAccessControl;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getAdminSettingUserPreferenceDataCollection", String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                userPreferenceDataCollectionAccessControl = annotation;
            }
            return (AdminComponentGridData) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final AdminComponentGridData getAdminSettingUserPreferenceDataCollection_aroundBody70(AdminSettingsResource resource,
            String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            return (AdminComponentGridData) aspect.monitor(new AdminSettingsResource$AjcClosure69(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Plain body for creating user-preference settings. The service returns the owner key of the
     * new entry.
     */
    static final Response createUserPreferenceComponentSettings_aroundBody72(AdminSettingsResource resource,
            String compName, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        // Unlike the read bodies, the write bodies put no RETURN_PASSWORD value on the thread.
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        String ownerKeyValue = resource.getAdminSettingsService()
                .createUserPreferenceComponentSettings(compName, settingData, header);
        // The Location is the request's absolute path plus the returned key. For example, a
        // request to P where the service returns "abc" gives P/abc. A null key makes
        // UriBuilder.path throw IllegalArgumentException after the service has already run.
        URI uri = uriInfo.getAbsolutePathBuilder().path(ownerKeyValue).build();
        // Responds 201 Created with that Location and no body.
        return Response.created(uri).build();
    }

    static final Response createUserPreferenceComponentSettings_aroundBody74(AdminSettingsResource resource, String compName,
            AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[5];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = settingData;
        arguments[3] = uriInfo;
        arguments[4] = point;
        return (Response) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure73(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    static final Response createUserPreferenceComponentSettings_aroundBody76(AdminSettingsResource resource, String compName,
            AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = settingData;
            arguments[3] = uriInfo;
            arguments[4] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure75(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = createUserPreferenceAccessControl;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("createUserPreferenceComponentSettings", String.class,
                        AdminSettingData[].class, UriInfo.class).getAnnotation(AccessControlledMethod.class);
                createUserPreferenceAccessControl = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Response createUserPreferenceComponentSettings_aroundBody78(AdminSettingsResource resource, String compName,
            AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = settingData;
            arguments[3] = uriInfo;
            arguments[4] = point;
            return (Response) aspect.monitor(new AdminSettingsResource$AjcClosure77(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Plain body for updating one user-preference entry. It responds 200 with no body whenever the
     * service call returns normally.
     */
    static final Response updateAdminSettingUserPreferenceData_aroundBody80(AdminSettingsResource resource,
            String compName, String compValue, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        resource.getAdminSettingsService()
                .updateAdminSettingUserPreferenceData(compName, compValue, settingData, header);
        return Response.ok().build();
    }

    static final Response updateAdminSettingUserPreferenceData_aroundBody82(AdminSettingsResource resource, String compName,
            String compValue, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[6];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = compValue;
        arguments[3] = settingData;
        arguments[4] = uriInfo;
        arguments[5] = point;
        return (Response) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure81(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    static final Response updateAdminSettingUserPreferenceData_aroundBody84(AdminSettingsResource resource, String compName,
            String compValue, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = compValue;
            arguments[3] = settingData;
            arguments[4] = uriInfo;
            arguments[5] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure83(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = updateUserPreferenceAccessControl;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("updateAdminSettingUserPreferenceData", String.class, String.class,
                        AdminSettingData[].class, UriInfo.class).getAnnotation(AccessControlledMethod.class);
                updateUserPreferenceAccessControl = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Response updateAdminSettingUserPreferenceData_aroundBody86(AdminSettingsResource resource, String compName,
            String compValue, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = compValue;
            arguments[3] = settingData;
            arguments[4] = uriInfo;
            arguments[5] = point;
            return (Response) aspect.monitor(new AdminSettingsResource$AjcClosure85(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Plain body for deleting one user-preference entry by ownerKey. It responds 200 with no body
     * whenever the service call returns normally.
     */
    static final Response deleteUserPreferenceComponentSettings_aroundBody88(AdminSettingsResource resource,
            String compName, String ownerKey, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        resource.getAdminSettingsService().deleteUserPreferenceComponentSettings(compName, ownerKey, header);
        return Response.ok().build();
    }

    static final Response deleteUserPreferenceComponentSettings_aroundBody90(AdminSettingsResource resource, String compName,
            String ownerKey, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[5];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = ownerKey;
        arguments[3] = uriInfo;
        arguments[4] = point;
        return (Response) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure89(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    static final Response deleteUserPreferenceComponentSettings_aroundBody92(AdminSettingsResource resource, String compName,
            String ownerKey, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = ownerKey;
            arguments[3] = uriInfo;
            arguments[4] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure91(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = deleteUserPreferenceAccessControl;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("deleteUserPreferenceComponentSettings", String.class, String.class,
                        UriInfo.class).getAnnotation(AccessControlledMethod.class);
                deleteUserPreferenceAccessControl = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Response deleteUserPreferenceComponentSettings_aroundBody94(AdminSettingsResource resource, String compName,
            String ownerKey, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = ownerKey;
            arguments[3] = uriInfo;
            arguments[4] = point;
            return (Response) aspect.monitor(new AdminSettingsResource$AjcClosure93(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Plain body for reading one setting under a parent component. The third header argument is
     * null here, not false as in the user-preference bodies.
     */
    static final AdminSettingDataContainer getAdminSettingData_aroundBody96(AdminSettingsResource resource,
            String parentComponent, String compName, String parentCompValue, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);
        AdminSettingDataContainer adminSettingDataContainer = resource.getAdminSettingsService()
                .getAdminSettingData(parentComponent, compName, parentCompValue, header);
        return adminSettingDataContainer;
    }

    static final AdminSettingDataContainer getAdminSettingData_aroundBody98(AdminSettingsResource resource, String parentComponent,
            String compName, String parentCompValue, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[6];
        arguments[0] = resource;
        arguments[1] = parentComponent;
        arguments[2] = compName;
        arguments[3] = parentCompValue;
        arguments[4] = uriInfo;
        arguments[5] = point;
        return (AdminSettingDataContainer) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure97(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    static final AdminSettingDataContainer getAdminSettingData_aroundBody100(AdminSettingsResource resource, String parentComponent,
            String compName, String parentCompValue, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = parentComponent;
            arguments[2] = compName;
            arguments[3] = parentCompValue;
            arguments[4] = uriInfo;
            arguments[5] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure99(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = adminSettingDataAccessControl;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getAdminSettingData", String.class, String.class, String.class,
                        UriInfo.class).getAnnotation(AccessControlledMethod.class);
                adminSettingDataAccessControl = annotation;
            }
            return (AdminSettingDataContainer) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final AdminSettingDataContainer getAdminSettingData_aroundBody102(AdminSettingsResource resource, String parentComponent,
            String compName, String parentCompValue, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = parentComponent;
            arguments[2] = compName;
            arguments[3] = parentCompValue;
            arguments[4] = uriInfo;
            arguments[5] = point;
            return (AdminSettingDataContainer) aspect.monitor(new AdminSettingsResource$AjcClosure101(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * The header is built first, and this body never calls validatesQueryParameters. The raw query
     * map goes straight to the service.
     */
    static final AdminComponentGridData getSettingsDataCollection_aroundBody104(AdminSettingsResource resource,
            String compName, UriInfo uriInfo, JoinPoint point) {
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        // As in the other reads, the flag is set to false before the service call and left on the
        // thread afterwards.
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);
        AdminComponentGridData adminComponentGridData = resource.getAdminSettingsService()
                .getAdminSettingDataCollection(compName, header, queryParametersByName);
        return adminComponentGridData;
    }

    static final AdminComponentGridData getSettingsDataCollection_aroundBody106(AdminSettingsResource resource,
            String compName, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[4];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = uriInfo;
        arguments[3] = point;
        return (AdminComponentGridData) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure105(arguments)
                .linkClosureAndJoinPoint(69648));
    }
}
