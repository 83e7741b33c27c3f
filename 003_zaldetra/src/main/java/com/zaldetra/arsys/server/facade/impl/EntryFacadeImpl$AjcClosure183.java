/*
 * Lets around advice on an entry service call proceed: target, context, entry, server filter list
 * and join point are unpacked and passed to serviceEntry_aroundBody182, whose result is returned.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure183 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure183(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 // This state array has five slots, indexed 0 to 4.
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 Entry entry = (Entry)state[2];
 List serverFilterList = (List)state[3];
 JoinPoint joinPoint = (JoinPoint)state[4];
 Object result = EntryFacadeImpl.serviceEntry_aroundBody182(target,callContext,entry,serverFilterList,joinPoint);

 return result;
 }

 }
