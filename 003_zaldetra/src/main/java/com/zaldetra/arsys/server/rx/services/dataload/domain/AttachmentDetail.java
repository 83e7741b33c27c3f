/*
 * Collects everything the load needs to know about one sheet: its type and name, the folder a zip
 * upload was extracted to, which cells map to which record fields, and where the record id,
 * operation, status and association node columns sit. It also holds batching and thread settings,
 * duplicate and data handling options, and a running list of document errors. The three mapping
 * maps are created empty and final, and their getters hand out the live maps, so callers fill them
 * in place rather than through setters. Cell positions start as DataLoadConstants.NOT_PROVIDED,
 * which is null, until a setter records them.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.rx.services.dataload.domain.imports.DuplicateHandlingOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentDetail {

	private final SheetType			sheetType;
	private final String			name;
	/**
	 * Boxed so both sizes can stay null until set; unboxing either one before setThreadPoolSize or
	 * setBatchSize has been called throws a NullPointerException.
	 */
	private Integer					threadPoolSize;
	private Integer					batchSize;

	private final File				zipExtractedFolder;
	/**
	 * Keyed by a cell index string, and each key holds a list, so one cell can feed more than one
	 * field definition.
	 */
	private final Map<String, List<FieldDefinition<? extends StorageType>>>	cellIndexToFieldMapping				= new HashMap<String, List<FieldDefinition<? extends StorageType>>>();
	/**
	 * Kept apart from the general field mapping; containsAttachment reports true as soon as this
	 * map has any entry.
	 */
	private final Map<String, FieldDefinition<? extends StorageType>>		cellIndexToAtatchmentFieldMapping	= new HashMap<String, FieldDefinition<? extends StorageType>>();
	/**
	 * Nested map from an outer string key to an inner string-to-string map, filled in place
	 * through getNamedListDataMapping.
	 */
	private final Map<String, HashMap<String, String>>		namedListDataMapping				= new HashMap<String, HashMap<String, String>>();
	/**
	 * Null (NOT_PROVIDED) until set, so callers test it with a null check or == NOT_PROVIDED;
	 * calling equals on it before it is set throws a NullPointerException.
	 */
	private String					recordIdCellNumber					= DataLoadConstants.NOT_PROVIDED;
	private String					operationCellNumber					= DataLoadConstants.NOT_PROVIDED;
	private String					statusCellNumber					= DataLoadConstants.NOT_PROVIDED;
	private String					statusMessageCellNumber				= DataLoadConstants.NOT_PROVIDED;
	/**
	 * Both this flag and validDocument start true, so a sheet counts as creatable and valid until
	 * a setter turns them off; createErrorMessage stays null until set.
	 */
	private boolean					createDetailsAvailable				= true;
	private String					createErrorMessage;
	private boolean					validDocument						= true;
	/**
	 * Messages pile up in the order they are added through addDocumentErrorMessage, duplicates
	 * included, and nothing here removes one.
	 */
	private List<String>					documentErrorMessages				= new ArrayList<String>();
	private String					nodeACellNumber						= DataLoadConstants.NOT_PROVIDED;
	private String					nodeBCellNumber						= DataLoadConstants.NOT_PROVIDED;
	/**
	 * Separate from duplicateHandlingOptions: setting the options object does not change this
	 * flag, so callers keep the two in step themselves.
	 */
	private boolean isDuplicateOptionsAvailable =false;
	private DuplicateHandlingOptions duplicateHandlingOptions;
	/**
	 * Starts as an empty list; setDataHandleOption swaps in the caller's list itself, so later
	 * edits by either side are shared.
	 */
	private List<DataLoadDataHandleOption> dataHandleOption=new ArrayList<DataLoadDataHandleOption>();

	/**
	 * Null until set, the same as the cell positions.
	 */
	private String					dateTimeFormatOption				= DataLoadConstants.NOT_PROVIDED;

	/**
	 * @param sheetType
	 * @param name
	 * @param zipExtractedFolder
	 */
	public AttachmentDetail(final SheetType sheetType, final String name, final File zipExtractedFolder) {
		this.sheetType = sheetType;
		this.name = name;
		this.zipExtractedFolder = zipExtractedFolder;
	}

	/**
	 * @return the sheetType
	 */
	public SheetType getSheetType() {
		return sheetType;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the zipExtractedFolder
	 */
	public File getZipExtractedFolder() {
		return zipExtractedFolder;
	}

	/**
	 * @return the cellIndexToFieldMapping
	 */
	public Map<String, List<FieldDefinition<? extends StorageType>>> getCellIndexToFieldMapping() {
		return cellIndexToFieldMapping;
	}

	/**
	 * @return the cellIndexToAtatchmentFieldMapping
	 */
	public Map<String, FieldDefinition<? extends StorageType>> getCellIndexToAtatchmentFieldMapping() {
		return cellIndexToAtatchmentFieldMapping;
	}

	/**
	 * @return the namedListDataMapping
	 */
	public Map<String, HashMap<String, String>> getNamedListDataMapping() {
		return namedListDataMapping;
	}

	/**
	 * True once any cell has been mapped to an attachment field; the general
	 * cellIndexToFieldMapping plays no part in the answer.
	 */
	public boolean containsAttachment() {
		return !this.cellIndexToAtatchmentFieldMapping.isEmpty();
	}

	/**
	 * @return the recordIdCellNumber
	 */
	public String getRecordIdCellNumber() {
		return recordIdCellNumber;
	}

	/**
	 * @param recordIdCellNumber
	 *            the recordIdCellNumber to set
	 */
	public void setRecordIdCellNumber(final String recordIdCellNumber) {
		this.recordIdCellNumber = recordIdCellNumber;
	}

	/**
	 * @return the operationCellNumber
	 */
	public String getOperationCellNumber() {
		return operationCellNumber;
	}

	/**
	 * @param operationCellNumber
	 *            the operationCellNumber to set
	 */
	public void setOperationCellNumber(final String operationCellNumber) {
		this.operationCellNumber = operationCellNumber;
	}

	/**
	 * @return the statusCellNumber
	 */
	public String getStatusCellNumber() {
		return statusCellNumber;
	}

	/**
	 * @param statusCellNumber
	 *            the statusCellNumber to set
	 */
	public void setStatusCellNumber(final String statusCellNumber) {
		this.statusCellNumber = statusCellNumber;
	}

	/**
	 * @return the statusMessageCellNumber
	 */
	public String getStatusMessageCellNumber() {
		return statusMessageCellNumber;
	}

	/**
	 * @param statusMessageCellNumber
	 *            the statusMessageCellNumber to set
	 */
	public void setStatusMessageCellNumber(final String statusMessageCellNumber) {
		this.statusMessageCellNumber = statusMessageCellNumber;
	}

	/**
	 * @return the createDetailsAvailable
	 */
	public boolean isCreateDetailsAvailable() {
		return createDetailsAvailable;
	}

	/**
	 * @param createDetailsAvailable
	 *            the createDetailsAvailable to set
	 */
	public void setCreateDetailsAvailable(final boolean createDetailsAvailable) {
		this.createDetailsAvailable = createDetailsAvailable;
	}

	/**
	 * @return the createErrorMessage
	 */
	public String getCreateErrorMessage() {
		return createErrorMessage;
	}

	/**
	 * @param createErrorMessage
	 *            the createErrorMessage to set
	 */
	public void setCreateErrorMessage(final String createErrorMessage) {
		this.createErrorMessage = createErrorMessage;
	}

	/**
	 * @return the validDocument
	 */
	public boolean isValidDocument() {
		return validDocument;
	}

	/**
	 * @param validDocument
	 *            the validDocument to set
	 */
	public void setValidDocument(final boolean validDocument) {
		this.validDocument = validDocument;
	}

	/**
	 * @param documentErrorMessage
	 *            the document error message to add
	 */
	public void addDocumentErrorMessage(final String documentErrorMessage) {
		this.documentErrorMessages.add(documentErrorMessage);
	}

	/**
	 * @return Formatted Error Message
	 */
	public String fomratDocumentErrorMessage() {
		// No messages gives null rather than text, so callers must handle null.
		if (this.documentErrorMessages.isEmpty()) {
			return null;
		}
		final StringBuilder builder = new StringBuilder();
		// Nothing is added before the first message and a single space before each later one, so
		// messages are joined with one space and no leading or trailing space: ["Bad header.",
		// "Missing id."] gives "Bad header. Missing id.".
		String sep = "";
		for (final String message : this.documentErrorMessages) {
			builder.append(sep).append(message);
			sep = " ";
		}
		return builder.toString();
	}

	/**
	 * @return the nodeACellNumber
	 */
	public String getNodeACellNumber() {
		return nodeACellNumber;
	}

	/**
	 * @param nodeACellNumber
	 *            the nodeACellNumber to set
	 */
	public void setNodeACellNumber(final String nodeACellNumber) {
		this.nodeACellNumber = nodeACellNumber;
	}

	/**
	 * @return the nodeBCellNumber
	 */
	public String getNodeBCellNumber() {
		return nodeBCellNumber;
	}

	/**
	 * @param nodeBCellNumber
	 *            the nodeBCellNumber to set
	 */
	public void setNodeBCellNumber(final String nodeBCellNumber) {
		this.nodeBCellNumber = nodeBCellNumber;
	}

	/**
	 * @return the threadPoolSize
	 */
	public Integer getThreadPoolSize() {
		return threadPoolSize;
	}

	/**
	 * @param threadPoolSize
	 *            the threadPoolSize to set
	 */
	public void setThreadPoolSize(final Integer threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}

	/**
	 * @return the batchSize
	 */
	public Integer getBatchSize() {
		return batchSize;
	}

	/**
	 * @param batchSize
	 *            the batchSize to set
	 */
	public void setBatchSize(final Integer batchSize) {
		this.batchSize = batchSize;
	}
	
	public boolean isDuplicateOptionsAvailable() {
		return isDuplicateOptionsAvailable;
	}

	public void setDuplicateOptionsAvailable(boolean isDuplicateOptionsAvailable) {
		this.isDuplicateOptionsAvailable = isDuplicateOptionsAvailable;
	}

	public List<DataLoadDataHandleOption> getDataHandleOption() {
		return dataHandleOption;
	}

	public void setDataHandleOption(List<DataLoadDataHandleOption> dataHandleOption) {
		// Stores the reference as given, so passing null replaces the empty default and
		// getDataHandleOption then returns null.
		this.dataHandleOption = dataHandleOption;
	}

	/**
	 * @return the dateTimeFormatOption
	 */
	public String getDateTimeFormatOption() {
		return dateTimeFormatOption;
	}

	/**
	 * @param dateTimeFormatOption the dateTimeFormatOption to set
	 */
	public void setDateTimeFormatOption(String dateTimeFormatOption) {
		this.dateTimeFormatOption = dateTimeFormatOption;
	}

	public DuplicateHandlingOptions getDuplicateHandlingOptions() {
		return duplicateHandlingOptions;
	}

	public void setDuplicateHandlingOptions(DuplicateHandlingOptions duplicateHandlingOptions) {
		this.duplicateHandlingOptions = duplicateHandlingOptions;
	}

}
