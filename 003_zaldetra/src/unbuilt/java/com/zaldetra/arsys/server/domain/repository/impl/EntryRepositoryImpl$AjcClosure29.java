/*
 * Around closure for a deleteVendorDataForJoinOnVendor call. It holds the join form, a string and
 * the join point for later replay.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.form.JoinForm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryRepositoryImpl$AjcClosure29 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure29(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      EntryRepositoryImpl target = (EntryRepositoryImpl)args[0];
      Object[] state = this.state;
      // The repository comes from run's args, not from state. The body is void, so null is
      // returned.
      EntryRepositoryImpl.deleteVendorDataForJoinOnVendor_aroundBody28(target, (JoinForm)state[1], (String)state[2], (JoinPoint)state[3]);
      return null;
   }
}
