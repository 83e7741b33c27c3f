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
 * Persistence entity for attribute assignments of the push fields aspect of filter actions
 * 
 */
@Entity
@Table(name = "filter_push")
@AttributeOverride(name = "workflowObjectId", column = @Column(name = "filterId"))
public class FilterActionPushAssignmentEntity extends AssignmentEntity {

  /**
   * The serial version UID of this entity
   */
  private static final long serialVersionUID = 7177985991038337916L;

  /**
   * The 'recordId' attribute
   */
  @Column(name = "recordId", updatable = false)
  private int recordId;

  /**
   * The 'assignedValue' embedded instance
   */
  @Embedded
  private AssignedValueEntity assignedValue;

  /**
   * The 'sampleObject' embedded instance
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
   * Getter for the 'recordId' attribute
   * 
   * @return The 'recordId' attribute
   */
  public int getRecordId() {
    // The filterId column is the inherited workflowObjectId, renamed by the AttributeOverride. It
    // also backs both the escalation and the filter references. Since both join mappings are
    // read-only, only the inherited attribute ever writes it.
    return recordId;
  }

  /**
   * Setter for the 'recordId' attribute
   * 
   * @param recordId
   *          The 'recordId' attribute
   */
  public void setRecordId(int recordId) {
    // Insert-only (updatable = false).
    this.recordId = recordId;
  }

  /**
   * Getter for the 'escalation' aspect of this instance
   * 
   * @return The 'escalation' aspect of this instance, can be null
   */
  public EscalationEntity getEscalation() {
    // For this reference the filterId value is matched, with overlayGroup, against escalationId.
    // For the filter reference the same value is matched against filterId. A reference is null
    // when its table has no matching row, and it is loaded lazily.
    return escalation;
  }

  /**
   * Setter for the 'escalation' aspect of this instance
   * 
   * @param escalation
   *          The 'escalation' aspect of this instance, can be null
   */
  public void setEscalation(EscalationEntity escalation) {
    // Sets only the in-memory reference. The join columns are read-only, so filterId and
    // overlayGroup in the row do not change.
    this.escalation = escalation;
  }

  /**
   * Getter for the 'filter' aspect of this instance
   * 
   * @return The 'filter' aspect of this instance, can be null
   */
  public FilterEntity getFilter() {
    return filter;
  }

  /**
   * Setter for the 'filter' aspect of this instance
   * 
   * @param filterEntity
   *          The 'filter' aspect of this instance, can be null
   */
  public void setFilter(FilterEntity filterEntity) {
    // As with setEscalation, only the in-memory reference changes; the stored key stays as it was.
    this.filter = filterEntity;
  }

  /**
   * Getter for the 'sampleObject' embedded instance of this action
   * 
   * @return The 'sampleObject' embedded instance of this action
   */
  public SampleObjectEntity getSampleObject() {
    return sampleObject;
  }

  /**
   * Setter for the 'sampleObject' embedded instance of this action
   * 
   * @param sampleObject
   *          The 'sampleObject' embedded instance of this action
   */
  public void setSampleObject(SampleObjectEntity sampleObject) {
    this.sampleObject = sampleObject;
  }

  /**
   * Getter for the 'assignedValue' embedded instance of this action
   * 
   * @return The 'assignedValue' embedded instance of this action
   */
  public AssignedValueEntity getAssignedValue() {
    return assignedValue;
  }

  /**
   * Setter for the 'assignedValue' embedded instance of this action
   * 
   * @param assignedValue
   *          The 'assignedValue' embedded instance of this action
   */
  public void setAssignedValue(AssignedValueEntity assignedValue) {
    this.assignedValue = assignedValue;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    // escalation and filter are left out, so printing does not trigger their lazy load.
    sb.append(new StringBuilder(", recordId=").append(recordId).toString());
    sb.append(new StringBuilder(", assignedValue=(").append(assignedValue).append(")").toString());
    sb.append(new StringBuilder(", sampleObject=(").append(sampleObject).append(")").toString());
    return sb.toString();
  }

}
