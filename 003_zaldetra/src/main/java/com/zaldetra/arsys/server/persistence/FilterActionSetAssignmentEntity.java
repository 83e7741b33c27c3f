package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Persistence entity for attribute assignment of the set fields aspect of filter actions of type
 * 'SetFields'
 * 
 */
@Entity
@Table(name = "filter_set")
@AttributeOverride(name = "workflowObjectId", column = @Column(name = "filterId"))
public class FilterActionSetAssignmentEntity extends AssignmentEntity {

  /**
   * The serial version UID
   */
  private static final long serialVersionUID = -8009537177009216416L;

  /**
   * The 'recordId' attribute
   */
  @Column(name = "recordId", updatable = false)
  private int recordId;

  /**
   * The 'assignedValue' embedded attribute
   */
  @Embedded
  private AssignedValueEntity assignedValue;

  /**
   * The 'sampleObject' embedded attribute
   */
  @Embedded
  private SampleObjectEntity sampleObject;

  /**
   * The 'escalation' attribute
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumns(value = { @JoinColumn(name = "filterId", referencedColumnName = "escalationId", updatable = false, insertable = false),
      @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
  private EscalationEntity escalation;

  /**
   * The 'filter' attribute
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumns(value = { @JoinColumn(name = "filterId", referencedColumnName = "filterId", updatable = false, insertable = false),
      @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
  private FilterEntity filter;

  /**
   * Getter for the 'filter' reference of this instance
   * 
   * @return The 'filter' reference, can be null
   */
  public FilterEntity getFilter() {
    // Read-only link: filterId and overlayGroup are matched against the filter table's filterId
    // and overlayGroup. The result is null when no filter row matches, such as a row whose
    // filterId names an escalation.
    return filter;
  }

  /**
   * Setter for the 'filter' attribute of this instance
   * 
   * @param filter
   *          The 'filter' attribute of this instance, can be null
   */
  public void setFilter(FilterEntity filter) {
    // Changes only the in-memory reference. The join columns are neither insertable nor updatable,
    // so the stored filterId is unaffected.
    this.filter = filter;
  }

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
    // Insert-only (updatable = false): a value set after insert is not persisted.
    this.recordId = recordId;
  }

  /**
   * Getter for the 'sampleObject' embedded attribute of this instance
   * 
   * @return The 'sampleObject' embedded attribute of this instance
   */
  public SampleObjectEntity getSampleObject() {
    return sampleObject;
  }

  /**
   * Setter for the 'sampleObject' embedded attribute of this instance
   * 
   * @param sampleObject
   *          The 'sampleObject' embedded attribute of this instance
   */
  public void setSampleObject(SampleObjectEntity sampleObject) {
    this.sampleObject = sampleObject;
  }

  /**
   * Getter for the 'assignedValue' embedded attribute of this instance
   * 
   * @return The 'assignedValue' embedded attribute of this instance
   */
  public AssignedValueEntity getAssignedValue() {
    return assignedValue;
  }

  /**
   * Setter for the 'assignedValue' embedded attribute of this instance
   * 
   * @param assignedValue
   *          The 'assignedValue' embedded attribute of this instance
   */
  public void setAssignedValue(AssignedValueEntity assignedValue) {
    this.assignedValue = assignedValue;
  }

  /**
   * Getter for the 'escalation' attribute of this instance
   * 
   * @return The 'escalation' attribute of this instance, can be null
   */
  public EscalationEntity getEscalation() {
    // Uses the same filterId column, matched with overlayGroup against escalationId, and loads
    // lazily. filterId is the inherited workflowObjectId renamed by the AttributeOverride, and
    // that basic mapping is the only one that writes it.
    return escalation;
  }

  /**
   * Setter for the 'escalation' attribute of this instance
   * 
   * @param escalation
   *          The 'escalation' attribute of this instance, can be null
   */
  public void setEscalation(EscalationEntity escalation) {
    // In-memory only, as with setFilter; the row's key columns stay unchanged.
    this.escalation = escalation;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    // filter and escalation are left out, so toString never triggers their lazy load. Null
    // embedded values print as "(null)".
    sb.append(new StringBuilder(", recordId=").append(recordId).toString());
    sb.append(new StringBuilder(", assignedValue=(").append(assignedValue).append(")").toString());
    sb.append(new StringBuilder(", sampleObject=(").append(sampleObject).append(")").toString());
    return sb.toString();
  }

}
