package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The old and new id of an object whose id is changed: a form, a field or a view of a form, or
 * a group.
 */
public class ChangeIdInfo implements Cloneable, Serializable
{
   private static final long serialVersionUID = 6712853397346201785L;

   /** The kinds of id change; the codes are the server's. */
   public static final int FIELD_ID_CHANGE = 1;
   public static final int VUI_ID_CHANGE = 2;
   public static final int FORM_ID_CHANGE = 3;
   public static final int GROUP_ID_CHANGE = 4;

   private int m_infoType;
   private String m_formName;
   private int m_oldId;
   private int m_newId;

   public ChangeIdInfo()
   {
   }

   /**
    * @param infoType one of FIELD_ID_CHANGE, VUI_ID_CHANGE, FORM_ID_CHANGE and GROUP_ID_CHANGE
    * @param formName the form of the changed field or view, or the changed form; null for a group
    * @param oldId the id to change
    * @param newId the new id
    */
   public ChangeIdInfo(int infoType, String formName, int oldId, int newId)
   {
      m_infoType = infoType;
      m_formName = formName;
      m_oldId = oldId;
      m_newId = newId;
   }

   public int getInfoType()
   {
      return m_infoType;
   }

   public void setInfoType(int infoType)
   {
      m_infoType = infoType;
   }

   public String getFormName()
   {
      return m_formName;
   }

   public void setFormName(String formName)
   {
      m_formName = formName;
   }

   public int getOldId()
   {
      return m_oldId;
   }

   public void setOldId(int oldId)
   {
      m_oldId = oldId;
   }

   public int getNewId()
   {
      return m_newId;
   }

   public void setNewId(int newId)
   {
      m_newId = newId;
   }

   @Override
   public Object clone() throws CloneNotSupportedException
   {
      return super.clone();
   }

   @Override
   public boolean equals(Object obj)
   {
      if (!(obj instanceof ChangeIdInfo))
         return false;
      if (this == obj)
         return true;
      ChangeIdInfo other = (ChangeIdInfo) obj;
      return new EqualsBuilder().
            append(m_infoType, other.m_infoType).
            append(m_formName, other.m_formName).
            append(m_oldId, other.m_oldId).
            append(m_newId, other.m_newId).
            isEquals();
   }

   @Override
   public int hashCode()
   {
      return new HashCodeBuilder(17, 37).
            append(m_infoType).
            append(m_formName).
            append(m_oldId).
            append(m_newId).
            toHashCode();
   }

   @Override
   public String toString()
   {
      return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
            append("Info Type", m_infoType).
            append("Form Name", m_formName).
            append("Old Id", m_oldId).
            append("New Id", m_newId).
            toString();
   }
}
