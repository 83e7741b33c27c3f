/*
 * Innermost closure of the delete command's chain: when the transaction aspect proceeds, it calls
 * executeBody, which performs the actual deletion.
 */
package com.zaldetra.arsys.rx.application.admin.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteAdminSettingsComponentDefinitionsCommand$AjcClosure1 extends AroundClosure { 
 
    public DeleteAdminSettingsComponentDefinitionsCommand$AjcClosure1 (Object[] args) { 
        super(args); 
    } 
    public Object run(Object[] args) { 
        // Slots are filled by executeTransactionBody as command, UriInfo, join point; this order
        // must match.
        Object[] state = this.state; 
        DeleteAdminSettingsComponentDefinitionsCommand ajc$this_ = (DeleteAdminSettingsComponentDefinitionsCommand) state[0]; 
        UriInfo ajc$arg0 = (UriInfo) state[1]; 
        JoinPoint ajc$aroundClosureJoinPoint = (JoinPoint) state[2]; 
        return DeleteAdminSettingsComponentDefinitionsCommand.executeBody(ajc$this_, ajc$arg0, ajc$aroundClosureJoinPoint); 
    } 
    
}
