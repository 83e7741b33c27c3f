/*
 * Packs the arguments of one createUserPreferenceComponentSettings call into an AspectJ around
 * closure, so that advice holding it can proceed into
 * createUserPreferenceComponentSettings_aroundBody74.
 */
package com.zaldetra.arsys.rx.application.admin;

import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsResource$AjcClosure75 extends AroundClosure { 
 
    public AdminSettingsResource$AjcClosure75 (Object[] args) { 
        super(args); 
    } 
    public Object run(Object[] args) { 
        // The state array comes from the constructor and is read in fixed slot order: instance,
        // String, AdminSettingData array, UriInfo, join point. Building it in any other order
        // makes the casts below throw ClassCastException.
        Object[] state = this.state; 
        AdminSettingsResource ajc$this_ = (AdminSettingsResource) state[0]; 
        String ajc$arg0 = (String) state[1]; 
        AdminSettingData[] ajc$arg1 = (AdminSettingData[]) state[2]; 
        UriInfo ajc$arg2 = (UriInfo) state[3]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[4]; 
        return AdminSettingsResource.createUserPreferenceComponentSettings_aroundBody74(ajc$this_, ajc$arg0, ajc$arg1, ajc$arg2, ajc$aroundClosureJoinPoint); 
    } 
    
}
