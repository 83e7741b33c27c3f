/*
 * Packages a deleteUserPreferenceComponentSettings call for AspectJ around advice; proceeding runs
 * deleteUserPreferenceComponentSettings_aroundBody94 with the stored values.
 */
package com.zaldetra.arsys.rx.application.admin;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsResource$AjcClosure95 extends AroundClosure { 
 
    public AdminSettingsResource$AjcClosure95 (Object[] args) { 
        super(args); 
    } 
    public Object run(Object[] args) { 
        // Read order is instance, two Strings, UriInfo, join point, matching the array given to
        // the constructor.
        Object[] state = this.state; 
        AdminSettingsResource ajc$this_ = (AdminSettingsResource) state[0]; 
        String ajc$arg0 = (String) state[1]; 
        String ajc$arg1 = (String) state[2]; 
        UriInfo ajc$arg2 = (UriInfo) state[3]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[4]; 
        return AdminSettingsResource.deleteUserPreferenceComponentSettings_aroundBody94(ajc$this_, ajc$arg0, ajc$arg1, ajc$arg2, ajc$aroundClosureJoinPoint); 
    } 
    
}
