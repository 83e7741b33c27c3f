package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.license.ServiceType;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.internal.annotation.ServiceLicense;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ServiceLicenseAspect {

    private static final ServiceLicenseAspect INSTANCE = new ServiceLicenseAspect();

    /**
     * @return the one instance of this aspect, on which the woven code calls the advice
     */
    public static ServiceLicenseAspect aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    /**
     * Must be injected before any advised method is called.
     */
    private LicenseService licenseService;

    public void setLicenseService(LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    /**
     * Check if specific service is licensed.
     *
     * @param pjp
     *                                   ProceedingJoinPoint
     * @param serviceLicenseAnnotation
     *                                   ServiceLicense
     * @return Object return result after checking<br>
     *              if pjp fails with run time exception, then throw it out directly
     * @throws Throwable
     *                                   if pjp fails
     */
    @Around("anyServiceLicenseAnnotation(serviceLicenseAnnotation)")
    public Object checkServiceLicenseEnabled(ProceedingJoinPoint pjp, ServiceLicense serviceLicenseAnnotation)
            throws Throwable {
        Object returnObj = null;

        ServiceType serviceType = serviceLicenseAnnotation.service();
        boolean isServiceLicensed = false;

        // Runtime exceptions, including the license failure, are rethrown unchanged. Checked
        // throwables from the target propagate through the throws clause.
        try {
            // With no service type, the target is skipped and null is returned.
            if (serviceType != null) {
                // The license is checked against the call context bound to the current thread.
                CallContext callContext = ThreadLocalStorage.getCallContext();
                isServiceLicensed = licenseService.isServiceLicensed(callContext, serviceType);
                if (!isServiceLicensed) {
                    // The target is not invoked when the service is unlicensed. The error carries
                    // the service's display name.
                    throw new RxFrameworkException(14065, new Object[] { serviceType.getDisplayName() });
                }
                returnObj = pjp.proceed();
            }
        } catch (RuntimeException rx) {
            throw rx;
        }
        
        return returnObj;

    }
    
   
    /** Matches all methods annotated with it. */
    @Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.ServiceLicense * *(..)) && @annotation(serviceLicenseAnnotation)")
    public void anyServiceLicenseAnnotation(ServiceLicense serviceLicenseAnnotation) {
        // For internal use only
    }

}
