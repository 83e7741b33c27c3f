package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The associations that an archive of a form follows to its related entries: a selection type
 * and, for SPECIFIC_ONLY, the names of the associations to follow.
 */
public class AssociationsToFollow implements Cloneable, Serializable
{
   private static final long serialVersionUID = -3511209563818404167L;

   /**
    * Which associations are followed.
    */
   public enum SelectionType
   {
      NONE(0), SPECIFIC_ONLY(1), ALL_ENFORCED(2), ALL(3);

      private final int type;

      private SelectionType(int type)
      {
         this.type = type;
      }

      public int getType()
      {
         return type;
      }

      /**
       * @return the selection type of the given number, or null for an unknown one
       */
      public static SelectionType valueOf(int type)
      {
         for (SelectionType value : values()) {
            if (value.type == type)
               return value;
         }
         return null;
      }
   }

   private SelectionType m_selectionType;
   private List<String> m_specificAssociationNames;

   /**
    * Follows no association.
    */
   public AssociationsToFollow()
   {
      m_selectionType = SelectionType.NONE;
   }

   /**
    * @param selectionType which associations are followed
    * @param specificAssociationNames the names followed for SPECIFIC_ONLY; copied, null stays null
    */
   public AssociationsToFollow(SelectionType selectionType, List<String> specificAssociationNames)
   {
      m_selectionType = selectionType;
      setSpecificAssociationNames(specificAssociationNames);
   }

   public SelectionType getSelectionType()
   {
      return m_selectionType;
   }

   public void setSelectionType(SelectionType selectionType)
   {
      m_selectionType = selectionType;
   }

   public List<String> getSpecificAssociationNames()
   {
      return m_specificAssociationNames;
   }

   public void setSpecificAssociationNames(List<String> specificAssociationNames)
   {
      m_specificAssociationNames = (specificAssociationNames == null) ? null : new ArrayList<String>(specificAssociationNames);
   }

   public Object clone() throws CloneNotSupportedException
   {
      // super.clone shares the name list, so the copy gets its own
      AssociationsToFollow copy = (AssociationsToFollow) super.clone();
      copy.setSpecificAssociationNames(m_specificAssociationNames);
      return copy;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof AssociationsToFollow))
         return false;
      if (this == obj)
         return true;
      AssociationsToFollow other = (AssociationsToFollow) obj;
      return (new EqualsBuilder()).append(m_selectionType, other.m_selectionType)
            .append(m_specificAssociationNames, other.m_specificAssociationNames).isEquals();
   }

   public int hashCode()
   {
      return (new HashCodeBuilder(17, 37)).append(m_selectionType).append(m_specificAssociationNames).toHashCode();
   }

   public String toString()
   {
      ToStringBuilder toStringBuilder = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
      toStringBuilder.append("Selection Type", m_selectionType);
      toStringBuilder.append("Specific Association Names", m_specificAssociationNames);
      return toStringBuilder.toString();
   }
}
