package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCreateIndexSqlBuilder implements CreateIndexSqlBuilder
{

    protected SQLHelper sqlHelper;
    protected Index index;

    public AbstractCreateIndexSqlBuilder(SQLHelper sqlHelper)
    {
        this.sqlHelper = sqlHelper;
    }

    @Override
    public void setIndex(Index index)
    {
        this.index = index;
    }

    @Override
    public String generateSQL(SQLHelper sqlHelper)
    {
        // The output looks like "CREATE UNIQUE INDEX ix ON t (a, b)". Each column is written
        // through its toString.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE ");
        if (index.isUnique()) {
            sql.append("UNIQUE ");
        }
        if (index.isCluster()) {
            // The cluster clause goes between UNIQUE and INDEX. The default is empty, so any
            // spacing must come from the subclass.
            sql.append(getClusterClause());
        }
        sql.append("INDEX ").append(index.getName());
        sql.append(" ON ").append(index.getTable());
        sql.append(" (");
        int i = 0;
        for (Column col : index.getColumns()) {
            if (i > 0) {
                sql.append(", ").append(col);
            }
            else {
                sql.append(col);
            }
            i++;
        }
        sql.append(")");
        return sql.toString();
    }

    /**
     * Generate SQL. The index sql is followed by any additional sql returned by createCluster().
     * 
     * @param sqlHelper
     * @return
     */
    @Override
    public List<String> generateSQLList(SQLHelper sqlHelper)
    {
        List<String> sqlList = new ArrayList<String>();
        // The index statement always comes first, followed by any statements from createCluster. A
        // null from createCluster adds nothing.
        sqlList.add(generateSQL(sqlHelper));
        List<String> indexSqlList = createCluster();
        if (indexSqlList != null) {
            sqlList.addAll(indexSqlList);
        }
        return sqlList;
    }

    /**
     * @return Return the CLUSTER clause added to a clustered index. Empty by default.
     */
    protected String getClusterClause()
    {
        return "";
    }

    @Override
    public String generatePrimaryKeyIndex(SQLHelper sqlHelper)
    {
        return "";
    }

    /**
     * Returns a List of additional sql strings for the index, or null if there is none.
     */
    protected List<String> createCluster()
    {
        return null;
    }

    @Override
    public String generateTermVectorIndex(SQLHelper sqlHelper)
    {
        return null;
    }

}
