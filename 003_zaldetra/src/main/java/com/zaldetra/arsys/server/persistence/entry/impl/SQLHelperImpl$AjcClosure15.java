/*
 * Resumes the entry query variant that maps rows with a MultiFormEntryRowMapper once around advice
 * proceeds. It differs from the EntryRowMapper closure only in the mapper type cast from slot 3
 * and the body method it calls.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SQLHelperImpl$AjcClosure15 extends AroundClosure {

   public SQLHelperImpl$AjcClosure15(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      CallContext callContext = (CallContext)state[1];
      SelectSqlBuilder sqlBuilder = (SelectSqlBuilder)state[2];
      // If the state was built for another overload, this cast throws a ClassCastException.
      MultiFormEntryRowMapper rowMapper = (MultiFormEntryRowMapper)state[3];
      int firstValue = Conversions.intValue(state[4]);
      int secondValue = Conversions.intValue(state[5]);
      JoinPoint joinPoint = (JoinPoint)state[6];
      return SQLHelperImpl.queryForEntries_aroundBody14(helper, callContext, sqlBuilder, rowMapper, firstValue, secondValue, joinPoint);
   }
}
