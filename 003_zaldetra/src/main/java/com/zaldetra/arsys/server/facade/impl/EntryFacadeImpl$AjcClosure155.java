/*
 * Lets around advice on an entry merge proceed into the merge body: the arguments packed into the
 * closure state are unpacked and passed to mergeEntry_aroundBody154, and its result is returned
 * unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure155 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure155(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 // Each slot must be read in the same order the array was filled; a shifted slot would fail its
 // cast with ClassCastException.
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 Entry entry = (Entry)state[2];
 MergeEntryOptions options = (MergeEntryOptions)state[3];
 Qualification qual = (Qualification)state[4];
 JoinPoint joinPoint = (JoinPoint)state[5];
 Object result = EntryFacadeImpl.mergeEntry_aroundBody154(target,callContext,entry,options,qual,joinPoint);

 return result;
 }

 }
