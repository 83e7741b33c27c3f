/*
 * Builds SQL relational criteria from qualification comparisons for view forms. Each comparison is
 * first preprocessed. Then the external data type of the field involved is read from its view
 * field mapping and handed to the view operand converter for both sides, so a literal compared
 * with a view date field is converted like that field. Column operands that refer to a view form's
 * request ID, and a column on the left of a LIKE, are marked for explicit data type conversion, as
 * is a numerical operand on the right of a LIKE. The constructor wires in a view operand converter
 * that holds a reference back to this instance.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandFactory;
import com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable;

import java.util.Map;

public class ViewQualificationCriteriaSQLConvertor extends QualificationCriteriaSQLConvertor {

    /**
     * Replaces the inherited operand converter with a view one, passing this instance so the
     * operand converter can reach back to criteria conversion.
     */
    public ViewQualificationCriteriaSQLConvertor(OperandFactory operandFactory, MainDataTableSQLConvertor mainDataTableSQLConvertor) {
        operandSQLConvertor = new ViewOperandSQLConvertor(operandFactory, mainDataTableSQLConvertor, this);
    }
    
    @Override
    public Criteria convertRelationalQualification(RelationalQualification relationalQualification,
            SQLHelper sqlHelper, NamedQuerySourceToTableMap tableLookupMap, Map<Integer, VendorTable> vendorFormToTableMap)
            throws ARException {

        // preprocess qualification tree before generating Query Criteria tree
        QualificationPreprocessor converter = new QualificationPreprocessor(tableLookupMap);
        // Later steps read the operands and the operator only from the processed qualification,
        // not from the argument.
        RelationalQualification processedRelationalQualification = converter.preProcessRelationalQualification(relationalQualification, sqlHelper);

        ArithmeticOrRelationalOperand leftOperand = processedRelationalQualification.getLeftOperand();
        ArithmeticOrRelationalOperand rightOperand = processedRelationalQualification.getRightOperand();
        
        // Computed once for the pair. It is null when neither side is a field operand or when the
        // field's source is not a form.
        String extType = getExtFieldDataType(tableLookupMap, leftOperand, rightOperand);
        
        Operand sqlLeftOperand = operandSQLConvertor.convertToOperand(leftOperand, sqlHelper, tableLookupMap, vendorFormToTableMap, extType);
        Operand sqlRightOperand = operandSQLConvertor.convertToOperand(rightOperand, sqlHelper, tableLookupMap, vendorFormToTableMap, extType);
        RelationalQualification.OPERATOR operator = processedRelationalQualification.getOperator();
        RelationalCriteria.RelationalOperator sqlOperator = convert(operator);
        
        // view form request ID columns are compared with an explicit data type conversion
        boolean isViewRequestID = isViewFormRequestId(leftOperand, tableLookupMap);
        // The flag is set only when the converted side is a column, so a request ID given as a
        // literal keeps its operand unchanged.
        boolean isColumnExprInvolved = sqlLeftOperand instanceof ColumnOperand;
        
        if (isViewRequestID && isColumnExprInvolved){
        	((ColumnOperand)sqlLeftOperand).setExplicitDataTypeConversion(true);
        }        
        
        // The right side is checked the same way, so a request ID field on either side gets the
        // conversion.
        isViewRequestID = isViewFormRequestId(rightOperand, tableLookupMap);
        isColumnExprInvolved = sqlRightOperand instanceof ColumnOperand;
        if (isViewRequestID && isColumnExprInvolved){
			((ColumnOperand)sqlRightOperand).setExplicitDataTypeConversion(true);
        }       
		
        // Runs after the request ID checks and only adds flags; it never clears one set above.
        if (operator == RelationalQualification.OPERATOR.Like) {
        	// LIKE is a string compare, so convert this operand explicitly
            if (sqlLeftOperand instanceof ColumnOperand) {
                ((ColumnOperand) sqlLeftOperand).setExplicitDataTypeConversion(true);
            }
        	
        	// LIKE is a string compare, so convert this operand explicitly
        	if (sqlRightOperand instanceof NumericalOperand) {
        		((NumericalOperand) sqlRightOperand).setExplicitDataTypeConversion(true);	
        	}
        }
        
        // The criteria combines the converted operator with both converted operands in their
        // original order.
        return new RelationalCriteria(sqlOperator, sqlLeftOperand, sqlRightOperand);
    }

    /**
     * Looks at the left operand first, so when field A is compared to field B, the type of A is
     * used. A field on the right counts only when the left side is not a field operand.
     */
    private String getExtFieldDataType(NamedQuerySourceToTableMap tableLookupMap, ArithmeticOrRelationalOperand leftOperand,
            ArithmeticOrRelationalOperand rightOperand) {
        // the data type comes from the left field operand, or else from the right one
        
        String dataType = null;
        int fieldID = 0;
        
        FieldOperand fieldOp = null;
        if(leftOperand instanceof FieldOperand){
            fieldOp = (FieldOperand) leftOperand;
        }else if(rightOperand instanceof FieldOperand){
            fieldOp = (FieldOperand) rightOperand;
        }
        
        if(fieldOp != null){
            fieldID = fieldOp.getFieldId();
            QueryFieldLocator fieldLocator = fieldOp.getFieldLocator();
            QuerySourceLocator querySourceLocator = fieldLocator.getQuerySourceLocator();
            // get Field
            NamedQuerySource querySource = tableLookupMap.getSource(querySourceLocator.getName());
            // Sources that are not forms leave the type null.
            if(querySource instanceof FormQuerySource){
                Form form = ((FormQuerySource) querySource).getForm();
                Field field = form.getField(fieldID);
                ViewFieldMapping viewFieldMap = (ViewFieldMapping)field.getFieldMap();
                dataType = viewFieldMap.getExtFieldDataType();
            } 
        }
        
        return dataType;
    }
}
