package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An operand of an arithmetic or relational expression: a field ID, a value,
 * a nested arithmetic operation, a status history, a value set, a currency
 * part, a local variable or a query.
 */
public class ArithmeticOrRelationalOperand implements Cloneable, Serializable {

    /**
     * Changing this value breaks deserialization of instances serialized with the current value.
     */
    private static final long serialVersionUID = 7278982475786875358L;
    
	/*
	 * Values: Always one of the OPERAND_TYPEs
	 */
	private OperandType m_operandType;

    /**
     * The operand itself: a field ID, Value, ArithmeticOperationInfo etc. 
     */
    private Object m_operand;
    
    /**
     * Create an ArithmeticOrRelationalOperand object with default values. 
     *
     */
    ArithmeticOrRelationalOperand() {
        // Used by createInstance before fromVariant fills the fields.
        m_operandType   = null;
        m_operand       = null;
    }
    
    /**
     * This method allows you to use any one of the operand types supported by
     * Remedy Action Request System. This is the preferred method if the 
     * {@link OperandType} you want to use is not supported explicitly by methods 
     * of this class.
     * 
     * @param datatype
     *            The {@link OperandType} of this Arithmetic or
     *            RelationalOperand.
     * @param arg
     *            Value to be used as value field.
     */
    public ArithmeticOrRelationalOperand(OperandType datatype, int arg) {
        if(!OperandType.FIELDID.equals(datatype) && 
                !OperandType.FIELDID_CURRENT.equals(datatype) && 
                !OperandType.FIELDID_TRANSACTION.equals(datatype) && 
                !OperandType.FIELDID_DB.equals(datatype) &&
                !OperandType.LOCAL_VARIABLE.equals(datatype) &&
                (datatype.toInt() < 12 || datatype.toInt() > 26)) {
            throw new IllegalArgumentException("datatype not supported by this method");
        }        
        this.m_operandType = datatype;
        this.m_operand = Integer.valueOf(arg);
    }

    /**
     * Create a Field ID operand.
     * 
     * @param fieldID
     *            The field ID used as the value of this operand.
     */
    public ArithmeticOrRelationalOperand(int fieldID) {
        this.m_operandType = OperandType.FIELDID;
        this.m_operand = Integer.valueOf(fieldID);
    }

    /**
     * Create a Field ID operand naming the query source the field belongs to, for qualifiers over
     * several sources (a join condition, a field of one joined form). The operand's value is a
     * {@link QueryFormField}; getIntValue still gives the field ID.
     *
     * @param fieldID
     *            The field ID used as the value of this operand.
     * @param source
     *            The source (form or nested query) the field is read from.
     */
    public ArithmeticOrRelationalOperand(int fieldID, IQuerySource source) {
        this.m_operandType = OperandType.FIELDID;
        this.m_operand = new QueryFormField(fieldID, source);
    }

    /**
     * Create a Field ID operand from a field of a query source, keeping its field ID, function ID
     * and source. The operand's value is a new {@link QueryFormField}, not the caller's instance;
     * getIntValue still gives the field ID. Note: the operand is always of type FIELDID, so a
     * field meant as a transaction or database field loses that meaning.
     *
     * @param field
     *            The field (with its source and function) used as the value of this operand.
     */
    public ArithmeticOrRelationalOperand(QueryFormField field) {
        this.m_operandType = OperandType.FIELDID;
        this.m_operand = new QueryFormField(field.getFieldId(), field.getFuncId(), field.getSource());
    }

    /**
     * Create a operand with one of the OperandType members.
     * @param type
     *            one of the OperandType members
     * @param value
     *            integer value to be used
     */
    public ArithmeticOrRelationalOperand(int type, int value) {
        // An unmapped code leaves the type null, and getTypeInt then throws NullPointerException,
        // for example in toVariant.
        this.m_operandType = this.toOperandType(type);
        this.m_operand = Integer.valueOf(value);
    }
    /**
     * Create a operand with datatype VALUE.
     * 
     * @param value
     *            The value of this operand.
     */
    public ArithmeticOrRelationalOperand(Value value) {
        this.m_operandType = OperandType.VALUE;
        this.m_operand = value;
    }

	/**
	 * Create a operand with datatype ARITHMETIC OPERATION.
	 * 
	 * @param value
	 *            The arithmetic operation used as the value of this operand.
	 */
	public ArithmeticOrRelationalOperand(ArithmeticOperationInfo value) {
		this.m_operandType = OperandType.ARITHMETIC_OP;
		this.m_operand = value;
	}

	/**
	 * Create a operand with datatype STATUS_HISTORY.
	 * 
	 * @param value
	 *            The status history used as the value of this operand.
	 */
	public ArithmeticOrRelationalOperand(StatusHistoryValueIndicator value) {
		this.m_operandType = OperandType.STATUS_HISTORY;
		this.m_operand = value;
	}

    /**
     * Create a operand with datatype value set. ArrayList should not
     * contain null objects and this ArrayList must contain only Value objects
     * as its elements.
     * 
     * @param valueSet
     *            The ArrayList of values to set.
     */
    public ArithmeticOrRelationalOperand(List<Value> valueSet) {
        // The list is stored as given, not copied, so later changes to it show in this operand.
        this.m_operandType = OperandType.VALUE_SET;
        this.m_operand = valueSet;
    }
        
    /**
     * Create a operand with datatype AR_FLD_CURRENCY_PART
     * @param value The CurrencyPartInfo object used as the value of this operand.
     */
    public ArithmeticOrRelationalOperand(CurrencyPartInfo value) {
        this.m_operandType = OperandType.CURRENCY_FLD;
        this.m_operand = value;
    }
    
    /**
     * Create a operand with for the {@link OperandType}s that point at
     * {@link CurrencyPartInfo}s
     * @param type        
     *            one of the CURRENCY_PART datatypes
     * @param value
     *            CurrencyPartInfo object
     */
    public ArithmeticOrRelationalOperand(OperandType type, CurrencyPartInfo value) {
        // The type is stored unchecked against the currency-part types.
        this.m_operandType = type;
        this.m_operand = value;
    }
    
    /**
     * Create a operand with for the datatypes that point at
     * {@link CurrencyPartInfo}s
     * @param type        
     *            one of the CURRENCY_PART datatypes
     * @param value
     *            CurrencyPartInfo object
     */
    public ArithmeticOrRelationalOperand(int type, CurrencyPartInfo value) {
        // An unmapped code leaves the type null, as in the int-typed constructor above.
        this.m_operandType = this.toOperandType(type);
        this.m_operand = value;
    }

    /**
     * Create a operand with datatype QUERY_INFO.
     * 
     * @param value
     *            The query used as the value of this operand.
     */
    public ArithmeticOrRelationalOperand(QueryInfo value) {
        this.m_operandType = OperandType.QUERY_INFO;
        this.m_operand = value;
    }

    /**
     * Maps a numeric code to OperandType. The numbering has gaps: 1 to 6, 12 to 26, 50 to 56 and
     * 99. Any other code returns null rather than throwing. Example: 7 gives null, while 20 is
     * handed to OperandType.getOperandType.
     */
    OperandType toOperandType(int type) {
        switch (type) {
            case 1:
                return OperandType.FIELDID;
            case 2:
                return OperandType.VALUE;
            case 3:
                return OperandType.ARITHMETIC_OP;
            case 4:
                return OperandType.STATUS_HISTORY;
            case 5:
                return OperandType.VALUE_SET;
            case 6:
                return OperandType.CURRENCY_FLD;
            case 50:
                return OperandType.FIELDID_TRANSACTION;
            case 51:
                return OperandType.FIELDID_DB;
            case 52:
                return OperandType.LOCAL_VARIABLE;
            case 53:
                return OperandType.QUERY_INFO;
            case 54:
                return OperandType.CURRENCY_FLD_TRAN;
            case 55:
                return OperandType.CURRENCY_FLD_DB;
            case 56:
                return OperandType.CURRENCY_FLD_CURRENT;
            case 99:
                return OperandType.FIELDID_CURRENT;
            default:
                // types 12 to 26 are looked up directly
                if(type >= 12 && type <= 26) {
                    return OperandType.getOperandType(type);
                }
                return null;
        }
    }
    
    /**
     * Get the type for this arithmetic or relational operand.
     * 
     * @return one of the OperandType members
     */
    public OperandType getType() {
        return this.m_operandType;
    }

    /**
     * Get the value for this arithmetic or relational operand.
     * 
     * @return the Value of tihs arithmetic or relational operand
     */
    public Object getValue() {
        return this.m_operand;
    }

    /**
     * Only called internally to get the integer code of the operand type.
     * 
     * @return
     */
    int getTypeInt() {
        // Throws NullPointerException when no type is set, as on an instance from the default
        // constructor.
        return this.m_operandType.toInt();
    }

    /**
     * Only called internally on this class to get the value as a required int
     * 
     * @return
     */
    int getIntValue() {
        // Only valid for integer-held operands: field IDs, codes 12 to 26 and 52. Any other
        // operand throws ClassCastException, and a null operand throws NullPointerException on
        // unboxing.
        if (this.m_operand instanceof QueryFormField)
            return ((QueryFormField) this.m_operand).getFieldId();
        return (Integer) this.m_operand;
    }
    
    /**
     * Sets the datatype and value for this arithmetic or relational operand to
     * {@link OperandType#VALUE}
     * 
     * @param value
     */
    public void setValue(Value value) {
        // Type and operand are replaced together so they stay consistent.
        this.m_operandType = OperandType.VALUE;
        this.m_operand = value;
    }

    /**
     * Create and return a clone of this instance.
     */
    public Object clone() throws CloneNotSupportedException {
        ArithmeticOrRelationalOperand clone = (ArithmeticOrRelationalOperand) super
                .clone();
        // A null operand stays null whatever the type. The case groups match those in fromVariant
        // and toVariant. A code not listed here leaves the clone's operand null.
        if (m_operand instanceof QueryFormField) {
            // a field of a named source keeps its source (shared, as QueryFormField.clone does)
            clone.m_operand = ((QueryFormField) m_operand).clone();
        } else if(m_operand != null) { // deep o clone only
            switch (this.getTypeInt()) {
            case 1:
            case 50:
            case 51:
            case 99:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
               // The new Integer holds the same value as the original.
               clone.m_operand = Integer.valueOf(this
                        .getIntValue());
                break;
            case 3:
                clone.m_operand = ((ArithmeticOperationInfo) this.m_operand)
                        .clone();
                break;
            case 2:
                clone.m_operand = ((Value) this.m_operand).clone();
                break;
            case 6:
            case 55:
            case 54:
            case 56:
                clone.m_operand = ((CurrencyPartInfo) this.m_operand)
                        .clone();
                break;
            case 53:
                clone.m_operand = ((QueryInfo) this.m_operand).clone();
                break;
            case 4:
                clone.m_operand = ((StatusHistoryValueIndicator) this.m_operand)
                        .clone();
                break;
            case 5:
                // Unchecked cast. Each element is cloned into a new list of the same size, and
                // null entries stay null in their positions. Changing the copy's list therefore
                // never touches the original.
                List<Value> valSetList = (List) this.m_operand;
                int size = valSetList.size();
                List<Value> clonedValSetList = new ArrayList<Value>(
                        size);
                for(int i = 0; i < size; i++) {
                    Value val = valSetList.get(i);
                    if(val != null) {
                        clonedValSetList.add((Value) val.clone());
                    } else {
                        clonedValSetList.add(null);
                    }
                }
                clone.m_operand = clonedValSetList;
                break;
            // A local variable operand is held as an Integer, like a field ID.
            case 52:
                clone.m_operand = Integer.valueOf(this.getIntValue());
                break;
            default:
                clone.m_operand = null;
            }
        }
        return clone;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(final Object other) {
        if(!(other instanceof ArithmeticOrRelationalOperand)) {
            return false;
        }
        if(this == other) {
            return true;
        }
        ArithmeticOrRelationalOperand rhs = (ArithmeticOrRelationalOperand) other;
        // Value-set operands compare by List.equals, so element order matters.
        return new EqualsBuilder().append(this.m_operandType, rhs.m_operandType)
                .append(this.m_operand, rhs.m_operand).isEquals();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(this.m_operandType).append(
                this.m_operand).toHashCode();
    }

    /**
     * Initialize the object from values.
     * 
     * @param arEntityVar
     * @param context
     */
    void fromVariant(Object[] arEntityVar, ARServerUser context) {
        if(arEntityVar == null) {
            return;
        }
        // Here the type comes from OperandType.getOperandType, not toOperandType, while the
        // payload is chosen by the raw code. A code with no case below leaves m_operand unchanged.
        int type = ConversionUtil.getIntValue(ARTypeMgr.GetAt(arEntityVar, 0));
        this.m_operandType = OperandType.getOperandType(type);
        // Slot 1 holds the payload. Its form depends on the code in slot 0.
        Object operandObject = ARTypeMgr.GetAt(arEntityVar, 1);
        switch (type) {            
            case 1:
            case 50:
            case 51:
            case 99:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                this.m_operand = Integer.valueOf(ConversionUtil
                        .getIntValue(operandObject));
                break;
            case 2:
                this.m_operand = ARTypeMgr.getInstance().ObjectFromVariant(
                        Value.class, operandObject, context);
                break;
            case 3:
                this.m_operand = ARTypeMgr.getInstance().ObjectFromVariant(
                        ArithmeticOperationInfo.class, operandObject, context);
                break;
            case 4:
                this.m_operand = ARTypeMgr.getInstance().ObjectFromVariant(
                        StatusHistoryValueIndicator.class, operandObject, context);
                break;
            case 5:
                this.m_operand = ARTypeMgr
                        .getInstance().ObjectListFromVariant(Value.class,
                                operandObject, context);

                break;
            case 6:
            case 55:
            case 54:
            case 56:
                this.m_operand = ARTypeMgr
                        .getInstance().ObjectFromVariant(CurrencyPartInfo.class,
                                operandObject, context);                
                break;
            case 53: 
                this.m_operand = ARTypeMgr
                        .getInstance().ObjectFromVariant(QueryInfo.class,
                                operandObject, context);                
                break;
            case 52:
                this.m_operand = Integer.valueOf(ConversionUtil
                                .getIntValue(operandObject));
                break;
        }
    }

    /**
     * Convert the object to values.
     * 
     * @param context
     * @return
     */
    Object toVariant(ARServerUser context) {
        // Always two slots, [type code, payload], the layout createInstance accepts. A code with
        // no case leaves the payload slot null.
        Object[] operand = new Object[2];
        int type = this.getTypeInt();
        operand[0] = Integer.valueOf(type);
        switch (type) {            
            case 1:
            case 50:
            case 51:
            case 99:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                operand[1] = Integer
                        .valueOf(ConversionUtil.getIntValue(this.m_operand));
                break;
            case 2:
                operand[1] = ARTypeMgr.getInstance().ObjectToVariant(
                        this.m_operand, context);
                break;
            case 3:
                operand[1] = ARTypeMgr.getInstance().ObjectToVariant(
                        this.m_operand, context);
                break;
            case 4:
                operand[1] = ARTypeMgr.getInstance().ObjectToVariant(
                        this.m_operand, context);
                break;
            case 5:
                operand[1] = ARTypeMgr.getInstance().ObjectListToVariant(
                        (List) this.m_operand, context);
                break;
            case 6:
            case 55:
            case 54:
            case 56:
                operand[1] = ARTypeMgr.getInstance().ObjectToVariant(
                        this.m_operand, context);
                break;
            case 53:
                operand[1] = ARTypeMgr.getInstance().ObjectToVariant(
                        this.m_operand, context);
                break;
            case 52:
                operand[1] = Integer.valueOf(ConversionUtil.getIntValue(this.m_operand));
                break;
        }
        return operand;
    }

    /**
     * Create an instance of the object from values.
     * 
     * @param arEntityVar
     * @param context
     * @return
     */
    static ArithmeticOrRelationalOperand createInstance(Object[] arEntityVar,
            ARServerUser context) {
        if(arEntityVar == null) {
            return null;
        }
        ArithmeticOrRelationalOperand operand = new ArithmeticOrRelationalOperand();
        // Any other length returns an instance with null type and operand, not null. toVariant on
        // such an instance throws in getTypeInt.
        if(arEntityVar.length == 2) { // validation
            operand.fromVariant(arEntityVar, context); // fill values
        }
        return operand;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append(
                "Operand Type", this.m_operandType).append("Operand",
                this.m_operand).toString();
    }
}
