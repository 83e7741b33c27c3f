/*
 * Wraps one operand of an arithmetic or relational query expression as a type tag plus a payload
 * whose class depends on that tag: an Integer field or variable id, a QueryFormField, a Value, a
 * list of Values, or one of several info objects. The typed constructors and setValue pick the tag
 * from the payload they receive, while the int-coded constructors map codes through toOperandType.
 * fromVariant and toVariant convert to and from a two-slot array of type code and payload using
 * ARTypeMgr and ConversionUtil. clone, fromVariant and toVariant each dispatch on the same integer
 * codes, so a new operand kind has to be handled in each switch.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Operand of an arithmetic or relational query expression; 
 * holds the resolved AR types from which a query is built up.
 */

public class ArithmeticOrRelationalOperand implements Cloneable, Serializable {
	
	private static final long serialVersionUID = 7278982475786875358L;

	/**
	 * Kind of operand; null after the package-private no-argument constructor, or when
	 * toOperandType does not know the code it is given.
	 */
	private OperandType m_operandType;
	/**
	 * Payload whose runtime class follows m_operandType; clone, toVariant and getIntValue cast it
	 * according to the type code, so the two have to be kept in step.
	 */
	private Object m_operand;

	/**
	 * Leaves both fields null so createInstance can fill them through fromVariant; until then
	 * getTypeInt and toVariant cannot be used.
	 */
	ArithmeticOrRelationalOperand() {
		m_operandType = null;
		m_operand = null;
	}

	/**
	 * Accepts the four field-id kinds or any type whose code lies in 12 to 26 and stores value as
	 * an Integer; every other type throws IllegalArgumentException, and a null type gets past the
	 * equals checks only to fail on toInt with a NullPointerException.
	 */
	public ArithmeticOrRelationalOperand(OperandType operandTypeInt, int value) {
		// only integer operand types are accepted
		if (OperandType.FIELDID.equals(operandTypeInt) || 
			OperandType.FIELDID_CURRENT.equals(operandTypeInt) ||
			OperandType.FIELDID_TRANSACTION.equals(operandTypeInt) ||
			OperandType.FIELDID_DB.equals(operandTypeInt) ||
			((operandTypeInt.toInt() >= 12) && (operandTypeInt.toInt() <= 26))) { 
			m_operandType = operandTypeInt;
			m_operand = new Integer(value);
		} else { //unknown datatype
			throw new IllegalArgumentException("datatype not supported by this method");
		}
	}

	/**
	 * Construct an FIELDID- type Arithmetic or Relational Operand
	 * @param fieldId
	 */
	public ArithmeticOrRelationalOperand(int fieldId) {
		m_operandType = OperandType.FIELDID;
		m_operand = new Integer(fieldId);
	}

	/**
	 * Construct an FIELDID- type Arithmetic or Relational Operand
	 * with additional specification of the Query Source.
	 * @param fieldId
	 * @param source
	 */
	public ArithmeticOrRelationalOperand(int fieldId, IQuerySource source) {
		m_operandType = OperandType.FIELDID;
		// Here the payload is a QueryFormField rather than an Integer, which is why clone checks
		// the payload class for field types.
		m_operand = new QueryFormField(fieldId, source);
	}

	
	/**
	 * Construct an FIELDID- type Arithmetic or Relational Operand
	 * with additional specification of the Query Function.
	 * @param fieldId
	 * @param funcId
	 * @param source
	 */ 
	public ArithmeticOrRelationalOperand(int fieldId, int funcId, IQuerySource source) {
		m_operandType = OperandType.FIELDID;
		m_operand = new QueryFormField(fieldId, funcId, source);
	}
		
	/**
	 * Note: this constructor loses data when QueryFormField is Transaction or DB
	 * @param ftype
	 */
	public ArithmeticOrRelationalOperand(QueryFormField ftype) {
		m_operandType = OperandType.FIELDID;
		// A new QueryFormField is built from the id, function and source of ftype, so this operand
		// does not hold ftype itself.
		this.m_operand = new QueryFormField(ftype.getFieldId(), ftype.getFuncId(), ftype.getSource());
	}

	public ArithmeticOrRelationalOperand(int operandTypeInt, int value) {
		// Unknown codes leave the type null without an exception; for example code 8 gives null,
		// while 12 is resolved by OperandType.getOperandType.
		this.m_operandType = toOperandType(operandTypeInt);
		this.m_operand = new Integer(value);
	}

	public ArithmeticOrRelationalOperand(Value value) {
		m_operandType = OperandType.VALUE;
		m_operand = value;
	}

	public ArithmeticOrRelationalOperand(ArithmeticOperationInfo value) {
		m_operandType = OperandType.ARITHMETIC_OP;
		m_operand = value;
	}
	
	public ArithmeticOrRelationalOperand(StatusHistoryValueIndicator value) {
		m_operandType = OperandType.STATUS_HISTORY;
		m_operand = value;
	}

	public ArithmeticOrRelationalOperand(List<Value> value) {
		m_operandType = OperandType.VALUE_SET;
		// The list is stored as given, so later changes the caller makes to it show through this
		// operand.
		m_operand = value;
	}

	public ArithmeticOrRelationalOperand(CurrencyPartInfo value) {
		m_operandType = OperandType.CURRENCY_FLD;
		m_operand = value;
	}
	
	public ArithmeticOrRelationalOperand(OperandType operandTypeInt, CurrencyPartInfo value) {
		// The caller chooses the currency kind, such as CURRENCY_FLD_DB, which clone and toVariant
		// then treat like code 6.
		m_operandType = operandTypeInt;
		m_operand = value;
	}
	
	public ArithmeticOrRelationalOperand(int operandTypeInt, CurrencyPartInfo value) {
		this.m_operandType = toOperandType(operandTypeInt);
		this.m_operand = value;
	}
	
	
	public ArithmeticOrRelationalOperand(QueryInfo value) {
		m_operandType = OperandType.QUERY_INFO;
		m_operand = value;
	}

	public ArithmeticOrRelationalOperand(ValueSetQuery value){
		m_operandType = OperandType.VALUE_SET_QUERY;
		m_operand = value;
	}

	/**
	 * Maps an integer operand type code to its OperandType.
	 * @param operandTypeInt
	 * @return the operand type, or null if the code is unknown
	 */
	OperandType toOperandType(int operandTypeInt) {
		// Stays null when the code matches no case and is outside 12 to 26; for example 99 gives
		// FIELDID_CURRENT, 20 is handed to OperandType.getOperandType, and 8 gives null.
		OperandType oType = null;
		switch (operandTypeInt) {
			case 1:
				oType = OperandType.FIELDID;
				break;
			case 2:
				oType = OperandType.VALUE;
				break;
			case 3:
				oType = OperandType.ARITHMETIC_OP;
				break;
			case 4:
				oType = OperandType.STATUS_HISTORY;
				break;
			case 5:
				oType = OperandType.VALUE_SET;
				break;
			case 6:
				oType = OperandType.CURRENCY_FLD;
				break;
			case 7:
				oType = OperandType.VALUE_SET_QUERY;
				break;
			case 50:
				oType = OperandType.FIELDID_TRANSACTION;
				break;
			case 51:
				oType = OperandType.FIELDID_DB;
				break;
			case 52:
				oType = OperandType.LOCAL_VARIABLE;
				break;
			case 53:
				oType = OperandType.QUERY_INFO;
				break;
			case 54:
				oType = OperandType.CURRENCY_FLD_TRAN;
				break;
			case 55:
				oType = OperandType.CURRENCY_FLD_DB;
				break;
			case 56:
				oType = OperandType.CURRENCY_FLD_CURRENT;
				break;
			case 99:
				oType = OperandType.FIELDID_CURRENT;
				break;
			default: 
				// Codes 12 to 26 are resolved by OperandType itself rather than listed one by one
				// here.
				if ((operandTypeInt >= 12) && (operandTypeInt <= 26)) {
					oType = OperandType.getOperandType(operandTypeInt);
				}
		}
		return oType;
	}

	
	public OperandType getType() {
		return this.m_operandType;
	}

	public Object getValue() {
		return this.m_operand;
	}

	int getTypeInt() {
		// Throws NullPointerException when the type is null, the state the no-argument constructor
		// leaves.
		return this.m_operandType.toInt();
	}

	/**
	 * Note : Ensure the type passes is of integer before calling this method
	 * @return the integer value
	 */
	int getIntValue() {
		// The cast throws ClassCastException when the payload is not an Integer, for example a
		// QueryFormField on a FIELDID operand.
		return (Integer) this.m_operand;
	}

	public void setValue(Value value) {
		// Replaces both type and payload, so an operand of any kind becomes a VALUE operand.
		m_operandType = OperandType.VALUE;
		m_operand = value;
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone copies both references; the switch then swaps in a copy of the payload so
		// the clone does not share a mutable payload with this operand.
		ArithmeticOrRelationalOperand result = (ArithmeticOrRelationalOperand) super.clone();

		// m_operand is a placeholder for all the operand classes
		if (m_operand != null) {
			// Dispatches on the integer code, so a non-null payload needs a non-null type here.
			switch (getTypeInt()) {
			case 2:
				result.m_operand = ((Value) m_operand).clone();
				break;

			case 1:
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
			case 50:
			case 51:
			case 99:
				// field operands hold either a QueryFormField or a plain field id
				if (result.m_operand instanceof QueryFormField)
					result.m_operand = ((QueryFormField)m_operand).clone();
				else
					result.m_operand = new Integer(getIntValue());
				break;

			case 3:
				result.m_operand = ((ArithmeticOperationInfo) m_operand).clone();
				break;

			case 4:
				result.m_operand = ((StatusHistoryValueIndicator) m_operand).clone();
				break;

			case 5:
				// Copies element by element and keeps null entries in place; for example [v1,
				// null] becomes [copy of v1, null].
				List<Value> rvalues = (List<Value>) m_operand;
				int vSize = rvalues.size();
				List<Value> newrvalues = new ArrayList<Value>(vSize);
				for (int i = 0; i < vSize; i++) {
					Value val = (Value) rvalues.get(i);
					if (val != null) {
						newrvalues.add((Value) val.clone());
					} else {
						newrvalues.add(null);
					}
				}
				result.m_operand = newrvalues;
				break;

			case 6:
				result.m_operand = ((CurrencyPartInfo) m_operand).clone();
				break;

			case 54:
				result.m_operand = ((CurrencyPartInfo) m_operand).clone();
				break;

			case 55:
				result.m_operand = ((CurrencyPartInfo) m_operand).clone();
				break;

			case 56:
				result.m_operand = ((CurrencyPartInfo) m_operand).clone();
				break;

			case 53:
				result.m_operand = ((QueryInfo) m_operand).clone();
				break;

			case 7:
				result.m_operand = ((ValueSetQuery) m_operand).clone();
				break;

			case 52:
				// Local-variable operands carry a plain Integer id.
				result.m_operand = new Integer(getIntValue());
				break;

			default:
				// Any code without a case here drops the payload, so the clone holds null.
				result.m_operand = null;
				break;
			}
		}
		return (Object) result;
	}

	/*
	 * Compares operand type and operand value.
	 */
	public boolean equals(Object obj) {
		// The instanceof test also returns false for null before the cast below.
		if (!(obj instanceof ArithmeticOrRelationalOperand))
			return false;
		if (this == obj) 
			return true;
		ArithmeticOrRelationalOperand that = (ArithmeticOrRelationalOperand) obj;
		return new EqualsBuilder()
			.append(this.m_operandType,that.m_operandType)
			.append(this.m_operand,that.m_operand)
			.isEquals();
	}
	
	public int hashCode() {
		// Uses the same two fields as equals, so equal operands give equal hash codes.
		return new HashCodeBuilder(17, 37).
			append(this.m_operandType).
			append(this.m_operand).
			toHashCode();
	}
	
	/**
	 * Converts a variant structure to Java types.
	 */
	void fromVariant(Object[] arVariant, final ARServerUser context) {
	    if (arVariant == null) // null check
	        return;
	    
	    int operandTypeInt;
	    operandTypeInt = ConversionUtil.getIntValue(ARTypeMgr.GetAt(arVariant, 0));
	    // The type is set from the code before the switch, so even a code with no case below
	    // updates the type.
	    m_operandType = OperandType.getOperandType(operandTypeInt);
	    Object opvar = ARTypeMgr.GetAt(arVariant, 1);
	    
	    switch (operandTypeInt) {
		// The following are datatypes with integer values.
		case 1:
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
		case 50:
		case 51:
		case 99:
			// All field-id kinds, 12 to 26 included, are read back as plain Integers, never as
			// QueryFormField.
			m_operand = new Integer(ConversionUtil.getIntValue(opvar));
			break;
			
		case 52:
			m_operand = new Integer(ConversionUtil.getIntValue(opvar));
			break;
			
		case 2:
			m_operand = (Value) ARTypeMgr.getInstance().ObjectFromVariant(
					Value.class, opvar, context);
			break;
			
		case 3:
			m_operand = (ArithmeticOperationInfo) ARTypeMgr.getInstance()
					.ObjectFromVariant(ArithmeticOperationInfo.class,
							opvar, context);
			break;
		case 4:
			m_operand = (StatusHistoryValueIndicator) ARTypeMgr
					.getInstance().ObjectFromVariant(
							StatusHistoryValueIndicator.class, opvar,
							context);
			break;
		case 5:
			m_operand = (List<Value>) ARTypeMgr.getInstance()
					.ObjectListFromVariant(Value.class, opvar, context);
			break;
			
		case 6:
		case 54:
		case 55:
		case 56:
			m_operand = (CurrencyPartInfo) ARTypeMgr.getInstance()
					.ObjectFromVariant(CurrencyPartInfo.class, opvar,
							context);
			break;
			
		case 53:
			m_operand = (QueryInfo) ARTypeMgr.getInstance()
					.ObjectFromVariant(QueryInfo.class, opvar, context);
			break;
		// Other codes, 7 among them, leave m_operand as it was.
		default: // nothing to do
			break;
		}
	}
	
	/**
	 * Converts Java types to its equivalent variant structure.
	 */
	Object toVariant(ARServerUser context) {
		int arraySize = 2;
		Object[] arVariant = new Object[arraySize];
		int operandTypeInt = this.getTypeInt();
		// Slot 0 carries the code and slot 1 the payload, the same layout fromVariant reads.
		arVariant[0] = new Integer(operandTypeInt);

		switch (operandTypeInt) {
		case 2:
			arVariant[1] = ARTypeMgr.getInstance().ObjectToVariant(m_operand, context);
			break;
		case 1:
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
		case 50:
		case 51:
		case 99:
			// ConversionUtil turns the stored Integer into an int for the variant.
			arVariant[1] = new Integer(ConversionUtil.getIntValue(m_operand));;
			break;
		case 52:
			arVariant[1] = new Integer(ConversionUtil.getIntValue(m_operand));
			break;
		case 3:
			arVariant[1] = ARTypeMgr.getInstance().ObjectToVariant(
					m_operand, context);
			break;
		case 4:
			arVariant[1] = ARTypeMgr.getInstance().ObjectToVariant(
					m_operand, context);
			break;
		case 5:
			arVariant[1] = ARTypeMgr.getInstance().ObjectListToVariant(
					(List<Value>) m_operand, context);
			break;
		case 6:
		case 54:
		case 55:
		case 56:
			arVariant[1] = ARTypeMgr.getInstance().ObjectToVariant(
					m_operand, context);
			break;
		case 53:
			arVariant[1] = ARTypeMgr.getInstance().ObjectToVariant(
					m_operand, context);
			break;
		// Codes with no case, 7 among them, leave slot 1 null.
		default:
			// do nothing
		}
		return (Object) arVariant;
	}
	
	/**
	 * Static method that constructs a new Java object from Variant structure.
	 */
	static ArithmeticOrRelationalOperand createInstance(Object[] operand, ARServerUser context) {
		// A null array gives null rather than an empty operand.
		if (operand == null) {
			return null;
		}
		ArithmeticOrRelationalOperand relOperand = new ArithmeticOrRelationalOperand();
		// Arrays of any other length give an operand with null type and payload.
		if (operand.length == 2) {
			relOperand.fromVariant(operand, context);
		}
		return relOperand;
	}
	
	/*
	 * Creates a readable representation of ArithmeticOrRelationalOperand
	 */
	public String toString() {
		 // The output layout comes from the style held by Config.
		 return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
		   .append("Operand Type", m_operandType)     
		   .append("Operand", m_operand)     
		   .toString();
	}

}
