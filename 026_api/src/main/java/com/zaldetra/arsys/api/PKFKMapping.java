package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Links a primary key field of one form of an association to a foreign key field of the other,
 * both given by field id.
 */
public class PKFKMapping implements Cloneable, Serializable
{
   private static final long serialVersionUID = -4900621637650030108L;

   private int m_primaryKeyFieldId;
   private int m_foreignKeyFieldId;

   public PKFKMapping()
   {
   }

   public PKFKMapping(int primaryKeyFieldId, int foreignKeyFieldId)
   {
      m_primaryKeyFieldId = primaryKeyFieldId;
      m_foreignKeyFieldId = foreignKeyFieldId;
   }

   /**
    * @return the field id of the primary key field
    */
   public int getPrimaryKeyFieldId()
   {
      return m_primaryKeyFieldId;
   }

   public void setPrimaryKeyFieldId(int primaryKeyFieldId)
   {
      m_primaryKeyFieldId = primaryKeyFieldId;
   }

   /**
    * @return the field id of the foreign key field
    */
   public int getForeignKeyFieldId()
   {
      return m_foreignKeyFieldId;
   }

   public void setForeignKeyFieldId(int foreignKeyFieldId)
   {
      m_foreignKeyFieldId = foreignKeyFieldId;
   }

   @Override
   public Object clone() throws CloneNotSupportedException
   {
      // Two int fields only, so the shallow copy is a full copy.
      return super.clone();
   }

   @Override
   public boolean equals(Object obj)
   {
      if (!(obj instanceof PKFKMapping))
         return false;
      if (this == obj)
         return true;
      PKFKMapping other = (PKFKMapping) obj;
      return new EqualsBuilder().
            append(m_primaryKeyFieldId, other.m_primaryKeyFieldId).
            append(m_foreignKeyFieldId, other.m_foreignKeyFieldId).
            isEquals();
   }

   @Override
   public int hashCode()
   {
      // Both ids feed the hash, so changing either one of a mapping held in a hash set moves it.
      return new HashCodeBuilder(17, 37).
            append(m_primaryKeyFieldId).
            append(m_foreignKeyFieldId).
            toHashCode();
   }

   @Override
   public String toString()
   {
      return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
            append("Primary Key Field Id", m_primaryKeyFieldId).
            append("Foreign Key Field Id", m_foreignKeyFieldId).
            toString();
   }
}
