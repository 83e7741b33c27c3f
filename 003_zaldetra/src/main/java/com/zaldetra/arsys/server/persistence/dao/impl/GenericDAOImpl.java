/*
 * Lists candidate view forms and their fields. It builds SQL for the configured database owner
 * with a SelectSqlBuilder from the factory and runs it through the factory's SQLHelper. A null
 * result from the helper becomes an ARException(2, 261) that carries the SQL text; an empty list
 * is returned as it is.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.server.persistence.dao.GenericDAO;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

import java.util.List;

public class GenericDAOImpl implements GenericDAO
{
    private SQLHelper sqlHelper;

    private SqlBuilderFactory sqlBuilderFactory;

    private String dbOwner;

    public GenericDAOImpl(SqlBuilderFactory sqlBuilderFactory, String dbOwner)
    {
        this.sqlBuilderFactory = sqlBuilderFactory;
        this.dbOwner = dbOwner;
        // The helper comes from the same builder factory, so statement building and execution use
        // matching objects.
        sqlHelper = sqlBuilderFactory.getSQLHelper();
    }

    @Override
    public List<ViewForm> getListViewFormCandidates(CallContext context) throws ARException
    {
        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
        // The generated statement depends only on the database owner given to the constructor.
        String sqlStatement = selectSqlBuilder.generateSQLForExtSchema(dbOwner);

        List<ViewForm> schemaList = sqlHelper.getListViewForms(sqlStatement);

        // Only null counts as failure, and the exception carries the statement that produced it.
        if (schemaList == null) {
            throw new ARException(2, 261, sqlStatement);
        }
        return schemaList;
    }

    @Override
    public List<Field> getListViewFieldCandidates(CallContext context, String tableName, String keyField) throws ARException
    {
        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
        // Both the table name and the owner go into the generated statement.
        String sqlStatement = selectSqlBuilder.generateSQLForMultipleExtField(tableName, dbOwner);

        List<Field> fieldList = sqlHelper.getListViewFields(sqlStatement);

        if (fieldList == null) {
            throw new ARException(2, 261, sqlStatement);
        }
        return fieldList;
    }
}
