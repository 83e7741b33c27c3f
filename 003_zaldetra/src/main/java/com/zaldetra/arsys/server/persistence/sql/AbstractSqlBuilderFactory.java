/*
 * Base for SQL builder factories that keeps the database helper given at construction and returns
 * it from getSQLHelper.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

public abstract class AbstractSqlBuilderFactory implements SqlBuilderFactory
{

   /**
    * Default database helper
    */
   protected SQLHelper sqlHelper;

   public AbstractSqlBuilderFactory( final SQLHelper sqlHelper )
   {
      this.sqlHelper = sqlHelper;
   }

   @Override
   public SQLHelper getSQLHelper()
   {
      return this.sqlHelper;
   }

}
