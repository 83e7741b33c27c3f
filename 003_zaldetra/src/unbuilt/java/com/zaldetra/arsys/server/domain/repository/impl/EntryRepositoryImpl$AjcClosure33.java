/*
 * Holds a getDependentJoinEntryIds call's repository, context, locator and string so that around
 * advice can proceed into the static body.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.EntryLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryRepositoryImpl$AjcClosure33 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure33(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The join point is at slot 4, and the body's returned value goes back to the advice as it
      // is.
      return EntryRepositoryImpl.getDependentJoinEntryIds_aroundBody32((EntryRepositoryImpl)state[0], (CallContext)state[1], (EntryLocator)state[2], (String)state[3], (JoinPoint)state[4]);
   }
}
