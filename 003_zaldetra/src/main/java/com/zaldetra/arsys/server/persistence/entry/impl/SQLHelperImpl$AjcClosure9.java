/*
 * Resumes the five-argument entry query once around advice proceeds. This query takes a call
 * context, select builder and generic RowMapper but no int arguments.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.springframework.jdbc.core.RowMapper;

public class SQLHelperImpl$AjcClosure9 extends AroundClosure {

   public SQLHelperImpl$AjcClosure9(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      CallContext callContext = (CallContext)state[1];
      SelectSqlBuilder sqlBuilder = (SelectSqlBuilder)state[2];
      RowMapper rowMapper = (RowMapper)state[3];
      JoinPoint joinPoint = (JoinPoint)state[4];
      // The body's result is returned unchanged, with no conversion, unlike the closures that box
      // an int.
      Object result = SQLHelperImpl.queryForEntries_aroundBody8(helper, callContext, sqlBuilder, rowMapper, joinPoint);
      return result;
   }
}
