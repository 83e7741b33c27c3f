package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.listener.OperationInvoker;
import com.zaldetra.arsys.server.domain.servergroup.listener.ServerGroupListenerRegistrar;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassive;
import com.zaldetra.arsys.server.logger.ARLogger;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * server group operation control aspect based on method annotation
 */

@Aspect
public class ServerGroupOperationController {

    private static final ARLogger LOGGER = new ARLogger(ServerGroupOperationController.class, LogType.SGRP);

    /**
     * group service
     */
    private ServerGroupService serverGroupService;

    /**
     * group operation ranking service
     */
    private ServerGroupOperationRankingService groupOperationRankingService;

    public ServerGroupService getServerGroupService() {
        return serverGroupService;
    }

    /**
     * Dependency injection method for server group service.
     * @param serverGroupService the server group service
     */
    public void setServerGroupService(ServerGroupService serverGroupService) {
        this.serverGroupService = serverGroupService;
    }

    public ServerGroupOperationRankingService getGroupOperationRankingService() {
        return groupOperationRankingService;
    }

    /**
     * Dependency injection method for server group operation ranking service.
     * @param groupOperationRankingService the server group operation ranking service object
     */
    public void setGroupOperationRankingService(ServerGroupOperationRankingService groupOperationRankingService) {
        this.groupOperationRankingService = groupOperationRankingService;
    }

    /**
     * Safe destruction.
     */
    public void destroy() {
        // Afterwards the null check in the advice routes every call straight to the target.
        this.serverGroupService = null;
        this.groupOperationRankingService = null;
    }

    /**
     * Executes the server group delegation according to the given pointcut defined as
     * {@link #anyDelegateWhenPassive(DelegateWhenPassive)}
     * @param pjp the joinpoint
     * @param delegateWhenPassive the related annotation
     * @throws Throwable if the delegation should fail
     */
    @Around("anyDelegateWhenPassive(delegateWhenPassive)")
    public void onDelegateWhenPassive(ProceedingJoinPoint pjp, DelegateWhenPassive delegateWhenPassive) throws Throwable {
        // Non-members, and any call made before injection or after destroy(), run the target
        // unchanged.
        if (this.serverGroupService != null && this.serverGroupService.isServerGroupMember()) {
            Object targetObject = pjp.getTarget();
            Class<?> clazz = targetObject.getClass();

            if (clazz == null) {
                pjp.proceed();
            } else {
                // Without a component-annotated class for the target's runtime class, the call
                // runs unchanged.
                Class<?> serverGroupComponentClass = ServerGroupListenerRegistrar
                        .findServerGroupComponentAnnotatedClass(clazz);

                if (serverGroupComponentClass != null) {
                    List<OperationType> operationTypes = ServerGroupListenerRegistrar
                            .getOperationTypes(serverGroupComponentClass);

                    // Each listed type is handled on its own. The target runs once if this server
                    // controls any listed type. Every other type goes to the invoker registered under
                    // the annotation's ref. An empty list means nothing runs.
                    boolean targetProceeded = false;
                    for (OperationType operationType : operationTypes) {
                        boolean operationControlled = this.groupOperationRankingService
                                .isOperationControlled(operationType.getDescription());

                        if (operationControlled) {
                            if (!targetProceeded) {
                                targetProceeded = true;
                                pjp.proceed();
                            }
                        } else {
                            String ref = delegateWhenPassive.ref();
                            OperationInvoker registeredOperation = this.serverGroupService
                                    .getOperationInvoker(operationType, ref);

                            // If no invoker is registered for this type and ref, the call is
                            // neither delegated nor run here.
                            if (registeredOperation != null) {
                                ServerGroupContext serverGroupContext = this.groupOperationRankingService
                                        .getServerGroupContext(operationType.getDescription());
                                String method = registeredOperation.methodSignature();

                                // The guard avoids building the message when info logging is off.
                                if (LOGGER.isInfoEnabled()) {
                                    LOGGER.info(null,
                                            new StringBuilder("Delegate operation to method ").append(method).toString()); //$NON-NLS-1$
                                }

                                // The original arguments are passed as they are, with the group
                                // context for this operation type. Any result is dropped because
                                // the advice returns void.
                                registeredOperation.invokeMethod(serverGroupContext, pjp.getArgs());
                            }
                        }
                    }
                } else {
                    pjp.proceed();
                }
            }
        } else {
            pjp.proceed();
        }
    }

    /** Matches all methods annotated with it. */
    @Pointcut(" @target(com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent) && "
            + "execution(@com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassive public * *(..)) && "
            + "@annotation(delegateWhenPassive)")
    public void anyDelegateWhenPassive(DelegateWhenPassive delegateWhenPassive) {
        // For internal use only
    }

}
