package com.zaldetra.arsys.artools.arexport;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The <code>ARExport</code> class is the command for exporting data from the
 * specified AR<i>System</i> form.
 *
 */
public class ARExport extends ARAbstractCommand {

    /**
     * Initialize the logger.
     */
    private static ARLogger logger = ARLogger
            .getLogger("artools");

    private ARCommandReference reference = null;

    /**
     * The default constructor, obtains the command reference, sets the
     * accepted parameter schema and the command name.
     */
    public ARExport() {
        // The reference carries the server user, the file separator and the delimiter between this
        // command and its helpers.
        reference = getReference();
        commandName = "arexport";
        // Entries marked # are read below with getParameterIntValue (T, timestamp, o); those
        // marked * are read as strings.
        String commonParam = "u*,p*,x*,a*,t#,locale*,L*,timeout*";

        String nonCommonparam = "form*, datafile*, q*, type*, e*, delim*, T#, timestamp#, o#";

        StringBuffer schema = new StringBuffer(commonParam).append(",").append(
                nonCommonparam);
        super.setSchema(schema.toString());

    }

    /**
     * @param args
     *            command line arguments
     */
    public static void main(String[] args) {
        logger.debug("Preparing ARExport utility environment");
        IARCommand command = null;
        ParameterMap parameterMap = null;
        ARCommandContext context = null;
        OutputWriter outputWriter = null;

        command = ARCommandFactory
                .createCommand(ARCommandType.AR_COMMAND_AREXPORT);
        context = ARCommandContext.getInstance();
        parameterMap = command.getParameterMap();
        context.setCommandInContext(command);
        outputWriter = command.getOutputWriter();

        try {
            if (args.length == 0) {
                outputWriter.driverPrintPrompt(command.printUsage());
                parameterMap = command.acceptParameters();
            } else {
                parameterMap = command.processCommand(args);
            }

            // A null map never reaches execute; the usage is printed again instead.
            if (parameterMap == null) {
                logger
                        .info("Utility execution completed with errors. It shows arguments are either not passed or not in proper manner, please refer usage description for this utility.");
                outputWriter.driverPrintPrompt(command.printUsage());
            } else if (command.execute(parameterMap)) {
                logger.info("Utility execution completed successfully...");
            } else {
                logger.info("Utility execution completed with errors...");
            }
        } catch (ARToolsException toolsException) {
            logger.error(ExportMessages.EXPORT_CMD_FAILURE.toDefMsg(), toolsException);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.artools.IARCommand#execute(com.zaldetra.arsys.artools.ParameterMap)
     */
    public boolean execute(ParameterMap parameterMap) throws ARToolsException {
        logger.info("Started ARExport command execution");
        this.parameterMap = parameterMap;
        try {
            initCommand(parameterMap);
            ARServerUser user = getConnection(parameterMap);
            // performOperation reads the user back from the reference, so it must be stored before
            // that call.
            reference.setCommandReference("serverUser", user);
            return performOperation(parameterMap);
        } catch (Exception e) {
            // Every failure is rethrown as ARToolsException, including a timeout that ends the
            // form loop early.
            throw new ARToolsException(e);
        }
    }

    /**
     * Perform operation as specified in parameter map.
     *
     * @param parameterMap
     *            contains the input parameter.
     * @throw Exception exception wrapping underlying error.
     * @return boolean operation status.
     */
    private boolean performOperation(ParameterMap parameterMap) throws Exception {
        boolean overallSuccess = true;
        boolean headerWritten = false;
        String attachDir = null;
        IConstructor converter = null;
        int chunkSize = ARExportConstants.TRANSACTION_SIZE;
        String dataFile = null;

        // get user information.
        ARServerUser user = (ARServerUser) reference
                .getCommandReference("serverUser");

        String fSep = System
                .getProperty(ARExportConstants.FILE_SEP);
        // Stored under the property key name "file.separator", not under a separate reference key.
        reference.setCommandReference(ARExportConstants.FILE_SEP, fSep);

        // field separator
        String mapToString = parameterMap
                .getParameterStringValue(ARExportConstants.DELIM_STR);

        // populate default field separator
        if (mapToString == null || mapToString.length() == 0) {
            // The delimiter must be in the reference before getFormNames and extractFields run,
            // because both read it back under "delim".
            mapToString = ARExportConstants.DELIM;
        }
        logger.debug(MessageFormat.format(ExportMessages.EXPORT_DEBUG_POPULATE_DELIM.toDefMsg(), mapToString));

        reference.setCommandReference(ARExportConstants.DELIM_STR,
                mapToString);

        // get Forms from command line(-form), either a list or a .txt file
        String forms = parameterMap.getParameterStringValue("form");

        // extract form names in LinkedList from command line or file input.
        logger.debug(ExportMessages.EXPORT_DEBUG_EXTRACT_FORMS.toDefMsg());
        // The delimiter splits an inline -form list but is not used for a .txt form file.
        List<String> formNames = getFormNames(forms);

        // null means -form was missing or blank; an empty list means every line or token was
        // blank.
        if (formNames == null || formNames.size() == 0) {
            throw new ARToolsException(ExportMessages.EXPORT_INVALID_FORM.toDefMsg());
        }

        // check if output file name exist in arguments.
        String outFile = parameterMap
                .getParameterStringValue("datafile");
        if (outFile == null || outFile.trim().length() == 0) {
            throw new ARToolsException(
                    ExportMessages.EXPORT_OUTPUT_FILE_NOT_SPECIFIED.toDefMsg());
        }
        dataFile = ARExportHelper.repairFilePath(outFile);

        String fileType = parameterMap
                .getParameterStringValue("type");

        if (fileType == null || fileType.trim().length() == 0) {
            // assign default file type.
            fileType = ARExportConstants.ARX;
        }
        // Upper-casing lets the extension check below and getConstructor accept any letter case.
        fileType = fileType.toUpperCase();
        logger.info(MessageFormat.format(ExportMessages.EXPORT_INFO_DATA_FILE_FORMAT.toDefMsg(), fileType));

        // The comparison ignores case, so "out.arx" is kept while "out" becomes "out.ARX". A name
        // like "out.csv" becomes "out.csv.ARX".
        if (!dataFile.toUpperCase().endsWith(
                ARExportConstants.DOT + fileType)) {
            dataFile += ARExportConstants.DOT + ARExportConstants.ARX;
        }
        // whether to attach timestamp to attach directory name.
        boolean appendTimeStamp = parameterMap.getParameterIntValue("timestamp") == 0;

        // A timestamp value of 0 means append; any other value, such as 1, leaves the directory
        // name bare.
        if (!appendTimeStamp) {
            logger.debug(ExportMessages.EXPORT_DEBUG_ATTACH_TIMESTAMP.toDefMsg());
        }

        // get qualification
        String strQual = parameterMap
                .getParameterStringValue('q');
        if (strQual == null || strQual.trim().length() == 0) {
            // The default qualification matches every record.
            strQual = ARExportConstants.DEFAULT_QUAL;
        }
        // get transaction size
        if (parameterMap
                .getParameterIntValue('T') != 0) {
            // Any nonzero -T replaces the default chunk size of 100.
            chunkSize = parameterMap
                    .getParameterIntValue('T');
        }

        // Option with overwrite existing attachment and data file,
        // if output file for data and attachment directory already exist.
        // 0 (default) keeps the existing file, any other value overwrites it.
        boolean clearFile = false;
        // Any nonzero -o both deletes the data file here and clears the attachment directory
        // later.
        if (parameterMap.getParameterIntValue('o') != 0) {
            clearFile = true;
        }

        // Delete existing data file if clear flag is set.
        File outFileRef = new File(dataFile);
        // The delete happens once, before any form is processed, not once per form.
        if (outFileRef.exists() && clearFile) {
            outFileRef.delete();
        } // output file exist but not writable.
        else if (outFileRef.exists() && !outFileRef.canWrite()) {
            throw new ARToolsException(
                    MessageFormat.format(ExportMessages.EXPORT_ERROR_NOT_WRITABLE_DATAFILE.toDefMsg(),
                                         dataFile));
        }

        // exclude field list.
        List<Integer> excludeFieldList = new LinkedList<Integer>();
        String fieldExcludeString = parameterMap
                .getParameterStringValue('e');
        if (fieldExcludeString != null && fieldExcludeString.trim().length() > 0) {
            logger.info(MessageFormat.format(ExportMessages.EXPORT_INFO_EXCLUSION_FIELDS.toDefMsg(),
                                             fieldExcludeString));
            // Only numeric IDs survive; other tokens are logged and dropped.
            excludeFieldList = extractFields(fieldExcludeString);

        }

        Integer totalEntries;

        // A failing form marks the run as failed and the loop moves on to the next form. Only a
        // timeout stops the remaining forms.
        for (String formName : formNames) {
            DataCollector dataCollector = null;
            FormInformation formInfo = null;
            // Per-form state is reset so that a rollback touches only this form's records.
            totalEntries = 0;
            Set exportedRecordsInfo = new LinkedHashSet();
            headerWritten = false;

            logger.info(MessageFormat.format(ExportMessages.EXPORT_INFO_START_FORM.toDefMsg(),
                                             formName));
            // A new collector per form restarts the processed count at zero.
            dataCollector = new DataCollector(strQual, user, formName);
            try {

                formInfo = new FormInformation(formName, excludeFieldList);
                // generate information of form like dataType, attachPool
                // directory, fields etc.
                formInfo.generateFormInformation(user);

                List<?> list = formInfo
                        .getAttachFields();
                // create attach directory if form contains attach fields and
                // attach directory
                // has not been created yet.
                if (list != null && list.size() > 0
                        && (attachDir == null || attachDir.length() == 0)) {
                    // The attachment directory is created at most once per run, on the first form
                    // with attachment fields; later forms reuse it.
                    attachDir = createAttachDir(dataFile, fileType,
                            appendTimeStamp, clearFile);
                }

                // get data file writer.
                converter = getConstructor(fileType, dataFile);

                if (list.size() > 0) {
                    logger.info(MessageFormat.format(ExportMessages.EXPORT_ATTACH_DIR_CREATED.toDefMsg(),
                                                     attachDir));
                    converter.setAttachDir(attachDir);
                }
                // The loop runs at least once, so an empty result still gets its warning. It ends
                // only when getProcessedEntriesSoFar reaches totalEntries, so every pass must
                // advance that count. With 250 entries and T of 100, passes of up to 100 finish
                // after three.
                do {
                    List recordsChunk = dataCollector
                            .getTotalRecords(user, formName, chunkSize);
                    totalEntries = dataCollector.getTotalRecords();
                    // The header is written only on the first pass, and only when the form has
                    // entries.
                    if (dataCollector.getProcessedEntriesSoFar() == 0) {
                        if (totalEntries == 0) {
                            logger
                                    .warn(MessageFormat
                                            .format(ExportMessages.EXPORT_NO_DATA_FOR_QUAL.toDefMsg(),
                                                    formName,
                                                    strQual));
                        } else // Write Metadata
                        {
                            // The flag is set before writeHeader, so a failure inside writeHeader
                            // still triggers the rollback.
                            headerWritten = true;
                            logger.debug(ExportMessages.EXPORT_DEBUG_HEADER_NOTIFICATION.toDefMsg());

                            converter.writeHeader(formInfo);
                        }
                    }

                    if (recordsChunk.size() != 0) {
                        // What writeDataToDataFile returns is gathered per form and handed to the
                        // rollback on failure.
                        List records = dataCollector
                                .getNextChunk(user, formName, recordsChunk,
                                        formInfo.getFieldInfo().keySet(),
                                        chunkSize);

                        // write data to data file.
                        exportedRecordsInfo.addAll(converter
                                .writeDataToDataFile(records, formInfo
                                        .getFieldInfo()));
                        logger.info(MessageFormat.format(ExportMessages.EXPORT_INFO_RECORD_STAT.toDefMsg(),
                                                         dataCollector.getProcessedEntriesSoFar(),
                                                         totalEntries));
                    }
                } while (dataCollector.getProcessedEntriesSoFar() < totalEntries);

                converter.writeNewLine();
                logger
                        .info(MessageFormat
                                .format(ExportMessages.EXPORT_INFO_RECORD_PASS_FAIL_STAT.toDefMsg(),
                                        (totalEntries - converter
                                                .getCorruptedRecords()),
                                        converter.getCorruptedRecords()));

                // export isn't successful if any record was corrupted.
                if (converter.getCorruptedRecords() > 0) {
                    // Once false, overallSuccess stays false for the rest of the run.
                    overallSuccess &= false;
                }

                // flush written data to data file.
                converter.flush();

            } catch (Exception e) {
                // rollback if exception arises and we have already started
                // writing data to
                // file.

                if (headerWritten) {
                    // A form that failed before its header leaves the file untouched. The flush
                    // pushes buffered output to disk before the rollback works on the file.
                    try {
                        converter.flush();
                        ARExportHelper.rollbackExportedFormData(formName,
                                dataFile, exportedRecordsInfo);
                    } catch (Exception e1) {
                        // A rollback error is only logged, so the original exception still decides
                        // what happens next.
                        logger.error(e1.getMessage(), e1);
                    }
                }
                // If timeout happened, abort the export.
                if (ARExportHelper.isTimedout()) {
                    logger.info(ExportMessages.EXPORT_INFO_TIMEOUT_SETTING.toDefMsg());
                    // Rethrowing skips the remaining forms.
                    throw e;
                } else {
                    logger.error(MessageFormat.format(ExportMessages.EXPORT_FORM_ERROR.toDefMsg(),
                                                      formName), e);

                    overallSuccess &= false;
                }

            }
            logger.info(MessageFormat.format(ExportMessages.EXPORT_INFO_END_FORM.toDefMsg(),
                                             formName));
            // Per-form data is released before the next form starts.
            if (formInfo != null) {
                formInfo.clear();
            }
            if (exportedRecordsInfo != null) {
                exportedRecordsInfo.clear();
            }

        }
        // The caller's list is emptied once all forms are done.
        formNames.clear();
        return overallSuccess;

    }

    /**
     * Creates attach directory if not exist.
     *
     * @param dataFile
     *            absolute path for data file
     * @param fileType
     *            file type(arx).
     * @param timeStampRequired
     *            indicate whether to append timestamp to attach directory.
     * @param clearFlag
     *            whether to overwrite directory.
     * @throws ARToolsException
     * @return absolute path for attach directory.
     */
    public String createAttachDir(String dataFile, String fileType,
            boolean timeStampRequired, boolean clearFlag)
            throws ARToolsException {
        String attachDir = null;
        // The ".ARX" suffix is removed by matching the upper-cased path, so "/tmp/out.arx" gives
        // "/tmp/out".
        String dataFile1 = dataFile.substring(0, dataFile.toUpperCase()
                .lastIndexOf(ARExportConstants.DOT + fileType));
        // The suffix is an underscore followed by the current time in epoch seconds.
        if (timeStampRequired) {
            // append timestamp to attach directory name.
            dataFile1 += ARExportConstants.UNDERSCORE
                    + (System.currentTimeMillis() / 1000);
        }
        attachDir = dataFile1;

        File attachmentDir = new File(attachDir);
        boolean exists = attachmentDir.exists();
        // clear directory if overwrite is the requirement.
        if (exists && clearFlag) {
            ARExportHelper.clearDir(attachDir);
        }
        // if directory doesn't exist, create it.
        if (exists && clearFlag && !attachmentDir.mkdir() || !exists
                && !attachmentDir.mkdir()) {
            // When overwriting an existing directory, mkdir must succeed after clearing. A missing
            // directory must be creatable. An existing directory without overwrite is reused as
            // is. File.mkdir creates only the last level, so the parent must already exist.
            throw new ARToolsException(
                    MessageFormat.format(ExportMessages.EXPORT_ATTACH_DIR_FAILED.toDefMsg(),
                                         attachDir));
        }
        return attachDir;
    }

    /**
     * Instantiates of relevant IConstructor implementation based on export file
     * type.
     *
     * @param fileType
     *            output file type
     * @param filePath
     *            absolute path of datafile
     * @return Implementation of default data converter to write to data file.
     * @throws ARToolsException
     */
    private IConstructor getConstructor(String fileType, String filePath)
            throws ARToolsException {
        IConstructor converter = null;

        // ARX is the only accepted type; any other value fails here, on the first form.
        if (fileType.equalsIgnoreCase(ARExportConstants.ARX)) {
            converter = new ARXConstructor(filePath);
        } else {
            throw new ARToolsException(
                    MessageFormat.format(ExportMessages.EXPORT_INVALID_FILE_TYPE.toDefMsg(),
                                         fileType));
        }
        return converter;
    }

    /**
     * Get list of form information taken as command line input or file.
     *
     * @param forms
     *            form list input(can be filename also)
     * @return list of form names.
     * @throws ARToolsException
     */
    private List<String> getFormNames(String forms) throws ARToolsException {
        List<String> formNames = null;
        // check if forms is file or list of forms
        if (forms != null && forms.trim().length() > 0) {
            // The ".txt" suffix is matched in any case and means a file of names, one per line.
            // Anything else is treated as a delimited list.
            if (forms.toLowerCase().endsWith(ARExportConstants.INPUT_FILE_EXT)) {
                // its file.
                formNames = extractFromFile(forms);
            } else {
                formNames = extractFormNames(forms);
            }
        }
        return formNames;

    }

    /**
     * Extract form information from file.
     *
     * @param fileName
     *            form containing file
     * @return list of form names.
     * @throws ARToolsException
     */
    private List<String> extractFromFile(String fileName)
            throws ARToolsException {
        List<String> formNames = null;
        FileReader fileReader = null;
        BufferedReader bReader = null;
        if (fileName != null && fileName.length() > 0) {
            String data = null;
            try {
                File inputFile = new File(fileName);
                if (inputFile.exists()) {
                    formNames = new LinkedList<String>();
                    fileReader = new FileReader(inputFile);
                    bReader = new BufferedReader(fileReader);
                    // Empty lines are skipped, and each name kept is trimmed.
                    while (bReader.ready()) {
                        data = bReader.readLine();
                        if (data != null && data.length() > 0
                                && !formNames.contains(data)) {
                            formNames.add(data.trim());
                        }
                    }
                } else {
                    // This is thrown inside the try, so the catch below rethrows it wrapped as a
                    // form-extraction error.
                    throw new ARToolsException(MessageFormat.format(ExportMessages.EXPORT_INPUT_FILE_NOT_EXIST.toDefMsg(),
                            fileName));
                }
            } catch (Exception e) {
                throw new ARToolsException(ExportMessages.EXPORT_EXTRACT_FORM_ERROR.toDefMsg(),e);
            } finally {
                try {
                    if (bReader != null)
                        bReader.close();
                    if (fileReader != null)
                        fileReader.close();
                } catch (IOException e) {
                    // ignore it.
                }
            }
        }
        return formNames;
    }

    /**
     * Extract form names from user input.
     *
     * @param strValue
     *            form names user input
     * @return list of form names.
     */
    private List<String> extractFormNames(String strValue) {

        List<String> formNames = null;
        String inputData;
        String mapToString = (String) reference
                .getCommandReference("delim");
        if (strValue != null && strValue.length() > 0) {
            formNames = new LinkedList<String>();
            // StringTokenizer splits on each character of the delimiter and drops empty tokens.
            // Duplicates are removed and first-seen order is kept.
            StringTokenizer tok = new StringTokenizer(strValue, mapToString);
            while (tok.hasMoreTokens()) {
                inputData = tok.nextToken().trim();
                if (inputData != null && inputData.length() > 0
                        && !formNames.contains(inputData)) {
                    formNames.add(inputData);
                }
            }
        }
        return formNames;
    }

    /**
     * Extract field Ids information from user input.
     *
     * @param strValue
     *            field Ids
     * @return list of field Ids.
     */
    private List<Integer> extractFields(String strValue) {
        List<Integer> fieldExcludes = new LinkedList<Integer>();
        Integer intData;
        String inputData;

        String mapToString = (String) reference
                .getCommandReference("delim");
        if (strValue != null) {

            // The result is never null; blank input yields an empty list.
            StringTokenizer tok = new StringTokenizer(strValue, mapToString);
            while (tok.hasMoreTokens()) {
                inputData = tok.nextToken().trim();
                // add fields Id to list if it is a valid integer.
                if (inputData != null && inputData.length() > 0) {
                    try {
                        // For example, "1,abc,8" gives [1, 8].
                        intData = Integer.parseInt(inputData);
                        fieldExcludes.add(intData);
                    } catch (Exception e) {
                        logger
                                .warn(MessageFormat
                                        .format(ExportMessages.EXPORT_WARN_INVALID_FIELD.toDefMsg(),
                                                inputData));
                    }

                }

            }

        }
        return fieldExcludes;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.artools.IARCommand#isSupported(com.zaldetra.arsys.api.ARServerUser)
     */
    public boolean isSupported(ARServerUser sd) throws ARToolsException {

        return false;
    }

    /**
     * helper method for getting server connection
     *
     * @param commandParameterMap
     *            parameter information
     * @return returns a connected user object
     * @throws ARToolsException
     *             if an exception occurs during connection to the AR <i>System</i>
     *             server
     */
    private ARServerUser getConnection(ParameterMap commandParameterMap)
            throws ARToolsException {
        ARServerUser user = null;
        try {
            ARCommandHelper commandHelper = ARCommandHelper.getInstance();
            user = commandHelper
                    .getARConnection(commandParameterMap, 0).getServerUser();
            // The locale must be set before login.
            user.setLocale(ARExportConstants.LOCALE);
            user.login();

        } catch (Exception ex) {
            throw new ARToolsException(ExportMessages.EXPORT_LOGIN_FAIL_ERROR.toDefMsg(), ex);
        }
        return user;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.artools.IARCommand#printUsage()
     */
    public String printUsage() {
        return (new StringBuffer()
                .append("Usage: DataExportTool\n")
                .append("--------------------------------------------------------------------------------------------------------\n")
                .append("\t[-u user] [-p password] [-a authString][-x server] [-t tcpPort]\n")
                .append("\t[-timeout \"To specify API timeout values in format Normal:Long:XLong, default values are - 120:300:1800 \"]\n")
                .append("------------------------------------------------------------------------------------------------------\n")
                .append("\t[-form \"Form Name OR List of forms from which data is to be extracted.\"]\n")
                .append("\t[-datafile \"FileName for a file, in which data is to be extracted.\"]\n")
                .append("\t[-q \"Valid qualification string, same as that of used in advance search of Mid-tier/user tool.(Please use escape sequence in this)\"]\n")
                .append("\t[-e \"comma seperated list of field names.\"]\n")
                .append("\t[-T \"Transaction size used to process records.\"]\n")
                .append("\t[-o \"Overwrite option <1 - Overwrite existing attachments and data file; 0 - Do not overwrite existing attachments and data file.>\"]\n")
                .append("\t[-timestamp Whether to attach timestamp to attach directory or not <1 - Do not attach timestamp; 0 - attach timestamp.>]\n")
                .append("-------------------------------------------------------------------------------------------------------")
                .toString());
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.artools.IARCommand#acceptParameters()
     */
    public ParameterMap acceptParameters() throws ARToolsException {
        try {
            // Any failure here, including argument parsing, reaches main as ARToolsException.
            String commandLine = InputReader.getString("\nArguments : ", null);
            parameterMap = processCommand(commandLine);
            return parameterMap;
        } catch (Exception e) {
            throw new ARToolsException(e);
        }
    }
}
