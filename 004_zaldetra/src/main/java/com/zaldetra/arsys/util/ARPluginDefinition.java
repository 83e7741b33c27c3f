package com.zaldetra.arsys.util;

import java.util.ArrayList;
import java.util.Map;

public class ARPluginDefinition {

	
	private String mPluginName;
	private String mFileName;
	private String mClassName;
	
	//jars to be added to the classpath
	private ArrayList<String> classPathJars;
	
	//folders whose jars are to be added to the classpath
	private ArrayList<String> classPathFolders;
	
	
	//user defined name and value pairs
	private Map<String,String> userDefinedParams;
	
	/**
	 * The classpath lists and user parameters stay null until their setters are called.
	 */
	public ARPluginDefinition(String pluginName, String fileName, String className) {
		this.mPluginName = pluginName;
		this.mFileName = fileName;
		this.mClassName = className;
	}
	
	public String getClassName() {
		return mClassName;
	}
	
	public String getFileName() {
		return mFileName;
	}
	
	public void setFileName(String fileName){
		mFileName = fileName;
	}
	
	public String getPluginName() {
		return mPluginName;
	}

	public void setClassPathJars(ArrayList<String> jars)
	{
		this.classPathJars = jars;
	}
	
	public void setClassPathFolders(ArrayList<String> folders)
	{
		this.classPathFolders = folders;
	}
	public ArrayList<String> getClassPathJars()
	{
		return this.classPathJars;
	}
	
	public ArrayList<String> getClassPathFolders()
	{
		return this.classPathFolders;
	}
	
	/**
	 * The name can be set only while it is still null or empty. Once a non-empty name exists,
	 * later calls leave it unchanged.
	 */
	public void setPluginName(String pluginName)
	{
		if(mPluginName == null || mPluginName.equals("") )
		{
			this.mPluginName = pluginName;
		}
	}
	
	/**
	 * Two definitions are equal when both file names are null, or when both file names are
	 * non-null and equal and the plugin names do not conflict. Names conflict only when both are
	 * non-null, both are non-empty and they differ. The class name, classpath lists and user
	 * parameters are not compared.
	 */
	@Override
	public boolean equals(Object oObject) {
		boolean isEqual = false;
		if ((oObject instanceof ARPluginDefinition)) {
			// Name
			if (!(((ARPluginDefinition) oObject).mPluginName != null && !("".equals(((ARPluginDefinition) oObject).mPluginName))
					&& !("".equals(mPluginName)) && mPluginName != null
					&& ((((ARPluginDefinition) oObject).mPluginName == null) || !(((ARPluginDefinition) oObject).mPluginName.equals(mPluginName))))
					
										// File Name
					&& !((((ARPluginDefinition) oObject).mFileName == null) || mFileName == null
									|| !(((ARPluginDefinition) oObject).mFileName.equals(mFileName)))
					|| (((ARPluginDefinition) oObject).mFileName == null && mFileName == null)) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	/**
	 * @return the userDefinedParams
	 */
	public Map<String,String> getUserDefinedParams() {
		return userDefinedParams;
	}

	/**
	 * @param userDefinedParams the userDefinedParams to set
	 */
	public void setUserDefinedParams(Map<String,String> userDefinedParams) {
		this.userDefinedParams = userDefinedParams;
	}

	@Override
	public String toString() {
		return "ARPluginDefinition [mPluginName=" + mPluginName
				+ ", mFileName=" + mFileName + ", mClassName=" + mClassName
				+ ", classPathFolders=" + classPathFolders + ", classPathJars="
				+ classPathJars + ", userDefinedParams=" + userDefinedParams + "]";
	}
	
	

}
