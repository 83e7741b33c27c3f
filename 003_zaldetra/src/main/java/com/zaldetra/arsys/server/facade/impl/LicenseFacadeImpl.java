/*
 * Implements the license facade by sending each of its seven public calls through a fixed chain of
 * nested around steps before the license service runs. A public method builds a join point and
 * gives the API tracer an access-control closure. Each static step then wraps the next step's
 * closure and hands it to one interceptor, in this order: access control, managed transaction, the
 * entry-API transaction (create and import only), the Spring transaction aspect, and finally the
 * service. Closure state arrays must keep the order their run methods read. Join-point static
 * parts are built at class load, and annotations looked up by reflection are cached in static
 * fields.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.license.License;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.facade.LicenseFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * LicenseFacade interface implementation.
 * <p>
 * Each call passes through API tracing, access control, the transaction managers and the Spring
 * transaction aspect before it reaches the license service.
 */
@Transactional(readOnly = true, rollbackFor = { ARException.class })
public class LicenseFacadeImpl implements LicenseFacade {

    // Service that every chain ends in. Only the innermost service steps read it, through the
    // facade instance carried in closure state, which is why the static steps can reach it without
    // an instance of their own.
    private final LicenseService licenseService;

    // The service is the only per-instance state. All join-point and annotation data is static and
    // shared by every instance of the facade.
    public LicenseFacadeImpl(LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    // Starts the createLicense chain. The tracer receives a closure whose run leads to access
    // control, then managed transaction, the entry-API transaction, the Spring transactional step
    // and finally the service. The annotations here are read by reflection later in the chain, so
    // the getDeclaredMethod lookups below must keep matching this exact signature.
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class)
    public void createLicense(final CallContext context, final LicenseInfo licenseInfo) throws ARException {
        try {
            // The join point records the static part, this as both the executing object and the
            // target, and the two arguments, so the tracer and interceptors can inspect them. It
            // is also stored in closure state so every later step carries the same object.
            JoinPoint joinpoint = Factory.makeJP(createLicenseStaticPart, this, this, context, licenseInfo);
            ApiTracer tracer = ApiTracer.aspectOf();
            // State order is facade, context, license info, join point. The access-control
            // closure's run casts state[0] through state[3] in exactly this order, so reordering
            // either side fails with a ClassCastException.
            AroundClosure closure = new LicenseFacadeImpl$CreateLicenseAccessControlClosure(
                    new Object[] { this, context, licenseInfo, joinpoint });
            // Linking makes the closure the continuation of a proceeding join point: when the
            // tracer proceeds, this closure's run continues the chain. The same flag value is
            // passed at every link in this class.
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            // Reflection runs only while the cached field is still null. Later calls reuse the
            // stored annotation and skip getDeclaredMethod.
            Annotation annotation = createLicenseTraceAnnotation;
            if (annotation == null) {
                // If the method were renamed or its parameter types changed, getDeclaredMethod
                // would throw NoSuchMethodException, which the catch below rethrows to the caller.
                annotation = LicenseFacadeImpl.class
                        .getDeclaredMethod("createLicense", CallContext.class, LicenseInfo.class)
                        .getAnnotation(TraceableApiMethod.class);
                createLicenseTraceAnnotation = annotation;
            }
            // The tracer gets the annotation that controls its logging and proceeds through the
            // join point, which runs the rest of the chain. The void call discards the returned
            // value.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared) {
            // Any Throwable from the chain, including ARException and reflection failures, leaves
            // unchanged through rethrow, which throws it itself. The outer throw only tells the
            // compiler that this branch ends.
            throw rethrow(undeclared);
        }
    }

    // Lists licenses for a feature name. There is no method-level @Transactional, so the Spring
    // step uses the class-level read-only setting. With no entry-API annotation, the
    // managed-transaction step goes straight to the Spring step.
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    public List<LicenseInfo> getListLicense(final CallContext context, final String licenseFeatureName)
            throws ARException {
        try {
            // The two-argument overload of makeJP is used, with the context and feature name
            // becoming the join point's arguments in declaration order.
            JoinPoint joinpoint = Factory.makeJP(getListLicenseStaticPart, this, this, context, licenseFeatureName);
            ApiTracer tracer = ApiTracer.aspectOf();
            // State is facade, context, feature name, join point, matching the order in which the
            // access-control closure casts them.
            AroundClosure closure = new LicenseFacadeImpl$GetListLicenseAccessControlClosure(
                    new Object[] { this, context, licenseFeatureName, joinpoint });
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            Annotation annotation = getListLicenseTraceAnnotation;
            if (annotation == null) {
                annotation = LicenseFacadeImpl.class
                        .getDeclaredMethod("getListLicense", CallContext.class, String.class)
                        .getAnnotation(TraceableApiMethod.class);
                getListLicenseTraceAnnotation = annotation;
            }
            // The tracer returns whatever the chain produced as an Object. It is cast to a raw
            // List here, and a non-List result would raise ClassCastException.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Returns the service's exported license text as a String after the same tracing,
    // access-control and managed-transaction chain as getListLicense. It is read-only through the
    // class-level default.
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    public String exportLicense(final CallContext context) throws ARException {
        try {
            // With the context as the only argument, the single-argument makeJP overload is used.
            JoinPoint joinpoint = Factory.makeJP(exportLicenseStaticPart, this, this, context);
            ApiTracer tracer = ApiTracer.aspectOf();
            // State holds just three values here (facade, context, join point), so every export
            // closure reads indexes 0 to 2.
            AroundClosure closure = new LicenseFacadeImpl$ExportLicenseAccessControlClosure(
                    new Object[] { this, context, joinpoint });
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            Annotation annotation = exportLicenseTraceAnnotation;
            if (annotation == null) {
                // The lookup uses the name and the single CallContext parameter type, so this list
                // must change along with the signature.
                annotation = LicenseFacadeImpl.class.getDeclaredMethod("exportLicense", CallContext.class)
                        .getAnnotation(TraceableApiMethod.class);
                exportLicenseTraceAnnotation = annotation;
            }
            return (String) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Imports license text with an int import option. Like createLicense it carries
    // @EntryApiTransactional, so its chain includes the entry-API transaction step between the
    // managed-transaction step and the Spring step.
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class)
    public void importLicense(final CallContext context, final String licenseInfo, final int importOption)
            throws ARException {
        try {
            // For three or more arguments makeJP takes an Object array. The int option is boxed
            // with Conversions.intObject because the array holds objects; for example, an option
            // of 2 becomes the Integer 2.
            JoinPoint joinpoint = Factory.makeJP(importLicenseStaticPart, this, this,
                    new Object[] { context, licenseInfo, Conversions.intObject(importOption) });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The option is boxed again for closure state at index 3, where each import closure
            // unboxes it with Conversions.intValue before calling the next step.
            AroundClosure closure = new LicenseFacadeImpl$ImportLicenseAccessControlClosure(
                    new Object[] { this, context, licenseInfo, Conversions.intObject(importOption), joinpoint });
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            Annotation annotation = importLicenseTraceAnnotation;
            if (annotation == null) {
                // The int.class entry must match the primitive parameter; Integer.class would not
                // find this method.
                annotation = LicenseFacadeImpl.class
                        .getDeclaredMethod("importLicense", CallContext.class, String.class, int.class)
                        .getAnnotation(TraceableApiMethod.class);
                importLicenseTraceAnnotation = annotation;
            }
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Deletes a license by feature name and key. Spring's @Transactional with readOnly false
    // overrides the class-level read-only default for the Spring step. Without an entry-API
    // annotation, the chain skips that step.
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void deleteLicense(final CallContext context, final String licenseFeatureName, final String licenseKey)
            throws ARException {
        try {
            // Three arguments, so the array form of makeJP is used, in the order context, feature
            // name, key.
            JoinPoint joinpoint = Factory.makeJP(deleteLicenseStaticPart, this, this,
                    new Object[] { context, licenseFeatureName, licenseKey });
            ApiTracer tracer = ApiTracer.aspectOf();
            // Five state slots: facade, context, feature name, key, join point. The delete
            // closures read the join point from state[4].
            AroundClosure closure = new LicenseFacadeImpl$DeleteLicenseAccessControlClosure(
                    new Object[] { this, context, licenseFeatureName, licenseKey, joinpoint });
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            Annotation annotation = deleteLicenseTraceAnnotation;
            if (annotation == null) {
                annotation = LicenseFacadeImpl.class
                        .getDeclaredMethod("deleteLicense", CallContext.class, String.class, String.class)
                        .getAnnotation(TraceableApiMethod.class);
                deleteLicenseTraceAnnotation = annotation;
            }
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Validates the licenses with the given feature names.
     * 
     * @param context .
     * @param licenseFeatureNames .
     * @return .
     * @throws ARException in case of an error.
     */
    @Override
    @TraceableApiMethod(logMessage = "# of licenses: %d, ((licenseFeatureNames!=null) ? licenseFeatureNames.size() : -1)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    public List<License> validateLicenses(final CallContext context, final List<String> licenseFeatureNames)
            throws ARException {
        // Unlike the Administrator-only calls above, this check needs only ValidUser
        // authorization. The chain is access control, managed transaction, the Spring step under
        // the class-level read-only setting, and the service.
        try {
            // The feature-name list becomes the join point's second argument, after the context,
            // so the tracer's log message can refer to it.
            JoinPoint joinpoint = Factory.makeJP(validateLicensesStaticPart, this, this, context,
                    licenseFeatureNames);
            ApiTracer tracer = ApiTracer.aspectOf();
            AroundClosure closure = new LicenseFacadeImpl$ValidateLicensesAccessControlClosure(
                    new Object[] { this, context, licenseFeatureNames, joinpoint });
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            // The cached annotation carries this method's logMessage, so it must be looked up from
            // validateLicenses itself and not shared with validateLicense.
            Annotation annotation = validateLicensesTraceAnnotation;
            if (annotation == null) {
                annotation = LicenseFacadeImpl.class
                        .getDeclaredMethod("validateLicenses", CallContext.class, List.class)
                        .getAnnotation(TraceableApiMethod.class);
                validateLicensesTraceAnnotation = annotation;
            }
            // The cast is to a raw List, and element types are not checked because of erasure, so
            // a wrong element type would only surface where elements are used as License.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Validates the license with the given feature name.
     * 
     * @param context .
     * @param licenseFeatureName .
     * @return .
     * @throws ARException in case of an error.
     */
    @Override
    @TraceableApiMethod(logMessage = "license type %s, licenseFeatureName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    public License validateLicense(final CallContext context, final String licenseFeatureName) throws ARException {
        // Validates one feature name for any valid user and follows the same chain as
        // validateLicenses, but returns a single License.
        try {
            JoinPoint joinpoint = Factory.makeJP(validateLicenseStaticPart, this, this, context, licenseFeatureName);
            ApiTracer tracer = ApiTracer.aspectOf();
            AroundClosure closure = new LicenseFacadeImpl$ValidateLicenseAccessControlClosure(
                    new Object[] { this, context, licenseFeatureName, joinpoint });
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            Annotation annotation = validateLicenseTraceAnnotation;
            if (annotation == null) {
                annotation = LicenseFacadeImpl.class
                        .getDeclaredMethod("validateLicense", CallContext.class, String.class)
                        .getAnnotation(TraceableApiMethod.class);
                validateLicenseTraceAnnotation = annotation;
            }
            // A null License from the chain passes this cast unchanged, while any non-License
            // value throws ClassCastException.
            return (License) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Creates the join-point static parts of the facade methods.
     */
    private static void initJoinPoints() {
        // A single Factory bound to this class builds every static part. This runs once from the
        // static initializer, before any facade method can read the fields it sets.
        Factory factory = new Factory("LicenseFacadeImpl.java", LicenseFacadeImpl.class);
        // Each static part describes a method execution using strings for the name, declaring
        // type, colon-separated parameter types and names, thrown exception and return type. These
        // strings have to stay in step with the real method declarations above.
        createLicenseStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createLicense", "com.zaldetra.arsys.server.facade.impl.LicenseFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.license.LicenseInfo", "context:licenseInfo", "com.zaldetra.arsys.domain.etc.ARException", "void"), 38);
        deleteLicenseStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteLicense", "com.zaldetra.arsys.server.facade.impl.LicenseFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String", "context:licenseFeatureName:licenseKey", "com.zaldetra.arsys.domain.etc.ARException", "void"), 51);
        exportLicenseStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "exportLicense", "com.zaldetra.arsys.server.facade.impl.LicenseFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 64);
        getListLicenseStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListLicense", "com.zaldetra.arsys.server.facade.impl.LicenseFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:licenseFeatureName", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 75);
        importLicenseStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importLicense", "com.zaldetra.arsys.server.facade.impl.LicenseFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:licenseInfo:importOption", "com.zaldetra.arsys.domain.etc.ARException", "void"), 88);
        validateLicensesStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "validateLicenses", "com.zaldetra.arsys.server.facade.impl.LicenseFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.util.List", "context:licenseFeatureNames", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 100);
        validateLicenseStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "validateLicense", "com.zaldetra.arsys.server.facade.impl.LicenseFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:licenseFeatureName", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.license.License"), 112);
    }

    // Innermost createLicense step, reached inside the Spring transaction: it calls the service
    // with the context and license info. The join point parameter is carried along but not used
    // here.
    static final void createLicenseService(LicenseFacadeImpl facade, CallContext context, LicenseInfo licenseInfo,
            JoinPoint joinpoint) {
        try {
            facade.licenseService.createLicense(context, licenseInfo);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Enters the Spring transaction aspect's around method with the facade as target, the service
    // closure, and createLicense's static part, from which the aspect can identify the method
    // whose transaction settings apply.
    static final void createLicenseTransactional(LicenseFacadeImpl facade, CallContext context,
            LicenseInfo licenseInfo, JoinPoint joinpoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new LicenseFacadeImpl$CreateLicenseServiceClosure(new Object[] { facade, context, licenseInfo, joinpoint }), createLicenseStaticPart);
    }

    // Entry-API transaction step of the create chain. It hands the entry-API transaction manager a
    // proceeding join point whose closure leads to the Spring transactional step; only create and
    // import include this step.
    static final void createLicenseEntryTransaction(LicenseFacadeImpl facade, CallContext context,
            LicenseInfo licenseInfo, JoinPoint joinpoint) {
        try {
            AroundClosure closure = new LicenseFacadeImpl$CreateLicenseTransactionalClosure(new Object[] { facade, context, licenseInfo, joinpoint });
            ARTransactionalManager.aspectOf().manageEntryApiTransaction(closure.linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Managed-transaction step of the create chain. The manager proceeds into the entry-API
    // transaction step, so that step and everything below it run within this manager's around
    // advice.
    static final void createLicenseManagedTransaction(LicenseFacadeImpl facade, CallContext context,
            LicenseInfo licenseInfo, JoinPoint joinpoint) {
        try {
            AroundClosure closure = new LicenseFacadeImpl$CreateLicenseEntryTransactionClosure(new Object[] { facade, context, licenseInfo, joinpoint });
            ARTransactionalManager.aspectOf().manageTransaction(closure.linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // First step below the tracer. The access-control interceptor receives createLicense's
    // Administrator-level annotation and a join point that proceeds into the managed-transaction
    // step. If the interceptor does not proceed, no later step and no service call runs.
    static final void createLicenseAccessControl(LicenseFacadeImpl facade, CallContext context,
            LicenseInfo licenseInfo, JoinPoint joinpoint) {
        try {
            AccessControlInterceptor accesscontrolinterceptor = AccessControlInterceptor.aspectOf();
            AroundClosure closure = new LicenseFacadeImpl$CreateLicenseManagedTransactionClosure(new Object[] { facade, context, licenseInfo, joinpoint });
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            // The access annotation is cached in its own static field, separate from the trace
            // annotation, because the interceptor needs the AccessControlledMethod annotation
            // rather than the TraceableApiMethod one from the same method.
            Annotation annotation = createLicenseAccessAnnotation;
            if (annotation == null) {
                annotation = LicenseFacadeImpl.class
                        .getDeclaredMethod("createLicense", CallContext.class, LicenseInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                createLicenseAccessAnnotation = annotation;
            }
            accesscontrolinterceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Innermost delete step: calls the service with the context, feature name and key inside the
    // transaction opened under deleteLicense's readOnly false setting.
    static final void deleteLicenseService(LicenseFacadeImpl facade, CallContext context, String licenseFeatureName,
            String licenseKey, JoinPoint joinpoint) {
        try {
            facade.licenseService.deleteLicense(context, licenseFeatureName, licenseKey);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Spring transactional step for delete. It passes deleteLicenseStaticPart, which points the
    // aspect at the method whose @Transactional overrides the class default.
    static final void deleteLicenseTransactional(LicenseFacadeImpl facade, CallContext context,
            String licenseFeatureName, String licenseKey, JoinPoint joinpoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new LicenseFacadeImpl$DeleteLicenseServiceClosure(new Object[] { facade, context, licenseFeatureName, licenseKey, joinpoint }), deleteLicenseStaticPart);
    }

    // Managed-transaction step for delete. It proceeds straight into the Spring step because
    // deleteLicense has no entry-API step.
    static final void deleteLicenseManagedTransaction(LicenseFacadeImpl facade, CallContext context,
            String licenseFeatureName, String licenseKey, JoinPoint joinpoint) {
        try {
            AroundClosure closure = new LicenseFacadeImpl$DeleteLicenseTransactionalClosure(new Object[] { facade, context, licenseFeatureName, licenseKey, joinpoint });
            ARTransactionalManager.aspectOf().manageTransaction(closure.linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Access-control step for delete: the interceptor receives the Administrator annotation of
    // deleteLicense and a join point leading to the managed-transaction step.
    static final void deleteLicenseAccessControl(LicenseFacadeImpl facade, CallContext context,
            String licenseFeatureName, String licenseKey, JoinPoint joinpoint) {
        try {
            AccessControlInterceptor accesscontrolinterceptor = AccessControlInterceptor.aspectOf();
            AroundClosure closure = new LicenseFacadeImpl$DeleteLicenseManagedTransactionClosure(new Object[] { facade, context, licenseFeatureName, licenseKey, joinpoint });
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            Annotation annotation = deleteLicenseAccessAnnotation;
            if (annotation == null) {
                // The lookup needs both String.class entries, for the feature name and the key, in
                // declaration order.
                annotation = LicenseFacadeImpl.class
                        .getDeclaredMethod("deleteLicense", CallContext.class, String.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                deleteLicenseAccessAnnotation = annotation;
            }
            accesscontrolinterceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Innermost export step. It returns the service's export String, which travels back unchanged
    // through every around step to the caller.
    static final String exportLicenseService(LicenseFacadeImpl facade, CallContext context, JoinPoint joinpoint) {
        try {
            return facade.licenseService.exportLicense(context);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Spring transactional step for export. The aspect returns an Object, which is cast back to
    // String here.
    static final String exportLicenseTransactional(LicenseFacadeImpl facade, CallContext context,
            JoinPoint joinpoint) {
        Object obj = AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new LicenseFacadeImpl$ExportLicenseServiceClosure(new Object[] { facade, context, joinpoint }), exportLicenseStaticPart);
        return (String) obj;
    }

    // Managed-transaction step for export. It proceeds into the Spring step and returns that
    // step's String.
    static final String exportLicenseManagedTransaction(LicenseFacadeImpl facade, CallContext context,
            JoinPoint joinpoint) {
        try {
            AroundClosure closure = new LicenseFacadeImpl$ExportLicenseTransactionalClosure(new Object[] { facade, context, joinpoint });
            Object obj = ARTransactionalManager.aspectOf().manageTransaction(closure.linkClosureAndJoinPoint(69648));
            return (String) obj;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Access-control step for export. The interceptor's return value is what the tracer finally
    // receives.
    static final String exportLicenseAccessControl(LicenseFacadeImpl facade, CallContext context,
            JoinPoint joinpoint) {
        try {
            AccessControlInterceptor accesscontrolinterceptor = AccessControlInterceptor.aspectOf();
            AroundClosure closure = new LicenseFacadeImpl$ExportLicenseManagedTransactionClosure(new Object[] { facade, context, joinpoint });
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            Annotation annotation = exportLicenseAccessAnnotation;
            if (annotation == null) {
                annotation = LicenseFacadeImpl.class.getDeclaredMethod("exportLicense", CallContext.class)
                        .getAnnotation(AccessControlledMethod.class);
                exportLicenseAccessAnnotation = annotation;
            }
            Object obj = accesscontrolinterceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
            return (String) obj;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Innermost list step. It calls the service directly and returns its list, with no catch
    // around the call.
    static final List getListLicenseService(LicenseFacadeImpl facade, CallContext context,
            String licenseFeatureName, JoinPoint joinpoint) {
        return facade.licenseService.getListLicense(context, licenseFeatureName);
    }

    // Spring transactional step for getListLicense, keyed by its static part. The result comes
    // back as an Object and is cast to a raw List.
    static final List getListLicenseTransactional(LicenseFacadeImpl facade, CallContext context,
            String licenseFeatureName, JoinPoint joinpoint) {
        Object obj = AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new LicenseFacadeImpl$GetListLicenseServiceClosure(new Object[] { facade, context, licenseFeatureName, joinpoint }), getListLicenseStaticPart);
        return (List) obj;
    }

    // Managed-transaction step for getListLicense. It proceeds into the Spring step, since this
    // call has no entry-API step.
    static final List getListLicenseManagedTransaction(LicenseFacadeImpl facade, CallContext context,
            String licenseFeatureName, JoinPoint joinpoint) {
        try {
            AroundClosure closure = new LicenseFacadeImpl$GetListLicenseTransactionalClosure(new Object[] { facade, context, licenseFeatureName, joinpoint });
            Object obj = ARTransactionalManager.aspectOf().manageTransaction(closure.linkClosureAndJoinPoint(69648));
            return (List) obj;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Access-control step for getListLicense. It checks the Administrator annotation and proceeds
    // into the managed-transaction step, returning the list unchanged.
    static final List getListLicenseAccessControl(LicenseFacadeImpl facade, CallContext context,
            String licenseFeatureName, JoinPoint joinpoint) {
        try {
            AccessControlInterceptor accesscontrolinterceptor = AccessControlInterceptor.aspectOf();
            AroundClosure closure = new LicenseFacadeImpl$GetListLicenseManagedTransactionClosure(new Object[] { facade, context, licenseFeatureName, joinpoint });
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            Annotation annotation = getListLicenseAccessAnnotation;
            if (annotation == null) {
                annotation = LicenseFacadeImpl.class
                        .getDeclaredMethod("getListLicense", CallContext.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                getListLicenseAccessAnnotation = annotation;
            }
            Object obj = accesscontrolinterceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
            return (List) obj;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Innermost import step. It passes the already unboxed int option straight to the service
    // together with the context and license text.
    static final void importLicenseService(LicenseFacadeImpl facade, CallContext context, String licenseInfo,
            int importOption, JoinPoint joinpoint) {
        try {
            facade.licenseService.importLicense(context, licenseInfo, importOption);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Spring transactional step for import. The option is boxed once more, into state[3] of the
    // service closure.
    static final void importLicenseTransactional(LicenseFacadeImpl facade, CallContext context, String licenseInfo,
            int importOption, JoinPoint joinpoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new LicenseFacadeImpl$ImportLicenseServiceClosure(new Object[] { facade, context, licenseInfo, Conversions.intObject(importOption), joinpoint }), importLicenseStaticPart);
    }

    // Entry-API transaction step for import, a step shared only with create. It proceeds into the
    // Spring transactional step.
    static final void importLicenseEntryTransaction(LicenseFacadeImpl facade, CallContext context,
            String licenseInfo, int importOption, JoinPoint joinpoint) {
        try {
            AroundClosure closure = new LicenseFacadeImpl$ImportLicenseTransactionalClosure(new Object[] { facade, context, licenseInfo, Conversions.intObject(importOption), joinpoint });
            ARTransactionalManager.aspectOf().manageEntryApiTransaction(closure.linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Managed-transaction step for import. It proceeds into the entry-API transaction step rather
    // than directly into the Spring step.
    static final void importLicenseManagedTransaction(LicenseFacadeImpl facade, CallContext context,
            String licenseInfo, int importOption, JoinPoint joinpoint) {
        try {
            AroundClosure closure = new LicenseFacadeImpl$ImportLicenseEntryTransactionClosure(new Object[] { facade, context, licenseInfo, Conversions.intObject(importOption), joinpoint });
            ARTransactionalManager.aspectOf().manageTransaction(closure.linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Access-control step for import. It checks the Administrator annotation of importLicense and
    // proceeds into the managed-transaction step.
    static final void importLicenseAccessControl(LicenseFacadeImpl facade, CallContext context,
            String licenseInfo, int importOption, JoinPoint joinpoint) {
        try {
            AccessControlInterceptor accesscontrolinterceptor = AccessControlInterceptor.aspectOf();
            AroundClosure closure = new LicenseFacadeImpl$ImportLicenseManagedTransactionClosure(new Object[] { facade, context, licenseInfo, Conversions.intObject(importOption), joinpoint });
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            Annotation annotation = importLicenseAccessAnnotation;
            if (annotation == null) {
                annotation = LicenseFacadeImpl.class
                        .getDeclaredMethod("importLicense", CallContext.class, String.class, int.class)
                        .getAnnotation(AccessControlledMethod.class);
                importLicenseAccessAnnotation = annotation;
            }
            accesscontrolinterceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Innermost validateLicenses step. It passes the feature-name list to the service and returns
    // the service's list.
    static final List validateLicensesService(LicenseFacadeImpl facade, CallContext context,
            List licenseFeatureNames, JoinPoint joinpoint) {
        try {
            return facade.licenseService.validateLicenses(context, licenseFeatureNames);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Spring transactional step for validateLicenses. It runs under the class-level read-only
    // setting because the method declares no @Transactional of its own.
    static final List validateLicensesTransactional(LicenseFacadeImpl facade, CallContext context,
            List licenseFeatureNames, JoinPoint joinpoint) {
        Object obj = AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new LicenseFacadeImpl$ValidateLicensesServiceClosure(new Object[] { facade, context, licenseFeatureNames, joinpoint }), validateLicensesStaticPart);
        return (List) obj;
    }

    // Managed-transaction step for validateLicenses. It proceeds into the Spring step and returns
    // that step's list.
    static final List validateLicensesManagedTransaction(LicenseFacadeImpl facade, CallContext context,
            List licenseFeatureNames, JoinPoint joinpoint) {
        try {
            AroundClosure closure = new LicenseFacadeImpl$ValidateLicensesTransactionalClosure(new Object[] { facade, context, licenseFeatureNames, joinpoint });
            Object obj = ARTransactionalManager.aspectOf().manageTransaction(closure.linkClosureAndJoinPoint(69648));
            return (List) obj;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Access-control step for validateLicenses. It uses the ValidUser annotation, so any valid
    // user passes this check rather than only administrators.
    static final List validateLicensesAccessControl(LicenseFacadeImpl facade, CallContext context,
            List licenseFeatureNames, JoinPoint joinpoint) {
        try {
            AccessControlInterceptor accesscontrolinterceptor = AccessControlInterceptor.aspectOf();
            AroundClosure closure = new LicenseFacadeImpl$ValidateLicensesManagedTransactionClosure(new Object[] { facade, context, licenseFeatureNames, joinpoint });
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            Annotation annotation = validateLicensesAccessAnnotation;
            if (annotation == null) {
                annotation = LicenseFacadeImpl.class
                        .getDeclaredMethod("validateLicenses", CallContext.class, List.class)
                        .getAnnotation(AccessControlledMethod.class);
                validateLicensesAccessAnnotation = annotation;
            }
            Object obj = accesscontrolinterceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
            return (List) obj;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Innermost validateLicense step. It returns the service's License for the single feature
    // name.
    static final License validateLicenseService(LicenseFacadeImpl facade, CallContext context,
            String licenseFeatureName, JoinPoint joinpoint) {
        try {
            return facade.licenseService.validateLicense(context, licenseFeatureName);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Spring transactional step for validateLicense, under the class-level read-only setting. The
    // Object result is cast back to License.
    static final License validateLicenseTransactional(LicenseFacadeImpl facade, CallContext context,
            String licenseFeatureName, JoinPoint joinpoint) {
        Object obj = AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new LicenseFacadeImpl$ValidateLicenseServiceClosure(new Object[] { facade, context, licenseFeatureName, joinpoint }), validateLicenseStaticPart);
        return (License) obj;
    }

    // Managed-transaction step for validateLicense. It proceeds into the Spring step and returns
    // that step's License.
    static final License validateLicenseManagedTransaction(LicenseFacadeImpl facade, CallContext context,
            String licenseFeatureName, JoinPoint joinpoint) {
        try {
            AroundClosure closure = new LicenseFacadeImpl$ValidateLicenseTransactionalClosure(new Object[] { facade, context, licenseFeatureName, joinpoint });
            Object obj = ARTransactionalManager.aspectOf().manageTransaction(closure.linkClosureAndJoinPoint(69648));
            return (License) obj;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Access-control step for validateLicense. It uses the ValidUser annotation and proceeds into
    // the managed-transaction step.
    static final License validateLicenseAccessControl(LicenseFacadeImpl facade, CallContext context,
            String licenseFeatureName, JoinPoint joinpoint) {
        try {
            AccessControlInterceptor accesscontrolinterceptor = AccessControlInterceptor.aspectOf();
            AroundClosure closure = new LicenseFacadeImpl$ValidateLicenseManagedTransactionClosure(new Object[] { facade, context, licenseFeatureName, joinpoint });
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            Annotation annotation = validateLicenseAccessAnnotation;
            if (annotation == null) {
                annotation = LicenseFacadeImpl.class
                        .getDeclaredMethod("validateLicense", CallContext.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                validateLicenseAccessAnnotation = annotation;
            }
            Object obj = accesscontrolinterceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
            return (License) obj;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Rethrows the given throwable without requiring it to be declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so the original Throwable is thrown as
        // is, checked or not. Callers bind T to RuntimeException, which lets them pass on checked
        // exceptions such as ARException without declaring or wrapping them.
        throw (T) thrown;
    }

    //
    // Join point static parts and cached method annotations
    //
    private static JoinPoint.StaticPart createLicenseStaticPart;
    // Access annotation of createLicense, null until the access-control step first resolves it.
    // Each access and trace field below is filled lazily in the same way.
    private static Annotation    createLicenseAccessAnnotation;
    private static Annotation    createLicenseTraceAnnotation;
    // Static parts are set once by initJoinPoints and read both by the public methods when they
    // build join points and by the Spring transactional steps.
    private static JoinPoint.StaticPart deleteLicenseStaticPart;
    private static Annotation    deleteLicenseAccessAnnotation;
    private static Annotation    deleteLicenseTraceAnnotation;
    private static JoinPoint.StaticPart exportLicenseStaticPart;
    private static Annotation    exportLicenseAccessAnnotation;
    private static Annotation    exportLicenseTraceAnnotation;
    private static JoinPoint.StaticPart getListLicenseStaticPart;
    private static Annotation    getListLicenseAccessAnnotation;
    private static Annotation    getListLicenseTraceAnnotation;
    private static JoinPoint.StaticPart importLicenseStaticPart;
    private static Annotation    importLicenseAccessAnnotation;
    private static Annotation    importLicenseTraceAnnotation;
    private static JoinPoint.StaticPart validateLicensesStaticPart;
    private static Annotation    validateLicensesAccessAnnotation;
    private static Annotation    validateLicensesTraceAnnotation;
    private static JoinPoint.StaticPart validateLicenseStaticPart;
    private static Annotation    validateLicenseAccessAnnotation;
    private static Annotation    validateLicenseTraceAnnotation;

    static {
        // Runs when the class initializes. It sits after the field declarations, so any
        // initializers later given to those fields would run first instead of overwriting the
        // static parts built here.
        initJoinPoints();
    }
}
