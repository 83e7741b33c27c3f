/*
 * Resumes a setGetEntry call from around advice by casting the captured target, context, schema
 * id, entry id, field list, access type, entry, start time, timeout and join point back to their
 * types and calling setGetEntry_aroundBody206.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure207 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure207(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 String schemaId = (String)state[2];
 String entryId = (String)state[3];
 List fieldIdList = (List)state[4];
 // Conversions.intValue restores accessType from its boxed form; the timeout in slot 8 is handled
 // the same way.
 int accessType = Conversions.intValue(state[5]);
 Entry entry = (Entry)state[6];
 Date startTime = (Date)state[7];
 int timeout = Conversions.intValue(state[8]);
 JoinPoint joinPoint = (JoinPoint)state[9];
 Object result = EntryFacadeImpl.setGetEntry_aroundBody206(target,callContext,schemaId,entryId,fieldIdList,accessType,entry,startTime,timeout,joinPoint);

 return result;
 }

 }
