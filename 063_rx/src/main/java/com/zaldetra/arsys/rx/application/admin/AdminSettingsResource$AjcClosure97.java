/*
 * Wraps the arguments of a getAdminSettingData call as an AspectJ around closure, so that advice
 * proceeding on it runs getAdminSettingData_aroundBody96.
 */
package com.zaldetra.arsys.rx.application.admin;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsResource$AjcClosure97 extends AroundClosure { 
 
    public AdminSettingsResource$AjcClosure97 (Object[] args) { 
        super(args); 
    } 
    public Object run(Object[] args) { 
        // Six slots: instance, three Strings, UriInfo, join point. The three Strings go on in slot
        // order, so their placement must match the body's parameters.
        Object[] state = this.state; 
        AdminSettingsResource ajc$this_ = (AdminSettingsResource) state[0]; 
        String ajc$arg0 = (String) state[1]; 
        String ajc$arg1 = (String) state[2]; 
        String ajc$arg2 = (String) state[3]; 
        UriInfo ajc$arg3 = (UriInfo) state[4]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[5]; 
        return AdminSettingsResource.getAdminSettingData_aroundBody96(ajc$this_, ajc$arg0, ajc$arg1, ajc$arg2, ajc$arg3, ajc$aroundClosureJoinPoint); 
    } 
    
}
