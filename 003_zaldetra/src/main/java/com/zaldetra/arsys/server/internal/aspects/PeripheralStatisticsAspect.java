/*
 * Records service statistics carried by a call. After an annotated method returns normally, it
 * finds the CallContext among the arguments or in the thread's workflow executor context. If that
 * context holds a non-blank service statistics message, the trimmed message goes to
 * PeripheralStatisticsService. The service is injected by setter and released by destroy.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.service.PeripheralStatisticsService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;

@Aspect
public class PeripheralStatisticsAspect {

    /** Class Level Logger. */
    private static final Logger LOGGER = PlatformLogFactory.getLogger(PeripheralStatisticsAspect.class);

    private PeripheralStatisticsService peripheralStatisticsService;

    public void setPeripheralStatisticsService(PeripheralStatisticsService peripheralStatisticsService) {
        this.peripheralStatisticsService = peripheralStatisticsService;
    }

    public void destroy(){
        this.peripheralStatisticsService = null;
    }

    /**
     * AfterReturning runs only after a normal return, so a call that throws records nothing.
     */
    @AfterReturning("anyStatisticsApiMethod()")
    public void monitorPeripheralStatistics(JoinPoint jp) throws Throwable {
        try {
            CallContext context = ParameterLocator.locateCallContext(jp.getArgs());
            if (context != null) {
                String serviceStatMsg = context.getServiceStatMsg();
                // The blank test trims first, so an all-space message is skipped; the recorded
                // message is trimmed too, e.g. " x " becomes "x".
                if(serviceStatMsg != null && serviceStatMsg.trim().length() > 0){
                    // The guard skips building the string when debug logging is off.
                    if(LOGGER.isDebugEnabled()){
                        LOGGER.debug("Service Stats received for " + serviceStatMsg);
                    }
                    peripheralStatisticsService.recordPeripheralStats(serviceStatMsg.trim());
                }
            }
        } catch (Throwable e) {
            LOGGER.error("Error while Executing monitorPeripheralStatistics " + e.getMessage(), e);
            // On any failure the service is destroyed and the exception rethrown. The caller then
            // sees an exception even though the advised method itself completed.
            peripheralStatisticsService.destroy();
            throw e;
        }

    }
    /**
     * Pointcut which defines the methods for which the PeripheralStatisticsAspect should be executed.
     * */
    @Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.PeripheralStatisticsMethod public * *(..))")
    public void anyStatisticsApiMethod() {
    }
}
