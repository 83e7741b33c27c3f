/*
 * Applies full-text search settings from one form entry to three kinds of files: the server's
 * properties-style config (ar.conf or ar.cfg), the armonitor.conf process list, and the plugin
 * server XML files that hold a port. createEntryFTS reads and defaults the entry's fields, then
 * calls createArcfgConfiguration, createArmonConfiguration and createftsprimConfiguration in that
 * order. Each properties edit parses the file afresh and saves it, so a later edit sees earlier
 * saved changes. isValueExists stores the index of its match in the static javaPluginLocation_.
 * setCFGentry and readArcfgforPort read that index right after the check, so the check must come
 * just before the lookup. The other public methods parse the same files to report current
 * settings.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugins.ftsconfig.helper.shared.AbstractEntry;
import com.zaldetra.arsys.plugins.ftsconfig.helper.shared.PropertiesConfigurationFile;
import com.zaldetra.arsys.plugins.ftsconfig.helper.shared.PropertyEntry;
import com.zaldetra.arsys.plugins.ftsconfig.helper.shared.XMLParser;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Logger;

/**
 * Instances hold no state of their own. The logger and javaPluginLocation_ are static, so every
 * instance and thread shares them.
 */
public class FTSConfigConfFileCreate {
  public static final String UTF_8 = "UTF-8";
  private static Logger log;
  /**
   * Index, within the value list last checked by isValueExists, of the first value that contained
   * the search text. It starts at 0 and keeps its old value when a later check finds nothing.
   */
  private static int javaPluginLocation_;

  public FTSConfigConfFileCreate() {
  }

  /**
   * Any exception, including a NumberFormatException from a non-numeric field, is wrapped into one
   * ARException that carries the cause's message. Files written by earlier steps keep their
   * changes.
   */
  public void createEntryFTS(File arcfgFile, File armonitorFile, File ftsPrimaryConfigFile, File ftsSecondaryConfigFile, String ftscoreFolder, String arserverName, String pluginsvrFolder, String arhome, String ftsJavaPath, String ftsCollectionDirectory, String ftsConfigurationDirectory, Entry entry) throws ARException {
    Value fts_agent_;
    Value svr_config_;
    Value fts_port1_;
    Value max_jvm_mem1_;
    Value prim_svr_name_;
    Value fts_port2_;
    Value max_jvm_mem2_;
    Value ftsCollectionVal;
    Value ftsConfigVal;
    try {
      fts_agent_ = entry.get(FTSConfigPluginConstants.FIELD_FTS_AGENT_ENABLED.getFieldID());
      svr_config_ = entry.get(FTSConfigPluginConstants.FIELD_SERVER_CONFIGURATION.getFieldID());
      fts_port1_ = entry.get(FTSConfigPluginConstants.FIELD_FTS_PORT1.getFieldID());
      max_jvm_mem1_ = entry.get(FTSConfigPluginConstants.FIELD_MAX_JVM_MEM1.getFieldID());
      prim_svr_name_ = entry.get(FTSConfigPluginConstants.FIELD_PRIMARY_SVR_NAME.getFieldID());
      fts_port2_ = entry.get(FTSConfigPluginConstants.FIELD_FTS_PORT2.getFieldID());
      max_jvm_mem2_ = entry.get(FTSConfigPluginConstants.FIELD_MAX_JVM_MEM2.getFieldID());
      ftsCollectionVal = entry.get(FTSConfigPluginConstants.FIELD_FTS_COLLECTION_DIR.getFieldID());
      // A field whose value is null becomes an empty string. setCFGentry then writes that empty
      // string as the directory value.
      String ftsCollectionDir = ftsCollectionVal.getValue() != null ? ftsCollectionVal.toString() : "";
      ftsConfigVal = entry.get(FTSConfigPluginConstants.FIELD_FTS_CONFIG_DIR.getFieldID());
      String ftsConfigDir = ftsConfigVal != null && ftsConfigVal.getValue() != null ? ftsConfigVal.toString() : "";
      // A missing agent flag defaults to 1. createArmonConfiguration treats any nonzero flag the
      // same way and comments out both armonitor process lines.
      int fts_agent_value = fts_agent_ != null && fts_agent_.getValue() != null ? Integer.parseInt(fts_agent_.toString()) : 1;
      // The numeric fields default to 0. A missing server configuration therefore means
      // Single-Server in ar.conf and a primary port write only.
      int svr_config_value = svr_config_ != null && svr_config_.getValue() != null ? Integer.parseInt(svr_config_.toString()) : 0;
      int fts_port1_value = fts_port1_ != null && fts_port1_.getValue() != null ? Integer.parseInt(fts_port1_.toString()) : 0;
      int max_jvm_mem1_value = max_jvm_mem1_ != null && max_jvm_mem1_.getValue() != null ? Integer.parseInt(max_jvm_mem1_.toString()) : 0;
      String prim_svr_name_str = prim_svr_name_ != null && prim_svr_name_.getValue() != null ? prim_svr_name_.toString() : "";
      int fts_port2_value = fts_port2_ != null && fts_port2_.getValue() != null ? Integer.parseInt(fts_port2_.toString()) : 0;
      int max_jvm_mem2_value = max_jvm_mem2_ != null && max_jvm_mem2_.getValue() != null ? Integer.parseInt(max_jvm_mem2_.toString()) : 0;
      log.debug("Entries Given by User: FTS Agent:" + fts_agent_value + ":Server Configuration:" + svr_config_value + ":FTS Port1:" + fts_port1_value + ":MAX JVM Memory1:" + max_jvm_mem1_value + ":prim_svr_name_str:" + prim_svr_name_str + ":fts_port2_value:" + fts_port2_value + ":max_jvm_mem2_value:" + max_jvm_mem2_value + ":FTS Collection Directory:" + ftsCollectionDir + ":FTS Configuration Directory:" + ftsConfigDir);

      // The ar.conf step runs first and reads Server-Group-Member itself. The armonitor step then
      // rebuilds the process command lines, and the XML port files are written last.
      this.createArcfgConfiguration(arcfgFile, svr_config_value, fts_port1_value, prim_svr_name_str, fts_port2_value, arhome, arserverName, ftsCollectionDir, ftsConfigDir, fts_agent_value);
      log.debug("After FTSConfigConfFileCreate.createArcfgConfiguration");

      this.createArmonConfiguration(armonitorFile, fts_agent_value, svr_config_value, max_jvm_mem1_value, max_jvm_mem2_value, arhome, ftsPrimaryConfigFile, ftsSecondaryConfigFile, ftscoreFolder, ftsJavaPath, arserverName, pluginsvrFolder);
      log.debug("After FTSConfigConfFileCreate.createArmonConfiguration");

      // 0 writes only the primary port, and 1 writes both ports. Any other value, such as 2,
      // leaves both XML files as they are.
      if (svr_config_value == 0) {
        this.createftsprimConfiguration(ftsPrimaryConfigFile, fts_port1_value);
      } else if (svr_config_value == 1) {
        this.createftsprimConfiguration(ftsPrimaryConfigFile, fts_port1_value);
        this.createftsprimConfiguration(ftsSecondaryConfigFile, fts_port2_value);
      }
      log.debug("After FTSConfigConfFileCreate.createftsprimConfiguration");
    } catch (Exception ex) {
      throw new ARException(2, 8750, "Failed to Create or Update File " + ex.getLocalizedMessage());
    }
  }

// Create ar.conf entries based on the inputs.
  public void createArcfgConfiguration(File arcfgFile, int svr_config_value, int fts_port1_value, String prim_svr_name_str, int fts_port2_value, String arhome, String arserverName, String fullTextCollectionDir, String fullTextConfigDir, int fts_agent_value) throws Exception {
    // Every failure, including the IllegalStateException raised by setCFGentry, is rewrapped as
    // ARException.
    String key, plugVal, replaceval_, issvrgrpmember;
    int port = 0;
    try {
      key = "Server-Plugin-Alias";
      // The alias value is plugVal followed by host:port. For server srv1 and port 9977 it becomes
      // "ARSYS.ARF.FTS ARSYS.ARF.FTS srv1:9977". plugVal alone is the search text setCFGentry uses
      // to find an existing alias.
      plugVal = "ARSYS.ARF.FTS ARSYS.ARF.FTS ";
      replaceval_ = "";

      port = 0;

      // Configuration 2 points the alias at the named primary server with the second port. Every
      // other value points it at this server with the first port.
      if (svr_config_value == 2) {
        port = fts_port2_value;
        replaceval_ = plugVal + prim_svr_name_str + ":" + port;
      } else {
        port = fts_port1_value;
        replaceval_ = plugVal + arserverName + ":" + port;
      }

      // readArcfgForProperty joins all values of the key. Only a result equal to "T", ignoring
      // case, counts as membership, so two values such as "T" and "T" give "TT", which does not
      // count.
      issvrgrpmember = readArcfgForProperty(arcfgFile, "Server-Group-Member");
      // Both possible alias forms are deleted first, so the alias written next is new. The early
      // return means that on this path Full-Text-Mode is set only for group members, and the two
      // directory keys are not written.
      if ((svr_config_value == 2) && (fts_agent_value == 1)) {
        removeCFGentry(arcfgFile, key, plugVal + prim_svr_name_str + ":" + fts_port2_value);
        removeCFGentry(arcfgFile, key, plugVal + arserverName + ":" + fts_port1_value);
        setCFGentry(arcfgFile, key, replaceval_, plugVal);

        if (issvrgrpmember != null && issvrgrpmember.length() > 0 && issvrgrpmember.equalsIgnoreCase("T")) {
          setCFGentry(arcfgFile, "Full-Text-Mode", "Server-Group-secondary", "Server-Group-secondary");
        }
        return;
      } else {
        setCFGentry(arcfgFile, key, replaceval_, plugVal);
      }

      // Full text Mode -start
      key = "Full-Text-Mode";

      // 0 maps to Single-Server. 1 maps to Server-Group-primary for a group member and to
      // Single-Server otherwise. 2 maps to Server-Group-secondary for a member and to
      // Single-Server otherwise. Any other value maps to Disabled.
      if (svr_config_value == 0) {
        plugVal = "Single-Server";
        replaceval_ = plugVal;
      } else if (svr_config_value == 1) {
        if (issvrgrpmember != null && issvrgrpmember.length() > 0 && issvrgrpmember.equalsIgnoreCase("T")) {
          plugVal = "Server-Group-primary";
          replaceval_ = plugVal;
        } else {
          plugVal = "Single-Server";
          replaceval_ = plugVal;
        }
      } else if (svr_config_value == 2) {
        if (issvrgrpmember != null && issvrgrpmember.length() > 0 && issvrgrpmember.equalsIgnoreCase("T")) {
          plugVal = "Server-Group-secondary";
          replaceval_ = plugVal;
        } else {
          plugVal = "Single-Server";
          replaceval_ = plugVal;
        }
      } else {
        plugVal = "Disabled";
        replaceval_ = plugVal;
      }
      setCFGentry(arcfgFile, key, replaceval_, plugVal);
//Full text Mode--end
//Full text secondary plugin port-start
      if (svr_config_value == 1 || svr_config_value == 2) {
        if (issvrgrpmember != null && issvrgrpmember.length() > 0 && issvrgrpmember.equalsIgnoreCase("T")) {
          plugVal = String.valueOf(fts_port2_value);
          replaceval_ = plugVal;
          key = "Full-Text-Secondary-Plugin-Port";
          setCFGentry(arcfgFile, key, replaceval_, plugVal);
        }
      }

      setCFGentry(arcfgFile, key, replaceval_, plugVal);

//Full text collection directory and configuration directory start 
      setCFGentry(arcfgFile, "Full-Text-Collection-Directory", fullTextCollectionDir, "");

      setCFGentry(arcfgFile, "Full-Text-Configuration-Directory", fullTextConfigDir, "");
    } catch (Exception ex) {
      throw new ARException(2, 8750, "Failed to set ar.conf entry." + "In method createArcfgConfiguration:" + ex.getLocalizedMessage());
    }
  }

//Create armonitor.conf entries based on inputs
  public void createArmonConfiguration(File armonitorFile, int fts_agent_value, int svr_config_value, int max_jvm_mem1_value, int max_jvm_mem2_value, String arhome, File ftsPrimaryConfigFile, File ftsSecondaryConfigFile, String ftscoreFolder, String ftsJavaPath, String arserverName, String pluginsvrFolder) throws Exception {
    try {

      // The OS name chooses both the shape of the process key and which command form is written.
      String osName = FTSConfFileHelper.getOsName();

      String keyprocessPrimary = "";
      String keyprocessSecondary = "";

      // The key becomes part of a regular expression in createFTSMonitorRentry and
      // unsetFTSMONITORentry. A backslash separator must be doubled there to match one literal
      // backslash.
      if (FTSConfFileHelper.isMemberWindows(osName)) {
        keyprocessPrimary = "fts" + FTSConfFileHelper.getFileSeparator() + FTSConfFileHelper.getFileSeparator() + "primary";
      } else {
        keyprocessPrimary = "fts" + FTSConfFileHelper.getFileSeparator() + "primary";
      }

      if (FTSConfFileHelper.isMemberWindows(osName)) {
        keyprocessSecondary = "fts" + FTSConfFileHelper.getFileSeparator() + FTSConfFileHelper.getFileSeparator() + "secondary";
      } else {
        keyprocessSecondary = "fts" + FTSConfFileHelper.getFileSeparator() + "secondary";
      }

      // A value of 512 gives " -Xmx512m". The default 0 gives " -Xmx0m". readArMonitorforJVM
      // reverses this by dropping "-Xmx" and the final character.
      String memory1 = " -Xmx" + max_jvm_mem1_value + "m";
      String memory2 = " -Xmx" + max_jvm_mem2_value + "m";
      String ipv6Parameter = " -Djava.net.preferIPv4Stack=true -Djava.net.preferIPv6Addresses=false";

      String osArch = FTSConfFileHelper.getOsArchitecture();

      // The IPv4 preference flags are dropped only on Windows when is64bitWindows reports false.
      // On other systems they stay.
      if (osName != null && osName.startsWith("Windows")) {
//check if its 32 or 64 bit windows
        if (!FTSConfFileHelper.is64bitWindows(osArch)) {
          ipv6Parameter = "";
        }
      }

      String classPath = " -classpath ";
      String ftsprimFolder = ftsPrimaryConfigFile.getParent();
      String ftssecFolder = ftsSecondaryConfigFile.getParent();

      String plugjarPath = pluginsvrFolder + FTSConfFileHelper.getFileSeparator() + "arpluginsvr7604_build002.jar";
      String mainCla = " com.zaldetra.arsys.pluginsvr.ARPluginServerMain ";
      // The Windows form quotes the Java path, the classpath and arhome, and it separates
      // classpath parts with ';'. The Unix forms below use ':' and no quotes, and they end the
      // classpath with ':' before the main class.
      String searchvalueWindows1 = "\"" + ftsJavaPath + "\"" + memory1 + ipv6Parameter + classPath + "\"" + ftsprimFolder + ";" + ftscoreFolder + ";" + pluginsvrFolder + ";" + plugjarPath + "\"" + mainCla + "-x " + arserverName + " -i " + "\"" + arhome + "\"" + " -m";

      String searchvalueWindows2 = "\"" + ftsJavaPath + "\"" + memory2 + ipv6Parameter + classPath + "\"" + ftssecFolder + ";" + ftscoreFolder + ";" + pluginsvrFolder + ";" + plugjarPath + "\"" + mainCla + "-x " + arserverName + " -i " + "\"" + arhome + "\"" + " -m";

      String searchvalueUnix1 = ftsJavaPath + memory1 + ipv6Parameter + classPath + ftsprimFolder + ":" + ftscoreFolder + ":" + pluginsvrFolder + ":" + plugjarPath + ":" + mainCla + "-x " + arserverName + " -i " + arhome + " -m";

      String searchvalueUnix2 = ftsJavaPath + memory2 + ipv6Parameter + classPath + ftssecFolder + ":" + ftscoreFolder + ":" + pluginsvrFolder + ":" + plugjarPath + ":" + mainCla + "-x " + arserverName + " -i " + arhome + " -m";

      // Agent 0 with configuration 0 enables the primary line and comments out the secondary.
      // Configuration 1 enables both lines, and any other configuration comments out both. A
      // nonzero agent flag always comments out both lines.
      if (fts_agent_value == 0) {
        if (svr_config_value == 0) {
          if (FTSConfFileHelper.isMemberWindows(osName)) {
            createFTSMonitorRentry(armonitorFile, keyprocessPrimary, searchvalueWindows1);
            unsetFTSMONITORentry(armonitorFile, keyprocessSecondary, searchvalueWindows2);
          } else {
            createFTSMonitorRentry(armonitorFile, keyprocessPrimary, searchvalueUnix1);
            unsetFTSMONITORentry(armonitorFile, keyprocessSecondary, searchvalueUnix2);
          }

        } else if (svr_config_value == 1) {
          if (FTSConfFileHelper.isMemberWindows(osName)) {
            createFTSMonitorRentry(armonitorFile, keyprocessPrimary, searchvalueWindows1);
            createFTSMonitorRentry(armonitorFile, keyprocessSecondary, searchvalueWindows2);
          } else {
            createFTSMonitorRentry(armonitorFile, keyprocessPrimary, searchvalueUnix1);
            createFTSMonitorRentry(armonitorFile, keyprocessSecondary, searchvalueUnix2);
          }
        } else {
          if (FTSConfFileHelper.isMemberWindows(osName)) {
            unsetFTSMONITORentry(armonitorFile, keyprocessPrimary, searchvalueWindows1);
            unsetFTSMONITORentry(armonitorFile, keyprocessSecondary, searchvalueWindows2);
          } else {
            unsetFTSMONITORentry(armonitorFile, keyprocessPrimary, searchvalueUnix1);
            unsetFTSMONITORentry(armonitorFile, keyprocessSecondary, searchvalueUnix2);
          }
        }
      } else {
        if (FTSConfFileHelper.isMemberWindows(osName)) {
          unsetFTSMONITORentry(armonitorFile, keyprocessPrimary, searchvalueWindows1);
          unsetFTSMONITORentry(armonitorFile, keyprocessSecondary, searchvalueWindows2);
        } else {
          unsetFTSMONITORentry(armonitorFile, keyprocessPrimary, searchvalueUnix1);
          unsetFTSMONITORentry(armonitorFile, keyprocessSecondary, searchvalueUnix2);
        }
      }

    } catch (Exception ex) {
      throw new ARException(2, 8750, "Failed to set ar.conf entry." + "In method createArcfgConfiguration:" + ex.getLocalizedMessage());
    }
  }

  //Set the port in the given FTS plugin server configuration file
  public void createftsprimConfiguration(File ftsConfigFile, int port) throws Exception {
    String key_;
    try {

      // String.valueOf of an int is never empty. The default port 0 from createEntryFTS is
      // therefore written as well.
      key_ = String.valueOf(port);
      // The parser opens the file at once, so a missing or malformed file fails here, before any
      // update.
      XMLParser parser = new XMLParser(ftsConfigFile.getAbsolutePath());
      if (key_ != null && !key_.trim().equals("")) {
        // Errors while updating or committing are passed on, so they reach the caller like a
        // failure to open the file.
        try {
          parser.updateNodeValue("/pluginsvr_config/port", key_);
          parser.commit();
        } catch (Exception e) {
          throw e;
        }
      }
    } catch (Exception ex) {
      throw new ARException(2, 8750, "Failed to set ar.conf entry." + "In method createftsprimConfiguration:" + ex.getLocalizedMessage());
    }
  }

//Read the port from the given FTS plugin server configuration file
  public String retrievePort(File ftsConfigFile) throws Exception {
    String port = "";
    try {
      XMLParser parser = new XMLParser(ftsConfigFile.getAbsolutePath());
      // The port comes back as the node's text, unchanged. Read errors are reported as
      // ARException.
      port = parser.getNodeValue("/pluginsvr_config/port");
      return port;
    } catch (Exception ex) {
      throw new ARException(2, 8750, "Failed to set ar.conf entry." + "In method createftsprimConfiguration:" + ex.getLocalizedMessage());
    }
  }

//Create FTS entry in armonitor.conf
  private void createFTSMonitorRentry(File armonitorFile, String key, String replaceValue_) throws Exception {
    try {
      log.info("In Method createFTSMonitorRentry");

      // The key is wrapped in ".*", so any line that contains it matches. Because the key is used
      // as a regex, characters such as '.' in it act as regex syntax.
      String pattern = ".*" + key + ".*";

      RegexFileLineFilter filterLine = new RegexFileLineFilter(pattern);
      List lines = FTSConfFileHelper.readLines(armonitorFile, null);

      ListIterator<String> listIterator = lines.listIterator();
      String line = "";
      boolean lineFound = false;

      // Every matching line is replaced with the full command. If several lines match, each one
      // becomes the same command. A commented match is removed, and the new line is inserted at
      // the same position, which uncomments it.
      while (listIterator.hasNext()) {
        line = listIterator.next();
        boolean accept = filterLine.acceptLine(line);

        if (accept) {
          lineFound = true;
          if (line.startsWith("#")) {
            listIterator.remove();
            listIterator.add(replaceValue_);
          } else {
            listIterator.set(replaceValue_);
          }
        }
      }

      // When no line matches, the command is appended at the end of the file.
      if (lineFound == false) {

        lines.add(replaceValue_);
      }

      // A read-only file is only logged, not raised as an error, so the caller carries on. A
      // missing one has already failed in readLines.
      if ((armonitorFile != null) && armonitorFile.exists() && armonitorFile.canWrite()) {
        FTSConfFileHelper.writeLines(lines, armonitorFile);
        log.info("Updated SuccessFully" + lines.toString());
      } else {
        log.warn("Could Not Write in File" + armonitorFile.getAbsolutePath());
      }

    } catch (Exception ex) {
      throw new ARException(2, 8750, "Failed to set armonitor.conf entry." + "In method createFTSMonitorRentry:" + ex.getLocalizedMessage());
    }
  }

//unset FTS entry in armonitor.conf
  private void unsetFTSMONITORentry(File armonitorFile, String searchValue_, String replaceValue_) throws Exception {
    try {
      log.info("In Method unsetFTSMONITORentry");
      // Callers pass the process key as searchValue_ and the full command as replaceValue_. Only
      // the key is used for matching.
      String pattern = ".*" + searchValue_ + ".*";
      RegexFileLineFilter filterLine = new RegexFileLineFilter(pattern);

      List lines = FTSConfFileHelper.readLines(armonitorFile, null);

      ListIterator<String> listIterator = lines.listIterator();
      String line = "";
      boolean lineFound = false;

      // Matching lines that are not yet commented get a "#" prefix. Lines that already have one
      // are left alone, so repeated calls do not stack prefixes.
      while (listIterator.hasNext()) {
        line = listIterator.next();
        if (filterLine.acceptLine(line)) {
          lineFound = true;
          if (!line.startsWith("#")) {
            listIterator.set("#" + line);
          }
        }
      }

      // When no line matches, the command is still recorded, appended in commented form, so the
      // file keeps a disabled entry for later enabling.
      if (lineFound == false) { //if pattern provided by user not found
        lines.add("#" + replaceValue_);
      }

      if ((armonitorFile != null) && armonitorFile.exists() && armonitorFile.canWrite()) {
        FTSConfFileHelper.writeLines(lines, armonitorFile);
        log.info("Updated SuccessFully" + lines.toString());
      } else {
        log.warn("Could Not Write in File" + armonitorFile.getAbsolutePath());
      }

    } catch (Exception ex) {
      throw new ARException(2, 8750, "Failed to unset armonitor.conf entry." + "In method unsetFTSMONITORentry:" + ex.getLocalizedMessage());
    }
  }

//Set  the property in ar.cfg/conf
  private void setCFGentry(File file_, String key_, String replaceval_, String searchval_) {
    // All failures, including save errors, are raised as an unchecked exception, so callers can
    // tell that the file was not changed.
    try {
      List<String> propertyValues;
      log.debug("In setCFGentry");
      PropertiesConfigurationFile propertiesConfigurationFile = new PropertiesConfigurationFile();
      // Multiple values per key make repeated keys such as Server-Plugin-Alias come back as one
      // list holding each value.
      propertiesConfigurationFile.setAllowMultipleValuesPerKey(true);
      propertiesConfigurationFile.setUseSeparatorValueSpacing(true);

      propertiesConfigurationFile.parse(file_);
      propertyValues = propertiesConfigurationFile.getProperties(key_);
      // The key has values, but none contains searchval_, so a new entry with the replacement is
      // handed to setProperty. When a value does contain it, only Server-Plugin-Alias is
      // rewritten. For other keys the file is not saved.
      if (!propertyValues.isEmpty()) {
        if (!isValueExists(propertyValues, searchval_)) {
          if (propertyValues.size() >= 1) {
            PropertyEntry propertyEntry = new PropertyEntry(key_, replaceval_);
            propertyEntry.setSeparator(':');
            propertyEntry.setSeparatorValueSpacing(" ");
            propertyEntry.setUseSeparatorValueSpacing(true);
            propertyEntry.setValue(replaceval_);
            propertiesConfigurationFile.setProperty(propertyEntry);
            propertiesConfigurationFile.save(file_);
          }
        } else if (propertyValues.size() == 0) {
          PropertyEntry propertyEntry = propertiesConfigurationFile.getPropertyEntry(key_, propertyValues.get(0));
          propertyEntry.setSeparator(':');
          propertyEntry.setSeparatorValueSpacing(" ");
          propertyEntry.setUseSeparatorValueSpacing(true);
          propertyEntry.setValue(replaceval_);
          propertiesConfigurationFile.setProperty(propertyEntry);
          propertiesConfigurationFile.save(file_);
        } else if (key_.equalsIgnoreCase("Server-Plugin-Alias")) {
          PropertyEntry propertyEntry = propertiesConfigurationFile.getPropertyEntry(key_, propertyValues.get(javaPluginLocation_));
          propertyEntry.setSeparator(':');
          propertyEntry.setSeparatorValueSpacing(" ");
          propertyEntry.setUseSeparatorValueSpacing(true);
          propertyEntry.setValue(replaceval_);
          propertiesConfigurationFile.save(file_);
        }

      } else {
        // The key is absent, so a new "key: value" entry is added and the file saved.
        PropertyEntry propertyEntry = new PropertyEntry(key_, replaceval_);
        propertyEntry.setSeparator(':');
        propertyEntry.setSeparatorValueSpacing(" ");
        propertyEntry.setUseSeparatorValueSpacing(true);
        propertiesConfigurationFile.addProperty(propertyEntry);
        propertiesConfigurationFile.save(file_);
      }

    } catch (Throwable exp_) {
      throw new IllegalStateException("Failed to set entry " + key_ + ": " + exp_.getLocalizedMessage(), exp_);
}
  }
//Read JVM property from armonitor.conf

  public String readArMonitorforJVM(File armonitorFile, String typeSearch) throws Exception {
    String jvmSize = "";
    try {
      List lines = FTSConfFileHelper.readLines(armonitorFile, null);
      ListIterator<String> listIterator = lines.listIterator();
      String pattern = ".*" + typeSearch + ".*";

      RegexFileLineFilter filterLine = new RegexFileLineFilter(pattern);
      String line = "";
      while (listIterator.hasNext()) {
        line = listIterator.next();
        if (filterLine.acceptLine(line)) {
          // Only the first matching line is used, even when it is commented out. A token
          // "-Xmx1024m" gives "1024". If there is no matching line or no -Xmx token, the result is
          // "".
          String[] instanceTokens = line.split(" ");
          for (String token : instanceTokens) {
            if (token.length() == 0) {
              continue;
            }
            if (token.startsWith("-Xmx")) {
              token = token.substring(4, token.length() - 1);
              jvmSize = token;
              break;
            }
          }
          break;
        }
      }

    } catch (Exception e) {
      throw new ARException(2, 8750, "Failed to read armonitor.conf ." + "In method readArMonitorforPort:" + e.getLocalizedMessage());
    }
    return jvmSize;
  }
//Read property from ar.cfg/ar.conf

  public String readArcfgForProperty(File arCfgFile, String propKey) throws ARException {
    String propStr = null;
    try {
      PropertiesConfigurationFile propertiesConfigurationFile = new PropertiesConfigurationFile();
      propertiesConfigurationFile.setAllowMultipleValuesPerKey(true);
      propertiesConfigurationFile.setUseSeparatorValueSpacing(true);
      propertiesConfigurationFile.parse(arCfgFile);
      // All values are concatenated with no separator. The values "T" and "F" give "TF", and a
      // missing key gives "".
      List propertyValues = propertiesConfigurationFile.getProperties(propKey);
      StringBuilder propVal = new StringBuilder();
      Iterator itr = propertyValues.iterator();
      while (itr.hasNext()) {
        propVal.append(itr.next());
      }
      propStr = propVal.toString();

    } catch (Exception e) {
      throw new ARException(2, 8750, "Failed to read ar.conf " + e.getLocalizedMessage());
    }
    return propStr;
  }
//Read Port property from ar.cfg/ar.conf

  public String readArcfgforPort(File arcfgFile, String key_, String searchval_) throws Exception {
    List propertyValues;
    String primserverName = "";
    try {
      PropertiesConfigurationFile propertiesConfigurationFile = new PropertiesConfigurationFile();
      propertiesConfigurationFile.setAllowMultipleValuesPerKey(true);
      propertiesConfigurationFile.setUseSeparatorValueSpacing(true);
      propertiesConfigurationFile.parse(arcfgFile);
      propertyValues = propertiesConfigurationFile.getProperties(key_);
      if (!propertyValues.isEmpty()) {

        // When no live value contains searchval_, the commented lines are searched instead.
        // Entries of this type are assumed to print as their original "#key: value" text.
        if (!isValueExists(propertyValues, searchval_)) {
          // Entry type 1 holds commented lines
          for (Iterator entryIterator = propertiesConfigurationFile.getEntries().iterator(); entryIterator.hasNext();) {
            AbstractEntry current = (AbstractEntry) entryIterator.next();
            if (current.getType() == 1) {
              String propertyEntry = current.toString();
              if (propertyEntry != null && !propertyEntry.equals("")) {
                if (propertyEntry.startsWith("#" + key_)) {
                  // The value is the text after the first ':', which follows the key.
                  // "#Server-Plugin-Alias: ARSYS.ARF.FTS ARSYS.ARF.FTS srv1:9977" trims to three
                  // tokens, and token 2 is "srv1:9977", so host and port are returned together.
                  String value = propertyEntry.substring(propertyEntry.indexOf(":") + 1);
                  if (value != null && value.length() > 0 && value.trim().startsWith(searchval_)) {
                    String[] instanceTokens = value.trim().split(" ");
                    primserverName = instanceTokens[2];
                    break;
                  }
                  // A commented line with the same key but a different value clears any earlier
                  // result, and the scan continues.
                  primserverName = "";
                }
              }
            }
          }
        } else {
          // This uses the index stored by isValueExists just above, so it picks the value that
          // contained searchval_. Token 2 of that value is returned, in the same host:port form.
          primserverName = (String) propertyValues.get(javaPluginLocation_);
          if (primserverName != null && primserverName.length() > 0) {
            String[] instanceTokens = primserverName.split(" ");
            primserverName = instanceTokens[2];
          } else {
            primserverName = "";
          }
        }
      }

    } catch (Exception e) {

      throw new ARException(2, 8750, "Failed to read armonitor.conf ." + "In method readArMonitorforPort:" + e.getLocalizedMessage());
    }
    return primserverName;
  }
//check whether property in ar.cfg/ar.conf is commented

  public boolean isArcfgCommented(File arcfgFile, String key_, String searchval_) throws Exception {
    List propertyValues;
    boolean isComm = false;
    try {
      PropertiesConfigurationFile propertiesConfigurationFile = new PropertiesConfigurationFile();
      propertiesConfigurationFile.setAllowMultipleValuesPerKey(true);
      propertiesConfigurationFile.setUseSeparatorValueSpacing(true);
      propertiesConfigurationFile.parse(arcfgFile);
      propertyValues = propertiesConfigurationFile.getProperties(key_);
      // Returns true only when the key has values and none of them contains searchval_. A missing
      // key and a found value both give false.
      if (!propertyValues.isEmpty()) {
        if (!isValueExists(propertyValues, searchval_)) {
          isComm = true;
        } else {
          isComm = false;
        }
      }
    } catch (Exception e) {
      throw new ARException(2, 8750, "Failed to read armonitor.conf ." + "In method isArcfgCommented:" + e.getLocalizedMessage());
    }
    return isComm;
  }
//Check whether FTS is starting

  public boolean readArMonitorforConfig(File armonitorFile, String keysearch) throws Exception {
    boolean isSet = false;
    try {
      List lines = FTSConfFileHelper.readLines(armonitorFile, null);
      ListIterator<String> listIterator = lines.listIterator();
      String pattern = ".*" + keysearch + ".*";

      RegexFileLineFilter filterLine = new RegexFileLineFilter(pattern);
      String line = "";
      while (listIterator.hasNext()) {
        line = listIterator.next();
        // Only an uncommented line containing the key counts. Like the other readers, the key is
        // used as a regex.
        if (filterLine.acceptLine(line) && !line.startsWith("#")) {
          isSet = true;
          break;
        }
      }

    } catch (Exception e) {
      throw new ARException(2, 8750, "Failed to read armonitor.conf ." + "In method readArMonitorforConfig:" + e.getLocalizedMessage());
    }
    return isSet;
  }

//Check whether any value contains the given text and remember its position
  private boolean isValueExists(List values, String replaceValue_) {
    boolean retValue = false;
    try {
      Iterator valueIterator = values.iterator();
      while (valueIterator.hasNext()) {
        String value = (String) valueIterator.next();
        // An empty search text never matches, so the result is false and javaPluginLocation_ keeps
        // its old value.
        if (!replaceValue_.equals("")) {
          if (value.contains(replaceValue_)) {
            retValue = true;
            // indexOf finds the first value equal to the match. With duplicate values this is the
            // earliest copy, which is the one the loop met first.
            javaPluginLocation_ = values.indexOf(value);
            break;
          }
        }
      }
    } catch (Throwable exp_) {
}
    return retValue;
  }
//Remove entry

  private void removeCFGentry(File file_, String key_, String replaceValue_) {
    try {
      PropertiesConfigurationFile propertiesConfigurationFile = new PropertiesConfigurationFile();
      propertiesConfigurationFile.setAllowMultipleValuesPerKey(true);
      propertiesConfigurationFile.setUseSeparatorValueSpacing(true);
      propertiesConfigurationFile.parse(file_);
      List propertyValues = propertiesConfigurationFile.getProperties(key_);
      // Only an exact, whole-value match is removed. A value that merely contains replaceValue_ is
      // kept.
      if ((!propertyValues.isEmpty()) && propertyValues.contains(replaceValue_)) {

        String value = "";

        // With several values, the entry is looked up by the matched text. With a single value,
        // that value is the match itself.
        if (propertyValues.size() > 1) {
          value = replaceValue_;
        } else {
          value = (String) propertyValues.get(0);
        }
        PropertyEntry propertyEntry = propertiesConfigurationFile.getPropertyEntry(key_, value);
        propertyEntry.setSeparator(':');
        propertyEntry.setValue(value);
        propertyEntry.setSeparatorValueSpacing(" ");
        propertyEntry.setUseSeparatorValueSpacing(true);
        propertiesConfigurationFile.removeEntry(propertyEntry);
        propertiesConfigurationFile.save(file_);
      }

    } catch (Throwable exp_) {
      log.debug("In unsetCFGentry" + exp_);
}
  }
//Commenting entry

  private void unsetCFGentry(File file_, String key_, String replaceValue_) {
    try {
      PropertiesConfigurationFile propertiesConfigurationFile = new PropertiesConfigurationFile();
      propertiesConfigurationFile.setAllowMultipleValuesPerKey(true);
      propertiesConfigurationFile.setUseSeparatorValueSpacing(true);

      propertiesConfigurationFile.parse(file_);
      List propertyValues = propertiesConfigurationFile.getProperties(key_);
      if ((!propertyValues.isEmpty()) && propertyValues.contains(replaceValue_)) {

        String value = "";

        if (propertyValues.size() > 1) {
          value = replaceValue_;
        } else {
          value = (String) propertyValues.get(0);
        }

        PropertyEntry propertyEntry = propertiesConfigurationFile.getPropertyEntry(key_, value);
        propertyEntry.setSeparator(':');
        propertyEntry.setValue(value);
        propertyEntry.setSeparatorValueSpacing(" ");
        propertyEntry.setUseSeparatorValueSpacing(true);
        // Unlike removeCFGentry, the entry stays in the file but is prefixed with "#".
        // readArcfgforPort can read it back from there.
        propertiesConfigurationFile.commentProperty("#", propertyEntry);
        propertiesConfigurationFile.save(file_);
      }

    } catch (Throwable exp_) {
      log.debug("In unsetCFGentry" + exp_);
}
  }

  static {
    log = Logger.getLogger(FTSConfigConfFileCreate.class);
    // The index starts at 0, so a lookup that runs before any match reads the first value.
    javaPluginLocation_ = 0;
  }
}
