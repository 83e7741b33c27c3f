/*
 * Resumes an entry service call from around advice, giving the captured target, context, entry,
 * filter list and join point to serviceEntry_aroundBody188 and returning its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure189 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure189(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 // The slot order must match how the state array was filled, or a cast below fails.
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 Entry entry = (Entry)state[2];
 List serverFilterList = (List)state[3];
 JoinPoint joinPoint = (JoinPoint)state[4];
 Object result = EntryFacadeImpl.serviceEntry_aroundBody188(target,callContext,entry,serverFilterList,joinPoint);

 return result;
 }

 }
