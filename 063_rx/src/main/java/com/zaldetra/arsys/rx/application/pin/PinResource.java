/*
 * Exposes a POST endpoint that checks a pin request with the pin service and returns the boolean
 * result in an OK response, routing the call through a fixed chain of aspects. verifyPin hands a
 * tracer closure to DesignCallAspect, and proceeding leads to verifyPinTracerBody with
 * ApiTracerAspect. From there the chain goes to verifyPinAccessControlBody with
 * AccessControlAspect, then to verifyPinTransactionBody with TransactionMangerAspect, and finally
 * to verifyPinBody. Every step passes the same three-slot state array of instance, request and
 * join point. The static join point part and the cached annotation are shared by all instances.
 */
package com.zaldetra.arsys.rx.application.pin;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.pin.PinService;
import com.zaldetra.arsys.rx.services.pin.domain.PinRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.lang.annotation.Annotation;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * PinResource for managing pin services
 */
@Path("/rx/application/pinrequest")
@Api(value = "PinResource for managing pin services")
public class PinResource implements RestfulResource {

    /**
     * private data member for pinService
     */
    private PinService pinService;

    /**
     * static part of the join point for the execution of verifyPin
     */
    private static JoinPoint.StaticPart verifyPinStaticPart;

    /**
     * cached AccessControlledMethod annotation of verifyPin
     */
    private static Annotation accessControlAnnotation;

    static {
        // Runs once at class load, so verifyPinStaticPart is already set when verifyPin first
        // builds a join point from it.
        initStaticParts();
    }

    /**
     * getter method for pinService
     *
     * @return pinService
     */
    public PinService getPinService() {
        // The ServiceLocator is used only while no service is set. A service given through
        // setPinService is kept, and setting null brings back the lookup on the next call.
        if (pinService == null) {
            this.pinService = ServiceLocator.getPinService();
        }
        return this.pinService;
    }

    /**
     * setter method for pinService
     */
    public void setPinService(PinService pinService) {
        this.pinService = pinService;
    }

    /**
     * Verifies the pin for given pin request
     *
     * @param pinRequest
     * @return OK with the verification result
     */
    @POST
    @Path("/verifypin")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Verifies the pin", notes = "Verifies the pin for given pin request")
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser,

            licensing = AccessControlledMethod.LicensingLevel.Application,
            checkSchemaForSpecialAccess = true)
    public Response verifyPin(@ApiParam(value = "The pin request", required = true) @Valid @NotNull PinRequest pinRequest) {
        try {
            // Builds this call's runtime join point from the shared static part, with this as both
            // the executing object and the target and the request as the only argument.
            JoinPoint thisJoinPoint = Factory.makeJP(verifyPinStaticPart, this, this, pinRequest);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Slot order matters: every closure's run casts slot zero to PinResource, slot one to
            // PinRequest and slot two to JoinPoint.
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = pinRequest;
            state[2] = thisJoinPoint;
            // The tracer closure is the outermost link. When DesignCallAspect proceeds, the chain
            // runs tracer, access control, transaction and then the body.
            ProceedingJoinPoint proceedingJoinPoint = new PinResource$VerifyPinTracerClosure(state)
                    .linkClosureAndJoinPoint(69648);
            // The annotation lookup runs before monitorMethod is called, so a
            // NoSuchMethodException from it lands in the catch below.
            return (Response) aspect.monitorMethod(proceedingJoinPoint, findAccessControlAnnotation());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * verifyPin method body
     *
     * @param thisFinalCopy
     * @param pinRequestFinalCopy
     * @param thisJoinPoint
     * @return response
     */
    static final Response verifyPinBody(PinResource thisFinalCopy, PinRequest pinRequestFinalCopy, JoinPoint thisJoinPoint) {
        // Passes the request straight to the pin service. The boolean becomes the entity of a 200
        // response, so a failed check still answers OK, with false.
        boolean status = thisFinalCopy.getPinService().verifyPin(pinRequestFinalCopy);
        return Response.ok(status).build();
    }

    /**
     * runs the verifyPin body inside an instance transaction
     *
     * @param thisFinalCopy
     * @param pinRequestFinalCopy
     * @param thisJoinPoint
     * @return response
     */
    static final Response verifyPinTransactionBody(PinResource thisFinalCopy, PinRequest pinRequestFinalCopy, JoinPoint thisJoinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[3];
        state[0] = thisFinalCopy;
        state[1] = pinRequestFinalCopy;
        state[2] = thisJoinPoint;
        // The body closure runs verifyPinBody only when the transaction aspect proceeds, so the
        // service call happens inside manageRxInstanceTransaction.
        return (Response) aspect.manageRxInstanceTransaction(new PinResource$VerifyPinBodyClosure(state)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * applies access control before running the transactional verifyPin call
     *
     * @param thisFinalCopy
     * @param pinRequestFinalCopy
     * @param thisJoinPoint
     * @return response
     */
    static final Response verifyPinAccessControlBody(PinResource thisFinalCopy, PinRequest pinRequestFinalCopy, JoinPoint thisJoinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[3];
            state[0] = thisFinalCopy;
            state[1] = pinRequestFinalCopy;
            state[2] = thisJoinPoint;
            // The transaction step is reached only if AccessControlAspect proceeds on this
            // closure.
            ProceedingJoinPoint proceedingJoinPoint = new PinResource$VerifyPinTransactionClosure(state)
                    .linkClosureAndJoinPoint(69648);
            return (Response) aspect.monitorMethod(proceedingJoinPoint, findAccessControlAnnotation());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * traces the access controlled verifyPin call and wraps its errors as REST errors
     *
     * @param thisFinalCopy
     * @param pinRequestFinalCopy
     * @param thisJoinPoint
     * @return response
     */
    static final Response verifyPinTracerBody(PinResource thisFinalCopy, PinRequest pinRequestFinalCopy, JoinPoint thisJoinPoint) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] state = new Object[3];
            state[0] = thisFinalCopy;
            state[1] = pinRequestFinalCopy;
            state[2] = thisJoinPoint;
            return (Response) aspect.monitor(new PinResource$VerifyPinAccessControlClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable exception) {
            // Gives the REST error aspect the failure and this call's join point before the
            // original exception is rethrown. If that advice throws, its exception propagates
            // instead.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(thisJoinPoint, exception);
            throw rethrow(exception);
        }
    }

    /**
     * looks up and caches the AccessControlledMethod annotation of verifyPin
     */
    private static AccessControlledMethod findAccessControlAnnotation() throws NoSuchMethodException {
        Annotation annotation = accessControlAnnotation;
        // getAnnotation returns null when verifyPin lacks the annotation. In that case the cache
        // stays empty and the reflection lookup repeats on every call.
        if (annotation == null) {
            // The name and parameter type must match verifyPin exactly, or getDeclaredMethod
            // throws NoSuchMethodException.
            annotation = PinResource.class.getDeclaredMethod("verifyPin", PinRequest.class)
                    .getAnnotation(AccessControlledMethod.class);
            accessControlAnnotation = annotation;
        }
        return (AccessControlledMethod) annotation;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("PinResource.java", PinResource.class);
        // These strings give verifyPin's name, declaring class, parameter type and name, and
        // return type. They must be updated whenever that signature changes.
        verifyPinStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "verifyPin", "com.zaldetra.arsys.rx.application.pin.PinResource",
                        "com.zaldetra.arsys.rx.services.pin.domain.PinRequest", "pinRequest", "", "javax.ws.rs.core.Response"), 71);
    }

    /**
     * Rethrows any throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the caller's T be inferred as RuntimeException, so a checked
        // exception escapes without a throws clause. The return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
