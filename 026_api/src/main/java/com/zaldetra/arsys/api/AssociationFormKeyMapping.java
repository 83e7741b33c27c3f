package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The key mappings of an indirect association to its association form: one set pairs the
 * primary form's keys with the association form, the other the association form with the
 * secondary form's keys.
 */
public class AssociationFormKeyMapping implements Cloneable, Serializable
{
   private static final long serialVersionUID = 2466201537358164218L;

   private Set<PKFKMapping> m_primaryFormKeyMapping;
   private Set<PKFKMapping> m_secondaryFormKeyMapping;

   public AssociationFormKeyMapping()
   {
   }

   public AssociationFormKeyMapping(Set<PKFKMapping> primaryFormKeyMapping, Set<PKFKMapping> secondaryFormKeyMapping)
   {
      m_primaryFormKeyMapping = primaryFormKeyMapping;
      m_secondaryFormKeyMapping = secondaryFormKeyMapping;
   }

   /**
    * @return the mappings between the primary form and the association form; may be null
    */
   public Set<PKFKMapping> getPrimaryFormKeyMapping()
   {
      return m_primaryFormKeyMapping;
   }

   public void setPrimaryFormKeyMapping(Set<PKFKMapping> primaryFormKeyMapping)
   {
      m_primaryFormKeyMapping = primaryFormKeyMapping;
   }

   /**
    * @return the mappings between the association form and the secondary form; may be null
    */
   public Set<PKFKMapping> getSecondaryFormKeyMapping()
   {
      return m_secondaryFormKeyMapping;
   }

   public void setSecondaryFormKeyMapping(Set<PKFKMapping> secondaryFormKeyMapping)
   {
      m_secondaryFormKeyMapping = secondaryFormKeyMapping;
   }

   @Override
   public Object clone() throws CloneNotSupportedException
   {
      // The sets are copied with cloned mappings, so the copy shares no mapping with this one.
      AssociationFormKeyMapping copy = (AssociationFormKeyMapping) super.clone();
      copy.m_primaryFormKeyMapping = cloneMappings(m_primaryFormKeyMapping);
      copy.m_secondaryFormKeyMapping = cloneMappings(m_secondaryFormKeyMapping);
      return copy;
   }

   static Set<PKFKMapping> cloneMappings(Set<PKFKMapping> mappings) throws CloneNotSupportedException
   {
      if (mappings == null)
         return null;
      Set<PKFKMapping> copy = new LinkedHashSet<PKFKMapping>(mappings.size());
      for (PKFKMapping mapping : mappings)
         copy.add(mapping == null ? null : (PKFKMapping) mapping.clone());
      return copy;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (!(obj instanceof AssociationFormKeyMapping))
         return false;
      if (this == obj)
         return true;
      AssociationFormKeyMapping other = (AssociationFormKeyMapping) obj;
      return new EqualsBuilder().
            append(m_primaryFormKeyMapping, other.m_primaryFormKeyMapping).
            append(m_secondaryFormKeyMapping, other.m_secondaryFormKeyMapping).
            isEquals();
   }

   @Override
   public int hashCode()
   {
      return new HashCodeBuilder(17, 37).
            append(m_primaryFormKeyMapping).
            append(m_secondaryFormKeyMapping).
            toHashCode();
   }

   @Override
   public String toString()
   {
      return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
            append("Primary Form Key Mapping", m_primaryFormKeyMapping).
            append("Secondary Form Key Mapping", m_secondaryFormKeyMapping).
            toString();
   }
}
