/*
 * Implements Evaluator mostly by delegating to a QualAssignEvaluationService, and to a
 * KeywordEvaluator for keyword work. Only the four-argument evaluateQualification and the
 * five-argument evaluateAssignment pass through three nested around layers. Those layers are the
 * access control check, ARTransactionalManager, and Spring's AnnotationTransactionAspect, which
 * finally calls a static body method. Each layer is reached through a closure class holding the
 * call's arguments as an Object array, and proceeding it calls the next static method. Join point
 * static parts are built once at class load, and the access control annotations are cached in
 * static fields on first use.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.runtime.QualificationEvaluator;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.services.v1.platform.Evaluator;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * This class is a wrapper around the QualAssignEvaluationService to provide transactional behavior
 */
public class EvaluationServiceImpl implements Evaluator {

    /** Closure flags used when linking an around closure to its join point. */
    private static final int CLOSURE_LINK_FLAGS = 69648;

    /**
     * Used by every method except expandKeywordsInString and the four-argument
     * expandQualification. Once destroy clears it, those calls fail with NullPointerException.
     */
    private QualAssignEvaluationService qualAssignEvalService;
    /**
     * Used directly by expandKeywordsInString and passed into each QualificationEvaluator that the
     * four-argument expandQualification builds. destroy leaves it in place.
     */
    private final KeywordEvaluator keywordEvaluator;
    /**
     * Describes execution of the four-argument evaluateQualification. It seeds each call's
     * JoinPoint and is passed to Spring's transaction advice, which reads the method signature
     * from it.
     */
    private static JoinPoint.StaticPart qualificationStaticPart;
    /**
     * Cache of that method's AccessControlledMethod annotation. Nothing synchronizes it, so
     * concurrent first calls may each do the reflective lookup and store an equivalent value.
     */
    private static Annotation qualificationAnnotation;
    /**
     * Same role as qualificationStaticPart, for the five-argument evaluateAssignment.
     */
    private static JoinPoint.StaticPart assignmentStaticPart;
    /**
     * Same lazy, unsynchronized cache as qualificationAnnotation, for evaluateAssignment.
     */
    private static Annotation assignmentAnnotation;

    static {
        // Has to complete before any chain call, because the public entry points and the
        // transactional steps all read the static parts it sets.
        initStaticParts();
    }

    /**
     * Neither argument is checked, so a null only shows up as NullPointerException in the first
     * method that uses it.
     */
    public EvaluationServiceImpl(QualAssignEvaluationService qualAssignSvc, KeywordEvaluator keywordEvaluator) {
        this.qualAssignEvalService = qualAssignSvc;
        this.keywordEvaluator = keywordEvaluator;
    }

    /**
     * keywordEvaluator is final and stays, so keyword expansion and the four-argument
     * expandQualification keep working while every other method throws NullPointerException.
     */
    public void destroy() {
        qualAssignEvalService = null;
    }

    /**
     * Order of layers is access control, then the AR transaction manager, then the Spring
     * transaction, then the service call in evaluateQualificationBody. The boolean travels back
     * boxed through each closure.
     */
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser,
        licensing = AccessControlService.LicensingLevel.ARSystem,
        promoteStructAdmin = true)
    public boolean evaluateQualification(InternalCallContext context, String curFormName, Entry curEntry,
        Qualification qual)
        throws ARException {
        try {
            // The join point captures this instance as both this and target, plus the four
            // arguments in declared order.
            JoinPoint joinPoint = Factory.makeJP(qualificationStaticPart, this, this,
                new Object[] {context, curFormName, curEntry, qual});
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            // linkClosureAndJoinPoint reads the join point from the last state element and
            // attaches this closure to it, so the join point must stay last. Proceeding it then
            // reaches evaluateQualificationManaged.
            ProceedingJoinPoint proceedingJoinPoint = new EvaluationServiceImpl$QualificationManagedClosure(
                new Object[] {this, context, curFormName, curEntry, qual, joinPoint})
                    .linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS);
            Annotation annotation = qualificationAnnotation;
            // The reflective lookup must name the exact parameter types. If the signature changes,
            // NoSuchMethodException is thrown and passed on unwrapped by the catch below.
            if (annotation == null) {
                // Lazily look up the access control annotation of this method
                annotation = EvaluationServiceImpl.class
                        .getDeclaredMethod("evaluateQualification", InternalCallContext.class, String.class,
                            Entry.class, Qualification.class).getAnnotation(AccessControlledMethod.class);
                qualificationAnnotation = annotation;
            }
            // The interceptor returns the boxed Boolean from the closure chain, and
            // Conversions.booleanValue unboxes it.
            return Conversions.booleanValue(
                interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation));
        } catch (Throwable undeclared) {
            // rethrow passes the original throwable on unchanged, so an ARException from the
            // service reaches the caller as itself rather than wrapped.
            throw rethrow(undeclared);
        }
    }

    /**
     * Goes straight to the service with no interceptor or transaction layer in this class. The
     * cast requires the context to also be a CallContext, otherwise it throws ClassCastException.
     */
    public boolean evaluateQualification(InternalCallContext context, String currentFormName, String guid,
        Qualification qual) throws ARException {
        return qualAssignEvalService.evaluateQualification((CallContext) context, currentFormName, guid, qual);
    }

    /**
     * Same direct delegation; resultObject is forwarded as given.
     */
    public boolean evaluateQualification(InternalCallContext context, String currentFormName, String guid,
        Qualification qual, Object resultObject) throws ARException {
        return qualAssignEvalService.evaluateQualification((CallContext) context, currentFormName, guid, qual,
            resultObject);
    }

    /**
     * Direct delegation keyed by form name, with the current and database entries passed
     * separately.
     */
    @Override
    public boolean evaluateQualification(InternalCallContext context, String currentFormName, Entry curEntry,
        Entry dbEntry, Qualification qual, Object resultObject) throws ARException {
        return qualAssignEvalService
                .evaluateQualification((CallContext) context, currentFormName, curEntry, dbEntry, qual,
                    resultObject);
    }

    /**
     * Same as the previous overload, but the form is passed as a Form object instead of by name.
     */
    @Override
    public boolean evaluateQualification(InternalCallContext context, Form currentForm, Entry curEntry,
        Entry dbEntry, Qualification qual, Object resultObject) throws ARException {
        return qualAssignEvalService.evaluateQualification((CallContext) context, currentForm, curEntry, dbEntry,
            qual, resultObject);
    }

    /**
     * Mirrors the four-argument evaluateQualification: access control, the AR transaction manager,
     * the Spring transaction, then evaluateAssignmentBody. The Value returns through the closures
     * unconverted.
     */
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser,
        licensing = AccessControlService.LicensingLevel.ARSystem,
        promoteStructAdmin = true)
    public Value evaluateAssignment(InternalCallContext context, Assignment assignment, String srcFormName,
        Entry currentEntry, Entry oldEntry) throws ARException {
        try {
            // The join point captures this instance and the five arguments in declared order.
            JoinPoint joinPoint = Factory.makeJP(assignmentStaticPart, this, this,
                new Object[] {context, assignment, srcFormName, currentEntry, oldEntry});
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            // The join point sits last in the state array, as linkClosureAndJoinPoint requires;
            // proceeding reaches evaluateAssignmentManaged.
            ProceedingJoinPoint proceedingJoinPoint = new EvaluationServiceImpl$AssignmentManagedClosure(
                new Object[] {this, context, assignment, srcFormName, currentEntry, oldEntry, joinPoint})
                    .linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS);
            Annotation annotation = assignmentAnnotation;
            // The parameter types listed here must match the method exactly, or the lookup throws
            // and the catch below passes the exception on.
            if (annotation == null) {
                // Lazily look up the access control annotation of this method
                annotation = EvaluationServiceImpl.class
                        .getDeclaredMethod("evaluateAssignment", InternalCallContext.class, Assignment.class,
                            String.class, Entry.class, Entry.class).getAnnotation(AccessControlledMethod.class);
                assignmentAnnotation = annotation;
            }
            // The interceptor's Object result is the Value that evaluateAssignmentBody returned,
            // passed back through each layer.
            return (Value) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared) {
            // Passes checked and unchecked failures on without wrapping.
            throw rethrow(undeclared);
        }
    }

    /**
     * From here on the assignment overloads delegate directly, each with the context cast to
     * CallContext. They differ only in which source and target form and field details they
     * forward.
     */
    @Override
    public Value evaluateAssignment(InternalCallContext context, Assignment assignment, Entry txnEntry, Entry dbEntry,
        Object resultObject) throws ARException {
        return qualAssignEvalService.evaluateAssignment((CallContext) context, assignment, txnEntry, dbEntry,
            resultObject);
    }

    @Override
    public Value evaluateAssignment(InternalCallContext context, Assignment assignment, Entry txnEntry, Entry dbEntry,
        Form currentForm, Object resultObject) throws ARException {
        return qualAssignEvalService.evaluateAssignment((CallContext) context, assignment, txnEntry, dbEntry,
            currentForm, resultObject);
    }

    /**
     * The target is given as a form name plus field id.
     */
    @Override
    public Value evaluateAssignment(InternalCallContext context, Assignment assignment, Entry txnEntry, Entry dbEntry,
        Object resultObject, String targetFormName, int targetFieldId) throws ARException {
        return qualAssignEvalService.evaluateAssignment((CallContext) context, assignment, txnEntry, dbEntry,
            resultObject, targetFormName, targetFieldId);
    }

    @Override
    public Value evaluateAssignment(InternalCallContext context, Assignment assignment, Entry txnEntry, Entry dbEntry,
        Object resultObject, Form sourceForm,
        String targetFormName, int targetFieldId) throws ARException {
        return qualAssignEvalService.evaluateAssignment((CallContext) context, assignment, txnEntry, dbEntry,
            resultObject, sourceForm, targetFormName, targetFieldId);
    }

    /**
     * The target is given as a Form object plus field id.
     */
    @Override
    public Value evaluateAssignment(InternalCallContext context, Assignment assignment, Entry txnEntry, Entry dbEntry,
        Object resultObject, Form targetForm,
        int targetFieldId) throws ARException {
        return qualAssignEvalService
                .evaluateAssignment((CallContext) context, assignment, txnEntry, dbEntry, resultObject, targetForm,
                    targetFieldId);
    }

    /**
     * Both the source and target forms are passed as objects.
     */
    @Override
    public Value evaluateAssignment(InternalCallContext context, Assignment assignment, Entry txnEntry, Entry dbEntry,
        Object resultObject, Form sourceForm,
        Form targetForm, int targetFieldId) throws ARException {
        return qualAssignEvalService
                .evaluateAssignment((CallContext) context, assignment, txnEntry, dbEntry, resultObject, sourceForm,
                    targetForm, targetFieldId);
    }

    @Override
    public String expandKeywordsInString(InternalCallContext context, String defStr, Form form, Field field)
            throws ARException {

        // Casts to KeywordEvaluatorContext and uses keywordEvaluator rather than the evaluation
        // service, so it still works after destroy.
        return keywordEvaluator.expandKeywordsInString((KeywordEvaluatorContext) context, defStr, form, field);
    }

    public Qualification expandQualification(InternalCallContext context, Qualification qual, Form form, Entry txnEntry)
        throws ARException {
        // A fresh QualificationEvaluator is built on each call, with null as its fifth argument
        // and the shared keywordEvaluator last. The result is whatever expandQualCurrentScreen
        // returns.
        final QualificationEvaluator qualificationEvaluator =
                new QualificationEvaluator((KeywordEvaluatorContext) context, qual, form, txnEntry, null,
                    keywordEvaluator);
        final Qualification expandedQual = qualificationEvaluator.expandQualCurrentScreen();
        return expandedQual;
    }

    @Override
    public Qualification expandQualification(InternalCallContext context, String currentFormName, Entry curEntry,
        Qualification qual, Object resultObject, Form remoteForm) throws ARException {
        // Direct delegation in which the current form is identified by name.
        return qualAssignEvalService
                .expandQualification((CallContext) context, currentFormName, curEntry, qual, resultObject,
                    remoteForm);
    }

    @Override
    public Qualification expandQualification(InternalCallContext context, Form curForm, Entry curEntry,
        Qualification qual, Object resultObject, Form remoteForm) throws ARException {
        // Same as the previous overload, with the current form passed as an object.
        return qualAssignEvalService.expandQualification((CallContext) context, curForm, curEntry, qual,
            resultObject, remoteForm);
    }

    @Override
    public String expandReferencesInString(InternalCallContext context, String expression, String formName,
        String entryId, Object resultObject, boolean useLocalizedReferences) throws ARException {
        // Unlike the other delegations, this one casts the context to KeywordEvaluatorContext
        // rather than CallContext.
        return qualAssignEvalService
                .expandReferencesInString((KeywordEvaluatorContext) context, expression, formName, entryId,
                    resultObject, useLocalizedReferences);
    }

    /**
     * Innermost qualification step: calls the four-argument service overload with the context cast
     * to KeywordEvaluatorContext. It declares no checked exceptions, so rethrow lets an
     * ARException out of the closures unwrapped.
     */
    static final boolean evaluateQualificationBody(EvaluationServiceImpl impl, InternalCallContext context,
        String curFormName, Entry curEntry, Qualification qual, JoinPoint joinPoint) {
        try {
            return impl.qualAssignEvalService.evaluateQualification((KeywordEvaluatorContext) context, curFormName,
                curEntry, qual);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static final boolean evaluateQualificationTransactional(EvaluationServiceImpl impl, InternalCallContext context,
        String curFormName, Entry curEntry, Qualification qual, JoinPoint joinPoint) {
        // Spring's around advice takes impl as the transactional object, finds the @Transactional
        // settings through the method signature in qualificationStaticPart, and proceeds into the
        // body closure. It passes impl as the closure's args[0].
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        return Conversions.booleanValue(
            aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new EvaluationServiceImpl$QualificationBodyClosure(
                    new Object[] {impl, context, curFormName, curEntry, qual, joinPoint}),
                qualificationStaticPart));
    }

    /**
     * Wraps the call to evaluateQualificationTransactional in a closure and lets
     * ARTransactionalManager proceed it, so the AR transaction encloses the Spring transaction.
     */
    static final boolean evaluateQualificationManaged(EvaluationServiceImpl impl, InternalCallContext context,
        String curFormName, Entry curEntry, Qualification qual, JoinPoint joinPoint) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // The join point is last in the state array, as linkClosureAndJoinPoint requires.
            AroundClosure closure = new EvaluationServiceImpl$QualificationTransactionalClosure(
                new Object[] {impl, context, curFormName, curEntry, qual, joinPoint});
            return Conversions.booleanValue(
                manager.manageTransaction(closure.linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS)));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Innermost assignment step: calls the service with the context cast to
     * KeywordEvaluatorContext and null as the sixth argument.
     */
    static final Value evaluateAssignmentBody(EvaluationServiceImpl impl, InternalCallContext context,
        Assignment assignment, String srcFormName, Entry currentEntry, Entry oldEntry, JoinPoint joinPoint) {
        try {
            return impl.qualAssignEvalService.evaluateAssignment((KeywordEvaluatorContext) context, assignment,
                srcFormName, currentEntry, oldEntry, null);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static final Value evaluateAssignmentTransactional(EvaluationServiceImpl impl, InternalCallContext context,
        Assignment assignment, String srcFormName, Entry currentEntry, Entry oldEntry, JoinPoint joinPoint) {
        // Same pattern as evaluateQualificationTransactional. The advice reads the signature in
        // assignmentStaticPart and proceeds with impl as args[0] of the body closure.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        return (Value) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
            impl,
            new EvaluationServiceImpl$AssignmentBodyClosure(
                new Object[] {impl, context, assignment, srcFormName, currentEntry, oldEntry, joinPoint}),
            assignmentStaticPart);
    }

    /**
     * Wraps the call to evaluateAssignmentTransactional in a closure and lets
     * ARTransactionalManager proceed it, so the AR transaction encloses the Spring transaction.
     */
    static final Value evaluateAssignmentManaged(EvaluationServiceImpl impl, InternalCallContext context,
        Assignment assignment, String srcFormName, Entry currentEntry, Entry oldEntry, JoinPoint joinPoint) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            AroundClosure closure = new EvaluationServiceImpl$AssignmentTransactionalClosure(
                new Object[] {impl, context, assignment, srcFormName, currentEntry, oldEntry, joinPoint});
            return (Value) manager.manageTransaction(closure.linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds one method-execution static part per chained public method. The "1" is the public
     * modifier bit, and the colon-separated parameter types and names must match the declarations.
     * The parts are shared by every call.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("EvaluationServiceImpl.java", EvaluationServiceImpl.class);
        qualificationStaticPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "evaluateQualification",
                "com.zaldetra.arsys.server.extension.impl.EvaluationServiceImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.qual.Qualification",
                "context:curFormName:curEntry:qual", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 57);
        assignmentStaticPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "evaluateAssignment",
                "com.zaldetra.arsys.server.extension.impl.EvaluationServiceImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.assignment.Assignment:java.lang.String:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.entry.Entry",
                "context:assignment:srcFormName:currentEntry:oldEntry", "com.zaldetra.arsys.domain.etc.ARException",
                "com.zaldetra.arsys.domain.value.Value"), 97);
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is, whether
        // checked or not. The RuntimeException return type only lets callers write throw
        // rethrow(x); the method never returns normally.
        throw (T) thrown;
    }
}
