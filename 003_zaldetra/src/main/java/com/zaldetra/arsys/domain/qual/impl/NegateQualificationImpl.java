/*
 * Wraps one qualification in a logical NOT as a node of a qualification tree whose operand can be
 * replaced. Cloning recurses into the operand so the copy's subtree is independent, and equality
 * and hash depend only on the operand. toString brackets the operand's text, so an operand that
 * prints as A yields NOT (A).
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.io.Serializable;

/**
 * Default implementation of NegateQualification: NOT of one qualification.
 */
public class NegateQualificationImpl implements NegateQualification, Serializable
{
  private static final long serialVersionUID = -3927412389476120455L;

  /**
   * May be null, as after the no-argument constructor; clone, hashCode, equals and toString each
   * handle null.
   */
  private Qualification operand;

  public NegateQualificationImpl()
  {
  }

  public NegateQualificationImpl(Qualification operand)
  {
    this.operand = operand;
  }

  @Override
  public Qualification getOperand()
  {
    return operand;
  }

  @Override
  public void setOperand(Qualification qual)
  {
    this.operand = qual;
  }

  /**
   * The copy holds a clone of the operand, so it can be edited without touching this tree.
   */
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    NegateQualificationImpl obj = (NegateQualificationImpl) super.clone();
    if (this.operand != null)
    {
      obj.operand = (Qualification) this.operand.clone();
    }
    return obj;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // With a null operand the result is 31 * 1 + 0 = 31.
    result = prime * result + ((this.operand == null) ? 0 : this.operand.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class match, so a subclass instance never equals this class.
    if (getClass() != obj.getClass())
      return false;
    NegateQualificationImpl other = (NegateQualificationImpl) obj;
    // A null operand equals only another null operand; otherwise equality recurses into the
    // operand's own equals.
    if (this.operand == null)
    {
      return other.operand == null;
    }
    return this.operand.equals(other.operand);
  }

  @Override
  public String toString()
  {
    return "NOT (" + operand + ")";
  }
}
