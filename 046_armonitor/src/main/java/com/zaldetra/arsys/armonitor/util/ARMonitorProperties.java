/*
 * Finds, reads and updates the monitor's configuration files, keeping their contents in static
 * state shared by the whole process. The main settings come from ARMonitor.properties, which
 * initProperties loads into one Properties object; the typed getters read that object, so
 * initProperties must run before them and before updateARMonitorProperties. A separate
 * processIds.properties file holds child process ids as one comma-joined value, kept in step by
 * storeProcessProperties, removeProcessProperties and killAllPreviousProcessIfRunning. File
 * locations come from the directory of the running code, the OS family and the monitor.type system
 * property, and most are computed once and cached in static fields.
 */
package com.zaldetra.arsys.armonitor.util;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.armonitor.exception.ARMonitorException;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.util.ARUtilEgcp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Scanner;
import java.util.StringTokenizer;

/**
 * All members are static and the class has no state per instance; instances are created only to
 * reach getClass().getProtectionDomain() and find where the running code was loaded from.
 */
public class ARMonitorProperties {
    private static ARLogger logger = ARLogger.getLogger("armonitor");

    /**
     * Cached armonitor configuration file; null until getArMonitorConfigFile resolves it or
     * setArMonitorConfigFile sets it.
     */
    private static File arMonitorConfigFile = null;
    private static String arMonitorConfigFilePath = null;
    /**
     * Cached path of ARMonitor.properties, filled by getARMonitorPropertiesFilePath and read
     * directly by updateARMonitorProperties.
     */
    private static String arMonitorPropertiesFilePath = null;
    /**
     * Cached OS family from getOSType, computed from the os.name system property on first use.
     */
    private static String OS_TYPE = null;
    /**
     * Cached installation directory; once set by getInstallationDirectory it is not recomputed.
     */
    private static String INSTALL_DIR = null;

    /**
     * Settings loaded by initProperties from ARMonitor.properties; putProperty and every typed
     * getter share this one object.
     */
    private static Properties properties = new Properties();
    /**
     * Lazily loaded contents of processIds.properties; null until getARMonitorProcessProperties
     * runs, and the write helpers expect it to be loaded.
     */
    private static Properties processProperties = null;
    /**
     * Contents of deployconfig.properties, replaced each time populateDeployConfigProperties finds
     * the file.
     */
    private static Properties deployConfigProperties = null;

    private static File arMonitorProcessPropertiesFile = null;
    private static String arMonitorProcessPropertiesFilePath = null;

    private static File arDeployConfigPropertiesFile = null;
    private static String arDeployConfigPropertiesFilePath = null;


    public static String primaryServerHostName = null;
    public static String primaryServerTcpPort = "0";
    public static String version = "";

    /**
     * Adds a process id to the stored list and rewrites the process file. Null, empty and "-1" are
     * ignored so a failed start records nothing. Duplicates are not checked, so storing "12" twice
     * keeps two entries. Any failure is only logged at debug level and never reaches the caller.
     */
    public static void storeProcessProperties(String pid) {
        try {
            if (pid == null || pid.isEmpty() || pid.equals("-1"))
                return;

            // Also loads processProperties if it is still null, which writeProcessPropertiesToFile
            // depends on.
            List<String> propValueList = getProcessList();
            if (!(propValueList == null) && !(propValueList.size() == 0)) {
                propValueList.add(pid);
                String processIdsString = getProcessIdString(propValueList);
                writeProcessPropertiesToFile(processIdsString);
            }
            else {
                String processIdsString = "";
                processIdsString = pid;
                writeProcessPropertiesToFile(processIdsString);
            }
        }
        catch (Exception e) {
            logger.debug("Unable to store the process id in the process properties file.");
        }
    }


    /**
     * Removes one process id and rewrites the file with the rest. List.remove(Object) drops only
     * the first match, so with stored "12,34,12" removing "12" leaves "34,12". Failures are logged
     * and swallowed.
     */
    public static void removeProcessProperties(String pid) {
        try {
            if (pid == null || pid.isEmpty())
                return;

            List<String> propValueList = getProcessList();
            propValueList.remove(pid);
            String processIdsString = getProcessIdString(propValueList);
            writeProcessPropertiesToFile(processIdsString);
        }
        catch (Exception e) {
            logger.debug("Unable to remove the process id in the process properties file.", e);
        }

    }


    /**
     * Joins the ids with commas by appending "id," for each and cutting the trailing comma:
     * ["12","34"] builds "12,34," and returns "12,34"; an empty list returns "".
     */
    private static String getProcessIdString(List<String> propValueList) {

        StringBuffer finalPropValue = new StringBuffer();
        Iterator<String> listItr = propValueList.iterator();
        while (listItr.hasNext()) {
            String processId = listItr.next();
            finalPropValue.append(processId).append(",");
        }

        if (finalPropValue.length() > 0) {
            return finalPropValue.substring(0, finalPropValue.length() - 1);
        }

        return "";
    }


    /**
     * Sets the processIds key in the cached process properties and stores the whole object back to
     * the process file, replacing its previous contents. Properties.store also writes a timestamp
     * comment line. Write errors are logged, not thrown; only resolving the file can throw.
     */
    private static void writeProcessPropertiesToFile(String propValue) throws ARMonitorException {

        processProperties.put("com.zaldetra.arsys.armonitor.process.processIds", propValue);
        String filePath = getArMonitorProcessPropertiesFile().getAbsolutePath();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            processProperties.store(out, null);
        }
        catch (Exception e) {
            logger.debug("Error while writting to the process properties file.", e);
        }
        finally {
            try {
                if (out != null) out.close();
            }
            catch (IOException e) {
            }
        }

    }


    /**
     * Writes deployConfigProperties to deployconfig.properties next to the running code. When
     * nothing has been loaded yet, it first creates a default holding
     * localDeploymentRequired=true, so the first write of a missing file records that default.
     * Write errors are only logged.
     */
    private static void writeDeployConfigPropertiesToFile() throws ARMonitorException {

        if (deployConfigProperties == null) {
            deployConfigProperties = new Properties();
            deployConfigProperties.put("filedeployer.localDeploymentRequired", Boolean.TRUE.toString());
        }
        String filePath = getArMonitorDeployConfigPropertiesFile().getAbsolutePath();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            deployConfigProperties.store(out, null);
        }
        catch (Exception e) {
            logger.debug("Error while writting to the deploy config properties file.", e);
        }
        finally {
            try {
                if (out != null) out.close();
            }
            catch (IOException e) {
            }
        }

    }


    /**
     * Splits the stored comma-joined processIds value into a new mutable list. A missing or empty
     * value gives an empty list, and StringTokenizer skips empty tokens, so "12,,34" gives
     * ["12","34"].
     */
    private static List<String> getProcessList() throws Exception {

        getARMonitorProcessProperties();
        List<String> processIdsList = new ArrayList<String>();

        String propValue = (String) processProperties.get("com.zaldetra.arsys.armonitor.process.processIds");

        if ((propValue == null || propValue.isEmpty())) {
            return processIdsList;
        }

        StringTokenizer tokenizer = new StringTokenizer(propValue, ",");
        while (tokenizer.hasMoreTokens()) {
            String processId = tokenizer.nextToken();
            processIdsList.add(processId);
        }

        return processIdsList;
    }


    /**
     * Changes only the in-memory settings; nothing is written back to ARMonitor.properties.
     */
    public static void putProperty(String key, String value) {
        properties.put(key, value);

    }

    /**
     * The logging properties file sits in the installation directory on Windows and in its bin
     * subdirectory on every other OS.
     */
    public static String getLogPropertiesFilePath() {

        String arServerHome = getInstallationDirectory();
        String logbackFilePath = null;
        // assume that on unix machine we are inside bin directory
        if (getOSType().equalsIgnoreCase("WINDOWS")) {
            logbackFilePath = arServerHome + File.separator + "armonitor_log4j.properties";

        }
        else {
            logbackFilePath = arServerHome + File.separator + "bin" + File.separator + "armonitor_log4j.properties";

        }
        return logbackFilePath;
    }

    /**
     * Resolves ARMonitor.properties once and caches the path. When the ARMonitirAdmin system
     * property parses as true, the file is taken from the directory holding the running code and
     * the install layout is skipped. Otherwise a server monitor on a non-Windows OS uses
     * <install>/bin, and every other case uses the installation directory itself.
     */
    private static String getARMonitorPropertiesFilePath() {

        if (arMonitorPropertiesFilePath == null || arMonitorPropertiesFilePath.isEmpty()) {
            String arServerHome = getInstallationDirectory();

            boolean isARmonitorAdmin = false;

            String isARmonitorAdminProperty = System.getProperty("ARMonitirAdmin");

            // In admin mode the properties file is read from the folder of the running jar.
            if (isARmonitorAdminProperty != null && !isARmonitorAdminProperty.isEmpty()) {
                isARmonitorAdmin = Boolean.valueOf(System.getProperty("ARMonitirAdmin"));
            }

            if (isARmonitorAdmin) {
                try {
                    // The code source location is the jar or class directory, so its parent is the
                    // folder the program was started from.
                    URL location = (new ARMonitorProperties()).getClass().getProtectionDomain().getCodeSource().getLocation();
                    File file = new File(location.toURI());
                    arMonitorPropertiesFilePath = file.getParent() + File.separator + "ARMonitor.properties";
                    return arMonitorPropertiesFilePath;
                }
                catch (URISyntaxException e) {
                    // On a bad URI the admin branch gives up and falls through to the
                    // installation-directory rules below.
                    logger.debug("Unable to find ARMonitor.properties file in current folder", e);
                }
            }

            if (!getOSType().equalsIgnoreCase("WINDOWS") && isMonitorTypeServer()) {

                arMonitorPropertiesFilePath = arServerHome + File.separator + "bin" + File.separator + "ARMonitor.properties";
            }
            else {
                arMonitorPropertiesFilePath = arServerHome + File.separator + "ARMonitor.properties";
            }
        }
        return arMonitorPropertiesFilePath;

    }

    /*
     * Checks the given value against the reversed, decoded application service
     * password from the AR configuration file.
     */
    public static boolean validateARProperties(String propertyName) {

        InputStream input = null;
        String arServerHome = getInstallationDirectory();
        String arMonitorPropertiesFilePath = null;
        if (getOSType().equalsIgnoreCase("WINDOWS"))
            arMonitorPropertiesFilePath = arServerHome + File.separator + "Conf" + File.separator + "ar.cfg";
        else
            arMonitorPropertiesFilePath = arServerHome + File.separator + "conf" + File.separator + "ar.conf";
        Properties properties = new Properties();
        try {
            input = new FileInputStream(arMonitorPropertiesFilePath);
            properties.load(input);
        }
        catch (IOException ex) {
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException e) {
                }
            }
        }
        ARUtilEgcp egcp = new ARUtilEgcp();
        String dP = egcp.GCEUtilApp(properties.getProperty("Remedy-App-Service-Password"));
        String good = "";
        if (dP != null) {
            String pr = dP.substring(10);
            for (int i = pr.length() - 1; i >= 0; i--) {
                good = good + pr.charAt(i);
            }
        }
        return good.equals(propertyName);

    }


    /**
     * Both wrappers rewrite the key's line in ARMonitor.properties in place; the loaded properties
     * object is not changed, so getters keep the old value until the file is loaded again.
     */
    public static void updateARMonitorPropertiesForFileMonitor(String value) throws IOException {
        updateARMonitorProperties("com.zaldetra.arsys.armonitor.filewatchenabled", value);
    }

    public static void updateARMonitorPropertiesForRMIPort(int portNumber) throws IOException {
        updateARMonitorProperties("com.zaldetra.arsys.armonitor.RMIPort", String.valueOf(portNumber));
    }

    /**
     * Replaces every line that starts with the property name with "name=value", or appends that
     * line if none matched, then writes all lines back. Working on raw lines keeps the file's
     * comments and order, which Properties.store would lose. It uses the cached
     * arMonitorPropertiesFilePath, so that path must already be resolved, as initProperties does.
     */
    private static void updateARMonitorProperties(String property, String value) throws IOException {

        String newPropertyValue = property + "=" + value;

        List<String> contents = FileMonitor.readLines(new File(arMonitorPropertiesFilePath));

        ListIterator<String> listIterator = contents.listIterator();

        String line = "";

        boolean lineFound = false;

        while (listIterator.hasNext()) {

            line = listIterator.next();

            if (line.startsWith(property)) {
                lineFound = true;
                listIterator.set(newPropertyValue);
            }
        }

        if (!lineFound)
            contents.add(newPropertyValue);

        FileMonitor.writeLines(arMonitorPropertiesFilePath, contents);
    }

    /**
     * Resolves the properties path, refreshes the deploy config, then loads ARMonitor.properties
     * into the shared object. A missing file, a read error or a file with no entries all end in
     * ARMonitorException. Loading adds to the existing object, so calling this again merges
     * entries instead of clearing earlier ones.
     */
    public static void initProperties() throws ARMonitorException {
        arMonitorPropertiesFilePath = getARMonitorPropertiesFilePath();
        populateDeployConfigProperties();

        File propertiesFile = new File(arMonitorPropertiesFilePath);

        if (!propertiesFile.exists()) {
            throw new ARMonitorException(String.format("Properties file not found at location [ %s ]", arMonitorPropertiesFilePath));
        }

        FileInputStream input = null;
        try {
            input = new FileInputStream(propertiesFile);

            properties.load(input);
            if (properties == null || properties.size() == 0) {
                throw new Exception(String.format("No Properties specified in property file [ %s ]", arMonitorPropertiesFilePath));
            }
        }
        catch (Exception e) {
            throw new ARMonitorException(String.format("Exception occurred while reading properties from file [ %s ], Error - [ %s ]", arMonitorPropertiesFilePath, e.getMessage()), e);
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException e) {
                }
            }
        }

    }


    /**
     * @return true if local deployment is required else false.
     */
    private static boolean populateDeployConfigProperties() {
        // Defaults to true, and stays true on any read or write failure, so a broken deploy config
        // never turns local deployment off.
        boolean islocalDeploymentRequired = true;
        File deployConfigPropertiesFile = null;
        try {
            deployConfigPropertiesFile = getArMonitorDeployConfigPropertiesFile();
        }
        catch (ARMonitorException e) {
            logger.debug("Unable to read the deploy config properties file.", e);
        }
        if (deployConfigPropertiesFile != null && deployConfigPropertiesFile.exists()) {
            deployConfigProperties = new Properties();
            InputStream input = null;
            try {
                input = new FileInputStream(deployConfigPropertiesFile);
                deployConfigProperties.load(input);

                String value = deployConfigProperties.getProperty("filedeployer.localDeploymentRequired");

                // A missing or empty key is filled with "true" and written back, so the file is
                // repaired on its first read.
                if (value == null || value.isEmpty()) {
                    deployConfigProperties.put("filedeployer.localDeploymentRequired", Boolean.TRUE.toString());
                    writeDeployConfigPropertiesToFile();
                }
                else {
                    // Only "true", in any case, gives true; any other text such as "yes" or "1"
                    // gives false.
                    islocalDeploymentRequired = deployConfigProperties.getProperty("filedeployer.localDeploymentRequired").equalsIgnoreCase("true");
                }
            }
            catch (IOException e1) {
                logger.debug("Unable to find the process properties file.", e1);
            }
            catch (ARMonitorException e) {
                logger.debug("Unable to populate/read the deploy config properties file.", e);
            }
            catch (Throwable t) {
                logger.debug("Unable to populate/read the deploy config properties file.", t);
            }
            finally {
                if (input != null) {
                    try {
                        input.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
        }
        else {
            // When the file is absent it is created with the default value and the method still
            // returns true.
            try {
                writeDeployConfigPropertiesToFile();
            }
            catch (ARMonitorException e) {
                logger.debug("Unable to write the deploy config properties file.", e);
            }
        }

        return islocalDeploymentRequired;
    }


    /**
     * Re-reads deployconfig.properties on every call instead of using a cached answer, so edits to
     * that file take effect without a restart.
     */
    public static boolean isLocalDeploymentRequired() {
        return populateDeployConfigProperties();
    }


    /**
     * Matches os.name case-insensitively against five families and caches the first match; for
     * example "Windows Server" gives "WINDOWS" and "Linux" gives "LINUX". Callers compare the
     * result with equalsIgnoreCase.
     */
    public static String getOSType() {
        if (OS_TYPE == null) {
            String osName = System.getProperty("os.name");
            if (osName != null && osName.toUpperCase().indexOf("WINDOWS") > -1) {
                OS_TYPE = "WINDOWS";
            }
            else if (osName != null && osName.toUpperCase().indexOf("LINUX") > -1) {
                OS_TYPE = "LINUX";
            }
            else if (osName != null && osName.toUpperCase().indexOf("SUNOS") > -1) {
                OS_TYPE = "SUNOS";
            }
            else if (osName != null && osName.toUpperCase().indexOf("AIX") > -1) {
                OS_TYPE = "AIX";
            }
            else if (osName != null && osName.toUpperCase().indexOf("HP-UX") > -1) {
                OS_TYPE = "HP-UX";
            }
        }
        return OS_TYPE;
    }

    /**
     * A non-server monitor logs to <install>/Logs; a server monitor uses <install>/Arserver/Db on
     * Windows and <install>/db elsewhere.
     */
    public static String getArmonitorLogDirectory() {
        String installDir = getInstallationDirectory();

        String logDir = null;

        if (!isMonitorTypeServer()) {
            logDir = installDir + File.separator + "Logs";
        }
        else {
            if (getOSType().equalsIgnoreCase("WINDOWS")) {
                logDir = installDir + File.separator + "Arserver" + File.separator + "Db";
            }
            else {
                logDir = installDir + File.separator + "db";
            }
        }

        return logDir;
    }


    /**
     * Only a server monitor on Linux or SunOS uses <install>/bin; every other combination uses the
     * installation directory itself.
     */
    public static String getRMICodeBaseDir() {
        String rmiCodeBadeDir = getInstallationDirectory();
        if (isMonitorTypeServer() && (getOSType().equalsIgnoreCase("LINUX") || getOSType().equalsIgnoreCase("SUNOS"))) {
            rmiCodeBadeDir = rmiCodeBadeDir + System.getProperty("file.separator") + "bin";
        }

        return rmiCodeBadeDir;
    }


    /**
     * Derived from where the running code was loaded. For a server monitor on a non-Windows OS the
     * code is taken to sit in bin, so /opt/ar/bin/armonitor.jar gives /opt/ar; otherwise the jar's
     * parent, e.g. /opt/ar, is used directly. On a URI error the stack trace is printed and null
     * is returned, and a later call tries again.
     */
    public static String getInstallationDirectory() {
        if (INSTALL_DIR == null) {
            URL location = (new ARMonitorProperties()).getClass().getProtectionDomain().getCodeSource().getLocation();
            try {
                File file = new File(location.toURI());
                if (!getOSType().equalsIgnoreCase("WINDOWS") && isMonitorTypeServer()) {
                    File binDir = file.getParentFile();
                    INSTALL_DIR = binDir.getParent();
                }
                else {
                    INSTALL_DIR = file.getParent();
                }
            }
            catch (URISyntaxException e) {
                System.err.println("Unable to locate server Installation Directory.");
                e.printStackTrace();
            }
        }
        return INSTALL_DIR;
    }


    /**
     * Returns the monitor.type system property unchanged, which may be null.
     */
    public static String getMonitorType() {
        return System.getProperty("monitor.type");
    }


    /**
     * An unset monitor.type counts as a server monitor, so the server layout is the default.
     */
    private static boolean isMonitorTypeServer() {
        String monitorType = getMonitorType();
        return monitorType == null || monitorType.equalsIgnoreCase("ARServer");
    }

    /**
     * Reads ar.cfg on Windows or ar.conf elsewhere and fills a user for "Demo" with the
     * Server-Name and TCD-Specific-Port values. The scan stops once both keys have been seen; a
     * key with an empty value marks it as seen but leaves the user's field unset. A missing file
     * gives ARMonitorException.
     */
    public static ARServerUser getARServerUserFromArConf() throws ARMonitorException {
        String arServerHome = getInstallationDirectory();
        String osType = getOSType();
        String arConfFilePath = "";

        if (osType.equalsIgnoreCase("WINDOWS")) {
            arConfFilePath = arServerHome + File.separator + "Conf" + File.separator + "ar.cfg";
        }
        else {
            arConfFilePath = arServerHome + File.separator + "conf" + File.separator + "ar.conf";
        }
        File arConfFile = new File(arConfFilePath);

        if (!arConfFile.exists()) {
            throw new ARMonitorException(String.format("AR Configuration file [ar.cfg / ar.conf] not found at location - [ %s ]", arConfFilePath));
        }
        String serverName = "";
        int serverPort = 0;

        Scanner scanner = null;
        ARServerUser arServerUser = new ARServerUser("Demo", "", null, null);
        try {
            scanner = new Scanner(arConfFile);

            boolean serverNameFound = false;
            boolean serverPortFound = false;

            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // Only the text between the first and second colon is used as the name.
                if (line.startsWith("Server-Name:")) {
                    serverName = line.split(":")[1].trim();
                    if (serverName != null && !serverName.isEmpty()) {
                        arServerUser.setServer(serverName);
                    }
                    serverNameFound = true;
                }

                if (line.startsWith("TCD-Specific-Port:")) {
                    String serverPortStr = line.split(":")[1];
                    if (serverPortStr != null && !serverPortStr.trim().isEmpty()) {

                        serverPort = Integer.parseInt(serverPortStr.trim());
                        arServerUser.setPort(serverPort);
                    }
                    serverPortFound = true;
                }

                if (serverNameFound && serverPortFound) {
                    break;
                }
            }
        }
        catch (FileNotFoundException e) {
            throw new ARMonitorException("Error occurred while parsing configuration file [ar.cfg / ar.conf] for reading server properties.", e);
        }
        finally {
            if (scanner != null) {
                try {
                    scanner.close();
                }
                catch (Exception e) {
                }
            }
        }

        return arServerUser;
    }


    /**
     * Joins all Plugin-Path entries of the AR configuration file with the
     * platform path separator.
     *
     * @return the plugin path, or null for a non server monitor
     * @throws ARMonitorException
     */
    public static String getPluginPathFromArConf() throws ARMonitorException {

        if (!isMonitorTypeServer())
            return null;

        String arServerHome = getInstallationDirectory();
        String osType = getOSType();
        String pluginPathStr = null;
        String arConfFilePath = "";

        if (osType.equalsIgnoreCase("WINDOWS")) {
            arConfFilePath = arServerHome + File.separator + "Conf" + File.separator + "ar.cfg";
        }
        else {
            arConfFilePath = arServerHome + File.separator + "conf" + File.separator + "ar.conf";
        }
        File arConfFile = new File(arConfFilePath);

        if (!arConfFile.exists()) {
            throw new ARMonitorException(String.format("AR Configuration file [ar.cfg / ar.conf] not found at location - [ %s ]", arConfFilePath));
        }

        String pluginPath = "";

        Scanner scanner = null;
        try {
            scanner = new Scanner(arConfFile);

            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                if (line.startsWith("Plugin-Path:")) {
                    pluginPath = line.replace("Plugin-Path:", "").trim();

                    if (pluginPath != null && !pluginPath.isEmpty() && pluginPathStr == null) {
                        pluginPathStr = pluginPath;
                    }
                    else {
                        if (osType.equalsIgnoreCase("WINDOWS"))
                            pluginPathStr = pluginPathStr + ";" + pluginPath;
                        else
                            pluginPathStr = pluginPathStr + ":" + pluginPath;
                    }
                }

            }
        }
        catch (FileNotFoundException e) {
            throw new ARMonitorException("Error occurred while parsing configuration file [ar.cfg / ar.conf] for reading server properties.", e);
        }
        finally {
            if (scanner != null) {
                try {
                    scanner.close();
                }
                catch (Exception e) {
                }
            }
        }

        return pluginPathStr;
    }


    /**
     * The Windows config file is only looked up, never created; its absence is an error.
     */
    private static String getArMonitorFilePathForWindows(String arServerHome) throws ARMonitorException {
        String armonitorFilePath = arServerHome + File.separator + "Conf" + File.separator + "armonitor.cfg";
        File armonitorFile = new File(armonitorFilePath);
        if (!armonitorFile.exists()) {
            throw new ARMonitorException("Armonitor Configuration file is not found at location : " + armonitorFilePath);
        }
        return armonitorFilePath;
    }


    /**
     * Unlike the config file, a missing Windows process file is created empty, and the File object
     * is also cached in arMonitorProcessPropertiesFile. A failed create is only printed, and the
     * path is returned anyway.
     */
    private static String getArMonitorProcessPropertiesFilePathForWindows(String arServerHome) throws ARMonitorException {
        String armonitorPropertiesFilePath = arServerHome + File.separator + "Conf" + File.separator + "processIds.properties";

        arMonitorProcessPropertiesFile = new File(armonitorPropertiesFilePath);

        if (!arMonitorProcessPropertiesFile.exists()) {
            try {
                arMonitorProcessPropertiesFile.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return armonitorPropertiesFilePath;
    }


    /**
     * For a server monitor the target lives under <install>/conf/<id>, where id is read from
     * <install>/bin/arsystem. Non-server monitors go straight to <install>/conf instead.
     */
    private static String getArMonitorFilePathForLinux(String arServerHome, String fileName) throws ARMonitorException {

        // if this is a non server based monitor then the steps will be different

        if (!isMonitorTypeServer()) {
            return getNonServerArMonitorFilePathForLinux(arServerHome, fileName);
        }

        logger.debug(String.format("For Linux-based OS, %s is located at '/etc/arsystem/<AR_SERVER_ID>/armonitor.conf', the <AR_SERVER_ID> is configured in configuration and script file '<AR_SERVER_HOME>/bin/arsystem', so read the server_name from file arsystem first and then look for %s.", "armonitor.conf", "armonitor.conf"));

        logger.debug(String.format("For Linux-based OS, %s is located at '/etc/arsystem/<AR_SERVER_ID>/processIds.properties', the <AR_SERVER_ID> is configured in configuration and script file '<AR_SERVER_HOME>/bin/arsystem', so read the server_name from file arsystem first and then look for %s.", "processIds.properties", "processIds.properties"));

        String arsystemFilePath = arServerHome + File.separator + "bin" + File.separator + "arsystem";
        File arsystemFile = new File(arsystemFilePath);
        if (!arsystemFile.exists()) {
            throw new ARMonitorException("arsystem file not found : " + arsystemFilePath);
        }


        Scanner sc = null;
        String serverName = null;
        String armonitorFilePath = null;
        try {
            sc = new Scanner(arsystemFile);

            // Takes the first non-comment line starting with AR_SERVER_ID and keeps the trimmed
            // text after "="; "AR_SERVER_ID = srv1" gives "srv1" and the search stops there.
            while (sc.hasNextLine()) {
                String line = sc.nextLine().trim();
                if (!line.startsWith("#")) {
                    if (line.startsWith("AR_SERVER_ID")) {
                        serverName = line.substring(line.indexOf("=") + 1).trim();
                        break;
                    }
                }
            }
            if (serverName == null || serverName.isEmpty()) {
                logger.debug(String.format("Failed to locate <AR_SERVER_ID> from file - %s", arsystemFilePath));
                throw new ARMonitorException(String.format("Unable to Parse file 'arsystem' to find location of configuration file %s.", "armonitor.conf"));
            }

            // With id srv1 and file processIds.properties this gives
            // <install>/conf/srv1/processIds.properties.
            armonitorFilePath = arServerHome + File.separator + "conf" + File.separator + serverName + File.separator + fileName;

            File armonitorDir = new File(arServerHome + File.separator + "conf" + File.separator + serverName);

            File f = new File(armonitorFilePath);
            // A missing file and its directory are created empty so later reads and writes find
            // it; a failed create is logged and the path is still returned.
            if (!f.exists()) {
                try {
                    if (!armonitorDir.exists())
                        armonitorDir.mkdirs();
                    f.createNewFile(); // create the file.

                }
                catch (IOException e) {
                    logger.error(e.getMessage(), e);
                }
            }
            return armonitorFilePath;
        }
        catch (IOException e) {
            throw new ARMonitorException(e);
        }

        finally {
            try {
                if (sc != null) {
                    sc.close();
                }
            }
            catch (IllegalStateException e) {

            }
        }
    }


    /**
     * Non-server layout: the file must already be in <install>/conf, since nothing is created
     * here.
     */
    private static String getNonServerArMonitorFilePathForLinux(String arServerHome, String fileName) throws ARMonitorException {
        String armonitorFilePath = arServerHome + File.separator + "conf" + File.separator + fileName;

        File f = new File(armonitorFilePath);
        if (!f.exists()) {
            throw new ARMonitorException(String.format("File %s not found on location : %s", fileName, armonitorFilePath));
        }
        return armonitorFilePath;
    }

    /**
     * Only the name is chosen here; the directory comes from getArMonitorFilePathForWindows or
     * getArMonitorFilePathForLinux.
     */
    protected static String getArmonitorConfigFileName() {
        String osType = getOSType();
        if (osType.equalsIgnoreCase("WINDOWS"))
            return "armonitor.cfg";
        else
            return "armonitor.conf";
    }

    /**
     * Empties the cached process properties in memory only; the file keeps its ids until the next
     * write.
     */
    public static void clearAllProcessProperties() {
        if (processProperties != null) {
            processProperties.clear();
        }
    }


    /**
     * Loads the process file once and returns the same object afterwards, so later edits to the
     * file are not seen. A read error is logged and leaves an empty, cached object in place.
     */
    public static Properties getARMonitorProcessProperties() throws ARMonitorException {

        if (processProperties != null) {
            return processProperties;
        }
        InputStream input = null;

        File processPropertiesFile = getArMonitorProcessPropertiesFile();

        processProperties = new Properties();

        try {

            input = new FileInputStream(processPropertiesFile);
            processProperties.load(input);
        }
        catch (IOException e1) {
            logger.debug("Unable to find the process properties file.", e1);
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException e) {
                }
            }
        }

        return processProperties;
    }


    /**
     * Resolves the process file once per run: <install>/Conf/processIds.properties on Windows,
     * otherwise the file under the server-id directory, creating it where those helpers do.
     */
    protected static File getArMonitorProcessPropertiesFile() throws ARMonitorException {
        if (arMonitorProcessPropertiesFile == null) {
            String arServerHome = getInstallationDirectory();
            String osType = getOSType();
            if (osType.equalsIgnoreCase("WINDOWS"))
                arMonitorProcessPropertiesFilePath = getArMonitorProcessPropertiesFilePathForWindows(arServerHome);
            else
                arMonitorProcessPropertiesFilePath = getArMonitorFilePathForLinux(arServerHome, "processIds.properties");
            if (arMonitorProcessPropertiesFilePath == null) {
                throw new ARMonitorException("Unable to access armonitor process properties file.");
            }
            arMonitorProcessPropertiesFile = new File(arMonitorProcessPropertiesFilePath);

        }

        return arMonitorProcessPropertiesFile;
    }


    /**
     * Places deployconfig.properties in the directory holding the running code, not under the
     * installation directory, and caches the File.
     */
    protected static File getArMonitorDeployConfigPropertiesFile() throws ARMonitorException {
        if (arDeployConfigPropertiesFile == null) {
            URL location = (new ARMonitorProperties()).getClass().getProtectionDomain().getCodeSource().getLocation();
            try {
                File file = new File(location.toURI());
                arDeployConfigPropertiesFilePath = file.getParent() + File.separator + "deployconfig.properties";
            }
            catch (Exception e) {
                logger.warn("Unable to create the arMonitorDeployConfigPropertiesFile path", e);
            }

            arDeployConfigPropertiesFile = new File(arDeployConfigPropertiesFilePath);
        }
        return arDeployConfigPropertiesFile;
    }


    /**
     * Force-kills every recorded process id with taskkill /F on Windows or kill -9 elsewhere,
     * waiting for each command and logging its exit code. A failure on one id is logged and the
     * loop goes on to the next. Afterwards the stored list is emptied both in memory and in the
     * file, whether or not every kill worked.
     */
    public static void killAllPreviousProcessIfRunning() throws Exception {

        Properties processProp = getARMonitorProcessProperties();

        String propValue = (String) processProp.get("com.zaldetra.arsys.armonitor.process.processIds");

        if (propValue != null && !propValue.isEmpty()) {

            // Re-reads the same cached properties and splits the value into separate ids.
            List<String> processList = getProcessList();
            Iterator<String> itr = processList.iterator();

            while (itr.hasNext()) {
                String processID = itr.next();
                try {
                    logger.debug("Killing Orphan PID [" + processID + "]");
                    String osType = getOSType();

                    if (osType.equalsIgnoreCase("WINDOWS")) {
                        Process process = Runtime.getRuntime().exec("taskkill /F /PID " + processID);
                        process.waitFor();
                        logger.debug("Result of killing PID [" + processID + "]: " + process.exitValue());
                    }
                    else {
                        Process process = Runtime.getRuntime().exec("kill -9 " + processID);

                        process.waitFor();
                        logger.debug("Result of killing PID [" + processID + "]: " + process.exitValue());
                    }
                }
                catch (Exception e) {
                    // Unable to kill the previous process.
                    logger.debug("Unable to stop the PID [" + processID + "]");
                }
            }

            processProp.put("com.zaldetra.arsys.armonitor.process.processIds", "");

            writeProcessPropertiesToFile("");
        }
    }

    /**
     * Resolves the main armonitor configuration file once and caches it; unlike the process file
     * it must already exist, otherwise ARMonitorException is thrown.
     */
    protected static File getArMonitorConfigFile() throws ARMonitorException {
        if (arMonitorConfigFile == null) {
            String arServerHome = getInstallationDirectory();
            String osType = getOSType();
            if (osType.equalsIgnoreCase("WINDOWS"))
                arMonitorConfigFilePath = getArMonitorFilePathForWindows(arServerHome);
            else
                arMonitorConfigFilePath = getArMonitorFilePathForLinux(arServerHome, "armonitor.conf");
            if (arMonitorConfigFilePath == null) {
                throw new ARMonitorException("Unable to access armonitor configuration file.");
            }
            arMonitorConfigFile = new File(arMonitorConfigFilePath);

            if (!arMonitorConfigFile.exists()) {
                throw new ARMonitorException(String.format("Armonitor configuration file [ %s ] does not exists.", arMonitorConfigFilePath));
            }
        }

        return arMonitorConfigFile;
    }


    /**
     * Overrides the cached path, which getArMonitorFilePath then returns without any lookup.
     */
    public static void setArMonitorConfigFilePath(String arMonitorConfigFilePath) {
        ARMonitorProperties.arMonitorConfigFilePath = arMonitorConfigFilePath;
    }


    /**
     * Overrides the cached File, which getArMonitorConfigFile then returns without checking that
     * it exists.
     */
    public static void setArMonitorConfigFile(File arMonitorConfigFile) {
        ARMonitorProperties.arMonitorConfigFile = arMonitorConfigFile;
    }


    /**
     * Caches only the path, not the File object, so it and getArMonitorConfigFile can each resolve
     * the location on first use.
     */
    protected static String getArMonitorFilePath() throws ARMonitorException {

        if (arMonitorConfigFilePath == null) {
            String arServerHome = getInstallationDirectory();
            String osType = getOSType();
            if (osType.equalsIgnoreCase("WINDOWS")) {
                arMonitorConfigFilePath = getArMonitorFilePathForWindows(arServerHome);
            }
            else {
                arMonitorConfigFilePath = getArMonitorFilePathForLinux(arServerHome, "armonitor.conf");
            }
        }
        if (arMonitorConfigFilePath == null) {
            throw new ARMonitorException("Unable to access armonitor configuration file.");
        }

        return arMonitorConfigFilePath;

    }


    /**
     * Unlike getIntProperty, a missing or non-numeric RMIPort is an error, since the port has no
     * usable default.
     */
    public static int getRMIPort() throws ARMonitorException {
        String rmiPortStr = (String) properties.get("com.zaldetra.arsys.armonitor.RMIPort");
        int rmiPort = 0;

        if (rmiPortStr == null || rmiPortStr.isEmpty()) {
            throw new ARMonitorException(String.format("Property [ %s ] not found in configuration file.", "com.zaldetra.arsys.armonitor.RMIPort"));
        }
        try {
            rmiPort = Integer.parseInt(rmiPortStr);
        }
        catch (NumberFormatException e) {
            throw new ARMonitorException(String.format("Property [ %s ] is not configured properly.", "com.zaldetra.arsys.armonitor.RMIPort"));
        }

        return rmiPort;
    }


    /**
     * Same rules as getRMIPort for the RemoteObjectPort setting: missing, empty or non-numeric
     * values throw ARMonitorException.
     */
    public static int getRemoteObjectPort() throws ARMonitorException {
        String remoteObjectPortStr = (String) properties.get("com.zaldetra.arsys.armonitor.RemoteObjectPort");
        int remoteObjectPort = 0;

        if (remoteObjectPortStr == null || remoteObjectPortStr.isEmpty()) {
            throw new ARMonitorException(String.format("Property [ %s ] not found in configuration file.", "com.zaldetra.arsys.armonitor.RemoteObjectPort"));
        }

        try {
            remoteObjectPort = Integer.parseInt(remoteObjectPortStr);
        }
        catch (NumberFormatException e) {
            throw new ARMonitorException(String.format("Property [ %s ] is not configured properly.", "com.zaldetra.arsys.armonitor.RemoteObjectPort"));
        }

        return remoteObjectPort;
    }


    /**
     * Returns the default when the property is missing, not a number or zero;
     * Integer.parseInt(null) throws NumberFormatException, so a missing key lands in the empty
     * catch. For example "0" with default 30 gives 30, and "15" gives 15.
     */
    public static int getIntPropertyWithDefaultValue(final String propertyName, int defaultValue) {

        int propertyValue = defaultValue;

        String propertyValueStr = (String) properties.get(propertyName);

        try {
            propertyValue = Integer.parseInt(propertyValueStr);
            if (propertyValue == 0)
                propertyValue = defaultValue;
        }
        catch (NumberFormatException e) {
        }

        return propertyValue;
    }


    /**
     * A missing or empty value gives 0, while text that is not a number throws ARMonitorException
     * naming the property.
     */
    public static int getIntProperty(final String propertyName) throws ARMonitorException {

        int propertyValue = 0;

        String propertyValueStr = (String) properties.get(propertyName);

        if (propertyValueStr == null || propertyValueStr.isEmpty()) {
            return propertyValue;
        }

        try {
            propertyValue = Integer.parseInt(propertyValueStr);
        }
        catch (NumberFormatException e) {
            throw new ARMonitorException(String.format("Property [ %s ] is not configured properly.", propertyName));
        }

        return propertyValue;
    }

    /**
     * A missing property reads as "" rather than null.
     */
    public static String getStringProperty(final String propertyName) {

        return (properties.get(propertyName) == null) ? "" : (String) properties.get(propertyName);
    }

    /**
     * A missing or empty value keeps the default; any other text is true only when it equals
     * "true" ignoring case, so "yes" gives false.
     */
    public static boolean getBoolPropertyWithDefault(final String propertyName, boolean defaultValue) {

        String propertyValueStr = (String) properties.get(propertyName);
        if (propertyValueStr != null && !propertyValueStr.isEmpty())
            defaultValue = Boolean.parseBoolean(propertyValueStr);

        return defaultValue;
    }


    /**
     * Patch mode is off unless the serverpatchmode setting parses as true.
     */
    public static boolean isPatchMode() throws ARMonitorException {
        String patchModeStr = (String) properties.get("com.zaldetra.arsys.armonitor.serverpatchmode");

        if (patchModeStr != null && !patchModeStr.isEmpty()) {
            return Boolean.parseBoolean(patchModeStr);
        }
        return false;
    }

    /**
     * Writes the flag to ARMonitor.properties through updateARMonitorProperties; isPatchMode keeps
     * returning the loaded value until the properties are loaded again.
     */
    public static void updateARMonitorPropertiesForPatchMode(boolean patchMode) throws IOException {
        updateARMonitorProperties("com.zaldetra.arsys.armonitor.serverpatchmode", String.valueOf(patchMode));

    }

}
