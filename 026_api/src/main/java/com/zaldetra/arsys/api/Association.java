/*
 * Holds the two form names, the two qualifications and the property map of an association, and
 * tracks which of them changed through the AssociationCriteria flags. Each setter raises its flag
 * directly. calculateHashCode records one hash per slot, and calculateChangeFlagsOnSet later
 * compares fresh hashes against those records through flagIfChanged. Slots with no recorded hash
 * count as empty, so a slot that gained content since the last record is flagged. clone
 * deep-copies the qualifications, the property values and the hash array, so a copy's change
 * tracking is independent of the original's.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An association between a primary and a secondary form. A DirectAssociation links them by key
 * fields, an IndirectAssociation through an association form.
 * Change flags are those of AssociationCriteria: 7 properties, 8 forms, 9 primary form
 * qualification, 10 secondary form qualification.
 */
public abstract class Association extends ObjectBase implements IARPersistentObject, Cloneable, Serializable
{
   private static final long serialVersionUID = 5025617347925478722L;

   private String m_primaryFormName;
   private String m_secondaryFormName;
   private QualifierInfo m_primaryFormQualification;
   private QualifierInfo m_secondaryFormQualification;
   private ObjectPropertyMap m_objPropList;

   protected Association()
   {
      super();
      // The superclass constructor may already have created the flags, so new ones are made only
      // when none exist and existing flags are not replaced.
      if (m_changeFlags == null)
         createChangeFlags();
      // Sized to TOTAL_PARAMS so every AssociationCriteria index, 7 to 10 included, is a valid
      // slot.
      hashValues = new Integer[AssociationCriteria.TOTAL_PARAMS];
   }

   protected Association(String name)
   {
      this();
      setName(name);
   }

   protected Association(String name, String primaryFormName, String secondaryFormName)
   {
      this(name);
      // Null form names are stored directly and leave the forms flag clear.
      m_primaryFormName = primaryFormName;
      m_secondaryFormName = secondaryFormName;
      // Both names share FORMS_INDEX, so one non-null name is enough to raise the flag.
      if (primaryFormName != null || secondaryFormName != null)
         m_changeFlags.setParameter(AssociationCriteria.FORMS_INDEX, true);
   }

   @Override
   protected void createChangeFlags()
   {
      m_changeFlags = new AssociationCriteria();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void clear()
   {
      super.clear();
      m_primaryFormName = null;
      m_secondaryFormName = null;
      m_primaryFormQualification = null;
      m_secondaryFormQualification = null;
      m_objPropList = null;
   }

   public String getPrimaryFormName()
   {
      return m_primaryFormName;
   }

   public void setPrimaryFormName(String primaryFormName)
   {
      m_primaryFormName = primaryFormName;
      // The flag is raised on every call, even when the name is unchanged or null.
      m_changeFlags.setParameter(AssociationCriteria.FORMS_INDEX, true);
   }

   public String getSecondaryFormName()
   {
      return m_secondaryFormName;
   }

   public void setSecondaryFormName(String secondaryFormName)
   {
      m_secondaryFormName = secondaryFormName;
      m_changeFlags.setParameter(AssociationCriteria.FORMS_INDEX, true);
   }

   /**
    * @return the qualification that the primary form's entries of this association must meet; may be null
    */
   public QualifierInfo getPrimaryFormQualification()
   {
      return m_primaryFormQualification;
   }

   public void setPrimaryFormQualification(QualifierInfo qualification)
   {
      m_primaryFormQualification = qualification;
      // As with the form names, the flag is raised whatever the new value is, null included.
      m_changeFlags.setParameter(AssociationCriteria.PRIMARY_FORM_QUALIFICATION_INDEX, true);
   }

   /**
    * @return the qualification that the secondary form's entries of this association must meet; may be null
    */
   public QualifierInfo getSecondaryFormQualification()
   {
      return m_secondaryFormQualification;
   }

   public void setSecondaryFormQualification(QualifierInfo qualification)
   {
      m_secondaryFormQualification = qualification;
      m_changeFlags.setParameter(AssociationCriteria.SECONDARY_FORM_QUALIFICATION_INDEX, true);
   }

   public ObjectPropertyMap getProperties()
   {
      return m_objPropList;
   }

   public void setProperties(ObjectPropertyMap objPropList)
   {
      m_objPropList = objPropList;
      // Raised unconditionally. A later flagIfChanged on this slot then returns early, because the
      // flag is already set.
      m_changeFlags.setParameter(AssociationCriteria.PROPERTY_LIST_INDEX, true);
   }

   public String getKey()
   {
      // The key is the object's name, so setKey renames the association.
      return this.getName();
   }

   public void setKey(String key)
   {
      this.setName(key);
   }

   @Override
   public Object clone() throws CloneNotSupportedException
   {
      Association copy = (Association) super.clone();
      // super.clone copies the array reference only. Cloning the array keeps the copy's stored
      // hashes from changing with the original's.
      copy.hashValues = hashValues == null ? null : hashValues.clone();

      if (m_primaryFormQualification != null)
         copy.m_primaryFormQualification = (QualifierInfo) m_primaryFormQualification.clone();
      if (m_secondaryFormQualification != null)
         copy.m_secondaryFormQualification = (QualifierInfo) m_secondaryFormQualification.clone();

      // The map is rebuilt with cloned Values, so editing a copied value leaves the original
      // untouched. Null values stay null.
      if (m_objPropList != null)
      {
         copy.m_objPropList = new ObjectPropertyMap();
         for (Integer key : m_objPropList.keySet())
         {
            Value value = m_objPropList.get(key);
            copy.m_objPropList.put(key, value == null ? null : (Value) value.clone());
         }
      }
      return copy;
   }

   @Override
   public boolean equals(Object anObject)
   {
      // Null and non-Association objects fail the instanceof check, so they give false before the
      // identity test.
      if (!(anObject instanceof Association))
         return false;
      if (this == anObject)
         return true;
      Association other = (Association) anObject;
      // The fields compared here are the ones hashCode appends, which keeps equal objects on equal
      // hash codes.
      return new EqualsBuilder().
            appendSuper(super.equals(anObject)).
            append(m_primaryFormName, other.m_primaryFormName).
            append(m_secondaryFormName, other.m_secondaryFormName).
            append(m_primaryFormQualification, other.m_primaryFormQualification).
            append(m_secondaryFormQualification, other.m_secondaryFormQualification).
            append(m_objPropList, other.m_objPropList).
            isEquals();
   }

   @Override
   public int hashCode()
   {
      return new HashCodeBuilder(17, 37).
            appendSuper(super.hashCode()).
            append(m_primaryFormName).
            append(m_secondaryFormName).
            append(m_primaryFormQualification).
            append(m_secondaryFormQualification).
            append(m_objPropList).
            toHashCode();
   }

   @Override
   public String toString()
   {
      return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
            appendSuper(super.toString()).
            append("Primary Form", m_primaryFormName).
            append("Secondary Form", m_secondaryFormName).
            append("Primary Form Qualification", m_primaryFormQualification).
            append("Secondary Form Qualification", m_secondaryFormQualification).
            append("Obj Prop List", m_objPropList).
            toString();
   }

   @Override
   void calculateHashCode()
   {
      // The array is recreated when null so the slot writes below cannot fail.
      if (hashValues == null)
         hashValues = new Integer[AssociationCriteria.TOTAL_PARAMS];
      super.calculateHashCode();
      // hashOf stores null for an empty map, so an empty map and a missing map leave the same
      // record.
      hashValues[AssociationCriteria.PROPERTY_LIST_INDEX] = hashOf(m_objPropList);
      hashValues[AssociationCriteria.PRIMARY_FORM_QUALIFICATION_INDEX] = m_primaryFormQualification == null ? null : m_primaryFormQualification.hashCode();
      hashValues[AssociationCriteria.SECONDARY_FORM_QUALIFICATION_INDEX] = m_secondaryFormQualification == null ? null : m_secondaryFormQualification.hashCode();
   }

   @Override
   void calculateChangeFlagsOnSet()
   {
      if (hashValues == null)
         hashValues = new Integer[AssociationCriteria.TOTAL_PARAMS];
      super.calculateChangeFlagsOnSet();
      // For example, the stored hash is null and the map has since gained one entry. The current
      // hash is then non-null and differs, so slot 7 is flagged. If the map is still empty, both
      // hashes are null and nothing is flagged.
      flagIfChanged(AssociationCriteria.PROPERTY_LIST_INDEX, hashOf(m_objPropList));
      flagIfChanged(AssociationCriteria.PRIMARY_FORM_QUALIFICATION_INDEX, m_primaryFormQualification == null ? null : m_primaryFormQualification.hashCode());
      flagIfChanged(AssociationCriteria.SECONDARY_FORM_QUALIFICATION_INDEX, m_secondaryFormQualification == null ? null : m_secondaryFormQualification.hashCode());
   }

   @Override
   void calculateHashCodeOnGet(ObjectBaseCriteria reqFlags)
   {
      // A null criteria is replaced with a fresh AssociationCriteria before the superclass reads it.
      super.calculateHashCodeOnGet((reqFlags == null) ? new AssociationCriteria() : reqFlags);
   }

   /**
    * Hash of a property map, null for a null or empty one, so missing and empty compare alike.
    */
   static Integer hashOf(java.util.Collection<?> values)
   {
      // An empty collection hashes to null rather than to its list hash, so clearing a collection
      // reads the same as never setting it.
      return (values == null || values.isEmpty()) ? null : Integer.valueOf(values.hashCode());
   }

   static Integer hashOf(java.util.Map<?, ?> values)
   {
      return (values == null || values.isEmpty()) ? null : Integer.valueOf(values.hashCode());
   }

   /**
    * Marks the slot as changed when it is not marked yet and its content's hash differs from the
    * stored one (a null hash standing for no content), then stores the current hash.
    */
   void flagIfChanged(int index, Integer currentHash)
   {
      boolean[] params = m_changeFlags.getParameters();
      // A flag that is already set stays set, and the stored hash is left as it was.
      if (params[index])
         return;
      Integer stored = hashValues[index];
      // A null current hash flags the slot only when a hash was stored. A non-null one flags it
      // when it differs from the stored hash, including when the stored hash is null.
      if (currentHash == null ? stored != null : !currentHash.equals(stored))
         m_changeFlags.setParameter(index, true);
      // Storing the current hash makes it the baseline for the next comparison, so a change is
      // flagged only once.
      hashValues[index] = currentHash;
   }
}
