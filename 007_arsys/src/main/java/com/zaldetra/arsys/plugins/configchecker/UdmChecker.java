/*
 * Runs the UDM configuration checks selected by a check name given at construction, or all of them
 * for "ALL". init must be called first because it creates the error message list.
 * performValidation creates a check object per selected name and runs the checks in a fixed order.
 * The first exception from any check sets the exit code to FAIL, records its message and skips the
 * remaining checks. Callers then read getExitCode and getErrorMessages.
 */
package com.zaldetra.arsys.plugins.configchecker;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UdmChecker implements ConfigCheck {
    private static Logger logger = Logger.getLogger(ConfigCheckerFilterPlugin.class);

    /**
     * Each constant's display name serves as its toString value and as the text matched against
     * the requested check name.
     */
    enum UDMChecks {

        DEFAULT("UDM Check"),
        ARR_CONF("Check ARServer Configuration"),
        RAPP_PASSWD("Check Remedy Application Service Password"),
        DATA_LOAD_FILE_PATH("Check Data Management Load File Path"),
        UDM_PLUGIN_CONG("Check UDM plugin config"),
        SQL_DB_CONG("Check SQL DB Configuration");
        private String name;

        @Override
        public String toString() {
            return name;
        }

        UDMChecks(String name) {
            this.name = name;
        }

        /**
         * Only four names and "ALL" pass, case-insensitively. DEFAULT and SQL_DB_CONG are rejected
         * even though they are constants.
         */
        public static boolean validCheck(String in) {

            if (in.equalsIgnoreCase(ARR_CONF.toString()) || in.equalsIgnoreCase(RAPP_PASSWD.toString())
                    || in.equalsIgnoreCase(DATA_LOAD_FILE_PATH.toString())
                    || in.equalsIgnoreCase(UDM_PLUGIN_CONG.toString())
                    || in.equalsIgnoreCase("ALL")
                    ) {
                return true;
            }

            return false;
        }
    }

    private CheckResultNotifier notifyUpdate = null;
    private String check;
    private ServerContext serverContext = null;
    /**
     * Starts as PASS and changes only in performValidation's catch block.
     */
    private ExitCode exitCode = ExitCode.PASS;
    /**
     * Null until init runs.
     */
    private List<String> errorMessages = null;

    public UdmChecker(String check, CheckResultNotifier notifyUpdate) {
        this.notifyUpdate = notifyUpdate;
        this.check = check;
    }

    @Override
    public boolean init(ServerContext serverContext) {
        this.serverContext = serverContext;
        errorMessages = new ArrayList<String>();
        return true;
    }

    @Override
    public void performValidation() {

        try {
            // Named checks and "ALL" match in any case, as validCheck accepts them.
            if ((UDMChecks.ARR_CONF.toString().equalsIgnoreCase(check))
                    || check.equalsIgnoreCase("ALL")) {
                // Both ARR_CONF and UDM_PLUGIN_CONG run UDMServerConfCheck with different names,
                // so with "ALL" its steps run once for each.
                UDMServerConfCheck confCheck = new UDMServerConfCheck(UDMChecks.ARR_CONF, serverContext, notifyUpdate);
                confCheck.run();
            }
            if ((UDMChecks.RAPP_PASSWD.toString().equalsIgnoreCase(check))
                    || check.equalsIgnoreCase("ALL")) {
                UDMCheckRAppPassword rAppCheck = new UDMCheckRAppPassword(UDMChecks.RAPP_PASSWD, serverContext, notifyUpdate);
                rAppCheck.run();
            }
            if ((UDMChecks.DATA_LOAD_FILE_PATH.toString().equalsIgnoreCase(check))
                    || check.equalsIgnoreCase("ALL")) {
                UDMDataManagementFilePath dmfpCheck = new UDMDataManagementFilePath(UDMChecks.DATA_LOAD_FILE_PATH, serverContext, notifyUpdate);
                dmfpCheck.run();
            }
	     if ((UDMChecks.UDM_PLUGIN_CONG.toString().equalsIgnoreCase(check))
                    || check.equalsIgnoreCase("ALL")) {
                UDMServerConfCheck pluginCheck = new UDMServerConfCheck(UDMChecks.UDM_PLUGIN_CONG, serverContext, notifyUpdate);
                pluginCheck.run();
            }


        } catch (Exception ex) {
            // Because all checks share one try block, an exception here means later checks in the
            // sequence did not run.
            exitCode = ExitCode.FAIL;
            logger.debug(ex.toString());
            errorMessages.add("UDM Check failed : " + ex.getMessage());
        }
    }

    @Override
    public ExitCode getExitCode() {
        return this.exitCode;
    }

    @Override
    public List<String> getErrorMessages() {
        // Returns the live list itself, or null if init was never called.
        return this.errorMessages;
    }
}
