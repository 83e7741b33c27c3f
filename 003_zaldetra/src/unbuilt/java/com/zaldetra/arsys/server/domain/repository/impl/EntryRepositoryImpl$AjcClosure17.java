/*
 * Around closure for the getEntriesWithLoadAttachmentOption body. It stores twelve positional
 * values and replays them into the static method when advice proceeds.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryRepositoryImpl$AjcClosure17 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure17(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Slots 7 and 8 are boxed ints read with Conversions.intValue, and slot 10 is a boxed
      // boolean. The join point sits last, at slot 11, and the body's result is returned
      // unchanged.
      return EntryRepositoryImpl.getEntriesWithLoadAttachmentOption_aroundBody16((EntryRepositoryImpl)state[0], (CallContext)state[1], (String)state[2], (Qualification)state[3], (List)state[4], (List)state[5], (Map)state[6], Conversions.intValue(state[7]), Conversions.intValue(state[8]), (Value)state[9], Conversions.booleanValue(state[10]), (JoinPoint)state[11]);
   }
}
