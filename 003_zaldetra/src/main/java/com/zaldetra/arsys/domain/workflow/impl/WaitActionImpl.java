/*
 * Represents a workflow wait step whose only own state is the title of its continue button; all
 * other state comes from ActionImpl. Its action type is fixed as WAIT, and clone, equals, hashCode
 * and toString each defer to the superclass first and then add the title.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.WaitAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class WaitActionImpl extends ActionImpl implements WaitAction, Cloneable, Serializable
{

  private static final long serialVersionUID = 8591683496977448402L;

  private String m_continueButtonTitle;
  
  public WaitActionImpl()
  {
  }
  
  public WaitActionImpl(String continueButtonTitle)
  {
    this.m_continueButtonTitle = continueButtonTitle;
  }

  @Override
  public String getContinueButtonTitle()
  {
    return m_continueButtonTitle;
  }

  @Override
  public void setContinueButtonTitle(String continueButtonTitle)
  {
    this.m_continueButtonTitle = continueButtonTitle;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // A shallow copy is enough for the added field because it is an immutable String.
    WaitActionImpl obj = (WaitActionImpl) super.clone();
  
    return obj;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    // The instanceof test runs first and also rejects null; it admits subclasses of WaitActionImpl
    // as candidates.
    if(!(obj instanceof WaitActionImpl))
      return false;
    
    if(this == obj)
      return true;
      
    WaitActionImpl rhs = (WaitActionImpl)obj;
    
      // Equal only when ActionImpl's equals also holds and the titles match, with two null titles
      // counted as equal.
      return new EqualsBuilder()
        .appendSuper(super.equals(obj))
        .append(m_continueButtonTitle, rhs.m_continueButtonTitle)
        .isEquals();
  }
  
  @Override
  public int hashCode()
  {
      // 17 is the seed and 37 the multiplier; the superclass hash is folded in first so the result
      // agrees with equals.
      return new HashCodeBuilder(17, 37)
        .appendSuper(super.hashCode())
        .append(m_continueButtonTitle)
        .toHashCode();
  }
  
  @Override
  public String toString()
  {
    return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).
        appendSuper(super.toString()).
        append("Continue Button Title", m_continueButtonTitle).
        toString();
  }
    
  @Override
  public WorkflowActionType getActionType()
  {
    return WorkflowActionType.WAIT;
  }
  
}
