package com.zaldetra.arsys.server.domain.servergroup.impl;

import java.io.Serializable;

/**
 * A server group JMS resources setting. It is part of the complete server group configuration.
 */
public class JmsResources implements Serializable {
	
	/**
	 * Only the password, port and URL take part in equals and hashCode; the two inactivity
	 * settings do not, so boards differing only in those compare equal.
	 */
	private static final long serialVersionUID = 3901979781061304106L;

	
	/**
	 * Broker URL.
	 */
    private String brokerUrl;
	
	/**
	 * Broker port number.
     */
    private int brokerPortNumber;
    
    /**
     * Broker connection password.
     */
    private String brokerConnectionPassword;

    /**
     * Broker max inactivity duration init delay.
     */
    private int maxInactivityDurationIniDelay;

    /**
     * Broker max inactivity duration.
     */
    private int maxInactivityDuration;

    /**
     * Returns the broker server address.
     * @return the broker URL
     */
    public String getBrokerUrl() {
		return brokerUrl;
	}

    /**
     * @param brokerUrl
     * 			  the broker URL to set
     */
	public void setBrokerUrl(String brokerUrl) {
		this.brokerUrl = brokerUrl;
	}

	/**
	 * Returns broker port number.
	 * @return the brokerPortNumber
	 */
	public int getBrokerPortNumber() {
		return brokerPortNumber;
	}

	 /**
     * @param portNumber 
     * 			  the broker port number to set
     */
	public void setBrokerPortNumber(int portNumber) {
		this.brokerPortNumber = portNumber;
	}

	/**
	 * Returns broker password.
	 * @return the brokerConnectionPassword
	 */
	public String getBrokerConnectionPassword() {
		return brokerConnectionPassword;
	}

	 /**
     * @param brokerConnectionPassword 
     * 			  the broker connection password to set
     */
	public void setBrokerConnectionPassword(String brokerConnectionPassword) {
		this.brokerConnectionPassword = brokerConnectionPassword;
	}

    /**
     * @param maxInactivityDurationIniDelay to set
     */
    public void setBrokerMaxInactivityDurationIniDelay( int maxInactivityDurationIniDelay ) {
        this.maxInactivityDurationIniDelay = maxInactivityDurationIniDelay;
    }

    /**
     * @return maxInactivityDurationIniDelay the broker Connection Max Inactivity Duration Ini Delay
     */
    public int getBrokerMaxInactivityDurationIniDelay() {
        return maxInactivityDurationIniDelay;
    }

    /**
     * @param maxInactivityDuration to set
     */
    public void setBrokerMaxInactivityDuration( int maxInactivityDuration ) {
        this.maxInactivityDuration = maxInactivityDuration;
    }

    /**
     * @return maxInactivityDuration the broker Connection Max Inactivity Duration
     */
    public int getBrokerMaxInactivityDuration() {
        return maxInactivityDuration;
    }

    /* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Must hash the same three fields that equals compares, or equal objects could land in
		// different hash buckets.
		final int prime = 31;
		int result = 1;
		// A null password or URL hashes as 0, matching equals, which treats two nulls as equal.
		result = prime
				* result
				+ ((brokerConnectionPassword == null) ? 0
						: brokerConnectionPassword.hashCode());
		result = prime * result + brokerPortNumber;
		result = prime * result
				+ ((brokerUrl == null) ? 0 : brokerUrl.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Exact class match, so a subclass instance is never equal to a plain JmsResources.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		JmsResources other = (JmsResources) obj;
		if (brokerConnectionPassword == null) {
			if (other.brokerConnectionPassword != null)
				return false;
		} else if (!brokerConnectionPassword.equals(other.brokerConnectionPassword))
			return false;
		if (brokerPortNumber != other.brokerPortNumber)
			return false;
		if (brokerUrl == null) {
			if (other.brokerUrl != null)
				return false;
		} else if (!brokerUrl.equals(other.brokerUrl))
			return false;
		return true;
	}
    
}
