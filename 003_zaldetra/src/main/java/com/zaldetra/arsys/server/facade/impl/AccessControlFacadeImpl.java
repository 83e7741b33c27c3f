/*
 * Routes user, group, role and token operations to AccessControlService through nested layers,
 * each a static method that wraps the next in an AspectJ closure. Every public method first builds
 * a join point from its arguments: traced methods pass a closure to ApiTracer.monitor, and
 * non-traced ones call a private advice method that binds the call context to the thread. Going
 * inward, the layers are the access check in AccessControlInterceptor, ARTransactionalManager,
 * then Spring's AnnotationTransactionAspect, and last the service call. A method only gets the
 * layers its annotations ask for. The static join point parts and the lazily filled annotation
 * slots are shared by all instances.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.overlay.OverlayGroupInfo;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.facade.AccessControlFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Facade over users, groups, roles and authentication tokens, in the woven form its closures
 * call. Each public API method packs its arguments into a join point; the traced ones hand a
 * closure to ApiTracer, the non-traced ones run the tracer's thread set-up inline. Below that the
 * chain checks access and runs the transaction, and the innermost body reaches
 * AccessControlService.
 */
public class AccessControlFacadeImpl implements AccessControlFacade {

    /**
     * Every body reaches users, groups, roles and tokens through this service; it must be set
     * before any facade method is called.
     */
    private AccessControlService accessControlService;

    // One join point static part per woven method, set up by ajc$preClinit(); the annotation
    // slots cache, on first use, the access-control and tracing annotations the advice reads.
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * ajc$anno$0 and ajc$anno$1 belong to verifyUser. The first caches its AccessControlledMethod,
     * read in verifyUser_aroundBody6, and the second caches its TraceableApiMethod, read in
     * verifyUser itself. Both start null and are filled on the first call.
     */
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    /**
     * Static part for getUsers. ajc$anno$2 caches its AccessControlledMethod for
     * getUsers_aroundBody14, and ajc$anno$3 caches its TraceableApiMethod for the public getUsers.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static Annotation ajc$anno$2;
    private static Annotation ajc$anno$3;
    /**
     * Static part for getGroups. ajc$anno$4 holds the access-control annotation read in
     * getGroups_aroundBody22, and ajc$anno$5 holds the tracing annotation read by getGroups.
     */
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static Annotation ajc$anno$4;
    private static Annotation ajc$anno$5;
    /**
     * Static part for releaseCurrentUser. ajc$anno$6 feeds the access check in
     * releaseCurrentUser_aroundBody28, and ajc$anno$7 feeds the tracer call in the public method.
     */
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static Annotation ajc$anno$6;
    private static Annotation ajc$anno$7;
    /**
     * Static part for the two-argument getListRolesForApplication. ajc$anno$8 serves its access
     * check in getListRolesForApplication_aroundBody36, and ajc$anno$9 serves its tracer call.
     */
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static Annotation ajc$anno$8;
    private static Annotation ajc$anno$9;
    /**
     * Static part for the four-argument getListRolesForApplication overload. It keeps its own
     * slots (ajc$anno$10 for the access check, ajc$anno$11 for tracing) because getDeclaredMethod
     * with a different parameter list finds a different method, and sharing a slot would mix up
     * the two overloads' annotations.
     */
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static Annotation ajc$anno$10;
    private static Annotation ajc$anno$11;
    /**
     * Static part for createUser. ajc$anno$12 caches its AccessControlledMethod for
     * createUser_aroundBody52, and ajc$anno$13 caches the NonTraceableApiMethod that createUser
     * passes to its advice as trmAnnotation.
     */
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static Annotation ajc$anno$12;
    private static Annotation ajc$anno$13;
    /**
     * Static part for deleteUser. ajc$anno$14 serves the access layer in deleteUser_aroundBody60,
     * and ajc$anno$15 is the NonTraceableApiMethod handed to the advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static Annotation ajc$anno$14;
    private static Annotation ajc$anno$15;
    /**
     * Static part for createGroup. ajc$anno$16 is read by createGroup_aroundBody68, and
     * ajc$anno$17 is passed to the advice as trmAnnotation.
     */
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static Annotation ajc$anno$16;
    private static Annotation ajc$anno$17;
    /**
     * Static part for deleteGroup. ajc$anno$18 is read by deleteGroup_aroundBody76, and
     * ajc$anno$19 is passed to the advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static Annotation ajc$anno$18;
    private static Annotation ajc$anno$19;
    /**
     * Static part for getGroupCacheEvent. This method has one annotation slot, not two, because
     * the method carries no AccessControlledMethod. ajc$anno$20 is its NonTraceableApiMethod, and
     * its chain goes from the advice straight to the transaction layers.
     */
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static Annotation ajc$anno$20;
    /**
     * Static part for getGroupIdByName. ajc$anno$21 is read by the access layer
     * getGroupIdByName_aroundBody86, and ajc$anno$22 is passed to its advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static Annotation ajc$anno$21;
    private static Annotation ajc$anno$22;
    /**
     * Static part for isGroupExist taking an int id. ajc$anno$23 is read in
     * isGroupExist_aroundBody90, and ajc$anno$24 is passed to its advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static Annotation ajc$anno$23;
    private static Annotation ajc$anno$24;
    /**
     * Static part for isGroupExist taking a group name. It has slots apart from the int overload:
     * ajc$anno$25 is read in isGroupExist_aroundBody94, and ajc$anno$26 is passed to its advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static Annotation ajc$anno$25;
    private static Annotation ajc$anno$26;
    /**
     * Static part for getGroupNameById. ajc$anno$27 feeds getGroupNameById_aroundBody98, and
     * ajc$anno$28 feeds its advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static Annotation ajc$anno$27;
    private static Annotation ajc$anno$28;
    /**
     * Static part for getGroupEntryIdByName. ajc$anno$29 feeds
     * getGroupEntryIdByName_aroundBody102, and ajc$anno$30 feeds its advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static Annotation ajc$anno$29;
    private static Annotation ajc$anno$30;
    /**
     * Static part for getGroupByGUID. ajc$anno$31 feeds getGroupByGUID_aroundBody106, and
     * ajc$anno$32 feeds its advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static Annotation ajc$anno$31;
    private static Annotation ajc$anno$32;
    /**
     * Static part for getGroupTree. ajc$anno$33 feeds getGroupTree_aroundBody112, and ajc$anno$34
     * feeds its advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static Annotation ajc$anno$33;
    private static Annotation ajc$anno$34;
    /**
     * Static part for createAuthToken. ajc$anno$35 feeds createAuthToken_aroundBody120, and
     * ajc$anno$36 feeds its advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static Annotation ajc$anno$35;
    private static Annotation ajc$anno$36;
    /**
     * Static part for invalidateAuthToken. Like getGroupCacheEvent, it has a single slot,
     * ajc$anno$37, for its NonTraceableApiMethod, because the method has no access-control
     * annotation.
     */
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static Annotation ajc$anno$37;
    /**
     * Static part for getGroupByName. ajc$anno$38 feeds getGroupByName_aroundBody128, and
     * ajc$anno$39 feeds its advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static Annotation ajc$anno$38;
    private static Annotation ajc$anno$39;
    /**
     * Static part for getGroupById. ajc$anno$40 feeds getGroupById_aroundBody132, and ajc$anno$41
     * feeds its advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static Annotation ajc$anno$40;
    private static Annotation ajc$anno$41;
    /**
     * Static part for getUserAccessibleOverlayGroups. ajc$anno$42 feeds
     * getUserAccessibleOverlayGroups_aroundBody136, and ajc$anno$43 feeds its advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static Annotation ajc$anno$42;
    private static Annotation ajc$anno$43;

    static {
        // Runs once, during class initialisation and before any instance exists. Every static part
        // is therefore assigned before the first public method passes one to Factory.makeJP or to
        // the Spring transaction aspect.
        ajc$preClinit();
    }

    /** Leaves the service null; it is then set through setAccessControlService. */
    public AccessControlFacadeImpl() {
    }

    /** Stores the service as given, with no null check. */
    public AccessControlFacadeImpl(AccessControlService accessControlService) {
        // No method reads the field at construction. Each body reads accessControlService only
        // when it runs, so the service must be in place before the first call gets through the
        // access and transaction layers.
        this.accessControlService = accessControlService;
    }

    /**
     * Replaces the service for every later call on this instance. A body reads the field at the
     * moment it runs, so it uses whichever service is set by then.
     */
    public void setAccessControlService(AccessControlService accessControlService) {
        this.accessControlService = accessControlService;
    }


    /**
     * Traced entry for verifyUser. The call goes tracer, then the ValidUser access check, then
     * ARTransactionalManager, then a read-only Spring transaction that rolls back on ARException,
     * and finally verifyUser_aroundBody0, whose three flags come back unchanged through every
     * layer.
     */
    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public boolean[] verifyUser(CallContext context) throws ARException {
        try {
            // The join point pairs the static signature in ajc$tjp_0 with this instance (as both
            // this and target) and the argument array that later advice can inspect.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { context });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure holds this instance, the context and the join point, which are the
            // values the access-check layer takes. Linking it gives the ProceedingJoinPoint
            // through which the tracer continues the call inward.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure7(new Object[] { this, context, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            // The tracing annotation is looked up by reflection only while the slot is still null,
            // and then kept for later calls. If getDeclaredMethod threw NoSuchMethodException, the
            // catch below would pass that exception on as is.
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("verifyUser", CallContext.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$1 = annotation;
            }
            // Whatever the chain returns comes back through the tracer as an Object, and is cast
            // back to the boolean[] built by the body.
            return (boolean[]) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // The catch takes every Throwable, including ARException from the service, and
            // rethrow$ passes it on unwrapped. The caller therefore sees the original exception
            // type; nothing is wrapped in an undeclared runtime exception.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Traced entry for getUsers, under the ValidUser check and a read-only transaction. The list
     * comes from AccessControlService.getUsers in getUsers_aroundBody8, and no layer here filters
     * or copies it.
     */
    @Override
    @TraceableApiMethod(logMessage = "type %s, userListType")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<User> getUsers(CallContext context, int userListType, long changedSince) throws ARException {
        try {
            // The primitive arguments are boxed with Conversions so they fit the Object arrays.
            // For example, userListType 2 and changedSince 0 become Integer 2 and Long 0, and
            // inner layers unbox them again before the service call.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, Conversions.intObject(userListType), Conversions.longObject(changedSince) });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure's array repeats the boxed arguments and ends with the join point, the
            // same layout every closure in this class uses.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure15(new Object[] { this, context, Conversions.intObject(userListType), Conversions.longObject(changedSince), joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getUsers", CallContext.class, int.class, long.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$3 = annotation;
            }
            // The cast is to the raw List. Whatever element type the service returned passes
            // through unchecked, so the declared List<User> rests on
            // AccessControlService.getUsers.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Traced entry for getGroups, with the ValidUser check and a read-only transaction. The user
     * name and password are handed unchanged to AccessControlService.getGroups in
     * getGroups_aroundBody16.
     */
    @Override
    @TraceableApiMethod(logMessage = "user %s, userName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<Group> getGroups(CallContext context, String userName, String password) throws ARException {
        try {
            // All three arguments, password included, go into the join point's argument array and
            // into the closure. Any advice that reads the arguments can see them.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { context, userName, password });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure23(new Object[] { this, context, userName, password, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroups", CallContext.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            // The group list is returned exactly as the service produced it, cast to the raw List.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Traced entry for releaseCurrentUser. Its chain has the access check and
     * ARTransactionalManager's cache-only transaction, but no Spring transaction layer, because
     * the method carries CacheOnlyTransactional rather than Transactional.
     */
    @Override
    @TraceableApiMethod(logMessage = "user %s, userName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class })
    public void releaseCurrentUser(CallContext context, String userName, int cacheId) throws ARException {
        try {
            // cacheId is boxed for the arrays, and releaseCurrentUser_aroundBody24 receives it
            // back as an int.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] { context, userName, Conversions.intObject(cacheId) });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure29(new Object[] { this, context, userName, Conversions.intObject(cacheId), joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("releaseCurrentUser", CallContext.class, String.class, int.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            // The monitor's return value is discarded because the method is void. Only an
            // exception thrown inside the chain reaches the caller.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Traced entry for the two-argument getListRolesForApplication. The inner body passes null
     * user name and password to AccessControlService.getRolesForApplication.
     */
    @Override
    @TraceableApiMethod(logMessage = "application %s, applicationName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<Role> getListRolesForApplication(CallContext context, String applicationName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] { context, applicationName });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure has the shape getListRolesForApplication_aroundBody36 takes: this
            // instance, the context, the application name and the join point.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure37(new Object[] { this, context, applicationName, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getListRolesForApplication", CallContext.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Traced entry for the overload that names a user. The user name and password reach
     * getRolesForApplication as given, while the access check still applies to the caller in the
     * context.
     */
    @Override
    @TraceableApiMethod(logMessage = "application %s, applicationName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public List<Role> getListRolesForApplication(CallContext context, String applicationName, String userName, String password) throws ARException {
        try {
            // The join point carries all four arguments under ajc$tjp_5, which keeps this
            // overload's signature apart from the two-argument one in ajc$tjp_4.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] { context, applicationName, userName, password });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure45(new Object[] { this, context, applicationName, userName, password, joinPoint }))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getListRolesForApplication", CallContext.class, String.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$11 = annotation;
            }
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for createUser, restricted to the Administrator level. The advice binds the
     * context to the thread, then the call goes through the access check, ARTransactionalManager
     * and a writable Spring transaction that rolls back on ARException, and last reaches
     * AccessControlService.createUser.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void createUser(CallContext context, User user) throws ARException {
        try {
            // The join point is built here because the advice reads the method name and arguments
            // from it. The same object is then passed inward as the join point of every layer.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] { context, user });
            ApiTracer tracer = ApiTracer.aspectOf();
            // The advice only asks this join point for its signature and its arguments. Nothing
            // proceeds through it; the advice calls createUser_aroundBody52 directly.
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            // The NonTraceableApiMethod found here becomes trmAnnotation in the advice. When it is
            // non-null, the advice cleans up ThreadLocalStorage after the body.
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("createUser", CallContext.class, User.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$13 = annotation;
            }
            // The advice returns null for this void method, so its result is not used.
            createUser_aroundBody53$advice(this, context, user, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // An ARException from the service or the access check passes through here unchanged,
            // which keeps the declared throws clause accurate.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for deleteUser at the Administrator level, in a writable transaction. The
     * user name and new owner go unchanged to AccessControlService.deleteUser.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void deleteUser(CallContext context, String userName, String newOwner) throws ARException {
        try {
            // newOwner may be any string the caller passes. The facade does not check it, and
            // leaves its meaning to the service.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] { context, userName, newOwner });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$15;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("deleteUser", CallContext.class, String.class, String.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$15 = annotation;
            }
            deleteUser_aroundBody61$advice(this, context, userName, newOwner, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for createGroup at the Administrator level, in a writable transaction. The
     * chain matches createUser's, ending in AccessControlService.createGroup.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void createGroup(CallContext context, Group group) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] { context, group });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$17;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("createGroup", CallContext.class, Group.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$17 = annotation;
            }
            createGroup_aroundBody69$advice(this, context, group, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for deleteGroup at the Administrator level, in a writable transaction. The
     * group name and new owner are passed unchanged to AccessControlService.deleteGroup.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void deleteGroup(CallContext context, String groupName, String newOwner) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] { context, groupName, newOwner });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$19;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("deleteGroup", CallContext.class, String.class, String.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$19 = annotation;
            }
            deleteGroup_aroundBody77$advice(this, context, groupName, newOwner, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for getGroupCacheEvent, which has no AccessControlledMethod. After the
     * thread set-up, the call goes straight to ARTransactionalManager and a read-only Spring
     * transaction; no access check runs. The value comes from
     * AccessControlService.getGroupCacheCount.
     */
    @Override
    @NonTraceableApiMethod
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public int getGroupCacheEvent(CallContext context, boolean reconcile) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] { context, Conversions.booleanObject(reconcile) });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            // The only annotation this method caches is the NonTraceableApiMethod. No
            // access-control lookup happens anywhere on its path.
            Annotation annotation = ajc$anno$20;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupCacheEvent", CallContext.class, boolean.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$20 = annotation;
            }
            // The advice returns the count boxed as an Integer, and Conversions.intValue unboxes
            // it. For example, a count of 7 travels as Integer 7 and comes back as 7.
            return Conversions.intValue(getGroupCacheEvent_aroundBody83$advice(this, context, reconcile, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for getGroupIdByName at the Guest level. Its chain has no transaction
     * layer, so the service is called directly under the access check.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    public int getGroupIdByName(CallContext context, String groupName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] { context, groupName });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$22;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupIdByName", CallContext.class, String.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$22 = annotation;
            }
            // The int id from the service is boxed in the advice and unboxed here.
            return Conversions.intValue(getGroupIdByName_aroundBody87$advice(this, context, groupName, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for isGroupExist by id, at the Guest level and with no transaction. It
     * declares no checked exception, yet the catch below still passes any ARException on through
     * rethrow$.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    public boolean isGroupExist(CallContext context, int groupId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, new Object[] { context, Conversions.intObject(groupId) });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$24;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("isGroupExist", CallContext.class, int.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$24 = annotation;
            }
            // The boolean answer travels as a Boolean through the advice and is unboxed here.
            return Conversions.booleanValue(isGroupExist_aroundBody91$advice(this, context, groupId, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for isGroupExist by name. It works like the id overload, but keeps its own
     * static part and annotation slots.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    public boolean isGroupExist(CallContext context, String groupName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, new Object[] { context, groupName });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$26;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("isGroupExist", CallContext.class, String.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$26 = annotation;
            }
            return Conversions.booleanValue(isGroupExist_aroundBody95$advice(this, context, groupName, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for getGroupNameById at the Guest level, with no transaction layer. The
     * name is whatever AccessControlService.getGroupNameById returns.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    public String getGroupNameById(CallContext context, int groupId) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, new Object[] { context, Conversions.intObject(groupId) });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$28;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupNameById", CallContext.class, int.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$28 = annotation;
            }
            // The advice returns Object, and it is cast back to String here. Whatever the service
            // gave, null included, passes through.
            return (String) getGroupNameById_aroundBody99$advice(this, context, groupId, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for getGroupEntryIdByName at the Guest level, with no transaction. The
     * service's answer is returned as a String.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    public String getGroupEntryIdByName(CallContext context, String groupName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, new Object[] { context, groupName });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$30;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupEntryIdByName", CallContext.class, String.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$30 = annotation;
            }
            return (String) getGroupEntryIdByName_aroundBody103$advice(this, context, groupName, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for getGroupByGUID at the Guest level, with no transaction. The GUID goes
     * unchanged to AccessControlService.getGroupByGUID.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    public Group getGroupByGUID(CallContext context, String groupGuid) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, new Object[] { context, groupGuid });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$32;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupByGUID", CallContext.class, String.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$32 = annotation;
            }
            return (Group) getGroupByGUID_aroundBody107$advice(this, context, groupGuid, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for getGroupTree at the ValidUser level. Its transaction comes from
     * EntryApiTransactional, so ARTransactionalManager.manageEntryApiTransaction wraps the body
     * and no Spring transaction layer is present.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @EntryApiTransactional(readOnly = true, rollbackFor = { ARException.class })
    public Object getGroupTree(CallContext context, int groupId, int depthLevel) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, new Object[] { context, Conversions.intObject(groupId), Conversions.intObject(depthLevel) });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$34;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupTree", CallContext.class, int.class, int.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$34 = annotation;
            }
            // The tree comes back as a plain Object. No cast is needed, because the method returns
            // whatever type the service's getGroupTree produced.
            return getGroupTree_aroundBody113$advice(this, context, groupId, depthLevel, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for createAuthToken at the ValidUser level, in a writable transaction. The
     * token string comes from AccessControlService.createAuthToken.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public String createAuthToken(CallContext context) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_18, this, this, new Object[] { context });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$36;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("createAuthToken", CallContext.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$36 = annotation;
            }
            return (String) createAuthToken_aroundBody121$advice(this, context, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for invalidateAuthToken. It has no access check, only a cache-only
     * transaction, and it takes just the token, with no call context.
     */
    @Override
    @NonTraceableApiMethod
    @CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class })
    public void invalidateAuthToken(String authToken) {
        try {
            // The argument array holds only the token string. Whether the advice finds a call
            // context to bind is therefore up to ParameterLocator.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, new Object[] { authToken });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$37;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("invalidateAuthToken", String.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$37 = annotation;
            }
            invalidateAuthToken_aroundBody125$advice(this, authToken, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for getGroupByName at the Guest level, with no transaction. The context
     * passes the access check, but the service lookup itself uses only the name.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    public Group getGroupByName(CallContext context, String groupName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_20, this, this, new Object[] { context, groupName });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$39;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupByName", CallContext.class, String.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$39 = annotation;
            }
            return (Group) getGroupByName_aroundBody129$advice(this, context, groupName, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for getGroupById at the Guest level, with no transaction. As with
     * getGroupByName, the service call takes the id alone.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    public Group getGroupById(CallContext context, int groupId) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, new Object[] { context, Conversions.intObject(groupId) });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$41;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupById", CallContext.class, int.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$41 = annotation;
            }
            return (Group) getGroupById_aroundBody133$advice(this, context, groupId, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Non-traced entry for getUserAccessibleOverlayGroups at the ValidUser level, with no
     * transaction layer. The collection is resolved by the service for the caller's context.
     */
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    public Collection<OverlayGroupInfo> getUserAccessibleOverlayGroups(CallContext context) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_22, this, this, new Object[] { context });
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$43;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getUserAccessibleOverlayGroups", CallContext.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$43 = annotation;
            }
            // The cast to the raw Collection leaves the element type to the service. The advice
            // adds nothing to the value.
            return (Collection) getUserAccessibleOverlayGroups_aroundBody137$advice(this, context, joinPoint, tracer, proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }


    /**
     * Innermost verifyUser body. It works out the caller's standing from the user object, so the
     * service is called only when the context has no user attached.
     */
    static final boolean[] verifyUser_aroundBody0(AccessControlFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint) {
        try {
            // The caller was authenticated on the way in; the answer is the caller's standing:
            // administrator, sub-administrator and member of the Customize group, in that order.
            User user = context.getUserObject();
            // No user on the context, so the service authenticates it. A null response, or a
            // response with no user, leaves user null.
            if (user == null) {
                final AuthenticationResponse response = ajc$this.accessControlService.authenticate(context);
                user = response != null ? response.getUser() : null;
            }
            final GenericAccessControl accessControl = GenericAccessControl.getInstance();
            // The array starts all false. With no user, the result is [false, false, false]
            // instead of an error.
            final boolean[] flags = new boolean[3];
            // Example: a user who is an administrator and a member of the Customize group, but has
            // no sub-admin privileges, gets [true, false, true].
            if (user != null) {
                flags[0] = accessControl.isAdminUser(user);
                flags[1] = accessControl.hasSubAdminPrivileges(user);
                flags[2] = accessControl.isMemberOfGroup(user, SystemGroup.Customize.intValue());
            }
            // The same array object is returned through every outer layer without being copied.
            return flags;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Layer just outside the body. Spring's transaction aspect gets this instance, a closure over
     * the body, and ajc$tjp_0, and uses the static part to find the method whose Transactional
     * attributes (read-only, rollback on ARException) apply.
     */
    static final boolean[] verifyUser_aroundBody2(AccessControlFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint) {
        return (boolean[]) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new AccessControlFacadeImpl$AjcClosure1(new Object[] { ajc$this, context, thisJoinPoint }), ajc$tjp_0);
    }

    /**
     * ARTransactionalManager layer. It gets a linked closure that leads on to the Spring
     * transaction layer above, so its handling wraps the Spring transaction.
     */
    static final boolean[] verifyUser_aroundBody4(AccessControlFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint) {
        try {
            return (boolean[]) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new AccessControlFacadeImpl$AjcClosure3(new Object[] { ajc$this, context, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer and the outermost one under the tracer. AccessControlInterceptor decides
     * with the AccessControlledMethod annotation, at the ValidUser level here, before any
     * transaction starts.
     */
    static final boolean[] verifyUser_aroundBody6(AccessControlFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure5(new Object[] { ajc$this, context, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            // This slot holds the access-control annotation. The public method uses ajc$anno$1 for
            // the tracing one, so the two lookups never share a slot.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("verifyUser", CallContext.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // The interceptor's result is the transaction chain's result, cast back to boolean[].
            return (boolean[]) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * getUsers body. The list type and the changed-since value go to the service unchanged, and
     * the facade checks no range.
     */
    static final List getUsers_aroundBody8(AccessControlFacadeImpl ajc$this, CallContext context, int userListType, long changedSince, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.getUsers(context, userListType, changedSince);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring transaction layer for getUsers. The closure carries the arguments boxed again,
     * because closure arrays hold only objects.
     */
    static final List getUsers_aroundBody10(AccessControlFacadeImpl ajc$this, CallContext context, int userListType, long changedSince, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new AccessControlFacadeImpl$AjcClosure9(new Object[] { ajc$this, context, Conversions.intObject(userListType), Conversions.longObject(changedSince), thisJoinPoint }), ajc$tjp_1);
    }

    /**
     * ARTransactionalManager layer for getUsers. It wraps the Spring layer above with a linked
     * closure.
     */
    static final List getUsers_aroundBody12(AccessControlFacadeImpl ajc$this, CallContext context, int userListType, long changedSince, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new AccessControlFacadeImpl$AjcClosure11(new Object[] { ajc$this, context, Conversions.intObject(userListType), Conversions.longObject(changedSince), thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer for getUsers. It decides with ajc$anno$2 before either transaction layer
     * is entered.
     */
    static final List getUsers_aroundBody14(AccessControlFacadeImpl ajc$this, CallContext context, int userListType, long changedSince, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure13(new Object[] { ajc$this, context, Conversions.intObject(userListType), Conversions.longObject(changedSince), thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getUsers", CallContext.class, int.class, long.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * getGroups body. The user name and password are forwarded unchanged; any check on them
     * happens in the service.
     */
    static final List getGroups_aroundBody16(AccessControlFacadeImpl ajc$this, CallContext context, String userName, String password, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.getGroups(context, userName, password);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring read-only transaction layer for getGroups, keyed by ajc$tjp_2.
     */
    static final List getGroups_aroundBody18(AccessControlFacadeImpl ajc$this, CallContext context, String userName, String password, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new AccessControlFacadeImpl$AjcClosure17(new Object[] { ajc$this, context, userName, password, thisJoinPoint }), ajc$tjp_2);
    }

    static final List getGroups_aroundBody20(AccessControlFacadeImpl ajc$this, CallContext context, String userName, String password, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new AccessControlFacadeImpl$AjcClosure19(new Object[] { ajc$this, context, userName, password, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer for getGroups, reading ajc$anno$4. It is entered from the tracer's
     * closure.
     */
    static final List getGroups_aroundBody22(AccessControlFacadeImpl ajc$this, CallContext context, String userName, String password, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure21(new Object[] { ajc$this, context, userName, password, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroups", CallContext.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * releaseCurrentUser body. Besides the facade's arguments, it passes true as the service's
     * fourth argument.
     */
    static final void releaseCurrentUser_aroundBody24(AccessControlFacadeImpl ajc$this, CallContext context, String userName, int cacheId, JoinPoint thisJoinPoint) {
        try {
            // A release asked for through the API is propagated to the other servers of the group.
            ajc$this.accessControlService.releaseCurrentUser(context, userName, cacheId, true);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Cache-only transaction layer. This is the only transaction wrapping releaseCurrentUser,
     * because there is no Spring layer between it and the body.
     */
    static final void releaseCurrentUser_aroundBody26(AccessControlFacadeImpl ajc$this, CallContext context, String userName, int cacheId, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(((AroundClosure) new AccessControlFacadeImpl$AjcClosure25(new Object[] { ajc$this, context, userName, Conversions.intObject(cacheId), thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer for releaseCurrentUser. It is entered from the tracer and leads into the
     * cache-only transaction.
     */
    static final void releaseCurrentUser_aroundBody28(AccessControlFacadeImpl ajc$this, CallContext context, String userName, int cacheId, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure27(new Object[] { ajc$this, context, userName, Conversions.intObject(cacheId), thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("releaseCurrentUser", CallContext.class, String.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getListRolesForApplication_aroundBody30(AccessControlFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint thisJoinPoint) {
        try {
            // No user named: the roles are resolved for the caller.
            return ajc$this.accessControlService.getRolesForApplication(context, applicationName, null, null);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring read-only transaction layer for the two-argument role lookup, keyed by ajc$tjp_4.
     */
    static final List getListRolesForApplication_aroundBody32(AccessControlFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new AccessControlFacadeImpl$AjcClosure31(new Object[] { ajc$this, context, applicationName, thisJoinPoint }), ajc$tjp_4);
    }

    /**
     * ARTransactionalManager layer for the two-argument role lookup.
     */
    static final List getListRolesForApplication_aroundBody34(AccessControlFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new AccessControlFacadeImpl$AjcClosure33(new Object[] { ajc$this, context, applicationName, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer for the two-argument role lookup. It reads ajc$anno$8, not the
     * four-argument overload's slot.
     */
    static final List getListRolesForApplication_aroundBody36(AccessControlFacadeImpl ajc$this, CallContext context, String applicationName, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure35(new Object[] { ajc$this, context, applicationName, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getListRolesForApplication", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Body for the overload that names a user. Unlike the two-argument body, it passes the given
     * user name and password instead of nulls.
     */
    static final List getListRolesForApplication_aroundBody38(AccessControlFacadeImpl ajc$this, CallContext context, String applicationName, String userName, String password, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.getRolesForApplication(context, applicationName, userName, password);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring read-only transaction layer for the four-argument overload, keyed by ajc$tjp_5.
     */
    static final List getListRolesForApplication_aroundBody40(AccessControlFacadeImpl ajc$this, CallContext context, String applicationName, String userName, String password, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new AccessControlFacadeImpl$AjcClosure39(new Object[] { ajc$this, context, applicationName, userName, password, thisJoinPoint }), ajc$tjp_5);
    }

    static final List getListRolesForApplication_aroundBody42(AccessControlFacadeImpl ajc$this, CallContext context, String applicationName, String userName, String password, JoinPoint thisJoinPoint) {
        try {
            return (List) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new AccessControlFacadeImpl$AjcClosure41(new Object[] { ajc$this, context, applicationName, userName, password, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getListRolesForApplication_aroundBody44(AccessControlFacadeImpl ajc$this, CallContext context, String applicationName, String userName, String password, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure43(new Object[] { ajc$this, context, applicationName, userName, password, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$10;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getListRolesForApplication", CallContext.class, String.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$10 = annotation;
            }
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * createUser body. The User object goes to the service as given, with no copy or validation in
     * the facade.
     */
    static final void createUser_aroundBody46(AccessControlFacadeImpl ajc$this, CallContext context, User user, JoinPoint thisJoinPoint) {
        try {
            ajc$this.accessControlService.createUser(context, user);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring transaction layer for createUser. An ARException from the body rolls it
     * back, as the rollbackFor attribute says.
     */
    static final void createUser_aroundBody48(AccessControlFacadeImpl ajc$this, CallContext context, User user, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new AccessControlFacadeImpl$AjcClosure47(new Object[] { ajc$this, context, user, thisJoinPoint }), ajc$tjp_6);
    }

    /**
     * ARTransactionalManager layer for createUser. It wraps the Spring transaction.
     */
    static final void createUser_aroundBody50(AccessControlFacadeImpl ajc$this, CallContext context, User user, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new AccessControlFacadeImpl$AjcClosure49(new Object[] { ajc$this, context, user, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer for createUser at the Administrator level. It is called from the advice,
     * so the context is already bound to the thread when the check runs.
     */
    private static final void createUser_aroundBody52(AccessControlFacadeImpl ajc$this, CallContext context, User user, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure51(new Object[] { ajc$this, context, user, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$12;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("createUser", CallContext.class, User.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$12 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the createUser body and restores the caller's overlay group afterwards.
    private static final Object createUser_aroundBody53$advice(AccessControlFacadeImpl ajc$this, CallContext context, User user, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            // The Java method name, here createUser, is the key used to look up the API
            // descriptor.
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            // When no descriptor matches, the Java method name stands in as the short name.
            // "createUser" never equals "RCU", so in that case the short name is not written to
            // the context.
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // callContext is whatever ParameterLocator finds among the join point arguments. The
            // body still receives its context parameter directly, not this located value.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            // If no call context is found, the else branch runs the chain with no thread set-up,
            // no cleanup and no overlay-group restore.
            if (callContext != null) {
                // The overlay group is saved before anything runs. Any change the chain makes to
                // it is undone in the outer finally.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        // The API sequence id is copied from the thread context when one exists.
                        // Without a thread context, the call context keeps its own value.
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        // The call context is bound to the thread before the access check runs, so
                        // every inner layer can reach it through ThreadLocalStorage.
                        ThreadLocalStorage.initialize(callContext);
                        // The short name is written to the call context only when it is "RCU". For
                        // every other API, the context's short name is left as it was.
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // This enters the chain at its access-check layer. Any exception leaves
                        // through both finally blocks before reaching the catch.
                        createUser_aroundBody52(ajc$this, context, user, pjp);
                    } finally {
                        // Thread storage is cleared only when the NonTraceableApiMethod annotation
                        // was found. It is cleared even when the body threw.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    // This runs after the thread cleanup and restores the overlay group saved
                    // above, whether the chain returned or threw.
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // Same entry into the chain, but with no thread binding, so any inner code that
                // reads ThreadLocalStorage sees what the thread already held.
                createUser_aroundBody52(ajc$this, context, user, pjp);
            }
            // retVal is never assigned on either path for this void API, so null comes back and
            // the public method ignores it.
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * deleteUser body. The user name and new owner are forwarded unchanged.
     */
    static final void deleteUser_aroundBody54(AccessControlFacadeImpl ajc$this, CallContext context, String userName, String newOwner, JoinPoint thisJoinPoint) {
        try {
            ajc$this.accessControlService.deleteUser(context, userName, newOwner);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring transaction layer for deleteUser, keyed by ajc$tjp_7.
     */
    static final void deleteUser_aroundBody56(AccessControlFacadeImpl ajc$this, CallContext context, String userName, String newOwner, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new AccessControlFacadeImpl$AjcClosure55(new Object[] { ajc$this, context, userName, newOwner, thisJoinPoint }), ajc$tjp_7);
    }

    static final void deleteUser_aroundBody58(AccessControlFacadeImpl ajc$this, CallContext context, String userName, String newOwner, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new AccessControlFacadeImpl$AjcClosure57(new Object[] { ajc$this, context, userName, newOwner, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer for deleteUser at the Administrator level. It reads ajc$anno$14.
     */
    private static final void deleteUser_aroundBody60(AccessControlFacadeImpl ajc$this, CallContext context, String userName, String newOwner, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure59(new Object[] { ajc$this, context, userName, newOwner, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$14;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("deleteUser", CallContext.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$14 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the deleteUser body and restores the caller's overlay group afterwards.
    private static final Object deleteUser_aroundBody61$advice(AccessControlFacadeImpl ajc$this, CallContext context, String userName, String newOwner, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            // The short name comes from the descriptor map, or else is "deleteUser". Only the
            // "RCU" value changes the context below.
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        deleteUser_aroundBody60(ajc$this, context, userName, newOwner, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                deleteUser_aroundBody60(ajc$this, context, userName, newOwner, pjp);
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * createGroup body. The Group object is forwarded as given.
     */
    static final void createGroup_aroundBody62(AccessControlFacadeImpl ajc$this, CallContext context, Group group, JoinPoint thisJoinPoint) {
        try {
            ajc$this.accessControlService.createGroup(context, group);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createGroup_aroundBody64(AccessControlFacadeImpl ajc$this, CallContext context, Group group, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new AccessControlFacadeImpl$AjcClosure63(new Object[] { ajc$this, context, group, thisJoinPoint }), ajc$tjp_8);
    }

    static final void createGroup_aroundBody66(AccessControlFacadeImpl ajc$this, CallContext context, Group group, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new AccessControlFacadeImpl$AjcClosure65(new Object[] { ajc$this, context, group, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer for createGroup at the Administrator level. It is entered after the
     * advice has bound the context.
     */
    private static final void createGroup_aroundBody68(AccessControlFacadeImpl ajc$this, CallContext context, Group group, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure67(new Object[] { ajc$this, context, group, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$16;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("createGroup", CallContext.class, Group.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$16 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the createGroup body and restores the caller's overlay group afterwards.
    private static final Object createGroup_aroundBody69$advice(AccessControlFacadeImpl ajc$this, CallContext context, Group group, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // The located call context is the one bound to the thread and restored afterwards.
            // When it is null, the createGroup chain runs with no binding.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        createGroup_aroundBody68(ajc$this, context, group, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                createGroup_aroundBody68(ajc$this, context, group, pjp);
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * deleteGroup body. The group name and new owner go unchanged to the service.
     */
    static final void deleteGroup_aroundBody70(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, String newOwner, JoinPoint thisJoinPoint) {
        try {
            ajc$this.accessControlService.deleteGroup(context, groupName, newOwner);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteGroup_aroundBody72(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, String newOwner, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new AccessControlFacadeImpl$AjcClosure71(new Object[] { ajc$this, context, groupName, newOwner, thisJoinPoint }), ajc$tjp_9);
    }

    static final void deleteGroup_aroundBody74(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, String newOwner, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new AccessControlFacadeImpl$AjcClosure73(new Object[] { ajc$this, context, groupName, newOwner, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer for deleteGroup, reading ajc$anno$18 before the transaction layers.
     */
    private static final void deleteGroup_aroundBody76(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, String newOwner, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure75(new Object[] { ajc$this, context, groupName, newOwner, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$18;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("deleteGroup", CallContext.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$18 = annotation;
            }
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the deleteGroup body and restores the caller's overlay group afterwards.
    private static final Object deleteGroup_aroundBody77$advice(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, String newOwner, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // This enters deleteGroup's chain at the access check, inside the thread
                        // binding and the overlay-group guard.
                        deleteGroup_aroundBody76(ajc$this, context, groupName, newOwner, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                deleteGroup_aroundBody76(ajc$this, context, groupName, newOwner, pjp);
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * getGroupCacheEvent body. It forwards to the service's getGroupCacheCount, which takes the
     * same context and reconcile flag.
     */
    static final int getGroupCacheEvent_aroundBody78(AccessControlFacadeImpl ajc$this, CallContext context, boolean reconcile, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.getGroupCacheCount(context, reconcile);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring read-only transaction layer. Its Object result is unboxed here with
     * Conversions.intValue.
     */
    static final int getGroupCacheEvent_aroundBody80(AccessControlFacadeImpl ajc$this, CallContext context, boolean reconcile, JoinPoint thisJoinPoint) {
        return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new AccessControlFacadeImpl$AjcClosure79(new Object[] { ajc$this, context, Conversions.booleanObject(reconcile), thisJoinPoint }), ajc$tjp_10));
    }

    /**
     * Outermost layer of this chain. It is ARTransactionalManager, not an access check, because
     * the method has no AccessControlledMethod. The advice calls it directly.
     */
    private static final int getGroupCacheEvent_aroundBody82(AccessControlFacadeImpl ajc$this, CallContext context, boolean reconcile, JoinPoint thisJoinPoint) {
        try {
            return Conversions.intValue(ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new AccessControlFacadeImpl$AjcClosure81(new Object[] { ajc$this, context, Conversions.booleanObject(reconcile), thisJoinPoint })).linkClosureAndJoinPoint(69648)));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the getGroupCacheEvent body and restores the caller's overlay group afterwards.
    private static final Object getGroupCacheEvent_aroundBody83$advice(AccessControlFacadeImpl ajc$this, CallContext context, boolean reconcile, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The int result is boxed so the advice can return it as an Object. For
                        // example, a count of 3 becomes Integer 3 here.
                        retVal = Conversions.intObject(getGroupCacheEvent_aroundBody82(ajc$this, context, reconcile, pjp));
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // The path with no context still boxes the count the same way, so the public
                // method can always unbox retVal.
                retVal = Conversions.intObject(getGroupCacheEvent_aroundBody82(ajc$this, context, reconcile, pjp));
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * getGroupIdByName body. The service returns the int id directly, with no transaction around
     * this call.
     */
    static final int getGroupIdByName_aroundBody84(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.getGroupIdByName(context, groupName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer at the Guest level. This is the only layer between the advice and the
     * service call.
     */
    private static final int getGroupIdByName_aroundBody86(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure85(new Object[] { ajc$this, context, groupName, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$21;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupIdByName", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$21 = annotation;
            }
            // The interceptor returns an Object, which is unboxed to the int id.
            return Conversions.intValue(AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the getGroupIdByName body and restores the caller's overlay group afterwards.
    private static final Object getGroupIdByName_aroundBody87$advice(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The id is boxed into retVal, and unboxed again by the public
                        // getGroupIdByName.
                        retVal = Conversions.intObject(getGroupIdByName_aroundBody86(ajc$this, context, groupName, pjp));
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // With no call context, the id still comes from the access-check layer, but
                // without the thread binding.
                retVal = Conversions.intObject(getGroupIdByName_aroundBody86(ajc$this, context, groupName, pjp));
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * isGroupExist body for an id. It returns the service's answer directly.
     */
    static final boolean isGroupExist_aroundBody88(AccessControlFacadeImpl ajc$this, CallContext context, int groupId, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.isGroupExist(context, groupId);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer at the Guest level. Its Object result is unboxed to boolean.
     */
    private static final boolean isGroupExist_aroundBody90(AccessControlFacadeImpl ajc$this, CallContext context, int groupId, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure89(new Object[] { ajc$this, context, Conversions.intObject(groupId), thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$23;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("isGroupExist", CallContext.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$23 = annotation;
            }
            return Conversions.booleanValue(AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the isGroupExist body and restores the caller's overlay group afterwards.
    private static final Object isGroupExist_aroundBody91$advice(AccessControlFacadeImpl ajc$this, CallContext context, int groupId, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The boolean is boxed into retVal. For example, false travels as
                        // Boolean.FALSE and is unboxed by the public method.
                        retVal = Conversions.booleanObject(isGroupExist_aroundBody90(ajc$this, context, groupId, pjp));
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                retVal = Conversions.booleanObject(isGroupExist_aroundBody90(ajc$this, context, groupId, pjp));
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * isGroupExist body for a name. It asks the service's name overload, not the id overload.
     */
    static final boolean isGroupExist_aroundBody92(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.isGroupExist(context, groupName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    private static final boolean isGroupExist_aroundBody94(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure93(new Object[] { ajc$this, context, groupName, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$25;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("isGroupExist", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$25 = annotation;
            }
            // Access-check layer for the name overload. It reads ajc$anno$25, apart from the id
            // overload's ajc$anno$23.
            return Conversions.booleanValue(AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the isGroupExist body and restores the caller's overlay group afterwards.
    private static final Object isGroupExist_aroundBody95$advice(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // Same boxing as the id overload. The Boolean is unboxed by the public
                        // isGroupExist taking a name.
                        retVal = Conversions.booleanObject(isGroupExist_aroundBody94(ajc$this, context, groupName, pjp));
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                retVal = Conversions.booleanObject(isGroupExist_aroundBody94(ajc$this, context, groupName, pjp));
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * getGroupNameById body. It returns whatever name string the service gives.
     */
    static final String getGroupNameById_aroundBody96(AccessControlFacadeImpl ajc$this, CallContext context, int groupId, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.getGroupNameById(context, groupId);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer at the Guest level, with no transaction around the service call.
     */
    private static final String getGroupNameById_aroundBody98(AccessControlFacadeImpl ajc$this, CallContext context, int groupId, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure97(new Object[] { ajc$this, context, Conversions.intObject(groupId), thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$27;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupNameById", CallContext.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$27 = annotation;
            }
            return (String) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the getGroupNameById body and restores the caller's overlay group afterwards.
    private static final Object getGroupNameById_aroundBody99$advice(AccessControlFacadeImpl ajc$this, CallContext context, int groupId, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The String from the access layer is stored as retVal with no conversion.
                        retVal = getGroupNameById_aroundBody98(ajc$this, context, groupId, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                retVal = getGroupNameById_aroundBody98(ajc$this, context, groupId, pjp);
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * getGroupEntryIdByName body. It passes the group name straight to the service.
     */
    static final String getGroupEntryIdByName_aroundBody100(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.getGroupEntryIdByName(context, groupName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer at the Guest level, reading ajc$anno$29.
     */
    private static final String getGroupEntryIdByName_aroundBody102(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure101(new Object[] { ajc$this, context, groupName, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$29;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupEntryIdByName", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$29 = annotation;
            }
            return (String) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the getGroupEntryIdByName body and restores the caller's overlay group afterwards.
    private static final Object getGroupEntryIdByName_aroundBody103$advice(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // This enters the access check inside the thread binding; the entry id
                        // comes back as a String in retVal.
                        retVal = getGroupEntryIdByName_aroundBody102(ajc$this, context, groupName, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                retVal = getGroupEntryIdByName_aroundBody102(ajc$this, context, groupName, pjp);
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * getGroupByGUID body. It forwards the GUID unchanged.
     */
    static final Group getGroupByGUID_aroundBody104(AccessControlFacadeImpl ajc$this, CallContext context, String groupGuid, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.getGroupByGUID(context, groupGuid);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    private static final Group getGroupByGUID_aroundBody106(AccessControlFacadeImpl ajc$this, CallContext context, String groupGuid, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure105(new Object[] { ajc$this, context, groupGuid, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$31;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupByGUID", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$31 = annotation;
            }
            // The interceptor's Object result is cast to Group for this layer's return type.
            return (Group) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the getGroupByGUID body and restores the caller's overlay group afterwards.
    private static final Object getGroupByGUID_aroundBody107$advice(AccessControlFacadeImpl ajc$this, CallContext context, String groupGuid, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The Group from the access layer is held in retVal and cast back to Group
                        // by the public method.
                        retVal = getGroupByGUID_aroundBody106(ajc$this, context, groupGuid, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                retVal = getGroupByGUID_aroundBody106(ajc$this, context, groupGuid, pjp);
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * getGroupTree body. The group id and depth level go to the service unchanged; the facade puts
     * no bound on the depth.
     */
    static final Object getGroupTree_aroundBody108(AccessControlFacadeImpl ajc$this, CallContext context, int groupId, int depthLevel, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.getGroupTree(context, groupId, depthLevel);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Entry-API transaction layer. ARTransactionalManager.manageEntryApiTransaction wraps the body
     * directly, with no Spring transaction layer in between.
     */
    static final Object getGroupTree_aroundBody110(AccessControlFacadeImpl ajc$this, CallContext context, int groupId, int depthLevel, JoinPoint thisJoinPoint) {
        try {
            return ARTransactionalManager.aspectOf().manageEntryApiTransaction(((AroundClosure) new AccessControlFacadeImpl$AjcClosure109(new Object[] { ajc$this, context, Conversions.intObject(groupId), Conversions.intObject(depthLevel), thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer for getGroupTree at the ValidUser level. It leads into the entry-API
     * transaction.
     */
    private static final Object getGroupTree_aroundBody112(AccessControlFacadeImpl ajc$this, CallContext context, int groupId, int depthLevel, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure111(new Object[] { ajc$this, context, Conversions.intObject(groupId), Conversions.intObject(depthLevel), thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$33;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupTree", CallContext.class, int.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$33 = annotation;
            }
            return AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the getGroupTree body and restores the caller's overlay group afterwards.
    private static final Object getGroupTree_aroundBody113$advice(AccessControlFacadeImpl ajc$this, CallContext context, int groupId, int depthLevel, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The tree object needs no boxing or cast; it is stored in retVal as
                        // returned.
                        retVal = getGroupTree_aroundBody112(ajc$this, context, groupId, depthLevel, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                retVal = getGroupTree_aroundBody112(ajc$this, context, groupId, depthLevel, pjp);
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * createAuthToken body. The new token string is the service's return value.
     */
    static final String createAuthToken_aroundBody114(AccessControlFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.createAuthToken(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writable Spring transaction layer for createAuthToken, keyed by ajc$tjp_18.
     */
    static final String createAuthToken_aroundBody116(AccessControlFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint) {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new AccessControlFacadeImpl$AjcClosure115(new Object[] { ajc$this, context, thisJoinPoint }), ajc$tjp_18);
    }

    /**
     * ARTransactionalManager layer for createAuthToken, wrapping the Spring transaction.
     */
    static final String createAuthToken_aroundBody118(AccessControlFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint) {
        try {
            return (String) ARTransactionalManager.aspectOf().manageTransaction(((AroundClosure) new AccessControlFacadeImpl$AjcClosure117(new Object[] { ajc$this, context, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer at the ValidUser level. The token is created only after this check
     * passes.
     */
    private static final String createAuthToken_aroundBody120(AccessControlFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure119(new Object[] { ajc$this, context, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$35;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("createAuthToken", CallContext.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$35 = annotation;
            }
            return (String) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the createAuthToken body and restores the caller's overlay group afterwards.
    private static final Object createAuthToken_aroundBody121$advice(AccessControlFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The token string is held in retVal and cast back to String by the public
                        // method.
                        retVal = createAuthToken_aroundBody120(ajc$this, context, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                retVal = createAuthToken_aroundBody120(ajc$this, context, pjp);
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * invalidateAuthToken body. It passes only the token to the service; there is no context to
     * forward.
     */
    static final void invalidateAuthToken_aroundBody122(AccessControlFacadeImpl ajc$this, String authToken, JoinPoint thisJoinPoint) {
        try {
            ajc$this.accessControlService.invalidateAuthToken(authToken);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Cache-only transaction layer, and the only layer between the advice and the body, because
     * the method has no access check.
     */
    private static final void invalidateAuthToken_aroundBody124(AccessControlFacadeImpl ajc$this, String authToken, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(((AroundClosure) new AccessControlFacadeImpl$AjcClosure123(new Object[] { ajc$this, authToken, thisJoinPoint })).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the invalidateAuthToken body and restores the caller's overlay group afterwards.
    private static final Object invalidateAuthToken_aroundBody125$advice(AccessControlFacadeImpl ajc$this, String authToken, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // The argument array holds just the token string, so callContext here is whatever
            // ParameterLocator makes of that single argument.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        invalidateAuthToken_aroundBody124(ajc$this, authToken, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // When no call context is located, the cache-only transaction and the body run
                // with no thread binding or overlay-group guard.
                invalidateAuthToken_aroundBody124(ajc$this, authToken, pjp);
            }
            // null, because this API is void and retVal is never assigned.
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * getGroupByName body. The service is called with the name alone; the context serves only the
     * outer layers.
     */
    static final Group getGroupByName_aroundBody126(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.getGroupByName(groupName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer at the Guest level. Its Group result is returned with no transaction
     * around the lookup.
     */
    private static final Group getGroupByName_aroundBody128(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure127(new Object[] { ajc$this, context, groupName, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$38;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupByName", CallContext.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$38 = annotation;
            }
            return (Group) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the getGroupByName body and restores the caller's overlay group afterwards.
    private static final Object getGroupByName_aroundBody129$advice(AccessControlFacadeImpl ajc$this, CallContext context, String groupName, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        retVal = getGroupByName_aroundBody128(ajc$this, context, groupName, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // The path with no context still reaches the same access-check layer. Only the
                // thread binding is skipped.
                retVal = getGroupByName_aroundBody128(ajc$this, context, groupName, pjp);
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * getGroupById body. Like getGroupByName, the service lookup takes the id without the context.
     */
    static final Group getGroupById_aroundBody130(AccessControlFacadeImpl ajc$this, CallContext context, int groupId, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.getGroupById(groupId);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer at the Guest level, reading ajc$anno$40.
     */
    private static final Group getGroupById_aroundBody132(AccessControlFacadeImpl ajc$this, CallContext context, int groupId, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure131(new Object[] { ajc$this, context, Conversions.intObject(groupId), thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$40;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getGroupById", CallContext.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$40 = annotation;
            }
            return (Group) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the getGroupById body and restores the caller's overlay group afterwards.
    private static final Object getGroupById_aroundBody133$advice(AccessControlFacadeImpl ajc$this, CallContext context, int groupId, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        retVal = getGroupById_aroundBody132(ajc$this, context, groupId, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                retVal = getGroupById_aroundBody132(ajc$this, context, groupId, pjp);
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * getUserAccessibleOverlayGroups body. The collection is resolved by the service from the
     * context.
     */
    static final Collection getUserAccessibleOverlayGroups_aroundBody134(AccessControlFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.accessControlService.getUserAccessibleOverlayGroups(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-check layer at the ValidUser level. It leads directly to the body, with no
     * transaction.
     */
    private static final Collection getUserAccessibleOverlayGroups_aroundBody136(AccessControlFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint) {
        try {
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AccessControlFacadeImpl$AjcClosure135(new Object[] { ajc$this, context, thisJoinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$42;
            if (annotation == null) {
                annotation = AccessControlFacadeImpl.class.getDeclaredMethod("getUserAccessibleOverlayGroups", CallContext.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$42 = annotation;
            }
            return (Collection) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // The tracing advice for a non-traced API method, inlined: it binds the call context to the
    // thread for the getUserAccessibleOverlayGroups body and restores the caller's overlay group afterwards.
    private static final Object getUserAccessibleOverlayGroups_aroundBody137$advice(AccessControlFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The advice saves the context's overlay group before this call and
                        // restores it after. Reading the accessible overlay groups therefore
                        // leaves the caller's overlay group unchanged.
                        retVal = getUserAccessibleOverlayGroups_aroundBody136(ajc$this, context, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                retVal = getUserAccessibleOverlayGroups_aroundBody136(ajc$this, context, pjp);
            }
            // The collection from the access layer, or null if the service returned null, is
            // passed back uncast.
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Fills ajc$tjp_0 through ajc$tjp_22, one static part for each public method, from signature
     * strings. Each part is later passed to Factory.makeJP and, for Transactional methods, to the
     * Spring aspect.
     */
    private static void ajc$preClinit() {
        // The Factory records this file name and class as the source of every static part it
        // builds.
        Factory factory = new Factory("AccessControlFacadeImpl.java", AccessControlFacadeImpl.class);
        // Signature fields, in order: modifiers ("1" is Modifier.PUBLIC), name, declaring type,
        // parameter types, parameter names, thrown exceptions, and return type, where "[Z" is the
        // JVM descriptor of boolean[].
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "verifyUser", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "[Z"), 145);
        // Parameter types and parameter names are each joined with colons, in declaration order.
        // Here that gives three types and three names.
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUsers", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:int:long", "context:userListType:changedSince", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 166);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroups", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String", "context:userName:password", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 187);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "releaseCurrentUser", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:userName:cacheId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 208);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListRolesForApplication", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:applicationName", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 229);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListRolesForApplication", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String", "context:applicationName:userName:password", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 250);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createUser", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.user.User", "context:user", "com.zaldetra.arsys.domain.etc.ARException", "void"), 271);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteUser", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String", "context:userName:newOwner", "com.zaldetra.arsys.domain.etc.ARException", "void"), 291);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createGroup", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.group.Group", "context:group", "com.zaldetra.arsys.domain.etc.ARException", "void"), 311);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteGroup", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String", "context:groupName:newOwner", "com.zaldetra.arsys.domain.etc.ARException", "void"), 331);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupCacheEvent", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:boolean", "context:reconcile", "com.zaldetra.arsys.domain.etc.ARException", "int"), 350);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupIdByName", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:groupName", "com.zaldetra.arsys.domain.etc.ARException", "int"), 369);
        // The exceptions field is empty because isGroupExist declares no checked exception; the
        // next entry, for the name overload, is the same.
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isGroupExist", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:int", "context:groupId", "", "boolean"), 388);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isGroupExist", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:groupName", "", "boolean"), 407);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupNameById", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:int", "context:groupId", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 426);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupEntryIdByName", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:groupName", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 445);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupByGUID", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:groupGuid", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.group.Group"), 464);
        // getGroupTree's return type is recorded as java.lang.Object, matching its declaration.
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupTree", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:int:int", "context:groupId:depthLevel", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.Object"), 484);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createAuthToken", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 504);
        // invalidateAuthToken's signature lists a single String parameter and no exceptions,
        // matching the declaration above.
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "invalidateAuthToken", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "java.lang.String", "authToken", "", "void"), 523);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupByName", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:groupName", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.group.Group"), 542);
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupById", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:int", "context:groupId", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.group.Group"), 561);
        ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserAccessibleOverlayGroups", "com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Collection"), 580);
    }
    /** Rethrows any throwable unchanged, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, and the cast is erased at runtime,
        // so the original throwable, checked or not, is thrown as is. Callers write throw
        // rethrow$(...) so every path visibly ends, though this method never returns normally.
        throw (T) thrown;
    }
}
