/*
 * An arithmetic assignment: an int operation code applied to a left and a right AssignInfo
 * operand. fromVariant and toVariant move it to and from a three-slot array laid out as operation,
 * left, right, with the operands converted through ARTypeMgr, so the two stay in step.
 * createInstance only fills an object from an array of exactly that length. Besides plain
 * equality, a second equals passes form names and workflow tags down to the operands' own
 * comparison.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ArithOpAssignInfo implements Cloneable, Serializable
{
   private static final long serialVersionUID = 5951774369399010732L;
   private int m_operation;
   private AssignInfo m_operandLeft;
   private AssignInfo m_operandRight;
   
   /**
    * Leaves operation 0 and both operands null, the state createInstance returns when the array is
    * not three long.
    */
   public ArithOpAssignInfo()
   {
   }
   
   public ArithOpAssignInfo(int operation, AssignInfo leftOp, AssignInfo rightOp)
   {
      m_operation = operation;
      m_operandLeft = leftOp;
      m_operandRight = rightOp;
   }
   
   public int getOperation()
   {
      return m_operation;
   }
   
   public void setOperation(int operation)
   {
      m_operation = operation;
   }
   
   public AssignInfo getOperandLeft()
   {
      return m_operandLeft;
   }
   
   public void setOperandLeft(AssignInfo operandLeft)
   {
      m_operandLeft = operandLeft;
   }
   
   public AssignInfo getOperandRight()
   {
      return m_operandRight;
   }
   
   public void setOperandRight(AssignInfo operandRight)
   {
      m_operandRight = operandRight;
   }
   
   /**
    * super.clone copies the operation; each operand that is not null is then replaced by its own
    * clone so the copy shares no operand with the original.
    */
   public Object clone() throws CloneNotSupportedException
   {
      ArithOpAssignInfo result = (ArithOpAssignInfo)super.clone();
      if (m_operandLeft != null)
         result.m_operandLeft = (AssignInfo)m_operandLeft.clone();
      if (m_operandRight != null)
         result.m_operandRight = (AssignInfo)m_operandRight.clone();
      return result;
   }
   
   public boolean equals(Object obj)
   {
      if (!(obj instanceof ArithOpAssignInfo))
         return false;
      if (this == obj)
         return true;
      ArithOpAssignInfo temp = (ArithOpAssignInfo)obj;
      return (new EqualsBuilder()).append(m_operation, temp.m_operation).append(m_operandLeft, temp.m_operandLeft).append(m_operandRight, temp.m_operandRight).isEquals();
   }
   
   /**
    * Unlike the one-argument equals, this checks identity first and compares operands through
    * AssignInfo's equals with the two form names and workflow tags; a null operand matches only a
    * null operand.
    */
   public boolean equals(Object obj, String leftFormName, String leftWorkflowTag, String rightFormName, String rightWorkflowTag)
   {
      if (this == obj)
         return true;
      if (obj == null || !(obj instanceof ArithOpAssignInfo))
         return false;
      ArithOpAssignInfo temp = (ArithOpAssignInfo)obj;
      return m_operation == temp.m_operation
            && (m_operandLeft == null ? temp.m_operandLeft == null : m_operandLeft.equals(temp.m_operandLeft, leftFormName, leftWorkflowTag, rightFormName, rightWorkflowTag))
            && (m_operandRight == null ? temp.m_operandRight == null : m_operandRight.equals(temp.m_operandRight, leftFormName, leftWorkflowTag, rightFormName, rightWorkflowTag));
   }
   
   public int hashCode()
   {
      return (new HashCodeBuilder(17, 37)).append(m_operation).append(m_operandLeft).append(m_operandRight).toHashCode();
   }
   
   /**
    * Reads slot 0 as the operation and slots 1 and 2 as the left and right operands; a null array
    * leaves every field as it was.
    */
   void fromVariant(Object[] variant, ARServerUser user)
   {
      if (variant == null)
         return;
      m_operation = ConversionUtil.getIntValue(ARTypeMgr.GetAt(variant, 0));
      m_operandLeft = ARTypeMgr.getInstance().ObjectFromVariant(AssignInfo.class, ARTypeMgr.GetAt(variant, 1), user);
      m_operandRight = ARTypeMgr.getInstance().ObjectFromVariant(AssignInfo.class, ARTypeMgr.GetAt(variant, 2), user);
   }
   
   /**
    * Writes the same order fromVariant reads, so an object converted out and back keeps its
    * operation and the place of each operand.
    */
   Object toVariant(ARServerUser user)
   {
      Object ret[] = new Object[3];
      ret[0] = Integer.valueOf(getOperation());
      ret[1] = ARTypeMgr.getInstance().ObjectToVariant(m_operandLeft, user);
      ret[2] = ARTypeMgr.getInstance().ObjectToVariant(m_operandRight, user);
      return ret;
   }
   
   /**
    * A null array gives null; an array of any length other than 3 gives an empty object with
    * operation 0 and null operands.
    */
   static ArithOpAssignInfo createInstance(Object[] variant, ARServerUser user)
   {
      if (variant == null)
         return null;
      ArithOpAssignInfo obj = new ArithOpAssignInfo();
      if (3 == variant.length)
         obj.fromVariant(variant, user);
      return obj;
   }
   
   public String toString()
   {
      return (new ToStringBuilder(this, Config.getInstance().getToStringStyle())).append("Operation", m_operation).append("Operand Left", m_operandLeft)
            .append("Operand Right", m_operandRight).toString();
   }
}
