/*
 * Command-line entry point that runs a bundle operation and maps its outcome to a process exit
 * code. main stops with version information when no arguments are given. Otherwise processCommand
 * parses a BaseCommand, hands the same raw arguments to the handler chosen by the inherited
 * getAppInstance, and translates that handler's exception text into 1, 2 or 3, with 0 on success.
 */
package com.zaldetra.arsys.rx.deployment.bundle;

import com.zaldetra.arsys.rx.deployment.common.BaseCommand;
import com.zaldetra.arsys.rx.deployment.common.BundleOperationHandler;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bundle Deployment Tool tool class.
 */
public class BundleDeploymentTool extends BundleOperationHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(BundleDeploymentTool.class);

    private BaseCommand command;

    /**
     * Bundle Deployment tool class initializing all the required actions.
     *
     * @param args String[]
     * @throws Exception throws exception if supplied arguments are invalid / operation failed.
     */
    public static void main(final String[] args) throws Exception {

        int returnCode = 0;

        // Exits the JVM with 0 on null or empty arguments, so processCommand never sees them.
        printVersionInfo(args);

        BundleDeploymentTool bundleDeploymentTool = new BundleDeploymentTool();
        try {
            returnCode = bundleDeploymentTool.processCommand(args);
        } catch (Exception e) {
            LOGGER.error("Exception occured in executing Bundle Deployment tool.", e);
            // Rethrown after logging, so System.exit below runs only when processCommand returns.
            throw e;
        }
        System.exit(returnCode);
    }

    /**
     * Prints version information.
     *
     * @param args input arguments
     */
    private static void printVersionInfo(final String[] args) {
        if ((null == args) || (args.length < 1)) {
            LOGGER.info("Innovation Suite BundleDeployment Tool - Version : {} ", "[Version 1.0]");
            System.exit(0);
        }
    }

    @Override
    public int processCommand(String[] args) throws Exception {
        int returnCode = 0;
        command = parseCommandOptions(args, new BaseCommand());
        // A null command from parsing returns 1 before any operation is chosen.
        if (null == command) {
            return 1;
        }
        try {
            LOGGER.info("Operation is {} ", command.getOperation().toLowerCase());
            // The chosen handler reparses the full argument array into its own command type.
            returnCode = getAppInstance(command).processCommand(args);
        } catch (Exception e) {
            returnCode = 1;
            // A null message becomes "" so the substring checks below cannot fail.
            String message = (null == e.getMessage()) ? "" : e.getMessage();
            // Outside development mode a scheduling error gets its own return code
            if (!command.isDevelopmentMode() && message.contains("DEPLOY_SCHEDULED_ERROR")) {
                LOGGER.error("Bundle Deployment Tool run failed.", e);
                returnCode = 2;
            } else if (message.contains(DeployStatusEnum.PendingUndeploy.toString())
                    || message.contains(DeployStatusEnum.PendingDeploy.toString())) {
                // Matched by substring, so any message that contains a pending status name, such
                // as the one BundleDeployHandler throws, yields 3 without a logged stack trace. A
                // development-mode scheduling error matches neither check and ends at 1.
                returnCode = 3;
            } else {
                LOGGER.error("Bundle Deployment Tool run failed.", e);
            }
        }
        LOGGER.debug("Bundle Deployment Tool returning code {}", returnCode);
        return returnCode;
    }
}
