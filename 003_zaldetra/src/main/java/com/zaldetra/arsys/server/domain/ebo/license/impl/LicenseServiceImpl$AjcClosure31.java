/*
 * Closure that, when proceeded, calls
 * LicenseServiceImpl.setSMPropWithDefaultValueIfAbsent_aroundBody30 with a property name, value
 * and form, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceImpl$AjcClosure31
    extends AroundClosure {
    public LicenseServiceImpl$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // Every value comes from captured state: the instance at 0, then property name, value,
        // form and join point at 1 to 4.
        LicenseServiceImpl.setSMPropWithDefaultValueIfAbsent_aroundBody30((LicenseServiceImpl)state[0], (ObjectPropertyName)state[1], (Value)state[2], (Form)state[3], (JoinPoint)state[4]);
        return null;
    }
}
