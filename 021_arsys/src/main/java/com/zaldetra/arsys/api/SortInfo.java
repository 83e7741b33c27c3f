package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>
 * Sorting Information is used to return the sorting order information combined
 * with the common query model information with which a query can be processed.
 * </p>
 */

@ARStructTypeInfo(NumberOfMembers = 2, Name = "ARSortStruct")
public class SortInfo implements Cloneable, Serializable {

  /**
   * Changing this value makes previously serialized SortInfo instances fail to deserialize.
   */
  private static final long serialVersionUID = -989047284922712590L;

  /**
   * <p>
   * The Field ID.
   * </p>
   */
  @ARStructMemTypeInfo(Offset = 0, Name = "fieldId")
  public int m_fldID;

  /**
   * <p>
   * The Sort Order.
   * </p>
   */
  @ARStructMemTypeInfo(Offset = 1, Name = "sortOrder")
  public int m_order;

  /**
   * <p>
   * The Source of the column (SCHEMA not specified by default)
   * </p>
   */
  private IQuerySource m_source = null;

  /**
   * <p>
   * The default constructor for a Sort Information.
   * </p>
   */
  public SortInfo() {

  }

  /**
   * <p>
   * Constructor to create an instance for specified fields.
   * </p>
   * 
   * @param fieldID
   *          The field ID of the field to be sorted
   * @param sortOrder
   *          The sort order to be sorted ascending or descending
   */
  public SortInfo(int fieldID, int sortOrder) {

    m_fldID = fieldID;
    m_order = sortOrder;
    // A null source means no schema is given for the column. m_source carries no
    // ARStructMemTypeInfo, unlike the two struct members.
    m_source = null;

  }

  /**
   * Constructor to create an instance for specified field
   * 
   * @param fieldID
   *          The field ID of the field to be sorted
   * @param source
   *          the source schema
   * @param sortOrder
   *          The sort order to be sorted ascending or descending
   */
  public SortInfo(int fieldID, IQuerySource source, int sortOrder) {

    m_fldID = fieldID;
    m_order = sortOrder;
    m_source = source;

  }

  /**
   * Clones the SortInfo.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {

    Object clone = null;

    // This is a shallow copy, so the clone shares the same IQuerySource instance as the original.
    SortInfo copy = (SortInfo) super.clone();
    return copy;
  }

  /**
   * <p>
   * Retrieves the Sort Information Field ID.
   * </p>
   * 
   * @return The Field ID of SortInfo.
   */

  public int getFieldID() {
    return m_fldID;
  }

  /**
   * <p>
   * Retrieves the Sort Order of Sort Information.
   * </p>
   * 
   * @return The sorting order of SortInfo.
   */
  public int getSortOrder() {
    return m_order;
  }

  /*
   * This method returns the source of field
   */
  public IQuerySource getSource() {
    return m_source;
  }

  /**
   * <p>
   * Returns the boolean value for the equality check of two SortInfo objects.
   * </p>
   * 
   * @param object
   *          The object to be checked for equality
   * @return <code>true</code> if objects are equal else <code>false</code>
   */
  @Override
  public boolean equals(Object object) {

    if (!(object instanceof SortInfo)) {
      return false;
    }
    if (this == object)
      return true;

    SortInfo sortInfo = (SortInfo) object;

    // The source takes part in equality, so the same field and order with different sources are
    // unequal. hashCode uses the same three fields to stay consistent with this.
    return new EqualsBuilder().append(m_fldID, sortInfo.m_fldID).append(m_order, sortInfo.m_order)
        .append(m_source, sortInfo.m_source).isEquals();

  }

  /**
   * Generate the hash code for the instance
   * 
   * @return hash code
   */
  @Override
  public int hashCode() {
    return new HashCodeBuilder(17, 37).append(m_fldID).append(m_order).append(m_source).toHashCode();
  }

  /**
   * Returns the String representation of the instance
   * 
   * @return String representation
   */
  @Override
  public String toString() {
    // A set source is printed in its short form, and a null source prints as null.
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Fld ID", m_fldID)
        .append("Order", m_order).append("Fld Source", (m_source != null) ? (Object) m_source.toStringShort() : (Object) m_source).toString();
  }
}
