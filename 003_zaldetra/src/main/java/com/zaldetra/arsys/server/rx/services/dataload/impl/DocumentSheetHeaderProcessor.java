/*
 * Reads the header rows of one sheet in a data-load upload and builds the AttachmentDetail that
 * the later row processing of that sheet depends on. The target is a record definition or an
 * association, named either by the definition header row or by a per-sheet import configuration.
 * It is fetched from the record or association service, and the field header row is then matched
 * against it to find which columns hold the operation, status, status message, record id, node or
 * field values. Header problems are caught and recorded as document errors on the
 * AttachmentDetail. Each header row also gets a DataProcessedStatusDetail in a map keyed by row
 * number, and that map is submitted to the caller's executor inside an
 * ExcelSheetOutputProcessorCallable.
 */
package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldOption;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.standardlib.record.AttachmentFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.BooleanFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.DateOnlyFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.DateTimeFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.DecimalFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.IntegerFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.RealFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.SelectionFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.TimeOnlyFieldDefinition;
import com.zaldetra.arsys.server.domain.dataload.impl.DataLoadServiceImpl;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.dataload.domain.AttachmentDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.BulkLoadDataChunkProcessResult;
import com.zaldetra.arsys.server.rx.services.dataload.domain.CellData;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadConstants;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadDataHandleOption;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadStatusEnum;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataProcessedStatusDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataRow;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DocumentSheetData;
import com.zaldetra.arsys.server.rx.services.dataload.domain.SheetType;
import com.zaldetra.arsys.server.rx.services.dataload.domain.imports.Configurations;
import com.zaldetra.arsys.server.rx.services.dataload.domain.imports.DataImportConfig;
import com.zaldetra.arsys.server.rx.services.dataload.domain.imports.FieldMapping;
import com.zaldetra.arsys.server.rx.services.dataload.domain.imports.TargetDefinition;
import com.zaldetra.arsys.server.rx.services.dataload.domain.imports.TargetField;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Sheet;
import org.slf4j.Logger;

/**
 * Process document Sheet header rows. Build attachment definition details and
 * need to send for processing of each document Sheet Data.
 *
 */
class DocumentSheetHeaderProcessor {

	/**
	 * The Constant LOGGER.
	 */
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataLoadServiceImpl.class);

	/**
	 * The association service.
	 */
	private AssociationService associationService;

	/**
	 * The record service.
	 */
	private RecordService recordService;

	/**
	 * The named list service.
	 */
	private NamedListService namedListService;

	/** The Constant MAX_THREADS. */
	private static final int MAX_THREADS = 10;

	/** The Constant MAX_BATCH_SIZE. */
	private static final int MAX_BATCH_SIZE = 1000;

	/**
	 * Constructor to initialize record service, association service and named
	 * list service.
	 *
	 * @param recordService
	 *            the record service
	 * @param associationService
	 *            the association service
	 * @param namedListService
	 *            the named list service
	 */
	public DocumentSheetHeaderProcessor(RecordService recordService, AssociationService associationService,
			NamedListService namedListService) {
		// The three services are the only state this class keeps. Everything worked out for a
		// sheet goes into the AttachmentDetail it builds or into local maps, so nothing carries
		// over from one call to the next.
		this.recordService = recordService;
		this.associationService = associationService;
		this.namedListService = namedListService;
	}

	/**
	 * Process document sheet header data and submits the header rows status
	 * for output processing.
	 *
	 * @param documentSheetData
	 *            the documentSheetData
	 * @param outSpreadsheet
	 *            the outSpreadsheet
	 * @param excelSheetOutputProcessExecutor
	 *            the executor service
	 * @param zipExtractedFolder
	 *            the zipExtractedFolder
	 * @param dataImportConfig
	 *            the data import configurations
	 * @return AttachmentDetail
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public AttachmentDetail processDocumentSheetHeaderData(DocumentSheetData documentSheetData, Sheet outSpreadsheet,
			ExecutorService excelSheetOutputProcessExecutor, File zipExtractedFolder,
			DataImportConfig dataImportConfig) throws IOException {

		// Maps row numbers to parsed rows. Here it is only read for rows 2 and 3, which are the
		// informational header rows.
		Map<Integer, DataRow> dataRowMapping = documentSheetData.getDataRowMapping();
		// Row status keyed by row number: 1 for the definition header, 2 and 3 for the info rows,
		// and the field header under its own row number when processed or under 4 when skipped.
		// The whole map is handed to the output task at the end.
		Map<Integer, DataProcessedStatusDetail> rowProcessStatusMap = new HashMap<>();
		// All three stay null until the matching step succeeds. At most one of recordDefinition
		// and associationDefinition is set, chosen by the sheet type that getAttachmentDetail
		// resolved.
		AttachmentDetail attachmentDetail = null;
		RecordDefinition recordDefinition = null;
		AssociationDefinition associationDefinition = null;

		// process definition header row

		DataRow definitionHeaderDataRow = documentSheetData.getDefinitionHeaderDataRow();
		DataProcessedStatusDetail rdStatusDetail = null;

		// A missing definition header row means there is no target type or name at all, so nothing
		// further can be resolved for the sheet.
		if (definitionHeaderDataRow != null) {
			try {
				// Throws RxException when the sheet type or name is missing, the type is unknown,
				// or the configuration lacks the sheet. In those cases attachmentDetail stays null
				// and the catch below can only mark row 1.
				attachmentDetail = getAttachmentDetail(definitionHeaderDataRow, zipExtractedFolder, dataImportConfig,
						documentSheetData.getSheetName());

				// get Record Definition or Association Definition
				if (SheetType.RecordDefinition.equals(attachmentDetail.getSheetType())) {
					// An exception from either service lookup lands in the catch below. A null
					// return without an exception leaves the document valid, but
					// processExcelSheetFieldHeaderRow then does no header matching for it.
					recordDefinition = getRecordDefinition(attachmentDetail.getName());
				} else if (SheetType.Association.equals(attachmentDetail.getSheetType())) {
					associationDefinition = getAssociationDefinition(attachmentDetail.getName());
				}
				// Row 1 counts as Processed only when both the AttachmentDetail and the definition
				// lookup finished without throwing.
				rdStatusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed, null);
			} catch (Exception ex) {

				// attachmentDetail is non-null only when the lookup, not getAttachmentDetail,
				// failed. Marking it invalid then routes the field header row to the Skipped
				// branch further down.
				if (attachmentDetail != null) {
					attachmentDetail.setValidDocument(false);
					attachmentDetail.addDocumentErrorMessage(ex.getMessage());
				}
				// The exception message becomes the status message written for row 1, whichever
				// step failed.
				rdStatusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Errored, ex.getMessage());
			}

		} else {
			// attachmentDetail stays null on this path, so this method returns null and the field
			// header row is marked Skipped.
			rdStatusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Errored,
					"Record Definition/Association details are missing.");
		}
		// Row 1 always gets an entry, even when its data row is null, so the output step always
		// has a status for the first header row.
		rdStatusDetail.setDataRow(definitionHeaderDataRow);
		rowProcessStatusMap.put(1, rdStatusDetail);

		// process sheet process detail header rows
		processSheetHeaderInfoRows(dataRowMapping, rowProcessStatusMap);

		// process Field Definition or Association header row holding all
		// fields details
		DataRow fieldHeaderDataRow = documentSheetData.getFieldHeaderDataRow();
		// Reached only when getAttachmentDetail succeeded and the definition lookup did not throw.
		// Any document errors found while matching headers are turned into a row status inside
		// processExcelSheetFieldHeaderRow.
		if (attachmentDetail != null && attachmentDetail.isValidDocument()) {

			processExcelSheetFieldHeaderRow(documentSheetData, rowProcessStatusMap, attachmentDetail, recordDefinition,
					associationDefinition, fieldHeaderDataRow, dataImportConfig);
		} else {

			// Even a rejected document gets a status message column, namely the column of the
			// field header's last cell. Both a detail and a non-empty header row are needed to
			// work it out.
			if (attachmentDetail != null && fieldHeaderDataRow != null && fieldHeaderDataRow.getLastCellIndex() > 0) {
				String lastCellIndexReference = DataLoadUtils.getInstance()
						.getColumnCellIndexReference(fieldHeaderDataRow.getLastCellIndex());

				attachmentDetail.setStatusMessageCellNumber(lastCellIndexReference);
			}
			// The field header is not examined at all on this path, so it is reported as Skipped
			// rather than Errored.
			DataProcessedStatusDetail fieldHeaderstatusDetail = new DataProcessedStatusDetail(
					DataLoadStatusEnum.Skipped, null);

			fieldHeaderstatusDetail.setDataRow(fieldHeaderDataRow);
			// On this path the status is stored under the fixed key 4, not under the row's own
			// number as in processExcelSheetFieldHeaderRow.
			rowProcessStatusMap.put(4, fieldHeaderstatusDetail);
		}
		// submit header rows status for output processing

		DataProcessedStatusDetail bulkProcessStatus = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed, null);
		// Bundles the batch start row, the output sheet, the possibly null detail, all header row
		// statuses and an overall Processed status into one unit for the output task.
		BulkLoadDataChunkProcessResult result = new BulkLoadDataChunkProcessResult(
				documentSheetData.getBatchStartRowNumber(), outSpreadsheet, attachmentDetail, rowProcessStatusMap,
				bulkProcessStatus);
		// The current context is read here on the calling thread and handed to the callable along
		// with the result.
		ExcelSheetOutputProcessorCallable processor = new ExcelSheetOutputProcessorCallable(result,
				ContextUtils.getContext());

		// The returned Future is not kept, so this method does not wait for the output task before
		// returning.
		excelSheetOutputProcessExecutor.submit(processor);

		// May be null when the definition header row is missing or getAttachmentDetail threw, so
		// callers must check for null before using it.
		return attachmentDetail;
	}

	/**
	 * Process excel sheet field header data row using record definition or
	 * association definition details.
	 *
	 * @param documentSheetData
	 *            the document sheet data
	 * @param rowProcessStatusMap
	 *            the row process status map
	 * @param attachmentDetail
	 *            the attachment detail
	 * @param recordDefinition
	 *            the record definition
	 * @param associationDefinition
	 *            the association definition
	 * @param fieldHeaderDataRow
	 *            the field header data row
	 */
	private void processExcelSheetFieldHeaderRow(DocumentSheetData documentSheetData,
			Map<Integer, DataProcessedStatusDetail> rowProcessStatusMap, AttachmentDetail attachmentDetail,
			RecordDefinition recordDefinition, AssociationDefinition associationDefinition,
			DataRow fieldHeaderDataRow, DataImportConfig dataImportConfig) {
		// Set on every path below, then stored only if the field header row exists.
		DataProcessedStatusDetail fieldHeaderstatusDetail;
		if (fieldHeaderDataRow != null) {
			try {

				// A null definition of the matching type skips header matching entirely. The
				// document stays valid, and the row is reported Processed.
				if (SheetType.RecordDefinition.equals(attachmentDetail.getSheetType())) {
					if (recordDefinition != null) {
						processRecordDefinitionHeaders(recordDefinition, attachmentDetail, documentSheetData,
								dataImportConfig);
					}
				} else if (SheetType.Association.equals(attachmentDetail.getSheetType())) {
					if (associationDefinition != null) {
						processAssociationDefinitionHeaders(associationDefinition, attachmentDetail, documentSheetData,
								dataImportConfig);
					}
				}

				// Errors gathered by the header processors only set flags. Throwing here sends
				// them through the catch below so the row is reported Errored with the combined
				// message.
				if (!attachmentDetail.isValidDocument()) {
					throw new RxException(
							new StringBuilder("Invalid Document. ").append(attachmentDetail.fomratDocumentErrorMessage())
									.toString());
				}
				// A successful field header row carries the literal text
				// "Data-Load-Status-Message" as its status message.
				fieldHeaderstatusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed,
						"Data-Load-Status-Message");

			} catch (Exception ex) {
				// Besides the exception thrown above, this catch also receives the RxExceptions
				// that the header processors throw for missing or incomplete import configuration,
				// and marks the document invalid for them as well.
				attachmentDetail.setValidDocument(false);
				attachmentDetail.addDocumentErrorMessage(ex.getMessage());
				fieldHeaderstatusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Errored, ex.getMessage());
			}
		} else {
			// Without a field header row no column can be mapped, so the document is rejected
			// outright.
			attachmentDetail.setValidDocument(false);
			attachmentDetail.addDocumentErrorMessage("Record Definition/Association fields details are missing.");
			fieldHeaderstatusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Errored,
					"Record Definition/Association fields details are missing.");
		}

		fieldHeaderstatusDetail.setDataRow(fieldHeaderDataRow);
		// A missing field header row leaves no entry in the status map. Its error is kept only on
		// the AttachmentDetail.
		if (fieldHeaderDataRow != null) {
			rowProcessStatusMap.put(fieldHeaderDataRow.getRowNum(), fieldHeaderstatusDetail);
		}
	}

	/**
	 * Process sheet process detail header rows(not used to create or modify
	 * record) .
	 *
	 * @param dataRowMapping
	 *            the data row mapping
	 * @param rowProcessStatusMap
	 *            the row process status map
	 */
	private void processSheetHeaderInfoRows(Map<Integer, DataRow> dataRowMapping,
			Map<Integer, DataProcessedStatusDetail> rowProcessStatusMap) {
		// Only rows 2 and 3 are covered. They carry no record data and are marked Processed just
		// so the output step writes a status for them, while rows absent from the mapping get no
		// entry.
		for (int cnt = 2; cnt < 4; cnt++) {
			DataRow dataRow = dataRowMapping.get(cnt);
			if (dataRow != null) {
				DataProcessedStatusDetail statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed,
						null);
				statusDetail.setDataRow(dataRow);
				rowProcessStatusMap.put(cnt, statusDetail);
			}
		}

	}

	/**
	 * Fetch definition header A1 cell data and get appropriate Attachment
	 * details.
	 *
	 * @param definitionHeaderDataRow
	 *            the definition header data row
	 * @param zipExtractedFolder
	 *            the zip extracted folder
	 * @return the attachment detail
	 */
	private AttachmentDetail getAttachmentDetail(DataRow definitionHeaderDataRow, File zipExtractedFolder,
			DataImportConfig dataImportConfig, String sheetName) {
		AttachmentDetail attachmentDetail = null;
		String strTargetType = null;
		SheetType targetType = null;
		String targetName = null;

		Map<String, CellData> dataCellMapping = definitionHeaderDataRow.getDataCellMapping();
		// With an import configuration, the target type and name come from the sheet's
		// configuration, and cells A1 and B1 are not read.
		if (dataImportConfig != null) {

			try// use configMapping to get RD Details
			{
				TargetDefinition targetDefinition = getTargetDefnFromConfigMap(dataImportConfig, sheetName);
				strTargetType = targetDefinition.getType();
				targetName = targetDefinition.getName();

			} catch (RxException e) {
				throw e;
			}
		} else {

			// Without a configuration, A1 must hold the target type and B1 the definition name. A
			// missing cell throws, which processDocumentSheetHeaderData turns into an Errored row
			// 1.
			CellData sheetTypeCellData = dataCellMapping.get("A1");
			if (sheetTypeCellData != null) {
				strTargetType = sheetTypeCellData.getCellValue();

			} else {
				throw new RxException("Sheet Type is missing.");
			}

			CellData rdCellData = dataCellMapping.get("B1");

			if (rdCellData != null) {
				targetName = rdCellData.getCellValue();
			} else {
				// String.valueOf turns a null cell value into the text "null", so the message can
				// always be built.
				throw new RxException(new StringBuilder(String.valueOf(strTargetType))
						.append(" Definition name is missing").toString());
			}
		}

		// The type is matched case-insensitively against each SheetType's type string. A null or
		// unknown type falls through to the exception, because equalsIgnoreCase returns false for
		// null.
		if (SheetType.RecordDefinition.getType().equalsIgnoreCase(strTargetType)) {
			targetType = SheetType.RecordDefinition;
		} else if (SheetType.Association.getType().equalsIgnoreCase(strTargetType)) {
			targetType = SheetType.Association;
		} else {
			throw new RxException(new StringBuilder("Invalid target Type is provided ").append(strTargetType)
					.toString());
		}

		attachmentDetail = new AttachmentDetail(targetType, targetName, zipExtractedFolder);
		// The thread and batch hints are always read from cells C1 and D1 of the definition header
		// row, in configuration mode too.
		processDataLoadThreadConfiguration(attachmentDetail, dataCellMapping);
		return attachmentDetail;
	}

	/**
	 * Resolves the target for one sheet from the import configuration and throws RxException when
	 * the sheet has no configuration entry or the target lacks a type or a name. The sheet name
	 * must match the configuration key exactly.
	 */
	private TargetDefinition getTargetDefnFromConfigMap(DataImportConfig dataImportConfig, String sheetName) {

		Map<String, Configurations> sheetConfigurationsMap = dataImportConfig.getSheetConfigurationsMap();
		Configurations sheetConfigurations = sheetConfigurationsMap.get(sheetName);

		if (sheetConfigurations == null) {
			throw new RxException(
					new StringBuilder("No Configurations specified so import is skipped for this sheet ")
							.append(sheetName).toString());
		}

		TargetDefinition targetDefinition = sheetConfigurations.getDefinitionMappings().getTargetDefinition();

		// Checking all three here lets getAttachmentDetail use the type and name without any null
		// checks of its own.
		if (targetDefinition == null || targetDefinition.getType() == null || targetDefinition.getName() == null) {
			throw new RxException("Target Definition or its type/name is missing in configMapping");
		}
		return targetDefinition;
	}

	/**
	 * Process data load thread configuration.
	 *
	 * @param attachmentDetail
	 *            the attachment detail
	 * @param dataCellMapping
	 *            the data cell mapping
	 */
	private void processDataLoadThreadConfiguration(AttachmentDetail attachmentDetail,
			Map<String, CellData> dataCellMapping) {

		// Stays null unless C1 holds a usable number. The comment below treats null as using the
		// default thread pool.
		Integer noOfThreads = null;

		CellData threadConfCellData = dataCellMapping.get("C1");
		if (threadConfCellData != null) {
			String threadConf = threadConfCellData.getCellValue();

			if (StringUtils.isNotBlank(threadConf)) {
				threadConf = threadConf.trim();

				// isNumeric accepts digits only, so values such as "-3", "2.5" or "" leave the
				// hint null. A digit string too large for an int makes Integer.valueOf throw
				// NumberFormatException. That escapes getAttachmentDetail, and
				// processDocumentSheetHeaderData then marks row 1 Errored.
				if (StringUtils.isNumeric(threadConf)) {

					noOfThreads = Integer.valueOf(threadConf);

					// Examples: "0" gives null, " 6 " gives 6 after the trim, and "25" is capped
					// to MAX_THREADS, which is 10.
					if (noOfThreads.intValue() <= 0) {
						noOfThreads = null; // not positive, go ahead with default thread pool
					} else if (noOfThreads.intValue() > MAX_THREADS) {
						noOfThreads = MAX_THREADS; // max threads count
					}
				}
			}
		}
		attachmentDetail.setThreadPoolSize(noOfThreads);

		// Same parsing as the thread hint, but out-of-range values are clamped instead of
		// discarded.
		Integer batchSize = null;

		CellData batchSizeConfCellData = dataCellMapping.get("D1");
		if (batchSizeConfCellData != null) {
			String batchConf = batchSizeConfCellData.getCellValue();

			if (StringUtils.isNotBlank(batchConf)) {
				batchConf = batchConf.trim();

				if (StringUtils.isNumeric(batchConf)) {

					batchSize = Integer.valueOf(batchConf);

					// Examples: "1" and "4" both give 4, "250" stays 250, and "5000" is capped to
					// MAX_BATCH_SIZE, which is 1000. Blank or non-numeric D1 leaves null.
					if (batchSize.intValue() <= 4) {
						batchSize = 4; // min batch size
					} else if (batchSize.intValue() > MAX_BATCH_SIZE) {
						batchSize = MAX_BATCH_SIZE; // max batch size
					}
				}
			}
		}
		attachmentDetail.setBatchSize(batchSize);
	}

	/**
	 * Process record definition headers. Using record Definition 
	 * fields details and process field header setting appropriate details AttachmentDetail.
	 *
	 * @param recordDefinition the record definition
	 * @param attachmentDetail the attachment detail
	 * @param documentSheetData the document sheet data
	 * @param dataImportConfig the data import configurations
	 */
	private void processRecordDefinitionHeaders(RecordDefinition recordDefinition, AttachmentDetail attachmentDetail,
			DocumentSheetData documentSheetData, DataImportConfig dataImportConfig) {

		// Both maps belong to attachmentDetail and are filled in place. Their keys are column
		// names with the row index removed, so data rows can later be looked up by column.
		Map<String, List<FieldDefinition<? extends StorageType>>> cellToFieldMapping = attachmentDetail
				.getCellIndexToFieldMapping();

		Map<String, FieldDefinition<? extends StorageType>> cellIndexToAtatchmentFieldMapping = attachmentDetail
				.getCellIndexToAtatchmentFieldMapping();

		DataRow fieldHeaderDataRow = documentSheetData.getFieldHeaderDataRow();
		// Header cells are keyed by full cell reference. Each key is reduced by
		// DataLoadUtils.getColumnCellNameWithoutIndex to the column key used in the maps above.
		Map<String, CellData> dataCellMapping = fieldHeaderDataRow.getDataCellMapping();
		if (dataImportConfig != null) {
			// Maps header text to its column key, so the configuration's source field names can be
			// resolved to columns later in the method.
			Map<String, String> dataValueToCellNameMapping = new HashMap<>();
			Iterator<String> columnNameIterator = dataCellMapping.keySet().iterator();

			// The first occurrence of a header text that the iteration reaches is kept. Any later
			// cell with the same exact text marks the document invalid and is skipped, while blank
			// cells are ignored altogether.
			Set<String> filelds = new HashSet<>();
			while (columnNameIterator.hasNext()) {
				String columnName = columnNameIterator.next();
				String columnNameWithoutIndex = DataLoadUtils.getInstance().getColumnCellNameWithoutIndex(columnName);
				CellData cellData = dataCellMapping.get(columnName);
				String cellValue = cellData.getCellValue();
				if (StringUtils.isNotBlank(cellValue)) {
					if (!filelds.add(cellValue)) {
						attachmentDetail.setValidDocument(false);
						attachmentDetail.addDocumentErrorMessage(new StringBuilder("\"").append(cellValue)
								.append("\" Duplicate field provided in Field Header.").toString());
						continue;
					}
					// The three control headers must match exactly, case included. They only
					// record their columns and never reach the field mapping.
					if ("Data-Load-Operation".equals(cellValue)
							|| "Data-Load-Status".equals(cellValue)
							|| "Data-Load-Status-Message".equals(cellValue)) {
						processHeaderOperationCells(attachmentDetail, columnNameWithoutIndex, cellValue);
					} else {
						dataValueToCellNameMapping.put(cellValue, columnNameWithoutIndex);
					}
				}
			}

			// Thrown RxExceptions here and below are caught by processExcelSheetFieldHeaderRow,
			// which marks the document invalid and the field header row Errored.
			if (dataImportConfig.getDataImportConfigurations() == null) {
				throw new RxException("DataImportConfigurations missing in configMapping");
			}
			Map<String, Configurations> sheetConfigurationsMap = dataImportConfig.getSheetConfigurationsMap();
			Configurations sheetConfigurations = sheetConfigurationsMap.get(documentSheetData.getSheetName());
			if (sheetConfigurations == null) {
				throw new RxException(
						new StringBuilder("No Configurations specified so import is skipped for this sheet ")
								.append(documentSheetData.getSheetName()).toString());
			}
			// Ids of the fields named in matchDuplicateBy. It stays null when the sheet has no
			// duplicate handling options or that list is absent.
			Set<Integer> duplicateMatchingFieldsIds = null;
			if (sheetConfigurations.getDuplicateHandlingOptions() != null) {
				List<TargetField> duplicateMatchingFields = sheetConfigurations.getDuplicateHandlingOptions()
						.getMatchDuplicateBy();
				if (duplicateMatchingFields != null) {
					duplicateMatchingFieldsIds = duplicateMatchingFields.stream().map(i -> i.getFieldId())
							.collect(Collectors.toSet());
				}
			}
			// The loop is driven by the configuration, not by the header. Header columns no
			// mapping names are ignored, and a mapping whose source name is not in the header gets
			// a null column key.
			List<FieldMapping> fieldMappings = sheetConfigurations.getDefinitionMappings().getFieldMappings();
			if (fieldMappings != null) {
				for (FieldMapping fieldMapping : fieldMappings) {

					int targetFieldId = fieldMapping.getTargetField().getFieldId();
					String columnNameWithoutIndex = dataValueToCellNameMapping
							.get(fieldMapping.getSourceField().getFieldName());
					FieldDefinition<? extends StorageType> fieldDefinition = recordDefinition
							.getFieldDefinitionById(targetFieldId);

					// Field id 379 and any duplicate-match field define the record id column. This
					// step comes before the SYSTEM check, so the column is registered whatever the
					// field option, and it replaces any list already held for that column.
					if (fieldDefinition != null && (fieldDefinition.getId() == 379
							|| (duplicateMatchingFieldsIds != null
									&& duplicateMatchingFieldsIds.contains(fieldDefinition.getId())))) {
						attachmentDetail.setRecordIdCellNumber(columnNameWithoutIndex);
						// add record Id field definition to cellToFieldMapping
						// map
						List<FieldDefinition<? extends StorageType>> fieldDefinitionList = new ArrayList<>();
						fieldDefinitionList.add(fieldDefinition);
						cellToFieldMapping.put(columnNameWithoutIndex, fieldDefinitionList);
					}

					// columns in file that specified in mapping and map
					// with
					// processed field definition to cellToFieldMapping
					// map for further process. also if attachment field
					// the
					// put it in cellIndexToAtatchmentFieldMapping map.
					FieldOption fieldOption = fieldDefinition.getFieldOption();

					// SYSTEM fields are never mapped here. Attachment fields go to their own map,
					// and other fields are appended to the column's list, so several mappings from
					// one source column give that column several definitions.
					if (!FieldOption.SYSTEM.equals(fieldOption)) {
						if (fieldDefinition instanceof AttachmentFieldDefinition) {
							cellIndexToAtatchmentFieldMapping.put(columnNameWithoutIndex, fieldDefinition);
						} else {

							List<FieldDefinition<? extends StorageType>> fieldDefinitionList;
							if (cellToFieldMapping.get(columnNameWithoutIndex) != null) {
								fieldDefinitionList = cellToFieldMapping.get(columnNameWithoutIndex);
							} else {
								fieldDefinitionList = new ArrayList<>();
							}
							fieldDefinitionList.add(fieldDefinition);
							cellToFieldMapping.put(columnNameWithoutIndex, fieldDefinitionList);

							// build meta data if field havs named list
							buildMetadataIfFieldHasNamedList(fieldDefinition, attachmentDetail);
						}
					}
				}
			}
			// The duplicate flag and options are set only when handleDuplicateBy is non-empty. A
			// matchDuplicateBy list on its own affects only the record id mapping above.
			if (sheetConfigurations.getDuplicateHandlingOptions() != null && !(StringUtils
					.isEmpty(sheetConfigurations.getDuplicateHandlingOptions().getHandleDuplicateBy()))) {
				attachmentDetail.setDuplicateOptionsAvailable(true);
				attachmentDetail.setDuplicateHandlingOptions(sheetConfigurations.getDuplicateHandlingOptions());
			}
			// Always set on the detail, as an empty list when no usable options are configured.
			List<DataLoadDataHandleOption> dataHandleOption = new ArrayList<>();
			// Expects getDataHandlingOptions to return a non-null list, even when it holds
			// nothing.
			if (!sheetConfigurations.getDataHandlingOptions().isEmpty()) {
				List<String> dataHandlingOptions = sheetConfigurations.getDataHandlingOptions();
				for (String option : dataHandlingOptions) {
					// Example: "2" is passed to getOptionByValue(2), "x" logs a warning and is
					// skipped, and a numeric value with no matching option logs an error and is
					// skipped. A digit string too long for an int makes parseInt throw, which ends
					// up as a document error.
					if (!StringUtils.isNumeric(option)) {
						LOGGER.warn(
								new StringBuilder(
										"Invalid Data handling option provided will be ignored, should be numeric [1-3] : ")
												.append(option).toString());
						continue;
					}
					DataLoadDataHandleOption dataHandleOptionValue = DataLoadDataHandleOption
							.getOptionByValue(Integer.parseInt(option));
					if (dataHandleOptionValue != null) {
						dataHandleOption.add(dataHandleOptionValue);
					} else {
						LOGGER.error(
								new StringBuilder(
										"Invalid Data handling option provided will be ignored, should be numeric [1-3] : ")
												.append(option).toString());
					}
				}
			}
			attachmentDetail.setDataHandleOption(dataHandleOption);
			// The time format options from the sheet configuration are stored on the detail as
			// given.
			attachmentDetail.setDateTimeFormatOption(sheetConfigurations.getTimeFormatOptions());
		} else {
			// Without a configuration, each header cell names its field directly. Duplicates and
			// control headers are handled as in the branch above.
			Iterator<String> columnNameIterator = dataCellMapping.keySet().iterator();
			Set<String> filelds = new HashSet<>();
			while (columnNameIterator.hasNext()) {
				String columnName = columnNameIterator.next();
				String columnNameWithoutIndex = DataLoadUtils.getInstance().getColumnCellNameWithoutIndex(columnName);
				CellData cellData = dataCellMapping.get(columnName);
				String cellValue = cellData.getCellValue();
				if (StringUtils.isNotBlank(cellValue)) {
					if (!filelds.add(cellValue)) {
						attachmentDetail.setValidDocument(false);
						attachmentDetail.addDocumentErrorMessage(new StringBuilder("\"").append(cellValue)
								.append("\" Duplicate field provided in Field Header.").toString());
						continue;
					}
					if ("Data-Load-Operation".equals(cellValue)
							|| "Data-Load-Status".equals(cellValue)
							|| "Data-Load-Status-Message".equals(cellValue)) {
						processHeaderOperationCells(attachmentDetail, columnNameWithoutIndex, cellValue);
					} else {
						FieldDefinition<? extends StorageType> fieldDefinition;
						// The numeric test runs on the untrimmed text. "8" is looked up as field
						// id 8, "Status " as the name "Status", and " 8" with a space is not
						// numeric, so it is looked up by the name "8".
						if (StringUtils.isNumeric(cellValue)) {
							int fieldId = Integer.parseInt(cellValue);
							fieldDefinition = recordDefinition.getFieldDefinitionById(fieldId);
						} else {
							fieldDefinition = recordDefinition.getFieldDefinitionByName(cellValue.trim());
						}
						// A header naming no field of the record definition invalidates the
						// document. That column is then left out of every map.
						if (fieldDefinition == null) {
							attachmentDetail.setValidDocument(false);
							attachmentDetail.addDocumentErrorMessage(new StringBuilder("\"").append(cellValue)
									.append("\" Invalid field provided in Field Header.").toString());
							continue;
						}
						// Only field id 379 marks the record id column in this mode. Duplicate
						// matching fields exist only in configuration mode.
						if (fieldDefinition != null && fieldDefinition.getId() == 379) {
							attachmentDetail.setRecordIdCellNumber(columnNameWithoutIndex);
							// add record Id field definition to cellToFieldMapping
							// map
							List<FieldDefinition<? extends StorageType>> fieldDefinitionList = new ArrayList<>();
							fieldDefinitionList.add(fieldDefinition);
							cellToFieldMapping.put(columnNameWithoutIndex, fieldDefinitionList);
						}

						// columns in file that specified in mapping and map with
						// processed field definition to cellToFieldMapping
						// map for further process. also if attachment field the
						// put it in cellIndexToAtatchmentFieldMapping map.
						FieldOption fieldOption = fieldDefinition.getFieldOption();

						// Unlike configuration mode, each column here gets a fresh single-element
						// list, so a column never holds more than one definition.
						if (!FieldOption.SYSTEM.equals(fieldOption)) {
							if (fieldDefinition instanceof AttachmentFieldDefinition) {
								cellIndexToAtatchmentFieldMapping.put(columnNameWithoutIndex, fieldDefinition);
							} else {

								List<FieldDefinition<? extends StorageType>> fieldDefinitionList = new ArrayList<>();
								fieldDefinitionList.add(fieldDefinition);
								cellToFieldMapping.put(columnNameWithoutIndex, fieldDefinitionList);

								// build meta data if field havs named list
								buildMetadataIfFieldHasNamedList(fieldDefinition, attachmentDetail);
							}
						}
					}
				}
			}
		}

		// Control column checks apply in both modes. The required field check runs only when no
		// document error has been recorded so far.
		validateCommonFieldHeaders(attachmentDetail, fieldHeaderDataRow);
		if (attachmentDetail.isValidDocument()) {
			validateRecordDefinitionRequiredFields(recordDefinition, attachmentDetail, cellToFieldMapping);
		}
	}

	/**
	 * Process header operation cells.
	 *
	 * @param attachmentDetail the attachment detail
	 * @param columnNameWithoutIndex the column name without index
	 * @param cellValue the cell value
	 */
	private void processHeaderOperationCells(AttachmentDetail attachmentDetail, String columnNameWithoutIndex,
			String cellValue) {
		// Matching is exact and case-sensitive. Record definition callers skip repeated header
		// text first, so from there each setter is reached at most once per sheet.
		if ("Data-Load-Operation".equals(cellValue)) {

			attachmentDetail.setOperationCellNumber(columnNameWithoutIndex);
		} else if ("Data-Load-Status".equals(cellValue)) {
			attachmentDetail.setStatusCellNumber(columnNameWithoutIndex);
		} else if ("Data-Load-Status-Message".equals(cellValue)) {
			attachmentDetail.setStatusMessageCellNumber(columnNameWithoutIndex);
		}
	}

	/**
	 * Builds the metadata if field has named list.
	 *
	 * @param fieldDefinition the field definition
	 * @param attachmentDetail the attachment detail
	 */
	private void buildMetadataIfFieldHasNamedList(FieldDefinition<? extends StorageType> fieldDefinition,
			AttachmentDetail attachmentDetail) {
		// build meta data if field havs named list
		if (fieldDefinition instanceof CharacterFieldDefinition) {
			// Only character fields can carry a named list. A list already present in the detail's
			// mapping is not fetched again, so each named list is loaded at most once per sheet's
			// header processing.
			String namedListDefinition = ((CharacterFieldDefinition) fieldDefinition).getNamedListDefinition();
			if (!(StringUtils.isEmpty(namedListDefinition))
					&& (attachmentDetail.getNamedListDataMapping().get(namedListDefinition) == null)) {
				// The query parameters below request the whole named list in a single page
				// request.
				DataPageQueryParameters namedListParameters = getNamedListParameters(namedListDefinition);
				DataPage namedListDataPage = namedListService.getNamedListDataPage(namedListParameters);
				// Traversing DataPage Object.
				HashMap<String, String> nvPair = new HashMap<>();
				// Every row's key and value pairs are merged into one flat map. A key repeated in
				// a later row overwrites the earlier value, and each value is cast to String.
				for (Object data : namedListDataPage.getData()) {
					@SuppressWarnings("unchecked")
					Map<String, Object> dataById = (Map<String, Object>) data;
					for (String key : dataById.keySet()) {
						nvPair.put(key, (String) dataById.get(key));
					}
				}
				// The cache is keyed by named list definition name, and the data row processing of
				// the sheet reads it from the detail.
				attachmentDetail.getNamedListDataMapping().put(namedListDefinition, nvPair);
			}
		}
	}

	/**
	 * Validate common field headers. Operation and Status fields are mandatory
	 * for all type of document data; the status message column defaults to the
	 * last cell when not provided.
	 *
	 * @param attachmentDetail
	 *            the attachment detail
	 * @param fieldHeaderDataRow
	 *            the field header data row
	 */

	private void validateCommonFieldHeaders(AttachmentDetail attachmentDetail, DataRow fieldHeaderDataRow) {

		// Operation and status columns are mandatory for both sheet types, and a missing one
		// invalidates the document.
		if (attachmentDetail.getOperationCellNumber() == DataLoadConstants.NOT_PROVIDED) {
			attachmentDetail.setValidDocument(false);
			attachmentDetail.addDocumentErrorMessage("Data-Load-Operation field not provided in Field Header ");
		}

		if (attachmentDetail.getStatusCellNumber() == DataLoadConstants.NOT_PROVIDED) {
			attachmentDetail.setValidDocument(false);
			attachmentDetail.addDocumentErrorMessage("Data-Load-Status field not provided in Field Header ");
		}

		// Without an explicit status message column, the last header cell's index is used, or the
		// number of header cells when that index is not positive. If both are zero, the column
		// stays not provided.
		if (attachmentDetail.getStatusMessageCellNumber() == DataLoadConstants.NOT_PROVIDED) {
			if (fieldHeaderDataRow.getLastCellIndex() > 0) {
				String lastCellIndexReference = DataLoadUtils.getInstance()
						.getColumnCellIndexReference(fieldHeaderDataRow.getLastCellIndex());

				attachmentDetail.setStatusMessageCellNumber(lastCellIndexReference);

			} else if (fieldHeaderDataRow.getDataCellMapping().size() > 0) {
				String lastCellIndexReference = DataLoadUtils.getInstance()
						.getColumnCellIndexReference(fieldHeaderDataRow.getDataCellMapping().size());
				attachmentDetail.setStatusMessageCellNumber(lastCellIndexReference);
			}
		}

	}

	/**
	 * Gets the named list parameters.
	 *
	 * @param namedListDefinition
	 *            the named list definition
	 * @return the named list parameters
	 */
	private DataPageQueryParameters getNamedListParameters(String namedListDefinition) {
		// All values are lists of strings, as the DataPageQueryParameters constructor takes them,
		// so the numbers below are passed as text.
		Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();

		queryParametersByName.put("dataPageType",
				Arrays.asList("com.zaldetra.arsys.rx.application.namedlist.datapage.NamedListDataPageQuery"));
		queryParametersByName.put("namedlistdefinition", Arrays.asList(namedListDefinition));

		List<String> defaultStartIndexList = new ArrayList<String>();
		defaultStartIndexList.add(String.valueOf(0));
		// Start index "0" and page size "-1" are sent as the paging values of the named list
		// query.
		queryParametersByName.put("startIndex", defaultStartIndexList);

		List<String> defaultPageSizeList = new ArrayList<String>();
		defaultPageSizeList.add(String.valueOf(-1));
		queryParametersByName.put("pageSize", defaultPageSizeList);

		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
		return dataPageQueryParameters;
	}

	/**
	 * Validate record definition required fields. Check all required field exist
	 * or not.
	 *
	 * @param recordDefinition
	 *            the record definition
	 * @param attachmentDetail
	 *            the attachment detail
	 * @param cellToFieldMapping
	 *            the cell to field mapping
	 */
	private void validateRecordDefinitionRequiredFields(RecordDefinition recordDefinition,
			AttachmentDetail attachmentDetail,
			Map<String, List<FieldDefinition<? extends StorageType>>> cellToFieldMapping) {

		// Every field of the record definition is checked, including fields that have no column in
		// the sheet.
		List<FieldDefinition<? extends StorageType>> fieldDefinitionList = recordDefinition.getFieldDefinitions();
		for (FieldDefinition<? extends StorageType> fieldDefinition : fieldDefinitionList) {
			// A field with a default value is never reported missing, because the definition can
			// fill it in.
			if (isFieldDefinitionDefaultValueExist(fieldDefinition)) {
				continue;
			}

			FieldOption fieldOption = fieldDefinition.getFieldOption();
			// Only fields whose option is REQUIRED must be present. Presence means some column
			// list holds a definition with the same id.
			if (FieldOption.REQUIRED.equals(fieldOption)) {

				boolean requiredFieldExist = false;
				for (Iterator<String> cellIndexItr = cellToFieldMapping.keySet().iterator(); cellIndexItr.hasNext();) {
					String cellIndex = cellIndexItr.next();
					// Every definition in each column's list is compared, so a field appended later
					// to a shared column in config mode is also found by this check.
					for (FieldDefinition<? extends StorageType> fieldDefinitionFromMap : cellToFieldMapping
							.get(cellIndex)) {
						if (fieldDefinition.getId() == fieldDefinitionFromMap.getId()) {
							requiredFieldExist = true;
							break;
						}
					}
					if (requiredFieldExist) {
						break;
					}
				}

				// A missing required field disables create but leaves isValidDocument untouched,
				// so the field header row can still be reported Processed.
				if (!requiredFieldExist) {
					attachmentDetail.setCreateDetailsAvailable(false);
					attachmentDetail.setCreateErrorMessage(new StringBuilder("\"")
							.append(fieldDefinition.getName()).append("\" Required Field does not provided.").toString());
				}

			}

		}

	}

	/**
	 * Process association definition headers.
	 *
	 * @param associationDefinition
	 *            the association definition
	 * @param attachmentDetail
	 *            the attachment detail
	 * @param documentSheetData
	 *            the document sheet data
	 * @param dataImportConfig
	 *            the data import configurations
	 */
	private void processAssociationDefinitionHeaders(AssociationDefinition associationDefinition,
			AttachmentDetail attachmentDetail, DocumentSheetData documentSheetData, DataImportConfig dataImportConfig) {
		// Association sheets map columns to the two node ends instead of to record fields, and
		// they never call buildMetadataIfFieldHasNamedList.
		DataRow fieldHeaderDataRow = documentSheetData.getFieldHeaderDataRow();
		Map<String, CellData> dataCellMapping = fieldHeaderDataRow.getDataCellMapping();
		// One iterator serves whichever branch runs below. Each branch walks every header cell
		// exactly once.
		Iterator<String> columnNameIterator = dataCellMapping.keySet().iterator();
		if (dataImportConfig != null) {
			dataImportConfig.getSheetConfigurationsMap();
			Map<String, Configurations> sheetConfigurationsMap = dataImportConfig.getSheetConfigurationsMap();
			// A null map or a missing sheet entry throws RxException.
			// processExcelSheetFieldHeaderRow catches it and marks the document invalid.
			if (sheetConfigurationsMap == null) {

				throw new RxException("Sheet Configurations missing in configMapping");
			}
			Configurations sheetConfigurations = sheetConfigurationsMap.get(documentSheetData.getSheetName());
			if (sheetConfigurations == null) {

				throw new RxException(
						new StringBuilder("No Configurations specified so import is skipped for this sheet ")
								.append(documentSheetData.getSheetName()).toString());
			}
			// No duplicate check is made here. A later column with the same role overwrites the
			// column recorded for an earlier one.
			while (columnNameIterator.hasNext()) {
				String columnName = columnNameIterator.next();
				CellData cellData = dataCellMapping.get(columnName);
				String cellValue = cellData.getCellValue();

				if ("Data-Load-Operation".equals(cellValue)) {
					String columnNameWithoutIndex = DataLoadUtils.getInstance()
							.getColumnCellNameWithoutIndex(columnName);
					attachmentDetail.setOperationCellNumber(columnNameWithoutIndex);
				} else if ("Data-Load-Status".equals(cellValue)) {
					String columnNameWithoutIndex = DataLoadUtils.getInstance()
							.getColumnCellNameWithoutIndex(columnName);
					attachmentDetail.setStatusCellNumber(columnNameWithoutIndex);
				} else if ("Data-Load-Status-Message".equals(cellValue)) {
					String columnNameWithoutIndex = DataLoadUtils.getInstance()
							.getColumnCellNameWithoutIndex(columnName);
					attachmentDetail.setStatusMessageCellNumber(columnNameWithoutIndex);

				} else {
					// The header text is resolved through the configuration's field mappings, so
					// the header need not literally read NodeA or NodeB.
					String nodeType = getNodeType(cellValue, associationDefinition, sheetConfigurations);
					String columnNameWithoutIndex = DataLoadUtils.getInstance()
							.getColumnCellNameWithoutIndex(columnName);
					if ("NodeA".equalsIgnoreCase(nodeType)) {
						attachmentDetail.setNodeACellNumber(columnNameWithoutIndex);
					} else if ("NodeB".equalsIgnoreCase(nodeType)) {
						attachmentDetail.setNodeBCellNumber(columnNameWithoutIndex);
					} else {
						// Any header that maps to neither node invalidates the document and adds a
						// message naming that header.
						attachmentDetail.setValidDocument(false);
						attachmentDetail.addDocumentErrorMessage(new StringBuilder("Column header ").append(cellValue)
								.append(" has no mapping or invalid mapping.").toString());
					}
				}

			}
		} else {
			// Without a configuration, the header text itself must be NodeA or NodeB, in any case,
			// or one of the exact control headers.
			while (columnNameIterator.hasNext()) {
				String columnName = columnNameIterator.next();
				String columnNameWithoutIndex = DataLoadUtils.getInstance().getColumnCellNameWithoutIndex(columnName);
				CellData cellData = dataCellMapping.get(columnName);
				String cellValue = cellData.getCellValue();

				if ("Data-Load-Operation".equals(cellValue)) {
					attachmentDetail.setOperationCellNumber(columnNameWithoutIndex);
				} else if ("Data-Load-Status".equals(cellValue)) {
					attachmentDetail.setStatusCellNumber(columnNameWithoutIndex);
				} else if ("NodeA".equalsIgnoreCase(cellValue)) {
					attachmentDetail.setNodeACellNumber(columnNameWithoutIndex);
				} else if ("NodeB".equalsIgnoreCase(cellValue)) {
					attachmentDetail.setNodeBCellNumber(columnNameWithoutIndex);
				} else if ("Data-Load-Status-Message".equals(cellValue)) {
					attachmentDetail.setStatusMessageCellNumber(columnNameWithoutIndex);
				} else {
					// Unrecognised headers share one generic message, so the message does not say
					// which column was wrong.
					attachmentDetail.setValidDocument(false);
					attachmentDetail.addDocumentErrorMessage("Invalid assoaciation column header provided.");
				}

			}
		}
		validateAssociationDefinitionFieldHeaders(attachmentDetail, fieldHeaderDataRow);

	}

	/**
	 * Finds the first field mapping whose source name matches the header case-insensitively and
	 * whose target name equals the association's node A or node B name. It returns null when none
	 * does. Node A is tested before node B within each mapping, and a mapping that matches the
	 * source but neither node lets the scan continue.
	 */
	private String getNodeType(String cellValue, AssociationDefinition associationDefinition,
			Configurations sheetConfigurations) {

		String nodeType = null;
		List<FieldMapping> fieldMappings = sheetConfigurations.getDefinitionMappings().getFieldMappings();
		if (fieldMappings != null) {
			for (FieldMapping fieldMapping : fieldMappings) {
				if (cellValue.equalsIgnoreCase(fieldMapping.getSourceField().getFieldName())) {
					if (associationDefinition.getNodeAName()
							.equalsIgnoreCase(fieldMapping.getTargetField().getName())) {
						nodeType = "NodeA";
						return nodeType;
					}
					if (associationDefinition.getNodeBName()
							.equalsIgnoreCase(fieldMapping.getTargetField().getName())) {
						nodeType = "NodeB";
						return nodeType;
					}
				}

			}
		}
		return nodeType;
	}

	/**
	 * Validate association definition field headers.
	 *
	 * @param attachmentDetail
	 *            the attachment detail
	 * @param fieldHeaderDataRow
	 *            the field header data row
	 */
	private void validateAssociationDefinitionFieldHeaders(AttachmentDetail attachmentDetail,
			DataRow fieldHeaderDataRow) {
		// A missing node column disables create and adds a document message, but it does not mark
		// the document invalid. Only the common checks below can reject the document.
		if (attachmentDetail.getNodeACellNumber() == DataLoadConstants.NOT_PROVIDED) {
			attachmentDetail.setCreateDetailsAvailable(false);
			attachmentDetail.addDocumentErrorMessage(" NodeA is not provided.");
		}

		if (attachmentDetail.getNodeBCellNumber() == DataLoadConstants.NOT_PROVIDED) {
			attachmentDetail.setCreateDetailsAvailable(false);
			attachmentDetail.addDocumentErrorMessage(" NodeB is not provided.");
		}

		validateCommonFieldHeaders(attachmentDetail, fieldHeaderDataRow);
	}

	/**
	 * Checks if is field definition default value exist.
	 *
	 * @param fieldDefinition
	 *            the field definition
	 * @return true, if is field definition default value exist
	 */
	private boolean isFieldDefinitionDefaultValueExist(FieldDefinition<? extends StorageType> fieldDefinition) {
		// A required field of a type with no check here counts as having a default, so
		// validateRecordDefinitionRequiredFields never reports it missing.
		if (fieldDefinition instanceof CharacterFieldDefinition) {
			if (StringUtils.isBlank(((CharacterFieldDefinition) fieldDefinition).getDefaultValue())) {
				return false;
			}
		}

		if (fieldDefinition instanceof BooleanFieldDefinition) {
			if (((BooleanFieldDefinition) fieldDefinition).getDefaultValue() == null) {
				return false;
			}
		}

		// Returns false when a character default is blank or a boolean, date, number or selection
		// default is null. Any other field type counts as having a default here.
		if (!isDatesFieldDefaultValueExist(fieldDefinition)) {
			return false;
		}
		if (!isNumberFieldDefaultValueExist(fieldDefinition)) {
			return false;
		}

		if (fieldDefinition instanceof SelectionFieldDefinition) {
			if (((SelectionFieldDefinition) fieldDefinition).getDefaultValue() == null) {
				return false;
			}
		}

		return true;

	}

	/**
	 * Checks if is number field default value exist.
	 *
	 * @param fieldDefinition
	 *            the field definition
	 * @return true, if is number field default value exist
	 */
	private boolean isNumberFieldDefaultValueExist(FieldDefinition<? extends StorageType> fieldDefinition) {
		// Decimal, integer and real fields pass only with a non-null default. Any other type
		// returns true from this helper.
		if (fieldDefinition instanceof DecimalFieldDefinition) {
			if (((DecimalFieldDefinition) fieldDefinition).getDefaultValue() == null) {
				return false;
			}
		}

		if (fieldDefinition instanceof IntegerFieldDefinition) {
			if (((IntegerFieldDefinition) fieldDefinition).getDefaultValue() == null) {
				return false;
			}
		}

		if (fieldDefinition instanceof RealFieldDefinition) {
			if (((RealFieldDefinition) fieldDefinition).getDefaultValue() == null) {
				return false;
			}
		}

		return true;

	}

	/**
	 * Checks if is dates field default value exist.
	 *
	 * @param fieldDefinition
	 *            the field definition
	 * @return true, if is dates field default value exist
	 */
	private boolean isDatesFieldDefaultValueExist(FieldDefinition<? extends StorageType> fieldDefinition) {

		// Date-only, date-time and time-only fields pass only with a non-null default. Any other
		// type returns true from this helper.
		if (fieldDefinition instanceof DateOnlyFieldDefinition) {
			if (((DateOnlyFieldDefinition) fieldDefinition).getDefaultValue() == null) {
				return false;
			}
		}

		if (fieldDefinition instanceof DateTimeFieldDefinition) {
			if (((DateTimeFieldDefinition) fieldDefinition).getDefaultValue() == null) {
				return false;
			}
		}

		if (fieldDefinition instanceof TimeOnlyFieldDefinition) {
			if (((TimeOnlyFieldDefinition) fieldDefinition).getDefaultValue() == null) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Retrieve required RecordDefinition and return it.
	 *
	 * @param recordDefinitionName
	 *            the record definition name
	 * @return the record definition
	 */
	private RecordDefinition getRecordDefinition(String recordDefinitionName) {
		// An exception from the service propagates to the catch in processDocumentSheetHeaderData.
		// A null result is handled by the null checks in processExcelSheetFieldHeaderRow.
		RecordDefinition recordDefinition = recordService.getRecordDefinition(recordDefinitionName);
		return recordDefinition;
	}

	/**
	 * Retrieve required AssociationDefinition and return it.
	 *
	 * @param associationDefinitionName
	 *            the association definition name
	 * @return the association definition
	 */
	private AssociationDefinition getAssociationDefinition(String associationDefinitionName) {
		// Behaves like getRecordDefinition: failures surface as an Errored row 1, and a null
		// result skips association header matching.
		return associationService.getAssociationDefinition(associationDefinitionName);
	}

}
