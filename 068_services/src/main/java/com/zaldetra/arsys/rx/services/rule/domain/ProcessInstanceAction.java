/*
 * Abstract base for rule actions that target a process; it holds the process definition name,
 * which bean validation requires to be non-blank, and the start, signal and cancel actions extend
 * it.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import org.hibernate.validator.constraints.NotBlank;

public abstract class ProcessInstanceAction extends RuleAction
{
  @NotBlank
  private String processDefinitionName;

  public String getProcessDefinitionName()
  {
    return processDefinitionName;
  }

  public void setProcessDefinitionName(String processDefinitionName)
  {
    this.processDefinitionName = processDefinitionName;
  }
}
