package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractColumnOperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleComputedColumn;

public class OracleColumnFactory extends AbstractColumnOperandFactory
{

	public OracleColumnFactory(SQLHelper sqlHelper)
	{
		super(sqlHelper);
	}

	/**
	 * @param column
	 * @param extDatatype
	 * @return Column
	 * 
	 * This function returns the Oracle Row Date Column, if extDatatype is not available, meaning
	 * it is a column in regular table. But if it is a column of inline view, then it will return
	 * either int or DateTime Column based on extDatatype.
	 */
	@Override
	public Column getDateColumn(Column column, String extDatatype) 
	{
    	// When isIntColumn(extDatatype) holds, the base factory decides; in every other case the
    	// returned column selects the value as text through TO_CHAR.
    	if (isIntColumn(extDatatype))
    	{
    		return super.getDateColumn(column, extDatatype);
    	}

    	return new OracleDateColumn(column);
	}

	@Override
	public Column getDateOnlyColumn(Column column, String extDatatype)
	{
    	// Same rule as getDateColumn, with the date-only column.
    	if (isIntColumn(extDatatype))
    	{
    		return super.getDateOnlyColumn(column, extDatatype);
    	}

		return new OracleDateOnlyColumn(column);
	}

	@Override
	public Column getTimeOnlyColumn(Column column, String extDatatype)
	{   	
		// Same rule as getDateColumn, with the time-only column.
		if (isIntColumn(extDatatype))
    	{
    		return super.getTimeOnlyColumn(column, extDatatype);
    	}

		return new OracleTimeOnlyColumn(column);
	}

	/**
	 * Wraps the column as an Oracle computed column over srcColumn.
	 * No need to mess with the original column type.
	 * @param column
	 * @param srcColumn
	 * @return Column
	 */
	@Override
	public Column getComputedColumn(Column column, Column srcColumn)
	{
		// Only the name and table are taken from column; its type and other settings are not
		// carried over.
		return new OracleComputedColumn(column.getName(), column.getTable(), srcColumn);
	}
}
