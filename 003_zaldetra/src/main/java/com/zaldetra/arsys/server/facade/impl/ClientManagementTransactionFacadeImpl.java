package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.transaction.ClientTransactionOperation;
import com.zaldetra.arsys.server.domain.service.ClientManagementTransactionService;
import com.zaldetra.arsys.server.facade.ClientManagementTransactionFacade;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * This class implements operations for interacting with client management transaction.
 *
 */
public class ClientManagementTransactionFacadeImpl implements ClientManagementTransactionFacade {

	/**
	 * ClientManagementTransactionService instance used for client transaction
	 */
	private final ClientManagementTransactionService cmtService;

    /**
     * Static join point and cached annotation for beginClientTransaction.
     */
    private static JoinPoint.StaticPart beginJoinPoint;
    private static Annotation beginAnnotation;

    /**
     * Static join point and cached annotation for endClientTransaction.
     */
    private static JoinPoint.StaticPart endJoinPoint;
    private static Annotation endAnnotation;

    static {
        // Built once at class load, before any call can reach makeJP, which reads these static
        // join points.
        initJoinPoints();
    }
	
    /**
     * Constructor for ClientManagementTransactionFacadeImpl class.
     *
     * @param cmtService ClientManagementTransactionService instance
     */
    protected ClientManagementTransactionFacadeImpl(final ClientManagementTransactionService cmtService) {
        this.cmtService = cmtService;
    }

    /**
     * Starts a client transaction, traced through the ApiTracer aspect.
     *
     * @param context contains user context information for this operation
     * @return result of the service's beginClientTransaction
     * @throws ARException
     */
    @Override
	@TraceableApiMethod(additionalApiInfo = false)
    public String beginClientTransaction(CallContext context) throws ARException {
        try {
            // The join point carries this as both the executing object and the target, plus the
            // call's argument, for the tracer to read.
            JoinPoint joinPoint = Factory.makeJP(beginJoinPoint, this, this, context);
            ApiTracer tracer = ApiTracer.aspectOf();
            // Slot order is fixed: 0 this, 1 context, 2 joinPoint.
            // BeginClientTransactionClosure.run reads these exact indexes.
            Object[] closureState = new Object[3];
            closureState[0] = this;
            closureState[1] = context;
            closureState[2] = joinPoint;
            // 69648 are the AspectJ closure linking flags
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new BeginClientTransactionClosure(closureState))
                    .linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection on first use and then reused.
            // getDeclaredMethod needs the exact parameter types, or its NoSuchMethodException
            // reaches the caller through rethrow.
            Annotation annotation = beginAnnotation;
            if (annotation == null) {
                annotation = ClientManagementTransactionFacadeImpl.class
                        .getDeclaredMethod("beginClientTransaction", CallContext.class)
                        .getAnnotation(TraceableApiMethod.class);
                beginAnnotation = annotation;
            }
            // The service call happens inside the tracer, when it proceeds through the closure.
            // The value the tracer returns is that String result.
            return (String) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Ends a client transaction with the given operation, traced through the ApiTracer aspect.
     *
     * @param context contains user context information for this operation
     * @param operation definitions for an operation to be performed on a client transaction
     * @throws ARException
     */
    @Override
	@TraceableApiMethod(additionalApiInfo = false)
    public void endClientTransaction(CallContext context, ClientTransactionOperation operation) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(endJoinPoint, this, this, context, operation);
            ApiTracer tracer = ApiTracer.aspectOf();
            // Slot order: 0 this, 1 context, 2 operation, 3 joinPoint. This matches the indexes
            // EndClientTransactionClosure.run reads.
            Object[] closureState = new Object[4];
            closureState[0] = this;
            closureState[1] = context;
            closureState[2] = operation;
            closureState[3] = joinPoint;
            // 69648 are the AspectJ closure linking flags
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new EndClientTransactionClosure(closureState))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = endAnnotation;
            if (annotation == null) {
                annotation = ClientManagementTransactionFacadeImpl.class
                        .getDeclaredMethod("endClientTransaction", CallContext.class, ClientTransactionOperation.class)
                        .getAnnotation(TraceableApiMethod.class);
                endAnnotation = annotation;
            }
            // The result is ignored because the closure returns null for this void method.
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Actual body of beginClientTransaction, invoked by the tracer through the closure.
     */
    static final String beginClientTransactionBody(ClientManagementTransactionFacadeImpl self,
            CallContext context, JoinPoint joinPoint) {
        try {
            // The catch lets checked exceptions from the service, such as ARException, pass
            // through the closure's run without wrapping, although run declares none.
            return self.cmtService.beginClientTransaction(context);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Actual body of endClientTransaction, invoked by the tracer through the closure.
     */
    static final void endClientTransactionBody(ClientManagementTransactionFacadeImpl self,
            CallContext context, ClientTransactionOperation operation, JoinPoint joinPoint) {
        try {
            self.cmtService.endClientTransaction(context, operation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ClientManagementTransactionFacadeImpl.java",
                ClientManagementTransactionFacadeImpl.class);
        // Method signatures are given as strings. With several parameters, types and names are
        // colon-separated lists in matching order, and they must stay in step with the real
        // methods.
        beginJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "beginClientTransaction",
                "com.zaldetra.arsys.server.facade.impl.ClientManagementTransactionFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext", "context", "com.zaldetra.arsys.domain.etc.ARException",
                "java.lang.String"), 23);
        endJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "endClientTransaction",
                "com.zaldetra.arsys.server.facade.impl.ClientManagementTransactionFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.transaction.ClientTransactionOperation",
                "context:operation", "com.zaldetra.arsys.domain.etc.ARException", "void"), 28);
    }

    /**
     * Rethrows any throwable unchecked, keeping its original type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as-is with its own
        // type. The RuntimeException return type only lets callers write throw rethrow(...), and
        // this never completes normally.
        throw (T) thrown;
    }
}
