/*
 * Command-line client that sends one admin request to a monitor service over Java RMI and prints
 * the result. processRMICommands takes its arguments from the command line or, when none are
 * usable, from one console line that acceptParameters reads after printUsage shows the operations.
 * It then drops a leading ARMonitorAdmin token and checks the operation and its argument count
 * with isValidOperation. After that it reads the RMI port from ARMonitorProperties, looks up
 * ARMonitorService on localhost and calls the matching remote method. The process exits with 0
 * once an operation is handled, or with -1 on invalid input, unreadable properties or an RMI error
 * that reaches the outer handlers.
 */
package com.zaldetra.arsys.armonitor;

import com.zaldetra.arsys.armonitor.exception.ARMonitorException;
import com.zaldetra.arsys.armonitor.util.ARMonitorProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * This class is designed to perform and handle command line operations like start server, stop processes.
 */
public class ARMonitorAdmin {

    /**
     * Port of the RMI registry on localhost. It stays 0 until processRMICommands copies it from
     * ARMonitorProperties, and that happens before the lookup, so the lookup URL never uses the
     * initial value.
     */
    static int RMI_PORT = 0;

    public static void main(String[] args) {

        // All work, including ending the JVM through System.exit, happens inside this call.
        processRMICommands(args);

    }

    /**
     * Runs one admin operation from start to finish. The order matters: the arguments are settled
     * first, then validated, then the properties are read for the port, and only then is the
     * remote stub looked up. A bad operation therefore exits before the properties or the network
     * are touched. Every handled path ends in System.exit.
     */
    public static void processRMICommands(String[] args) {

        // Falls back to interactive input when nothing usable was passed: no arguments, a single
        // blank argument, or only the word ARMonitorAdmin in any case. For example, args
        // {"ARMonitorAdmin"} prints the usage table and then waits for a line such as "isalive".
        if (args.length == 0 || (args.length == 1 && (args[0].equalsIgnoreCase("ARMonitorAdmin") || args[0].trim().isEmpty()))) {
            printUsage(); // prints usage
            // The returned array replaces args entirely. acceptParameters exits the JVM itself on
            // empty or unreadable input, so args holds at least one element after this.
            args = acceptParameters(); // accepts input parameters
        }

        // Installs the project's security manager once, before any RMI call. A manager that is
        // already installed is left in place.
        if (System.getSecurityManager() == null) {
            System.setSecurityManager(new ARSecurityManager());
        }

        try {
            // Strips a leading ARMonitorAdmin token in any case by shifting the rest one slot to
            // the left. For example, {"ARMonitorAdmin", "stopprocess", "Process_1"} becomes
            // {"stopprocess", "Process_1"}, so the lengths seen later match the counts in
            // isValidOperation.
            if (args[0].equalsIgnoreCase("ARMonitorAdmin")) {
                String[] arguments = new String[args.length - 1];
                for (int i = 0; i < arguments.length; i++) {
                    arguments[i] = args[i + 1];
                }
                args = arguments;
            }

            // Only surrounding whitespace is trimmed. Matching below is case-sensitive, so
            // "IsAlive" is rejected and "isalive" is accepted.
            String operation = args[0].trim(); // Operation

            // Passing this check guarantees the array length each switch case expects, so the
            // reads of args[1] to args[3] below stay in bounds.
            if (!isValidOperation(operation, args)) {
                // Prints the token count, operation included, with no space before it. For
                // example, "stopprocess A B" prints "Invalid parameters provided.3".
                System.out.println("Invalid parameters provided." + args.length);
                if (args.length > 1) {
                    System.out.println("1:" + args[1]);
                }
                System.exit(-1);
            }

            try {
                System.setProperty("ARMonitirAdmin", "true");
                // Any ARMonitorException from reading the properties exits with -1 before a lookup
                // is tried, because the lookup URL needs the port read here.
                ARMonitorProperties.initProperties(); // Read values from ARMonitor.properties file
                RMI_PORT = ARMonitorProperties.getRMIPort();
            } catch (ARMonitorException e) {
                System.err.println("Error occurred while reading ARMonitor.properties properties.");
                e.printStackTrace();
                System.exit(-1);
            }

            // The registry is always looked up on this machine; no argument selects another host.
            String server = "localhost";

            ARMonitorService admin = (ARMonitorService) Naming.lookup("rmi://" + server + ":" + RMI_PORT + "/ARMonitorService");

            // Each case makes one remote call and prints its outcome. Most cases that take a name
            // or type send args[1] trimmed. getprocesscommand, updateprocesscommand and
            // addprocesscommand pass their tokens exactly as given.
            switch (operation) {
                case "isalive": { // Check Armonitor is Running
                    boolean isAlive = admin.isAlive();
                    System.out.println("ARMonitor is " + (isAlive ? "" : "NOT ") + "running.");
                    break;
                }
                case "isserverstarting": { // Check Server is starting
                    boolean isServerStarting = admin.isServerStarting();
                    System.out.println("Is Server Process starting : " + isServerStarting + ".");
                    break;
                }
                case "stoparmonitor": { // Stop ARMonitor

                    System.out.println("Sending ARMonitor stop signal...");
                    // The remote method returns nothing. The next message only confirms that the
                    // call came back without a RemoteException.
                    admin.stopARMonitor();
                    System.out.println("ARMonitor Stop signal sent!!");

                    break;
                }

                case "getstartedprocesses": { // Get processes whose start is Initiated
                    System.out.println("Requesting list of started processes :");
                    String startedProcesses = admin.getStartedProcesses();
                    System.out.println("Process running on server are : " + startedProcesses);
                    break;
                }

                case "allprocessesstatus": { // Get all Processes
                    System.out.println("Requesting status for all processes :");
                    String allProcessesStatus = admin.getAllProcessesStatus();
                    System.out.println("Processes status on server are : " + allProcessesStatus);
                    break;
                }

                case "stopprocess": { // Stop a Process
                    System.out.println("Sending stop process signal for process [ " + args[1] + " ]...");
                    boolean isStopped = admin.stopProcess(args[1].trim());
                    if (isStopped) {
                        System.out.println("Process [ " + args[1] + " ] stopped successfully.");
                    } else {
                        System.out.println("Process [ " + args[1] + " ] not stopped.");
                    }
                    break;
                }

                case "stopprocesses": { // Stop processes of Type
                    System.out.println("Sending stop signal for processes of type [ " + args[1] + " ]...");
                    // The returned map is printed through its toString, which gives output shaped
                    // like {A=true, B=false}.
                    Map<String, Boolean> output = admin.stopProcesses(args[1].trim());
                    System.out.println("Stopped processes of type [ " + args[1] + " ] " + output);
                    break;
                }

                case "startprocess": { // Start a process
                    System.out.println("Sending start process signal for process [ " + args[1] + " ]...");
                    boolean isStarted = admin.startProcess(args[1].trim());
                    if (isStarted) {
                        System.out.println("Process [ " + args[1] + " ] is started successfully");
                    } else {
                        System.out.println("Failed to start process [ " + args[1] + " ].");
                    }
                    break;
                }

                case "startprocesses": { // Start processes of Type
                    System.out.println("Sending start signal for processes of type [ " + args[1] + " ]...");
                    Map<String, Boolean> output = admin.startProcesses(args[1].trim());
                    System.out.println("Started processes of type [ " + args[1] + " ] " + output);
                    break;
                }

                case "areprocessesrunning": { // processes are in running state
                    System.out.println("Checking if processes of type [ " + args[1] + " ] are running...");
                    // The map is printed whole, so this client shows one Boolean per key exactly
                    // as the remote side returns it.
                    Map<String, Boolean> output = admin.areProcessesRunning(args[1].trim());
                    System.out.println("Processes status " + output);
                    break;
                }
                case "isprocessrunning": { // process is in running state
                    System.out.println("Checking if process [ " + args[1] + " ] is running...");
                    boolean isRunning = admin.isProcessRunning(args[1].trim());
                    if (isRunning) {
                        System.out.println("Process [ " + args[1] + " ] is Running.");
                    } else {
                        System.out.println("Process [ " + args[1] + " ] is not Running.");
                    }
                    break;
                }
                case "restartprocess": { // Restart a Process
                    System.out.println("Sending restart process signal for process [ " + args[1] + " ]...");
                    // As with stoparmonitor, success here only means the remote call returned. No
                    // result is checked.
                    admin.restartProcess(args[1].trim());
                    System.out.println("Restart signal for process [ " + args[1] + " ] sent!!");
                    break;
                }
                case "refreshprocess": { // Refresh a Process
                    System.out.println("Sending refresh process signal for process [ " + args[1] + " ]...");
                    // The call returns no status, so the message confirms delivery only.
                    admin.refreshProcess(args[1].trim());
                    System.out.println("Refresh signal for process [ " + args[1] + " ] sent!!");
                    break;
                }
                case "getprocesscommand": { // To get a Process Command
                    System.out.println("Requesting execution-command for process [ " + args[1] + " ]...");
                    String processCommand = admin.getProcessCommandByProcessName(args[1]);
                    System.out.println("Execution-command for process [ " + args[1] + " ] is [ " + processCommand + " ].");
                    break;
                }
                case "allprocessesdetails": { // Get All Processes Details
                    System.out.println("Requesting all processes Name-Command mapping...");
                    String allProcessesDetails = admin.getAllProcessNamesCommandMapping();
                    System.out.println("Details for All Processes processed by armonitor:\n" + allProcessesDetails);
                    break;
                }
                case "isfilemonitorenabled": { // Get File Monitor State
                    System.out.println("Requesting File Monitor state...");
                    boolean isFileMonitorEnabled = admin.isFileMonitorEnabled();
                    System.out.println("File Monitor is : " + (isFileMonitorEnabled ? "ENABLED" : "DISABLED"));
                    break;
                }
                case "enablefilemonitor": { //Enable File Monitor
                    System.out.println("Sending Enable File Monitor Signal...");
                    boolean isFileMonitorEnableSuccessful = admin.enableFileMonitor();
                    if (isFileMonitorEnableSuccessful) {
                        System.out.println("File Monitor Enabled Succesfully !!");
                    } else {
                        System.out.println("File Monitor NOT Enabled due to errors. Please check armonitor logs for details.");
                    }
                    break;
                }
                case "disablefilemonitor": { //Disable File Monitor
                    System.out.println("Sending Disable File Monitor Signal...");
                    boolean isFileMonitorDisableSuccessful = admin.disableFileMonitor();
                    if (isFileMonitorDisableSuccessful) {
                        System.out.println("File Monitor Disabled Successfully !!");
                    } else {
                        System.out.println("File Monitor NOT disabled due to errors. Please check armonitor logs for details.");
                    }
                    break;
                }
                // Takes the process name, current command and new command as args[1] to args[3].
                // In console mode each must be a single token with no spaces, because the input
                // line is split on single spaces.
                case "updateprocesscommand": {
                    System.out.println("Updating process " + args[1] + " command from " + args[2] + " to " + args[3]);
                    // Any failure of this remote call, RemoteException included, is caught and
                    // printed here. The run then still reaches the exit with status 0.
                    try {
                        admin.updateProcessCommand(args[1], args[2], args[3]);
                        System.out.println("Updating process " + args[1] + " command from [ " + args[2] + " to " + args[3] + " ] id done.");
                    } catch (ARMonitorException e) {
                        System.out.println("Updating process " + args[1] + " command from [ " + args[2] + " to " + args[3] + " ] failed.");
                        e.printStackTrace();
                    } catch (Exception e) {
                        System.out.println("Updating process " + args[1] + " command from [ " + args[2] + " to " + args[3] + " ] failed.");
                        e.printStackTrace();
                    }
                    break;
                }
                case "addprocesscommand": {
                    System.out.println("Adding process command  " + args[1]);
                    // Failures are caught locally just as in updateprocesscommand, so a failed add
                    // also ends with exit status 0.
                    try {
                        admin.addProcessCommand(args[1]);
                        System.out.println("Adding process command [ " + args[1] + " ] id done.");
                    } catch (ARMonitorException e) {
                        System.out.println("Adding process command [ " + args[1] + " ] failed.");
                        e.printStackTrace();
                    } catch (IOException e) {
                        System.out.println("Adding process command [ " + args[1] + " ] failed.");
                        e.printStackTrace();
                    } catch (Exception e) {
                        System.out.println("Adding process command [ " + args[1] + " ] failed.");
                        e.printStackTrace();
                    }
                    break;
                }
                case "startarserver": { //start AR Server
                    admin.startARServerProcesses();
                    // Only confirms that the call returned. The remote method's outcome is not
                    // reported.
                    System.out.println("Processed command [ " + args[0] + " ]. ");
                    break;
                }

                case "stoparserver": { //stop AR Server
                    admin.stopARServerProcesses();
                    System.out.println("Processed command [ " + args[0] + " ].");
                    break;
                }
                // Not reached for input that passed isValidOperation, which accepts exactly the
                // operations handled above.
                default:
                    break;
            }

            // Exits explicitly once the operation is handled. System.exit ends the JVM even if RMI
            // threads are still alive.
            System.exit(0);

        } catch (MalformedURLException murle) {
            System.out.println();
            System.out.println("MalformedURLException occurred, error - " + murle.getMessage());
            System.out.println();
            System.out.println("** Additional Details **");
            murle.printStackTrace();
            System.exit(-1);
        } catch (RemoteException re) {
            System.out.println();
            System.out.println("ARMonitorJ might not be running, Remote exception - " + re.getMessage());
            System.out.println();
            System.out.println("** Additional Details **");
            re.printStackTrace();
            System.exit(-1);
        } catch (NotBoundException nbe) {
            System.out.println();
            System.out.println("NotBoundException occurred, error - " + nbe.getMessage());
            System.out.println();
            System.out.println("** Additional Details **");
            nbe.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * Method to check if provided operation is valid
     *
     * @param operation Operation
     * @param arguments All arguments, including the operation
     * @return true if operation is valid; False otherwise
     */
    private static boolean isValidOperation(String operation, String[] arguments) {
        boolean isOpValid = false;

        // Works as an arity table. Status and toggle operations need the operation alone (length
        // 1), name or type operations need one more token (length 2), and updateprocesscommand
        // needs three more (length 4). For example, {"stopprocess"} returns false because its
        // length is 1, not 2.
        switch (operation) {
            case "isalive":
                if (arguments.length == 1) {
                    isOpValid = true;
                }
                break;
            case "isserverstarting":
                if (arguments.length == 1) {
                    isOpValid = true;
                }
                break;
            case "getstartedprocesses":
                if (arguments.length == 1) {
                    isOpValid = true;
                }
                break;
            case "allprocessesstatus":
                if (arguments.length == 1) {
                    isOpValid = true;
                }
                break;
            case "stoparmonitor":
                if (arguments.length == 1) {
                    isOpValid = true;
                }
                break;
            case "stopprocess":
            case "stopprocesses":
                if (arguments.length == 2) {
                    isOpValid = true;
                }
                break;
            case "startprocess":
            case "startprocesses":
                if (arguments.length == 2) {
                    isOpValid = true;
                }
                break;
            case "areprocessesrunning":
            case "isprocessrunning":
                if (arguments.length == 2) {
                    isOpValid = true;
                }
                break;
            case "restartprocess":
                if (arguments.length == 2) {
                    isOpValid = true;
                }
                break;
            case "refreshprocess":
                if (arguments.length == 2) {
                    isOpValid = true;
                }
                break;
            case "getprocesscommand":
                if (arguments.length == 2) {
                    isOpValid = true;
                }
                break;
            case "allprocessesdetails":
                if (arguments.length == 1) {
                    isOpValid = true;
                }
                break;
            case "isfilemonitorenabled":
                if (arguments.length == 1) {
                    isOpValid = true;
                }
                break;
            case "enablefilemonitor":
                if (arguments.length == 1) {
                    isOpValid = true;
                }
                break;
            case "disablefilemonitor":
                if (arguments.length == 1) {
                    isOpValid = true;
                }
                break;
            case "addprocesscommand":
                if (arguments.length == 2) {
                    isOpValid = true;
                }
                break;
            case "updateprocesscommand":
                // operation, process name, old command, new command
                if (arguments.length == 4) {
                    isOpValid = true;
                }
                break;
            case "startarserver":
                if (arguments.length == 1) {
                    isOpValid = true;
                }
                break;
            case "stoparserver":
                if (arguments.length == 1) {
                    isOpValid = true;
                }
                break;
            // An unknown word prints a notice here. The caller then adds its own message and exits
            // with -1.
            default:
                System.out.println("Operation not Supported.");
                break;
        }

        return isOpValid;
    }

    /**
     * Method to accept parameters from console
     *
     * @return Parameters
     */
    private static String[] acceptParameters() {
        // Prompt shown after the usage table. The input is a single line such as "stopprocess
        // Process_1".
        System.out.println("\nArguments:");
        BufferedReader in = null;
        String params = null;
        try {
            in = new BufferedReader(new InputStreamReader(System.in));
            // Reads one line only. null means end of input, for example when stdin is closed or
            // empty.
            params = in.readLine(); // Reads from console
        } catch (IOException e) {
            System.out.println("Unable to read input parameters, error - " + e.getMessage());
            e.printStackTrace();
            System.exit(-1);
        } finally {
            // Closing the reader also closes System.in. Nothing in this class reads the console
            // again.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Just to caution
                }
            }
        }

        // A null or blank line exits with -1 rather than returning an empty operation.
        if (params == null || params.trim().isEmpty()) {
            System.out.println("Invalid Arguments. System will exit now.");
            System.exit(-1);
        }

        // Splits on each single space without merging runs of spaces. "stopprocess  Process_1"
        // with two spaces gives {"stopprocess", "", "Process_1"}, which fails the length-2 check.
        // A leading space makes args[0] empty, which is rejected as an unknown operation.
        return params.split(" ");
    }

    /**
     * Method to print usage
     */
    private static void printUsage() {

        // Writes only to stdout: each operation keyword with an example invocation in brackets,
        // framed by separator lines. It is called just before the console prompt.
        System.out.println("");
        System.out.println("+-----------------------------------------------------------------------------------+");
        System.out.println("| Check ARMonitor is Running:");
        System.out.println("| isalive\t[ARMonitorAdmin " + "isalive]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Stop ARMonitor:");
        System.out.println("| stoparmonitor\t[ARMonitorAdmin " + "stoparmonitor]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Get list of processes in execution:");
        System.out.println("| getstartedprocesses\t[ARMonitorAdmin " + "getstartedprocesses]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Get all processes status on server:");
        System.out.println("| allprocessesstatus\t[ARMonitorAdmin " + "allprocessesstatus]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Stop a Process :");
        System.out.println("| stopprocess <processname>\t[ARMonitorAdmin " + "stopprocess Process_1]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Stop Processes by type :");
        System.out.println("| stopprocesses <processtype>"
                + " [ARMonitorAdmin " + "stopprocesses Process_type_1]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Start a Process :");
        System.out.println("| startprocess <processname>\t[ARMonitorAdmin " + "startprocess Process_1]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Start Process[es] by type :");
        System.out.println("| startprocesses <processtype> "
                + "   [ARMonitorAdmin " + "startprocesses Process_type_1]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Restart a Process :");
        System.out.println("| restartprocess <processname>\t[ARMonitorAdmin " + "restartprocess Process_1]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Restart a process with new values from armonitor configuration file:");
        System.out.println("| refreshprocess <processname>\t[ARMonitorAdmin " + "refreshprocess Process_1]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Get a Process Command :");
        System.out.println("| getprocesscommand <processname>\t[ARMonitorAdmin " + "getprocesscommand Process_1]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Get all Processes Name-Command Details :");
        System.out.println("| allprocessesdetails [ARMonitorAdmin " + "allprocessesdetails]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Check Processes are running for a type :");
        System.out.println("| areprocessesrunning <processtype> [ARMonitorAdmin " + "areprocessesrunning Process_type_1]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Check Process is running :");
        System.out.println("| isprocessrunning <processname> [ARMonitorAdmin " + "isprocessrunning Process_1]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Get File Monitor State:");
        System.out.println("| isfilemonitorenabled\t[ARMonitorAdmin " + "isfilemonitorenabled]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Enable File Monitor:");
        System.out.println("| enablefilemonitor\t[ARMonitorAdmin " + "enablefilemonitor]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Disable File Monitor:");
        System.out.println("| disablefilemonitor\t[ARMonitorAdmin " + "disablefilemonitor]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Start AR Server:");
        System.out.println("| startarserver    [ARMonitorAdmin " + "startarserver]");
        System.out.println("+-----------------------------------------------------------------------------------+");

        System.out.println("| Stop AR Server:");
        System.out.println("| stoparserver    [ARMonitorAdmin " + "stoparserver]");
        System.out.println("+-----------------------------------------------------------------------------------+");
    }
}
