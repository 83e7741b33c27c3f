package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Persistence entity for filter actions of type 'Goto Action'
 * 
 */
@Entity
@Table(name = "filter_gotoaction")
public class FilterActionGotoActionEntity extends FilterActionEntity {

  /**
   * The serial version UID of this entity
   */
  private static final long serialVersionUID = -5765985202693771859L;

  /**
   * The 'tag' attribute
   */
  @Column(name = "tag")
  private int tag;

  /**
   * The 'fieldIdOrValue' attribute
   */
  @Column(name = "fieldIdOrValue")
  private int fieldIdOrValue;

  /**
   * Getter for the 'tag' attribute of this action
   * 
   * @return The 'tag' attribute of this action
   */
  public int getTag() {
    // Unset ints read as 0, so a stored 0 cannot be told apart from a value never assigned.
    return tag;
  }

  /**
   * Setter for the 'tag' attribute of this action
   * 
   * @param tag
   *          The 'tag' attribute of this action
   */
  public void setTag(int tag) {
    // Stored without any range check.
    this.tag = tag;
  }

  /**
   * Getter for the 'fieldIdOrValue' attribute of this action
   * 
   * @return The 'fieldIdOrValue' attribute of this action
   */
  public int getFieldIdOrValue() {
    return fieldIdOrValue;
  }

  /**
   * Setter for the 'fieldIdOrValue' attribute of this action
   * 
   * @param fieldIdOrValue
   *          The 'fieldIdOrValue' attribute of this action
   */
  public void setFieldIdOrValue(int fieldIdOrValue) {
    // Stored as given; this entity keeps no separate marker saying how the number is to be read.
    this.fieldIdOrValue = fieldIdOrValue;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // Output starts with the inherited fields, then tag and fieldIdOrValue in that order.
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    sb.append(new StringBuilder(", tag=").append(tag).toString());
    sb.append(new StringBuilder(", fieldIdOrValue=").append(fieldIdOrValue).toString());
    return sb.toString();
  }

}
