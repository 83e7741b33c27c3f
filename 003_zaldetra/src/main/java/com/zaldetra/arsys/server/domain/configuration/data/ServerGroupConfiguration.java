package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

/**
 * Server group membership, status-check interval, and admin ports for the email and flashboard
 * engines. The ints start at 0 and the strings at null. The interval constants are declared here,
 * but this class never applies them.
 */
public class ServerGroupConfiguration extends ARConfiguration {

	private static final long serialVersionUID = 5938573134290154234L;
    /**
	 * Minimum check interval for SG status scanner.
	 */
	public static final int SERVER_GROUP_MIN_CHECK_INTERVAL = 30;
	
    /**
	 * Default check interval for SG status scanner.
	 */
	public static final int SERVER_GROUP_DFLT_CHECK_INTERVAL = 60;
	
	/**
     * This member is TRUE if the server IS a Server Group member (IS is going to be scanned by other members).
     * Otherwise the server IS NOT a Server Group member.
     */	
    private boolean serverGroupMember;    
    
    /**
     * Number of seconds between server group status checks.
     */	
    private int serverGroupInterval;    
    
    /**
     * The name of the server contained in the system table that this server should use.
     */	
    private String serverGroupName;
    
    /**
     * The path to the file where Server Group log messages will be written when the server is a Server Group member.
     */	
    private String serverGroupLogFile;    
    
    /**
     * Set to TRUE if other servers can see this server when the broadcast cache is not consistent.
     */	
    private boolean quickDiscovery;
    
    /**
     * If >0 then this server is an admin for the Email Engine. If =0 or unconfigured, it is not.
     */	
    private int serverGroupEmailAdminPort;
    
    /**
     * If >0 then this server is an admin for the Flashboards Engine. If =0 or unconfigured, it is not.
     */	
    private int serverGroupFlashboardAdminPort;
    
    /**
     * This member will cause AR Server to suppress logoff signals.
     */	
    private boolean suppressLogoffSignals;

	/**
	 * Flashboard ServerGroup state. Defined as integer to match with DB table.
	 */	
	private int serverGroupFlashboardState;

	/**
	 * Email ServerGroup state. Defined as integer to match with DB table.
	 */
    private int serverGroupEmailState;

    /**
	 * @return the serverGroupMember
	 */
	public boolean isServerGroupMember() {
		return serverGroupMember;
	}

	/**
	 * @return the serverGroupInterval
	 */
	public int getServerGroupInterval() {
		return serverGroupInterval;
	}

	/**
	 * @return the serverGroupName
	 */
	public String getServerGroupName() {
		return serverGroupName;
	}

	/**
	 * @return the serverGroupLogFile
	 */
	public String getServerGroupLogFile() {
		return serverGroupLogFile;
	}

	/**
	 * @return the serverGroupEmailAdminPort
	 */
	public int getServerGroupEmailAdminPort() {
		return serverGroupEmailAdminPort;
	}

	/**
	 * @return the serverGroupFlashboardAdminPort
	 */
	public int getServerGroupFlashboardAdminPort() {
		return serverGroupFlashboardAdminPort;
	}

	/**
	 * @return the quickDiscovery
	 */
	public boolean isQuickDiscovery() {
		return quickDiscovery;
	}

	/**
	 * @return the suppressLogoffSignals
	 */
	public boolean isSuppressLogoffSignals() {
		return suppressLogoffSignals;
	}

	/**
	 * @return Flashboard Server Group state
	 */
	public int getServerGroupFlashboardState() {
		return serverGroupFlashboardState;
	}

	/**
	 * @return Email Server Group state
	 */
	public int getServerGroupEmailState() {
		return serverGroupEmailState;
	}
	
	/**
	 * @param serverGroupMember the serverGroupMember to set
	 */
	public void setServerGroupMember(boolean serverGroupMember) {
		this.serverGroupMember = serverGroupMember;
	}

	/**
	 * @param serverGroupInterval the serverGroupInterval to set
	 */
	public void setServerGroupInterval(int serverGroupInterval) {
		// Stored as given, with no clamping to SERVER_GROUP_MIN_CHECK_INTERVAL, so callers must
		// check the range. A fresh object holds 0, not SERVER_GROUP_DFLT_CHECK_INTERVAL.
		this.serverGroupInterval = serverGroupInterval;
	}

	/**
	 * @param serverGroupLogFile the serverGroupLogFile to set
	 */
	public void setServerGroupLogFile(String serverGroupLogFile) {
		this.serverGroupLogFile = serverGroupLogFile;
	}

	/**
	 * @param serverGroupName the serverGroupName to set
	 */
	public void setServerGroupName(String serverGroupName) {
		this.serverGroupName = serverGroupName;
	}

	/**
	 * @param serverGroupEmailAdminPort the serverGroupEmailAdminPort to set
	 */
	public void setServerGroupEmailAdminPort(int serverGroupEmailAdminPort) {
		// Per the field rule, 0 or a negative value means this server is not the email admin.
		this.serverGroupEmailAdminPort = serverGroupEmailAdminPort;
	}

	/**
	 * @param serverGroupFlashboardAdminPort the serverGroupFlashboardAdminPort to set
	 */
	public void setServerGroupFlashboardAdminPort(int serverGroupFlashboardAdminPort) {
		// Per the field rule, 0 or a negative value means this server is not the flashboard admin.
		this.serverGroupFlashboardAdminPort = serverGroupFlashboardAdminPort;
	}

	/**
	 * @param quickDiscovery the quickDiscovery to set
	 */
	public void setQuickDiscovery(boolean quickDiscovery) {
		this.quickDiscovery = quickDiscovery;
	}

	/**
	 * @param supressLogoffSignals the suppressLogoffSignals to set
	 */
	public void setSuppressLogoffSignals(boolean supressLogoffSignals) {
		this.suppressLogoffSignals = supressLogoffSignals;
	}

	/**
	 * Set Flashboard server group state
	 * 
	 * @param aState Server Group state defined as integer to match with DB table.
	 */
	public void setServerGroupFlashboardState(int aState) {
		this.serverGroupFlashboardState=aState;
	}

	/**
	 * Set Email server group state
	 * 
	 * @param aState Server Group state defined as integer to match with DB table.
	 */
	public void setServerGroupEmailState(int aState) {
		this.serverGroupEmailState=aState;
	}

	/**
	 * Shows only membership, interval, name and flashboard admin port. The log file, email port,
	 * states and flags are left out. A null name prints as "null".
	 */
	@Override
	public String toString() {
	    StringBuilder sb = new StringBuilder();
		sb.append("ServerGroupConfiguration[");
		sb.append( "serverGroupMember=" );
		sb.append( this.serverGroupMember );
		sb.append( " serverGroupInterval=" );
		sb.append( this.serverGroupInterval );
		sb.append( " serverGroupName=" );
		sb.append( this.serverGroupName );
		sb.append( " serverGroupFlashboardAdminPort=" );
		sb.append( this.serverGroupFlashboardAdminPort );
		sb.append ( "]");
		return sb.toString( );
	}    
}
