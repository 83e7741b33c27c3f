/*
 * Lets AspectJ around advice resume the multi-schema entry-value query once it calls proceed. The
 * constructor stores the call's arguments as state, and run reads them back by fixed slot, in the
 * body method's parameter order, and returns that method's result.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.springframework.jdbc.core.RowMapper;

public class SQLHelperImpl$AjcClosure11 extends AroundClosure {

   public SQLHelperImpl$AjcClosure11(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      CallContext callContext = (CallContext)state[1];
      SelectSqlBuilder sqlBuilder = (SelectSqlBuilder)state[2];
      RowMapper rowMapper = (RowMapper)state[3];
      // The two ints arrive boxed in the Object array, so they are unboxed before the call.
      int firstValue = Conversions.intValue(state[4]);
      int secondValue = Conversions.intValue(state[5]);
      JoinPoint joinPoint = (JoinPoint)state[6];
      return SQLHelperImpl.queryForEntryValuesFromMultiSchema_aroundBody10(helper, callContext, sqlBuilder, rowMapper, firstValue, secondValue, joinPoint);
   }
}
