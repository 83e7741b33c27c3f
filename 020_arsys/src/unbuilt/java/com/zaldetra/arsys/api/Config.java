/*
 * Holds process-wide client API settings in one eagerly created instance. The constructor fills
 * the fields from the ConfigKey defaults, then overlays values read through commons-configuration
 * from "arsys_base.xml", so a missing or unreadable file leaves the defaults in place. Each file
 * lookup passes the field's current value as its fallback, which is why defaults must load first.
 * refresh repeats the same two steps under the class lock, and package-private setters let code in
 * this package change some flags until the next refresh.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.thirdparty.org.apache.commons.configuration.Configuration;
import com.zaldetra.thirdparty.org.apache.commons.configuration.ConfigurationException;
import com.zaldetra.thirdparty.org.apache.commons.configuration.ConfigurationFactory;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringStyle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.NullEnumeration;
import org.apache.log4j.varia.NullAppender;

/**
 * Supports the client API configuration via external configuration file: "arsys_base.xml"
 * in case the file cannot be loaded the defaults are used
 * 
 * Attribute name in the file should be exactly as the first attribute in the enum 'ConfigKey'
 */

public class Config {

  /**
   * Must stay above instance: static fields initialize in text order, and the constructor run by
   * instance's initializer logs through this logger, which would still be null if the two were
   * swapped.
   */
  private static Logger logger = Logger.getLogger(Config.class);

  /**
   * Built during class initialization, so the file is first read when Config is first used, and
   * the JVM's class-init lock runs this construction once.
   */
  private static final Config instance = new Config();

  private boolean jrpcMode;
  /**
   * While true, applyJrpcMode leaves jrpcMode untouched; loadDefaults sets it back to false.
   */
  private boolean jrpcModeFixed;

  private boolean useLegacyQualParser;
  private boolean useLegacyAssignParser;

  private boolean useLegacyQualFormatter;
  private boolean useLegacyAssignFormatter;
  private int minimumSupportedServerRpcVersion;
  private int maxProxiesPerServer;
  private int connectionMaxRetries;
  private int timeLagBetweenRetriesMillSec;
  private ToStringStyle toStringStyle;
  private int apiRecordingMode;
  private int jniLoadMode;
  
  // boolean value whether stringify the field assignments
  private boolean stringizeFieldAssignments; 
  // boolean value whether stringify the set if qualifications
  private boolean stringizeSetIfQualification; 

  public static Config getInstance() {
    return instance;
  }

  /**
   * Defaults are reloaded first so a key removed from the file since the last load returns to its
   * default instead of keeping the old file value. Throwable is caught and logged, so callers
   * never see a failure.
   */
  public static synchronized void refresh() {
    try {
      instance.loadDefaults();
      instance.loadFromFile("arsys_base.xml");
    } catch (Throwable x) {
      logger.error("Can not refresh Config ", x);
    }
  }

  /**
   * ensureNullAppender runs first so the error calls below have an appender to write to. The two
   * steps are caught separately, so a file failure still keeps the defaults; a
   * ConfigurationException is logged with its message only, other exceptions with their stack
   * trace.
   */
  private Config() {
    ensureNullAppender();
    try {
      loadDefaults();
    } catch (Exception x) {
      logger.error("Can not initialize Config defaults", x);
    }
    try {
      loadFromFile("arsys_base.xml");
    } catch (ConfigurationException cX) {
      logger.error("Default settings are used since we could not load the config from file " + cX.getLocalizedMessage());
    } catch (Exception x) {
      logger.error("Default settings are used since we can not initialize Config from file", x);
    }
  }

  private void ensureNullAppender() {
    // if log4j was not configured with Appender we will decide for NullAppender
    Logger root = Logger.getRootLogger();
    // log4j returns NullEnumeration from getAllAppenders when the root has no appender attached;
    // then every logger inheriting from root is silenced with level OFF, while a root that already
    // has appenders is left as it is.
    if (root.getAllAppenders().getClass().equals(NullEnumeration.class)) {
      root.addAppender(new NullAppender());
      root.setLevel(Level.OFF);
    }
  }

  @SuppressWarnings("unchecked")
  private void loadDefaults() throws SecurityException, IllegalArgumentException, ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
    // Boolean.parseBoolean yields true only for "true" in any letter case, so any other default
    // string reads as false.
    jrpcMode = Boolean.parseBoolean(ConfigKey.JrpcMode.getDefaultValue());
    // Reset on every load so the file may set jrpcMode again.
    jrpcModeFixed = false;
    useLegacyQualParser = Boolean.parseBoolean(ConfigKey.QualificationParserMode.getDefaultValue());
    useLegacyAssignParser = Boolean.parseBoolean(ConfigKey.AssignmentParserMode.getDefaultValue());
    useLegacyQualFormatter = Boolean.parseBoolean(ConfigKey.QualificationFormatterMode.getDefaultValue());
    useLegacyAssignFormatter = Boolean.parseBoolean(ConfigKey.AssignmentFormatterMode.getDefaultValue());
    // Integer.parseInt throws NumberFormatException for a non-numeric default, which the
    // constructor and refresh catch and log.
    minimumSupportedServerRpcVersion = Integer.parseInt(ConfigKey.MinimumSupportedServerRpcVersion.getDefaultValue());
    maxProxiesPerServer = Integer.parseInt(ConfigKey.MaxProxiesPerServer.getDefaultValue());
    connectionMaxRetries = Integer.parseInt(ConfigKey.ConnectionMaxRetries.getDefaultValue());
    timeLagBetweenRetriesMillSec = Integer.parseInt(ConfigKey.TimeLagBetweenRetriesMillSec.getDefaultValue());
    apiRecordingMode = Integer.parseInt(ConfigKey.ApiRecordingMode.getDefaultValue());
    jniLoadMode = Integer.parseInt(ConfigKey.JniLoadMode.getDefaultValue());
    stringizeFieldAssignments = Boolean.parseBoolean(ConfigKey.StringizeFieldAssignments.getDefaultValue());
    stringizeSetIfQualification = Boolean.parseBoolean(ConfigKey.StringizeSetIfQualification.getDefaultValue());
    // Runs last, so if the named class or field does not resolve and this throws, every other
    // field is already set.
    loadToStringStyle(ConfigKey.ToStringStyle.getDefaultValue());
  }

  private void loadFromFile(String path) throws ConfigurationException {
    // Throws ConfigurationException when the file cannot be loaded, before any field changes, so
    // the defaults stay.
    Configuration config = new ConfigurationFactory(path).getConfiguration();
    applyJrpcMode(config);
    applyLegacyParserModes(config);
    applyLegacyFormatterModes(config);
    // If the file has no minimumSupportedServerRpcVersion, the fallback keeps the current value,
    // for example the default 12. The toStringStyle key is not read here, so the style comes only
    // from its ConfigKey default.
    minimumSupportedServerRpcVersion = config.getInt(ConfigKey.MinimumSupportedServerRpcVersion.getKey(), minimumSupportedServerRpcVersion);
    maxProxiesPerServer = config.getInt(ConfigKey.MaxProxiesPerServer.getKey(), maxProxiesPerServer);
    connectionMaxRetries = config.getInt(ConfigKey.ConnectionMaxRetries.getKey(), connectionMaxRetries);
    timeLagBetweenRetriesMillSec = config.getInt(ConfigKey.TimeLagBetweenRetriesMillSec.getKey(), timeLagBetweenRetriesMillSec);
    apiRecordingMode = config.getInt(ConfigKey.ApiRecordingMode.getKey(), apiRecordingMode);
    jniLoadMode = config.getInt(ConfigKey.JniLoadMode.getKey(), jniLoadMode);
    stringizeFieldAssignments = config.getBoolean(ConfigKey.StringizeFieldAssignments.getKey(), stringizeFieldAssignments);
    stringizeSetIfQualification = config.getBoolean(ConfigKey.StringizeSetIfQualification.getKey(), stringizeSetIfQualification);
    // Reached only when the file loaded and every lookup succeeded, so nothing is logged for a
    // missing file; jrpcMode is logged in applyJrpcMode instead.
    logSettings();
  }

  private void applyJrpcMode(Configuration config) {
    if (!jrpcModeFixed) {
      jrpcMode = config.getBoolean(ConfigKey.JrpcMode.getKey(), jrpcMode);
      logger.info("jrpcMode: " + jrpcMode);
    }
  }

  public boolean getJrpcMode() {
    return jrpcMode;
  }

  public int getJniLoadMode() {
     return jniLoadMode;
  }

  /**
   * Backed by the file key "apiRecording", not "apiRecordingMode".
   */
  public int getApiRecording() {
     return apiRecordingMode;
  }
  
  public int getMinimumSupportedServerRpcVersion() {
    return minimumSupportedServerRpcVersion;
  }

  public int getConnectionMaxRetries() {
    return connectionMaxRetries;
  }

  public int getTimeLagBetweenRetriesMillSecc() {
    return timeLagBetweenRetriesMillSec;
  }

  public ToStringStyle getToStringStyle() {
    return toStringStyle;
  }

  private void setToStringStyle(ToStringStyle toStringStyle) {
    this.toStringStyle = toStringStyle;
  }

  @SuppressWarnings("unchecked")
  private void loadToStringStyle(String qualifiedName) throws ClassNotFoundException, SecurityException, NoSuchFieldException,
      IllegalArgumentException, IllegalAccessException {

    // A null or empty name keeps the current style. The name is split at the last dot:
    // "com.zaldetra.arsys.api.NoPrefixToStringStyle.NO_PREFIX_STYLE" gives class
    // "com.zaldetra.arsys.api.NoPrefixToStringStyle" and field "NO_PREFIX_STYLE". A name with no dot
    // makes substring throw.
    if (qualifiedName != null && qualifiedName.length() > 0) {
      int lastPointLocation = qualifiedName.lastIndexOf("."); 
      String className = qualifiedName.substring(0,lastPointLocation);
      String fieldName = qualifiedName.substring(lastPointLocation+1);
      // Class.forName throws ClassNotFoundException and getDeclaredField throws
      // NoSuchFieldException when the name does not resolve; getDeclaredField sees only fields
      // declared in that class, not inherited ones. Only a static field is read, through
      // get(null); a non-static one leaves the style unchanged, and a field whose type is not
      // ToStringStyle or a subtype makes asSubclass throw ClassCastException.
      Field list = Class.forName(className).getDeclaredField(fieldName);
      
      // check if it is static field and it is of ToStringStyle type
      if(Modifier.isStatic(list.getModifiers()) &&
         list.getType().asSubclass(ToStringStyle.class) != null) {
        
        // set it as a ToString style
        setToStringStyle(((ToStringStyle)list.get(null)));
      }
    }
  }

  public boolean isStringizeFieldAssignments() {
    return stringizeFieldAssignments;
  }

  /**
   * A package-level override; the next refresh replaces it with the default or file value.
   */
  void setStringizeFieldAssignments(boolean b) {
      stringizeFieldAssignments = b;   
  }

  public boolean isStringizeSetIfQualification() {
    return stringizeSetIfQualification;
  }
  
  void setStringizeSetIfQualification(boolean b) {
    stringizeSetIfQualification = b;   
  }

  /**
   * Keys absent from the file keep the values loadDefaults set.
   */
  private void applyLegacyParserModes(Configuration config) {
      useLegacyQualParser = config.getBoolean(ConfigKey.QualificationParserMode.getKey(), useLegacyQualParser);
      useLegacyAssignParser = config.getBoolean(ConfigKey.AssignmentParserMode.getKey(), useLegacyAssignParser);
  }

  private void applyLegacyFormatterModes(Configuration config) {
      useLegacyQualFormatter = config.getBoolean(ConfigKey.QualificationFormatterMode.getKey(), useLegacyQualFormatter);
	  useLegacyAssignFormatter = config.getBoolean(ConfigKey.AssignmentFormatterMode.getKey(), useLegacyAssignFormatter);
  }

  /**
   * Logged so runtime overrides appear next to the values logSettings wrote; refresh overwrites
   * the mode again.
   */
  void setUseLegacyQualParser(boolean mode) {
	  logger.info("setUseLegacyQualParser: " + mode);
      this.useLegacyQualParser = mode;
  }

  public boolean getUseLegacyQualParser() {
    return this.useLegacyQualParser;
  }

  void setUseLegacyAssignParser(boolean mode) {
	  logger.info("setUseLegacyAssignParser: " + mode);
      this.useLegacyAssignParser = mode;
  }

  public boolean getUseLegacyAssignParser() {
    return this.useLegacyAssignParser;
  }

  void setUseLegacyQualFormatter(boolean mode) {
	  logger.info("setUseLegacyQualFormatter: " + mode);
      this.useLegacyQualFormatter = mode;
  }

  public boolean getUseLegacyQualFormatter() {
    return this.useLegacyQualFormatter;
  }

  void setUseLegacyAssignFormatter(boolean mode) {
	  logger.info("setUseLegacyAssignFormatter: " + mode);
      this.useLegacyAssignFormatter = mode;
  }

  public boolean getUseLegacyAssignFormatter() {
    return this.useLegacyAssignFormatter;
  }

  /**
   * Package-private, unlike the other getters, so only classes in this package read it.
   */
  int getMaxProxiesPerServer() {
    return maxProxiesPerServer;
  }

  /**
   * Shows the values after the file overlay; jrpcMode and toStringStyle are left out.
   */
  private void logSettings() {
	  logger.info("jniLoadMode: " + jniLoadMode);
	  logger.info("apiRecordingMode: " + apiRecordingMode);
	  logger.info("maxProxiesPerServer: " + maxProxiesPerServer);
	  logger.info("minimumSupportedServerRpcVersion: " + minimumSupportedServerRpcVersion);
	  logger.info("connectionMaxRetries: " + connectionMaxRetries);
	  logger.info("timeLagBetweenRetriesMillSec: " + timeLagBetweenRetriesMillSec);
	  logger.info("stringizeFieldAssignments: " + stringizeFieldAssignments);
	  logger.info("stringizeSetIfQualification: " + stringizeSetIfQualification);
	  logger.info("useLegacyQualParser: " + useLegacyQualParser);
	  logger.info("useLegacyAssignParser: " + useLegacyAssignParser);
	  logger.info("useLegacyQualFormatter: " + useLegacyQualFormatter);
	  logger.info("useLegacyAssignFormatter: " + useLegacyAssignFormatter);
  }
}
