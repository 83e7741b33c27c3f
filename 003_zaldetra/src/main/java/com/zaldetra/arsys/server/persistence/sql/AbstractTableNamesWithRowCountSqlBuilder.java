/*
 * Builds a query that lists tables with their row counts, largest first. For each table it makes a
 * select that returns the table name as a quoted literal in column NAME and count(*) in column
 * ROW_COUNT, and joins these with a union builder. It then wraps the union in an outer select over
 * a dynamic table that reads NAME and ROW_COUNT, orders by ROW_COUNT descending and keeps the
 * first limit rows. Every builder comes from the injected factory, so the factory's dialect
 * decides the final syntax.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.DynamicTable;

import java.util.List;
import java.util.Set;

public abstract class AbstractTableNamesWithRowCountSqlBuilder implements TableNamesWithRowCountSqlBuilder
{

   /**
   * Default database sqlHelper
   */
  protected SQLHelper sqlHelper;

   /**
    * Row cap, passed to the outer select as setLimit(0, limit).
    */
   protected int limit;

   protected List<Table> tables;

   protected SqlBuilderFactory sqlBuilderFactory;
   
   protected Set<Table> fromTableList;
   
   public static final String TABLE_NAME_COL ="NAME";
   
   public static final String COUNT_COL ="ROW_COUNT";

  public AbstractTableNamesWithRowCountSqlBuilder (final SQLHelper sqlHelper,final SqlBuilderFactory factory)
  {
     this.sqlHelper = sqlHelper;
     this.sqlBuilderFactory = factory;
  }

  @Override
  public void setLimit(final int limit)
  {
     this.limit = limit;
  }

  @Override
  public void setTables(final List<Table> tables)
  {
     this.tables = tables;
  }
  
  @Override
   public String generateSQL(final SQLHelper sqlHelper)
   {
      final SelectSqlBuilder outerSelectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
      final UnionSqlBuilder unionSqlBuilder = sqlBuilderFactory.getUnionSqlBuilder();
      // setTables must be called first. A null list throws NullPointerException here, while an
      // empty list leaves the union with no selects.
      for (Table table:tables)
      {
         SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
         selectSqlBuilder.addFromTable(table);
         selectSqlBuilder.addColumn(new Column("'" + table.getName() + "'", TABLE_NAME_COL, null));
         selectSqlBuilder.addColumn(new Column("count(*)",COUNT_COL,null));
         
         unionSqlBuilder.addSelectSqlBuilder(selectSqlBuilder);
      }
      outerSelectSqlBuilder.addColumn(new Column(TABLE_NAME_COL));
      final Column countCol = new Column(COUNT_COL);
      outerSelectSqlBuilder.addColumn(countCol);
      outerSelectSqlBuilder.addFromTable(new DynamicTable(unionSqlBuilder));
      
      outerSelectSqlBuilder.setLimit(0, limit);
      outerSelectSqlBuilder.addOrder(new Order(countCol,Order.OrderType.DESCENDING));
      return outerSelectSqlBuilder.generateSQL(sqlHelper);
   }

  
}
