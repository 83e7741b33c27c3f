package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Selects which tasks a task list returns and which parts of a task are read: tasks whose name
 * matches a pattern, of one owner, in one state, changed since a time; with or without their
 * object and checkpoint lists. Unset criteria (null, or a state of -1) select everything.
 */
class TaskFilter implements Cloneable, Serializable {
   private static final long serialVersionUID = 5210931475004815274L;

   /** State value that selects tasks in any state. */
   public static final int ANY_STATE = -1;

   private String namePattern;
   private String owner;
   private int state = ANY_STATE;
   private Timestamp changedSince;
   private boolean retrieveObjects = true;
   private boolean retrieveCheckpoints = true;

   public TaskFilter() {
   }

   public String getNamePattern() {
      return namePattern;
   }

   public void setNamePattern(String namePattern) {
      this.namePattern = namePattern;
   }

   public String getOwner() {
      return owner;
   }

   public void setOwner(String owner) {
      this.owner = owner;
   }

   public int getState() {
      return state;
   }

   public void setState(int state) {
      this.state = state;
   }

   public Timestamp getChangedSince() {
      return changedSince;
   }

   public void setChangedSince(Timestamp changedSince) {
      this.changedSince = changedSince;
   }

   public boolean isRetrieveObjects() {
      return retrieveObjects;
   }

   public void setRetrieveObjects(boolean retrieveObjects) {
      this.retrieveObjects = retrieveObjects;
   }

   public boolean isRetrieveCheckpoints() {
      return retrieveCheckpoints;
   }

   public void setRetrieveCheckpoints(boolean retrieveCheckpoints) {
      this.retrieveCheckpoints = retrieveCheckpoints;
   }

   /**
    * @return true when the task passes the filter's name, owner, state and time criteria
    */
   boolean matches(Task task) {
      if (task == null)
         return false;
      if (namePattern != null && namePattern.length() > 0
            && (task.getName() == null || !task.getName().matches(toRegex(namePattern))))
         return false;
      if (owner != null && owner.length() > 0 && !owner.equals(task.getOwner()))
         return false;
      if (state != ANY_STATE && state != task.getState())
         return false;
      if (changedSince != null && task.getLastChangedTime() != null
            && task.getLastChangedTime().getValue() < changedSince.getValue())
         return false;
      return true;
   }

   /**
    * Turns a server-style pattern ('%' any run of characters, '_' one character) into a regular
    * expression.
    */
   static String toRegex(String pattern) {
      StringBuilder regex = new StringBuilder();
      for (char c : pattern.toCharArray()) {
         if (c == '%')
            regex.append(".*");
         else if (c == '_')
            regex.append('.');
         else if ("\\.[]{}()*+-?^$|".indexOf(c) >= 0)
            regex.append('\\').append(c);
         else
            regex.append(c);
      }
      return regex.toString();
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   @Override
   public String toString() {
      return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("Name Pattern", namePattern).append("Owner", owner).append("State", state)
            .append("Changed Since", changedSince).append("Retrieve Objects", retrieveObjects)
            .append("Retrieve Checkpoints", retrieveCheckpoints).toString();
   }
}
