/*
 * Lets AspectJ around advice proceed into the silent container lookup body and hands the body's
 * result back to the advice.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure17 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure17(Object[] args) {
		super(args);
	}

	public Object run(Object[] _state) {
		Object[] _args = this.state;
		// the target is taken from the proceed arguments, the rest from the stored state
		return BundleDeployDefinitionHandler.getContainerSilent_aroundBody16((BundleDeployDefinitionHandler) _state[0], (String) _args[1], Conversions.intValue(_args[2]), (ContainerGetCriteria) _args[3], (JoinPoint) _args[4]);
	}
}
