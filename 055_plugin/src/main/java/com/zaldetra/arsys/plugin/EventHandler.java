package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;

/**
 * Handler for a Plugin Service Event. Components registering to handle events
 * should implement this interface, and register with the EventDispatcher.
 * 
 * @see EventDispatcher
 */

public interface EventHandler {

  /** 
   * Handles a specific event based on the event data passed in to it.
   * 
   * @param pc The active PluginContext for this plugin.
   * @param eventData The data associated with this event.
   * @return A string for the plugin runtime layer to return to the event requestor.
   * An empty string is acceptable.
   * @throws IOException In case of a problem handling the event.
   */
  public String handleEvent(PluginContext pc, String eventData)
                     throws IOException, NoPermissionException;
}
