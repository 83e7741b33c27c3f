/*
 * Command-line tool that finds every form view whose locale is set and is neither en nor en_US,
 * and writes those views to a CSV file. main builds the command through the factory, takes
 * arguments from the prompt or from args, then calls execute, which logs in, runs performOperation
 * and logs out. performOperation fetches all forms, then each form's views, filters them into
 * LocalizedViewInfo records, and passes the list to generateReport with the -f file name. Failures
 * are wrapped in ARToolsException, and finding no localized views is treated as an error instead
 * of producing an empty file.
 */
package com.zaldetra.arsys.artools.localizedviews;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.View;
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

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.LinkedList;
import java.util.List;

/**
 * LocalizedViewFinder
 *
 */
public class LocalizedViewFinder extends ARAbstractCommand {
    private static ARLogger logger = ARLogger.getLogger("artools");
    private ARCommandReference reference = null;

    /**
     * constructor
     */
    public LocalizedViewFinder() {
        super();

        reference = getReference();

        this.commandName = "localizedviewfinder";

        // Appends the tool's own f option to the shared connection options, giving
        // "u*,p*,x*,a*,t#,locale*,L*,timeout*,f*"; performOperation reads the report file name
        // from that f option.
        final String defaultSchema = "u*,p*,x*,a*,t#,locale*,L*,timeout*";
        final String localizedViewFinderSpecificSchema = "f*";

        StringBuffer schema = new StringBuffer(defaultSchema);
        schema.append(",");
        schema.append(localizedViewFinderSpecificSchema);
        super.setSchema(schema.toString());
    }

    /**
     * execute()
     *
     * executes the logic to find localized views.
     *
     * @param pm
     * @return boolean
     */
    public boolean execute(ParameterMap pm) throws ARToolsException {
        ARServerUser user = null;
        boolean result = false;

        logger.info("Started LocalizedViewFinder command execution");

        // Stored in the inherited field so other inherited methods see the same parameters for
        // this run.
        this.parameterMap = pm;

        try {
            initCommand(pm);

            // connection to the primary server
            user = ARCommandHelper.getInstance().
                    getARConnection(pm, 0).getServerUser();
            user.login();

            result = performOperation(user, pm);

            user.logout();
        } catch (Exception ex) {
            // Every exception is wrapped here, including an ARToolsException already thrown by
            // performOperation, so it arrives wrapped twice.
            throw new ARToolsException(ex);
        }

        return result;
    }

    private boolean performOperation(ARServerUser user,
            ParameterMap pm) throws ARToolsException {
        String csvFileName = null;
        LocalizedViewInfo lfvi = null;
        List<LocalizedViewInfo> localizedViews = new LinkedList<LocalizedViewInfo>();
        List<View> views = null;
        List<Form> forms = null;

        try {

            logger.info("Collecting form information.");
            FormCriteria fc = new FormCriteria();
            // Only the name and the property list are requested, which is all the loop below reads
            // from each form.
            fc.setPropertiesToRetrieve(FormCriteria.NAME
                    | FormCriteria.PROPERTY_LIST);
            forms = user.getListFormObjects(0L, 0, null, null, fc);

            // A null or empty form list stops the run before any view is fetched.
            if (forms == null || forms.size() == 0) {
                throw new ARToolsException("Unable to retrieve form information from ARServer.");
            }

            logger.info("Collecting view information.");

            for (Form form : forms) {
                logger.debug("collecting view information for form - " + form.getName());
                // One server call per form, so the run time grows with the number of forms.
                views = user.getListViewObjects(form.getName(), 0L, null);

                // Stays empty when the form has no application property, which leaves that CSV
                // column blank.
                String applicationBelonged = "";

                // property 90002 holds the application the form belongs to
                if (form.getProperties().get(90002) != null) {
                    applicationBelonged = (form.getProperties()
                            .get(90002))
                            .toString();
                }

                if (views != null && views.size() > 0) {
                    for (View v : views) {
                        // Locale filter: "fr" is kept, while null, "   ", "EN" and "en_us" are
                        // dropped because the checks ignore case after the blank test; "en_GB" is
                        // still kept.
                        if (v.getLocale() != null && v.getLocale().trim().length() > 0
                                && !v.getLocale().equalsIgnoreCase("en")
                                && !v.getLocale().equalsIgnoreCase("en_US")) {

                            lfvi = new LocalizedViewInfo(form.getName(), v.getName(),
                                    applicationBelonged, v.getLocale(), v.getVUIId());

                            localizedViews.add(lfvi);
                        }
                    }
                }
            }

            // Get file name from input parameter
            csvFileName = pm.getParameterStringValue('f');

            logger.info("Generating CSV report.");

            // generate CSV report.
            if (csvFileName != null && csvFileName.trim().length() > 0) {
                generateReport(csvFileName, localizedViews);
            } else {
                throw new ARToolsException("CSV report file is not specified.");
            }
            // The method either returns true or throws, so a completed execute always reports
            // success.
            return true;
        } catch (Exception ex) {
            throw new ARToolsException(ex);
        } finally {
            // Clears the collected lists whether the report was written or an exception was
            // thrown.
            if (localizedViews != null) {
                localizedViews.clear();
            }
            if (forms != null) {
                forms.clear();
            }

            lfvi = null;
            views = null;
            forms = null;
        }
    }

    /**
     * creates a csv report file from the provided list. CSV report format is
     * Form Name, VUI Name, VUI ID, Belonging Application, LOCALE
     * 
     * @param csvFileName
     * @param localizedViews
     */
    private void generateReport(String csvFileName, List<LocalizedViewInfo> localizedViews)
            throws ARToolsException {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;

        try {
            // Adds the extension only when it is missing, ignoring case: "report" becomes
            // "report.csv", while "Report.CSV" is left unchanged.
            if (!csvFileName.toLowerCase().endsWith(".csv")) {
                csvFileName = csvFileName + ".csv";
            }

            // An empty list throws before the file is opened, so no file is created or truncated
            // in that case.
            if (localizedViews.size() > 0) {
                // create csv file with no append option
                fos = new FileOutputStream(new File(csvFileName), false);
                osw = new OutputStreamWriter(fos, "UTF-8");
                bw = new BufferedWriter(osw);

                // write csv header
                bw.write("Form Name, VUI Name, VUI ID, Belonging Application,LOCALE");
                bw.newLine();
                bw.flush();

                for (LocalizedViewInfo lfvinfo : localizedViews) {
                    bw.write(lfvinfo.getFormName() 
                            + "," + lfvinfo.getVuiName()
                            + "," + lfvinfo.getVuiID()
                            + "," + lfvinfo.getAppName()
                            + "," + lfvinfo.getVuiLocale()
                    );
                    bw.newLine();
                    bw.flush();
                }
            } else {
                throw new ARToolsException("There are no localized view found in ARServer.");
            }
        } catch (Exception ex) {
            // The "no localized view" ARToolsException thrown above is caught here too and wrapped
            // again.
            throw new ARToolsException(ex);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (osw != null) {
                    osw.close();
                }
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException ioe) {
                throw new ARToolsException(ioe);
            }

            fos = null;
            osw = null;
            bw = null;
        }
    }

    public boolean isSupported(ARServerUser user) throws ARToolsException {
        // Returns false for any user; the user argument is not read.
        return false;
    }

    public ParameterMap acceptParameters() throws ARToolsException {
        String answer;

        try {
            // Reads a single line of arguments, which processCommand parses the same way as
            // command-line args.
            answer = InputReader.getString("\nArguments : ", null);
            parameterMap = processCommand(answer);
        } catch (Exception ex) {
            throw new ARToolsException(ex);
        }
        return parameterMap;
    }

    public String printUsage() {

        String usage = new String("Usage: LocalizedViewFinder Tool\n"
                + "--------------------------------------------------------------------------------------------------------\n"
                + "\t[-u user] [-p password] [-a authString]"
                + "[-x server] [-t tcpPort]\n"
                + "\t[-timeout \"To specify API timeout values in format Normal:Long:XLong, default values are - 120:300:1800 \"]\n"
                + "-------------------------------------------------------------------------------------------------------\n"
                + "\t[-f \"CSV report file path and name.\"]\n"
                + "-------------------------------------------------------------------------------------------------------");

        return usage;
    }

    public static void main(String[] args) {
        logger.debug("Preparing LocalizedViewFinder utility environment");

        IARCommand cmd = ARCommandFactory
                .createCommand(ARCommandType.AR_COMMAND_ARLOCALIZED_VIEW_FINDER);
        ARCommandContext ctx = ARCommandContext.getInstance();
        ParameterMap pm = cmd.getParameterMap();
        ctx.setCommandInContext(cmd);
        OutputWriter o = cmd.getOutputWriter();

        try {
            // With no command-line arguments, the usage text is printed and the user is prompted
            // for the arguments instead.
            if (args.length == 0) {
                o.driverPrintPrompt(cmd.printUsage());
                pm = cmd.acceptParameters();
            } else {
                pm = cmd.processCommand(args);
            }

            if (cmd.execute(pm)) {
                logger.info("Utility execution completed successfully...");
            } else {
                logger.info("Utility execution completed with errors...");
            }
        } catch (ARToolsException ex) {
            logger.error("Failed to execute command - ", ex);
        }
    }
}
