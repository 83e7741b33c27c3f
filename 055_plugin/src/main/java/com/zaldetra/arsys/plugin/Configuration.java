package com.zaldetra.arsys.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Utility class that holds configuration data for the plugin.
 */
public class Configuration { 
  /**
   * The base directory where all plugin resources are loaded from, relative the class-loader's classpath.
   */
  public static String RESOURCE_DIR;

  /**
   * The base directory where all javascript components are loaded from, relative the class-loader's classpath.
   */
  public static String JS_DIR;

  /**
   * The base directory where all CSS components are loaded from, relative the class-loader's classpath.
   */
  public static String CSS_DIR;

  /**
   * The base directory where all image files are loaded from, relative the class-loader's classpath.
   */
  public static String IMAGES_DIR;



  private static final String BUNDLE_NAME = "plugin.properties";

  private static final String RESOURCE_DIR_KEY = "resource.dir";
  private static final String JS_DIR_KEY = "javascript.dir";
  private static final String CSS_DIR_KEY = "css.dir";
  private static final String IMAGES_DIR_KEY = "images.dir";

  private static Properties properties = new Properties();

  static {
    // Must run before the directories are derived. A missing plugin.properties leaves the defaults
    // in force.
    loadFile();

    // RESOURCE_DIR has no leading slash, while the others do. With the defaults this gives
    // "resources/", "/resources/javascript/", "/resources/css/" and "/resources/images/".
    RESOURCE_DIR = getProperty(RESOURCE_DIR_KEY, "resources") + "/";
    JS_DIR = "/" + RESOURCE_DIR + getProperty(JS_DIR_KEY, "javascript") + "/";
    CSS_DIR = "/" + RESOURCE_DIR + getProperty(CSS_DIR_KEY, "css") + "/";
    IMAGES_DIR = "/" + RESOURCE_DIR + getProperty(IMAGES_DIR_KEY, "images") + "/";
  }


  private static void loadFile() {
    ClassLoader loader = null;

    try {
      loader = Configuration.class.getClassLoader();
    } catch(Exception e) {
      System.err.println("Can't load config properties: " + e);
      e.printStackTrace(System.err);
    }

    if (loader != null) {
      InputStream is = loader.getResourceAsStream(BUNDLE_NAME); 

      try {
        if (is != null) {
          properties.load(is);
          is.close();
        }
      } catch(IOException e) {
        System.err.println("Can't load config properties: " + e);
      }
    }
  }


  private Configuration() {
    // a static class, we don't want any instances
  }


  /**
   * Returns defaultVal when the key is absent or the file was not loaded.
   */
  public static String getProperty(String key, String defaultVal) {
	  String property = properties.getProperty(key, defaultVal);	  
	  return property;
  }
}
