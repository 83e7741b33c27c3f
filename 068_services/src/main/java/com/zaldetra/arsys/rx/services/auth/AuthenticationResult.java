/*
 * Carries an authentication outcome as a flag array, which starts empty, and a cache id.
 */
package com.zaldetra.arsys.rx.services.auth;

public class AuthenticationResult {
	
	private boolean[] flags = {};
	private int cacheID;
	private boolean isAuthenticated;
	
	
	 public boolean[] getFlags() {
		 return flags;
	 }
	 
	 public void setFlags(boolean[] flagsToUse) {
		 flags = flagsToUse;
	 }
	 
	 public int getCacheID() {
		 return this.cacheID;
	 }
	 
	 public void setCacheID(int cacheIdToUse) {
		 this.cacheID = cacheIdToUse;
	 }

	 /**
	  * Latches to true once flags is non-null and non-empty. Nothing resets it, so setting an
	  * empty array later still reports true.
	  */
	 public boolean isAuthenticated(){
		 if (flags != null && flags.length >0){
			isAuthenticated = true;
		 }
		 return isAuthenticated;
	 }
}
