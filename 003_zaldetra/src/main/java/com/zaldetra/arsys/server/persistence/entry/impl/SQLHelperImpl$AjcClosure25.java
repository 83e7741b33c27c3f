/*
 * Resumes the int-returning query on a raw SQL string under around advice.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SQLHelperImpl$AjcClosure25 extends AroundClosure {

   public SQLHelperImpl$AjcClosure25(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      String sql = (String)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      // Because run must return an Object, the primitive int result is boxed with
      // Conversions.intObject.
      return Conversions.intObject(SQLHelperImpl.queryForInt_aroundBody24(helper, sql, joinPoint));
   }
}
