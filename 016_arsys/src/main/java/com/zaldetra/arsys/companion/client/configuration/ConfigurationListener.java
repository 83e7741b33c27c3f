package com.zaldetra.arsys.companion.client.configuration;

/**
 * This interface defines a "listener" object that will receive notification
 * when a configuration has changed.  Implementations of this interface must be
 * supplied during the creation of the client.  This object will receive a call
 * to update() upon changes to the configurations currently being observed.
 * 
 */
public interface ConfigurationListener {
	/**
	 * This method will be called when changes are detected in a watched
	 * configuration.  The implementer is completely in charge of understanding
	 * what changes need to occur as a result of a configuration change and how
	 * to go about taking action.
	 * 
	 * @param change The incoming configuration change object.
	 */
	void update(ConfigurationChange change);
}
