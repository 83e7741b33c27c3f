package com.zaldetra.arsys.ararm.plugin;

import com.zaldetra.arsys.ararm.transaction.ArmDefinition;

import java.util.Collection;

/**
 * An ArmPlugin is a base interface which facilitates the ETM ability to sub-class plugin implementations. 
 * <p> Any implementer of a derived interface of type ArmPlugin should ensure that when the method
 * <code>handleDefinitions()</code> is called, that their implementation runs in 
 * a background, non-blocking thread. Whenever practical a single thread can be used
 *to handle the notifications to the plugin. The <code>shutdown</code> method should be used
 *to flush all internal instance states and close any open resources
 *</p>
 *
 */
public interface ArmPlugin {
	/**
	 * Returns the symbolic name of the plugin
	 * 
	 * @return - a String instance which contains the symbolic name of the plugin
	 */
	String getName();
	
	/**
	 * Called by the ETM when transaction definitions are modified, removed or added
	 * @param definitions - a list of transaction definitions associated with a monitor rule
	 */
    public void handleDefinitions(Collection<ArmDefinition> definitions);
    
    /**
     * Causes the plugin to flush any cached data which needs to be persisted
     * to disk or database. When complete, the plugin should remove any handlers
     * and flush caches
     */
    public void shutdown();

}
