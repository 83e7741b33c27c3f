package com.zaldetra.arsys.rx.application.admin;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdminSettingsResource$AjcClosure279 extends AroundClosure { 
 
    public AdminSettingsResource$AjcClosure279 (Object[] args) { 
        super(args); 
    } 
    /**
     * Resumes the tracing layer of deleteLocalComponent with the captured state: the resource, the
     * arguments in declared order and the join point last. The args parameter is unused.
     */
    public Object run(Object[] args) { 
        Object[] state = this.state; 
        AdminSettingsResource ajc$this_ = (AdminSettingsResource) state[0]; 
        String ajc$arg0 = (String) state[1]; 
        String ajc$arg1 = (String) state[2]; 
        UriInfo ajc$arg2 = (UriInfo) state[3]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[4]; 
        return AdminSettingsResource.deleteLocalComponent_aroundBody278(ajc$this_, ajc$arg0, ajc$arg1, ajc$arg2, ajc$aroundClosureJoinPoint); 
    } 
    
}
