package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The persistence entity for filter actions of type 'SQL'
 * 
 */
@Entity
@Table(name = "filter_sql")
public class FilterActionSQLEntity extends FilterActionEntity {

  /**
   * The serial version UID
   */
  private static final long serialVersionUID = 6043809939182916537L;

  /**
   * The 'recordId' attribute
   */
  @Column(name = "recordId", updatable = false)
  private int recordId;

  /**
   * The 'assignedValue' attribute
   */
  @Embedded
  private AssignedValueEntity assignedValue;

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
    // Insert-only column (updatable = false); changes after the first insert are not persisted.
    this.recordId = recordId;
  }

  /**
   * Getter for the 'assignedValue' attribute
   * 
   * @return The 'assignedValue' attribute
   */
  public AssignedValueEntity getAssignedValue() {
    return assignedValue;
  }

  /**
   * Setter for the 'assignedValue' attribute
   * 
   * @param assignedValue
   *          The 'assignedValue' attribute
   */
  public void setAssignedValue(AssignedValueEntity assignedValue) {
    // The embedded value's columns live in filter_sql itself. A null here leaves all of them null
    // when the row is written.
    this.assignedValue = assignedValue;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    sb.append(new StringBuilder(", recordId=").append(recordId).toString());
    // A null assignedValue prints as "assignedValue=(null)".
    sb.append(new StringBuilder(", assignedValue=(").append(assignedValue).append(")").toString());
    return sb.toString();
  }
}
