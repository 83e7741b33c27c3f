/*
 * Loads every health-check bundle configuration through the EBO service and converts each one into
 * a HealthCheckBundleConfig holding the bundle identifier and the core flag. The public call
 * passes through two nested around layers. ARTransactionalManager runs first, through closure 3
 * and aroundBody2. Spring's AnnotationTransactionAspect runs next, through closure 1, which
 * finally runs aroundBody0 with the real query. ajc$tjp_0 is built once in the static initializer
 * and describes the method for both layers. eboService must be set before the first call.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.HealthCheckBundleConfig;
import com.zaldetra.arsys.server.domain.ebo.healthcheckmonitor.HealthCheckMonitorBundleConfiguration;
import com.zaldetra.arsys.server.domain.ebo.healthcheckmonitor.HealthCheckMonitorBundleConfigurationEBOService;
import com.zaldetra.arsys.server.domain.service.HealthCheckMonitorBundleConfigurationService;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class HealthCheckMonitorBundleConfigurationServiceImpl implements
    HealthCheckMonitorBundleConfigurationService

{
    private HealthCheckMonitorBundleConfigurationEBOService eboService;
    /**
     * Static description of the method-execution join point, shared by both around layers; it is
     * set in ajc$preClinit before any instance call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static
    {
        // Must run at class load so that ajc$tjp_0 is non-null when the first call builds its join
        // point.
        ajc$preClinit();
    }

    public HealthCheckMonitorBundleConfigurationServiceImpl()
    {
        super();
    }

    // Woven entry point: runs the body through the transactional manager and the transaction aspect
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = true, rollbackFor = ARException.class)
    public Collection<HealthCheckBundleConfig> getAllHealthCheckBundleConfigurations()
        throws ARException
    {
        try {
            // A fresh join point is made per call, with this instance as both the executing object
            // and the target.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // The order matters because closure 3 reads the service at index 0 and the join point
            // at index 1.
            Object[] closureState = new Object[] { this, joinPoint };
            return (Collection) manager.manageTransaction(
                new HealthCheckMonitorBundleConfigurationServiceImpl$AjcClosure3(closureState)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any throwable from either aspect, including the checked ARException, is rethrown
            // unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Copies only the bundle identifier and the core flag into the returned value object.
     */
    private HealthCheckBundleConfig getHealthCheckBundleConfig(
            HealthCheckMonitorBundleConfiguration config)
    {
        HealthCheckBundleConfig findHealthCheckBundleConfig = new HealthCheckBundleConfig(
            config.getBundleIdentifier(), config.getIsCoreBundle());
        return findHealthCheckBundleConfig;
    }

    public void setEboService(
            HealthCheckMonitorBundleConfigurationEBOService eboService)
    {
        this.eboService = eboService;
    }

    static final Collection<HealthCheckBundleConfig> getAllHealthCheckBundleConfigurations_aroundBody0(
            HealthCheckMonitorBundleConfigurationServiceImpl service, JoinPoint joinPoint)
    {
        Collection<HealthCheckMonitorBundleConfiguration> allHealthCheckMonitorBundleConfiguration;
        allHealthCheckMonitorBundleConfiguration = service.eboService.getAllHealthCheckMonitorBundleConfigurations();
        // A null or empty result from the EBO service yields an immutable empty list rather than
        // null.
        if (CollectionUtils.isNotEmpty(allHealthCheckMonitorBundleConfiguration)) {
            // The resulting list keeps the iteration order of the source collection.
            return allHealthCheckMonitorBundleConfiguration.stream().map(config -> {
                return service.getHealthCheckBundleConfig(config);
            }).collect(Collectors.toList());
        }

        return Collections.emptyList();
    }

    static final Collection getAllHealthCheckBundleConfigurations_aroundBody2(
            HealthCheckMonitorBundleConfigurationServiceImpl service, JoinPoint joinPoint)
    {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureState = new Object[] { service, joinPoint };
        // The Spring aspect applies the transaction attributes of the method described by
        // ajc$tjp_0 and then proceeds through closure 1 into aroundBody0.
        return (Collection) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
            service, new HealthCheckMonitorBundleConfigurationServiceImpl$AjcClosure1(closureState), ajc$tjp_0);
    }

    private static void ajc$preClinit()
    {
        Factory factory = new Factory("HealthCheckMonitorBundleConfigurationServiceImpl.java",
            HealthCheckMonitorBundleConfigurationServiceImpl.class);
        // Records the public signature, the declared ARException and the Collection return type,
        // so both aspects see the same method description.
        ajc$tjp_0 = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "getAllHealthCheckBundleConfigurations",
                "com.zaldetra.arsys.server.domain.service.impl.HealthCheckMonitorBundleConfigurationServiceImpl", "", "",
                "com.zaldetra.arsys.domain.etc.ARException", "java.util.Collection"), 26);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Callers write throw sneakyThrow(...) so the statement counts as terminating; the method
        // itself never returns normally.
        throw (T) thrown;
    }

}
