/*
 * Resumes the list query that takes a call context, select builder, a string, a list and a Column
 * once around advice proceeds.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SQLHelperImpl$AjcClosure19 extends AroundClosure {

   public SQLHelperImpl$AjcClosure19(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      CallContext callContext = (CallContext)state[1];
      SelectSqlBuilder sqlBuilder = (SelectSqlBuilder)state[2];
      String text = (String)state[3];
      List list = (List)state[4];
      Column column = (Column)state[5];
      JoinPoint joinPoint = (JoinPoint)state[6];
      // The seven state slots map one to one onto the body method's parameters, with the join
      // point last, as in each closure here.
      return SQLHelperImpl.queryForList_aroundBody18(helper, callContext, sqlBuilder, text, list, column, joinPoint);
   }
}
