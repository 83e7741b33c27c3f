/*
 * Asks a remote web service to create an admin user on a host, then checks that the user exists by
 * logging in as it. main gets a command object from ARCommandFactory, takes parameters from the
 * JVM arguments or an interactive prompt, and calls execute. execute runs initCommand, then
 * validateOptions, which rejects missing required options and fills in the port and interval
 * defaults. It then calls RAASWebServiceCaller.createNewUser, and only when that returns a job id
 * does verifyUser poll the server. The ParameterMap is the shared state: validateOptions must run
 * before verifyUser, which reads port and interval without checking that they are present.
 */
package com.zaldetra.arsys.artools.adminusercreation;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.Arrays;
import java.util.HashSet;

public class RAASAdminUserCreator extends ARAbstractCommand {
    private static ARLogger logger = ARLogger.getLogger("artools");
    
    /**
     * Option keys as typed after a dash on the command line, e.g. -u or -interval;
     * RAASWebServiceCaller reads the same keys as literal strings, so renaming one here must be
     * matched there.
     */
    static final String YODA_HANDLE = "handle";
    static final String ADMIN_USER = "u";
    static final String ADMIN_PASS = "p";
    static final String HOST_NAME = "x";
    static final String ADMIN_EMAIL = "email";
    static final String JUSTIFICATION = "desc";
    static final String REQUESTER = "submitter";
    static final String WEB_SERVICE_USER = "wu";
    static final String WEB_SERVICE_PASS = "wp";
    static final String SERVER_PORT = "t";
    static final String USER_VERIFY_RETRY_INTERVAL = "interval";

    /**
     * Port and interval defaults are written into the map by validateOptions when -t or -interval
     * is absent; the retry count has no option, so verifyUser always makes at most three checks.
     */
    private static final int DEFAULT_SERVER_PORT = 46262;
    private static final int DEFAULT_RETRY_INTERVAL = 3;
    private static final int DEFAULT_RETRY_COUNTER = 3;

    private String jobId = null;
    
    public RAASAdminUserCreator() {
        commandName = "raas-admin-user-creator";

        // "*" marks a mandatory option, "#" an optional numeric one
        StringBuffer schemaBuf = new StringBuffer();
        schemaBuf.append(YODA_HANDLE).append("*").append(",");
        schemaBuf.append(HOST_NAME).append("*").append(",");
        schemaBuf.append(ADMIN_USER).append("*").append(",");
        schemaBuf.append(ADMIN_PASS).append("*").append(",");
        schemaBuf.append(SERVER_PORT).append("#").append(",");
        schemaBuf.append(ADMIN_EMAIL).append("*").append(",");
        schemaBuf.append(JUSTIFICATION).append("*").append(",");
        schemaBuf.append(REQUESTER).append("*").append(",");
        schemaBuf.append(WEB_SERVICE_USER).append("*").append(",");
        schemaBuf.append(WEB_SERVICE_PASS).append("*").append(",");
        schemaBuf.append(USER_VERIFY_RETRY_INTERVAL).append("#").append(",");
        // The last entry has no trailing comma, so the finished schema reads
        // handle*,x*,u*,p*,t#,email*,desc*,submitter*,wu*,wp*,interval#,L*.
        schemaBuf.append("L").append("*");

        // Hands the two password keys, -p and -wp, to the base class as sensitive options; this is
        // separate from the schema set next.
        super.setSensitiveOptions(new HashSet<>(Arrays.asList(ADMIN_PASS, WEB_SERVICE_PASS)));
        super.setSchema(schemaBuf.toString());
    }

    /**
     * Returns true only when the web service returned a job id and a later login as the new user
     * succeeded; a null job id gives false without any verification. Any Throwable, validation
     * errors included, is logged and rethrown as an ARToolsException that carries only the
     * message.
     */
    @Override
    public boolean execute(ParameterMap parameterMap) throws ARToolsException {
        logger.info("Started RAASAdminUserCreator command execution");

        boolean result = false;

        try {
            // Initialize the utility.
            initCommand(parameterMap);

            // validate options
            validateOptions(parameterMap);

            // create new Admin user
            RAASWebServiceCaller oRAASWebServiceCaller = new RAASWebServiceCaller(parameterMap);
            // createNewUser catches its own failures and returns null, so a failed call or a fault
            // reply reaches the null branch below rather than the catch.
            String jobId = oRAASWebServiceCaller.createNewUser();

            if (jobId == null) {
                result = false;
            } else {
                // verify that user is created or not
                result = verifyUser(parameterMap);
            }
        } catch (Throwable t) {
            logger.error(t.getMessage(), t);
            throw new ARToolsException(t.getMessage());
        }

        return result;
    }

    /**
     * Repeatedly tries to log in to the target host as the new account and returns whether any
     * attempt succeeded.
     */
    private boolean verifyUser(ParameterMap paramMap) {
        boolean userCreated = false;

        String hostName = paramMap.getParameterStringValue(HOST_NAME);
        // The login name checked is the -u value with bmc_ in front, e.g. -u admin1 is verified as
        // bmc_admin1.
        String userName = "bmc_"+paramMap.getParameterStringValue(ADMIN_USER);
        String passWord = paramMap.getParameterStringValue(ADMIN_PASS);
        // default port number is 46262 associated with RAAS server
        int portNumber = paramMap.getParameterIntValue(SERVER_PORT);

        // default value is 3 seconds
        int verificationInterval = paramMap.getParameterIntValue(USER_VERIFY_RETRY_INTERVAL);

        // The counter is decremented before each attempt, so attempts run with it at 2, 1 and 0,
        // and the loop condition stops after the third; with interval 3 the checks are about 3
        // seconds apart.
        int verificationCounter = DEFAULT_RETRY_COUNTER;

        // Initiate connection object using login information against
        // specified RAAS system.
        ARServerUser user = new ARServerUser(userName, passWord, null, hostName, portNumber);

        // Check created user existence in system up to three times with the
        // configured interval.
        logger.info("Verifying if user " + userName + " is created or not.");
        do {
            verificationCounter--;
            try {
                // Success means verifyUser did not throw; any Throwable counts as "not yet
                // created" and the loop continues.
                user.verifyUser();
                userCreated = true;
                logger.info("User with name " + userName + " is created successfully.");
                break;
            } catch (Throwable t) {
                logger.warn("User with name as - " + userName + " is not yet created into system.", t);
            }

            if (verificationCounter > 0) {
                logger.info("Utility will try to check again if user is created or not after " + verificationInterval + " seconds.");
            }

            try {
                // The interval is in seconds, e.g. 3 becomes a 3000 ms sleep; an interrupt only
                // ends the sleep early.
                Thread.sleep(verificationInterval * 1000);
            } catch (InterruptedException e) {
            }
        } while (!userCreated && verificationCounter > 0);

        return userCreated;
    }

    /**
     * Requires non-empty values for nine string options and adds defaults for port and interval,
     * changing the caller's map in place.
     */
    private void validateOptions(ParameterMap paramMap) throws ARToolsException {
        // validate meta info
        validateOption(paramMap.getParameterStringValue(YODA_HANDLE), "Yoda handle is not specified.");
        validateOption(paramMap.getParameterStringValue(HOST_NAME), "Host name is not specified.");
        validateOption(paramMap.getParameterStringValue(ADMIN_USER), "Admin user name is not specified.");
        validateOption(paramMap.getParameterStringValue(ADMIN_PASS), "Password for admin user is not specified.");
        validateOption(paramMap.getParameterStringValue(ADMIN_EMAIL), "Email Id for admin user is not specified.");
        validateOption(paramMap.getParameterStringValue(JUSTIFICATION), "Justification for this request is not specified.");
        validateOption(paramMap.getParameterStringValue(REQUESTER), "Person name who raised this request is not specified.");
        validateOption(paramMap.getParameterStringValue(WEB_SERVICE_USER), "RAAS Web Service user is not specified.");
        validateOption(paramMap.getParameterStringValue(WEB_SERVICE_PASS), "RAAS Web Service user password is not specified.");

        // validate int value
        if (paramMap.containsParameter(SERVER_PORT)) {
            int port = paramMap.getParameterIntValue(SERVER_PORT);
            if (port < 0) {
                throw new ARToolsException("Invlaid server port is specified - " + port);
            }
        } else {
            paramMap.addParameter(new Parameter(SERVER_PORT, Parameter.ParameterType.INTEGER, DEFAULT_SERVER_PORT));
        }

        // validate int value for interval
        if (!paramMap.containsParameter(USER_VERIFY_RETRY_INTERVAL)) {
            paramMap.addParameter(new Parameter(USER_VERIFY_RETRY_INTERVAL, Parameter.ParameterType.INTEGER, DEFAULT_RETRY_INTERVAL));
        }
    }

    /**
     * Null and empty strings both fail with the caller's message; a value made only of spaces
     * passes.
     */
    private void validateOption(String optionValue, String errorMsg) throws ARToolsException {
        if (optionValue == null || optionValue.isEmpty()) {
            throw new ARToolsException(errorMsg);
        }
        return;
    }

    /**
     * Reports the command as unsupported for every server user.
     */
    @Override
    public boolean isSupported(ARServerUser aServerUser) throws ARToolsException {
        return false;
    }

    /**
     * Reads one line of arguments from the console, parses it with processCommand, and stores the
     * result in the inherited parameterMap field as well as returning it; any exception is wrapped
     * in ARToolsException.
     */
    @Override
    public ParameterMap acceptParameters() throws ARToolsException {
        try {
            String thisLine = InputReader.getString("\nArguments : ", null);
            parameterMap = processCommand(thisLine);
            return parameterMap;
        } catch (Exception ioexp) {
            throw new ARToolsException(ioexp);
        }
    }

    public String getJobId() {
        return jobId;
    }

    @Override
    public String printUsage() {
        return new String("Usage: RAASAdminUserCreator" + "\n" + "--------------------------------------------------------------------------------------------------------\n"
                + "\t[-u \"admin user name\"]\n" + "\t[-p \"password\"]\n" + "\t[-x \"host name\"]\n" + "\t[-t \"Server port number (Optional : default is 46262)\"]\n" + "\t[-email \"emailId\"]\n"
                + "\t[-handle \"Customers yoda handle name.\"]\n" + "\t[-desc \"Justification for this request.\"]\n" + "\t[-submitter \"Owner of this request.\"]\n" + "\t[-interval \"Interval between consecutive checks for created user.\"]\n"
                + "-------------------------------------------------------------------------------------------------------");
    }

    /**
     * The main function of this class. The place where the JVM starts...
     * 
     * @param args
     *            Command line args
     */
    public static void main(String[] args) {

        // With no arguments the usage text is printed and arguments are read interactively;
        // otherwise the JVM arguments are parsed. A null map means parsing gave nothing usable,
        // and execute is skipped.
        logger.debug("Preparing RAASAdminUserCreator utility environment");

        // Create a utility command object
        IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_RAAS_ADMIN_USER_CREATOR);

        ARCommandContext context = ARCommandContext.getInstance();
        ParameterMap parameterMap = command.getParameterMap();
        // The command is registered in the shared context singleton before any parsing or
        // execution happens.
        context.setCommandInContext(command);

        OutputWriter outWriter = command.getOutputWriter();
        try {
            if (args.length == 0) {
                outWriter.driverPrintPrompt(command.printUsage());
                parameterMap = command.acceptParameters();
            } else {
                parameterMap = command.processCommand(args);
            }

            // Do not invoke Execute() unless we have some arguments!
            if (parameterMap == null) {
                logger.info("Utility execution completed with errors. It shows arguments are either not passed or not in proper manner, please refer usage description for this utility.");
                outWriter.driverPrintPrompt(command.printUsage());
            } else if (command.execute(parameterMap)) {
                logger.info("Utility execution completed successfully...");
            } else {
                logger.info("Utility execution completed with errors...");
            }
        } catch (ARToolsException excep) {
            // Failures are only logged; main then returns normally.
            logger.error("Failed to execute command.", excep);
        }

    }

}
