/*
 * Runs an interactive prompt loop that reads one line at a time, turns it into a numeric command
 * code through ARCommands, and passes the arguments parsed from that line to the main method of
 * the matching tool. main prints help once and keeps calling processCommands, which returns true
 * only when the exit code is read. Exceptions from a tool are wrapped in ARToolsException, printed
 * by main, and the loop starts again. A null input line registers a shutdown hook that prints an
 * exit message, then stops the JVM.
 */
package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.artools.archgid.ARChangeIdCommand;
import com.zaldetra.arsys.artools.arcurrency.ARCurrencyCommand;
import com.zaldetra.arsys.artools.ardatacomparator.ARDataComparatorCommand;
import com.zaldetra.arsys.artools.ardatadeletion.ARDataDeletion;
import com.zaldetra.arsys.artools.arduplabel.ARFindDuplicateLabelsCommand;
import com.zaldetra.arsys.artools.arexport.ARExport;
import com.zaldetra.arsys.artools.arindexvendortable.ARVendorTableIndexGenerator;
import com.zaldetra.arsys.artools.arobjectremover.ARObjectRemoverCommand;
import com.zaldetra.arsys.artools.arrls.ARRLS;
import com.zaldetra.arsys.artools.aruniqueindex.ARUniqueIndexCommand;
import com.zaldetra.arsys.artools.arvalidateid.ARValidateIdCommand;
import com.zaldetra.arsys.artools.bpcuhelper.BPCUReportHelper;
import com.zaldetra.arsys.artools.compliance.ARComplianceReportGenerator;
import com.zaldetra.arsys.artools.dataextraction.ARDataExtraction;
import com.zaldetra.arsys.artools.dbscan.DBScanner;
import com.zaldetra.arsys.artools.defloader.ARDefLoader;
import com.zaldetra.arsys.artools.fixdb2inoperableviews.FixDb2InOperableviews;
import com.zaldetra.arsys.artools.ftshandler.FTSHandler;
import com.zaldetra.arsys.artools.gdpr.GDPRDBScanner;
import com.zaldetra.arsys.artools.localizedviews.LocalizedViewFinder;
import com.zaldetra.arsys.artools.mtutility.MTUtilityCommand;
import com.zaldetra.arsys.artools.oracledatatypevalidator.OracleDatatypeConsistencyValidator;
import com.zaldetra.arsys.artools.overlayfinder.OverlayObjectReportGenerator;
import com.zaldetra.arsys.artools.rikloganalyzer.RIKLogAnalyzer;
import com.zaldetra.arsys.artools.rkm.attachpoolinfo.ARAttachPoolInfoCommand;
import com.zaldetra.arsys.artools.rkm.ftsinfo.ARFTSInfoCommand;
import com.zaldetra.arsys.artools.rkm.kmpermission.KMPermissionCommand;
import com.zaldetra.arsys.artools.rkm.knowledgearticleinfo.ArticleInfoCommand;
import com.zaldetra.arsys.artools.uniquefldidentifier.UniqueFldIdentifier;
import com.zaldetra.arsys.artools.uniqueindexviolationreporter.UniqueIndexViolationReporterCommand;
import com.zaldetra.arsys.artools.usermgmt.ARUserManagement;
import com.zaldetra.arsys.logger.ARLogger;

/**
 * This is the driver class for the tools that needs to be converted into
 * interactive mode. This class will be responsible for invoking appropriate
 * methods based on the user input.
 * 
 */

public class ARToolDriver {
	private static ARLogger logger = ARLogger.getLogger(ARToolDriver.class);

	/**
	 * This writer is shared by the prompt, help and error output, and by the shutdown hook thread.
	 */
	private static OutputWriter outputWriter = new OutputWriter();

	/**
	 * This method is responsible for reading the input from commandline and
	 * invoking appropriate methods to process the user requests.
	 * 
	 */
	public boolean processCommands() throws ARToolsException {
		logger.debug("Processing commands...");
		boolean isCommandProcessed = false;
		int commandCode = -2;
		// getNextCommand appends the raw line here so the arguments can be parsed from it. The
		// builder is replaced at the end of each pass; without that, successive lines would be
		// joined together.
		StringBuilder rawData = new StringBuilder();
		try {

			while (!isCommandProcessed) {
				commandCode = getNextCommand(rawData);
				String[] commandArguments = ARCommands
						.getCommandArguments(rawData.toString());
				logger.debug("Received command code is - " + commandCode);
				// Help (-3) has already been printed by getNextCommand. Codes with no case, such
				// as -99 for empty or comment lines and -2 for unrecognized text, reach default.
				// For example, unrecognized input prints "not recognized" and then "Command Not
				// Supported -2".
				switch (commandCode) {
				case -3: // help
					break;
				case -1: // exit
					isCommandProcessed = true;
					break;
				case 0: // connect
					getARServerUser();
					break;
				case 7:
					ARDataExtraction.main(commandArguments);
					break;
				case 1:
					ARChangeIdCommand.main(commandArguments);
					break;
				case 2:
					ARCurrencyCommand.main(commandArguments);
					break;
				case 16:
					ARExport.main(commandArguments);
					break;
				case 8:
					ARObjectRemoverCommand.main(commandArguments);
					break;
				case 10:
					ARDataComparatorCommand.main(commandArguments);
					break;
				case 19:
					ARUserManagement.main(commandArguments);
					break;
				case 20:
					ARComplianceReportGenerator.main(commandArguments);
					break;
				case 6:
					ARFindDuplicateLabelsCommand.main(commandArguments);
					break;

				case 15:
					FTSHandler.main(commandArguments);
					break;
				case 106:
					FixDb2InOperableviews.main(commandArguments);
					break;
				case 33:
					ARRLS.main(commandArguments);
					break;
				case 13:
					OverlayObjectReportGenerator.main(commandArguments);
					break;
				case 22:
					LocalizedViewFinder.main(commandArguments);
					break;
				case 18:
					UniqueFldIdentifier.main(commandArguments);
					break;
				case 14:
					BPCUReportHelper.main(commandArguments);
					break;
				case 24:
					ARDataDeletion.main(commandArguments);
					break;
				case 21:
					DBScanner.main(commandArguments);
					break;
				case 11:
					ARValidateIdCommand.main(commandArguments);
					break;
				case 26:
					OracleDatatypeConsistencyValidator.main(commandArguments);
					break;
				case 102:
					ARFTSInfoCommand.main(commandArguments);
					break;
				case 5:
					RIKLogAnalyzer.main(commandArguments);
					break;
				case 12:
					ARUniqueIndexCommand.main(commandArguments);
					break;
				case 23:
					ARDefLoader.main(commandArguments);
					break;
				case 101:
					ARAttachPoolInfoCommand.main(commandArguments);
					break;
				case 104:
					ArticleInfoCommand.main(commandArguments);
					break;
				case 103:
					KMPermissionCommand.main(commandArguments);
					break;
				case 105:
					MTUtilityCommand.main(commandArguments);
					break;
				case 17:
					UniqueIndexViolationReporterCommand
							.main(commandArguments);
					break;
				case 30:
					ARVendorTableIndexGenerator.main(commandArguments);
					break;
				case 28:
					GDPRDBScanner.main(commandArguments);
					break;
				default:
					outputWriter.driverPrintError("Command Not Supported "
							+ commandCode);
					break;
				}
				rawData = new StringBuilder();
			}
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}

		logger.debug("Finished processing commands...");

		return isCommandProcessed;
	}

	private int getNextCommand(StringBuilder rawData) {
		outputWriter.driverPrintPrompt("\nCommand: ");
		// -99 is kept for empty input and for lines starting with '#'.
		int cmdCode = -99;
		String inputString = InputReader.getUserInput();
		rawData.append(inputString);
		// A null line means input has ended. The hook is registered before System.exit so its
		// message prints during shutdown; the return below is not reached on this path.
		if (inputString == null) {
			cmdCode = -1;
			callShutDownHook();
			System.exit(0);

		} else if (inputString.length() == 0 || inputString.charAt(0) == '#') {
			// empty input and comment lines keep the default code
		} else if (inputString.equals("h") || inputString.equalsIgnoreCase("help")
				|| inputString.equals("?")) {
			cmdCode = -3;
			outputWriter.driverPrintHelp();
		} else if (inputString.equals("e") || inputString.equals("q") || inputString.equals("x")){
			cmdCode = -1;
		} else {
			// ARCommands returns -2 for text it does not recognize.
			cmdCode = ARCommands.getCommandCode(inputString);

			if (cmdCode == -2)
				outputWriter.driverPrintError("*** Command not recognized ***\n");
		}

		return cmdCode;
	}

	/**
	 * Exceptions from InputReader are wrapped here, and processCommands wraps them once more in
	 * its own catch.
	 */
	private void getARServerUser() throws ARToolsException {
		try {
			InputReader.getARServerUser();
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
	}

	private void callShutDownHook() {
		// The hook thread runs only when the JVM shuts down, not when it is registered.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				outputWriter.driverPrintPrompt("\nExiting from driver \n");
			}
		});
	}

	public static void main(String[] args) {
		ARToolDriver driver = new ARToolDriver();
		outputWriter.driverPrintHelp();
		// The loop repeats until processCommands returns true, which happens only after an exit
		// command; a thrown exception is reported and the prompt resumes.
		while (true) {
			try {
				if (driver.processCommands())
					break;
			} catch (Exception ex) {
				logger.error("Error occured in AR Tool Driver program - ", ex);
				outputWriter.driverPrintException(ex);
			}
		}
	}
}
