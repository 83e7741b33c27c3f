/*
 * Wraps a getUserPreferenceComponents call as an AspectJ around closure, so that advice proceeding
 * on it reaches getUserPreferenceComponents_aroundBody8.
 */
package com.zaldetra.arsys.rx.application.admin;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsResource$AjcClosure9 extends AroundClosure { 
 
    public AdminSettingsResource$AjcClosure9 (Object[] args) { 
        super(args); 
    } 
    public Object run(Object[] args) { 
        // Only three slots are read, in order: instance, UriInfo, join point.
        Object[] state = this.state; 
        AdminSettingsResource ajc$this_ = (AdminSettingsResource) state[0]; 
        UriInfo ajc$arg0 = (UriInfo) state[1]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[2]; 
        return AdminSettingsResource.getUserPreferenceComponents_aroundBody8(ajc$this_, ajc$arg0, ajc$aroundClosureJoinPoint); 
    } 
    
}
