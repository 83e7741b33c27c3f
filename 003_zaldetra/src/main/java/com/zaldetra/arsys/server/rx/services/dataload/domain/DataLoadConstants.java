/*
 * Gathers the fixed values the data load code shares: where settings sit on a sheet, header
 * labels, date and time formats, attachment type codes, marker strings, numeric field ids and the
 * names of the record definitions it reads and writes.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import java.text.SimpleDateFormat;

/**
 * This class intend to hold all constants
 */
public final class DataLoadConstants {

	private DataLoadConstants() {
	};

	/**
	 * NOT_PROVIDED is null, so any field holding it fails an equals call made on it.
	 */
	public final static String NOT_PROVIDED = null;
	public final static int RECORD_DEFINITION_ROW_NUMBER = 1;
	/**
	 * Row 1 holds the sheet settings in cells A1 to D1, rows 2 and 3 follow it, and row 4 holds
	 * the field headers.
	 */
	public final static String SHEET_TYPE_CELL = "A1", SHEET_DEFINITION_NAME_CELL = "B1",
			SHEET_THREAD_CONF_CELL = "C1", SHEET_BATCHSIZE_CONF_CELL = "D1";
	public final static int DESCRIPTION_ROW_NUMBER_2 = 2,
			DESCRIPTION_ROW_NUMBER_3 = 3, RECORD_DEFINITION_FIELD_HEADER_ROW_NUMBER = 4;

	public final static String DATA_LOAD_OPERATION = "Data-Load-Operation", DATA_LOAD_STATUS = "Data-Load-Status",
			DATA_LOAD_STATUS_MESSAGE = "Data-Load-Status-Message", ASSOCIATION_NODE_A = "NodeA",
			ASSOCIATION_NODE_B = "NodeB";
	/**
	 * Read once when the class loads, so a later change to java.io.tmpdir is not seen.
	 */
	public static final String JAVA_TEMP_FOLDER = System.getProperty("java.io.tmpdir");
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN);
	public static final String TIME_PATTERN = "HH:mm:ss";
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(TIME_PATTERN);
	
	/**
	 * These match the ids in AttachmentTypeEnum: 1 for ExcelSheet and 2 for ZipFile.
	 */
	public static final int ATTACHMENT_TYPE_EXCEL = 1, ATTACHMENT_TYPE_ZIP = 2;

	public static final String EXCEL_NULL_VALUE = "$NULL$";
	public static final String EMPTY_VALUE = "$EMPTY$";
                  public static final int 	RECORD_ID = 379,
			BULK_DATA_LOAD_SIZE = 100, DEFAULT_THREAD_POOL_SIZE = 5, ATTACHMENT_FIELD_ID = 536870916,
			CONFIG_MAPPING_FIELD_ID = 536870923, ATTACHMENT_OUT_FIELD_ID = 536870917,
			ATTACHMENT_TYPE_FILED_ID = 536870919, PRIMARY_EXCEL_FILE_NAME_FIELDID = 536870920,
			PROCESS_STATUS_FIELDID = 7, STATUS_DETAIL_MESSSAGE_FIELDID = 536870918,
			DATA_LOAD_PROGRESS_DETAIL = 536870922;
	/**
	 * DATALOAD_BUNDLE_SCOPE equals the part before the colon in both record definition names.
	 */
	public static final String RECORD_DEFINITION_DATA_LOAD_FILES = "com.zaldetra.arsys.rx.dataload:Data Load Files",
			ADMIN_COMP_DATA_LOAD_CONFIGURATION = "Data Load Configuration",
			ADMIN_COMP_THREAD_POOL_SIZE = "ThreadPoolSize",
			ADMIN_COMP_BULK_DATA_LOAD_BATCH_SIZE = "BulkDataLoadBatchSize",
			DATALOAD_BUNDLE_SCOPE = "com.zaldetra.arsys.rx.dataload";

	public static final int ERROR_MESSAGES_BATCH_SIZE = 1000;
	/* Data Load Messages Record Definition Starts */
	public static final String RECORD_DEFINITION_DATA_LOAD_MESSAGES = "com.zaldetra.arsys.rx.dataload:Data Load Messages";
	public static final int DATA_LOAD_MESSAGES_JOB_GUID = 8, DATA_LOAD_MESSAGES_BATCH_ID = 536870916,
			DATA_LOAD_MESSAGES_SHEET_NAME = 536870917, DATA_LOAD_ERROR_MESSAGES_FIELDID = 536870918,
			DATA_LOAD_FILE_NAME_FIELDID = 536870913;
	/* Data Load Messages Record Definition Ends */
}
