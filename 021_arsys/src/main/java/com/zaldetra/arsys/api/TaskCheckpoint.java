package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/*
 * This class is the representation of a TaskCheckpoint .
 */

class TaskCheckpoint implements Cloneable, Serializable {
   private static final long serialVersionUID = 8763509529845885688L;

   private String name;
   private Timestamp lastChangeTime;
   private int checkpointId;
   private int taskId;
   private String description;
   private ObjectPropertyMap objPropList;
   private List<TaskCheckpointObj> checkpontObjVersionList;
   /**
    * Flags used: 1 is name, 2 the object version list and 3 the last change time. The description,
    * object properties, checkpoint id and task id raise no flag. Sized for indexes 0 to 3: the
    * no-argument CriteriaFlags leaves no array, and every setter that raises a flag would fail.
    */
   private CriteriaFlags m_changeFlags;

   /**
    * Creates a checkpoint object.
    */
   public TaskCheckpoint() {
      // The no-argument form starts with empty strings rather than null, and with a fresh
      // Timestamp.
      name = "";
      description = "";
      lastChangeTime = new Timestamp();
      m_changeFlags = new CriteriaFlags(4);
   }

   /**
    * The checkpoint and task ids stay 0 and the object version list stays null until they are set.
    */
   public TaskCheckpoint(String version, String name, String description,
         ObjectPropertyMap objPropList) {
      this.name = name;
      this.description = description;
      lastChangeTime = new Timestamp();
      this.objPropList = objPropList;
      m_changeFlags = new CriteriaFlags(4);
   }

   /**
    * For Internal Use only.
    */
   TaskCheckpoint(String name, int id, int taskId, String description,
         ObjectPropertyMap objPropList,
         List<TaskCheckpointObj> checkpontObjVersionList) {
      // The map and the list are stored by reference, so the caller's later edits show through.
      // lastChangeTime stays null here, unlike in the other constructors.
      this.name = name;
      this.checkpointId = id;
      this.taskId = taskId;
      this.description = description;
      this.objPropList = objPropList;
      this.checkpontObjVersionList = checkpontObjVersionList;
      m_changeFlags = new CriteriaFlags(4);
   }

   /**
    * Gets the name of the checkpoint.
    * 
    * @return The name of the checkpoint.
    */
   public String getName() {
      return name;
   }

   /**
    * Set the name of the checkpoint.
    * 
    * @param name
    *           The name to set.
    */
   public void setName(String name) {
      this.name = name;

      m_changeFlags.setParameter(1, true);
   }

   /**
    * Gets the last changed time.
    *
    * @return The last changed time.
    */
   public Timestamp getLastChangedTime() {
      return lastChangeTime;
   }

   /**
    * Sets the last changed time.
    * 
    * @param lastChangeTime
    *           The last changed time to set.
    * @see #getLastChangedTime()
    */
   public void setLastChangedTime(Timestamp lastChangeTime) {
      this.lastChangeTime = lastChangeTime;

      m_changeFlags.setParameter(3, true);
   }

   /**
    * Gets the checkpoint Id .
    * 
    * @return ID of the checkpoint.
    */
   public int getCheckpointId() {
      return checkpointId;
   }
   
   void setCheckpointId(int id) {
      // This is package-private and raises no change flag.
      this.checkpointId = id;
   }

   /**
    * @return the taskId
    */
   public int getTaskId() {
      return taskId;
   }

   /**
    * @param taskId
    *           the taskId to set
    */
   void setTaskId(int taskId) {
      this.taskId = taskId;
   }

   /**
    * Gets the checkpoint description.
    * 
    * @return Checkpoint description.
    */
   public String getDescription() {
      return description;
   }

   /**
    * Sets the checkpoint description.
    * 
    * @param description
    *           description to set.
    */
   public void setDescription(String description) {
      this.description = description;
   }

   /**
    * Gets the property values of attributes of a checkpoint.
    * 
    * @return A list of property values for this object.
    */
   public ObjectPropertyMap getObjPropList() {
      return objPropList;
   }

   /**
    * Sets the property values of attributes of a checkpoint object.
    * 
    * @param objPropList
    *           property values to set.
    * @see #getObjPropList()
    */
   public void setObjPropList(ObjectPropertyMap objPropList) {
      this.objPropList = objPropList;
   }

   /**
    * @return the checkpontObjVersionList
    */
   public List<TaskCheckpointObj> getCheckpontObjVersionList() {
      // This returns the stored list itself, so edits made through it do not raise flag 2.
      return checkpontObjVersionList;
   }

   /**
    * @param checkpontObjVersionList
    *           the checkpontObjVersionList to set
    */
   void setCheckpontObjVersionList(
         List<TaskCheckpointObj> checkpontObjVersionList) {
      this.checkpontObjVersionList = checkpontObjVersionList;
      
      m_changeFlags.setParameter(2, true);
   }

   /**
    * Used to compare two instances of TaskCheckpoint.
    * 
    * @param obj
    *           The reference object with which to compare.
    * @return True if this object is the same as the obj argument; false
    *         otherwise.
    */
   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof TaskCheckpoint))
         return false;

      if (this == obj)
         return true;

      TaskCheckpoint rhs = (TaskCheckpoint) obj;

      // Every field except the change flags takes part. This is the same set of fields that
      // hashCode uses, so equal checkpoints hash alike.
      return new EqualsBuilder().append(name, rhs.name).append(taskId, rhs.taskId)
            .append(checkpointId, rhs.checkpointId).append(lastChangeTime, rhs.lastChangeTime)
            .append(description, rhs.description)
            .append(objPropList, rhs.objPropList)
            .append(checkpontObjVersionList, rhs.checkpontObjVersionList)
            .isEquals();
   }

   /**
    * Returns a hash code value for the object
    *
    * @return a hash code for this object.
    */
   @Override
   public int hashCode() {

      // Every field here is mutable, so a checkpoint changed after being put into a hash-based
      // collection can no longer be found there.
      return new HashCodeBuilder(17, 37).append(name)
            .append(taskId).append(checkpointId).append(lastChangeTime).append(description)
            .append(objPropList).append(checkpontObjVersionList).toHashCode();
   }

   /**
    * Returns a string representation of this object. Used for debugging.
    *
    * @return A string representation of this object.
    */
   @Override
   public String toString() {
      return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .appendSuper(super.toString()).append("Name", name)
            .append("TaskID", taskId).append("CheckpointID", checkpointId)
            .append("Last Change Time", lastChangeTime)
            .append("Description", description)
            .append("Obj Prop List", objPropList)
            .append("CheckpontObjVersionList", checkpontObjVersionList)
            .toString();
   }
}
