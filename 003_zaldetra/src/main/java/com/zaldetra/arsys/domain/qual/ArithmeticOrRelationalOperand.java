package com.zaldetra.arsys.domain.qual;

import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldAliasOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.JDBCDataType;

/**
 * An operand usable in arithmetic expressions and relational qualifications
 */
public interface ArithmeticOrRelationalOperand extends QualificationOperand {
    /**
     * Enumeration for the type of the object
     */
    public enum OperandType {
        /// <summary>
        /// it's field operand: ARQualOperand
        /// </summary>
        Field(1),

        /// <summary>
        /// it's value operand: ARQualOperand
        /// </summary>
        Value(2),

        /// <summary>
        /// it's arithmetic operand
        /// </summary>
        ArithmeticOp(3),

        /// <summary>
        /// it's history field: legal history field in STATUS field
        /// </summary>
        StatusHistory(4),

        /// <summary>
        /// it's value set
        /// </summary>
        ValueSet(5),

        /// <summary>
        /// it's function call.
        /// </summary>
        Function(9),

        /// <summary>
        /// it's currency field qualification (old currency dataType, not CURRENCY_PART)
        /// </summary>
        CurrencyField(6),

        /// <summary>
        /// it's field operand whose value from transaction
        /// </summary>
        FieldTransaction(50),

        /// <summary>
        /// it's field operand whose value from database
        /// </summary>
        FieldDB(51),

        /// <summary>
        /// it's local variable used in macro
        /// </summary>
        LocalVariable(52),

        /// <summary>
        /// it's $query-info$
        /// </summary>
        QueryInfo(53),

        /// <summary>
        ///  it's currency field qualification which will be used as parameter only (old currency dataType)
        /// </summary>
        CurrencyFieldTran(54),

        /// <summary>
        /// it's currency field qualification which will be used as parameter only (old currency dataType)
        /// </summary>
        CurrencyFieldDB(55),

        /// <summary>
        /// it's currency field qualification (old currency dataType)
        /// </summary>
        CurrencyFieldCurrent(56),

        /// <summary>
        /// for db (via stored proc) which supports $CURRENT$, $TRANS$, $DB$ etc
        /// </summary>
        FieldCurrent(99),

        /// <summary>
        /// return a queried qualification for use in set op
        /// </summary>
        ValueSetQuery(7),

        /// <summary>
        /// server process workflow or variable (does not included internal local variable)
        /// </summary>
        WorkflowVariable(8),

        /// <summary>
        /// it's CASE operand
        /// </summary>
        CASE(10),

        /// <summary>
        /// it's a regular qualification
        /// </summary>
        RegularComplexQuery(57),

        /// <summary>
        /// it's a field with alias
        /// </summary>
        FieldAlias(58),

        /// <summary>
        /// Literal alias field which is generated only for split query
        /// </summary>
        LiteralAlias(59),

        /// <summary>
        /// it's at temp table for qualification
        /// </summary>
        TempTable(60),

        /// <summary>
        /// server process workflow or javabean variable (does not included internal local variable)
        /// </summary>
        JavaBeanVariable(10),

        /// <summary>
        /// it's ValueExpression operand:
        /// </summary>
        ValueExpression(11),

        /// <summary>
        /// it's asterisk
        /// </summary>
        ASTERISK(61);

        /**
         * The external code, which is not the ordinal. Codes do not follow declaration order, for
         * example Function is 9 but is declared after ValueSet (5). Use toInt() rather than
         * ordinal() whenever a numeric code is needed.
         */
        private final int type;

        /**
         * Enum constructor
         */
        private OperandType(int type) {
            this.type = type;
        }

        /**
         * @return Returns the type as int
         */
        public int toInt() {
            return type;
        }
    }

    /**
     * @return Operand type
     */
    OperandType getOperandType();

    /**
     * @return Returns validity flag
     */
    boolean isValid();

    /**
     * Sets the validity flag
     * @param valid Flag set as valid
     */
    void setValid(boolean valid);

    /**
     * Returns alias
     * @return it's product specific now, defined initially for ArithmeticOp and FieldOperand
     */
    String getAlias();

    /**
     * Sets the alias
     * @param select_elm Alias to set
     */
    void setAlias(String select_elm);

    /**
     * Set the value for JDBC field object
     *
     * @param jdbcDataType JDBC data type to set
     */
    default void setJDBCDataType(JDBCDataType jdbcDataType) {
        // Only applicable to JDBC Field Operands
        // Does nothing here
    }

    /**
     * @return Returns the JDBC data type, null by default
     */
    default JDBCDataType getJDBCDataType() {
        // Only applicable to JDBC Field Operands
        return null;
    }

    /**
     * Create a copy of current Qualification implementation
     *
     * @return the copy
     */
    @Override
    Object clone() throws CloneNotSupportedException;

    /**
     * Sets the result type value as defined in ARDataType
     * @param resultDataType Result data type
     */
    void setDataType(DataType resultDataType);

    /**
     * @return data type
     */
    DataType getDataType();

    /**
     * Return the alias to SELECT, as default it's the alias attribute value, for field-alias, it's the alias name of
     * the field alias
     * @return Name of the select alias
     */
    default String getSelectAlias() {
        // A field alias exposes its own alias name. Every other operand uses getAlias().
        return (this instanceof FieldAliasOperand) ? ((FieldAliasOperand) this).getAliasNameOfFieldAlias() : getAlias();
    }

    /**
     * Sets the select alias
     * @param alias Alias to set
     */
    default void setSelectAlias(String alias) {
        // Must mirror getSelectAlias, so the value set here is the one read back.
        if (this instanceof FieldAliasOperand) {
            ((FieldAliasOperand) this).setAliasNameOfFieldAlias(alias);
        } else {
            setAlias(alias);
            // Keeps the currency part's alias the same as the operand's own alias.
            if (this instanceof CurrencyFieldOperand) {
                ((CurrencyFieldOperand) this).getCurrencyPart().setAlias(alias);
            }
        }
    }
}
