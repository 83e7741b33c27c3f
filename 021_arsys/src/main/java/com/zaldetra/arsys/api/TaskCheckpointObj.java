package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One object version saved in a task checkpoint: the task and checkpoint it belongs to and the
 * GUID of the object's version at the checkpoint.
 */
public class TaskCheckpointObj implements Cloneable, Serializable {
   private static final long serialVersionUID = -6183774213460597841L;

   private int taskId;
   private int checkpointId;
   private String objVersionGUID;

   /**
    * Creates an empty entry.
    */
   public TaskCheckpointObj() {
   }

   /**
    * For internal use: builds the entry from the server's reply.
    */
   TaskCheckpointObj(int taskId, int checkpointId, String objVersionGUID) {
      this.taskId = taskId;
      this.checkpointId = checkpointId;
      this.objVersionGUID = objVersionGUID;
   }

   /** @return the ID of the task */
   public int getTaskId() {
      return taskId;
   }

   void setTaskId(int taskId) {
      this.taskId = taskId;
   }

   /** @return the ID of the checkpoint */
   public int getCheckpointId() {
      return checkpointId;
   }

   void setCheckpointId(int checkpointId) {
      this.checkpointId = checkpointId;
   }

   /** @return the GUID of the object version saved in the checkpoint */
   public String getObjVersionGUID() {
      return objVersionGUID;
   }

   void setObjVersionGUID(String objVersionGUID) {
      this.objVersionGUID = objVersionGUID;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof TaskCheckpointObj))
         return false;
      if (this == obj)
         return true;
      TaskCheckpointObj rhs = (TaskCheckpointObj) obj;
      return new EqualsBuilder().append(taskId, rhs.taskId)
            .append(checkpointId, rhs.checkpointId)
            .append(objVersionGUID, rhs.objVersionGUID).isEquals();
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder(17, 37).append(taskId).append(checkpointId)
            .append(objVersionGUID).toHashCode();
   }

   @Override
   public String toString() {
      return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("TaskID", taskId).append("CheckpointID", checkpointId)
            .append("Object Version GUID", objVersionGUID).toString();
   }
}
