/*
 * Holds a deleteUserPreferenceComponentSettings call's arguments in an AspectJ around closure, so
 * that advice can proceed into deleteUserPreferenceComponentSettings_aroundBody88.
 */
package com.zaldetra.arsys.rx.application.admin;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsResource$AjcClosure89 extends AroundClosure { 
 
    public AdminSettingsResource$AjcClosure89 (Object[] args) { 
        super(args); 
    } 
    public Object run(Object[] args) { 
        // Five slots, read by position: instance, two Strings, UriInfo, join point. The Strings
        // reach the body in slot order.
        Object[] state = this.state; 
        AdminSettingsResource ajc$this_ = (AdminSettingsResource) state[0]; 
        String ajc$arg0 = (String) state[1]; 
        String ajc$arg1 = (String) state[2]; 
        UriInfo ajc$arg2 = (UriInfo) state[3]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[4]; 
        return AdminSettingsResource.deleteUserPreferenceComponentSettings_aroundBody88(ajc$this_, ajc$arg0, ajc$arg1, ajc$arg2, ajc$aroundClosureJoinPoint); 
    } 
    
}
