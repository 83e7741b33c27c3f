/*
 * Lets around advice on an entry statistics request proceed: schema id, qualification, aggregate
 * list, statistic kind and group-by operand are unpacked with the target, context and join point
 * and passed to getEntryStatistics_aroundBody194, whose result is returned.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure195 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure195(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 Object[] state = super.state;
 // The state array here has eight slots: target first, join point last, and the six call arguments
 // between them in declared order.
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 String schemaId = (String)state[2];
 Qualification qualObject = (Qualification)state[3];
 List aggregates = (List)state[4];
 StatisticEnum statisticEnum = (StatisticEnum)state[5];
 ArithmeticOrRelationalOperand groupBy = (ArithmeticOrRelationalOperand)state[6];
 JoinPoint joinPoint = (JoinPoint)state[7];
 Object result = EntryFacadeImpl.getEntryStatistics_aroundBody194(target,callContext,schemaId,qualObject,aggregates,statisticEnum,groupBy,joinPoint);

 return result;
 }

 }
