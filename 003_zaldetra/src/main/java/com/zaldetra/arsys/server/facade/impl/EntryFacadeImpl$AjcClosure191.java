/*
 * Lets advice around serviceEntry continue into serviceEntry_aroundBody190, feeding it the five
 * captured values in order and returning its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure191 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure191(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 Entry entry = (Entry)state[2];
 List serverFilterList = (List)state[3];
 JoinPoint joinPoint = (JoinPoint)state[4];
 // All arguments are reference types, so no unboxing is needed before this call.
 Object result = EntryFacadeImpl.serviceEntry_aroundBody190(target,callContext,entry,serverFilterList,joinPoint);

 return result;
 }

 }
