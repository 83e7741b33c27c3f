/*
 * Lets around advice on a combined set-then-get entry call proceed: ten state slots are unpacked
 * and passed to setGetEntry_aroundBody204, and its result is returned.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure205 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure205(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 String schemaId = (String)state[2];
 String entryId = (String)state[3];
 List fieldIdList = (List)state[4];
 // Two values in this array are primitive ints: accessType in slot 5 and timeout in slot 8; each
 // is stored boxed and unboxed here.
 int accessType = Conversions.intValue(state[5]);
 Entry entry = (Entry)state[6];
 Date startTime = (Date)state[7];
 int timeout = Conversions.intValue(state[8]);
 // The join point is in slot 9, the last of the ten slots, and is passed as the final argument.
 JoinPoint joinPoint = (JoinPoint)state[9];
 Object result = EntryFacadeImpl.setGetEntry_aroundBody204(target,callContext,schemaId,entryId,fieldIdList,accessType,entry,startTime,timeout,joinPoint);

 return result;
 }

 }
