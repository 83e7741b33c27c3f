/*
 * Default utility SQL builder. Column type conversion returns a new Column built from the source
 * column and ignores the target type, length and decimal places. String concatenation uses the
 * standard SQL || operator.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

public abstract class AbstractUtilitySqlBuilder implements UtilitySqlBuilder
{
    /**
	 * Default database sqlHelper
	 */
    protected SQLHelper sqlHelper;

    public AbstractUtilitySqlBuilder(final SQLHelper sqlHelper)
    {
        this.sqlHelper = sqlHelper;
    }

    @Override
    public Column convertColumnType(Column sourceCol, int targetType, Integer targetDataLength,Integer targetDecmialPlaces)
    {
    	return new Column(sourceCol);
    }

    @Override
	public String getConcatOperator() {
		return "||";
	}

}
