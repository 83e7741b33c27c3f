/*
 * Correlation variant that identifies the target by a single correlation id, which bean validation
 * requires to be non-blank. The no-argument constructor leaves the id null, to be set later.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import org.hibernate.validator.constraints.NotBlank;

public class SignalProcessAutomaticCorrelation extends SignalProcessCorrelation
{
  @NotBlank
  private String processCorrelationId;

  public SignalProcessAutomaticCorrelation()
  {
  }

  public SignalProcessAutomaticCorrelation(String processCorrelationId)
  {
    super();
    this.processCorrelationId = processCorrelationId;
  }

  public String getProcessCorrelationId()
  {
    return processCorrelationId;
  }

  public void setProcessCorrelationId(String processCorrelationId)
  {
    this.processCorrelationId = processCorrelationId;
  }
}
