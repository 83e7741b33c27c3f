/*
 * Middle closure of the delete command's chain: when the access-control aspect proceeds, it calls
 * executeTransactionBody, which adds the transaction layer.
 */
package com.zaldetra.arsys.rx.application.admin.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteAdminSettingsComponentDefinitionsCommand$AjcClosure3 extends AroundClosure { 
 
    public DeleteAdminSettingsComponentDefinitionsCommand$AjcClosure3 (Object[] args) { 
        super(args); 
    } 
    public Object run(Object[] args) { 
        // Slots come from executeAccessControlBody in the order command, UriInfo, join point; the
        // casts depend on it.
        Object[] state = this.state; 
        DeleteAdminSettingsComponentDefinitionsCommand ajc$this_ = (DeleteAdminSettingsComponentDefinitionsCommand) state[0]; 
        UriInfo ajc$arg0 = (UriInfo) state[1]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[2]; 
        return DeleteAdminSettingsComponentDefinitionsCommand.executeTransactionBody(ajc$this_, ajc$arg0, ajc$aroundClosureJoinPoint); 
    } 
    
}
