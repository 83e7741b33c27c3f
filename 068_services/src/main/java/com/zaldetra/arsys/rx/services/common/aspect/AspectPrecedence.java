/*
 * Declares the order of the listed aspects where their advice meets at one join point: earlier
 * names take precedence over later ones.
 */
package com.zaldetra.arsys.rx.services.common.aspect;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclarePrecedence;

@DeclarePrecedence(value = "*..DesignCallAspect,"
		+ " *..ApiTracerAspect,"
		+ " *..AccessControlAspect,"
		+ " *..RestrictedAdminAccessAspect,"
		+ " *..TransactionMangerAspect,"
		+ " *..ServiceTracerAspect,"
		+ " *..FeatureAspect")
@Aspect
public class AspectPrecedence {
}
