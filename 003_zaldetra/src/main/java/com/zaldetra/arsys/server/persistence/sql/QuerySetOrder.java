/*
 * Renders one ORDER BY item, either a column or an operand followed by the order type's value. For
 * operands, generateSQL renders with prepared-statement output off and, when the context stores
 * select aliases, swaps the text for a "select$N" alias from the context's map. It puts both
 * context flags back before returning, so the caller's context looks unchanged afterwards.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

/**
 * Order = {select, [desc | asc]} select is {columnNumber(1,2) | OperandSql }
 */
public class QuerySetOrder extends Order
{

    public QuerySetOrder(Column column, OrderType orderType) {
        super(column, orderType);
    }

    public QuerySetOrder(Operand operand, OrderType orderType) {
        super(operand, orderType);
    }

    /*
     * @see Order#getFullNameSQL()
     */
    @Override
    public String getFullNameSQL(SqlBuilderContext context) {
        // A column's full name wins; only without a column is the operand rendered, then a space
        // and the order type's value follow, e.g. "T1.C7 " plus that value.
        return (new StringBuilder()).append(
                (column != null) ? column.getFullName() : generateSQL(context)
                ).append(" ").append(orderType.getValue()).toString();
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.persistence.sql.Order#generateSQL(com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext)
     */
    @Override
    public String generateSQL(SqlBuilderContext context) {

        //Do not generate ps based on selec query for order clause
        boolean originalIsPreparedStmt = context.isPreparedStatment();
        // Operand values are rendered without prepared-statement handling here; the caller's
        // setting saved above is restored before returning.
        context.setPreparedStatment(false);
        String sql = null;
        // Alias storing is briefly switched off so the text is the plain operand SQL used as keys
        // in the alias map; it is set back to true, which it must have been to enter this branch.
        if ((operand instanceof ColumnOperand) == false && 
                context.isStoreSelectAlias()) {
            //Generate the plain operand sql of non-column operands so that
            //  it can be matched against the stored select aliases
            context.setStoreSelectAlias(false);
            sql = operand.generateSQL(context);
            context.setStoreSelectAlias(true); // original value
        }
        else{
            sql = operand.generateSQL(context);
        }
        // The lookup is an exact string match: if the map holds "UPPER(T1.C8)" mapped to 2, the
        // result becomes "select$2", otherwise the plain SQL stays. The map is read without a null
        // check, so it must be set whenever the flag is on.
        if(context.isStoreSelectAlias()){
            Integer selectAliasIndex = 
                context.getOperandSqlToSelectAliasIndex().get(sql);
            if(selectAliasIndex != null){
                sql = "select$"+selectAliasIndex;
            }
        } 
        context.setPreparedStatment(originalIsPreparedStmt); // original value

        return sql;
    }

    @Override
    public String generateSQL(SQLHelper sqlHelper) {

        // Uses a fresh context with prepared statements off, and getFullNameOrAlias rather than
        // the getFullName used by getFullNameSQL.
        return (new StringBuilder()).append(
                (column != null) ? column.getFullNameOrAlias() : operand.generateSQL(new SqlBuilderContext(sqlHelper, false))
        ).append(" ").append(orderType.getValue()).toString();
    }

    @Override
    public String generateOrderSQL(SqlBuilderContext context) {

        return generateOrderSQL(context, null);
    }
    
    @Override
    public String generateOrderSQL(SqlBuilderContext context, String columnOrderClause) {
    	// The clause goes between the space and the order type's value with no separator added, so
    	// it must end in its own space: clause "c " gives "T1.C3 c " followed by the value.
    	if (columnOrderClause != null)
    		return (new StringBuilder()).append(
                    (column != null) ? column.getFullNameOrAlias() : generateSQL(context)
            ).append(" ").append(columnOrderClause).append(orderType.getValue()).toString();
		else
			return (new StringBuilder()).append(
	                (column != null) ? column.getFullNameOrAlias() : generateSQL(context)
	        ).append(" ").append(orderType.getValue()).toString();
    }
}
