/*
 * Lets around advice on a GUID-based entry update proceed by unpacking its captured arguments and
 * calling setEntryByGUID_aroundBody172; run returns null because that body is void.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure173 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure173(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 Entry entry = (Entry)state[2];
 Date startTime = (Date)state[3];
 // The retry count is stored boxed in slot 4, so Conversions.intValue converts it back to int.
 int retries = Conversions.intValue(state[4]);
 JoinPoint joinPoint = (JoinPoint)state[5];
 EntryFacadeImpl.setEntryByGUID_aroundBody172(target,callContext,entry,startTime,retries,joinPoint);

 return null;
 }

 }
