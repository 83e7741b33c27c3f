/*
 * Runs a command that builds a CSV report of property differences. It reads a JAXB diff report and
 * takes the first customization of type "modification". execute logs in to the source server and,
 * when destination options are given, to a destination server, and stores both sessions in the
 * command reference under "srcServer" and "dstServer". performOperation then creates the output
 * file with its header row and passes each Objects entry of that customization to
 * InvalidPropCollector, ValidPropCollector or both, chosen by option M. Both collectors write
 * through one shared BufferedWriter, which is closed at the end. main either parses arguments or
 * prompts for them, then calls execute.
 */
package com.zaldetra.arsys.artools.bpcuhelper;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARConnection;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.JAXBHandler;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.artools.ccu.jaxb.Customization;
import com.zaldetra.arsys.artools.ccu.jaxb.DiffReport;
import com.zaldetra.arsys.artools.ccu.jaxb.Objects;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * BPCUReportHelper class used to extract invalid and valid Property differences
 * It takes diff report file as input and extracts all diff properties from server
 * and logs those in CSV format
 */
public class BPCUReportHelper extends ARAbstractCommand
{

    /**
     * Static so that main can log through it as well as the instance methods; all output goes to
     * the "artools" logger.
     */
    static ARLogger logger = ARLogger.getLogger("artools");

    /**
     * Builds the option schema from a source part (lowercase letters, plus "sm") and a destination
     * part (uppercase letters, plus "SM"). T, R and M, which this class reads with
     * getParameterIntValue, are marked "#"; the options read as strings are marked "*".
     */
    public BPCUReportHelper()
    {

        /*
		 * P: dest-pwd A: dest-authstring s: source R: dest-rpcnumber
		 * F: diff file O: csv output M: Mode
		 */

        String schema = "";

        commandName = "bpcuhelper";

        String srcSchema = "u*,p*,x*,a*,t#,r#,l*,sm*";
        String dstSchema = "U*,P*,X*,A*,T#,R#,F*,O*,M#,SM*";

        // Joining the two parts with a comma gives
        // "u*,p*,x*,a*,t#,r#,l*,sm*,U*,P*,X*,A*,T#,R#,F*,O*,M#,SM*", which is handed to the
        // superclass.
        StringBuffer sbBuff = new StringBuffer(srcSchema);
        sbBuff.append(",");
        sbBuff.append(dstSchema);

        schema = sbBuff.toString();
        super.setSchema(schema);
    }

    @Override
    public boolean execute(ParameterMap l_ParamsMap) throws ARToolsException
    {

        logger.debug("Started command execution");

        this.parameterMap = l_ParamsMap;

        ARServerUser srcServerUser = null;
        ARServerUser dstServerUser = null;
        try
        {

            // Index 0 selects the source connection built from the lowercase options.
            srcServerUser = ARCommandHelper.getInstance().getARConnection(l_ParamsMap, 0).getServerUser();
            // Lowercase "sm" controls the source session and uppercase "SM" controls the
            // destination session in getDstConnection. The match ignores case, so "Overlay"
            // selects overlay groups "1" and "BASE" selects "-1". Any other value, or no value,
            // leaves the session's groups as they are.
            String l_Mode = l_ParamsMap.getParameterStringValue("sm") ;
            if (l_Mode != null && l_Mode.equalsIgnoreCase("overlay")){
            	srcServerUser.setDesignOverlayGroup("1");
				srcServerUser.setOverlayGroup("1");
            }
            else if (l_Mode != null && l_Mode.equalsIgnoreCase("base"))
            {
                srcServerUser.setDesignOverlayGroup("-1");
				srcServerUser.setOverlayGroup("-1");
            }
            // The overlay groups are set before login is called.
            srcServerUser.login();

            ARCommandReference commandRef = getReference();
            commandRef.setCommandReference("srcServer", srcServerUser);

            // Returns null when -X or -U is missing, and then only the source session is logged in
            // and registered.
            dstServerUser = getDstConnection(l_ParamsMap, 0);
            if (dstServerUser != null)
            {
                dstServerUser.login();
                commandRef.setCommandReference("dstServer", dstServerUser);
            }
            
            // performOperation either returns true or throws. Any exception from the steps above,
            // including an ARToolsException, is wrapped in a new ARToolsException.
            return performOperation(l_ParamsMap);
        }
        catch (Exception e)
        {
        	logger.error("Failed to execute command. " + e);
            throw new ARToolsException(e);
        }
    }

    /**
     * performOperation is the main function of this class
     * 
     * @param l_ParamsMap
     * @return boolean
     * @throws ARToolsException
     */
    private boolean performOperation(ParameterMap l_ParamsMap) throws ARToolsException
    {
        String outDirPath = null;
        BufferedWriter writer = null;
        Object srcServer = null;
        try
        {
            ARCommandReference commandRef = getReference();

            // Option O is read with a char key. A missing or empty value falls back to the default
            // output directory constant.
            outDirPath = l_ParamsMap.getParameterStringValue('O');

            if (outDirPath == null || outDirPath.length() == 0)
            {
                outDirPath = BPCUHelperConstants.outDirectory;
            }

            File outDir = new File(outDirPath);
            // The result of mkdirs is not checked. An existing directory is fine, and any failure
            // to create one shows up only when the file is opened.
            outDir.mkdirs();

            // Example: an output directory D and a timestamp string S give "D" + separator +
            // "PropertyValueDiffs_S.csv".
            String fileName = BPCUHelperConstants.outFileName + "_" + this.getTimestamp()
                    + BPCUHelperConstants.outFileExtension;

            String fullFilePath = outDirPath + File.separator + fileName;
            // The full path is stored as the "outpath" reference, so it can be read after the
            // command finishes.
            commandRef.setCommandReference("outpath", fullFilePath);

            // creates the file and writes the header to it
            writer = this.creatFileConnection(fullFilePath);

            // loadDiffReport throws if option F is missing, empty or names a file that does not
            // exist. The cast assumes the XML root unmarshals to DiffReport; any other type raises
            // an exception that the catch below rewraps.
            Object argObj = this.loadDiffReport(l_ParamsMap.getParameterStringValue('F'));

            DiffReport objDiffReport = (DiffReport) argObj;

            // Only the first customization whose type is "modification" is used; later ones are
            // ignored.
            Customization modification = null;
            for (Customization customization : objDiffReport.getCustomization())
            {
                if (customization.getType().equals("modification"))
                {
                    modification = customization;
                    break;
                }
            }

            if (modification == null)
            {
                // This exception is caught by the method's own catch, so the caller sees
                // "BPCUHelper failed to execute command , Diff report contains no customization of
                // type modification".
                throw new ARToolsException("Diff report contains no customization of type modification");
            }

            // Now modification has value set here , we can process that node to
            // find invalid Objects that have to be set

            int iMode = l_ParamsMap.getParameterIntValue('M');
            // The two tests are independent: M=0 runs only the invalid pass, M=1 runs only the
            // valid pass, and M=2 runs both. Any other value, for example 3, also runs both,
            // because it is neither 0 nor 1.
            if (iMode != 1)
            {
                // The collector is built around the writer that already holds the header. In mode
                // 2 every invalid-property row is written before any valid-property row.
                InvalidPropCollector invSrvObjsPropCollector = new InvalidPropCollector(writer);

                for (Objects invSrvObjs : modification.getObjects())
                {
                    logger.info("Processing object of type - " + invSrvObjs.getType());
                    invSrvObjsPropCollector.processInvalidObj(invSrvObjs.getServerObject(), invSrvObjs.getType());
                    logger.info("completed processing of object - " + invSrvObjs.getType());

                }
            }

            if (iMode != 0)
            {

                // The valid pass walks the same modification objects again from the start, with
                // its own collector on the same writer.
                ValidPropCollector validSrvObjsPropCollect = new ValidPropCollector(writer);
                for (Objects invSrvObjs : modification.getObjects())
                {
                    logger.info("Processing object of type - " + invSrvObjs.getType());
                    validSrvObjsPropCollect.processValidObj(invSrvObjs.getServerObject(), invSrvObjs.getType());
                    logger.info("completed processing of object - " + invSrvObjs.getType());

                }

            }
            // Closing the BufferedWriter flushes the rows buffered in memory to the file, so this
            // has to run after both passes.
            this.closeFile(writer);
            boolean bSts = true;
            logger.info("Output file is stored at location : " + fullFilePath);
            return bSts;
        }
        catch (Exception e)
        {
            int i = 0;
            // Only the message of the original exception is kept; its type and stack trace are not
            // chained to the new exception.
            throw new ARToolsException("BPCUHelper failed to execute command , " + e.getMessage());
        }
    }

    /**
     * writeFileHeader
     * 
     * @param l_os
     * @param fullFilePath
     * @throws ARToolsException
     */
    public void writeFileHeader(BufferedWriter l_os, String fullFilePath) throws ARToolsException
    {
        // Writes one header line of six comma-separated columns. A null writer is only logged as
        // an error, so no header is written and no exception is thrown.
        logger.debug("Starting execution of writeFileHeader()");

        StringBuilder tempBuff = new StringBuilder();

        try
        {

            if (l_os != null)
            {
                // The resulting line is "Server Name,Object Type,Object Name,Object
                // Parent,Property Type,Object Properties".
                tempBuff.append("Server Name" + ",");
                tempBuff.append("Object Type" + ",");
                tempBuff.append("Object Name" + ",");
                tempBuff.append("Object Parent" + ",");
                tempBuff.append("Property Type" + ",");
                tempBuff.append("Object Properties");
                l_os.write(tempBuff.toString());
                l_os.newLine();
            }
            else
            {
                logger.error("Failed to log header - file connection not available");
            }

        }
        catch (Exception e)
        {
            throw new ARToolsException("Unable to write header to file - " + fullFilePath + ", " + e);
        }

        logger.debug("Finished up with execution of writeFileHeader()...");
    }

    /**
     * closeFile
     * 
     * @param l_os
     */
    public void closeFile(BufferedWriter l_os)
    {
        // Close failures are logged rather than thrown, so the command can still report success
        // after a failed close.
        logger.debug("Starting execution of closeFile()");
        try
        {

            if (l_os != null)
            {
                l_os.close();
                l_os = null;
            }
        }
        catch (Exception e)
        {
            logger.error("Unable to close file, " + e);
        }
        logger.debug("Finished up with execution of closeFile()...");
    }

    private Object loadDiffReport(String filePath) throws ARToolsException
    {
        Object reportObj = null;
        try
        {
            logger.debug("Loading diff report file : " + filePath);
            // Missing, empty and nonexistent paths are all rejected. The catch below rewraps this
            // exception, so the message reads "Unable to load diff report file : Diff report is
            // not specified/exists -<path>".
            if (filePath == null || filePath.length() == 0 || (!new File(filePath).exists()))
            {
                throw new ARToolsException("Diff report is not specified/exists -" + filePath);
            }
            // The handler is built from the JAXB context path constant, so the report must match
            // the classes in that package.
            JAXBHandler jaxbHandler = new JAXBHandler(BPCUHelperConstants.contextPath);
            reportObj = jaxbHandler.readXML(new File(filePath));
            logger.debug("Diff report loaded successfully");
            return reportObj;
        }
        catch (Exception e)
        {
            throw new ARToolsException("Unable to load diff report file : " + e.getMessage());
        }
    }

    private BufferedWriter creatFileConnection(String fileName) throws ARToolsException
    {
        // Returns a writer that already holds the header line, so callers must not write another
        // header.
        logger.debug("Starting execution of creatFileConnection()");
        File resultFile = null;
        FileWriter fWriter = null;
        BufferedWriter bWriter = null;
        try
        {
            logger.info("Creating file : - " + fileName);
            resultFile = new File(fileName);
            // An existing file at the path is replaced. If it cannot be deleted, the method stops
            // instead of writing over the existing file.
            if (resultFile.exists())
            {
                // delete existing file
                if (!resultFile.delete())
                {
                    throw new ARToolsException("Output file already exists - " + fileName);

                }
            }
            // Append mode is set, but the file was deleted just before, so writing starts in an
            // empty file.
            fWriter = new FileWriter(resultFile, true);
            bWriter = new BufferedWriter(fWriter);
            // write header to file
            this.writeFileHeader(bWriter, fileName);
        }
        catch (Exception e)
        {
            throw new ARToolsException("Unable to creat file :- " + fileName + ", " + e);
        }
        logger.debug("Finished up with execution of creatFileConnection()...");
        return bWriter;
    }

    @SuppressWarnings("unused")
    private ARServerUser getDstConnection(ParameterMap l_ParamsMap, int p_indentation) throws ARToolsException
    {
        // Builds the destination session from the uppercase options. It returns null when the
        // destination is not requested, and throws when the requested options are unusable.
        ARServerUser dstServerUser = null;
        ARCommandReference commandRef = getReference();
        String dstServer = null;
        String dstPwd = null;
        String dstUser = null;
        String dstAuthString = null;
        int dstTcpPort = 0;
        int dstRqpNum = 0;
        try
        {
            // Both -X and -U must be present to use a destination. Otherwise "singleServer" is set
            // to false and null is returned, unless the command reference is unavailable, in which
            // case the method throws.
            if ((!l_ParamsMap.containsParameter('X')) || (!l_ParamsMap.containsParameter('U')))
            {
                boolean ssFlag = false;
                if (commandRef != null)
                {
                    commandRef.setCommandReference("singleServer", ssFlag);
                    return dstServerUser;
                }
                else
                {
                    throw new ARToolsException("Unable to retrieve command reference.");
                }

            }

            /** Get server name */
            dstServer = l_ParamsMap.getParameterStringValue('X') == null ? "" : l_ParamsMap
                    .getParameterStringValue('X');

            /** Get user password */
            dstPwd = l_ParamsMap.getParameterStringValue('P') == null ? "" : l_ParamsMap
                    .getParameterStringValue('P');

            /** Get port number */
            dstTcpPort = l_ParamsMap.getParameterIntValue('T');

            /** Get user name */
            dstUser = l_ParamsMap.getParameterStringValue('U') == null ? "" : l_ParamsMap
                    .getParameterStringValue('U');

            /** Get auth string */
            dstAuthString = l_ParamsMap.getParameterStringValue('A') == null ? ""
                    : l_ParamsMap.getParameterStringValue('A');

            /** Get RPC number */
            dstRqpNum = l_ParamsMap.getParameterIntValue('R');

            // The values were already defaulted to "" above, so these checks mainly catch -X or -U
            // given with an empty value. The password and auth string may stay empty.
            if ((dstServer == null) || (dstServer.length() == 0))
            {
                throw new ARToolsException("Destination server is not specified");
            }
            if ((dstUser == null) || (dstUser.length() == 0))
            {
                throw new ARToolsException("User name for destination server is not specified.");
            }
            // pwd/authstring can be null

            dstServerUser = ARConnection.createARConnection(dstServer, dstUser, dstPwd, dstAuthString, dstTcpPort,
                    dstRqpNum, p_indentation).getServerUser();
            String l_Mode = l_ParamsMap.getParameterStringValue("SM") ;
            if (l_Mode != null && l_Mode.equalsIgnoreCase("overlay")){
            	dstServerUser.setDesignOverlayGroup("1");
				dstServerUser.setOverlayGroup("1");
            }
            else if (l_Mode != null && l_Mode.equalsIgnoreCase("base"))
            {
                dstServerUser.setDesignOverlayGroup("-1");
				dstServerUser.setOverlayGroup("-1");
            }
        }
        catch (Exception e)
        {
            // Validation errors above are also caught here, so their message is prefixed with
            // "Enable to connect destination server, ".
            throw new ARToolsException("Enable to connect destination server, " + e);
        }
        // Reached only when a destination session was built; here the flag is set to true.
        commandRef.setCommandReference("singleServer", true);
        return dstServerUser;
    }

    @Override
    public boolean isSupported(ARServerUser l_servUser) throws ARToolsException
    {
        int i = 0;
        try
        {
            boolean status;
            // Non-administrators get false with an info message. For administrators the call also
            // switches the session to the admin RPC queue as a side effect.
            if (!l_servUser.isAdministrator())
            {
                logger.info("Must be an Administrator to update IDs");
                status = false;
            }
            else
            {
                l_servUser.useAdminRpcQueue();
                status = true;
            }
            return status;
        }
        catch (ARException e)
        {
            throw new ARToolsException(e);
        }
    }

    @Override
    public ParameterMap acceptParameters() throws ARToolsException
    {
        logger.debug("Accepting parameters from user");
        try
        {
            String args = "";
            // Reads all options as one line from the prompt. processCommand stores the result in
            // the inherited parameterMap field, which is also returned.
            args = InputReader.getString("\nArguments : ", null);
            parameterMap = processCommand(args);
        }
        catch (Exception e)
        {
            throw new ARToolsException(e);
        }

        return parameterMap;
    }

    @Override
    public String printUsage()
    {
        // The text covers only options that the constructor's schema accepts. The defaults it
        // states come from the help text itself; performOperation applies no default for M.
        StringBuffer options = new StringBuffer();
        options.append("Usage: BPCUHelper\n");
        options.append("Source Parameters : \n");
        options.append("\t[-u user] [-p password] [-a authString]"
                + "[-x server] [-t tcpPort] [-r rpc number]\n");
        options.append("\nDestination Parameters : \n");
        options.append("\t[-U user] [-P password] [-A authString]"
                + "[-X server] [-T tcpPort] [-R rpc number]\n");
        options.append("\n\t[-F Path to diff report file] ");
        options.append("[-O CSV output path] ");
        options.append("[-M Mode 0(invalid)|1(valid)|2(both) "
                + " Default mode is = 0]\n");
        options.append("\t[-sm Server Mode for Source Server (base | overlay). Default is BASE]\n");
        options.append("\t[-SM Server Mode for Destination Server (base | overlay). Default is BASE]\n");

        return new String(options);
    }

    /**
     * @return timestamp text used in the output file name
     */
    private String getTimestamp()
    {
        String formatedTstamp = "";

        // The calendar is set from the current time to get the year, month and day fields.
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        Date date = new Date();
        gregorianCalendar.setTime(date);

        int year = gregorianCalendar.get(Calendar.YEAR);
        int month = gregorianCalendar.get(Calendar.MONTH) + 1; // Java month
                                                               // starts with 0
                                                               // so adding 1
        int day = gregorianCalendar.get(Calendar.DATE);

        Timestamp tstamp = new Timestamp(new Date());
        long tStampVal = tstamp.getValue();

        // The parts are joined without zero padding, so month 3 and day 7 add "37" after the year,
        // followed by "_" and the Timestamp value.
        formatedTstamp = "" + year + month + day + "_" + tStampVal;

        return formatedTstamp;
    }

    /**
     * @param args command line arguments
     */
    public static void main(String[] args)
    {
        // The command is registered in the shared context before any parameters are read.
        IARCommand command = new BPCUReportHelper();
        ARCommandContext context = ARCommandContext.getInstance();
        ParameterMap params = command.getParameterMap();
        context.setCommandInContext(command);
        OutputWriter outputWriter = command.getOutputWriter();
        try
        {

            ParameterMap parameterMap;
            // With no arguments the usage text is shown and the options are read interactively;
            // otherwise the argument array is parsed directly.
            if (args.length == 0)
            {
                outputWriter.driverPrintPrompt(command.printUsage());
                parameterMap = command.acceptParameters();
            }
            else
            {
                parameterMap = command.processCommand(args);
            }

            boolean bSts = command.execute(parameterMap);
            if (bSts)
            {
                logger.info("Execution completed successfully");
            }
            else
            {
                logger.info("Execution completed with some error.. ");
            }
        }
        catch (ARToolsException e)
        {
            // Failures are only logged and main returns normally; it does not set an exit status.
            logger.error(e.getMessage());
            return;
        }
    }
}
