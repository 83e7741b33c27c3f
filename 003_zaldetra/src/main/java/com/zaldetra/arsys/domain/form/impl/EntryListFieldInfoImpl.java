package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.form.EntryListFieldInfo;

import java.io.Serializable;

/**
 * Class to provide information about field which is part of the list.
 *
 */
public class EntryListFieldInfoImpl  implements EntryListFieldInfo, Cloneable, Serializable {

  private static final long serialVersionUID = -5005454445274336650L;

  private int fieldId;

  private int columnWidth;

  private String separator;

  /**
   * Constructor.
   */
  public EntryListFieldInfoImpl() {
    // Constructor without arguments.
  }

  /**
   * Constructor with arguments.
   * 
   * @param fieldId
   * @param columnWidth
   * @param separator
   */
  public EntryListFieldInfoImpl(final int fieldId, final int columnWidth, final String separator) {
    setFieldId(fieldId);
    setColumnWidth(columnWidth);
    setSeparator(separator);
  }

  /**
   * @see com.zaldetra.arsys.domain.form.EntryListFieldInfo#getColumnWidth()
   */
  @Override
  public int getColumnWidth() {
    return columnWidth;
  }

  /**
   * @see com.zaldetra.arsys.domain.form.EntryListFieldInfo#getFieldId()
   */
  @Override
  public int getFieldId() {
    return fieldId;
  }

  /**
   * @see com.zaldetra.arsys.domain.form.EntryListFieldInfo#getSeparator()
   */
  @Override
  public String getSeparator() {
    return separator;
  }

  /**
   * @see com.zaldetra.arsys.domain.form.EntryListFieldInfo#setColumnWidth(int)
   *
   * @param columnWidth
   */
  @Override
  public void setColumnWidth(int columnWidth) {
    this.columnWidth = columnWidth;
  }

  /**
   * @see com.zaldetra.arsys.domain.form.EntryListFieldInfo#setFieldId(int)
   *
   * @param fieldId
   */
  @Override
  public void setFieldId(int fieldId) {
    this.fieldId = fieldId;
  }

  /**
   * @see com.zaldetra.arsys.domain.form.EntryListFieldInfo#setSeparator(java.lang.String)
   *
   * @param separator
   */
  @Override
  public void setSeparator(String separator) {
    this.separator = separator;
  }

  /**
   * To convert EntryListFieldInfoImpl to string.
   *
   * @see java.lang.Object#toString()
   *
   * @return fieldId the field id.
   */
  @Override
  public String toString() {
    // Gives only the field id. Column width and separator are not included.
    return String.valueOf(this.fieldId);
  }

  /*
   * Returns a new EntryListFieldInfoImpl instance which is a copy of this EntryListFieldInfoImpl.
   */
  @Override
  public EntryListFieldInfo clone() throws CloneNotSupportedException {
    // Shallow copy. The separator reference is shared, which is fine because String is immutable.
    return (EntryListFieldInfo) super.clone();
  }

  /**
   * Uses the same three fields as equals, so equal instances always hash alike.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + columnWidth;
    result = prime * result + fieldId;
    result = prime * result + ((separator == null) ? 0 : separator.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Requires the exact same class, so an instance of a subclass is never equal to an instance of
    // this class.
    if (getClass() != obj.getClass()) {
      return false;
    }
    EntryListFieldInfoImpl other = (EntryListFieldInfoImpl) obj;
    if (columnWidth != other.columnWidth) {
      return false;
    }
    if (fieldId != other.fieldId) {
      return false;
    }
    if (separator == null) {
      if (other.separator != null) {
        return false;
      }
    } else if (!separator.equals(other.separator)) {
      return false;
    }
    return true;
  }
}
