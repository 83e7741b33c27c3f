/*
 * Closure that, when proceeded, calls
 * LicenseServiceImpl.setSMPropWithDefaultValueIfAbsent_aroundBody28 with a property name, value
 * and form, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceImpl$AjcClosure29 extends AroundClosure {
	public LicenseServiceImpl$AjcClosure29(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		// The instance comes from proceed args[0]; the property name, value, form and join point
		// come from state 1 to 4.
		LicenseServiceImpl.setSMPropWithDefaultValueIfAbsent_aroundBody28(
			(LicenseServiceImpl)args[0], (ObjectPropertyName)state[1],
			(Value)state[2], (Form)state[3], 
			(JoinPoint)state[4]);
		return null;
	}
}
