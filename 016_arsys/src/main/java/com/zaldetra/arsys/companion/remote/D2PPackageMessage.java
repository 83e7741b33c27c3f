/*
 * Declares the accessors of a package message and the constants used as its data-map keys; the int
 * constants are converted to strings before lookup.
 */
package com.zaldetra.arsys.companion.remote;

import java.util.Set;

public interface D2PPackageMessage extends NotificationMessage {
	/**
	 * Keys are stored as strings, so this entry is looked up under "1".
	 */
	public static final int ENTRY_ID = 1;
	public static final int PACKAGE_NAME_ID = 304401321;
	public static final int PACKAGE_VERSION_ID = 304401341;
	public static final int STATUS_ID = 7;
	String TYPE = "D2PPackage";
	String ARSERVERS = "ARServers";
	
	
	/**
     * D2PPackageMessage
     */
	public String getType();
  
	/**
     * D2PPackageMessage
     */
	public String getEntryId();
  
	/**
     * D2PPackageMessage
     */
	public String getPackageName();
  
	/**
     * D2PPackageMessage
     */
	public String getPackageVersion();
  
	/**
     * D2PPackageMessage
     */
	public int getStatus();
	
	/**
     * D2PPackageMessage
     */
	public Set<String> getServers();
}
