package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * This class is corresponding on the servgrp_board table
 *
 */
@Entity
@Table(name="servgrp_board")
public class ServerGroupBoardEntity {

    /**
     * The server name
     */
	@Id
    @Column(name="serverName")
    protected String serverName;

    /**
     * The server port 
     */
    @Column(name="serverPort")
    protected int serverPort;

    /**
     * The cache peer listener port for distributed caching
     */
    @Column(name="cachePeerListenerPort")
    protected int cachePeerListenerPort;

    /**
     * The number of interval
     */
    @Column(name="intervalCount")
    protected int intervalCount;

    /**
     * The pending signals
     */
    @Column(name="pendingSignals")
    protected int pendingSignals;

    /**
     * The operation flags
     */
    @Column(name="opFlags")
    protected String opFlags;

    /**
     * GETTER
     * @return  String  The server name
     */
    public String getServerName()
    {
        // The same servgrp_board table is also mapped by ServerGroupBoardWithRestartStatusEntity,
        // which adds restartStatus. This class does not map that column, so inserts here leave it
        // out.
        return serverName;
    }
  
    /**
     * SETTER
     * @param value  String  The server name
     */
    public void setServerName(String value)
    {
        // serverName is the only key, so each server has one row. Set it before persisting; the
        // key of a managed entity is not meant to change.
        this.serverName = value;
    }
  
    
    
    /**
     * GETTER
     * @return  int  The server port 
     */
    public int getServerPort()
    {
        return serverPort;
    }
  
    /**
     * SETTER
     * @param value  int  The server port 
     */
    public void setServerPort(int value)
    {
        this.serverPort = value;
    }
	/**
	 * @return The cache peer listener port number for distributed caching 
	 */
	public int getCachePeerListenerPort() {
		return cachePeerListenerPort;
	}
	/**
	 * @param cachePeerListenerPort The cache peer listener port number
	 */
	public void setCachePeerListenerPort(int cachePeerListenerPort) {
		// This port is stored apart from serverPort. Nothing in this mapping checks the range of
		// either value or keeps them distinct.
		this.cachePeerListenerPort = cachePeerListenerPort;
	}

	/**
     * GETTER
     * @return  int  The number of interval
     */
    public int getIntervalCount()
    {
        return intervalCount;
    }
  
    /**
     * SETTER
     * @param value  int  The number of interval
     */
    public void setIntervalCount(int value)
    {
        this.intervalCount = value;
    }
  
    /**
     * GETTER
     * @return  int  The pending signals
     */
    public int getPendingSignals()
    {
        return pendingSignals;
    }
  
    /**
     * SETTER
     * @param value  int  The pending signals
     */
    public void setPendingSignals(int value)
    {
        this.pendingSignals = value;
    }
  
    /**
     * GETTER
     * @return  String  The operation flags
     */
    public String getOpFlags()
    {
        return opFlags;
    }
  
    /**
     * SETTER
     * @param value  String  The operation flags
     */
    public void setOpFlags(String value)
    {
        this.opFlags = value;
    }
}
