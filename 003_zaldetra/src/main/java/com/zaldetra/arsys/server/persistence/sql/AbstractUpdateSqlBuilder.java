/*
 * Builds UPDATE statements from column and value lists held by the base class, paired by index,
 * plus an optional WHERE criteria. generateSQL renders values inline.
 * generatePrepareStatementItems writes a placeholder for each column without a value and packages
 * the SQL with column names and the collected bind values into PrepareStatementItems. When
 * skipComputedColumn is set, both paths leave computed columns out of the SET list. A separate
 * entry-id criteria drives generateSelectSQLForUpdatedEntry, which reads back the first column.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractUpdateSqlBuilder extends AbstractColumnValueSqlHolder implements UpdateSqlBuilder
{

    /**
     * Rendered as the WHERE clause of the update. When null, the statement has no WHERE clause.
     */
    protected Criteria criteria;
    /**
     * Read only by generateSelectSQLForUpdatedEntry, not by the UPDATE statement itself.
     */
    protected Criteria entryIdCriteria;
   /**
    * the table to update
    */
   protected Table table;

   private boolean timestampSpecified;
   /**
    * Whether the update is a missing attachment update scenario or not.
    */
   private boolean missingAttachmentCandidate;
   
   private InsertSqlBuilder insertSqlBuilder;

   private static final int UPDATE_QUERY_INITIAL_LENGTH = 1000;

    public AbstractUpdateSqlBuilder(final SQLHelper sqlHelper)
   {
      super(sqlHelper);
   }
   
   public void setCriteria(Criteria criteria)
   {
       this.criteria = criteria;
   }

   @Override
   public void setTable(final Table table)
   {
      this.table = table;
   }

   @Override
   public void setTable(final String tableName)
   {
      this.table = new Table(tableName);
   }

   @Override
   public String getTableName()
   {
      return table.getName();
   }

   /**
    * A null helper falls back to the one given at construction before delegating to the context
    * overload.
    */
   @Override
   public String generateSQL(SQLHelper sqlHelper)
   {
      if(sqlHelper==null)
	   {
		   sqlHelper=this.sqlHelper;
          }
	  final SqlBuilderContext context = new SqlBuilderContext(sqlHelper, false);
	  
      return generateSQL( context );

   }
   
   protected String getColumnName( Column column )
   {
      return column.getFullName();
   }

   /**
    * Pairs columnList and valueList by index, so valueList must be at least as long as columnList
    * or get(i) throws IndexOutOfBoundsException. For example, columns a, b (computed) and c with
    * values 1, 2 and 3, and skipComputedColumn true, give "UPDATE T SET a = 1, c = 3". Because the
    * separator depends on firstColumn, skipped columns leave no stray commas.
    */
   @Override
   public String generateSQL(final SqlBuilderContext context)
   {
      validateBuilder();

      final StringBuilder builder = new StringBuilder(UPDATE_QUERY_INITIAL_LENGTH);
      // The table SQL is trimmed so exactly one space separates it from SET.
      builder.append("UPDATE ").append(table.generateSQL(context).trim());
      builder.append(" SET ");

      boolean firstColumn = true;
      for (int i = 0; i < columnList.size(); i++)
      {         
            /**
             * In case if skip computed column is true and this is a computed column 
             * then skip it i.e. dont add to update sql.  
             */
            final Column column1 = columnList.get(i);
            final Operand operand1 = valueList.get(i);
            if (!skipComputedColumn || !column1.isComputed())
            {
               if (!firstColumn)
               {
                  builder.append(", ");
               }
               builder.append(getColumnName(column1)).append(" = ").append(operand1.generateSQL(context));
               firstColumn = false;
            }
      } 

      if (criteria != null)
      {
         builder.append(" WHERE ");
         builder.append(criteria.generateSQL(context));
      }

      return builder.toString();
   }
   
   /**
    * Unlike generateSQL, this accepts a value list shorter than the column list, and missing
    * values become "?" placeholders. It also fills this.sqlHelper from the context when that field
    * is null. Later calls such as generateSelectSQLForUpdatedEntry then use that helper.
    */
   @Override
   public PrepareStatementItems generatePrepareStatementItems(final SqlBuilderContext context)
   {
      validateBuilder();

      
      if(this.sqlHelper==null && context!=null)
	   {
		   this.sqlHelper=context.getSqlHelper();
          }
      
      final StringBuilder builder = new StringBuilder(UPDATE_QUERY_INITIAL_LENGTH);
      builder.append("UPDATE ");
      // With a null context, both the table name and the WHERE clause are left out.
      if(context!=null)
      {
         builder.append(table.generateSQL(context));
      }
      builder.append(" SET ");

      boolean firstColumn = true;
	  final List<Column> finalColumnList = new ArrayList<Column>();
	  final List<String> columnNames = new ArrayList<String>();
	  for (int i = 0; i < columnList.size(); i++)
	  {
	     Column column1 = columnList.get(i);
	     Operand operand =null;
	     if(!valueList.isEmpty() && i< valueList.size())
	     {
	        operand = valueList.get(i);
	     }
	     
	     if (!skipComputedColumn || !columnList.get(i).isComputed()) 
	     {
	        finalColumnList.add(columnList.get(i));
		    if (!firstColumn)
				{
					builder.append(", ");
				}
				if (operand!=null)
				{
                  builder.append(getColumnName(column1)).append(" = ")
                        .append(operand.generateSQL(context));
				}

				else
				{
                  builder.append(getColumnName(column1)).append(" = ")
                        .append("?");
				}
		    
				firstColumn = false;
				
				// A column's name is recorded for binding unless its value is a NullOperand. A
				// placeholder column has a null operand, which is not a NullOperand, so its name
				// is recorded too. For example, columns a and b with value x for a only give "a =
				// x, b = ?" and columnNames [a, b], unless x is a NullOperand.
				if(!(operand instanceof NullOperand))
				{
				   columnNames.add(column1.getFullName());
				}
			}
	   }
	   if ((criteria != null && context != null))
	  {
	     builder.append(" WHERE ");
	     builder.append(criteria.generateSQL(context));
	  }
  
      // The statement text is paired with the names gathered above and with valuesList and
      // whereClauseValuesMap, both inherited from the base class.
      PrepareStatementItems prepareStatementItems = new PrepareStatementItems(builder.toString(),columnNames,valuesList, whereClauseValuesMap);
      return prepareStatementItems;
   }

   /**
    * Keys columns by their full name, the same form this class's getColumnName writes into the SET
    * list.
    */
   @Override
   protected String getColumnKey(Column column1)
   {
      return column1.getFullName();
   }
   
   /**
    * Requires a table and at least one column; if either is missing, it throws
    * IllegalStateException.
    */
   protected void validateBuilder()
   {
      if (table == null)
      {
         throw new IllegalStateException("table must be defined in insert statement");
      }

      if (columnList.isEmpty())
      {
         throw new IllegalStateException("no columns defined in insert statement");
      }

   }

   @Override
   public boolean isMissingAttachmentCandidate()
   {
      return missingAttachmentCandidate;
   }

   
   @Override
   public void setMissingAttachmentCandidate(boolean flag)
   {
      missingAttachmentCandidate = flag;
   }
   
  
   @Override
   public boolean hasTimestampCriteria()
   {
      return timestampSpecified;
   }

   @Override
   public void setTimestampCriteria(boolean flag)
   {
      timestampSpecified = flag;
   }
   
   /**
     * @return the entryIdCriteria
     */
    public Criteria getEntryIdCriteria()
    {
       return entryIdCriteria;
    }

   @Override
   /**
    * @param entryIdCriteria the entryIdCriteria to set
    */
   public void setEntryIdCriteria(Criteria entryIdCriteria)
   {
      this.entryIdCriteria = entryIdCriteria;
   }

   @Override
   public InsertSqlBuilder getInsertSqlBuilder()
   {
      return insertSqlBuilder;
   }

   @Override
   public void setInsertSqlBuilder(InsertSqlBuilder insertSqlBuilder)
   {
      this.insertSqlBuilder = insertSqlBuilder;
   }


   
   /**
    * Selects only the first entry of columnList from the updated table, filtered by
    * entryIdCriteria when set, with a context built from the sqlHelper field. validateBuilder is
    * not called here, so an empty column list throws IndexOutOfBoundsException and a missing table
    * throws NullPointerException.
    */
   @Override
   public String generateSelectSQLForUpdatedEntry()
   {
      final SqlBuilderContext context = new SqlBuilderContext(sqlHelper, false);

      final StringBuilder builder = new StringBuilder();
      builder.append("SELECT ");
      Column column1 = columnList.get(0);
      builder.append(getColumnName(column1));

      builder.append(" FROM ").append(table.generateSQL(context).trim());
      if (entryIdCriteria != null)
      {
         builder.append(" WHERE ");
         builder.append(entryIdCriteria.generateSQL(context));
      }
      return builder.toString();

   }
}
