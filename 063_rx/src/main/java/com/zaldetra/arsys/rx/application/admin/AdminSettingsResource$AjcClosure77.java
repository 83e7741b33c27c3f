/*
 * Holds the arguments of a createUserPreferenceComponentSettings call in an AspectJ around
 * closure, so that proceeding from advice runs createUserPreferenceComponentSettings_aroundBody76.
 */
package com.zaldetra.arsys.rx.application.admin;

import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsResource$AjcClosure77 extends AroundClosure { 
 
    public AdminSettingsResource$AjcClosure77 (Object[] args) { 
        super(args); 
    } 
    public Object run(Object[] args) { 
        // The slots must hold the instance, a String, an AdminSettingData array, a UriInfo and the
        // join point, in that order. A mismatch fails at the matching cast with
        // ClassCastException.
        Object[] state = this.state; 
        AdminSettingsResource ajc$this_ = (AdminSettingsResource) state[0]; 
        String ajc$arg0 = (String) state[1]; 
        AdminSettingData[] ajc$arg1 = (AdminSettingData[]) state[2]; 
        UriInfo ajc$arg2 = (UriInfo) state[3]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[4]; 
        return AdminSettingsResource.createUserPreferenceComponentSettings_aroundBody76(ajc$this_, ajc$arg0, ajc$arg1, ajc$arg2, ajc$aroundClosureJoinPoint); 
    } 
    
}
