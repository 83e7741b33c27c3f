/*
 * Lets AspectJ advice run updateFloatingLicenseForModifiedGroup_aroundBody34 later, keeping the
 * entry and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure35 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure35(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The service comes from args[0] and the entry and join point from state[1] and state[2];
        // the body returns nothing, so run returns null.
        GroupServiceImpl.updateFloatingLicenseForModifiedGroup_aroundBody34((GroupServiceImpl)args[0], (Entry)state[1], (JoinPoint)state[2]);
        return null;
    }
}
