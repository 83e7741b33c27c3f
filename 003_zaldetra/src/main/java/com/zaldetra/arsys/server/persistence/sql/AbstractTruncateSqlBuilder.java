/*
 * Builds a TRUNCATE TABLE statement for one table, set by name or as a Table object. When passed
 * null, generateSQL falls back to the helper given at construction and renders the table through a
 * SqlBuilderContext built from that helper. It throws IllegalStateException if no table was set.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public abstract class AbstractTruncateSqlBuilder implements TruncateSqlBuilder
{

   /**
    * Table to truncate
    */
   protected Table table;
   /**
    * Default database helper
    */
   protected SQLHelper sqlHelper;

   public AbstractTruncateSqlBuilder(final SQLHelper sqlHelper)
   {
      this.sqlHelper = sqlHelper;
   }

   @Override
   public void setTable(final String tableName)
   {
      this.table = new Table(tableName);
   }

   @Override
   public String generateSQL(SQLHelper sqlHelper)
   {
	   if(sqlHelper==null)
	   {
		   sqlHelper=this.sqlHelper;
          }
      final SqlBuilderContext context = new SqlBuilderContext(sqlHelper, false);
     
	  // Validation runs after the context is built but before the table is rendered, so a missing
	  // table fails before any SQL text is produced.
	  validateBuilder();

      final StringBuilder builder = new StringBuilder();

      builder.append("TRUNCATE TABLE ");

      builder.append(table.generateSQL(context));

     

      return builder.toString();

   }

   @Override
   public void setTable(final Table table)
   {
      this.table = table;
   }

   private void validateBuilder()
   {
      if (table == null)
      {
         throw new IllegalStateException("table must be defined in truncate statement");
      }
   }

}
