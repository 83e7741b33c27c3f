/*
 * Lets around advice on a qualified entry search proceed: schema id, qualification, id list,
 * property selection, result-limit flag and sort order are unpacked with the target, context and
 * join point and passed to getEntry_aroundBody20, whose result is returned.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure21 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure21(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 Object[] state = super.state;
 // This state array has nine slots: target in slot 0, join point in slot 8, and the seven call
 // arguments between them in declared order.
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 String schemaId = (String)state[2];
 Qualification qualificationParserObject = (Qualification)state[3];
 List ids = (List)state[4];
 List propertySelection = (List)state[5];
 // The boolean flag is held boxed in the Object array, so Conversions.booleanValue turns it back
 // into a primitive.
 boolean limitOnNoOfEntiresToReturn = Conversions.booleanValue(state[6]);
 // The sort order is cast to Value and passed on as the same object.
 Value sortOrder = (Value)state[7];
 JoinPoint joinPoint = (JoinPoint)state[8];
 Object result = EntryFacadeImpl.getEntry_aroundBody20(target,callContext,schemaId,qualificationParserObject,ids,propertySelection,limitOnNoOfEntiresToReturn,sortOrder,joinPoint);

 return result;
 }

 }
