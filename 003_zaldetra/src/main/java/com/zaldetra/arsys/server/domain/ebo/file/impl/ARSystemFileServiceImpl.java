/*
 * Manages file records whose attachment is written to folders on each server host, and tracks
 * per-host download status in a separate status service. Validation hooks reject creates and
 * updates without an attachment or destination list. After a create or update, the attachment is
 * written locally and, on server-group members, a message makes other members run
 * handleARSFileDownloadMessage for the same record. At startup, init replays downloads for every
 * record so each host catches up. downloadAttachment does the writing: it filters destinations by
 * OS, expands environment variables, writes a temporary file, backs up the previous file, renames
 * the new file into place, can unpack zip files, and records the result in the status row for this
 * host.
 */
package com.zaldetra.arsys.server.domain.ebo.file.impl;

import com.zaldetra.arsys.common.utils.ARFileHandler;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.file.ARSystemFile;
import com.zaldetra.arsys.domain.file.ARSystemFileStatus;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.jms.ARSystemFileMessageData;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Provides service for ARSystemFile objects. Build a specific class for ARSystemFile to handle various needs of
 * Attachment
 */
public class ARSystemFileServiceImpl extends EBOServiceImpl<ARSystemFile> {

	/**
	 * Splits the OS type from the path inside one destination, e.g. "Unix|/opt/app".
	 * DESTINATION_PATH_SEPARATOR splits the whole destinations value into such items, so
	 * "Windows|%TEMP%\app;Unix|${HOME}/app" gives two candidates, and each host uses only the one
	 * for its own OS.
	 */
	private static final String OS_DESTINATION_PATH_SEPARATOR = "|";
	private static final String DESTINATION_PATH_SEPARATOR = ";";
	private static final Logger logger;
	/**
	 * Set once in the static block. It selects the environment-variable syntax, whether POSIX
	 * permissions are copied, and which destinations canProcessOSDestination accepts.
	 */
	private static boolean isWindowsOS;
	private static final String OS_TYPE_WINDOWS = "Windows";
	private static final String OS_TYPE_UNIX = "Unix";
	private static final String WIN_ENV_VARIABLE_START_TAG = "%";
	private static final String WIN_ENV_VARIABLE_END_TAG = "%";
	/**
	 * Unix paths are expanded in two passes: braced ${NAME} first, then bare $NAME, which ends at
	 * the next slash.
	 */
	private static final String UNIX_ENV_VARIABLE_START_TAG1 = "${";
	private static final String UNIX_ENV_VARIABLE_END_TAG1 = "}";
	private static final String UNIX_ENV_VARIABLE_START_TAG2 = "$";
	private static final String UNIX_ENV_VARIABLE_END_TAG2 = "/";
	/**
	 * New content is first written under the file name plus NEW_EXTENSION. It replaces the real
	 * name only after permissions are copied and the old file is moved to the name plus
	 * BACKUP_EXTENSION.
	 */
	private static final String NEW_EXTENSION = ".bmcnew";
	private static final String BACKUP_EXTENSION = ".bmcbackup";
	private static final String ZIP_EXTENSION = ".zip";
	private static final String WINDOWS_FILE_PATH_SEPARATOR = "\\";
	private static final String UNIX_FILE_PATH_SEPARATOR = "/";

	static
	{
		logger = PlatformLogFactory.getLogger(ARSystemFileServiceImpl.class);
		String osname = System.getProperty("os.name");
		// Any os.name that starts with "Windows" or "windows" counts as Windows; every other value
		// is handled as Unix.
		if (osname.matches("[Ww]indows.*")) {
			isWindowsOS = true;
		} else {
			isWindowsOS = false;
		}
	}

	private ServerGroupService serverGroupService;

	private FormService formService;

	/**
	 * Holds one status row per GUID and host pair, looked up through
	 * getARSystemFileStatusByGUIDAndMemberNode.
	 */
	private ARSystemFileStatusServiceImpl arSystemFileStatusService;

	public ARSystemFileServiceImpl()
	{
		super(null, SystemFormType.ARSYSTEM_FILE);
	}

	/**
	 * The pending-download scan runs after super.init() because it queries entries through the
	 * base service.
	 */
	@Override
	public void init() throws ARException {
		super.init();
		processPendingDownload();
	}

	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	protected void processPendingDownload() throws ARException {
		// A 1 = 1 qualification matches every entry. Sorting by modified date ascending writes
		// older records first, so when two records target the same file and folder, the newer one
		// is written last.
		Qualification qual = null;
		ValueOperand leftOperand = new ValueOperand(new ValueImpl(1));
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(1));
		qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		List<SortInfo> sortInfos = new ArrayList<SortInfo>(1);
		sortInfos.add(new SortInfoImpl(ReservedFieldId.CORE_MODIFIED_DATE.id(), SortInfo.SortOrder.ASCENDING));
		List<ARSystemFile> entryList = getObjects(qual, sortInfos);
		for (ARSystemFile arSystemFile : entryList) {
			try {
				// Makes sure this host has a status row. afterCreateEntry creates rows only for
				// nodes that are active at create time, so a host that joins later gets its row
				// here.
				ARSystemFileStatus arSystemFileStatus = getARSystemFileStatusByGUIDAndMemberNode(arSystemFile.getGUID(),
						serverGroupService.getCurrentMember().getHost());
				if (arSystemFileStatus == null) {
					createARSystemFileStatus(arSystemFile, serverGroupService.getCurrentMember().getHost());
				}
				if (arSystemFile.isAvailableForDownload()) {
					// The attachment of field 49105 is loaded and set on the object before
					// downloading, because downloadAttachment reads the content from the object
					// itself.
					AttachmentValue attachVal = getEntryService().getAttachment(getContext(), arSystemFile.getLocator(),
							49105);
					arSystemFile.setAttachmentFile(attachVal);
					downloadAttachment(arSystemFile);
				}
			} catch (Exception e) {
				// Failures are caught per entry, so one bad record does not stop the other
				// downloads or the server init.
				logger.warn("Error occured while downloading during server startup :" + e.getMessage());
			}
		}
	}

	/**
	 * Method to call before a new entry is created in the form the BOimplementation is on.
	 * 
	 * @param entry
	 *        - Entry to be validated
	 * @throws ARException
	 */
	public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException
	{
		if (logger.isDebugEnabled())
			logger.debug("Validating entry in beforeCreateEntry: " + entry);

		ARSystemFile arSystemFile;
		// A plain Entry is wrapped in an ARSystemFileImpl that takes its locator and field values,
		// so the typed getters can be used.
		if (entry instanceof ARSystemFile) {
			arSystemFile = (ARSystemFile) entry;
		} else {
			arSystemFile = new ARSystemFileImpl();
			arSystemFile.setEntryLocator(entry.getLocator());
			arSystemFile.setFieldValues(entry.getFieldValues());
		}
		// Error 2/326 names the missing field through getFieldName, which gives "" when the field
		// is not found on the form.
		if (arSystemFile.getAttachemntFile() == null)
			throw new ARException(2, 326, getFieldName(49105));
		if (arSystemFile.getDestinationFolders() == null || arSystemFile.getDestinationFolders().isEmpty()) {
			throw new ARException(2, 326, getFieldName(49109));
		}

	}

	/**
	 * Method to call before an entry is set.
	 * 
	 * @param entry
	 *        - Entry to be validated
	 * @throws ARException
	 */
	public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp,
			Filter.ExecutionEvent origEvent) throws ARException
	{
		if (logger.isDebugEnabled())
			logger.debug("Validating entry in beforeSetEntry: " + entry);

		ARSystemFile arSystemFile;
		if (entry instanceof ARSystemFile) {
			arSystemFile = (ARSystemFile) entry;
		} else {
			arSystemFile = new ARSystemFileImpl();
			arSystemFile.setEntryLocator(entry.getLocator());
			arSystemFile.setFieldValues(entry.getFieldValues());
		}
		// The stored entry is read so that an update that leaves out field 49105 or 49109 is
		// checked against the stored value. If the field is sent but is null or empty, the update
		// is still rejected.
		ARSystemFile dbEntry = getByEntryIdFromDB(entry.getEntryId());
		AttachmentValue attachementVal = arSystemFile.contains(49105) ? arSystemFile
				.getAttachemntFile() : dbEntry.getAttachemntFile();
		String destinationFolders = arSystemFile.contains(49109) ? arSystemFile
				.getDestinationFolders() : dbEntry.getDestinationFolders();
		if (attachementVal == null)
			throw new ARException(2, 326, getFieldName(49105));
		if (destinationFolders == null || destinationFolders.isEmpty())
			throw new ARException(2, 326, getFieldName(49109));

	}

	/**
	 * No check or cleanup is done on delete; status rows and files already written stay as they
	 * are.
	 */
	@Override
	public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {

	}

	/**
	 * Method to call after a New entry is created.
	 * 
	 * @param entry
	 *        - Entry to be validated
	 * @throws ARException
	 */

	@Override
	public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException
	{
		// The base post-create work runs first, and its return value is passed back unchanged.
		String ret = super.afterCreateEntry(resp, context, entry);
		ARSystemFile arSystemFile;
		if (entry instanceof ARSystemFile)
			arSystemFile = (ARSystemFile) entry;
		else {
			arSystemFile = new ARSystemFileImpl();
			arSystemFile.setEntryLocator(entry.getLocator());
			arSystemFile.setFieldValues(entry.getFieldValues());
		}
		// Creates one status row per active member, so each node records its own download result.
		Set<MemberNode> nodes = serverGroupService.activeMemberNodes();
		for (MemberNode memberNode : nodes) {
			createARSystemFileStatus(arSystemFile, memberNode.getHost());
		}
		// Download and publish failures are only logged, so the create still succeeds;
		// downloadAttachment has already written the failure into this host's status row when a
		// row exists.
		try {
			if (arSystemFile.isAvailableForDownload()) {
				downloadAttachment(arSystemFile);
				// Publishes only after the local download succeeds. Other members receive the
				// value of field 179, and handleARSFileDownloadMessage looks entries up by that
				// same field.
				publishSvrGrpARSystemFileMessage(String.valueOf((arSystemFile.get(179))));
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return ret;
	}

	/**
	 * The new row holds only the GUID and host; downloadAttachment fills in status, reason and
	 * date later.
	 */
	private void createARSystemFileStatus(ARSystemFile arSystemFile, String host) throws ARException {
		ARSystemFileStatus arSystemFileStatus = new ARSystemFileStatusImpl();
		arSystemFileStatus.setGUID(arSystemFile.getGUID());
		arSystemFileStatus.setNode(host);
		arSystemFileStatusService.create(arSystemFileStatus);
	}

	/**
	 * Method that will be called after an entry is set.
	 * 
	 * @param context
	 *        - Context in which the operation is to performed.
	 * @param entry
	 *        - Entry to be validated
	 * @param timestamp
	 *        - Timestamp
	 * @param origEvent
	 *        - The original type of execution event that triggered the current execution.
	 * @throws ARException
	 */
	@Override
	public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp,
			Filter.ExecutionEvent origEvent) throws ARException
	{
		// The cached copy is removed first, so later lookups don't return the values from before
		// the update.
		super.removeFromCacheByEntryId(entry.getEntryId());
		ARSystemFile arSystemFile;
		if (entry instanceof ARSystemFile)
			arSystemFile = (ARSystemFile) entry;
		else {
			arSystemFile = new ARSystemFileImpl();
			arSystemFile.setEntryLocator(entry.getLocator());
			arSystemFile.setFieldValues(entry.getFieldValues());
		}
		try {
			// If field 59104 holds the integer 1, a redownload runs when the stored entry allows
			// it. Otherwise the download runs only when the incoming values allow it. In both
			// cases the stored entry, with its attachment loaded fresh, is what gets written,
			// because an update may carry only the changed fields.
			Value redownloadVal = arSystemFile.get(59104);
			if (arSystemFile.contains(59104) && redownloadVal != null && redownloadVal.getValue() != null
					&& redownloadVal.getIntValue() == 1) {
				ARSystemFile dbEntry = getByEntryIdFromDB(entry.getEntryId());
				if (dbEntry.isAvailableForDownload()) {
					AttachmentValue attachVal = getEntryService().getAttachment(context.getCallContext(), entry.getLocator(),
							49105);
					dbEntry.setAttachmentFile(attachVal);
					downloadAttachment(dbEntry);
					publishSvrGrpARSystemFileMessage(String.valueOf((dbEntry.get(179))));
				}
			} else if(arSystemFile.isAvailableForDownload()) {
				ARSystemFile dbEntry = getByEntryIdFromDB(entry.getEntryId());
				AttachmentValue attachVal = getEntryService().getAttachment(context.getCallContext(), entry.getLocator(),
						49105);
				dbEntry.setAttachmentFile(attachVal);
				downloadAttachment(dbEntry);
				publishSvrGrpARSystemFileMessage(String.valueOf((dbEntry.get(179))));
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	private void downloadAttachment(ARSystemFile arSystemFile) throws Exception {
		AttachmentValue val = arSystemFile.getAttachemntFile();
		String destinationsFolder = arSystemFile.getDestinationFolders();
		if (destinationsFolder != null && !destinationsFolder.isEmpty()) {
			// Each destination is handled on its own. Failures are collected in errors and the
			// loop moves on, so one bad folder does not block the others.
			List<String> destinationPaths = Arrays.asList(destinationsFolder.split(DESTINATION_PATH_SEPARATOR));
			if (val != null) {
				String fileName = retrieveExactFileName(val.getName());
				// Null or empty content throws ARException 2/8954. A null attachment returns with
				// no status change and no exception.
				if (val.getContent() != null && val.getContent().length != 0) {
					List<String> errors = new LinkedList<>();
					boolean hasValidOSDestination=false;
					for (String destinationPath : destinationPaths) {
						// The "|" must sit after at least one character. Items such as "/opt" or
						// "|/opt" are skipped with only a warning and do not count as errors.
						int colonIndex = destinationPath.indexOf(OS_DESTINATION_PATH_SEPARATOR);
						String osType = null;
						String destination = null;
						if (colonIndex > 0) {
							osType = destinationPath.substring(0,colonIndex);
							destination = destinationPath.substring(colonIndex + 1);
							// Items for another OS are skipped with only a warning, so a mixed
							// list can still succeed. An error is added only if no item matched
							// this OS, checked after the loop.
							if(canProcessOSDestination(osType))
							{
								hasValidOSDestination=true;
							}else
							{
								String message = "Destination OS type "+osType+" for destination "+destination+" does not match with current OS";
								logger.warn("Ignoring destination "+destination+" , "+message);
								continue;
							}
						}
						else
						{
							String message = "Destination path does not contain separator "+OS_DESTINATION_PATH_SEPARATOR;
							logger.warn("Ignoring destination " + destination+" , "+message);
							continue;
						}
						
						destination = destination.trim();
						//Replace environment variables in path
						try {
							// Example on Unix: "${HOME}/app" becomes "/home/u/app" after the first
							// pass, then "/home/u/app/" after the trailing slash is added.
							if (isWindowsOS)
							{
								destination = replaceEnvironmentVariables(destination, WIN_ENV_VARIABLE_START_TAG,
										WIN_ENV_VARIABLE_END_TAG, false);
							} else {
								destination = replaceEnvironmentVariables(destination, UNIX_ENV_VARIABLE_START_TAG1,
										UNIX_ENV_VARIABLE_END_TAG1, false);

								// The trailing slash gives a final bare variable its end tag. For
								// example, "$APP" becomes "$APP/", which expands to "/srv/" when
								// APP=/srv.
								if (!destination.endsWith(UNIX_FILE_PATH_SEPARATOR)) {
									destination = destination + UNIX_FILE_PATH_SEPARATOR;
								}
								destination = replaceEnvironmentVariables(destination, UNIX_ENV_VARIABLE_START_TAG2,
										UNIX_ENV_VARIABLE_END_TAG2, true);
							}
						} catch (Exception ex) {
							logger.warn("Ignoring destination "+destination+" , "+ex.getMessage());
							errors.add("Ignoring destination "+destination+" , "+ex.getMessage());
							continue;
						}
						// Only absolute paths are made canonical. Relative paths stay as written,
						// and File resolves them against the process working directory.
						File file = new File(destination);
						try {
							if (file.isAbsolute()) {
								destination = file.getCanonicalPath();
							}
						} catch (Exception ex) {
							logger.warn("Ignoring destination "+destination+" , "+ex.getMessage());
							errors.add("Error while getting canonical path for destination "+destination+". "+ex.getMessage());
							continue;
						}
						
						//Start download
						if ((val.getContent()) != null) {
							
							// The mkdirs result is not checked here; a folder that cannot be
							// created shows up as a write failure below.
							File folder = new File(destination);
							if (!folder.exists()) {
								folder.mkdirs();
							}
							// Any leftover temporary file from an earlier attempt is deleted
							// first. If that delete fails, this destination is recorded as an
							// error.
							String destinationFileName = destination + File.separator + fileName + NEW_EXTENSION;
							File destFile = new File(destinationFileName);
							if (destFile.exists()) {
								logger.debug("Destination file " + destinationFileName + " already exists. Deleting it.");
								if (!destFile.delete()) {
									String message = "Failed to delete existing new file "+ destinationFileName;
									logger.debug(message);
									errors.add(message);
									continue;
								}
							}
							try {
								// The stored content is decompressed before it is written.
								byte[] content = CompressionUtils.decompressBytes(val.getContent());
								ARFileHandler.writeBytesIntoFile(content, destinationFileName);
							} catch (IOException ex) {
								
								String message = "Failed to download "+fileName+" at location "+destination+" : ";
								logger.error(message+ ex.getMessage());
								errors.add(message+ ex.getMessage());
								continue;
							}
							try
							{
								String originalFileName = destination + File.separator + fileName;
								// Permissions are read from the current file before backupFile
								// renames it. With no existing file, the result is null and the
								// defaults rwxr-xr-x are applied; on Windows both calls do
								// nothing.
								Set<PosixFilePermission> permissions = getUnixFilePermissions(originalFileName);
								setUnixFilePermissions(destinationFileName, permissions);
							}catch(Exception e)
							{
								logger.warn("Unable to set file permission on "+destination + File.separator + fileName );
								errors.add("Unable to set file permission on "+destination + File.separator + fileName );
								continue;
							}
							
							File originalFile = new File(destination + File.separator + fileName);
							File downloadedFile = new File(destination + File.separator + fileName + NEW_EXTENSION);
							// The old file is backed up before the rename. If the rename fails,
							// the backup stays in place and the new content remains under the
							// temporary name.
							if (downloadedFile.exists()) {
								try {
									backupFile(destination, fileName);
								} catch (Exception ex) {
									errors.add(ex.getMessage());
									continue;
								}
								if (!downloadedFile.renameTo(originalFile)) {
									String message = "Failed to rename the downloaded file "+ originalFile.getAbsolutePath() + ". The file "
											+ originalFile.getAbsolutePath()+ " might be locked by another process.";
									logger.debug(message);
									errors.add(message);
									continue;
								}
							}
							
							// Extraction runs only when the flag is set and the name ends in
							// lowercase ".zip". An extraction error is recorded, but the written
							// zip file itself stays.
							if (arSystemFile.isExtractZip() && fileName.endsWith(ZIP_EXTENSION)) {
								try {
									backupAndExtractZipFileContents(destination, fileName);
								} catch(Exception ex)
								{
									logger.warn("Unable to extract zip file :"+fileName);
									errors.add("Unable to extract zip file :"+fileName +"\n"+ex.getMessage());
								}
							}
						}
					}
			
					// The flag is true once any item matched this OS, even if writing to that item
					// later failed.
					if(!hasValidOSDestination)
					{
						errors.add("No valid destination found to download the file.");
					}
					// With no errors, the status is set to 1 with the current date. Otherwise the
					// status is set to 2 with the error list and no date, and an exception is
					// thrown for the caller to log. If this host has no status row, nothing is
					// updated.
					if(errors.isEmpty())
					{
						ARSystemFileStatus arSystemFileStatus = getARSystemFileStatusByGUIDAndMemberNode(arSystemFile.getGUID(),
								serverGroupService.getCurrentMember().getHost());
						if (arSystemFileStatus != null) {
							arSystemFileStatus.setDownloadDate(new Date());
							arSystemFileStatus.setStatusReason("Attachement has been downloaded successfully.");
							arSystemFileStatus.setStatus(1);
							arSystemFileStatusService.set(arSystemFileStatus);
							logger.info("Attachment has been downloaded successfully.");
						}
					}else
					{
						ARSystemFileStatus arSystemFileStatus = getARSystemFileStatusByGUIDAndMemberNode(arSystemFile.getGUID(),
								serverGroupService.getCurrentMember().getHost());
						if (arSystemFileStatus != null) {
							arSystemFileStatus.setStatusReason(errors.toString());
							arSystemFileStatus.setStatus(2);
							arSystemFileStatus.setDownloadDate(null);
							arSystemFileStatusService.set(arSystemFileStatus);
						}
						logger.info("Attachment download failed.");
						throw new Exception("Attachment download failed at one or more locations. Errors are "+errors);
					}
				} else {
					String message = "Empty attachement file " + fileName;
					throw new ARException(2, 8954, message);
				}
			}
		} else {
			throw new Exception("Destination list is empty in payload.");
		}
	}

	/**
	 * Keeps the part after the last backslash, or after the last slash when there is no backslash.
	 * For example, "C:\dir\a.txt" becomes "a.txt".
	 */
	private String retrieveExactFileName(String fileName) {
		int lastIndex = fileName.lastIndexOf(WINDOWS_FILE_PATH_SEPARATOR);
		if (lastIndex == -1)
			lastIndex = fileName.lastIndexOf(UNIX_FILE_PATH_SEPARATOR);
		// A separator at index 0 or at the end leaves the name unchanged: "/a.txt" and "dir/" are
		// returned as given.
		if (lastIndex > 0 && lastIndex < fileName.length() - 1)// check for substring and also should not be last character
			fileName = fileName.substring(lastIndex + 1);
		return fileName;
	}

	/**
	 * Matches field 59100 equal to the GUID and field 59101 equal to the host, and returns the
	 * first row found. A null GUID or host returns null without any query.
	 */
	private ARSystemFileStatus getARSystemFileStatusByGUIDAndMemberNode(String guid, String host) throws ARException {
		List<ARSystemFileStatus> arSystemFileStatus = null;
		if (guid != null && host != null) {
			FieldOperand leftOperand = new FieldOperand(59100);
			ValueOperand rightOperand = new ValueOperand(new ValueImpl(guid));
			Qualification guidQualification = new RelationalQualificationImpl(leftOperand,
					RelationalQualification.OPERATOR.Equal, rightOperand);

			FieldOperand leftHostOperand = new FieldOperand(59101);
			ValueOperand rightHostOperand = new ValueOperand(new ValueImpl(host));
			Qualification hostQualification = new RelationalQualificationImpl(leftHostOperand,
					RelationalQualification.OPERATOR.Equal, rightHostOperand);

			Qualification qualification = new BinaryLogicalQualificationImpl(guidQualification,
					BinaryLogicalQualification.OPERATOR.And, hostQualification);

			arSystemFileStatus = arSystemFileStatusService.getObjects(qualification);
		}
		return arSystemFileStatus != null && arSystemFileStatus.size() > 0 ? arSystemFileStatus.get(0) : null;
	}

	/**
	 * Runs when a server-group message arrives and downloads every entry whose field 179 equals
	 * the received value. It does not publish again, and any failure is only logged.
	 */
	public void handleARSFileDownloadMessage(String guid) {
		FieldOperand leftOperand = new FieldOperand(179);
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(guid));
		Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal,
				rightOperand);

		try {
			List<ARSystemFile> entryList = getObjects(qual);
			for (ARSystemFile arSystemFile : entryList) {
				AttachmentValue attachVal = getEntryService().getAttachment(getContext(), arSystemFile.getLocator(),
						49105);
				arSystemFile.setAttachmentFile(attachVal);
				downloadAttachment(arSystemFile);
			}
		} catch (ARException e) {
			logger.error("Error while downloading attachement with GUID:"+guid + " Reason :"+e.getMessage());
		} catch (Exception e) {
			logger.error("Error while downloading attachement with GUID:"+guid + " Reason :"+e.getMessage());
		}
	}
	
	/**
	 * Does nothing outside a server group. Send failures, Throwable included, are logged and not
	 * rethrown, so they never change the download result.
	 */
	private void publishSvrGrpARSystemFileMessage(String guid) {
		if (!serverGroupService.isServerGroupMember()) {
			return;
		}

		ARSystemFileMessageData messageData = new ARSystemFileMessageData(guid, null, ServerGroupMessageType.ARSYETEM_FILE_DOWNLOAD);
		ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
		try {
			messagingManager.sendMessageToCurrentServerOnServerGroupTopic(messageData);
		} catch (Throwable e) {
			logger.warn(String.format("Error publishing license update message to server group coordinator server: %s",
					new Object[] { serverGroupService.getCoordinator().getHost() }) + messageData, e);
		}
	}
	
	/**
	 * Extracts each file of the zip next to it, backing up any existing file and keeping its
	 * permissions. Entry errors are collected and thrown together after every entry is tried, and
	 * the zip is closed in the finally block.
	 */
	private void backupAndExtractZipFileContents(String destination,String fileName) throws Exception
	{
		String zipFileName = fileName;
		String zipFilePath = destination +File.separator+zipFileName;
		logger.info("Extracting zip file "+zipFilePath);
		ZipFile zipFile = null;
		List<String> errors = new LinkedList<>();
		
		try
		{
			zipFile=new ZipFile(zipFilePath);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			
			while(entries.hasMoreElements())
			{
				ZipEntry nextEntry = entries.nextElement();
				String name = nextEntry.getName();
				// Directory entries are skipped; the folders they need are created from each
				// file's parent path.
				if (nextEntry.isDirectory()) {
					continue;
				}
				logger.info("Backup and extract "+name);
				//make sure that file is only extracted in the destination folder.
				String originalFilePath = destination + File.separator + name;
				// The parent of the normalized entry path must lie under the normalized
				// destination. An entry named "../other.txt" resolves outside it and is skipped.
				Path filePath = Paths.get(originalFilePath);
				Path normalizedPath = filePath.normalize().getParent();
				if(normalizedPath == null || !normalizedPath.startsWith(Paths.get(destination).normalize()))
				{
					logger.info("Potential Zip Slip attack. File ignored "+name);
					continue;
				}
				
				File originalFile = new File(originalFilePath);
				File dir = originalFile.getParentFile();
				
				try {
					createNonExistingZipDirectories(dir);
					// Keeps the same order as the main download: permissions are read before
					// backupFile moves the existing file, then set again on the extracted file.
					Set<PosixFilePermission> permissions = getUnixFilePermissions(originalFilePath);
					backupFile(destination, name);
					extractFile(zipFile.getInputStream(nextEntry), nextEntry, destination);
					setUnixFilePermissions(originalFilePath, permissions);
				}catch(Exception ex)
				{
					errors.add(ex.getLocalizedMessage());
				}
				
			}
		}catch(IOException ex)
		{
			logger.error("Exception while extracting zip file "+zipFilePath,ex);
			errors.add(ex.getLocalizedMessage());
		}
		finally
		{
			if(zipFile!=null)
			{
				try
				{
				zipFile.close();
				}catch(IOException ex)
				{
					logger.warn("Error while closing zip file",ex);
				}
			}
		}
		if(!errors.isEmpty())
		{
			throw new Exception("Errors while extracting zip file "+ zipFileName+". "+errors);
		}
	}
	
	/**
	 * A false result from mkdirs throws, so that zip entry is recorded as an error.
	 */
	private void createNonExistingZipDirectories(File dir) throws Exception
	{
		if(!dir.exists())
		{
			if(!dir.mkdirs())
			{
				throw new Exception("Failed to create directory " +dir.getAbsolutePath());
			}
			
			logger.info("Created new directory "+dir.getAbsolutePath());
		}
	}
	
	/**
	 * Copies the entry in 128-byte chunks to destination/entry name, and closes the output even if
	 * reading fails.
	 */
	private void extractFile (InputStream zipEntryInput,ZipEntry nextEntry,String destination) throws IOException
	{
		FileOutputStream fileOut=new FileOutputStream(destination + File.separator+nextEntry.getName());
		int bufferSize=128;
		byte[] buffer = new byte[bufferSize];
		int read=0;
		try
		{
			while((read=zipEntryInput.read(buffer))!=-1)
			{
				fileOut.write(buffer, 0, read);
			}
		}
		finally
		{
			fileOut.close();	
		}
	}

	
	/**
	 * With no backup, an existing file is renamed to the backup name. With a backup that is not
	 * newer than the file, the backup is replaced by the file. With a newer backup or no file, the
	 * backup is kept and any file is deleted. If neither file exists, nothing happens.
	 */
	private void backupFile(String destination,String fileName) throws Exception{
		File originalFile = new File(destination +File.separator + fileName );
		File currentPayloadBackupFile = new File(destination + File.separator + fileName + BACKUP_EXTENSION);
		
		if(currentPayloadBackupFile.exists() )
		{
			if(originalFile.exists() && currentPayloadBackupFile.lastModified()<=originalFile.lastModified())
			{
				// Because of short-circuit evaluation, a failed delete skips the rename; either
				// failure throws.
				if (!currentPayloadBackupFile.delete() || !originalFile.renameTo(currentPayloadBackupFile)) {
					String message = "Failed to delete backup file " + currentPayloadBackupFile.getAbsolutePath()
							+ " or rename original file " + originalFile.getAbsolutePath();

					logger.error(message);
					throw new Exception(message);
				}
			}else
			{
				if(originalFile.exists())
				{
					if (!originalFile.delete() ) {
						String message = "Failed to delete original file " + originalFile.getAbsolutePath()
								+ ". The file might be locked by another process.";

						logger.error(message);
						throw new Exception(message);
					}
				}
			}
		}else
		{
			if(originalFile.exists())
			{
				if(!originalFile.renameTo(currentPayloadBackupFile))
				{
					String message = "Failed to backup original file " +originalFile.getAbsolutePath()+
							". The file might be locked by another process.";
					logger.error(message);
					throw new Exception(message);
				}
			}
		}
	}
	
	/**
	 * Returns null on Windows or when the file does not exist; setUnixFilePermissions then applies
	 * its defaults.
	 */
	private Set<PosixFilePermission> getUnixFilePermissions(String filePath) throws Exception {
		if (isWindowsOS) {
			return null;
		}

		File file = new File(filePath);
		if (!file.exists()) {
			// No permission for non existent file
			return null;
		}
		
		try {
			Path path = Paths.get(filePath);
			return Files.getPosixFilePermissions(path);
		} catch (Exception ex) {
			String message = "Unable to get file permissions for " + filePath;
			logger.error(message, ex);
			message += ". Error is : " + ex.getLocalizedMessage();
			throw new Exception(message, ex);
		}
	}

	private void setUnixFilePermissions(String filePath, Set<PosixFilePermission> permissions) throws Exception {
		if (isWindowsOS) {
			return;
		}
		// The default set is owner rwx, group r-x, others r-x, i.e. 755.
		if (permissions == null) {
			// set default permission rwxr-xr-x
			logger.info("Set default file permissions to "+filePath);
			permissions = new LinkedHashSet<PosixFilePermission>(3);
			permissions.add(PosixFilePermission.OWNER_READ);
			permissions.add(PosixFilePermission.OWNER_WRITE);
			permissions.add(PosixFilePermission.OWNER_EXECUTE);

			permissions.add(PosixFilePermission.GROUP_READ);
			permissions.add(PosixFilePermission.GROUP_EXECUTE);

			permissions.add(PosixFilePermission.OTHERS_READ);
			permissions.add(PosixFilePermission.OTHERS_EXECUTE);
		}else
		{
			logger.info("Set file permissions to "+filePath);
		}
		
		try {
			Path path = Paths.get(filePath);
			Files.setPosixFilePermissions(path, permissions);
		} catch (Exception ex) {
			String message = "Unable to assign file permissions to " + filePath;
			logger.error(message, ex);
			message += ". Error is : " + ex.getLocalizedMessage();
			throw new Exception(message, ex);
		}
	}
	
	/**
	 * Case is ignored: "UNIX" matches on non-Windows hosts, while any other label, such as
	 * "Linux", never matches.
	 */
	private boolean canProcessOSDestination(String osType)
	{
		//ignore case
		if(isWindowsOS && osType.equalsIgnoreCase(OS_TYPE_WINDOWS))
		{
			return true;
		}else if (!isWindowsOS && osType.equalsIgnoreCase(OS_TYPE_UNIX))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Copies the text between variables and replaces each variable from startTag to endTag with
	 * its environment value. Example on Windows: "%temp%\x" becomes the value of TEMP followed by
	 * "\x".
	 */
	private String replaceEnvironmentVariables(String path,String startTag,String endTag,boolean appendEndTag) throws Exception{
		logger.debug("Replacing environment variables in "+path );
		int startIndex = -1;
		int endIndex=-1;
		
		StringBuilder buffer=new StringBuilder();
		int currIndex=0;
		//environment variable start tag -> ${ , environment variable end tag -> }
		while ((startIndex=path.indexOf(startTag,currIndex)) != -1 )
		{
			// A start tag with no end tag stops the scan, and the rest is copied as written;
			// "%TEMP\x" stays "%TEMP\x".
			endIndex=path.indexOf(endTag, startIndex + startTag.length());
			if(endIndex == -1 )
				break;
			
			buffer.append(path.substring(currIndex,startIndex));
			// Scanning resumes after the end tag. When appendEndTag is true, that tag is put back
			// after the value, which keeps the slash in the bare-$ pass.
			currIndex=endIndex+1;
			
			String envVariable = path.substring(startIndex + startTag.length(), endIndex);

			//Convert environment variable to uppercase in windows
			if (isWindowsOS)
				envVariable = envVariable.toUpperCase();

			String value = System.getenv(envVariable);
			// An unknown variable throws; downloadAttachment records the message and skips that
			// destination.
			if (value == null) {
				throw new Exception("Environment variable " + envVariable + " is not found");
			} else {
				logger.debug("Replacing environment variable "+envVariable + " with value "+value);
				buffer.append(value);
				if (appendEndTag)
					buffer.append(endTag);
			}
		}
		// Copies whatever follows the last replaced variable; when nothing follows, no substring
		// is added.
		if(currIndex<= path.length()-1)
		{
			buffer.append(path.substring(currIndex));
		}
		
		return buffer.toString();
	}

	/**
	 * Indicates whether this EBO utilizes the EBO cache
	 * 
	 * @return true
	 */
	public boolean usesEBOCache() {
		// Entries are served from the EBO cache, which is why afterSetEntry evicts the updated
		// entry.
		return true;
	}

	public void setServerGroupService(ServerGroupService serverGroupService) {
		this.serverGroupService = serverGroupService;
	}

	/**
	 * Looks up the field label on this EBO's form for validation messages, and gives "" when the
	 * field is missing.
	 */
	public String getFieldName(int fieldId) throws ARException
	{
		Field field = formService.getField(getContext(), getEboFormName(), fieldId);
		return field != null ? field.getName() : "";
	}

	public FormService getFormService()
	{
		return formService;
	}

	public void setFormService(FormService formService)
	{
		this.formService = formService;
	}

	public void setArSystemFileStatusService(ARSystemFileStatusServiceImpl arSystemFileStatusService) {
		this.arSystemFileStatusService = arSystemFileStatusService;
	}

}
