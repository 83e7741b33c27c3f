/*
 * Lets around advice proceed into changeId_aroundBody304 by unpacking the argument array saved at
 * construction and handing back whatever that method returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure305 extends AroundClosure{
    public FormFacadeImpl$AjcClosure305(Object[] args){
        super(args);
    }
    
    public Object run(Object[] args){
        Object[] state = this.state;
        // Slot order is fixed: 0 receiver, 1 CallContext, 2 List, 3 JoinPoint; a value of the
        // wrong type in any slot fails here with ClassCastException.
        return FormFacadeImpl.changeId_aroundBody304((FormFacadeImpl)state[0], (CallContext)state[1], (List)state[2], (JoinPoint)state[3]);
    }
}
