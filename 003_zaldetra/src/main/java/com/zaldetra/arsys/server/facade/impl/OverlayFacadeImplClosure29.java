/*
 * Handed to the ARTransactionalManager for buildMetaDataLocator; the overlay group was boxed with
 * Conversions.intObject when captured, so run unboxes it with Conversions.intValue before calling
 * doBuildMetaDataLocator.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OverlayFacadeImplClosure29 extends AroundClosure {
	public OverlayFacadeImplClosure29(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		return OverlayFacadeImpl.doBuildMetaDataLocator((OverlayFacadeImpl)state[0],
				(MetadataDefLocator)state[1],
				Conversions.intValue(state[2]),
				(JoinPoint)state[3] );	
	}
}
