/*
 * Runs a remote service call named by a class, a method, parameter types and string parameter
 * values, then turns the result into a created response. execute picks one of two chains by the
 * designCall flag. Each chain nests three around-advice steps (DesignCallAspect,
 * AccessControlAspect, TransactionMangerAspect) through closure classes that call back into the
 * static methods here, until executeInternal calls the RemoteServiceStub. The result is kept in
 * responseObj, so buildResponse must run on the same instance after execute. Static join point
 * parts are built once at class load, and the AccessControlledMethod annotations are cached lazily
 * in static fields.
 */
package com.zaldetra.arsys.rx.application.remoting.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.remoting.RemoteServiceStub;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class ExecuteServiceCommand extends Command {

    private String serviceClassName;
    private String serviceMethodName;
    private String[] parameterValues;
    private Class<?>[] parameterTypes;
    /**
     * Result of the last remote call, written by executeInternal and read by buildResponse; null
     * before execute runs or when the service returns null.
     */
    private Object responseObj;
    /**
     * Chooses the chain in execute: true runs executeDesignCall, false runs executeNonDesignCall;
     * defaults to false.
     */
    private boolean designCall;
    /**
     * Describes executeDesignCall; set once by initJoinPoints and combined with each call's
     * receiver and UriInfo in Factory.makeJP.
     */
    private static JoinPoint.StaticPart designCallJoinPoint;
    /**
     * AccessControlledMethod read from executeDesignCall on first use, then shared by
     * executeDesignCall and runDesignCallWithAccessControl.
     */
    private static Annotation designCallAnnotation;
    private static JoinPoint.StaticPart nonDesignCallJoinPoint;
    /**
     * Same caching for executeNonDesignCall, shared with runNonDesignCallWithAccessControl.
     */
    private static Annotation nonDesignCallAnnotation;

    static {
        // Runs at class load, so both static join point parts exist before any execute call passes
        // them to Factory.makeJP.
        initJoinPoints();
    }

    @Override
    public URI execute(UriInfo uriInfo) {
        if (designCall) {
            return executeDesignCall(uriInfo);
        } else {
            return executeNonDesignCall(uriInfo);
        }
    }

    // Advice chain: design call check, then access control, then transaction, then executeInternal.
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    private URI executeDesignCall(UriInfo uriInfo) {
        try {
            // Per-call join point with this as both this and target and uriInfo as the only
            // argument.
            JoinPoint joinPoint = Factory.makeJP(designCallJoinPoint, this, this, uriInfo);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            Object[] args = new Object[3];
            args[0] = this;
            args[1] = uriInfo;
            args[2] = joinPoint;
            // The closure captures command, UriInfo and join point; when DesignCallAspect
            // proceeds, it enters runDesignCallWithAccessControl, the next step of the chain.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new DesignCallAccessControlClosure(args))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = designCallAnnotation;
            // Reflection runs only while the cache is empty; the lookup can throw
            // NoSuchMethodException, which the catch passes on unchanged.
            if (annotation == null) {
                annotation = ExecuteServiceCommand.class.getDeclaredMethod("executeDesignCall", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                designCallAnnotation = annotation;
            }
            // The same annotation, with designCall = true, is given to this aspect and to the
            // access-control step; the URI returned is what the chain yields, which
            // executeInternal makes null.
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            // rethrow never returns normally; writing throw only tells the language this branch
            // ends here.
            throw rethrow(e);
        }
    }

    /**
     * Same three-step chain as executeDesignCall, but through the NonDesignCall closures and the
     * nonDesignCallAnnotation cache, whose designCall attribute is false.
     */
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = false)
    private URI executeNonDesignCall(UriInfo uriInfo) {
        try {
            JoinPoint joinPoint = Factory.makeJP(nonDesignCallJoinPoint, this, this, uriInfo);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            Object[] args = new Object[3];
            args[0] = this;
            args[1] = uriInfo;
            args[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new NonDesignCallAccessControlClosure(args))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = nonDesignCallAnnotation;
            if (annotation == null) {
                annotation = ExecuteServiceCommand.class.getDeclaredMethod("executeNonDesignCall", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                nonDesignCallAnnotation = annotation;
            }
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Innermost step of both chains: calls the remote stub with the stored class, method, types
     * and values, keeps the result in responseObj and returns a null URI.
     */
    private URI executeInternal() {
        RemoteServiceStub remoteServiceStub = ServiceLocator.getRemoteServiceStub();
        responseObj = remoteServiceStub.executeService(getServiceClassName(), getServiceMethodName(),
                getParameterTypes(), getParameterValues());
        return null;
    }

    /**
     * Builds a created response whose entity is a two-element String array of the result's type
     * name and its JSON; for example an Integer 5 gives "java.lang.Integer" and "5". A null result
     * gives a null entity.
     */
    @Override
    public Response buildResponse(URI resourcePath, HttpHeaders headers) {
        Object[] responseJsonList = null;

        if (responseObj != null) {
            responseJsonList = new String[2];
            try {
                responseJsonList[0] = responseObj.getClass().getTypeName();
                responseJsonList[1] = new ObjectMapper().writeValueAsString(responseObj);
            } catch (JsonProcessingException e) {
                // Drops the half-filled array, so a Jackson failure gives the same null entity as
                // no result instead of a type name with no body.
                responseJsonList = null;
            }
        }

        // Response.created answers with status 201 and resourcePath as the Location header.
        return Response.created(resourcePath).entity(responseJsonList).build();
    }

    public String getServiceClassName() {
        return serviceClassName;
    }

    public void setServiceClassName(String serviceClassName) {
        this.serviceClassName = serviceClassName;
    }

    public String getServiceMethodName() {
        return serviceMethodName;
    }

    public void setServiceMethodName(String serviceMethodName) {
        this.serviceMethodName = serviceMethodName;
    }

    public String[] getParameterValues() {
        return parameterValues;
    }

    public void setParameterValues(String[] parameterValues) {
        this.parameterValues = parameterValues;
    }

    public Class<?>[] getParameterTypes() {
        return parameterTypes;
    }

    public void setParameterTypes(Class<?>[] parameterTypes) {
        this.parameterTypes = parameterTypes;
    }

    public boolean isDesignCall() {
        return designCall;
    }

    public void setDesignCall(boolean designCall) {
        this.designCall = designCall;
    }

    /**
     * Reached from DesignCallInternalClosure, the last closure of the design chain; the remote
     * call happens in executeInternal.
     */
    static final URI invokeDesignCallInternal(ExecuteServiceCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
        return command.executeInternal();
    }

    /**
     * Third step: TransactionMangerAspect wraps a closure that reaches invokeDesignCallInternal,
     * so the remote call runs inside that aspect's transaction handling.
     */
    static final URI runDesignCallInTransaction(ExecuteServiceCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = command;
        args[1] = uriInfo;
        args[2] = joinPoint;
        return (URI) aspect.manageRxDefinitionTransaction(((AroundClosure) new DesignCallInternalClosure(args))
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Second step, reached from DesignCallAccessControlClosure: AccessControlAspect gets the
     * cached executeDesignCall annotation and, on proceeding, enters the transaction step through
     * DesignCallTransactionClosure.
     */
    static final URI runDesignCallWithAccessControl(ExecuteServiceCommand command, UriInfo uriInfo,
            JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] args = new Object[3];
            args[0] = command;
            args[1] = uriInfo;
            args[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new DesignCallTransactionClosure(args))
                    .linkClosureAndJoinPoint(69648);
            // Shares the designCallAnnotation cache with executeDesignCall, so whichever runs
            // first does the reflection.
            Annotation annotation = designCallAnnotation;
            if (annotation == null) {
                annotation = ExecuteServiceCommand.class.getDeclaredMethod("executeDesignCall", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                designCallAnnotation = annotation;
            }
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Reached from NonDesignCallInternalClosure, the last closure of the non-design chain.
     */
    static final URI invokeNonDesignCallInternal(ExecuteServiceCommand command, UriInfo uriInfo,
            JoinPoint joinPoint) {
        return command.executeInternal();
    }

    /**
     * Non-design counterpart of runDesignCallInTransaction, wrapping NonDesignCallInternalClosure.
     */
    static final URI runNonDesignCallInTransaction(ExecuteServiceCommand command, UriInfo uriInfo,
            JoinPoint joinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = command;
        args[1] = uriInfo;
        args[2] = joinPoint;
        return (URI) aspect.manageRxDefinitionTransaction(((AroundClosure) new NonDesignCallInternalClosure(args))
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Non-design counterpart of runDesignCallWithAccessControl, reached from
     * NonDesignCallAccessControlClosure and proceeding into NonDesignCallTransactionClosure with
     * the executeNonDesignCall annotation.
     */
    static final URI runNonDesignCallWithAccessControl(ExecuteServiceCommand command, UriInfo uriInfo,
            JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] args = new Object[3];
            args[0] = command;
            args[1] = uriInfo;
            args[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new NonDesignCallTransactionClosure(args))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = nonDesignCallAnnotation;
            if (annotation == null) {
                annotation = ExecuteServiceCommand.class.getDeclaredMethod("executeNonDesignCall", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                nonDesignCallAnnotation = annotation;
            }
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Creates the two static join point parts as method executions that take a UriInfo named
     * uriInfo and return URI. The method names are written out by hand here and in the
     * getDeclaredMethod lookups, so renaming either method or its parameter needs matching changes
     * in both places.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ExecuteServiceCommand.java", ExecuteServiceCommand.class);
        designCallJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "executeDesignCall",
                "com.zaldetra.arsys.rx.application.remoting.command.ExecuteServiceCommand", "javax.ws.rs.core.UriInfo",
                "uriInfo", "", "java.net.URI"), 58);
        nonDesignCallJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "executeNonDesignCall",
                "com.zaldetra.arsys.rx.application.remoting.command.ExecuteServiceCommand", "javax.ws.rs.core.UriInfo",
                "uriInfo", "", "java.net.URI"), 64);
    }

    // Rethrows any throwable unchecked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable, checked or not, leaves unwrapped; the
        // RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
