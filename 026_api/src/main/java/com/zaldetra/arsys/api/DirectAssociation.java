/*
 * Adds a set of primary-key/foreign-key mappings to Association and keeps the inherited change
 * tracking in step with it. The setter raises the PKFK_MAPPING_INDEX flag directly.
 * calculateHashCode records the set's hash in that slot of hashValues, and
 * calculateChangeFlagsOnSet passes the current hash for the same slot to flagIfChanged. Equality,
 * hashing and text add the set to the Association results.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An association that links the primary form to the secondary form directly, each primary key
 * field of the primary form matching a foreign key field of the secondary form.
 */
public class DirectAssociation extends Association implements Cloneable, Serializable
{
   private static final long serialVersionUID = -7005330317823394880L;

   private Set<PKFKMapping> m_pkfkMappingSet;

   public DirectAssociation()
   {
      super();
   }

   public DirectAssociation(String name)
   {
      super(name);
   }

   public DirectAssociation(String name, String primaryFormName, String secondaryFormName, Set<PKFKMapping> pkfkMappingSet)
   {
      super(name, primaryFormName, secondaryFormName);
      // A null set is stored without going through the setter, so the PKFK flag is not raised.
      if (pkfkMappingSet == null)
         m_pkfkMappingSet = null;
      else
         setPkfkMappingSet(pkfkMappingSet);
   }

   /**
    * @return the pairs of primary and foreign key field ids; may be null
    */
   public Set<PKFKMapping> getPkfkMappingSet()
   {
      return m_pkfkMappingSet;
   }

   public void setPkfkMappingSet(Set<PKFKMapping> pkfkMappingSet)
   {
      // The caller's set is kept by reference, so the caller's later edits to it show here.
      m_pkfkMappingSet = pkfkMappingSet;
      m_changeFlags.setParameter(AssociationCriteria.PKFK_MAPPING_INDEX, true);
   }

   @Override
   public void clear()
   {
      super.clear();
      m_pkfkMappingSet = null;
   }

   @Override
   public Object clone() throws CloneNotSupportedException
   {
      DirectAssociation copy = (DirectAssociation) super.clone();
      // super.clone leaves the copy pointing at this set; it is replaced with the result of
      // AssociationFormKeyMapping.cloneMappings.
      copy.m_pkfkMappingSet = AssociationFormKeyMapping.cloneMappings(m_pkfkMappingSet);
      return copy;
   }

   @Override
   public boolean equals(Object anObject)
   {
      if (!(anObject instanceof DirectAssociation))
         return false;
      if (this == anObject)
         return true;
      DirectAssociation other = (DirectAssociation) anObject;
      // Set equality ignores order, so the same mappings in any order compare equal.
      return new EqualsBuilder().
            appendSuper(super.equals(anObject)).
            append(m_pkfkMappingSet, other.m_pkfkMappingSet).
            isEquals();
   }

   @Override
   public int hashCode()
   {
      return new HashCodeBuilder(17, 37).
            appendSuper(super.hashCode()).
            append(m_pkfkMappingSet).
            toHashCode();
   }

   @Override
   public String toString()
   {
      return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
            appendSuper(super.toString()).
            append("PKFK Mapping", m_pkfkMappingSet).
            toString();
   }

   @Override
   void calculateHashCode()
   {
      super.calculateHashCode();
      // Fills the PKFK slot that calculateChangeFlagsOnSet later uses for this set.
      hashValues[AssociationCriteria.PKFK_MAPPING_INDEX] = hashOf(m_pkfkMappingSet);
   }

   @Override
   void calculateChangeFlagsOnSet()
   {
      super.calculateChangeFlagsOnSet();
      flagIfChanged(AssociationCriteria.PKFK_MAPPING_INDEX, hashOf(m_pkfkMappingSet));
   }
}
