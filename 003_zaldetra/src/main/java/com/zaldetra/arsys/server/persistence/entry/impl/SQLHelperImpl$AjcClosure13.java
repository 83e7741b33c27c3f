/*
 * Resumes the entry query that takes an EntryRowMapper when around advice proceeds. Its state
 * array carries, in slot order, the target helper, call context, select builder, mapper, two int
 * arguments and the join point.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SQLHelperImpl$AjcClosure13 extends AroundClosure {

   public SQLHelperImpl$AjcClosure13(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      CallContext callContext = (CallContext)state[1];
      SelectSqlBuilder sqlBuilder = (SelectSqlBuilder)state[2];
      EntryRowMapper rowMapper = (EntryRowMapper)state[3];
      int firstValue = Conversions.intValue(state[4]);
      int secondValue = Conversions.intValue(state[5]);
      JoinPoint joinPoint = (JoinPoint)state[6];
      // Slot order must match the body method's parameters, so a changed signature needs both
      // sides updated together.
      return SQLHelperImpl.queryForEntries_aroundBody12(helper, callContext, sqlBuilder, rowMapper, firstValue, secondValue, joinPoint);
   }
}
