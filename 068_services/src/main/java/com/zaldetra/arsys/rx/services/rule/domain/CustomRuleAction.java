/*
 * Rule action that names a custom action type and maps values into and out of it through lists of
 * assignment expressions. Bean validation requires a non-empty action type name and cascades into
 * each input and output assignment.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;

import java.util.List;

import javax.validation.Valid;

import org.hibernate.validator.constraints.NotEmpty;

public class CustomRuleAction extends RuleAction
{
  @NotEmpty
  private String actionTypeName;

  @Valid
  private List<AssignmentExpression> inputMap;

  @Valid
  private List<AssignmentExpression> outputMap;
  
  /**
   * A boxed Boolean, so it can be null as well as true or false, and callers that unbox it must
   * handle null.
   */
  private Boolean runAsUser;

  public List<AssignmentExpression> getInputMap()
  {
    return inputMap;
  }

  public void setInputMap(List<AssignmentExpression> inputMap)
  {
    this.inputMap = inputMap;
  }

  public List<AssignmentExpression> getOutputMap()
  {
    return outputMap;
  }

  public void setOutputMap(List<AssignmentExpression> outputMap)
  {
    this.outputMap = outputMap;
  }

  public String getActionTypeName()
  {
    return actionTypeName;
  }

  public void setActionTypeName(String actionTypeName)
  {
    this.actionTypeName = actionTypeName;
  }

	public Boolean getRunAsUser() {
		return runAsUser;
	}
	  
	public void setRunAsUser(Boolean runAsUser) {
		this.runAsUser = runAsUser;
	}
}
