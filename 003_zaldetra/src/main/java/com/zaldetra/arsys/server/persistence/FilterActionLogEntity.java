package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Persistence entity for filter actions of type 'Log'
 * 
 */
@Entity
@Table(name = "filter_log")
public class FilterActionLogEntity extends FilterActionEntity {

  /**
   * The serial UID
   */
  private static final long serialVersionUID = -4737345467284174623L;

  /**
   * The 'recordId' attribute
   */
  @Column(name = "recordId", updatable = false)
  private int recordId;

  /**
   * The 'logFile' attribute
   */
  @Column(name = "logFile")
  private String logFile;

  /**
   * Getter for the 'recordId' attribute
   * 
   * @return The 'recordId' attribute
   */
  public int getRecordId() {
    return recordId;
  }

  /**
   * Setter for the 'recordId' attribute
   * 
   * @param recordId
   *          The 'recordId' attribute
   */
  public void setRecordId(int recordId) {
    // recordId is mapped with updatable = false. After the row exists, a change made here is never
    // written back; the value is persisted only on insert.
    this.recordId = recordId;
  }

  /**
   * Getter for the 'logFile' attribute
   * 
   * @return The 'logFile' attribute
   */
  public String getLogFile() {
    return logFile;
  }

  /**
   * Setter for the 'logFile' attribute
   * 
   * @param logFile
   *          The 'logFile' attribute
   */
  public void setLogFile(String logFile) {
    // This entity allows a null log file, and toString prints it as "null".
    this.logFile = logFile;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    sb.append(new StringBuilder(", recordId=").append(recordId).toString());
    sb.append(new StringBuilder(", logFile=").append(logFile).toString());
    return sb.toString();
  }

}
