package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * This class is corresponding on the servgrp_board table with additional member serverRestartStatusAfterUpgrade
 */
@Entity
@Table(name="servgrp_board")
public class ServerGroupBoardWithRestartStatusEntity {

    /**
     * The server name
     */
	@Id
    @Column(name="serverName")
    protected String serverName;

    /**
     * The server port 
     */
    @Column(name="serverPort", insertable=false, updatable=false)
    protected int serverPort;

    /**
     * The cache peer listener port for distributed caching
     */
    @Column(name="cachePeerListenerPort", insertable=false, updatable=false)
    protected int cachePeerListenerPort;

    /**
     * The number of interval
     */
    @Column(name="intervalCount", insertable=false, updatable=false)
    protected int intervalCount;

    /**
     * The pending signals
     */
    @Column(name="pendingSignals", insertable=false, updatable=false)
    protected int pendingSignals;

    /**
     * The operation flags
     */
    @Column(name="opFlags", insertable=false, updatable=false)
    protected String opFlags;

    /**
     * Server restart status post upgrade
     */
    @Column(name="restartStatus")
    protected String serverRestartStatusAfterUpgrade;

    /**
     * GETTER
     * @return  String  The server name
     */
    public String getServerName()
    {
        // This class maps the same servgrp_board rows as ServerGroupBoardEntity. Every column
        // except serverName and restartStatus is insertable=false and updatable=false, so saving
        // writes only the key and the restart status.
        return serverName;
    }
  
    /**
     * SETTER
     * @param value  String  The server name
     */
    public void setServerName(String value)
    {
        // serverName is the key that selects the board row whose restart status is read or
        // written.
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
        // This setter only changes the in-memory value, and the column is never written from this
        // class. The same holds for the cache port, interval count, pending signals and op flags
        // setters.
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

    /**
     * Setter for server restart status post upgrade
     * @param serverRestartStatusAfterUpgrade - The value to the server restart status post upgrade
     */
    public void setServerRestartStatusAfterUpgrade(String serverRestartStatusAfterUpgrade) {
		// This is the only non-key column this class writes. An insert through this class leaves
		// the other columns out.
		this.serverRestartStatusAfterUpgrade = serverRestartStatusAfterUpgrade;
	}

    /**
     * Getter for server restart status post upgrade
     * @return String - The value for server restart status post upgrade
     */
	public String getServerRestartStatusAfterUpgrade() {
		return serverRestartStatusAfterUpgrade;
	}

}
