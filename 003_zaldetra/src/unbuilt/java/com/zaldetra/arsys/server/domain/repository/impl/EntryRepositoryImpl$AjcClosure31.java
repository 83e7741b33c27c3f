/*
 * Around closure for another deleteVendorDataForJoinOnVendor body, taking the repository, join
 * form, string and join point from state slots 0 to 3.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.form.JoinForm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryRepositoryImpl$AjcClosure31 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure31(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Because the body is void, null goes back to the advice.
      EntryRepositoryImpl.deleteVendorDataForJoinOnVendor_aroundBody30((EntryRepositoryImpl)state[0], (JoinForm)state[1], (String)state[2], (JoinPoint)state[3]);
      return null;
   }
}
