package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Abstract implementation of a Resource Loader.
 */
public abstract class AbstractResourceLoader
  implements ResourceLoader {
	/**
	 * Keys are file extensions including the dot. The image loader looks resourceType up here.
	 */
	public static final Map<String, String> imageContentTypeMap = new HashMap<String, String>();
	private String clazzName = this.getClass().getName();
	/**
	 * Static, so one script per server name is shared by every loader instance.
	 */
	protected static Map<String, String> MScriptMap;
	 
		static {
			imageContentTypeMap.put(".gif", "image/gif");
		 imageContentTypeMap.put(".jpg", "image/jpeg");
		 imageContentTypeMap.put(".png", "image/png");
        
		 // Synchronized because ClasspathResourceLoader reads this map without holding any loader
		 // lock.
		 MScriptMap = Collections.synchronizedMap(new HashMap<String, String>());
	}
	

   @Override
  public synchronized void initPluginSupportScript(PluginContext pluginContext, String server) {
	
    Log.writeLog(clazzName, LogLevelConstants.FINE, "Init Plugin Support Script"); 
    
    // With no server, nothing is cached, and PluginSupport.js requests for it get a 404.
    if (server == null) {
    	return;
    }
  	String script = MScriptMap.get(server);
  	if (script != null) {
  		// already have for the server
  		return; 
  	}
  	
  	script = stripWrapperScriptTag ( pluginContext.getPageService().getEventInfrastructureCode() );  	
  	MScriptMap.put(server, script);
  }


    /** 
   * Loads a Text Resource into the response. The http response gets the content type set, and then the resource is loaded
   * into it.
   * 
   * @param resourceId The id of the resource being loaded. 
   * @param resourceType The resource type of the resource being loaded.
   * @param pluginContext The plugin context for use in obtaining data from Remedy or authenticating calls.
   * @param response The http response object to use for writing output into the response. The output being written is
   * text.
   * @param request The http request being served.
   * @throws IOException In case of an error writing the contents of the resource into the request.
   * @throws NoPermissionException In case of an error trying to access Remedy to get the contents of the resource. 
   */
  public abstract void loadTextResourceIntoResponse(String resourceId, String resourceType, 
                                                    PluginContext pluginContext, HttpServletResponse response, HttpServletRequest request)
                                             throws IOException, NoPermissionException;


  /**
   * Loads an Image Resource into the response. The http response gets the content type set, and then the resource is
   * loaded into it.
   * 
   * @param resourceId The id of the resource being loaded.
   * @param resourceType The resource type of the resource being loaded.
   * @param pluginContext The plugin context for use in obtaining data from Remedy or authenticating calls.
   * @param response The http response object to use for writing output into the response. The output being written is
   * an image (binary data).
   * @throws IOException In case of an error writing the contents of the resource into the request.
   * @throws NoPermissionException In case of an error trying to access Remedy to get the contents of the resource. 
   */
  public abstract void loadImageIntoResponse(String resourceId, String resourceType, 
                                             PluginContext pluginContext, HttpServletResponse response)
                                      throws IOException, NoPermissionException;


  /*
   * Return string for the script block enclosed
   */
  private String stripWrapperScriptTag(String script)
  {
	 // The reluctant match stops at the first '>' of the opening tag. Only the first opening and
	 // the first closing tag are removed, so "<script type=\"text/javascript\">f();</script>"
	 // becomes "f();".
	 final String SCRIPT_START_PATTERN = "<script.*?>";
	 final String SCRIPT_END_PATTERN = "</script>";
	       
	 Pattern pattern = Pattern.compile(SCRIPT_START_PATTERN);
	 String unwrapped = pattern.matcher(script).replaceFirst("");
	 pattern = Pattern.compile(SCRIPT_END_PATTERN);
	 unwrapped = pattern.matcher(unwrapped).replaceFirst("");
	   
	 return unwrapped;
   }
  
   
}
