package com.zaldetra.arsys.plugin;

import com.zaldetra.arsys.api.ARServerUser;
import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.DefaultDefinition;
import com.remedy.arsys.plugincontainer.DefinitionFactory;
import com.remedy.arsys.plugincontainer.DefinitionKey;
import com.remedy.arsys.plugincontainer.DefinitionService;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.Plugin;
import com.remedy.arsys.plugincontainer.PluginConfig;
import com.remedy.arsys.plugincontainer.PluginContext;
import com.remedy.arsys.plugincontainer.PluginContextEX;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Superclass for plugins that require specialized handling.
 */

public abstract class AbstractPlugin
  implements Plugin {
  /**
   * Fully qualified name, used as the log source for every message from this class.
   */
  private static final String CLASSNAME = AbstractPlugin.class.getName();
  
  // Following members are used by subclasses 
  protected DefinitionFactory definitionFactory;
  protected ResourceLoader cssResourceLoader;
  protected ResourceLoader scriptResourceLoader;
  protected ResourceLoader imageResourceLoader;

  // private utilities 
  private RequestDispatcher requestDispatcher;
  private EventDispatcher eventDispatcher;
  /**
   * Stays empty until init runs, so any earlier log line shows no version.
   */
  private String sJarVersion = "";
    
  /**
   * The message keys are fetched first because both dispatchers need them. The resource loaders
   * come last because they register with the request dispatcher.
   */
  public void init(PluginConfig config) {
    // get keys to the message base (localized strings)
    String[] localizedMessageKeys = getLocalizedMessageKeys();

    // Passing this reads the runtime subclass's package, so the version is that of the concrete
    // plugin's JAR.
    sJarVersion = getJarVersion(this);

    // register handlers
    requestDispatcher = new RequestDispatcher(localizedMessageKeys);
    registerRequestHandlers(requestDispatcher);

    eventDispatcher = new EventDispatcher(localizedMessageKeys);

    registerEventHandlers(eventDispatcher);

    // register a definition factory
    registerDefinitionFactory();

    // register a css resource loader
    String sPluginName = config.getPluginName();

    registerCSSResourceLoader(sPluginName, requestDispatcher);

    // register a script resource loader
    registerScriptResourceLoader(sPluginName, requestDispatcher);

    //register a image resource loader   
    registerImageResourceLoader(sPluginName, requestDispatcher);
  }

  public void processRequest(PluginContext pc)
    throws IOException, NoPermissionException {
    // Bound per call and released in the finally below.
    Log.bindLogger(((PluginContextEX) pc).getLogService());
    // bind user
    String user = null;
    try {

    	// The server user object is preferred. Without one, the "u" request parameter names the
    	// user. Both casts assume the container passes an extended context.
    	ARServerUser context = (ARServerUser) ((ARPluginContextEX) pc).getServerUserObject();
    	if (context != null) {
    		user = context.getUser();
    	} else {
    		user = pc.getRequest().getParameter("u");
    	}
    	Log.bindUser(user);
    } catch (AuthenticationException eax) {
      Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Can't get User. " + eax.getMessage(), eax);
    }

    // The start time in milliseconds, used only to pair the Begin and End log lines. Two requests
    // in the same millisecond share an ID.
    long lCurrentProcessID = System.currentTimeMillis();
    try {
      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Begin 'process request' ID:" + lCurrentProcessID + " @" + System.currentTimeMillis() + " Jar version is: " + sJarVersion);

      // A class-wide lock makes the one-time DVF load and the per-server script caching
      // single-shot across all plugin instances. Dispatch runs outside it.
      synchronized (AbstractPlugin.class) {
    	String 	server = null;
    	try {
    		ARServerUser context = (ARServerUser) ((ARPluginContextEX) pc).getServerUserObject();
    		if (context != null) {
    			server = context.getServer();
    		} else {
    			// A null server makes initPluginSupportScript return without caching anything for
    			// this request.
    			server = pc.getRequest().getParameter("server");
    		}
    	} catch (AuthenticationException aex) {
    		Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Can't get server. " + aex.getMessage(), aex);
    	}
        
        // Init dvf properties
        initDVFProperties(pc);
              
        // init plugin support script buffer    
        requestDispatcher.getScriptResourceLoader().initPluginSupportScript(pc, server);
      }

      requestDispatcher.dispatchRequest(pc);
    } catch (RuntimeException re) {
      // Runtime exceptions are logged and not rethrown, so the container sees a normal return.
      Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Some other runtime exception" + re.getMessage(), re);
    } finally {
      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "End 'process request' ID:" + lCurrentProcessID + " @" + System.currentTimeMillis());
      Log.unbindLogger();
      // unbind user      
      Log.unbindUser();
    }
  }

  public String handleEvent(PluginContext pc, String eventType, String eventData)
    throws IOException, NoPermissionException {
    Log.bindLogger(((PluginContextEX) pc).getLogService());
    // bind user
    String user = null;
    try {
    	ARServerUser context = (ARServerUser) ((ARPluginContextEX) pc).getServerUserObject();
    	if (context != null) {
    		user = context.getUser();
    	} else {
    		user = pc.getRequest().getParameter("u");
    	}
    	Log.bindUser(user);
    } catch (AuthenticationException eax) {
    	Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, eax.getMessage(), eax);
    }

    try {

      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Begin 'handle event' @" + System.currentTimeMillis());

      try {
        Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "In Handle Event --- Event type " + eventType +
          " --- Event Data --- " + eventData);
        // A missing handler yields an empty string. An AuthenticationException is rethrown as
        // NoPermissionException.
        return eventDispatcher.dispatchEvent(pc, eventType, eventData);
      } catch (AuthenticationException eax) {
        Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, eax.getMessage());
        throw new NoPermissionException(eax);
      } catch (NoHandlerException e) {
        Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, e.getMessage(), e);
        return "";
      }
    } finally {
      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "End 'handle event' @" + System.currentTimeMillis());
      Log.unbindLogger();
    // unbind user      
    Log.unbindUser();
    }
  }

  public DefinitionFactory getDefinitionFactory() {
    return definitionFactory;
  }

  public void cleanup() {
    // Only prints. No dispatcher, loader or cached state is released.
    System.out.println("Plugin clean-up.");
  }

  protected abstract void registerRequestHandlers(RequestDispatcher dispatcher);

  protected abstract void registerEventHandlers(EventDispatcher dispatcher);

  // register a css resource loader for this plugin
  // @param sPluginName plugin name 
  protected abstract void registerCSSResourceLoader(String sPluginName, RequestDispatcher dispatcher);

  // register a script resource loader for this plugin
  // @param sPluginName plugin name 
  protected abstract void registerScriptResourceLoader(String sPluginName, RequestDispatcher dispatcher);

  // register a image resource loader for this plugin
  // @param sPluginName plugin name 
  protected abstract void registerImageResourceLoader(String sPluginName, RequestDispatcher dispatcher);

  protected abstract void registerDefinitionFactory();

  //
  // @return the base bundle name for the localized messages used in this plugin
  //
  protected abstract String[] getLocalizedMessageKeys();

  //
  // get the implementation version of the JAR or ZIP file
  // @param obj the object of class defined in the jar/zip file
  // @return the implementation version, or "000000" if none is known
  //
  public static String getJarVersion(Object obj) {
    String sVersion = obj.getClass().getPackage().getImplementationVersion();
    // "000000" when the package has no implementation version.
    return sVersion == null ? "000000" : sVersion;
  }

  // DVF properties are loaded only once, on the first "process request" call
  private static boolean isDVFPropertiesInitialized = false;

  private static final DefinitionKey DVFPropertiesDefKey = new DefinitionKey("dvf_properties");

  /**
   * Shared by all plugin instances and stays empty until the first processRequest.
   */
  private static Properties pDVFProperties = new Properties();

  //
  // Initialize DVF properties 
  // @param pc plugin context used to get the definition service
  //
  private static void initDVFProperties(PluginContext pc) {
    // The flag is set before loading, so a failed or absent load is never retried. Callers hold
    // the class lock, which makes the check and set atomic.
    if (!isDVFPropertiesInitialized) {
      isDVFPropertiesInitialized = true;
      DefaultDefinition propertiesDefinition;
      try {
        DefinitionService defService = pc.getDefinitionService();
        propertiesDefinition = (DefaultDefinition) defService.getDefinition(DVFPropertiesDefKey);
        InputStream inputStream = propertiesDefinition.getAsStream();

        // With no stream, the properties stay empty.
        if (inputStream != null) {
          pDVFProperties.load(inputStream);
          Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "DVF properties were successfully loaded");
          inputStream.close();
        }
      } catch (NoPermissionException e) {
        // NoPermissionException here is treated as the definition not being present.
        Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "DVF properties is not defined");
      } catch (IOException e) {
        Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Couldn't load DVF properties. ERROR:" + e.getMessage(), e);
      }
    }
  }

  /*
  * Returns DVF properties, i.e. the 'dvf_properties' definition
  */
  public static Properties getDVFProperties() {
    // Returns the shared instance itself, so any change a caller makes is seen by all callers.
    return pDVFProperties;
  }
}
