/*
 * Serves document definitions by handing each request to DocumentService only after a stack of
 * around-advice has run. Reads use the class-level read-only transaction; create, delete and
 * update use method-level read-write ones. A public method builds its JoinPoint from a static part
 * prepared at class load and gives ApiTracer a closure holding the instance and arguments. Each
 * later layer is a static aroundBody method that proceeds through a closure to the next, down to
 * the service call. Annotation lookups are cached in static fields shared by all instances, and an
 * update takes one extra hop through a private helper with its own transaction steps.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.DocumentService;
import com.zaldetra.arsys.server.facade.DocumentFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.lang.annotation.Annotation;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Facade over document definitions. Each public method packs its arguments into an AspectJ join
 * point and runs the advice chain (API tracing, access control, AR transaction management, Spring
 * transaction) around the call to DocumentService.
 */
@Transactional(readOnly = true, rollbackFor = ARException.class)
public class DocumentFacadeImpl implements DocumentFacade {

    /**
     * Set once in the constructor. The static body methods reach it through the facade instance
     * they are given.
     */
    private final DocumentService documentService;

    /**
     * Twelve join point static parts, one per advised method including the private helper, set by
     * ajc$preClinit. Twenty-two annotation slots, two per public method, are filled on first use.
     * In each pair the even slot holds the method's AccessControlledMethod and the odd slot its
     * TraceableApiMethod, e.g. ajc$anno$0 and ajc$anno$1 for isDocumentExist. All are static, so
     * every facade instance shares them.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static Annotation ajc$anno$2;
    private static Annotation ajc$anno$3;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static Annotation ajc$anno$4;
    private static Annotation ajc$anno$5;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static Annotation ajc$anno$6;
    private static Annotation ajc$anno$7;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static Annotation ajc$anno$8;
    private static Annotation ajc$anno$9;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static Annotation ajc$anno$10;
    private static Annotation ajc$anno$11;
    /**
     * ajc$tjp_6 belongs to setDocumentInMultipleDbTransaction and has no annotation slots beside
     * it, because that helper runs without the tracer and access-control steps. The annotation
     * numbering therefore runs straight on from setDocument's ajc$anno$11 to getDocuments'
     * ajc$anno$12.
     */
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static Annotation ajc$anno$12;
    private static Annotation ajc$anno$13;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static Annotation ajc$anno$14;
    private static Annotation ajc$anno$15;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static Annotation ajc$anno$16;
    private static Annotation ajc$anno$17;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static Annotation ajc$anno$18;
    private static Annotation ajc$anno$19;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static Annotation ajc$anno$20;
    private static Annotation ajc$anno$21;

    static {
        // Runs before any facade method can be called; without it the static parts would still be
        // null when the public methods and the Spring steps pass them on.
        ajc$preClinit();
    }

    /**
     * The service is the only collaborator held per instance; every aspect is reached through
     * static aspectOf calls. A null service is not caught here and would only surface inside an
     * innermost body, after tracing, access control and both transaction steps have been entered.
     */
    public DocumentFacadeImpl(DocumentService documentService) {
        this.documentService = documentService;
    }

    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public boolean isDocumentExist(CallContext context, String name) throws ARException {
        try {
            // With two arguments the makeJP overload that takes them separately is enough; the
            // methods with three or more arguments pass an Object array instead.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, context, name);
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure array holds the instance, both arguments and the outer join point.
            // ApiTracer proceeds through it, so tracing wraps every later step, access control
            // included.
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure7(new Object[] { this, context, name, joinPoint }).linkClosureAndJoinPoint(69648);
            // The TraceableApiMethod is fetched by reflection on the first call only and then kept
            // in ajc$anno$1. The write is unsynchronised, so two threads arriving together may
            // each do the lookup; both store an equal annotation.
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                // The parameter classes must match the declaration exactly; a mismatch makes
                // getDeclaredMethod throw NoSuchMethodException, which the catch below passes to
                // the caller unchanged.
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("isDocumentExist", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$1 = annotation;
            }
            // The tracer hands back an Object; Conversions.booleanValue turns it into the
            // primitive the interface method declares.
            return Conversions.booleanValue(tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation));
        } catch (Throwable thrown) {
            // Besides ARException, this catch also receives NoSuchMethodException from the lookup
            // above; rethrow lets either leave a method whose throws clause names only
            // ARException.
            throw rethrow(thrown);
        }
    }

    /**
     * Unlike the class default, this read declares noRollbackFor ARException. An ARException
     * thrown while fetching the document therefore does not mark the read-only Spring transaction
     * for rollback, though it still propagates to the caller.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(readOnly = true, noRollbackFor = ARException.class)
    public Document getDocument(CallContext context, String name, DocumentGetCriteria criteria) throws ARException {
        try {
            // Three arguments exceed the separate-argument makeJP overloads, so context, name and
            // criteria go in an Object array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, name, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure array ends with the outer join point after the three arguments, as every
            // closure array in this class does.
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure15(new Object[] { this, context, name, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                // The lookup names all three parameter types; if getDocument's signature changes
                // and this list does not, the first call fails with NoSuchMethodException.
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("getDocument", CallContext.class, String.class, DocumentGetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$3 = annotation;
            }
            // The advice chain returns Object, so the Document is cast here; a null result
            // survives the cast as null.
            return (Document) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Guest-level listing of document names under the class-level read-only transaction. The
     * primitive changedSince cannot go into an Object array as is, so it is boxed with
     * Conversions.longObject for the join point and the closure. The static aroundBody methods
     * declare it as long again.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public List<String> getDocumentNames(CallContext context, long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
        try {
            // changedSince is boxed once here for the join point and once more below for the
            // closure; both boxes hold the same value.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { context, Conversions.longObject(changedSince), propsToSearch });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure23(new Object[] { this, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("getDocumentNames", CallContext.class, long.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            // The cast to List<String> is unchecked. The element type is not tested here, so a
            // wrong element type would only show where a caller reads an element.
            return (List<String>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, designCall = true)
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public void createDocument(CallContext context, Document document) throws ARException {
        try {
            // Two arguments, so makeJP takes them separately.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, context, document);
            ApiTracer tracer = ApiTracer.aspectOf();
            // ApiTracer runs first, then, through this closure, the access-control step for
            // createDocument, which reads ajc$anno$6.
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure31(new Object[] { this, context, document, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("createDocument", CallContext.class, Document.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            // The interface method returns nothing, so the Object that comes back from the tracer
            // is dropped.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Guard and transaction settings match createDocument's. Only the service call at the bottom
     * of the chain differs, taking the document's name rather than a Document.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, designCall = true)
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public void deleteDocument(CallContext context, String name) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, context, name);
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure39(new Object[] { this, context, name, joinPoint }).linkClosureAndJoinPoint(69648);
            // The cache slot differs per method: deleteDocument uses ajc$anno$9 here and
            // ajc$anno$8 in its access step. Pointing at another method's slot would hand the
            // tracer that method's annotation.
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("deleteDocument", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same SubAdministrator guard and read-write settings as createDocument, but its innermost
     * body does not call the service directly. It calls setDocumentInMultipleDbTransaction, so an
     * update passes ARTransactionalManager and the Spring step twice: the outer pair for
     * setDocument, the inner pair for the helper.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, designCall = true)
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public void setDocument(CallContext context, Document document, DocumentSetCriteria criteria) throws ARException {
        try {
            // Three arguments, so the Object array form of makeJP is used, as in getDocument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] { context, document, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure47(new Object[] { this, context, document, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                // The reflective lookup uses setDocument's own three parameter types; the helper
                // with the same parameter list is never looked up, because it has no annotation
                // slot.
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("setDocument", CallContext.class, Document.class, DocumentSetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$11 = annotation;
            }
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Carries the write transaction settings for setDocument, which itself also runs with the same
     * write settings. The call goes through ARTransactionalManager and the Spring transaction
     * aspect again, with readOnly=false.
     */
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    private void setDocumentInMultipleDbTransaction(CallContext context, Document document, DocumentSetCriteria criteria) throws ARException {
        try {
            // Unlike the public methods, this helper gets no tracer and no access check. In this
            // class it is called only from setDocument's innermost body, after both have already
            // run for setDocument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] { context, document, criteria });
            // ARTransactionalManager receives the linked closure directly, with no annotation to
            // read. Its result is discarded because the helper returns nothing.
            ARTransactionalManager.aspectOf().manageTransaction(new DocumentFacadeImpl$AjcClosure51(new Object[] { this, context, document, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // An ARException from the inner Spring step or the service arrives here and leaves
            // unchanged, so setDocument's outer transaction steps see the original exception.
            throw rethrow(thrown);
        }
    }

    /**
     * Guest-level bulk read. The primitives changedSince and forDescriptor are boxed with
     * longObject and booleanObject so that all eight arguments fit in the Object array. The other
     * arguments pass on as given.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public List<Document> getDocuments(CallContext context, long changedSince, String owner, boolean forDescriptor, List<String> documentNames, DocumentGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortBy) throws ARException {
        try {
            // The argument order follows the parameter order, matching the names listed for
            // ajc$tjp_7 in ajc$preClinit.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] { context, Conversions.longObject(changedSince), owner, Conversions.booleanObject(forDescriptor), documentNames, criteria, propsToSearch, sortBy });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure59(new Object[] { this, context, Conversions.longObject(changedSince), owner, Conversions.booleanObject(forDescriptor), documentNames, criteria, propsToSearch, sortBy, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                // documentNames and sortBy both erase to List.class, so the reflective lookup
                // names List.class twice, in the positions those parameters hold.
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("getDocuments", CallContext.class, long.class, String.class, boolean.class, List.class, DocumentGetMultiCriteria.class, ObjectPropertyMap.class, List.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$13 = annotation;
            }
            // Unchecked cast to List<Document>; the elements are not inspected here.
            return (List<Document>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Guest-level read of locators rather than full documents. It takes the same changedSince and
     * propsToSearch arguments as getDocumentNames and runs under the class-level read-only
     * transaction.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public List<MetadataDefLocator> getDocumentLocators(CallContext context, long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] { context, Conversions.longObject(changedSince), propsToSearch });
            ApiTracer tracer = ApiTracer.aspectOf();
            // changedSince is boxed for the closure just as in getDocumentNames.
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure67(new Object[] { this, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$15;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("getDocumentLocators", CallContext.class, long.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$15 = annotation;
            }
            // Unchecked cast to List<MetadataDefLocator>; a wrong element type would only show
            // when an element is read.
            return (List<MetadataDefLocator>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Guest-level fetch of full documents for the given locators. The wildcard List parameter
     * erases to List.class in the lookup below and to a raw List in the static aroundBody methods.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public List<Document> getDocumentsByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators, DocumentGetMultiCriteria criteria) throws ARException {
        try {
            // Four arguments, changedSince boxed among them, go in the array; the criteria object
            // passes on unchanged.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] { context, Conversions.longObject(changedSince), locators, criteria });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure75(new Object[] { this, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$17;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("getDocumentsByLocators", CallContext.class, long.class, List.class, DocumentGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$17 = annotation;
            }
            return (List<Document>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Guest-level lookup from name to GUID. Its access annotation, like getDocumentNameByGuid's,
     * leaves out promoteStructAdmin, so these two calls use that attribute's default rather than
     * the true set on every other public method.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    public String getDocumentGuidByName(CallContext context, String name) throws ARException {
        try {
            // context still goes into the join point and every closure, so each advice step
            // receives it even though the service lookup does not.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, context, name);
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure83(new Object[] { this, context, name, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$19;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("getDocumentGuidByName", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$19 = annotation;
            }
            // The String cast accepts a null result unchanged.
            return (String) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Reverse lookup from GUID to name; the closures carry guid where the other single-name
     * methods carry name.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    public String getDocumentNameByGuid(CallContext context, String guid) throws ARException {
        try {
            // Two arguments, so the separate-argument makeJP overload is used.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, context, guid);
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure91(new Object[] { this, context, guid, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$21;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("getDocumentNameByGuid", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$21 = annotation;
            }
            // Cached TraceableApiMethod from ajc$anno$21 goes to the tracer with the closure; the
            // Object returned is cast to String.
            return (String) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of isDocumentExist: the work itself, wrapped by the advice steps below.
     */
    static final boolean isDocumentExist_aroundBody0(DocumentFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            // This call is the only point where isDocumentExist reaches the service; every earlier
            // step only wraps it.
            return facade.documentService.isDocumentExist(context, name);
        } catch (Throwable thrown) {
            // Exceptions leave unchanged, so the Spring step above can match an ARException
            // against the class-level rollback rule.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_0 names isDocumentExist, whose @Transactional settings apply.
    static final boolean isDocumentExist_aroundBody2(DocumentFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        // The closure goes to the Spring advice unlinked, with the static part passed as a
        // separate argument, unlike the other steps, which call linkClosureAndJoinPoint. There is
        // no catch here, so anything thrown passes straight up to the AR transaction step.
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new DocumentFacadeImpl$AjcClosure1(new Object[] { facade, context, name, joinPoint }), ajc$tjp_0));
    }

    /**
     * AR transaction step of isDocumentExist. ARTransactionalManager gets the linked closure and
     * proceeds through it to the Spring step, so the AR transaction surrounds the Spring one.
     */
    static final boolean isDocumentExist_aroundBody4(DocumentFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            // The Object handed back is unboxed to the boolean this step declares.
            return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(new DocumentFacadeImpl$AjcClosure3(new Object[] { facade, context, name, joinPoint }).linkClosureAndJoinPoint(69648)));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step of isDocumentExist. AccessControlInterceptor receives the closure for
     * the transaction steps together with the AccessControlledMethod annotation (Guest,
     * promoteStructAdmin), so both transaction steps sit inside this one.
     */
    static final boolean isDocumentExist_aroundBody6(DocumentFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure5(new Object[] { facade, context, name, joinPoint }).linkClosureAndJoinPoint(69648);
            // ajc$anno$0, the even slot, caches the access annotation apart from the tracer's
            // ajc$anno$1, since each step asks for a different annotation type on the same method.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("isDocumentExist", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // The interceptor's Object result is unboxed here, as in the AR step.
            return Conversions.booleanValue(interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getDocument: the work itself, wrapped by the advice steps below.
     */
    static final Document getDocument_aroundBody8(DocumentFacadeImpl facade, CallContext context, String name, DocumentGetCriteria criteria, JoinPoint joinPoint) {
        try {
            // The service receives the criteria unchanged; the facade adds no defaults of its own.
            return facade.documentService.getDocument(context, name, criteria);
        } catch (Throwable thrown) {
            // An ARException from the service keeps its type, which is what lets getDocument's
            // noRollbackFor rule recognise it in the Spring step.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_1 names getDocument, whose @Transactional settings apply.
    static final Document getDocument_aroundBody10(DocumentFacadeImpl facade, CallContext context, String name, DocumentGetCriteria criteria, JoinPoint joinPoint) {
        // Here noRollbackFor ARException takes effect: an ARException from the service passes
        // upward without marking this read-only transaction for rollback.
        return (Document) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new DocumentFacadeImpl$AjcClosure9(new Object[] { facade, context, name, criteria, joinPoint }), ajc$tjp_1);
    }

    static final Document getDocument_aroundBody12(DocumentFacadeImpl facade, CallContext context, String name, DocumentGetCriteria criteria, JoinPoint joinPoint) {
        try {
            // AR transaction step for getDocument; the Document comes back as Object and is cast.
            return (Document) ARTransactionalManager.aspectOf().manageTransaction(new DocumentFacadeImpl$AjcClosure11(new Object[] { facade, context, name, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for getDocument, reading its Guest, promoteStructAdmin annotation from
     * ajc$anno$2.
     */
    static final Document getDocument_aroundBody14(DocumentFacadeImpl facade, CallContext context, String name, DocumentGetCriteria criteria, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure13(new Object[] { facade, context, name, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            // Slot ajc$anno$2 is getDocument's access slot; its tracer slot is ajc$anno$3.
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("getDocument", CallContext.class, String.class, DocumentGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            return (Document) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getDocumentNames: the work itself, wrapped by the advice steps below.
     */
    static final List getDocumentNames_aroundBody16(DocumentFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            // changedSince arrives here as a primitive long again, so the service gets the plain
            // value the caller passed.
            return facade.documentService.getDocumentNames(context, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_2 names getDocumentNames, whose @Transactional settings apply.
    static final List getDocumentNames_aroundBody18(DocumentFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        // The Spring advice takes the arguments in a closure array, so changedSince is boxed once
        // more before the class-level read-only settings apply.
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new DocumentFacadeImpl$AjcClosure17(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }), ajc$tjp_2);
    }

    static final List getDocumentNames_aroundBody20(DocumentFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            // Boxed again for the AR step's closure; the raw List result is returned without a
            // cast to its element type.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new DocumentFacadeImpl$AjcClosure19(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for getDocumentNames, with its annotation cached in ajc$anno$4.
     */
    static final List getDocumentNames_aroundBody22(DocumentFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure21(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("getDocumentNames", CallContext.class, long.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            // The interceptor's Object is cast to a raw List; the element type is only asserted
            // later, in the public method's cast.
            return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of createDocument: the work itself, wrapped by the advice steps below.
     */
    static final void createDocument_aroundBody24(DocumentFacadeImpl facade, CallContext context, Document document, JoinPoint joinPoint) {
        try {
            // The Document is passed on as received; the facade itself does not inspect or copy
            // it.
            facade.documentService.createDocument(context, document);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_3 names createDocument, whose @Transactional settings apply.
    static final void createDocument_aroundBody26(DocumentFacadeImpl facade, CallContext context, Document document, JoinPoint joinPoint) {
        // Spring step for createDocument. Its read-write setting with rollbackFor ARException
        // means an ARException from the service rolls back the write before it leaves this step.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new DocumentFacadeImpl$AjcClosure25(new Object[] { facade, context, document, joinPoint }), ajc$tjp_3);
    }

    static final void createDocument_aroundBody28(DocumentFacadeImpl facade, CallContext context, Document document, JoinPoint joinPoint) {
        try {
            // The AR step's result is ignored, since createDocument returns nothing.
            ARTransactionalManager.aspectOf().manageTransaction(new DocumentFacadeImpl$AjcClosure27(new Object[] { facade, context, document, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for createDocument; SubAdministrator and designCall come from the
     * annotation cached in ajc$anno$6.
     */
    static final void createDocument_aroundBody30(DocumentFacadeImpl facade, CallContext context, Document document, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure29(new Object[] { facade, context, document, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("createDocument", CallContext.class, Document.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of deleteDocument: the work itself, wrapped by the advice steps below.
     */
    static final void deleteDocument_aroundBody32(DocumentFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            // Only the name identifies the definition to delete; the context travels with it.
            facade.documentService.deleteDocument(context, name);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_4 names deleteDocument, whose @Transactional settings apply.
    static final void deleteDocument_aroundBody34(DocumentFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        // Same read-write, rollback-on-ARException settings as createDocument, read through
        // ajc$tjp_4.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new DocumentFacadeImpl$AjcClosure33(new Object[] { facade, context, name, joinPoint }), ajc$tjp_4);
    }

    static final void deleteDocument_aroundBody36(DocumentFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            // AR transaction step for deleteDocument; nothing is returned.
            ARTransactionalManager.aspectOf().manageTransaction(new DocumentFacadeImpl$AjcClosure35(new Object[] { facade, context, name, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for deleteDocument, with its annotation cached in ajc$anno$8.
     */
    static final void deleteDocument_aroundBody38(DocumentFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure37(new Object[] { facade, context, name, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("deleteDocument", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of setDocument: the work itself, wrapped by the advice steps below.
     */
    static final void setDocument_aroundBody40(DocumentFacadeImpl facade, CallContext context, Document document, DocumentSetCriteria criteria, JoinPoint joinPoint) {
        try {
            // The write settings live on the private helper, so the set runs through it.
            facade.setDocumentInMultipleDbTransaction(context, document, criteria);
        } catch (Throwable thrown) {
            // An ARException raised inside the helper's own transaction steps arrives here and
            // continues up through setDocument's outer steps.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_5 names setDocument, whose @Transactional settings apply.
    static final void setDocument_aroundBody42(DocumentFacadeImpl facade, CallContext context, Document document, DocumentSetCriteria criteria, JoinPoint joinPoint) {
        // Outer Spring step of an update, using ajc$tjp_5; the helper's Spring step, using
        // ajc$tjp_6, runs nested inside it.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new DocumentFacadeImpl$AjcClosure41(new Object[] { facade, context, document, criteria, joinPoint }), ajc$tjp_5);
    }

    static final void setDocument_aroundBody44(DocumentFacadeImpl facade, CallContext context, Document document, DocumentSetCriteria criteria, JoinPoint joinPoint) {
        try {
            // Outer AR transaction step; the helper's AR step runs later, nested inside this one.
            ARTransactionalManager.aspectOf().manageTransaction(new DocumentFacadeImpl$AjcClosure43(new Object[] { facade, context, document, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The access check happens once per update, here for setDocument with ajc$anno$10; the helper
     * adds none.
     */
    static final void setDocument_aroundBody46(DocumentFacadeImpl facade, CallContext context, Document document, DocumentSetCriteria criteria, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure45(new Object[] { facade, context, document, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$10;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("setDocument", CallContext.class, Document.class, DocumentSetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$10 = annotation;
            }
            interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of setDocumentInMultipleDbTransaction: the work itself, wrapped by the advice steps below.
     */
    static final void setDocumentInMultipleDbTransaction_aroundBody48(DocumentFacadeImpl facade, CallContext context, Document document, DocumentSetCriteria criteria, JoinPoint joinPoint) {
        try {
            // This call reaches DocumentService.setDocument two transaction layers deeper than the
            // service calls of createDocument and deleteDocument.
            facade.documentService.setDocument(context, document, criteria);
        } catch (Throwable thrown) {
            // Exceptions leave unchanged, so both the inner and the outer Spring step can match an
            // ARException against rollbackFor.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_6 names setDocumentInMultipleDbTransaction, whose @Transactional settings apply.
    static final void setDocumentInMultipleDbTransaction_aroundBody50(DocumentFacadeImpl facade, CallContext context, Document document, DocumentSetCriteria criteria, JoinPoint joinPoint) {
        // This Spring step is nested inside setDocument's. It uses ajc$tjp_6, so its settings come
        // from the helper's declaration, not from setDocument's.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new DocumentFacadeImpl$AjcClosure49(new Object[] { facade, context, document, criteria, joinPoint }), ajc$tjp_6);
    }

    /**
     * Innermost step of getDocuments: the work itself, wrapped by the advice steps below.
     */
    static final List getDocuments_aroundBody52(DocumentFacadeImpl facade, CallContext context, long changedSince, String owner, boolean forDescriptor, List documentNames, DocumentGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List sortBy, JoinPoint joinPoint) {
        try {
            // No document type is given through the facade, so the service applies no type filter (null).
            return facade.documentService.getDocuments(context, changedSince, owner, forDescriptor, documentNames, criteria,
                    propsToSearch, sortBy, null);
        } catch (Throwable thrown) {
            // An ARException from the service keeps its type on the way up, so the class-level
            // rollback rule can apply to it.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_7 names getDocuments, whose @Transactional settings apply.
    static final List getDocuments_aroundBody54(DocumentFacadeImpl facade, CallContext context, long changedSince, String owner, boolean forDescriptor, List documentNames, DocumentGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List sortBy, JoinPoint joinPoint) {
        // Both primitives are boxed again to fit the closure array for the Spring step.
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new DocumentFacadeImpl$AjcClosure53(new Object[] { facade, context, Conversions.longObject(changedSince), owner, Conversions.booleanObject(forDescriptor), documentNames, criteria, propsToSearch, sortBy, joinPoint }), ajc$tjp_7);
    }

    static final List getDocuments_aroundBody56(DocumentFacadeImpl facade, CallContext context, long changedSince, String owner, boolean forDescriptor, List documentNames, DocumentGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List sortBy, JoinPoint joinPoint) {
        try {
            // AR transaction step for getDocuments, with changedSince and forDescriptor boxed once
            // more for its closure.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new DocumentFacadeImpl$AjcClosure55(new Object[] { facade, context, Conversions.longObject(changedSince), owner, Conversions.booleanObject(forDescriptor), documentNames, criteria, propsToSearch, sortBy, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for getDocuments, with its annotation cached in ajc$anno$12.
     */
    static final List getDocuments_aroundBody58(DocumentFacadeImpl facade, CallContext context, long changedSince, String owner, boolean forDescriptor, List documentNames, DocumentGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List sortBy, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure57(new Object[] { facade, context, Conversions.longObject(changedSince), owner, Conversions.booleanObject(forDescriptor), documentNames, criteria, propsToSearch, sortBy, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$12;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("getDocuments", CallContext.class, long.class, String.class, boolean.class, List.class, DocumentGetMultiCriteria.class, ObjectPropertyMap.class, List.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$12 = annotation;
            }
            // Raw List cast; getDocuments' own cast to List<Document> comes later, in the public
            // method.
            return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getDocumentLocators: the work itself, wrapped by the advice steps below.
     */
    static final List getDocumentLocators_aroundBody60(DocumentFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            // The service receives the same changedSince and propsToSearch that getDocumentNames
            // would pass, but returns locators.
            return facade.documentService.getDocumentLocators(context, changedSince, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_8 names getDocumentLocators, whose @Transactional settings apply.
    static final List getDocumentLocators_aroundBody62(DocumentFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        // Spring step using ajc$tjp_8; the class-level read-only settings apply.
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new DocumentFacadeImpl$AjcClosure61(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }), ajc$tjp_8);
    }

    static final List getDocumentLocators_aroundBody64(DocumentFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            // AR transaction step for getDocumentLocators.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new DocumentFacadeImpl$AjcClosure63(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for getDocumentLocators, with its annotation cached in ajc$anno$14.
     */
    static final List getDocumentLocators_aroundBody66(DocumentFacadeImpl facade, CallContext context, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure65(new Object[] { facade, context, Conversions.longObject(changedSince), propsToSearch, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$14;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("getDocumentLocators", CallContext.class, long.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$14 = annotation;
            }
            return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getDocumentsByLocators: the work itself, wrapped by the advice steps below.
     */
    static final List getDocumentsByLocators_aroundBody68(DocumentFacadeImpl facade, CallContext context, long changedSince, List locators, DocumentGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            // The locators arrive as a raw List and reach the service unchanged, along with the
            // criteria.
            return facade.documentService.getDocumentsByLocators(context, changedSince, locators, criteria);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_9 names getDocumentsByLocators, whose @Transactional settings apply.
    static final List getDocumentsByLocators_aroundBody70(DocumentFacadeImpl facade, CallContext context, long changedSince, List locators, DocumentGetMultiCriteria criteria, JoinPoint joinPoint) {
        // Spring step using ajc$tjp_9; the class-level read-only settings apply.
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new DocumentFacadeImpl$AjcClosure69(new Object[] { facade, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }), ajc$tjp_9);
    }

    static final List getDocumentsByLocators_aroundBody72(DocumentFacadeImpl facade, CallContext context, long changedSince, List locators, DocumentGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            // AR transaction step for getDocumentsByLocators.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new DocumentFacadeImpl$AjcClosure71(new Object[] { facade, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step for getDocumentsByLocators, with its annotation cached in ajc$anno$16.
     */
    static final List getDocumentsByLocators_aroundBody74(DocumentFacadeImpl facade, CallContext context, long changedSince, List locators, DocumentGetMultiCriteria criteria, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure73(new Object[] { facade, context, Conversions.longObject(changedSince), locators, criteria, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$16;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("getDocumentsByLocators", CallContext.class, long.class, List.class, DocumentGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$16 = annotation;
            }
            return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getDocumentGuidByName: the work itself, wrapped by the advice steps below.
     */
    static final String getDocumentGuidByName_aroundBody76(DocumentFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            // The lookup takes only the name; the context serves the advice steps.
            return facade.documentService.getGuidByName(name);
        } catch (Throwable thrown) {
            // A failure in the name-to-GUID lookup leaves unchanged through every outer step.
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_10 names getDocumentGuidByName, whose @Transactional settings apply.
    static final String getDocumentGuidByName_aroundBody78(DocumentFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        // Spring step using ajc$tjp_10; the class-level read-only settings apply.
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new DocumentFacadeImpl$AjcClosure77(new Object[] { facade, context, name, joinPoint }), ajc$tjp_10);
    }

    static final String getDocumentGuidByName_aroundBody80(DocumentFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            // AR transaction step for getDocumentGuidByName.
            return (String) ARTransactionalManager.aspectOf().manageTransaction(new DocumentFacadeImpl$AjcClosure79(new Object[] { facade, context, name, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step; the annotation in ajc$anno$18 is the one without promoteStructAdmin.
     */
    static final String getDocumentGuidByName_aroundBody82(DocumentFacadeImpl facade, CallContext context, String name, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure81(new Object[] { facade, context, name, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$18;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("getDocumentGuidByName", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$18 = annotation;
            }
            return (String) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step of getDocumentNameByGuid: the work itself, wrapped by the advice steps below.
     */
    static final String getDocumentNameByGuid_aroundBody84(DocumentFacadeImpl facade, CallContext context, String guid, JoinPoint joinPoint) {
        try {
            // As in getDocumentGuidByName, the service lookup takes the GUID alone.
            return facade.documentService.getNameByGuid(guid);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Spring transaction aspect; ajc$tjp_11 names getDocumentNameByGuid, whose @Transactional settings apply.
    static final String getDocumentNameByGuid_aroundBody86(DocumentFacadeImpl facade, CallContext context, String guid, JoinPoint joinPoint) {
        // Spring step using ajc$tjp_11; the class-level read-only settings apply.
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade, new DocumentFacadeImpl$AjcClosure85(new Object[] { facade, context, guid, joinPoint }), ajc$tjp_11);
    }

    static final String getDocumentNameByGuid_aroundBody88(DocumentFacadeImpl facade, CallContext context, String guid, JoinPoint joinPoint) {
        try {
            // AR transaction step for getDocumentNameByGuid.
            return (String) ARTransactionalManager.aspectOf().manageTransaction(new DocumentFacadeImpl$AjcClosure87(new Object[] { facade, context, guid, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access-control step; ajc$anno$20 also holds an annotation without promoteStructAdmin.
     */
    static final String getDocumentNameByGuid_aroundBody90(DocumentFacadeImpl facade, CallContext context, String guid, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DocumentFacadeImpl$AjcClosure89(new Object[] { facade, context, guid, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$20;
            if (annotation == null) {
                annotation = DocumentFacadeImpl.class.getDeclaredMethod("getDocumentNameByGuid", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$20 = annotation;
            }
            return (String) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Fills in the join point static parts, one per advised method, in the order the methods are
     * declared. Each signature must match its method, since the advice reads names and settings
     * from it.
     */
    private static void ajc$preClinit() {
        // A single Factory, tied to this class, produces every static part, so all join points
        // report the same declaring class and source file.
        Factory factory = new Factory("DocumentFacadeImpl.java", DocumentFacadeImpl.class);
        // Each entry lists the join point kind, method name, declaring type, colon-separated
        // parameter types and names, declared exception and return type. The parameter lists must
        // stay aligned with the real signature.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isDocumentExist", "com.zaldetra.arsys.server.facade.impl.DocumentFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:name", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 60);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocument", "com.zaldetra.arsys.server.facade.impl.DocumentFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.DocumentGetCriteria", "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.document.Document"), 72);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocumentNames", "com.zaldetra.arsys.server.facade.impl.DocumentFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 84);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createDocument", "com.zaldetra.arsys.server.facade.impl.DocumentFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.document.Document", "context:document", "com.zaldetra.arsys.domain.etc.ARException", "void"), 96);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteDocument", "com.zaldetra.arsys.server.facade.impl.DocumentFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:name", "com.zaldetra.arsys.domain.etc.ARException", "void"), 108);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDocument", "com.zaldetra.arsys.server.facade.impl.DocumentFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.document.Document:com.zaldetra.arsys.domain.criteria.DocumentSetCriteria", "context:document:criteria", "com.zaldetra.arsys.domain.etc.ARException", "void"), 120);
        // The helper's entry is built like the public ones and differs from setDocument's only in
        // its name and its first signature field.
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setDocumentInMultipleDbTransaction", "com.zaldetra.arsys.server.facade.impl.DocumentFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.document.Document:com.zaldetra.arsys.domain.criteria.DocumentSetCriteria", "context:document:criteria", "com.zaldetra.arsys.domain.etc.ARException", "void"), 132);
        // getDocuments lists eight types and eight names; its two generic lists appear simply as
        // java.util.List.
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocuments", "com.zaldetra.arsys.server.facade.impl.DocumentFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:java.lang.String:boolean:java.util.List:com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria:com.zaldetra.arsys.domain.properties.ObjectPropertyMap:java.util.List", "context:changedSince:owner:forDescriptor:documentNames:criteria:propsToSearch:sortBy", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 144);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocumentLocators", "com.zaldetra.arsys.server.facade.impl.DocumentFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:com.zaldetra.arsys.domain.properties.ObjectPropertyMap", "context:changedSince:propsToSearch", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 156);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocumentsByLocators", "com.zaldetra.arsys.server.facade.impl.DocumentFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:long:java.util.List:com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria", "context:changedSince:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 168);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocumentGuidByName", "com.zaldetra.arsys.server.facade.impl.DocumentFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:name", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 180);
        // Last entry; each public method, from the first to this one, passes its own static part
        // to makeJP and the Spring step.
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDocumentNameByGuid", "com.zaldetra.arsys.server.facade.impl.DocumentFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:guid", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 192);
    }

    /**
     * Rethrows any throwable, checked or not, unchanged and undeclared, so an ARException from the
     * chain reaches the caller as itself.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at runtime and the original
        // object is thrown. The declared RuntimeException is never produced; callers write throw
        // rethrow(...) only so Java accepts that the catch block cannot complete normally.
        throw (T) thrown;
    }
}

