/*
 * Turns rows of an uploaded spreadsheet into record instances and prepares the uploaded file for
 * reading. getDocumentConfiguration copies the stored attachment into a fresh temporary folder,
 * unpacks it if it is a zip, parses the chosen spreadsheet and deletes the folder again. For each
 * row, buildRecordInstance looks up the cell for every mapped field and runs it through
 * getFieldValue, which applies the cleanup options and converts numbers and dates into the text
 * form the field expects. Smaller helpers translate column letters and indexes, manage the current
 * call context and convert progress status to and from JSON through one shared mapper.
 */
package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.dataload.domain.source.SourceFile;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedFieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.DateOnlyFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.DateTimeFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.DecimalFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.LocalizedCharacterFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.RealFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.TimeOnlyFieldDefinition;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.dataload.domain.AttachmentDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.AttachmentTypeEnum;
import com.zaldetra.arsys.server.rx.services.dataload.domain.CellData;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadConstants;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadDataHandleOption;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadProgressStatus;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataRow;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.util.CellReference;
import org.slf4j.Logger;

/**
 * Used through the instance from getInstance; the constructor is protected, so outside code goes
 * through that method or a subclass.
 */
public class DataLoadUtils {
	
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataLoadUtils.class);
	/**
	 * Holds the instance created on the first getInstance call; later calls return that same
	 * object.
	 */
	private static DataLoadUtils util;
	/**
	 * One mapper, reused for both reading and writing progress status JSON.
	 */
	private final ObjectMapper objectMapper = new ObjectMapper();
	
	
	public static DataLoadUtils getInstance() {		
		if(util==null) {
			util = new DataLoadUtils();
		}
		return util;
	}
	
	protected DataLoadUtils() {}
	
	
	/**
	 * Returns the text to store for one cell, or null when the cell is missing. A null option list
	 * means plain trimming and an empty list leaves the value untouched. Otherwise the options
	 * apply only to character fields, in list order, so trimming listed before truncation shortens
	 * the string before it is cut to the maximum length.
	 */
	public String getFieldValue( FieldDefinition<? extends StorageType> fieldDefinition, CellData cellData, List<DataLoadDataHandleOption> dataHandleOption, String timeFormatOptions ) {
		String fieldValue = null;
		if(cellData!=null) {
			String cellValue = cellData.getCellValue();
		
			if(dataHandleOption!=null) {
				if(dataHandleOption.isEmpty()) {
					//Do Nothing
				} else if(fieldDefinition instanceof CharacterFieldDefinition) {
					for(DataLoadDataHandleOption option : dataHandleOption) {
						switch( option ) {
						case REMOVE_LEADING_SPACES_AND_TABS:
							cellValue = cellValue == null ? null: cellValue.stripLeading();
							break;
						case REMOVE_TRAILING_SPACES_AND_TABS:
							cellValue = cellValue == null ? null: cellValue.stripTrailing();
							break;

						// Cuts to the field's maximum length, e.g. a limit of 5 turns "abcdefg"
						// into "abcde"; values already within the limit are kept.
						case TRUNCATE_STRINGS_EXCEEDING_FIELD_LIMIT:
							if(cellValue!=null && !cellValue.isEmpty() && cellValue.length()>((CharacterFieldDefinition)fieldDefinition).getMaxLength()) {
								cellValue = cellValue.substring(0, ((CharacterFieldDefinition)fieldDefinition).getMaxLength());
							}
							break;
						}
					}
				}
			} else {
				// Default cleanup when no options are given: strips leading and trailing
				// whitespace and control characters for any field type.
				cellValue = cellValue.trim();
			}
				
			// Handle Numeric values
			if (NumberUtils.isNumber(cellValue)) {
				if (fieldDefinition instanceof DateOnlyFieldDefinition) {
					Date date = new Date(Long.parseLong(cellValue));
					fieldValue = DataLoadConstants.DATE_FORMAT.format(date);
				} else if (fieldDefinition instanceof TimeOnlyFieldDefinition) {
					Date date = new Date(Long.parseLong(cellValue));
					fieldValue = DataLoadConstants.TIME_FORMAT.format(date);
				} else if (fieldDefinition instanceof RealFieldDefinition) {
					RealFieldDefinition realFieldDefinition = (RealFieldDefinition) fieldDefinition;
					Double dblValue = Double.parseDouble(cellValue);
					int precision = realFieldDefinition.getPrecision();
					fieldValue = getValueAsString(dblValue, precision);
				} else if (fieldDefinition instanceof DecimalFieldDefinition) {
					DecimalFieldDefinition realFieldDefinition = (DecimalFieldDefinition) fieldDefinition;
					Double dblValue = Double.parseDouble(cellValue);
					int precision = realFieldDefinition.getPrecision();
					fieldValue = getValueAsString(dblValue, precision);
				} else if (fieldDefinition instanceof CharacterFieldDefinition) {
					fieldValue = cellValue;
				} else {
					Double dblValue = Double.parseDouble(cellValue);
					fieldValue =  getValueAsString(dblValue, 0);
				}
			} else {
				fieldValue = cellValue;
				// Conversion with the user's format happens only when all three hold: the value is
				// not empty, the field is date-only or date-time, and a format was given;
				// otherwise the text passes through unchanged.
				if(!(StringUtils.isEmpty(cellValue) || (!(fieldDefinition instanceof DateOnlyFieldDefinition) &&  !(fieldDefinition instanceof DateTimeFieldDefinition)) || (StringUtils.isEmpty(timeFormatOptions)) )) {
					fieldValue = getDateTimeValue(fieldDefinition, timeFormatOptions, cellValue);
				}
			}
		}		
		return fieldValue;
	}

	/**
	 * Parses the cell text with the given pattern and returns the stored form: epoch milliseconds
	 * as a string for date-time fields, or the constant date format for date-only fields. Any
	 * failure returns the raw cell text, so a bad date never stops the row.
	 */
	private String getDateTimeValue(FieldDefinition<? extends StorageType> fieldDefinition, String timeFormatOptions,
			String cellValue) {
		String dateFormat = timeFormatOptions;
		Date interpretedDateTime = null;
		String fieldValue;
		try {
			if(fieldDefinition instanceof DateTimeFieldDefinition) {
				interpretedDateTime = new SimpleDateFormat(timeFormatOptions).parse(cellValue);
				// Round-trips through the spreadsheet serial-date form before taking epoch
				// milliseconds.
				Date date = DateUtil.getJavaDate(DateUtil.getExcelDate(interpretedDateTime));
				long epochTime = date.getTime();
				fieldValue = String.valueOf(epochTime);
			} else {
				// Date-only fields keep just the part of the format before the time portion
				if(timeFormatOptions.contains("HH:mm:ss")) {
					// E.g. "dd/MM/yyyy HH:mm:ss" splits into "dd/MM/yyyy ", which is trimmed to
					// "dd/MM/yyyy", so a value without a time part still parses.
					String[] arrFormat = timeFormatOptions.split("HH:mm:ss");
					// If the format is only "HH:mm:ss", the split yields no pieces and the full
					// pattern is kept.
					if(arrFormat.length>0) {
						dateFormat = arrFormat[0].trim();
					}
				}
				interpretedDateTime = new SimpleDateFormat(dateFormat).parse(cellValue);
				fieldValue = DataLoadConstants.DATE_FORMAT.format(interpretedDateTime);
			}
	 	    LOGGER.info("Formatted {} as per format {}, final field value is {}", cellValue, timeFormatOptions, fieldValue);
		}catch(ParseException pEx) {
			fieldValue = cellValue;
			LOGGER.error("ParseException while Formatting Date {} as per format {}, final field value is {}", cellValue, timeFormatOptions, fieldValue, pEx.getMessage());
		} catch( Exception ex) {
	 	    fieldValue = cellValue;
	 	    LOGGER.error("Exception while Formatting Date {} as per format {}, final field value is {}", cellValue, timeFormatOptions, fieldValue, ex.getMessage());
		}
 		return fieldValue;
	}
	
	/**
	 * Formats with English symbols, no grouping and at most precision fraction digits, dropping
	 * trailing zeros: with precision 2, 1234.5 gives "1234.5" and 3.14159 gives "3.14".
	 */
	private String getValueAsString(double number, int precision) {
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		nf.setMaximumFractionDigits(precision);
		nf.setGroupingUsed(false);
		return nf.format(number);
	}
	
	/**
	 * Builds one record from one data row: for each mapped column and each field bound to it, the
	 * cell is found by appending the row number to the column letters, e.g. column "B" in row 7
	 * reads cell "B7".
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public RecordInstance buildRecordInstance(AttachmentDetail attachmentDetail, DataRow dataRow, List<DataLoadDataHandleOption> dataHandleOption, String timeFormatOptions) {
		Map<String, List<FieldDefinition<? extends StorageType>>> cellToFieldMapping = attachmentDetail.getCellIndexToFieldMapping();
		RecordInstance recordInstance = new RecordInstance();
		recordInstance.setRecordDefinitionName(attachmentDetail.getName());
		Iterator<String> fieldIDIteretor =  cellToFieldMapping.keySet().iterator();
		while(fieldIDIteretor.hasNext()) {
			String cellName = fieldIDIteretor.next();
			List<FieldDefinition<? extends StorageType>> fieldDefinitionList = cellToFieldMapping.get(cellName); 
			for(FieldDefinition<? extends StorageType> fieldDefinition : fieldDefinitionList) {
			 CellData cellData = dataRow.getCellData(new StringBuilder(String.valueOf(cellName)).append(dataRow.getRowNum()).toString());
			 String cellValue = getFieldValue( fieldDefinition, cellData, dataHandleOption, timeFormatOptions );
			 // The markers "$NULL$" and "$EMPTY$" let a cell set an explicit null or empty value;
			 // any other blank cell adds no field instance, so the record leaves that field unset.
			 if("$NULL$".equals(cellValue)) {
				 cellValue = null;
			 } else if("$EMPTY$".equals(cellValue)) {
					 cellValue = StringUtils.EMPTY;
			 } else if (StringUtils.isBlank(cellValue)) {
				 continue;
			 }
			 Integer fieldID = fieldDefinition.getId();
			 // A non-blank value for field 379 also becomes the record's id.
			 if(fieldID.intValue()==379 && !StringUtils.isBlank(cellValue)) 
			 {
				recordInstance.setId(cellValue);
			 }
			 FieldInstance fieldInstance = null;
			 // Localized character fields store the value both as the plain value and under the
			 // "en-US" locale, then skip the generic instance below.
			 if(fieldDefinition instanceof LocalizedCharacterFieldDefinition) {
				 fieldInstance = new LocalizedFieldInstance();
				fieldInstance.setId(fieldID);
				fieldInstance.setValue(cellValue);
				Map<String, String> valueByLocale = ((LocalizedFieldInstance)fieldInstance).getValueByLocale();
				valueByLocale.put("en-US", cellValue);
				recordInstance.getFieldInstances().put(fieldID,fieldInstance);
				continue;
			 } else if(fieldDefinition instanceof CharacterFieldDefinition) {
				String namedListDefinition = ((CharacterFieldDefinition)fieldDefinition).getNamedListDefinition();
				// For character fields tied to a named list, each ";"-separated item is replaced
				// by its mapped value and unmapped items stay as written, e.g. with Low mapped to
				// 1, "Low;High" becomes "1;High".
				if(!StringUtils.isEmpty(namedListDefinition) && !StringUtils.isBlank(cellValue)) {
					String[] splitString = cellValue.split(";");
					Map<String, String> valuesForNamedList = (Map) attachmentDetail.getNamedListDataMapping().get(namedListDefinition);
					StringBuilder builder = new StringBuilder();
					for(int i=0; i<splitString.length; i++) {
						String dataElement = splitString[i];
						String dataElementValue = valuesForNamedList.get(dataElement);
						if(valuesForNamedList.get(dataElement)!=null) {
							builder.append(dataElementValue);
						} else {
							builder.append(dataElement);
						}
						if(i< (splitString.length-1)) {
							builder.append(";");
						}
					}
					cellValue = builder.toString();
				}
			 }
				 // Generic instance for every other field; a later field with the same id replaces
				 // the earlier entry in the map.
				 fieldInstance = new FieldInstance();
				fieldInstance.setId(fieldID);
				fieldInstance.setValue(cellValue);	
				recordInstance.getFieldInstances().put(fieldID,fieldInstance);
			}
		}
		return recordInstance;
	}
	
	/**
	 * Reads the row's record id cell with no field definition and no options, so the text is
	 * trimmed and a numeric value takes the whole-number branch, e.g. "42.0" comes back as "42";
	 * returns null when the cell is missing.
	 */
	public String getRecordID(AttachmentDetail attachmentDetail, DataRow dataRow) {
		String recordIDCellNumber = DataLoadUtils.getInstance().getColumnCellNameWithIndex(attachmentDetail.getRecordIdCellNumber(), dataRow.getRowNum());
		CellData recordIDCell = dataRow.getCellData(recordIDCellNumber);
		if(recordIDCell == null) {
			return null;
		}
		return getFieldValue(null, recordIDCell , null, null);
	}
	
	/**
	 * Zero-based column index of a cell reference, e.g. "AB125" gives 27.
	 */
	public int getColumnCellIndex(String columnName) {
		CellReference ref = new CellReference(columnName);
		return ref.getCol();
	}

	
	/**
	 * Inverse of getColumnCellIndex: 27 gives "AB".
	 */
	public String getColumnCellIndexReference(int index) {
		return CellReference.convertNumToColString(index);
	}
	
	/**	Code used to remove row number from cell name.
	 * 	For e.g. AB125 will return AB
	 * @param columnName
	 * @return Column Name i.e AB
	 */
	public String getColumnCellNameWithoutIndex(String columnName) {
		CellReference ref = new CellReference(columnName);
		return CellReference.convertNumToColString(ref.getCol());
	}
	
	/** Code to get Column cell with row index
	 * @param columnName - Column Name. e.g. AB
	 * @param rowId
	 * @return Column Cell Name with index as per specified row e.g. AB125
	 */
	public String getColumnCellNameWithIndex(String columnName, int rowId) {
		return new StringBuilder(String.valueOf(columnName)).append(rowId).toString();
	}
	
	
	public InternalCallContext getContext() {
		return ContextUtils.getContext();		
	}
	
	/**
	 * Empties the collected status messages, clears the fatal-error flag and then resets the
	 * context for reuse.
	 */
	public void clearCallContextMessages(InternalCallContext internalCallContext) {
		SortedSet<StatusInfo> messages = internalCallContext.getMessages();
		messages.clear();
		((CallContext)internalCallContext).setFatalError(false);
		((CallContext)internalCallContext).resetForReuse();
	}
	
	public void setCallContext(InternalCallContext callContext) {
		ContextUtils.setCallContext(callContext);
	}
	
	public void resetCallContext(){
		ContextUtils.resetCallContext();
	}
	
	/**
	 * Returns a clone of the context, or null when cloning is not supported, so callers must allow
	 * for null.
	 */
	public CallContext getCallContextCopy(CallContext callContext) {
		CallContext assignCallContext = null;
		try {
			assignCallContext = (CallContext) callContext.clone();
		}
		catch (CloneNotSupportedException e) {			
		}
		return assignCallContext;
	}
	
	/**
	 * Creates a context for the internal application user that keeps the caller's definition and
	 * instance transaction flags and overlay group.
	 */
	public CallContext createInternalCallContext(CallContext currentCallContext)
	{
		CallContext internalCallContext = new InternalUserCallContext(InternalUsers.APP_USER,
				currentCallContext.isWithinRxDefinitionTransaction(),
				currentCallContext.isWithinRxInstanceTransaction() );
		internalCallContext.setOverlayGroup(currentCallContext.getOverlayGroup());

		return internalCallContext;
	}
	
	/**
	 * Parses progress JSON; a blank or unreadable message yields a new default status, so the
	 * result is never null.
	 */
	public DataLoadProgressStatus getDataLoadProgressStatus(String message){
		DataLoadProgressStatus dataLoadProgressStatus = new DataLoadProgressStatus();
		if ( StringUtils.isNotBlank(message) )
		{
			try {
				dataLoadProgressStatus = this.objectMapper.readValue(message, DataLoadProgressStatus.class);
			} catch (IOException e) {
				// Do Nothing
			}
		}
		
		return dataLoadProgressStatus;
	}
	
	/**
	 * Serializes the status to JSON, or returns null if the mapper cannot write it.
	 */
	public String getDataLoadProgressStatusMessage(DataLoadProgressStatus dataLoadProgressStatus){
		String message = null;
		try {
			message = objectMapper.writeValueAsString(dataLoadProgressStatus);
		} catch (JsonProcessingException e) {
			// Do Nothing
		}
		
		return message;
	}
	
	/**
	 * Reads the attachment type from field 536870919, fetches the file stored in field 536870916
	 * of the record, writes it into a new folder named from the record id and a random UUID under
	 * the temp folder, and parses the spreadsheet into a SourceFile. The folder is deleted after a
	 * successful parse.
	 */
	public SourceFile getDocumentConfiguration(RecordService recordService, RecordInstance recordInstance) throws Exception {
		
		String attachmentTypeString = recordInstance.getFieldValue(536870919);
		AttachmentTypeEnum attachmentType = AttachmentTypeEnum.get(Integer.parseInt(attachmentTypeString));

		Attachment attachment = recordService.getAttachment("com.zaldetra.arsys.rx.dataload:Data Load Files", recordInstance.getId(),
				Integer.toString(536870916));

		String fileName = attachment.getFileName();

		UUID uuid = UUID.randomUUID();
		String inputFolderPath = new StringBuilder(String.valueOf(DataLoadConstants.JAVA_TEMP_FOLDER)).append(File.separator)
				.append(recordInstance.getId()).append("-").append(uuid).append(File.separator).toString();
		
		File inputFolderFile = new File(inputFolderPath);

		// The folder name is unique, so it is normally created here; deleteOnExit also schedules
		// its removal when the JVM stops.
		if(! inputFolderFile.exists()) {
			inputFolderFile.mkdir();
			inputFolderFile.deleteOnExit(); 
		}
		String filePath = new StringBuilder(String.valueOf(inputFolderPath)).append(fileName).toString();
		// Rejects a stored file name whose path resolves outside the new folder before anything is
		// written.
		if(!isValidFilePath(filePath, inputFolderPath)) {
			throw new RxException("The filename is not extracting in intended extraction directory.");
		}
		File inputFile = new File(filePath);
		
		writeAttachmentToFile(inputFile, attachment);

		// For a zip upload, the spreadsheet to parse is the entry named in field 536870920, which
		// must exist inside the extraction folder.
		if(AttachmentTypeEnum.ZipFile.equals(attachmentType)) {
			extractZipFile(inputFile, inputFolderPath);
			
			String outputFolder = inputFolderPath;
			
			new File(outputFolder);
			String primaryExcelSheetName = recordInstance.getFieldValue(536870920);
			File primaryExcelFile = new File(new StringBuilder(String.valueOf(outputFolder)).append(File.separator).append(primaryExcelSheetName).toString());
			
			if(!isValidFilePath(primaryExcelFile.getPath(), outputFolder) || !primaryExcelFile.exists())
				throw new RxException("Incorrect excel spreadsheet selected. Please select a valid Excel spreadsheet.");
			inputFile = primaryExcelFile;
		}
		SourceFile sourceFile = createExcelConfigurations(inputFile);
		
		// Deletes the whole temp folder, including any extracted files, once parsing is done.
		cleanUpTempFolderAndFiles(inputFolderPath, inputFile.getName());
		return sourceFile;
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and links. With folder /tmp/a, "/tmp/a/x.xlsx"
	 * passes while "/tmp/a/../b.xlsx" and "/tmp/ab/x.xlsx" fail, because the prefix checked always
	 * ends with a separator.
	 */
	private boolean isValidFilePath(String filepath, String intendedDirectory) throws IOException {
        boolean isValidFilename = false;
        File checkFile = new File(filepath);
        String canonicalPathToCheck = checkFile.getCanonicalPath();

        File intendedDir = new File(intendedDirectory);
        String canonicalPathToVerify = intendedDir.getCanonicalPath();

        isValidFilename = canonicalPathToCheck.equals(canonicalPathToVerify)
                || canonicalPathToCheck.startsWith(canonicalPathToVerify.endsWith(File.separator)
                        ? canonicalPathToVerify : canonicalPathToVerify + File.separator);
        return isValidFilename;
    }
	
	/**
	 * Parses every sheet of the file; any failure is rethrown as an RxException with a generic
	 * message.
	 */
	private SourceFile createExcelConfigurations(File inputFile) throws RxException {

		DocumentSheetConfigProcessor documentSheetConfigProcessor = new DocumentSheetConfigProcessor();
		SourceFile sourceFile = null;
		try {
			sourceFile = documentSheetConfigProcessor.processAllSheets(inputFile);
		} catch (Exception e) {

			throw new RxException("Error while parsing input file for configuration read.");
		}
		return sourceFile;
	}
	
	/**
	 * Writes each zip entry under the output folder; a null file does nothing. Each entry's path
	 * is checked before it is written, so an entry pointing outside the folder stops extraction
	 * with an IOException, leaving entries already written in place.
	 */
	public void extractZipFile(File zipFileInput, String inputFolderPath) throws IOException {
		if (zipFileInput != null) {
			String outputFolder = inputFolderPath;

			// get the zip file content
			try (ZipFile zipFile = new ZipFile(zipFileInput)) {
				// get the zipped file list entry
				Enumeration<?> enu = zipFile.entries();

				while (enu.hasMoreElements()) {
					ZipEntry zipEntry = (ZipEntry) enu.nextElement();

					String name = zipEntry.getName();
					File file = new File(outputFolder, name);
					// reject entries that would land outside the output folder
					if (!isValidFilePath(file.getPath(), outputFolder)) {
						throw new IOException("The filename is not extracting in intended extraction directory.");
					}
					// Names ending in "/" are directory entries and only create folders.
					if (name.endsWith("/")) {
						file.mkdirs();
						continue;
					}

					// Creates missing parent folders, since a file entry may come before its
					// directory entry or have none.
					File parent = file.getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}

					try (InputStream inputStream = zipFile.getInputStream(zipEntry) ;
							FileOutputStream fos = new FileOutputStream(file);){

						byte[] bytes = new byte[1024];
						int length;
						// Copies in 1024-byte chunks until read returns -1 at the end of the
						// entry.
						while ((length = inputStream.read(bytes)) >= 0) {
							fos.write(bytes, 0, length);
						}
						
					}
				}
			}
		}
	}
	
	/**
	 * Deletes the folder recursively; a failure is only logged with the file name and never
	 * thrown, so the caller still gets its result.
	 */
	public void cleanUpTempFolderAndFiles(String inputFolderPath, String inputFile) {
		// delete temp folder
		try {
			FileUtils.deleteDirectory(new File(inputFolderPath));
		} catch (IOException e) {

			LOGGER.error(new StringBuilder(String.valueOf(inputFile)).append(" Exception in cleanUpTempFolderAndFiles ").toString(), e);
		}
	}
	
	/**
	 * Writes the attachment's whole byte content to the file, replacing any existing content, and
	 * rethrows write failures as an RxException.
	 */
	public void writeAttachmentToFile(File inputFile, Attachment attachment) throws IOException {
		try(FileOutputStream fos = new FileOutputStream(inputFile);) {
			fos.write(attachment.getBinaryData());
			fos.flush();
		} catch (IOException e) {
			LOGGER.error(new StringBuilder(String.valueOf(inputFile.getName())).append(" Exception in initialize write ").toString(), e);
			throw new RxException("Exception in reading input data file. ", e);
		}
	}

}
