package com.zaldetra.arsys.pluginsvr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One plugin entry from the configuration. Equality checks name, file, coding language and type
 * only. Class name, version, active flag and class paths are ignored.
 */
public class ARPluginDefinition implements ARPluginDefinitionNodeI {
	static final int CURRENT_ARDBC_VERSION 	   = 4; 
	static final int CURRENT_AREA_VERSION          = 3; 
	static final int CURRENT_FILTER_API_VERSION    = 2;

	private String mClassName;
    private String mFileName;
    private String mPluginName;
    private String mType;
    private String mCodingLanguage;
    private boolean mActive;	
	private int mVersion;
	private ArrayList<String> classPathJars;
	private ArrayList<String> classPathFolders;
	/** The plugin's own settings from the plugin server configuration, by name. */
	private Map<String, String> userDefinedParams = new LinkedHashMap<String, String>();
	/** Why loading the plugin failed, in the order found (reported to the deploy status form). */
	private final List<String> errorMessages = new ArrayList<String>();
	
    /** 
     * Constructor
     * @param name: Plugin Name
     * @param file: Plugin File
     * @param className: Plugin classname
     * @param code: Plugin code
     * @param type: Plugin type
     * @param version: Plugin version
     */
	public ARPluginDefinition(String name, String file, String className, String code, String type, int version)
	{ 
		mPluginName = name;
		mFileName = file;
		mClassName = className;
		mType = type;
		mCodingLanguage = code;
		// Every new definition starts active.
		this.mActive = true;
		this.mVersion = version;
	}
	
	public String getClassName()
	{
		return mClassName;
	}
	
	public String getFileName()
	{
		return mFileName;
	}
	
	public String getPluginName()
	{
		return mPluginName;
	}
	
	public String getPluginCode()
	{
		return mCodingLanguage;
	}	
	
	public String getPluginType()
	{
		return mType;
	}	
	
	public int getVersion()
	{
		return mVersion;
	}
	
	public void setVersion(int version)
	{
		mVersion = version;
	}
	
	/**
	 * The list is stored as given and the getter returns that same list. Both class path lists are
	 * null until set.
	 */
	public void setClassPathJars(ArrayList<String> value)
	{
		classPathJars = value;
	}
	
	public void setClassPathFolders(ArrayList<String> value)
	{
		classPathFolders = value;
	}
	
	public ArrayList<String> getClassPathJars()
	{
		return classPathJars;
	}
	
	public ArrayList<String> getClassPathFolders()
	{
		return classPathFolders;
	}
	
	public void setPluginName(String name)
	{
		// Fills the name only when it is null or empty. Once a name is set, later calls change
		// nothing.
		if (mPluginName == null || mPluginName.equals(""))
		{
			mPluginName = name;
		}
		return;
	}
    
    /**
     * Names are compared only when obj's name is non-null, so a null name on obj matches any name
     * here. obj's file name, language and type must be non-null, or this throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object obj)
    {
    	if(obj instanceof ARPluginDefinition)
    	{
    		if((((ARPluginDefinition)obj).mPluginName != null && ((((ARPluginDefinition)obj).mPluginName == null) || (!((ARPluginDefinition)obj).mPluginName.equals(mPluginName)))) ||
                  !(((ARPluginDefinition)obj).mFileName.equals(mFileName)) ||
                  !(((ARPluginDefinition)obj).mCodingLanguage.equals(mCodingLanguage)) ||
                  !(((ARPluginDefinition)obj).mType.equals(mType)))
            {
    			return false;
            }else
            	return true;	
    	}
    	return false;
    }
    
    public boolean isActive() {
    	return mActive;
    }
    
    public void setActive(boolean active) {
    	this.mActive = active;
    }

	public void setFileName(String fileName)
	{
		mFileName = fileName;
	}

	/** The plugin's own settings, never null. */
	public Map<String, String> getUserDefinedParams()
	{
		return userDefinedParams;
	}

	/** Replaces the plugin's own settings; null leaves none. */
	public void setUserDefinedParams(Map<String, String> userDefinedParams)
	{
		this.userDefinedParams = userDefinedParams == null ? new LinkedHashMap<String, String>() : userDefinedParams;
	}

	public void addErrorMessage(String message)
	{
		errorMessages.add(message);
	}

	/** The load errors recorded for this plugin, oldest first. */
	public List<String> getErrorMessages()
	{
		return errorMessages;
	}
}
