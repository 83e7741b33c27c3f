/*
 * Identifies a plugin by its name together with the plugin server that hosts it. Equality and
 * hashing ignore the case of the name, so two identifications that differ only in name case behave
 * as one key in a hash map or set.
 */
package com.zaldetra.arsys.server.domain.plugin;

import java.io.Serializable;
import java.util.Objects;

/**
 * A plugin, named, on the plugin server that hosts it.
 */
public class PluginIdentification implements Serializable {

	private static final long serialVersionUID = -6657108913906186410L;

	private final String pluginName;

	private final PluginServerIdentification serverId;

	public PluginIdentification(String pluginName, PluginServerIdentification serverId) {
		this.pluginName = pluginName;
		this.serverId = serverId;
	}

	public String getPluginName() {
		return pluginName;
	}

	public PluginServerIdentification getServerId() {
		return serverId;
	}

	@Override
	public int hashCode() {
		// The name is lowercased before hashing to match the case-insensitive equals. For example,
		// "Flt" and "FLT" on the same server produce the same hash, and a null name hashes as
		// null.
		return Objects.hash(pluginName == null ? null : pluginName.toLowerCase(), serverId);
	}

	/** Plugin names compare without regard to case. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PluginIdentification)) {
			return false;
		}
		PluginIdentification other = (PluginIdentification) obj;
		return (pluginName == null ? other.pluginName == null : pluginName.equalsIgnoreCase(other.pluginName))
				&& Objects.equals(serverId, other.serverId);
	}

	@Override
	public String toString() {
		return pluginName + "@" + serverId;
	}
}
