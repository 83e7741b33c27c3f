/*
 * Resumes a GUID-based entry update from around advice by passing the captured state, in slot
 * order, to setEntryByGUID_aroundBody178 and returning null afterwards.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure179 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure179(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 Entry entry = (Entry)state[2];
 Date startTime = (Date)state[3];
 int retries = Conversions.intValue(state[4]);
 // The join point sits in the last slot and is passed through as the final argument.
 JoinPoint joinPoint = (JoinPoint)state[5];
 EntryFacadeImpl.setEntryByGUID_aroundBody178(target,callContext,entry,startTime,retries,joinPoint);

 return null;
 }

 }
