/*
 * Captures a getEntry call's repository, context, locator, qualification and list so that around
 * advice can proceed into the static body.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryRepositoryImpl$AjcClosure15 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure15(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Unlike the void closures, this one passes the body's result straight back to the advice.
      return EntryRepositoryImpl.getEntry_aroundBody14((EntryRepositoryImpl)state[0], (CallContext)state[1], (EntryLocator)state[2], (Qualification)state[3], (List)state[4], (JoinPoint)state[5]);
   }
}
