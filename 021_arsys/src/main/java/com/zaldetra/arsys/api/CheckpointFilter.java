package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Selects which checkpoints of a task a checkpoint list returns: those whose name matches a
 * pattern and that changed since a time, with or without their object version lists. Unset
 * criteria select everything.
 */
class CheckpointFilter implements Cloneable, Serializable {
   private static final long serialVersionUID = -1750626343019883710L;

   private String namePattern;
   private Timestamp changedSince;
   private boolean retrieveObjectVersions = true;

   public CheckpointFilter() {
   }

   public String getNamePattern() {
      return namePattern;
   }

   public void setNamePattern(String namePattern) {
      this.namePattern = namePattern;
   }

   public Timestamp getChangedSince() {
      return changedSince;
   }

   public void setChangedSince(Timestamp changedSince) {
      this.changedSince = changedSince;
   }

   public boolean isRetrieveObjectVersions() {
      return retrieveObjectVersions;
   }

   public void setRetrieveObjectVersions(boolean retrieveObjectVersions) {
      this.retrieveObjectVersions = retrieveObjectVersions;
   }

   /**
    * @return true when the checkpoint passes the filter's name and time criteria
    */
   boolean matches(TaskCheckpoint checkpoint) {
      if (checkpoint == null)
         return false;
      if (namePattern != null && namePattern.length() > 0
            && (checkpoint.getName() == null
                || !checkpoint.getName().matches(TaskFilter.toRegex(namePattern))))
         return false;
      if (changedSince != null && checkpoint.getLastChangedTime() != null
            && checkpoint.getLastChangedTime().getValue() < changedSince.getValue())
         return false;
      return true;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   @Override
   public String toString() {
      return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("Name Pattern", namePattern).append("Changed Since", changedSince)
            .append("Retrieve Object Versions", retrieveObjectVersions).toString();
   }
}
