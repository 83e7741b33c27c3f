/*
 * Extends an association with a third form, an optional qualification on that form and a key
 * mapping to it. Each setter stores its value and marks a flag in the inherited m_changeFlags.
 * calculateHashCode records hashes of the qualification and key mapping in hashValues, and
 * calculateChangeFlagsOnSet passes the current hashes to flagIfChanged under the same indexes.
 * Copying, equality, hashing and text each cover the three fields on top of the superclass.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An association that links the primary form to the secondary form through a third form, the
 * association form, whose entries pair the keys of the two.
 */
public class IndirectAssociation extends Association implements Cloneable, Serializable
{
   private static final long serialVersionUID = 3418541930617003626L;

   /**
    * Its change is tracked under AssociationCriteria.FORMS_INDEX rather than under an index of its
    * own.
    */
   private String m_associationFormName;
   private QualifierInfo m_associationFormQualification;
   private AssociationFormKeyMapping m_keyMappingToAssociationForm;

   public IndirectAssociation()
   {
      super();
   }

   public IndirectAssociation(String name)
   {
      super(name);
   }

   public IndirectAssociation(String name, String primaryFormName, String secondaryFormName, String associationFormName,
         AssociationFormKeyMapping keyMappingToAssociationForm)
   {
      super(name, primaryFormName, secondaryFormName);
      // Null arguments are stored directly and leave their change flags clear.
      if (associationFormName == null)
         m_associationFormName = null;
      else
         setAssociationFormName(associationFormName);
      // A non-null mapping goes through its setter and so marks PKFK_MAPPING_INDEX during
      // construction.
      if (keyMappingToAssociationForm == null)
         m_keyMappingToAssociationForm = null;
      else
         setKeyMappingToAssociationForm(keyMappingToAssociationForm);
   }

   /**
    * @return the name of the form standing between the primary and secondary forms
    */
   public String getAssociationFormName()
   {
      return m_associationFormName;
   }

   public void setAssociationFormName(String associationFormName)
   {
      m_associationFormName = associationFormName;
      // The flag is set on every call, even when the name is unchanged or null.
      m_changeFlags.setParameter(AssociationCriteria.FORMS_INDEX, true);
   }

   /**
    * @return the qualification that the association form's entries must meet; may be null
    */
   public QualifierInfo getAssociationFormQualification()
   {
      return m_associationFormQualification;
   }

   public void setAssociationFormQualification(QualifierInfo qualification)
   {
      m_associationFormQualification = qualification;
      // Null is accepted and still marks the flag, so removing a qualification counts as a change.
      m_changeFlags.setParameter(AssociationCriteria.ASSOCIATION_FORM_QUALIFICATION_INDEX, true);
   }

   /**
    * @return the key mappings of both sides to the association form; may be null
    */
   public AssociationFormKeyMapping getKeyMappingToAssociationForm()
   {
      return m_keyMappingToAssociationForm;
   }

   public void setKeyMappingToAssociationForm(AssociationFormKeyMapping keyMapping)
   {
      m_keyMappingToAssociationForm = keyMapping;
      m_changeFlags.setParameter(AssociationCriteria.PKFK_MAPPING_INDEX, true);
   }

   @Override
   public void clear()
   {
      super.clear();
      // The fields are nulled directly, not through the setters, so clearing marks no change flags
      // here.
      m_associationFormName = null;
      m_associationFormQualification = null;
      m_keyMappingToAssociationForm = null;
   }

   @Override
   public Object clone() throws CloneNotSupportedException
   {
      IndirectAssociation copy = (IndirectAssociation) super.clone();
      // The qualification and key mapping are cloned so the copy can change them without touching
      // this object, while the name is an immutable String and stays shared. A null field stays
      // null from the shallow copy.
      if (m_associationFormQualification != null)
         copy.m_associationFormQualification = (QualifierInfo) m_associationFormQualification.clone();
      if (m_keyMappingToAssociationForm != null)
         copy.m_keyMappingToAssociationForm = (AssociationFormKeyMapping) m_keyMappingToAssociationForm.clone();
      return copy;
   }

   @Override
   public boolean equals(Object anObject)
   {
      if (!(anObject instanceof IndirectAssociation))
         return false;
      if (this == anObject)
         return true;
      IndirectAssociation other = (IndirectAssociation) anObject;
      // EqualsBuilder treats two nulls as equal, so associations that both lack the same optional
      // part still match.
      return new EqualsBuilder().
            appendSuper(super.equals(anObject)).
            append(m_associationFormName, other.m_associationFormName).
            append(m_associationFormQualification, other.m_associationFormQualification).
            append(m_keyMappingToAssociationForm, other.m_keyMappingToAssociationForm).
            isEquals();
   }

   @Override
   public int hashCode()
   {
      // Hashes the same three fields that equals compares, which keeps equal objects at equal
      // hashes.
      return new HashCodeBuilder(17, 37).
            appendSuper(super.hashCode()).
            append(m_associationFormName).
            append(m_associationFormQualification).
            append(m_keyMappingToAssociationForm).
            toHashCode();
   }

   @Override
   public String toString()
   {
      return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
            appendSuper(super.toString()).
            append("Association Form", m_associationFormName).
            append("Association Form Qualification", m_associationFormQualification).
            append("Key Mapping To Association Form", m_keyMappingToAssociationForm).
            toString();
   }

   @Override
   void calculateHashCode()
   {
      super.calculateHashCode();
      // Runs after the superclass so these two slots end up holding this class's values; an absent
      // part stores null rather than a hash.
      hashValues[AssociationCriteria.ASSOCIATION_FORM_QUALIFICATION_INDEX] =
            m_associationFormQualification == null ? null : m_associationFormQualification.hashCode();
      hashValues[AssociationCriteria.PKFK_MAPPING_INDEX] =
            m_keyMappingToAssociationForm == null ? null : m_keyMappingToAssociationForm.hashCode();
   }

   @Override
   void calculateChangeFlagsOnSet()
   {
      super.calculateChangeFlagsOnSet();
      // Uses the same indexes and hash expressions as calculateHashCode; if either method changes
      // how a part is hashed, the other must change with it, since both describe the same slots.
      flagIfChanged(AssociationCriteria.ASSOCIATION_FORM_QUALIFICATION_INDEX,
            m_associationFormQualification == null ? null : m_associationFormQualification.hashCode());
      flagIfChanged(AssociationCriteria.PKFK_MAPPING_INDEX,
            m_keyMappingToAssociationForm == null ? null : m_keyMappingToAssociationForm.hashCode());
   }
}
