/*
 * Describes an entry-backed record that ties a segment to an entity through segment, entity and
 * entity-owner IDs. It also carries submitter, assignee, date, status, deleted and
 * permission-group fields. Each stored field has a getter and setter of the same type; the name
 * alone has no setter.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface BusinessTimeSegmentEntity extends EntryBackedObject
{
   

   public String getRequestID();
   public void setRequestID(String requestID);
   
   public String getSubmitter();
   public void   setSubmitter(String submitter);

   public Date getCreateDate();
   public  void setCreateDate(Date createDate);

   public String getAssignedTo();
   public void   setAssignedTo(String assignedTo);

   public String getLastModifiedBy(); 
   public void   setLastModifiedBy(String lastModifiedBy);

   public Date getModifiedDate();
   public  void setModifiedDate(Date modifiedDate);
   
   /**
    * Status and the deleted value are Long both ways here, whereas the segment interface reads its
    * status as an int.
    */
   public Long getStatus(); 
   public void setStatus(Long status);
   
   public String getShortDescription();
   public void   setShortDescription(String description);
   
   public String getStatusHistory(); 
   public void setStatusHistory(String statusHistory); 
   
   public String getAssigneeGroups();
   public void   setAssigneeGroups(String assigneeGroups);

   public String getID(); 
   public void setID(String id); 

   public String getEntityID();
   public void setEntityID(String entityID);
  
   /**
    * Segment, entity and entity-owner IDs are plain Strings. This interface offers no way to
    * resolve them to the objects they name.
    */
   public String getSegmentID(); 
   public void setSegmentID(String segmentID); 
    
   public String getEntityOwnerID(); 
   public void setEntityOwnerID(String entityOwnerID); 
     
   public String getzTmpChar1(); 
   public void setzTmpChar1(String zTmpChar1); 
     
   public Integer getzTmpInt1(); 
   public void setzTmpInt1(Integer zTmpInt1); 
     
   public Long getDeleted(); 
   public void setDeleted(Long deleted); 

   public String getLocationCompany(); 
   public void setLocationCompany(String locationCompany); 

   public String getz1DAction(); 
   public void setz1DAction(String z1DAction); 

   public Integer getz1DPermissionGroupID(); 
   public void setz1DPermissionGroupID(Integer z1DPermissionGroupID); 

   public String getz1DPermissionGroupList(); 
   public void setz1DPermissionGroupList(String z1DPermissionGroupList);
   
   /**
    * No setter is declared for the name, so it is fixed by the implementation.
    */
   public String getName();
}
