/*
 * Holds one plugin's definition: its name, file, class, language code, type, API version, active
 * flag and class-path lists. The constructor hands the same values to the parent class and keeps
 * its own copies, using "JAVA" as the code when none is given. Equality compares file, code and
 * type, and compares names only when both nodes have one.
 */
package com.zaldetra.arsys.pluginsvr;

import java.util.ArrayList;

public class PluginDefinitionNode extends ARPluginDefinition implements ARPluginDefinitionNodeI {
	
	private String pluginName;
	
	private String fileName;

	private String pluginCode;
	
	private String className;

	private String pluginType;

	private boolean active;
	
	private ArrayList<String> classPathFolders;
	
	private ArrayList<String> classPathJars;
	
	private int version; //plugin API version
	
	static final int CURRENT_FILTER_API_VERSION = 2; //Current FilterAPI version
	static final int CURRENT_AREA_VERSION = 3; //Current AREA version
	static final int CURRENT_ARDBC_VERSION = 4; //Current ARDBC version

	public PluginDefinitionNode(String name, String file, String clazz, String pcode, String ptype, int inputVersion) {
		// A null or empty code becomes "JAVA" both here and in the field below, so the parent and
		// this node hold the same code.
		super(name, file, clazz, pcode == null || "".equals(pcode) ? "JAVA" : pcode, ptype, inputVersion);
		this.pluginName = name;
		this.fileName = file;
		this.className = clazz;
		this.pluginType = ptype;
		
		if(pcode == null || "".equals(pcode)) {
			this.pluginCode = "JAVA";
		}
		else {
			this.pluginCode = pcode;
		}
		
		// Every new node starts active until setActive changes it.
		active = true;
		
		version = inputVersion;
	}

	public String getClassName() {
		return className;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPluginName() {
		return pluginName;
	}
	
	public String getPluginCode() {
		return pluginCode;
	}
	
	public String getPluginType() {
		return pluginType;
	}
	
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	public void setClassPathJars(ArrayList<String> classPathJars2) {
		classPathJars = classPathJars2;		
	}
	
	public void setClassPathFolders(ArrayList<String> classPathFolders2) {
		classPathFolders = classPathFolders2;		
	}
	
	@Override
	public ArrayList<String> getClassPathJars() {
		return classPathJars;		
	}
	
	@Override
	public ArrayList<String> getClassPathFolders() {
		return classPathFolders;		
	}
	
	public void setPluginName(String plugin_name){

		// Only fills in a missing name; a node that already has a non-empty name keeps it and the
		// argument is ignored.
		if(pluginName == null || pluginName.equals(""))
		{
			pluginName = plugin_name;
		}
	}

	@Override
	public boolean equals(Object compareNode)
	{
		if(!(compareNode instanceof PluginDefinitionNode))
		{
			return false;
		}
				
		// The name check runs only when both names are non-null and this name is non-empty.
		// Otherwise names are skipped, so a nameless node equals a named one with the same file,
		// code and type.
		if(((PluginDefinitionNode)compareNode).pluginName != null && !"".equals(this.pluginName) && this.pluginName != null)
		{
			if(((PluginDefinitionNode)compareNode).pluginName == null || !((PluginDefinitionNode)compareNode).pluginName.equals(this.pluginName))
			{
				return false;
			}
		}
		// The other node's file name and type must be non-null here, or this call throws
		// NullPointerException.
		if(!((PluginDefinitionNode)compareNode).fileName.equals(this.fileName) ||
		   !((PluginDefinitionNode)compareNode).pluginCode.equals(this.pluginCode) ||
	 	   !((PluginDefinitionNode)compareNode).pluginType.equals(this.pluginType))
		{
			return false;
		}
		return true;
		
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setPluginType(String pluginType) {
		this.pluginType = pluginType;
	}
}
