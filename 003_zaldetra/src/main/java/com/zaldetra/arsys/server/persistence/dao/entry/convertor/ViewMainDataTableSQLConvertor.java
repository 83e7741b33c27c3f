/*
 * Builds the SQL column that stores a view form field, naming it "C" plus the field ID and, for
 * currency fields, the currency code of the first functional info. Two overloads share the same
 * switch on the field's data type: one takes a ready table, and the other finds the table from a
 * form ID through the inherited convertToTable. For TIME, DATE and TIME_OF_DAY fields, the plain
 * column goes to the column factory together with the external data type read from a view field
 * mapping, so date and time columns can take a type-specific form. Every other type returns the
 * plain column unchanged.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.ColumnFactory;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

/**
 * Maps fields of view forms to SQL columns, using the external data type
 * of view field mappings for date and time columns.
 */
public class ViewMainDataTableSQLConvertor extends MainDataTableSQLConvertor {
    
    /**
     * Supplies the date, date-only and time-only column variants; set once in the constructor and
     * never replaced.
     */
    private final ColumnFactory columnFactory;

    /**
     * The read-only flag is only passed on to the parent converter; this class does not read it.
     */
    public ViewMainDataTableSQLConvertor(ColumnFactory columnFactory, boolean isReadOnlyDB) {
        super(isReadOnlyDB);
        this.columnFactory = columnFactory;
    }
    
    /**
     * Same mapping as the form-ID overload below, but places the column in the given table instead
     * of looking one up from a form ID.
     */
    public Column convertToFieldColumn(Table t, Field field) {
        com.zaldetra.arsys.domain.value.DataType dataType = field.getDataType();
        int fieldID = field.getId();
        
        Column fieldColumn = null;
        
        FieldMapping mapping = field.getFieldMap();
        // Stays null when the field has no view mapping, and the factory then receives a null
        // external type.
        String extDatatype = null;
        if(mapping instanceof ViewFieldMapping){
            extDatatype = ((ViewFieldMapping) mapping).getExtFieldDataType();
        }
        
        switch (dataType) {
        case TIME: {
            Column c = new Column("C" + fieldID, t);
            fieldColumn = columnFactory.getDateColumn(c,extDatatype);
        }
        break;
        case ATTACHMENT: {
            fieldColumn = new Column("C" + fieldID, t);
        }
        break;
        case CURRENCY: {
            CurrencyField currencyField = (CurrencyField) field;
            // Only the first functional info is used, so a currency field with ID 536870913 and
            // code USD maps to column C536870913USD.
            String code = currencyField.getFunctionalInfos().get(0).getCurrencyCode();
            fieldColumn = new Column("C" + fieldID + code, t);
        }
        break;
        case DATE: {
            Column c = new Column("C" + fieldID, t);
            fieldColumn = columnFactory.getDateOnlyColumn(c,extDatatype);
        }
        break;
        case TIME_OF_DAY: {
            Column c = new Column("C" + fieldID, t);
            fieldColumn = columnFactory.getTimeOnlyColumn(c,extDatatype);
        }
        break;
        default: {
            fieldColumn = new Column("C" + fieldID, t);
        }
        break;
        }

        return fieldColumn;
    }
    
    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor#convertToFieldColumn(int, com.zaldetra.arsys.domain.field.Field)
     */
    @Override
    public Column convertToFieldColumn(int formID, Field field) {
        // Overrides the parent mapping so that date and time columns of view forms go through the
        // column factory with the external data type.
        com.zaldetra.arsys.domain.value.DataType dataType = field.getDataType();
        FieldMapping mapping = field.getFieldMap();
        int fieldID = field.getId();
        
        Column fieldColumn = null;
        
        String extDatatype = null;
        if(mapping instanceof ViewFieldMapping){
            extDatatype = ((ViewFieldMapping) mapping).getExtFieldDataType();
        }
        
        switch (dataType) {
        case TIME: {
            Column c = new Column("C" + fieldID, convertToTable(formID));
            fieldColumn = columnFactory.getDateColumn(c,extDatatype);
        }
        break;
        case ATTACHMENT: {
            // Attachments get a plain column with no factory conversion.
            fieldColumn = new Column("C" + fieldID, MainDataTableSQLConvertor.convertToTable(formID));
        }
        break;
        case CURRENCY: {
            CurrencyField currencyField = (CurrencyField) field;
            String code = currencyField.getFunctionalInfos().get(0).getCurrencyCode();
            fieldColumn = new Column("C" + fieldID + code, convertToTable(formID));
        }
        break;
        case DATE: {
            Column c = new Column("C" + fieldID, convertToTable(formID));
            fieldColumn = columnFactory.getDateOnlyColumn(c,extDatatype);
        }
        break;
        case TIME_OF_DAY: {
            Column c = new Column("C" + fieldID, convertToTable(formID));
            fieldColumn = columnFactory.getTimeOnlyColumn(c,extDatatype);
        }
        break;
        default: {
            // Types without a case above, such as character or integer, need no special column.
            fieldColumn = new Column("C" + fieldID, convertToTable(formID));
        }
        break;
        }
        
        return fieldColumn;
    }
}
