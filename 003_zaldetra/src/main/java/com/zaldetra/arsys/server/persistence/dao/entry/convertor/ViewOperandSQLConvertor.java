/*
 * Turns qualification operands into SQL operands for view forms, passing an external data type to
 * the operand factory so date and time values match the view's column types. convertToOperand is
 * the entry point: usernames become escaped username operands, value operands are converted from
 * the value they hold, and every other operand kind is left to the parent converter. After a
 * username or value conversion, the parent also fills in source and target data types on the
 * result. In convertValueOperand, a null value or a value holding null becomes a NullOperand, and
 * a data type with no case leaves the result null.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.accesscontrol.UsernameOperand;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ByteArrayOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable;

import java.util.Map;

/**
 * Converts API Operand to SQL operands.
 * 
 */
public class ViewOperandSQLConvertor extends OperandSQLConvertor {

    /**
     * Creates the date, date-only and time-only operands, which depend on the external data type.
     */
    private final OperandFactory operandFactory;

    /**
     * Passes the table and criteria converters to the parent, which uses them for the operands it
     * converts itself.
     */
    public ViewOperandSQLConvertor(OperandFactory operandFacory, 
            MainDataTableSQLConvertor mainDataTableSQLConvertor,
            QualificationCriteriaSQLConvertor qualificationCriteriaSQLConvertor) {

        super(mainDataTableSQLConvertor, qualificationCriteriaSQLConvertor);
        this.operandFactory = operandFacory;

    }

    /**
     * Chooses the SQL operand from the value's data type. extDataType matters only for TIME, DATE
     * and TIME_OF_DAY, and sqlHelper only for INTEGER and ENUM, where it may be null.
     */
    public Operand convertValueOperand(Value value, String extDataType, SQLHelper sqlHelper)
            throws ARException {

        Operand ret = null;

        if (null == value) {
            ret = new NullOperand();
        } else {

            Object obj = value.getValue();

            if (null == obj) {
                ret = new NullOperand();
            } else {

                DataType dataType = value.getDataType();

                switch (dataType) {
                case TIME: {
                    ret = operandFactory.getDateOperand(value, extDataType);
                }break;
                case CHAR:
                case DISPLAY: {
                    // Character and display values are bound as their string form.
                    ret = new StringOperand(value.getStringValue());
                }break;
                case INTEGER:
                case ENUM: {
                	if (sqlHelper != null) {
                		ret = sqlHelper.getNumericalOperand((Number) obj);
                		// Leaving the switch here keeps the numerical case below from overwriting
                		// the helper's operand.
                		break;
                	}
                	// without a helper, falls through to a plain numerical operand
                }
                case REAL : 
                case BITMASK : 
                case DECIMAL : 
                case ULONG: { 
                    ret = new NumericalOperand((Number) obj);
                }break;
                case DIARY: {

                    // A diary list is bound as its encoded string. A raw string is used as it is,
                    // and any other object becomes an empty string.
                    if (obj instanceof DiaryListValue) {

                        DiaryListValue value1 = (DiaryListValue) obj;

                        ret = new StringOperand(value1.encode());

                    }
                    else {
                        ret = (obj instanceof String) ? new StringOperand((String) obj) : new StringOperand("");
                    }

                }break;
                case DATE:
                {
                    ret = operandFactory.getDateOnlyOperand(value, extDataType);
                }
                break;
                case TIME_OF_DAY:
                {
                    ret = operandFactory.getTimeOnlyOperand(value, extDataType);
                }
                break;
                case ATTACHMENT:{

                	// The attachment bytes are decompressed before binding, so the SQL operand
                	// carries the uncompressed content.
                	ret = new ByteArrayOperand(CompressionUtils.
                            decompressBytes(((AttachmentValue) obj).getValue()));

                }break;
                case NULL: {
                    ret = new NullOperand();
                }break;
                case CURRENCY: {
                    // Only the numeric amount is compared; the currency code is not part of the
                    // operand.
                    ret = new NumericalOperand(value.getCurrencyValue().getValue());
                }
                }
            }
        }

        return ret;
    }

    @Override
    public Operand convertToOperand(com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand operandQ,
            SQLHelper sqlHelper, NamedQuerySourceToTableMap tableSrcLookupMap, Map<Integer, VendorTable> vendorFormToTableMap,
            String extDataType) throws ARException {

        Operand operand = null;
        // Username operands are checked first. The name is escaped by the SQL helper, so the
        // helper must not be null on this path.
        if (operandQ instanceof UsernameOperand) {
            String username =((UsernameOperand) operandQ).getUser();
            operand = sqlHelper.getEscapedUsernameOperand(username);
            super.populateSourceAndTargetDataType(operand, operandQ, sqlHelper);
        } else {
            if (operandQ instanceof ValueOperand) {
                operand = convertValueOperand(((ValueOperand) operandQ).getValue(), sqlHelper, extDataType);
                super.populateSourceAndTargetDataType(operand, operandQ, sqlHelper);
            } else {
                // Any other operand kind ignores the external type here and goes to the parent's
                // conversion, which does not take it.
                operand = super.convertToOperand(operandQ, sqlHelper, tableSrcLookupMap, vendorFormToTableMap);
            }
        }
        return operand;
    }   
}
