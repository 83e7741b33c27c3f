/*
 * Hands services to the aspect and interceptor objects at startup and writes each step to the
 * startup trace log. init sets them up in a fixed order: the access-control interceptor, the
 * post-transactional ops handler, the object reservation handler, the config-change aspect, and
 * then the feature aspect. postInit then passes the system form service to the config-change
 * aspect. destroy tears down the interceptor, the post-transactional handler and the reservation
 * handler.
 */
package com.zaldetra.arsys.server.domain.runtime.init;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.enumfields.EnumFieldService;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.DeferredSQLService;
import com.zaldetra.arsys.server.domain.service.StructAdminAccessControlService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ConfigChangeAspect;
import com.zaldetra.arsys.server.internal.aspects.FeatureAspect;
import com.zaldetra.arsys.server.internal.aspects.ObjectReservationHandler;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;
import com.zaldetra.arsys.server.internal.aspects.ServerMetricAspect;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;

public class AspectsInitializer implements Initializer {
    /**
     * Its messages go to a separate startup trace log named arstartup_trace rather than the class
     * logger.
     */
    private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger(
            "arstartup_trace");
    private final AccessControlService accessControlService;
    private final ArArmMonitorFactory monitorFactory;
    private final EventHandlingService eventHandlingService;
    private final StructAdminAccessControlService structAdminAccessControlService;
    private final DeferredSQLService sqlService;
    private final AccessControlInterceptor accessControlInterceptor;
    private final PostTransactionalOpsHandler postTransactionalOpsHandler;
    private final ObjectReservationHandler objectReservationHandler;
    private final ObjectVersionService objectVersionService;
    private final ConfigChangeAspect configChangeAspect;
    private final Configurator configurator;
    private final SystemFormService systemFormService;
    private final EnumFieldService enumFieldService;
    private final FeatureService featureService;
    private final FeatureAspect featureAspect;
    private final ServerMetricAspect serverMetricAspect;

    public AspectsInitializer(
            final AccessControlService accessControlService, final ArArmMonitorFactory monitorFactory,
            final EventHandlingService eventHandlingService,
            final AccessControlInterceptor accessControlInterceptor,
            final PostTransactionalOpsHandler postTransactionalOpsHandler,
            final StructAdminAccessControlService structAdminAccessControlService, final DeferredSQLService sqlService,
            final ObjectReservationHandler objectReservationHandler, final ObjectVersionService objectVersionService,
            final ConfigChangeAspect configChanged, final Configurator configurator,
            final SystemFormService systemFormService, final EnumFieldService enumFieldService,
            final FeatureService featureService, final FeatureAspect featureAspect,
            final ServerMetricAspect serverMetricAspect) {
        this.accessControlService = accessControlService;
        this.monitorFactory = monitorFactory;
        this.eventHandlingService = eventHandlingService;
        this.structAdminAccessControlService = structAdminAccessControlService;
        this.sqlService = sqlService;
        this.accessControlInterceptor = accessControlInterceptor;
        this.postTransactionalOpsHandler = postTransactionalOpsHandler;
        this.objectReservationHandler = objectReservationHandler;
        this.objectVersionService = objectVersionService;
        this.configChangeAspect = configChanged;
        this.configurator = configurator;
        this.systemFormService = systemFormService;
        this.enumFieldService = enumFieldService;
        this.featureService = featureService;
        this.featureAspect = featureAspect;
        this.serverMetricAspect = serverMetricAspect;
    }

    /**
     * Each step is logged before it runs, so the last logged message shows which aspect was being
     * set up when an exception stopped startup.
     */
    @Override
    public void init() throws ARException {
        STARTUP_LOGGER.info("Initializing Access Control Interceptor Aspects.");
        accessControlInterceptor.init(this.accessControlService, this.monitorFactory,
                this.structAdminAccessControlService, this.configurator);

        STARTUP_LOGGER.info("Initializing Post Transactional Ops Handler Aspects.");
        postTransactionalOpsHandler.init(this.eventHandlingService, this.sqlService, this.enumFieldService);

        STARTUP_LOGGER.info("Initializing Object Reservation Handler Aspects.");
        objectReservationHandler.init(this.objectVersionService);

        STARTUP_LOGGER.info("Initializing Config Change Aspects.");
        this.configChangeAspect.init(this.configurator);

        STARTUP_LOGGER.info("Initializing Feature Aspects.");
        // The feature aspect receives its service through a setter rather than an init call.
        this.featureAspect.setFeatureService(this.featureService);

        STARTUP_LOGGER.info("Done initializing Aspects.");
    }

    /**
     * Only three of the aspects are torn down here; the config-change and feature aspects have no
     * destroy call.
     */
    public void destroy() {
        this.accessControlInterceptor.destroy();
        this.postTransactionalOpsHandler.destroy();
        this.objectReservationHandler.destroy();
    }

    /**
     * Called separately from init; the config-change aspect receives the configurator in init and
     * the system form service here.
     */
    public void postInit() {
        this.configChangeAspect.postInit(this.systemFormService);
    }
}
