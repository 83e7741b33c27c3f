/*
 * Rule action that starts a process named by the inherited process definition name, with input and
 * output assignment lists and an optional sample process definition name.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

public class StartProcessInstanceAction extends ProcessInstanceAction
{
  /**
   * No validation constraint applies, so this may stay null.
   */
  private String sampleProcessDefinitionName;

  @Valid
  private List<AssignmentExpression> inputMap = new ArrayList<AssignmentExpression>();

  @Valid
  private List<AssignmentExpression> outputMap = new ArrayList<AssignmentExpression>();

  public List<AssignmentExpression> getInputMap()
  {
    return inputMap;
  }

  public void setInputMap(List<AssignmentExpression> inputMap)
  {
    this.inputMap = inputMap;
  }

  public String getSampleProcessDefinitionName()
  {
    return sampleProcessDefinitionName;
  }

  public void setSampleProcessDefinitionName(String sampleProcessDefinitionName)
  {
    this.sampleProcessDefinitionName = sampleProcessDefinitionName;
  }

  public List<AssignmentExpression> getOutputMap()
  {
    return outputMap;
  }

  public void setOutputMap(List<AssignmentExpression> outputMap)
  {
    this.outputMap = outputMap;
  }
}
