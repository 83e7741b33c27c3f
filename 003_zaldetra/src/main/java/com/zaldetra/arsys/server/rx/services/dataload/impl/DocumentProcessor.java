/*
 * Imports an Excel workbook by streaming each sheet through a SAX parser and writes a processed
 * copy of the workbook to the output file. The parser hands rows back in chunks through
 * processDocumentSheetCallBack. On the first chunk of a sheet, that method creates the matching
 * output sheet and processes the sheet header once. Each data chunk then goes to a worker pool,
 * and a single output thread waits on each result. Saved progress from an earlier run lets chunks
 * before the resume point run without restarting the executors. processAllSheets drains both
 * executors, writes and disposes the output workbook, and returns a status that reflects failover,
 * upgrade or stop flags before the accumulated chunk errors.
 */
package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.server.domain.dataload.impl.DataLoadServiceImpl;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.dataload.domain.AttachmentDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.BulkLoadDataChunk;
import com.zaldetra.arsys.server.rx.services.dataload.domain.BulkLoadDataChunkProcessResult;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadGlobalJobStatus;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadProgressDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadStatusEnum;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataRow;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DocumentSheetData;
import com.zaldetra.arsys.server.rx.services.dataload.domain.InitialDataLoadProgressDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.imports.DataImportConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class DocumentProcessor implements SheetProcessor {

	/**
	 * Log entries from this class appear under the DataLoadServiceImpl logger name.
	 */
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataLoadServiceImpl.class);

	private RecordService recordService;
	private AssociationService associationService;
	private ExecutorService dataProcessExecutor;
	private ExecutorService excelSheetOutputProcessExecutor;
	/**
	 * Caches each sheet's header-processing result by sheet name, so each sheet's header is
	 * processed at most once.
	 */
	private final Map<String, AttachmentDetail> attachmentSheetDetailMapping;
	private final File inputFile;
	private final File outputFile;
	private final DataImportConfig dataImportConfig;
	private final File zipExtractedFolder;
	private SXSSFWorkbook outWorkbook;
	private final CallContext callContext;
	private DateTime lastContextRefreshTime;
	private DocumentSheetHeaderProcessor documentSheetHeaderProcessor;
	/**
	 * Starts at one worker and is replaced by admin settings or a sheet-specific override each
	 * time the executors are restarted.
	 */
	private volatile int threadPoolSize = 1;
	private volatile int bulkDataLoadBatchSize = 100;
	private AdminSettingsService adminSettingsService;
	private DataLoadStatusEnum dataLoadProcessStatus = DataLoadStatusEnum.Processed;
	private DataLoadProgressDetail dataLoadProgressDetail;
	private final InitialDataLoadProgressDetail initialDataLoadProgressDetail;
	private final DataLoadProgressHandlerService dataLoadProgressHandlerService;
	/**
	 * Starts at -1, so the first sheet created in the output workbook is numbered 0.
	 */
	private int currentProcessingSheetNumber = -1;
	/**
	 * True while replaying chunks that come before the point saved by an earlier run; the
	 * constructor sets it from whether saved progress exists.
	 */
	private volatile boolean isReprocessingData = true;
	private final DataLoadGlobalJobStatus dataLoadGlobalJobStatus;

	public AdminSettingsService getAdminSettingsService() {
		return adminSettingsService;
	}
	
	public int getBulkDataLoadBatchSize() {
		return bulkDataLoadBatchSize;
	}

	public void setAdminSettingsService(AdminSettingsService adminSettingsService) {
		this.adminSettingsService = adminSettingsService;
	}	

	public DocumentProcessor(String recordInstanceId, RecordService recordService, AssociationService associationService,
			NamedListService namedListService, AdminSettingsService adminSettingsService, File inputFile,
			File outputFile, DataImportConfig dataImportConfig, File zipExtractedFolder, CallContext callContext,
			DataLoadGlobalJobStatus dataLoadGlobalJobStatus) {
		this.recordService = recordService;
		this.associationService = associationService;
		this.adminSettingsService = adminSettingsService;
		this.inputFile = inputFile;
		this.outputFile = outputFile;
		this.dataImportConfig = dataImportConfig;
		this.zipExtractedFolder = zipExtractedFolder;
		this.attachmentSheetDetailMapping = new HashMap<String, AttachmentDetail>();
		this.callContext = callContext;
		this.dataLoadGlobalJobStatus = dataLoadGlobalJobStatus;
		this.lastContextRefreshTime = new DateTime();
		// Stores the call context on the constructing thread; the data and output callables are
		// also handed callContext explicitly.
		ContextUtils.setCallContext(callContext);
		this.documentSheetHeaderProcessor = new DocumentSheetHeaderProcessor(recordService, associationService,
				namedListService);
		this.dataLoadProgressHandlerService = new DataLoadProgressHandlerService(recordService, recordInstanceId);
		// Until the first restart, chunks run on these single-threaded executors, which is the
		// case while earlier-run data is being reprocessed.
		this.dataProcessExecutor = Executors.newSingleThreadExecutor();
		this.excelSheetOutputProcessExecutor = Executors.newSingleThreadExecutor();
		DataLoadProgressDetail progressDetail = this.dataLoadProgressHandlerService
				.getDataLoadProgressDetail(callContext);
		if (progressDetail != null) {
			this.initialDataLoadProgressDetail = new InitialDataLoadProgressDetail(progressDetail.getSheetName(),
					progressDetail.getSheetID(), progressDetail.getBatchSize(),
					progressDetail.getFirstRowNumberOfConcurrentBatches(),
					progressDetail.getLastRowNumberOfConcurrentBatches(), progressDetail.getSubmittedTask(),
					progressDetail.getDeltaProcessedRows());
			// On resume, the saved batch size is reused so that chunk boundaries line up with the
			// rows recorded in the earlier run.
			this.bulkDataLoadBatchSize = initialDataLoadProgressDetail.getBatchSize();
			this.isReprocessingData = true;
		} else {
			this.initialDataLoadProgressDetail = null;
			isReprocessingData = false;
		}

	}

	private void initializeThreads(AttachmentDetail attachmentDetail) {
		try {
			// use the thread pool size and batch size from the data load admin settings
			loadDataLaodConfiguration(callContext);
		} catch (Exception ex) {
			LOGGER.error(new StringBuilder(inputFile.getName())
					.append(" Exception in getDataLoadThreadPoolSize. Using default values").toString(), ex);
		} finally {
			// Runs whether or not loading succeeded, so messages queued on the shared context by
			// the admin lookup do not carry into later calls.
			DataLoadUtils.getInstance().clearCallContextMessages(DataLoadUtils.getInstance().getContext());
		}

		// Overriding the config values with the sheet specific values if
		// present
		if (attachmentDetail != null) {
			if (attachmentDetail.getBatchSize() != null) {
				bulkDataLoadBatchSize = attachmentDetail.getBatchSize();
			}
			if (attachmentDetail.getThreadPoolSize() != null) {
				threadPoolSize = attachmentDetail.getThreadPoolSize();
			}
		}

		// The pool size must be positive; Executors.newFixedThreadPool throws
		// IllegalArgumentException for zero or less.
		this.dataProcessExecutor = Executors.newFixedThreadPool(this.threadPoolSize);
		// The output executor stays single-threaded so that writes to the output workbook happen
		// in submission order on one thread.
		this.excelSheetOutputProcessExecutor = Executors.newSingleThreadExecutor();
	}

	@Transactional(readOnly = true)
	@CacheOnlyTransactional(readOnly = true)
	private void loadDataLaodConfiguration(CallContext callContext) {
		// Default of 5 applies whenever the ThreadPoolSize setting is blank or the container holds
		// no values; the batch size keeps its current value in those cases.
		threadPoolSize = 5;
		AdminHeader admHeader = new AdminHeader();
		admHeader.setBundleScope("com.zaldetra.arsys.rx.dataload");
		admHeader.setGlobalSpace(false);
		AdminSettingDataContainer container = getAdminSettingsService().getAdminSettingData("Data Load Configuration",
				admHeader);
		// Blank setting values leave the current numbers unchanged.
		if (!container.getValues().isEmpty()) {
			AdminSettingData threadPoolSizeAdminSettingData = container.getAdminSettingDataMap()
					.get("ThreadPoolSize");
			String threadPoolSizeSettingValue = threadPoolSizeAdminSettingData.getSettingValue();
			if (StringUtils.isNotBlank(threadPoolSizeSettingValue)) {
				threadPoolSize = Integer.parseInt(threadPoolSizeSettingValue);
			}

			AdminSettingData batchSizeAdminSettingData = container.getAdminSettingDataMap()
					.get("BulkDataLoadBatchSize");
			String bulkDataLoadBatchSizeSettingValue = batchSizeAdminSettingData.getSettingValue();
			if (StringUtils.isNotBlank(bulkDataLoadBatchSizeSettingValue)) {
				bulkDataLoadBatchSize = Integer.parseInt(bulkDataLoadBatchSizeSettingValue);
			}
		}

	}

	/**
	 * Drains the data pool before the output executor, so the futures that queued output tasks
	 * wait on are complete before that executor is shut down. Both waits are unbounded. An
	 * interrupt is logged and rethrown, and in that case the output executor is not shut down.
	 */
	private void shutDownThreads() throws InterruptedException {
		if (dataProcessExecutor != null) {
			dataProcessExecutor.shutdown();
			try {
				dataProcessExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
			} catch (InterruptedException ex) {
				LOGGER.error(new StringBuilder(inputFile.getName()).append(" Exception in awaitTermination dataProcessExecutor").toString(), ex);
				throw ex;
			}
		}

		if (excelSheetOutputProcessExecutor != null) {
			excelSheetOutputProcessExecutor.shutdown();
			try {
				excelSheetOutputProcessExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
			} catch (InterruptedException ex) {
				LOGGER.error(new StringBuilder(inputFile.getName()).append(" Exception in awaitTermination excelSheetOutputProcessExecutor ").toString(), ex);				
				throw ex;
			}
		}
	}

	/**
	 * Because it drains first, every chunk already submitted finishes on the old configuration
	 * before the new batch size and pool size take effect.
	 */
	public void shutDownAndRestartThreads(AttachmentDetail attachmentDetail) throws InterruptedException {
		shutDownThreads();
		initializeThreads(attachmentDetail);
	}

	public DataLoadStatusEnum processAllSheets() throws Exception {
		try {
			// A window of -1 keeps every written row in memory instead of flushing rows to
			// temporary storage automatically.
			this.outWorkbook = new SXSSFWorkbook(-1);

			OPCPackage pkg = OPCPackage.open(inputFile, PackageAccess.READ);

			try {
				XSSFReader xssfReader = new XSSFReader(pkg);

				ReadOnlySharedStringsTable sst = new ReadOnlySharedStringsTable(pkg);
				StylesTable styles = xssfReader.getStylesTable();

				XSSFReader.SheetIterator iter = (XSSFReader.SheetIterator) xssfReader.getSheetsData();
				while (iter.hasNext()) {
					try (InputStream sheet = iter.next()) {
						String sName = iter.getSheetName();
						// A fresh parser is built per sheet. Its handler calls back into this
						// object, so all chunk submission happens inside parse.
						XMLReader parser = getDocumentSheetHandler(sst, styles, sName);
						parser.parse(new InputSource(sheet));
					}
				}
			} finally {
				pkg.close();
				// Runs even when parsing fails, so all submitted chunks and their output writes
				// complete before the workbook is written.
				shutDownThreads();
				writeOutputWorkbook();
				// Saved progress is cleared only after a normal finish. When processing was
				// stopped or an upgrade is running, it is kept so a later run can resume from it.
				if (dataLoadProgressDetail != null && !dataLoadProgressDetail.isDataLoadProcessingStopped()
						&& !dataLoadGlobalJobStatus.isUpgradeRunning()) {
					dataLoadProgressHandlerService.cleanUpDataLoadProgress(ContextUtils.getContext());					
				}
				LOGGER.debug("{} processAllSheets completed", inputFile.getName());
			}

			// Order of precedence is failover on the admin server, then upgrade, then a stop flag;
			// only when none applies is the status gathered from the chunks returned.
			if (dataLoadGlobalJobStatus.isOnFailover() && dataLoadGlobalJobStatus.isAdminServer()) {
				return DataLoadStatusEnum.RolloverStopped;
			} else if (dataLoadGlobalJobStatus.isUpgradeRunning()) {
				return DataLoadStatusEnum.UpgradeStopped;
			} else if (dataLoadProgressDetail != null && dataLoadProgressDetail.isDataLoadProcessingStopped()) {
				return DataLoadStatusEnum.Stopped;
			}

			return dataLoadProcessStatus;

		} catch (Throwable ex) {
			throw ex;
		}
	}

	private XMLReader getDocumentSheetHandler(ReadOnlySharedStringsTable sst, StylesTable st, String name)
			throws SAXException {
		XMLReader parser = XMLReaderFactory.createXMLReader();
		// the sheet XML comes from an uploaded file, so DTDs and external entities are not allowed
		parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// The handler receives this processor and the sheet name, so the callbacks can name the
		// output sheet the same as the input sheet.
		ContentHandler handler = new DocumentSheetHandler(sst, st, this, name);
		parser.setContentHandler(handler);
		return parser;
	}

	private void writeOutputWorkbook() {
		FileOutputStream fileOutputStream = null;
		try {
			// Any failure while writing is logged, queued context messages are cleared, and it is
			// rethrown as an RxException carrying the original message.
			fileOutputStream = new FileOutputStream(outputFile);
			outWorkbook.write(fileOutputStream);
		} catch (Throwable ex) {
			LOGGER.error(new StringBuilder(inputFile.getName()).append(" Exception in writeOutputWorkbook").toString(), ex);
			DataLoadUtils.getInstance().clearCallContextMessages(DataLoadUtils.getInstance().getContext());
			throw new RxException(
					new StringBuilder("Exception in creating Procesed workbook. ").append(ex.getMessage()).toString());
		} finally {
			if (outWorkbook != null)
				// This will delete the temp files created during SXSSF
				// processing
				outWorkbook.dispose();

			if (fileOutputStream != null)
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					// A failed close is not rethrown; only the queued context messages are
					// cleared.
					DataLoadUtils.getInstance().clearCallContextMessages(DataLoadUtils.getInstance().getContext());
				}
		}
	}

	@Override
	public void processDocumentSheetCallBack(DocumentSheetData documentSheetData) {
		// The output sheet doubles as a marker of whether this sheet has been seen: a null lookup
		// means this is its first chunk.
		SXSSFSheet outSpreadsheet = outWorkbook.getSheet(documentSheetData.getSheetName());
		if (outSpreadsheet == null) {
			// Creates this sheet in the output workbook with the same name
			outSpreadsheet = outWorkbook.createSheet(documentSheetData.getSheetName());
			currentProcessingSheetNumber += 1;
			// Each new sheet gets its own progress detail. It is filled with the sheet name and
			// index when the index is at least the fresh detail's initial sheet ID.
			dataLoadProgressDetail = new DataLoadProgressDetail();
			if (currentProcessingSheetNumber >= dataLoadProgressDetail.getSheetID()) {
				dataLoadProgressDetail = new DataLoadProgressDetail();
				dataLoadProgressDetail.setSheetName(documentSheetData.getSheetName());
				dataLoadProgressDetail.setSheetID(currentProcessingSheetNumber);
			}
		}

		Map<Integer, DataRow> dataRowMapping = documentSheetData.getDataRowMapping();
		AttachmentDetail attachmentDetail = attachmentSheetDetailMapping.get(documentSheetData.getSheetName());
		// Header processing runs only on the first chunk of a sheet, because the sheet name is
		// recorded in the mapping afterwards.
		if (!attachmentSheetDetailMapping.containsKey(documentSheetData.getSheetName()) && attachmentDetail == null) {
			try {
				attachmentDetail = processDocumentSheetHeaderData(documentSheetData, outSpreadsheet, dataImportConfig);
				LOGGER.debug("{} Started processing sheet {}", inputFile.getName(), documentSheetData.getSheetName());
				
				// During normal processing, each new sheet drains the previous sheet's work and
				// restarts the executors with this sheet's batch and pool overrides. During
				// reprocessing the restart is deferred to the check below.
				if (!isReprocessingData) {
					shutDownAndRestartThreads(attachmentDetail);
				}

			} catch (Throwable ex) {
				LOGGER.error(new StringBuilder(inputFile.getName()).append(" Exception in processing document").toString(), ex);
				// This exception is thrown outside the chunk try block, so it propagates out of
				// the parser into processAllSheets.
				throw new RxException("Exception in processing document header", ex);
			}
			attachmentSheetDetailMapping.put(documentSheetData.getSheetName(), attachmentDetail);
		}

		removeHeaderRows(dataRowMapping);

		try {

			// The first chunk past the saved resume point ends reprocessing and switches to
			// freshly configured executors. If the restart is interrupted, the flag stays true and
			// the next chunk tries again.
			if (isReprocessingData && !isReprocessingData(documentSheetData)) {
				try {
					shutDownAndRestartThreads(attachmentDetail);
					isReprocessingData = false;
					LOGGER.debug("shut Down and Restarted all data load threads");
				} catch (InterruptedException e) {
				}
			}

			DateTime currentTime = new DateTime();
			Minutes minutes = Minutes.minutesBetween(lastContextRefreshTime, currentTime);

			// restart the threads after more than 30 minutes since the last refresh
			if (minutes.getMinutes() > 30) {
				try {
					shutDownAndRestartThreads(attachmentDetail);
					LOGGER.debug("shut Down and Restarted all data load threads");
				} catch (InterruptedException e) {
				}
				lastContextRefreshTime = new DateTime();
			}

			// Recording the batch size in the progress detail is what lets a resumed run read it
			// back in the constructor.
			dataLoadProgressDetail.setBatchSize(this.bulkDataLoadBatchSize);
			dataLoadProgressDetail.setThreadPoolSize(this.threadPoolSize);
			// On failover at the admin server, this chunk is not submitted and processing is
			// marked stopped. processAllSheets then reports RolloverStopped and keeps the saved
			// progress.
			if (dataLoadGlobalJobStatus.isOnFailover() && dataLoadGlobalJobStatus.isAdminServer()) {
				dataLoadProgressDetail.setIsDataLoadProcessingStopped(true);
			} else {
				dataLoadProgressHandlerService.syncDataLoadStatus(ContextUtils.getContext(), dataLoadProgressDetail);
				
				BulkLoadDataChunk bulkLoadDataChunk = new BulkLoadDataChunk(documentSheetData.getBatchStartRowNumber(),
						outSpreadsheet, attachmentDetail, dataRowMapping, initialDataLoadProgressDetail,
						dataLoadProgressDetail, dataLoadProgressHandlerService);

				BulkLoadDataChunkProcessorCallable dataProcessor = new BulkLoadDataChunkProcessorCallable(
						recordService, associationService, bulkLoadDataChunk, callContext, inputFile.getName(),
						initialDataLoadProgressDetail, dataLoadProgressDetail, dataLoadProgressHandlerService,
						dataLoadGlobalJobStatus);

				// The output callable receives this future and blocks on it, so each chunk's
				// result is written after its data load finishes, in the order the chunks were
				// submitted.
				Future<BulkLoadDataChunkProcessResult> bulkLoadDataChunckProcessResult = dataProcessExecutor
						.submit(dataProcessor);
	
				ExcelSheetOutputProcessorCallable excelSheetOutputProcessorCallable = new ExcelSheetOutputProcessorCallable(
						bulkLoadDataChunckProcessResult, this, inputFile.getName(), callContext);
	
				excelSheetOutputProcessExecutor.submit(excelSheetOutputProcessorCallable);
			}

		} catch (RxException ex) {
			LOGGER.error(new StringBuilder(inputFile.getName()).append(" Exception in processing data chunk").toString(), ex);
			// A chunk that fails with RxException marks the whole load as having errors but does
			// not stop the remaining chunks.
			dataLoadProcessStatus = DataLoadStatusEnum.ProcessedWithErrors;
			DataLoadUtils.getInstance().clearCallContextMessages(DataLoadUtils.getInstance().getContext());
		}
	}

	/**
	 * A chunk counts as already handled when its sheet comes before the saved sheet, or when it is
	 * on the saved sheet and its last row ends before the first row submitted in the last run. For
	 * example, with batch size 100 and a first submitted row of 401, a chunk starting at 201 ends
	 * at 300 and counts, while one starting at 401 ends at 500 and does not. With no saved
	 * progress, the result is always false.
	 */
	private boolean isReprocessingData(DocumentSheetData documentSheetData) {
		if (initialDataLoadProgressDetail != null) {
			if (dataLoadProgressDetail.getSheetID() < initialDataLoadProgressDetail.getSheetID()
					|| (dataLoadProgressDetail.getSheetID() == initialDataLoadProgressDetail.getSheetID() && (documentSheetData.getBatchStartRowNumber()
							+ initialDataLoadProgressDetail.getBatchSize()
							- 1) < initialDataLoadProgressDetail.getFirstSubmittedRowNumberInLastRun()))
				return true;
		}
		return false;
	}

	// rows 1 to 4 of a sheet are header rows, not data
	private void removeHeaderRows(Map<Integer, DataRow> dataRowMapping) {
		// Runs on every chunk; removing a row number that is absent has no effect.
		dataRowMapping.remove(Integer.valueOf(1));
		dataRowMapping.remove(Integer.valueOf(4));
		dataRowMapping.remove(Integer.valueOf(2));
		dataRowMapping.remove(Integer.valueOf(3));
	}

	@Transactional(readOnly = true)
	@CacheOnlyTransactional(readOnly = true)
	private AttachmentDetail processDocumentSheetHeaderData(DocumentSheetData documentSheetData, Sheet outSpreadsheet,
			DataImportConfig dataImportConfig) throws IOException {
		// The output executor is passed along, so any output work the header step queues is
		// ordered with the chunk output tasks.
		return this.documentSheetHeaderProcessor.processDocumentSheetHeaderData(documentSheetData, outSpreadsheet,
				excelSheetOutputProcessExecutor, zipExtractedFolder, dataImportConfig);
	}

	public void processDataLoadProcessStatusCallBack(BulkLoadDataChunkProcessResult bulkLoadDataChunkProcessResult) {
		DataLoadStatusEnum dataLoadStatusEnum = bulkLoadDataChunkProcessResult.getBulkDataProcessedStatus()
				.getDataLoadStatusEnum();
		// Only Errored and Skipped downgrade the status; no result ever sets it back to Processed.
		if (DataLoadStatusEnum.Errored.equals(dataLoadStatusEnum)
				|| DataLoadStatusEnum.Skipped.equals(dataLoadStatusEnum)) {
			dataLoadProcessStatus = DataLoadStatusEnum.ProcessedWithErrors;
		}

	}

}
