package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.DefaultDefinition;
import com.remedy.arsys.plugincontainer.Definition;
import com.remedy.arsys.plugincontainer.DefinitionKey;
import com.remedy.arsys.plugincontainer.DefinitionService;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Loads resources from the plugin definitions, falling back to the classpath.
 */
public class PluginDefinitionResourceLoader extends AbstractResourceLoader
		implements ResourceLoader {
	/**
	 * Lookup keys are the plugin name, a colon and the resource name. For example, plugin "Foo"
	 * with "images/a.gif" gives "Foo:images/a.gif".
	 */
	private String definitionPrefix;
	private String clazzName = PluginDefinitionResourceLoader.class.getName();

	public PluginDefinitionResourceLoader(String pluginName) {
		definitionPrefix = pluginName + ":";
	}

	@Override
	public void loadImageIntoResponse(String name, String fileExtension,
			PluginContext pc, HttpServletResponse response) throws IOException,
			NoPermissionException {
		DefinitionService defService = pc.getDefinitionService();
		// Without a definition service, every lookup goes straight to the classpath loader.
		if (defService == null) {
			ClasspathResourceLoader loader = new ClasspathResourceLoader();
			loader.loadImageIntoResponse(name, fileExtension, pc, response);
			return;
		}
		// Get the Definition object and make sure it is of the expected value.
		Definition imageHolder = null;
		// Any lookup failure counts as "not found", so the classpath fallback still runs instead
		// of the error propagating.
		try {
			imageHolder = defService.getDefinition(new DefinitionKey(
					definitionPrefix + name));
		} catch (Exception e) {
			imageHolder = null;
		}
		InputStream is = null;

		// Only DefaultDefinition exposes content. Any other Definition type falls back to the
		// classpath.
		if ((imageHolder != null) && (imageHolder instanceof DefaultDefinition)) {
			is = ((DefaultDefinition) imageHolder).getAsStream();

			if (is == null) {
				ClasspathResourceLoader loader = new ClasspathResourceLoader();
				loader.loadImageIntoResponse(name, fileExtension, pc, response);
				return;
			}
			// Rewinds before copying, so the content is written from its start even if the stream
			// was read before.
			is.reset();

			ServletOutputStream out = null;
			int length = 1024;
			int count = 0;
			byte[] buffer = new byte[length];

			out = response.getOutputStream();
			// Copies in 1024-byte chunks until read returns -1. No content type is set here.
			while ((count = is.read(buffer)) > -1) {
				out.write(buffer, 0, count);
			}
			is.close();
		} else {
			// if no image found, try to locate the image as a classpath resource
			ClasspathResourceLoader loader = new ClasspathResourceLoader();
			loader.loadImageIntoResponse(name, fileExtension, pc, response);
		}
	}

	@Override
	public void loadTextResourceIntoResponse(String name, String contentType,
			PluginContext pc, HttpServletResponse response,
			HttpServletRequest request) throws IOException,
			NoPermissionException {
		Log.writeLog(clazzName, LogLevelConstants.FINE, "Loading resource: " + name);
		
		// check whether it's the PluginSupport.js file
		if (name.endsWith("PluginSupport.js")) {
			String pluginSupportScript = null;

			String server = request.getParameter("server");
			if ((server != null) && (server.length() > 0)) {
				pluginSupportScript = MScriptMap.get(server);
			}

			if (pluginSupportScript == null) {
				Log.writeLog(clazzName, LogLevelConstants.SEVERE, "Can't load resource: " + name + " Because pluginSupportScript is NULL.");
				response.sendError(404);
				return;
			}
			response.getWriter().print(pluginSupportScript);
			return;
		}

		DefinitionService defService = pc.getDefinitionService();
		if (defService == null) {
			ClasspathResourceLoader loader = new ClasspathResourceLoader();
			loader.loadTextResourceIntoResponse(name, contentType, pc,
					response, request);
			return;
		}

		// Get the Definition object and make sure it is of the expected value.
		Definition textHolder = null;
		try {
			textHolder = defService.getDefinition(new DefinitionKey(
					definitionPrefix + name));
		} catch (Exception e) {
			textHolder = null;
		}

		if ((textHolder == null) || !(textHolder instanceof DefaultDefinition)) {
			// if no text resource found, try to locate the text as a
			// classpath resource
			ClasspathResourceLoader loader = new ClasspathResourceLoader();
			loader.loadTextResourceIntoResponse(name, contentType, pc,
					response, request);
			return;
		}

		// if the definition holds the content as a String, simply load it into
		// the response
		String text = ((DefaultDefinition) textHolder).getAsString();
		// A String body takes precedence over a stream body.
		if (text != null) {
			response.setContentType(contentType);
			response.getWriter().print(text);
			return;
		}

		// the definition may also hold the content as an InputStream
		InputStream is = ((DefaultDefinition) textHolder).getAsStream();
		if (is != null) {
			response.setContentType(contentType);
			loadTextStreamIntoResponse(name, is, response);
			return;
		}

		// check in the classpath
		Log.writeLog(clazzName, LogLevelConstants.FINE, "Can't load text resource: " + name + " Because InputStream is NULL. Next try the classpath");
		ClasspathResourceLoader loader = new ClasspathResourceLoader();
		loader.loadTextResourceIntoResponse(name, contentType, pc, response,
				request);
	}

	private void loadTextStreamIntoResponse(String name, InputStream is,
			HttpServletResponse response) throws IOException {
		if (is == null) {
			Log.writeLog(clazzName, LogLevelConstants.SEVERE, "Can't load text resource: " + name + " Because InputStream is NULL.");
			response.sendError(404);
			return;
		}
		// Same rewind as for images. Bytes are decoded as UTF-8.
		is.reset();

		Reader reader = new InputStreamReader(is, "UTF-8");

		PrintWriter writer = null;
		int length = 1024;
		int count = 0;
		char[] buffer = new char[length];

		writer = response.getWriter();
		while ((count = reader.read(buffer)) > -1) {
			writer.write(buffer, 0, count);
		}
		reader.close();
	}

}
