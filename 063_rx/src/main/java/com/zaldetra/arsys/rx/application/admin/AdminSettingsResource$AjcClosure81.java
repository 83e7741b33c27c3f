/*
 * Carries the arguments of an updateAdminSettingUserPreferenceData call inside an AspectJ around
 * closure, so that advice can proceed into updateAdminSettingUserPreferenceData_aroundBody80.
 */
package com.zaldetra.arsys.rx.application.admin;

import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsResource$AjcClosure81 extends AroundClosure { 
 
    public AdminSettingsResource$AjcClosure81 (Object[] args) { 
        super(args); 
    } 
    public Object run(Object[] args) { 
        // Six slots, read positionally: instance, two Strings, AdminSettingData array, UriInfo,
        // join point. The two Strings are passed on in slot order, so swapping them when filling
        // the array would silently swap the arguments.
        Object[] state = this.state; 
        AdminSettingsResource ajc$this_ = (AdminSettingsResource) state[0]; 
        String ajc$arg0 = (String) state[1]; 
        String ajc$arg1 = (String) state[2]; 
        AdminSettingData[] ajc$arg2 = (AdminSettingData[]) state[3]; 
        UriInfo ajc$arg3 = (UriInfo) state[4]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[5]; 
        return AdminSettingsResource.updateAdminSettingUserPreferenceData_aroundBody80(ajc$this_, ajc$arg0, ajc$arg1, ajc$arg2, ajc$arg3, ajc$aroundClosureJoinPoint); 
    } 
    
}
