/*
 * Builds Oracle CREATE INDEX statements. When the database is configured as case-insensitive with
 * functional indexes enabled, it wraps eligible character columns in nlssort with an NLS_SORT
 * setting. generateSQL reads the builder's index (its name, table, uniqueness, clustering and
 * columns) and emits one statement. generatePrimaryKeyIndex calls it only under that same
 * configuration and otherwise yields an empty string. isChar decides which column types get the
 * nlssort wrapper.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.helpers.DBConfigurationHelper;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.CreateIndexSqlBuilder;

import java.sql.Types;

/**
 * Oracle flavored Create Index SQL builder.
 */
public class OracleCreateIndexSqlBuilder extends AbstractCreateIndexSqlBuilder implements CreateIndexSqlBuilder
{

	public OracleCreateIndexSqlBuilder(SQLHelper sqlHelper) 
	{
		super(sqlHelper);
	}

	@Override
	public String generateSQL(SQLHelper sqlHelper) 
	{
		// The configuration comes from the helper passed in, not the one given to the constructor.
		// A null configuration leaves ciIndex false, so every column is appended plain.
		DBConfiguration dbConfig = sqlHelper.getDbConfig();
		boolean ciIndex = false;
		String dbOptionParamValue = null;
		
		if ((dbConfig != null) && 
            (dbConfig.getDbCaseSensitivity() == DBConfiguration.CaseSensitive.AR_CASE_SENSITIVE_NO) && 
            dbConfig.getDbFunctionalIndex())
        {
                ciIndex = true;
                // When it is non-null and non-empty, a custom NLS_SORT value from the
                // configuration replaces the BINARY_CI default used below.
                dbOptionParamValue = DBConfigurationHelper.getCustomDBOptionForOracle(dbConfig, "NLS_SORT");
        }

		StringBuilder sql = new StringBuilder();
		sql.append("CREATE ");
		if (index.isUnique()) sql.append("UNIQUE ");
		
		// The clustering clause goes between UNIQUE and INDEX; its text comes from the base class.
		if (index.isCluster()) sql.append( getClusterClause() );
		
		sql.append("INDEX ").append(index.getName());
		sql.append(" ON ").append(index.getTable());

		sql.append(" (");
		//Now add the columns
		int i = 0;
		// Any column count other than one, including zero, takes the loop; an empty list yields
		// empty parentheses. Example: unique index I1 on T with columns a (VARCHAR) and b
		// (INTEGER), a case-insensitive configuration and no custom option. If these print as I1,
		// T, a and b, the result is CREATE UNIQUE INDEX I1 ON T ((nlssort(a,
		// 'NLS_SORT=BINARY_CI')),b).
		if(index.getColumns().size() != 1)
		{
			for(Column col: index.getColumns())
			{
	            // Computed columns are never wrapped, even when they are character typed.
	            if ( ciIndex && isChar(col) && !col.isComputed())
	            {
	                sql.append( "(nlssort(" ).append( col );
	               
	                if(dbOptionParamValue != null && dbOptionParamValue.length() > 0)
	                {
	                	// will be something like 'DANISH_CI'
	                	sql.append(", 'NLS_SORT=" ).append(dbOptionParamValue).append("'))");
	                }
	                else	// use the default
	                {
	                	sql.append(", 'NLS_SORT=BINARY_CI'))");
	                }
	            }
	            else
	            {
	                sql.append(col);
	            }
	
				// A comma with no space follows every column except the last.
				if(i < index.getColumns().size()-1 )
					sql.append(",");
				i++;
		 	}
		}
		else
		{
			// A single-column index follows the same wrapping rules but needs no separator.
			Column col = index.getColumns().get(0);
            if ( ciIndex && isChar( col ) && (!col.isComputed()) )
            {
                sql.append( "(nlssort(" ).append( col );
                
                if(dbOptionParamValue != null && dbOptionParamValue.length() > 0)
                {
                	// will be something like 'DANISH_CI'
                	sql.append(", 'NLS_SORT=" ).append(dbOptionParamValue).append("'))");
                }
                else	// use the default
                {
                	sql.append(", 'NLS_SORT=BINARY_CI'))");
                }
            }
            else
            {
                sql.append(col);
            }
		}
		
		sql.append(")");
		return sql.toString();
	}
	
	private boolean isChar( Column col )
    {
        // Only these five JDBC types count as character; any other type, such as CLOB, is appended
        // unwrapped.
        boolean result = col.getType() == Types.CHAR || col.getType() == Types.VARCHAR || col.getType() == Types.NVARCHAR ||
                         col.getType() == Types.LONGVARCHAR || col.getType() == Types.LONGNVARCHAR;
        return result;
    }
	
	@Override
	public String generatePrimaryKeyIndex(SQLHelper sqlHelper)
    {

        DBConfiguration dbConfig = sqlHelper.getDbConfig();
        // The same condition as in generateSQL gates this method; otherwise it returns an empty
        // string instead of a statement.
        if ((dbConfig != null) && 
            (dbConfig.getDbCaseSensitivity() == DBConfiguration.CaseSensitive.AR_CASE_SENSITIVE_NO) && 
            dbConfig.getDbFunctionalIndex())
        {
            return generateSQL(sqlHelper);
        }
        return "";
    }
}
