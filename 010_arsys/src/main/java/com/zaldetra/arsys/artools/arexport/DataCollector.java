package com.zaldetra.arsys.artools.arexport;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as a source for data. Fetches entire list of entries and gives it out in
 * chunk of configurable size.
 * 
 */
public class DataCollector {

	/**
	 * Shared "artools" logger; used here only for the retry notice and the chunk debug line.
	 */
	private static ARLogger logger = ARLogger.getLogger("artools");

	/**
	 * Stays null when the no-argument constructor is used, and is passed as is to every
	 * getListEntry call.
	 */
	private QualifierInfo qualification = null;

	/**
	 * Offset for the next getListEntry page. Only getNextChunk advances it, by the number of
	 * entries actually returned.
	 */
	private Integer processedEntriesSoFar = 0;

	/**
	 * Each getListEntry call refills this with the total number of matches. It reads 0 until the
	 * first call.
	 */
	private OutputInteger numRecords = new OutputInteger();

	/**
	 * Constructor is no-op.
	 */
	public DataCollector() {
	}

	/**
	 * Parameterized constructor.
	 * 
	 * @param qualString
	 *            Qualification string
	 * @param user
	 *            Reference of logged in user.
	 * @param formName
	 *            The form on which this qualification need to be applied.
	 * @throws ARToolsException
	 *             Upon any unhandled error.
	 */
	public DataCollector(String qualString, ARServerUser user, String formName) throws ARToolsException {
		qualification = formQualification(qualString, user, formName);
	}

	/**
	 * Reterieves the entries satisfying given qualification.
	 * 
	 * @param user
	 *            Logged in user.
	 * @param formName
	 *            Form Name.
	 * @param maxEntries
	 *            Max no of entries to be fetched.
	 * @return list of entries reterieved.
	 * @throws ARToolsException
	 *             Upon any unhandled error.
	 */
	public List<EntryListInfo> getTotalRecords(ARServerUser user, String formName, Integer maxEntries)
			throws ARToolsException {
		List<EntryListInfo> entriesList = new LinkedList<EntryListInfo>();
		logger.debug(ExportMessages.EXPORT_DEBUG_RECORD_PROCESSING.toDefMsg());
		try {
			// Repeats until the list holds maxEntries or the offset reaches the total match count
			// that the last call reported.
			do {
				// Up to three attempts. Only timeouts are retried, after a 3 second pause. A third
				// timeout sets the global timed-out flag before rethrowing, and any other error is
				// rethrown at once.
				for (int i = 0; i < 3; i++) {
					try {
						// The start is the saved offset plus what this call already collected, and
						// the limit shrinks by the same amount. Example: offset 200, list 40,
						// maxEntries 100 asks for 60 entries from 240.
						entriesList.addAll(user.getListEntry(formName, qualification, processedEntriesSoFar
								+ entriesList.size(), maxEntries - entriesList.size(), null, null, false, numRecords));
						break;
					} catch (Exception e) {
						if (e instanceof ARException && ARExportHelper.isTimedout((ARException) e)) {
							if (i < 2) {
								logger.info(ExportMessages.EXPORT_INFO_TIMEOUT_RETRY.toDefMsg());
								Thread.sleep(3000L);
								continue;
							} else {
								ARExportHelper.setTimedout(true);
							}
						}
						throw e;
					}
				}
			} while (entriesList.size() < maxEntries && (processedEntriesSoFar + entriesList.size()) < numRecords.intValue());
		} catch (Exception e) {
			// Every failure, including an interrupted sleep, becomes one generic ARToolsException.
			throw new ARToolsException(ExportMessages.EXPORT_ENTRY_INFO_ERROR.toDefMsg(), e);
		}
		return entriesList;
	}

	/**
	 * Forms a QualifierInfo out of the given qualification string.
	 * 
	 * @param qualString
	 *            Qualification string.
	 * @param user
	 *            Server reference (Logged in user).
	 * @param formName
	 *            The form on which this qualification need to be applied.
	 * @return Formed qualification.
	 * @throws ARToolsException
	 *             Upon any unhandled error.
	 */
	private QualifierInfo formQualification(String qualString, ARServerUser user, String formName)
			throws ARToolsException {
		QualifierInfo qualification = null;
		try {
			for (int i = 0; i < 3; i++) {
				try {
					// Same three-try timeout retry as the entry fetch.
					qualification = user.parseQualification(formName, qualString);
					break;
				} catch (Exception e) {
					if (e instanceof ARException && ARExportHelper.isTimedout((ARException) e)) {
						if (i < 2) {
							logger.info(ExportMessages.EXPORT_INFO_TIMEOUT_RETRY.toDefMsg());
							Thread.sleep(3000L);
							continue;
						} else {
							ARExportHelper.setTimedout(true);
						}
					}
					throw e;
				}
			}
		} catch (Exception e) {
			// The message carries both the qualification string and the form name.
			throw new ARToolsException(MessageFormat.format(ExportMessages.EXPORT_QUAL_ERROR.toDefMsg(), qualString,
					formName), e);
		}
		return qualification;
	}

	/**
	 * Returns next chunk of records.
	 * 
	 * @param user
	 *            Logged in user.
	 * @param formName
	 *            Form Name.
	 * @param entryList
	 *            List of entry id.
	 * @param dataFields
	 *            Set of fields to be returned by this method.
	 * @param maxEntries
	 *            Max no of entries (not used).
	 * @return All available records from the entryList provided.
	 * @throws ARToolsException
	 *             Upon any unhandled error.
	*/
	public List<Entry> getNextChunk(ARServerUser user, String formName, List<EntryListInfo> entryList,
			Set<Integer> dataFields, Integer maxEntries) throws ARToolsException {
		List<Entry> entries = new LinkedList<Entry>();
		List<String> entryIds = new LinkedList<String>();
		// Field ids are copied in the set's iteration order.
		int[] fieldArray = new int[dataFields.size()];
		Integer fieldCount = 0;
		for (Integer fieldId : dataFields) {
			fieldArray[fieldCount++] = fieldId;
		}
		try {
			// Entries are fetched in batches of 100 ids
			for (Integer count = 0; count <  entryList.size(); count++) {
				entryIds.add(entryList.get(count).getEntryID());
				// A batch is sent at 100 ids or at the last element. Example: 250 ids give calls
				// of 100, 100 and 50. An empty list makes no server call.
				if (entryIds.size() == 100 || count == entryList.size() - 1) {
					for (int i = 0; i < 3; i++) {
						try {
							entries.addAll(user.getListEntryObjects(formName, entryIds, fieldArray));
							break;
						} catch (Exception e) {
							if (e instanceof ARException && ARExportHelper.isTimedout((ARException) e)) {
								if (i < 2) {
									logger.info(ExportMessages.EXPORT_INFO_TIMEOUT_RETRY.toDefMsg());
									Thread.sleep(3000L);
									continue;
								} else {
									ARExportHelper.setTimedout(true);
								}
							}
							throw e;
						}
					}
					// Emptied so the next batch starts from zero ids.
					entryIds.clear();
				}
			}
			// The offset only moves after every batch succeeds. It moves by the entries returned,
			// not the ids requested.
			processedEntriesSoFar += entries.size();
		} catch (Exception e) { 
			throw new ARToolsException(ExportMessages.EXPORT_ENTRY_INFO_ERROR.toDefMsg(), e);
		}
		entryIds = null;
		return entries;
	}

	/**
	 * Returns No of records processed so far.
	 * 
	 * @return No of records processed so far.
	 */
	public Integer getProcessedEntriesSoFar() {
		return processedEntriesSoFar;
	}

	/**
	 * Returns total no of records satisfying given qualification.
	 * 
	 * @return Total no of records.
	 */
	public Integer getTotalRecords() {
		return numRecords.intValue();
	}

	/**
	 * Retrieves all the attachments for the given entry and returns set of
	 * temporary attachment files.
	 * 
	 * @param user
	 *            Logged in user.
	 * @param formName
	 *            Form name.
	 * @param entryId
	 *            Entry id.
	 * @param attachDir
	 *            Attachment directory.
	 * @param attachFields
	 *            Map of non-null attachments
	 * @return Set of temporary files, will be stored in a directory mentioned
	 *         by attachDir..
	 * @throws ARToolsException
	 *             Upon any unhandled error.
	 */
	public static Set<String> saveAttachments(ARServerUser user, String formName, String entryId, String attachDir,
			Map<Integer, String> attachFields) throws ARToolsException {
		// Keeps download order. A name repeated across fields collapses to one path.
		Set<String> attachFiles = new LinkedHashSet<String>();
		// Taken from ARCommandReference, while isInsideDirectory compares with File.separator.
		String fileSeparator = (String) ARCommandReference.getInstance().getCommandReference("file.separator");
		String attachFileName = "";
		Integer fieldId = 0;
		try {
			for (Integer key : attachFields.keySet()) {
				fieldId = key;
				attachFileName = attachFields.get(key);
				String tempFileName = attachDir + fileSeparator + attachFileName;
				// Names that resolve outside attachDir, for example through "..", are refused
				// before anything is written.
				if (!isInsideDirectory(attachDir + fileSeparator, tempFileName)) {
					throw new ARToolsException(MessageFormat.format(
							ExportMessages.EXPORT_ATTACH_EXTRACT_FAILURE.toDefMsg(), attachFileName, formName,
							String.valueOf(fieldId), entryId));
				}
				// Recorded before the download so that a partly written file is removed on
				// failure.
				attachFiles.add(tempFileName);
				for (int i = 0; i < 3; i++) {
					try {
						user.getEntryBlob(formName, entryId, key, tempFileName);
						break;
					} catch (Exception e) {
						if (e instanceof ARException && ARExportHelper.isTimedout((ARException) e)) {
							if (i < 2) {
								logger.info(ExportMessages.EXPORT_INFO_TIMEOUT_RETRY.toDefMsg());
								Thread.sleep(3000L);
								continue;
							} else {
								ARExportHelper.setTimedout(true);
							}
						}
						throw e;
					}
				}
			}
		} catch (Exception e) {
			// Any failure deletes every file already saved for this entry, including earlier
			// fields. The rethrow names the field that failed.
			if (attachFiles.size() > 0) {
				for (String fileName : attachFiles) {
					File file = new File(fileName);
					if (file.exists()) {
						file.delete();
					}
				}
			}
			throw new ARToolsException(MessageFormat.format(ExportMessages.EXPORT_ATTACH_EXTRACT_FAILURE.toDefMsg(),
					attachFileName, formName, String.valueOf(fieldId), entryId), e);
		}
		return attachFiles;
	}

	/**
	 * Compares canonical paths. The trailing separator stops a sibling such as "/tmp/att2" from
	 * matching base "/tmp/att".
	 */
	private static boolean isInsideDirectory(String dir, String path) throws IOException {
		String base = new File(dir).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return new File(path).getCanonicalPath().startsWith(base);
	}
}
