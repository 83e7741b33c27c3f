/*
 * Lets advice around a statistics request continue into getEntryStatistics_aroundBody200,
 * unpacking the eight state slots and returning whatever that body returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure201 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure201(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 String schemaId = (String)state[2];
 Qualification qualObject = (Qualification)state[3];
 // aggregates is a raw List, so its elements are not type-checked here.
 List aggregates = (List)state[4];
 StatisticEnum statisticEnum = (StatisticEnum)state[5];
 ArithmeticOrRelationalOperand groupBy = (ArithmeticOrRelationalOperand)state[6];
 JoinPoint joinPoint = (JoinPoint)state[7];
 // Every argument is a reference type, so no value needs unboxing before this call.
 Object result = EntryFacadeImpl.getEntryStatistics_aroundBody200(target,callContext,schemaId,qualObject,aggregates,statisticEnum,groupBy,joinPoint);

 return result;
 }

 }
