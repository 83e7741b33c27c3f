package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * There is one row per serverName. Both resource columns are plain strings, stored as given.
 */
@Entity
@Table(name = "servgrp_resources")
public class ServerGroupResourcesEntity {


    @Id
    @Column(name = "serverName")
    protected String serverName;
    
    @Column(name = "jmsResources")
    protected String jmsResources;
    
    @Column(name = "dbResources")
    protected String dbResources;

	/**
	 * JPA needs this no-argument constructor to create instances when loading rows.
	 */
	public ServerGroupResourcesEntity() {
		super();
	}

	/**
	 * This constructor fills every mapped column, and null values are kept as given.
	 */
	public ServerGroupResourcesEntity(String serverName, String jmsResources,String dbResources) {
		super();
		this.serverName = serverName;
		this.jmsResources = jmsResources;
		this.dbResources = dbResources;
	}

	/**
	 * @return the serverName
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * @param serverName the serverName to set
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * @return the jmsResources
	 */
	public String getJmsResources() {
		return jmsResources;
	}

	/**
	 * @param jmsResources the jmsResources to set
	 */
	public void setJmsResources(String jmsResources) {
		this.jmsResources = jmsResources;
	}

	/**
	 * @return the dbResources
	 */
	public String getDbResources() {
		return dbResources;
	}

	/**
	 * @param dbResources the dbResources to set
	 */
	public void setDbResources(String dbResources) {
		this.dbResources = dbResources;
	}

}
