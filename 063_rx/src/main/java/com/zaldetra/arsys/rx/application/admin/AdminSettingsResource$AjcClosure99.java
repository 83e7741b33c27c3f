/*
 * Stores a getAdminSettingData call for AspectJ around advice, which proceeds by calling
 * getAdminSettingData_aroundBody98 with the unpacked values.
 */
package com.zaldetra.arsys.rx.application.admin;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsResource$AjcClosure99 extends AroundClosure { 
 
    public AdminSettingsResource$AjcClosure99 (Object[] args) { 
        super(args); 
    } 
    public Object run(Object[] args) { 
        // Layout: instance, three Strings, UriInfo, join point. Swapped Strings pass every cast,
        // so only the creator's ordering keeps them right.
        Object[] state = this.state; 
        AdminSettingsResource ajc$this_ = (AdminSettingsResource) state[0]; 
        String ajc$arg0 = (String) state[1]; 
        String ajc$arg1 = (String) state[2]; 
        String ajc$arg2 = (String) state[3]; 
        UriInfo ajc$arg3 = (UriInfo) state[4]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[5]; 
        return AdminSettingsResource.getAdminSettingData_aroundBody98(ajc$this_, ajc$arg0, ajc$arg1, ajc$arg2, ajc$arg3, ajc$aroundClosureJoinPoint); 
    } 
    
}
