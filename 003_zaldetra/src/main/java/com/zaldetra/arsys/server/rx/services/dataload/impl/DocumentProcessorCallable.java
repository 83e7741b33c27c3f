/*
 * Runs one data-load job on a worker thread: it reads the job record, validates and stages the
 * uploaded Excel or ZIP attachment in a temp folder, and hands the staged files to
 * DocumentProcessor. It then attaches the processed spreadsheet to the job record, deletes the
 * temp files and writes the final status. initialize fills the file, folder and config fields that
 * run later passes to the processor and to the cleanup, so it must run first. Status and progress
 * history are written to the same job record once after initialization and once after processing.
 * Nothing runs unless the job status says this is the admin server and it is not on failover.
 */
package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.dataload.impl.DataLoadServiceImpl;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.dataload.domain.AttachmentTypeEnum;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadConstants;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadGlobalJobStatus;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadProgressStatus;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadStatusEnum;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataProcessedStatusDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.imports.DataImportConfig;
import com.zaldetra.arsys.server.rx.services.dataload.domain.imports.FieldMapping;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.util.IOUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DocumentProcessorCallable implements Runnable {
	private final static Logger LOGGER = PlatformLogFactory.getCommonLogger(DataLoadServiceImpl.class);
	/**
	 * The services are supplied by the creator and used for record reads, updates and attachment
	 * access, and all four are passed on to DocumentProcessor.
	 */
	private RecordService recordService;
	private AssociationService associationService;
	private NamedListService namedListService;
	private AdminSettingsService adminSettingsService;
	/**
	 * Id of the job record in the Data Load Files definition; every record read, update and
	 * attachment in this class is keyed by it.
	 */
	private String recordInstanceId;
	private final CallContext mainThreadCallContext;
	/**
	 * The fields from here to outputFile stay unset until initialize runs, and run reads them
	 * after it.
	 */
	private String inputFolderPath;
	private File inputFile;
	private DataImportConfig dataImportConfig;
	private File zipExtractedFolder;
	private File outputFile;
	private final DataLoadGlobalJobStatus dataLoadGlobalJobStatus;
	/**
	 * Parses the Data Import config JSON held in field 536870923 of the job record.
	 */
	private ObjectMapper mapper = new ObjectMapper();

	public DocumentProcessorCallable(RecordService recordService, AssociationService associationService,
			NamedListService namedListService, AdminSettingsService adminSettingsService, String recordInstanceId,
			CallContext mainThreadCallContext, DataLoadGlobalJobStatus dataLoadGlobalJobStatus) {
		this.recordService = recordService;
		this.associationService = associationService;
		this.namedListService = namedListService;
		this.recordInstanceId = recordInstanceId;
		this.adminSettingsService = adminSettingsService;
		this.mainThreadCallContext = DataLoadUtils.getInstance().getCallContextCopy(mainThreadCallContext);
		this.dataLoadGlobalJobStatus = dataLoadGlobalJobStatus;
	}

	@Override
	public void run() {

		// On any other server, or while failover is active, run returns without touching the
		// record or the thread locals.
		if (dataLoadGlobalJobStatus.isAdminServer() && !dataLoadGlobalJobStatus.isOnFailover()) {
			// A derived internal context is installed for this thread, with process history and
			// JMS message persistence turned off, so record updates made by this job use it rather
			// than the caller's context.
			CallContext internalCallContext = DataLoadUtils.getInstance().createInternalCallContext(mainThreadCallContext);
			internalCallContext.setSkipProcessHistory(true);
			internalCallContext.setShouldPersistJMSMessages(false);
			ContextUtils.setCallContext(internalCallContext);
			ThreadLocalStorage.initialize(internalCallContext);
			Date startProcessTime;
			try {
				startProcessTime = new Date();
				// Starts as Processing; initialize may change it to Stopped or Skipped, and a
				// thrown error changes it to Errored.
				DataProcessedStatusDetail statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Processing,
						"Data is being processed. Process started");

				try {
					initialize(internalCallContext, statusDetail);
				} catch (final Throwable variableToBeCaught) {
					LOGGER.error(this.recordInstanceId + " Exception in initialize", variableToBeCaught);
					statusDetail.setDataLoadStatusEnum(DataLoadStatusEnum.Errored);
					statusDetail.setMessage(variableToBeCaught.getMessage());
					// Messages left on the context by the failed call are cleared so they do not
					// carry into the status updates that follow.
					DataLoadUtils.getInstance().clearCallContextMessages(DataLoadUtils.getInstance().getContext());
				} finally {
					if (!(DataLoadStatusEnum.Skipped.equals(statusDetail.getDataLoadStatusEnum())
							&& !(DataLoadStatusEnum.Stopped.equals(statusDetail.getDataLoadStatusEnum())))) {
						updateDataUploadProcessStatus(internalCallContext, statusDetail);
					}
				}

				// Only a job whose status is still Processing after initialization is processed;
				// Skipped, Stopped and Errored jobs end here.
				if (!(DataLoadStatusEnum.Skipped.equals(statusDetail.getDataLoadStatusEnum())
						|| (DataLoadStatusEnum.Stopped.equals(statusDetail.getDataLoadStatusEnum()))
						|| (DataLoadStatusEnum.Errored.equals(statusDetail.getDataLoadStatusEnum())))) {
					try {
						LOGGER.info(String.format("Data load processing of %s job is started.", recordInstanceId));
						DocumentProcessor documentProcessor = new DocumentProcessor(recordInstanceId, recordService, associationService,
								namedListService, adminSettingsService, inputFile, outputFile, dataImportConfig, zipExtractedFolder,
								internalCallContext, dataLoadGlobalJobStatus);
						DataLoadStatusEnum dataLoadProcessStatus = documentProcessor.processAllSheets();
						// The success message is the default; it is replaced below when the
						// processor reports errors or one of the three stop outcomes.
						statusDetail = new DataProcessedStatusDetail(dataLoadProcessStatus,
								new StringBuilder().append("Data is successfully processed. Time taken to process the data is ")
										.append(getDataProcessedTimeMessage(startProcessTime, new Date())).toString());
						if (DataLoadStatusEnum.ProcessedWithErrors.equals(dataLoadProcessStatus)) {
							statusDetail = new DataProcessedStatusDetail(dataLoadProcessStatus,
									new StringBuilder().append("Data is processed with errors. Time taken to process the data is ")
											.append(getDataProcessedTimeMessage(startProcessTime, new Date())).toString());
						} else if (DataLoadStatusEnum.Stopped.equals(dataLoadProcessStatus)
								|| DataLoadStatusEnum.RolloverStopped.equals(dataLoadProcessStatus)
								|| DataLoadStatusEnum.UpgradeStopped.equals(dataLoadProcessStatus)) {
							statusDetail = new DataProcessedStatusDetail(dataLoadProcessStatus,
									new StringBuilder()
											.append("Data processing is successfully stopped. Time taken to process partial data is ")
											.append(getDataProcessedTimeMessage(startProcessTime, new Date())).toString());
						}
					} catch (final Throwable variableToBeCaught) {
						LOGGER.error(this.inputFile.getName() + " Exception in processAllSheets ", variableToBeCaught);
						statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Errored,
								new StringBuilder().append("Processing Time - ")
										.append(getDataProcessedTimeMessage(startProcessTime, new Date())).append(" Error message -")
										.append(variableToBeCaught.getMessage()).toString());
						DataLoadUtils.getInstance().clearCallContextMessages(DataLoadUtils.getInstance().getContext());
					} finally {
						// Upload, cleanup and the final status write each have their own try, so a
						// failure in one still lets the later steps run. Upload and cleanup
						// failures turn the status to Errored and append their reason to the
						// message.
						try {
							updateRecordInstanceWithOutputAttachment(internalCallContext);
						} catch (final Throwable variableToBeCaught) {
							LOGGER.error(this.inputFile.getName() + " Exception in updateRecordInstanceWithOutputAttachment ",
									variableToBeCaught);
							statusDetail.setDataLoadStatusEnum(DataLoadStatusEnum.Errored);
							statusDetail.setMessage(new StringBuilder().append(statusDetail.getMessage()).append(" . ")
									.append(variableToBeCaught.getMessage()).append(". Error in uploading processed Excel spreadsheet.")
									.toString());
							DataLoadUtils.getInstance().clearCallContextMessages(DataLoadUtils.getInstance().getContext());
						}
						try {
							DataLoadUtils.getInstance().cleanUpTempFolderAndFiles(inputFolderPath, inputFile.getName());
						} catch (final Throwable variableToBeCaught) {
							LOGGER.error(this.inputFile.getName() + " Exception in cleanUpTempFolderAndFiles ", variableToBeCaught);
							statusDetail.setDataLoadStatusEnum(DataLoadStatusEnum.Errored);
							statusDetail.setMessage(new StringBuilder().append(statusDetail.getMessage()).append(" . ")
									.append(variableToBeCaught.getMessage()).append(". Error in cleaing up temporary files and folders.")
									.toString());
							DataLoadUtils.getInstance().clearCallContextMessages(DataLoadUtils.getInstance().getContext());
						}
						try {
							// The final status is written last, so it includes any error appended
							// by the upload or cleanup steps.
							updateDataUploadProcessStatus(internalCallContext, statusDetail);
							LOGGER.info(String.format("Data load processing of %s job is completd with status %s", recordInstanceId,
									statusDetail.getDataLoadStatusEnum().getLabel()));
						} catch (final Throwable variableToBeCaught) {
							LOGGER.error(this.inputFile.getName() + " Exception in updating process status ", variableToBeCaught);
						}
					}
				}
			} finally {
				// Pairs with ThreadLocalStorage.initialize above and runs even when an error
				// escapes.
				ThreadLocalStorage.cleanUp();
			}
		}

	}

	/**
	 * Splits the elapsed milliseconds into days, hours, minutes and seconds and leaves out any
	 * unit that is zero. For example, 3,723,000 ms gives 3723 % 60 = 3 seconds, 62 % 60 = 2
	 * minutes and 1 hour, so the text is "1 hrs, 2 min, 3 seconds.".
	 */
	private String getDataProcessedTimeMessage(Date startDate, Date endDate) {
		StringBuilder timeString = new StringBuilder();

		long diff = endDate.getTime() - startDate.getTime();
		long diffSeconds = diff / 1000 % 60, diffMinutes = diff / (60 * 1000) % 60, diffHours = diff / (60 * 60 * 1000) % 24, diffDays = diff
				/ (24 * 60 * 60 * 1000);

		if (diffDays > 0) {
			timeString.append(new StringBuilder().append(diffDays).append(" day, ").toString());
		}

		if (diffHours > 0) {
			timeString.append(new StringBuilder().append(diffHours).append(" hrs, ").toString());
		}

		if (diffMinutes > 0) {
			timeString.append(new StringBuilder().append(diffMinutes).append(" min, ").toString());
		}

		if (diffSeconds > 0) {
			timeString.append(new StringBuilder().append(diffSeconds).append(" seconds.").toString());
		}
		if (StringUtils.isBlank(timeString.toString())) {
			timeString.append("1000 milliseconds.");
		}

		return timeString.toString();
	}

	/**
	 * Adds statusDetail to the progress history held in field 536870918 and writes that history
	 * back with the status value in field 7. The update record carries only the id and these two
	 * fields.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
	@CacheOnlyTransactional(readOnly = true)
	private void updateDataUploadProcessStatus(CallContext callContext, DataProcessedStatusDetail statusDetail) {
		// This repeats the server check from run because the method is also called from finally
		// blocks.
		if (!dataLoadGlobalJobStatus.isOnFailover() && dataLoadGlobalJobStatus.isAdminServer()) {
			statusDetail.setUpdateTime(new Date());
			RecordInstance dataLoadJobRecordInstance = recordService
					.getRecordInstance("com.zaldetra.arsys.rx.dataload:Data Load Files", recordInstanceId);
			String statusProgrssMessage = dataLoadJobRecordInstance.getFieldValue(536870918);
			// The stored progress text is parsed into an object, the new detail is added to it,
			// and it is turned back into text. Earlier entries are therefore kept.
			DataLoadProgressStatus dataLoadProgressStatus = DataLoadUtils.getInstance().getDataLoadProgressStatus(statusProgrssMessage);

			dataLoadProgressStatus.updateProgress(statusDetail);

			statusProgrssMessage = DataLoadUtils.getInstance().getDataLoadProgressStatusMessage(dataLoadProgressStatus);

			RecordInstance recordInstance = new RecordInstance();
			recordInstance.setRecordDefinitionName("com.zaldetra.arsys.rx.dataload:Data Load Files");
			recordInstance.setId(recordInstanceId);

			FieldInstance statusFieldInstance = new FieldInstance();
			statusFieldInstance.setId(7);
			statusFieldInstance.setValue(Integer.toString(statusDetail.getDataLoadStatusEnum().getValue()));
			recordInstance.getFieldInstances().put(7, statusFieldInstance);

			FieldInstance statusDetailfieldInstance = new FieldInstance();
			statusDetailfieldInstance.setId(536870918);
			statusDetailfieldInstance.setValue(statusProgrssMessage);
			recordInstance.getFieldInstances().put(536870918, statusDetailfieldInstance);

			getRecordService().updateRecordInstance(recordInstance);
		}
	}

	/**
	 * Reads the job record and decides whether to stop, skip or continue. For a job that
	 * continues, it validates the attachment and the optional import config, writes the attachment
	 * under the temp folder, extracts it if it is a ZIP, and sets the input and output file
	 * fields.
	 */
	@Transactional(readOnly = true)
	@CacheOnlyTransactional(readOnly = true)
	private void initialize(CallContext callContext, DataProcessedStatusDetail statusDetail) throws IOException {

		RecordInstance recordInstance = getRecordService().getRecordInstance("com.zaldetra.arsys.rx.dataload:Data Load Files",
				recordInstanceId);

		// Field 7 must hold a number; a null or non-numeric value throws here, and run marks the
		// job Errored.
		DataLoadStatusEnum dataLoadStatusEnum = DataLoadStatusEnum.get(Integer.parseInt(recordInstance.getFieldValue(7)));
		// A job already marked Stopping ends as Stopped before any file is written, and one
		// already Processing is marked Skipped. In both cases the method returns early and the
		// file fields stay unset.
		if (DataLoadStatusEnum.Stopping.equals(dataLoadStatusEnum)) {
			statusDetail.setDataLoadStatusEnum(DataLoadStatusEnum.Stopped);
			statusDetail.setMessage("Data load processing stopped without processing any data");
			return;
		} else {
			if (DataLoadStatusEnum.Processing.equals(dataLoadStatusEnum)) {
				statusDetail.setDataLoadStatusEnum(DataLoadStatusEnum.Skipped);
				statusDetail.setMessage("Data load processing is already started");
				return;
			}
		}
		String attachmentTypeString = recordInstance.getFieldValue(536870919);
		AttachmentTypeEnum attachmentType = AttachmentTypeEnum.get(Integer.parseInt(attachmentTypeString));

		// The uploaded file is read from attachment field 536870916, and its file name decides
		// both the extension check and the temp file name.
		Attachment attachment = getRecordService().getAttachment("com.zaldetra.arsys.rx.dataload:Data Load Files", recordInstanceId,
				Integer.toString(536870916));
		String fileName = attachment.getFileName();

		validateDataLoadAttachment(attachmentType, fileName);
		String configurations = recordInstance.getFieldValue(536870923);
		// An empty or null config leaves dataImportConfig null. A non-empty one must parse as JSON
		// and pass the duplicate-target check, or an RxException ends the job.
		if (!StringUtils.isEmpty(configurations)) {
			try {
				dataImportConfig = mapper.readValue(configurations, DataImportConfig.class);
			} catch (Exception e) {
				throw new RxException("Failed to read Data Import config due to invalid json.");
			}
			validateDataImportConfig(dataImportConfig);
		}else {
			dataImportConfig = null;
		}
		// Each job stages its files in its own folder under the temp root, named after the record
		// id, so the ZIP contents and the Processed- output share that folder.
		inputFolderPath = DataLoadConstants.JAVA_TEMP_FOLDER + File.separator + recordInstanceId + File.separator;
		File inputFolderFile = new File(inputFolderPath);
		if (!inputFolderFile.exists()) {
			inputFolderFile.mkdir();
			inputFolderFile.deleteOnExit();
		}

		// The uploaded name is resolved inside the job folder; a name that leads outside it is
		// rejected before anything is written.
		inputFile = resolveFileInFolder(inputFolderFile, fileName,
				"Invalid file name uploaded. Please upload a file with a valid name.");

		DataLoadUtils.getInstance().writeAttachmentToFile(inputFile, attachment);

		// For a ZIP the archive is extracted into the same folder. The spreadsheet named in field
		// 536870920 then becomes the input file and must exist among the extracted files.
		if (AttachmentTypeEnum.ZipFile.equals(attachmentType)) {
			DataLoadUtils.getInstance().extractZipFile(inputFile, inputFolderPath);
			String outputFolder = inputFolderPath;
			zipExtractedFolder = new File(outputFolder);
			String primaryExcelSheetName = recordInstance.getFieldValue(536870920);
			File primaryExcelFile = resolveFileInFolder(zipExtractedFolder, primaryExcelSheetName,
					"Incorrect excel spreadsheet selected. Please select a valid Excel spreadsheet.");
			if (!primaryExcelFile.exists()) {
				throw new RxException("Incorrect excel spreadsheet selected. Please select a valid Excel spreadsheet.");
			}
			inputFile = primaryExcelFile;
		}
		// The output name is the input name with a Processed- prefix in the job folder; for
		// example, data.xlsx gives Processed-data.xlsx.
		String outFilePath = inputFolderPath + "Processed-" + inputFile.getName();
		outputFile = new File(outFilePath);

	}

	/**
	 * Builds the file from the folder and name and accepts it only if its canonical path starts
	 * with the folder's canonical path plus a separator. For example, "../x.xlsx" resolves outside
	 * the folder, and "." resolves to the folder itself without the trailing separator, so both
	 * throw.
	 */
	private File resolveFileInFolder(File folder, String name, String errorMessage) throws IOException {
		File file = new File(folder, name);
		String basePath = folder.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new RxException(errorMessage);
		}
		return file;
	}

	/**
	 * The extension is the text after the last dot, compared case-sensitively with the extension
	 * of the chosen attachment type. Any type other than ExcelSheet or ZipFile, including null, is
	 * rejected.
	 */
	private void validateDataLoadAttachment(AttachmentTypeEnum attachmentType, String fileName) {
		if (AttachmentTypeEnum.ExcelSheet.equals(attachmentType)) {
			String extension = getFileExtension(fileName);
			if (!AttachmentTypeEnum.ExcelSheet.getExtension().equals(extension)) {
				throw new RxException("Invalid file format uploaded. Please upload an Excel spreadsheet.");
			}
		} else if (AttachmentTypeEnum.ZipFile.equals(attachmentType)) {
			String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
			if (!AttachmentTypeEnum.ZipFile.getExtension().equals(extension)) {
				throw new RxException("Invalid file format uploaded. Please upload a ZIP folder.");
			}
		} else {
			throw new RxException("Invalid file format uploaded. Please upload an Excel or a ZIP folder.");
		}
	}

	private void validateDataImportConfig(DataImportConfig datImportConfig) {
		List<String> invalidFields = new ArrayList<String>();
		if(dataImportConfig != null){
		
			// Within each sheet, a target field id seen a second time is recorded as
			// sheet:id:name. Every sheet is scanned before the exception is thrown, so the message
			// lists every duplicate found. Mappings with no target field are skipped.
			dataImportConfig.getSheetConfigurationsMap().forEach((sheet, sheetConfiguration) -> {
					if(sheetConfiguration.getDefinitionMappings() != null && sheetConfiguration.getDefinitionMappings().getFieldMappings() != null){
						Set<Integer> uniqueTargetFieldIds = new HashSet<Integer>();
						List<FieldMapping> fieldMappings = sheetConfiguration.getDefinitionMappings().getFieldMappings();
						for(FieldMapping fieldMapping: fieldMappings){
							if(fieldMapping.getTargetField() != null && !uniqueTargetFieldIds.add(fieldMapping.getTargetField().getFieldId())){
								invalidFields.add(sheet+":"+fieldMapping.getTargetField().getFieldId()+":"+fieldMapping.getTargetField().getName());
							}
						}
					}
			});
		}
		if(!invalidFields.isEmpty()){
			LOGGER.error("Invalid Data Import config. Multiple source fields are mapped to one target field, this may result in data inconsistency."+invalidFields.toString());
			throw new RxException("Invalid Data Import config. Multiple source fields are mapped to one target field, this may result in data inconsistency."+invalidFields.toString());
		}
	}
	
	/**
	 * With no dot, lastIndexOf gives -1 and the whole name is returned. A null name throws inside
	 * the try and yields null, which then fails the extension comparison.
	 */
	private String getFileExtension(String fileName) {
		try {
			return fileName.substring(fileName.lastIndexOf(".") + 1);

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Attaches the processed spreadsheet to field 536870917 of the job record under its own file
	 * name, using an update that carries only the record id and that attachment.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
	@CacheOnlyTransactional(readOnly = true)
	private void updateRecordInstanceWithOutputAttachment(final CallContext callContext) throws FileNotFoundException {
		// The output file may not exist, for example when processing failed before writing it. In
		// that case nothing is uploaded and no error is raised.
		if ((outputFile != null) && outputFile.exists()) {
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(outputFile);
				final byte[] fileData;

				try {
					// The whole file is read into memory before the attachment is built.
					fileData = IOUtils.toByteArray(fileInputStream);
				} catch (final IOException e) {
					throw new RxException(e);
				} finally {
					IOUtils.closeQuietly(fileInputStream);
				}

				Attachment attachment = new Attachment("com.zaldetra.arsys.rx.dataload:Data Load Files", recordInstanceId,
						outputFile.getName(), 536870917, fileData);
				RecordInstance recordInstance = new RecordInstance();
				recordInstance.setRecordDefinitionName("com.zaldetra.arsys.rx.dataload:Data Load Files");
				recordInstance.setId(recordInstanceId);
				Set<Attachment> attachments = new HashSet<Attachment>();
				attachments.add(attachment);
				getRecordService().updateRecordInstance(recordInstance, attachments, null, false);
			} finally {

				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						LOGGER.error(this.inputFile.getName() + " Exception in updateRecordInstanceWithOutputAttachment fileInputStream close ", e);
					}
				}
			}
		}

	}

	/**
	 * Record reads and updates in this class go through this getter; some calls use the field
	 * directly.
	 */
	public RecordService getRecordService() {
		return recordService;
	}
}
