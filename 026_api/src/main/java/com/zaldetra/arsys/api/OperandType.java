/*
 * Maps integer operand codes to shared OperandType constants and back, through toInt and
 * getOperandType. The integer code is the only state, and equals and hashCode use nothing else, so
 * two instances with the same code are interchangeable.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Type of an operand, identified by its integer value.
 * <p>
 */
public final class OperandType implements Serializable  
{

	private static final long serialVersionUID = -3964401280982522339L;
    /**
     * For each of these codes, getOperandType returns this same shared instance.
     */
    public static final OperandType FIELDID = new OperandType(1);
    public static final OperandType VALUE = new OperandType(2);
    public static final OperandType ARITHMETIC_OP = new OperandType(3);
    public static final OperandType STATUS_HISTORY = new OperandType(4);
    public static final OperandType VALUE_SET = new OperandType(5);
    public static final OperandType CURRENCY_FLD = new OperandType(6);
    public static final OperandType FIELDID_TRANSACTION = new OperandType(50);
    public static final OperandType FIELDID_DB = new OperandType(51);
    public static final OperandType LOCAL_VARIABLE = new OperandType(52);
    public static final OperandType QUERY_INFO = new OperandType(53);
    public static final OperandType CURRENCY_FLD_TRAN = new OperandType(54);
    public static final OperandType CURRENCY_FLD_DB = new OperandType(55);
    public static final OperandType CURRENCY_FLD_CURRENT = new OperandType(56);
    public static final OperandType FIELDID_CURRENT = new OperandType(99);
    
    /**
     * The integer code; it is set once in the constructor and never changed afterwards.
     */
    private int type;
    public int toInt()
    {
    	return type;
    }
    /**
     * Being private, the constructor lets only the constants and getOperandType create instances.
     */
    private OperandType(int t)
    {
        this.type = t;
    }

    /**
     * Returns a OperandType object based on the passed in value. Values from 12 through 26
     * create a new operand type; other unknown values return null.
     * @param typeID operand type value
     * @return the operand type, or null
     */
    public static OperandType getOperandType(int typeID)
    {
        OperandType type = null;
        // The cases are not in numeric order, but each known code maps to its own constant, so
        // order makes no difference.
        switch(typeID)
        {
	        case 1:
	            type = FIELDID;
	            break;
	        case 2:
	            type = VALUE;
	            break;
	        case 50:
	        	type = FIELDID_TRANSACTION;
	        	break;
	        case 51:
	        	type = FIELDID_DB;
	        	break;
	        case 52:
	        	type = LOCAL_VARIABLE;
	        	break;
	        case 3:
	            type = ARITHMETIC_OP;
	            break;
	        case 4:
	            type = STATUS_HISTORY;
	            break;
	        case 5:
	            type = VALUE_SET;
	            break;
	        case 53:
	            type = QUERY_INFO;
	            break;
	        case 6:
	            type = CURRENCY_FLD;
	            break;
	        case 54:
	            type = CURRENCY_FLD_TRAN;
	            break;
	        case 56:
	            type = CURRENCY_FLD_CURRENT;
	            break;
	        case 55:
	        	type = CURRENCY_FLD_DB;
	            break;
	        case 99:
	        	type = FIELDID_CURRENT;
	            break;
	        default:
	            // Codes 12 through 26 have no constant, so each call builds a new object. For
	            // example, two calls with 15 give two distinct objects that equals treats as
	            // equal, so compare them with equals rather than ==. Any other unknown code, such
	            // as 0, 7 or -1, yields null, which callers must check.
	            if(typeID >= 12 && typeID <= 26)
	            {
	                type = new OperandType(typeID);
	            } else
	            {
	                type = null;
	            }
	            break;
        }
        return type;
    }

    /**
     * toString
     * @return String
     */
    @Override
    public String toString() {
        // The output format comes from the style held by the Config singleton, so it changes with
        // that configuration.
        return new ToStringBuilder(this,
        	Config.getInstance().getToStringStyle()).
        	append("type", type).toString();
    }
    
    /**
     * Compare OperandType with an object
     * @param object OperandType 
     * @return true if the objects match
     */    
    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false without any cast.
        if( !(object instanceof OperandType)) {
            return false;
        }
        if(this == object) {
            return true;
        }
        OperandType rhs = (OperandType) object;
        return new EqualsBuilder()
            .append(this.type, rhs.type)
            .isEquals();
    }

    /**
     * Return the hashCode for this type.
     * <p>
     * @return <tt>int</tt> containing the hashCode
     * of this object
     */
    @Override
    public int hashCode() {
        // The hash uses only the code, matching equals, so equal operand types land in the same
        // hash bucket.
        return new HashCodeBuilder(17, 37)
        .append(type)
        .toHashCode();
    }
}
