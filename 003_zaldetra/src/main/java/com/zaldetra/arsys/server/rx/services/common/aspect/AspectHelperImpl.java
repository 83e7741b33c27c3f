/*
 * Wraps intercepted service calls (AspectJ join points) with the platform's cross-cutting work:
 * access control checks, database transactions tied to JMS and cache transactions, API and service
 * tracing, running design calls on an admin executor, and recording the calling OSGi bundle for
 * restricted access. Each manage method reads or changes the thread's CallContext, hands the join
 * point to a collaborator or calls proceed itself, and puts back any context state it changed in a
 * finally block. Failures are mapped through filterKnownExceptions or direct wrapping, so callers
 * mostly see RxException (usually RxFrameworkException) or ConstraintViolationException.
 * Collaborators arrive through setters and must be set before any advice runs.
 */
package com.zaldetra.arsys.server.rx.services.common.aspect;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.RestrictedAccessProperties;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.annotation.RxTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AspectHelper;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.license.LicenseService;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.transaction.AnnotationParser;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;
import com.zaldetra.arsys.server.internal.aspects.ServiceTracer;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceUtil;
import com.zaldetra.arsys.server.rx.services.common.ArSystemConfigurationService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.RpcExecutorFactory;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.validation.ConstraintViolationException;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.springframework.transaction.interceptor.TransactionAttribute;

/**
 * Per-call state is kept in CallContext and thread locals rather than in instance fields, which
 * hold only collaborators and the three reusable annotation parsers.
 */
public class AspectHelperImpl implements AspectHelper{

    /**
     * Runs a synchronous design call on an admin executor thread and returns a map rather than the
     * bare result, because both the proceed result and the metadata timestamp set in the worker
     * thread's ThreadLocalContext must travel back to the waiting caller.
     */
    private class AdminTaskCallable implements Callable<Map<String, Object>>{
        private final ProceedingJoinPoint pjp;
        private final CallContext callContext;
        private final String defaultBundleScope;

        private AdminTaskCallable(final ProceedingJoinPoint pjp, final CallContext callContext){
            this.pjp = pjp;
            this.callContext = callContext;
            // Read in the constructor, which runs on the calling thread, so the caller's bundle
            // scope is captured before the task moves to the worker thread.
            this.defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        }

        @Override
        public Map<String, Object> call() throws Exception{
            Object returnObject = null;
            Map<String, Object> returnObjectMap = new HashMap<>();
            try{
                // Installs the captured scope and the cloned context on the worker thread before
                // proceeding, since the executor thread does not carry the caller's thread-local
                // values.
                ThreadLocalContext.putValue("default-bundle-scope", defaultBundleScope);
                ContextUtils.setCallContext(callContext);
                returnObject = pjp.proceed();
                // Read on the worker thread right after proceed; executeDesignCallInAdminThread
                // copies this value into the caller's ThreadLocalContext.
                Object timestamp = ThreadLocalContext.getValue("Metadata-Last-Update-Time");
                returnObjectMap.put(RETURN_OBJECT, returnObject);
                returnObjectMap.put("Metadata-Last-Update-Time", timestamp);

            } catch(Throwable t){
                LOGGER.error("Error while executing admin thread for impersonated user : " + callContext.getImpersonatedUser(), t);
                // filterKnownExceptions throws on every branch, so on failure no map is returned
                // and the Future completes exceptionally with the mapped exception.
                filterKnownExceptions(t);

            } finally{
                // Clears the per-call state from the worker thread so a later task run on the same
                // thread does not inherit this caller's context or operation id.
                ContextUtils.resetCallContext();
                ThreadLocalContext.removeValue("log-operation-id");
            }
            return returnObjectMap;
        }
    }

    /**
     * Turns the attributes of RxDefinitionTransactional into a Spring TransactionAttribute through
     * the shared prepareTransactionAttribute; manageRxDefinitionTransaction passes an instance to
     * manageDbTransaction.
     */
    private class RxDefinitionTransactionAnnotationParser extends AnnotationParser<RxDefinitionTransactional>{
        public RxDefinitionTransactionAnnotationParser(){
            super(RxDefinitionTransactional.class);
        }

        public TransactionAttribute parseTransactionAnnotation(RxDefinitionTransactional ann){
            return prepareTransactionAttribute(ann.propagation().value(), ann.isolation().value(),
                    ann.timeout(), ann.readOnly(), ann.value(), ann.rollbackFor(), ann.rollbackForClassName(),
                    ann.noRollbackFor(), ann.noRollbackForClassName());
        }
    }

    /**
     * Same mapping as the definition parser, applied to RxInstanceTransactional for
     * manageRxInstanceTransaction.
     */
    private class RxInstanceTransactionAnnotationParser extends AnnotationParser<RxInstanceTransactional>{
        public RxInstanceTransactionAnnotationParser(){
            super(RxInstanceTransactional.class);
        }

        public TransactionAttribute parseTransactionAnnotation(RxInstanceTransactional ann){
            return prepareTransactionAttribute(ann.propagation().value(), ann.isolation().value(),
                    ann.timeout(), ann.readOnly(), ann.value(), ann.rollbackFor(), ann.rollbackForClassName(),
                    ann.noRollbackFor(), ann.noRollbackForClassName());
        }
    }

    /**
     * Same mapping again for RxTransactional, used by manageSingleTenantTransaction.
     */
    private class RxTransactionAnnotationParser extends AnnotationParser<RxTransactional>{
        public RxTransactionAnnotationParser(){
            super(RxTransactional.class);
        }

        public TransactionAttribute parseTransactionAnnotation(RxTransactional ann){
            return prepareTransactionAttribute(ann.propagation().value(), ann.isolation().value(),
                    ann.timeout(), ann.readOnly(), ann.value(), ann.rollbackFor(), ann.rollbackForClassName(),
                    ann.noRollbackFor(), ann.noRollbackForClassName());
        }
    }

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AspectHelperImpl.class);

    /**
     * 5 * 60 * 1000 gives 300000, which executeDesignCallInAdminThread passes to Future.get as
     * milliseconds.
     */
    private static final long ADMIN_OPERATION_WAIT_TIME = 5 * 60 * 1000L; // 5 minutes.
    /**
     * Map key under which AdminTaskCallable stores the proceed result.
     */
    private static final String RETURN_OBJECT = "returnObject";
    /**
     * One parser per annotation type, built once with this object and reused for every intercepted
     * call.
     */
    private final RxTransactionAnnotationParser rxTransactionAnnotationParser = new RxTransactionAnnotationParser();
    private final RxDefinitionTransactionAnnotationParser rxDefinitionTransactionAnnotationParser = new RxDefinitionTransactionAnnotationParser();
    private final RxInstanceTransactionAnnotationParser rxInstanceTransactionAnnotationParser = new RxInstanceTransactionAnnotationParser();
    private FeatureService featureService;
    private LicenseService licenseService;
    private Set<String> licenseAcceptedTenantIds = ConcurrentHashMap.newKeySet();
    private AccessControlInterceptor accessControlInterceptor;
    private ARTransactionalManager arTransactionalManager;
    private TenantService tenantService;
    private ApiTracer apiTracer;
    private RpcExecutorFactory arRpcExecutorFactory;
    private PostTransactionalOpsHandler postTransactionalOpsHandler;
    private ServiceTracer serviceTracer;
    private ArSystemConfigurationService arSystemConfigurationService;
    private Configurator configurator;
    private BundleDeployServiceUtil bundleServiceUtil;
    private static final String LOGOUT_REQUEST_URL_PATH = "rx/authentication/logoutrequest";

    public BundleDeployServiceUtil getBundleServiceUtil(){
        return bundleServiceUtil;
    }

    public void setBundleServiceUtil(final BundleDeployServiceUtil bundleServiceUtil){
        this.bundleServiceUtil = bundleServiceUtil;
    }

    public void setAccessControlInterceptor(AccessControlInterceptor accessControlInterceptor){
        this.accessControlInterceptor = accessControlInterceptor;
    }

    public void setArTransactionalManager(ARTransactionalManager arTransactionalManager){
        this.arTransactionalManager = arTransactionalManager;
    }

    public void setTenantService(TenantService tenantService){
        this.tenantService = tenantService;
    }

    public void setApiTracer(ApiTracer apiTracer){
        this.apiTracer = apiTracer;
    }

    public void setArRpcExecutorFactory(RpcExecutorFactory arRpcExecutorFactory){
        this.arRpcExecutorFactory = arRpcExecutorFactory;
    }

    public void setArSystemConfigurationService(ArSystemConfigurationService arSystemConfigurationService){
        this.arSystemConfigurationService = arSystemConfigurationService;
    }

    public void setPostTransactionalOpsHandler(PostTransactionalOpsHandler postTransactionalOpsHandler){
        this.postTransactionalOpsHandler = postTransactionalOpsHandler;
    }

    public void setServiceTracer(ServiceTracer serviceTracer){
        this.serviceTracer = serviceTracer;
    }

    public void setFeatureService(FeatureService featureService){
        this.featureService = featureService;
    }
    public void setLicenseService(LicenseService licenseService){
        this.licenseService = licenseService;
    }

    public void setConfigurator(Configurator configurator) {
		this.configurator = configurator;
	}

    @Override
    public Object manageAccessControl(ProceedingJoinPoint pjp, AccessControlledMethod acmAnnotation){
        Object returnObj = null;
        com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod annotation = convertInstanceOfAnnotation(acmAnnotation);

        CallContext callContext = ContextUtils.getContext();

        // Saves the thread's context class loader and installs the platform loader for the check;
        // finally puts the saved loader back so the calling thread ends up unchanged.
        ClassLoader currentContextClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(ContextFactory.getClassLoader());
        boolean origDesignCall = callContext.isDesignCall();
        MethodSignature signature = (MethodSignature) pjp.getStaticPart().getSignature();
        // The design-call flag comes from the intercepted method and overrides the context's value
        // for this call only; the original value is restored in finally, so a nested call does not
        // leave its flag on the outer context.
        boolean designCall = ParameterLocator.locateDesignCallFlag(signature.getMethod());
        callContext.setDesignCall(designCall);
        try{
            // ThreadLocalStorage is initialized with this context here and cleaned up in finally,
            // so it holds the context only while the interceptor runs.
            ThreadLocalStorage.initialize(callContext);
            returnObj = accessControlInterceptor.monitorFacadeMethod(pjp, annotation, callContext, false);

        } catch(ARException e){
            throw new RxFrameworkException(e);
        } catch(RxException e){
            throw e;
        } catch(Throwable e){
            filterKnownExceptions(e);
        } finally{
            Thread.currentThread().setContextClassLoader(currentContextClassLoader);
            callContext.setDesignCall(origDesignCall);
            ThreadLocalStorage.cleanUp();
        }

        return returnObj;
    }

	/**
	 * Blocks admin work while the server is in upgrade mode. Only design calls that are neither
	 * imports nor bundle deployments are checked, SaaS admins always pass, and a null configurator
	 * or context skips the check entirely.
	 */
	private void validateAdminCallInUpgradeMode(CallContext callContext) throws ARException {
		if (configurator!=null && callContext != null && callContext.isDesignCall() && !callContext.isImport() && !callContext.isBundleDeploymentCall()) {
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			if (!callContext.isSaasAdmin() && commonConfig.isUpgradeMode()) {
				ExceptionUtil.throwOperationNotAllowedExceptionDuringUpgrade("Admin Operations");
			}
		}
	}

    @Override
    public Object manageSingleTenantTransaction(final ProceedingJoinPoint pjp, final RxTransactional transactional){
        Object returnObj = null;
        try{
            returnObj = arTransactionalManager.manageDbTransaction(pjp, rxTransactionAnnotationParser);

        } catch(ARException e){
            throw new RxFrameworkException(e);
        } catch(RxException e){
            throw e;
        } catch(Throwable e){
            filterKnownExceptions(e);
        }

        return returnObj;
    }

    @Override
    public Object manageTransaction(ProceedingJoinPoint pjp){
        Object returnObj = null;

        CallContext callContext = ContextUtils.getContext();

        RxTransactional transactional = getTransactional(pjp, RxTransactional.class);

        try{
            arTransactionalManager.startJMSAndCacheTransactions(transactional.propagation(), transactional.timeout());

        } catch(ARException e){
            throw new RxFrameworkException(e);
        } catch(RxException e){
            throw e;
        } catch(Throwable throwable){
            LOGGER.error("Cannot start cache JMS transaction", throwable);
            throw new RxFrameworkException(8790, throwable.getMessage(), throwable);
        }

        try{
            returnObj = manageSingleTenantTransaction(pjp, transactional);
            arTransactionalManager.commitJMSAndCacheTransactions();

        } catch(Throwable e){

            // Already-committed entries are rolled back only for an entry-API transaction that is
            // not nested in an Rx definition or instance transaction; for example, when a
            // definition transaction wraps this call, that flag on the context skips this step.
            // The JMS and cache rollback runs on every failure.
            if(transactional.entryApiTransaction() && callContext != null && !callContext.isWithinRxDefinitionTransaction() && !callContext.isWithinRxInstanceTransaction()){
                arTransactionalManager.rollbackCommittedEntries();
            }
            arTransactionalManager.rollbackJMSAndCacheTransactions();
            // Rethrows only after both rollbacks, so the caller never sees the failure with open
            // JMS or cache transactions.
            filterKnownExceptions(e);
        }

        return returnObj;
    }

    @Override
    public Object manageRxDefinitionTransaction(ProceedingJoinPoint pjp){
        Object returnObj = null;

        CallContext callContext = validateAndRetrieveCallContext(pjp);

        RxDefinitionTransactional transactional = getTransactional(pjp, RxDefinitionTransactional.class);

        boolean origWithinRxDefinitionTransaction = callContext.isWithinRxDefinitionTransaction();
        int prevTransactionTimeout = callContext.getTransactionTimeout();
        try{
            callContext.setWithinRxDefinitionTransaction(true);
            validateAdminCallInUpgradeMode(callContext);
            int timeout = getRxDefinitionTxnTimeout(transactional);
            // The computed timeout is stored on the context as well as passed to the JMS and cache
            // start, so work inside the transaction can read it.
            callContext.setTransactionTimeout(timeout);
            arTransactionalManager.startJMSAndCacheTransactions(transactional.propagation(), timeout);
            returnObj = arTransactionalManager.manageDbTransaction(pjp, rxDefinitionTransactionAnnotationParser);

            arTransactionalManager.commitJMSAndCacheTransactions();
            // Reached only after the database, JMS and cache work has committed.
            postTransactionalOpsHandler.monitor(callContext, pjp, false);

        } catch(ARException e){
            arTransactionalManager.rollbackJMSAndCacheTransactions();
            throw new RxFrameworkException(e);
        } catch(RxException e){
            arTransactionalManager.rollbackJMSAndCacheTransactions();
            throw e;
        } catch(Throwable e){
            arTransactionalManager.rollbackJMSAndCacheTransactions();
            filterKnownExceptions(e);

        } finally{
            callContext.setWithinRxDefinitionTransaction(origWithinRxDefinitionTransaction);
            callContext.setTransactionTimeout(prevTransactionTimeout);
        }

        return returnObj;
    }

    int getRxDefinitionTxnTimeout(RxDefinitionTransactional transactional){
        // Only -1, 120, 600 and 1800 are replaced. A configured Rx transaction timeout above 120
        // wins; otherwise -1 becomes 120 and the others stay. For example, 600 with a configured
        // 300 gives 300, 600 with a configured 100 stays 600, -1 with a configured 100 gives 120,
        // and 45 is returned unchanged.
        int timeout = transactional.timeout();
        // -1 is the default timeout; 120, 600 and 1800 are timeouts that get recalculated
        if(timeout == -1 ||
                timeout == 120 ||
                timeout == 600 ||
                timeout == 1800){
            int configuredTimeOut = GenericAccessControl.getInstance().getRxTransactionTimeout();
            if(configuredTimeOut > 120){
                timeout = configuredTimeOut;
            } else{
                if(timeout == -1){
                    timeout = 120;
                }
            }
        }
        return timeout;
    }

    @Override
    public Object manageRxInstanceTransaction(final ProceedingJoinPoint pjp){
        Object returnObj = null;

        CallContext callContext = validateAndRetrieveCallContext(pjp);

        RxInstanceTransactional transactional = getTransactional(pjp, RxInstanceTransactional.class);

        boolean origWithinRxInstanceTransaction = callContext.isWithinRxInstanceTransaction();
        int prevTransactionTimeout = callContext.getTransactionTimeout();
        try{
            int timeout = getRxInstanceTxnTimeout(transactional);
            callContext.setTransactionTimeout(timeout);
            arTransactionalManager.startJMSAndCacheTransactions(transactional.propagation(), timeout);
            callContext.setWithinRxInstanceTransaction(true);
            returnObj = arTransactionalManager.manageDbTransaction(pjp, rxInstanceTransactionAnnotationParser);
            arTransactionalManager.commitJMSAndCacheTransactions();

        } catch(ARException e){
            arTransactionalManager.rollbackJMSAndCacheTransactions();
            throw new RxFrameworkException(e);
        } catch(RxException e){
            arTransactionalManager.rollbackJMSAndCacheTransactions();
            throw e;
        } catch(Throwable e){
            arTransactionalManager.rollbackJMSAndCacheTransactions();
            filterKnownExceptions(e);

        } finally{
            callContext.setWithinRxInstanceTransaction(origWithinRxInstanceTransaction);
            callContext.setTransactionTimeout(prevTransactionTimeout);
        }

        return returnObj;
    }

    int getRxInstanceTxnTimeout(RxInstanceTransactional transactional){
        // Same replacement rule as for definitions, except that -1 becomes 120 only for read-only
        // transactions. For example, with a configured 60, a non read-only -1 stays -1 while a
        // read-only -1 becomes 120; with a configured 900 both become 900.
        int timeout = transactional.timeout();
        // -1 is the default timeout; 120, 600 and 1800 are timeouts that get recalculated
        if(timeout == -1 ||
                timeout == 120 ||
                timeout == 600 ||
                timeout == 1800){

            int configuredTimeOut = GenericAccessControl.getInstance().getRxTransactionTimeout();
            if(configuredTimeOut > 120){
                timeout = configuredTimeOut;
            } else if(transactional.readOnly() && timeout == -1){
                timeout = 120;
            }
        }
        return timeout;
    }

    /**
     * Prefers a CallContext passed as the first argument over the thread's context. A missing
     * context fails with error 8791, and a context that claims to be inside both an instance and a
     * definition transaction fails with 12004.
     */
    private CallContext validateAndRetrieveCallContext(final ProceedingJoinPoint pjp){
        CallContext callContext = null;
        Object[] args = pjp.getArgs();
        if(args.length > 0 && args[0] instanceof CallContext){
            callContext = (CallContext) args[0];

        } else{
            callContext = ContextUtils.getContext();
        }

        if(callContext == null){
            throw new RxFrameworkException(8791, new Object[]{});
        }

        boolean withinRxInstanceTransaction = callContext.isWithinRxInstanceTransaction();
        boolean withinRxDefinitionTransaction = callContext.isWithinRxDefinitionTransaction();
        if(withinRxInstanceTransaction && withinRxDefinitionTransaction){
            throw new RxFrameworkException(12004, new Object[]{});
        }

        return callContext;
    }

    /**
     * Returns the first argument whose runtime class is Definition or a subtype, or null when
     * there are no arguments or none match.
     */
    private Definition retrieveRxDefinition(final ProceedingJoinPoint pjp){
        Object[] args = pjp.getArgs();
        if(args != null && args.length > 0){
            for(Object arg : args){
                if(arg != null && Definition.class.isAssignableFrom(arg.getClass())){
                    return (Definition) arg;
                }
            }
            return null;
        } else{
            return null;
        }
    }

    @Override
    public Object manageApiLogging(final ProceedingJoinPoint pjp){
        Object returnObj = null;
        CallContext callContext = ContextUtils.getContext();

        final String uri = getUri(callContext, pjp);

        try{
            returnObj = apiTracer.monitor(pjp, null, callContext, uri);
        } catch(ARException e){
            throw new RxFrameworkException(e);
        } catch(RxException e){
            throw e;
        } catch(Throwable e){
            filterKnownExceptions(e);
        }
        return returnObj;
    }

    @Override
    public void releaseImpersonatedUser(){
        CallContext callContext = ContextUtils.getContext();
        if(callContext != null){
            try{
                apiTracer.releaseImpersonatedUser(callContext);
            } catch(Throwable e){
                LOGGER.error("Error while releasing Impersonated User " + callContext.getImpersonatedUser(), e);
            }
        }
    }

    /**
     * Uses the request URI of the first UriInfo argument whose absolute path is non-null; when
     * none qualifies it falls back to the REST URL stored on the call context.
     */
    private String getUri(CallContext callContext, final ProceedingJoinPoint pjp){
        String uri = null;
        for(Object argument : pjp.getArgs()){
            if(argument instanceof UriInfo){
                final UriInfo uriInfo = (UriInfo) argument;
                if(uriInfo.getAbsolutePath() != null){
                    uri = uriInfo.getRequestUri().toString();
                    break;
                }
            }
        }

        if(uri == null){
            uri = callContext.getRestUrl();
        }
        return uri;
    }

    @Override
    public Object manageDesignCall(final ProceedingJoinPoint pjp, final AccessControlledMethod acmAnnotation){
        AsyncResponse asyncResponse = findAsyncResponse(pjp);
        Object result = null;

        if(acmAnnotation.designCall()){
            if(asyncResponse != null){
                Runnable adminTaskRunnable = createAsyncAdminTaskRunnable(pjp, asyncResponse);
                Executor adminQueue = arRpcExecutorFactory.getAdminQueueExecutor();
                adminQueue.execute(adminTaskRunnable);

            } else{
                result = executeDesignCallInAdminThread(pjp);
            }

        } else{
            try{
                result = pjp.proceed();

            } catch(ARException e){
                throw new RxFrameworkException(e);
            } catch(RxException e){
                throw e;
            } catch(Throwable t){
                filterKnownExceptions(t);
            }
        }

        return result;
    }

    private Object executeDesignCallInAdminThread(final ProceedingJoinPoint pjp){
        // The admin queue executor must be an ExecutorService here, since submit and a Future are
        // needed to wait for the result.
        ExecutorService adminQueue = (ExecutorService) arRpcExecutorFactory.getAdminQueueExecutor();
        AdminTaskCallable adminTaskCallable = createAdminTaskCallable(pjp);

        Future<Map<String, Object>> resultFuture = adminQueue.submit(adminTaskCallable);
        Object result = null;
        try{
            // Waits at most ADMIN_OPERATION_WAIT_TIME; the worker's metadata timestamp is then
            // copied into this thread's ThreadLocalContext so code after the call can read it.
            Map<String, Object> resultMap = resultFuture.get(ADMIN_OPERATION_WAIT_TIME, TimeUnit.MILLISECONDS);
            result = resultMap.get(RETURN_OBJECT);
            ThreadLocalContext.putValue("Metadata-Last-Update-Time", resultMap.get("Metadata-Last-Update-Time"));

        } catch(InterruptedException | TimeoutException e){
            // On timeout or interruption the task is cancelled with interruption, and the
            // exception, having no ARException cause, is reported as error 8790.
            if(!resultFuture.isCancelled()){
                resultFuture.cancel(true);
            }
            filterKnownExceptions(e);

        } catch(ExecutionException e){
            // Unwraps the ExecutionException so filterKnownExceptions works on the worker's
            // exception rather than on the wrapper; the wrapper itself is used only when it has no
            // cause.
            Throwable exceptionToThrow = e.getCause() == null ? e : e.getCause();
            filterKnownExceptions(exceptionToThrow);
        }
        return result;
    }

    private Runnable createAsyncAdminTaskRunnable(final ProceedingJoinPoint pjp, final AsyncResponse asyncResponse){
        // Captures the scope, operation id and context on the calling thread, because the runnable
        // runs on an executor thread that does not carry them. Unlike the synchronous path, the
        // caller's context object is shared, not cloned.
        final String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        final String operationId = ThreadLocalContext.getOperationId();
        final CallContext callContext = ContextUtils.getContext();

        Runnable runnable = new Runnable(){
            @Override
            public void run(){
                ThreadLocalContext.putValue("default-bundle-scope", defaultBundleScope);
                ThreadLocalContext.setOperationId(operationId);
                ContextUtils.setCallContext(callContext);
                try{
                    final Object returnObj = pjp.proceed();
                    final Class<?> returnType = ((MethodSignature) pjp.getSignature()).getReturnType();
                    // A void method has no entity to send, so the client gets a 204 No Content
                    // response; otherwise the return value becomes the response entity.
                    if(returnType == void.class){
                        final Response response = Response.noContent().build();
                        asyncResponse.resume(response);

                    } else{
                        asyncResponse.resume(returnObj);
                    }

                } catch(final Throwable t){
                    // Every throwable is handed to the AsyncResponse instead of propagating, so
                    // the failure reaches the client and not the executor.
                    asyncResponse.resume(t);

                } finally{
                    // Clears the worker thread's call state after each task, success or failure.
                    ContextUtils.resetCallContext();
                    ThreadLocalContext.removeValue("log-operation-id");
                }
            }
        };
        return runnable;
    }

    private AdminTaskCallable createAdminTaskCallable(ProceedingJoinPoint pjp){
        // Gives the worker its own CallContext object through clone instead of the caller's
        // instance; a clone failure is reported as error 8410 with the clone exception's message.
        CallContext callContext = ContextUtils.getContext();
        CallContext clonedContext = null;
        try{
            clonedContext = (CallContext) callContext.clone();
        } catch(CloneNotSupportedException e){
            throw new RxFrameworkException(2, Integer.valueOf(8410), "Error while executing design call in admin thread. Unable to create CallContext clone : " + e.getMessage());
        }
        final AdminTaskCallable adminTaskCallable = new AdminTaskCallable(pjp, clonedContext);
        return adminTaskCallable;
    }

    @Override
    public Object manageServiceMethodLogging(final ProceedingJoinPoint pjp){
        Object returnObj = null;

        CallContext callContext = ContextUtils.getContext();

        try{
            returnObj = serviceTracer.monitorServiceMethod(pjp, callContext);
        } catch(ARException e){
            throw new RxFrameworkException(e);
        } catch(RxException e){
            throw e;
        } catch(Throwable e){
            filterKnownExceptions(e);
        }
        return returnObj;
    }

    /**
     * Returns the first AsyncResponse argument, or null; its presence selects the asynchronous
     * design-call path in manageDesignCall.
     */
    private AsyncResponse findAsyncResponse(final ProceedingJoinPoint pjp){
        Object[] args = pjp.getArgs();
        if(args != null){
            for(Object arg : args){
                if(arg instanceof AsyncResponse){
                    return (AsyncResponse) arg;
                }
            }
            return null;
        } else{
            return null;
        }
    }

    /**
     * Adapts the public AccessControlledMethod annotation to the internal annotation type the
     * interceptor expects, delegating each attribute to the source annotation when it is read.
     * Enum values are mapped by name; any unmatched authorization value becomes ValidUser and any
     * unmatched licensing value becomes None.
     */
    com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod convertInstanceOfAnnotation(final AccessControlledMethod acmAnnotation){

        com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod annotation = new com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod(){
            @Override
            public Class<? extends Annotation> annotationType(){
                return com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod.class;
            }

            @Override
            public boolean promoteStructAdmin(){
                return acmAnnotation.promoteStructAdmin();
            }

            @Override
            public boolean checkSchemaForSpecialAccess(){
                return acmAnnotation.checkSchemaForSpecialAccess();
            }

            @Override
            public AccessControlService.AuthorizationLevel authorization(){
                switch(acmAnnotation.authorization()){
                    case Administrator:
                        return AccessControlService.AuthorizationLevel.Administrator;
                    case SubAdministrator:
                        return AccessControlService.AuthorizationLevel.SubAdministrator;
                    case ValidUser:
                        return AccessControlService.AuthorizationLevel.ValidUser;
                    case Guest:
                        return AccessControlService.AuthorizationLevel.Guest;
                    default:
                        return AccessControlService.AuthorizationLevel.ValidUser;
                }
            }

            @Override
            public AccessControlService.LicensingLevel licensing(){
                switch(acmAnnotation.licensing()){
                    case None:
                        return AccessControlService.LicensingLevel.None;
                    case ARSystem:
                        return AccessControlService.LicensingLevel.ARSystem;
                    case Application:
                        return AccessControlService.LicensingLevel.Application;
                    default:
                        return AccessControlService.LicensingLevel.None;
                }
            }

            @Override
            public boolean checkOverlayAccess(){
                return acmAnnotation.checkOverlayAccess();
            }

            @Override
            public boolean designCall(){
                return acmAnnotation.designCall();
            }

            @Override
            public boolean allowOperationInServerGroup(){
                return acmAnnotation.allowOperationInServerGroup();
            }
        };
        return annotation;
    }

    <T extends Annotation> T getTransactional(ProceedingJoinPoint pjp, Class<T> annotationClass){
        // A method-level annotation wins; otherwise the annotation on the target object's runtime
        // class is used. The result is null when neither carries it or when there is no target
        // object.
        MethodSignature sig = (MethodSignature) pjp.getStaticPart().getSignature();
        T transactional = sig.getMethod().getAnnotation(annotationClass);
        if(transactional == null && pjp.getThis() != null){
            transactional = pjp.getThis().getClass().getAnnotation(annotationClass);
        }
        return transactional;
    }

    /**
     * Throws on every branch, checked in order: an ARException cause is wrapped in
     * RxFrameworkException, an RxException is rethrown, a ConstraintViolationException is rethrown
     * unchanged, and anything else becomes error 8790. Because the cause check comes first, an
     * RxException whose cause is an ARException is replaced by a new RxFrameworkException built
     * from that cause.
     */
    private void filterKnownExceptions(final Throwable throwable) throws RxException{
        final Throwable cause = throwable.getCause();
        if(cause != null && ARException.class.isAssignableFrom(cause.getClass())){
            throw new RxFrameworkException((ARException) cause);

        } else if(RxException.class.isAssignableFrom(throwable.getClass())){
            throw (RxException) throwable;

        } else if(ConstraintViolationException.class.isAssignableFrom(throwable.getClass())){
            throw (ConstraintViolationException) throwable;

        } else{
            throw new RxFrameworkException(8790, throwable.getMessage(), throwable);
        }
    }

    @Override
	public Object manageRestrictedAccess(ProceedingJoinPoint pjp) {
		Object result = null;
		CallContext callContext = ContextUtils.getContext();
		RestrictedAccessProperties originalRasProp = callContext.getRestrictedAdminAccessProps();

		try {
			
			// name and version of the bundle the call comes from
			RestrictedAccessProperties rasProp = new RestrictedAccessProperties();
			final Bundle bundle = FrameworkUtil.getBundle(pjp.getThis().getClass());
			// Bundle-SymbolicName and Bundle-Version are the standard OSGi manifest headers naming
			// the bundle and its version.
			String bundleName = bundle.getHeaders().get("Bundle-SymbolicName");
			String bundleVersion = bundle.getHeaders().get("Bundle-Version");
			rasProp.setBundleName(bundleName);
			rasProp.setBundleVersion(bundleVersion);
			callContext.setRestrictedAdminAccessProps(rasProp);

			ThreadLocalStorage.setCallContext(callContext);
			ContextUtils.setCallContext(callContext);

			result = pjp.proceed();

		} catch (Throwable e) {
			filterKnownExceptions(e);
		} finally {
			callContext.setRestrictedAdminAccessProps(originalRasProp);
		}

		return result;
	}
}
