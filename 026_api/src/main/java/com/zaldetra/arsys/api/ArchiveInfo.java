/*
 * Holds the archive settings of a form: whether archiving is on, an archive type made of bit
 * flags, the destination form or directory, when it runs, which entries it takes, the source, and
 * an age qualifier given as a field and a number of days. Accessors read and replace single
 * values. clone gives a copy whose time and query objects are separate from the original's, and
 * equality and hashing cover the same ten fields, so a clone starts out equal to its source.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The six annotated fields below carry offsets 0 to 5, matching NumberOfMembers; the age
 * qualifier, description and policy fields carry no annotation.
 */
@ARStructTypeInfo(
   Name="ARArchiveInfoStruct",
   NumberOfMembers=6
)
public class ArchiveInfo implements Cloneable, Serializable
{
   private static final long serialVersionUID = 5554212357002342760L;
   @ARStructMemTypeInfo(
      Name="enable",
      Offset=0
   )
   private boolean m_enable;
   @ARStructMemTypeInfo(
      Name="archiveType",
      Offset=1
   )
   private int m_archiveType;
   /**
    * A single slot that holds either a destination form name or a directory path, as its mapped
    * member name shows.
    */
   @ARStructMemTypeInfo(
      Name="u.formName/u.dirPath",
      Offset=2
   )
   private String m_archiveDest;
   @ARStructMemTypeInfo(
      Name="archiveTime",
      Offset=3
   )
   private EscalationTime m_archiveTime;
   @ARStructMemTypeInfo(
      Name="query",
      Offset=4
   )
   private QualifierInfo m_query;
   @ARStructMemTypeInfo(
      Name="archiveFrom",
      Offset=5
   )
   private String m_archiveFrom;
   /** The field whose date the age qualifier compares; 0 when the archive has no age qualifier. */
   private int m_ageQualifierFieldId;
   /** The age in days that the age qualifier asks of an entry before it is archived. */
   private int m_ageQualifierInDays;
   /**
    * Free text; not part of the mapped structure, yet compared, hashed and printed like every
    * other field.
    */
   private String m_description;
   /** Whether the archive is listed among the archive policies. */
   private boolean m_appearInArchivePolicy;
   /**
    * Each type value is its own bit, so they can be combined: AR_ARCHIVE_FORM |
    * AR_ARCHIVE_NO_DIARY gives 65, and masking 65 with 64 recovers the no-diary flag.
    */
   public static int AR_ARCHIVE_NONE = 0;
   public static int AR_ARCHIVE_FORM = 1;
   public static int AR_ARCHIVE_DELETE = 2;
   public static int AR_ARCHIVE_FILE_XML = 4;
   public static int AR_ARCHIVE_FILE_ARX = 8;
   public static int AR_ARCHIVE_NO_ATTACHMENTS = 32;
   public static int AR_ARCHIVE_NO_DIARY = 64;
   
   /**
    * Starts with archiving off, type 0 (AR_ARCHIVE_NONE) and an empty qualifier object instead of
    * null; archive time and source remain null.
    */
   public ArchiveInfo()
   {
      m_enable = false;
      m_archiveType = 0;
      m_archiveDest = null;
      m_query = new QualifierInfo(0, null, null);
   }
   
   /**
    * @param enable
    * @param archiveType
    * @param fileFormName destination form or file of the archived data
    * @param archiveTime
    * @param queryInfo
    * @param archiveFrom source of archive data
    */
   public ArchiveInfo(boolean enable, int archiveType, String fileFormName, EscalationTime archiveTime, QualifierInfo queryInfo, String archiveFrom)
   {
      // Every argument is stored as passed, without copying; the age qualifier values start at 0,
      // and the description starts null and the policy flag false.
      m_enable = enable;
      m_archiveType = archiveType;
      m_archiveDest = fileFormName;
      m_archiveTime = archiveTime;
      m_query = queryInfo;
      m_archiveFrom = archiveFrom;
   }
   
   /**
    * @param enable
    * @param archiveType
    * @param fileFormName destination form or file of the archived data
    * @param archiveTime
    * @param queryInfo
    */
   public ArchiveInfo(boolean enable, int archiveType, String fileFormName, EscalationTime archiveTime, QualifierInfo queryInfo)
   {
      // Same as the six-argument form except that the archive source remains null.
      m_enable = enable;
      m_archiveType = archiveType;
      m_archiveDest = fileFormName;
      m_archiveTime = archiveTime;
      m_query = queryInfo;
   }
   
   public boolean isEnable()
   {
      return m_enable;
   }
   
   public void setEnable(boolean enable)
   {
      m_enable = enable;
   }
   
   public int getArchiveType()
   {
      return m_archiveType;
   }
   
   public void setArchiveType(int archiveType)
   {
      m_archiveType = archiveType;
   }
   
   public String getArchiveDest()
   {
      return m_archiveDest;
   }
   
   public void setArchiveDest(String archiveDest)
   {
      m_archiveDest = archiveDest;
   }
   
   /**
    * @return source of archive data.
    */
   public String getArchiveFrom()
   {
      return m_archiveFrom;
   }
   
   /**
    * @param archiveFrom source of archive data.
    */
   public void setArchiveFrom(String archiveFrom)
   {
      m_archiveFrom = archiveFrom;
   }
   
   public EscalationTime getArchiveTmInfo()
   {
      return m_archiveTime;
   }
   
   public void setArchiveTmInfo(EscalationTime archiveTm)
   {
      m_archiveTime = archiveTm;
   }
   
   public QualifierInfo getQualifier()
   {
      return m_query;
   }
   
   public void setQualifier(QualifierInfo query)
   {
      m_query = query;
   }
   
   public int getAgeQualifierFieldId()
   {
      return m_ageQualifierFieldId;
   }
   
   public void setAgeQualifierFieldId(int ageQualifierFieldId)
   {
      m_ageQualifierFieldId = ageQualifierFieldId;
   }
   
   public int getAgeQualifierInDays()
   {
      return m_ageQualifierInDays;
   }
   
   public void setAgeQualifierInDays(int ageQualifierInDays)
   {
      m_ageQualifierInDays = ageQualifierInDays;
   }
   
   public String getDescription()
   {
      return m_description;
   }
   
   public void setDescription(String description)
   {
      m_description = description;
   }
   
   public boolean isAppearInArchivePolicy()
   {
      return m_appearInArchivePolicy;
   }
   
   public void setAppearInArchivePolicy(boolean appearInArchivePolicy)
   {
      m_appearInArchivePolicy = appearInArchivePolicy;
   }
   
   /**
    * super.clone already copies every field by reference, and the setter calls store the same
    * values again; only the archive time and query, when not null, are replaced by their own
    * clones so the two objects share neither.
    */
   public Object clone() throws CloneNotSupportedException
   {
      ArchiveInfo archiveInfo = (ArchiveInfo)super.clone();
      archiveInfo.setEnable(m_enable);
      archiveInfo.setArchiveType(m_archiveType);
      archiveInfo.setArchiveDest(m_archiveDest);
      if (m_archiveTime != null)
         archiveInfo.setArchiveTmInfo((EscalationTime)m_archiveTime.clone());
      if (m_query != null)
         archiveInfo.setQualifier((QualifierInfo)m_query.clone());
      return archiveInfo;
   }
   
   public boolean equals(Object obj)
   {
      // Any other class, or null, fails the type test; otherwise all ten fields must match,
      // including the four that clone copies only by reference.
      if (!(obj instanceof ArchiveInfo))
         return false;
      if (this == obj)
         return true;
      ArchiveInfo archiveInfo = (ArchiveInfo)obj;
      return (new EqualsBuilder()).append(m_enable, archiveInfo.m_enable).append(m_archiveType, archiveInfo.m_archiveType).append(m_archiveDest,
            archiveInfo.m_archiveDest).append(m_archiveTime, archiveInfo.m_archiveTime).append(m_query, archiveInfo.m_query).append(m_archiveFrom, archiveInfo.m_archiveFrom)
            .append(m_ageQualifierFieldId, archiveInfo.m_ageQualifierFieldId).append(m_ageQualifierInDays, archiveInfo.m_ageQualifierInDays)
            .append(m_description, archiveInfo.m_description).append(m_appearInArchivePolicy, archiveInfo.m_appearInArchivePolicy).isEquals();
   }
   
   public int hashCode()
   {
      // The hash covers the same fields as equals.
      return (new HashCodeBuilder(17, 37)).append(m_enable).append(m_archiveType).append(m_archiveDest).append(m_archiveTime).append(m_query).append(m_archiveFrom).append(m_ageQualifierFieldId).append(m_ageQualifierInDays)
            .append(m_description).append(m_appearInArchivePolicy).toHashCode();
   }
   
   /**
    * Prints all ten fields in the order equals compares them, using the style chosen in Config.
    */
   public String toString()
   {
      ToStringBuilder toStringBuilder = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
      toStringBuilder.append("Enable", m_enable);
      toStringBuilder.append("Archive Type", m_archiveType);
      toStringBuilder.append("Archive Dest", m_archiveDest);
      toStringBuilder.append("Archive Time", m_archiveTime);
      toStringBuilder.append("Query", m_query);
      toStringBuilder.append("Archive From", m_archiveFrom);
      toStringBuilder.append("Age Qualifier Field Id", m_ageQualifierFieldId);
      toStringBuilder.append("Age Qualifier In Days", m_ageQualifierInDays);
      toStringBuilder.append("Description", m_description);
      toStringBuilder.append("Appear In Archive Policy", m_appearInArchivePolicy);
      return toStringBuilder.toString();
   }
}
