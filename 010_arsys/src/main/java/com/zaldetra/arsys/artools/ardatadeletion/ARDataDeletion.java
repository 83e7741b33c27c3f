/*
 * Runs a two-mode command-line tool against an AR server. Mode 1 reads a CSV instruction file,
 * parses each listed ARX file and writes an XML report that maps form names to qualification
 * strings. Mode 2 reads such a report, or a single form and qualification given on the command
 * line, logs in and deletes every matching entry in chunks. execute picks the mode from -m, and
 * both modes use the JAXB report types. Deletion works in three nested levels: the report, then
 * each form and qualification, then each fetched chunk inside a bulk transaction that falls back
 * to deleting one entry at a time.
 */
package com.zaldetra.arsys.artools.ardatadeletion;

import com.zaldetra.arsys.api.ARBulkException;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.EntryListInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.JAXBHandler;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.artools.ardatadeletion.jaxb.DeleteQualifications;
import com.zaldetra.arsys.artools.ardatadeletion.jaxb.Qualifications;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * ARDataDeletion tool and its execution modes. <br/>
 * 
 */
public class ARDataDeletion extends ARAbstractCommand {
	/**
	 * Shared by all instances; main also logs through it.
	 */
	private static ARLogger logger = ARLogger.getLogger("artools");
	private ARCommandReference reference = null;

	public ARDataDeletion() {
		reference = getReference();
		commandName = "ardatadeletion";
		// Connection options and the tool's own options are kept as two strings and joined with a
		// comma before being set as the parameter schema.
		String baseSchema = "u*,p*,x*,a*,t#,L*,timeout*";
		String reportSchema = "i* ,R* ,f* ,m# ,q* ,T#, d*";
		StringBuffer buffer = new StringBuffer(baseSchema);
		buffer.append(",").append(reportSchema);
		super.setSchema(buffer.toString());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.artools.ARAbstractCommand#execute(com.zaldetra.arsys.artools.
	 * ParameterMap)
	 */
	@Override
	public boolean execute(ParameterMap map) throws ARToolsException {
		boolean result = false;
		// The initial value is only a placeholder; the -m value replaces it before the switch.
		int mode = 1;
		try {
			initCommand(map);
			mode = map.getParameterIntValue('m');
			switch (mode) {
			case ARDataDeletionConstants.QUAL_MODE:
				result = generateQualReport(map);
				break;
			case ARDataDeletionConstants.DATA_DEL_MODE:
				result = deleteRecords(map);
				break;
			// Any -m other than 1 or 2 ends here; the exception is caught below, so the caller
			// only receives false.
			default:
				throw new ARToolsException(MessageFormat
						.format(ARDataDeletionMessages.DELETION_ERROR_INVALID_MODE
								.toDefMsg(), mode));
			}
		} catch (Throwable th) {
			// Every failure, including an invalid mode or an error thrown by either mode, is
			// logged and turned into a false result instead of propagating.
			logger.error(th.getMessage());
			return false;
		} finally {
			// These fields are cleared on success and on failure alike, so the instance keeps none
			// of this run's state afterwards.
			commandName = null;
			reference = null;
			arCommandSchema = null;
			args = null;
			parameterMap = null;
			outputWriter = null;
		}
		return result;
	}

	/**
	 * Method used for deleting records from particular form based on
	 * Application-Form-Qualification report file.
	 * 
	 * @param map
	 *            Map containing information about input parameters.
	 * @return <code>true</code> for successful execution.
	 * @throws ARToolsException
	 *             Thrown in case of error occurs during method execution.
	 */
	private boolean deleteRecords(ParameterMap map) throws ARToolsException {
		boolean result = true;
		ARServerUser arusr = null;
		DeleteQualifications dq = null;
		String filename = null;
		int tsize = 0;
		try {
			try {
				// -R is optional in this mode: without it dq stays null and only -f can supply
				// work.
				filename = map.getParameterStringValue("R");
				if (filename != null && filename.trim().length() > 0) {
					logger.debug(MessageFormat
							.format(
									ARDataDeletionMessages.DELETION_INFO_READ_REPORT
											.toDefMsg(), filename));
					JAXBHandler jh = new JAXBHandler(
							"com.zaldetra.arsys.artools.ardatadeletion.jaxb");
					dq = (DeleteQualifications) jh.readXML(new File(filename));
				}
			} catch (Exception e) {
				// Read errors are wrapped with the file name, including a missing file or content
				// that is not a DeleteQualifications. They abort the run before any login.
				throw new ARToolsException(
						MessageFormat
								.format(
										ARDataDeletionMessages.DELETION_ERROR_FAIL_TO_READ_XML
												.toDefMsg(), filename), e);
			}
			String formName = map.getParameterStringValue("f");
			String qual = map.getParameterStringValue("q");
			// A -f form is appended after the report's entries. A blank or missing -q is stored as
			// an empty string, which the inner deleteRecords then rejects for that form with the
			// missing-qualification error.
			if (formName != null && formName.trim().length() > 0) {
				Qualifications dqs = new Qualifications();
				dqs.setFormName(formName);
				if (qual == null || qual.trim().length() == 0) {
					qual = "";
				}
				dqs.getQual().add(qual);
				if (dq == null) {
					dq = new DeleteQualifications();
				}
				dq.getQualifications().add(dqs);
			}
			// For example, -T 500 gives chunks of 500 and -T 0 gives DEFAULT_TRANSACTION_SIZE,
			// 1000; without -T, tsize stays 0 and 0 is passed as the retrieval size.
			if (map.containsParameter('T')) {
				tsize = map.getParameterIntValue("T");
				if (tsize == 0) {
					tsize = ARDataDeletionConstants.DEFAULT_TRANSACTION_SIZE;
				}
			}
			ARCommandHelper helper = ARCommandHelper.getInstance();
			// The connection opens only after the report and options are prepared, so a report
			// that cannot be read never opens a session.
			arusr = helper.getARConnection(map, 0).getServerUser();
			arusr.login();
			logger
					.info(ARDataDeletionMessages.DELETION_INFO_START_DEL
							.toDefMsg());
			// With neither -R nor -f, dq is null and the call returns true without deleting
			// anything.
			result = deleteRecords(arusr, dq, tsize);
		} catch (Exception e) {
			// Any failure, including the wrapped read error above, is rewrapped with the generic
			// deletion-mode message, and the cause is kept.
			throw new ARToolsException(
					ARDataDeletionMessages.DELETION_ERROR_FAIL_DEL_MODE
							.toDefMsg(), e);
		} finally {
			// Runs after failures too; logout is attempted whenever a server user was obtained,
			// even if login itself failed.
			if (dq != null) {
				for (Qualifications dqr : dq.getQualifications()) {
					dqr.getQual().clear();
				}
				dq.getQualifications().clear();
			}
			if (arusr != null) {
				arusr.logout();
			}
			dq = null;
			arusr = null;
			filename = null;
		}
		return result;
	}

	/**
	 * Method used for deleting records from particular form.
	 * 
	 * @param arusr
	 *            Active connection.
	 * @param dq
	 *            Deletion qualification object.
	 * @param tsize
	 *            Transaction size in which user want to delete data.
	 * @return <code>true</code> if successfully executed.
	 * @throws ARToolsException
	 *             Thrown in case of failure during method execution.
	 */
	private boolean deleteRecords(ARServerUser arusr, DeleteQualifications dq,
			int tsize) throws ARToolsException {
		List<EntryListInfo> entryInfo = null;
		boolean result = true;
		String formName = null;
		try {
			if (dq != null) {
				for (Qualifications dqs : dq.getQualifications()) {
					formName = dqs.getFormName();
					logger
							.info(MessageFormat
									.format(
											ARDataDeletionMessages.DELETION_INFO_DEL_ENTRY_FROM_FORM
													.toDefMsg(), formName));
					// The try covers one form. An error in one qualification skips that form's
					// remaining qualifications and its success message, sets the result to false
					// and moves on to the next form.
					try {
						for (String qual : dqs.getQual()) {
							entryInfo = null;
							logger
									.info(MessageFormat
											.format(
													ARDataDeletionMessages.DELETION_INFO_DEL_FOR_QUAL
															.toDefMsg(), qual));
							// Blank qualifications are refused here rather than sent to the
							// server.
							if (qual == null || qual.trim().length() == 0) {
								throw new ARToolsException(
										MessageFormat
												.format(
														ARDataDeletionMessages.DELETION_ERROR_MISSING_QUAL
																.toDefMsg(),
														formName));
							}
							QualifierInfo q = arusr.parseQualification(
									formName, qual);
							int fetchedEntries = 0;
							OutputInteger nMatches = new OutputInteger();
							// Only the first fetch passes nMatches, so the total match count comes
							// from this query; later fetches pass null and are compared against
							// that first count.
							entryInfo = arusr.getListEntry(formName, q, 0,
									tsize, null, null, false, nMatches);
							fetchedEntries = entryInfo.size();
							logger
									.info(MessageFormat
											.format(
													ARDataDeletionMessages.DELETION_INFO_DEL_ENTRY_STATUS
															.toDefMsg(),
													fetchedEntries, nMatches
															.intValue()));
							// result is ANDed, so one failed chunk makes the whole run report
							// false while later chunks and forms still run.
							result &= deleteRecords(arusr, formName, entryInfo);
							entryInfo = null;
							// Each further fetch starts again at offset 0, so progress depends on
							// the previous chunk's entries no longer matching once deleted. The
							// loop also stops on an empty fetch. Example: nMatches 2500 and tsize
							// 1000 give fetches of 1000, 1000 and 500, which bring fetchedEntries
							// to 2500 and end the loop.
							while (fetchedEntries < nMatches.intValue()) {
								entryInfo = arusr.getListEntry(formName, q, 0,
										tsize, null, null, false, null);
								if (entryInfo.isEmpty()) {
									break;
								}
								fetchedEntries += entryInfo.size();
								logger
										.info(MessageFormat
												.format(
														ARDataDeletionMessages.DELETION_INFO_DEL_ENTRY_STATUS
																.toDefMsg(),
														fetchedEntries, nMatches
																.intValue()));
								result &= deleteRecords(arusr, formName,
										entryInfo);
								entryInfo = null;
							}
						}
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
						result = false;
						continue;
					}
					logger
							.info(ARDataDeletionMessages.DELETION_INFO_DEL_SUCCESS
									.toDefMsg());
				}
			}
		} catch (Exception e) {
			// Only errors outside the per-form try reach here, and they end the whole run.
			throw new ARToolsException(e);
		} finally {
			entryInfo = null;
		}
		return result;
	}

	/**
	 * Method used for deleting records from form.
	 * 
	 * @param arusr
	 *            Active connection.
	 * @param formName
	 *            AR form name from which entries to be deleted.
	 * @param entryInfo
	 *            List of entries to be deleted.
	 * @return <code>true</code> In case of success.
	 * @throws Exception
	 *             In case of unexpected result in command execution.
	 */
	private boolean deleteRecords(ARServerUser arusr, String formName,
			List<EntryListInfo> entryInfo) throws Exception {
		boolean result = true;
		// An empty chunk makes no server call and counts as success.
		if (entryInfo.size() > 0) {
			try {
				// All deletions of the chunk go into one bulk transaction. Only an ARBulkException
				// leads to the fallback below; any other exception propagates to the per-form
				// handler.
				arusr.beginBulkEntryTransaction();
				for (EntryListInfo info : entryInfo) {
					arusr.deleteEntry(formName, info.getEntryID(), 0);
				}
				arusr.endBulkEntryTransaction(1);
			} catch (ARBulkException e) {
				logger.warn(MessageFormat.format(
						ARDataDeletionMessages.DELETION_INFO_BULK_ERR
								.toDefMsg(), e.getMessage()));
				// The fallback repeats every deletion of the chunk one at a time. An entry that
				// fails is logged by ID and sets the result to false, but the remaining entries
				// are still tried.
				for (EntryListInfo info : entryInfo) {
					try {
						arusr.deleteEntry(formName, info.getEntryID(), 0);
					} catch (ARException e1) {
						result = false;
						logger.error(
								MessageFormat
										.format(
												ARDataDeletionMessages.DELETION_ERROR_FAIL_DEL_ENTRY
														.toDefMsg(), info
														.getEntryID()), e1);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Method used for generating Application-Form-Qualification report file in
	 * XML format.
	 * 
	 * @param map
	 *            ParameterMap containing information about appropriate inputs
	 *            provided by user.
	 * @return <code>true</code> if execution successfully completed.
	 * @throws ARToolsException
	 *             Thrown if method fails to execute properly.
	 */
	private boolean generateQualReport(ParameterMap map)
			throws ARToolsException {
		boolean result = true;
		Map<String, Set<String>> formQualmap = null;
		try {
			// The instruction CSV must exist and the report path must be given; both are checked
			// before any parsing, so a bad path fails at once.
			String inputFile = map.getParameterStringValue("i");
			if (inputFile == null || inputFile.trim().length() == 0
					|| !(new File(inputFile.trim()).exists())) {
				throw new ARToolsException(
						ARDataDeletionMessages.DELETION_ERROR_NO_CSV
								.toDefMsg());
			}
			String reportFile = map.getParameterStringValue("R");
			if (reportFile == null || reportFile.trim().length() == 0) {
				throw new ARToolsException(
						ARDataDeletionMessages.DELETION_ERROR_NO_XML_REPORT
								.toDefMsg());
			}
			// A -d directory that does not exist only causes a warning and is passed on as typed;
			// an existing one is converted to an absolute path first.
			String parentDir = map.getParameterStringValue("d");
			if (parentDir != null && parentDir.trim().length() > 0) {
				File fDir = new File(parentDir);
				if (!fDir.exists()) {
					logger
							.warn(MessageFormat
									.format(
											ARDataDeletionMessages.DELETION_WARN_INVALID_PARENT_DIR
													.toDefMsg(), parentDir));
				} else {
					parentDir = fDir.getAbsolutePath();
				}
			}
			logger.info(MessageFormat.format(
					ARDataDeletionMessages.DELETION_INFO_PARSING_INSTR
							.toDefMsg(), inputFile));
			InstructionParser ip = new InstructionParser(inputFile, parentDir);
			ip.parse();
			List<CSVInstruction> instructs = ip.getInstructions();

			logger
					.info(ARDataDeletionMessages.DELETION_INFO_GEN_QUAL
							.toDefMsg());
			formQualmap = generateQualifications(instructs);
			DeleteQualifications delQuals = new DeleteQualifications();
			// Creates one Qualifications element per form, in the order the forms were first seen,
			// holding that form's set of qualification strings.
			for (String form : formQualmap.keySet()) {
				Qualifications dq = new Qualifications();
				dq.setFormName(form);
				dq.getQual().addAll(formQualmap.get(form));
				delQuals.getQualifications().add(dq);
			}
			logger.info(MessageFormat.format(
					ARDataDeletionMessages.DELETION_INFO_CREATING_QUAL_REPORT
							.toDefMsg(), reportFile));
			JAXBHandler jh = new JAXBHandler(
					"com.zaldetra.arsys.artools.ardatadeletion.jaxb");
			jh.setTargetFile(new File(reportFile.trim()));
			jh.writeXML(delQuals);
		} catch (Exception e) {
			throw new ARToolsException(
					ARDataDeletionMessages.DELETION_ERROR_FAILED_QUAL_REPORT_GEN
							.toDefMsg());
		} finally {
			formQualmap = null;
		}
		return result;
	}

	/**
	 * Method used for generating qualification for fetching records from various
	 * forms.
	 * 
	 * @param instructs
	 *            Instructions from Instruction file (CSV).
	 * @return Forms with its corresponding qualifications.
	 * @throws ARToolsException
	 *             Thrown in case of failure occurs while generating
	 *             qualifications.
	 */
	private Map<String, Set<String>> generateQualifications(
			List<CSVInstruction> instructs) throws ARToolsException {
		// LinkedHashMap keeps forms in the order their ARX data was first met, and that order
		// carries into the report.
		Map<String, Set<String>> qualMap = new LinkedHashMap<String, Set<String>>();
		ARXParser parser = null;
		String qual = "";
		for (CSVInstruction info : instructs) {
			// Each instruction has its own try: an ARX that fails is logged and skipped, and the
			// report is still built from the other instructions.
			try {
				parser = new ARXParser(info.getArxFileName());
				parser.parseFile();
				for (ARXDataCollector arxa : parser.getArxDataInfo()) {
					qual = "";
					// When a DataTag is present it takes precedence over ALTFIDs and yields a
					// single equality test on the fixed field 301600300, the same string for every
					// data block of that ARX.
					if (info.getDataTag() != null
							&& info.getDataTag().trim().length() > 0) {
						qual = "('301600300' = \"" + quoteValue(info.getDataTag().trim())
								+ "\")";
					} else {
						Map<String, Integer> pmap = new HashMap<String, Integer>();
						Map<String, Set<String>> valmap = new LinkedHashMap<String, Set<String>>();
						// Maps each instruction ALTFID to the column index of the first ARX field
						// ID equal to it, ignoring case; ALTFIDs absent from the ARX are dropped.
						for (String fid : info.getAltfids()) {
							int index = 0;
							boolean found = false;
							for (String fi : arxa.getFieldIDs()) {
								if (fid.equalsIgnoreCase(fi)) {
									found = true;
									break;
								}
								index++;
							}
							if (found) {
								pmap.put(fid, index);
							}
						}
						// Collects the distinct values of each mapped column across all data
						// lines, in first-seen order.
						for (List<String> datas : arxa.getDataLines()) {
							for (String fid : pmap.keySet()) {
								if (valmap.get(fid) == null) {
									valmap.put(fid, new LinkedHashSet<String>());
								}
								valmap.get(fid).add(datas.get(pmap.get(fid)));
							}
						}
						pmap.clear();
						pmap = null;
						// Values of one field are ORed inside parentheses, and fields are joined
						// with AND. Example: ALTFID 179 with values X and Y gives ('179' = "X" OR
						// '179' = "Y" ), and a second field 7 with value 1 appends AND ('7' = "1"
						// ).
						for (String fid : valmap.keySet()) {
							if (!qual.isEmpty()) {
								qual += " AND ";
							}
							qual += "(";
							for (String data : valmap.get(fid)) {
								qual += "'" + fid + "' = \"" + quoteValue(data) + "\" OR ";
							}
							// Cuts the trailing OR left by the loop, leaving one space before the
							// closing parenthesis.
							if (qual.endsWith(" OR ")) {
								qual = qual.substring(0, qual.lastIndexOf("OR"));
							}
							qual += ")";
						}
					}
					// Adding information to qualification map.
					if (qualMap.get(arxa.getFormName()) != null) {
						// Qualifications for one form are gathered across data blocks and ARX
						// files, and the set drops exact duplicates. An empty qual, left when no
						// ALTFID matched, is kept as it is and later rejected in deletion mode.
						qualMap.get(arxa.getFormName()).add(qual);
					} else {
						// Unlike the outer map, a HashSet keeps no order, so a form's
						// qualifications can appear in any order in the report.
						Set<String> temp = new HashSet<String>();
						temp.add(qual);
						qualMap.put(arxa.getFormName(), temp);
					}
				}
				parser.clear();
			} catch (Exception e) {
				logger
						.error(
								MessageFormat
										.format(
												ARDataDeletionMessages.DELETION_ERROR_QUAL_PREPARATION_FAILURE
														.toDefMsg(), info
														.getArxFileName()), e);
			}
		}
		return qualMap;
	}

	/**
	 * Doubles each double quote so the value stays inside its string literal.
	 */
	private static String quoteValue(String value) {
		// Example: He said "hi" becomes He said ""hi"", and null is returned as null.
		return value == null ? null : value.replace("\"", "\"\"");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.artools.ARAbstractCommand#isSupported(com.zaldetra.arsys.api
	 * .ARServerUser)
	 */
	@Override
	public boolean isSupported(ARServerUser serverInfo) throws ARToolsException {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.artools.ARAbstractCommand#acceptParameters()
	 */
	@Override
	public ParameterMap acceptParameters() throws ARToolsException {
		try {
			// In the interactive path, one line of arguments is read at the prompt, parsed against
			// the command schema and kept as this command's parameter map.
			String parameterLine = InputReader.getString("\nArguments : ",
					null);
			this.parameterMap = processCommand(parameterLine);
			return parameterMap;
		} catch (Exception e) {
			throw new ARToolsException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.artools.ARAbstractCommand#printUsage()
	 */
	@Override
	public String printUsage() {
		return new String(
				"Usage: ARDataDeletion Tool\n"
						+ "-----------------------------------------------------------------------------------------------------------------------\n"
						+ "\t[-u user] [-p password] [-a authString][-x server] [-t tcpPort]\n"
						+ "\t[-timeout \"To specify API timeout values in format Normal:Long:XLong, default values are - 120:300:1800 \"]\n"
						+ "-----------------------------------------------------------------------------------------------------------------------\n"
						+ "\t[-f \"Form name from which data is to be deleted.\"]\n"
						+ "\t[-q \"Qualification to be used while deleting data from specified form.[USE escape sequences while specifying qualification.]\"]\n"
						+ "\t[-i \"Path and name of CSV Instruction file containing information about ARX file, ALTFID and DataTag value.\"]\n"
						+ "\t[-d \"Parent directory path in which all the ARX's specified in CSV instruction file. [Optional if user is specifying absolute path of each ARX in instruction file.]\"]\n"
						+ "\t[-R \"Path and name of XML based qualification report, which will contain form name and qualification to be used.\"]\n"
						+ "\t[-T \"Chunck size - using which user wants to delete data from form. if user specifies chunk size as 0 then default will be 1000.\"]\n"
						+ "\t[-m \"Execution mode for this utility. [Mode can be 1 - Qualification Mode; 2 - Data Deletion mode.]\"]\n"
						+ "-----------------------------------------------------------------------------------------------------------------------");
	}

	public static void main(String[] args) {
		IARCommand command = ARCommandFactory
				.createCommand(ARCommandType.AR_COMMAND_ARDATADEL);
		ARCommandContext context = ARCommandContext.getInstance();
		ParameterMap map = command.getParameterMap();
		context.setCommandInContext(command);
		OutputWriter pw = command.getOutputWriter();
		try {
			// With no arguments, the usage text is shown and the arguments are read interactively;
			// otherwise the command-line arguments are parsed directly.
			if (args.length == 0) {
				pw.driverPrintPrompt(command.printUsage());
				map = command.acceptParameters();
			} else {
				map = command.processCommand(args);
			}
			// The outcome of execute is logged at info level whether it succeeds or fails.
			if (command.execute(map)) {
				logger
						.info(ARDataDeletionMessages.DELETION_INFO_EXECUTION_SUCCESS
								.toDefMsg());
			} else {
				logger
						.info(ARDataDeletionMessages.DELETION_ERROR_EXECUTION_FAILURE
								.toDefMsg());
			}
		} catch (ARToolsException e) {
			logger.error(ARDataDeletionMessages.DELETION_CMD_FAILURE
					.toDefMsg(), e);
		}
	}
}
