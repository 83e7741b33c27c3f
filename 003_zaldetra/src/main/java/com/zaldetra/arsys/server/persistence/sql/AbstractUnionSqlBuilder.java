/*
 * Joins any number of select builders with UNION, in the order they were added. Both overloads
 * produce the same layout and differ only in passing the helper or the context to each select.
 * Three selects give "S1 UNION S2 UNION S3", one select gives just its own SQL, and none gives an
 * empty string.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractUnionSqlBuilder extends AbstractPreparedStatementSqlBuilder implements UnionSqlBuilder
{
	
	protected List<SelectSqlBuilder> selectSqlBuilders = new LinkedList<SelectSqlBuilder>();

	public AbstractUnionSqlBuilder(final SQLHelper sqlHelper)
	{
		super(sqlHelper);
	}

	@Override
	public void addSelectSqlBuilder(final SelectSqlBuilder selectSqlBuilder)
	{
		selectSqlBuilders.add(selectSqlBuilder);
	}

	@Override
	public String generateSQL(final SQLHelper sqlHelper)
	{
		final StringBuilder sb = new StringBuilder();
		boolean firstSelect = true;

		for (SelectSqlBuilder selectSqlBuilder : selectSqlBuilders)
		{
			// The separator goes before every select except the first, so no leading or trailing
			// UNION appears.
			if (!firstSelect)
			{
				sb.append(" UNION ");
			}
			else
			{
				firstSelect = false;
			}

			sb.append(selectSqlBuilder.generateSQL(sqlHelper));
		}

		return sb.toString();
	}

	@Override
	public String generateSQL(final SqlBuilderContext context)
	{
		final StringBuilder sb = new StringBuilder();
		boolean firstSelect = true;

		for (SelectSqlBuilder selectSqlBuilder : selectSqlBuilders)
		{
			if (!firstSelect)
			{
				sb.append(" UNION ");
			}
			else
			{
				firstSelect = false;
			}

			sb.append(selectSqlBuilder.generateSQL(context));
		}

		return sb.toString();
	}

}
