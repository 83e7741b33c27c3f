package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Lists the fields that are used to sort returned entries when an AREntryListFieldStruct operation (ARGetListEntryWithFields,
 * ARGetListEntryWithFieldsAndTimeout, or ARGetListEntryWithFieldsAndLocale) is used.
 * <p>
 * Must implement Cloneable (and Serializable).
 * </p>
 */
@ARStructTypeInfo(Name = "ARSortStruct", NumberOfMembers = 2)
public class SortInfo implements Cloneable, Serializable {

   private static final long serialVersionUID = -989047284922712590L;

   /**
    * Offset gives this member's position in ARSortStruct. Offsets 0 and 1 must stay in step with
    * NumberOfMembers = 2 on the class.
    */
   @ARStructMemTypeInfo(Name = "fieldId", Offset = 0)
   public int m_fldID;

   @ARStructMemTypeInfo(Name = "sortOrder", Offset = 1)
   public int m_order;

   /**
    * Creates a new empty SortInfo object.
    */
   public SortInfo() {
   }
   
   /**
    * Creates a new SortInfo object.
    * 
    * @param fieldID
    *           ID of the field to sort by.
    * @param order
    *           Sort order.
    */
   public SortInfo(int fieldID, int order) {
      // Neither value is checked, so any int is kept as given.
      m_fldID = fieldID;
      m_order = order;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#clone() */
   @Override
   public Object clone() throws CloneNotSupportedException {
      Object classObject = null;
      // The shallow copy is a full copy, because both fields are primitives.
      return (SortInfo) super.clone();
   }

   /**
    * Gets ID of the field to apply sorting to.
    * 
    * @return Field ID.
    */
   public int getFieldID() {
      return this.m_fldID;
   }

   /**
    * Gets whether sorting should be ascending or descending.
    * 
    * @return Sort order.
    */
   public int getSortOrder() {
      return this.m_order;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object) */
   @Override
   public boolean equals(Object obj) {

      // The instanceof test also makes null compare unequal.
      if (!(obj instanceof SortInfo)) {
         return false;
      }

      if (this == obj) {
         return true;
      }

      SortInfo rhs = (SortInfo) obj;
      EqualsBuilder equalsBuilder = new EqualsBuilder();
      return equalsBuilder.append(this.m_fldID, rhs.m_fldID).append(this.m_order, rhs.m_order).isEquals();
   }

   /* (non-Javadoc)
    * @see java.lang.Object#hashCode() */
   @Override
   public int hashCode() {
      // Uses the same two fields as equals, so equal objects hash alike.
      HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
      return hashCodeBuilder.append(m_fldID).append(m_order).toHashCode();
   }

   /* (non-Javadoc)
    * @see java.lang.Object#toString() */
   @Override
   public String toString() {
      ToStringBuilder toStringBuilder = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
      return toStringBuilder.append("Fld ID", m_fldID).append("Order", m_order).toString();
   }
}
