/*
 * Lets AspectJ advice run updateFloatingLicenseForModifiedGroup_aroundBody36 later, keeping the
 * service, entry and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure37 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure37(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every argument is read from state, with the service at slot 0, so args is not read; the
        // body returns nothing, so run returns null.
        GroupServiceImpl.updateFloatingLicenseForModifiedGroup_aroundBody36((GroupServiceImpl)state[0], (Entry)state[1], (JoinPoint)state[2]);
        return null;
    }
}
