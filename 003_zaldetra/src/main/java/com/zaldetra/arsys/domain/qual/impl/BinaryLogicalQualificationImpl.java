/*
 * Joins two qualifications with a logical operator into one binary node, with an optional flag
 * marking it as an RLS qualification. The static merge methods are the usual way to build such
 * nodes: they skip the composite when one side is missing or both sides are equal. Cloning copies
 * the node and swaps each non-null operand for its own clone. Equality and hashing look only at
 * the left operand, operator and right operand.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.io.Serializable;

/**
 * Default implementation of BinaryLogicalQualification.
 *
 */
public class BinaryLogicalQualificationImpl implements BinaryLogicalQualification, Serializable
{
  private static final long serialVersionUID = 5558566754757773177L;

  private Qualification leftOperand;

  private OPERATOR operator;

  private Qualification rightOperand;

  /**
   * Set only through the four-argument constructor, since no setter exists. equals and hashCode
   * ignore it, so two nodes that differ only in this flag compare equal.
   */
  private boolean rlsQualification;

  /**
   * Leaves both operands and the operator null; callers fill them in through the setters.
   */
  public BinaryLogicalQualificationImpl()
  {
  }

  public BinaryLogicalQualificationImpl(Qualification leftOperand, OPERATOR operator, Qualification rightOperand)
  {
    this.leftOperand = leftOperand;
    this.operator = operator;
    this.rightOperand = rightOperand;
  }
  
  public BinaryLogicalQualificationImpl(Qualification leftOperand, OPERATOR operator, Qualification rightOperand, boolean rlsQualification)
  {
    this(leftOperand, operator, rightOperand);
    this.rlsQualification = rlsQualification;
  }

  @Override
  public Qualification getLeftOperand()
  {
    return leftOperand;
  }

  @Override
  public void setLeftOperand(Qualification leftOperand)
  {
    this.leftOperand = leftOperand;
  }

  @Override
  public OPERATOR getOperator()
  {
    return operator;
  }

  @Override
  public void setOperator(OPERATOR operator)
  {
    this.operator = operator;
  }

  @Override
  public Qualification getRightOperand()
  {
    return rightOperand;
  }

  @Override
  public void setRightOperand(Qualification rightOperand)
  {
    this.rightOperand = rightOperand;
  }
  
  @Override
  public boolean isRlsQualification()
  {
    return rlsQualification;
  }

  /**
   * This is a helper method to merge left and right operand with the given operator.
   *
   * Note: If both operands are equal then we will return LHS instead of creating a composite; if only one
   * operand is present it is returned as is.
   *
   * @param leftQual
   *          Left Qual
   * @param rightQual
   *          Right Qual
   * @param oprator
   *          Operator joining both qualifications
   * @return Resultant Qualification
   */
  public static Qualification merge(Qualification leftQual, Qualification rightQual, OPERATOR oprator)
  {
    // Merges without the RLS flag, so any composite built here reports isRlsQualification as
    // false.
    return merge(leftQual, rightQual, oprator, false);
  }
  
  /**
   * Resolution order: if both are present and equal, the left one is returned; if both are present
   * and unequal, a new node is built with the operator and flag; if only one is present, it is
   * returned unchanged and the operator and flag are dropped; if neither is present, the result is
   * null. For example, merge(a, null, AND, true) returns a itself, not a flagged node.
   */
  public static Qualification merge(Qualification leftQual, Qualification rightQual, OPERATOR oprator, boolean rlsQualification)
  {
    if (leftQual != null && rightQual != null)
    {
      // equal qualifications are not combined
      if (leftQual.equals(rightQual))
      {
        return leftQual;
      }
      else
      {
        return new BinaryLogicalQualificationImpl(leftQual, oprator, rightQual, rlsQualification);
      }
    }
    else if (leftQual != null)
    {
      return leftQual;
    }
    else if (rightQual != null)
    {
      return rightQual;
    }

    // both qualifications are null
    return null;
  }

  @Override
  public BinaryLogicalQualification clone() throws CloneNotSupportedException
  {

    // The copy made here starts out holding the same operand references as this node; the two
    // steps below swap in clones so that edits to the copy's operands do not reach this one.
    BinaryLogicalQualification obj = (BinaryLogicalQualification) super.clone();

    if (this.leftOperand != null)
    {
      obj.setLeftOperand((Qualification) this.leftOperand.clone());
    }

    if (this.rightOperand != null)
    {
      obj.setRightOperand((Qualification) this.rightOperand.clone());
    }

    return obj;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.leftOperand == null) ? 0 : this.leftOperand.hashCode());
    result = prime * result + ((this.operator == null) ? 0 : this.operator.hashCode());
    result = prime * result + ((this.rightOperand == null) ? 0 : this.rightOperand.hashCode());
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    BinaryLogicalQualificationImpl other = (BinaryLogicalQualificationImpl) obj;
    if (this.leftOperand == null)
    {
      if (other.leftOperand != null)
        return false;
    }
    else if (!this.leftOperand.equals(other.leftOperand))
      return false;
    // Operators are compared with != rather than equals, so they must be the same instance to
    // match.
    if (this.operator != other.operator)
      return false;
    if (this.rightOperand == null)
    {
      if (other.rightOperand != null)
        return false;
    }
    else if (!this.rightOperand.equals(other.rightOperand))
      return false;
    return true;
  }

}
