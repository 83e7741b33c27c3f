/*
 * Status kinds with fixed numeric ids, read through getStatusId; the ids are not contiguous.
 */
package com.zaldetra.arsys.server.domain.objectversion;

public enum ObjectStatus {
  CHECK_OUT(1), 
  DELETE(5), 
  RENAME(7), 
  DELETE_RECORD(11);
  
  private int statusId;
	
  private ObjectStatus(int statusId) {
	 this.statusId = statusId;
  }
	 
  public int getStatusId() {
    return statusId;
  }

}
