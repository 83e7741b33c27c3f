/*
 * Contract for combining a left and a right builder with a set operator held as an int, plus
 * ordering, limits, count-query mode, and access to the first query's selection list and builder.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.List;

public interface SetOperatorSqlBuilder extends SqlBuilder, PreparedStatmentSqlBuilder, ContextualSqlBuilder {

    public void setLeftSqlBuilder(SqlBuilder leftSqlBuilder);
    
    public void setRightSqlBuilder(SqlBuilder rightSqlBuilder);
    
    public void setSetOperator(int setOperator);
    
    /**
     * Returns the int given to setSetOperator; its meaning is set by implementations.
     */
    public int getSetOperator();
    
    public SqlBuilder getRightSqlBuilder();
    
    public SqlBuilder getLeftSqlBuilder();
    
    /**
     * Start index and a second int, named startIndex2 here and numOfRows in SelectSqlBuilder.
     */
    public void setLimit(int startIndex, int startIndex2);

	public void setLimit(int startIndex);

	public void setCountQuery(boolean isCountQuery);

	public void addOrder(Table table, String columnName, Order.OrderType orderType);

	public void addOrder(Order order);

	public void addOrderList(List<Order> orders);
	
	public List<Operand> getFirstQuerySelectionList();
	
	public SelectSqlBuilder getFirstQuerySelectBuilder();
    
}
