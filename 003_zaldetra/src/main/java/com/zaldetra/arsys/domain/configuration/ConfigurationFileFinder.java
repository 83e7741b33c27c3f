package com.zaldetra.arsys.domain.configuration;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *
 * Class to find the native configuration file and other AR Server files.
 */
public class ConfigurationFileFinder {

    public static final String AR_HOME_DIR_PROPERTY_NAME = "com.zaldetra.arsys.homedir";
    public static final String AR_SERVER_CONFIG_DIR = "conf";
    public static final String AR_SERVER_CONFIG_FILE_WIN = "ar.cfg";
    public static final String AR_SERVER_CONFIG_FILE_UX = "ar.conf";
    public static final String AR_SERVER_DBCONFIG_FILE_WIN = "ardb.cfg";
    public static final String AR_SERVER_DBCONFIG_FILE_UX = "ardb.conf";

    /**
     * Both fields are filled lazily without synchronization. setHomeDirectory replaces
     * homeDirectory but leaves defaultDataDirectory alone, so call it before the first
     * getDefaultServerDataDirectory.
     */
    private static File homeDirectory = null;
    private static File defaultDataDirectory = null;

    /**
     * Returns the AR Server home directory. This is the directory specified by
     * the property 'com.zaldetra.arsys.homedir' if it exists or, otherwise, the
     * directory of the 'user.dir' property, or its parent if that directory is
     * named 'bin'.
     * @return the AR Server home directory
     */
    public static File getHomeDirectory() {
        // A null result is not cached, so the lookup runs again on each call until a directory is
        // found.
        if (homeDirectory == null)
        {
            File homeDir = null;
            String homeDirectoryName = System.getProperty(AR_HOME_DIR_PROPERTY_NAME);
            if (homeDirectoryName != null)
            {
                homeDir = new File(homeDirectoryName);
                // If the property names a directory that does not exist, it is ignored and
                // user.dir is used instead.
                if (homeDir.exists())
                {
                    homeDirectory = homeDir;
                }
            }
            if (homeDirectory == null)
            {
                homeDirectoryName = System.getProperty("user.dir");
                if (homeDirectoryName != null)
                {
                    homeDir = new File(homeDirectoryName);
                    // When the process starts in a bin directory, for example /opt/ar/bin, the
                    // home directory becomes /opt/ar.
                    if (homeDir.getName().equals("bin"))
                    {
                        homeDir = homeDir.getParentFile();
                    }
                    homeDirectory = homeDir;
                }
            }
        }
        return homeDirectory;
    }

    /**
     * Returns the AR Server configuration directory.
     * @return the AR Server configuration directory.
     */
    public static File getConfigurationDirectory() {
        // The path is only built here; nothing checks that the directory exists.
        return new File(getHomeDirectory(), AR_SERVER_CONFIG_DIR);
    }

    /**
     * Returns the file-based AR Server native configuration file.
     * @return the AR Server native configuration file.
     */
    public static File getNativeConfigurationFile() {
        // Windows uses ar.cfg; every other system uses ar.conf.
        String fileName = isWindows() ? AR_SERVER_CONFIG_FILE_WIN : AR_SERVER_CONFIG_FILE_UX;
        return new File(new File(getHomeDirectory(), AR_SERVER_CONFIG_DIR), fileName);
    }

    /**
     * Returns the file-based AR Server native db configuration file.
     * @return the AR Server native db configuration file.
     */
    public static File getNativeDbConfigurationFile() {
        String fileName = isWindows() ? AR_SERVER_DBCONFIG_FILE_WIN : AR_SERVER_DBCONFIG_FILE_UX;
        return new File(new File(getHomeDirectory(), AR_SERVER_CONFIG_DIR), fileName);
    }

    /**
     * Returns the default data directory for file-based server.
     * @return the default data directory for file-based server.
     */
    public static File getDefaultServerDataDirectory() {
        // Computed from the home directory on the first call and then kept, even if the home
        // directory changes later.
        if (defaultDataDirectory == null)
        {
            if (isWindows()) {
                defaultDataDirectory = new File(new File(getHomeDirectory(), "Arserver"), "Db");
            } else {
                defaultDataDirectory = new File(getHomeDirectory(), "db");
            }
        }
        return defaultDataDirectory;
    }

    /**
     * Returns the server db directory below the home directory.
     * @return the absolute server db directory path, or an empty string if there is no home directory.
     */
    public static String getServerDbDirectory() {
        // Unlike getDefaultServerDataDirectory, this rebuilds the path from the current home
        // directory on every call and returns an empty string when there is no home directory.
        String serverDirectory = "";
        File homeDir = getHomeDirectory();
        if (homeDir != null) {
            File dbDir = null;
            if (isWindows()) {
                dbDir = new File(new File(homeDir, "Arserver"), "Db");
            } else {
                dbDir = new File(homeDir, "db");
            }
            serverDirectory = dbDir.getAbsolutePath();
        }
        return serverDirectory;
    }

    /**
     * Specifies the ARS Home Directory used to locate the AR Server files.
     * This must be the root of the installed AR Server on disk.
     * @param file the root of the installed AR Server on disk
     */
    public static void setHomeDirectory(File file) {
        // Overrides the property and user.dir lookup for all later calls to getHomeDirectory.
        homeDirectory = file;
    }

    /**
     * A case-insensitive prefix check on os.name; a missing property counts as not Windows.
     */
    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    /**
     * Returns a key-value map for mapping configuration keys in another name space to
     * their values.
     * @return the lookup map
     */
    public static Map<String, String> serverConfigKeyLookupMap() {
        // Two different keys map to the same absolute data directory.
        Map<String, String> lookupMap = new HashMap<String, String>();
        String serverDir = getDefaultServerDataDirectory().getAbsolutePath();
        lookupMap.put("com.zaldetra.arsys.server.directory", serverDir);
        lookupMap.put(ServerConfigKey.ServerDirectory.getKey(), serverDir);
        String configFileName = getNativeConfigurationFile().getAbsolutePath();
        lookupMap.put("com.zaldetra.arsys.server.nativeConf", configFileName);
        return lookupMap;
    }

    /**
     * Returns a directory for AR system forms.
     * @return the directory for AR system forms.
     */
    public static String getSystemFormsDirectory() {
        String systemFormsDir = "";
        if (isWindows()) {
            // Uses "/" separators on every OS. getHomeDirectory must not return null here, or this
            // throws.
            systemFormsDir = getHomeDirectory().getAbsolutePath()+"/Arserver/systemforms";
        } else {
            systemFormsDir = getHomeDirectory().getAbsolutePath()+"/systemforms";
        }
        return systemFormsDir;
    }

    /**
     * Returns a directory for install forms.
     * @return the directory for install forms.
     */
    public static String getInstallFormsDirectory() {
        String systemFormsDir = "";
        if (isWindows()) {
            systemFormsDir = getHomeDirectory().getAbsolutePath()+"/Arserver/installforms";
        } else {
            systemFormsDir = getHomeDirectory().getAbsolutePath()+"/installforms";
        }
        return systemFormsDir;
    }

    /**
     * Returns a list of parameters required for server boot.
     * @return the list of parameters required for server boot.
     */
    public static Set<String> getRequiredParametersForServerBoot(String dbType) {
        // dbType must not be null. Only "sqlserver" and "oracle", in any case, add their own
        // database keys; any other type gets just the common set. Using a Set means a key that
        // appears in several groups is listed once.
        Set<String> parameters = new HashSet<String>();
        parameters.add(ServerConfigKey.DbType.getKey());
        parameters.add(ServerConfigKey.DbHostName.getKey());
        parameters.add(ServerConfigKey.DbServerPort.getKey());
        parameters.add(ServerConfigKey.DBName.getKey());
        parameters.add(ServerConfigKey.DBUser.getKey());
        parameters.add(ServerConfigKey.DbPassword.getKey());

        if(dbType.equalsIgnoreCase("sqlserver")) {
            parameters.addAll(ServerConfigKey.getSqlDBProperties());
        }else if(dbType.equalsIgnoreCase("oracle")) {
            parameters.addAll(ServerConfigKey.getOracleDBProperties());
        }
        parameters.add(ServerConfigKey.RPCQueue.getKey());
        parameters.add(ServerConfigKey.TcpPort.getKey());
        parameters.add(ServerConfigKey.RegPortMapper.getKey());
        parameters.add(ServerConfigKey.ServerDirectory.getKey());
        parameters.add(ServerConfigKey.ConfigurationName.getKey());
        parameters.add(ServerConfigKey.ServerName.getKey());
        parameters.add(ServerConfigKey.ServerConnectName.getKey());
        parameters.add(ServerConfigKey.AppServicePassword.getKey());
        return parameters;
    }
}
