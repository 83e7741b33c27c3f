/*
 * Holds a support file attached to a named object: field and file ids, a FileType, the raw bytes,
 * a last-changed Date and an overlay group number. Fields are set through the no-argument
 * constructor plus setters, or through the five-argument constructor, with no validation, and
 * getters return the stored references, including the byte array itself. clone yields a copy whose
 * Date and byte array are separate objects, and equals and hashCode compare the same six fields,
 * so equal objects hash alike.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.workflow.SupportFile;

import java.util.Arrays;
import java.util.Date;

public class SupportFileImpl implements SupportFile, Cloneable
{
  private int fieldId;
  private byte[] fileContent;
  private int fileId;
  private FileType fileType;
  private String objectName;
  private Date lastChanged;
  private int objectOverlayGroupId;
  
 
  public SupportFileImpl() { super(); }
  
  @Override
  public int getFieldID()
  {
    return fieldId;
  }
  
  @Override
  public byte[] getFileContent()
  {
    return fileContent;
  }
  
  @Override
  public int getFileID()
  {
    return fileId;
  }
  
  @Override
  public FileType getFileType()
  {
    return fileType;
  }
  
  @Override
  public String getObjectName()
  {
    return objectName;
  }
  
  @Override
  public void setFieldID(int id)
  {
    fieldId = id;
  }
  
  @Override
  public void setFileID(int id)
  {
    fileId = id;
  }
  
  @Override
  public void setFileType(FileType type)
  {
    fileType = type;
  }
  
  @Override
  public void setObjectName(String name)
  {
    objectName = name;
  }
  
  @Override
  public void setFileContent(byte[] content)
  {
    fileContent = content;
  }

  /**
   * Fills five fields directly; lastChanged stays null and the overlay group stays 0 until set,
   * and the byte array is stored as passed, not copied.
   */
  public SupportFileImpl(String objectName, int fieldId, int fileId, FileType fileType, byte[] fileContent)
  {
    super();
    this.fieldId = fieldId;
    this.fileContent = fileContent;
    this.fileId = fileId;
    this.fileType = fileType;
    this.objectName = objectName;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // Object.clone copies every field shallowly, so the Date and the array would still be shared;
    // the two steps below swap in copies so that changing the clone's bytes or date leaves the
    // original untouched. objectName needs no copy because String is immutable.
    SupportFile obj = (SupportFile) super.clone();
    
    if(lastChanged != null)
      obj.setLastChanged((Date)lastChanged.clone());
    
    if(fileContent != null)
      obj.setFileContent(fileContent.clone());
      
    return obj;
  }
  
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + fieldId;
    // Arrays.hashCode hashes by content, matching Arrays.equals in equals, so two objects holding
    // equal bytes in separate arrays hash the same; a null array contributes 0.
    result = prime * result + Arrays.hashCode(fileContent);
    result = prime * result + fileId;
    result = prime * result + ((fileType == null) ? 0 : fileType.hashCode());
    result = prime * result + ((lastChanged == null) ? 0 : lastChanged.hashCode());
    result = prime * result + ((objectName == null) ? 0 : objectName.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    // Exact class comparison rather than instanceof, so a subclass instance never equals a
    // SupportFileImpl.
    if (getClass() != obj.getClass())
    {
      return false;
    }
    SupportFileImpl other = (SupportFileImpl) obj;
    if (fieldId != other.fieldId)
    {
      return false;
    }
    if (fileId != other.fileId)
    {
      return false;
    }
    if (fileType != other.fileType)
    {
      return false;
    }
    if (lastChanged == null)
    {
      if (other.lastChanged != null)
      {
        return false;
      }
    } else if (!lastChanged.equals(other.lastChanged))
    {
      return false;
    }
    if (objectName == null)
    {
      if (other.objectName != null)
      {
        return false;
      }
    } else if (!objectName.equals(other.objectName))
    {
      return false;
    }
    if (!Arrays.equals(fileContent, other.fileContent))
    {
      return false;
    }
    return true;
  }

  @Override
  public Date getLastChanged()
  {
    return lastChanged;
  }

  @Override
  public void setLastChanged(Date date)
  {
    lastChanged = date;
  }
  

  /**
   * The overlay group number takes no part in equals or hashCode, so two files that differ only in
   * it compare equal.
   */
  @Override
  public int getObjectOverlayGroup()
  {
    return objectOverlayGroupId;
  }

  @Override
  public void setObjectOverlayGroup(int overlayGroup)
  {
    objectOverlayGroupId = overlayGroup;
  }
  
}
