/*
 * Holds one plugin's description: its name, file, class, coding language, type, version, class
 * path lists and active flag. The coding language defaults to "JAVA", and the name can be filled
 * in later only while it is unset. Two definitions are equal when file, language and type match,
 * with names compared only when both are non-empty.
 */
package com.zaldetra.arsys.pluginsvr;

import java.util.ArrayList;

public class ARPluginDefinition implements ARPluginDefinitionNodeI
{
  private String mPluginName;
  private String mFileName;
  private String mCodingLanguage;
  private String mType;
  private String mClassName;
  private int mVersion;
  /**
   * Like classPathJars, this is null until its setter is called.
   */
  private ArrayList<String> classPathFolders;
  private ArrayList<String> classPathJars;
  /**
   * Starts true in the constructor and changes only through setActive.
   */
  private boolean mActive;
  static final int CURRENT_ARDBC_VERSION = 4;
  static final int CURRENT_AREA_VERSION = 3;
  static final int CURRENT_FILTER_API_VERSION = 2;
  
  public ARPluginDefinition(String pluginName, String fileName, String className, String codingLanguage, String type, int version)
  {
    mPluginName = pluginName;
    mFileName = fileName;
    mClassName = className;
    mType = type;
    // A null or empty language becomes "JAVA", so equals can call mCodingLanguage.equals without a
    // null check.
    if ((codingLanguage == null) || ("".equals(codingLanguage)))
      mCodingLanguage = "JAVA";
    else
      mCodingLanguage = codingLanguage;
    mActive = true;
    mVersion = version;
  }
  
  public String getClassName() {
    return mClassName;
  }
  
  public String getFileName() {
    return mFileName;
  }
  
  public void setFileName(String fileName) {
    mFileName = fileName;
  }
  
  public String getPluginName() {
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

  public int getVersion() {
    return mVersion;
  }
  
  public void setVersion(int version) {
    mVersion = version;
  }


  /**
   * Both class path setters store the caller's list itself, so later changes to that list show up
   * here.
   */
  public void setClassPathJars(ArrayList<String> aFileNameList)
  {
    classPathJars = aFileNameList;
  }
  
  public void setClassPathFolders(ArrayList<String> aFileNameList) {
    classPathFolders = aFileNameList;
  }
  
  public ArrayList<String> getClassPathJars() {
    return classPathJars;
  }
  
  public ArrayList<String> getClassPathFolders() {
    return classPathFolders;
  }
  
  /**
   * Assigns only while the current name is null or empty. For example, with name "" a call with
   * "A" sets "A", and a later call with "B" leaves "A" in place.
   */
  public void setPluginName(String pluginName)
  {
    if ((mPluginName == null) || (mPluginName.equals("")))
      mPluginName = pluginName;
  }

  @Override
  public boolean equals(Object obj)
  {
    // If either name is null or empty, only file, language and type decide. For example, an
    // unnamed definition equals a named one with the same three values, but two definitions named
    // "A" and "B" never match.
    if ((obj instanceof ARPluginDefinition)) {
      // plugin names are only compared when both sides have a non-empty name
      if ((((ARPluginDefinition)obj).mPluginName == null) || 
        ("".equals(((ARPluginDefinition)obj).mPluginName)) || 
        ("".equals(mPluginName)) || (mPluginName == null) || 
        ((((ARPluginDefinition)obj).mPluginName != null) && (((ARPluginDefinition)obj).mPluginName.equals(mPluginName))))
      {
        // All three fields use case-sensitive String.equals, and any mismatch ends the comparison
        // with false.
        if (!(((ARPluginDefinition)obj).mFileName.equals(mFileName)))
          return false;
        if (!(((ARPluginDefinition)obj).mCodingLanguage.equals(mCodingLanguage)))
          return false;
        if (!(((ARPluginDefinition)obj).mType.equals(mType))) {
          return false;
        }

        return true;
      }
    }
    
    return false;
  }

  public boolean isActive() {
    return mActive;
  }
  
  public void setActive(boolean active) {
    mActive = active;
  }
  
  public void setPluginType(String type) {
    mType = type;
  }
}
