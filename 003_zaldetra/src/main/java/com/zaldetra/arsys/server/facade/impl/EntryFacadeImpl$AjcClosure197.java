/*
 * Resumes a statistics query from around advice by casting each of the eight captured slots back
 * to its type and calling getEntryStatistics_aroundBody196 with them.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure197 extends AroundClosure { 
 public EntryFacadeImpl$AjcClosure197(Object[] args) { 
 super(args); 
 }

 public Object run(Object[] args) {
 Object[] state = super.state;
 EntryFacadeImpl target = (EntryFacadeImpl)state[0];
 CallContext callContext = (CallContext)state[1];
 String schemaId = (String)state[2];
 Qualification qualObject = (Qualification)state[3];
 List aggregates = (List)state[4];
 // The statistic kind travels as a StatisticEnum reference, so it needs a cast but no unboxing.
 StatisticEnum statisticEnum = (StatisticEnum)state[5];
 ArithmeticOrRelationalOperand groupBy = (ArithmeticOrRelationalOperand)state[6];
 JoinPoint joinPoint = (JoinPoint)state[7];
 // The result goes back to the proceeding advice unchanged as an Object.
 Object result = EntryFacadeImpl.getEntryStatistics_aroundBody196(target,callContext,schemaId,qualObject,aggregates,statisticEnum,groupBy,joinPoint);

 return result;
 }

 }
