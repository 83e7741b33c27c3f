package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The persistence entity for filter actions of type 'Process'
 * 
 */
@Entity
@Table(name = "filter_process")
public class FilterActionProcessEntity extends FilterActionEntity {

  /**
   * The serial version UID
   */
  private static final long serialVersionUID = -4313400059164847452L;

  /**
   * The 'recordId' attribute
   */
  @Column(name = "recordId", updatable = false)
  private int recordId;

  /**
   * The 'command' attribute
   */
  @Column(name = "command")
  private String command;

  /**
   * The 'commandLong' attribute
   */
  @Column(name = "commandLong")
  private String commandLong;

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
    // Insert-only (updatable = false): a new value set on a persisted instance is not written to
    // the row.
    this.recordId = recordId;
  }

  /**
   * Getter for the 'command' attribute
   * 
   * @return The 'command' attribute
   */
  public String getCommand() {
    return command;
  }

  /**
   * Setter for the 'command' attribute
   * 
   * @param command
   *          The 'command' attribute
   */
  public void setCommand(String command) {
    this.command = command;
  }

  /**
   * Getter for the 'commandLong' attribute
   * 
   * @return The 'commandLong' attribute
   */
  public String getCommandLong() {
    return commandLong;
  }

  /**
   * Setter for the 'commandLong' attribute
   * 
   * @param commandLong
   *          The 'commandLong' attribute
   */
  public void setCommandLong(String commandLong) {
    // command and commandLong are independent columns, so setting one leaves the other untouched.
    // commandLong is mapped as a plain String column with no converter.
    this.commandLong = commandLong;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    sb.append(new StringBuilder(", recordId=").append(recordId).toString());
    sb.append(new StringBuilder(", command=").append(command).toString());
    // Null commands print as "null".
    sb.append(new StringBuilder(", commandLong=").append(commandLong).toString());
    return sb.toString();
  }

}
