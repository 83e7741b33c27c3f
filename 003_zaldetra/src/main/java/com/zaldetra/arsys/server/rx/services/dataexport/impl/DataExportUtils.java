package com.zaldetra.arsys.server.rx.services.dataexport.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportProcessedStatusDetail;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportProgressStatus;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportStatusEnum;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Singleton class to process data export related utilities
 *
 */
public class DataExportUtils {

	/**
	 * Object mapper to process JSON
	 */
	private final ObjectMapper objectMapper = new ObjectMapper();

	private static DataExportUtils util;
	
	/**
	 * The shared instance is created on the first call.
	 */
	public static DataExportUtils getInstance(){
		if (util==null){
			util = new DataExportUtils();
		}
		return util;
	}

	protected DataExportUtils() {
	}

	/**
	 * Call context copier by cloning the main thread call context.
	 * 
	 * @param mainThreadCallContext
	 * @return CallContext copy of main thread call context.
	 */
	public static CallContext getCallContextCopy(CallContext mainThreadCallContext) {
		// Returns null when the context cannot be cloned.
		CallContext callContext = null;
		try {
			callContext = (CallContext) mainThreadCallContext.clone();
		} catch (CloneNotSupportedException e) {

		}
		return callContext;
	}

	/**
	 * Method to construct the Data export status message
	 * 
	 * @param message
	 * @return progress status parsed from the JSON message, or an empty one
	 */
	public DataExportProgressStatus getDataExportProgressStatus(String message) {
		DataExportProgressStatus dataExportProgressStatus = new DataExportProgressStatus();

		// A blank or unparseable message returns a new, empty status object.
		if (StringUtils.isNotBlank(message)) {
			try {
				dataExportProgressStatus = objectMapper.readValue(message, DataExportProgressStatus.class);
			} catch (IOException e) {

			}
		}

		return dataExportProgressStatus;
	}

	/**
	 * Method to get data export progress status message as JSON String
	 * 
	 * @param dataExportProgressStatus
	 * @return JSON string, or null if serialization fails
	 */
	public String getDataExportProgressStatusMessage(DataExportProgressStatus dataExportProgressStatus) {
		String message = null;

		try {
			message = objectMapper.writeValueAsString(dataExportProgressStatus);
		} catch (JsonProcessingException e) {

		}

		return message;
	}

	/**
	 * Collects the absolute paths of the files in the given directory and its
	 * subdirectories.
	 * 
	 * @param dir
	 * @return absolute file paths
	 * @throws IOException
	 */
	public List<String> populateFilesList(File dir) throws IOException {
		List<String> filesListInDir = new ArrayList<String>();
		File[] entries = dir.listFiles();
		// Only files are collected. Subdirectories are searched recursively, so an empty directory
		// adds nothing.
		for (File file : entries) {
			if (file.isFile()) {
				filesListInDir.add(file.getAbsolutePath());
			} else {
				filesListInDir.addAll(populateFilesList(file));
			}
		}
		return filesListInDir;
	}

	/**
	 * Zips the files of the given directory into the named zip file.
	 * 
	 * @param dir
	 * @param zipDirName
	 * @throws IOException
	 */
	public void zipDirectory(File dir, String zipDirName) throws IOException {
		List<String> fileList = populateFilesList(dir);
		// The zip stream is nested inside the file stream, so it closes first and finishes the
		// archive before the file is closed.
		try (FileOutputStream fos = new FileOutputStream(zipDirName)) {
			try (ZipOutputStream zos = new ZipOutputStream(fos)) {
				for (String filePath : fileList) {
					ZipEntry ze = new ZipEntry(
							filePath.substring(dir.getAbsolutePath().length() + 1, filePath.length()));
					zos.putNextEntry(ze);
					try (FileInputStream fis = new FileInputStream(filePath)) {
						byte[] buffer = new byte[1024];
						int len;
						while ((len = fis.read(buffer)) > 0) {
							zos.write(buffer, 0, len);
						}
					}
				}
			}
		}
	}

	/**
	 * This method updates the status field in Data Export Form.
	 * 
	 * @param callContext
	 * @param recordInstanceId
	 * @param dataExportStatusEnum
	 * @param recordService
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
	public void updateDataExportStatus(final CallContext callContext, final String recordInstanceId,
			final DataExportStatusEnum dataExportStatusEnum, final RecordService recordService) {

		RecordInstance recordInstance = new RecordInstance();
		recordInstance.setRecordDefinitionName("com.zaldetra.arsys.rx.dataload:Data Export Form");
		recordInstance.setId(recordInstanceId);
		FieldInstance statusFieldInstance = new FieldInstance();
		statusFieldInstance.setId(7);
		statusFieldInstance.setValue(Integer.toString(dataExportStatusEnum.getValue()));
		// The map key matches the field id set above. Only this one field is placed in the
		// instance.
		recordInstance.getFieldInstances().put(7, statusFieldInstance);
		recordService.updateRecordInstance(recordInstance);
	}

	/**
	 * This method updates the data export status detail message in Data Export
	 * Form in a new transaction.
	 * 
	 * @param callContext
	 * @param recordInstanceId
	 * @param statusDetail
	 * @param recordService
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
	public void updateDataExportProcessMessage(final CallContext callContext, final String recordInstanceId,
			final DataExportProcessedStatusDetail statusDetail, final RecordService recordService) {
		RecordInstance recordInstance = new RecordInstance();
		recordInstance.setRecordDefinitionName("com.zaldetra.arsys.rx.dataload:Data Export Form");
		recordInstance.setId(recordInstanceId);		

		// This reads the stored JSON, merges in the new detail and writes the whole message back.
		// If the field is blank or cannot be parsed, merging starts from an empty status.
		RecordInstance dataExportRecord = recordService.getRecordInstance("com.zaldetra.arsys.rx.dataload:Data Export Form", recordInstanceId);
		String statusMessage = dataExportRecord.getFieldValue(536870918);		
		DataExportProgressStatus dataExportProgressStatus = DataExportUtils.getInstance().getDataExportProgressStatus(statusMessage);
		dataExportProgressStatus.updateProgress(statusDetail);
		// This is null if serialization fails, and null is then written to the field.
		statusMessage = DataExportUtils.getInstance().getDataExportProgressStatusMessage(dataExportProgressStatus);		

		FieldInstance statusDetailfieldInstance = new FieldInstance();
		statusDetailfieldInstance.setId(536870918);
		statusDetailfieldInstance.setValue(statusMessage);
		recordInstance.getFieldInstances().put(536870918, statusDetailfieldInstance);

		recordService.updateRecordInstance(recordInstance);
	}
	
	/**
	 * Formats the elapsed time as units. For 90061000 ms the result is "1 day, 1 hrs, 1 min, 1
	 * seconds." Units that are zero are left out.
	 */
	public String getDataProcessedTimeMessage(Date startDate, Date endDate) {
		StringBuilder timeString = new StringBuilder();
		long diff = endDate.getTime() - startDate.getTime();
		// Each smaller unit is the remainder left after the larger units. Days have no upper
		// bound.
		long diffSeconds = diff / 1000 % 60;
		long diffMinutes = diff / (60 * 1000) % 60;
		long diffHours = diff / (60 * 60 * 1000) % 24;
		long diffDays = diff / (24 * 60 * 60 * 1000);

		if (diffDays > 0) {
			timeString.append(diffDays + " day, ");
		}
		if (diffHours > 0) {
			timeString.append(diffHours + " hrs, ");
		}
		if (diffMinutes > 0) {
			timeString.append(diffMinutes + " min, ");
		}
		if (diffSeconds > 0) {
			timeString.append(diffSeconds + " seconds.");
		}
		
		// An interval under one second produces no units, so this fixed text is used instead.
		if(StringUtils.isBlank(timeString.toString())){
			timeString.append("1000 milliseconds.");
		}
		
		return timeString.toString();
	}
	
}
