/*
 * Lets advice around an entry update continue into setEntry_aroundBody166, feeding it the values
 * captured in the state array in their original order.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure167 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure167(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 Entry entry = (Entry)state[2];
 // The start time is passed on as the same Date object found in the state slot; nothing is copied
 // here.
 Date startTime = (Date)state[3];
 int timeout = Conversions.intValue(state[4]);
 JoinPoint joinPoint = (JoinPoint)state[5];
 EntryFacadeImpl.setEntry_aroundBody166(target,callContext,entry,startTime,timeout,joinPoint);

 return null;
 }

 }
