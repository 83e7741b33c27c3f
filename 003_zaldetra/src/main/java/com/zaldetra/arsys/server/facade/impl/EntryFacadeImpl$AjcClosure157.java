/*
 * Unpacks the facade instance, call context, entry, merge options, qualification and join point
 * from the captured state, then hands them to mergeEntry_aroundBody156 and returns its result to
 * the advice that proceeded.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure157 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure157(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 // Slot 0 holds the target instance and slot 5 the join point, with the four call arguments
 // between them in declared order.
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 Entry entry = (Entry)state[2];
 MergeEntryOptions options = (MergeEntryOptions)state[3];
 Qualification qual = (Qualification)state[4];
 JoinPoint joinPoint = (JoinPoint)state[5];
 Object result = EntryFacadeImpl.mergeEntry_aroundBody156(target,callContext,entry,options,qual,joinPoint);

 return result;
 }

 }
