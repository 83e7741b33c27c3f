/*
 * Exposes create, change, delete and read operations on localizable strings, each passed through a
 * stack of around advices before it reaches LocalizableStringService. A public method packs its
 * arguments and a fresh join point into a closure and hands it to the first advice. Each static
 * step does the same for the next advice, until the innermost step calls the service. The API
 * change methods also queue an entry in ObjectVersionService's modification list and a
 * CHG_LOCALIZABLE_STRING event before the service call, and give the join point to the object
 * reservation handler in a finally block. The read methods skip the post-transactional and
 * reservation steps and run read-only, while static join point parts and annotation caches are
 * shared by all instances.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.facade.LocalizableStringFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ObjectReservationHandler;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Facade over localizable strings, in its woven form. Every public method builds the AspectJ
 * join point of its call and hands a closure over its arguments to the outermost advice; each
 * static method_aroundBodyN is one step of that chain, and the lowest-numbered one of a method
 * does the work through the localizable string service.
 *
 * The API methods that take an OML label and a task name run tracing, access control,
 * post-transactional operations, the AR transaction manager and the Spring transaction, and
 * record the change for object versioning and the server event log. The shorter overloads
 * without label and task name are for internal callers: they run only inside the two
 * transaction advices and record nothing. Each woven method carries its own annotations, which
 * the advices read through the method's static part.
 */
public class LocalizableStringFacadeImpl implements LocalizableStringFacade {

    /**
     * Does the stored work: each innermost step, from create to the list read, ends in one call to
     * this service. The API create also uses it to give a nameless string its name before anything
     * is recorded.
     */
    private final LocalizableStringService localizableStringService;

    /**
     * Records the changed strings in the object modification list, and gives the stored copy of
     * a string before it is deleted.
     */
    private final ObjectVersionService objectVersionService;

    /**
     * Queues the CHG_LOCALIZABLE_STRING server events.
     */
    private final EventHandlingService eventHandlingService;

    /**
     * No argument is checked; a null service fails only when a call reaches it.
     */
    public LocalizableStringFacadeImpl(LocalizableStringService localizableStringService,
            ObjectVersionService objectVersionService, EventHandlingService eventHandlingService) {
        // The static advice steps reach these services through the instance they get as ajc$this,
        // so the fields must be set before any facade method runs. Being final, they are never
        // replaced afterwards.
        this.localizableStringService = localizableStringService;
        this.objectVersionService = objectVersionService;
        this.eventHandlingService = eventHandlingService;
    }

    /**
     * The interface's four-string overload: bundle, locale and string id with an OML label and no
     * task name. It is the six-argument delete with a null task name, so it runs through the same
     * advice chain.
     */
    @Override
    public void deleteLocalizableString(CallContext callContext, String bundle, String locale, String stringId,
            String omlLabel) throws ARException {
        // Only taskName is fixed to null; omlLabel goes through unchanged, so the DELETE entry
        // that the innermost step adds carries the label but no task name.
        deleteLocalizableString(callContext, bundle, locale, stringId, omlLabel, null);
    }

    /**
     * The stored name of the string that bundle, locale and string id identify, or null when they
     * name none or leave the locale or string id open (then they may match several strings).
     */
    private static String findNameByUniqueElem(LocalizableStringRepository repository, String bundle,
            String locale, String stringId) throws ARException {
        // All three parts must be non-null and non-empty to name one string. For example, bundle
        // "menus", locale "" and string id "title" return null at once, and the repository is
        // never asked.
        if (bundle == null || bundle.isEmpty() || locale == null || locale.isEmpty() || stringId == null
                || stringId.isEmpty()) {
            return null;
        }
        // Only the locale is rewritten, through the repository's massageLocale, before the lookup;
        // bundle and string id go in exactly as the caller gave them. A null from the repository
        // is passed straight back.
        return repository.getNameByStringUniqueElem(bundle, LocalizableStringRepository.massageLocale(locale),
                stringId);
    }


    // One static part per advised method; ajc$preClinit fills them when the class loads.
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * The indices follow the method order below: ajc$tjp_0 is the four-argument create, ajc$tjp_5
     * the unique-element delete and ajc$tjp_10 the list read. Each public method makes its join
     * point from its own part, and the Spring transaction steps hand the same part to the
     * transaction aspect.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;

    // Cached advice annotations, looked up reflectively on first use. A concurrent first use
    // may repeat the lookup, which stores the same annotation.
    private static Annotation ajc$anno$0;
    /**
     * Even indices hold AccessControlledMethod and odd ones TraceableApiMethod, one pair per
     * traced method in method order. The pairs run from ajc$anno$0 and ajc$anno$1 for the
     * four-argument create to ajc$anno$12 and ajc$anno$13 for the list read. The internal
     * overloads use none of them.
     */
    private static Annotation ajc$anno$1;
    private static Annotation ajc$anno$2;
    private static Annotation ajc$anno$3;
    private static Annotation ajc$anno$4;
    private static Annotation ajc$anno$5;
    private static Annotation ajc$anno$6;
    private static Annotation ajc$anno$7;
    private static Annotation ajc$anno$8;
    private static Annotation ajc$anno$9;
    private static Annotation ajc$anno$10;
    private static Annotation ajc$anno$11;
    private static Annotation ajc$anno$12;
    private static Annotation ajc$anno$13;

    static {
        // Has to run before any method is called, because every public method reads one of these
        // static parts to build its join point; static initialisation of the class guarantees that
        // order.
        ajc$preClinit();
    }

    /**
     * The API create. Its chain ends in a step that gives the string a name if needed, queues a
     * CREATE modification entry and a string-changed event, and only then creates the string
     * through the service. Access control is asked for SubAdministrator level with struct admin
     * promotion, overlay access checking and the design-call flag.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, ((localizableString!=null) ? localizableString.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void createLocalizableString(CallContext context, LocalizableString localizableString, String omlLabel, String taskName) throws ARException {
        try {
            // The join point holds this instance as both this and target, plus the four arguments
            // in declaration order. It is built afresh on each call; only the static part it
            // points to is shared.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {context, localizableString, omlLabel, taskName});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new LocalizableStringFacadeImpl$AjcClosure9(new Object[] {this, context, localizableString, omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648);
            // Only the TraceableApiMethod annotation is needed at this level. The
            // AccessControlledMethod of the same method is fetched and cached separately, by the
            // access-control step further in.
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                // The lookup names this overload's exact parameter types, so it must change with
                // the signature. A mismatch throws NoSuchMethodException, which leaves through the
                // catch below unchanged.
                annotation = LocalizableStringFacadeImpl.class.getDeclaredMethod("createLocalizableString", CallContext.class, LocalizableString.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$1 = annotation;
            }
            // Entering the tracer starts the chain. The tracer proceeds into the closure, which
            // carries this instance, the arguments and the join point, and every later step is
            // reached from there.
            ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // Checked exceptions such as ARException leave the method as themselves, not wrapped,
            // even though the catch takes every Throwable.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Creates the string without tracing, access control or change records, for internal callers.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void createLocalizableString(CallContext context, LocalizableString localizableString) throws ARException {
        try {
            // The join point uses ajc$tjp_1, the static part of this two-argument overload, so the
            // Spring transaction step further in applies this method's own Transactional settings.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {context, localizableString});
            // Outermost advice: AR transaction manager (database, cache and messaging transactions).
            ARTransactionalManager.aspectOf().manageTransaction(new LocalizableStringFacadeImpl$AjcClosure13(new Object[] {this, context, localizableString, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Whatever the AR transaction manager, the Spring transaction or the service throws
            // reaches the caller as the same throwable.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The API change, guarded and traced like the API create. Its innermost step records a MODIFY
     * entry and an event that can report a rename, then hands the string and criteria to the
     * service.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, ((localizableString!=null) ? localizableString.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void setLocalizableString(CallContext context, LocalizableString localizableString, LocalizableStringSetCriteria criteria, String omlLabel, String taskName) throws ARException {
        try {
            // The arguments go in as context, string, criteria, label and task name; this is the
            // order in which the tracing and access-control advices find them in the join point.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {context, localizableString, criteria, omlLabel, taskName});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new LocalizableStringFacadeImpl$AjcClosure23(new Object[] {this, context, localizableString, criteria, omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$3 serves only this five-argument set. Its access-control step fills
            // ajc$anno$2 on its own first call.
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                // getDeclaredMethod needs the exact class list, here including
                // LocalizableStringSetCriteria. It finds methods declared on this class only, not
                // inherited ones.
                annotation = LocalizableStringFacadeImpl.class.getDeclaredMethod("setLocalizableString", CallContext.class, LocalizableString.class, LocalizableStringSetCriteria.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$3 = annotation;
            }
            // The tracer is outermost, so errors from access control, the transactions and the
            // service all pass back through it on the way out.
            ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // An ARException from the service or an access-control refusal reaches the caller
            // unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Changes the string without tracing, access control or change records, for internal callers.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void setLocalizableString(CallContext context, LocalizableString localizableString, LocalizableStringSetCriteria criteria) throws ARException {
        try {
            // Built from ajc$tjp_3. No tracing or access-control annotation is cached for this
            // overload, since neither advice runs on it.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {context, localizableString, criteria});
            // Outermost advice: AR transaction manager (database, cache and messaging transactions).
            ARTransactionalManager.aspectOf().manageTransaction(new LocalizableStringFacadeImpl$AjcClosure27(new Object[] {this, context, localizableString, criteria, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // As in the other internal overloads, the only advices between the caller and the
            // service here are the two transaction managers.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Deletes the strings of a bundle that match locale and string id; an empty locale or string
     * id matches every one.
     */
    @TraceableApiMethod(logMessage = "bundle %s locale %s string id %s, bundle, locale, stringId")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void deleteLocalizableString(CallContext context, String bundle, String locale, String stringId, String omlLabel, String taskName) throws ARException {
        try {
            // The six arguments enter the join point with the OML label and task name last. The
            // four-string overload above arrives here with a null task name.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] {context, bundle, locale, stringId, omlLabel, taskName});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new LocalizableStringFacadeImpl$AjcClosure37(new Object[] {this, context, bundle, locale, stringId, omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$5 is this overload's TraceableApiMethod. Its log pattern prints bundle,
            // locale and string id rather than a name, because this form takes no name.
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                // This lookup lists five String parameters after CallContext, while the by-name
                // API delete lists three. Swapping the two lists would fetch the other method's
                // annotation.
                annotation = LocalizableStringFacadeImpl.class.getDeclaredMethod("deleteLocalizableString", CallContext.class, String.class, String.class, String.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            // From here the chain goes on to access control, post-transactional operations, the AR
            // transaction manager and the Spring transaction, in that order, before the delete
            // itself.
            ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // A failed lookup, refused access or failed delete all leave as the original
            // throwable.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Deletes by bundle, locale and string id without tracing, access control or change records,
     * for internal callers.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void deleteLocalizableStringByUniqueElem(CallContext context, String bundle, String locale, String stringId) throws ARException {
        try {
            // Built from ajc$tjp_5. Unlike the API delete by bundle, this one only calls the
            // service. Nothing is read beforehand and no entry or event is queued, even when the
            // three parts name a single string.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] {context, bundle, locale, stringId});
            // Outermost advice: AR transaction manager (database, cache and messaging transactions).
            ARTransactionalManager.aspectOf().manageTransaction(new LocalizableStringFacadeImpl$AjcClosure41(new Object[] {this, context, bundle, locale, stringId, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Errors reach the caller unchanged, as for the other internal overloads.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The API delete by name. Its innermost step reads the stored copy under the caller's overlay
     * group, records it as a DELETE with an event, then deletes through the service. The
     * access-control settings match those of the other change methods.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, name")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void deleteLocalizableString(CallContext context, String name, String omlLabel, String taskName) throws ARException {
        try {
            // Context, name, label and task name go into the join point; ajc$tjp_6 distinguishes
            // this overload from the two-argument internal delete, which uses ajc$tjp_7.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] {context, name, omlLabel, taskName});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new LocalizableStringFacadeImpl$AjcClosure51(new Object[] {this, context, name, omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$7 holds this overload's TraceableApiMethod, whose log pattern prints the
            // name alone.
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                // The lookup lists three Strings after CallContext, matching name, omlLabel and
                // taskName.
                annotation = LocalizableStringFacadeImpl.class.getDeclaredMethod("deleteLocalizableString", CallContext.class, String.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            // The tracer is the first advice, so tracing covers the access check as well as the
            // delete.
            ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // Checked and unchecked throwables alike reach the caller unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Deletes by name without tracing, access control or change records, for internal callers.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void deleteLocalizableString(CallContext context, String name) throws ARException {
        try {
            // Only context and name go into the join point. This overload reads no annotation by
            // reflection; its Transactional setting reaches the Spring step through ajc$tjp_7.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] {context, name});
            // Outermost advice: AR transaction manager (database, cache and messaging transactions).
            ARTransactionalManager.aspectOf().manageTransaction(new LocalizableStringFacadeImpl$AjcClosure55(new Object[] {this, context, name, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Throwables pass through as they are.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Read by bundle, locale and string id. Access control asks only for Guest level with struct
     * admin promotion, without the overlay and design-call checks of the change methods, and the
     * Spring transaction is read-only.
     */
    @Override
    @TraceableApiMethod(logMessage = "bundle %s locale %s string id %s, bundle, locale, stringId")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public LocalizableString getLocalizableString(CallContext context, String bundle, String locale, String stringId, LocalizableStringCriteria criteria) throws ARException {
        try {
            // ajc$tjp_8 is this read's static part; the criteria object travels last among the
            // arguments.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] {context, bundle, locale, stringId, criteria});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new LocalizableStringFacadeImpl$AjcClosure63(new Object[] {this, context, bundle, locale, stringId, criteria, joinPoint}).linkClosureAndJoinPoint(69648);
            // ajc$anno$9 holds this read's TraceableApiMethod; its access-control step caches its
            // own annotation in ajc$anno$8.
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                annotation = LocalizableStringFacadeImpl.class.getDeclaredMethod("getLocalizableString", CallContext.class, String.class, String.class, String.class, LocalizableStringCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            // The tracer returns whatever the chain produced, as an Object. The cast restores the
            // service's LocalizableString, which passed up unchanged through every step.
            return (LocalizableString) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // Read failures leave as the same throwable.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Read by name, with the same Guest-level, read-only settings as the bundle form. Its
     * innermost step passes name and criteria straight to the service.
     */
    @Override
    @TraceableApiMethod(logMessage = "name %s, name")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public LocalizableString getLocalizableString(CallContext context, String name, LocalizableStringCriteria criteria) throws ARException {
        try {
            // The join point for ajc$tjp_9 holds context, name and criteria.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] {context, name, criteria});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new LocalizableStringFacadeImpl$AjcClosure71(new Object[] {this, context, name, criteria, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                // The parameter list here, String then LocalizableStringCriteria, separates this
                // read from the bundle form with its three Strings.
                annotation = LocalizableStringFacadeImpl.class.getDeclaredMethod("getLocalizableString", CallContext.class, String.class, LocalizableStringCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$11 = annotation;
            }
            // The value returned is the service's own object, cast back from the tracer's Object
            // result.
            return (LocalizableString) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The list read. The log pattern multiplies changedSince by 1000 to make a Date, so the value
     * is treated as seconds since the epoch; 0 gives the epoch start. The access and transaction
     * settings match the single reads.
     */
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<LocalizableString> getListLocalizableString(CallContext context, long changedSince, List<String> bundles, List<String> locales, List<Integer> ownerTypes, List<String> ownerIds, List<String> stringIds, LocalizableStringCriteria criteria) throws ARException {
        try {
            // Conversions.longObject boxes changedSince, because the join point and the closure
            // hold their arguments as Objects. It is boxed separately for each of the two arrays.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] {context, Conversions.longObject(changedSince), bundles, locales, ownerTypes, ownerIds, stringIds, criteria});
            // Outermost advice: API tracing.
            ProceedingJoinPoint proceedingJoinPoint = new LocalizableStringFacadeImpl$AjcClosure79(new Object[] {this, context, Conversions.longObject(changedSince), bundles, locales, ownerTypes, ownerIds, stringIds, criteria, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                // The lookup names long.class, not Long.class, because the method takes a
                // primitive; the static part below lists it the same way.
                annotation = LocalizableStringFacadeImpl.class.getDeclaredMethod("getListLocalizableString", CallContext.class, long.class, List.class, List.class, List.class, List.class, List.class, LocalizableStringCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$13 = annotation;
            }
            // The raw List cast hands back the service's list as the chain returned it.
            return (List) ApiTracer.aspectOf().monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // createLocalizableString: the work itself, innermost in its advice chain.
    static final void createLocalizableString_aroundBody0(LocalizableStringFacadeImpl ajc$this, CallContext context, LocalizableString localizableString, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        // The inner try keeps the reservation handler running in every case; the outer catch only
        // passes on any throwable, including one from the handler itself.
        try {
            try {
                // The service would give a nameless string its generated name only when it creates it;
                // naming it first lets the modification entry and the event carry that name.
                ajc$this.localizableStringService.setStringGuidNameIfRequired(localizableString);
                // The entry is a CREATE with a DIRECT action, tagged with the OML label, task name
                // and the caller's overlay group, and it is queued before the string exists in
                // storage.
                ajc$this.objectVersionService.addObjectToModificationList(localizableString, localizableString.getName(),
                        StructItemInfo.Type.LOCALIZABLE_STRING, ModificationType.CREATE, ActionType.DIRECT, omlLabel,
                        taskName, context.getOverlayGroup());
                // The event carries only the name; the two trailing nulls leave its other slots
                // empty. The set step uses the last slot for an old name.
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_LOCALIZABLE_STRING,
                        ServerEventCause.CREATE_LOCALIZABLE_STRING, localizableString.getName(), null, null);
                // The service call comes last, once the name, entry and event are in place.
                ajc$this.localizableStringService.createLocalizableString(context, localizableString);
            } finally {
                // Runs whether the work succeeds or throws, so the reservation handler
                // always sees the join point.
                ObjectReservationHandler.aspectOf().monitor(ajc$joinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // createLocalizableString: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final void createLocalizableString_aroundBody2(LocalizableStringFacadeImpl ajc$this, CallContext context, LocalizableString localizableString, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // This step passes the closure without linkClosureAndJoinPoint, together with
            // ajc$tjp_0, from which the create's read-write, rollback-on-ARException settings are
            // taken. An ARException thrown inside then rolls the Spring transaction back.
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new LocalizableStringFacadeImpl$AjcClosure1(new Object[] {ajc$this, context, localizableString, omlLabel, taskName, ajc$joinPoint}), ajc$tjp_0);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // createLocalizableString: AR transaction manager (database, cache and messaging transactions).
    static final void createLocalizableString_aroundBody4(LocalizableStringFacadeImpl ajc$this, CallContext context, LocalizableString localizableString, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // The closure carries the same arguments and join point again; the AR manager proceeds
            // into it to reach the Spring transaction step.
            ARTransactionalManager.aspectOf().manageTransaction(new LocalizableStringFacadeImpl$AjcClosure3(new Object[] {ajc$this, context, localizableString, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // createLocalizableString: post-transactional operations (deferred SQL, event log, enum field values).
    static final void createLocalizableString_aroundBody6(LocalizableStringFacadeImpl ajc$this, CallContext context, LocalizableString localizableString, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // Sits inside access control and outside both transaction managers, so its operations
            // wrap the whole transactional part of the create.
            PostTransactionalOpsHandler.aspectOf().monitor(new LocalizableStringFacadeImpl$AjcClosure5(new Object[] {ajc$this, context, localizableString, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // createLocalizableString: access control.
    static final void createLocalizableString_aroundBody8(LocalizableStringFacadeImpl ajc$this, CallContext context, LocalizableString localizableString, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // The access-control step sits between tracing and the post-transactional step, so a
            // refused call never opens a transaction.
            ProceedingJoinPoint proceedingJoinPoint = new LocalizableStringFacadeImpl$AjcClosure7(new Object[] {ajc$this, context, localizableString, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                // ajc$anno$0 caches the AccessControlledMethod of the four-argument create, found
                // by the same parameter list as the tracer's lookup.
                annotation = LocalizableStringFacadeImpl.class.getDeclaredMethod("createLocalizableString", CallContext.class, LocalizableString.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // The interceptor gets both the closure and the annotation, so SubAdministrator level,
            // struct admin promotion, overlay access and the design-call flag all come from the
            // method's own declaration.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // createLocalizableString: the work itself, innermost in its advice chain.
    static final void createLocalizableString_aroundBody10(LocalizableStringFacadeImpl ajc$this, CallContext context, LocalizableString localizableString, JoinPoint ajc$joinPoint) {
        try {
            // No naming step, modification entry or event here: the string goes to the service
            // exactly as the caller built it.
            ajc$this.localizableStringService.createLocalizableString(context, localizableString);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // createLocalizableString: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final void createLocalizableString_aroundBody12(LocalizableStringFacadeImpl ajc$this, CallContext context, LocalizableString localizableString, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_1 gives the Spring aspect the internal create's settings; this is the
            // innermost advice before the service.
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new LocalizableStringFacadeImpl$AjcClosure11(new Object[] {ajc$this, context, localizableString, ajc$joinPoint}), ajc$tjp_1);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setLocalizableString: the work itself, innermost in its advice chain.
    static final void setLocalizableString_aroundBody14(LocalizableStringFacadeImpl ajc$this, CallContext context, LocalizableString localizableString, LocalizableStringSetCriteria criteria, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            try {
                // The MODIFY entry is keyed by the current name even when the call renames the
                // string.
                ajc$this.objectVersionService.addObjectToModificationList(localizableString, localizableString.getName(),
                        StructItemInfo.Type.LOCALIZABLE_STRING, ModificationType.MODIFY, ActionType.DIRECT, omlLabel,
                        taskName, context.getOverlayGroup());
                // A non-blank new name is reported as the name, and the old name only when it changes.
                boolean renamed = localizableString.getNewName() != null
                        && localizableString.getNewName().trim().length() > 0;
                // For name "A" and new name "B", the event name is "B" and the old name "A". A new
                // name of "  " counts as no rename, giving "A" and null, and a new name equal to
                // "A" gives "A" and null. A new name " A" counts as renamed and, not being equal
                // to "A", gives " A" and "A".
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_LOCALIZABLE_STRING,
                        ServerEventCause.SET_LOCALIZABLE_STRING,
                        renamed ? localizableString.getNewName() : localizableString.getName(), null,
                        renamed && !localizableString.getNewName().equals(localizableString.getName())
                                ? localizableString.getName() : null);
                // The service gets the string and criteria after the entry and event are queued,
                // with the same object the entry was built from.
                ajc$this.localizableStringService.setLocalizableString(context, localizableString, criteria);
            } finally {
                // Runs whether the work succeeds or throws, so the reservation handler
                // always sees the join point.
                ObjectReservationHandler.aspectOf().monitor(ajc$joinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setLocalizableString: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final void setLocalizableString_aroundBody16(LocalizableStringFacadeImpl ajc$this, CallContext context, LocalizableString localizableString, LocalizableStringSetCriteria criteria, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_2 supplies this set's read-write settings to the Spring aspect.
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new LocalizableStringFacadeImpl$AjcClosure15(new Object[] {ajc$this, context, localizableString, criteria, omlLabel, taskName, ajc$joinPoint}), ajc$tjp_2);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setLocalizableString: AR transaction manager (database, cache and messaging transactions).
    static final void setLocalizableString_aroundBody18(LocalizableStringFacadeImpl ajc$this, CallContext context, LocalizableString localizableString, LocalizableStringSetCriteria criteria, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // The AR transaction manager proceeds into the closure for the Spring transaction
            // step, so its transaction encloses the Spring one.
            ARTransactionalManager.aspectOf().manageTransaction(new LocalizableStringFacadeImpl$AjcClosure17(new Object[] {ajc$this, context, localizableString, criteria, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setLocalizableString: post-transactional operations (deferred SQL, event log, enum field values).
    static final void setLocalizableString_aroundBody20(LocalizableStringFacadeImpl ajc$this, CallContext context, LocalizableString localizableString, LocalizableStringSetCriteria criteria, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // Post-transactional operations wrap both transaction managers for the set, as they do
            // for create and the API deletes.
            PostTransactionalOpsHandler.aspectOf().monitor(new LocalizableStringFacadeImpl$AjcClosure19(new Object[] {ajc$this, context, localizableString, criteria, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setLocalizableString: access control.
    static final void setLocalizableString_aroundBody22(LocalizableStringFacadeImpl ajc$this, CallContext context, LocalizableString localizableString, LocalizableStringSetCriteria criteria, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // Access is checked before any transaction starts; a refusal ends the call here.
            ProceedingJoinPoint proceedingJoinPoint = new LocalizableStringFacadeImpl$AjcClosure21(new Object[] {ajc$this, context, localizableString, criteria, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                // ajc$anno$2 caches the five-argument set's AccessControlledMethod.
                annotation = LocalizableStringFacadeImpl.class.getDeclaredMethod("setLocalizableString", CallContext.class, LocalizableString.class, LocalizableStringSetCriteria.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setLocalizableString: the work itself, innermost in its advice chain.
    static final void setLocalizableString_aroundBody24(LocalizableStringFacadeImpl ajc$this, CallContext context, LocalizableString localizableString, LocalizableStringSetCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The internal set only hands string and criteria to the service, with no rename event
            // or entry.
            ajc$this.localizableStringService.setLocalizableString(context, localizableString, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // setLocalizableString: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final void setLocalizableString_aroundBody26(LocalizableStringFacadeImpl ajc$this, CallContext context, LocalizableString localizableString, LocalizableStringSetCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_3 gives the Spring aspect the internal set's own Transactional settings.
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new LocalizableStringFacadeImpl$AjcClosure25(new Object[] {ajc$this, context, localizableString, criteria, ajc$joinPoint}), ajc$tjp_3);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteLocalizableString: the work itself, innermost in its advice chain.
    static final void deleteLocalizableString_aroundBody28(LocalizableStringFacadeImpl ajc$this, CallContext context, String bundle, String locale, String stringId, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            try {
                // The string is read before it goes, so the modification entry holds it as it stood. When
                // locale or string id are left open the delete may match several strings, and only the
                // service call runs.
                LocalizableStringRepository repository = ajc$this.objectVersionService.getLocalizableStringRepository();
                // A null name means the three parts did not single out one string. For example,
                // locale "" skips the read, the entry and the event, and only the service delete
                // runs.
                String name = findNameByUniqueElem(repository, bundle, locale, stringId);
                if (name != null) {
                    // The stored copy under the caller's overlay group is what the DELETE entry
                    // keeps.
                    LocalizableString localizableString = repository.get(name, context.getOverlayGroup());
                    // The entry uses the name the repository returned, not any of the caller's
                    // three parts.
                    ajc$this.objectVersionService.addObjectToModificationList(localizableString, name,
                            StructItemInfo.Type.LOCALIZABLE_STRING, ModificationType.DELETE, ActionType.DIRECT, omlLabel,
                            taskName, context.getOverlayGroup());
                    // The event carries the found name, with both other slots empty.
                    ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_LOCALIZABLE_STRING,
                            ServerEventCause.DELETE_LOCALIZABLE_STRING, name, null, null);
                }
                // Runs whether a single name was found or not, with the locale as the caller gave
                // it; only the name lookup uses the massaged form.
                ajc$this.localizableStringService.deleteLocalizableString(context, bundle, locale, stringId);
            } finally {
                // Runs whether the work succeeds or throws, so the reservation handler
                // always sees the join point.
                ObjectReservationHandler.aspectOf().monitor(ajc$joinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteLocalizableString: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final void deleteLocalizableString_aroundBody30(LocalizableStringFacadeImpl ajc$this, CallContext context, String bundle, String locale, String stringId, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_4 gives the Spring aspect the six-argument delete's settings.
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new LocalizableStringFacadeImpl$AjcClosure29(new Object[] {ajc$this, context, bundle, locale, stringId, omlLabel, taskName, ajc$joinPoint}), ajc$tjp_4);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteLocalizableString: AR transaction manager (database, cache and messaging transactions).
    static final void deleteLocalizableString_aroundBody32(LocalizableStringFacadeImpl ajc$this, CallContext context, String bundle, String locale, String stringId, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // The AR transaction is opened inside post-transactional operations and around the
            // Spring transaction.
            ARTransactionalManager.aspectOf().manageTransaction(new LocalizableStringFacadeImpl$AjcClosure31(new Object[] {ajc$this, context, bundle, locale, stringId, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteLocalizableString: post-transactional operations (deferred SQL, event log, enum field values).
    static final void deleteLocalizableString_aroundBody34(LocalizableStringFacadeImpl ajc$this, CallContext context, String bundle, String locale, String stringId, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // Wraps both transaction managers for the delete by bundle.
            PostTransactionalOpsHandler.aspectOf().monitor(new LocalizableStringFacadeImpl$AjcClosure33(new Object[] {ajc$this, context, bundle, locale, stringId, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteLocalizableString: access control.
    static final void deleteLocalizableString_aroundBody36(LocalizableStringFacadeImpl ajc$this, CallContext context, String bundle, String locale, String stringId, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // Access control comes first among the steps under the tracer.
            ProceedingJoinPoint proceedingJoinPoint = new LocalizableStringFacadeImpl$AjcClosure35(new Object[] {ajc$this, context, bundle, locale, stringId, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                // ajc$anno$4 holds the six-argument delete's AccessControlledMethod; the by-name
                // delete uses ajc$anno$6.
                annotation = LocalizableStringFacadeImpl.class.getDeclaredMethod("deleteLocalizableString", CallContext.class, String.class, String.class, String.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteLocalizableStringByUniqueElem: the work itself, innermost in its advice chain.
    static final void deleteLocalizableStringByUniqueElem_aroundBody38(LocalizableStringFacadeImpl ajc$this, CallContext context, String bundle, String locale, String stringId, JoinPoint ajc$joinPoint) {
        try {
            // Calls the same service delete as the API form, but reads nothing first and queues
            // nothing.
            ajc$this.localizableStringService.deleteLocalizableString(context, bundle, locale, stringId);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteLocalizableStringByUniqueElem: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final void deleteLocalizableStringByUniqueElem_aroundBody40(LocalizableStringFacadeImpl ajc$this, CallContext context, String bundle, String locale, String stringId, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_5 supplies this delete's Transactional settings.
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new LocalizableStringFacadeImpl$AjcClosure39(new Object[] {ajc$this, context, bundle, locale, stringId, ajc$joinPoint}), ajc$tjp_5);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteLocalizableString: the work itself, innermost in its advice chain.
    static final void deleteLocalizableString_aroundBody42(LocalizableStringFacadeImpl ajc$this, CallContext context, String name, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            try {
                // Read before the delete, so the modification entry gets the string as it stood; the entry
                // and the event are keyed by the requested name.
                LocalizableString localizableString = ajc$this.objectVersionService.getLocalizableStringRepository()
                        .get(name, context.getOverlayGroup());
                // No check for a null or empty name comes first, unlike the bundle form, so every
                // call reaching this step queues a DELETE entry and an event.
                ajc$this.objectVersionService.addObjectToModificationList(localizableString, name,
                        StructItemInfo.Type.LOCALIZABLE_STRING, ModificationType.DELETE, ActionType.DIRECT, omlLabel,
                        taskName, context.getOverlayGroup());
                // The event names the string by the requested name, the same key the entry uses.
                ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_LOCALIZABLE_STRING,
                        ServerEventCause.DELETE_LOCALIZABLE_STRING, name, null, null);
                // The service delete runs after the read, so the read sees the string before it is
                // removed.
                ajc$this.localizableStringService.deleteLocalizableString(context, name);
            } finally {
                // Runs whether the work succeeds or throws, so the reservation handler
                // always sees the join point.
                ObjectReservationHandler.aspectOf().monitor(ajc$joinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteLocalizableString: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final void deleteLocalizableString_aroundBody44(LocalizableStringFacadeImpl ajc$this, CallContext context, String name, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_6 gives the Spring aspect the by-name API delete's settings.
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new LocalizableStringFacadeImpl$AjcClosure43(new Object[] {ajc$this, context, name, omlLabel, taskName, ajc$joinPoint}), ajc$tjp_6);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteLocalizableString: AR transaction manager (database, cache and messaging transactions).
    static final void deleteLocalizableString_aroundBody46(LocalizableStringFacadeImpl ajc$this, CallContext context, String name, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // The AR transaction encloses the Spring transaction for this delete, as in the other
            // change methods.
            ARTransactionalManager.aspectOf().manageTransaction(new LocalizableStringFacadeImpl$AjcClosure45(new Object[] {ajc$this, context, name, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteLocalizableString: post-transactional operations (deferred SQL, event log, enum field values).
    static final void deleteLocalizableString_aroundBody48(LocalizableStringFacadeImpl ajc$this, CallContext context, String name, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // Post-transactional operations wrap both transactions for the by-name delete.
            PostTransactionalOpsHandler.aspectOf().monitor(new LocalizableStringFacadeImpl$AjcClosure47(new Object[] {ajc$this, context, name, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteLocalizableString: access control.
    static final void deleteLocalizableString_aroundBody50(LocalizableStringFacadeImpl ajc$this, CallContext context, String name, String omlLabel, String taskName, JoinPoint ajc$joinPoint) {
        try {
            // A refused check ends the by-name delete before the stored copy is read.
            ProceedingJoinPoint proceedingJoinPoint = new LocalizableStringFacadeImpl$AjcClosure49(new Object[] {ajc$this, context, name, omlLabel, taskName, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                // ajc$anno$6 caches this delete's AccessControlledMethod, found by three Strings
                // after CallContext.
                annotation = LocalizableStringFacadeImpl.class.getDeclaredMethod("deleteLocalizableString", CallContext.class, String.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteLocalizableString: the work itself, innermost in its advice chain.
    static final void deleteLocalizableString_aroundBody52(LocalizableStringFacadeImpl ajc$this, CallContext context, String name, JoinPoint ajc$joinPoint) {
        try {
            // The internal by-name delete reads nothing and queues nothing; it only asks the
            // service to delete.
            ajc$this.localizableStringService.deleteLocalizableString(context, name);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // deleteLocalizableString: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final void deleteLocalizableString_aroundBody54(LocalizableStringFacadeImpl ajc$this, CallContext context, String name, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_7 supplies the Transactional settings of the two-argument delete.
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new LocalizableStringFacadeImpl$AjcClosure53(new Object[] {ajc$this, context, name, ajc$joinPoint}), ajc$tjp_7);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getLocalizableString: the work itself, innermost in its advice chain.
    static final LocalizableString getLocalizableString_aroundBody56(LocalizableStringFacadeImpl ajc$this, CallContext context, String bundle, String locale, String stringId, LocalizableStringCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The service result comes back as is; no advice step changes it.
            return ajc$this.localizableStringService.getLocalizableString(context, bundle, locale, stringId, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getLocalizableString: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final LocalizableString getLocalizableString_aroundBody58(LocalizableStringFacadeImpl ajc$this, CallContext context, String bundle, String locale, String stringId, LocalizableStringCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The Spring aspect returns an Object; the cast restores the type for the AR step
            // above.
            return (LocalizableString) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new LocalizableStringFacadeImpl$AjcClosure57(new Object[] {ajc$this, context, bundle, locale, stringId, criteria, ajc$joinPoint}), ajc$tjp_8);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getLocalizableString: AR transaction manager (database, cache and messaging transactions).
    static final LocalizableString getLocalizableString_aroundBody60(LocalizableStringFacadeImpl ajc$this, CallContext context, String bundle, String locale, String stringId, LocalizableStringCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The AR transaction manager sits directly under access control here, because reads
            // have no post-transactional step.
            return (LocalizableString) ARTransactionalManager.aspectOf().manageTransaction(new LocalizableStringFacadeImpl$AjcClosure59(new Object[] {ajc$this, context, bundle, locale, stringId, criteria, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getLocalizableString: access control.
    static final LocalizableString getLocalizableString_aroundBody62(LocalizableStringFacadeImpl ajc$this, CallContext context, String bundle, String locale, String stringId, LocalizableStringCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The read's access check runs before both transactions.
            ProceedingJoinPoint proceedingJoinPoint = new LocalizableStringFacadeImpl$AjcClosure61(new Object[] {ajc$this, context, bundle, locale, stringId, criteria, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                // ajc$anno$8 holds the bundle-form read's AccessControlledMethod.
                annotation = LocalizableStringFacadeImpl.class.getDeclaredMethod("getLocalizableString", CallContext.class, String.class, String.class, String.class, LocalizableStringCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            // The interceptor returns what the chain below returned, cast back to
            // LocalizableString.
            return (LocalizableString) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getLocalizableString: the work itself, innermost in its advice chain.
    static final LocalizableString getLocalizableString_aroundBody64(LocalizableStringFacadeImpl ajc$this, CallContext context, String name, LocalizableStringCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // Name and criteria go straight to the service.
            return ajc$this.localizableStringService.getLocalizableString(context, name, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getLocalizableString: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final LocalizableString getLocalizableString_aroundBody66(LocalizableStringFacadeImpl ajc$this, CallContext context, String name, LocalizableStringCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // ajc$tjp_9 tells the Spring aspect that this read is read-only.
            return (LocalizableString) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new LocalizableStringFacadeImpl$AjcClosure65(new Object[] {ajc$this, context, name, criteria, ajc$joinPoint}), ajc$tjp_9);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getLocalizableString: AR transaction manager (database, cache and messaging transactions).
    static final LocalizableString getLocalizableString_aroundBody68(LocalizableStringFacadeImpl ajc$this, CallContext context, String name, LocalizableStringCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The AR manager passes back the Spring step's result unchanged.
            return (LocalizableString) ARTransactionalManager.aspectOf().manageTransaction(new LocalizableStringFacadeImpl$AjcClosure67(new Object[] {ajc$this, context, name, criteria, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getLocalizableString: access control.
    static final LocalizableString getLocalizableString_aroundBody70(LocalizableStringFacadeImpl ajc$this, CallContext context, String name, LocalizableStringCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // Access control wraps both transactions for the by-name read.
            ProceedingJoinPoint proceedingJoinPoint = new LocalizableStringFacadeImpl$AjcClosure69(new Object[] {ajc$this, context, name, criteria, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$10;
            if (annotation == null) {
                // ajc$anno$10 caches the by-name read's AccessControlledMethod.
                annotation = LocalizableStringFacadeImpl.class.getDeclaredMethod("getLocalizableString", CallContext.class, String.class, LocalizableStringCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$10 = annotation;
            }
            // The result is cast back after passing through the interceptor as an Object.
            return (LocalizableString) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListLocalizableString: the work itself, innermost in its advice chain.
    static final List getListLocalizableString_aroundBody72(LocalizableStringFacadeImpl ajc$this, CallContext context, long changedSince, List<String> bundles, List<String> locales, List<Integer> ownerTypes, List<String> ownerIds, List<String> stringIds, LocalizableStringCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The five filter lists and changedSince are passed to the service unchanged; this
            // step neither copies nor checks them.
            return ajc$this.localizableStringService.getListLocalizableString(context, changedSince, bundles, locales,
                    ownerTypes, ownerIds, stringIds, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListLocalizableString: Spring transaction aspect, which reads the method's Transactional settings from the static part.
    static final List getListLocalizableString_aroundBody74(LocalizableStringFacadeImpl ajc$this, CallContext context, long changedSince, List<String> bundles, List<String> locales, List<Integer> ownerTypes, List<String> ownerIds, List<String> stringIds, LocalizableStringCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // changedSince is boxed again for the closure's Object array. ajc$tjp_10 gives the
            // Spring aspect the read-only settings.
            return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new LocalizableStringFacadeImpl$AjcClosure73(new Object[] {ajc$this, context, Conversions.longObject(changedSince), bundles, locales, ownerTypes, ownerIds, stringIds, criteria, ajc$joinPoint}), ajc$tjp_10);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListLocalizableString: AR transaction manager (database, cache and messaging transactions).
    static final List getListLocalizableString_aroundBody76(LocalizableStringFacadeImpl ajc$this, CallContext context, long changedSince, List<String> bundles, List<String> locales, List<Integer> ownerTypes, List<String> ownerIds, List<String> stringIds, LocalizableStringCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The AR manager's result is cast back to the raw List for the access-control step.
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new LocalizableStringFacadeImpl$AjcClosure75(new Object[] {ajc$this, context, Conversions.longObject(changedSince), bundles, locales, ownerTypes, ownerIds, stringIds, criteria, ajc$joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // getListLocalizableString: access control.
    static final List getListLocalizableString_aroundBody78(LocalizableStringFacadeImpl ajc$this, CallContext context, long changedSince, List<String> bundles, List<String> locales, List<Integer> ownerTypes, List<String> ownerIds, List<String> stringIds, LocalizableStringCriteria criteria, JoinPoint ajc$joinPoint) {
        try {
            // The closure for the AR step carries changedSince boxed, like the join point.
            ProceedingJoinPoint proceedingJoinPoint = new LocalizableStringFacadeImpl$AjcClosure77(new Object[] {ajc$this, context, Conversions.longObject(changedSince), bundles, locales, ownerTypes, ownerIds, stringIds, criteria, ajc$joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$12;
            if (annotation == null) {
                // ajc$anno$12 caches the list read's AccessControlledMethod, looked up with
                // long.class for changedSince.
                annotation = LocalizableStringFacadeImpl.class.getDeclaredMethod("getListLocalizableString", CallContext.class, long.class, List.class, List.class, List.class, List.class, List.class, LocalizableStringCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$12 = annotation;
            }
            // The interceptor's Object result is cast to the raw List the tracer step returns.
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Each signature lists the method's parameter types and names, its exception and return
    // type; the tracer and the transaction aspect read the method from it.
    private static void ajc$preClinit() {
        // One Factory serves all eleven static parts and ties them to this class and its source
        // file name.
        Factory factory = new Factory("LocalizableStringFacadeImpl.java", LocalizableStringFacadeImpl.class);
        // The kind is method-execution, so the advices run inside the method's own body; a call
        // from within this class, such as the four-string delete, gets the same chain.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createLocalizableString",
                "com.zaldetra.arsys.server.facade.impl.LocalizableStringFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.localizablestring.LocalizableString:java.lang.String:java.lang.String",
                "context:localizableString:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 100);
        // Besides the join point made at call time, the Spring transaction step reads this part
        // for the internal create.
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createLocalizableString",
                "com.zaldetra.arsys.server.facade.impl.LocalizableStringFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.localizablestring.LocalizableString",
                "context:localizableString", "com.zaldetra.arsys.domain.etc.ARException", "void"), 110);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLocalizableString",
                "com.zaldetra.arsys.server.facade.impl.LocalizableStringFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.localizablestring.LocalizableString:com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria:java.lang.String:java.lang.String",
                "context:localizableString:criteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 120);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLocalizableString",
                "com.zaldetra.arsys.server.facade.impl.LocalizableStringFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.localizablestring.LocalizableString:com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria",
                "context:localizableString:criteria", "com.zaldetra.arsys.domain.etc.ARException", "void"), 130);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteLocalizableString",
                "com.zaldetra.arsys.server.facade.impl.LocalizableStringFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "context:bundle:locale:stringId:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 140);
        // This part is the only one for deleteLocalizableStringByUniqueElem, the single method
        // here whose name differs from the interface-style names.
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteLocalizableStringByUniqueElem",
                "com.zaldetra.arsys.server.facade.impl.LocalizableStringFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String",
                "context:bundle:locale:stringId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 150);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteLocalizableString",
                "com.zaldetra.arsys.server.facade.impl.LocalizableStringFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String",
                "context:name:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 160);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteLocalizableString",
                "com.zaldetra.arsys.server.facade.impl.LocalizableStringFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String",
                "context:name", "com.zaldetra.arsys.domain.etc.ARException", "void"), 170);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocalizableString",
                "com.zaldetra.arsys.server.facade.impl.LocalizableStringFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String:com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria",
                "context:bundle:locale:stringId:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.localizablestring.LocalizableString"), 180);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocalizableString",
                "com.zaldetra.arsys.server.facade.impl.LocalizableStringFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria",
                "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.localizablestring.LocalizableString"), 190);
        // The long parameter is listed by its primitive name, matching long.class in the
        // annotation lookups, while the values travel boxed in the join point.
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListLocalizableString",
                "com.zaldetra.arsys.server.facade.impl.LocalizableStringFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:long:java.util.List:java.util.List:java.util.List:java.util.List:java.util.List:com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria",
                "context:changedSince:bundles:locales:ownerTypes:ownerIds:stringIds:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 200);
    }

    // Throws any throwable unchanged, checked or not: erasure makes the cast to T a no-op.
    // The RuntimeException return type only lets callers write "throw rethrow$(t)".
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        // The cast to T has no runtime check, so t is thrown as it is. A null t would make this
        // throw statement raise NullPointerException instead.
        throw (T) t;
    }
}
