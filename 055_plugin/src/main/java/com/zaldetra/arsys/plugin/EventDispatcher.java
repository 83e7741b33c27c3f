package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.util.HashMap;

/**
 * Dispatches an event to components that have registered to handle it.
 */

public class EventDispatcher {
  /**
   * One handler per event type, filled by registerEventHandlers during AbstractPlugin.init.
   */
  private HashMap<String, EventHandler> handlers = new HashMap<String, EventHandler>();
  private EventHandler defaultHandler;
  private String[]        localizedMessageKeys;
  private String clazzName = EventDispatcher.class.getName();

  /**
   * Create an instance of an EventDispatcher.
   * 
   * @param localizedMessageKeys The keys to the localized messages used by the plugin.
   */
  EventDispatcher(String[] localizedMessageKeys) {
    super();
    this.localizedMessageKeys = localizedMessageKeys;
  }


  public String dispatchEvent(PluginContext pc, String eventType, String eventData) 
    throws NoPermissionException,IOException,AuthenticationException, NoHandlerException {  
    Log.writeLog(clazzName, LogLevelConstants.FINE, "dispatchEvent: eventType=" + eventType + "; eventData=" + eventData);

    // Done before the lookup, so it happens even when no handler is found.
    SessionState.associateUserPrefTransTbl(pc, localizedMessageKeys);

    // A specific handler always wins over the default one.
    if ( handlers.containsKey(eventType) ) {
      EventHandler handler = handlers.get(eventType);
      return handler.handleEvent(pc, eventData);
    } else if (defaultHandler != null) {
      return defaultHandler.handleEvent(pc, eventData);
    } else {
      // AbstractPlugin logs this and answers the event with an empty string.
      throw new NoHandlerException("Can't find the handler for the event type: " + eventType);
    }
  }


  /**
   * Registers the specified handler for the specified eventType. "register" may not
   * be the right word as the new handler replaces the old if there is already one
   * registered with the same eventType.
   * 
   * @param eventType The event type for which the handler will be invoked.
   * @param handler The handler to be to be invoked.
   */
  public void registerHandler(String eventType, EventHandler handler) {
    handlers.put(eventType, handler);
  }


  /**
   * Sets the default handler that will be invoked for events that do not have a specific handler
   * registered.
   * 
   * @param handler The default handler.
   */
  public void registerDefaultHandler(EventHandler handler) {
    // Passing null removes the default, so unknown event types then throw NoHandlerException.
    defaultHandler = handler;
  }
}
