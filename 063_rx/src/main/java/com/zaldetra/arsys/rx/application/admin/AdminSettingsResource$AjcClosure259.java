package com.zaldetra.arsys.rx.application.admin;

import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsResource$AjcClosure259 extends AroundClosure { 
 
    public AdminSettingsResource$AjcClosure259 (Object[] args) { 
        super(args); 
    } 
    /**
     * Resumes the transaction layer of createLocalComponent with the captured state: the resource, the
     * arguments in declared order and the join point last. The args parameter is unused.
     */
    public Object run(Object[] args) { 
        Object[] state = this.state; 
        AdminSettingsResource ajc$this_ = (AdminSettingsResource) state[0]; 
        String ajc$arg0 = (String) state[1]; 
        String ajc$arg1 = (String) state[2]; 
        AdminSettingData[] ajc$arg2 = (AdminSettingData[]) state[3]; 
        UriInfo ajc$arg3 = (UriInfo) state[4]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[5]; 
        return AdminSettingsResource.createLocalComponent_aroundBody258(ajc$this_, ajc$arg0, ajc$arg1, ajc$arg2, ajc$arg3, ajc$aroundClosureJoinPoint); 
    } 
    
}
