/*
 * Rule action that signals a process instance of the inherited process definition. It requires a
 * correlation, either the single-id automatic form or the key-value custom form, and may carry
 * input assignments and a receive task name.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class SignalProcessInstanceAction extends ProcessInstanceAction
{
  @NotNull
  private SignalProcessCorrelation correlation;

  /**
   * Starts as an empty list, so it is non-null unless a caller sets null.
   */
  @Valid
  private List<AssignmentExpression> inputMap = new ArrayList<AssignmentExpression>();

  private String receiveTaskName;

  public SignalProcessCorrelation getCorrelation()
  {
    return correlation;
  }

  public void setCorrelation(SignalProcessCorrelation correlation)
  {
    this.correlation = correlation;
  }

  public List<AssignmentExpression> getInputMap()
  {
    return inputMap;
  }

  public void setInputMap(List<AssignmentExpression> inputMap)
  {
    this.inputMap = inputMap;
  }

  public String getReceiveTaskName()
  {
    return receiveTaskName;
  }

  public void setReceiveTaskName(String receiveTaskName)
  {
    this.receiveTaskName = receiveTaskName;
  }
}
