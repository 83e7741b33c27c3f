/*
 * Resumes queryForEntriesNotPrepared under around advice, unpacking the helper, select builder,
 * EntryRowMapper and join point from four state slots. Unlike the other entry-query closures here,
 * it stores no call context.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SQLHelperImpl$AjcClosure7 extends AroundClosure {

   public SQLHelperImpl$AjcClosure7(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      SelectSqlBuilder sqlBuilder = (SelectSqlBuilder)state[1];
      EntryRowMapper rowMapper = (EntryRowMapper)state[2];
      JoinPoint joinPoint = (JoinPoint)state[3];
      return SQLHelperImpl.queryForEntriesNotPrepared_aroundBody6(helper, sqlBuilder, rowMapper, joinPoint);
   }
}
