/*
 * Runs a command-line tool that compares hash-file snapshots of server objects and writes a
 * difference report. It can compare a reference file with a live server snapshot, or compare two
 * files. In overlay mode it also creates overlays, and in helper mode it hands the whole run to a
 * report helper. The constructor builds the option schema. execute opens the connection, then
 * calls populateCmdReference, which turns the options into entries in the shared command reference
 * and sets mode. After that, execute branches on mode. The fields mode, ccuHelper, diffReport and
 * outFilePath are filled during execute and read by isSupported, the getters and the final log
 * entry.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.artools.bpcuhelper.BPCUReportHelper;
import com.zaldetra.arsys.artools.ccu.jaxb.DiffReport;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.util.UpgradeTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class BestPracticeConversionUtility extends ARAbstractCommand {
    private static ARLogger logger = ARLogger.getLogger("artools");
    /**
     * Stays -1 until populateCmdReference parses -m. isSupported reads it, so it must be set
     * before the version check in execute.
     */
    private int mode = -1;
    private ARChangeCheckerHelper ccuHelper = null;
    private DiffReport diffReport = null;
    /**
     * Stays empty unless generateDiffReport runs. It is passed to createLogFormEntry even when
     * empty.
     */
    private String outFilePath = "";
    // Upgrade Tracker Declaration Starts
    UpgradeTracker upgradeTracker;
    /**
     * An empty value means no tracker entry was created on the server. Every update is guarded on
     * this.
     */
    String upgradeTrackerEntryId = "";
    // Upgrade Tracker Declaration Stops

    public DiffReport getDiffReport() {
        // Null until execute produces a report in a diff or overlay mode. Helper mode never sets
        // it.
        return diffReport;
    }

    public String getOutputFilePath() {
        return outFilePath;
    }

    public BestPracticeConversionUtility() {
        commandName = "BPCU";
        // The options marked # are the ones read below through getParameterIntValue (T, i, g, k,
        // v), and the * ones through getParameterStringValue.
        String connString = "x*,u*,p*,a*,t#,r#,sm*";
        String mode1opString = "m*,f*,s*,"
                + "c*,d*,e*,T#,o*,"
                + "P*,S*,i#,g#,k#,v#";
        String mode3opString = "U*,P*,X*,A*,T#,"
                + "R#,F*,O*,M#,SM*";
        // The three groups are joined with commas into one schema, so the parser accepts every
        // option whatever mode is later chosen.
        StringBuffer schema = new StringBuffer(connString);
        schema.append(",");
        schema.append(mode1opString);
        schema.append(",");
        schema.append(mode3opString);

		/*
         * Upgrade Trackers Code Block starts ...
		 */
        upgradeTracker = new UpgradeTracker("Best Practice Coversion Utility"); // Initialising Upgrade Tracker Object
        String componenetVersion = "9.1.10.002 202204111020"; // Adding Component Version Information
        upgradeTracker.setComponentVersion(componenetVersion);
        // STARTED is only held in the tracker object here. It reaches the server when execute
        // calls creatEntry with a live connection.
        upgradeTracker.setComponentStatus(UpgradeTracker.StatusType.STARTED);
		/*
		 * Upgrade Trackers Code Block ends ...
		 */
        setSchema(schema.toString());
    }


    @Override
    public boolean execute(ParameterMap parameters) {
        // Stored because parameterMap.toString() is later written into the report's run
        // information and into the log entry.
        this.parameterMap = parameters;
        boolean success = true;
        ARServerUser connection = null;
        // Upgrade Tracker Code Block Starts ...
        // Adding an Upgrade Tracker entry
        try {
            // The connection is opened before the mode is parsed, so every mode, the two-file
            // comparison included, needs working connection options.
            connection = ARCommandHelper.getInstance().getARConnection(parameters, 0).getServerUser();
            connection = ARCommandHelper.getInstance().getARConnection(parameters, 0).getServerUser();
            // Tracker failures are only logged as warnings, so a tracker problem never stops the
            // conversion itself.
            try {
                if (null != connection) {
                    upgradeTrackerEntryId = upgradeTracker.creatEntry(connection);
                }
            } catch (Exception e) {
                logger.warn("Unable to update Upgrade Tracker " + e);
            }
            // Upgrade Tracker Code Block Ends ...

            ARCommandReference commandReference = super.getReference();
            // Must be created before populateCmdReference, because that method calls
            // ccuHelper.readInputFile to load the -f and -s hash files.
            ccuHelper = new ARChangeCheckerHelper();
            populateCmdReference(parameters);
            // Runs after populateCmdReference, so the output path is registered only once the
            // options have been accepted.
            commandReference.setCommandReference(
                    CCUCmdReferenceKey.CCUOUTPATH.toString(), ccuHelper.getCcuOutputPath());
            // Helper mode removes the -m parameter with value H from the map and passes the rest
            // of the map to BPCUReportHelper. None of the hash-file comparison below runs.
            if (mode == CCUConstants.BPCU_HELPER_MODE) {
                IARCommand bpcuHelper = new BPCUReportHelper();
                parameters.removeParameter(new Parameter('m', Parameter.ParameterType.STRING, "H"));
                boolean success1 = bpcuHelper.execute(parameters);
                if (success1) {
                    logger.info("Execution completed successfully");
                } else {
                    success = false;
                    logger.info("Execution completed with some error.. ");
                }
                // The early return still goes through the finally block below. It skips the
                // log-form entry after the try, so helper runs write no log entry.
                if (!upgradeTrackerEntryId.equals("")) {
                    updateUpgradeTracker(success, connection);
                }
                return success;
            } else {
                // The -v value is stored as an int flag for the later hash generation. If -v is
                // absent, the stored value is whatever getParameterIntValue returns.
                int view_Field_Hash_Flag = parameters.getParameterIntValue('v');
                commandReference.setCommandReference(
                        CCUCmdReferenceKey.VIEW_FIELDS_HASH_GENERATION_FLAG.toString(), view_Field_Hash_Flag);
                // Every mode except the two-file comparison talks to the server. These modes get
                // long timeouts and overlay group settings taken from -sm.
                if (mode != CCUConstants.REPORTDIFF_MODE_2) {
                    connection.setTimeoutNormal(7200);
                    connection.setTimeoutLong(14400);
                    connection.setTimeoutXLong(21600);
                    String overlaygroup = parameters.getParameterStringValue("sm");
                    // The -sm value is matched ignoring case. A null or any other value falls to
                    // the last branch, which sets both groups to "-1".
                    if (overlaygroup != null && overlaygroup.equalsIgnoreCase("overlay")) {
                        connection.setDesignOverlayGroup("1");
                        connection.setOverlayGroup("1");
                    } else if (overlaygroup != null && overlaygroup.equalsIgnoreCase("full")) {
                        connection.setOverlayGroup(String.valueOf("-2"));
                        connection.setDesignOverlayGroup("1");
                    } else {
                        connection.setDesignOverlayGroup("-1");
                        connection.setOverlayGroup("-1");
                    }
                    // The connection is placed in the reference so that later stages such as the
                    // hash generator and the overlay creator can reach the server.
                    commandReference.setCommandReference(CCUCmdReferenceKey.CONNECTION.toString(), connection);
                    // isSupported only restricts overlay mode, so this check rejects overlay runs
                    // on older servers and lets diff runs through.
                    if (!this.isSupported(connection)) {
                        success = false;
                        throw new ARToolsException("This mode is only supported by AR Server version 7.6.04 and above");
                    }
                }
                // Used only in log messages. Both diff modes log as "ReportDiff".
                String modetemp = "ReportDiff";
                if (mode == CCUConstants.OVERLAY_MODE) {
                    modetemp = "Overlay";
                }
                if (mode == CCUConstants.REPORTDIFF_MODE_2) {
                    // Both files come from populateCmdReference: -f fills HASHFILE and -s fills
                    // SECONDHASHFILE. Either one missing stops the run.
                    if (commandReference.getCommandReference(CCUCmdReferenceKey.HASHFILE.toString()) == null
                            || commandReference.getCommandReference(CCUCmdReferenceKey.SECONDHASHFILE.toString()) == null) {
                        success = false;
                        throw new ARToolsException("Two hash files are required for this operation");
                    }
                    HashFile firstHashFile = (HashFile) commandReference.getCommandReference(CCUCmdReferenceKey.HASHFILE.toString());
                    HashFile secondHashFile = (HashFile) commandReference.getCommandReference(CCUCmdReferenceKey.SECONDHASHFILE.toString());
                    // The -f file goes first and the -s file second, so the report reads as a
                    // change from the first snapshot to the second.
                    DiffCalculator diffCalculator = new DiffCalculator(firstHashFile, secondHashFile, commandReference);
                    logger.info(MessageFormat.format("{0} mode - Comparing the two snapshot files", modetemp));
                    diffReport = diffCalculator.generateDiffFile();
                    // Records the original command line in the report's run information before the
                    // report is written.
                    diffReport.getRunInfo().setCmdArgs(parameterMap.toString());
                    outFilePath = ccuHelper.generateDiffReport(commandReference, diffReport, mode);
                } else {
                    // Server modes need an administrator, a reference hash file, and a file whose
                    // version equals HASH_FILE_VERSION ignoring case. Each failed check throws
                    // into the catch below.
                    if (!connection.isAdministrator()) {
                        success = false;
                        throw new ARToolsException("Must be administrator to use this mode of the utility");
                    }
                    if (commandReference.getCommandReference(CCUCmdReferenceKey.HASHFILE.toString()) == null) {
                        success = false;
                        throw new ARToolsException("No hash file supplied");
                    }
                    logger.info(MessageFormat.format("{0} mode - Taking snapshot of the server", modetemp));
                    HashFile refHash = (HashFile) commandReference.getCommandReference(CCUCmdReferenceKey.HASHFILE.toString());
                    if (!refHash.getVersion().equalsIgnoreCase(CCUConstants.HASH_FILE_VERSION)) {
                        success = false;
                        throw new ARToolsException("You are using HashFile which is not compatible with this version of Best Practice Conversion Utility");
                    }
                    HashFileGenerator servHashFileGen = new HashFileGenerator();
                    HashFile servHash = servHashFileGen.generateHashFile();
                    // The reference file is the first argument and the live snapshot the second,
                    // the same order as the file-to-file comparison.
                    DiffCalculator diffCalculator = new DiffCalculator(refHash, servHash, commandReference);
                    logger.info("Comparing the snapshot with the reference hash file(s)");
                    diffReport = diffCalculator.generateDiffFile();
                    diffReport.getRunInfo().setCmdArgs(parameterMap.toString());
                    // In diff mode, invalid customizations are only logged, and the report is
                    // still written.
                    if (!diffCalculator.isValid()) {
                        logger.info("Invalid customizations found on the server");
                    }
                    // The report is written before the overlay decision, so an overlay run that is
                    // refused still leaves its difference report.
                    outFilePath = ccuHelper.generateDiffReport(commandReference, diffReport, mode);
                    if (mode == CCUConstants.OVERLAY_MODE) {
                        // Always set to a Boolean by populateCmdReference, so the unboxing here
                        // does not meet null.
                        boolean overlayIgnore = (Boolean) commandReference.getCommandReference(CCUCmdReferenceKey.IGNOREINVALID.toString());
                        // Overlays are created when the diff is valid or when -g 1 was given. For
                        // example, an invalid diff with -g 1 logs the skip notice and still
                        // creates overlays.
                        if (!diffCalculator.isValid() && overlayIgnore == false) {
                            success = false;
                            throw new ARToolsException("Invalid customizations found. Cannot create overlays");
                        } else {
                            if (overlayIgnore == true) {
                                logger.info("Invalid customizations found will be skipped as instructed by user");
                            }
                            OverlayCreator overlayCreator = new OverlayCreator(commandReference, diffReport);
                            // The overlay creator's result becomes the command's result, so
                            // overlay errors make execute return false without throwing.
                            success = overlayCreator.createOverlayOrCustom();
                            if (!success) {
                                System.out.println("Overlay mode operation completed with error(s)");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every exception thrown above, the ARToolsException checks included, ends here.
            // execute reports failure only through its return value.
            logger.error("Failed to execute BPCU command : ", e);
            success = false;
        } finally {
            /*
             * Upgrade Trackers Code Block Starts ...
             * Updating an Upgrade Tracker Entry
             */
            if (!upgradeTrackerEntryId.equals("")) {
                // Runs on every path once a tracker entry exists, including the helper-mode
                // return, so the tracker gets the final PASSED or FAILED status.
                updateUpgradeTracker(success, connection);
            }
            // Upgrade Tracker Code Block Ends ...
        }
        // Skipped when the connection could not be opened. Otherwise the overlay group is put back
        // to "-1" and a log entry is written with the run's outcome, even after a failure.
        if (connection != null) {
            connection.setOverlayGroup(String.valueOf("-1"));
            connection.setOverlayGroup("-1");
            ccuHelper.createLogFormEntry(connection, outFilePath, this.parameterMap, success, mode);
        }
        return success;
    }

    /*
     * Upgrade Trackers Code Block starts ...
     */
    private void updateUpgradeTracker(boolean success, ARServerUser connection) {
        // A boolean result maps to PASSED or FAILED, with a matching description. The new status
        // and description are sent with updateEntry.
        UpgradeTracker.StatusType status = success ? UpgradeTracker.StatusType.PASSED : UpgradeTracker.StatusType.FAILED;
        String desc = success ? "Best Practice Conversion Utility ran successfully " : "Best Practice Conversion Utility failed";
        upgradeTracker.setComponentStatus(status);
        upgradeTracker.setDescription(desc);

        try {
            // Update failures are logged and not thrown, so a tracker error cannot change the
            // outcome of execute.
            if (!upgradeTrackerEntryId.equals("")) {
                upgradeTracker.updateEntry(connection, upgradeTrackerEntryId, true);
            }
        } catch (Exception e) {
            logger.warn("Unable to update Upgrade Tracker " + e);
        }
    }
	/*
	 * Upgrade Trackers Code Block Ends ...
	 */

    @Override
    public boolean isSupported(ARServerUser serverUser) throws ARToolsException {
        // Only overlay mode is version-gated; every other mode returns true. The patch string's
        // first space-separated token is parsed as the patch number. For example, major 7, minor 6
        // and patch "04 ..." give bnum 4 and return true. Version 7.5 returns false, and any major
        // version of 8 or more returns true.
        if (mode == CCUConstants.OVERLAY_MODE) {
            //allow diffing and snapshot on all versions.
            int majorversion = serverUser.getServerVersionMajor();
            int minorversion = serverUser.getServerVersionMinor();
            String patchversion = serverUser.getServerVersionPatch();
            String[] split = patchversion.split(" ");
            // A first token that is not numeric throws NumberFormatException. execute's catch
            // block turns that into a failed run.
            int bnum = Integer.parseInt(split[0]);
            if (majorversion >= 7) {
                if (majorversion > 7) {
                    // all later major versions can run this utility.
                    return true;
                } else {
                    if (minorversion > 6) {
                        return true;
                    } else {
                        if (minorversion == 6) {
                            if (bnum >= 4) {
                                return true;
                            } else {
                                return false;
                            }

                        }
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String printUsage() {
        // The usage text covers only the diff and overlay modes.
        String result =
                "Usage: REPORTDIFF MODE : BestPracticeConversionUtility\n"
                        + "\t[-x server name] [-u user name] [-p password] [-a authentication] [-t tcpport]\n"
                        + "\t[-r rpcnum] [-m mode 'D|d|diff'] [-f hashFile/DirFullpath] [-o reportName]\n"
                        + "\t[-T reportFormat '0-HTML|1-CSV|2-XLSX'] [-c objlistFullpath] [-e formList]\n"
                        + "\t[-d changedsince 'yyyy-MM-dd H:mm:ss'] [-i includeOverlayObjsInReport '0-no|1-yes']\n"
                        + "\t[-k showSkippedDuringConversion '0-no|1-yes']\n"
                        + "x, u, p, f, m are required\n" +
                        "\n" +
                        "       OVERLAY MODE: BestPracticeConversionUtility\n"
                        + "\t[-x server name] [-u user name] [-p password] [-a authentication] [-t tcpport]\n"
                        + "\t[-r rpcnum] [-m mode 'O|o|overlay'] [-f hashFile/DirFullpath] [-o reportName]\n"
                        + "\t[-T reportFormat '0-HTML|1-CSV|2-XLSX'] [-c objlistFullpath] [-e formList]\n"
                        + "\t[-d changedsince 'yyyy-MM-dd H:mm:ss'] [-P prefix-List] [-S suffix-List]\n"
                        + "\t[-i includeOverlayObjsInReport '0-no|1-yes']\n"
                        + "\t[-k showSkippedDuringConversion '0-no|1-yes']\n"
                        + "x, u, p, f, m are required\n";
        return result;
    }

    @Override
    public ParameterMap acceptParameters() throws ARToolsException {
        // Interactive path used by main when no arguments are given. One line of input is parsed
        // against the schema and stored as the current parameter map.
        parameterMap = processCommand(InputReader.getString("Arguments : ", null));
        return parameterMap;
    }

    /**
     * Translates the parsed options into command-reference entries and sets mode. It throws on a
     * missing or unknown -m, conflicting options, a missing hash path or an unparsable date, and
     * execute turns those throws into a failed run.
     */
    private void populateCmdReference(ParameterMap parameters) throws Exception {
        ARCommandReference commandReference = super.getReference();

        if (!parameters.containsParameter('m')) {
            throw new ARToolsException("No mode specified in the command");
        }
        String modeIdentifier = parameters.getParameterStringValue('m');

        // Each mode has a one-letter and a long alias, both matched ignoring case. For example,
        // "o" and "OVERLAY" both select overlay mode.
        if (modeIdentifier.equalsIgnoreCase("O") || modeIdentifier.equalsIgnoreCase("overlay")) {
            mode = CCUConstants.OVERLAY_MODE;
        } else if (modeIdentifier.equalsIgnoreCase("D") || modeIdentifier.equalsIgnoreCase("diff")) {
            mode = CCUConstants.REPORTDIFF_MODE_1;
        } else if (modeIdentifier.equalsIgnoreCase("H") || modeIdentifier.equalsIgnoreCase("bpcuhelper")) {
            mode = CCUConstants.BPCU_HELPER_MODE;
        } else {
            throw new ARToolsException("Invalid value specified for the -m option");
        }

        // A diff run given -s becomes the file-to-file mode, for example -m D -f a -s b. Adding -x
        // or -u to that is rejected, because those options mean a server comparison.
        if (mode == CCUConstants.REPORTDIFF_MODE_1 && parameters.containsParameter('s')) {
            if (parameters.containsParameter('x') || parameters.containsParameter('u')) {
                throw new ARToolsException("Option 's' can not be used in server vs. hashfile comparison");
            }
            mode = CCUConstants.REPORTDIFF_MODE_2;
        }
        // Stored after the -s upgrade, so readers of MODE see 2 for file-to-file runs.
        commandReference.setCommandReference(CCUCmdReferenceKey.MODE.toString(), mode);

        //The 'f' switch can be a file or a directory containing multiple hashfiles
        String firstFileName = parameters.getParameterStringValue('f');
        // An empty value skips loading, which leaves HASHFILE unset. execute later treats that as
        // a missing hash file.
        if (firstFileName.length() > 0) {
            HashFile firstHashFile = null;
            File file = new File(firstFileName);
            // An existing regular file is read directly, and a directory has its hash files merged
            // into one HashFile. A path that does not exist throws before anything is stored.
            if (file.exists() && !file.isDirectory()) {
                firstHashFile = ccuHelper.readInputFile(firstFileName);
            } else if (file.isDirectory()) {
                SnapshotMerger merger = SnapshotMerger.getInstance();
                firstHashFile = merger.mergeHashFiles(file.getPath());
            } else {
                throw new FileNotFoundException("The specified hash file/directory does not exist- " + firstFileName);
            }
            commandReference.setCommandReference(CCUCmdReferenceKey.HASHFILE.toString(), firstHashFile);
        }

        String secondFileName = parameters.getParameterStringValue('s');
        // The second file is read only as a single file. It has no directory merge like -f.
        if (secondFileName.length() > 0) {
            HashFile secondHashFile = null;
            secondHashFile = ccuHelper.readInputFile(secondFileName);
            commandReference.setCommandReference(CCUCmdReferenceKey.SECONDHASHFILE.toString(), secondHashFile);
        }

        int reportFormatTemp = parameters.getParameterIntValue('T');
        String reportFormat = null;
        // -T 2 selects .xlsx and 1 selects .csv. Any other value, 0 or an absent option, falls
        // back to .html.
        if (reportFormatTemp == 2) {
            reportFormat = ".xlsx";
        } else if (reportFormatTemp == 1) {
            reportFormat = ".csv";
        } else {
            reportFormat = ".html";
        }
        commandReference.setCommandReference(CCUCmdReferenceKey.REPORTFORMAT.toString(),
                reportFormat);
        String reportName = parameters.getParameterStringValue('o');
        if (reportName.length() > 0) {
            commandReference.setCommandReference(CCUCmdReferenceKey.REPORTNAME.toString(),
                    reportName);
        }

        // The inline form list (-e) and the filter file (-c) are mutually exclusive.
        if (parameters.containsParameter('e') && parameters.containsParameter('c')) {
            throw new ARToolsException("Both 'e' and 'c' options can not be used together");
        }
        String datestr = parameters.getParameterStringValue('d');
        long changedSince = 0;
        // The date-and-time pattern is used only when the string holds both a space and a colon.
        // Otherwise the string is parsed as a date only.
        if (datestr.length() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat();
            Date date = null;
            if (datestr.contains(" ") && datestr.contains(":")) {
                sdf.applyPattern("yy-MM-dd H:mm:ss");
            } else {
                sdf.applyPattern("yy-MM-dd");
            }
            // Parsing with a ParsePosition makes a failure return null instead of throwing, so the
            // null check below reports it. Characters after the matched part are not checked.
            ParsePosition pp = new ParsePosition(0);
            pp.setIndex(0);
            // Lenient parsing lets out-of-range fields roll over rather than fail. Because the
            // pattern uses yy, a four-digit year is read literally when parsing.
            sdf.setLenient(true);
            date = sdf.parse(datestr, pp);
            if (date == null) {
                throw new ARToolsException("The date/time string is not in expected format: yyyy-MM-dd HH:mm:ss");
            }
            // The date is stored as the server Timestamp value under CHANGEDSINCE. Without -d the
            // key is never set.
            Timestamp timestamp = new Timestamp(date);
            changedSince = timestamp.getValue();
            commandReference.setCommandReference(CCUCmdReferenceKey.CHANGEDSINCE.toString(),
                    changedSince);
        }
        //Logic to read the Inclusion form list file
        String inclusionfile = parameters.getParameterStringValue('e');

        // -e is a comma-separated list of form names. Each name is trimmed, so "A, B" gives ["A",
        // "B"].
        if (inclusionfile.length() > 0) {
            String[] formlist = inclusionfile.split(",");
            List<String> formExplicitList = new ArrayList<String>(formlist.length);
            for (String str : formlist) {
                formExplicitList.add(str.trim());
            }
            commandReference.setCommandReference(CCUCmdReferenceKey.INCFORMLIST.toString(),
                    formExplicitList);
        }
        String inclusionexclusionListFileName = parameters.getParameterStringValue('c');
        if (inclusionexclusionListFileName.length() > 0) {
            //Choose appropriate filter handler class based on file extension of user input file.
            ObjectFilterHandler objectFilterhandler = ObjectFilterHandlerFactory.getObjectFilterHandler(inclusionexclusionListFileName);
            objectFilterhandler.parseFile(inclusionexclusionListFileName);
            commandReference.setCommandReference(CCUCmdReferenceKey.INCEXCLIST.toString(),
                    objectFilterhandler);
        }

        //If Prefix list used
        String prefixList = parameters.getParameterStringValue('P');
        // Prefix and suffix entries are kept untrimmed, unlike -e. Giving either -P or -S turns on
        // PREFIXSUFFIXMODE.
        if (prefixList.length() > 0) {
            String[] formlist = prefixList.split(",");
            List<String> prefixList2 = new ArrayList<String>(formlist.length);
            for (String str : formlist) {
                prefixList2.add(str);
            }
            commandReference.setCommandReference(CCUCmdReferenceKey.PREFIXLIST.toString(),
                    prefixList2);
            commandReference.setCommandReference(CCUCmdReferenceKey.PREFIXSUFFIXMODE.toString(), true);
        }
        //If suffix list used
        String suffixList = parameters.getParameterStringValue('S');
        if (suffixList.length() > 0) {
            String[] formlist = suffixList.split(",");
            List<String> suffixList2 = new ArrayList<String>(formlist.length);
            for (String str : formlist) {
                suffixList2.add(str);
            }
            commandReference.setCommandReference(CCUCmdReferenceKey.SUFFIXLIST.toString(),
                    suffixList2);
            commandReference.setCommandReference(CCUCmdReferenceKey.PREFIXSUFFIXMODE.toString(), true);
        }
        // The -i, -g and -k flags are true only for the value 1. Any other value, or a missing
        // option, stores false, so these keys are always present.
        int reportOverlayObjs = parameters.getParameterIntValue('i');
        boolean repOverlayObjs = false;
        if (reportOverlayObjs == 1) {
            repOverlayObjs = true;
        }
        commandReference.setCommandReference(CCUCmdReferenceKey.REPORTOVERLAYOBJS.toString(),
                repOverlayObjs);
        //ignoreInvalid - Will ignore invalid customizations and create overlays on valid ones.
        int overlayIgnore = parameters.getParameterIntValue('g');
        boolean ignoreInv = false;
        if (overlayIgnore == 1) {
            ignoreInv = true;
        }
        commandReference.setCommandReference(CCUCmdReferenceKey.IGNOREINVALID.toString(),
                ignoreInv);

        int skippedDuringConversion = parameters.getParameterIntValue('k');
        boolean skippedDuringConversionFlag = false;
        if (skippedDuringConversion == 1) {
            skippedDuringConversionFlag = true;
        }
        commandReference.setCommandReference(CCUCmdReferenceKey.SHOW_SKIPPED_DURING_CONVERSION.toString(),
                skippedDuringConversionFlag);

        // An empty join-form list is put in the reference on every run, so readers of JOINFORMLIST
        // get a list rather than null.
        List<String> joinFormList = new LinkedList<String>();
        commandReference.setCommandReference(CCUCmdReferenceKey.JOINFORMLIST.toString(),
                joinFormList);
    }

    public static void main(String[] args) {
        IARCommand pBPCU = new BestPracticeConversionUtility();
        //Print out the build version and the dateTime
        logger.info("Best Practice Conversion Utility 9.1.10.002 202204111020" + " " + simpleDateFormater.format(new Date()));

        // The command is registered in the shared context before its parameter map and writer are
        // fetched or any parsing happens.
        ARCommandContext.getInstance().setCommandInContext(pBPCU);
        ParameterMap parameters = pBPCU.getParameterMap();
        OutputWriter outputWriter = pBPCU.getOutputWriter();

        try {
            // With no arguments, main prints the usage and reads one line of options. Otherwise
            // the command-line arguments are parsed against the schema.
            if (args.length == 0) {
                outputWriter.driverPrintPrompt(pBPCU.printUsage());
                parameters = pBPCU.acceptParameters();
            } else {
                parameters = pBPCU.processCommand(args);
            }
            pBPCU.execute(parameters);
        } catch (ARToolsException e) {
            logger.error("Failed to read BPCU arguments : ", e);
            System.err.println(e.getMessage());
            System.exit(1);
        }
        // The exit status is 0 whether execute succeeded or failed. A caught ARToolsException
        // exits with status 1 above.
        System.exit(0);
    }
}
