/*
 * Gates methods annotated with Feature. The around advice reads the annotation's featureId and
 * asks the injected FeatureService whether it is enabled. It then either proceeds with the call or
 * throws an ARException. setFeatureService must be called before any advised method runs.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.server.internal.annotation.Feature;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class FeatureAspect {

    private FeatureService featureService;

    public void setFeatureService(FeatureService featureService) {
        this.featureService = featureService;
    }

    @Around("anyFeatureAnnotation(featureAnnotation)")
    public Object checkFeatureEnabled(ProceedingJoinPoint pjp, final Feature featureAnnotation) {

        Object returnObj = null;
        String featureId = featureAnnotation.featureId();
        boolean isFeatureEnabled = false;

        try {
            // With a null featureId the target method is not invoked and null is returned.
            if (featureId != null) {
                isFeatureEnabled = featureService.isFeatureEnabled(featureId);
                if (!isFeatureEnabled) {
                    // ARException is checked, so it reaches the Throwable catch below and leaves
                    // wrapped in a RuntimeException with this as its cause.
                    throw new ARException(2, 9875, featureId);
                } else {
                    returnObj = pjp.proceed();
                }
            }
        } catch (RuntimeException ex) {
            // Runtime exceptions from the service or the target pass through unwrapped. Checked
            // exceptions and errors reach the next catch and are wrapped.
            throw ex;
        } catch (Throwable f) {
            throw new RuntimeException("Exception while checking feature enabled in feature aspect - ", f);
        }

        return returnObj;

    }

    /**
     * Read the annotation parameters on which the pointcut is applied
     * @param featureAnnotation
     */
    @Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.Feature * *(..)) " +
            "&& @annotation(featureAnnotation)")
    public void anyFeatureAnnotation(Feature featureAnnotation) {

    }

}
