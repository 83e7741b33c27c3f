/*
 * Exposes a plugin definition's classpath jar and folder lists and file name.
 */
package com.zaldetra.arsys.pluginsvr;

import java.util.ArrayList;

public interface ARPluginDefinitionNodeI {

	public ArrayList<String> getClassPathJars();
	public ArrayList<String> getClassPathFolders();
	public String getFileName();
}
