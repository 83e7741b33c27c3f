/*
 * A MySQL column operand factory whose date, date-only and time-only operand methods all return
 * null. Every other operand comes from the base factory.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractColumnOperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

public class MySqlOperandFactory extends AbstractColumnOperandFactory
{

	public MySqlOperandFactory(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	/**
	 * Returns null whatever the value or external data type.
	 */
	public Operand getDateOperand(Value value, String extFieldDataType)
	{
		return null;
	}

	public Operand getDateOnlyOperand(Value value, String extFieldDataType)
	{
		return null;
	}

	public Operand getTimeOnlyOperand(Value value, String extFieldDataType)
	{
		return null;
	}
}
