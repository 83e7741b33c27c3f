package com.zaldetra.arsys.server.domain.configuration.jms;

import com.zaldetra.arsys.messaging.AbstractMessageData;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;

import java.util.List;

/**
 * ConfigurationMessageData is a data transfer object used when passing configuration information
 * in messages.
 */
public class ConfigurationMessageData extends AbstractMessageData {
	
	private static final long serialVersionUID = 2488062520161835012L;
	private ConfigurationInfo configurationInfo = null; // the new configuration info to be transferred
	private List<ConfigurationInfo> configurationInfoList = null; // the new configuration info list to be transferred
	/**
	 * Set by the constructor only: true only for the list constructor. Exactly one of
	 * configurationInfo or configurationInfoList is filled, and the other stays null.
	 */
	private final boolean hasAllChanges; // flag to use to know which object is being transferred
	/**
	 * Leaves both payloads null and hasAllChanges false.
	 */
	private ConfigurationMessageData() {
		hasAllChanges = false;
	}
	
	/**
	 * Constructor that is used to create a ConfigurationMessageData for a single ConfigurationInfo value.  This is meant to be transferred to the
	 * configuration change listeners registered for the particular ConfigurationInfo type
	 * @param arg ConfigurationInfo that has been changed
	 */
	public ConfigurationMessageData(ConfigurationInfo arg) {
		this.configurationInfo = arg;
		hasAllChanges = false;
	}
	
	/**
	 * Constructor that is used to create a ConfigurationMessageData for all ConfigurationInfo values.  This is meant to be transferred to the
	 * set of configuration change listeners for the default configuration change listener i.e. ARConfiguration
	 * @param arg The list of type ConfigurationInfo to transfer along the message channel
	 */
	public ConfigurationMessageData(List<ConfigurationInfo> arg) {
		// The list is kept as passed, not copied, so later changes to it by the caller show up in
		// this message.
		this.configurationInfoList = arg;
		hasAllChanges = true;
	}
	
	/**
	 * Returns the individual ConfigurationInfo
	 * @return the configurationInfo from the ConfigurationMessage
	 */
	public ConfigurationInfo getConfigurationInfo() {
		// Null when the message was built from a list. Check hasAllChanges() before calling this.
		return configurationInfo;
	}
	
	/**
	 * Returns the list of ConfigurationInfo stored in the message
	 * @return the configurationInfoList
	 */
	public List<ConfigurationInfo> getConfigurationInfoList() {
		// Null when the message was built from a single ConfigurationInfo.
		return configurationInfoList;
	}

	/**
	 * Returns true or false to determine whether the message contains either a single ConfigurationInfo or list of all configurations
	 * @return the hasAllChanges
	 */
	public boolean hasAllChanges() {
		return hasAllChanges;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ConfigurationMessageData [configurationInfo=");
		builder.append(configurationInfo);
		builder.append(", configurationInfoList=");
		builder.append(configurationInfoList);
		builder.append(", hasAllChanges=");
		builder.append(hasAllChanges);
		builder.append(", super.toString()=");
		builder.append(super.toString());
		builder.append("]");
		return builder.toString();
	}
}
