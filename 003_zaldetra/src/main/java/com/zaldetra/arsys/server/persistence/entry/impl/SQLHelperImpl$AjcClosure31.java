/*
 * Resumes execution of a statement built by a PreparedStatmentSqlBuilder when around advice
 * proceeds. It returns the body's int result boxed as an Object.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SQLHelperImpl$AjcClosure31 extends AroundClosure {

   public SQLHelperImpl$AjcClosure31(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      // Slot 1 must hold a PreparedStatmentSqlBuilder here, while the raw-string executeSQL
      // closure stores a String in the same slot.
      PreparedStatmentSqlBuilder sqlBuilder = (PreparedStatmentSqlBuilder)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      return Conversions.intObject(SQLHelperImpl.executeSQL_aroundBody30(helper, sqlBuilder, joinPoint));
   }
}
