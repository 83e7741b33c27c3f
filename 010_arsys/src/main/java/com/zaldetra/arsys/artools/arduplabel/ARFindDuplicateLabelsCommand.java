/*
 * Command-line entry for the arduplabel tool: it gathers connection and report options either from
 * arguments or from console prompts, connects to the server and hands the report path and format
 * to DuplicateLabelProcessing. main creates the command through the factory, registers it in the
 * shared ARCommandContext, then either parses args or, with none, prints usage and calls
 * acceptParameters before execute. execute stores the map, opens a connection from it, records the
 * server user under the "serverUser" command reference and then runs performOperation, which reads
 * only the R and o options. Interactive mode copies login details from the helper's current
 * context instead of asking for each option.
 */
package com.zaldetra.arsys.artools.arduplabel;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

/**
 * The Class ARFindDuplicateLabelsCommand.
 *
 */
public class ARFindDuplicateLabelsCommand extends ARAbstractCommand

{

    /** The Constant CLIENT_TYPE. */
    public static int CLIENT_TYPE = 4009;

    /**
     * Static, so the same logger serves both the instance methods and main.
     */
    private static ARLogger logger = ARLogger.getLogger(ARFindDuplicateLabelsCommand.class);

    /**
     * Instantiates a new ARFindDuplicateLabelsCommand.
     *
     */
    public ARFindDuplicateLabelsCommand() {
        this.commandName = "arduplabel";
        // The two groups are joined with a comma, giving "x*,u*,p*,a*,t#,r#,R*,o*", which holds
        // every option letter that acceptCommandParameters puts into the map; the joined string is
        // set on the superclass as the command's schema.
        String schema1 = "x*,u*,p*,a*,t#,r#";
        String schema2 = "R*,o*";
        StringBuffer sb = new StringBuffer();
        sb.append(schema1);
        sb.append(",");
        sb.append(schema2);
        super.setSchema(sb.toString());
    }

    /**
     * Execute.
     *
     * @param parameterMap the parameterMap
     * @return true, if successful
     * @throws ARToolsException the AR tools exception
     * @see com.zaldetra.arsys.artools.IARCommand#execute(com.zaldetra.arsys.artools.ParameterMap)
     */
    public boolean execute(ParameterMap parameterMap) throws ARToolsException {

        // The map is stored in the inherited field before connecting, so the command's other code
        // sees the same options that were used to connect.
        this.parameterMap = parameterMap;
        try {
            // The connection is built from the option map by the shared helper, and its server
            // user is published as the "serverUser" command reference before the report runs, so
            // it is registered even if processing fails.
            ARServerUser serverUser = ARCommandHelper.getInstance().getARConnection(parameterMap, 0).getServerUser();
            this.getReference().setCommandReference("serverUser", serverUser);
            return this.performOperation(serverUser, parameterMap);
        } catch (ARException arex) {
            // Any ARException from connecting or processing is logged and rethrown wrapped in an
            // ARToolsException.
            logger.error("Failed to execute command. " + arex);
            throw new ARToolsException(arex);
        }
    }

    /**
     * Checks if is supported.
     *
     * @param serverUser the serverUser
     * @return true, if is supported
     * @throws ARToolsException the AR tools exception
     * @see com.zaldetra.arsys.artools.IARCommand#isSupported(com.zaldetra.arsys.api.ARServerUser)
     */
    public boolean isSupported(ARServerUser serverUser) throws ARToolsException {
        try {
            // A non-administrator gets a console message and false, and the RPC queue is left
            // unchanged; for an administrator the connection is switched to the admin RPC queue
            // before true is returned, so this call changes the user's state.
            if (!serverUser.isAdministrator()) {
                System.out.println("  **** Must be an Administrator to update IDs");
                return false;
            }

            serverUser.useAdminRpcQueue();
            return true;

        } catch (ARException arex) {
            throw new ARToolsException(arex);
        }
    }

    /**
     * Prints the usage.
     *
     * @return the string
     * @see com.zaldetra.arsys.artools.IARCommand#printUsage()
     */
    public String printUsage() {
        // The usage text shows the report options on the first line and the login options on the
        // two after it, each tab-indented.
        return new String("Usage: arduplabel" + "\n" + "\t[-R Report file path] [-o file format (HTML|XLS)]"
                + "\n" + "\t[-u user] [-p password] [-a authString] " + "\n" + "\t[-x server] [-t tcpPort]");
    }

    /**
     * Accept parameters.
     *
     * @return the parameter map
     * @throws ARToolsException the AR tools exception
     * @see com.zaldetra.arsys.artools.IARCommand#acceptParameters()
     */
    public ParameterMap acceptParameters() throws ARToolsException {
        try {
            int ans = 0;
            do {
                // Only the answers 1 and 2 end this loop; any other integer asks again.
                ans = InputReader.getInt("\nSelect Mode to run the tool - (1) Command (2) Interactive : ");
            } while (ans != 1 && ans != 2);
            // Mode 1 reads one line of arguments and parses it with the inherited processCommand;
            // mode 2 builds a fresh map from prompts.
            if (ans == 1) {
                String cmd = null;
                String args = "Arguments : ";
                cmd = InputReader.getString(args, null);
                parameterMap = this.processCommand(cmd);
            } else {
                parameterMap = new ParameterMap();

                // When the helper has no context yet, InputReader.getARServerUser is called first;
                // acceptCommandParameters then reads user, server, password, authentication, port
                // and RPC queue from the helper's context.
                if (ARCommandHelper.getInstance().getContext() == null) {
                    InputReader.getARServerUser();
                }

                this.acceptCommandParameters(parameterMap);
            }
            return parameterMap;

        } catch (Exception ex) {
            // Any exception from either mode, ARToolsException included, is wrapped in a new
            // ARToolsException.
            throw new ARToolsException(ex);
        }
    }

    /**
     * Prompts for format and report path, then copies the current context's login details into the
     * map under the same letters that argument mode uses: u, x, p and a as strings, t as LONG and
     * r as INTEGER. The map thus has the same shape as a parsed argument line, so execute treats
     * both modes alike.
     */
    private void acceptCommandParameters(ParameterMap parameterMap) throws ARToolsException {
        try {

            String outputFileFormat = acceptOutputFileFormat();
            Parameter paramoutputformat = new Parameter();
            paramoutputformat.setOption('o');
            paramoutputformat.setValue(outputFileFormat);
            paramoutputformat.setType(Parameter.ParameterType.STRING);
            parameterMap.addParameter(paramoutputformat);

            String reportfilepath = acceptReportfilepath();
            Parameter paramreportfilepath = new Parameter();
            paramreportfilepath.setOption('R');
            paramreportfilepath.setValue(reportfilepath);
            paramreportfilepath.setType(Parameter.ParameterType.STRING);
            parameterMap.addParameter(paramreportfilepath);

            ARServerUser parameterContext = ARCommandHelper.getInstance().getContext();

            Parameter paramloginuser = new Parameter();
            paramloginuser.setOption('u');
            paramloginuser.setType(Parameter.ParameterType.STRING);
            paramloginuser.setValue(parameterContext.getUser());
            parameterMap.addParameter(paramloginuser);

            Parameter paramloginserver = new Parameter();
            paramloginserver.setOption('x');
            paramloginserver.setType(Parameter.ParameterType.STRING);
            paramloginserver.setValue(parameterContext.getServer());
            parameterMap.addParameter(paramloginserver);

            Parameter paramloginpassword = new Parameter();
            paramloginpassword.setOption('p');
            paramloginpassword.setType(Parameter.ParameterType.STRING);
            paramloginpassword.setValue(parameterContext.getPassword());
            parameterMap.addParameter(paramloginpassword);

            Parameter paramloginauthentication = new Parameter();
            paramloginauthentication.setOption('a');
            paramloginauthentication.setType(Parameter.ParameterType.STRING);
            paramloginauthentication.setValue(parameterContext.getAuthentication());
            parameterMap.addParameter(paramloginauthentication);

            Parameter paramlogintcpPort = new Parameter();
            paramlogintcpPort.setOption('t');
            paramlogintcpPort.setType(Parameter.ParameterType.LONG);
            paramlogintcpPort.setValue(parameterContext.getPort());
            parameterMap.addParameter(paramlogintcpPort);

            Parameter paramrpcQueue = new Parameter();
            paramrpcQueue.setOption('r');
            paramrpcQueue.setType(Parameter.ParameterType.INTEGER);
            paramrpcQueue.setValue(parameterContext.getServerRpcQueueNumber());
            parameterMap.addParameter(paramrpcQueue);

        } catch (Exception ex) {
            throw new ARToolsException(ex);
        }
    }

    private String acceptOutputFileFormat() {
        int ans = 0;
        do {
            ans = InputReader.getInt("Enter output file format \n(1. HTML 2. XLS) : ");
        } while (ans != 1 && ans != 2);
        // An answer of 1 gives "HTML" and 2 gives "XLS", the only two formats
        // DuplicateLabelProcessing accepts.
        if (ans == 1)
            return "HTML";
        else
            return "XLS";
    }

    private String acceptReportfilepath() throws ARToolsException {
        String arg = "Enter Report file path : ";
        // The path is returned as typed; DuplicateLabelProcessing adds .html or .xlsx when the
        // name lacks a matching extension.
        String filepath = InputReader.getString(arg, "");

        return filepath;
    }

    private boolean performOperation(ARServerUser serverUser, ParameterMap parameterMap) throws ARToolsException {

        int i = 0;
        // Only R (report path) and o (format) are read here, because the connection options were
        // already used by execute.
        String Rparameter = parameterMap.getParameterStringValue('R');
        String oparameter = parameterMap.getParameterStringValue('o');

        DuplicateLabelProcessing helper = new DuplicateLabelProcessing();
        try {
            // The helper's result is passed back unchanged, so false means the format was neither
            // HTML nor XLS or the spreadsheet could not be written.
            return helper.process(serverUser, Rparameter, oparameter);
        } catch (ARToolsException ex) {
            throw new ARToolsException(ex);
        }
    }

    /**
     * Main method.
     *
     * @param args the arguments
     */
    public static void main(String[] args) {
        IARCommand command;
        ARCommandContext context;
        ParameterMap parameterMap;

        // The command is placed in the shared context before parsing, and with no arguments the
        // usage is printed and the options are gathered by prompting.
        command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_ARDUPLICATELABELS);

        context = ARCommandContext.getInstance();
        parameterMap = command.getParameterMap();
        context.setCommandInContext(command);

        OutputWriter opw = command.getOutputWriter();
        try {

            if (args.length == 0) {
                String text = command.printUsage();
                opw.driverPrintPrompt(text);

                parameterMap = command.acceptParameters();
            } else {
                parameterMap = command.processCommand(args);
            }

            // Only success is logged; a false result passes silently, and an ARToolsException just
            // prints its stack trace.
            if (command.execute(parameterMap)) {
                logger.info("Operation performed successfully.");
            }
        } catch (ARToolsException ex) {
            ex.printStackTrace();
        }
    }
}
