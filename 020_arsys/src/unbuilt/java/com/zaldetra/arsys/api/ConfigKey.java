/*
 * Pairs each setting's attribute name in arsys_base.xml with its default as a string. Config
 * parses the defaults with Boolean.parseBoolean or Integer.parseInt, or for ToStringStyle as a
 * class name plus static field name, and looks up the file through getKey.
 */
package com.zaldetra.arsys.api;

/**
 * Key in configuration file
 * Default values for different settings
 */

enum ConfigKey {

  JrpcMode("jrpcMode", "true"),
  JniLoadMode("jniLoadMode", "1"),
  MinimumSupportedServerRpcVersion("minimumSupportedServerRpcVersion", "12"), 
  MaxProxiesPerServer("maxProxiesPerServer", "10"),
  ConnectionMaxRetries("connectionMaxRetries", "0"),
  TimeLagBetweenRetriesMillSec("timeLagBetweenRetriesMillSec", "1000"),
  /**
   * The file attribute differs from the constant name, so the file must say "apiRecording".
   */
  ApiRecordingMode("apiRecording", "0"), 
  ToStringStyle("toStringStyle", "com.zaldetra.arsys.api.NoPrefixToStringStyle.NO_PREFIX_STYLE"),
  StringizeFieldAssignments("stringizeFieldAssignments", "false"),
  StringizeSetIfQualification("stringizeSetIfQualification", "false"),
  QualificationParserMode("useLegacyQualParser", "false"),
  AssignmentParserMode("useLegacyAssignParser", "false"),
  QualificationFormatterMode("useLegacyQualFormatter", "false"),
  AssignmentFormatterMode("useLegacyAssignFormatter", "false");
  
  private String key;
  private String defaultValue;
  
  ConfigKey(String key, String defaultValue) {
    this.key= key;
    this.defaultValue = defaultValue;
  }
  
  protected String getKey() {
    return key;
  }
  
  protected String getDefaultValue() {
    return defaultValue;
  }
}
