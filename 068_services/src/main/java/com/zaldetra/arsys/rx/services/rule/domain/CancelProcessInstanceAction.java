/*
 * Rule action data for cancelling a process instance: on top of the inherited process definition
 * name, it adds a context key that must be non-blank and a cancel reason that is optional.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import org.hibernate.validator.constraints.NotBlank;

public class CancelProcessInstanceAction extends ProcessInstanceAction
{
  @NotBlank
  private String processContextKey;

  private String cancelReason;

  public String getProcessContextKey()
  {
    return processContextKey;
  }

  public void setProcessContextKey(String processContextKey)
  {
    this.processContextKey = processContextKey;
  }

  public String getCancelReason()
  {
    return cancelReason;
  }

  /**
   * The argument is named cancelComment, but it is stored as cancelReason.
   */
  public void setCancelReason(String cancelComment)
  {
    this.cancelReason = cancelComment;
  }
}
