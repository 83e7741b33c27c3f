/*
 * Unpacks the five captured values and hands them to serviceEntry_aroundBody184, passing its
 * result back to the advice that proceeded.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure185 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure185(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 Entry entry = (Entry)state[2];
 // The filter list is a raw List; its element type is not checked here.
 List serverFilterList = (List)state[3];
 JoinPoint joinPoint = (JoinPoint)state[4];
 Object result = EntryFacadeImpl.serviceEntry_aroundBody184(target,callContext,entry,serverFilterList,joinPoint);

 return result;
 }

 }
