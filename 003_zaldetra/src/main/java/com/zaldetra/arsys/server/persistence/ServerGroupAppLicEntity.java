package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * This class is corresponding to the servgrp_applic table
 * 
 */
@Entity
@Table(name = "servgrp_applic")
public class ServerGroupAppLicEntity
{
    
    /** The name of the user */
    @Id
    @Column(name = "userName")
    protected String userName;

    /** The name of the server */
    @Id
    @Column(name = "serverName")
    protected String serverName;

    /** The license descriptor  */    
    @Id
    @Column(name = "licDescriptor")
    protected String licDescriptor;

    /** The group id */
    @Column(name = "groupId")
    protected int groupId;

    /**
     * 
     * @return The name of the user
     */
	public String getUserName() {
		return userName;
	}

	/**
	 * 
	 * @param userName The name of the user
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 
	 * @return The name of the server
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * 
	 * @param serverName The server name
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * 
	 * @return The license descriptor
	 */
	public String getLicDescriptor() {
		return licDescriptor;
	}

	/**
	 * 
	 * @param licDescriptor The license descriptor
	 */
	public void setLicDescriptor(String licDescriptor) {
		this.licDescriptor = licDescriptor;
	}

	/**
	 * 
	 * @return The group id
	 */
	public int getGroupId() {
		return groupId;
	}

	/**
	 * 
	 * @param groupId The group id
	 */
	public void setGroupId(int groupId) {
		// groupId is the only non-key column, so it is the only value that changes without
		// changing the row's identity.
		this.groupId = groupId;
	}

	/**
	 * JPA needs this no-argument constructor to create instances when loading rows.
	 */
	public ServerGroupAppLicEntity(){
		
	}	
	
	/**
	 * Constructor
	 * @param userName The user name
	 * @param serverName The server name
	 * @param licDescriptor The license descriptor
	 * @param groupId The group id
	 */
	public ServerGroupAppLicEntity(String userName, String serverName, String licDescriptor,int groupId){
		// userName, serverName and licDescriptor together form the key. A user therefore has at
		// most one group per server and license descriptor.
		this.userName = userName;
		this.serverName = serverName;
		this.licDescriptor = licDescriptor;
		this.groupId = groupId;
	}	
			
}
