/*
 * Correlation variant that matches by a map of callback keys to values, which bean validation
 * requires to be non-null and non-empty.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import java.util.Map;

import org.hibernate.validator.constraints.NotEmpty;

public class SignalProcessCustomCorrelation extends SignalProcessCorrelation
{
  @NotEmpty
  private Map<String, String> callbackKeyValues;

  public Map<String, String> getCallbackKeyValues()
  {
    return callbackKeyValues;
  }

  public void setCallbackKeyValues(Map<String, String> callbackKeyValues)
  {
    this.callbackKeyValues = callbackKeyValues;
  }
}
