/*
 * Three processing outcomes, each paired with the display string returned by getResultString.
 */
package com.zaldetra.arsys.server.domain.objectversion;

public enum ObjectResult
{
  IN_PROGRESS("InProgress"),
  COMPLETED("Completed"),
  FAILED("Failed");

  private String resultString;

  private ObjectResult(String resultString)
  {
    this.resultString = resultString;
  }

  public String getResultString()
  {
    return resultString;
  }

}
