package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A version control task: a named unit of work that groups the definitions changed for it, with
 * the checkpoints taken along the way, until it is committed or rolled back.
 * <p>
 * Change flags, as in TaskCheckpoint: 1 name, 2 the object list, 3 the last change time, 4 the
 * source control URL, 5 the properties. Lists returned by the getters and edited in place are
 * noticed by calculateChangeFlagsOnSet.
 */
class Task implements Cloneable, Serializable {
   private static final long serialVersionUID = -3372614902364818260L;

   private static final int NAME_FLAG = 1;
   private static final int OBJECTS_FLAG = 2;
   private static final int TIMESTAMP_FLAG = 3;
   private static final int SCM_URL_FLAG = 4;
   private static final int PROPERTIES_FLAG = 5;
   private static final int NUM_FLAGS = 6;

   private String taskId;
   private String name;
   private String scmURL;
   private String owner;
   private int state;
   private Timestamp lastChangeTime;
   private ObjectPropertyMap objPropList;
   private List<ARVercntlObject> objectList;
   private List<TaskCheckpoint> checkpointList;

   private CriteriaFlags m_changeFlags;
   // Hashes of the object list and the properties when last sent or read
   private Integer objectListHash;
   private Integer objPropListHash;

   /**
    * Creates an empty task.
    */
   public Task() {
      name = "";
      lastChangeTime = new Timestamp();
      m_changeFlags = new CriteriaFlags(NUM_FLAGS);
   }

   /**
    * Creates a task to be sent to the server.
    *
    * @param name the task's name
    * @param scmURL the URL of the source control repository the task works against
    * @param objPropList the task's properties, may be null
    */
   public Task(String name, String scmURL, ObjectPropertyMap objPropList) {
      this();
      this.name = name;
      this.scmURL = scmURL;
      this.objPropList = objPropList;
   }

   public String getTaskId() {
      return taskId;
   }

   void setTaskId(String taskId) {
      this.taskId = taskId;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
      m_changeFlags.setParameter(NAME_FLAG, true);
   }

   public String getScmURL() {
      return scmURL;
   }

   public void setScmURL(String scmURL) {
      this.scmURL = scmURL;
      m_changeFlags.setParameter(SCM_URL_FLAG, true);
   }

   public String getOwner() {
      return owner;
   }

   void setOwner(String owner) {
      this.owner = owner;
   }

   /**
    * @return the task's state as the server reports it (open, committed, rolled back)
    */
   public int getState() {
      return state;
   }

   void setState(int state) {
      this.state = state;
   }

   public Timestamp getLastChangedTime() {
      return lastChangeTime;
   }

   public void setLastChangedTime(Timestamp lastChangeTime) {
      this.lastChangeTime = lastChangeTime;
      m_changeFlags.setParameter(TIMESTAMP_FLAG, true);
   }

   public ObjectPropertyMap getObjPropList() {
      return objPropList;
   }

   public void setObjPropList(ObjectPropertyMap objPropList) {
      this.objPropList = objPropList;
      m_changeFlags.setParameter(PROPERTIES_FLAG, true);
   }

   public List<ARVercntlObject> getObjectList() {
      return objectList;
   }

   public void setObjectList(List<ARVercntlObject> objectList) {
      this.objectList = objectList;
      m_changeFlags.setParameter(OBJECTS_FLAG, true);
   }

   public List<TaskCheckpoint> getCheckpointList() {
      return checkpointList;
   }

   void setCheckpointList(List<TaskCheckpoint> checkpointList) {
      this.checkpointList = checkpointList;
   }

   /**
    * @return the change flags: which parts a set call sends
    */
   CriteriaFlags getChangeFlags() {
      return m_changeFlags;
   }

   /**
    * Raises the flags of the lists and properties edited in place since they were last sent or
    * read, by comparing their hashes with the ones stored then.
    */
   void calculateChangeFlagsOnSet() {
      boolean[] flags = m_changeFlags.getParameters();
      Integer hash = objectList != null ? Integer.valueOf(objectList.hashCode()) : null;
      if (!flags[OBJECTS_FLAG] && !equalHashes(hash, objectListHash)) {
         m_changeFlags.setParameter(OBJECTS_FLAG, true);
      }
      hash = objPropList != null ? Integer.valueOf(objPropList.hashCode()) : null;
      if (!flags[PROPERTIES_FLAG] && !equalHashes(hash, objPropListHash)) {
         m_changeFlags.setParameter(PROPERTIES_FLAG, true);
      }
   }

   /**
    * Clears every change flag and takes the current lists as the new baseline, after the task
    * was sent to or read from the server.
    */
   void resetChangeFlags() {
      m_changeFlags.resetCriteriaFlags();
      objectListHash = objectList != null ? Integer.valueOf(objectList.hashCode()) : null;
      objPropListHash = objPropList != null ? Integer.valueOf(objPropList.hashCode()) : null;
   }

   private static boolean equalHashes(Integer a, Integer b) {
      return a == null ? b == null : a.equals(b);
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      Task copy = (Task) super.clone();
      copy.m_changeFlags = (CriteriaFlags) m_changeFlags.clone();
      return copy;
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof Task))
         return false;
      if (this == obj)
         return true;
      Task rhs = (Task) obj;
      return new EqualsBuilder().append(taskId, rhs.taskId).append(name, rhs.name)
            .append(scmURL, rhs.scmURL).append(owner, rhs.owner).append(state, rhs.state)
            .append(lastChangeTime, rhs.lastChangeTime).append(objPropList, rhs.objPropList)
            .append(objectList, rhs.objectList).append(checkpointList, rhs.checkpointList)
            .isEquals();
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder(17, 37).append(taskId).append(name).append(scmURL)
            .append(owner).append(state).append(lastChangeTime).append(objPropList)
            .append(objectList).append(checkpointList).toHashCode();
   }

   @Override
   public String toString() {
      return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("TaskID", taskId).append("Name", name).append("SCM URL", scmURL)
            .append("Owner", owner).append("State", state)
            .append("Last Change Time", lastChangeTime).append("Obj Prop List", objPropList)
            .append("Object List", objectList).append("Checkpoint List", checkpointList)
            .toString();
   }
}
