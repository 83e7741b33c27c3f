package com.zaldetra.arsys.rx.application.admin;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsResource$AjcClosure45 extends AroundClosure { 
 
    public AdminSettingsResource$AjcClosure45 (Object[] args) { 
        super(args); 
    } 
    /**
     * Resumes the access-control layer of getAdminSettingUserPreferenceMetaData with the captured state: the resource, the
     * arguments in declared order and the join point last. The args parameter is unused.
     */
    public Object run(Object[] args) { 
        Object[] state = this.state; 
        AdminSettingsResource ajc$this_ = (AdminSettingsResource) state[0]; 
        String ajc$arg0 = (String) state[1]; 
        UriInfo ajc$arg1 = (UriInfo) state[2]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[3]; 
        return AdminSettingsResource.getAdminSettingUserPreferenceMetaData_aroundBody44(ajc$this_, ajc$arg0, ajc$arg1, ajc$aroundClosureJoinPoint); 
    } 
    
}
