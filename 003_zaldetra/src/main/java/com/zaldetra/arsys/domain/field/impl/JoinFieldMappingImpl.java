/*
 * Maps a field to a field of one of a join's member forms, identified by a JoinMapIndex and a
 * field id. Cloning, hashing and equality use only these two values, so inherited state takes no
 * part in them.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;

import java.io.Serializable;

public class JoinFieldMappingImpl
  extends FieldMappingImpl
  implements JoinFieldMapping, Cloneable, Serializable
{
  private static final long serialVersionUID = 4262748977512859234L;
  /**
   * May be null when the no-argument constructor is used. hashCode treats a null index as 0.
   */
  private JoinFieldMapping.JoinMapIndex joinIndex;
  private int fieldId;

  public JoinFieldMappingImpl(JoinFieldMapping.JoinMapIndex formIndex, int fieldId)
  {
    setIndex(formIndex);
    setFieldId(fieldId);
  }

  public JoinFieldMappingImpl()
  {
  }

  public FieldMapping.MappingType getMappingType() {
    return FieldMapping.MappingType.JOIN;
  }

  public JoinFieldMapping.JoinMapIndex getIndex() {
    return this.joinIndex;
  }

  public void setIndex(JoinFieldMapping.JoinMapIndex index) {
    this.joinIndex = index;
  }

  public int getFieldId() {
    return this.fieldId;
  }

  public void setFieldId(int id) {
    this.fieldId = id;
  }

  public JoinFieldMapping clone() throws CloneNotSupportedException {
    // Builds a new mapping from the same index and id. Inherited mapping state is not copied.
    return new JoinFieldMappingImpl(this.joinIndex, this.fieldId);
  }

  public int hashCode() {
    int prime = 31;
    int result = 1;
    result = 31 * result + this.fieldId;
    // Uses the same two fields that equals compares, so equal mappings always hash alike.
    result = 31 * result + ((this.joinIndex == null) ? 0 : this.joinIndex.hashCode());
    return result;
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    JoinFieldMappingImpl other = (JoinFieldMappingImpl)obj;
    if (this.fieldId != other.fieldId)
      return false;
    // The index is compared by reference, not with equals().
    if (this.joinIndex != other.joinIndex) {
      return false;
    }
    return true;
  }
}
