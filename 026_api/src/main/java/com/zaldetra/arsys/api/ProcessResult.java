/*
 * Immutable pair of an integer status and an output string that only code in this package can
 * create; equality, hashing and the Config-styled string form all cover both fields.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ProcessResult implements Serializable {
  private static final long serialVersionUID = 7019966145474705300L;
  private int m_status;
  private String m_output;

  /**
   * Package-private, so outside callers can only read results; the output is stored without a null
   * check.
   */
  ProcessResult(int status, String output) {
    this.m_status = status;
    this.m_output = output;
  }

  public int getStatus() {
    return this.m_status;
  }

  public String getOutput() {
    return this.m_output;
  }

  public String toString() {


    ToStringBuilder builder =
      new ToStringBuilder(this, Config.getInstance().getToStringStyle());

    return builder
      .append("Status", this.m_status)
      .append("Output", this.m_output)
      .toString();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder(17, 37).append(m_status).append(m_output).toHashCode();
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof ProcessResult)) {
      return false;
    }
    if (this == other) {
      return true;
    }
    ProcessResult obj = (ProcessResult) other;
    // EqualsBuilder treats two null outputs as equal and one null as unequal, which matches how
    // HashCodeBuilder above handles a null output.
    return new EqualsBuilder().append(m_status, obj.m_status).append(m_output, obj.m_output).isEquals();
  }

}
