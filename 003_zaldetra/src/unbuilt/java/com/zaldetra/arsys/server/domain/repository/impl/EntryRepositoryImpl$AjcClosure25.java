/*
 * Captures a getJoinOnVendorEntryCount call's form and qualification so that around advice can run
 * the static counting body.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryRepositoryImpl$AjcClosure25 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure25(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      EntryRepositoryImpl target = (EntryRepositoryImpl)args[0];
      Object[] state = this.state;
      // The repository is taken from run's args. The int count is boxed with Conversions.intObject
      // so it can leave run as an Object.
      return Conversions.intObject(EntryRepositoryImpl.getJoinOnVendorEntryCount_aroundBody24(target, (Form)state[1], (Qualification)state[2], (JoinPoint)state[3]));
   }
}
