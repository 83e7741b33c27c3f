package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ExternalProcessExecutionException;
import com.zaldetra.arsys.domain.utils.ProcessCodeEvaluator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ProcessEvaluatorFactory extends AbstractProcEvaluatorFactory {

    private static ProcessEvaluatorFactory instance = null;

    /**
     * @return ProcessEvaluatorFactory
     */
    public static ProcessEvaluatorFactory getInstance() {
        if (instance == null) {
            instance = new ProcessEvaluatorFactory();
        }
        return instance;
    }

    @Override
    public void destroy() {
        super.destroy();
        instance = null;
    }

    private Configurator configurator;

    private ProcessEvaluatorFactory() {

    }

    /**
     * @param qualAssignEvaluationService the qualAssignEvaluationService to set
     */
    public void setQualAssignEvaluationService(QualAssignEvaluationService qualAssignEvaluationService) {
        this.evalService = qualAssignEvaluationService;
    }

    /**
     * @param configurator the configurator to set
     */
    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
    }

    /**
     * @param command
     * @return true if the command is a business times process command.
     * @throws ARException
     */
    public static boolean isBusinessTimesCommand(String command) throws ARException {
        if (command != null && command.length() > 0) {
            command = command.trim();
            return isBusinessTimesCommand(ProcessCodeEvaluator.getProcessCodeFromCommand(command));
        }
        return false;
    }

    /**
     * @param code
     * @return true if the command is a business times process command.
     * @throws ARException
     */
    public static boolean isBusinessTimesCommand(ProcessCode code) throws ARException {
        if (code == null) {
            return false;
        }
        if (ProcessCode.None == code) {
            return false;
        }
        if (code.isBusinessTimesProcess()) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @param context
     * @param command
     * @return Value
     * @throws ARException
     */
    public Value executeForAssignment(WorkflowExecutorContext context, String command) throws ARException {
        if (command != null && command.length() > 0) {
            command = command.trim();
            ProcessCode code = ProcessCodeEvaluator.getProcessCodeFromCommand(command);
            if (code != null) {
                if (code.isAssignmentProcessCommand()) {
                    LogContext logContext = null;
                    if (context != null) {
                        logContext = context.getCallContext();
                    } else {
                        logContext = ThreadLocalStorage.getLogContext();
                    }
                    try {
                        Value v = executeProcess(context, code, command, true);
                        if (LOGGER.isDebugEnabled(logContext)) {
                            // mask the value before logging if required
                            String valueStr = shouldMaskValueInLog(context, code, command) ? "***" : v.toString();  
                            LOGGER.debug(logContext, "Exit code: 0  Value: " + valueStr);
                        }
                        return v;
                    } catch (ExternalProcessExecutionException epex) {
                        if (LOGGER.isDebugEnabled(logContext)) {
                            LOGGER.debug(logContext, "Exit code: " + epex.getProcessReturnCode() + "  Value: "
                                    + epex.getProcessMsg());
                        }
                        if (epex instanceof ARException) {
                            throw (ARException) epex;
                        }
                        // wrap in an ARException with the appropriate number.
                        throw new ARException(2, 38, epex);
                    } catch (Exception ex) {
                        if (LOGGER.isDebugEnabled(logContext)) {
                            LOGGER.debug(logContext, "Exit code: 1  Value: ");
                        }
                        if (ex instanceof ARException) {
                            throw (ARException) ex;
                        }
                        // Unexpected exceptions should be wrapped in an ARException.
                        throw new ARException(2, 38, ex);
                    }
                } else {
                    throw new ARException(2, 341);
                }
            }
        }
        return new ValueImpl();
    }

    /**
     * Helper method for encrypted field should not be visible in log files.
     * @param context
     * @param code
     * @return true if the argument should be masked in log.
     */
    private boolean shouldMaskValueInLog(WorkflowExecutorContext context, ProcessCode code, String command) throws ARException {
        boolean shouldMaskValue = false;
        switch (code) {
        case SecurityFilter:
            // check if the command has any encrypted field references
            if (evalService.processCommandHasEncryptedField(context, command)) {
                shouldMaskValue = true;
            }
            break;
        case ConfirmPassword:
            shouldMaskValue = true;
            break;
        default:
            break;
        }
        return shouldMaskValue;
    }

    /**
     * 
     * @param command
     * @return Value
     * @throws ARException
     */
    public Value executeForAssignment(String command) throws ARException {
        return executeForAssignment(null, command);
    }

    /**
     * 
     * @param context
     * @param command
     * @throws ARException
     */
    public void execute(WorkflowExecutorContext context, String command) throws ARException {
        if (command != null && command.length() > 0) {
            command = command.trim();
            ProcessCode code = ProcessCodeEvaluator.getProcessCodeFromCommand(command);
            if (code != null && code.isRunProcessCommand()) {
                executeProcess(context, code, command, false);
            }
        }
    }

    /**
     * 
     * @param command
     * @throws ARException
     */
    public void execute(String command) throws ARException {
        execute(null, command);
    }

    /**
     * 
     * @param context
     * @param command
     * @return Value
     * @throws ExternalProcessExecutionException
     * @throws ARException
     */
    private Value executeProcess(WorkflowExecutorContext context, ProcessCode code, String command, boolean isForAssignment)
            throws ExternalProcessExecutionException, ARException {

        Value value = null;
        if (code != null) {
            boolean shouldMaskValue = shouldMaskValueInLog(context, code, command);
            if (command.contains("$") && context != null) {
                boolean regenerateProcessCode = command.startsWith("$");
                WorkflowExecutorContextItem wkflowContextItem = context.getCurrentWorkflowContextItem();
               command = evalService.expandReferencesInString(context, wkflowContextItem, command, code, false,
                        isBusinessTimesCommand(code), true);
                if (regenerateProcessCode) {
                    code = ProcessCodeEvaluator.getProcessCodeFromCommand(command);
                }
            }
            ProcessEvaluator eval = getEvaluator(code);
            
            if (eval instanceof SyncAsyncProcessEvaluator) {
            	// Run process command as Async when it is unknown "RUN PROCESS $Command$" statement
            	// Assignments will never be run Async
                if (!isForAssignment && code == ProcessCode.None) {
                	((SyncAsyncProcessEvaluator) eval).setRunProcessAsync(true);
                } else {
                	((SyncAsyncProcessEvaluator) eval).setRunProcessAsync(false);
                }
            }

            if (eval != null) {
                if (!isWhiteListedCommand(code, command)) {
                    // Command is not allowed to be executed during workflow execution.
                    throw new ARException(2, 5430, command);
                }
                List<String> args = getProcessArguments(code, command);
                LogContext logContext = getLogContext(context);
                if (LOGGER.isDebugEnabled(logContext)) {
                    String toLog = shouldMaskValue ? code.getName() + " ***" : command;
                    LOGGER.debug(logContext, toLog);
                }
                value = eval.execute(context, args);
            }
        }

        if (value == null) {
            value = new ValueImpl();
        }
        return value;
    }

    private String stripLeadingAndTrailingQuotes(String str) {
        // remove leading and trailing double quotes
        if (str.startsWith("\"") && str.endsWith("\"") && str.indexOf("\"", 1) == (str.length() - 1)) {
            str = str.substring(1, str.length() - 1); // Strip off the quotes
        }

        // remove leading and trailing single quotes
        if (str.startsWith("'") && str.endsWith("'") && str.indexOf("'", 1) == (str.length() - 1)) {
            str = str.substring(1, str.length() - 1); // Strip off the quotes
        }
        return str;
    }

    private List<String> getProcessArguments(final ProcessCode code, String command) throws ARException {
        int index = ProcessCodeEvaluator.getEndIndexOfNextArg(command);
        List<String> args = new ArrayList<String>();

        int min, max, numArgs;
        min = code.getMinArguments();
        max = code.getMaxArguments();
        numArgs = 0;

        if (code == ProcessCode.None) {
            // entire command string is a single process.
            args.add(command);
            return args;
        }

        if (code == ProcessCode.SecurityFilter) {
            // should be a single argument.
            if (index < command.length()) {
                String rest = command.substring(index + 1, command.length()).trim();
                args.add(rest);
                numArgs++;
            }
        } else if (code == ProcessCode.ConfirmPassword) {
            // should be a single argument.
            if (index < command.length()) {
                String rest = command.substring(index + 1, command.length()).trim();
                args.add(stripLeadingAndTrailingQuotes(rest));
                numArgs++;
            }
        } else if (code == ProcessCode.URLSafeEncode) {
            // should have 1 or two arguments (optional boolean value) 
            if (index < command.length()) {
                String rest = command.substring(index + 1, command.length()).trim();
                if (rest != null) {
                    String trueStr = String.valueOf(true);
                    String falseStr = String.valueOf(false);
                    if (rest.length() > trueStr.length() && rest.endsWith(trueStr)) {
                        String inputStr = rest.substring(0, (rest.length() - trueStr.length()) - 1);
                        args.add(inputStr);
                        args.add(trueStr);
                        numArgs += 2;
                    } else if (rest.length() > falseStr.length() && rest.endsWith(falseStr)) {
                        String inputStr = rest.substring(0, (rest.length() - falseStr.length()) - 1);
                        args.add(inputStr);
                        args.add(falseStr);
                        numArgs += 2;
                    } else {
                        args.add(rest);
                        numArgs++;
                    }
                }
            } 
        } else {
            if (index < command.length()) {
                // strip off the command, leaving us with the "REST" of the string.
                String rest = command.substring(index + 1, command.length()).trim();
                index = ProcessCodeEvaluator.getEndIndexOfNextArg(rest);

                while (index > -1 && index <= rest.length()) {
                    // Determine whether the substring we are going to parse is surrounded with quotes or not.
                    // this is required to prevent the removal of inner escaping server chars, i.e., "This\"
                    boolean withinQuotes = false;
                    if (rest.length() > index && (rest.charAt(index) == '"' || rest.charAt(index) == '\'')) {
                        withinQuotes = true;
                    }

                    String rawArg = null;
                    if (rest.length() > index) {
                        rawArg = rest.substring(0, index + 1);
                    } else {
                        rawArg = rest.substring(0, index);
                    }
                    String processedArg = stripLeadingAndTrailingQuotes(rawArg);
                    withinQuotes = !rawArg.equals(processedArg);

                    // Remove escaping backslashes from unquoted arguments unless the argument
                    // is one whose escaping must be kept.
                    int backSlashIndex = processedArg.indexOf("\\");
                    if (backSlashIndex != -1 && !withinQuotes && !code.isArgumentEscaped(numArgs + 1)) {
                        int firstDoulbeQuote = processedArg.indexOf("\"");
                        if (firstDoulbeQuote == -1 || backSlashIndex <= firstDoulbeQuote
                                || processedArg.indexOf("\"", backSlashIndex) == -1) {
                            // we don't process "\" as the escaping character if it follows a double quote
                            // and the string contains another double quote after the "\"

                            processedArg = processedArg.replaceAll("\\\\", "");
                        }
                    }

                    processedArg = processedArg.trim();

                    args.add(processedArg);
                    numArgs++;

                    if (index < rest.length()) {
                        // Move ahead and process the next argument.
                        rest = rest.substring(index + 1, rest.length()).trim();
                        if ((max > 0) && (numArgs + 1 == max)) {
                            // Only the last argument remains, so all of the remaining text
                            // (even if delimited by white space) is processed as its value.
                            index = rest.length();
                        } else {
                            index = ProcessCodeEvaluator.getEndIndexOfNextArg(rest);
                        }
                    } else {
                        index = -1;
                    }
                }
            }
        }

        if (numArgs < min) {
            if (numArgs != (min - 1) || !code.isLastArgumentOptional()) {
                switch (code) {
                case Qual:
                case ParseQualFilter:
                case ApproveJoin:
                case NameToId:
                case IdToName:
                case ValSFields:
                case FmtQual:
                case FmtQualFltr:
                case FmtValSFld:
                case DetsigJoin:
                case ParseQual_L:
                case FmtQual_L:
                case NameToId_L:
                case IdToName_L:
                case FmtQualId:
                case GetFormAlias:
                case GetFormName:
                case ApproveJoin_2:
                case DetsigJoin_2:
                case QueryDelete:
                case GetLocaleVuiid:
                    if (numArgs == 0) {
                        throw new ARException(2, 4555);
                    }
                case ParseQualSFields:
                case FmtQualSFld:
                case QualSFields_L:
                    if (numArgs == 0) {
                        throw new ARException(2, 4557);
                    }
                case DeleteEntry:
                case BusTimeAdd:
                case BusTimeDiff:
                case BusTimeSubt:
                case BusTime2Add:
                case BusTime2Diff:
                case BusTime2AssocSubt:
                case BusTime2AssocNextWindow:
                case BusTime2AssocFreeWindow:
                case BusTime2FreeWindow:
                case BusTime2AssocAdd:
                case BusTime2AssocDiff:
                    if (numArgs == 0) {
                        // treat this as if the user passed in "".
                        args.add("");
                        return args;
                    }
                }

                // Insufficient number of arguments for the Built-In Process command
                throw new ARException(2, 440, code.getName());
            } else {
                args.add("");
            }
        }
        return args;
    }

    private LogContext getLogContext(WorkflowExecutorContext context) {
        LogContext logContext;
        if (context != null) {
            logContext = context.getCallContext();
        } else {
            logContext = ThreadLocalStorage.getLogContext();
        }
        return logContext;
    }

    /**
     * @param code
     * @param commandWithArgs
     * @throws ARException
     */
    private boolean isWhiteListedCommand(ProcessCode code, String commandWithArgs) throws ARException {
        if(code != null && code != ProcessCode.None){
            return true;// Internally supported Run Process Commands are allowed 
        }
        if(StringUtils.isEmpty(commandWithArgs)){
            return true;// No command to execute
        }
        if(configurator == null){
            return true;
        }
        WorkflowConfiguration workflowConfiguration = configurator.getConfiguration(WorkflowConfiguration.class);
        List<String> whiteListedCommands = workflowConfiguration.getWhiteListOfRunProcessCommands();
        if (whiteListedCommands.isEmpty()) {
            return false;// No Whitelisted run process commands configured
        }
        String actualCommand = null;
        if (commandWithArgs.startsWith("\"")) {
            // try finding the ending of the first double quote
            int indexOf = commandWithArgs.indexOf("\"", 1);
            actualCommand = commandWithArgs.substring(0, indexOf + 1);
        } else { // no double quotes
            int argStartIndex = commandWithArgs.indexOf(" ");
            if (argStartIndex == -1) {
                actualCommand = commandWithArgs;
            } else {
                actualCommand = commandWithArgs.substring(0, argStartIndex);
            }
        }
        return whiteListedCommands.contains(actualCommand);
    }

}
