/*
 * Oracle utility builder that overrides two AbstractUtilitySqlBuilder methods with fixed
 * behaviour.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUtilitySqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;

public class OracleUtilitySqlBuilder extends AbstractUtilitySqlBuilder
{
	public OracleUtilitySqlBuilder(SQLHelper sqlHelper)
	{
		super(sqlHelper);
	}

	@Override
	public Column convertColumnType(Column column, int newType, Integer length, Integer oldType)
	{
		// The result is a copy made from the given column by the Column copy constructor; newType,
		// length and oldType do not affect it.
		return new Column(column);
	}

	@Override
	public String getConcatOperator()
	{
		return "+";
	}

}
