/*
 * Lets advice around deleteUserPreferenceComponentSettings proceed, by unpacking the stored
 * arguments into deleteUserPreferenceComponentSettings_aroundBody92.
 */
package com.zaldetra.arsys.rx.application.admin;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsResource$AjcClosure93 extends AroundClosure { 
 
    public AdminSettingsResource$AjcClosure93 (Object[] args) { 
        super(args); 
    } 
    public Object run(Object[] args) { 
        // Slots, by position: instance, String, String, UriInfo, join point. Both Strings must be
        // placed in the order the body expects.
        Object[] state = this.state; 
        AdminSettingsResource ajc$this_ = (AdminSettingsResource) state[0]; 
        String ajc$arg0 = (String) state[1]; 
        String ajc$arg1 = (String) state[2]; 
        UriInfo ajc$arg2 = (UriInfo) state[3]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[4]; 
        return AdminSettingsResource.deleteUserPreferenceComponentSettings_aroundBody92(ajc$this_, ajc$arg0, ajc$arg1, ajc$arg2, ajc$aroundClosureJoinPoint); 
    } 
    
}
