package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

import java.util.Map;

/**
 * Holds alert settings as plain fields. No setter checks ranges or nulls, so every value is stored
 * exactly as given.
 */
public class AlertConfiguration extends ARConfiguration {

	private static final long serialVersionUID = 285753829842634073L;
	private boolean disableAlerts;
	private boolean ignoreActualClientIP;
	private boolean checkAlertUsers;
	/**
	 * Defaults to 7000 ms (7 seconds) if never set. The other numeric fields default to 0 and the
	 * flags to false.
	 */
	private long transferTimeoutMs=7000;
	private int maxAlertConnectRetries;
	private int alertOutboundPort;
	/**
	 * Null until setAlertIPAddrMap is called. The getter returns this same map object, so changes
	 * made through it are seen here.
	 */
	private Map<String, String> alertIPAddrMap;
	
	/**
	 * @return the disableAlerts
	 */
	public boolean isDisableAlerts() {
		return disableAlerts;
	}
	/**
	 * @return the ignoreActualClientIP
	 */
	public boolean isIgnoreActualClientIP() {
		return ignoreActualClientIP;
	}
	/**
	 * @return the checkAlertUsers
	 */
	public boolean isCheckAlertUsers() {
		return checkAlertUsers;
	}
	/**
	 * @return the transferTimeoutMs
	 */
	public long getTransferTimeoutMs() {
		return transferTimeoutMs;
	}
	/**
	 * @return the maxAlertConnectRetries
	 */
	public int getMaxAlertConnectRetries() {
		return maxAlertConnectRetries;
	}
	/**
	 * @return the alertOutboundPort
	 */
	public int getAlertOutboundPort() {
		return alertOutboundPort;
	}
	/**
	 * @return the alertIPAddrMap
	 */
	public Map<String, String> getAlertIPAddrMap() {
		return alertIPAddrMap;
	}
	/**
	 * @param disableAlerts the disableAlerts to set
	 */
	public void setDisableAlerts(boolean disableAlerts) {
		this.disableAlerts = disableAlerts;
	}
	/**
	 * @param ignoreActualClientIP the ignoreActualClientIP to set
	 */
	public void setIgnoreActualClientIP(boolean ignoreActualClientIP) {
		this.ignoreActualClientIP = ignoreActualClientIP;
	}
	/**
	 * @param checkAlertUsers the checkAlertUsers to set
	 */
	public void setCheckAlertUsers(boolean checkAlertUsers) {
		this.checkAlertUsers = checkAlertUsers;
	}
	/**
	 * @param transferTimeoutMs the transferTimeoutMs to set
	 */
	public void setTransferTimeoutMs(long transferTimeoutMs) {
		this.transferTimeoutMs = transferTimeoutMs;
	}
	/**
	 * @param maxAlertConnectRetries the maxAlertConnectRetries to set
	 */
	public void setMaxAlertConnectRetries(int maxAlertConnectRetries) {
		this.maxAlertConnectRetries = maxAlertConnectRetries;
	}
	/**
	 * @param alertOutboundPort the alertOutboundPort to set
	 */
	public void setAlertOutboundPort(int alertOutboundPort) {
		this.alertOutboundPort = alertOutboundPort;
	}
	/**
	 * @param alertIPAddrMap the alertIPAddrMap to set
	 */
	public void setAlertIPAddrMap(Map<String, String> alertIPAddrMap) {
		this.alertIPAddrMap = alertIPAddrMap;
	}
	
}
