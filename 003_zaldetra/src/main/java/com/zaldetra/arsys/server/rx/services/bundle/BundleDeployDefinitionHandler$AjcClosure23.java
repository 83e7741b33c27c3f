/*
 * Resumes setContainerSilent_aroundBody22 for around advice, unpacking a handler, container,
 * string, int, criteria object and join point from this closure's state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure23 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure23(Object[] args) {
		super(args);
	}

	/**
	 * All six values come from state, with the handler at slot 0; the args parameter is ignored. A
	 * mismatch between slot and type throws at the cast.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		Container container = (Container) state[1];
		String text = (String) state[2];
		// Slot 3 holds the int boxed, so Conversions.intValue is needed before the call.
		int number = Conversions.intValue(state[3]);
		ContainerSetCriteria criteria = (ContainerSetCriteria) state[4];
		JoinPoint joinPoint = (JoinPoint) state[5];
		BundleDeployDefinitionHandler.setContainerSilent_aroundBody22(handler, container, text, number, criteria,
				joinPoint);
		// Returns null to the advice.
		return null;
	}
}
