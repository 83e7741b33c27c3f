/*
 * Lets AspectJ around advice proceed into the silent container lookup body and returns that body's
 * result to the advice.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure19 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure19(Object[] args) {
		super(args);
	}

	public Object run(Object[] _state) {
		Object[] _args = this.state;
		// Slot 0 is the handler, followed by a string, a boxed int and a ContainerGetCriteria, and
		// all of them come from stored state.
		return BundleDeployDefinitionHandler.getContainerSilent_aroundBody18((BundleDeployDefinitionHandler) _args[0], (String) _args[1], Conversions.intValue(_args[2]), (ContainerGetCriteria) _args[3], (JoinPoint) _args[4]);
	}
}
