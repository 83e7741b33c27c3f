package com.zaldetra.arsys.messaging.configuration;

import java.io.Serializable;

/**
 * Where and how to reach a message broker: its location (a URL or host), port, password and the
 * inactivity monitor's settings.
 */
public class MessageBrokerInfo implements Serializable {

	private static final long serialVersionUID = -2160712539176540718L;

	private String brokerLocation;

	private int brokerPortNumber;

	private String brokerAuthenticationPassword;

	private int brokerMaxInactivityDuration;

	private int brokerMaxInactivityDurationIniDelay;

	private String brokerUrlWithHostName;

	public String getBrokerLocation() {
		return brokerLocation;
	}

	public void setBrokerLocation(String brokerLocation) {
		this.brokerLocation = brokerLocation;
	}

	public int getBrokerPortNumber() {
		return brokerPortNumber;
	}

	public void setBrokerPortNumber(int brokerPortNumber) {
		this.brokerPortNumber = brokerPortNumber;
	}

	public String getBrokerAuthenticationPassword() {
		return brokerAuthenticationPassword;
	}

	public void setBrokerAuthenticationPassword(String brokerAuthenticationPassword) {
		this.brokerAuthenticationPassword = brokerAuthenticationPassword;
	}

	public int getBrokerMaxInactivityDuration() {
		return brokerMaxInactivityDuration;
	}

	public void setBrokerMaxInactivityDuration(int brokerMaxInactivityDuration) {
		this.brokerMaxInactivityDuration = brokerMaxInactivityDuration;
	}

	public int getBrokerMaxInactivityDurationIniDelay() {
		return brokerMaxInactivityDurationIniDelay;
	}

	public void setBrokerMaxInactivityDurationIniDelay(int brokerMaxInactivityDurationIniDelay) {
		this.brokerMaxInactivityDurationIniDelay = brokerMaxInactivityDurationIniDelay;
	}

	public String getBrokerUrlWithHostName() {
		return brokerUrlWithHostName;
	}

	public void setBrokerUrlWithHostName(String brokerUrlWithHostName) {
		this.brokerUrlWithHostName = brokerUrlWithHostName;
	}

	/**
	 * The broker's URL: the URL with host name when set, else the location, with the port added
	 * when the location is a bare host ("tcp://host:port").
	 */
	public String getBrokerURL() {
		if (brokerUrlWithHostName != null && !brokerUrlWithHostName.isEmpty()) {
			return brokerUrlWithHostName;
		}
		if (brokerLocation == null) {
			return null;
		}
		if (brokerLocation.contains("://")) {
			return brokerLocation;
		}
		return "tcp://" + brokerLocation + (brokerPortNumber > 0 ? ":" + brokerPortNumber : "");
	}

	@Override
	public String toString() {
		// The password is left out.
		return "MessageBrokerInfo [brokerURL=" + getBrokerURL() + ", brokerPortNumber=" + brokerPortNumber
				+ ", brokerMaxInactivityDuration=" + brokerMaxInactivityDuration
				+ ", brokerMaxInactivityDurationIniDelay=" + brokerMaxInactivityDurationIniDelay + "]";
	}
}
