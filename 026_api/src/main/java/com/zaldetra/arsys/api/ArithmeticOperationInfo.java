package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Information for an operation. Models an operation and its decription in an
 * Expression.
 */
public class ArithmeticOperationInfo implements Cloneable, Serializable {

    /**
     * Changing this value breaks deserialization of instances serialized with the current value.
     */
    private static final long serialVersionUID = 8565634548350997817L;
    
	/**
	 * The operation to carry out. One of ARITH_OP types.
	 * 
	 */
	private int m_operation;

	/**
	 * The left operand. Not read for negation.
	 * 
	 */
	private ArithmeticOrRelationalOperand m_operandLeft;

	/**
	 * The right operand.
	 * 
	 */
	private ArithmeticOrRelationalOperand m_operandRight;

	/**
	 * These codes are also the integer at slot 0 of the variant form.
	 */
	public static final int AR_ARITH_OP_ADD = 1;

	public static final int AR_ARITH_OP_SUBTRACT = 2;

	public static final int AR_ARITH_OP_MULTIPLY = 3;

	public static final int AR_ARITH_OP_DIVIDE = 4;

	public static final int AR_ARITH_OP_MODULO = 5;

	public static final int AR_ARITH_OP_NEGATE = 6;

    /**
     * Create a default arithmetic operation object.
     */
    public ArithmeticOperationInfo() {
        m_operation = 0;
        m_operandLeft = null;
        m_operandRight = null;
    }

    /**
     * Create a arithmetic operation object and initialize with the correct
     * values.
     * 
     * @param operation
     * @param leftOperand
     * @param rightOperand
     */
    public ArithmeticOperationInfo(int operation, ArithmeticOrRelationalOperand leftOperand,
            ArithmeticOrRelationalOperand rightOperand) throws IllegalArgumentException {
        // Only this constructor validates. The default constructor leaves operation 0, and
        // setOperation stores any value unchecked.
        if(false == isValidOperation(operation)) {
            throw new IllegalArgumentException("invalid operation in ArithmeticOperationInfo constructor");
        }        
        m_operation = operation;
        m_operandLeft = leftOperand;
        m_operandRight = rightOperand;
    }

    /**
     * Get the left operand of this arithmetic operation.
     * 
     * @return
     */
    public ArithmeticOrRelationalOperand getLeftOperand() {
        return m_operandLeft;
    }

    /**
     * Get the right operand of this arthmetic operation.
     * 
     * @return
     */
    public ArithmeticOrRelationalOperand getRightOperand() {
        return m_operandRight;
    }

    /**
     * Get the arithmetic operation type value. One of the AR_ARITH_OP types.
     * 
     * @return
     */
    public int getOperation() {
        return m_operation;
    }

    /**
     * Accepts only 1 to 6, ADD through NEGATE. This relies on the codes being contiguous, so a new
     * code outside that range needs a wider check. Example: 0, the value the default constructor
     * sets, is rejected.
     */
    private boolean isValidOperation(int op) {
        if(op < AR_ARITH_OP_ADD || op > AR_ARITH_OP_NEGATE) {
            return false;
        } else {
            return true;
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the operation code. The operands are then cloned so the copy can be
        // changed without affecting the original. Null operands stay null.
        ArithmeticOperationInfo clone = (ArithmeticOperationInfo) super.clone();
        if(m_operandLeft != null) {
            clone.m_operandLeft = (ArithmeticOrRelationalOperand) m_operandLeft
                    .clone();
        }
        if(m_operandRight != null) {
            clone.m_operandRight = (ArithmeticOrRelationalOperand) m_operandRight
                    .clone();
        }
        return clone;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(final Object other) {
        if(!(other instanceof ArithmeticOperationInfo)) {
            return false;
        }
        if(this == other) {
            return true;
        }
        ArithmeticOperationInfo rhs = (ArithmeticOperationInfo) other;
        return new EqualsBuilder().append(this.m_operation, rhs.m_operation)
                .append(this.m_operandLeft, rhs.m_operandLeft).append(
                        this.m_operandRight, rhs.m_operandRight).isEquals();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Uses the same three fields as equals, so equal objects hash alike.
        return new HashCodeBuilder(17, 37).append(this.m_operation).append(
                this.m_operandLeft).append(this.m_operandRight).toHashCode();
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
        m_operation = ConversionUtil.getIntValue(ARTypeMgr.GetAt(arEntityVar,
                0));
        // For negation slot 1 is not read, so the left operand keeps its current value (null on an
        // instance from createInstance). Slot 2 carries the single operand of the unary operation.
        if(m_operation != AR_ARITH_OP_NEGATE) { // no first operand for unary
            // operation
            m_operandLeft = ARTypeMgr
                    .getInstance().ObjectFromVariant(
                            ArithmeticOrRelationalOperand.class,
                            ARTypeMgr.GetAt(arEntityVar, 1), context);
        }
        m_operandRight = ARTypeMgr
                .getInstance().ObjectFromVariant(
                        ArithmeticOrRelationalOperand.class,
                        ARTypeMgr.GetAt(arEntityVar, 2), context);
    }

    /**
     * Convert the object to values.
     * 
     * @param context
     * @return
     */
    Object toVariant(ARServerUser context) {
        // Always three slots, [operation, left, right], the order fromVariant reads. The left slot
        // is written even for negation.
        return new Object[] {
                Integer.valueOf(getOperation()),
                ARTypeMgr.getInstance().ObjectToVariant(m_operandLeft,
                        context),
                ARTypeMgr.getInstance().ObjectToVariant(m_operandRight,
                        context) };
    }

    /**
     * Create an instance of the object from values.
     * 
     * @param arEntityVar
     * @param context
     * @return
     */
    static ArithmeticOperationInfo createInstance(Object[] arEntityVar,
            ARServerUser context) {
        if(arEntityVar == null) {
            return null;
        }
        ArithmeticOperationInfo value = new ArithmeticOperationInfo();
        // Any other length gives an instance with operation 0 and null operands, not null. Only a
        // null array yields null.
        if(arEntityVar.length == 3) { // validation
            value.fromVariant(arEntityVar, context); // fill values
        }
        return value;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
                .append("Operation", this.m_operation).append("Operand Left",
                        this.m_operandLeft).append("Operand Right",
                        this.m_operandRight).toString();
    }

    /**
     * Sets the left operand of this arithmetic operation.
     * 
     * @param operand the operand.
     */
    public void setOperandLeft(ArithmeticOrRelationalOperand operand) {
        m_operandLeft = operand;
    }

    /**
     * Sets the right operand of this arthmetic operation.
     * 
     * @param operand the operand.
     */
    public void setOperandRight(ArithmeticOrRelationalOperand operand) {
        m_operandRight = operand;
    }

    /**
     * Sets the arithmetic operation type value. One of the AR_ARITH_OP types.
     * 
     * @param operation
     */
    public void setOperation(int operation) {
        m_operation = operation;
    }    
}
