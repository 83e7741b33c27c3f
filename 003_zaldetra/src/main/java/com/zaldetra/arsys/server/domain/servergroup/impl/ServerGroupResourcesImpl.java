/*
 * Holds the resources a server group member uses: a server name, its JMS broker settings and a
 * database resources string, all set once through the three-argument constructor. No setters
 * exist, so the values cannot change after construction through this class.
 */
package com.zaldetra.arsys.server.domain.servergroup.impl;

import com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources;

import java.io.Serializable;

/**
 * Default implementation of ServerGroupResources
 *
 */
public class ServerGroupResourcesImpl implements Serializable, ServerGroupResources {

	private static final long serialVersionUID = 6201265025822186609L;
	
	private JmsResources jmsResources;
	private String serverName;
	private String dbResources;

	/**
	 * Leaves all three fields null, so every getter returns null.
	 */
	public ServerGroupResourcesImpl () {}
	
	public ServerGroupResourcesImpl(String serverName, JmsResources jmsResources, String dbResources) {
		this.serverName = serverName;
		this.jmsResources = jmsResources;
		this.dbResources = dbResources;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources#getServerName()
	 */
	@Override
	public String getServerName() {
		return serverName;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources#getJmsResources()
	 */
	@Override
	public JmsResources getJmsResources() {
		return jmsResources;
	}

	@Override
	public String getDbResources() {
		return dbResources;
	}

	@Override
	public String toString() {
		// The closing bracket falls before dbResources, so the text reads "... serverName=x] ,
		// dbResources=y".
		return new StringBuilder("ServerGroupResourcesImpl [jmsResources=")
				.append(jmsResources).append(", serverName=").append(serverName)
				.append("] , ").append("dbResources=").append(dbResources)
				.toString();
	}

}
