/*
 * Changes the ids of forms, fields, views and groups on an AR server, either one at a time or in
 * bulk from a file. main builds the command through the factory and registers it in the shared
 * context. It then fills a ParameterMap, by prompting when there are no arguments or by parsing
 * them otherwise, and calls execute. execute connects, seeds the reference map, and hands off to
 * performUpdateOperation, which first calls isSupported and then dispatches on the "c" code to
 * ChangeFormId, ChangeFieldId, ChangeViewId or ChangeGroupId. The parameterMap and outputWriter
 * fields come from the superclass and are shared by these steps.
 */
package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.DBInfo;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

public class ARChangeIdCommand extends ARAbstractCommand
{
    /**
     * Client type sent with the connection request in execute.
     */
    public static int CLIENT_TYPE = 4009;

    private static ARLogger logger = ARLogger.getLogger(ARChangeIdCommand.class);

    /**
     * Entry point: with no arguments the user is asked for everything, otherwise the arguments are
     * parsed; either way the resulting map goes to execute.
     */
    public static void main(String[] args)
    {
        // The factory returns this command behind the IARCommand interface, so main uses only
        // interface methods.
        IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_ARCHGID);
        ARCommandContext context = ARCommandContext.getInstance();
        // Acquires the parameter map...
        ParameterMap parameterMap = command.getParameterMap();
        // Stores the command instance into current context.
        context.setCommandInContext(command);
        OutputWriter outputWriter = command.getOutputWriter();

        try
        {
            // An empty argument array means interactive use: the usage text is shown first, then
            // acceptParameters asks whether to type a command line or answer prompts.
            if (args.length == 0)
            {
                // Prints the command usage since command is interactive...
                outputWriter.driverPrintPrompt(command.printUsage());
                // Accepts the parameters from user...
                parameterMap = command.acceptParameters();
            }
            else
            {
                // Process the command arguments...
                parameterMap = command.processCommand(args);
            }
            
            // A false result is only logged; it does not change how main exits.
            boolean success = command.execute(parameterMap);
            if (success)
            {
                logger.info("*** Change Id operation completed successfully");
            }
            else
            {
                logger.info("*** !! Change Id operation failed !!!");
            }
            // Prints the prompt for command line interface...
            outputWriter.driverPrintPrompt("");
        }
        catch (ARToolsException ex)
        {
            // An ARToolsException from parameter handling or execution is printed here, and main
            // then ends without printing the closing prompt.
            ex.printStackTrace();
        }

    }

    /**
     * Builds the option schema that processCommand uses to parse arguments. The groups are joined
     * with commas into one string, such as "q,o,x*,u*,...,F*".
     */
    public ARChangeIdCommand()
    {
        // Sets the command name in super class...
        commandName = "archgid";

        String generic = "q,o";
        String server = "x*,u*,p*,a*,t#,r#";
        String time = "N#,L#,X#";// normal, long, extra-long timeout

        // Options read later by performUpdateOperation: c command code, s form name, f field id, v
        // view id, g group id, y row-level flag, i new id, F bulk file. "y" has no suffix and is
        // read as a boolean.
        String chgoptions = "c*,s*,f*,v*,g*,y,i#,F*";

        StringBuffer sb = new StringBuffer(generic);
        sb.append(",");
        sb.append(server);
        sb.append(",");
        sb.append(time);
        sb.append(",");
        sb.append(chgoptions);

        // Sets the schema...
        setSchema(sb.toString());

    }

    // This method is used to accept paramters from user in case of interactive
    // command...
    private void acceptCommandParameters(ParameterMap parameterMap) throws ARException
    {
        // Fills the map from prompts, mirroring the options a command line would give. "c" is
        // always added, even for an unknown code, so the later dispatch can reject it.
        Parameter parameter = null;
        boolean isCorrectCommandCode = true;
        // The number typed is used directly as the command code, because menu choices 1 to 4 equal
        // AR_CHG_OPERATION_FORM through AR_CHG_OPERATION_GROUP. For example, typing 3 selects
        // AR_CHG_OPERATION_VUI, so the form prompt and then the VUI prompt follow.
        int codeOperation = selectOperation();
        parameter = new Parameter();
        parameter.setOption("c");
        parameter.setValue(codeOperation);
        parameter.setType(Parameter.ParameterType.INTEGER);
        parameterMap.addParameter(parameter);

        switch (codeOperation)
        {
            // Form change: only the form name is needed here; its current id is looked up on the
            // server later.
            case ARChgIdCommandCodes.AR_CHG_OPERATION_FORM:
            {
                String formName = InputReader.selectForm();
                parameter = new Parameter();
                parameter.setOption("s");
                parameter.setValue(formName);
                parameter.setType(Parameter.ParameterType.STRING);
                parameterMap.addParameter(parameter);
                break;
            }
            // Field change: the form is chosen first because the field list offered depends on
            // that form.
            case ARChgIdCommandCodes.AR_CHG_OPERATION_FIELD:
            {
                String formName = InputReader.selectForm();
                parameter = new Parameter();
                parameter.setOption("s");
                parameter.setValue(formName);
                parameter.setType(Parameter.ParameterType.STRING);
                parameterMap.addParameter(parameter);
                int fieldId = InputReader.selectField(formName);
                parameter = new Parameter();
                parameter.setOption("f");
                parameter.setValue(fieldId);
                parameter.setType(Parameter.ParameterType.STRING);
                parameterMap.addParameter(parameter);
                break;
            }

            // View change: like the field case, the VUI is chosen from the views of the selected
            // form.
            case ARChgIdCommandCodes.AR_CHG_OPERATION_VUI:
            {
                String formName = InputReader.selectForm();
                parameter = new Parameter();
                parameter.setOption("s");
                parameter.setValue(formName);
                parameter.setType(Parameter.ParameterType.STRING);
                parameterMap.addParameter(parameter);
                int vuiid = InputReader.selectVUI(formName);
                parameter = new Parameter();
                parameter.setOption("v");
                parameter.setValue(vuiid);
                parameter.setType(Parameter.ParameterType.STRING);
                parameterMap.addParameter(parameter);
                break;
            }
            // Group change needs no form, only the group id.
            case ARChgIdCommandCodes.AR_CHG_OPERATION_GROUP:
            {
                int groupId = InputReader.selectGroup();
                parameter = new Parameter();
                parameter.setOption("g");
                parameter.setValue(groupId);
                parameter.setType(Parameter.ParameterType.STRING);
                parameterMap.addParameter(parameter);
                break;
            }
            // The bulk codes cannot be chosen from this menu, so any value other than 1 to 4 ends
            // up here and no new id is asked for.
            default:
            {
                isCorrectCommandCode = false;
                outputWriter.driverPrintPrompt("Invalid Operation code. Exiting from 'archgid' tool");
                break;
            }

        }

        // The new id is asked for only after a valid operation, so "i" is missing for an invalid
        // code. performUpdateOperation then reaches its default branch and returns false.
        if (isCorrectCommandCode)
        {
            // During accepting the parameter from user, allow user to input ids.
            int newId = acceptNewId();

            parameter = new Parameter();
            parameter.setOption("i");
            parameter.setValue(newId);
            parameter.setType(Parameter.ParameterType.INTEGER);
            parameterMap.addParameter(parameter);
        }

    }

    /**
     * Prompts once for the id to assign; nothing is checked here, as validation happens in the
     * Change* classes.
     */
    private int acceptNewId()
    {
        int newId = InputReader.getInt("Enter New ID : ");
        return newId;
    }
    
    /**
     * Repeats the mode prompt until the user types 1 or 2. Mode 1 takes a whole argument line and
     * parses it like command-line input. Mode 2 starts an empty map and fills it through the
     * prompts.
     */
    public ParameterMap acceptParameters() throws ARToolsException
    {
        try
        {
            int mode = 0;
            do
            {
                mode = InputReader.getInt("\nSelect Mode to run the tool - (1) Command (2) Interactive : ");
            }
            while (mode != 1 && mode != 2);

            if (mode == 1)
            {
                String args = InputReader.getString("Arguments : ", null);
                parameterMap = processCommand(args);
            }
            else
            {
                parameterMap = new ParameterMap();

                // Gets the context object...
                ARServerUser context = ARCommandHelper.getInstance().getContext();
                // When the helper holds no server context yet, the user is asked for login details
                // first; the returned server user is not kept here.
                if (context == null)
                {
                    InputReader.getARServerUser();
                    // You can use returned server user object to check
                    // permissions on ARS.
                }

                // accept command parameters from user...
                acceptCommandParameters(parameterMap);
            }
            return parameterMap;
        }
        catch (Exception e)
        {
            // Every failure, including ARException from the prompts, reaches the caller as
            // ARToolsException.
            throw new ARToolsException(e);
        }
    }

    /**
     * Stores the map in the inherited field before connecting, because the connection is built
     * from the server options in that same map (x, u, p, a, t and so on). Only ARException is
     * caught here; an ARToolsException from performUpdateOperation passes straight through.
     */
    public boolean execute(ParameterMap parameterMap) throws ARToolsException
    {
        this.parameterMap = parameterMap;

        ARServerUser serverUser;
        try
        {
            serverUser = ARCommandHelper.getInstance().getARConnection(parameterMap, CLIENT_TYPE).getServerUser();

            // Places entries into the reference map for later use...
            ARCommandReference reference = getReference();
            // These four references are overwritten on every execute call, so each run starts with
            // changeList null, bulkError 0 and maxFieldsInIndex 16.
            reference.setCommandReference("serverUser", serverUser);
            reference.setCommandReference("changeList", null);
            reference.setCommandReference("maxFieldsInIndex", 16);
            reference.setCommandReference("bulkError", 0);

            return performUpdateOperation(serverUser, parameterMap);

        }
        catch (ARException ae)
        {
            logger.error("Failed to execute command. " + ae);
            throw new ARToolsException(ae);
        }

    }

    // Method to check if the specified ARS system support the command.
    public boolean isSupported(ARServerUser serverUser) throws ARToolsException
    {
        // Called by performUpdateOperation().
        try
        {
            // check AdminOperation perm
            if (!serverUser.isAdministrator())
            {
                // The checks run in a fixed order, and the first failing one logs its reason and
                // returns false without querying the server further.
                logger.error("  **** Must be an Administrator to update IDs");
                return false;
            }

            // A null database type skips this check and is treated as supported; the match on
            // "Flat" is case-sensitive and matches anywhere in the type string.
            final DBInfo dbInfo = ARCommandHelper.getDBInfo(serverUser);

            // A Flat DB type means that AR Server is flat file based
            if ((dbInfo.getType() != null) && dbInfo.getType().contains("Flat"))
            {
                logger.error("  **** This utility cannot be used for flat file servers\n");
                return false;
            }
            // The version check comes last, after the permission and database checks have passed.
            final ARSystemInfo arSystemInfo = ARCommandHelper.getARSystemInfo(serverUser);
    
            if (!arSystemInfo.isValidARSystemVersion())
            {
                // Writes out error message...
                logger.error("  **** This utility cannot be used, since ARSystem Server version is not correct.\n");
                return false;
            }

            return true;
        }        
        catch (ARException ae)
        {
            throw new ARToolsException(ae);
        }

    }

    /** 
     * Change one or many IDs. 
     * @param serverUser - ARS
     * @param params - parameters
     * @return true if success
     */
    private boolean performUpdateOperation(ARServerUser serverUser, ParameterMap params) throws ARToolsException
    {
        // doOperation stays false when validateIds rejects the ids, so the caller sees failure
        // without any message from this method.
        boolean doOperation = false;
        //get commandcode
        int commandCode = params.getParameterIntValue("c");
        int userCommand = -1;

        try
        {
            // isSupported runs before any option is checked, so an unsupported server returns
            // false even if the options are also wrong.
            if (!isSupported(serverUser))
            {
                return false;
            }

            switch (commandCode)
            {
                case ARChgIdCommandCodes.AR_CHG_OPERATION_FORM:
                {
                    // Every single-id operation needs "i" first; a missing option prints a
                    // message, logs it at debug level and returns false.
                    if (!params.containsParameter("i"))
                    {
                        String message = "* Option Showing New ID Missing !!";
                        System.out.println(message);
                        logger.debug(message);
                        return false;
                    }
                    //get the new id
                    int newId = params.getParameterIntValue("i");

                    if (!params.containsParameter("s"))
                    {
                        String message = "* Option Showing Form Name Missing !!";
                        System.out.println(message);
                        logger.debug(message);
                        return false;
                    }
                    else
                    {
                        logger.info("* Change FORM id operation Started");
                        ChangeIdData chRec = new ChangeIdData();
                        chRec.setFormName(params.getParameterStringValue("s"));
                        // The old id is the form's current id fetched by name, so for a form
                        // change formId and oldId are the same value.
                        int oldId = ARSystemInfo.getInstance().getFormId(serverUser, chRec.getFormName());
                        chRec.setFormId(oldId);
                        chRec.setOldId(oldId);
                        chRec.setNewId(newId);
                        ChangeFormId chForm = new ChangeFormId();
                        // changeId runs only if validateIds accepts the operation code, form name,
                        // old id and new id together.
                        if (chForm.validateIds(ARChgIdCommandCodes.AR_CHG_OPERATION_FORM, chRec.getFormName(),
                            chRec.getOldId(), chRec.getNewId()))
                        {
                            doOperation = chForm.changeId(chRec);
                        }
                    }
                }
                    break;
                case ARChgIdCommandCodes.AR_CHG_OPERATION_FIELD:
                {
                    if (!params.containsParameter("i"))
                    {
                        String message = "* Option Showing New ID Missing !!";
                        System.out.println(message);
                        logger.debug(message);
                        return false;
                    }
                    //get the new id
                    int newId = params.getParameterIntValue("i");

                    // Both the form name and the field id are required; the form id is looked up
                    // so the field can be found within that form.
                    if (params.containsParameter("s") && params.containsParameter("f"))
                    {
                        logger.info("* Change FIELD id operation Started");
                        ChangeIdData chRec = new ChangeIdData();
                        chRec.setFormName(params.getParameterStringValue("s"));
                        int fid = ARSystemInfo.getInstance().getFormId(serverUser, chRec.getFormName());
                        chRec.setFormId(fid);
                        chRec.setNewId(newId);
                        chRec.setOldId(params.getParameterIntValue("f"));
                        ChangeFieldId chField = new ChangeFieldId();
                        if (chField.validateIds(ARChgIdCommandCodes.AR_CHG_OPERATION_FIELD, chRec.getFormName(),
                            chRec.getOldId(), chRec.getNewId()))
                        {
                            doOperation = chField.changeId(chRec);
                        }
                    }
                    else
                    {
                        String message = "* Option Showing Form Name or Field Id is Missing !!";
                        System.out.println(message);
                        logger.debug(message);
                        return false;
                    }

                    break;
                }
                case ARChgIdCommandCodes.AR_CHG_OPERATION_VUI:
                {
                    if (!params.containsParameter("i"))
                    {
                        String message = "* Option Showing New ID Missing !!";
                        System.out.println(message);
                        logger.debug(message);
                        return false;
                    }
                    //get the new id
                    int newId = params.getParameterIntValue("i");

                    // Same as the field case, but the old id comes from the "v" option.
                    if (params.containsParameter("s") && params.containsParameter("v"))
                    {
                        logger.info("* Change VIEW id operation Started");
                        ChangeIdData chRec = new ChangeIdData();
                        chRec.setFormName(params.getParameterStringValue("s"));
                        int fid = ARSystemInfo.getInstance().getFormId(serverUser, chRec.getFormName());
                        chRec.setFormId(fid);
                        chRec.setNewId(newId);
                        chRec.setOldId(params.getParameterIntValue("v"));
                        ChangeViewId chView = new ChangeViewId();
                        if (chView.validateIds(ARChgIdCommandCodes.AR_CHG_OPERATION_VUI, chRec.getFormName(),
                            chRec.getOldId(), chRec.getNewId()))
                        {
                            doOperation = chView.changeId(chRec);
                        }
                    }
                    else
                    {
                        String message = "* Option Showing Form Name or VUI Id is Missing !!";
                        System.out.println(message);
                        logger.debug(message);
                        return false;
                    }

                    break;
                }
                case ARChgIdCommandCodes.AR_CHG_OPERATION_GROUP:
                {
                    if (!params.containsParameter("i"))
                    {
                        String message = "* Option Showing New ID Missing !!";
                        System.out.println(message);
                        logger.debug(message);
                        return false;
                    }
                    //get the new id
                    int newId = params.getParameterIntValue("i");

                    // Group changes set no form name or form id and skip validateIds. Row-level
                    // security is passed through from the "y" flag.
                    if (params.containsParameter("g"))
                    {
                        boolean rls = params.getParameterBooleanValue("y");

                        logger.info("* Change GROUP id operation Started");
                        ChangeIdData chRec = new ChangeIdData();
                        chRec.setFormName(null);
                        chRec.setFormId(null);
                        chRec.setNewId(newId);
                        chRec.setOldId(params.getParameterIntValue("g"));
                        ChangeGroupId chGroup = new ChangeGroupId();
                        chGroup.setRowLevelSecurity(rls);
                        doOperation = chGroup.changeId(chRec);
                    }

                    else
                    {
                        String message = "* Option Showing Group Id is Missing !!";
                        System.out.println(message);
                        logger.debug(message);
                        return false;
                    }

                    break;
                }
                // Bulk operations take their ids from the file named by "F", so "i" is not
                // required. The ChangeIdDataList constructor gets false here and true for the
                // BULK2 code.
                case ARChgIdCommandCodes.AR_CHG_OPERATION_FIELD_BULK:
                {
                    if (params.containsParameter("F"))
                    {
                        String bulkfile = params.getParameterStringValue("F");
                        ChangeIdDataList chIdRec = new ChangeIdDataList(serverUser, bulkfile, false);
                        logger.info("* Change FIELD ID BULK operation Started");
                        ChangeFieldId chField = new ChangeFieldId();
                        doOperation = chField.changeIdBulk(chIdRec);

                    }
                    // not F option
                    else
                    {
                        String message = "* -F option is Missing !!";
                        System.out.println(message);
                        logger.debug(message);
                        return false;
                    }
                    break;
                }

                // Same as the field bulk case, except the ChangeIdDataList constructor gets true.
                case ARChgIdCommandCodes.AR_CHG_OPERATION_FIELD_BULK2:
                {
                    if (params.containsParameter("F"))
                    {
                        String bulkfile = params.getParameterStringValue("F");
                        ChangeIdDataList chIdRec = new ChangeIdDataList(serverUser, bulkfile, true);
                        logger.info("* Change FIELD ID BULK operation Started");
                        ChangeFieldId chField = new ChangeFieldId();
                        doOperation = chField.changeIdBulk(chIdRec);

                    }
                    // not F option
                    else
                    {
                        String message = "* -F option is Missing !!";
                        System.out.println(message);
                        logger.debug(message);
                        return false;
                    }
                    break;
                }
                // View bulk operation, built the same way as the field bulk case with false passed
                // to ChangeIdDataList.
                case ARChgIdCommandCodes.AR_CHG_OPERATION_VUI_BULK:
                {
                    if (params.containsParameter("F"))
                    {
                        String bulkfile = params.getParameterStringValue("F");
                        ChangeIdDataList chIdRec = new ChangeIdDataList(serverUser, bulkfile, false);
                        logger.info("* Change VIEW ID BULK operation Started");
                        ChangeViewId chView = new ChangeViewId();
                        doOperation = chView.changeIdBulk(chIdRec);

                    }
                    // not F option
                    else
                    {
                        String message = "* -F option is Missing !!";
                        System.out.println(message);
                        logger.debug(message);
                        return false;
                    }
                    break;
                }

                // View bulk operation with true passed to ChangeIdDataList.
                case ARChgIdCommandCodes.AR_CHG_OPERATION_VUI_BULK2:
                {
                    if (params.containsParameter("F"))
                    {
                        String bulkfile = params.getParameterStringValue("F");
                        ChangeIdDataList chIdRec = new ChangeIdDataList(serverUser, bulkfile, true);
                        logger.info("* Change VIEW ID BULK operation Started");
                        ChangeViewId chView = new ChangeViewId();
                        doOperation = chView.changeIdBulk(chIdRec);

                    }
                    // not F option
                    else
                    {
                        String message = "* -F option is Missing !!";
                        System.out.println(message);
                        logger.debug(message);
                        return false;
                    }
                    break;
                }
                // Reached by any code not listed, including AR_CHG_OPERATION_NONE (0).
                default:
                {
                    // wrong command
                    String message = "* Option (-c) showing Command code is WRONG !!";
                    logger.debug(message);
                    System.out.println(message);
                    return false;
                }
            }

            // Returns false when the ids fail validation, otherwise the result reported by the
            // matching Change* class.
            return doOperation;
        }
        catch (ARToolsException ae)
        {
            // Any ARToolsException raised above is passed on to the caller inside a new
            // ARToolsException.
            throw new ARToolsException(ae);
        }
    }

    // Method to print the usage of the command.
    public String printUsage()
    {
        // The usage text does not list the numeric values for -c; those are the constants in
        // ARChgIdCommandCodes.
        return new String(
            "Usage: archgid\n\t[-c commandCode] [-i newId]\n\t[-s form] |\n\t[[-s form [-f field id]]] |\n\t[[-s form [-v VUIID]] ] | \n\t[-g groupID [-y]] | \n\t[-F file name that contains field or view ids to change for bulk operation]] \n\t[-u user] [-p password] [-a authString]\n\t[-x server] [-t tcpPort]\n\t[-N normalTimeout] [-L longTimeout] [-X extraLongTimeout] \n");
    }

    /**
     * Shows the four single-id operations and returns whatever integer is typed, with no range
     * check. An out-of-range value is handled by the default branch in acceptCommandParameters.
     */
    private int selectOperation()
    {
        StringBuffer sb = new StringBuffer("Enter Change ID operation code :");
        sb.append("\n 1. Form Id");
        sb.append("\n 2. Field Id");
        sb.append("\n 3. VUI Id");
        sb.append("\n 4. Group Id");
        sb.append("\nChoice [1-4] : ");
        int selection = InputReader.getInt(sb.toString());
        return selection;
    }

}
