/*
 * Converts a join query's field operand into a SQL column operand. The operand's locator is first
 * re-pointed at the query source it names in the NamedQuerySourceToTableMap, with "@" standing for
 * the first mapped source. MainDataTableSQLConvertor then resolves the column, and the base class
 * sets the data types.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

/**
 * This operand class converts {@link com.zaldetra.arsys.domain.query.Query} Qualification operand for a join query.
 */
public class JoinOperandSQLConvertor extends OperandSQLConvertor {
    public JoinOperandSQLConvertor(MainDataTableSQLConvertor mainDataTableSQLConvertor,
                                   QualificationCriteriaSQLConvertor qualificationCriteriaSQLConvertor) {
        super(mainDataTableSQLConvertor, qualificationCriteriaSQLConvertor);
    }
    
    @Override
    protected Operand convertRegularFieldOperand(FieldOperand fieldOperand, NamedQuerySourceToTableMap tableLookupMap, SQLHelper sqlHelper) throws ARException {
        QueryFieldLocator fieldLocator = convertFieldLocatorInfo(fieldOperand, tableLookupMap);
        List<Column> columns = MainDataTableSQLConvertor
                .convertToFieldColumn(fieldLocator, tableLookupMap, false);
        // A null or empty column list yields null; otherwise only the first column is used.
        if (columns != null && columns.size() > 0) {
            ColumnOperand columnOperand = new ColumnOperand(columns.get(0));
            super.populateSourceAndTargetDataType(columnOperand, fieldOperand, sqlHelper);
            return columnOperand;
        }
        return null;
    }

    /**
     * Returns the original locator when no source is mapped under the key. Otherwise it returns a
     * new locator with the same field id on a form locator named by the key, so an operand on
     * mapped source "X" becomes that field id on "X".
     */
    private QueryFieldLocator convertFieldLocatorInfo(FieldOperand fieldOperand,
                                                      NamedQuerySourceToTableMap tableLookupMap){
        QueryFieldLocator fieldLocator = fieldOperand.getFieldLocator();
        String sourceKey = null;
        // NamedQuerySourceToTableMap.put also registers its first source under "@", and
        // current-form operands resolve to that entry.
        if(fieldOperand instanceof FieldCurrentOperand){
            sourceKey = "@";
        }
        else{
            sourceKey = fieldLocator.getQuerySourceLocator().getName();
        }
        // getSource also consults the first-query map, so a key mapped only there still causes the
        // rewrite.
        NamedQuerySource querySource = tableLookupMap.getSource(sourceKey);
        if (querySource != null) {
            fieldLocator = new QueryFieldLocatorImpl(fieldLocator.getFieldId(), new QuerySourceFormLocator(sourceKey));
        }
        return fieldLocator;
    }
}
