/*
 * One ORDER BY entry: a Column or an Operand paired with an ASC or DESC direction and rendered to
 * SQL text. Column entries in generateSQL(SQLHelper) and generateOrderSQL go through
 * getColumnName, which can add a ::text cast to configured fields when the helper's string suffix
 * is ::citext. Operand entries delegate to the operand's own generateSQL. The context-taking
 * generateSQL renders only the expression, with prepared-statement mode off and select-list
 * aliases substituted, while the other renderers append the direction.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

public class Order
  implements SqlBuilder
{
  /**
   * Each constructor sets only one of column and operand; the other stays null.
   */
  protected Column column;
  protected final OrderType orderType;
  protected Operand operand;
  
  public static enum OrderType
  {
	  ASCENDING("ASC"), DESCENDING("DESC");
    private String value;
    
    private OrderType(String value)
    {
      this.value = value;
    }
    
    public String getValue()
    {
      return this.value;
    }
    
	/**
	 * Returns the opposite order type.
	 * @param orderType
	 * @return
	 */
	public static OrderType switchOrderType(OrderType orderType) {
		// A null argument yields ASCENDING.
		return orderType == ASCENDING ? DESCENDING : ASCENDING;
	}
  }
  
  public Order(Column column, OrderType orderType)
  {
    this.column = column;
    this.orderType = orderType;
  }
  
  public Order(Operand operand, OrderType orderType)
  {
    this.operand = operand;
    this.orderType = orderType;
  }
  
  public Column getColumn()
  {
    return getUsedColumn();
  }
  
  /**
   * Falls back to the operand's column when the operand is a ColumnOperand; any other operand
   * gives null.
   */
  private Column getUsedColumn()
  {
    return this.column != null ? this.column : (this.operand instanceof ColumnOperand) ? ((ColumnOperand)this.operand).getValue() : null;
  }
  
  public Operand getOperand()
  {
    return this.operand;
  }
  
  public OrderType getOrderType()
  {
    return this.orderType;
  }
  
  /**
   * Column entries use the plain full name, with no alias and no ::text cast, e.g. B.C1 DESC.
   */
  public String getFullNameSQL(SqlBuilderContext context)
  {
    return (this.column != null ? this.column.getFullName() : generateSQL(context)) + " " + this.orderType.getValue();
  }
  
  public String generateSQL(SqlBuilderContext context)
  {
    boolean originalIsPreparedStmt = context.isPreparedStatment();
    // Prepared-statement mode is off only while the operand renders; the caller's setting is
    // restored before returning.
    context.setPreparedStatment(false);
    String sql = this.operand.generateSQL(context);
    if (context.isStoreSelectAlias())
    {
      // When the context maps this operand's SQL to a select-list position, that position is
      // referenced instead: index 3 gives AR_SQL_Alias$2.select$3.
      Integer selectAliasIndex = context.getOperandSqlToSelectAliasIndex().get(sql);
      if (selectAliasIndex != null)
      {
        sql = "AR_SQL_Alias$2.select$" + selectAliasIndex;
      }
    }
    context.setPreparedStatment(originalIsPreparedStmt);
    
    return sql;
  }
  
  public String generateSQL(SQLHelper sqlHelper)
  {
    // The operand renders in a fresh SqlBuilderContext built from the helper, not in a caller's
    // context.
    return (this.column != null ? getColumnName(sqlHelper) : this.operand.generateSQL(new SqlBuilderContext(sqlHelper, false))) + " " + this.orderType.getValue();
  }

	/**
	 * Helper method to retrieve the order column string,
	 * to handle postgres order by case sensitivity when "citext" is used.
	 * @param sqlHelper - The current sqlHelper object
	 * @return String - The resultant Fields string
	 */
	private String getColumnName(SQLHelper sqlHelper) {
		// Default result: the alias if one is set, otherwise the unwrapped full name.
		String returnColumnName = column.getFullNameOrAlias();

		DBConfiguration dbConfiguration = sqlHelper.getDbConfig();
		// Verify if the postgres handle strings comparison using citext data type
		if ("::citext".equalsIgnoreCase(sqlHelper.getStringDataTypeSuffix())) {
			// Check if the string Field is to be handled as "Case-Sensitive CHAR/VARCHAR"
			// (Postgres Case-Insensitive citext case)
			String colName = column.getName();
			List<String> postgresCaseSensitiveOrderFieldIds = null;

			if (dbConfiguration != null) {
				postgresCaseSensitiveOrderFieldIds = dbConfiguration.getPostgresCaseSensitiveFieldIds();
			}

			// Example: when the configured ids contain 7, a column named C7 or c7 matches and
			// becomes its full name plus ::text, dropping any alias. A null configuration or an
			// empty list keeps the default.
			if (colName != null
					&& postgresCaseSensitiveOrderFieldIds != null
					&& !postgresCaseSensitiveOrderFieldIds.isEmpty()
					&& postgresCaseSensitiveOrderFieldIds.stream().anyMatch(configFieldId -> colName.equalsIgnoreCase("C" + configFieldId))) {
	
				returnColumnName = column.getFullName() + "::text"; // Cast the column expression to "TEXT" to do "Case-Sensitive CHAR/VARCHAR" comparison
			}
		} 
		return returnColumnName;
	}

  /**
   * The clause goes between the expression and the direction with no space added after it, so it
   * must carry its own trailing space: clause "X " gives col X ASC. Unlike generateSQL(context),
   * the operand renders with the context unchanged and without alias substitution.
   */
  public String generateOrderSQL(SqlBuilderContext context, String columnOrderClause)
  {
    if (columnOrderClause != null) {
      return (this.column != null ? getColumnName(context.getSqlHelper()) : this.operand.generateSQL(context)) + " " + columnOrderClause + this.orderType.getValue();
    }
    return (this.column != null ? getColumnName(context.getSqlHelper()) : this.operand.generateSQL(context)) + " " + this.orderType.getValue();
  }
  
  public String generateOrderSQL(SqlBuilderContext context)
  {
    return generateOrderSQL(context, null);
  }
  
  @Override
  public int hashCode() {
      // The direction is left out of the hash, consistent with equals.
      int prime = 31;
      int result = 1;
      result = (prime * result) + ((column == null) ? 0 : column.hashCode());
      result = (prime * result) + ((operand == null) ? 0 : operand.hashCode());
      return result;
  }

  /**
   * Orders on the same column or operand are equal whatever their direction.
   */
  @Override
  public boolean equals(Object obj) {
      if (this == obj)
          return true;
      if (obj == null)
          return false;
      if (getClass() != obj.getClass())
          return false;
      Order other = (Order)obj;
      if (column == null) {
          if (other.column != null)
              return false;
      } else if (!column.equals(other.column))
          return false;
      if (operand == null) {
          if (other.operand != null)
              return false;
      } else if (!operand.equals(other.operand))
          return false;
      return true;
  }
}
