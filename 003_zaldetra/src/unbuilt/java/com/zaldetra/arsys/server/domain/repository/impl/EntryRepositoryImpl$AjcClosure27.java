/*
 * Around closure for a second getJoinOnVendorEntryCount body, with the repository, form,
 * qualification and join point held in fixed slots 0 to 3.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryRepositoryImpl$AjcClosure27 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure27(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The body's int result is boxed by Conversions.intObject before it returns to the advice.
      return Conversions.intObject(EntryRepositoryImpl.getJoinOnVendorEntryCount_aroundBody26((EntryRepositoryImpl)state[0], (Form)state[1], (Qualification)state[2], (JoinPoint)state[3]));
   }
}
