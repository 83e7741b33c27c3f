/*
 * Resumes setContainerSilent_aroundBody20 for around advice, passing a handler from run's
 * arguments and a container, string, int, criteria object and join point from stored state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure21 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure21(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The handler is read from args[0] while the other five values come from state slots 1 to
		// 5, so the caller of run must supply the target object at index 0.
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) args[0];
		Container container = (Container) state[1];
		String text = (String) state[2];
		// The int parameter is held boxed in state and unboxed here by Conversions.intValue.
		int number = Conversions.intValue(state[3]);
		ContainerSetCriteria criteria = (ContainerSetCriteria) state[4];
		JoinPoint joinPoint = (JoinPoint) state[5];
		BundleDeployDefinitionHandler.setContainerSilent_aroundBody20(handler, container, text, number, criteria,
				joinPoint);
		// null is returned to the advice whatever the body does.
		return null;
	}
}
