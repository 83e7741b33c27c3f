/*
 * Outer closure of the delete command's chain: when the design-call aspect proceeds, it calls
 * executeAccessControlBody, which adds the access-control layer.
 */
package com.zaldetra.arsys.rx.application.admin.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteAdminSettingsComponentDefinitionsCommand$AjcClosure5 extends AroundClosure { 
 
    public DeleteAdminSettingsComponentDefinitionsCommand$AjcClosure5 (Object[] args) { 
        super(args); 
    } 
    public Object run(Object[] args) { 
        // Slots come from execute in the order command, UriInfo, join point, and are read back in
        // that order.
        Object[] state = this.state; 
        DeleteAdminSettingsComponentDefinitionsCommand ajc$this_ = (DeleteAdminSettingsComponentDefinitionsCommand) state[0]; 
        UriInfo ajc$arg0 = (UriInfo) state[1]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[2]; 
        return DeleteAdminSettingsComponentDefinitionsCommand.executeAccessControlBody(ajc$this_, ajc$arg0, ajc$aroundClosureJoinPoint); 
    } 
    
}
