package com.zaldetra.arsys.server.internal.aspects;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclarePrecedence;

/**
 * Declares the precedence among the system aspects, which otherwise would be
 * applied in an undeclared order.
 */
@DeclarePrecedence("*..EntryStatisticsAspect, " +
					"*..PluginStatisticsAspect, " +
                    "*..SqlStatisticsAspect, " +
                    "*..ApiTracer, " +
                    "*..ApiEventAspect, " +
                    "*..AccessControlInterceptor, " +
                    "*..ServerGroupOperationController, " +
                    "*..ConfigChangeAspect, " +
                    "*..PostTransactionalOpsHandler, " +
                    "*..PluginServiceTransactionHandler, " + 
                    "*..ARTransactionalManager, " + 
                    "org.springframework.transaction.aspectj.AnnotationTransactionAspect, "+
                    "*..ObjectReservationHandler, "+
                    "*..PeripheralStatisticsAspect, "+
                    "*..FeatureAspect," +
                    "*..ServerMetricAspect," +
                    "*..ServiceLicenseAspect")
@Aspect
public class AspectPrecedence {
}
