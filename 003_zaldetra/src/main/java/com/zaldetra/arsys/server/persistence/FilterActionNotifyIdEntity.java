package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Persistence entity for attribute assignments of the NotifyIds aspect of filter actions of type
 * 'Notify'
 * 
 */
@Entity
@Table(name = "filter_notify_ids")
@AttributeOverride(name = "workflowObjectId", column = @Column(name = "filterId"))
public class FilterActionNotifyIdEntity extends AssignmentEntity {

  /**
   * The serial version UID of this entity
   */
  private static final long serialVersionUID = -5202017453597828197L;

  /**
   * The parent attribute
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumns(value = { @JoinColumn(name = "filterId", referencedColumnName = "filterId", updatable = false, insertable = false),
      @JoinColumn(name = "actionIndex", referencedColumnName = "actionIndex", updatable = false, insertable = false),
      @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
  private FilterActionNotifyEntity parent;

  /**
   * Getter for the 'parent' attribute
   * 
   * @return The 'parent' attribute
   */
  public FilterActionNotifyEntity getParent() {
    // Read-only link. The three join columns are neither insertable nor updatable and there is no
    // setter, so the parent is found through this row's own filterId, actionIndex and overlayGroup
    // values. filterId is also the inherited workflowObjectId renamed by the AttributeOverride,
    // and only that basic mapping writes it. The parent is loaded lazily on first access.
    return parent;
  }

}
