/*
 * Holds one node of a qualifier tree, where the operation code decides what the two operand slots
 * hold. AND and OR use both slots as nested QualifierInfo nodes; NOT keeps its single nested node
 * in the left slot; REL_OP keeps a RelationalOperationInfo and FROM_FIELD a
 * QualifierFromFieldInfo, both in the left slot. fromVariant and toVariant move a node to and from
 * a two-element array [operation, payload] through ARTypeMgr, recursing into child nodes, and
 * createInstance turns an array whose code is NONE into a null qualifier.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class QualifierInfo implements IARQualifierOperand, Cloneable, Serializable
{
  private static final long serialVersionUID = 8305394825364760220L;
  private int               m_operation;
  private IARQualifierOperand m_operandLeft;
  private IARQualifierOperand m_operandRight;
  /* qualification operations */
  /** @cond DEV */
  public static final int   AR_COND_OP_NONE          = 0;
  public static final int   AR_COND_OP_AND           = 1;
  public static final int   AR_COND_OP_OR            = 2;
  public static final int   AR_COND_OP_NOT           = 3;
  public static final int   AR_COND_OP_REL_OP        = 4;
  public static final int   AR_COND_OP_FROM_FIELD    = 5;  
  public static final int   AR_COND_OP_MAX           = 5;
  /** @endcond */ 
  public QualifierInfo()
  {

  }

  /**
   * Only this constructor checks the code against 0..5 and throws IllegalArgumentException outside
   * it; setOperation stores any value unchecked.
   */
  public QualifierInfo(int operation, QualifierInfo operandLeft, QualifierInfo operandRight) throws IllegalArgumentException
  {
    if ( validate( operation ) ) {
    m_operation = operation;
    m_operandLeft = operandLeft;
    m_operandRight = operandRight;
    } else {
      throw new IllegalArgumentException( "invalid operation in Qualifierinfo constructor" );
    }
  }
  
  /**
   * The relational operation goes in the left slot and the right slot stays null;
   * getRelationalOperationInfo reads it back.
   */
  public QualifierInfo(RelationalOperationInfo relop)
  {
    m_operation = AR_COND_OP_REL_OP;
    m_operandLeft = relop;
  }
  
  public QualifierInfo(QualifierFromFieldInfo fieldInfo)
  {
    m_operation = AR_COND_OP_FROM_FIELD;
    m_operandLeft = fieldInfo;
  }

  public int getOperation()
  {
    return m_operation;
  }

  public void setOperation(int operation)
  {
    m_operation = operation;
  }

  public void setLeftOperand(QualifierInfo leftOperand)
  {
    m_operandLeft = leftOperand;
  }

  public void setRightOperand(QualifierInfo rightOperand)
  {
    m_operandRight = rightOperand;
  }
  
  /**
   * The cast throws ClassCastException when the node is REL_OP or FROM_FIELD, because the left
   * slot then holds a different operand type.
   */
  public QualifierInfo getLeftOperand()
  {
    return (QualifierInfo)m_operandLeft;       
  }

    public QualifierInfo getRightOperand()
  {
    return (QualifierInfo)m_operandRight;
  }
    
  /**
   * NOT shares the left slot, so this returns the same object as getLeftOperand.
   */
  public QualifierInfo getNotOperand()
  {
    return (QualifierInfo)m_operandLeft;
  }  

  public RelationalOperationInfo getRelationalOperationInfo()
  {
    return (RelationalOperationInfo)m_operandLeft;
  }  
  
  public QualifierFromFieldInfo getFromFieldInfo()
  {
    return (QualifierFromFieldInfo)m_operandLeft;
  }  
  
  /**
   * Bounds are inclusive: 0 and 5 pass, while -1 and 6 fail.
   */
  private boolean validate( int operation ) {
    if ( operation < AR_COND_OP_NONE || operation > AR_COND_OP_MAX ) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Clone the qualifier
   * 
   * @see java.lang.Object#clone()
   */
  public Object clone() throws CloneNotSupportedException
  {
    // super.clone copies the operation code; the operand references it shares are then replaced
    // with deep copies so the clone's tree is independent.
    QualifierInfo cloneObj = (QualifierInfo) super.clone();

    if (m_operandLeft != null)
    {
      // The copy is chosen by runtime type, and any left operand that is neither QualifierInfo nor
      // QualifierFromFieldInfo is cast to RelationalOperationInfo.
      if(m_operandLeft instanceof QualifierInfo)
        cloneObj.m_operandLeft = (IARQualifierOperand)((QualifierInfo)m_operandLeft).clone();
      else if(m_operandLeft instanceof QualifierFromFieldInfo) 
        cloneObj.m_operandLeft = (IARQualifierOperand)((QualifierFromFieldInfo)m_operandLeft).clone();
      else
        cloneObj.m_operandLeft = (IARQualifierOperand)((RelationalOperationInfo)m_operandLeft).clone();
    }

    if (m_operandRight != null)
    {
      // The right slot is only filled with QualifierInfo nodes (AND or OR), so this cast holds for
      // trees built through this class.
      cloneObj.m_operandRight = (IARQualifierOperand)((QualifierInfo)m_operandRight).clone();
    }

    return cloneObj;
  }
  
	public boolean equals(Object other) {
		// A NONE node counts as equal to null, so an empty qualifier and an absent one compare
		// equal when the empty one is the receiver.
		if (other == null && m_operation == AR_COND_OP_NONE) {
			return true;
		}

		if (other == null) {
			return false;
		}

		if (! (other instanceof QualifierInfo)) {
			return false;
		}

		if (this == other) {
			return true;
		}

		QualifierInfo rhs = (QualifierInfo) other;
		return new EqualsBuilder().append(m_operation, rhs.m_operation).append(
				m_operandLeft, rhs.m_operandLeft).append(m_operandRight,
				rhs.m_operandRight).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder(17, 37).append(m_operation).append(
				m_operandLeft).append(m_operandRight).toHashCode();
	}
	
  void fromVariant(Object[] in, ARServerUser arServerUser)
  {  
    if(in == null)
      return;
    
    // Element 0 carries the operation code; element 1 carries a payload whose shape depends on
    // that code.
    m_operation = ConversionUtil.getIntValue(ARTypeMgr.GetAt(in, 0));
    Object varRightLeft = ARTypeMgr.GetAt(in, 1);
    switch(m_operation)
    {
      case QualifierInfo.AR_COND_OP_AND:
      case QualifierInfo.AR_COND_OP_OR:
        // For AND and OR the payload is itself a two-element array: index 0 is the left subtree,
        // index 1 the right.
        this.m_operandLeft = ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, ARTypeMgr.GetAt(varRightLeft, 0), arServerUser);
        this.m_operandRight = ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, ARTypeMgr.GetAt(varRightLeft, 1), arServerUser);
        break;
      case QualifierInfo.AR_COND_OP_NOT:
        this.m_operandLeft = ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, varRightLeft, arServerUser);
        break;
      case QualifierInfo.AR_COND_OP_REL_OP:
        this.m_operandLeft = ARTypeMgr.getInstance().ObjectFromVariant(RelationalOperationInfo.class, varRightLeft, arServerUser);
        break;
      case QualifierInfo.AR_COND_OP_FROM_FIELD:
        // The field payload is wrapped in a one-element array to match the single fieldId member
        // of its struct. Codes outside AND to FROM_FIELD leave both operands as they were.
        this.m_operandLeft = ARTypeMgr.getInstance().ObjectFromVariant(QualifierFromFieldInfo.class, new Object[]{varRightLeft}, arServerUser);
        break;      
    }
  }
 
  Object toVariant(ARServerUser arServerUser)
  {   
    // For NONE or any unhandled code, out[1] stays null and only the code is sent.
    Object[] out = new Object[2];

    int op = this.getOperation();
    out[0] = new Integer(op);
    switch(op)
    {
      case QualifierInfo.AR_COND_OP_AND:
      case QualifierInfo.AR_COND_OP_OR:
        Object[] rightLeft = new Object[2];
        rightLeft[0] = ARTypeMgr.getInstance().ObjectToVariant(this.m_operandLeft, arServerUser);
        rightLeft[1] = ARTypeMgr.getInstance().ObjectToVariant(this.m_operandRight, arServerUser);
        out[1] = rightLeft;
        break;
      case QualifierInfo.AR_COND_OP_NOT:
        out[1] = ARTypeMgr.getInstance().ObjectToVariant(this.m_operandLeft, arServerUser);
        break;
      case QualifierInfo.AR_COND_OP_REL_OP:
        out[1] = ARTypeMgr.getInstance().ObjectToVariant((RelationalOperationInfo)this.m_operandLeft, arServerUser);
        break;
      case QualifierInfo.AR_COND_OP_FROM_FIELD:
        out[1] = ARTypeMgr.getInstance().ObjectToVariant((QualifierFromFieldInfo)this.m_operandLeft, arServerUser);
        break;    
    }    
    return out;
  }  

  static QualifierInfo createInstance(Object[] _in, ARServerUser arServerUser)
  {
    // A null array or code NONE yields null, not an empty node; an array whose length is not 2
    // yields a node left at the default operation 0.
    if(_in == null || ConversionUtil.getIntValue(ARTypeMgr.GetAt(_in,0)) == AR_COND_OP_NONE)
      return null;
    QualifierInfo q1 = new QualifierInfo();
    if(_in.length == 2)
      q1.fromVariant(_in, arServerUser);
    return q1;
  }  
  
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance()
				.getToStringStyle()).append("Operation", m_operation).append(
				"Operand Left", m_operandLeft).append("Operand Right",
				m_operandRight).toString();
	}  
}
