package com.zaldetra.arsys.rx.application.admin;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsResource$AjcClosure1 extends AroundClosure { 
 
    public AdminSettingsResource$AjcClosure1 (Object[] args) { 
        super(args); 
    } 
    /**
     * Resumes the plain endpoint body of getNavigationData with the captured state: the resource, the
     * arguments in declared order and the join point last. The args parameter is unused.
     */
    public Object run(Object[] args) { 
        Object[] state = this.state; 
        AdminSettingsResource ajc$this_ = (AdminSettingsResource) state[0]; 
        UriInfo ajc$arg0 = (UriInfo) state[1]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[2]; 
        return AdminSettingsResource.getNavigationData_aroundBody0(ajc$this_, ajc$arg0, ajc$aroundClosureJoinPoint); 
    } 
    
}
