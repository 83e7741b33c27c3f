/*
 * Sends each XML entry request through a fixed stack of around-advice layers before it reaches
 * XMLEntryService. Each public method packs its arguments into a join point and a closure and
 * hands them to the tracer. Each closure then runs the next static aroundBody method, which wraps
 * the next layer, until the last one makes a plain call on the service field. The join point
 * static parts and the annotation slots are static, so all instances and threads share them; the
 * static initializer must fill the static parts before the first call. Every layer catches
 * Throwable and passes it outward unchanged through rethrow$, so an ARException from the service
 * reaches the caller as itself, after the plugin rollback has seen it.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.XMLEntryService;
import com.zaldetra.arsys.server.facade.XmlEntryFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.EntryApiMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.PluginServiceTransactionHandler;
import java.lang.annotation.Annotation;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Facade over the XML entry calls. Each public method builds its join point and runs the woven
 * chain: API tracing, access control (not for the NoAuth calls), the transaction manager with the
 * plugin commit or rollback around it, and the Spring transaction. The innermost body hands the
 * arguments, in the order the internal API passes them, to XMLEntryService; the NoAuth calls do
 * the same work without the access check.
 */
public class XmlEntryFacadeImpl implements XmlEntryFacade {

    /**
     * Every XML entry call ends in this service. It must be set before any facade method is
     * called.
     */
    private XMLEntryService xmlEntryService;

    // One static join point part per public method; the annotation slots are filled on first use.
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Slot 0 holds xmlCreateEntry's AccessControlledMethod annotation and slot 1 its
     * TraceableApiMethod annotation. Methods with an access check use two slots each; the NoAuth
     * methods use one, because only the tracer needs their annotation.
     */
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    /**
     * ajc$tjp_1 and ajc$anno$2 serve xmlCreateEntryNoAuth. The single slot holds its trace
     * annotation.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static Annotation ajc$anno$2;
    /**
     * ajc$tjp_2 serves xmlSetEntry, with ajc$anno$3 for the access annotation and ajc$anno$4 for
     * the trace annotation.
     */
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static Annotation ajc$anno$3;
    private static Annotation ajc$anno$4;
    /**
     * ajc$tjp_3 and ajc$anno$5 serve xmlSetEntryNoAuth.
     */
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static Annotation ajc$anno$5;
    /**
     * ajc$tjp_4 serves xmlGetEntry, with ajc$anno$6 for the access annotation and ajc$anno$7 for
     * the trace annotation.
     */
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static Annotation ajc$anno$6;
    private static Annotation ajc$anno$7;
    /**
     * ajc$tjp_5 serves xmlDeleteEntry, with ajc$anno$8 for the access annotation and ajc$anno$9
     * for the trace annotation.
     */
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static Annotation ajc$anno$8;
    private static Annotation ajc$anno$9;
    /**
     * ajc$tjp_6 and ajc$anno$10 serve xmlDeleteEntryNoAuth.
     */
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static Annotation ajc$anno$10;
    /**
     * ajc$tjp_7 serves xmlServiceEntry, with ajc$anno$11 for the access annotation and ajc$anno$12
     * for the trace annotation.
     */
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static Annotation ajc$anno$11;
    private static Annotation ajc$anno$12;

    static {
        // This must run before any facade call. Factory.makeJP and the Spring transaction aspect
        // both read the ajc$tjp fields, and those stay null until ajc$preClinit fills them.
        ajc$preClinit();
    }

    /**
     * Leaves the service null.
     */
    public XmlEntryFacadeImpl() {
    }

    /**
     * This constructor or setXmlEntryService supplies the service. The innermost bodies read the
     * field on every request, so a later setter call takes effect from the next request on.
     */
    public XmlEntryFacadeImpl(XMLEntryService xmlEntryService) {
        this.xmlEntryService = xmlEntryService;
    }

    /**
     * The setter has no null check. A null service shows up only when a request reaches the
     * innermost body, as a NullPointerException. Because that is an Exception, the plugin
     * handler's rollback sees it like any other failure.
     */
    public void setXmlEntryService(XMLEntryService xmlEntryService) {
        this.xmlEntryService = xmlEntryService;
    }

    /**
     * Creates an entry from XML after tracing and an access check at ValidUser with ARSystem
     * licensing, and returns the string the service gives back. The ARSystem licensing level is
     * the one setting that differs from xmlServiceEntry, whose check names no licensing level.
     */
    @TraceableApiMethod(logMessage = "as user %s, callContext.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem)
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public String xmlCreateEntry(CallContext callContext, String schemaName, String xmlData, String optionsXml) throws ARException {
        try {
            // The join point carries this instance as both this and target, and the four arguments
            // in declaration order. The tracer and every inner layer receive this same join point
            // object.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { callContext, schemaName, xmlData, optionsXml });
            // Closure 7 is the proceed step the tracer calls; it runs xmlCreateEntry_aroundBody6,
            // the access-check layer. linkClosureAndJoinPoint ties the closure to the join point
            // so that proceed() on it moves one layer inward.
            ProceedingJoinPoint proceeding = new XmlEntryFacadeImpl$AjcClosure7(new Object[] { this, callContext, schemaName, xmlData, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648);
            // The first call looks up the trace annotation by reflection and stores it in
            // ajc$anno$1; later calls reuse the stored value. If getDeclaredMethod threw, that
            // exception would leave through the catch below unchanged.
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = XmlEntryFacadeImpl.class.getDeclaredMethod("xmlCreateEntry", CallContext.class, String.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$1 = annotation;
            }
            // The tracer's return value is the service result after it has passed back out through
            // every layer. The chain is typed Object, so the result is cast back to String here.
            return (String) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            // rethrow$ always throws, so this throw is never reached. It only lets the compiler
            // see that the method ends here.
            throw rethrow$(thrown);
        }
    }

    /**
     * Does the same work as xmlCreateEntry, but has no AccessControlledMethod, so no authorization
     * or licensing check runs. The tracer, the plugin layer and both transaction layers still
     * apply.
     */
    @TraceableApiMethod(logMessage = "as user %s, callContext.getUser()")
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public String xmlCreateEntryNoAuth(CallContext callContext, String schemaName, String xmlInputData, String optionsXml) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { callContext, schemaName, xmlInputData, optionsXml });
            // Closure 13 runs xmlCreateEntryNoAuth_aroundBody12, the plugin and
            // transaction-manager layer, directly; no access interceptor sits between the tracer
            // and the transactions.
            ProceedingJoinPoint proceeding = new XmlEntryFacadeImpl$AjcClosure13(new Object[] { this, callContext, schemaName, xmlInputData, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648);
            // ajc$anno$2 is this method's only annotation slot, because only the tracer needs an
            // annotation here.
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = XmlEntryFacadeImpl.class.getDeclaredMethod("xmlCreateEntryNoAuth", CallContext.class, String.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$2 = annotation;
            }
            return (String) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Updates an entry with the same tracing and ValidUser/ARSystem check as xmlCreateEntry. All
     * seven arguments reach XMLEntryService.xmlSetEntry unchanged and in the same order.
     */
    @TraceableApiMethod(logMessage = "as user %s, callContext.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem)
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public String xmlSetEntry(CallContext callContext, String schemaName, String entryId, String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml) throws ARException {
        try {
            // The join point array lists the seven arguments in the order the signature in
            // ajc$tjp_2 names them. If they drifted apart, advice reading arguments by position
            // would get the wrong ones.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml, optionsXml });
            // Closure 21 runs xmlSetEntry_aroundBody20, the access-check layer.
            ProceedingJoinPoint proceeding = new XmlEntryFacadeImpl$AjcClosure21(new Object[] { this, callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648);
            // ajc$anno$4 caches the trace annotation. The access annotation is cached separately
            // in ajc$anno$3 by the access layer.
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = XmlEntryFacadeImpl.class.getDeclaredMethod("xmlSetEntry", CallContext.class, String.class, String.class, String.class, String.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$4 = annotation;
            }
            return (String) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Does the same work as xmlSetEntry with no access check. The transaction settings match
     * xmlSetEntry's.
     */
    @TraceableApiMethod(logMessage = "as user %s, callContext.getUser()")
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public String xmlSetEntryNoAuth(CallContext callContext, String schemaName, String entryId, String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] { callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml, optionsXml });
            // Closure 27 runs xmlSetEntryNoAuth_aroundBody26, the plugin layer, skipping the
            // access interceptor.
            ProceedingJoinPoint proceeding = new XmlEntryFacadeImpl$AjcClosure27(new Object[] { this, callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                annotation = XmlEntryFacadeImpl.class.getDeclaredMethod("xmlSetEntryNoAuth", CallContext.class, String.class, String.class, String.class, String.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            return (String) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * This is the only call here marked readOnly = true. The Spring transaction layer reads that
     * setting through ajc$tjp_4. Its access check names ValidUser and leaves licensing at the
     * annotation's default.
     */
    @TraceableApiMethod(logMessage = "as user %s, callContext.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @EntryApiMethod
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @Override
    public String xmlGetEntry(CallContext callContext, String schemaName, String xmlInternalEntryIds, String xmlReturnFieldIds, String qualificationXml) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] { callContext, schemaName, xmlInternalEntryIds, xmlReturnFieldIds, qualificationXml });
            // Closure 35 runs xmlGetEntry_aroundBody34, the access-check layer.
            ProceedingJoinPoint proceeding = new XmlEntryFacadeImpl$AjcClosure35(new Object[] { this, callContext, schemaName, xmlInternalEntryIds, xmlReturnFieldIds, qualificationXml, joinPoint }).linkClosureAndJoinPoint(69648);
            // ajc$anno$7 caches the trace annotation; ajc$anno$6 holds the access annotation.
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                annotation = XmlEntryFacadeImpl.class.getDeclaredMethod("xmlGetEntry", CallContext.class, String.class, String.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            // The returned string is whatever XMLEntryService.xmlGetEntry produced. No layer in
            // this class changes it on the way out.
            return (String) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Deletes entries behind a ValidUser/ARSystem check. The method returns nothing, so no result
     * travels back through the layers.
     */
    @TraceableApiMethod(logMessage = "as user %s, callContext.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem)
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public void xmlDeleteEntry(CallContext callContext, String schemaName, String xmlInternalEntryIds, String xmlFieldIds, String qualificationXml, String optionsXml) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] { callContext, schemaName, xmlInternalEntryIds, xmlFieldIds, qualificationXml, optionsXml });
            // Closure 43 runs xmlDeleteEntry_aroundBody42, the access-check layer.
            ProceedingJoinPoint proceeding = new XmlEntryFacadeImpl$AjcClosure43(new Object[] { this, callContext, schemaName, xmlInternalEntryIds, xmlFieldIds, qualificationXml, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                annotation = XmlEntryFacadeImpl.class.getDeclaredMethod("xmlDeleteEntry", CallContext.class, String.class, String.class, String.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            // The tracer returns an Object that is dropped here, because the method is void.
            ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Does the same delete as xmlDeleteEntry with no access check. It still runs in a read-write
     * transaction with rollback on ARException.
     */
    @TraceableApiMethod(logMessage = "as user %s, callContext.getUser()")
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public void xmlDeleteEntryNoAuth(CallContext callContext, String schemaName, String xmlInternalEntryIds, String xmlFieldIds, String qualificationXml, String optionsXml) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] { callContext, schemaName, xmlInternalEntryIds, xmlFieldIds, qualificationXml, optionsXml });
            // Closure 49 runs xmlDeleteEntryNoAuth_aroundBody48, the plugin layer, skipping the
            // access interceptor.
            ProceedingJoinPoint proceeding = new XmlEntryFacadeImpl$AjcClosure49(new Object[] { this, callContext, schemaName, xmlInternalEntryIds, xmlFieldIds, qualificationXml, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$10;
            if (annotation == null) {
                annotation = XmlEntryFacadeImpl.class.getDeclaredMethod("xmlDeleteEntryNoAuth", CallContext.class, String.class, String.class, String.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$10 = annotation;
            }
            ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Runs the service-entry call behind a ValidUser check that names no licensing level, inside a
     * read-write transaction. All seven arguments reach XMLEntryService.xmlServiceEntry in order.
     */
    @TraceableApiMethod(logMessage = "as user %s, callContext.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public String xmlServiceEntry(CallContext callContext, String schemaName, String entryId, String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] { callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml, optionsXml });
            // Closure 57 runs xmlServiceEntry_aroundBody56, the access-check layer.
            ProceedingJoinPoint proceeding = new XmlEntryFacadeImpl$AjcClosure57(new Object[] { this, callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$12;
            if (annotation == null) {
                annotation = XmlEntryFacadeImpl.class.getDeclaredMethod("xmlServiceEntry", CallContext.class, String.class, String.class, String.class, String.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$12 = annotation;
            }
            return (String) ApiTracer.aspectOf().monitor(proceeding, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * This is the innermost step for xmlCreateEntry. The method is static, so it reads the service
     * from the instance passed in as ajc$this rather than from this.
     */
    static final String xmlCreateEntry_aroundBody0(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlData, String optionsXml, JoinPoint joinPoint) {
        try {
            return ajc$this.xmlEntryService.xmlCreateEntry(callContext, schemaName, xmlData, optionsXml);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final String xmlCreateEntry_aroundBody2(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlData, String optionsXml, JoinPoint joinPoint) {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new XmlEntryFacadeImpl$AjcClosure1(new Object[] { ajc$this, callContext, schemaName, xmlData, optionsXml, joinPoint }), ajc$tjp_0);
    }

    /**
     * Plugin layer around the AR transaction manager, which in turn wraps the Spring transaction
     * through closure 3. The copy cache is set first and reset in a finally. Commit then runs only
     * after a normal return, and any Exception, including one thrown by commit, goes to rollback
     * before it moves outward.
     */
    static final String xmlCreateEntry_aroundBody4(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlData, String optionsXml, JoinPoint joinPoint) {
        try {
            try {
                String result;
                try {
                    // setCopyCache and resetCopyCache work as a pair on the same join point. The
                    // finally below keeps a failed call from leaving the cache set.
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (String) ARTransactionalManager.aspectOf().manageTransaction(
                            new XmlEntryFacadeImpl$AjcClosure3(new Object[] { ajc$this, callContext, schemaName, xmlData, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                // Commit sits outside the finally, so a call that failed never commits. A commit
                // that throws lands in the catch and is rolled back, with its own exception as the
                // cause.
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                // Only Exception is caught here. An Error skips this rollback and goes straight to
                // the outer catch.
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                // The same exception object keeps moving outward, so the access interceptor and
                // the tracer still see the service's ARException.
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer. The interceptor receives closure 5, which runs aroundBody4, and this
     * method's AccessControlledMethod annotation with ValidUser authorization and ARSystem
     * licensing.
     */
    static final String xmlCreateEntry_aroundBody6(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlData, String optionsXml, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new XmlEntryFacadeImpl$AjcClosure5(new Object[] { ajc$this, callContext, schemaName, xmlData, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648);
            // The annotation is read from the public xmlCreateEntry because it is declared there
            // and not on this static body. It is cached in ajc$anno$0 after the first lookup.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = XmlEntryFacadeImpl.class.getDeclaredMethod("xmlCreateEntry", CallContext.class, String.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            return (String) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Calls the same service method as xmlCreateEntry. The NoAuth variant differs only in the
     * layers above this call.
     */
    static final String xmlCreateEntryNoAuth_aroundBody8(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlInputData, String optionsXml, JoinPoint joinPoint) {
        try {
            return ajc$this.xmlEntryService.xmlCreateEntry(callContext, schemaName, xmlInputData, optionsXml);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final String xmlCreateEntryNoAuth_aroundBody10(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlInputData, String optionsXml, JoinPoint joinPoint) {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new XmlEntryFacadeImpl$AjcClosure9(new Object[] { ajc$this, callContext, schemaName, xmlInputData, optionsXml, joinPoint }), ajc$tjp_1);
    }

    /**
     * This layer works the same way as xmlCreateEntry_aroundBody4: copy cache, then the manager
     * (with closure 11 leading to aroundBody10), reset, commit or rollback.
     */
    static final String xmlCreateEntryNoAuth_aroundBody12(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlInputData, String optionsXml, JoinPoint joinPoint) {
        try {
            try {
                String result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (String) ARTransactionalManager.aspectOf().manageTransaction(
                            new XmlEntryFacadeImpl$AjcClosure11(new Object[] { ajc$this, callContext, schemaName, xmlInputData, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                // The plugin commit gets the created entry's result string, only after the manager
                // returned normally.
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * This is the innermost step for xmlSetEntry; the arguments keep their order on the way to the
     * service.
     */
    static final String xmlSetEntry_aroundBody14(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        try {
            return ajc$this.xmlEntryService.xmlSetEntry(callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml,
                    optionsXml);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final String xmlSetEntry_aroundBody16(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new XmlEntryFacadeImpl$AjcClosure15(new Object[] { ajc$this, callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml, optionsXml, joinPoint }), ajc$tjp_2);
    }

    /**
     * Plugin and manager layer for xmlSetEntry; closure 17 leads into aroundBody16, the Spring
     * transaction.
     */
    static final String xmlSetEntry_aroundBody18(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        try {
            try {
                String result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (String) ARTransactionalManager.aspectOf().manageTransaction(
                            new XmlEntryFacadeImpl$AjcClosure17(new Object[] { ajc$this, callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                // Commit sees the set call's result string and runs only after the cache has been
                // reset.
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access layer for xmlSetEntry. Closure 19 runs aroundBody18, and the cached annotation in
     * ajc$anno$3 carries ValidUser and ARSystem.
     */
    static final String xmlSetEntry_aroundBody20(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new XmlEntryFacadeImpl$AjcClosure19(new Object[] { ajc$this, callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                // This looks up the annotation with the full seven-String signature of
                // xmlSetEntry. Changing that method's parameters would make the lookup fail at
                // runtime.
                annotation = XmlEntryFacadeImpl.class.getDeclaredMethod("xmlSetEntry", CallContext.class, String.class, String.class, String.class, String.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            return (String) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Goes to the same service call as xmlSetEntry; the only difference is the missing access
     * layer above.
     */
    static final String xmlSetEntryNoAuth_aroundBody22(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        try {
            return ajc$this.xmlEntryService.xmlSetEntry(callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml,
                    optionsXml);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * ajc$tjp_3 makes the Spring advice read xmlSetEntryNoAuth's own transaction settings.
     */
    static final String xmlSetEntryNoAuth_aroundBody24(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new XmlEntryFacadeImpl$AjcClosure23(new Object[] { ajc$this, callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml, optionsXml, joinPoint }), ajc$tjp_3);
    }

    /**
     * Plugin and manager layer for xmlSetEntryNoAuth, with closure 25 leading to aroundBody24.
     */
    static final String xmlSetEntryNoAuth_aroundBody26(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        try {
            try {
                String result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (String) ARTransactionalManager.aspectOf().manageTransaction(
                            new XmlEntryFacadeImpl$AjcClosure25(new Object[] { ajc$this, callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * This is the innermost step for xmlGetEntry. It returns the service's string as the read
     * result.
     */
    static final String xmlGetEntry_aroundBody28(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlInternalEntryIds, String xmlReturnFieldIds, String qualificationXml, JoinPoint joinPoint) {
        try {
            return ajc$this.xmlEntryService.xmlGetEntry(callContext, schemaName, xmlInternalEntryIds, xmlReturnFieldIds,
                    qualificationXml);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Through ajc$tjp_4 the Spring advice picks up readOnly = true, so this is the one read-only
     * transaction among these calls.
     */
    static final String xmlGetEntry_aroundBody30(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlInternalEntryIds, String xmlReturnFieldIds, String qualificationXml, JoinPoint joinPoint) {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new XmlEntryFacadeImpl$AjcClosure29(new Object[] { ajc$this, callContext, schemaName, xmlInternalEntryIds, xmlReturnFieldIds, qualificationXml, joinPoint }), ajc$tjp_4);
    }

    /**
     * The plugin copy-cache, commit and rollback steps run for this read call too, in the same
     * order as for the writes.
     */
    static final String xmlGetEntry_aroundBody32(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlInternalEntryIds, String xmlReturnFieldIds, String qualificationXml, JoinPoint joinPoint) {
        try {
            try {
                String result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (String) ARTransactionalManager.aspectOf().manageTransaction(
                            new XmlEntryFacadeImpl$AjcClosure31(new Object[] { ajc$this, callContext, schemaName, xmlInternalEntryIds, xmlReturnFieldIds, qualificationXml, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                // For a read, commit receives the fetched string as its result.
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access layer for xmlGetEntry. The annotation cached in ajc$anno$6 names ValidUser and gives
     * no explicit licensing level.
     */
    static final String xmlGetEntry_aroundBody34(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlInternalEntryIds, String xmlReturnFieldIds, String qualificationXml, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new XmlEntryFacadeImpl$AjcClosure33(new Object[] { ajc$this, callContext, schemaName, xmlInternalEntryIds, xmlReturnFieldIds, qualificationXml, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = XmlEntryFacadeImpl.class.getDeclaredMethod("xmlGetEntry", CallContext.class, String.class, String.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            return (String) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * This is the innermost step for xmlDeleteEntry. The service returns nothing, so this body
     * yields no value.
     */
    static final void xmlDeleteEntry_aroundBody36(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlInternalEntryIds, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        try {
            ajc$this.xmlEntryService.xmlDeleteEntry(callContext, schemaName, xmlInternalEntryIds, xmlFieldIds, qualificationXml,
                    optionsXml);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The Spring advice's return value is ignored because the delete produces none; ajc$tjp_5
     * still selects xmlDeleteEntry's transaction settings.
     */
    static final void xmlDeleteEntry_aroundBody38(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlInternalEntryIds, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new XmlEntryFacadeImpl$AjcClosure37(new Object[] { ajc$this, callContext, schemaName, xmlInternalEntryIds, xmlFieldIds, qualificationXml, optionsXml, joinPoint }), ajc$tjp_5);
    }

    /**
     * Follows the same plugin and manager order as the other layers, but has no result to capture.
     */
    static final void xmlDeleteEntry_aroundBody40(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlInternalEntryIds, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        try {
            try {
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    ARTransactionalManager.aspectOf().manageTransaction(
                            new XmlEntryFacadeImpl$AjcClosure39(new Object[] { ajc$this, callContext, schemaName, xmlInternalEntryIds, xmlFieldIds, qualificationXml, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                // There is no result to hand over, so commit receives null for every delete.
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, null);
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access layer for xmlDeleteEntry, using the annotation cached in ajc$anno$8 and closure 41,
     * which leads into aroundBody40.
     */
    static final void xmlDeleteEntry_aroundBody42(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlInternalEntryIds, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new XmlEntryFacadeImpl$AjcClosure41(new Object[] { ajc$this, callContext, schemaName, xmlInternalEntryIds, xmlFieldIds, qualificationXml, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                annotation = XmlEntryFacadeImpl.class.getDeclaredMethod("xmlDeleteEntry", CallContext.class, String.class, String.class, String.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            // The interceptor's return value is dropped because the facade method is void.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Calls the same service delete as xmlDeleteEntry with the same argument order.
     */
    static final void xmlDeleteEntryNoAuth_aroundBody44(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlInternalEntryIds, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        try {
            ajc$this.xmlEntryService.xmlDeleteEntry(callContext, schemaName, xmlInternalEntryIds, xmlFieldIds, qualificationXml,
                    optionsXml);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * ajc$tjp_6 ties the Spring advice to xmlDeleteEntryNoAuth's own read-write settings.
     */
    static final void xmlDeleteEntryNoAuth_aroundBody46(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlInternalEntryIds, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new XmlEntryFacadeImpl$AjcClosure45(new Object[] { ajc$this, callContext, schemaName, xmlInternalEntryIds, xmlFieldIds, qualificationXml, optionsXml, joinPoint }), ajc$tjp_6);
    }

    /**
     * Plugin and manager layer for xmlDeleteEntryNoAuth, with closure 47 leading into
     * aroundBody46.
     */
    static final void xmlDeleteEntryNoAuth_aroundBody48(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String xmlInternalEntryIds, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        try {
            try {
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    ARTransactionalManager.aspectOf().manageTransaction(
                            new XmlEntryFacadeImpl$AjcClosure47(new Object[] { ajc$this, callContext, schemaName, xmlInternalEntryIds, xmlFieldIds, qualificationXml, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                // As with xmlDeleteEntry, commit receives null because the delete returns nothing.
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, null);
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * This is the innermost step for xmlServiceEntry. The seven arguments reach
     * XMLEntryService.xmlServiceEntry in declaration order.
     */
    static final String xmlServiceEntry_aroundBody50(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        try {
            return ajc$this.xmlEntryService.xmlServiceEntry(callContext, schemaName, entryId, xmlData, xmlFieldIds,
                    qualificationXml, optionsXml);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * ajc$tjp_7 makes the Spring advice apply xmlServiceEntry's read-write,
     * rollback-on-ARException settings.
     */
    static final String xmlServiceEntry_aroundBody52(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new XmlEntryFacadeImpl$AjcClosure51(new Object[] { ajc$this, callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml, optionsXml, joinPoint }), ajc$tjp_7);
    }

    /**
     * Plugin and manager layer for xmlServiceEntry, with closure 53 leading into aroundBody52.
     */
    static final String xmlServiceEntry_aroundBody54(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        try {
            try {
                String result;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(joinPoint);
                    result = (String) ARTransactionalManager.aspectOf().manageTransaction(
                            new XmlEntryFacadeImpl$AjcClosure53(new Object[] { ajc$this, callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(joinPoint);
                }
                // Commit receives the service-entry result string, only after a normal return and
                // after the cache reset.
                PluginServiceTransactionHandler.aspectOf().commit(joinPoint, result);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(joinPoint, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access layer for xmlServiceEntry. The annotation in ajc$anno$11 names ValidUser only, so
     * this check differs from xmlSetEntry's even though the arguments match.
     */
    static final String xmlServiceEntry_aroundBody56(XmlEntryFacadeImpl ajc$this, CallContext callContext, String schemaName, String entryId, String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint proceeding = new XmlEntryFacadeImpl$AjcClosure55(new Object[] { ajc$this, callContext, schemaName, entryId, xmlData, xmlFieldIds, qualificationXml, optionsXml, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                annotation = XmlEntryFacadeImpl.class.getDeclaredMethod("xmlServiceEntry", CallContext.class, String.class, String.class, String.class, String.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$11 = annotation;
            }
            return (String) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }


    /**
     * Builds one method-execution static part per public method, each from the declaring class,
     * colon-separated parameter types and names, and the declared exception. makeJP and the
     * transaction aspect read these parts, so each one must stay in step with its method's real
     * signature.
     */
    private static void ajc$preClinit() {
        // A single factory, tied to this class and its source file name, produces all eight static
        // parts.
        Factory factory = new Factory("XmlEntryFacadeImpl.java", XmlEntryFacadeImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlCreateEntry",
                "com.zaldetra.arsys.server.facade.impl.XmlEntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String",
                "callContext:schemaName:xmlData:optionsXml", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 83);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlCreateEntryNoAuth",
                "com.zaldetra.arsys.server.facade.impl.XmlEntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String",
                "callContext:schemaName:xmlInputData:optionsXml", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 102);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlSetEntry",
                "com.zaldetra.arsys.server.facade.impl.XmlEntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "callContext:schemaName:entryId:xmlData:xmlFieldIds:qualificationXml:optionsXml", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 122);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlSetEntryNoAuth",
                "com.zaldetra.arsys.server.facade.impl.XmlEntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "callContext:schemaName:entryId:xmlData:xmlFieldIds:qualificationXml:optionsXml", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 141);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlGetEntry",
                "com.zaldetra.arsys.server.facade.impl.XmlEntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "callContext:schemaName:xmlInternalEntryIds:xmlReturnFieldIds:qualificationXml", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 161);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlDeleteEntry",
                "com.zaldetra.arsys.server.facade.impl.XmlEntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "callContext:schemaName:xmlInternalEntryIds:xmlFieldIds:qualificationXml:optionsXml", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 181);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlDeleteEntryNoAuth",
                "com.zaldetra.arsys.server.facade.impl.XmlEntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "callContext:schemaName:xmlInternalEntryIds:xmlFieldIds:qualificationXml:optionsXml", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 200);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "xmlServiceEntry",
                "com.zaldetra.arsys.server.facade.impl.XmlEntryFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "callContext:schemaName:entryId:xmlData:xmlFieldIds:qualificationXml:optionsXml", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 220);
    }

    // Throws any throwable unchanged without the compiler asking for it to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the throwable leaves as
        // its own type, checked or not. The declared RuntimeException return value is never
        // produced.
        throw (T) thrown;
    }
}
