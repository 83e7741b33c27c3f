/*
 * Copies plugin resources into an HTTP response, answering 404 when a resource can't be read. Text
 * requests ending in PluginSupport.js are served from the per-server script cache in the
 * superclass, keyed by the request's "server" parameter; AbstractPlugin fills that cache through
 * initPluginSupportScript before it dispatches each request. Other text resources and all images
 * are read through this class's class loader. Both methods set the content type first, then copy
 * the data in 1024-element chunks until read returns -1.
 */
package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Resource Loader that loads the resource from a location within the Classpath.
 */
public class ClasspathResourceLoader extends AbstractResourceLoader
  implements ResourceLoader {
  private String clazzName = ClasspathResourceLoader.class.getName();

  /** 
   * @see com.zaldetra.arsys.plugin.ResourceLoader#loadTextResourceIntoResponse(String,String,PluginContext,HttpServletResponse,HttpServletRequest)
   */  
  public void loadTextResourceIntoResponse(String resourceId, 
                                           String resourceType, 
                                           PluginContext pluginContext, 
                                           HttpServletResponse response,
                                           HttpServletRequest request)
                                    throws IOException {
    response.setContentType(resourceType);

    Log.writeLog(clazzName, LogLevelConstants.FINE, "Loading text resource: " + resourceId); 
  
    Reader reader;
    
    //
    // special case: Event intrastructure script
    //
    if ( resourceId.endsWith("PluginSupport.js") ) {
    	//the script is at the static level
    	String server = request.getParameter("server");
    	// A missing or empty server parameter, or a server with no cached script yet, leaves
    	// reader null, so the shared check below sends the 404.
    	if (server != null && server.length() > 0) {
    		String script = MScriptMap.get (server);
    	   reader = (script != null) ? new StringReader ( script ) : null;
    	} else {
    		reader = null;
    	}
    	
    } else {
        // OK, it is some other resource, just load it from the bundle into the output stream.
    	ClassLoader loader = ClasspathResourceLoader.class.getClassLoader();
    	
    	
        InputStream is = loader.getResourceAsStream(resourceId);
        
        if (is == null) {
        	//
        	// error, can't load
        	//
        	Log.writeLog(clazzName, LogLevelConstants.SEVERE,"Can't load text resource: " + resourceId);      
        	response.sendError(HttpServletResponse.SC_NOT_FOUND);
        	return;
        }
        
        // Classpath text is always decoded as UTF-8, whatever charset resourceType names.
        reader = new InputStreamReader(is, "UTF-8");
    }   
    
    if (reader== null) {
    	//
    	// error, can't load
    	//
    	Log.writeLog(clazzName, LogLevelConstants.SEVERE,"Can't load text resource: " + resourceId);      
    	response.sendError(HttpServletResponse.SC_NOT_FOUND);
    	return;
    }
    
    //
    // write to output
    //
    
    final int length = 1024;
    char buffer[] = new char[length];
    
    PrintWriter writer = response.getWriter();
    
    int count;
    // A read of 0 is not treated as the end; only -1 stops the copy, so the whole resource reaches
    // the writer.
    while ((count = reader.read(buffer)) > -1) {
        writer.write(buffer, 0, count);
    }

    reader.close();
  }


  /** 
   * @see com.zaldetra.arsys.plugin.ResourceLoader#loadImageIntoResponse(String,String,PluginContext,HttpServletResponse)
   */  
  public void loadImageIntoResponse(String resourceId, 
                                    String resourceType, 
                                    PluginContext pluginContext, 
                                    HttpServletResponse response)
                             throws IOException {
    // resourceType is a file extension such as ".png", which maps to "image/png". The assert runs
    // only when assertions are enabled; otherwise an unknown extension sets a null content type.
    assert imageContentTypeMap.containsKey(resourceType);
    Log.writeLog(clazzName, LogLevelConstants.FINE, "Loading image resource: " + resourceId); 
    String contentType = imageContentTypeMap.get(resourceType);

    response.setContentType(contentType);
    ClassLoader loader = ClasspathResourceLoader.class.getClassLoader();
    InputStream is = loader.getResourceAsStream(resourceId);
        
    if (is == null) {
    	//
    	// error, can't load
    	//
    	Log.writeLog(clazzName, LogLevelConstants.SEVERE,"Can't load image resource: " + resourceId);      
    	response.sendError(HttpServletResponse.SC_NOT_FOUND);
    	return;
    }
    
    final int length = 1024;
    byte buffer[] = new byte[length];
    
    // Images go out as raw bytes through the output stream, while text goes through the response's
    // writer.
    ServletOutputStream out = response.getOutputStream();
    
    int count;
    while ((count = is.read(buffer)) > -1) {
        out.write(buffer, 0, count);
    }

    is.close();
  }
}
