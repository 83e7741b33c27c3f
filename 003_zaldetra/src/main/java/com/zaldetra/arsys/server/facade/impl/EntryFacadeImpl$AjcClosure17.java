/*
 * Continues a single-entry read from around advice: schema id, entry id, field id list and access
 * type are unpacked and passed, with the target and join point, to getEntry_aroundBody16, whose
 * result is returned.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure17 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure17(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 String schemaId = (String)state[2];
 String entryId = (String)state[3];
 List fieldIdList = (List)state[4];
 // accessType was boxed when the state array was built and is restored to an int here.
 int accessType = Conversions.intValue(state[5]);
 JoinPoint joinPoint = (JoinPoint)state[6];
 Object result = EntryFacadeImpl.getEntry_aroundBody16(target,callContext,schemaId,entryId,fieldIdList,accessType,joinPoint);

 return result;
 }

 }
