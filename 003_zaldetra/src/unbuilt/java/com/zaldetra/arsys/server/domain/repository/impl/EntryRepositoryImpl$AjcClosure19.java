/*
 * Holds the repository, context, name, qualification and map of a setEntries call so that around
 * advice can run the static body.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryRepositoryImpl$AjcClosure19 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure19(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The body yields a primitive int, and Conversions.intObject boxes it because run must
      // return an Object.
      return Conversions.intObject(EntryRepositoryImpl.setEntries_aroundBody18((EntryRepositoryImpl)state[0], (CallContext)state[1], (String)state[2], (Qualification)state[3], (Map)state[4], (JoinPoint)state[5]));
   }
}
