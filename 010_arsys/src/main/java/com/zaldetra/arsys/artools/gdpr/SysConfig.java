/*
 * Loads a configuration file of colon-separated key/value lines into a map, converting each value
 * through the supplied property definitions. The constructor only records its settings.
 * loadConfigFile must run before setProperty, because the value map is created there, while
 * getProperty works earlier by returning definition defaults. getFullConfigFilePath locates the
 * file once and caches its directory in configFilePath, so later loads and reloads read the same
 * location. Names ending in .xml take the XML branch, which throws AppException for both loading
 * and writing.
 */
package com.zaldetra.arsys.artools.gdpr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SysConfig
{
  private String configFileName;
  /**
   * Once set, this holds the directory that contains the file, without a trailing separator. It is
   * reused by every later path lookup.
   */
  protected String configFilePath = null;
  
  private Map<String, Object> propsMap;
  
  private Map<String, PropertyDefinition> propDefinitionsMap;
  
  /**
   * Set from the file name's suffix. It selects the branch in loadConfigFile and writeConfigFile.
   */
  private boolean is_xml_configfile = false;
  
  /**
   * When false, keys that have no PropertyDefinition are dropped while loading.
   */
  private boolean readAllProps = true;
  
  /**
   * Only the first occurrence splits the key from the value.
   */
  protected static String PROPERTY_DELIMITER = ":";
  private static final String XML_SUFFIX = ".xml";
  private static final String COMMENT = "#";
  private String installDir;
  private static final String CONF_DIR = "conf";
  private static final String AR_CONFIG_DIR_ENV_VAR = "ARCONFIGDIR";
  private static final String USER_HOME_DIR_PROPERTY = "user.home";
  private static final String DEF_PARENT_DIR = "U:";
  
  public SysConfig(String installDir, String configFileName, Map<String, PropertyDefinition> propDefinitionsMap, boolean readAllProps)
    throws AppException
  {
    // A trailing separator is added so that appending "conf" forms a subfolder. For example,
    // "/opt/app" becomes "/opt/app/", which gives "/opt/app/conf".
    if ((installDir != null) && (!installDir.endsWith(File.separator))) {
      installDir = installDir + File.separator;
    }
    this.installDir = installDir;
    this.configFileName = configFileName;
    this.propDefinitionsMap = propDefinitionsMap;
    this.readAllProps = readAllProps;
    if ((configFileName != null) && (configFileName.endsWith(".xml"))) {
      this.is_xml_configfile = true;
    }
  }
  
  private void initProps()
  {
    this.propsMap = new HashMap();
  }
  
  /**
   * Sets the map to null, so getProperty serves definition defaults until the next load.
   */
  private void clearProps()
  {
    if (this.propsMap != null)
    {
      this.propsMap.clear();
      this.propsMap = null;
    }
  }
  
  public int loadConfigFile()
    throws Exception
  {
    int result;
    if (this.is_xml_configfile) {
      result = loadXMLConfigFile();
    } else {
      result = loadARConfigFile();
    }
    return result;
  }
  
  private int loadARConfigFile()
    throws Exception
  {
    int result = 0;
    // Null means no candidate directory held the file.
    String configFilePath = getFullConfigFilePath();
    if (configFilePath == null) {
      throw new AppException(CommonErrors.MSG_SET.toDefMsg(), CommonErrors.CFG_NOT_FOUNT.toIntValue(), CommonErrors.CFG_NOT_FOUNT.toDefMsg(), new Object[] { this.configFileName });
    }
    FileReader fr = null;
    BufferedReader br = null;
    try
    {
      fr = new FileReader(configFilePath);
      br = new BufferedReader(fr);
      String line = null;
      
      // A fresh map per load, so values from an earlier load never mix in.
      initProps();
      line = br.readLine();
      int lineNumber = 0;
      while (line != null)
      {
        line = line.trim();
        lineNumber++;
        // The line is trimmed before this test, so indented '#' comments are skipped as well.
        if (line.startsWith("#"))
        {
          line = br.readLine();
          continue;
        }
        // The holders let a subclass's parseConfigLine supply the name and value. The base version
        // returns false and sets neither, so the split on the delimiter below is used.
        Holder<String> propName = new Holder(null);
        Holder<String> propValue = new Holder(null);
        // Lines with neither a parsed result nor a ':' are skipped, such as blank lines.
        if ((parseConfigLine(line, propName, propValue)) || (line.contains(PROPERTY_DELIMITER)))
        {
          String key = null;String strVal = null;
          if ((propName.get() != null) && (propValue.get() != null))
          {
            key = propName.get().trim();
            strVal = propValue.get().trim();
          }
          else
          {
            int index = line.indexOf(PROPERTY_DELIMITER);
            key = line.substring(0, index).trim();
            strVal = line.substring(index + 1, line.length()).trim();
          }
          PropertyDefinition prop = this.propDefinitionsMap.get(key);
          Object val;
          if (prop != null)
          {
            val = prop.getConvertedValue(strVal);
            // Repeated defined keys collect their values. With an Integer definition, "port:1"
            // stores Integer 1, then "port:2" replaces it with a LinkedList [1, 2], and further
            // repeats append to that list.
            if (this.propsMap.containsKey(key))
            {
              Object obj = this.propsMap.get(key);
              if ((obj instanceof List))
              {
                ((List)obj).add(val);
              }
              else
              {
                List<Object> list = new LinkedList();
                list.add(obj);
                list.add(val);
                this.propsMap.put(key, list);
              }
            }
            else
            {
              this.propsMap.put(key, val);
            }
          }
          else if (this.readAllProps)
          {
            val = strVal;
            this.propsMap.put(key, val);
          }
        }
        line = br.readLine();
      }
    }
    catch (Exception e)
    {
      throw e;
    }
    finally
    {
      // Both readers are closed whether loading succeeded or threw. Closing the BufferedReader
      // also closes the FileReader beneath it.
      if (fr != null) {
        fr.close();
      }
      if (br != null) {
        br.close();
      }
    }
    return result;
  }
  
  private int loadXMLConfigFile()
    throws AppException
  {
    throw new AppException(CommonErrors.MSG_SET.toDefMsg(), CommonErrors.NOT_IMPLEMENTED.toIntValue(), CommonErrors.NOT_IMPLEMENTED.toDefMsg(), new Object[] { "loadXMLConfigFile" });
  }
  
  /**
   * Discards the loaded values but keeps the cached directory, so the reload reads the same file.
   */
  public int reloadConfigFile()
    throws Exception
  {
    clearProps();
    return loadConfigFile();
  }
  
  public int writeConfigFile()
    throws Exception
  {
    int result;
    if (this.is_xml_configfile) {
      result = writeXMLConfigFile();
    } else {
      result = writeARConfigFile();
    }
    return result;
  }
  
  public int writeARConfigFile()
    throws AppException
  {
    throw new AppException(CommonErrors.MSG_SET.toDefMsg(), CommonErrors.NOT_IMPLEMENTED.toIntValue(), CommonErrors.NOT_IMPLEMENTED.toDefMsg(), new Object[] { "writeARConfigFile" });
  }
  
  public int writeXMLConfigFile()
    throws AppException
  {
    throw new AppException(CommonErrors.MSG_SET.toDefMsg(), CommonErrors.NOT_IMPLEMENTED.toIntValue(), CommonErrors.NOT_IMPLEMENTED.toDefMsg(), new Object[] { "writeXMLConfigFile" });
  }
  
  /**
   * Precedence is loaded value, then the definition's default, then null. Before any load, the map
   * is null and only defaults are returned.
   */
  public Object getProperty(String key)
  {
    Object value = null;
    if ((this.propsMap != null) && (this.propsMap.containsKey(key))) {
      value = this.propsMap.get(key);
    } else if (this.propDefinitionsMap.containsKey(key)) {
      value = this.propDefinitionsMap.get(key).getDefaultValue();
    }
    return value;
  }
  
  /**
   * Requires a prior load, because propsMap is created only by loadARConfigFile.
   */
  public void setProperty(String key, Object value)
  {
    this.propsMap.put(key, value);
  }
  
  protected Map<String, Object> getPropsMap()
  {
    return this.propsMap;
  }
  
  protected void setPropsMap(Map<String, Object> propsMap)
  {
    this.propsMap = propsMap;
  }
  
  protected Map<String, PropertyDefinition> getPropDefinitionsMap()
  {
    return this.propDefinitionsMap;
  }
  
  protected void setPropDefinitionsMap(Map<String, PropertyDefinition> propDefinitionsMap)
  {
    this.propDefinitionsMap = propDefinitionsMap;
  }
  
  /**
   * The search order is installDir/conf, then the ARCONFIGDIR environment variable, then the
   * user's home directory, then "U:". The first directory that exists and contains the file wins.
   */
  protected String getFullConfigFilePath()
  {
    String configFilePath = null;
    // Once a directory is cached, its path is returned without checking that the file still
    // exists.
    if (this.configFilePath == null)
    {
      if (this.installDir != null)
      {
        String configFolder = this.installDir + "conf";
        String fullName = configFolder + File.separator + this.configFileName;
        if (new File(fullName).exists())
        {
          this.configFilePath = (this.installDir + "conf");
          return fullName;
        }
      }
      configFilePath = System.getenv("ARCONFIGDIR");
      if ((configFilePath == null) || (!new File(configFilePath).exists())) {
        configFilePath = System.getProperty("user.home");
      }
      if ((configFilePath == null) || (!new File(configFilePath).exists())) {
        // This last fallback is used without checking whether it exists.
        configFilePath = "U:";
      }
      String fullName;
      if (!configFilePath.endsWith(File.separator)) {
        fullName = configFilePath + File.separator + this.configFileName;
      } else {
        fullName = configFilePath + this.configFileName;
      }
      if (new File(fullName).exists())
      {
        if (!configFilePath.endsWith(File.separator)) {
          this.configFilePath = configFilePath;
        } else {
          // Drops the single trailing separator so the cached-path join adds exactly one. For
          // example, "/home/u/" is cached as "/home/u".
          this.configFilePath = configFilePath.substring(0, configFilePath.length() - 1);
        }
        return fullName;
      }
    }
    else
    {
      return this.configFilePath + File.separator + this.configFileName;
    }
    // The file was not found and nothing was cached, so the next call searches all candidates
    // again.
    return null;
  }
  
  public String getConfigFilePath()
  {
    return this.configFilePath;
  }
  
  /**
   * Extension point for subclasses. Returning true means both holders were filled with the name
   * and value for this line.
   */
  protected boolean parseConfigLine(String line, Holder<String> strName, Holder<String> strValue)
  {
    return false;
  }
}
