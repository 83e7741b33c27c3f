package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The RelationalOperationInfo class represents a relational operation (eg AR_REL_OP_EQUAL) between a left and a right operand of a qualification.
 */
public class RelationalOperationInfo
        implements IARQualifierOperand, Cloneable, Serializable
{
    private static final long                        serialVersionUID = 4521340937557441828L;

    /**
     * 0 after the no-argument constructor; createInstance treats an operation of 0 as no relation
     * at all.
     */
    private int                               m_operation;

    private ArithmeticOrRelationalOperand m_operandLeft;

    private ArithmeticOrRelationalOperand m_operandRight;

    /**
     * This is an RelationalOpInfo constant used for speciffying the AR_REL_OP_EQUAL operator.
     */
    public static final int AR_REL_OP_EQUAL         = 1;

    /**
     * This is an RelationalOpInfo constant indicating that the current value of a fieldId is greater than the value in this qualification entry for the query to be satisfied.
     */
    public static final int AR_REL_OP_GREATER       = 2;

    /**
     * This is an RelationalOpInfo constant indicating that the current value of the fieldId is greater than or equal to the value in this qualification entry for the query to be satisfied.
     */
    public static final int AR_REL_OP_GREATER_EQUAL = 3;

    /**
     * This is an RelationalOpInfo constant indicating that the current value of a fieldId is less than the value in this qualification entry for the query to be satisfied.
     */
    public static final int AR_REL_OP_LESS          = 4;

    /**
     * This is an RelationalOpInfo constant indicating that the current value of the fieldId is less than or equal to the value in this qualification entry for the query to be satisfied.
     */
    public static final int AR_REL_OP_LESS_EQUAL    = 5;

    /**
     * This is an RelationalOpInfo constant indicating that the current value of the fieldId is NOT equal to the value in this qualification entry for the query to be satisfied.
     */
    public static final int AR_REL_OP_NOT_EQUAL     = 6;

    /**
     * This is an RelationalOpInfo constant indicating the specified search arguments is to be interpreted as a string that may include any number of wildcard characters (*) anywhere in the search string.
     */
    public static final int AR_REL_OP_LIKE          = 7;
    
    /**
     * This is an RelationalOpInfo constant indicating the specified search arguments contains one o
     * more items separated by white spaces and the search string will return records with any
     * of the keywords contained in the field.
     */
    public static final int AR_REL_OP_IN            = 8;

    /**
     * This is an RelationalOpInfo constant indicating the specified search arguments contains one o
     * more items separated by white spaces and the search string will return records with any
     * values other than keywords contained in the field.
     */
    public static final int AR_REL_OP_NOT_IN        = 9;


    /**
     * Constructs an empty RelationalOperationInfo object.
     */
    public RelationalOperationInfo()
    {    	
    }

    /**
     * constuctor to take the type of relationship (eg AR_REL_OP_EQUAL), FIelId or Value of the left side and FIeldId or Value of the right side of the relationship.
     *
     * @param operation relationship
     * @param leftOp Operand Info detailing the left side relationship
     * @param rightOp Operand Info detailing the right side relationship
     * @exception java.lang.IllegalArgumentException Thrown if operation is not a valid operation.
     */
    public RelationalOperationInfo(int operation, ArithmeticOrRelationalOperand leftOp, ArithmeticOrRelationalOperand rightOp)
            throws java.lang.IllegalArgumentException
    {
        // Only the operation is checked; null operands are accepted and stored as given.
        if (!isValidOperation(operation))
            throw new IllegalArgumentException("invalid operation in Qualifierinfo constructor");

        m_operation = operation;
        m_operandLeft = leftOp;
        m_operandRight = rightOp;
    }

    /**
     * Sets the Qualifier Operation (eg AR_REL_OP_EQUAL)
     *
     * @param operation Relationship
     */
    public void setOperation(int operation)
    {
        // Unlike the constructor, this stores any int without a range check, and toVariant writes
        // it out as is.
        m_operation = operation;
    }

    /**
     * Set the Left side operand of the Qualifier
     *
     * @param leftOp Left side operand of the relationship
     */
    public void setLeftOperand(ArithmeticOrRelationalOperand leftOp)
    {
        m_operandLeft = leftOp;
    }

    /**
     * Set the right side operand of the Qualifier
     *
     * @param rightOp the right side operand of the relationship
     */
    public void setRightOperand(ArithmeticOrRelationalOperand rightOp)
    {
        m_operandRight = rightOp;
    }

    /**
     * Returns the Left operand of this correlation
     *
     * @return Left operand of this Relationship
     */
    public ArithmeticOrRelationalOperand getLeftOperand()
    {
        return m_operandLeft;
    }

    /**
     * Gets the right operand of this Relationship
     *
     * @return right operand of this Relationship
     */
    public ArithmeticOrRelationalOperand getRightOperand()
    {
        return m_operandRight;
    }

    /**
     * Returns the Operation or Relationship (eg AR_REL_OP_EQUAL)
     *
     * @return Type of correlation
     */
    public int getOperation()
    {
        return m_operation;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("Operation", m_operation)
            .append("Operand Left", m_operandLeft)
            .append("Operand Right", m_operandRight)
            .toString();
    }

        
    /**
     * Valid codes are the range AR_REL_OP_EQUAL (1) to AR_REL_OP_NOT_IN (9) inclusive. A new
     * operator code above 9 needs this upper bound moved.
     */
    private boolean isValidOperation(int aRelationship)
    {
        if (aRelationship < AR_REL_OP_EQUAL || aRelationship > AR_REL_OP_NOT_IN)
            return false;
        return true;
    }

    /**
     * Return a clone copy of this object
     *
     * @return the copy
     * @exception CloneNotSupportedException
     */
    public Object clone()
    	throws CloneNotSupportedException
    {
        RelationalOperationInfo other;
        // super.clone copies the operation and the operand references. The operands are then
        // replaced with their own clones so the copy shares neither with this object; null
        // operands stay null.
        other = (RelationalOperationInfo) super.clone();

        if (m_operandLeft != null)
        {
            other.m_operandLeft = (ArithmeticOrRelationalOperand) m_operandLeft.clone();
        }

        if (m_operandRight != null)
        {
            other.m_operandRight = (ArithmeticOrRelationalOperand) m_operandRight.clone();
        }

        return other;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        // Also rejects null. Operands are compared with their own equals, and hashCode uses the
        // same three fields, so equal objects hash alike.
        if (!(obj instanceof RelationalOperationInfo))
        {
            return false;
        }
        
        if (this == obj)
        {
            return true;
        }
        
        RelationalOperationInfo qualifierInfo = (RelationalOperationInfo) obj;
        return new EqualsBuilder().append(m_operation, qualifierInfo.m_operation)
                                  .append(m_operandLeft, qualifierInfo.m_operandLeft)
                                  .append(m_operandRight, qualifierInfo.m_operandRight)
                                  .isEquals();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37).append(m_operation)
                                          .append(m_operandLeft)
                                          .append(m_operandRight)
                                          .toHashCode();
    }

    /*
     * Fills this object from its variant array form: operation, left operand, right operand.
     */
    void fromVariant(Object[] aVarray, ARServerUser aContext)
    {
        // A null array leaves the object unchanged.
        if (aVarray == null)
            return;

        // Slot order must match toVariant: 0 operation, 1 left operand, 2 right operand. The
        // operation is read without the constructor's range check.
        m_operation = ConversionUtil.getIntValue(ARTypeMgr.GetAt(aVarray,0));
        m_operandLeft = ARTypeMgr.getInstance().ObjectFromVariant(ArithmeticOrRelationalOperand.class, ARTypeMgr.GetAt(aVarray, 1), aContext); 
        m_operandRight = ARTypeMgr.getInstance().ObjectFromVariant(ArithmeticOrRelationalOperand.class, ARTypeMgr.GetAt(aVarray, 2), aContext);
    }

    Object toVariant(ARServerUser aContext)
    {
        // Always three slots, the length createInstance requires to read the operands back. A
        // default object writes operation 0, so createInstance turns it back into null, not an
        // empty object.
        Object[] valArray = new Object[3];
        valArray[0] = getOperation();
        valArray[1] = ARTypeMgr.getInstance().ObjectToVariant(m_operandLeft, aContext);
        valArray[2] = ARTypeMgr.getInstance().ObjectToVariant(m_operandRight, aContext);
        return valArray;
    }

    /*
     * Builds an instance from its variant array form; returns null when the array is null or the operation is 0.
     */
    static RelationalOperationInfo createInstance(Object[] aVarray, ARServerUser aContext)
    {
        RelationalOperationInfo rel = null;

        if (aVarray == null)
        {
            return null;
        }
        
        // An operation code of 0 means no relation, and the result stays null.
        if (ConversionUtil.getIntValue(ARTypeMgr.GetAt(aVarray, 0)) != 0)
        {
            rel = new RelationalOperationInfo();
            // With any length other than 3, the new object keeps its defaults: operation 0 and
            // null operands, not the code read above.
            if (aVarray.length == 3)
            {
                rel.fromVariant(aVarray, aContext);
            }
        }

        return rel;
    }
}
